/*
 * Exposes a static offsetDescendantRect that passes the parent, child and rect straight to
 * ViewCompatUtils.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.ViewCompatUtils;

public abstract class ViewGroupUtils {

    public static void offsetDescendantRect(ViewGroup parent, View child, Rect rect) {
        ViewCompatUtils.offsetDescendantRect(parent, child, rect);
    }
}
