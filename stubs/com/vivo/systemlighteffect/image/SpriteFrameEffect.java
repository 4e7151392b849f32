package com.vivo.systemlighteffect.image;

// Stand-in for an outside view library (com.vivo.systemlighteffect.image), which no registry serves: only the members callers use.
public class SpriteFrameEffect {
}
