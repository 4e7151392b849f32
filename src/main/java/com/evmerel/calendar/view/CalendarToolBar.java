/*
 * Toolbar subclass whose constructor switches on three base-class options: custom background blur
 * and two ways of fitting to the system bar height.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.toolbar.VToolbar;

public class CalendarToolBar extends VToolbar {
    public CalendarToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setSuportCustomBackgroundBlur(true);
        setVToolbarFitSystemBarHeight(true);
        setFitSystemHeightByWindowInsets(true);
    }
}
