/*
 * Holds fixed defaults only: two empty content strings, two int flags and a target package name.
 */
package com.evmerel.calendar.event.intellectevent.analysismodel.bean;

public class GptRequestParams {

    private String contentType = "";

    private String contentInfo = "";

    private int __win_show_type = 1;

    private int __mirror_type = 0;

    private String targetPkgName = "com.evmerel.calendar";
}
