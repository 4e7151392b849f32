/*
 * Groups agenda items by app: an app name, a package name, an icon and a total, plus nested
 * DisturbAgendaItemBean rows that hold an event id, start and end times, and display texts.
 */
package com.evmerel.calendar.disturb.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public class DisturbAgendaListBean  implements Serializable {
    public String appName;
    public String pkgName;
    public int totalCount;
    public Drawable icon;
    public List<DisturbAgendaItemBean> agendaItemBeanList;

    /**
     * One agenda row. DisturbAgendaAdapter reads count, title, repeat and time for display, and
     * eventId, start and end to open the detail page.
     */
    public static class DisturbAgendaItemBean implements Serializable {

        public long eventId;
        public long start;
        public long end;
        public int count;
        public String title;
        public String repeat;
        public String time;
        public String pkgName;
        public int queryToken;
    }
}
