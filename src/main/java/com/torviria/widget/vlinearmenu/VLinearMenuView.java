/*
 * Implements a horizontal bottom menu bar. rebuildMenus sorts the full item list by order, then
 * splits it between a RecyclerView row and an overflow popup that opens from a trailing more
 * button. When there are more items than maxItemCount, the first maxItemCount - 1 items stay in
 * the row, the rest become popup list items, and the inner MenuAdapter sizes each row item from
 * the float or immersive width that breakpoint callbacks record. Taps on regular items, in the row
 * or in the popup, go through updateMenuSelection to apply the choice mode and then to the
 * MenuItemListener. The visible background lives on the RecyclerView container instead of this
 * view, where it is rounded, tinted and blurred, and the bottom padding is recomputed on each
 * measure from the latest navigation bar insets. Adding or removing items changes only the list,
 * so rebuildMenus must run afterwards.
 */
package com.torviria.widget.vlinearmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.BlurViewUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.CornerUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontScaleUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RoundRectDrawable;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.ShadowUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.SupportUtils;
import com.torviria.core.utils.SystemBarUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.popup.ListItem;
import com.torviria.widget.popup.VListPopupWindow;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import blur.BlurCornerRadius;
import blur.BlurParamsBuilder;
import blur.BlurStateCallback;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;

import config.ColorConfig;

import responsive.BreakPointObserver;
import responsive.GridRule;

import menu.MenuItem;
import menu.MenuManager;
import menu.MenuView;

import popupoffset.PopupPositionHelper;

import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;
import calendar.responsive.GridLayoutInfo;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ThemeManagerFactory;

import symbol.SymbolIconHelper;

/**
 * One instance serves as its own frame callback, global layout listener and breakpoint listener,
 * so shadow refresh, layout tracking and responsive width updates all run on this view without
 * separate helper objects.
 */
public class VLinearMenuView extends LinearLayout implements VThemeIconUtils.ISystemColorRom14, Choreographer.FrameCallback, ViewTreeObserver.OnGlobalLayoutListener, BreakPointObserver, BreakPointListener, MenuView {
    private static final String TAG = "VLinearMenuView";
    /**
     * Public snapshot of the responsive window status, copied each time the popup starts to show.
     */
    public int windowStatus;
    private ColorConfig colorConfig;
    /**
     * Default title display width in dp: 81 on large screens, 74 otherwise. It is static, so it is
     * computed once when the class loads and does not follow later screen changes; it seeds
     * itemTextMaxDisplayWidth, which bindItem converts to pixels.
     */
    private static final int defaultItemWidth = (DensityUtils2.isLargeScreen()) ? 81 : 74;
    //max number of items on main page
    private int maxItemCount;
    /**
     * Cleared by setMenuIconTint. While true, night mode, dynamic color and default color
     * callbacks rebuild menuIconTint; once false, the developer's tint is kept.
     */
    private boolean iconTintFollowsTheme = true;
    /**
     * -1 means pick the stroke hide flag from the menu type: 0 for float, 11 otherwise. Any other
     * value is passed to the drawable unchanged and also makes onConfigurationChanged re-run
     * initRoundRect2.
     */
    private int hideStrokeFlag = -1;
    //theme color resource ID for icon
    private int menuIconTintRes;
    /**
     * Cleared by setMenuTitleTint. While true, theme callbacks rebuild menuTitleTint from the
     * resource or the brand color.
     */
    private boolean titleTintFollowsTheme = true;
    //theme color resource ID for title
    private int menuTitleTintRes;
    /**
     * Kept apart from getContext() because field initializers and the constructor need it before
     * most setup has run; several methods treat a null value as a reason to skip work.
     */
    protected Context context = null;
    //Full list of all menu items
    private List menuList = new ArrayList();
    //List of items displayed on main page
    private List visibleMenus = new ArrayList();
    //List of items displayed in pop-up menu
    private List overflowMenus = new ArrayList();
    //display style mode, including icon mode, icon+text mode, etc.
    private int itemLayoutMode = 3;
    //layout of icon-only items
    private int iconOnlyItemLayout = 0;
    //layout of items with the title below the icon
    private int titleBottomItemLayout = 0;
    //layout of items with the title right of the icon
    private int titleRightItemLayout = 0;

    //maximum display width of an item title, in dp
    private int itemTextMaxDisplayWidth = defaultItemWidth;
    /**
     * Stays true until setMaxItems is called. While true, breakpoint and configuration changes
     * recompute maxItemCount from the grid and rebuild the menu when the count changes.
     */
    private boolean useDefaultMaxItemCount = true;

    //spacing between items
    private int itemSpace = 0;
    //whether some items are moved into the popup
    private boolean overflowActive;
    //minimum width of the more button
    private int moreBtnMinWidth;
    //container for the more button
    private View moreBtnContainer;
    //fallback horizontal offset for the popup
    private int popupHorizontalDefault;
    //fallback vertical offset for the popup
    private int popupVerticalDefault;
    //menu choice mode
    private int menuChoiceMode = 0;
    //whether to show icon in popup
    private boolean showPopItemIcon = true;
    /**
     * When non-zero, ensurePopupWindow applies it as the popup animation style instead of a left
     * or right animation direction.
     */
    private int popupAnimationStyle = 0;
    /**
     * Exists only while overflow is active; ensurePopupWindow sets it to null when every item fits
     * in the row, so each use checks for null first.
     */
    private VListPopupWindow popupWindow;
    //title of the more button
    private String moreBtnTitle = null;
    /**
     * Last width given to the more button, in pixels. While it is 0, the adapter's
     * getImmersiveWidth fills in the minimum more button width, and bindItem subtracts this value
     * from the row width whenever overflow is active.
     */
    private int moreBtnWidth = 0;
    /**
     * Icon tint for row items, popup icons and the more button. It is rebuilt from menuIconTintRes
     * or the dynamic brand color unless setMenuIconTint fixed it.
     */
    private ColorStateList menuIconTint;
    /**
     * Title tint for row items and the more button, rebuilt by the theme callbacks unless
     * setMenuTitleTint fixed it.
     */
    private ColorStateList menuTitleTint;
    private Drawable moreIconDrawable;
    /**
     * Upper bound for the popup width, read from attributes and applied only when the popup is
     * created.
     */
    private int popupMaxWidth;

    /**
     * Lower bound for the popup width, applied only when the popup is created.
     */
    private int popupMinWidth;

    /**
     * When non-zero it is used as the absolute vertical offset; zero makes
     * applyPopupVerticalOffset fall back to the offset supplied by PopupPositionHelper.
     */
    private int popupVerticalOffset;

    /**
     * When non-zero it is used as the absolute horizontal offset; zero falls back to the helper's
     * value in applyPopupHorizontalOffset.
     */
    private int popupHorizontalOffset;

    //popup background drawable
    private Drawable popupBackground = null;
    //list view container
    private RecyclerView recyclerView;
    private NestedScrollLayout nestedScrollLayout;
    //In split screen on fold
    private boolean isPopupRightAligned;
    //corner radius for float style
    private int cornerRadius = 0;
    //corner radius for immersion style
    private int immersiveCornerRadius = 0;

    /**
     * Content width of the float style, set in onBreakPointChange to the view width minus its
     * horizontal margins. It stays 0 until the first breakpoint arrives, and while the width that
     * bindItem uses is not positive, no item is bound.
     */
    private int floatWidth = 0;
    /**
     * Measured width of this view at the last breakpoint change. It is the content width for the
     * immersive style and the starting point for floatWidth.
     */
    private int immersiveWidth;
    //adapter
    private MenuAdapter menuAdapter;
    /**
     * Created once with horizontal orientation and reused by every setupRecyclerView call.
     */
    private LinearLayoutManager layoutManager;
    //RecyclerView container
    private VLinearMenuMaxWidthLayout recyclerViewContainer;
    //enable rounded corners
    private boolean filletEnable = true;
    //dim layer color
    private int dimLayerEndColorRes = R.color.torviria_vlinearmenu_item_dim_layer_end_color_rom13_5;
    //support automatic item width adjustment
    private boolean supportAutoAdjustItemWidth = false;
    //MenuItem click listener
    private MenuItemListener menuListener;
    //whether to support card style
    private boolean cardStyle = false;
    /**
     * A non-null value makes isDefaultBackground false, so theme tinting, rounding and stroke
     * handling leave the background alone.
     */
    private Drawable customBackground;

    /**
     * When either this or tintStrokeColor is non-zero, tintDefaultBackground uses the pair in
     * place of the theme colors.
     */
    private int tintColor = 0;
    private int tintStrokeColor = 0;

    /**
     * When false, onConfigurationChanged skips the recoloring that a night mode switch would
     * otherwise trigger.
     */
    private boolean followNightModeConfig = true;

    //whether ROM supports ROM14 icon tinting
    private boolean supportsRomColor = VThemeIconUtils.isSystemColorSupported();
    /**
     * Compared with the library default drawable id to decide isDefaultBackground;
     * setBackgroundResource keeps it current.
     */
    private int backgroundResId;

    /**
     * Passed to DrawUtils.isLandStyle through shouldFitBottomBar, which affects title padding,
     * anchor alignment, margins and the immersive bottom inset.
     */
    private boolean useLandStyleWhenLandscape = false;
    /**
     * Developer minimum item width, passed with the breakpoint level to DrawUtils.getItemMinWidth
     * to get each item's minimum width in bindItem.
     */
    private int menuItemMinWidth;
    /**
     * 0 is the float style (all corners rounded, side margins, spot and ambient shadow) and 1 the
     * immersive style (top corners only, plain elevation). Most layout, padding and background
     * branches test this value.
     */
    private int linearMenuType;
    private HoverHelper hoverHelper = new HoverHelper(this);
    /**
     * Navigation bar insets from the last onApplyWindowInsets; its bottom value feeds
     * computeBottomInset.
     */
    private Rect curSystemBarRect = new Rect();
    /**
     * Parsed once in the constructor and passed to the helpers that pick tints, shadows, offsets
     * and styles.
     */
    private float romVersion;
    /**
     * Default bottom bar height, used as the minimum bottom inset for the immersive style when it
     * avoids the navigation bar.
     */
    private int systemBarHeight;
    /**
     * Read from MenuLayoutUtils at construction and changed by setAdapterSystemBavigationBar; only
     * the immersive branch of computeBottomInset looks at it.
     */
    private boolean avoidanceBar;//is adapter system navigation bar
    /**
     * Bottom padding used instead of the system bar inset whenever fitSystemBarHeight is false; it
     * is read on the next measure.
     */
    private int customBottomPadding;
    /**
     * When true, a custom background keeps bottom blur enabled in applyBlurBackground.
     */
    private boolean customBlurSupported = false;
    /**
     * Shared blur settings (corner radius, blend type, alpha, content type) passed to
     * BlurViewUtils on every blur request.
     */
    private BlurParamsBuilder blurParams = new BlurParamsBuilder();
    /**
     * Result of the last blur callback; setVLinearMenuViewBlureAlpha changes the blur alpha only
     * while it is true.
     */
    private boolean blurSuccess = false;
    private boolean viewBlurEnabled = BlurViewUtils.isViewBlurEnabled(getContext());
    /**
     * Passed to BlurViewUtils; changing it through setMaterialUIMode re-applies the blur.
     */
    private int materialUIMode = 0;
    //set only for execution, does not retrieve view visible state
    private int dispatchVisibility = VISIBLE;
    /**
     * Global rect for which the shadow was last applied; an equal rect in resetElevationShadow
     * skips the work, so repeated layout passes stay cheap.
     */
    private Rect lastGlobalRect = new Rect();
    /**
     * Cached full display size, filled on the first getScreenWidhtHeight call and then reused.
     */
    private Rect screenRect = new Rect();

    //whether GridRule is used
    private boolean isComponentGridRule;
    //record current breakpoint level
    private int curBreakPointLevel = 2;
    private ViewAnimationManager viewAnimationManager;
    /**
     * Obtained lazily the first time the display size is needed.
     */
    private WindowManager windowManager;
    /**
     * Device type, window status and grid layout source for most sizing decisions; refreshed in
     * onConfigurationChanged.
     */
    private ResponsiveConfig responsiveState;
    private GridDelegate gridContainer;
    private GridRule gridRule;
    /**
     * Inner item_root of the more button container; setMoreBtnWidth changes the width in its
     * layout params.
     */
    private View moreBtnView;
    //anchor view of more button
    private View moreBtnAnchorView;
    //icon of more button
    private ImageButton moreBtnIcon;
    //title of more button
    private TextView moreBtnTitleView;
    //used to control selected state of more button
    private LinearMenuItem moreBtnItem;
    /**
     * When true, the bottom padding follows the navigation bar inset; when false,
     * customBottomPadding is used.
     */
    private boolean fitSystemBarHeight = false;
    /**
     * In float style this is the start padding of the first row item; it is also subtracted from
     * the content width in compact sizing.
     */
    private int paddingStart = 0;
    /**
     * In float style this is the end padding of the last row item, or of the more button when
     * overflow is active.
     */
    private int paddingEnd = 0;
    /**
     * Set from isFitSystemBarDevice before attributes are read. When true, readStyledAttributes
     * swaps the tint resources for global theme colors, and the flag is passed to the blur helper.
     */
    private boolean applyGlobalTheme = false;
    /**
     * Guards the one-time accessibility setup in showMoreBtn.
     */
    private boolean roundRectInitialized = false;
    /**
     * Night mode bits of the configuration seen last, so onConfigurationChanged reacts only when
     * they change.
     */
    private int uiMode;
    /**
     * Font level cap for titles: -1 disables it in shrinkTitleText, and
     * FontScaleUtils.limitFontSize applies it in applyTitleStyle.
     */
    private int maxFontLevel;
    private boolean updateShadowByAnimationUpdate;

    /**
     * Constructor
     * Initialize VLinearMenuView and set related layout parameters and callbacks
     *
     * @param context current context object
     * @param attrs   attribute set
     */
    public VLinearMenuView(Context context, AttributeSet attrs) {
        // Always uses the library default style resource with no default style attribute, so XML
        // attributes override that style directly.
        super(context, attrs, 0, R.style.VLinearMenu_Widget);
        LogUtils2.info(TAG, "VLinearMenuView: vlinearmenu_6.1.0.2-\u5468\u4e00 \u4e0b\u5348 2026-01-26 20:27:20.458 CST +0800");

        // Save context and parse ROM version
        this.context = context;
        // The ROM version is read first because the menu type default, tint resources, shadow
        // values and popup offsets all depend on it.
        romVersion = DensityUtils2.getRomVersion(context);

        // Default menu type for this ROM version; a vLinearMenuType attribute in
        // readStyledAttributes can still replace it.
        linearMenuType = MenuLayoutUtils.getDefaultMenuType(getRomVersion());

        // Must be set before readStyledAttributes, which replaces the tint resources when it is
        // true.
        applyGlobalTheme = isFitSystemBarDevice();

        // Get current responsive configuration object
        responsiveState = ThemeManagerFactory.getResponsiveState(this.context);

        // Calculate max item count using current grid breakpoint and level
        maxItemCount = DrawUtils.getMaxItemCount(context, responsiveState, curBreakPointLevel);
        // Decides whether the immersive style raises its bottom inset to at least systemBarHeight.
        avoidanceBar = MenuLayoutUtils.isAvoidNavigationBar(context);
        // Default bottom bar height from resources, later compared with the actual navigation bar
        // inset.
        systemBarHeight = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_default_adaptersystembar_height_rom13_5);

        // Parse AttributeSet attributes
        readStyledAttributes(attrs, 0, R.style.VLinearMenu_Widget);
        // Runs after the attributes are parsed because it reads backgroundResId and
        // dimLayerEndColorRes, and it creates the RecyclerView and more button container that the
        // following lines use.
        initViews();
        gridContainer = new GridDelegate(this, true, context, null, 0, 0);
        initGridRule(new GridRule.GridRuleBuilder().setScope("component").build());
        // Starts from the current visibility, since onVisibilityChanged is called only when it
        // changes.
        dispatchVisibility = getVisibility();
        // The hover helper needs the RecyclerView, which exists only after initViews.
        hoverHelper.setRecyclerView(recyclerView);
        hoverHelper.initHover();
        // Created after the hover helper so the animation manager can share it.
        viewAnimationManager = new ViewAnimationManager(this);
        viewAnimationManager.setHoverHelper(hoverHelper);

        FoldableUtils.setViewFlags(this, 0);
        VThemeIconUtils.applySystemColor(context, supportsRomColor, this);
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.2");
        ComponentVersionUtils.setComponentModule(this, true, "GridView");
        ViewCompatUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Gives the more button container the same press feedback as the row items, which receive
        // it in bindItem.
        ViewCompatUtils.initClickEffect(moreBtnContainer);

