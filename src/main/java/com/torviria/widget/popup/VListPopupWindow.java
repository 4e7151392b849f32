/*
 * Shows a themed, blurred drop-down menu on top of ListPopupWindow, either from its own
 * ItemAdapter built from ListItem records or from a caller's adapter set through setAdapter.
 * show() checks the anchor, refreshes the responsive config and colours, builds the item list,
 * measures every row to size the popup, and places it against the anchor view or a touch point. It
 * then calls the framework show and styles the created list and its parent: background and blur,
 * shadow light source, choice mode and scrollbar. Colour callbacks from VThemeIconUtils push tints
 * into the adapter and background, and configuration or focus changes re-run that work while
 * showing. Dismissal always ends in a DismissHandler that restores the anchor and notifies the
 * registered listeners.
 */
package com.torviria.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.NavBarUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.TextHelperUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ViewLocationUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.TabletUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawUtils;
import com.torviria.core.utils.TextStyleUtils;
import com.torviria.widget.vclickdrawable.ClickDrawable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import blur.BlurCornerRadius;
import blur.BlurParamsBuilder;
import blur.BlurStateCallback;

import v9.DesktopModeHelper;
import v9.ItemColorAdjusterConcrete;
import v9.ThemeDimens;

import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ThemeManagerFactory;

