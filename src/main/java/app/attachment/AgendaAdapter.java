/*
 * Shows a list of calendar events in a RecyclerView, where clicking a row flags its event as the
 * selection and reports it to a listener. setItemsAndSelect replaces the list and may record a
 * requested row. bindItem draws each row from its event's flagged state. While binding, it may
 * fire a click on the requested row, or on row 0 when nothing is selected. A click unflags the
 * previous selection, flags the clicked event, stores its position and view, and posts a refresh
 * of every row. Binding and clicks read the RecyclerView and Context stored in
 * onAttachedToRecyclerView.
 */
package app.attachment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.accessibility.AgendaLinearLayout;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.ScreenUtils;

import app.calendar.CalendarEvent;
import app.util.TextPaintUtil;
import app.util.ColorUtils;

import java.util.ArrayList;

public class AgendaAdapter extends RecyclerView.Adapter {
    private ArrayList<CalendarEvent> items = new ArrayList();
    private OnItemClickListener listener;
    private View selectedView;
    /**
     * Index of the flagged event, or -1 when none; while it is -1, bindItem fires a click on row
     * 0.
     */
    private int selectedPosition = - 1;
    /**
     * Row requested by setItemsAndSelect that has not been clicked yet; -1 means no request.
     */
    private int pendingPosition = - 1;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * the adapter.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    /**
     * When true, rows whose event is flagged are drawn INVISIBLE, keeping their space in the
     * layout.
     */
    private boolean selectionHidden = false;
    private Context context;

    /**
     * Replaces the contents, then either queues a row to be clicked on its next bind or clears the
     * selection for an out-of-range position. For example, with 5 events, position 2 sets
     * pendingPosition to 2, while 5 or -1 sets selectedPosition to -1 so row 0 is clicked when
     * bound. A valid position leaves selectedPosition at its old value, and the pending click
     * unflags whatever event that index then points to.
     */
    public void setItemsAndSelect(ArrayList<CalendarEvent> list, int position) {
        this.items.clear();
        this.selectedView = null;
        this.items.addAll(list);
        if (position <= - 1 || this.items == null || position >= this.items.size()) {
            this.selectedPosition = - 1;
        } else {
            this.pendingPosition = position;
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Keeps the RecyclerView and its Context, which RecyclerView supplies before binding any row;
     * bindItem and the click handler read both.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AgendaViewHolder) holder, position);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Draws one row from the event at the holder's current adapter position, not the passed index,
     * and wires the click that moves the selection. Because it may call performClick, binding one
     * row can flag an event, notify the listener and schedule a refresh of every row.
     */
    public void bindItem(final AgendaViewHolder holder, final int i) {
        CalendarEvent event = this.items.get(holder.getAbsoluteAdapterPosition());
        int color = ColorUtils.getColor(event.getStatus());
        holder.icon.getDrawable().setTint(color);
        ScreenUtils.setViewNightMode(holder.icon, 0);
        String account = AccountTypeUtils.getAccountLabel(this.context, event.getLocation(), event.getTitle());
        holder.title.setText(account);
        // Only a flagged event shows its title and a selected icon; other rows hide the title with
        // GONE.
        if (event.isFlagged()) {
            holder.icon.setSelected(true);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setSelected(false);
            holder.title.setVisibility(View.GONE);
        }
        if (ScreenUtils.refreshNightModeSupported(this.context))
            holder.icon.setAlpha(0.9F);
        holder.title.setTypeface(TextPaintUtil.getWeightTypeface(75));
        // The accessibility text joins the on or off string with the label, plus an extra hint
        // string for unflagged rows.
        if (event.isFlagged()) {
            holder.container.setContentDescription(this.context.getString(R.string.talk_back_on) + "," + account);
        } else {
            holder.container.setContentDescription(this.context.getString(R.string.talk_back_off)+ "," + account + "," + this.context.getString(R.string.click_twice_to_select));
        }
        if (event.isFlagged() && this.selectionHidden) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clicks are ignored while the list is disabled or animating, and this also drops
                // the clicks fired during binding.
                if (AgendaAdapter.this.recyclerView.isEnabled() && !AgendaAdapter.this.recyclerView.isAnimating()) {
                    if (AgendaAdapter.this.items != null && AgendaAdapter.this.selectedPosition > - 1 && AgendaAdapter.this.selectedPosition < AgendaAdapter.this.items.size())
                        AgendaAdapter.this.items.get(AgendaAdapter.this.selectedPosition).setFlagged(false);
                    int absAdapterPos = holder.getAbsoluteAdapterPosition();
                    if (AgendaAdapter.this.items != null && absAdapterPos > - 1 && absAdapterPos < AgendaAdapter.this.items.size()) {
                        AgendaAdapter.this.items.get(absAdapterPos).setFlagged(true);
                        AgendaAdapter.this.selectedView = holder.itemView;
                        AgendaAdapter.this.selectedPosition = absAdapterPos;
                        // The refresh is posted instead of run at once, so it happens after the
                        // current click returns, including clicks fired from inside bindItem
                        // during a bind pass.
                        AgendaAdapter.this.handler.post(new Runnable() {
                            public void run() {
                                AgendaAdapter.this.notifyItemRangeChanged(0, AgendaAdapter.this.items.size());
                            }
                        });
                        if (AgendaAdapter.this.listener != null)
                            AgendaAdapter.this.listener.onItemClick3(AgendaAdapter.this.selectedPosition, AgendaAdapter.this.selectedView);
                    }
                }
            }
        });
        // Select the first item by default, or the position requested in setItemsAndSelect
        if (this.selectedPosition == - 1 && holder.getAbsoluteAdapterPosition() == 0) {
            // Set before the click; if the click is dropped, it is reset so a later rebind of
            // position 0 clicks again.
            this.selectedPosition = 0;
            holder.itemView.performClick();
            if (!this.items.get(0).isFlagged())
                this.selectedPosition = - 1;
        }
        // pendingPosition is cleared before the click, so rebinds caused by the posted refresh do
        // not click the same row again.
        if (this.pendingPosition > - 1 && holder.getAbsoluteAdapterPosition() == this.pendingPosition) {
            this.pendingPosition = - 1;
            holder.itemView.performClick();
        }
    }

    /**
     * Passes -1, so selectedPosition becomes -1 and row 0 is clicked when it is bound.
     */
    public void setItems(ArrayList<CalendarEvent> list) {
        setItemsAndSelect(list, - 1);
    }

    public AgendaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda_attachment, parent, false);
        return new AgendaViewHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectionHidden(boolean selectionHidden) {
        this.selectionHidden = selectionHidden;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick3(int position, View view);
    }

    /**
     * Looks up the three child views once per inflated row, so every later bind reuses them.
     */
    final class AgendaViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView title;

        AgendaLinearLayout container;

        private AgendaViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.agenda_adapter_icon);
            this.title = view.findViewById(R.id.tab_label);
            this.container = view.findViewById(R.id.agenda_adapter_container);
        }
    }
}
