/*
 * Wraps the string map of slot values that NETManager.sendMessage sends as a text payload; the map
 * is held and returned by reference, and the constructor or setSlot can set it to null, which
 * sendMessage rejects.
 */
package com.vivo.voiceassistant.broker;

import java.util.HashMap;
import java.util.Map;

public class NETParam {

    private Map<String, String> slot = new HashMap<>();

    public NETParam() {
    }

    public NETParam(Map<String, String> param) {
        this.slot = param;
    }

    public Map<String, String> getSlot() {
        return slot;
    }

    public void setSlot(Map<String, String> slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        String params = "";
        try {
            if (null != slot) {
                params = slot.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NETParam{" +
                "slot=" + params +
                '}';
    }
}
