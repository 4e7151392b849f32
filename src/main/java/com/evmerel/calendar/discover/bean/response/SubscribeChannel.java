/*
 * Describes one subscribable channel: id, name, description, summary, tip text, display order,
 * follow and red-dot values, status, a time string and an arrive-time flag. It has plain accessors
 * only. channelId, redDot and status are boxed Integer, so they can be null when unset. follow and
 * showOrder are primitives that default to zero.
 */
package com.evmerel.calendar.discover.bean.response;

public class SubscribeChannel {
    private Integer channelId;

    private String desccription;

    private int follow;

    private String name;

    private Integer redDot;

    private int showOrder;

    private Integer status;

    private String summary;

    private String tipsContent;

    /**
     * Kept as an unparsed String; nothing here compares it with the current time or uses it to set
     * isArriveTime.
     */
    private String undercarriageTime;

    /**
     * Defaults to false and changes only through setArriveTime.
     */
    private boolean isArriveTime;

    public Integer getChannelId() {
        return channelId;
    }

    public String getDesccription() {
        return desccription;
    }

    public int getFollow() {
        return follow;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the boxed value as is, so a caller that unboxes it to int throws
     * NullPointerException when it was never set.
     */
    public Integer getRedDot() {
        return redDot;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public String getUndercarriageTime() {
        return undercarriageTime;
    }

    /**
     * Under the JavaBeans pattern for boolean accessors, this isArriveTime/setArriveTime pair
     * names the property arriveTime rather than the field name isArriveTime.
     */
    public boolean isArriveTime() {
        return isArriveTime;
    }

    public void setArriveTime(boolean arriveTime) {
        isArriveTime = arriveTime;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setDesccription(String desccription) {
        this.desccription = desccription;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedDot(Integer redDot) {
        this.redDot = redDot;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setUndercarriageTime(String undercarriageTime) {
        this.undercarriageTime = undercarriageTime;
    }
}
