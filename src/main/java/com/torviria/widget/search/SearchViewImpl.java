package com.torviria.widget.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.AccessibilityUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.ColorFilterUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.ConvertUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NavigationBarUtils;
import com.torviria.core.utils.SystemUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.VButton;
import com.torviria.widget.search.FakeView;
import com.vivo.common.animation.SearchControl;
import com.vivo.common.animation.SearchView;

import animation.AnimationParams;
import blur.BlurStateCallback;
import breakpoint.BreakPoint;
import widget.search.BaseSearchComponent;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ThemeManagerFactory;
import search.ContentIconHelper;
import search.SearchClearIcon;
import search.SearchContentHelper;
import search.SearchEditHelper;
import search.SearchIconBase;
import search.SearchIconHelper;
import search.SearchIconListener;
import search.SearchRightButtonHelper;
import vallevia.HitRectProvider;
import vallevia.ListMaskAlphaListener;
import vallevia.ToolbarProxy;
import vallevia.TouchAreaHelper;
import splitutil.ViewSplitUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchViewImpl implements ExtendedSearchViewCallback, VThemeIconUtils.ISystemColorRom14, SearchIconListener {
    /**
     * Values for searchCompatType, read from the searchCompatType attribute; shouldUseSystemSearch
     * combines them with the ROM version to choose system mode. Any value other than LATEST or
     * TO_ROM11 takes the automatic path.
     */
    public static int COMPAT_AUTO = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * Shadow alphas on a 0..255 scale, shifted into the top byte of an ARGB int to make a black
     * scrim. For example 220 << 24 gives 0xDC000000 and 35 << 24 gives 0x23000000. The night value
     * is picked at init and again on each day/night switch.
     */
    private static int darkShadowAlpha = 220;
    private static int defaultShadowAlpha = 35;
    private final String logTag = "vsearchview_6.1.0.5_de";
    /**
     * These constants name literals that the methods compare against directly: searchLayoutType
     * 0..3, content types 0..2 from getContentType, and the 1/0 states passed to each helper's
     * setSearchState.
     */
    private final int searchLayoutTypeDefault = 0;
    private final int searchLayoutTypeNormal = 1;
    private final int searchLayoutTypeTop = 2;
    private final int searchLayoutTypeActionView = 3;
    private final int contentTypeNone = 0;
    private final int contentTypeFull = 1;
    private final int contentTypePartial = 2;
    private final int stateNormal = 0;
    private final int stateSearch = 1;
    /**
     * Last non-default root background color set through setRootBackgroundColor.
     * changeSearchLayout restores it when the content type goes back to 0 after the transparent
     * wide-screen layout.
     */
    private int backgroundColorCache;
    private int backgroundColorResId;
    /**
     * Last blur state passed to applyBlurBackground. A request equal to it returns early, so the
     * blur call runs only when the state actually changes.
     */
    private boolean blurStateFlag;
    /**
     * Set only by onBreakPointChange. Its column level drives isBreakPointActive, getContentType
     * and isNormalLayoutState. While it is null, isBreakPointActive reports false and
     * isNormalLayoutState reports true.
     */
    private BreakPoint breakPointInfo;
    private View bottomAttachedView;
    private Context context;
    private ResponsiveConfig colorManager;
    /**
     * Cached orientation and night-mode bits. onSearchConfigurationChanged compares new values
     * against them, and refreshPadding reads orientationCache to choose landscape padding.
     */
    private int orientationCache;
    private int uiModeCache;
    private SearchView sysSearchView;
    private ExtendedSearchViewCallback.SearchEventListener searchListener;
    private View searchList;
    private View searchListMask;
    private View topTitleView;
    private View titleMovingContainer;
    private View topSearchLayout;
    private VButton fontSizeButton;
    private View topBlurContainer;
    /**
     * Fallback targets for blur alpha and color, used only when topBlurContainer is null. Every
     * loop over them first checks for null and an empty array.
     */
    private View[] topBlurViews;
    private Drawable firstIconDrawable;
    private Drawable secondIconDrawable;
    private Drawable findMarkDrawable;
    /**
     * Created only outside system mode. Each start* animation method checks it for null, so in
     * system mode those paths do nothing.
     */
    private SearchAnimManager searchAnimations;
    /**
     * Line colors that callers set with override on. setViewDefaultColor, the system-color
     * callbacks and refreshAllResources write them back into contentLineColor and rightLineColor,
     * so temporary recolors can be undone.
     */
    private int savedContentLineColor;
    private int savedRightLineColor;
    private int searchIconMarginEnd;
    /**
     * Resource ids behind the two content icons, or -1 when the icon came from a Drawable or was
     * never set. refreshAllResources reloads an icon only when its id is not -1, so a night-mode
     * switch re-resolves it.
     */
    private int firstIconResId = -1;
    private int secondIconResId = -1;
    private int contentLineColorResId;
    private int rightLineColorResId;
    private int hintColorResId;
    private int textColorResId;
    private int rightButtonColorResId;
    private boolean isRtl;
    private int[] windowBgColors;
    private Paint contentLinePaint;
    private boolean isBlurEnable;
    private SearchContentHelper searchContentLayout;
    private SearchIconHelper searchIndicator;
    private SearchEditHelper searchEditHolder;
    private SearchClearIcon clearIconHolder;
    private ContentIconHelper firstImageHolder;
    private ContentIconHelper secondImageHolder;
    private SearchRightButtonHelper rightButtonHolder;
    /**
     * Colors passed to contentLinePaint in drawSearch. A value of 0 draws a fully transparent
     * line.
     */
    private int contentLineColor;
    private int rightLineColor;
    /**
     * Geometry of the two underlines drawn in drawSearch. The content line runs from lineLeftStart
     * to lineLeftAnim and the right-button line from lineRightAnim to lineRightEnd, both at lineY.
     * In the normal state both animated ends equal lineRightEnd, so the content line reaches the
     * right edge and the button line has zero length. In search the ends move to lineLeftEnd and
     * lineRightStart.
     */
    private float lineLeftStart;
    private float lineLeftEnd;
    private float lineRightStart;
    private float lineRightEnd;
    private float lineLeftAnim;
    private float lineRightAnim;
    private float lineY;
    /**
     * Layout type: 0 default, 1 normal, 2 top, 3 action view. setSearchLayoutType forces 0 when
     * FeatureUtils reports no support, and every breakpoint or action-view callback is ignored
     * while it is 0.
     */
    private int searchLayoutType;
    private int paddingStartPx;
    private int paddingEndPx;
    private int paddingTopPx;
    private int paddingBottomPx;
    private int contentCornerRadius;
    /**
     * Alpha read from a root-layout tag at each search start when blur is on. At 0 the top blur is
     * forced to alpha 1 and later reset. Above 0 the blur background color fades with the
     * animation progress instead.
     */
    private float materialBlurAlpha;
    /**
     * Lazily created animators, each kept for reuse. Several of them also feed isSearchExpanded,
     * which treats any started one as a transition in progress.
     */
    private ValueAnimator searchToNormalAnimator;
    private ValueAnimator titleAlphaToNormalAnimator;
    private ValueAnimator lineRightToNormalAnimator;
    private ValueAnimator lineLeftToNormalAnimator;
    private ValueAnimator listAlphaToNormalAnimator;
    private ValueAnimator normalToSearchAnimator;
    private ValueAnimator titleAlphaToSearchAnimator;
    private ValueAnimator lineRightToSearchAnimator;
    private ValueAnimator lineLeftToSearchAnimator;
    private ValueAnimator listAlphaToSearchAnimator;
    private ValueAnimator topViewToSearchAnimator;
    private ValueAnimator topLayoutAlphaToSearchAnimator;
    private ValueAnimator listOffsetToSearchAnimator;
    private ValueAnimator topViewToNormalAnimator;
    private ValueAnimator topLayoutAlphaToNormalAnimator;
    private ValueAnimator listOffsetToNormalAnimator;
    private ValueAnimator listHideAnimator;
    private ValueAnimator listShowAnimator;
    private int windowBgResId;
    private int windowBgColor;
    /**
     * True after onSwitchToSearchStart forced the top blur alpha to 1 because materialBlurAlpha
     * was 0. The normal start or end hook puts the alpha back to 0 and clears this flag, so the
     * reset happens once.
     */
    private boolean isTopBlurAlphaReset;
    /**
     * Status-bar color resolved once and cached. Under a global theme it replaces every
     * non-default root background color.
     */
    private int statusBarColorCache;
    private TextView.OnEditorActionListener editorActionListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private HitRectProvider screenListener;
    private View.OnClickListener rightButtonClickListener;
    private View.OnClickListener firstIconClickListener;
    private View.OnClickListener secondIconClickListener;
    private int dividerColorResId;
    private int dividerColor;
    /**
     * Height of the bottom divider in pixels. It is also the paint's stroke width, and dividerY
     * places the line that far above the root's bottom edge.
     */
    private float dividerHeight;
    private Paint dividerLinePaint;
    private float viewWidth;
    private float dividerY;
    private boolean isFirstIconVisible = false;
    private boolean isSecondIconVisible = false;
    private Drawable resultBackground = null;
    private int resultBgResId = -1;
    /**
     * When false, refreshSearchView and switchToSearch skip the animators and apply the target
     * state directly through setSearchStateDirect.
     */
    private boolean isSwitchWithAnimator = true;
    /**
     * Default notify flag used by the no-argument hook wrappers and by setSearchStateDirect. It
     * decides whether the SearchEventListener hears switch events.
     */
    private boolean isAnimationEnabled = true;
    /**
     * Raised only around the edit's setText2 call in clearSearchText. The text watcher ignores
     * changes while it is set, so a programmatic clear neither toggles the clear icon nor reaches
     * the listener.
     */
    private boolean isClearingText = false;
    /**
     * Space kept above the bar in search state. It is subtracted from the toolbar height or title
     * height when the collapse distance is worked out.
     */
    private int searchStateMarginTop = 0;
    /**
     * Scrim alpha on a 0..255 scale. onSwitchingToSearch scales it by the progress, and
     * updateSearchTextState uses it at full strength when the text is empty.
     */
    private int resultShadowAlpha = defaultShadowAlpha;
    /**
     * Two separate flags. isSearchActiveFlag turns true at search start and false on every frame
     * toward normal. isInSearchMode turns true only at search end and false only at normal end, so
     * it holds only once a transition has finished.
     */
    private boolean isSearchActiveFlag;
    private boolean isInSearchMode = false;
    private boolean isSearchActive = true;
    private boolean isFacialLayout = false;
    /**
     * Level passed on to the font-size button. It is 6 by default, and 4 or 5 in the ROM 16 style
     * depending on SystemUtils.isSpecialStyle.
     */
    private int fontScaleLevel = 6;
    private boolean isPadDevice = SystemUtils.isPad();
    private boolean isLayoutListening = false;
    private boolean isFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    private boolean isFollowSystemFillet = VThemeIconUtils.getFollowSystemFillet();
    private boolean useDrawableBackground = false;
    private int searchCompatType = COMPAT_AUTO;
    private boolean isSysSearchMode = false;
    private boolean isGlobalTheme = false;
    /**
     * Decides whether the default layout type 0 counts as the top layout in isTopLayoutType. Types
     * 1..3 ignore it.
     */
    private boolean isTopEnter = false;
    private boolean skipTopLayoutAnim = false;
    /**
     * When true, emptying the text keeps the clear icon showing. Taps on the right button or the
     * clear icon reset it to false.
     */
    private boolean isClearCancelPending = false;
    /**
     * Distance in pixels that the title container slides up in search. setTitleMoveProgress places
     * it at -collapseDistance * progress, so 120 px at progress 0.5 gives y = -60.
     */
    private int collapseDistance = 0;
    /**
     * When true, updateSearchTextState leaves the list alone, and search start shows the list
     * itself instead of the mask.
     */
    private boolean isShowSearchViewOnly = false;
    private boolean isTitleLayoutDetached = false;
    /**
     * Blur background alpha last applied through setTopBlurViewContainerBackgroundAlpha, or reset
     * to 1 at search start. The title-alpha animator and onSwitchingToNormal compare it with 0 and
     * 1 to choose their blur path.
     */
    private float activeBlurAlpha = 1.0f;
    private boolean isWindowBgTransition = false;
    /**
     * originActivityHeight and originLayoutHeight are the moving container's measured height and
     * layout height recorded at search start. The -1 default layout height equals MATCH_PARENT.
     * previousActivityHeight is the last height seen by the global layout listener; 0 means it has
     * not run yet.
     */
    private int originActivityHeight = 0;
    private int originLayoutHeight = -1;
    private int previousActivityHeight = 0;
    /**
     * isCardStyleRequested keeps what the caller asked for, and isCardStyle is that request
     * limited to wide screens. Resource choices use the effective value; theme-color choices use
     * the requested one.
     */
    private boolean isCardStyle = false;
    private boolean isCardStyleRequested = false;
    /**
     * Cleared while the material blur reports itself shown and set again when it is not.
     * setCardStyle acts only while it is true.
     */
    private boolean needShowBackground = true;
    private boolean isNeedRelayout = false;
    /**
     * ROM-version gates computed once in initAttributes. isRom16Style also turns on the facial
     * layout and enables breakpoint handling.
     */
    private boolean isWideScreen = false;
    private boolean isRom16Style = false;
    /**
     * Start offset for menu-style content animation, measured from the toolbar's search icon by
     * prepareSearchMenuAnim.
     */
    private int searchMenuPadding = 0;
    private float titleAlphaStart = 0.0f;
    private float titleAlphaEnd = 0.0f;
    private float titleAlphaValue = 0.0f;
    private int searchIndicatorSize = 0;
    HashMap resourceMap = new HashMap<>();
    private boolean isSearchIconFirst = false;
    /**
     * Animation flavor, slide or fade. It decides whether the indicator, edit and divider animate,
     * and whether a tap on the edit starts search in the top layout.
     */
    private int searchLayoutAnimType = SearchAnimManager.ANIM_TYPE_SLIDE;
    private boolean optimizeBlurEnable = false;
    /**
     * True while the toolbar action view is expanded. refreshPadding does nothing then, and it is
     * one of the conditions for isBreakPointActive.
     */
    private boolean isActionViewExpanded = false;
    /**
     * Navigation-bar insets from the last window-insets callback, or null when the bar is hidden
     * on API 30 and later. refreshPadding adds its width on the side where the bar sits.
     */
    private Rect insetRect = null;
    /**
     * Set when the right button leaves search. The next time the edit becomes unfocusable outside
     * the top layout, accessibility focus moves to the content view and the flag is cleared.
     */
    private boolean isAccessibilityFocusPending = false;
    /**
     * Starts at -1, which getContentType never returns, so the first changeSearchLayout always
     * sees a change and pushes the content type to every helper.
     */
    private int contentType = -1;
    /**
     * When false, the insets listener passes insets through untouched and refreshPadding adds no
     * navigation-bar width.
     */
    private boolean isFitSystemBarWidth = true;
    /**
     * One click listener shared by all helpers. It asks each helper in a fixed order whether the
     * clicked view belongs to it, and only the first match runs.
     */
    private final View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the right button is in search state and no transition runs, a tap leaves
            // search through refreshSearchView, hides the font-size button and sets accessibility
            // focus to return to the content. The caller's listener then runs in every case, even
            // when no switch took place.
            if (SearchViewImpl.this.rightButtonHolder != null && SearchViewImpl.this.rightButtonHolder.isTarget(view)) {
                if (SearchViewImpl.this.isRightButtonBusy() && !SearchViewImpl.this.isSearchExpanded()) {
                    SearchViewImpl.this.isAccessibilityFocusPending = true;
                    SearchViewImpl.this.refreshSearchView();
                    ViewCompatUtils.setVisibility(SearchViewImpl.this.fontSizeButton, 8);
                    SearchViewImpl.this.isClearCancelPending = false;
                }
                if (SearchViewImpl.this.rightButtonClickListener != null) {
                    SearchViewImpl.this.rightButtonClickListener.onClick(view);
                }
            } else if (SearchViewImpl.this.searchEditHolder != null && SearchViewImpl.this.searchEditHolder.isTarget(view) || SearchViewImpl.this.searchIndicator != null && SearchViewImpl.this.searchIndicator.isTarget(view)) {
                // A SearchEventListener returning false from processSearchClick vetoes the switch
                // for taps on the edit or indicator.
                if (SearchViewImpl.this.searchListener != null && !SearchViewImpl.this.searchListener.processSearchClick()) {
                    return;
                }
                // Search starts only when the right button is idle and nothing animates. It is
                // also blocked in one case: the top layout with the slide animation and no active
                // breakpoint.
                if (!SearchViewImpl.this.isRightButtonBusy() && !SearchViewImpl.this.isSearchExpanded() && (SearchViewImpl.this.isBreakPointActive() || !SearchViewImpl.this.isTopLayoutType() || SearchViewImpl.this.searchLayoutAnimType != SearchAnimManager.ANIM_TYPE_SLIDE)) {
                    SearchViewImpl.this.switchToSearch();
                }
            } else if (SearchViewImpl.this.clearIconHolder != null && SearchViewImpl.this.clearIconHolder.isTarget(view)) {
                // Focusing comes before clearing, so the keyboard targets the edit. The emptied
                // text reaches the watcher, which hides the clear icon because
                // isClearCancelPending was just reset.
                SearchViewImpl.this.requestEditFocus();
                ViewCompatUtils.setVisibility(SearchViewImpl.this.fontSizeButton, 8);
                SearchViewImpl.this.isClearCancelPending = false;
                if (SearchViewImpl.this.searchEditHolder != null) {
                    SearchViewImpl.this.searchEditHolder.setText2("");
                }
            } else if (SearchViewImpl.this.firstImageHolder != null && SearchViewImpl.this.firstImageHolder.isTarget(view)) {
                // Icon listeners run only while the icon is marked visible and no transition is
                // playing, so taps during animation are dropped.
                if (SearchViewImpl.this.isFirstIconVisible && !SearchViewImpl.this.isSearchExpanded() && SearchViewImpl.this.firstIconClickListener != null) {
                    SearchViewImpl.this.firstIconClickListener.onClick(view);
                }
            } else if (SearchViewImpl.this.secondImageHolder != null && SearchViewImpl.this.secondImageHolder.isTarget(view) && SearchViewImpl.this.isSecondIconVisible && !SearchViewImpl.this.isSearchExpanded() && SearchViewImpl.this.secondIconClickListener != null) {
                SearchViewImpl.this.secondIconClickListener.onClick(view);
            }
        }
    };
    private final View.OnFocusChangeListener editFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Attached by requestEditFocus when the edit gained focus before its window had focus.
            // It shows the keyboard once both are focused, then removes itself so it acts only
            // once.
            if (SearchViewImpl.this.searchEditHolder != null && SearchViewImpl.this.searchEditHolder.isViewCreated()) {
                VSearchEditText text = (VSearchEditText) SearchViewImpl.this.searchEditHolder.getView();
                LogUtils2.debug("vsearchview_6.1.0.5_de", "Show inputmethod when edit gain focus delayed, view focused is " + text.hasFocus());
                if (hasFocus && text.hasFocus()) {
                    LogUtils2.debug("vsearchview_6.1.0.5_de", "Show inputmethod when edit gain focus delayed");
                    SearchViewImpl.this.showSoftInputMethod();
                    text.removeFocusListener(SearchViewImpl.this.editFocusListener);
                }
            }
        }
    };
    private final View.OnLongClickListener editLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // While the right button is idle the long press is consumed (true) even when it did
            // not hit the edit, so default long-press handling does not run. In search state it
            // returns false and the edit keeps its normal long-press behavior.
            if (!SearchViewImpl.this.isRightButtonBusy()) {
                if (SearchViewImpl.this.searchEditHolder != null && SearchViewImpl.this.searchEditHolder.isTarget(view)) {
                    if (SearchViewImpl.this.searchListener != null && !SearchViewImpl.this.searchListener.processSearchClick()) {
                        return true;
                    }
                    if (!SearchViewImpl.this.isRightButtonBusy() && !SearchViewImpl.this.isSearchExpanded()) {
                        SearchViewImpl.this.switchToSearch();
                    }
                }
                return true;
            }
            return false;
        }
    };
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Changes made inside clearSearchText are skipped entirely.
            if (!SearchViewImpl.this.isClearingText) {
                // Empty text hides the clear icon unless a clear-cancel is pending; any other text
                // shows it. Each set happens only if the state actually changes.
                if (s.toString().equals("")) {
                    if (SearchViewImpl.this.clearIconHolder.isShowing() && !SearchViewImpl.this.isClearCancelPending) {
                        SearchViewImpl.this.clearIconHolder.setShowing(false);
                    }
                } else if (!SearchViewImpl.this.clearIconHolder.isShowing()) {
                    SearchViewImpl.this.clearIconHolder.setShowing(true);
                }
                // updateSearchTextState returns true only when an empty text starts the list-hide
                // animation. That animation reports the empty text at its end, so the listener is
                // not called here then, which avoids a duplicate call.
                boolean isBlocked = SearchViewImpl.this.updateSearchTextState(s.toString());
                if (SearchViewImpl.this.searchListener != null && !isBlocked) {
                    SearchViewImpl.this.searchListener.onSearchTextChanged(s.toString());
                }
            }
        }
    };
    private View.OnApplyWindowInsetsListener windowInsetsListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            // Insets are always returned unchanged, so children still get them; only this bar's
            // padding reacts.
            if (!SearchViewImpl.this.isFitSystemBarWidth) {
                return insets;
            }
            int sdkInt = Build.VERSION.SDK_INT;
            Rect inset;
            // On API 30 and later only navigation-bar insets count, and only while the bar is
            // visible. API 29 and earlier fall back to the system-window insets, which can include
            // the status bar.
            if (sdkInt >= 30) {
                if (insets.isVisible(WindowInsets.Type.navigationBars())) {
                    Insets insets2 = insets.getInsets(WindowInsets.Type.navigationBars());
                    inset = new Rect(insets2.left, insets2.top, insets2.right, insets2.bottom);
                } else {
                    inset = null;
                }
            } else if (sdkInt == 29) {
                Insets insets3 = insets.getSystemWindowInsets();
                inset = new Rect(insets3.left, insets3.top, insets3.right, insets3.bottom);
            } else {
                inset = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }
            // A change to null, such as a hidden bar, also counts, so refreshPadding drops the
            // extra width. An unchanged rect skips the padding work.
            if (SearchViewImpl.this.insetRect == null || !SearchViewImpl.this.insetRect.equals(inset)) {
                SearchViewImpl.this.insetRect = inset;
                SearchViewImpl.this.refreshPadding();
            }
            return insets;
        }
    };
    private RelativeLayout rootLayout;

    @Override
    public void setRightButtonTextColor(int color) {
        // In system mode the color goes to the wrapped SearchView; otherwise it becomes the right
        // button helper's custom color.
        if (this.isSysSearchMode) {
            this.sysSearchView.setButtonTextColor(color);
        } else {
            SearchRightButtonHelper rightButtonHelper = this.rightButtonHolder;
            if (rightButtonHelper != null) {
                rightButtonHelper.setCustomTextColor(color);
            }
        }
    }

    @Override
    public void setSearchFirstIcon(Drawable drawable) {
        // Drawable overloads pass true so any stored resource id is cleared; refreshAllResources
        // then stops reloading over the caller's drawable.
        setFirstIconDrawable(drawable, null, true);
    }

    @Override
    public void setSearchSecondIcon(Drawable drawable) {
        setSecondIconDrawable(drawable, null, true);
    }

    @Override
    public void setSearchFirstIcon(int resId) {
        // The id is stored before loading, and false keeps it, so refreshAllResources can reload
        // the icon after a day/night switch.
        this.firstIconResId = resId;
        setFirstIconDrawable(ColorResUtils.getDrawable(this.context, resId), null, false);
    }

    @Override
    public void setSearchSecondIcon(int resId) {
        this.secondIconResId = resId;
        setSecondIconDrawable(ColorResUtils.getDrawable(this.context, resId), null, false);
    }

    @Override
    public void setRightButtonTextColor(ColorStateList color) {
        // The helper takes a single color, so only the list's default color is used and state
        // colors such as pressed or disabled are dropped.
        if (this.isSysSearchMode) {
            this.sysSearchView.setButtonTextColor(color);
        } else {
            SearchRightButtonHelper rightButtonHelper = this.rightButtonHolder;
            if (rightButtonHelper != null) {
                rightButtonHelper.setCustomTextColor(color.getDefaultColor());
            }
        }
    }

    public SearchViewImpl(Context context, AttributeSet attrs, RelativeLayout rootLayout) {
        // The root must be stored before initAttributes, which adds children and listeners to it.
        this.rootLayout = rootLayout;
        initAttributes(context, attrs);
    }

    private int getContentType() {
        // Example: with the breakpoint active, column level 4 gives 1 (full) and levels 3 or 5
        // give 2 (partial). An inactive breakpoint gives 0.
        return isBreakPointActive() ? breakPointInfo.getColumnStyle().getLevel() == 4 ? 1 : 2 : 0;
    }

    private boolean isBreakPointActive() {
        // All of these must hold: the ROM 16 style, a layout type other than 0, an expanded action
        // view, and a breakpoint column level above 2.
        if (this.isRom16Style && this.searchLayoutType != 0 && this.isActionViewExpanded) {
            BreakPoint breakPoint = this.breakPointInfo;
            if (breakPoint != null && breakPoint.getColumnStyle().getLevel() > 2) {
                return true;
            }
        }
        return false;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The global-theme decision comes first because it selects the context that every later
        // resource lookup uses.
        this.isGlobalTheme = isGlobalThemeEnabled(context, attrs);
        this.context = this.isGlobalTheme ? ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_search) : ResMapManager.byRomVer(context);
        // Tags the root with the component version string through ComponentVersionUtils.
        ComponentVersionUtils.setComponentVersion(this.rootLayout, "6.1.0.5");
        this.isRtl = DisplayUtils.isRtl(this.context);
        // Values fall back through the searchViewStyle theme attribute and then the default widget
        // style.
        TypedArray a = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VSearchView, R.attr.searchViewStyle, R.style.VSearchView_Widget);
        int i = R.styleable.VSearchView_searchCompatType;
        if (a.hasValue(i)) {
            this.searchCompatType = a.getInt(i, COMPAT_AUTO);
        }
        // Registered before the system-mode branch, so inset changes reach refreshPadding in both
        // modes.
        this.rootLayout.setOnApplyWindowInsetsListener(this.windowInsetsListener);
        // System mode returns early below, so searchAnimations, the helpers and the paints stay
        // null in that mode. Every non-system path either checks isSysSearchMode or null-checks
        // them.
        this.isSysSearchMode = shouldUseSystemSearch();
        if (this.isSysSearchMode) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "show System Search_vsearchview_6.1.0.5");
            // The TypedArray is recycled on this early path too, before the SearchView is built.
            a.recycle();
            this.sysSearchView = new SearchView(context);
            // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            this.rootLayout.addView(this.sysSearchView, params);
            return;
        }
        LogUtils2.debug("vsearchview_6.1.0.5_de", "show VSearchView_vsearchview_6.1.0.5");
        this.searchAnimations = new SearchAnimManager();
        // Thresholds differ by platform: ROM 15 or 16 when FoldableUtils.isVos is false, and 7 for
        // both flags when it is true.
        this.isWideScreen = (!FoldableUtils.isVos() && DensityUtils2.getRomVersion(this.context) >= 15.0f) || (FoldableUtils.isVos() && DensityUtils2.getRomVersion(this.context) >= 7.0f);
        this.isRom16Style = (!FoldableUtils.isVos() && DensityUtils2.getRomVersion(this.context) >= 16.0f) || (FoldableUtils.isVos() && DensityUtils2.getRomVersion(this.context) >= 7.0f);
        int i2 = R.styleable.VSearchView_vIsCardStyle;
        if (a.hasValue(i2)) {
            boolean z2 = a.getBoolean(i2, false);
            this.isCardStyleRequested = z2;
            // The effective card style needs a wide screen. Requesting it on ROM 14 leaves
            // isCardStyle false while isCardStyleRequested is true.
            this.isCardStyle = z2 && this.isWideScreen;
        }
        this.backgroundColorResId = this.isCardStyle ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0 : R.color.torviria_vsearchview_bg_color_rom13_0;
        this.isFacialLayout = this.isRom16Style;
        // Outside the facial layout the minimum height comes from android:minHeight, with a
        // dimension resource as fallback. The facial layout ignores the attribute and uses a pad
        // or phone dimension.
        if (!this.isFacialLayout) {
            this.rootLayout.setMinimumHeight(a.getDimensionPixelOffset(R.styleable.VSearchView_android_minHeight, ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search_view_min_height_rom13_0)));
        } else {
            int facialMinHeight = ColorResUtils.getDimensionPixelSize(this.context, this.isPadDevice ? R.dimen.torviria_search_view_facial_min_height_pad_rom16_0 : R.dimen.torviria_search_view_facial_min_height_rom16_0);
            this.rootLayout.setMinimumHeight(facialMinHeight);
        }
        this.paddingStartPx = a.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingStart, 0);
        this.paddingEndPx = a.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingEnd, 0);
        // The facial layout uses the same dimension for top and bottom padding. Turning off
        // clipToPadding lets children draw into that padding.
        if (this.isFacialLayout) {
            int resFacialPadding = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search_view_facial_padding_top_rom16_0);
            this.paddingTopPx = resFacialPadding;
            this.paddingBottomPx = resFacialPadding;
            this.rootLayout.setClipToPadding(false);
        } else {
            this.paddingTopPx = a.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingTop, 0);
            this.paddingBottomPx = a.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingBottom, 0);
        }
        if (this.isRom16Style) {
            if (SystemUtils.isSpecialStyle()) {
                this.fontScaleLevel = 4;
            } else {
                this.fontScaleLevel = 5;
            }
            // The search-state top margin comes from a dimension only in the ROM 16 style.
            // setSearchStateMarginTop can override it later.
            this.searchStateMarginTop = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search_view_search_state_margin_top_rom16_0);
        }
        int i3 = R.styleable.VSearchView_searchIconMarginEnd;
        if (a.hasValue(i3)) {
            this.searchIconMarginEnd = a.getDimensionPixelOffset(i3, 0);
        }
        // Order matters: the content layout is created before the indicator, edit, clear icon and
        // both content icons, which are added into its view. The right button goes straight into
        // the root. The content line paint exists only outside the facial layout, where drawSearch
        // uses it.
        initEditAndButtonStyles(attrs, a);
        initContentLayout(a);
        initIndicator(a);
        initSearchEdit(a);
        initClearIcon(a);
        initRightButton(a);
        initDividerPaint();
        if (!this.isFacialLayout) {
            initContentLinePaint(a);
        }
        initFirstImage(a, this.searchIconMarginEnd);
        initSecondImage(a, this.searchIconMarginEnd);
        // -1 when the attribute is missing; refreshAllResources then skips reloading the result
        // background.
        this.resultBgResId = a.getResourceId(R.styleable.VSearchView_searchResultBg, -1);
        this.optimizeBlurEnable = a.getBoolean(R.styleable.VSearchView_optimizeBlurEnable, false);
        a.recycle();
        // Night mode switches the scrim to the stronger alpha.
        if (isNightMode()) {
            this.resultShadowAlpha = darkShadowAlpha;
        }
        // RelativeLayout skips its own drawing by default; clearing the flag lets the host's draw
        // pass run, which is where the lines are painted.
        this.rootLayout.setWillNotDraw(false);
        Configuration configuration = this.context.getResources().getConfiguration();
        // Keeps only the night-mode bits of uiMode, so
        // onSearchConfigurationChanged can detect a day/night switch.
        this.uiModeCache = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.orientationCache = configuration.orientation;
        // Runs after orientationCache is set because it reads it to pick the landscape padding.
        refreshPadding();
        // Blur needs device support and the system blur switch, and is always off under a global
        // theme.
        this.isBlurEnable = BlurUtils.isBlurSupported(context) && BlurUtils.isSystemBlurEnabled() && !this.isGlobalTheme;
        // Swallow clicks on the search bar background.
        ViewCompatUtils.setOnClickListener(this.rootLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private boolean shouldUseSystemSearch() {
        // Cases: LATEST never uses the system view. TO_ROM11 uses it when isVos is false and the
        // system ROM version is below 14. Every other value, including AUTO, uses it when isVos is
        // false and the context's ROM version is below 14. For example AUTO on ROM 13.5 gives
        // true.
        int i = this.searchCompatType;
        if (i != COMPAT_TO_ROM11 && i != COMPAT_LATEST) {
            float densityValue = DensityUtils2.getRomVersion(this.context);
            if (!FoldableUtils.isVos() && densityValue < 14.0f) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "compat to mergedRom");
                return true;
            }
            return false;
        }
        if (i == COMPAT_LATEST) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "user set COMPAT_LATEST");
            return false;
        }
        float densityValue2 = DensityUtils2.getSystemRomVersion();
        if (FoldableUtils.isVos() || densityValue2 >= 14.0f) {
            return false;
        }
        LogUtils2.debug("vsearchview_6.1.0.5_de", "user set COMPAT_TO_ROM11");
        return true;
    }

    private void initEditAndButtonStyles(AttributeSet attrs, TypedArray a) {
        // Resource ids are kept instead of colors so refreshAllResources and setViewDefaultColor
        // can re-resolve them after a theme change.
        this.contentLineColorResId = a.getResourceId(R.styleable.VSearchView_searchContentLineColor, 0);
        this.rightLineColorResId = a.getResourceId(R.styleable.VSearchView_rightButtonLineColor, 0);
        // The edit and the right button each read their colors through their own default-style
        // theme attribute, on the same VSearchView styleable.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.VSearchView, R.attr.searchViewEditStyle, 0);
        this.hintColorResId = typedArray.getResourceId(R.styleable.VSearchView_android_textColorHint, 0);
        this.textColorResId = typedArray.getResourceId(R.styleable.VSearchView_android_textColor, 0);
        typedArray.recycle();
        TypedArray typedArray2 = this.context.obtainStyledAttributes(attrs, R.styleable.VSearchView, R.attr.searchViewRightButtonStyle, 0);
        this.rightButtonColorResId = typedArray2.getResourceId(R.styleable.VSearchView_android_textColor, 0);
        // The facial layout always uses a fixed right-button color resource and ignores the styled
        // value.
        if (this.isFacialLayout) {
            this.rightButtonColorResId = R.color.torviria_vsearchview_2_right_button_color_rom13_0;
        }
        typedArray2.recycle();
    }

    private void initContentLayout(TypedArray a) {
        this.searchContentLayout = new SearchContentHelper(this.context, this.rootLayout, this.isGlobalTheme, this.isRtl, this.isRom16Style, this.contentClickListener, this);
        // The facial layout picks a pad or phone minimum height; other layouts use the
        // searchContentMinHeight attribute, defaulting to 0.
        this.searchContentLayout.setMinHeight(this.isFacialLayout ? ColorResUtils.getDimensionPixelSize(this.context, this.isPadDevice ? R.dimen.torviria_search2_content_minHeight_pad_rom16_0 : R.dimen.torviria_search2_content_minHeight_rom13_0) : a.getDimensionPixelOffset(R.styleable.VSearchView_searchContentMinHeight, 0));
    }

    private void initIndicator(TypedArray a) {
        SearchContentHelper searchContentHelper = this.searchContentLayout;
        // The indicator's parent is null if the content helper is missing. Extra start padding
        // applies only in the facial layout, and the end margin comes from the searchIconMarginEnd
        // attribute.
        this.searchIndicator = new SearchIconHelper(this.context, searchContentHelper != null ? (ViewGroup) searchContentHelper.getView() : null, this.isGlobalTheme, this.isRtl, this.isRom16Style, this.contentClickListener, this);
        this.searchIndicator.setParams(a.getResourceId(R.styleable.VSearchView_searchIndicatorIcon, 0), this.isFacialLayout ? ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search2_search_image_padding_start_rom13_0) : 0, this.searchIconMarginEnd, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
    }

    private void updateIndicatorType() {
        SearchIconHelper searchIconHelper = this.searchIndicator;
        if (searchIconHelper != null) {
            // Slide mode applies to the default type when the slide animation is chosen and always
            // to the top type (2). Normal and action-view types get normal mode.
            searchIconHelper.setSearchType((this.searchLayoutType == 0 && this.searchLayoutAnimType == SearchAnimManager.ANIM_TYPE_SLIDE) || 2 == this.searchLayoutType ? SearchIconLoader.modeSlide : SearchIconLoader.modeNormal);
        }
    }

    private void initClearIcon(TypedArray a) {
        this.clearIconHolder = new SearchClearIcon(this.context, (ViewGroup) this.searchContentLayout.getView(), this.isGlobalTheme, this.isRtl, this.isRom16Style, this.contentClickListener, this);
        this.clearIconHolder.init(a.getResourceId(R.styleable.VSearchView_clearIcon, 0));
    }

    private void initSearchEdit(TypedArray a) {
        this.searchEditHolder = new SearchEditHelper(this.context, (ViewGroup) this.searchContentLayout.getView(), this.isGlobalTheme, this.isRtl, this.isRom16Style, this.contentClickListener, this);
        this.searchEditHolder.initEdit(this.textColorResId, this.hintColorResId, a.getText(R.styleable.VSearchView_searchHint), this.searchTextWatcher, this.editLongClickListener, getEditorActionListener());
    }

    private TextView.OnEditorActionListener getEditorActionListener() {
        // Created once and cached, so repeated calls hand the edit the same listener instance.
        if (this.editorActionListener == null) {
            this.editorActionListener = new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false lets the editor still run its default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && SearchViewImpl.this.searchEditHolder != null) {
                        VSearchEditText edit = (VSearchEditText) SearchViewImpl.this.searchEditHolder.getView();
                        edit.clearFocus();
                        SearchViewImpl.this.hideSoftInput(false);
                    }
                    return false;
                }
            };
        }
        return this.editorActionListener;
    }

    private void initRightButton(TypedArray a) {
        this.rightButtonHolder = new SearchRightButtonHelper(this.context, this.rootLayout, this.isGlobalTheme, this.isRtl, this.isRom16Style, this.contentClickListener, this);
        // The right button is added to the root, not the content view, with its margin start from
        // the rightButtonMarginStart attribute.
        this.rightButtonHolder.setInitialParams(this.rightButtonColorResId, a.getDimensionPixelOffset(R.styleable.VSearchView_rightButtonMarginStart, 0));
    }

    private void initContentLinePaint(TypedArray a) {
        this.contentLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.contentLinePaint.setStrokeWidth(this.context.getResources().getDimensionPixelOffset(R.dimen.torviria_search_line_stroke_width_rom13_0));
        this.contentLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Under a global theme the colors come from theme resources, and each becomes 0 (fully
        // transparent) when it matches a fixed literal. Otherwise they come from the styled
        // attributes, defaulting to 0.
        if (this.isGlobalTheme) {
            this.contentLineColor = ColorResUtils.getColor(this.context, R.color.torviria_vsearchview_search_content_line_rom14_0);
            this.rightLineColor = ColorResUtils.getColor(this.context, R.color.torviria_vsearchview_right_button_line_rom14_0);
            if (this.contentLineColor == Color.parseColor("#0D000000")) {
                this.contentLineColor = 0;
            }
            if (this.rightLineColor == Color.parseColor("#505050")) {
                this.rightLineColor = 0;
            }
        } else {
            this.contentLineColor = a.getColor(R.styleable.VSearchView_searchContentLineColor, 0);
            this.rightLineColor = a.getColor(R.styleable.VSearchView_rightButtonLineColor, 0);
        }
        // The saved copies start equal to the initial colors, so the first setViewDefaultColor
        // returns to them.
        this.savedContentLineColor = this.contentLineColor;
        this.savedRightLineColor = this.rightLineColor;
    }

    private void initDividerPaint() {
        // The divider color resource can be replaced by a themed id when a global theme is on.
        this.dividerColorResId = DeviceUtils.getThemedResId(this.context, R.color.torviria_vsearchview_divider_color_rom13_0, this.isGlobalTheme, "vigour_tmbsel_text_color_light", "color", "vivo");
        this.dividerColor = ColorResUtils.getColor(this.context, this.dividerColorResId);
        this.dividerHeight = ColorResUtils.getDimensionPixelSize(this.context, SystemUtils.isPad() ? R.dimen.torviria_search_divider_height_pad_rom15_0 : R.dimen.torviria_search_divider_height_rom13_0);
        this.dividerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerLinePaint.setStrokeWidth(this.dividerHeight);
        this.dividerLinePaint.setStyle(Paint.Style.FILL);
        // The divider starts fully transparent. setDividerAlpha and the day/night path change its
        // alpha later.
        this.dividerLinePaint.setColor(ViewCompatUtils.getColorWithAlpha(this.dividerColor, 0.0f));
        this.dividerLinePaint.setAntiAlias(false);
    }

    private void initFirstImage(TypedArray a, int iconMarginEnd) {
        this.firstImageHolder = new ContentIconHelper(this.context, (ViewGroup) this.searchContentLayout.getView(), this.isGlobalTheme, this.isRtl, this.isRom16Style, this.contentClickListener, this);
        // Start and end margins both use the same iconMarginEnd value.
        this.firstImageHolder.initIcon(R.id.vigour_search_first_image, iconMarginEnd, iconMarginEnd);
        int i = R.styleable.VSearchView_searchFirstIcon;
        if (a.hasValue(i)) {
            // Only an explicit attribute sets the icon resource; the icon is not shown until
            // setSearchFirstIconVisible is called.
            this.firstImageHolder.setContentIconResId(a.getResourceId(i, -1));
        }
    }

    private void initSecondImage(TypedArray a, int iconMarginEnd) {
        this.secondImageHolder = new ContentIconHelper(this.context, (ViewGroup) this.searchContentLayout.getView(), this.isGlobalTheme, this.isRtl, this.isRom16Style, this.contentClickListener, this);
        this.secondImageHolder.initIcon(R.id.vigour_search_second_image, iconMarginEnd, iconMarginEnd);
        int i = R.styleable.VSearchView_searchSecondIcon;
        if (a.hasValue(i)) {
            this.secondImageHolder.setContentIconResId(a.getResourceId(i, -1));
        }
    }

    private boolean isGlobalThemeEnabled(Context context, AttributeSet attributeSet) {
        TypedArray array;
        // Null attributes go straight to the device setting. An exception while reading or
        // recycling the array is swallowed, and the method falls back to the device setting.
        if (attributeSet != null) {
            try {
                array = context.obtainStyledAttributes(attributeSet, R.styleable.VSearchView);
                boolean forceDisabled = array.getBoolean(R.styleable.VSearchView_forceDisableGlobalTheme, false);
                try {
                    array.recycle();
                } catch (Exception e) {
                }
                if (forceDisabled) {
                    return false;
                }
            } catch (Exception e2) {
            }
        }
        return DeviceUtils.isGlobalThemeEnabled(context);
    }

    @Override
    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        // The system SearchView takes the listener itself; otherwise it is stored and called by
        // contentClickListener after any internal search exit.
        if (this.isSysSearchMode) {
            this.sysSearchView.setOnButtonClickLinster(listener);
        } else {
            this.rightButtonClickListener = listener;
        }
    }

    @Override
    public void setSearchList(View view) {
        if (this.isSysSearchMode) {
            // In system mode the view must be a ListView, because it is cast before being handed
            // to SearchControl.
            getSysSearchControl().setSearchList((ListView) view);
            return;
        }
        this.searchList = view;
        if (view != null) {
            // The list stays hidden until search starts. Bringing it forward and then the blur
            // container leaves the blur container on top of the list.
            view.setVisibility(View.GONE);
            this.searchList.bringToFront();
        }
        View view2 = this.topBlurContainer;
        if (view2 != null) {
            view2.bringToFront();
        }
    }

    @Override
    public void setShowSearchView(boolean showSearchView) {
        this.isShowSearchViewOnly = showSearchView;
    }

    @Override
    public void setSwitchWithAnimator(boolean withAnimator) {
        if (this.isSysSearchMode) {
            // In system mode the flag goes to SearchControl and the local field is left unchanged.
            this.sysSearchView.getSearchControl().setSwitchWithAnimate(withAnimator);
        } else {
            this.isSwitchWithAnimator = withAnimator;
        }
    }

    @Override
    public void setSearchHint(String hint) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setSearchHint(hint);
            return;
        }
        SearchEditHelper searchEditHelper = this.searchEditHolder;
        if (searchEditHelper != null) {
            searchEditHelper.setHint2(hint);
        }
    }

    @Override
    public void setSearchHintTextColor(int textColor) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setSearchHintTextColor(textColor);
        } else if (!this.isGlobalTheme) {
            SearchEditHelper searchEditHelper = this.searchEditHolder;
            if (searchEditHelper != null) {
                searchEditHelper.setHintColorIfAllowed(textColor);
            }
        }
    }

    public void updateTextColor() {
        if (this.isSysSearchMode) {
            // In system mode the stored text color resource is resolved again; in custom mode the
            // edit helper goes back to its own default.
            this.sysSearchView.setTextColor(ColorResUtils.getColor(this.context, this.textColorResId));
            return;
        }
        SearchEditHelper searchEditHelper = this.searchEditHolder;
        if (searchEditHelper != null) {
            searchEditHelper.resetTextColor();
        }
    }

    @Override
    public int getSysSearchState() {
        // Returns -1 outside system mode, since there is no system state to report.
        if (this.isSysSearchMode) {
            return getSysSearchControl().getSearchState();
        }
        return -1;
    }

    @Override
    public void setSysSearchListener(SearchView.SearchLinstener linstener) {
        // This setter and the other Sys* setters that follow act only in system mode and do
        // nothing in custom mode.
        if (this.isSysSearchMode) {
            this.sysSearchView.setSearchLinstener(linstener);
        }
    }

    @Override
    public void setSysSearchMarginRight(int right) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setSearchMarginRight(right);
        }
    }

    @Override
    public void setSysSearchMarginLeft(int left) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setSearchMarginLeft(left);
        }
    }

    @Override
    public void setSysSearchType(int type) {
        if (this.isSysSearchMode) {
            getSysSearchControl().setSearchBarType(type);
        }
    }

    @Override
    public void setSysAnimationListener(SearchControl.AnimationListener listener) {
        if (this.isSysSearchMode) {
            getSysSearchControl().setAnimationListener(listener);
        }
    }

    @Override
    public void setSysSearchAnimatorDuration(int duration) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setAnimatorDuration(duration);
        }
    }

    @Override
    public void setSysScrollLockImp(SearchView.IScrollLock scrollLockImp) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setScrollLockImp(scrollLockImp);
        }
    }

    @Override
    public void setSysSearchDivider(boolean isShow) {
        if (this.isSysSearchMode) {
            this.sysSearchView.showDivider(isShow);
        }
    }

    @Override
    public void setSysEnableInnerButtonClickProcess(boolean isEnable) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setEnableInnerButtonClickProcess(isEnable);
        }
    }

    @Override
    public void setSysSearchDisableShadow(Drawable drawable) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setDisableShadow(drawable);
        }
    }

    @Override
    public void setSysDisableShadowProgess(float progess) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setDisableShadowProgess(progess);
        }
    }

    private void setContainerBackground(int color) {
        // Goes through the non-default path, so the color is cached in backgroundColorCache and a
        // global theme swaps it for the status-bar color.
        setRootBackgroundColor(color, false);
    }

    private View getTitleView() {
        // The title view is read from a tag on the root and cached only once it is found, so calls
        // keep retrying until the tag is set.
        if (this.topTitleView == null) {
            RelativeLayout layout = this.rootLayout;
            if (layout != null) {
                this.topTitleView = (View) ViewCompatUtils.getTag(layout, com.torviria.widget.vcoordinatorbase.R.id.torviria_vcoordinatorbase_tag_vtoolbar_rom16_0, null);
            }
        }
        return this.topTitleView;
    }

    private ResponsiveConfig getColorManager() {
        // Created on first use from ThemeManagerFactory and reused afterwards.
        if (this.colorManager == null) {
            this.colorManager = ThemeManagerFactory.getResponsiveState(this.context);
        }
        return this.colorManager;
    }

    private Rect getAppBounds(Configuration configuration) {
        // Reads the hidden windowConfiguration field and its getBounds method by reflection; any
        // failure is logged in debug builds and returns null.
        try {
            Field declaredField = Configuration.class.getField("windowConfiguration");
            declaredField.setAccessible(true);
            Object obj = declaredField.get(configuration);
            Rect bounds = (Rect) obj.getClass().getMethod("getBounds").invoke(obj);
            // When the bounds span the full screen width but the moving container's parent is a
            // different height, a copy is shortened by the navigation-bar height. For example
            // bounds 1080x2400 with a 132 px bar give a bottom of 2268. Copying leaves the
            // configuration's own rect unchanged.
            if (bounds != null && bounds.width() == SystemUtils.getScreenWidth(this.context)) {
                View view = this.titleMovingContainer;
                if (view != null && ((View) view.getParent()).getMeasuredHeight() != bounds.height()) {
                    bounds = new Rect(bounds);
                    bounds.bottom -= NavigationBarUtils.getNavigationBarHeight(this.context);
                }
            }
            return bounds;
        } catch (Exception e) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "getAppBounds error " + e.getMessage());
            }
            return null;
        }
    }

    private int resolveTitleHeight(int customHeight) {
        // Returns the toolbar's more-icon padding when the search item width is positive,
        // otherwise 0. A customHeight of -1 means the width is read from the toolbar. The layout
        // and title animations use the result as an end padding.
        return (-1 == customHeight ? ToolbarProxy.getSearchItemWidth(getTitleView()) : customHeight) > 0 ? ToolbarProxy.getMoreIconPadding(getTitleView()) : 0;
    }

    private int getCollapseDistance() {
        // A toolbar-like title gives its measured height minus the search-state margin; otherwise
        // the stored collapseDistance is returned.
        return ToolbarProxy.isToolbarLike(getTitleView()) ? ToolbarProxy.getToolbarMeasureHeight(getTitleView()) - this.searchStateMarginTop : this.collapseDistance;
    }

    private void updateMovingContainerOffset(boolean isToSearch) {
        View view = this.titleMovingContainer;
        if (view != null) {
            // Tags the container so the toolbar side knows whether it is enlarged and by how much.
            ToolbarProxy.setIncreaseHeightTag(view, isToSearch, this.collapseDistance);
        }
    }

    private void setRootBackgroundColor(int color, boolean isDefault) {
        // Only non-default colors are cached, and a global theme replaces them with the status-bar
        // color. Default calls such as changeSearchLayout's transparent background skip the cache,
        // so the saved color can be restored later.
        if (!isDefault) {
            if (this.isGlobalTheme) {
                if (this.statusBarColorCache == 0) {
                    this.statusBarColorCache = ColorResUtils.getColor(this.context, DeviceUtils.getIdentifier(this.context, "vivo_window_statusbar_bg_color", "color", "vivo"));
                }
                color = this.statusBarColorCache;
            }
            this.backgroundColorCache = color;
        }
        this.rootLayout.setBackgroundColor(color);
    }

    private int resolveTopBackgroundColor() {
        // Requires windowBgColors to hold at least two entries; callers check for a length of 2. A
        // skin entry of 0 means unset and falls back to the style background color.
        int defaultTopBgColor = ColorResUtils.getColor(this.context, this.isCardStyle ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0 : R.color.torviria_vsearchview_bg_color_rom13_0);
        int skinBgColor = this.windowBgColors[0];
        return skinBgColor != 0 ? skinBgColor : defaultTopBgColor;
    }

    private int resolveBottomBackgroundColor() {
        // The bottom color has one more fallback than the top: a window background resource id
        // other than -1 comes before the default color.
        int defaultBottomBgColor = ColorResUtils.getColor(this.context, this.isCardStyle ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0 : R.color.torviria_vsearchview_bg_color_rom13_0);
        int skinBgColor = this.windowBgColors[1];
        if (skinBgColor == 0) {
            int windowBackgroundResId = this.windowBgResId;
            if (-1 != windowBackgroundResId) {
                return ColorResUtils.getColor(this.context, windowBackgroundResId);
            }
            return defaultBottomBgColor;
        }
        return skinBgColor;
    }

    private void setTopBlurAlpha(float alpha) {
        // A container, when present, takes precedence. Otherwise each view in topBlurViews is set,
        // and an error is logged when neither exists.
        if (this.topBlurContainer != null) {
            ToolbarProxy.setBlurAlpha(this.topBlurContainer, alpha);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "setTopBlurViewBlurAlpha mTopBlurViewContainer alpha " + alpha);
            }
        } else {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "mTopBlurViewContainer is null");
            View[] viewArr = this.topBlurViews;
            if (viewArr != null && viewArr.length > 0) {
                for (View topBlurView : viewArr) {
                    BlurUtils.setBlurAlpha(topBlurView, alpha);
                }
            } else {
                LogUtils2.error("vsearchview_6.1.0.5_de", "setTopBlurViewBlurAlpha mTopBlurViewContainer or mTopBlurViews is null");
            }
        }
    }

    private void setTitleAlpha(float alpha) {
        // Applies to the toolbar's menu layout through ToolbarProxy, not to the title text alone.
        ToolbarProxy.setMenuLayoutAlpha(getTitleView(), alpha);
    }

    private void changeSearchLayout() {
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "changeSearchLayout isShowSysSearchView=" + isSysSearchView() + ",mIsRom16_0OrVos7_0=" + this.isRom16Style + ",mDefaultSearchLayoutType=" + this.searchLayoutType + ",isShowTitleActionView=" + this.isActionViewExpanded + ",mBreakPointGridOp=" + this.breakPointInfo);
        }
        // Does nothing in system mode. Helper animations are ended first so no in-flight frame
        // overrides the new layout.
        if (!isSysSearchView()) {
            cancelAnimations();
            int curContentType = getContentType();
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "changeSearchLayout contentType=" + curContentType);
            }
            boolean contentTypeChanged = false;
            if (this.contentType != curContentType) {
                contentTypeChanged = true;
            }
            this.contentType = curContentType;
            // The action-view type with no breakpoint gives the space back to the toolbar: its
            // menu item and search icon become visible and fully opaque, and the whole bar is
            // hidden.
            if (3 == this.searchLayoutType && curContentType == 0) {
                ToolbarProxy.setMenuItemVisibility3(getTitleView(), 0);
                ToolbarProxy.setMenuItemAlpha3(getTitleView(), 1.0f);
                ToolbarProxy.setSearchIconVisibility(getTitleView(), 0);
                this.rootLayout.setVisibility(View.GONE);
                return;
            }
            // Helpers and the listener are told only when the content type actually changes, which
            // avoids repeated relayouts on identical breakpoint events.
            if (contentTypeChanged) {
                if (curContentType != 0) {
                    // A breakpoint layout drops the start padding, uses the more-icon padding at
                    // the end only when the toolbar has no search item, switches blur off and
                    // clears the background without touching the cached color.
                    this.rootLayout.setPaddingRelative(0, this.rootLayout.getPaddingTop(), ToolbarProxy.getSearchItemWidth(getTitleView()) > 0 ? 0 : ToolbarProxy.getMoreIconPadding(getTitleView()), this.rootLayout.getPaddingBottom());
                    applyRootBlurState(false, false);
                    setRootBackgroundColor(0, true);
                } else {
                    // Back to content type 0: the normal padding, the configured blur and the
                    // cached background color (when not 0) return.
                    refreshPadding();
                    applyRootBlurState(this.isBlurEnable, false);
                    int savedBgColor = this.backgroundColorCache;
                    if (savedBgColor != 0) {
                        setContainerBackground(savedBgColor);
                    }
                }
                SearchContentHelper searchContentHelper = this.searchContentLayout;
                if (searchContentHelper != null) {
                    searchContentHelper.onContentTypeChanged(curContentType);
                }
                SearchRightButtonHelper searchRightButtonHelper = this.rightButtonHolder;
                if (searchRightButtonHelper != null) {
                    searchRightButtonHelper.onContentTypeChanged(curContentType);
                }
                SearchIconBase searchIconBase = this.searchIndicator;
                if (searchIconBase != null) {
                    searchIconBase.onContentTypeChanged(curContentType);
                }
                SearchIconBase searchIconBase2 = this.searchEditHolder;
                if (searchIconBase2 != null) {
                    searchIconBase2.onContentTypeChanged(curContentType);
                }
                SearchIconBase searchIconBase3 = this.clearIconHolder;
                if (searchIconBase3 != null) {
                    searchIconBase3.onContentTypeChanged(curContentType);
                }
                ExtendedSearchViewCallback.SearchEventListener searchEventListener = this.searchListener;
                if (searchEventListener != null) {
                    searchEventListener.onContentTypeChanged(curContentType);
                }
            }
            // Re-applies the current state for non-default layouts, without notifying the
            // listener. Normal is applied right away; search, when it was active, is posted and
            // applied after it.
            if (this.searchLayoutType != 0) {
                boolean isSearching = this.isInSearchMode;
                applySearchStateDeferred(false, false);
                if (isSearching) {
                    applySearchStateDeferred(true, false);
                }
            }
        }
    }

    @Override
    public void onActionViewCollapsed() {
        // Both action-view callbacks are ignored for layout type 0, so the default layout never
        // responds to them.
        if (this.searchLayoutType != 0) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "onActionViewCollapsed");
            }
            this.isActionViewExpanded = false;
            changeSearchLayout();
        }
    }

    @Override
    public void onActionViewExpanded() {
        if (this.searchLayoutType != 0) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "onActionViewExpanded");
            }
            this.isActionViewExpanded = true;
            changeSearchLayout();
        }
    }

    @Override
    public void onBreakPointChange(BreakPoint breakPoint) {
        // A breakpoint for layout type 0 is not even stored, so isBreakPointActive keeps its old
        // answer there.
        if (this.searchLayoutType != 0) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "onBreakPointChange level=" + breakPoint.getColumnStyle().getLevel());
            }
            this.breakPointInfo = breakPoint;
            changeSearchLayout();
        }
    }

    @Override
    public void onSearchConfigurationChanged(Configuration newConfig) {
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only a day/night switch refreshes resources; other configuration changes reach just the
        // orientation cache below.
        if (this.uiModeCache != uiMode) {
            refreshAllResources(true, true, true, true, true, true, true);
            this.uiModeCache = uiMode;
            if (this.windowBgResId != -1) {
                this.windowBgColor = ColorResUtils.getColor(this.context, this.windowBgResId);
            }
            // Re-applying blur with force makes the stored flag and the material blur match the
            // new theme.
            setBlurEnable(this.isBlurEnable);
            this.dividerColor = ColorResUtils.getColor(this.context, this.dividerColorResId);
            if (this.dividerLinePaint != null) {
                // The divider gets the new color but keeps the paint's current alpha, so a visible
                // divider stays visible.
                this.dividerLinePaint.setColor(ViewCompatUtils.getColorWithAlpha(this.dividerColor, this.dividerLinePaint.getAlpha() / 255.0f));
            }
            int shadowAlpha = isNightMode() ? darkShadowAlpha : defaultShadowAlpha;
            this.resultShadowAlpha = shadowAlpha;
            if (this.searchListMask != null) {
                // For example night mode gives 220 << 24 = 0xDC000000 for the mask.
                this.searchListMask.setBackgroundColor(shadowAlpha << 24);
            }
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "onConfigurationChanged:" + newConfig);
        }
        // Orientation is only cached here; refreshPadding reads it the next time padding is
        // recalculated.
        int i = this.orientationCache;
        int i2 = newConfig.orientation;
        if (i != i2) {
            this.orientationCache = i2;
        }
    }

    private void clearSearchText() {
        // The flag makes the text watcher ignore this clear, so neither the clear icon nor the
        // listener reacts.
        this.isClearingText = true;
        if (this.searchEditHolder != null) {
            this.searchEditHolder.setText2("");
        }
        this.isClearingText = false;
        // Icons marked visible are shown again, since they are hidden while text is present.
        if (this.firstImageHolder != null && this.isFirstIconVisible) {
            this.firstImageHolder.updateIconVisibility(true);
        }
        if (this.secondImageHolder != null && this.isSecondIconVisible) {
            this.secondImageHolder.updateIconVisibility(true);
        }
    }

    private void prepareSearchMenuAnim() {
        BaseSearchComponent indicator = this.searchIndicator;
        if (indicator != null) {
            // Calling getView forces the indicator to be created so the toolbar measurements below
            // have a view to compare against.
            if (!indicator.isViewCreated()) {
                this.searchIndicator.getView();
            }
            // Offset from the toolbar's search icon start minus its position relative to this
            // bar's start padding; runLayoutAnimation pattern 1 uses it as the margin range.
            this.searchMenuPadding = ToolbarProxy.getSearchIconStartDistance(getTitleView()) - ToolbarProxy.getSearchIconOffset(getTitleView(), this.rootLayout.getPaddingStart(), this.isRtl);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "searchMenuAnimStart searchViewIcon padding start:" + DensityUtils.px2Dp(this.context, ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search2_search_image_padding_start_rom13_0)) + " mSearchIndicatorSizeRangeValue :" + DensityUtils.px2Dp(this.context, Math.round(this.searchIndicatorSize / 2.0f)) + " mIsSearchIconFirstItem:" + this.isSearchIconFirst);
            }
        }
    }

    @Override
    public boolean isSearchExpanded() {
        // Despite being a state query, it answers whether a transition is running: true while any
        // listed animator has started or the manager reports an animation. Click handlers use it
        // to ignore taps mid-transition.
        return (this.normalToSearchAnimator != null && this.normalToSearchAnimator.isStarted())
                || (this.searchToNormalAnimator != null && this.searchToNormalAnimator.isStarted())
                || (this.listAlphaToSearchAnimator != null && this.listAlphaToSearchAnimator.isStarted())
                || (this.listAlphaToNormalAnimator != null && this.listAlphaToNormalAnimator.isStarted())
                || (this.listShowAnimator != null && this.listShowAnimator.isStarted())
                || (this.listHideAnimator != null && this.listHideAnimator.isStarted())
                || (this.searchAnimations != null && this.searchAnimations.isAnimating());
    }

    @Override
    public void drawSearch(Canvas canvas) {
        if (!this.isSysSearchMode) {
            // Nothing is drawn in system mode or while a breakpoint is active. The facial layout
            // draws only the divider, without the two underlines.
            FoldableUtils.prepareCanvas(canvas, 0);
            if (!isBreakPointActive()) {
                if (!this.isFacialLayout) {
                    this.contentLinePaint.setColor(this.contentLineColor);
                    // The underline endpoints come from updateLineBounds and the line animators;
                    // see the line field comments for how they move.
                    canvas.drawLine(this.lineLeftStart, this.lineY, this.lineLeftAnim, this.lineY, this.contentLinePaint);
                    this.contentLinePaint.setColor(this.rightLineColor);
                    canvas.drawLine(this.lineRightAnim, this.lineY, this.lineRightEnd, this.lineY, this.contentLinePaint);
                }
                canvas.drawLine(0.0f, this.dividerY, this.viewWidth, this.dividerY, this.dividerLinePaint);
            }
        }
    }

    @Override
    public boolean isSearchInputActive() {
        // True only after a search transition has finished, and false again once the normal
        // transition ends.
        return this.isInSearchMode;
    }

    @Override
    public boolean isSearchEnabled() {
        return this.isSearchActiveFlag;
    }

    @Override
    public void refreshSearchView() {
        // Custom mode acts only when the right button is in search state and nothing is animating.
        // The text is cleared first, so the watcher does not react as the bar goes back to normal.
        if (this.isSysSearchMode) {
            this.sysSearchView.getSearchControl().switchToNormal();
        } else if (isRightButtonBusy() && !isSearchExpanded()) {
            clearSearchText();
            if (this.isSwitchWithAnimator) {
                // The top layout uses its own transition; other layouts use the line and content
                // animations.
                if (isTopLayoutType()) {
                    startNormalTransition();
                } else {
                    startNormalAnimations();
                }
            } else {
                setSearchStateDirect(false);
            }
        }
    }

    private boolean isRightButtonBusy() {
        SearchRightButtonHelper rightButtonHelper = this.rightButtonHolder;
        // The right button's search state is the guard for whether the bar counts as searching.
        return rightButtonHelper != null && rightButtonHelper.isSearchState();
    }

    private void startNormalTransition() {
        if (this.searchAnimations != null) {
            if (this.clearIconHolder != null) {
                this.clearIconHolder.setShowing(false);
            }
            // Before ROM 16 the top layout combines the top view slide, its alpha, the list fade
            // and the mask animator, and adds the list offset unless skipTopLayoutAnim is set.
            // Asking for the mask animator for normal also hides the keyboard.
            if (!this.isRom16Style) {
                List anims = new ArrayList();
                ValueAnimator topViewAnimator = getTopViewAnimator(false);
                if (topViewAnimator != null) {
                    anims.add(topViewAnimator);
                }
                ValueAnimator topLayoutAlphaAnimator = getTopLayoutAlphaAnimator(false);
                if (topLayoutAlphaAnimator != null) {
                    anims.add(topLayoutAlphaAnimator);
                }
                anims.add(getListAlphaAnimator(false));
                anims.add(getMaskAnimator(false));
                if (!this.skipTopLayoutAnim) {
                    ValueAnimator titleAnimator = getTitleMoveAnimator(false);
                    if (titleAnimator != null) {
                        anims.add(titleAnimator);
                    }
                }
                this.searchAnimations.playAnimators(anims);
                return;
            }
            startRom16NormalAnimations();
        }
    }

    private void startNormalAnimations() {
        if (this.searchAnimations != null) {
            if (this.clearIconHolder != null) {
                this.clearIconHolder.setShowing(false);
            }
            List animators = new ArrayList();
            // Some calls here add animators to the list; others, such as
            // updateTitleOffsetsAnimated, runLayoutAnimation, runTitleAnimation and
            // animateBackground, get theirs straight from searchAnimations.
            if (this.isRom16Style) {
                animateBackground(false);
                if (getTitleView() != null) {
                    animators.add(getTitleAlphaAnimator(false));
                }
                // Without a breakpoint the title slides back, the list fades and the content and
                // button use spring patterns. With one, only the margin-end and overlay patterns
                // run.
                if (!isBreakPointActive()) {
                    updateTitleOffsetsAnimated(false, 1);
                    animators.add(getListAlphaAnimator(false));
                    runLayoutAnimation(2, false);
                    runTitleAnimation(1, false);
                } else {
                    runLayoutAnimation(3, false);
                    runTitleAnimation(2, false);
                }
            } else {
                if (getTitleView() != null) {
                    animators.add(getTitleAlphaAnimator(false));
                }
                animators.add(getListAlphaAnimator(false));
                updateTitleOffsetsAnimated(false, 0);
                runTitleAnimation(0, false);
                runLayoutAnimation(0, false);
                // The underline animators are added only outside the facial layout, the only place
                // they are drawn.
                if (!this.isFacialLayout) {
                    animators.add(getLineRightAnimator(false));
                    animators.add(getLineLeftAnimator(false));
                }
            }
            this.searchAnimations.playAnimators(animators);
        }
    }

    private void startRom16NormalAnimations() {
        // The list passed to playAnimators stays empty here; every animator comes from
        // searchAnimations through the helper calls.
        List animators = new ArrayList();
        animateBackground(false);
        if (!isBreakPointActive()) {
            updateTitleOffsetsAnimated(false, 1);
            animateTitleAlpha(false);
            runLayoutAnimation(1, false);
            animateContentDivider(false);
            animateSearchIcon(false);
            animateSearchEdit(false);
            runTitleAnimation(1, false);
        } else {
            runLayoutAnimation(3, false);
            runTitleAnimation(2, false);
        }
        this.searchAnimations.playAnimators(animators);
    }

    private void startSearchAnimations() {
        if (this.searchAnimations != null) {
            List animators = new ArrayList();
            // With a title view in ROM 16 style the background, title alpha and spring patterns
            // are used. Without a title view the line, list and pattern-0 animations run, the same
            // as the pre-16 title path minus the title fade.
            if (getTitleView() != null) {
                if (this.isRom16Style) {
                    animateBackground(true);
                    animators.add(getTitleAlphaAnimator(true));
                    if (!isBreakPointActive()) {
                        updateTitleOffsetsAnimated(true, 1);
                        animators.add(getListAlphaAnimator(true));
                        runLayoutAnimation(2, true);
                        runTitleAnimation(1, true);
                    } else {
                        runLayoutAnimation(3, true);
                        runTitleAnimation(2, true);
                    }
                } else {
                    animators.add(getTitleAlphaAnimator(true));
                    animators.add(getLineRightAnimator(true));
                    runTitleAnimation(0, true);
                    animators.add(getLineLeftAnimator(true));
                    animators.add(getListAlphaAnimator(true));
                    updateTitleOffsetsAnimated(true, 0);
                    runLayoutAnimation(0, true);
                }
            } else {
                animators.add(getLineRightAnimator(true));
                runTitleAnimation(0, true);
                animators.add(getLineLeftAnimator(true));
                animators.add(getListAlphaAnimator(true));
                updateTitleOffsetsAnimated(true, 0);
                runLayoutAnimation(0, true);
            }
            this.searchAnimations.playAnimators(animators);
        }
    }

    @Override
    public void setSearchCollapsed(boolean isExpand) {
    }

    private void updateLineBounds(boolean calSearchLineY) {
        // Only non-facial layouts need underline geometry. RTL mirrors the ends. Example LTR:
        // width 1080, padding end 48 and button width 160 give lineRightStart 872 and lineRightEnd
        // 1032. In RTL they are 208 and 48.
        if (!this.isFacialLayout && this.searchContentLayout != null && this.rightButtonHolder != null) {
            float contentStartX = this.searchContentLayout.getContentLeft();
            float contentEndX = this.searchContentLayout.getContentRight();
            int buttonOffset = this.rightButtonHolder.getTotalWidth();
            this.lineLeftStart = !this.isRtl ? contentStartX : contentEndX;
            this.lineLeftEnd = !this.isRtl ? contentEndX : contentStartX;
            this.lineRightStart = !this.isRtl ? (this.rootLayout.getWidth() - this.rootLayout.getPaddingEnd()) - buttonOffset : this.rootLayout.getPaddingEnd() + buttonOffset;
            this.lineRightEnd = !this.isRtl ? this.rootLayout.getWidth() - this.rootLayout.getPaddingEnd() : this.rootLayout.getPaddingEnd();
        }
        // Divider geometry is always refreshed, since the facial layout draws it too.
        this.viewWidth = this.rootLayout.getWidth();
        this.dividerY = this.rootLayout.getHeight() - this.dividerHeight;
        // The animated ends and lineY are reset only on an explicit request or a pending layout,
        // so a running line animation is not undone.
        if (calSearchLineY || this.isLayoutListening) {
            if (!this.isFacialLayout) {
                if (this.isInSearchMode && isTopLayoutType()) {
                    this.lineLeftAnim = this.lineLeftEnd;
                    this.lineRightAnim = this.lineRightStart;
                } else {
                    this.lineLeftAnim = this.lineRightEnd;
                    this.lineRightAnim = this.lineRightEnd;
                }
            }
            if (this.searchContentLayout != null) {
                // The underline sits 5 dp below the content's bottom edge.
                this.lineY = this.searchContentLayout.getContentBottom() + DensityUtils.dp2Px(this.context, 5.0f);
            }
            this.isLayoutListening = false;
        }
    }

    private void animateSearchEdit(boolean isShow) {
        if (this.searchEditHolder != null && this.searchLayoutAnimType == SearchAnimManager.ANIM_TYPE_SLIDE) {
            // Slide animation only. Showing waits 150 ms and then runs 250 ms; hiding runs 200 ms
            // with no delay.
            ValueAnimator animator = isShow ? this.searchAnimations.obtainAnimator(250L, 150L, SearchAnimManager.easeInOutInterpolator) : this.searchAnimations.obtainAnimatorNoDelay(200L, SearchAnimManager.easeInOutInterpolator);
            this.searchEditHolder.attachWidthAnimation(animator, isShow);
        }
    }

    private void animateSearchIcon(boolean isShow) {
        if (this.searchIndicator != null && this.searchLayoutAnimType == SearchAnimManager.ANIM_TYPE_SLIDE) {
            // The spring's own duration is reused as the animator length. The toolbar's menu-icon
            // alpha and search-icon width let the indicator match the toolbar icon.
            AnimationParams params = this.searchAnimations.getPrimarySpring();
            ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
            this.searchIndicator.animateSearchIcon(animator, ToolbarProxy.getMenuIconAlpha(this.context, getTitleView()), ToolbarProxy.getSearchIconWidth(getTitleView()), isShow);
        }
    }

    @Override
    public void setSearchContentLineColor(int color) {
        if (!this.isSysSearchMode) {
            setContentLineColor(color, true);
        }
    }

    public void setContentLineColor(int color, boolean overide) {
        // An unchanged color returns early with no redraw. With override the saved copy follows,
        // so later resets keep this color; without it the next reset undoes it.
        if (!this.isSysSearchMode && this.contentLineColor != color) {
            this.contentLineColor = color;
            if (overide) {
                this.savedContentLineColor = color;
            }
            this.rootLayout.invalidate();
        }
    }

    @Override
    public void setRightButtonLineColor(int color) {
        if (!this.isSysSearchMode) {
            setRightLineColor(color, true);
        }
    }

    public void setRightLineColor(int color, boolean overide) {
        if (!this.isSysSearchMode && this.rightLineColor != color) {
            this.rightLineColor = color;
            if (overide) {
                this.savedRightLineColor = color;
            }
            this.rootLayout.invalidate();
        }
    }

    @Override
    public void setSearchStateMarginTop(int marginTop) {
        // Read later by setCollapseDistance and getCollapseDistance, so it must be set before
        // those run to take effect.
        this.searchStateMarginTop = marginTop;
    }

    @Override
    public void setViewDefaultColor() {
        updateTextColor();
        updateHintColor();
        // The facial layout resets the right button style because it has no underlines; other
        // layouts restore the saved underline colors.
        if (this.isFacialLayout) {
            SearchRightButtonHelper searchRightButtonHelper = this.rightButtonHolder;
            if (searchRightButtonHelper != null) {
                searchRightButtonHelper.resetStyle();
            }
        } else {
            setContentLineColor(this.savedContentLineColor, false);
            setRightLineColor(this.savedRightLineColor, false);
        }
        SearchEditHelper searchEditHelper = this.searchEditHolder;
        if (searchEditHelper != null) {
            searchEditHelper.resetTextColor();
            searchEditHelper.resetHintColor();
        }
        // Goes through setBackgroundColorResId, which applies the color only when there is no blur
        // and no global theme.
        setBackgroundColorResId(this.backgroundColorResId);
    }

    public void setEditTint(ColorStateList cl, PorterDuff.Mode mode, boolean isApply) {
        if (!this.isSysSearchMode) {
            SearchEditHelper searchEditHelper = this.searchEditHolder;
            if (searchEditHelper != null) {
                searchEditHelper.setTint(cl, mode, isApply);
            }
        }
    }

    @Override
    public void setWindowBackgroundColor(int windowBackgroundColor) {
        // A -1 id marks the color as direct, so the switch-start hooks stop re-resolving it from a
        // resource.
        this.windowBgResId = -1;
        this.windowBgColor = windowBackgroundColor;
    }

    @Override
    public void setWindowBackgroundResId(int resWindowBackgroundColor) {
        this.windowBgResId = resWindowBackgroundColor;
        this.windowBgColor = ColorResUtils.getColor(this.context, resWindowBackgroundColor);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colorRom14) {
        // Day and night both tint with entry 2 of the array. The facial right button uses entry 2
        // in day mode and entry 1 at night.
        setIconTint(ColorStateList.valueOf(colorRom14[2]), PorterDuff.Mode.SRC_IN);
        setContentLineColor(this.savedContentLineColor, false);
        setRightLineColor(this.savedRightLineColor, false);
        if (this.isFacialLayout && this.rightButtonHolder != null) {
            this.rightButtonHolder.setTextColor(colorRom14[2]);
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorRom14) {
        setIconTint(ColorStateList.valueOf(VThemeIconUtils.toNightColor(colorRom14[2])), PorterDuff.Mode.SRC_IN);
        setContentLineColor(this.savedContentLineColor, false);
        setRightLineColor(this.savedRightLineColor, false);
        if (this.isFacialLayout && this.rightButtonHolder != null) {
            this.rightButtonHolder.setTextColor(colorRom14[1]);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float alpha) {
        int iconColor = VThemeIconUtils.getSystemPrimaryColor();
        // -1 from getSystemPrimaryColor means no primary color is available, and nothing changes.
        if (iconColor != -1) {
            setIconTint(ColorStateList.valueOf(iconColor), PorterDuff.Mode.SRC_IN);
            if (this.isFacialLayout && this.rightButtonHolder != null) {
                this.rightButtonHolder.setTextColor(iconColor);
            }
        }
    }

    @Override
    public void refreshSearch() {
        // Pairs with resetSearch: the text watcher removed there is added again here, the ROM 16
        // style widens the edit's touch area to the content, accessibility delegates are installed
        // once, blur is forced again and helper animations are ended.
        if (!this.isSysSearchMode) {
            SearchEditHelper searchEditHelper = this.searchEditHolder;
            if (searchEditHelper != null) {
                searchEditHelper.addTextWatcher();
                if (this.isRom16Style && this.searchContentLayout != null) {
                    TouchAreaHelper.expandTouchArea(this.rootLayout, this.searchEditHolder.getView(), this.searchContentLayout.getView());
                }
            }
            initAccessibility();
            setBlurEnable(this.isBlurEnable);
            cancelAnimations();
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "onAttachedToWindow");
        }
    }

    private void animateTitleMove(final boolean isToSearch, int slidePattern, boolean immediately) {
        // The immediate path puts the layout change and the final offsets in place synchronously,
        // with no animator.
        if (immediately) {
            applyTitleSearchLayout(isToSearch);
            updateTitleOffsets(isToSearch);
            return;
        }
        ValueAnimator titleMoveAnimator;
        // Pattern 1 uses the primary spring; every other pattern uses a 500 ms ease.
        if (slidePattern == 1) {
            AnimationParams params = this.searchAnimations.getPrimarySpring();
            titleMoveAnimator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
        } else {
            titleMoveAnimator = this.searchAnimations.obtainAnimatorNoDelay(500L, SearchAnimManager.easeInterpolator);
        }
        titleMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                SearchViewImpl.this.applyTitleProgress(isToSearch, progress);
            }
        });
        titleMoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The start listener enlarges the container before the first frame moves it; the
                // end listener snaps it to the final offsets.
                SearchViewImpl.this.applyTitleSearchLayout(isToSearch);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SearchViewImpl.this.updateTitleOffsets(isToSearch);
            }
        });
    }

    private void updateTitleOffsetsAnimated(boolean isToSearch, int slidePattern) {
        animateTitleMove(isToSearch, slidePattern, false);
    }

    private void updateTitleOffsets(boolean isToSearch) {
        // applyTitleProgress(false, 1) leaves the bottom view translated by -collapseDistance, so
        // the zero translation right after it is needed to put it back.
        if (!isToSearch) {
            updateTitleMoveHeight(false, this.originActivityHeight);
            applyTitleProgress(false, 1.0f);
            setBottomViewTranslation(0.0f);
        } else {
            applyTitleProgress(true, 1.0f);
        }
    }

    private void applyTitleSearchLayout(boolean isToSearch) {
        // Heights are recorded before the container grows, so the normal path can later restore
        // the original layout height.
        if (isToSearch) {
            View view = this.titleMovingContainer;
            if (view != null) {
                this.originActivityHeight = view.getMeasuredHeight();
                this.originLayoutHeight = this.titleMovingContainer.getLayoutParams().height;
                updateTitleMoveHeight(true, this.originActivityHeight);
            }
        }
        applyTitleProgress(isToSearch, 0.0f);
    }

    private void updateTitleMoveHeight(boolean isToSearch, int height) {
        // Heights of 0 or less are ignored. For search the container grows by the collapse
        // distance, for example 1800 + 120 = 1920. For normal it takes back originLayoutHeight,
        // which is -1 (MATCH_PARENT) if search never started.
        if (this.titleMovingContainer != null && height > 0) {
            if (isToSearch) {
                // The top layout takes the toolbar's collapsed distance; others use
                // getCollapseDistance, which can return the stored value.
                this.collapseDistance = isTopLayoutType() ? ToolbarProxy.getCollapsedDistance(getTitleView()) : getCollapseDistance();
            }
            ViewGroup.LayoutParams layoutParams = this.titleMovingContainer.getLayoutParams();
            layoutParams.height = isToSearch ? this.collapseDistance + height : this.originLayoutHeight;
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "updateTitleMoveContainerHeight. layoutParams.height=" + layoutParams.height + ",height=" + height + ",isToSearch=" + isToSearch + ",mCollapseDistance=" + this.collapseDistance);
            }
            updateMovingContainerOffset(isToSearch);
            this.titleMovingContainer.setLayoutParams(layoutParams);
        }
    }

    private void applyTitleProgress(boolean isToSearch, float progress) {
        if (this.titleMovingContainer != null) {
            // Progress is converted so that 1 always means fully collapsed: going to normal, an
            // input of 0.25 becomes 0.75.
            if (!isToSearch) {
                progress = 1.0f - progress;
            }
            setTitleMoveProgress(progress);
            // The bottom view moves opposite to the title: at progress 1 its translation is 0, and
            // at 0 it is -collapseDistance.
            setBottomViewTranslation(1.0f - progress);
        }
    }

    private void setTitleMoveProgress(float progress) {
        View view = this.titleMovingContainer;
        if (view != null) {
            // For example collapseDistance 120 at progress 0.5 gives y = -60, truncated to an int.
            view.setY((int) (-this.collapseDistance * progress));
            ToolbarProxy.setTranslateHeightTag(this.titleMovingContainer, progress);
        }
    }

    @Override
    public void setWindowBackgroundTransition(boolean isTransition) {
        this.isWindowBgTransition = isTransition;
    }

    @Override
    public void setContainerAttachedBottomView(View bottomViewAttachedToRViewParent) {
        this.bottomAttachedView = bottomViewAttachedToRViewParent;
    }

    public boolean isSysSearchView() {
        return this.isSysSearchMode;
    }

    private void refreshPadding() {
        // Skipped while the action view is expanded, leaving changeSearchLayout's padding in
        // place.
        if (!this.isActionViewExpanded) {
            int paddingTop;
            // A non-zero current top or bottom padding is kept; only a zero padding is replaced by
            // the attribute value.
            if (this.rootLayout.getPaddingTop() != 0 || (paddingTop = this.paddingTopPx) == 0) {
                paddingTop = this.rootLayout.getPaddingTop();
            }
            int paddingBottom;
            if (this.rootLayout.getPaddingBottom() != 0 || (paddingBottom = this.paddingBottomPx) == 0) {
                paddingBottom = this.rootLayout.getPaddingBottom();
            }
            // Landscape padding applies outside small windows, on pads, or in landscape when the
            // window status is not 8 or there is no color manager.
            boolean isSmallWindow = SystemUtils.isSmallWindow(ViewCompatUtils.getWindowState(this.context));
            boolean islandMenuLand = !isSmallWindow && (SystemUtils.isPad() || (this.orientationCache == 2 && (getColorManager() == null || getColorManager().getWindowStatus() != 8)));
            int resPaddingStart = islandMenuLand ? R.dimen.torviria_search_view_landscape_padding_start_rom13_0 : R.dimen.torviria_search_view_padding_start_rom13_0;
            int paddingStart = ColorResUtils.getDimensionPixelSize(this.context, resPaddingStart);
            int resPaddingEnd = islandMenuLand ? R.dimen.torviria_search_view_landscape_padding_end_rom13_0 : R.dimen.torviria_search_view_padding_end_rom13_0;
            int paddingEnd = ColorResUtils.getDimensionPixelSize(this.context, resPaddingEnd);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "refreshPadding.insetRect=" + this.insetRect + ",isVSearchFitSystemBarWidth=" + this.isFitSystemBarWidth);
            }
            if (this.isFitSystemBarWidth) {
                Rect inset = this.insetRect;
                if (inset != null) {
                    int left = inset.left;
                    int top = inset.top;
                    int right = inset.right;
                    int bottom = inset.bottom;
                    // A navigation bar at the bottom takes no horizontal space.
                    if (bottom <= top || bottom <= left || bottom <= right) {
                        // Only the largest side counts. For example insets (0, 0, 132, 0) add 132
                        // px to the end padding unless the split side is 1; a bar on the left adds
                        // to the start unless the side is 2.
                        if (right > left && right > top && right > bottom) {
                            paddingEnd += 1 != ViewSplitUtils.SplitSide.getSide(this.rootLayout) ? Math.abs(this.insetRect.width()) : 0;
                        } else if (left > right && left > top && left > bottom) {
                            paddingStart += 2 != ViewSplitUtils.SplitSide.getSide(this.rootLayout) ? Math.abs(this.insetRect.width()) : 0;
                        }
                    }
                }
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("vsearchview_6.1.0.5_de", "refreshPadding.checkViewSplitSide=" + ViewSplitUtils.SplitSide.getSide(this.rootLayout));
                    LogUtils2.debug("vsearchview_6.1.0.5_de", "refreshPadding.paddingStart=" + paddingStart + ",paddingEnd=" + paddingEnd);
                }
            }
            this.rootLayout.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    private void setSearchState(boolean enableSearch, boolean notify) {
        // Focus and the keyboard come first, so the edit is ready before the helpers switch their
        // visual state.
        if (enableSearch) {
            requestEditFocus();
        } else {
            hideSoftInput(true);
        }
        SearchIconBase content = this.searchContentLayout;
        if (content != null) {
            content.setSearchState(enableSearch ? 1 : 0);
        }
        SearchIconBase rightButton = this.rightButtonHolder;
        if (rightButton != null) {
            rightButton.setSearchState(enableSearch ? 1 : 0);
        }
        SearchIconBase indicator = this.searchIndicator;
        if (indicator != null) {
            indicator.setSearchState(enableSearch ? 1 : 0);
            updateIndicatorType();
        }
        SearchIconBase edit = this.searchEditHolder;
        if (edit != null) {
            edit.setSearchState(enableSearch ? 1 : 0);
            SearchClearIcon clearIcon = this.clearIconHolder;
            if (clearIcon != null) {
                // The clear icon also needs to know whether text exists, so an empty edit keeps it
                // hidden in search.
                clearIcon.setSearchState(enableSearch ? 1 : 0, !TextUtils.isEmpty(this.searchEditHolder.getText2()));
            }
        }
        // Runs the same start, progress and end hooks as the animated path, in that order, so
        // listeners get the same sequence without animation.
        if (enableSearch) {
            switchToSearchStart(notify);
            onSwitchingToSearch(1.0f, notify);
            // Without a breakpoint the title collapses and the right button drops its end padding.
            // With one, the bottom view resets and the button keeps the toolbar's more-icon
            // padding.
            if (!isBreakPointActive()) {
                applyTitleSearchLayout(true);
                updateTitleOffsets(true);
                setRightButtonEndPadding(true, 0);
            } else {
                setBottomViewTranslation(0.0f);
                setRightButtonEndPadding(true, resolveTitleHeight(-1));
            }
            onSwitchToSearchEnd(notify);
        } else {
            onSwitchToNormalStart(notify);
            onSwitchingToNormal(0.0f, notify);
            switchToNormalEnd(notify);
            updateTitleOffsets(false);
        }
        if (enableSearch) {
            // Entering search sets the underline ends in a posted runnable, after the current
            // layout work; leaving snaps them at once to the normal position.
            this.rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    SearchViewImpl.this.lineLeftAnim = SearchViewImpl.this.lineLeftEnd;
                    SearchViewImpl.this.lineRightAnim = SearchViewImpl.this.lineRightStart;
                    SearchViewImpl.this.rootLayout.invalidate();
                }
            });
        } else {
            this.lineRightAnim = this.lineLeftAnim = this.lineRightEnd;
            this.rootLayout.invalidate();
        }
        // Syncs the toolbar's menu, search icon and title alpha with the final state, as well as
        // the bar's own visibility.
        updateSearchViewVisibility(enableSearch);
    }

    public void setSearchActiveInternal(boolean isSearchActive) {
        // Only a real change is stored, so repeated progress frames do not rewrite it.
        if (this.isSearchActiveFlag == isSearchActive) {
            return;
        }
        this.isSearchActiveFlag = isSearchActive;
    }

    private void requestEditFocus() {
        BaseSearchComponent edit = this.searchEditHolder;
        // Does nothing until the edit view exists. Focus is requested now; the keyboard check
        // waits for a posted run.
        if (edit != null && edit.isViewCreated()) {
            final VSearchEditText editText = (VSearchEditText) this.searchEditHolder.getView();
            setEditFocusable(true);
            editText.post(new Runnable() {
                @Override
                public void run() {
                    // If the window is not focused yet, the keyboard waits for the focus listener
                    // instead of being requested now, when it could not show.
                    if (editText.isFocused() && editText.hasWindowFocus()) {
                        SearchViewImpl.this.showSoftInputMethod();
                    } else {
                        LogUtils2.debug("vsearchview_6.1.0.5_de", "SearchEdit gain focus but window has no focus");
                        VSearchEditText text = editText;
                        if (text instanceof VSearchEditText) {
                            text.addFocusListener(SearchViewImpl.this.editFocusListener);
                        }
                    }
                }
            });
        }
    }

    /**
     * An unfocusable edit is hidden from accessibility and made focusable again when re-enabled.
     */
    private void setEditFocusable(boolean isFocusable) {
        // Callers check searchEditHolder before calling, since this method reads its view without
        // checking.
        View editText = (VSearchEditText) this.searchEditHolder.getView();
        editText.setFocusable(isFocusable);
        editText.setFocusableInTouchMode(isFocusable);
        if (isFocusable) {
            editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            editText.requestFocus();
        } else {
            editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            editText.clearFocus();
            // The pending accessibility focus from a right-button exit is used here, outside the
            // top layout only.
            if (!isTopLayoutType() && this.isAccessibilityFocusPending) {
                this.isAccessibilityFocusPending = false;
                ((LinearLayout) this.searchContentLayout.getView()).requestAccessibilityFocus();
            }
        }
    }

    private boolean updateSearchTextState(String text) {
        View view = this.searchList;
        boolean isBlocked = false;
        // Returns false without a list or in show-only mode, so the caller notifies the listener
        // at once.
        if (view == null) {
            return false;
        }
        if (this.isShowSearchViewOnly) {
            return false;
        }
        // Empty text with a color scrim: with a mask the list fades out and the listener is told
        // at the end, so true is returned. Without a mask the list gets the full scrim color and
        // false is returned.
        if (text.equals("") && !this.useDrawableBackground) {
            if (this.searchListMask != null) {
                isBlocked = true;
                animateSearchList(true, text);
            } else {
                this.searchList.setBackgroundColor(this.resultShadowAlpha << 24);
            }
            return isBlocked;
        }
        // Typing during the enter transition ends it at once, so the list appears in its final
        // state.
        if (this.isSwitchWithAnimator && this.normalToSearchAnimator != null && this.normalToSearchAnimator.isRunning()) {
            this.normalToSearchAnimator.end();
        }
        if (this.searchListMask != null) {
            // A running hide is cancelled and reversed; a list that is not visible fades in. An
            // already visible list is left alone.
            if (this.listHideAnimator != null && this.listHideAnimator.isRunning()) {
                this.listHideAnimator.cancel();
                animateSearchList(false, text);
            } else if (this.searchList.getVisibility() != View.VISIBLE) {
                animateSearchList(false, text);
            }
        } else if (this.searchList != null) {
            // getWindowBackground fills resultBackground, so the cast reads the same object it
            // just tested.
            if (getWindowBackground() instanceof ColorDrawable) {
                this.searchList.setBackgroundColor(((ColorDrawable) this.resultBackground).getColor());
            } else {
                this.searchList.setBackground(this.resultBackground);
            }
        }
        return false;
    }

    private void animateSearchList(boolean isHide, final String text) {
        if (isHide) {
            // Each animator is built once and reused. The listeners are attached only when it is
            // created.
            if (this.listHideAnimator == null) {
                this.listHideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.listHideAnimator.setDuration(200L);
                this.listHideAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
                this.listHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        SearchViewImpl.this.searchList.setAlpha(1.0f - progress);
                    }
                });
                this.listHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If text was typed again during the fade, the list stays as it is and the
                        // listener is not called with empty text.
                        if (SearchViewImpl.this.searchEditHolder != null && !TextUtils.isEmpty(SearchViewImpl.this.searchEditHolder.getText2())) {
                            return;
                        }
                        if (SearchViewImpl.this.searchListener != null) {
                            SearchViewImpl.this.searchListener.onSearchTextChanged(text);
                        }
                        // Hiding leaves the list INVISIBLE, not GONE, so it keeps its layout
                        // space.
                        SearchViewImpl.this.searchList.setVisibility(View.INVISIBLE);
                    }
                });
            }
            this.listHideAnimator.start();
            return;
        }
        // The show animator sets visibility and the result background at its start, so the fade
        // begins from a visible list.
        if (this.listShowAnimator == null) {
            this.listShowAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.listShowAnimator.setDuration(200L);
            this.listShowAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
            this.listShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    SearchViewImpl.this.searchList.setAlpha(progress);
                }
            });
            this.listShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    SearchViewImpl.this.searchList.setVisibility(View.VISIBLE);
                    if (SearchViewImpl.this.getWindowBackground() instanceof ColorDrawable) {
                        SearchViewImpl.this.searchList.setBackgroundColor(((ColorDrawable) SearchViewImpl.this.resultBackground).getColor());
                    } else {
                        SearchViewImpl.this.searchList.setBackground(SearchViewImpl.this.resultBackground);
                    }
                }
            });
        }
        this.listShowAnimator.start();
    }

    public void setClearIconDrawable(Drawable drawable, String contentDescription) {
        if (this.isSysSearchMode) {
            // System mode sets the clear-mark image only; the description is used by the custom
            // helper.
            this.sysSearchView.setClearMarkImage(drawable);
        } else {
            SearchClearIcon clearIcon = this.clearIconHolder;
            if (clearIcon != null) {
                clearIcon.setIcon(drawable, contentDescription);
            }
        }
    }

    private void updateSystemColor() {
        // Passes this object as the ROM 14 color callback, so the setSystemColor* methods below
        // may be called from here.
        VThemeIconUtils.setSystemColor(this.context, this.isFollowSystemColor, this);
    }

    @Override
    public void setMyDynamicColor() {
        // Text and hint take the theme's surface colors; the facial layout also tints the content
        // with the text color at 5% alpha and uses the accent for icons and the right button.
        int systemSearchTextColor = VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.TEXT_DAY);
        setSearchTextColor(systemSearchTextColor);
        setSearchHintTextColor(VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.HINT));
        if (this.isFacialLayout) {
            setContentTint(ColorStateList.valueOf(ViewCompatUtils.getColorWithAlpha(systemSearchTextColor, 0.05f)), PorterDuff.Mode.SRC);
            int mySystemColor = VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.ACCENT_COLORS, VThemeIconUtils.ACCENT_DAY);
            setIconTint(ColorStateList.valueOf(mySystemColor), PorterDuff.Mode.SRC_IN);
            if (this.rightButtonHolder != null) {
                this.rightButtonHolder.setTextColor(mySystemColor);
            }
            // With no blur, no window-background transition and a two-entry window palette, the
            // background is left to that palette instead of a theme color.
            if (!this.isBlurEnable && !this.isWindowBgTransition && this.windowBgColors != null && 2 == this.windowBgColors.length) {
                return;
            }
            setContainerBackground(!this.isCardStyleRequested ? VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.BG_NORMAL) : VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.BG_CARD));
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int systemSearchTextColor = VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.TEXT_NIGHT);
        setSearchTextColor(systemSearchTextColor);
        setSearchHintTextColor(VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.HINT));
        if (this.isFacialLayout) {
            // Night mode tints the content with the text color at 20% alpha, and the background
            // returns to its resource color instead of a theme color.
            setContentTint(ColorStateList.valueOf(ViewCompatUtils.getColorWithAlpha(systemSearchTextColor, 0.2f)), PorterDuff.Mode.SRC);
            int mySystemColor = VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.ACCENT_COLORS, VThemeIconUtils.ACCENT_NIGHT);
            setIconTint(ColorStateList.valueOf(mySystemColor), PorterDuff.Mode.SRC_IN);
            if (this.rightButtonHolder != null) {
                this.rightButtonHolder.setTextColor(mySystemColor);
            }
            if (!this.isBlurEnable && !this.isWindowBgTransition && this.windowBgColors != null && 2 == this.windowBgColors.length) {
                return;
            }
            setBackgroundColorResId(this.backgroundColorResId);
        }
    }

    private void animateContentDivider(boolean isShow) {
        // Slide animation only; the content background alpha follows the primary spring.
        if (this.searchLayoutAnimType == SearchAnimManager.ANIM_TYPE_SLIDE) {
            AnimationParams params = this.searchAnimations.getPrimarySpring();
            ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
            this.searchContentLayout.executeBackgroundAlphaAnim(animator, isShow);
        }
    }

    private void animateBackground(boolean isShow) {
        animateBackgroundProgress(isShow, false);
    }

    private void animateBackgroundProgress(final boolean isShow, boolean immediately) {
        // The immediate path runs the start hook, full progress and the end hook synchronously.
        if (immediately) {
            onBackgroundAnimStart(isShow);
            updateBackgroundProgress(isShow, 1.0f);
            onBackgroundAnimEnd(isShow);
            return;
        }
        // The animator only gets listeners here; searchAnimations supplies it.
        AnimationParams params = this.searchAnimations.getPrimarySpring();
        ValueAnimator backgroundAnimator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                SearchViewImpl.this.updateBackgroundProgress(isShow, progress);
            }
        });
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                SearchViewImpl.this.onBackgroundAnimStart(isShow);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SearchViewImpl.this.onBackgroundAnimEnd(isShow);
            }
        });
    }

    private void onBackgroundAnimStart(boolean isShow) {
        // Entering search focuses the edit and runs the start hook. In the top layout the bar
        // becomes visible and, with the slide animation, the toolbar's search icon is hidden (4 is
        // INVISIBLE) so only one icon shows.
        if (isShow) {
            requestEditFocus();
            onSwitchToSearchStart();
            if (isTopLayoutType()) {
                if (this.searchLayoutAnimType == SearchAnimManager.ANIM_TYPE_SLIDE) {
                    ToolbarProxy.setSearchIconVisibility(getTitleView(), 4);
                }
                this.rootLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Leaving search hides the keyboard and makes the edit unfocusable before the normal
            // start hook.
            hideSoftInput(true);
            switchToNormalStart();
        }
    }

    private void onBackgroundAnimEnd(boolean isShow) {
        if (isShow) {
            switchToSearchEnd();
        } else {
            onSwitchToNormalEnd();
            if (isTopLayoutType()) {
                // The top layout hides the bar again at the end unless a breakpoint keeps it
                // inline, and always shows the toolbar icon again.
                if (!isBreakPointActive()) {
                    this.rootLayout.setVisibility(View.INVISIBLE);
                }
                ToolbarProxy.setSearchIconVisibility(getTitleView(), 0);
            }
        }
    }

    private void updateBackgroundProgress(boolean isShow, float progress) {
        // Going to normal the progress is reversed: 0.25 into the animation calls
        // onSwitchingToNormal(0.75).
        if (isShow) {
            onSwitchingToSearch(progress);
        } else {
            onSwitchingToNormal(1.0f - progress);
        }
        // The fade animation cross-fades the toolbar content and the bar: at progress 0.3 toward
        // search, the toolbar is at 0.7 and the bar at 0.3.
        if (isTopLayoutType() && this.searchLayoutAnimType == SearchAnimManager.ANIM_TYPE_FADE) {
            ToolbarProxy.setContentTranslationAlpha(getTitleView(), isShow ? 1.0f - progress : progress);
            this.rootLayout.setAlpha(!isShow ? 1.0f - progress : progress);
        }
    }

    private void setContentCornerRadius(int radius) {
        SearchContentHelper searchContentHelper = this.searchContentLayout;
        if (searchContentHelper != null) {
            searchContentHelper.setCornerRadius(radius);
        }
    }

    private void updateContentCornerRadius() {
        // Facial layout only. Following the system fillet picks one of four radius dimensions, but
        // only while fillet is enabled; otherwise the radius is unchanged. Not following it uses
        // contentCornerRadius.
        if (this.isFacialLayout) {
            if (this.isFollowSystemFillet) {
                if (DensityUtils2.isFilletEnabled(this.context)) {
                    int radiusResId = VThemeIconUtils.getFilletResId(R.dimen.torviria_search2_content_corner_radius_small_rom14_0, R.dimen.torviria_search2_content_corner_radius_default_rom13_0, R.dimen.originui_search2_content_corner_radius_level_2_rom13_0, R.dimen.originui_search2_content_corner_radius_level_3_rom13_0);
                    setContentCornerRadius(ColorResUtils.getDimensionPixelSize(this.context, radiusResId));
                }
            } else {
                setContentCornerRadius(this.contentCornerRadius);
            }
        }
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "setCardStyle:" + isCardStyle + " mNeedShowBackground:" + this.needShowBackground);
        }
        // Ignored while the material blur is shown (needShowBackground false) or when the request
        // does not change.
        if (this.needShowBackground && this.isCardStyleRequested != isCardStyle) {
            this.isCardStyleRequested = isCardStyle;
            this.isCardStyle = isCardStyle && this.isWideScreen;
            // With the special style and system colors in use, the background comes from the theme
            // surface color and backgroundColorResId is left unchanged.
            if (SystemUtils.isSpecialStyle() && this.isFollowSystemColor && VThemeIconUtils.isSystemColorEnabled(this.context) && !VThemeIconUtils.isSystemColorExcluded(this.context)) {
                setContainerBackground(!this.isCardStyleRequested ? VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.BG_NORMAL) : VThemeIconUtils.getThemeColor(this.context, VThemeIconUtils.SURFACE_COLORS, VThemeIconUtils.BG_CARD));
                return;
            }
            this.backgroundColorResId = this.isCardStyle ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0 : R.color.torviria_vsearchview_bg_color_rom13_0;
            setBackgroundColorResId(this.backgroundColorResId);
        }
    }

    @Override
    public void setBackgroundColorResId(int backgroundColorResId) {
        // The id is always stored, so it applies once blur or the global theme turns off; the
        // color is set now only when neither is active.
        this.backgroundColorResId = backgroundColorResId;
        if (!this.isGlobalTheme && !this.isBlurEnable) {
            setContainerBackground(ColorResUtils.getColor(this.context, backgroundColorResId));
        } else {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "setBackgroundColorResId mIsBlurEnable:" + this.isBlurEnable + " mIsGlobalTheme:" + this.isGlobalTheme);
        }
    }

    @Override
    public void setSearchListMask(View searchListMask) {
        this.searchListMask = searchListMask;
        // Bringing mask, list and blur container forward in turn stacks them with the blur
        // container on top and the list above the mask.
        if (searchListMask != null) {
            searchListMask.setVisibility(View.GONE);
            this.searchListMask.bringToFront();
        }
        View view = this.searchList;
        if (view != null) {
            view.bringToFront();
        }
        View view2 = this.topBlurContainer;
        if (view2 != null) {
            view2.bringToFront();
        }
    }

    private Drawable getWindowBackground() {
        // Resolved once and cached; setSearchResultBackground replaces the cache, so a later call
        // returns the caller's drawable.
        if (this.resultBackground == null) {
            if (this.isGlobalTheme) {
                this.resultBackground = ColorResUtils.getDrawable(this.context, DeviceUtils.getIdentifier(this.context, "vigour_window_settting_background_light", "drawable", "vivo"));
            } else {
                this.resultBackground = ColorResUtils.getDrawable(this.context, this.resultBgResId);
            }
        }
        return this.resultBackground;
    }

    @Override
    public void setBlurEnable(boolean isBlurEnable) {
        // Forced, so the stored flag follows the request even if the blur state does not change.
        applyRootBlurState(isBlurEnable, true);
    }

    private void setTopBlurViewsColor(int color) {
        // The container takes precedence; the individual views are colored only without it.
        if (this.topBlurContainer != null) {
            this.topBlurContainer.setBackgroundColor(color);
        } else if (this.topBlurViews != null && this.topBlurViews.length > 0) {
            for (View bgView : this.topBlurViews) {
                bgView.setBackgroundColor(color);
            }
        }
    }

    private void applyBlurBackgroundColor(int color) {
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "setBlurViewsBackgroundColor mIsBlurEnable:" + this.isBlurEnable + " mWindowBackgroundColor:" + Integer.toHexString(color));
        }
        // No-op without blur, so color paths built for blur leave plain backgrounds alone.
        if (this.isBlurEnable) {
            setTopBlurViewsColor(color);
        }
    }

    private boolean isNightMode() {
        // Compares only the night bits of uiMode, the same mask used for uiModeCache.
        return (this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void setCollapseDistance(int distance) {
        View titleView = getTitleView();
        // Ignored when no title view exists. A distance of 0 means the title's current height. For
        // example a 168 px title with a 24 px margin gives 144.
        if (titleView != null) {
            int height = distance;
            if (distance == 0) {
                height = titleView.getHeight();
            }
            this.collapseDistance = height - this.searchStateMarginTop;
        }
    }

    @Override
    public void onExtraViews(List list, List list2, List list3, View titleMoveContainer) {
    }

    @Override
    public View getSearchList() {
        return this.searchList;
    }

    @Override
    public View getSearchListMask() {
        return this.searchListMask;
    }

    @Override
    public EditText getSearchEdit() {
        // System mode searches the SearchView's child views for an EditText.
        if (this.isSysSearchMode) {
            return findEditText(this.sysSearchView);
        }
        if (this.searchEditHolder != null) {
            return (EditText) this.searchEditHolder.getView();
        }
        return null;
    }

    @Override
    public ImageView getSearchFirstImage() {
        if (this.firstImageHolder == null) {
            return null;
        }
        return (ImageView) this.firstImageHolder.getView();
    }

    @Override
    public ImageView getSearchSecondImage() {
        if (this.secondImageHolder == null) {
            return null;
        }
        return (ImageView) this.secondImageHolder.getView();
    }

    @Override
    public ImageView getSearchIconView() {
        if (this.searchIndicator == null) {
            return null;
        }
        return (ImageView) this.searchIndicator.getView();
    }

    @Override
    public ImageView getSearchClear() {
        if (this.clearIconHolder == null) {
            return null;
        }
        return (ImageView) this.clearIconHolder.getView();
    }

    @Override
    public Button getRightButton() {
        if (this.rightButtonHolder == null) {
            return null;
        }
        return (Button) this.rightButtonHolder.getView();
    }

    @Override
    public String getSearchText() {
        // Returns an empty string when no edit exists, never null.
        if (this.isSysSearchMode) {
            return this.sysSearchView.getSearchText();
        }
        if (this.searchEditHolder != null) {
            return this.searchEditHolder.getText2().toString();
        }
        return "";
    }

    @Override
    public LinearLayout getSearchContentView() {
        if (this.searchContentLayout == null) {
            return null;
        }
        return (LinearLayout) this.searchContentLayout.getView();
    }

    @Override
    public SearchControl getSysSearchControl() {
        // Returns null outside system mode, so callers must check isSysSearchView first.
        if (this.isSysSearchMode) {
            return this.sysSearchView.getSearchControl();
        }
        return null;
    }

    @Override
    public SearchView getSysSearchView() {
        return this.sysSearchView;
    }

    @Override
    public void setSearchPadding(boolean isInit, int left, int top, int right, int bottom) {
        if (this.isSysSearchMode) {
            return;
        }
        // Recalculates the line geometry from the current layout; isInit also resets the animated
        // ends and lineY.
        updateLineBounds(isInit);
    }

    @Override
    public void setSearchTheme(int searchTheme) {
        // Only theme 0 applies system colors and the corner radius; other values do nothing.
        if (!this.isSysSearchMode && searchTheme == 0) {
            updateSystemColor();
            updateContentCornerRadius();
        }
    }

    private void applyRootBlurState(boolean shouldBlur, boolean forceUpdate) {
        applyBlurBackground(this.rootLayout, shouldBlur, forceUpdate);
    }

    @Override
    public void setSearchLayoutType(int cantantSearchLayoutType) {
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "setSearchLayoutType mDefaultSearchLayoutType=" + this.searchLayoutType);
        }
        // Unsupported devices always fall back to the default type, whatever was requested.
        if (!FeatureUtils.isSearchLayoutSupported()) {
            cantantSearchLayoutType = 0;
        }
        this.searchLayoutType = cantantSearchLayoutType;
        changeSearchLayout();
    }

    @Override
    public boolean onSearchKeyEvent(KeyEvent keyEvent) {
        // A released back key in search mode acts like a right-button tap, which leaves search.
        // The event is then consumed.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && this.isInSearchMode) {
            // getRightButton returns null in system mode, but isInSearchMode changes only in
            // custom mode, so this path runs there.
            getRightButton().callOnClick();
            return true;
        }
        return false;
    }

    @Override
    public void setEnabledImpl(boolean enabled) {
        // System mode enables the whole SearchView; custom mode enables each part, but not the
        // clear icon or the right button.
        if (this.isSysSearchMode) {
            this.sysSearchView.setEnabled(enabled);
            return;
        }
        if (this.searchEditHolder != null) {
            this.searchEditHolder.setEditEnabled(enabled);
        }
        if (this.searchIndicator != null) {
            this.searchIndicator.setIconEnabled(enabled);
        }
        if (this.firstImageHolder != null) {
            this.firstImageHolder.setIconEnabled(enabled);
        }
        if (this.secondImageHolder != null) {
            this.secondImageHolder.setIconEnabled(enabled);
        }
        if (this.searchContentLayout != null) {
            this.searchContentLayout.setContentEnabled(enabled);
        }
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        // Only a real change outside system mode re-applies the system colors.
        if (!this.isSysSearchMode && this.isFollowSystemColor != followSystemColor) {
            this.isFollowSystemColor = followSystemColor;
            updateSystemColor();
        }
    }

    @Override
    public void setSearchIcon(Drawable drawable) {
        setIndicatorDrawable(drawable, null);
    }

    public void setIndicatorDrawable(Drawable drawable, String contentDescription) {
        if (this.isSysSearchMode) {
            // The drawable is also kept in findMarkDrawable in system mode.
            this.findMarkDrawable = drawable;
            this.sysSearchView.setFindMarkImage(drawable);
        } else if (this.searchIndicator != null) {
            this.searchIndicator.setCustomIcon(drawable);
        }
    }

    @Override
    public void setSearchTextColor(int color) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setTextColor(color);
        } else if (!this.isGlobalTheme) {
            SearchEditHelper searchEditHelper = this.searchEditHolder;
            if (searchEditHelper != null) {
                searchEditHelper.setTextColor2(color);
            }
        }
    }

    @Override
    public void setSearchText(CharSequence text) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setQuery(text);
        } else if (this.searchEditHolder != null) {
            this.searchEditHolder.setText2(text);
        }
    }

    @Override
    public void setSearchInputType(int softInputType) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setSoftInputType(softInputType);
        } else if (this.searchEditHolder != null) {
            this.searchEditHolder.setInputType2(softInputType);
        }
    }

    @Override
    public void setSearchResultBackground(Drawable drawable) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setSearchResoultBackground(drawable);
        } else {
            // Replaces the cached result background shown under the list; only the next show or
            // text change applies it.
            this.resultBackground = drawable;
        }
    }

    @Override
    public void setSearchResultShadowAlpha(int alpha) {
        if (this.isSysSearchMode) {
            getSysSearchControl().setShadowAlpha(alpha);
        } else {
            // Used the next time the scrim color is computed, not applied now.
            this.resultShadowAlpha = alpha;
        }
    }

    @Override
    public void setSearchEditTextCursor(Drawable drawable) {
        if (!this.isSysSearchMode && this.searchEditHolder != null) {
            this.searchEditHolder.setCursorDrawable(drawable);
        }
    }

    @Override
    public void setSearchContentBackground(Drawable drawable) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setSearchContentBackground(drawable);
        } else if (this.searchContentLayout != null) {
            this.searchContentLayout.setContentBackground(drawable);
        }
    }

    @Override
    public void setSearchContentBackgroundColor(int color) {
        // No system-mode branch; in system mode the content helper is null and nothing happens.
        SearchContentHelper searchContentHelper = this.searchContentLayout;
        if (searchContentHelper != null) {
            searchContentHelper.setFallbackBackgroundColor(color);
        }
    }

    @Override
    public void setRightButtonBackground(Drawable drawable) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setButtonBackground(drawable);
        } else if (this.rightButtonHolder != null) {
            this.rightButtonHolder.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setRightButtonText(CharSequence text) {
        if (this.isSysSearchMode) {
            this.sysSearchView.setButtonText(text.toString());
        } else if (this.rightButtonHolder != null) {
            this.rightButtonHolder.setButtonText(text);
        }
    }

    @Override
    public void setClearIcon(Drawable drawable) {
        setClearIconDrawable(drawable, null);
    }

    @Override
    public void setSearchFirstIconContentDescription(String contentDescription) {
        // Null or empty descriptions are ignored, so the current one stays.
        if (!this.isSysSearchMode && contentDescription != null && !contentDescription.isEmpty()) {
            ContentIconHelper iconHelper = this.firstImageHolder;
            if (iconHelper != null) {
                iconHelper.setIconContentDescription(contentDescription);
            }
        }
    }

    @Override
    public void setSearchFirstIconOnClickListener(View.OnClickListener listener) {
        if (!this.isSysSearchMode) {
            this.firstIconClickListener = listener;
        }
    }

    @Override
    public void setSearchFirstIconVisible(boolean visible) {
        if (!this.isSysSearchMode) {
            // The first icon's padding depends on whether the second icon exists and is visible,
            // so the pair keeps even spacing.
            ContentIconHelper firstIcon = this.firstImageHolder;
            if (firstIcon != null) {
                this.isFirstIconVisible = visible;
                ContentIconHelper secondIcon = this.secondImageHolder;
                firstIcon.updateIconPadding(secondIcon != null && secondIcon.hasContentIcon() && this.secondImageHolder.isIconVisible());
                this.firstImageHolder.showContentIcon(visible);
            }
        }
    }

    @Override
    public void setSearchSecondIconContentDescription(String contentDescription) {
        if (!this.isSysSearchMode && contentDescription != null && !contentDescription.isEmpty()) {
            ContentIconHelper iconHelper = this.secondImageHolder;
            if (iconHelper != null) {
                iconHelper.setIconContentDescription(contentDescription);
            }
        }
    }

    @Override
    public void setSearchSecondIconOnClickListener(View.OnClickListener listener) {
        if (!this.isSysSearchMode) {
            this.secondIconClickListener = listener;
        }
    }

    @Override
    public void setSearchSecondIconVisible(boolean visible) {
        if (!this.isSysSearchMode) {
            this.isSecondIconVisible = visible;
            // The second holder is used without a null check; it always exists outside system mode
            // because initAttributes creates it.
            ContentIconHelper secondIcon = this.secondImageHolder;
            ContentIconHelper firstIcon = this.firstImageHolder;
            secondIcon.updateIconPadding(firstIcon != null && firstIcon.hasContentIcon() && this.firstImageHolder.isIconVisible());
            this.secondImageHolder.showContentIcon(visible);
        }
    }

    @Override
    public void setSearchListener(ExtendedSearchViewCallback.SearchEventListener listener) {
        if (!this.isSysSearchMode) {
            this.searchListener = listener;
        }
    }

    @Override
    public void setTopBlurViewContainerBackgroundAlpha(float blurAlpha) {
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "setBlurViewsBackgroundAlpha alpha:" + (1.0f - blurAlpha));
        }
        // The given alpha is inverted and stored: 0.3 becomes 0.7, applied to the window
        // background color. Without blur nothing is stored.
        if (this.isBlurEnable) {
            float alpha = this.activeBlurAlpha = 1.0f - blurAlpha;
            applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(this.windowBgColor, alpha));
        }
    }

    @Override
    public void setSearchTintList(ColorStateList tint, PorterDuff.Mode mode) {
        if (!this.isSysSearchMode && this.searchEditHolder != null) {
            this.searchEditHolder.setTint(tint, mode, true);
        }
    }

    @Override
    public void setListMaskAlphaAnimUpdateListener(ListMaskAlphaListener listener) {
    }

    @Override
    public void setTopEnter(boolean isTopAnimStart) {
        this.isTopEnter = isTopAnimStart;
    }

    public boolean isTopLayoutType() {
        // The default type follows setTopEnter; otherwise only type 2 counts as top.
        if (this.searchLayoutType == 0) {
            return this.isTopEnter;
        }
        return 2 == this.searchLayoutType;
    }

    @Override
    public void setTopSearchLayout(View titleLayout) {
        // Kept only for the top layout and a non-null view; the top animators use it.
        if (isTopLayoutType() && titleLayout != null) {
            this.topSearchLayout = titleLayout;
        }
    }

    @Override
    public void setSearchLayoutViews(View titleView, View titleMoveContainer, View blurContainer, View blurViewContainer, int windowBackgroundColor) {
        // System mode adds an invisible FakeView of the title to the moving container's parent and
        // hands the title, fake title and container to SearchControl with the out-of-content-view
        // bar type.
        if (this.isSysSearchMode) {
            FakeView fakeViewTitle = new FakeView(this.context);
            fakeViewTitle.setFakedView(titleView);
            fakeViewTitle.setVisibility(View.INVISIBLE);
            ((ViewGroup) titleMoveContainer.getParent()).addView(fakeViewTitle);
            SearchControl searchControl = getSysSearchControl();
            searchControl.setFakeTitleView(fakeViewTitle);
            searchControl.setSearchBarType(SearchControl.OUT_OF_CONTENTVIEW);
            searchControl.setTitleView(titleView);
            searchControl.setMovingContainer(titleMoveContainer);
        } else if (!isTopLayoutType() || this.isRom16Style) {
            // Custom mode stores the views outside the top layout, or in ROM 16 style, and only
            // when one of them changed. The last argument is stored as windowBgResId and later
            // passed to ColorResUtils.getColor, so it must be a color resource id or -1.
            if (this.topTitleView != titleView || this.titleMovingContainer != titleMoveContainer || this.windowBgResId != windowBackgroundColor || this.topBlurContainer != blurViewContainer) {
                this.topTitleView = titleView;
                this.titleMovingContainer = titleMoveContainer;
                this.windowBgResId = windowBackgroundColor;
                this.topBlurContainer = blurViewContainer;
                // The blur container is raised so it stays above the list and mask.
                if (this.topBlurContainer != null) {
                    this.topBlurContainer.bringToFront();
                } else {
                    LogUtils2.error("vsearchview_6.1.0.5_de", "setTitleAndContainer mTopBlurViewContainer is null");
                }
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("vsearchview_6.1.0.5_de", "setTitleAndContainer movingContainer:" + titleMoveContainer + " blurContentView:" + blurContainer + " topBlurViewContainer:" + blurViewContainer + " windowBackgroundResId:" + windowBackgroundColor);
                }
            }
        }
    }

    @Override
    public void setVSearchViewScreenListener(HitRectProvider vSearchViewScreenListener) {
        this.screenListener = vSearchViewScreenListener;
    }

    @Override
    public void setIsVSearchFitSystemBarWidth(boolean isFit) {
        // Padding is recalculated at once, so turning the flag off drops any inset width right
        // away.
        this.isFitSystemBarWidth = isFit;
        refreshPadding();
    }

    @Override
    public void setFontScaleLevel(int fontScaleLevel) {
        if (!this.isSysSearchMode) {
            if (this.searchEditHolder != null) {
                this.searchEditHolder.setFontScaleLevel(fontScaleLevel);
            }
            if (this.fontSizeButton != null) {
                this.fontSizeButton.setLimitFontSize(this.fontScaleLevel);
            }
            if (this.rightButtonHolder != null) {
                this.rightButtonHolder.setFontScaleLevel(fontScaleLevel);
            }
        }
    }

    @Override
    public void setDividerAlpha(float alpha) {
        // Negative alphas are ignored, and so is any alpha while a breakpoint is active, since the
        // divider is not drawn then.
        if (alpha < 0.0f || isBreakPointActive()) {
            return;
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "setDividerAlpha " + alpha);
        }
        // Keeps the divider's RGB and replaces only its alpha; the redraw applies it in
        // drawSearch.
        int dividerAlphaColor = ViewCompatUtils.setColorAlpha(this.dividerColor, alpha);
        if (this.dividerLinePaint != null) {
            this.dividerLinePaint.setColor(dividerAlphaColor);
        }
        this.rootLayout.invalidate();
    }

    public void refreshAllResources(boolean isResIcon, boolean isResClearIcon, boolean isResContentLineColor, boolean isResRightLineColor, boolean isResHintColor, boolean isResTextColor, boolean isResRightButtonColor) {
        // Does nothing under a global theme. Icons are reloaded only from stored resource ids, and
        // the flags choose which other parts are reloaded.
        if (!this.isGlobalTheme) {
            if (this.firstIconResId != -1) {
                setSearchFirstIcon(this.firstIconResId);
            }
            if (this.secondIconResId != -1) {
                setSearchSecondIcon(this.secondIconResId);
            }
            if (this.searchContentLayout != null) {
                this.searchContentLayout.resetBackgroundTint();
            }
            if (isResIcon && this.searchIndicator != null) {
                this.searchIndicator.resetIcon();
            }
            if (isResClearIcon && this.clearIconHolder != null) {
                this.clearIconHolder.refreshIcon("ACCESSIBILITY_HIGH_TEXT_PATH_NAME", true);
            }
            if (isResHintColor) {
                updateHintColor();
            }
            if (isResTextColor) {
                updateTextColor();
            }
            if (isResRightButtonColor) {
                updateRightButtonColor();
            }
            if (this.resultBgResId != -1) {
                setSearchResultBackground(ColorResUtils.getDrawable(this.context, this.resultBgResId));
            }
            // Only the saved line colors are updated here. The ROM 14 color callbacks in this
            // class copy them into the drawn colors when updateSystemColor triggers them.
            if (isResContentLineColor) {
                this.savedContentLineColor = ColorResUtils.getColor(this.context, this.contentLineColorResId);
            }
            if (isResRightLineColor) {
                this.savedRightLineColor = ColorResUtils.getColor(this.context, this.rightLineColorResId);
            }
            if (isResContentLineColor || isResRightLineColor) {
                // Below system ROM 14 the system color update is delayed by 100 ms instead of
                // running at once.
                if (DensityUtils2.getSystemRomVersion() < 14.0f) {
                    this.rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchViewImpl.this.updateSystemColor();
                        }
                    }, 100L);
                } else {
                    updateSystemColor();
                }
            }
        }
    }

    private void setBottomViewTranslation(float percent) {
        if (this.bottomAttachedView != null) {
            // For example percent 1 with collapseDistance 120 moves the bottom view by -120 px.
            this.bottomAttachedView.setTranslationY(-this.collapseDistance * percent);
        }
    }

    private void cancelAnimations() {
        // Each helper's animator is ended rather than cancelled, so it jumps to its final values
        // before the layout changes.
        if (this.searchContentLayout != null && !this.searchContentLayout.isIdle()) {
            this.searchContentLayout.endAnimator();
        }
        if (this.searchIndicator != null && !this.searchIndicator.isIdle()) {
            this.searchIndicator.endAnimator();
        }
        if (this.searchEditHolder != null && !this.searchEditHolder.isIdle()) {
            this.searchEditHolder.endAnimator();
        }
    }

    private void applyBlurBackground(View view, final boolean isBlur, boolean forceUpdate) {
        if (forceUpdate) {
            // Only forced calls store the flag; changeSearchLayout's temporary blur-off leaves
            // isBlurEnable unchanged so it can be restored.
            this.isBlurEnable = isBlur;
        }
        if (this.blurStateFlag != isBlur) {
            this.blurStateFlag = isBlur;
            // Three paths. Without optimization the material blur's callback chooses between
            // showing the plain background and letting the blur show. With optimization and every
            // blur condition met, the root becomes transparent. Otherwise the plain background
            // color is applied.
            if (!this.optimizeBlurEnable) {
                BlurUtils.setMaterialBlur(view, 2, false, isBlur, this.isGlobalTheme, false, 1, new BlurStateCallback() {
                    @Override
                    public void onBlurStateChanged(boolean isShowed) {
                        // The callback also tells the listener both the requested and the shown
                        // state.
                        SearchViewImpl.this.needShowBackground = !isShowed;
                        if (!isShowed) {
                            SearchViewImpl.this.setContainerBackground(ColorResUtils.getColor(SearchViewImpl.this.context, SearchViewImpl.this.backgroundColorResId));
                        }
                        if (SearchViewImpl.this.searchListener != null) {
                            SearchViewImpl.this.searchListener.onBlurStateChanged(isBlur, isShowed);
                        }
                    }
                });
            } else if (!FoldableUtils.isVos() && BlurUtils.isBlurEnabled(this.context) && BlurUtils.isSystemBlurEnabled() && this.isBlurEnable && this.blurStateFlag && SystemUtils.supportsWindowBlur()) {
                this.rootLayout.setBackgroundResource(android.R.color.transparent);
            } else {
                this.needShowBackground = true;
                setContainerBackground(ColorResUtils.getColor(this.context, this.backgroundColorResId));
            }
        }
    }

    @Override
    public void resetSearch() {
        // Pairs with refreshSearch, which adds the watcher again.
        if (this.searchEditHolder != null) {
            this.searchEditHolder.removeTextWatcher();
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("vsearchview_6.1.0.5_de", "onDetachedFromWindow");
        }
    }

    private EditText findEditText(ViewGroup vg) {
        // Searches the child views in order, returning the first EditText found.
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                return findEditText((ViewGroup) child);
            }
        }
        return null;
    }

    private void updateSearchViewVisibility(boolean isSearchMode) {
        // Summary: in search with a breakpoint, the toolbar menu is hidden (8 is GONE). The
        // toolbar search icon is hidden (4) in ROM 16 style during search, or in normal state
        // outside breakpoint and top layouts. The title fades only in search without a breakpoint.
        // The bar is hidden only in normal top layout without a breakpoint.
        ToolbarProxy.setMenuItemVisibility3(getTitleView(), isSearchMode && isBreakPointActive() ? 8 : 0);
        ToolbarProxy.setMenuItemAlpha3(getTitleView(), isSearchMode && isBreakPointActive() ? 0.0f : 1.0f);
        ToolbarProxy.setSearchIconVisibility(getTitleView(), this.isRom16Style && (isSearchMode || !isBreakPointActive() && !isTopLayoutType()) ? 4 : 0);
        setTitleAlpha(isSearchMode && !isBreakPointActive() ? 0.0f : 1.0f);
        this.rootLayout.setVisibility(!isSearchMode && !isBreakPointActive() && isTopLayoutType() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onComponentStateChanged(int type, Object value) {
        // Type 1 sets the edit's start margin to the indicator width while the indicator shows.
        if (type == 1) {
            SearchEditHelper editHelper = this.searchEditHolder;
            if (editHelper != null) {
                SearchIconHelper indicator = this.searchIndicator;
                if (indicator != null) {
                    editHelper.setMarginStart(indicator.isIconVisible() ? this.searchIndicator.getIconWidth() : 0);
                }
            }
        } else if (type == 2) {
            // For types 2 and 3, value is a Boolean that must be false for anything to show. The
            // clear icon also needs text; the content icons need empty text.
            SearchClearIcon clearIcon = this.clearIconHolder;
            if (clearIcon != null && this.searchEditHolder != null) {
                clearIcon.setClearVisible(!(Boolean) value && isNormalLayoutState() && this.searchEditHolder.isViewCreated() && this.searchEditHolder.getText2().length() > 0);
            }
        } else if (type == 3 && this.searchEditHolder != null) {
            ContentIconHelper firstIcon = this.firstImageHolder;
            if (firstIcon != null) {
                firstIcon.updateIconVisibility(!(Boolean) value && isNormalLayoutState() && this.searchEditHolder.getText2().length() == 0);
            }
            ContentIconHelper secondIcon = this.secondImageHolder;
            if (secondIcon != null) {
                secondIcon.updateIconVisibility(!(Boolean) value && isNormalLayoutState() && this.searchEditHolder.getText2().length() == 0);
            }
        }
    }

    private boolean isNormalLayoutState() {
        // Always false in ROM 16 style. Otherwise true for layout type 1, with no breakpoint, or
        // at a column level above 2.
        if (!this.isRom16Style) {
            if (1 == this.searchLayoutType) {
                return true;
            }
            BreakPoint breakPoint = this.breakPointInfo;
            if (breakPoint == null || breakPoint.getColumnStyle().getLevel() > 2) {
                return true;
            }
        }
        return false;
    }

    public void setSearchStateDirect(boolean enableSearch) {
        // Uses isAnimationEnabled as the notify flag, so the direct path notifies the same way as
        // the hooks.
        applySearchStateDeferred(enableSearch, this.isAnimationEnabled);
    }

    public void applySearchStateDeferred(boolean enableSearch, final boolean notify) {
        // Entering search is posted so it runs after the current frame, then updates the list for
        // any text already in the edit. Leaving search applies at once.
        if (enableSearch) {
            this.rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    SearchViewImpl.this.setSearchState(true, notify);
                    if (SearchViewImpl.this.searchEditHolder != null && SearchViewImpl.this.searchEditHolder.getText2() != null) {
                        SearchViewImpl.this.updateSearchTextState(SearchViewImpl.this.searchEditHolder.getText2().toString());
                    }
                }
            });
        } else {
            setSearchState(false, notify);
        }
    }

    @Override
    public void switchToSearch() {
        if (this.isSysSearchMode) {
            // System mode calls the SearchView's non-public showSearch method by reflection; a
            // failure is only logged.
            try {
                Method declaredMethod = this.sysSearchView.getClass().getDeclaredMethod("showSearch");
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this.sysSearchView);
            } catch (Exception e) {
                LogUtils2.error("vsearchview_6.1.0.5_de", "System SearchView switchToSearch error, Exception: " + e.getMessage());
            }
        } else if (!isRightButtonBusy() && !isSearchExpanded()) {
            // Custom mode starts only when idle; otherwise the request is dropped, not queued.
            if (this.isSwitchWithAnimator) {
                startSearchAnimations();
            } else {
                setSearchStateDirect(true);
            }
        }
    }

    private void setFirstIconDrawable(Drawable drawable, String pathName, boolean clearResId) {
        // The holder shows the drawable after any high-contrast recolor, and its padding depends
        // on whether the second icon exists.
        if (!this.isSysSearchMode && this.firstImageHolder != null) {
            this.firstIconDrawable = drawable;
            applyHighTextColor(drawable, pathName);
            this.firstImageHolder.setIconDrawable(this.firstIconDrawable);
            ContentIconHelper firstIcon = this.firstImageHolder;
            ContentIconHelper secondIcon = this.secondImageHolder;
            firstIcon.updateIconPadding(secondIcon != null && secondIcon.hasContentIcon());
        }
        // Clearing the id stops refreshAllResources from replacing the caller's drawable.
        if (clearResId && this.firstIconResId != -1) {
            this.firstIconResId = -1;
        }
    }

    private void setSecondIconDrawable(Drawable drawable, String pathName, boolean clearResId) {
        if (!this.isSysSearchMode && this.secondImageHolder != null) {
            this.secondIconDrawable = drawable;
            applyHighTextColor(drawable, pathName);
            this.secondImageHolder.setIconDrawable(this.secondIconDrawable);
            ContentIconHelper secondIcon = this.secondImageHolder;
            ContentIconHelper firstIcon = this.firstImageHolder;
            secondIcon.updateIconPadding(firstIcon != null && firstIcon.hasContentIcon());
        }
        if (clearResId && this.secondIconResId != -1) {
            this.secondIconResId = -1;
        }
    }

    private void applyHighTextColor(Drawable drawable, String pathName) {
        // All four must hold: device support, high text contrast on, a VectorDrawable and a
        // non-empty path name. Only that path is recolored.
        if (DensityUtils2.isHighTextSupported(this.context) && AccessibilityUtils.isHighTextContrastEnabled(this.context) && drawable instanceof VectorDrawable && !TextUtils.isEmpty(pathName)) {
            HashMap map = new HashMap<>();
            map.put(pathName, ColorResUtils.getColor(this.context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0));
            ColorFilterUtils.setPathColors(drawable, map);
        }
    }

    private void setContentTint(ColorStateList list, PorterDuff.Mode mode) {
        SearchContentHelper searchContentHelper = this.searchContentLayout;
        if (searchContentHelper != null) {
            searchContentHelper.setBackgroundTint(list, mode);
        }
    }

    private void setIconTint(ColorStateList list, PorterDuff.Mode mode) {
        // API 36 and later skip the tint entirely; below that the edit gets it without applying it
        // yet (false).
        if (Build.VERSION.SDK_INT < 36) {
            setEditTint(list, mode, false);
        }
    }

    private void updateRightButtonColor() {
        // System mode uses the resource's default color; custom mode resets the helper's style.
        if (this.isSysSearchMode) {
            ColorStateList list = ColorResUtils.getColorStateList(this.context, this.rightButtonColorResId);
            if (list != null) {
                setRightButtonTextColor(list.getDefaultColor());
            }
        } else {
            SearchRightButtonHelper rightButtonHelper = this.rightButtonHolder;
            if (rightButtonHelper != null) {
                rightButtonHelper.resetStyle();
            }
        }
    }

    private void updateHintColor() {
        // System mode re-resolves the stored hint color resource; custom mode resets the helper.
        if (this.isSysSearchMode) {
            setSearchHintTextColor(ColorResUtils.getColor(this.context, this.hintColorResId));
        } else {
            SearchEditHelper searchEditHelper = this.searchEditHolder;
            if (searchEditHelper != null) {
                searchEditHelper.resetHintColor();
            }
        }
    }

    // Linear blend between two colors; alpha is dropped.
    private int blendColors(int from, int to, float progress) {
        // Example: red 0xFF0000 to blue 0x0000FF at progress 0.25 gives rgb(191, 0, 63), each
        // channel truncated.
        float inverse = 1.0f - progress;
        return Color.rgb((int) (Color.red(from) * inverse + Color.red(to) * progress), (int) (Color.green(from) * inverse + Color.green(to) * progress), (int) (Color.blue(from) * inverse + Color.blue(to) * progress));
    }

    private void hideSoftInput(boolean clearFocus) {
        BaseSearchComponent edit = this.searchEditHolder;
        // Does nothing until the edit exists. clearFocus also makes the edit unfocusable and
        // hidden from accessibility.
        if (edit != null && edit.isViewCreated()) {
            View view = (VSearchEditText) this.searchEditHolder.getView();
            if (clearFocus) {
                setEditFocusable(false);
            }
            InputMethodManager systemService = (InputMethodManager) this.context.getSystemService("input_method");
            if (systemService != null) {
                systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void showSoftInputMethod() {
        InputMethodManager systemService = (InputMethodManager) this.context.getSystemService("input_method");
        if (systemService != null) {
            // Targets whichever edit getSearchEdit returns, including the one inside the system
            // SearchView.
            systemService.showSoftInput(getSearchEdit(), 0);
        }
    }

    private void setRightButtonEndPadding(boolean isToSearch, int endPadding) {
        View view = (Button) this.rightButtonHolder.getView();
        // End padding is kept only when entering search with a positive value; otherwise it
        // becomes 0.
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), !isToSearch || endPadding <= 0 ? 0 : endPadding, view.getPaddingBottom());
    }

    private void initAccessibility() {
        BaseSearchComponent content = this.searchContentLayout;
        if (content != null && this.searchEditHolder != null) {
            // The content view stays focusable for accessibility, while the edit is focusable only
            // in search state.
            View view = (LinearLayout) content.getView();
            final VSearchEditText editText = (VSearchEditText) this.searchEditHolder.getView();
            view.setFocusable(true);
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            setEditFocusable(this.isInSearchMode);
            // Delegates are installed only when none exists, so repeated refreshSearch calls do
            // not stack them.
            if (view.getAccessibilityDelegate() == null) {
                view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // In search the node moves focus to the edit. In normal state the content
                        // announces the text, or the hint when the text is empty, as a clickable
                        // edit with a role description.
                        if (SearchViewImpl.this.isInSearchMode) {
                            if (!editText.hasFocus()) {
                                editText.requestFocus();
                            }
                        } else {
                            CharSequence text = editText.getText();
                            CharSequence hint = editText.getHint();
                            boolean empty = TextUtils.isEmpty(text);
                            String emptyText = "";
                            String textValue;
                            if (empty) {
                                textValue = "";
                            } else {
                                textValue = text.toString();
                            }
                            String hintValue = !TextUtils.isEmpty(hint) ? hint.toString() : emptyText;
                            info.setContentDescription(TextUtils.isEmpty(textValue) ? hintValue : textValue);
                            info.setClickable(true);
                            if (info.getExtras() != null) {
                                info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", ColorResUtils.getString(SearchViewImpl.this.context, R.string.torviria_vsearchview_accessibility_edit_rom13_0));
                            }
                        }
                        int labelResId = ColorResUtils.getIdentifier(SearchViewImpl.this.context, "whichEditApplicationLabel", "string", "android");
                        // The click label comes from the platform string
                        // "whichEditApplicationLabel".
                        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, ColorResUtils.getString(SearchViewImpl.this.context, labelResId)));
                    }
                });
            }
            if (editText.getAccessibilityDelegate() == null) {
                editText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // With text present, the hint is removed from the edit's node so a reader
                        // does not announce both.
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            LogUtils2.debug("vsearchview_6.1.0.5_de", "SearchEdit accessibility set hint text null");
                            info.setHintText(null);
                        }
                    }
                });
            }
        }
    }

    private void addGlobalLayoutListener() {
        if (this.titleMovingContainer != null) {
            // Created once. It is added at each search end and removed at each normal start, so it
            // runs only while search is showing.
            if (this.globalLayoutListener == null) {
                this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams layoutParams = SearchViewImpl.this.titleMovingContainer.getLayoutParams();
                        Rect rect;
                        if (SearchViewImpl.this.screenListener != null) {
                            rect = SearchViewImpl.this.screenListener.getHitRect();
                        } else {
                            // A HitRectProvider takes priority over reflection-based app bounds.
                            rect = SearchViewImpl.this.getAppBounds(SearchViewImpl.this.context.getResources().getConfiguration());
                        }
                        int defaultWidth = 0;
                        if (rect == null) {
                            if (LogUtils2.DEBUG) {
                                LogUtils2.debug("vsearchview_6.1.0.5_de", "onGlobalLayout bounds is null request layout mPreviousActivityHeight:" + SearchViewImpl.this.previousActivityHeight + " mOriginActivityHeight:" + SearchViewImpl.this.originActivityHeight);
                            }
                            // Without bounds: the first run sets the container to the original
                            // height. A later run with a larger previous height grows it by the
                            // collapse distance and restores the original height as the reference.
                            if (SearchViewImpl.this.previousActivityHeight == 0 || SearchViewImpl.this.previousActivityHeight > SearchViewImpl.this.originActivityHeight) {
                                if (SearchViewImpl.this.previousActivityHeight == 0) {
                                    SearchViewImpl.this.previousActivityHeight = SearchViewImpl.this.originActivityHeight;
                                    layoutParams.height = SearchViewImpl.this.previousActivityHeight;
                                    SearchViewImpl.this.updateMovingContainerOffset(false);
                                } else {
                                    layoutParams.height = SearchViewImpl.this.previousActivityHeight + SearchViewImpl.this.collapseDistance;
                                    SearchViewImpl.this.previousActivityHeight = SearchViewImpl.this.originActivityHeight;
                                    SearchViewImpl.this.updateMovingContainerOffset(true);
                                }
                                SearchViewImpl.this.titleMovingContainer.setLayoutParams(layoutParams);
                                SearchViewImpl.this.titleMovingContainer.requestLayout();
                            }
                        } else if (rect.height() != SearchViewImpl.this.previousActivityHeight) {
                            SearchViewImpl.this.previousActivityHeight = rect.height();
                            if (!SearchViewImpl.this.isBreakPointActive()) {
                                SearchViewImpl.this.updateTitleMoveHeight(true, rect.height());
                                SearchViewImpl.this.applyTitleProgress(true, 1.0f);
                            }
                        }
                        if (SearchViewImpl.this.searchContentLayout != null) {
                            // Always tells the content its default width from the right button's
                            // width, or 0 without a button.
                            SearchViewImpl.this.searchContentLayout.addDefaultWidth(SearchViewImpl.this.isInSearchMode, SearchViewImpl.this.rightButtonHolder != null ? SearchViewImpl.this.rightButtonHolder.getButtonWidth() : defaultWidth);
                        }
                    }
                };
            }
            this.titleMovingContainer.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        }
    }

    private void removeGlobalLayoutListener() {
        View view = this.titleMovingContainer;
        if (view != null && this.globalLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        }
    }

    private void onSwitchToNormalEnd() {
        onSwitchToNormalEnd(this.isAnimationEnabled);
    }

    private void onSwitchToNormalEnd(boolean notify) {
        // Clears search mode first. If search start forced the top blur alpha, it goes back to 0
        // once.
        this.isInSearchMode = false;
        if (this.materialBlurAlpha == 0.0f && this.isTopBlurAlphaReset) {
            setTopBlurAlpha(0.0f);
            this.isTopBlurAlphaReset = false;
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "onSwitchToNormalEnd reset mTopBlurViewContainer alpha 0");
            }
        }
        // Without blur or transition, a two-color palette restores the top color; with blur the
        // blur background becomes transparent.
        if (!this.isBlurEnable && !this.isWindowBgTransition) {
            int[] colors = this.windowBgColors;
            if (colors != null && 2 == colors.length) {
                setTopBlurViewsColor(resolveTopBackgroundColor());
            }
        } else {
            applyBlurBackgroundColor(0);
        }
        View view = this.searchList;
        if (view != null) {
            // List and mask end INVISIBLE, not GONE, so they keep their layout space.
            view.setVisibility(View.INVISIBLE);
        }
        View view1 = this.searchListMask;
        if (view1 != null) {
            view1.setVisibility(View.INVISIBLE);
        }
        if (notify) {
            ExtendedSearchViewCallback.SearchEventListener listener = this.searchListener;
            if (listener != null) {
                listener.onSwitchEnd(false);
            }
        }
    }

    private void switchToNormalEnd() {
        // The no-argument hook variants use isAnimationEnabled as the notify flag; the others take
        // it explicitly.
        switchToNormalEnd(this.isAnimationEnabled);
    }

    private void switchToNormalEnd(boolean notify) {
        onSwitchToNormalEnd(notify);
    }

    private void switchToNormalStart() {
        onSwitchToNormalStart(this.isAnimationEnabled);
    }

    private void onSwitchToNormalStart(boolean notify) {
        // The listener hears the start before any color or blur change.
        if (notify) {
            ExtendedSearchViewCallback.SearchEventListener listener = this.searchListener;
            if (listener != null) {
                listener.onSwitchStart(false);
            }
        }
        int resId = this.windowBgResId;
        if (resId != -1) {
            this.windowBgColor = ColorResUtils.getColor(this.context, resId);
        }
        // Here the reset also needs activeBlurAlpha at 1; the end hook resets without that check.
        if (this.materialBlurAlpha == 0.0f && this.isTopBlurAlphaReset && this.activeBlurAlpha == 1.0f) {
            setTopBlurAlpha(0.0f);
            this.isTopBlurAlphaReset = false;
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vsearchview_6.1.0.5_de", "onSwitchToNormalStart reset mTopBlurViewContainer alpha 0");
            }
        }
        // The layout listener is removed as search ends, and the bar's and toolbar's dividers are
        // hidden.
        removeGlobalLayoutListener();
        setDividerAlpha(0.0f);
        ToolbarProxy.setDividerAlpha2(this.topBlurContainer, 0.0f);
    }

    private void switchToSearchEnd() {
        onSwitchToSearchEnd(this.isAnimationEnabled);
    }

    private void onSwitchToSearchEnd(boolean notify) {
        // Search mode becomes true only at this end hook, after which the layout listener starts
        // tracking window size changes.
        this.isInSearchMode = true;
        if (notify) {
            ExtendedSearchViewCallback.SearchEventListener listener = this.searchListener;
            if (listener != null) {
                listener.onSwitchEnd(true);
            }
        }
        addGlobalLayoutListener();
    }

    private void onSwitchToSearchStart() {
        onSwitchToSearchStart(this.isAnimationEnabled);
    }

    private void onSwitchToSearchStart(boolean notify) {
        // Without a list nothing is set up, and the listener gets no start call.
        if (this.searchList == null) {
            LogUtils2.error("vsearchview_6.1.0.5_de", "onSwitchToSearchStart mSearchList is null");
            return;
        }
        setSearchActiveInternal(true);
        // Show-only mode shows the list at alpha 0 and hides the mask. With a mask, the mask shows
        // with a transparent color and the list waits hidden. Otherwise the list itself shows over
        // a transparent background.
        if (this.isShowSearchViewOnly) {
            ViewCompatUtils.setVisibility(this.searchListMask, 8);
            ViewCompatUtils.setVisibility(this.searchList, 0);
            this.searchList.setAlpha(0.0f);
        } else if (this.searchListMask != null) {
            this.searchList.setVisibility(View.INVISIBLE);
            this.searchListMask.setBackgroundColor(0);
            this.searchListMask.setVisibility(View.VISIBLE);
            this.searchListMask.setAlpha(1.0f);
        } else {
            this.searchList.setBackgroundColor(0);
            this.searchList.setVisibility(View.VISIBLE);
            this.searchList.setAlpha(1.0f);
        }
        int resId = this.windowBgResId;
        if (resId != -1) {
            this.windowBgColor = ColorResUtils.getColor(this.context, resId);
        }
        // With blur, the material blur alpha is read from the root's tag (0 when missing). A
        // resource-based window color then paints the blur views, and a zero material alpha forces
        // the top blur visible.
        if (this.isBlurEnable) {
            this.materialBlurAlpha = ConvertUtils.toFloat(ViewCompatUtils.getTagObject(this.rootLayout, com.torviria.core.R.id.tag_child_view_material_blur_alpha), 0.0f);
            if (this.windowBgResId != -1) {
                applyBlurBackgroundColor(this.windowBgColor);
                this.activeBlurAlpha = 1.0f;
            }
            if (this.materialBlurAlpha == 0.0f) {
                setTopBlurAlpha(1.0f);
                this.isTopBlurAlphaReset = true;
            }
        }
        if (notify) {
            ExtendedSearchViewCallback.SearchEventListener listener = this.searchListener;
            if (listener != null) {
                listener.onSwitchStart(true);
            }
        }
        setDividerAlpha(0.0f);
        ToolbarProxy.setDividerAlpha2(this.topBlurContainer, 0.0f);
    }

    private void switchToSearchStart() {
        switchToSearchStart(this.isAnimationEnabled);
    }

    private void switchToSearchStart(boolean notify) {
        onSwitchToSearchStart(notify);
    }

    private void onSwitchingToNormal(float progress) {
        onSwitchingToNormal(progress, this.isAnimationEnabled);
    }

    private void onSwitchingToNormal(float progress, boolean notify) {
        // Search is marked inactive on every frame toward normal, not only at the end.
        setSearchActiveInternal(false);
        // Blur with material alpha in the top layout, or a window transition, fades the window
        // color with progress; otherwise the top layout blends the two palette colors.
        if (isTopLayoutType() && this.materialBlurAlpha > 0.0f && this.isBlurEnable || this.isWindowBgTransition) {
            applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(this.windowBgColor, progress));
        } else if (isTopLayoutType()) {
            int[] colors = this.windowBgColors;
            if (colors != null && 2 == colors.length) {
                setTopBlurViewsColor(blendColors(resolveTopBackgroundColor(), resolveBottomBackgroundColor(), progress));
            }
        }
        if (this.isBlurEnable && (this.topBlurContainer != null || (this.topBlurViews != null && this.topBlurViews.length > 0))) {
            // Progress runs from 1 down to 0. In the last 1%, with no material alpha and a faded
            // background, the top blur alpha becomes 100 * progress, so 0.005 gives 0.5.
            if (this.materialBlurAlpha == 0.0f && progress < 0.01 && this.activeBlurAlpha < 1.0f) {
                float blurAlpha = 100.0f * progress;
                setTopBlurAlpha(Math.min(blurAlpha, 1.0f));
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("vsearchview_6.1.0.5_de", "onSwitchingToNormal reset mTopBlurViewContainer alpha :" + Math.min(blurAlpha, 1.0f) + " p:" + progress);
                }
            }
            View container = this.topBlurContainer;
            if (container != null) {
                container.invalidate();
            }
            View[] views = this.topBlurViews;
            if (views != null) {
                for (View bgView : views) {
                    bgView.invalidate();
                }
            }
        }
        if (notify) {
            ExtendedSearchViewCallback.SearchEventListener listener = this.searchListener;
            if (listener != null) {
                listener.onSwitchingToNormal(progress);
            }
        }
        // Only visible views follow the progress, so hidden ones stay hidden.
        View view = this.searchListMask;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.searchListMask.setAlpha(progress);
        }
        View view1 = this.searchList;
        if (view1 != null && view1.getVisibility() == View.VISIBLE) {
            this.searchList.setAlpha(progress);
        }
    }

    private void onSwitchingToSearch(float progress) {
        onSwitchingToSearch(progress, this.isAnimationEnabled);
    }

    private void onSwitchingToSearch(float progress, boolean notify) {
        // Without a list nothing happens, not even the listener call.
        if (this.searchList == null) {
            return;
        }
        if (this.isBlurEnable && (this.topBlurContainer != null || (this.topBlurViews != null && this.topBlurViews.length > 0))) {
            View container = this.topBlurContainer;
            if (container != null) {
                container.invalidate();
            }
            View[] views = this.topBlurViews;
            if (views != null) {
                for (View bgView : views) {
                    bgView.invalidate();
                }
            }
        }
        if (notify) {
            ExtendedSearchViewCallback.SearchEventListener listener = this.searchListener;
            if (listener != null) {
                listener.onSwitchingToSearch(progress);
            }
        }
        // Only the top layout with the slide animation recolors the blur views while entering
        // search.
        if (isTopLayoutType() && this.searchLayoutAnimType == SearchAnimManager.ANIM_TYPE_SLIDE) {
            if (this.materialBlurAlpha > 0.0f && this.isBlurEnable || this.isWindowBgTransition) {
                applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(this.windowBgColor, progress));
            } else {
                int[] colors = this.windowBgColors;
                if (colors != null && colors.length == 2) {
                    setTopBlurViewsColor(blendColors(resolveTopBackgroundColor(), resolveBottomBackgroundColor(), progress));
                }
            }
        }
        if (!this.useDrawableBackground) {
            View view = this.searchListMask;
            if (view != null) {
                // The scrim grows with progress: 0.5 with alpha 220 gives 110 << 24, 0x6E000000.
                // With a drawable background, the result background is set instead.
                view.setBackgroundColor((int) (progress * this.resultShadowAlpha) << 24);
            } else {
                this.searchList.setBackgroundColor((int) (progress * this.resultShadowAlpha) << 24);
            }
        } else if (getWindowBackground() instanceof ColorDrawable) {
            this.searchList.setBackgroundColor(((ColorDrawable) this.resultBackground).getColor());
        } else {
            this.searchList.setBackground(this.resultBackground);
        }
    }

    private ValueAnimator getLineRightAnimator(boolean isToSearch) {
        if (isToSearch) {
            if (this.lineRightToSearchAnimator == null) {
                this.lineRightToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.lineRightToSearchAnimator.setDuration(500L);
                this.lineRightToSearchAnimator.setInterpolator(SearchAnimManager.easeInterpolator);
                this.lineRightToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        // lineRightAnim moves from lineRightEnd toward lineRightStart; with 1032
                        // and 872 at progress 0.5 it is 952. The normal animator uses the same
                        // formula but runs from 1 to 0, so the line pulls back.
                        SearchViewImpl.this.lineRightAnim = SearchViewImpl.this.lineRightEnd - (SearchViewImpl.this.lineRightEnd - SearchViewImpl.this.lineRightStart) * progress;
                        SearchViewImpl.this.rootLayout.invalidate();
                    }
                });
            }
            return this.lineRightToSearchAnimator;
        }
        if (this.lineRightToNormalAnimator == null) {
            this.lineRightToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            this.lineRightToNormalAnimator.setDuration(500L);
            this.lineRightToNormalAnimator.setInterpolator(SearchAnimManager.easeInterpolator);
            this.lineRightToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    SearchViewImpl.this.lineRightAnim = SearchViewImpl.this.lineRightEnd - (SearchViewImpl.this.lineRightEnd - SearchViewImpl.this.lineRightStart) * progress;
                    SearchViewImpl.this.rootLayout.invalidate();
                }
            });
        }
        return this.lineRightToNormalAnimator;
    }

    private ValueAnimator getLineLeftAnimator(boolean isToSearch) {
        if (isToSearch) {
            if (this.lineLeftToSearchAnimator == null) {
                this.lineLeftToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.lineLeftToSearchAnimator.setDuration(500L);
                this.lineLeftToSearchAnimator.setInterpolator(SearchAnimManager.easeInterpolator);
                this.lineLeftToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        // The content line's end moves from lineRightEnd toward lineLeftEnd; with
                        // 1032 and 840 at progress 0.5 it is 936.
                        SearchViewImpl.this.lineLeftAnim = SearchViewImpl.this.lineRightEnd - (SearchViewImpl.this.lineRightEnd - SearchViewImpl.this.lineLeftEnd) * progress;
                        SearchViewImpl.this.rootLayout.invalidate();
                    }
                });
            }
            return this.lineLeftToSearchAnimator;
        }
        if (this.lineLeftToNormalAnimator == null) {
            this.lineLeftToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            this.lineLeftToNormalAnimator.setDuration(500L);
            this.lineLeftToNormalAnimator.setInterpolator(SearchAnimManager.easeInterpolator);
            this.lineLeftToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    SearchViewImpl.this.lineLeftAnim = SearchViewImpl.this.lineRightEnd - (SearchViewImpl.this.lineRightEnd - SearchViewImpl.this.lineLeftEnd) * progress;
                    SearchViewImpl.this.rootLayout.invalidate();
                }
            });
        }
        return this.lineLeftToNormalAnimator;
    }

    private ValueAnimator getListAlphaAnimator(boolean isToSearch) {
        if (isToSearch) {
            if (this.listAlphaToSearchAnimator == null) {
                this.listAlphaToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.listAlphaToSearchAnimator.setDuration(200L);
                this.listAlphaToSearchAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
                this.listAlphaToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        // Show-only mode fades the list itself. Otherwise the mask fades when it
                        // exists, and the list only without one.
                        if (SearchViewImpl.this.isShowSearchViewOnly && SearchViewImpl.this.searchList != null) {
                            SearchViewImpl.this.searchList.setAlpha(progress);
                            return;
                        }
                        if (SearchViewImpl.this.searchListMask != null) {
                            SearchViewImpl.this.searchListMask.setAlpha(progress);
                        } else if (SearchViewImpl.this.searchList != null) {
                            SearchViewImpl.this.searchList.setAlpha(progress);
                        }
                    }
                });
            }
            return this.listAlphaToSearchAnimator;
        }
        if (this.listAlphaToNormalAnimator == null) {
            this.listAlphaToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            this.listAlphaToNormalAnimator.setDuration(200L);
            this.listAlphaToNormalAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
            this.listAlphaToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    if (SearchViewImpl.this.searchListMask != null) {
                        SearchViewImpl.this.searchListMask.setAlpha(progress);
                    } else if (SearchViewImpl.this.searchList != null) {
                        SearchViewImpl.this.searchList.setAlpha(progress);
                    }
                }
            });
        }
        return this.listAlphaToNormalAnimator;
    }

    private ValueAnimator getTitleAlphaAnimator(boolean isToSearch) {
        long duration = 200L;
        if (isToSearch) {
            if (this.titleAlphaToSearchAnimator == null) {
                // Entering search fades the title from 1 to 0 over 200 ms, unless a breakpoint
                // keeps it. With material blur the blur color rises as the title fades.
                this.titleAlphaToSearchAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                this.titleAlphaToSearchAnimator.setDuration(200L);
                this.titleAlphaToSearchAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
                this.titleAlphaToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        if (!SearchViewImpl.this.isBreakPointActive()) {
                            SearchViewImpl.this.setTitleAlpha(progress);
                        }
                        if (LogUtils2.DEBUG) {
                            LogUtils2.debug("vsearchview_6.1.0.5_de", "createTitleAlphaAnimator to search alpha:" + progress + " mNormalMaterialBlurAlpha:" + SearchViewImpl.this.materialBlurAlpha + " mActiveBlurViewsBgAlpha:" + SearchViewImpl.this.activeBlurAlpha);
                        }
                        if (SearchViewImpl.this.materialBlurAlpha > 0.0f && SearchViewImpl.this.isBlurEnable) {
                            SearchViewImpl.this.applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(SearchViewImpl.this.windowBgColor, 1.0f - progress));
                        }
                    }
                });
            }
            return this.titleAlphaToSearchAnimator;
        }
        if (this.titleAlphaToNormalAnimator == null) {
            this.titleAlphaToNormalAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            // In ROM 16 style the return fade lasts 400 ms after a 100 ms delay; otherwise it
            // lasts 200 ms. These settings are fixed when the animator is first created.
            this.titleAlphaToNormalAnimator.setDuration(this.isRom16Style ? 400L : duration);
            this.titleAlphaToNormalAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
            if (this.isRom16Style) {
                this.titleAlphaToNormalAnimator.setStartDelay(100L);
            }
            this.titleAlphaToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    if (!SearchViewImpl.this.isBreakPointActive()) {
                        SearchViewImpl.this.setTitleAlpha(progress);
                    }
                    if (LogUtils2.DEBUG) {
                        LogUtils2.debug("vsearchview_6.1.0.5_de", "createTitleAlphaAnimator to normal alpha:" + progress + " mNormalMaterialBlurAlpha:" + SearchViewImpl.this.materialBlurAlpha + " mActiveBlurViewsBgAlpha:" + SearchViewImpl.this.activeBlurAlpha);
                    }
                    // The blur color fades in when both alphas are 0 and fades out when the
                    // material alpha is positive and the active alpha is 1; other combinations
                    // leave it unchanged.
                    if (SearchViewImpl.this.isBlurEnable) {
                        if (SearchViewImpl.this.materialBlurAlpha == 0.0f && SearchViewImpl.this.activeBlurAlpha == 0.0f) {
                            SearchViewImpl.this.applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(SearchViewImpl.this.windowBgColor, progress));
                        } else if (SearchViewImpl.this.materialBlurAlpha > 0.0f && SearchViewImpl.this.activeBlurAlpha == 1.0f) {
                            SearchViewImpl.this.applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(SearchViewImpl.this.windowBgColor, 1.0f - progress));
                        }
                    }
                }
            });
        }
        return this.titleAlphaToNormalAnimator;
    }

    private ValueAnimator getMaskAnimator(boolean isToSearch) {
        if (isToSearch) {
            // The 500 ms enter animator drives the search progress hook and the title fade, with
            // focus and the start hook at its start and the end hook at its end. isSearchExpanded
            // reports it while it runs.
            if (this.normalToSearchAnimator == null) {
                this.normalToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.normalToSearchAnimator.setDuration(500L);
                this.normalToSearchAnimator.setInterpolator(SearchAnimManager.easeInterpolator);
                this.normalToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        SearchViewImpl.this.onSwitchingToSearch(progress);
                        if (SearchViewImpl.this.materialBlurAlpha > 0.0f && SearchViewImpl.this.isBlurEnable) {
                            SearchViewImpl.this.applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(SearchViewImpl.this.windowBgColor, progress));
                        }
                        SearchViewImpl.this.setTitleAlpha(1.0f - progress);
                    }
                });
                this.normalToSearchAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        SearchViewImpl.this.switchToSearchEnd();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        SearchViewImpl.this.requestEditFocus();
                        SearchViewImpl.this.switchToSearchStart();
                    }
                });
            }
            return this.normalToSearchAnimator;
        }
        // Its cancel handler is empty, so a cancelled return skips the end hook.
        if (this.searchToNormalAnimator == null) {
            this.searchToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            this.searchToNormalAnimator.setDuration(500L);
            this.searchToNormalAnimator.setInterpolator(SearchAnimManager.easeInterpolator);
            this.searchToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    SearchViewImpl.this.onSwitchingToNormal(progress);
                    if (SearchViewImpl.this.isBlurEnable) {
                        SearchViewImpl.this.applyBlurBackgroundColor(ViewCompatUtils.getColorWithAlpha(SearchViewImpl.this.windowBgColor, progress));
                    }
                    SearchViewImpl.this.setTitleAlpha(1.0f - progress);
                }
            });
            this.searchToNormalAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    SearchViewImpl.this.switchToNormalEnd();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    SearchViewImpl.this.switchToNormalStart();
                }
            });
        }
        // Every request for the return animator hides the keyboard and makes the edit unfocusable,
        // even when it is reused.
        hideSoftInput(true);
        return this.searchToNormalAnimator;
    }

    private ValueAnimator getTopViewAnimator(boolean isToSearch) {
        // Returns null without a top layout or title view. The height comes from the toolbar when
        // the top layout is this bar itself.
        if (this.topSearchLayout != null && getTitleView() != null) {
            View view = this.topSearchLayout;
            int height;
            if (view == this.rootLayout) {
                height = ToolbarProxy.getToolbarMeasureHeight(getTitleView());
            } else {
                height = view.getMeasuredHeight();
            }
            // Example: scroll range 300, height 168 and bar height 120 give 300 - 168 + 24 - 168 =
            // -12, so entering search slides from y -12 to 156.
            final int startY = ToolbarProxy.getScrollRange(this.topTitleView) - height + (height - this.rootLayout.getMeasuredHeight()) / 2 - height;
            if (isToSearch) {
                if (this.topViewToSearchAnimator == null) {
                    this.topViewToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    this.topViewToSearchAnimator.setDuration(500L);
                    this.topViewToSearchAnimator.setInterpolator(SearchAnimManager.emphasizedInterpolator);
                    final int distance = height;
                    this.topViewToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float progress = (Float) animation.getAnimatedValue();
                            SearchViewImpl.this.topSearchLayout.setY(startY + progress * distance);
                        }
                    });
                    this.topViewToSearchAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            SearchViewImpl.this.topSearchLayout.setY(startY);
                            if (SearchViewImpl.this.topSearchLayout.getVisibility() != View.VISIBLE) {
                                SearchViewImpl.this.topSearchLayout.setVisibility(View.VISIBLE);
                            }
                            // Applying the search state directly at the start keeps the bar's
                            // state correct for the whole slide.
                            SearchViewImpl.this.setSearchStateDirect(true);
                        }
                    });
                }
                return this.topViewToSearchAnimator;
            }
            if (this.topViewToNormalAnimator == null) {
                this.topViewToNormalAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.topViewToNormalAnimator.setDuration(500L);
                this.topViewToNormalAnimator.setInterpolator(SearchAnimManager.emphasizedInterpolator);
                final int distance = height;
                this.topViewToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        SearchViewImpl.this.topSearchLayout.setY(startY + (1.0f - progress) * distance);
                    }
                });
                this.topViewToNormalAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The normal state is applied only after the slide back finishes.
                        SearchViewImpl.this.setSearchStateDirect(false);
                    }
                });
            }
            return this.topViewToNormalAnimator;
        }
        return null;
    }

    private ValueAnimator getTopLayoutAlphaAnimator(boolean isToSearch) {
        if (this.topSearchLayout == null) {
            return null;
        }
        if (isToSearch) {
            if (this.topLayoutAlphaToSearchAnimator == null) {
                this.topLayoutAlphaToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.topLayoutAlphaToSearchAnimator.setDuration(200L);
                this.topLayoutAlphaToSearchAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
                this.topLayoutAlphaToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        // ViewCompatUtils sets the top layout's alpha from the progress: 0 to 1 on
                        // entry, 1 to 0 on return.
                        ViewCompatUtils.setAlpha(SearchViewImpl.this.topSearchLayout, progress);
                    }
                });
            }
            return this.topLayoutAlphaToSearchAnimator;
        }
        if (this.topLayoutAlphaToNormalAnimator == null) {
            this.topLayoutAlphaToNormalAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            this.topLayoutAlphaToNormalAnimator.setDuration(200L);
            this.topLayoutAlphaToNormalAnimator.setInterpolator(SearchAnimManager.easeInOutInterpolator);
            this.topLayoutAlphaToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    ViewCompatUtils.setAlpha(SearchViewImpl.this.topSearchLayout, progress);
                }
            });
        }
        return this.topLayoutAlphaToNormalAnimator;
    }

    private ValueAnimator getTitleMoveAnimator(boolean isToSearch) {
        View view = this.topSearchLayout;
        if (view == null) {
            return null;
        }
        int height;
        if (view == this.rootLayout) {
            height = ToolbarProxy.getToolbarMeasureHeight(getTitleView());
        } else {
            height = view.getMeasuredHeight();
        }
        final int distance = height;
        if (isToSearch) {
            if (this.listOffsetToSearchAnimator == null) {
                this.listOffsetToSearchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.listOffsetToSearchAnimator.setDuration(500L);
                this.listOffsetToSearchAnimator.setInterpolator(SearchAnimManager.emphasizedInterpolator);
                this.listOffsetToSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        // The list's top offset grows from 0 to the layout height on entry and
                        // shrinks back on return, so the list follows the top layout.
                        ViewCompatUtils.setTopOffset(SearchViewImpl.this.searchList, (int) (progress * distance));
                    }
                });
            }
            return this.listOffsetToSearchAnimator;
        }
        if (this.listOffsetToNormalAnimator == null) {
            this.listOffsetToNormalAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.listOffsetToNormalAnimator.setDuration(500L);
            this.listOffsetToNormalAnimator.setInterpolator(SearchAnimManager.emphasizedInterpolator);
            this.listOffsetToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    ViewCompatUtils.setTopOffset(SearchViewImpl.this.searchList, distance - (int) (progress * distance));
                }
            });
        }
        return this.listOffsetToNormalAnimator;
    }

    private void runLayoutAnimation(int slidePattern, final boolean isToSearch) {
        SearchContentHelper contentHelper = this.searchContentLayout;
        if (contentHelper != null && this.rightButtonHolder != null) {
            // Pattern 1 animates width and margin over the menu range with the primary spring.
            // Pattern 2 animates width and margin with the same spring. Pattern 3 animates only
            // the end margin with the secondary spring.
            if (1 == slidePattern) {
                prepareSearchMenuAnim();
                AnimationParams params = this.searchAnimations.getPrimarySpring();
                ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
                this.searchContentLayout.executeWidthAndMarginRangeAnim(animator, this.searchMenuPadding, this.rightButtonHolder.getButtonWidth(), isToSearch);
            } else if (2 == slidePattern) {
                AnimationParams params = this.searchAnimations.getPrimarySpring();
                ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
                this.searchContentLayout.executeWidthAndMarginAnim(animator, this.rightButtonHolder.getButtonWidth(), isToSearch);
            } else if (3 == slidePattern) {
                if (getTitleView() != null) {
                    AnimationParams params = this.searchAnimations.getSecondarySpring();
                    ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
                    int actionViewWidth = ToolbarProxy.getSearchItemWidth(getTitleView());
                    int endPadding = resolveTitleHeight(actionViewWidth);
                    // Example: button 160, action view 96 and end padding 24 give an end-margin
                    // offset of 88.
                    int offset = this.rightButtonHolder.getButtonWidth() - actionViewWidth + endPadding;
                    this.searchContentLayout.executeMarginEndAnim(animator, offset, isToSearch);
                }
            } else {
                // The default pattern is the only layout path that also drives the switch hooks:
                // progress frames, focus or keyboard at start, and the end hook at its end.
                contentHelper.executeWidthAndMarginAnimWithListeners(this.searchAnimations.obtainAnimatorNoDelay(500L, SearchAnimManager.easeInterpolator), this.rightButtonHolder.getButtonWidth(), isToSearch, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        if (isToSearch) {
                            SearchViewImpl.this.onSwitchingToSearch(progress);
                        } else {
                            SearchViewImpl.this.onSwitchingToNormal(1.0f - progress);
                        }
                    }
                }, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isToSearch) {
                            SearchViewImpl.this.switchToSearchEnd();
                        } else {
                            SearchViewImpl.this.switchToNormalEnd();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (isToSearch) {
                            SearchViewImpl.this.requestEditFocus();
                            SearchViewImpl.this.switchToSearchStart();
                        } else {
                            SearchViewImpl.this.hideSoftInput(true);
                            SearchViewImpl.this.switchToNormalStart();
                        }
                    }
                });
            }
        }
    }

    private void runTitleAnimation(int slidePattern, final boolean isToSearch) {
        if (this.rightButtonHolder != null) {
            // Pattern 1 passes the same spring animator for both translation arguments.
            if (1 == slidePattern) {
                AnimationParams params = this.searchAnimations.getPrimarySpring();
                ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay((long) params.getDuration(), params);
                this.rightButtonHolder.addTranslationAnimation(animator, animator, isToSearch);
            } else if (2 == slidePattern) {
                // Pattern 2 needs both the content and a title view. It draws the button into the
                // root's overlay at the bar's screen position, and the toolbar intercepts touches
                // while it runs.
                if (this.searchContentLayout != null && getTitleView() != null) {
                    AnimationParams params = this.searchAnimations.getSecondarySpring();
                    long duration = (long) params.getDuration();
                    ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay(duration, params);
                    int[] location = new int[2];
                    this.rootLayout.getLocationOnScreen(location);
                    int actionViewWidth = ToolbarProxy.getSearchItemWidth(getTitleView());
                    final int endPadding = resolveTitleHeight(actionViewWidth);
                    this.rightButtonHolder.addSearchContentAnimation(animator, ((ViewGroup) this.rootLayout.getRootView()).getOverlay(), location, this.rootLayout.getHeight(), this.searchContentLayout.getContentWidth(), actionViewWidth, endPadding, isToSearch, null, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // At the end the button's end padding is set for the target state; the
                            // toolbar menu is hidden when entering search, and touches are
                            // released.
                            SearchViewImpl.this.setRightButtonEndPadding(isToSearch, endPadding);
                            if (isToSearch) {
                                ToolbarProxy.setMenuItemVisibility3(SearchViewImpl.this.getTitleView(), 8);
                            }
                            ToolbarProxy.setInterceptTouchEvent(SearchViewImpl.this.getTitleView(), false);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            ToolbarProxy.setInterceptTouchEvent(SearchViewImpl.this.getTitleView(), true);
                            ToolbarProxy.setMenuItemVisibility3(SearchViewImpl.this.getTitleView(), 0);
                        }
                    });
                    ValueAnimator alphaAnimator = isToSearch ? this.searchAnimations.obtainAnimatorNoDelay(200L, SearchAnimManager.easeInOutInterpolator) : this.searchAnimations.obtainAnimator(100L, 150L, SearchAnimManager.easeInOutInterpolator);
                    // The menu alpha is set to 0 first; the update listener below raises it only
                    // when returning to normal.
                    ToolbarProxy.setMenuItemAlpha3(getTitleView(), 0.0f);
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (!isToSearch) {
                                float progress = (Float) animation.getAnimatedValue();
                                ToolbarProxy.setMenuItemAlpha3(SearchViewImpl.this.getTitleView(), isToSearch ? 1.0f - progress : progress);
                            }
                        }
                    });
                }
            } else {
                // Other patterns run 250 ms: a translation in the facial layout, an alpha reset
                // animation otherwise.
                ValueAnimator animator = this.searchAnimations.obtainAnimatorNoDelay(250L, SearchAnimManager.easeInterpolator);
                if (this.isFacialLayout) {
                    this.rightButtonHolder.addTranslationAnimation(animator, animator, isToSearch);
                } else {
                    this.rightButtonHolder.startAlphaAnimationWithReset(animator, isToSearch);
                }
            }
        }
    }

    private void animateTitleAlpha(boolean isToSearch) {
        animateTitleAlpha(isToSearch, false);
    }

    private void animateTitleAlpha(final boolean isToSearch, boolean immediately) {
        // The immediate path sets only the final alpha: 0 in search, 1 in normal.
        if (immediately) {
            setTitleAlpha(isToSearch ? 0.0f : 1.0f);
            return;
        }
        ValueAnimator animator;
        // Entering search fades over 150 ms. Returning waits 150 ms, then fades in over 300 ms
        // with deceleration.
        if (isToSearch) {
            animator = this.searchAnimations.obtainAnimatorNoDelay(150L, SearchAnimManager.easeInOutInterpolator);
        } else {
            animator = this.searchAnimations.obtainAnimator(300L, 150L, SearchAnimManager.decelerateInterpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                SearchViewImpl.this.setTitleAlpha(isToSearch ? 1.0f - progress : progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SearchViewImpl.this.setTitleAlpha(isToSearch ? 0.0f : 1.0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The start and end listeners pin the exact endpoints, so interpolation never
                // leaves the title partly faded.
                SearchViewImpl.this.setTitleAlpha(isToSearch ? 1.0f : 0.0f);
            }
        });
    }
}
