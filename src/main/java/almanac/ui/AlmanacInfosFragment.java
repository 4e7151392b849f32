/*
 * Shows a day-by-day almanac in a ViewPager, with one page per day indexed by Julian day minus the
 * adapter's marker. The page position drives everything: selecting a page turns its offset from
 * today's position into a time, asks the presenter for that day's data, and the presenter calls
 * back onInfosLoaded, which fills the visible page and prepares a share image. Around the pager,
 * the fragment manages a toolbar with a "today" label and a share item, a blurred subscribe bar
 * kept clear of the navigation bar through window insets, and a lazily inflated network-error
 * view. Subscription state flows from the button to the presenter and back through onSubjectLoaded
 * and onSubscribeResult.
 */
package almanac.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.viewpager.widget.ViewPager;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.discover.ui.views.AlmanacView;
import com.evmerel.calendar.discover.util.LunarImageUtil;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.l_2;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.VToolbar;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.MMKVUtils;
import app.util.NetworkUtils;
import app.util.ScreenShotShareHelper;
import app.util.TextPaintUtil;

import analytics.VcdAssistant;
import almanac2.AlmanacPresenter;
import app.calendar.model.EventInfo2;
import com.bumptech.glide.request.transition.Transition;
import app.ui.fragment.CalendarNetFragment;
import discover.adapter.AlmanacPagerAdapter;
import discover.SubjectGuideDialog;
import discover.ViewPagerBlurHelper;
import contract.AlmanacContract;
import blur.BlurParamsBuilder;
import display.DensityUtil;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 功能：万年历页面的fragment。
 */
public class AlmanacInfosFragment extends CalendarNetFragment implements AlmanacContract {
    private ViewPager pager;
    private View loadingLayout;
    private VProgressBar progressBar;
    private RelativeLayout netErrorLayout;
    private VBlankView netErrorView;
    private VBlankView.Builder netErrorViewHolder;

    /**
     * Bottom bar holding the subscribe button; it is kept in front of the pager and padded by the
     * navigation bar height.
     */
    private VBlurLinearLayout subscribeLayout;
    private VButton subscribeButton;
    /**
     * Holds the id of the loaded subject, not a count; 0 means no subject is known yet, and the
     * subscribe click handler then sends a broadcast before subscribing.
     */
    private int subjectCount;
    private long cardTime;                   //卡片时间
    private String fromSource;
    private CalendarTime currentDate;        //日期
    private int todayPosition;               //今日的页面位置
    private int currentPosition;           //当前位置
    private long resumeTime;
    private boolean shareInProgress;
    private int screenWidthDp;

    private ScaleAbleTextView todayLabel;
    private int todayDayOfMonth;
    private int todayTextSize;
    private int todayTranslationX;
    private int todayTextColor;

    private AlmanacPagerAdapter pagerAdapter;
    /**
     * Kept so onDestroy can dismiss the one-time guide dialog if it is still open.
     */
    private com.torviria.widget.dialog.CompatDialog subscribeGuideDialog;
    private PopupWindow guidePopup;
    /**
     * Static size that the Glide target in onInfosLoaded decodes the share image to; it is
     * assigned in onCreateView.
     */
    private static int shareIconWidth;
    private static int shareIconHeight;
    /**
     * When true, onInfosLoaded waits 300 ms before filling the page; otherwise the fill is posted
     * with no delay.
     */
    private static boolean pageScrollAnimated;
    /**
     * Created once in onCreate and used for blur updates while scrolling and when jumping to
     * today, so those paths depend on onCreate having run.
     */
    private ViewPagerBlurHelper sharePresenter;

    /**
     * Stores the last ViewPager scroll state (idle, dragging or settling) from
     * onPageScrollStateChanged, not a page index.
     */
    private int currentPageIndex = 0;
    /**
     * Image downloaded for the current day; when it is null, sharing falls back to the bundled
     * logo drawable.
     */
    private Bitmap shareBitmap;
    private AlmanacPresenter almanacPresenter;
    /**
     * The listener holds only a weak reference to the fragment, so the pager does not keep a
     * destroyed fragment alive.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    /**
     * Makes applyThemeBackground set the themed background at most once per fragment instance.
     */
    private boolean backgroundSet = false;

