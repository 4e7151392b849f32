// Stand-in for the usage-analytics SDK's WCDB file-record store (wcdb): analytics records nothing here, so
// the store keeps nothing.
package wcdb;

import com.vivo.vcodeimpl.db.interf.DbOperator;

public final class WcdbFileDb implements DbOperator {
    private static final WcdbFileDb INSTANCE = new WcdbFileDb();

    public static WcdbFileDb getInstance() {
        return INSTANCE;
    }
}
