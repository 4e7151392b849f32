/*
 * Builds a consent page. It inflates one layout that holds an app header (icon or image, name,
 * slogan or custom views), a privacy statement, optional checkboxes and a negative/positive button
 * pair, and it forwards button and checkbox clicks to stateListener. Most header views exist
 * twice: a top copy inside appContent and a centered copy inside appCenter, and the setters write
 * to both. While the static firstStart flag is set, attaching hides everything except appCenter.
 * startAnimation, which needs both headers laid out, then slides appCenter to appContent's screen
 * position, fades the rest in and hands over to showAppContent. Configs from the
 * ResponsiveLayoutHelper are stored in responsiveState and, for rom style, applied by
 * updateResponsiveLayout, which picks a split or normal layout by window status and then
 * recomputes the button row's bottom margin and the pad-only widths.
 */
package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.MultiWindowUtils;
import com.torviria.core.utils.SystemFontUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NavigationBarUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.privacycompliance.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import overscroll.ScrollUtils;

import checkbox.CheckBoxBuilder;

import calendar.responsive.ResponsiveLayoutHelper;
import calendar.responsive.ResponsiveListener;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.GridLayoutInfo;
import calendar.responsive.GridContainer;

public abstract class VBasePrivacyComplianceView extends FrameLayout implements ResponsiveListener {
    /**
     * Shared by every instance and filled lazily by the reflection lookups in isActivityEmbedded
     * and isActivityBreakable, so each later call can skip the lookup.
     */
    protected static Method cachedReflectMethod;
    /**
     * Set by the slide animation's end listener. Once true, onWindowFocusChanged re-sends the
     * header hover event each time focus returns. Nothing in this class sets it back to false.
     */
    private static boolean startAnimationDone;
    /**
     * Static, so it is shared across instances. It gates the entrance animation in both
     * onAttachedToWindow and startAnimation. startAnimation clears it unless alwaysStartAnimation
     * is set, and onDetachedFromWindow sets it again when forceStartAnimation is set.
     */
    public static boolean firstStart = true;
    protected ClickableSpanTextView privacyState;
    protected ViewGroup privacyContent;
    protected VButton positiveButton;
    protected VButton negativeButton;
    protected LinearLayout buttonArea;
    protected ImageView appIcon;
    protected TextView appName;
    protected TextView appSlogan;
    protected ViewGroup operationArea;
    /**
     * Centered header shown during the entrance animation. The fields ending in Center are its
     * copies of the top header views inside appContent.
     */
    protected LinearLayout appCenter;
    protected ImageView appIconCenter;
    protected TextView appNameCenter;
    protected TextView appSloganCenter;
    protected LinearLayout accessibilityAppContent;
    protected TextView emptyBarrier;
    protected LinearLayout checkboxArea;
    protected LinearLayout privacyStateContent;
    protected LinearLayout appContent;
    protected ImageView appImg;
    protected ImageView appImgCenter;
    protected LinearLayout appCustomContent;
    protected LinearLayout appCustomContentCenter;
    /**
     * Derived from windowStatus in updateResponsiveLayout and read again by adjustPadLayout, which
     * treats either split as a reason to keep the button row full width.
     */
    private boolean leftRightSplit;
    private boolean topBottomSplit;
    /**
     * Bottom padding of appCenter in pixels. It defaults to 40 dp from the start_anim_bottom
     * attribute and is reapplied by setStartAnimBottom and onAttachedToWindow.
     */
    protected int startAnimBottom;
    /**
     * Recomputed at the start of every updateResponsiveLayout call. It is true only for device
     * type 2 when the activity is reported as embedded.
     */
    protected boolean padSplit;
    private boolean needCheckBottom;
    /**
     * Applied to appCustomContent only when the header is shown or focus returns, and only when
     * non-empty; setting it does not touch the view.
     */
    private String appCustomContentDescription;
    protected ScrollView scrollContent;
    protected RelativeLayout rootLayout;
    protected RelativeLayout contentLayout;
    /**
     * Receives negative, positive and checkbox callbacks. While it is null, those clicks do
     * nothing beyond the checkbox toggle.
     */
    protected com.torviria.widget.privacycompliance.CrossDayDragEvent stateListener;
    protected AnimatorSet animatorSet;
    /**
     * Last config handed over by the responsive helper. It stays null until the first
     * onBindResponsive or onResponsiveLayout call.
     */
    protected ResponsiveConfig responsiveState;
    protected ResponsiveLayoutHelper baseStateManager;
    protected Context context;
    /**
     * Holds the Resources whose font scale adjustNormalLayout temporarily forces to 1 when
     * adaptTextSize is false.
     */
    protected Resources savedResources;
    /**
     * The user's font scale saved before it is forced to 1, so it can be written back after the
     * header text sizes are read.
     */
    protected float fontScale;
    protected boolean nightMode;
    protected boolean followSystemColor;
    /**
     * Current display density, read after initViews. displayDensity below is the initial display
     * density. The ratio displayDensity / density rescales some top margins in
     * updateResponsiveLayout.
     */
    protected float density;
    /**
     * Starts at 3.0 and is kept at that value when getDefaultDisplayDensity cannot read a non-zero
     * initial density.
     */
    protected float displayDensity;
    /**
     * Shorter side of the real display, in dp. It stays 0 when the metrics lookup throws. The
     * value 225 makes startAnimation show the header without sliding.
     */
    protected int smallWidthDp;
    protected int realHeightPixels;
    private float romVersion;
    private boolean autoLayout;
    protected boolean adaptTextSize;
    /**
     * Holds the VCheckBox instances created by the last initCheckboxes call, in argument order.
     */
    protected ArrayList checkBoxList;
    protected boolean forceStartAnimation;
    private boolean alwaysStartAnimation;
    /**
     * Together with notImmersion, decides whether navigation bar or taskbar heights are added to
     * or subtracted from the button row's bottom margin.
     */
    private boolean followEdgeToEdge;
    protected int checkboxTextColor;
    protected boolean animationDisabled;
    protected boolean domesticStyle;
    protected View bottomSpaceView;
    /**
     * -1 means no custom margin. Any other value is a pixel margin that replaces the default
     * content, barrier and button paddings, and it also turns grid indent off through
     * isNotGridIndent.
     */
    protected int customPageMargin;
    /**
     * Starts from NavigationBarUtils in initViews and is then overwritten by the bottom
     * navigation-bar inset each time window insets arrive.
     */
    protected int realNavigationBarHeight;
    protected int checkFrameColor;
    protected boolean layoutNoLimits;
    private boolean fullscreenLayout;
    protected boolean enabled;
    protected boolean fitImmersion;
    protected boolean notImmersion;
    protected boolean observeNavigationBar;
    protected boolean observeTaskBar;

    public VBasePrivacyComplianceView(Context context2, AttributeSet attributeSet) {
        this(context2, attributeSet, 0);
    }

