/*
 * A side view for the content pane that sits under a parent SideView in a three-part layout.
 * initView reads the styled attributes, inflates the layout, wires the mask, toggle button,
 * divider lines and optional resize handle, and picks a size policy. initSide, once a supply
 * fragment exists, builds an InitSideParam, asks that policy for a start state and then shows or
 * hides the panes. Back presses and mask clicks close the parent side first when it is shown, and
 * otherwise close this side. The available width is taken from the parent's most recent priority
 * calculation.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.torviria.core.utils.ScreenUtils;
import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo;
import com.vivo.rxui.view.splitview.impl.SplitView;
import com.vivo.rxui.view.splitview.impl.StatusBarSideView;
import layout.delegate.LayoutCalculator;
import priority.PriorityLayoutConfig;
import priority.PriorityLayoutHost;
import util.DisplayUtils;
import app.util.CalLog;
import util.RtlUtils;

public class ContentSideView extends SideView {

    private final String TAG = "ContentSideView";

    public ContentSideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSideView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ContentSideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    protected boolean isInit() {
        // This is the same supplyFragment check that initSide and handleSideMessage use to decide
        // whether to do anything.
        if (supplyFragment != null) {
            CalLog.info(TAG, "isInit:true");
            return true;
        }
        CalLog.info(TAG, "isInit:false");
        return false;
    }

    @Override
    protected PriorityLayoutConfig applyPriorityLayoutConfig(PriorityLayoutConfig priorityLayoutConfig) {
        // The config is passed through unchanged.
        return priorityLayoutConfig;
    }


    @Override
    protected void moveSideView(float focusX) {
        // With size-based layout on, finger-driven movement of the side is ignored here.
        if (sizeBaseEnabled) {
            return;
        }

        super.moveSideView(focusX);
    }

    @Override
    protected int getAvailableWidth() {
        // parentSideView must be set through setParentSideView before this runs, because it is
        // used without a null check. The width is the rounded second-item width from the parent's
        // last calculation, falling back to the screen width in dp when there is none.
        SideView mainSide = parentSideView;
        LayoutCalculator resolveCalculator = mainSide.getRecentPriorityDelegate();
        if (resolveCalculator != null) {
            return Math.round(resolveCalculator.getSecondItem().getWidth());
        }

        return deviceInfo.getScreenWidthDp();
    }

    @Override
    public boolean doSideKeyEvent(int event, KeyEvent keyEvent) {
        CalLog.info(TAG, "doSideKeyEvent");
        // Back first hides the parent side when both sides are shown, otherwise hides this side
        // when the parent is hidden, and returns true in either case; any other key, or neither
        // case, returns false so the caller handles it.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isSideShown() && parentSideView != null && parentSideView.isSideShown()) {
                parentSideView.hideSideAnimated(true);
                return true;
            }

            if (isSideShown() && parentSideView != null && parentSideView.isSideHidden()) {
                hideSideAnimated(true);
                return true;
            }
        }
        CalLog.info(TAG,"doSideKeyEvent false");
        return false;
    }

    @Override
    protected void handleSideMessage(SideViewFlags flags) {
        // Messages are dropped while an animation runs or before a supply fragment exists, so no
        // visibility is changed in those cases.
        if (isInAnim()) {
            CalLog.warn(TAG, "handleMsg is inAnim!");
            return;
        }

        if (supplyFragment == null) {
            CalLog.warn(TAG, "is not initSide!");
            return;
        }

        // The containers are made visible and the toggle button is hidden before the mode is
        // checked, so this happens even for mode codes other than 2 and 6.
        mainSideContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);

        sideBtn.setVisibility(View.GONE);

        //是否允许滑动显示和进行动画
        boolean enableSlide = flags.changed;
        // The flags are reinterpreted here: changed means slide is allowed, enabled means animate,
        // and pending means use a spring animation.
        boolean animated = flags.enabled;

        final boolean isSpringAnimate = flags.pending;
        CalLog.debug(TAG, "handleMessage enableSlide:" + enableSlide + ",animate:" + animated
                + ",msgCode:" + flags.mode + ",isSpringAnimate:" + isSpringAnimate);

        CalLog.info(TAG, "mContentSideView=" + contentSideView);

        switch (flags.mode) {
            case 2:
                showSideStart(animated, enableSlide, isSpringAnimate);
                break;
            case 6:
                hideSideStart(animated, enableSlide, isSpringAnimate);
                break;
            default:
                break;
        }
    }

    public void setParentSideView(SideView parentView) {
        parentSideView = parentView;
    }

    public boolean isContentShifted() {
        // "Shifted" means only a positive translationX; zero or a negative value counts as not
        // shifted.
        return mainSideContainer.getTranslationX() > 0;
    }

    @Override
    public void initView(final Context context, AttributeSet attrs) {
        this.context = context;
        // The context must be a FragmentActivity, otherwise this cast throws.
        this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideViewAttr, 0, 0);
        //mask 灰色遮罩层，显示区域的背景色
        maskDrawable = a.getDrawable(R.styleable.SideViewAttr_maskColor_content_side);
        //正常时副栏的宽度
        portraitSideWidth = a.getDimensionPixelSize(R.styleable.SideViewAttr_portraitSideWidth_content_side,
                DisplayUtils.dp2px(this.context, 320));

        landscapeSideWidth = a.getDimensionPixelSize(R.styleable.SideViewAttr_landscapeSideWidth_content_side,
                DisplayUtils.dp2px(this.context, 320));

        //手机模式下展示状态
        phoneContentState = a.getInt(R.styleable.SideViewAttr_phone_contentState_content_side, 2);
        //手机模式是否显示mask
        phoneMaskViewType = a.getInt(R.styleable.SideViewAttr_phone_maskViewType_content_side, 0);
        //平板竖持展示状态
        portraitContentState = a.getInt(R.styleable.SideViewAttr_portrait_contentState_content_side, 0);
        //展开时平板竖持展示状态
        unfoldPortraitContentState = a.getInt(R.styleable.SideViewAttr_unfold_portrait_contentState_content_side, portraitContentState);
        //平板竖持是否显示mask
        if (portraitContentState == 0) {
            portraitMaskViewType = a.getInt(R.styleable.SideViewAttr_portrait_maskViewType_content_side, 1);
        } else {
            portraitMaskViewType = a.getInt(R.styleable.SideViewAttr_portrait_maskViewType_content_side, 0);
        }

        //展开时平板竖持的MaskView显示状态
        unfoldPortraitMaskViewType = a.getInt(R.styleable.SideViewAttr_unfold_portrait_maskViewType_content_side, portraitMaskViewType);

        //平板横向展示状态
        landscapeContentState = a.getInt(R.styleable.SideViewAttr_landscape_contentState_content_side, 1);

        //展开时平板横持展示状态
        unfoldLandscapeContentState = a.getInt(R.styleable.SideViewAttr_unfold_landscape_contentState_content_side, landscapeContentState);

        //平板横向是否显示mask
        if (landscapeContentState == 0) {
            landscapeMaskViewType = a.getInt(R.styleable.SideViewAttr_landscape_maskViewType_content_side, 1);
        } else {
            landscapeMaskViewType = a.getInt(R.styleable.SideViewAttr_landscape_maskViewType_content_side, 0);
        }

        //展开时平板横持的MaskView显示状态
        unfoldLandscapeMaskViewType = a.getInt(R.styleable.SideViewAttr_unfold_landscape_maskViewType_content_side, landscapeMaskViewType);

        //分割线的颜色
        lineDrawable = a.getDrawable(R.styleable.SideViewAttr_lineColor_content_side);
        //分割线的宽度
        lineWidth = a.getDimensionPixelSize(R.styleable.SideViewAttr_lineWidth_content_side, 2);
        //展开时的分割线宽度
        unfoldLineWidth = a.getDimensionPixelSize(R.styleable.SideViewAttr_unfold_lineWidth_content_side, lineWidth);
        //分割线的显示状态
        lineVisibility = a.getInt(R.styleable.SideViewAttr_lineVisibility_content_side, 0);

        //侧边栏滑动后的显示模式
        slideModel = a.getInt(R.styleable.SideViewAttr_slideModel_content_side, 1);
        //展开时侧边栏滑动后的显示模式
        unfoldSlideModel = a.getInt(R.styleable.SideViewAttr_unfold_slideModel_content_side, slideModel);
        //是否开启侧边栏状态栏区域分割线
        statusBarLine = a.getBoolean(R.styleable.SideViewAttr_statusBarLine_content_side, false);
        //是否开启按宽度设置
        sizeBaseEnabled = a.getBoolean(R.styleable.SideViewAttr_isSizeBaseEnabled, false);
        // Size-based layout needs both the attribute and platform support; enableAutoSwitchNavigation
        // below defaults to this combined value, so this line must come first.
        sizeBaseEnabled = sizeBaseEnabled && ScreenUtils.isSizeBaseSupported();
        // 默认导航栏、分栏联动
        enableAutoSwitchNavigation = a.getBoolean(R.styleable.SideViewAttr_enableAutoSwitchNavigation, sizeBaseEnabled);

        // Device info is created here when missing, because initSizeBaseConfig below needs it.
        if (deviceInfo == null) {
            this.deviceInfo = createDeviceInfo(getContext());
        }

        if (sizeBaseEnabled) {
            // Allow main resize
            mainSideResizeable = a.getBoolean(R.styleable.SideViewAttr_isMainSideResizeable, true);

            // 优先级分配模板
            sidePriorityTemplateMode = a.getInt(R.styleable.SideViewAttr_sidePriorityTemplateMode, 0);
            String configName = a.getString(R.styleable.SideViewAttr_contentSizeBaseStrategyConfig);
            initSizeBaseConfig(deviceInfo, sidePriorityTemplateMode, configName);
        }

        a.recycle();

        // Inflating with attachToRoot true adds the layout as children of this view, which all of
        // the findViewById lookups below depend on.
        View v = LayoutInflater.from(context).inflate(R.layout.content_side_view, this, true);
        mainSideContainer = v.findViewById(R.id.main_side_container_side);
        mainSide = v.findViewById(R.id.main_side_content);
        contentContainer = v.findViewById(R.id.container_side_content);
        sideBtn = v.findViewById(R.id.btn_toggle_side);
        maskView = v.findViewById(R.id.view_portrait_mask);
        mainSideLine = v.findViewById(R.id.main_side_line);
        supplySideLine = v.findViewById(R.id.supply_side_line);
        // This must come after mainSideLine and maskView are found, since both are handed to the
        // status bar view.
        statusBarSideView = new StatusBarSideView(this.context, mainSideLine, maskView, statusBarLine, statusBarMaskClickListener);

        if (mainSideResizeable) {
            // Add resize handle view
            resizeHandleView = v.findViewById(R.id.content_side_resize_handle_view);
            // The handle is looked up and given the resize callback only when the main side is
            // resizable.
            resizeHandleView.setDragTarget(resizeCallback);
        }

        if (lineDrawable != null) {
            mainSideLine.setBackground(lineDrawable);
            supplySideLine.setBackground(lineDrawable);
        } else {
            RtlUtils.applyLayoutDirection(mainSideLine);
            mainSideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
            RtlUtils.applyLayoutDirection(supplySideLine);
            supplySideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
        }

        // The line width is applied unless lineVisibility equals View.GONE (8), and the same
        // LayoutParams object is set on both lines.
        if (lineVisibility != View.GONE) {
            ViewGroup.LayoutParams lineParams = mainSideLine.getLayoutParams();
            lineParams.width = getLineWidth();
            mainSideLine.setLayoutParams(lineParams);
            supplySideLine.setLayoutParams(lineParams);
        }

        sideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CalLog.info(TAG, "ContentSideView mSideControlButton click");
                toggleSide(true);
            }
        });

        if (maskDrawable != null) {
            maskView.setBackground(maskDrawable);
        } else {
            maskView.setBackgroundColor(getResources().getColor(R.color.default_side_mask));
        }

        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CalLog.debug(TAG, "MaskView click:" + maskViewClickable + "," + disallowMaskClick +
                        ", maskViewOnClickListener : " + maskViewOnClickListener);
                // A custom listener fully replaces the built-in behaviour. Otherwise a permitted
                // click hides the parent side if it is shown, or hides this side when the parent
                // is hidden.
                if (maskViewOnClickListener != null) {
                    maskViewOnClickListener.onClick(v);
                } else {
                    if (maskViewClickable && !disallowMaskClick) {
                        if (parentSideView != null && parentSideView.isSideShown()) {
                            parentSideView.hideSideAnimated(true);
                        } else if (isSideShown() && parentSideView != null && parentSideView.isSideHidden()) {
                            hideSideAnimated(true);
                        }
                    }
                }
            }
        });

        // Focus is requested in touch mode as well, so that key events such as back reach this
        // view.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        requestFocusFromTouch();

        isRtl = RtlUtils.isRtl();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Half the platform touch slop is used; for example, 16 px gives 8.
        touchSlop = configuration.getScaledTouchSlop() / 2;
        CalLog.debug(TAG, "mTouchSlop : " + touchSlop);

        if (contentSplitView) {
            // A nested SplitView is added to fill the content container; its existing layout
            // params are reused when present.
            splitView = new SplitView(context, attrs, this);
            ViewGroup.LayoutParams params = splitView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            splitView.setLayoutParams(params);
            contentContainer.addView(splitView);
        }


        // Initialize resize strategy
        if (sizeBaseEnabled) {
            // The policy follows sizeBaseEnabled, and sideSizeConfig is attached afterwards only
            // when that policy is a PriorityLayoutHost.
            updateInitSideStrategy(new SizeBasedSideStrategy());
        } else {
            updateInitSideStrategy(new DefaultSideSizePolicy());
        }

        if (sideSizeConfig != null) {
            SideSizePolicy strategy = initSideStrategy;
            if (strategy instanceof PriorityLayoutHost) {
                ((PriorityLayoutHost) strategy).setPriorityLayoutConfig(sideSizeConfig);
            }
        }

        // The status bar view receives the same line and mask settings, but only when it will be
        // shown.
        if (statusBarSideView.shouldShow()) {
            statusBarSideView.setLineDrawable(lineDrawable);
            statusBarSideView.setLineWidth(lineWidth);
            statusBarSideView.setLineVisibility(lineVisibility);
            statusBarSideView.setMaskDrawable(maskDrawable);
        }
    }

    @Override
    protected void initSide(DeviceInfo deviceInfo) {

        // Nothing happens until a supply fragment exists, matching isInit.
        final boolean isInitialize = supplyFragment != null;
        if (!isInitialize) {
            return;
        }

        if (deviceInfo == null) {
            this.deviceInfo = createDeviceInfo(getContext());
        } else {
            this.deviceInfo = deviceInfo;
        }

        // A multi-window change needs the previous orientation and the device to both be portrait,
        // and the responsive state to change from a nonzero value. For example, 1 to 2 sets the
        // flag, but 0 to 2 does not. The check must run before orientation and responsiveState are
        // overwritten below.
        boolean multStateChanged = false;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.deviceInfo.getOrientation() == orientation && this.deviceInfo.getResponsiveState() != this.responsiveState) {
                // 判断是否是多窗变化而发生屏幕更新，如果在同一方向则通知
                if (this.responsiveState != 0) {
                    multStateChanged = true;
                }
            }
        }

        orientation = this.deviceInfo.getOrientation();
        responsiveState = this.deviceInfo.getResponsiveState();
        int showType = getSideShowType();


        CalLog.debug(TAG, "initSide deviceInfo:" + this.deviceInfo.toString() + ",stateChanged:"
                + multStateChanged + "," + enableSlide
                + "," + disallowMaskClick
                + "," + showType + ",ORIENTATION=" + orientation
                + ",mContentSideView=" + contentSideView);

        // The store is created once per view, keyed by the class's simple name, and is linked to
        // the policy when that policy is a priority host.
        if (mainWidthStore == null) {
            mainWidthStore = new MainWidthStore(this.context,
                    getClass().getSimpleName(), this.needRecordAdjustSideWidth);
            if (initSideStrategy instanceof PriorityLayoutHost) {
                mainWidthStore.attachPriorityHost((PriorityLayoutHost) initSideStrategy);
            }
        }

        if (initSideStrategy != null) {
            initSideParam = new InitSideParam()
                    .setShowType(showType)
                    .setEnableSlide(enableSlide)
                    .setEdit(disallowMaskClick)
                    .setMultStateChanged(multStateChanged)
                    .setCompressState(savedOpenState)
                    .setTriad(true)
                    .setSideView(parentSideView)
                    .setLastState(curState)
                    .setExpanded(enableAutoSwitchNavigation)
                    .setPhoneSupplySideWidthProp(phoneSupplySideWidthProp)
                    .setPortraitSideWidth(portraitSideWidth)
                    .setLandscapeSideWidth(landscapeSideWidth)
                    .setExpanded(enableAutoSwitchNavigation)
                    .setDimensionConfig(sideSizeConfig)
                    .setSideViewConfig(mainWidthStore);

            int state;
            // In size-based mode onInit runs before the width is resolved from getAvailableWidth
            // and applied. Without size-based layout, the width is applied first and onInit runs
            // after it, as the existing comments describe.
            if (sizeBaseEnabled) {
                // 初始化配置信息
                state = initSideStrategy.onInit(this, this.deviceInfo, initSideParam);
                // 更新比例信息
                recentPriorityDelegate = updatePriorityWidth(getAvailableWidth());
                // 应用侧边栏宽度
                applySideWidth(orientation, showType, initSideParam);

                // 是否自动切换导航栏
                if (enableAutoSwitchNavigation) {
                    updateSwitchBtnVisibility();
                }
            } else {
                // 应用侧边栏宽度
                applySideWidth(orientation, showType, initSideParam);
                // 初始化配置信息（提供参数以便进行空间分配）
                state = initSideStrategy.onInit(this, this.deviceInfo, initSideParam);
            }

            CalLog.debug(TAG, "initSide initState:" + state
                    + ",initSideParam:" + initSideParam.toString());

            // State codes map as follows: 0 hides the side, 1 shows it, 2 shows the supply side,
            // and 3 hides the supply side. Any other value is treated like 0. Every branch passes
            // the same (false, true) arguments.
            switch (state) {
                case 0:
                    hideSideOptional(false, true);
                    break;

                case 1:
                    showSideInternal(false, true);
                    break;

                case 2:
                    showSupplySide(false, true);
                    break;

                case 3:
                    hideSupplySideOptional(false, true);
                    break;

                default:
                    hideSideOptional(false, true);
                    break;
            }
        }
    }
}
