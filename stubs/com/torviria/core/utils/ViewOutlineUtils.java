package com.torviria.core.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewOutlineUtils {
    public static void setCornerRadius(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
    }
}
