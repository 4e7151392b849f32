package com.torviria.widget.scrollbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.scrollbar), which no registry serves: only the members callers use.
public class g_2 {
}
