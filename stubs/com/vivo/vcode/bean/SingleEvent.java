// Stand-in for the usage-analytics SDK's event (com.vivo.vcode.bean): it holds what it is given.
package com.vivo.vcode.bean;

import java.util.Map;

public class SingleEvent {
    private final String moduleId;
    private final String eventId;
    private final long time;
    private final long duration;
    private final Map<String, String> params;

    public SingleEvent(String moduleId, String eventId, long time, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.time = time;
        this.duration = duration;
        this.params = params;
    }
}
