/*
 * Carries one calendar's display and account data and orders calendars by a rank taken from
 * status. Entries with status 1 rank by their own orderPosition. Others rank 10 if their account
 * type is LOCAL and 11 otherwise. So pinned calendars with positions below 10 come first, then
 * local calendars, then other accounts.
 */
package com.evmerel.calendar.event;

public class SortCalendarModel implements Comparable {
    private long calendarId;
    private int color;
    private int displayColor;
    private String accountType;
    private String accountName;
    private String displayName;
    private int orderPosition;

    private boolean visible;
    private int sortOrder;

    private int status = 0;
    /**
     * Used as the owner until setOwnerAccount replaces it.
     */
    private String ownerAccount = "Local account";


    /**
     * Returns the rank difference, negative when this entry sorts first. Example: status 1 with
     * orderPosition 3 against a status 0 LOCAL entry gives 3 - 10 = -7. Two non-local status 0
     * entries give 11 - 11 = 0.
     */
    public int compareRank(SortCalendarModel sortCalendarModel) {
        int sortRank = getSortRank();
        int otherRank = sortCalendarModel.getSortRank();
        return sortRank - otherRank;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * The unchecked cast means comparing with any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {

        return compareRank((SortCalendarModel) o);
    }

    public long getCalendarId() {
        return calendarId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getColor() {
        return color;
    }

    public int getDisplayColor() {
        return displayColor;
    }

    /**
     * Never returns null; a missing name comes back as an empty string.
     */
    public String getDisplayName() {
        return this.displayName == null ? "" : this.displayName;
    }

    /**
     * status starts at 0, so an entry ranks 10 or 11 until setStatus(1) makes orderPosition count.
     * A null accountType ranks 11.
     */
    public int getSortRank() {
        return status == 1 ? orderPosition : ("LOCAL".equals(accountType) ? 10 : 11);
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public int getStatus() {
        return status;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayColor(int displayColor) {
        this.displayColor = displayColor;
    }

    @Override
    public String toString() {
        return "SortCalendarModel{" +
                "calendarId=" + calendarId +
                ", color=" + color +
                ", displayColor=" + displayColor +
                ", accountType='" + accountType + '\'' +
                ", accountName='" + accountName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", orderPosition=" + orderPosition +
                ", status=" + status +
                ", ownerAccount='" + ownerAccount + '\'' +
                '}';
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOrderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
