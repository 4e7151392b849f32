package com.vivo.common.animation;

// Stand-in for an outside view library (com.vivo.common.animation), which no registry serves: only the members callers use.
public class IListEditControl {
}
