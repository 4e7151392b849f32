/*
 * Supplies the calendar app's launcher icon as a bitmap by reflecting into a system icon redraw
 * manager. The manager and its icon method are looked up once in the private constructor, and only
 * when the ROM version is 15 or above. The loaders then invoke that method either with the themed
 * flag or without it. Before caching, each result has its transparent border cropped. Two maps
 * keyed by the current day of month each keep at most one bitmap, so a cached icon is reused until
 * the day changes. Access goes through the lazily created singleton from getInstance.
 */
package app.util;

import util.LogUtils2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.torviria.core.utils.RomVersionHelper;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.HashMap;

public final class CalendarIconCache {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object.
     */
    private static volatile CalendarIconCache instance;
    private Context context;
    private Method getDefaultIconMethod;
    private Method getInstanceMethod;
    public String enabledFlag = "true";
    private Object iconRedrawManager;
    /**
     * Each map is keyed by day of month and is cleared before every put, so it holds at most one
     * bitmap. Because the key is only the day, an entry stored on the 15th of one month also
     * matches the 15th of another.
     */
    private HashMap plainIconCache;
    private HashMap themeIconCache;

    /**
     * Keeps the application context. When reflection fails, the exception is only logged and
     * getDefaultIconMethod stays null, which makes both loaders return null.
     */
    private CalendarIconCache(Context context) {
        super();
        this.context = context.getApplicationContext();
        this.plainIconCache = new HashMap();
        this.themeIconCache = new HashMap();
        if (this.isSupported()) {
            try {
                // The icon redraw manager is a system class, reached through reflection.
                Class<?> iconRedrawClass = Class.forName("com.vivo.content.IconRedrawManger");
                if (this.getInstanceMethod == null) {
                    this.getInstanceMethod = iconRedrawClass.getMethod("getInstance", Context.class);
                    this.getInstanceMethod.setAccessible(true);
                }

                // The receiver is null because getInstance is invoked as a static method; the
                // result is the receiver for every later getDefaultVivoThemeIcon call.
                this.iconRedrawManager = this.getInstanceMethod.invoke(null, context);
                this.getDefaultIconMethod = iconRedrawClass.getDeclaredMethod("getDefaultVivoThemeIcon", Context.class,
                        String.class, String.class, Boolean.TYPE);
            } catch (Exception e) {
                LogUtils2.error("DynamicBitmapUitls", "DynamicBitmapUitls error = " + e.getMessage());
            }
        }
    }

    // Trims the transparent margin: the first row holding a pixel with alpha above 50 sets the inset for all sides.
    private Bitmap cropPadding(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean searching = true;
            int inset = 0;

            // The loop stops at the first pixel over the threshold, and only its row is kept, so
            // that row's index is used as the inset on all four sides.
            for (int row = 0; row < height && searching; ++row) {
                for (int column = 0; column < width && searching; ++column) {
                    if (Color.alpha(pixels[column + row * width]) > 50) {
                        inset = row;
                        searching = false;
                    }
                }
            }

            // For a 100x100 icon whose first visible pixel lies in row 10, this copies the region
            // at (10,10) sized 80x80. With no visible pixel the inset stays 0 and the full bitmap
            // is copied.
            Bitmap cropped = Bitmap.createBitmap(bitmap, inset, inset, width - inset * 2, height - inset * 2);
            // The source bitmap is recycled, so callers must not use the bitmap they passed in
            // after this returns.
            bitmap.recycle();
            return cropped;
        }

