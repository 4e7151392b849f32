/*
 * Copies an input stream to an output stream in 1024-byte chunks, reporting running totals through
 * an optional CopyCallback, then flushes and closes both streams whatever the outcome. run blocks
 * until the input ends or fails.
 */
package com.evmerel.cloud.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vivo.util.VLog;

public class StreamCopier implements Runnable {
    final InputStream inputStream;
    final OutputStream outputStream;
    CopyCallback callback;

    public StreamCopier(InputStream in, OutputStream out, CopyCallback callback) {
        inputStream = in;
        outputStream = out;
        this.callback = callback;
    }

    @Override
    public void run() {
        // With either stream null nothing is copied, no callback fires and neither stream is
        // closed.
        if (inputStream == null || outputStream == null) {
            VLog.w("ParcelFileDescriptorUtil", "InputStream or OutputStream is null!");
            return;
        }
        int read;
        int total = 0;
        byte[] buffer = new byte[1024];
        try {
            // Sampled once before any read and passed unchanged as every onProgress total; it is
            // only the stream's estimate of bytes readable without blocking.
            int available = inputStream.available();
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
                total += read;
                if (callback != null) {
                    callback.onProgress(total, available);
                }
            }
            outputStream.flush();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (IOException e) {
            VLog.e("ParcelFileDescriptorUtil", e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            // Each close has its own try, so a failing input close still lets the output close.
            try {
                inputStream.close();
            } catch (IOException e) {
                VLog.e("ParcelFileDescriptorUtil", e.getMessage());
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                VLog.e("ParcelFileDescriptorUtil", e.getMessage());
            }
        }
    }
}
