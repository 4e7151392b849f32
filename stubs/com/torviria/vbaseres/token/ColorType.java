package com.torviria.vbaseres.token;

// Stand-in for the outside UI toolkit (com.torviria.vbaseres.token), which no registry serves: only the members callers use.
public class ColorType {

    public static int ICON_G2;

    public static int ICON_G6;

    public static int ICON_G5;
}
