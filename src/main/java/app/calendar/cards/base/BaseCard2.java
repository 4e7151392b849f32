package app.calendar.cards.base;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;

import java.util.ArrayList;

/**
 * One card of a card list: a run of rows that starts at its start position in the shared list.
 * Cards sort by their type, which orders them in the list.
 */
public abstract class BaseCard2 implements Comparable<BaseCard2> {
    protected ArrayList items;
    protected CardAdapter adapter;
    private int startPosition;

    /**
     * The card's kind (3 events, 4 festivals, 998 do-not-disturb, 1000 footer).
     */
    public abstract int getCardType();

    public abstract String getCardName();

    /**
     * position counts from the start of the shared list.
     */
    public abstract Object getItem(int position);

    public abstract int getItemViewType(int position);

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A row's place in its card; the holder receives it on bind.
     */
    public int getCellType(int position) {
        return 0;
    }

    /**
     * Columns a row takes in a grid of columnNum columns: the whole row unless the card says less.
     */
    public int getSpanSize(int columnNum) {
        return columnNum;
    }

    /**
     * Columns of the grid the card lays its rows in.
     */
    public int getSpanCount() {
        return 1;
    }

    public void setItems(ArrayList list) {
        items = list;
    }

    public void setCardAdapter(CardAdapter adapter) {
        this.adapter = adapter;
    }

    public Context getContext() {
        return adapter == null ? null : adapter.getContext();
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Told that the selected day changed.
     */
    public void onTimeChanged(CalendarTime time) {
    }

    @Override
    public int compareTo(BaseCard2 other) {
        return Integer.compare(getCardType(), other.getCardType());
    }
}
