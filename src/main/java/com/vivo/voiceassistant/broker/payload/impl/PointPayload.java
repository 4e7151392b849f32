/*
 * TYPE_POINT payload wrapping a string-to-string map; the map is kept and returned by reference,
 * so later changes to the caller's map show through getPoint.
 */
package com.vivo.voiceassistant.broker.payload.impl;

import com.vivo.voiceassistant.broker.payload.VivoPayload;

import java.util.Map;

public class PointPayload extends VivoPayload {

    private Map<String, String> point;

    public PointPayload(Map<String, String> point) {
        this.point = point;
        setPayloadType(TYPE_POINT);
    }

    public Map<String, String> getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "PointPayload{" +
                "point=" + point +
                '}';
    }
}
