package com.vivo.widget.hover.app;

// Stand-in for an outside view library (com.vivo.widget.hover.app), which no registry serves: only the members callers use.
public class HoverFragmentActivity extends androidx.fragment.app.FragmentActivity {
}
