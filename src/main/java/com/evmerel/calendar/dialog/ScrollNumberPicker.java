/*
 * A vertical wheel picker that paints adapter items as a scrolling list, optionally cyclic, curved
 * and faded, and reports the item that comes to rest in the center row. onTouchEvent moves
 * scrollOffsetY directly while dragging, then on release hands a whole-item target to
 * NumberPickerScroller and posts this object to handler. run() keeps reposting itself while the
 * scroller animates, and once the scroller has finished it maps scrollOffsetY back to an index and
 * calls the select listener. onDraw derives every row from scrollOffsetY, selectedItemPosition and
 * itemHeight, and queues haptic and sound feedback on a HandlerThread when the centered text
 * changes. Touch handling, setSelectedItemPosition and the non-cyclic bounds call the adapter
 * without a null check, so an adapter must be set first.
 */
package com.evmerel.calendar.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.torviria.core.utils.DensityUtils;

import scroll.NumberPickerScroller;
import util.AccessibilityUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.GlobalSettings;
import app.util.LocaleUtils;
import app.util.PreviewUtils;
import app.util.SystemServices;
import app.util.SystemSettings;
import app.util.TextPaintUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends RelativeLayout so it can host the selected-text and unit TextView children, and
 * implements Runnable so the same object can be posted to handler as the animation and settle
 * loop.
 */
public class ScrollNumberPicker extends RelativeLayout implements Runnable {
    private static final String TAG = "ScrollNumberPicker";
    /**
     * 音效最小time
     */
    private static final int MIN_SPEED_PLAY_SOUND = 15;
    /**
     * 音效最大time
     */
    private static final int MAX_SPEED_PLAY_SOUND = 60;
    /**
     * Extra pixels added past the snapped fling target, in the direction of the swipe, before the
     * target is handed to flingScroller in the ACTION_UP branch.
     */
    private static final int DELTA_OFFSET_Y = 7;
    /**
     * Placeholder painted at the index just before the first item or just after the last in
     * non-cyclic mode, when the adapter's hasPlaceholder() returns true.
     */
    private static final String TIPS = "--";
    //定义Message消息
    private static final int VIBRATE_MSG = 0;
    /**
     * Values of itemAlign. They pick the Paint.Align in updateTextAlign and the curve pivot in
     * onDraw; ALIGN_CENTER_VIEW is handled only in updateTextPosition, where it leaves
     * drawnCenterX at centerX.
     */
    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_LEFT = 1;
    private static final int ALIGN_RIGHT = 2;
    private static final int ALIGN_CENTER_VIEW = 3;
    /**
     * 字体缩放比率
     */
    private float minTextScale = 0.65F;
    private int maximumWidthTextPosition;
    private String maximumWidthText;
    /**
     * 数字数组
     */
    private List dataList = new ArrayList<>();
    private boolean sameWidth;
    /**
     * 文本大小(单位：px)
     */
    private int itemTextSize;
    /**
     * 最小文本大小(单位：px)
     */
    private int itemTextSizeMin;

    /**
     * 文字间距(单位：px)
     */
    private int itemSpace;
    /**
     * 文字位置:left&center&right
     */
    private int itemAlign;

    /**
     * 是否支持循环滚动，true表示循环滚动，false表示到底部(顶部)不在滚动
     * 默认true
     */
    private boolean cyclic;

    /**
     * 未选中的文本颜色
     */
    private int itemTextColor;
    /**
     * 选中的文本颜色
     */
    private int selectedItemTextColor;
    private int unitTextColor;
    /**
     * Unit label set by setPickText; it is painted with unitPaint in onDraw unless pickTextView is
     * showing it.
     */
    private String unitText = "";
    private String unitDescription = "";
    private int unitTextGap;
    private int unitTextSize;
    //可见的选项数
    private int visibleItemCount;
    /**
     * 绘制的选项数
     */
    private int drawnItemCount;
    /**
     * 一半的可见选项数,包含上下缓冲的两条数据(半个显示区域)
     */
    private int halfDrawnItemCount;
    /**
     * 选项文本的最大宽度
     */
    private float maxItemWidth;
    /**
     * 绘制文本的宽度
     */
    private int itemWidth;
    /**
     * 单行条目的高度
     */
    private int itemHeight;
    /**
     * Half of itemHeight: the snap threshold in computeFlingDistance and the half-height of the
     * curtain and indicator bands.
     */
    private int halfItemHeight;
    /**
     * 文本的最大高度
     */
    private int textMaxHeight;
    /**
     * 绘制的矩形,外嵌内容的矩形
     */
    private Rect drawnRect;
    /**
     * Index whose text, and the text of the item before it, are cached by updateBoundaryTexts.
     */
    private int boundaryIndex = 0;
    private int curtainColor;
    /**
     * 项目的边界
     */
    private String boundaryItemText = "";
    /**
     * 项目的边界上一个
     */
    private String boundaryPreviousText = "";
    /**
     * 当前选中位置
     */
    private int currentItemPosition;
    /**
     * Index shown in the center when scrollOffsetY is 0; every index calculation adds
     * -scrollOffsetY / itemHeight to it, while currentItemPosition holds the result after a scroll
     * settles.
     */
    private int selectedItemPosition;
    /**
     * 绘制的文本的画笔
     */
    private Paint textPaint;
    private Paint unitPaint;
    /**
     * 绘制的文本的中心位置
     */
    private int drawnCenterX;
    private int drawnCenterY;
    /**
     * 选中文本在一行内居中时的基线
     */
    private int centerTextOffsetY;
    /**
     * 中心位置的x值
     */
    private int centerX;
    /**
     * 中心位置的y值
     */
    private int centerY;
    /**
     * 按下点的y值
     */
    private int downTouchY;
    private int downTouchX;
    /**
     * Y of the last applied move; it is only updated when a move of at least one pixel is applied,
     * so smaller moves add up until they cross that step.
     */
    private int lastTouchY;
    /**
     * 滚动的偏移值，用来确定滚动的item位置
     */
    private int scrollOffsetY;
    /**
     * Whole-item offset that a fling or smooth scroll is aiming for; run() aborts the scroller
     * when its current Y equals this value.
     */
    private int targetScrollY;
    /**
     * 最小滑动y坐标
     */
    private int minScrollY;
    /**
     * 最大滑动y坐标
     */
    private int maxScrollY;
    private boolean indicator;
    //上下指示器的颜色
    private int indicatorColor;
    private int indicatorSize;
    //指示器矩形
    private Rect topIndicatorRect;
    private Rect bottomIndicatorRect;
    //Camera绘制3D效果变换的矩阵
    private Matrix matrixA;
    private Matrix matrixB;

    private Camera camera;
    //是否绘制弯曲(3D)效果
    private boolean curved;
    /**
     * Half of the drawn height, used as the radius of the curved projection in getCurveY and
     * getCurveDepth.
     */
    private int wheelRadius;

    /**
     * Set when a touch-down interrupts a running animation; while it is true run() does not report
     * a selection. ACTION_UP clears it.
     */
    private boolean pendingSettle;
    private boolean curtain;
    private Rect curtainRect;
    private float curtainRate = 0.4F;
    private float minCurtainRate = 0.1F;

    private boolean atmospheric;
    private boolean alignLeft = false;
    private boolean alignRight = false;
    private Scroller scroller;
    /**
     * Main-thread handler that runs this object's run() loop.
     */
    private final Handler handler = new Handler();
    /**
     * Drives flings, snaps, spring-backs and smooth scrolls; run() copies its current Y into
     * scrollOffsetY.
     */
    private NumberPickerScroller flingScroller;
    /**
     * Measured width of the unit text from setPickText; it shifts rows left in right alignment and
     * places the canvas-drawn unit.
     */
    private float pickTextMeasuredWidth;
    private int pickTextWidth = 0;
    private boolean limitPickWidth;
    //滚动状态记录
    private boolean userScrolling = false;

    //触发惯性滑动的最小速度
    private int minFlingVelocity = 150;
    private int maxFlingVelocity = 6500;

