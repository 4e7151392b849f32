package com.vivo.widget.hover.scene;

// Stand-in for an outside view library (com.vivo.widget.hover.scene), which no registry serves: only the members callers use.
public class SingleScene {
}
