package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.Scene;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// The scene of one target.
public class SingleScene extends Scene {
}