    /**
     * Returns the visible page, or null before the pager exists or when no child has the current
     * item's position as its view id.
     */
    private AlmanacView getCurrentAlmanacView() {
        if (pager == null) {
            return null;
        }
        int currentPosition = pager.getCurrentItem();
        // Pages are found by an id equal to their adapter position, so this lookup only works if
        // pages carry that id.
        return pager.findViewById(currentPosition);
    }

    /**
     * Points currentPosition at the page for currentDate. The month is stored zero-based, which is
     * why it gets +1 for julianDay. For example, if currentDate's Julian day is 500 above the
     * marker, the pager opens on item 500.
     */
    private void initPager() {
        int dayDiffFromMarker = CalendarTime.julianDay(currentDate.getYear(), currentDate.getMonth() + 1,
                currentDate.getDayOfMonth()) - AlmanacPagerAdapter.marker;
        currentPosition = dayDiffFromMarker;
        pagerAdapter = new AlmanacPagerAdapter(this);
        // Keeps one page on each side of the current page alive, so neighbours are ready for a
        // swipe.
        pager.setOffscreenPageLimit(1);
        // Posting defers adapter binding and the jump to currentPosition until the pager's view is
        // attached and laid out.
        pager.post(this::bindPager);
    }

    /**
     * Called on each insets dispatch, but only reacts when the navigation bar height actually
     * changes. It then re-pads and re-measures the bar the same way applyNavigationInset does, and
     * asks the current page to recompute its content padding between toolbar and bar. It returns
     * the insets unconsumed.
     */
    private WindowInsets onApplyInsets(final View subscribeLayout, View v, WindowInsets insets) {
        // On Android R and later the height comes from the navigation-bar inset type; older
        // versions fall back to the screen utility.
        int newHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? insets.getInsets(WindowInsets.Type.navigationBars()).bottom :
                ScreenUtils.getNavigationBarHeight(getContext(), false);
        if (newHeight != navBarHeight) {
            navBarHeight = newHeight;
            // A hidden bar is left alone because its padding is not visible; only navBarHeight is
            // updated.
            if (subscribeLayout.getVisibility() == View.VISIBLE) {
                setViewPaddingVertical(subscribeLayout, subscribeLayout.getPaddingTop(), navBarHeight);
                subscribeLayout.measure(View.MeasureSpec.makeMeasureSpec(subscribeLayout.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(originalBottomPadding + navBarHeight, View.MeasureSpec.UNSPECIFIED));
                AlmanacView almanacView = pager.findViewById(pager.getCurrentItem());
                if (almanacView != null) {
                    almanacView.updateContentPadding(toolbar, subscribeLayout, 0);
                }
            }
        }
        return insets;
    }

    /**
     * Set the adapter before setCurrentItem so the requested item exists. The listener is added
     * before the jump so that selecting the start page triggers onPageSelected and loads its data.
     */
    private void bindPager() {
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(currentPosition);
    }

    /**
     * Swaps the loading view for the pager and fills the page with only the first info item. It
     * then refreshes the toolbar for the current position. The pager null check skips this work if
     * the view is gone when the delayed call runs.
     */
    private void showAlmanacView(AlmanacView almanacView, ArrayList<EventInfo2> info2s) {
        if (pager != null) {
            loadingLayout.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            almanacView.setData(info2s.get(0), currentDate);
            updateTodayLabel(currentPosition);
        }
    }

    /**
     * Runs after layout, because it needs the bar's measured height. That height is kept as
     * originalBottomPadding, the navigation bar height becomes bottom padding, and the bar is
     * re-measured at their sum. For example, a 120 px bar over a 48 px navigation bar is measured
     * at 168 px. Later changes are handled by the insets listener installed at the end.
     */
    private void applyNavigationInset(final View subscribeLayout, final ViewGroup insetsRoot) {
        if (!CommonUtils.isActivityAlive(activity)) {
            return;
        }
        navBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? activity.getWindow().getDecorView().getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom
                : ScreenUtils.getNavigationBarHeight(activity, false);
        originalBottomPadding = subscribeLayout.getMeasuredHeight();
        setVerticalPadding(subscribeLayout, 0, navBarHeight);
        subscribeLayout.measure(
                View.MeasureSpec.makeMeasureSpec(subscribeLayout.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(originalBottomPadding + navBarHeight, View.MeasureSpec.UNSPECIFIED)
        );
        applyInsetsListener(insetsRoot, subscribeLayout);
    }

    /**
     * When blur is not available, gives the bar a solid background: the root's color if the root
     * has a ColorDrawable, otherwise the transparent dialog color resource. When blur works, or
     * the root has no background, nothing changes.
     */
    private void updateBackground(View subscribeLayout, boolean blurEnabled) {
        if (!blurEnabled && rootView != null && rootView.getBackground() != null) {
            int colorVal = rootView.getBackground() instanceof ColorDrawable
                    ? ((ColorDrawable) rootView.getBackground()).getColor()
                    : getResources().getColor(R.color.torviria_dialog_transparent);
            subscribeLayout.setBackground(new ColorDrawable(colorVal));
        }
    }

    /**
     * Hides the loading view and shows the error view, inflating it from its ViewStub the first
     * time. Later calls only reshow it. The pager becomes INVISIBLE rather than GONE, and
     * updateTodayLabel only acts on a VISIBLE pager, so the toolbar is not restyled while the
     * error is shown.
     */
    private void showNetError() {
        dismissLoading();
        if (netErrorLayout == null) {
            ViewStub viewStub = rootView.findViewById(R.id.viewstub_net_not_connect);
            if (viewStub != null) {
                viewStub.inflate();
                netErrorLayout = rootView.findViewById(R.id.layout_net_not_connect);
                netErrorView = rootView.findViewById(R.id.net_not_connect_view);
                netErrorLayout.setVisibility(View.VISIBLE);
                subscribeLayout.setVisibility(View.GONE);
                // The builder is created only once, so the retry and settings click handlers are
                // installed a single time.
                if (netErrorViewHolder == null) {
                    netErrorViewHolder = new VBlankView.Builder(netErrorView)
                            .setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry does nothing while still offline; when online, it
                                    // restores the loading view and rebuilds the pager from
                                    // currentDate.
                                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        netErrorLayout.setVisibility(View.GONE);
                                        netErrorView.dismiss();
                                        initPager();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NetworkUtils.openNetworkSettings(activity);
                                }
                            });
                }
                if (CommonUtils.isFeatureForOs6()) {
                    netErrorViewHolder.setIconResource(R.drawable.icon_no_network_os6);
                }
                netErrorViewHolder.build().showWithAnimation();
            } else {
                netErrorLayout.setVisibility(View.VISIBLE);
                netErrorView.showWithAnimation();
            }
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorView.showWithAnimation();
        }
        if (pager != null) {
            pager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The themed background is applied only when the background is not disabled, the root exists,
     * it has not been set yet, and the network is up. An offline first call is skipped, and the
     * call from onInfosLoaded sets it later. The toolbar's blur alpha is reset to 0 on every call.
     */
    private void applyThemeBackground() {
        if (!ScreenUtils.isBackgroundDisabled() && rootView != null && !backgroundSet && NetworkUtils.isNetworkAvailable(getContext())) {
            if (DensityUtil.getDeviceType(activity) >= 4) {
                rootView.setBackgroundResource(R.drawable.bg_almanac_infos_fold);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_almanac_infos);
            }
            backgroundSet = true;
        }
        if (toolbar != null) {
            com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(toolbar, 0.0f);
        }
    }

