package com.vivo.common.utils;

import android.icu.text.Transliterator;

// Stand-in for the phone maker's pinyin helper (com.vivo.common.utils), which no registry serves: only the members
// callers use. Writes Chinese characters in pinyin through the platform's transliterator.
public class HanziToPinyin {
    private static Transliterator transliterator;

    // The pinyin of the text without tone marks or spaces, e.g. "zhongguo".
    public static String getFullPinyinNoSpace(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
