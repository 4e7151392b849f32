/*
 * Rebinds the list's items when the system corner-rounding (fillet) level changes. The level is
 * read from ThemeIconManager when the list attaches and again on each configuration change, but
 * only when CommonUtils.isFuntouchOs() is true. Only a value that differs from the cached one
 * triggers a full adapter refresh.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.framework.themeicon.ThemeIconManager;

import app.util.CommonUtils;

public class FilletVRecyclerView extends VRecyclerView {

    /**
     * Stays -1 until the first attach on the Funtouch path, so a configuration change before any
     * attach compares against -1.
     */
    private int cachedFilletLevel = -1;

    public FilletVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FilletVRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (CommonUtils.isFuntouchOs()) {
            cachedFilletLevel = ThemeIconManager.getInstance().getSystemFilletLevel();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CommonUtils.isFuntouchOs()) {
            int newFilletLevel = ThemeIconManager.getInstance().getSystemFilletLevel();
            // Comparing with the cached level skips rebinding on configuration changes that leave
            // the fillet level as it was.
            if (cachedFilletLevel != newFilletLevel) {
                RecyclerView.Adapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The new level is cached even when there is no adapter, so the next change
                // compares against this value.
                cachedFilletLevel = newFilletLevel;
            }
        }
    }
}
