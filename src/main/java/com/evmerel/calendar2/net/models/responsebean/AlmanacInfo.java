/*
 * Stores almanac entries as separate strings, together with a CalendarTime, an int dataKey, a
 * festival key and tianGanDiZhi. Each member is a plain accessor pair with no checks and no
 * derived values, and unset strings stay null. The time is stored in the field mTime but is read
 * and written through getTime and setTime.
 */
package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar.CalendarTime;

public class AlmanacInfo {
    /**
     * setTime stores the given CalendarTime reference as is, without copying it, so later changes
     * to that object show up through getTime.
     */
    private CalendarTime mTime;

    /**
     * Each of these String fields stays null until its setter runs, and no setter trims, validates
     * or rejects empty text.
     */
    private String yi;

    private String ji;

    private String chongSha;

    private String shiChenYiJi;

    private String jiShenQuShi;

    private String xiongShenQuShi;

    private String pengZuBaiJi;

    private String erBaXingXiu;

    private String jianChuShiErShen;

    private String zhiShen;

    private String wuXing;

    private String zhuShenFangWei;

    private String taiShen;
    /**
     * Stored as an int even though getDataKey returns a long. setDataKey accepts only int, so any
     * stored key stays within int range.
     */
    private int dataKey;
    private String festival;// 节日key
    private String tianGanDiZhi;

    public CalendarTime getTime() {
        return mTime;
    }

    public void setTime(CalendarTime calendarDate) {
        this.mTime = calendarDate;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getChongSha() {
        return chongSha;
    }

    public void setChongSha(String chongSha) {
        this.chongSha = chongSha;
    }

    public String getShiChenYiJi() {
        return shiChenYiJi;
    }

    public void setShiChenYiJi(String shiChenYiJi) {
        this.shiChenYiJi = shiChenYiJi;
    }

    public String getJiShenQuShi() {
        return jiShenQuShi;
    }

    public void setJiShenQuShi(String jiShenQuShi) {
        this.jiShenQuShi = jiShenQuShi;
    }

    public String getXiongShenQuShi() {
        return xiongShenQuShi;
    }

    public void setXiongShenQuShi(String xiongShenQuShi) {
        this.xiongShenQuShi = xiongShenQuShi;
    }

    public String getPengZuBaiJi() {
        return pengZuBaiJi;
    }

    public void setPengZuBaiJi(String pengZuBaiJi) {
        this.pengZuBaiJi = pengZuBaiJi;
    }

    public String getErBaXingXiu() {
        return erBaXingXiu;
    }

    public void setErBaXingXiu(String erBaXingXiu) {
        this.erBaXingXiu = erBaXingXiu;
    }

    public String getJianChuShiErShen() {
        return jianChuShiErShen;
    }

    public void setJianChuShiErShen(String jianChuShiErShen) {
        this.jianChuShiErShen = jianChuShiErShen;
    }

    public String getZhiShen() {
        return zhiShen;
    }

    public void setZhiShen(String zhiShen) {
        this.zhiShen = zhiShen;
    }

    public String getWuXing() {
        return wuXing;
    }

    public void setWuXing(String wuXing) {
        this.wuXing = wuXing;
    }

    public String getZhuShenFangWei() {
        return zhuShenFangWei;
    }

    public void setZhuShenFangWei(String zhuShenFangWei) {
        this.zhuShenFangWei = zhuShenFangWei;
    }

    public String getTaiShen() {
        return taiShen;
    }

    public void setTaiShen(String taiShen) {
        this.taiShen = taiShen;
    }

    /**
     * The getter widens the int to a long, which never changes the value: a stored 12345 comes
     * back as 12345L.
     */
    public long getDataKey() {
        return dataKey;
    }

    public void setDataKey(int dataKey) {
        this.dataKey = dataKey;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getTianGanDiZhi() {
        return tianGanDiZhi;
    }

    public void setTianGanDiZhi(String tianGanDiZhi) {
        this.tianGanDiZhi = tianGanDiZhi;
    }

}
