/*
 * Feeds a RecyclerView from a sorted list of cards, where each card owns a contiguous run of rows
 * and records where that run starts. Cards report changes through onCardDataChanged. That method
 * inserts a card that has gained rows, re-sorts the list, recomputes every card's start position,
 * refreshes the view and sends a broadcast. Position-based calls (getItemViewType, getItemId,
 * onBindViewHolder and the click handler) pass the position through toDataPosition and find the
 * owning card by range with getCardAt. For that reason updateCardOffsets must run after any change
 * to the list or to a card's row count. Most reads and updates of the inherited items list
 * synchronize on that list.
 */
package app.calendar.cards;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.cards.base.BaseCard2;
import app.calendar.cards.base.CardAdapter;
import cards.ItemViewHolder;
import app.calendar.card.AnniversaryViewHolder;
import app.calendar.card.AnniversaryViewHolder2;
import app.calendar.card.BirthdayViewHolder;
import app.calendar.card.EventViewHolder;
import app.calendar.card.EventViewHolder2;
import app.calendar.card.EventsCard;
import app.calendar.card.LunarBirthdayViewHolder;
import app.calendar.card.SubAlertViewHolder;
import app.festival.FestivalCard;
import app.festival.FestivalViewHolder;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import util.LogUtils2;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.month.MonthCallback;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.CourseLoadingHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the event and festival cards of a day. Card type 3 is the event card and type 4 is
 * the festival card, as the comments in loadEventCards mark them.
 */
