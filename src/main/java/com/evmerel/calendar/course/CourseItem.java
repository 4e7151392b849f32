/*
 * Plain data for one color choice: an index, a color value, a title, and a selected flag that
 * starts false and is toggled by the color adapter.
 */
package com.evmerel.calendar.course;

public class CourseItem {
    private int index;
    private int color;
    private String title;
    private boolean selected = false;

    public int getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
