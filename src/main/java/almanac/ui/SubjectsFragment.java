/*
 * Shows a grid of subscribable cards and handles subscribing, unsubscribing and opening each
 * card's detail screen. The presenter delivers the subject list to onSubjectsLoaded, where
 * showSubjects sorts it by lesson count, builds or reuses one SubscribeCard per subject and hands
 * the list to SubjectAdapter. The adapter maps cards onto grid positions, and getItemCount
 * recomputes each card's start index, so view types, items and bound subjects are all looked up by
 * adapter position. Card data loads one card at a time: showSubjects starts the first queued card,
 * and CardUpdateListener starts the next one after each update. Network and empty states use
 * overlays inflated lazily from view stubs, and a subscription change leads to a toast, an
 * optional one-time guide dialog and a reload.
 */
package almanac.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.discover.bean.response.CalendarWeatherInfo;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.bean.response.SolarData;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.discover.ui.ConsInfoActivity;
import com.evmerel.calendar.discover.ui.DailyTextActivity;
import com.evmerel.calendar.discover.ui.FestivalInfosActivity;
import com.evmerel.calendar.discover.ui.TodayInHistoryActivity;
import com.evmerel.calendar.discover.ui.cards.subscribe.SubscribeCard;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.FadeItemAnimator;
import com.evmerel.calendar.view.SpaceItemDecoration;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.RecyclerViewFastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;

import app.subjects.SubjectsPresenter;
import app.ui.fragment.PresenterFragment;
import app.ui.fragment.CalendarBasicThemeFragment.PaddingCallback;
import app.ui.fragment.CalendarBasicThemeFragment.WeakScrollListener;
import app.calendar.model.EventInfo2;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.NetworkUtils;
import almanac.card.AlmanacDescHolder;
import almanac.card.CardViewHolder;
import almanac.card.ConstellationDescHolder;
import almanac.card.DailyTextHolder;
import almanac.card.HistoryCardViewHolder;
import almanac.card.WeatherViewHolder;
import calendar.decor.FestivalCardHolder;
import caldav.model.AccountInfo;
import analytics.VcdAssistant;

import discover.SubjectGuideDialog;
import app.navigation.BackPressHandler;
import callback.ActivityCallback;
import widget.ClickListenerWrapper;
import contract.SubjectsView;
import cards.OnItemChangeListener;
import cards.SortableItem;
import calendar.responsive.ResponsiveConfig.Breakpoints;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements the view contract the presenter calls back into, plus the activity callbacks for
 * network changes and policy refresh. The presenter comes from createPresenter and is reached
 * through the inherited presenter field.
 */
public class SubjectsFragment extends PresenterFragment<SubjectsPresenter> implements ActivityCallback, SubjectsView, BackPressHandler {
    /**
     * Each constant is a layout resource id that also serves as a RecyclerView view type, so
     * onCreateViewHolder can inflate it directly. A type without its own branch there, such as
     * TICKET_CARD, gets the generic title-and-follow layout.
     */
    public interface CardType {
        int ALMANAC_CARD = R.layout.card_item_almanac_disc;
        int TICKET_CARD = R.layout.card_item_ticket;
        int WEATHER_CARD = R.layout.card_item_weather;
        int CONSTELLATION_CARD = R.layout.card_item_constellation_desc;
        int TODAY_HISTORY_CARD = R.layout.card_item_today_history_disc;
        int DAILY_TEXT_CARD = R.layout.card_item_daily_text;
        int FESTIVAL_CARD = R.layout.discover_card_item_festival;
    }

    /**
     * Static, and set in onCreate from the application context. The adapter uses it only for the
     * placeholder holder it returns when the fragment or its activity is gone.
     */
    protected static LayoutInflater inflater;

    /**
     * Holds the last toast shown by showToast, so the next one can replace it and onDestroyView
     * can cancel it.
     */
    private Toast toast;

    /**
     * Created in onCreateView. Its span count follows getColumnCount and is updated again in
     * onConfigurationChanged.
     */
    private GridLayoutManager layoutManager;

    /**
     * Read once in onCreate from a platform check. When it is true and card style is off,
     * onCreateViewHolder gives each card layout a rounded drawable background.
     */
    private boolean useNewStyle;

    /**
     * Taken from the fragment arguments in onCreate, and used only in onPause to pick the source
     * type reported with the page duration.
     */
    private String appPackage;
    private String appType;

    private SubjectAdapter adapter;
    /**
     * True until the first showLoading call, so the loading overlay appears only on the first
     * load. The net-error retry sets it back to true, so a retried load shows the overlay again.
     */
    private boolean firstLoad = true;
    private String unsubscribeText;
    private String subscribeText;
    private VBlankView emptyView;
    private VRecyclerView recyclerView;
    private View loadingLayout;
    /**
     * The current SubscribeCard list, one card per subject in sorted order. The same list object
     * is handed to the adapter, so both adapter positions and CardUpdateListener read it.
     */
    private ArrayList cards = new ArrayList();
    /**
     * Cards created by showSubjects that still wait for their first loadCardData call. They are
     * taken from the front one at a time, first by showSubjects and then by CardUpdateListener
     * after each card update.
     */
    private ArrayList pendingCards = new ArrayList();
    private RecyclerViewFastScroller scrollBarHelper;
    private VProgressBar progressBar;
    /**
     * Wall-clock time of the latest onResume. onPause subtracts it to get the residence time.
     */
    private long lastResumeTime;
    private RelativeLayout netNotConnectLayout;
    private VBlankView netNotConnectView;
    private RelativeLayout netErrorLayout;
    private VBlankView netErrorView;
    private VBlankView.Builder netNotConnectHelper;
    private VBlankView.Builder netErrorHelper;
    private VBlankView.Builder emptyHelper;


