// Stand-in for the usage-analytics SDK's trace event (com.vivo.vcode.bean): it holds what it is
// given.
package com.vivo.vcode.bean;

import java.util.Map;

public class TraceEvent {
    private final String moduleId;
    private final String eventId;
    private final Map<String, String> params;
    private Map<String, String> pierceParams;

    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.params = params;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }
}
