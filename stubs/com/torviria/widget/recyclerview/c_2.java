package com.torviria.widget.recyclerview;

// Stand-in for the outside UI toolkit (com.torviria.widget.recyclerview), which no registry serves: only the members callers use.
public class c_2 {
}
