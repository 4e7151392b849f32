/*
 * Wraps a NotificationEntity.Builder as the producer for a DatabaseAction, forwarding exact-match
 * setters to it and keeping extra filters of its own. getSelection takes the superclass's
 * selection and appends SQL conditions joined with AND: a LIKE prefix on module_path and bounds on
 * the created, updated and expired time columns. A bound of -1 means unset and adds nothing.
 * detachOwner resets the builder fields these filters cover, then hands back to the superclass.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import app.db.action.DatabaseAction;
import entity.NotificationEntity;

/**
 * {@link NotificationEntity.Builder}的代理代劳类，
 * 对{@link NotificationEntity.Builder}的接口进一步拓展，
 * 可在标准通知属性的检索基础上加入检索条件，完成对通知的扩展定位查询等.
 */
public class NotificationEntityBuilderDelegate extends DatabaseAction.ProcessorHolder<NotificationEntity.Builder, NotificationEntity> {
    /**
     * Kept besides the builder's copy so getSelection can turn it into a prefix match; used only
     * when includeModulePath is true.
     */
    private String modulePath = null;
    /**
     * Bounds compared against the time columns; -1 leaves a bound out of the selection.
     */
    private long minCreatedTime = -1;
    private long maxCreatedTime = -1;
    private long minUpdatedTime = -1;
    private long maxUpdatedTime = -1;
    private long minExpiredTime = -1;
    private long maxExpiredTime = -1;
    private boolean includeModulePath;
    /**
     * Chooses whether the expired_time filters keep or drop rows holding -2.
     */
    private boolean includePersistNotification = false;

    public NotificationEntityBuilderDelegate(DatabaseAction owner) {
        super(owner);
        // producer is the superclass's field; the plain setters below forward to this builder.
        this.producer = NotificationEntity.builder();
    }

    /**
     * Appends column>='v', prefixed by " AND " when the builder already holds text: created_time
     * with 100 on an empty builder gives created_time>='100', and after a=1 it gives a=1 AND
     * created_time>='100'.
     */
    private void appendMinCondition(StringBuilder builder, String column, long v) {
        if (v != -1) {
            builder.append((builder.length() > 0 ? new StringBuilder().append(" AND ") : new StringBuilder())
                    .append(column).append(">='").append(v).append("'").toString());
        }
    }

    /**
     * Same as appendMinCondition but with <=, for example updated_time<='900'.
     */
    private void appendMaxCondition(StringBuilder builder, String column, long v) {
        if (v != -1) {
            builder.append((builder.length() > 0 ? new StringBuilder().append(" AND ") : new StringBuilder())
                    .append(column).append("<='").append(v).append("'").toString());
        }
    }

    /**
     * Wraps the bound in parentheses with an OR so rows equal to the sentinel also pass: v=500
     * with sentinel -2 gives (expired_time<='500' OR expired_time='-2').
     */
    private void appendMaxOrSentinelCondition(StringBuilder builder, String column, long v, long sentinel) {
        if (v != -1) {
            builder.append((builder.length() > 0 ? new StringBuilder().append(" AND (") : new StringBuilder().append("("))
                    .append(column).append("<='").append(v).append("' OR ").append(column).append("='").append(sentinel).append("')").toString());
        }
    }

    /**
     * Lower-bound counterpart of appendMaxOrSentinelCondition: v=100 gives (expired_time>='100' OR
     * expired_time='-2').
     */
    private void appendMinOrSentinelCondition(StringBuilder builder, String column, long v, long sentinel) {
        if (v != -1) {
            builder.append((builder.length() > 0 ? new StringBuilder().append(" AND (") : new StringBuilder().append("("))
                    .append(column).append(">='").append(v).append("' OR ").append(column).append("='").append(sentinel).append("')").toString());
        }
    }

    /**
     * Produces the same text as appendMinOrSentinelCondition; getSelection calls it on the branch
     * that keeps persistent rows.
     */
    private void appendMinOrSentinelPersistCondition(StringBuilder builder, String column, long v, long sentinel) {
        if (v != -1) {
            builder.append((builder.length() > 0 ? new StringBuilder().append(" AND (") : new StringBuilder().append("("))
                    .append(column).append(">='").append(v).append("' OR ").append(column).append("='").append(sentinel).append("')").toString());
        }
    }

    /**
     * Upper bound that also rejects the sentinel: v=500 with sentinel -2 gives
     * (expired_time<='500' AND expired_time<>'-2'), so -2 rows drop out even though -2 is below
     * 500.
     */
    private void appendMaxExcludingSentinelCondition(StringBuilder builder, String column, long v, long sentinel) {
        if (v != -1) {
            builder.append((builder.length() > 0 ? new StringBuilder().append(" AND (") : new StringBuilder().append("("))
                    .append(column).append("<='").append(v).append("' AND ").append(column).append("<>'").append(sentinel).append("')").toString());
        }
    }

    /**
     * A null or empty v adds nothing; otherwise it matches values starting with v, so a/b gives
     * module_path LIKE 'a/b%', and any % or _ in v still acts as a LIKE wildcard.
     */
    private void appendPrefixCondition(StringBuilder builder, String column, String v) {
        if (!TextUtils.isEmpty(v)) {
            // single quotes are doubled so the value stays inside the SQL literal
            builder.append((builder.length() > 0 ? new StringBuilder().append("AND ") : new StringBuilder())
                    .append(column).append(" LIKE '").append(v.replace("'", "''")).append("%'").toString());
        }
    }

    public NotificationEntityBuilderDelegate setSequence(long sequence) {
        producer.setSequence(sequence);
        return this;
    }

