/*
 * Holds the slot map that NETManager.sendMessage sends as a text payload. The map starts empty,
 * but setSlot or the constructor can make it null, and sendMessage rejects a null slot. toString
 * prints an empty slot in that case.
 */
package com.vivo.aisdk.net;

import java.util.HashMap;
import java.util.Map;

public class NETParam {
    private Map<String, String> slot = new HashMap<>();

    public NETParam() {
    }

    public NETParam(Map<String, String> slot) {
        this.slot = slot;
    }

    public Map<String, String> getSlot() {
        return slot;
    }

    public void setSlot(Map<String, String> slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        String text = "";
        try {
            if (slot != null) {
                text = slot.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NETParam{" +
                "slot=" + text +
                '}';
    }
}
