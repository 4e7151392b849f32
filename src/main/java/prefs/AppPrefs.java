/*
 * Wraps one private SharedPreferences file, "vcode_impl_common", and groups its keys into nested
 * static holders: SDK version, file-clear time, key and IV strings, a UUID, account fields, and
 * per-key fuse and first-launch dates. Every holder reads and writes through the single prefs
 * instance, which is created when the outer class is first initialized, so TrackerConfigImpl must
 * already return a usable Context by the time any holder method runs. Most setters use apply(),
 * which queues the disk write. The FuseStore and FirstLaunchDateStore setters use commit(), which
 * writes synchronously. Getters fall back to 0, 0L or an empty string for keys never written.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import sdk.SdkInfo;

/**
 * 应用内私有数据
 */
public abstract class AppPrefs {

    /**
     * Initialized once when the class loads, which any nested holder triggers by touching this
     * field; if getContext() returns null, the resulting exception fails class initialization and
     * the class stays unusable afterwards.
     */
    private static final SharedPreferences prefs = TrackerConfigImpl.getInstance().getContext().
            getSharedPreferences("vcode_impl_common", Context.MODE_PRIVATE);

    public static void flush() {
        // Commits an editor with no changes; commit() runs on the calling thread, unlike the
        // apply() used by most setters, and its boolean result is discarded.
        prefs.edit().commit();
    }

    public abstract static class SdkVersionStore {
        public static long getSdkVersion() {
            return prefs.getLong("sdk_version", 0L);
        }

        public static void saveSdkVersion() {
            // Stores the SDK version reported by SdkInfo at the time of the call, not a caller
            // value, so a later getSdkVersion() returns that saved version, or 0L if none was ever
            // saved.
            prefs.edit().putLong("sdk_version", SdkInfo.getSdkVersion()).apply();
        }
    }

    public abstract static class FileClearStore {
        public static long getFileClearTime() {
            // Returns 0L when no clear time has ever been set.
            return prefs.getLong("file_clear_time", 0L);
        }

        public static void setFileClearTime(long time) {
            prefs.edit().putLong("file_clear_time", time).apply();
        }
    }

    /**
     * 存储密钥
     */
    public abstract static class SecretKeyStore {
        public static String getSecretIv() {
            return prefs.getString("secret_iv", "");
        }

        /**
         * Key and IV live under separate keys and each setter applies on its own, so a reader
         * between setSecretIv and setSecretKey sees the new IV with the old key.
         */
        public static void setSecretIv(String iv) {
            prefs.edit().putString("secret_iv", iv).apply();
        }

        public static String getSecretKey() {
            return prefs.getString("secret_key", "");
        }

        public static void setSecretKey(String key) {
            prefs.edit().putString("secret_key", key).apply();
        }
    }

    /**
     * 数据库密钥
     */
    public abstract static class SqlCipherStore {
        public static String getSqlCipherIv() {
            return prefs.getString("sql_cipher_iv", "");
        }

        public static void setSqlCipherIv(String iv) {
            prefs.edit().putString("sql_cipher_iv", iv).apply();
        }

        public static String getSqlCipherKey() {
            return prefs.getString("sql_cipher_key", "");
        }

        public static void setSqlCipherKey(String key) {
            prefs.edit().putString("sql_cipher_key", key).apply();
        }
    }

    public abstract static class CommonParamsStore {
        public static String getCommonParamsUuid() {
            return prefs.getString("common_params_uuid", "");
        }

        public static void setCommonParamsUuid(String uuid) {
            prefs.edit().putString("common_params_uuid", uuid).apply();
        }
    }

    public abstract static class FirstLaunchStore {
        /**
         * 首次上报缓存
         */
        public static String getFirstLaunchReported() {
            return prefs.getString("first_launch_reported", "");
        }

        public static void setFirstLaunchReported(String data) {
            prefs.edit().putString("first_launch_reported", data).apply();
        }
    }

    public abstract static class AccountStore {


        public static void clearAccount() {
            // Removes id and type in one edit so they vanish together; account_iv is left in
            // place.
            prefs.edit().remove("account_id").remove("account_type").apply();
        }

        public static void setAccountType(int type) {
            prefs.edit().putInt("account_type", type).apply();
        }

        public static void setAccountId(String id) {
            prefs.edit().putString("account_id", id).apply();
        }

        public static String getAccountId() {
            return prefs.getString("account_id", "");
        }

        public static void setAccountIv(String iv) {
            prefs.edit().putString("account_iv", iv).apply();
        }

        public static String getAccountIv() {
            return prefs.getString("account_iv", "");
        }

        public static int getAccountType() {
            // Returns 0 when unset, which callers cannot tell apart from a stored 0.
            return prefs.getInt("account_type", 0);
        }
    }

    /**
     * 熔断日期记录，参数为 false 时清除记录
     */
    public abstract static class FuseStore {
        public static String getFuseFileFusedDay(String key) {
            return prefs.getString("fuse_file_fused_day_" + key, "");
        }

        /**
         * When needCommit is false, day is ignored and the entry is removed instead; either way
         * commit() writes before returning. Example: key "a" with true stores day under
         * "fuse_file_fused_day_a".
         */
        public static void setFuseFileFusedDay(String key, String day, boolean needCommit) {
            if (needCommit) {
                prefs.edit().putString("fuse_file_fused_day_" + key, day).commit();
            } else {
                prefs.edit().remove("fuse_file_fused_day_" + key).commit();
            }
        }

        public static String getFuseFusedDay(String key) {
            return prefs.getString("fuse_fused_day_" + key, "");
        }

        /**
         * Same put-or-remove rule as setFuseFileFusedDay, but under the prefix "fuse_fused_day_",
         * so one key keeps two independent days.
         */
        public static void setFuseFusedDay(String key, String day, boolean needCommit) {
            if (needCommit) {
                prefs.edit().putString("fuse_fused_day_" + key, day).commit();
            } else {
                prefs.edit().remove("fuse_fused_day_" + key).commit();
            }
        }
    }

    /**
     * 首次启动日期
     */
    public abstract static class FirstLaunchDateStore {
        public static String getPubFirstLaunchDate(String key) {
            return prefs.getString("pub_first_launch_date_" + key, "");
        }

        public static void setPubFirstLaunchDate(String key, String date) {
            // Uses commit(), so the date is written before this returns; the "pub_" prefix keeps
            // it apart from setFirstLaunchDate's entry for the same key.
            prefs.edit().putString("pub_first_launch_date_" + key, date).commit();
        }

        public static String getFirstLaunchDate(String key) {
            return prefs.getString("first_launch_date_" + key, "");
        }

        public static void setFirstLaunchDate(String key, String date) {
            prefs.edit().putString("first_launch_date_" + key, date).commit();
        }
    }


}
