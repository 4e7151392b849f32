// Stand-in for the usage-analytics SDK's public event (com.vivo.vcode.bean): it holds what it is
// given.
package com.vivo.vcode.bean;

import java.util.Map;

public class PublicEvent {
    private final String appId;
    private final String eventId;
    private final Map<String, String> params;

    public PublicEvent(String appId, String eventId, Map<String, String> params) {
        this.appId = appId;
        this.eventId = eventId;
        this.params = params;
    }
}
