/*
 * Exposes a solar term's or festival's details through getters only. alias is the one array field
 * and, like the strings, stays null when the response leaves it out.
 */
package com.evmerel.calendar.discover.bean.response;

/**
 * A solar term or festival's details as the server sends them.
 */
public class SolarData {
    private String category;
    /**
     * getAlias hands out this array itself, so a caller that changes its elements changes this
     * object.
     */
    private String[] alias;
    private String abstracts;
    private String url;
    private String urlV2;
    private String provider;
    private String sourceLogo;
    private String shareLogo;

    public String getCategory() {
        return category;
    }

    public String[] getAlias() {
        return alias;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlV2() {
        return urlV2;
    }

    public String getProvider() {
        return provider;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public String getShareLogo() {
        return shareLogo;
    }
}
