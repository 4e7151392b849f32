/*
 * Combines several card adapters into one RecyclerView list, stacked in the order of the adapters
 * list: disturb notice, calendar cards, events, optional discover, system cards and weather,
 * followed by one trailing spacer row. getItemCount walks the children, gives each its start
 * offset and caches the total. Position-based calls then go to the first child whose
 * isValidPosition accepts the global position. setSelectedDate pushes the chosen day to all six
 * child adapters and refreshes those in the list when the day changes. Discover, calendar and
 * system cards load only after onResume, and child change events are forwarded as whole-list
 * refreshes through a shared observer.
 */
package app.calendar.cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import ads2.AdCardListAdapter;

import app.calendar.card.EventsCard;
import app.util.CalLog;
import app.attachment.DisturbAgendaJudgeUtil;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.month.MonthCallback;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.ItemEventListener;

import discover.adapter.ChannelRemoveAdapter;
import discover.adapter.SubscribeCardAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter implements ItemEventListener {

    private EventCardListAdapter eventCardAdapter;
    private FootCardListAdapter weatherAdapter;
    private SubscribeCardAdapter discoverAdapter;
    private ChannelRemoveAdapter calendarCardAdapter;
    private AdCardListAdapter systemCardAdapter;
    private Context context;
    private DisturbCardAdapter disturbAdapter;
    private MonthFragment monthConfig;
    /**
     * Children in display order, each cast to BaseCalendarAdapter when used; an adapter's index
     * here fixes where its rows appear in the combined list.
     */
    private ArrayList adapters = new ArrayList();
    /**
     * Total from the last getItemCount call, spacer included; getItemViewType reads it to find the
     * spacer, so it stays stale until getItemCount runs again after a child changes.
     */
    private int itemCount;
    /**
     * Registered on most children, so a full change in any one of them becomes a full refresh of
     * the combined list, whose later offsets may have shifted.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };
    private CalendarTime selectedDate = null;
    /**
     * Starts true so that the first setSelectedDate call, which has no earlier date to compare,
     * counts as a change.
     */
    private boolean dateChanged = true;
    private boolean resumed = false;

    public CardListAdapter(Lifecycle lifecycle, Context context, MonthFragment monthConfig, OnPositionChangedListener changeListener, MonthCallback monthCallback) {
        this.context = context;
        this.monthConfig = monthConfig;
        // The boolean tells the system card adapter whether a month fragment config was given.
        systemCardAdapter = new AdCardListAdapter(context,lifecycle, monthConfig != null);

        systemCardAdapter.registerAdapterDataObserver(dataObserver);

        eventCardAdapter = new EventCardListAdapter(lifecycle, context, monthConfig, changeListener, monthCallback);
        eventCardAdapter.registerAdapterDataObserver(dataObserver);
        eventCardAdapter.setEventListener(this);

        // The last flag is true only with a month config whose computeSpanCount is 1.
        discoverAdapter = new SubscribeCardAdapter(lifecycle, context, monthConfig != null, monthConfig != null && monthConfig.computeSpanCount() == 1);
        discoverAdapter.registerAdapterDataObserver(dataObserver);
        discoverAdapter.setEventListener(this);

        calendarCardAdapter = new ChannelRemoveAdapter(lifecycle, context);
        calendarCardAdapter.registerAdapterDataObserver(dataObserver);
        calendarCardAdapter.setEventListener(this);

        weatherAdapter = new FootCardListAdapter(context);
        weatherAdapter.registerAdapterDataObserver(dataObserver);
        weatherAdapter.setEventListener(this);

        // The disturb adapter is not registered with dataObserver; it receives this outer adapter
        // and calls notifyDataSetChanged on it directly from bindDisturb.
        disturbAdapter = new DisturbCardAdapter(context, this, new DisturbCardAdapter.OnDisturbCloseListener() {
            @Override
            public void onDisturbClosed() {
                // Removes index 0, which holds the disturb adapter as long as it was placed there
                // by the constructor or by loadDisturb.
                adapters.remove(0);
                notifyItemRangeRemoved(0, 1);
            }
        });

        // This order fixes the global row order. addDiscover relies on it to reinsert discover
        // right after the event adapter.
        adapters.add(disturbAdapter);
        adapters.add(calendarCardAdapter);
        adapters.add(eventCardAdapter);
        // Discover is left out when the preference is off; addDiscover and removeDiscover change
        // this later.
        if (isDiscoverEnabled()) {
            adapters.add(discoverAdapter);
        }
        adapters.add(systemCardAdapter);
        adapters.add(weatherAdapter);
    }

    private boolean isDiscoverEnabled() {
        SharedPreferences preferences = CalendarSettingsFragment2.getPreferences(context);
        // Defaults to enabled when the preference has never been saved.
        return preferences.getBoolean("preferences_discover", true);
    }

    public void stopWeatherUpdates() {
        weatherAdapter.loadFootCards();
    }

    public void refreshDiscover() {
        if (isDiscoverEnabled()) {
            discoverAdapter.refreshCards();
        }
    }

    public void updateDiscover() {
        if (isDiscoverEnabled()) {
            discoverAdapter.loadCards();
        }
    }

    public void onDestroyCards() {
    }

    /**
     * Sets resumed first, because notifyCalendarSystem, notifyWeatherSystem and addDiscover load
     * data only once it is true; nothing in this class sets it back to false.
     */
    public void onResume() {
        resumed = true;
        updateDiscover();
        notifyCalendarSystem();
        notifyWeatherSystem();
    }

    /**
     * Full refresh, because every later child's offset moves back by the number of discover rows.
     */
    public void removeDiscover() {
        if (adapters.contains(discoverAdapter)) {
            adapters.remove(discoverAdapter);
            notifyDataSetChanged();
        }
    }

    /**
     * Compares only year and day of year, so a new time on the same day is not a change, while day
     * 45 of 2024 against day 45 of 2023 is. Returns whether the day changed.
     */
    public boolean setSelectedDate(CalendarTime reference) {
        if (this.selectedDate != null) {
            this.dateChanged = reference.getDayOfYearNumber() != selectedDate.getDayOfYearNumber() || reference.getYear() != selectedDate.getYear();
        } else {
            // First call: dateChanged keeps its initial true.
            selectedDate = new CalendarTime();
        }
        selectedDate.copyFrom(reference);
        // All six children are told, including discover while it is out of the list, so it already
        // has the date when addDiscover puts it back.
        discoverAdapter.setSelection(selectedDate, dateChanged);
        weatherAdapter.setSelection(selectedDate, dateChanged);
        calendarCardAdapter.setSelection(selectedDate, dateChanged);
        eventCardAdapter.setSelection(selectedDate, dateChanged);
        systemCardAdapter.setSelection(selectedDate, dateChanged);
        disturbAdapter.setSelection(selectedDate, dateChanged);
        if (dateChanged) {
            // The old total must be read before refreshItems empties the children.
            int oldItemCount = getItemCount();
            for (int i = 0, n = adapters.size(); i < n; i++) {
                BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
                adapter.refreshItems();
            }
            // recomputes the offsets of the child adapters
            getItemCount();
            // Announces the removal of all rows counted before the refresh, spacer included.
            this.notifyItemRangeRemoved(0, oldItemCount);
        }
        CalLog.debug("CardListViewAdapter", "setMonthDay: " + selectedDate + "  and DateChanged:" + dateChanged);
        return dateChanged;
    }

    /**
     * Gives the same callback to each child currently in the list; a discover adapter removed at
     * that moment does not get it.
     */
    public void setCardListener(BaseCalendarAdapter.AdapterCallback callback) {
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            adapter.setCallback(callback);
        }
    }


    @Override
    public void onItemRangeInserted(int pos, int count) {
        // The child's position is passed on unchanged and treated as a position in the combined
        // list.
        notifyItemRangeInserted(pos, count);
    }

    /**
     * Besides counting, this is the only place offsets are set, so other methods call it just to
     * recompute them.
     */
    @Override
    public int getItemCount() {
        // Example: disturb 1, calendar 0, events 3, discover 2, system 0, weather 1 gives offsets
        // 0, 1, 1, 4, 6, 6 and a total of 7. Adding the spacer makes 8, with the spacer at
        // position 7. An empty list stays at 0 with no spacer.
        int position = 0;
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            adapter.setOffset(position);
            position += adapter.getItemCount();
        }
        if (position > 0) {
            //extra space at the end
            position++;
        }
        itemCount = position;
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Children receive the global position; if none claims it, as with the spacer, the
        // RecyclerView default id is returned.
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            if (adapter.isValidPosition(position)) {
                return adapter.getItemId(position);
            }
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the trailing spacer
        if (position == itemCount - 1) {
            // -1 marks the spacer, and onCreateViewHolder builds a SpacerHolder for it. With
            // itemCount 0 this test never matches.
            return -1;
        }
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            if (adapter.isValidPosition(position)) {
                return adapter.getItemViewType(position);
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onItemCountChanged() {
        // Only recomputes offsets and the cached count; it sends no notification.
        getItemCount();
    }


    public void addDiscover() {
        if (!adapters.contains(discoverAdapter)) {
            // Discover goes right after the event adapter, whether or not disturb is present.
            adapters.add(adapters.indexOf(eventCardAdapter) + 1, discoverAdapter);
            // When not yet resumed, onResume's updateDiscover loads the cards later.
            if (resumed) {
                discoverAdapter.loadCards();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            // Forwarded to every child in the list at that moment.
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The spacer uses bottom_space_height_with_btn while MainActivity's second floating button
        // is visible, and bottom_space_height otherwise.
        if(holder instanceof SpacerHolder) {
            if (context instanceof MainActivity){
                if (((MainActivity)context).secondFloatButton != null){
                    if (((MainActivity)context).secondFloatButton.getButtonVisibilit() == View.VISIBLE){
                        holder.itemView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.bottom_space_height_with_btn);
                    } else {
                        holder.itemView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.bottom_space_height);
                    }
                    return;
                }
            }
        }
        // Reached by normal rows and by a spacer whose height could not be set above, when the
        // context is not MainActivity or has no button; the first child accepting the position
        // binds it.
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            if (adapter.isValidPosition(position)) {
                adapter.onBindViewHolder(holder, position);
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // The spacer is an empty full-width layout whose height is set in onBindViewHolder.
            LinearLayout spacer = new LinearLayout(context);
            spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SpacerHolder(spacer);
        }
        // Children are offered the view type in list order, disturb first. A child signals that it
        // does not own the type by tagging the returned view "error". If no child accepts, the
        // first child's holder is used anyway.
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            RecyclerView.ViewHolder result = adapter.onCreateViewHolder(parent, viewType);
            CalLog.debug("CardListViewAdapter", "onCreateViewHolder adapter=" + adapter + "  " + viewType + "  " + result.itemView.getTag());
            if (!"error".equals(result.itemView.getTag())) {
                return result;
            }
        }
        return ((BaseCalendarAdapter) adapters.get(0)).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Every child gets this call, not only those whose rows were shown.
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Every child receives every holder here, including holders it did not create.
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // As with attach, each child sees every detached holder.
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private static class SpacerHolder extends RecyclerView.ViewHolder {
        SpacerHolder(View spacer) {
            super(spacer);
        }
    }

    public AdCardListAdapter getSystemCardAdapter() {
        if (systemCardAdapter != null) {
            return systemCardAdapter;
        }
        return null;
    }

    public String getCardText() {
        StringBuilder cardText = new StringBuilder();
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            // Header texts are joined in display order with no separator.
            cardText.append(adapter.getHeaderText());
        }
        return cardText.toString();
    }

    public SubscribeCardAdapter getDiscoverAdapter() {
        return discoverAdapter;
    }

    /**
     * Columns the row at position takes: an event card's own span size, a grid adapter's share of
     * the row, and the whole row for the trailing spacer.
     */
    public int getSpanSize(int position, int spanCount) {
        // Example: spanCount 4 with a child span count of 2 gives 2 columns. A child span count of
        // 0 is treated as 1, giving 4. spanCount 1 with a child span of 3 gives 0, which is raised
        // to 1.
        for (int i = 0, n = adapters.size(); i < n; i++) {
            BaseCalendarAdapter adapter = (BaseCalendarAdapter) adapters.get(i);
            if (adapter.isValidPosition(position)) {
                // Event cards decide their own width from the card at the child's data position;
                // if no card is found, the grid share below is used.
                if (adapter instanceof EventCardListAdapter) {
                    app.calendar.cards.base.BaseCard2 card = ((EventCardListAdapter) adapter).getCardAt(adapter.toDataPosition(position));
                    if (card != null) {
                        return card.getSpanSize(spanCount);
                    }
                }
                return Math.max(1, spanCount / Math.max(1, adapter.getSpanCount()));
            }
        }
        // Positions that no child claims, such as the spacer, take the full row.
        return spanCount;
    }

    public EventCardListAdapter getEventCardAdapter() {
        if (eventCardAdapter != null) {
            return eventCardAdapter;
        }
        return null;
    }

    // 1 for ad and subscription cards, 2 for event cards, otherwise the given viewType
    public int getCardViewType(int position, int viewType) {
        // Goes through getItemViewType and its cached itemCount, so the spacer yields -1 before
        // the comparisons below.
        int itemViewType = getItemViewType(position);
        if (itemViewType == AdCardListAdapter.CardViewType.CPD_TYPE
                || itemViewType == SubscribeCardAdapter.CardType.ALMANAC || itemViewType == SubscribeCardAdapter.CardType.CONSTELLATION
                || itemViewType == SubscribeCardAdapter.CardType.WEATHER || itemViewType == SubscribeCardAdapter.CardType.TODAY_HISTORY
                || itemViewType == SubscribeCardAdapter.CardType.DAILY_TEXT) {
            return 1;
        } else if (itemViewType == R.layout.card_cal_events || itemViewType == EventsCard.reservedTypeThree
                || itemViewType == EventsCard.reservedTypeOne || itemViewType == EventsCard.reservedTypeTwo) {
            return 2;
        }
        return viewType;
    }

    public void notifyWeatherSystem() {
        // Skipped before the first onResume, which calls it again.
        if (resumed)
            systemCardAdapter.loadAdCards(context);
    }

    public void notifyCalendarSystem() {
        // Like notifyWeatherSystem, this does nothing until onResume has run.
        if (resumed)
            calendarCardAdapter.loadTitleCards();
    }

    public void refreshDisturb() {
        disturbAdapter.loadFootCards();
    }

    public void loadDisturb(boolean hasContent, String disturbText, DisturbAgendaJudgeUtil disturbAgenda) {
        // Puts disturb back at index 0 if onDisturbClosed removed it; bindDisturb then refreshes
        // the whole list.
        if (!adapters.contains(disturbAdapter)) {
            adapters.add(0, disturbAdapter);
        }
        disturbAdapter.bindDisturb(hasContent, disturbText, disturbAgenda);
    }

    public void updateEvents(int year, int month, ArrayList events, List specialDays, ArrayList positions) {
        eventCardAdapter.loadEventCards(year, month, events, specialDays, positions);
    }
}
