/*
 * Shows one full-size DailyTextView per AccountInfo in a RecyclerView. The views are built in code
 * instead of inflated and are tied to the host fragment. setItems replaces the list and refreshes
 * everything. bindTextHolder hands each item to its view, and getTextAt returns an item's message
 * by index.
 */
package discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import almanac.ui.DailyTextFragment;
import caldav.model.AccountInfo;
import com.evmerel.calendar.discover.ui.views.DailyTextView;

import java.util.ArrayList;

public class DailyTextAdapter extends RecyclerView.Adapter{
    private DailyTextFragment host;
    private Context context;
    private ArrayList items = new ArrayList();

    public DailyTextAdapter(Context context, DailyTextFragment host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public DailyTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DailyTextView textView = new DailyTextView(context);
        textView.setFragment(host);
        // A generated id gives each created view its own id.
        textView.setId(View.generateViewId());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DailyTextHolder holder = new DailyTextHolder(textView);
        // Scroll binding happens once at creation, and only when the host exists and isAdded() is true.
        // Rebinding does not repeat it.
        if (host != null && host.isAdded()) {
            textView.bindScroll(host, host.getToolbar(),host.getSubscribeLayout());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyTextHolder textHolder = (DailyTextHolder) holder;
        bindTextHolder(textHolder, position);
    }

    public void bindTextHolder(DailyTextHolder holder, int position) {
        // With no items, or a position past the end, the holder keeps whatever it last showed.
        if (items == null || position >= items.size())
            return;
        // The tag records the position the view was last bound to.
        holder.view.setTag(position);
        AccountInfo info = (AccountInfo) items.get(position);
        holder.view.bind(info);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList items) {
        // The list is kept by reference, so the caller's later changes to it show up only after
        // another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public String getTextAt(int index) {
        // An out-of-range or negative index returns null instead of throwing.
        if (items == null || index < 0 || index >= items.size())
            return null;
        AccountInfo info = (AccountInfo) items.get(index);
        return info.getMessage();
    }

    static class DailyTextHolder extends RecyclerView.ViewHolder {
        DailyTextView view;
        DailyTextHolder(DailyTextView v) {
            super(v);
            view = v;
        }
    }
}
