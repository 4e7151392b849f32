package com.vivo.widget.hover.base;

import android.content.Context;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// Turns pointer hover events into the hover shadow's moves.
public class HoverEventHelper {
    protected final Context context;

    public HoverEventHelper(Context context) {
        this.context = context;
    }
}
