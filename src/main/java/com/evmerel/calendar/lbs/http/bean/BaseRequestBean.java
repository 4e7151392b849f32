/*
 * Holds the fields of a network request as a plain mutable bean: each private field is read and
 * written only through its matching getter and setter, which store or return the value unchanged
 * with no checks, so a field never set stays at its Java default of null or 0.
 */
package com.evmerel.calendar.lbs.http.bean;

/**
 * 网络请求的基类
 */
public class BaseRequestBean {
    //  手机上报
    public static final int CS_PHONE = 0;
    private String imei;
    private String em;
    private String model;
    /**
     * Stored as a long, so it keeps 64-bit values without truncation; it defaults to 0 until
     * setElapsedtime is called.
     */
    private long elapsedtime;
    private String pixel;
    //  Android 版本号
    private int av;
    private int appVersion;
    private String adrVerName;
    private String appVersionName;
    private String appPkgName;
    /**
     * The bean never fills this in itself, so it stays 0 unless the caller calls setTimestamp
     * before the request is sent.
     */
    private long timestamp;
    /**
     * Starts at 0, which equals CS_PHONE, so a request whose setCs is never called already carries
     * that value.
     */
    private int cs;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getElapsedtime() {
        return elapsedtime;
    }

    public void setElapsedtime(long elapsedtime) {
        this.elapsedtime = elapsedtime;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public int getAv() {
        return av;
    }

    public void setAv(int av) {
        this.av = av;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAdrVerName() {
        return adrVerName;
    }

    public void setAdrVerName(String adrVerName) {
        this.adrVerName = adrVerName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCs() {
        return cs;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }
}
