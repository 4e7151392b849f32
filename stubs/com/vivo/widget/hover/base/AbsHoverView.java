package com.vivo.widget.hover.base;

import android.content.Context;
import android.view.View;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// The shadow that follows the pointer.
public class AbsHoverView extends View {
    public AbsHoverView(Context context) {
        super(context);
    }
}
