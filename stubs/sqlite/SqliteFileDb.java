// Stand-in for the usage-analytics SDK's SQLite file-record store (sqlite): analytics records nothing here, so
// the store keeps nothing.
package sqlite;

import com.vivo.vcodeimpl.db.interf.DbOperator;

public final class SqliteFileDb implements DbOperator {
    private static final SqliteFileDb INSTANCE = new SqliteFileDb();

    public static SqliteFileDb getInstance() {
        return INSTANCE;
    }
}