    public NotificationEntityBuilderDelegate setTag(String tag) {
        producer.setTag(tag);
        return this;
    }

    public NotificationEntityBuilderDelegate setTitle(String title) {
        producer.setTitle(title);
        return this;
    }

    public NotificationEntityBuilderDelegate setSummary(String summary) {
        producer.setSummary(summary);
        return this;
    }

    public NotificationEntityBuilderDelegate setContent(String content) {
        producer.setContent(content);
        return this;
    }

    public NotificationEntityBuilderDelegate setPayload(byte[] payload) {
        producer.setPayload(payload);
        return this;
    }

    public NotificationEntityBuilderDelegate setGroup(String group) {
        producer.setGroup(group);
        return this;
    }

    public NotificationEntityBuilderDelegate setType(String type) {
        producer.setType(type);
        return this;
    }

    public NotificationEntityBuilderDelegate setPriority(int priority) {
        producer.setPriority(priority);
        return this;
    }

    public NotificationEntityBuilderDelegate setLevel(int level) {
        producer.setLevel(level);
        return this;
    }

    public NotificationEntityBuilderDelegate setChannel(String channel) {
        producer.setChannel(channel);
        return this;
    }

    public NotificationEntityBuilderDelegate setMinTimestamp(long minTimestamp){
        producer.setMinTimestamp(minTimestamp);
        return this;
    }

    public NotificationEntityBuilderDelegate setMaxTimestamp(long maxTimestamp){
        producer.setMaxTimestamp(maxTimestamp);
        return this;
    }

    public NotificationEntityBuilderDelegate setExpiredTime(long expiredTime) {
        producer.setExpiredTime(expiredTime);
        return this;
    }

    public NotificationEntityBuilderDelegate setCreatedTime(long createdTime) {
        producer.setCreatedTime(createdTime);
        return this;
    }

    public NotificationEntityBuilderDelegate setUpdatedTime(long updatedTime) {
        producer.setUpdatedTime(updatedTime);
        return this;
    }

    /**
     * Sets both the builder's exact module path and the local copy used for the prefix filter;
     * detachOwner clears the builder's copy when the prefix filter is on.
     */
    public NotificationEntityBuilderDelegate setModulePath(String modulePath) {
        producer.setModulePath(modulePath);
        this.modulePath = modulePath;
        return this;
    }

    /**
     * Turns the module_path prefix filter on; without it getSelection ignores the stored
     * modulePath.
     */
    public NotificationEntityBuilderDelegate setModulePathEnabled(boolean enabled) {
        includeModulePath = enabled;
        return this;
    }

    /**
     * Sets only the local bound, not the builder; getSelection turns it into an expired_time
     * condition.
     */
    public NotificationEntityBuilderDelegate setMaxExpiredTime(long max) {
        maxExpiredTime = max;
        return this;
    }

    @Override
    protected String getSelection() {
        StringBuilder builder = new StringBuilder(super.getSelection());
        if (includeModulePath) {
            appendPrefixCondition(builder, "module_path", modulePath);
        }
        appendMinCondition(builder, "created_time", minCreatedTime);
        appendMaxCondition(builder, "created_time", minCreatedTime);
        appendMinCondition(builder, "updated_time", minUpdatedTime);
        appendMaxCondition(builder, "updated_time", maxUpdatedTime);
        // -2 marks a persistent notification's expired_time
        if (includePersistNotification) {
            // With persistent rows kept, both bounds accept -2, so maxExpiredTime 500 adds
            // (expired_time<='500' OR expired_time='-2').
            appendMinOrSentinelPersistCondition(builder, "expired_time", minExpiredTime, -2L);
            appendMaxOrSentinelCondition(builder, "expired_time", maxExpiredTime, -2L);
        } else {
            // Otherwise the lower bound still accepts -2 but the upper bound rejects it, so a set
            // maxExpiredTime excludes -2 rows while a lone minExpiredTime keeps them.
            appendMinOrSentinelCondition(builder, "expired_time", minExpiredTime, -2L);
            appendMaxExcludingSentinelCondition(builder, "expired_time", maxExpiredTime, -2L);
        }
        return builder.toString();
    }

    @Override
    public DatabaseAction detachOwner() {
        // Clears each builder field that a range or prefix filter here stands for, setting it to
        // null or -1, before the superclass detaches the owner.
        if (includeModulePath) {
            producer.setModulePath(null);
        }
        if(minCreatedTime != -1 || maxCreatedTime != -1){
            producer.setCreatedTime(-1);
        }
        if(minUpdatedTime != -1 || maxUpdatedTime != -1){
            producer.setUpdatedTime(-1);
        }
        if(minExpiredTime != -1 || maxExpiredTime != -1){
            producer.setExpiredTime(-1);
        }
        return super.detachOwner();
    }

    @Override
    protected void dispose() {
        super.dispose();
    }

    @Override
    public String toString() {
        // Lists the local filter fields and the wrapped builder.
        return new StringBuilder("NotificationEntityBuilderDelegate{")
                .append("mModulePath='").append(modulePath).append("'")
                .append(", mMinCreatedTime=").append(minCreatedTime)
                .append(", mMaxCreatedTime=").append(maxCreatedTime)
                .append(", mMinUpdatedTime=").append(minUpdatedTime)
                .append(", mMaxUpdatedTime=").append(maxUpdatedTime)
                .append(", mMinExpiredTime=").append(minExpiredTime)
                .append(", mMaxExpiredTime=").append(maxExpiredTime)
                .append(", mIncludePersistNotification=").append(this.includePersistNotification)
                .append(", mBuilder=").append(producer)
                .append("}").toString();
    }
}
