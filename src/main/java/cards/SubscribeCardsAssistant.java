/*
 * Process-wide singleton that loads subscribed subjects from the calendar content provider and
 * hands them to a SubscribeView as a one-card list. The first load runs an AsyncTask query and
 * caches the resulting SubscribeCard; later loads rebuild the card from that cache without
 * querying, until clearCache or release discards it. Tasks are tracked per view key so a new load
 * for the same view cancels the previous one, and each task holds the view and assistant only
 * weakly.
 */
package cards;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import calendar.uri.CalendarUris;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.discover.ui.cards.subscribe.SubscribeCard;

import util.LogUtils2;

import ui.SubscribeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper class for loading subscribed subjects
 */
public final class SubscribeCardsAssistant {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile SubscribeCardsAssistant instance;

    // currently found subjects info.
    private SubscribeCard subscribeCard;

    // All pending query subscriber tasks
    private HashMap pendingTasks;

    // Columns queried for subscribed channels.
    private static final String[] projection = {
            "channelId", "subState", "channelName",
            "channelEventId", "showOrder", "undercarriageTime",
            "isArriveTime",
    };

    private SubscribeCardsAssistant() {
        pendingTasks = new HashMap();
    }

    public static SubscribeCardsAssistant getInstance() {
        if (instance == null) {
            synchronized (SubscribeCardsAssistant.class) {
                if (instance == null) {
                    instance = new SubscribeCardsAssistant();
                }
            }
        }
        return instance;
    }

    /**
     * Refreshes the cached card before dropping it, so the next loadCards goes back to the
     * provider.
     */
    public void clearCache() {
        LogUtils2.info("CardsAssistant", "cached subCard clear");
        if (subscribeCard != null) {
            subscribeCard.refresh();
            subscribeCard = null;
        }
    }

    // Load cards
    public void loadCards(Context context, SubscribeView view) {
        LogUtils2.info("CardsAssistant", "cached subCard" + subscribeCard);
        view.showLoading();
        // With no cache, the query runs asynchronously and the view stays in its loading state
        // until the task delivers.
        if (subscribeCard == null) {
            // Cancel last task if exists
            QuerySubscribedTask task = (QuerySubscribedTask) pendingTasks.get(view.getTaskKey());
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale query
            // for this view never reaches it.
            if (task != null) {
                task.cancel(true);
            }
            // Exec current task
            AsyncTask<Object, Object, ArrayList<Subject>> queryTask = new QuerySubscribedTask(context,
                    view, this);
            pendingTasks.put(view.getTaskKey(), queryTask);
            queryTask.execute();
        } else {
            // Cache hit: only subjects not marked removed are copied into a fresh card that
            // becomes the new cache, so removed ones drop out for good.
            SubscribeCard card = new SubscribeCard(context);
            ArrayList<Subject> subjects = new ArrayList<Subject>();

            int i = 0;
            for (i = 0; i < subscribeCard.getSubjects().size(); i++) {
                Subject subject = subscribeCard.getSubjects().get(i);
                if (!subject.isRemoved()) {
                    subjects.add(subject);
                }
            }
            card.setSubjects(subjects);
            subscribeCard = card;

            ArrayList cards = new ArrayList();
            cards.add(subscribeCard);

            LogUtils2.info("CardsAssistant", "cached subCard loaded, size:" + subjects.size());

            view.showCards(cards);
            view.dismissLoading();
        }
    }


    /**
     * Runs the provider query off the main thread and delivers the subjects to the view and the
     * assistant's cache on the main thread.
     */
    private static class QuerySubscribedTask extends AsyncTask<Object, Object, ArrayList<Subject>> {

        private Context context;
        // Cause the query task will continue after the context destroyed,
        // So we should use a weak reference to escape from strong reference.
        private WeakReference<SubscribeView> viewRef;
        private WeakReference<SubscribeCardsAssistant> assistantRef;

        QuerySubscribedTask(Context ctx, SubscribeView view, SubscribeCardsAssistant assistant) {
            // The application context is kept so the task does not pin an Activity while it runs.
            context = ctx.getApplicationContext();
            viewRef = new WeakReference<SubscribeView>(view);
            assistantRef = new WeakReference<SubscribeCardsAssistant>(assistant);
        }

