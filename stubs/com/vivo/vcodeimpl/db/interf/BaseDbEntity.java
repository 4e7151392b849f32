// Stand-in for the usage-analytics SDK's stored record (com.vivo.vcodeimpl.db.interf): the fields every
// record kind shares.
package com.vivo.vcodeimpl.db.interf;

public abstract class BaseDbEntity {
    protected long id;
    protected String rid;
    protected String moduleId;
    protected String eventId;
    protected long eventTime;

    public abstract String getType();
}
