// Stand-in for the usage-analytics SDK's store settings (com.vivo.vcodeimpl.db.interf): neither the
// WCDB nor the SQLCipher store is enabled, so records go to the plain SQLite store.
package com.vivo.vcodeimpl.db.interf;

public final class DbConfig {
    public static boolean isWcdbEnabled() {
        return false;
    }

    public static boolean isSqlCipherEnabled() {
        return false;
    }
}
