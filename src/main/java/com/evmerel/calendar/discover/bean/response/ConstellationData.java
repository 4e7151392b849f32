/*
 * Carries one constellation forecast with all text fields kept as received. selCons is the only
 * field with a setter, so it can be set after deserialization to record which constellation was
 * asked for.
 */
package com.evmerel.calendar.discover.bean.response;

/**
 * One constellation forecast (today, tomorrow, week, month or year) as the server sends it; selCons is the index of the constellation it was asked for.
 */
public class ConstellationData {
    private String name;
    private String date;
    private String datetime;
    private String summary;
    private String all;
    private String work;
    private String love;
    private String health;
    private String money;
    private String finance;
    private String qfriend;
    private String color;
    private String number;
    private String mima;
    /**
     * As an int, selCons reads 0 when neither the response nor setSelCons supplies it.
     */
    private int selCons;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getSummary() {
        return summary;
    }

    public String getAll() {
        return all;
    }

    public String getWork() {
        return work;
    }

    public String getLove() {
        return love;
    }

    public String getHealth() {
        return health;
    }

    public String getMoney() {
        return money;
    }

    public String getFinance() {
        return finance;
    }

    public String getQfriend() {
        return qfriend;
    }

    public String getColor() {
        return color;
    }

    public String getNumber() {
        return number;
    }

    public String getMima() {
        return mima;
    }

    public int getSelCons() {
        return selCons;
    }

    /**
     * This is the only mutator here; every other field is fixed once filled.
     */
    public void setSelCons(int selCons) {
        this.selCons = selCons;
    }
}
