/*
 * Feeds a RecyclerView with discover cards (almanac, weather, constellation, today-in-history and
 * daily text) and opens the matching screen or app when one is tapped. Loading runs as a chain:
 * loadCards asks SubjectsPresenter for subjects, onSubjectsLoaded marks the adapter ready and
 * calls refreshCards, which asks CardPresenter for cards for the selected date; onCardsLoaded then
 * makes each card load its data and report back through onItemUpdate. The shared items list holds
 * SortableItem entries, each covering data positions from its index up to index plus count, and
 * counting, typing, binding and clicks all resolve a position through findCardByPosition, which
 * locks that list. View types are layout resource ids, and onCreateViewHolder turns them into
 * holders, sizing and styling each card by split or main layout, fold screen, orientation and grid
 * mode. Empty results and card changes are announced to the host by package-limited broadcasts.
 */
package discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

import almanac.card.AlmanacMainHolder;
import almanac.card.ConstellationMainHolder;
import almanac.card.DailyContentHolder;
import almanac.card.EventCardViewHolder;
import almanac.card.WeatherCardViewHolder;

import app.util.AppUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.MMKVUtils;

import app.subjects.SubjectsPresenter;

import app.calendar.model.EventInfo2;

import analytics.VcdAssistant;

import caldav.model.AccountInfo;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.CalendarWeatherInfo;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.ui.ConsInfoActivity;
import com.evmerel.calendar.discover.ui.DailyTextActivity;
import com.evmerel.calendar.discover.ui.TodayInHistoryActivity;
import com.evmerel.calendar.discover.ui.cards.subscribe.SubscribeCard;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.vivo.framework.themeicon.ThemeIconManager;

import contract.SubjectsView;
import contract.SubscribeView;

import cards.ItemViewHolder;
import cards.OnItemChangeListener;
import cards.SortableItem;
import cards.SubscribeCardsAssistant;

import display.DensityUtil;


import presenter.CardPresenter;

import java.util.ArrayList;
import java.util.Collections;

public class SubscribeCardAdapter extends BaseCalendarAdapter implements SubscribeView, OnItemChangeListener, SubjectsView {
    /**
     * Built with this adapter as its SubscribeView, so its results come back through the
     * SubscribeView callbacks below, such as onCardsLoaded and onNoContent.
     */
    protected CardPresenter cardPresenter;
    /**
     * Built with this adapter as its SubjectsView; loadCards starts it, and onSubjectsLoaded
     * continues the chain into refreshCards.
     */
    private SubjectsPresenter cardLoader;
    /**
     * Columns reported to the host: 1 for the main layout and 2 for the split layout, until
     * setSingleColumn overrides it.
     */
    private int spanCount;
    private Context context;
    private Lifecycle lifecycle;
    private RecyclerView recyclerView;
    /**
     * Set once subjects have loaded; refreshCards only requests cards while this is true and a
     * date is selected.
     */
    private boolean loadFinished = false;
    /**
     * True while a subject or card request runs; cleared by onLoadFinished, onNoContent,
     * onItemUpdate or an empty onCardsLoaded.
     */
    private boolean loading;
    /**
     * Fixed in the constructor; when true, card backgrounds get a corner radius chosen by the
     * system fillet level, unless card style is enabled.
     */
    private boolean themeIconEnabled = false;
    private ThemeIconManager themeIconManager;
    private int paddingTop;
    /**
     * Four corner radii indexed by the system fillet level; created only when themeIconEnabled,
     * which is also the only case that reads it.
     */
    private int[] filletRadii;
    /**
     * False for the split layout, which switches to split layouts, split card heights and a
     * different broadcast action.
     */
    private boolean mainLayout = true;
    private boolean gridMode = false;
    private SharedPreferences preferences;
    /**
     * Shared by every card holder made in onCreateViewHolder; maps the tapped view back to its
     * adapter position, then to a data item, and hands both to itemClickListener.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            if ((SubscribeCardAdapter.this.itemClickListener != null) && (recyclerView != null)) {
                // A negative result means the view is no longer tied to a position, which is
                // logged instead of dispatched.
                int adapterPosition = recyclerView.getChildAdapterPosition(paramView);
                if (adapterPosition >= 0) {
                    // The item is looked up by data position while the adapter position is passed
                    // on, and performCardClick reports that position to analytics.
                    SubscribeCardAdapter.this.itemClickListener.onItemClick(recyclerView, paramView, adapterPosition, SubscribeCardAdapter.this.getItem(SubscribeCardAdapter.this.toDataPosition(adapterPosition)));
                    return;
                } else {
                    CalLog.warn("SubscribeCardAdapter", "onClick pos error : " + paramView + "  " + adapterPosition);
                }
            } else {
                // recyclerView is null after onDetachedFromRecyclerView, so taps arriving then are
                // only logged.
                CalLog.warn("SubscribeCardAdapter", "mOnItemClickListener or mRecyclerView is : " + SubscribeCardAdapter.this.itemClickListener + "  " + recyclerView);
            }
        }
    };
    /**
     * Set in the constructor to route item clicks into performCardClick; onAction does nothing.
     */
    private BaseCalendarAdapter.AdapterCallback itemClickListener;

