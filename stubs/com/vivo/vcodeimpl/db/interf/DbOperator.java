// Stand-in for the usage-analytics SDK's record store (com.vivo.vcodeimpl.db.interf).
package com.vivo.vcodeimpl.db.interf;

public interface DbOperator {
}
