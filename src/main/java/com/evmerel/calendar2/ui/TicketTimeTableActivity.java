/*
 * Shows a festival train-ticket timetable page with a header holding an ad banner, a booking
 * button and a description, above a list of sale and leave dates where the user can add or remove
 * reminders. Launch data comes from intent extras or a URI query. When no ticket title is passed,
 * a TicketInfoPresenter first fetches the festival and booking-ad data, and its callbacks then ask
 * the TicketReminderPresenter for the description and timetable. Results come back through the
 * view callbacks. These fill the header and the nested adapter, which marks rows as pending
 * through view tags until the presenter reports the reminder result.
 */
package com.evmerel.calendar2.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.CalendarNetBaseActivity;
import com.evmerel.calendar.util.JumpUtils;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar2.net.models.responsebean.FestivalInfo;
import com.evmerel.calendar2.net.models.responsebean.TrainTicketsInfo;
import com.evmerel.calendar2.presenter.ticket.TicketInfoContract.TicketInfoView;
import com.evmerel.calendar2.presenter.ticket.TicketInfoPresenter;
import com.evmerel.calendar2.presenter.ticket.reminder.TicketReminderContract.TicketReminderView;
import com.evmerel.calendar2.presenter.ticket.reminder.TicketReminderPresenter;
import com.evmerel.calendar2.presenter.ticket.reminder.model.TicketAdInfo;
import com.evmerel.calendar2.presenter.ticket.reminder.model.TicketTimeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vivo.common.BbkTitleView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the view for both presenters, and the shared fields carry launch data between lifecycle
 * callbacks and presenter results. The outer list rows come from TicketTimeAdapter, and the header
 * view is added as the first list item.
 */