        // Replaces any earlier listener; a tap on the more button opens the overflow popup with
        // the current overflow items.
        setMoreBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupByClick();
            }
        });
        // These lookups rely on initViews having found moreBtnContainer; updateMoreBtnContainer,
        // setMoreBtnWidth and setMoreBtnSelected use the results later.
        moreBtnView = moreBtnContainer.findViewById(R.id.item_root);
        moreBtnAnchorView = moreBtnContainer.findViewById(R.id.item_anchorview);
        moreBtnIcon = moreBtnContainer.findViewById(R.id.icon);
        moreBtnTitleView = moreBtnContainer.findViewById(R.id.title);
        // The row scrolls on its own instead of joining nested scrolling with its parents.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Invalidate all menu items and refresh UI
     * <p>
     * Steps:
     * 1. Clear existing visible and overflow lists
     * 2. Determine if menu items exceed maximum display count, setting overflow flag
     * 3. Update more button container
     * 4. Sort menu items and distribute them to the visible or overflow list
     * 5. Refresh RecyclerView list
     * 6. Update margins according to current layout type
     * 7. Initialize or refresh popup window
     */
    public void rebuildMenus() {
        // Both derived lists are emptied first so that repeated rebuilds do not add items twice.
        visibleMenus.clear();
        overflowMenus.clear();

        // Overflow starts only when there are strictly more items than slots: with maxItemCount 5,
        // five items all show in the row, while six items put four in the row, two in the popup
        // and the more button in the fifth slot.
        overflowActive = ArrayUtils.size(menuList) > maxItemCount;
        // Must follow the overflow decision, because it shows or hides the more button from that
        // flag.
        updateMoreBtnContainer();
        sortAndDistributeMenus();
        // Runs after distribution so that the more button padding and popup anchor match the new
        // overflow state.
        setupRecyclerView();

        // The adapter takes the new visible list along with the current item layout mode, spacing
        // and menu type, which every later bind reads.
        menuAdapter.setItems(visibleMenus, itemLayoutMode, itemSpace, linearMenuType);
        updateRecyclerMargins(linearMenuType);

        // Creates, refreshes or drops the popup to match the new overflow list.
        ensurePopupWindow();
        updateLayoutOnVisible();
    }

    // check current whether VLinearMenu works in foldable screen's split-screen scenario
    private boolean isFoldableSplitScreen() {
        // Device types 8 and 2 in window status 1 or 16 count as split screen; the popup then
        // animates with direction 3 instead of 1.
        if (responsiveState.deviceType == 8 || responsiveState.deviceType == 2) {
            int windowStatus = responsiveState.getWindowStatus();
            if (windowStatus == 1 || responsiveState.getWindowStatus() == 16) {
                return true;
            }
        }
        return false;
    }

    // whether the item layout of the current mode is the default one
    private boolean isItemLayoutTitleBottom() {
        // True when the layout chosen for the current itemLayoutMode is the library default.
        // Custom layouts make it false, which changes shouldFitBottomBar and stops
        // onCreateViewHolder from swapping in the default title-bottom layout.
        return itemLayoutMode == 1
                && iconOnlyItemLayout == R.layout.torviria_vlinearmenu_icon_only_item_rom13_5
                || itemLayoutMode == 2
                && titleRightItemLayout == R.layout.torviria_vlinearmenu_title_right_item_rom13_5
                || (itemLayoutMode == 3
                && (titleBottomItemLayout == R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5 || titleBottomItemLayout == R.layout.torviria_vlinearmenu_title_bottom_item_immersive_rom13_5));
    }

    private void logBlurState(String methodName, Drawable background) {
        // The message is built only in debug builds, so normal runs skip the string work.
        if (!LogUtils2.DEBUG) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("isBlurSuccess" + "  = " + blurSuccess + ";");
        buffer.append("isViewBlurEnabled" + "  = " + viewBlurEnabled + ";");
        buffer.append("isApplyGlobalTheme" + "  = " + applyGlobalTheme + ";");
        buffer.append("isSuportCustomBackgroundBlur" + "  = " + customBlurSupported + ";");
        buffer.append("background" + "  = " + StringUtils.toLogString(background) + ";");

        buffer.append("blurAlpha" + "  = " + getBlurParams().getBlurAlpha() + ";");
        // Stroke and solid details can be logged only when the background is a RoundRectDrawable.
        if (background instanceof RoundRectDrawable) {
            RoundRectDrawable roundRectDrawable = (RoundRectDrawable) background;
            buffer.append("strokeAlpha" + "  = " + roundRectDrawable.getStrokeAlpha() + ";");
            buffer.append("strokeHideFlag" + "  = " + roundRectDrawable.getHideStrokeFlag() + ";");
            buffer.append("strokeWidth" + "  = " + roundRectDrawable.getStrokeWidth() + ";");
            buffer.append("strokeColor" + "  = " + Integer.toHexString(roundRectDrawable.getStrokeColor().getDefaultColor()) + ";");
            buffer.append("solidColor" + "  = " + Integer.toHexString(roundRectDrawable.getSolidColor().getDefaultColor()) + ";");
        }
        LogUtils2.debug(TAG, methodName + ": sb = " + buffer);
    }

    // Adjust padding and re-measure height
    private int adjustPaddingAndMeasureHeight(int heightMeasureSpec) {
        // Get suggested minimum height
        int defaultSystemBarHeight = getSuggestedMinimumHeight();

        // Example: a navigation bar inset of 48 px with fitSystemBarHeight true gives 48 here, and
        // with it false gives customBottomPadding.
        int systemBarBottomMargin = computeBottomInset(SystemBarUtils.getNavigationBarHeight(context));

        // Calculate total height
        int height = defaultSystemBarHeight + systemBarBottomMargin;

        // Immersive style puts the bottom inset on the container, float style on this view
        if (linearMenuType == 1) {
            // In immersive style the container's background reaches under the navigation bar while
            // its content is padded up; in float style this whole view is padded, so the floating
            // card stays above the bar.
            ViewCompatUtils.setPadding(VLinearMenuView.this, getPaddingStart(), getPaddingTop(), getPaddingEnd(), 0);
            ViewCompatUtils.setPadding(recyclerViewContainer, getPaddingStart(), getPaddingTop(), getPaddingEnd(), systemBarBottomMargin);
        } else {
            ViewCompatUtils.setPadding(VLinearMenuView.this, getPaddingStart(), getPaddingTop(), getPaddingEnd(), systemBarBottomMargin);
            ViewCompatUtils.setPadding(recyclerViewContainer, getPaddingStart(), getPaddingTop(), getPaddingEnd(), 0);
        }

        // The height can only grow: with a suggested minimum of 56 and an inset of 48 the target
        // is 104, so a spec size of 80 becomes 104 and a spec size of 120 stays 120. The spec mode
        // is kept as it was.
        int calculatedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        return View.MeasureSpec.makeMeasureSpec(Math.max(calculatedHeight, height), View.MeasureSpec.getMode(heightMeasureSpec));
    }

    // Apply blur background
    private void applyBlurBackground(Drawable newBackground) {
        // Float style asks for blur type 1 and immersive style for type 0.
        int blurType = linearMenuType == 0 ? 1 : 0;

        // float style rounds all corners, immersive style only the top ones
        BlurCornerRadius blurCornerRadius = linearMenuType == 0 ? new BlurCornerRadius(cornerRadius) : new BlurCornerRadius(immersiveCornerRadius, immersiveCornerRadius, 0.0F, 0.0F);
        // The corner radius is written into the shared params on every call, so radius changes
        // reach the blur the next time it is applied.
        getBlurParams().setCornerRadius(blurCornerRadius);
        getBlurParams().setBlendType(0);

        // Bottom blur is disabled only when the background is custom and custom blur is not
        // supported.
        boolean disableBottomBlur = isDefaultBackground() || customBlurSupported ? false : true;
        // Removes the previous blur from the container before requesting a new one.
        BlurViewUtils.clearBlur(recyclerViewContainer);
        // The result arrives in a callback, and blurSuccess changes only there.
        BlurViewUtils.setBlurEffect(recyclerViewContainer, blurType, getBlurParams(), false, viewBlurEnabled, applyGlobalTheme, disableBottomBlur, getMaterialUIMode(), 1, new BlurStateCallback() {
            @Override
            public void onBlurStateChanged(boolean isSuccess) {
                logBlurState("refreshBlurBackground", newBackground);
                // Update blur status
                blurSuccess = isSuccess;

                // When blur fails, the requested background is shown as it is.
                if (!isSuccess) {
                    setBackgroundFinal(newBackground);
                } else {
                    // A negative blur alpha counts as 1. Immersive style uses it capped at 1 for
                    // the solid alpha (0.6 stays 0.6), while float style always uses 1.
                    float blurAlpha = getBlurParams().getBlurAlpha();
                    blurAlpha = blurAlpha < 0 ? 1.0f : blurAlpha;
                    float bgAlpha = getLinearMenuType() == 1 ? Math.min(1, blurAlpha) : 1.0f;
                    // Sets the stroke alpha to 0 and the solid alpha to bgAlpha; this returns
                    // false when the container background is not a RoundRectDrawable.
                    boolean isBlurOK = setBlurAndAlpha(bgAlpha, 0);
                    LogUtils2.debug(TAG, "refreshBlurBackground, isSuccess =" + isBlurOK);
                    // fall back to a transparent background when the alpha could not be applied
                    if (!isBlurOK) {
                        setBackgroundFinal(new ColorDrawable(0));
                    }
                }
            }
        });
    }

    private void refreshLayoutState() {
    }

    // Sort menu items and distribute them to the visible and overflow lists
    private void sortAndDistributeMenus() {
        // Collections.sort is stable, so items with the same order keep the order in which they
        // were added.
        Collections.sort(menuList, new Comparator<LinearMenuItem>() {
            @Override
            public int compare(LinearMenuItem lhs, LinearMenuItem rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        // Each item's order is then rewritten to its index in the sorted list.
        for (int iIndex = 0; iIndex < ArrayUtils.size(menuList); iIndex++) {
            LinearMenuItem menuItem = (LinearMenuItem) ArrayUtils.get(menuList, iIndex);
            // A null entry still uses up an index, but it is placed in neither list.
            if (menuItem == null) {
                continue;
            }

            menuItem.setOrder(iIndex);
            // Without overflow every item is visible; with overflow, indices 0 to maxItemCount - 2
            // stay in the row.
            if (!overflowActive) {
                visibleMenus.add(menuItem);
            } else {
                // the last slot is taken by the more button
                if (iIndex < maxItemCount - 1) {
                    visibleMenus.add(menuItem);
                } else {
                    overflowMenus.add(menuItem);
                }
            }
        }
    }

    /**
     * Syncs a bound row view's selected state with the item's checked state, following the choice
     * mode; pendingClick from bindItem arrives as isDismiss.
     */
    private void updateBottomMenuSelection(LinearMenuItem menuItem, View menuContainer, boolean isDismiss) {
        //Current menu item is null or more menu
        if (menuItem == null) {
            LogUtils2.warn(TAG, "selectedBottomMenuNotMore: this button is null or moreMenu");
            menuContainer.setSelected(false);
            return;
        }

        // get current items selection mode
        boolean isListSelectMode1 = menuChoiceMode == 0;
        boolean isListSelectMode2 = menuChoiceMode == 2;
        // the more item is selected while its popup is showing
        if (menuItem.getType() == 1) {
            // The more item looks selected while its popup is showing, or while a click on it is
            // still waiting to run.
            if ((popupWindow != null && ((ListPopupWindow) popupWindow).isShowing()) || isDismiss) {
                menuItem.setViewSelected(true);
            } else {
                menuItem.setViewSelected(false);
            }
            return;
        }
        // Mode 0 mirrors each item's own checked flag, and the view is touched only when the state
        // differs.
        if (isListSelectMode1) {
            if (menuContainer.isSelected() != menuItem.isChecked()) {
                menuItem.setViewSelected(menuItem.isChecked());
            }
            return;
        }
        //If currently in multiple-selection mode
        if (isListSelectMode2) {
            // Mode 2 is multiple selection, so each checked item shows as selected on its own.
            if (menuContainer.isSelected() != menuItem.isChecked()) {
                menuItem.setViewSelected(menuItem.isChecked());
            }
            return;
        }

        //Get the last checked menu item
        LinearMenuItem lastMenuItem = null;
        // Any other mode shows only the last checked item as selected, scanning the full list in
        // order and skipping the more item: with B and C both checked, only C looks selected.
        for (int index = 0; index < ArrayUtils.size(menuList); index++) {
            LinearMenuItem iMenuItem = (LinearMenuItem) ArrayUtils.get(menuList, index);
            if (iMenuItem != null && iMenuItem.getType() != 1) {
                if (iMenuItem.isChecked()) {
                    lastMenuItem = iMenuItem;
                }
            }
        }
        boolean isSelected = (menuItem == lastMenuItem);
        // Only changes the view when the state differs, which avoids needless redraws during
        // binding.
        if (menuContainer.isSelected() != isSelected) {
            menuItem.setViewSelected(isSelected);
        }
    }

    private int calcItemWidth(int defaultItemWidth) {
        // minimum cell width
        int minCellWidth = DrawUtils.getGridItemWidth(context, responsiveState, defaultItemWidth, ArrayUtils.size(visibleMenus));
        if (minCellWidth < 0) {
            return minCellWidth;
        }
        // if developer set the minimum cell width, use developer's setting
        if (menuItemMinWidth > 0) {
            return minCellWidth;
        }
        // default paddingStart value
        int firstPaddingStart = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5);
        // default paddingEnd value
        int endPaddingEnd = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5);
        int defPaddingStart = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5);
        int defPaddingEnd = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5);
        if (paddingStart == firstPaddingStart && paddingEnd == endPaddingEnd || defPaddingStart == paddingStart && defPaddingEnd == paddingEnd) {
            // check whether menu items count changes
            if (DrawUtils.getMaxItemCount(context, responsiveState, curBreakPointLevel) != maxItemCount) {
                return minCellWidth;
            }
        } else {
            return minCellWidth;
        }
        int compatibaleMinCellWidth = DrawUtils.getItemMinWidth(context, menuItemMinWidth, curBreakPointLevel);
        int remainWidth = minCellWidth - (maxItemCount * compatibaleMinCellWidth + firstPaddingStart + endPaddingEnd);
        // absorb a small shortage so that all items still fit
        if (remainWidth < 0 && Math.abs(remainWidth) < maxItemCount) {
            minCellWidth = minCellWidth - remainWidth;
        }

        return minCellWidth;

    }

    /**
     * Returns the bottom padding that adjustPaddingAndMeasureHeight applies; barHeight is the
     * navigation bar height from SystemBarUtils.
     */
    private int computeBottomInset(int barHeight) {
        // When the view does not fit the system bar, the bar height is ignored and the developer's
        // custom padding is used.
        if (!fitSystemBarHeight) {
            return customBottomPadding;
        }
        int navigationBottomInset = curSystemBarRect.bottom;
        // Immersive style that avoids the bar raises the inset to at least systemBarHeight when
        // shouldFitBottomBar holds: a bar inset of 0 with systemBarHeight 48 gives 48.
        if (linearMenuType == 1 && barHeight > 0 && avoidanceBar) {
            if (shouldFitBottomBar()) {
                navigationBottomInset = Math.max(curSystemBarRect.bottom, systemBarHeight);
            }
        }
        return navigationBottomInset;
    }

    /**
     * Applies the tint with SRC_IN to the left and right icons of each item from the popup's
     * copyItemList; it does nothing before a popup exists.
     */
    private static void tintPopupItems(VListPopupWindow popupWindow, ColorStateList tint) {
        if (popupWindow == null) {
            return;
        }
        List items = popupWindow.copyItemList();
        for (int i = 0; i < ArrayUtils.size(items); i++) {
            ListItem item = (ListItem) ArrayUtils.get(items, i);
            ViewCompatUtils.tintDrawable(item.getLeftIcon(), tint, PorterDuff.Mode.SRC_IN);
            ViewCompatUtils.tintDrawable(item.getRightIcon(), tint, PorterDuff.Mode.SRC_IN);
        }
    }

    // attach layout manager and adapter to the RecyclerView
    private void setupRecyclerView() {
        // Created lazily so that repeated calls from rebuilds, type changes and configuration
        // changes reuse one manager.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        // The single adapter lives for the life of the view, and setItems replaces its content.
        if (menuAdapter == null) {
            menuAdapter = new MenuAdapter(recyclerView);
        }
        // The manager and adapter are set again on every call, so the RecyclerView rebinds the
        // current items.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(menuAdapter);
        // The overflow state may have changed since the last call, so the more button padding and
        // popup anchor are refreshed here.
        updateMoreBtnPadding();
        refreshPopupAnchor();
    }

    // Re-tint the default background with the current theme colors
    private void updateBackgroundTint() {
        // Only the library default background is re-tinted, and only once the container has a
        // background.
        if (!isDefaultBackground()) {
            return;
        }
        if (getBackground() == null) {
            return;
        }
        // The stroke color resource is resolved into the second value, which tintDefaultBackground
        // applies as the stroke color.
        int bgTintId = MenuLayoutUtils.getStrokeColorRes(this);
        int bgTint = ColorResUtils.getColor(context, MenuLayoutUtils.getBackgroundColorRes(this));
        int bgDarkTint = ColorResUtils.getColor(context, bgTintId);
        tintDefaultBackground(bgTint, bgDarkTint);
    }

    // Reset item max count
    private void resetDefaultItemMaxCounts() {
        // The check on context keeps DrawUtils from being called with a null context.
        if (context == null) {
            LogUtils2.error(TAG, "resetDefItemMaxCounts mContext is null.");
            return;
        }
        //Reinitialize based on corresponding breakpoint level
        int maxCounts = DrawUtils.getMaxItemCount(context, responsiveState, curBreakPointLevel);
        // A rebuild happens only when the breakpoint actually changes the slot count.
        if (maxCounts != maxItemCount) {
            maxItemCount = maxCounts;
            rebuildMenus();
        }
    }

    private void applyDimColors(int startColor, int endColor) {
    }

    private void updateItemVisibility(boolean visible, boolean animate) {
    }

    // Update floating style button width
    private void updateMoreBtnWidthFloat() {
        // Float style divides floatWidth evenly over maxItemCount slots: 936 px over 5 slots gives
        // 187 px, which setMoreBtnWidth raises to moreBtnMinWidth if needed.
        if (linearMenuType != 0) {
            return;
        }

        if (floatWidth <= 0) {
            return;
        }

        int maxItemCount = getMaxItemCount();
        // Also keeps the division from running with a zero or negative slot count.
        if (maxItemCount <= 0) {
            return;
        }

        setMoreBtnWidth(floatWidth / maxItemCount);
    }

    private void updateLayoutOnVisible() {
        if (linearMenuType != 0) {
            return;
        }

        if (!ViewCompatUtils.isVisible(moreBtnContainer)) {
            return;
        }
        refreshLayoutState();
    }

    // Update button width in immersion mode
    private void updateMoreBtnWidthImmersive() {
        // Immersive style gives the more button immersiveWidth divided by the slot count, for
        // example 1080 / 5 = 216 px.
        if (linearMenuType != 1) {
            return;
        }

        if (immersiveWidth <= 0) {
            return;
        }

        int maxItemCount = getMaxItemCount();
        if (maxItemCount <= 0) {
            return;
        }
        setMoreBtnWidth(immersiveWidth / maxItemCount);
    }

    //Announce the view as a button; checked items are not announced as checkable
    private void setAccessibilityButtonRole(final View view, boolean isSelected) {
        // Installs a delegate that reports the view as a Button to accessibility services.
        if (view == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setClassName(Button.class.getName());

                // isSelected is captured when the delegate is installed, so a view bound as
                // checked is reported as neither selected nor selectable until it is bound again.
                if (isSelected) {
                    info.setContextClickable(false);
                    info.setSelected(false);

                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT);
                    return;
                }
                // Otherwise a node reported as selected loses its click and select actions, while
                // an unselected one is announced as clickable.
                if (info.isSelected()) {
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                } else {
                    info.setClickable(true);
                }
            }
        });
    }

    //Update more button views
    private void updateMoreBtnViews() {
        // Styles the more button with the adapter's helpers so it looks like a row item; nothing
        // happens before setupRecyclerView has created the adapter.
        if (menuAdapter != null) {
            menuAdapter.applyItemState(moreBtnAnchorView, true);
            int layout = linearMenuType;
            // Icon size computed with an offset of 0 for the current menu type, then passed as the
            // offset for the more button icon.
            int bottomMargin = MenuLayoutUtils.getIconSize(context, responsiveState, layout, 0);
            menuAdapter.applyIconMargin(moreBtnIcon, bottomMargin);
            // Title padding side follows shouldFitBottomBar, the same as in bindItem.
            menuAdapter.applyTitleStyle(moreBtnTitleView, this.shouldFitBottomBar());
        }
    }

    // Update more button container visibility and properties
    private void updateMoreBtnContainer() {
        // Nothing happens if the container is missing from the inflated layout.
        if (moreBtnContainer == null) {
            return;
        }
        //Save previous visibility
        int oldVisible = moreBtnContainer.getVisibility();
        if (overflowActive) {
            updateMoreBtnViews();
            // The title may be null, since no attribute or setter in this class fills
            // moreBtnTitle.
            moreBtnTitleView.setText(moreBtnTitle);
            // The minimum width is looked up once and reused by setMoreBtnWidth.
            if (moreBtnMinWidth == 0) {
                moreBtnMinWidth = MenuLayoutUtils.getMoreBtnMinWidth(context);
            }
            // Hover registration and the one-time accessibility setup run only on the change to
            // visible, so repeated rebuilds do not call addHoverView again.
            if (oldVisible != VISIBLE) {
                moreBtnContainer.setVisibility(VISIBLE);
                hoverHelper.addHoverView(moreBtnContainer);
                showMoreBtn();
            }
        } else {
            if (oldVisible != GONE) {
                moreBtnContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * In float style, whichever view ends the row carries paddingEnd: the more button while
     * overflow is active, otherwise the last item (see bindItem).
     */
    private void updateMoreBtnPadding() {
        // update end padding of more button container
        if (linearMenuType == 0) {
            if (overflowActive) {
                ViewCompatUtils.setPaddingEnd(moreBtnContainer, paddingEnd);
            } else {
                ViewCompatUtils.setPaddingEnd(moreBtnContainer, 0);
            }
        } else {
            // In immersive style the more button gets no end padding while overflow is active, and
            // its padding is left unchanged otherwise.
            if (overflowActive) {
                ViewCompatUtils.setPaddingEnd(moreBtnContainer, 0);
            }
        }
    }

    /**
     * Stretches items evenly over the width that is left after minimum widths, gaps and paddings.
     * Example: width 1000, minimum 150, 4 items, gap 10, paddings 20 and 20 gives 1000 - 600 - 30
     * - 40 = 330 left, so each item is 150 + 82 = 232; with filleStyle 1 the paddings are added
     * back, giving 370 and 242.
     */
    private int computeItemWidth(int superWidth, int minimumWidth, int count, int space, int firstPadding, int endPadding, int filleStyle) {
        // With no items there is nothing to divide, so the minimum width is returned.
        if (count <= 0) {
            updateItemVisibility(false, false);
            return minimumWidth;
        }
        int remainingWidth = superWidth - minimumWidth * count - space * (count - 1) - firstPadding - endPadding;
        // Layout style 1 (immersive) does not set aside the first and end paddings.
        if (filleStyle == 1) {
            remainingWidth = remainingWidth + firstPadding + endPadding;
        }
        // When the minimums already fill or exceed the width, items keep the minimum and do not
        // shrink.
        if (remainingWidth <= 0) {
            return minimumWidth;
        }
        return minimumWidth + remainingWidth / count;
    }

    private void showPopupByClick() {
        // Guards against a tap before overflow has created the popup.
        if (popupWindow == null || moreBtnContainer == null) {
            LogUtils2.error(TAG, "showPopByClick popupWindow or mMoreBtnContainer is null. ");
            return;
        }
        // Split screen on a foldable uses direction 3 and any other case direction 1, recomputed
        // on every open.
        popupWindow.setAnimationDirection(isPopupRightAligned ? 3 : 1);
        // The helper's two values are treated below as dimension resources and apply only when no
        // explicit offset is set.
        int[] offsetXY = PopupPositionHelper.getInstance().getPopupOffsets(context, romVersion, getLinearMenuType());
        applyPopupHorizontalOffset(offsetXY[0]);
        applyPopupVerticalOffset(offsetXY[1]);

        // The anchor is set again on every open because the container may have been laid out again
        // since the last one.
        popupWindow.setAnchorView(moreBtnContainer);
        popupWindow.setChoiceMode2(menuChoiceMode);
        // Converts the current overflow items again so their enabled and checked states and icons
        // are up to date.
        syncPopupMenuItems(overflowMenus);

        // The more button is selected before the popup shows; the dismiss listener set in
        // ensurePopupWindow clears it again.
        setMoreBtnSelected(true);
        popupWindow.show();
    }

    // set popup's horizontal offset
    private void applyPopupHorizontalOffset(int offset) {
        // Priority: an explicit popupHorizontalOffset; then popupHorizontalDefault; then the
        // helper value resolved as a dimension resource.
        if (popupHorizontalOffset == 0) {
            int compatibleOffset = popupHorizontalDefault;
            if (compatibleOffset == 0) {
                popupWindow.setHorizontalOffsetPlus(ColorResUtils.getDimensionPixelSize(context, offset));
            } else {
                popupWindow.setHorizontalOffsetPlus(compatibleOffset);
            }
        } else {
            popupWindow.setHorizontalOffset(popupHorizontalOffset);
        }
    }

    // set default background color
    private void tintDefaultBackground(int bgTint, int bgDarkTint) {
        // Custom backgrounds are never re-tinted.
        if (!isDefaultBackground()) {
            return;
        }

        // Only a RoundRectDrawable can take a solid and stroke color, so other drawables are left
        // alone.
        RoundRectDrawable drawable = findRoundRectDrawable(getBackground());
        if (drawable == null) {
            return;
        }

        // When either explicit color is set, both replace the theme pair, so tintColor red with
        // tintStrokeColor 0 gives a red fill with a stroke color of 0.
        if (tintColor != 0 || tintStrokeColor != 0) {
            bgTint = tintColor;
            bgDarkTint = tintStrokeColor;
        }
        // The stroke width is kept; only the solid and stroke colors change.
        ViewCompatUtils.setSolidAndStroke(drawable, bgTint, drawable.getStrokeWidth(), bgDarkTint);

        LogUtils2.debug(TAG, "tintDefaultBgColor, getHideStrokeFlag() = " + getHideStrokeFlag());
        // -1 picks the default: 0 for float style and 11 otherwise.
        if (getHideStrokeFlag() == -1) {
            drawable.setHideStrokeFlag(linearMenuType == 0 ? 0 : 11);
        } else {
            drawable.setHideStrokeFlag(getHideStrokeFlag());
        }
        // The tinted drawable goes onto the container first, then getBackground reads it back from
        // there for the blur request.
        setBackgroundFinal(drawable);
        applyBlurBackground(getBackground());
    }

    // set popup's vertical offset
    private void applyPopupVerticalOffset(int offset) {
        // Same order of choice as for the horizontal offset: explicit offset, then
        // popupVerticalDefault, then the helper's dimension resource.
        if (popupVerticalOffset == 0) {
            int compatibleOffset = popupVerticalDefault;
            if (compatibleOffset == 0) {
                popupWindow.setVerticalOffsetPlus(ColorResUtils.getDimensionPixelSize(context, offset));
            } else {
                popupWindow.setVerticalOffsetPlus(compatibleOffset);
            }
        } else {
            popupWindow.setVerticalOffset(popupVerticalOffset);
        }
    }

    // get new grid width
    private int getAdaptiveGridWidth() {
        ResponsiveConfig s = ThemeManagerFactory.getResponsiveState(context);
        GridLayoutInfo gridLayout = s.getGridLayout();
        int gridWidth = -1;
        int fullWidthMargin = -1;
        int splitedWidthMargin = -1;
        if (gridLayout != null) {
            // margins in full screen and in split screen depend on the grid layout size
            LogUtils2.debug(TAG, "getAdaptiveGridWidth, gridLayout.getLayout()=" + gridLayout.getLayout() + ", mResponsiveState.mDeviceType =" + s.deviceType);
            if (gridLayout.getLayout() == 2) {
                gridWidth = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_small_vlinearmenu_width_rom16_0);
                fullWidthMargin = DensityUtils.dp2px(context, 40.0F);
                splitedWidthMargin = DensityUtils.dp2px(context, 48.0F);
            } else if (gridLayout.getLayout() == 4) {
                if (s.deviceType == 2) {
                    gridWidth = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_large_vlinearmenu_width_rom16_0);
                    fullWidthMargin = DensityUtils.dp2px(context, 48.0F);
                } else {
                    gridWidth = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_medium_vlinearmenu_width_rom16_0);
                    fullWidthMargin = DensityUtils.dp2px(context, 40.0F);
                }
                splitedWidthMargin = DensityUtils.dp2px(context, 48.0F);
            } else if (gridLayout.getLayout() == 8) {
                gridWidth = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_large_vlinearmenu_width_rom16_0);
                fullWidthMargin = DensityUtils.dp2px(context, 48.0F);
                splitedWidthMargin = DensityUtils.dp2px(context, 60.0F);
            }
        }

        int screenWidth = ScreenUtils.getScreenWidth(context);
        LogUtils2.debug(TAG, "screenWidth =" + screenWidth + ", normalMargin =" + fullWidthMargin + ", barExcessWidth =" + (FoldableUtils.isFoldDevice() ? DensityUtils.dp2pxBySystem(11.0F) : DensityUtils.dp2px(context, 10.0F)) + ", gridWidth =" + gridWidth + ", splitScreenMargin =" + splitedWidthMargin);
        LogUtils2.debug(TAG, "mResponsiveState.mWindowStatus =" + s.windowStatus);

        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            int rMaxWidth = ((ViewGroup) parent).getWidth();
            ViewGroup.MarginLayoutParams curParams = (MarginLayoutParams) getLayoutParams();
            if (curParams != null) {
                int hasMarginsWidth = gridWidth + fullWidthMargin;
                LogUtils2.debug(TAG, "getAdaptiveGridWidth requestWidth = " + hasMarginsWidth + ", parentWidth = " + rMaxWidth);
                if (rMaxWidth > 0 && hasMarginsWidth > rMaxWidth) {
                    gridWidth = rMaxWidth - fullWidthMargin;
                    LogUtils2.debug(TAG, "getAdaptiveGridWidth kuanduxiaoyufubujvkuandu, gridWidth = parentWidth - normalMargin, gridWidth =" + gridWidth);
                    if (gridWidth <= 0) {
                        return calcItemWidth(0);
                    }
                    return gridWidth;
                }
            }
        }

        if (s.deviceType == 8) {
            if ((s.windowStatus & 0xf0) != 0 && s.windowStatus != 16) {
                gridWidth = screenWidth - splitedWidthMargin;
                LogUtils2.debug(TAG, "getAdaptiveGridWidth splitScreen, foldable unfold, gridWidth =" + gridWidth);
            }
        } else if (s.deviceType == 1 || s.deviceType == 4 || s.deviceType == 2) {
            if ((s.windowStatus & 0xf0) != 0 && s.windowStatus != 16) {
                int needWidth = screenWidth - splitedWidthMargin;
                if (gridWidth > needWidth) {
                    gridWidth = needWidth;
                }
                LogUtils2.debug(TAG, "getAdaptiveGridWidth splitScreen, phone or tablet, gridWidth =" + gridWidth + ", needWidth =" + needWidth);
            }
        }

        if (gridWidth == -1) {
            gridWidth = calcItemWidth(0);
        }
        LogUtils2.debug(TAG, "getAdaptiveGridWidth final gridWidth = " + gridWidth);
        return gridWidth;
    }

    //Get the actual pixel values of a screen
    private Rect getScreenWidhtHeight() {
        // Filled on the first call and reused afterwards; getRealMetrics gives the full display
        // size, including system bar areas.
        if (!screenRect.isEmpty()) {
            return screenRect;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The window manager is fetched only once and kept.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        screenRect.set(0, 0, outMetrics.widthPixels, outMetrics.heightPixels);
        return screenRect;
    }

    /**
     * Returns the drawable after ViewCompatUtils.unwrapDrawable when it is a RoundRectDrawable,
     * otherwise null, so callers skip backgrounds of any other type.
     */
    private static RoundRectDrawable findRoundRectDrawable(Drawable drawable) {
        drawable = ViewCompatUtils.unwrapDrawable(drawable);
        if (!(drawable instanceof RoundRectDrawable)) {
            return null;
        }
        return (RoundRectDrawable) drawable;
    }

    //Synchronize menu data in popup window
    private void syncPopupMenuItems(List items) {
        // Before a popup exists there is nothing to sync.
        if (popupWindow == null) {
            return;
        }
        List mMenuList = new ArrayList();
        for (int i = 0; i < ArrayUtils.size(items); i++) {
            LinearMenuItem item = (LinearMenuItem) ArrayUtils.get(items, i);
            // Null entries produce no popup row.
            if (item == null) {
                continue;
            }
            // Builds a new ListItem for each item, copying its enabled flag, title and checked
            // state.
            ListItem menuItem = new ListItem();
            mMenuList.add(menuItem);
            menuItem.setEnabled(item.isEnabled());
            menuItem.setTitle(item.getTitle());
            menuItem.setChecked(item.isChecked());
            // The left icon is set only while showPopItemIcon is true; otherwise it is cleared.
            menuItem.setLeftIcon(showPopItemIcon ? LinearMenuItem.getIconDrawable(item, getContext()) : null);
        }
        // Replaces the whole popup list in one call.
        popupWindow.setItemInfoList(mMenuList);
    }

    private void updateMenuSelection(LinearMenuItem menuItem) {
        // The more item and null are not selectable, so they are ignored here.
        if (menuItem == null || menuItem.getType() == 1) {
            LogUtils2.warn(TAG, "selectedBottomMenuNotMore: this button is null or moreMenu");
            return;
        }
        // get current items selection mode
        boolean isSelectMode1Type = menuChoiceMode == 1;
        boolean isSelectMode2Type = menuChoiceMode == 2;
        // Mode 2 toggles only the tapped item and always notifies the listener.
        if (isSelectMode2Type) {
            menuItem.setChecked(!menuItem.isChecked());
            notifyItemChecked(menuItem, menuItem.isChecked());
        } else {
            // Modes 0 and 1 rewrite every regular item: in mode 1 only the tapped item ends up
            // checked, and in mode 0 all are cleared. The listener hears only about items whose
            // state changed, so tapping the already checked item in mode 1 produces no callback.
            for (int index = 0; index < ArrayUtils.size(menuList); index++) {
                LinearMenuItem item = (LinearMenuItem) ArrayUtils.get(menuList, index);
                if (item == null || item.getType() == 1) {
                    continue;
                }
                // get current menu item's selection state
                boolean isSelected = item.isChecked();
                // only the clicked item is checked in mode 1, none in mode 0
                boolean checked = isSelectMode1Type && menuItem == item;
                item.setChecked(checked);
                if (checked != isSelected) {
                    notifyItemChecked(item, item.isChecked());
                }
            }
        }
    }

    /**
     * Pairs the color with a 30 percent alpha version of it, which createPressedColorStateList
     * maps onto its states.
     */
    private static ColorStateList createTintStateList(int color) {
        int acColor = ViewCompatUtils.getColorWithAlpha(color, 0.3f);
        return ViewCompatUtils.createPressedColorStateList(color, acColor, color, acColor, color);
    }

    /**
     * An invalid resource gives a null tint, which the setters then pass on as no tint.
     */
    private static ColorStateList createTintStateListFromRes(Context context, int colorResId) {
        if (!ColorResUtils.isValidRes(colorResId)) {
            return null;
        }
        return createTintStateList(ColorResUtils.getColor(context, colorResId));
    }

    private void readStyledAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The TypedArray must be recycled before the global theme step below; all attribute reads
        // happen before that point.
        final TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.VLinearMenuView, defStyleAttr, defStyleRes);
        // Whether to use land style when orientation is landscape
        useLandStyleWhenLandscape = array.getBoolean(R.styleable.VLinearMenuView_isUseLandStyleWhenOrientationLand, false);
        // whether to fit system bar height
        fitSystemBarHeight = array.getBoolean(R.styleable.VLinearMenuView_isLinearMenuViewFitSystemBarHeight, false);
        // get whether supports card style
        cardStyle = array.getBoolean(R.styleable.VLinearMenuView_vIsCardStyle, false);
        // The attribute wins over the ROM default resolved in the constructor.
        linearMenuType = array.getInt(R.styleable.VLinearMenuView_vLinearMenuType, linearMenuType);
        // Each item layout falls back to the library default, which isItemLayoutTitleBottom
        // compares against.
        iconOnlyItemLayout = array.getResourceId(R.styleable.VLinearMenuView_icon_only_itemLayout, R.layout.torviria_vlinearmenu_icon_only_item_rom13_5);
        titleBottomItemLayout = array.getResourceId(R.styleable.VLinearMenuView_title_buttom_itemLayout, R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5);
        titleRightItemLayout = array.getResourceId(R.styleable.VLinearMenuView_title_right_itemLayout, R.layout.torviria_vlinearmenu_title_right_item_rom13_5);

        // get background resource Id
        backgroundResId = array.getResourceId(R.styleable.VLinearMenuView_android_background, R.drawable.torviria_vlinearmenu_background_rom13_5);

        // get icon tint resource Id
        menuIconTintRes = DrawUtils.getIconTintRes(context, romVersion, array.getResourceId(R.styleable.VLinearMenuView_menuItemIconTint, 0));
        // get title tint resource Id
        menuTitleTintRes = DrawUtils.getTitleTintRes(context, romVersion, array.getResourceId(R.styleable.VLinearMenuView_menuItemTitleTint, 0));

        // Tint lists are built from the resolved resources; an unresolved resource leaves the tint
        // null.
        menuIconTint = createTintStateListFromRes(context, menuIconTintRes);
        menuTitleTint = createTintStateListFromRes(context, menuTitleTintRes);
        // spacing between items
        itemSpace = (int) array.getDimension(R.styleable.VLinearMenuView_vitemSpace, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_space_rom13_5));
        // paddingStart property of menu item container
        paddingStart = (int) array.getDimension(R.styleable.VLinearMenuView_paddingStart, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5));
        // paddingEnd property of menu item container
        paddingEnd = (int) array.getDimension(R.styleable.VLinearMenuView_paddingEnd, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5));
        // icon of the more button
        moreIconDrawable = array.getDrawable(R.styleable.VLinearMenuView_iconmore);
        // get max popup width
        popupMaxWidth = (int) array.getDimension(R.styleable.VLinearMenuView_pop_maxPopWidth, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_pop_item_maxWidth_rom13_5));
        // get min popup width
        popupMinWidth = (int) array.getDimension(R.styleable.VLinearMenuView_pop_minPopWidth, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_pop_item_minWidth_rom13_5));
        // popup vertical offset
        popupVerticalOffset = (int) array.getDimension(R.styleable.VLinearMenuView_pop_verticalOffset, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_pop_verticalOffset_rom13_5));
        // popup horizontal offset
        popupHorizontalOffset = (int) array.getDimension(R.styleable.VLinearMenuView_pop_horizontalOffset, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_pop_horizontalOffset_rom13_5));
        // background of popup
        popupBackground = array.getDrawable(R.styleable.VLinearMenuView_pop_Background);
        // With rounded corners enabled the float radius comes from MenuLayoutUtils and the
        // cornerRadius attribute is ignored; onConfigurationChanged re-reads it in that case.
        filletEnable = array.getBoolean(R.styleable.VLinearMenuView_filletEnable, true);
        if (filletEnable) {
            cornerRadius = MenuLayoutUtils.getFloatCornerRadius(context, true);
        } else {
            cornerRadius = (int) array.getDimension(R.styleable.VLinearMenuView_cornerRadius, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_corner_radius_leve1_rom13_5));
        }
        // The immersive radius always comes from MenuLayoutUtils and can be changed later only
        // through setImersiveCornerRadius.
        immersiveCornerRadius = MenuLayoutUtils.getImmersiveCornerRadius(context);
        // An explicit menuChoiceMode wins; otherwise canSelect maps true to single choice (1) and
        // false to mode 0.
        boolean canSelected = array.getBoolean(R.styleable.VLinearMenuView_canSelect, false);
        // item check mode
        menuChoiceMode = array.getInt(R.styleable.VLinearMenuView_menuChoiceMode, canSelected ? 1 : 0);
        // The font level default depends on the responsive state, which the constructor loads
        // before this method runs.
        int maxFontLevel = MenuLayoutUtils.getDefaultMaxFontLevel(context, responsiveState);
        this.maxFontLevel = array.getInteger(R.styleable.VLinearMenuView_maxFontLevel, maxFontLevel);

        // Released once all attributes are read; nothing reads the array after this point.
        array.recycle();

        // Under the global theme both tint resources are replaced, and the icon and title share
        // one selected-state list built from the icon color and its 30 percent alpha version.
        if (applyGlobalTheme) {
            menuIconTintRes = DeviceUtils.getGlobalThemeColorRes(context, menuIconTintRes, true, "text_menu_color");
            menuTitleTintRes = DeviceUtils.getGlobalThemeColorRes(context, menuTitleTintRes, true, "text_menu_color");
            int color = ColorResUtils.getColor(context, menuIconTintRes);
            int acColor = ViewCompatUtils.getColorWithAlpha(color, 0.3f);
            menuTitleTint = menuIconTint = ViewCompatUtils.createSelectedColorStateList(acColor, acColor, color);
        }
    }

    private void showMoreBtn() {
        // The accessibility setup below needs to run only once for the life of the view.
        if (roundRectInitialized) {
            return;
        }
        roundRectInitialized = true;
        //Set accessibility of the more button parts
        ViewCompatUtils.setImportantForAccessibility(moreBtnIcon, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompatUtils.setImportantForAccessibility(moreBtnTitleView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The icon and title are hidden from accessibility and the container carries the title as
        // its description, so the more button is read as a single button.
        ViewCompatUtils.setImportantForAccessibility(moreBtnAnchorView, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        moreBtnContainer.setContentDescription(moreBtnTitle);
        setAccessibilityButtonRole(moreBtnContainer, false);
    }

    private void ensurePopupWindow() {
        // Without overflow the popup is released, so the next overflow creates a fresh one.
        if (!overflowActive) {
            popupWindow = null;
            return;
        }
        // An existing popup keeps its settings and listeners and only gets new items.
        if (popupWindow != null) {
            syncPopupMenuItems(overflowMenus);
            return;
        }
        // initialize popup window
        popupWindow = new VListPopupWindow(context);
        // Items are loaded before the animation and size settings.
        syncPopupMenuItems(overflowMenus);
        // The split screen state is stored so onConfigurationChanged can spot changes and dismiss
        // a stale popup.
        isPopupRightAligned = isFoldableSplitScreen();
        // Apply popup window animation
        if (popupAnimationStyle != 0) {
            ((ListPopupWindow) popupWindow).setAnimationStyle(popupAnimationStyle);
        } else {
            int dir = isPopupRightAligned ? 3 : 1;
            popupWindow.setAnimationDirection(dir);
        }
        // Width limits apply only when the popup is created, so later attribute-style changes need
        // a new popup.
        popupWindow.setMaxWidth(popupMaxWidth);
        popupWindow.setMinWidth(popupMinWidth);
        // The icon size of the first overflow item sets the popup's left icon size; 0 or less
        // keeps the popup default.
        LinearMenuItem firstPopupItem = (LinearMenuItem) overflowMenus.get(0);
        if (firstPopupItem != null && firstPopupItem.getIconSize() > 0) {
            popupWindow.setLeftIconSize(firstPopupItem.getIconSize());
        }
        // A background set through setPopupMenuBackground after creation is not applied to this
        // popup.
        if (popupBackground != null) {
            popupWindow.setBackgroundDrawable(popupBackground);
        }
        ((ListPopupWindow) popupWindow).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
                // Marks the tapped popup row checked and hides its divider before the selection
                // logic runs.
                popupWindow.setItemCheckedAt(pos, true);
                popupWindow.setItemDividerAt(pos, false);
                // The popup position maps straight back into overflowMenus, because the popup rows
                // were built from that list in the same order.
                LinearMenuItem item = (LinearMenuItem) ArrayUtils.get(overflowMenus, pos);
                // The same selection and notification path as a row tap, then the popup closes
                // with its animation.
                updateMenuSelection(item);
                notifyItemClicked(item);
                popupWindow.dismissWithAnimation();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the more button selection that showPopupByClick set.
                setMoreBtnSelected(false);
            }
        });
        popupWindow.addOnStateListener(new VListPopupWindow.PopupStateListener() {
            @Override
            public void onPopupShow(VListPopupWindow listPopupWindow) {
                // Records the window status at the moment the popup starts to show.
                windowStatus = responsiveState.windowStatus;
            }

            @Override
            public void onPopupShown(VListPopupWindow listPopupWindow) {
            }
        });
    }

    // The background is drawn by the container instead of this view
    private void setBackgroundFinal(Drawable background) {
        // Calls the superclass directly because setBackground is overridden to route through the
        // blur; this view itself never draws a background.
        super.setBackground(null);
        // Before initViews has run there is no container, so the drawable is dropped.
        if (recyclerViewContainer != null) {
            recyclerViewContainer.setBackground(background);
        }
    }

    // set horizontal margin of container for float style
    private void setFloatMarginHorizontal(int marginHorizontal) {
        // Only the float style has side margins; in immersive style the container spans the full
        // width.
        if (linearMenuType != 0) {
            return;
        }
        if (recyclerViewContainer == null || recyclerViewContainer.getLayoutParams() == null) {
            return;
        }
        // Margins go on the container's layout params, and setLayoutParams re-applies them.
        ViewGroup.MarginLayoutParams containerParams = (MarginLayoutParams) recyclerViewContainer.getLayoutParams();
        containerParams.setMarginStart(marginHorizontal);
        containerParams.setMarginEnd(marginHorizontal);
        recyclerViewContainer.setLayoutParams(containerParams);
    }

    // Set more button width
    private void setMoreBtnWidth(int width) {
        // Nothing happens before the more button views exist.
        if (moreBtnView == null || moreBtnView.getLayoutParams() == null) {
            return;
        }

        ViewGroup.LayoutParams params = moreBtnView.getLayoutParams();
        // The requested width is compared before clamping, so asking again for the same value does
        // no work.
        if (params.width == width) {
            return;
        }
        // Widths below the minimum are raised: a request of 120 with a minimum of 160 gives 160.
        if (width < moreBtnMinWidth) {
            width = moreBtnMinWidth;
        }

        params.width = width;
        // Stored so that the adapter subtracts the same width from the row width.
        moreBtnWidth = width;
    }

    private void initRoundRect2() {
        // Custom backgrounds keep their own shape.
        if (!isDefaultBackground()) {
            return;
        }
        RoundRectDrawable drawable = findRoundRectDrawable(getBackground());
        if (drawable == null) {
            return;
        }

        int cornerr = 0;
        // float style has four rounded corners, immersion style only the top ones
        float rTop = 0;
        float rBottom = 0;

        // Float style rounds all four corners with cornerRadius; immersive style rounds only the
        // top two with immersiveCornerRadius, and the bottom radius is 0.
        if (linearMenuType == 0) {
            cornerr = cornerRadius;
            rTop = cornerr;
            rBottom = rTop;
        } else {
            cornerr = immersiveCornerRadius;
            rTop = cornerr;
            rBottom = 0;
        }
        // The two top radii come first, then the two bottom radii.
        ViewCompatUtils.setCornerRadii(drawable, rTop, rTop, rBottom, rBottom);
        LogUtils2.debug(TAG, "initRoundRect, getHideStrokeFlag() = " + getHideStrokeFlag());
        // -1 picks the default flag for the menu type; any other stored flag is applied as set.
        if (getHideStrokeFlag() == -1) {
            drawable.setHideStrokeFlag(linearMenuType == 0 ? 0 : 11);
        } else {
            drawable.setHideStrokeFlag(getHideStrokeFlag());
        }
        setBackgroundFinal(drawable);
        // The container is also clipped to the same corners, so rounded corners apply only where
        // the radius is positive.
        CornerUtils.setRoundCorners(recyclerViewContainer, cornerr, rTop > 0, rTop > 0, rBottom > 0, rBottom > 0);
        // Blur is applied again with the new corner radius taken from the current type.
        applyBlurBackground(getBackground());
    }

    private void initViews() {
        // The bar spans the parent's width and wraps its content's height, with children centered
        // horizontally.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBaselineAligned(false);
        // Inflates the container, the nested scroll layout, the RecyclerView and the more button
        // into this view.
        LayoutInflater.from(context).inflate(R.layout.torviria_vlinearmenu_container_recyclerview_rom13_5, VLinearMenuView.this, true);
        recyclerViewContainer = (VLinearMenuMaxWidthLayout) findViewById(R.id.vlinearmenuview_recyclerview_container);
        nestedScrollLayout = (NestedScrollLayout) findViewById(R.id.vlinearmenuview_nested_scroll_layout);
        recyclerView = (RecyclerView) findViewById(R.id.vlinearmenuview_recyclerview);
        // The RecyclerView itself is hidden from accessibility; the delegate below also clears its
        // class name and click action, so only the items are announced.
        ViewCompatUtils.setImportantForAccessibility(recyclerView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        recyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                // Set the class name to empty
                info.setClassName("");
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                super.onInitializeAccessibilityNodeInfo(v, info);
            }

        });
        // Runs early so the adapter exists before any rebuild or attribute-driven call needs it.
        setupRecyclerView();
        moreBtnContainer = findViewById(R.id.vlinearmenuview_more_btn);
        // Applies the dim layer color from the default or attribute-given resource.
        setDimLayerEndColor(dimLayerEndColorRes);
        // Stores only the night mode bits, for comparison in onConfigurationChanged.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect oldRectF = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                Rect newRectF = new Rect(left, top, right, bottom);
                // Only width changes matter, since item widths are derived from the width;
                // height-only changes are ignored.
                if (oldRectF.width() == newRectF.width()) { //Width unchanged, return directly
                    return;
                }
                if (menuAdapter == null) {
                    return;
                }
                // refresh ui when container's width changes
                menuAdapter.notifyDataSetChanged();
            }
        });
        // The starting background goes onto the container through setBackgroundFinal, like every
        // later background.
        setBackgroundFinal(DrawUtils.getBackgroundDrawable(this, backgroundResId));
    }

    // update horizontal margin of RecyclerView
    private void updateRecyclerMargins(int type) {
        // Side margins depend on the responsive state, the given type and shouldFitBottomBar.
        int marginHorizontal = MenuLayoutUtils.getMarginHorizontal(context, responsiveState, type, shouldFitBottomBar());
        ViewCompatUtils.setMarginHorizontal(recyclerView, marginHorizontal);
    }

    /**
     * Reports the item through onItemSelected; a missing listener or item is ignored.
     */
    private void notifyMoreItemSelected(LinearMenuItem menuItem) {
        if (menuListener == null || menuItem == null) {
            return;
        }
        menuListener.onItemSelected(menuItem);
    }

    private void notifyItemClicked(LinearMenuItem menuItem) {
        if (menuListener == null || menuItem == null) {
            return;
        }
        // The listener hears onItemOrderChanged, then onItemClick2, then onItemSelected, in that
        // order.
        menuListener.onItemOrderChanged(menuItem.getOrder());
        menuListener.onItemClick2(menuItem);
        notifyMoreItemSelected(menuItem);
    }

    /**
     * Used for every checked change made by updateMenuSelection, but only when a listener is set.
     */
    private void notifyItemChecked(LinearMenuItem menuItem, boolean isSelected) {
        if (menuListener == null || menuItem == null) {
            return;
        }
        menuListener.onItemCheckedChanged(menuItem, isSelected);
    }

    public boolean isBlurSuccess() {
        return blurSuccess;
    }

    // Whether to support card style
    public boolean isCardStyle() {
        return cardStyle;
    }

    // Check if background is default background
    boolean isDefaultBackground() {
        // True only for the library default drawable with no custom background, which is the case
        // where tinting, rounding and stroke handling apply.
        return (backgroundResId == R.drawable.torviria_vlinearmenu_background_rom13_5 && customBackground == null);
    }

    // Re-dispatch the root window insets so the system bar height is applied again
    public void refreshFitSystemBar() {
        // Without fitting, a relayout is enough for the next measure to use customBottomPadding.
        if (!fitSystemBarHeight) {
            requestLayout();
            return;
        }
        View rootView = getRootView();
        if (rootView == null) {
            return;
        }
        // get root view's window insets
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(rootView);
        if (rootInsets == null) {
            return;
        }
        // Dispatches the root insets again so onApplyWindowInsets records the current bar size and
        // requests a layout if it changed.
        ViewCompat.dispatchApplyWindowInsets(rootView, rootInsets);
    }

    /**
     * Only a showing popup is affected: it is re-anchored and shown again while the more button is
     * visible, and dismissed when the button is hidden.
     */
    protected void refreshPopupAnchor() {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (ViewCompatUtils.isVisible(moreBtnContainer)) {
                popupWindow.setAnchorView(moreBtnContainer);
                popupWindow.show();
            } else {
                popupWindow.dismiss();
            }
        }
    }

    // Clear menu items
    public void clearMenus() {
        // Empties only the lists; the adapter, popup and more button keep their state until the
        // next rebuild.
        menuList.clear();
        overflowMenus.clear();
        visibleMenus.clear();
    }

    // reset the elevation shadow of the container
    public void resetElevationShadow() {
        // The shadow depends on the on-screen position, so it is skipped when there is no
        // container, the view is detached, or the last dispatched visibility is not VISIBLE.
        if (recyclerViewContainer == null || !isAttachedToWindow() || getDispatchVisibility() != VISIBLE) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug(TAG, hashCode() + "-resetElevationShadow: mRecyclerViewContainer = " + recyclerViewContainer + ";" + "isAttachedToWindow = " + isAttachedToWindow() + ";" + "getDispatchVisibility = " + getDispatchVisibility() + ";" + new Exception().getStackTrace()[1].getMethodName());
            }
            return;
        }
        View shadowView = recyclerViewContainer;
        Rect curGlobalVisibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the container is visible.
        boolean isGlobalVisibleRect = shadowView.getGlobalVisibleRect(curGlobalVisibleRect);

        if (LogUtils2.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("\u3010" + "curGlobalVisibleRect  = " + curGlobalVisibleRect + ";");
            sb.append("isGlobalVisibleRect" + "  = " + isGlobalVisibleRect + ";");
            sb.append("equals" + "  = " + lastGlobalRect.equals(curGlobalVisibleRect) + ";\u3011");
            LogUtils2.debug(TAG, hashCode() + "-resetElevationShadow: sb = " + sb);
        }

        // When the container has no visible area, a rect of half the screen size is used, so the
        // shadow still gets a non-empty position.
        if (!isGlobalVisibleRect || curGlobalVisibleRect.width() == 0 || curGlobalVisibleRect.height() == 0) {
            Rect screeenRect = getScreenWidhtHeight();
            curGlobalVisibleRect.set(0, 0, screeenRect.width() / 2, screeenRect.height() / 2);
        }
        if (curGlobalVisibleRect.width() > 0 && curGlobalVisibleRect.height() > 0) {
            // Skips the shadow work when the rect matches the one used last time.
            if (lastGlobalRect.equals(curGlobalVisibleRect)) {
                return;
            }
            lastGlobalRect.set(curGlobalVisibleRect);
            // Float style places a spot shadow at the rect's top-left corner and adds an ambient
            // shadow, using ROM-specific offsets and alphas.
            if (linearMenuType == 0) {
                int[] location = {curGlobalVisibleRect.left, curGlobalVisibleRect.top};
                float[] bounds = MenuLayoutUtils.getShadowOffsets(getRomVersion());
                boolean visible = ShadowUtils.setSpotShadow(shadowView, location[0], location[1], bounds[0], bounds[1]);
                float[] outlineAmbient = MenuLayoutUtils.getShadowAlphas(context, romVersion, linearMenuType);
                boolean shadow = ShadowUtils.setAmbientShadow(shadowView, outlineAmbient[0], outlineAmbient[1]);
                // Only when both shadow calls report success is the shadow color reset and the ROM
                // elevation applied.
                if (visible && shadow) {
                    ShadowUtils.resetShadowColor(shadowView);
                    ShadowUtils.setElevation(shadowView, MenuLayoutUtils.getShadowElevation(context, romVersion, linearMenuType));
                    shadowView.invalidate();
                } else {
                    // Otherwise the default elevation and a plain spot shadow color are used.
                    int elevation = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_elevation_rom13_5);
                    ShadowUtils.setElevation(shadowView, elevation);
                    shadowView.setOutlineSpotShadowColor(MenuLayoutUtils.getShadowColor(context, romVersion, linearMenuType));

                }
            } else {
                // Immersive style uses a fixed elevation and no positional shadow.
                ShadowUtils.setElevation(shadowView, ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_immersive_elevation_rom16_0));
            }
        }
    }


    /**
     * Returns this so that it can be chained with addMenuItem.
     */
    public VLinearMenuView setMenuListener(MenuItemListener menuListener) {
        this.menuListener = menuListener;
        return this;
    }

    /**
     * Sets the stroke alpha of a RoundRectDrawable background; it returns false for other
     * backgrounds. A negative alpha changes nothing but still returns true.
     */
    public boolean setBackgroundAlpha(float alpha) {
        Drawable background = ViewCompatUtils.unwrapDrawable(getBackground());
        if (!(background instanceof RoundRectDrawable)) {
            return false;
        }
        RoundRectDrawable drawable = (RoundRectDrawable) background;
        if (alpha >= 0) {
            drawable.setStrokeAlpha(alpha);
        }
        return true;
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        // Registers this view for breakpoint changes before handing the rule to the grid
        // container.
        gridRule.addBreakPointListener(getBreakPointChangeListener());
        getGridContainer().bindGridRule(gridRule);
        // The rule counts as this component's own when its scope is "component" and it targets
        // either no id (0) or this view's id.
        isComponentGridRule = TextUtils.equals(gridRule.getScope(), "component") && (gridRule.getTargetId() == 0 || gridRule.getTargetId() == getId());
        this.gridRule = gridRule;
    }

    @Override
    public void setMenuVisibility(int visible) {
        // Does nothing when SupportUtils reports the feature as unsupported.
        if (!SupportUtils.isSupported()) {
            return;
        }
        setVisibility(visible);
    }

    /**
     * Solid counterpart of setBackgroundAlpha, with the same return rules.
     */
    public boolean setBackgroundSolidAlpha(float alpha) {
        Drawable background = ViewCompatUtils.unwrapDrawable(getBackground());
        if (!(background instanceof RoundRectDrawable)) {
            return false;
        }
        RoundRectDrawable drawable = (RoundRectDrawable) background;
        if (alpha >= 0) {
            drawable.setSolidAlpha(alpha);
        }
        return true;
    }

    public VLinearMenuView addMenuItem(LinearMenuItem menuItem) {
        // Duplicates by equals are ignored. Nothing is redrawn until rebuildMenus runs.
        if (menuList.contains(menuItem)) {
            return this;
        }
        menuList.add(menuItem);
        return this;
    }

    public VLinearMenuView removeMenuItem(LinearMenuItem menuItem) {
        // Removal only changes the list; the row and popup still show the item until rebuildMenus
        // runs.
        menuList.remove(menuItem);
        return this;
    }

    /**
     * The stroke step runs first, and the solid alpha is applied only if it succeeds; both return
     * false for a background that is not a RoundRectDrawable.
     */
    public boolean setBlurAndAlpha(float bgSolidAlpha, float bgStrokeAlpha) {
        if (!setBackgroundAlpha(bgStrokeAlpha)) {
            return false;
        }
        return setBackgroundSolidAlpha(bgSolidAlpha);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    // Choreographer callback
    @Override
    public void doFrame(long frameTimeNanos) {
        // Runs on the frame posted by onGlobalLayout, so the shadow follows the container's latest
        // position.
        resetElevationShadow();
    }

    public void updateHoverEffect() {
        hoverHelper.updateHover();
    }

    @Override
    public Drawable getBackground() {
        // The background lives on the container; during superclass construction the container does
        // not exist yet, so null is returned.
        if (recyclerViewContainer == null) {
            return null;
        }
        return recyclerViewContainer.getBackground();
    }

    public BlurParamsBuilder getBlurParams() {
        // Recreates the params if they are missing, for example when this is called before field
        // initializers have run.
        if (blurParams == null) {
            blurParams = new BlurParamsBuilder();
        }
        return blurParams;
    }

    // Get breakpoint listener
    @Override
    public BreakPointListener getBreakPointChangeListener() {
        // This view is its own breakpoint listener.
        return this;
    }

    public int getContentLayoutContainerVisibility() {
        return recyclerViewContainer.getVisibility();
    }

    public int getContentLayoutVisibility() {
        return recyclerView.getVisibility();
    }

    public int getCurBreakPointLevel() {
        return curBreakPointLevel;
    }

    public int getDispatchVisibility() {
        return dispatchVisibility;
    }

    // Get GridContainer object
    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    public int getHideStrokeFlag() {
        return hideStrokeFlag;
    }


    public int getItemTextMaxDisplayWidth() {
        return itemTextMaxDisplayWidth;
    }

    public int getLinearMenuType() {
        return linearMenuType;
    }

    @Deprecated
    public List<LinearMenuItem> getListMenu() {
        // Returns the live full list; changing it affects the menu directly.
        return menuList;
    }

    public List<LinearMenuItem> getListMenuNew() {
        // Returns a copy, so callers cannot change the menu through it.
        List<LinearMenuItem> menuList = new ArrayList<LinearMenuItem>();
        if (this.menuList != null) {
            menuList.addAll(this.menuList);
        }
        return menuList;
    }

    protected int getMaterialUIMode() {
        return materialUIMode;
    }

    public int getMaxFontLevel() {
        return this.maxFontLevel;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    @Override
    public List<MenuItem> getMenuList() {
        // Returns an empty list when unsupported or before the adapter exists.
        if (!SupportUtils.isSupported()) {
            return Collections.<MenuItem>emptyList();
        }
        // These are the adapter's row items only, so overflow items are not included.
        if (menuAdapter != null) {
            List<MenuItem> menuLinear = new ArrayList<MenuItem>();
            for (LinearMenuItem menu : (List<LinearMenuItem>) menuAdapter.getMenuItems()) {
                menuLinear.add(menu);
            }
            return menuLinear;
        }
        return Collections.<MenuItem>emptyList();
    }

    // Get current selection mode
    public int getMenuSelectedChoiceMode() {
        return menuChoiceMode;
    }

    // Popup window
    public VListPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public ViewGroup getRecyclerViewContainer() {
        return recyclerViewContainer;
    }

    protected long getRefreshShadowDelay() {
        return 0;
    }

    public ResponsiveConfig getResponsiveState() {
        return responsiveState;
    }

    public float getRomVersion() {
        return romVersion;
    }

    public View getView() {
        return this;
    }

    public ViewAnimationManager getViewAnimationMananger() {
        return viewAnimationManager;
    }

    public boolean shouldFitBottomBar() {
        // The decision is delegated to DrawUtils, using the ROM version, the landscape flag, the
        // responsive state, the type, the mode and whether the default layout is used.
        return DrawUtils.isLandStyle(romVersion, useLandStyleWhenLandscape, responsiveState, linearMenuType, itemLayoutMode, isItemLayoutTitleBottom());
    }

    public void setMenuItemSelected(int position, boolean selected) {
        // Looks the item up by its index in the full list, checks it, then rebinds the same
        // position in the adapter.
        LinearMenuItem item = (LinearMenuItem) ArrayUtils.get(menuList, position);
        if (item == null) {
            return;
        }
        item.setChecked(selected);
        if (menuAdapter != null) {
            menuAdapter.notifyItemChanged(position);
        }
    }

    public void detachHoverEffect() {
        hoverHelper.release();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The superclass result is what gets returned.
        insets = super.onApplyWindowInsets(insets);
        StringBuffer sb = new StringBuffer();
        sb.append("fitSystemBarHeight" + "  = " + fitSystemBarHeight + ";");
        sb.append("avoidanceBar" + "  = " + avoidanceBar + ";");
        sb.append("linearMenuType" + "  = " + linearMenuType + ";");
        sb.append("SDK_INT" + "  = " + Build.VERSION.SDK_INT + ";");
        sb.append("curRect" + "  = " + curSystemBarRect + ";");
        Rect toRect = new Rect();
        // From API 30 only navigation bar insets are used; older versions use all system window
        // insets, which may also include the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets barInset = insets.getInsets(WindowInsets.Type.navigationBars());
            toRect.set(barInset.left, barInset.top, barInset.right, barInset.bottom);
        } else {
            Insets barInset = insets.getSystemWindowInsets();
            toRect.set(barInset.left, barInset.top, barInset.right, barInset.bottom);
        }
        sb.append("toRect" + "  = " + toRect + ";");
        LogUtils2.info(TAG, "onApplyWindowInsets: sb = " + sb);
        // A relayout is requested only when the insets change, and onMeasure then recomputes the
        // bottom padding.
        if (curSystemBarRect.equals(toRect)) {
            return insets;
        }
        curSystemBarRect.set(toRect);
        requestLayout();
        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Disabling clipping on the parent, this view and the container lets the container and its
        // shadow draw beyond their parents' bounds.
        ViewCompatUtils.setClipChildren(getParent(), false);
        ViewCompatUtils.setClipChildren(this, false);
        ViewCompatUtils.setClipChildren(recyclerViewContainer, false);
        // need to set horizontal margin according to current layout type
        updateRecyclerMargins(linearMenuType);
        // Insets may already be known when the view attaches, so they are dispatched again right
        // away.
        refreshFitSystemBar();
        // Removed again in onDetachedFromWindow; every global layout schedules a shadow refresh.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        updateHoverEffect();
        // The menu manager sees this view while it is attached; onDetachedFromWindow unregisters
        // it.
        MenuManager.getInstance().register(this);
    }

    @Override
    public void onBreakPointChange(BreakPoint breakPoint) {
        //Receive the callback and get the corresponding breakpoint level
        if (breakPoint != null && breakPoint.getColumnStyle() != null) {
            // Without a column style the breakpoint carries no level, so it is ignored.
            curBreakPointLevel = breakPoint.getColumnStyle().getLevel();
            // The measured width is the starting point; the float width is derived from it below.
            immersiveWidth = getMeasuredWidth();
            int marginHorizontal = 0;
            // Levels 1 and 2 take the column margin on each side: 1080 px with a 24 dp margin at
            // density 3 gives 1080 - 144 = 936 px.
            if (curBreakPointLevel == 1) {
                marginHorizontal = ColorResUtils.dp2Px(breakPoint.getColumnStyle().getMargin());
                floatWidth = immersiveWidth - marginHorizontal * 2;
            } else if (curBreakPointLevel == 2) {
                marginHorizontal = ColorResUtils.dp2Px(breakPoint.getColumnStyle().getMargin());
                floatWidth = immersiveWidth - marginHorizontal * 2;
            } else if (curBreakPointLevel == 4) {
                // Level 4 starts from the minimum float margin given in resources.
                marginHorizontal = ColorResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vlinearmenu_float_min_margin_horizontal_rom16_0);

                // Device type 2 uses the large fixed width, centered if it fits with the minimum
                // margins: width 2000, fixed 1600 and minimum 100 give margins of 200. Otherwise
                // it keeps the minimum margins and shrinks the width.
                if (responsiveState != null && responsiveState.deviceType == 2) {
                    floatWidth = ColorResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_large_vlinearmenu_width_rom16_0);
                    if (immersiveWidth >= floatWidth + marginHorizontal * 2) {
                        marginHorizontal = (immersiveWidth - floatWidth) / 2;
                    } else {
                        floatWidth = immersiveWidth - marginHorizontal * 2;
                    }

                } else {
                    // Other devices center the medium fixed width without checking whether it
                    // fits.
                    floatWidth = ColorResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_medium_vlinearmenu_width_rom16_0);
                    marginHorizontal = (immersiveWidth - floatWidth) / 2;
                }

            } else if (curBreakPointLevel == 8) {
                // Level 8 centers the large fixed width.
                floatWidth = ColorResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_large_vlinearmenu_width_rom16_0);
                marginHorizontal = (immersiveWidth - floatWidth) / 2;
            }

            // Applies the margins to the container in float style; in immersive style the call
            // does nothing.
            setFloatMarginHorizontal(marginHorizontal);

            // Recomputing the slot count here can trigger a full rebuild.
            if (useDefaultMaxItemCount) {
                //Reinitialize based on corresponding breakpoint level
                resetDefaultItemMaxCounts();
            }

            // The more button width follows the new content width, divided by the slot count.
            if (linearMenuType == 0) {
                updateMoreBtnWidthFloat();
            } else {
                updateMoreBtnWidthImmersive();
            }
            LogUtils2.debug(TAG, "onBreakPointChange: mCurBreakPointLevel=" + curBreakPointLevel + " vLinearMenuViewWidth=" + immersiveWidth + " marginHorizontal=" + marginHorizontal + " mImmersiveWidth=" + immersiveWidth + " mFloatWidth=" + floatWidth + " mLinearMenuType=" + linearMenuType + " isUseDefaultMaxItemCount=" + useDefaultMaxItemCount);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid container gets the new configuration before the responsive state is read again.
        gridContainer.onConfigurationChanged(newConfig);
        // Loaded again because device type, window status and grid layout may have changed.
        responsiveState = ThemeManagerFactory.getResponsiveState(context);

        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Recoloring runs only on a real night mode switch, and only when following it is enabled.
        if (followNightModeConfig && uiMode != newUiMode) {
            uiMode = newUiMode;
            setDimLayerEndColor(dimLayerEndColorRes);
            updateBackgroundTint();
            if (iconTintFollowsTheme) {
                menuIconTint = createTintStateListFromRes(context, menuIconTintRes);
                tintPopupItems(popupWindow, menuIconTint);
            }
            if (titleTintFollowsTheme) {
                menuTitleTint = createTintStateListFromRes(context, menuTitleTintRes);
            }
        }
        // Applied again on every configuration change so system colors follow the new
        // configuration.
        VThemeIconUtils.applySystemColor(context, supportsRomColor, this);
        // Margins depend on the landscape style, so they are recomputed only when that style is in
        // use.
        if (useLandStyleWhenLandscape) {
            updateRecyclerMargins(linearMenuType);
        }

        if (useDefaultMaxItemCount) {
            //Reinitialize based on corresponding breakpoint level
            resetDefaultItemMaxCounts();
        }
        // the float corner radius may change with the configuration
        boolean roundRectRefreshed = false;
        // The float radius may depend on the configuration; a changed radius re-runs the rounding,
        // which also re-applies the stroke flag.
        if (filletEnable && linearMenuType == 0) {
            int curRadius = MenuLayoutUtils.getFloatCornerRadius(context, true);
            if (cornerRadius != curRadius) {
                cornerRadius = curRadius;
                initRoundRect2();
                roundRectRefreshed = true;
            }
        }
        // An explicit stroke flag is re-applied even without a radius change, but the rounding
        // does not run twice.
        if (getHideStrokeFlag() != -1 && !roundRectRefreshed) {
            LogUtils2.debug(TAG, "onConfigurationChanged, initRoundRect()");
            initRoundRect2();
        }
        // Posted so the RecyclerView rebinds after the configuration change has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                setupRecyclerView();
            }
        });
        // A popup opened on the other side no longer matches, so it is dismissed before the new
        // alignment is stored.
        if (isPopupRightAligned != isFoldableSplitScreen()) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            isPopupRightAligned = isFoldableSplitScreen();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registrations made in onAttachedToWindow before the superclass detaches.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        detachHoverEffect();
        MenuManager.getInstance().unregister();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML inflation is finished, so the background can be rounded now.
        initRoundRect2();
    }

    @Override
    public void onGlobalLayout() {
        // Posts this view as a frame callback, so the shadow refresh runs in doFrame after the
        // layout pass, delayed by getRefreshShadowDelay.
        Choreographer.getInstance().postFrameCallbackDelayed(this, getRefreshShadowDelay());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // adjust paddingBottom of current container and itemContainer
        heightMeasureSpec = adjustPaddingAndMeasureHeight(heightMeasureSpec);
        // The superclass measures with the adjusted height spec and the padding set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        filterBreakPoint(-2, null, null, null);
        // Hover targets are refreshed on every measure.
        updateHoverEffect();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Recorded so that resetElevationShadow can tell whether the view is being shown.
        dispatchVisibility = visibility;
        if (LogUtils2.DEBUG) {
            LogUtils2.info(TAG, hashCode() + "-onVisibilityChanged: changedView = " + changedView + "; dispatchVisibility = " + dispatchVisibility + ";curView = " + getVisibility());
        }
        // A change to visible may need the shadow placed again.
        resetElevationShadow();
    }

    @Override
    public void setColorConfig(ColorConfig colorConfig) {
        if (!SupportUtils.isSupported()) {
            return;
        }
        this.colorConfig = colorConfig;
    }

    @Override
    public void performMenuClick(MenuItem item) {
        if (!SupportUtils.isSupported()) {
            return;
        }
        if (item == null) {
            return;
        }
        // The item's id, not its position, finds the row item in the adapter.
        int itemId = item.getItemId();
        if (menuAdapter == null) {
            return;
        }
        // Runs the same selection and notification path as a tap on the row.
        menuAdapter.onMenuClick(itemId);


    }

    public void setAdapterSystemBavigationBar(boolean adapter) {
        // A relayout lets computeBottomInset apply the new flag.
        avoidanceBar = adapter;
        requestLayout();
    }

    @Override
    public void setBackground(Drawable background) {

        // Every background goes through the blur path instead of being stored on this view.
        applyBlurBackground(background);
    }

    @Override
    public void setBackgroundResource(int backgroundRes) {
        // Records the id first so that isDefaultBackground is already correct when the superclass
        // resolves the drawable and calls setBackground.
        backgroundResId = backgroundRes;
        super.setBackgroundResource(backgroundRes);
    }

    // Set card style
    public void setCardStyle(boolean cardStyle) {
        // An unchanged value does nothing.
        if (this.cardStyle == cardStyle) {
            return;
        }
        this.cardStyle = cardStyle;
        if (context == null) {
            return;
        }
        // Colors are applied again for the new card state.
        VThemeIconUtils.applySystemColor(context, supportsRomColor, this);
    }

    // Set visibility of the RecyclerView container
    public void setContentLayoutContainerVisibility(int visibility) {
        ViewCompatUtils.setVisibility(recyclerViewContainer, visibility);
    }

    // Set visibility of the RecyclerView
    public void setContentLayoutVisibility(int visibility) {
        ViewCompatUtils.setVisibility(recyclerView, visibility);
    }

    // Set corner radius for float style
    @Deprecated
    public void setCornerRadius(int cornerRadius) {
        // Kept for older callers; it forwards to setFloatCornerRadius.
        setFloatCornerRadius(cornerRadius);
    }

    //Set the bottom padding used when not fitting the system bar
    public void setCustomBottomPadding(int customBottomPadding) {
        // No relayout is requested; the value takes effect on the next measure.
        this.customBottomPadding = customBottomPadding;
    }

    public void setCustomLinearMenuViewBackground(Drawable newBackground) {
        // Storing it makes isDefaultBackground false before the blur is applied.
        customBackground = newBackground;
        applyBlurBackground(newBackground);
    }

    // dim layer color at end of gradient
    public void setDimLayerEndColor(int colorRes) {
        dimLayerEndColorRes = colorRes;
        // Resolves the resource to a color right away, so a theme change needs another call, as
        // onConfigurationChanged and setViewDefaultColor do.
        int endColor = ColorResUtils.getColor(context, dimLayerEndColorRes);
        applyDimColors(0x00FFFFFF, endColor);
    }

    // Set system bar adaptation flag, this requires recalculating container height
    public void setFitSystemBarHeight(boolean fit) {
        fitSystemBarHeight = fit;
        // Re-dispatches insets or requests a relayout, so the bottom padding changes at once.
        refreshFitSystemBar();
    }

    // Set corner radius for float style
    public void setFloatCornerRadius(int cornerRadius) {
        // An unchanged radius does nothing; otherwise the background is rounded again with it.
        if (this.cornerRadius == cornerRadius) {
            return;
        }
        this.cornerRadius = cornerRadius;
        initRoundRect2();
    }

    public void setHideStrokeFlag(int hideStrokeFlag) {
        // Nothing is redrawn here; the flag is read by the next initRoundRect2 or
        // tintDefaultBackground.
        this.hideStrokeFlag = hideStrokeFlag;
        LogUtils2.debug(TAG, "setHideStrokeFlag:" + hideStrokeFlag);
    }

    public void setHoverEffect(Object vHoverType) {
        hoverHelper.setHoverEffect(vHoverType);
    }

    public void setHoverEffectEnable(boolean enable) {
        hoverHelper.setHoverEffectEnable(enable);
    }

    public void setImersiveCornerRadius(int imersiveCornerRadius) {
        // Unchanged values do nothing; a new one re-rounds the top corners.
        if (immersiveCornerRadius == imersiveCornerRadius) {
            return;
        }
        immersiveCornerRadius = imersiveCornerRadius;
        initRoundRect2();
    }

    public void setItemLayoutUIMode(int mode) {
        if (itemLayoutMode == mode) {
            return;
        }
        // Only stored; the adapter picks it up on the next rebuildMenus or setLinearMenuType.
        itemLayoutMode = mode;
    }

    // Set spacing between items
    public void setItemSpace(int itemSpace) {
        // The layout request does not pass the new spacing to the adapter; that happens on the
        // next setItems.
        this.itemSpace = itemSpace;
        requestLayout();
    }

    // Set maximum display width of item titles
    @SuppressLint("NotifyDataSetChanged")
    public void setItemTextMaxDisplayWidth(int widthDp) {
        if (itemTextMaxDisplayWidth == widthDp) {
            return;
        }
        // Applies only in the new UI style; elsewhere the call is ignored and the old width is
        // kept.
        if (DensityUtils2.isNewUiStyle(getContext())) {
            itemTextMaxDisplayWidth = widthDp;
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setLinearMenuType(int type) {
        // On forced-immersive devices a request for float style becomes immersive.
        if (DensityUtils2.isForceImmersive(getContext()) && type == 0) {
            type = 1;
        }
        linearMenuType = type;
        // Margins, rounding, tint and adapter items are refreshed in this order, because each
        // depends on the new type.
        updateRecyclerMargins(type);
        initRoundRect2();
        updateBackgroundTint();
        setupRecyclerView();
        // Rebinds the current visible items with the new type, which changes the layout style and
        // paddings.
        menuAdapter.setItems(visibleMenus, itemLayoutMode, itemSpace, linearMenuType);
        invalidate();
        refreshLayoutState();
    }

    public void setMaterialUIMode(int mode) {
        if (materialUIMode == mode) {
            return;
        }
        materialUIMode = mode;
        // The blur is applied again with the new mode.
        applyBlurBackground(getBackground());
    }

    public void setMaxFontLevel(int maxFontLevel) {
        this.maxFontLevel = maxFontLevel;
        if (ArrayUtils.isEmpty(menuList) || context == null) {
            return;
        }
        for (int i = 0; i < ArrayUtils.size(menuList); i++) {
            LinearMenuItem menu = (LinearMenuItem) ArrayUtils.get(visibleMenus, i);
            if (menu == null) {
                continue;
            }
            // Limits the title font size to the new level for each item in the row.
            FontScaleUtils.limitFontSize(context, menu.getTitleView(), maxFontLevel);
        }
    }

    // Set maximum number of items in main area, the remaining items are moved into the popup
    public void setMaxItems(int maxCount) {
        // From now on breakpoint and configuration changes no longer reset the slot count.
        useDefaultMaxItemCount = false;
        if (maxItemCount == maxCount) {
            return;
        }
        // A new slot count redistributes items between the row and the popup.
        maxItemCount = maxCount;
        rebuildMenus();
    }

    public void setMenuIconTint(ColorStateList iconTint) {
        menuIconTint = iconTint;
        // The developer's tint is kept through later theme changes.
        iconTintFollowsTheme = false;
        if (ArrayUtils.isEmpty(menuList) || context == null) {
            return;
        }
        for (int i = 0; i < ArrayUtils.size(menuList); i++) {
            LinearMenuItem menuItem = (LinearMenuItem) ArrayUtils.get(visibleMenus, i);
            // Items with tinting disabled keep their own icon colors.
            if (menuItem == null || !menuItem.isTintEnabled()) {
                continue;
            }
            ViewCompatUtils.setImageTintList(menuItem.getIconView(), menuIconTint);
        }

    }

    //Set the minimum width of the item
    @SuppressLint("NotifyDataSetChanged")
    public void setMenuItemMinWidth(int itemMinWidth) {
        if (menuItemMinWidth == itemMinWidth) {
            return;
        }
        menuItemMinWidth = itemMinWidth;
        if (menuAdapter == null) {
            return;
        }
        // A full rebind so every width is recomputed with the new minimum.
        menuAdapter.notifyDataSetChanged();
    }

    public void setMenuSelectedChoiceMode(int choiceMode) {
        menuChoiceMode = choiceMode;
        // The popup and the row both use the new mode; existing checked flags are kept.
        if (popupWindow != null) {
            popupWindow.setChoiceMode2(choiceMode);
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void setMenuTitleTint(ColorStateList titleTint) {
        menuTitleTint = titleTint;
        // The developer's title tint is kept through later theme changes.
        titleTintFollowsTheme = false;
        if (ArrayUtils.isEmpty(menuList) || context == null) {
            return;
        }
        for (int i = 0; i < ArrayUtils.size(menuList); i++) {
            LinearMenuItem menuItem = (LinearMenuItem) ArrayUtils.get(visibleMenus, i);
            if (menuItem == null || !menuItem.isTintEnabled()) {
                continue;
            }
            ViewCompatUtils.setTextColor(menuItem.getTitleView(), menuTitleTint);
        }

    }

    @Deprecated
    public void setMode(int mode) {
        // Kept for older callers; it forwards to setItemLayoutUIMode.
        setItemLayoutUIMode(mode);
    }

    // Set more button click listener
    public void setMoreBtnClickListener(OnClickListener listener) {
        if (moreBtnContainer == null) {
            LogUtils2.error(TAG, "setMoreBtnClickListener mMoreBtnContainer is null. ");
            return;
        }
        // Replaces the listener set in the constructor, so the popup no longer opens by itself.
        moreBtnContainer.setOnClickListener(listener);
    }

    // Set more button selected state
    public void setMoreBtnSelected(boolean isSelected2) {
        if (moreBtnContainer == null) {
            LogUtils2.error(TAG, "setMoreBtnEnabled mMoreBtnContainer is null. ");
            return;
        }
        boolean isSelected = isSelected2;
        // The more button is wrapped once in a LinearMenuItem with id -1, so selection and enabled
        // state can be set through the same item API as the row items.
        if (moreBtnItem == null) {
            moreBtnItem = new LinearMenuItem(-1);
            moreBtnItem.bindViews(moreBtnContainer, moreBtnView, moreBtnAnchorView, moreBtnIcon, moreBtnTitleView);
        }
        // Tints are applied again each time in case the theme has changed since the button was
        // last styled.
        ViewCompatUtils.setImageTintList(moreBtnIcon, menuIconTint);
        ViewCompatUtils.setTextColor(moreBtnTitleView, menuTitleTint);
        // The item is marked disabled while selected and enabled again once the popup is
        // dismissed.
        moreBtnItem.setEnabled(!isSelected);
        moreBtnItem.setViewSelected(isSelected);
    }

    @Override
    public void setMyDynamicColor() {
        int gradientEndColorResId = VThemeIconUtils.COLOR_PRIMARY;
        int borderColorResId = VThemeIconUtils.COLOR_BACKGROUND;
        int borderDarkColorResId = VThemeIconUtils.COLOR_BACKGROUND_DARK;
        // Colors come from the system color scheme: the brand color for tints, and the day or
        // night background color for the fill.
        int brandColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_SCHEME, gradientEndColorResId);
        int borderColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_SCHEME, borderColorResId);
        int borderDarkColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_SCHEME, borderDarkColorResId);
        int bgAlpha = ViewCompatUtils.getColorWithAlpha(brandColor, 0.15f);
        // Night mode uses the dark background color; the stroke is the brand color at 15 percent
        // alpha.
        tintDefaultBackground(DrawUtils.isNightMode(this) ? borderDarkColor : borderColor, bgAlpha);

        applyDimColors(0, borderColor);
        // Theme-following tints take the brand color, and popup icons are re-tinted to match.
        if (iconTintFollowsTheme) {
            menuIconTint = createTintStateList(brandColor);
            tintPopupItems(popupWindow, menuIconTint);
        }
        if (titleTintFollowsTheme) {
            menuTitleTint = createTintStateList(brandColor);
        }
    }


    @Override
    public void setMyDynamicColorNightMode() {
        // In night mode the fill comes from the menu's background color resource and the stroke
        // from the night brand color at 20 percent alpha.
        int brand = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_SCHEME, VThemeIconUtils.COLOR_PRIMARY_NIGHT);
        // background color tint
        tintDefaultBackground(ColorResUtils.getColor(getContext(), MenuLayoutUtils.getBackgroundColorRes(this)), ViewCompatUtils.getColorWithAlpha(VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_SCHEME, VThemeIconUtils.COLOR_PRIMARY_NIGHT), 0.2f));
        // set DimLayer tint
        applyDimColors(0, ColorResUtils.getColor(context, dimLayerEndColorRes));
        if (iconTintFollowsTheme) {
            menuIconTint = createTintStateList(brand);
            tintPopupItems(popupWindow, menuIconTint);
        }
        if (titleTintFollowsTheme) {
            menuTitleTint = createTintStateList(brand);
        }
    }

    // Set whether colors follow night mode configuration changes
    public void setNightModeFollowConfigurationChange(boolean followNightModeConfig2) {
        followNightModeConfig = followNightModeConfig2;
    }

    public void setPopupMenuBackground(Drawable background) {
        // Only a popup created after this call uses the background.
        popupBackground = background;
    }

    @Deprecated
    public void setSeletedState(boolean canSelect) {
        // Kept for older callers; it maps true to single choice and false to mode 0, without
        // rebinding.
        menuChoiceMode = canSelect ? 1 : 0;
    }

    public void setShowAnimationListener(ViewAnimationManager.ShowAnimationListener listener) {
        // Ignored before the animation manager exists.
        if (viewAnimationManager == null) {
            return;
        }
        viewAnimationManager.setShowAnimationListener(listener);
    }

    // whether to show icon in popup
    public void setShowPopItemIcon(boolean showPopItemIcon2) {
        // Takes effect the next time popup items are synced.
        showPopItemIcon = showPopItemIcon2;
    }

    // Whether to support custom background blur
    public void setSuportCustomBackgroundBlur(boolean state) {
        // An unchanged flag does nothing; a new one re-applies the blur, since it decides whether
        // bottom blur is disabled.
        if (state == customBlurSupported) {
            return;
        }
        customBlurSupported = state;
        applyBlurBackground(getBackground());
    }

    //Set whether to support automatic item width adjustment
    public void setSupportAutoAdjustItemWidth(boolean supportAutoAdjustItemWidth2) {
        if (supportAutoAdjustItemWidth == supportAutoAdjustItemWidth2) {
            return;
        }
        // Applies only in the new UI style, followed by a full rebind.
        if (DensityUtils2.isNewUiStyle(getContext())) {
            supportAutoAdjustItemWidth = supportAutoAdjustItemWidth2;
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setUpdateShadowByAnimationUpdate(boolean updateShadowByAnimationUpdate2) {
        updateShadowByAnimationUpdate = updateShadowByAnimationUpdate2;
    }

    // Set the land style for landscape mode
    public void setUseLandStyleWhenOrientationLand(boolean fitLand) {
        if (useLandStyleWhenLandscape == fitLand) {
            return;
        }
        useLandStyleWhenLandscape = fitLand;
        // The landscape style changes layout and padding choices, so the menu is rebuilt.
        rebuildMenus();
    }

    public void setVLinearMenuViewBlureAlpha(float mBlurAlpha) {
        // Float style always uses a blur alpha of 1, whatever is passed in.
        if (getLinearMenuType() == 0) {
            mBlurAlpha = 1.0f;
        }
        // An unchanged alpha does nothing.
        if (blurParams.getBlurAlpha() == mBlurAlpha) {
            return;
        }
        // The blur alpha changes only after a successful blur; the background's solid alpha is
        // updated in either case.
        if (blurSuccess) {
            blurParams.setBlurAlpha(mBlurAlpha);
            BlurViewUtils.setBlurAlpha(recyclerViewContainer, mBlurAlpha);
        }
        logBlurState("setVLinearMenuViewBlureAlpha", getBackground());
        setBackgroundSolidAlpha(mBlurAlpha);
    }

    public void setVLinearMenuViewBlureContentType(int mBlurContentType) {
        // A new content type needs a fresh blur request.
        blurParams.setContentType(mBlurContentType);
        applyBlurBackground(getBackground());
    }

    // Enable transparency blur
    public void setViewBlurEnabled(boolean viewBlurEnabled2) {
        viewBlurEnabled = viewBlurEnabled2;
        if (!viewBlurEnabled2) {
            // Passing -1 leaves the solid alpha as it is, because negative alphas are ignored,
            // while the stroke alpha becomes fully opaque.
            setBlurAndAlpha(-1.0f, 1.0f);
        }
        updateBackgroundTint();
    }

    @Override
    public void setViewDefaultColor() {
        // Goes back to the resource colors, except for tints the developer set explicitly.
        updateBackgroundTint();
        setDimLayerEndColor(dimLayerEndColorRes);
        if (iconTintFollowsTheme) {
            menuIconTint = createTintStateListFromRes(context, menuIconTintRes);
            tintPopupItems(popupWindow, menuIconTint);
        }
        if (titleTintFollowsTheme) {
            menuTitleTint = createTintStateListFromRes(context, menuTitleTintRes);
        }
    }

    public boolean isFitSystemBarDevice() {
        // Decides whether the global theme colors replace the attribute tints.
        return DeviceUtils.isApplyGlobalTheme(context);
    }

    /**
     * Listener for menu item clicks and selection changes
     */
    public interface MenuItemListener {
        /**
         * Every callback has an empty default, so a listener overrides only what it needs.
         */
        default void onItemSelected(LinearMenuItem menuItem) {
        }

        default void onItemClick2(LinearMenuItem menuItem) {
        }

        default void onItemCheckedChanged(LinearMenuItem menuItem, boolean selected) {
        }

        default void onItemOrderChanged(int order) {
        }
    }

    /**
     * ViewHolder, saves references to icon, title and containers
     */
    private final class MenuViewHolder extends RecyclerView.ViewHolder {
        //icon of menu item
        private ImageButton iconView;
        //title of menu item
        private TextView titleView;
        //menu item container
        private View itemContainer;
        //content root view
        private View itemRoot;
        //anchor view of the item
        private View anchorView;

        /**
         * Looks up the child views by the ids shared with the more button layout; a layout without
         * some of them leaves those fields null.
         */
        private MenuViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            titleView = view.findViewById(R.id.title);
            // The root view is the container that receives start and end padding and the hide or
            // show for visibility.
            itemContainer = view;
            itemRoot = view.findViewById(R.id.item_root);
            anchorView = view.findViewById(R.id.item_anchorview);
        }

    }


    /**
     * Menu item adapter
     */
    private final class MenuAdapter extends RecyclerView.Adapter {
        // Current view type
        private int viewType;
        //Current layout style
        private int layoutStyle;
        //Whether all titles fit
        private boolean textFitsOneLine = true;
        // set while a click on the more item waits for the view to be attached
        private boolean pendingClick = false;
        /**
         * Sum of the widths of titles wider than the average item width, computed when position 0
         * is bound.
         */
        private int overflowWidthSum = 0;
        //Number of items whose title exceeds the average width
        private int overflowItemCount = 0;
        //Maximum width of item text, cache data
        private int maxTextWidth;
        private int extraCount = 0;
        /**
         * The visible items the adapter binds, loaded by setItems.
         */
        private List menuItems = new ArrayList();
        //item spacing
        private int itemSpacing;
        //Number of visible items
        private int visibleItemCount;

        /**
         * Used to post deferred work after a tap on the more item.
         */
        private RecyclerView recyclerView;

        private MenuAdapter(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //1=icon mode, 2=title right mode, 3=icon + title bottom mode
            int layoutId = titleBottomItemLayout;
            // 1 is icon only, 2 is title right, 3 is title bottom; any other value falls back to
            // the title-bottom layout.
            if (viewType == 1) {
                layoutId = iconOnlyItemLayout;
            } else if (viewType == 2) {
                layoutId = titleRightItemLayout;
            } else if (viewType == 3) {
                layoutId = titleBottomItemLayout;
                // default layouts follow the current layout style
                if (isItemLayoutTitleBottom()) {
                    // When the default title-bottom layout is in use, it is replaced by the
                    // immersive or float default that matches the current layout style.
                    layoutId = (layoutStyle == 1 ? R.layout.torviria_vlinearmenu_title_bottom_item_immersive_rom13_5 : R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5);
                }
            }
            // Not attached here; the RecyclerView attaches the view itself.
            final View root = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MenuViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return ArrayUtils.size(menuItems);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row has the same type, the item layout mode passed to setItems, so all rows
            // share one layout.
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MenuViewHolder) holder, position);
        }

        /**
         * Bind data to ViewHolder
         * <p>
         * Based on layout type, dimensions, text size and padding, bind data, icon, text and states to ViewHolder
         */
        public void bindItem(final MenuViewHolder holder, final int position) {
            // A missing item leaves the holder as it was.
            final LinearMenuItem item = (LinearMenuItem) ArrayUtils.get(menuItems, position);
            if (item == null) {
                return;
            }

            // Float style takes floatWidth and immersive style takes immersiveWidth; both stay 0
            // until a breakpoint arrives.
            int fullWidth = linearMenuType == 0 ? floatWidth : immersiveWidth;
            //With overflow, subtract width of the more button
            int containerWidth = overflowActive ? fullWidth - getImmersiveWidth() : fullWidth;
            LogUtils2.debug(TAG, "onBindViewHolder, containerWidth =" + containerWidth);
            // Without a known width nothing is bound yet; the width listener and later breakpoints
            // cause a rebind.
            if (containerWidth <= 0) {
                return;
            }
            // Counted here because the first and last positions get special padding.
            int size = getItemCount();
            //set icons
            if (holder.iconView != null) {
                holder.iconView.setImageDrawable(LinearMenuItem.getIconDrawable(item, getContext()));
            }
            // The item's icon size sets the icon view size; 0 keeps the layout size.
            applyIconMargin(holder.iconView, item.getIconSize());
            // An empty title hides the title view, and that hidden state leads to the icon-only
            // handling below.
            ViewCompatUtils.setVisibility(holder.titleView, TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
            // set item container's start padding
            if (position == 0) {
                // In float style the first item carries paddingStart, while immersive style has no
                // edge padding.
                int firstPadding = linearMenuType == 0 ? paddingStart : 0;
                ViewCompatUtils.setPaddingStart(holder.itemContainer, firstPadding);
            } else {
                // Every later item is separated by itemSpacing, but hidden items add no gap.
                int startPadding = item.isVisible() ? itemSpacing : 0;
                ViewCompatUtils.setPaddingStart(holder.itemContainer, startPadding);
            }
            // set item container's end padding
            if (position == size - 1) {
                // The last item gets no end padding while the more button follows it, because the
                // button carries that padding instead.
                if (overflowActive) {
                    ViewCompatUtils.setPaddingEnd(holder.itemContainer, 0);
                } else {
                    int endPadding = linearMenuType == 0 ? paddingEnd : 0;
                    ViewCompatUtils.setPaddingEnd(holder.itemContainer, endPadding);
                }
            } else {
                ViewCompatUtils.setPaddingEnd(holder.itemContainer, 0);
            }

            // The horizontal padding of the item root, which is subtracted twice from every title
            // width below.
            int bottomMargin = MenuLayoutUtils.getItemPaddingHorizontal(context);

            ViewCompatUtils.setPaddingHorizontal(holder.itemRoot, bottomMargin, bottomMargin);
            // Items with a visible title get the text anchor style.
            applyItemState(holder.anchorView, ViewCompatUtils.isVisible(holder.titleView));

            if (ViewCompatUtils.isVisible(holder.titleView)) {
                // Title padding side and anchor alignment both depend on the landscape style.
                boolean isLandStyle = shouldFitBottomBar();
                applyTitleStyle(holder.titleView, isLandStyle);
                DrawUtils.setAnchorAlign(holder.anchorView, !isLandStyle);
            }
            // Reset on each bind; shrinkTitleText sets it when it shrinks the text, which stops
            // the plain setText below.
            item.setTextAdjusted(false);

            // Starting minimum width of an item, from the developer minimum and the breakpoint
            // level.
            int itemLimitWidth = DrawUtils.getItemMinWidth(context, menuItemMinWidth, curBreakPointLevel);

            // If no visible items, return directly
            if (visibleItemCount <= 0) {
                // With no visible items, no widths can be divided.
                return;
            }
            if (DensityUtils2.isNewUiStyle(getContext()) && viewType == 3) {
                boolean isCompact = isCompactLayout();
                // Compact layouts with one, two or three items give fixed or equal widths instead
                // of measuring titles.
                if (isCompact && visibleItemCount == 1) {
                    int contentWidth = getContentWidth(containerWidth);
                    // With a responsive state the single item root is 310 dp on device types 8 and
                    // 2 and 264 dp on others; the 158 or 226 dp value applies only without a
                    // responsive state. The container spans the whole content width.
                    int singleItemWidth = ColorResUtils.dp2Px(layoutStyle == 0 ? 158 : 226);
                    if (responsiveState != null) {
                        if (responsiveState.deviceType != 8 && responsiveState.deviceType != 2) {
                            singleItemWidth = ColorResUtils.dp2Px(264);
                        } else {
                            singleItemWidth = ColorResUtils.dp2Px(310);
                        }
                    }
                    ViewCompatUtils.setWidth(holder.itemContainer, contentWidth);
                    ViewCompatUtils.setWidth(holder.itemRoot, singleItemWidth);
                    adjustTitleWidth(holder, item, singleItemWidth - bottomMargin * 2);
                } else if (isCompact && visibleItemCount == 2) {
                    int contentWidth = getContentWidth(containerWidth);
                    // Two items each take half of the content width, and the root is capped at
                    // that half: 158 dp at density 3 is 474 px, cut to 450 px when the content is
                    // 900 px.
                    int itemWidth = ColorResUtils.dp2Px(layoutStyle == 0 ? 158 : 226);
                    int totalSpaceWidth = contentWidth / 2;
                    if (itemWidth > totalSpaceWidth) {
                        itemWidth = totalSpaceWidth;
                    }
                    ViewCompatUtils.setWidth(holder.itemContainer, totalSpaceWidth);
                    ViewCompatUtils.setWidth(holder.itemRoot, itemWidth);
                    adjustTitleWidth(holder, item, itemWidth - bottomMargin * 2);
                } else if (isCompact && visibleItemCount == 3) {
                    // Three items split the content width equally.
                    int itemWidth = getContentWidth(containerWidth) / 3;
                    ViewCompatUtils.setWidth(holder.itemContainer, itemWidth);
                    ViewCompatUtils.setWidth(holder.itemRoot, itemWidth);
                    adjustTitleWidth(holder, item, itemWidth - bottomMargin * 2);
                } else if (linearMenuType == 1) {
                    // Immersive style starts from an even split and gives extra room to titles
                    // that need it.
                    int textMaxWidth = ColorResUtils.dp2Px(itemTextMaxDisplayWidth);
                    int paddingWidth = bottomMargin * 2;
                    int titleNeedWidth = itemLimitWidth - paddingWidth;
                    int contentWidth = getContentWidth(containerWidth);
                    int itemWidth = contentWidth / visibleItemCount;
                    if (position == 0) {
                        // Long titles are counted only while position 0 binds, and later positions
                        // reuse that result.
                        calcOverflowWidth(holder.titleView, textMaxWidth, titleNeedWidth, bottomMargin, itemWidth);
                    }
                    int textWidth;
                    // When no title is too wide, every item keeps the even split minus padding.
                    if (overflowItemCount == 0) {
                        textWidth = itemWidth - paddingWidth;
                    } else {
                        // Example: content 1000, four items, even split 250; two titles needing
                        // 300 each give a sum of 600, leaving 400 for the other two, so 200 each.
                        int needWidth = contentWidth - overflowWidthSum;
                        int remainCount = visibleItemCount - overflowItemCount;
                        int remainWidth;
                        // When every visible title is too wide, none can be shrunk to fit the
                        // rest.
                        if (remainCount <= 0) {
                            textFitsOneLine = false;
                            remainWidth = 0;
                        } else {
                            remainWidth = needWidth / remainCount;
                            if (position == 0) {
                                // Checked at position 0 only: fit means no title that fits the
                                // even split is wider than the remaining share.
                                textFitsOneLine = isAllItemsFit(holder.titleView, textMaxWidth, titleNeedWidth, bottomMargin, itemWidth, remainWidth);
                            }
                        }
                        textWidth = MenuLayoutUtils.measureTitleWidth(item, holder.titleView, textMaxWidth, titleNeedWidth);
                        // When everything fits, short titles (text up to the even split minus
                        // padding) take the remaining share; in the example, 200 - 40 = 160 of
                        // text and 200 per item, while the long ones keep their measured width.
                        if (textFitsOneLine) {
                            if (textWidth <= itemWidth - paddingWidth) {
                                textWidth = remainWidth - paddingWidth;
                            }
                        } else if (textWidth >= textMaxWidth) {
                            textWidth = textMaxWidth;
                        } else {
                            // The widest title width is computed once and then reused on later
                            // binds.
                            if (maxTextWidth == 0) {
                                calcMaxTextWidth(holder.titleView, textMaxWidth, titleNeedWidth);
                            }
                            textWidth = maxTextWidth;
                        }
                        // The item's width is its text width plus the root's padding.
                        itemWidth = textWidth + paddingWidth;
                    }
                    ViewCompatUtils.setWidth(holder.itemRoot, itemWidth);
                    adjustTitleWidth(holder, item, textWidth);
                } else {
                    // Other layouts spread any leftover width evenly over the visible items.
                    itemLimitWidth = VLinearMenuView.this.computeItemWidth(containerWidth, itemLimitWidth, visibleItemCount, itemSpacing, paddingStart, paddingEnd, layoutStyle);
                    bindTitleLayout(holder, itemLimitWidth);
                    adjustTitleWidth(holder, item, itemLimitWidth - bottomMargin * 2);
                }
            } else {
                // Outside the new UI style, or for other layout modes, items are sized the same
                // way, but titles are never shrunk.
                itemLimitWidth = VLinearMenuView.this.computeItemWidth(containerWidth, itemLimitWidth, visibleItemCount, itemSpacing, paddingStart, paddingEnd, layoutStyle);
                bindTitleLayout(holder, itemLimitWidth);
                holder.titleView.setText(item.getTitle());
            }

            // Shrunk titles already had their text set in shrinkTitleText.
            if (ViewCompatUtils.isVisible(holder.titleView) && !item.isTextAdjusted()) {
                holder.titleView.setText(item.getTitle());
            }

            //Accessibility configuration
            ViewCompatUtils.setImportantForAccessibility(holder.iconView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ViewCompatUtils.setImportantForAccessibility(holder.titleView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ViewCompatUtils.setImportantForAccessibility(holder.anchorView, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            // Items without a title are announced by their default description.
            CharSequence description = StringUtils.isEmpty(item.getTitle()) ? item.getDefaultDescription() : item.getTitle();
            holder.itemRoot.setContentDescription(description);
            // The checked state at bind time decides how the item is announced.
            setAccessibilityButtonRole(holder.itemRoot, item.isChecked());
            // Type 1 is the more item inside the row; a tap reports it to the listener.
            if (item.getType() == 1) {
                holder.itemRoot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearMenuItem clickItem = findMoreItem();
                        notifyMoreItemSelected(clickItem);
                        // Without a window token the view is not attached yet, so the work is
                        // posted and pendingClick stays set meanwhile, which makes the selection
                        // helper show the more item as selected.
                        if (v.getWindowToken() != null) {
                            rebuildMenusLater();
                            return;
                        }
                        pendingClick = true;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                pendingClick = false;
                                rebuildMenusLater();
                            }
                        });
                    }
                });
                // After binding, a showing popup whose anchor is not this more item's view is
                // noticed.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearMenuItem menuItem = findMoreItem();
                        if (popupWindow != null && ((ListPopupWindow) popupWindow).isShowing() && (menuItem.getItemView() != ((ListPopupWindow) popupWindow).getAnchorView()) && !pendingClick) {
                            rebuildMenusLater();
                        }
                    }
                });
            } else {
                holder.itemRoot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Regular items are looked up by their id when tapped, so the current item
                        // state is used.
                        onMenuClick(item.getItemId());
                    }
                });
            }

            // Press feedback is added again on every bind.
            ViewCompatUtils.initClickEffect(holder.itemRoot);
            // Hidden items are set to GONE and to zero size, so they take no space in the row.
            ViewCompatUtils.setVisibility(holder.itemContainer, item.isVisible() ? View.VISIBLE : View.GONE);
            if (!item.isVisible()) {
                ViewCompatUtils.setSize(holder.itemContainer, 0, 0);
            }

            //Binding view references to MenuItem
            item.bindViews(holder.itemContainer, holder.itemRoot, holder.anchorView, holder.iconView, holder.titleView);
            if (item.isTintEnabled()) {
                if (DensityUtils2.isNewUiStyle(getContext())) {
                    Drawable iconDrawable = resolveIcon(item);
                    // Symbol drawables are tinted through the symbol helper and centered unscaled;
                    // other icons get a plain image tint.
                    if (SymbolIconHelper.isSupported() && SymbolIconHelper.getInstance().isSymbolDrawable(iconDrawable) && menuIconTint != null) {
                        SymbolIconHelper.getInstance().setTint(iconDrawable, 0, menuIconTint);
                        setIconScaleType(holder.iconView, ImageView.ScaleType.CENTER);
                    } else {
                        ViewCompatUtils.setImageTintList(holder.iconView, menuIconTint);
                    }
                } else {
                    ViewCompatUtils.setImageTintList(holder.iconView, menuIconTint);
                }

                ViewCompatUtils.setTextColor(holder.titleView, menuTitleTint);
            } else {
                // Items with tinting disabled have any earlier tint removed, since views are
                // recycled.
                ViewCompatUtils.setImageTintList(holder.iconView, null);
                ViewCompatUtils.setTextColor(holder.titleView, null);
            }
            //Restoring previous state
            item.setEnabled(item.isEnabled());
            // Selection is synced after binding, so recycled views show the current checked state.
            updateBottomMenuSelection(item, holder.itemContainer, pendingClick);
            ViewCompatUtils.setTooltipText(holder.itemRoot, item.getTooltipText());
            item.onViewBound();
        }

        private void rebuildMenusLater() {
        }

        //Get the more item from the item list
        private LinearMenuItem findMoreItem() {
            // Returns the first item of type 1; the scan stops at the first null item.
            for (int index = 0; index < ArrayUtils.size(menuItems); index++) {
                LinearMenuItem menuItem = (LinearMenuItem) ArrayUtils.get(menuItems, index);
                if (menuItem == null) {
                    return null;
                }
                if (menuItem.getType() == 1) {
                    return menuItem;
                }
            }
            return null;
        }

        //Float style excludes the start and end padding from the width
        private int getContentWidth(int rfullWidth) {
            // Float style excludes both edge paddings from the usable width; immersive style uses
            // the full width.
            return linearMenuType == 0 ? (rfullWidth - paddingStart - paddingEnd) : rfullWidth;
        }

        // return icon drawable of the item
        private Drawable resolveIcon(final LinearMenuItem item) {
            // Falls back to the icon resource when the item has no drawable.
            Drawable result = item.getIcon();
            if (result == null) {
                int iconId = item.getIconRes();
                result = ColorResUtils.getDrawable(getContext(), iconId);
            }
            return result;
        }

        //Get the menu corresponding to the ID
        private LinearMenuItem findMenuById(int menuId) {
            // An empty list means no click can be matched.
            if (menuItems == null || menuItems.isEmpty()) {
                LogUtils2.debug(TAG, "getMenuByOrder mMenuList == null || mMenuList.isEmpty().");

                return null;
            }
            // Matches by item id, so two items with the same id resolve to the first one.
            for (LinearMenuItem item : (List<LinearMenuItem>) menuItems) {
                if (item.getItemId() == menuId) {
                    return item;
                }
            }
            return null;
        }

        //Get menu items
        private List getMenuItems() {
            return menuItems;
        }

        //Width of the more button
        private int getImmersiveWidth() {
            // While no width has been set, the minimum more button width is used and stored.
            if (moreBtnWidth == 0) {
                moreBtnWidth = MenuLayoutUtils.getMoreBtnMinWidth(getContext());
            }
            return moreBtnWidth;
        }

        // Count the visible items
        private int countVisibleItems() {
            int itemCount = 0;
            for (int i = 0; i < ArrayUtils.size(menuItems); i++) {
                LinearMenuItem item = (LinearMenuItem) ArrayUtils.get(menuItems, i);
                if (item == null) {
                    continue;
                }
                // Only visible items count towards width division.
                itemCount += item.isVisible() ? 1 : 0;
            }
            return itemCount;
        }

        // false when some title fits the ideal width but not the remaining average width
        private boolean isAllItemsFit(TextView tv, int oneItemWidth, int oneItemNeedWidth, int margin, int idealWidth, int remainWidth) {
            boolean allFit = true;
            if (tv != null && menuItems != null) {
                for (int index = 0; index < menuItems.size(); index++) {
                    final LinearMenuItem item = (LinearMenuItem) menuItems.get(index);
                    if ((item == null) || !item.isVisible()) {
                        continue;
                    }
                    // Compares each visible title plus padding with both widths: with an even
                    // split of 250 and a remaining share of 200, a title needing 220 fails the
                    // check.
                    int textWidth = MenuLayoutUtils.measureTitleWidth(item, tv, oneItemWidth, oneItemNeedWidth) + margin * 2;
                    if (textWidth <= idealWidth && textWidth > remainWidth) {
                        allFit = false;
                    }
                }
            }
            return allFit;
        }

        private boolean isCompactLayout() {
            if (responsiveState == null) {
                return false;
            }
            int windowing = responsiveState.getWindowType();
            // Device type 2 is always compact; type 1 only in window type 1 or window status 16;
            // other types only when they are 4 or 8.
            return responsiveState.deviceType == 2 || (responsiveState.deviceType == 1
                    ? windowing == 1 || responsiveState.windowStatus == 16
                    : responsiveState.deviceType == 4 || responsiveState.deviceType == 8);
        }

        //Handle a click on a menu item
        private void onMenuClick(final int order) {
            // The argument is an item id, matched by findMenuById.
            final LinearMenuItem menuItem = findMenuById(order);
            if (menuItem == null) {
                LogUtils2.debug(TAG, "onClickMenu menuItem == null.");
                return;
            }
            // Selection is updated before the listener hears of the click, so it sees the new
            // checked state.
            updateMenuSelection(menuItem);
            notifyItemClicked(menuItem);
        }

        // Apply button state to item view
        private void applyItemState(View itemView, boolean enable) {
            if (itemView == null) {
                return;
            }

            // Sets the anchor's style and state for the current layout style and ROM version.
            MenuLayoutUtils.setItemAnchorStyle(itemView, enable, responsiveState, layoutStyle, getRomVersion());
            DrawUtils.setAnchorState(itemView, enable, layoutStyle);
        }

        /**
         * Set new menu items
         * <p>
         * Update menu list, item layout mode, spacing and layout type, and count the visible items
         */
        private void setItems(final List items, final int viewType2, final int itemSpacing2, final int layoutStyle2) {
            // These settings are stored for all later binds; notifying the RecyclerView is left to
            // the caller's setAdapter or rebind.
            viewType = viewType2;
            layoutStyle = layoutStyle2;
            itemSpacing = itemSpacing2;
            ArrayUtils.setAll(menuItems, items);
            // Counted once per setItems so that binds do not scan the list again.
            visibleItemCount = countVisibleItems();
        }

        // Set icon size
        private void applyIconMargin(View iconView, int marginOffset) {
            // An offset of 0 keeps the icon's layout size.
            if (iconView == null || marginOffset == 0) {
                return;
            }
            // The icon is made square with the size MenuLayoutUtils derives from the offset.
            int bottomMargin = MenuLayoutUtils.getIconSize(context, responsiveState, layoutStyle, marginOffset);
            ViewCompatUtils.setSize(iconView, bottomMargin, bottomMargin);
        }

        // Set icon ScaleType
        private void setIconScaleType(ImageView iconView, ImageView.ScaleType scaleType) {
            if (iconView == null || scaleType == null) {
                return;
            }
            iconView.setScaleType(scaleType);
        }

        // set title style
        private void applyTitleStyle(TextView titleView, boolean isCompact) {
            // These text options exist only from API 35.
            if (Build.VERSION.SDK_INT >= 35) {
                titleView.setUseBoundsForWidth(true);
                titleView.setShiftDrawingOffsetForStartOverhang(true);
                titleView.setElegantTextHeight(true);
            }
            // set title's text style
            if (DensityUtils2.isNewUiStyle(getContext())) {
                titleView.setTypeface(FontUtils.getTypeface(500));
            } else {
                FontUtils.setFontWeight(titleView, 50);
            }
            // set title's letterSpacing
            MenuLayoutUtils.setLetterSpacing(titleView, responsiveState, layoutStyle, getRomVersion());
            // Long titles end in an ellipsis.
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            // set title's text size
            FontScaleUtils.limitFontSize(context, titleView, maxFontLevel);
            // set title's padding
            int paddingStart = isCompact ? MenuLayoutUtils.getTitlePadding(context, responsiveState, layoutStyle) : 0;
            // Start padding is used when isCompact is true and right padding otherwise, so only
            // one side is padded.
            ViewCompatUtils.setPaddingStart(titleView, paddingStart);
            int paddingEnd = !isCompact ? MenuLayoutUtils.getTitlePadding(context, responsiveState, layoutStyle) : 0;
            ViewCompatUtils.setPaddingRight(titleView, paddingEnd);
        }

        // Set max lines of the title and the width of the item root
        private void bindTitleLayout(MenuViewHolder holder, int textWidth) {
            if (holder == null) {
                return;
            }
            // Line count follows the layout style, and the root width is set to the computed
            // width.
            holder.titleView.setMaxLines(MenuLayoutUtils.getTitleMaxLines(context, responsiveState, layoutStyle));
            ViewCompatUtils.setWidth(holder.itemRoot, textWidth);
        }

        // Sum the widths of titles wider than the average width
        private void calcOverflowWidth(TextView curTextView, int defTextWidth, int marginWidth, int margin, int maxTextWidth) {
            if (curTextView == null || menuItems == null) {
                return;
            }
            // Reset on each call so the result reflects the current items only.
            overflowWidthSum = 0;
            overflowItemCount = 0;
            for (int index = 0; index < menuItems.size(); index++) {
                final LinearMenuItem menuItem = (LinearMenuItem) menuItems.get(index);
                if ((menuItem == null) || !menuItem.isVisible()) {
                    continue;
                }
                int curMaxTextWidth = MenuLayoutUtils.measureTitleWidth(menuItem, curTextView, defTextWidth, marginWidth) + margin * 2;
                // Only titles wider than the even split, with padding added, are counted.
                if (curMaxTextWidth > maxTextWidth) {
                    overflowWidthSum += curMaxTextWidth;
                    overflowItemCount++;
                }
            }
        }

        // Find the widest title below the maximum width
        private void calcMaxTextWidth(TextView tv, int maxDefTextWidth, int titleNeedWidth) {
            if (tv == null || menuItems == null) {
                return;
            }
            // Reset so the widest title is found again from scratch.
            maxTextWidth = 0;
            for (int index = 0; index < menuItems.size(); index++) {
                final LinearMenuItem menuItem = (LinearMenuItem) menuItems.get(index);
                if ((menuItem == null) || !menuItem.isVisible()) {
                    continue;
                }
                int itemWidth = MenuLayoutUtils.measureTitleWidth(menuItem, tv, maxDefTextWidth, titleNeedWidth);
                // Titles at or above the maximum are skipped, since they are clamped elsewhere.
                if (itemWidth < maxDefTextWidth && itemWidth > maxTextWidth) {
                    maxTextWidth = itemWidth;
                }
            }
        }

        // Shrink the title when it does not fit the limited width
        private void adjustTitleWidth(MenuViewHolder holder, final LinearMenuItem menuItem, final int maxWidth) {
            if (holder == null || holder.titleView == null || menuItem == null || TextUtils.isEmpty(menuItem.getTitle())) {
                return;
            }

            // The title is shrunk only when its single-line width is more than the allowed width.
            int oneLineWidth = (int) MenuLayoutUtils.getTextOneLineWidth(holder.titleView, menuItem.getTitle());
            if (oneLineWidth > maxWidth) {
                shrinkTitleText(maxWidth, holder, menuItem);
            }
            LogUtils2.debug(TAG, "onBindViewHolder isSupportAutoAdjustItemWidth = " + supportAutoAdjustItemWidth + ", textOneLineNeedWidth = " + oneLineWidth + ", itemTextWidthByLimit = " + maxWidth);
        }

        // reduce the title text size by 1sp and allow two lines when needed
        private void shrinkTitleText(int iconWidth, MenuViewHolder holder, final LinearMenuItem menuItem) {
            if (iconWidth <= 0 || menuItem == null || TextUtils.isEmpty(menuItem.getTitle()) || holder == null || holder.titleView == null) {
                return;
            }
            // Marked so that bindItem does not reset the text afterwards.
            menuItem.setTextAdjusted(true);
            float initTextSize = holder.titleView.getTextSize();
            float fontScale = getContext().getResources().getConfiguration().fontScale;
            float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
            int MaxFontLevel = maxFontLevel;
            // Above the maximum font level, the scaled density comes from that level's scale times
            // the display density.
            if (MaxFontLevel != -1 && FontScaleUtils.getFontLevel(getContext()) > MaxFontLevel) {
                float tmpScaledDensity = FontScaleUtils.getFontScale(getContext(), MaxFontLevel) * getContext().getResources().getDisplayMetrics().density;
                scaledDensity = tmpScaledDensity;
            }
            if (holder.titleView.getTextSize() >= initTextSize) {
                // Reduces the size by one sp in pixels: at a scaled density of 3, 42 px becomes 39
                // px.
                ViewCompatUtils.setTextSize(holder.titleView, TypedValue.COMPLEX_UNIT_PX, holder.titleView.getTextSize() - 1 * scaledDensity);
            } else {
                LogUtils2.debug(TAG, "dealTextSizeAndMaxLines, holder.menuTittle.getTextSize() < initTextSize, return");
                return;
            }
            // On large screens a title that is still too wide may use two lines, with extra bottom
            // margin.
            if (DensityUtils2.isLargeScreen()) {
                int textOneLineWidth = (int) MenuLayoutUtils.getTextOneLineWidth(holder.titleView, menuItem.getTitle());
                if (iconWidth < textOneLineWidth) {
                    int textBottomMargin = ColorResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vlinearmenu_item_margin_bottom_immersive_rom16_0);
                    ViewCompatUtils.setMarginBottom(holder.titleView, textBottomMargin);
                    holder.titleView.setMaxLines(2);
                }
                LogUtils2.debug(TAG, "dealTextSizeAndMaxLines displayWidth = " + iconWidth + ", textOneLineWidth = " + textOneLineWidth + ", finalScaleDensity = " + scaledDensity);
            }
            // The title text is set again so the new size and line count take effect.
            if (ViewCompatUtils.isVisible(holder.titleView) && menuItem.isTextAdjusted()) {
                holder.titleView.setText(menuItem.getTitle());
            }
        }
    }
}
