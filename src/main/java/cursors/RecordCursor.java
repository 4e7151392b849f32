package cursors;

import java.io.Closeable;

/**
 * The RecordCursor which is used to iterate the query result.
 *
 * @param <Record> The Entity of the Query Item.
 */
public interface RecordCursor<Record> extends Iterable<Record>, Closeable {
}
