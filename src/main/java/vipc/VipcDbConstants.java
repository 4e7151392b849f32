/*
 * Keeps a shared provider authority and derives database and journal file names and paths from the
 * app's package name. setAuthorityPrefix fills sAuthority, and checkInitialized throws until that
 * has happened. The check methods resolve a content provider by authority through PackageManager.
 * getProducerPkgName recovers a package name from a URI authority by dropping a ".vipc" suffix.
 */
package vipc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.util.CalLog;
import app.util.AppUtils;

public abstract class VipcDbConstants {

    /**
     * Empty until setAuthorityPrefix runs, which is what checkInitialized tests.
     */
    public static String sAuthority = "";

    public static boolean checkProducerExists(Context context, Uri uri) {
        CalLog.d("VipcDbConstants", "checkProducerExist: uri=" + uri);
        if (uri == null) {
            CalLog.w("VipcDbConstants", "checkProducerExist: uri is null");
            return false;
        }
        // getAuthority may return null; checkProviderExists then reports false through its empty
        // check.
        String authority = uri.getAuthority();
        return checkProviderExists(context, authority);
    }

    public static boolean checkProviderExists(Context context, String authority) {
        CalLog.d("VipcDbConstants", "checkProviderExist: authority=" + authority);
        if (context == null) {
            CalLog.w("VipcDbConstants", "checkProviderExist: context is null");
            return false;
        }

        if (TextUtils.isEmpty(authority)) {
            CalLog.w("VipcDbConstants", "checkProviderExist: producer pkg name is null");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for no extra info; a null result means no installed provider claims this
        // authority.
        ProviderInfo p = packageManager.resolveContentProvider(authority, 0);
        CalLog.i("VipcDbConstants", "checkProviderExist: p=" + p);
        boolean exist = p != null;
        CalLog.d("VipcDbConstants", "checkProviderExist: exist=" + exist);
        return exist;
    }

    public static String getJournalName(Context context) {
        // Appends "-journal" to the database file name, following SQLite's rollback journal
        // naming.
        return getDbFileName(context) + "-journal";
    }

    public static String getDbPath(Context context) {
        return "/data/bbkcore/" + getDbFileName(context);
    }

    public static String getJournalPath(Context context) {
        return "/data/bbkcore/" + getJournalName(context);
    }

    /**
     * Package "a.b.c" becomes "vipc_a.b.c". The escaped regex then turns every dot into an
     * underscore, giving "vipc_a_b_c.db".
     */
    public static String getDbFileName(Context context) {
        String dbName = AppUtils.getPackageName(context);
        dbName = "vipc" + "_" + dbName;
        dbName = dbName.replaceAll("\\.", "_");
        dbName = dbName + ".db";
        return dbName;
    }

    public static String getProducerPkgName(Uri uri) {
        CalLog.d("VipcDbConstants", "getProducerPkgNameFromUri: uri=" + uri);
        if (uri == null) {
            CalLog.w("VipcDbConstants", "getProducerPkgNameFromUri: uri is null");
            return null;
        } else {
            String authority = uri.getAuthority();
            // Authority "a.b.vipc" yields "a.b"; an authority without the suffix comes back
            // unchanged, and null stays null.
            String pkgName = authority != null && authority.endsWith(".vipc")
                    ? authority.substring(0, authority.length() - ".vipc".length()) : authority;
            CalLog.i("VipcDbConstants", "getProducerPkgNameFromUri: pkgName=" + pkgName);
            return pkgName;
        }
    }

    /**
     * 告知当前create vipc的包名
     *
     * @param authorityPre 包名
     */
    public static void setAuthorityPrefix(String authorityPre) {
        sAuthority = authorityPre + ".vipc";
        CalLog.d("VipcDbConstants", "initAuthorityPrefix: sAuthority=" + sAuthority);
    }

    public static void checkInitialized() {
        // Any setAuthorityPrefix call leaves a non-empty value, so this throws only before the
        // first call, logging the exception first.
        if (TextUtils.isEmpty(sAuthority)) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
                    "Vipc Provider is not initialized yet,have you declared the VipcProvider?");
            CalLog.e("VipcDbConstants", "invalid authority", illegalArgumentException);
            throw illegalArgumentException;
        }
    }
}
