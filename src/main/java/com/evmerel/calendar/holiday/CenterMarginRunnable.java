/*
 * Places the restore card after layout by setting its top margin so its first child sits centred
 * in the screen height, or centred in the space below the blur bar when plain centring would put
 * it under that bar.
 */
package com.evmerel.calendar.holiday;

import android.view.ViewGroup;

import com.evmerel.calendar.util.ScreenUtils;

class CenterMarginRunnable implements Runnable {
    final HolidaySettingFragment fragment;

    CenterMarginRunnable(HolidaySettingFragment holidaySettingFragment) {
        this.fragment = holidaySettingFragment;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.fragment.restoreCard.getLayoutParams();
        int iL = (ScreenUtils.getScreenHeight(this.fragment.hostActivity) - this.fragment.restoreCard.getChildAt(0).getHeight()) / 2;
        if (iL < this.fragment.blurLayout4.getHeight()) {
            // Example: screen 2000, child 600 and bar 800 give 700, which is under 800, so the
            // margin is max(300, 0) + 800 = 1100.
            marginLayoutParams2.topMargin = Math.max((ScreenUtils.getScreenHeight(this.fragment.hostActivity) - this.fragment.blurLayout4.getHeight() - this.fragment.restoreCard.getChildAt(0).getHeight()) / 2, 0) + this.fragment.blurLayout4.getHeight();
        } else {
            marginLayoutParams2.topMargin = iL;
        }
        this.fragment.restoreCard.setLayoutParams(marginLayoutParams2);
    }
}