    /**
     * 初始化 “今” 的样式
     *
     * @param day 日期
     */
    private void styleTodayLabel(int day) {
        this.todayLabel.setPadding(0, 0, 0, 0);
        this.todayLabel.setText(String.valueOf(day));
        this.todayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.todayTextSize);
        this.todayLabel.setTextColor(this.todayTextColor);
        this.todayLabel.setTypeface(TextPaintUtil.getWeightTypeface(85));
        this.todayLabel.setGravity(Gravity.CENTER);
        this.todayLabel.setBackgroundResource(com.evmerel.calendar.common.R.drawable.ic_today_background_current);
        this.todayLabel.setTranslationX(this.todayTranslationX);
    }

    /**
     * At today's position the "today" label is dropped and only the share item stays. Elsewhere
     * the label is restyled before being shown: Chinese locales get the text form, others get a
     * badge with today's day of month. Nothing happens while the pager is hidden or null.
     */
    private void updateTodayLabel(int position) {
        View view = this.pager;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (position == this.todayPosition) {
                updateToolbarMenu(false, true);
            } else {
                if (LocaleUtils.isChineseLanguage()) {
                    styleTodayText();
                } else {
                    styleTodayLabel(this.todayDayOfMonth);
                }
                updateToolbarMenu(true, true);
            }
        }
    }

    private void styleTodayText() {
        this.todayLabel.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.almanac_today_label_right_padding),
                getResources().getDimensionPixelOffset(R.dimen.almanac_today_label_bottom_interval));
        this.todayLabel.setText(R.string.today_btn_text);
        this.todayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.almanac_today_text_size));
        this.todayLabel.setTextColor(this.todayTextColor);
        this.todayLabel.setTypeface(TextPaintUtil.getWeightTypeface(60));
        this.todayLabel.setGravity(Gravity.CENTER);
        this.todayLabel.setTranslationX(this.todayTranslationX);
    }

    /**
     * Rebuilds the toolbar menu from scratch on each call. Item id 0 is the today label and id 1
     * is share; the click listener switches on these same ids. Passing false twice leaves an empty
     * menu, which onLoadFailed uses.
     */
    private void updateToolbarMenu(boolean showToday, boolean showShare) {
        toolbar.clearMenu();
        if (showToday) {
            toolbar.addMenuView(todayLabel, 0);
            toolbar.setMenuItemContentDescription(0, getResources().getString(com.evmerel.calendar.common.R.string.talk_back_today));
        }
        if (showShare) {
            toolbar.addMenuItem(3860, 1);
            toolbar.setMenuItemContentDescription(1, getResources().getString(R.string.talk_back_share));
        }
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    shareAlmanac();
                    VcdAssistant.getInstance(activity).reportBannerClick("1", "almanac");
                } else if (menuItem.getItemId() == 0) {
                    // After jumping, the today label is removed at once, without waiting for
                    // onPageSelected.
                    jumpToToday();
                    updateToolbarMenu(false, true);
                    VcdAssistant.getInstance(activity).reportBannerClick("3", "almanac");
                }
                return true;
            }
        });
    }

    /**
     * Shows the guide popup anchored to the bottom of the pager at a vertical offset from
     * dimensions. A second call while it is showing does nothing. Tapping the auxiliary text
     * starts that action, closes the popup and makes the subscribe button clickable again. The
     * popup is not focusable and ignores outside touches, so it closes only through that tap or
     * onDestroy.
     */
    private void showGuidePopup() {
        if (guidePopup != null && guidePopup.isShowing()) {
            return;
        }

        // getContext() here returns the application context, so the offset is read from
        // application resources.
        int x = 0, y = (int) getContext().getResources().getDimension(R.dimen.discover_cons_center_to_first_offset);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.almanac_guide_dialog, null);
        TextView tvOpenAuxiliary = dialogView.findViewById(R.id.tv_open_auxiliary);
        TextView tvOpenGuide = dialogView.findViewById(R.id.tv_open_guide);

        Typeface typeface = TextPaintUtil.getWeightTypeface(65);
        tvOpenAuxiliary.getPaint().setTypeface(typeface);
        tvOpenGuide.getPaint().setTypeface(typeface);
        tvOpenAuxiliary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.vivo.action.calendar.GO_AUXILIARY");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                guidePopup.dismiss();
                if (subscribeButton != null) {
                    subscribeButton.setClickable(true);
                }
            }
        });

        guidePopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        guidePopup.setClippingEnabled(false);
        guidePopup.setOutsideTouchable(false);
        guidePopup.setTouchable(true);
        guidePopup.setFocusable(false);

        guidePopup.showAtLocation(pager, Gravity.BOTTOM, x, y);
    }

    /**
     * Presenter callback for the date in currentDate. With no visible page nothing happens; an
     * empty or null list clears the page through setData(null) and leaves the error and bar state
     * as they are. On data, it hides any error view, shows the bar, applies the background, fills
     * the page with the first item, and starts loading that item's detail URL as the share image.
     */
    @Override
    public void onInfosLoaded(ArrayList<EventInfo2> eventInfo2s) {
        AlmanacView almanacView = getCurrentAlmanacView();
        if (almanacView != null) {
            if (eventInfo2s == null || eventInfo2s.isEmpty()) {
                almanacView.setData(null, currentDate);
                return;
            }
            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.GONE);
                netErrorView.dismiss();
            }
            if (subscribeLayout != null) {
                subscribeLayout.setVisibility(View.VISIBLE);
                subscribeLayout.setAlpha(1);
            }
            applyThemeBackground();
            almanacView.postDelayed(() -> {
                showAlmanacView(almanacView, eventInfo2s);
            }, pageScrollAnimated ? 300 : 0);

            // Cleared before the new download starts, so a share during the download uses the logo
            // resource instead of the previous day's image.
            shareBitmap = null;
            String imgUrl = eventInfo2s.get(0).getDetail();
            if (!TextUtils.isEmpty(imgUrl)) {
                com.bumptech.glide.Glide.with(this)
                        .asBitmap()
                        .load(imgUrl)
                        .into(new SimpleTarget(shareIconWidth, shareIconHeight) {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                setShareBitmap((Bitmap) resource, transition);
                            }

                            public void setShareBitmap(Bitmap bitmap, Transition transition) {
                                shareBitmap = bitmap;
                            }
                        });
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (isConnected) {
            if (currentDate == null) {
                currentDate = new CalendarTime();
                currentDate.setToNow();
            }
            almanacPresenter.loadAlmanacInfo(currentDate);
        }
    }

    /**
     * Creates the insets lambda once and caches it in insetsApplier, which onDestroyView clears so
     * a new view gets a lambda bound to its own bar. The listener is always installed on
     * subscribeLayout, and insetsContainer is not used.
     */
    @Override
    protected void applyInsetsListener(ViewGroup insetsContainer, View listenerView) {
        if (listenerView == null) {
            return;
        }
        if (insetsApplier == null) {
            insetsApplier = (v, insets) -> onApplyInsets(listenerView, v, insets);
        }
        subscribeLayout.setOnApplyWindowInsetsListener(insetsApplier);
    }

    /**
     * Reads the live configuration width in dp, unlike the screenWidthDp field, which holds the
     * value cached from the l_2 call.
     */
    public int getScreenWidthDp() {
        return activity.getResources().getConfiguration().screenWidthDp;
    }

    public ViewPager getPager() {
        return this.pager;
    }

    @Override
    public boolean applyPolicy() {
        return false;
    }

    public View getSubscribeLayout() {
        return subscribeLayout;
    }

    public int getCurrentPage() {
        return currentPageIndex;
    }

    /**
     * Re-enables the button that the click handler disabled and sets its text to the opposite
     * action. A toast reports the result. A stored flag starting at 0 shows the subject guide
     * dialog once and is then set to 1, so later results skip the dialog.
     */
    @Override
    public void onSubscribeResult(int subjectId, boolean isSubscribed) {
        if (subscribeButton != null) {
            subscribeButton.setClickable(true);
            subscribeButton.setText(isSubscribed ? getString(R.string.unsubscribe) : getString(R.string.subscribe));
        }
        if (isSubscribed) {
            Toast.makeText(activity, getResources().getString(R.string.succeeded_subscribe), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.cancelled_subscribe), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences sharedPrefs = MMKVUtils.getSharedPreferences2(activity, "http_request_time");
        int guideShown = sharedPrefs.getInt("sp_normal_subject_guide", 0);
        if (guideShown == 0) {
            subscribeGuideDialog = SubjectGuideDialog.showSubjectGuideDialog(activity, false);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("sp_normal_subject_guide", 1);
            editor.apply();
        }
    }

    public VToolbar getToolbar() {
        return this.toolbar;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The button becomes clickable and gets its label only when the subject id is positive;
     * otherwise it stays disabled from onCreateView. The status is reported whenever the button
     * exists, with "0" when the subject is enabled and "1" when it is not.
     */
    @Override
    public void onSubjectLoaded(Subject subject) {
        if (subscribeButton != null) {
            subjectCount = subject.getSubjectId();
            if (subjectCount > 0) {
                subscribeButton.setText(subject.isEnabled() ? getString(R.string.unsubscribe) : getString(R.string.subscribe));
                subscribeButton.setClickable(true);
            }
            VcdAssistant.getInstance(activity).reportFestivalStatus("almanac",
                    subject.isEnabled() ? "0" : "1", fromSource);
        }
    }

    public ViewPagerBlurHelper getSharePresenter() {
        return sharePresenter;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the blur for the move from currentPosition to todayPosition before the jump, because
     * the page listener will change currentPosition.
     */
    public void jumpToToday() {
        sharePresenter.updateBlurForTabClick(toolbar, subscribeLayout, todayPosition, currentPosition);
        pager.setCurrentItem(todayPosition);
    }

    /**
     * Always returns the application context, so every getContext() call in this class gets it,
     * including network checks, broadcasts and resources.
     */
    @Override
    public Context getContext() {
        return activity.getApplicationContext();
    }

    /**
     * Clears both toolbar items, so neither share nor today can be tapped while the error view is
     * shown.
     */
    @Override
    public void onLoadFailed() {
        updateToolbarMenu(false, false);
        showNetError();
    }

    /**
     * The shareInProgress flag blocks repeat taps until the helper's done callback clears it. Only
     * the page's info container is captured. It is shared with the downloaded image when one
     * exists, otherwise with the logo drawable, using a 13 dp offset.
     */
    protected void shareAlmanac() {
        if (shareInProgress) {
            return;
        }
        AlmanacView almanacView = getCurrentAlmanacView();
        if (almanacView == null) {
            return;
        }
        shareInProgress = true;
        if (shareBitmap != null) {
            ScreenShotShareHelper.getInstance().shareViewWithBitmap(
                    activity,
                    almanacView.findViewById(R.id.infos_container),
                    shareBitmap,
                    activity.getResources().getString(R.string.discover_share_content),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dp_13),
                    new ScreenShotShareHelper.DoneListener() {
                        @Override
                        public void onDone() {
                            shareInProgress = false;
                        }
                    }, true
            );
        } else {
            int dimen = activity.getResources().getDimensionPixelOffset(R.dimen.dp_13);
            ScreenShotShareHelper.getInstance().shareViewWithResource(
                    activity,
                    almanacView.findViewById(R.id.infos_container),
                    R.drawable.ic_share_logo_almanac,
                    activity.getResources().getString(R.string.discover_share_content),
                    dimen,
                    dimen,
                    dimen,
                    new ScreenShotShareHelper.DoneListener() {
                        @Override
                        public void onDone() {
                            shareInProgress = false;
                        }
                    }, true
            );
        }
    }

    /**
     * A reused content view is returned at once. Without arguments, no view is created. Otherwise
     * the fragment builds the toolbar, today label, pager and subscribe bar, then starts loading,
     * or shows the error when offline.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detachContentView()) {
            return rootView;
        }
        if (savedArgs == null) {
            CalLog.debug("AlmanacInfosFragment", "bundle is null");
            return null;
        }

        rootView = inflater.inflate(R.layout.activity_almanac_details, container, false);
        // Today at midnight, used both as the default card time and as the pager's reference
        // position.
        CalendarTime todayCal = new CalendarTime();
        todayCal.setToNow();
        todayCal.setHour(0);
        todayCal.setMinute(0);
        todayCal.setSecond(0);

        try {
            cardTime = savedArgs.getLong("cardtime", todayCal.getMillisChecked(true));
            fromSource = savedArgs.getString("from");
        } catch (Exception e) {
            // A failure reading the arguments closes the screen; setup still continues here with
            // cardTime left at its value.
            activity.onBackPressed();
        }

        currentDate = new CalendarTime();
        currentDate.setMillis(cardTime);

        // Both positions start at today's page. initPager later moves currentPosition to the card
        // date's page, while todayPosition stays the base for every offset-to-time conversion.
        int julianDayToday = CalendarTime.julianDay(todayCal.getYear(), todayCal.getMonth() + 1, todayCal.getDayOfMonth()) - AlmanacPagerAdapter.marker;
        currentPosition = julianDayToday;
        todayPosition = julianDayToday;

        toolbar = rootView.findViewById(R.id.title_layout);
        toolbar.setTitle(getString(R.string.almanac_card_label));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        if (CommonUtils.isCardStyleEnabled()) {
            View dividerView = rootView.findViewById(R.id.divider);
            dividerView.setVisibility(View.GONE);
        }

        // Today label placed in the toolbar menu, limited to scale level 4. Its padding here
        // matches the Chinese text style; styleTodayLabel resets the padding to 0.
        todayLabel = new ScaleAbleTextView(activity);
        todayLabel.setMaxScaleLevel(4);
        todayLabel.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.almanac_today_label_right_padding),
                getResources().getDimensionPixelOffset(R.dimen.almanac_today_label_bottom_interval));

        todayTextSize = getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.share_event_create_bitmap_padding);
        todayTranslationX = getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.almanac_translation_x);

        todayTextColor = getResources().getColor(R.color.calendar_text_color);
        // The day number is read only for non-Chinese locales, because only the badge style in
        // styleTodayLabel uses it.
        if (!LocaleUtils.isChineseLanguage()) {
            todayDayOfMonth = todayCal.getDayOfMonth();
        }

        pager = rootView.findViewById(R.id.almanac_pager);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // Marks the pager as the content view for the base network fragment.
        contentLayout = pager;

        subscribeLayout = rootView.findViewById(R.id.subscribe_layout);
        // The bar also starts transparent until onInfosLoaded sets alpha to 1.
        subscribeLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        subscribeLayout.setAlpha(0);
        setBlurLayout(subscribeLayout);
        setupInsets(null, subscribeLayout);

        subscribeButton = rootView.findViewById(R.id.btn_subscribe);
        // Stays disabled until onSubjectLoaded reports a positive subject id.
        subscribeButton.setClickable(false);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
                boolean preferenceEnabled = prefs.getBoolean("preferences_discover", true);
                CharSequence buttonText = subscribeButton.getButtonTextView().getText();
                // The action is inferred from the button text: it is "subscribe" only when the
                // label equals the subscribe string.
                boolean isSubscribeAction = TextUtils.equals(buttonText, getString(R.string.subscribe));

                // Subscribe with the discover preference on, or any unsubscribe: go to the
                // presenter, adding a broadcast first when subscribing with no subject id.
                // Subscribe with the preference off: show the guide popup instead. The button is
                // disabled until onSubscribeResult re-enables it.
                if (preferenceEnabled || !isSubscribeAction) {
                    if (subjectCount == 0 && preferenceEnabled && isSubscribeAction) {
                        Intent intent = new Intent("com.evmerel.calendar.almanac_start_main_change");
                        intent.setPackage(getContext().getPackageName());
                        getContext().sendBroadcast(intent);
                    }
                    subscribeButton.setClickable(false);
                    almanacPresenter.updateSubscribeState(3, isSubscribeAction);
                } else {
                    showGuidePopup();
                }
                VcdAssistant.getInstance(activity).reportCardStatus(getString(R.string.almanac_card_label),
                        isSubscribeAction ? "0" : "1", "1");
            }
        });

        almanacPresenter = new AlmanacPresenter(this);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadingLayout.setVisibility(View.VISIBLE);
            initPager();
        } else {
            showNetError();
        }

        // Read before any Glide load uses them, because the share image is only requested once day
        // data arrives.
        shareIconWidth = getResources().getDimensionPixelSize(R.dimen.icon_share_source_bitmap_width);
        shareIconHeight = getResources().getDimensionPixelSize(R.dimen.icon_share_source_bitmap_height);

        if (almanacPresenter != null) {
            // Loads subject state with the same value passed to updateSubscribeState, which leads
            // to onSubjectLoaded.
            almanacPresenter.loadDailySubject(3);
        }

        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlmanacView almanacView = getCurrentAlmanacView();
                if (almanacView != null) {
                    almanacView.refreshScroll();
                }
            }
        });
        // Offline, this call is skipped by the network check in applyThemeBackground, and
        // onInfosLoaded applies the background later.
        applyThemeBackground();
        return this.rootView;
    }

    /**
     * Stops the window from fitting system insets, so the content can draw under the navigation
     * bar. The toolbar and bar are raised above the pager. Inset padding is posted, because it
     * needs the bar's measured size. The blur callback decides whether the bar needs a solid
     * background fallback.
     */
    protected void setupInsets(ViewGroup insetsContainer, View listenerView) {
        activity.setWindowFitsInsets(false);
        toolbar.bringToFront();
        listenerView.post(() -> {
            applyNavigationInset(listenerView, insetsContainer);
        });
        listenerView.bringToFront();
        com.torviria.core.utils.BlurMaterialUtils.applyBlur(listenerView, 0, new BlurParamsBuilder(), false, (result) -> {
            updateBackground(listenerView, result);
        });
    }

    /**
     * Refreshes the cached width and the blur helper's page count, then re-registers the current
     * page's layout listener so its padding matches the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenWidthDp = l_2.e(activity);
        sharePresenter.setPageCount(screenWidthDp);
        AlmanacView almanacView = pager.findViewById(pager.getCurrentItem());
        if (almanacView != null) {
            almanacView.addLayoutListener(toolbar, subscribeLayout);
        }
    }

    /**
     * The blur helper is created here, before any view exists, so onConfigurationChanged,
     * jumpToToday and scrolling can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidthDp = l_2.e(activity);
        if (sharePresenter == null) {
            sharePresenter = new ViewPagerBlurHelper(activity);
        }
        sharePresenter.setPageCount(screenWidthDp);
    }

    /**
     * Setting almanacPresenter to null makes any later setDate call return early. Dialogs and the
     * popup are dismissed, and shared caches are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.clearRecycled();
        }
        if (almanacPresenter != null) {
            almanacPresenter.detachView();
        }
        almanacPresenter = null;
        if (pager != null) {
            pager.addOnPageChangeListener(null);
        }
        ScreenShotShareHelper.getInstance().release();
        if (subscribeGuideDialog != null) {
            subscribeGuideDialog.dismiss();
            subscribeGuideDialog = null;
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        LunarImageUtil.clearCaches();
    }

    /**
     * Reports the time since onResume. For example, resumed at 10,000 ms and paused at 25,000 ms
     * reports 15,000. The source is "3" for the flip launch type and "1" otherwise, but either
     * widget launch source overrides it to "2".
     */
    @Override
    public void onPause() {
        super.onPause();
        String source = "flip".equals(activity.getLaunchType()) ? "3" : "1";
        if ("widget_agenda".equals(activity.getLaunchSource()) || "widget_calendar".equals(activity.getLaunchSource())) {
            source = "2";
        }
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
        long currentTime = System.currentTimeMillis();
        VcdAssistant.getInstance(activity).reportPageDuration("8", currentTime - resumeTime, source, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Removes the insets listener and its cached lambda, so a recreated view installs a fresh one
     * bound to its own bar.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscribeLayout != null) {
            subscribeLayout.setOnApplyWindowInsetsListener(null);
            insetsApplier = null;
        }
    }

    /**
     * 功能：根据页面位置相对今日的偏移量设置数据。
     *
     * @param offsetDays 页面位置
     */
    public void setDateByOffset(int offsetDays) {
        // 86,400,000 ms is one day. With todayPosition 1000 and offset 1003, this loads now plus
        // three days, keeping the current time of day rather than midnight.
        setDate(System.currentTimeMillis() + (((long) offsetDays - todayPosition) * 86400000));
    }

    /**
     * Reuses currentDate, creating it if needed, and asks the presenter for that day; the result
     * arrives through onInfosLoaded or onLoadFailed. After onDestroy, the null presenter makes
     * this a no-op.
     */
    public void setDate(long timeMillis) {
        if (almanacPresenter == null) {
            return;
        }
        if (currentDate == null) {
            currentDate = new CalendarTime();
        }
        currentDate.setMillis(timeMillis);
        almanacPresenter.loadAlmanacInfo(currentDate);
    }

    private static class PageChangeListener implements ViewPager.OnPageChangeListener {
        WeakReference fragmentRef;

        PageChangeListener(AlmanacInfosFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        /**
         * Each callback in this listener checks that the fragment still exists and its activity is
         * alive. currentPosition is updated before the toolbar refresh so both see the new page.
         * Data is requested only when the selected page's view exists, using the same day-offset
         * formula as setDateByOffset.
         */
        @Override
        public void onPageSelected(int position) {
            AlmanacInfosFragment fragment = (AlmanacInfosFragment) fragmentRef.get();
            if (fragment != null && CommonUtils.isActivityAlive(fragment.activity)) {
                fragment.currentPosition = position;
                fragment.updateTodayLabel(position);
                AlmanacView almanacView = fragment.pager.findViewById(position);
                if (almanacView != null) {
                    fragment.setDate(System.currentTimeMillis() + (((long) position - fragment.todayPosition) * 86400000));
                }
            }
        }

        /**
         * Passes the last selected position along with the page being scrolled, so the blur helper
         * can blend between the two.
         */
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            AlmanacInfosFragment fragment = (AlmanacInfosFragment) fragmentRef.get();
            if (fragment != null && CommonUtils.isActivityAlive(fragment.activity)) {
                fragment.sharePresenter.onPageScrolled(fragment.toolbar, fragment.subscribeLayout,
                        fragment.currentPosition, position, offset, offsetPixels);
            }
        }

        /**
         * Stores the raw scroll state, which getCurrentPage then returns.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            AlmanacInfosFragment fragment = (AlmanacInfosFragment) fragmentRef.get();
            if (fragment != null && CommonUtils.isActivityAlive(fragment.activity)) {
                fragment.currentPageIndex = state;
            }
        }
    }
}
