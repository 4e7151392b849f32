/*
 * Shows an empty-state page: an optional icon (static image or animated drawable), a main text, an
 * assist text, and either up to two center buttons or one bottom button, inside a vertical scroll
 * container. The constructor reads XML attributes and inflates the layout. The first attach, or
 * Builder.build(), then computes dimensions, fills in texts and buttons through updateContent(),
 * and applies system colors. The responsive callbacks and onLayout later move the center block by
 * rewriting its RelativeLayout margins and centering rule, using picture mode, bottomSpace and
 * topSpace. showWithAnimation() and dismiss() fade the content with two 250 ms alpha animators
 * whose listeners switch the view's visibility.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NavigationUtils;
import com.torviria.core.utils.PadUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.TextSizeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import calendar.responsive.GridContainer;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ResponsiveLayoutHelper;
import calendar.responsive.ResponsiveListener;

public class VBlankView extends NestedScrollView implements ResponsiveListener {
    /**
     * Overwritten in every constructor call from PadUtils.isUseDefaultTheme(); being static, it
     * holds whatever value the most recently constructed instance read.
     */
    private static boolean sUseDefaultTheme = true;
    /** init icon drawable. */
    protected static boolean initIconDrawable;
    /** 第二个按钮的上边距 */
    protected int secondButtonMarginTop = 0;
    /**
     * Read from FoldableUtils.isVos() in the constructor. It picks between the two dimension and
     * style families and skips several margin, color and bottom-button steps when true.
     */
    protected boolean isVosDesign;
    /** 中间按钮的最大宽度. */
    protected int centerButtonMaxWidth;
    /** 中间按钮的最小宽度. */
    protected int centerButtonMinWidth;
    /** 中间按钮的最小高度. */
    protected int centerButtonMinHeight;
    /**
     * Bottom margin of the bottom-button row, recomputed by getBottomButtonMargin() from device
     * type, orientation and navigation bar.
     */
    protected int bottomButtonMargin;
    protected int bottomButtonMarginTop;
    /**
     * Activity found by unwrapping resMapContext; returned to the responsive helper as its subject
     * and may be null.
     */
    protected Activity activity;
    /**
     * Context used for every resource lookup; it comes from ResMapManager and, when DeviceUtils
     * asks for it, is loaded with the isolated resource map.
     */
    protected Context resMapContext;
    /** 区分底部单个按钮和中间垂直配置的多个按钮. */
    protected BlankButton firstCenterButton;
    protected BlankButton secondCenterButton;
    protected BlankButton bottomButton;
    protected boolean useIconTint;
    protected View.OnClickListener firstCenterClickListener;
    protected View.OnClickListener secondCenterClickListener;
    protected View.OnClickListener bottomButtonClickListener;
    protected CharSequence bottomButtonText;
    protected CharSequence blankText;
    protected CharSequence assistText;
    protected CharSequence firstButtonText;
    protected CharSequence secondButtonText;
    protected Drawable iconDrawable;
    protected RelativeLayout bottomOperateLayout;
    protected LinearLayout operateLayout;
    /**
     * Takes LinearLayout.VERTICAL or HORIZONTAL; switchToHorizontal/switchToVertical and
     * onConfigurationChanged may rewrite it unless useCustomOrientation is set.
     */
    protected int centerButtonOrientation = LinearLayout.VERTICAL;
    /** 是否使用自定义的按钮排布方向. */
    private boolean useCustomOrientation = false;
    /** 是否完全居中. */
    protected boolean pageCenterVertical = false;
    /**
     * Receives configuration changes and calls back onBindResponsive/onResponsiveLayout after
     * updateContent() registers this view.
     */
    protected ResponsiveLayoutHelper responsiveHelper = new ResponsiveLayoutHelper();
    /**
     * True when the window type counts as picture mode (see updateIconMargins); it disables the
     * page-centering path in onLayout and updateContent.
     */
    protected boolean pictureMode = false;
    /** 图标动画是否循环播放. */
    protected boolean iconAnimating = false;
    protected ImageView iconView;
    protected RelativeLayout centerLayout;
    protected TextView blankTextView;
    protected TextView assistTextView;
    protected boolean isInPanel;
    /** 按钮是否圆角. */
    protected boolean centerButtonRounded = true;
    protected RelativeLayout iconTextLayout;
    protected int iconResId;
    protected String lottieJson;

    protected int centerButtonColor;
    protected int bottomButtonColor;
    /** 是否跟随系统颜色. */
    protected boolean followSystemColor = true;
    /** 是否强制显示（不判断当前是否正在显示动画） */
    protected boolean forceShow = false;
    /**
     * Set while the show animator runs; showWithAnimation() does nothing while it is true unless
     * forceShow is set.
     */
    protected boolean isShowing = false;
    protected boolean isDismissing = false;
    /**
     * 初始状态，首次更新图片模式后失效
     */
    protected boolean pendingInitialLayout = true;
    /** 强制图片模式下 动画布局设置为居中显示. */
    protected boolean forcePictureModeScreenCenter = false;
    /**
     * Last config passed to a responsive callback; null until the first one, which
     * isFreeFormWindow() treats as not freeform.
     */
    protected ResponsiveConfig responsiveState;
    /** 辅助文字大小 */
    protected float assistTextSize;
    /** 文字大小 */
    protected float textSize2;
    /** 辅助文字颜色 */
    protected int assistTextColorOverride = -1;
    protected boolean initialized = false;
    protected boolean backgroundFollowSystemColor = true;
    protected boolean legacyFlag = false;
    private boolean isVos7 = false;
    protected View rootView;
    /**
     * Extra space above the center block; added to every top margin computed in onLayout and, when
     * not page-centered, applied as this view's own top margin.
     */
    protected int topSpace = 0;
    protected boolean needSpring = false;
    protected boolean needSpringByNSL = false;
    protected boolean needDismissAnim = false;
    protected boolean useDefaultButtonColor = true;
    protected int maxFontLevel = -1;
    /**
     * Height reserved for the bottom button (its minimum height plus bottom margin), or 0 when no
     * bottom button is shown; onLayout keeps the center block clear of it.
     */
    protected int bottomSpace = 0;
    protected float textMarginTop;
    protected int operationButtonMarginTop;
    protected int textColorOverride = -1;
    /** 图标最小尺寸 */
    protected int iconMinSize;
    /** 文字大小 */
    protected int textSizeOverride = -1;
    /** 辅助文字大小 */
    protected int assistTextSizeOverride = -1;
    /** 无障碍播报内容缓存 */
    protected StringBuilder contentDescriptionBuilder = new StringBuilder();
    /**
     * Holds the latest main and assist texts under the keys "blank_text" and "blank_assist_text",
     * so each text setter can rebuild the combined description without reading the other TextView.
     */
    protected Map textCache = new HashMap();
    protected ValueAnimator showAnimator;
    protected ValueAnimator dismissAnimator;
    /**
     * Built lazily by initIconDrawable(); stopped, restarted and released by the show, dismiss,
     * visibility and detach paths.
     */
    protected BlankIconHelper blankIconHelper;
    /**
     * The lottie and svg settings below are only stored by their setters and handed to the icon
     * helper the next time initIconDrawable() builds one.
     */
    private List<Object> lottieParams;
    private List<String> svgPaths;
    private List<String[]> lottieKeyPaths;
    protected HashMap<String, Integer> svgPathMap;
    /** 可修改颜色的路径 */
    protected HashMap<String[], Integer> lottieKeyPathMap;
    private OnClickListener rootViewClickListener;
    /**
     * Root of the inflated layout; receives the root click listener.
     */
    private final View blankRootView;
    /**
     * Makes the view visible with the icon fully opaque when the fade-in starts, and forces all
     * content to full opacity when it ends or is cancelled, so an interrupted show never leaves
     * half-faded text.
     */
    private Animator.AnimatorListener showAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            VBlankView.this.isShowing = true;
            if (iconView != null) {
                iconView.setAlpha(1.0f);
            }
            VBlankView.this.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            VBlankView.this.isShowing = false;
            VBlankView.this.showContent();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            VBlankView.this.isShowing = false;
            VBlankView.this.showContent();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * Applies the animated 0→1 value as alpha to the texts and any existing buttons; the icon is
     * left out because onAnimationStart already made it opaque.
     */
    private ValueAnimator.AnimatorUpdateListener showUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float ratio = (float) animation.getAnimatedValue();
            blankTextView.setAlpha(ratio);
            assistTextView.setAlpha(ratio);
            if (firstCenterButton != null) {
                firstCenterButton.getView().setAlpha(ratio);
            }
            if (secondCenterButton != null) {
                secondCenterButton.getView().setAlpha(ratio);
            }
            if (bottomButton != null) {
                bottomButton.getView().setAlpha(ratio);
            }
        }
    };
    /**
     * Same as the show update, but the 1→0 value also fades the icon.
     */
    private ValueAnimator.AnimatorUpdateListener dismissUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float ratio = (float) animation.getAnimatedValue();
            blankTextView.setAlpha(ratio);
            assistTextView.setAlpha(ratio);
            if (iconView != null) {
                iconView.setAlpha(ratio);
            }
            if (firstCenterButton != null) {
                firstCenterButton.getView().setAlpha(ratio);
            }
            if (secondCenterButton != null) {
                secondCenterButton.getView().setAlpha(ratio);
            }
            if (bottomButton != null) {
                bottomButton.getView().setAlpha(ratio);
            }
        }
    };
    /**
     * On end or cancel, zeroes every content alpha and hides the whole view, so a cancelled
     * dismiss still ends hidden.
     */
    private Animator.AnimatorListener dismissAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            VBlankView.this.isDismissing = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            VBlankView.this.isDismissing = false;
            VBlankView.this.hideContent();
            VBlankView.this.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            VBlankView.this.isDismissing = false;
            VBlankView.this.hideContent();
            VBlankView.this.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Delegates with defStyle 0.
     */
    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads attributes, inflates the layout into this scroll view and creates both animators;
     * sizes, texts and buttons are not applied here but on first attach or Builder.build().
     */
    public VBlankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Resources are resolved through a ResMapManager context; when isolation is required, the
        // isolated resource xml is loaded on top of it.
        if (DeviceUtils.needsIsolateResource(context)) {
            resMapContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_vblank);
        } else {
            resMapContext = ResMapManager.byRomVer(context);
        }
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.1");
        activity = findActivity(resMapContext);
        sUseDefaultTheme = PadUtils.isUseDefaultTheme();
        // Attributes are read only when inflated from XML; a null attrs keeps the field defaults
        // above.
        if (attrs != null) {
            TypedArray a = ResMapManager.obtainTypedArray(resMapContext, attrs, R.styleable.VBlankView, defStyle, 0);
            iconResId = a.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            lottieJson = a.getString(R.styleable.VBlankView_iconLottieJson);
            blankText = a.getString(R.styleable.VBlankView_blankText);
            assistText = a.getString(R.styleable.VBlankView_blankAssistText);
            firstButtonText = a.getString(R.styleable.VBlankView_firstCenterButtonText);
            secondButtonText = a.getString(R.styleable.VBlankView_secondCenterButtonText);
            centerButtonOrientation = a.getInteger(R.styleable.VBlankView_centerButtonOrientation, LinearLayout.VERTICAL);
            pageCenterVertical = a.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            centerButtonColor = a.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            bottomButtonColor = a.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            /** 强制图片模式下 动画布局设置为居中显示 */
            forcePictureModeScreenCenter = a.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            isInPanel = a.getBoolean(R.styleable.VBlankView_isInPanel, false);
            followSystemColor = a.getBoolean(R.styleable.VBlankView_followSystemColor, true);
            needSpringByNSL = a.getBoolean(R.styleable.VBlankView_vblankNeedSpringByNSL, false);
            a.recycle();
        }
        // Makes the single child fill the viewport, so the center block can be positioned against
        // the full visible height.
        setFillViewport(true);
        isVosDesign = FoldableUtils.isVos();

        // Inflates with a theme chosen by createThemedContext() and attaches to this view, making
        // the inflated root the scroll view's only child, which getChildAt(0) relies on.
        rootView = LayoutInflater.from(createThemedContext(context)).inflate(R.layout.vigour_default_blank_layout, this, true);
        blankRootView = rootView.findViewById(R.id.blank_root_view);
        centerLayout = rootView.findViewById(R.id.blank_center);
        iconTextLayout = rootView.findViewById(R.id.blank_icon_text_layout);
        iconView = rootView.findViewById(R.id.blank_icon);
        blankTextView = rootView.findViewById(R.id.blank_text);

        assistTextView = rootView.findViewById(R.id.blank_assist_text);
        operateLayout = rootView.findViewById(R.id.blank_operate);
        bottomOperateLayout = rootView.findViewById(R.id.blank_bottom_operate);
        // Fade-in from 0 to 1 over 250 ms on a symmetric cubic path curve; the listeners above
        // drive alpha and visibility.
        showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        showAnimator.setDuration(250);
        showAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        showAnimator.addUpdateListener(showUpdateListener);
        showAnimator.addListener(showAnimatorListener);

        // Fade-out runs the same curve and duration from 1 to 0.
        dismissAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);

        dismissAnimator.setDuration(250);
        dismissAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        dismissAnimator.addUpdateListener(dismissUpdateListener);
        dismissAnimator.addListener(dismissAnimatorListener);

        // Starts hidden; showWithAnimation() or showImmediately() makes it visible.
        setVisibility(GONE);
        LogUtils2.debug("VBaseBlankView", "vblank_6.1.0.1");
        // Marks this view with a boolean tag through ViewCompatUtils under a core id.
        ViewCompatUtils.setViewTag(this, com.torviria.core.R.id.torviria_vcore_isblankview_rom16_0, Boolean.TRUE);
        isVos7 = DensityUtils2.isVos7(resMapContext);
    }

    /**
     * 按布局模式切换中间按钮的排布方向
     */
    private void switchLayoutMode(LayoutMode mode) {
        if (mode == LayoutMode.HORIZONTAL && operateLayout.getOrientation() != LinearLayout.HORIZONTAL) {
            switchToHorizontal();
        } else if (mode == LayoutMode.VERTICAL && operateLayout.getOrientation() != LinearLayout.VERTICAL) {
            switchToVertical();
            ViewCompatUtils.setVisibility(iconView, VISIBLE);
        }
    }

    /**
     * Creates the center buttons from firstButtonText and secondButtonText and adds them to
     * operateLayout in centerButtonOrientation. Callers must clear operateLayout first, because
     * views are appended; an empty text skips its button and leaves the matching field unchanged.
     */
    private void addCenterButtons() {
        operateLayout.setVisibility(VISIBLE);
        if (!isVosDesign) {
            ViewCompatUtils.setMarginTop(operateLayout, operationButtonMarginTop);
        }
        operateLayout.setOrientation(centerButtonOrientation);
        if (!TextUtils.isEmpty(firstButtonText)) {
            // The second argument is a style selector passed to BlankButton.create: 0 in the Vos
            // design, otherwise 5 on pads and 3 elsewhere.
            firstCenterButton = BlankButton.create(resMapContext,
            isVosDesign ? 0 : (PadUtils.isPad() ? 5 : 3));
            firstCenterButton.setUseDefaultColor(useDefaultButtonColor);
            firstCenterButton.setColorAndCorner(centerButtonColor, resMapContext.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), centerButtonRounded);
            if (!isVosDesign) {
                firstCenterButton.setMinHeight(centerButtonMinHeight);
                firstCenterButton.setMinWidth(centerButtonMinWidth);
            }
            firstCenterButton.setText(firstButtonText);
            firstCenterButton.getView().setOnClickListener(firstCenterClickListener);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width in a vertical stack, capped
            // by centerButtonMaxWidth; the horizontal branch below switches to wrap width and full
            // height.
            FrameLayout.LayoutParams firstLayoutParams = new FrameLayout.LayoutParams(-1, -2);
            if (centerButtonOrientation == LinearLayout.VERTICAL) {
                firstCenterButton.setMaxWidth(centerButtonMaxWidth);
            } else {
                firstLayoutParams.width = -2;
                firstLayoutParams.height = -1;
                firstCenterButton.setMaxWidth(resMapContext.getResources()
                .getDimensionPixelSize(isVosDesign ?
                        R.dimen.torviria_blank_center_button_horizontal_max_width_vos6_0 :
                        R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                // Keeps the row at least one button tall when buttons sit side by side.
                operateLayout.setMinimumHeight(centerButtonMinHeight);
            }
            firstCenterButton.getView().setLayoutParams(firstLayoutParams);
            operateLayout.addView(firstCenterButton.getView());
        }

        if (!TextUtils.isEmpty(secondButtonText)) {
            secondCenterButton = BlankButton.create(resMapContext,
            isVosDesign ? 0 : (PadUtils.isPad() ? 5 : 3));
            secondCenterButton.setUseDefaultColor(useDefaultButtonColor);
            secondCenterButton.setColorAndCorner(centerButtonColor, resMapContext.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), centerButtonRounded);
            if (!isVosDesign) {
                secondCenterButton.setMinHeight(centerButtonMinHeight);
                secondCenterButton.setMinWidth(centerButtonMinWidth);
            }
            secondCenterButton.setText(secondButtonText);
            secondCenterButton.getView().setOnClickListener(secondCenterClickListener);
            // Two parameter sets are prepared; the targetSdkVersion check below decides which one
            // the second button gets, and both receive the same margins.
            ViewGroup.MarginLayoutParams secondParams = new ViewGroup.MarginLayoutParams(-1, -2);
            LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            //双按钮之间的间距
            int buttonMarginleft = resMapContext.getResources()
                    .getDimensionPixelSize(isVosDesign? R.dimen.torviria_blank_button_margin_left_vos6_0 :R.dimen.torviria_blank_button_margin_left_rom13_5);
            int buttonMargin = resMapContext.getResources()
                    .getDimensionPixelSize(isVosDesign? R.dimen.torviria_blank_margin_vos6_0 : R.dimen.torviria_blank_margin_rom13_5);
            if (centerButtonOrientation == LinearLayout.VERTICAL) {
                // In vertical mode the gap is a top margin of secondButtonMarginTop, and the width
                // cap applies only when DensityUtils2 requests it.
                centerLayoutParams.topMargin = secondParams.topMargin = secondButtonMarginTop;
                if (DensityUtils2.shouldLimitButtonWidth(resMapContext)) {
                    secondCenterButton.setMaxWidth(centerButtonMaxWidth);
                }
            } else {
                secondParams.width = -2;
                secondParams.height = -1;
                centerLayoutParams.width = -2;
                centerLayoutParams.height = -1;
                operateLayout.setMinimumHeight(centerButtonMinHeight);
                //双按钮水平间距
                if (isRtlLayout()) {
                    centerLayoutParams.rightMargin = buttonMarginleft;
                    secondParams.rightMargin = buttonMarginleft;
                } else {
                    centerLayoutParams.leftMargin = buttonMarginleft;
                    secondParams.leftMargin = buttonMarginleft;
                }
                if (!isVosDesign) {
                    secondCenterButton.setMaxWidth(resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                }
                if (firstCenterButton != null) {
                    // After the first layout pass, makes the two side-by-side buttons equally
                    // wide. Example: root 1080, gap 16, side margin 24, widths 300 and 400: they
                    // differ, maxwidth=(1080-48-16)/2=508 exceeds both, so both become 400. With
                    // widths 600 and 500, the total 16+48+1100=1164 exceeds 1080, 600 is not under
                    // 508, so both are capped and set to 508.
                    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (firstCenterButton != null && secondCenterButton != null) {
                                View view1 = firstCenterButton.getView();
                                View view2 = secondCenterButton.getView();
                                int width1 = view1.getWidth();
                                int width2 = view2.getWidth();
                                // Waits until at least one button has been measured; the listener
                                // removes itself after that, even if the first width is still 0
                                // and nothing was resized.
                                if (width1 > 0 || width2 > 0) {
                                    //适配回自适应
                                    int marginall = buttonMarginleft + (buttonMargin * 2) + width1 + width2;
                                    if (width1 > 0 && (width2 != width1 || marginall > rootView.getWidth())) {
                                        //按钮的横向最大宽度是页面宽度的一半
                                        int maxwidth = (rootView.getWidth() - (buttonMargin * 2) - buttonMarginleft) / 2;
                                        if (maxwidth > width1 && maxwidth > width2) {
                                            int w = Math.max(width1, width2);
                                            //两个都设置相同宽度
                                            ViewGroup.LayoutParams layoutParams2 = view2.getLayoutParams();
                                            layoutParams2.width = w;
                                            view2.setLayoutParams(layoutParams2);

                                            ViewGroup.LayoutParams layoutParams1 = view1.getLayoutParams();
                                            layoutParams1.width = w;
                                            view1.setLayoutParams(layoutParams1);
                                        } else {
                                            firstCenterButton.setMaxWidth(maxwidth);
                                            secondCenterButton.setMaxWidth(maxwidth);
                                            //设置最大宽度
                                            ViewGroup.LayoutParams layoutParams1 = view1.getLayoutParams();
                                            layoutParams1.width = maxwidth;
                                            view1.setLayoutParams(layoutParams1);

                                            ViewGroup.LayoutParams layoutParams2 = view2.getLayoutParams();
                                            layoutParams2.width = maxwidth;
                                            view2.setLayoutParams(layoutParams2);

                                        }
                                    }
                                    view2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                            }
                        }
                    };
                    secondCenterButton.getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                }
            }
            // Apps targeting SDK above 23 get the MarginLayoutParams set; older targets get the
            // LinearLayout params with the same size and margins.
            if (getContext().getApplicationInfo().targetSdkVersion > 23) {
                secondCenterButton.getView().setLayoutParams(secondParams);
            } else {
                secondCenterButton.getView().setLayoutParams(centerLayoutParams);
            }
            operateLayout.addView(secondCenterButton.getView());
        }
    }

    /**
     * Returns HORIZONTAL when the first argument is larger than the second. adjustLayoutForContent
     * passes the content height first and the visible height second, so tall content turns the
     * buttons side by side to save height.
     */
    private LayoutMode computeLayoutMode(int totalHeight, int centerContentHeight) {
        //内容高度大于可见高度时切换为水平布局
        boolean canScroll = totalHeight > centerContentHeight;
        LogUtils2.info("VBaseBlankView", "canScroll:" + canScroll + ", contentHeight = " + totalHeight + ", visibleHeight = " + centerContentHeight + ", getOrientation = " + operateLayout.getOrientation());
        if (canScroll) {
            return LayoutMode.HORIZONTAL;
        } else {
            return LayoutMode.VERTICAL;
        }
    }

    /**
     * 自由窗
     */
    private boolean isFreeFormWindow() {
        // Window type 256 from the last responsive config is treated as a freeform window.
        return responsiveState != null && responsiveState.getWindowType() == 256;
    }

    /**
     * Runs after a changed layout on foldable devices: compares the child's height with the padded
     * viewport height and re-lays the buttons when they differ, then updates icon visibility.
     * Equal heights leave the orientation as is.
     */
    private void adjustLayoutForContent() {
        View contentView = getChildAt(0);
        if (contentView == null) {
            return;
        }
        // Visible height excludes padding, matching the space the child can fill.
        int totalHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        int centerContentHeight = contentView.getHeight();
        LayoutMode newMode = computeLayoutMode(centerContentHeight, totalHeight);
        if (centerContentHeight != totalHeight) {
            switchLayoutMode(newMode);
        }

        updateIconVisibility(totalHeight);
    }

    /**
     * Loads text size, assist text size and text top margin from the styled attributes, with
     * resource defaults; pad devices and some layouts then overwrite the values. With null attrs,
     * values come from the themed context's theme or the fallback dimension.
     */
    private void initTextSizes(Context context, AttributeSet attrs) {
        //文本大小
        TypedArray typedArray3 = createThemedContext(context)
                .obtainStyledAttributes(attrs, R.styleable.VBlankView);
        textSize2 = typedArray3.getDimension(R.styleable.VBlankView_vblankTextSize, context.getResources().getDimension(R.dimen.torviria_blank_text_size_rom13_5));
        // Outside the Vos design, pads and panel hosts use the pad text size; in the Vos design
        // only pads do.
        if(!isVosDesign) {
            if (PadUtils.isPad() || isInPanel) {
                textSize2 = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_size_rom13_5);
            }
        }else{
            if (PadUtils.isPad()) {
                textSize2 = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_size_rom13_5);
            }
        }
        assistTextSize = typedArray3.getDimension(R.styleable.VBlankView_vblankAssistTextSize,
                context.getResources().getDimension(R.dimen.torviria_blank_assist_text_size_rom13_5));
        if (!isVosDesign){
            if (PadUtils.isPad()) {
                assistTextSize = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_assist_text_size_rom13_5);
            }
        }else{
            if (PadUtils.isPad()) {
                assistTextSize = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_assist_text_size_rom13_5);
            }
        }

        // The flag comes from ViewCompatUtils.isLandscape, despite its name, and selects the
        // landscape top margin on non-pad devices.
        boolean hasNavi = ViewCompatUtils.isLandscape(resMapContext);
        textMarginTop = typedArray3.getDimension(R.styleable.VBlankView_vblankTextMarginTop, context.getResources().getDimension(R.dimen.torviria_blank_text_margin_top_rom13_5));
        if (PadUtils.isPad()) {
            textMarginTop = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_margin_top_rom13_5);
        } else {
            if (hasNavi) {
                textMarginTop = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5);
            }
        }
        typedArray3.recycle();
    }

    /**
     * Callback for the dynamic system-color case: assist text takes the system assist color and
     * the background takes the system background color, or becomes transparent when
     * backgroundFollowSystemColor is off.
     */
    private void applyDynamicColor() {
        int mNightModeNightColor2 = VThemeIconUtils.getSystemColor(resMapContext, VThemeIconUtils.systemColors, VThemeIconUtils.COLOR_KEY_ASSIST_TEXT);
        if (assistTextView != null) {
            assistTextView.setTextColor(mNightModeNightColor2);
        }
        if (backgroundFollowSystemColor) {
            setBackgroundColor(VThemeIconUtils.getSystemColor(resMapContext, VThemeIconUtils.systemColors, VThemeIconUtils.COLOR_KEY_BACKGROUND));
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * Callback for the dynamic night case: uses the night assist color and the fixed background
     * resource color.
     */
    private void applyNightColor() {
        int mNightModeNightColor1 = VThemeIconUtils.getSystemColor(resMapContext, VThemeIconUtils.systemColors, VThemeIconUtils.COLOR_KEY_ASSIST_TEXT_NIGHT);
        if (assistTextView != null) {
            assistTextView.setTextColor(mNightModeNightColor1);
        }
        if (backgroundFollowSystemColor) {
            setBackgroundColor(ColorResUtils.getColor(resMapContext, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * Callback for the default case: only the background changes, to the resource color or
     * transparent.
     */
    private void applyDefaultBackground() {
        if (backgroundFollowSystemColor) {
            setBackgroundColor(ColorResUtils.getColor(resMapContext, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * Rebuilds the buttons side by side. With a custom orientation, the field is restored
     * afterwards, so only operateLayout changes and later rebuilds return to the caller's choice;
     * otherwise the field keeps HORIZONTAL.
     */
    private void switchToHorizontal() {
        if (useCustomOrientation) {
            final int backupo = centerButtonOrientation;
            operateLayout.removeAllViews();
            centerButtonOrientation = LinearLayout.HORIZONTAL;
            addCenterButtons();
            centerButtonOrientation = backupo;
        } else {
            operateLayout.removeAllViews();
            centerButtonOrientation = LinearLayout.HORIZONTAL;
            addCenterButtons();
        }
    }

    /**
     * Mirror of switchToHorizontal for the vertical stack, with the same restore rule for a custom
     * orientation.
     */
    private void switchToVertical() {
        if (useCustomOrientation) {
            final int backupo = centerButtonOrientation;
            operateLayout.removeAllViews();
            centerButtonOrientation = LinearLayout.VERTICAL;
            addCenterButtons();
            centerButtonOrientation = backupo;
        } else {
            operateLayout.removeAllViews();
            centerButtonOrientation = LinearLayout.VERTICAL;
            addCenterButtons();
        }
    }

    /**
     * Zero alpha for texts and buttons but not the icon; the icon is faded only by the dismiss
     * animation.
     */
    private void hideContent() {
        blankTextView.setAlpha(0.0f);
        assistTextView.setAlpha(0.0f);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(0.0f);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(0.0f);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(0.0f);
        }
    }

    /**
     * Restores full alpha for the same views hideContent() clears.
     */
    private void showContent() {
        blankTextView.setAlpha(1.0f);
        assistTextView.setAlpha(1.0f);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(1.0f);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(1.0f);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(1.0f);
        }
    }

    /**
     * Sets night mode 0 through FoldableUtils and opts out of forced dark so the platform does not
     * recolor the page.
     */
    private void disableForceDark() {
        FoldableUtils.setNightMode(this, 0);
        setForceDarkAllowed(false);
    }

    /**
     * The icon is hidden only when buttons are horizontal and the visible height is under 171 dp.
     * At density 3, 171 dp is 513 px, so a visible height of 480 px hides it and 600 px shows it;
     * vertical mode always shows it.
     */
    private void updateIconVisibility(int visibleHeight) {
        if (operateLayout.getOrientation() != LinearLayout.HORIZONTAL) {
            ViewCompatUtils.setVisibility(iconView, VISIBLE);
            return;
        }
        int middleContentHeight = DensityUtils.dp2Px(171.0f);
        boolean shouldHide = visibleHeight < middleContentHeight;
        ViewCompatUtils.setVisibility(iconView, shouldHide ? GONE : VISIBLE);
    }

    /**
     * Compares the window height with the physical screen height: 1300 of 2400 gives 0.54 and
     * returns true, 1100 gives 0.46 and returns false.
     */
    private boolean isLargeScreenRatio(ResponsiveConfig config) {
        float curheight = config.height;
        //窗口高度占全屏高度的比例
        float scale = curheight / getFullScreenHeight();
        return scale > 0.5f;
    }

    /**
     * Returns the top margin, in unscaled pixels, that centers centerLayout on the scaled freeform
     * screen, or -1 without a freeform bundle. Example: heightPixels 2000, scale 0.5 → screen
     * 1000; view y 100 → 50; content 400 → 200; (1000/2 - 50 - 200/2) = 350, divided by 0.5 = 700.
     */
    protected int getFreeModeCenterTop() {
        Bundle bundle = getFreeModeBundle();
        if (bundle == null) {
            return -1;
        }
        float scale = (float) bundle.get("vivo_freeform_scale");
        //按缩放比例换算屏幕高度
        int screenheight = (int) (resMapContext.getResources().getDisplayMetrics().heightPixels * scale);

        int[] layoutLocation = new int[2];
        this.getLocationInWindow(layoutLocation);
        int contentheight = (int) (centerLayout.getHeight() * scale);
        float centery1 = screenheight / 2 - layoutLocation[1] * scale - contentheight / 2;
        return (int) (centery1 / scale);
    }

    /**
     * Stops the icon and any fade-in, then either runs the fade-out (whose listener hides the
     * view) or hides the view at once when needDismissAnim is off.
     */
    public void dismiss() {
        if (blankIconHelper != null) {
            blankIconHelper.stop();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (needDismissAnim) {
            if (dismissAnimator != null) {
                // A running fade-out is cancelled first so start() replays it from full opacity.
                if (dismissAnimator.isRunning()) {
                    dismissAnimator.cancel();
                }
                dismissAnimator.start();
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Finds the Activity given a View's context.
     *
     * @param context The context to unwrap.
     * @return The Activity associated with the given context.
     */
    public Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof ContextWrapper) {
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }

            if (context instanceof Activity) {
                return (Activity) context;
            }
        }

        return null;
    }

    /**
     * Chooses the theme: the domestic style outside the Vos design; in the Vos design the 7.0
     * style (pad or phone) wins over the 6.0 one, with the 5.0 style as fallback.
     */
    protected ContextThemeWrapper createThemedContext(Context context) {
        int styleRid = R.style.VBlank_Domestic;
        if (isVosDesign) {
            styleRid = R.style.VBlank_Common_Vos5_0;
            if (DensityUtils2.isVos7(context)) {
                styleRid = PadUtils.isPad() ? R.style.VBlank_Common_pad_Vos7_0 : R.style.VBlank_Common_Vos7_0;
            } else if (DensityUtils2.isVos6(context)) {
                styleRid = R.style.VBlank_Common_Vos6_0;
            }
        }
        return new ContextThemeWrapper(context, styleRid);
    }

    /**
     * Resolves all pad/phone dimension variants into fields. Must run before updateContent(),
     * which reads the button sizes and margins computed here.
     */
    protected void initDimens() {
        iconMinSize = resMapContext.getResources().getDimensionPixelSize(PadUtils.isPad()
                ? R.dimen.torviria_pad_blank_icon_min_rom13_5
                : R.dimen.torviria_blank_icon_min_rom13_5);
        // Fills operationButtonMarginTop and secondButtonMarginTop.
        getOperationButtonMargin();

        centerButtonMinWidth = resMapContext.getResources().getDimensionPixelSize(PadUtils.isPad()? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5: R.dimen.torviria_blank_center_button_min_width_rom13_5);
        centerButtonMaxWidth = resMapContext.getResources().getDimensionPixelSize(PadUtils.isPad()? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5: isVos7? R.dimen.torviria_blank_center_button_max_width_vos_7_0 : R.dimen.torviria_blank_center_button_max_width_rom13_5);
        centerButtonMinHeight = resMapContext.getResources().getDimensionPixelSize(PadUtils.isPad()? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5: R.dimen.torviria_blank_center_button_min_height_rom13_5);
        bottomButtonMarginTop = resMapContext.getResources().getDimensionPixelSize(PadUtils.isPad()? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5: R.dimen.torviria_blank_bottom_button_margint_rom13_5);
        getBottomButtonMargin();
        // Passes null attrs, so text sizes come from the theme and resource defaults, not from the
        // inflating XML.
        initTextSizes(resMapContext, null);
    }

    /**
     * Builds the icon helper once, or again after the static flag was cleared or the helper is
     * missing: a plain drawable when neither a resource id nor lottie json is set, else from
     * those. It then passes the stored svg and lottie color settings and sets the result on
     * iconView.
     */
    protected void initIconDrawable() {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("VBaseBlankView", "initIconDrawable-mInitIconDrawable:" + initIconDrawable + ",mBlankIconResource:" + iconResId + ",mIconLottieJson:" + lottieJson);
        }
        if(!initIconDrawable || blankIconHelper == null) {
            if (iconResId == 0 && TextUtils.isEmpty(lottieJson)) {
                blankIconHelper = BlankIconHelper.fromDrawable(resMapContext, iconDrawable, useIconTint);
            } else {
                blankIconHelper = BlankIconHelper.fromResource(resMapContext, iconResId, lottieJson);
            }
            if (svgPaths != null) {
                blankIconHelper.setSvgPaths(svgPaths);
            }
            if (svgPathMap != null) {
                blankIconHelper.setSvgPathMap(svgPathMap);
            }
            if (lottieKeyPathMap != null) {
                blankIconHelper.setLottieKeyPathMap(lottieKeyPathMap);
            }
            if (lottieKeyPaths != null) {
                blankIconHelper.setLottieKeyPaths(lottieKeyPaths);
            }
            if (lottieParams != null) {
                blankIconHelper.setLottieParams(lottieParams);
            }
            if (blankIconHelper != null) {
                blankIconHelper.setFollowSystemColor(followSystemColor);
            }
            iconView.setImageDrawable(blankIconHelper.getDrawable());
            initIconDrawable = true;
        }
    }

    /**
     * Rebuilds the visible content from the stored fields: clears both button areas and the button
     * references, sets the texts with size, color and margin overrides, builds the accessibility
     * text, adds center buttons or a bottom button, resets centerLayout's margins and registers
     * the responsive helper. Calling it again yields the same views without duplicates.
     */
    protected void updateContent() {
        operateLayout.removeAllViews();
        bottomOperateLayout.removeAllViews();
        operateLayout.setVisibility(GONE);
        bottomOperateLayout.setVisibility(GONE);
        firstCenterButton = null;
        secondCenterButton = null;
        bottomButton = null;
        bottomSpace = 0;
        contentDescriptionBuilder.setLength(0);

        //设置文案
        if (!TextUtils.isEmpty(blankText)) {
            // Inside an indented GridContainer the grid already supplies the side indent, so the
            // text's own start and end margins are removed.
            if (getParent() instanceof GridContainer && ((GridContainer) getParent()).isGridIndent()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blankTextView.getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            if (textSizeOverride != -1) {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeOverride);
            } else {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2);
            }
            if (maxFontLevel != -1) {
                TextSizeUtils.applyMaxFontLevel(resMapContext, blankTextView, maxFontLevel);
            }
            blankTextView.setText(blankText);
            textCache.put("blank_text", blankText);
            contentDescriptionBuilder.append(blankText);
            blankTextView.setVisibility(VISIBLE);
            if (textColorOverride != -1) {
                blankTextView.setTextColor(textColorOverride);
            } else if(!isVosDesign) {
                blankTextView.setTextColor(resMapContext.getResources().getColor(R.color.torviria_vblank_text_color_rom13_5));
            }
            if (!isVosDesign) {
                ViewCompatUtils.setMarginTop(blankTextView, (int) textMarginTop);
            }
        } else {
            //没有描述文字则不显示
            blankTextView.setVisibility(GONE);
        }

        //设置辅助描述文字
        if (!TextUtils.isEmpty(assistText)) {
            if (getParent() instanceof GridContainer && ((GridContainer) getParent()).isGridIndent()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assistTextView.getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            assistTextView.setText(assistText);
            textCache.put("blank_assist_text", assistText);
            // With both texts present, the description is "main\nassist"; with only the assist
            // text it starts with a newline.
            contentDescriptionBuilder.append("\n").append(assistText);
            if (assistTextSizeOverride != -1) {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSizeOverride);
            } else {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSize);
            }
            if (maxFontLevel != -1) {
                TextSizeUtils.applyMaxFontLevel(resMapContext, assistTextView, maxFontLevel);
            }

            if (assistTextColorOverride != -1) {
                assistTextView.setTextColor(assistTextColorOverride);
            } else if(!isVosDesign) {
                assistTextView.setTextColor(resMapContext.getResources().getColor(R.color.torviria_vblank_assist_text_color_rom13_5));
            }
            assistTextView.setVisibility(VISIBLE);
        } else {
            assistTextView.setVisibility(GONE);
        }

        //设置白屏状态的无障碍播报
        if (contentDescriptionBuilder.length() > 0) {
            iconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }

        // Center buttons take priority: the bottom button is built only when both center texts are
        // empty, a bottom text exists and the Vos design is off.
        if (!TextUtils.isEmpty(firstButtonText) || !TextUtils.isEmpty(secondButtonText)) {
            addCenterButtons();
        } else {
            if (!TextUtils.isEmpty(bottomButtonText) && !isVosDesign) {
                // bottomSpace reserves the button's minimum height plus its bottom margin;
                // onLayout and the margins below keep the center block clear of it.
                bottomSpace = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5) + resMapContext.getResources()
                        .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
                bottomOperateLayout.setVisibility(VISIBLE);

                ViewCompatUtils.setMarginBottom(bottomOperateLayout, bottomButtonMargin);
                ViewCompatUtils.setMarginTop(bottomOperateLayout, bottomButtonMarginTop);
                bottomButton = BlankButton.create(resMapContext, 4);
                bottomButton.setColorAndCorner(bottomButtonColor, resMapContext.getResources()
                        .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5), centerButtonRounded);
                bottomButton.setMinHeight(resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
                bottomButton.setMinWidth(resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                // Minimum, maximum and layout width all use the same dimension, so the bottom
                // button has a fixed width.
                bottomButton.setMaxWidth(resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                bottomButton.setText(bottomButtonText);
                bottomButton.getView().setOnClickListener(bottomButtonClickListener);
                RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(resMapContext.getResources()
                        .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), -2);
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomOperateLayout.addView(bottomButton.getView(), bottomParams);
            }
        }
        ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
        if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
            //主内容区域在底部区域占位留出空白，位置上移
            centerParams.bottomMargin = bottomSpace;
            centerParams.topMargin = bottomSpace;
            //这里不自动居中真正布局在onLayout()
            if (pageCenterVertical && !pictureMode) {
                centerParams.topMargin = 0;
                centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                centerParams.topMargin = bottomSpace;
                centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            centerLayout.setLayoutParams(centerParams);
        }
        // From here the responsive helper can call onBindResponsive/onResponsiveLayout.
        responsiveHelper.register(this);
    }

    /**
     * True when the child plus padding is taller than this view. Example: container 1000, child
     * 950, paddings 30 and 30 → 1010 > 1000, so the content can scroll.
     */
    public boolean isContentOverflow() {
        boolean canScroll = false;
        View contentView = this.getChildAt(0);
        if (contentView != null) {
            int contentHeight = contentView.getHeight();
            int scrollContainerHeight = this.getHeight();
            canScroll = scrollContainerHeight < (contentHeight + getPaddingTop() + getPaddingBottom());
        }
        return canScroll;
    }

    /**
     * RTL if either the default locale or this view's resolved direction is RTL.
     */
    protected boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
                || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 二级文字.
     */
    public TextView getBlankAssistTextView() {
        return assistTextView;
    }

    /**
     * 主体内容父容器.
     */
    public View getBlankCenterLayout() {
        return centerLayout;
    }

    /**
     * Recomputes textMarginTop: pad value, otherwise landscape or portrait value, and on Vos 7 a
     * single fixed value replaces them all.
     */
    protected void getBlankTextMarginTop() {
        boolean hasNavi = ViewCompatUtils.isLandscape(resMapContext);
        textMarginTop = resMapContext.getResources()
                .getDimensionPixelSize(PadUtils.isPad() ? R.dimen.torviria_pad_blank_text_margin_top_rom13_5 : hasNavi ? R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_text_margin_top_rom13_5);
        if (isVos7) {
            textMarginTop = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_margin_top_vos7_0);
        }
    }

    /**
     * 主描述文字.
     */
    public TextView getBlankTextView() {
        return blankTextView;
    }

    /**
     * Phones and pads whose context is not an Activity use the base bottom margin; pads hosted
     * directly in an Activity pick one of four values by orientation and navigation-bar presence.
     */
    protected void getBottomButtonMargin() {
        // 平板上底部按钮间距按横竖屏和导航栏单独处理
        int bottomButtonMargin2 = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (PadUtils.isPad()) {
            if (getContext() instanceof Activity) {
                Configuration configuration = getContext().getResources()
                        .getConfiguration();
                int orientation = configuration.orientation;
                boolean navi = NavigationUtils.hasNavigationBar((Activity) getContext());
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bottomButtonMargin2 = navi ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
                } else {
                    bottomButtonMargin2 = navi ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
                }
            }
        }
        bottomButtonMargin = resMapContext.getResources().getDimensionPixelSize(bottomButtonMargin2);
    }

    /**
     * 底部按钮.
     */
    public View getBottomButtonView() {
        // Returns null until updateContent() has created a bottom button.
        if (bottomButton != null && bottomButton.getView() != null) {
            return bottomButton.getView();
        }
        return null;
    }

    /**
     * 中间按钮父容器.
     */
    public View getCenterButtonLayout() {
        return operateLayout;
    }

    /**
     * 中间第一个按钮.
     */
    public View getFirstCenterButtonView() {
        if (firstCenterButton != null && firstCenterButton.getView() != null) {
            return firstCenterButton.getView();
        }
        return null;
    }

    /**
     * Uses reflection to fetch the window manager service and its list of freeform tasks, and
     * returns the first task's Bundle. Any reflection or invocation failure is logged and yields
     * null, which getFreeModeCenterTop turns into -1.
     */
    protected Bundle getFreeModeBundle() {
        Class<?> clazz;
        Bundle tmpbundle = null;
        try {
            clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getDeclaredMethod("getWindowManagerService");
            method.setAccessible(true);
            Object iWindowManager = method.invoke(clazz);
            Method method2 = iWindowManager.getClass()
                    .getDeclaredMethod("getVivoFreeformTasks");
            method2.setAccessible(true);
            List<Bundle> list = (List<Bundle>) method2.invoke(iWindowManager);
            if (!ArrayUtils.isEmpty(list)) {
                tmpbundle = list.get(0);
            }
        } catch (Exception e) {
            LogUtils2.debug("VBaseBlankView", "getFreeModeBundle error");
        }
        return tmpbundle;
    }

    /**
     * Physical display height from getRealSize, including system decorations; used as the
     * reference for page centering and the window-ratio test.
     */
    protected int getFullScreenHeight() {
        Display defaultDisplay = ((WindowManager) resMapContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Rect rect = new Rect();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        rect.set(0, 0, point.x, point.y);
        return rect.height();
    }

    /**
     * 主图标.
     */
    public View getIconView() {
        return iconView;
    }

    /**
     * operationButtonMarginTop follows the same pad/landscape/portrait choice as the text margin;
     * secondButtonMarginTop depends on the Vos design and, within it, on Vos 7.
     */
    protected void getOperationButtonMargin() {
        boolean hasNavi = ViewCompatUtils.isLandscape(resMapContext);
        operationButtonMarginTop = resMapContext.getResources()
                .getDimensionPixelSize(PadUtils.isPad() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : hasNavi ? R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5);
        if (!isVosDesign) {
            secondButtonMarginTop = resMapContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_second_button_margin_top_os_6_0);
        }else {
            secondButtonMarginTop = resMapContext.getResources().getDimensionPixelSize(isVos7 ? R.dimen.torviria_blank_second_button_margin_top_vos7_0 : R.dimen.torviria_blank_second_button_margin_top_vos6_0);
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return activity;
    }

    /**
     * 中间第二个按钮.
     */
    public View getSecondCenterButtonView() {
        if (secondCenterButton != null && secondCenterButton.getView() != null) {
            return secondCenterButton.getView();
        }
        return null;
    }

    /**
     * Only the Vos design follows system colors; otherwise the resource colors set in
     * updateContent() stay. VThemeIconUtils decides which of the three callbacks to run.
     */
    protected void updateSystemColor() {
        if (getContext() == null || !isVosDesign) {
            return;
        }

        VThemeIconUtils.applySystemColor(getContext(), followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColorNightMode() {
                applyNightColor();
            }

            @Override
            public void setMyDynamicColor() {
                applyDynamicColor();
            }

            @Override
            public void setViewDefaultColor() {
                applyDefaultBackground();
            }
        });
    }

    /**
     * 设置文字字重
     */
    protected void disableForceDarkAndFont() {
        if(!isVosDesign) {
            if (PadUtils.isPad()) {
                FontWeightUtils.setFontWeightLevel(blankTextView, 60);
                FontWeightUtils.setFontWeightLevel(assistTextView, 60);
            } else {
                FontWeightUtils.setDefaultFontWeight(blankTextView);
                FontWeightUtils.setDefaultFontWeight(assistTextView);
            }
        }else {
            if(DensityUtils2.getRomVersion(resMapContext) >= 6.0f) {
                FontWeightUtils.setFontWeight(blankTextView, 500);
            }
            if(PadUtils.isPad()){
                FontWeightUtils.setFontWeight(blankTextView, 600);
                FontWeightUtils.setFontWeight(assistTextView, 500);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            setSpringEffect(true);
            disableForceDark();
            disableForceDarkAndFont();
            initDimens();
            updateContent();
            updateSystemColor();
            initialized = true;
        }
    }

    @Override
    public void onBindResponsive(ResponsiveConfig config) {
        responsiveState = config;
        updateIconMargins(config);
        if (!isVosDesign) {
            updateBottomMargin(config);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        responsiveHelper.onConfigurationChanged(config);
        updateSystemColor();
        if (blankIconHelper != null) {
            blankIconHelper.setFollowSystemColor(followSystemColor);
        }
        if (ScreenUtils.isFoldableDevice()) {
            ViewCompatUtils.setVisibility(iconView, VISIBLE);
            if (useCustomOrientation) {
                operateLayout.removeAllViews();
                addCenterButtons();
            } else {
                centerButtonOrientation = LinearLayout.VERTICAL;
                operateLayout.removeAllViews();
                addCenterButtons();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        initIconDrawable = false;
        if (blankIconHelper != null) {
            blankIconHelper.release();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed && ScreenUtils.isFoldableDevice()) {
            // Posted so the content-driven button orientation runs after this layout pass
            // finishes.
            post(() -> adjustLayoutForContent());
        }
        LogUtils2.debug("VBaseBlankView", "onLayout-mPageCenterVertical:" + pageCenterVertical + " centerBottom is " + bottomSpace);
        if (pageCenterVertical && !pictureMode) {
            int contentHeight = centerLayout.getHeight();
            // Space left for the content after reserving the bottom button and topSpace; if the
            // content does not fit, the else branch pins it at topSpace.
            int visibleHeight = b - t - bottomSpace - topSpace;
            if (visibleHeight > contentHeight) {
                int windowCenter = getFullScreenHeight() / 2;
                int[] layoutLocation = {0, 0};
                this.getLocationOnScreen(layoutLocation);
                int layoutTopY = (layoutLocation[1]);
                if (layoutTopY < 0) {
                    //y坐标小于0时不调整布局
                    LogUtils2.debug("VBaseBlankView", "onLayout layoutLocation[1] is " + layoutLocation[1]);
                } else if (layoutTopY < windowCenter && layoutTopY + b - t > windowCenter) {
                    int[] layoutLocation2 = {0, 0};
                    centerLayout.getLocationOnScreen(layoutLocation2);
                    int contentTopY = layoutLocation2[1];
                    int pageCenterY = windowCenter - contentHeight / 2;
                    int centerMarginTop = windowCenter - layoutLocation[1] - contentHeight / 2;
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debug("VBaseBlankView", "windowCenter : " + windowCenter + " layoutHeight : " + (b - t) + " contentHeight : " + contentHeight + " layoutScreenY : " + layoutLocation[1] + " | contentScreenY : " + contentTopY + " pageCenterY : " + pageCenterY + " centerMarginTop : " + centerMarginTop + "_vblank_6.1.0.1");
                    }
                    if (centerMarginTop > 0 && centerMarginTop < visibleHeight - contentHeight) {
                        ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                        if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                            if (centerParams.topMargin != (topSpace + centerMarginTop)) {
                                centerParams.bottomMargin = bottomSpace;
                                centerParams.topMargin = topSpace + centerMarginTop;
                                centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(centerParams);
                            }
                        }
                    } else {
                        ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                        if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                            // Fallback centering inside the view: half the free height, or when
                            // that half would overlap bottomSpace, everything above it. Example:
                            // height 1000, content 600, bottomSpace 250 → 200 ≤ 250, so margin
                            // 400-250=150, then topSpace is added.
                            int contentMarginTop = ((b - t - contentHeight) / 2 <= bottomSpace) ? (b - t - contentHeight - bottomSpace) : (b - t - contentHeight) / 2;
                            contentMarginTop += topSpace;
                            if (centerParams.topMargin != contentMarginTop) {
                                centerParams.bottomMargin = bottomSpace;
                                centerParams.topMargin = contentMarginTop;
                                centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(centerParams);
                            }
                        }
                    }
                } else {
                    ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                    if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                        //居中计算后去掉底部占用的按钮高度和上部的空白高度
                        int contentMarginTop = ((b - t - contentHeight) / 2 <= bottomSpace) ? (b - t - contentHeight - bottomSpace) : (b - t - contentHeight) / 2;
                        contentMarginTop += topSpace;
                        if (centerParams.topMargin != contentMarginTop) {
                            centerParams.bottomMargin = bottomSpace;
                            centerParams.topMargin = contentMarginTop;
                            centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(centerParams);
                        }
                    }
                }
            } else {
                ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                    if (centerParams.topMargin != topSpace) {
                        centerParams.bottomMargin = bottomSpace;
                        centerParams.topMargin = topSpace;
                        centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(centerParams);
                    }
                }
            }
        } else if (bottomSpace > 0) {
            int contentHeight = centerLayout.getHeight();
            int visibleHeight = b - t - topSpace - contentHeight;
            if (visibleHeight >= bottomSpace * 2) {
                ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                    if (centerParams.topMargin != -1) {
                        centerParams.bottomMargin = bottomSpace;
                        centerParams.topMargin = -1;
                        centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(centerParams);
                    }
                }
            } else {
                ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                    //防止为负值
                    int contentMarginTop = Math.max(visibleHeight - bottomSpace, 0);
                    contentMarginTop += topSpace;
                    if (centerParams.topMargin != contentMarginTop) {
                            centerParams.bottomMargin = bottomSpace;
                            centerParams.topMargin = contentMarginTop;
                            centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(centerParams);
                    }
                }
            }
        } else if (pictureMode && forcePictureModeScreenCenter) {
            if (isFreeFormWindow()) {
                int contentTop = getFreeModeCenterTop();
                contentTop += topSpace;
                ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                    if (centerParams.topMargin != contentTop) {
                            centerParams.bottomMargin = bottomSpace;
                            centerParams.topMargin = contentTop;
                            centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(centerParams);
                    }
                }
            }
        }
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveConfig responsiveConfig, boolean windowSizeClassChange) {
        responsiveState = responsiveConfig;
        updateIconMargins(responsiveConfig);
        if (!isVosDesign) {
            applyMargins(responsiveConfig);
            updateBottomMargin(responsiveConfig);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (needSpring || needSpringByNSL || isContentOverflow()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            if (blankIconHelper != null) {
                blankIconHelper.stop();
            }
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
        }
    }

    /**
     * Restarts the fade-in unless one is already running (forceShow skips that check). The icon is
     * built, the content zeroed, the view hidden and scrolled to the top, the icon started, and
     * the animator's start listener then makes the view visible.
     */
    public void showWithAnimation() {
        if (!isShowing || forceShow) {
            initIconDrawable();
            //先隐藏所有内容，由显示动画逐渐显示
            hideContent();
            if (getVisibility() == VISIBLE) {
                // Hiding happens before the icon starts because onVisibilityChanged stops the icon
                // on GONE; the reverse order would stop the freshly started animation.
                setVisibility(GONE);
            }
            scrollTo(0, 0);

            if (blankIconHelper != null) {
                // When looping is on, an end callback restarts the icon each time its animation
                // finishes and iconAnimating is still true.
                if (iconAnimating) {
                    Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            if (iconAnimating) {
                                blankIconHelper.start();
                            }
                        }
                    };
                    blankIconHelper.registerCallback(callback);
                } else {
                    blankIconHelper.release();
                }
                blankIconHelper.start();
            }
            showAnimator.start();
        }
    }

    /**
     * Shows everything at once: builds the icon, resets its animation, cancels any fade-in (whose
     * listener also restores full alpha), forces full alpha, makes the view visible and scrolls to
     * the top.
     */
    public void showImmediately() {
        initIconDrawable();
        if (blankIconHelper != null) {
            blankIconHelper.reset();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        showContent();
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        scrollTo(0, 0);
    }

    // 底部按钮位置
    protected void updateBottomMargin(ResponsiveConfig config) {
        if (!TextUtils.isEmpty(bottomButtonText)) {
            getBottomButtonMargin();
            ViewCompatUtils.setMarginBottom(bottomOperateLayout, bottomButtonMargin);
        }
    }

    /**
     * Re-applies colors at once; the flag takes effect only in the Vos design, the only case where
     * updateSystemColor does anything.
     */
    public void setBackgroundFollowSystemColor(boolean follow) {
        backgroundFollowSystemColor = follow;
        updateSystemColor();
    }

    /**
     * 更新辅助文字
     */
    public void setBlankAssistText(CharSequence assistText) {
        this.assistText = assistText;
        if (!TextUtils.isEmpty(assistText)) {
            assistTextView.setText(this.assistText);
            assistTextView.setVisibility(VISIBLE);
            contentDescriptionBuilder.setLength(0);
            contentDescriptionBuilder.append(textCache.get("blank_text") != null ? (" " + textCache.get("blank_text")) : "").append("\n").append(assistText);
            textCache.put("blank_assist_text", assistText);
            if (iconTextLayout != null && contentDescriptionBuilder.length() > 0) {
                iconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
            }
        } else {
            assistTextView.setVisibility(GONE);
        }
    }

    /**
     * 更新主文字
     */
    public void setBlankText(CharSequence title) {
        blankText = title;
        blankTextView.setText(blankText);
        contentDescriptionBuilder.setLength(0);
        contentDescriptionBuilder.append(title).append(textCache.get("blank_assist_text") != null ? (" " + textCache.get("blank_assist_text")) : "");
        textCache.put("blank_text", title);
        if (iconTextLayout != null && contentDescriptionBuilder.length() > 0) {
            iconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }
    }

    /**
     * 设置主体显示监听
     */
    public void setBlankViewListener(BlankViewListener listener) {
    }

    /**
     * 底部按钮点击监听
     * @param onClickListener
     */
    public void setBottomButtonClickListener(View.OnClickListener onClickListener) {
        bottomButtonClickListener = onClickListener;
        if (bottomButton != null && bottomButton.getView() != null) {
            bottomButton.getView().setOnClickListener(bottomButtonClickListener);
        }
    }

    /**
     * 是否强制显示动画
     * @param isForceShow
     */
    public void setForceShow(boolean isForceShow) {
        this.forceShow = isForceShow;
    }

    /**
     * 设置 LOTTIE 动画 keypath 与颜色的映射
     * @param lottiekeyPathMap
     */
    public void setLottieKeyPathMap(HashMap<String[], Integer> lottiekeyPathMap) {
        this.lottieKeyPathMap = lottiekeyPathMap;
    }

    /**
     * 配置需要改变颜色的keypath路径
     * @param paths keypath 集合
     */
    public void setLottieKeyPaths(List<String[]> paths) {
        this.lottieKeyPaths = paths;
    }

    /**
     * 设置资源数据
     *
     * @param lotties LOTTIE 参数集合
     */
    public void setLottieParams(List<Object> lotties) {
        lottieParams = lotties;
    }

    /**
     * 设置文字的最大字体等级.
     */
    public void setMaxFontLevel(int level) {
        maxFontLevel = level;
    }

    /**
     * Chooses between the fade-out animation and an immediate hide in dismiss().
     */
    public void setNeedDismissAnim(boolean hideNeedDismissAnim) {
        needDismissAnim = hideNeedDismissAnim;
    }

    /**
     * One of three conditions that let onTouchEvent scroll; also gates setSpringEffect().
     */
    public void setNeedSpring(boolean enable) {
        needSpring = enable;
    }

    public void setNeedSpringByNSL(boolean enable) {
        needSpringByNSL = enable;
    }

    /**
     * 设置是否开启回弹效果.
     * @param enable 是否开启回弹
     */
    public void setNestedScrollEnable(boolean enable) {
        setNeedSpring(enable);
    }

    /**
     * Takes effect on the next updateContent(), onLayout or picture-mode change.
     */
    public void setPageCenterVertical(boolean center) {
        pageCenterVertical = center;
    }

    /**
     * Stored and applied at once to the inflated root.
     */
    public void setRootViewOnClickListener(View.OnClickListener l) {
        rootViewClickListener = l;
        if(blankRootView != null){
            blankRootView.setOnClickListener(l);
        }
    }

    /**
     * Does nothing unless needSpring is set; otherwise calls setSpringEffect(boolean) on this view
     * by name through FoldableUtils.invokeMethod.
     */
    protected void setSpringEffect(Boolean enable) {
        if (!needSpring) {
            return;
        }
        FoldableUtils.invokeMethod(this, "setSpringEffect", new Class[]{boolean.class}, new Object[]{enable});
    }

    /**
     * 配置svg路径名称和颜色索引
     * @param path svg资源
     */
    public void setSvgPathMap(HashMap<String, Integer> path) {
        this.svgPathMap = path;
    }

    /**
     * 配置需要改变颜色的svg路径
     * @param path svg资源
     */
    public void setSvgPaths(List<String> path) {
        this.svgPaths = path;
    }

    /**
     * When the page is not page-centered, the space is also applied as this view's own top margin;
     * the stored value is added to the top margin onLayout computes.
     */
    public void setTopSpace(int topSpace) {
        if (!pageCenterVertical) {
            ViewCompatUtils.setMarginTop(this, topSpace);
        }
        this.topSpace = topSpace;
    }

    /**
     * Read when buttons are created, so it affects the next updateContent() or button rebuild.
     */
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        this.useDefaultButtonColor = useDefaultButtonColor;
    }

    /**
     * Recomputes the text and button top margins for the current configuration and applies them;
     * the second button gets its top gap only when stacked vertically and 0 when side by side.
     */
    protected void applyMargins(ResponsiveConfig config) {
        getOperationButtonMargin();
        getBlankTextMarginTop();
        ViewCompatUtils.setMarginTop(blankTextView, (int) textMarginTop);
        ViewCompatUtils.setMarginTop(operateLayout, operationButtonMarginTop);
        if (!TextUtils.isEmpty(secondButtonText) && secondCenterButton != null) {
            if (operateLayout.getOrientation() == LinearLayout.VERTICAL) {
                ViewCompatUtils.setMarginTop(secondCenterButton.getView(), secondButtonMarginTop);
            } else {
                ViewCompatUtils.setMarginTop(secondCenterButton.getView(), 0);
            }
        }
    }

    /**
     * 根据窗口类型更新图片模式和主体内容位置
     */
    public void updateIconMargins(ResponsiveConfig config) {
        if (config == null) {
            return;
        }
        int windowType = config.getWindowType();
        boolean isPictureMode = true;
        if (windowType != 256 && windowType != 2) {
            if (windowType == 4) {
                isPictureMode = isLargeScreenRatio(config);
            } else {
                isPictureMode = false;
            }
        }
        if (pictureMode != isPictureMode) {
            pictureMode = isPictureMode;
            if (pageCenterVertical) {
                LogUtils2.print(" updatePictureMode :" + config.toString() + "_vblank_6.1.0.1");
                ViewGroup.LayoutParams centerLayoutParams = centerLayout.getLayoutParams();
                if (centerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLayoutParams;
                    // Both margins reset to bottomSpace before the mode-specific placement.
                    centerParams.topMargin = centerParams.bottomMargin = bottomSpace;
                    if (pictureMode) {
                        // In a freeform window with forced centering, the offset is computed only
                        // after the first call; on the first call the layout is not yet known, so
                        // the block keeps the margins set above.
                        if (forcePictureModeScreenCenter && isFreeFormWindow()) {
                            if (!pendingInitialLayout) {
                                int contentTop;
                                if (responsiveState.getWindowType() == 256) {
                                    contentTop = getFreeModeCenterTop();
                                } else {
                                    contentTop = 0;
                                }
                                // A negative result (no freeform bundle) falls back to the
                                // centering rule instead of a margin.
                                if (contentTop < 0) {
                                    if (centerParams.topMargin != contentTop) {
                                        centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }
                                } else if (centerParams.topMargin != contentTop) {
                                    centerParams.bottomMargin = bottomSpace;
                                    centerParams.topMargin = contentTop;
                                    centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                    centerLayout.setLayoutParams(centerParams);
                                }
                            }
                        } else {
                            centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    } else {
                        // Leaving picture mode zeroes the top margin and drops the centering rule
                        // so onLayout's page-centering path takes over.
                        centerParams.topMargin = 0;
                        centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    centerLayout.setLayoutParams(centerParams);
                }
            }
        }
        // Cleared after the first call, whether or not the mode changed.
        pendingInitialLayout = false;
    }

    public interface BlankViewListener {
    }

    /**
     * Target orientation for the center buttons, chosen by computeLayoutMode.
     */
    enum LayoutMode {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Fluent setup for an existing view: setters write fields directly, do nothing when the view
     * is null, and build() then runs dimension setup, content rebuild and system colors in that
     * order.
     */
    public static class Builder {
        private VBlankView mView;

        public Builder(VBlankView view) {
            mView = view;
        }

        public VBlankView build() {
            mView.initDimens();
            mView.updateContent();
            mView.updateSystemColor();
            return mView;
        }

        /**
         * Marks the orientation as custom, so later automatic orientation switches restore this
         * value instead of replacing it.
         */
        public Builder setCenterButtonOrientation(int orientation) {
            if (mView != null) {
                //使用自定义
                mView.useCustomOrientation = true;
                mView.centerButtonOrientation = orientation;
            }
            return this;
        }

        /**
         * Set center buttons.
         *
         * @param firstText  First text for button.
         * @param text2  The second text for button.
         */
        public Builder setCenterButtons(CharSequence firstText, CharSequence text2, View.OnClickListener firstClick, View.OnClickListener secondClick) {
            // Passing null or empty text for either button skips that button in the next content
            // rebuild.
            if (mView != null) {
                mView.firstButtonText = firstText;
                mView.secondButtonText = text2;
                mView.firstCenterClickListener = firstClick;
                mView.secondCenterClickListener = secondClick;
            }
            return this;
        }

        /**
         * Whether to force center the main content in picture mode.
         *
         * @param center whether to center.
         */
        public Builder setForcePictureModeScreenCenter(boolean center) {
            if (mView != null) {
                mView.forcePictureModeScreenCenter = center;
            }
            return this;
        }

        /**
         * Set icon resource from image.
         *
         * @param val Image resource id.
         */
        public Builder setIconResource(int val) {
            // A changed id clears the shared icon flag, so the next show rebuilds the drawable
            // from the new resource; the same id keeps the current helper.
            if (mView != null && mView.iconResId != val) {
                mView.iconResId = val;
                initIconDrawable = false;
            }
            return this;
        }

        /**
         * It is set whether pageCenterVertical to adjust the content of the control.
         * @param pageCenterVertical true: absolutely centered.
         */
        public Builder setPageCenterVertical2(boolean pageCenterVertical) {
            if (mView != null) {
                mView.pageCenterVertical = pageCenterVertical;
            }
            return this;
        }

        /**
         * Set the blank prompt text.
         *
         * @param text The text of blank prompt.
         */
        public Builder setBlankText2(CharSequence text) {
            if (mView != null) {
                mView.blankText = text;
            }
            return this;
        }

    }


}
