package com.evmerel.calendar.accessibility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The constellation pager. Its host describes the current page through the pager's content
 * description and announces each new page.
 */
public class ConsInfoViewPager extends ViewPager {

    public ConsInfoViewPager(Context context) {
        super(context);
    }

    public ConsInfoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
