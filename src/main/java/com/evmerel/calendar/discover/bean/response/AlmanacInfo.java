/*
 * Carries one almanac day with every field kept as a raw string, exposed through getters, with
 * nothing parsed or checked here. branchHourInfo holds the branch-hour JSON as text, and decoding
 * it is left to whoever reads it.
 */
package com.evmerel.calendar.discover.bean.response;

/**
 * One day of the almanac as the server sends it; date is yyyy-MM-dd.
 */
public class AlmanacInfo {
    /**
     * With no constructor or setter, these fields can only be filled reflectively. Their names
     * therefore have to match the keys that the filling code expects, and a field the response
     * leaves out stays null.
     */
    private String date;
    private String festival;
    private String tianGanDiZhi;
    private String yi;
    private String ji;
    private String wuXing;
    private String chongSha;
    private String shiChenYiJi;
    private String jiShenYiQu;
    private String taiShen;
    private String xiongShenYiJi;
    private String pengZuBaiJi;
    private String erBaXingXiu;
    private String shiErShen;
    private String zhiShen;
    private String zhuShenFangWei;
    /**
     * A day without branch-hour data leaves this null, so readers must check before parsing.
     */
    private String branchHourInfo;

    public String getDate() {
        return date;
    }

    public String getFestival() {
        return festival;
    }

    public String getTianGanDiZhi() {
        return tianGanDiZhi;
    }

    public String getYi() {
        return yi;
    }

    public String getJi() {
        return ji;
    }

    public String getWuXing() {
        return wuXing;
    }

    public String getChongSha() {
        return chongSha;
    }

    public String getShiChenYiJi() {
        return shiChenYiJi;
    }

    public String getJiShenYiQu() {
        return jiShenYiQu;
    }

    public String getTaiShen() {
        return taiShen;
    }

    public String getXiongShenYiJi() {
        return xiongShenYiJi;
    }

    public String getPengZuBaiJi() {
        return pengZuBaiJi;
    }

    public String getErBaXingXiu() {
        return erBaXingXiu;
    }

    public String getShiErShen() {
        return shiErShen;
    }

    public String getZhiShen() {
        return zhiShen;
    }

    public String getZhuShenFangWei() {
        return zhuShenFangWei;
    }

    public String getBranchHourInfo() {
        return branchHourInfo;
    }
}
