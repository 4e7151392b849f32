/*
 * Singleton database manager for file records that picks the storage engine when BaseDbManager
 * asks it to create the database. The choice depends on the DbConfig switches, and each engine is
 * itself a singleton.
 */
package app.db;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbConfig;
import com.vivo.vcodeimpl.db.interf.DbOperator;

import sqlcipher.CipherFileDb;
import sqlite.SqliteFileDb;
import wcdb.WcdbFileDb;

public class FileDbHelper extends BaseDbManager {
    private static final String TAG = RuleUtil.genTag(FileDbHelper.class);

    private FileDbHelper() {
    }

    /**
     * 通过静态内部类方式来防止单例模式创建多个对象的问题
     */
    public static FileDbHelper getInstance() {
        // The instance is created when Holder is first loaded, on the first getInstance call, and
        // JVM class initialisation makes that happen only once.
        return Holder.INSTANCE;
    }

    @Override
    protected DbOperator createDb() {
        LogUtil.d(TAG, "start init file db");
        // Checked in order: WCDB wins even when SQLCipher is also enabled, and plain SQLite is
        // used only when both are off.
        if (DbConfig.isWcdbEnabled()) {
            LogUtil.d(TAG, "start init file wcdb db!");
            return WcdbFileDb.getInstance();
        }
        if (DbConfig.isSqlCipherEnabled()) {
            LogUtil.d(TAG, "start init file sqlcipher db!");
            return CipherFileDb.getInstance();
        }
        LogUtil.d(TAG, "start init file sqlite db!");
        return SqliteFileDb.getInstance();
    }

    private abstract static class Holder {
        private static final FileDbHelper INSTANCE = new FileDbHelper();
    }
}
