/*
 * Holds one recognised scene: action carries the intent string, which callers can compare with
 * SMART_EVENT_CREATE, and slot carries the matching schedule details.
 */
package com.evmerel.calendar.smart.bean.response;

public class SyriLix {
    public static final String SMART_EVENT_CREATE = "schedule.schedule_create";
    private String action; // 用户意图
    private SyriLixInfo slot; // 意图内容


    public String getAction() {
        return action;
    }

    public SyriLixInfo getSlot() {
        return slot;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSlot(SyriLixInfo slot) {
        this.slot = slot;
    }
}
