/*
 * Outer RecyclerView adapter in which each element of items is one row, itself a List of
 * ShareItem, shown as a grid of spanCount columns that does not scroll. onBindViewHolder casts the
 * holder and hands off to bindRow. For that row, bindRow builds a fresh GridLayoutManager and
 * ShareTargetAdapter, passes on the shared anchor view and the single Paint made in the
 * constructor, and attaches both to the row's inner VRecyclerView.
 */
package com.evmerel.calendar.shareevent;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.torviria.widget.recyclerview.VRecyclerView;

import java.util.List;

public class ShareEventGridAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Each element is expected to be a List; anything else throws ClassCastException when bindRow
     * casts it.
     */
    private Object[] items;
    private LayoutInflater inflater;
    private int spanCount;
    private View anchorView;
    /**
     * Holds only the inner adapter from the most recent bind, replaced on every call to bindRow.
     */
    private ShareTargetAdapter gridAdapter;
    private Paint paint;

    public ShareEventGridAdapter(Context context, Object[] items, View anchorView, int spanCount) {
        this.context = context;
        this.items = items;
        this.anchorView = anchorView;
        this.spanCount = spanCount;
        this.inflater = LayoutInflater.from(context);
        paint = new Paint();
    }

    @Override
    public int getItemCount() {
        // A null array and an empty one both report zero rows, so no row is bound for either.
        return (items != null && items.length > 0) ? items.length : 0;
    }

    @SuppressWarnings("unchecked")
    public void bindRow(GridViewHolder rowHolder, int position) {
        if (items == null || items.length <= 0) {
            return;
        }
        // One outer position maps to one array element, which becomes a whole grid row.
        List<ShareItem> shareItems = (List<ShareItem>) items[position];
        // Rows are laid out inside the outer list, so the inner grid never scrolls itself
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rowHolder.recyclerView.setLayoutManager(gridLayoutManager);
        // A new inner adapter is built on every bind, including rebinds of recycled holders; it
        // also receives the row position and the Paint shared by all rows.
        gridAdapter = new ShareTargetAdapter(context, shareItems, position, paint);
        gridAdapter.setAnchorView(anchorView);
        rowHolder.recyclerView.setAdapter(gridAdapter);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_share_event_grid, parent, false);
        return new GridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder rowHolder = (GridViewHolder) holder;
        bindRow(rowHolder, position);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private VRecyclerView recyclerView;

        public GridViewHolder(View view) {
            super(view);
            // The holder keeps only the inner grid, which bindRow reconfigures on every bind.
            recyclerView = view.findViewById(R.id.rv_tabs_list);
        }
    }
}
