/*
 * Resolves an app's icon as a Drawable for a package name, backed by PNG files in an appIcon
 * folder under the app cache directory. getIconWithFallback stores the application context, tries
 * readCache, then loads the icon through AppUtils, reshapes it with IconRedrawManger and saves the
 * result with writeCache. The cache helpers read the stored context, so they only work after
 * getIconWithFallback has set it.
 */
package app.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.vivo.content.IconRedrawManger;

import app.util.AppUtils;
import app.util.CalLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppIconLoader {

    private static final String TAG = "ImageCacheUtil";
    /**
     * Replaced with the application context on every getIconWithFallback call and null before the
     * first one.
     */
    private Context context;

    public AppIconLoader() {
    }


    /**
     * Decodes cacheDir/appIcon/<cacheKey>. A missing file, an undecodable file (decodeFile gives
     * null) or any exception all yield null, which makes the caller rebuild the icon.
     */
    private Drawable readCache(String cacheKey) {
        Drawable img = null;
        try {
            File iconFile = new File(context.getCacheDir() + File.separator + "appIcon", cacheKey);
            if (iconFile.exists()) {
                CalLog.debug(TAG, "icon has cache, path: " + iconFile.getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                img = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "getCache error:" + e);
        }
        return img;
    }

    /**
     * 图片缓存
     */
    private void writeCache(String cacheKey, Bitmap bitmap) {
        // A null bitmap writes nothing, so any earlier file for this key stays in place.
        if (bitmap == null) {
            return;
        }
        OutputStream outputStream = null;
        try {
            File cacheFileDir = new File(context.getCacheDir() + File.separator + "appIcon");
            if (!cacheFileDir.exists()) {
                cacheFileDir.mkdirs();
            }
            File cacheFile = new File(context.getCacheDir() + File.separator + "appIcon", cacheKey);
            // The stream overwrites any file already stored for this key. Errors are only logged,
            // so a failed write just means the next call rebuilds the icon.
            outputStream = new FileOutputStream(cacheFile);
            // PNG is lossless, so the quality value 100 is a hint the format ignores.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            CalLog.error(TAG, "putCache error:" + e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                CalLog.error(TAG, "outputStream close error, e=" + e);
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap. Drawables without an
     * intrinsic size report -1, which createBitmap rejects, and that exception ends in null.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            CalLog.error(TAG, "drawableToBitmap error:" + e);
            return null;
        }
    }

    public Drawable getIcon(Context context, String packageName) {
        return getIconWithFallback(context, packageName, true);
    }

    public Drawable getIconWithFallback(Context context, String packageName, boolean fallbackToDefault) {
        this.context = context.getApplicationContext();
        if (TextUtils.isEmpty(packageName)) {
            return fallbackToDefault ? ContextCompat.getDrawable(this.context, R.drawable.ic_def_64) : null;
        }
        // For a comma-separated list only the first package is used, e.g. "a.b,c.d" gives "a.b".
        // That key names both the cache file and the icon handed to the redraw step.
        String cacheKey = packageName;
        if (packageName.contains(",")) {
            cacheKey = packageName.split(",")[0];
        }
        Drawable img = readCache(cacheKey);
        if (img != null) {
            return img;
        }
        String fetchName = cacheKey;
        // This package id takes its icon from another package, while the cache entry keeps the
        // requested id.
        if ("com.vivo.ai.gptagent".equals(cacheKey)) {
            fetchName= "com.vivo.ai.copilot";
        }
        Drawable iconDrawable = AppUtils.getAppIcon(this.context, fetchName);
        if (iconDrawable != null) {
            Bitmap bitmap = IconRedrawManger.getInstance(this.context).createIconBitmap(this.context, iconDrawable, cacheKey, null, true);
            // If the redraw fails, the raw icon is returned uncached, so the next call tries
            // again.
            if (bitmap == null) {
                img = iconDrawable;
            } else {
                writeCache(cacheKey, bitmap);
                img = new BitmapDrawable(this.context.getResources(), bitmap);
            }
        } else if (fallbackToDefault) {
            // The default icon is reshaped but never cached, so a package without an icon is
            // rebuilt on each call.
            Bitmap iconBitmap = IconRedrawManger.getInstance(this.context).createIconBitmap(this.context, ContextCompat.getDrawable(this.context, R.drawable.ic_def_64), cacheKey, null, true);
            if (iconBitmap != null) {
                img = new BitmapDrawable(this.context.getResources(), iconBitmap);
            } else {
                img = ContextCompat.getDrawable(this.context, R.drawable.ic_def_64);
            }
        } else {
            img = null;
        }
        return img;
    }
}
