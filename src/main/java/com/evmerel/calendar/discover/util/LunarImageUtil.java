/*
 * Shows characters of a lunar date string as icon images sized to the TextView's text, in one of
 * three color sets. setLunarText first checks a span cache keyed by text, color and size. On a
 * miss it scans the text one character at a time, looks each character up in that color's
 * label-to-drawable map, and attaches a centered image span sized to the text. Each color's map is
 * built lazily, once, under a class lock, using the first context passed in. Both LRU caches hold
 * SoftReferences, so an entry can vanish under memory pressure and every lookup must handle a null
 * referent.
 */
package com.evmerel.calendar.discover.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.LruCache;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.discover.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import cards.CenteredImageSpan;

/**
 * 农历插图生成工具类
 */
public abstract class LunarImageUtil {
    // 农历字符到图标资源的映射
    private static volatile Map blackLabelIcons;
    /**
     * The maps are volatile so that the double-checked locking in getIconMap lets a thread that
     * sees a non-null map also see its filled contents.
     */
    private static volatile Map redLabelIcons;
    private static volatile Map whiteLabelIcons;

    public enum LunarColor {
        BLACK,
        RED,
        WHITE
    }

    /**
     * Both caches count entries, not bytes, since sizeOf is not overridden: they hold up to 20
     * spans and 30 drawables and drop the least recently used first.
     */
    private static final LruCache spanCacheHolder = new LruCache(20);
    private static final LruCache drawableCacheHolder = new LruCache(30);

    /**
     * Keys are localized label strings resolved with the context given on first use, and values
     * are drawable ids. setLunarText looks up one character at a time, so only labels exactly one
     * char long can ever match.
     */
    private static Map buildBlackIconMap(Context context) {
        Map iconMap = new HashMap();
        // 数字图标
        iconMap.put(context.getString(R.string.lunar_label_1), R.drawable.icon_lunar_1);
        iconMap.put(context.getString(R.string.lunar_label_2), R.drawable.icon_lunar_2);
        iconMap.put(context.getString(R.string.lunar_label_3), R.drawable.icon_lunar_3);
        iconMap.put(context.getString(R.string.lunar_label_4), R.drawable.icon_lunar_4);
        iconMap.put(context.getString(R.string.lunar_label_5), R.drawable.icon_lunar_5);
        iconMap.put(context.getString(R.string.lunar_label_6), R.drawable.icon_lunar_6);
        iconMap.put(context.getString(R.string.lunar_label_7), R.drawable.icon_lunar_7);
        iconMap.put(context.getString(R.string.lunar_label_8), R.drawable.icon_lunar_8);
        iconMap.put(context.getString(R.string.lunar_label_9), R.drawable.icon_lunar_9);
        iconMap.put(context.getString(R.string.lunar_label_10), R.drawable.icon_lunar_10);
        // 功能字图标
        iconMap.put(context.getString(R.string.lunar_label_li), R.drawable.icon_lunar_li);
        iconMap.put(context.getString(R.string.lunar_label_month), R.drawable.icon_lunar_month);
        iconMap.put(context.getString(R.string.lunar_label_la), R.drawable.icon_lunar_la);
        iconMap.put(context.getString(R.string.lunar_label_zheng), R.drawable.icon_lunar_zheng);
        iconMap.put(context.getString(R.string.lunar_label_chu), R.drawable.icon_lunar_chu);
        iconMap.put(context.getString(R.string.lunar_label_nian), R.drawable.icon_lunar_nian);
        iconMap.put(context.getString(R.string.lunar_label_dong), R.drawable.icon_lunar_dong);
        iconMap.put(context.getString(R.string.lunar_label_nong), R.drawable.icon_lunar_nong);
        return iconMap;
    }

    /**
     * 清理相关缓存
     */
    public static void clearCaches() {
        // The three icon maps are not reset here, so they keep the strings of the context that
        // first built them.
        spanCacheHolder.evictAll();
        drawableCacheHolder.evictAll();
    }

    /**
     * Size is part of the key, so the same text at two text sizes gets two entries; color RED at
     * size 42, for example, gives a key ending in "_RED_42".
     */
    private static String buildSpanCacheKey(String text, LunarColor color, int size) {
        return text + "_" + color.name() + "_" + size;
    }