public class TicketTimeTableActivity extends CalendarNetBaseActivity implements TicketInfoView, TicketReminderView {
    private RelativeLayout netErrorLayout;
    private TextView netSettingsText;
    private RelativeLayout netNotConnectLayout;
    private TextView refreshText;
    private TextView gotoSettingsText;
    private TextView descText;
    private View listTitle;
    private View listTitleDivider;
    private TicketTimeAdapter adapter;
    private View flowTitle;
    private View flowTitleDivider;
    /**
     * Both ids use -1 for "not supplied"; several branches below only load or show content when
     * neither is -1.
     */
    private int subjectId;
    private int festivalId;
    private View adsDivider;
    private ImageView bannerView;
    private TextView adsTipText;
    private Button bookingButton;
    private BbkTitleView titleView;
    private ListView listView;
    private TicketReminderPresenter reminderPresenter;
    private TicketInfoPresenter ticketPresenter;
    private Toast toast;
    private String ticketTitle;
    /**
     * The ad fields start empty but can become null when an intent extra or ad response lacks
     * them, so every read goes through TextUtils.isEmpty or a null-tolerant call.
     */
    private String banner = "";
    private String jumpUrl = "";
    private String adName = "";
    private String pkgName = "";
    private String btnIntent = "";
    /**
     * The locale in effect at creation, used by onPause to undo the Chinese default set in
     * onResume.
     */
    private Locale defaultLocale;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TicketTimeTableActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_ticket);
        this.titleView = (BbkTitleView) findViewById(R.id.calendar_title);
        this.titleView.showLeftButton();
        this.titleView.hideRightButton();
        this.titleView.setLeftButtonIcon(R.drawable.vigour_btn_title_back_light);
        this.titleView.setLeftButtonClickListener(this.backClickListener);
        // The padding goes on the back button's parent container rather than on the button itself.
        View backButton = (View) this.titleView.getLeftButton().getParent();
        int startPadding = getResources().getDimensionPixelSize(R.dimen.title_back_margin_start);
        backButton.setPaddingRelative(startPadding, 0, 0, 0);
        // The header's views must be looked up before bindTicketInfo may run below, because it
        // writes to bannerView, bookingButton and adsDivider.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_ticket_timetable_listview, (ViewGroup) null);
        this.bannerView = (ImageView) headerView.findViewById(R.id.ticket_banner);
        this.adsTipText = (TextView) headerView.findViewById(R.id.ticket_ads_tip);
        this.bookingButton = (Button) headerView.findViewById(R.id.booking_bt);
        this.adsDivider = headerView.findViewById(R.id.ticket_ads_divider);
        this.defaultLocale = Locale.getDefault();
        Intent intent = getIntent();
        // With no extra, both ids stay -1. In that case subjectId gets a second chance from the
        // data URI.
        this.festivalId = intent.getIntExtra("festivalId", -1);
        this.subjectId = intent.getIntExtra("subjectId", -1);
        this.appPackage = getIntent().getStringExtra("app_package");
        this.appVersion = getIntent().getStringExtra("app_version");
        if (this.subjectId < 0) {
            Uri uri = intent.getData();
            // A missing data URI or a missing or non-numeric subjectId query value throws here.
            // The catch only logs it, so subjectId stays -1.
            try {
                this.subjectId = Integer.valueOf(uri.getQueryParameter("subjectId")).intValue();
                LogUtil.debug("TicketTimeTableActivity", (Object) ("uri mSubjectId: " + this.subjectId));
            } catch (Exception e) {
                LogUtil.error("TicketTimeTableActivity", "uri parameters is invalid");
            }
        }
        // A caller that passes the title also passes the ad data, so the page binds it at once and
        // creates no TicketInfoPresenter. Otherwise ticketPresenter is the only signal that
        // onInternetPermissionOk must fetch the ticket and ad info.
        if (getIntent().hasExtra("ticketTitle")) {
            this.ticketTitle = getIntent().getStringExtra("ticketTitle");
            this.banner = getIntent().getStringExtra("banner");
            this.jumpUrl = getIntent().getStringExtra("jumpUrl");
            this.adName = getIntent().getStringExtra("adName");
            this.pkgName = getIntent().getStringExtra("pkgName");
            this.btnIntent = getIntent().getStringExtra("btnIntent");
            this.titleView.setCenterText(this.ticketTitle);
            bindTicketInfo();
        } else {
            this.ticketPresenter = new TicketInfoPresenter(this);
        }
        this.flowTitle = findViewById(R.id.ticket_timetable_flowtitle);
        this.flowTitleDivider = findViewById(R.id.ticket_timetable_flowtitle_divider);
        // Consumes clicks on the floating title so they don't reach the list below
        this.flowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.descText = (TextView) headerView.findViewById(R.id.ticket_timetable_desc);
        this.listTitle = headerView.findViewById(R.id.ticket_timetable_list_title);
        this.listTitleDivider = headerView.findViewById(R.id.ticket_timetable_list_title_divider);
        this.listView = (ListView) findViewById(R.id.ticket_timetable_reminder_list);
        this.listView.addHeaderView(headerView);
        // If either id is missing, the description, the list title and the floating title start
        // hidden. showTimeList reveals them only when a non-empty timetable arrives.
        boolean useFlowList = this.festivalId == -1 || this.subjectId == -1;
        if (useFlowList) {
            this.descText.setVisibility(View.GONE);
            this.listTitle.setVisibility(View.GONE);
            this.listTitleDivider.setVisibility(View.GONE);
            this.flowTitle.setVisibility(View.GONE);
            this.flowTitleDivider.setVisibility(View.GONE);
        }
        this.adapter = new TicketTimeAdapter(this);
        this.listView.setAdapter(this.adapter);
        // The reminder presenter is created last and never null afterwards. Later callbacks,
        // including onTicketInfoLoaded, rely on it.
        this.reminderPresenter = new TicketReminderPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switches the process-wide default locale to Chinese only while the page is in the
        // foreground; onPause restores the saved one.
        Locale.setDefault(Locale.CHINESE);
        ((CalendarApplication) getApplicationContext()).getDataCollector().getReporter().reportPageShow("ticket");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Locale.setDefault(this.defaultLocale);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ticketPresenter exists only on the path without a passed title, so each presenter is
        // null-checked before it is destroyed.
        if (this.reminderPresenter != null) {
            this.reminderPresenter.destroy();
        }
        TicketInfoPresenter ticketInfoPresenter = this.ticketPresenter;
        if (ticketInfoPresenter != null) {
            ticketInfoPresenter.destroy();
        }
        cancelToast();
    }

    @Override
    public boolean onInternetPermissionOk() {
        LogUtil.debug("TicketTimeTableActivity", (Object) "internetPermissionOK loadAdBanner");
        if (this.ticketPresenter != null) {
            this.ticketPresenter.loadBookingAdInfo();
            this.ticketPresenter.loadTicketInfo(this.subjectId, new CalendarTime());
        } else {
            TicketRecordHelper.getInstance(this).record(this.festivalId, this.subjectId, 8);
            if (this.subjectId != -1 && this.festivalId != -1) {
                this.reminderPresenter.loadTimeTable(this.subjectId, this.festivalId);
                this.reminderPresenter.loadDescription(this.subjectId, this.festivalId);
            }
            loadBanner();
        }
        if ("vivo.push.notification".equals(this.appPackage)) {
            ((CalendarApplication) getApplicationContext()).getDataCollector().getReporter().reportLaunchSource("1", null, null);
        } else if (!TextUtils.isEmpty(this.appPackage)) {
            ((CalendarApplication) getApplicationContext()).getDataCollector().getReporter().reportLaunchSource("2", this.appPackage, this.appVersion);
        }
        return true;
    }

    @Override
    public void onNetConnectionChanged(boolean netConnect) {
        // On reconnect the banner is retried and both error overlays are hidden. The overlays are
        // null until their stubs have been inflated. On disconnect only the not-connected overlay
        // is shown.
        if (netConnect) {
            loadBanner();
            RelativeLayout relativeLayout = this.netNotConnectLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
            RelativeLayout relativeLayout2 = this.netErrorLayout;
            if (relativeLayout2 != null) {
                relativeLayout2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        showNetNotConnect();
    }

    @Override
    public Context getContext() {
        // Presenters receive the application context, so they never hold a reference to this
        // activity.
        return getApplicationContext();
    }

    @Override
    public void setDescText(String desc) {
        this.descText.setText(desc);
    }

    @Override
    public void showTimeList(ArrayList<TicketTimeItem> items) {
        // A null or empty list returns early, so the header titles keep whatever visibility
        // onCreate gave them.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.descText.setVisibility(View.VISIBLE);
        this.listTitle.setVisibility(View.VISIBLE);
        this.listTitleDivider.setVisibility(View.VISIBLE);
        this.flowTitle.setVisibility(View.VISIBLE);
        this.flowTitleDivider.setVisibility(View.VISIBLE);
        this.adapter.setItems(items);
        // Each non-empty result installs a new scroll listener, replacing any earlier one.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The header list-title height, cached lazily on the first scroll-state change, when
            // layout has surely happened. Until then it is -1.
            private int titleHeight = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (this.titleHeight < 0) {
                    this.titleHeight = TicketTimeTableActivity.this.listTitle.getHeight();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Child index 1 is the second visible row. The floating title shows once its top
                // reaches the list-title height. For example, with titleHeight 48, a top of 30
                // shows the title and a top of 60 hides it. While titleHeight is still -1, only a
                // row scrolled at or above -1 shows it.
                View v = TicketTimeTableActivity.this.listView.getChildAt(1);
                if (v != null) {
                    if (v.getTop() <= this.titleHeight) {
                        TicketTimeTableActivity.this.flowTitle.setVisibility(View.VISIBLE);
                        TicketTimeTableActivity.this.flowTitleDivider.setVisibility(View.VISIBLE);
                    } else {
                        TicketTimeTableActivity.this.flowTitle.setVisibility(View.GONE);
                        TicketTimeTableActivity.this.flowTitleDivider.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onAddReminderResult(TicketTimeItem item) {
        showToast(R.string.subalerts_create_tip, 0);
        if (item != null) {
            View view = this.listView.findViewWithTag(Long.valueOf(item.getLeaveTime()));
            if (view != null) {
                view.setTag(null);
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);
            }
        }
    }

    @Override
    public void onRemoveReminderResult(TicketTimeItem item) {
        showToast(R.string.subalerts_del_tip, 0);
        if (item != null) {
            View view = this.listView.findViewWithTag(Long.valueOf(item.getSaleTime()));
            if (view != null) {
                view.setTag(null);
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);
            }
        }
    }

    @Override
    public void onTicketInfoLoaded(int code, TrainTicketsInfo info) {
        if (info != null) {
            FestivalInfo festivalInfo = info.getFestivalInfo();
            if (festivalInfo != null) {
                this.ticketTitle = festivalInfo.getFestivalName();
                this.titleView.setCenterText(this.ticketTitle);
                this.festivalId = festivalInfo.getFestivalId();
                this.reminderPresenter.loadDescription(this.subjectId, this.festivalId);
                this.reminderPresenter.loadTimeTable(this.subjectId, this.festivalId);
            } else {
                this.ticketTitle = getString(R.string.ticket_robbing);
                this.titleView.setCenterText(this.ticketTitle);
            }
        }
        TicketRecordHelper.getInstance(this).record(this.festivalId, this.subjectId, 8);
    }

    @Override
    public void onBookingAdInfoLoaded(int code, TicketAdInfo info) {
        // A null info leaves the page without ads. Otherwise the fields are bound first, so the
        // button and divider exist before the banner arrives. The image is only fetched while
        // connected, and onNetConnectionChanged retries it later.
        if (info != null) {
            this.banner = info.getBanner();
            this.jumpUrl = info.getJumpUrl();
            this.adName = info.getAdName();
            this.pkgName = info.getPkgName();
            this.btnIntent = info.getBtnIntent();
            bindTicketInfo();
            boolean dataConnect = isNetConnected();
            if (dataConnect) {
                LogUtil.debug("TicketTimeTableActivity", (Object) "onBookingAdInfoLoaded loadAdBanner");
                loadBanner();
            }
        }
    }

    @Override
    public void onLoadFailed() {
        showNetError();
    }

    /**
     * Cancels the previous toast so repeated taps replace the message instead of queuing several.
     */
    private void showToast(int resId, int duration) {
        if (this.toast != null) {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(getApplicationContext(), resId, duration);
        this.toast.show();
    }

    private void cancelToast() {
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    /**
     * Binds the header ad controls from the current ad fields. Both click handlers read jumpUrl,
     * btnIntent and pkgName when clicked, not when bound.
     */
    private void bindTicketInfo() {
        this.bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CalendarApplication) TicketTimeTableActivity.this.getApplicationContext()).getDataCollector().getReporter().reportBannerClick();
                JumpUtils.jump(TicketTimeTableActivity.this, TicketTimeTableActivity.this.jumpUrl, TicketTimeTableActivity.this.pkgName);
            }
        });
        // Becomes clickable once the banner image has loaded
        this.bannerView.setClickable(false);
        // The booking button appears only when both the label and the target package are
        // non-empty.
        if (!TextUtils.isEmpty(this.adName) && !TextUtils.isEmpty(this.pkgName)) {
            this.bookingButton.setText(this.adName);
            this.bookingButton.setVisibility(View.VISIBLE);
            ((CalendarApplication) getApplicationContext()).getDataCollector().getReporter().reportBookingButtonShow();
            this.bookingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CalendarApplication) TicketTimeTableActivity.this.getApplicationContext()).getDataCollector().getReporter().reportBookingButtonClick();
                    JumpUtils.jump(TicketTimeTableActivity.this, TicketTimeTableActivity.this.btnIntent, TicketTimeTableActivity.this.pkgName);
                }
            });
        }
        // The divider between the ads and the timetable is shown only when a booking button is
        // visible and a festival is known. loadBanner applies the same festival rule when the
        // image arrives.
        if (this.bookingButton.getVisibility() == View.VISIBLE && this.festivalId != -1) {
            this.adsDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null banner URL does nothing, so the banner keeps its layout visibility.
     */
    private void loadBanner() {
        if (!TextUtils.isEmpty(this.banner)) {
            this.bannerView.setVisibility(View.VISIBLE);
            LogUtil.debug("TicketTimeTableActivity", (Object) "load ticket banner!");
            Glide.with(this).load(this.banner).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed load hides both the banner and its tip label. Returning false lets
                    // Glide go on with its normal failure handling.
                    LogUtil.debug("TicketTimeTableActivity", (Object) ("ticket banner onException: " + e.getMessage()));
                    TicketTimeTableActivity.this.bannerView.setVisibility(View.GONE);
                    TicketTimeTableActivity.this.adsTipText.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    LogUtil.debug("TicketTimeTableActivity", (Object) "ticket banner onResourceReady!");
                    // Only a loaded image makes the banner clickable and shows the tip and
                    // divider. Returning false lets Glide place the drawable into bannerView
                    // itself.
                    TicketTimeTableActivity.this.bannerView.setClickable(true);
                    TicketTimeTableActivity.this.adsTipText.setVisibility(View.VISIBLE);
                    if (TicketTimeTableActivity.this.festivalId != -1 && TicketTimeTableActivity.this.adsDivider.getVisibility() != View.VISIBLE) {
                        TicketTimeTableActivity.this.adsDivider.setVisibility(View.VISIBLE);
                    }
                    ((CalendarApplication) TicketTimeTableActivity.this.getApplicationContext()).getDataCollector().getReporter().reportBannerShow();
                    return false;
                }
            }).into(this.bannerView);
        }
    }

    private void showNetNotConnect() {
        // findViewById finds the stub only until it is inflated, because inflation replaces it in
        // the hierarchy. The first call inflates and wires the settings link, and later calls only
        // show the layout again.
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_net_not_connect);
        if (stub != null) {
            stub.inflate();
            this.netNotConnectLayout = (RelativeLayout) findViewById(R.id.layout_net_not_connect);
            this.netNotConnectLayout.setVisibility(View.VISIBLE);
            this.netSettingsText = (TextView) findViewById(R.id.tv_net_not_connect_goto_settings);
            this.netSettingsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TicketTimeTableActivity.this.gotoSettings();
                }
            });
            return;
        }
        RelativeLayout relativeLayout = this.netNotConnectLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNetError() {
        // Uses the same one-time stub inflation as showNetNotConnect. Here the refresh link only
        // retries the banner, not the ticket or timetable requests.
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_net_error);
        if (stub != null) {
            stub.inflate();
            this.netErrorLayout = (RelativeLayout) findViewById(R.id.layout_net_error);
            this.netErrorLayout.setVisibility(View.VISIBLE);
            this.gotoSettingsText = (TextView) findViewById(R.id.tv_goto_settings);
            this.gotoSettingsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TicketTimeTableActivity.this.gotoSettings();
                }
            });
            this.refreshText = (TextView) findViewById(R.id.tv_refresh);
            this.refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TicketTimeTableActivity.this.loadBanner();
                }
            });
            return;
        }
        RelativeLayout relativeLayout = this.netErrorLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean useVivoCommonTitle() {
        return false;
    }

    /**
     * Adapter for the timetable rows. setItems fills each item's weekday and festival labels once,
     * and getView binds them and wires the reminder icons. The icons' tags mark an operation as
     * pending, and updateItemState and the activity callbacks both read them.
     */
    public class TicketTimeAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<TicketTimeItem> items;
        private LayoutInflater inflater;
        private final int formatFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        private int normalColor;
        private int highlightColor;
        private String saturdayText;
        private String sundayText;

        public TicketTimeAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.normalColor = context.getResources().getColor(R.color.click_text_normal_color, null);
            this.highlightColor = context.getResources().getColor(R.color.calendar_text_color, null);
            this.saturdayText = context.getString(R.string.saturday_string);
            this.sundayText = context.getString(R.string.sunday_string);
        }

        /**
         * fillLunarText writes labels into the passed items, so the caller's list is changed in
         * place. An empty list skips it but still refreshes the view.
         */
        public void setItems(ArrayList<TicketTimeItem> items) {
            this.items = items;
            if (items.size() > 0) {
                fillLunarText(this.context, items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position or a missing list yields null, and getView then skips
            // binding that row.
            if (this.items == null || this.items.size() <= position) {
                return null;
            }
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // Recycles rows through a holder stored in the row's tag. Icon tags are separate from
            // this and mark pending reminder operations.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_ticket_timetable_list, (ViewGroup) null);
                h = new ViewHolder();
                h.saleTimeText = (TextView) convertView.findViewById(R.id.ticket_sale_time);
                h.leaveTimeText = (TextView) convertView.findViewById(R.id.ticket_leave_time);
                h.addReminderIcon = (ImageView) convertView.findViewById(R.id.ticket_add_reminder);
                h.removeReminderIcon = (ImageView) convertView.findViewById(R.id.ticket_remove_reminder);
                h.divider = convertView.findViewById(R.id.game_divider);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            final TicketTimeItem ticket = (TicketTimeItem) getItem(position);
            if (ticket != null) {
                String saleTimeStr = DateUtils.formatDateTime(TicketTimeTableActivity.this, ticket.getSaleTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                h.saleTimeText.setText(saleTimeStr + ticket.getSaleWeekText());
                String leaveTimeStr = DateUtils.formatDateTime(TicketTimeTableActivity.this, ticket.getLeaveTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                h.leaveTimeText.setText(leaveTimeStr + ticket.getLeaveDayText());
                // Reminded tickets show the remove icon in the normal color; unreminded ones show
                // the add icon highlighted.
                updateItemState(h, !ticket.isReminded());
                final ViewHolder h2 = h;
                h.addReminderIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both icons are disabled and the remove icon is tagged before the request
                        // goes out. The swap to the remove icon is then shown at once but stays
                        // disabled until onAddReminderResult clears the tag.
                        h2.addReminderIcon.setEnabled(false);
                        h2.removeReminderIcon.setEnabled(false);
                        // The tag marks the icon as pending until the presenter reports back
                        h2.removeReminderIcon.setTag(Long.valueOf(ticket.getLeaveTime()));
                        TicketTimeTableActivity.this.reminderPresenter.addReminder(TicketTimeTableActivity.this.subjectId, TicketTimeTableActivity.this.festivalId, ticket);
                        TicketTimeAdapter.this.updateItemState(h2, false);
                        ((CalendarApplication) TicketTimeTableActivity.this.getApplicationContext()).getDataCollector().getReporter().reportAddReminderClick();
                    }
                });
                h.removeReminderIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reverse of the add flow: the add icon gets the sale-time tag and
                        // stays disabled until onRemoveReminderResult clears it.
                        h2.addReminderIcon.setEnabled(false);
                        h2.removeReminderIcon.setEnabled(false);
                        h2.addReminderIcon.setTag(Long.valueOf(ticket.getSaleTime()));
                        TicketTimeTableActivity.this.reminderPresenter.removeReminder(TicketTimeTableActivity.this.subjectId, TicketTimeTableActivity.this.festivalId, ticket);
                        TicketTimeAdapter.this.updateItemState(h2, true);
                    }
                });
            }
            // Only the last row hides its divider. For example, with 5 items, position 4 hides it
            // and positions 0 to 3 show it.
            if (position == getCount() - 1) {
                h.divider.setVisibility(View.GONE);
            } else {
                h.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * canAdd picks which icon is visible and the text color. The visible icon is re-enabled
         * only when its tag is null, so a row still waiting for a result stays disabled when it is
         * rebound.
         */
        private void updateItemState(ViewHolder h, boolean canAdd) {
            if (canAdd) {
                h.addReminderIcon.setVisibility(View.VISIBLE);
                if (h.addReminderIcon.getTag() == null) {
                    h.addReminderIcon.setEnabled(true);
                }
                h.removeReminderIcon.setVisibility(View.GONE);
                h.saleTimeText.setTextColor(this.highlightColor);
                h.leaveTimeText.setTextColor(this.highlightColor);
                return;
            }
            h.addReminderIcon.setVisibility(View.GONE);
            h.removeReminderIcon.setVisibility(View.VISIBLE);
            if (h.removeReminderIcon.getTag() == null) {
                h.removeReminderIcon.setEnabled(true);
            }
            h.saleTimeText.setTextColor(this.normalColor);
            h.leaveTimeText.setTextColor(this.normalColor);
        }

        /**
         * CalendarTime weekday 1 is labelled Sunday and 7 Saturday, and any other weekday leaves
         * the sale label empty. The leave label takes the first match in this order: lunar
         * festival, festival, weekend name, then the tail of the lunar date text.
         */
        private void fillLunarText(Context context, ArrayList<TicketTimeItem> items) {
            CalendarManager dataHelper = CalendarManager.getInstance(context.getApplicationContext());
            int count = items.size();
            for (int i = 0; i < count; i++) {
                TicketTimeItem item = items.get(i);
                CalendarTime calSaleDate = new CalendarTime();
                calSaleDate.setTimeInMillis(item.getSaleTime());
                if (calSaleDate.getWeekDay() == 1) {
                    item.setSaleWeekText(this.sundayText);
                } else if (calSaleDate.getWeekDay() == 7) {
                    item.setSaleWeekText(this.saturdayText);
                } else {
                    item.setSaleWeekText("");
                }
                CalendarTime calLeaveDate = new CalendarTime();
                calLeaveDate.setTimeInMillis(item.getLeaveTime());
                int year = calLeaveDate.getYear();
                // One is added to getMonth before the lookups, so a getMonth of 0 is passed to the
                // manager as 1.
                int month = calLeaveDate.getMonth() + 1;
                int day = calLeaveDate.getMonthDay();
                String lunarStr = dataHelper.getLunarFestival(year, month, day, false);
                if (lunarStr != null) {
                    item.setLeaveDayText(lunarStr);
                } else {
                    String festivalStr = dataHelper.getFestival(year, month, day, false);
                    if (festivalStr != null) {
                        item.setLeaveDayText(festivalStr);
                    } else if (calLeaveDate.getWeekDay() == 1) {
                        item.setLeaveDayText(this.sundayText);
                    } else if (calLeaveDate.getWeekDay() == 7) {
                        item.setLeaveDayText(this.saturdayText);
                    } else {
                        String lunarDayStr = dataHelper.getLunarDateText(year, month, day);
                        // Keep only the last two characters of the lunar date
                        if (lunarDayStr.length() > 1) {
                            item.setLeaveDayText(lunarDayStr.substring(lunarDayStr.length() - 2, lunarDayStr.length()));
                        } else {
                            item.setLeaveDayText("");
                        }
                    }
                }
            }
        }

        /**
         * Caches one row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView saleTimeText;
            TextView leaveTimeText;
            ImageView addReminderIcon;
            ImageView removeReminderIcon;
            View divider;
        }
    }
}
