package com.torviria.resmap.bridge;

// Stand-in for the outside UI toolkit (com.torviria.resmap.bridge), which no registry serves: only the members callers use.
public class ContextBridge {
}
