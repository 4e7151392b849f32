/*
 * Plain holder for one scene entry, as listed in a VerticalsPayload, made of action strings plus
 * three string maps (nlg, slot, extra info). Values come in through one of two constructors or the
 * setters, and go out through getters and toString. Nothing is validated or copied: any field may
 * be null, and each map is stored and returned by reference, so edits made through a getter change
 * this item.
 */
package com.vivo.voiceassistant.broker.payload.impl;

import java.util.HashMap;
import java.util.Map;

public class SceneItem {

    private String action;
    private String screenLock;
    private String executable;
    private String order;
    private String recommendQuery;
    private String display;
    /**
     * These three empty maps are only starting values: both constructors replace nlg and slot with
     * whatever is passed, null included, and only the nine-argument constructor replaces
     * extra_info.
     */
    private Map<String, String> nlg = new HashMap<>();
    private Map<String, String> slot = new HashMap<>();
    private Map<String,String> extra_info = new HashMap<>();

    /**
     * Seven-argument form: display stays null and extra_info stays the empty HashMap. Note the
     * parameter order puts executable before screenLock, unlike the field order, so callers must
     * pass them in parameter order.
     */
    public SceneItem(String action, String executable, String screenLock,
                     String order, String recommendQuery, Map<String, String> nlg,
                     Map<String, String> slot) {
        this.action = action;
        this.screenLock = screenLock;
        this.executable = executable;
        this.order = order;
        this.recommendQuery = recommendQuery;
        this.nlg = nlg;
        this.slot = slot;
    }

    /**
     * Nine-argument form sets every field, including display and extra_info; a null extra_info
     * argument is stored as null.
     */
    public SceneItem(String action, String executable, String screenLock,
                     String order, String recommendQuery, String display,
                     Map<String, String> nlg,
                     Map<String, String> slot,Map<String, String> extra_info) {
        this.action = action;
        this.screenLock = screenLock;
        this.executable = executable;
        this.order = order;
        this.recommendQuery = recommendQuery;
        this.display = display;
        this.nlg = nlg;
        this.slot = slot;
        this.extra_info = extra_info;
    }

    public String getAction() {
        return action;
    }

    public String getDisplay() {
        return display;
    }

    public String getExecutable() {
        return executable;
    }

    /**
     * Named getExtraInfo although the field is extra_info; returns the live map.
     */
    public Map<String, String> getExtraInfo() {
        return extra_info;
    }

    public Map<String, String> getNlg() {
        return nlg;
    }

    public String getOrder() {
        return order;
    }

    public String getRecommendQuery() {
        return recommendQuery;
    }

    public String getScreenLock() {
        return screenLock;
    }

    public Map<String, String> getSlot() {
        return slot;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public void setExtraInfo(Map<String, String> extra_info) {
        this.extra_info = extra_info;
    }

    public void setNlg(Map<String, String> nlg) {
        this.nlg = nlg;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setRecommendQuery(String recommendQuery) {
        this.recommendQuery = recommendQuery;
    }

    public void setScreenLock(String screenLock) {
        this.screenLock = screenLock;
    }

    public void setSlot(Map<String, String> slot) {
        this.slot = slot;
    }

    /**
     * display is not part of this text, so two items differing only in display print the same.
     */
    @Override
    public String toString() {
        return "SceneItem{" +
            "action='" + action + '\'' +
            ", screenLock='" + screenLock + '\'' +
            ", executable='" + executable + '\'' +
            ", order='" + order + '\'' +
            ", recommendQuery='" + recommendQuery + '\'' +
            ", nlg=" + nlg +
            ", slot=" + slot +
            ", extra_info=" + extra_info +
            '}';
    }
}
