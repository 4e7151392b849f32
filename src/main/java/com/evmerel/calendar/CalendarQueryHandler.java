/*
 * Runs content-provider queries, inserts, updates, deletes and batches on one background
 * HandlerThread shared by every instance, then posts each outcome back to the main looper.
 * Subclasses receive the outcomes by overriding the empty on...Complete callbacks. Each job is
 * recorded in a pending list under its token before it is posted, and it removes itself from that
 * list when it starts, so cancelOperation only drops jobs that have not begun. Failures are caught
 * and reported as a null cursor, URI or result array, or as a count of 0.
 */
package com.evmerel.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs queries and writes of the content providers on a worker thread, after an optional delay,
 * and reports each result on the main thread through the on...Complete methods. Pending work
 * can be cancelled by its token.
 */
public class CalendarQueryHandler extends Handler {

    /**
     * Static, so every instance draws from the same counter; the first token handed out is 1.
     */
    private static final AtomicInteger TOKENS = new AtomicInteger();
    /**
     * Created lazily by worker(); because one looper serves every instance, jobs run one at a time
     * in the order they fall due.
     */
    private static Handler worker;

    private final ContentResolver resolver;
    /**
     * Each entry is {Integer token, Runnable}. The list is read and changed from both the main and
     * worker threads, so every access locks on the list itself.
     */
    private final List<Object[]> pending = new ArrayList<>();

    public CalendarQueryHandler(Context context) {
        this(context.getContentResolver());
    }

    public CalendarQueryHandler(ContentResolver resolver) {
        // Tying the handler to the main looper makes every post() from a job deliver its callback
        // on the main thread, whichever thread built the handler.
        super(Looper.getMainLooper());
        this.resolver = resolver;
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each start a worker
     * thread.
     */
    private static synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("CalendarQueryHandler");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    public int nextToken() {
        return TOKENS.incrementAndGet();
    }

    private void run(int token, long delayMillis, Runnable work) {
        // The entry exists before the runnable does, so the runnable can remove exactly its own
        // entry; arrays compare by identity, which keeps jobs that share a token apart.
        Object[] entry = new Object[2];
        Runnable r = () -> {
            synchronized (pending) {
                pending.remove(entry);
            }
            work.run();
        };
        entry[0] = token;
        entry[1] = r;
        synchronized (pending) {
            pending.add(entry);
        }
        // A negative delay is clamped to 0, so the job runs as soon as possible.
        worker().postDelayed(r, Math.max(0, delayMillis));
    }

    /**
     * Drops the work of this token that has not started yet.
     */
    public void cancelOperation(int token) {
        synchronized (pending) {
            // Walks backwards so that removing index i does not skip an entry, since several jobs
            // may share one token. A job that has already started is off the list and still
            // reports its result.
            for (int i = pending.size() - 1; i >= 0; i--) {
                Object[] entry = pending.get(i);
                if ((Integer) entry[0] == token) {
                    worker().removeCallbacks((Runnable) entry[1]);
                    pending.remove(i);
                }
            }
        }
    }

    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] args,
                           String orderBy) {
        run(token, 0, () -> {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, projection, selection, args, orderBy);
                if (cursor != null) {
                    // Reading the count here makes the query do its work on the worker thread.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
            final Cursor result = cursor;
            // The cursor is not closed here, so the receiver of onQueryComplete owns it; it is
            // null when the query failed.
            post(() -> onQueryComplete(token, cookie, result));
        });
    }

    public void startInsert(int token, Object cookie, Uri uri, ContentValues values, long delayMillis) {
        run(token, delayMillis, () -> {
            Uri result;
            try {
                result = resolver.insert(uri, values);
            } catch (RuntimeException e) {
                result = null;
            }
            final Uri inserted = result;
            post(() -> onInsertComplete(token, cookie, inserted));
        });
    }

    public void startUpdate(int token, Object cookie, Uri uri, ContentValues values, String selection, String[] args,
                            long delayMillis) {
        run(token, delayMillis, () -> {
            int count;
            try {
                count = resolver.update(uri, values, selection, args);
            } catch (RuntimeException e) {
                // A failure reports 0, the same value as an update that matched no rows.
                count = 0;
            }
            final int result = count;
            post(() -> onUpdateComplete(token, cookie, result));
        });
    }

    public void startDelete(int token, Object cookie, Uri uri, String selection, String[] args, long delayMillis) {
        run(token, delayMillis, () -> {
            int count;
            try {
                count = resolver.delete(uri, selection, args);
            } catch (RuntimeException e) {
                count = 0;
            }
            final int result = count;
            post(() -> onDeleteComplete(token, cookie, result));
        });
    }

    /**
     * Applies the operations as one batch; a failed batch reports null results.
     */
    public void startBatch(int token, Object cookie, String authority, ArrayList<ContentProviderOperation> ops,
                           long delayMillis) {
        run(token, delayMillis, () -> {
            ContentProviderResult[] results;
            try {
                results = resolver.applyBatch(authority, ops);
            } catch (Exception e) {
                // Catches Exception rather than RuntimeException, because applyBatch also throws
                // checked exceptions.
                results = null;
            }
            final ContentProviderResult[] done = results;
            post(() -> onBatchComplete(token, cookie, done));
        });
    }

    /**
     * Called on the main thread; override it to use the result.
     */
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    protected void onInsertComplete(int token, Object cookie, Uri uri) {
    }

    protected void onUpdateComplete(int token, Object cookie, int result) {
    }

    protected void onDeleteComplete(int token, Object cookie, int result) {
    }

    protected void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
    }
}
