/*
 * Holds a single ad's banner, jump URL, name, package name, intent string, params and uuid, all as
 * plain Strings behind getter/setter pairs. Unlike AdInfo.getUuid, getUuid here has no fallback
 * and returns null when no uuid was set. Nothing here parses or checks any field; intent and
 * params stay raw strings for callers to interpret.
 */
package com.evmerel.calendar2.net.models.responsebean;

public class TicketBookAdInfo {

    private String banner;
    private String jumpUrl;
    private String adName;
    private String pkgName;
    private String intent;
    private String params;//广告包含的参数
    private String uuid;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
