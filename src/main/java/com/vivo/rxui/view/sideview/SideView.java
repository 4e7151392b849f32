package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import rxui.RxuiAttrsUtil;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo;
import com.vivo.responsivecore.DisplayListener;
import com.vivo.rxui.view.splitview.impl.SplitView;
import com.vivo.rxui.view.splitview.impl.StatusBarSideView;
import layout.delegate.LayoutCalculator;
import layout.delegate.PriorityParams;
import navigation.NavigationController;
import priority.PriorityLayoutConfig;
import priority.PriorityLayoutHost;
import priority.PriorityUtils;
import splitview.ISplitView;
import symbol.SymbolIconHelper;
import com.evmerel.calendar.util.DeviceUtils;
import util.DisplayUtils;
import app.util.CalLog;
import util.RtlUtils;
import util.SpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏控制类
 */
public class SideView extends FrameLayout implements DisplayListener {

  /**
   * Reflection handles cached across all instances by getWindowAppBounds; each is filled on its
   * first successful lookup and reused afterwards, so the reflective search runs once per process
   * unless it fails.
   */
  private static Field windowConfigField;
  private static Method appBoundsMethod;
  /**
   * initSide, isInit and handleSideMessage do nothing until supplyFragment is set and either
   * currentContentFragment is set or contentContainer already has a child.
   */
  protected Fragment supplyFragment;
  protected int touchSlop;
  protected Fragment currentContentFragment;
  protected SplitView splitView;
  protected OnClickListener maskViewOnClickListener;
  protected ContentSideView contentSideView;
  /**
   * While true, onLayout does not re-pin a shown side to its width; onDisplayChanged clears it on
   * this view and on the content side.
   */
  protected boolean disableLayout;
  protected SideSizeDimensionConfig sideSizeConfig;
  /**
   * State codes as read here: 1 while a finger drag owns the side, 2 shown, 3 show animation
   * running, 6 hidden, 7 hide animation running, 4/5 supply shown and 8/9 supply hidden. isInAnim
   * treats 3, 5, 7 and 9 as busy, and handleSideMessage drops requests in those states.
   */
  protected int curState;
  protected StatusBarSideView statusBarSideView;
  private boolean contentSideToggled;
  /**
   * Last state recorded by setCurState while the show type is 1; it can be persisted, and initSide
   * passes it to InitSideParam as the compress state.
   */
  protected int savedOpenState;
  protected int landscapeSideWidth;
  protected boolean sizeBaseEnabled;
  protected InitSideParam initSideParam;
  protected boolean enableAutoSwitchNavigation;
  protected int portraitSideWidth;
  protected LayoutCalculator recentPriorityDelegate;
  protected int supplySideWidth;
  /**
   * Created only when coordinateToolbar survives the large-screen check in initView, so every call
   * site tests both the flag and null.
   */
  private SideViewEffectsHost coordinateToolbarHelper;
  protected NavigationController navigationController;
  private boolean coordinateToolbar;
  protected int unfoldSupplySideWidth;
  private AccessibilityManager accessibilityManager;
  protected float phoneSupplySideWidthProp;
  protected Drawable lineDrawable;
  protected int lineWidth;
  /**
   * Any view given to setMovingView has its alpha set to the side progress, from 0 when hidden to
   * 1 when fully shown, in updateSideProgress.
   */
  View movingView;
  protected int unfoldLineWidth;
  protected Context context;
  protected int preferSwitchBtnVisibility;
  protected int slideModel;
  /**
   * Size of the toggle button's horizontal shift at full opening; a show ends at -toggleBtnOffsetX
   * in LTR and +toggleBtnOffsetX in RTL, and drags scale it by progress. A value of 0 is
   * recomputed at the next showSideStart.
   */
  protected float toggleBtnOffsetX;
  protected int unfoldSlideModel;
  /**
   * Distance the finger had already moved when a drag was accepted; onTouchEvent spreads it over
   * the first move frames.
   */
  private float touchDownOffsetX;
  protected LinearLayout mainSideContainer;
  protected int portraitContentState;
  /**
   * Anchor of the current gesture for the slop, direction and edge tests; it moves to the finger
   * position at the moment a drag is accepted.
   */
  private float touchDownX;
  protected FrameLayout mainSide;
  protected int unfoldPortraitContentState;
  private float touchDownY;
  protected FrameLayout contentContainer;
  protected int landscapeContentState;
  private float lastTouchX;
  protected AlphaAnimImageView sideBtn;
  protected int unfoldLandscapeContentState;
  /**
   * Translations captured at ACTION_DOWN; onSideDragged adds dragOffsetX to these bases instead of
   * to the live values.
   */
  private float startMainSideTranslationX;
  protected View maskView;
  protected int phoneContentState;
  private float startContentSideTranslationX;
  protected Drawable maskDrawable;
  protected Drawable switchDrawable;
  private float moveDeltaX;
  private float mainSideTranslateX;
  /**
   * Show mode set by getSideShowType: 0 slides the side over the content with an optional mask, 1
   * pushes the content by its start margin, and other values move the content by translation, with
   * 2 also stretching the side to the view width.
   */
  protected int showType;
  private float contentTranslateX;
  private int lastShowType;
  /**
   * Responsive state from DeviceInfo; getSideShowType maps 256, and 64 or 128 in landscape, to the
   * phone attributes, and 32 in landscape to the portrait attributes.
   */
  protected int responsiveState;
  /**
   * Obtained lazily on the first onTouchEvent and kept for the view's lifetime; every touch event
   * is added to it.
   */
  private VelocityTracker velocityTracker;
  protected View mainSideLine;
  protected View supplySideLine;
  protected int lineVisibility;
  /**
   * Present only when mainSideResizeable; setMainSideContainerTranslateX shows it centred on the
   * side's edge whenever the side translation is positive.
   */
  protected SideDraggableView resizeHandleView;
  protected boolean statusBarLine;
  private int maxFlingVelocity;
  protected boolean mainSideResizeable;
  /**
   * Spring velocity, together with springStiffness and springDamping below, is set when a drag is
   * released and handed to springAnimator at the next animated show or hide.
   */
  private int springVelocity;
  protected FragmentManager fragmentManager;
  /**
   * Set on a nested content side so it can offset itself by the parent's width, move the parent's
   * toggle button and route mask clicks to the parent.
   */
  protected SideView parentSideView;
  private final String tag = getClass().getSimpleName();
  protected SideViewFragmentHelper sideViewHelper = new SideViewFragmentHelper();
  /**
   * Mask behaviour for the current mode: 1 shows this view's mask with the side; 2 marks a content
   * side whose mask the parent shows and fades. getSideShowType rewrites it.
   */
  protected int maskViewType = 0;
  protected int portraitMaskViewType = 0;
  protected int unfoldPortraitMaskViewType = 0;
  protected int landscapeMaskViewType = 0;
  protected int unfoldLandscapeMaskViewType = 0;
  protected int phoneMaskViewType = 0;
  /**
   * Single animator shared by show and hide; each of them cancels any running animation before
   * starting a new one.
   */
  protected AnimateAdapter springAnimator = new AnimateAdapter();
  protected SideSizePolicy initSideStrategy = null;
  /**
   * Created lazily in initSide; onDisplayChanged drops it when the priority layout config changes,
   * so the next initSide builds a fresh one tied to the current strategy.
   */
  protected MainWidthStore mainWidthStore = null;
  /**
   * Stays -1 unless size-based mode reads it in initView; applyPriorityLayoutConfig keeps the
   * config for 0, fills it from splitView for 1 or from the content side for 2, and discards it
   * for any other value.
   */
  protected int sidePriorityTemplateMode = -1;
  /**
   * -1 until initSide copies it from DeviceInfo; code here treats 2 as landscape and any other
   * value as portrait.
   */
  protected int orientation = -1;
  /**
   * Cleared by initSide around its own opening show or hide so that restoring a state does not
   * write the open-state preference, except on a change from show type 0 to 1 that opens the side.
   */
  protected boolean saveOpenStateEnabled = true;
  protected boolean rememberOpenState = false;
  protected boolean needRecordAdjustSideWidth = false;
  protected DeviceInfo deviceInfo = null;
  protected boolean enableSlide = true;
  protected boolean enableSlideOut = true;
  protected boolean enableSlipping = true;
  protected boolean isRtl = false;
  protected boolean enableBack = true;
  protected boolean maskViewClickable = true;
  /**
   * Filled once by onLayout with the edge strip where a side drag may start, and handed to the
   * system again on every onDraw.
   */
  List<Rect> gestureExclusionRects = new ArrayList<>();
  protected boolean contentSplitView = false;
  protected boolean modalSplitFollow = false;
  protected boolean isContentSideView = false;
  /**
   * Bound to the main looper, so drag frames run on the UI thread even though they are posted from
   * touch handling.
   */
  private MoveHandler messageHandler = new MoveHandler(Looper.getMainLooper());
  /**
   * dragOffsetX is the total horizontal motion applied since ACTION_DOWN; frameDeltaX is the
   * latest move step; accumulatedDeltaX holds steps not yet applied by the next MoveHandler frame.
   */
  private float dragOffsetX = 0f;
  private float frameDeltaX = 0f;
  private float accumulatedDeltaX = 0f;
  private boolean unfoldTranslation = false;
  /**
   * Results of getCurrentDockedSide; only dockBottom changes behaviour, in
   * refreshSideBtnImmersive.
   */
  int dockUnknown = -1;
  int dockLeft = 1;
  int dockTop = 2;
  int dockRight = 3;
  int dockBottom = 4;
  /**
   * Set by a resize drag and consumed by the next onLayout, which re-pins the side translation to
   * the new width and skips the rest of the layout pass.
   */
  protected boolean needUpdateTranslation = false;
  /**
   * Registered only when the coordinated toolbar is active on a large screen and unregistered in
   * onDetachedFromWindow; every override just calls super.
   */
  FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
      super.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
      super.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
      super.onFragmentViewDestroyed(fm, f);
    }
  };
  /**
   * Given to StatusBarSideView so that clicks on its own mask go through onMaskClick, the same
   * path as clicks on maskView.
   */
  public OnClickListener statusBarMaskClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      CalLog.d(tag, "StatusBar MaskView click:" + maskViewClickable + "," + disallowMaskClick + ", maskViewOnClickListener : " + maskViewOnClickListener);
      onMaskClick(v);
    }
  };
  boolean useMarginLayout = true;
  boolean needSaveCompressStatus = true;
  protected boolean disallowMaskClick = false;
  private boolean touchDownPending = false;
  private boolean touchMovePending = false;
  private boolean beingDragged = false;
  private int moveStepCount = 0;
  private float springStiffness = 300f;
  private float springDamping = 0.95f;
  /**
   * Width control for the resize handle: createValue gives the starting width, onDrag applies new
   * widths, and clearValue finishes the drag.
   */
  protected final SideDraggableView.DragTarget resizeCallback = new SideDraggableView.DragTarget() {
    @Override
    protected void clearValue() {
      // At the end of a resize, the chosen width is written through mainWidthStore only when
      // recording was turned on by setIsNeedRecordAdjustSideWidth.
      super.clearValue();
      if (needRecordAdjustSideWidth) {
        mainWidthStore.saveMainWidth(context, deviceInfo);
      }
    }

    @Override
    void onDrag(Object value, float velocityX, float velocityY) {
      // The new width is the start width plus velocityX, clamped to the device's drag range; for
      // example, with min 280, max 480 and start 300, velocityX 250 gives 550, which clamps to
      // 480.
      int min = sideSizeConfig.getMinDragWidthByWidth(deviceInfo);
      int max = sideSizeConfig.getMaxDragWidthByWidth(deviceInfo);
      float width = (Float) value;
      int needWidth = Math.min(max, Math.max(min, (int) (width + velocityX)));
      // An unchanged width returns early, so repeated drag events at the same position cause no
      // relayout.
      if (mainWidthStore.getMainWidth(deviceInfo) == needWidth) {
        return;
      }
      mainWidthStore.setMainWidth(deviceInfo, needWidth);
      if (LogUtils2.DEBUG) {
        LogUtils2.logDebug(tag, "#Test drag onStateChanged: " + needWidth);
      }
      // Applies the new width to mainSide; needUpdateTranslation makes the next onLayout move the
      // container to the new full-open translation once the width is measured.
      updateSideWidth(orientation, getShowType());
      needUpdateTranslation = true;
      // With a mask shown alongside the side, the mask edge follows the new width immediately.
      if (maskViewType == 1) {
        moveSideView(needWidth);
      }
      // In push mode the content's start margin tracks the side width and the nested content side
      // gets the remaining screen width; in mode 3 the content is shifted by translation instead.
      if (showType == 1) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        layoutParams.setMarginStart(mainSide.getLayoutParams().width);
        contentContainer.setLayoutParams(layoutParams);
        updateContentSideWidth(deviceInfo.getScreenWidth() - layoutParams.getMarginStart());
      } else if (showType == 3) {
        contentContainer.setTranslationX(mainSide.getLayoutParams().width);
      }
    }

    @Override
    Float createValue() {
      // Measured width, not the layout-param width, so the drag starts from what is on screen.
      return (float) mainSide.getMeasuredWidth();
    }
  };

  /**
   * Every constructor ends in initView, which casts the context to FragmentActivity, so these
   * views must be inflated under such an activity.
   */
  public SideView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SideView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public SideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs);
  }

  private boolean isLargeScreen() {
    // Thresholds compare the screen width from DensityUtils2: 7 or more for an unfolded foldable,
    // 16 or more otherwise.
    float width = DensityUtils2.getScreenWidthDp(context);
    if (TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold") && FoldableUtils.isFoldable()) {
      return width >= 7;
    } else {
      return width >= 16;
    }
  }

  private boolean isLargePadScreen() {
    // True only on a pad whose screen width value is at least 16.
    return DeviceUtils.isPad() && DensityUtils2.getScreenWidthDp(context) >= 16;
  }

  private void cancelSpringAnimation() {
    if (springAnimator != null) {
      springAnimator.cancelAnimation();
    }
  }

  private void setupAccessibilityDelegate() {
    // Called from initView after sideBtn is found; without a button there is nothing to describe.
    if (context == null || sideBtn == null) {
      return;
    }
    ViewCompat.setAccessibilityDelegate(sideBtn, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host,
                                                    AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);

        // The button is reported as non-clickable text with its click action removed, and its
        // description is read from isSideShown each time the node is built, so it tracks the
        // current state.
        info.setClickable(false);
        info.setClassName(TextView.class.getName());
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);

        if (isSideShown()) {
          info.setContentDescription(context.getString(R.string.side_button_content_description_unfold));
        } else {
          info.setContentDescription(context.getString(R.string.side_button_content_description_pack));
        }
      }
    });
  }

  private void updateSpringForce(float velocity) {
    // Used only for positive velocities of at least 50. Stiffness and damping grow linearly with
    // velocity relative to the maximum fling speed; for example, maxFlingVelocity 8050 and
    // velocity 4000 give factor 0.5, stiffness 260 and damping 0.925.
    springVelocity = (int) velocity;
    float factor = velocity / (maxFlingVelocity - 50);

    springStiffness = 200 + 120 * factor;
    springDamping = 0.90f + factor * 0.050000012F;

    CalLog.d(tag, "springForceByFactor mStiffness=" + springStiffness + " , mDampingRadio=" + springDamping);
  }

  private void scheduleMoveUpdate() {
    // Removing before sending leaves a single pending frame message, which runs on the next loop
    // turn; MoveHandler then re-posts itself every 16 ms until cancelMoveUpdate.
    messageHandler.removeMessages(0);
    messageHandler.sendEmptyMessage(0);
  }

  private int getCurrentDockedSide() {
    // Returns dockUnknown if the reflective app bounds are unavailable.
    Configuration configuration = context.getResources().getConfiguration();
    Rect mAppBounds = getWindowAppBounds(configuration);
    int dockSide = dockUnknown;
    if (mAppBounds == null) {
      return dockSide;
    }
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getRealMetrics(displayMetrics);
    int screenWidth = displayMetrics.widthPixels;
    int screenHeight = displayMetrics.heightPixels;
    Rect displayBounds = new Rect(0, 0, screenWidth, screenHeight);
    // The window docks toward the side with the smaller gap, tested left/right before top/bottom;
    // for example, a 2000 px wide display with app bounds from 0 to 1000 has gaps 0 and 1000, so
    // dockLeft. A full-screen window leaves dockUnknown.
    if (mAppBounds.left - displayBounds.left < displayBounds.right - mAppBounds.right) {
      dockSide = dockLeft;
    } else if (mAppBounds.left - displayBounds.left > displayBounds.right - mAppBounds.right) {
      dockSide = dockRight;
    } else if (mAppBounds.top - displayBounds.top < displayBounds.bottom - mAppBounds.bottom) {
      dockSide = dockTop;
    } else if (mAppBounds.top - displayBounds.top > displayBounds.bottom - mAppBounds.bottom) {
      dockSide = dockBottom;
    }
    CalLog.info(tag, "getCurrentDockedSide displayBounds = " + displayBounds + " ,mAppBounds = " + mAppBounds + " ,dockSide = " + dockSide);
    return dockSide;
  }

  private int getLandscapeContentState() {
    // Here and in the other per-state getters below, the device state "foldable_unfold" selects
    // the unfold attribute, and any other state or a null deviceInfo selects the regular one.
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold")) {
      return unfoldLandscapeContentState;
    }
    return landscapeContentState;
  }

  private int getLandscapeMaskViewType() {
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold")) {
      return unfoldLandscapeMaskViewType;
    }
    return landscapeMaskViewType;
  }

  private int getLandscapeSideWidth() {
    // The strategy decides the width once InitSideParam exists and deviceInfo is known; before
    // initSide the XML width applies.
    if (getInitSideParam() != null && initSideStrategy != null && deviceInfo != null) {
      return initSideStrategy.getSideWidthByDefault(this, deviceInfo, getInitSideParam());
    }
    return landscapeSideWidth;
  }

  /**
   * Whether the portrait content state set for this view is full (2) or collapsed (1).
   */
  public boolean isDefaultFull() {
    return getPortraitContentState() == 2;
  }

  public boolean isDefaultCollapse() {
    return getPortraitContentState() == 1;
  }

  private int getPortraitContentState() {
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold")) {
      return unfoldPortraitContentState;
    }
    return portraitContentState;
  }

  private int getPortraitMaskViewType() {
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold")) {
      return unfoldPortraitMaskViewType;
    }
    return portraitMaskViewType;
  }

  private int getPortraitSideWidth() {
    // Unlike the landscape getter, this does not require deviceInfo before asking the strategy.
    if (getInitSideParam() != null && initSideStrategy != null) {
      return initSideStrategy.getSideWidthByDefault(this, deviceInfo, getInitSideParam());
    }
    return portraitSideWidth;
  }

  private int getSlideModel() {
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold")) {
      return unfoldSlideModel;
    }
    return slideModel;
  }

  private void cancelMoveUpdate() {
    // Clears every pending message, which stops the 16 ms drag loop.
    messageHandler.removeCallbacksAndMessages(null);
  }

  private void handleFlingVelocity(float velocity) {
    CalLog.d(tag, "touchManager : velocity=" + velocity);
    // springVelocity resets to 0 so that a slow release starts the spring from rest. Fast leftward
    // flings are clamped to -18000 with the stiff default spring. Slow releases pick a softer
    // spring when the side is more than half open. Rightward flings scale the spring through
    // updateSpringForce.
    springVelocity = 0;
    if (velocity < -50f) {
      int maxVel = 18000;
      springStiffness = 300f;
      springDamping = 0.95f;
      springVelocity = (int) (Math.signum(velocity) * Math.min(maxVel, Math.abs(velocity)));
    } else if (velocity < 50f) {
      if (mainSideContainer.getTranslationX() > mainSideContainer.getWidth() / 2f) {
        springStiffness = 200f;
        springDamping = 0.90f;
      } else {
        springStiffness = 300f;
        springDamping = 0.95f;
      }
    } else {
      updateSpringForce(velocity);
    }
  }

  private void announceSideState(boolean isShown) {
    // Fetched lazily; the announcement is spoken only while accessibility is enabled.
    if (accessibilityManager == null) {
      accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
      return;
    }

    if (isShown) {
      sideBtn.announceForAccessibility(context.getString(R.string.side_button_state_unfold));
    } else {
      sideBtn.announceForAccessibility(context.getString(R.string.side_button_state_pack));
    }
  }

  private void updateContentSideWidth(int contentSideWidth) {
    // Acts only for a view that owns a nested content side in size-based mode while that side is
    // shown and its width really changes. It recalculates the priority widths for the new
    // available width, then re-applies the content side's widths and re-shows it without
    // animation.
    if (!isContentSideView) {
      return;
    }
    if (contentSideView == null || !sizeBaseEnabled || !contentSideView.isSideShown()) {
      return;
    }
    if (contentContainer.getMeasuredWidth() == contentSideWidth) {
      return;
    }
    LayoutCalculator priorityDelegate = contentSideView.updatePriorityWidth(contentSideWidth);
    if (priorityDelegate == null) {
      return;
    }
    LogUtils2.logDebug("ContentSide", "Calc priority result: side width is " + priorityDelegate.getFirstItem().getWidth() + " content width is " + priorityDelegate.getSecondItem().getWidth());
    contentSideView.updateSideWidth(contentSideView.orientation, contentSideView.showType);
    contentSideView.showSideInternal(false, true);
  }

  // Reads the hidden windowConfiguration app bounds through reflection.
  private static Rect getWindowAppBounds(Configuration config) {
    // Any reflection failure is logged and yields null, so callers fall back to dockUnknown.
    try {
      Class<?> confClass = config.getClass();
      if (windowConfigField == null) {
        windowConfigField = confClass.getField("windowConfiguration");
      }
      // Set on every call because the cached Field is shared across calls.
      windowConfigField.setAccessible(true);
      Object winConf = windowConfigField.get(config);
      if (winConf != null) {
        Class<?> winConfClass = winConf.getClass();
        if (appBoundsMethod == null) {
          appBoundsMethod = winConfClass.getMethod("getAppBounds");
        }
        if (appBoundsMethod != null) {
          Rect appBounds = (Rect) appBoundsMethod.invoke(winConf);
          if (appBounds != null) {
            return appBounds;
          }
          return null;
        }
      }
    } catch (Exception e) {
      CalLog.warn("TAG", "getWindowBoundsWidth Reflect failed : " + e.getMessage());
    }

    return null;
  }

  private void refreshSideBtnImmersive() {
    // When the window sits in the bottom half of a split screen, the button's top margin does not
    // include the status bar height.
    if (getCurrentDockedSide() == dockBottom) {
      setSideBtnImmersive(false);
    } else {
      setSideBtnImmersive(true);
    }
  }

  public boolean isDragging() {
    return beingDragged;
  }

  protected boolean isCanSideDrag() {
    // A drag may start only when the side is hidden, already dragging, or with the supply side
    // hidden; then the touch-down point must lie in the 50 px strip at the start edge (the right
    // edge in RTL).
    boolean result = false;
    boolean isInTitleArea;
    if (!isSideHidden() && curState != 1 && !isSupplySideHidden()) {
      return false;
    }
    // Slide model 0 accepts the whole edge strip; any other model limits it to the top quarter of
    // the container, for example y below 500 for a 2000 px tall container, the same area onLayout
    // excludes from system gestures.
    if (getSlideModel() == 0) {
      if (isRtl) {
        isInTitleArea = touchDownX > getWidth() - 50;
      } else {
        isInTitleArea = touchDownX < 50;
      }
    } else {
      if (isRtl) {
        isInTitleArea = touchDownX > getWidth() - 50 && touchDownY < mainSideContainer.getHeight() / 4;
      } else {
        isInTitleArea = touchDownX < 50 && touchDownY < mainSideContainer.getHeight() / 4;
      }
    }
    if (CalLog.isLoggable()) {
      CalLog.info(tag, "isCanSideDrag:" + isInTitleArea + ",mEnableSlideOut:" + enableSlideOut);
    }
    if (isInTitleArea && enableSlideOut) {
      result = true;
    }
    return result;
  }

  protected boolean isDragAble(MotionEvent event) {
    // A move is draggable only with sliding and slipping both enabled and some horizontal motion.
    // Opening a side that is shown, or closing one that is hidden, is rejected before the location
    // tests.
    if (enableSlide && enableSlipping && event.getX() != touchDownX) {
      // In LTR, moving right opens the side; RTL mirrors this.
      boolean openSideFlag = isRtl ? event.getX() < touchDownX : event.getX() > touchDownX;
      if (CalLog.isLoggable()) {
        CalLog.info(tag, "isDragAble: openSideFlag:" + openSideFlag);
      }
      if (openSideFlag && isSideShown()) {
        return false;
      }
      if (!openSideFlag && isSideHidden()) {
        return false;
      }
      if (CalLog.isLoggable()) {
        CalLog.info(tag, "isInSideTitleView()=" + isInSideTitleView() + ",isCanSideDrag()=" + isCanSideDrag());
      }
      if (isInSideTitleView()) {
        return true;
      }
      if (isCanSideDrag()) {
        return true;
      }
    }
    return false;
  }

  protected boolean isHorizontalMove(MotionEvent event) {
    // Equal horizontal and vertical distances count as horizontal.
    if (Math.abs(touchDownX - event.getX()) < Math.abs(touchDownY - event.getY())) {
      if (CalLog.isLoggable()) {
        CalLog.info(tag, "isHorizontalMove false");
      }
      return false;
    } else {
      return true;
    }
  }

  protected boolean isInAnim() {
    // Reads the field into a local and reports true for the four animation states 3, 5, 7 and 9.
    int curState = this.curState;
    if (curState != 3 && curState != 5 && curState != 7 && curState != 9) {
      return false;
    }
    CalLog.info(tag, "isInAnimMove true");
    return true;
  }

  protected boolean isInSideTitleView() {
    boolean isInTitleArea = false;
    // True only while the side is not hidden, and then when the current orientation's content
    // state is 3, when both this side and the nested content side are translated, or when the
    // touch-down point lies inside the visible side area.
    if (!isSideHidden()) {
      if (orientation == 1) {
        if (getPortraitContentState() == 3) {
          return true;
        }
      } else {
        if (getLandscapeContentState() == 3) {
          return true;
        }
      }

      if (isContentSideView && contentSideView != null) {
        if (Math.abs(mainSideContainer.getTranslationX()) > 0) {
          if (Math.abs(contentSideView.mainSideContainer.getTranslationX()) > 0) {
            return true;
          }
        }
      }
      if (CalLog.isLoggable()) {
        CalLog.info(tag, "touchDownX=" + touchDownX + ",startMainSideTranslationX=" + startMainSideTranslationX + ",touchDownY=" + touchDownY + ",mMainSideContainer.getHeight()=" + mainSideContainer.getHeight());
      }
      // In RTL the side is translated negatively from the right edge; for example, width 1000 and
      // start translation -300 accept x of 700 or more.
      if (isRtl) {
        isInTitleArea = touchDownX >= getWidth() + startMainSideTranslationX && touchDownY <= mainSideContainer.getHeight();
      } else {
        isInTitleArea = touchDownX <= startMainSideTranslationX && touchDownY <= mainSideContainer.getHeight();
      }
    }

    return isInTitleArea;
  }

  protected boolean isInit() {
    // Java precedence groups this as (no content fragment and no content child) or no supply
    // fragment.
    if (currentContentFragment == null && contentContainer.getChildCount() <= 0
            || supplyFragment == null) {
      CalLog.info(tag, "isInit:false");
      return false;
    }
    return true;
  }

  public boolean isSideHidden() {
    return curState == 6 || curState == 7;
  }

  public boolean isSideShown() {
    return curState == 2 || curState == 3;
  }

  public boolean isSupplySideHidden() {
    if (curState == 8 || curState == 9) {
      CalLog.info(tag, "isSupplySideHide true!");
      return true;
    }
    CalLog.info(tag, "isSupplySideHide false!");
    return false;
  }

  public boolean isSupplySideShown() {
    return curState == 4 || curState == 5;
  }

  public void onMaskClick(View v) {
    // A custom listener replaces the default handling and runs even when mask clicks are disabled.
    if (maskViewOnClickListener != null) {
      maskViewOnClickListener.onClick(v);
      return;
    }
    if (!maskViewClickable || disallowMaskClick) {
      return;
    }
    // With a nested content side, the outer side closes first and the content side only once the
    // outer one is no longer shown; a nested view closes its parent first, then itself.
    if (contentSideView != null) {
      if (isSideShown()) {
        hideSideAnimated(true);
      } else if (contentSideView.isSideShown()) {
        contentSideView.hideSideAnimated(true);
      }
    } else if (parentSideView != null) {
      if (parentSideView.isSideShown()) {
        parentSideView.hideSideAnimated(true);
      } else if (parentSideView.isSideHidden() && isSideShown()) {
        hideSideAnimated(true);
      }
    } else if (isSideShown()) {
      hideSideAnimated(true);
    }
  }

  protected void updateContentSideTranslate(float progress) {
    // First block: when this view and its content side both slide over content and the content
    // side is open, the content side sits at calcContentSideOffset(progress), outside this view's
    // width.
    if (isContentSideView && getSideShowType() == 0 && getContentSideView() != null
            && getContentSideView().getSideShowType() == 0
            && Math.abs(getContentSideView().mainSideContainer.getTranslationX()) > 0) {
      getContentSideView().setMainSideContainerTranslateX(calcContentSideOffset(progress));
    }
    if (getContentSideView() != null && Math.abs(getContentSideView().mainSideContainer.getTranslationX()) > 0) {
      // Adds the line width only while this side is shown, or dragged with a positive translation.
      // The content side's mask then moves to its own visible width plus this side's width scaled
      // by progress.
      int offW = mainSideContainer.getTranslationX() > 0 && isDragging() || isSideShown() ? getLineWidth() : 0;
      int mW = getMainSideWidth() - getLineWidth();
      int cMainSideJudgeWidth = contentSideView.getMainSideWidth() - contentSideView.getLineWidth();
      if (statusBarLine || sizeBaseEnabled && getSideShowType() != 3) {
        if (isRtl) {
          getContentSideView().moveSideView(-cMainSideJudgeWidth - mW * progress - offW);
        } else {
          getContentSideView().moveSideView(cMainSideJudgeWidth + mW * progress + offW);
        }
      }
    }
  }

  public void onSideDragged(float offsetX) {
    // Ignored unless a drag is active and the frame carries motion.
    if (!beingDragged) {
      return;
    }
    if (offsetX == 0) {
      return;
    }
    // Offsets accumulate against the ACTION_DOWN bases, so every frame places the side absolutely
    // and rounding does not build up.
    dragOffsetX = dragOffsetX + offsetX;
    mainSideTranslateX = startMainSideTranslationX + dragOffsetX;
    contentTranslateX = startContentSideTranslationX + dragOffsetX;
    if (isRtl) {
      mainSideTranslateX = -mainSideTranslateX;
      contentTranslateX = -contentTranslateX;
    }
    // Clamped to the side width at both ends; the content translation is clamped only together
    // with the side translation.
    if (mainSideTranslateX > mainSideContainer.getWidth()) {
      mainSideTranslateX = mainSideContainer.getWidth();
      if (contentTranslateX > mainSideContainer.getWidth()) {
        contentTranslateX = mainSideContainer.getWidth();
      }
    } else if (mainSideTranslateX < 0) {
      mainSideTranslateX = 0;
      if (contentTranslateX < 0) {
        contentTranslateX = 0;
      }
    }
    if (isRtl) {
      setMainSideContainerTranslateX(-mainSideTranslateX);
    } else {
      setMainSideContainerTranslateX(mainSideTranslateX);
    }
    // Progress is the open fraction; for example, width 600 and translation 250 give about 0.417,
    // and the toggle button then sits at 0.417 of its full-open shift.
    updateSideProgress(Math.abs(mainSideTranslateX / mainSideContainer.getWidth()));
    if (isRtl) {
      setSideBtnTranslationX(toggleBtnOffsetX * Math.abs(mainSideTranslateX / mainSideContainer.getWidth()));
    } else {
      setSideBtnTranslationX(-toggleBtnOffsetX * Math.abs(mainSideTranslateX / mainSideContainer.getWidth()));
    }
    // Show type 0 only moves the mask; type 1 pushes the content margin when margin layout is in
    // use; other types translate the content with the side.
    if (getShowType() == 0) {
      if (isRtl) {
        moveSideView(-mainSideTranslateX);
      } else {
        moveSideView(mainSideTranslateX);
      }
    } else if (getShowType() == 1) {
      // The mask is moved to the container's live translation, which
      // setMainSideContainerTranslateX has just updated.
      if (useMarginLayout) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        layoutParams.setMarginStart((int) mainSideTranslateX);
        contentContainer.setLayoutParams(layoutParams);
        moveSideView(mainSideContainer.getTranslationX());
      }
    } else {
      if (isRtl) {
        contentContainer.setTranslationX(-contentTranslateX);
        moveSideView(-mainSideTranslateX);
      } else {
        contentContainer.setTranslationX(contentTranslateX);
        moveSideView(mainSideTranslateX);
      }
      // Keeps a nested content side parked just past this side's edge plus the line width while
      // the content is translated.
      if (contentSideView != null && statusBarLine) {
        if (isRtl) {
          contentSideView.setMainSideContainerTranslateX(-contentSideView.mainSideContainer.getWidth() - lineWidth);
        } else {
          contentSideView.setMainSideContainerTranslateX(contentSideView.mainSideContainer.getWidth() + lineWidth);
        }
      }
    }
    // With mask type 1 the mask fades with the drag progress and is made visible on the first
    // frame it is inactive. Other mask types, except 2, hide an active mask.
    if (maskViewType == 1) {
      if (mainSideTranslateX <= mainSideContainer.getWidth()) {
        statusBarSideView.setProgress(mainSideTranslateX / mainSideContainer.getWidth());
        if (!statusBarSideView.isActive()) {
          if (statusBarLine) {
            statusBarSideView.setVisibilityState(View.VISIBLE);
          } else {
            maskView.setVisibility(View.VISIBLE);
          }
        }
      }
    } else if (maskViewType != 2 && statusBarSideView.isActive()) {
      if (statusBarLine) {
        statusBarSideView.setVisibilityState(View.GONE);
      } else {
        maskView.setVisibility(View.GONE);
      }
    }
    // A content side whose mask the parent drives (type 2) fades in as this side is dragged open.
    if (contentSideView != null && contentSideView.maskViewType == 2
            && contentSideView.mainSideContainer.getTranslationX() > 0
            && mainSideTranslateX <= mainSideContainer.getWidth()) {
      contentSideView.statusBarSideView.setProgress(mainSideTranslateX / mainSideContainer.getWidth());
      if (!contentSideView.statusBarSideView.isActive()) {
        if (statusBarLine) {
          contentSideView.statusBarSideView.setVisibilityState(View.VISIBLE);
        } else {
          contentSideView.maskView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  public void updateSideProgress(float progress) {
    // Feeds the same 0–1 progress to the moving view, the split line and the nested content side;
    // the split line follows only in slide-over mode and is reset otherwise.
    if (movingView != null) {
      movingView.setAlpha(progress);
    }
    if (splitView != null && modalSplitFollow) {
      if (getShowType() == 0) {
        splitView.notifySplitLineDrag(progress, mainSideContainer.getTranslationX(), mainSideContainer.getWidth());
      } else {
        splitView.resetSplitLine();
      }
    }
    updateContentSideTranslate(progress);
  }

  public void applyEnableSlide(boolean enableSlide, boolean Attribute) {
    // Acts only on a real change. Disabling hides the side at once, and enabling re-runs initSide
    // unless the side is hidden. The call always cascades to the nested content side with the same
    // values.
    if (this.enableSlide != enableSlide) {
      this.enableSlide = enableSlide;
      this.needSaveCompressStatus = Attribute;
      CalLog.info(tag, "setEnableSlide:" + enableSlide + ",needSaveCompressStatus:" + Attribute);
      if (!this.enableSlide) {
        hideSideOptional(false, true);
      } else if (!isSideHidden()) {
        initSide(null);
      }
    }
    if (contentSideView != null) {
      contentSideView.applyEnableSlide(enableSlide, Attribute);
    }
  }

  protected void updateSwitchBtnVisibility() {
    // Navigation mode 2 hides the button, and mode 1 follows the preferred visibility. Without a
    // mode decision, layout type 2 hides the button; otherwise it follows the preference, where
    // the default -1 counts as visible.
    NavigationController controller = navigationController;
    if (controller != null) {
      int mode = controller.getNavigationMode(deviceInfo);
      if (mode == 2) {
        sideBtn.setVisibility(GONE);
        return;
      }
      if (mode == 1) {
        if (preferSwitchBtnVisibility == View.GONE) {
          sideBtn.setVisibility(GONE);
        } else {
          sideBtn.setVisibility(VISIBLE);
        }
        return;
      }
    }
    if (PriorityUtils.getLayoutType(deviceInfo.getScreenWidth()) == 2) {
      sideBtn.setVisibility(GONE);
    } else if (preferSwitchBtnVisibility == View.GONE) {
      sideBtn.setVisibility(GONE);
    } else {
      sideBtn.setVisibility(VISIBLE);
    }
  }

  protected PriorityLayoutConfig applyPriorityLayoutConfig(PriorityLayoutConfig config) {
    // A null config returns null. Mode 1 reads priorities from splitView, which exists only when
    // contentSplitView is set; mode 2 reads them from the content side; mode 0 returns the config
    // unchanged; any other mode discards it.
    if (config != null) {
      PriorityParams param;
      if (sidePriorityTemplateMode == 1) {
        param = splitView.getLayoutPriorities(8);
        if (config.getPriorityConfig(8) != null) {
          LayoutCalculator tempDelegate = config.getPriorityConfig(8);
          if (tempDelegate instanceof SideSlideController) {
            ((SideSlideController) tempDelegate).setCustomRange(param);
          } else {
            tempDelegate.getSecondItem().apply(param);
          }
        }
      } else if (sidePriorityTemplateMode == 2) {
        param = contentSideView.getCombinedPriorities(8);
        if (config.getPriorityConfig(8) != null) {
          config.getPriorityConfig(8).getSecondItem().apply(param);
        }
      } else if (sidePriorityTemplateMode != 0) {
        config = null;
      }
      return config;
    }
    return null;
  }

  protected void initSizeBaseConfig(DeviceInfo deviceInfo, int priorityTemplateMode, String strategyConfig) {
    // The attribute may name a class built reflectively with a (View, DeviceInfo, int)
    // constructor; if none is named or construction returns null, the default
    // SideSizeDimensionConfig is used.
    if (strategyConfig != null) {
      Object instance = FoldableUtils.createInstance(strategyConfig, new Class[]{View.class, DeviceInfo.class, int.class}, new Object[]{this, deviceInfo, priorityTemplateMode});
      if (instance != null) {
        sideSizeConfig = (SideSizeDimensionConfig) instance;
      }
    }
    if (sideSizeConfig == null) {
      sideSizeConfig = new SideSizeDimensionConfig(this, deviceInfo, priorityTemplateMode);
    }
  }

  public void showMaskView() {
    // Status-bar mode drives StatusBarSideView at full progress; otherwise the plain mask view is
    // made fully opaque.
    if (statusBarLine) {
      statusBarSideView.setVisibilityState(View.VISIBLE);
      statusBarSideView.setProgress(1);
    } else {
      maskView.setAlpha(1);
      maskView.setVisibility(VISIBLE);
    }
  }

  /**
   * Uses the view's own enableSlide flag, so showing does nothing while sliding is disabled;
   * showSideInternal below lets the caller pass that flag.
   */
  public void showSide(boolean animate) {
    CalLog.info(tag, "showSide animate=" + animate + ",mEnableSlide=" + enableSlide);
    sendShowSideMessage(animate, enableSlide, false);
  }

  public void showSideInternal(boolean animate, boolean enableSlide) {
    CalLog.info(tag, "showSide animate=" + animate + ",enableSlide=" + enableSlide);
    sendShowSideMessage(animate, enableSlide, false);
  }

  @Override
  public void onDisplayChanged(DeviceInfo info) {
    lastShowType = showType;
    if (deviceInfo != null) {
      deviceInfo.getDeviceState();
    }

    DeviceInfo oldDeviceInfo = deviceInfo;
    deviceInfo = info;
    if (info == null) {
      deviceInfo = createDeviceInfo(getContext());
    }

    CalLog.info(tag, "onDisplayChanged! deviceInfo:" + deviceInfo.toString());

    if (deviceInfo.equals(oldDeviceInfo)) {
      CalLog.notice(tag, "onDisplayChanged is not changed!");
      return;
    }
    PriorityUtils.init(getContext());
    boolean sideInitialized = true;
    if (oldDeviceInfo != null) {
      // Priority configs and layout types are compared between the old and new device; either
      // change refreshes the strategy's priority config, applied at most once.
      boolean priorityConfigChanged = !PriorityLayoutConfig.forDevice(deviceInfo).equals(PriorityLayoutConfig.forDevice(oldDeviceInfo));
      boolean layoutChanged = PriorityUtils.getLayoutType(oldDeviceInfo.getScreenWidth()) != PriorityUtils.getLayoutType(deviceInfo.getScreenWidth());
      if (sizeBaseEnabled && initSideStrategy instanceof PriorityLayoutHost && (priorityConfigChanged || layoutChanged)) {
        PriorityLayoutConfig config = ((PriorityLayoutHost) initSideStrategy).getPriorityLayoutConfig();
        if (config != null) {
          boolean isApplied = false;
          // When the config changes and is retargeted, it is applied and marked so that a
          // layout-type change does not apply it twice.
          if (priorityConfigChanged && config.setupTargetDevice(deviceInfo)) {
            applyPriorityLayoutConfig(config);
            isApplied = true;
          }
          if (layoutChanged && !isApplied) {
            applyPriorityLayoutConfig(config);
          }
        }
        // A changed priority config invalidates the stored main widths; initSide recreates the
        // store.
        if (priorityConfigChanged) {
          mainWidthStore = null;
        }
      }
    }
    // A view with a nested content side initializes itself before the split view and the content
    // side are notified; any other view initializes after them, at the end.
    if (sizeBaseEnabled && isContentSideView) {
      initSide(deviceInfo);
    } else {
      sideInitialized = false;
    }
    if (splitView != null && modalSplitFollow) {
      CalLog.d(tag, "pre init mSplitState");
      splitView.onDisplayChanged(deviceInfo);
    }
    if (contentSideView != null) {
      contentSideView.onDisplayChanged(deviceInfo);
    }
    // Any layout freeze set by setDisableLayout ends with a display change, for the content side
    // too.
    disableLayout = false;
    if (contentSideView != null) {
      contentSideView.disableLayout = false;
    }
    if (!sideInitialized) {
      initSide(deviceInfo);
    }
  }

  /**
   * The flags carry animate in enabled, the slide switch in changed, spring use in pending, and
   * mode 2 for show. They are handled synchronously, not posted to a Handler.
   */
  protected void sendShowSideMessage(boolean animate, boolean enableSlide, boolean isSpringAnimate) {
    CalLog.info(tag, "showSide");
    SideViewFlags flag = new SideViewFlags();
    flag.enabled = animate;
    flag.changed = enableSlide;
    flag.pending = isSpringAnimate;
    flag.mode = 2;
    handleSideMessage(flag);
  }

  protected void showSideStart(boolean animate, boolean enableSlide, boolean isSpringAnims) {
    // A disabled slide makes this a no-op. A content-owning view in push mode recalculates
    // priority widths against the full screen width first, so the side width used below is
    // current.
    if (!enableSlide) {
      return;
    }
    if (isContentSideView && getSideShowType() == 1) {
      recentPriorityDelegate = updatePriorityWidth(deviceInfo.getScreenWidth());
      updateSideWidth(orientation, getShowType());
    }
    int viewWidth = getMainSideWidth();
    int showType = getSideShowType();
    // A cleared offset is recomputed: a pad dimension when the coordinated toolbar is active,
    // otherwise the 6 dp default.
    if (toggleBtnOffsetX == 0) {
      if (coordinateToolbar) {
        toggleBtnOffsetX = context.getResources()
                .getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_translationX_pad_os6_0);
      } else {
        toggleBtnOffsetX = getDefaultPadMarginDiff();
      }
    }

    // The open position is the side width plus the parent's open width, negated for RTL; for
    // example, a parent open at 320 and a 300 px side end at 620.
    int parentSideCurrentTrans = getParentSideCurrentTrans();
    float endX;
    float endOffset;
    if (!isRtl) {
      endX = parentSideCurrentTrans + viewWidth;
      endOffset = -toggleBtnOffsetX;
    } else {
      endX = -(parentSideCurrentTrans + viewWidth);
      endOffset = toggleBtnOffsetX;
    }
    // Captures the content margin and side translation before any change, so the animation
    // interpolates from where things are now.
    cancelSpringAnimation();
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
    int currentMarginStart = layoutParams.getMarginStart();
    float currentSideTransX = mainSideContainer.getTranslationX();
    // A side already within 1 px of its target skips the animation and snaps, so the percent
    // division below never divides by a near-zero distance.
    boolean isAnimate = Math.abs(endX - currentSideTransX) > 1;
    CalLog.d(tag, "showSideStart start! animate is " + animate + ",viewWidth:" + viewWidth + ",width:" + mainSideContainer.getWidth() + " isAnimate:" + isAnimate + ",translationX:" + currentSideTransX + ",showType=" + showType + ",mMaskViewType=" + maskViewType);
    if (animate && isAnimate) {
      float startMaskAlpha = statusBarSideView.getProgress();
      float startContainerContentTransX = contentContainer.getTranslationX();
      float startGestureRectDiff = getToggleBtnTransX();
      // Applies the velocity and spring settings chosen by the last drag release, or the defaults.
      springAnimator.setSpringParams(springVelocity, springStiffness, springDamping);
      if (coordinateToolbar && coordinateToolbarHelper != null) {
        coordinateToolbarHelper.onSlideStop();
      }
      springAnimator.startAnimation(isSpringAnims, currentSideTransX, endX, new AnimateListener() {
        @Override
        public void onAnimationEnd() {
          setCurState(2);
          updateSideProgress(1);
          if (coordinateToolbar && coordinateToolbarHelper != null) {
            coordinateToolbarHelper.onSlideReset();
          }
        }

        @Override
        public void onAnimationStart() {
          if (coordinateToolbar && coordinateToolbarHelper != null) {
            coordinateToolbarHelper.onSlideRelease();
            coordinateToolbarHelper.onSlideCancel();
          }
          // At the start, the content margin resets to 0 for slide-over and translated modes,
          // while push mode keeps it and grows it per frame.
          switch (showType) {
            case 0:
              layoutParams.setMarginStart(0);
              contentContainer.setLayoutParams(layoutParams);
              break;
            case 1:
              break;
            default:
              layoutParams.setMarginStart(0);
              contentContainer.setLayoutParams(layoutParams);
              break;
          }
          // Mask choice: this view's mask for type 1, the nested content side's mask (starting
          // transparent) when the parent drives it, otherwise no mask.
          if (maskViewType == 1) {
            showMaskView();
          } else if (contentSideView != null && contentSideView.maskViewType == 2
                  && (Math.abs(contentSideView.mainSideContainer.getTranslationX()) > 0 || sizeBaseEnabled)) {
            contentSideView.showMaskView();
            contentSideView.statusBarSideView.setProgress(0);
          } else {
            hideMaskView();
          }
          // Content translation resets before state 3, and the update callback then rebuilds it
          // from the captured start value.
          contentContainer.setTranslationX(0);
          setCurState(3);
        }

        @Override
        public void onAnimationUpdate(float value) {
          setMainSideContainerTranslateX(value);
          moveSideView(value);
          // percent is the fraction of the distance covered; for example, start 0, end 300 and
          // value 75 give 0.25.
          float offset = endX - currentSideTransX;
          float percent = (value - currentSideTransX) / offset;

          switch (showType) {
            case 0:
              break;
            case 1:
              if (useMarginLayout) {
                // Push mode grows the margin linearly: margin 0, width 320 and percent 0.25 give
                // 80, and the nested content side is resized to the remaining screen width.
                float val = currentMarginStart + (viewWidth - currentMarginStart) * percent;
                layoutParams.setMarginStart((int) val);
                contentContainer.setLayoutParams(layoutParams);
                updateContentSideWidth(deviceInfo.getScreenWidth() - layoutParams.getMarginStart());
              }
              break;
            default:
              // Translated modes move the content from its captured translation to the side's end
              // position.
              contentContainer.setTranslationX(startContainerContentTransX + (endX - startContainerContentTransX) * percent);
              break;
          }
          if (contentSideView != null && contentSideView.maskViewType == 2
                  && (Math.abs(contentSideView.mainSideContainer.getTranslationX()) > 0 || sizeBaseEnabled)) {
            contentSideView.getStatusBarSideView().setProgress(
                    startMaskAlpha + (1 - startMaskAlpha) * percent);
          }
          if (maskViewType == 1) {
            statusBarSideView.setProgress(startMaskAlpha + (1 - startMaskAlpha) * percent);
          }
          // Progress is value/endX, the same fraction onSideDragged reports for that position.
          updateSideProgress(Math.abs((currentSideTransX + offset * percent) / endX));
          if (coordinateToolbar && coordinateToolbarHelper != null) {
            coordinateToolbarHelper.onSlideProgress(percent);
            // The toggle button moves linearly from its current shift to the full-open shift.
            setSideBtnTranslationX(startGestureRectDiff + percent * (endOffset - startGestureRectDiff));
          } else {
            setSideBtnTranslationX(startGestureRectDiff + percent * (endOffset - startGestureRectDiff));
          }
        }
      });
    } else {
      // The non-animated path writes the final layout directly: no margin in slide-over, margin
      // equal to the side width in push mode, and translation to the end position otherwise.
      if (showType == 0) {
        if (useMarginLayout) {
          layoutParams.setMarginStart(0);
        }
        contentContainer.setTranslationX(0);
      } else if (showType == 1) {
        if (useMarginLayout) {
          layoutParams.setMarginStart(viewWidth);
          updateContentSideWidth(deviceInfo.getScreenWidth() - viewWidth);
        }
        contentContainer.setTranslationX(0);
      } else {
        if (useMarginLayout) {
          layoutParams.setMarginStart(0);
        }
        // A nested content side is parked past both side widths and both line widths so it stays
        // off-screen.
        contentContainer.setTranslationX(endX);
        if (contentSideView != null && statusBarLine) {
          if (isRtl) {
            getContentSideView().setMainSideContainerTranslateX(-contentSideView.mainSideContainer.getWidth() - lineWidth - contentSideView.getLineWidth());
          } else {
            getContentSideView().setMainSideContainerTranslateX(contentSideView.mainSideContainer.getWidth() + lineWidth + contentSideView.getLineWidth());
          }
        }
      }
      if (useMarginLayout) {
        contentContainer.setLayoutParams(layoutParams);
      }
      if (maskViewType == 1) {
        showMaskView(); //弹框需求显示蒙层
      } else {
        // A nested view whose parent is in mode 3 keeps its mask as is; any other non-type-1 case
        // hides it.
        if (parentSideView == null || parentSideView.getSideShowType() != 3) {
          hideMaskView();
        }
      }
      if (contentSideView != null && contentSideView.maskViewType == 2
              && (contentSideView.mainSideContainer.getTranslationX() > 0 || sizeBaseEnabled)) {
        contentSideView.showMaskView();
      }
      // Final position, mask offset, state 2, full progress and the button shift are set together,
      // so observers never see a partial open.
      setMainSideContainerTranslateX(endX);
      moveSideView(endX);
      setCurState(2);
      updateSideProgress(1);
      setSideBtnTranslationX(endOffset);
      CalLog.info(tag, "showSideStart end!");
    }
  }

  public void showSupplySide(boolean animate, boolean enableSlide) {
    sendShowSupplyMessage(animate, enableSlide, false);
  }

  /**
   * Mode 4; handleSideMessage acts on it only with a nested content side and then runs the same
   * showSideStart as a normal show.
   */
  protected void sendShowSupplyMessage(boolean animate, boolean enableSlide, boolean isSpringAnimate) {
    CalLog.info(tag, "showSupplySide");
    SideViewFlags flag = new SideViewFlags();
    flag.enabled = animate;
    flag.changed = enableSlide;
    flag.pending = isSpringAnimate;
    flag.mode = 4;
    handleSideMessage(flag);
  }

  protected void moveSideView(float offset) {
    // In status-bar mode the line and mask follow the side edge, with RTL translation measured
    // from the view's left; otherwise the mask view's x is set to the edge.
    if (statusBarLine) {
      statusBarSideView.setTranslationX(isRtl ? statusBarSideView.getView().getLeft() + offset : (int) offset);
      statusBarSideView.setX((int) offset);
    } else {
      maskView.setX(offset);
    }
  }

  protected int getAvailableWidth() {
    return deviceInfo.getScreenWidth();
  }

  public ContentSideView getContentSideView() {
    return contentSideView;
  }

  public Fragment getCurrentContentFragment() {
    return currentContentFragment;
  }

  public int getCurrentState() {
    return curState;
  }

  protected float getDefaultPadMarginDiff() {
    // 6 dp rounded to the nearest pixel; for example, density 2.75 gives 16.5 + 0.5 = 17.
    return (float) (getResources().getDisplayMetrics().density * 6f + 0.5);
  }

  public ISplitView getISplitView() {
    // splitView exists only when contentSplitView was set in XML; otherwise this returns null.
    if (splitView != null) {
      return splitView;
    } else {
      return null;
    }
  }

  public InitSideParam getInitSideParam() {
    return initSideParam;
  }

  protected int getLastShowType() {
    return lastShowType;
  }

  protected int getLineWidth() {
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold")) {
      return unfoldLineWidth;
    }
    return lineWidth;
  }

  public View getMainSideLine() {
    return mainSideLine;
  }

  public int getMainSideWidth() {
    // Show type 2 uses the whole view width and forces mainSide to it when it differs by more than
    // 1 px. Other types use the side width for the orientation plus the line width when the line
    // is visible.
    int viewWidth;
    if (getSideShowType() == 2) {
      viewWidth = getWidth();
      int mainSideWidth = mainSideContainer.getWidth();
      if (mainSideWidth > 0 && viewWidth > 0 && Math.abs(viewWidth - mainSideWidth) > 1) {
        CalLog.d(tag, "getMainSideWidth main: " + mainSideWidth + ",viewWidth:" + viewWidth);
        ViewGroup.LayoutParams layoutParams = mainSide.getLayoutParams();
        layoutParams.width = viewWidth;
        mainSide.setLayoutParams(layoutParams);
      }
    } else {
      viewWidth = (mainSideLine.getVisibility() == VISIBLE ? getLineWidth() : 0)
              + (orientation == 2 ? getLandscapeSideWidth() : getPortraitSideWidth());
    }
    int mainSideWidth = mainSideContainer.getWidth();
    CalLog.d(tag, "getMainSideWidth viewWidth: " + viewWidth + ",mainWidth:" + mainSideWidth);
    // The measured width wins only when it is exactly 1 px off the computed one; otherwise the
    // computed width minus 1 is returned. For example, computed 321 and measured 320 give 320;
    // computed 321 and measured 0 or 400 give 320.
    return mainSideWidth > 0 && Math.abs(viewWidth - mainSideWidth) == 1 ? mainSideWidth : viewWidth - 1;
  }

  public View getMaskView() {
    return maskView;
  }

  protected NavigationController getNavigationController() {
    // Created on first request and kept.
    if (navigationController == null) {
      navigationController = new NavigationController(this);
    }
    return navigationController;
  }

  protected int getParentSideCurrentTrans() {
    // Non-zero only for a nested view whose parent slides over content and is shown; the child's
    // open position then starts past the parent's width.
    int parentSideCurrentTrans = 0;
    if (parentSideView != null && parentSideView.isSideShown()
            && parentSideView.getShowType() == 0) {
      parentSideCurrentTrans = parentSideView.getMainSideWidth();
    }
    return parentSideCurrentTrans;
  }

  public int getPreferSwitchBtnVisibility() {
    return preferSwitchBtnVisibility;
  }

  protected LayoutCalculator getRecentPriorityDelegate() {
    return recentPriorityDelegate;
  }

  public int getShowType() {
    return showType;
  }

  public ImageView getSideBtn() {
    return sideBtn;
  }

  public Fragment getSideFragment() {
    // A view with a nested content side delegates to it; a single-level view returns its supply
    // fragment.
    if (contentSideView != null) {
      return contentSideView.getSideFragment();
    }
    return supplyFragment;
  }

  protected int getSideShowType() {
    // Size-based mode takes both values from the dimension config. Otherwise the choice comes from
    // the responsive state and orientation; the method also writes showType and maskViewType, so
    // calling it refreshes them.
    if (sizeBaseEnabled) {
      showType = sideSizeConfig.getSideShowTypeByWidth(deviceInfo);
      maskViewType = sideSizeConfig.getMaskViewTypeByWidth(deviceInfo);
      return showType;
    }
    int lastType = getShowType();
    int lastMaskViewType = maskViewType;
    int responsiveState = this.responsiveState;
    // For example, responsiveState 256 picks the phone values in any orientation; in landscape, 32
    // picks the portrait values, 64 or 128 the phone values, and anything else the landscape
    // values.
    if (responsiveState == 256) {
      showType = phoneContentState;
      maskViewType = phoneMaskViewType;
    } else if (orientation == 2) {
      if (responsiveState == 32) {
        showType = getPortraitContentState();
        maskViewType = getPortraitMaskViewType();
      } else if (responsiveState != 64 && responsiveState != 128) {
        showType = getLandscapeContentState();
        maskViewType = getLandscapeMaskViewType();
      } else {
        showType = phoneContentState;
        maskViewType = phoneMaskViewType;
      }
    } else {
      showType = getPortraitContentState();
      maskViewType = getPortraitMaskViewType();
    }
    // A slide-over side with a full-width content side always gets mask type 1.
    if (contentSideView != null && contentSideView.getShowType() == 2 && getShowType() == 0) {
      maskViewType = 1;
    }
    if (lastType != getShowType() || lastMaskViewType != maskViewType) {
      CalLog.d(tag, "getSideShowType change mShowType : " + getShowType() + " , ResponsiveState : " + this.responsiveState + " , mMaskViewType : " + maskViewType + " , lastShowType : " + lastType + " , lastMaskViewType : " + lastMaskViewType);
    }
    return showType;
  }

  public SideViewFragmentHelper getSideViewHelper() {
    return sideViewHelper;
  }

  public StatusBarSideView getStatusBarSideView() {
    return statusBarSideView;
  }

  public Fragment getSupplyFragment() {
    // Returns null for a single-level view, unlike getSideFragment.
    if (contentSideView != null) {
      return supplyFragment;
    }
    return null;
  }

  public View getSupplySideLine() {
    return supplySideLine;
  }

  protected float getToggleBtnTransX() {
    // Unfolded devices without unfold translation report 0, matching setSideBtnTranslationX, which
    // leaves the button alone there. A hidden button under a parent reports the parent's shift;
    // every other case reports this button's own shift.
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold") && !unfoldTranslation) {
      return 0;
    }
    if (!isContentSideView && contentSideView == null) {
      if (sideBtn.getVisibility() == VISIBLE && parentSideView == null) {
        return sideBtn.getTranslationX();
      } else if (sideBtn.getVisibility() == View.GONE) {
        if (parentSideView != null) {
          return parentSideView.sideBtn.getTranslationX();
        }
      }
    } else {
      if (isContentSideView && contentSideView != null && (sideBtn.getVisibility() == VISIBLE)) {
        return sideBtn.getTranslationX();
      }
    }

    return sideBtn.getTranslationX();
  }

  protected float getToggleBtnTransY() {
    // Same lookup as the X version but without the unfolded special case.
    if (!isContentSideView && contentSideView == null) {
      if (sideBtn.getVisibility() == VISIBLE && parentSideView == null) {
        return sideBtn.getTranslationY();
      } else if (sideBtn.getVisibility() == View.GONE) {
        if (parentSideView != null) {
          return parentSideView.sideBtn.getTranslationY();
        }
      }
    } else {
      if (isContentSideView && contentSideView != null && (sideBtn.getVisibility() == VISIBLE)) {
        return sideBtn.getTranslationY();
      }
    }
    return sideBtn.getTranslationY();
  }

  protected void setSideBtnTranslationX(float offset) {
    // A top-level view moves its own visible button; a nested view with a hidden button moves the
    // parent's button instead; a content-owning view moves its button only while the content side
    // is hidden.
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold") && !unfoldTranslation) {
      return;
    }
    if (!isContentSideView && contentSideView == null) {
      if (sideBtn.getVisibility() == VISIBLE && parentSideView == null) {
        sideBtn.setTranslationX(offset);
      } else if (sideBtn.getVisibility() == View.GONE) {
        if (parentSideView != null) {
          parentSideView.sideBtn.setTranslationX(offset);
        }
      }
    } else {
      if (isContentSideView && contentSideView != null && (sideBtn.getVisibility() == VISIBLE)) {
        if (contentSideView.isSideHidden()) {
          sideBtn.setTranslationX(offset);
        }
      }
    }
  }

  protected void setSideBtnTranslationY(float offset) {
    if (!isContentSideView && contentSideView == null) {
      if (sideBtn.getVisibility() == VISIBLE && parentSideView == null) {
        sideBtn.setTranslationY(offset);
      } else if (sideBtn.getVisibility() == View.GONE) {
        if (parentSideView != null) {
          parentSideView.sideBtn.setTranslationY(offset);
        }
      }
    } else {
      if (isContentSideView && contentSideView != null && (sideBtn.getVisibility() == VISIBLE)) {
        if (contentSideView.isSideHidden()) {
          sideBtn.setTranslationY(offset);
        }
      }
    }
  }

  public void toggleSide(boolean animate) {
    // A single-level view hides an open supply side first, then the main side, and otherwise
    // opens.
    CalLog.info(tag, "toggleSide mEnableSlide " + enableSlide + ",mIsContentSideView=" + isContentSideView);
    if (!enableSlide) {
      return;
    }
    CalLog.info(tag, "toggleSide animate is " + animate);
    if (!isContentSideView) {
      if (isSupplySideShown()) {
        hideSupplySideAnimated(animate);
      } else if (isSupplySideHidden()) {
        hideSideAnimated(animate);
      } else if (isSideShown()) {
        hideSideAnimated(animate);
      } else {
        showSide(animate);
      }
    } else {
      // With a nested content side, repeated toggles cycle in order: open the content side, then
      // the outer side, then close the content side. contentSideToggled alternates the last two
      // steps.
      if (contentSideView != null && contentSideView.isSideHidden()) {
        contentSideView.showSide(animate);
      } else if (isSideShown()) {
        hideSideAnimated(animate);
      } else if (contentSideView != null && contentSideView.isSideShown() && isSideHidden() && !contentSideToggled) {
        showSide(animate);
        contentSideToggled = true;
      } else if (contentSideView != null) {
        contentSideView.hideSideAnimated(animate);
        contentSideToggled = false;
      }
    }
  }

  public boolean doSideKeyEvent(int keyCode, KeyEvent event) {
    // In push mode, back only goes to the fragment back stack. Other modes close an open supply or
    // main side first and consume the key, and fall back to the back stack when nothing was open.
    CalLog.info(tag, "doSideKeyEvent");
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (getSideShowType() == 1) {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
          sideViewHelper.refreshFragments(fragmentManager);
          return true;
        }
      } else {
        if (isSupplySideShown()) {
          hideSupplySideAnimated(true);
          return true;
        }
        if (isSideShown() || isSupplySideHidden()) {
          hideSideAnimated(true);
          return true;
        }
      }
      if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
        sideViewHelper.refreshFragments(fragmentManager);
        return true;
      }
    }
    CalLog.info(tag, "doSideKeyEvent false");
    return false;
  }

  protected float calcContentSideOffset(float progress) {
    int lineOffset;
    // The line width counts only while this side is open, or dragged with a positive translation.
    if (mainSideContainer.getTranslationX() > 0 && isDragging() || isSideShown()) {
      lineOffset = getLineWidth();
    } else {
      lineOffset = 0;
    }
    int mW = getMainSideWidth() - getLineWidth();
    int cMainSideJudgeWidth = contentSideView.getMainSideWidth() - contentSideView.getLineWidth();
    return isRtl
            ? statusBarLine ? -cMainSideJudgeWidth - mW * progress - lineOffset : -cMainSideJudgeWidth - mW * progress
            : statusBarLine ? cMainSideJudgeWidth + mW * progress + lineOffset : cMainSideJudgeWidth + mW * progress;
  }

  public PriorityParams getCombinedPriorities(int priorityId) {
    // Available only when the strategy hosts priority layouts; otherwise null.
    if (initSideStrategy != null && initSideStrategy instanceof PriorityLayoutHost) {
      return ((PriorityLayoutHost) initSideStrategy).getCombinedLayoutPriorities(priorityId);
    }
    return null;
  }

  protected LayoutCalculator updatePriorityWidth(int screenWidth) {
    // Null outside size-based mode or without a priority host; callers treat null as no priority
    // result.
    if (sizeBaseEnabled) {
      if (initSideStrategy != null && initSideStrategy instanceof PriorityLayoutHost) {
        return ((PriorityLayoutHost) initSideStrategy).tryUpdatePriorityWidth(deviceInfo, screenWidth);
      }
    }
    return null;
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    // A fresh DeviceInfo is built from the new configuration; onDisplayChanged runs only if it
    // differs from the current one.
    super.onConfigurationChanged(newConfig);
    DeviceInfo deviceInfo = createDeviceInfo(getContext());
    if (!deviceInfo.equals(this.deviceInfo)) {
      onDisplayChanged(deviceInfo);
    }
    refreshSideBtnImmersive();
    if (coordinateToolbar && coordinateToolbarHelper != null) {
      coordinateToolbarHelper.onSlideSettle();
    }
    // Recorded after onDisplayChanged so the previous show type is current for the next change.
    lastShowType = showType;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stops any running spring and releases the fragment state and lifecycle callbacks;
    // fragmentManager is nulled, so back handling here no longer reaches a back stack.
    super.onDetachedFromWindow();
    CalLog.d(tag, "onDetachedFromWindow");
    cancelSpringAnimation();
    sideViewHelper.clearNowFragment();
    if (fragmentManager != null) {
      fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
      fragmentManager = null;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    /*
     * 让边缘滑动的手势让系统先消耗，不交给安卓内部去消耗
     */
    try {
      // Before the first layout the list is still empty; failures are only logged so drawing
      // continues.
      setSystemGestureExclusionRects(gestureExclusionRects);
    } catch (Throwable e) {
      CalLog.error(tag, "onDraw", e);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // A touch-down on a visible resize handle, this view's or the nested content side's, is left
    // to the handle, and nothing is intercepted while the handle drags.
    final int action = ev.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_DOWN) {
      if (resizeHandleView != null && resizeHandleView.getVisibility() == VISIBLE) {
        if (resizeHandleView.isDownDrag(this, ev)) {
          return false;
        }
      }
      if (contentSideView != null) {
        if (contentSideView.resizeHandleView != null && contentSideView.resizeHandleView.getVisibility() == VISIBLE) {
          if (contentSideView.resizeHandleView.isDownDrag(this, ev)) {
            return false;
          }
        }
      }
    }
    if (resizeHandleView != null && resizeHandleView.isDragging()) {
      return false;
    }

    // Once a drag has begun, every later event in the gesture is taken by this view.
    if ((action != MotionEvent.ACTION_DOWN) && beingDragged) {
      return true;
    }
    switch (action) {
      case MotionEvent.ACTION_MOVE: {
        float xDiff = Math.abs(touchDownX - ev.getX());

        // A drag starts only when fragments are set, the slop is exceeded, no animation runs, the
        // move is mostly horizontal, and isDragAble accepts it.
        if (!beingDragged && isInit() && xDiff >= touchSlop && !isInAnim() && isHorizontalMove(ev) && isDragAble(ev)) {
          // With a nested content side the drag is taken only while the content side is
          // translated; the parent then stops intercepting for the rest of the gesture.
          if (contentSideView == null || Math.abs(contentSideView.mainSideContainer.getTranslationX()) > 0) {
            ViewParent parent = getParent();
            if (parent != null) {
              parent.requestDisallowInterceptTouchEvent(true);
            }
            // The slop distance is saved for onTouchEvent to spread, and the anchor moves to the
            // current finger position.
            touchDownOffsetX = ev.getX() - touchDownX;
            moveStepCount = 0;
            accumulatedDeltaX = 0;
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            CalLog.d(tag, "ACTION_MOVE: touchDownX:" + touchDownX + " touchDownOffsetX:" + touchDownOffsetX);
            setBeingDragged(true);
            setCurState(1);
            return true;
          }
        }
        break;
      }

      case MotionEvent.ACTION_DOWN: {
        // Bases for onSideDragged are captured here because later events go to onTouchEvent, which
        // does not capture them again for an intercepted gesture.
        float translationX = mainSideContainer.getTranslationX();
        startMainSideTranslationX = mainSideContainer.getTranslationX();
        startContentSideTranslationX = contentContainer.getTranslationX();
        touchDownX = ev.getX();
        if (contentSideView != null) {
          CalLog.info(tag, "mContentSideView.isContentSideShow()=" + contentSideView.isSideShown() + ",mContentSideView.isInSideTitleView()=" + contentSideView.isInSideTitleView() + ",Math.abs(mainSideTransX)=" + Math.abs(translationX));
        }
        // A content-owning view leaves the touch alone when its content side is closed and this
        // side is not translated; touchDownY and the drag counters are then not reset.
        if (isContentSideView) {
          if (contentSideView != null && !contentSideView.isSideShown() && Math.abs(translationX) <= 0) {
            CalLog.info(tag, "ContentSideView touch event");
            return false;
          }
        }
        touchDownY = ev.getY();
        moveStepCount = 0;
        touchDownOffsetX = 0;
        accumulatedDeltaX = 0;
        touchDownPending = true;
        lastTouchX = ev.getX();
        dragOffsetX = 0f;
        setBeingDragged(false);
        CalLog.info(tag, "ACTION_DOWN: touchDownX:" + touchDownX);
        break;
      }
    }
    // Returns true only after a drag has been accepted above.
    return beingDragged;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is handled here only when enableBack is set; unhandled keys go to the normal View
    // handling.
    CalLog.info(tag, "onKeyDown:" + keyCode + ",mEnableBack:" + enableBack);
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && enableBack) {
      if (doSideKeyEvent(keyCode, event)) {
        return true;
      } else {
        return super.onKeyDown(keyCode, event);
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Child placement comes from SideViewLayoutHelper; everything below only corrects translations
    // and widths afterwards.
    SideViewLayoutHelper.layoutSideChildren(this, changed, l, t, r, b);
    // After a resize drag the container is pinned to the new open position plus any parent offset,
    // and the pass ends early.
    if (sizeBaseEnabled && resizeHandleView != null && needUpdateTranslation) {
      needUpdateTranslation = false;
      setMainSideContainerTranslateX((mainSideContainer.getWidth() + getParentSideCurrentTrans()) * (isRtl ? -1 : 1));
      if (contentSideView != null && contentSideView.curState == 2) {
        updateContentSideTranslate(1F);
      }
      return;
    }
    try {
      boolean isChange = false;
      // Full-width mode keeps mainSide as wide as the view and hides both lines; a shown side is
      // moved to the new full width first.
      if (getShowType() == 2 && mainSide != null && getWidth() != mainSide.getWidth()) {
        CalLog.d(tag, "onLayout changed:" + changed + ", Width : " + getWidth() + " ,mShowType : " + getShowType() + " , mMainSide.getWidth():" + mainSide.getWidth());
        ViewGroup.LayoutParams layoutParams = mainSide.getLayoutParams();
        isChange = curState == 2;
        if (isChange) {
          setMainSideContainerTranslateX(isRtl ? -getWidth() : getWidth());
          moveSideView(isRtl ? -getWidth() : getWidth());
        }
        layoutParams.width = getWidth();
        mainSideLine.setVisibility(GONE);
        supplySideLine.setVisibility(GONE);
        mainSide.setLayoutParams(layoutParams);
      }
      // After a real layout change of a shown, idle side whose position no longer matches its
      // translation, the side is re-pinned. A nested slide-over child inside an open slide-over
      // parent asks the parent to place it instead.
      if (changed && curState == 2
              && Math.abs(mainSideContainer.getLeft()) - Math.abs(mainSideContainer.getTranslationX()) != 0
              && !beingDragged
              && !disableLayout
      ) {
        if (getSideShowType() == 0 && parentSideView != null && parentSideView.getShowType() == 0
                && parentSideView.curState == 2) {
          if (parentSideView.mainSideContainer.getTranslationX() != parentSideView.calcContentSideOffset(1)) {
            CalLog.d(tag, "onLayout mSideView.mMainSideContainer.getTranslationX() = " + parentSideView.mainSideContainer.getTranslationX() + " , ContentSideModalMoveX : " + parentSideView.calcContentSideOffset(1));
            parentSideView.updateContentSideTranslate(1);
          }
        } else {
          CalLog.d(tag, "onLayout mMainSideContainer getTranslationX=" + mainSideContainer.getTranslationX()
                  + ",getX=" + mainSideContainer.getX()
                  + ",getLeft=" + mainSideContainer.getLeft()
                  + ",getWidth=" + mainSideContainer.getWidth()
                  + ",isPhoneMainShowChange=" + isChange);
          if (!isChange) {
            setMainSideContainerTranslateX(isRtl ? -mainSideContainer.getWidth() : mainSideContainer.getWidth());
            updateContentSideTranslate(1);
          }
        }
      }
      // A slide-over side with a full-width content side recomputes its own width; a shown side
      // moves with it, and an open content side is realigned.
      if (contentSideView != null && getSideShowType() == 0 && contentSideView.getSideShowType() == 2) {
        int maskW = mainSideLine.getVisibility() == View.VISIBLE ? getLineWidth() : 0;
        int w = (orientation == 2 ? getLandscapeSideWidth() : getPortraitSideWidth()) + maskW;
        if (Math.abs(w - mainSide.getWidth()) > 1) {
          CalLog.d(tag, "onLayout supply modal : " + mainSide.getWidth() + " , viewWidth:" + w);

          if (curState == 2) {
            setMainSideContainerTranslateX(isRtl ? (float) -w : w);
            moveSideView(isRtl ? (float) -w : w);
          }
          ViewGroup.LayoutParams layoutParams = mainSide.getLayoutParams();
          layoutParams.width = w;
          mainSide.setLayoutParams(layoutParams);

          if (contentSideView.curState == 2) {
            updateContentSideTranslate(1);
          }
        }
      }

      // Added once: a 50 px wide strip at the start edge, a quarter of the container height tall;
      // for example, height 2000 gives Rect(0, 0, 50, 500) in LTR.
      if (gestureExclusionRects.size() == 0) {
        if (!isRtl) {
          gestureExclusionRects.add(new Rect(0, 0, 50, mainSideContainer.getHeight() / 4));
        } else {
          gestureExclusionRects.add(new Rect(getWidth() - 50, 0, getWidth(), mainSideContainer.getHeight() / 4));
        }
        setSystemGestureExclusionRects(gestureExclusionRects);
      }
      // In status-bar mode the line and mask view attach to the top-level view, the parent when
      // nested.
      if (statusBarLine) {
        statusBarSideView.attach(parentSideView == null ? this : parentSideView);
      }
    } catch (Throwable throwable) {
      CalLog.error(tag, "onLayout", throwable);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Always consumes the event, so a gesture that reaches here stays with this view.
    final int action = ev.getAction() & MotionEvent.ACTION_MASK;
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        startMainSideTranslationX = mainSideContainer.getTranslationX();
        startContentSideTranslationX = contentContainer.getTranslationX();
        touchDownX = ev.getX();
        touchDownY = ev.getY();
        moveStepCount = 0;
        touchDownOffsetX = 0;
        accumulatedDeltaX = 0;

        touchDownPending = true;

        // Called for its side effect: showType and maskViewType are refreshed before any drag
        // decision.
        getSideShowType();

        lastTouchX = ev.getX();
        dragOffsetX = 0f;

        setBeingDragged(false);
        break;
      }

      case MotionEvent.ACTION_MOVE:
        // Same start conditions as onInterceptTouchEvent, for gestures that reach this view
        // directly; unlike that path, it does not check fragment readiness.
        if (!beingDragged) {
          moveDeltaX = ev.getX() - touchDownX;
          float offset = Math.abs(moveDeltaX);
          if (offset > touchSlop && !isInAnim() && isHorizontalMove(ev) && isDragAble(ev)) {

            ViewParent parent = getParent();
            if (parent != null) {
              parent.requestDisallowInterceptTouchEvent(true);
            }
            touchDownOffsetX = ev.getX() - touchDownX;
            moveStepCount = 0;
            accumulatedDeltaX = 0;
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            CalLog.d(tag, "ACTION_MOVE: touchDownX:" + touchDownX + " touchDownOffsetX:" + touchDownOffsetX);
            setBeingDragged(true);
            setCurState(1);
          }
        }

        // Each move step is measured against the previous event, not the anchor.
        float moveCurrentX = ev.getX();
        frameDeltaX = moveCurrentX - lastTouchX;
        lastTouchX = moveCurrentX;
        // Spread the offset swallowed by the touch slop over the first move steps.
        if (Math.abs(touchDownOffsetX) >= 20) {
          // Offsets below 20 are not spread; offsets up to 50 use 2 steps and larger ones 4. For
          // example, 60 gives steps of 15: the first frame drops the whole 60 and adds 15, and the
          // next three add 15 each, so the net change over the four frames is zero.
          int stepCount = 2;
          if (Math.abs(touchDownOffsetX) > 50) {
            stepCount = 4;
          }
          moveStepCount++;
          float delta = touchDownOffsetX / stepCount;
          if (moveStepCount > 0 && moveStepCount <= stepCount) {
            if (moveStepCount == 1) {
              frameDeltaX = frameDeltaX - touchDownOffsetX;
            }
            frameDeltaX = frameDeltaX + delta;
          }
        }

        // Steps collect until the next MoveHandler frame applies and clears them.
        accumulatedDeltaX += frameDeltaX;

        // In push and mode 3 the frame is applied immediately instead of waiting up to 16 ms, so
        // the content margin or translation follows the finger closely.
        if (beingDragged && (getShowType() == 1 || getShowType() == 3)) {
          scheduleMoveUpdate();
        }
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (!beingDragged) {
          break;
        }
        int startMaskX = (int) mainSideContainer.getX();
        int endMaskX = mainSideContainer.getWidth() + startMaskX;
        int startMaskY = (int) mainSideContainer.getY();
        int endMaskY = mainSideContainer.getWidth() + startMaskY;
        if (ev.getX() > startMaskX && ev.getY() < endMaskX && ev.getX() > startMaskY && ev.getY() < endMaskY) {
          // 设置非阻尼属性
          springStiffness = 300f;
          springDamping = 0.95f;
        }

        // Velocity in pixels per second, capped at the platform's maximum fling speed, sets the
        // spring before the drag flag clears and stops the frame loop.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        handleFlingVelocity(velocityTracker.getXVelocity());
        setBeingDragged(false);
        int springVelocityInt = springVelocity;
        // Releases faster than 50 px/s open on a rightward fling and close on a leftward one,
        // mirrored in RTL; all releases use the spring.
        if (springVelocityInt > 50) {
          if (!isRtl) {
            sendShowSideMessage(true, enableSlide, true);
          } else {
            hideSide(true, enableSlide, true);
          }
        } else if (springVelocityInt < -50) {
          if (!isRtl) {
            hideSide(true, enableSlide, true);
          } else {
            sendShowSideMessage(true, enableSlide, true);
          }
        } else {
          // Slow releases settle by position: with a 600 px side, a translation of 250 hides and
          // one of 300 or more shows.
          final int x = (int) mainSideTranslateX;
          final int viewWidth = mainSideContainer.getWidth();
          if (x < viewWidth / 2) {
            hideSide(true, enableSlide, true);
          } else {
            sendShowSideMessage(true, enableSlide, true);
          }
        }
        break;
    }
    return true;
  }

  protected void handleSideMessage(SideViewFlags msg) {
    // Requests during an animation or before fragments are set are dropped, not queued.
    if (isInAnim()) {
      CalLog.notice(tag, "handleMsg is inAnim!");
      return;
    }
    if (currentContentFragment == null && contentContainer.getChildCount() == 0 || supplyFragment == null) {
      CalLog.notice(tag, "is not initSide!");
      return;
    }
    mainSideContainer.setVisibility(VISIBLE);
    contentContainer.setVisibility(VISIBLE);
    // A preferred visibility of -1 leaves the button as it is; any set value is re-applied on
    // every request.
    int visible = preferSwitchBtnVisibility;
    if (visible >= 0) {
      sideBtn.setVisibility(visible);
    }

    boolean enableSlide = msg.changed;
    boolean animate = msg.enabled;
    boolean isSpringAnimate = msg.pending;
    int msgCode = msg.mode;
    CalLog.d(tag, "handleMessage enableSlide:" + enableSlide + ",animate:" + animate + ",msgCode:" + msgCode + ",isSpringAnimate:" + isSpringAnimate);
    // Modes 4 and 8 act only with a nested content side and reuse the main show and hide paths;
    // other codes do nothing.
    switch (msgCode) {
      case 2:
        showSideStart(animate, enableSlide, isSpringAnimate);
        break;
      case 4:
        if (contentSideView != null) {
          showSideStart(animate, enableSlide, isSpringAnimate);
        }
        break;
      case 6:
        hideSideStart(animate, enableSlide, isSpringAnimate);
        break;
      case 8:
        if (contentSideView != null) {
          hideSideStart(animate, enableSlide, isSpringAnimate);
        }
        break;
    }
  }

  public void updateInitSideStrategy(SideSizePolicy strategy) {
    // A null strategy is ignored. A new priority host inherits the current host's priority config,
    // and the strategy is passed on to the nested content side.
    CalLog.d(tag, "updateInitSideStrategy : " + strategy);
    if (strategy != null) {
      if (initSideStrategy != null && initSideStrategy instanceof PriorityLayoutHost && strategy instanceof PriorityLayoutHost) {
        PriorityLayoutConfig priorityLayoutConfig = ((PriorityLayoutHost) initSideStrategy).getPriorityLayoutConfig();
        ((PriorityLayoutHost) strategy).setPriorityLayoutConfig(priorityLayoutConfig);
      }
      this.initSideStrategy = strategy;
      if (contentSideView != null) {
        contentSideView.updateInitSideStrategy(strategy);
      }
    }
  }

  public void hideMaskView() {
    if (statusBarLine) {
      statusBarSideView.setVisibilityState(View.GONE);
      statusBarSideView.setProgress(0);
    } else {
      maskView.setAlpha(0);
      maskView.setVisibility(GONE);
    }
  }

  /**
   * Uses the view's own enableSlide flag; hideSideOptional below lets the caller pass that flag.
   */
  public void hideSideAnimated(boolean animate) {
    hideSide(animate, enableSlide, false);
  }

  protected void updateSideWidth(int orientation, int showType) {
    applySideWidth(orientation, showType, getInitSideParam());
  }

  public void hideSideOptional(boolean animate, boolean enableSlide) {
    hideSide(animate, enableSlide, false);
  }

  protected void applySideWidth(int orientation, int showType, InitSideParam sideParam) {
    // Line widths are updated only when lines are not GONE; both lines share one LayoutParams
    // object.
    if (lineVisibility != View.GONE) {
      int w = getLineWidth();
      CalLog.info(tag, "updateSideWidth statusBarLine=" + statusBarLine + ",linWidth=" + w);
      if (statusBarLine) {
        statusBarSideView.setLineWidth(w);
      } else {
        ViewGroup.LayoutParams layoutParams = mainSideLine.getLayoutParams();
        layoutParams.width = w;
        mainSideLine.setLayoutParams(layoutParams);
        supplySideLine.setLayoutParams(layoutParams);
      }
    }

    ViewGroup.LayoutParams layoutParams = mainSide.getLayoutParams();
    // The strategy's width takes precedence; without one, full-width mode uses MATCH_PARENT (-1)
    // and other modes use the XML width for the orientation.
    if (initSideStrategy != null) {
      layoutParams.width = initSideStrategy.getSideWidthByDefault(this, deviceInfo, sideParam);
    } else {
      if (showType == 2) {
        layoutParams.width = -1;
      } else {
        layoutParams.width = orientation == 2 ? getLandscapeSideWidth() : getPortraitSideWidth();
      }
    }

    // Full-width mode hides the divider lines; other modes restore the configured line visibility.
    if (showType == 2) {
      if (statusBarLine) {
        statusBarSideView.setLineVisibility(View.GONE);
      } else {
        mainSideLine.setVisibility(View.GONE);
        supplySideLine.setVisibility(View.GONE);
      }
    } else {
      if (statusBarLine) {
        statusBarSideView.setLineVisibility(lineVisibility);
      } else {
        mainSideLine.setVisibility(lineVisibility);
        supplySideLine.setVisibility(lineVisibility);
      }
    }
    if (LogUtils2.DEBUG) {
      LogUtils2.logDebug(tag, "#Test update width is " + layoutParams.width);
    }
    mainSide.setLayoutParams(layoutParams);
  }

  public void setBeingDragged(boolean isDragged) {
    // Starting a drag starts the MoveHandler frame loop and ending it stops the loop; repeated
    // calls with the same value do nothing.
    if (beingDragged != isDragged) {
      CalLog.d(tag, "setBeingDragged: from : " + beingDragged + " , to :" + isDragged);
      beingDragged = isDragged;
      if (isDragged) {
        scheduleMoveUpdate();
      } else {
        cancelMoveUpdate();
      }
    }
  }

  protected void setCurState(int state) {
    // In push mode, every state change is remembered in savedOpenState, and it is written to
    // preferences only when remembering is on and initSide is not restoring.
    if (curState != state) {
      CalLog.d(tag, "setCurState from : " + curState + " , to :" + state);
      curState = state;
    }
    if (getSideShowType() == 1 && needSaveCompressStatus && savedOpenState != state) {
      CalLog.info(tag, "setCurState " + curState + ",needSaveCompressStatus " + needSaveCompressStatus);
      savedOpenState = state;
      if (rememberOpenState && saveOpenStateEnabled) {
        SpUtils.put("key_rxui_sideview_open_state", state, context);
      }
    }
  }

  public void setDisableLayout(boolean disableLayout) {
    // Also forwarded to the nested content side, which onLayout checks separately.
    this.disableLayout = disableLayout;
    if (contentSideView != null) {
      contentSideView.disableLayout = disableLayout;
    }
  }

  public void setEnableSlide(boolean enableSlide) {
    // Marks the slide state as compress-worthy through applyEnableSlide, which already forwards to
    // the content side.
    applyEnableSlide(enableSlide, true);
    if (contentSideView != null) {
      contentSideView.applyEnableSlide(enableSlide, true);
    }
  }

  public void setEnableSlideOut(boolean enable) {
    // Forwarded so that edge drags on the nested content side follow the same rule.
    CalLog.info(tag, "setEnableSlideOut:" + this.enableSlideOut + ",to:" + enable);
    enableSlideOut = enable;
    if (contentSideView != null) {
      contentSideView.setEnableSlideOut(enable);
    }
  }

  public void setEnableSlipping(boolean enableSlipping) {
    CalLog.info(tag, "setEnableSlipping:" + enableSlipping);
    this.enableSlipping = enableSlipping;
    if (contentSideView != null) {
      contentSideView.setEnableSlipping(enableSlipping);
    }
  }

  public void setIsNeedRecordAdjustSideWidth(boolean needRecord) {
    // Read when initSide creates MainWidthStore and when a resize drag ends; set it before the
    // first initSide for it to reach the store.
    needRecordAdjustSideWidth = needRecord;
  }

  public void setIsNeedRecordOpenState(boolean needRecord) {
    // Takes effect together with size-based mode in initSide and with saveOpenStateEnabled in
    // setCurState.
    rememberOpenState = needRecord;
  }

  protected void setMainSideContainerTranslateX(float x) {
    // Equal values return early, so repeated frames with the same position do not touch the resize
    // handle.
    if (x == mainSideContainer.getTranslationX()) {
      return;
    }

    mainSideContainer.setTranslationX(x);
    if (resizeHandleView != null && mainSideResizeable) {
      if (x <= 0) {
        resizeHandleView.setVisibility(GONE);
      } else {
        resizeHandleView.setVisibility(VISIBLE);
        // The handle is centred on the side edge; for example, width 24 at translation 320 gives
        // 308. A zero or negative translation hides it.
        resizeHandleView.setTranslationX(x - resizeHandleView.getLayoutParams().width / 2f);
      }
    }
  }

  public void setMaskViewClickable(boolean maskViewClickable) {
    CalLog.info(tag, "setMaskViewClickable:" + maskViewClickable);
    this.maskViewClickable = maskViewClickable;
  }

  public void setMaskViewOnClickListener(OnClickListener listener) {
    // Also forwarded to the content side; setting the same listener again does nothing.
    if (maskViewOnClickListener != listener) {
      maskViewOnClickListener = listener;
      if (contentSideView != null) {
        contentSideView.setMaskViewOnClickListener(listener);
      }
      CalLog.d(tag, "setMaskViewOnClickListener : " + maskViewOnClickListener + ", to " + listener);
    }
  }

  public void setMovingView(View view) {
    this.movingView = view;
  }

  public void setOnSideViewListener(SideViewListener listener) {
    // Only a view with a nested content side forwards the listener; a single-level view ignores
    // it.
    if (contentSideView != null) {
      contentSideView.setOnSideViewListener(listener);
    }
  }

  public void setSideBtnImmersive(boolean isImmersive) {
    // Base top margin: pads use a dimension on large screens and 12 dp otherwise; foldables use
    // 6.5 dp or 12.5 dp by the screen width value; phones use 6 dp at width 16 or more and 19 dp
    // below.
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sideBtn.getLayoutParams();
    if (DeviceUtils.isPad() || FoldableUtils.isFoldable()) {
      if (DeviceUtils.isPad()) {
        layoutParams.topMargin = isLargePadScreen() | isLargeScreen() ?
                context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_top_margin_pad_os6_0)
                : DisplayUtils.dpToPx(context, 12);
      } else {
        layoutParams.topMargin = DisplayUtils.dpToPx(context, DensityUtils2.getScreenWidthDp(context) >= 6 ? 6.5f : 12.5f);
      }
    } else {
      layoutParams.topMargin = DisplayUtils.dpToPx(context, DensityUtils2.getScreenWidthDp(context) >= 16 ? 6 : 19);
    }
    // Immersive mode adds the system status bar height to the base margin.
    if (isImmersive) {
      layoutParams.topMargin += RxuiAttrsUtil.getSystemDimen(context, "status_bar_height");
    }
    sideBtn.setLayoutParams(layoutParams);
  }

  public void setSideOpenToggleBtnOffsetX(float offsetX) {
    // Stored negated: an argument of 10 becomes -10, so a later LTR show ends the button at +10.
    toggleBtnOffsetX = -offsetX;
  }

  public void setSwitchBtnVisibility(int state) {
    // Without a button the preference is not stored either.
    if (sideBtn != null) {
      preferSwitchBtnVisibility = state;
      sideBtn.setVisibility(state);
    }
  }

  public void setUpdateTimePeriod(int period) {
    // Forwarded to the resize handle, which exists only when the side is resizable.
    if (resizeHandleView != null) {
      resizeHandleView.setUpdateTimePeriod(period);
    }
  }

  protected void hideSide(boolean animate, boolean enableSlide, boolean isSpringAnimate) {
    // Mode 6, handled synchronously like the show path.
    CalLog.info(tag, "hideSide");
    SideViewFlags flag = new SideViewFlags();
    flag.enabled = animate;
    flag.changed = enableSlide;
    flag.pending = isSpringAnimate;
    flag.mode = 6;
    handleSideMessage(flag);
  }

  protected void hideSideStart(boolean animate, boolean enableSlide, boolean isSpringAnimate) {
    CalLog.info(tag, "hideSideStart enableSlide=" + enableSlide);
    // A disabled slide makes this a no-op; a content-owning view in push mode drops its recent
    // priority result since the content side gets the full width again.
    if (!enableSlide) {
      return;
    }
    if (isContentSideView && getSideShowType() == 1) {
      recentPriorityDelegate = null;
    }
    int viewWidth = getMainSideWidth();

    int showType = getSideShowType();

    cancelSpringAnimation();
    float currentSideTransX = mainSideContainer.getTranslationX();
    // A side within 1 px of 0 snaps instead of animating, which also keeps the progress division
    // below away from zero.
    boolean isAnimate = Math.abs(0 - currentSideTransX) > 1;
    CalLog.d(tag, "hideSideStart start! animate is " + animate + " isAnimate:" + isAnimate + ",translationX:" + currentSideTransX);
    // In status-bar mode the mask ends one line width past the closed edge, on the side the edge
    // moves toward in the current direction.
    float endLineOffset = statusBarLine ? (isRtl ? lineWidth : -lineWidth) : 0;
    if (animate && isAnimate) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
      int currentMarginStart = layoutParams.getMarginStart();
      float startMaskAlpha = statusBarSideView.getProgress();
      float startContainerContentTransX = contentContainer.getTranslationX();
      float startGestureRectDiff = getToggleBtnTransX();
      springAnimator.setSpringParams(springVelocity, springStiffness, springDamping);
      // The listener reads values captured above, so it animates from the current margin, mask
      // progress and content translation.
      AnimateListener hideSideListener = new AnimateListener() {
        @Override
        public void onAnimationEnd() {
          // At the end, masks are hidden and state 6 with progress 0 is reported, even if the mask
          // was shown during the slide.
          hideMaskView();
          if (sizeBaseEnabled && contentSideView != null && maskViewType == 2) {
            contentSideView.hideMaskView();
          }
          setCurState(6);
          updateSideProgress(0);
          if (coordinateToolbar && coordinateToolbarHelper != null) {
            coordinateToolbarHelper.onSlideCancel();
            coordinateToolbarHelper.onSlideFinish();
          }
        }

        @Override
        public void onAnimationStart() {
          // Slide-over shows the mask during the hide, push hides it, and translated modes hide it
          // and clear the content margin; the mask-type check below can override the first choice.
          switch (showType) {
            case 0:
              showMaskView();
              break;
            case 1:
              hideMaskView();
              break;
            default:
              hideMaskView();
              ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
              contentLayoutParams.setMarginStart(0);
              contentContainer.setLayoutParams(contentLayoutParams);
              break;
          }
          if (contentSideView != null && contentSideView.maskViewType == 2
                  && contentSideView.mainSideContainer.getTranslationX() > 0) {
            contentSideView.hideMaskView();
          }
          if (maskViewType == 1) {
            showMaskView();
          } else {
            hideMaskView();
          }

          // State 7 makes isInAnim reject new requests until the animation ends.
          setCurState(7);
          if (coordinateToolbar && coordinateToolbarHelper != null) {
            coordinateToolbarHelper.onSlideRelease();
            coordinateToolbarHelper.onSlideHold();
          }
        }

        @Override
        public void onAnimationUpdate(float value) {
          setMainSideContainerTranslateX(value);
          // The mask trails the side edge by one line width.
          moveSideView(isRtl ? lineWidth + value : value - lineWidth);
          // progress goes from 0 to 1 as the translation falls to 0; for example, start 300 and
          // value 75 give 0.75.
          float progress = (currentSideTransX - value) / currentSideTransX;
          switch (showType) {
            case 0:
              statusBarSideView.setProgress(startMaskAlpha * (1 - progress));
              break;
            case 1:
              if (useMarginLayout) {
                float val = (1 - progress) * currentMarginStart;
                layoutParams.setMarginStart((int) val);
                contentContainer.setLayoutParams(layoutParams);
                updateContentSideWidth(deviceInfo.getScreenWidth() - layoutParams.getMarginStart());
              }
              break;
            default:
              contentContainer.setTranslationX(startContainerContentTransX * (1 - progress));
              break;
          }
          if (maskViewType == 1) {
            statusBarSideView.setProgress(startMaskAlpha * (1 - progress));
          }
          if (contentSideView != null && contentSideView.maskViewType == 2
                  && (contentSideView.mainSideContainer.getTranslationX() > 0 || sizeBaseEnabled)) {
            contentSideView.getStatusBarSideView().setProgress(startMaskAlpha * (1 - progress));
          }
          // Reported progress is the remaining translation over the side width; for example, 75
          // over 300 gives 0.25.
          updateSideProgress(Math.abs((currentSideTransX - progress * currentSideTransX) / viewWidth));
          if (coordinateToolbar && coordinateToolbarHelper != null) {
            coordinateToolbarHelper.onSlideOffset(progress);
            setSideBtnTranslationX(startGestureRectDiff * (1 - progress));
          } else {
            setSideBtnTranslationX(startGestureRectDiff * (1 - progress));
          }
        }
      };
      springAnimator.startAnimation(isSpringAnimate, currentSideTransX, 0.0F, hideSideListener);
    } else {
      // The non-animated path writes the closed layout directly, resizing a nested content side to
      // the full screen width.
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
      layoutParams.setMarginStart(0);
      contentContainer.setLayoutParams(layoutParams);
      updateContentSideWidth(deviceInfo.getScreenWidth() - layoutParams.getMarginStart());
      hideMaskView(); //蒙层默认隐藏
      if (sizeBaseEnabled && contentSideView != null && maskViewType == 2) {
        contentSideView.hideMaskView();
      }
      contentContainer.setTranslationX(0);
      setMainSideContainerTranslateX(0);
      // The mask goes to the line offset, 0 outside status-bar mode.
      moveSideView(endLineOffset);
      setCurState(6);
      updateSideProgress(0);
      if (coordinateToolbar) {
        setSideBtnTranslationX(0);
      } else {
        setSideBtnTranslationX(0);
      }
      CalLog.info(tag, "hideSideStart end!");
    }
  }

  public void hideSupplySideAnimated(boolean animate) {
    // Mode 8; handleSideMessage acts on it only with a nested content side and then runs the same
    // hide path.
    hideSupplySide(animate, enableSlide, false);
  }

  public void hideSupplySideOptional(boolean animate, boolean enableSlide) {
    hideSupplySide(animate, enableSlide, false);
  }

  protected void hideSupplySide(boolean animate, boolean enableSlide, boolean isSpringAnimate) {
    CalLog.info(tag, "hideSupplySide");
    SideViewFlags flag = new SideViewFlags();
    flag.enabled = animate;
    flag.changed = enableSlide;
    flag.pending = isSpringAnimate;
    flag.mode = 8;
    handleSideMessage(flag);
  }

  protected void initView(Context context, AttributeSet attrs) {
    // Reads every XML attribute before inflating, because size-based mode must know its dimension
    // config before the strategy and priority setup that follow.
    this.context = context;
    // The cast requires a FragmentActivity; another context type throws here.
    fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
    //获取自定义属性
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideViewAttr, 0, 0);
    // This attribute makes the view create and own a nested ContentSideView further down.
    isContentSideView = typedArray.getBoolean(R.styleable.SideViewAttr_is_supply_suspended, false);
    maskDrawable = typedArray.getDrawable(R.styleable.SideViewAttr_maskColor);
    switchDrawable = typedArray.getDrawable(R.styleable.SideViewAttr_switchSrc);
    portraitSideWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_portraitSideWidth, DisplayUtils.dpToPx(this.context, 320));
    landscapeSideWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_landscapeSideWidth, DisplayUtils.dpToPx(this.context, 320));
    supplySideWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_supplySideWidth, DisplayUtils.dpToPx(this.context, 128));
    unfoldSupplySideWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_unfold_supplySideWidth, supplySideWidth);
    phoneSupplySideWidthProp = typedArray.getFloat(R.styleable.SideViewAttr_phone_supplySideWidth_prop, 1.0f);

    preferSwitchBtnVisibility = typedArray.getInt(R.styleable.SideViewAttr_switchVisibility, -1);
    phoneContentState = typedArray.getInt(R.styleable.SideViewAttr_phone_contentState, 2);
    phoneMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_phone_maskViewType, 0);
    portraitContentState = typedArray.getInt(R.styleable.SideViewAttr_portrait_contentState, 0);
    unfoldPortraitContentState = typedArray.getInt(R.styleable.SideViewAttr_unfold_portrait_contentState, portraitContentState);
    // Mask type defaults to 1 (mask shown) when the content state is 0, and to 0 otherwise; unfold
    // values default to the regular ones.
    if (portraitContentState == 0) {
      portraitMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_portrait_maskViewType, 1);
    } else {
      portraitMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_portrait_maskViewType, 0);
    }
    unfoldPortraitMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_unfold_portrait_maskViewType, portraitMaskViewType);
    landscapeContentState = typedArray.getInt(R.styleable.SideViewAttr_landscape_contentState, 1);
    unfoldLandscapeContentState = typedArray.getInt(R.styleable.SideViewAttr_unfold_landscape_contentState, landscapeContentState);
    if (landscapeContentState == 0) {
      landscapeMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_landscape_maskViewType, 1);
    } else {
      landscapeMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_landscape_maskViewType, 0);
    }
    unfoldLandscapeMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_unfold_landscape_maskViewType, landscapeMaskViewType);

    lineDrawable = typedArray.getDrawable(R.styleable.SideViewAttr_lineColor);
    lineWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_lineWidth, 2);
    unfoldLineWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_unfold_lineWidth, lineWidth);

    lineVisibility = typedArray.getInt(R.styleable.SideViewAttr_lineVisibility, View.VISIBLE);
    slideModel = typedArray.getInt(R.styleable.SideViewAttr_slideModel, 1);
    unfoldSlideModel = typedArray.getInt(R.styleable.SideViewAttr_unfold_slideModel, slideModel);
    contentSplitView = typedArray.getBoolean(R.styleable.SideViewAttr_contentSplitView, false);
    modalSplitFollow = typedArray.getBoolean(R.styleable.SideViewAttr_modal_split_follow, false);
    statusBarLine = typedArray.getBoolean(R.styleable.SideViewAttr_statusBarLine, false);
    unfoldTranslation = typedArray.getBoolean(R.styleable.SideViewAttr_unfold_translation, false);
    coordinateToolbar = typedArray.getBoolean(R.styleable.SideViewAttr_coordinateToolbar, false);
    // Size-based mode needs both the attribute and feature support; resizing and auto navigation
    // switching default to it, and resizing is never on without it.
    sizeBaseEnabled = typedArray.getBoolean(R.styleable.SideViewAttr_isSizeBaseEnabled, false) && FeatureUtils.isSupported();
    mainSideResizeable = typedArray.getBoolean(R.styleable.SideViewAttr_isMainSideResizeable, sizeBaseEnabled) && sizeBaseEnabled;
    enableAutoSwitchNavigation = typedArray.getBoolean(R.styleable.SideViewAttr_enableAutoSwitchNavigation, sizeBaseEnabled);
    // DeviceInfo is needed before the dimension config, the unfolded margin check and the
    // large-screen checks below.
    if (deviceInfo == null) {
      deviceInfo = createDeviceInfo(getContext());
    }
    if (sizeBaseEnabled) {
      PriorityUtils.init(context);
      sidePriorityTemplateMode = typedArray.getInt(R.styleable.SideViewAttr_sidePriorityTemplateMode, 0);
      String dimensionConfig = typedArray.getString(R.styleable.SideViewAttr_sizeBaseStrategyConfig);
      initSizeBaseConfig(deviceInfo, sidePriorityTemplateMode, dimensionConfig);
    }
    //回收TypedArray
    typedArray.recycle();
    //加载布局
    LayoutInflater.from(context).inflate(R.layout.side_view, this, true);
    // These lookups require the inflated layout, so they must follow the inflate call.
    mainSideContainer = (LinearLayout) findViewById(R.id.main_side_container);
    mainSide = (FrameLayout) findViewById(R.id.main_side);
    contentContainer = (FrameLayout) findViewById(R.id.container_content);
    sideBtn = (AlphaAnimImageView) findViewById(R.id.btn_toggle_side);
    // The handle's drag target is bound only when resizing is allowed; otherwise resizeHandleView
    // stays null.
    if (mainSideResizeable) {
      resizeHandleView = (SideDraggableView) findViewById(R.id.main_side_resize_handle_view);
      resizeHandleView.setDragTarget(resizeCallback);
    }
    // Unfolded devices without unfold translation get a fixed 13 dp start margin, since the button
    // does not move with the side there.
    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold")) {
      if (!unfoldTranslation) {
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) sideBtn.getLayoutParams());
        layoutParams.setMarginStart(DisplayUtils.dpToPx(context, 13));
        sideBtn.setLayoutParams(layoutParams);
      }
    }
    // This reassigns coordinateToolbar, so the coordinated toolbar stays on only for large
    // screens; there the button is resized and fragment callbacks are registered.
    if (coordinateToolbar &= isLargePadScreen() | isLargeScreen()) {
      ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) sideBtn.getLayoutParams());
      layoutParams.width = layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_collapsed_width_pad_os6_0);
      sideBtn.setLayoutParams(layoutParams);
      fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
    }
    // A custom drawable gets 10 dp padding; the symbol icon path adds padding only when it fell
    // back to the plain drawable.
    if (switchDrawable != null) {
      sideBtn.setImageDrawable(switchDrawable);
      sideBtn.setPadding(DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10));
    } else {
      Object icon = SymbolIconHelper.getInstance().apply(sideBtn, new SymbolIconHelper.Builder()
              .setSymbolType(SymbolType.VTOOLBAR_ICON_SLIDE)
              .setCode(1060979)
              .setWeight(4)
              .setColorType(ColorType.ICON_G2)
              .setFallback(R.drawable.ic_side_switch)
      );
      if (!SymbolIconHelper.getInstance().isSymbolDrawable(icon)) {
        sideBtn.setPadding(DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10));
      }
    }
    maskView = findViewById(R.id.view_portrait_mask);
    mainSideLine = findViewById(R.id.main_side_line);
    supplySideLine = findViewById(R.id.supply_side_line);
    // Built after the mask and main line are found, since it wraps them in both line modes.
    statusBarSideView = new StatusBarSideView(this.context, mainSideLine, maskView, statusBarLine, statusBarMaskClickListener);
    if (lineDrawable != null) {
      mainSideLine.setBackground(lineDrawable);
      supplySideLine.setBackground(lineDrawable);
    } else {
      RtlUtils.resetBackground(mainSideLine);
      mainSideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
      RtlUtils.resetBackground(supplySideLine);
      supplySideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
    }
    // Initial line width uses the unfold-aware getter; applySideWidth updates it later.
    if (lineVisibility != View.GONE) {
      ViewGroup.LayoutParams layoutParams = mainSideLine.getLayoutParams();
      layoutParams.width = getLineWidth();
      mainSideLine.setLayoutParams(layoutParams);
      supplySideLine.setLayoutParams(layoutParams);
    }
    // Sets the default offset, replacing any earlier value.
    toggleBtnOffsetX = getDefaultPadMarginDiff();

    setupAccessibilityDelegate();
    // Clicking toggles with animation and then announces the state reached, which may still be an
    // animation state counted as shown.
    sideBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleSide(true);
        announceSideState(isSideShown());
      }
    });
    refreshSideBtnImmersive();
    if (maskDrawable != null) {
      maskView.setBackground(maskDrawable);
    } else {
      maskView.setBackgroundColor(getResources().getColor(R.color.default_side_mask));
    }
    maskView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        CalLog.d(tag, "MaskView click:" + maskViewClickable + "," + disallowMaskClick + ", maskViewOnClickListener : " + maskViewOnClickListener);
        onMaskClick(v);
      }
    });
    // Focus is requested so that this view receives the back key in onKeyDown.
    setFocusableInTouchMode(true);
    setFocusable(true);
    requestFocus();
    requestFocusFromTouch();

    // Direction is read once here; a later direction change is not picked up by this view.
    isRtl = RtlUtils.isRtl();
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    // A horizontal move must reach the platform touch slop before a drag can begin.
    touchSlop = configuration.getScaledTouchSlop();

    // The split view goes inside the content container, filling it.
    if (contentSplitView) {
      splitView = new SplitView(context, attrs, this);
      ViewGroup.LayoutParams layout = splitView.getLayoutParams();
      layout = (layout == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : layout);
      layout.height = layout.width = -1;
      splitView.setLayoutParams(layout);
      contentContainer.addView(splitView);
    }
    // The strategy must exist before the content side is created, so updateInitSideStrategy can
    // pass it on later.
    if (sizeBaseEnabled) {
      updateInitSideStrategy(new SizeBasedSideStrategy());
    } else {
      updateInitSideStrategy(new DefaultSideSizePolicy());
    }
    // The nested content side fills the content container and is linked back to this view as its
    // parent; both helpers are marked visible.
    if (isContentSideView) {
      contentSideView = new ContentSideView(context, attrs);
      ViewGroup.LayoutParams layout = contentSideView.getLayoutParams();
      layout = (layout == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : layout);
      layout.height = layout.width = -1;
      contentSideView.setLayoutParams(layout);
      contentContainer.addView(contentSideView);
      contentSideView.setParentSideView(this);
      contentSideView.getSideViewHelper().setSideViewVisible(true);
      getSideViewHelper().setSideViewVisible(true);
    }

    // Runs after the content side exists because template mode 2 reads its priorities.
    if (initSideStrategy instanceof PriorityLayoutHost) {
      PriorityLayoutConfig config = applyPriorityLayoutConfig(sideSizeConfig);
      if (config != null) {
        ((PriorityLayoutHost) initSideStrategy).setPriorityLayoutConfig(config);
      }
    }

    // Caps the velocity read on release and scales updateSpringForce.
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    // When the status-bar view is active, it takes over the line and mask drawing settings.
    if (statusBarSideView.isEnabled()) {
      statusBarSideView.setLineDrawable(lineDrawable);
      statusBarSideView.setLineWidth(lineWidth);
      statusBarSideView.setLineVisibility(lineVisibility);
      statusBarSideView.setMaskDrawable(maskDrawable);
    }
    // coordinateToolbar here already reflects the large-screen check above.
    if (coordinateToolbar) {
      coordinateToolbarHelper = new SideViewEffectsHost(this, context, deviceInfo);
    }
    CalLog.d(tag, "init mTouchSlop : " + touchSlop + " , mMaximumVelocity : " + maxFlingVelocity
            + " , mContentSplitView : " + contentSplitView
            + " , mIsContentSideView : " + isContentSideView);
  }

  protected void initSide(DeviceInfo deviceInfo) {
    // No-op until fragments are set. A null DeviceInfo is replaced with one built from the
    // context.
    if (currentContentFragment == null && contentContainer.getChildCount() <= 0
            || supplyFragment == null) {
      return;
    }

    boolean isMultStateChanged = false;
    if (deviceInfo == null) {
      this.deviceInfo = createDeviceInfo(getContext());
    } else {
      this.deviceInfo = deviceInfo;
    }
    // A change of responsive state counts only in portrait with the orientation unchanged and a
    // known previous state (non-zero).
    if (orientation == 1 && this.deviceInfo.getOrientation() == orientation) {
      int newResponsiveState = this.deviceInfo.getResponsiveState();
      if (newResponsiveState != responsiveState && responsiveState != 0) {
        isMultStateChanged = true;
      }
    }
    // Orientation and responsive state are taken from the device before getSideShowType, which
    // reads both.
    orientation = this.deviceInfo.getOrientation();
    responsiveState = this.deviceInfo.getResponsiveState();
    int currentShowType = showType;
    int sideShowType = getSideShowType();
    CalLog.d(tag, "initSide deviceInfo:" + this.deviceInfo.toString() + ",stateChanged:" + isMultStateChanged + "," + enableSlide + "," + disallowMaskClick + "," + sideShowType + "ORIENTATION=" + orientation);
    // Created once and tied to the priority host when there is one; onDisplayChanged may null it
    // to force a rebuild.
    if (mainWidthStore == null) {
      mainWidthStore = new MainWidthStore(context, getClass().getSimpleName(), needRecordAdjustSideWidth);
      if (initSideStrategy != null && initSideStrategy instanceof PriorityLayoutHost) {
        mainWidthStore.attachPriorityHost((PriorityLayoutHost) initSideStrategy);
      }
    }
    // Remembered open state is read from preferences only in size-based mode, defaulting to 1.
    if (rememberOpenState && sizeBaseEnabled) {
      savedOpenState = (Integer) SpUtils.get("key_rxui_sideview_open_state", 1, context);
    }
    if (initSideStrategy != null) {
      initSideParam = new InitSideParam()
              .setShowType(sideShowType)
              .setLastState(currentShowType)
              .setEnableSlide(enableSlide)
              .setEdit(disallowMaskClick)
              .setMultStateChanged(isMultStateChanged)
              .setCompressState(savedOpenState)
              .setLastState(curState)
              .setPhoneSupplySideWidthProp(phoneSupplySideWidthProp)
              .setPortraitSideWidth(portraitSideWidth)
              .setLandscapeSideWidth(landscapeSideWidth)
              .setExpanded(enableAutoSwitchNavigation)
              .setDimensionConfig(sideSizeConfig)
              .setSideViewConfig(mainWidthStore);
      int initState;
      // A content-owning view marks the param as triad and supply.
      if (isContentSideView && contentSideView != null) {
        initSideParam.setTriad(true);
        initSideParam.setSupply(true);
      }
      // The default path sizes the side before the strategy picks a state; size-based mode first
      // lets the strategy decide, updates priority widths except for template mode 2 with a
      // non-open state, then sizes the side and refreshes the button.
      if (!sizeBaseEnabled) {
        applySideWidth(orientation, sideShowType, initSideParam);
        initState = initSideStrategy.onInit(this, this.deviceInfo, initSideParam);
      } else {
        initState = initSideStrategy.onInit(this, this.deviceInfo, initSideParam);
        if (sidePriorityTemplateMode == 2 && initState != 1) {
          recentPriorityDelegate = null;
        } else {
          recentPriorityDelegate = updatePriorityWidth(getAvailableWidth());
        }
        applySideWidth(orientation, sideShowType, initSideParam);
        updateSwitchBtnVisibility();
      }
      CalLog.d(tag, "initSide initState:" + initState + ",initSideParam:" + initSideParam.toString());

      // Preference writes stay off while the initial state is applied, except on a change from
      // show type 0 to 1 that opens the side.
      saveOpenStateEnabled = false;
      if (currentShowType == 0 && sideShowType == 1 && initState == 1) {
        saveOpenStateEnabled = true;
      }
      // Every initial state is applied without animation: 0 hides, 1 shows, 2 shows the supply
      // side, 3 hides it, and any other value hides.
      switch (initState) {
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
      saveOpenStateEnabled = true;
    }
  }

  /**
   * Frame loop for drags: scheduleMoveUpdate starts it, each frame re-posts itself 16 ms later,
   * and cancelMoveUpdate stops it.
   */
  private class MoveHandler extends Handler {
    public MoveHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Re-posts before applying the frame, so the loop continues even if onSideDragged returns
      // early; the applied steps are cleared afterwards.
      if (msg.what == 0) {
        messageHandler.removeMessages(0);
        messageHandler.sendEmptyMessageDelayed(0, 16L);
        onSideDragged(accumulatedDeltaX);
        frameDeltaX = 0;
        accumulatedDeltaX = 0;
      }
    }
  }
}
