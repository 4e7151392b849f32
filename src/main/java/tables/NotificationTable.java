package tables;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;

import java.util.ArrayList;
import java.util.List;

import app.util.CalLog;
import vipc.VipcDbConstants;

/**
 * Notification Table.
 */
public abstract class NotificationTable implements BaseColumns {
    // memory cache
    public static Uri sTableUri;

    /**
     * Holds 23 column names: notification_id, nuwa_json_content, deep_link and reserved_txt0 to
     * reserved_txt19, filled by the static block below.
     */
    public static final List<String> TEXT_COLUMNS = new ArrayList<>();

    /**
     * Normal Data.
     */
    public static final ProjectionMap BASE_PROJECTION =
            ProjectionMap.builder().addColumn(BaseColumns._ID)
                    .addColumn("producer_pkg_name")
                    .addColumn("module_path")
                    .addColumn("notification_id")
                    .addColumn("nuwa_json_content")
                    .addColumn("deep_link")
                    .addColumn("priority")
                    .addColumn("created_time")
                    .addColumn("updated_time")
                    .addColumn("expired_time")
                    .build();

    /**
     * Blob Data.
     */
    public static final ProjectionMap FULL_PROJECTION =
            ProjectionMap.builder().addColumn(BaseColumns._ID)
                    .addColumn("producer_pkg_name")
                    .addColumn("module_path")
                    .addColumn("notification_id")
                    .addColumn("nuwa_json_content")
                    .addColumn("deep_link")
                    .addColumn("priority")
                    .addColumn("created_time")
                    .addColumn("updated_time")
                    .addColumn("expired_time")
                    .addColumn("reserved_int0")
                    .addColumn("reserved_int1")
                    .addColumn("reserved_int2")
                    .addColumn("reserved_int3")
                    .addColumn("reserved_int4")
                    .addColumn("reserved_txt0")
                    .addColumn("reserved_txt1")
                    .addColumn("reserved_txt2")
                    .addColumn("reserved_txt3")
                    .addColumn("reserved_txt4")
                    .addColumn("reserved_txt5")
                    .addColumn("reserved_txt6")
                    .addColumn("reserved_txt7")
                    .addColumn("reserved_txt8")
                    .addColumn("reserved_txt9")
                    .addColumn("reserved_txt10")
                    .addColumn("reserved_txt11")
                    .addColumn("reserved_txt12")
                    .addColumn("reserved_txt13")
                    .addColumn("reserved_txt14")
                    .addColumn("reserved_txt15")
                    .addColumn("reserved_txt16")
                    .addColumn("reserved_txt17")
                    .addColumn("reserved_txt18")
                    .addColumn("reserved_txt19")
                    .addColumn("blob_data")
                    .addColumn("type")
                    .build();

    /**
     * All columns except blob data and type.
     */
    public static final ProjectionMap TEXT_PROJECTION =
            ProjectionMap.builder().addColumn(BaseColumns._ID)
                    .addColumn("producer_pkg_name")
                    .addColumn("module_path")
                    .addColumn("notification_id")
                    .addColumn("nuwa_json_content")
                    .addColumn("deep_link")
                    .addColumn("priority")
                    .addColumn("created_time")
                    .addColumn("updated_time")
                    .addColumn("expired_time")
                    .addColumn("reserved_int0")
                    .addColumn("reserved_int1")
                    .addColumn("reserved_int2")
                    .addColumn("reserved_int3")
                    .addColumn("reserved_int4")
                    .addColumn("reserved_txt0")
                    .addColumn("reserved_txt1")
                    .addColumn("reserved_txt2")
                    .addColumn("reserved_txt3")
                    .addColumn("reserved_txt4")
                    .addColumn("reserved_txt5")
                    .addColumn("reserved_txt6")
                    .addColumn("reserved_txt7")
                    .addColumn("reserved_txt8")
                    .addColumn("reserved_txt9")
                    .addColumn("reserved_txt10")
                    .addColumn("reserved_txt11")
                    .addColumn("reserved_txt12")
                    .addColumn("reserved_txt13")
                    .addColumn("reserved_txt14")
                    .addColumn("reserved_txt15")
                    .addColumn("reserved_txt16")
                    .addColumn("reserved_txt17")
                    .addColumn("reserved_txt18")
                    .addColumn("reserved_txt19")
                    .build();