public class VListPopupWindow extends ListPopupWindow implements VThemeIconUtils.ISystemColorRom14, ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks, ViewTreeObserver.OnWindowAttachListener {
    private static final String TAG = "VListPopupWindow";
    /**
     * Window status captured from the responsive config at show(); onConfigurationChanged re-shows
     * the popup only when the current status differs from this value.
     */
    public int lastStatusFlag;
    /**
     * Titles, icons, divider flags and enabled flags are read position by position by
     * buildItemList in show(); index i of each array describes the same row.
     */
    private String[] itemTitles;
    private List itemIcons;
    private Boolean[] itemDividerFlags;
    private Boolean[] itemEnabledFlags;
    /**
     * When set, applyTintList uses this instead of the tint it is given; the result ends up as the
     * background tint of each row's item divider.
     */
    private ColorStateList customDividerTint;
    /**
     * Boundary view the placement math measures against; when null, resolveBoundaryView falls back
     * to the anchor root's content view, then to the root itself.
     */
    private View offsetAnchorView;
    /**
     * Touch point relative to the anchor's top-left corner, set by setFollowFingerPosition and
     * added to the anchor's boundary position in updateOffsetsForFingerAnchor.
     */
    private int followFingerTouchX;
    private int followFingerTouchY;
    /**
     * When set, applyCustomTint uses this instead of its argument for the rows' normal (compact)
     * divider.
     */
    private ColorStateList customBackgroundTint;
    /**
     * Colour for checked rows when default check tints are off, and the second colour of
     * activatedItemTint when built by refreshThemeColors or setTextColor.
     */
    private int itemTextColor;
    /**
     * Base colour for every tint list built with buildTintList.
     */
    private int menuTextColor;
    /**
     * Extra pixels added to the computed vertical offset; updateOffsetsForAnchorView may negate it
     * when the popup opens above the anchor.
     */
    private int verticalOffsetPlus;
    /**
     * Extra pixels added to the computed horizontal offset; negated in tablet compact mode by
     * updateOffsetsForAnchorView.
     */
    private int horizontalOffsetPlus;
    /**
     * Number of rows the list height should cover; a fractional part makes measureAdapterSize add
     * only that fraction of the next row's height, so a partial row hints that the list scrolls.
     */
    private float visibleItemCount;
    /**
     * Caller's background from setBackgroundDrawable; when null the colour callbacks tint the
     * default popup drawable instead of reusing this one.
     */
    private Drawable popupBackground;
    /**
     * Press and release animators are borrowed from tags on the anchor view; the listener fields
     * are kept so animateAnchorState can remove its own listener before adding a new one.
     */
    private ValueAnimator downAnimator;
    private Animator.AnimatorListener downAnimatorListener;
    private ValueAnimator upAnimator;
    private Animator.AnimatorListener upAnimatorListener;
    /**
     * Responsive state from ThemeManagerFactory, refreshed by refreshThemeConfig at the start of
     * show() and onConfigurationChanged; orientation and windowStatus are read from it.
     */
    private ResponsiveConfig themeConfig;
    /**
     * Set from the blur callback in applyContentBackground; the root background is only replaced
     * while this is false.
     */
    private boolean isAnimating;
    private ValueAnimator alphaAnimator;
    private Drawable listBackground;
    /**
     * Holds the anchor that was in place before the last setAnchorView call, so animateAnchorState
     * can clear its selected state; weak so the popup does not keep an old view alive.
     */
    private WeakReference anchorViewRef;
    /**
     * Caller adapter from setAdapter; when present it takes priority over itemAdapter everywhere
     * (getEffectiveAdapter, notifyAdapterChanged) and show() skips building its own items.
     */
    private ListAdapter userAdapter;
    /**
     * Internal adapter, created lazily in show() only when no caller adapter is set; every colour
     * setter checks it for null first.
     */
    private ItemAdapter itemAdapter;
    /**
     * Popup width chosen in show(): widest measured row clamped to maxWidth and minWidth; the
     * placement methods read it.
     */
    private int dropDownWidth;
    /**
     * Null means the theme's icon size is used in getView; a value set through setLeftIconSize
     * overrides it for every row.
     */
    private Integer leftIconSize;
    /**
     * Non-null from show() until the first onDismiss; its isInternalDismiss flag tells whether
     * dismissal came through dismissInternal.
     */
    private DismissHandler dismissHandler;
    private Integer rightIconSize;
    /**
     * Parent of the ListView once super.show() has run; background, blur, shadow and window
     * listeners are all attached to it.
     */
    private View popupRootView;
    /**
     * Placement mode: 0 and 1 align to a corner preferring below and above respectively, 2 and 3
     * centre preferring below and above; other values leave the offsets untouched.
     */
    private int animationDirection = 0;
    /**
     * Result of the last applyAnimationStyle: 0 down corner, 1 up corner, 2 down centre, 3 up
     * centre; measureAdapterSize uses it to pick which side's space limits the height.
     */
    private int animationStyle = 0;
    /**
     * Row content layout inflated into each row's ViewStub by ItemAdapter.getView.
     */
    private int itemLayoutRes = R.layout.torviria_vlistpopupwindow_item_merge_content_rom13_0;
    private boolean enableAnchorAccessibility = true;
    /**
     * Dismiss and state listeners; sets, so adding the same listener twice registers it once, and
     * call order is not defined.
     */
    private Set dismissListeners = new HashSet();
    private Set showListeners = new HashSet();
    /**
     * Reset in show(); the first focus gain after showing only sets it, later gains re-run
     * onConfigurationChanged.
     */
    private boolean focusRegained = false;
    /**
     * Last value pushed to the list's spring effect, so updateSpringEffect calls the reflective
     * setter only when the value changes.
     */
    private boolean springEffectEnabled = false;
    /**
     * While true, refreshThemeConfig recomputes the width limit from the theme; setMaxWidth and
     * setMinWidth turn them off. A value of -1 means no limit in show().
     */
    private boolean autoMaxWidth = true;
    private boolean autoMinWidth = true;
    private int maxWidth = -1;
    private int minWidth = -1;
    /**
     * Current list height in pixels: written by measureAdapterSize and computeFingerOffsets, and
     * read by both placement methods, so measuring must run before placing.
     */
    private int dropDownHeight = 0;
    /**
     * Highest-priority row background colour in getView, ahead of custom ripple, global theme and
     * default ripple.
     */
    private ColorStateList itemBackgroundOverride = null;
    /**
     * While these stay true the theme refresh methods may overwrite the matching tint or colour;
     * setTextColor and setDisabledTint turn them off.
     */
    private boolean useDefaultNormalTint = true;
    private boolean useDefaultTextColor = true;
    private boolean useDefaultSelectedTint = true;
    /**
     * Tints: normalItemTint colours unchecked titles, disabledItemTint colours left and right
     * icons, activatedItemTint colours checked titles and the check icon.
     */
    private ColorStateList normalItemTint = null;
    private ColorStateList disabledItemTint = null;
    private ColorStateList activatedItemTint = null;
    /**
     * When true, bindItemState applies the state-list tint and relies on the row's
     * selected/activated state; when false it picks an explicit colour from isChecked().
     */
    private boolean useDefaultCheckTint = true;
    /**
     * -1 keeps the theme's title size and style; other values are applied to every row in getView.
     */
    private int itemTitleTextSize = -1;
    private int itemTitleStyle = -1;
    /**
     * When false, applyHeight never sets the height, so the framework's default height rules
     * apply.
     */
    private boolean limitHeight = true;
    /**
     * When true, refreshThemeConfig leaves visibleItemCount as it is instead of taking the theme's
     * value.
     */
    private boolean visibleItemsFixed = false;
    /**
     * Orientation the adapter was last set up for; syncOrientation resets the adapter when the
     * config reports a different one.
     */
    private int currentOrientation = 0;
    /**
     * Passed to the theme's wide-item check in getView, which drives row paddings and divider
     * margins.
     */
    private boolean inverseTheme = true;
    private boolean useCustomRipple = false;
    private int rippleColor = -1;
    private int rippleSize = -1;
    private BlurParamsBuilder shadowConfig = new BlurParamsBuilder();
    /**
     * Enables the space-fitting paths: computeFingerOffsets in finger placement and height
     * shrinking when neither side has room.
     */
    private boolean autoOffsetAdjust = false;
    /**
     * Set at the end of updateOffsetsForAnchorView; both start true so shouldFitAvailableSpace is
     * false until the first real measurement.
     */
    private boolean hasRoomBelow = true;
    private boolean hasRoomAbove = true;
    /**
     * When false, colour callbacks always fall back to the theme's divider colours instead of
     * system palette colours.
     */
    private boolean supportsSystemColor = true;
    private boolean ignoreCompactMode = false;
    /**
     * Upper bound for applyHeight; -1 means the measured height is used as is.
     */
    private int maxHeight = -1;
    /**
     * Space reserved at the bottom of the range; -1 means the taskbar height from getTaskbarHeight
     * is used.
     */
    private int bottomGap = -1;
    /**
     * In finger placement, also subtracts the status bar height from the usable height when the
     * context is an Activity.
     */
    private boolean subtractStatusBar = false;
    /**
     * In finger placement, allows the popup to be pinned just above the bottom margin when the
     * finger is closer to the bottom than the margin.
     */
    private boolean allowFlipUp = true;
    private ThemeDimens themeDimens = ThemeDimens.getInstance();
    /**
     * When true and the popup opens above the anchor, verticalOffsetPlus is subtracted instead of
     * added.
     */
    private boolean negateVerticalPlus = false;
    /**
     * Number of entries appended by addItems since the last setItemInfoList; removeLastItems only
     * removes inside that appended tail.
     */
    private int insertedCount = 0;
    /**
     * Runs on each layout of the popup root: sets shadow colours, elevation and light source
     * values, and on any failure falls back to the elevation dimension and theme shadow colour.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The light source setters are hidden View APIs, so they are reached through reflection.
            try {
                view.setOutlineSpotShadowColor(-16777216);
                view.setOutlineAmbientShadowColor(-16777216);
                Class<?> cls = Class.forName("android.view.View");
                Method method = cls.getMethod("setLightSourceGeometry", Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
                Method method2 = cls.getMethod("setLightSourceAlpha", Float.TYPE, Float.TYPE);
                // Elevation is set before the reflective calls, so it stays applied even if one of
                // them throws.
                view.setElevation(VListPopupWindow.this.elevationPx);
                method.setAccessible(true);
                // The light source position comes from two dp values converted to pixels; the spot
                // and ambient alphas come from themeDimens for the current UI scale.
                method.invoke(view, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(ColorResUtils.dp2Px(3333)), Float.valueOf(ColorResUtils.dp2Px(883)));
                method2.setAccessible(true);
                float[] j = VListPopupWindow.this.themeDimens.getLightSourceAlpha(VListPopupWindow.this.context, VListPopupWindow.this.uiScale);
                method2.invoke(view, Float.valueOf(j[0]), Float.valueOf(j[1]));
                view.invalidate();
            } catch (Exception exception) {
                // Any exception from the lookup or invocation ends here, so the popup still gets
                // an elevation and spot shadow colour.
                view.setElevation(ColorResUtils.getDimensionPixelSize(VListPopupWindow.this.context, R.dimen.torviria_vlistpopupwindow_elevation_rom13_5));
                view.setOutlineSpotShadowColor(VListPopupWindow.this.themeDimens.getShadowColor(VListPopupWindow.this.context, VListPopupWindow.this.uiScale));
                LogUtils2.error(VListPopupWindow.TAG, "setLightSourceGeometry: " + exception);
            }
        }
    };
    /**
     * Forwards show events to every registered state listener; each call iterates a fresh copy of
     * showListeners, so a listener that adds or removes listeners during the callback does not
     * change the set being walked.
     */
    private PopupStateListener stateDispatcher = new PopupStateListener() {
        @Override
        public void onPopupShow(VListPopupWindow popup) {
            Set set = new HashSet();
            ArrayUtils.addAll(set, VListPopupWindow.this.showListeners);
            Iterator it = set.iterator();
            while (it.hasNext()) {
                PopupStateListener listener = (PopupStateListener) it.next();
                if (listener != null) {
                    listener.onPopupShow(popup);
                }
            }
        }

        // Same snapshot-and-forward pattern as onPopupShow, fired at the end of show() once the
        // list is decorated.
        @Override
        public void onPopupShown(VListPopupWindow popup) {
            Set set = new HashSet();
            ArrayUtils.addAll(set, VListPopupWindow.this.showListeners);
            Iterator it = set.iterator();
            while (it.hasNext()) {
                PopupStateListener listener = (PopupStateListener) it.next();
                if (listener != null) {
                    listener.onPopupShown(popup);
                }
            }
        }
    };
    /**
     * Main-thread handler given to every row view; a message with what 100 re-runs
     * onConfigurationChanged with the current resources configuration, and other messages are
     * ignored.
     */
    private Handler configHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                VListPopupWindow vListPopupWindow = VListPopupWindow.this;
                vListPopupWindow.onConfigurationChanged(vListPopupWindow.context.getResources().getConfiguration());
            }
        }
    };
    /**
     * Master list of ListItem records for the internal adapter; positions in it match list
     * positions, and buildItemList rewrites each item's index after changes.
     */
    private List itemInfoList = new ArrayList();
    /**
     * Passed straight to ListView.setChoiceMode by updateChoiceMode; 0 (CHOICE_MODE_NONE) also
     * disables checking in setItemCheckedState and all check visuals in bindItemState.
     */
    private int choiceMode = 0;
    /**
     * Picks how checked rows look in bindItemState (check icon, tinted title, tinted icons); 0
     * also turns the row background into a press-only effect.
     */
    private int selectionMode = 0;
    /**
     * Once setFollowFingerPosition has run, show() places the popup at the touch point instead of
     * against the anchor.
     */
    private boolean followFingerEnabled = false;
    /**
     * Minimum gap between the popup and the edges of the boundary range, 4dp each by default.
     */
    private int screenMarginVer = ColorResUtils.dp2Px(4);
    private int screenMarginHor = ColorResUtils.dp2Px(4);
    /**
     * Cleared by the setHorizontalOffset and setVerticalOffset overrides; while false the
     * placement methods keep the caller's offset on that axis.
     */
    private boolean useDefaultHorOffset = true;
    private boolean useDefaultVerOffset = true;
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();
    private boolean isGlobalTheme = false;
    /**
     * Colour resource for the popup background, resolved by refreshThemeColors and read by the
     * colour callbacks.
     */
    private int backgroundColorRes = 0;
    /**
     * Passed to the blur setup in applyContentBackground through getBottomOffset.
     */
    private int bottomOffset = 0;
    /**
     * When true, the blur setup is told there is no custom background even if popupBackground is
     * set.
     */
    private boolean ignoreCustomBackground = false;
    private boolean blurSupported;
    /**
     * When true, animateAnchorState fades the anchor's alpha instead of driving its selected
     * state.
     */
    private boolean useAnchorAnimation = false;
    /**
     * -1 uses the style picked by applyAnimationStyle; any other value is applied unchanged.
     */
    private int customAnimationStyle = -1;
    /**
     * When not -1, getScreenHeight returns this instead of the boundary view's height.
     */
    private int fixedAnchorHeight = -1;
    /**
     * True during dismissInternal's framework dismiss and from the moment a delayed dismissal is
     * requested.
     */
    private boolean isDismissing = false;
    private Context context;
    /**
     * UI scale from DensityUtils2; the code compares it against 7 and 15 to choose colour and
     * layout paths.
     */
    private float uiScale;
    private boolean animationsEnabled;
    /**
     * Start and end margins for the divider in compact layouts, with dividerHeight; both are read
     * once from themeDimens in the constructor.
     */
    private int[] dividerMargins;
    private int dividerHeight;
    private int dividerInset;
    /**
     * Night-mode bits of the last seen configuration; updateUiModeState rebuilds colours only when
     * they change.
     */
    private int uiModeNight;
    private ItemColorAdjusterConcrete itemColorAdjuster;
    private float elevationPx;

    /**
     * Convenience constructors; each fills one more argument and ends in the four-argument
     * constructor with the widget's default style.
     */
    public VListPopupWindow(Context context) {
        this(context, null);
    }

    public VListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Torviria_VListPopupWindow_Widget);
    }

    /**
     * Order matters: context and isGlobalTheme must be set before refreshThemeColors resolves
     * colours, and itemTextColor must exist before ItemColorAdjusterConcrete is created with it.
     */
    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LogUtils2.debug(TAG, "VListPopupWindow: vlistpopupwindow_6.1.0.1-\u5468\u4e8c \u4e0b\u5348 2026-01-27 14:41:03.967 CST +0800");
        this.context = context;
        this.blurSupported = BlurUtils.isBlurSupported(getContext(), 8);
        this.uiScale = DensityUtils2.getUiScale(context);
        this.isGlobalTheme = isSystemColorSupported();
        this.animationsEnabled = this.themeDimens.isAnchorAnimationEnabled(this.context, this.uiScale);
        this.dividerMargins = this.themeDimens.getDividerMargins(this.context, this.uiScale);
        this.dividerHeight = this.themeDimens.getDividerHeight(this.context, this.uiScale);
        this.dividerInset = this.themeDimens.getDividerInset(this.context, this.uiScale);
        this.uiModeNight = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        refreshThemeColors();
        this.itemColorAdjuster = new ItemColorAdjusterConcrete(this, this.context, this.itemTextColor);
        initAlphaAnimator();
        DensityUtils2.getUiScale(context);
        DensityUtils2.refreshScreenInfo();
        this.elevationPx = this.themeDimens.getElevation(this.context, this.uiScale);
    }

    /**
     * Compares the config orientation with the one the adapter was set up for and re-sets the
     * adapter on change, so the ListView inflates rows afresh with the new orientation's paddings;
     * themeConfig must already be loaded.
     */
    private void syncOrientation() {
        int orientation = this.themeConfig.orientation;
        if (orientation != this.currentOrientation) {
            this.currentOrientation = orientation;
            notifyAdapterChanged(false);
        }
    }

    /**
     * Rebuilds the checked tint from the new accent colour only for selection modes 1 to 4; in
     * mode 0 checked rows are not tinted, so the tint is left as it is.
     */
    private void updateItemTint(int color) {
        if (this.selectionMode == 1 || this.selectionMode == 2 || this.selectionMode == 3 || this.selectionMode == 4) {
            this.activatedItemTint = buildTintList(this.menuTextColor, color);
        }
    }

    /**
     * Returns the height minus the view's vertical margins and padding, e.g. 120 with margins 8+8
     * and padding 10+10 gives 84; a null view returns the height unchanged.
     */
    private static int subtractViewPadding(View v, int height) {
        if (v == null) {
            return height;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            height -= mlp.topMargin + mlp.bottomMargin;
        }
        return (height - v.getPaddingTop()) - v.getPaddingBottom();
    }

    /**
     * Applies single-choice rules to the model: the item with the same id takes the new state, and
     * checking it unchecks every other item; multi-choice modes 2 and 3 are skipped. The item must
     * be non-null.
     */
    private void updateCheckedState(boolean checked, ListItem item) {
        if (this.choiceMode == 2 || this.choiceMode == 3) {
            return;
        }
        for (int i = 0; i < ArrayUtils.size(this.itemInfoList); i++) {
            ListItem itemInfo = (ListItem) ArrayUtils.get(this.itemInfoList, i);
            if (itemInfo != null) {
                if (item.getId() == itemInfo.getId()) {
                    if (itemInfo.isChecked() != checked) {
                        itemInfo.setChecked(checked);
                    }
                } else if (checked) {
                    itemInfo.setChecked(false);
                }
            }
        }
    }

    /**
     * Adds the action only when enabled, so disabled rows report no actions to accessibility
     * services.
     */
    private void addAccessibilityAction(AccessibilityNodeInfo nodeInfo, boolean isEnabled, AccessibilityNodeInfo.AccessibilityAction action) {
        if (isEnabled) {
            nodeInfo.addAction(action);
        }
    }

    /**
     * Hooks the shadow and light-source setup to each layout pass of the popup root.
     */
    private void addLayoutListener(View popupRootView) {
        popupRootView.addOnLayoutChangeListener(this.layoutChangeListener);
    }

    /**
     * Wraps a single colour into a ColorStateList for applyTintList.
     */
    private void applyItemTint(int tintColor) {
        applyTintList(ColorStateList.valueOf(tintColor));
    }

    /**
     * Marks the handler so onDismiss knows the dismissal came from here and does not call
     * dismiss() again; isDismissing is true only while the framework dismiss runs.
     */
    private void dismissInternal() {
        if (this.dismissHandler != null) {
            this.dismissHandler.isInternalDismiss = true;
        }
        this.isDismissing = true;
        super.dismiss();
        this.isDismissing = false;
    }

    /**
     * No-op without the internal adapter; otherwise stores the tint, with customDividerTint taking
     * priority, and the next bind applies it to the item dividers.
     */
    private void applyTintList(ColorStateList tintList) {
        if (this.itemAdapter == null) {
            return;
        }
        ColorStateList resolved = this.customDividerTint != null ? this.customDividerTint : tintList;
        this.itemAdapter.setCheckedTint(resolved);
    }

    /**
     * Builds a five-state list where only the fourth state uses tintColor and every other state
     * uses baseColor.
     */
    private static ColorStateList buildTintList(int baseColor, int tintColor) {
        return ViewCompatUtils.createColorStateList(baseColor, baseColor, baseColor, tintColor, baseColor);
    }

    /**
     * Chooses the view placement is measured against: the custom view if given, else the
     * android.R.id.content view in the anchor's root, else the root; the anchor must be non-null
     * when no custom view is given.
     */
    private static View resolveBoundaryView(View customView, View anchor) {
        if (customView != null) {
            return customView;
        }
        View root = anchor.getRootView();
        View content = ViewCompatUtils.findViewById(root, android.R.id.content);
        if (content != null) {
            return content;
        }
        return root;
    }

    /**
     * Tints only the custom image view type and only when the row has a drawable, so empty or
     * plain image views are left alone.
     */
    private void tintIconIfNeeded(ImageView iconView, ColorStateList tint, Drawable drawable) {
        if (!(iconView instanceof VListPopupWindowImageView) || drawable == null) {
            return;
        }
        VListPopupWindowImageView tinted = (VListPopupWindowImageView) iconView;
        tinted.setImageTintListTorviRia(tint);
    }

    /**
     * Writes the anchor's screen position minus the boundary's screen position into location and
     * returns it; e.g. anchor at (300, 900) and boundary at (0, 80) give (300, 820).
     */
    private static int[] offsetByBoundary(int[] location, View boundaryView, View anchor) {
        View boundary = resolveBoundaryView(boundaryView, anchor);
        ViewLocationUtils.getLocationOnScreen(anchor, location);
        int[] boundaryLocation = new int[2];
        ViewLocationUtils.getLocationOnScreen(boundary, boundaryLocation);
        location[0] = location[0] - boundaryLocation[0];
        location[1] = location[1] - boundaryLocation[1];
        return location;
    }

    /**
     * Needs the list and root view created by super.show(), so before the first show the call does
     * nothing.
     */
    private void applyBackgroundDrawable(Drawable backgroundDrawable) {
        if (((ListPopupWindow) this).getListView() == null || this.popupRootView == null) {
            return;
        }
        ComponentVersionUtils.setVersion(this.popupRootView, "6.1.0.1");
        this.listBackground = backgroundDrawable;
        applyContentBackground(backgroundDrawable);
    }

    /**
     * Tints the current popup background, or the default popup drawable when none is set, with
     * SRC_IN so the colour replaces the drawable's own colour while keeping its shape, then
     * installs it.
     */
    private void applyBackgroundColor(int backgroundColor) {
        Drawable drawable = ((ListPopupWindow) this).getBackground();
        if (drawable == null) {
            drawable = ColorResUtils.getDrawable(getContext(), R.drawable.torviria_vlistpopupwindow_popup_background_rom13_0);
        }
        ViewCompatUtils.setDrawableTint(drawable, ColorStateList.valueOf(backgroundColor), PorterDuff.Mode.SRC_IN);
        applyBackgroundDrawable(drawable);
    }

    /**
     * No-op without the internal adapter; customBackgroundTint takes priority over the given tint
     * for the rows' normal divider.
     */
    private void applyCustomTint(ColorStateList tintList) {
        if (this.itemAdapter == null) {
            return;
        }
        ColorStateList resolved = this.customBackgroundTint != null ? this.customBackgroundTint : tintList;
        this.itemAdapter.setNormalDividerTint(resolved);
    }

    private void applyCustomTintInt(int tintColor) {
        applyCustomTint(ColorStateList.valueOf(tintColor));
    }

    /**
     * Goes to the framework setter directly, because the overridden setOnDismissListener only adds
     * to the listener set.
     */
    private void setDismissListenerInternal(PopupWindow.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * Places the popup at a touch point inside the anchor. Offsets are measured from the anchor's
     * bottom-left corner, so an offset of touchY minus anchor height puts the popup's top at the
     * finger; e.g. anchor height 200 and touchY 150 give -50. Each axis is computed only while its
     * default-offset flag is set, and the chosen sides pick the animation style.
     */
    private void updateOffsetsForFingerAnchor() {
        if (((ListPopupWindow) this).getAnchorView() == null) {
            return;
        }
        int[] locAnchoreViewOfRange = new int[2];
        offsetByBoundary(locAnchoreViewOfRange, this.offsetAnchorView, ((ListPopupWindow) this).getAnchorView());
        int dropDownOffsetHor = ((ListPopupWindow) this).getHorizontalOffset();
        int dropDownOffsetVer = ((ListPopupWindow) this).getVerticalOffset();
        // Taskbar height is 0 unless the taskbar setting reports it visible; bottomGap, when set,
        // replaces it as the reserved bottom space.
        int taskHeight = getTaskbarHeight(this.context);
        int bottomGapForCalculate = this.bottomGap == -1 ? taskHeight : this.bottomGap;
        LogUtils2.debug(TAG, "handleAnchorFinger-mIsDefaultDropDownOffsetVer=" + this.useDefaultVerOffset + ",mIsDefaultDropDownOffsetHor=" + this.useDefaultHorOffset + ",animationDirection=" + this.animationDirection);
        boolean animateRight = true;
        boolean animDirBelow;
        boolean animDirAbove;
        if (this.useDefaultVerOffset) {
            int dropDownHeight = this.dropDownHeight;
            int anchorViewHeight = ((ListPopupWindow) this).getAnchorView().getMeasuredHeight();
            int screenHeight = getScreenHeight(this.offsetAnchorView) - bottomGapForCalculate;
            if (this.subtractStatusBar && (this.context instanceof Activity)) {
                Activity activity = (Activity) this.context;
                screenHeight -= StatusBarUtils.getStatusBarHeight(activity);
            }
            LogUtils2.debug(TAG, "locAnchoreViewOfRange[1]=" + locAnchoreViewOfRange[1] + ",mFollowFingerTouchY=" + this.followFingerTouchY + ",popShowRangeViewHeight=" + screenHeight + ",mPopupWindowMarginScreenVer=" + this.screenMarginVer + ",dropDownHeight=" + dropDownHeight + ",anchorHeight=" + anchorViewHeight);
            // Directions 1 and 3 prefer opening above the finger; other values that are neither 0
            // nor 2 keep the current vertical offset.
            if (2 != this.animationDirection && this.animationDirection != 0) {
                if (3 != this.animationDirection && 1 != this.animationDirection) {
                    animDirBelow = true;
                    animDirAbove = true;
                } else {
                    // Opens above when the space from the range top to the finger exceeds the
                    // popup height plus margin; e.g. anchor top 800, touchY 100, height 600,
                    // margin 12: 900 > 612, and the offset 100-200-600 = -700 (anchor height 200)
                    // puts the popup's bottom at the finger.
                    animDirAbove = locAnchoreViewOfRange[1] + this.followFingerTouchY > dropDownHeight + this.screenMarginVer;
                    if (animDirAbove) {
                        dropDownOffsetVer = (this.followFingerTouchY - anchorViewHeight) - dropDownHeight;
                        animDirBelow = true;
                    } else if (locAnchoreViewOfRange[1] + this.followFingerTouchY + dropDownHeight + this.screenMarginVer < screenHeight - taskHeight) {
                        dropDownOffsetVer = (this.followFingerTouchY < this.screenMarginVer ? this.screenMarginVer : this.followFingerTouchY) - anchorViewHeight;
                        animDirBelow = true;
                    } else {
                        // Neither side fits: pins the popup's bottom to the range bottom minus the
                        // margin, or lets computeFingerOffsets shrink it to the larger side.
                        dropDownOffsetVer = ((screenHeight - (dropDownHeight + this.screenMarginVer)) - locAnchoreViewOfRange[1]) - anchorViewHeight;
                        if (this.autoOffsetAdjust) {
                            Object[] fingerOffsets = computeFingerOffsets(taskHeight, screenHeight, locAnchoreViewOfRange[1], anchorViewHeight);
                            animDirBelow = (Boolean) fingerOffsets[0];
                            animDirAbove = (Boolean) fingerOffsets[1];
                            dropDownOffsetVer = (Integer) fingerOffsets[2];
                        } else {
                            animDirBelow = true;
                        }
                    }
                }
            } else {
                // Directions 0 and 2 prefer opening below. When the usable height exceeds 1300
                // pixels the anchor height is also added to the fit test.
                animDirBelow = locAnchoreViewOfRange[1] + this.followFingerTouchY + dropDownHeight + this.screenMarginVer + (screenHeight > 1300 ? anchorViewHeight : 0) < screenHeight - bottomGapForCalculate;
                if (animDirBelow) {
                    // Below fits: starts at the finger, unless the space under the finger is less
                    // than the popup height, in which case the offset is just the margin.
                    dropDownOffsetVer = screenHeight - locAnchoreViewOfRange[1] - this.followFingerTouchY - this.screenMarginVer < dropDownHeight ? this.screenMarginVer : this.followFingerTouchY - anchorViewHeight;
                    animDirAbove = true;
                } else if (locAnchoreViewOfRange[1] + this.followFingerTouchY > dropDownHeight + this.screenMarginVer) {
                    if (screenHeight - locAnchoreViewOfRange[1] - this.followFingerTouchY < this.screenMarginVer && this.allowFlipUp) {
                        dropDownOffsetVer = (screenHeight - locAnchoreViewOfRange[1]) - this.screenMarginVer;
                    } else {
                        dropDownOffsetVer = (-(anchorViewHeight - this.followFingerTouchY)) - dropDownHeight;
                    }
                    animDirAbove = true;
                } else {
                    // Neither side fits: the popup's bottom is aligned to the range bottom, less
                    // the margin and the bottom gap, unless autoOffsetAdjust hands the choice to
                    // computeFingerOffsets.
                    dropDownOffsetVer = (screenHeight - (dropDownHeight + this.screenMarginVer)) - locAnchoreViewOfRange[1] - bottomGapForCalculate - anchorViewHeight;
                    if (this.autoOffsetAdjust) {
                        Object[] fingerOffsets = computeFingerOffsets(bottomGapForCalculate, screenHeight, locAnchoreViewOfRange[1], anchorViewHeight);
                        animDirBelow = (Boolean) fingerOffsets[0];
                        animDirAbove = (Boolean) fingerOffsets[1];
                        dropDownOffsetVer = (Integer) fingerOffsets[2];
                    } else {
                        animDirAbove = true;
                    }
                }
            }
            // The extra vertical offset is added after the side is chosen, so it never changes
            // which side is used.
            int finalDropDownOffsetVer = dropDownOffsetVer + this.verticalOffsetPlus;
            LogUtils2.debug(TAG, "final verticalOffset = " + finalDropDownOffsetVer);
            super.setVerticalOffset(finalDropDownOffsetVer);
        } else {
            animDirBelow = true;
            animDirAbove = true;
        }
        // Horizontal placement uses the boundary width and the popup width chosen in show().
        if (this.useDefaultHorOffset) {
            int dropDownWidth = this.dropDownWidth;
            int screenWidth = getScreenWidth(this.offsetAnchorView);
            int anchorViewWidth = ((ListPopupWindow) this).getAnchorView().getWidth();
            LogUtils2.debug(TAG, "locAnchoreViewOfRange[0]=" + locAnchoreViewOfRange[0] + ",mFollowFingerTouchX=" + this.followFingerTouchX + ",popShowRangeViewWidth=" + screenWidth + ",mPopupWindowMarginScreenHor=" + this.screenMarginHor + ",dropDownWidth=" + dropDownWidth + ",anchorWidth=" + anchorViewWidth);
            // Directions 2 and 3 centre the popup on the finger and clamp it inside the margins;
            // e.g. width 1080, popup 400, margin 12, touchX 900 overflows right, giving
            // -(400+12+0-1080) = 668, so the popup spans 668 to 1068.
            if (this.animationDirection != 0 && 1 != this.animationDirection) {
                if (2 == this.animationDirection || 3 == this.animationDirection) {
                    if (locAnchoreViewOfRange[0] + this.followFingerTouchX < (dropDownWidth / 2) + this.screenMarginHor) {
                        dropDownOffsetHor = this.screenMarginHor - locAnchoreViewOfRange[0];
                    } else if (screenWidth < locAnchoreViewOfRange[0] + this.followFingerTouchX + (dropDownWidth / 2) + this.screenMarginHor) {
                        dropDownOffsetHor = -(dropDownWidth + this.screenMarginHor + locAnchoreViewOfRange[0] - screenWidth);
                    } else {
                        dropDownOffsetHor = this.followFingerTouchX - (dropDownWidth / 2);
                    }
                }
            } else {
                // Directions 0 and 1 end the popup at the finger when there is room on the left;
                // otherwise they start it at the finger, or push it left until it clears the right
                // margin.
                boolean canAlignLeft = locAnchoreViewOfRange[0] + this.followFingerTouchX >= dropDownWidth + this.screenMarginHor;
                if (canAlignLeft) {
                    boolean overflowRight = locAnchoreViewOfRange[0] + this.followFingerTouchX + this.screenMarginHor > screenWidth;
                    dropDownOffsetHor = overflowRight ? (anchorViewWidth - this.screenMarginHor) - dropDownWidth : this.followFingerTouchX - dropDownWidth;
                } else if (screenWidth - (locAnchoreViewOfRange[0] + this.followFingerTouchX) >= dropDownWidth + this.screenMarginHor) {
                    dropDownOffsetHor = this.followFingerTouchX < this.screenMarginHor ? this.screenMarginHor : this.followFingerTouchX;
                } else {
                    dropDownOffsetHor = (screenWidth - locAnchoreViewOfRange[0]) - (dropDownWidth + this.screenMarginHor);
                }
                // The left-of-finger case drives the animation style's alignment.
                animateRight = canAlignLeft;
            }
            int finalDropDownOffsetHor = dropDownOffsetHor + this.horizontalOffsetPlus;
            LogUtils2.debug(TAG, "final-dropDownOffsetHor=" + finalDropDownOffsetHor + ",defaultDropDownOffsetHorPlusOffset=" + this.horizontalOffsetPlus);
            super.setHorizontalOffset(finalDropDownOffsetHor);
        }
        // Finger placement never uses the tablet animation variants.
        applyAnimationStyle(animDirBelow, animDirAbove, animateRight, false);
    }

    /**
     * Places the popup against the anchor view. Vertical and horizontal offsets are computed only
     * while their default flags are set; afterwards it records whether each side has room, may
     * shrink the height to fit, and picks the animation style.
     */
    private void updateOffsetsForAnchorView() {
        if (((ListPopupWindow) this).getAnchorView() == null) {
            return;
        }
        int[] loc = new int[2];
        offsetByBoundary(loc, this.offsetAnchorView, ((ListPopupWindow) this).getAnchorView());
        int dropDownOffsetHor = ((ListPopupWindow) this).getHorizontalOffset();
        int dropDownOffsetVer = ((ListPopupWindow) this).getVerticalOffset();
        // Tablet compact mode, unless ignored, changes horizontal alignment and flips the sign of
        // horizontalOffsetPlus.
        boolean isTabletCompact = TabletUtils.isCompactMode(this.context) && !this.ignoreCompactMode;
        LogUtils2.debug(TAG, "handleAnchorView-mIsDefaultDropDownOffsetVer=" + this.useDefaultVerOffset + ",mIsDefaultDropDownOffsetHor=" + this.useDefaultHorOffset + ",animateDirection=" + this.animationDirection);
        boolean animDirBelow;
        boolean animDirAbove;
        if (this.useDefaultVerOffset) {
            int dropDownHeight = this.dropDownHeight;
            int anchorViewHeight = ((ListPopupWindow) this).getAnchorView().getMeasuredHeight();
            int screenHeight = getScreenHeight(this.offsetAnchorView);
            int taskHeight = getTaskbarHeight(this.context);
            int bottomGapForCalculate = this.bottomGap != -1 ? this.bottomGap : taskHeight;
            int finalScreenHeight = screenHeight - bottomGapForCalculate;
            DesktopModeHelper.isCustomDesktopMode(this.context);
            // Directions 1 and 3: above when the anchor top leaves more than popup height plus
            // margin, placing the popup's bottom on the anchor top; otherwise below the anchor, or
            // overlapping it from its top when the margin is zero or negative.
            if (2 != this.animationDirection && this.animationDirection != 0) {
                if (3 != this.animationDirection && 1 != this.animationDirection) {
                    animDirBelow = true;
                    animDirAbove = true;
                } else {
                    animDirAbove = loc[1] > dropDownHeight + this.screenMarginVer;
                    dropDownOffsetVer = animDirAbove ? (-anchorViewHeight) - dropDownHeight : this.screenMarginVer > 0 ? 0 : -anchorViewHeight;
                    animDirBelow = true;
                }
            } else {
                LogUtils2.info("VListPopupTag", "loc[1] = " + loc[1] + " , screenHeight = " + finalScreenHeight + " , dropDownHeight = " + dropDownHeight + " , anchorViewHeight = " + anchorViewHeight);
                LogUtils2.info("VListPopupTag", "mPopupWindowMarginScreenVer = " + this.screenMarginVer);
                // In desktop mode the taskbar bar height is added to the allowed bottom, so the
                // popup may extend into that band.
                if (DesktopModeHelper.isCustomDesktopMode(this.context)) {
                    int dialogDesktopModeTaskbarHeight = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_dialog_desktop_mode_bar_height);
                    animDirBelow = ((loc[1] + dropDownHeight) + this.screenMarginVer) + anchorViewHeight < dialogDesktopModeTaskbarHeight + finalScreenHeight;
                    LogUtils2.info("VListPopupTag", "isCustomDesktopMode = true");
                } else {
                    // Below fits when anchor top, popup height, margin and anchor height together
                    // stay under the usable height.
                    animDirBelow = ((loc[1] + dropDownHeight) + this.screenMarginVer) + anchorViewHeight < finalScreenHeight;
                }
                if (animDirBelow) {
                    // An anchor whose top sits above the margin pushes the popup down by the
                    // margin.
                    dropDownOffsetVer = loc[1] < this.screenMarginVer ? this.screenMarginVer : 0;
                } else {
                    LogUtils2.info("VListPopupTag", "canBelowAnchor false");
                    // When less than the margin remains between the anchor top and the usable
                    // bottom, the offset is that remaining space minus the margin; otherwise the
                    // popup goes fully above the anchor.
                    dropDownOffsetVer = finalScreenHeight - loc[1] < this.screenMarginVer ? (finalScreenHeight - loc[1]) - this.screenMarginVer : (-anchorViewHeight) - dropDownHeight;
                }
                animDirAbove = true;
            }
            int plus = this.verticalOffsetPlus;
            // With negateVerticalPlus set, an extra offset of 8 becomes -8 when the popup opens
            // above, so the gap grows away from the anchor on both sides.
            super.setVerticalOffset(dropDownOffsetVer + (this.negateVerticalPlus && !animDirBelow ? -plus : plus));
        } else {
            animDirBelow = true;
            animDirAbove = true;
        }
        if (this.useDefaultHorOffset) {
            int dropDownWidth = this.dropDownWidth;
            int screenWidth = getScreenWidth(this.offsetAnchorView);
            int anchorViewWidth = ((ListPopupWindow) this).getAnchorView().getWidth();
            LogUtils2.debug(TAG, "dropDownWidth=" + dropDownWidth + ",screenWidth=" + screenWidth + ",anchorViewWidth=" + anchorViewWidth + "loc[0]=" + loc[0] + ",mDropDownItemWidth=" + this.dropDownWidth + ",mPopupWindowMarginScreenHor=" + this.screenMarginHor);
            // Directions 2 and 3 centre the popup under the anchor, e.g. anchor 200 and popup 400
            // give -100, then clamp it inside the horizontal margins.
            if (this.animationDirection != 0 && 1 != this.animationDirection) {
                if (this.animationDirection == 2 || this.animationDirection == 3) {
                    if (loc[0] + (anchorViewWidth / 2) < (dropDownWidth / 2) + this.screenMarginHor) {
                        dropDownOffsetHor = (-loc[0]) + this.screenMarginHor;
                    } else if ((screenWidth - loc[0]) - (anchorViewWidth / 2) < (dropDownWidth / 2) + this.screenMarginHor) {
                        dropDownOffsetHor = (-dropDownWidth) + (screenWidth - loc[0]) - this.screenMarginHor;
                    } else {
                        dropDownOffsetHor = (-(dropDownWidth - anchorViewWidth)) / 2;
                    }
                }
            } else {
                // Directions 0 and 1 align left edges in tablet compact mode and right edges
                // otherwise, then shift the popup back inside the margins if either side
                // overflows.
                if (isTabletCompact) {
                    dropDownOffsetHor = 0;
                } else {
                    dropDownOffsetHor = (-this.dropDownWidth) + anchorViewWidth;
                }
                int leftSpace = loc[0] + dropDownOffsetHor;
                int rightSpace = screenWidth - (loc[0] + dropDownOffsetHor + this.dropDownWidth);
                if (leftSpace < this.screenMarginHor || rightSpace < this.screenMarginHor) {
                    if (leftSpace < this.screenMarginHor) {
                        dropDownOffsetHor = this.screenMarginHor - loc[0];
                    } else {
                        dropDownOffsetHor = -(loc[0] - ((screenWidth - dropDownWidth) - this.screenMarginHor));
                    }
                }
            }
            int finalDropDownOffsetHor = dropDownOffsetHor + (isTabletCompact ? -1 : 1) * this.horizontalOffsetPlus;
            LogUtils2.debug(TAG, "handleAnchorView-finalHorizontalOffset = " + finalDropDownOffsetHor + "defaultDropDownOffsetHorPlusOffset=" + this.horizontalOffsetPlus);
            super.setHorizontalOffset(finalDropDownOffsetHor);
        }
        // Room on each side uses the final vertical offset's absolute value; the space above also
        // excludes the navigation bar height.
        int screenHeight2 = getScreenHeight(this.offsetAnchorView);
        int availableAboveSpace = loc[1] - this.screenMarginVer - Math.abs(((ListPopupWindow) this).getVerticalOffset()) - NavBarUtils.getBarHeight(this.context);
        int availableBelowSpace = screenHeight2 - loc[1] - Math.abs(((ListPopupWindow) this).getVerticalOffset()) - this.screenMarginVer - ((ListPopupWindow) this).getAnchorView().getMeasuredHeight();
        int dropDownHeight = this.dropDownHeight;
        this.hasRoomAbove = availableAboveSpace > dropDownHeight;
        this.hasRoomBelow = availableBelowSpace > dropDownHeight;
        // With a caller-set vertical offset and no room on either side, the animation follows
        // whichever side has more space.
        if (!this.useDefaultVerOffset && shouldFitAvailableSpace()) {
            animDirBelow = availableBelowSpace > availableAboveSpace;
            animDirAbove = availableAboveSpace > availableBelowSpace;
        }
        applyAnimationStyle(animDirBelow, animDirAbove, true, isTabletCompact);
        // When neither side fits, measuring again clamps the height to the space on the chosen
        // side.
        if (shouldFitAvailableSpace()) {
            applyHeight(measureAdapterSize(getEffectiveAdapter())[1]);
        }
    }

    /**
     * The fade values are set per use by animateAnchorAlpha; each update writes the animated value
     * to the anchor's alpha and does nothing while there is no anchor.
     */
    private void initAlphaAnimator() {
        PathInterpolator lInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        this.alphaAnimator = ValueAnimator.ofFloat(new float[0]);
        this.alphaAnimator.setDuration(200L);
        this.alphaAnimator.setInterpolator(lInterpolator);
        this.alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                if (((ListPopupWindow) VListPopupWindow.this).getAnchorView() != null) {
                    ((ListPopupWindow) VListPopupWindow.this).getAnchorView().setAlpha(value);
                }
            }
        });
    }

    /**
     * Installs the themed scrollbar thumb with a one-second fade delay and a touch listener that
     * shows the scrollbar only during drags; it replaces any touch listener already set on the
     * list.
     */
    private void applyScrollbarTint(ColorStateList thumbColor) {
        if (((ListPopupWindow) this).getListView() == null) {
            return;
        }
        ((ListPopupWindow) this).getListView().setForceDarkAllowed(false);
        Drawable drawable = ColorResUtils.getDrawable(this.context, R.drawable.torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0);
        ViewCompatUtils.setDrawableTint(drawable, thumbColor, PorterDuff.Mode.SRC_IN);
        ((ListPopupWindow) this).getListView().setVerticalScrollbarThumbDrawable(drawable);
        ((ListPopupWindow) this).getListView().setScrollBarDefaultDelayBeforeFade(1000);
        ((ListPopupWindow) this).getListView().setOnTouchListener(new View.OnTouchListener() {
            int last_y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scrollbar only shows once a drag has moved far enough.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.last_y = (int) event.getY();
                    v.setVerticalScrollBarEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs((int) event.getY() - this.last_y) > 50) {
                    v.setVerticalScrollBarEnabled(true);
                }
                // Returning false leaves scrolling and clicks to the ListView.
                return false;
            }
        });
    }

    /**
     * Because && binds tighter than ||, the result is true on any VOS7 device, and otherwise only
     * on non-foldable devices at UI scale 15 or more.
     */
    private boolean isCompactLayout() {
        return !FoldableUtils.isFoldable() && this.uiScale >= 15.0f || DensityUtils2.isVos7(this.context);
    }

    /**
     * With maxHeight 900 and content 1200 the height is 900; with no maximum the content height is
     * used.
     */
    private void applyHeight(int contentHeight) {
        if (!this.limitHeight) {
            return;
        }
        super.setHeight(this.maxHeight != -1 ? Math.min(this.maxHeight, contentHeight) : contentHeight);
    }

    /**
     * Measures every row: width is the widest row, height sums the first whole visibleItemCount
     * rows plus a fraction of the next, e.g. 5.5 rows of 100 pixels give 550. The theme then turns
     * that into dropDownHeight, clamped to the space on the current side when fitting; a null
     * adapter returns {0, 0}. The anchor must be set.
     */
    private int[] measureAdapterSize(ListAdapter adapter) {
        if (adapter == null) {
            return new int[2];
        }
        int itemCount = adapter.getCount();
        int totalHeight = 0;
        int lastViewType = 0;
        int maxItemWidth = 0;
        int measuredCount = 0;
        FrameLayout tempItemView = null;
        View itemView = null;
        for (int i = 0; i < itemCount; i++) {
            int itemType = adapter.getItemViewType(i);
            // A change of view type discards the recycled view, so getView is never handed a row
            // inflated from another layout.
            if (itemType != lastViewType) {
                lastViewType = itemType;
                itemView = null;
            }
            // One FrameLayout is reused as the parent for every measured row.
            if (tempItemView == null) {
                tempItemView = new FrameLayout(this.context);
            }
            itemView = adapter.getView(i, itemView, tempItemView);
            int[] size = measureItemView(itemView);
            if (size[0] > maxItemWidth) {
                maxItemWidth = size[0];
            }
            float diff = this.visibleItemCount - measuredCount;
            if (diff >= 1.0f) {
                totalHeight += size[1];
            } else {
                // Rows past the visible count add nothing and are not counted.
                if (!(diff > 0.0f)) {
                    continue;
                }
                int heightEnd = size[1];
                // On phones, when the partial row is also the last row, its margins and padding
                // and those of its dot content are removed before the fraction is taken.
                if (!DensityUtils2.isTablet(this.context) && i == itemCount - 1) {
                    int heightNoPaddingTop = subtractViewPadding(itemView, heightEnd);
                    heightEnd = subtractViewPadding(itemView.findViewById(R.id.item_content_with_dot), heightNoPaddingTop);
                }
                totalHeight = (int) (totalHeight + (diff * heightEnd));
            }
            measuredCount++;
        }
        int[] loc1 = new int[2];
        ((ListPopupWindow) this).getAnchorView().getLocationInWindow(loc1);
        int[] sizeAnchor = {((ListPopupWindow) this).getAnchorView().getMeasuredWidth(), ((ListPopupWindow) this).getAnchorView().getMeasuredHeight()};
        int screenHeight = getScreenHeight(this.offsetAnchorView);
        this.dropDownHeight = this.themeDimens.calculateListHeight(this.context, this.visibleItemCount, totalHeight, this.themeConfig);
        // styles 0 and 2 open downward, so their limit is the space below the anchor; the others
        // use the space above.
        if (shouldFitAvailableSpace()) {
            int aboveAvailableHeight = loc1[1] - this.screenMarginVer - Math.abs(((ListPopupWindow) this).getVerticalOffset()) - NavBarUtils.getBarHeight(this.context);
            int style = this.animationStyle;
            this.dropDownHeight = Math.min(style == 2 || style == 0 ? screenHeight - loc1[1] - Math.abs(((ListPopupWindow) this).getVerticalOffset()) - this.screenMarginVer - sizeAnchor[1] : aboveAvailableHeight, this.dropDownHeight);
        }
        return new int[]{maxItemWidth, this.dropDownHeight};
    }

    /**
     * Picks whichever side of the touch point has more space, sets the height to that space, then
     * computes the vertical offset for the current direction. Returns {below, above, offset}; e.g.
     * height 2000, anchor top 800, touchY 100, margin 12 give 900 above and 1088 below, so below
     * wins.
     */
    private Object[] computeFingerOffsets(int bottomGapForCalculate, int screenHeight, int anchorY, int anchorHeight) {
        int dropDownOffsetVer = ((ListPopupWindow) this).getVerticalOffset();
        int screenFingerSpaceY = (this.followFingerTouchY + anchorY) - NavBarUtils.getBarHeight(this.context);
        int screenAnchorViewSpaceY = screenHeight - anchorY;
        int popAvailblebelowHeight = ((screenAnchorViewSpaceY - this.followFingerTouchY) - bottomGapForCalculate) - this.screenMarginVer;
        int popAvailableHeight = Math.max(screenFingerSpaceY, popAvailblebelowHeight);
        boolean belowAnchorY = popAvailblebelowHeight > screenFingerSpaceY;
        boolean aboveAnchorY = !belowAnchorY;
        this.dropDownHeight = popAvailableHeight;
        applyHeight(popAvailableHeight);
        // For directions 1 and 3, the below case sets an offset only when the popup fits;
        // otherwise the current offset is kept.
        if (this.animationDirection != 2 && this.animationDirection != 0) {
            if (this.animationDirection == 3 || this.animationDirection == 1) {
                if (!aboveAnchorY) {
                    if (anchorY + this.followFingerTouchY + popAvailableHeight + this.screenMarginVer < screenHeight - bottomGapForCalculate) {
                        dropDownOffsetVer = this.followFingerTouchY < this.screenMarginVer ? this.screenMarginVer - anchorHeight : this.followFingerTouchY - anchorHeight;
                    }
                } else {
                    dropDownOffsetVer = (this.followFingerTouchY - anchorHeight) - popAvailableHeight;
                }
            }
        } else if (belowAnchorY) {
            dropDownOffsetVer = this.followFingerTouchY + anchorY < this.screenMarginVer ? this.screenMarginVer : this.followFingerTouchY - anchorHeight;
        } else if (screenAnchorViewSpaceY - this.followFingerTouchY < this.screenMarginVer) {
            dropDownOffsetVer = screenAnchorViewSpaceY - this.screenMarginVer;
        } else {
            dropDownOffsetVer = -(anchorHeight - this.followFingerTouchY) - popAvailableHeight;
        }
        return new Object[]{Boolean.valueOf(belowAnchorY), Boolean.valueOf(aboveAnchorY), Integer.valueOf(dropDownOffsetVer)};
    }

    /**
     * Gives the row wrap-content params if it has none, measures it unconstrained, and re-measures
     * at most maxWidth wide when it is wider, so long titles wrap instead of widening the popup.
     */
    private int[] measureItemView(View itemView) {
        int[] size = new int[2];
        ViewGroup.LayoutParams p = itemView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-2, -2);
        }
        itemView.setLayoutParams(p);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(widthSpec, heightSpec);
        int width = itemView.getMeasuredWidth();
        if (width > this.maxWidth) {
            itemView.measure(View.MeasureSpec.makeMeasureSpec(this.maxWidth, View.MeasureSpec.AT_MOST), heightSpec);
        }
        size[0] = itemView.getMeasuredWidth();
        size[1] = itemView.getMeasuredHeight();
        return size;
    }

    /**
     * Applies checked visuals for the current modes. With choiceMode 0 nothing is marked.
     * Selection mode 1 shows the check icon and tints title and icons, 2 shows the icon but tints
     * only the title, 3 hides it and tints title and icons, 4 tints only the title; other modes
     * only update the row's selected/activated flags.
     */
    private void bindItemState(ItemHolder holder, ListItem itemInfo) {
        if (this.choiceMode == 0) {
            holder.itemView.setSelected(false);
            holder.itemView.setActivated(false);
            ViewCompatUtils.setVisibility(holder.selectedIconView, 8);
            ViewCompatUtils.setTextColors(holder.titleView, this.normalItemTint);
            tintIconIfNeeded(holder.leftIconView, this.disabledItemTint, itemInfo.getLeftIcon());
            tintIconIfNeeded(holder.rightIconView, this.disabledItemTint, itemInfo.getRightIcon());
            return;
        }
        if (this.selectionMode == 1) {
            // Unchecked rows hide the check icon with INVISIBLE, not GONE, so every row
            // keeps the same width whether checked or not.
            ViewCompatUtils.setVisibility(holder.selectedIconView, itemInfo.isChecked() ? View.VISIBLE : View.INVISIBLE);
            ViewCompatUtils.setImageTintList(holder.selectedIconView, this.activatedItemTint);
            if (this.useDefaultCheckTint) {
                ViewCompatUtils.setTextColors(holder.titleView, this.activatedItemTint);
                ViewCompatUtils.setImageTintList(holder.selectedIconView, this.activatedItemTint);
                tintIconIfNeeded(holder.leftIconView, this.activatedItemTint, itemInfo.getLeftIcon());
                tintIconIfNeeded(holder.rightIconView, this.activatedItemTint, itemInfo.getRightIcon());
            } else if (itemInfo.isChecked()) {
                ViewCompatUtils.setTextColor(holder.titleView, this.itemTextColor);
                ViewCompatUtils.setImageTintList(holder.selectedIconView, ColorStateList.valueOf(this.itemTextColor));
                tintIconIfNeeded(holder.leftIconView, ColorStateList.valueOf(this.itemTextColor), itemInfo.getLeftIcon());
                tintIconIfNeeded(holder.rightIconView, ColorStateList.valueOf(this.itemTextColor), itemInfo.getRightIcon());
            } else {
                ViewCompatUtils.setTextColors(holder.titleView, this.normalItemTint);
                tintIconIfNeeded(holder.leftIconView, this.disabledItemTint, itemInfo.getLeftIcon());
                tintIconIfNeeded(holder.rightIconView, this.disabledItemTint, itemInfo.getRightIcon());
            }
        } else if (this.selectionMode == 2) {
            ViewCompatUtils.setVisibility(holder.selectedIconView, itemInfo.isChecked() ? View.VISIBLE : View.INVISIBLE);
            ViewCompatUtils.setImageTintList(holder.selectedIconView, this.activatedItemTint);
            if (this.useDefaultCheckTint) {
                ViewCompatUtils.setTextColors(holder.titleView, this.activatedItemTint);
                ViewCompatUtils.setImageTintList(holder.selectedIconView, this.activatedItemTint);
            } else if (itemInfo.isChecked()) {
                ViewCompatUtils.setTextColor(holder.titleView, this.itemTextColor);
                ViewCompatUtils.setImageTintList(holder.selectedIconView, ColorStateList.valueOf(this.itemTextColor));
            } else {
                ViewCompatUtils.setTextColors(holder.titleView, this.normalItemTint);
            }
            tintIconIfNeeded(holder.leftIconView, this.disabledItemTint, itemInfo.getLeftIcon());
            tintIconIfNeeded(holder.rightIconView, this.disabledItemTint, itemInfo.getRightIcon());
        } else if (this.selectionMode == 3) {
            ViewCompatUtils.setVisibility(holder.selectedIconView, 8);
            if (this.useDefaultCheckTint) {
                ViewCompatUtils.setTextColors(holder.titleView, this.activatedItemTint);
                tintIconIfNeeded(holder.leftIconView, this.activatedItemTint, itemInfo.getLeftIcon());
                tintIconIfNeeded(holder.rightIconView, this.activatedItemTint, itemInfo.getRightIcon());
            } else if (itemInfo.isChecked()) {
                ViewCompatUtils.setTextColor(holder.titleView, this.itemTextColor);
                tintIconIfNeeded(holder.leftIconView, ColorStateList.valueOf(this.itemTextColor), itemInfo.getLeftIcon());
                tintIconIfNeeded(holder.rightIconView, ColorStateList.valueOf(this.itemTextColor), itemInfo.getRightIcon());
            } else {
                ViewCompatUtils.setTextColors(holder.titleView, this.normalItemTint);
                tintIconIfNeeded(holder.leftIconView, this.disabledItemTint, itemInfo.getLeftIcon());
                tintIconIfNeeded(holder.rightIconView, this.disabledItemTint, itemInfo.getRightIcon());
            }
        } else if (this.selectionMode == 4) {
            ViewCompatUtils.setVisibility(holder.selectedIconView, 8);
            if (this.useDefaultCheckTint) {
                ViewCompatUtils.setTextColors(holder.titleView, this.activatedItemTint);
            } else if (itemInfo.isChecked()) {
                ViewCompatUtils.setTextColor(holder.titleView, this.itemTextColor);
            } else {
                ViewCompatUtils.setTextColors(holder.titleView, this.normalItemTint);
            }
            tintIconIfNeeded(holder.leftIconView, this.disabledItemTint, itemInfo.getLeftIcon());
            tintIconIfNeeded(holder.rightIconView, this.disabledItemTint, itemInfo.getRightIcon());
        } else if (this.selectionMode == 0) {
            ViewCompatUtils.setVisibility(holder.selectedIconView, 8);
            ViewCompatUtils.setTextColors(holder.titleView, this.normalItemTint);
            tintIconIfNeeded(holder.leftIconView, this.disabledItemTint, itemInfo.getLeftIcon());
            tintIconIfNeeded(holder.rightIconView, this.disabledItemTint, itemInfo.getRightIcon());
        }
        // Set last so the state-list tints applied above resolve against the row's current checked
        // state.
        holder.itemView.setSelected(itemInfo.isChecked());
        holder.itemView.setActivated(itemInfo.isChecked());
    }

    /**
     * Showing fades the anchor from 1 to 0.3 and hiding fades it back; the one shared animator is
     * restarted with new values each time.
     */
    private void animateAnchorAlpha(View anchorView, boolean isShow) {
        if (anchorView == null) {
            return;
        }
        if (isShow) {
            this.alphaAnimator.setFloatValues(1.0f, 0.3f);
        } else {
            this.alphaAnimator.setFloatValues(0.3f, 1.0f);
        }
        this.alphaAnimator.start();
    }

    /**
     * Creates one ListItem per title with its flags and icon, using the title's hash code as id,
     * so equal titles share an id. show() calls this on every show, so rebuilt entries are
     * appended again and then go through the duplicate removal below.
     */
    private void buildItemList(String[] titles, List icons, Boolean[] dividers, Boolean[] enabledFlags) {
        List<ListItem> list = new ArrayList<>();
        for (int i = 0; i < ArrayUtils.length(titles); i++) {
            ListItem itemInfo = new ListItem();
            itemInfo.setTitle(ArrayUtils.getFromArray(titles, i));
            itemInfo.setEnabled(StringUtils.toBoolean(ArrayUtils.getFromArray(enabledFlags, i)));
            itemInfo.setLeftIcon((Drawable) ArrayUtils.get(icons, i));
            itemInfo.setDividerVisible(StringUtils.toBoolean(ArrayUtils.getFromArray(dividers, i)));
            itemInfo.setId(itemInfo.getTitle().hashCode());
            list.add(itemInfo);
        }
        ArrayUtils.addAll(this.itemInfoList, list);
        // Drops duplicates while keeping the insertion order.
        LinkedHashSet linkedHashSet = new LinkedHashSet(this.itemInfoList);
        this.itemInfoList.clear();
        this.itemInfoList.addAll(linkedHashSet);
        // Indexes are rewritten after duplicates are dropped so each item's index matches its list
        // position.
        for (int index = 0; index < ArrayUtils.size(this.itemInfoList); index++) {
            ListItem item = (ListItem) ArrayUtils.get(this.itemInfoList, index);
            if (item != null) {
                item.setIndex(index);
            }
        }
    }

    /**
     * Applies the theme corner radius to the root and sets up the blur. Shadow type 0 is chosen
     * when the popup is smaller than its corners, else -1. The callback clears the list's own
     * background and puts the given drawable on the root only once blur is not animating.
     */
    private void applyContentBackground(Drawable backgroundDrawable) {
        if (this.popupRootView == null) {
            return;
        }
        int cornerRadius = this.themeDimens.getCornerRadius(this.context, this.uiScale);
        float radius = cornerRadius;
        DrawUtils.setCornerRadius(this.popupRootView, radius);
        BlurCornerRadius cornerRadiusConfig = new BlurCornerRadius(radius);
        boolean isSmallerThanCorner = DrawUtils.isSmallerThanCorner(((ListPopupWindow) this).getWidth(), ((ListPopupWindow) this).getHeight(), radius);
        getShadowConfig().setCornerRadius(cornerRadiusConfig).setShadowType(isSmallerThanCorner ? 0 : -1);
        boolean noCustomBackground = this.popupBackground == null || this.ignoreCustomBackground;
        BlurUtils.applyBlur(this.popupRootView, 3, getShadowConfig(), true, this.blurSupported, this.isGlobalTheme, !noCustomBackground, getBottomOffset(), 1, 8, new BlurStateCallback() {
            @Override
            public void onBlurStateChanged(boolean isAnimating) {
                VListPopupWindow.this.isAnimating = isAnimating;
                if (((ListPopupWindow) VListPopupWindow.this).getListView() != null) {
                    ((ListPopupWindow) VListPopupWindow.this).getListView().setBackground(null);
                }
                if (!VListPopupWindow.this.isAnimating) {
                    VListPopupWindow.this.popupRootView.setBackground(backgroundDrawable);
                }
            }
        });
    }

    /**
     * True only with autoOffsetAdjust on and neither side having room for the full height.
     */
    private boolean shouldFitAvailableSpace() {
        return this.autoOffsetAdjust && !this.hasRoomAbove && !this.hasRoomBelow;
    }

    /**
     * Maps direction and chosen side to an animation resource and records animationStyle. For the
     * corner directions, LEFT styles are used when exactly one of isRightAligned and isTablet is
     * true, RIGHT styles otherwise; a custom style, when set, is applied instead.
     */
    private void applyAnimationStyle(boolean hasRoomBelow, boolean hasRoomAbove, boolean isRightAligned, boolean isTablet) {
        int animStyleResId;
        if (2 == this.animationDirection) {
            animStyleResId = hasRoomBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_Center : R.style.Torviria_VListPopupWindow_Animation_UP_Center;
            this.animationStyle = hasRoomBelow ? 2 : 3;
        } else if (3 == this.animationDirection) {
            animStyleResId = hasRoomAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_Center : R.style.Torviria_VListPopupWindow_Animation_DOWN_Center;
            this.animationStyle = hasRoomAbove ? 3 : 2;
        } else if (this.animationDirection == 0) {
            if (isRightAligned) {
                if (isTablet) {
                    animStyleResId = hasRoomBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                    this.animationStyle = hasRoomBelow ? 0 : 1;
                } else {
                    animStyleResId = hasRoomBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                    this.animationStyle = hasRoomBelow ? 0 : 1;
                }
            } else if (isTablet) {
                animStyleResId = hasRoomBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                this.animationStyle = hasRoomBelow ? 0 : 1;
            } else {
                animStyleResId = hasRoomBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                this.animationStyle = hasRoomBelow ? 0 : 1;
            }
        } else if (1 == this.animationDirection) {
            if (isRightAligned) {
                if (isTablet) {
                    animStyleResId = hasRoomAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                    this.animationStyle = hasRoomAbove ? 1 : 0;
                } else {
                    animStyleResId = hasRoomAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                    this.animationStyle = hasRoomAbove ? 1 : 0;
                }
            } else if (isTablet) {
                animStyleResId = hasRoomAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                this.animationStyle = hasRoomAbove ? 1 : 0;
            } else {
                animStyleResId = hasRoomAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                this.animationStyle = hasRoomAbove ? 1 : 0;
            }
        } else {
            // Unknown directions pass -1 as the style.
            animStyleResId = -1;
        }
        if (this.customAnimationStyle != -1) {
            ((ListPopupWindow) this).setAnimationStyle(this.customAnimationStyle);
        } else {
            ((ListPopupWindow) this).setAnimationStyle(animStyleResId);
        }
    }

    /**
     * Keeps the RGB bits and scales the alpha byte; e.g. alpha 255 with factor 0.25 truncates to
     * 63.
     */
    private int applyAlphaToColor(int baseColor, float alphaFactor) {
        int alpha = (int) (Color.alpha(baseColor) * alphaFactor);
        return (baseColor & 16777215) | (alpha << 24);
    }

    /**
     * Loads the responsive state and recomputes visible rows and width limits unless the caller
     * fixed them; it must run before anything reads themeConfig.
     */
    private void refreshThemeConfig() {
        this.themeConfig = ThemeManagerFactory.getResponsiveState(this.context);
        if (!this.visibleItemsFixed) {
            this.visibleItemCount = this.themeDimens.getVisibleItemCount(this.context, this.themeConfig);
        }
        if (this.autoMaxWidth) {
            this.maxWidth = this.themeDimens.getMaxWidth(this.context, this.themeConfig);
        }
        if (this.autoMinWidth) {
            this.minWidth = this.themeDimens.getMinWidth(this.context, this.uiScale, this.themeConfig);
        }
    }

    /**
     * Resolves the menu text colour and the secondary tint colour through theme resource lookups
     * and rebuilds the default tints. Only tints whose default flags are still set are rebuilt,
     * and the normal and icon tints get identical lists.
     */
    private void refreshThemeColors() {
        int alphaLevel = this.themeDimens.getMenuTextColorRes(this.context, this.uiScale, this.themeConfig);
        int baseVisuala = DeviceUtils.getThemeColorRes(this.context, alphaLevel, this.isGlobalTheme, "text_menu_color");
        this.menuTextColor = ColorResUtils.getColor(this.context, baseVisuala);
        int basevisua2 = DeviceUtils.getThemeColorRes(this.context, baseVisuala, this.isGlobalTheme, "title_btn_text_defualt_normal_light");
        int tintBaseColorNight = ColorResUtils.getColor(this.context, basevisua2);
        if (this.useDefaultNormalTint) {
            this.normalItemTint = buildTintList(this.menuTextColor, tintBaseColorNight);
        }
        if (this.useDefaultSelectedTint) {
            this.disabledItemTint = buildTintList(this.menuTextColor, tintBaseColorNight);
        }
        if (this.useDefaultTextColor) {
            // In global theme mode the checked colour comes from a named colour resource in a
            // system package, falling back to the theme main colour when the resource is missing.
            if (this.isGlobalTheme) {
                int themeColorId = DeviceUtils.getIdentifier(this.context, "title_btn_text_defualt_normal_light", "color", "vivo");
                if (!ColorResUtils.isValidResId(themeColorId)) {
                    this.itemTextColor = VThemeIconUtils.getThemeMainColor(this.context);
                } else {
                    this.itemTextColor = ColorResUtils.getColor(this.context, themeColorId);
                }
            } else {
                this.itemTextColor = VThemeIconUtils.getThemeColor(this.context, "torviria.vlistpopupwindow.item_text_color", VThemeIconUtils.getThemeMainColor(this.context));
            }
        }
        if (this.useDefaultTextColor) {
            this.activatedItemTint = buildTintList(this.menuTextColor, this.itemTextColor);
        }
        // Resolves the background colour resource that the colour callbacks read.
        int baseVisua = this.themeDimens.getBackgroundColorRes(this.context, this.uiScale);
        this.backgroundColorRes = DeviceUtils.getThemeColorRes(this.context, baseVisua, this.isGlobalTheme, "vivo_window_statusbar_bg_color");
    }

    /**
     * Pushes the item list into the internal adapter, re-measures and resizes the height, redraws
     * rows and dismisses if no items remain; nothing happens without the internal adapter.
     */
    private void refreshItemData() {
        if (this.itemAdapter == null) {
            return;
        }
        this.itemAdapter.setItems(this.itemInfoList);
        int[] maxItemText = measureAdapterSize(getEffectiveAdapter());
        applyHeight(maxItemText[1]);
        this.itemAdapter.notifyDataSetChanged();
        if (ArrayUtils.isEmpty(this.itemInfoList)) {
            dismiss();
        }
        updateSpringEffect();
    }

    /**
     * Prefers the caller adapter. With notifyOnly it just notifies, except that a caller adapter
     * that is not a BaseAdapter is re-set; otherwise the adapter is re-set so the ListView
     * discards recycled rows. Choice mode is synced afterwards.
     */
    private void notifyAdapterChanged(boolean notifyOnly) {
        if (this.userAdapter != null) {
            if (notifyOnly && (this.userAdapter instanceof BaseAdapter)) {
                ((BaseAdapter) this.userAdapter).notifyDataSetChanged();
            } else {
                super.setAdapter(this.userAdapter);
            }
        } else if (this.itemAdapter != null) {
            if (notifyOnly) {
                this.itemAdapter.notifyDataSetChanged();
            } else {
                super.setAdapter(this.itemAdapter);
            }
        }
        updateChoiceMode();
    }

    /**
     * Pushes only checked items into the ListView, so stale checks on other positions stay unless
     * clearChoices ran first.
     */
    private void syncCheckedItems() {
        if (((ListPopupWindow) this).getListView() == null) {
            return;
        }
        for (int i = 0; i < ArrayUtils.size(this.itemInfoList); i++) {
            ListItem item = (ListItem) ArrayUtils.get(this.itemInfoList, i);
            if (item != null && item.isChecked()) {
                ((ListPopupWindow) this).getListView().setItemChecked(i, item.isChecked());
            }
        }
    }

    /**
     * Updates the model, then the ListView's checked position, then rebinds every visible row
     * directly, since checking one row can uncheck others on screen; nothing happens while
     * choiceMode is 0.
     */
    private void setItemCheckedState(boolean checked, ListItem item) {
        if (this.choiceMode == 0) {
            return;
        }
        updateCheckedState(checked, item);
        item.setChecked(checked);
        if (((ListPopupWindow) this).getListView() == null) {
            return;
        }
        int index = indexOfItemId(item.getId());
        ((ListPopupWindow) this).getListView().setItemChecked(index, item.isChecked());
        int first = ((ListPopupWindow) this).getListView().getFirstVisiblePosition();
        int last = ((ListPopupWindow) this).getListView().getLastVisiblePosition();
        if (index <= last && first <= index) {
            for (int i = 0; i <= last - first; i++) {
                View view = ((ListPopupWindow) this).getListView().getChildAt(i);
                if (view.getTag() instanceof ItemHolder) {
                    // Child i of the list is taken to show position first plus i.
                    bindItemState((ItemHolder) view.getTag(), (ListItem) ArrayUtils.get(this.itemInfoList, i + first));
                }
            }
        }
    }

    /**
     * When the ListView already has this mode only checks are synced; otherwise the mode is
     * changed, old choices cleared and checks re-applied on a later pass via post.
     */
    private void updateChoiceMode() {
        if (((ListPopupWindow) this).getListView() == null) {
            return;
        }
        if (this.choiceMode == ((ListPopupWindow) this).getListView().getChoiceMode()) {
            syncCheckedItems();
            return;
        }
        ((ListPopupWindow) this).getListView().setChoiceMode(this.choiceMode);
        ((ListPopupWindow) this).getListView().clearChoices();
        ((ListPopupWindow) this).getListView().post(new Runnable() {
            @Override
            public void run() {
                VListPopupWindow.this.syncCheckedItems();
            }
        });
    }

    /**
     * Posted so the scroll extents reflect the finished layout; the spring effect is on only when
     * the list can scroll in either direction, and rows are refreshed when it turns on.
     */
    private void updateSpringEffect() {
        final ListView listView = ((ListPopupWindow) this).getListView();
        if (listView == null) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                boolean newSpringEffectEnabled = listView.canScrollVertically(1) || listView.canScrollVertically(-1);
                if (VListPopupWindow.this.springEffectEnabled == newSpringEffectEnabled) {
                    return;
                }
                VListPopupWindow.this.springEffectEnabled = newSpringEffectEnabled;
                FoldableUtils.invokeMethod(listView, "setSpringEffect", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(VListPopupWindow.this.springEffectEnabled)});
                if (newSpringEffectEnabled && (listView.getAdapter() instanceof BaseAdapter)) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Masks the night-mode bits. Colours are rebuilt only when those
     * bits change.
     */
    private void updateUiModeState(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        int newUiModeNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (this.uiModeNight != newUiModeNight) {
            this.uiModeNight = newUiModeNight;
            // Scrollbar and colours are rebuilt only here, when the night bits differ from the
            // last seen ones.
            applyScrollbarTint(null);
            refreshThemeColors();
        }
    }

    /**
     * Reflects popup visibility on the anchor: alpha fade in anchor-animation mode, otherwise its
     * selected state, driven through press and release animators stored as tags on the anchor when
     * present. The previous anchor from setAnchorView is deselected first; nothing runs when theme
     * anchor animation is disabled.
     */
    private void animateAnchorState(boolean pressed) {
        if (!this.animationsEnabled) {
            return;
        }
        if (this.useAnchorAnimation) {
            animateAnchorAlpha(((ListPopupWindow) this).getAnchorView(), pressed);
            return;
        }
        Reference anchorRef = this.anchorViewRef;
        if (anchorRef != null && anchorRef.get() != null) {
            View oldAnchor = (View) this.anchorViewRef.get();
            if (oldAnchor != null) {
                oldAnchor.setSelected(false);
                this.anchorViewRef = null;
            }
        }
        if (!pressed) {
            // Without a release animator tag the anchor is simply deselected.
            Object upAnimatorTag = ViewCompatUtils.getTag(((ListPopupWindow) this).getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
            if (!(upAnimatorTag instanceof ValueAnimator)) {
                ((ListPopupWindow) this).getAnchorView().setSelected(false);
                return;
            }
            this.upAnimator = (ValueAnimator) upAnimatorTag;
            if (this.upAnimatorListener != null) {
                this.upAnimator.removeListener(this.upAnimatorListener);
            }
            if (this.upAnimator.isRunning()) {
                ((ListPopupWindow) this).getAnchorView().setSelected(false);
            }
            // Deselects the anchor as the release animation starts, so the visual and the state
            // change together.
            this.upAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ((ListPopupWindow) VListPopupWindow.this).getAnchorView().setSelected(false);
                }
            };
            this.upAnimator.addListener(this.upAnimatorListener);
            ViewCompatUtils.setTag(((ListPopupWindow) this).getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, null);
            // Drops this popup's press listener, so a press animation still finishing cannot
            // re-select the anchor after release.
            if (this.downAnimator != null && this.downAnimatorListener != null) {
                this.downAnimator.removeListener(this.downAnimatorListener);
                this.downAnimatorListener = null;
                this.downAnimator = null;
            }
            // A running release animation is left to finish; only an idle one is started, with a
            // 250 ms duration.
            if (!this.upAnimator.isRunning()) {
                this.upAnimator.setDuration(250L);
                this.upAnimator.start();
            }
            return;
        }
        Object downAnimatorTag = ViewCompatUtils.getTag(((ListPopupWindow) this).getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        // Without a press animator tag the anchor is selected right away.
        if (!(downAnimatorTag instanceof ValueAnimator)) {
            ((ListPopupWindow) this).getAnchorView().setSelected(true);
            return;
        }
        this.downAnimator = (ValueAnimator) downAnimatorTag;
        if (this.downAnimatorListener != null) {
            this.downAnimator.removeListener(this.downAnimatorListener);
        }
        // Selects the anchor when the press animation ends or is cancelled.
        this.downAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                ((ListPopupWindow) VListPopupWindow.this).getAnchorView().setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ListPopupWindow) VListPopupWindow.this).getAnchorView().setSelected(true);
            }
        };
        this.downAnimator.addListener(this.downAnimatorListener);
        if (!this.downAnimator.isRunning()) {
            ((ListPopupWindow) this).getAnchorView().setSelected(true);
        }
        // An animator that has not started and sits at fraction 0 also selects the anchor at once.
        if (!this.downAnimator.isStarted() && this.downAnimator.getAnimatedFraction() == 0.0f) {
            ((ListPopupWindow) this).getAnchorView().setSelected(true);
        }
        ViewCompatUtils.setTag(((ListPopupWindow) this).getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, 0);
    }

    /**
     * One handler per show. The first onDismiss clears the field, so later calls return at once. A
     * dismissal not started by dismissInternal, such as touch outside, is routed through
     * dismiss(); then the anchor is restored, the focus listener removed and every dismiss
     * listener called on a snapshot.
     */
    private final class DismissHandler implements PopupWindow.OnDismissListener {
        private boolean isInternalDismiss;

        private DismissHandler() {
        }

        @Override
        public void onDismiss() {
            if (VListPopupWindow.this.dismissHandler == null) {
                return;
            }
            VListPopupWindow.this.dismissHandler = null;
            // Passes the now-null field, detaching this handler from the framework listener.
            VListPopupWindow.this.setDismissListenerInternal(VListPopupWindow.this.dismissHandler);
            if (!this.isInternalDismiss) {
                VListPopupWindow.this.dismiss();
            }
            this.isInternalDismiss = false;
            VListPopupWindow.this.springEffectEnabled = false;
            VListPopupWindow.this.updateAnchorAccessibility(false);
            if (((ListPopupWindow) VListPopupWindow.this).getListView() != null && (((ListPopupWindow) VListPopupWindow.this).getListView().getParent() instanceof View)) {
                View popupRootTemp = (View) ((ListPopupWindow) VListPopupWindow.this).getListView().getParent();
                popupRootTemp.getViewTreeObserver().removeOnWindowFocusChangeListener(VListPopupWindow.this);
            }
            Set set = new HashSet();
            ArrayUtils.addAll(set, VListPopupWindow.this.dismissListeners);
            Iterator it = set.iterator();
            while (it.hasNext()) {
                PopupWindow.OnDismissListener listener = (PopupWindow.OnDismissListener) it.next();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    }

    /**
     * Internal adapter over ListItem records. Rows come in four layouts by position (first,
     * middle, last, only), and the tint and ripple fields are set by the popup's colour methods.
     */
    private final class ItemAdapter extends BaseAdapter {
        private ColorStateList checkedTint;
        private ColorStateList normalDividerTint;
        private int rippleColorDefault;
        private List items;
        private LayoutInflater inflater;

        private ItemAdapter() {
            // Starting ripple colour from the theme; setRippleColor replaces it from the colour
            // callbacks.
            this.rippleColorDefault = VListPopupWindow.this.themeDimens.getItemPressedColor(VListPopupWindow.this.context, VListPopupWindow.this.uiScale, VListPopupWindow.this.isSystemColorSupported());
            this.items = new ArrayList();
            this.inflater = LayoutInflater.from(VListPopupWindow.this.context);
        }

        public void setRippleColor(int color) {
            this.rippleColorDefault = color;
        }

        public void setCheckedTint(ColorStateList checkedTint) {
            this.checkedTint = checkedTint;
        }

        public void setNormalDividerTint(ColorStateList normalDividerTintVal) {
            this.normalDividerTint = normalDividerTintVal;
        }

        public void setItems(List items) {
            ArrayUtils.replaceAll(this.items, items);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return ArrayUtils.get(this.items, position);
        }

        /**
         * Ids are positions, so they change when rows are removed; ListItem ids are separate.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * With three rows the types are 0, 1, 2; a single row is type 3, so it gets both top and
         * bottom padding.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                if (getCount() == 1) {
                    return 3;
                }
                return 0;
            } else if (position == getCount() - 1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public boolean isEnabled(int position) {
            ListItem item = (ListItem) getItem(position);
            // A null item falls back to the BaseAdapter default.
            return item == null ? super.isEnabled(position) : item.isEnabled();
        }

        /**
         * Inflates the layout for the row's position type with the item content in its stub, then
         * binds padding, title, icons, sizes, margins, checked state, dot, dividers, enabled
         * alpha, background, hover and accessibility. Recycled rows reuse the holder kept in the
         * view tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListItem item;
            View convertView2;
            ItemHolder holder;
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView2 = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_padding_rom13_0, (ViewGroup) null);
                        break;
                    case 2:
                        convertView2 = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_bottom_padding_rom13_0, (ViewGroup) null);
                        break;
                    case 3:
                        convertView2 = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_bottom_padding_rom13_0, (ViewGroup) null);
                        break;
                    default:
                        convertView2 = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_no_padding_rom13_0, (ViewGroup) null);
                        break;
                }
                ViewCompatUtils.inflateViewStub(convertView2, R.id.vlistpopupwindow_vs_item_merge_content, VListPopupWindow.this.itemLayoutRes);
                holder = new ItemHolder(convertView2);
                convertView2.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                convertView2 = convertView;
            }
            // Result of the theme's wide-item check; it drives paddings and divider margins below.
            boolean isHaveNewMessageShow = VListPopupWindow.this.themeDimens.isWideItem(VListPopupWindow.this.uiScale, VListPopupWindow.this.inverseTheme, VListPopupWindow.this.themeConfig);
            int[] paddings = VListPopupWindow.this.themeDimens.getItemPaddings(VListPopupWindow.this.context, VListPopupWindow.this.uiScale, VListPopupWindow.this.themeConfig, isHaveNewMessageShow, type, VListPopupWindow.this.isCompactLayout());
            // Horizontal padding applies only outside compact layouts; in compact layouts every
            // row gets top and bottom padding, otherwise only the list's outer edges do.
            if (!VListPopupWindow.this.isCompactLayout()) {
                ViewCompatUtils.setPaddingHorizontal(holder.contentView, paddings[0]);
            }
            if (type == 3) {
                ViewCompatUtils.setPaddingTop(holder.dotContentView, paddings[1]);
                ViewCompatUtils.setPaddingBottom(holder.dotContentView, paddings[1]);
            } else if (type == 0) {
                ViewCompatUtils.setPaddingTop(holder.dotContentView, paddings[1]);
                if (VListPopupWindow.this.isCompactLayout()) {
                    ViewCompatUtils.setPaddingBottom(holder.dotContentView, paddings[1]);
                }
            } else if (type == 2) {
                if (VListPopupWindow.this.isCompactLayout()) {
                    ViewCompatUtils.setPaddingTop(holder.dotContentView, paddings[1]);
                }
                ViewCompatUtils.setPaddingBottom(holder.dotContentView, paddings[1]);
            } else if (VListPopupWindow.this.isCompactLayout()) {
                ViewCompatUtils.setPaddingTop(holder.dotContentView, paddings[1]);
                ViewCompatUtils.setPaddingBottom(holder.dotContentView, paddings[1]);
            }
            ((VListItemView) holder.itemView).setHandler(VListPopupWindow.this.configHandler);
            item = (ListItem) getItem(position);
            ViewCompatUtils.setText(holder.titleView, item.getTitle());
            ViewCompatUtils.setMinHeight(holder.titleView, VListPopupWindow.this.themeDimens.getTitleMinHeight(VListPopupWindow.this.context, VListPopupWindow.this.uiScale));
            if (VListPopupWindow.this.itemTitleTextSize != -1) {
                ViewCompatUtils.setTextSize(holder.titleView, 0, VListPopupWindow.this.itemTitleTextSize);
            } else {
                int titleTextSize = VListPopupWindow.this.themeDimens.getTitleTextSize(VListPopupWindow.this.context);
                ViewCompatUtils.setTextSize(holder.titleView, 0, titleTextSize);
            }
            if (VListPopupWindow.this.itemTitleStyle != -1) {
                TextStyleUtils.applyTextStyle(VListPopupWindow.this.context, holder.titleView, VListPopupWindow.this.itemTitleStyle);
            }
            // Title weight is 500 where the font supports weights, otherwise reset.
            if (DensityUtils2.isFontWeightSupported()) {
                TextHelperUtils.setFontWeight(holder.titleView, 500);
            } else {
                TextHelperUtils.resetFontWeight(holder.titleView);
            }
            ImageView imageView = holder.leftIconView;
            int i = 0;
            Drawable d = item.getLeftIcon();
            // Rows without a drawable hide that icon as GONE so it takes no space.
            if (d == null) {
                i = 8;
            }
            ViewCompatUtils.setVisibility(imageView, i);
            ImageView imageView2 = holder.rightIconView;
            int i2 = 0;
            Drawable h = item.getRightIcon();
            if (h == null) {
                i2 = 8;
            }
            ViewCompatUtils.setVisibility(imageView2, i2);
            ViewCompatUtils.setImageDrawable(holder.leftIconView, item.getLeftIcon());
            ViewCompatUtils.setImageDrawable(holder.rightIconView, item.getRightIcon());
            if (VListPopupWindow.this.leftIconSize != null) {
                ViewCompatUtils.setSize(holder.leftIconView, VListPopupWindow.this.leftIconSize.intValue(), VListPopupWindow.this.leftIconSize.intValue());
            } else {
                int leftIconSize = VListPopupWindow.this.themeDimens.getLeftIconSize(VListPopupWindow.this.context);
                ViewCompatUtils.setSize(holder.leftIconView, leftIconSize, leftIconSize);
            }
            if (VListPopupWindow.this.rightIconSize != null) {
                ViewCompatUtils.setSize(holder.rightIconView, VListPopupWindow.this.rightIconSize.intValue(), VListPopupWindow.this.rightIconSize.intValue());
            } else {
                int rightIconSize = VListPopupWindow.this.themeDimens.getRightIconSize(VListPopupWindow.this.context);
                ViewCompatUtils.setSize(holder.rightIconView, rightIconSize, rightIconSize);
            }
            int leftIconMarginEnd = VListPopupWindow.this.themeDimens.getLeftIconMarginEnd(VListPopupWindow.this.context);
            ViewCompatUtils.setMarginEnd(holder.leftIconView, leftIconMarginEnd);
            int selectIconSize = VListPopupWindow.this.themeDimens.getSelectedIconSize(VListPopupWindow.this.context);
            ViewCompatUtils.setSize(holder.selectedIconView, selectIconSize, selectIconSize);
            int iconMarginStart = VListPopupWindow.this.themeDimens.getIconMarginStart(VListPopupWindow.this.context);
            ViewCompatUtils.setMarginStart(holder.rightIconView, iconMarginStart);
            ViewCompatUtils.setMarginStart(holder.selectedIconView, iconMarginStart);
            VListPopupWindow.this.bindItemState(holder, item);
            holder.dotView.setVisibility(item.isDotVisible() ? View.VISIBLE : View.GONE);
            holder.dotView.setContentDescription(VListPopupWindow.this.context.getResources().getString(R.string.list_item_have_new_message));
            // End margin is wider when the dot is shown, and has its own value on VOS7.
            int titleMarginEnd = ColorResUtils.getDimensionPixelSize(VListPopupWindow.this.context, item.isDotVisible() ? R.dimen.torviria_vlistpopupwindow_item_margin_end_showdot_rom13_5 : DensityUtils2.isVos7(VListPopupWindow.this.context) ? R.dimen.torviria_vlistpopupwindow_item_margin_end_vos7_0 : R.dimen.torviria_vlistpopupwindow_item_margin_end_rom13_5);
            ViewCompatUtils.setMarginEnd(holder.contentView, titleMarginEnd);
            if (VListPopupWindow.this.isCompactLayout() && holder.normalDividerView != null) {
                // In compact layouts the normal divider is shown exactly when the item's divider
                // flag is off, so each such row shows one of the two dividers.
                ViewCompatUtils.setVisibility(holder.normalDividerView, item.isDividerVisible() ? View.GONE : View.VISIBLE);
                if (ViewCompatUtils.isVisible(holder.normalDividerView)) {
                    ViewCompatUtils.setBackgroundTintList(holder.normalDividerView, this.normalDividerTint);
                }
            }
            ViewCompatUtils.setVisibility(holder.dividerView, item.isDividerVisible() ? View.VISIBLE : View.GONE);
            if (ViewCompatUtils.isVisible(holder.dividerView)) {
                ViewCompatUtils.setBackgroundTintList(holder.dividerView, this.checkedTint);
                int dividerMargin = VListPopupWindow.this.themeDimens.getDividerMargin(VListPopupWindow.this.context, VListPopupWindow.this.uiScale, VListPopupWindow.this.themeConfig, isHaveNewMessageShow, VListPopupWindow.this.isCompactLayout());
                ViewCompatUtils.setMarginTopAndBottom(holder.dividerView, dividerMargin, dividerMargin);
                if (VListPopupWindow.this.isCompactLayout()) {
                    ViewCompatUtils.setMarginStartAndEnd(holder.dividerView, VListPopupWindow.this.dividerMargins[0], VListPopupWindow.this.dividerMargins[1]);
                    ViewCompatUtils.setHeight(holder.dividerView, VListPopupWindow.this.dividerHeight);
                }
            }
            // Disabled rows are drawn at 0.3 alpha and disabled, so they ignore clicks.
            holder.dotContentView.setAlpha(item.isEnabled() ? 1.0f : 0.3f);
            holder.itemView.setEnabled(item.isEnabled());
            ClickDrawable bg;
            if (VListPopupWindow.this.itemBackgroundOverride != null) {
                bg = new ClickDrawable(VListPopupWindow.this.context);
                bg.setColor(VListPopupWindow.this.itemBackgroundOverride);
            } else if (VListPopupWindow.this.useCustomRipple) {
                bg = new ClickDrawable(VListPopupWindow.this.context, VListPopupWindow.this.rippleColor, VListPopupWindow.this.rippleSize);
            } else if (VListPopupWindow.this.isGlobalTheme) {
                int darkColor = ColorResUtils.getColor(VListPopupWindow.this.context, R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
                int darkNoGlobalColor = ColorResUtils.getColor(VListPopupWindow.this.context, R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0);
                // When the global-theme colour equals the non-global one, a fixed colour built
                // with ColorResUtils.applyAlpha is used instead.
                if (darkColor == darkNoGlobalColor) {
                    darkColor = ColorResUtils.applyAlpha(-16777216, 51);
                }
                bg = new ClickDrawable(VListPopupWindow.this.context);
                bg.setColor(ColorStateList.valueOf(darkColor));
            } else {
                bg = new ClickDrawable(VListPopupWindow.this.context, this.rippleColorDefault);
            }
            // In selection mode 0 the background shows only the press effect.
            bg.setPressEffectOnly(VListPopupWindow.this.selectionMode == 0);
            ViewCompatUtils.setBackground(holder.dotContentView, bg);
            holder.dotContentView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent event) {
                    // Hover highlighting is only for enabled rows under a mouse or stylus.
                    // Returning false leaves default hover handling in place.
                    if (item.isEnabled() && (event.isFromSource(InputDevice.SOURCE_MOUSE) || event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS)) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_HOVER_ENTER) {
                            view.setHovered(true);
                        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                            view.setHovered(false);
                        }
                    }
                    return false;
                }
            });
            holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Actions are offered only when both the list and the item are enabled; a
                    // single-row list is always reported clickable.
                    boolean isEnable = parent.isEnabled() && item.isEnabled();
                    if (item.isChecked()) {
                        info.setSelected(true);
                        VListPopupWindow.this.addAccessibilityAction(info, isEnable, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
                    } else {
                        VListPopupWindow.this.addAccessibilityAction(info, isEnable, AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                    }
                    if (!host.hasExplicitFocusable()) {
                        if (ItemAdapter.this.getCount() != 1) {
                            info.setClickable(isEnable);
                        } else {
                            info.setClickable(true);
                        }
                        VListPopupWindow.this.addAccessibilityAction(info, isEnable, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                    if (parent.isLongClickable()) {
                        info.setLongClickable(isEnable);
                        VListPopupWindow.this.addAccessibilityAction(info, isEnable, AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                }
            });
            // Hands the row's views to the item, which lets onConfigurationChanged invalidate its
            // icons later.
            item.bindViews(holder.leftIconView, holder.rightIconView, holder.titleView, holder.contentView, holder.itemView);
            return convertView2;
        }
    }

    /**
     * Listener registration is synchronized, but callbacks are read from a copied snapshot at
     * dismissal.
     */
    public synchronized void clearOnDismissListeners() {
        this.dismissListeners.clear();
    }

    /**
     * Unknown ids are ignored; removing the last item dismisses the popup through refreshItemData.
     */
    public void removeItemById(int id) {
        ListItem item = findItemById(id);
        if (item == null) {
            return;
        }
        this.itemInfoList.remove(item);
        refreshItemData();
    }

    /**
     * Removes up to count entries starting at the first entry appended by addItems; e.g. size 7
     * with 3 appended and count 2 removes indexes 4 and 5 (index 4 twice, as later items shift
     * down), then enables the first remaining appended item.
     */
    public void removeLastItems(int count) {
        if (count <= 0) {
            return;
        }
        if (this.itemInfoList == null || ArrayUtils.isEmpty(this.itemInfoList)) {
            dismiss();
            return;
        }
        int size = this.itemInfoList.size();
        int startIndex = size - this.insertedCount;
        int removeCount = Math.min(count, this.insertedCount);
        for (int i = 0; i < removeCount && startIndex >= 0 && startIndex < size; i++) {
            this.itemInfoList.remove(startIndex);
        }
        this.insertedCount -= removeCount;
        if (this.insertedCount > 0) {
            setItemEnabledAt(this.itemInfoList.size() - this.insertedCount, true);
        }
        refreshItemData();
    }

    /**
     * Also seeds animationStyle, so measureAdapterSize picks the right side before the first
     * placement.
     */
    public void setAnimationDirection(int animDirection) {
        this.animationDirection = animDirection;
        this.animationStyle = animDirection;
    }

    public void setSubtractStatusBar(boolean subtractStatusBar) {
        this.subtractStatusBar = subtractStatusBar;
    }

    public void setAutoOffsetAdjust(boolean enable) {
        this.autoOffsetAdjust = enable;
    }

    public void resetDefaultOffsets() {
        this.useDefaultVerOffset = true;
        this.useDefaultHorOffset = true;
    }

    /**
     * Null listeners are ignored.
     */
    public synchronized void addOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (listener == null) {
            return;
        }
        this.dismissListeners.add(listener);
    }

    public void setUseDefaultHorOffset(boolean isUseDefaultOffsets) {
        this.useDefaultHorOffset = isUseDefaultOffsets;
    }

    public synchronized void addOnStateListener(PopupStateListener listener) {
        if (listener == null) {
            return;
        }
        this.showListeners.add(listener);
    }

    public void setHorizontalOffsetPlus(int horizontalPlusOffset) {
        this.horizontalOffsetPlus = horizontalPlusOffset;
    }

    /**
     * Appends non-null items to the end; when nothing was appended before, the first new item is
     * enabled, e.g. old size 4 plus 3 enables index 4. The count of appended items grows and the
     * list is refreshed.
     */
    public void addItems(List items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<ListItem> list = new ArrayList<>(items.size());
        list.addAll(items);
        if (this.itemInfoList == null || list.isEmpty()) {
            return;
        }
        int oldSize = this.itemInfoList.size();
        for (int i = 0; i < list.size(); i++) {
            ListItem item = list.get(i);
            if (item != null) {
                this.itemInfoList.add(item);
            }
        }
        if (this.insertedCount == 0 && this.itemInfoList.size() > oldSize) {
            setItemEnabledAt(this.itemInfoList.size() - list.size(), true);
        }
        this.insertedCount += list.size();
        refreshItemData();
    }

    /**
     * Restores both default offset flags and loads the extra offsets from the theme's dimension
     * resources.
     */
    public void resetDefaultMargins() {
        resetDefaultOffsets();
        int[] margins = this.themeDimens.getDefaultOffsetRes(this.context, this.uiScale);
        setHorizontalOffsetPlus(ColorResUtils.getDimensionPixelSize(this.context, margins[0]));
        setVerticalOffsetPlus(ColorResUtils.getDimensionPixelSize(this.context, margins[1]));
    }

    public void setUseDefaultVerOffset(boolean isUseDefaultOffset) {
        this.useDefaultVerOffset = isUseDefaultOffset;
    }

    /**
     * Waits 250 ms when a choice mode of 1 to 3 is used with selection mode 0, else 60 ms.
     */
    public void dismissWithAnimation() {
        this.isDismissing = true;
        long delay = (this.choiceMode == 1 || this.choiceMode == 2 || this.choiceMode == 3) && this.selectionMode == 0 ? 250L : 60L;
        dismissAfterDelay(delay);
    }

    public void setVerticalOffsetPlus(int verticalPlusOffset) {
        this.verticalOffsetPlus = verticalPlusOffset;
    }

    /**
     * The dismissal is posted on the anchor; without an anchor it happens at once.
     */
    public void dismissAfterDelay(long delay) {
        this.isDismissing = true;
        View view = ((ListPopupWindow) this).getAnchorView();
        if (view == null) {
            dismissInternal();
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VListPopupWindow.this.dismissInternal();
                }
            }, delay);
        }
    }

    /**
     * A manual limit stops refreshThemeConfig from recomputing it.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        this.autoMaxWidth = false;
    }

    /**
     * Caller adapter first, else the internal adapter, else null.
     */
    public ListAdapter getEffectiveAdapter() {
        return getUserAdapter() != null ? getUserAdapter() : getItemAdapter();
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        this.autoMinWidth = false;
    }

    /**
     * Recreated on demand, so callers always get a builder.
     */
    public BlurParamsBuilder getShadowConfig() {
        if (this.shadowConfig == null) {
            this.shadowConfig = new BlurParamsBuilder();
        }
        return this.shadowConfig;
    }

    public ListAdapter getUserAdapter() {
        return this.userAdapter;
    }

    /**
     * Stops the theme refresh methods from replacing this tint; the dynamic colour callbacks still
     * set it.
     */
    public void setDisabledTint(ColorStateList tintColors) {
        this.disabledItemTint = tintColors;
        if (this.itemAdapter != null) {
            this.itemAdapter.notifyDataSetChanged();
        }
        this.useDefaultSelectedTint = false;
    }

    /**
     * Takes effect at the next updateChoiceMode, run by show() and notifyAdapterChanged.
     */
    public void setChoiceMode2(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Scans a copy and returns the last match, or null if none; items with equal titles share an
     * id.
     */
    public ListItem findItemById(int id) {
        List listTemp = copyItemList();
        ListItem listItemTemp = null;
        for (int i = 0; i < ArrayUtils.size(listTemp); i++) {
            ListItem item = (ListItem) ArrayUtils.get(listTemp, i);
            if (item != null && item.getId() == id) {
                listItemTemp = item;
            }
        }
        return listItemTemp;
    }

    /**
     * Coordinates are relative to the anchor's top-left; every later show() uses finger placement.
     */
    public void setFollowFingerPosition(int x, int y) {
        this.followFingerEnabled = true;
        this.followFingerTouchX = x;
        this.followFingerTouchY = y;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Copies the list only; the ListItem objects are shared.
     */
    public List copyItemList() {
        ArrayList copiedList = new ArrayList();
        ArrayUtils.addAll(copiedList, this.itemInfoList);
        return copiedList;
    }

    /**
     * Replaces the items and resets the appended count; an empty list is only logged. Rows are
     * redrawn only while showing, since show() loads the items itself.
     */
    public void setItemInfoList(List items) {
        if (ArrayUtils.isEmpty(items)) {
            LogUtils2.warn(TAG, "setItemInfo: data should not be null!");
        }
        ArrayUtils.replaceAll(this.itemInfoList, items);
        this.insertedCount = 0;
        if (this.itemAdapter == null) {
            return;
        }
        this.itemAdapter.setItems(items);
        if (((ListPopupWindow) this).isShowing()) {
            this.itemAdapter.notifyDataSetChanged();
        }
    }

    public void setTitleTextSize(int itemTitleTextSize) {
        this.itemTitleTextSize = itemTitleTextSize;
    }

    public void setScreenMarginVer(int popupWindowMarginScreenVer) {
        this.screenMarginVer = popupWindowMarginScreenVer;
    }

    public void setScreenMargin(int popupWindowMarginScreen) {
        setScreenMarginHor(popupWindowMarginScreen);
        setScreenMarginVer(popupWindowMarginScreen);
    }

    public void setScreenMarginHor(int popupWindowMarginScreenHor) {
        this.screenMarginHor = popupWindowMarginScreenHor;
    }

    /**
     * Rebuilds the checked tint at once and stops the theme refresh from overriding the colour.
     */
    public void setTextColor(int textColor) {
        this.itemTextColor = textColor;
        this.activatedItemTint = buildTintList(this.menuTextColor, textColor);
        this.useDefaultTextColor = false;
    }

    public ListAdapter getItemAdapter() {
        if (this.itemAdapter == null) {
            return null;
        }
        return this.itemAdapter;
    }

    /**
     * Returns the last matching position, or -1 when no item has the id.
     */
    public int indexOfItemId(int id) {
        List listTemp = copyItemList();
        int index = -1;
        for (int i = 0; i < ArrayUtils.size(listTemp); i++) {
            ListItem item = (ListItem) ArrayUtils.get(listTemp, i);
            if (item != null && item.getId() == id) {
                index = i;
            }
        }
        return index;
    }

    public void setLeftIconSize(int leftIconSize) {
        this.leftIconSize = Integer.valueOf(leftIconSize);
    }

    /**
     * Reads a system setting; if that throws, it reads the secure per-user value through
     * reflection with default 0. Only the value 1 counts as visible.
     */
    public boolean isTaskbarVisible(Context context) {
        boolean isVisible;
        try {
            isVisible = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others") == 1;
        } catch (Throwable e) {
            Object visibleForOthers = FoldableUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", new Class[]{ContentResolver.class, String.class, Integer.TYPE, Integer.TYPE}, new Object[]{context.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0});
            isVisible = StringUtils.toInt(visibleForOthers, 0) == 1;
        }
        return isVisible;
    }

    /**
     * Returns 0 when the taskbar is hidden or its height setting cannot be read.
     */
    public int getTaskbarHeight(Context cxt) {
        int defaultHeight = 0;
        if (isTaskbarVisible(cxt)) {
            try {
                defaultHeight = Settings.System.getInt(cxt.getContentResolver(), "pref_task_bar_height");
            } catch (Exception e) {
                LogUtils2.debug(TAG, "getLauncherTaskbarHeight-exception:" + e.getMessage());
            }
        }
        return defaultHeight;
    }

    protected int getBottomOffset() {
        return this.bottomOffset;
    }

    /**
     * Routes through dismissInternal so the dismiss handler knows the call came from this class.
     */
    @Override
    public void dismiss() {
        dismissInternal();
    }

    /**
     * Height uses getHeight, while getScreenWidth uses the measured width.
     */
    protected int getScreenHeight(View boundaryView) {
        if (this.fixedAnchorHeight != -1) {
            return this.fixedAnchorHeight;
        }
        return resolveBoundaryView(boundaryView, ((ListPopupWindow) this).getAnchorView()).getHeight();
    }

    protected int getScreenWidth(View boundaryView) {
        return resolveBoundaryView(boundaryView, ((ListPopupWindow) this).getAnchorView()).getMeasuredWidth();
    }

    public boolean isSystemColorSupported() {
        return DeviceUtils.isGlobalThemeEnabled(this.context);
    }

    public void setAnchorForOffset(View customAnchor) {
        this.offsetAnchorView = customAnchor;
    }

    /**
     * The anchor must be attached to a window; when the context resolves to an Activity it must
     * still be alive, and other contexts pass.
     */
    protected boolean isContextValid() {
        if (((ListPopupWindow) this).getAnchorView() != null && ((ListPopupWindow) this).getAnchorView().getWindowToken() != null) {
            Activity activity = ViewCompatUtils.getActivity(this.context);
            LogUtils2.info(TAG, "show: activityFromContext = " + activity);
            if (activity == null || ViewCompatUtils.isActivityAlive(activity)) {
                return true;
            }
            return false;
        }
        LogUtils2.warn(TAG, "isContextValidByCheckActivity: anchorView is invalide!!!");
        return false;
    }

    /**
     * Runs only while showing. It refreshes the config and night colours, reapplies system colour,
     * invalidates item icons, then re-shows for a new window status or just redraws rows, and
     * hides the scrollbar again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (((ListPopupWindow) this).getListView() == null || !((ListPopupWindow) this).isShowing()) {
            return;
        }
        refreshThemeConfig();
        updateUiModeState(newConfig);
        LogUtils2.info(TAG, "onConfigurationChanged: sb = orien  = " + (this.currentOrientation == this.themeConfig.orientation) + ";status  = " + (this.lastStatusFlag == this.themeConfig.windowStatus) + ";isNightMode  = " + NightModeUtils.isNightMode(this.context) + ";");
        VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        List itemInfoListTemp = copyItemList();
        for (int i = 0; i < ArrayUtils.size(itemInfoListTemp); i++) {
            ListItem itemInfoTemp = (ListItem) ArrayUtils.get(itemInfoListTemp, i);
            if (itemInfoTemp != null) {
                if (itemInfoTemp.getLeftIconView() != null) {
                    itemInfoTemp.getLeftIconView().invalidate();
                }
                if (itemInfoTemp.getRightIconView() != null) {
                    itemInfoTemp.getRightIconView().invalidate();
                }
            }
        }
        if (this.lastStatusFlag != this.themeConfig.windowStatus && ((ListPopupWindow) this).isShowing()) {
            this.lastStatusFlag = this.themeConfig.windowStatus;
            // A full show() places and sizes the popup again for the new window status.
            show();
        } else {
            notifyAdapterChanged(true);
        }
        ((ListPopupWindow) this).getListView().setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Removes before adding so repeated attaches never register the focus listener twice.
     */
    @Override
    public void onWindowAttached() {
        LogUtils2.info(TAG, "onWindowAttached: ");
        this.popupRootView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        this.popupRootView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowDetached() {
        LogUtils2.info(TAG, "onWindowDetached: ");
        this.popupRootView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    /**
     * The first focus gain after show() only arms the flag; later gains re-run configuration
     * handling so changes made while focus was elsewhere apply.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils2.info(TAG, "onWindowFocusChanged: hasFocus = " + hasFocus + ";isPopWindowRegetFocus = " + this.focusRegained);
        if (hasFocus && ((ListPopupWindow) this).getListView() != null) {
            updateSpringEffect();
            if (!this.focusRegained) {
                this.focusRegained = true;
            } else {
                onConfigurationChanged(this.context.getResources().getConfiguration());
            }
        }
    }

    /**
     * Updates the anchor's selected visual, and installs a delegate that reports the anchor as not
     * selected, unless it already has one.
     */
    protected void updateAnchorAccessibility(boolean isPopupShow) {
        if (!this.enableAnchorAccessibility || ((ListPopupWindow) this).getAnchorView() == null) {
            return;
        }
        animateAnchorState(isPopupShow);
        if (ViewCompat.getAccessibilityDelegate(((ListPopupWindow) this).getAnchorView()) != null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(((ListPopupWindow) this).getAnchorView(), new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setSelected(false);
            }
        });
    }

    /**
     * A null item at the position is ignored.
     */
    public void setItemSelectedAt(int position, boolean selected) {
        setItemSelected((ListItem) ArrayUtils.get(this.itemInfoList, position), selected);
    }

    /**
     * Sets the item's selected flag, which is separate from checked, and redraws all rows.
     */
    public void setItemSelected(ListItem item, boolean selected) {
        if (item == null) {
            return;
        }
        item.setSelected(selected);
        if (this.itemAdapter != null) {
            this.itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Goes through setItemCheckedState, so single-choice unchecking and row rebinding apply.
     */
    public void setItemCheckedAt(int position, boolean checked) {
        ListItem item = (ListItem) ArrayUtils.get(this.itemInfoList, position);
        if (item == null) {
            return;
        }
        setItemCheckedState(checked, item);
    }

    /**
     * Changes only the model; the row updates the next time it is bound.
     */
    public void setItemEnabledAt(int position, boolean enabled) {
        ListItem item = (ListItem) ArrayUtils.get(this.itemInfoList, position);
        if (item == null) {
            return;
        }
        item.setEnabled(enabled);
    }

    public void setItemDividerAt(int position, boolean showDivider) {
        ListItem item = (ListItem) ArrayUtils.get(this.itemInfoList, position);
        if (item == null) {
            return;
        }
        item.setDividerVisible(showDivider);
    }

    /**
     * Recording the adapter as the caller's makes show() skip building internal items.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.userAdapter = adapter;
    }

    @Override
    public void setAnchorView(View anchor) {
        // The current anchor is captured before the framework replaces it, so the previous anchor
        // can be deselected.
        this.anchorViewRef = new WeakReference(((ListPopupWindow) this).getAnchorView());
        super.setAnchorView(anchor);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        this.popupBackground = d;
        super.setBackgroundDrawable(d);
    }

    /**
     * Marks the horizontal offset as caller-owned, so the placement methods leave it alone.
     */
    @Override
    public void setHorizontalOffset(int offset) {
        super.setHorizontalOffset(offset);
        this.useDefaultHorOffset = false;
    }

    /**
     * Day-mode palette colours. Below UI scale 7 the background uses the palette colour, otherwise
     * the theme background. Title and icon tints become one colour in every state, and dividers,
     * checked tint, scrollbar at 25% alpha and ripple follow the palette.
     */
    @Override
    public void setMyDynamicColor() {
        int dynamicColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_BACKGROUND);
        int surfaceContainerColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT);
        int colorAccent = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_DIVIDER);
        int tintColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_PRIMARY, VThemeIconUtils.TONE_ACCENT);
        int dividerColor = applyAlphaToColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_CONTENT), 0.25f);
        int colorAccent2 = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_CONTENT);
        if (this.popupBackground == null) {
            if (this.uiScale < 7.0f) {
                applyBackgroundColor(dynamicColor);
            } else {
                applyBackgroundColor(ColorResUtils.getColor(this.context, this.backgroundColorRes));
            }
        } else {
            applyBackgroundDrawable(this.popupBackground);
        }
        this.disabledItemTint = this.normalItemTint = buildTintList(surfaceContainerColor, surfaceContainerColor);
        if (this.itemAdapter != null) {
            if (this.supportsSystemColor && this.uiScale < 7.0f) {
                applyItemTint(colorAccent);
            } else {
                applyCustomTintInt(this.themeDimens.getNormalDividerColor(this.context, this.uiScale, isSystemColorSupported()));
                applyItemTint(this.themeDimens.getDividerColor(this.context, this.uiScale, isSystemColorSupported()));
            }
        }
        updateItemTint(tintColor);
        this.itemColorAdjuster.applyColor(tintColor);
        applyScrollbarTint(ColorStateList.valueOf(dividerColor));
        if (this.itemAdapter != null) {
            this.itemAdapter.setRippleColor(colorAccent2);
        }
    }

    /**
     * Night counterpart of setMyDynamicColor: theme background, palette text colour, dividers at
     * 20% alpha, scrollbar at 30% alpha and a dark accent for checked rows.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int dynamicColor = ColorResUtils.getColor(this.context, this.backgroundColorRes);
        int surfaceContainerColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_CONTENT);
        int previousAlphaColor = applyAlphaToColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_CONTENT), 0.2f);
        int itemBackgroundColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_PRIMARY, VThemeIconUtils.TONE_ACCENT_DARK);
        int surfaceContainerColor3 = applyAlphaToColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_CONTENT), 0.3f);
        int colorAccentOrange = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_HIGHLIGHT);
        if (this.popupBackground == null) {
            applyBackgroundColor(dynamicColor);
        } else {
            applyBackgroundDrawable(this.popupBackground);
        }
        this.disabledItemTint = this.normalItemTint = buildTintList(surfaceContainerColor, surfaceContainerColor);
        if (this.itemAdapter != null) {
            if (this.supportsSystemColor && this.uiScale < 7.0f) {
                applyItemTint(previousAlphaColor);
            } else {
                applyCustomTintInt(this.themeDimens.getNormalDividerColor(this.context, this.uiScale, isSystemColorSupported()));
                applyItemTint(this.themeDimens.getDividerColor(this.context, this.uiScale, isSystemColorSupported()));
            }
        }
        updateItemTint(itemBackgroundColor);
        this.itemColorAdjuster.applyColor(itemBackgroundColor);
        applyScrollbarTint(ColorStateList.valueOf(surfaceContainerColor3));
        if (this.itemAdapter != null) {
            this.itemAdapter.setRippleColor(colorAccentOrange);
        }
    }

    /**
     * Adds the listener instead of replacing; passing null clears all dismiss listeners.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        addOnDismissListener(listener);
        if (listener == null) {
            this.dismissListeners.clear();
        }
    }

    /**
     * Reads entries 12 and 2 of the day palette. A missing or zero entry 12, no system colour
     * support, or UI scale 15 or more fall back to theme divider colours; a zero entry 2 leaves
     * the checked tint as it is.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorsDayTheme) {
        int systemColor = ArrayUtils.getInt(systemColorsDayTheme, 12, 0);
        if (this.itemAdapter != null) {
            if (!this.supportsSystemColor || systemColor == 0 || this.uiScale >= 15.0f) {
                applyCustomTintInt(this.themeDimens.getNormalDividerColor(this.context, this.uiScale, isSystemColorSupported()));
                applyItemTint(this.themeDimens.getDividerColor(this.context, this.uiScale, isSystemColorSupported()));
            } else {
                applyCustomTintInt(systemColor);
                applyItemTint(systemColor);
            }
        }
        if (this.popupBackground == null) {
            applyBackgroundColor(ColorResUtils.getColor(this.context, this.backgroundColorRes));
        } else {
            applyBackgroundDrawable(this.popupBackground);
        }
        int accentColor = ArrayUtils.getInt(systemColorsDayTheme, 2, 0);
        if (accentColor != 0) {
            updateItemTint(accentColor);
            this.itemColorAdjuster.applyColor(accentColor);
        }
    }

    /**
     * Night version: entry 6 for dividers, entry 5 for background below UI scale 15, entry 2,
     * converted with toNightColor, for checked rows; zero entries fall back.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColorsNightTheme) {
        int systemColor = ArrayUtils.getInt(systemColorsNightTheme, 6, 0);
        if (this.itemAdapter != null) {
            if (!this.supportsSystemColor || systemColor == 0 || this.uiScale >= 15.0f) {
                applyCustomTintInt(this.themeDimens.getNormalDividerColor(this.context, this.uiScale, isSystemColorSupported()));
                applyItemTint(this.themeDimens.getDividerColor(this.context, this.uiScale, isSystemColorSupported()));
            } else {
                applyCustomTintInt(systemColor);
                applyItemTint(systemColor);
            }
        }
        int color = ArrayUtils.getInt(systemColorsNightTheme, 5, 0);
        if (this.popupBackground == null) {
            if (color != 0 && this.uiScale < 15.0f) {
                applyBackgroundColor(color);
            } else {
                applyBackgroundColor(ColorResUtils.getColor(this.context, this.backgroundColorRes));
            }
        } else {
            applyBackgroundDrawable(this.popupBackground);
        }
        int checkedColor = ArrayUtils.getInt(systemColorsNightTheme, 2, 0);
        if (checkedColor != 0) {
            updateItemTint(VThemeIconUtils.toNightColor(checkedColor));
            this.itemColorAdjuster.applyColor(VThemeIconUtils.toNightColor(checkedColor));
        }
    }

    /**
     * Applies theme defaults first, then on version 13 or later an enabled system primary colour
     * other than -1 or 0 replaces the checked tint.
     */
    @Override
    public void setSystemColorRom13AndLess(float androidVersion) {
        setViewDefaultColor();
        if (androidVersion >= 13.0f) {
            int systemAccentColorRom13 = VThemeIconUtils.getSystemPrimaryColor();
            if (VThemeIconUtils.isSystemColorModeEnabled() && systemAccentColorRom13 != -1 && systemAccentColorRom13 != 0) {
                updateItemTint(systemAccentColorRom13);
                this.itemColorAdjuster.applyColor(systemAccentColorRom13);
            }
        }
    }

    /**
     * Marks the vertical offset as caller-owned, so the placement methods leave it alone.
     */
    @Override
    public void setVerticalOffset(int offset) {
        super.setVerticalOffset(offset);
        this.useDefaultVerOffset = false;
    }

    /**
     * Theme defaults for dividers, ripple, background, checked tint and the default title and icon
     * tints.
     */
    @Override
    public void setViewDefaultColor() {
        if (this.itemAdapter != null) {
            applyCustomTintInt(this.themeDimens.getNormalDividerColor(this.context, this.uiScale, isSystemColorSupported()));
            applyItemTint(this.themeDimens.getDividerColor(this.context, this.uiScale, isSystemColorSupported()));
            this.itemAdapter.setRippleColor(this.themeDimens.getItemPressedColor(this.context, this.uiScale, isSystemColorSupported()));
        }
        if (this.popupBackground == null) {
            applyBackgroundColor(ColorResUtils.getColor(this.context, this.backgroundColorRes));
        } else {
            applyBackgroundDrawable(this.popupBackground);
        }
        updateItemTint(this.itemTextColor);
        this.itemColorAdjuster.applyColor(this.itemTextColor);
        int baseAlpha = this.themeDimens.getMenuTextColorRes(this.context, this.uiScale, this.themeConfig);
        int base = DeviceUtils.getThemeColorRes(this.context, baseAlpha, this.isGlobalTheme, "text_menu_color");
        int basev = DeviceUtils.getThemeColorRes(this.context, base, this.isGlobalTheme, "title_btn_text_defualt_normal_light");
        int tintColorDefualt = ColorResUtils.getColor(this.context, basev);
        if (this.useDefaultNormalTint) {
            this.normalItemTint = buildTintList(this.menuTextColor, tintColorDefualt);
        }
        if (this.useDefaultSelectedTint) {
            this.disabledItemTint = buildTintList(this.menuTextColor, tintColorDefualt);
        }
        applyScrollbarTint((ColorStateList) null);
    }

    /**
     * Validates the anchor, refreshes config and colours, builds items, measures and places the
     * popup, shows it, then styles the created list and root and hooks dismissal. Listeners get
     * onPopupShow before the framework show and onPopupShown at the end.
     */
    @Override
    public void show() {
        // An invalid anchor or dead activity makes show() return without showing.
        if (!isContextValid()) {
            return;
        }
        refreshThemeConfig();
        // Baseline for the window-status check in onConfigurationChanged.
        this.lastStatusFlag = this.themeConfig.windowStatus;
        updateUiModeState(this.context.getResources().getConfiguration());
        ((ListPopupWindow) this).setModal(true);
        // The internal adapter is created once and its orientation recorded; its items are rebuilt
        // from the arrays on every show.
        if (this.userAdapter == null) {
            if (this.itemAdapter == null) {
                this.itemAdapter = new ItemAdapter();
                this.currentOrientation = this.themeConfig.orientation;
                super.setAdapter(this.itemAdapter);
            }
            buildItemList(this.itemTitles, this.itemIcons, this.itemDividerFlags, this.itemEnabledFlags);
            // With no items to show, the popup is dismissed instead.
            if (ArrayUtils.isEmpty(this.itemInfoList)) {
                dismiss();
                return;
            }
            this.itemAdapter.setItems(this.itemInfoList);
        }
        updateAnchorAccessibility(true);
        syncOrientation();
        // Width is the widest row clamped to the limits: measured 700 with max 600 gives 600,
        // measured 200 with min 300 gives 300.
        int[] maxItemText = measureAdapterSize(getEffectiveAdapter());
        applyHeight(maxItemText[1]);
        int i = maxItemText[0];
        this.dropDownWidth = i;
        if (this.maxWidth != -1) {
            this.dropDownWidth = Math.min(this.maxWidth, i);
        }
        int i2 = this.minWidth;
        if (i2 != -1) {
            this.dropDownWidth = Math.max(this.dropDownWidth, i2);
        }
        ((ListPopupWindow) this).setWidth(this.dropDownWidth);
        if (this.followFingerEnabled) {
            updateOffsetsForFingerAnchor();
        } else {
            updateOffsetsForAnchorView();
        }
        // Fires before super.show(), once size and offsets are known.
        this.stateDispatcher.onPopupShow(this);
        super.show();
        this.popupRootView = (View) ((ListPopupWindow) this).getListView().getParent();
        if (((ListPopupWindow) this).getListView() == null || ((ListPopupWindow) this).getListView().getParent() == null) {
            dismiss();
            return;
        }
        ((ListPopupWindow) this).getListView().setDividerHeight(0);
        ((ListPopupWindow) this).getListView().setDivider(null);
        ((ListPopupWindow) this).getListView().setSelector(new ColorDrawable(0));
        FoldableUtils.setForceDarkMode(this.popupRootView, 0);
        // Remove before add, so repeated shows register the attach listener once.
        this.popupRootView.getViewTreeObserver().removeOnWindowAttachListener(this);
        this.popupRootView.getViewTreeObserver().addOnWindowAttachListener(this);
        updateChoiceMode();
        applyScrollbarTint((ColorStateList) null);
        VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
        // The first focus gain after this show is treated as the initial one.
        this.focusRegained = false;
        addLayoutListener(this.popupRootView);
        // A fresh handler for each show replaces any earlier framework dismiss listener.
        this.dismissHandler = new DismissHandler();
        setDismissListenerInternal(this.dismissHandler);
        this.stateDispatcher.onPopupShown(this);
    }

    /**
     * Holds each row's views, looked up once at inflation; views a layout lacks come back null, as
     * getView checks for the normal divider.
     */
    private static final class ItemHolder {
        View itemView;
        View contentView;
        View dotContentView;
        TextView titleView;
        ImageView leftIconView;
        ImageView rightIconView;
        ImageView selectedIconView;
        ImageView dotView;
        View dividerView;
        View normalDividerView;

        private ItemHolder(View view) {
            this.itemView = view;
            this.contentView = view.findViewById(R.id.item_content);
            this.dotContentView = view.findViewById(R.id.item_content_with_dot);
            this.titleView = (TextView) view.findViewById(R.id.item_title);
            this.leftIconView = (ImageView) view.findViewById(R.id.left_icon);
            this.rightIconView = (ImageView) view.findViewById(R.id.right_icon);
            this.selectedIconView = (ImageView) view.findViewById(R.id.right_selected_icon);
            this.dotView = (ImageView) view.findViewById(R.id.dot);
            this.dividerView = view.findViewById(R.id.item_divider);
            this.normalDividerView = view.findViewById(R.id.item_normal_divider);
        }
    }

    /**
     * onPopupShow is called after sizing and placement but before the framework show; onPopupShown
     * after the list and root are styled and dismissal is hooked.
     */
    public interface PopupStateListener {
        void onPopupShow(VListPopupWindow popup);

        void onPopupShown(VListPopupWindow popup);
    }
}
