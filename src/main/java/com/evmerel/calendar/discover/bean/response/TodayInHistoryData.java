/*
 * Groups the list of history events for a date with provider, source-logo and sharing-logo
 * strings. The sharing-logo field is reached through getShareLogo and setShareLogo, whose names
 * differ from the field name. toString prints it under shareLogo.
 */
package com.evmerel.calendar.discover.bean.response;

import java.util.ArrayList;

public class TodayInHistoryData {

    private ArrayList<TodayInHistoryInfo> historyInfo;

    private String provider;

    private String sourceLogo;

    //分享使用的logo
    private String vivoLogo;

    public ArrayList<TodayInHistoryInfo> getHistoryInfo() {
        return historyInfo;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Returns the field marked above as the sharing logo; there is no getter named after the field
     * itself.
     */
    public String getShareLogo() {
        return vivoLogo;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public void setHistoryInfo(
            ArrayList<TodayInHistoryInfo> historyInfo) {
        this.historyInfo = historyInfo;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setShareLogo(String vivoLogo) {
        this.vivoLogo = vivoLogo;
    }

    public void setSourceLogo(String sourceLogo) {
        this.sourceLogo = sourceLogo;
    }

    /**
     * Prints historyInfo through the list's own toString, which calls TodayInHistoryInfo.toString
     * for each event.
     */
    @Override
    public String toString() {
        return "TodayInHistoryData{" +
                "historyInfo=" + historyInfo +
                ", provider='" + provider + '\'' +
                ", sourceLogo='" + sourceLogo + '\'' +
                ", shareLogo='" + vivoLogo + '\'' +
                '}';
    }
}
