/*
 * Builds a share screen for one or more calendar events: a preview (a single event card or a
 * day-grouped list) above a paged grid of share targets. onCreateView reads the event ids from
 * savedArgs and calls loadEvents. loadEvents queries the events provider on IcsEventThreadPool,
 * fills eventInfos and a per-day count map, then posts a message to EventHandler on the main
 * thread. One event leads to initEventView, after its calendar name and color are loaded; any
 * other count leads to initEventListView over rows made by buildListItems. Both builders end in
 * initPager, which offers a write-to-note entry plus every app accepting an image/jpeg send. The
 * preview is shown only after it is built and the padding listener has called showPendingView, in
 * either order.
 */
package com.evmerel.calendar.shareevent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.agenda.AgendaByDayAdapter;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResourceHelper;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.content.ImageUtil;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.threading.IcsEventThreadPool;
import app.util.CalLog;
import app.util.CardViewFactory;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.EventShareUtil;
import app.util.ScreenShotShareHelper;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class PictureShareEventFragment extends CalendarBaseFragment {
    private final static String TAG = "PictureShareEventFragment";
    /**
     * What codes posted by the loader thread; EventHandler maps them to the list builder or the
     * single-card builder.
     */
    private static final int MSG_INIT_LIST_VIEW = 1;
    private static final int MSG_INIT_EVENT_VIEW = 2;
    /**
     * Ids of the events to share, read from the "extra_event_id" argument; null or empty means
     * nothing is queried and the loading view stays up.
     */
    private long[] eventIds = null;
    /**
     * ShareEventDetail objects in query order, filled on the loader thread before the init message
     * is sent; index 0 is the event initEventView shows.
     */
    private ArrayList eventInfos = new ArrayList();
    /**
     * Created in onCreateView on the main thread, so its messages run there; cleared in
     * onDestroyView.
     */
    private EventHandler handler11 = null;
    /**
     * Maps each event's begin day code (stored via setEventType) to how many events start that
     * day; as a TreeMap it yields day codes in ascending order for buildListItems.
     */
    private TreeMap dateCountMap;
    /**
     * Rows for EventListAdapter made by buildListItems: a header, a head row per day with that
     * day's event rows, and a footer.
     */
    private List shareItems;
    /**
     * True after the single-event card is built, false after the list is built.
     */
    private boolean eventLayoutShown = false;
    private View loadingView;
    /**
     * The preview that was built, card or list, kept so showPendingView can reveal it when padding
     * setup finishes after loading.
     */
    private View listView;
    private VProgressBar progressBar;
    private TextView locationView;
    private TextView noteView;
    private TextView timeView;
    private TextView dayView;
    private RelativeLayout contentLayout;
    /**
     * Formats the card heading as MM/dd in the zone from TimeZoneUtils; switched to UTC for
     * all-day events.
     */
    private SimpleDateFormat dateFormat;
    private ViewPager2 viewPager;
    private ShareEventGridAdapter pagerAdapter;
    private VPageIndicator pageIndicator;
    private Object[] pageGroups; // 将所有活动信息进行分组
    private int currentPage; // 当前页
    private VivoPagerSnapHelper snapHelper; // Pager吸附
    private NestedScrollLayout scrollLayout; // 支持滑动冲突
    private VBlurLinearLayout blurTopLayout;
    private VBlurLinearLayout blurBottomLayout;
    private VFastScrollView scrollView;
    /**
     * Window mode read in onCreate and onConfigurationChanged; split screen zeroes the preview's
     * vertical margins and excludes the seven-column layout.
     */
    private ScreenUtils.ScreenStyle screenStyle;
    /**
     * Set by showPendingView once the padding listener fires; both init methods check it, so the
     * preview appears whichever of the two finishes last.
     */
    private boolean pendingShow = false;

    /**
     * Runs the view builders on the thread that created it and holds the fragment weakly, so a
     * queued message neither keeps the fragment alive nor runs after it is collected.
     */
    private static final class EventHandler extends Handler {

        private WeakReference fragmentRef = null;

        private EventHandler(PictureShareEventFragment fragment) {

            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            PictureShareEventFragment fragment = (PictureShareEventFragment) fragmentRef.get();

            if (fragment == null)
                return;

            switch (msg.what) {
                case MSG_INIT_LIST_VIEW:
                    fragment.initEventListView();
                    break;
                case MSG_INIT_EVENT_VIEW:
                    fragment.initEventView();
                default:
                    break;
            }
        }
    }

    /**
     * Crops an icon bitmap by one margin on all four sides and recycles the input. The margin is
     * the index of the first row holding a pixel with alpha above 50, used for both x and y: for a
     * 100x100 icon whose first such row is 10, the result is the 80x80 region starting at (10,10).
     * With no such pixel the margin stays 0 and the crop spans the whole bitmap.
     */
    private Bitmap trimBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int x = 0, y = 0;
        int width = 0, height = 0;

        // Pixels are read row by row, so row i, column j sits at i * width + j.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        boolean jumpOut = false;

        // 以第一行不透明像素所在行作为四周统一裁剪的边距
        for (int i = 0; i < height && jumpOut == false; i++) {
            for (int j = 0; j < width && jumpOut == false; j++) {
                if (Color.alpha(pixels[i * width + j]) > 50) {
                    jumpOut = true;
                    x = i;
                    y = i;
                }
            }
        }

        Bitmap trimmed = Bitmap.createBitmap(bitmap, x, y, width - 2 * x, height - 2 * y);
        bitmap.recycle();

        return trimmed;
    }

    /**
     * Builds the ordered target list: a pre-checked write-to-note entry first, then one unchecked
     * entry per activity from getShareActivities. Each app entry carries its label as name and
     * summary, the activity class name, the package name, the icon drawable and a trimmed redrawn
     * icon bitmap; its badge count is set to the activity's icon resource id. Returns null when
     * the query gives no list.
     */
    private ArrayList<ShareItem> buildShareTargets() {
        ArrayList<ShareItem> writeToNoteItems = new ArrayList<ShareItem>();
        ShareItem writeToNote = new ShareItem(getString(R.string.write_to_note));
        // The note entry gets single-space title and subtitle, where app entries carry package and
        // class names.
        writeToNote.setSubtitle(" ");
        writeToNote.setTitle(" ");
        writeToNote.setChecked(true);
        writeToNoteItems.add(writeToNote);

        PackageManager pm = hostActivity.getPackageManager();
        List camerResInfoList = getShareActivities(hostActivity);
        if (camerResInfoList == null) {
            return null;
        }
        Iterator it = camerResInfoList.iterator();
        while (it.hasNext()) {
            ResolveInfo resInfo = (ResolveInfo) it.next();

            ShareItem item = new ShareItem(resInfo.loadLabel(pm).toString());
            item.setSubtitle(resInfo.activityInfo.name);
            item.setSummary(resInfo.loadLabel(pm).toString());
            item.setIcon(resInfo.loadIcon(pm));
            item.setBadgeCount(resInfo.activityInfo.icon);
            item.setTitle(resInfo.activityInfo.packageName);

            ImageUtil mImageloader = ImageUtil.getInstance(hostActivity.getApplicationContext());
            // The icon is redrawn by ImageUtil and then cropped by trimBitmap, which recycles the
            // redrawn bitmap.
            Bitmap icon = mImageloader.createRedrawIconBitmap(resInfo.loadIcon(pm), true);
            item.setImage(trimBitmap(icon));

            item.setChecked(false);

            writeToNoteItems.add(item);
        }

        return writeToNoteItems;
    }

    /**
     * Builds the multi-event preview on the main thread from shareItems and eventInfos, attaches
     * the share pager with the list as the view to share, and hides the loading view.
     */
    private void initEventListView() {

        // The list's view mode is applied before the empty check; with no events the method stops
        // here and loadingView stays visible.
        ScreenUtils.applyViewMode(contentView.findViewById(R.id.list), View.VISIBLE);
        CalLog.info(TAG, "initEventListView");

        if (eventInfos.size() <= 0) {
            return;
        }

        EventRecyclerView eventListView = contentView.findViewById(R.id.list);

        // Corner radius is the system radius from VThemeIconUtils when card style is supported,
        // otherwise a fixed 30dp.
        int cardRadius = 0;
        if (CommonUtils.isSupportCardStyle()) {
            cardRadius = VThemeIconUtils.getSystemRadius(hostActivity, 102, true);
        } else {
            cardRadius = DensityUtils.dp2Px(30);
        }
        eventListView.setBackground(CardViewFactory.createDrawable(ResourcesCompat.getColor(hostActivity.getResources(), R.color.card_bg_color, null), cardRadius));

        // If showPendingView has already run, reveal now; otherwise showPendingView reveals
        // listView later.
        if (pendingShow) {
            eventListView.setVisibility(View.VISIBLE);
            registerGlobalLayoutListener();
        }

        // In split screen, unless the device is in the foldable half state, the preview's top and
        // bottom margins are zeroed.
        if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen && !CommonUtils.isFoldableHalfState(hostActivity)) {
            ((RelativeLayout.LayoutParams)eventListView.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams)eventListView.getLayoutParams()).bottomMargin = 0;
        }

        eventListView.setLayoutManager(new LinearLayoutManager(hostActivity));
        TextView prompt = contentView.findViewById(R.id.prompt);
        ScreenUtils.applyViewMode(prompt, View.VISIBLE);


        eventListView.setTextView(prompt);

        EventListAdapter listAdapter = new EventListAdapter(hostActivity);
        listAdapter.setData(shareItems, eventInfos);
        eventListView.setAdapter(listAdapter);
        initPager(eventListView);
        // Stored so a later showPendingView call can reveal this list.
        listView = eventListView;
        loadingView.setVisibility(View.GONE);
        eventLayoutShown = false;
    }

    /**
     * Fills the single-event card from eventInfos[0] (calendar label and color, title, note,
     * repeat text, organizer, date and time, MM/dd heading), then attaches the share pager and
     * hides the loading view. It returns at once unless the fragment is added, not detached and
     * the host activity alive, since the message can arrive after the fragment is gone.
     */
    private void initEventView() {

        if (!isAdded() || isDetached() || !Utils.isActivityAlive(hostActivity)) {
            return;
        }

        CalLog.info(TAG, "initEventView");

        ShareEventDetail detail = new ShareEventDetail();

        if (eventInfos.size() == 0) {
            return;
        }

        // Fields carry values under other names: getId is the event title, getLocation the account
        // name, getTimeZone the calendar display name and getPriority the calendar color, as set
        // in loadEvents and loadCalendarNames.
        detail = (ShareEventDetail) eventInfos.get(0);
        LinearLayout eventLayout = contentView.findViewById(R.id.event_layout);
        int cardRadius = 0;
        if (CommonUtils.isSupportCardStyle()) {
            cardRadius = VThemeIconUtils.getSystemRadius(hostActivity, 102, true);
        } else {
            cardRadius = DensityUtils.dp2Px(30);
        }
        eventLayout.setBackground(CardViewFactory.createDrawable(ResourcesCompat.getColor(hostActivity.getResources(), R.color.card_bg_color, null), cardRadius));
        ScreenUtils.applyViewMode(eventLayout, View.VISIBLE);
        ScreenUtils.applyViewMode(contentView.findViewById(R.id.calendar_event_action_layout), View.VISIBLE);
        ScreenUtils.applyViewMode(contentView.findViewById(R.id.calendar_event_middle_layout), View.VISIBLE);
        TextView title = contentView.findViewById(R.id.name);
        title.setFontFeatureSettings("ss14");

        ImageView icon = contentView.findViewById(R.id.calendar_event_priority_icon);
        icon.setSelected(true);
        TextView accountName = contentView.findViewById(R.id.action_bar_title_vivo);
        accountName.setMaxLines(2);
        accountName.setVisibility(View.INVISIBLE);
        accountName.setTypeface(TextPaintUtil.getWeightTypeface(75));
        // The priority icon is tinted with the calendar color.
        int color = ColorUtils.getDisplayColor(detail.getPriority());
        Drawable d = icon.getDrawable();
        if (d != null) {
            d.setTint(color);
        }

        accountName.setVisibility(View.VISIBLE);
        // The label is built from the account name and calendar display name copied by
        // loadCalendarNames.
        accountName.setText(AccountTypeUtils.getAccountLabel(hostActivity,
                detail.getLocation(), detail.getTimeZone()));
        CharSequence text = accountName.getText();
        final RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title
                .getLayoutParams();
        // Line count is known only after layout, so the check is posted; if the label runs past
        // two lines the title takes MATCH_PARENT height (-1) with a fixed top margin and no bottom
        // margin.
        if (!TextUtils.isEmpty(text)) {
            accountName.post(new Runnable() {
                @Override
                public void run() {
                    if (accountName.getLineCount() > 2) {
                        titleParams.height = -1;
                        titleParams.topMargin = hostActivity.getResources().getDimensionPixelSize(
                                R.dimen.calendar_events_title_top_margin);
                        titleParams.bottomMargin = 0;
                        title.setLayoutParams(titleParams);
                    }
                }
            });
        }

        // Same reveal handshake as the list path.
        if (pendingShow) {
            eventLayout.setVisibility(View.VISIBLE);
            registerGlobalLayoutListener();
        }

        if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen && !CommonUtils.isFoldableHalfState(hostActivity)) {
            ((RelativeLayout.LayoutParams)eventLayout.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams)eventLayout.getLayoutParams()).bottomMargin = 0;
        }

        // The note line is prefixed with its label; without a description the note view is left
        // unset and the time line gets a bottom margin instead.
        if (!TextUtils.isEmpty(detail.getDescription())) {
            EventShareUtil.setTextIfNotEmpty(noteView,
                    hostActivity.getString(R.string.calendar_share_event_note) + detail.getDescription());
        } else {
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) timeView.getLayoutParams();
            param1.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.vigour_card_padding_top_bottom_24));
            timeView.setLayoutParams(param1);
        }

        // getDisplayTime holds the repeat text built by RepeatTextUtils in loadEvents.
        if (!TextUtils.isEmpty(detail.getDisplayTime())) {
            TextView repeatView = contentView.findViewById(R.id.repeat);
            EventShareUtil.setTextIfNotEmpty(repeatView,
                    hostActivity.getString(R.string.calendar_share_event_time)
                            + detail.getDisplayTime());
        }

        if (!TextUtils.isEmpty(detail.getOrganizer())) {
            String organizer = detail.getOrganizer();
            // The organizer is shown only if it is still non-empty after
            // TextLayoutUtils.toDisplayText.
            organizer = TextLayoutUtils.toDisplayText(organizer);

            if (organizer.length() > 0) {
                EventShareUtil.setTextIfNotEmpty(locationView,
                        hostActivity.getString(R.string.calendar_share_event_organizer)
                                + organizer);
            }
        }
        // The day view shows the event title, stored via setId.
        EventShareUtil.setTextIfNotEmpty(dayView, detail.getId());
        // getEventType and getStatus are the begin and end day codes. When the end code is not
        // greater than the begin code, the line is the numeric date with year plus, for timed
        // events, the time range; otherwise it is start and end joined by a dash. All-day dates
        // are formatted in UTC.
        if (detail.getEventType() >= detail.getStatus()) {
            int flag = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR;
            if (detail.isAllDay()) {
                flag |= DateUtils.FORMAT_UTC;
            }
            String date = DateUtils.formatDateTime(hostActivity, detail.getBeginMillis(), flag);
            if (!detail.isAllDay()) {
                date += " " + EventShareUtil.formatDateRange(hostActivity,
                        detail.getBeginMillis(), detail.getEndMillis());
            }

            EventShareUtil.setTextIfNotEmpty(timeView, date);
        } else {
            String startTime = EventShareUtil.formatTime(hostActivity, detail.getBeginMillis(), detail.isAllDay());
            String endTime = EventShareUtil.formatTime(hostActivity, detail.getEndMillis(), detail.isAllDay());
            EventShareUtil.setTextIfNotEmpty(timeView, startTime + "-" + endTime);
        }

        // All-day begin times are stored as UTC midnight, so the heading uses UTC; the zone stays
        // set on dateFormat afterwards.
        if (detail.isAllDay()) {
            dateFormat.setTimeZone(TimeZone.getTimeZone(CalendarTime.UTC_ID));
        }

        String date1 = dateFormat.format(new Date(detail.getBeginMillis()));
        title.setText(TextLayoutUtils.buildHighlightedText(hostActivity, date1, true));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleTextSize(hostActivity, getResources().getDimensionPixelSize(R.dimen.shareevent_title_textsize)));

        // The card becomes the view that the pager's targets share.
        initPager(eventLayout);
        listView = eventLayout;

        loadingView.setVisibility(View.GONE);
        eventLayoutShown = true;
    }

    /**
     * Sets up the share-target pager under the preview: splits the buildShareTargets output into
     * pages of columnCount items, binds them to ViewPager2 through ShareEventGridAdapter along
     * with the view to share, and keeps the page indicator and currentPage in step in both
     * directions.
     */
    private void initPager(View eventView) {
        viewPager = contentView.findViewById(R.id.vp);
        pageIndicator = contentView.findViewById(R.id.pageIndicator);
        scrollLayout = contentView.findViewById(R.id.scrollView);
        scrollLayout.setIsDisplacement(false);

        // 根据窗口模式计算列数和每页数量
        int columnCount = 4;
        if (CommonUtils.isFoldableHalfState(hostActivity)
                && screenStyle != ScreenUtils.ScreenStyle.SmallWindow
                && screenStyle != ScreenUtils.ScreenStyle.SplitScreen) {
            columnCount = 7;
        }
        if (isDialogMode) {
            columnCount = 5;
        }

        ArrayList<ShareItem> items = buildShareTargets();
        int totalCount = items.size();
        // Ceiling division: 10 targets at 4 columns give (10 + 3) / 4 = 3 pages, holding items
        // 0-3, 4-7 and 8-9.
        int pageCount = (totalCount + columnCount - 1) / columnCount;
        pageGroups = new Object[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int end = (i + 1) * columnCount;
            if (items.size() < end) {
                end = items.size();
            }
            // subList returns a view over items, so every page shares the backing list.
            List<ShareItem> subList = items.subList(i * columnCount, end);
            pageGroups[i] = subList;
        }
        // 创建适配器
        pagerAdapter = new ShareEventGridAdapter(hostActivity, pageGroups, eventView, columnCount);
        viewPager.setAdapter(pagerAdapter);
        // 禁止将多点触摸事件拆分给不同子级
        viewPager.setMotionEventSplittingEnabled(false);
        // Swiping updates currentPage and the indicator; a long press on the indicator works the
        // other way, moving the pager only when the page differs.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                pageIndicator.setSelection(position);
            }
        });
        // 设置共有多少页
        pageIndicator.setCount(pageGroups.length);
        pageIndicator.setOnPageLongPressListener(new VPageIndicator.b_2() {
            @Override
            public void a(int position) {
                if (currentPage != position) {
                    currentPage = position;
                    viewPager.setCurrentItem(position);
                }
            }
        });
        // 吸附和拦截滑动
        scrollLayout.setIsViewPager(true);
        // ViewPager2's first child is its internal RecyclerView; the snap helper attaches there
        // and is handed to scrollLayout, which was set to pager mode just above.
        View view = viewPager.getChildAt(0);
        if (view instanceof RecyclerView) {
            snapHelper = new VivoPagerSnapHelper();
            snapHelper.attachToRecyclerView((RecyclerView) view);
            scrollLayout.setVivoPagerSnapHelper(snapHelper);
        }
    }

    /**
     * Wires the top bar: tapping the title scrolls the main scroll view to the top, the icon acts
     * as back, and the title is centered in dialog mode and start-aligned otherwise.
     */
    private void initTopBar() {
        blurTopLayout = (VBlurLinearLayout) contentView.findViewById(R.id.actionbar_title);
        TextView textView = contentView.findViewById(R.id.vivo_go_title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.scrollToTop(scrollView);
            }
        });
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (isDialogMode) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            textView.setGravity(Gravity.START);
        }
        ImageView icon = contentView.findViewById(R.id.vivo_go_icon);
        ScreenUtils.applyViewMode(icon, View.VISIBLE);

        textView.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(70));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
    }

    /**
     * With card style enabled, grid indent and card style are on only when the content does not
     * fit the system bars.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            scrollView.setGridIndent(!fitSystemBars);
            scrollView.setGridIndent(!fitSystemBars);
            scrollView.setCardStyle(!fitSystemBars);
        }
    }

    @Override
    protected void applyToolbarFit() {
        // Horizontal padding is zero only when fitting system bars in dialog mode; otherwise it is
        // screenMargin.
        int allPadding = fitSystemBars && this.isDialogMode ? 0 : this.screenMargin;
        setContentPaddingRelative(blurTopLayout, allPadding, 0);
    }

    /**
     * Finds activities in the default category that accept an ACTION_SEND of image/jpeg,
     * default-only matches; PackageManager's order becomes the pager's order after the note entry.
     */
    public List getShareActivities(Context context) {
        List resolveInfoList = new ArrayList();

        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpeg");
        resolveInfoList = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoList;
    }

    /**
     * Inflates the share layout, binds views, reads event ids and starts loading. handler11 and
     * dateFormat are created before loadEvents because the loader thread posts to the handler and
     * initEventView formats with dateFormat.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When removeContentView returns true, the already-built view is returned without setup or
        // a new load.
        if (removeContentView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.calendar_event_shareevent_layout, null);
        loadingView = contentView.findViewById(R.id.loading);
        progressBar = contentView.findViewById(R.id.loading_bar);
        locationView = contentView.findViewById(R.id.event_location);
        noteView = contentView.findViewById(R.id.event_note);
        timeView = contentView.findViewById(R.id.date_time);
        dayView = contentView.findViewById(R.id.day);

        dayView.setTypeface(TextPaintUtil.getWeightTypeface(80));

        contentLayout = contentView.findViewById(R.id.layout_content);

        updateMargins();

        Bundle args = this.savedArgs;
        if (args != null) {
            eventIds = args.getLongArray("extra_event_id");
        }

        initTopBar();
        scrollView = contentView.findViewById(R.id.main_scrollview);
        scrollView.setOnScrollChangeListener(this);
        blurBottomLayout = contentView.findViewById(R.id.blurLayout);
        // Reset before setupPaddingWithListener, which calls showPendingView once padding is
        // applied.
        pendingShow = false;
        setupPaddingWithListener(scrollView, 0, blurBottomLayout,
                this::showPendingView, blurTopLayout);

        handler11 = new EventHandler(this);
        dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone((TimeZoneUtils.getTimeZoneId(null, null))));
        loadEvents(eventIds, hostActivity);

        // With card style, fitting system bars reapplies the margins; otherwise the content's side
        // margins are removed.
        if (CommonUtils.isCardStyleEnabled()) {
            if (fitSystemBars) {
                updateMargins();
            } else {
                // 移除左右边距
                ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                marginLp.setMarginStart(0);
                marginLp.setMarginEnd(0);
            }
        }

        return contentView;
    }

    /**
     * Paints the default background; both blur bars get it as a solid color when blur is off
     * globally, and in dialog mode blur is disabled and a solid drawable set.
     */
    @Override
    protected void applyBackgroundTheme() {
        int defBgColor = getResources().getColor(R.color.def_bg, null);
        contentView.setBackgroundColor(defBgColor);
        if (!blurEnabled) {
            blurTopLayout.setBackgroundColor(defBgColor);
            blurBottomLayout.setBackgroundColor(defBgColor);
        }

        final boolean enableBlur = !isDialogMode;
        blurTopLayout.setBlurEnabled(enableBlur);
        blurBottomLayout.setBlurEnabled(enableBlur);
        if (!enableBlur) {
            blurTopLayout.setBackground(new ColorDrawable(defBgColor));
            blurBottomLayout.setBackground(new ColorDrawable(defBgColor));
        }
    }

    /**
     * Records that padding is ready and reveals the preview if it is already built; if not, the
     * init methods reveal it when they run.
     */
    private void showPendingView(int left, int top) {
        pendingShow = true;
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            registerGlobalLayoutListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screenStyle is refreshed for later reads and the side margins recomputed for the new
        // screen mode.
        screenStyle = ScreenUtils.getScreenStyle(hostActivity);
        updateMargins();
    }

    /**
     * Called from onCreateView and on configuration change, so contentLayout must already be
     * bound.
     */
    private void updateMargins() {
        int mode = ScreenUtils.getScreenMode(hostActivity);
        // Mode 1 uses a fixed 28 from ResourceHelper.dp2Px. Other modes use the base content margin resource.
        if (mode == 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            params.setMarginStart(DensityUtils.dp2Px(28));
            params.setMarginEnd(DensityUtils.dp2Px(28));
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.calendar_base_content_margins));
            params.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.calendar_base_content_margins));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read here, before onCreateView runs, because the view builders and initPager consult it.
        screenStyle = ScreenUtils.getScreenStyle(hostActivity);
        paddingAdjust = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Queued init messages are removed before the handler reference is dropped.
        handler11.removeCallbacksAndMessages(null);
        ScreenShotShareHelper.getInstance().release();
        handler11 = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    /**
     * Shows the loading view and, for a non-empty id array, queries the events on
     * IcsEventThreadPool. Each row becomes a ShareEventDetail appended to eventInfos and counted
     * by begin day in dateCountMap. One row leads to loadCalendarNames and MSG_INIT_EVENT_VIEW;
     * any other count, zero included, to buildListItems and MSG_INIT_LIST_VIEW, whose handler
     * stops early on an empty list. A null cursor, or an exception before sending, posts nothing
     * and leaves the loading view shown.
     */
    private void loadEvents(long[] eventID, final Context context) {

        loadingView.setVisibility(View.VISIBLE);

        if (eventID != null && eventID.length > 0) {

            // Fresh containers are made here, before the task starts, so the loader thread only
            // fills them.
            dateCountMap = new TreeMap();
            shareItems = new ArrayList();
            Runnable task = new Runnable() {
                @Override
                public void run() {

                    Cursor cursor = null;

                    try {

                        // Rows are sorted by start time first, so eventInfos runs in start order;
                        // the later keys break ties.
                        cursor = context.getContentResolver().query(
                                CalendarContract.Events.CONTENT_URI,
                                EventShareUtil.EVENT_PROJECTION,
                                EventShareUtil.buildInClause(eventID, "_id"),
                                null,
                                "dtstart ASC, allDay DESC, isOther ASC, isDaysMatter ASC, isAnniversary ASC, isBirthday ASC, dtend DESC, createTime ASC");

                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    ShareEventDetail event1 = new ShareEventDetail();
                                    // Columns are read by fixed position in
                                    // EventShareUtil.EVENT_PROJECTION; the column-15 value is
                                    // stored via setStartMillis and later matched against the
                                    // calendars table _id in loadCalendarNames.
                                    long eventId = cursor.getLong(15);
                                    long begin = cursor.getLong(4);
                                    long end = cursor.getLong(5);
                                    String title = cursor.getString(0);
                                    String description = cursor.getString(1);
                                    String organizer = cursor.getString(6);
                                    boolean allDay = cursor.getInt(2) != 0;
                                    String time1 = cursor.getString(3);

                                    cursor.getString(7);
                                    String rule = cursor.getString(8);
                                    // A value of 2 in column 9 marks the event pinned; pinned
                                    // begin and end pass through toLocalTimestamp with columns 13
                                    // and 14.
                                    boolean pinned = cursor.getInt(9) == 2;
                                    String fixZone = cursor.getString(11);
                                    String eventType = cursor.getString(12);
                                    int begin_MM = cursor.getInt(13);
                                    int end_MM = cursor.getInt(14);
                                    // computeEndTime runs before the pinned conversion, so that
                                    // conversion works on the adjusted end.
                                    end = EventShareUtil.computeEndTime(allDay, begin, end, fixZone);
                                    event1.setSynced(cursor.getInt(10) == -1);

                                    if (pinned) {
                                        begin = EventShareUtil.toLocalTimestamp(context, begin, begin_MM, end_MM);
                                        end = EventShareUtil.toLocalTimestamp(context, end, begin_MM, end_MM);
                                    }

                                    // Begin and end day codes go into the eventType and status
                                    // fields; initEventView compares them to pick the time format.
                                    event1.setEventType(EventShareUtil.toDayCode(begin, time1));
                                    event1.setStatus(EventShareUtil.toDayCode(end, time1));

                                    String repeat = RepeatTextUtils.getEventRepeatText(context,
                                            rule, begin, end, time1, pinned);
                                    event1.setStartMillis(eventId);
                                    event1.setAllDay(allDay);
                                    event1.setOrganizer(organizer);
                                    event1.setDisplayTime(repeat);
                                    event1.setBeginMillis(begin);
                                    event1.setEndMillis(end);
                                    // Titles fall back to the untitled string, and Birthday events
                                    // wrap the title in the birthday format.
                                    if (TextUtils.isEmpty(title)) {
                                        title = context.getString(R.string.calendar_untitled);
                                    }
                                    if ("Birthday".equals(eventType)) {
                                        title = context.getString(R.string.calendar_fb_birthday_title, title);
                                    }
                                    event1.setId(title);
                                    event1.setPinned(pinned);
                                    event1.setDescription(description);
                                    eventInfos.add(event1);
                                    // Counts per begin day code: three events on days 100, 100 and
                                    // 101 give {100=2, 101=1}.
                                    int count;
                                    if (dateCountMap.containsKey(event1.getEventType())) {
                                        count = (int) dateCountMap.get(event1.getEventType());
                                    } else {
                                        count = 0;
                                    }
                                    count++;

                                    dateCountMap.put(event1.getEventType(), count);

                                } while (cursor.moveToNext());
                            }

                            // eventInfos and the lookups are complete before the message is sent,
                            // so the main-thread builder reads finished data.
                            final Message message = handler11.obtainMessage();
                            if (eventInfos.size() == 1) {
                                loadCalendarNames();
                                message.what = MSG_INIT_EVENT_VIEW;
                                handler11.sendMessage(message);
                            } else {
                                buildListItems();
                                message.what = MSG_INIT_LIST_VIEW;
                                handler11.sendMessage(message);
                            }
                        }

                    } catch (Exception exception) {
                        CalLog.error(TAG, "fail to load daily from db, exception is ", exception);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            };
            IcsEventThreadPool.execute(task);
        } else {
            CalLog.error(TAG, "EventIds is null or length is 0");
        }
    }

    /**
     * Runs on the loader thread for the single-event case: finds the calendars row whose _id
     * equals the first event's stored column-15 value and copies display name, account name and
     * color into its timeZone, location and priority fields. If several rows match the last one's
     * values remain; with none the fields stay unset. Failures are logged and the card is built
     * without them.
     */
    private void loadCalendarNames() {
        if (eventInfos.size() == 0) {
            return;
        }

        ShareEventDetail detail = (ShareEventDetail) eventInfos.get(0);
        Cursor cursor = null;

        try {
            cursor = hostActivity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, EventShareUtil.CALENDAR_PROJECTION,
                    "_id =? ",
                    new String[]{String.valueOf(detail.getStartMillis())}, null);

            if (cursor != null) {
                int displayNameIdx = cursor.getColumnIndexOrThrow("calendar_displayName");
                int accountNameIdx = cursor.getColumnIndexOrThrow("account_name");
                int colorIdx = cursor.getColumnIndexOrThrow("calendar_color");
                cursor.moveToPosition(-1);

                while (cursor.moveToNext()) {
                    detail.setTimeZone(cursor.getString(displayNameIdx));
                    detail.setLocation(cursor.getString(accountNameIdx));
                    detail.setPriority(cursor.getInt(colorIdx));
                }
            }
        } catch (Exception exception) {
            CalLog.error(TAG, "fail to get display name, exception is ", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Flattens dateCountMap into adapter rows: a type 2 header, then for each day in ascending
     * code order a type 0 head carrying the day code and that day's count of type 1 rows, then a
     * type 3 footer. Type 1 rows carry a running index into eventInfos, so {100=2, 101=1} gives
     * (2,0), (0,100), (1,0), (1,1), (0,101), (1,2), (3,0).
     */
    private void buildListItems() {
        Iterator iterator = dateCountMap.keySet().iterator();
        AgendaByDayAdapter.AgendaItem shareEventHeader = new AgendaByDayAdapter.AgendaItem(2, 0);
        shareItems.add(shareEventHeader);
        int index = 0;

        while (iterator.hasNext()) {

            int time = (int) iterator.next();

            if (dateCountMap.containsKey(time)) {
                int count = (int) dateCountMap.get(time);
                if (count > 0) {
                    AgendaByDayAdapter.AgendaItem headItem = new AgendaByDayAdapter.AgendaItem(0, time);
                    shareItems.add(headItem);
                    for (int i = 0; i < count; i++) {
                        AgendaByDayAdapter.AgendaItem item = new AgendaByDayAdapter.AgendaItem(1, index++);
                        shareItems.add(item);
                    }
                }
            }
        }
        AgendaByDayAdapter.AgendaItem shareEventFooter = new AgendaByDayAdapter.AgendaItem(3, 0);
        shareItems.add(shareEventFooter);
    }

}
