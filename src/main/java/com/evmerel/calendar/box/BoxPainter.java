/*
 * Base for painters that draw one calendar day cell at a row and column, holding the cell's
 * environment, day data and accessibility details. Subclasses supply updateLayout, updateDrawing
 * and draw. copyFrom runs the first two after taking over another painter's cell, and
 * setEnvironment reruns only updateDrawing. The CellDetails built in the constructor is what
 * getInfo hands to the accessibility layer, and setState sets the id it reports.
 */
package com.evmerel.calendar.box;

import android.text.TextPaint;

import calendar.cell.CellDetails;
import app.util.CalLog;
import drawing.DrawCanvas;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.course.CourseEvent;
import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.EventLayoutItem;

public abstract class BoxPainter implements AccessibilityView.AccessibilityItem, Cloneable {
    private boolean visible = true;
    private boolean selected;
    private int row;
    private int column;
    private BoxExternalEnvironment environment;
    private BoxData boxData;
    protected TextPaint textPaint = new TextPaint();
    private CellDetails lunarHelper;

    private CrossHourEvent weekLayout;
    private EventLayoutItem weekView;
    private CourseEvent courseInfo;
    protected OnRefreshListener refreshListener;
    private int state = 0;


    public BoxPainter() {
    }

    /**
     * Without an environment or style, the cell details get a null context. The index counts cells
     * row by row in a seven-column grid, so row 2, column 3 gives 17, while positionY receives the
     * column and positionX the row.
     */
    public BoxPainter(int row, int column, BoxExternalEnvironment externalEnvironment, BoxData dayData) {
        this.row = row;
        this.column = column;
        environment = externalEnvironment;
        boxData = dayData;
        if (externalEnvironment == null || externalEnvironment.dimens == null) {
            lunarHelper = new CellDetails(null);
        } else {
            lunarHelper = new CellDetails(externalEnvironment.dimens.getContext());
        }
        lunarHelper.setIndex(row * 7 + column);
        lunarHelper.setPositionY(column);
        lunarHelper.setPositionX(row);
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFlags(boolean visible, boolean selected) {
        this.visible = visible;
        this.selected = selected;
    }

    abstract void updateLayout();

    abstract void updateDrawing();

    public abstract void draw(DrawCanvas canvas);

    /**
     * Hook invoked after the alpha has been taken over from another environment.
     */
    void onPrepare() {
    }

    public int getColumn() {
        return column;
    }

    /**
     * Copies the painter shallowly, then gives the copy its own environment clone so alpha and
     * layout changes on the copy leave the original alone; boxData, the cell details and textPaint
     * stay shared.
     */
    @Override
    public Object clone() {
        BoxPainter cloned = null;
        try {
            cloned = (BoxPainter) super.clone();
            cloned.environment = (BoxExternalEnvironment) environment.clone();
        } catch (CloneNotSupportedException e) {
            CalLog.error("BoxPainter", "clone error: " + e.getMessage());
        }
        return cloned;
    }

    public EventLayoutItem getWeekView() {
        return weekView;
    }

    public CrossHourEvent getWeekLayout() {
        return weekLayout;
    }

    /**
     * Reports the value last passed to setState, 0 by default.
     */
    @Override
    public int getId() {
        return state;
    }


    @Override
    public CellDetails getInfo() {
        return lunarHelper;
    }

    public BoxData getDayData() {
        return boxData;
    }

    public BoxExternalEnvironment getEnvironment() {
        return environment;
    }

    public CourseEvent getCourseInfo() {
        return courseInfo;
    }

    public int getRow() {
        return row;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Takes over the other painter's references rather than copies, so both share one environment,
     * then rebuilds layout and drawing. visible, selected and state are not copied, and a null
     * argument does nothing.
     */
    public void copyFrom(BoxPainter from) {
        if (from != null) {
            row = from.getRow();
            column = from.getColumn();
            environment = from.getEnvironment();
            boxData = from.getDayData();
            lunarHelper = from.getInfo();

            updateLayout();
            updateDrawing();
        }
    }

    public void setWeekView(EventLayoutItem weekView) {
        this.weekView = weekView;
    }

    public void setWeekLayout(CrossHourEvent weekLayout) {
        this.weekLayout = weekLayout;
    }

    public void setEnvironment(BoxExternalEnvironment environment) {
        this.environment = environment;
        updateDrawing();
    }

    /**
     * Only the overall alpha is taken over before the onPrepare hook runs; the other environment's
     * remaining fields are ignored.
     */
    public void applyAlpha(BoxExternalEnvironment other) {
        environment.alpha = other.alpha;
        onPrepare();
    }

    public void setCourseInfo(CourseEvent courseInfo) {
        this.courseInfo = courseInfo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