    /**
     * Calendar info taken in showSubjects from the subject whose id is 10. It is bound into
     * FestivalCardHolder and read by the SolarData branch of performCardClick.
     */
    private Festival festivalSubject;
    /**
     * The subject list last passed to showSubjects, already sorted by lesson count. getSubjectName
     * searches it.
     */
    private ArrayList subjects;
    /**
     * Dialog references kept so onDestroyView can dismiss them. This one holds whichever guide
     * dialog onSubscribeChanged showed last, unsubscribeDialog holds the subscribe confirmation,
     * and cardClickDialog holds the expiry notice.
     */
    private com.torviria.widget.dialog.CompatDialog ticketGuideDialog;
    private com.torviria.widget.dialog.CompatDialog unsubscribeDialog;
    private com.torviria.widget.dialog.CompatDialog cardClickDialog;
    /**
     * Holds the fragment only weakly, so the cards that keep this listener do not keep the
     * fragment reachable.
     */
    private OnItemChangeListener cardListener = new CardUpdateListener(this);
    /**
     * 是否跳过第一次 onResume 的刷新
     */
    private boolean skipResumeRefresh = false;

    /**
     * Cancels the current toast, if there is one. Called from onDestroyView.
     */
    private void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Picks the grid column count from the current screen width in dp: one column below
     * Breakpoints.SMALL_WIDTH, two below 920, otherwise three. For example, a 1000 dp wide window
     * gets three columns. It reads the activity's resources, so an attached activity is needed.
     */
    private int getColumnCount() {
        Resources resource = activity.getResources();
        int screenWidthDp = resource.getConfiguration().screenWidthDp;
        if (screenWidthDp < Breakpoints.SMALL_WIDTH) {
            return 1;
        } else if (screenWidthDp < 920) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2001 is the one openConstellation starts its screen with. The constellation
        // card is reloaded only when that screen returns result 2002.
        if (requestCode == 2001 && resultCode == 2002) {
            refreshSubscribeCard();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Orders subjects by ascending lesson count; for example, counts 3, 1, 2 sort to 1, 2, 3.
     * showSubjects sorts with it before building cards, so card order follows lesson count.
     */
    private static final Comparator SUBJECT_COMPARATOR = new Comparator() {
        public int compare(Subject s1, Subject s2) {
            return s1.getLessonCount() - s2.getLessonCount();
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compare((Subject) obj1, (Subject) obj2);
        }
    };

    /**
     * Maps the fragment's SubscribeCard list onto grid positions and routes clicks back into the
     * fragment. It reaches the fragment only through a weak reference, and every callback returns
     * early or falls back when the fragment is gone or its activity is not alive.
     */
    private static final class SubjectAdapter extends RecyclerView.Adapter {
        /**
         * Refers to the owning SubjectsFragment, set in the constructor.
         */
        WeakReference activityRef;
        private ArrayList cardList;
        /**
         * Application context taken in the constructor. It is used for inflation and color lookups
         * in place of the activity.
         */
        private Context appContext;

        /**
         * Calls getContext().getApplicationContext(), so the fragment must already have a context
         * when the adapter is built, as it does in onCreateView.
         */
        private SubjectAdapter(SubjectsFragment fragment) {
            activityRef = new WeakReference(fragment);
            appContext = fragment.getContext().getApplicationContext();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                return new CourseLoadingHolder(inflater.inflate(R.layout.card_item_null, parent, false));
            }
            CardViewHolder cardViewHolder;
            View itemView;
            LayoutInflater inflater = LayoutInflater.from(appContext);
            // Every branch passes 1 as the holder's second argument. The almanac, weather and
            // constellation branches inflate the view type itself, since view types are layout
            // ids.
            if (viewType == CardType.ALMANAC_CARD) {
                itemView = inflater.inflate(viewType, parent, false);
                cardViewHolder = new AlmanacDescHolder(itemView, 1);
            } else if (viewType == CardType.WEATHER_CARD) {
                itemView = inflater.inflate(viewType, parent, false);
                cardViewHolder = new WeatherViewHolder(itemView, 1);
            } else if (viewType == CardType.CONSTELLATION_CARD) {
                itemView = inflater.inflate(viewType, parent, false);
                cardViewHolder = new ConstellationDescHolder(itemView, 1);
            } else if (viewType == CardType.TODAY_HISTORY_CARD) {
                itemView = inflater.inflate(viewType, parent, false);
                // Only the history holder is also handed the card-tap listener.
                cardViewHolder = new HistoryCardViewHolder(itemView, 1, onSubscribeClickListener);
            } else if (viewType == CardType.DAILY_TEXT_CARD) {
                itemView = inflater.inflate(R.layout.card_item_daily_text, parent, false);
                cardViewHolder = new DailyTextHolder(itemView, 1);
            } else if (viewType == CardType.FESTIVAL_CARD) {
                itemView = inflater.inflate(R.layout.discover_card_item_festival, parent, false);
                cardViewHolder = new FestivalCardHolder(itemView, 1);
            } else {
                itemView = inflater.inflate(R.layout.card_item_title_follow, parent, false);
                cardViewHolder = new CardViewHolder(itemView, 1);
            }
            // Tapping the subscribe button toggles the subscription through onCardClickListener.
            // Tapping the whole card opens its detail through onSubscribeClickListener.
            cardViewHolder.subscribeButton.setOnClickListener(onCardClickListener);
            cardViewHolder.itemView.setOnClickListener(onSubscribeClickListener);
            // Not every layout has this view; when it is missing, the layout keeps its default
            // background.
            View cardLayout = itemView.findViewById(R.id.subjects_card_layout);
            if (cardLayout != null) {
                // Card style takes precedence. The rounded drawable for the new style is applied
                // only when card style is off, and its color depends on whether system color mode
                // is on.
                if (CommonUtils.isCardStyleEnabled()) {
                    CardBackgroundUtils.applyPadCardBackground(cardLayout, true, true, true, false);
                    CardBackgroundUtils.setOutlineRadius(cardLayout, CardBackgroundUtils.getCardMediumRadius(fragment.activity));
                } else if (fragment.useNewStyle) {
                    int radius = CardBackgroundUtils.getCardMediumRadius(fragment.activity);
                    Drawable background;
                    if (CommonUtils.isSystemColorModeEnabled()) {
                        background = CardBackgroundUtils.createCardDrawable(ContextCompat.getColor(appContext, com.evmerel.calendar.common.R.color.theme_neutral_color), radius);
                    } else {
                        background = CardBackgroundUtils.createCardDrawable(ContextCompat.getColor(appContext, com.evmerel.calendar.common.R.color.card_corner_color), radius);
                    }
                    cardLayout.setBackground(background);
                }
            }
            return cardViewHolder;
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
            if (fragment != null && CommonUtils.isActivityAlive(fragment.activity) && (holder instanceof CardViewHolder)) {
                ((CardViewHolder) holder).updateLayout();
            }
        }

        /**
         * Click handler for the subscribe button. It needs a network: offline, it shows a toast
         * and changes nothing. The Subject comes from the button tag that onBindViewHolder sets.
         */
        private View.OnClickListener onCardClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
                if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
                    String netErrorTip = fragment.activity.getString(R.string.net_util_net_error);
                    Toast.makeText(fragment.activity, netErrorTip, Toast.LENGTH_SHORT).show();
                    return;
                }

                // An enabled subject is unsubscribed at once. A disabled one is subscribed at once
                // when it has no expire time or is already selected; otherwise it is subscribed
                // only after the user confirms in showSubscribeConfirm.
                if (v.getTag() instanceof Subject) {
                    Subject subject = (Subject) v.getTag();
                    // The state is captured before the presenter call. The report therefore sends
                    // 1 when the tap started from an enabled subject and 0 otherwise, even if the
                    // confirm dialog is later declined.
                    boolean enable = subject.isEnabled();
                    if (enable) {
                        // 取消订阅
                        fragment.presenter.updateSubscribeState(subject.getSubjectId(), false);
                    } else {
                        /*
                         * 无到期时间的卡片直接订阅，不加提示
                         */
                        if (TextUtils.isEmpty(subject.getExpireTime()) || subject.isSelected()) {
                            fragment.presenter.updateSubscribeState(subject.getSubjectId(), true);
                        } else {
                            showSubscribeConfirm(subject);
                        }
                    }
                    // 上报卡片订阅状态
                    VcdAssistant.getInstance(fragment.activity).reportCardStatus(subject.getName(), enable ? "1" : "0", "2");
                }
            }

        };
        /**
         * Click handler for the whole card. The adapter position comes from the clicked item view
         * and the Subject from the subscribe button tag inside it; without a Subject tag, nothing
         * happens.
         */
        private View.OnClickListener onSubscribeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
                if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                    return;
                }
                // getChildAdapterPosition returns -1 for a view that is no longer in the adapter.
                // getCardItem then finds no card, and performCardClick only logs the unknown item.
                int position = fragment.recyclerView.getChildAdapterPosition(v);

                Object item = getCardItem(position);
                // The tag lives on the subscribe button, so every card layout bound here must
                // contain btn_subscribe.
                Object tag = v.findViewById(R.id.btn_subscribe).getTag();
                if (!(tag instanceof Subject)) {
                    return;
                }
                Subject subject = (Subject) tag;
                // Uses the same test as the subscribe path. Cards that are enabled, have no expire
                // time or are selected open directly and clear their new label; the others first
                // show the expiry notice, whose button then opens the card.
                if (subject.isEnabled() || TextUtils.isEmpty(subject.getExpireTime()) || subject.isSelected()) {
                    performCardClick(item, position);
                    if (fragment.presenter != null) {
                        fragment.presenter.updateNewLabel(subject.getSubjectId());
                    }
                } else {
                    showUnsubscribeNotice(subject, v);
                }
            }

        };

        /**
         * Opens the card only after the user confirms the notice. The adapter position is looked
         * up again inside the button callback, because the list may have been rebuilt while the
         * dialog was open.
         */
        private void showUnsubscribeNotice(final Subject subject, final View view) {
            showNoticeDialog(subject, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
                    if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                        return;
                    }
                    // 上报 提示弹框 按钮点击
                    VcdAssistant.getInstance(fragment.activity).reportTapPrimary(subject.getName());
                    int position = fragment.recyclerView.getChildAdapterPosition(view);
                    Object item = getCardItem(position);
                    performCardClick(item, position);
                    if (fragment.presenter != null) {
                        fragment.presenter.updateNewLabel(subject.getSubjectId());
                    }
                }
            });
        }

        /**
         * Builds the expiry notice from the subject name, the expire time split into year, month
         * plus one and day, and the description when there is one, then shows a one-button dialog.
         * If the expire time does not parse as a number of milliseconds, the error is logged and
         * the date parts come from the CalendarTime as it was constructed. The dialog is stored on
         * the fragment for onDestroyView, and the subject is marked read.
         */
        private void showNoticeDialog(Subject subject, DialogInterface.OnClickListener clickListener) {
            SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                return;
            }

            String getDialogMsg;
            CalendarTime expireTime = new CalendarTime();
            try {
                expireTime.setMillis(Long.parseLong(subject.getExpireTime()));
            } catch (Exception e) {
                CalLog.error("SubjectsFragment", "showCardClickDialog:" + e.toString());
            }
            // The with-tips template takes the description as a fifth argument; the shorter
            // template takes only name, year, month and day.
            if (TextUtils.isEmpty(subject.getDescription())) {
                getDialogMsg = fragment.activity.getResources().getString(R.string.channel_pre_remove_notify, subject.getName(),
                        expireTime.getYear(), expireTime.getMonth() + 1, expireTime.getDayOfMonth());
            } else {
                getDialogMsg = fragment.activity.getResources().getString(R.string.channel_pre_remove_notify_with_tips, subject.getName(),
                        expireTime.getYear(), expireTime.getMonth() + 1, expireTime.getDayOfMonth(), subject.getDescription());
            }

            fragment.cardClickDialog = new com.torviria.widget.dialog.AlertDialogBuilder(fragment.activity, -1)
                    .setTitle(R.string.service_change_notification)
                    .setMessage(getDialogMsg)
                    .setPositiveButton(R.string.i_see, new ClickListenerWrapper(clickListener))
                    .create();
            fragment.cardClickDialog.show();
            CommonUtils.applyDialogTheme(fragment.activity, fragment.cardClickDialog, -2);
            VcdAssistant.getInstance(fragment.activity).reportCardClicked(subject.getName());
            fragment.onSubjectShown(subject);
        }

        /**
         * Uses the same message as showNoticeDialog but offers two buttons: continue subscribes
         * through the presenter, and decline only dismisses. Each choice is reported separately,
         * and opening the dialog is itself reported as a card click and marks the subject read.
         */
        private void showSubscribeConfirm(Subject subject) {
            SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                return;
            }
            String getDialogMsg;
            CalendarTime expireTime = new CalendarTime();
            try {
                expireTime.setMillis(Long.parseLong(subject.getExpireTime()));
            } catch (Exception e) {
                CalLog.error("SubjectsFragment", "showConfirmDialog:" + e.toString());
            }
            if (TextUtils.isEmpty(subject.getDescription())) {
                getDialogMsg = fragment.activity.getResources().getString(R.string.channel_pre_remove_notify, subject.getName(),
                        expireTime.getYear(), expireTime.getMonth() + 1, expireTime.getDayOfMonth());
            } else {
                getDialogMsg = fragment.activity.getResources().getString(R.string.channel_pre_remove_notify_with_tips, subject.getName(),
                        expireTime.getYear(), expireTime.getMonth() + 1, expireTime.getDayOfMonth(), subject.getDescription());
            }

            fragment.unsubscribeDialog = new com.torviria.widget.dialog.AlertDialogBuilder(fragment.activity, -1)
                    .setTitle(R.string.service_change_notification)
                    .setMessage(getDialogMsg)
                    .setPositiveButton(R.string.still_subscribe, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // 上报 订阅弹框 点击继续订阅
                            VcdAssistant.getInstance(fragment.activity).reportTapSecondary(subject.getName());
                            // Uses the fragment captured when the dialog was built, rather than
                            // resolving the weak reference again.
                            fragment.presenter.updateSubscribeState(subject.getSubjectId(), true);
                            dialog.dismiss();
                        }
                    }))
                    .setNegativeButton(R.string.not_subscribe, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // 上报 订阅弹框 点击不订阅
                            VcdAssistant.getInstance(fragment.activity).reportTapTertiary(subject.getName());
                            dialog.dismiss();
                        }
                    }))
                    .create();

            fragment.unsubscribeDialog.show();
            CommonUtils.applyDialogDefaults(fragment.activity, fragment.unsubscribeDialog);
            VcdAssistant.getInstance(fragment.activity).reportCardClicked(subject.getName());
            fragment.onSubjectShown(subject);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity) || !(holder instanceof CardViewHolder)) {
                return;
            }

            CardViewHolder viewHolder = (CardViewHolder) holder;
            Object item = getCardItem(position);
            if (holder instanceof FestivalCardHolder && fragment.festivalSubject != null) {
                FestivalCardHolder festivalCardHolder = (FestivalCardHolder) holder;
                festivalCardHolder.bindCalendar(fragment.festivalSubject);
            }
            viewHolder.bind(item, position, 3);
            SubscribeCard subscribeCard = findCardByPosition(position);
            if (null != subscribeCard) {
                // showSubjects builds each card with exactly one Subject, so the first entry is
                // the card's subject. It becomes the button tag that both click listeners read.
                Subject itemSubject = subscribeCard.getSubjects().get(0);
                viewHolder.titleText.setText(itemSubject.getName());
                viewHolder.subscribeButton.setTag(itemSubject);
                viewHolder.subscribeButton.setDrawType(3);
                // Enabled subjects show the unsubscribe label with gray button text, and disabled
                // ones show the subscribe label with blue button text. In both cases the fill
                // color switches between night and day resources.
                if (itemSubject.isEnabled()) {
                    viewHolder.subscribeButton.setText(fragment.unsubscribeText);
                    viewHolder.subscribeButton.setContentDescription(fragment.unsubscribeText);
                    viewHolder.subscribeButton.setDrawType(3);
                    if (ScreenUtils.isNightMode()) {
                        viewHolder.subscribeButton.setFillColor(appContext.getResources().getColor(R.color.bg_lunar_show_color));
                    } else {
                        viewHolder.subscribeButton.setFillColor(appContext.getResources().getColor(R.color.bg_subject_fill_color));
                    }
                    viewHolder.subscribeButton.setTextColor(appContext.getResources().getColor(com.torviria.widget.button.R.color.torviria_button_fill_gray_text_color_rom13_0));
                } else {
                    viewHolder.subscribeButton.setText(fragment.subscribeText);
                    viewHolder.subscribeButton.setContentDescription(fragment.subscribeText);
                    viewHolder.subscribeButton.setDrawType(3);
                    if (ScreenUtils.isNightMode()) {
                        viewHolder.subscribeButton.setFillColor(appContext.getResources().getColor(R.color.theme_primary_color));
                    } else {
                        viewHolder.subscribeButton.setFillColor(appContext.getResources().getColor(R.color.subscribe_btn_color));
                    }
                    viewHolder.subscribeButton.setTextColor(appContext.getResources().getColor(com.torviria.widget.button.R.color.torviria_button_fill_blue_text_color_rom13_0));
                }
                ScreenUtils.setViewNightMode(viewHolder.subscribeButton, 0);
            }
        }

        /**
         * Returns the card whose range from index up to index plus count contains the position, or
         * null. For example, a card with index 2 and count 1 covers only position 2. The indices
         * are current only after getItemCount has run.
         */
        private SubscribeCard findCardByPosition(int position) {
            for (int i = 0; i < cardList.size(); i++) {
                SubscribeCard subscribeCard = (SubscribeCard) cardList.get(i);
                if (position >= subscribeCard.getIndex() && position < subscribeCard.getIndex() + subscribeCard.getCount()) {
                    return subscribeCard;
                }
            }
            return null;
        }

        /**
         * Asks only the card that starts exactly at this position and has items. Cards with no
         * items are skipped, and when nothing matches the default view type is used.
         */
        @Override
        public int getItemViewType(int position) {
            if (cardList != null) {
                for (int i = 0; i < cardList.size(); i++) {
                    SubscribeCard card = (SubscribeCard) cardList.get(i);
                    if (card.getIndex() == position && card.getCount() > 0) {
                        return card.getItemType(position);
                    }
                }
            }
            return super.getItemViewType(position);
        }

        /**
         * Besides counting, this assigns each card its start index as the running sum of the
         * earlier cards' counts, which every lookup by position relies on. For example, counts 1,
         * 0, 1 give indices 0, 1, 1 and a total of 2. The empty card shares its index with the
         * next one, which is why the lookups also require a count above zero.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            if (cardList != null) {
                for (int i = 0; i < cardList.size(); i++) {
                    SubscribeCard card = (SubscribeCard) cardList.get(i);
                    card.setIndex(count);
                    count += card.getCount();
                }
            }
            return count;
        }

        /**
         * Returns the item of the card starting at this position, or null when no card matches,
         * for example for position -1.
         */
        private Object getCardItem(int position) {
            if (cardList != null) {
                for (int i = 0; i < cardList.size(); i++) {
                    SubscribeCard card = (SubscribeCard) cardList.get(i);
                    if (card.getIndex() == position && card.getCount() > 0) {
                        return card.getItem(position);
                    }
                }
            }
            return null;
        }

        /**
         * Opens the screen for the clicked item, chosen by the item's class. Every branch except
         * the festival one reports the position with a label for its card kind. Unknown or null
         * items are only logged.
         */
        public void performCardClick(Object item, int position) {
            SubjectsFragment fragment = (SubjectsFragment) activityRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                return;
            }
            CalendarBasicThemeActivity parentActivity = fragment.activity;
            //黄历
            if (item instanceof EventInfo2) {
                discover.CommonUtils.startAlmanacInfosActivity(parentActivity, System.currentTimeMillis(), "1");
                VcdAssistant.getInstance(fragment.activity).reportCardPosition(position, "1", "", "", "AlmanacCard");
            } else if (item instanceof CalendarWeatherInfo) {
                //天气
                fragment.openWeather(parentActivity);
                VcdAssistant.getInstance(fragment.activity).reportCardPosition(position, "1", "", "", "WeatherCard");
            } else if (item instanceof ConstellationData) {
                //星座
                fragment.openConstellation(parentActivity, "1");
                VcdAssistant.getInstance(fragment.activity).reportCardPosition(position, "1", "", "", "ConstellationCard");
            } else if (item instanceof TodayInHistoryInfo) {
                //历史上的今天
                fragment.startTodayInHistory(parentActivity, (TodayInHistoryInfo) item, "1");
                VcdAssistant.getInstance(fragment.activity).reportCardPosition(position, "1", "", "", "TodayInHistoryCard");
            } else if (item instanceof AccountInfo) {
                //每日一言
                fragment.openDailyText(parentActivity, "1", ((AccountInfo) item).getMessage());
                VcdAssistant.getInstance(fragment.activity).reportCardPosition(position, "1", "", "", "DailyTextCard");
            } else if (item instanceof SolarData) {
                //节日
                Intent intent = new Intent();
                intent.setClass(parentActivity, FestivalInfosActivity.class);
                intent.putExtra("festivalName", fragment.festivalSubject.getName());
                intent.putExtra("festivalNameCn", fragment.festivalSubject.getIconName());
                intent.putExtra("festivalTime", fragment.festivalSubject.getSolarDate().getMillisChecked(true));
                intent.putExtra("festivalType", fragment.festivalSubject.getType());
                intent.putExtra("mIconUrl", fragment.festivalSubject.getNote());
                intent.putExtra("festivalDesc", fragment.festivalSubject.getDescription());
                fragment.startActivity(intent);
            } else {
                CalLog.warn("SubjectsFragment", "performCardClick unknown card data");
            }
        }

        /**
         * Replaces the list by reference and redraws everything. The fragment passes its own cards
         * list, so the adapter and the fragment read the same object afterwards.
         */
        void setCards(ArrayList cardList) {
            this.cardList = cardList;
            notifyDataSetChanged();
        }
    }

    /**
     * Passes the history item and the source tag inside a nested Bundle stored under the data
     * extra.
     */
    private void startTodayInHistory(Activity activity, TodayInHistoryInfo eventInfoBean, String from) {
        Intent intent = new Intent(activity, TodayInHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("top_event", eventInfoBean);
        bundle.putString("from", from);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    /**
     * Sets up the title bar. Navigation finishes the host activity if one is still attached, and a
     * tap on the title scrolls the list to the top.
     */
    private void initToolbar(final View rootView) {
        toolbar = rootView.findViewById(R.id.title_layout);
        toolbar.setTitle(getString(R.string.guide_tips_title_discovery));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.finish();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Shows the network-error overlay, and does nothing before the root view exists. The first
     * call inflates the view stub, sets the card background, moves the blank view below the status
     * bar and builds its retry and settings buttons once. After inflation the stub is no longer
     * found, so later calls only make the existing overlay visible again when it is hidden.
     */
    private void showNetError() {
        if (rootView == null) {
            return;
        }
        ViewStub viewStub = rootView.findViewById(R.id.viewstub_net_error);
        if (viewStub != null) {
            viewStub.inflate();
            netErrorLayout = rootView.findViewById(R.id.layout_net_error);
            CommonUtils.setCardBackground(activity, netErrorLayout);
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorView = rootView.findViewById(R.id.net_error_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) netErrorView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
            netErrorView.setLayoutParams(layoutParams);
            if (netErrorHelper == null) {
                netErrorHelper = new VBlankView.Builder(netErrorView)
                        .setCenterButtons(getString(R.string.retry),
                                getString(R.string.dialog_btn_setnet),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry acts only when the network is available again. It
                                        // resets firstLoad so the loading overlay shows for the
                                        // reload, hides the overlay, and asks the presenter for
                                        // the subjects.
                                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                                            firstLoad = true;
                                            netErrorLayout.setVisibility(View.GONE);
                                            netErrorView.dismiss();
                                            presenter.getSubjects(false, false);
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NetworkUtils.openNetworkSettings(activity);
                                    }
                                });
            }
            // The alternative icon is set on the builder before build, so the view built next uses
            // it.
            if (CommonUtils.isFeatureForOs6()) {
                netErrorHelper.setIconResource(R.drawable.ic_net_error_anim_os6);
            }
            netErrorHelper.build().showWithAnimation();
        } else if (netErrorLayout != null) {
            if (netErrorLayout.getVisibility() != View.VISIBLE) {
                netErrorLayout.setVisibility(View.VISIBLE);
                netErrorView.showWithAnimation();
            }
        }
    }

    /**
     * Uses the same lazy stub pattern as showNetError, but for the not-connected overlay. It looks
     * the stub up through getView() and returns when there is no view yet. Its retry does not
     * reset firstLoad, so no loading overlay appears for that reload.
     */
    private void showNetNotConnect() {
        View view = getView();
        if (view == null) {
            return;
        }
        ViewStub viewStub = view.findViewById(R.id.viewstub_net_not_connect);
        if (viewStub != null) {
            viewStub.inflate();
            netNotConnectLayout = (RelativeLayout) rootView.findViewById(R.id.layout_net_not_connect);
            CommonUtils.setCardBackground(activity, netNotConnectLayout);
            netNotConnectView = (VBlankView) rootView.findViewById(R.id.net_not_connect_view);
            netNotConnectLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams netNotConnectViewLayoutParams = (RelativeLayout.LayoutParams) netNotConnectView.getLayoutParams();
            netNotConnectViewLayoutParams.topMargin = ScreenUtils.getStatusBarHeight();
            netNotConnectView.setLayoutParams(netNotConnectViewLayoutParams);
            if (netNotConnectHelper == null) {
                netNotConnectHelper = new VBlankView.Builder(netNotConnectView)
                        .setCenterButtons(
                                getString(R.string.retry),
                                getString(R.string.dialog_btn_setnet),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                                            netNotConnectLayout.setVisibility(View.GONE);
                                            netNotConnectView.dismiss();
                                            presenter.getSubjects(false, false);
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NetworkUtils.openNetworkSettings(activity);
                                    }
                                });
            }
            if (CommonUtils.isFeatureForOs6()) {
                netNotConnectHelper.setIconResource(R.drawable.icon_no_network_os6);
            }
            netNotConnectHelper.build().showWithAnimation();
        } else if (netNotConnectLayout != null) {
            if (netNotConnectLayout.getVisibility() != View.VISIBLE) {
                netNotConnectLayout.setVisibility(View.VISIBLE);
                netNotConnectView.showWithAnimation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole screen: toolbar, empty view, nested scroll hookup, the recycler with
        // its fast scroller, loading views, item animator, spacing and grid. The button labels are
        // read once here and reused on every bind.
        rootView = inflater.inflate(R.layout.activity_subscibe_list, null);
        CommonUtils.setCardBackground(activity, rootView);
        unsubscribeText = getString(R.string.unsubscribe);
        subscribeText = getString(R.string.subscribe);

        initToolbar(rootView);
        emptyView = rootView.findViewById(R.id.tv_empty);

        if (CommonUtils.isFeatureForOs6()) {
            if (emptyHelper == null) {
                emptyHelper = new VBlankView.Builder(emptyView);
            }
            emptyHelper.setIconResource(R.drawable.ic_no_events_anim_os6);
        }

        nestedScrollLayout = rootView.findViewById(R.id.scroll_view);
        nestedScrollLayout.setNestedListener(this);

        recyclerView = rootView.findViewById(R.id.listview_subjects);
        recyclerView.addOnScrollListener(new WeakScrollListener(this));
        recyclerView.setCardStyle(CommonUtils.isCardStyleEnabled());

        scrollBarHelper = createScrollBar(recyclerView);
        scrollBarHelper.j0(true);

        // The scroll bar helper is called again from a posted runnable, on every layout change,
        // and whenever the content padding changes.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollBarHelper.k0(true);
            }
        });
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scrollBarHelper.L();
            }
        });
        setupContentPaddingWithCallback(recyclerView, 0, null, new PaddingCallback() {
            @Override
            public void onContentPaddingChanged(int horizontalPadding, int topPadding) {
                scrollBarHelper.l0(horizontalPadding, topPadding);
                scrollBarHelper.k0(true);
            }

            @Override
            public void onBottomChanged(int bottom) {

            }
        }, toolbar);

        loadingLayout = rootView.findViewById(R.id.loading_layout);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The recycler stays hidden until showSubjects has at least one subject to show.
        recyclerView.setVisibility(View.GONE);

        // New items fade in over 200 ms.
        RecyclerView.ItemAnimator itemAnimator = new FadeItemAnimator();
        itemAnimator.setAddDuration(200);
        recyclerView.setItemAnimator(itemAnimator);
        adapter = new SubjectAdapter(this);
        int gridSpacingPx = getResources().getDimensionPixelSize(R.dimen.discover_card_divider_height);
        int itemHorizontalSpacing = getResources().getDimensionPixelSize(R.dimen.discover_subject_grid_spacing_horizontal);
        recyclerView.addItemDecoration(new SpaceItemDecoration(gridSpacingPx, itemHorizontalSpacing, true, true, true));

        layoutManager = new GridLayoutManager(activity, getColumnCount());
        // Every item spans one column, so cards fill the grid row by row across getColumnCount
        // columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                return spanCount;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new WeakScrollListener(this));
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layoutManager != null) {
            layoutManager.setSpanCount(getColumnCount());
            adapter.notifyDataSetChanged();
        }
        refreshCardViews();
    }

    /**
     * Reloads only the first card whose type at its start index is the constellation card, and
     * only while online. onActivityResult calls it when the constellation screen returns result
     * 2002.
     */
    public void refreshSubscribeCard() {
        if (cards == null || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            SubscribeCard card = (SubscribeCard) cards.get(i);
            if (card.getItemType(card.getIndex()) == CardType.CONSTELLATION_CARD) {
                card.loadCardData(new CalendarTime(), false);
                break;
            }
        }
    }

    /**
     * Walks every adapter position, but findViewHolderForLayoutPosition returns null where no
     * holder is attached, so only the holders on screen are updated.
     */
    public void refreshCardViews() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder instanceof CardViewHolder) {
                ((CardViewHolder) holder).updateLayout();
            }
        }
    }

    @Override
    protected SubjectsPresenter createPresenter() {
        return new SubjectsPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipResumeRefresh = true;
        useNewStyle = CommonUtils.isFuntouchOs();
        if (useNewStyle) {
            onEnterSubjects();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            appPackage = bundle.getString("app_package");
            appType = bundle.getString("app_type");
        }
        inflater = LayoutInflater.from(activity.getApplicationContext());
    }

    private void onEnterSubjects() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useNewStyle) {
            onLeaveSubjects();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        String sourceType;
        if ("widget_agenda".equals(appPackage)
                || "widget_calendar".equals(appPackage)) {
            sourceType = "2";
        } else if ("flip".equals(appType)) {
            sourceType = "3";
        } else {
            sourceType = "1";
        }
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
        // 上报页面驻留时长
        long residenceTime = System.currentTimeMillis() - lastResumeTime;
        VcdAssistant.getInstance(activity).reportPageDuration("4", residenceTime, sourceType, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!skipResumeRefresh) {
            applyPolicy();
        }
        lastResumeTime = System.currentTimeMillis();
        VcdAssistant.getInstance(activity).reportPageLeave();
        skipResumeRefresh = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissToast();
        if (ticketGuideDialog != null) {
            ticketGuideDialog.dismiss();
            ticketGuideDialog = null;
        }
        if (unsubscribeDialog != null) {
            unsubscribeDialog.dismiss();
            unsubscribeDialog = null;
        }
        if (cardClickDialog != null) {
            cardClickDialog.dismiss();
            cardClickDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        if (connected) {
            emptyView.dismiss();
            if (netNotConnectLayout != null) {
                netNotConnectLayout.setVisibility(View.GONE);
                netNotConnectView.dismiss();
            }
            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.GONE);
                netErrorView.dismiss();
            }
            presenter.getSubjects(false, false);
        } else {
            if (adapter.getItemCount() <= 0) {
                emptyView.showWithAnimation();
            }
        }
    }

    /**
     * Shows the blank view in place of the hidden list.
     */
    private void showEmpty() {
        emptyView.showWithAnimation();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Turns a subject list into cards, and shows the empty view for null or empty input. The list
     * is sorted in place. When the subject count differs from the card count, the old cards stop
     * observing the lifecycle and are refreshed, the queue is cleared, and one new card per
     * subject is created, registered and queued. With equal counts, the existing cards keep their
     * order and only receive their new subject.
     */
    private void showSubjects(ArrayList subjects) {
        if (subjects == null || subjects.size() == 0) {
            showEmpty();
            return;
        }
        CalendarTime todayDate = new CalendarTime();
        Collections.sort(subjects, SUBJECT_COMPARATOR);
        this.subjects = subjects;
        ArrayList copyCards = cards;
        // A change in size is the only trigger for a rebuild. With equal sizes, cards are reused
        // by index even if the subjects themselves changed.
        if (cards == null || subjects.size() != cards.size()) {
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    getLifecycle().removeObserver((SubscribeCard) cards.get(i));
                    ((SubscribeCard) cards.get(i)).refresh();
                }
            }
            pendingCards.clear();
            copyCards = new ArrayList();
        }

        // On the reuse path, cards already holds as many cards as there are subjects, so
        // needCreate is true only on the rebuild path.
        boolean needCreate = copyCards.isEmpty();
        for (int i = 0; i < this.subjects.size(); i++) {
            Subject subject = (Subject) this.subjects.get(i);
            // The subject with id 10 supplies the calendar info used by the festival card and its
            // detail screen.
            if (subject.getSubjectId() == 10) {
                festivalSubject = subject.calendarInfo;
            }
            if (needCreate) {
                SubscribeCard card = new SubscribeCard(activity, 1);
                ArrayList<Subject> horizontalCardSubjects = new ArrayList<Subject>();
                horizontalCardSubjects.add(subject);
                card.setSubjects(horizontalCardSubjects);
                // The card position is the lesson count, the same key the list was sorted by.
                card.setPosition(subject.getLessonCount());
                card.setListener(cardListener);
                copyCards.add(card);
                pendingCards.add(card);
                getLifecycle().addObserver(card);
            } else {
                SubscribeCard card = (SubscribeCard) cards.get(i);
                ArrayList<Subject> horizontalCardSubjects = new ArrayList<Subject>();
                horizontalCardSubjects.add(subject);
                card.setSubjects(horizontalCardSubjects);
            }
        }
        cards = copyCards;
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.dismiss();
        adapter.setCards(cards);
        // Starts loading only the first queued card here; CardUpdateListener loads the rest one by
        // one. Alongside, the discover-shown flag in the scoped preferences is set to false.
        if (pendingCards != null && !pendingCards.isEmpty()) {
            CalLog.debug("SubjectsFragment", "requestSubjectsCard mPendingCards : " + pendingCards.size());
            ((SubscribeCard) pendingCards.remove(0)).loadCardData(todayDate, false);
            SharedPreferences preferences = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("preference_discover_show", false);
            editor.apply();
        }
    }

    @Override
    public void showLoading() {
        if (firstLoad) {
            loadingLayout.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
    }

    @Override
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSubjectsLoaded(int result, ArrayList subjectList) {
        if (result != 0 || subjectList == null) {
            CalLog.warn("SubjectsFragment", "onSubjectsLoaded has no subjects");
        }
        CalLog.debug("SubjectsFragment", "showSubjects result : " + result);
        showSubjects(subjectList);
    }

    /**
     * Marks the subject read through the presenter, but only while the activity is alive.
     */
    private void onSubjectShown(Subject localSubject) {
        if (CommonUtils.isActivityAlive(activity)) {
            presenter.markSubjectRead(localSubject);
        }
    }

    /**
     * Opens the external weather app if it is installed, and otherwise shows a toast. The explicit
     * launch starts it in a new task. If starting it throws, the same extras are sent as a
     * broadcast to that package instead.
     */
    private void openWeather(Context paramContext) {
        if (!AppUtils.isAppInstalled(paramContext, "com.vivo.weather")) {
            Toast.makeText(paramContext, R.string.weather_without_app, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("launcher_from", -1);
        intent.putExtra("come_from", "com.evmerel.calendar");
        try {
            paramContext.startActivity(intent);
        } catch (Exception e) {
            CalLog.debug("SubjectsFragment", "start WeatherApp failed , exception = " + e.getMessage());
            sendWeatherBroadcast(paramContext);
        }
    }

    private void sendWeatherBroadcast(Context paramContext) {
        Intent intent = new Intent("com.vivo.weather.ACTION_START_WEATHER");
        intent.setPackage("com.vivo.weather");
        intent.putExtra("launcher_from", -1);
        intent.putExtra("come_from", "com.evmerel.calendar");
        paramContext.sendBroadcast(intent);
    }

    /**
     * Starts the screen for result with request code 2001, so onActivityResult can reload the
     * constellation card when the screen returns.
     */
    private void openConstellation(Activity activity, String from) {
        Intent i = new Intent();
        i.setClass(activity, ConsInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        i.putExtra("data", bundle);
        startActivityForResult(i, 2001);
    }

    @Override
    public boolean scrollToTop() {
        if (recyclerView != null) {
            recyclerView.P(false);
            return true;
        }
        return false;
    }

    /**
     * A null description is passed as an empty string under bg_url, inside a nested Bundle stored
     * under data.
     */
    private void openDailyText(Context context, String from, String description) {
        Intent intent = new Intent();
        intent.setClass(context, DailyTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        if (description == null) {
            description = "";
        }
        bundle.putString("bg_url", description);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * 根据卡片ID获取卡片名称，未找到时返回空字符串
     *
     * @param subjectId 卡片ID
     */
    public String getSubjectName(int subjectId) {
        // Linear search through the sorted subject list that returns the first match. It also
        // returns the empty string before any list has loaded.
        if (subjects != null) {
            for (int i = 0; i < subjects.size(); i++) {
                Subject subject = (Subject) subjects.get(i);
                if (subjectId == subject.getSubjectId()) {
                    return subject.getName();
                }
            }
        }
        return "";
    }


    @Override
    public void onSubscribeChanged(int id, boolean subscribe) {
        if (subscribe && !TextUtils.isEmpty(getSubjectName(id))) {
            Context context = getContext();
            if (context != null) {
                SharedPreferences sharedPreferences = MMKVUtils.getSharedPreferences2(context, "http_request_time");
                // Id 1 gets the guide variant built with true and its own flag. Once that flag is
                // 1, the dialog never shows again for any id-1 subscription.
                if (id == 1) {
                    int isShow = sharedPreferences.getInt("sp_ticket_subject_guide", 0);
                    if (isShow == 0) {
                        ticketGuideDialog = SubjectGuideDialog.showSubjectGuideDialog(getActivity(), true);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("sp_ticket_subject_guide", 1);
                        editor.apply();
                    }
                } else {
                    int isShow = sharedPreferences.getInt("sp_normal_subject_guide", 0);
                    if (isShow == 0) {
                        ticketGuideDialog = SubjectGuideDialog.showSubjectGuideDialog(getActivity(), false);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("sp_normal_subject_guide", 1);
                        editor.apply();
                    }
                }
            }
        }
        // The toast is shown only while the fragment has an activity, since showToast uses its
        // application context.
        if (activity != null) {
            String getGuideMsg;
            if (subscribe) {
                getGuideMsg = getResources().getString(R.string.succeeded_subscribe);
            } else {
                getGuideMsg = getResources().getString(R.string.cancelled_subscribe);
            }
            showToast(getGuideMsg);
        }
        if (presenter != null) {
            presenter.getSubjects(false, false);
        }
    }

    private void onLeaveSubjects() {

    }

    @Override
    public void onSubjectUpdated(int id) {
        if (presenter != null) {
            presenter.getSubjects(false, false);
        }
    }

    @Override
    public void onNetNotConnected() {
        showNetNotConnect();
    }

    @Override
    public void onNetError() {
        showNetError();
    }

    @Override
    public boolean applyPolicy() {
        if (emptyView != null) {
            emptyView.dismiss();
            presenter.getSubjects(false, false);
        } else {
            CalLog.debug("SubjectsFragment", "mEmptyTV is null!");
        }
        return false;
    }

    protected com.torviria.widget.scrollbar.RecyclerViewFastScroller createScrollBar(RecyclerView recyclerView) {
        return new FastScrollerBuilder(recyclerView).e(0, 0, 0, 0).build();
    }

    /**
     * Cancels the previous toast first so that messages replace each other instead of queueing.
     * The toast uses the application context.
     */
    private void showToast(String toastMessage) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity.getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Reacts when a card finishes updating its data by redrawing that card's row and then starting
     * the next queued card. Card data therefore loads one card at a time, in sorted order.
     */
    private static class CardUpdateListener implements OnItemChangeListener {
        WeakReference fragmentRef;

        CardUpdateListener(SubjectsFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onItemUpdate(SortableItem card) {
            SubjectsFragment fragment = (SubjectsFragment) fragmentRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity)) {
                return;
            }
            // A card with no items triggers no redraw, but it still advances the queue below.
            int count = card.getCount();
            if (count > 0) {
                int position = fragment.cards.indexOf(card);
                if (position >= 0) {
                    // The adapter position is the sum of the counts of the cards before this one.
                    // For counts 1, 0, 1, the third card sits at position 1.
                    int adapterPosition = 0;
                    for (int i = 0; i < position; i++) {
                        adapterPosition += ((SubscribeCard) fragment.cards.get(i)).getCount();
                    }
                    fragment.adapter.notifyItemChanged(adapterPosition);
                } else {
                    // A card that is not in the list is announced as an insertion at the end of
                    // the current item count.
                    fragment.adapter.notifyItemInserted(fragment.adapter.getItemCount());
                }
            }
            // Taking the next card here chains the loads: each finished update starts exactly one
            // more load until the queue is empty.
            if (null != fragment.pendingCards && !fragment.pendingCards.isEmpty()) {
                SubscribeCard firstCard = (SubscribeCard) fragment.pendingCards.remove(0);
                CalendarTime today = new CalendarTime();
                firstCard.loadCardData(today, false);
            }
        }
    }
}
