/*
 * Loads the given day's events and decides whether to show them as festivals. Events are gathered
 * synchronously; with no context or no subscribed channel ids they are shown at once, otherwise a
 * background task checks the channel list for an active subscription to channel 10 and then, on
 * the main thread, shows the events or an emptied list. Starting a new load cancels the previous
 * task, so only the latest load delivers.
 */
package festival;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;

import app.util.CalLog;
import base.BaseWrapper;
import calendar.uri.CalendarUris;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FestivalPresenter extends BaseWrapper {

    private static final String TAG = "FestivalPresenter";

    private static final String[] PROJECTION = {
            "channelId",
            "subState",
            "channelName",
            "channelEventId"
    };
    private SubscribedCheckTask loadTask;

    public FestivalPresenter(FestivalView view) {
        super(view);
    }

    public void loadFestivals(CalendarTime todayTime, List<String> subscribeChannelId) {
        ArrayList<Event> allEvent = new ArrayList<>();
        Context context = manager.getContext();
        if (context != null) {
            Utils.loadEventsForDay(manager.getContext(), todayTime, allEvent, subscribeChannelId);
        } else {
            CalLog.warn(TAG, "manager.getContext() is null!");
        }

        // Example: a null context shows allEvent empty because nothing was loaded; an empty id
        // list shows the loaded events without any subscription check.
        if ((context == null) || (subscribeChannelId == null) || (subscribeChannelId.isEmpty())) {
            ((FestivalView) manager).showFestivals(allEvent);
        } else {
            CalLog.debug(TAG, "loadFestivals,size = " + subscribeChannelId.size());
            if (loadTask != null) {
                // An AsyncTask cancelled this way does not reach onPostExecute, so a stale result
                // is never shown.
                loadTask.cancel(true);
            }
            loadTask = new SubscribedCheckTask(context, (FestivalView) manager, allEvent);
            loadTask.execute();
        }
    }

    /**
     * 查询是否订阅了节日频道（channelId 为 10），未订阅时不显示节日
     */
    private static class SubscribedCheckTask extends AsyncTask<Object, Void,
            Boolean> {
        private Context appContext;
        private WeakReference viewRef;
        WeakReference festivalsRef;
        /**
         * Strong reference to the same list as festivalsRef, so that weak reference cannot be
         * cleared while the task is alive.
         */
        private final ArrayList<Event> festivalsHold;

        SubscribedCheckTask(Context context, FestivalView view, ArrayList<Event> allEvent) {
            // Only the application context is kept, not the caller's context.
            this.appContext = context.getApplicationContext();
            viewRef = new WeakReference(view);
            festivalsRef = new WeakReference<>(allEvent);
            festivalsHold = allEvent;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            ContentResolver contentResolve = appContext.getContentResolver();
            boolean hasSubscribed = false;
            // Matches rows with subState 1 and status 1 for channel 10; the columns of those rows
            // are never read.
            String wideSelection = "subState=? and status=? and channelId == 10";
            String[] wideSelectionArgs = new String[]{String.valueOf(1), "1"};
            String sortOrder = "";
            Cursor wideSetCursor = null;
            try {
                wideSetCursor = contentResolve.query(CalendarUris.channelListWithStatus,
                        PROJECTION, wideSelection, wideSelectionArgs, sortOrder);
                // At least one matching row counts as subscribed; a null cursor counts as not
                // subscribed.
                if ((wideSetCursor != null)
                        && (wideSetCursor.moveToFirst())) {
                    hasSubscribed = true;
                }
            } finally {
                if (wideSetCursor != null) {
                    wideSetCursor.close();
                }
            }
            CalLog.debug(TAG, "hasSubscribed = " + hasSubscribed);
            return hasSubscribed;
        }

        protected void deliverResult(Boolean hasSubscribed) {
            super.onPostExecute(hasSubscribed);
            // The view reference may have been cleared by now, and then nothing is shown.
            ArrayList<Event> festivals = (ArrayList<Event>) festivalsRef.get();
            if (festivals == null) {
                return;
            }
            FestivalView view = (null != viewRef) ? (FestivalView) viewRef.get() : null;
            if (view == null) {
                return;
            }

            // When not subscribed, the list is cleared in place and the empty list is shown, so
            // the view gets the same list object either way.
            if (hasSubscribed) {
                view.showFestivals(festivals);
            } else {
                festivals.clear();
                view.showFestivals(festivals);
            }
            // Clearing these after delivery makes a repeated call return at the view check above.
            this.appContext = null;
            this.viewRef = null;
        }

        @Override
        protected void onPostExecute(Boolean hasSubscribed) {
            deliverResult(hasSubscribed);
        }
    }
}
