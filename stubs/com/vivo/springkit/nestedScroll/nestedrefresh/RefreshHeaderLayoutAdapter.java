package com.vivo.springkit.nestedScroll.nestedrefresh;

// Stand-in for an outside view library (com.vivo.springkit.nestedScroll.nestedrefresh), which no registry serves: only the members callers use.
public class RefreshHeaderLayoutAdapter {
}
