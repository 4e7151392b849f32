package wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.evmerel.calendar.util.ScreenUtils;

import java.util.ArrayList;

/**
 * Keeps the lock screen wallpaper in memory, so that the full-screen alarm can blur it without
 * reading it on the main thread. The application drops it on low memory.
 */
public class WallpaperCacheManager {
    private static final WallpaperCacheManager INSTANCE = new WallpaperCacheManager();
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public static WallpaperCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cache with the current lock screen wallpaper; it stays empty when none can be
     * read.
     */
    public synchronized void loadCache(Context context) {
        bitmaps.clear();
        Bitmap bitmap = ScreenUtils.getLockScreenBitmap(context);
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
    }

    public synchronized ArrayList<Bitmap> getBitmaps() {
        return new ArrayList<>(bitmaps);
    }

    public synchronized void clearCache() {
        bitmaps.clear();
    }
}