public class EventCardListAdapter extends BaseCalendarAdapter
        implements CardAdapter {
    private Context context;
    /**
     * Set through setCallback and handed to every non-festival holder. The click handler also
     * calls it for festival rows.
     */
    private BaseCalendarAdapter.AdapterCallback itemClickListener;
    /**
     * Passed only to festival holders. It stays null when the one-argument constructor is used.
     */
    private MonthCallback cardCallback;
    private RecyclerView recyclerView;
    /**
     * Column count read from the month grid integer resource when the adapter is built.
     */
    private int spanCount = 0;
    /**
     * Null when the one-argument constructor is used. Whether it is present picks the broadcast
     * action in onCardDataChanged. It also sets the flag and the popup key given to each festival
     * holder.
     */
    private MonthFragment calendarInfo;
    private Lifecycle lifecycle;
    /**
     * Receives a festival's rank through dispatchCardClick. It may be null, and then festival
     * selections are dropped.
     */
    private CardListAdapter.OnPositionChangedListener cardActionListener; // 卡片部分点击监听器

    /**
     * Decided once, in the constructor, from CommonUtils. cardPaddings is filled only when this is
     * true and stays null otherwise.
     */
    private boolean largeScreen = false;
    /**
     * Holds four pixel sizes in left, top, right, bottom order, read from the large padding
     * dimensions.
     */
    private int[] cardPaddings;

    /**
     * Reads resources right away, so the context must already be able to resolve them. This
     * constructor leaves lifecycle, calendarInfo and both listeners null.
     */
    public EventCardListAdapter(Context context) {
        this.context = context;
        spanCount = context.getResources().getInteger(R.integer.month_grid_column_number);
        largeScreen = CommonUtils.isFuntouchOs();
        if (largeScreen) {
            cardPaddings = new int[] {
                    context.getResources().getDimensionPixelSize(R.dimen.card_large_padding_left),
                    context.getResources().getDimensionPixelSize(R.dimen.card_large_padding_top),
                    context.getResources().getDimensionPixelSize(R.dimen.card_large_padding_right),
                    context.getResources().getDimensionPixelSize(R.dimen.card_large_padding_bottom)
            };
        }
    }

    public EventCardListAdapter(Lifecycle lifecycle, Context context,
                                MonthFragment calendarInfo,
                                CardListAdapter.OnPositionChangedListener cardActionListener,
                                MonthCallback cardCallback) {
        // Chains to the context constructor first, so spanCount and the large-screen paddings are
        // set before the extra fields.
        this(context);
        this.lifecycle = lifecycle;
        this.calendarInfo = calendarInfo;
        this.cardActionListener = cardActionListener;
        this.cardCallback = cardCallback;
    }

    /**
     * A null card is ignored. The list is re-sorted after each insert, so its order follows
     * BaseCard2's natural ordering, not the order of arrival. Start positions are not touched
     * here, so callers run updateCardOffsets afterwards.
     */
    private void addCard(BaseCard2 cardData) {
        if (cardData == null) {
            return;
        }
        LogUtils2.debug("EventCardListAdapter", "add card: " + cardData.getCardType());
        items.add(cardData);
        Collections.sort(items);
    }

    /**
     * Forwards the festival's rank as the position value. Without a listener nothing happens.
     */
    private void dispatchCardClick(Festival festival) {
        if (cardActionListener != null) {
            cardActionListener.onPositionChanged(festival.getRank());
        }
    }

    /**
     * Gives each card, in list order, a start position equal to the sum of the row counts before
     * it. For example, counts 3, 0 and 2 give starts 0, 3 and 3. The empty card shares its start
     * with the next card, but it can never match in getCardAt.
     */
    private void updateCardOffsets() {
        synchronized (items) {
            int count = 0;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                BaseCard2 cardItem = (BaseCard2) items.get(i);
                cardItem.setStartPosition(count);
                count += cardItem.getCount();
            }
        }
    }

    /**
     * Returns the first card whose range from start to start plus count contains the position.
     * With starts 0, 3 and 3 and counts 3, 0 and 2, position 4 falls in the third card's range 3
     * to 4. A position past the total, or an empty list, gives null. The answer is only as current
     * as the last updateCardOffsets.
     */
    public BaseCard2 getCardAt(int position) {
        synchronized (items) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                BaseCard2 card = (BaseCard2) iterator.next();
                if (position >= card.getStartPosition()
                        && position < card.getStartPosition() + card.getCount()) {
                    return card;
                }
            }
        }
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * True when any card is either an event card (type 3) or a festival card (type 4).
     */
    public boolean hasSpecialCards() {
        synchronized (items) {
            if (items == null || items.isEmpty()) {
                return false;
            }
            for (int i = 0; i < items.size(); i++) {
                if (((BaseCard2) items.get(i)).getCardType() == 3
                        || ((BaseCard2) items.get(i)).getCardType() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasSpecialCards, but it matches only festival cards (type 4).
     */
    public boolean hasTypeFourCard() {
        synchronized (items) {
            if (items == null || items.isEmpty()) {
                return false;
            }
            for (int i = 0; i < items.size(); i++) {
                if (((BaseCard2) items.get(i)).getCardType() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reuses the event and festival cards already in the list, or creates new ones attached to
     * this adapter, and refills them for the inherited selection. This method does not put new
     * cards into items. onCardDataChanged is the path that inserts a card once it has rows.
     */
    public void loadEventCards(int stringID, int jdayPosition, ArrayList events,
                               List festival, ArrayList yearlyEvent) {
        LogUtils2.debug("EventCardListAdapter", "loadEventCards start");
        BaseCard2 card;
        DateFormat.is24HourFormat(context);
        synchronized (items) {
            int size = items.size();
            EventsCard eventsCard1 = null;
            FestivalCard festivalCard = null;
            // If the list held more than one card of a type, the last one found is the one
            // refilled.
            for (int i1 = 0; i1 < size && i1 < items.size(); i1++) {
                card = (BaseCard2) items.get(i1);
                if (card.getCardType() == 3) {
                    // 日程卡
                    eventsCard1 = (EventsCard) card;
                } else if (card.getCardType() == 4) {
                    // 节日卡片
                    festivalCard = (FestivalCard) card;
                }
            }
            if (eventsCard1 == null) {
                // 日程卡
                eventsCard1 = new EventsCard();
                eventsCard1.setCardAdapter(this);
            }
            // Events are grouped first, then the card is updated for the selected time. Both use
            // the same card instance that may already be in the list.
            eventsCard1.groupEvents(events, yearlyEvent);
            eventsCard1.onTimeChanged(selection);

            if (festivalCard == null) {
                // 节日卡片
                festivalCard = new FestivalCard(context);
                festivalCard.setCardAdapter(this);
            }
            // The festival card receives the selection together with the festival list passed in.
            festivalCard.bindData(selection, festival);
        }
        LogUtils2.debug("EventCardListAdapter", "loadEventCards start end");
    }

    /**
     * Expects a data position, not an adapter position. The click handler converts with
     * toDataPosition before calling this. A position that no card covers returns null.
     */
    public Object getItem(int position) {
        BaseCard2 card;
        if ((card = getCardAt(position)) == null) {
            return null;
        } else {
            return card.getItem(position);
        }
    }

    /**
     * Sums the row counts of all cards. This does not depend on the start positions, so it stays
     * correct even before updateCardOffsets runs.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        synchronized (items) {
            int size = items.size();
            if (size > 0) {
                for (BaseCard2 card : (ArrayList<BaseCard2>) items) {
                    count += card.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Returns an event's id, or a festival's numeric id. It falls back to 2 when no card covers
     * the row, when the item is another kind, or when festivalId is empty. For example, festivalId
     * "12" gives 12, while an id that cannot be parsed throws inside the try and is logged,
     * leaving 2.
     */
    @Override
    public long getItemId(int position) {
        long itemId = 2;
        int dataPos = toDataPosition(position);
        BaseCard2 card = getCardAt(dataPos);
        if (card != null) {
            Object item = card.getItem(dataPos);
            if (item instanceof Event) {
                itemId = ((Event) item).id;
            } else if (item instanceof Festival) {
                String festivalId = ((Festival) item).festivalId;
                if (!TextUtils.isEmpty(festivalId)) {
                    try {
                        itemId = Long.parseLong(festivalId);
                    } catch (Exception e) {
                        LogUtils2.debug("EventCardListAdapter", "The exception is " + e.getMessage());
                        itemId = 2;
                    }
                }
            }
        }
        return itemId;
    }

    /**
     * Returns the owning card's type for that row. Rows that no card covers fall back to the base
     * adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        int dataPos = toDataPosition(position);
        BaseCard2 card = getCardAt(dataPos);
        if (card != null) {
            return card.getItemViewType(dataPos);
        }
        return super.getItemViewType(position);
    }

    /**
     * Called by a card after its data changes. A card with rows that is already listed only
     * triggers new offsets and a refresh. A new card with rows is inserted, offsets are
     * recomputed, and the selection listener is told when one is set. A listed card that now has
     * no rows stays in the list, but the rows after it shift.
     */
    @Override
    public void onCardDataChanged(BaseCard2 cardData) {
        if (cardData == null) {
            LogUtils2.debug("EventCardListAdapter", "onCardDataChanged card is null");
            return;
        }
        synchronized (items) {
            // 检查数据里是否含有卡片
            int position = items.indexOf(cardData);
            if (cardData.getCount() > 0) {
                if (position >= 0) { // items中包含此卡片，则仅需要更新offset， 并刷新UI
                    updateCardOffsets();
                    notifyDataSetChanged();
                } else { // items中不包含此卡片，add此卡片，并刷新
                    addCard(cardData);
                    updateCardOffsets();
                    // In selectable mode the item-count listener runs before the refresh, so it
                    // sees the new total.
                    if (selectable) {
                        if (listener != null) {
                            listener.onItemCountChanged();
                            getOffset();
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetChanged();
                        }
                    } else {
                        notifyDataSetChanged();
                    }
                }
            } else { // 当前卡片无数据
                // An empty card is kept, and offsets are recomputed so later cards move up. The
                // view is refreshed only outside selectable mode. An empty card that was never
                // listed changes nothing.
                if (position >= 0) { // items中包含此卡片，更新offset，非选择状态时刷新UI
                    updateCardOffsets();
                    if (!selectable) {
                        notifyDataSetChanged();
                    }
                }
            }

            // Sent on every non-null call, including calls that changed nothing. The action
            // depends on whether calendarInfo is set, and the no-subjects extra is always false.
            Intent intent = new Intent(calendarInfo != null ? "com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS" : "ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS");
            intent.putExtra("SUBSCRIBE_NO_SUBJECTS_KEY", false);
            intent.setPackage("com.evmerel.calendar");
            context.sendBroadcast(intent);
            LogUtils2.debug("EventCardListAdapter", "card[" + cardData.getCardType() + "] onCardDataChanged, cards count: " + items.size());
        }
    }

    /**
     * Drops every card. A later loadEventCards then creates fresh cards, because no type 3 or type
     * 4 card is left to reuse.
     */
    @Override
    public void refreshItems() {
        items.clear();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that ClickListener can turn a clicked view into an adapter position. It is
        // cleared again in onDetachedFromRecyclerView.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The adapter position is mapped to a data position before the card lookup. A row with no
        // owning card is logged and left unbound.
        int dataPos = toDataPosition(position);
        BaseCard2 card = getCardAt(dataPos);
        if (card == null) {
            LogUtils2.error("EventCardListAdapter", "getView getCard failed: " + dataPos);
            return;
        }
        // Festival holders get different margins when they are not at adapter position 0.
        if (viewHolder instanceof FestivalViewHolder) {
            ((FestivalViewHolder) viewHolder)
                    .updateMargins(position != 0); // 不是第一个TAB
        }
        // Only ItemViewHolder instances are bound, with the item, its data position and the card's
        // cell type. Other holders, such as the loading holder, get nothing.
        if (viewHolder instanceof ItemViewHolder) {
            ((ItemViewHolder) viewHolder).bind(card.getItem(dataPos), dataPos, card.getCellType(dataPos));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        RecyclerView.ViewHolder holder;
        // Each group accepts either its bare layout ID or a first, last or single position type
        // from EventsCard, and all of these share one layout and holder class. In every group the
        // first two background flags are true, true for single, true, false for first, false, true
        // for last, and false, false otherwise. The last two flags are always true.
        if (viewType == R.layout.event_list_item || viewType == EventsCard.defaultFirstType
                || viewType == EventsCard.defaultLastType
                || viewType == EventsCard.defaultSingleType) {
            view = inflater.inflate(R.layout.event_list_item, viewGroup, false);
            holder = new EventViewHolder2(view, itemClickListener, this, calendarInfo);
            if (viewType == EventsCard.defaultSingleType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, true, true, true);
            } else if (viewType == EventsCard.defaultFirstType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, false, true, true);
            } else if (viewType == EventsCard.defaultLastType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, true, true, true);
            } else {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, false, true, true);
            }
        } else if (viewType == R.layout.alert_item) {
            view = inflater.inflate(R.layout.alert_item, viewGroup, false);
            holder = new SubAlertViewHolder(view, itemClickListener, this);
        } else if (viewType == R.layout.type_birthday_layout
                || viewType == EventsCard.birthdayFirstType
                || viewType == EventsCard.birthdayLastType
                || viewType == EventsCard.birthdaySingleType) {
            view = inflater.inflate(R.layout.type_birthday_layout, viewGroup, false);
            holder = new BirthdayViewHolder(view, itemClickListener, this, calendarInfo);
            if (viewType == EventsCard.birthdaySingleType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, true, true, true);
            } else if (viewType == EventsCard.birthdayFirstType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, false, true, true);
            } else if (viewType == EventsCard.birthdayLastType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, true, true, true);
            } else {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, false, true, true);
            }
        } else if (viewType == R.layout.type_anniversary_layout
                || viewType == EventsCard.anniversaryFirstType
                || viewType == EventsCard.anniversaryLastType
                || viewType == EventsCard.anniversarySingleType) {
            view = inflater.inflate(R.layout.type_anniversary_layout, viewGroup, false);
            holder = new AnniversaryViewHolder(view, itemClickListener, this, calendarInfo);
            if (viewType == EventsCard.anniversarySingleType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, true, true, true);
            } else if (viewType == EventsCard.anniversaryFirstType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, false, true, true);
            } else if (viewType == EventsCard.anniversaryLastType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, true, true, true);
            } else {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, false, true, true);
            }
        } else if (viewType == R.layout.type_lunar_birthday_layout
                || viewType == EventsCard.daysFirstType
                || viewType == EventsCard.daysLastType
                || viewType == EventsCard.daysSingleType) {
            view = inflater.inflate(R.layout.type_lunar_birthday_layout, viewGroup, false);
            holder = new LunarBirthdayViewHolder(view, itemClickListener, this, calendarInfo);
            if (viewType == EventsCard.daysSingleType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, true, true, true);
            } else if (viewType == EventsCard.daysFirstType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, false, true, true);
            } else if (viewType == EventsCard.daysLastType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, true, true, true);
            } else {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, false, true, true);
            }
        } else if (viewType == R.layout.type_other_layout2
                || viewType == EventsCard.othersFirstType
                || viewType == EventsCard.othersLastType
                || viewType == EventsCard.othersSingleType) {
            view = inflater.inflate(R.layout.type_other_layout2, viewGroup, false);
            holder = new AnniversaryViewHolder2(view, itemClickListener, this, calendarInfo);
            if (viewType == EventsCard.othersSingleType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, true, true, true);
            } else if (viewType == EventsCard.othersFirstType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        true, false, true, true);
            } else if (viewType == EventsCard.othersLastType) {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, true, true, true);
            } else {
                CardBackgroundUtils.applyPadCardBackground(holder.itemView,
                        false, false, true, true);
            }
        } else if (viewType == R.layout.festival_container
                || viewType == EventsCard.reservedTypeOne
                || viewType == EventsCard.reservedTypeTwo
                || viewType == EventsCard.reservedTypeThree) {
            view = inflater.inflate(R.layout.festival_container, viewGroup, false);
            // consumePendingPopupKey is called only when a MonthFragment exists, once for each festival
            // holder created. Without one, the tip is an empty string.
            holder = new FestivalViewHolder(view, cardCallback, calendarInfo != null,
                    calendarInfo != null ? calendarInfo.consumePendingPopupKey() : "");
            // Festival rows are the only ones given cardClickListener. Their selection events go
            // to dispatchCardClick, which reports the festival's rank.
            holder.itemView.setOnClickListener(cardClickListener);
            ((FestivalViewHolder) holder).setSelectListener(this::dispatchCardClick);
        } else {
            // 加载过程中暂存
            view = inflater.inflate(R.layout.course_list_item, viewGroup, false);
            holder = new CourseLoadingHolder(view);
        }

        // With card style on, every holder except festival holders gets equal left and right
        // margins from one dimension. Without card style, only EventViewHolder instances have
        // their content padding changed, on the left and right only.
        if (CommonUtils.isCardStyleEnabled()) {
            // 卡片化样式下，节日卡片以外的条目设置左右边距
            if (!(holder instanceof FestivalViewHolder)) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                params.leftMargin = params.rightMargin
                        = context.getResources().getDimensionPixelSize(R.dimen.card_margin_left_right2);
            }
        } else if (holder instanceof EventViewHolder) {
            View content = ((EventViewHolder) holder).getContentView();
            content.setPadding(context.getResources().getDimensionPixelSize(R.dimen.content_margin_list),
                    content.getPaddingTop(),
                    context.getResources().getDimensionPixelSize(R.dimen.content_margin_list),
                    content.getPaddingBottom());
        }

        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        // Dropped so that the click handler cannot reach a detached list.
        recyclerView = null;
    }

    /**
     * Builds one label per row by asking getItemViewType for position getOffset() plus i. Only
     * bare layout IDs match a label, so rows with first, last or single position types add
     * nothing. Every label is followed by a comma, including the last one. For example, an event
     * row and then a festival row give the event label, a comma, the festivals label and a comma.
     */
    @Override
    public String getHeaderText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getItemCount(); i++) {
            int type = getItemViewType(getOffset() + i);
            if (type == R.layout.event_list_item) {
                builder.append(context.getString(R.string.event)).append(",");
            } else if (type == R.layout.alert_item) {
                builder.append(context.getString(R.string.sub_alert))
                        .append(",");
            } else if (type == R.layout.type_birthday_layout) {
                builder.append(context.getString(R.string.birthday))
                        .append(",");
            } else if (type == R.layout.type_anniversary_layout) {
                builder.append(context.getString(R.string.anniversary))
                        .append(",");
            } else if (type == R.layout.type_lunar_birthday_layout) {
                builder.append(context.getString(R.string.days))
                        .append(",");
            } else if (type == R.layout.type_other_layout2) {
                builder.append(context.getString(R.string.others)).append(",");
            } else if (type == R.layout.festival_container) {
                builder.append(context.getString(R.string.festivals))
                        .append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Holds the adapter only through a weak reference, so views that keep this listener do not
     * keep the adapter alive.
     */
    private View.OnClickListener cardClickListener = new ClickListener(this);

    @Override
    public void setCallback(AdapterCallback callback) {
        itemClickListener = callback;
    }

    /**
     * Static so that it holds no implicit reference to the adapter. It reaches the adapter's
     * private fields through the weak reference.
     */
    private static class ClickListener implements View.OnClickListener {
        WeakReference adapterRef;

        ClickListener(EventCardListAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onClick(View view) {
            EventCardListAdapter adapter = (EventCardListAdapter) adapterRef.get();
            // The adapter has already been collected, so the click is ignored.
            if (adapter == null) {
                return;
            }
            if (adapter.itemClickListener != null) {
                // The clicked view's adapter position goes through toDataPosition before getItem,
                // matching how rows are bound. This relies on recyclerView being set, that is, on
                // the adapter being attached.
                int position = adapter.recyclerView.getChildAdapterPosition(view);
                adapter.itemClickListener.onItemClick(adapter.recyclerView, view, position,
                        adapter.getItem(adapter.toDataPosition(position)));
            }
        }
    }
}
