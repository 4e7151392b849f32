/*
 * Runs a two-pane split screen: a main pane and a content pane inflated from a layout, a split
 * line between them, a mask over each pane and an empty-state container. The constructor finds the
 * child views, then reads XML attributes to build a split strategy and a SplitLayoutHelper, which
 * tracks pane widths, line position and mask visibility. Pane widths come from a WidthParam built
 * from the available width, the line width and the proportion from getSplitProportion2, and
 * applyContentWidth lays the panes out again for the current state. Split, focus, full-mode and
 * main-full-mode flags change only through update methods that report whether anything changed,
 * and four AnimateAdapter instances animate the transitions. Dragging the line needs enterDrag
 * first, to record a baseline, then onSplitDrag for each move; proportions are clamped against
 * fixed min/max ratios or a priority layout config.
 */
package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.slide.AnimateAdapter;
import app.slide.AnimationFlags;
import api.EmptyViewCallback;
import focus.FocusChangeCallback;
import api.FocusListener;
import api.SplitStrategy;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.FoldableUtils;
import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo;
import com.vivo.responsivecore.ResponsiveManager;
import callback.AnimationCallback;
import priority.PriorityLayoutConfig;
import priority.PriorityLayoutHost;
import priority.PriorityUtils;
import layout.SplitLayoutInterface;
import layout.delegate.LayoutCalculator;
import util.DisplayUtils;
import app.util.CalLog;
import util.RtlUtils;
import util.SpUtils;

/**
 * Owns the view references and every layout flag, so each state change must go through this class
 * to keep the views and SplitLayoutHelper in step.
 */
public class SplitViewHolder implements SplitLayoutInterface {
    /**
     * Stores the new device info and returns whether the strategy responds to it, or false when no
     * strategy was built (no attributes given). On a positive answer, the calculator for the new
     * responsive level replaces mPriorityConfig. A null calculator keeps the previous one, so this
     * method never clears mPriorityConfig.
     */
    public boolean checkResponseStrategy(DeviceInfo deviceInfo) {
        // Keeps the previous info so the device-key comparison below can see both old and new; on
        // the first call it is null, so nothing is re-applied.
        DeviceInfo oldDeviceInfo = mDeviceInfo;
        this.mDeviceInfo = deviceInfo;
        CalLog.debug(TAG, "checkResponseStrategy mDeviceInfo :" + mDeviceInfo.toString());
        if (mSplitStrategy != null) {
            boolean ret = mSplitStrategy.checkResponse(mDeviceInfo);
            // In size-based mode, when the device key changes, the host's current config is passed
            // back to its own setter so the host can rebuild from it for the new device.
            if(mSizeBaseEnabled && mSplitStrategy instanceof PriorityLayoutHost && deviceInfo != null && oldDeviceInfo != null && !PriorityLayoutConfig.getDeviceKey(deviceInfo).equals(PriorityLayoutConfig.getDeviceKey(oldDeviceInfo))) {
                ((PriorityLayoutHost)mSplitStrategy).setPriorityLayoutConfig(((PriorityLayoutHost)mSplitStrategy).getPriorityLayoutConfig());
            }
            if(ret){
                if (mSplitStrategy instanceof PriorityLayoutHost){
                    PriorityLayoutConfig config = ((PriorityLayoutHost) mSplitStrategy).getPriorityLayoutConfig();
                    // The level comes from the new responsive state; the matching calculator then
                    // switches range checks in getPriorityRange, computeDragProportion and
                    // getClampedProportion to priority mode.
                    LayoutCalculator layoutCalculator = config.getPriorityConfig(PriorityUtils.getLevel(mDeviceInfo.getResponsiveState()));
                    if(layoutCalculator != null){
                        mPriorityConfig = layoutCalculator;
                    }
                }
            }
            return ret;
        }
        return false;
    }

    private final String TAG = "SplitViewHolder";

    /**
     * Codes handed to the FocusListener by dispatchFocusType: 1 when focus moves to the main pane,
     * 2 when it moves to the content pane.
     */
    private static final int FOCUS_TYPE_MAIN = 1;
    private static final int FOCUS_TYPE_CONTENT = 2;

    /**
     * 颜色过渡的动画
     */
    private AnimateAdapter mMaskColorAnimator = new AnimateAdapter();
    /**
     * Animates the content mask alpha apart from the main mask, so both masks can fade at once.
     */
    private AnimateAdapter mContentMaskAnimator = new AnimateAdapter();
    //全屏进出动画
    private AnimateAdapter mFullModeAnimator = new AnimateAdapter();
    //聚焦到主区域和内容区域的切换动画
    private AnimateAdapter mSlideAnimator = new AnimateAdapter();
    /**
     * Both flags are true only while an animation runs. isDragHit refuses line drags during a
     * full-mode animation, and focus frame updates are skipped once the focus flag is false.
     */
    private boolean mFullModeAnimationing = false;
    private boolean mFocusAnimationing = false;
    /**
     * True when the main pane covers the whole width while split; applyContentWidth and
     * showFocusMainInternal then push the content pane off-screen.
     */
    private boolean mMainFullMode;
    /**
     * True when the content pane covers the whole width while split, with the main pane moved
     * off-screen.
     */
    private boolean mFullMode;
    private boolean mSplitState = false;
    /**
     * Starts true, so a non-split layout shows the main pane until focus moves to the content
     * pane.
     */
    private boolean mFocusMain = true;
    /**
     * Progress runs from 1 (both panes shown) down to 0 (main pane fully expanded); it is dropped
     * when no listener is set.
     */
    private void notifyMainFullModeProgress(float f1) {
        if (mFullModeListener != null)
            mFullModeListener.onMainFullModeProgress(f1);
    }

    private void notifyFullModeProgress(float f1) {
        if (mFullModeListener != null)
            mFullModeListener.onFullModeProgress(f1);

    }


    /**
     * Checked on every mask click before it is forwarded to the client listener.
     */
    private boolean mClickEnabled = true;

    public void setMainView(View view) {
        mSplitLayoutHelper.setMainView(view);
    }

    /**
     * Delegates to the line held by SplitLayoutHelper, which may be a separate status-bar line
     * rather than the splitLine field.
     */
    public boolean isLineDragging() {
        return mSplitLayoutHelper.getSplitLine().isDragging();
    }

    /**
     * Logs the proportion at drag end so it can be compared with the start values logged by
     * enterDrag.
     */
    public void exitDrag() {

        CalLog.debug(TAG, "exitDrag" + " getSplitProportion() : " + getSplitProportion2());
        mSplitLayoutHelper.getSplitLine().exitDrag();
    }

    /**
     * Must run before onSplitDrag, computeDragProportion or resetProportion. It records the line x
     * and the current main-pane width, and those methods measure drag offsets from that width. The
     * measured width is 0 if the main pane has not been laid out yet.
     */
    public void enterDrag() {
        enterDragSplitLineX = mSplitLayoutHelper.getSplitLineX();
        enterDragMainWidth = mainLayout.getWidth();
        CalLog.debug(TAG, "enterDrag" + " enterDragSplitLineX : " + enterDragSplitLineX + " , enterDragMainWidth : " + enterDragMainWidth);
        mSplitLayoutHelper.getSplitLine().enterDrag();
    }

    private View.OnClickListener mClickListener;

    /**
     * 设置遮罩点击
     */
    public void setMaskClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Shared by both mask views and passed to SplitLayoutHelper, so every mask tap ends here.
     * setMaskClickListener can swap the client listener later without rebinding any view.
     */
    private View.OnClickListener mMaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CalLog.info(TAG, "maskClick v :" + v);
            if (mClickEnabled && mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    };
    /**
     * root and the public views below are set in createView; they stay null only if inflation
     * returned null.
     */
    public View root;
    public FrameLayout mainLayout;
    public FrameLayout contentLayout;
    public FrameLayout mainContainer;
    public LinearLayout emptyContainer;
    public FrameLayout contentContainer;
    private View emptyContent;
    public SplitLineView splitLine;
    public View mainMask;
    public View mainLayoutMask;
    public View contentMask;

    /**
     * 主区域打开插值器
     */
    public PathInterpolator mainOpenInterpolator;
    /**
     * 主区域关闭插值器
     */
    public PathInterpolator mainCloseInterpolator;
    /**
     * 主区域聚焦插值器
     */
    public PathInterpolator mainFocusInterpolator;

    /**
     * Moves the content pane when focus returns to the main pane; mainCloseInterpolator moves it
     * when focus moves to the content pane.
     */
    public PathInterpolator contentFocusInterpolator;

    private Context context;
    /**
     * Private curves: standard for full-mode transitions, accelerate for mask fades, alpha for the
     * focus mask, and linear for the plain value-animator fallback.
     */
    private PathInterpolator standardInterpolator;
    private PathInterpolator decelerateInterpolator;
    private PathInterpolator accelerateInterpolator;
    private PathInterpolator alphaInterpolator;
    private LinearInterpolator linearInterpolator;
    /**
     * 分割线宽度
     */
    private int splitLineWidth;
    /**
     * Attribute value; when it is GONE, splitLineWidth is also forced to 0 so no space is kept for
     * the line.
     */
    private int splitLineVisibility;
    private Drawable splitLineDrawable;

    /**
     * Only VISIBLE allows doMainMaskShow and doMainMaskHidden to act; the value is never applied
     * to a view directly.
     */
    private int maskMainVisibility;
    private Drawable maskMainDrawable;

    private int maskContentVisibility;
    private Drawable maskContentDrawable;

    /**
     * Created in code, added to the content pane and bound to the helper and to this holder; split
     * show and hide always set it back to GONE.
     */
    private FragmentMaskView fragmentMaskView;

    /**
     * 布局结构行为
     */
    private SplitLayoutHelper mSplitLayoutHelper;
    /**
     * 判断main与content左右显示
     */
    private boolean rtlLayout;

    //记录移动位置，用于进行动画还原
    private float mainMoveOffset = 0;
    /**
     * Geometry of the last layout. It stays null until applyContentWidth accepts a positive width.
     * getMainWidthDelta, getPriorityRange, computeDragProportion, resetMainMove and
     * resetProportion read it without a null check.
     */
    private WidthParam mWidthParam;

    private SplitStrategy mSplitStrategy;
    private DeviceInfo mDeviceInfo;
    private WidthChangeListener mWidthChangeListener;
    private FocusListener mFocusListener;
    private FullModeListener mFullModeListener;
    /**
     * Ids of the two containers in the inflated layout; showFocusMainInternal compares the main id
     * with the layout id before it reads the focus request.
     */
    private int contentContainerId = R.id.content_container;
    private int mainContainerId = R.id.main_container;

    /**
     * 是否为宽高比呼吸
     */
    private boolean mSizeBaseEnabled;

    /**
     * Comes from the drag attribute, with the tablet-only attribute also required on tablets; it
     * controls hit testing, z-order and the use of the strategy's drag proportion.
     */
    private boolean canDragLine;

    /**
     * Together with canDragLine, makes startup read a saved proportion and main width before the
     * strategy is built.
     */
    private boolean recordDrag;