    static {
        // Static initializers run in textual order, so TEXT_COLUMNS already exists here; no id,
        // integer, time, blob or type column is added.
        TEXT_COLUMNS.add("notification_id");
        TEXT_COLUMNS.add("nuwa_json_content");
        TEXT_COLUMNS.add("deep_link");
        TEXT_COLUMNS.add("reserved_txt0");
        TEXT_COLUMNS.add("reserved_txt1");
        TEXT_COLUMNS.add("reserved_txt2");
        TEXT_COLUMNS.add("reserved_txt3");
        TEXT_COLUMNS.add("reserved_txt4");
        TEXT_COLUMNS.add("reserved_txt5");
        TEXT_COLUMNS.add("reserved_txt6");
        TEXT_COLUMNS.add("reserved_txt7");
        TEXT_COLUMNS.add("reserved_txt8");
        TEXT_COLUMNS.add("reserved_txt9");
        TEXT_COLUMNS.add("reserved_txt10");
        TEXT_COLUMNS.add("reserved_txt11");
        TEXT_COLUMNS.add("reserved_txt12");
        TEXT_COLUMNS.add("reserved_txt13");
        TEXT_COLUMNS.add("reserved_txt14");
        TEXT_COLUMNS.add("reserved_txt15");
        TEXT_COLUMNS.add("reserved_txt16");
        TEXT_COLUMNS.add("reserved_txt17");
        TEXT_COLUMNS.add("reserved_txt18");
        TEXT_COLUMNS.add("reserved_txt19");
    }

    /**
     * Build the Whole Table Uri based on the authority Prefix.
     *
     * @param authPrefix The authority prefix.
     * @return The Table Uri.
     */
    public static Uri buildTabUri(String authPrefix) {
        // TextUtils.isEmpty is true for both null and "", so either input is logged and then
        // thrown as IllegalArgumentException.
        if (TextUtils.isEmpty(authPrefix)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            CalLog.error("NotificationTable", "invalid authorityPrefix", e);
            throw e;
        }
        Uri uri =
                Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authPrefix + ".vipc" + '/'
                        + "notification");
        CalLog.debug("NotificationTable", "buildTabUri: result=" + uri);
        // The result is not stored in sTableUri, so it never changes what getTableUri returns.
        return uri;
    }

    /**
     * Get Table uri.
     *
     * @return The Whole Table Uri.
     */
    public static Uri getTableUri() {
        // Once set, the cached Uri is returned as is. A later change to VipcDbConstants.sAuthority
        // is not picked up unless sTableUri is reset to null.
        if (sTableUri != null) {
            CalLog.debug("NotificationTable", "getTableUri: sTableUri=" + sTableUri);
            return sTableUri;
        }
        // Reached only on a cache miss, before sAuthority is read.
        VipcDbConstants.checkInitialized();

        String scheme = "content";
        // Notification is Table Name.
        Uri baseUri = Uri.parse(scheme + "://" + VipcDbConstants.sAuthority + '/' + "notification");
        sTableUri = baseUri;
        CalLog.debug("NotificationTable", "getTableUri: sTableUri parsed=" + sTableUri);
        return sTableUri;
    }

    /**
     * Build Notification Uri based on modulePath Segments.
     *
     * @param modulePath The module Path.
     * @return The Notification Uri builder, or null if the module path is empty.
     */
    public static Uri.Builder buildNotifyUriWithModulePathSegments(final String modulePath) {
        CalLog.debug("NotificationTable",
                "buildNotifyUriWithModulePathSegments: modulePath="
                        + modulePath);
        // Null and "" both return null, so callers must check the result before calling build().
        if (TextUtils.isEmpty(modulePath)) {
            return null;
        }

        Uri uriWithModulePath = Uri.parse(modulePath);
        // buildUpon gives a fresh builder seeded from the cached Uri, so appending segments leaves
        // sTableUri unchanged.
        Uri.Builder builder = NotificationTable.getTableUri().buildUpon();

        List<String> pathSegments = uriWithModulePath.getPathSegments();
        for (String pathSeg : pathSegments) {
            builder.appendPath(pathSeg);
        }
        // Returned unbuilt; the caller calls build() to obtain the Uri.
        return builder;
    }
}
