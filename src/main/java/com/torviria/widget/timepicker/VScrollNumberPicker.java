/*
 * Draws and drives a vertical wheel picker over a list of strings. Rows sit at a fixed item height
 * around the view's centre and are shifted by one shared pixel offset, scrollOffsetY, then mapped
 * back to data indices, wrapping modulo the list size when cyclic. Touch moves change that offset
 * directly. On release a NumberPickerScroller flings or snaps it to a whole item, and this view,
 * posted as a Runnable on a main-thread Handler, copies the scroller position into the offset each
 * frame and reports the settled item to listeners once the scroller finishes. Rows reaching the
 * centre queue sound, vibration and accessibility messages on a HandlerThread that is created on
 * attach and released on detach. itemHeight is set in onSizeChanged, so it must run before drawing
 * or any scroll math that divides by it; setData and setSelectedItemPosition reset the offset to
 * zero and make the chosen index the new base.
 */
package com.torviria.widget.timepicker;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import com.torviria.core.utils.AccessibilityUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.SystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import display.RefreshRateUtils;
import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;
import responsive.BreakPointObserver;
import responsive.GridRule;
import scroll.NumberPickerScroller;

public class VScrollNumberPicker extends View implements Runnable, BreakPointObserver, BreakPointListener {

    /**
     * Default share of four digit widths used for the wide curtain width; updateTextMeasure
     * computes curtainWidthLarge as digitWidth * 4 * curtainRate.
     */
    private static final float CURTAIN_RATIO_DEFAULT = 0.4f;

    private static final int DIGIT_NUMBER_TWO = 2;
    private static final int DIGIT_WIDTH = 4;

    /**
     * Screen widths, as BreakPoint.getScreenWidth reports them, that bound the linear text scaling
     * in onBreakPointChange. Below 220 the minimum size is used, and from 360 up the captured
     * default size is used.
     */
    private static final int TEXT_SIZE_SCALE_REFRENCE_WIDTH_END = 220;
    private static final int TEXT_SIZE_SCALE_REFRENCE_WIDTH_START = 360;
    private static boolean debugLog = LogUtils2.DEBUG;
    /**
     * Read once at class load from a system property. Unless it equals "1", playScrollFeedback
     * never makes the reflective vibration call.
     */
    private static final boolean vibratorProSupported = StringUtils.isEqual("1", SystemPropertiesUtils.get("persist.vivo.support.lra", "0"));
    /**
     * Set when a touch or abortScroll stops a running scroll. While it is true, run() does not
     * report the selection even after the scroller has finished. ACTION_UP and ACTION_CANCEL clear
     * it.
     */
    private boolean pendingStop;
    private Vibrator vibrator;
    private OnSelectChangedListener selectChangedListener;
    private AccessibilityManager accessibilityManager;
    /**
     * Visible count plus one extra row above and one below, so rows partly scrolled in at the
     * edges are still drawn; halfDrawnItemCount is this value halved, rounded down.
     */
    private int drawnItemCount;
    private String boundaryStartText;
    private int lastBreakPointWidth;
    private int halfDrawnItemCount;
    private String boundaryEndText;
    private int defReferenceTextSize;
    protected int itemWidth;
    protected int textMaxHeight;
    private int defReferenceUnitTextSize;
    private int defReferenceStringTextSize;
    private int referenceWidth;
    private int unitTextWidth;
    private int curtainWidthLarge;
    private int selectedTextColorDefault;
    private int curtainWidthSmall;
    private int itemTextColorDefault;
    private int pickerTextColorDefault;
    private int customSelectedTextColor;
    private int digitWidth;
    private int customItemTextColor;
    private int customUnitTextColor;
    private int checkStep;
    private int itemHeight;
    private int halfItemHeight;
    private int radius;
    /**
     * Scroller Y seen on the previous run() frame. A value of 0 marks a fresh fling and makes
     * run() copy the scroller position directly.
     */
    private int lastScrollY;
    /**
     * Index at the centre, as last computed by notifyScrollChanged or set by
     * setSelectedItemPosition and setData.
     */
    private int currentItemPosition;
    private boolean touchHeld;
    /**
     * Offset bounds from updateScrollLimits. For cyclic lists they are the int extremes, so the
     * clamps in onTouchEvent and scrollByItems never bite.
     */
    private int mMinFlingY;
    private int mMaxFlingY;
    private SoundPool soundPool;
    /**
     * True when the content moves so that the offset decreases or stays the same, meaning later
     * items approach the centre. It picks which boundary text fires OnIndexBoundaryListener and
     * the direction of run()'s one-pixel nudges.
     */
    private boolean scrollingDown;
    private int centerX;
    private int soundId;
    private int centerY;
    private HandlerThread vibrateThread;
    private int drawnCenterX;
    private Handler vibrateHandler;
    private int drawnCenterY;
    /**
     * Pixel offset of the wheel from selectedItemPosition. The centred index is
     * selectedItemPosition - scrollOffsetY / itemHeight, so lowering the offset by one itemHeight
     * moves the centre one index forward.
     */
    private int scrollOffsetY;
    private Method vibratorProMethod;
    private int lastTouchY;
    /**
     * Snapped fling target for the new scroller; run() aborts the animation when the offset
     * reaches exactly this value during a fast fling.
     */
    private int mTargetPosition;
    private int touchStartY;
    private int touchStartX;
    private VelocityTracker velocityTracker;
    private OnItemSelectedListener itemSelectedListener;
    private NumberFormat numberFormat;
    private OnIndexBoundaryListener boundaryListener;
    private Locale numberLocale;
    private boolean hasNumberList;
    private int scrollDuration = 200;
    private boolean hapticEnabled = false;
    private boolean ringerEnabled = false;
    /**
     * Text most recently handed to feedback from onDraw. A centred row with different text queues
     * feedback again. Touch down and selection changes reset it to the resting item, so that item
     * is not announced twice.
     */
    private String lastSpokenText = "";
    private final Handler scrollHandler = new Handler();
    /**
     * Milliseconds between run() frames. Release recomputes it as 1000 / refresh rate, so 60 Hz
     * gives 16 and 120 Hz gives 8.
     */
    private int scrollDelay = 16;
    /**
     * Release speed, in pixels per second, above which a fling starts instead of a tap or a snap.
     */
    private int flingThreshold = 150;
    private int maxFlingVelocity = 6500;
    /**
     * Largest vertical movement, in pixels, between down and up for a release to count as a tap.
     */
    private int touchSlop = 1;
    /**
     * When nonzero, onDraw queues a sound and vibration message each time new text reaches the
     * centre. At zero only the accessibility message is queued.
     */
    private int vibrateNumber = 0;
    /**
     * Set on a release faster than flingThreshold and cleared on touch down and by scrollByItems.
     * It enables the 60-item step adjustment and the abort-at-target check in run().
     */
    private boolean fastFling = false;
    protected String unitText = "";
    private int boundaryIndex = 0;
    /**
     * Text of the last row drawn inside the centre band. It keeps the boundary callback from
     * firing again while the same text stays centred.
     */
    private String lastDrawnText = "";
    private boolean hasUnitText = false;
    private float itemTextRatio = 0.65f;
    private int soundStreamId = 0;
    private long lastVibrateTime = 0L;
    /**
     * Guards soundPool between the vibrate thread, which plays, stops and releases it, and the
     * main thread, which creates it in initSoundPool.
     */
    private final Object soundLock = new Object();
    /**
     * Leftward shift applied to item text and unit label when the label would not fit between the
     * text and the view's right edge; onDraw recomputes it per row.
     */
    private int unitOffset = 0;
    /**
     * When true, run() reports the position on every animation frame, not only after the scroller
     * finishes.
     */
    private boolean scrollCallBack = false;
    /**
     * Dash string last chosen by getDisplayText; notifyScrollChanged uses it as the text of an
     * empty first or last item.
     */
    private String emptyPlaceholder = "--";
    /**
     * When set on a non-cyclic wheel, the first item, or the last item for endEmpty, is drawn and
     * announced as dashes instead of its data text.
     */
    private boolean startEmpty = false;
    private boolean endEmpty = false;
    /**
     * When true, the unit is appended to each item's text and announced with it, instead of being
     * drawn once beside the centre row.
     */
    private boolean wholeUnitText = false;
    /**
     * Original digit strings passed to setStringData, in the same order as dataList, used to map
     * localized digits back before listeners see them.
     */
    private List numberList = new ArrayList();
    /**
     * Screen rectangles of the rows drawn while the scroller is idle, each mapped to that row's
     * offset from the centre (negative above, positive below); a tap on release looks itself up
     * here.
     */
    private ConcurrentHashMap tapRegions = new ConcurrentHashMap<>();
    /**
     * False when the touch down stopped a running scroll, so that gesture's release is never taken
     * as a tap.
     */
    private boolean tapEnabled = true;
    private float atmosphericRatio = 0.55f;
    /**
     * Level passed to FontSizeLimitUtils.getLimitedTextSize when isVos7Style is true; the XML
     * attribute can override it.
     */
    private int textSizeLimit = 4;
    private boolean followSystemColor = true;
    /**
     * Settings are read once, lazily, on first feedback; after that the content observers keep the
     * flags current.
     */
    private boolean ringerInitialized = false;
    private boolean hapticInitialized = false;
    private String emptyAccessibleContent = "";
    /**
     * Width set through setBreakRefrenceWidth. While it stays at -1, onMeasure uses the display
     * width for breakpoint filtering instead.
     */
    private int breakReferenceWidth = -1;
    private ContentObserver ringerObserver;
    private ContentObserver hapticObserver;
    /**
     * Width in pixels of the widest data text. It is only measured when no same-width, position or
     * explicit text override applies, and it drives alignment, dash length and tap width.
     */
    private int maxTextWidth = 0;
    private float smallCurtainRatio = 0.1f;
    private float curtainRate = CURTAIN_RATIO_DEFAULT;
    /**
     * Index last set through setScrollItemPositionByIndex; getOffsetStep measures fling targets
     * against it.
     */
    private int lastSelectedPosition = 0;
    /**
     * Set by run() when the new scroller's Y stalls. While it is set, the offset steps one pixel
     * per frame instead of copying the scroller.
     */
    boolean scrollCorrecting = false;
    /**
     * Set for snaps and scrollByItems. run() then copies the scroller position straight into the
     * offset and skips the stall correction.
     */
    boolean programmaticScroll = false;
    private Context context;
    private float density;
    /**
     * Value from TimePickerUtils.getFontScale. It is compared with fixed thresholds to choose the
     * style, typeface, scroller, scroll duration and tap behaviour.
     */
    private float romVersion;
    private boolean isVos7Style;
    private List dataList;
    private int itemTextSize;
    private int unitTextSize;
    private int defItemTextSize;
    private int defUnitTextSize;
    /**
     * Smallest text size for edge rows when textSizeChanged is set: itemTextSize * itemTextRatio,
     * so 36 px with 0.65 gives 23 px.
     */
    private int minTextSizeThreshold;
    private int visibleItemCount;
    private int selectedItemPosition;
    private boolean sameWidth;
    /**
     * Index whose text sets the measured width; -1 means unset.
     */
    private int maxWidthTextPosition;
    private String maximumWidthText;
    private int selectedItemTextColor;
    private int itemTextColor;
    private int unitTextColor;
    private int itemSpace;
    private boolean cyclic;
    private boolean indicator;
    private int indicatorColor;
    private int indicatorSize;
    private boolean curtain;
    private int curtainColor;
    private boolean boolAtmos;
    private boolean curved;
    private boolean textSizeChanged;
    /**
     * Values 0 to 2 right-align text at drawnCenterX, the right edge of the widest text; any other
     * value centres it.
     */
    private int itemAlign;
    private int unitTextGap;
    private int stringTextGap;
    private int stringTextSize;
    private boolean globalThemeColor;
    private Paint textPaint;
    private Paint unitPaint;
    private boolean useNewScroller;
    private final NumberPickerScroller scroller;
    private Rect drawnRect;
    private Rect indicatorBottomRect;
    private Rect indicatorTopRect;
    private Rect curtainRect;
    private Camera camera;
    private Matrix rotateMatrix;
    private Matrix translateMatrix;
    /**
     * Index reported by the previous notifyScrollChanged; it forms the old half of the old/new
     * pair sent to OnSelectChangedListener.
     */
    private int previousPosition;
    private boolean globalTheme;
    private int uiMode;
    /**
     * When true, tapping a non-centre row scrolls that row to the centre.
     */
    private boolean slidePosition;
    private GridDelegate gridContainer;