    /**
     * The order of steps matters. Defaults come first, then domesticStyle, then the XML
     * attributes, then initViews, which reads domesticStyle and followSystemColor. The display is
     * measured and the helper registered after that, and setGridIndent runs last because it needs
     * the views found by initViews.
     */
    public VBasePrivacyComplianceView(Context context2, AttributeSet attributeSet, int n2) {
        super(context2, attributeSet);
        this.startAnimBottom = 0;
        this.baseStateManager = new ResponsiveLayoutHelper();
        this.fontScale = 1.0f;
        this.nightMode = false;
        this.followSystemColor = true;
        this.displayDensity = 3.0f;
        this.autoLayout = true;
        this.checkBoxList = new ArrayList();
        this.forceStartAnimation = false;
        this.alwaysStartAnimation = false;
        this.followEdgeToEdge = true;
        this.customPageMargin = -1;
        this.layoutNoLimits = false;
        this.domesticStyle = false;
        this.fitImmersion = false;
        this.fullscreenLayout = false;
        this.notImmersion = false;
        this.enabled = true;
        this.animationDisabled = false;
        this.context = context2;
        // Has to be set before readStyleAttributes and initViews, which both branch on it.
        this.domesticStyle = DensityUtils2.isRomStyle(context2);
        ComponentVersionUtils.setComponentVersion(this, "6.0.2.3");
        // getDefaultDisplayDensity falls back to the field's current value, so the 3.0 assigned
        // above is what remains if the lookup fails.
        this.displayDensity = this.getDefaultDisplayDensity();
        this.romVersion = DensityUtils2.getRomVersion(context2);
        // Pixel sizes and flags come from the view's own XML attributes, each with the default
        // shown when the attribute is absent.
        TypedArray typedArray = context2.obtainStyledAttributes(attributeSet, R.styleable.privacy_compliance_view);
        this.startAnimBottom = typedArray.getDimensionPixelSize(R.styleable.privacy_compliance_view_start_anim_bottom, DensityUtils.dp2px(40.0f));
        this.observeNavigationBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_navigationBar, true);
        this.observeTaskBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_taskBar, false);
        this.adaptTextSize = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_adapter_text_size, true);
        this.layoutNoLimits = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_layout_no_limits, false);
        typedArray.recycle();
        // Sets checkboxTextColor, which initCheckboxes applies to every checkbox it builds later.
        this.readStyleAttributes(context2, attributeSet);
        // Every view field is null until this call inflates the layout and looks the views up.
        this.initViews();
        this.density = this.getResources().getDisplayMetrics().density;
        try {
            // Real metrics include system bars, so the height and shorter side describe the whole
            // display, not the app window. Any exception leaves realHeightPixels and smallWidthDp
            // at 0.
            Display display = this.getResponsiveSubject().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            this.realHeightPixels = displayMetrics.heightPixels;
            // Example: a 1080 x 2400 px display at density 3.0 gives min(2400, 1080) / 3.0 = 360
            // dp.
            this.smallWidthDp = (int)(Math.min(this.realHeightPixels, displayMetrics.widthPixels) / this.density);
        }
        catch (Exception exception) {
            LogUtils2.trace("vprivacycompliance_6.0.2.3", "get DisplayMetrics error:", exception);
        }
        // Registers this view as the ResponsiveListener, so later configs arrive through
        // onBindResponsive and onResponsiveLayout.
        this.baseStateManager.register(this);
        FoldableUtils.setNightMode(this.appIcon, 0);
        FoldableUtils.setNightMode(this.appIconCenter, 0);
        // Reads the system UI flags once, at construction.
        this.fullscreenLayout = this.isFullscreenLayout();
        this.checkFrameColor = this.getResources().getColor(R.color.origin_privacy_view_checkbox_frame_color_os_6_0);
        // Grid indent is turned on for the three grid containers only in domestic style 16 and
        // explicitly reset otherwise.
        if (DensityUtils2.isDomesticStyle16(this.context)) {
            this.setGridIndent(true);
        } else {
            this.setGridIndent(false);
        }
    }

    /**
     * Returns the inflated root layout instead of the top of the view hierarchy.
     * isFullscreenLayout relies on this when no activity is found.
     */
    @Override
    public RelativeLayout getRootView() {
        return this.rootLayout;
    }

    /**
     * Integer is treated as a resource id, and Drawable and Bitmap are set directly. Any other
     * type, including null, leaves the images unchanged but still switches to image mode: images
     * VISIBLE, icon, name and slogan GONE.
     */
    public void setAppImg(Object object) {
        if (object instanceof Integer) {
            this.appImg.setImageResource(((Integer)object).intValue());
            this.appImgCenter.setImageResource(((Integer)object).intValue());
        } else if (object instanceof Drawable) {
            this.appImg.setImageDrawable((Drawable)object);
            this.appImgCenter.setImageDrawable((Drawable)object);
        } else if (object instanceof Bitmap) {
            this.appImg.setImageBitmap((Bitmap)object);
            this.appImgCenter.setImageBitmap((Bitmap)object);
        }
        this.appImg.setVisibility(View.VISIBLE);
        this.appImgCenter.setVisibility(View.VISIBLE);
        this.appIcon.setVisibility(View.GONE);
        this.appIconCenter.setVisibility(View.GONE);
        this.appName.setVisibility(View.GONE);
        this.appNameCenter.setVisibility(View.GONE);
        this.appSlogan.setVisibility(View.GONE);
        this.appSloganCenter.setVisibility(View.GONE);
    }

    /**
     * Only stored here. showAppContent and onWindowFocusChanged copy it onto appCustomContent.
     */
    public void setAppCustomContentDescription(String string) {
        this.appCustomContentDescription = string;
    }

    /**
     * The resource is inflated twice because a view can have only one parent, so the top and
     * centered headers each get their own instance.
     */
    public void setAppCustomContentView(int n2) {
        this.setAppCustomContentVisibility(true);
        this.appCustomContent.addView(LayoutInflater.from(this.context).inflate(n2, null));
        this.appCustomContentCenter.addView(LayoutInflater.from(this.context).inflate(n2, null));
    }

    /**
     * Adds the view to the top header only. setAppCustomContentCenterView fills the centered copy,
     * and both calls switch the header into custom-content mode.
     */
    public void setAppCustomContentView(View view) {
        this.setAppCustomContentVisibility(true);
        this.appCustomContent.addView(view);
    }

    public void setAppCustomContentCenterView(View view) {
        this.setAppCustomContentVisibility(true);
        this.appCustomContentCenter.addView(view);
    }

    /**
     * true shows both custom containers and hides the icon and name, and false does the reverse.
     * The literals 0 and 8 below are View.VISIBLE and View.GONE.
     */
    public void setAppCustomContentVisibility(boolean bl2) {
        int n2 = 8;
        this.appCustomContent.setVisibility(!bl2 ? View.GONE : View.VISIBLE);
        this.appCustomContentCenter.setVisibility(!bl2 ? View.GONE : View.VISIBLE);
        this.appIcon.setVisibility(!bl2 ? View.VISIBLE : View.GONE);
        this.appIconCenter.setVisibility(!bl2 ? View.VISIBLE : View.GONE);
        this.appName.setVisibility(!bl2 ? View.VISIBLE : View.GONE);
        this.appNameCenter.setVisibility(!bl2 ? View.VISIBLE : View.GONE);
        // The slogans are left untouched when isOverseas and isNewStyle are both true, which is
        // the same condition under which setAppSlogan does nothing.
        if (!FoldableUtils.isOverseas() || !DensityUtils2.isNewStyle(this.context)) {
            TextView textView = this.appSlogan;
            int n3 = !bl2 ? 0 : 8;
            textView.setVisibility(n3);
            TextView textView2 = this.appSloganCenter;
            n3 = n2;
            if (!bl2) {
                n3 = 0;
            }
            textView2.setVisibility(n3);
        }
    }

    public void setAppOperate(View view) {
        this.operationArea.setVisibility(View.VISIBLE);
        // -2 is WRAP_CONTENT for both width and height.
        this.operationArea.addView(view, -2, -2);
    }

    public void setAppOperateVis(int n2) {
        this.operationArea.setVisibility(n2);
    }

    public void setCheckbox(String ... arrstring) {
        // -1 means no box starts checked, because a loop index never equals -1.
        this.initCheckboxes(-1, arrstring);
    }

    public void setCanTouchBlankArea(boolean bl2) {
        ClickableSpanTextView clickableSpanTextView = this.privacyState;
        // The instanceof test is also false for null, so a layout without this view is ignored.
        if (clickableSpanTextView instanceof ClickableSpanTextView) {
            clickableSpanTextView.setCanTouchBlankArea(bl2);
        }
    }

    public void setAppName(CharSequence charSequence) {
        this.appName.setText(charSequence);
        // Only the top copy gets a content description. The centered copy gets just the text.
        this.appName.setContentDescription(charSequence);
        this.appNameCenter.setText(charSequence);
    }

    public void setAppIcon(int n2) {
        this.appIcon.setImageResource(n2);
        this.appIconCenter.setImageResource(n2);
    }

    public void setAppIcon(Bitmap bitmap) {
        this.appIcon.setImageBitmap(bitmap);
        this.appIconCenter.setImageBitmap(bitmap);
    }

    public void setAppIcon(Drawable drawable) {
        this.appIcon.setImageDrawable(drawable);
        this.appIconCenter.setImageDrawable(drawable);
    }

    public void setAppSlogan(CharSequence charSequence) {
        // With isOverseas and isNewStyle both true the slogan text is dropped, and both slogan
        // views keep their current state.
        if (!FoldableUtils.isOverseas() || !DensityUtils2.isNewStyle(this.context)) {
            this.appSlogan.setText(charSequence);
            this.appSlogan.setVisibility(View.VISIBLE);
            this.appSlogan.setContentDescription(charSequence);
            this.appSloganCenter.setText(charSequence);
            this.appSloganCenter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text must not be null because toString is called on it. LinkMovementMethod makes
     * clickable spans in the text react to touch.
     */
    public void setPrivacyState(CharSequence charSequence) {
        this.privacyState.setText(charSequence);
        this.privacyState.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyState.setContentDescription(charSequence.toString());
        this.privacyState.setVisibility(View.VISIBLE);
    }

    public void setPrivacyStateView(View view) {
        // Null when the inflated layout has no privacyStateContent. In that case the view is
        // silently not added.
        if (this.privacyStateContent != null) {
            this.privacyStateContent.addView(view);
            this.privacyStateContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveButtonText(String string) {
        this.positiveButton.setText(string);
    }

    public void setNegativeButtonText(String string) {
        this.negativeButton.setText(string);
    }

    /**
     * Text and stroke share the one color.
     */
    public void setPositiveButtonColor(int n2) {
        this.positiveButton.setTextColor(n2);
        this.positiveButton.setStrokeColor(n2);
    }

    public void setNegativeButtonColor(int n2) {
        this.negativeButton.setTextColor(n2);
        this.negativeButton.setStrokeColor(n2);
    }

    public void setNegativeButtonFillColor(int n2) {
        if (this.negativeButton != null) {
            this.negativeButton.setFillColor(n2);
            // Called after setFillColor so the new fill is actually drawn.
            this.negativeButton.refreshFillColor();
        }
    }

    /**
     * When false, the responsive layout code leaves the scroll view's and the header's top margins
     * as they are.
     */
    public void setAutoLayout(boolean bl2) {
        this.autoLayout = bl2;
    }

    public void setStateListener(com.torviria.widget.privacycompliance.CrossDayDragEvent crossDayDragEvent) {
        this.stateListener = crossDayDragEvent;
    }

    public void setObserverNavigationBar(boolean bl2) {
        this.observeNavigationBar = bl2;
    }

    public void setObserverTaskBar(boolean bl2) {
        this.observeTaskBar = bl2;
    }

    /**
     * Any positive mode counts as night mode. onConfigurationChanged reads that flag to reapply
     * night colors.
     */
    public void setAutoNightMode(int n2) {
        FoldableUtils.setNightMode(this, n2);
        boolean bl2 = n2 > 0;
        this.nightMode = bl2;
    }

    public void setNeedCheckBottom(boolean bl2) {
        this.needCheckBottom = bl2;
    }

    public void setLayoutNoLimits(boolean bl2) {
        this.layoutNoLimits = bl2;
    }

    /**
     * AnimatorSet.end jumps every child to its final value and fires the end listeners, so the
     * slide's listener still runs showAppContent.
     */
    public void stopAnimation() {
        if (this.animatorSet != null) {
            this.animatorSet.end();
        }
    }

    /**
     * The negative button follows the system color only in overseas builds, as initViews also sets
     * it up.
     */
    public void setFollowSystemColor(boolean bl2) {
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "enableFollowSystemColor : " + bl2);
        this.followSystemColor = bl2;
        if (this.positiveButton != null) {
            this.positiveButton.setFollowColor(bl2);
        }
        if (FoldableUtils.isOverseas()) {
            this.negativeButton.setFollowColor(bl2);
        }
        if (this.privacyState != null && this.privacyState instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView)this.privacyState).setFollowSystemColor(bl2);
        }
    }

    public void setStartAnimBottom(int n2) {
        this.startAnimBottom = n2;
        // Same padding rule as onAttachedToWindow: without grid indent, appCenter also gets the
        // content margin on both sides.
        if (this.isNotGridIndent()) {
            int n3 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            this.appCenter.setPadding(n3, 0, n3, this.startAnimBottom);
        } else {
            this.appCenter.setPadding(0, 0, 0, this.startAnimBottom);
        }
    }

    public void setCheckBoxVisible(int n2) {
        this.checkboxArea.setVisibility(n2);
    }

    public void setForceStartAnimation(boolean bl2) {
        this.forceStartAnimation = bl2;
    }

    public void setAlwaysStartAnimation(boolean bl2) {
        this.alwaysStartAnimation = bl2;
    }

    public void setFollowEdgeToEdge(boolean bl2) {
        this.followEdgeToEdge = bl2;
    }

    /**
     * A failure in the parent call is logged and ignored; nightMode is updated either way.
     */
    public void setNightMode(int n2) {
        try {
            super.setNightMode(n2);
        }
        catch (Throwable throwable) {
            LogUtils2.error("vprivacycompliance_6.0.2.3", "setNightMode error:".concat(String.valueOf(throwable)));
        }
        this.nightMode = n2 > 0;
    }

    @Override
    public Activity getResponsiveSubject() {
        // The activity derived from the constructor's context. The constructor uses it to read the
        // real display metrics.
        return ViewCompatUtils.getActivity(this.context);
    }

    public LinearLayout getAppContent() {
        return this.appContent;
    }

    public LinearLayout getAppCustomContent() {
        return this.appCustomContent;
    }

    public LinearLayout getAppCustomContentCenter() {
        return this.appCustomContentCenter;
    }

    public ImageView getAppImg() {
        return this.appImg;
    }

    public ImageView getAppImgCenter() {
        return this.appImgCenter;
    }

    public TextView getAppName() {
        return this.appName;
    }

    public TextView getAppNameCenter() {
        return this.appNameCenter;
    }

    public TextView getAppSlogan() {
        return this.appSlogan;
    }

    public TextView getAppSloganCenter() {
        return this.appSloganCenter;
    }

    public ResponsiveLayoutHelper getBaseStateManager() {
        return this.baseStateManager;
    }

    public LinearLayout getButtonArea() {
        return this.buttonArea;
    }

    public VButton getNegativeButton() {
        return this.negativeButton;
    }

    public VButton getPositiveButton() {
        return this.positiveButton;
    }

    public TextView getPrivacyStateView() {
        return this.privacyState;
    }

    public ScrollView getScrollView() {
        return this.scrollContent;
    }

    @Override
    protected void onVisibilityChanged(View view, int n2) {
        super.onVisibilityChanged(view, n2);
        // Any state other than VISIBLE ends the entrance animation at once.
        if (n2 != View.VISIBLE) {
            // stopAnimation ends the set, so the header swap in showAppContent still happens.
            this.stopAnimation();
        }
    }

    /**
     * Chooses the overseas or domestic style once per call. Both initViews and readStyleAttributes
     * inflate or read through it.
     */
    protected Context getThemedContext(Context context2) {
        int n2 = R.style.VPrivacyComplianceViewDomestic;
        if (FoldableUtils.isOverseas()) {
            n2 = R.style.VPrivacyComplianceViewOverseas;
        }
        return new ContextThemeWrapper(context2, n2);
    }

    public int getCurrentDockedSide() {
        return MultiWindowUtils.getDockedSide(this.context);
    }

    /**
     * The context argument is not read. The answer depends only on the stored config: false while
     * none has arrived, otherwise whether device type is 8.
     */
    public boolean isLauncherTaskbarVisible(Context context2) {
        if (this.responsiveState == null) {
            LogUtils2.info("getLauncherTaskBarVisible", "mResponsiveState is null, return false");
            return false;
        }
        return this.responsiveState.deviceType == 8;
    }

    /**
     * Returns the system setting when it can be read. Otherwise, for example when the setting does
     * not exist, it logs and returns a 52 dp fallback that is computed before the read.
     */
    public int getLauncherTaskbarHeight(Context context2) {
        int n2 = ColorResUtils.dp2px(52);
        try {
            int n3 = Settings.System.getInt(context2.getContentResolver(), "pref_task_bar_height");
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "getLauncherTaskbarHeight: read from system settings = " + n3);
            return n3;
        }
        catch (Exception exception) {
            LogUtils2.warn("vprivacycompliance_6.0.2.3", "getLauncherTaskbarHeight: failed to read system setting, use fallback = " + n2, exception);
            return n2;
        }
    }

    /**
     * Subclasses may return another layout. It must contain every id looked up in initViews, with
     * the same view types, because the casts and the button calls that follow depend on them.
     */
    protected int getPrivacyComplianceLayout() {
        return R.layout.torviria_layout_privacycompliance_rom14;
    }

    protected void initViews() {
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "init");
        // Inflated without a parent and then added with MATCH_PARENT width and height, so the page
        // fills this FrameLayout.
        View view = LayoutInflater.from(this.getThemedContext(this.context)).inflate(this.getPrivacyComplianceLayout(), null);
        this.addView(view, new ViewGroup.LayoutParams(-1, -1));
        this.rootLayout = (RelativeLayout)view.findViewById(R.id.privacy_compliance_root);
        this.contentLayout = (RelativeLayout)view.findViewById(R.id.privacy_compliance_content);
        this.scrollContent = (ScrollView)view.findViewById(R.id.scrollerContent);
        this.appContent = (LinearLayout)view.findViewById(R.id.appContent);
        this.appIcon = (ImageView)view.findViewById(R.id.appIcon);
        this.appName = (TextView)view.findViewById(R.id.appName);
        this.appSlogan = (TextView)view.findViewById(R.id.appSlogan);
        this.operationArea = (ViewGroup)view.findViewById(R.id.operationArea);
        this.privacyContent = (ViewGroup)view.findViewById(R.id.privacyContent);
        this.privacyState = (ClickableSpanTextView)view.findViewById(R.id.privacyState);
        this.checkboxArea = (LinearLayout)view.findViewById(R.id.checkboxArea);
        this.buttonArea = (LinearLayout)view.findViewById(R.id.buttonArea);
        this.negativeButton = (VButton)view.findViewById(R.id.negativeButton);
        this.positiveButton = (VButton)view.findViewById(R.id.positiveButton);
        this.appCenter = (LinearLayout)view.findViewById(R.id.appCenter);
        this.appIconCenter = (ImageView)view.findViewById(R.id.appIconCenter);
        this.appNameCenter = (TextView)view.findViewById(R.id.appNameCenter);
        this.appSloganCenter = (TextView)view.findViewById(R.id.appSloganCenter);
        this.privacyStateContent = (LinearLayout)view.findViewById(R.id.privacyStateContent);
        this.accessibilityAppContent = (LinearLayout)view.findViewById(R.id.accessibility_app_content);
        this.emptyBarrier = (TextView)view.findViewById(R.id.empty_barrier);
        this.appImg = (ImageView)view.findViewById(R.id.appImag);
        this.appImgCenter = (ImageView)view.findViewById(R.id.appImagCenter);
        this.appCustomContent = (LinearLayout)view.findViewById(R.id.appCustomContent);
        this.appCustomContentCenter = (LinearLayout)view.findViewById(R.id.appCustomContentCenter);
        this.bottomSpaceView = view.findViewById(R.id.bottom_space_navigationbar);
        this.positiveButton.setFollowColor(this.followSystemColor);
        this.positiveButton.setFollowFillet(this.followSystemColor);
        this.negativeButton.setFollowFillet(this.followSystemColor);
        // Fill and stroke colors of the negative button follow the system only overseas. The
        // positive button follows followSystemColor everywhere.
        this.negativeButton.setFollowColor(FoldableUtils.isOverseas() && this.followSystemColor);
        if (this.domesticStyle) {
            FontUtils.setFontWeight(this.appName, 70);
            FontUtils.setFontWeight(this.appSlogan, 60);
            FontUtils.setFontWeight(this.privacyState, 60);
            FontUtils.setFontWeight(this.appNameCenter, 70);
            FontUtils.setFontWeight(this.appSloganCenter, 60);
            this.negativeButton.setStrokeColor(this.getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        }
        // Button clicks are forwarded only while a listener is set.
        this.negativeButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                if (VBasePrivacyComplianceView.this.stateListener != null) {
                    VBasePrivacyComplianceView.this.stateListener.onNegativeClick();
                }
            }
        });
        this.positiveButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                if (VBasePrivacyComplianceView.this.stateListener != null) {
                    VBasePrivacyComplianceView.this.stateListener.onPositiveClick();
                }
            }
        });
        if (this.domesticStyle) {
            // Rom versions below 13 get thin strokes, 15 dp text and lighter weight. Newer ones
            // get 16 sp text unless a custom text size is active, plus 3 dp strokes outside
            // overseas.
            if (DensityUtils2.getRomVersion(this.context) < 13.0f) {
                this.buttonArea.setMinimumWidth(DensityUtils.dp2px(40.0f));
                this.positiveButton.setStrokeColor(Color.parseColor("#456FFF"));
                this.positiveButton.setStrokeWidth(DensityUtils.dp2px(1.0f));
                this.positiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                FontUtils.setFontWeight(this.positiveButton.getButtonTextView(), 40);
                this.negativeButton.setStrokeColor(Color.parseColor("#456FFF"));
                this.negativeButton.setStrokeWidth(DensityUtils.dp2px(1.0f));
                this.negativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                FontUtils.setFontWeight(this.negativeButton.getButtonTextView(), 40);
            } else {
                if (!DeviceUtils.isCustomTextSize()) {
                    this.negativeButton.setFontSize(2, 16.0f);
                    this.positiveButton.setFontSize(2, 16.0f);
                    FontUtils.setFontWeight(this.positiveButton.getButtonTextView(), 70);
                    FontUtils.setFontWeight(this.negativeButton.getButtonTextView(), 70);
                }
                if (!FoldableUtils.isOverseas()) {
                    this.positiveButton.setStrokeWidth(DensityUtils.dp2px(3.0f));
                    this.negativeButton.setStrokeWidth(DensityUtils.dp2px(3.0f));
                    if (SystemFontUtils.getFontType(this.context) == 7) {
                        this.appName.setIncludeFontPadding(true);
                        this.appNameCenter.setIncludeFontPadding(true);
                        this.appSlogan.setIncludeFontPadding(true);
                        this.appSloganCenter.setIncludeFontPadding(true);
                    }
                }
            }
        }
        ScrollUtils.setOverScrollEffect(this.context, this.scrollContent, true);
        // Short pages show no overscroll effect.
        this.scrollContent.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // The scroll bar is shown from a posted runnable, so the call runs on a later turn of the
        // message queue, after this setup has finished.
        if (this.scrollContent instanceof VFastScrollView) {
            ((VFastScrollView)this.scrollContent).setScrollBarEnabled(true);
            ((VFastScrollView)this.scrollContent).post(new Runnable(){

                @Override
                public void run() {
                    ((VFastScrollView)VBasePrivacyComplianceView.this.scrollContent).setScrollBarShow(true);
                }
            });
        }
        // Initial value only. The insets listener registered next replaces it once real insets
        // arrive.
        this.realNavigationBarHeight = NavigationBarUtils.getNavigationBarHeight(this.context);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v2, windowInsetsCompat) -> this.onApplyWindowInsets(v2, windowInsetsCompat));
    }

    /**
     * Recomputes buttonArea's bottomMargin. Window status 256 keeps the margin that
     * updateResponsiveLayout or adjustNormalLayout has already set.
     */
    protected void updateBottomMargin(ResponsiveConfig responsiveConfig) {
        if (responsiveConfig.windowStatus == 256) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.buttonArea.getLayoutParams();
        if (this.padSplit) {
            boolean isPortrait = responsiveConfig.orientation == 1;
            // Example in pad split: a 48 px base with a 126 px navigation bar gives max(48 - 126,
            // 0) = 0, and with gesture navigation and no inset it stays 48.
            int n4 = this.getResources().getDimensionPixelOffset(isPortrait ? R.dimen.origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5 : R.dimen.origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5);
            // The inset counts even in gesture mode when it is positive. Only gesture mode with no
            // inset yields 0.
            int n5 = this.isGestureNavigation() && this.realNavigationBarHeight <= 0 ? 0 : this.realNavigationBarHeight;
            layoutParams.bottomMargin = Math.max(n4 - n5, 0);
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "[PadSplit] isPortrait=" + isPortrait + ", baseMargin=" + n4 + ", navBarHeight=" + n5 + ", final bottomMargin=" + layoutParams.bottomMargin);
        } else {
            int n6 = PrivacyDimenUtils.getButtonBottomMargin(this.context, responsiveConfig);
            int n7 = this.getCurrentDockedSide();
            // Docked sides 2 and 4 both replace the computed margin with the fixed split
            // dimension. Only side 4 then adds the taskbar and navigation heights.
            boolean bl2 = n7 == 2;
            boolean bottomDocked = n7 == 4;
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "[Normal] initial bottomMargin=" + n6 + ", dockedSide=" + n7 + ", mFollowEdgeToEdge=" + this.followEdgeToEdge + ", isObserverNavigationBar=" + this.observeNavigationBar);
            if (bl2 || bottomDocked) {
                n6 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_is_topBottomSplit);
                if (bottomDocked) {
                    if (this.isLauncherTaskbarVisible(this.context)) {
                        n6 += this.getLauncherTaskbarHeight(this.context);
                    }
                    // The navigation or gesture bar height is added unless notImmersion is true
                    // and followEdgeToEdge is false at the same time.
                    if (!this.notImmersion || this.followEdgeToEdge) {
                        // Of the two navigation bar readings the larger one is used, so a missing
                        // inset cannot shrink the margin.
                        n6 += !this.isGestureNavigation() ? Math.max(NavigationBarUtils.getNavigationBarHeight(this.context), this.realNavigationBarHeight) : NavigationBarUtils.getGestureBarHeight();
                    }
                }
                layoutParams.bottomMargin = n6;
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "[DOCKED_TOP | isBottomDocked] bottomMargin=" + n6);
            } else {
                layoutParams.bottomMargin = this.computeBottomMargin(n6);
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "[Not DOCKED_TOP] bottomMargin after getButtonMarginBottom=" + layoutParams.bottomMargin);
            }
        }
        this.buttonArea.setLayoutParams(layoutParams);
        LogUtils2.debug("vprivacycompliance_6.0.2.3", ">>> setLayoutParams completed. final bottomMargin=" + layoutParams.bottomMargin);
    }

    /**
     * Taskbar path: a fold-unfolded device returns a fixed dimension. Otherwise the margin is the
     * taskbar height plus a top offset when not docked on side 2, and the taskbar height is taken
     * back out when not immersive. The n2 argument is ignored on this path.
     */
    private int computeBottomMargin(int n2) {
        if (this.isLauncherTaskbarVisible(this.context)) {
            if (DensityUtils2.isFoldUnfolded(this.context)) {
                return this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_fold_unfold_vos6);
            }
            int n3 = this.getLauncherTaskbarHeight(this.context);
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "launcherTaskbarHeight: " + n3);
            int n4 = this.getCurrentDockedSide();
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "getCurrentDockedSide: " + n4);
            if (n4 != 2) {
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "ROM version check: mRomVersion=" + this.romVersion + ", isGreaterThanVos6_0=" + DensityUtils2.isGreaterThanVos6_0(this.context));
                int n5 = this.context.getResources().getDimensionPixelSize(FoldableUtils.isOverseas() ? R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_vos7_0 : R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_os6_0);
                n3 += n5;
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "add taskbar top offset: " + n5 + ", new baseMargin: " + n3);
                // Example: taskbar 156 plus offset 30 gives 186. If notImmersion is set or
                // followEdgeToEdge is off, 156 is subtracted again and the result is 30.
                if (this.notImmersion || !this.followEdgeToEdge) {
                    n3 -= this.getLauncherTaskbarHeight(this.context);
                    LogUtils2.debug("vprivacycompliance_6.0.2.3", "mNotImmersion is true, subtract taskbarHeight, new baseMargin: " + n3);
                }
            }
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "---- RETURN [taskbar path]: " + n3);
            return n3;
        }
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "not in taskbar mode, initial margin: " + n2);
        // Device type 1 in landscape with a button navigation bar keeps the margin from
        // PrivacyDimenUtils unchanged.
        if (this.responsiveState.deviceType == 1 && !MultiWindowUtils.isPortrait(this.context) && !this.isGestureNavigation()) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "Phone in landscape mode, return unmodified margin: " + n2);
            return n2;
        }
        if (LogUtils2.isDebug) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "mNotImmersion = " + this.notImmersion + ", mFollowEdgeToEdge = " + this.followEdgeToEdge);
        }
        // Without immersion the bar height is subtracted, so the button row sits the same distance
        // above the bar. Example: 120 - 126 = -6, which the clamp below turns into 0.
        if (this.notImmersion || !this.followEdgeToEdge) {
            if (!this.isGestureNavigation()) {
                int n5 = Math.max(NavigationBarUtils.getNavigationBarHeight(this.context), this.realNavigationBarHeight);
                n2 -= n5;
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "nav bar mode, subtract navHeight: " + n5 + ", new margin: " + n2);
            } else {
                int n6 = NavigationBarUtils.getGestureBarHeight();
                n2 -= n6;
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "gesture nav mode, subtract immersiveHeight: " + n6 + ", new margin: " + n2);
            }
        }
        n2 = Math.max(n2, 0);
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "---- RETURN [non-taskbar path]: " + n2);
        return n2;
    }

    /**
     * Looks up a framework dimension by name, such as status_bar_height. It returns 0 when there
     * is no context or the name is unknown, because getIdentifier reports 0 in that case.
     */
    protected int getSystemDimenPixelSize(String string) {
        Context context2 = this.context;
        if (context2 != null) {
            Resources resources = context2.getResources();
            int n2 = resources.getIdentifier(string, "dimen", "android");
            if (n2 > 0) {
                return resources.getDimensionPixelSize(n2);
            }
        }
        return 0;
    }

    /**
     * Grid indent is in use only if all of these hold: domestic style 16, the system supports
     * indent or a config has arrived with device type other than 8, and no custom page margin.
     * Example: any custom margin such as 24 makes this return true. The result is recomputed on
     * every call.
     */
    protected boolean isNotGridIndent() {
        boolean bl3 = DensityUtils2.isDomesticStyle16(this.context);
        boolean bl4 = false;
        boolean bl5 = this.responsiveState != null && this.responsiveState.deviceType != 8;
        boolean bl6 = this.isSystemSupportIndent();
        boolean bl2 = this.customPageMargin == -1;
        if (bl3 && (bl6 || bl5) && bl2) {
            bl4 = true;
        }
        if (LogUtils2.isDebug) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "notGridIndent=" + !bl4 + " [isDomesticStyle16=" + bl3 + ", systemSupportsIndent=" + bl6 + ", isNotUnfolded=" + bl5 + ", noCustomMargin=" + bl2 + "]");
        }
        return bl4 ^ true;
    }

    private boolean isSystemSupportIndent() {
        // Only a GridContainer can report support. Any other content layout counts as unsupported.
        boolean bl2 = this.contentLayout instanceof GridContainer ? ((GridContainer)this.contentLayout).isSystemIndentSupport() : false;
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "isSystemSupportIndent=" + bl2);
        return bl2;
    }

    /**
     * Applies to contentLayout, buttonArea and appCenter, but only to those that are
     * GridContainers. Disabling also resets their indent so no old padding stays behind.
     */
    public void setGridIndent(boolean bl2) {
        if (this.contentLayout instanceof GridContainer) {
            ((GridContainer)this.contentLayout).setGridIndent(bl2);
            if (!bl2) {
                ((GridContainer)this.contentLayout).resetIndent();
            }
        }
        if (this.buttonArea instanceof GridContainer) {
            ((GridContainer)this.buttonArea).setGridIndent(bl2);
            if (!bl2) {
                ((GridContainer)this.buttonArea).resetIndent();
            }
        }
        if (this.appCenter instanceof GridContainer) {
            ((GridContainer)this.appCenter).setGridIndent(bl2);
            if (!bl2) {
                ((GridContainer)this.appCenter).resetIndent();
            }
        }
    }

    protected boolean isPadSplit(ResponsiveConfig responsiveConfig) {
        boolean bl2 = responsiveConfig.deviceType == 2 && this.isActivityEmbedded();
        return bl2;
    }

    /**
     * Below API 33 it falls back to isActivityBreakable. Otherwise it calls
     * SplitController.isActivityEmbedded through reflection on getContext(). Any failure,
     * including a context that is not an Activity, is logged and answered with false.
     */
    private boolean isActivityEmbedded() {
        boolean bl2 = false;
        if (Build.VERSION.SDK_INT < 33) {
            return this.isActivityBreakable();
        }
        try {
            Object object = Class.forName("androidx.window.extensions.embedding.SplitController").getDeclaredMethod("getInstance").invoke(null);
            if (object != null) {
                if (cachedReflectMethod == null) {
                    cachedReflectMethod = object.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                    cachedReflectMethod.setAccessible(true);
                }
                bl2 = (Boolean)cachedReflectMethod.invoke(object, this.getContext());
            }
        }
        catch (Exception exception) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "isSplitCompatException:" + exception.getMessage());
        }
        return bl2;
    }

    private boolean isActivityBreakable() {
        boolean bl2 = false;
        try {
            // the looked-up method is kept for later calls
            if (cachedReflectMethod == null) {
                cachedReflectMethod = Class.forName("android.app.Activity").getDeclaredMethod("canBeBreak");
                cachedReflectMethod.setAccessible(true);
            }
            // The method is invoked on getContext(), so a context of another type makes invoke
            // throw and the result stays false.
            bl2 = (Boolean)cachedReflectMethod.invoke(this.getContext());
        }
        catch (Exception exception) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "method canBeBreak exception:" + exception.getMessage());
        }
        return bl2;
    }

    protected void readStyleAttributes(Context context2, AttributeSet attributeSet) {
        TypedArray typedArray = this.getThemedContext(context2).obtainStyledAttributes(attributeSet, R.styleable.VPrivacyComplianceView);
        // Default checkbox text color by style, used only when the theme attribute
        // vPrivacyCheckboxTextColor is absent.
        int n2 = this.domesticStyle ? this.getResources().getColor(R.color.origin_privacy_view_checkbox_hint_color_rom16_0) : this.getResources().getColor(R.color.origin_privacy_view_checkbox_hint_color_rom13_5);
        this.checkboxTextColor = typedArray.getColor(R.styleable.VPrivacyComplianceView_vPrivacyCheckboxTextColor, n2);
        typedArray.recycle();
    }

    /**
     * Ends the entrance: the top header replaces the centered one and accessibility is pointed at
     * it.
     */
    private void showAppContent() {
        String string;
        this.appContent.setVisibility(View.VISIBLE);
        this.appCenter.setVisibility(View.GONE);
        if (this.appCustomContent.getVisibility() == View.VISIBLE) {
            // The hover event points accessibility focus at the header that is now visible.
            this.appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            string = this.appCustomContentDescription;
            if (!StringUtils.isEmpty(string)) {
                this.appCustomContent.setContentDescription(string);
            }
        } else {
            this.accessibilityAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
        // Alphas are forced back to 1 because onAttachedToWindow may have set them to 0 and
        // startAnimation can reach this method without running the fades.
        if (this.privacyContent.getAlpha() != 1.0f) {
            this.privacyContent.setAlpha(1.0f);
        }
        if (this.buttonArea.getAlpha() != 1.0f) {
            this.buttonArea.setAlpha(1.0f);
        }
        if (this.operationArea.getAlpha() != 1.0f) {
            this.operationArea.setAlpha(1.0f);
        }
    }

    private boolean isFullscreenLayout() {
        Activity activity = ViewCompatUtils.getActivity(this.context);
        // Flags come from the activity's decor view when an activity is found, otherwise from the
        // window that holds rootLayout.
        int n2 = activity == null ? this.getRootView().getWindowSystemUiVisibility() : activity.getWindow().getDecorView().getSystemUiVisibility();
        // Fullscreen means both SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and SYSTEM_UI_FLAG_LAYOUT_STABLE
        // are set.
        boolean bl2 = StringUtils.hasFlag(n2, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        boolean bl3 = StringUtils.hasFlag(n2, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return bl2 && bl3;
    }

    /**
     * Reads the display's initial density dpi through reflection and divides by 160, the baseline
     * dpi. Example: 480 dpi gives 3.0. A zero reading or any exception returns the current field
     * value.
     */
    private float getDefaultDisplayDensity() {
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object object = method.invoke(clazz);
            Method method2 = object.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
            method2.setAccessible(true);
            int n3 = (Integer)method2.invoke(object, 0);
            return n3 == 0 ? this.displayDensity : (float)n3 / 160.0f;
        }
        catch (Exception exception) {
            LogUtils2.error("vprivacycompliance_6.0.2.3", "getDefaultDisplayDensity," + exception);
            return this.displayDensity;
        }
    }

    /**
     * Stores the margin and immediately reapplies the last stored config, so the new margin takes
     * effect without waiting for the next callback.
     */
    public void setCustomPageMargin(int n2) {
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "setParentCustomPageMargin: margin = " + n2);
        this.customPageMargin = n2;
        this.applyResponsiveState(this.responsiveState);
    }

    /**
     * Does nothing outside rom style. The orientation is saved first because
     * updateResponsiveLayout writes the config's orientation into the shared Resources
     * configuration, and it is written back afterwards.
     */
    private void applyResponsiveState(ResponsiveConfig responsiveConfig) {
        if (!DensityUtils2.isRomStyle(this.context)) {
            return;
        }
        int n2 = this.getResources().getConfiguration().orientation;
        this.updateResponsiveLayout(responsiveConfig);
        if (LogUtils2.isDebug) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "restore orientation:" + n2);
        }
        this.getResources().getConfiguration().orientation = n2;
        this.getResources().updateConfiguration(this.getResources().getConfiguration(), this.getResources().getDisplayMetrics());
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveConfig responsiveConfig, boolean bl2) {
        this.responsiveState = responsiveConfig;
        this.applyResponsiveState(responsiveConfig);
    }

    @Override
    public void onBindResponsive(ResponsiveConfig responsiveConfig) {
        this.responsiveState = responsiveConfig;
        this.applyResponsiveState(responsiveConfig);
    }

    /**
     * f2 scales several margins: 0.625 for window status 256 and 1 otherwise. Example: a 40 px
     * dimension becomes (int) (40 * 0.625) = 25 px.
     */
    protected void updateResponsiveLayout(ResponsiveConfig responsiveConfig) {
        float f2;
        this.padSplit = this.isPadSplit(responsiveConfig);
        if (responsiveConfig.windowStatus == 256) {
            f2 = 0.625f;
        } else {
            Configuration configuration = this.context.getResources().getConfiguration();
            if (this.padSplit) {
                // In pad split the orientation is decided from whether the configuration's text
                // mentions ROTATION_90 or ROTATION_270, giving 2 in that case and 1 otherwise.
                if (!this.getResources().getConfiguration().toString().contains("ROTATION_90") && !this.getResources().getConfiguration().toString().contains("ROTATION_270")) {
                    responsiveConfig.setOrientation(1);
                } else {
                    responsiveConfig.setOrientation(2);
                }
            }
            if (LogUtils2.isDebug) {
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "update orientation-original orientation:" + configuration.orientation + "update orientation:" + responsiveConfig.orientation);
            }
            // Writes the config's orientation into the live configuration so later dimension
            // lookups resolve for it. applyResponsiveState restores the original orientation
            // afterwards.
            configuration.orientation = responsiveConfig.orientation;
            this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
            f2 = 1.0f;
        }
        if (LogUtils2.isDebug) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "responsiveState.mWindowStatus=" + responsiveConfig.windowStatus + " config:" + this.context.getResources().getConfiguration() + " mIsPadSplit:" + this.padSplit);
        }
        // Default content margin. The top-bottom split branch reuses it for contentLayout and for
        // the barrier margins.
        int n2 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
        int n4 = responsiveConfig.windowStatus;
        // Window statuses 128, 64 and 32 form the left-right group, and 8, 4 and 2 the top-bottom
        // group. A pad split goes to the last branch even when in a group.
        this.leftRightSplit = n4 == 128 || n4 == 64 || n4 == 32;
        this.topBottomSplit = n4 == 8 || n4 == 4 || n4 == 2;
        if (LogUtils2.isDebug) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "isLeftRightSplit=" + this.leftRightSplit + " isTopBottomSplit=" + this.topBottomSplit + ",notGridIndent=" + this.isNotGridIndent());
        }
        if (!this.padSplit && this.leftRightSplit) {
            // Device type 2 keeps its padding here. Others get the custom margin or 18 dp on both
            // sides.
            if (responsiveConfig.deviceType != 2 && this.isNotGridIndent()) {
                int n3 = this.customPageMargin;
                if (n3 == -1) {
                    n3 = DensityUtils.dp2px(18.0f);
                }
                this.contentLayout.setPadding(n3, 0, n3, 0);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.buttonArea.getLayoutParams();
            // ALIGN_START and ALIGN_END are cleared first so the button row is anchored to
            // empty_barrier only when that branch re-adds them.
            layoutParams.removeRule(RelativeLayout.ALIGN_START);
            layoutParams.removeRule(RelativeLayout.ALIGN_END);
            if (this.isNotGridIndent()) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                int n3 = this.customPageMargin;
                if (n3 != -1) {
                    this.buttonArea.setPadding(n3, this.buttonArea.getPaddingTop(), this.customPageMargin, this.buttonArea.getPaddingBottom());
                } else {
                    this.buttonArea.setPadding(0, this.buttonArea.getPaddingTop(), 0, this.buttonArea.getPaddingBottom());
                    int n5 = R.id.empty_barrier;
                    layoutParams.addRule(RelativeLayout.ALIGN_START, n5);
                    layoutParams.addRule(RelativeLayout.ALIGN_END, n5);
                }
            }
            // Device type 2 takes a landscape pad bottom margin, although updateBottomMargin at
            // the end replaces it unless the window status is 256.
            if (responsiveConfig.deviceType == 2) {
                layoutParams.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
            }
            this.buttonArea.setLayoutParams(layoutParams);
            // Device types 1 and 4 use a fixed phone top margin with no header offset. Type 8
            // recomputes both margins against the initial density. Other types get no change here.
            if (this.autoLayout) {
                int n6 = responsiveConfig.deviceType;
                if (n6 != 1 && n6 != 4) {
                    if (n6 == 8) {
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)this.scrollContent.getLayoutParams();
                        // Status bar height plus the scaled split top margin gives the scroll
                        // view's offset from the top.
                        int n7 = this.getSystemDimenPixelSize("status_bar_height") + (int)(this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5) * f2);
                        // margins are scaled from the current density to the initial display density
                        layoutParams1.topMargin = (int)(n7 * this.displayDensity / this.density);
                        this.scrollContent.setLayoutParams(layoutParams1);
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)this.appContent.getLayoutParams();
                        // The header margin is the target dimension minus the scroll offset, so
                        // the header lands at the target measured from the top. Example with
                        // initial density 3.0 and current 3.5: 72 px becomes (int) (72 * 3.0 /
                        // 3.5) = 61.
                        layoutParams2.topMargin = (int)((this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_unfoldable_split_topMargin_rom13_5) - n7) * this.displayDensity / this.density);
                        this.appContent.setLayoutParams(layoutParams2);
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)this.scrollContent.getLayoutParams();
                    layoutParams1.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_phone_rom13_5);
                    this.scrollContent.setLayoutParams(layoutParams1);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)this.appContent.getLayoutParams();
                    layoutParams2.topMargin = 0;
                    this.appContent.setLayoutParams(layoutParams2);
                }
                // Device type 2 places the header at the pad landscape dimension, minus the status
                // bar and the scaled scroll margin, rescaled like type 8.
                if (responsiveConfig.deviceType == 2) {
                    int n7 = this.getSystemDimenPixelSize("status_bar_height") + (int)(this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * f2);
                    int n8 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - n7;
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)this.appContent.getLayoutParams();
                    layoutParams1.topMargin = (int)(n8 * this.displayDensity / this.density);
                    this.appContent.setLayoutParams(layoutParams1);
                }
            }
            if (this.emptyBarrier != null) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)this.emptyBarrier.getLayoutParams();
                // Upper bound: screen width minus 18 dp on each side and another 16 dp.
                int n3 = DeviceUtils.getScreenWidth(this.context) - ColorResUtils.dp2px(18) * 2 - ColorResUtils.dp2px(16);
                int n5 = this.isNotGridIndent() && this.customPageMargin != -1 ? this.customPageMargin : 0;
                int n6 = responsiveConfig.deviceType;
                if (n6 == 2) {
                    layoutParams1.width = -1;
                    layoutParams1.setMarginStart(0);
                    layoutParams1.setMarginEnd(0);
                } else if (n6 == 8) {
                    layoutParams1.width = -1;
                    layoutParams1.setMarginStart(n5);
                    layoutParams1.setMarginEnd(n5);
                } else {
                    // If dp2px multiplies by a density of 3: min(132 * 3 * 2 + 48, 1080 - 108 -
                    // 48) = min(840, 924) = 840 px on a 1080 px screen.
                    layoutParams1.width = Math.min(DensityUtils.dp2px(132.0f) * 2 + DensityUtils.dp2px(16.0f), n3);
                    layoutParams1.setMarginStart(n5);
                    layoutParams1.setMarginEnd(n5);
                }
                this.emptyBarrier.setLayoutParams(layoutParams1);
            }
        } else if (!this.padSplit && this.topBottomSplit) {
            if (this.isNotGridIndent()) {
                int n3 = this.customPageMargin;
                if (n3 == -1) {
                    n3 = n2;
                }
                this.contentLayout.setPadding(n3, 0, n3, 0);
            }
            if (this.autoLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.scrollContent.getLayoutParams();
                // Docked side 2 adds the status bar height to the top margin, side 4 does not, and
                // other sides leave the top margin unchanged.
                int n5 = MultiWindowUtils.getDockedSide(this.context);
                boolean isPad = responsiveConfig.deviceType == 2;
                if (n5 == 2) {
                    if (isPad) {
                        layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_pad_top_rom13_5) + this.getSystemDimenPixelSize("status_bar_height");
                    } else {
                        layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_phone_top_rom13_5) + this.getSystemDimenPixelSize("status_bar_height");
                    }
                } else if (n5 == 4) {
                    if (isPad) {
                        layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_pad_top_rom13_5);
                    } else {
                        layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_phone_top_rom13_5);
                    }
                }
                this.scrollContent.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)this.appContent.getLayoutParams();
                layoutParams1.topMargin = 0;
                this.appContent.setLayoutParams(layoutParams1);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.scrollContent.getLayoutParams();
            layoutParams.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
            this.scrollContent.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)this.operationArea.getLayoutParams();
            layoutParams1.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
            this.operationArea.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)this.buttonArea.getLayoutParams();
            // Device type 2 uses a separate portrait pad bottom margin. updateBottomMargin later
            // overwrites it unless the window status is 256.
            layoutParams2.bottomMargin = this.context.getResources().getDimensionPixelSize(responsiveConfig.deviceType == 2 ? R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
            int n6;
            if (responsiveConfig.deviceType == 2) {
                n6 = 0;
            } else {
                n6 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            }
            // Without grid indent the button row is anchored to empty_barrier's edges and inset by
            // the start/end margin, which is 0 for device type 2. With grid indent the anchors and
            // margins are cleared.
            if (this.isNotGridIndent()) {
                layoutParams2.setMarginStart(n6);
                layoutParams2.setMarginEnd(n6);
                if (this.customPageMargin == -1) {
                    DensityUtils.dp2px(18.0f);
                }
                this.buttonArea.setPadding(0, this.buttonArea.getPaddingTop(), 0, this.buttonArea.getPaddingBottom());
                int n7 = R.id.empty_barrier;
                layoutParams2.addRule(RelativeLayout.ALIGN_START, n7);
                layoutParams2.addRule(RelativeLayout.ALIGN_END, n7);
            } else {
                layoutParams2.removeRule(RelativeLayout.ALIGN_START);
                layoutParams2.removeRule(RelativeLayout.ALIGN_END);
                layoutParams2.setMarginStart(0);
                layoutParams2.setMarginEnd(0);
            }
            this.buttonArea.setLayoutParams(layoutParams2);
            // Device type 2 leaves the barrier alone here because adjustPadLayout sizes it.
            if (this.emptyBarrier != null && responsiveConfig.deviceType != 2) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)this.emptyBarrier.getLayoutParams();
                if (this.isNotGridIndent()) {
                    if (this.customPageMargin != -1) {
                        n2 = this.customPageMargin;
                    }
                    layoutParams3.setMarginStart(n2);
                    layoutParams3.setMarginEnd(n2);
                } else {
                    layoutParams3.setMarginStart(0);
                    layoutParams3.setMarginEnd(0);
                }
                layoutParams3.width = -1;
                this.emptyBarrier.setLayoutParams(layoutParams3);
            }
        } else {
            int n5 = responsiveConfig.windowStatus;
            // Only statuses 1, 16 and 256, or a pad split, get the normal layout. Any other status
            // skips straight to the bottom margin.
            if (n5 == 1 || n5 == 16 || n5 == 256 || this.padSplit) {
                this.adjustNormalLayout(responsiveConfig, f2);
            }
        }
        // Runs after every branch. Because it writes buttonArea's bottomMargin for every status
        // except 256, it replaces the values set above.
        this.updateBottomMargin(responsiveConfig);
        this.adjustPadLayout(responsiveConfig);
    }

    /**
     * Picks the side margin by window status and device type, and returns 0 for any device type
     * without a case.
     */
    private int getContentMargin(ResponsiveConfig responsiveConfig) {
        if (responsiveConfig.windowStatus == 256) {
            return this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin);
        }
        if (responsiveConfig.deviceType == 1 || responsiveConfig.deviceType == 4) {
            if (responsiveConfig.orientation == 2) {
                return this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_landscape);
            }
            return this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin);
        }
        if (responsiveConfig.deviceType == 8) {
            if (!DensityUtils2.isNewLayout() && DensityUtils2.checkRomVersion(DensityUtils2.getRomVersion(this.context))) {
                if (responsiveConfig.orientation == 2) {
                    return this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
                }
                return this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5);
            }
            // The grid's margin is set to 22 or 20 first, so the result is that margin converted
            // to pixels plus the indent width of the grid.
            GridLayoutInfo gridLayoutInfo = responsiveConfig.getGridLayout();
            gridLayoutInfo.setMargin(DensityUtils2.isNewLayout() ? 22 : 20);
            return DensityUtils.dpToPx(this.context, gridLayoutInfo.getMargin()) + gridLayoutInfo.getIndentWidth(gridLayoutInfo.getWidth());
        }
        return 0;
    }

    /**
     * Only device type 2. It centers the content at a fixed width when there is no grid indent and
     * no custom margin, otherwise it uses full width. It then sizes the button row and the
     * barrier.
     */
    protected void adjustPadLayout(ResponsiveConfig responsiveConfig) {
        if (responsiveConfig.deviceType != 2) {
            return;
        }
        int n3 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_width_pad_rom13_5);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.contentLayout.getLayoutParams();
        if (this.isNotGridIndent() && this.customPageMargin == -1) {
            layoutParams.width = n3;
        } else {
            layoutParams.width = -1;
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.contentLayout.setLayoutParams(layoutParams);
        int n2;
        if (this.isNotGridIndent()) {
            n2 = this.customPageMargin;
            n2 = n2 == -1 ? 0 : n2;
            this.contentLayout.setPadding(n2, 0, n2, 0);
        }
        // Casts to LinearLayout params, so the negative button must stay inside a LinearLayout.
        ViewGroup.MarginLayoutParams marginLayoutParams = (LinearLayout.LayoutParams)this.negativeButton.getLayoutParams();
        marginLayoutParams.setMarginEnd(ColorResUtils.getDimensionPixelSize(this.context, R.dimen.origin_privacy_view_button_space_pad_rom13_5));
        this.negativeButton.setLayoutParams(marginLayoutParams);
        // Grid indent is switched off on the button row because the code below sets its width or
        // padding itself.
        if (this.buttonArea instanceof GridContainer) {
            ((GridContainer)this.buttonArea).setGridIndent(false);
            ((GridContainer)this.buttonArea).resetIndent();
        }
        ViewGroup.LayoutParams layoutParams2 = this.buttonArea.getLayoutParams();
        boolean bl2 = !this.isNotGridIndent();
        boolean bl3 = this.leftRightSplit || this.topBottomSplit;
        // Grid indent with no split gives the row a fixed width: the shorter screen side minus
        // twice the grid padding, so the width stays the same in both orientations.
        if (bl2 && !bl3) {
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            n2 = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            n2 = Math.max(0, n2 - this.computeGridPadding(this.responsiveState.getGridLayout(), n2) * 2);
            if (layoutParams2.width != n2) {
                layoutParams2.width = n2;
                this.buttonArea.setLayoutParams(layoutParams2);
            }
        } else {
            // In the split or non-grid case the row is full width. With grid indent the grid
            // padding is applied as left and right padding, but only when it differs from the
            // current padding.
            if (layoutParams2.width != -1) {
                layoutParams2.width = -1;
                this.buttonArea.setLayoutParams(layoutParams2);
            }
            if (bl2) {
                n2 = this.computeGridPadding(this.responsiveState.getGridLayout(), this.responsiveState.getGridLayout().getWidth());
                int n4 = this.buttonArea.getPaddingLeft();
                int n5 = this.buttonArea.getPaddingRight();
                if (n4 != n2 || n5 != n2) {
                    View view = this.buttonArea;
                    view.setPadding(n2, view.getPaddingTop(), n2, this.buttonArea.getPaddingBottom());
                }
            }
        }
        // In pad split landscape the button row is centered with CENTER_HORIZONTAL.
        if (this.padSplit && responsiveConfig.orientation == 2) {
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)this.buttonArea.getLayoutParams();
            if (this.isNotGridIndent()) {
                layoutParams3.setMarginStart(0);
                layoutParams3.setMarginEnd(0);
            }
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.buttonArea.setLayoutParams(layoutParams3);
        }
        if (this.emptyBarrier != null) {
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)this.emptyBarrier.getLayoutParams();
            if (this.isNotGridIndent()) {
                n2 = this.customPageMargin != -1 ? this.customPageMargin : 0;
                layoutParams3.setMarginStart(n2);
                layoutParams3.setMarginEnd(n2);
            }
            // The barrier gets the fixed pad content width without a custom margin, and full width
            // when one is set.
            if (this.customPageMargin == -1) {
                layoutParams3.width = n3;
            } else {
                layoutParams3.width = -1;
            }
            this.emptyBarrier.setLayoutParams(layoutParams3);
        }
    }

    /**
     * Picks column and indent counts by width, for example up to 480 dp it uses 4 columns and 2
     * indent. If the grid then reports 4 layout columns the padding is 30 dp plus one column plus
     * one gutter, with 8 it is two of each, and anything else returns the grid's margin.
     */
    private int computeGridPadding(GridLayoutInfo gridLayoutInfo, int n2) {
        int n3 = DensityUtils.dpToPx(this.context, 30);
        if (n2 <= ColorResUtils.dp2px(200)) {
            gridLayoutInfo.setColumnCount(2);
            gridLayoutInfo.setIndentCount(1);
        } else if (n2 <= ColorResUtils.dp2px(480)) {
            gridLayoutInfo.setColumnCount(4);
            gridLayoutInfo.setIndentCount(2);
        } else if (n2 <= ColorResUtils.dp2px(920)) {
            gridLayoutInfo.setColumnCount(8);
            gridLayoutInfo.setIndentCount(4);
        } else {
            gridLayoutInfo.setColumnCount(12);
            gridLayoutInfo.setIndentCount(8);
        }
        int n4 = gridLayoutInfo.getColumnWidth(n2);
        int n5 = DensityUtils.dpToPx(this.context, gridLayoutInfo.getGutter());
        if (gridLayoutInfo.getLayoutColumns() == 4) {
            return n3 + n4 + n5;
        }
        if (gridLayoutInfo.getLayoutColumns() == 8) {
            return n3 + 2 * n4 + 2 * n5;
        }
        return DensityUtils.dpToPx(this.context, gridLayoutInfo.getMargin());
    }

    /**
     * Normal layout: side paddings, header top margins, margins scaled by f2, button sizes, and
     * header text sizes, which can ignore the user's font scale.
     */
    protected void adjustNormalLayout(ResponsiveConfig responsiveConfig, float f2) {
        RelativeLayout.LayoutParams layoutParams;
        if (responsiveConfig.deviceType != 2) {
            int n2;
            if (this.isNotGridIndent()) {
                // The margin from getContentMargin is applied as padding only without grid indent,
                // and the barrier is given full width with the same margin or the custom one.
                n2 = this.getContentMargin(responsiveConfig);
                this.contentLayout.setPadding(n2, 0, n2, 0);
            }
            layoutParams = (RelativeLayout.LayoutParams)this.emptyBarrier.getLayoutParams();
            n2 = this.getContentMargin(responsiveConfig);
            if (this.isNotGridIndent()) {
                if (this.customPageMargin != -1) {
                    n2 = this.customPageMargin;
                }
                layoutParams.setMarginStart(n2);
                layoutParams.setMarginEnd(n2);
            } else {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            layoutParams.width = -1;
            this.emptyBarrier.setLayoutParams(layoutParams);
        }
        if (this.autoLayout) {
            int n3;
            int n4 = R.dimen.origin_privacy_view_content_topMargin_rom13_5;
            if (FoldableUtils.isOverseas()) {
                n4 = R.dimen.origin_privacy_view_content_topMargin_with_operation_area_vos7_0;
            }
            // The scroll offset is the status bar height, plus the scaled scroll margin when the
            // grid layout is 2.
            int n5 = n3 = this.getSystemDimenPixelSize("status_bar_height");
            if (this.responsiveState.getGridLayout().getLayout() == 2) {
                n5 = n3 + (int)(this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * f2);
            }
            layoutParams = (RelativeLayout.LayoutParams)this.scrollContent.getLayoutParams();
            layoutParams.topMargin = n5;
            this.scrollContent.setLayoutParams(layoutParams);
            // If the offset is 0, for example because the status bar dimension was not found, the
            // header keeps its current top margin.
            if (n5 != 0) {
                int n6;
                layoutParams = (RelativeLayout.LayoutParams)this.appContent.getLayoutParams();
                // Landscape with grid layout 1 or 4: the landscape dimension minus the scroll
                // offset, clamped at 0. Roms at least 4 but below 6 use their own dimension
                // instead.
                if ((this.responsiveState.getGridLayout().getLayout() == 1 || this.responsiveState.getGridLayout().getLayout() == 4) && responsiveConfig.orientation == 2) {
                    n6 = n4 = Math.max(0, this.context.getResources().getDimensionPixelSize(FoldableUtils.isOverseas() ? R.dimen.origin_privacy_view_top_margin_phone_landscape_oversea : R.dimen.origin_privacy_view_top_margin_phone_landscape_domestic) - n5);
                    if (DensityUtils2.isRomAtLeast(this.context, 4.0f)) {
                        n6 = n4;
                        if (!DensityUtils2.isRomAtLeast(this.context, 6.0f)) {
                            n6 = Math.max(0, this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_top_margin_phone_landscape_vos5) - n5);
                        }
                    }
                } else {
                    // Otherwise the target is a pad portrait or landscape dimension for grid
                    // layout 2, or the content dimension chosen above, minus the scroll offset. It
                    // is not clamped, so it can go negative.
                    n4 = this.responsiveState.getGridLayout().getLayout() == 2 ? this.context.getResources().getDimensionPixelSize(responsiveConfig.orientation == 1 ? R.dimen.origin_privacy_view_content_topMargin_pad_portrait_rom13_5 : R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) : this.context.getResources().getDimensionPixelSize(n4);
                    n6 = n4 - n5;
                }
                layoutParams.topMargin = n6;
                this.appContent.setLayoutParams(layoutParams);
            }
        }
        layoutParams = (RelativeLayout.LayoutParams)this.operationArea.getLayoutParams();
        layoutParams.topMargin = (int)((float)PrivacyDimenUtils.getOperationAreaTopMargin(this.context) * f2);
        this.operationArea.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)this.appName.getLayoutParams();
        layoutParams2.topMargin = (int)((float)PrivacyDimenUtils.getAppNameTopMargin(this.context) * f2);
        this.appName.setLayoutParams(layoutParams2);
        // appNameCenter gets the same LayoutParams object, so both name views share one set of
        // margins.
        this.appNameCenter.setLayoutParams(layoutParams2);
        layoutParams = (RelativeLayout.LayoutParams)this.scrollContent.getLayoutParams();
        layoutParams.bottomMargin = (int)((float)PrivacyDimenUtils.getScrollBottomMargin(this.context) * f2);
        this.scrollContent.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams)this.buttonArea.getLayoutParams();
        layoutParams.bottomMargin = (int)((float)PrivacyDimenUtils.getButtonAreaBottomMargin(this.context) * f2);
        if (this.isNotGridIndent()) {
            int n7 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            int n8 = R.id.empty_barrier;
            layoutParams.addRule(RelativeLayout.ALIGN_START, n8);
            layoutParams.addRule(RelativeLayout.ALIGN_END, n8);
            // Without grid indent the row is anchored to empty_barrier. Extra start and end
            // margins are added only outside overseas on roms below 15.
            if (!FoldableUtils.isOverseas() && this.romVersion < 15.0f) {
                layoutParams.setMarginStart(n7);
                layoutParams.setMarginEnd(n7);
            }
            this.buttonArea.setPadding(0, this.buttonArea.getPaddingTop(), 0, this.buttonArea.getPaddingBottom());
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_START);
            layoutParams.removeRule(RelativeLayout.ALIGN_END);
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }
        this.buttonArea.setLayoutParams(layoutParams);
        if (responsiveConfig.deviceType == 2) {
            this.buttonArea.setMinimumHeight(this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5));
        }
        this.positiveButton.setMinHeight(PrivacyDimenUtils.getButtonMinHeight(this.context, responsiveConfig.deviceType == 2));
        VButton vButton = this.negativeButton;
        boolean bl2 = responsiveConfig.deviceType == 2;
        vButton.setMinHeight(PrivacyDimenUtils.getButtonMinHeight(this.context, bl2));
        layoutParams2 = (LinearLayout.LayoutParams)this.negativeButton.getLayoutParams();
        // The gap between the two buttons is the negative button's right margin.
        layoutParams2.rightMargin = PrivacyDimenUtils.getButtonSpace(this.context);
        this.negativeButton.setLayoutParams(layoutParams2);
        if (!this.adaptTextSize) {
            // text sizes are read with font scale 1 and the scale is restored afterwards
            Configuration configuration = this.context.getResources().getConfiguration();
            this.savedResources = this.getResources();
            float f3 = configuration.fontScale;
            // The user's scale is always kept in fontScale. When it already is 1, the
            // configuration is not changed and the later restore writes 1 back.
            this.fontScale = f3;
            if (f3 != 1.0f) {
                configuration.fontScale = 1.0f;
                this.savedResources.updateConfiguration(configuration, this.savedResources.getDisplayMetrics());
            }
        }
        // When adaptTextSize is false the sizes come from savedResources, read while its font
        // scale is 1, so the header text ignores the user's scale.
        this.appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.adaptTextSize ? this.getResources().getDimension(PrivacyDimenUtils.getAppNameTextSizeRes(this.context)) : this.savedResources.getDimension(PrivacyDimenUtils.getAppNameTextSizeRes(this.context)));
        this.appNameCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.adaptTextSize ? this.getResources().getDimension(PrivacyDimenUtils.getAppNameTextSizeRes(this.context)) : this.savedResources.getDimension(PrivacyDimenUtils.getAppNameTextSizeRes(this.context)));
        this.appSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.adaptTextSize ? this.getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : this.savedResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        this.appSloganCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.adaptTextSize ? this.getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : this.savedResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        // Example: a user scale of 1.3 is saved, forced to 1 for the reads above, and written back
        // here. If the scale is no longer 1 at this point, it is left as it is.
        if (!this.adaptTextSize) {
            Configuration configuration = this.context.getResources().getConfiguration();
            this.savedResources = this.getResources();
            if (configuration.fontScale == 1.0f) {
                configuration.fontScale = this.fontScale;
                this.savedResources.updateConfiguration(configuration, this.savedResources.getDisplayMetrics());
            }
        }
    }

    /**
     * Rebuilds the checkbox area from scratch: old rows and list entries are removed and one row
     * is created per label. The box at index n2 starts checked. Example: labels A and B with n2 =
     * 1 give A unchecked and B checked, with an 8 dp gap above B's row.
     */
    public void initCheckboxes(int n2, String ... arrstring) {
        this.setCheckBoxVisible(0);
        this.checkboxArea.removeAllViews();
        this.checkBoxList.clear();
        DensityUtils2.isDomesticStyle16(this.context);
        for (int i2 = 0; i2 < arrstring.length; ++i2) {
            final String string = arrstring[i2];
            LinearLayout linearLayout = new LinearLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.gravity = Gravity.START;
            if (i2 != 0) {
                layoutParams.topMargin = DensityUtils.dp2px(8.0f);
            }
            // Each box gets the slogan text size, the checkbox text color read at construction and
            // the frame color from the constructor.
            final VCheckBox vCheckBox = (VCheckBox)CheckBoxBuilder.create(this.context, 0).build();
            vCheckBox.setPaddingRelative(DensityUtils.dp2px(5.0f), 0, 0, 0);
            vCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
            FontUtils.applyFont(vCheckBox);
            vCheckBox.setTextColor(this.checkboxTextColor);
            vCheckBox.setCheckFrameColor(this.checkFrameColor);
            vCheckBox.setText(string);
            this.checkBoxList.add(vCheckBox);
            linearLayout.addView(vCheckBox, new LinearLayout.LayoutParams(-2, -2));
            // Tapping anywhere in the row toggles the box and then reports the label with the new
            // state. Duplicate labels produce separate boxes that report the same label.
            linearLayout.setOnClickListener(new View.OnClickListener(){

                public void onClick(View view) {
                    vCheckBox.setChecked(vCheckBox.isChecked() ^ true);
                    if (VBasePrivacyComplianceView.this.stateListener != null) {
                        VBasePrivacyComplianceView.this.stateListener.onCheckedChanged(string, vCheckBox.isChecked());
                    }
                }
            });
            // Clicks on the box itself do not toggle here. The listener reports whatever isChecked
            // returns after the box's own click handling.
            vCheckBox.setOnClickListener(new View.OnClickListener(){

                public void onClick(View view) {
                    if (VBasePrivacyComplianceView.this.stateListener != null) {
                        VBasePrivacyComplianceView.this.stateListener.onCheckedChanged(string, vCheckBox.isChecked());
                    }
                }
            });
            // setChecked does not fire the click listeners, so the pre-checked box sends no
            // callback.
            if (n2 == i2) {
                vCheckBox.setChecked(true);
            }
            this.checkboxArea.addView(linearLayout, layoutParams);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (LogUtils2.isDebug) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "onAttachToWindow-isFirstStart:" + firstStart);
        }
        // Leaves the page as inflated when the animation has already run, when isOverseas is true
        // without the new style, or when animations are disabled.
        if (!firstStart || FoldableUtils.isOverseas() && !DensityUtils2.isNewStyle(this.context) || this.animationDisabled) {
            return;
        }
        // Everything but the centered header starts transparent. startAnimation fades it in, or
        // showAppContent restores it.
        this.privacyContent.setAlpha(0.0f);
        this.buttonArea.setAlpha(0.0f);
        this.operationArea.setAlpha(0.0f);
        // INVISIBLE rather than GONE keeps appContent laid out, so startAnimation can read its
        // position on screen.
        this.appContent.setVisibility(View.INVISIBLE);
        this.appCenter.setVisibility(View.VISIBLE);
        // Same padding rule as setStartAnimBottom, so the centered header sits startAnimBottom
        // pixels above the bottom.
        if (this.isNotGridIndent()) {
            int n2 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            this.appCenter.setPadding(n2, 0, n2, this.startAnimBottom);
        } else {
            this.appCenter.setPadding(0, 0, 0, this.startAnimBottom);
        }
        if (FoldableUtils.isOverseas()) {
            this.appNameCenter.setAlpha(0.0f);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The helper gets every configuration change and decides when to call back with a new
        // config.
        this.baseStateManager.onConfigurationChanged(configuration);
        // Colors are re-read from resources so night-mode values are picked up, but only while
        // nightMode is set.
        if (this.nightMode) {
            int n2 = R.color.origin_privacy_view_background_color_rom13_5;
            this.rootLayout.setBackgroundColor(this.getResources().getColor(n2));
            this.appName.setTextColor(this.getResources().getColor(R.color.origin_privacy_view_app_name_color_rom13_5));
            this.appSlogan.setTextColor(this.getResources().getColor(R.color.origin_privacy_view_app_slogan_color_rom13_5));
            this.privacyState.setTextColor(this.getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            this.buttonArea.setBackgroundColor(this.getResources().getColor(n2));
            this.negativeButton.setStrokeColor(this.getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (LogUtils2.isDebug) {
            LogUtils2.debug("vprivacycompliance_6.0.2.3", "onDetachedFromWindow-mForceStartAnimation:" + this.forceStartAnimation);
        }
        // With forceStartAnimation the next attach of any instance plays the entrance again,
        // because firstStart is static.
        if (this.forceStartAnimation) {
            firstStart = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean bl2) {
        super.onWindowFocusChanged(bl2);
        // After the entrance has finished, each return of focus points accessibility at the header
        // again, as showAppContent does.
        if (bl2 && startAnimationDone) {
            String string;
            if (this.appCustomContent.getVisibility() == View.VISIBLE) {
                this.appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                string = this.appCustomContentDescription;
                if (!StringUtils.isEmpty(string)) {
                    this.appCustomContent.setContentDescription(string);
                }
            } else {
                this.accessibilityAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
        if (bl2) {
            // The layout is reapplied 100 ms after gaining focus. responsiveState is read when the
            // runnable runs, not when it is posted.
            this.postDelayed(new Runnable(){

                @Override
                public void run() {
                    VBasePrivacyComplianceView.this.applyResponsiveState(VBasePrivacyComplianceView.this.responsiveState);
                }
            }, 100L);
        }
    }

    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Only the bottom inset of the navigation bars is kept, and the button margin is
        // recomputed once a config exists.
        this.realNavigationBarHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "onApplyWindowInsets: mRealNavigationBarHeight = " + this.realNavigationBarHeight);
        if (this.responsiveState != null) {
            this.updateBottomMargin(this.responsiveState);
        }
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsetsCompat;
    }

    public void startAnimation() {
        LogUtils2.trace("vprivacycompliance_6.0.2.3", "startAnimation-isFirstStart:" + firstStart + "mRealSmallWidth:" + this.smallWidthDp, new Exception());
        // The slide runs only while firstStart is set, the shorter side is not 225 dp and
        // animations are enabled. In every other case the header is swapped in at once.
        if (firstStart && this.smallWidthDp != 225 && !this.animationDisabled) {
            if (!this.alwaysStartAnimation) {
                firstStart = false;
            }
            this.animatorSet = new AnimatorSet();
            int[] arrn = new int[]{0, 0};
            int[] arrn2 = new int[]{0, 0};
            // Screen positions are only meaningful after layout, so this must be called once both
            // headers have been laid out.
            this.appContent.getLocationOnScreen(arrn);
            this.appCenter.getLocationOnScreen(arrn2);
            // The slide distance is the vertical gap between the two headers. Example: appContent
            // at y = 300 and appCenter at y = 900 give -600, so the centered header moves up by
            // 600 px.
            float f2 = arrn[1] - arrn2[1];
            if (LogUtils2.isDebug) {
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "startAnimation mAppContentPosition=" + arrn[1] + ",mAppCenterPosition=" + arrn2[1] + ",translationY=" + f2);
                LogUtils2.debug("vprivacycompliance_6.0.2.3", "startAnimation mAppContent topMargin=" + ((RelativeLayout.LayoutParams)this.appContent.getLayoutParams()).topMargin);
            }
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, f2);
            valueAnimator.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f));
            valueAnimator.setDuration(400L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    VBasePrivacyComplianceView.this.appCenter.setTranslationY(((Float)valueAnimator.getAnimatedValue()).floatValue());
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animator2) {
                }

                @Override
                public void onAnimationEnd(Animator animator2) {
                    // Marks the entrance as done for onWindowFocusChanged, then swaps to the top
                    // header.
                    startAnimationDone = true;
                    VBasePrivacyComplianceView.this.showAppContent();
                }

                @Override
                public void onAnimationCancel(Animator animator2) {
                }

                @Override
                public void onAnimationRepeat(Animator animator2) {
                }
            });
            Animator animator = ObjectAnimator.ofFloat(this.privacyContent, "alpha", new float[]{0.0f, 1.0f}).setDuration(400L);
            Animator animator2 = ObjectAnimator.ofFloat(this.buttonArea, "alpha", new float[]{0.0f, 1.0f}).setDuration(400L);
            Animator animator3 = ObjectAnimator.ofFloat(this.operationArea, "alpha", new float[]{0.0f, 1.0f}).setDuration(400L);
            PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
            animator.setInterpolator(pathInterpolator);
            animator2.setInterpolator(pathInterpolator);
            animator3.setInterpolator(pathInterpolator);
            // After a 300 ms delay the slide and the three 400 ms fades start together.
            this.animatorSet.setStartDelay(300L);
            this.animatorSet.play(valueAnimator).with(animator).with(animator2).with(animator3);
            this.animatorSet.start();
            return;
        }
        if (this.smallWidthDp == 225) {
            this.showAppContent();
            return;
        }
        this.showAppContent();
    }

    /**
     * Counts as gesture navigation unless the setting reads exactly 0. A missing or unreadable
     * setting also leaves it true.
     */
    protected boolean isGestureNavigation() {
        boolean bl2 = true;
        try {
            if (Settings.Secure.getInt(this.context.getContentResolver(), "navigation_gesture_on") == 0) {
                bl2 = false;
            }
        }
        catch (Exception exception) {
            LogUtils2.logError("isNavGesture error=" + exception);
        }
        LogUtils2.debug("vprivacycompliance_6.0.2.3", "isNavGesture hasNavGesture=" + bl2);
        return bl2;
    }

    @Deprecated
    public void setFitImmersion(boolean bl2) {
        this.fitImmersion = bl2;
    }

    /**
     * Read by updateBottomMargin and computeBottomMargin. When set, navigation and taskbar heights
     * are left out of the margin, unless followEdgeToEdge still asks for them.
     */
    public void setNotImmersion(boolean bl2) {
        this.notImmersion = bl2;
    }

}
