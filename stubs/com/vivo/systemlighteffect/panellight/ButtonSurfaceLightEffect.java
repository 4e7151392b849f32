package com.vivo.systemlighteffect.panellight;

// Stand-in for an outside view library (com.vivo.systemlighteffect.panellight), which no registry serves: only the members callers use.
public class ButtonSurfaceLightEffect {
}