    /**
     * mainLayout chooses main or split layouts and the broadcast action; gridMode adds grid
     * margins around each card; lifecycle receives the cards that are lifecycle observers.
     */
    public SubscribeCardAdapter(Lifecycle lifecycle, Context context, boolean mainLayout, boolean gridMode) {
        this.context = context;
        this.mainLayout = mainLayout;
        this.gridMode = gridMode;
        spanCount = mainLayout ? 1 : 2;
        // Read by refreshCards for the stored policy flag.
        preferences = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
        itemClickListener = new BaseCalendarAdapter.AdapterCallback() {
            @Override
            public void onAction(int position, int action, Object object, String packageName, View view) {
            }

            @Override
            public void onItemClick(RecyclerView parent, View view, int position, Object obj) {
                performCardClick(obj, position);
            }


        };
        cardPresenter = new CardPresenter(this);
        cardLoader = new SubjectsPresenter(this);
        this.lifecycle = lifecycle;
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.discover_card_padding_top);
        themeIconEnabled = CommonUtils.isFuntouchOs();
        if (themeIconEnabled) {
            themeIconManager = ThemeIconManager.getInstance();
            // Order matters: the array index is the fillet level from ThemeIconManager, resolute
            // at 0 through sophisticated at 3.
            filletRadii = new int[]{context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.festival_cards_radius_resolute),
                    context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.festival_cards_radius_normal),
                    context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.festival_cards_radius_smooth),
                    context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.festival_cards_radius_sophisticated)};
        }
    }

    /**
     * paramBoolean1 is the fold-screen flag and paramBoolean2 the main-layout flag: fold plus main
     * gives the _fold layout, fold plus split gives _fold_split, and a non-fold screen gets the
     * plain main layout even in split mode. Any other type falls through to the empty card layout.
     */
    private int getCardLayout(int paramInt, boolean paramBoolean1, boolean paramBoolean2) {
        if (paramInt == CardType.ALMANAC) {
            if (paramBoolean1) {
                if (paramBoolean2) return R.layout.card_item_almanac_main_fold;
                else return R.layout.card_item_almanac_main_fold_split;
            } else return R.layout.card_item_almanac_main;
        } else if (paramInt == CardType.CONSTELLATION) {
            if (paramBoolean1) {
                if (paramBoolean2) return R.layout.card_item_constellation_main_fold;
                else return R.layout.card_item_constellation_main_fold_split;
            } else return R.layout.card_item_constellation_main;
        } else if (paramInt == CardType.TODAY_HISTORY) {
            if (paramBoolean1) {
                if (paramBoolean2) return R.layout.card_item_today_history_main_fold;
                else return R.layout.card_item_today_history_main_fold_split;
            } else return R.layout.card_item_today_history_main;
        }
        return R.layout.card_item_null;
    }

    /**
     * Lets only almanac, constellation and today-in-history types reach getCardLayout; weather and
     * daily text choose their layouts directly in onCreateViewHolder.
     */
    private int resolveCardLayout(int paramInt, boolean paramBoolean1, boolean paramBoolean2) {
        if ((paramInt != CardType.ALMANAC) && (paramInt != CardType.CONSTELLATION) && (paramInt != CardType.TODAY_HISTORY)) {
            return R.layout.card_item_null;
        } else {
            return this.getCardLayout(paramInt, paramBoolean1, paramBoolean2);
        }
    }

    /**
     * Extras travel nested in a Bundle under the key data; from tags the entry point, and
     * performCardClick always passes 2.
     */
    private void openTodayInHistory(Activity activity, TodayInHistoryInfo info, String from) {
        Intent intent = new Intent(activity, TodayInHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("top_event", info);
        bundle.putString("from", from);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    /**
     * Fallback used by openWeatherApp when starting the weather activity throws; the broadcast is
     * limited to the weather package and carries the same extras.
     */
    private void sendWeatherBroadcast(Context context) {
        Intent intent = new Intent("com.vivo.weather.ACTION_START_WEATHER");
        intent.setPackage("com.vivo.weather");
        intent.putExtra("launcher_from", -1);
        intent.putExtra("come_from", "com.evmerel.calendar");
        context.sendBroadcast(intent);
    }

    /**
     * Shows a toast when the weather package is not installed; otherwise starts its launcher
     * activity, with NEW_TASK so the start works from any context.
     */
    private void openWeatherApp(Context context) {
        if (!AppUtils.isAppInstalled(context, "com.vivo.weather")) {
            Toast.makeText(context, R.string.weather_without_app, Toast.LENGTH_SHORT).show();
        } else {
            Intent other = new Intent("android.intent.action.MAIN");
            other.setClassName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity");
            other.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            other.putExtra("launcher_from", -1);
            other.putExtra("come_from", "com.evmerel.calendar");
            try {
                context.startActivity(other);
            } catch (Exception e) {
                // Any exception from startActivity leads to the broadcast below instead of a
                // crash.
                CalLog.debug("SubscribeCardAdapter", "start WeatherApp failed , exception = " + e.getMessage());
                // fall back to asking the weather app to start itself
                sendWeatherBroadcast(context);
            }

        }
    }

    private void openConsInfo(android.content.Context context, String from) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClass(context, ConsInfoActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("from", from);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * todayIndex goes under the key todayindx and bgUrl under bg_url; performCardClick fills them
     * from an AccountInfo's level and message.
     */
    private void openDailyText(android.content.Context context, int todayIndex, String from, String bgUrl) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClass(context, DailyTextActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("todayindx", todayIndex);
        bundle.putString("from", from);
        bundle.putString("bg_url", bgUrl);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Null is ignored. After adding, the list is re-sorted into the items' natural order, which
     * Collections.sort requires to be mutually Comparable; the only caller, onItemUpdate, holds
     * the items lock.
     */
    private void addCard(SortableItem cardInfo) {
        if (cardInfo == null) {
            return;
        }
        CalLog.debug("SubscribeCardAdapter", "add card: " + cardInfo.getSortKey());
        items.add(cardInfo);
        Collections.sort(items);
    }

    /**
     * Linear scan for the item whose range [index, index + count) holds pos. With items at index 0
     * count 1 and index 1 count 2, pos 2 finds the second item (1 <= 2 < 3) and pos 3 finds none.
     * Callers starting from an adapter position convert it with toDataPosition first.
     */
    public SortableItem findCardByPosition(int pos) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                SortableItem cardInfo = (SortableItem) items.get(i);
                if ((pos >= cardInfo.getIndex()) && (pos < cardInfo.getIndex() + cardInfo.getCount())) {
                    return cardInfo;
                }
            }
            return null;
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean isReady() {
        return this.loadFinished;
    }

    /**
     * Three outcomes: when the stored policy flag is false or absent, cached cards and the item
     * list are dropped and the list is redrawn empty; when it is set and subjects are loaded with
     * a date selected, a card request starts; otherwise loading ends and the host is told there is
     * no content.
     */
    public void refreshCards() {
        if (!preferences.getBoolean("sp_key_calendar_policy", false)) {
            SubscribeCardsAssistant.getInstance().clearCache();
            refreshItems();
            notifyDataSetChanged();
        } else {
            if (this.isReady() && this.selection != null) {
                this.loading = true;
                cardPresenter.loadCards(context, selection);
            } else {
                // The split layout listens on a different action than the main layout; the extra
                // marks the no-subjects case.
                String str = "com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS";
                this.loading = false;
                if (!mainLayout) str = "ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS";
                Intent intent = new Intent(str);
                intent.putExtra("SUBSCRIBE_NO_SUBJECTS_KEY", true);
                intent.setPackage("com.evmerel.calendar");
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * The host's list turned to one column (true) or to two.
     */
    public void setSingleColumn(boolean singleColumn) {
        spanCount = singleColumn ? 1 : 2;
    }

    /**
     * First step of the load chain; the presenter's result is expected in onSubjectsLoaded, which
     * calls refreshCards.
     */
    public void loadCards() {
        loading = true;
        cardLoader.getSubjects(true, true);
    }

    /**
     * Dispatches on the runtime type of the tapped item: each known type opens its screen or app,
     * then reports the card type and click position to VcdAssistant, sending 3 when the assistant
     * is enabled and 0 otherwise. Nothing opens when the context is not an Activity or the
     * activity is finishing.
     */
    public void performCardClick(Object object, int position) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                CalLog.warn("SubscribeCardAdapter", "performCardClick activity is isFinishing!");
            } else {
                CalLog.debug("SubscribeCardAdapter", "performCardClick cardData : " + object);
                if (object instanceof EventInfo2) {
                    EventInfo2 almanacInfo = (EventInfo2) object;
                    CalendarTime time = new CalendarTime();
                    // The create time is read as a Julian day and narrowed to int before being
                    // turned into milliseconds for the almanac screen.
                    time.setJulianDay((int) almanacInfo.getCreateTime());
                    discover.CommonUtils.startAlmanacInfosActivity(activity, time.getMillisChecked(true), "2");
                    VcdAssistant.getInstance(this.context).reportCardType("AlmanacCard", VcdAssistant.getInstance(this.context).isEnabled() ? "3" : "0", "");
                    VcdAssistant.getInstance(this.context).reportCardPosition(position, "1", "", "", "AlmanacCard");
                } else if (object instanceof CalendarWeatherInfo) {
                    openWeatherApp(activity);
                    VcdAssistant.getInstance(this.context).reportCardType("WeatherCard", VcdAssistant.getInstance(this.context).isEnabled() ? "3" : "0", "");
                    VcdAssistant.getInstance(this.context).reportCardPosition(position, "1", "", "", "WeatherCard");
                } else if (object instanceof ConstellationData) {
                    openConsInfo(activity, "2");
                    VcdAssistant.getInstance(this.context).reportCardType("ConstellationCard", VcdAssistant.getInstance(this.context).isEnabled() ? "3" : "0", "");
                    VcdAssistant.getInstance(this.context).reportCardPosition(position, "1", "", "", "ConstellationCard");
                } else if (object instanceof TodayInHistoryInfo) {
                    openTodayInHistory(activity, (TodayInHistoryInfo) object, "2");
                    VcdAssistant.getInstance(this.context).reportCardType("TodayInHistoryCard", VcdAssistant.getInstance(this.context).isEnabled() ? "3" : "0", "");
                    VcdAssistant.getInstance(this.context).reportCardPosition(position, "1", "", "", "TodayInHistoryCard");
                } else if (object instanceof AccountInfo) {
                    AccountInfo dailyInfo = (AccountInfo) object;
                    // The account level serves as the day index and the message as the background
                    // URL of the daily text screen.
                    openDailyText(activity, dailyInfo.getLevel(), "2", dailyInfo.getMessage());
                    VcdAssistant.getInstance(this.context).reportCardType("DailyTextCard",
                            VcdAssistant.getInstance(this.context).isEnabled() ? "3" : "0", "");
                    VcdAssistant.getInstance(this.context).reportCardPosition(position, "1", "", "", "DailyTextCard");
                } else {
                    CalLog.warn("SubscribeCardAdapter", "performCardClick unknown card data");
                }
            }
        } else {
            CalLog.warn("SubscribeCardAdapter", "performCardClick activity is null!");
        }
    }

    public void setGridMode(boolean isGridMode) {
        this.gridMode = isGridMode;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    @Override
    public void onCardsLoaded(ArrayList cards) {
        synchronized (items) {
            Intent intent;
            CalLog.debug("SubscribeCardAdapter", "onCardsLoaded, cards count: " + items.size());
            boolean state = cards != null && !cards.isEmpty();
            if (state) {
                int i = 0;
                while (i < cards.size()) {
                    // Every element must be a SubscribeCard; anything else fails this cast.
                    SubscribeCard card = (SubscribeCard) cards.get(i);
                    if (lifecycle != null && card instanceof LifecycleObserver) {
                        lifecycle.addObserver((LifecycleObserver) card);
                    }
                    card.setListener(this);
                    card.loadCardData(selection, true);
                    i++;
                }
            } else {
                loading = false;
                String action = "com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS";
                if (!mainLayout) action = "ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS";
                intent = new Intent(action);
                intent.putExtra("SUBSCRIBE_NO_SUBJECTS_KEY", true);
                intent.setPackage("com.evmerel.calendar");
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onLoadFinished() {
        loading = false;
    }

    @Override
    public void onCardRefreshed(int pos, boolean animation) {
    }

    @Override
    public void onNoContent() {
        loading = false;
        String action = "com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS";
        if (!mainLayout) action = "ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS";
        Intent intent = new Intent(action);
        intent.putExtra("SUBSCRIBE_NO_SUBJECTS_KEY", true);
        intent.setPackage("com.evmerel.calendar");
        context.sendBroadcast(intent);
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Takes a data position; returns null when no item covers it, otherwise the covering card's
     * own item for that position.
     */
    public Object getItem(int position) {
        SortableItem card = findCardByPosition(position);
        if (card == null) {
            return null;
        }
        return card.getItem(position);
    }

    @Override
    public int getItemCount() {
        // Sum of every item's count, so one card may give several rows; 0 for an empty list. The
        // counts are read under the items lock.
        synchronized (items) {
            if (!items.isEmpty()) {
                int count = 0;
                for (int i = 0; i < items.size(); i++)
                    count += ((SortableItem) items.get(i)).getCount();
                return count;
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        int pos = toDataPosition(position);
        SortableItem card = findCardByPosition(pos);
        if (card != null) return card.getItemType(pos);
        return super.getItemViewType(pos);
    }

    @Override
    public void onItemUpdate(SortableItem item) {
        loading = false;
        if (item == null) {
            CalLog.debug("SubscribeCardAdapter", "onCardDataChanged card is null");
            return;
        }
        if ((item instanceof SubscribeCard)) {
            CalendarTime calendarTime = ((SubscribeCard) item).getCalendarDate();
            if ((calendarTime == null) || (selection == null) || calendarTime.getDayOfMonth() != selection.getDayOfMonth() || calendarTime.getMonth() != selection.getMonth() || calendarTime.getYear() != selection.getYear()) {
                CalLog.debug("SubscribeCardAdapter", "onCardDataChanged card time is error!");
                return;
            }
        }
        synchronized (this.items) {
            int index = this.items.indexOf(item);
            boolean state = item.getCount() > 0;
            if (state) {
                if (index >= 0) {
                    // set returns the entry being replaced, which is refreshed when it is a
                    // SubscribeCard.
                    SortableItem old = (SortableItem) items.set(index, item);
                    if (old instanceof SubscribeCard)
                        old.refresh();
                    notifyDataSetChanged();
                } else {
                    addCard(item);
                    // In selectable mode the host listener hears about the insertion with the base
                    // offset and the new total count, and the list jumps to the top when the
                    // offset is 0; otherwise the whole list is redrawn.
                    if ((selectable) && (listener != null)) {
                        listener.onItemCountChanged();
                        int offset = getOffset();
                        listener.onItemRangeInserted(offset, this.getItemCount());
                        if ((offset == 0) && (recyclerView != null))
                            recyclerView.scrollToPosition(0);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            } else {
                // A card without rows that was never listed is not removed here, but it is still
                // refreshed below.
                if (index >= 0) {
                    SortableItem oldCard = (SortableItem) items.remove(index);
                    if (oldCard instanceof SubscribeCard)
                        oldCard.refresh();
                    // In selectable mode no redraw is issued for the removal.
                    if (!selectable)
                        notifyDataSetChanged();
                }
                if ((item instanceof SubscribeCard))
                    item.refresh();
            }
            CalLog.debug("SubscribeCardAdapter", "card[" + item.getSortKey() + "] onCardDataChanged, cards count: " + items.size());
            String str = "com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS";
            if (!mainLayout) {
                str = "ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS";
            }
            Intent intent = new Intent(str);
            intent.setPackage("com.evmerel.calendar");
            context.sendBroadcast(intent);
        }

    }

    @Override
    public void onCardRemoved(int pos) {
    }

    @Override
    public void refreshItems() {
        for (int i = 0; i < items.size(); i++) {
            SortableItem card = (SortableItem) items.get(i);
            if ((card instanceof SubscribeCard)) card.refresh();
        }
        items.clear();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = toDataPosition(position);
        SortableItem card = findCardByPosition(pos);
        if (card == null) {
            CalLog.error("SubscribeCardAdapter", "getView getCard failed: " + pos);
            return;
        }
        if ((holder instanceof ItemViewHolder)) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(card.getItem(pos), pos, card.getHeight(pos));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        // A DensityUtil.getScreenSize value of 4 or more counts as a fold screen for both layout
        // and height choices.
        boolean isFold = DensityUtil.getScreenSize(context) >= 4;
        if (viewType == CardType.ALMANAC) {
            int layout = resolveCardLayout(viewType, isFold, mainLayout);
            viewHolder = new AlmanacMainHolder(inflater.inflate(layout, parent, false), 0);
            viewHolder.itemView.setOnClickListener(cardClickListener);
        } else if (viewType == CardType.WEATHER) {
            // view types are the layout ids of the main-layout cards
            int layout = viewType;
            if (!mainLayout) layout = R.layout.card_item_weather_main_split;
            viewHolder = new WeatherCardViewHolder(inflater.inflate(layout, parent, false));
            viewHolder.itemView.setOnClickListener(cardClickListener);
        } else if (viewType == CardType.CONSTELLATION) {
            int layout = resolveCardLayout(viewType, isFold, mainLayout);
            viewHolder = new ConstellationMainHolder(inflater.inflate(layout, parent, false), 0);
            viewHolder.itemView.setOnClickListener(cardClickListener);
        } else if (viewType == CardType.TODAY_HISTORY) {
            int layout = resolveCardLayout(viewType, isFold, mainLayout);
            viewHolder = new EventCardViewHolder(inflater.inflate(layout, parent, false), 0);
            viewHolder.itemView.setOnClickListener(cardClickListener);
        } else if (viewType == CardType.DAILY_TEXT) {
            int layout = viewType;
            if (!mainLayout) layout = R.layout.card_item_daily_text_main_split;
            viewHolder = new DailyContentHolder(inflater.inflate(layout, parent, false), mainLayout);
            viewHolder.itemView.setOnClickListener(cardClickListener);
        } else {
            viewHolder = new CourseLoadingHolder(inflater.inflate(R.layout.card_item_null, parent, false));
        }
        // Only layouts holding subjects_card_layout get sizing and a background; that view's
        // layout params must be MarginLayoutParams for this cast.
        View cardView = viewHolder.itemView.findViewById(R.id.subjects_card_layout);
        if (cardView != null) {
            int dimensionPixelSize;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // Height is chosen in order: split layout by orientation, then fold screen in the main
            // layout by orientation, then the plain main height.
            if (!mainLayout) {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    layoutParams.height = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.split_discover_cards_height);
                else
                    layoutParams.height = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.split_discover_cards_height_land);
            } else if (isFold) {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    layoutParams.height = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.main_nex_discover_cards_height);
                else
                    layoutParams.height = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.main_nex_discover_cards_height_land);
            } else {
                layoutParams.height = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.main_discover_cards_height);
            }
            // Grid mode adds horizontal and top spacing; otherwise any margins from the layout are
            // set to zero.
            if (gridMode) {
                layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.grid_discover_spacing_horizontal));
                layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.grid_discover_spacing_horizontal));
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.grid_discover_card_margin_top);
            } else {
                layoutParams.topMargin = 0;
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            cardView.setLayoutParams(layoutParams);
            // Card style takes precedence over the theme-icon background.
            if (CommonUtils.isCardStyleEnabled()) {
                CardBackgroundUtils.applyPadCardBackground(cardView, true, true, true, false);
            } else if (themeIconEnabled) {
                int systemFilletLevel = themeIconManager.getSystemFilletLevel();
                // Example: level 2 picks filletRadii[2], the smooth radius; a level of -1 or 4
                // falls back to the normal radius.
                if ((systemFilletLevel >= 0) && (systemFilletLevel < filletRadii.length)) {
                    dimensionPixelSize = filletRadii[systemFilletLevel];
                } else {
                    dimensionPixelSize = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.festival_cards_radius_normal);
                }
                // The fill follows the neutral theme color when system color mode is on, and the
                // card corner color otherwise.
                cardView.setBackground(CardBackgroundUtils.createCardDrawable((CommonUtils.isSystemColorModeEnabled() ? ContextCompat.getColor(context, com.evmerel.calendar.common.R.color.theme_neutral_color) : ContextCompat.getColor(context, com.evmerel.calendar.common.R.color.card_corner_color)), dimensionPixelSize));
            }
        }

        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        recyclerView = null;
    }

    @Override
    public String getHeaderText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getItemCount(); i++) {
            int type = getItemViewType(getOffset() + i);
            if (type == CardType.ALMANAC) {
                builder.append(context.getString(R.string.almanac_card_title_string));
                builder.append(",");
            } else if (type == CardType.TICKET) {
                builder.append(context.getString(R.string.booking_prompt));
                builder.append(",");
            } else if (type == CardType.WEATHER) {
                builder.append(context.getString(R.string.weather_card_title_string));
                builder.append(",");
            } else if (type == CardType.CONSTELLATION) {
                builder.append(context.getString(R.string.cons_card_title_string));
                builder.append(",");
            } else if (type == CardType.TODAY_HISTORY) {
                builder.append(context.getString(R.string.today_history_title_string));
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public void onSubjectsLoaded(int total, ArrayList cards) {
        this.setLoadFinished(true);
        this.refreshCards();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onSubscribeChanged(int id, boolean subscribe) {
    }

    @Override
    public void onSubjectUpdated(int id) {
    }

    @Override
    public void onNetError() {
    }

    @Override
    public void onNetNotConnected() {
    }


    /**
     * View type ids are the main-layout resource ids, so onCreateViewHolder can inflate the
     * weather and daily text layouts straight from the type; TICKET is only read in getHeaderText.
     */
    public static interface CardType {
        public static final int ALMANAC = R.layout.card_item_almanac_main;
        public static final int TICKET = R.layout.card_item_ticket;
        public static final int WEATHER = R.layout.card_item_weather_main;
        public static final int CONSTELLATION = R.layout.card_item_constellation_main;
        public static final int TODAY_HISTORY = R.layout.card_item_today_history_main;
        public static final int DAILY_TEXT = R.layout.card_item_daily_text_main;
    }
}
