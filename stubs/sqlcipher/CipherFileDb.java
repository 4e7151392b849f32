// Stand-in for the usage-analytics SDK's SQLCipher file-record store (sqlcipher): analytics records nothing here, so
// the store keeps nothing.
package sqlcipher;

import com.vivo.vcodeimpl.db.interf.DbOperator;

public final class CipherFileDb implements DbOperator {
    private static final CipherFileDb INSTANCE = new CipherFileDb();

    public static CipherFileDb getInstance() {
        return INSTANCE;
    }
}
