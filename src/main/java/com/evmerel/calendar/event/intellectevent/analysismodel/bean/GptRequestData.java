/*
 * Groups fixed package, operation and intent identifier strings with a GptRequestParams object
 * created for each instance.
 */
package com.evmerel.calendar.event.intellectevent.analysismodel.bean;

public class GptRequestData {

    private String pkgName = "com.evmerel.calendar";

    private String operationId = "intentCreateMultiSchedule";

    private String intentId = "010703010000";

    private GptRequestParams params = new GptRequestParams();
}
