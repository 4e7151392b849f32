package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture of views: the views are drawn one below the other on white, a footer with the
 * source's icon and text is added under them, the picture is saved as a JPEG in the app's share
 * folder and sent with ACTION_SEND (to a chooser, or to one target with shareView).
 */
public class ScreenShotShareHelper {
    /** Told when the share is handed on or has failed. */
    public interface DoneListener {
        void onDone();
    }

    /** Told of failures: type 1 the picture could not be made, type 2 it could not be sent. */
    public interface MessageListener {
        void onMessage(int type, String message);
    }

    private static final ScreenShotShareHelper INSTANCE = new ScreenShotShareHelper();
    private Bitmap lastPicture;
    private String lastPath;

    public static ScreenShotShareHelper getInstance() {
        return INSTANCE;
    }

    public static String getExternalFilesDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public String createShareFilePath(Context context) {
        return new File(new File(getExternalFilesDirPath(context), "share"), "share_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public File createShareFile(String path, Context context) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            CalLog.error("ScreenShotShareHelper", "cannot create " + parent);
        }
        return file;
    }

    public boolean savePicture(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            CalLog.error("ScreenShotShareHelper", "savePicture failed", e);
            return false;
        }
    }

    /** Drops the last picture. */
    public void release() {
        if (lastPicture != null) {
            lastPicture.recycle();
        }
        lastPicture = null;
        lastPath = null;
    }

    public void shareViewWithResource(Activity activity, View view, int iconRes, String text, int padding, int iconGap,
                                      int bottomPadding, DoneListener listener, boolean withFooter) {
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        share(activity, new View[]{view}, null, null, withFooter ? icon : null, text, padding, iconGap, bottomPadding, listener);
    }

    public void shareViewWithBitmap(Activity activity, View view, Bitmap icon, String text, int padding,
                                    DoneListener listener, boolean withFooter) {
        share(activity, new View[]{view}, null, null, withFooter ? icon : null, text, padding, padding, padding, listener);
    }

    public void shareViewsWithResource(Activity activity, View[] views, Boolean[] addMargins, Integer[] paddings, int iconRes,
                                       String text, int margin, int iconGap, int padding, int bottomPadding, DoneListener listener) {
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        share(activity, views, addMargins, paddings, icon, text, margin, iconGap, bottomPadding, listener);
    }

    public void shareViewsWithBitmap(Activity activity, View[] views, Boolean[] addMargins, Integer[] paddings, Bitmap icon,
                                     String text, int margin, int iconGap, int bottomPadding, DoneListener listener) {
        share(activity, views, addMargins, paddings, icon, text, margin, iconGap, bottomPadding, listener);
    }

    /** Shares a picture of the view alone, without a footer. */
    public void share(Activity activity, View view) {
        share(activity, new View[]{view}, null, null, null, null, 0, 0, 0, null);
    }

    public void shareView(Activity activity, View view) {
        share(activity, view);
    }

    /** Shares the views one below the other; a scrolling view is drawn whole, as it draws itself. */
    public void shareViews(Activity activity, View[] views, Boolean[] scrollViews) {
        share(activity, views, null, null, null, null, 0, 0, 0, null);
    }

    /**
     * Sends the last picture to one target, first made of the anchor view when there is none;
     * failures are told to the listener.
     */
    public void shareView(Context context, View anchor, ComponentName target, boolean asStream, MessageListener listener) {
        if (lastPath == null && anchor != null) {
            Bitmap picture = compose(new View[]{anchor}, null, null, null, null, 0, 0, 0, 1f);
            String path = createShareFilePath(context);
            createShareFile(path, context);
            if (savePicture(picture, path, Bitmap.CompressFormat.JPEG)) {
                lastPicture = picture;
                lastPath = path;
            }
        }
        if (lastPath == null) {
            listener.onMessage(1, "no picture to share");
            return;
        }
        Intent intent = sendIntent(context, lastPath).setComponent(target);
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            listener.onMessage(2, String.valueOf(e.getMessage()));
        }
    }

    private void share(Activity activity, View[] views, Boolean[] addMargins, Integer[] paddings, Bitmap icon, String text,
                       int margin, int iconGap, int bottomPadding, DoneListener listener) {
        try {
            Bitmap picture = compose(views, addMargins, paddings, icon, text, margin, iconGap, bottomPadding,
                    activity.getResources().getDisplayMetrics().density);
            String path = createShareFilePath(activity);
            createShareFile(path, activity);
            if (savePicture(picture, path, Bitmap.CompressFormat.JPEG)) {
                release();
                lastPicture = picture;
                lastPath = path;
                activity.startActivity(Intent.createChooser(sendIntent(activity, path), text));
            }
        } catch (RuntimeException e) {
            CalLog.error("ScreenShotShareHelper", "share failed", e);
        } finally {
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    private static Intent sendIntent(Context context, String path) {
        // The picture goes out as a content uri of the manifest's share FileProvider, readable by the target.
        Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.evmerel.calendar.share", new File(path));
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The views one below the other; a view with its margin flag set is inset by margin on both sides. */
    static Bitmap compose(View[] views, Boolean[] addMargins, Integer[] paddings, Bitmap icon, String text,
                          int margin, int iconGap, int bottomPadding, float density) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < views.length; i++) {
            boolean inset = addMargins != null && Boolean.TRUE.equals(addMargins[i]);
            width = Math.max(width, views[i].getWidth() + (inset ? 2 * margin : 0));
            height += views[i].getHeight() + (paddings != null && paddings[i] != null ? Math.round(paddings[i] * density) : 0);
        }
        int footer = icon == null ? 0 : icon.getHeight() + iconGap + bottomPadding;
        Bitmap picture = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height + footer), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        int y = 0;
        for (int i = 0; i < views.length; i++) {
            boolean inset = addMargins != null && Boolean.TRUE.equals(addMargins[i]);
            y += paddings != null && paddings[i] != null ? Math.round(paddings[i] * density) : 0;
            canvas.save();
            canvas.translate(inset ? margin : 0, y);
            views[i].draw(canvas);
            canvas.restore();
            y += views[i].getHeight();
        }
        if (icon != null) {
            y += iconGap;
            canvas.drawBitmap(icon, margin, y, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * density);
            canvas.drawText(text == null ? "" : text, margin + icon.getWidth() + iconGap, y + icon.getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
        return picture;
    }
}
