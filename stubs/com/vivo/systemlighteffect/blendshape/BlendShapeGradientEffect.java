package com.vivo.systemlighteffect.blendshape;

// Stand-in for an outside view library (com.vivo.systemlighteffect.blendshape), which no registry serves: only the members callers use.
public class BlendShapeGradientEffect {
}
