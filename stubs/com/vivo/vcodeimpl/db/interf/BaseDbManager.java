// Stand-in for the usage-analytics SDK's record store manager (com.vivo.vcodeimpl.db.interf): a
// subclass names the store it uses.
package com.vivo.vcodeimpl.db.interf;

public abstract class BaseDbManager {
    protected abstract DbOperator createDb();
}
