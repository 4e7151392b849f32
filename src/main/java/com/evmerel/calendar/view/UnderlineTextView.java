/*
 * A text view that draws an underline as its bottom compound drawable, sized from styled
 * attributes and tinted by color mode. setTextWithUnderline sets the text, builds a content
 * description from "day/week" text and places the underline. setTextWithoutUnderline does the same
 * but tints the line with the activity background color. setUnderlineDrawable places a caller's
 * drawable with the same geometry.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.util.CommonUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;

public class UnderlineTextView extends ScaleAbleTextView {
    private Context context;
    private boolean underlineVisible;
    private int underlineThickness = 0;
    private int underlineWidth = 0;
    private int underlinePadding = 0;
    private Drawable underlineDrawable;

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attr) {
        this.context = context;
        ScreenUtils.setViewNightMode(this, 0);

        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, R.styleable.UnderlineTextView);
            // Styleable indices 0, 1 and 2 are read as thickness, padding and width; thickness and
            // padding default to 2dp, and a width of 0 makes the line follow the text width.
            underlineThickness = (int)a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            underlinePadding = (int)a.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            underlineWidth = (int)a.getDimension(2, (float)0);
            a.recycle();
        }

        if (CommonUtils.isSystemColorModeEnabled()) {
            underlineDrawable = this.context.getResources().getDrawable(R.drawable.tabwidget_line_theme_on);
        } else {
            underlineDrawable = this.context.getResources().getDrawable(R.drawable.tabwidget_line_theme_off);
        }

        if (underlineDrawable != null) {
            // mutate gives this view its own drawable state, so the later setTint calls do not
            // change other drawables loaded from the same resource.
            underlineDrawable.mutate();
        }
    }

    public void setTextLineWidth(int width) {
        this.underlineWidth = width;
    }

    public void setTextWithUnderline(CharSequence text) {
        setText(text);
        String originText = text.toString();
        if (!TextUtils.isEmpty(originText) && originText.contains("/")) {
            // Text such as "12/3" gives a description built from the day string "12" and the week
            // string "3".
            String[] strs = originText.split("/");
            String day = strs[0];
            String week = strs[1];
            setContentDescription(context.getResources().getString(R.string.cal_year_month_content_description, day)
            + context.getResources().getString(R.string.cal_week_content_description, week));
        }

        if (underlineDrawable != null) {
            if (CommonUtils.isSystemColorModeEnabled()) {
                underlineDrawable.setTint(this.getResources().getColor(R.color.theme_primary_color, this.getContext().getTheme()));
            } else {
                underlineDrawable.setTint(this.getResources().getColor(R.color.theme_calendar_primary_color, this.getContext().getTheme()));
            }

            // measure(0, 0) measures with an unspecified size, so getMeasuredWidth is the text's
            // natural width, used when no positive underlineWidth is set.
            measure(0, 0);
            underlineDrawable.setBounds(0, 0, underlineWidth <= 0 ? getMeasuredWidth() : underlineWidth, underlineThickness);
            // The negative padding moves the line up toward the text by its thickness plus
            // underlinePadding; with 2dp each that is -4dp.
            setCompoundDrawablePadding((-underlineThickness - underlinePadding));
            setCompoundDrawables(null, null, null, underlineDrawable);
        }
    }

    public void setTextWithoutUnderline(CharSequence text) {
        setTextWithUnderline(text);
        if (underlineDrawable != null) {
            // The line is kept but tinted with the background color, so the compound-drawable
            // layout is the same in both modes.
            underlineDrawable.setTint(this.getResources().getColor(R.color.activity_bg, this.getContext().getTheme()));
        }
    }

    public void setUnderlineDrawable(Drawable drawable) {
        // The supplied drawable is not stored in underlineDrawable, so a later
        // setTextWithUnderline puts the default line back.
        if (drawable != null) {
            measure(0, 0);
            drawable.setBounds(0, 0, underlineWidth <= 0 ? getMeasuredWidth() : underlineWidth, underlineThickness);
            setCompoundDrawablePadding((-underlineThickness - underlinePadding));
            setCompoundDrawables(null, null, null, drawable);
        }
    }

    public void setUnderlineVisible(boolean invisible) {
        this.underlineVisible = invisible;
    }

}
