package com.vivo.systemlighteffect.image;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class SpriteFrameEffect extends BaseSurfaceLightEffect {
    public SpriteFrameEffect(Context context) {
        super(context);
    }
}
