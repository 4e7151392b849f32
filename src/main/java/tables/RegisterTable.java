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
 * Register Table.
 */
public abstract class RegisterTable implements BaseColumns {
    // 内存缓存表 Uri
    public static Uri sTableUri;

    /**
     * Filled by the static block below with only version_name, nuwa_layout_file_path and
     * sdk_version; none of the reserved_txt columns are listed.
     */
    public static final List<String> TEXT_COLUMNS = new ArrayList<>();

    /**
     * Normal Data.
     */
    public static final ProjectionMap BASE_PROJECTION =
            ProjectionMap.builder().addColumn(BaseColumns._ID)
                    .addColumn("source_type")
                    .addColumn("pkg_name")
                    .addColumn("version_code")
                    .addColumn("version_name")
                    .addColumn("module_path")
                    .addColumn("nuwa_layout_file_path")
                    .addColumn("wake_up_flag")
                    .addColumn("sdk_version")
                    .build();

    /**
     * Normal Data plus reserved columns.
     */
    public static final ProjectionMap FULL_PROJECTION =
            ProjectionMap.builder().addColumn(BaseColumns._ID)
                    .addColumn("source_type")
                    .addColumn("pkg_name")
                    .addColumn("version_code")
                    .addColumn("version_name")
                    .addColumn("module_path")
                    .addColumn("nuwa_layout_file_path")
                    .addColumn("wake_up_flag")
                    .addColumn("sdk_version")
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
                    .build();

    static {
        TEXT_COLUMNS.add("version_name");
        TEXT_COLUMNS.add("nuwa_layout_file_path");
        TEXT_COLUMNS.add("sdk_version");
    }

    /**
     * Build the Whole Table Uri based on the authority Prefix.
     *
     * @param authPrefix The authority prefix.
     * @return The Table Uri.
     */
    public static Uri buildTabUri(String authPrefix) {
        // Null or empty prefix is logged and then thrown as IllegalArgumentException.
        if (TextUtils.isEmpty(authPrefix)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            CalLog.error("RegisterTable", "invalid authorityPrefix", e);
            throw e;
        }
        Uri uri =
                Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authPrefix + ".vipc" + '/'
                        + "register");
        CalLog.debug("RegisterTable", "buildTabUri: result=" + uri);
        return uri;
    }

    /**
     * Get Table uri.
     *
     * @return The Whole Table Uri.
     */
    public static Uri getTableUri() {
        // Returns the Uri cached by the first successful call. A later change to
        // VipcDbConstants.sAuthority is not reflected until sTableUri is reset to null.
        if (sTableUri != null) {
            CalLog.debug("RegisterTable", "getTableUri: sTableUri=" + sTableUri);
            return sTableUri;
        }
        // Reached only on a cache miss, before sAuthority is read; this sTableUri is separate from
        // NotificationTable's, so each table caches its own Uri.
        VipcDbConstants.checkInitialized();

        String scheme = "content";
        Uri baseUri = Uri.parse(scheme + "://" + VipcDbConstants.sAuthority + '/' + "register");
        sTableUri = baseUri;
        CalLog.debug("RegisterTable", "getTableUri: sTableUri parsed=" + sTableUri);
        return sTableUri;
    }
}
