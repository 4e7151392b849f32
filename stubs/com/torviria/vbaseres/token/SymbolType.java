package com.torviria.vbaseres.token;

// Stand-in for the outside UI toolkit (com.torviria.vbaseres.token), which no registry serves: only the members callers use.
public class SymbolType {

    public static int VBANNERTIP_CLOSE;

    public static int VTOOLBAR_ICON_SLIDE;

    public static int VSEARCHVIEW_ICON;

    public static int VTOOLBAR_EMPHASIZE_ICON;

    public static int VBANNERTIP_ARROW;
}
