package com.torviria.vbaseres.token;

// Stand-in for the outside UI toolkit's icon symbol tokens (com.torviria.vbaseres.token), which no registry serves:
// only the members callers use.
public enum SymbolType {
    VBANNERTIP_CLOSE,
    VBANNERTIP_ARROW,
    VTOOLBAR_ICON_SLIDE,
    VTOOLBAR_EMPHASIZE_ICON,
    VSEARCHVIEW_ICON
}