    public VScrollNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        // ringerEnabled is true when the global mode_ringer setting is anything but 2
        // (AudioManager.RINGER_MODE_NORMAL). playScrollFeedback plays the tick only when it is
        // false, that is, in normal mode. Both observers are registered on attach and unregistered
        // on detach.
        ringerObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                ringerEnabled = Settings.Global.getInt(VScrollNumberPicker.this.context.getContentResolver(), "mode_ringer", 0) != 2;
                ringerInitialized = true;
            }
        };
        // A missing haptic setting reads as 1, so haptics count as enabled unless the setting is
        // 0.
        hapticObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                hapticEnabled = Settings.System.getInt(VScrollNumberPicker.this.context.getContentResolver(), "haptic_feedback_enabled", 1) != 0;
                hapticInitialized = true;
            }
        };

        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        romVersion = TimePickerUtils.getFontScale(context);

        isVos7Style = DensityUtils2.isVos7(this.context);
        // Default style: the VOS7 style when isVos7 is true, else the ROM14 style when
        // FoldableUtils.isVosSystem or romVersion is at least 14, else the light style. Attributes
        // set in XML still win over it.
        int styleResId = (isVos7Style) ? R.style.Vigour_Widget_VScrollNumberPicker_VOS7_0 : (FoldableUtils.isVosSystem() || romVersion >= 14.0f) ? R.style.Vigour_Widget_VScrollNumberPicker_ROM14_0 : R.style.Vigour_Widget_VScrollNumberPicker_Light;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VScrollNumberPicker, defStyleAttr, styleResId);

        // Placeholder data from a string-array resource until setData or setStringData replaces
        // it; updateTextMeasure below needs some data to measure.
        dataList = Arrays.asList(getResources().getStringArray(R.array.VScrollArrayDefault));

        itemTextSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_selectedItemSize, 36);
        unitTextSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_unit_text_size, 42);

        // Keeps the unlimited sizes in defItemTextSize and defUnitTextSize so setItemTextSizeLimit
        // can later apply a different limit to the same base.
        if (isVos7Style) {
            defItemTextSize = itemTextSize;
            defUnitTextSize = unitTextSize;
            textSizeLimit = a.getInteger(R.styleable.VScrollNumberPicker_scroll_selected_item_text_size_limit, textSizeLimit);
            itemTextSize = (int) FontSizeLimitUtils.getLimitedTextSize(this.context, itemTextSize, textSizeLimit);
            unitTextSize = (int) FontSizeLimitUtils.getLimitedTextSize(this.context, unitTextSize, textSizeLimit);
        }
        // For example, an item size of 36 px gives a minimum of (int) 23.4 = 23 px.
        minTextSizeThreshold = (int) (itemTextSize * itemTextRatio);

        // An even count is raised to the next odd number by updateDrawnItemCount, so one row
        // always sits exactly at the centre.
        visibleItemCount = a.getInt(R.styleable.VScrollNumberPicker_scroll_visible_item_count, 5);
        selectedItemPosition = a.getInt(R.styleable.VScrollNumberPicker_scroll_selected_item_position, 0);
        sameWidth = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_same_width, false);

        maxWidthTextPosition = a.getInt(R.styleable.VScrollNumberPicker_scroll_maximum_width_text_position, -1);

        maximumWidthText = a.getString(R.styleable.VScrollNumberPicker_scroll_maximum_width_text);
        selectedItemTextColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_selected_item_text_color, -0xffff01);
        itemTextColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_item_text_color, 0xff888888);
        unitTextColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_unit_text_color, -12226561);
        itemSpace = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_item_space, getResources().getDimensionPixelSize(R.dimen.scroll_item_space));

        cyclic = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_cyclic, true);
        indicator = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_indicator, false);
        indicatorColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_indicator_color, -1166541);
        indicatorSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_indicator_size, getResources().getDimensionPixelSize(R.dimen.scroll_indicator_size));
        curtain = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_curtain, false);
        curtainColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_curtain_color, -1996488705);
        boolAtmos = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_atmospheric, false);
        curved = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_curved, true);
        textSizeChanged = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_textSize_changed, false);
        itemAlign = a.getInt(R.styleable.VScrollNumberPicker_vigour_scroll_item_align, 0);
        unitTextGap = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_unit_text_gap, getResources().getDimensionPixelSize(R.dimen.scroll_unit_text_gap));
        stringTextGap = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_item_text_space, getResources().getDimensionPixelSize(R.dimen.scroll_item_text_space));
        stringTextSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_item_string_size, 18);

        globalThemeColor = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_globaltheme_color, true);
        a.recycle();

        initAtmosphericRatio();

        // Must run after visibleItemCount is read, because it may change that count and derives
        // the drawn row counts from it.
        updateDrawnItemCount();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setTextSize(itemTextSize);
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        unitPaint.setColor(unitTextColor);
        unitPaint.setTextSize(unitTextSize);
        if (FoldableUtils.isVosSystem()) {
            Typeface tf = FontUtils.getVosTypeface(500);
            textPaint.setTypeface(tf);
            unitPaint.setTypeface(tf);
        } else if (romVersion >= 13f) {
            Typeface tf = FontUtils.getRomTypeface(70);
            textPaint.setTypeface(tf);
            unitPaint.setTypeface(tf);
        }

        // Both calls need textPaint and unitPaint to exist with their final size and typeface,
        // since alignment and widths are measured through them.
        updateTextAlign();
        updateTextMeasure();

        if (FoldableUtils.isVosSystem()) {
            useNewScroller = true;
        } else {
            useNewScroller = romVersion >= 13.5f;
        }

        // The first argument selects the scroller mode. onTouchEvent uses setSpringParams,
        // getFlingDistance, flingToTarget and springBack only when useNewScroller is true; mode 1
        // gets a decelerate interpolator with factor 3.
        if (useNewScroller) {
            scroller = new NumberPickerScroller(2, context);
        } else {
            scroller = new NumberPickerScroller(1, context, new DecelerateInterpolator(3.0f));
        }
        drawnRect = new Rect();
        indicatorBottomRect = new Rect();
        indicatorTopRect = new Rect();
        curtainRect = new Rect();
        camera = new Camera();
        rotateMatrix = new Matrix();
        translateMatrix = new Matrix();
        // currentItemPosition is still 0 here, so the first selection change is reported against
        // index 0.
        previousPosition = getCurrentItemPosition();
        updateBoundaryText();
        setFocusable(true);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        globalTheme = DeviceUtils.isGlobalThemeApplied(context);

        // Runs after globalTheme is known, because the default colours depend on it.
        refreshItemColor2();

        LogUtils2.debug("VScrollNumberPicker", "vtimepicker_6.1.0.1 mRomVersion=" + romVersion);
        uiMode = context.getResources().getConfiguration().uiMode;
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.1");
        // slidePosition turns tap-to-scroll on above these thresholds; setSlidePosition can change
        // it later.
        if (FoldableUtils.isVosSystem()) {
            slidePosition = romVersion > 6.0f;
            boolAtmos = true;
        } else {
            slidePosition = romVersion >= 15.0f;
            boolAtmos = romVersion != 15.0f;
        }

        // The atmospheric fade ends up on unless both the global-theme-colour attribute and an
        // applied global theme are true.
        boolAtmos = !globalThemeColor || !globalTheme;

        // Grid delegate with a "none" rule; this view is also its BreakPointObserver through the
        // overrides further down.
        gridContainer = new GridDelegate(this, true, context, null, 0, 0);
        GridRule rule = (new GridRule.GridRuleBuilder()).setType("none").build();
        initGridRule(rule);
    }

    public boolean isScrollerFinished() {
        return scroller.isFinished();
    }

    /**
     * Ignored while a scroll runs. Finds the first index whose text stands for the given number.
     * If none matches, the index reaches dataList.size() and setSelectedItemPosition clamps it to
     * the last item.
     */
    public void setScrollItemPositionByRange(int itemPositionByRange) {
        logDebug("object: " + this + "  setScrollItemPositionByRange:" + itemPositionByRange);

        if (!scroller.isFinished()) {
            return;
        }
        int position = 0;

        // In languages with local digits, the number is formatted through NumberFormat to match
        // the converted item texts; a value not in the list falls back to the last item's text.
        if (isLocalNumberLanguage()) {
            String curStr;
            getCurrentNumberFormat();
            curStr = numberFormat.format(itemPositionByRange);
            if (!dataList.contains(curStr)) {
                curStr = (String) dataList.get(dataList.size() - 1);
            }

            while (position < dataList.size() && !StringUtils.isEqual(curStr, (String) dataList.get(position))) {
                position += 1;
            }

        } else {
            // Compares numerically, so data "00".."59" with value 5 matches "05" at index 5.
            int itemPosition = itemPositionByRange;
            while (position < dataList.size() && itemPosition != StringUtils.parseInt((String) dataList.get(position))) {
                position += 1;
            }
        }
        setScrollItemPositionByIndex(position);
    }

    /**
     * Exact text match only. Ignored while a scroll runs, and text not found selects the last item
     * after clamping.
     */
    public void setScrollItemPositionByRange(String itemPositionByRange) {

        if (!scroller.isFinished()) {
            return;
        }
        int position = 0;
        while (position < dataList.size() && !StringUtils.isEqual((String) dataList.get(position), itemPositionByRange)) {
            position += 1;
        }
        logDebug("object:" + this + "   name:" + itemPositionByRange + "  position:" + position);
        setScrollItemPositionByIndex(position);
    }

    /**
     * For example, 4 becomes 5 visible, giving 7 drawn rows and a half count of 3.
     */
    private void updateDrawnItemCount() {
        if (visibleItemCount % 2 == 0) {
            visibleItemCount += 1;
        }
        drawnItemCount = visibleItemCount + 2;
        halfDrawnItemCount = drawnItemCount / 2;
    }

    /**
     * Runs on the vibrate thread for message 0. elapsed is time since the last sound;
     * lastVibrateTime is stamped only in the sound branch, so both the vibration choice and the
     * sound volume are measured from the last time that branch ran.
     */
    private void playScrollFeedback() {
        updateHapticSettings();
        long now = System.currentTimeMillis();
        long elapsed = now - lastVibrateTime;
        // The vibratorPro method is looked up by reflection once and cached. Any failure,
        // including its absence, is swallowed and leaves only the sound path.
        if (vibrator != null && hapticEnabled && vibratorProSupported) {
            try {
                if (vibratorProMethod == null) {
                    Class vibratorClass = vibrator.getClass();
                    Class[] argsClass = new Class[]{int.class, long.class, int.class};
                    vibratorProMethod = vibratorClass.getDeclaredMethod("vibratorPro", argsClass);
                }
                // Picks one of three effect codes by how fast items pass: under 60 ms, under 100
                // ms, or slower.
                if (elapsed < 60) {
                    vibratorProMethod.invoke(vibrator, 108, -1, -1);
                } else if (elapsed < 100) {
                    vibratorProMethod.invoke(vibrator, 109, -1, -1);
                } else {
                    vibratorProMethod.invoke(vibrator, 110, -1, -1);
                }
            } catch (Exception ignored) {
            }
        }

        // Plays only in normal ringer mode and at most once per 15 ms. Ticks within 60 ms of the
        // last one play at full volume and slower ones at 0.8.
        if (!ringerEnabled && elapsed >= (touchHeld ? 0 : 15)) {
            synchronized (soundLock) {
                if (soundPool != null) {
                    if (elapsed <= 60)
                        soundStreamId = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                    else
                        soundStreamId = soundPool.play(soundId, 0.8f, 0.8f, 1, 0, 1.0f);
                }
            }
            lastVibrateTime = System.currentTimeMillis();
        }
    }

    /**
     * Out-of-range indices give an empty string, so a non-cyclic wheel draws blank rows beyond its
     * ends.
     */
    private String getDisplayText(int position) {
        String text = isValidIndex(position) ? String.valueOf(dataList.get(position)) : "";

        // An empty first or last item becomes "----" when the widest text is wider than two
        // digits, else "--". For example, digitWidth 20 and maxTextWidth 60 give "----", since 60
        // > 40. The choice is cached for notifyScrollChanged.
        if (startEmpty && position == 0 || endEmpty && position == dataList.size() - 1) {
            text = maxTextWidth > digitWidth * DIGIT_NUMBER_TWO ? "----" : "--";
            emptyPlaceholder = text;
        }
        return text;
    }

    /**
     * The curtain is one item tall and centred vertically. It is still computed when the curtain
     * itself is off, because onDraw clips the selected-colour pass to it. Only a white selected
     * colour with no curtain skips it.
     */
    private void updateCurtainRect() {
        if (!curtain && selectedItemTextColor == Color.WHITE) {
            return;
        }

        curtainRect.set(drawnRect.left, centerY - halfItemHeight, drawnRect.right, centerY + halfItemHeight);
    }

    /**
     * Depth of a row rotated by angle on the wheel: radius * (1 - cos). Radius 100 at 60 degrees
     * gives 50, which onDraw uses as the camera Z translation.
     */
    private float getDepthOffset(float angle) {
        return (float) (radius - Math.cos(Math.toRadians(angle)) * radius);
    }

    /**
     * Returns how far to move a scroll target so it lands on an item boundary. i12 is the target's
     * remainder within one item; it has the target's sign, because Java % keeps the dividend's
     * sign. j12 is the count of whole items and speed is the fling velocity. A remainder over half
     * an item snaps outward, in the direction set by the sign of i12; a smaller one snaps back.
     * Example with itemHeight 100: i12 = -70 gives -100 + 70 = -30, i12 = 70 gives 30, and
     * i12 = 30 gives -30.
     */
    private int computeFlingCorrection(int i12, int j12, int speed) {
        int step;
        if (Math.abs(i12) > halfItemHeight) {
            if (i12 < 0) {
                // For exactly 60 items after a fast release above 2000 px/s, getOffsetStep adds
                // whole items to the snap, using the item count j12 shifted by -1, +1 or 0 to
                // match the snap direction.
                if (dataList.size() == 60 && fastFling) {
                    if (Math.abs(speed) > 2000) {
                        step = getOffsetStep(j12, -1);
                        logDebug("@@@ " + "flingStep:" + j12 + "   checkStep:" + checkStep + "  offsetStep:" + step);
                        return (-itemHeight) - i12 + step * itemHeight;
                    } else {
                        return (-itemHeight) - i12;
                    }
                } else {
                    return (-itemHeight) - i12;
                }
            } else {
                if (dataList.size() == 60 && fastFling) {
                    if (Math.abs(speed) > 2000) {
                        step = getOffsetStep(j12, 1);
                        logDebug("*** " + "flingStep:" + j12 + "   checkStep:" + checkStep + "  offsetStep:" + step);
                        return itemHeight - i12 + step * itemHeight;
                    } else {
                        return itemHeight - i12;
                    }
                } else {
                    return itemHeight - i12;
                }
            }
        } else {
            // A remainder within half an item snaps back; the 60-item adjustment applies here too.
            if (dataList.size() == 60 && fastFling) {
                if (Math.abs(speed) > 2000) {
                    step = getOffsetStep(j12, 0);
                    logDebug("### " + "flingStep:" + j12 + "   checkStep:" + checkStep + "  offsetStep:" + step);
                    return -i12 + step * itemHeight;
                } else {
                    return -i12;
                }
            } else {
                return -i12;
            }
        }
    }

    /**
     * Align values 0 to 2 anchor right-aligned text at the centre plus half the widest text, so
     * numbers of different widths share a right edge.
     */
    private void updateDrawnCenter() {
        switch (itemAlign) {
            case 0:
                drawnCenterX = centerX + maxTextWidth / 2;
                break;
            case 1:
                drawnCenterX = centerX + maxTextWidth / 2;
                break;
            case 2:
                drawnCenterX = centerX + maxTextWidth / 2;
                break;
            default:
                drawnCenterX = centerX;
                break;
        }
        // Baseline that centres glyphs vertically on centerY: for ascent -30 and descent 8 it is
        // centerY + 11.
        drawnCenterY = (int) (centerY - (textPaint.ascent() + textPaint.descent()) / 2.0f);
    }

    /**
     * Bounds are relative to selectedItemPosition. With selected 2, itemHeight 100 and 10 items,
     * the maximum is 200 (index 0) and the minimum is 200 - 900 = -700 (index 9).
     */
    private void updateScrollLimits() {
        int initialY = selectedItemPosition * itemHeight;
        mMinFlingY = cyclic ? Integer.MIN_VALUE : initialY - itemHeight * (dataList.size() - 1);
        mMaxFlingY = cyclic ? Integer.MAX_VALUE : initialY;
    }

    /**
     * Two bars, each indicatorSize thick, centred on the top and bottom edges of the centre band.
     */
    private void updateIndicatorRects() {
        if (!indicator) return;
        int margin = indicatorSize / 2;
        int bottomY = centerY + halfItemHeight;
        int topY = centerY - halfItemHeight;
        indicatorBottomRect.set(drawnRect.left, bottomY - margin, drawnRect.right, bottomY + margin);
        indicatorTopRect.set(drawnRect.left, topY - margin, drawnRect.right, topY + margin);
    }

    // Distance (mod 10) of the fling target from the last chosen position, folded into an extra step offset
    private int getOffsetStep(int cal, int cap) {
        // Java % keeps the dividend's sign, and abs folds the result into 0..9; values 3 to 7
        // become -2..2 and values 8 or 9 become -2 or -1. For example, cal 7, cap 0 and last 0
        // give abs((7 - 10) % 10) = 3, so the step is -2. With cal 23, cap 1 and last 5: 4 - 15 =
        // -11, whose % 10 is -1, so the step is 1.
        checkStep = Math.abs(((cal + cap) % 10 - (lastSelectedPosition + 10)) % 10);
        int cOffsetStep = checkStep;
        if (checkStep < 8 && checkStep > 2) {
            if (checkStep >= 3 && checkStep <= 7) {
                cOffsetStep = checkStep - 5;
            } else {
                cOffsetStep = 0;
            }
        } else if (checkStep >= 8) {
            cOffsetStep = checkStep - 10;
        }
        return (cOffsetStep);
    }

    /**
     * Vertical displacement of a row rotated by angle on the wheel: radius 100 at 30 degrees gives
     * 50.
     */
    private float getSinOffset(float angle) {
        return (float) (Math.sin(Math.toRadians(angle)) * radius);
    }

    /**
     * Width priority: same width measures the first item, then a valid text position, then the
     * explicit maximum text, else the widest of all items. Only that last branch updates
     * maxTextWidth.
     */
    private void updateTextMeasure() {
        textMaxHeight = 0;
        itemWidth = 0;
        if (sameWidth) {
            itemWidth = (int) textPaint.measureText(String.valueOf(dataList.get(0)));
        } else if (isValidIndex(maxWidthTextPosition)) {
            itemWidth = (int) textPaint.measureText(String.valueOf(dataList.get(maxWidthTextPosition)));
        } else if (!TextUtils.isEmpty(maximumWidthText)) {
            itemWidth = (int) textPaint.measureText(maximumWidthText);
        } else {
            for (Object obj : dataList) {
                String text = String.valueOf(obj);
                int textWidth = (int) textPaint.measureText(text);
                itemWidth = Math.max(itemWidth, textWidth);
            }
            maxTextWidth = itemWidth;
            logDebug(this + "   tempTextMaxWidth: " + maxTextWidth);
        }

        // Curtain widths scale with the width of the digit "0": four digits times curtainRate or
        // smallCurtainRatio.
        digitWidth = (int) textPaint.measureText(String.valueOf(0));
        curtainWidthLarge = (int) (digitWidth * DIGIT_WIDTH * curtainRate);
        curtainWidthSmall = (int) (digitWidth * DIGIT_WIDTH * smallCurtainRatio);
        unitTextWidth = (int) unitPaint.measureText(unitText);
        // Text width is at least two digits, plus a gap on each side of the unit and the unit
        // itself. For example, text 60, digit 20, gap 8 and unit 30 give 60 + 16 + 30 = 106.
        itemWidth = Math.max(itemWidth, digitWidth * DIGIT_NUMBER_TWO) + unitTextGap * DIGIT_NUMBER_TWO + unitTextWidth;

        // Row height comes from font top to bottom; on Rom16 with a large font scale it is 10%
        // taller.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        if (DensityUtils2.isRom16(getContext()) && ColorResUtils.isLargeFontScale(getContext())) {
            textMaxHeight = (int) ((fontMetrics.bottom - fontMetrics.top) * 1.1f);
        } else {
            textMaxHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        }
    }

    /**
     * Creates the pool once; each call loads the scroll sound file and stores the new soundId.
     */
    private void initSoundPool() {
        if (soundPool == null) {
            AudioAttributes audioAttributes = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            soundPool = (new SoundPool.Builder()).setMaxStreams(10).setAudioAttributes(audioAttributes).build();
        }
        soundId = soundPool.load("/system/media/audio/ui/scroll.ogg", 1);
    }

    /**
     * Lazy setup for feedback: fetches the vibrator and reads both settings the first time; after
     * that the observers keep them current.
     */
    private void updateHapticSettings() {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (!ringerInitialized) {
            ringerEnabled = Settings.Global.getInt(context.getContentResolver(), "mode_ringer", 0) != 2;
            ringerInitialized = true;
        }
        if (!hapticInitialized) {
            hapticEnabled = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) != 0;
            hapticInitialized = true;
        }
    }

    /**
     * Starts the feedback thread and its handler once each. Message 0 plays feedback, 1 stops and
     * releases the sound pool, and 2 speaks the String in msg.obj.
     */
    private void initVibrateThread() {
        if (vibrateThread == null) {
            vibrateThread = new HandlerThread("vibrate");
            vibrateThread.start();
        }
        initSoundPool();
        if (vibrateHandler == null) {
            vibrateHandler = new Handler(vibrateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            playScrollFeedback();
                            break;
                        case 1:
                            synchronized (soundLock) {
                                if (soundPool != null) {
                                    soundPool.stop(soundStreamId);
                                    soundPool.release();
                                    soundPool = null;
                                }
                            }
                            break;
                        case 2:
                            if (accessibilityManager == null) {
                                accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                            }
                            // interrupt() cuts off speech still in progress, so the newest value
                            // replaces the old one during fast scrolls.
                            if (accessibilityManager.isEnabled()) {
                                accessibilityManager.interrupt();
                                announceForAccessibility((String) msg.obj);
                            } else {
                                LogUtils2.warn("VScrollNumberPicker", "Accessibility service is not enabled.");
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * True only for a non-empty string made only of '-' characters, the form of the empty-item
     * placeholders.
     */
    private boolean isDashes(String str) {
        if (StringUtils.isEmpty(str)) return false;
        return str.matches("[-]+");
    }

    /**
     * Caches the system locale and its NumberFormat on first use; onConfigurationChanged replaces
     * both when the locale object changes.
     */
    private void getCurrentNumberFormat() {
        if (numberLocale == null) {
            numberLocale = (Resources.getSystem().getConfiguration()).locale;
        }
        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance(numberLocale);
        }
    }

    private boolean isLanguage(String text) {
        return StringUtils.isEqual(text, Locale.getDefault().getLanguage());
    }

    /**
     * True when the default locale's language is one of the codes listed. For these, numeric items
     * are converted through NumberFormat and mapped back through numberList.
     */
    private boolean isLocalNumberLanguage() {
        return isLanguage("fa") || isLanguage("ar") || isLanguage("bn") || isLanguage("ne") || isLanguage("as") || isLanguage("mr") || isLanguage("my");
    }

    /**
     * All ASCII digits or all dashes. Null and the empty string give false, since both patterns
     * need at least one character.
     */
    private boolean isNumeric(String str) {
        if (str == null) return false;
        return str.matches("[0-9]+") || str.matches("[-]+");
    }

    private boolean isValidIndex(int i) {
        return i >= 0 && i < dataList.size();
    }

    private void logDebug(String message) {
        if (debugLog) LogUtils2.debug("VScrollNumberPicker", message);
    }

    /**
     * Callers pass the spec size second and the content size third. EXACTLY takes the spec size,
     * AT_MOST the smaller of the two, and UNSPECIFIED the content size.
     */
    private int measureSize(int mode, int sizeExpect, int sizeActual) {
        int result;
        if (mode == MeasureSpec.EXACTLY) {
            result = sizeExpect;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(sizeActual, sizeExpect);
        } else {
            result = sizeActual;
        }
        return result;
    }

    /**
     * Skipped before layout, while itemHeight is 0, to avoid dividing by zero.
     */
    private void notifyScrollChanged() {
        if (itemHeight == 0) return;
        // Integer division truncates, and the mod is made non-negative. With selected 1, offset
        // 300, itemHeight 100 and 10 items, (1 - 3) % 10 = -2 becomes 8; an offset of 250 counts
        // as 2 items.
        int position = (selectedItemPosition + (-scrollOffsetY / itemHeight)) % dataList.size();
        if (position < 0) position += dataList.size();
        logDebug(position + " :" + (String) dataList.get(position) + " : " + scrollOffsetY);
        currentItemPosition = position;
        if (itemSelectedListener != null)
            itemSelectedListener.onItemSelected(this, dataList.get(position), position);

        // Data may have shrunk since previousPosition was stored, so it is clamped before lookup.
        if (previousPosition >= dataList.size()) {
            previousPosition = dataList.size() - 1;
        }

        String curStr = (String) dataList.get(position);
        String selectItem = (String) dataList.get(previousPosition);

        // Empty boundary items are compared by their placeholder text, so moving between two dash
        // items reports no change.
        String curText = startEmpty && position == 0 || endEmpty && position == dataList.size() - 1 ? emptyPlaceholder
                : curStr;
        String selectedText = startEmpty && previousPosition == 0 || endEmpty && previousPosition == dataList.size() - 1 ?
                emptyPlaceholder : selectItem;
        notifySelectChanged(position, curText, selectedText);

        previousPosition = position;
    }

    /**
     * VThemeIconUtils.applySystemColor calls one of the three callbacks below to fill the
     * selected, item and unit colours; custom colours of 0 count as unset.
     */
    private void refreshItemColor2() {
        VThemeIconUtils.applySystemColor(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                // System dynamic colours give the selected text and the unit the same value.
                selectedItemTextColor = unitTextColor = VThemeIconUtils.getSystemColor(context,
                        VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.SELECTED_COLOR_DAY);
                itemTextColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.SYSTEM_COLOR_TYPE,
                        VThemeIconUtils.ITEM_COLOR_DAY);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                selectedItemTextColor = unitTextColor = VThemeIconUtils.getSystemColor(context,
                        VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.SELECTED_COLOR_NIGHT);
                itemTextColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.SYSTEM_COLOR_TYPE,
                        VThemeIconUtils.ITEM_COLOR_NIGHT);
            }

            // Default path: an applied global theme, with the attribute left on, takes colours
            // looked up by resource name; otherwise custom colours win and unset ones fall back to
            // the per-platform defaults chosen here.
            @Override
            public void setViewDefaultColor() {
                if (FoldableUtils.isVosSystem()) {
                    selectedTextColorDefault = DeviceTypeUtils.isRamless() ? context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_ramless_vos6_0) : DensityUtils2.isVos7(context) ? context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos7_0) : context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos6_0);
                    itemTextColorDefault = context.getResources().getColor(DensityUtils2.isVos7(context) ? R.color.torviria_vtimepicker_item_text_color_vos7_0 : DensityUtils2.isVos6(context) ? R.color.torviria_vtimepicker_item_text_color_vos6_0 : R.color.torviria_vtimepicker_item_text_color_vos5_0);
                    pickerTextColorDefault = DeviceTypeUtils.isRamless() ? context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_ramless_vos6_0) : DensityUtils2.isVos7(context) ? context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos7_0) : context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos6_0);

                    selectedItemTextColor = globalThemeColor != false && globalTheme ? ColorResUtils.getColor(context, DeviceUtils.getIdentifier(context, "selected_item_color_light", "color", "vivo"))
                            : customSelectedTextColor == 0 ? selectedTextColorDefault : customSelectedTextColor;

                    itemTextColor = globalThemeColor != false && globalTheme ? ColorResUtils.getColor(context, DeviceUtils.getIdentifier(context, "scroll_item_color_light", "color", "vivo"))
                            : customItemTextColor == 0 ? itemTextColorDefault : customItemTextColor;

                    unitTextColor = globalThemeColor != false && globalTheme ? ColorResUtils.getColor(context, DeviceUtils.getIdentifier(context, "picker_text_color_light", "color", "vivo"))
                            : customUnitTextColor == 0 ? pickerTextColorDefault : customUnitTextColor;
                } else {
                    selectedTextColorDefault = (customSelectedTextColor == 0) ? (DensityUtils2.isRom16(context) ?
                            context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom16_0) :
                            context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom13_5)) :
                            customSelectedTextColor;

                    itemTextColorDefault = (customItemTextColor == 0) ?
                            (DensityUtils2.isRom16(context) ? context.getResources().getColor(R.color.torviria_vtimepicker_item_text_color_rom16_0) :
                                    (DensityUtils2.isRom15(context) ? context.getResources().getColor(R.color.torviria_vtimepicker_item_text_color_rom15_0) :
                                            context.getResources().getColor(R.color.torviria_vtimepicker_item_text_color_rom13_5))) :
                            customItemTextColor;

                    pickerTextColorDefault = (customUnitTextColor == 0) ? (DensityUtils2.isRom16(context) ?
                            context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom16_0)
                            : context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom13_5)) :
                            customUnitTextColor;

                    selectedItemTextColor = globalThemeColor != false && globalTheme ? ColorResUtils.getColor(context, DeviceUtils.getIdentifier(context, "selected_item_color_light", "color", "vivo"))
                            : selectedTextColorDefault;

                    itemTextColor = globalThemeColor != false && globalTheme ? ColorResUtils.getColor(context, DeviceUtils.getIdentifier(context, "scroll_item_color_light", "color", "vivo"))
                            : itemTextColorDefault;

                    unitTextColor = globalThemeColor != false && globalTheme ? ColorResUtils.getColor(context, DeviceUtils.getIdentifier(context, "picker_text_color_light", "color", "vivo"))
                            : pickerTextColorDefault;
                }
            }
        });

        logDebug("-->refreshItemColor(): mIsDefaultGlobalColor="
                + globalThemeColor + " mIsGlobalTheme="
                + globalTheme + " mSelectedItemTextColor="
                + Integer.toHexString(selectedItemTextColor) + " mItemTextColor="
                + Integer.toHexString(itemTextColor) + " mUnitTextColor="
                + Integer.toHexString(unitTextColor));
    }

    /**
     * Message 1 is queued before quitSafely, so the sound pool is stopped and released before the
     * looper exits. Nulling both lets onDraw or onAttachedToWindow build them again.
     */
    private void releaseVibrateThread() {
        if (vibrateHandler != null) {
            vibrateHandler.sendEmptyMessage(1);
            vibrateHandler = null;
        }
        if (vibrateThread != null) {
            vibrateThread.quitSafely();
            vibrateThread = null;
        }
    }

    /**
     * Ratio used in onDraw's fade only on isVos6 or Rom16: 0.55 by default, on Rom16 0.54 or 0.52,
     * and 0.65 in night mode.
     */
    private void initAtmosphericRatio() {
        atmosphericRatio = 0.55F;
        if (DensityUtils2.isRom16(context)) {
            float ratio = FoldableUtils.isVosSystem() ? 0.54F : 0.52F;
            atmosphericRatio = ratio;
            if (VThemeIconUtils.isNightMode(context)) {
                atmosphericRatio = 0.65F;
            }
        }
    }

    /**
     * The start text is the item at boundaryIndex and the end text is the item just before it,
     * wrapping to the last item for index 0. With 12 items, index 0 gives items 0 and 11, and
     * index 3 gives items 3 and 2.
     */
    private void updateBoundaryText() {
        if (dataList != null && boundaryIndex >= 0 && boundaryIndex < dataList.size()) {
            boundaryStartText = (String) dataList.get(boundaryIndex);
            int endIndex = dataList.size();
            if (boundaryIndex - 1 >= 0) {
                endIndex = boundaryIndex;
            }
            --endIndex;
            boundaryEndText = (String) dataList.get(endIndex);
        }
    }

    /**
     * Must match updateDrawnCenter: right alignment for 0 to 2 pairs with an anchor at the right
     * edge of the widest text.
     */
    private void updateTextAlign() {
        switch (itemAlign) {
            case 0:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 1:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 2:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
        }
    }

    /**
     * Left empty because run(), posted on scrollHandler, advances the scroller instead of the
     * framework's scroll callback.
     */
    @Override
    public void computeScroll() {
    }

    /**
     * Reports SeekBar's class so accessibility services present the wheel as an adjustable
     * control, matching the scroll actions added in onInitializeAccessibilityNodeInfo.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return SeekBar.class.getName();
    }

    public int getBoundaryIndex() {
        return boundaryIndex;
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return VScrollNumberPicker.this;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    public float getCurtainRate() {
        return curtainRate;
    }

    public List getData() {
        return dataList;
    }

    public boolean getEndEmptyStatus() {
        return endEmpty;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public int getItemAlign() {
        return itemAlign;
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    public int getMaximumWidthTextPosition() {
        return maxWidthTextPosition;
    }

    public Paint getPaint() {
        return textPaint;
    }

    @Deprecated
    public String getSelectItemText() {
        logDebug("object:" + this + "   getSelectItemText:" + ((String) dataList.get(getCurrentItemPosition())).toString());
        return ((String) dataList.get(getCurrentItemPosition())).toString();
    }

    @Deprecated
    public int getSelectPosition() {
        logDebug("object: " + this + "   getSelectPosition:" + getCurrentItemPosition());

        return getCurrentItemPosition();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public boolean getStartEmptyStatus() {
        return startEmpty;
    }

    public Typeface getTypeface() {
        return textPaint != null ? textPaint.getTypeface() : null;
    }

    public Paint getUnitPaint() {
        return unitPaint;
    }

    public int getUnitTextColor() {
        return unitTextColor;
    }

    public int getUnitTextGap() {
        return unitTextGap;
    }

    public int getUnitTextSize() {
        return unitTextSize;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public String getmUnitText() {
        return unitText;
    }

    public boolean isScrollFinished() {
        return scroller.isFinished();
    }

    /**
     * Creates the feedback thread and sound pool, then registers both observers. A
     * SecurityException is swallowed, leaving the flags as first read.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVibrateThread();
        try {
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, hapticObserver);
            context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("mode_ringer"), false, ringerObserver);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Ignores a repeated width. The first call captures the current sizes as defaults, since 0
     * means not captured. At breakpoint level 2 and under 360 it shrinks the text, and other cases
     * restore the defaults.
     */
    @Override
    public void onBreakPointChange(BreakPoint breakPoint) {
        final BreakPoint breakPoint2 = breakPoint;
        int bpLevel = breakPoint2.getColumnStyle().getLevel();
        int curRefrenceWidth = breakPoint2.getScreenWidth();
        if (curRefrenceWidth == referenceWidth) {
            return;
        }
        referenceWidth = curRefrenceWidth;
        int minTextSize = DensityUtils.dp2Px(getContext(), 12.0f);
        if (defReferenceTextSize == 0) {
            defReferenceTextSize = itemTextSize;
        }
        if (defReferenceUnitTextSize == 0) {
            defReferenceUnitTextSize = unitTextSize;
        }
        if (defReferenceStringTextSize == 0) {
            defReferenceStringTextSize = stringTextSize;
        }
        LogUtils2.debug("VScrollNumberPicker", "onBreakPointChange: level=" + bpLevel + " mCurRefrenceWidth=" + referenceWidth + " mDefRefrenceTextSize=" + defReferenceTextSize + " mDefRefrenceUnitTextSize=" + defReferenceUnitTextSize + " mDefRefrenceStringTextSize=" + defReferenceStringTextSize + " minTextSize=" + minTextSize);
        // Below 220 every size drops to 12 dp; from 220 up to 360 sizes scale linearly between 12
        // dp and the default.
        if (bpLevel == 2 && referenceWidth < TEXT_SIZE_SCALE_REFRENCE_WIDTH_START) {
            if (referenceWidth < TEXT_SIZE_SCALE_REFRENCE_WIDTH_END) {
                LogUtils2.debug("VScrollNumberPicker", "onBreakPointChange: refrenceWidth < TEXT_SIZE_SCALE_REFRENCE_WIDTH_END");
                minTextSizeThreshold = (int) (minTextSize * itemTextRatio);
                setItemTextSize(minTextSize);
                setUnitTextSize(minTextSize);
                stringTextSize = minTextSize;
                return;
            } else {
                // Example: width 290, default 36 and 12 dp = 24 give ratio (290 - 220) / 140 =
                // 0.5. The shrink is (36 - 24) * 0.5 = 6, so the text is 30. Negative shrinks are
                // raised to 0, so text never grows past the default.
                float diffRatio = ((referenceWidth - TEXT_SIZE_SCALE_REFRENCE_WIDTH_END) * 1.0f) / (TEXT_SIZE_SCALE_REFRENCE_WIDTH_START - TEXT_SIZE_SCALE_REFRENCE_WIDTH_END);
                int diffTextSize = (int) ((defReferenceTextSize - minTextSize) * (1.0f - diffRatio));
                int diffUnitTextSize = (int) ((defReferenceUnitTextSize - minTextSize) * (1.0f - diffRatio));
                int diffStringTextSize = (int) ((defReferenceStringTextSize - minTextSize) * (1.0f - diffRatio));
                LogUtils2.debug("VScrollNumberPicker", "onBreakPointChange: diffRatio=" + diffRatio + " diffTextSize=" + diffTextSize + " diffUnitTextSize=" + diffUnitTextSize + " diffStringTextSize=" + diffStringTextSize);
                if (diffTextSize <= 0) {
                    diffTextSize = 0;
                }
                if (diffUnitTextSize <= 0) {
                    diffUnitTextSize = 0;
                }
                if (diffStringTextSize <= 0) {
                    diffStringTextSize = 0;
                }
                float textSize = (defReferenceTextSize - diffTextSize);
                this.minTextSizeThreshold = (int) (itemTextRatio * textSize);
                setItemTextSize((int) textSize);
                setUnitTextSize(defReferenceUnitTextSize - diffUnitTextSize);
                stringTextSize = defReferenceStringTextSize - diffStringTextSize;
                return;
            }
        }
        // Other levels, or widths of 360 or more, restore the captured defaults and the matching
        // minimum.
        minTextSizeThreshold = (int) (defReferenceTextSize * itemTextRatio);
        setItemTextSize(defReferenceTextSize);
        setUnitTextSize(defReferenceUnitTextSize);
        stringTextSize = defReferenceStringTextSize;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Everything below, including the locale check, runs only when the UI mode differs from
        // the last seen value.
        if (uiMode == newConfig.uiMode) {
            return;
        }
        uiMode = newConfig.uiMode;
        initAtmosphericRatio();
        refreshItemColor2();
        invalidate();

        // Locales are compared by reference; a new object rebuilds the cached NumberFormat.
        if (numberLocale != newConfig.locale) {
            numberLocale = newConfig.locale;
            numberFormat = NumberFormat.getInstance(numberLocale);
        }

    }

    /**
     * Unregisters the observers, then queues the sound release and ends the feedback thread.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (hapticObserver != null) {
                context.getContentResolver().unregisterContentObserver(hapticObserver);
            }
            if (ringerObserver != null) {
                context.getContentResolver().unregisterContentObserver(ringerObserver);
            }
        } catch (SecurityException ignored) {
        }

        releaseVibrateThread();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Tap regions are rebuilt only on idle frames; while a scroll runs the old map is neither
        // cleared nor refilled.
        if (scroller.isFinished()) {
            tapRegions.clear();
        }
        // Index of the first drawn row relative to selectedItemPosition. With offset -250,
        // itemHeight 100 and half count 3, it is 2 - 3 = -1, so selected 4 draws indices 3 to 9
        // and index 6 is centred.
        int drawnDataStartPos = -(scrollOffsetY / itemHeight) - halfDrawnItemCount;
        int unitGap = hasUnitText ? unitTextGap : 0;
        for (int drawnDataPos = selectedItemPosition + drawnDataStartPos, drawnOffsetPos = -halfDrawnItemCount; drawnDataPos < (selectedItemPosition + drawnDataStartPos + drawnItemCount); drawnDataPos++, drawnOffsetPos++) {
            String text;
            // Cyclic wheels wrap the index into range; non-cyclic ones go through getDisplayText
            // for blanks and placeholders.
            if (cyclic) {
                int itemPos = drawnDataPos % dataList.size();
                if (itemPos < 0) {
                    itemPos += dataList.size();
                }
                text = String.valueOf(dataList.get(itemPos));
            } else {
                text = getDisplayText(drawnDataPos);
            }
            textPaint.setColor(itemTextColor);
            textPaint.setStyle(Paint.Style.FILL);
            unitPaint.setColor(unitTextColor);
            logDebug("data:" + text + "  drawnDataStartPos:" + drawnDataStartPos + "  mScrollOffsetY:" + scrollOffsetY + "   mItemHeight:" + itemHeight + "  mHalfDrawnItemCount:" + halfDrawnItemCount + "  drawnDataPos+" + drawnDataPos + "   mSelectedItemPosition:" + selectedItemPosition + "   drawnOffsetPos:" + drawnOffsetPos + "   mDrawnItemCount:" + drawnItemCount);
            // Baseline of the row before curving. The remainder of the offset shifts every row:
            // -250 % 100 = -50 moves all rows half an item up.
            int drawnItemCenterY = drawnCenterY + (drawnOffsetPos * itemHeight) + (scrollOffsetY % itemHeight);

            float distanceToCenter = 0.0f;
            if (curved) {
                int visibleCenter = drawnCenterY - Math.abs(drawnCenterY - drawnItemCenterY);
                int topEdge = drawnRect.top;
                // Angle grows from 0 at the centre to 90 at the distance from the centre to
                // drawnRect.top. Rows below the centre get negative angles. With centre 300, top 0
                // and a row at 450: 1 - 150/300 = 0.5, so the angle is -45.
                float anglePosition = -(1 - 1.0f * (visibleCenter - topEdge) / (drawnCenterY - topEdge)) * 90 *
                        (drawnItemCenterY > drawnCenterY ? 1 :
                                drawnItemCenterY < drawnCenterY ? -1 : 0);
                if (anglePosition < -90) {
                    anglePosition = -90;
                }
                if (anglePosition > 90) {
                    anglePosition = 90;
                }
                distanceToCenter = getSinOffset(anglePosition);
                // Pivot x for the rotation, shifted per alignment so rows turn about the text
                // column rather than the view centre.
                int translateX = centerX;
                switch (itemAlign) {
                    case 2:
                        translateX = (drawnCenterX - (maxTextWidth - curtainWidthLarge) / 2) - unitGap;
                        break;
                    case 1:
                        translateX = (this.drawnCenterX - (this.maxTextWidth + this.curtainWidthLarge) / 2) - unitGap;
                        break;
                    case 0:
                        translateX = (this.drawnCenterX - (this.maxTextWidth + this.curtainWidthSmall) / 2) - unitGap;
                        break;
                }
                float translateY = centerY - distanceToCenter;
                // Rotation about the X axis through the pivot, then a Z push back by
                // getDepthOffset, are combined into rotateMatrix for both text passes.
                camera.save();
                camera.rotateX(anglePosition);
                camera.getMatrix(rotateMatrix);
                camera.restore();
                rotateMatrix.preTranslate(-translateX, -translateY);
                rotateMatrix.postTranslate(translateX, translateY);
                camera.save();
                camera.translate(0, 0, getDepthOffset(anglePosition));
                camera.getMatrix(translateMatrix);
                camera.restore();
                translateMatrix.preTranslate(-translateX, -translateY);
                translateMatrix.postTranslate(translateX, translateY);
                rotateMatrix.postConcat(translateMatrix);
            }

            // Alpha falls linearly with distance from the centre. With centre 300 and a row 150
            // away it is 127, or 66 with ratio 0.52. The setColor at the top of each row restores
            // the colour's own alpha, so the fade never carries over to the next row.
            if (boolAtmos) {
                int alpha = DensityUtils2.isVos6(context) || DensityUtils2.isRom16(context) ? (int) ((drawnCenterY - Math.abs(drawnCenterY - drawnItemCenterY)) * atmosphericRatio / (float) drawnCenterY * 255)
                        : (int) (((drawnCenterY - Math.abs(drawnCenterY - drawnItemCenterY)) * 1.0f / drawnCenterY) * 255);
                if (alpha < 0) {
                    alpha = 0;
                }
                textPaint.setAlpha(alpha);
            }

            // Shadows the field: this row's baseline, moved by the sine offset when curved.
            int drawnCenterY = (int) (curved ? (this.drawnCenterY - distanceToCenter) : drawnItemCenterY);
            logDebug("data: " + text + "   =====drawnCenterY: " + drawnCenterY + "   mDrawnCenterY: " + this.drawnCenterY + "  distanceToCenter: " + distanceToCenter + "   mDrawnItemCenterY: " + drawnItemCenterY);

            // A row within half an item of the centre counts as centred for boundary callbacks and
            // feedback.
            if (Math.abs(drawnCenterY - this.drawnCenterY) < itemHeight / 2) {
                if (boundaryListener != null) {
                    // Boundary callbacks fire only during a drag, while velocityTracker exists, or
                    // while the scroller runs, and only once per arrival of the boundary text.
                    if (!scroller.isFinished() || velocityTracker != null) {
                        if (scrollingDown && StringUtils.isEqual(text, boundaryStartText)) {
                            if (!StringUtils.isEqual(lastDrawnText, boundaryStartText)) {
                                boundaryListener.onIndexBoundary(scrollingDown);
                            }
                        } else if (!scrollingDown && StringUtils.isEqual(text, boundaryEndText) &&
                                !StringUtils.isEqual(lastDrawnText, boundaryEndText)) {
                            boundaryListener.onIndexBoundary(scrollingDown);
                        }
                    }
                }

                lastDrawnText = text;
                // Feedback is queued only when the centred text changes; empty rows are skipped.
                if (!StringUtils.isEqual(text, lastSpokenText) && !TextUtils.isEmpty(text)) {
                    lastSpokenText = text;
                    if (vibrateNumber != 0) {
                        // The handler and thread may have been released on detach, so they are
                        // rebuilt before use.
                        if (vibrateHandler == null || vibrateThread == null) initVibrateThread();
                        vibrateHandler.sendEmptyMessage(0);
                    }
                    // Dash rows speak emptyAccessibleContent when it is set; other rows add the
                    // unit when it is part of each item.
                    String speakText = isDashes(text) ? (StringUtils.isEmpty(emptyAccessibleContent)
                            ? text : emptyAccessibleContent) : (text + (wholeUnitText && !TextUtils.isEmpty(text) ? unitText : ""));
                    android.os.Message message = vibrateHandler.obtainMessage(2, speakText);
                    vibrateHandler.sendMessage(message);
                }
            }

            // Space right of the text is the view width minus its anchor. If it is less than the
            // gap plus the unit width, everything shifts left by the shortfall. Width 200, anchor
            // 150 and gap 8 leave 58; a 60 px unit needs 68, so the offset is 10.
            if (hasUnitText) {
                int tempWideSmall = getWidth() - ((drawnCenterX - unitGap) + (itemAlign == 3 ? maxTextWidth / 2 : 0));
                int tempWideBigin = unitTextGap + unitTextWidth;
                if (tempWideSmall < tempWideBigin) {
                    unitOffset = tempWideBigin - (getWidth() - ((drawnCenterX - unitGap) + (itemAlign == 3 ? maxTextWidth / 2 : 0)));
                } else {
                    unitOffset = 0;
                }
            }

            // Two passes: the item colour outside the curtain and the selected colour clipped
            // inside it, so a row crossing the band edge changes colour partway. A white selected
            // colour draws one pass.
            if (selectedItemTextColor != Color.WHITE) {
                canvas.save();
                if (curved) {
                    canvas.concat(rotateMatrix);
                }
                canvas.clipRect(curtainRect, Region.Op.DIFFERENCE);
                // Size interpolates from the minimum at the edges to full at the centre by
                // baseline distance. With centre 300, minimum 23 and full 36, a baseline at 150 or
                // 450 gets 23 + 13 * 0.5 = 29.5, stored as 29.
                if (textSizeChanged) {
                    float textSize;
                    if (drawnCenterY <= this.drawnCenterY) {
                        float itemTextSizeScale = (float) Math.abs(Math.max(drawnCenterY, 0)) / this.drawnCenterY;
                        textSize = minTextSizeThreshold + (this.itemTextSize - minTextSizeThreshold) * itemTextSizeScale;
                    } else {
                        float itemTextSizeScale = (float) (drawnCenterY - this.drawnCenterY) / this.drawnCenterY;
                        textSize = this.itemTextSize - (this.itemTextSize - minTextSizeThreshold) * itemTextSizeScale;
                    }
                    int itemTextSize = (int) textSize;
                    this.textPaint.setTextSize(itemTextSize);
                    logDebug("dataA:" + text + "  mDrawnCenterX:" + drawnCenterX + "  drawnCenterY: " + drawnCenterY + "   textSize:" + textSize + "  mHalfItemHeight:" + halfItemHeight + "  mItemTextSizeMin: " + minTextSizeThreshold + "  mItemTextSize:" + this.itemTextSize);
                }

                // Dash rows never get the unit appended.
                String displayText = text + (wholeUnitText && !TextUtils.isEmpty(text) && !text.matches("[-]+") ? unitText : "");
                canvas.drawText(displayText, drawnCenterX - unitGap - unitOffset, drawnCenterY, textPaint);

                // Idle frames register every drawn row except the two outermost as tap targets;
                // curved rows map their corners through rotateMatrix, and the first and last
                // registered rows stretch to the view's top and bottom.
                if (scroller.isFinished() && Math.abs(drawnOffsetPos) != Math.abs(halfDrawnItemCount)) {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    float top = drawnCenterY + fontMetrics.top;
                    float bottom = drawnCenterY + fontMetrics.bottom;
                    // Half the item width plus a quarter of the spare view width on each side.
                    // Item 100 in a 300 px view gives 50 + 50 = 100 on each side of centerX, the
                    // same area touch down accepts.
                    int showWidth = itemWidth / 2 + (getWidth() - itemWidth) / 4;
                    int left = centerX - showWidth;
                    int right = centerX + showWidth;
                    if (curved) {
                        float[] floatArray = new float[]{left, top};
                        rotateMatrix.mapPoints(floatArray);
                        float[] floatArray1 = new float[]{right, bottom};
                        rotateMatrix.mapPoints(floatArray1);
                        if (drawnOffsetPos == -(halfDrawnItemCount - 1)) {
                            tapRegions.put(new RectF(left, 0, right, floatArray1[1]), drawnOffsetPos);
                        } else {
                            if (drawnOffsetPos == (halfDrawnItemCount - 1)) {
                                tapRegions.put(new RectF(left, floatArray[1], right, getHeight()), drawnOffsetPos);
                            } else {
                                tapRegions.put(new RectF(left, floatArray[1], right, floatArray1[1]), drawnOffsetPos);
                            }
                        }
                    } else {
                        tapRegions.put(new RectF(left, top, right, bottom), drawnOffsetPos);
                    }
                }
                canvas.restore();

                // setColor also restores full colour alpha, so the fade above does not dim the
                // centred text.
                textPaint.setColor(selectedItemTextColor);
                canvas.save();
                if (curved) {
                    canvas.concat(rotateMatrix);
                }
                canvas.clipRect(curtainRect);
                logDebug("dataB:" + text + "  mDrawnCenterX: " + drawnCenterX + "  drawnCenterY: " + drawnCenterY);
                canvas.drawText(text + (wholeUnitText && !TextUtils.isEmpty(text) && !text.matches("[-]+") ? unitText : ""), drawnCenterX - unitGap - unitOffset, drawnCenterY, textPaint);
                canvas.restore();

            } else {
                // White selected colour: one pass clipped to the drawn rect before the curve is
                // applied.
                canvas.save();
                canvas.clipRect(drawnRect);
                if (curved) {
                    canvas.concat(rotateMatrix);
                }
                canvas.drawText(text + (wholeUnitText && !TextUtils.isEmpty(text) && !text.matches("[-]+") ? unitText : ""), drawnCenterX - unitGap - unitOffset, drawnCenterY, textPaint);
                canvas.restore();
            }
        }
        // The separate unit is drawn once on the centre baseline, right of the widest text.
        if (hasUnitText) {
            canvas.drawText(unitText, centerX + maxTextWidth / 2 - unitOffset, drawnCenterY, unitPaint);
        }
        // The curtain and indicator reuse textPaint as a fill paint, after all text has been
        // drawn.
        if (curtain) {
            textPaint.setColor(curtainColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(curtainRect, textPaint);
        }
        if (indicator) {
            textPaint.setColor(indicatorColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(indicatorBottomRect, textPaint);
            canvas.drawRect(indicatorTopRect, textPaint);
        }
        // Restores the full item size, since the per-row scaling left the paint at the last row's
        // size.
        textPaint.setTextSize(itemTextSize);
    }

    /**
     * Mouse wheels use AXIS_VSCROLL and rotary encoders AXIS_SCROLL. When idle, each event moves
     * one item, with a negative value moving forward. Events during a scroll fall through to
     * super.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
            int axis;
            if (motionEvent.isFromSource(InputDevice.SOURCE_CLASS_POINTER))
                axis = MotionEvent.AXIS_VSCROLL;
            else if (motionEvent.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER))
                axis = MotionEvent.AXIS_SCROLL;
            else axis = -1;
            float vScroll = (axis == -1) ? 0 : motionEvent.getAxisValue(axis);
            if (isScrollFinished()) {
                scrollByItems(vScroll < 0, 1);
                return true;
            }
        }
        return super.onGenericMotionEvent(motionEvent);
    }

    /**
     * Node text is the current item as spoken: dashes use emptyAccessibleContent when it is set,
     * others get the unit when it is part of each item, and 〇 is read as 0. The text is appended
     * after any existing text, and both scroll actions are offered.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        if (isEnabled()) {
            String nodeText = getDisplayText(currentItemPosition);

            if (isDashes(nodeText)) {
                nodeText = StringUtils.isEmpty(emptyAccessibleContent)
                        ? nodeText : emptyAccessibleContent;
            } else {
                nodeText += (wholeUnitText && !TextUtils.isEmpty(nodeText)) ? unitText : "";
                nodeText = nodeText.toString().replace("〇", "0");
            }

            CharSequence existingText = accessibilityNodeInfo.getText();
            if (TextUtils.isEmpty(existingText)) {
                accessibilityNodeInfo.setText(nodeText);
            } else {
                accessibilityNodeInfo.setText((new StringBuilder()).append(existingText).append(' ').append(nodeText));
            }

            accessibilityNodeInfo.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", context.getText(R.string.torviria_timepicker_classname));
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSizeActual = MeasureSpec.getSize(widthMeasureSpec);
        int heightSizeActual = MeasureSpec.getSize(heightMeasureSpec);

        int widthSizeExpect = itemWidth;
        // Content height is rows plus gaps. Curved wheels divide it by 1.3, since edge rows appear
        // compressed. For 5 rows of 50 and gaps of 10: 250 + 40 = 290, curved 223.
        int heightSizeExpect = textMaxHeight * visibleItemCount + itemSpace * (visibleItemCount - 1);

        if (curved) {
            heightSizeExpect = (int) (heightSizeExpect / 1.3f);
        }
        logDebug("Wheel's content size is (" + widthSizeExpect + ":" + heightSizeExpect + ")");

        widthSizeExpect += getPaddingLeft() + getPaddingRight();
        heightSizeExpect += getPaddingTop() + getPaddingBottom();
        logDebug("Wheel's size is (" + widthSizeExpect + ":" + heightSizeExpect + ")");

        widthSizeActual = measureSize(widthMode, widthSizeActual, widthSizeExpect);
        heightSizeActual = measureSize(heightMode, heightSizeActual, heightSizeExpect);

        setMeasuredDimension(widthSizeActual, heightSizeActual);

        // Hands a width to filterBreakPoint only when it differs from the last one handed over:
        // the explicit reference width if set, else the display width.
        int onMeasureRefrenceWidth = breakReferenceWidth;
        if (onMeasureRefrenceWidth > 0) {
            if (lastBreakPointWidth != onMeasureRefrenceWidth) {
                filterBreakPoint(new int[]{onMeasureRefrenceWidth, 0}, null, null, null);
                lastBreakPointWidth = breakReferenceWidth;
            }
        } else {
            DeviceTypeUtils.updateScreenInfo(getContext());
            int refrenceWidth = getResources().getDisplayMetrics().widthPixels;
            if (lastBreakPointWidth != refrenceWidth) {
                filterBreakPoint(new int[]{refrenceWidth, 0}, null, null, null);
                lastBreakPointWidth = refrenceWidth;
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int widthSize, int heightSize) {
        drawnRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        logDebug("Wheel's drawn rect size is (" + drawnRect.width() + ":" + drawnRect.height() + ") and location is (" + drawnRect.left + ":" + drawnRect.top + ")");

        centerX = drawnRect.centerX();
        centerY = drawnRect.centerY();
        updateDrawnCenter();
        radius = drawnRect.height() / 2;
        // itemHeight is at least density pixels (1 dp), so after layout every division by it is
        // safe.
        itemHeight = drawnRect.height() / visibleItemCount;
        itemHeight = this.itemHeight <= (int) (this.density) ? (int) (this.density) : this.itemHeight;
        // On Rom16 with a large font scale the centre band is 1.3 times half an item, widening the
        // curtain, indicators and centred-row test.
        if (DensityUtils2.isRom16(getContext()) && ColorResUtils.isLargeFontScale(getContext())) {
            halfItemHeight = (int) (itemHeight / 2f * 1.3f);
        } else {
            halfItemHeight = itemHeight / 2;
        }

        // Limits use itemHeight, so they are recomputed here after it changes.
        updateScrollLimits();
        updateIndicatorRects();
        updateCurtainRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a screen reader on, touches on an unfocused picker are consumed without scrolling,
        // leaving control to the accessibility actions.
        if (AccessibilityUtils.isScreenReaderEnabled(this.getContext()) && !isAccessibilityFocused()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                // Only touches within the text column (same width as tap regions) are handled;
                // returning false lets the rest of the gesture go elsewhere.
                int showWidth = itemWidth / 2 + (getWidth() - itemWidth) / 4;
                if (event.getX() < centerX - showWidth || event.getX() > centerX + showWidth) {
                    return false;
                }
                fastFling = false;
                scrollingDown = false;
                // Baseline for the old/new pair and the resting text, so the resting item is not
                // announced again when redrawn.
                previousPosition = currentItemPosition;
                lastSpokenText = (String) dataList.get(previousPosition);
                if ((startEmpty || endEmpty) && !cyclic) {
                    if (currentItemPosition == 0 || currentItemPosition == (dataList.size() - 1)) {
                        lastSpokenText = maxTextWidth > digitWidth * DIGIT_NUMBER_TWO
                                ? "----" : "--";
                    }
                }

                // Keeps parent scrolling containers from stealing the vertical drag until up or
                // cancel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                tapEnabled = true;
                // A touch during a scroll stops it. pendingStop keeps run() from reporting the
                // half-finished position, and the release will not count as a tap.
                if (!scroller.isFinished() && !touchHeld) {
                    scroller.abortAnimation();
                    pendingStop = true;
                    tapEnabled = false;
                }

                touchStartY = (int) event.getY();
                lastTouchY = touchStartY;
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                float diff = event.getY() - lastTouchY;
                scrollingDown = !(event.getY() > lastTouchY);
                // Moves under 1 px leave lastTouchY unchanged, so they add up until they pass 1
                // px.
                if (!(Math.abs(diff) < 1)) {
                    scrollOffsetY += diff;
                    lastTouchY = (int) event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                touchHeld = false;
                // Direction over the whole gesture, from touch down to release.
                scrollingDown = !(event.getY() > touchStartY);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                pendingStop = false;

                int velocityY = (int) velocityTracker.getYVelocity();
                scrollDelay = 1000 / RefreshRateUtils.getRefreshRate(context);

                // Fast release: fling. Slow release within touchSlop: tap. Otherwise snap to the
                // nearest item.
                if (Math.abs(velocityY) > flingThreshold) {
                    fastFling = true;

                    if (useNewScroller) {
                        scroller.setSpringParams(90f, 38f);
                        // Target is offset plus fling distance, then snapped. Offset -30 and
                        // distance -1240 with itemHeight 100 give -1270; the remainder -70 and
                        // count -12 give a correction of -30, so the target is -1300. lastScrollY
                        // 0 marks the fling as fresh.
                        int targetY = scrollOffsetY + scroller.getFlingDistance(velocityY);
                        targetY += computeFlingCorrection(targetY % itemHeight, targetY / itemHeight, velocityY);

                        mTargetPosition = targetY;
                        lastScrollY = 0;
                        programmaticScroll = false;
                        scrollingDown = scrollOffsetY > targetY;

                        LogUtils2.print("mScrollOffsetY=" + scrollOffsetY + ",finalPosition=" + targetY + ",mMinFlingY=" + mMinFlingY
                                + ",mMaxFlingY=" + mMaxFlingY + ",mItemHeight=" + itemHeight);

                        scroller.flingToTarget(
                                scrollOffsetY,
                                targetY,
                                velocityY,
                                mMinFlingY, mMaxFlingY,
                                itemHeight);
                    } else {
                        // The old scroller flings freely, then its final Y is moved onto an item
                        // boundary the same way.
                        scroller.fling(0, scrollOffsetY, 0, velocityY, 0, 0,
                                mMinFlingY, mMaxFlingY);
                        scroller.setFinalY(scroller.getFinalY() + computeFlingCorrection(scroller.getFinalY() % itemHeight, scroller.getFinalY() / itemHeight, velocityY));
                    }
                } else if ((int) Math.abs(event.getY() - touchStartY) <= touchSlop && tapEnabled && slidePosition) {
                    Iterator iterator = tapRegions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (((RectF) entry.getKey()).contains(event.getX(), event.getY())) {//点击的区域时候包含在指定区域内

                            int spacer = (Integer) entry.getValue() >= 0 ? 1 : 0;//获取点击区域
                            scrollByItems(spacer !=
                                    0, Math.abs((Integer) entry.getValue()));//进行次数的计算滚动
                            return true;
                        }
                    }
                    return true;
                } else {
                    if (useNewScroller) {
                        if (!scroller.isOverScrolled()) {
                            programmaticScroll = true;
                            // Snaps only when off a boundary and not overscrolled. A non-cyclic
                            // wheel past its limits also springs back.
                            if (computeFlingCorrection(scrollOffsetY % itemHeight, 0, 0) != 0) {
                                scroller.startScroll(0, scrollOffsetY, 0,
                                        computeFlingCorrection(scrollOffsetY % itemHeight, 0, 0));
                            }
                        }

                        if (!cyclic && (scrollOffsetY > mMaxFlingY || scrollOffsetY < mMinFlingY)) {
                            scroller.springBack(
                                    scrollOffsetY,
                                    mMinFlingY, mMaxFlingY);
                        }
                    } else {
                        scroller.startScroll(0, scrollOffsetY, 0, computeFlingCorrection(scrollOffsetY % itemHeight, 0, 0));
                    }
                }
                // Old scroller: the final Y is clamped into the limits so non-cyclic wheels stop
                // on the first or last item.
                if (!useNewScroller) {
                    if (!cyclic && scroller.getFinalY() > mMaxFlingY) {
                        scroller.setFinalY(mMaxFlingY);
                    } else if (!cyclic && scroller.getFinalY() < mMinFlingY) {
                        scroller.setFinalY(mMinFlingY);
                    }
                }

                // Starts the frame loop in run(), which also reports the settled position.
                scrollHandler.post(this);

                // Nulling the tracker also tells onDraw the drag is over, for its boundary check.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            // Cancel snaps to the nearest item like a slow release, with no fling or tap.
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                touchHeld = false;
                scrollingDown = !(event.getY() > touchStartY);
                pendingStop = false;
                scrollDelay = 1000 / RefreshRateUtils.getRefreshRate(context);
                if (useNewScroller) {
                    if (!scroller.isOverScrolled()) {
                        programmaticScroll = true;
                        scroller.startScroll(0, scrollOffsetY, 0,
                                computeFlingCorrection(scrollOffsetY % itemHeight, 0, 0));
                    }

                    if (!cyclic && (scrollOffsetY > mMaxFlingY || scrollOffsetY < mMinFlingY)) {
                        scroller.springBack(
                                scrollOffsetY,
                                mMinFlingY, mMaxFlingY);
                    }
                } else {
                    scroller.startScroll(0, scrollOffsetY, 0, computeFlingCorrection(scrollOffsetY % itemHeight, 0, 0));
                }
                if (!useNewScroller) {
                    if (!cyclic && scroller.getFinalY() > mMaxFlingY) {
                        scroller.setFinalY(mMaxFlingY);
                    } else if (!cyclic && scroller.getFinalY() < mMinFlingY) {
                        scroller.setFinalY(mMinFlingY);
                    }
                }

                scrollHandler.post(this);

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    /**
     * Does nothing when old and new texts are equal. Otherwise, for localized digits, it maps both
     * texts back to their original digits, announces the current item and calls the listener with
     * old then new.
     */
    protected void notifySelectChanged(int index, String curStr, String selectItem) {
        if (curStr != null && selectItem != null && StringUtils.isEqual(curStr, selectItem)) {
            return;
        }

        if (selectChangedListener != null) {

            try {
                // Maps by index in dataList. If the current text's lookup fails, neither text is
                // mapped; if only the old one fails, the old text stays localized.
                if (hasNumberList && isLocalNumberLanguage()) {
                    int index2 = dataList.indexOf(curStr);
                    String curStr2 = (String) numberList.get(index2);
                    curStr = curStr2;

                    try {
                        int index3 = dataList.indexOf(selectItem);
                        String selectItem2 = (String) numberList.get(index3);
                        selectItem = selectItem2;
                    } catch (Exception exception) {
                    }
                }

            } catch (Exception exception2) {
            }

            if (curStr != null && selectItem != null) {
                logDebug("onSelectChanged, isNumFlag:" + hasNumberList + " isLocalNumChanged:" + isLocalNumberLanguage() + " curStr:" + curStr + "  selectItem:" + selectItem + "   mItemTextSize:" + itemTextSize + "  mItemSpace:" + itemSpace + "  mItemHeight:" + itemHeight + "  stringTextSize:" + stringTextSize + "  mItemTextSizeMin:" + this.minTextSizeThreshold + "  mTextMaxHeight:" + textMaxHeight + "  stringTextGap:" + stringTextGap);
                String speakText = getDisplayText(currentItemPosition);

                if (isDashes(speakText)) {
                    speakText = StringUtils.isEmpty(emptyAccessibleContent)
                            ? speakText : emptyAccessibleContent;
                } else {
                    speakText = speakText + (wholeUnitText && !TextUtils.isEmpty(speakText) ?
                            unitText : "");
                }
                announceForAccessibility(speakText);
                // Old text first, new text second.
                selectChangedListener.onSelectChanged(selectItem, curStr);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle bundle) {
        if (super.performAccessibilityAction(action, bundle)) {
            return true;
        }

        if (isEnabled()) {
            switch (action) {
                // Forward moves to the next index, like a downward swipe. Actions during a scroll
                // are consumed but ignored.
                case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                    if (isScrollFinished()) {
                        scrollByItems(true, 1);
                    }
                    return true;
                case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                    if (isScrollFinished()) {
                        scrollByItems(false, 1);
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * One animation frame. It reports once when the scroller has finished and no stop is pending,
     * copies the scroller's Y into the offset, redraws, and posts itself again while the scroller
     * is still computing.
     */
    @Override
    public void run() {
        // An empty list would make the index math divide by zero.
        if (dataList == null || dataList.size() == 0) return;
        if (scroller.isFinished() && !pendingStop) {
            notifyScrollChanged();
        }

        if (scroller.computeScrollOffset()) {
            // For new-scroller flings, a frame where Y has not moved from a nonzero value starts
            // correction: the offset steps 1 px per frame in the scroll direction until the
            // scroller jumps more than 2 px and the offset resyncs.
            if (lastScrollY != 0 && !programmaticScroll && !scroller.isOverScrolled()) {
                if (Math.abs(lastScrollY - scroller.getCurrY()) == 0 && scroller.getCurrY() != 0 && useNewScroller) {
                    scrollCorrecting = true;
                }
                if (scrollCorrecting) {
                    if (scrollingDown) {
                        scrollOffsetY -= 1;
                    } else {
                        scrollOffsetY += 1;
                    }
                    if (Math.abs(lastScrollY - scroller.getCurrY()) > 2) {
                        scrollOffsetY = scroller.getCurrY();
                    }
                } else {
                    scrollOffsetY = scroller.getCurrY();
                }
                lastScrollY = scroller.getCurrY();
            } else {
                // Fresh flings, programmatic scrolls and overscroll copy the scroller directly and
                // end any correction.
                scrollOffsetY = lastScrollY = scroller.getCurrY();
                scrollCorrecting = false;
            }

            LogUtils2.print("mScrollOffsetY = " + scrollOffsetY + ",mScroller.getCurrY()=" + scroller.getCurrY() + ",mTargetPosition=" + mTargetPosition + ",mScroller.isOverScrolled()=" + scroller.isOverScrolled());
            // Stopping exactly on the fling target ends the animation, so the next frame reports
            // the selection.
            if (useNewScroller && scrollOffsetY == mTargetPosition && fastFling) {
                scroller.abortAnimation();
            }

            // Per-frame reports when requested; otherwise the only report is the one after
            // finishing.
            if (scrollCallBack) {
                notifyScrollChanged();
            }

            postInvalidate();
            scrollHandler.postDelayed(this, scrollDelay);
        }
    }

    public void setAtmospheric(boolean isAtmo) {
        if (isAtmo == boolAtmos) return;
        boolAtmos = isAtmo;
        invalidate();
    }

    public void setAtmosphericRatio(float atmosphericRatio) {
        this.atmosphericRatio = atmosphericRatio;
        invalidate();
    }

    /**
     * Boundary texts are derived from the index, so they are recomputed at once.
     */
    public void setBoundaryIndex(int boundaryIndex) {
        this.boundaryIndex = boundaryIndex;
        updateBoundaryText();
    }

    /**
     * Non-positive or repeated widths are ignored; the width takes effect on the next measure
     * pass.
     */
    public void setBreakRefrenceWidth(int refrenceWidth) {
        if (refrenceWidth <= 0 || refrenceWidth == breakReferenceWidth) return;
        breakReferenceWidth = refrenceWidth;
        invalidate();
    }

    @Deprecated
    public void setChangeTextSize(boolean isChanged) {
        textSizeChanged = isChanged;
        invalidate();
    }

    public void setCurtain(boolean curtain) {
        this.curtain = curtain;
        updateCurtainRect();
        invalidate();
    }

    public void setCurtainColor(int curtainColor) {
        this.curtainColor = curtainColor;
        invalidate();
    }

    /**
     * Stored only; the next updateTextMeasure turns it into curtainWidthLarge.
     */
    public void setCurtainRate(float curtainRate) {
        this.curtainRate = curtainRate;
    }

    /**
     * Layout is requested because curved wheels measure shorter.
     */
    public void setCurved(boolean isCurved) {
        this.curved = isCurved;
        requestLayout();
        invalidate();
    }

    /**
     * Limits switch between the int extremes and the list range.
     */
    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        updateScrollLimits();
        invalidate();
    }

    /**
     * Stops any running scroll, keeps the current index when still valid or clamps it to the last
     * one, makes it the new base with offset 0, then re-measures and recomputes limits and
     * boundary texts.
     */
    public void setData(List dataList) {
        if (!isScrollFinished()) {
            abortScroll();
        }
        if (dataList == null) {
            throw new NullPointerException("ScrollNumberPicker's data can not be null!");
        }

        this.dataList = dataList;
        // The offset is relative to selectedItemPosition, so the base must equal the current index
        // before the offset is zeroed.
        if (selectedItemPosition > dataList.size() - 1 || currentItemPosition > dataList.size() - 1) {
            currentItemPosition = dataList.size() - 1;
            selectedItemPosition = currentItemPosition;
        } else {
            selectedItemPosition = currentItemPosition;
        }

        lastSpokenText = (String) this.dataList.get(currentItemPosition);
        if (startEmpty || endEmpty) {
            if (!cyclic) {
                if (currentItemPosition == 0 || currentItemPosition == (this.dataList.size() - 1)) {
                    lastSpokenText = maxTextWidth > digitWidth * DIGIT_NUMBER_TWO ? "----" : "--";
                }
            }
        }
        scrollOffsetY = 0;

        updateTextMeasure();

        updateScrollLimits();
        requestLayout();
        updateBoundaryText();
        invalidate();
    }

    /**
     * The flag is static, so this switches logging for every instance.
     */
    public void setDebug(boolean debug) {
        debugLog = debug;
    }

    public void setEmptyDataAccessibleContent(String accessibleContent) {
        emptyAccessibleContent = accessibleContent;
    }

    /**
     * Stored only; it shows at the next redraw.
     */
    public void setEndEmptyStatus(boolean endEmpty) {
        this.endEmpty = endEmpty;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor == followSystemColor)
            return;
        this.followSystemColor = followSystemColor;
        refreshItemColor2();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        updateIndicatorRects();
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        updateIndicatorRects();
        invalidate();
    }

    @Deprecated
    public void setInitialOffset(int drawnCenterIni) {
    }

    /**
     * Text alignment and the anchor must change together, or right-aligned text would sit at the
     * wrong x.
     */
    public void setItemAlign(int itemAlign) {
        this.itemAlign = itemAlign;
        updateTextAlign();

        updateDrawnCenter();
        invalidate();
    }

    /**
     * The next onSizeChanged overwrites this value.
     */
    @Deprecated
    public void setItemHeight(int itemHeight) {
        logDebug("object: " + this + "  setItemHeight: " + itemHeight);
        this.itemHeight = itemHeight;
        invalidate();
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
        invalidate();
    }

    /**
     * A colour of 0 counts as unset and falls back to the default.
     */
    public void setItemTextColor(int itemTextColor) {
        this.customItemTextColor = itemTextColor;
        refreshItemColor2();
        invalidate();
        logDebug("-->setItemTextColor(): mCusItemTextColor="
                + Integer.toHexString(customItemTextColor));
    }

    /**
     * With isVos7Style the given size is kept as the base and the font-size limit applies to it.
     * The minimum edge size follows the result.
     */
    public void setItemTextSize(int textSize) {
        if (isVos7Style) {
            defItemTextSize = textSize;
            itemTextSize = (int) FontSizeLimitUtils.getLimitedTextSize(context, defItemTextSize, textSizeLimit);
        } else {
            itemTextSize = textSize;
        }
        minTextSizeThreshold = (int) (itemTextSize * itemTextRatio);
        textPaint.setTextSize(itemTextSize);
        updateTextMeasure();
        requestLayout();
        invalidate();
    }

    /**
     * Only with isVos7Style and a new level; it re-applies the limit to the stored base sizes of
     * item and unit.
     */
    public void setItemTextSizeLimit(int textSizeLimit) {
        if (isVos7Style && this.textSizeLimit != textSizeLimit) {
            this.textSizeLimit = textSizeLimit;
            itemTextSize = (int) FontSizeLimitUtils.getLimitedTextSize(context, defItemTextSize, textSizeLimit);
            unitTextSize = (int) FontSizeLimitUtils.getLimitedTextSize(context, defUnitTextSize, this.textSizeLimit);
            minTextSizeThreshold = (int) (itemTextSize * itemTextRatio);
            textPaint.setTextSize(itemTextSize);
            unitPaint.setTextSize(unitTextSize);
            updateTextMeasure();
            requestLayout();
            invalidate();
        }
    }

    /**
     * The next updateTextMeasure overwrites this value.
     */
    @Deprecated
    public void setItemWidth(int width) {

        itemWidth = width;
        invalidate();
    }

    @Deprecated
    public void setLeftPadding(int padding) {
    }

    @Deprecated
    public void setListItemTextRightPadding(int padding) {

    }

    /**
     * Null throws. This text sets the width only when neither same width nor a valid text position
     * applies.
     */
    public void setMaximumWidthText(String maximumWidthText) {
        if (maximumWidthText == null) {
            throw new NullPointerException("Maximum width text can not be null!");
        }

        this.maximumWidthText = maximumWidthText;
        updateTextMeasure();
        requestLayout();
        invalidate();
    }

    /**
     * Checked against the current data, so it should be set after the data.
     */
    public void setMaximumWidthTextPosition(int position) {
        if (!isValidIndex(position)) {
            throw new ArrayIndexOutOfBoundsException("Maximum width text Position must in [0, " + dataList.size() + "), but current is " + position);
        }

        this.maxWidthTextPosition = position;
        updateTextMeasure();
        requestLayout();
        invalidate();
    }

    @Deprecated
    public void setNumberText(String str) {

    }

    public void setOnIndexBoundaryListener(OnIndexBoundaryListener boundaryListener) {
        this.boundaryListener = boundaryListener;
        updateBoundaryText();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.itemSelectedListener = onItemSelectedListener;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {

    }

    public void setPaintFontVariationSettings(String fontVariationSettings) {
        if (textPaint != null) {
            textPaint.setFontVariationSettings(fontVariationSettings);
            updateTextMeasure();
            requestLayout();
        }
    }

    public void setPickText(String pickText) {
        this.unitText = pickText;
        unitTextWidth = (int) unitPaint.measureText(pickText);
        // A non-empty text switches the separate unit label on; an empty one leaves hasUnitText as
        // it was.
        if (this.unitText != null && !StringUtils.isEqual(this.unitText, "")) {
            hasUnitText = true;
        }
        updateTextMeasure();
        requestLayout();
        invalidate();
    }

    /**
     * Sets the selected, unit and custom unit colours through setSelectedItemTextColor, then the
     * unit paint directly.
     */
    @Deprecated
    public void setPickerTextColor(int color) {
        setSelectedItemTextColor(color);
        unitPaint.setColor(color);
        invalidate();
    }

    @Deprecated
    public void setPickerTextLeftPadding(int pickerTextLeftPadding) {
        setItemSpace(pickerTextLeftPadding);
    }

    @Deprecated
    public void setPickerTextSize(int pickerTextSize) {
        setItemTextSize(pickerTextSize);
        logDebug("object:" + this + "   setPickerTextSize:" + pickerTextSize);
    }

    public void setSameWidth(boolean isSame) {
        this.sameWidth = isSame;
        updateTextMeasure();
        requestLayout();
        invalidate();
    }

    public void setScrollCallBack(boolean scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    @Deprecated
    public void setScrollItemBackground(int scrollItemBackground) {

    }

    /**
     * Selects without animation. The index also becomes the reference getOffsetStep uses for fast
     * flings on 60-item lists.
     */
    @Deprecated
    public void setScrollItemPositionByIndex(int scrollItemPosition) {

        this.setSelectedItemPosition(scrollItemPosition);
        previousPosition = scrollItemPosition;
        lastSelectedPosition = scrollItemPosition;
        logDebug("object:" + this + "   setScrollItemPositionByIndex:" + scrollItemPosition);
    }

    @Deprecated
    public void setScrollItemTextColor(int scrollItemTextColor) {
        setItemTextColor(scrollItemTextColor);

    }

    @Deprecated
    public void setScrollItemTextSize(float scrollItemTextSize) {
        setItemTextSize((int) scrollItemTextSize);

    }

    /**
     * Clamps into the data range (with 10 items, 15 becomes 9 and -3 becomes 0) and zeroes the
     * offset. Limits are recomputed because they are relative to this index.
     */
    public void setSelectedItemPosition(int selectedItemPosition) {
        selectedItemPosition = Math.max(Math.min(selectedItemPosition, dataList.size() - 1), 0);

        this.selectedItemPosition = selectedItemPosition;
        currentItemPosition = selectedItemPosition;
        lastSpokenText = (String) dataList.get(currentItemPosition);
        if (startEmpty || endEmpty) {
            if (!cyclic) {
                if (currentItemPosition == 0 || currentItemPosition == (dataList.size() - 1)) {
                    lastSpokenText = maxTextWidth > digitWidth * DIGIT_NUMBER_TWO ? "----" : "--";
                }
            }
        }

        scrollOffsetY = 0;

        updateScrollLimits();
        invalidate();
    }

    /**
     * Sets both the custom selected and unit colours, then refreshes the curtain, which depends on
     * whether the selected colour is white.
     */
    public void setSelectedItemTextColor(int color) {
        this.customSelectedTextColor = color;
        this.customUnitTextColor = color;
        refreshItemColor2();

        updateCurtainRect();
        invalidate();
        logDebug("-->setSelectedItemTextColor(): mCusSelectedItemTextColor="
                + Integer.toHexString(customSelectedTextColor));
    }

    @Deprecated
    public void setSelectedItemTextSize(float selectedItemTextSize) {
        setItemTextSize((int) selectedItemTextSize);
    }

    /**
     * Enabled only when requested and the platform check or the slide setting allows it.
     */
    public void setSlidePosition(boolean slidePosition) {
        boolean z = !FoldableUtils.isVosSystem() && romVersion >= 15.0f ||
                FoldableUtils.isVosSystem() && romVersion > 6.0f ||
                !DeviceTypeUtils.isSlideDisabled();
        slidePosition = slidePosition && z;
        this.slidePosition = slidePosition;
    }

    public void setStartEmptyStatus(boolean startEmpty) {
        this.startEmpty = startEmpty;
    }

    /**
     * Also applies the size to the item text.
     */
    public void setStringTextSize(int stringTextSize) {
        this.stringTextSize = stringTextSize;
        setItemTextSize(stringTextSize);
    }

    public void setTypeface(Typeface tf) {
        if (textPaint != null) {
            textPaint.setTypeface(tf);
            updateTextMeasure();
            requestLayout();
            invalidate();
        }
    }

    public void setUnitPaintFontVariationSettings(String fontVariationSettings) {
        if (unitPaint != null) {
            unitPaint.setFontVariationSettings(fontVariationSettings);
            invalidate();
        }
    }

    public void setUnitTextColor(int unitTextColor) {
        this.customUnitTextColor = unitTextColor;
        refreshItemColor2();

        invalidate();
        logDebug("-->setUnitTextColor(): mCusUnitTextColor="
                + Integer.toHexString(customUnitTextColor));
    }

    public void setUnitTextGap(int unitTextGap) {
        this.unitTextGap = unitTextGap;
        invalidate();
    }

    /**
     * With isVos7Style the size is kept as the base and limited.
     */
    public void setUnitTextSize(int unitTextSize) {
        if (isVos7Style) {
            defUnitTextSize = unitTextSize;
            this.unitTextSize = (int) FontSizeLimitUtils.getLimitedTextSize(context, defUnitTextSize, textSizeLimit);
        } else {
            this.unitTextSize = unitTextSize;
        }
        unitPaint.setTextSize(this.unitTextSize);
        invalidate();
    }

    public void setVibrateNumber(int vibrateNumber) {
        this.vibrateNumber = vibrateNumber;
    }

    /**
     * Even counts become odd; itemHeight follows at the next onSizeChanged.
     */
    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        updateDrawnItemCount();
        requestLayout();
    }

    /**
     * Appending the unit to each item and drawing it once beside the centre row are exclusive.
     */
    public void setWholeUnitText(boolean wholeUnitText) {
        this.wholeUnitText = wholeUnitText;
        hasUnitText = !wholeUnitText;
        invalidate();
    }

    @Deprecated
    public void setWrapWheel(boolean cyclic) {

    }

    /**
     * Values 1 to 9 get a leading zero; 0 and negatives do not. Runs either direction: 0..5 gives
     * "0","01".."05", and 12..1 gives "12","11".."01".
     */
    public void setNumberRange(int start, int end, int visibleItemCount) {
        int count = 1 + Math.abs(end - start);
        int direction = start < end ? 1 : -1;
        String[] buffer = new String[count];
        for (int i = 0; i < count; i++) {
            int value = i * direction + start;
            if (value < (10) && value > 0) {
                buffer[i] = "0" + value;
            } else {
                buffer[i] = String.valueOf(value);
            }
        }
        logDebug("object: " + this + "  setRange  start: " + start + "   end: " + end + "   maxLines:" + visibleItemCount);
        setStringData(buffer, visibleItemCount);
    }

    /**
     * Null or empty input is ignored. The first entry decides the mode: numeric strings are kept
     * in numberList and converted in place for local digits, while text switches to the string
     * size and gap.
     */
    public void setStringData(String[] strings, int visibleItemCount) {
        if (strings == null || strings.length < 1) {
            return;
        }
        logDebug("object:" + this + "   setRange  isNum:" + isNumeric(strings[0]) + "  list0:" + strings[0] + "   isLocalNumChanged()" + isLocalNumberLanguage() + "  Locale.getDefault().getLanguage():" + Locale.getDefault().getLanguage() + " listSize:" + strings.length);

        if (isNumeric(strings[0])) {
            numberList.clear();
            for (int i = 0; i < strings.length; i++) {
                numberList.add(strings[i]);
            }
            hasNumberList = true;
            try {
                // Converts the caller's array in place. A parse failure stops conversion there,
                // leaving later entries unconverted.
                if (isLocalNumberLanguage()) {
                    getCurrentNumberFormat();
                    for (int i2 = 0; i2 < strings.length; i2++) {
                        if (!strings[i2].matches("[-]+")) {
                            strings[i2] = numberFormat.format(Integer.parseInt(strings[i2]));
                        }
                    }
                }
            } catch (Exception exception) {
            }
        } else {
            setItemTextSize(stringTextSize);
            setItemSpace(stringTextGap);
        }

        // Lists shorter than the visible count stop wrapping; this never turns wrapping back on.
        if (strings.length < visibleItemCount) {
            setCyclic(false);
        }

        setData(Arrays.asList(strings));
        setVisibleItemCount(visibleItemCount);
    }

    /**
     * With two items, moves to whichever item is not current.
     */
    public void scrollToTwoItemEdge() {
        if (dataList.size() == 2) {
            boolean avoidable = getCurrentItemPosition() == 0;
            if (isScrollFinished()) {
                scrollByItems(avoidable, 1);
            }
        }
    }

    /**
     * true moves forward. Short non-cyclic lists clamp the count to the items left, and a target
     * outside a non-cyclic list is ignored. Selected 3, offset 0, itemHeight 100 and 2 forward
     * give distance -200 and target 5.
     */
    public void scrollByItems(boolean b, int scrollItemsCount) {
        int tempDataCount = dataList.size();//获取源数据的itemcount
        if (!cyclic && tempDataCount <= visibleItemCount) {
            if ((getCurrentItemPosition() == 0 && !b) || (getCurrentItemPosition() == (dataList.size() - 1)) && b) {
                return;
            } else {
                scrollItemsCount = Math.min(scrollItemsCount, Math.max((b ? (tempDataCount - 1 - getCurrentItemPosition()) : getCurrentItemPosition()), 0));
            }
        }
        if (scrollItemsCount <= 0 || itemHeight == 0) {
            return;
        }
        programmaticScroll = true;
        fastFling = false;
        int distance = itemHeight * (b ? -1 : 1) * scrollItemsCount;
        // romVersion 14 or above uses 300 ms; otherwise the last duration stays, 200 unless set
        // before.
        if (romVersion >= 14f) {
            scrollDuration = 300;
        }
        int pos = selectedItemPosition + (-(scrollOffsetY + distance) / itemHeight);
        if (!cyclic && (pos < 0 || pos >= dataList.size())) {
            return;
        }
        // setFinalY pins the end exactly on the item boundary.
        scroller.startScrollWithDuration(0, scrollOffsetY, 0, distance, scrollDuration);
        scroller.setFinalY(scrollOffsetY + distance);

        if (useNewScroller) {
            if (scrollOffsetY > mMaxFlingY || scrollOffsetY < mMinFlingY) {
                scroller.springBack(scrollOffsetY,
                        mMinFlingY, mMaxFlingY);
            }
        }
        scrollHandler.post(this);
    }

    /**
     * pendingStop keeps run() from reporting the stopped position until the next release.
     */
    public void abortScroll() {
        pendingStop = true;
        scroller.abortAnimation();
        invalidate();
    }

    public interface OnWheelChangeListener {
    }

    /**
     * Called when the boundary start text (scrolling down) or end text reaches the centre during a
     * drag or fling.
     */
    public interface OnIndexBoundaryListener {
        void onIndexBoundary(boolean scrollingDown);
    }

    /**
     * Called on every notifyScrollChanged, even when the index has not changed.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(VScrollNumberPicker picker, Object data, int position);
    }

    /**
     * Receives the old text then the new text, mapped back to original digits for local-digit
     * languages.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged(String selectItem, String curStr);
    }

}
