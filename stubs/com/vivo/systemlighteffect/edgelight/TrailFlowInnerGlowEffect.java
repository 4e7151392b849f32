package com.vivo.systemlighteffect.edgelight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseInnerLightEffect;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class TrailFlowInnerGlowEffect extends BaseInnerLightEffect {
    public TrailFlowInnerGlowEffect(Context context) {
        super(context);
    }
}
