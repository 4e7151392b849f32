/*
 * Holds one scene entry as plain fields with getters and setters and no logic of its own. Strings
 * are stored as given. The three maps are kept by reference, so a getter returns the very map the
 * caller supplied, and a change made through either reference shows in both.
 */
package com.vivo.aisdk.net.payload.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 能力
 * </p>
 */
public class SceneItem {
    private String action;
    private String screenLock;
    private String executable;
    private String order;
    private String recommendQuery;
    private String display;
    /**
     * The maps start empty, but passing null to a constructor or setter replaces a map with null,
     * and the matching getter then returns null.
     */
    private Map<String, String> nlg = new HashMap<>();
    private Map<String, String> slot = new HashMap<>();
    private Map<String, String> extra_info = new HashMap<>();

    /**
     * Leaves display null and keeps the empty map from extra_info's initializer. The parameter
     * order puts executable before screenLock, which is the reverse of the field order, so
     * arguments must follow the signature.
     */
    public SceneItem(String action, String executable, String screenLock, String order,
                     String recommendQuery, Map<String, String> nlg, Map<String, String> slot) {
        this.action = action;
        this.screenLock = screenLock;
        this.executable = executable;
        this.order = order;
        this.recommendQuery = recommendQuery;
        this.nlg = nlg;
        this.slot = slot;
    }

    /**
     * Sets every field. A null extraInfo replaces the default empty map, so getExtraInfo then
     * returns null.
     */
    public SceneItem(String action, String executable, String screenLock, String order,
                     String recommendQuery, String display, Map<String, String> nlg,
                     Map<String, String> slot, Map<String, String> extraInfo) {
        this.action = action;
        this.screenLock = screenLock;
        this.executable = executable;
        this.order = order;
        this.recommendQuery = recommendQuery;
        this.display = display;
        this.nlg = nlg;
        this.slot = slot;
        this.extra_info = extraInfo;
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

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extra_info = extraInfo;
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
     * display is left out of the text, so two items that differ only in display print the same.
     */
    @Override
    public String toString() {
        return "SceneItem{"
                + "action='" + action + '\''
                + ", screenLock='" + screenLock + '\''
                + ", executable='" + executable + '\''
                + ", order='" + order + '\''
                + ", recommendQuery='" + recommendQuery + '\''
                + ", nlg=" + nlg + ", slot="
                + slot + ", extra_info=" + extra_info + '}';
    }
}
