/*
 * Handles vertical drag reordering of the rows in a CalendarsSortFragment.CalendarSortAdapter
 * through ItemTouchHelper. Rows may only move up or down, swiping is granted no direction, and
 * long-press dragging is off, so a drag must be started explicitly on the ItemTouchHelper. Each
 * move is reported to the TouchActionListener before the adapter is notified. In card style the
 * first and last rows change their corner shadows while dragged, and after each move the rows'
 * sort orders and card corners are recomputed. Drawing, state changes and the end of a drag are
 * also passed to an optional ItemDragManager.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.itemdrag.ItemDragManager;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import com.evmerel.calendar.R;

import java.util.ArrayList;

public class LocationTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Reset to true in clearView and readable through isSwipeEnabled; ItemTouchHelper itself does
     * not consult it.
     */
    private boolean swipeEnabled = true;
    private ItemDragManager dragCallback;
    private TouchActionListener touchActionListener;
    private CalendarsSortFragment.CalendarSortAdapter cardAdapter;
    /**
     * The reorderable rows; its size limits how far rows may be dragged and marks the first and
     * last card positions.
     */
    private ArrayList items;
    /**
     * Taken from the card corner radius and scaled while a first or last row is dragged.
     */
    private int shadowWidth;
    private int cardMargin;
    private Context context;

    public LocationTouchCallback(Context context, CalendarsSortFragment.CalendarSortAdapter cardAdapter, ArrayList items) {
        new ArrayList<>();
        this.cardAdapter = cardAdapter;
        this.context = context;
        this.items = items;
        shadowWidth = CardBackgroundUtils.getCardRadius(context);
        cardMargin = context.getResources().getDimensionPixelSize(R.dimen.alert_settings_fragment_title_margin_horizontal);
    }

    /**
     * Example with height 100 and shadowWidth 24: the first row dragged down by 50 gives progress
     * 0.5, so round(24 * 0.5) = 12 on its top corners, while the second row dragged up by 50 gains
     * 12 on its top corners. Nothing changes with two or fewer rows.
     */
    private void applyCardShadow(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View itemView, float dX, float dY, int actionState) {
        int position = viewHolder.getAdapterPosition();
        int height = itemView.getMeasuredHeight();

        if (items.size() > 2) {
            if (position == 0) {
                float progress = dY / height;
                setBackgroundCorners(itemView, true, true, false, false, Math.round(shadowWidth * (1 - progress)));
            }
            if (position == 1 && dY < 0) {
                float progress1 = Math.abs(dY) / height;
                setBackgroundCorners(itemView, true, true, false, false, Math.round(shadowWidth * progress1));
            }

            if (position == items.size() - 2 && dY > 0) {
                float progress1 = Math.abs(dY) / height;
                setBackgroundCorners(itemView, false, false, true, true, Math.round(shadowWidth * progress1));
            }
            // The last row uses the absolute offset, so its bottom corners lose shadow in either
            // drag direction.
            if (position == items.size() - 1) {
                float progress1 = Math.abs(dY) / height;
                setBackgroundCorners(itemView, false, false, true, true, Math.round(shadowWidth * (1 - progress1)));
            }
        }
    }

    private void setBackgroundCorners(View itemView, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight, int shadowWidth) {
        Drawable itemBackground = itemView.getBackground();
        // Only CardDrawable backgrounds are adjusted; any other background is left as it is.
        if (itemBackground instanceof com.torviria.core.utils.CardDrawable) {
            com.torviria.core.utils.CardDrawable shadowDrawable = (com.torviria.core.utils.CardDrawable) itemBackground;
            shadowDrawable.setShadowWidth(shadowWidth);
            shadowDrawable.setRoundedCorners(topLeft, topRight, bottomLeft, bottomRight);
        }
    }

    private void updateCardStyle(RecyclerView recyclerView, int position, boolean isTop, boolean isBottom) {
        // Returns null for rows that are not laid out, so off-screen rows are not restyled here.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof CalendarsSortFragment.CalendarSortAdapter.ItemViewHolder) {
            CalendarsSortFragment.CalendarSortAdapter.ItemViewHolder itemHolder = (CalendarsSortFragment.CalendarSortAdapter.ItemViewHolder) holder;
            boolean bottomOnly = !isTop && isBottom;
            boolean individual = isTop && isBottom;
            // 1: single card, 2: top, 3: bottom, 4: middle
            int corner = isTop && isBottom ? 1 :
                    (isTop ? 2 :
                            (isBottom ? 3 : 4));
            CardBackgroundUtils.applyCardRadius(itemHolder.itemView, corner, true);

            // The separator is hidden on the last card and on a single card.
            itemHolder.separator.setVisibility(bottomOnly || individual ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setTouchActionListener(TouchActionListener touchActionListener) {
        this.touchActionListener = touchActionListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the lift and the background applied in onSelectedChanged outside card style.
        viewHolder.itemView.setTranslationZ(0);
        if (!CommonUtils.isCardStyleEnabled()) {
            viewHolder.itemView.setBackground(null);
        }
        if (dragCallback != null) {
            dragCallback.clearView(viewHolder.itemView);
        }
        if (touchActionListener != null) {
            touchActionListener.onDragFinished();
        }
        swipeEnabled = true;
    }

    public void setDragCallback(ItemDragManager dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only vertical dragging is allowed; no swipe direction is granted.
        int draggableFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return makeMovementFlags(draggableFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The first row cannot move above the list and the last row cannot move below it; for
        // example, dragging the first row up by 30 draws it at offset 0.
        if (viewHolder.getAdapterPosition() == 0 && dY < 0) {
            dY = 0;
        }

        if (viewHolder.getAdapterPosition() == items.size() - 1 && dY > 0) {
            dY = 0;
        }

        // Drawing is done only through the drag manager; the card shadow is then adjusted for the
        // same offset.
        if (dragCallback != null) {
            dragCallback.drawChild(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }

        if (CommonUtils.isCardStyleEnabled()) {
            applyCardShadow(c, recyclerView, viewHolder, viewHolder.itemView, dX, dY, actionState);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Targets at or past the end of items are refused, so rows beyond the reorderable list
        // never take part in a move.
        if (to >= items.size()) {
            return false;
        }
        if (touchActionListener != null) {
            // The listener is told first, so the move can be applied to the data before the
            // adapter animates it.
            touchActionListener.onItemMoved(from, to);
        }

        cardAdapter.notifyItemMoved(from, to);

        if (CommonUtils.isCardStyleEnabled()) {
            // Sort orders double as card positions (1 single, 2 top, 3 bottom, 4 middle), and only
            // rows whose value changes are restyled; the loop stops with true at the first String
            // entry.
            for (int i = 0; i < cardAdapter.getItems().size(); i++) {
                if (cardAdapter.getItems().get(i) instanceof String) {
                    return true;
                }
                if (cardAdapter.getItems().get(i) instanceof SortCalendarModel) {
                    SortCalendarModel sortCalendarModel = ((SortCalendarModel) cardAdapter.getItems().get(i));
                    if (i == 0) {
                        // The first row is a single card when there is only one row, otherwise the
                        // top card.
                        int sortOrder = items.size() == 1 ? 1 : 2;
                        if (sortCalendarModel.getSortOrder() != sortOrder) {
                            sortCalendarModel.setSortOrder(sortOrder);
                            if (sortOrder == 1) {
                                updateCardStyle(recyclerView, i, true, true);
                            } else {
                                updateCardStyle(recyclerView, i, true, false);
                            }
                        }
                    } else if (i == items.size() - 1) {
                        if (sortCalendarModel.getSortOrder() != 3) {
                            sortCalendarModel.setSortOrder(3);
                            updateCardStyle(recyclerView, i, false, true);
                        }
                    } else {
                        if (sortCalendarModel.getSortOrder() != 4) {
                            sortCalendarModel.setSortOrder(4);
                            updateCardStyle(recyclerView, i, false, false);
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Outside card style, a row lifts by 15 pixels and gets a shadow-colour background while
        // dragged; clearView undoes both.
        if (!CommonUtils.isCardStyleEnabled() && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setTranslationZ(15);
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.torviria_vtoolbar_shadow_color_rom14_0, null));
        }
        if (dragCallback != null) {
            dragCallback.onStateChanged(viewHolder, actionState);
        }
    }

    /**
     * Nothing happens here, as getMovementFlags grants no swipe direction.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * onItemMoved receives adapter positions before the adapter is notified; onDragFinished is
     * called from clearView when the dragged row settles.
     */
    public interface TouchActionListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onDragFinished();
    }
}
