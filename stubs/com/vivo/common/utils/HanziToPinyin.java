package com.vivo.common.utils;

// Stand-in for an outside view library (com.vivo.common.utils), which no registry serves: only the members callers use.
public class HanziToPinyin {

    public static int getFullPinyinNoSpace(String a0) {
        return 0;
    }
}
