/*
 * Adapter that lists the holidays of one category, picked by categoryIndex from a shared category
 * list. Each row holds its FestivalInfo as its view tag and its position under tag key -1, so the
 * click handlers can find both. A tap either opens the holiday or, in multi-select mode, toggles
 * it. A long press starts multi-select mode and selects the row. Selections live in a map, keyed
 * by category index, that the caller passes in. setSelectionHost and setSelectedInfos must be
 * called before rows are clicked, because the click paths read both without null checks.
 */
package com.evmerel.calendar.holiday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.vsideslip.ListEditModeManager;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.torviria.widget.listitem.VListContent;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HolidayInfoAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Chooses which category's holidays are shown, and is also the key under which this category's
     * selections are stored in selectedInfos.
     */
    private int categoryIndex;
    private List categories;
    private Context context;
    private ListEditModeManager selectionHost;
    private LayoutInflater inflater;
    /**
     * Maps a category index to the list of FestivalInfo selected in that category. The adapter
     * keeps the map it is given and changes it in place, so the caller sees every change.
     */
    private HashMap selectedInfos;
    private HolidayItemListener listener;
    /**
     * Read once, in the constructor; a later change to the card-style setting only takes effect in
     * a new adapter.
     */
    private boolean useNewStyle;

    public HolidayInfoAdapter(Context context, List categories, int categoryIndex) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.categoryIndex = categoryIndex;
        useNewStyle = CommonUtils.isCardStyleEnabled();
    }

    public int getItemCount() {
        // Returns 0 when the list is null or empty, when the chosen slot is null, or when that
        // category has no holidays.
        if (categories != null && !categories.isEmpty() && categories.get(categoryIndex) != null && !((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().isEmpty()) {
            return ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().size();
        }
        return 0;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int item) {
        bindItem((HolidayViewHolder)holder, item);
    }

    @Override
    public void onClick(View view) {
        if(listener != null && view.getTag() instanceof FestivalInfo) {
            FestivalInfo info = (FestivalInfo) view.getTag();
            // 4098: multi-select editing mode
            if(this.selectionHost.getState() == 4098) {
                // Toggle: a selected info is removed and the host is told false. Otherwise the
                // info is appended, and the first selection in a category creates that category's
                // list.
                if(isSelected(info)) {
                    ((List)selectedInfos.get(categoryIndex)).remove(info);
                    selectionHost.onMultiSelectItemChanged((Integer)view.getTag(-1), false);
                } else {
                    List infos = (List) selectedInfos.get(categoryIndex);
                    if(infos == null) {
                        infos = new ArrayList();
                        infos.add(info);
                        selectedInfos.put(categoryIndex, infos);
                    } else {
                        infos.add(info);
                    }
                    selectionHost.onMultiSelectItemChanged((Integer)view.getTag(-1), true);
                }
                // Announces the row's checked state as it stands after the host was notified. This
                // needs the row view to implement Checkable.
                view.announceForAccessibility(context.getString(((Checkable) view).isChecked() ? R.string.checked : R.string.unselected));
                // The listener hears about a toggle only after the map and the host are updated.
                listener.onItemSelectionChanged(categoryIndex, info);
            } else {
                listener.onItemClicked(categoryIndex, info);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // In selection mode the long press is not consumed, so it adds no second selection.
        if(this.selectionHost.getState() == 4098) {
            return false;
        }
        if(listener != null) {
            // The listener is told that selection mode begins before the pressed item is added to
            // the selection.
            listener.onSelectionModeEntered();
        }
        if(view.getTag() instanceof FestivalInfo) {
            FestivalInfo info = (FestivalInfo) view.getTag();
            // A row that is already selected is left alone, but the long press still counts as
            // handled.
            if(!isSelected(info)) {
                List infos = (List) selectedInfos.get(categoryIndex);
                if(infos == null) {
                    infos = new ArrayList();
                    infos.add(info);
                    selectedInfos.put(categoryIndex, infos);
                } else {
                    infos.add(info);
                }
                selectionHost.onMultiSelectItemChanged((Integer)view.getTag(-1), true);
                if(listener != null) {
                    listener.onItemSelectionChanged(categoryIndex, info);
                }
            }
        }
        return true;
    }

    public ListEditModeManager getSelectionHost() {
        return selectionHost;
    }

    public boolean isAllSelected() {
        // True only when this category's selection count equals its row count, for example 5 of 5.
        // No duplicates arise, because items are added only after isSelected returns false.
        return selectedInfos != null && selectedInfos.get(categoryIndex) != null && ((List) selectedInfos.get(categoryIndex)).size() == getItemCount();
    }

    public boolean isSelected(FestivalInfo info) {
        return selectedInfos.get(categoryIndex) != null && ((List) selectedInfos.get(categoryIndex)).contains(info);
    }

    public void bindItem(HolidayViewHolder holder, int item) {
        // Rows are bound straight from the current category's holiday list, by position.
        FestivalInfo info = ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().get(item);
        holder.content.setTitle(info.getNameLong());
        holder.itemView.setTag(info);
        holder.content.setMarginStartAndEnd(context.getResources().getDimensionPixelSize(useNewStyle ? R.dimen.card_margin_s : R.dimen.dp16));
        holder.content.setPaddingBottom(0);
        // Corner type decides the dividers and padding: 2 shows both dividers and sets an extra
        // tag under the item_holiday key, 3 shows one divider and adds bottom padding, 1 shows one
        // divider, and any other value shows both.
        if(info.mCornerType == 2) {
            holder.content.showDivider(true, true);
            holder.itemView.setTag(R.layout.item_holiday, 2);
        } else if(info.mCornerType == 3) {
            holder.content.showDivider(false, true);
            holder.content.setPaddingBottom(context.getResources().getDimensionPixelSize(R.dimen.dp8));
        } else if(info.mCornerType == 1) {
            holder.content.showDivider(false, true);
        } else {
            holder.content.showDivider(true, true);
        }
        // Without card style, dividers are hidden again and the press-feedback background is
        // reapplied on every bind, which overrides the choices above.
        if(!useNewStyle) {
            holder.content.showDivider(false, false);
            holder.itemView.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
        }
        holder.itemView.setTag(info);
        // the adapter position is kept under tag key -1
        holder.itemView.setTag(-1, item);
        // Views are recycled, so on each bind the check state is set again from selectedInfos. In
        // selection mode the row root must be a SlipCheckableListItem.
        if(selectionHost != null) {
            selectionHost.attachEditControl(holder.itemView, item);
            if(selectionHost.getState() == 4098) {
                SlipCheckableListItem listItem = (SlipCheckableListItem)holder.itemView;
                if(isSelected(info)) {
                    listItem.setChecked(true);
                } else {
                    listItem.setChecked(false);
                }
            }
        }
    }

    public HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_holiday, parent, false);
        HolidayViewHolder holder = new HolidayViewHolder(view);
        // One listener pair on the adapter serves every row, because each handler reads the row's
        // tags to know which item was hit.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.content.setWidgetType(2);
        if(useNewStyle) {
            CardBackgroundUtils.applyCardBackground(holder.itemView, false, false, context.getColor(R.color.white), true, false);
        } else {
            holder.itemView.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
        }
        setupAccessibility(holder.itemView);
        return holder;
    }

    public void setCategories(List holidayCategory, int categoryIndex) {
        categories = holidayCategory;
        this.categoryIndex = categoryIndex;
        // Changing the category rebinds every row. Selections made in other categories stay in the
        // map under their own index.
        notifyDataSetChanged();
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
        notifyDataSetChanged();
    }

    public void setSelectionHost(ListEditModeManager host) {
        selectionHost = host;
    }

    public void setListener(HolidayItemListener listener) {
        this.listener = listener;
    }

    public void setSelectedInfos(HashMap infos) {
        selectedInfos = infos;
    }

    /**
     * The delegate is consulted each time node info is built, so it follows mode changes without a
     * rebind. In multi-select mode the row is exposed as a CheckBox with its checked state, and
     * the click action is relabelled as "select this item". Outside it, long click is advertised.
     */
    public void setupAccessibility(final View holidayItem) {
        ViewCompat.setAccessibilityDelegate(holidayItem, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                Context context = host.getContext();
                // The mode is read each time node info is built, and the view's own long-clickable
                // flag is kept in step with it.
                boolean isInSelectionMode = selectionHost != null && selectionHost.getState() == 4098;
                host.setLongClickable(!isInSelectionMode);
                if(!isInSelectionMode) {
                    info.setClassName("");
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(true);
                    ViewCompat.removeAccessibilityAction(host, 16);
                } else {
                    info.setClassName("android.widget.CheckBox");
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(false);
                    if(host instanceof Checkable) {
                        info.setStateDescription(context.getString(((Checkable) host).isChecked() ? R.string.checked : R.string.unselected));
                    }
                    ViewCompat.replaceAccessibilityAction(host, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, ""), context.getString(R.string.select_this_item), null);
                }
            }
        });
    }

    /**
     * Every callback that carries a holiday also passes the index of the category it came from.
     */
    public interface HolidayItemListener {

        void onItemClicked(int category, FestivalInfo info);

        void onItemSelectionChanged(int category, FestivalInfo info);

        void onSelectionModeEntered();
    }

    public static class HolidayViewHolder extends ExpandableAdapter.ExpandableViewHolder  {

        VListContent content;

        HolidayViewHolder(View itemView) {
            super(itemView);
            // The row's content widget is found by the holiday_item id inside the inflated
            // item_holiday layout.
            content = (VListContent) itemView.findViewById(R.id.holiday_item);
        }
    }
}
