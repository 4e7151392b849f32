/*
 * Holds one channel's id, name, redDot and status codes, a description, a showOrder and a summary,
 * each behind a plain getter/setter pair. channelId, redDot and status are boxed Integers that can
 * be null, so reading them into an int needs a null check first.
 */
package com.evmerel.calendar2.net.models.responsebean;

public class SubscribeChannel {

    private Integer channelId;

    private String name;

    private Integer redDot;

    private Integer status;

    private String desccription;

    /**
     * showOrder is a primitive, so a channel whose order was never set reads as 0 and ties with
     * any channel explicitly given 0.
     */
    private int showOrder;

    private String summary;

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRedDot() {
        return redDot;
    }

    public void setRedDot(Integer redDot) {
        this.redDot = redDot;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDesccription() {
        return desccription;
    }

    public void setDesccription(String desccription) {
        this.desccription = desccription;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
