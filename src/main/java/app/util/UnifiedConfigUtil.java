package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads a module's files (columns "fileversion", "filecontent") from the system's unified config provider. */
public class UnifiedConfigUtil {
    private static final Uri CONFIG_URI = Uri.parse("content://com.vivo.abe.unifiedconfig.provider/configs");

    /** The module's rows, or null where the provider is missing or fails. */
    public static Cursor queryUnifiedConfig(Context context, String module) {
        try {
            return context.getContentResolver().query(CONFIG_URI, null, null, new String[]{module}, null);
        } catch (RuntimeException e) {
            CalLog.error("UnifiedConfigUtil", "queryUnifiedConfig " + module + " failed", e);
            return null;
        }
    }
}
