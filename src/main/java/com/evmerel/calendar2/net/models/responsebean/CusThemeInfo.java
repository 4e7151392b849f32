/*
 * Holds a theme URL and a themeMD5 string. Both stay null until their setters run, and nothing
 * here checks one against the other.
 */
package com.evmerel.calendar2.net.models.responsebean;

public class CusThemeInfo {

    private String themeUrl;
    private String themeMD5;

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public String getThemeMD5() {
        return themeMD5;
    }

    public void setThemeMD5(String themeMD5) {
        this.themeMD5 = themeMD5;
    }

}
