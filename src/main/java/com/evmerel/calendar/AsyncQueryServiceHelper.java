package com.evmerel.calendar;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Applies batches of provider operations off the main thread and reports back on it.
 */
public class AsyncQueryServiceHelper {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * One batch: after it ran, result holds the ContentProviderResult[] or errorMessage the
     * failure, and callback is told on the main thread.
     */
    public static class BatchOperation {

        public interface BatchDoneCallback {
            void onBatchDone();
        }

        public Object result;
        public Object cookie;
        public String errorMessage;
        public BatchDoneCallback callback;
        /** The saved page shows the short "saved" message instead of the account's one. */
        public boolean simpleToast;
        /** The search or edit key the save is reported under, if any. */
        public String reportKey;
    }

    /**
     * What a quick save reports to its screen once the event is stored.
     */
    public static class SaveInfo {

        public interface OnSaveListener {
            void onSaved();
        }

        public OnSaveListener listener;
        public String reportValue;
    }

    public static void startBatch(Context context, String authority, ArrayList<ContentProviderOperation> ops,
                                  BatchOperation op) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            try {
                op.result = appContext.getContentResolver().applyBatch(authority, ops);
                op.errorMessage = null;
            } catch (Exception e) {
                op.result = null;
                op.errorMessage = String.valueOf(e.getMessage());
            }
            if (op.callback != null) {
                new Handler(Looper.getMainLooper()).post(op.callback::onBatchDone);
            }
        });
    }
}
