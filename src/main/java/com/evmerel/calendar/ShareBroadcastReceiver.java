/*
 * Handles the share-bitmap broadcast by reading a File extra, creating a new PNG entry in the
 * shared Pictures folder through MediaStore, and copying the file's bytes into that entry.
 */
package com.evmerel.calendar;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.util.CalLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The share chooser's own action: saves the shared picture file to the device's pictures.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {
    // The action and extra that EventShareUtil puts on the chooser action's intent.
    private static final String SHARE_BITMAP_ACTION = "com.evmerel.calendar.share.bitmap";
    private static final String SHARE_FILE_KEY = "share_file_key";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!SHARE_BITMAP_ACTION.equals(intent.getAction())) {
            return;
        }
        File file = (File) intent.getSerializableExtra(SHARE_FILE_KEY);
        // A missing extra or a file that no longer exists ends the handling before any MediaStore
        // entry is created.
        if (file == null || !file.exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // insert returns the new entry's Uri, or null when the provider could not create it, in
        // which case nothing is written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        // Try-with-resources closes both streams, whether the copy ends normally or by an
        // exception.
        try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read reports the end of the file with -1.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // Any I/O or provider error is logged with the file path and not rethrown, so
            // onReceive still returns normally.
            CalLog.error("ShareBroadcastReceiver", "fail to save " + file, e);
        }
    }
}
