/*
 * Holds one scene of an NLU directive: the string fields action, screenLock, executable, order,
 * recommendQuery and display, plus three string maps for nlg, slot and extra_info. Two
 * constructors fill it in. Afterwards only display, order and recommendQuery can be changed. The
 * getters return the stored maps themselves, so callers that change them change this item.
 */
package com.vivo.voiceassistant.broker.vrct.message.nlu;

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
     * Field initializers run before either constructor body, so these empty maps last only where a
     * constructor leaves the field unassigned; passing null stores null.
     */
    private Map<String, String> nlg = new HashMap<>();
    private Map<String, String> slot = new HashMap<>();
    private Map<String,String> extra_info=new HashMap<>();

    /**
     * This shorter form leaves display null and keeps extra_info as the empty map from its
     * initializer, so getExtraInfo returns a non-null map for items built this way.
     */
    public SceneItem(String action, String screenLock, String executable, String order, String recommendQuery, Map<String, String> nlg, Map<String, String> slot) {
        this.action = action;
        this.screenLock = screenLock;
        this.executable = executable;
        this.order = order;
        this.recommendQuery = recommendQuery;
        this.nlg = nlg;
        this.slot = slot;
    }

    /**
     * Assigns every field, so a null extra_info argument makes getExtraInfo return null.
     */
    public SceneItem(String action, String screenLock, String executable, String order, String recommendQuery, String display, Map<String, String> nlg, Map<String, String> slot, Map<String, String> extra_info) {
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

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setRecommendQuery(String recommendQuery) {
        this.recommendQuery = recommendQuery;
    }

    /**
     * extra_info is not included in this text.
     */
    @Override
    public String toString() {
        return "SceneItem{" +
                "action='" + action + '\'' +
                ", screenLock='" + screenLock + '\'' +
                ", executable='" + executable + '\'' +
                ", order='" + order + '\'' +
                ", recommendQuery='" + recommendQuery + '\'' +
                ", display='" + display + '\'' +
                ", nlg=" + nlg +
                ", slot=" + slot +
                '}';
    }
}
