package com.vivo.widget.hover.core;

import android.content.Context;

import com.vivo.widget.hover.base.HoverEventHelper;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// The hover helper that draws one shadow per hovered target.
public class MultiShadowHelper extends HoverEventHelper {
    public MultiShadowHelper(Context context) {
        super(context);
    }
}
