/*
 * A RelativeLayout that shows search history in one of two modes picked by the isShowTag
 * attribute: wrapping tags laid out by SearchTagLayoutManager, or a vertical list whose row 0 is a
 * title entry. The constructor reads attributes, and initViews inflates the layout, picks the
 * RecyclerView and layout manager, and builds a SearchHistoryAdapter over mTags. bindTags wraps
 * caller strings in SearchTag objects inside mTags. Posted runnables then read the line count and
 * overflow positions after RecyclerView layout, size mTagLayout and place the expand and close
 * buttons. setDeleteAllModes and animateExpand switch between the delete-all, collapsed and
 * expanded states, and adapter events reach the SearchHistoryListener through mTagActionListener.
 */
package com.torviria.widget.searchhistory;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.LayoutDirectionUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.ViewModeUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.widget.SearchTagLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;

import searchkit.DesignTokens;
import app.touch.FastClickUtil;
import searchkit.SearchHistoryStyle;
import searchkit.SearchTagItemAnimator;
import app.touch.TouchFeedbackAnimator;

import calendar.responsive.ThemeManagerFactory;

import symbol.SymbolIconHelper;

public class VSearchHistoryView extends RelativeLayout {
    /**
     * Used when the tagMaxWidth attribute is absent. updateTagMaxWidth also starts from it when
     * the RecyclerView has no width yet.
     */
    private static final int DEFAULT_TAG_MAX_WIDTH = DensityUtils.dpToPx(90.0f);
    /**
     * Only the starting value of mTagHeight. In tag mode initViews replaces it with a token value
     * chosen by font gear.
     */
    private static final int TAG_ROW_HEIGHT = DensityUtils.dpToPx(40.0f);

    /**
     * Starting value of mListItemHeight, which updateDimens overwrites with a token before any
     * list height is computed.
     */
    private static final int LIST_ITEM_HEIGHT = DensityUtils.dpToPx(46.0f);
    /**
     * Width reserved for the expand or close button in every fit test, in findOverflowIndex and in
     * updateExpandButtonPosition.
     */
    private static final int EXPAND_BUTTON_SIZE = DensityUtils.dpToPx(40.0f);

    /**
     * Static and non-final: updateDimens reassigns it from a token on each construction, so every
     * instance in the process shares the last value written.
     */
    private static int TAG_SPACING = DensityUtils.dpToPx(16.0f);

    /**
     * Shared across instances like TAG_SPACING and reassigned in updateDimens.
     * updateDeleteAllTextWidth and setDeleteAllModes depend on it being set first.
     */
    private static int CONTENT_MARGIN = DensityUtils.dpToPx(24.0f);
    // 标题区域根布局，含标题 + 删除全部区域
    private View mTitleLayout;
    // 标题文本
    private TextView mTitleText;
    // 删除全部区域布局
    private View mDeleteAllLayout;
    // 删除全部区域的图标
    private ImageView mDeleteImg;
    // 删除全部区域的文本
    private TextView mDeleteAllText;
    // 展开按钮区域布局，点击展开标签区域
    private View mExpandButton;
    // 展开按钮区域的图标
    private ImageView mExpandButtonImg;
    // 收起按钮，展开状态下点击收起标签区域
    private View mCloseUpButton;
    // 收起按钮区域的图标
    private ImageView mCloseUpButtonImg;
    // 不显示标签时的列表容器
    private View mListContainer;
    // 标签区域容器
    View mTagLayout;
    // 标签列表控件
    private RecyclerView mRecyclerView;
    // inflate 得到的根视图
    private View mRootView;

    // 删除全部区域的水平偏移量
    private int mDeleteAllOffset;
    // 标签最大宽度
    private int mTagMaxWidth;
    // 标签当前占用的行数
    int mRowCount;
    // 当前列表最后一个可见标签索引
    int mLastVisibleIndex;
    // 隐藏展开按钮的动画
    private ObjectAnimator mExpandAnimator;
    // 第一个被折叠的标签索引，用于控制展开/收起时需要显示/隐藏的范围
    int mFirstOverflowIndex;
    // 标签列表数据源
    private ArrayList mTags = new ArrayList();
    // 删除全部模式标记
    boolean mIsDeleteAllMode = false;
    // 从外部传入的标题文案
    private String mTitleString;
    // 单行标签高度
    int mTagHeight = TAG_ROW_HEIGHT;
    /**
     * Context returned by ResMapManager, not the one passed to the constructor. Every inflate,
     * token, color and string lookup in this class goes through it.
     */
    private final Context mContext;
    private int mListItemHeight = LIST_ITEM_HEIGHT;

    // 标签区域是否处于展开状态
    boolean mIsExpanded = false;
    // 布局管理器，提供行数和折叠位置
    SearchTagLayoutManager mTagLayoutManager;
    // 是否以标签形式显示
    private boolean mShowTag;
    // 是否支持展开/收起
    private boolean mSupportExpand;
    /**
     * Compared with the current device type in checkScreenChange. It starts at 0, so the first
     * call differs unless the reported type is 0.
     */
    private int mLastScreenStatus;
    // 自动换肤
    private boolean mAutoSkin;
    private int mOrientation;
    // 最大允许的标签行数
    private int mTagMaxLine;
    private boolean mFollowColor = VThemeIconUtils.getDefaultFollowColor();
    private Drawable mDeleteDrawable;
    private Drawable mExpandDrawable;
    private Drawable mCloseDrawable;
    /**
     * Window status from the last checkScreenChange call. Any change in it triggers
     * refreshExpandButton.
     */
    private int mLastWindowStatus;
    // 是否使用符号图标
    private boolean mSymbolIcon;
    // 标签适配器
    private SearchHistoryAdapter mAdapter;
    /**
     * May be null. Every callback site checks it before calling, so events are dropped until
     * setListener is called.
     */
    private SearchHistoryListener mListener;
    private boolean mSupportRtl;
    /**
     * Passed only to the delete icon's setFontLimit. It defaults to -1 when the attribute is not
     * set.
     */
    private int mSymbolIconLimit;
    // 记录屏幕坐标
    private int[] mLastLocation;
    /**
     * Set only in tag mode, from a token. In list mode it stays 0, and updateExpandButtonPosition
     * adds it to both button top margins.
     */
    private int mExpandButtonTopMargin;
    private String mDeleteAllTitle;
    /**
     * Becomes true when a width comes from the attribute or from setTagMaxWidth. From then on
     * updateTagMaxWidth leaves mTagMaxWidth alone.
     */
    private boolean mHasCustomMaxWidth = false;
    /**
     * True when the expand button takes the place of the first overflow tag instead of sitting
     * after it. It decides where the tag-flag loops start.
     */
    private boolean mIsExpandInline = false;
    /**
     * True when the close button replaces the last visible tag on the last allowed row, so that
     * tag is hidden while expanded.
     */
    private boolean mIsCloseAtRowEnd = false;
    /**
     * True when the close button sits on an extra row under the tags, which adds one row height to
     * the expanded container.
     */
    private boolean mIsCloseBelowRow = false;
    /**
     * Created only in tag mode with expand support. Without it measureTagWidth returns -1.
     */
    private TextView mTagMeasureView;
    // 允许长按触发删除模式
    private boolean mSupportDefaultLong = true;
    // 进入删除模式前是否处于展开状态
    private boolean mWasExpanded = false;
    /**
     * Set by hideAllTags and cleared by bindTags. While it is set, leaving delete mode skips
     * restoring the expand and close buttons.
     */
    private boolean mSkipAnimation = false;
    private int mTagPaddingH;
    /**
     * While true, animateExpand fades the buttons and delays a collapse height change by 250 ms.
     * The click handler resets it after 250 ms.
     */
    private boolean mExecuteAnim = false;

