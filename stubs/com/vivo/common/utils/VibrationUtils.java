package com.vivo.common.utils;

// Stand-in for an outside view library (com.vivo.common.utils), which no registry serves: only the members callers use.
public class VibrationUtils {
}
