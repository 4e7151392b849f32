/*
 * Runs a "today in history" page: a highlighted top event card above a RecyclerView of other
 * events, both inside a nested scroll container, plus a data-source block, a subscribe button, a
 * share action and an offline error screen. onCreateView inflates the layout, reads the
 * "top_event" and "from" arguments, wires the list, toolbar and subscribe button, and asks the
 * presenter for subject 7. The presenter answers through the view callbacks (showTopEvent,
 * showEvents, showSourceIcons, showNetError, onSubjectLoaded, onSubscribeResult). After events
 * arrive, a one-shot global layout listener decides whether the source block is the list footer or
 * is pinned below the list, and updateTextScale shrinks the year text on narrow layouts. The
 * static sizes are written in onCreateView, so that must run before any layout or share callback
 * reads them.
 */
package almanac.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastNestedScrollView;

import app.util.ScreenShotShareHelper;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.NetworkUtils;
import app.util.CalLog;
import app.util.TextPaintUtil;
import app.util.CardBackgroundUtils;
import display.DensityUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.core.content.ContextCompat;
import app.ui.fragment.PresenterFragment;
import app.ui.fragment.CalendarBasicThemeFragment.PaddingCallback;
import app.history.TodayInHistoryPresenter;
import app.history.view.TodayInHistoryView;
import app.navigation.BackPressHandler;
import app.listener.ScrollListener;
import discover.SubjectGuideDialog;
import analytics.VcdAssistant;
import calendar.decor.TimelineDecoration;
import discover.adapter.HistoryEventAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TodayInHistoryFragment extends PresenterFragment<TodayInHistoryPresenter> implements ScrollListener, BackPressHandler, TodayInHistoryView {
    /**
     * Bundle key under which historyType survives recreation; onCreateView reads it back before
     * falling back to the top event's type.
     */
    private static final String KEY_DISCOVER_HISTORY_TYPE = "discover_history_type";
    private static final String TAG = "TodayInHistoryFragment";
    /**
     * Baseline pixel sizes of the year text and its unit, read from resources in onCreateView;
     * updateTextScale multiplies them by the width ratio. Being static, every instance shares the
     * last value written.
     */
    public static int importYearSize;
    public static int importYearUnitSize;
    /**
     * Reference width in pixels: when historyEventLayout is narrower than this, year text is
     * scaled by currentWidth / festivalImageWidth.
     */
    private static float festivalImageWidth;
    /**
     * Target size Glide decodes the weather icon to in showSourceIcons; set near the end of
     * onCreateView, so it is only valid after the view has been created.
     */
    private static int shareSourceBitmapWidth;
    private static int shareSourceBitmapHeight;
    /**
     * Defaults to 3 and is replaced by the saved value or by the top event's type in onCreateView.
     */
    private int historyType = 3;

    private int[] historyTypeValues;
    private LinearLayout historyEventLayout;
    private HistoryEventAdapter eventAdapter;
    private LinearLayoutManager layoutManager;
    private ViewGroup blurTitleLayout;
    private VBlurLinearLayout subscribeLayout;
    private TextView importantViewLabel;
    private TextView otherEventLabel;
    private TextView importantEventTitle;
    private VFastNestedScrollView scrollContainer;
    private RelativeLayout netNotConnectLayout;
    private VBlankView netNotConnectView;
    private VBlankView.Builder netErrorBuilder;
    private TextView tvYearImportant;
    private TextView tvYearUnit;
    /**
     * Request object handed to the presenter on every load; it is never reassigned here.
     */
    private CalendarTime eventRequest = new CalendarTime();
    private VRecyclerView eventsList;
    private com.torviria.widget.dialog.CompatDialog loadingDialog;
    /**
     * Last applied text scale: -1 means none applied yet, 1 means full size; it lets
     * updateTextScale skip resizing when the ratio has not changed.
     */
    private float lastScale = -1;
    private View importantView;
    /**
     * Set while a share is running so repeated taps on the share item do nothing until the
     * helper's DoneListener clears it.
     */
    private boolean sharing;
    private ImageView blurBg;
    private View blurContainer;
    /**
     * Weather icon bitmap from showSourceIcons; when present, shareHistory uses
     * shareViewsWithBitmap instead of the drawable resource.
     */
    private Bitmap shareBitmap;
    /**
     * Footer view given to the adapter; it appears at the end of the list when the list is long
     * enough to scroll.
     */
    private View sourceView;
    /**
     * Pinned copy of the source block shown below the list when the list cannot scroll; it gets
     * the same icons as sourceView.
     */
    private View sourceLayout;
    private VButton subscribeButton;
    private TodayInHistoryInfo topEvent;
    private ImageView blurArea;
    /**
     * Timestamp from onResume; onPause reports the difference as the page duration.
     */
    private long resumeTime;
    /**
     * Posted by the layout listener so that sourceLayout first takes space as INVISIBLE and only
     * turns VISIBLE on a later message-loop pass.
     */
    private Runnable showSourceRunnable = new Runnable() {
        @Override
        public void run() {
            if (sourceLayout != null) {
                sourceLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    private String fromSource;
    /**
     * Holds the fragment through a weak reference; it is added in showEvents and
     * onConfigurationChanged and removes itself after one decision.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(this);
    private View importEventBg;

    @Override
    protected TodayInHistoryPresenter createPresenter() {
        return new TodayInHistoryPresenter(this);
    }

    @Override
    public boolean handleBackPress() {
        reloadData();
        return true;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    // Shows the data source pinned below the list when the list cannot scroll, otherwise as the list footer.
    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Raw WeakReference, so the referent must be cast back to the fragment in onGlobalLayout.
         */
        WeakReference fragmentRef;

        GlobalLayoutListener(TodayInHistoryFragment context) {
            fragmentRef = new WeakReference(context);
        }

        @Override
        public void onGlobalLayout() {
            TodayInHistoryFragment context = (TodayInHistoryFragment) fragmentRef.get();
            // When the fragment has been collected or its activity is no longer alive, nothing is
            // done for this layout pass.
            if (context != null && CommonUtils.isActivityAlive(context.activity)) {
                // A list that cannot scroll down fits entirely on screen, so the footer copy is
                // hidden and the pinned copy is shown instead.
                if (!context.canScrollDown(context.eventsList)) {
                    // Pending show runnables are cancelled first so that at most one is queued,
                    // even when this listener fires again after a configuration change.
                    context.sourceLayout.removeCallbacks(context.showSourceRunnable);
                    if (context.sourceLayout.getVisibility() == View.GONE) {
                        // Only a GONE layout is set INVISIBLE and re-queued; one already INVISIBLE
                        // or VISIBLE keeps its state.
                        context.sourceLayout.setVisibility(View.INVISIBLE);
                        context.sourceLayout.post(context.showSourceRunnable);
                    }
                    context.sourceView.setVisibility(View.GONE);
                } else {
                    context.sourceView.setVisibility(View.VISIBLE);
                    // When the list scrolls, the footer carries the source info and the pinned
                    // copy is hidden, cancelling any queued show so it cannot reappear.
                    context.sourceLayout.removeCallbacks(context.showSourceRunnable);
                    context.sourceLayout.setVisibility(View.GONE);
                }

                // One-shot: removing the listener after its decision stops later layout passes
                // from toggling the two copies; showEvents and onConfigurationChanged register it
                // again.
                context.eventsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Resizes the year text to fit narrow layouts. It is posted so historyEventLayout has been
     * measured. Example: festivalImageWidth 300 and width 240 give scale 0.8, so an importYearSize
     * of 60 px becomes 48 px.
     */
    private void updateTextScale() {
        if (historyEventLayout == null) {
            return;
        }
        historyEventLayout.post(new Runnable() {
            @Override
            public void run() {
                float currentWidth = historyEventLayout.getWidth();
                if (currentWidth < festivalImageWidth) {
                    float scale = currentWidth / festivalImageWidth;
                    // Skips the work when this exact ratio was already applied on the previous
                    // pass.
                    if (lastScale != -1 && lastScale == scale) {
                        return;
                    }
                    // set重要历史事件时间以及单位的大小
                    tvYearImportant.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearSize * scale);
                    tvYearUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearUnitSize * scale);

                    // 其它历史事件的小标题
                    if (eventAdapter != null && eventAdapter.getItemCount() > 0) {
                        // findViewHolderForLayoutPosition returns null for rows not currently laid
                        // out, so only the title rows present now are resized.
                        for (int i = 0; i < eventAdapter.getItemCount(); i++) {
                            RecyclerView.ViewHolder viewHolder = eventsList.findViewHolderForLayoutPosition(i);
                            if (viewHolder instanceof HistoryEventAdapter.HistoryTitleHolder) {
                                HistoryEventAdapter.HistoryTitleHolder holder = (HistoryEventAdapter.HistoryTitleHolder) viewHolder;
                                holder.yearView.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearSize * scale);
                                holder.yearUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearUnitSize * scale);
                            }
                        }
                    }

                    lastScale = scale;
                } else {
                    // A lastScale of 1 means full-size text is already in place.
                    if (lastScale == 1) {
                        return;
                    }
                    // set重要历史事件时间以及单位的大小
                    tvYearImportant.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearSize);
                    tvYearUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearUnitSize);

                    // 其它历史事件的小标题
                    if (eventAdapter != null && eventAdapter.getItemCount() > 0) {
                        for (int i = 0; i < eventAdapter.getItemCount(); i++) {
                            RecyclerView.ViewHolder viewHolder = eventsList.findViewHolderForLayoutPosition(i);
                            if (viewHolder instanceof HistoryEventAdapter.HistoryTitleHolder) {
                                HistoryEventAdapter.HistoryTitleHolder holder = (HistoryEventAdapter.HistoryTitleHolder) viewHolder;
                                holder.yearView.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearSize);
                                holder.yearUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, importYearUnitSize);
                            }
                        }
                    }

                    lastScale = 1;
                }
            }
        });
    }

    private void requestHistory() {
        // The top event's id is passed so the presenter can treat that event specially; -1 is sent
        // when the fragment has no top event.
        presenter.loadHistoryItem(eventRequest, topEvent == null ? -1 : topEvent.geteId());
    }

    private void reloadData() {
        requestHistory();
    }

    @Override
    public boolean applyPolicy() {
        reloadData();
        return true;
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a reconnect reloads; losing the connection leaves the current content on screen.
        if (isConnected) {
            reloadData();
        }
    }

    /**
     * Tapping the title scrolls to the top, navigation calls the activity's back handling, and
     * menu item 0 starts a share. That item is only added by showTopEvent and cleared by
     * showNetError.
     */
    private void initToolbar() {
        toolbar = rootView.findViewById(R.id.title_layout);
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        toolbar.setTitle(getString(R.string.today_history_title_string));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        toolbar.setMenuItemContentDescription(0, getResources().getString(R.string.talk_back_share));
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                int index = 0;
                // Id 0 matches the item that showTopEvent adds with addMenuItem(..., 0).
                if (itemId == index) {
                    shareHistory();
                }
                return true;
            }
        });
    }

    @Override
    public void onTitleStateChanged(boolean isHide) {

    }

    private void showScrollBar() {
        scrollContainer.setScrollBarShow(true);
    }

    private void updateBlurBackground() {
        updateBlurView();
    }

    private void showScrollLayout() {
        nestedScrollLayout.setVisibility(View.VISIBLE);
    }

    private void openSettings(View view) {
        NetworkUtils.openNetworkSettings(activity);
    }

    @Override
    public void onSubscribeResult(int subjectId, boolean subscribe) {
        if (null != subscribeButton) {
            subscribeButton.setClickable(true);
            subscribeButton.setText(getString(subscribe ? R.string.unsubscribe : R.string.subscribe));
        }
        if (subscribe) {
            Toast.makeText(activity, getResources().getString(R.string.succeeded_subscribe), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.cancelled_subscribe), Toast.LENGTH_SHORT).show();

        }

        SharedPreferences sharedPreferences = MMKVUtils.getSharedPreferences2(activity, "http_request_time");
        // A stored flag of 0 means the subject guide has never been shown: it is shown once, the
        // flag is set to 1, and the dialog is kept so onDestroy can dismiss it.
        if (sharedPreferences.getInt("sp_normal_subject_guide", 0) == 0) {
            loadingDialog = SubjectGuideDialog.showSubjectGuideDialog(activity, false);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sp_normal_subject_guide", 1);
            editor.apply();
        }
    }

    /**
     * Driven by onTopAlphaChanged: any progress above 0 gives subscribeLayout the opaque title
     * color, and 0 or less makes it transparent. It returns early when BlurMaterialUtils.e(...) is
     * true, leaving the background untouched.
     */
    private void updateTitleBackground(float progress) {
        if (getContext() == null || subscribeLayout == null) {
            return;
        }
        if (com.torviria.core.utils.BlurMaterialUtils.e(getContext())) {
            return;
        }

        if (progress > 0) {
            int color = ContextCompat.getColor(getContext(), R.color.main_title_background);
            subscribeLayout.setBackgroundColor(color);
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.torviria_dialog_transparent);
            subscribeLayout.setBackgroundColor(color);
        }
    }

    /**
     * Same rule as updateTitleBackground, applied to blurTitleLayout and driven by
     * onBottomAlphaChanged.
     */
    private void updateTopBackground(float progress) {
        if (getContext() == null || blurTitleLayout == null) {
            return;
        }
        if (com.torviria.core.utils.BlurMaterialUtils.e(getContext())) {
            return;
        }

        if (progress > 0) {
            int color = ContextCompat.getColor(getContext(), R.color.main_title_background);
            blurTitleLayout.setBackgroundColor(color);
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.torviria_dialog_transparent);
            blurTitleLayout.setBackgroundColor(color);
        }
    }

    private void onEmptyData() {
    }

    @Override
    public void showEvents(ArrayList events) {
        if (!CommonUtils.isActivityAlive(activity)) {
            return;
        }

        addLayoutListener();
        eventAdapter.setItems(events);
        eventsList.post(() -> showScrollLayout());
        if (events == null || events.isEmpty()) {
            onEmptyData();
        }
        eventsList.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        updateTextScale();
    }

    @Override
    public void showSourceIcons(String festivalIcon, String historyIcon, String weatherIcon) {
        if (!TextUtils.isEmpty(festivalIcon)) {
            ImageView ivFestivalSource = (ImageView) sourceView.findViewById(R.id.source_festival_icon_name);
            ImageView ivFestivalSourceLayout = (ImageView) sourceLayout.findViewById(R.id.source_festival_icon_name);
            Glide.with(this).load(festivalIcon).into(ivFestivalSource);
            Glide.with(this).load(festivalIcon).into(ivFestivalSourceLayout);
        }
        if (!TextUtils.isEmpty(historyIcon)) {
            ImageView ivHistorySource = (ImageView) sourceView.findViewById(R.id.source_today_icon);
            ImageView ivHistorySourceLayout = (ImageView) sourceLayout.findViewById(R.id.source_today_icon);
            Glide.with(this).load(historyIcon).into(ivHistorySource);
            Glide.with(this).load(historyIcon).into(ivHistorySourceLayout);
        }
        if (!TextUtils.isEmpty(weatherIcon)) {
            Glide.with(this).asBitmap().load(weatherIcon).into(new SimpleTarget(shareSourceBitmapWidth, shareSourceBitmapHeight) {
                @Override
                public void onResourceReady(Object result, Transition transition) {
                    applyBitmap((Bitmap) result, transition);
                }

                public void applyBitmap(Bitmap result, Transition transition) {
                    shareBitmap = result;
                }
            });

        }
    }

    @Override
    public void showNetError() {
        View view = getView();
        if (view == null) {
            return;
        }
        toolbar.clearMenu();
        subscribeLayout.setVisibility(View.INVISIBLE);
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewstub_net_not_connect);
        if (null != viewStub) {
            viewStub.inflate();
            netNotConnectLayout = rootView.findViewById(R.id.layout_net_not_connect);
            CommonUtils.setCardBackground(activity, netNotConnectLayout);
            netNotConnectView = rootView.findViewById(R.id.net_not_connect_view);
            netNotConnectLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) netNotConnectView.getLayoutParams();
            // The top margin equals the status bar height so the blank view sits below the status
            // bar.
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
            netNotConnectView.setLayoutParams(layoutParams);
            // The builder is created once, so listeners are not wired twice if the stub path were
            // run again.
            if (netErrorBuilder == null) {
                netErrorBuilder = new VBlankView.Builder(netNotConnectView).setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getContext());
                        // Retry only acts when a network is available: it hides the error, shows
                        // the content and reloads with the same request and top event id.
                        // Otherwise the tap does nothing.
                        if (isNetworkAvailable) {
                            netNotConnectLayout.setVisibility(View.GONE);
                            nestedScrollLayout.setVisibility(View.VISIBLE);
                            netNotConnectView.dismiss();
                            presenter.loadHistoryItem(eventRequest, topEvent == null ? -1 : topEvent.geteId());
                        }
                    }
                }, view1 -> openSettings(view1));
            }
            // Chooses the OS 6 icon variant only when that feature check passes; otherwise the
            // builder keeps its default icon.
            if (CommonUtils.isFeatureForOs6()) {
                netErrorBuilder.setIconResource(R.drawable.icon_no_network_os6);
            }
            netErrorBuilder.build().showWithAnimation();
        } else if (null != netNotConnectLayout) {
            if (netNotConnectLayout.getVisibility() != View.VISIBLE) {
                netNotConnectLayout.setVisibility(View.VISIBLE);
                netNotConnectView.showWithAnimation();
            }
        }

    }

    @Override
    public void onBottomAlphaChanged(float progress) {
        updateTopBackground(progress);
        super.onBottomAlphaChanged(progress);
    }

    @Override
    public void onTopAlphaChanged(float progress) {
        updateTitleBackground(progress);
        super.onTopAlphaChanged(progress);
    }

    /**
     * Builds the frosted backdrop on Android 12 (API 31, S) and later, where RenderEffect exists.
     * blurArea is drawn into a bitmap of its own size, and that bitmap is shown in blurBg with an
     * 80 px blur whose edges clamp. On older versions nothing happens.
     */
    private void updateBlurView() {
        if (!CommonUtils.isActivityAlive(activity)) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
            return;
        }

        if (blurBg == null) {
            blurBg = rootView.findViewById(R.id.blur_bg);
            blurArea = rootView.findViewById(R.id.blur_area);
        }
        // Nothing is drawn until blurBg has been laid out with a non-zero size, so this must run
        // after layout; onViewCreated posts it for that reason.
        if (blurBg != null && blurBg.getWidth() > 0 && blurBg.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(activity.getResources().getDisplayMetrics(), blurArea.getWidth(), blurArea.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            blurArea.draw(canvas);
            blurBg.setImageBitmap(bitmap);
            blurBg.setRenderEffect(RenderEffect.createBlurEffect(80f, 80f, Shader.TileMode.CLAMP));
        }
    }

    @Override
    public boolean scrollToTop() {
        if (scrollContainer != null && eventsList != null) {
            eventsList.smoothScrollToPosition(0);
            scrollContainer.smoothScrollTo(0, 0);
            return true;
        }
        return false;
    }

    /**
     * Does nothing while a share is running or when the list has no laid-out children. The arrays
     * line up by index: the top label, top card, other-events label and list are captured, and
     * only the list gets margins. The top card and the list get padding 3, the labels 0.
     */
    protected void shareHistory() {
        if (sharing) {
            return;
        }
        if (eventsList.getChildCount() > 0) {
            sharing = true;
            View[] views = new View[]{importantViewLabel, importantView, otherEventLabel, eventsList};
            Boolean needAddMargins[] = new Boolean[]{false, false, false, true};
            Integer paddings[] = new Integer[]{0, 3, 0, 3};
            // Without a weather bitmap the share falls back to the drawable resource; with one,
            // the loaded bitmap is passed instead.
            if (shareBitmap == null) {
                ScreenShotShareHelper.getInstance().shareViewsWithResource(this.activity, views,
                        needAddMargins, paddings, R.drawable.share_provider_zhwannianli, this.activity.getResources().getString(R.string.discover_share_today_history),
                        this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_13),
                        0,
                        this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_13), this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_13), new ScreenShotShareHelper.DoneListener() {
                            @Override
                            public void onDone() {
                                sharing = false;
                            }
                        });
            } else {
                ScreenShotShareHelper.getInstance().shareViewsWithBitmap(this.activity, views,
                        needAddMargins, paddings, shareBitmap, this.activity.getResources().getString(R.string.discover_share_today_history),
                        this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_13),
                        this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_13), this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_13),
                        new ScreenShotShareHelper.DoneListener() {
                            @Override
                            public void onDone() {
                                sharing = false;
                            }
                        });
            }
        }
    }

    @Override
    public void showTopEvent(TodayInHistoryInfo history) {
        // Adds share item 0, so sharing becomes possible only once a top event is shown, then
        // reveals the subscribe bar and the top card and fills in its year and title.
        toolbar.addMenuItem(3860, 0);
        subscribeLayout.setVisibility(View.VISIBLE);
        importantViewLabel.setVisibility(View.VISIBLE);
        importantView.setVisibility(View.VISIBLE);

        tvYearImportant.setText(history.getDisplayYear());
        importantEventTitle.setText(history.getDisplayTitle());
    }

    @Override
    public void onTopEventUpdated(@Nullable TodayInHistoryInfo item) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DISCOVER_HISTORY_TYPE, historyType);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            rootView.post(() -> updateBlurBackground());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detachContentView()) {
            return rootView;
        }
        if (savedArgs == null) {
            CalLog.error(TAG, "bundle is null.");
            return null;
        }

        rootView = inflater.inflate(R.layout.activity_today_in_history, container, false);
        // The static size baselines are read before any path that calls updateTextScale or loads
        // the share icon.
        festivalImageWidth = getResources().getDimension(R.dimen.festival_image_width);
        importYearSize = getResources().getDimensionPixelSize(R.dimen.discover_today_import_year_size);
        importYearUnitSize = getResources().getDimensionPixelSize(R.dimen.discover_today_import_year_unit_size);
        fromSource = savedArgs.getString("from");
        topEvent = savedArgs.getParcelable("top_event");
        historyTypeValues = getResources().getIntArray(R.array.today_history_type_values);

        importEventBg = rootView.findViewById(R.id.import_event_bg);
        blurContainer = rootView.findViewById(R.id.blur_container);
        historyEventLayout = rootView.findViewById(R.id.history_event_layout);
        eventsList = rootView.findViewById(R.id.events_list);
        sourceLayout = rootView.findViewById(R.id.source_layout);
        // Inflated with no parent because the adapter owns it as a footer and adds it to the list
        // itself.
        sourceView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_data_source, null);
        // 设置RecyclerView列表
        layoutManager = new LinearLayoutManager(activity);
        eventsList.setLayoutManager(layoutManager);
        eventAdapter = new HistoryEventAdapter(activity);
        eventAdapter.setFooterView(sourceView);

        if (getContext() != null) {
            Drawable unNightBackgroundDrawable = null;
            // When night mode is unsupported, the decoration gets explicit background drawables;
            // otherwise it gets null and resource 0.
            if (!ScreenUtils.isNightModeSupported()) {
                unNightBackgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.bg_item_history_event_bottom);
            }
            eventsList.addItemDecoration(new TimelineDecoration(getContext(), R.id.tv_year, true,
                    unNightBackgroundDrawable, ScreenUtils.isNightModeSupported() ? 0 : R.drawable.bg_history_event, true));
        }
        eventsList.setAdapter(eventAdapter);

        nestedScrollLayout = rootView.findViewById(R.id.scroll_view);
        scrollContainer = rootView.findViewById(R.id.scroll_container);
        // The fragment listens to the nested scroll layout; this is the route by which
        // onTopAlphaChanged and onBottomAlphaChanged reach the title backgrounds.
        nestedScrollLayout.setNestedListener(this);

        subscribeLayout = rootView.findViewById(R.id.subscribe_layout);
        blurTitleLayout = rootView.findViewById(R.id.blur_title_layout);
        importantViewLabel = rootView.findViewById(R.id.important_view_label);
        tvYearImportant = rootView.findViewById(R.id.tv_year_important);
        tvYearUnit = rootView.findViewById(R.id.tv_year_unit);

        tvYearImportant.setTypeface(TextPaintUtil.getWeightTypeface(70));
        tvYearUnit.setTypeface(TextPaintUtil.getWeightTypeface(70));

        otherEventLabel = rootView.findViewById(R.id.other_event_label);
        importantEventTitle = rootView.findViewById(R.id.important_event_title);
        importantView = rootView.findViewById(R.id.important_view);

        if (CommonUtils.isCardStyleEnabled()) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        setBlurLayout(subscribeLayout);

        scrollContainer.setOnScrollChangeListener(this);
        scrollContainer.setScrollBarEnabled(true);
        scrollContainer.post(() -> showScrollBar());

        // Content padding changes from the base fragment are forwarded to scrollContainer.O so the
        // scroll area keeps clear of the title and subscribe bars.
        setupContentLayoutWithCallback(scrollContainer, subscribeLayout, blurTitleLayout, new PaddingCallback() {
            @Override
            public void onBottomChanged(int paddingBottom) {

            }

            @Override
            public void onContentPaddingChanged(int paddingTop, int paddingBottom) {
                if (scrollContainer != null) {
                    scrollContainer.O(paddingTop, paddingBottom);
                }
            }
        });

        subscribeButton = rootView.findViewById(R.id.btn_subscribe);
        // The button stays unclickable until onSubjectLoaded confirms a subject id greater than 0.
        subscribeButton.setClickable(false);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeButton.setClickable(false);
                // Text equal to the subscribe string means the user is subscribing, so true is
                // sent. The report uses "0" for subscribe and "1" for unsubscribe, and the button
                // stays disabled until onSubscribeResult.
                boolean isSubscribe = TextUtils.equals(subscribeButton.getButtonTextView().getText(), getString(R.string.subscribe));
                presenter.updateSubscribeState(7, isSubscribe);
                VcdAssistant.getInstance(activity).reportCardStatus(getString(R.string.today_history_title_string), isSubscribe ? "0" : "1", "1");
            }
        });

        // Saved state takes priority. Otherwise a top event argument sets the type and seeds the
        // list with that single item until showEvents replaces it.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DISCOVER_HISTORY_TYPE)) {
            historyType = savedInstanceState.getInt(KEY_DISCOVER_HISTORY_TYPE, 3);
        } else {
            TodayInHistoryInfo h = savedArgs.getParcelable("top_event");
            if (h != null) {
                historyType = h.getType();

                ArrayList list = new ArrayList<>();
                list.add(h);
                eventAdapter.setItems(list);
            }
        }
        initToolbar();
        shareSourceBitmapWidth = getResources().getDimensionPixelSize(R.dimen.icon_share_source_bitmap_width);
        shareSourceBitmapHeight = getResources().getDimensionPixelSize(R.dimen.icon_share_source_bitmap_height);

        if (presenter != null) {
            // Requests subject 7, the same id the subscribe click sends, so the button can be
            // enabled and labelled.
            presenter.getSubject(7);
        }

        if (getContext() != null) {
            CardBackgroundUtils.setOutlineRadius(eventsList, CardBackgroundUtils.getCardRadius(getContext()));
            CardBackgroundUtils.setOutlineRadius(importantView, CardBackgroundUtils.getCardRadius(getContext()));
        }
        updateLayout();
        return rootView;
    }

    /**
     * Card style with grid indent is used only when card style is enabled and the screen level is
     * at least 4. Every other case gives a flat list with the content padding on both horizontal
     * sides, keeping the current top and bottom padding.
     */
    protected void updateLayout() {
        if (activity == null || activity.isDestroyed() || scrollContainer == null) {
            return;
        }

        if (!CommonUtils.isCardStyleEnabled()) {
            scrollContainer.I(false);
            scrollContainer.setGridIndent(false);
            scrollContainer.setCardStyle(false);
            int cardPadding = activity.getResources().getDimensionPixelOffset(R.dimen.discover_history_events_info_content_padding);
            scrollContainer.setPaddingRelative(cardPadding, scrollContainer.getPaddingTop(), cardPadding, scrollContainer.getPaddingBottom());
        } else if (DensityUtil.getScreenLevel(activity) >= 4) {
            scrollContainer.I(true);
            scrollContainer.setGridIndent(true);
            scrollContainer.setCardStyle(true);
        } else {
            scrollContainer.I(false);
            scrollContainer.setGridIndent(false);
            scrollContainer.setCardStyle(false);
            int cardPadding = activity.getResources().getDimensionPixelOffset(R.dimen.discover_history_events_info_content_padding);
            scrollContainer.setPaddingRelative(cardPadding, scrollContainer.getPaddingTop(), cardPadding, scrollContainer.getPaddingBottom());
        }

        // Without refreshed night-mode support, the top card uses the drawable background;
        // otherwise the top card and the list both get the dark card color.
        if (!ScreenUtils.refreshNightModeSupported(activity)) {
            importEventBg.setBackground(getResources().getDrawable(R.drawable.bg_history_event));
        } else {
            importEventBg.setBackgroundColor(getResources().getColor(R.color.discover_today_history_card_bg_dark_color));
            eventsList.setBackgroundColor(getResources().getColor(R.color.discover_today_history_card_bg_dark_color));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        eventsList.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        addLayoutListener();
        updateLayout();
        updateTextScale();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Launch source for the duration report: "2" when launched from the agenda or calendar
        // widget, "3" for the flip launch type, and "1" for anything else.
        String src;
        if ("widget_agenda".equals(activity.getLaunchSource())
                || "widget_calendar".equals(activity.getLaunchSource())) {
            src = "2";
        } else if ("flip".equals(activity.getLaunchType())) {
            src = "3";
        } else {
            src = "1";
        }
        // Duration is the time since the last onResume, so each resume and pause pair is reported
        // once.
        VcdAssistant.getInstance(activity).reportPageDuration("10", System.currentTimeMillis() - resumeTime, src, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenShotShareHelper.getInstance().release();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onSubjectLoaded(Subject subject) {
        if (null != subscribeButton) {
            if (subject.getSubjectId() > 0) {
                subscribeButton.setText(getString(subject.isEnabled() ? R.string.unsubscribe : R.string.subscribe));
                subscribeButton.setClickable(true);
            }
            VcdAssistant.getInstance(activity).reportFestivalStatus("history",
                    subject.isEnabled() ? "0" : "1",
                    fromSource);
        }
    }
}
