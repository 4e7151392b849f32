/*
 * Computes a horizontal indent for a host view from the current responsive state and writes it to
 * the view's left and right padding or margin. Construction reads XML attributes and adds an
 * attach listener, and may add an insets listener. On attach, the view's original padding and
 * margin are recorded and the delegate registers with ResponsiveLayoutHelper. The bind and layout
 * callbacks store the state and call refreshIndent. refreshIndent checks feature flags and system
 * support, then applyIndent writes the value from getGridIndent, which picks an indent path,
 * adjusts column counts and subtracts the offset. Setters change one input and refresh, and
 * resetIndent restores the recorded baseline.
 */
package calendar.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.BarUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.IndentFeatureUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ScreenModeUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.responsive.R;
import responsive.GridRule;
import rules.GridRuleManager;
import breakpoint.BreakPoint;
import column.ColumnStyle;

import java.lang.reflect.Method;

/**
 * Serves both as the ResponsiveListener registered with the state manager and as the GridContainer
 * that GridRuleManager queries. Break-point filtering is forwarded to that manager, while indent
 * math stays here.
 */
public class GridDelegate implements ResponsiveListener, GridContainer {

    /**
     * Reflection handles for the system property lookup in isSystemIndentSupport. They are cached
     * in statics so the class and method are resolved at most once per process.
     */
    private static Method sGetMethod = null;
    private static Class sSystemPropertiesClass = null;
    /**
     * Raw indent version property. It is set to "unknown" before the lookup, so the lookup is not
     * retried after a failure.
     */
    private static String sIndentVersion = null;
    /**
     * -1 means the manifest flag has not been settled yet. isManifestUseIndentDefault sets it to 1
     * once it finds no usable value.
     */
    protected static int sUseGridIndentDefaultState = -1;
    protected static boolean sUseGridIndentDefault = false;
    private ResponsiveLayoutHelper mStateManager = new ResponsiveLayoutHelper();

    private ResponsiveListener mOuterDelegate;
    private GridRuleManager mBaseDelegate;
    private boolean mIsExternalLayout;
    private View mView;
    private Context mContext;
    private View.OnAttachStateChangeListener mAttachListener;
    private int mCustomDefaultIndent;
    private int mDefaultLeftPadding;
    private int mDefaultRightPadding;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;
    /**
     * Starts as the opposite of the system indent flag. readAttributes may overwrite it, and the
     * single-view constructor forces it to false before init.
     */
    private boolean mGridIndent = !IndentFeatureUtils.isSystemIndentEnabled();
    /**
     * Stays -1 until setSplitScreen runs. While it is -1, onResponsiveLayout re-detects split
     * screen on every layout pass.
     */
    private long mSplitScreenViewId = -1;
    private boolean mIsSplitScreen;
    private int mIndentType = 0;// 设置缩进方式，支持padding和margin两种, 默认目前是
    // padding
    private int mIndentStyle = 0;// 设置缩进样式，支持栅格和默认两种，
    private GridRule mGridRule;
    /**
     * State from the last bind or layout callback, or the custom state when one is set. It is null
     * until the first callback, and getGridIndent then falls back to the default indent.
     */
    private ResponsiveConfig mResponsiveState;
    private boolean mIsCardStyle;
    private int mFoldPageMargin;
    private boolean mUseDisplayCutout = true;
    private boolean mFormattingEnabled = true;//是否格式化当前的栅格
    private int mOffset;

    /**
     * Read from XML but not consulted anywhere in this class.
     */
    private boolean mForbidPadSplitIndent = true;
    /**
     * Support value seen at the previous refresh. refreshIndent compares it with the current value
     * to notice support being gained or lost.
     */
    private boolean mLastSystemIndentSupport;
    /**
     * Passed to GridIndentUtils.getIndents. setLeftSplitScreen sets it to 2 and setSplitScreen
     * sets it to 4.
     */
    private int mChangeReason = 1;
    private boolean mIsLeftSplitScreen;//是否是左侧分屏
    private ResponsiveConfig mCustomResponsiveState; //自定义状态
    private boolean mUseFullColumn;
    /**
     * 8 dp in pixels. It replaces the computed indent when full-column mode is active on a large
     * screen.
     */
    private int mFullColumnIndent;
    private boolean mIsDisplayCutout;
    /**
     * Right navigation bar inset captured while a side cutout exists. It acts as a floor for
     * getCalculateBarHeight.
     */
    private int mMinBarHeight;
    /**
     * dp width that ends the 2-to-4 column band in the break-point tables: 637 on wide screens,
     * 480 otherwise.
     */
    private int mBreakPointWidth;

    private int mWindowWidth; // 当前实际窗口宽度
    /**
     * True only when the last width change came from a dragged divider. applyBreakPointColumns
     * does nothing without it.
     */
    private boolean mWidthChanged;
    private boolean mIsWideWindow = false;

    private boolean mIsLargeScreen; // 是否为大屏设备

    /**
     * Side cutout insets from the previous insets pass. A difference from the new values triggers
     * a refresh even after the cutout disappears.
     */
    private int mCutoutLeftInset;
    private int mCutoutRightInset;
    private Rect mCutoutRect = new Rect();
    private Rect mStatusBarRect = new Rect();
    private Rect mNavigationBarRect = new Rect();

    /**
     * Single-view form. Because readAttributes falls back to isGridIndent(), setting mGridIndent
     * to false here makes false the default unless XML says otherwise.
     */
    public GridDelegate(View view) {
        mGridIndent = false;
        init(view, view.getContext(), null, 0, 0);
    }

    public GridDelegate(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        init(view, context, attrs, defStyleAttr, defStyleRes);
    }

