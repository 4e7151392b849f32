package com.evmerel.calendar.flip.voice.model;

import com.evmerel.calendar.smart.bean.response.SyriLixInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * What the voice assistant understood: the action (for example "schedule.schedule_create") and
 * its slot, the schedule's content, times and place, as the smart service's scenes carry them.
 */
public class NluResult {
    private String action;
    private SyriLixInfo slot;

    /**
     * Null for empty or unreadable JSON.
     */
    public static NluResult getNluResult(String nluJson) {
        try {
            return new Gson().fromJson(nluJson, NluResult.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getAction() {
        return action;
    }

    public SyriLixInfo getSlot() {
        return slot;
    }
}
