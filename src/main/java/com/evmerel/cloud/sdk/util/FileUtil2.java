/*
 * File helpers: an MD5 hex digest of a file's contents, a chmod that logs instead of throwing, and
 * a create-if-missing that also makes parent folders. Failures surface as a null or false return
 * or a log line.
 */
package com.evmerel.cloud.sdk.util;

import android.system.ErrnoException;
import android.system.Os;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import vivo.util.VLog;

public class FileUtil2 {

    public static String getFileMD5(File file) {
        // A missing path or a directory returns null before any stream is opened.
        if (!file.exists() || !file.isFile()) {
            VLog.w("FileUtil", "getFileMD5, file not exist, return");
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Only the len bytes actually read are hashed, so a short final read adds no stale
            // buffer bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    VLog.e("FileUtil", "inputStream close IOException:", e);
                }
            }
        }
        // Signum 1 makes the 16 digest bytes a non-negative number, and %032x pads with zeros so a
        // digest whose first byte is zero still gives 32 hex characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /** Sets the file's permission bits (such as 0666); a missing file or a refusal is only logged. */
    public static void chmod(String path, int mode) {
        try {
            Os.chmod(path, mode);
        } catch (ErrnoException e) {
            VLog.w("FileUtil", "chmod " + path + " failed: " + e.getMessage());
        }
    }

    /** True when the file exists or could be created, with its missing parent folders. */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        try {
            // Short-circuit order: an existing parent skips mkdirs, and createNewFile runs only
            // once the parent exists.
            return (parent == null || parent.exists() || parent.mkdirs()) && file.createNewFile();
        } catch (IOException | SecurityException e) {
            VLog.w("FileUtil", "createFile " + path + " failed: " + e.getMessage());
            return false;
        }
    }
}
