package com.evmerel.calendar2.net.models.responsebean;

/**
 * 节日信息
 */

public class FestivalInfo {

    /**
     * 节日id
     */
    private int festivalId;

    /**
     * 节日名称
     */
    private String festivalName;

    /**
     * 提前天数
     */
    private int festivalAheadDays;

    /**
     * 开始时间
     */
    private long festivalBegin;

    /**
     * 结束时间
     */
    private long festivalEnd;

    /**
     * 节日详情
     */
    private String content;

    /**
     * 获取id
     *
     * @return ID
     */
    public int getFestivalId() {
        // Plain holder. The int and long fields default to 0 and the strings to null, so an unset
        // id reads as 0.
        return festivalId;
    }

    /**
     * 设置id
     *
     * @param festivalId 设置id
     */
    public void setFestivalId(int festivalId) {
        this.festivalId = festivalId;
    }

    /**
     * 获取节日名称
     *
     * @return 名称
     */
    public String getFestivalName() {
        return festivalName;
    }

    /**
     * 设置节日名称
     *
     * @param festivalName 名称
     */
    public void setFestivalName(String festivalName) {
        this.festivalName = festivalName;
    }

    /**
     * 获取提前天数
     *
     * @return 多少天
     */
    public int getFestivalAheadDays() {
        return festivalAheadDays;
    }

    /**
     * 设置提前天数
     *
     * @param festivalAheadDays 多少天
     */
    public void setFestivalAheadDays(int festivalAheadDays) {
        this.festivalAheadDays = festivalAheadDays;
    }

    /**
     * 获取节日的开始时间
     *
     * @return 时间戳
     */
    public long getFestivalBegin() {
        // Begin, end and ahead days are stored exactly as given. Nothing here checks that begin
        // comes before end or that ahead days is not negative.
        return festivalBegin;
    }

    /**
     * 设置节日的开始时间
     *
     * @param festivalBegin 时间戳
     */
    public void setFestivalBegin(long festivalBegin) {
        this.festivalBegin = festivalBegin;
    }

    /**
     * 获取节日的结束时间
     *
     * @return 时间戳
     */
    public long getFestivalEnd() {
        return festivalEnd;
    }

    /**
     * 设置节日的结束时间
     *
     * @param festivalEnd 时间戳
     */
    public void setFestivalEnd(long festivalEnd) {
        this.festivalEnd = festivalEnd;
    }

    /**
     * 获取节日的详情文案
     *
     * @return 详情
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置节日详情
     *
     * @param content 详情
     */
    public void setContent(String content) {
        this.content = content;
    }
}
