/*
 * Feeds a RecyclerView of color swatches from a cursor of account colors. swapCursor copies each
 * row into an entry, sorts the entries by color index, may drop one entry by its color value, and
 * then refreshes the list. onBindViewHolder tints each swatch, marks the one at selectedPosition,
 * and reports taps on other swatches to the listener. If the cursor yields no entries but a
 * selected color was set, getItemCount switches to showing a single swatch of that color. The
 * adapter closes its cursor when it is replaced or when the adapter is detached from its
 * RecyclerView.
 */
package com.evmerel.calendar.color;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ColorSelectView;

import app.util.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ColorSelectAdapter extends RecyclerView.Adapter {
    Context context;
    private int itemCount;
    /**
     * -1 means no color has been set. Any other value enables the single-swatch fallback in
     * getItemCount.
     */
    private int selectedColor = -1;
    private OnColorSelectListener listener;
    /**
     * showSelectedOnly is turned on only by getItemCount and turned off by every non-null
     * swapCursor.
     */
    private boolean showSelectedOnly, removeDefaultColor;
    private LayoutInflater inflater;
    private Cursor cursor;
    private ArrayList entries;
    /**
     * swapCursor compares the constructor's account type argument against these names.
     */
    private ArrayList localAccountNames = new ArrayList(Arrays.asList(new String[]{"Local account", "Vivo custom", "Birthday", "Vivo Anniversary", "Vivo Days Matter", "Vivo Others", "vivo Default"}));
    private ArrayList summaries;
    private int selectedPosition = 0;
    private String accountTypeFilter;

    /**
     * Summaries are matched to positions by index. Calling swapCursor here means entries and
     * itemCount are ready before the first layout.
     */
    public ColorSelectAdapter(Context context, Cursor cursor, String str, boolean z, ArrayList arrayList) {
        this.entries = new ArrayList();
        this.summaries = arrayList;
        this.removeDefaultColor = z;
        this.context = context;
        this.accountTypeFilter = str;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        swapCursor(cursor);
    }

    @Override
    public int getItemCount() {
        // With itemCount 0 and selectedColor set to any value other than -1, this returns 1, and
        // position 0 is bound using selectedColor instead of an entry.
        if (this.itemCount == 0 && this.selectedColor != -1) {
            this.showSelectedOnly = true;
            this.itemCount = 1;
        }
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) viewHolder;
        // A position at or past itemCount is left unbound.
        if (i >= this.itemCount) {
            return;
        }
        colorViewHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the swatch that is already selected does nothing. Other taps are
                // reported only when a listener has been set.
                if (ColorSelectAdapter.this.selectedPosition != i && ColorSelectAdapter.this.listener != null) {
                    ColorSelectAdapter.this.listener.onColorSelected(ColorSelectAdapter.this, i);
                }
            }
        });
        int color = this.showSelectedOnly ? ColorUtils.getDisplayColor(this.selectedColor) : ColorUtils.getDisplayColor(((AccountColorEntry) this.entries.get(i)).color);
        ArrayList arrayList = this.summaries;
        // The summary text and the selection mark are applied only when summaries has an element
        // for this position. Otherwise the swatch is just tinted.
        if (arrayList != null && arrayList.size() > i) {
            colorViewHolder.colorView.bind(color, i == this.selectedPosition, true, (String) this.summaries.get(i));
        }
        colorViewHolder.colorView.getDrawable().setTint(color);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ColorViewHolder(this.inflater.inflate(R.layout.item_color_select, viewGroup, false));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Cursor cursor2 = this.cursor;
        if (cursor2 != null) {
            cursor2.close();
            this.cursor = null;
        }
    }

    public void swapCursor(Cursor cursor2) {
        Cursor cursor3 = this.cursor;
        // The old cursor is closed when it is replaced. Passing null clears the reference and sets
        // entries to null.
        if (cursor3 != null) {
            cursor3.close();
        }
        if (cursor2 == null) {
            this.cursor = null;
            this.itemCount = 0;
            this.entries = null;
            return;
        }
        this.cursor = cursor2;
        this.entries = new ArrayList();
        int columnIndex = cursor2.getColumnIndex("account_name");
        int columnIndex2 = cursor2.getColumnIndex("color_index");
        int columnIndex3 = cursor2.getColumnIndex("color");
        // Rewinding to before the first row makes the loop read every row, even if the cursor was
        // read earlier.
        cursor2.moveToPosition(-1);
        while (cursor2.moveToNext()) {
            AccountColorEntry accountColorEntry = new AccountColorEntry();
            accountColorEntry.accountName = cursor2.getString(columnIndex);
            accountColorEntry.colorIndex = cursor2.getInt(columnIndex2);
            accountColorEntry.color = cursor2.getInt(columnIndex3);
            this.entries.add(accountColorEntry);
        }
        // Entries are sorted in ascending order of colorIndex, so list positions follow the color
        // index and not the row order.
        Collections.sort(this.entries);
        if (!this.removeDefaultColor || this.localAccountNames.contains(this.accountTypeFilter)) {
            // At most one entry is removed: the first one whose color equals the constant. The
            // break also keeps the index loop from running on after the list has shrunk.
            for (int i = 0; i < this.entries.size(); i++) {
                AccountColorEntry accountColorEntry = (AccountColorEntry) this.entries.get(i);
                if (-1137948 == accountColorEntry.color) {
                    this.entries.remove(accountColorEntry);
                    break;
                }
            }
        }
        this.showSelectedOnly = false;
        this.itemCount = this.entries.size();
        notifyDataSetChanged();
    }

    public void setSelectedColor(int i) {
        this.selectedColor = i;
    }

    public void setOnColorSelectListener(OnColorSelectListener onColorSelectListener) {
        this.listener = onColorSelectListener;
    }

    /**
     * Passing false updates the position without a redraw, so the caller decides when the list
     * refreshes.
     */
    public void setSelectedPosition(int i, boolean z) {
        this.selectedPosition = i;
        if (z) {
            notifyDataSetChanged();
        }
    }

    interface OnColorSelectListener {
        void onColorSelected(ColorSelectAdapter colorSelectAdapter, int i);
    }

    private class AccountColorEntry implements Comparable {
        String accountName;
        int color;
        int colorIndex;

        /**
         * The sign of the difference gives the order, for example index 2 against index 5 gives
         * -3, so the entry with index 2 sorts first.
         */
        public int compareByColorIndex(AccountColorEntry accountColorEntry) {
            return this.colorIndex - accountColorEntry.colorIndex;
        }

        @Override
        public int compareTo(Object obj) {
            return compareByColorIndex((AccountColorEntry) obj);
        }
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        ColorSelectView colorView;

        ColorViewHolder(View view) {
            super(view);
            ColorSelectView colorSelectView = (ColorSelectView) view.findViewById(R.id.color_select_view);
            this.colorView = colorSelectView;
            // Calls ScreenUtils.setViewNightMode with 0 on the swatch view when each holder is
            // created.
            ScreenUtils.setViewNightMode(colorSelectView, 0);
        }
    }
}