        return null;
    }

    // Same as cropPadding, but only pixels with alpha above 100 count as content.
    private Bitmap cropPaddingStrict(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean searching = true;
            int inset = 0;

            for (int row = 0; row < height && searching; ++row) {
                for (int column = 0; column < width && searching; ++column) {
                    if (Color.alpha(pixels[column + row * width]) > 100) {
                        inset = row;
                        searching = false;
                    }
                }
            }

            // A higher threshold means faint edge pixels are skipped, so the inset can come out
            // larger than cropPadding would give for the same image.
            Bitmap cropped = Bitmap.createBitmap(bitmap, inset, inset, width - inset * 2, height - inset * 2);
            bitmap.recycle();
            return cropped;
        }

        return null;
    }

    /**
     * Returns null when the ROM is unsupported, when reflection setup failed, or when the call
     * returns something other than a Bitmap.
     */
    private Bitmap loadThemeIcon(String packageName) {
        if (!this.isSupported()) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            Method method = this.getDefaultIconMethod;
            if (method == null) {
                return null;
            }

            // The last argument TRUE requests the themed icon; loadPlainIcon passes FALSE to the
            // same method.
            Object result = method.invoke(this.iconRedrawManager, this.context, packageName, null,
                    Boolean.TRUE);
            if (result instanceof Bitmap) {
                bitmap = (Bitmap) result;
            }
        } catch (Exception e) {
            LogUtils2.error("DynamicBitmapUitls", "getPackageIcon error = " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static CalendarIconCache getInstance(Context context) {
        if (CalendarIconCache.instance == null) {
            synchronized (CalendarIconCache.class) {
                if (CalendarIconCache.instance == null) {
                    CalendarIconCache.instance = new CalendarIconCache(context);
                }
            }
        }

        return CalendarIconCache.instance;
    }

    private Bitmap loadPlainIcon(String packageName) {
        if (!this.isSupported()) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            Method method = this.getDefaultIconMethod;
            if (method == null) {
                return null;
            }

            Object result = method.invoke(this.iconRedrawManager, this.context, packageName, null,
                    Boolean.FALSE);
            if (result instanceof Bitmap) {
                bitmap = (Bitmap) result;
            }
        } catch (Exception e) {
            LogUtils2.error("DynamicBitmapUitls", "getPackageIcon error = " + e.getMessage());
        }

        return bitmap;
    }

    private boolean isSupported() {
        // Both reflection setup and icon loading depend on this check.
        return RomVersionHelper.getRomVersion() >= 15.0f;
    }

    /**
     * On a cache miss the icon is loaded and cropped. A non-null result replaces whatever was
     * cached. If yesterday's icon sits under key 14 and today is the 15th, the map ends up holding
     * only key 15.
     */
    public Bitmap getThemeCalendarIcon() {
        int calendarDate = LocalDate.now().getDayOfMonth();
        Bitmap themeIcon = (Bitmap) this.themeIconCache.get(calendarDate);
        if (themeIcon != null) {
            return themeIcon;
        }

        themeIcon = this.cropPadding(this.loadThemeIcon("com.evmerel.calendar"));
        if (themeIcon != null) {
            this.themeIconCache.clear();
            this.themeIconCache.put(calendarDate, themeIcon);
        }

        return themeIcon;
    }

    public Bitmap getPlainCalendarIcon() {
        int calendarDate = LocalDate.now().getDayOfMonth();
        Bitmap plainIcon = (Bitmap) this.plainIconCache.get(calendarDate);
        if (plainIcon != null) {
            return plainIcon;
        }

        plainIcon = this.cropPaddingStrict(this.loadPlainIcon("com.evmerel.calendar"));
        if (plainIcon != null) {
            this.plainIconCache.clear();
            this.plainIconCache.put(calendarDate, plainIcon);
        }

        return plainIcon;
    }

    /**
     * Returns true on SDK level 34 whatever sameMonth is; on any other level, only when sameMonth
     * is false.
     */
    public boolean isAllowed(boolean sameMonth) {
        return Build.VERSION.SDK_INT == 34 || !sameMonth;
    }

    /**
     * Stores the bitmap only when nothing is cached for today. Otherwise the passed bitmap is
     * recycled, so callers must not draw it afterwards.
     */
    public void cachePlainIcon(Bitmap bitmap) {
        int calendarDate = LocalDate.now().getDayOfMonth();
        if (this.plainIconCache.get(calendarDate) == null) {
            this.plainIconCache.clear();
            this.plainIconCache.put(calendarDate, bitmap);
        }
        else {
            bitmap.recycle();
        }
    }

    public void cacheThemeIcon(Bitmap bitmap) {
        int calendarDate = LocalDate.now().getDayOfMonth();
        if (this.themeIconCache.get(calendarDate) == null) {
            this.themeIconCache.clear();
            this.themeIconCache.put(calendarDate, bitmap);
        }
        else {
            bitmap.recycle();
        }
    }

    /**
     * Because cacheThemeIcon keeps an existing entry for today, a refresh changes the cache only
     * when today has no icon yet. Otherwise the freshly loaded bitmap is recycled.
     */
    public void refreshThemeIcon() {
        Bitmap bitmap = this.cropPadding(this.loadThemeIcon("com.evmerel.calendar"));
        if (bitmap != null) {
            this.cacheThemeIcon(bitmap);
        }
    }

    public void refreshPlainIcon() {
        Bitmap bitmap = this.cropPaddingStrict(this.loadPlainIcon("com.evmerel.calendar"));
        if (bitmap != null) {
            this.cachePlainIcon(bitmap);
        }
    }
}
