/*
 * Holds one ad's data: identifiers, type and status codes, begin, end and bigday times, two bitmap
 * strings, jump targets for the ad and for its left and right buttons, exposure and click URL
 * lists, and an optional CusThemeInfo. Most members are plain getter/setter pairs over private
 * fields, so the object does little beyond storing values. getUuid is the one method that derives
 * a value: it falls back to the numeric adId when no uuid is present.
 */
package com.evmerel.calendar2.net.models.responsebean;

import android.text.TextUtils;

import java.util.List;

public class AdInfo {

    private String uuid;
    /**
     * Boxed Integer, so adId, adType and adStatus can be null, and unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer adId;
    private Integer adType;
    /**
     * beginTime, endTime and bigdayTime are primitive longs that read as 0 when never set, so 0
     * cannot be told apart from a missing value.
     */
    private long beginTime;
    private long endTime;
    private long bigdayTime;
    private Integer adStatus;
    private String formalBitmap;
    private String informalBitmap;
    private String adJumpUrl;//点击跳转url
    private String adJumpDeepLink;// 徽章跳转
    private String pkgName;
    private String adLeftBtJumpUrl;// 广告左侧按钮的跳转
    private String adLeftBtJumpDeepLink;// 广告左侧按钮的徽章跳转
    private String adLeftBtName;// 广告左侧按钮名称
    private String adRightBtJumpUrl;// 广告右侧按钮跳转
    private String adRightBtJumpDeepLink;// 广告右侧按钮徽章跳转
    private String adRightBtName;// 广告右侧按钮名称
    /**
     * The list getters return the stored references themselves, so a caller that modifies a
     * returned list changes this object; both lists are null until set.
     */
    private List<String> exposureUrls;
    private List<String> clickUrls;
    private CusThemeInfo theme;

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, uuid "" with adId 42
     * returns "42". If adId is also null, the concatenation yields the text "null".
     */
    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            return adId + "";
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getBigdayTime() {
        return bigdayTime;
    }

    public void setBigdayTime(long bigdayTime) {
        this.bigdayTime = bigdayTime;
    }

    public Integer getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(Integer adStatus) {
        this.adStatus = adStatus;
    }

    public String getFormalBitmap() {
        return formalBitmap;
    }

    public void setFormalBitmap(String formalBitmap) {
        this.formalBitmap = formalBitmap;
    }

    public String getInformalBitmap() {
        return informalBitmap;
    }

    public void setInformalBitmap(String informalBitmap) {
        this.informalBitmap = informalBitmap;
    }

    public String getAdJumpUrl() {
        return adJumpUrl;
    }

    public void setAdJumpUrl(String adJumpUrl) {
        this.adJumpUrl = adJumpUrl;
    }

    public String getAdJumpDeepLink() {
        return adJumpDeepLink;
    }

    public void setAdJumpDeepLink(String adJumpDeepLink) {
        this.adJumpDeepLink = adJumpDeepLink;
    }

    public String getAdLeftBtJumpUrl() {
        return adLeftBtJumpUrl;
    }

    public void setAdLeftBtJumpUrl(String adLeftBtJumpUrl) {
        this.adLeftBtJumpUrl = adLeftBtJumpUrl;
    }

    public String getAdLeftBtJumpDeepLink() {
        return adLeftBtJumpDeepLink;
    }

    public void setAdLeftBtJumpDeepLink(String adLeftBtJumpDeepLink) {
        this.adLeftBtJumpDeepLink = adLeftBtJumpDeepLink;
    }

    public String getAdLeftBtName() {
        return adLeftBtName;
    }

    public void setAdLeftBtName(String adLeftBtName) {
        this.adLeftBtName = adLeftBtName;
    }

    public String getAdRightBtJumpUrl() {
        return adRightBtJumpUrl;
    }

    public void setAdRightBtJumpUrl(String adRightBtJumpUrl) {
        this.adRightBtJumpUrl = adRightBtJumpUrl;
    }

    public String getAdRightBtJumpDeepLink() {
        return adRightBtJumpDeepLink;
    }

    public void setAdRightBtJumpDeepLink(String adRightBtJumpDeepLink) {
        this.adRightBtJumpDeepLink = adRightBtJumpDeepLink;
    }

    public String getAdRightBtName() {
        return adRightBtName;
    }

    public void setAdRightBtName(String adRightBtName) {
        this.adRightBtName = adRightBtName;
    }

    public List<String> getExposureUrls() {
        return exposureUrls;
    }

    public void setExposureUrls(List<String> exposureUrls) {
        this.exposureUrls = exposureUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public CusThemeInfo getTheme() {
        return theme;
    }

    public void setTheme(CusThemeInfo theme) {
        this.theme = theme;
    }

    /**
     * pkgName has no setter in this class, so code limited to these accessors can read it but
     * never assign it.
     */
    public String getPkgName() {
        return pkgName;
    }
}