    private float enterDragSplitLineX;
    private int enterDragMainWidth;
    /**
     * When non-null, range checks use the priority config instead of the fixed min/max; only
     * checkResponseStrategy assigns it.
     */
    private LayoutCalculator mPriorityConfig;
    /**
     * Content-to-main ratios. They are set only when the drag attribute is on and stay 0
     * otherwise, so the fixed-range branches then treat any positive proportion as above the
     * maximum.
     */
    private float minSplitProportion;
    private float maxSplitProportion;
    /**
     * Starts at -1, so the first onScreenWidthChanged call always counts as a width change.
     */
    private int lastScreenWidth = -1;

    /**
     * The ratio is content over main width, so on a non-tablet with width 1000 and a max of 1.5,
     * the main pane is at least 1000 / 2.5 = 400 and at most 1000 / (1 + 0.6666), about 600.
     */
    private void initSplitProportionRange() {
        if (TextUtils.equals("tablet", ResponsiveManager.getInstance().getDeviceType())) {//平板默认
            minSplitProportion = 0.5f;
            maxSplitProportion = 2f;
        } else {//非平板默认
            minSplitProportion = 0.6666f;
            maxSplitProportion = 1.5f;
        }

        CalLog.debug(TAG, "initSplitProportionRange minSplitProportion : "+minSplitProportion+" , maxSplitProportion : "+maxSplitProportion);
    }

    /**
     * Because inflate is called with attachToRoot true, it returns the parent, so root is the
     * parent ViewGroup and lookups search all of it. createView must run first, since
     * initFromAttributes styles the line, masks and fragment mask that it finds. With a null
     * AttributeSet, no helper or strategy is built.
     */
    public SplitViewHolder(Context context, ViewGroup parent, AttributeSet attr) {
        View view = LayoutInflater.from(context).inflate(R.layout.split_view, parent, true);
        root = view;
        this.context = context;

        //创建内容
        createView();

        //读取属性
        initFromAttributes(attr);


    }

