/*
 * Boots the app under Robolectric with native graphics and starts one activity. The intent's
 * component comes from a property or from the manifest, then action, data and extras are layered
 * on, and the class is loaded by name and driven to visible. Pending main-looper work is run,
 * collectTexts prints the visible texts depth first, and the decor view is drawn into a bitmap
 * saved as PNG.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does (the manifest's Application, then an activity), prints the texts on
 * its screen and writes a PNG of it. By default the launcher activity; the system properties
 * start.activity (a class name), start.action, start.data (a URI) and start.extras (k=v,k=v) choose
 * another, start.png names the picture (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startsAndShowsItsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the MAIN/LAUNCHER intent to this package makes resolveActivity find only this
        // app's launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String activity = System.getProperty("start.activity");
        if (activity != null && !activity.isEmpty()) {
            // A leading dot is relative to the package, so ".MainActivity" becomes the package
            // name plus ".MainActivity"; the fresh intent carries no action or category.
            intent = new Intent().setClassName(context, activity.startsWith(".") ? context.getPackageName() + activity : activity);
        } else {
            ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
            // Until the manifest declares a launcher, the first activity it declares.
            intent.setClassName(context, launcher != null ? launcher.activityInfo.name
                    : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities[0].name);
        }
        String action = System.getProperty("start.action");
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        }
        String data = System.getProperty("start.data");
        if (data != null && !data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        String extras = System.getProperty("start.extras");
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                // Splitting at the first '=' only keeps later ones in the value, so "q=a=b" gives
                // key q and value "a=b"; a pair without '=' gets an empty string.
                String[] kv = pair.split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Runs the tasks queued on the main looper, so work posted during startup shows before the
        // screen is read.
        ShadowLooper.idleMainLooper();
        View root = started.getWindow().getDecorView();
        assertFalse(started.isFinishing());
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen of " + type.getName() + ":" + texts);
        // createBitmap refuses a zero side, so a view that was never laid out still yields a
        // 1-pixel picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing folders, so the default path needs target/ to
        // exist.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(root);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