    /**
     * Wide-screen layouts let updateTagMaxWidth derive the tag width from the RecyclerView width
     * instead of a fixed cap.
     */
    private boolean mIsWideScreen = false;
    private boolean mIsCustomRes;
    /**
     * Used by postUpdateExpandButton for a second post, so that step runs after the runnable
     * queued on the RecyclerView.
     */
    final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Turns adapter item events into view state changes and listener callbacks. Adapter positions
     * include the title row in list mode.
     */
    private SearchHistoryAdapter.ItemActionListener mTagActionListener = new SearchHistoryAdapter.ItemActionListener() {
        @Override
        public void onDeleteAll() {
            if (VSearchHistoryView.this.mListener != null) {
                VSearchHistoryView.this.mListener.onDeleteAllConfirmed();
            }
        }

        @Override
        public void onItemAction(int i, boolean isDeleted, boolean isLongPress) {
            // -1 marks an event with no item position, and it is ignored.
            if (i == -1) {
                return;
            }
            // A long press switches the view into delete mode when default long press is allowed,
            // then reports the adapter position without changing any data.
            if (isLongPress) {
                if (VSearchHistoryView.this.mSupportDefaultLong) {
                    VSearchHistoryView.this.setDeleteAllModes(true);
                }
                if (VSearchHistoryView.this.mListener != null) {
                    VSearchHistoryView.this.mListener.onTagDeleteAt(i);
                    return;
                }
                return;
            }
            // Read before any removal so the text of the affected tag can be reported.
            // ArrayUtils.get's result is null-checked and falls back to an empty string.
            historytag.SearchTag tag = (historytag.SearchTag) ArrayUtils.get(VSearchHistoryView.this.mTags, i);
            String text = tag != null ? tag.getText() : "";
            if (isDeleted && VSearchHistoryView.this.mAdapter != null && VSearchHistoryView.this.mRecyclerView != null) {
                VSearchHistoryView.this.mAdapter.notifyItemRemoved(i);
                // In list mode row 0 is the title, so a size of 2 or less means the last real
                // entry is going. For example, title plus one entry gives size 2, and the whole
                // view is hidden instead. In tag mode the limit is 1.
                if (ArrayUtils.size(VSearchHistoryView.this.mTags) <= (!VSearchHistoryView.this.mShowTag ? 2 : 1)) {
                    VSearchHistoryView.this.hideAllTags();
                } else {
                    // Removed only in this branch. On the hideAllTags path the list is cleared
                    // later, when the fade-out ends.
                    VSearchHistoryView.this.mTags.remove(i);
                    // Waits 350 ms before refitting the layout to the smaller list, the same
                    // length as the height animations in this class.
                    VSearchHistoryView.this.mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Tag mode recomputes rows, overflow and button positions. Passing
                            // false keeps animateExpand from replaying the expanded state.
                            if (VSearchHistoryView.this.mShowTag) {
                                VSearchHistoryView.this.updateExpandButton(false);
                            } else {
                                VSearchHistoryView vSearchHistoryView = VSearchHistoryView.this;
                                // List mode animates the container to rows times row height,
                                // including the title row. For example, title plus three entries
                                // animate to four rows.
                                vSearchHistoryView.animateHeight(vSearchHistoryView.mListContainer, ArrayUtils.size(VSearchHistoryView.this.mTags) * VSearchHistoryView.this.mListItemHeight, false);
                            }
                        }
                    }, 350L);
                }
            }
            // Position 0 in list mode is the title row. An event on it leaves delete mode and is
            // not reported as a deletion.
            if (!VSearchHistoryView.this.mShowTag && i == 0) {
                VSearchHistoryView.this.exitDeleteAllMode();
            } else if (VSearchHistoryView.this.mListener != null) {
                // Converts to the caller's index by dropping the title row in list mode. Adapter
                // position 3 is reported as 2, and tag mode reports it unchanged.
                VSearchHistoryView.this.mListener.onTagDeleted(!VSearchHistoryView.this.mShowTag ? i - 1 : i, text, isDeleted);
            }
        }
    };
    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the delete-all area only asks the listener to confirm. No tags are removed
            // here.
            if (view == VSearchHistoryView.this.mDeleteAllLayout) {
                if (VSearchHistoryView.this.mListener != null) {
                    VSearchHistoryView.this.mListener.onDeleteAllConfirmed();
                }
            } else if (view == VSearchHistoryView.this.mExpandButton) {
                // Rapid repeat taps are ignored, and expanding only applies in tag mode with
                // expand support.
                if (FastClickUtil.isFastClick() || !VSearchHistoryView.this.mShowTag || !VSearchHistoryView.this.mSupportExpand) {
                    return;
                }
                // Turning on the animation flag before animateExpand makes it fade the buttons
                // instead of switching their alpha at once.
                setExecuteAnim(true);
                VSearchHistoryView.this.animateExpand(true, false);
                // Clears the animation flag after 250 ms, so later state changes such as rebinding
                // are not animated.
                VSearchHistoryView.this.postDelayed(this::resetExecuteAnimAfterExpand, 250L);
            } else if (view == VSearchHistoryView.this.mCloseUpButton && !FastClickUtil.isFastClick() && VSearchHistoryView.this.mShowTag && VSearchHistoryView.this.mSupportExpand) {
                // The flag must be on before a collapse so that animateExpand delays the height
                // shrink by 250 ms while the buttons cross-fade.
                setExecuteAnim(true);
                VSearchHistoryView.this.animateExpand(false, false);
                VSearchHistoryView.this.postDelayed(this::resetExecuteAnimAfterCollapse, 250L);
            }
        }

        private void resetExecuteAnimAfterExpand() {
            setExecuteAnim(false);
        }

        private void resetExecuteAnimAfterCollapse() {
            setExecuteAnim(false);
        }
    };

    public VSearchHistoryView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VSearchHistoryView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // When custom resources are enabled, the isolated resource map is loaded into the mapped
        // context. The flag is kept for later use.
        if (mIsCustomRes = DeviceUtils.isCustomResEnabled(context)) {
            mContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_search_history);
        } else {
            mContext = ResMapManager.byRomVer(context);
        }
        initResources(context);
        // Counts as wide-screen for a style version above 15 or for a wide-screen device, either
        // of which enables the width recalculation in updateTagMaxWidth.
        mIsWideScreen = DensityUtils2.getVersion(context) > 15.0F || DensityUtils2.isWideScreen(context);
        mOrientation = context.getResources().getConfiguration().orientation;
        TypedArray obtainStyledAttributes = ResMapManager.obtainTypedArray(mContext, attributeSet, R.styleable.VSearchHistoryView, defStyleAttr, 0);
        mShowTag = obtainStyledAttributes.getBoolean(R.styleable.VSearchHistoryView_isShowTag, false);
        mTitleString = obtainStyledAttributes.getString(R.styleable.VSearchHistoryView_titleString);
        mDeleteAllTitle = obtainStyledAttributes.getString(R.styleable.VSearchHistoryView_vDeleteAllTitleString);
        mSupportExpand = obtainStyledAttributes.getBoolean(R.styleable.VSearchHistoryView_isExpand, false);
        mTagMaxLine = obtainStyledAttributes.getInteger(R.styleable.VSearchHistoryView_tagMaxLine, 3);
        // -1 is the sentinel for an absent attribute. It is replaced by the default below, and any
        // real value marks the width as custom.
        mTagMaxWidth = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.VSearchHistoryView_tagMaxWidth, -1);
        // 默认关闭图标化
        mSymbolIcon = obtainStyledAttributes.getBoolean(R.styleable.VSearchHistoryView_vIsSymbolIcon, false);
        mSymbolIconLimit = obtainStyledAttributes.getInteger(R.styleable.VSearchHistoryView_vDeleteAllImageSymbolLimit, -1);
        if (mTagMaxWidth == -1) {
            mTagMaxWidth = DEFAULT_TAG_MAX_WIDTH;
        } else {
            mHasCustomMaxWidth = true;
        }
        mSupportRtl = obtainStyledAttributes.getBoolean(R.styleable.VSearchHistoryView_isSupportRtl, true);
        mAutoSkin = obtainStyledAttributes.getBoolean(R.styleable.VSearchHistoryView_isAutoSkin, true);
        obtainStyledAttributes.recycle();
        // A zero or negative tagMaxLine falls back to 3 lines.
        this.mTagMaxLine = this.mTagMaxLine > 0 ? this.mTagMaxLine : 3;
        // Must run after every attribute is read, because initViews branches on mShowTag,
        // mSupportExpand and the symbol icon flag.
        initViews();
    }

    /**
     * Shows the view and restores full alpha when entries exist, otherwise it runs the
     * hide-everything path.
     */
    private void updateLayoutVisibility() {
        // List mode needs more than one entry because the title row is always present. Tag mode
        // needs at least one tag.
        if (ArrayUtils.size(mTags) > (!mShowTag ? 1 : 0)) {
            ViewCompatUtils.setVisibility(VSearchHistoryView.this, VISIBLE);
            ViewCompatUtils.setAlpha(mTitleLayout, 1.0f);
            ViewCompatUtils.setAlpha(mExpandButton, 1.0f);
            ViewCompatUtils.setAlpha(mCloseUpButton, 1.0f);
            // WRAP_CONTENT undoes the 0 height left by an earlier hide animation.
            ViewCompatUtils.setHeight(VSearchHistoryView.this, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            hideAllTags();
        }
    }

    /**
     * Finds which tag should be folded behind the expand button on the first row, or returns -1.
     * It only works in tag mode with expand support and a non-empty list.
     */
    private int findOverflowIndex(ArrayList arrayList) {
        if (mShowTag && mSupportExpand && !ArrayUtils.isEmpty(arrayList) && mContext != null) {
            // The first row is measured against the full screen width minus horizontal padding on
            // both sides, not against the RecyclerView's measured width.
            int availableWidth = ScreenUtils.getScreenWidth(mContext) - 2 * this.mTagPaddingH;
            int limit = availableWidth;
            int totalWidth = 0;
            for (int index = 0; index < ArrayUtils.size(arrayList); index++) {
                totalWidth = totalWidth + measureTagWidth((String) ArrayUtils.get(arrayList, index));
                // Stops at the first tag whose running width passes the limit. Tags after it are
                // not measured.
                if (totalWidth > limit) {
                    // Width of all tags before the crossing one plus the expand button. For
                    // example, with a limit of 1000 px, tag widths 300, 300, 300, 200 and a 120 px
                    // button, this is 900 + 120 = 1020.
                    int measureTagWidth = totalWidth - measureTagWidth((String) ArrayUtils.get(arrayList, index)) + EXPAND_BUTTON_SIZE;
                    // 强制行内放不下时直接折叠
                    int spacing = TAG_SPACING;
                    // If the earlier tags plus the button and one and a half spacings still fit,
                    // no tag is folded. With 1020 plus spacing from the example, this check fails.
                    if (measureTagWidth + (spacing / 2) + spacing < availableWidth) {
                        return -1;
                    }
                    // Otherwise the tag before the crossing one is chosen: index 2 in the example.
                    // bindTags makes that tag invisible.
                    return index - 1;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Estimated tag width: text measured at 12 sp plus an icon allowance for the current font gear
     * plus three spacings, capped at mTagMaxWidth. Returns -1 for an empty string or without a
     * measuring view.
     */
    private int measureTagWidth(String tag) {
        if (mTagMeasureView == null || StringUtils.isEmpty(tag)) {
            return -1;
        }
        // Gears 4 to 7 add an icon allowance. Other gears add none.
        int level = TouchFeedbackAnimator.getFontScaleLevel(mContext);
        int iconWidth = 0;
        if (level == 4) {
            if (ColorResUtils.isLargeMode(mContext)) {
                iconWidth = 0;
                if (FoldableUtils.isEnabled()) {
                    iconWidth = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear4());
                }
            }
            // At gear 4 a symbol icon replaces the large-mode allowance. Both add width only on
            // foldable devices.
            if (this.getSymbolIconState()) {
                iconWidth = 0;
                if (FoldableUtils.isEnabled()) {
                    iconWidth = DesignTokens.getTokenPixels(mContext, DesignTokens.symbolIconSize());
                }
            }
        } else if (level == 5) {
            iconWidth = 0;
            if (FoldableUtils.isEnabled()) {
                if (ColorResUtils.isLargeMode(mContext)) {
                    iconWidth = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear4());
                } else {
                    iconWidth = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear5());
                }
                if (this.getSymbolIconState()) {
                    iconWidth = DesignTokens.getTokenPixels(mContext, DesignTokens.symbolIconSizeGear5());
                }
            }
        } else if (level == 6) {
            // Gears 6 and 7 always add their own offset, foldable or not.
            iconWidth = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear6());
        } else if (level == 7) {
            iconWidth = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear7());
        }
        // For example, text 150 px with no icon and 48 px spacing gives 150 + 144 = 294, which the
        // cap then limits to mTagMaxWidth.
        return Math.min((int) mTagMeasureView.getPaint().measureText(tag) + iconWidth + TAG_SPACING * 3, mTagMaxWidth);
    }

    // 屏幕变化监听
    private void checkScreenChange() {
        int screenStatus = ThemeManagerFactory.getResponsiveState(this.getContext()).deviceType;
        int windowStatus = ThemeManagerFactory.getResponsiveState(this.getContext()).windowStatus;
        int[] location = new int[2];
        // The position is part of the check because a move on screen, such as a window mode
        // change, can come without an orientation change.
        this.getLocationOnScreen(location);

        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", "windowStatus：" + windowStatus + " screenStatus：" + screenStatus + " locationOnScreen[0]:" + location[0] + " locationOnScreen[1]:" + location[1]);
        }

        boolean sameScreen = this.mLastScreenStatus == screenStatus;
        boolean sameWindow = this.mLastWindowStatus == windowStatus;
        // mLastLocation starts null, so the first call always counts as moved and refreshes.
        boolean sameLocation = Arrays.equals(this.mLastLocation, location);

        if (!sameScreen) {
            this.mLastScreenStatus = screenStatus;
        }

        if (!sameLocation) {
            this.mLastLocation = location;
        }

        if (!sameWindow) {
            this.mLastWindowStatus = windowStatus;
        }

        //如果屏幕各信息改变了，需要刷新
        if (!sameScreen || !sameWindow || !sameLocation) {
            // Each stored value was updated above, so the next call compares against the current
            // values.
            this.refreshExpandButton();
        }
    }

    /**
     * Sets the global token scale before any getTokenPixels call in initViews reads a token.
     */
    private void initResources(Context context) {
        DesignTokens.setScale(DensityUtils2.isNewStyle(context));
    }

    /**
     * Without symbol icons the ImageViews keep the drawables from the layout, and the three
     * drawable fields stay null.
     */
    private void updateSymbolIcons() {
        if (!getSymbolIconState()) {
            return;
        }
        updateDeleteIcon();
        updateExpandIcon();
        updateCloseIcon();
    }

    // 初始化视图
    private void initViews() {
        // Makes repeat calls harmless: inflation and listener wiring happen once.
        if (mRootView != null) {
            return;
        }
        // Inflates into this view, so mRootView is this layout and the lookups below search its
        // children.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.torviria_search_history_view_layout, this, true);
        mListContainer = mRootView.findViewById(R.id.search_history_list_show_layout);
        mTitleLayout = mRootView.findViewById(R.id.search_history_title_layout);
        mTitleText = (TextView) mRootView.findViewById(R.id.search_history_title_text);
        mDeleteAllLayout = mRootView.findViewById(R.id.search_history_delete_all_layout);
        mDeleteAllText = (TextView) mRootView.findViewById(R.id.search_history_delete_all_text);
        mExpandButton = mRootView.findViewById(R.id.search_history_expand_button);
        mExpandButtonImg = (ImageView) mRootView.findViewById(R.id.expand_button_img);
        mCloseUpButton = mRootView.findViewById(R.id.search_history_close_up_button);
        mCloseUpButtonImg = (ImageView) mRootView.findViewById(R.id.close_up_button_img);
        mTagLayout = mRootView.findViewById(R.id.search_history_tag_layout);
        mDeleteImg = (ImageView) mRootView.findViewById(R.id.search_history_delete_img);
        // Tag mode uses the tag RecyclerView and shows the title row and tag area, and hides the
        // list container.
        if (mShowTag) {
            mExpandButtonTopMargin = DesignTokens.getTokenPixels(mContext, DesignTokens.expandButtonTopMargin());
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.search_history_tag_recyclerView);
            ViewCompatUtils.setVisibility(mListContainer, GONE);
            ViewCompatUtils.setVisibility(mTitleLayout, VISIBLE);
            ViewCompatUtils.setVisibility(mTagLayout, VISIBLE);
            // 按字体档位选择标签行高和按钮高度
            int level = TouchFeedbackAnimator.getFontScaleLevel(mContext);
            // Row and button heights come from font gear tokens. Gears 6 and 7 have their own
            // values and all other gears use the base ones.
            if (level == 6) {
                mTagHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.tagRowHeightGear6());
                int buttonHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.expandButtonHeightGear6());
                ViewCompatUtils.setHeight(mExpandButton, buttonHeight);
                ViewCompatUtils.setHeight(mCloseUpButton, buttonHeight);
            } else if (level == 7) {
                mTagHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.tagRowHeightGear7());
                int buttonHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.expandButtonHeightGear7());
                ViewCompatUtils.setHeight(mExpandButton, buttonHeight);
                ViewCompatUtils.setHeight(mCloseUpButton, buttonHeight);
            } else {
                mTagHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.tagRowHeight());
                int buttonHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.expandButtonHeight());
                ViewCompatUtils.setHeight(mExpandButton, buttonHeight);
                ViewCompatUtils.setHeight(mCloseUpButton, buttonHeight);
            }
            // On foldable devices gears 4 and 5 override the heights set above. Gear 4 changes
            // only in large mode.
            if (FoldableUtils.isEnabled()) {
                if (level == 4) {
                    if (ColorResUtils.isLargeMode(mContext)) {
                        mTagHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.tagRowHeightGear4Large());
                        int buttonHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.expandButtonHeightGear4Large());
                        ViewCompatUtils.setHeight(mExpandButton, buttonHeight);
                        ViewCompatUtils.setHeight(mCloseUpButton, buttonHeight);
                    }
                } else if (level == 5) {
                    if (ColorResUtils.isLargeMode(mContext)) {
                        mTagHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.tagRowHeightGear5Large());
                        int buttonHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.expandButtonHeightGear5Large());
                        ViewCompatUtils.setHeight(mExpandButton, buttonHeight);
                        ViewCompatUtils.setHeight(mCloseUpButton, buttonHeight);
                    } else {
                        mTagHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.tagRowHeightGear5());
                        int buttonHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.expandButtonHeightGear5());
                        ViewCompatUtils.setHeight(mExpandButton, buttonHeight);
                        ViewCompatUtils.setHeight(mCloseUpButton, buttonHeight);
                    }
                }
            }
            // Leaves the layout's text in place when no delete-all title was given.
            if (!TextUtils.isEmpty(mDeleteAllTitle)) {
                mDeleteAllText.setText(mDeleteAllTitle);
            }
        } else {
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.search_history_list_recyclerView);
            ViewCompatUtils.setVisibility(mListContainer, VISIBLE);
            ViewCompatUtils.setVisibility(mTitleLayout, GONE);
            ViewCompatUtils.setVisibility(mTagLayout, GONE);
        }
        updateDimens();
        updateSymbolIcons();
        // Custom resources recolor the title, the delete icon and the delete text in tag mode
        // only.
        if (mShowTag && DeviceUtils.isCustomResEnabled(mContext)) {
            int titleColorId = DeviceUtils.getIdentifier(mContext, "vigour_text_color_secondary_light", "color", "vivo");
            mTitleText.setTextColor(ColorResUtils.getColor(mContext, titleColorId));
            int deleteColorId = DeviceUtils.getIdentifier(mContext, "title_btn_text_defualt_normal_light", "color", "vivo");
            setDeleteAllDrawableColor(ColorResUtils.getColor(mContext, deleteColorId));
            mDeleteAllText.setTextColor(ColorResUtils.getColor(mContext, deleteColorId));
        }
        // Nested scrolling is on only for the list, since the tag grid's height is managed by this
        // view.
        mRecyclerView.setNestedScrollingEnabled(!mShowTag);
        mDeleteAllLayout.setOnClickListener(mClickListener);
        mExpandButton.setOnClickListener(mClickListener);
        mCloseUpButton.setOnClickListener(mClickListener);
        mTitleText.setFocusable(true);
        mTitleText.setFocusableInTouchMode(true);
        mTitleText.setTextColor(DesignTokens.getTokenColor(mContext, DesignTokens.titleTextColor()));
        // The item animator gets the mode, so tag and list items animate differently.
        mRecyclerView.setItemAnimator(new SearchTagItemAnimator(mShowTag));
        FontUtils.applyFontStyle(mTitleText);
        FontUtils.applyFontStyle(mDeleteAllText);
        ViewCompatUtils.initClickFeedback(mDeleteAllLayout);
        ViewCompatUtils.initClickFeedback(mExpandButton);
        ViewCompatUtils.initClickFeedback(mCloseUpButton);
        // Delete text starts transparent. setDeleteAllModes fades it in when entering delete mode.
        ViewCompatUtils.setAlpha(mDeleteAllText, 0.0f);
        // An expandable tag area starts one row high until the first layout pass reports the real
        // line count.
        if (mShowTag && mSupportExpand) {
            ViewCompatUtils.setHeight(mTagLayout, mTagHeight);
            // 仅用于测量标签文字宽度
            mTagMeasureView = new TextView(mContext);
            // measureTagWidth uses this view's paint, so findOverflowIndex's estimate depends on
            // this size and font style.
            mTagMeasureView.setTextSize(12.0f);
            FontUtils.applyFontStyle(mTagMeasureView);
        }
        // Horizontal padding only in tag mode. findOverflowIndex subtracts the same padding twice
        // from the screen width.
        ViewCompatUtils.setPaddingStartEnd(mTagLayout, mShowTag ? mTagPaddingH : 0, mShowTag ? mTagPaddingH : 0);
        if (!StringUtils.isEmpty(mTitleString)) {
            mTitleText.setText(mTitleString);
        }
        // The tag layout manager exists only in tag mode. Every path that reads line counts or
        // overflow positions first checks mShowTag or this field.
        mTagLayoutManager = mShowTag ? new SearchTagLayoutManager(mTagMaxLine, mSupportRtl) : null;
        mRecyclerView.setLayoutManager(!mShowTag ? new LinearLayoutManager(mContext) : mTagLayoutManager);
        // The adapter is given the same mTags instance that bindTags, hideAllTags and the item
        // listener later change.
        mAdapter = new SearchHistoryAdapter(mContext, mTags, mShowTag, mFollowColor, mTagActionListener, mTagMaxWidth, mAutoSkin, mListContainer, getSymbolIconState());
        mAdapter.setDirectionEnabled(mSupportRtl);
        mAdapter.setTitleText(mDeleteAllTitle);
        mRecyclerView.setAdapter(mAdapter);
        // Posts the first row and button pass, which runs after the RecyclerView lays out.
        updateExpandButton(true);
        updateExpandButtonColor();
        initGestureDetector();
        updateDeleteAllTextWidth();
        initAccessibility();
    }

    /**
     * List mode end of hideAllTags, run 350 ms after the adapter's delete-all animation starts:
     * clears data, notifies, then shrinks the whole view to 0 and hides it.
     */
    private void clearTags() {
        mTags.clear();
        this.mIsExpanded = false;
        if (this.mListener != null) {
            this.mListener.onHistoryCleared();
        }
        this.mAdapter.setDeleteVisible(false);
        animateHeight(this, 0, true);
    }

    /**
     * Runs inside the posted layout pass, so the RecyclerView width is known. Skipped for a custom
     * width and on narrow screens, where the fixed cap stays.
     */
    final void updateTagMaxWidth() {
        if (mHasCustomMaxWidth || !this.mIsWideScreen) {
            return;
        }

        int iconPadding = 0;
        // 根据字体档位和图标化计算图标占用宽度
        int level = TouchFeedbackAnimator.getFontScaleLevel(mContext);
        // Same gear rules as measureTagWidth, so both use a matching icon allowance.
        if (level == 4) {
            if (ColorResUtils.isLargeMode(mContext) && FoldableUtils.isEnabled()) {
                iconPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear4());
            }
            if (this.getSymbolIconState() && FoldableUtils.isEnabled()) {
                iconPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.symbolIconSize());
            }
        } else if (level == 5) {
            if (FoldableUtils.isEnabled()) {
                if (ColorResUtils.isLargeMode(mContext)) {
                    iconPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear4());
                } else {
                    iconPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear5());
                }
                if (this.getSymbolIconState()) {
                    iconPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.symbolIconSizeGear5());
                }
            }
        } else if (level == 6) {
            iconPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear6());
        } else if (level == 7) {
            iconPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.iconOffsetGear7());
        }

        int contentPadding = DesignTokens.getTokenPixels(mContext, DesignTokens.contentPadding());
        int recyclerWidth = mRecyclerView.getWidth();
        // Width minus padding on both sides minus icon. For example, 1000 px width, 48 px padding
        // and no icon gives 904. A zero width falls back to DEFAULT_TAG_MAX_WIDTH before the
        // subtraction.
        mTagMaxWidth = (recyclerWidth > 0 ? recyclerWidth : DEFAULT_TAG_MAX_WIDTH) - (contentPadding * 2) - iconPadding;
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", "mTagLayoutManagerWidth" + mTagLayoutManager.getWidth() + "mRecyclerViewWidth" + mRecyclerView.getWidth() + "mRecyclerViewMeasuredWidth" + mRecyclerView.getMeasuredWidth());
        }
        // Passes the new cap to the adapter so bound tags use it.
        mAdapter.setBaseWidth(mTagMaxWidth);
    }

    /**
     * Makes every hidden tag visible again. It runs before expanding and before delete mode, where
     * no tag should stay folded.
     */
    private void restoreTagsState() {
        if (!mShowTag || ArrayUtils.isEmpty(mTags)) {
            return;
        }
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", " restoreTagsState");
        }
        for (int index = 0; index < ArrayUtils.size(mTags); index++) {
            historytag.SearchTag tag = (historytag.SearchTag) ArrayUtils.get(mTags, index);
            if (tag != null && !tag.isVisible()) {
                tag.setVisible(true);
            }
        }
    }

    /**
     * Exposes the three areas as buttons to accessibility services. The delete-all description is
     * chosen when the node is built, so it follows the current mode.
     */
    private void initAccessibility() {
        ViewCompat.setAccessibilityDelegate(mDeleteAllLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setContentDescription(mIsDeleteAllMode ? ColorResUtils.getString(mContext, R.string.torviria_search_history_delete_all) : ColorResUtils.getString(mContext, R.string.torviria_search_history_delete));
                info.setClassName(Button.class.getName());
            }
        });
        ViewCompat.setAccessibilityDelegate(mCloseUpButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setContentDescription(ColorResUtils.getString(mContext, R.string.torviria_search_history_close));
                info.setClassName(Button.class.getName());
            }
        });
        ViewCompat.setAccessibilityDelegate(mExpandButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setContentDescription(ColorResUtils.getString(mContext, R.string.torviria_search_history_open));
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Reads size tokens into fields and statics and applies margins and text sizes. initViews
     * calls it before updateDeleteAllTextWidth, which reads CONTENT_MARGIN.
     */
    private void updateDimens() {
        mListItemHeight = DesignTokens.getTokenPixels(mContext, DesignTokens.listItemHeight());
        // Writes the shared static, which changes the margin for every instance.
        CONTENT_MARGIN = DesignTokens.getTokenPixels(mContext, DesignTokens.contentMarginStart());
        TAG_SPACING = DesignTokens.getTokenPixels(mContext, DesignTokens.tagSpacing());
        mTagPaddingH = DesignTokens.getTokenPixels(mContext, DesignTokens.tagPaddingH());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.setMarginStart(CONTENT_MARGIN);
        mTitleLayout.setLayoutParams(layoutParams);
        mTitleLayout.setMinimumHeight(DesignTokens.getTokenPixels(mContext, DesignTokens.titleMinHeight()));

        // Only the plain image is resized here. A symbol drawable gets its size from the icon
        // loader.
        if (!this.getSymbolIconState()) {
            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) mDeleteImg.getLayoutParams();
            layoutParams2.width = (layoutParams2.height = DesignTokens.getTokenPixels(mContext, DesignTokens.deleteImgSize()));
            mDeleteImg.setLayoutParams(layoutParams2);
        }
        ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) mDeleteAllText.getLayoutParams();
        layoutParams3.setMarginStart(DesignTokens.getTokenPixels(mContext, DesignTokens.deleteAllMarginStart()));

        mDeleteAllText.setLayoutParams(layoutParams3);

        int deleteAllTextSize = DesignTokens.getTokenPixels(mContext, DesignTokens.deleteAllTextSize());
        mDeleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, deleteAllTextSize);
        int titleTextSize = DesignTokens.getTokenPixels(mContext, DesignTokens.titleTextSize());
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    }

    /**
     * Fallback colors when no system palette applies. Custom resources swap in identifiers looked
     * up at runtime.
     */
    private void applyDefaultColors() {
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", " setViewDefaultColor");
        }
        ViewModeUtils.setMode(mExpandButton, 0);
        ViewModeUtils.setMode(mCloseUpButton, 0);

        int arrowColor = R.color.torviria_search_history_expand_arrow;
        int tagBgColor = R.color.torviria_search_layout_tag_bg;

        if (DeviceUtils.isCustomResEnabled(mContext)) {
            arrowColor = DeviceUtils.getIdentifier(mContext, "title_btn_text_defualt_normal_light", "color", "vivo");
            tagBgColor = DeviceUtils.getIdentifier(mContext, "vigour_searchview_search_line", "color", "vivo");
        }

        setTagExpandDrawableColor(ColorResUtils.getColor(mContext, arrowColor));
        setTagCloseDrawableColor(ColorResUtils.getColor(mContext, arrowColor));
        SearchHistoryStyle.setBackgroundTint(mExpandButton, R.drawable.torviria_search_history_icon_tag_bg, ColorResUtils.getColor(mContext, tagBgColor), 0.0f);
        SearchHistoryStyle.setBackgroundTint(mCloseUpButton, R.drawable.torviria_search_history_icon_tag_bg, ColorResUtils.getColor(mContext, tagBgColor), 0.0f);
    }

    /**
     * Loads an animated symbol icon sized by token with a font limit. It falls back to the bundled
     * delete drawable.
     */
    private void updateDeleteIcon() {
        int pixels = DesignTokens.getTokenPixels(mContext, DesignTokens.deleteIconSize());
        mDeleteDrawable = (Drawable) SymbolIconHelper.getInstance().loadIcon(mContext, new SymbolIconHelper.Builder().setCode(1073244).setDuration(500).setAnimated(true).setSize(pixels).setFontLimit(mSymbolIconLimit).setColorType(ColorType.ICON_G2).setFallback(R.drawable.torviria_search_history_title_delete_icon));
        // 设置图标 Drawable
        mDeleteImg.setImageDrawable(mDeleteDrawable);
    }

    /**
     * Sizes the delete text so it and the title share the row, and sets the offset that keeps the
     * delete area out of view until delete mode slides it in.
     */
    private void updateDeleteAllTextWidth() {
        int deleteTextWidth = (int) mDeleteAllText.getPaint().measureText(mDeleteAllText.getText().toString());
        int titleTextWidth = (int) mTitleText.getPaint().measureText(mTitleText.getText().toString());
        // Space for both texts: screen width minus both margins minus a token offset. For example,
        // 1080 - 144 - 30 = 906, with half of that being 453.
        float f = (ScreenUtils.getScreenWidth(mContext) - (2 * CONTENT_MARGIN)) - DesignTokens.getTokenPixels(mContext, DesignTokens.deleteAllOffset());
        float f2 = f / 2.0f;
        // 标题和删除全部文本都超过一半可用宽度时，删除全部文本只占一半
        if (titleTextWidth > f2 && deleteTextWidth > f2) {
            // When both texts want more than half, the delete text is capped at half. A 480 px
            // delete text beside a 500 px title becomes 453.
            deleteTextWidth = (int) f / 2;
        } else if (deleteTextWidth > f) {
            deleteTextWidth = (int) f;
        }
        // 删除全部文本区域宽度 + 起始边缘边距
        mDeleteAllOffset = (deleteTextWidth - CONTENT_MARGIN) + DesignTokens.getTokenPixels(mContext, DesignTokens.deleteAllMarginStart());
        // The offset is the text width minus the content margin plus the text's start margin.
        // setDeleteAllModes slides the layout by this offset plus the margin.
        ViewCompatUtils.setWidth(mDeleteAllText, deleteTextWidth);
        // 设置删除全部布局的X轴偏移
        ViewCompatUtils.setHorizontalOffset(mDeleteAllLayout, -mDeleteAllOffset);
    }

    // 更新展开按钮颜色
    private void updateExpandButtonColor() {
        if (mCloseUpButton == null || mExpandButton == null || !mAutoSkin) {
            if (LogUtils2.isDebugEnabled) {
                LogUtils2.error("VSearchHistoryView", " setExpandButtonColor is null,return");
            }
            return;
        }
        VThemeIconUtils.setSystemColorRom14(mContext, this.mFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                VSearchHistoryView.this.applySystemColor(colors, 0.0f);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                VSearchHistoryView.this.applySystemColor(colors, 0.88f);
            }

            @Override
            public void setViewDefaultColor() {
                VSearchHistoryView.this.applyDefaultColors();
            }
        });
    }

    // 普通高度动画
    final void animateHeight(View view, int targetHeight, boolean hideOnEnd) {
        if (view == null) {
            return;
        }
        // Starts from the live height, so a call during another height change goes on from
        // wherever that change has reached.
        ValueAnimator lAnim = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        lAnim.setDuration(350L);
        lAnim.setInterpolator(TouchFeedbackAnimator.easeInterpolator);
        lAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                ViewCompatUtils.setHeight(view, intValue);
            }
        });
        lAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 动画结束后隐藏视图
                if (hideOnEnd) {
                    // ValueAnimator also calls onAnimationEnd after cancel, so a cancelled hide
                    // still makes the view GONE.
                    ViewCompatUtils.setVisibility(view, GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        lAnim.start();
    }

    /**
     * Lets a tap on empty space between items leave delete mode.
     */
    private void initGestureDetector() {
        if (mRecyclerView == null) {
            return;
        }
        final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // A tap on an item is left to the item's own handling. Only taps that hit no child
                // are consumed.
                View childViewUnder = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (childViewUnder == null) {
                    if (LogUtils2.isDebugEnabled) {
                        LogUtils2.debug("VSearchHistoryView", "onSingleTapUp");
                    }
                    exitDeleteAllMode();
                    return true;
                }
                if (LogUtils2.isDebugEnabled) {
                    LogUtils2.debug("VSearchHistoryView", "onSingleTapUp : childViewUnder not null");
                    return false;
                }
                return false;
            }
        });

        // onDown returns false, so the detector sees every event without taking over
        // RecyclerView's scrolling or item clicks.
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view instanceof RecyclerView) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
                return false;
            }
        });
    }

    /**
     * Close and expand arrows load as symbol icons sized by token, each with a bundled arrow as
     * fallback.
     */
    private void updateCloseIcon() {
        int size = DesignTokens.getTokenPixels(mContext, DesignTokens.closeIconSize());
        mCloseDrawable = (Drawable) SymbolIconHelper.getInstance().loadIcon(mContext, new SymbolIconHelper.Builder().setCode(1074473).setDuration(500).setAnimated(true).setSize(size).setColorType(ColorType.ICON_G2).setFallback(R.drawable.torviria_search_history_icon_close_arrow));
        // 设置图标 Drawable
        mCloseUpButtonImg.setImageDrawable(mCloseDrawable);
    }

    private void updateExpandIcon() {
        int pixels = DesignTokens.getTokenPixels(mContext, DesignTokens.expandIconSize());
        mExpandDrawable = (Drawable) SymbolIconHelper.getInstance().loadIcon(mContext, new SymbolIconHelper.Builder().setCode(1074474).setDuration(500).setAnimated(true).setSize(pixels).setColorType(ColorType.ICON_G2).setFallback(R.drawable.torviria_search_history_icon_expand_arrow));
        // 设置图标 Drawable
        mExpandButtonImg.setImageDrawable(mExpandDrawable);
    }

    /**
     * Runs the posted row and button pass without the isSetTag flag.
     */
    private void updateExpandButton(boolean isShowExpandButton) {
        postUpdateExpandButton(isShowExpandButton, false);
    }

    /**
     * Two-step post: the first waits for the RecyclerView's pending layout and then recomputes the
     * tag width, and the second reads the line count from the layout manager.
     */
    private void postUpdateExpandButton(boolean isShowExpandButton, boolean isSetTag) {
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", " updateExpandButton isShowExpandButton:" + isShowExpandButton + " isSetTag:" + isSetTag);
        }
        if (!this.mShowTag || this.mTagLayoutManager == null) {
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 列表完成布局后再计算标签最大宽度
                VSearchHistoryView.this.updateTagMaxWidth();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Height changes only when the line count changed. For example, 3 lines at
                        // 40 dp give a 120 dp area.
                        if (mRowCount != mTagLayoutManager.getLineCount()) {
                            mRowCount = mTagLayoutManager.getLineCount();
                            // A collapsed expandable area is set at once. Otherwise the change is
                            // animated to avoid a jump while expanded.
                            if (!mIsExpanded && mSupportExpand) {
                                ViewCompatUtils.setHeight(mTagLayout, mTagHeight * mRowCount);
                            } else {
                                VSearchHistoryView vSearchHistoryView = VSearchHistoryView.this;
                                animateHeight(vSearchHistoryView.mTagLayout, vSearchHistoryView.mRowCount * VSearchHistoryView.this.mTagHeight, false);
                            }
                        }
                        // Overflow and last-visible positions are refreshed on every pass, because
                        // either can move after any data or width change.
                        mFirstOverflowIndex = mTagLayoutManager.getFirstOverflowPosition();
                        mLastVisibleIndex = mTagLayoutManager.getLastVisiblePosition();
                        if (mSupportExpand) {
                            updateExpandButtonPosition();
                            // Reapplies the current expanded state, except in delete mode, where
                            // the buttons stay hidden.
                            if (isShowExpandButton && !mIsDeleteAllMode) {
                                animateExpand(mIsExpanded, isSetTag);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Symbol drawables are tinted through the icon helper. Plain images get a color filter. A null
     * symbol drawable leaves the color unchanged.
     */
    private void setDeleteAllDrawableColor(int color) {
        if (this.getSymbolIconState()) {
            if (mDeleteDrawable != null) {
                SymbolIconHelper.getInstance().setTint(mDeleteDrawable, 0, color);
            }
        } else {
            mDeleteImg.setColorFilter(color);
        }
    }

    // 标记展开/收起动画是否执行中，并同步给适配器
    private void setExecuteAnim(boolean executeAnim) {
        this.mExecuteAnim = executeAnim;
        mAdapter.setAnimationEnabled(executeAnim);
    }

    private void setTagCloseDrawableColor(int color) {
        if (getSymbolIconState()) {
            if (this.mCloseDrawable != null) {
                SymbolIconHelper.getInstance().setTint(this.mCloseDrawable, 0, color);
            }
        } else {
            this.mCloseUpButtonImg.setColorFilter(color);
        }
    }

    private void setTagExpandDrawableColor(int color) {
        if (this.getSymbolIconState()) {
            if (this.mExpandDrawable != null) {
                SymbolIconHelper.getInstance().setTint(this.mExpandDrawable, 0, color);
            }
        } else {
            this.mExpandButtonImg.setColorFilter(color);
        }
    }

    /**
     * 退出删除全部模式
     */
    public void exitDeleteAllMode() {
        if (mIsDeleteAllMode) {
            setDeleteAllModes(false);
            if (mListener != null) {
                mListener.onDeleteAllCancelled();
            }
        }
    }

    /**
     * 删除所有标签
     */
    public void hideAllTags() {
        // The adapter's delete-all animation starts first. The data is cleared only after the
        // fades.
        mAdapter.startDeleteAllAnim();
        // Keeps the delete-mode exit that runs at the end of the fade from bringing back the
        // buttons.
        mSkipAnimation = true;
        if (mShowTag) {
            // Tag mode fades the buttons and title over 350 ms. Only the title's fade carries the
            // listener that clears data.
            TouchFeedbackAnimator.animateAlpha(mCloseUpButton, 1.0f, 0.0f, 350L, TouchFeedbackAnimator.easeInterpolator, null);
            TouchFeedbackAnimator.animateAlpha(mExpandButton, 1.0f, 0.0f, 350L, TouchFeedbackAnimator.easeInterpolator, null);
            TouchFeedbackAnimator.animateAlpha(mTitleLayout, 1.0f, 0.0f, 350L, TouchFeedbackAnimator.easeInterpolator, new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // At the end of the fade the tags are cleared, the state reset, the listener
                    // told, the view collapsed to 0 and hidden, and delete mode left.
                    mTags.clear();
                    mIsExpanded = false;
                    if (mListener != null) {
                        mListener.onHistoryCleared();
                    }
                    mAdapter.setDeleteVisible(false);
                    animateHeight(VSearchHistoryView.this, 0, true);
                    // 隐藏后关闭删除全部模式
                    exitDeleteAllMode();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
        } else {
            VSearchHistoryView vSearchHistoryView = this;
            // List mode waits 350 ms and then clears through clearTags.
            vSearchHistoryView.postDelayed(() -> vSearchHistoryView.clearTags(), 350L);
        }
    }

    public boolean isDeleteAllMode() {
        return mIsDeleteAllMode;
    }

    /**
     * 标签布局发生变化（行数变化）回调
     * <p>
     * 当标签列表的行数发生变化时，需要重新计算展开按钮位置并更新显示状态
     * </p>
     */
    public void onTagLayoutChanged() {
        // Also needed because the layout manager is null in list mode.
        if (!this.mShowTag) {
            return;
        }
        // 重新计算展开按钮位置并更新
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Sets the row height without animation, unlike postUpdateExpandButton.
                if (mRowCount != mTagLayoutManager.getLineCount()) {
                    // 更新当前行数
                    mRowCount = mTagLayoutManager.getLineCount();
                    // 更新标签框高度
                    ViewCompatUtils.setHeight(mTagLayout, mRowCount * mTagHeight);
                }
                // Without expand support only the height is kept in sync, and no tag is folded.
                if (!mSupportExpand) {
                    if (LogUtils2.isDebugEnabled) {
                        LogUtils2.debugMessage("VSearchHistoryViewaddTag isSupportExpand is false return");
                    }
                    return;
                }
                // 更新第一个溢出标签索引
                mFirstOverflowIndex = mTagLayoutManager.getFirstOverflowPosition();
                mLastVisibleIndex = mTagLayoutManager.getLastVisiblePosition();
                // 重新计算展开/收起按钮位置
                updateExpandButtonPosition();
                // A single row never shows the buttons, so visibility is left as it was.
                if (mRowCount > 1) {
                    if (mIsExpanded) {
                        // 展开状态：显示关闭按钮，隐藏展开按钮
                        ViewCompatUtils.setVisibility(mExpandButton, GONE);
                        ViewCompatUtils.setVisibility(mCloseUpButton, VISIBLE);
                        // The close button at the row end takes the last tag's place, so that tag
                        // is hidden and its item is rebound.
                        historytag.SearchTag tagAtLast = (historytag.SearchTag) ArrayUtils.get(mTags, mLastVisibleIndex);
                        if (tagAtLast != null) {
                            tagAtLast.setVisible(!mIsCloseAtRowEnd);
                            mAdapter.notifyItemChanged(mLastVisibleIndex, tagAtLast);
                        }
                        // 更新标签框高度
                        ViewCompatUtils.setHeight(mTagLayout, mTagHeight * (mIsCloseBelowRow ? mRowCount + 1 : mRowCount));
                    } else {
                        // 收起状态：隐藏关闭按钮，显示展开按钮
                        ViewCompatUtils.setVisibility(mExpandButton, VISIBLE);
                        ViewCompatUtils.setVisibility(mCloseUpButton, GONE);
                        // An inline expand button replaces the first overflow tag, so that tag is
                        // hidden. Otherwise it stays visible beside the button.
                        historytag.SearchTag tagAtFirst = (historytag.SearchTag) ArrayUtils.get(VSearchHistoryView.this.mTags, VSearchHistoryView.this.mFirstOverflowIndex);
                        if (tagAtFirst != null) {
                            tagAtFirst.setVisible(!mIsExpandInline);
                            mAdapter.notifyItemChanged(mFirstOverflowIndex, tagAtFirst);
                        }
                        // 更新标签框高度
                        ViewCompatUtils.setHeight(mTagLayout, mTagHeight);
                    }
                }
            }
        });
    }

    /**
     * 刷新展开按钮状态
     * <p>
     * 手动调用此方法会重新检测并更新展开按钮显示状态
     * </p>
     */
    public void refreshExpandButton() {
        if (!this.mShowTag) {
            return;
        }
        // 刷新展开按钮
        updateExpandButton(true);
    }

    /**
     * 获取关闭按钮
     *
     * @return 关闭按钮
     */
    public View getCloseUpButton() {
        return mCloseUpButton;
    }

    /**
     * 获取删除全部文本框
     *
     * @return 删除全部文本
     */
    public TextView getDeleText() {
        return mDeleteAllText;
    }

    /**
     * 获取展开按钮
     *
     * @return 展开按钮
     */
    public View getExpandButton() {
        return mExpandButton;
    }

    /**
     * All three must hold: the attribute, the new style, and support in the icon helper. It is
     * checked again on each call.
     */
    public boolean getSymbolIconState() {
        return this.mSymbolIcon && DensityUtils2.isNewStyle(this.mContext) && SymbolIconHelper.isSupported();
    }

    public int getTagMaxLine() {
        return mTagMaxLine;
    }

    /**
     * 获取标题文本框
     *
     * @return 标题文本
     */
    public TextView getTitleText() {
        return mTitleText;
    }

    // 动态确定展开/收起按钮位置
    public void updateExpandButtonPosition() {
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", " setExpandButton");
        }
        if (mExpandButton == null || mTagLayoutManager == null || mCloseUpButton == null) {
            return;
        }
        // Both positions must have attached views. If either is off screen or -1, the positions
        // and flags from the last pass stay.
        View firstVisibleView = mTagLayoutManager.findViewByPosition(mFirstOverflowIndex);
        View lastVisibleView = mTagLayoutManager.findViewByPosition(mLastVisibleIndex);
        if (firstVisibleView == null || lastVisibleView == null) {
            return;
        }
        int width = mTagLayoutManager.getWidth();
        // 计算展开按钮起始位置
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mExpandButton.getLayoutParams();
        int expandStart = (int) firstVisibleView.getX();
        int firstWidth = firstVisibleView.getWidth();
        // 展开按钮是否能放在行内
        if ((LayoutDirectionUtils.isRtl(mContext) && mSupportRtl) ? ((width - expandStart) + EXPAND_BUTTON_SIZE) + TAG_SPACING < width : ((expandStart + firstWidth) + EXPAND_BUTTON_SIZE) + TAG_SPACING < width) {
            // Fits after the tag when its end plus button plus spacing is less than the width. For
            // example, x 500 and width 150 with a 120 px button and 48 px spacing give 818 < 1000,
            // so the start is 698. RTL measures from the right edge.
            expandStart = (LayoutDirectionUtils.isRtl(mContext) && mSupportRtl) ? (width - expandStart) + TAG_SPACING : (expandStart + firstWidth) + TAG_SPACING;
            mIsExpandInline = false;
        } else {
            // Too tight: the button starts where the tag starts and takes its place. With x 700
            // and width 150 the check gives 1018, so the start is 700.
            expandStart = (LayoutDirectionUtils.isRtl(mContext) && mSupportRtl) ? (int) ((width - firstVisibleView.getX()) - firstVisibleView.getWidth()) : expandStart;
            mIsExpandInline = true;
        }
        layoutParams.setMarginStart(expandStart);
        layoutParams.topMargin = mExpandButtonTopMargin;
        mExpandButton.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mCloseUpButton.getLayoutParams();
        int lastWidth = lastVisibleView.getWidth();
        int closeStart = (int) lastVisibleView.getX();
        int topMargin;
        // 收起按钮在最后一个标签所在行是否放不下
        if ((LayoutDirectionUtils.isRtl(mContext) && mSupportRtl) ? ((width - closeStart) + EXPAND_BUTTON_SIZE) + TAG_SPACING > width : ((closeStart + lastWidth) + EXPAND_BUTTON_SIZE) + TAG_SPACING > width) {
            // 放不下的情况下，行数还没达到限制行数才需要换行
            if (mRowCount < mTagMaxLine) {
                // Below the last row while rows remain: the top is rows times row height plus
                // margin, and the start is half a spacing. The expanded height then gains a row.
                topMargin = (mRowCount * mTagHeight) + mExpandButtonTopMargin;
                closeStart = TAG_SPACING / 2;
                mIsCloseAtRowEnd = false;
                mIsCloseBelowRow = true;
            } else {
                if (LayoutDirectionUtils.isSystemRtl() && mSupportRtl) {
                    // On the row-limit case in system RTL the start is mirrored using the measured
                    // RecyclerView width.
                    closeStart = (mRecyclerView.getMeasuredWidth() - closeStart) - lastWidth;
                }
                // At the row limit it stays on the last row and replaces the last tag, which is
                // then hidden.
                topMargin = ((mRowCount - 1) * mTagHeight) + mExpandButtonTopMargin;
                mIsCloseAtRowEnd = true;
                mIsCloseBelowRow = false;
            }
        } else {
            // Fits after the last tag on the last row: top at (rows - 1) row heights plus margin,
            // and start at the tag's end plus spacing.
            int positionTag = (mRowCount - 1) * mTagHeight;
            topMargin = positionTag + mExpandButtonTopMargin;
            int startMargin;
            if (LayoutDirectionUtils.isSystemRtl() && mSupportRtl) {
                startMargin = width - closeStart;
                closeStart = startMargin + TAG_SPACING;
            } else {
                closeStart = closeStart + lastWidth + TAG_SPACING;
            }
            mIsCloseAtRowEnd = false;
            mIsCloseBelowRow = false;
        }
        layoutParams2.setMarginStart(closeStart);
        layoutParams2.topMargin = topMargin;
        mCloseUpButton.setLayoutParams(layoutParams2);
        // Both buttons are hidden after each placement. animateExpand or onTagLayoutChanged
        // decides which to show.
        ViewCompatUtils.setVisibility(mExpandButton, GONE);
        ViewCompatUtils.setVisibility(mCloseUpButton, GONE);
    }

    /**
     * 执行展开/收起动画
     * <p>
     * 根据展开状态执行相应的高度变化和按钮显示隐藏
     * </p>
     *
     * @param expand    是否展开标签
     * @param immediate 立即切换，跳过过渡动画
     */
    public void animateExpand(boolean expand, boolean immediate) {
        if (!mShowTag || mAdapter == null || mTagLayout == null) {
            return;
        }
        // A collapse with animation delays the shrink by 250 ms so the button cross-fade plays
        // first. Other cases apply at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mTagLayout.getLayoutParams();
                // Expanded uses every row, plus one when the close button sits below. For example,
                // 3 rows with a close row give 4 row heights. Collapsed uses one row.
                lp.height = expand ? (mIsCloseBelowRow ? mRowCount + 1 : mRowCount) * mTagHeight : mTagHeight;
                mTagLayout.setLayoutParams(lp);
            }
        }, !expand && this.mExecuteAnim ? 250L : 0L);
        // 立刻切换不执行动画
        if (immediate && !expand && mSupportExpand && mTagMaxLine > 1 && mRowCount > 1 && !mIsDeleteAllMode) {
            // An immediate collapse only shows the expand button and returns, leaving mIsExpanded
            // and the tag flags as they were.
            ViewCompatUtils.setVisibility(mExpandButton, VISIBLE);
            ViewCompatUtils.setAlpha(mExpandButton, 1.0f);
            return;
        }
        // Tags hidden by an earlier pass become visible before the new state picks which ones to
        // hide.
        this.mIsExpanded = expand;
        restoreTagsState();
        // No buttons when expansion is off, the row limit is 1, the tags fit on one row, or delete
        // mode is on.
        if (!mSupportExpand || mTagMaxLine <= 1 || mRowCount <= 1 || mIsDeleteAllMode) {
            ViewCompatUtils.setVisibility(this.mExpandButton, GONE);
            ViewCompatUtils.setVisibility(this.mCloseUpButton, GONE);
        } else {
            if (immediate && mIsExpanded) {
                ViewCompatUtils.setVisibility(mCloseUpButton, VISIBLE);
            } else {
                ViewCompatUtils.setVisibility(this.mExpandButton, VISIBLE);
                ViewCompatUtils.setVisibility(this.mCloseUpButton, VISIBLE);
                if (mExecuteAnim) {
                    // Cross-fade over 200 ms: the button being left fades out and is hidden, and
                    // the other fades in.
                    TouchFeedbackAnimator.fadeOutAndHide(this.mExpandButton, expand ? 1.0f : 0.0f, expand ? 0.0f : 1.0f, 200L, TouchFeedbackAnimator.standardInterpolator, expand);
                    TouchFeedbackAnimator.fadeOutAndHide(this.mCloseUpButton, expand ? 0.0f : 1.0f, expand ? 1.0f : 0.0f, 200L, TouchFeedbackAnimator.standardInterpolator, !expand);
                } else {
                    ViewCompatUtils.setAlpha(this.mExpandButton, expand ? 0.0f : 1.0f);
                    if (expand) {
                        ViewCompatUtils.setVisibility(this.mExpandButton, View.GONE);
                    }
                    ViewCompatUtils.setAlpha(this.mCloseUpButton, !expand ? 0.0f : 1.0f);
                    if (!expand) {
                        ViewCompatUtils.setVisibility(this.mCloseUpButton, View.GONE);
                    }
                }
                // 更新展开按钮之后标签的显示状态
                int startIndex = this.mIsExpandInline ? this.mFirstOverflowIndex : this.mFirstOverflowIndex + 1;
                // Tags after the expand button get delete-mode and layout flags from the new
                // state. An inline button starts at the folded tag itself.
                for (int index = startIndex; index < ArrayUtils.size(this.mTags); index++) {
                    historytag.SearchTag tagAt = (historytag.SearchTag) ArrayUtils.get(this.mTags, index);
                    if (tagAt != null) {
                        tagAt.setDeleteMode(expand);
                        tagAt.setExpandedLayout(!expand);
                    }
                }
            }
            // The close button at the row end takes the last visible tag's place, so that tag is
            // hidden.
            historytag.SearchTag tagAtLast = (historytag.SearchTag) ArrayUtils.get(mTags, mLastVisibleIndex);
            if (tagAtLast != null) {
                tagAtLast.setVisible(!mIsCloseAtRowEnd);
            }
        }
        this.mAdapter.setAnimateOnChange(false);
        this.mAdapter.notifyDataSetChanged();
    }

    // 应用系统色，包含背景和图标颜色变化适配
    public void applySystemColor(int[] colors, float alpha) {
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", "setSystemColor");
        }
        ViewModeUtils.setMode(this.mExpandButton, 0);
        ViewModeUtils.setMode(this.mCloseUpButton, 0);
        // 主背景色
        int bgColor = colors[12];
        // The arrow color comes from a fixed resource. Only the background uses the palette and
        // alpha.
        int arrowColor = ColorResUtils.getColor(this.mContext, R.color.torviria_search_history_expand_arrow);
        setTagExpandDrawableColor(arrowColor);
        setTagCloseDrawableColor(arrowColor);
        SearchHistoryStyle.setBackgroundTint(this.mExpandButton, R.drawable.torviria_search_history_icon_tag_bg, bgColor, alpha);
        SearchHistoryStyle.setBackgroundTint(this.mCloseUpButton, R.drawable.torviria_search_history_icon_tag_bg, bgColor, alpha);
    }

    /**
     * Refreshes colors, then button placement, and in a post the delete text width and title
     * width.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", "onConfigurationChanged isAutoSkin:" + this.mAutoSkin + " isFollowColor:" + this.mFollowColor + " isTAgShow:" + this.mShowTag + " isSupportExpand:" + this.mSupportExpand + " ");
        }
        if (this.mAutoSkin) {
            setFollowColor(this.mFollowColor);
        }
        // An orientation change always refreshes. Otherwise checkScreenChange refreshes only on a
        // device, window or position change.
        if (this.mOrientation != configuration.orientation) {
            refreshExpandButton();
            this.mOrientation = configuration.orientation;
        } else {
            checkScreenChange();
        }

        VSearchHistoryView.this.post(() -> {
            if (mShowTag) {
                updateDeleteAllTextWidth();
                if (mIsDeleteAllMode) {
                    // In delete mode the title loses its start-of rule and gets the screen width
                    // minus both margins, the delete area width and 6 dp, so the two do not
                    // overlap.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleText.getLayoutParams();
                    layoutParams.removeRule(START_OF);
                    layoutParams.width = (int) ((float) (ScreenUtils.getScreenWidth(mContext) - (2 * CONTENT_MARGIN)) - mDeleteAllLayout.getMeasuredWidth() - DensityUtils.toPixels(mContext, 6.0f));
                    mTitleText.setLayoutParams(layoutParams);
                }
            } else {
                // List mode only asks the adapter to reset its layout.
                mAdapter.requestLayoutReset();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears this view's own view animation. ValueAnimators and posted runnables are separate
        // objects.
        clearAnimation();
    }

    // 绑定数据
    public void bindTags(ArrayList arrayList, boolean notifyLayout) {
        if (mTags == null || mAdapter == null) {
            if (LogUtils2.isDebugEnabled) {
                LogUtils2.debugMessage("VSearchHistoryViewsetTags mTags|mHistoryAdapter == null return");
                return;
            }
            return;
        }
        mTags.clear();
        // A new bind undoes the skip flag left by hideAllTags, so leaving delete mode restores
        // buttons again.
        this.mSkipAnimation = false;
        for (int index = 0; index < ArrayUtils.size(arrayList); index++) {
            if (StringUtils.isEmpty((String) ArrayUtils.get(arrayList, index))) {
                // Empty strings are removed from the caller's list itself. The index steps back so
                // the element that slides into this slot is checked too.
                arrayList.remove(index);
                index--;
            }
        }
        // When expanded, nothing is folded, so every tag starts visible.
        int overflowIndex = findOverflowIndex(arrayList);
        if (mIsExpanded) {
            overflowIndex = -1;
        }
        for (int index = 0; index < ArrayUtils.size(arrayList); index++) {
            // Only the tag at the overflow index is created invisible. With -1 every tag is
            // visible.
            historytag.SearchTag searchTag = new historytag.SearchTag((String) ArrayUtils.get(arrayList, index), overflowIndex != index);
            ArrayUtils.add(this.mTags, index, searchTag);
        }
        if (!this.mShowTag) {
            // The title becomes row 0 in list mode, which is why adapter positions are shifted by
            // one elsewhere.
            ArrayUtils.add(this.mTags, 0, new historytag.SearchTag(this.mTitleString, true));
        }
        // In list mode the title row counts, so one entry besides it keeps the view shown.
        updateLayoutVisibility();
        mAdapter.setAnimateOnChange(false);
        mAdapter.notifyDataSetChanged();
        if (!mShowTag) {
            // List height counts the title row. For example, four entries plus the title give five
            // item heights.
            ViewCompatUtils.setHeight(this.mListContainer, ArrayUtils.size(this.mTags) * this.mListItemHeight);
        }
        if (notifyLayout) {
            onTagLayoutChanged();
        }
    }

    /**
     * 设置删除全部图标的颜色
     *
     * @param color 颜色资源 id
     */
    public void setDeleteAllImgColor(int color) {
        if (mDeleteImg == null || color <= 0) {
            return;
        }
        setDeleteAllDrawableColor(ColorResUtils.getColor(mContext, color));
    }

    /**
     * 设置删除模式状态
     * <p>
     * 通过删除模式，控制标签布局各个区域的显示隐藏和展开状态
     * <p>
     *
     * @param deleteMode 是否进入删除模式,true为进入删除模式，false为退出删除模式
     */
    public void setDeleteAllModes(boolean deleteMode) {
        if (mDeleteAllLayout == null || mDeleteAllText == null || mAdapter == null || mRecyclerView == null) {
            return;
        }
        this.mIsDeleteAllMode = deleteMode;
        if (mShowTag) {
            // Sliding by the offset plus the margin reverses the negative offset set in
            // updateDeleteAllTextWidth. The direction flips in RTL.
            int distance = mDeleteAllOffset + CONTENT_MARGIN;
            float offset = ((float) distance) * ((LayoutDirectionUtils.isRtl(mContext) && mSupportRtl) ? -1 : 1);
            View view = mDeleteAllLayout;
            TextView textView = mDeleteAllText;
            boolean isDeleteMode = this.mIsDeleteAllMode;
            // Over 150 ms the delete area slides in while its text fades from 0 to 1, and the
            // reverse on exit.
            TouchFeedbackAnimator.playTranslationAnimation(view, textView, isDeleteMode ? 0.0f : -offset, isDeleteMode ? -offset : 0.0f, isDeleteMode ? 0.0f : 1.0f, isDeleteMode ? 1.0f : 0.0f, 150L);
            SearchHistoryStyle.animateTitleOffset(this.mTitleText, this.mDeleteAllOffset, this.mIsDeleteAllMode);
        }
        if (this.mSupportExpand) {
            if (deleteMode) {
                // 删除模式时：恢复所有标签的可见状态
                restoreTagsState();
                // Delete mode shows every row, so tags hidden behind the buttons can be deleted.
                ViewCompatUtils.setHeight(this.mTagLayout, this.mRowCount * this.mTagHeight);
                // The expanded state is saved here so leaving delete mode can return to it.
                if (mWasExpanded = this.mIsExpanded) {
                    // 展开状态：隐藏关闭按钮
                    TouchFeedbackAnimator.fadeOutAndHide(this.mCloseUpButton, 1.0f, 0.0f, 200L,
                            TouchFeedbackAnimator.emphasizedInterpolator, true);
                    this.mAdapter.setEditMode(true);
                } else {
                    // 非展开状态：被折叠的标签进入删除模式
                    for (int index = mFirstOverflowIndex; index < ArrayUtils.size(mTags); index++) {
                        historytag.SearchTag tag = (historytag.SearchTag) ArrayUtils.get(this.mTags, index);
                        if (tag != null) {
                            tag.setDeleteMode(true);
                        }
                    }

                    // 隐藏展开按钮，启动动画
                    if (mExpandButton != null && mExpandButton.getVisibility() == View.VISIBLE) {
                        // The expand button fades over 200 ms with the adapter as its listener,
                        // instead of edit mode being set here.
                        this.mExpandAnimator = TouchFeedbackAnimator.fadeAlphaWithListener(
                                this.mExpandButton, 1.0f, 0.0f,
                                200L,
                                TouchFeedbackAnimator.emphasizedInterpolator, mAdapter);
                    } else {
                        // 没有展开按钮时，直接启用编辑模式
                        this.mAdapter.setEditMode(true);
                    }
                }
            } else {
                // 退出删除模式
                if (!mSkipAnimation) {
                    // 取消隐藏展开按钮的动画
                    if (mExpandAnimator != null && mExpandAnimator.isRunning()) {
                        // Cancelling a running fade keeps it from finishing after the button is
                        // shown again.
                        mExpandAnimator.cancel();
                        mExpandAnimator = null;
                    }

                    // 只有在mRowCount大于1时才显示展开/收起按钮
                    if (this.mRowCount > 1) {
                        // Goes back to the state saved on entry, showing the close or expand
                        // button with a 200 ms fade-in.
                        if (mWasExpanded) {
                            // 退出删除模式，恢复之前的展开状态：显示收起按钮
                            ViewCompatUtils.setVisibility(mCloseUpButton, VISIBLE);
                            TouchFeedbackAnimator.fadeOutAndHide(this.mCloseUpButton, 0.0f, 1.0f,
                                    200L,
                                    TouchFeedbackAnimator.emphasizedInterpolator, false);

                            // 恢复最后一个标签的状态
                            historytag.SearchTag lastTag = (historytag.SearchTag) ArrayUtils.get(mTags, mLastVisibleIndex);
                            // The last visible tag gets its layout flag back from the row-end
                            // placement.
                            if (lastTag != null) {
                                lastTag.setExpandedLayout(this.mIsCloseAtRowEnd);
                            }
                        } else {
                            // 退出删除模式，恢复之前的收起状态：显示展开按钮
                            ViewCompatUtils.setVisibility(mExpandButton, VISIBLE);
                            TouchFeedbackAnimator.fadeOutAndHide(this.mExpandButton, 0.0f, 1.0f,
                                    200L,
                                    TouchFeedbackAnimator.emphasizedInterpolator, false);

                            // 恢复展开按钮之后标签的状态
                            int startIndex = this.mIsExpandInline ? this.mFirstOverflowIndex : this.mFirstOverflowIndex + 1;
                            // Tags after the expand button go back to the collapsed layout.
                            for (int index = startIndex; index < ArrayUtils.size(mTags); index++) {
                                historytag.SearchTag tag = (historytag.SearchTag) ArrayUtils.get(mTags, index);
                                if (tag != null) {
                                    tag.setExpandedLayout(true);
                                }
                            }
                        }
                    }
                }
                // 关闭所有标签的编辑模式
                this.mAdapter.setEditMode(false);
                // 恢复容器高度 - 延迟处理以等待动画和状态更新完成
                this.mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 300 ms later, after the button fades and flag updates, and restores
                        // the expanded height (plus a close row if needed) or one row.
                        if (mWasExpanded) {
                            // 恢复展开状态，使用更新后的mIsCloseBelowRow
                            if (mRowCount > 1) {
                                // 如果折叠按钮需要单独一行，容器高度 = (行数 + 1) * 行高
                                ViewCompatUtils.setHeight(mTagLayout, mTagHeight * (mIsCloseBelowRow ? mRowCount + 1 : mRowCount));
                            } else {
                                // 单行展开状态
                                ViewCompatUtils.setHeight(mTagLayout, mTagHeight);
                            }
                        } else {
                            // 恢复收起状态，高度只包含第一行
                            ViewCompatUtils.setHeight(mTagLayout, mTagHeight);
                        }
                    }
                }, 300);
            }
        } else {
            // 普通模式：设置编辑模式
            this.mAdapter.setEditMode(deleteMode);
        }
    }

    /**
     * Saves the flag, reapplies button colors, and passes it to the adapter through setExpandable.
     */
    public void setFollowColor(boolean followColor) {
        this.mFollowColor = followColor;
        updateExpandButtonColor();
        SearchHistoryAdapter searchHistoryAdapter = this.mAdapter;
        if (searchHistoryAdapter != null) {
            searchHistoryAdapter.setExpandable(this.mFollowColor);
        }
    }

    /**
     * 设置标签事件监听器
     */
    public void setListener(SearchHistoryListener callback) {
        this.mListener = callback;
    }

    /**
     * Manual light or dark skin, ignored while auto skin is on.
     */
    public void setSkinMode(boolean light) {
        if (mAutoSkin) {
            return;
        }
        if (mExpandButton != null && mCloseUpButton != null && mExpandButtonImg != null && mCloseUpButtonImg != null) {
            // Each button gets its own mutated drawable so their color filters do not affect each
            // other. SRC mode fills the shape with the chosen color.
            Drawable mutate = ColorResUtils.getDrawable(mContext, R.drawable.torviria_search_history_icon_tag_bg).mutate();
            mutate.setColorFilter(ColorResUtils.getColor(mContext, light ? R.color.torviria_sh_tag_bg_light : R.color.torviria_sh_tag_bg_dark), PorterDuff.Mode.SRC);
            Drawable expandBg = ColorResUtils.getDrawable(mContext, R.drawable.torviria_search_history_icon_tag_bg).mutate();
            expandBg.setColorFilter(ColorResUtils.getColor(mContext, light ? R.color.torviria_sh_tag_bg_light : R.color.torviria_sh_tag_bg_dark), PorterDuff.Mode.SRC);
            mCloseUpButton.setBackground(null);
            mExpandButton.setBackground(null);
            mCloseUpButton.setBackground(mutate);
            mExpandButton.setBackground(expandBg);
            int arrowColor = ColorResUtils.getColor(mContext, light ? R.color.torviria_sh_expand_arrow_light : R.color.torviria_sh_expand_arrow_dark);
            setTagExpandDrawableColor(arrowColor);
            setTagCloseDrawableColor(arrowColor);
        }
        if (mTitleText != null && mDeleteAllText != null && mDeleteImg != null) {
            int deleteColorId = light ? R.color.torviria_sh_delete_all_icon_light : R.color.torviria_sh_delete_all_icon_dark;
            mTitleText.setTextColor(ColorResUtils.getColor(mContext, light ? R.color.torviria_sh_title_color_light : R.color.torviria_sh_title_color_dark));
            mDeleteAllText.setTextColor(ColorResUtils.getColor(mContext, deleteColorId));
            setDeleteAllDrawableColor(ColorResUtils.getColor(mContext, deleteColorId));
        }
        SearchHistoryAdapter adapter = this.mAdapter;
        if (adapter != null) {
            // Passes the light flag to the adapter, rebinds, and reruns the button pass only when
            // tags can expand.
            adapter.setDeleteVisible(light);
            mAdapter.notifyDataSetChanged();
            this.updateExpandButton(mShowTag && mSupportExpand);
        }
    }

    /**
     * 设置是否支持长按事件触发标签删除模式
     *
     * @param supportDefaultLong
     */
    public void setSupportDefaultLong(boolean supportDefaultLong) {
        mSupportDefaultLong = supportDefaultLong;
    }

    /**
     * 设置是否支持展开更多标签
     */
    public void setSupportExpand(boolean supportExpand) {
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", " setSupportExpand");
        }
        if (!mShowTag) {
            return;
        }
        mSupportExpand = supportExpand;
        if (mAdapter == null) {
            return;
        }
        if (supportExpand) {
            // 支持展开，刷新展开按钮状态
            updateExpandButton(true);
        } else {
            animateExpand(true, false);
            mAdapter.setAnimateOnChange(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置标签最大行数
     */
    public void setTagMaxLine(int maxLine) {
        if (LogUtils2.isDebugEnabled) {
            LogUtils2.debug("VSearchHistoryView", " setTagMaxLine mTagMaxLine:" + maxLine);
        }
        if (!this.mShowTag) {
            return;
        }
        if (maxLine > 0) {
            this.mTagMaxLine = maxLine;
            if (this.mTagLayoutManager == null || mAdapter == null) {
                return;
            }
            this.mTagLayoutManager.setMaxLine(this.mTagMaxLine);
            this.mAdapter.setAnimateOnChange(false);
            this.mAdapter.notifyDataSetChanged();
            this.updateExpandButton(true);
        }
    }

    /**
     * 设置标签最大宽度
     *
     * @param maxWidth 标签最大宽度（px）
     */
    public void setTagMaxWidth(int maxWidth) {
        mHasCustomMaxWidth = true;
        this.mTagMaxWidth = maxWidth;
        SearchHistoryAdapter searchHistoryAdapter = mAdapter;
        if (searchHistoryAdapter != null) {
            searchHistoryAdapter.setBaseWidth(maxWidth);
        }
    }

    /**
     * 设置标签文本最大缩放档位
     *
     * @param gear 缩放档位，1-7，其余值忽略
     */
    public void setTagTextMaxGear(int gear) {
        if (gear >= 1 && gear <= 7) {
            SearchHistoryAdapter searchHistoryAdapter = this.mAdapter;
            if (searchHistoryAdapter != null) {
                searchHistoryAdapter.setTagTextColor(gear);
            }
        }
    }

    /**
     * 设置标签数据
     *
     * @param arrayList 标签数据列表
     */
    public void setTags(ArrayList<String> arrayList) {
        bindTags(arrayList, true);
    }

    /**
     * 设置标题/默认标签文本
     */
    public void setTitleString(String str) {

        mTitleString = str;
        if (mTitleText != null) {
            mTitleText.setText(str);
        }

        if (!mShowTag && mAdapter != null && !ArrayUtils.isEmpty(mTags)) {
            mTags.set(0, new historytag.SearchTag(str, true));
            mAdapter.notifyItemChanged(0);
        } else {
            updateDeleteAllTextWidth();
        }
    }

    // 搜索历史回调接口
    public interface SearchHistoryListener {
        default void onTagDeleteAt(int position) {
        }

        void onDeleteAllConfirmed();

        void onDeleteAllCancelled();

        default void onTagRemoved(int position, boolean isDeleted) {
        }

        void onHistoryCleared();

        default void onTagDeleted(int position, String text, boolean isDeleted) {
            onTagRemoved(position, isDeleted);
        }
    }
}
