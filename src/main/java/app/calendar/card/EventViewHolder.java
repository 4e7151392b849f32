/*
 * Base holder for event card rows; it wires click, long-click and touch handling onto the row
 * view. The touch listener only records the last touch point and returns false, so taps still
 * reach the click and long-click listeners, and the long-click passes that point to onAction. Both
 * click paths convert the adapter position with toDataPosition before they look up the item, and
 * they do nothing when no callback is given. bind can show a secret-status view based on the
 * event's access level.
 */
package app.calendar.card;

import android.view.MotionEvent;
import android.view.View;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.view.BaseCalendarAdapter;

import app.util.CommonUtils;
import app.calendar.cards.EventCardListAdapter;
import app.calendar.cards.base.BaseCard2;
import cards.ItemViewHolder;

public abstract class EventViewHolder extends ItemViewHolder {
    protected Event event;
    public long eventId;
    public String eventFlag;
    private float[] touchPosition = new float[2];
    private View contentView;
    private View statusView;

    public EventViewHolder(View v, int contentR, final BaseCalendarAdapter.AdapterCallback callback, final EventCardListAdapter cardAdapter) {
        super(v);
        this.contentView = v.findViewById(contentR);
        // Looked up by a fixed id; the layout must contain event_secret when card style is
        // enabled, because bind then calls setVisibility on it.
        this.statusView = v.findViewById(R.id.event_secret);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    // The raw adapter position goes to the callback as the index. It is converted
                    // with toDataPosition before it is used to look up the item.
                    int index = cardAdapter.getRecyclerView().getChildAdapterPosition(v);
                    callback.onItemClick(cardAdapter.getRecyclerView(), v, index, cardAdapter.getItem(cardAdapter.toDataPosition(index)));
                }

            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (callback != null) {
                    int index = cardAdapter.getRecyclerView().getChildAdapterPosition(v);
                    BaseCard2 card = cardAdapter.getCardAt(cardAdapter.toDataPosition(index));
                    // With no card at that position the long press is not consumed, so default
                    // handling continues.
                    if (card == null) {
                        return false;
                    } else {
                        // The touch point is truncated to int and, as MotionEvent.getX and getY
                        // report it, is relative to the row view.
                        callback.onAction((int) EventViewHolder.this.touchPosition[0], (int) EventViewHolder.this.touchPosition[1], card.getItem(cardAdapter.toDataPosition(index)), card.getCardName(), v);
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // remembered so the long-click menu can open at the touch point
                touchPosition[0] = ev.getX();
                touchPosition[1] = ev.getY();
                return false;
            }
        });
    }

    @Override
    public void bind(Object data, int position, int cardType) {
        // Does nothing unless card style is enabled. Access levels 1 and 3 hide the status view;
        // level 2 and any other value show it.
        if (CommonUtils.isCardStyleEnabled()) {
            this.event = (Event) data;
            switch(this.event.accessLevel) {
                case 1:
                    this.statusView.setVisibility(View.GONE);
                    break;
                case 2:
                    this.statusView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    this.statusView.setVisibility(View.GONE);
                    break;
                default:
                    this.statusView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Compares local calendar days: the truncated millis of each time and its own GMT offset give
     * a Julian day, so instants in different zones match when their local dates agree.
     */
    protected boolean isSameDay(CalendarTime time1, CalendarTime time2) {
        return CalendarTime.julianDayOffset(time1.getMillisTruncated(), time1.getGmtOffset()) == CalendarTime.julianDayOffset(time2.getMillisTruncated(), time2.getGmtOffset());
    }
}