        @Override
        protected ArrayList<Subject> doInBackground(Object... params) {
            ArrayList<Subject> subjects = new ArrayList<Subject>();

            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                // Selects rows with subState and status both 1, isArriveTime not 1 and channelId
                // not 10, newest state change first.
                cursor = resolver
                        .query(
                                CalendarUris.channelList,
                                projection,
                                "subState=? and status=? and isArriveTime != 1 and channelId != 10",
                                new String[]{String.valueOf(1), "1"},
                                "stateChangeTime DESC");

                long now = System.currentTimeMillis();
                if (cursor != null && cursor.moveToFirst()) {
                    int j = 0;
                    do {
                        // Column 5 is undercarriageTime; a row whose daysBetween(now, expireTime)
                        // is 0 or more is skipped, while a blank value or one that fails to parse
                        // keeps the row.
                        String expireTimeStr = cursor.getString(5);
                        if (!TextUtils.isEmpty(expireTimeStr)) {
                            try {
                                long expireTime = Long.parseLong(expireTimeStr);
                                if (CalendarTime.daysBetween(now, expireTime) >= 0) {
                                    // In a do-while, continue jumps to the moveToNext condition,
                                    // so a skipped row neither ends the loop nor advances j.
                                    continue;
                                }
                            } catch (NumberFormatException e) {
                                LogUtils2.error("CardsAssistant", "NumberFormatException: " + e);
                            }
                        }

                        int channelId = cursor.getInt(0);
                        int subscribedState = cursor.getInt(1);
                        String channelName = cursor.getString(2);
                        int progress = cursor.getInt(3);
                        // The position among kept rows, not the showOrder column: if the first row
                        // is kept, the second skipped and the third kept, they get 0 and 1.
                        int showOrder = j;

                        Subject subject = new Subject();
                        subject.setEnabled(subscribedState == 1);

                        subject.setSubjectId(channelId);
                        subject.setName(channelName);
                        subject.setProgress(progress);
                        subject.setExpireTime(expireTimeStr);
                        // Column 6 is isArriveTime; any non-zero value marks the subject removed,
                        // which the cache path later filters out.
                        subject.setRemoved(cursor.getInt(6) != 0);

                        subject.setLessonCount(showOrder);

                        LogUtils2.debug("CardsAssistant", "QuerySubedTask queried subscribed "
                                + "subject: " + channelName + " order = " + j);
                        subjects.add(subject);
                        j++;

                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally so the cursor is released even if the query or a read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

            return subjects;
        }

        protected void handleResult(ArrayList<Subject> result) {
            super.onPostExecute(result);

            SubscribeCardsAssistant assistant = assistantRef.get();
            // If the assistant or view has been collected, the result is dropped and nothing is
            // cached.
            if (assistant == null) {
                return;
            }
            SubscribeView view = null;
            if (viewRef != null) {
                view = viewRef.get();
            }
            if (view == null) {
                return;
            }

            // Empty result: the view gets null cards and nothing is cached, so the next loadCards
            // queries again.
            if (result == null || result.isEmpty()) {
                LogUtils2.info("CardsAssistant", "has no subscribed subjects");
                view.dismissLoading();
                view.showCards(null);
                context = null;
                viewRef = null;
                return;
            }

            ArrayList cards = new ArrayList();
            assistant.subscribeCard = new SubscribeCard(context);
            assistant.subscribeCard.setSubjects(result);
            cards.add(assistant.subscribeCard);

            LogUtils2.info("CardsAssistant", "cached subjects added, size:" + result.size());

            view.dismissLoading();
            view.showCards(cards);
            context = null;
            viewRef = null;
        }

        @Override
        protected void onPostExecute(ArrayList<Subject> result) {
            handleResult(result);
        }
    }


    public void release() {
        // Only clears the static slot; the next getInstance builds a new assistant with no cache
        // or pending tasks, while existing references to this one keep working.
        synchronized (SubscribeCardsAssistant.class) {
            instance = null;
        }
    }

    /**
     * Removes the first subject with the given id from the list the cached card returns; does
     * nothing when there is no cache or no list.
     */
    public void removeSubject(int id) {
        if (subscribeCard != null && subscribeCard.getSubjects() != null) {
            ArrayList<Subject> subjects = subscribeCard.getSubjects();
            for (int i = 0; i < subjects.size(); i++) {
                Subject subject = subjects.get(i);
                if (subject.getSubjectId() == id) {
                    subjects.remove(subject);
                    return;
                }
            }
        }
    }
}
