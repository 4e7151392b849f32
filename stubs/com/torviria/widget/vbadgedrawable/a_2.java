package com.torviria.widget.vbadgedrawable;

// Stand-in for the outside UI toolkit (com.torviria.widget.vbadgedrawable), which no registry serves: only the members callers use.
public class a_2 {
}
