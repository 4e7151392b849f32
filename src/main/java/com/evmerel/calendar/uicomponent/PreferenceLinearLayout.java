/*
 * A VListContent row set up from PreferenceRelativeLayout attributes: an optional title, and a
 * divider flag that defaults to whether card style is on. It starts with widget type 2, which
 * setArrowAndEnable and setArrowView also use for the arrow case, and type 1 otherwise. The other
 * methods are thin wrappers that set title, summary, subtitle, divider and content description.
 */
package com.evmerel.calendar.uicomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.torviria.widget.listitem.VListContent;

import app.util.CommonUtils;

public class PreferenceLinearLayout extends VListContent {
    public PreferenceLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public PreferenceLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceRelativeLayout);
        String title = typedArray.getString(0);
        // When the attribute is absent, the divider follows whether card style is enabled.
        boolean showDiv = typedArray.getBoolean(1, CommonUtils.isCardStyleEnabled());
        typedArray.recycle();

        applyAttributes(title, showDiv);
    }

    private void applyAttributes(String title, boolean showDiv) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        setDividerVisible(showDiv);
        // Starts in the same widget type as setArrowView(true).
        setWidgetType(2);
        // The row follows the locale's direction.
        setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    }

    public CharSequence getSummary() {
        return super.getSummaryView().getText();
    }

    @Override
    public TextView getSummaryView() {
        return super.getSummaryView();
    }


    /**
     * Unlike setArrowView, turning the arrow off here also disables the row.
     */
    public void setArrowAndEnable(boolean isArrowEnabled) {
        int widgetType = isArrowEnabled ? 2 : 1;

        setWidgetType(widgetType);
        setEnabled(isArrowEnabled);
    }

    public void setArrowView(boolean isArrowEnabled) {
        int type = isArrowEnabled ? 2 : 1;
        setWidgetType(type);
    }


    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }


    public void setContainerText(String text) {
        setContentDescription(text);
    }

    public void setDividerVisible(boolean isVisible) {
        // The second argument to showDivider is always true here.
        showDivider(isVisible, true);
    }

    public void setLabel(String title) {
        setTitle(title);
    }

    public void setSummary(String value) {
        super.setSummary(value);
    }

    /**
     * A null or empty value hides the subtitle but leaves its previous text in place.
     */
    public void setSummaryEx(String value) {
        if (!TextUtils.isEmpty(value)) {
            setSubtitle(value);
            getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            getSubtitleView().setVisibility(GONE);
        }
    }

    public void setSummaryView(boolean isVisible) {
        getSummaryView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
