package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class GlobalSurfaceMaskLightEffect extends BaseSurfaceLightEffect {
    public GlobalSurfaceMaskLightEffect(Context context) {
        super(context);
    }
}
