package com.vivo.widget.hover.core;

// Stand-in for an outside view library (com.vivo.widget.hover.core), which no registry serves: only the members callers use.
public class MultiShadowHelper {
}
