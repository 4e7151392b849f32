package com.vivo.systemlighteffect.edgelight;

// Stand-in for an outside view library (com.vivo.systemlighteffect.edgelight), which no registry serves: only the members callers use.
public class TrailFlowInnerGlowEffect {
}