    private static Drawable getCachedDrawable(Context context, int drawableRes, int size) {
        // Combines the resource id and the pixel size into one long key.
        long cacheKey = ((long) drawableRes << 32) | (size & 0xffffffffL);
        SoftReference ref = (SoftReference) drawableCacheHolder.get(cacheKey);
        // A missing entry and a cleared soft reference are handled alike: the drawable is
        // reloaded, given square bounds of size pixels and cached again. The same Drawable
        // instance is then shared by every span that uses this id and size.
        Drawable drawable = ref != null ? (Drawable) ref.get() : null;
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context,drawableRes);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                drawableCacheHolder.put(cacheKey, new SoftReference(drawable));
            }
        }
        return drawable;
    }

    /**
     * The uncached variant returns a fresh drawable on each call, with the same square bounds.
     */
    private static Drawable loadDrawable(Context context, int drawableRes, int size) {
        Drawable drawable = ContextCompat.getDrawable(context,drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    /**
     * The unsynchronized null test skips the lock once a map exists, and the second test inside
     * the lock stops two threads from both building it. BLACK falls to the default branch.
     */
    private static Map getIconMap(Context context, LunarColor color) {
        switch (color) {
            case RED:
                if (redLabelIcons == null) {
                    synchronized (LunarImageUtil.class) {
                        if (redLabelIcons == null) {
                            redLabelIcons = buildRedIconMap(context);
                        }
                    }
                }
                return redLabelIcons;
            case WHITE:
                if (whiteLabelIcons == null) {
                    synchronized (LunarImageUtil.class) {
                        if (whiteLabelIcons == null) {
                            whiteLabelIcons = buildWhiteIconMap(context);
                        }
                    }
                }
                return whiteLabelIcons;
            default:
                if (blackLabelIcons == null) {
                    synchronized (LunarImageUtil.class) {
                        if (blackLabelIcons == null) {
                            blackLabelIcons = buildBlackIconMap(context);
                        }
                    }
                }
                return blackLabelIcons;
        }
    }

    private static Map buildRedIconMap(Context context) {
        Map iconMap = new HashMap();
        // 数字图标
        iconMap.put(context.getString(R.string.lunar_label_1), R.drawable.icon_lunar_red_1);
        iconMap.put(context.getString(R.string.lunar_label_2), R.drawable.icon_lunar_red_2);
        iconMap.put(context.getString(R.string.lunar_label_3), R.drawable.icon_lunar_red_3);
        iconMap.put(context.getString(R.string.lunar_label_4), R.drawable.icon_lunar_red_4);
        iconMap.put(context.getString(R.string.lunar_label_5), R.drawable.icon_lunar_red_5);
        iconMap.put(context.getString(R.string.lunar_label_6), R.drawable.icon_lunar_red_6);
        iconMap.put(context.getString(R.string.lunar_label_7), R.drawable.icon_lunar_red_7);
        iconMap.put(context.getString(R.string.lunar_label_8), R.drawable.icon_lunar_red_8);
        iconMap.put(context.getString(R.string.lunar_label_9), R.drawable.icon_lunar_red_9);
        iconMap.put(context.getString(R.string.lunar_label_10), R.drawable.icon_lunar_red_10);
        // 功能字图标
        iconMap.put(context.getString(R.string.lunar_label_li), R.drawable.icon_lunar_red_li);
        iconMap.put(context.getString(R.string.lunar_label_month), R.drawable.icon_lunar_red_month);
        iconMap.put(context.getString(R.string.lunar_label_la), R.drawable.icon_lunar_red_la);
        iconMap.put(context.getString(R.string.lunar_label_zheng), R.drawable.icon_lunar_red_zheng);
        iconMap.put(context.getString(R.string.lunar_label_chu), R.drawable.icon_lunar_red_chu);
        iconMap.put(context.getString(R.string.lunar_label_nian), R.drawable.icon_lunar_red_nian);
        iconMap.put(context.getString(R.string.lunar_label_dong), R.drawable.icon_lunar_red_dong);
        iconMap.put(context.getString(R.string.lunar_label_nong), R.drawable.icon_lunar_red_nong);
        return iconMap;
    }


    /**
     * 设置农历事件文字（可使用缓存）
     *
     * @param context  上下文
     * @param text     农历文字
     * @param textView 需要展示农历事件文字的TextView
     * @param color    农历插图颜色（黑色、红色或白色）
     * @param useCache 是否使用缓存
     */
    public static void setLunarText(Context context, String text, TextView textView, LunarColor color, boolean useCache) {
        // A null text view or a null or empty text leaves the view untouched.
        if (textView == null || text == null || text.isEmpty()) return;
        // getTextSize is in pixels, and each icon is drawn as a size-by-size square.
        int size = (int) textView.getTextSize(); // 单位为像素
        // 1. 检查缓存中是否已存在结果
        String cacheKey = buildSpanCacheKey(text, color, size);
        SoftReference ref = (SoftReference) spanCacheHolder.get(cacheKey);
        SpannableString spannableString = ref != null ? (SpannableString) ref.get() : null;
        // The cache is read even when useCache is false, but a hit is then ignored and the span is
        // rebuilt.
        if (spannableString != null && useCache) {
            textView.setText(spannableString);
            return;
        }
        // 2. 缓存未命中或不使用缓存时重新构建
        Map iconMap = getIconMap(context, color);
        spannableString = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            // Characters with no entry in the map stay as plain text, and each matched character
            // gets its own span over [i, i+1). For example, a three-character text whose first and
            // last characters are labels gets spans at 0–1 and 2–3, with the middle character left
            // as text.
            String key = String.valueOf(text.charAt(i));
            if (iconMap.containsKey(key)) {
                int iconId = (Integer) iconMap.get(key);
                Drawable drawable;
                if (useCache) {
                    drawable = getCachedDrawable(context, iconId, size);
                } else {
                    drawable = loadDrawable(context, iconId, size);
                }
                // A drawable that fails to load leaves that character as text instead of aborting
                // the loop.
                if (drawable != null) {
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    spannableString.setSpan(imageSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // 3. 将构建好的 SpannableString 存入缓存
        spanCacheHolder.put(cacheKey, new SoftReference(spannableString));
        textView.setText(spannableString);
    }

    /**
     * Uses the same label keys as the black and red maps, pointing at the white drawable set.
     */
    private static Map buildWhiteIconMap(Context context) {
        Map iconMap = new HashMap();
        // 数字图标
        iconMap.put(context.getString(R.string.lunar_label_1), R.drawable.icon_lunar_white_1);
        iconMap.put(context.getString(R.string.lunar_label_2), R.drawable.icon_lunar_white_2);
        iconMap.put(context.getString(R.string.lunar_label_3), R.drawable.icon_lunar_white_3);
        iconMap.put(context.getString(R.string.lunar_label_4), R.drawable.icon_lunar_white_4);
        iconMap.put(context.getString(R.string.lunar_label_5), R.drawable.icon_lunar_white_5);
        iconMap.put(context.getString(R.string.lunar_label_6), R.drawable.icon_lunar_white_6);
        iconMap.put(context.getString(R.string.lunar_label_7), R.drawable.icon_lunar_white_7);
        iconMap.put(context.getString(R.string.lunar_label_8), R.drawable.icon_lunar_white_8);
        iconMap.put(context.getString(R.string.lunar_label_9), R.drawable.icon_lunar_white_9);
        iconMap.put(context.getString(R.string.lunar_label_10), R.drawable.icon_lunar_white_10);
        // 功能字图标
        iconMap.put(context.getString(R.string.lunar_label_li), R.drawable.icon_lunar_white_li);
        iconMap.put(context.getString(R.string.lunar_label_month), R.drawable.icon_lunar_white_month);
        iconMap.put(context.getString(R.string.lunar_label_la), R.drawable.icon_lunar_white_la);
        iconMap.put(context.getString(R.string.lunar_label_zheng), R.drawable.icon_lunar_white_zheng);
        iconMap.put(context.getString(R.string.lunar_label_chu), R.drawable.icon_lunar_white_chu);
        iconMap.put(context.getString(R.string.lunar_label_nian), R.drawable.icon_lunar_white_nian);
        iconMap.put(context.getString(R.string.lunar_label_dong), R.drawable.icon_lunar_white_dong);
        iconMap.put(context.getString(R.string.lunar_label_nong), R.drawable.icon_lunar_white_nong);
        return iconMap;
    }
}