    //间距(单位px)，string和item
    private int stringTextGap;
    //string文字大小(单位：px)
    private int stringTextSize;
    private int textBottomMargin;
    /**
     * True from a fling-speed ACTION_UP until the next ACTION_DOWN; it widens the center-detection
     * band in onDraw and enables the extra landing step in computeFlingDistance.
     */
    private boolean flinging = false;
    /**
     * Index passed as the old value in the next select-change notification.
     */
    private int lastPosition;
    /**
     * Last raw value computed by getOffsetStep, kept only for logging.
     */
    private int checkStep;
    private int touchSlop = 1;
    /**
     * True when the finger moved up, so y decreased; on release it picks the side of the target
     * that DELTA_OFFSET_Y is added on.
     */
    private boolean scrollUp;
    private boolean flingPending;
    private VelocityTracker velocityTracker;
    /**
     * Index last set through setScrollItemPositionByIndex; its last digit is compared against in
     * getOffsetStep.
     */
    private int baseIndex = 0;
    private boolean scrollFlag = false;
    private int scrollState = 0;
    /**
     * Background thread and handler that run vibrateAndPlaySound, so onDraw only posts a message
     * instead of calling the vibrator and sound pool itself.
     */
    private HandlerThread vibrateThread;
    private Handler vibrateHandler;
    private SoundPool soundPool = null;
    private int soundId;
    /**
     * Time of the last sound step; vibrateAndPlaySound measures the gap from it to pick the
     * vibration effect id and the sound volume.
     */
    private long lastVibrateTime = 0L;
    private Vibrator vibrator;
    /**
     * Zero turns off feedback from onDraw; any other value lets a changed center text queue
     * VIBRATE_MSG.
     */
    private int vibrateNumber = 0;
    /**
     * Reflective handle to the vibrator's vibratorPro(int, long, int), looked up once and then
     * reused.
     */
    private Method vibratorMethod;
    private boolean vibrateSupported = PreviewUtils.isSupported();
    /**
     * True when FtBuild reports a ROM version of 4.5 or higher; then selectedTextView is added and
     * shows the centered text, and pickTextView can show the unit.
     */
    private final boolean isNewRom;
    private boolean changeTextSize;
    private boolean numFlag;
    private boolean pickTextEnabled = false;
    /**
     * Becomes true the first time setPickText gets a non-empty text; later calls do not clear it.
     */
    private boolean hasPickText = false;
    /**
     * Child TextView laid over the center row; it is hidden while dragging and animating and shown
     * again when run() settles.
     */
    private TextView selectedTextView;
    private TextView pickTextView;
    private String centerText;
    /**
     * Text of the row found inside the center band during the last draw.
     */
    private String drawnCenterText = "";
    /**
     * Text that last triggered feedback, or that was set at touch-down or by
     * setSelectedItemPosition; a different center text queues a vibrate message.
     */
    private String previousText = "";
    private Context context;
    private float density;
    /**
     * Re-reads the global ringer mode whenever it changes; registered in onAttachedToWindow and
     * unregistered in onDetachedFromWindow.
     */
    private ContentObserver ringerObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            soundEnabled = Settings.Global.getInt(context.getContentResolver(), "mode_ringer", 0)
                    != AudioManager.RINGER_MODE_NORMAL;
        }
    };
    /**
     * Re-reads the haptic feedback system setting on change, with the same registration lifetime
     * as ringerObserver.
     */
    private ContentObserver hapticObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            hapticEnabled = SystemSettings.getSystemInt(context.getContentResolver(),
                    "haptic_feedback_enabled", 1) != 0;
        }
    };
    private boolean hapticEnabled = false;
    // true 表示铃声模式不是普通模式，此时不播放滚动音效
    private boolean soundEnabled = false;
    private boolean debug = false;

    private ScrollNumberAdapter adapter;
    private OnSelectChangedListener selectChangedListener;

    /**
     * True for indexes inside [0, count): with 10 items, 0 and 9 pass and 10 fails.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < adapter.getCount();
    }

    /**
     * Matches the two positions just outside the list, -1 and count, where onDraw places the
     * placeholder in non-cyclic mode.
     */
    private boolean isBoundaryIndex(int index) {
        return index == -1 || index == adapter.getCount();
    }

    private void log(String msg) {
        CalLog.d(TAG, msg + " object:" + this);
    }

    /**
     * Compares the last digit of base + offset with the last digit of baseIndex and returns a
     * correction of -2 to 2 items. With baseIndex 0 and base 23: 3 - 10 = -7, idx 7, result 2.
     * With base 9: 9 - 10 = -1, idx 1, result 1. An idx of 8 or 9 gives -2 or -1, 0 to 2 is
     * returned as is, and 3 to 7 maps to -2 to 2.
     */
    private int getOffsetStep(int base, int offset) {
        int idx = Math.abs((((((base + offset) % 10) - (baseIndex + 10)) % 10)));
        checkStep = idx;
        if (idx < 8 && idx > 2) {
            if (idx >= 3 && idx <= 7) {
                return idx - 5;
            }
            return 0;
        } else if (idx >= 8) {
            return idx - 10;
        }
        return idx;
    }

    /**
     * Creates the feedback thread and its handler once; repeated calls reuse them. The handler
     * only reacts to VIBRATE_MSG.
     */
    private void startVibrateThread() {
        if (vibrateThread == null) {
            vibrateThread = new HandlerThread("vibrate");
            vibrateThread.start();
        }
        if (vibrateHandler == null) {
            vibrateHandler = new Handler(vibrateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == VIBRATE_MSG) {
                        vibrateAndPlaySound();
                    }
                }
            };
        }
    }

    private void updateCenterOffset() {
        Paint.FontMetrics fontMetrics = selectedTextView.getPaint().getFontMetrics();
        float halfHigh = itemHeight / 2.0F;
        // Kept apart from scrollOffsetY, so a setter that goes through refreshCenterOffset leaves
        // the wheel on its item.
        centerTextOffsetY = Math.round(TextLayoutUtils.getCenteredY(fontMetrics, halfHigh));
    }

    /**
     * Returns the previous center text, and updates selectedTextView only when the new text is
     * non-empty and different; empty or equal input leaves both unchanged.
     */
    private String setCenterText(String text) {
        String oldText = centerText;
        if (TextUtils.isEmpty(text)) {
            return oldText;
        }

        if (TextUtils.equals(text, centerText)) {
            return oldText;
        }

        centerText = text;
        selectedTextView.setText(centerText);
        return oldText;
    }

    /**
     * Does nothing when old and new text are equal, so settling back on the same item is not
     * reported. The accessibility announcement is sent only when a listener is set.
     */
    protected void notifySelectChanged(int position, String newText, String oldText) {
        if (TextUtils.equals(oldText, newText)) {
            return;
        }
        setCenterText(newText);
        if (selectChangedListener != null) {
            log("onSelectChanged, isNumFlag:" + numFlag + " isLocalNumChanged:" + isLocalNumLanguage() + " curStr:" + newText + "  selectItem:" + oldText + "   mItemTextSize:" + itemTextSize + "  mItemSpace:" + itemSpace + "  mItemHeight:" + itemHeight + "  stringTextSize:" + stringTextSize + "  mItemTextSizeMin:" + itemTextSizeMin + "  mTextMaxHeight:" + textMaxHeight + "  stringTextGap:" + stringTextGap);
            announceForAccessibility(AccessibilityUtils.getAccessibilityText(this));
            selectChangedListener.onSelectChanged(this, oldText, newText, position);
        }
    }

    public ScrollNumberPicker(Context context, AttributeSet attrs) {
        // Uses the calendar_pref_number_style theme attribute as the default style.
        this(context, attrs, R.attr.calendar_pref_number_style);
    }

    public void setScrollItemPositionByRange(int pos) {
        // Only logs; the position is not changed.
        log("setScrollItemPositionByRange:" + pos);
    }

    /**
     * Reads the style attributes, builds the overlay TextViews and paints, then sets up rects, the
     * 3D camera, the fling scroller and the current haptic and ringer flags. Values that depend on
     * layout, such as itemHeight, stay 0 until onSizeChanged.
     */
    public ScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        isNewRom = FtBuild.getRomVersion() >= 4.5F;
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollNumberPicker, defStyleAttr, 0);
        typedArray.getResourceId(R.styleable.ScrollNumberPicker_scrollNumberPickerDrawable, 0);
        itemTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerTextSize, 36);
        // Smallest size used when changeTextSize shrinks rows away from the center; with 36 px and
        // the 0.65 scale it is 23 px after truncation.
        itemTextSizeMin = (int) (itemTextSize * minTextScale);
        // Normalised by updateVisibleCount below: an even count is raised by one and a count under
        // 2 throws.
        visibleItemCount = typedArray.getInt(R.styleable.ScrollNumberPicker_scrollNumberPickerVisibleItemCount, 5);
        selectedItemPosition = typedArray.getInt(R.styleable.ScrollNumberPicker_scrollNumberPickerSelectedItemPosition, 0);
        sameWidth = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerSameWidthEnabled, false);
        maximumWidthTextPosition = typedArray.getInt(R.styleable.ScrollNumberPicker_scrollNumberPickerMaximumWidthTextPosition, -1);
        maximumWidthText = typedArray.getString(R.styleable.ScrollNumberPicker_scrollNumberPickerMaximumWidthText);
        selectedItemTextColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scrollNumberPickerSelectedItemTextColor, Color.BLUE);
        itemTextColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scrollNumberPickerItemTextColor, Color.GRAY);
        unitTextColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scrollNumberPickerUnitTextColor, 0xff456fff);
        unitTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerUnitTextSize, 42);
        itemSpace = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerItemSpace, getResources().getDimensionPixelSize(R.dimen.scroll_number_picker_item_space));
        cyclic = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerCyclic, true);
        indicator = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerIndicatorEnabled, false);
        indicatorColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scrollNumberPickerIndicatorColor, 0xffee3333);
        indicatorSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerIndicatorSize, getResources().getDimensionPixelSize(R.dimen.scroll_number_picker_indicator_size));
        curtain = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerCurtainEnabled, false);
        curtainColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scrollNumberPickerCurtainColor, 0x88ffffff);
        atmospheric = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerAtmosphericEnabled, false);
        curved = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerCurvedEnabled, true);
        changeTextSize = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerTextSizeChangeEnabled, false);
        itemAlign = typedArray.getInt(R.styleable.ScrollNumberPicker_scrollNumberPickerItemAlign, ALIGN_CENTER);
        unitTextGap = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerUnitTextGap,
                getResources().getDimensionPixelSize(R.dimen.scroll_number_picker_unit_text_gap));
        stringTextGap = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerStringTextGap,
                getResources().getDimensionPixelSize(R.dimen.scroll_number_picker_string_text_gap));
        stringTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerStringTextSize, 18);
        textBottomMargin = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scrollNumberPickerTextBottomMargin, 0);
        limitPickWidth = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerUnitTextLimitWidth, false);
        pickTextEnabled = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerUseSuUnitTextEnabled, false);
        alignLeft = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerAlignLeft, false);
        alignRight = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scrollNumberPickerAlignRight, false);
        typedArray.recycle();

        if (LocaleUtils.isRtlLayout()) {
            // 阿拉伯左右布局相反
            boolean temp = alignLeft;
            alignLeft = alignRight;
            alignRight = temp;
        }

        // Kept out of the accessibility tree; the picker itself carries the content description
        // and the announcements.
        selectedTextView = new TextView(context);
        CommonUtils.setTextViewFLayoutEnabled(selectedTextView, false);
        selectedTextView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        selectedTextView.setGravity(alignLeft ? Gravity.START | Gravity.CENTER_VERTICAL :
                alignRight ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) itemTextSize);
        Typeface selectTypeface = TextPaintUtil.getWeightTypeface(70);
        // Only on the newer ROM is the TextView added as a full-size child with a repeating
        // marquee for long text; otherwise onDraw paints the selected row itself.
        if (isNewRom) {
            selectedTextView.setVisibility(VISIBLE);
            selectedTextView.setSelected(true);
            selectedTextView.setTextColor(selectedItemTextColor);
            selectedTextView.setSingleLine();
            selectedTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            selectedTextView.setMarqueeRepeatLimit(-1);
            if (selectTypeface != null) {
                selectedTextView.getPaint().setTypeface(selectTypeface);
            }
            LayoutParams selectParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            selectParams.bottomMargin = textBottomMargin;
            this.addView(selectedTextView, selectParams);
        }

        pickTextView = new TextView(context);
        CommonUtils.setTextViewFLayoutEnabled(pickTextView, false);
        pickTextView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        pickTextView.setGravity(Gravity.CENTER);
        pickTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) unitTextSize);
        // The unit TextView is added only when both conditions hold; otherwise the unit is painted
        // in onDraw. It is vertically centered and pinned to the right edge in right alignment,
        // else to the left.
        if (isNewRom && pickTextEnabled) {
            pickTextView.setVisibility(VISIBLE);
            pickTextView.setSelected(true);
            pickTextView.setTextColor(unitTextColor);
            pickTextView.setSingleLine();
            if (limitPickWidth) {
                int maxUnitWidth = getResources().getDimensionPixelOffset(R.dimen.scroll_number_picker_max_unit_width);
                pickTextView.setMaxWidth(maxUnitWidth);
            }
            pickTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            pickTextView.setMarqueeRepeatLimit(-1);
            if (selectTypeface != null) {
                pickTextView.getPaint().setTypeface(selectTypeface);
            }

            LayoutParams pickParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pickParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (alignRight) {
                pickParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                pickParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            this.addView(pickTextView, pickParams);
        }

        // Fixes drawnItemCount and halfDrawnItemCount, which onDraw uses to decide how many rows
        // to paint.
        updateVisibleCount();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG |
                Paint.LINEAR_TEXT_FLAG);
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG |
                Paint.LINEAR_TEXT_FLAG);
        unitPaint.setColor(unitTextColor);
        textPaint.setTextSize((float) itemTextSize);
        unitPaint.setTextSize((float) unitTextSize);
        textPaint.setTypeface(selectTypeface);
        unitPaint.setTypeface(selectTypeface);
        updateTextAlign();
        // Needs selectedTextView, created above, because the offset is taken from its paint's font
        // metrics.
        refreshCenterOffset();

        scroller = new Scroller(context, new DecelerateInterpolator(3f));

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // A layout skips onDraw by default; clearing this flag lets the wheel rows paint.
        setWillNotDraw(false);
        //内部控件绘制区域
        drawnRect = new Rect();
        topIndicatorRect = new Rect();
        bottomIndicatorRect = new Rect();
        curtainRect = new Rect();
        //3D效果相关
        camera = new Camera();
        matrixA = new Matrix();
        matrixB = new Matrix();
        flingScroller = new NumberPickerScroller(2, context);
        // Reads 0 here, since currentItemPosition has not been set yet.
        lastPosition = getCurrentItemPosition();
        vibrator = SystemServices.getInstance(this.context).getVibrator();
        hapticEnabled = SystemSettings.getSystemInt(this.context.getContentResolver(),
                "haptic_feedback_enabled", 1) != 0;
        soundEnabled = GlobalSettings.getGlobalInt(this.context.getContentResolver(),
                "mode_ringer", 0) != AudioManager.RINGER_MODE_NORMAL;
    }

    public void setScrollItemPositionByRange(String pos) {
        // Only logs; the position is not changed.
        log("setScrollItemPositionByRange:" + pos);
    }

    /**
     * 设置标题
     */
    public void setLabel(String str) {
        // Needs an adapter; the label is stored on it.
        adapter.setLabel(str);
        invalidate();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the picker as a SeekBar to accessibility services, which fits the scroll forward
        // and backward actions it exposes.
        return SeekBar.class.getName();
    }

    private void showCenterText(boolean show) {
        // Toggling the selected state also starts or stops the TextView's marquee.
        if (show) {
            selectedTextView.setVisibility(VISIBLE);
            selectedTextView.setSelected(true);
        } else {
            selectedTextView.setSelected(false);
            selectedTextView.setVisibility(INVISIBLE);
        }
    }

    @Deprecated
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    @Deprecated
    public void setItemHeight(int itemHeight) {
        log("setItemHeight:" + itemHeight);
        this.itemHeight = itemHeight;
        invalidate();
    }

    @Deprecated
    public void setWrapWheel(boolean flag) {

    }

    @Deprecated
    public void setPickerTextLeftPadding(int space) {
        setItemSpace(space);
    }

    @Deprecated
    public void setPickerTextSize(int size) {
        setItemTextSize(size);
        log("setPickerTextSize:" + size);
    }

    @Deprecated
    public void setPickerTextColor(int color) {
        // Sets the selected text color and also recolors the canvas-drawn unit text.
        setSelectedItemTextColor(color);
        this.unitPaint.setColor(color);
        invalidate();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Deprecated
    public void setScrollItemTextSize(float textSize) {
        setItemTextSize((int) textSize);
    }

    @Deprecated
    public void setScrollItemTextColor(int color) {
        setItemTextColor(color);
    }

    @Deprecated
    public void setNumberText(String numberText) {
        log("setNumberText:" + numberText);
    }

    @Deprecated
    public void setListItemTextRightPadding(int rightPadding) {
        log("setListItemTextRightPadding:" + rightPadding);
    }

    @Deprecated
    public void setLeftPadding(int itemLeftPadding) {
        log("setLeftPadding:" + itemLeftPadding);
        setPadding(itemLeftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Deprecated
    public void setSelectedItemTextSize(float textSize) {
        setItemTextSize((int) textSize);
    }


    /**
     * Maps itemAlign to the paint's horizontal anchor; ALIGN_CENTER_VIEW and unknown values fall
     * back to center.
     */
    private void updateTextAlign() {
        switch (itemAlign) {
            case ALIGN_LEFT:
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case ALIGN_CENTER:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
            case ALIGN_RIGHT:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
        }
    }


    /**
     * Rounds an even count up so there is a single middle row, then adds one extra row above and
     * below for items partly scrolled into view. Example: 4 becomes 5, drawnItemCount 7,
     * halfDrawnItemCount 3.
     */
    private void updateVisibleCount() {
        if (visibleItemCount < 2) {
            throw new ArithmeticException("Wheel's visible item count can not be less than 2!");
        }

        if (visibleItemCount % 2 == 0) {
            visibleItemCount += 1;
        }

        drawnItemCount = visibleItemCount + 2;
        halfDrawnItemCount = drawnItemCount / 2;
    }

    /**
     * Read only for logging in notifySelectChanged.
     */
    private boolean isLocalNumLanguage() {
        return "ar".equals(Locale.getDefault().getLanguage()) ||
                "bn".equals(Locale.getDefault().getLanguage()) ||
                "ne".equals(Locale.getDefault().getLanguage()) ||
                "as".equals(Locale.getDefault().getLanguage()) ||
                "mr".equals(Locale.getDefault().getLanguage());
    }

    /**
     * 震动或者播放滚动音效
     */
    private synchronized void vibrateAndPlaySound() {
        // Runs on vibrateThread. duration is the gap since the last sound step and picks one of
        // three vibration effect ids: under 60 ms, under 100 ms, or longer.
        long duration = System.currentTimeMillis() - lastVibrateTime;
        //start vibrate
        if (vibrator == null) {
            this.vibrator = SystemServices.getInstance(context).getVibrator();
        }
        if (vibrator != null && hapticEnabled && vibrateSupported) {
            try {
                // getDeclaredMethod searches only the runtime class itself, not its superclasses;
                // a missing method throws, the error is logged, and the sound step below still
                // runs.
                if (vibratorMethod == null) {
                    vibratorMethod = vibrator.getClass().getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                }
                if (duration < 60) {
                    vibratorMethod.invoke(vibrator, 108, -1, -1);
                } else if (duration < 100) {
                    vibratorMethod.invoke(vibrator, 109, -1, -1);
                } else {
                    vibratorMethod.invoke(vibrator, 110, -1, -1);
                }
            } catch (Exception e) {
                CalLog.e(TAG, "Error vibrateAndPlaySounds,e = " + e.getMessage());
            }
        }
        //end vibrate

        //start sound
        int time = !flingPending ? MIN_SPEED_PLAY_SOUND : 0;
        // Sound needs a gap of at least 15 ms unless flingPending is set, which drops the minimum
        // to 0; gaps up to 60 ms play at full volume, longer ones at 0.8. lastVibrateTime moves
        // only when this branch runs, so while soundEnabled is true the gap keeps growing and the
        // vibration above takes the longest tier.
        if (!soundEnabled && duration >= time) {
            if (soundPool != null) {
                if (duration <= MAX_SPEED_PLAY_SOUND) {
                    soundPool.play(soundId, 1, 1, 1, 0, 1F);
                } else {
                    soundPool.play(soundId, 0.8f, 0.8f, 1, 0, 1F);
                }
            }
            lastVibrateTime = System.currentTimeMillis();
        }
        //end sound
    }

    /**
     * Quits the looper and drops pending messages; startVibrateThread can build a new pair later,
     * as onDraw does when the handler is null.
     */
    private void stopVibrateThread() {
        if (vibrateThread != null) {
            vibrateThread.quit();
            vibrateThread = null;
        }
        if (vibrateHandler != null) {
            vibrateHandler.removeCallbacksAndMessages(null);
            vibrateHandler = null;
        }
    }

    /**
     * Reuses an existing pool but loads the scroll sound again on each call; playback in
     * vibrateAndPlaySound is skipped only when the pool is null.
     */
    private void loadSound() {
        if (soundPool == null) {
            AudioAttributes audioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        this.soundId = soundPool.load("/system/media/audio/ui/scroll.ogg", 1);
    }

    /**
     * Synchronized on the same monitor as vibrateAndPlaySound, so the pool is not released in the
     * middle of a sound step on vibrateThread.
     */
    private synchronized void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers both setting observers and prepares sound and the feedback thread on each
        // attach; onDetachedFromWindow undoes all four.
        super.onAttachedToWindow();
        context.getContentResolver().registerContentObserver(
                SystemSettings.getSystemUriFor("haptic_feedback_enabled"), false, hapticObserver);
        context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("mode_ringer"), false, ringerObserver);
        loadSound();
        startVibrateThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hapticObserver != null) {
            context.getContentResolver().unregisterContentObserver(hapticObserver);
        }
        context.getContentResolver().unregisterContentObserver(ringerObserver);
        stopVibrateThread();
        releaseSoundPool();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes every layout-derived value from the padded content rect. Example: a 500 px
        // tall rect with 5 visible items gives itemHeight 100, halfItemHeight 50 and wheelRadius
        // 250. For side alignment centerX moves to the left or right edge.
        drawnRect.set(getPaddingLeft(), getPaddingTop(), getWidth() -
                getPaddingRight(), getHeight() - getPaddingBottom());

        if (debug) {
            log("Wheel's drawn rect size is (" + drawnRect.width() + ":" + drawnRect.height() +
                    ") and location is (" + drawnRect.left + ":" + drawnRect.top + ")");
        }

        centerX = drawnRect.centerX();
        if (alignLeft) {
            centerX = drawnRect.left;
        } else if (alignRight) {
            centerX = drawnRect.right;
        }
        centerY = drawnRect.centerY();

        updateTextPosition();

        wheelRadius = drawnRect.height() / 2;
        itemHeight = drawnRect.height() / visibleItemCount;
        halfItemHeight = itemHeight / 2;

        //更新滚动上下限
        updateScrollBounds();

        updateIndicatorRects();

        updateCurtainRect();
    }

    /**
     * 更新文字的绘制位置
     */
    private void updateTextPosition() {
        // The three paint alignments share one formula; ALIGN_CENTER_VIEW uses centerX alone, and
        // other values leave drawnCenterX unchanged.
        switch (itemAlign) {
            case ALIGN_LEFT:
                drawnCenterX = centerX + pickTextWidth / 2;
                break;
            case ALIGN_CENTER:
                drawnCenterX = centerX + pickTextWidth / 2;
                break;
            case ALIGN_RIGHT:
                drawnCenterX = centerX + pickTextWidth / 2;
                break;
            case ALIGN_CENTER_VIEW:
                drawnCenterX = centerX;
                break;
            default:
                break;
        }
        // Baseline that centers one line of text on centerY: with ascent -30 and descent 8 the
        // baseline sits 11 px below centerY.
        drawnCenterY = (int) (centerY - ((textPaint.ascent() + textPaint.descent()) / 2));
    }

    private void updateScrollBounds() {
        // Non-cyclic bounds keep the center index inside the list. Example: selectedItemPosition
        // 3, itemHeight 100, 10 items: minScrollY -600 and maxScrollY 300; offset 300 maps to
        // index 0 and -600 to index 9. Cyclic mode allows the whole int range.
        int viewBaseLine = selectedItemPosition * itemHeight;
        minScrollY = cyclic ? Integer.MIN_VALUE : -itemHeight * (adapter.getCount() - 1) + viewBaseLine;
        maxScrollY = cyclic ? Integer.MAX_VALUE : viewBaseLine;
    }

    private void updateIndicatorRects() {
        // Skipped while indicators are off, so setIndicator(true) rebuilds the bars. Each bar is
        // indicatorSize tall and centered on one edge of the center row.
        if (!indicator) {
            return;
        }

        int lineThickness = indicatorSize / 2;
        //底部指示器相对中心偏移
        int lowerIndicatorY = centerY + halfItemHeight;
        //顶部指示器相对中心偏移
        int upperIndicatorY = centerY - halfItemHeight;
        topIndicatorRect.set(drawnRect.left, lowerIndicatorY - lineThickness, drawnRect.right,
                lowerIndicatorY + lineThickness);
        bottomIndicatorRect.set(drawnRect.left, upperIndicatorY - lineThickness, drawnRect.right,
                upperIndicatorY + lineThickness);
    }

    private void updateCurtainRect() {
        // curtainRect is the center-row band; onDraw also uses it as the clip for selected-color
        // text, so it is built whenever the curtain is on or the selected color is not white.
        if (!curtain && selectedItemTextColor == Color.WHITE) {
            return;
        }
        curtainRect.set(drawnRect.left, centerY - halfItemHeight, drawnRect.right,
                centerY + halfItemHeight);
    }

    private float getCurveY(float degrees) {
        // Height on a circle of radius wheelRadius: with radius 250, 30 degrees gives 125 and 90
        // degrees gives 250.
        return (float) (Math.sin(Math.toRadians(degrees)) * wheelRadius);
    }

    private float getCurveDepth(float degrees) {
        // How far a row at this angle sits back from the front of the circle: 0 at 0 degrees and
        // 250 at 90 degrees for radius 250. onDraw pushes the row back along z by this amount.
        return (float) (wheelRadius - Math.cos(Math.toRadians(degrees)) * wheelRadius);
    }


    /**
     * @param distance   离中心位置距离
     * @param flingStep2 滑动item数目
     * @param velocityY  元数据滑动速度
     */
    private int computeFlingDistance(int distance, int flingStep2, int velocityY) {
        // Returns how far to move from a predicted stop so that it lands on a whole item. distance
        // is stopPos % itemHeight and may be negative. Within half an item it snaps back by
        // -distance. Otherwise it moves on to the neighbour, chosen by the sign of distance.
        // With itemHeight 100, distance 70 gives 30 and distance -70 gives -30. Either way the
        // stop ends on a multiple of 100.
        int finalDistance;
        int itemCount = adapter.getCount();
        if (Math.abs(distance) <= halfItemHeight) {
            finalDistance = -distance;
            // With exactly 60 items, an active fling and a speed over 2000 px/s, the landing also
            // moves by getOffsetStep items, between -2 and 2, computed from flingStep2, the
            // predicted item index; the two branches below pass -1 or 1 to match the neighbour
            // they move to.
            if (itemCount == 60 && flinging && Math.abs(velocityY) > 2000) {
                int flingStep1 = getOffsetStep(flingStep2, 0);
                log("### flingStep:" + flingStep2 + "   checkStep:" + checkStep +
                        "  offsetStep:" + flingStep1);
                return finalDistance + flingStep1 * itemHeight;
            } else {
                return finalDistance;
            }

        } else {
            if (distance < 0) {
                // A negative remainder past half an item moves on by the rest of the item, so the
                // stop lands one whole item further in the negative direction.
                finalDistance = -itemHeight - distance;
                if (itemCount == 60 && flinging && Math.abs(velocityY) > 2000) {
                    int flingStep1 = getOffsetStep(flingStep2, -1);
                    log("@@@ flingStep:" + flingStep2 + "   checkStep:" + checkStep +
                            "  offsetStep:" + flingStep1);
                    return finalDistance + flingStep1 * itemHeight;
                } else {
                    return finalDistance;
                }

            } else {
                finalDistance = itemHeight - distance;
                if (itemCount == 60 && flinging && Math.abs(velocityY) > 2000) {
                    int flingStep1 = getOffsetStep(flingStep2, 1);
                    log("*** flingStep:" + flingStep2 + "   checkStep:" + checkStep +
                            "  offsetStep:" + flingStep1);
                    return finalDistance + flingStep1 * itemHeight;
                } else {
                    return finalDistance;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //滑动居中的偏移量
        int drawnDataStartPos = -scrollOffsetY / itemHeight - halfDrawnItemCount;

        if (adapter == null) {
            return;
        }

        int drawnDataCount = adapter.getCount();
        //中心item对应的绝对位置
        int drawnDataCurrentPosition = selectedItemPosition;
        if (drawnDataCount == 0) {
            log("onDraw() error mScrollNumberAdapter count!");
            return;
        }
        //根据偏移量来遍历item
        for (int drawnDataPos = drawnDataCurrentPosition + drawnDataStartPos,
             drawnOffsetPos = -halfDrawnItemCount;
             drawnDataPos < drawnDataCurrentPosition + drawnDataStartPos + drawnItemCount;
             drawnDataPos++, drawnOffsetPos++) {

            // In a non-cyclic list, rows outside it stay empty and are skipped, except the two
            // boundary rows that show TIPS when the adapter has a placeholder.
            String data = "";
            if (cyclic) {
                // Java's % keeps the sign, so negative positions are shifted into range: with 60
                // items, -3 becomes 57.
                int actualPos = drawnDataPos % drawnDataCount;
                actualPos = actualPos < 0 ? (actualPos + drawnDataCount) : actualPos;
                data = String.valueOf(adapter.getItem(actualPos));
            } else {
                if (isValidIndex(drawnDataPos)) {
                    data = String.valueOf(adapter.getItem(drawnDataPos));
                } else if (adapter.hasPlaceholder() && isBoundaryIndex(drawnDataPos)) {
                    data = TIPS;
                }
            }

            if (TextUtils.isEmpty(data)) {
                continue;
            }

            textPaint.setColor(itemTextColor);
            textPaint.setStyle(Paint.Style.FILL);

            if (debug) {
                log("data:" + data + "  drawnDataStartPos:" + drawnDataStartPos + "  mScrollOffsetY:" + scrollOffsetY + "   mItemHeight:" + itemHeight +
                        "  mHalfDrawnItemCount:" + halfDrawnItemCount + "  drawnDataPos+" + drawnDataPos + "   mSelectedItemPosition:" + selectedItemPosition +
                        "   drawnOffsetPos:" + drawnOffsetPos + "   mDrawnItemCount:" + drawnItemCount);
            }

            // Row baseline before curving: slot offset plus the part-item remainder of the scroll.
            // With drawnCenterY 250, itemHeight 100 and scrollOffsetY -250, slot 1 sits at 250 +
            // 100 - 50 = 300.
            int mDrawnItemCenterY = drawnCenterY + drawnOffsetPos * itemHeight + scrollOffsetY % itemHeight;

            float distanceToCenter = 0;
            // Maps the row's distance from the center to an angle between -90 and 90 degrees.
            // Example: rect top 0, drawnCenterY 250, row at 350: diffYAbs 150, percent 0.6,
            // degrees -36; with wheelRadius 250, distanceToCenter is about -147, so the row is
            // drawn at about 397.
            if (curved) {
                int diffY = drawnCenterY - mDrawnItemCenterY;
                int diffYAbs = drawnCenterY - Math.abs(diffY);
                float percent = (diffYAbs - drawnRect.top) * 1.0f / (drawnCenterY - drawnRect.top);
                float degrees = -(1.0f - percent) * 90 * (mDrawnItemCenterY > drawnCenterY ? 1 : (mDrawnItemCenterY < drawnCenterY ? -1 : 0));
                if (degrees < -90) {
                    degrees = -90;
                }
                if (degrees > 90) {
                    degrees = 90;
                }
                distanceToCenter = getCurveY(degrees);
                int transX = centerX;

                switch (itemAlign) {
                    case ALIGN_LEFT:
                        transX = drawnRect.left;
                        break;
                    case ALIGN_CENTER:
                        transX = centerX;
                        break;
                    case ALIGN_RIGHT:
                        transX = drawnRect.right;
                        break;
                }
                // Side alignment overrides the pivot so the rotation turns around the middle of
                // the widest item instead of the rect center.
                if (alignRight) {
                    transX = (int) (drawnRect.right - pickTextMeasuredWidth - maxItemWidth / 2);
                } else if (alignLeft) {
                    transX = (int) (maxItemWidth / 2);
                }

                float transY = centerY - distanceToCenter;

                // matrixA gets the rotation and matrixB the push-back in depth, each wrapped in
                // pre and post translations so it acts around (transX, transY); postConcat applies
                // the rotation first, then the depth.
                camera.save();
                camera.rotateX(degrees);
                camera.getMatrix(matrixA);
                camera.restore();
                matrixA.preTranslate(-transX, -transY);
                matrixA.postTranslate(transX, transY);

                camera.save();
                camera.translate(0, 0, getCurveDepth(degrees));
                camera.getMatrix(matrixB);
                camera.restore();
                matrixB.preTranslate(-transX, -transY);
                matrixB.postTranslate(transX, transY);

                matrixA.postConcat(matrixB);
            }

            // Fades rows linearly with distance from the center: a row 100 px off with
            // drawnCenterY 250 gets alpha 153, and rows farther than drawnCenterY clamp to 0.
            if (atmospheric) {
                int alpha = (int) ((drawnCenterY - Math.abs(drawnCenterY - mDrawnItemCenterY)) * 1.0f /
                        drawnCenterY * 255);
                alpha = (alpha < 0) ? 0 : alpha;
                textPaint.setAlpha(alpha);
            }

            int drawnCenterFixY = (int) (curved ? (drawnCenterY - distanceToCenter) : mDrawnItemCenterY);

            if (debug) {
                log("data:" + data + "   =====drawnCenterY:" + drawnCenterFixY + "   mDrawnCenterY:" + drawnCenterY + "  distanceToCenter:" + distanceToCenter + "   mDrawnItemCenterY:" + mDrawnItemCenterY);
            }
            // A row whose final baseline is within 20 px of the center, or 60 px during a fling,
            // counts as the centered one; a text change there queues one feedback message.
            int pipeFlag = 20;
            if (flinging) {
                pipeFlag = 60;
            }
            if (Math.abs(drawnCenterFixY - drawnCenterY) < pipeFlag) {
                drawnCenterText = data;
                if (!data.equals(previousText) && vibrateNumber != 0) {
                    previousText = data;
                    // Recreates the thread and handler when stopVibrateThread has torn them down.
                    if (vibrateHandler == null) {
                        startVibrateThread();
                    }
                    vibrateHandler.sendEmptyMessage(VIBRATE_MSG);//高频率调用音效
                }
            }

            // For a non-white selected color each row is painted twice: in itemTextColor outside
            // the center band, then in the selected color clipped to it, so a row crossing the
            // band changes color at its edge. The second pass is skipped while the visible
            // selectedTextView already shows the center text.
            if (selectedItemTextColor != Color.WHITE) {
                // Draw first area (draw with itemTextColor)
                canvas.save();
                if (curved) {
                    canvas.concat(matrixA);
                }
                canvas.clipRect(curtainRect, Region.Op.DIFFERENCE);

                // Scales the size linearly with the baseline's position: from itemTextSizeMin at y
                // 0 up to itemTextSize at the center, and back down below it. With 36 and 23 and
                // drawnCenterY 250, a baseline at 125 gets 29.5, truncated to 29. The size is
                // restored at the end of onDraw.
                if (changeTextSize) {
                    float textSizeChange;
                    if (drawnCenterFixY <= drawnCenterY) {
                        float absD3Cur = (float) (Math.abs(Math.max(drawnCenterFixY, 0)));
                        textSizeChange = itemTextSizeMin + (itemTextSize - itemTextSizeMin) * (absD3Cur / (float) drawnCenterY);
                    } else {
                        textSizeChange = itemTextSize - (itemTextSize - itemTextSizeMin) * (((float) (drawnCenterFixY - drawnCenterY)) / (float) drawnCenterY);
                    }
                    textPaint.setTextSize((int) textSizeChange);
                    if (debug) {
                        log("dataA:" + data + "  mDrawnCenterX:" + drawnCenterX + "  drawnCenterY:" + drawnCenterFixY + "   textSize:" +
                                textSizeChange + "  mHalfItemHeight:" + halfItemHeight + "  mItemTextSizeMin:" + itemTextSizeMin + "  mItemTextSize:" + itemTextSize);
                    }

                }
                float textX = drawnCenterX;
                float pickTextWidth = textPaint.measureText(data);

                // Side alignment anchors rows to the widest-item column: left alignment moves the
                // anchor right by half the text width, and right alignment moves it left by half
                // the width plus the unit width.
                if (alignLeft) {
                    textX = drawnCenterX + pickTextWidth / 2;
                } else if (alignRight) {
                    textX = drawnCenterX - pickTextWidth / 2 - pickTextMeasuredWidth;
                }
                canvas.drawText(data, textX, drawnCenterFixY, textPaint);
                canvas.restore();

                if (!isNewRom || selectedTextView.getVisibility() != VISIBLE) {
                    textPaint.setColor(selectedItemTextColor);

                    // Draw second area (draw with selectedItemTextColor)
                    canvas.save();

                    if (curved) {
                        canvas.concat(matrixA);
                    }
                    // Draw current data in selected area
                    canvas.clipRect(curtainRect);

                    if (debug) {
                        log("dataB:" + data + "  mDrawnCenterX:" + drawnCenterX + "  drawnCenterY:" + drawnCenterFixY);
                    }

                    canvas.drawText(data, textX, drawnCenterFixY, textPaint);
                    canvas.restore();
                }
            } else {
                // A white selected color gives a single pass clipped to the whole drawn rect; here
                // the clip is applied before the 3D matrix, unlike the branch above.
                canvas.save();
                canvas.clipRect(drawnRect);

                if (curved) {
                    canvas.concat(matrixA);
                }
                float textX = drawnCenterX;
                float pickTextWidth = textPaint.measureText(data);
                if (alignLeft) {
                    textX = drawnCenterX + pickTextWidth / 2;
                } else if (alignRight) {
                    textX = drawnCenterX - pickTextWidth / 2 - pickTextMeasuredWidth;
                }
                canvas.drawText(data, textX, drawnCenterFixY, textPaint);
                canvas.restore();
            }

            if (debug) {
                // Debug overlay: a red line at each slot center and a blue outline of the slot,
                // placed from centerY without the scroll offset.
                canvas.save();
                canvas.clipRect(drawnRect);
                textPaint.setColor(0xffee3333);
                int lineCenterY = centerY + drawnOffsetPos * itemHeight;
                if (debug) {
                    log("lineCenterY:" + lineCenterY + "   ");
                }

                canvas.drawLine(drawnRect.left, lineCenterY, drawnRect.right, lineCenterY, textPaint);
                textPaint.setColor(0xff3333ee);
                textPaint.setStyle(Paint.Style.STROKE);

                int top = lineCenterY - halfItemHeight;
                canvas.drawRect(drawnRect.left, top, drawnRect.right, top + itemHeight, textPaint);
                canvas.restore();
            }
        }

        //draw unit_text
        if ((!pickTextEnabled || !isNewRom || pickTextView.getVisibility() != VISIBLE) && hasPickText) {
            // The canvas unit is painted only when pickTextView is not showing it, on the center
            // baseline after the unit gap. With left alignment it follows the widest item; with
            // right alignment it starts one unit width left of centerX, which is then the right
            // edge.
            float pickTextX = centerX + pickTextWidth / 2 + unitTextGap;
            if (alignLeft) {
                pickTextX = centerX + pickTextWidth / 2 + maxItemWidth + unitTextGap;
            } else if (alignRight) {
                pickTextX = centerX + pickTextWidth / 2 - pickTextMeasuredWidth;
            }
            canvas.drawText(unitText, pickTextX, drawnCenterY, unitPaint);
        }

        // Need to draw curtain or not
        if (curtain) {
            textPaint.setColor(curtainColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(curtainRect, textPaint);
        }

        // Need to draw indicator or not
        if (indicator) {
            textPaint.setColor(indicatorColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(topIndicatorRect, textPaint);
            canvas.drawRect(bottomIndicatorRect, textPaint);
        }

        if (debug) {
            textPaint.setColor(0x4433ee33);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, getPaddingLeft(), getHeight(), textPaint);
            canvas.drawRect(0, 0, getWidth(), getPaddingTop(), textPaint);
            canvas.drawRect(getWidth() - getPaddingRight(), 0, getWidth(), getHeight(), textPaint);
            canvas.drawRect(0, getHeight() - getPaddingBottom(), getWidth(), getHeight(), textPaint);
        }
        // Resets the size that the changeTextSize branch adjusts per row, so measuring and the
        // next frame start from itemTextSize.
        textPaint.setTextSize(itemTextSize);
    }

    private int resolveSize(int mode, int size, int specSize) {
        // Chooses between the parent's size and the content size: EXACTLY keeps the parent's,
        // AT_MOST takes the smaller, and UNSPECIFIED takes the content size. Here size is the
        // parent's spec size and specSize is the computed content size.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size; // when parent suggest the size
            case MeasureSpec.AT_MOST:
                return Math.min(specSize, size); // when is wrap_content
            default:
                return specSize;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Width starts from the parent's spec size, so EXACTLY and AT_MOST both end at that size,
        // and UNSPECIFIED adds the padding to it.
        int contentWidth = sizeWidth;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textMaxHeight = (int) (metrics.bottom - metrics.top);
        // Height per row is the full font box, plus spacing between rows, divided by 1.3 when
        // curved. Example: box 48, 5 rows, itemSpace 20: 240 + 80 = 320, or 246 when curved.
        int contentHeight = textMaxHeight * visibleItemCount + itemSpace * (visibleItemCount - 1);
        //弯曲效果下缩小内容高度
        if (curved) {
            contentHeight = (int) (contentHeight / 1.3f);
        }
        if (debug) {
            log("Wheel's content size is (" + contentWidth + ":" + contentHeight
                    + ")");
        }
        int finalWidth = contentWidth + getPaddingLeft() + getPaddingRight();
        int finalHeight = contentHeight + getPaddingTop() + getPaddingBottom();
        if (debug) {
            log("Wheel's size is (" + finalWidth + ":" + finalHeight + ")");
        }
        setMeasuredDimension(resolveSize(modeWidth, sizeWidth, finalWidth),
                resolveSize(modeHeight, sizeHeight, finalHeight));

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The role description and the two scroll actions are added only while enabled;
        // performAccessibilityAction handles them.
        if (isEnabled()) {
            info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription",
                    context.getText(R.string.timepicker_classname));
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (!isEnabled()) {
            return false;
        }
        // Forward moves to the next index and wraps from the last to 0 in cyclic mode; in
        // non-cyclic mode smoothScrollToPosition ignores an index past the end.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            if (cyclic) {
                smoothScrollToPosition(currentItemPosition != adapter.getCount() - 1 ? currentItemPosition + 1 : 0);
            } else {
                smoothScrollToPosition(currentItemPosition + 1);
            }
            return true;
        }
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            // Backward wraps from 0 to count - 1 in cyclic mode; in non-cyclic mode -1 is ignored
            // by smoothScrollToPosition.
            if (cyclic) {
                smoothScrollToPosition((currentItemPosition == 0 ? adapter.getCount() : currentItemPosition) - 1);
            } else {
                smoothScrollToPosition(currentItemPosition - 1);
            }
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down stops a running animation and sets pendingSettle, so run() does not
                // report the interrupted position; parent interception stays blocked until release
                // or cancel.
                flinging = false;
                scrollUp = false;
                lastPosition = currentItemPosition;
                // Requires a set adapter. previousText starts from the current item, so feedback
                // fires only once the center text moves off it.
                previousText = adapter.getItem(lastPosition);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                if (!flingScroller.isFinished() && !flingPending) {
                    flingScroller.abortAnimation();
                    pendingSettle = true;
                }
                lastTouchY = (int) event.getY();
                downTouchY = lastTouchY;
                downTouchX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                // Hides the TextView while dragging so onDraw paints the center row. Moves under
                // one pixel are skipped without updating lastTouchY, and the float offset is
                // truncated when added to the int offset.
                showCenterText(false);
                float offset = event.getY() - lastTouchY;
                scrollUp = !(event.getY() > lastTouchY);
                if (Math.abs(offset) < 1) {
                    break;
                }

                scrollOffsetY += offset;
                lastTouchY = (int) event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                flingPending = false;
                scrollUp = !(event.getY() > downTouchY);
                velocityTracker.addMovement(event);
                // Velocity in px per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                pendingSettle = false;
                int velocityY = (int) velocityTracker.getYVelocity();
                // Fling: predict the stop, then snap it to a whole item. Example: itemHeight 100,
                // scrollOffsetY -30, predicted distance -1250: flingPos -1280, item -12, remainder
                // -80; past half an item, so -100 + 80 = -20 is added and the target is -1300.
                if (Math.abs(velocityY) > minFlingVelocity) {
                    flinging = true;
                    int flingPos = flingScroller.getFlingDistance(velocityY);
                    flingPos = scrollOffsetY + flingPos;
                    int itemIndexY = flingPos / itemHeight;
                    int mFinalScreenY = flingPos + computeFlingDistance(flingPos % itemHeight, itemIndexY, velocityY);
                    targetScrollY = mFinalScreenY;
                    if (scrollUp) {
                        // The scroller is aimed DELTA_OFFSET_Y pixels past the snapped target in
                        // the swipe direction; run() aborts it when its Y equals targetScrollY.
                        flingScroller.flingToTarget(scrollOffsetY, mFinalScreenY - DELTA_OFFSET_Y, velocityY, minScrollY, maxScrollY, itemHeight);
                    } else {
                        flingScroller.flingToTarget(scrollOffsetY, mFinalScreenY + DELTA_OFFSET_Y, velocityY, minScrollY, maxScrollY, itemHeight);
                    }
                } else {
                    // Slow release: snap to the nearest whole item from the current offset unless
                    // the scroller is overscrolled, and spring back when a non-cyclic offset is
                    // past its bounds.
                    if (!flingScroller.isOverScrolled()) {
                        flingScroller.startScroll(0, scrollOffsetY, 0,
                                computeFlingDistance(scrollOffsetY % itemHeight, 0, 0));
                    }
                    if (!cyclic && (scrollOffsetY > maxScrollY || scrollOffsetY < minScrollY)) {
                        flingScroller.springBack(scrollOffsetY, minScrollY, maxScrollY);
                    }
                }

                // Starts the run() loop, which applies the animation and later reports the settled
                // item.
                handler.post(this);
                // Stays true until cleared through setIsUserScroll(false); smoothScrollToPosition
                // does not set it.
                userScrolling = true;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;

        }

        // Consumes every event so the whole gesture stays with the picker.
        return true;
    }

    @Override
    public void run() {

        if (adapter == null) {
            return;
        }

        int drawnDataCount1 = adapter.getCount();
        if (drawnDataCount1 == 0) {
            log("run() error mScrollNumberAdapter count!");
            return;
        }
        // Reports only when the scroller has finished and no touch is interrupting it. Index
        // example: 60 items, selectedItemPosition 5, itemHeight 100: offset -700 gives 7 + 5 = 12,
        // and offset 800 gives -8 + 5 = -3, wrapped to 57.
        if (flingScroller.isFinished() && !pendingSettle) {
            if (itemHeight == 0) {
                return;
            }
            int selectedItemIndex = (((-scrollOffsetY / itemHeight + selectedItemPosition) % drawnDataCount1));

            if (selectedItemIndex < 0) {
                selectedItemIndex = drawnDataCount1 + selectedItemIndex;
            }
            if (debug) {
                log(selectedItemIndex + " :" + adapter.getItem(selectedItemIndex) + " : " + scrollOffsetY);
            }
            //记录正在滚动的位置
            this.currentItemPosition = selectedItemIndex;
            showCenterText(true);
            // Clamps lastPosition into the current count before it is read as the old value.
            if (lastPosition >= drawnDataCount1) {
                lastPosition = drawnDataCount1 - 1;
            }
            notifySelectChanged(selectedItemIndex, adapter.getItem(selectedItemIndex), adapter.getItem(lastPosition));
            lastPosition = selectedItemIndex;
        }

        // While the scroller runs, copy its Y into scrollOffsetY, redraw and repost at once; the
        // loop ends on the first call where computeScrollOffset returns false. Reaching
        // targetScrollY aborts the scroller early, so the next call can report the selection.
        if (flingScroller.computeScrollOffset()) {
            scrollOffsetY = flingScroller.getCurrY();
            if (scrollOffsetY == targetScrollY) {
                flingScroller.abortAnimation();
            }
            postInvalidate();
            handler.postDelayed(this, 0);
            showCenterText(false);
        }
    }

    public ScrollNumberAdapter getAdapter() {
        return adapter;
    }

    public void setAdaptor(ScrollNumberAdapter adapter) {
        // Must come before drawing or touch handling. For side alignment, maxItemWidth is raised
        // to the widest item text at itemTextSize, and onDraw uses it to place rows, the curve
        // pivot and the unit.
        this.adapter = adapter;
        updateBoundaryTexts();
        textPaint.setTextSize(itemTextSize);
        if (alignRight || alignLeft) {
            for (int i = 0; i < adapter.getCount(); i++) {
                float itemTextWidth = textPaint.measureText(adapter.getItem(i));
                if (maxItemWidth < itemTextWidth) {
                    maxItemWidth = itemTextWidth;
                }
            }
        }
        // Puts the unit TextView just right of the widest item, overlapping by 1 dp; hasPickText
        // is true only after setPickText, so that call must come first for this margin to apply.
        if (hasPickText && pickTextEnabled && alignLeft) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pickTextView.getLayoutParams();
            layoutParams.leftMargin = (int) maxItemWidth - DensityUtils.dp2Px(1.0F);
            pickTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 单位text
     */
    public void setPickText(String text) {
        // An empty or null text does not clear hasPickText. The width is measured with the paint
        // that will draw the unit; in right alignment the selected TextView gets right padding of
        // that width, so its text ends before the unit.
        this.unitText = text;
        if (text != null && !text.equals("")) {
            hasPickText = true;
        }
        //新版本选中文字改为widget实现，但单位文字继续Canvas方式
        pickTextView.setText(text);
        if (hasPickText) {
            if (pickTextEnabled) {
                pickTextMeasuredWidth = pickTextView.getPaint().measureText(text);
            } else {
                pickTextMeasuredWidth = unitPaint.measureText(text); //text的宽度
            }
            if (alignRight) {
                selectedTextView.setPadding(0, 0, (int) pickTextMeasuredWidth, 0);
            }
        }

        invalidate();
    }

    public Typeface getTypeface() {
        if (textPaint != null) {
            return textPaint.getTypeface();
        }
        return null;
    }

    public void setTypeface(Typeface typeface) {
        if (textPaint != null) {
            // Only textPaint changes; selectedTextView and unitPaint keep the weighted typeface
            // set in the constructor.
            textPaint.setTypeface(typeface);
            refreshCenterOffset();
            // Measure size
            requestLayout();
            invalidate();
        }
    }

    private void refreshCenterOffset() {
        // The center baseline depends only on selectedTextView's font metrics and itemHeight.
        updateCenterOffset();
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        // Counts under 2 throw and even counts are raised by one. Before the first layout
        // drawnRect is empty and only a new measure is requested; afterwards itemHeight, the
        // bounds and the bands are recomputed at once.
        this.visibleItemCount = count;
        updateVisibleCount();
        if (!drawnRect.isEmpty()) {
            itemHeight = drawnRect.height() / visibleItemCount;
            halfItemHeight = itemHeight / 2;
            updateScrollBounds();
            updateIndicatorRects();
            updateCurtainRect();
            invalidate();
        }
        // Measure size
        requestLayout();
    }

    @Deprecated
    public int getSelectPosition() {
        log("getSelectPosition:" + getCurrentItemPosition());
        return getCurrentItemPosition();
    }

    /**
     * 当前选择项
     */
    @Deprecated
    public String getSelectItemText() {
        log("getSelectItemText:" + adapter.getItem(getCurrentItemPosition()).toString());
        return adapter.getItem(getCurrentItemPosition()).toString();
    }

    public void setScrollItemPositionByPosition(int position) {
        // Ignored while an animation runs or when the position is outside the adapter.
        if (!flingScroller.isFinished()) {
            return;
        }

        if (!(position >= 0 && position < adapter.getCount())) {
            return;
        }

        setScrollItemPositionByIndex(position);
    }

    @Deprecated
    public void setScrollItemPositionByIndex(int index) {
        // Also sets lastPosition, so the next settle reports this index as the old value, and
        // baseIndex, which getOffsetStep reads.
        setSelectedItemPosition(index);
        this.lastPosition = index;
        this.baseIndex = index;
        log("object:" + this + "   setScrollItemPositionByIndex:" + index);
    }

    @Deprecated
    public void setInitialOffset(int initialOffset) {
        log("setInitialOffset:" + initialOffset);
    }

    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    public void setMaximumWidthText(String maximumWidthText) {
        if (maximumWidthText == null) {
            throw new NullPointerException("Maximum width text can not be null!");
        }
        this.maximumWidthText = maximumWidthText;
        refreshCenterOffset();
        // Measure size
        requestLayout();
        invalidate();
    }

    public int getMaximumWidthTextPosition() {
        return maximumWidthTextPosition;
    }

    public void setMaximumWidthTextPosition(int position) {
        // Positions outside [0, count) throw ArrayIndexOutOfBoundsException.
        if (!isValidIndex(position)) {
            throw new ArrayIndexOutOfBoundsException("Maximum width text Position must in [0, "
                    + adapter.getCount() + "), but current is " + position);
        }
        this.maximumWidthTextPosition = position;
        refreshCenterOffset();
        // Measure size
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        // Clamps into [0, count - 1]: with 10 items, 15 becomes 9 and -2 becomes 0. scrollOffsetY
        // is reset to 0, so the chosen item becomes the new baseline, and the bounds are rebuilt
        // around it; no listener is called.
        this.selectedItemPosition = Math.max(Math.min(position, adapter.getCount() - 1), 0);
        this.currentItemPosition = this.selectedItemPosition;
        this.previousText = adapter.getItem(this.selectedItemPosition);
        this.scrollOffsetY = 0;
        updateScrollBounds();
        requestLayout();
        String item = adapter.getItem(selectedItemPosition);
        selectedTextView.setText(item);
        centerText = item;
        setContentDescription(AccessibilityUtils.getAccessibilityText(this));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public boolean getIsUserScroll() {
        return userScrolling;
    }

    public void setIsUserScroll(boolean isUserScroll) {
        this.userScrolling = isUserScroll;
    }

    public void setVibrateNumber(int vibrateNumber) {
        this.vibrateNumber = vibrateNumber;
    }

    /**
     * The listener is ignored.
     */
    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {

    }

    public interface OnWheelChangeListener {
    }

    /**
     * The listener is ignored.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {

    }

    public void setOnIndexBoundaryListener(OnIndexBoundaryListener onIndexBoundaryListener) {
        // The listener is ignored; only the cached boundary texts are refreshed.
        updateBoundaryTexts();
    }

    public void setOnSelectChangedListener(OnSelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    private void updateBoundaryTexts() {
        // An out-of-range boundaryIndex leaves the cached texts unchanged. The previous item
        // wraps: boundaryIndex 0 with 12 items caches index 11.
        int count = adapter.getCount();
        if (boundaryIndex >= 0 && boundaryIndex < count) {
            boundaryItemText = adapter.getItem(boundaryIndex);
            int index1 = boundaryIndex - 1;
            if (index1 < 0) {
                index1 = count - 1;
            }
            boundaryPreviousText = adapter.getItem(index1);
        }
    }

    public int getBoundaryIndex() {
        return boundaryIndex;
    }

    public void setBoundaryIndex(int boundaryIndex) {
        this.boundaryIndex = boundaryIndex;
        updateBoundaryTexts();
    }

    public interface OnItemSelectedListener {

    }

    public interface OnIndexBoundaryListener {

    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ScrollNumberPicker picker, String oldValue, String newValue, int position);
    }

    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        if (itemHeight == 0) {
            return;
        }
        // Current center index, using the same formula as run().
        int firstItemPosition = (((-scrollOffsetY / itemHeight + selectedItemPosition) % adapter.getCount()));
        if (firstItemPosition < 0) {
            firstItemPosition += adapter.getCount();
        }
        boolean direction;
        int itemCount;
        // Cyclic mode takes the shorter way round. Example: 60 items, current 55, target 2: 53
        // steps backward is more than 7 forward, so it moves 7 items forward, a distance of -700
        // for itemHeight 100.
        if (cyclic) {
            if (firstItemPosition <= position) {
                //current item is top of desired item(forward)
                itemCount = position - firstItemPosition;
                if (itemCount > adapter.getCount() - itemCount) {
                    direction = false;
                    itemCount = adapter.getCount() - itemCount;
                } else {
                    direction = true;
                }
            } else {
                //current item is below desired item(backward)
                itemCount = firstItemPosition - position;
                if (itemCount > adapter.getCount() - itemCount) {
                    direction = true;
                    itemCount = adapter.getCount() - itemCount;
                } else {
                    direction = false;
                }
            }
        } else {
            if (firstItemPosition > position) {
                direction = false;
                itemCount = firstItemPosition - position;
            } else {
                direction = true;
                itemCount = position - firstItemPosition;
            }
        }

        int distance;
        // Forward lowers scrollOffsetY, because the center index grows as the offset falls.
        if (direction) {
            distance = itemCount * -itemHeight;
        } else {
            distance = itemCount * itemHeight;
        }

        flingScroller.setSpringParams(40.0f, 12.0f);
        // The target is the current offset cut to whole items plus the distance; integer division
        // truncates toward zero, so -250 starts from -200.
        distance = (scrollOffsetY / itemHeight) * itemHeight + distance;
        targetScrollY = distance;
        // A velocity of 0 with the spring parameters above; the run() loop then drives the
        // animation and reports the result.
        flingScroller.flingToTarget(scrollOffsetY, distance, 0, minScrollY, maxScrollY, itemHeight);
        handler.post(this);
    }

    public String getUnitDescription() {
        return unitDescription;
    }

    public void setUnitDescription(String unitDescription) {
        this.unitDescription = unitDescription;
    }

    public void setSameWidth(boolean sameWidth) {
        this.sameWidth = sameWidth;
        refreshCenterOffset();
        // Measure size
        requestLayout();
        invalidate();
    }


    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        // Also rebuilds curtainRect, whose use depends on whether this color is white.
        this.selectedItemTextColor = selectedItemTextColor;
        selectedTextView.setTextColor(selectedItemTextColor);
        updateCurtainRect();
        invalidate();
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        invalidate();
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(int itemTextSize) {
        // Also updates the shrink floor and the center baseline, and requests a new measure
        // because the content height depends on the font.
        this.itemTextSize = itemTextSize;
        selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        this.itemTextSizeMin = (int) (this.itemTextSize * minTextScale);
        textPaint.setTextSize(this.itemTextSize);
        refreshCenterOffset();
        // Measure size
        requestLayout();
        invalidate();
    }

    public int getUnitTextSize() {
        return unitTextSize;
    }

    public void setUnitTextSize(int unitTextSize) {
        this.unitTextSize = unitTextSize;
        unitPaint.setTextSize((float) unitTextSize);
        pickTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) unitTextSize);
        invalidate();
    }

    public int getUnitTextGap() {
        return unitTextGap;
    }

    public void setUnitTextGap(int unitTextGap) {
        this.unitTextGap = unitTextGap;
        invalidate();
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public void setItemSpace(int itemSpace) {
        // Affects only the measured height; onSizeChanged then derives itemHeight from the result.
        this.itemSpace = itemSpace;
        // Measure size
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // The bounds switch between the full int range and the list limits; the adapter must be
        // set when turning cyclic off.
        this.cyclic = cyclic;
        updateScrollBounds();
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        updateIndicatorRects();
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        updateIndicatorRects();
        invalidate();
    }

    public void setCurtain(boolean curtain) {
        this.curtain = curtain;
        updateCurtainRect();
        invalidate();
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    public void setCurtainColor(int curtainColor) {
        this.curtainColor = curtainColor;
        invalidate();
    }

    public float getCurtainRate() {
        return curtainRate;
    }

    public void setCurtainRate(float curtainRate) {
        this.curtainRate = curtainRate;
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        // Measure size
        requestLayout();
        invalidate();
    }

    public void setChangeTextSize(boolean changeTextSize) {
        this.changeTextSize = changeTextSize;
        invalidate();
    }

    public int getmUnitTextColor() {
        return unitTextColor;
    }

    public void setmUnitTextColor(int unitTextColor) {
        this.unitTextColor = unitTextColor;
        unitPaint.setColor(unitTextColor);
        pickTextView.setTextColor(unitTextColor);
        invalidate();
    }

    public String getmUnitText() {
        return unitText;
    }

    public int getItemAlign() {
        return itemAlign;
    }

    public void setItemAlign(int itemAlign) {
        // Updates both the paint anchor and drawnCenterX; the curve pivot in onDraw reads
        // itemAlign directly.
        this.itemAlign = itemAlign;
        updateTextAlign();
        updateTextPosition();
        invalidate();
    }

    public List getData() {
        // Returns null; the items come from the adapter.
        return null;
    }

    public void setData(List data) {

    }

    /**
     * 数字刻度尺上的刻度对象的集合
     */
    public abstract static class ScrollNumberAdapter {
        /**
         * Title text set through ScrollNumberPicker.setLabel; the private setter is reachable only
         * from the enclosing picker.
         */
        private String label;

        private void setLabel(String label) {
            this.label = label;
        }

        public abstract int getCount();

        public abstract String getItem(int index);

        public String getLabel() {
            return label;
        }

        /**
         * 查找item的位置
         */
        public int indexOfItem(String item) {
            // Linear search by text equality; returns the first match, or -1 when there is none.
            for (int i = 0; i < getCount(); i++) {
                if (TextUtils.equals(item, getItem(i))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * When true, a non-cyclic picker paints TIPS at the positions just outside the list.
         */
        public abstract boolean hasPlaceholder();
    }

}
