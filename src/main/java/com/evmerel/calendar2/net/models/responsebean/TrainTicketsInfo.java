/*
 * Carries aheadDays, a content string, a FestivalInfo, randomNum, an md5 string, a channelId, an
 * interval and a TicketAdInfo, each behind a plain getter/setter pair with no checks. aheadDays
 * and channelId are boxed Integers that may be null, while randomNum and interval are primitive
 * longs that read as 0 when unset. Nested objects are stored and returned by reference, so changes
 * to a returned FestivalInfo or TicketAdInfo show up in this object.
 */
package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar2.presenter.ticket.ad.model.TicketAdInfo;

public class TrainTicketsInfo {

    private Integer aheadDays;

    private String content;

    private FestivalInfo festivalInfo;

    private long randomNum;

    private String md5;

    private Integer channelId;

    private long interval;

    private TicketAdInfo adInfo;

    public Integer getAheadDays() {
        return aheadDays;
    }

    public void setAheadDays(Integer aheadDays) {
        this.aheadDays = aheadDays;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FestivalInfo getFestivalInfo() {
        return festivalInfo;
    }

    public void setFestivalInfo(FestivalInfo festivalInfo) {
        this.festivalInfo = festivalInfo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(long randomNum) {
        this.randomNum = randomNum;
    }

    public TicketAdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(TicketAdInfo adInfo) {
        this.adInfo = adInfo;
    }

}