    //外部布局使用的构造函数
    public GridDelegate(View child, boolean isExternalLayout, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (isExternalLayout) {
            mIsExternalLayout = isExternalLayout;
            mGridIndent = false;
            mOuterDelegate = this;
            mBaseDelegate = new GridRuleManager(this, child, context, attrs, defStyleAttr, defStyleRes);
            mView = child;
            mContext = context;
            mAttachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    recordPaddingAndMargin();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The listener removes itself on the first detach, so a later re-attach does
                    // not record the baseline again.
                    mView.removeOnAttachStateChangeListener(mAttachListener);
                }
            };
            mView.addOnAttachStateChangeListener(mAttachListener);
            ComponentVersionUtils.markComponent(mView, true, "GridView");
        } else {
            init(child, context, attrs, defStyleAttr, defStyleRes);
        }
    }

    @Override
    public boolean filterBreakPoint(int resId, Configuration cfg, ResponsiveConfig state, Object extras) {
        return mBaseDelegate.filterBreakPoint(resId, cfg, state, extras);
    }

    @Override
    public boolean filterBreakPoint(int[] resIds, Configuration cfg, ResponsiveConfig state, Object extras) {
        return mBaseDelegate.filterBreakPointArray(resIds, cfg, state, extras, false);
    }

    /**
     * Called from every constructor path that does not use the external layout. Everything beyond
     * creating the rule manager and marking the component is skipped when
     * ResponsiveUtils.isGridDelegateEnabled() is false.
     */
    private void init(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mOuterDelegate = this;
        mBaseDelegate = new GridRuleManager(this, view, context, attrs, defStyleAttr, defStyleRes);
        mView = view;
        mContext = context;
        mIsWideWindow = ScreenModeUtils.isWideScreen();
        // Picks the break-point width before readAttributes and before any indent computation,
        // because both break-point tables read it.
        mBreakPointWidth = mIsWideWindow ? 637 : 480;
        if (ResponsiveUtils.isGridDelegateEnabled()) {
            mLastSystemIndentSupport = isSystemIndentSupport();
            mFullColumnIndent = DensityUtils.dp2px(mView.getContext(), 8);
            mIsLargeScreen = isLargeScreenDevice();
            readAttributes(context, attrs, defStyleAttr, defStyleRes);
            mAttachListener = new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    recordPaddingAndMargin();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mView.removeOnAttachStateChangeListener(mAttachListener);
                }
            };

            mView.addOnAttachStateChangeListener(mAttachListener);
            int themeId = ThemeManagerFactory.getThemeId(mContext);
            // Insets are tracked when the insets indent feature is on or the theme id is 4.
            // onConfigurationChanged can add or remove this listener later as the theme changes.
            if (IndentFeatureUtils.isInsetsIndentEnabled() || themeId == 4) {
                listenWindowInsets(mView);
            }

        }
        ComponentVersionUtils.markComponent(mView, true, "GridView");
    }

    /**
     * Reads a boolean from the application's manifest meta-data and caches it in statics, so every
     * delegate in the process shares it. With no bundle, no key or an empty value, the state is
     * marked 1 and false is returned from then on. Any exception, such as a missing package, is
     * logged in debug builds and returns the current cached value, which is false unless set
     * earlier.
     */
    private boolean isManifestUseIndentDefault(Context context) {
        if (sUseGridIndentDefaultState != -1) {
            return sUseGridIndentDefault;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object object = bundle.get("torviria.gridIndent.useGridIndentDefault");
                if (object != null) {
                    String state = object.toString();
                    if (!TextUtils.isEmpty(state)) {
                        sUseGridIndentDefault = Boolean.parseBoolean(state);
                        return sUseGridIndentDefault;
                    }
                }
            }
            sUseGridIndentDefaultState = 1;
        } catch (Exception e) {
            if (LogUtils2.DEBUG) {
                LogUtils2.error("responsive_6.1.0.5_VGridDelegate", "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return sUseGridIndentDefault;
    }

    /**
     * Reads the styled attributes once at construction. Most attributes default to this delegate's
     * current field or a fixed value, so an XML value always wins over the computed default.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        mGridIndent = a.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        mIsCardStyle = a.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        // The manifest default indent is 20 dp for card style and 24 dp otherwise. It is computed
        // before the XML attribute is read, so vCustomDefaultIndent in XML replaces it.
        if (isManifestUseIndentDefault(mContext) && DensityUtils2.getRomVersion(context) >= 15.0F && !isSystemIndentSupport()) {
            int dpDefaultIndent = mIsCardStyle ? 20 : 24;
            int amendIndent = DensityUtils.dp2px(context, dpDefaultIndent);
            mCustomDefaultIndent = amendIndent;
        }
        mCustomDefaultIndent = a.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, mCustomDefaultIndent);
        mIndentType = a.getInt(R.styleable.GridLayout_vIndentType, 0);
        mIndentStyle = a.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        mIsSplitScreen = a.getBoolean(R.styleable.GridLayout_vIsSplitScreen, ResponsiveUtils.isSplitScreen(context));
        mOffset = a.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        mIsLeftSplitScreen = a.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        mFoldPageMargin = a.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        mUseFullColumn = a.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        mUseDisplayCutout = a.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        mFormattingEnabled = a.getBoolean(R.styleable.GridLayout_vIsFormattingEnabled, true);
        mForbidPadSplitIndent = a.getBoolean(R.styleable.GridLayout_vForbidPadSplitIndent, true);
        // A left-split flag implies split screen even when the split attribute and detection say
        // otherwise.
        if (!mIsSplitScreen) {
            mIsSplitScreen = mIsLeftSplitScreen;
        }
        a.recycle();
    }

    /**
     * Captures the view's padding and margin on attach. They are read before register(this), and
     * resetIndent restores these values. Margins are read only when the layout params support
     * them, otherwise they stay 0.
     */
    private void recordPaddingAndMargin() {
        mDefaultLeftPadding = mView.getPaddingLeft();
        mDefaultRightPadding = mView.getPaddingRight();
        if (mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParam = ((ViewGroup.MarginLayoutParams) (mView.getLayoutParams()));
            mDefaultLeftMargin = layoutParam.leftMargin;
            mDefaultRightMargin = layoutParam.rightMargin;
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " mDefaultLeftPadding=" + mDefaultLeftPadding + ",mDefaultLeftMargin=" + mDefaultLeftMargin);
        }
        mStateManager.register(this);
    }

    private boolean isWindowRule(GridRule rule) {
        if (rule != null) {
            return TextUtils.equals(rule.getType(), "window");
        }
        return false;
    }

    /**
     * Applies or removes the indent after an input changes. It returns early when formatting is
     * off, the delegate feature is off, or the OS check fails. Otherwise there are three outcomes.
     * First, with the manifest default, grid indent on and no system support, it applies, and
     * getGridIndent then yields the default indent. Second, when grid indent and support are both
     * on, or support flipped since last time, it resets or applies. Third, in any other case it
     * leaves the view untouched.
     */
    private void refreshIndent() {
        if (!mFormattingEnabled) {
            return;
        }
        if (!ResponsiveUtils.isGridDelegateEnabled()) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "getLayoutGridDelegate is false");
            }
            return;
        }
        if (!DensityUtils2.isOverOs5(mView.getContext())) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }
        if (isManifestUseIndentDefault(mContext) && isGridIndent() && !isSystemIndentSupport()) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            applyIndent(mView);
        } else if (isGridIndent() && isSystemIndentSupport() || mLastSystemIndentSupport != isSystemIndentSupport()) {
            // Updated before branching, so a flip is handled exactly once.
            mLastSystemIndentSupport = isSystemIndentSupport();
            if (IndentFeatureUtils.isResetOnIndentOff() && !isGridIndent()) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
            } else if (!isSystemIndentSupport()) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " isSystemIndentSupport change reset");
                }
                resetIndent();
            } else {
                applyIndent(mView);
            }
        }
    }

    /**
     * Used for mixed states 1, 4 and 16 when the layout state has bits in 0xf0. On a pad it always
     * defers to getIndentWithStatusBar. Elsewhere it uses the bar height with an active cutout,
     * and the system indent otherwise.
     */
    private int getFullScreenIndent(GridLayoutInfo gridLayout) {
        int gridIndent;
        if (mIsDisplayCutout && mUseDisplayCutout) {
            gridIndent = getCalculateBarHeight();
            if (DensityUtils2.isPad(mContext)) {
                return getIndentWithStatusBar(gridLayout);
            }
        } else {
            if (DensityUtils2.isPad(mContext)) {
                return getIndentWithStatusBar(gridLayout);
            }
            gridIndent = getSystemIndent();
        }
        return gridIndent;
    }

    /**
     * With layout state 16 or a 4-column grid, style 1 keeps the plain bar or system indent. Style
     * 0 shifts by one column plus one gutter, for example system 72 px + column 200 px + gutter 36
     * px = 308 px. The grid margin is also set to the system indent in dp before the column width
     * is read.
     */
    private int getIndentWithStatusBar(GridLayoutInfo gridLayout) {
        int gridIndent;
        if (mResponsiveState.layoutState == 16 ||
                gridLayout.getColumnCount() == 4) {
            if (mIndentStyle == 1) {
                if (mIsDisplayCutout && mUseDisplayCutout) {
                    gridIndent = getCalculateBarHeight();
                } else {
                    gridIndent = getSystemIndent();
                }
            } else {
                gridLayout.setMargin(DensityUtils.px2dpBySystem(getSystemIndent()));
                gridIndent = getSystemIndent() +
                        gridLayout.getColumnWidth(gridLayout.getWindowWidth()) +
                        DensityUtils.dp2px(mContext, gridLayout.getGutter());
            }
        } else {
            if (isFullColumnEnabled()) {
                gridIndent = mFullColumnIndent;
            } else {
                gridIndent = getSystemIndent();
            }
        }
        return gridIndent;
    }

    /**
     * Split layouts, and non-4-column grids whose layout state isSplitIndentType accepts, use the
     * full-column or system indent. Otherwise style 0 adds columns to the system indent. With 4
     * columns, system 72 + column 200 gives 272 on a phone, and a pad adds a 36 px gutter for 308.
     * With 2 columns the indent goes back to full-column or system. Any other count adds two
     * columns and two gutters.
     */
    private int getSingleColumnIndent(GridLayoutInfo gridLayout) {
        int gridIndent;
        if (isSplitScreen() || isLeftSplitScreen() ||
                gridLayout.getColumnCount() != 4 && isSplitIndentType()) {
            if (isFullColumnEnabled()) {
                gridIndent = mFullColumnIndent;
            } else {
                gridIndent = getSystemIndent();
            }
        } else {
            gridIndent = getSystemIndent();
            // The margin is set before getColumnWidth so the column width is computed with the
            // system indent as the outer margin.
            gridLayout.setMargin(DensityUtils.px2dpBySystem(gridIndent));
            if (mIndentStyle == 0) {
                int width = gridLayout.getColumnWidth(gridLayout.getWindowWidth());
                int gutter = DensityUtils.dp2px(mContext, gridLayout.getGutter());
                // Replaces the width with one measured at the dragged window width when a divider
                // drag changed it, and otherwise keeps the value.
                width = applyBreakPointColumns(gridLayout, width);
                if (gridLayout.getColumnCount() == 2) {
                    if (isFullColumnEnabled()) {
                        gridIndent = mFullColumnIndent;
                    } else {
                        gridIndent = getSystemIndent();
                    }
                } else if (gridLayout.getColumnCount() == 4) {
                    boolean isPad = DensityUtils2.isPad(mView.getContext());
                    if (isPad) {
                        gridIndent += width + gutter;
                    } else {
                        gridIndent += width;
                    }
                } else {
                    gridIndent += width * 2 + gutter * 2;
                }
            }
        }
        return gridIndent;
    }

    /**
     * useStandardIndent is false when called from the multi-column path and true from the fallback
     * branch of getGridIndent. Left split uses 20 or 24 dp, or the full-column indent. Phone split
     * uses 20 or 30 dp. Otherwise the base is the pad system indent or 30 dp on a phone, and with
     * style 0 one column plus gutter is added for 4 columns, two of each for 8, and any other
     * count falls back.
     */
    private int getMultiColumnIndent(GridLayoutInfo gridLayout, boolean useStandardIndent) {
        int gridIndent;
        if (isLeftSplitScreen()) {
            if (isFullColumnEnabled()) {
                gridIndent = mFullColumnIndent;
            } else {
                int left = !mIsCardStyle ? 24 : 20;
                gridIndent = DensityUtils.dp2px(mContext, left);
            }
        } else if (isSplitScreen() && !DensityUtils2.isPad(mContext)) {
            int defSplitIndent = mIsCardStyle ? 20 : 30;
            gridIndent = DensityUtils.dp2px(mContext, defSplitIndent);
        } else {
            if (DensityUtils2.isPad(mView.getContext())) {
                gridIndent = getSystemIndent();
            } else {
                gridIndent = DensityUtils.dp2px(mContext, 30);
            }
            // This stores the base indent as the grid margin in dp before column widths are
            // measured, unlike the other paths, which use px2dpBySystem.
            gridLayout.setMargin(DensityUtils.px2dp(mContext, gridIndent));
            if (mIndentStyle != 0) {
                if (isFullColumnEnabled()) {
                    gridIndent = mFullColumnIndent;
                }
            } else {
                // With style 0, the columns are skipped only when the window is not wide, the call
                // comes from the fallback branch, and the screen is split.
                if (mIsWideWindow || !useStandardIndent || !isSplitScreen()) {
                    int width = gridLayout.getColumnWidth(gridLayout.getWindowWidth());
                    int gutter = DensityUtils.dp2px(mContext, gridLayout.getGutter());
                    width = applyBreakPointColumns(gridLayout, width);
                    if (gridLayout.getColumnCount() == 4) {
                        gridIndent += width + gutter;
                    } else if (gridLayout.getColumnCount() == 8) {
                        gridIndent += width * 2 + gutter * 2;
                    } else {
                        if (isFullColumnEnabled()) {
                            gridIndent = mFullColumnIndent;
                        } else {
                            gridIndent = getSystemIndent();
                        }
                    }
                }
            }
        }
        return gridIndent;
    }

    /**
     * Rebuilds the column-count range from mWindowWidth only after a divider drag. For example, if
     * the converted thresholds are 600, 1440 and 2760 px, a 1500 px width gives 4 to 8 columns. It
     * then returns the column width for that width.
     */
    private int applyBreakPointColumns(GridLayoutInfo gridLayout, int maxColumn) {
        if (gridLayout == null || !mWidthChanged) {
            return maxColumn;
        }
        if (mWindowWidth <= GridIndentUtils.dp2px(mContext, 200)) {
            gridLayout.setMinColumnCount(1);
            gridLayout.setMaxColumnCount(2);
        } else if (mWindowWidth <= GridIndentUtils.dp2px(mContext, mBreakPointWidth)) {
            gridLayout.setMinColumnCount(2);
            gridLayout.setMaxColumnCount(4);
        } else if (mWindowWidth <= GridIndentUtils.dp2px(mContext, 920)) {
            gridLayout.setMinColumnCount(4);
            gridLayout.setMaxColumnCount(8);
        } else {
            gridLayout.setMinColumnCount(8);
            gridLayout.setMaxColumnCount(12);
        }
        // Turning formatting off makes later refreshIndent calls return early until setWindowWidth
        // turns it back on.
        mFormattingEnabled = false;
        return gridLayout.getColumnWidth(mWindowWidth);
    }

    private boolean isFullColumnEnabled() {
        if (mIsLargeScreen && mUseFullColumn) {
            return true;
        }
        return false;
    }

    /**
     * True when any bit in 0xf0 is set, except the exact value 16. For example, 0x20 gives true,
     * while 16 and 0x08 give false.
     */
    private boolean isSplitIndentType() {
        int i = mResponsiveState.layoutState;
        return ((i & 0xf0) != 0 && i != 16);
    }

    /**
     * Subtracts the offset only when the indent is at least the offset. For example, 60 with
     * offset 12 gives 48, but 60 with offset 80 stays 60 rather than dropping to 0.
     */
    private int getDefaultIndent() {
        int gridIndent = getCustomDefaultIndent();
        if (gridIndent >= getOffset()) {
            gridIndent -= getOffset();
        }
        return gridIndent;
    }

    /**
     * Fetches the indent pair in dp for the current state and change reason. Entry 1 is used for
     * card style and entry 0 otherwise, and the result is converted to pixels.
     */
    private int getSystemIndent() {
        int gridIndent;
        int[] indents;
        indents = GridIndentUtils.getIndents(mResponsiveState, mContext, null, 0, mChangeReason);
        if (mIsCardStyle) {
            gridIndent = DensityUtils.dp2px(mContext, indents[1]);
        } else {
            gridIndent = DensityUtils.dp2px(mContext, indents[0]);
        }
        return gridIndent;
    }

    /**
     * Clamps to zero where getDefaultIndent does not. For example, 48 with offset 12 gives 36, and
     * 10 with offset 12 gives 0.
     */
    private int subtractOffset(int gridIndent) {
        if (gridIndent >= getOffset()) {
            LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "gridIndent=" + gridIndent + ",set customOffset=" + getOffset());
            gridIndent -= getOffset();

        } else {
            gridIndent = 0;
        }
        return gridIndent;
    }

    /**
     * Forwards with a changed flag. The insets listener uses this after a cutout change so
     * window-rule break points are filtered again.
     */
    public boolean filterBreakPointResponsive(int resId, Configuration cfg, ResponsiveConfig state, Object extras, boolean changed) {
        return mBaseDelegate.refilterBreakPoint(resId, cfg, state, extras, changed);
    }

    public boolean isFormattingEnabled() {
        return this.mFormattingEnabled;
    }

    public boolean isLargeScreenDevice() {
        return ResponsiveUtils.isLargeScreen(mContext);
    }

    public boolean isSplitScreen() {
        return mIsSplitScreen;
    }

    /**
     * With a cutout on a window rule, each break point is copied with a cloned column style, and
     * both margins are replaced by the bar height in dp, so the bound rule is not changed. Null
     * break points are dropped. The source is the raw rule last passed to bindGridRule.
     */
    public GridRule buildGridRule() {
        if (mIsDisplayCutout && mUseDisplayCutout && mGridRule != null && isWindowRule(mGridRule)) {
            GridRule rawRule = mGridRule;
            GridRule newRule = new GridRule();
            if (rawRule != null) {
                for (int i = 0; i < ArrayUtils.getSize(rawRule.getBreakPoints()); i++) {
                    BreakPoint breakPoint = ArrayUtils.getItem(rawRule.getBreakPoints(), i);
                    if (breakPoint != null) {
                        BreakPoint newBreakPoint = new BreakPoint(breakPoint.getColumnStyle().clone(), breakPoint.getStartWidth(), breakPoint.getEndWidth(), breakPoint.getTag());
                        ColumnStyle columnStyle = newBreakPoint.getColumnStyle();
                        columnStyle.setStartMargin(DensityUtils.px2dpBySystem(getCalculateBarHeight()));
                        columnStyle.setEndMargin(DensityUtils.px2dpBySystem(getCalculateBarHeight()));
                        newBreakPoint.setColumnStyle(columnStyle);
                        newRule.getBreakPoints().add(newBreakPoint);
                    }
                }
                newRule.setName(rawRule.getName());
                newRule.setVersion(rawRule.getVersion());
                newRule.setType(rawRule.getType());
                newRule.setMode(rawRule.getMode());
            }
            return newRule;
        } else if (mGridRule != null) {
            return mGridRule;
        }
        return null;
    }

    /**
     * An external layout still forwards the configuration to the state manager when the delegate
     * feature is off, and returns right after. Theme 4 installs the insets listener, theme 8
     * removes it, and other themes leave the current listener in place.
     */
    public void onConfigurationChanged(Configuration config) {
        if (!ResponsiveUtils.isGridDelegateEnabled() && !mIsExternalLayout) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "getLayoutGridDelegate is false");
            }
            return;
        }
        mStateManager.onConfigurationChanged(config);
        if (mIsExternalLayout) {
            return;
        }
        int themeId = ThemeManagerFactory.getThemeId(mContext);
        if (themeId == 4) {
            //监听WindowInsets消息
            listenWindowInsets(mView);
        } else if (themeId == 8) {
            //清除WindowInsets监听
            mView.setOnApplyWindowInsetsListener(null);
        }
    }

    public void refreshStateManager() {
        if (!ResponsiveUtils.isGridDelegateEnabled()) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "getLayoutGridDelegate is false");
            }
            return;
        }
        mStateManager.register(this);
    }

    /**
     * Writes the same indent to both sides. Type 0 writes padding and keeps top and bottom
     * padding. Type 1 writes margins, and layout params without margin support are caught and
     * logged. Other type values write nothing.
     */
    public void applyIndent(View view) {
        if (!ResponsiveUtils.isGridDelegateEnabled()) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "getLayoutGridDelegate is false");
            }
            return;
        }
        int gridIndent = getGridIndent();
        if (LogUtils2.DEBUG && mResponsiveState != null && mResponsiveState.getGridLayout() != null) {
            LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", view + " refreshIndent" + " gridLayout=" + mResponsiveState.getGridLayout() + ",windowWidth=" + mResponsiveState.getGridLayout().getWindowWidth() + ",isDisplayCutout=" + mIsDisplayCutout + ",isSplitScreen=" + isSplitScreen() + ",isLeftSplitScreen=" + isLeftSplitScreen() + ",density=" + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + mIsCardStyle + ",getIndentType=" + getIndentType() + ",mFoldPageMargin=" + mFoldPageMargin + ",mUseFullColumn=" + mUseFullColumn + "," + mIsLargeScreen);
        }
        if (getIndentType() == 0) {
            view.setPadding(gridIndent, view.getPaddingTop(), gridIndent, view.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = gridIndent;
                layoutParams.rightMargin = gridIndent;
                view.setLayoutParams(layoutParams);
            } catch (Exception e) {
                LogUtils2.error("responsive_6.1.0.5_VGridDelegate", "refreshViewIndent error: ", e);
            }
        }
    }

    /**
     * The listener argument is not used. Only a manual set triggers a refresh.
     */
    public void refreshOnListener(GridIndentListener gridIndentListener, boolean isManualSet) {
        if (isManualSet) {
            refreshIndent();
        }
    }

    /**
     * Ignores repeated widths. A new width records whether a divider drag caused it, turns
     * formatting back on and refreshes, so applyBreakPointColumns can use the stored width.
     */
    public void setWindowWidth(boolean isDraggedDivider, int newWidth) {
        if (mWindowWidth != newWidth) {
            mWidthChanged = isDraggedDivider;
            mFormattingEnabled = true;
            mWindowWidth = newWidth;
            refreshIndent();
        }
    }

    /**
     * Adds 10 dp on non-foldables and 11 dp on foldables. For example, 100 px at density 3 becomes
     * 130 px on a non-foldable. Zero or negative input is returned unchanged.
     */
    public int addGutter(int column) {
        if (column <= 0) {
            return column;
        }
        int defGutter = DensityUtils.dp2px(mContext, 11); // 单位DP
        int autoGutter = DensityUtils.dp2px(mContext, 10); // 单位DP
        return column + (!FoldableUtils.isFoldable() ? autoGutter : defGutter);
    }

    @Override
    public int getCustomDefaultIndent() {
        return mCustomDefaultIndent;
    }

    @Override
    public ResponsiveLayoutHelper getBaseStateManager() {
        return mStateManager;
    }

    /**
     * Returns the default indent when the system lacks support or no grid layout is bound yet.
     * Otherwise it adjusts column counts for wide windows and applies card style. It then picks a
     * path: multi-column when GridIndentUtils asks for it, single-column for mixed state 8,
     * full-screen or plain for states 1, 4 and 16, and multi-column otherwise. The offset is
     * subtracted last.
     */
    @Override
    public int getGridIndent() {
        if (!isSystemIndentSupport()) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "return default indent ,system don't support indent");
            }
            return getDefaultIndent();
        }
        if (mResponsiveState == null || mResponsiveState.getGridLayout() == null) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "return default indent ,responsiveState error");
            }
            return getDefaultIndent();
        }
        GridLayoutInfo gridLayout = mResponsiveState.getGridLayout();
        applyBreakPoints(gridLayout);
        gridLayout.setCardStyle(mIsCardStyle);
        int targetState = mResponsiveState.mixedState;
        int gridIndent;
        if (GridIndentUtils.useMultiColumnIndent(mContext)) {
            gridIndent = getMultiColumnIndent(gridLayout, false);
        } else {
            if (targetState == 8) {
                gridIndent = getSingleColumnIndent(gridLayout);
            } else if (targetState == 1
                    || targetState == 4
                    || targetState == 16) {
                // Any bit in 0xf0 sends these states through the cutout-aware and pad-aware
                // full-screen path.
                if ((mResponsiveState.layoutState & 0xf0) != 0) {
                    gridIndent = getFullScreenIndent(gridLayout);
                } else {
                    if (isFullColumnEnabled()) {
                        gridIndent = mFullColumnIndent;
                    } else {
                        gridIndent = getSystemIndent();
                    }
                }
            } else {
                gridIndent = getMultiColumnIndent(gridLayout, true);
            }
        }
        gridIndent = subtractOffset(gridIndent);
        return gridIndent;
    }

    @Override
    public GridRule getGridRule() {
        return mBaseDelegate.getGridRule();
    }

    @Override
    public int getIndentType() {
        return mIndentType;
    }

    @Override
    public boolean getIsDisplayCutout() {
        return mIsDisplayCutout;
    }

    @Override
    public int getFoldPageMargin() {
        return mFoldPageMargin;
    }

    @Override
    public int getOffset() {
        return mOffset;
    }

    @Override
    public Context getResponsiveContext() {
        return mView.getContext();
    }

    @Override
    public Activity getResponsiveSubject() {
        return ViewCompatUtils.getActivity(mView.getContext());
    }

    @Override
    public ResponsiveConfig getResponsiveState() {
        return mResponsiveState;
    }

    /**
     * On foldables, support depends only on the ROM version being above 6. Elsewhere, support is
     * granted by a system ROM version above 15.1, either indent feature flag, or a mixed state
     * other than 8. Failing those, it reads an indent version system property by reflection and
     * requires ROM 15 or later and a version of at least 5.1.
     */
    @Override
    public boolean isSystemIndentSupport() {
        boolean isSupport = false;
        if (FoldableUtils.isFoldable()) {
            float density = DensityUtils2.getRomVersion(mContext);
            if (density > 6) {
                isSupport = true;
            }
            return isSupport;
        }
        if (DensityUtils2.getSystemRomVersion() > 15.1) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        } else if (IndentFeatureUtils.isSystemIndentEnabled()) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        } else if (IndentFeatureUtils.isInsetsIndentEnabled()) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        }
        if (mResponsiveState != null
                && mResponsiveState.mixedState != 8) {
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            }
            return true;
        }
        Float version = 1.0f;
        if (sIndentVersion == null) {
            sIndentVersion = "unknown";
            try {
                if (sGetMethod == null) {
                    sSystemPropertiesClass = Class.forName("android.os.SystemProperties");
                    Class[] parameTypes = {String.class, String.class};
                    sGetMethod = sSystemPropertiesClass.getDeclaredMethod("get", parameTypes);
                }
                sIndentVersion = (String) sGetMethod.invoke(sSystemPropertiesClass, "ro.vivo.os.indent_version", "unknown");
            } catch (Exception e) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "get(<String>), e = " + e);
                // A reflection failure counts as supported for this call. Later calls find the
                // cached "unknown" and use the default version of 1.0.
                return true;
            }
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "sIsSupportIndent init=" + sIndentVersion);
            }
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", "isSystemIndentSupport sIsSupportIndent=" + sIndentVersion);
        }
        if (!TextUtils.equals(sIndentVersion, "unknown")) {
            try {
                // An unparsable value leaves the version at 1.0, which fails the 5.1 check.
                version = Float.valueOf(sIndentVersion);
            } catch (NumberFormatException e) {
            }
        }

        if (DensityUtils2.getSystemRomVersion() >= 15.0F && version >= 5.1f) {
            isSupport = true;
        }
        return isSupport;
    }

    @Override
    public boolean isLeftSplitScreen() {
        return mIsLeftSplitScreen;
    }

    @Override
    public boolean isGridIndent() {
        return mGridIndent;
    }

    /**
     * A custom state set through setCustomResponsiveState replaces the one supplied. External
     * layouts skip the indent refresh here but still filter window rules.
     */
    @Override
    public void onBindResponsive(ResponsiveConfig state) {
        if (mCustomResponsiveState != null) {
            mResponsiveState = mCustomResponsiveState;
        } else {
            mResponsiveState = state;
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " onBindResponsive " + mResponsiveState + ",mCusResponsiveState=" + mCustomResponsiveState + ",mDefaultGridRule=" + mGridRule);
        }
        if (!mIsExternalLayout) {
            refreshIndent();
        }
        if (mGridRule != null && isWindowRule(mGridRule)) {
            // Resource id -1 filters the bound window rule against the new state, without naming a
            // specific resource.
            filterBreakPoint(-1, mContext.getResources().getConfiguration(), mResponsiveState, null);
        }
        if (getGridRule() != null && mView != null) {
            // Posted so the insets listener runs again after this pass, picking up cutout changes
            // against the updated rule.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    /**
     * Like onBindResponsive, but it always refreshes, re-detects split screen unless
     * setSplitScreen was called, and re-checks the large-screen flag before the indent is
     * computed.
     */
    @Override
    public void onResponsiveLayout(Configuration cfg, ResponsiveConfig state, boolean changed) {
        if (mCustomResponsiveState != null) {
            mResponsiveState = mCustomResponsiveState;
        } else {
            mResponsiveState = state;
        }
        if (mSplitScreenViewId == -1) {
            mIsSplitScreen = ResponsiveUtils.isSplitScreen(mView.getContext());
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " onResponsiveLayout " + mResponsiveState + ",mCusResponsiveState=" + mCustomResponsiveState);
        }
        mIsLargeScreen = isLargeScreenDevice();
        refreshIndent();
        if (mGridRule != null && isWindowRule(mGridRule)) {
            filterBreakPoint(-1, mContext.getResources().getConfiguration(), mResponsiveState, null);
        }
        if (getGridRule() != null && mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (mIsCardStyle != isCardStyle) {
            mIsCardStyle = isCardStyle;
            refreshIndent();
        }
    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        if (mCustomDefaultIndent != customDefaultIndent) {
            this.mCustomDefaultIndent = customDefaultIndent;
            refreshIndent();
        }
    }

    /**
     * Takes effect at the next bind or layout callback. It does not refresh the indent itself.
     */
    @Override
    public void setCustomResponsiveState(ResponsiveConfig p) {
        mCustomResponsiveState = p;
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", mView + " setCustomResponsiveState " + mCustomResponsiveState);
        }
    }

    /**
     * Stores the value without refreshing.
     */
    @Override
    public void setFoldPageMargin(int margin) {
        mFoldPageMargin = margin;
    }

    @Override
    public void setForbidPadSplitIndent(boolean forbidPadSplitIndent) {

    }

    /**
     * Only honored on pads. Elsewhere the call is ignored.
     */
    @Override
    public void setFullColumn(boolean useFullColumn) {
        if (DensityUtils2.isPad(mView.getContext())) {
            mUseFullColumn = useFullColumn;
            refreshIndent();
        }
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        if (mGridIndent != gridIndent) {
            mGridIndent = gridIndent;
            refreshIndent();
        }
    }

    @Override
    public void setGridIndentListener(GridIndentListener listener) {
        refreshOnListener(listener, true);
    }

    /**
     * resetIndent runs before the style changes, so the baseline is restored before the indent is
     * recomputed with the new style.
     */
    @Override
    public void setIndentStyle(int indentStyle) {
        if (mIndentStyle != indentStyle) {
            resetIndent();
            mIndentStyle = indentStyle;
            refreshIndent();
        }
    }

    /**
     * resetIndent reads the current type, so it must run before mIndentType changes, or the old
     * padding or margin would stay in place.
     */
    @Override
    public void setIndentType(int indentType) {
        if (mIndentType != indentType) {
            // 设置缩进方式，之前必须先恢复原来的padding和margin
            resetIndent();
            mIndentType = indentType;
            refreshIndent();
        }
    }

    /**
     * Entering or leaving left split also sets split screen to the same value and marks change
     * reason 2 for the indent lookup.
     */
    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        if (mIsLeftSplitScreen != isLeftSplitScreen) {
            mChangeReason = 2;
            mIsLeftSplitScreen = isLeftSplitScreen;
            mIsSplitScreen = isLeftSplitScreen;
            refreshIndent();
        }
    }

    @Override
    public void setOffset(int offset) {
        if (mOffset != offset) {
            mOffset = offset;
            refreshIndent();
        }
    }

    /**
     * A change marks change reason 4 and sets mSplitScreenViewId, which stops onResponsiveLayout
     * from overriding the flag. Turning split off always clears the left-split flag, even when the
     * split value did not change.
     */
    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        if (mIsSplitScreen != isSplitScreen) {
            mChangeReason = 4;
            mIsSplitScreen = isSplitScreen;
            mSplitScreenViewId = mView.getId() + 2;
            refreshIndent();
        }
        if (!isSplitScreen) {
            mIsLeftSplitScreen = isSplitScreen;
        }
    }

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        mUseDisplayCutout = useDisplayCutout;
        refreshIndent();
    }

    /**
     * Restores only the property that the current type writes. Margins are restored only if the
     * layout params support them.
     */
    @Override
    public void resetIndent() {
        // 恢复原来的padding和margin
        if (getIndentType() == 0) {
            mView.setPadding(mDefaultLeftPadding, mView.getPaddingTop(), mDefaultRightPadding, mView.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                layoutParams.leftMargin = mDefaultLeftMargin;
                layoutParams.rightMargin = mDefaultRightMargin;
                mView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                LogUtils2.error("responsive_6.1.0.5_VGridDelegate", "resetIndent margin error:", e);
            }
        }
    }

    /**
     * Keeps the raw rule so buildGridRule can rebuild from it whenever the cutout state changes.
     * The rule manager receives the possibly rewritten copy. Registration is posted to run later
     * on the view's message queue.
     */
    @Override
    public void bindGridRule(GridRule rule) {
        mGridRule = rule;
        mBaseDelegate.bindGridRule(buildGridRule());
        mView.post(new Runnable() {
            @Override
            public void run() {
                mStateManager.register(mOuterDelegate);
            }
        });
    }

    /**
     * Bar height plus gutter, but never below the recorded right navigation bar inset. For
     * example, a bar of 80 px becomes 110 px at density 3, and it rises to 126 px if that inset is
     * 126.
     */
    @Override
    public int getCalculateBarHeight() {
        return Math.max(mMinBarHeight, addGutter(BarUtils.getBarHeight(mView.getContext())));
    }

    /**
     * Only on wide screens, sets column limits from the grid's own window width, using the same
     * bands as applyBreakPointColumns.
     */
    private void applyBreakPoints(GridLayoutInfo gridLayout) {
        if (!mIsWideWindow) {
            return;
        }
        if (gridLayout == null) {
            return;
        }
        int windowWidth = gridLayout.getWindowWidth();
        if (windowWidth <= GridIndentUtils.dp2px(mContext, 200)) {
            gridLayout.setMinColumnCount(1);
            gridLayout.setMaxColumnCount(2);
        } else if (windowWidth <= GridIndentUtils.dp2px(mContext, mBreakPointWidth)) {
            gridLayout.setMinColumnCount(2);
            gridLayout.setMaxColumnCount(4);
        } else if (windowWidth <= GridIndentUtils.dp2px(mContext, 920)) {
            gridLayout.setMinColumnCount(4);
            gridLayout.setMaxColumnCount(8);
        } else {
            gridLayout.setMinColumnCount(8);
            gridLayout.setMaxColumnCount(12);
        }
    }

    private void listenWindowInsets(View view) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Below API 30 the insets are passed through, because the per-type insets lookup
                // needs API 30.
                if (Build.VERSION.SDK_INT < 30) {
                    return insets;
                }
                StringBuffer sb = new StringBuffer().append("view = " + StringUtils.getSimpleName(v) + "-" + ColorResUtils.getIdName(v) + "@" + v.hashCode() + ";");
                //获取屏幕刘海的矩形区域
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    mCutoutRect.setEmpty();
                } else {
                    mCutoutRect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                sb.append("cutoutInsetRect  = " + mCutoutRect + ";");
                //获取statusBars区域
                Insets inset = insets.getInsets(WindowInsets.Type.statusBars());
                mStatusBarRect.set(inset.left, inset.top, inset.right, inset.bottom);
                sb.append("statusBarInsetRect  = " + mStatusBarRect + ";");
                //获取navigationBarInsetRect区域
                Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                mNavigationBarRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);
                sb.append("navigationBarInsetRect  = " + mNavigationBarRect + ";");
                boolean lastDisplayCutout = mIsDisplayCutout;
                // A cutout counts only when it has a left or right safe inset. A top-only cutout
                // leaves the flag false and does not update mMinBarHeight.
                if (mCutoutRect.left == 0 && mCutoutRect.right == 0) {
                    mIsDisplayCutout = false;
                } else {
                    mIsDisplayCutout = true;
                    mMinBarHeight = mNavigationBarRect.right;
                }
                // Refreshes while a side cutout exists or when side insets differ from the last
                // pass. For example, going from left 80 to 0 still refreshes once, and then
                // rebinds the rule because the flag flipped.
                if (mCutoutRect.left != 0 || mCutoutRect.right != 0 || mCutoutLeftInset != mCutoutRect.left || mCutoutRightInset != mCutoutRect.right) {
                    refreshIndent();
                    if (mGridRule != null && lastDisplayCutout != mIsDisplayCutout) {
                        bindGridRule(mGridRule);//刷新windows断点规则
                        if (isWindowRule(mGridRule)) {
                            filterBreakPointResponsive(-1, mContext.getResources().getConfiguration(), mResponsiveState, null, true);
                        }
                    }
                }
                // Stored after the comparison so the next pass can detect the change.
                mCutoutLeftInset = mCutoutRect.left;
                mCutoutRightInset = mCutoutRect.right;
                LogUtils2.debug("responsive_6.1.0.5_VGridDelegate", " onApplyWindowInsets: sb = " + sb);
                // Hands the insets to the view's own handling so its default inset behavior still
                // applies.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

}
