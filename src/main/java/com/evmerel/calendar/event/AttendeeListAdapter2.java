/*
 * Backs a list of event attendees, each row showing a name and email with a delete button. Rows
 * come either from a collection passed to the constructor or, when the adapter is built with an
 * event id, from a query run on a background HandlerThread. That query's result is posted back to
 * the thread that created the adapter, and the list is replaced there. Deletions and changes
 * between an empty and a non-empty list are reported through AttendeeListener. After using the
 * event-id constructor, call quitWorker to stop the background thread.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.CardBackgroundUtils;
import app.util.CalLog;
import app.util.CommonUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.widget.listitem.VListContent;

import java.util.ArrayList;
import java.util.Collection;

class AttendeeListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Backing rows for getCount, getItem and getView. A finished query replaces them all at once,
     * and the delete button removes them one at a time.
     */
    private ArrayList<CalendarEventModel.Attendee> attendees = new ArrayList<>();

    /**
     * Stays -1 unless the event-id constructor sets it; only the background query reads it.
     */
    private long eventId = -1;

    private QueryHandler queryHandler;

    private Context context;
    private AttendeeListener listener;

    private HandlerThread workerThread;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter. Query
     * results are posted here, so the list swap and notifyDataSetChanged run on that thread, not
     * on the worker.
     */
    private Handler workerHandler = new Handler();

    public interface AttendeeListener {
        void onAttendeeRemoved(int position, CalendarEventModel.Attendee attendee, boolean isAttendeeListEmpty);

        void onEmptyStateChanged(boolean emptyState);
    }

    /**
     * Starts the worker and queues message 0 right away, so the query begins as soon as the
     * adapter exists. The list stays empty until the result is posted back.
     */
    AttendeeListAdapter2(Context context, long eventID, AttendeeListener attendeeListener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        listener = attendeeListener;
        eventId = eventID;
        workerThread = new HandlerThread("EditAttendeesAdaptor", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        queryHandler = new QueryHandler(workerThread.getLooper());
        queryHandler.sendEmptyMessage(0);
    }

    /**
     * Copies the given attendees and reports their empty state at once. No worker thread is
     * started, so workerThread stays null and eventId stays -1.
     */
    AttendeeListAdapter2(Context context, Collection<CalendarEventModel.Attendee> attendees, AttendeeListener listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listener = listener;
        this.attendees.clear();
        this.attendees.addAll(attendees);
        if (this.listener !=  null){
            this.listener.onEmptyStateChanged(attendees.isEmpty());
        }
    }

    /**
     * The null check lets this run after either constructor. Once the thread quits, messages still
     * sent to queryHandler are no longer handled.
     */
    public void quitWorker(){
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    /**
     * Runs on the worker looper and acts only on message 0, which loads the attendees of eventId.
     */
    private class QueryHandler extends Handler {

        QueryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                return;
            }
            Cursor cursor = null;
            try {
                // Selects this event's rows that have an email and are not the organizer, sorted
                // by name and then by email. Columns 1 and 2 of the projection are read below as
                // name and email.
                cursor = context.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                        EventOperationBuilder.ATTENDEES_PROJECTION, "event_id=? AND attendeeEmail IS NOT NULL AND attendeeRelationship!=" + CalendarContract.Attendees.RELATIONSHIP_ORGANIZER,
                        new String[]{Long.toString(eventId)}, "attendeeName ASC, attendeeEmail ASC");
                // Each cursor row becomes one attendee, in query order; rows are not merged.
                ArrayList<CalendarEventModel.Attendee> uniqueAttendees = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(1);
                        String email = cursor.getString(2);
                        uniqueAttendees.add(new CalendarEventModel.Attendee(name, email));
                    } while (cursor.moveToNext());

                }

                // The empty state is reported before the swap. notifyDataSetChanged runs
                // afterwards so visible rows rebind to the new list.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null){
                            listener.onEmptyStateChanged(uniqueAttendees.isEmpty());
                        }
                        AttendeeListAdapter2.this.attendees.clear();
                        AttendeeListAdapter2.this.attendees.addAll(uniqueAttendees);
                        AttendeeListAdapter2.this.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
                // A failed query is only logged: the list keeps its previous contents and the
                // listener is not called.
                CalLog.error("EditAttendeesAdaptor", "fail to worker handler, exception is ", e);
            } finally {
                // Closing in finally releases the cursor on the success path and the exception
                // path alike.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }

    @Override
    public int getCount() {
        return this.attendees.size();
    }

    @Override
    public Object getItem(int position) {
        return this.attendees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row above is deleted.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a fresh row inflates views and builds a ViewHolder. A recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.cal_attendee, null);
            vh = new ViewHolder();
            vh.content = (VListContent) convertView.findViewById(R.id.contacts_item);
            vh.content.setMarginStartAndEnd(0);
            vh.divider = convertView.findViewById(R.id.divider);
            if (!CommonUtils.isCardStyleEnabled()) {
                vh.content.applyListStyle();
            }

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both click listeners are rebound on every call because a recycled view may now show a
        // different attendee.
        final CalendarEventModel.Attendee item = (CalendarEventModel.Attendee) getItem(position);

        vh.content.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.openContactCard(context, item.mName, item.mEmail);
            }
        });
        vh.content.setTitle(item.mName);
        vh.content.setSubtitle(item.mEmail);

        ImageView rightDelete = (ImageView) vh.content.findViewById(R.id.right_image);
        rightDelete.setImageResource(R.drawable.cal_ic_delete_light_clean);
        ViewHelper.E0(rightDelete);
        // The index is captured at bind time. Each removal calls notifyDataSetChanged, which
        // rebinds the rows so captured indexes match the list again.
        final int reminderPosition = position;
        rightDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removes the row, plays the delete sound and refreshes the list, then reports the
                // removed item and whether the list is now empty.
                AttendeeListAdapter2.this.attendees.remove(reminderPosition);
                Utils.playDeleteSound(AttendeeListAdapter2.this.context.getApplicationContext());
                AttendeeListAdapter2.this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onAttendeeRemoved(reminderPosition, item, AttendeeListAdapter2.this.attendees.isEmpty());
                }
            }
        });
        // Card style shapes each row by its place in the list. With three rows, row 0 is first,
        // row 1 is middle and row 2 is last. With a single row only isOnly is true. The row
        // divider is hidden because the card backgrounds separate the rows.
        if (CommonUtils.isCardStyleEnabled()) {
            vh.divider.setVisibility(View.GONE);
            boolean isOnly = (getCount() == 1);
            boolean isFirst = (position == 0 && !isOnly);
            boolean isLast = (position == getCount() - 1 && !isOnly);
            boolean isMiddle = (!isLast && !isFirst && !isOnly);

            vh.content.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.calendar_card_title_margin_start));
            vh.content.setMarginEnd(0);
            vh.content.setPadding(0,0,0,0);

            CardBackgroundUtils.applyCardListItem(vh.content, isFirst, isMiddle, isLast, isOnly, true);
        }

        return convertView;
    }

    class ViewHolder {
        View divider;
        VListContent content;
    }
}
