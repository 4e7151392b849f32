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
     * Filled by the static block below with version_name, nuwa_layout_file_path and sdk_version.
     */
    public static final List<String> TEXT_COLUMNS = new ArrayList<>();

    /**
     * Normal Data.
     */
    public static final ProjectionMap BASE_PROJECTION =
            ProjectionMap.builder().a(BaseColumns._ID)
                    .a("source_type")
                    .a("pkg_name")
                    .a("version_code")
                    .a("version_name")
                    .a("module_path")
                    .a("nuwa_layout_file_path")
                    .a("wake_up_flag")
                    .a("sdk_version")
                    .b();

    /**
     * Normal Data plus reserved columns.
     */
    public static final ProjectionMap FULL_PROJECTION =
            ProjectionMap.builder().a(BaseColumns._ID)
                    .a("source_type")
                    .a("pkg_name")
                    .a("version_code")
                    .a("version_name")
                    .a("module_path")
                    .a("nuwa_layout_file_path")
                    .a("wake_up_flag")
                    .a("sdk_version")
                    .a("reserved_int0")
                    .a("reserved_int1")
                    .a("reserved_int2")
                    .a("reserved_int3")
                    .a("reserved_int4")
                    .a("reserved_txt0")
                    .a("reserved_txt1")
                    .a("reserved_txt2")
                    .a("reserved_txt3")
                    .a("reserved_txt4")
                    .a("reserved_txt5")
                    .a("reserved_txt6")
                    .a("reserved_txt7")
                    .a("reserved_txt8")
                    .a("reserved_txt9")
                    .b();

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
        // A null or empty prefix is logged and then rethrown as IllegalArgumentException.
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
        VipcDbConstants.checkInitialized();

        String scheme = "content";
        Uri baseUri = Uri.parse(scheme + "://" + VipcDbConstants.sAuthority + '/' + "register");
        sTableUri = baseUri;
        CalLog.debug("RegisterTable", "getTableUri: sTableUri parsed=" + sTableUri);
        return sTableUri;
    }
}
