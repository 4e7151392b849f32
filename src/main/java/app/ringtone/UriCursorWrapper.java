/*
 * Wraps a cursor so that reading column 2 as a string returns the given base URI; all other reads
 * pass through unchanged.
 */
package app.ringtone;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

class UriCursorWrapper extends CursorWrapper {

    private Uri uri;

    UriCursorWrapper(Cursor cursor, Uri uri) {
        super(cursor);
        this.uri = uri;
    }

    // 第2列返回查询所用的基础uri
    @Override
    public String getString(int columnIndex) {
        return columnIndex == 2 ? uri.toString() : super.getString(columnIndex);
    }
}
