/*
 * Maps day numbers to groups of festivals on that day and records whether any added group holds
 * more than one festival. Each FestivalGroup snapshots its list size when it is built, while
 * isEmpty and the name lookups read the live list.
 */
package com.evmerel.calendar.calendars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class FestivalIndex {
    private final HashMap festivalsByDay = new HashMap();
    private boolean hasMultiDayEntries = false;

    public FestivalGroup getFestivalGroup(int day) {
        // Returns null for a day with no group; the int key is boxed to Integer, matching the keys
        // addGroup stores.
        return (FestivalGroup) this.festivalsByDay.get(day);
    }

    void addGroup(int day, FestivalGroup group) {
        this.festivalsByDay.put(day, group);
        // addGroup only raises the flag; replacing a day's group with a smaller one does not clear
        // it.
        if (group.getSize() > 1) {
            this.setHasMultiDayEntries(true);
        }

    }

    public void setHasMultiDayEntries(boolean hasMultiDayEntries) {
        this.hasMultiDayEntries = hasMultiDayEntries;
    }

    public static class FestivalGroup {
        private final ArrayList<Festival> festivals;
        private final int size;
        private int index = 0;

        FestivalGroup(ArrayList<Festival> festivals) {
            this.festivals = festivals;
            this.size = festivals.size();
        }

        public List getDisplayNames() {
            // Returns null rather than an empty list when the group has no festivals.
            return this.festivals != null && !this.isEmpty() ? (List) this.festivals.stream().map(Festival::getDisplayName).collect(Collectors.toList()) : null;
        }

        public String getFirstDisplayName() {
            return this.festivals != null && !this.isEmpty() ? this.festivals.get(0).getDisplayName() : null;
        }

        public int getSize() {
            return this.size;
        }

        public boolean isEmpty() {
            return this.festivals.size() == 0;
        }
    }
}