    /**
     * Reads the attributes in one pass: line and mask styling, size-based mode, split flags,
     * proportions, strategy class name and drag options. It then builds SplitLayoutHelper and the
     * strategy and, if asked, loads a priority config by class name. Nothing runs when attr or
     * context is null.
     */
    private void initFromAttributes(AttributeSet attr) {
        if (attr != null && context != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.SplitViewAttr, 0, 0);

            // A missing drawable falls back to the library's default line color.
            splitLineDrawable = typedArray.getDrawable(R.styleable.SplitViewAttr_splitLineColor);
            if (splitLineDrawable != null) {
                splitLine.setLineBackground(splitLineDrawable);
            } else {
                splitLine.setLineBackground(new ColorDrawable(context.getResources().getColor(R.color.default_sideview_line)));
            }
            // Defaults to 1 pixel. The value feeds every WidthParam, so it takes up layout space
            // between the panes.
            splitLineWidth = typedArray.getDimensionPixelSize(R.styleable.SplitViewAttr_splitLineWidth, 1);
            splitLine.setLineWidth(splitLineWidth);


            splitLineVisibility = typedArray.getInt(R.styleable.SplitViewAttr_splitLineVisibility, View.VISIBLE);
            // For GONE, the layout width and splitLineWidth are both zeroed, so WidthParam
            // reserves no space; INVISIBLE keeps the width and only hides the line.
            if (splitLineVisibility == View.GONE) {
                ViewGroup.LayoutParams params = splitLine.getLayoutParams();
                params.width = 0;
                splitLineWidth = 0;
                splitLine.setLayoutParams(params);
                splitLine.setVisibility(View.GONE);
            } else {
                splitLine.setVisibility(splitLineVisibility);
            }


            maskMainDrawable = typedArray.getDrawable(R.styleable.SplitViewAttr_maskMainColor);

            if (maskMainDrawable != null) {
                mainMask.setBackground(maskMainDrawable);
            } else {
                mainMask.setBackgroundColor(context.getResources().getColor(R.color.default_side_mask));
            }

            // Stored for the mask show and hide methods; a value other than VISIBLE turns main
            // mask animation off.
            maskMainVisibility = typedArray.getInt(R.styleable.SplitViewAttr_maskMainVisibility, View.VISIBLE);


            maskContentDrawable = typedArray.getDrawable(R.styleable.SplitViewAttr_maskContentColor);

            if (maskContentDrawable != null) {
                contentMask.setBackground(maskContentDrawable);
            } else {
                contentMask.setBackgroundColor(context.getResources().getColor(R.color.default_side_mask));
            }

            maskContentVisibility = typedArray.getInt(R.styleable.SplitViewAttr_maskContentVisibility, View.VISIBLE);


            //是否为响应呼吸
            mSizeBaseEnabled = typedArray.getBoolean(R.styleable.SplitViewAttr_isSizeBaseEnabled, false);
            // Size-based mode needs both the attribute and platform support; if either is missing,
            // the plain strategy attribute is used.
            mSizeBaseEnabled = mSizeBaseEnabled && FeatureUtils.isSizeBaseSupported();
            //横屏是否分屏
            boolean mLandscapeSplit = typedArray.getBoolean(R.styleable.SplitViewAttr_landscapeSplit, false);
            //平板是否分屏
            boolean mPadSplit = typedArray.getBoolean(R.styleable.SplitViewAttr_padSplit, false);
            //竖屏分屏比例
            float portraitSplitProportion = typedArray.getFloat(R.styleable.SplitViewAttr_portraitSplitProportion, 1);
            //横屏分屏比例
            float landscapeSplitProportion = typedArray.getFloat(R.styleable.SplitViewAttr_landscapeSplitProportion, 1);
            String splitStrategy;

            // In size-based mode the priority utilities are set up from the context first. A
            // missing class name falls back to SizeBasedSplitStrategy. In the other mode the name
            // may be null and goes to the builder as is.
            if (mSizeBaseEnabled) {
                PriorityUtils.initByContext(context);
                splitStrategy = typedArray.getString(R.styleable.SplitViewAttr_splitSizeBasedStrategy);
                if (TextUtils.isEmpty(splitStrategy)) {
                    splitStrategy = SizeBasedSplitStrategy.class.getCanonicalName();
                }
            } else {
                splitStrategy = typedArray.getString(R.styleable.SplitViewAttr_splitStrategy);
            }
            boolean statusBarSplit = typedArray.getBoolean(R.styleable.SplitViewAttr_statusBarSplitView, false);
            // Built after the masks are styled. It gets the same mask click listener, so clicks on
            // any status-bar copies of the masks are gated the same way.
            mSplitLayoutHelper = new SplitLayoutHelper(context, splitLine, contentMask, mainMask, mainLayoutMask, statusBarSplit, mMaskClickListener);
            fragmentMaskView.bindTarget(mSplitLayoutHelper,this);
            canDragLine = typedArray.getBoolean(R.styleable.SplitViewAttr_splitLineDrag, false);
            // Defaults to the general drag flag, so on tablets only an explicit false turns
            // dragging off.
            boolean canDragLineForPad = typedArray.getBoolean(R.styleable.SplitViewAttr_padSplitLineDrag, canDragLine);
            // The proportion range is set whenever the general drag attribute is on, even if the
            // tablet check below then turns dragging off.
            if (canDragLine) {
                if (TextUtils.equals("tablet", ResponsiveManager.getInstance().getDeviceType())) {//平板
                    canDragLine = canDragLine && canDragLineForPad;
                }
                initSplitProportionRange();
            }
            mSplitLayoutHelper.getSplitLine().setCanDragLine(canDragLine);

            recordDrag = typedArray.getBoolean(R.styleable.SplitViewAttr_recordDrag, false);

            String splitLayoutPriorityConfigName = typedArray.getString(R.styleable.SplitViewAttr_splitLayoutPriorityConfig);

            // Every value, including the priority config class name, is read before the array is
            // recycled, since a recycled array must not be read again.
            typedArray.recycle();

            CalLog.debug(TAG, "initViewArray lineVisible : " + splitLineVisibility
                    + " ,lineWidth : " + splitLineWidth + ",  ,lineVisible : " + splitLineVisibility +
                    ", maskMainVisibility : " + maskMainVisibility + ", maskContentVisibility : " + maskContentVisibility +
                    " , mLandscapeSplit:" + mLandscapeSplit + " , mPadSplit:" + mPadSplit + " , portraitSplitProportion:" + portraitSplitProportion + " , landscapeSplitProportion:" + landscapeSplitProportion + ",splitStrategy:" + splitStrategy + ",statusBar:" + statusBarSplit + ",canDragLine:" + canDragLine);

            // 0 means nothing was saved; getSplitProportion2 ignores a drag proportion that is not
            // positive.
            float saveSplitProportion = 0;
            float saveMainWidth = 0;
            // 如果记录了线的比例，则取出使用
            if (canDragLine && recordDrag) {
                // SpUtils.get gets 0f as its default, so the casts hold a float; the two keys keep
                // the last dragged proportion and main width.
                saveSplitProportion = (float) SpUtils.get("key_rxui_splitview_proportion", 0f, context);
                saveMainWidth = (float) SpUtils.get("key_rxui_split_main_width", 0f, context);
            }

            // Passes the split options, the resolved strategy class name, the drag flag and any
            // saved values to the builder; the result is the strategy used for every proportion
            // query.
            mSplitStrategy = new SplitStrategyBuilder()
                    .landscapeSplit(mLandscapeSplit)
                    .padSplit(mPadSplit)
                    .landscapeSplitProportion(landscapeSplitProportion)
                    .portraitSplitProportion(portraitSplitProportion)
                    .splitStrategyName(splitStrategy).splitLineDrag(canDragLine).splitProportion(saveSplitProportion).mainWidth(saveMainWidth).build();

            // The named class is built by reflection with a (View, DeviceInfo) constructor, using
            // root and the current device info. A null result keeps the host's own config, and a
            // class that is not a PriorityLayoutConfig makes the cast throw.
            if (splitLayoutPriorityConfigName != null && mSplitStrategy instanceof PriorityLayoutHost) {
                Object reflect = FoldableUtils.newInstance(splitLayoutPriorityConfigName, new Class[]{View.class, DeviceInfo.class}, new Object[]{root, ResponsiveManager.getInstance().getDeviceInfo(context)});
                CalLog.log(TAG, "Reflect priority config is " + reflect);
                if (reflect != null) {
                    PriorityLayoutConfig config = (PriorityLayoutConfig) reflect;
                    ((PriorityLayoutHost) mSplitStrategy).setPriorityLayoutConfig(config);
                }
            }

            // A status-bar split gives the helper its own line and masks, so the same drawables,
            // width and visibility are applied to them as well.
            if (mSplitLayoutHelper.isStatusBarSplit()) {
                if (splitLineDrawable != null) {
                    mSplitLayoutHelper.getSplitLine().setLineBackground(splitLineDrawable);
                } else {
                    mSplitLayoutHelper.getSplitLine().setLineBackground(new ColorDrawable(context.getResources().getColor(R.color.default_sideview_line)));
                }
                mSplitLayoutHelper.getSplitLine().setLineWidth(splitLineWidth);

                mSplitLayoutHelper.getSplitLine().setVisibility(splitLineVisibility);

                if (maskMainDrawable != null) {
                    mSplitLayoutHelper.getMainMask().setBackground(maskMainDrawable);
                } else {
                    mSplitLayoutHelper.getMainMask().setBackgroundColor(context.getResources().getColor(R.color.default_side_mask));
                }

                if (maskContentDrawable != null) {
                    mSplitLayoutHelper.getContentMask().setBackground(maskContentDrawable);
                } else {
                    mSplitLayoutHelper.getContentMask().setBackgroundColor(context.getResources().getColor(R.color.default_side_mask));
                }

            }
        }
    }

    /**
     * Finds the child views by id, hooks the masks to the shared click listener, builds the
     * interpolators, adds the fragment mask to the content pane and reads the layout direction.
     * Nothing happens when root is null.
     */
    private void createView() {
        CalLog.info(TAG, "SplitViewHolder createView root:" + root);
        if (root != null) {
            //主区域布局
            mainLayout = root.findViewById(R.id.main_layout);
            //主区域遮罩布局
            mainLayoutMask = root.findViewById(R.id.main_layout_mask);
            //主区域容器
            mainContainer = root.findViewById(R.id.main_container);
            mainMask = root.findViewById(R.id.main_mask);
            splitLine = root.findViewById(R.id.split_line);
            //内容区域布局
            contentLayout = root.findViewById(R.id.content_layout);
            //内容区域容器
            contentContainer = root.findViewById(R.id.content_container);
            //空布局区域容器
            emptyContainer = root.findViewById(R.id.empty_container);

            contentMask = root.findViewById(R.id.content_mask);

            // Both start visible; setSplitState, doSplitShow and doSplitHide decide visibility
            // later.
            mainLayout.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);

            // The masks take taps only through the shared listener, which checks mClickEnabled and
            // the client listener.
            mainMask.setOnClickListener(mMaskClickListener);
            contentMask.setOnClickListener(mMaskClickListener);

            // Each PathInterpolator is a cubic Bezier curve from (0,0) to (1,1), with the two
            // control points given as (x1, y1, x2, y2).
            standardInterpolator = new PathInterpolator(0.36f, 0.30f, 0.10f, 1.00f);
            decelerateInterpolator = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
            accelerateInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f);
            mainCloseInterpolator = new PathInterpolator(0.19f, 0.14f, 0.25f, 1f);
            mainOpenInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
            mainFocusInterpolator = new PathInterpolator(0.31f, 0.31f, 0.30f, 1.00f);
            contentFocusInterpolator = new PathInterpolator(0.44f, 0.35f, 0.43f, 1.00f);
            alphaInterpolator = new PathInterpolator(0.30f, 0.00f, 0.30f, 1.00f);
            linearInterpolator = new LinearInterpolator();

            // Not focusable, so it cannot take focus from the content. It is added last, so it
            // draws above the content children, and it starts hidden through setCurVisibility.
            fragmentMaskView = new FragmentMaskView(root.getContext());
            fragmentMaskView.setId(R.id.tag_rxui_fragment_mask_view);
            fragmentMaskView.setBackgroundResource(R.color.default_fragment_mask);
            fragmentMaskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fragmentMaskView.setFocusableInTouchMode(false);
            fragmentMaskView.setFocusable(false);
            contentLayout.addView(fragmentMaskView);
            fragmentMaskView.setCurVisibility(View.GONE);
            // Read once here and used for pane placement; the drag methods call RtlUtils.isRtl()
            // again on each call instead.
            rtlLayout = RtlUtils.isRtl();
        }
    }

    /**
     * Combined with each pane's mask visibility attribute in the show, hide and visibility checks.
     */
    private boolean mMaskEnabled = true;


    /**
     * Returns the main-pane width for the current split state. The total comes from the last
     * WidthParam or, if that is null or 0, from screenWidthDp converted to pixels. When split it
     * is the item width for the current proportion; otherwise the full width, so 1080 unsplit
     * stays 1080.
     */
    public int getMainWidth() {
        int width;
        if (mWidthParam != null)
            width = mWidthParam.getWidth();
        else
            width = 0;
        if (width == 0) {
            int screenWidthDp = root.getContext().getResources().getConfiguration().screenWidthDp;
            width = DisplayUtils.dpToPx(root.getContext(), screenWidthDp);
        }
        WidthParam widthParam = new WidthParam(width, splitLineWidth, getSplitProportion2());

        int mainWidth = widthParam.getWidth();
        if (mSplitState) {
            mainWidth = widthParam.getItemWidth();
        }

        CalLog.info(TAG, "getMainWidth widthParam :" + widthParam.toString() + ",mSplitState:" + mSplitState);
        return mainWidth;
    }

    /**
     * Returns null when the strategy does not host a priority config, including when no strategy
     * was built.
     */
    public PriorityLayoutHost getSizeBasedStrategy(){
        return mSplitStrategy instanceof PriorityLayoutHost ? (PriorityLayoutHost) mSplitStrategy : null;
    }

    /**
     * The two setters change the flag only when it differs, logging each real change.
     */
    private void setFullModeAnimating(boolean fullModeAnimating) {
        if (mFullModeAnimationing != fullModeAnimating) {
            CalLog.debug(TAG, "setFullModeAnimationing from :" + mFullModeAnimationing + ", to " + fullModeAnimating);
            this.mFullModeAnimationing = fullModeAnimating;
        }
    }

    private void setFocusAnimating(boolean focusAnimating) {
        if (mFocusAnimationing != focusAnimating) {
            CalLog.debug(TAG, "setFocusAnimationing from :" + mFocusAnimationing + ", to " + focusAnimating);
            this.mFocusAnimationing = focusAnimating;
        }
    }

    /**
     * Each update method returns true only on a real change, and the public callers skip all work
     * on false, so calling enterFullMode twice lays out only once.
     */
    private boolean updateMainFullMode(boolean mainFullMode) {
        if (mMainFullMode != mainFullMode) {
            CalLog.debug(TAG, "updateMainFullMode mMainFullMode :" + mMainFullMode + ", to " + mainFullMode);
            this.mMainFullMode = mainFullMode;
            return true;
        }
        return false;
    }

    private boolean updateSplitState(boolean targetState) {
        if (mSplitState != targetState) {
            CalLog.info(TAG, "updateSplitState from :" + mSplitState + ", to " + targetState);
            mSplitState = targetState;
            return true;
        }
        return false;
    }

    /**
     * Apart from storing the flag, tells the focus listener which pane gained focus, before any
     * layout or animation starts.
     */
    private boolean updateFocus(boolean targetFocusMain) {
        if (mFocusMain != targetFocusMain) {
            CalLog.info(TAG, "updateFocus mFocusMain :" + mFocusMain + ", to " + targetFocusMain);
            mFocusMain = targetFocusMain;
            if (mFocusMain) {
                dispatchFocusType(FOCUS_TYPE_MAIN);
            } else {
                dispatchFocusType(FOCUS_TYPE_CONTENT);
            }
            return true;

        }
        return false;
    }

    private boolean updateFullMode(boolean fullMode) {
        if (mFullMode != fullMode) {
            CalLog.debug(TAG, "updateFullMode mFullMode :" + mFullMode + ", to " + fullMode);
            this.mFullMode = fullMode;
            return true;
        }
        return false;
    }

    /**
     * Returns how far the main item width would move if the current proportion were clamped into
     * range, and 0 when it is already in range. For example, a proportion of 2.0 against a fixed
     * max of 1.5 gives item(1.5) minus item(2.0). It also resets enterDragMainWidth to the current
     * main width, so later drag math starts from here. It requires mWidthParam.
     */
    public int getMainWidthDelta() {
        int widthDelta = 0;

        boolean above = false;
        float splitProportion = getSplitProportion2();
        float maxOrMinProportion;
        if (mPriorityConfig != null) {
            float[] priorityRange = getPriorityRange(splitProportion);
            // A null range means the proportion fits the priority limits, so no change is needed.
            if (priorityRange == null) return 0;
            above = priorityRange[0] > 0;
            maxOrMinProportion = priorityRange[1];
        } else if (splitProportion > maxSplitProportion) {
            //大于最大比例
            maxOrMinProportion = maxSplitProportion;
            above = true;
        } else if (splitProportion < minSplitProportion) {
            maxOrMinProportion = minSplitProportion;
        } else {
            return 0;
        }
        // Both branches compare item widths at the limit and at the current proportion; the sign
        // of the result shows whether the main pane must grow or shrink.
        if (above) {
            WidthParam widthParam = new WidthParam(mWidthParam.getWidth(), splitLineWidth, splitProportion);
            WidthParam widthParamMax = new WidthParam(mWidthParam.getWidth(), splitLineWidth, maxOrMinProportion);
            //大于最大比例
            this.enterDragMainWidth = this.mainLayout.getWidth();
            widthDelta = widthParamMax.getItemWidth() - widthParam.getItemWidth();
        } else {
            WidthParam widthParam = new WidthParam(mWidthParam.getWidth(), splitLineWidth, splitProportion);
            WidthParam widthParamMin = new WidthParam(mWidthParam.getWidth(), splitLineWidth, maxOrMinProportion);
            widthDelta = widthParamMin.getItemWidth() - widthParam.getItemWidth();
            this.enterDragMainWidth = this.mainLayout.getWidth();
        }

        return widthDelta;
    }

    /**
     * 获取支持响应式布局变更的比例
     *
     * @param proportion 当前比例
     * @return 返回空时，表示无需调整至支持范围内，即比例没有超过最大值或最小值
     */
    private float[] getPriorityRange(float proportion) {
        // The proportion is right over left, so width 1200 with proportion 2 gives left 400 and
        // right 800. The result is {sign, bound}: sign 1 means above the max, -1 means below the
        // min, and null means in range or no calculator for the level.
        float width = mWidthParam.getWidth();
        float leftWidth = width / (proportion + 1);
        float rightWidth = width - leftWidth;
        // The level comes from mDeviceInfo, so checkResponseStrategy must have stored device info
        // before this runs.
        int level = PriorityUtils.getLevel(mDeviceInfo.getResponsiveState());

        PriorityLayoutHost host = (PriorityLayoutHost) mSplitStrategy;
        PriorityLayoutConfig config = host.getPriorityLayoutConfig();
        LayoutCalculator calculator = config.getPriorityConfig(level);
        if (calculator == null) return null;
        float[] firstRange = config.getInitialFirstRange(level);
        float[] secondRange = config.getInitialSecondRange(level);
        float maxProportion;
        float minProportion;
        // When both items are at or below their minimum widths, one item is held at its minimum
        // and the other gets the rest; pickHigherShrink chooses which. Min and max become the same
        // single target, so any other proportion counts as out of range.
        if (leftWidth <= firstRange[0] && rightWidth <= secondRange[0]) {
            //两项都不超过最小宽度
            if (calculator.pickHigherShrink(calculator.getFirstItem(), calculator.getSecondItem()) != calculator.getSecondItem()) {
                maxProportion = secondRange[0] / (width - secondRange[0]);
            } else {
                maxProportion = (width - firstRange[0]) / firstRange[0];
            }
            minProportion = maxProportion;
        } else if (leftWidth >= firstRange[1] && rightWidth >= secondRange[1]) {
            //两项都不低于最大宽度
            if (calculator.pickHigherGrow(calculator.getFirstItem(), calculator.getSecondItem()) != calculator.getSecondItem()) {
                maxProportion = secondRange[1] / (width - secondRange[1]);
            } else {
                maxProportion = (width - firstRange[1]) / firstRange[1];
            }
            minProportion = maxProportion;
        } else {
            // Otherwise the allowed first width lies between max(firstMin, width - secondMax) and
            // min(firstMax, width - secondMin). With width 1200, first [300,600] and second
            // [400,900], that is 300 to 600, so the proportion range is 600/600 = 1 up to 900/300
            // = 3.
            float minFirstWidth = Math.min(firstRange[1], width - secondRange[0]);
            float maxFirstWidth = Math.max(firstRange[0], width - secondRange[1]);
            minProportion = (width - minFirstWidth) / minFirstWidth;
            maxProportion = (width - maxFirstWidth) / maxFirstWidth;
        }

        boolean above;
        // Continuing that example, proportion 4 returns {1, 3}, proportion 0.5 returns {-1, 1},
        // and proportion 2 returns null.
        if (proportion > maxProportion) {
            above = true;
        } else if (proportion < minProportion) {
            maxProportion = minProportion;
            above = false;
        } else {
            return null;
        }
        return new float[]{above ? 1 : -1, maxProportion};
    }

    /**
     * Turns a finger offset that pushes past a limit into a new proportion. The overshoot beyond
     * the limit width is scaled by 0.9 before it is applied. It is meant for proportions already
     * out of range: the fixed branch takes any value not above the max to be below the min. A
     * priority range of null returns 0, which onSplitDrag ignores.
     */
    public float computeDragProportion(float deltaX, float splitProportion) {

        float absDeltaX = Math.abs(deltaX);
        float maxOrMinProportion = maxSplitProportion;
        boolean above = false;
        if (mPriorityConfig != null) {
            float[] priorityRange = getPriorityRange(splitProportion);
            if (priorityRange == null) return 0;
            above = priorityRange[0] > 0;
            maxOrMinProportion = priorityRange[1];
        } else if (splitProportion > maxSplitProportion) {
            above = true;
        } else {
            maxOrMinProportion = minSplitProportion;
        }
        float rtlSplitProportion = 0.0f;
        // Above the max, with an LTR layout: if enterDragMainWidth is 500, the limit item width is
        // 400 and deltaX is -150, the overshoot is (150 - 100) * 0.9 = 45, the offset becomes
        // -105, and calculateWidth(500, -105) gives the proportion.
        if (above) {
            //大于最大比例
            WidthParam widthParamMax = new WidthParam(mWidthParam.getWidth(), splitLineWidth, maxOrMinProportion);
            rtlSplitProportion = (absDeltaX - (this.enterDragMainWidth - widthParamMax.getItemWidth())) * 0.9f;
            if (RtlUtils.isRtl()) {
                rtlSplitProportion = deltaX - rtlSplitProportion;
            } else {
                rtlSplitProportion = deltaX + rtlSplitProportion;
            }
            return mWidthParam.calculateWidth(this.enterDragMainWidth, RtlUtils.isRtl() ? -rtlSplitProportion : rtlSplitProportion);
        } else {
            WidthParam widthParamMin = new WidthParam(mWidthParam.getWidth(), splitLineWidth, maxOrMinProportion);
            rtlSplitProportion = (absDeltaX - (widthParamMin.getItemWidth() - this.enterDragMainWidth)) * 0.9f;
            if (RtlUtils.isRtl()) {
                rtlSplitProportion = deltaX + rtlSplitProportion;
            } else {
                rtlSplitProportion = deltaX - rtlSplitProportion;
            }
            //比例不足，拖动
        }
        // The offset is negated in RTL, as in onSplitDrag, so calculateWidth always sees it in LTR
        // terms.
        return mWidthParam.calculateWidth(this.enterDragMainWidth, RtlUtils.isRtl() ? -rtlSplitProportion : rtlSplitProportion);
    }

    /**
     * 获取裁剪之后的比例
     */
    public float getClampedProportion() {
        // Returns the current proportion limited to the priority bound or the fixed min/max; a
        // value in range comes back unchanged.
        float splitProportion = getSplitProportion2();
        if (mPriorityConfig != null) {
            float[] priorityRange = getPriorityRange(splitProportion);
            if (priorityRange != null) splitProportion = priorityRange[1];
        } else {
            if (splitProportion > maxSplitProportion) {
                //大于最大比例
                splitProportion = maxSplitProportion;
            } else if (splitProportion < minSplitProportion) {
                splitProportion = minSplitProportion;
            }
        }
        return splitProportion;
    }
    /**
     * Measures the content pane in window coordinates with getLocationInWindow; the -1 initial
     * values are always replaced. Returns null only when the pane was not found.
     */
    public Rect getSplitContentRectInWindow() {
        if (contentLayout != null) {
            int[] location = new int[]{0, 0};
            Rect splitContentRect = new Rect(0 - 1, 0 - 1, 0 - 1, 0 - 1);


            contentLayout.getLocationInWindow(location);
            splitContentRect.left = location[0];
            splitContentRect.top = location[1];

            splitContentRect.right = location[0] + contentLayout.getWidth();
            splitContentRect.bottom = location[1] + contentLayout.getHeight();
            CalLog.debug(TAG, " RXUI_ISplitLongScreenShots getSplitContentRectInWindow : " + splitContentRect);
            return splitContentRect;
        } else {
            return null;
        }
    }

    /**
     * Same measurement for the main pane; the local name refers to content but holds the main
     * pane's rectangle.
     */
    public Rect getSplitMainRectInWindow() {
        if (mainLayout != null) {
            int[] location = new int[]{0, 0};
            Rect splitContentRect = new Rect(0 - 1, 0 - 1, 0 - 1, 0 - 1);

            mainLayout.getLocationInWindow(location);
            splitContentRect.left = location[0];
            splitContentRect.top = location[1];

            splitContentRect.right = location[0] + mainLayout.getWidth();
            splitContentRect.bottom = location[1] + mainLayout.getHeight();
            CalLog.debug(TAG, " RXUI_ISplitLongScreenShots getSplitMainRectInWindow : " + splitContentRect);
            return splitContentRect;
        } else {
            return null;
        }
    }

    /**
     * Returns the helper's line rectangle, or null when no helper was built because there were no
     * attributes.
     */
    public Rect getSplitLineRect() {
        if (null != mSplitLayoutHelper) {
            return mSplitLayoutHelper.getLineRect();
        } else {
            return null;
        }
    }

    private void onEmptyVisibilityChanged(boolean visibility) {
    }

    /**
     * The two methods toggle the empty-state container and do nothing if the layout has no such
     * container.
     */
    public void showEmptyContainer() {
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.VISIBLE);
            onEmptyVisibilityChanged(true);
        }
    }

    public void hideEmptyContainer() {
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
            onEmptyVisibilityChanged(false);
        }
    }

    /**
     * Called after each layout accepted by applyContentWidth, with the main item width and the
     * remaining content width.
     */
    interface WidthChangeListener {
        void onWidthChanged(int mainWidth, int contentWidth);
    }


    /**
     * 分屏的状态
     */
    public void setSplitState(boolean splitState) {
        // Sets the flag directly, without updateSplitState and without resizing; only visibility
        // and z-order change. When split, the main pane is raised, and the line above it if
        // draggable; otherwise the main mask and then the content pane are raised, so the content
        // covers the main pane.
        mSplitState = splitState;
        //设置可见性
        if (mSplitState) {
            mainLayout.bringToFront();
            if (canDragLine) {
                splitLine.bringToFront();
            }
            mainLayout.setVisibility(View.VISIBLE);
            mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
        } else {
            mainLayoutMask.bringToFront();
            contentLayout.bringToFront();
            mainLayout.setVisibility(View.GONE);
            mSplitLayoutHelper.setMainVisibility(View.GONE);
        }
    }

    /**
     * Hit-tests the drag handle only when split, draggable, not in a full-mode animation and in
     * neither full mode. Coordinates are rounded to the nearest pixel before the helper's
     * rectangle is checked.
     */
    public boolean isDragHit(float x, float y) {
        if (isSplitShown() && canDragLine && !isFullModeAnimating() && !mMainFullMode && !mFullMode) {
            int iX = Math.round(x);
            int iY = Math.round(y);
            Rect rect = mSplitLayoutHelper.getSplitLine().getDragViewRect();
            if (rect.contains(iX, iY)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSplitShown() {
        return mSplitState;
    }

    /**
     * Mask checks need both the global mask switch and the pane's visibility attribute to be
     * VISIBLE.
     */
    public boolean isContentMaskVisible() {
        return mMaskEnabled && maskContentVisibility == View.VISIBLE;
    }

    public boolean isRecordDrag() {
        return recordDrag;
    }

    /**
     * Uses the same priority-or-fixed choice as getClampedProportion, so a proportion reported out
     * of range here is changed there.
     */
    public boolean isProportionOutOfRange(float splitProportion) {
        if (mPriorityConfig != null) {
            float[] priorityRange = getPriorityRange(splitProportion);
            return priorityRange != null;
        } else {
            return splitProportion > maxSplitProportion ||
                    splitProportion < minSplitProportion;
        }
    }

    public boolean isFullModeAnimating() {
        return mFullModeAnimationing;
    }

    public boolean isMainMaskVisible() {
        return mMaskEnabled && maskMainVisibility == View.VISIBLE;
    }


    /**
     * Non-forced layout; returns false when the width is not positive or equals the last laid-out
     * width.
     */
    public boolean layoutContent(int screenWidth) {
        return applyContentWidth(screenWidth, false);
    }

    public void dispatchFocusType(int type) {
        CalLog.debug(TAG, "dispatchFocusTypeChange type :" + type);
        if (mFocusListener != null) {
            mFocusListener.onFocusTypeChanged(type);
        }
    }

    /**
     * Applies a horizontal translation to the main pane, only while split; moveValue is kept so
     * resetMainMove knows the pane moved. With a draggable line, no status-bar split and offset 0,
     * the line is raised; once moving, the main pane is raised above the line. Returns whether the
     * translation was applied.
     */
    public boolean onMainMove(float moveValue, float translationX, int toward) {
        //非分屏状态不移动
        if (mainLayout != null && mSplitState) {
            mainMoveOffset = moveValue;

            // Logs only at the two end values, to avoid a log line on every frame.
            if (moveValue == 0 || moveValue == 1) {
                CalLog.debug(TAG, "onMainMove:" + mainMoveOffset);
            }

            if (canDragLine) {
                if (!mSplitLayoutHelper.isStatusBarSplit()) {
                    //将分割线带到前面
                    if (mainMoveOffset == 0) {
                        splitLine.bringToFront();
                    } else {
                        if (mainLayout.getParent() instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) mainLayout.getParent();
                            if (viewGroup.indexOfChild(mainLayout) < viewGroup.indexOfChild(splitLine)) {
                                CalLog.debug(TAG, "onMainMove mainIndex : " + viewGroup.indexOfChild(mainLayout) + " , " + viewGroup.indexOfChild(splitLine));
                                mainLayout.bringToFront();
                            }
                        }
                    }
                }
            }

            mainLayout.setTranslationX(translationX);
            return true;
        }
        return false;
    }

    /**
     * Cancels all four animators: mask fades, full-mode and focus slide.
     */
    public void cancelAnimations() {
        mMaskColorAnimator.cancel();
        mContentMaskAnimator.cancel();
        mFullModeAnimator.cancel();
        mSlideAnimator.cancel();
    }


    /**
     * Puts the main pane back only when it moved: at x 0 in LTR, or past the remaining width plus
     * padding in RTL. Requires mWidthParam.
     */
    public void resetMainMove() {
        //恢复默认状态
        if (mainMoveOffset > 0) {
            //重置左右坐标位置 ，只需要复位mainLayout
            CalLog.debug(TAG, "resetMainMove:" + mainMoveOffset + ",mWidthParam:" + mWidthParam);
            if (rtlLayout) {
                mainLayout.setX(mWidthParam.getRemainWidth() + mWidthParam.getPadding());
            } else {
                mainLayout.setX(0);
            }
            mainMoveOffset = 0;
        }
    }


    /**
     * Converts an offset from the drag-start width into a proportion, stores it in the strategy,
     * and lays out again only if the ratio in effect now differs from the last layout. With
     * dragging on, getSplitProportion2 returns this stored proportion, so a positive value takes
     * effect at once.
     */
    public void resetProportion(float enterDragSplitLineX) {
        float f1 = mWidthParam.calculateWidth(this.enterDragMainWidth, enterDragSplitLineX);
        mSplitStrategy.updateSplitProportion(f1);
        CalLog.debug("ResetProportion", "resetProportionRange value : " + enterDragSplitLineX + " , p : " + f1);
        float proportion = mWidthParam.getRatio();
        if (proportion != getSplitProportion2()) {
            applyContentWidth(mWidthParam.getWidth(), true);
        }
    }

    /**
     * Re-lays the panes when the strategy's proportion no longer matches the last layout, for
     * example after a device change; newParam is built only for the log.
     */
    public void checkLayoutWidth() {
        //检测布局
        if (mWidthParam != null && mWidthParam.getWidth() > 0) {
            float ratio = mWidthParam.getRatio();
            if (ratio != getSplitProportion2()) {
                WidthParam newParam = new WidthParam(mWidthParam.getWidth(), splitLineWidth, getSplitProportion2());
                CalLog.debug(TAG, "checkLayoutWidthParam from:" + mWidthParam + ",to:" + newParam.toString() + ",mSplitState:" + mSplitState + ", mFocusMain:" + mFocusMain + ", mFullMode:" + mFullMode
                        + ", mMainFullMode:" + mMainFullMode + ",mainX:" + mainLayout.getX() + ",contentX:" + contentLayout.getX()
                        + ",mainLeft:" + mainLayout.getLeft() + ",contentLeft:" + contentLayout.getLeft() + ",getSplitProportion():" + getSplitProportion2());
                applyContentWidth(mWidthParam.getWidth(), true);
            }
        }
    }

    public int getMainContainerId() {
        return mainContainerId;
    }

    public int getContentContainerId() {
        return contentContainerId;
    }

    /**
     * 设置空页面内容
     *
     * @noinspection unused
     */
    public void setEmptyContent(View emptyView, EmptyViewCallback callback) {
        emptyContent = emptyView;
        if (emptyContainer != null && emptyContent != null) {

            emptyContainer.removeAllViews();

            ViewGroup.LayoutParams params = emptyView.getLayoutParams();


            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                //默认占满
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            emptyContent.setLayoutParams(params);
            emptyContainer.addView(emptyContent);
        }
    }

    /**
     * 刷新大小
     *
     * @return 表示是否位置有改变更新
     */
    public boolean applyContentWidth(int width, boolean force) {
        int mainWidth = width;
        int splitWidth = splitLineWidth;
        if (width <= 0 || (mWidthParam != null && mWidthParam.getWidth() == mainWidth)) {
            if (!force) {
                return false;
            }
        }
        float splitProportion = getSplitProportion2();

        WidthParam oldParam = mWidthParam;
        // Replaced before any view changes, so the listener and later calls see the new geometry.
        mWidthParam = new WidthParam(mainWidth, splitWidth, splitProportion);
        if (!force) {
            CalLog.debug(TAG, "layoutContnent from:" + oldParam + ",to:" + this.mWidthParam.toString() + ",mSplitState:" + mSplitState + ", mFocusMain:" + mFocusMain + ", mFullMode:" + mFullMode
                    + ", mMainFullMode:" + mMainFullMode + ",mainX:" + mainLayout.getX() + ",contentX:" + contentLayout.getX()
                    + ",contentContainer=" + contentContainer.getX() + ",mainLeft:" + mainLayout.getLeft() + ",contentLeft:" + contentLayout.getLeft());
        }

        ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
        ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
        if (mSplitState) {
            mainLayoutParams.width = mWidthParam.getItemWidth();
            mSplitLayoutHelper.setMainWidth(mWidthParam.getItemWidth());
            mSplitLayoutHelper.setContentWidth(mWidthParam.getRemainWidth());
            mainLayout.setLayoutParams(mainLayoutParams);
            // Content full mode: the content pane spans the whole width. In LTR the main pane is
            // moved to -(item width + padding) and the line to -padding, just off the left edge;
            // RTL moves both past the right edge.
            if (mFullMode) {
                //内容区域完全打开
                contentLayout.setVisibility(View.VISIBLE);
                contentLayoutParams.width = mWidthParam.getWidth();
                contentLayout.setLayoutParams(contentLayoutParams);
                if (rtlLayout) {
                    mSplitLayoutHelper.setSplitLineX(mWidthParam.getWidth());
                    mainLayout.setX(mWidthParam.getWidth() + mWidthParam.getPadding());
                } else {
                    mSplitLayoutHelper.setSplitLineX(0 - mWidthParam.getPadding());
                    mainLayout.setX(0 - mWidthParam.getItemWidth() - mWidthParam.getPadding());
                }
            } else if (mMainFullMode) {
                mainLayout.setVisibility(View.VISIBLE);
                contentLayoutParams.width = mWidthParam.getRemainWidth();
                contentLayout.setLayoutParams(contentLayoutParams);
                mainLayoutParams.width = mWidthParam.getWidth();
                mainLayout.setLayoutParams(mainLayoutParams);

                contentLayout.setLeft(0);
                if (rtlLayout) {
                    //将分割线放到最左边
                    mSplitLayoutHelper.setSplitLineX(0 - mWidthParam.getPadding());
                    contentLayout.setX(0 - mWidthParam.getRemainWidth() - mWidthParam.getPadding());
                } else {
                    //将内容移动到最右面去
                    mSplitLayoutHelper.setSplitLineX(mWidthParam.getWidth());
                    contentLayout.setX(mWidthParam.getWidth() + mWidthParam.getPadding());
                }
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
                contentLayoutParams.width = mWidthParam.getRemainWidth();
                contentLayout.setLayoutParams(contentLayoutParams);
                //手动布局
                if (rtlLayout) {
                    mSplitLayoutHelper.setContentWidthAnimated(mWidthParam.getRemainWidth(), false);
                } else {
                    mSplitLayoutHelper.setContentWidthAnimated(mWidthParam.getItemWidth(), false);
                }
            }
        } else {
            //主界面显示
            if (mFocusMain) {
                contentLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
            mSplitLayoutHelper.setMainVisibility(View.GONE);
            //都是全宽度
            contentLayoutParams.width = mWidthParam.getWidth();
            mainLayoutParams.width = mWidthParam.getWidth();

            contentLayout.setLayoutParams(contentLayoutParams);
            mainLayout.setLayoutParams(mainLayoutParams);
            mSplitLayoutHelper.setSplitLineX(0);
        }
        if (mWidthChangeListener != null) {
            mWidthChangeListener.onWidthChanged(mWidthParam.getItemWidth(), mWidthParam.getRemainWidth());
        }
        return true;
    }

    public void setWidthChangeListener(WidthChangeListener listener) {
        mWidthChangeListener = listener;
    }

    public void setFocusListener(FocusListener focusListener) {
        this.mFocusListener = focusListener;
    }

    /**
     * Always animates, taking 250 ms toward the main pane and 350 ms toward the content pane.
     */
    public void showFocusMain(boolean focusMain, FocusChangeCallback focusCallback) {
        showFocusMainInternal(focusMain, focusCallback, focusMain ? 250 : 350, true);
    }

    /**
     * 是否拥有动画效果
     */
    public void showFocusMainAnimated(boolean focusMain, FocusChangeCallback focusCallback, boolean animation) {
        showFocusMainInternal(focusMain, focusCallback, focusMain ? 250 : 350, animation);
    }

    /**
     * 切换左右焦点动画
     *
     * @param isMain        是否聚焦主区域
     * @param focusCallback 回调
     * @param duration      动画时长
     * @noinspection SameParameterValue
     */
    public void showFocusMainInternal(boolean isMain, FocusChangeCallback focusCallback, int duration, boolean animation) {
        CalLog.debug(TAG, "showFocusMain mSplitState :" + mSplitState
                + " , mWidth : " + mWidthParam + " ,isMain:" + isMain
                + " , mFocusAnimationing:" + mFocusAnimationing
                + " , duration:" + duration
                + " , animate:" + animation
                + " , mFullMode:" + mFullMode
                + " , mMainFullMode:" + mMainFullMode);

        // The requested side is swapped when the main container id differs from the layout's main
        // container.
        if (getMainContainerId() != R.id.main_container) {
            isMain = !isMain;
        }


        //更新聚焦状态
        boolean focusUpdated = updateFocus(isMain);

        if (focusUpdated && mWidthParam != null) {

            ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
            ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
            //判断 是否处于分屏
            if (mSplitState) {
                contentLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
                mainLayoutParams.width = mWidthParam.getItemWidth();
                mainLayout.setLayoutParams(mainLayoutParams);
                if (mFullMode) {
                    contentLayoutParams.width = mWidthParam.getWidth();
                    contentLayout.setLayoutParams(contentLayoutParams);
                    if (rtlLayout) {
                        mSplitLayoutHelper.setSplitLineX(mWidthParam.getWidth());
                        mainLayout.setX(mWidthParam.getWidth() + mWidthParam.getPadding());
                    } else {
                        mSplitLayoutHelper.setSplitLineX(0 - mWidthParam.getPadding());
                        mainLayout.setX(0 - mWidthParam.getItemWidth() - mWidthParam.getPadding());
                    }
                } else if (mMainFullMode) {
                    mainLayoutParams.width = mWidthParam.getWidth();
                    mainLayout.setLayoutParams(mainLayoutParams);
                    if (rtlLayout) {
                        mSplitLayoutHelper.setSplitLineX(0 - mWidthParam.getPadding());
                        contentLayout.setX(0 - mWidthParam.getRemainWidth() - mWidthParam.getPadding());
                    } else {
                        mSplitLayoutHelper.setSplitLineX(mWidthParam.getWidth());
                        contentLayout.setX(mWidthParam.getWidth() + mWidthParam.getPadding());
                    }
                } else {
                    contentLayoutParams.width = mWidthParam.getRemainWidth();
                    contentLayout.setLayoutParams(contentLayoutParams);

                    if (rtlLayout) {
                        mSplitLayoutHelper.setSplitLineX(mWidthParam.getRemainWidth());
                    } else {
                        mSplitLayoutHelper.setSplitLineX(mWidthParam.getItemWidth());
                    }
                }
                if (focusCallback != null) {
                    focusCallback.onFocusChanged();
                }

            } else {

                // Without animation, the slide is cancelled, the callback runs first, then masks
                // and offsets reset, and the losing pane is hidden with both panes at x 0.
                if (!animation) {

                    mSlideAnimator.cancel();
                    if (focusCallback != null) {
                        focusCallback.onFocusChanged();
                    }
                    mSplitLayoutHelper.setFocusMaskVisibility(View.GONE);
                    mSplitLayoutHelper.setFocusAnimationVisibility(View.VISIBLE);
                    mSplitLayoutHelper.setContentOffset(0);

                    if (isMain) {
                        contentLayout.setVisibility(View.GONE);
                        contentLayout.setX(0);
                        mainLayout.setVisibility(View.VISIBLE);
                        mainLayout.setX(0);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        contentLayout.setX(0);
                        mainLayout.setVisibility(View.GONE);
                        mainLayout.setX(0);
                    }
                    return;
                }

                // Read before cancel, which would stop it; a slide that was still running delays
                // the next start below.
                boolean running = mSlideAnimator.isRunning();
                mSlideAnimator.cancel();

                // Copies to final locals so the anonymous callback and runnable can capture them.
                final boolean endMain = isMain;
                int usedDuration = duration;
                if (usedDuration <= 0 && usedDuration > 1000) {
                    if (isMain) {
                        usedDuration = 250;
                    } else {
                        usedDuration = 350;
                    }
                }
                final int animDuration = usedDuration;
                //切换动画
                AnimationCallback animCallback = new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                        //动画开始回调
                        setFocusAnimating(true);
                        contentLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.VISIBLE);
                        if (mSplitLayoutHelper != null) {
                            mSplitLayoutHelper.setFocusMaskVisibility(View.VISIBLE);
                            mSplitLayoutHelper.setFocusMaskAlpha(0f);
                        }
                    }

                    @Override
                    public void onAnimationUpdate(float value) {
                        // Frames that arrive after the end handler cleared the flag are ignored.
                        if (mFocusAnimationing) {
                            if (endMain) {
                                // Toward main, the main pane moves from -0.3 of the width to 0 and
                                // the content pane from 0 to the full width. At width 1000 the
                                // main pane starts at -300, and the content offset goes from -1000
                                // to 0.
                                float mainCloseX = (1 - mainFocusInterpolator.getInterpolation(value)) * mWidthParam.getWidth() * -0.3f;
                                float contentOpenX = contentFocusInterpolator.getInterpolation(value) * mWidthParam.getWidth();
                                //移动量
                                if (CalLog.isDebugEnabled()) {
                                    CalLog.info(TAG, "onAnimationUpdate value :" + value + " , mainCloseX : " + mainCloseX + " ,contentCloseX:" + contentOpenX);
                                }
                                mainLayout.setX(mainCloseX);
                                contentLayout.setX(contentOpenX);
                                // The focus mask alpha changes only when the helper's focus type
                                // is 0, fading out toward main and in toward content.
                                if (mSplitLayoutHelper != null && mSplitLayoutHelper.getFocusType() == 0) {
                                    mSplitLayoutHelper.setFocusMaskAlpha(1 - alphaInterpolator.getInterpolation(value));
                                }
                                mSplitLayoutHelper.setContentOffset(contentOpenX - mWidthParam.getWidth());
                            } else {
                                //内容区域展开动画
                                if (mSplitLayoutHelper != null && mSplitLayoutHelper.getFocusType() == 0) {
                                    mSplitLayoutHelper.setFocusMaskAlpha(alphaInterpolator.getInterpolation(value));
                                }
                                // Toward content the moves reverse: the main pane goes from 0 to
                                // -0.3 of the width, and the content pane from the full width to
                                // 0.
                                float mainOpenX = mainOpenInterpolator.getInterpolation(value) * mWidthParam.getWidth() * -0.3f;
                                float contentCloseX = (1 - mainCloseInterpolator.getInterpolation(value)) * mWidthParam.getWidth();
                                //移动量
                                if (CalLog.isDebugEnabled()) {
                                    CalLog.info(TAG, "onAnimationUpdate value :" + value + " , mainCloseX : " + mainOpenX + " ,contentCloseX:" + contentCloseX);
                                }
                                mainLayout.setX(mainOpenX);
                                contentLayout.setX(contentCloseX);
                                mSplitLayoutHelper.setContentOffset(contentCloseX - mWidthParam.getWidth());
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd() {
                        if (focusCallback != null) {
                            focusCallback.onFocusChanged();
                        }
                        setFocusAnimating(false);
                        mSplitLayoutHelper.setFocusMaskVisibility(View.GONE);
                        mSplitLayoutHelper.setFocusAnimationVisibility(View.VISIBLE);
                        mSplitLayoutHelper.setContentOffset(0);
                        if (endMain) {
                            contentLayout.setVisibility(View.GONE);
                            contentLayout.setLeft(0);
                            contentLayout.setTranslationX(0);
                            contentLayout.setX(0);
                            mainLayout.setVisibility(View.VISIBLE);
                            mainLayout.setLeft(0);
                            mainLayout.setTranslationX(0);
                            mainLayout.setX(0);

                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            contentLayout.setLeft(0);
                            contentLayout.setTranslationX(0);
                            contentLayout.setX(0);
                            mainLayout.setVisibility(View.GONE);
                            mainLayout.setLeft(0);
                            mainLayout.setTranslationX(0);
                            mainLayout.setX(0);
                        }
                    }
                };
                //开始动画
                if (AnimationFlags.enabled) {
                    // Needs AnimationFlags.enabled; when the earlier slide was still running, the
                    // start is posted 33 ms later on the main pane.
                    if (running) {
                        //上一次动画仍在运行时延迟一帧再开始
                        mainLayout.postOnAnimationDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSlideAnimator.startSlideAnimation(mainLayout, contentLayout, mSplitLayoutHelper, endMain,
                                        endMain ? mainFocusInterpolator : mainOpenInterpolator,
                                        endMain ? contentFocusInterpolator : mainCloseInterpolator,
                                        animDuration, animCallback, mWidthParam.getWidth()
                                );
                            }
                        }, 33L);
                    } else {
                        mSlideAnimator.startSlideAnimation(mainLayout, contentLayout, mSplitLayoutHelper, endMain,
                                endMain ? mainFocusInterpolator : mainOpenInterpolator,
                                endMain ? contentFocusInterpolator : mainCloseInterpolator,
                                animDuration, animCallback, mWidthParam.getWidth()
                        );
                    }
                } else {
                    // Without the flag, a plain 0-to-1 linear animation is run, and the callback
                    // above moves the views.
                    mSlideAnimator.startValueAnimator(0, 1, linearInterpolator, animDuration, animCallback);
                }
            }
        } else {
            if (focusCallback != null) {
                focusCallback.onFocusChanged();
            }
        }
    }

    /**
     * 显示主区域全屏
     *
     * @noinspection SameParameterValue
     */
    public void enterMainFullMode(boolean animation, Interpolator interpolator, int duration) {
        boolean mainFullMode = updateMainFullMode(true);
        if (mainFullMode) {
            if (!mSplitState) {
                CalLog.debug(TAG, "enterMainFullMode,noThing, WidthParam :" + mWidthParam);
            } else {
                if (!animation) {
                    if (mWidthParam != null) {
                        CalLog.debug(TAG, "enterMainFullMode,no animatem, WidthParam :" + mWidthParam);
                        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                        layoutParams.width = mWidthParam.getWidth();
                        mainLayout.setLayoutParams(layoutParams);

                        if (rtlLayout) {
                            mSplitLayoutHelper.setSplitLineX(0 - mWidthParam.getPadding());
                            contentLayout.setX(0 - mWidthParam.getRemainWidth() - mWidthParam.getPadding());
                        } else {
                            mSplitLayoutHelper.setSplitLineX(mWidthParam.getWidth());
                            contentLayout.setX(mWidthParam.getWidth() + mWidthParam.getPadding());
                        }
                        contentLayout.setVisibility(View.INVISIBLE);
                        mSplitLayoutHelper.setMainVisibility(View.INVISIBLE);
                        notifyMainFullModeProgress(0);
                    }
                    return;
                }
                // Built from root's current width, not from mWidthParam, so the animation follows
                // the width on screen now.
                WidthParam oldWidthParam = new WidthParam(root.getWidth(), splitLineWidth, getSplitProportion2());

                mFullModeAnimator.cancel();
                mFullModeAnimator.startValueAnimator(oldWidthParam.getRemainWidth() + splitLineWidth, 0.f, interpolator == null ? standardInterpolator : interpolator, duration <= 0 ? 450 : duration, new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                        setFullModeAnimating(true);
                        notifyMainFullModeProgress(1);
                    }

                    @Override
                    public void onAnimationUpdate(float value) {
                        //更新宽度的值
                        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                        layoutParams.width = oldWidthParam.getWidth() - (int)value;
                        mainLayout.setLayoutParams(layoutParams);

                        //更新位置的值
                        if (rtlLayout) {
                            mSplitLayoutHelper.setContentWidthAnimated(0 - oldWidthParam.getPadding() + (int) value, false);
                            contentLayout.setX(0 - oldWidthParam.getRemainWidth() - oldWidthParam.getPadding() + (int) value);
                        } else {
                            mSplitLayoutHelper.setContentWidthAnimated(oldWidthParam.getWidth() - (int) value, false);
                            contentLayout.setX(oldWidthParam.getWidth() + oldWidthParam.getPadding() - (int) value);
                        }
                        // Only values strictly between 0 and 1 are sent here; onAnimationStart
                        // sends 1 and onAnimationEnd sends 0.
                        float progress = value / (oldWidthParam.getRemainWidth() + splitLineWidth);
                        if (progress > 0 && progress < 1){
                            notifyMainFullModeProgress(progress);
                        }
                    }

                    @Override
                    public void onAnimationEnd() {
                        contentLayout.setVisibility(View.INVISIBLE);
                        mSplitLayoutHelper.setMainVisibility(View.INVISIBLE);
                        setFullModeAnimating(false);
                        notifyMainFullModeProgress(0);
                    }
                });
            }
        }
    }

    /**
     * 退出主区域全屏
     */
    public void exitMainFullMode(boolean animation, Interpolator interpolator, int duration) {
        // Reverses enterMainFullMode: the value rises from 0 to remaining width plus line width,
        // and progress goes from 0 to 1. Without animation the main pane goes straight back to its
        // item width and the content pane is shown at its split position.
        boolean mainFullMode = updateMainFullMode(false);
        if (mainFullMode) {
            if (!mSplitState) {
                CalLog.debug(TAG, "exitMainFullMode,noThing, WidthParam :" + mWidthParam);
            } else {
                if (!animation) {
                    if (mWidthParam != null) {
                        CalLog.debug(TAG, "exitMainFullMode,no animatem, WidthParam :" + mWidthParam);
                        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                        layoutParams.width = mWidthParam.getItemWidth();
                        mainLayout.setLayoutParams(layoutParams);

                        if (rtlLayout) {
                            mSplitLayoutHelper.setSplitLineX(mWidthParam.getRemainWidth());
                            contentLayout.setX(0);
                        } else {
                            mSplitLayoutHelper.setSplitLineX(mWidthParam.getItemWidth());
                            contentLayout.setX(mWidthParam.getItemWidth() + mWidthParam.getPadding());
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                        mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
                        notifyMainFullModeProgress(1);

                    }
                    return;
                }
                WidthParam oldWidthParam = new WidthParam(root.getWidth(), splitLineWidth, getSplitProportion2());

                mFullModeAnimator.cancel();
                mFullModeAnimator.startValueAnimator(0.f, oldWidthParam.getRemainWidth() + splitLineWidth, interpolator == null ? standardInterpolator : interpolator, duration <= 0 ? 450 : duration, new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                        //动画开始的时候要打开
                        setFullModeAnimating(true);
                        // The content pane is shown before the first frame so it is visible as it
                        // slides back in.
                        contentLayout.setVisibility(View.VISIBLE);
                        mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
                        notifyMainFullModeProgress(0);
                    }

                    @Override
                    public void onAnimationUpdate(float value) {
                        //更新宽度的值
                        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                        layoutParams.width = oldWidthParam.getWidth() - (int)value;

                        mainLayout.setLayoutParams(layoutParams);

                        //更新位置的值
                        if (rtlLayout) {
                            // In RTL the content pane comes in from the left; in LTR it comes back
                            // from the right edge.
                            mSplitLayoutHelper.setContentWidthAnimated((int) value - splitLineWidth, false);
                            contentLayout.setX((int) value - oldWidthParam.getRemainWidth() - splitLineWidth);
                        } else {
                            mSplitLayoutHelper.setContentWidthAnimated(oldWidthParam.getWidth() - (int) value, false);
                            contentLayout.setX(oldWidthParam.getWidth() + splitLineWidth - (int) value);
                        }
                        float progress = value / (oldWidthParam.getRemainWidth() + splitLineWidth);
                        if (progress > 0 && progress < 1){
                            notifyMainFullModeProgress(progress);
                        }

                    }

                    @Override
                    public void onAnimationEnd() {
                        setFullModeAnimating(false);
                        notifyMainFullModeProgress(1);
                    }
                });
            }

        }
    }

    /**
     * 关闭内容区域全屏
     */
    public void exitFullMode(boolean animation) {
        boolean fullMode = updateFullMode(false);
        if (fullMode) {
            if (!animation) {
                if (mWidthParam != null) {
                    CalLog.debug(TAG, "exitFullMode,no animatem, WidthParam :" + mWidthParam);
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();

                    layoutParams.width = mWidthParam.getRemainWidth();
                    contentLayout.setLayoutParams(layoutParams);
                    if (rtlLayout) {
                        mSplitLayoutHelper.setSplitLineX(mWidthParam.getRemainWidth());
                        mainLayout.setX(mWidthParam.getRemainWidth() + mWidthParam.getPadding());
                    } else {
                        mSplitLayoutHelper.setSplitLineX(mWidthParam.getItemWidth());
                        //从左边重新进来
                        mainLayout.setX(0);
                    }
                    mainLayout.setVisibility(View.VISIBLE);
                    mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
                    notifyFullModeProgress(1);
                }
                return;
            }

            WidthParam oldWidthParam = new WidthParam(root.getWidth(), splitLineWidth, getSplitProportion2());

            mFullModeAnimator.cancel();
            // The value rises from 0 to item width plus line width as the content pane shrinks,
            // and the main pane moves back in from the left in LTR or from the right in RTL.
            mFullModeAnimator.startValueAnimator(0.f, oldWidthParam.getItemWidth() + splitLineWidth, standardInterpolator, 450, new AnimationCallback() {
                @Override
                public void onAnimationStart() {
                    setFullModeAnimating(true);
                    mainLayout.setVisibility(View.VISIBLE);
                    mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
                    notifyFullModeProgress(0);
                }

                @Override
                public void onAnimationUpdate(float value) {
                    //更新宽度的值
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = oldWidthParam.getWidth() - (int)value;

                    contentLayout.setLayoutParams(layoutParams);

                    //更新位置的值
                    if (rtlLayout) {
                        mSplitLayoutHelper.setContentWidthAnimated(oldWidthParam.getWidth() - (int) value, false);
                        mainLayout.setX(oldWidthParam.getWidth() + splitLineWidth - (int) value);
                    } else {
                        mSplitLayoutHelper.setContentWidthAnimated((int) value - splitLineWidth, false);
                        //从左边重新进来
                        mainLayout.setX((int) value - oldWidthParam.getItemWidth() - splitLineWidth);
                    }

                    float progress = value / (oldWidthParam.getItemWidth() + splitLineWidth);
                    if (progress > 0 && progress < 1){
                        notifyFullModeProgress(progress);
                    }


                }

                @Override
                public void onAnimationEnd() {
                    setFullModeAnimating(false);
                    notifyFullModeProgress(1);
                    // The final sizes come from the last layout rather than from the animation
                    // values, so that size is used even if the width changed during the animation.
                    if (mWidthParam != null) {
                        ViewGroup.LayoutParams layoutParams1 = contentLayout.getLayoutParams();
                        layoutParams1.width = mWidthParam.getRemainWidth();
                        contentLayout.setLayoutParams(layoutParams1);
                        if (rtlLayout) {
                            mSplitLayoutHelper.setSplitLineX(mWidthParam.getRemainWidth());
                            mainLayout.setX(mWidthParam.getRemainWidth() + mWidthParam.getPadding());
                        } else {
                            mSplitLayoutHelper.setSplitLineX(mWidthParam.getItemWidth());
                            //从左边重新进来
                            mainLayout.setX(0);
                        }
                        mainLayout.setVisibility(View.VISIBLE);
                        mSplitLayoutHelper.setMainVisibility(View.VISIBLE);
                    }


                }
            });

        }
    }

    /**
     * 分屏模式隐藏
     */
    public void doSplitHide() {
        // Leaves split mode once. The widths come from screenWidthDp in pixels, not from
        // mWidthParam, which is not updated. Both panes get the full width, the focused one is
        // shown, and translation and left are reset to 0. The content pane is raised last, so it
        // covers the main pane.
        boolean updateSplitState = updateSplitState(false);
        if (updateSplitState) {
            Resources resources = root.getContext().getResources();
            int screenWidthDp = resources.getConfiguration().screenWidthDp;
            int widthPx = DisplayUtils.dpToPx(root.getContext(), screenWidthDp);
            WidthParam widthParam = new WidthParam(widthPx, splitLineWidth, getSplitProportion2());

            ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
            contentLayoutParams.width = widthParam.getWidth();
            contentLayout.setLayoutParams(contentLayoutParams);

            ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
            mainLayoutParams.width = widthParam.getWidth();
            mainLayout.setLayoutParams(mainLayoutParams);

            if (mFocusMain) {
                contentLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
            mSplitLayoutHelper.setMainVisibility(View.GONE);
            CalLog.debug(TAG, "doSplitHide :" + widthParam + ",mainX:" + mainLayout.getX() + ",contentX:" + contentLayout.getX() + ",mainLeft:" + mainLayout.getLeft() + ",contentLeft:" + contentLayout.getLeft());

            contentLayout.setTranslationX(0);
            contentLayout.setLeft(0);
            mainLayout.setTranslationX(0);
            mainLayout.setLeft(0);
            mSplitLayoutHelper.setMainOffset(0);
            mSplitLayoutHelper.setSplitLineVisibility(View.VISIBLE);
            mSplitLayoutHelper.setContentVisibility(View.VISIBLE);
            mSplitLayoutHelper.setOverlayVisibility(View.VISIBLE);
            mSplitLayoutHelper.setSplitLineDragVisibility(View.GONE);
            fragmentMaskView.setCurVisibility(View.GONE);
            mainLayoutMask.bringToFront();
            contentLayout.bringToFront();
        }
    }

    /**
     * 分屏模式显示
     */
    public void doSplitShow() {
        // Enters split mode once. A running focus slide is cancelled first, so its frames do not
        // move the panes after they get their split widths. Widths come from screenWidthDp in
        // pixels. The main pane is raised, with the line above it when it can be dragged.
        boolean updateSplitState = updateSplitState(true);
        if (updateSplitState) {
            if (mFocusAnimationing) {
                CalLog.debug(TAG, "doSplitShow cancel focus Animationing ! ");
                mSlideAnimator.cancel();
            }
            Resources resources = root.getContext().getResources();
            int screenWidthDp = resources.getConfiguration().screenWidthDp;
            int widthPx = DisplayUtils.dpToPx(root.getContext(), screenWidthDp);
            WidthParam widthParam = new WidthParam(widthPx, splitLineWidth, getSplitProportion2());
            ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
            ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();

            contentLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            mSplitLayoutHelper.setMainVisibility(View.VISIBLE);

            contentLayoutParams.width = widthParam.getRemainWidth();
            mainLayoutParams.width = widthParam.getItemWidth();

            contentLayout.setLayoutParams(contentLayoutParams);
            mainLayout.setLayoutParams(mainLayoutParams);

            CalLog.debug(TAG, "doSplitShow :" + widthParam + ",mainX:" + mainLayout.getX() + ",contentX:" + contentLayout.getX() + ",mainLeft:" + mainLayout.getLeft() + ",contentLeft:" + contentLayout.getLeft());
            contentLayout.setTranslationX(0);
            contentLayout.setLeft(0);
            mainLayout.setTranslationX(0);
            mainLayout.setLeft(0);
            mSplitLayoutHelper.setMainOffset(0);
            mSplitLayoutHelper.setSplitLineVisibility(View.VISIBLE);
            mSplitLayoutHelper.setContentVisibility(View.VISIBLE);
            mSplitLayoutHelper.setOverlayVisibility(View.VISIBLE);
            mSplitLayoutHelper.setSplitLineDragVisibility(View.GONE);

            fragmentMaskView.setCurVisibility(View.GONE);
            mainLayout.bringToFront();

            if (canDragLine) {
                splitLine.bringToFront();
            }
        }
    }

    /**
     * 显示主区域遮罩
     *
     * @noinspection SameParameterValue
     */
    public void doMainMaskShow(boolean isAnimation) {
        // The fade is skipped unless masks are enabled and the main mask attribute is VISIBLE.
        // While the mask shows, the main pane's subtree is hidden from accessibility, and the
        // non-animated path reaches the same end state at once.
        CalLog.debug(TAG, "enterEditContent maskMainVisibility : " + maskMainVisibility + " ,isAnimate : " + isAnimation + ", mMaskVisibility:" + mMaskEnabled);
        if (mMaskEnabled && maskMainVisibility == View.VISIBLE) {
            if (isAnimation) {
                mMaskColorAnimator.cancel();
                mMaskColorAnimator.startValueAnimator(0, 1, accelerateInterpolator, 300, new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                        mSplitLayoutHelper.setMainMaskAlpha(0);
                        mSplitLayoutHelper.setMainMaskVisibility(View.VISIBLE);
                        mainLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }

                    @Override
                    public void onAnimationUpdate(float value) {
                        mSplitLayoutHelper.setMainMaskAlpha(value);
                    }

                    @Override
                    public void onAnimationEnd() {
                        mSplitLayoutHelper.setMainMaskAlpha(1);
                        mSplitLayoutHelper.setMainMaskVisibility(View.VISIBLE);
                        mainLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }
                });


            } else {
                mSplitLayoutHelper.setMainMaskAlpha(1);
                mSplitLayoutHelper.setMainMaskVisibility(View.VISIBLE);
                mainLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * 隐藏主区域遮罩
     *
     * @noinspection SameParameterValue
     */
    public void doMainMaskHidden(boolean isAnimation) {
        // Fades the main mask from 1 to 0 over 300 ms and restores accessibility for the main pane
        // only when the fade ends or when there is no animation.
        CalLog.debug(TAG, "exitEditContent maskMainVisibility : " + maskMainVisibility + " ,isAnimate : " + isAnimation + ", mMaskVisibility:" + mMaskEnabled);
        if (mMaskEnabled && maskMainVisibility == View.VISIBLE) {
            if (isAnimation) {
                mMaskColorAnimator.cancel();
                mMaskColorAnimator.startValueAnimator(1, 0, accelerateInterpolator, 300, new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                        mSplitLayoutHelper.setMainMaskAlpha(1);
                        mSplitLayoutHelper.setMainMaskVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationUpdate(float value) {
                        mSplitLayoutHelper.setMainMaskAlpha(value);
                    }

                    @Override
                    public void onAnimationEnd() {
                        mSplitLayoutHelper.setMainMaskAlpha(0);
                        mSplitLayoutHelper.setMainMaskVisibility(View.GONE);
                        mainLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                });


            } else {
                mSplitLayoutHelper.setMainMaskAlpha(0);
                mSplitLayoutHelper.setMainMaskVisibility(View.GONE);
                mainLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    }

    /**
     * 显示内容区域遮罩
     *
     * @noinspection SameParameterValue
     */
    public void doContentMaskShow(boolean isAnimation) {
        // Same as the main mask, but for the content mask on its own animator, so both can fade at
        // once.
        CalLog.debug(TAG, "enterEditMain maskContentVisibility : " + maskContentVisibility + " ,isAnimate : " + isAnimation + ", mMaskVisibility:" + mMaskEnabled);
        if (mMaskEnabled && maskContentVisibility == View.VISIBLE) {
            if (isAnimation) {
                mContentMaskAnimator.cancel();

                mContentMaskAnimator.startValueAnimator(0, 1, accelerateInterpolator, 300, new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                        mSplitLayoutHelper.setContentMaskAlpha(0);
                        mSplitLayoutHelper.setContentMaskVisibility(View.VISIBLE);
                        contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }

                    @Override
                    public void onAnimationUpdate(float value) {
                        mSplitLayoutHelper.setContentMaskAlpha(value);
                    }

                    @Override
                    public void onAnimationEnd() {
                        mSplitLayoutHelper.setContentMaskAlpha(1);
                        mSplitLayoutHelper.setContentMaskVisibility(View.VISIBLE);
                        contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }
                });


            } else {
                mSplitLayoutHelper.setContentMaskAlpha(1);
                mSplitLayoutHelper.setContentMaskVisibility(View.VISIBLE);
                contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * 隐藏内容区域遮罩
     *
     * @noinspection SameParameterValue
     */
    public void doContentMaskHidden(boolean isAnimation) {
        // Unlike the main-mask hide, accessibility for the content pane comes back when the fade
        // starts.
        CalLog.debug(TAG, "exitEditMain maskContentVisibility : " + maskContentVisibility + " ,isAnimate : " + isAnimation + ", mMaskVisibility:" + mMaskEnabled);
        if (mMaskEnabled && maskContentVisibility == View.VISIBLE) {
            if (isAnimation) {
                mContentMaskAnimator.cancel();

                mContentMaskAnimator.startValueAnimator(1, 0, accelerateInterpolator, 300, new AnimationCallback() {

                    @Override
                    public void onAnimationStart() {
                        mSplitLayoutHelper.setContentMaskAlpha(1);
                        mSplitLayoutHelper.setContentMaskVisibility(View.VISIBLE);
                        contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }

                    @Override
                    public void onAnimationUpdate(float value) {
                        mSplitLayoutHelper.setContentMaskAlpha(value);
                    }

                    @Override
                    public void onAnimationEnd() {
                        mSplitLayoutHelper.setContentMaskAlpha(0);
                        mSplitLayoutHelper.setContentMaskVisibility(View.GONE);
                        contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                });


            } else {
                mSplitLayoutHelper.setContentMaskAlpha(0);
                mSplitLayoutHelper.setContentMaskVisibility(View.GONE);
                contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    }

    /**
     * 屏幕宽度变化时按优先级配置更新主区域和内容区域的宽度
     *
     * @return 宽度是否已更新
     */
    public boolean onScreenWidthChanged(int screenWidth) {
        boolean widthChanged = this.lastScreenWidth != screenWidth;
        this.lastScreenWidth = screenWidth;
        if (mSplitState) {
            if (mSplitStrategy instanceof SizeBasedSplitStrategy && widthChanged) {
                LayoutCalculator calculator = ((SizeBasedSplitStrategy) mSplitStrategy).tryUpdatePriorityWidth(mDeviceInfo, screenWidth);
                if (!mFullMode && !mMainFullMode) {
                    ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
                    ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
                    if (calculator != null) {
                        mainLayoutParams.width = Math.round(calculator.getFirstItem().getWidth());
                        contentLayoutParams.width = Math.round(calculator.getSecondItem().getWidth());
                    } else {
                        float splitProportion = mSplitStrategy.getSplitProportion(mDeviceInfo);
                        float mainWidth = screenWidth / (1.0f + splitProportion);
                        mainLayoutParams.width = Math.round(mainWidth);
                        contentLayoutParams.width = Math.round(mainWidth * splitProportion);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 when no strategy exists. With dragging on and a positive drag proportion, that
     * proportion wins; otherwise the strategy derives one from mDeviceInfo.
     */
    public float getSplitProportion2() {
        float splitProportion = 1;
        if (mSplitStrategy != null) {
            if(canDragLine && mSplitStrategy.getDragProportion() > 0){
                splitProportion = mSplitStrategy.getDragProportion();
            }else{
                splitProportion = mSplitStrategy.getSplitProportion(mDeviceInfo);
            }
        }
        return splitProportion;
    }


    /**
     * 进入内容区域全屏
     *
     * @noinspection SameParameterValue
     */
    public void enterFullMode(boolean animation) {
        boolean fullMode = updateFullMode(true);
        if (fullMode) {
            if (!animation) {
                if (mWidthParam != null) {
                    CalLog.debug(TAG, "enterFullMode,no animatem, WidthParam :" + mWidthParam);
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = mWidthParam.getWidth();
                    contentLayout.setLayoutParams(layoutParams);

                    if (rtlLayout) {
                        mSplitLayoutHelper.setSplitLineX(mWidthParam.getWidth());
                        //从右边出去
                        mainLayout.setX(mWidthParam.getWidth() + mWidthParam.getPadding());
                    } else {
                        mSplitLayoutHelper.setSplitLineX(0 - mWidthParam.getPadding());
                        //从左边出去
                        mainLayout.setX(0 - mWidthParam.getItemWidth() - mWidthParam.getPadding());
                    }
                    mainLayout.setVisibility(View.INVISIBLE);
                    mSplitLayoutHelper.setMainVisibility(View.INVISIBLE);
                    notifyFullModeProgress(0);
                }
                return;
            }
            WidthParam oldWidthParam = new WidthParam(root.getWidth(), splitLineWidth, getSplitProportion2());
            mFullModeAnimator.cancel();
            mFullModeAnimator.startValueAnimator(oldWidthParam.getItemWidth() + splitLineWidth, 0.f, standardInterpolator, 450, new AnimationCallback() {
                @Override
                public void onAnimationStart() {
                    setFullModeAnimating(true);
                    notifyFullModeProgress(1);
                }

                @Override
                public void onAnimationUpdate(float value) {

                    //更新宽度的值
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();

                    // The content width is total minus value, so it grows to the full width as the
                    // value reaches 0 and the main pane slides off by the same amount.
                    layoutParams.width = oldWidthParam.getWidth() - (int)value;
                    contentLayout.setLayoutParams(layoutParams);


                    //更新位置的值
                    if (rtlLayout) {
                        mSplitLayoutHelper.setContentWidthAnimated(oldWidthParam.getWidth() - (int) value, false);
                        //从右边出去
                        mainLayout.setX(oldWidthParam.getWidth() + splitLineWidth - (int) value);
                    } else {
                        mSplitLayoutHelper.setContentWidthAnimated((int) value - splitLineWidth, false);
                        //从左边出去
                        mainLayout.setX((int) value - oldWidthParam.getItemWidth() - splitLineWidth);
                    }

                    float progress = value / (oldWidthParam.getItemWidth() + splitLineWidth);

                    if (progress > 0 && progress < 1) {
                        notifyFullModeProgress(progress);
                    }
                }

                @Override
                public void onAnimationEnd() {
                    mainLayout.setVisibility(View.INVISIBLE);
                    mSplitLayoutHelper.setMainVisibility(View.INVISIBLE);
                    setFullModeAnimating(false);
                    notifyFullModeProgress(0);
                }
            });

        }
    }

    /**
     * 设置全屏模式的通知
     */
    public void setFullModeListener(FullModeListener listener) {
        mFullModeListener = listener;
    }

    /**
     * Handles one drag step; enterDrag must have set the start width. The offset is negated in RTL
     * and turned into a proportion. An out-of-range result goes through computeDragProportion, and
     * a result that is not positive is dropped. Otherwise the strategy is updated and the panes
     * are laid out again if the ratio changed.
     */
    public void onSplitDrag(float enterDragSplitLineX) {
        //重置分割比例，让布局的宽度进行更新操作

        if (mSplitStrategy != null && mWidthParam != null && mWidthParam.getWidth() > 0) {
            float f1 = mWidthParam.calculateWidth(this.enterDragMainWidth, RtlUtils.isRtl() ? -enterDragSplitLineX : enterDragSplitLineX);

            if (isProportionOutOfRange(f1)) {
                f1 = computeDragProportion(enterDragSplitLineX, f1);
            }

            if (f1 > 0) {
                mSplitStrategy.updateSplitProportion(f1);
                float proportion = mWidthParam.getRatio();
                if (proportion != getSplitProportion2()) {
                    applyContentWidth(mWidthParam.getWidth(), true);
                }
            }
        }
    }

    /**
     * Progress from the full-mode animations: 1 means both panes are shown and 0 means one pane
     * fills the width, with values in between only while animating.
     */
    interface FullModeListener {

        void onFullModeProgress(float value);

        void onMainFullModeProgress(float value);
    }
}
