/*
 * Draws a vertical index bar as an ImageView: optional header icons, a column of letters or other
 * contents, and optional footer icons, with a rounded indicator behind the selected or hovered
 * row. It turns touches, mouse hover and accessibility scroll actions into selections. onMeasure
 * chooses between the full and the simple (condensed) layout, gets row heights and the visible
 * list height from VThumbConfiguration, and sizes the view; onDraw then paints the indicator
 * directly and the rows from a cached offscreen bitmap. A selection is held in currentPosition as
 * a triple of view row, data-list index and section index, which buildPositions (from a data
 * index) and calculateTouchPositions (from a touch y) produce and selectPosition stores. Drags,
 * external setActivePosition calls and TalkBack scrolls all pass through selectPosition, and
 * vibration, announcements and listener callbacks other than onSlideEnd follow only when it
 * reports a change.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import calendar.responsive.ResponsiveUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ScreenTypeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 集合选择器控件，对外提供了字母拖动变化接口，其集合内容可根据需求进行自定义。
 */
public class VThumbSelector extends ImageView {
    private static final String LOG_TAG = "vindexbar_6.1.0.1_VThumbSelector";

    /**
     * Receives onSlideStart, onSlideChanged and onSlideEnd from onTouchEvent and notifySelection;
     * null means no callbacks are made.
     */
    private OnSlideListener slideListener;
    private final Paint textPaint; // 文字画笔
    private final Paint iconPaint; // 图标画笔
    private final Paint inactivePaint; // 选中项指示画笔
    private final Paint activePaint; // 悬停指示画笔
    /**
     * Holds the rendered header icons, contents and footer icons; drawContent rebuilds it only
     * under the conditions tested there and otherwise just blits it each frame.
     */
    private Bitmap offscreenBitmap;// 用于缓存的MemoryDC
    private Canvas offscreenCanvas;//缓存画布
    private int cachedBitmapWidth;
    private int cachedBitmapHeight;
    /**
     * Set by onConfigurationChanged to force the next drawContent to rebuild offscreenBitmap even
     * when the size is unchanged; cleared as soon as the rebuild starts.
     */
    private boolean needsBitmapRedraw;
    /**
     * Auto-switch threshold in pixels, read from the autoSwitchHeight attribute or set by
     * setAutoSwitchHeight; 0 makes getAutoSwitchHeight fall back to 1000 dp.
     */
    private int autoSwitchHeightAttr;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is true, onTouchEvent keeps
     * handling moves that leave the list area and setActivePosition ignores external positions.
     */
    private boolean isTouching = false; // 是否为点击操作
    /**
     * Selection triple: [0] the view row drawn under the indicator, [1] the data-list index
     * reported to listeners, [2] the index within its section (header, contents or footer);
     * {-1,-1,-1} means nothing is selected yet. selectPosition replaces the array reference
     * instead of copying into it.
     */
    private int[] currentPosition = new int[]{-1,-1,-1};
    /**
     * Set together with hoverPosition by setHoverPosition; when it is true and hoverPosition is
     * not -1, drawContent puts the indicator on the hovered row in the hover color instead of on
     * currentPosition[0].
     */
    private boolean isHovering = false;
    private int hoverPosition = -1;
    /**
     * Changed only in changeSimpledMode. It decides which row height, visible height and alphabet
     * list VThumbConfiguration returns, so measuring, drawing and touch mapping must all read the
     * same value.
     */
    private boolean isSimpledMode = false; // 是否为简洁模式，默认为非简洁模式
    private boolean followSystemScaling = false; // 是否跟随系统缩放，默认为不跟随
    /**
     * Set by the first drawContent that reaches the bitmap step; the dynamic color hooks
     * invalidate only once it is true.
     */
    protected boolean hasDrawn = false;
    protected VThumbConfiguration data = new VThumbConfiguration();
    private boolean followColor; // 是否跟随系统动态色
    private Vibrator vibrator;
    /**
     * Tri-state caches filled by canVibrate: 0 not read yet, 1 supported or enabled, -1 not. Each
     * is read once per view, so later changes to the property or the setting are not seen.
     */
    private int lraSupported;
    private int hapticFeedbackEnabled;
    protected int orientation; // 屏幕方向
    protected boolean isLargeScreen; // 屏幕相关，是否大屏
    /**
     * Scale factor from getCurrentDensity, handed to the attribute setup and used for the default
     * auto-switch height; refreshed by setFollowSystemScaling.
     */
    protected float density; // 屏幕密度

    protected Context context;
    private int gravity = 1; // 0：顶部，2：底部，其余：居中
    private boolean enableAutoSwitch = false; // 是否启用根据控件高度自动切换简洁模式
    /**
     * 0 means not yet computed; getAutoSwitchHeight fills it, and setFollowSystemScaling and
     * setAutoSwitchHeight(0) reset it so it is computed again.
     */
    private int cachedAutoSwitchHeight; // 用于存储计算后的自动切换高度
    /**
     * Overrides the auto-switch rule in onMeasure: while true the simple layout is always used.
     */
    private boolean forceSimpledMode = false; // 是否强制使用简洁模式
    /**
     * Null or empty makes onInitializeAccessibilityNodeInfo fall back to the default role
     * description string.
     */
    private String roleDescription; // TalkBack中查看集合中具体元素前的语音播报文字

    public VThumbSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: context is resolved first because getCurrentDensity and ScreenTypeUtils read
     * it, density is computed before initAttributes hands it to data.applyAttributes, and the
     * TypedArray is recycled right after use. The view is made focusable and clickable so it
     * receives full touch streams and accessibility focus.
     */
    public VThumbSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils2.info(LOG_TAG, "init ");
        FoldableUtils.setViewMode(this, 0);
        // On target devices that are not legacy systems the context is built with
        // loadIsolateResourceXml on the index bar theme color resource; otherwise it is the
        // ROM-version context from ResMapManager.
        this.context = DeviceUtils.isTargetDevice(context) && !DensityUtils2.isLegacySystem() ? ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.global_theme_color_index_bar) : ResMapManager.byRomVer(context);
        orientation = getResources().getConfiguration().orientation;
        isLargeScreen = ScreenTypeUtils.isLargeScreen(this.context);
        density = getCurrentDensity();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VThumbSelector, defStyleAttr, R.style.Vigour_Widget_VThumbSelector);
        initAttributes(typedArray, density);
        typedArray.recycle();
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.1");

    }

    /**
     * Interrupts speech already in progress first, so that fast drags announce the newest
     * selection instead of queuing; the text is wrapped in the "selected" format string. Any
     * exception, such as a missing accessibility service, is swallowed and only logged when
     * LogUtils2.isDebug is set.
     */
    private void announceSelected(CharSequence text) {
        try {
            AccessibilityManager accessibilityManager = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
            accessibilityManager.interrupt();
            announceForAccessibility(ColorResUtils.getFormattedString(context, R.string.torviria_vindex_selected, text));
        } catch (Exception ex) {
            if (LogUtils2.isDebug) {
                LogUtils2.error(LOG_TAG, "accessibilityAction exception = " + ex.getMessage());
            }
        }
    }

    // pos 激活指示器文字的位置，若为非绘制文字类型，则pos为内容所在View实际整列中索引位置。
    private int[] buildPositions(int receivedPos) {
        // Builds the selection triple from a data-list index, the inverse of
        // calculateTouchPositions: header indices map to themselves, footer indices are shifted
        // past the visible alphabet rows, and content indices are looked up in the alphabet list.
        // With 1 header icon, 26 contents and 10 alphabet rows, data index 28 is footer 1, so the
        // result is {12, 28, 1}.
        int[] newPos = new int[3];
        newPos[1] = receivedPos;
        if (receivedPos < data.getHeaderIconCount()) {
            //列表头部内容
            newPos[0] = receivedPos;
            newPos[2] = receivedPos;
        } else if (receivedPos >= (data.getHeaderIconCount() + data.getContentCount())) {
            // 列表尾部内容
            int actualIndex = receivedPos - (data.getHeaderIconCount() + data.getContentCount());
            newPos[0] = data.getHeaderIconCount() + data.getAlphabetCount() + Math.max(actualIndex, 0);
            newPos[2] = actualIndex;
        } else {
            //列表中部内容
            int listPos = -1;
            // In simple mode several contents can share a "." placeholder row, so the row is the
            // first alphabet entry that equals the content or is a "." whose placed contents
            // include it; if none matches, [0] stays -1 and drawContent draws no indicator.
            if (isSimpledMode) {
                // 简洁模式
                VIndexBarContent alphabetContent = data.getContents().get(receivedPos - data.getHeaderIconCount());
                for (int i = 0; i < data.getAlphabetCount(); i++) {
                    VIndexBarContent pointContent = data.getAlphabetList().get(i);
                    if (alphabetContent.equals(pointContent)) {
                        listPos = data.getHeaderIconCount() + i;
                        break;
                    }
                    if (".".equals(pointContent.getContent()) && pointContent.getPlacedContent().contains(alphabetContent)) {
                        listPos = data.getHeaderIconCount() + i;
                        break;
                    }
                }
                newPos[0] = listPos;
            } else {
                // In full mode each content has its own row, so the row equals the data index;
                // with one header, index 5 is row 5 and content 4.
                listPos = receivedPos;
                newPos[0] = listPos;
            }
            newPos[2] = receivedPos - data.getHeaderIconCount();
        }
        return newPos;
    }

    /**
     * 计算手指触摸点在集合中的位置坐标信息
     *
     * @param eventY          触摸点在整个指针控件中的真实y值位置
     * @param alphabetStartPos 集合内容第一项的开始位置，距离顶部的距离
     * @param currentItemHeight 每项指针内容的高度
     * @return 0：指针所在指针具体位置，从0开始。1：指针所在文字所对应的数据集合中的位置。2：指针所在文字所对应的实际集合中的位置。
     */
    private int[] calculateTouchPositions(float eventY, float alphabetStartPos, float currentItemHeight) {
        // Maps a touch y to the selection triple. The row comes from calculateTouchIndex; header
        // rows keep their index, footer rows are turned into data indices placed after all
        // contents, and in simple mode a content row may be a placeholder standing for several
        // contents.
        int[] positions = new int[3];
        int pos = calculateTouchIndex(eventY, alphabetStartPos, currentItemHeight);
        positions[0] = pos;
        if (pos < data.getHeaderIconCount()) {
            //列表头部内容项
            positions[1] = pos;
            positions[2] = pos;
        } else if (pos >= (data.getHeaderIconCount() + data.getAlphabetCount())) {
            //尾部内容项
            int listPos = pos - (data.getHeaderIconCount() + data.getAlphabetCount());
            // With 1 header, 26 contents and 10 alphabet rows, row 12 is footer 1, so the data
            // index is 1 + 26 + 1 = 28.
            positions[1] = (listPos < 0 ? -1 : data.getHeaderIconCount() + data.getContentCount() + listPos);
            positions[2] = listPos;
        } else {
            int placedIndex = -1;
            //列表中部内容项，简洁模式适用
            if (isSimpledMode) {
                // The clamp keeps placedIndex inside the alphabet list even if the row count and
                // the list size disagree.
                int tempIndex = pos - data.getHeaderIconCount();
                placedIndex = Math.max(0, Math.min(data.getAlphabetCount() - 1, tempIndex));
                VIndexBarContent content = data.getAlphabetList().get(placedIndex);
                // A placeholder row with no placed contents selects nothing, so [1] becomes -1
                // while [0] still names the row.
                if (content.isPlaceHolder()) {
                    if(content.getPlacedContent() == null || content.getPlacedContent().isEmpty()){
                        content = null;
                    }else{
                        //计算实际使用content
                        int size = content.getPlacedContent().size();
                        // The row is cut into equal slices, one per placed content, and the slice
                        // under the finger picks the content. With a 30px row, 3 contents (10px
                        // slices) and offset 25, 25/10 = 2 plus 1 for the remainder gives 3, item
                        // 2. An offset exactly on an edge, such as 20, stays in the slice above
                        // (item 1), and a negative offset from a drag above the list gives item 0.
                        float splitHeight = currentItemHeight / size;
                        if (LogUtils2.isDebug) {
                            LogUtils2.debug(LOG_TAG, "calculateTouchPosition currentItemHeight=" + currentItemHeight + ",placedSize=" + size);
                        }
                        float spaceHeight = (eventY - alphabetStartPos) % currentItemHeight;
                        if (LogUtils2.isDebug) {
                            LogUtils2.debug(LOG_TAG, "calculateTouchPosition eventY=" + eventY + ",alphabetStartPos=" + alphabetStartPos);
                        }
                        int placedContentPos = (int) (spaceHeight / splitHeight);
                        if (LogUtils2.isDebug) {
                            LogUtils2.debug(LOG_TAG, "calculateTouchPosition placedContentPos=" + placedContentPos + ",splitHeight=" + splitHeight + ",spaceHeight=" + spaceHeight);
                        }
                        if (0 < spaceHeight % splitHeight) {
                            placedContentPos += 1;
                        }
                        int itemPos = Math.max(placedContentPos - 1, 0);
                        content = content.getPlacedContent().get(itemPos);
                    }
                }
                // indexOf maps the chosen entry back to its place in the content list; a content
                // not found there gives [1] = -1.
                placedIndex = data.getContents().indexOf(content);
                positions[1] = content != null && placedIndex >= 0 ? data.getHeaderIconCount() + placedIndex : -1;
            } else {
                // Full mode needs no lookup: the row is the data index, and subtracting the header
                // count gives the content index.
                positions[1] = pos;
                placedIndex = pos - data.getHeaderIconCount();
            }
            positions[2] = placedIndex;
        }
        return positions;
    }

    /**
     * 根据触摸点坐标计算当前位于集合的位置索引
     *
     * @param eventY           触摸点在整个指针控件中的真实y值位置
     * @param alphabetStartPos 集合内容第一项的开始位置，距离顶部的距离
     * @param currentItemHeight 每项指针内容的高度
     * @return 当先指针所在位置
     */
    private int calculateTouchIndex(float eventY, float alphabetStartPos, float currentItemHeight) {
        // The row is computed from alphabetStartPos, which already includes any top padding. With
        // eventY 100, start 30 and rows of 14px, this gives (100 - 30) / 14 = 5.
        int pos = (int) ((eventY - alphabetStartPos) / currentItemHeight);
        if (LogUtils2.isDebug) {
            LogUtils2.debug(LOG_TAG, "calculateTouchPosition pos=" + pos + ",eventY=" + eventY + ",alphabetStartPos=" + alphabetStartPos + ",currentItemHeight=" + currentItemHeight);
        }
        // 计算基于触摸点在指针控件中所占项的边界指针位置
        pos = Math.max(0, Math.min(data.getTotalCount() - 1, pos));
        if (LogUtils2.isDebug) {
            LogUtils2.debug(LOG_TAG, "calculateTouchPosition pos=" + pos);
        }
        return pos;
    }

    /**
     * Fetches the vibrator lazily and caches the LRA system property and the
     * haptic_feedback_enabled setting (missing counts as 1, on) the first time it runs.
     */
    private boolean canVibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (0 == lraSupported) {
            lraSupported = "1".equals(getSystemProperty("persist.vivo.support.lra", "0")) ? 1 : -1;
        }
        if (0 == hapticFeedbackEnabled) {
            hapticFeedbackEnabled = 0 != Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) ? 1 : -1;
        }
        // A vibrator is needed, and the user's haptic feedback setting must be on.
        return vibrator != null && 1 == hapticFeedbackEnabled;
    }

    /**
     * Switches between full and simple layout. Row heights are recalculated here only when the
     * mode really changes, because onMeasure has just updated them for the current mode. In simple
     * mode the rows that fit are the smaller of the measured height and getMaxHeight divided by
     * the simple row height, e.g. 700px / 40px = 17, and data rebuilds its alphabet list for that
     * count; fewer than 4 rows, or a zero row height, hides the view.
     */
    private void changeSimpledMode(boolean simple, float measuredHeight) {
        if (LogUtils2.isDebug) {
            LogUtils2.debug(LOG_TAG, "changeSimpledMode isSimpledMode=" + isSimpledMode + ",simpledMode=" + simple);
        }
        if (isSimpledMode != simple) {
            data.updateItemHeights(textPaint, simple);
        }
        if (simple) {
            float height = Math.min(measuredHeight, getMaxHeight());
            //计算简洁模式下可展示内容数量
            float itemHeight = data.getResolvedItemHeight(true);
            int maxShowNum = 0 == itemHeight ? 0 : (int) (height / itemHeight);
            if (LogUtils2.isDebug) {
                LogUtils2.debug(LOG_TAG, "changeSimpledMode maxShowNum=" + maxShowNum + ",MIN_SIMPLE_NUM=3");
            }
            data.changeAlphabetListModel(true, maxShowNum);
            setVisibility(maxShowNum < 4 ? View.INVISIBLE : View.VISIBLE);
        } else {
            data.changeAlphabetListModel(false, 0);
            setVisibility(View.VISIBLE);
        }
        // isSimpledMode must be updated before buildPositions runs, because buildPositions reads
        // it to decide how content rows map to view rows.
        if (isSimpledMode != simple) {
            isSimpledMode = simple;
        }
        // The data-list index is what survives a mode change, so the triple is rebuilt from
        // currentPosition[1] and the indicator row moves when placeholders appear or disappear.
        // Only a redraw follows, with no listener call or vibration.
        if (currentPosition != null && currentPosition.length > 1 && currentPosition[1] >= 0) {
            selectPosition(buildPositions(currentPosition[1]));
        }
    }

    /**
     * Reads the initial density of display 0, the default display, through reflection on the
     * hidden WindowManagerGlobal service, and converts dpi to a scale by dividing by 160, so 480
     * dpi gives 3.0. A reflection failure or a 0 result returns 0, which getCurrentDensity treats
     * as unavailable.
     */
    private float getDefaultDisplayDensity() {
        float defaultDensity = 0;
        try {
            Class clazz = Class.forName("android.view.WindowManagerGlobal");
            Method getService = clazz.getMethod("getWindowManagerService");
            getService.setAccessible(true);
            Object windownManager = getService.invoke(clazz);
            Method getInitialDisplayDensity = windownManager.getClass().getMethod("getInitialDisplayDensity",
                    int.class);
            getInitialDisplayDensity.setAccessible(true);
            Object[] arg = new Object[1];
            arg[0] = 0;
            int value = (int) getInitialDisplayDensity.invoke(windownManager, arg);
            if (value != 0) {
                defaultDensity = value / 160f;
            } else {
                defaultDensity = 0;
            }
        } catch (Exception e) {
            if (LogUtils2.isDebug) {
                LogUtils2.error(LOG_TAG, "getDefaultDisplayDensity," + e.getMessage());
            }
            defaultDensity = 0;
        }
        return defaultDensity;
    }

    /**
     * Renders every row into the offscreen canvas: header icons first, then one text row per
     * alphabet entry, then footer icons, with launchedPos counting rows so each section starts
     * where the previous one ended. The canvas is cleared to transparent first so glyphs from
     * earlier content do not remain.
     */
    private void createAlphabetBitmap(Canvas canvas, float width, float height, float alphabetStartPos, float currentItemHeight) {
        if (LogUtils2.isDebug) {
            LogUtils2.debug(LOG_TAG, "createAlphabetBitmap width=" + width + ",height=" + height + ",startY=" + alphabetStartPos);
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int launchedPos = 0; //已绘制位置
        launchedPos = drawHeaderFooterIcons(data.getHeaderIcons(), width, currentItemHeight, alphabetStartPos, launchedPos);
        // 绘制常规文字
        data.applyPaint(textPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline that centers the font box in a row: top gap plus font height minus descent,
        // e.g. a 20px row, 12px font height and 3px descent give 4 + 12 - 3 = 13px below the row
        // top.
        float textStartY = ((currentItemHeight - data.getFontHeight()) / 2f) + data.getFontHeight() - Math.abs(fontMetrics.descent);
        Rect suggestRect = new Rect();
        for (int arrayPos = 0; arrayPos < data.getAlphabetCount(); arrayPos++) {
            VIndexBarContent indexBarContent = data.getAlphabetList().get(arrayPos);
            // Null or empty entries still take a row and draw an empty string, so later rows stay
            // at the positions touch mapping expects.
            CharSequence content = indexBarContent != null && !TextUtils.isEmpty(indexBarContent.getContent()) ? indexBarContent.getContent() : "";
            float textWidth = textPaint.measureText(content.toString());
            // Text is centered horizontally; text wider than the area starts at x 0 instead.
            float startX = width <= textWidth ? 0 : (width - textWidth) / 2.0f;
            float offsetY = 0f;
            float startY = 0f;
            //判断是否为特殊占位符.
            if (".".equals(content)) {
                // "." placeholders are raised by a quarter of the font height, e.g. 3px for a 12px
                // font, so the dot sits nearer the middle of the row than the baseline.
                offsetY = data.getFontHeight() / 4f;
                startY = launchedPos * currentItemHeight + alphabetStartPos + textStartY - offsetY;
            } else {
                startY = launchedPos * currentItemHeight + alphabetStartPos + textStartY;
                // When text offset is enabled and the content is a complex script, the y is
                // replaced by the value TextLayoutUtils.computeTextCenter returns; suggestRect is
                // one Rect shared by all rows.
                if (DensityUtils2.isTextOffsetEnabled(context) && TextLayoutUtils.isComplexScript(content.toString())) {
                    startY = TextLayoutUtils.computeTextCenter(content.toString(), textPaint, startX, startY, suggestRect)[1];
                }
            }
            canvas.drawText(content.toString(), startX, startY, textPaint);
            launchedPos++;
        }
        drawHeaderFooterIcons(data.getFooterIcons(), width, currentItemHeight, alphabetStartPos, launchedPos);
    }

    /**
     * Draws one frame: the rounded indicator straight onto the view canvas, then the cached rows
     * bitmap over it, so text stays visible on top of the indicator. Nothing is drawn when there
     * are no rows or when padding leaves no content area.
     */
    private void drawContent(Canvas canvas) {
        if (data == null || data.getTotalCount() <= 0) return;
        float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float alphabetStartPos = calculateStartY(); //指针控件内容距离顶部的距离
        float currentItemHeight = data.getResolvedItemHeight(isSimpledMode); //每项指示内容的高度
        float startX = getPaddingLeft() + width / 2f;
        Paint tempPaint = null;// 计算当前移动绘制原点画笔，不影响其余画笔
        int arrayPos = -1; // 数据实际使用index
        // Hover wins: a valid hoverPosition paints the indicator on that row with activePaint in
        // the hover color; otherwise currentPosition[0] is painted with inactivePaint in the
        // active color, and -1 draws none.
        if (isHovering) {
            if (-1 != hoverPosition) {
                arrayPos = hoverPosition;
                activePaint.setColor(data.getHoverColor());
                tempPaint = activePaint;
            } else {
                arrayPos = currentPosition[0];
                inactivePaint.setColor(data.getResolvedActiveColor());
                tempPaint = inactivePaint;
            }
        } else {
            arrayPos = currentPosition[0];
            inactivePaint.setColor(data.getResolvedActiveColor());
            tempPaint = inactivePaint;
        }

        // 绘制滑动圆
        if (arrayPos >= 0) {
            // The indicator is capped by the content width and row height and centered in its row;
            // row 3 with 20px rows, start 10 and a 16px indicator puts its top at 60 + 10 + 2 =
            // 72.
            float activeRectWidth = Math.min(width, data.getActiveWidth());
            float activeRectHeight = Math.min(currentItemHeight, data.getActiveHeight());
            float startY = arrayPos * currentItemHeight + alphabetStartPos + (currentItemHeight - activeRectHeight) / 2f;
            canvas.drawRoundRect(new RectF(startX - activeRectWidth / 2f, startY, startX + activeRectWidth / 2f, startY + activeRectHeight), data.getActiveRadius(), data.getActiveRadius(), tempPaint);
        }

        // 绘制全部集合内容、图标(使用缓存机制)
        if (offscreenBitmap == null
                || cachedBitmapWidth != width
                || cachedBitmapHeight != height
                || needsBitmapRedraw) {
            // 初始化缓存
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The bitmap covers only the content area without padding; it is drawn at x =
            // paddingLeft and y = 0 because the rows inside already include alphabetStartPos.
            offscreenBitmap = Bitmap.createBitmap(displayMetrics, (int) width, (int) height, Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
            FoldableUtils.setCanvasMode(offscreenCanvas, 0);
            // 宽高交叉存储，仅当宽高相等时复用缓存
            cachedBitmapHeight = (int) width;
            cachedBitmapWidth = (int) height;
            needsBitmapRedraw = false;
            // 缓存绘制
            createAlphabetBitmap(offscreenCanvas, width, height, alphabetStartPos, currentItemHeight);
        }
        // 缓存直接绘制
        canvas.drawBitmap(offscreenBitmap, getPaddingLeft(), 0f, null);
        // hasDrawn is set only on frames that get this far, so an empty list or a zero-size view
        // leaves the color hooks without invalidation.
        hasDrawn = true;
    }

    /**
     * Draws each icon scaled into a box no wider than the area and no taller than a row, centered
     * in its row, and tints it with the text color through a SRC_IN filter so only the icon's
     * alpha shape shows. Null entries, missing small icons and recycled bitmaps are skipped
     * without taking a row. Returns the next free row so the caller can continue after the icons.
     */
    private int drawHeaderFooterIcons(List<VIndexBarHeaderFooterIcon> iconList, float width, float currentItemHeight, float alphabetStartPos, int launchedPos) {
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(data.getResolvedTextColor(), PorterDuff.Mode.SRC_IN);
        iconPaint.setColorFilter(porterDuffColorFilter);
        float iconWidth = Math.min(width, data.getResolvedIconWidth());
        float iconHeight = Math.min(currentItemHeight, data.getResolvedIconHeight());
        float startIconX = (width - iconWidth) / 2f;
        float offsetIconY = (currentItemHeight - iconHeight) / 2f;
        for (VIndexBarHeaderFooterIcon item : iconList) {
            Bitmap temIcon = null;
            if (item != null && item.getSmallIcon() != null && !item.getSmallIcon().isRecycled()) {
                temIcon = item.getSmallIcon();
            } else {
                continue;
            }
            Rect icon = new Rect(0, 0, temIcon.getWidth(), temIcon.getHeight());
            float startIconY = launchedPos * currentItemHeight + alphabetStartPos + offsetIconY;
            Rect barRect = new Rect((int) startIconX, (int) startIconY, (int) (startIconX + iconWidth),
                    (int) (startIconY + iconHeight));
            offscreenCanvas.drawBitmap(temIcon, icon, barRect, iconPaint);
            launchedPos++;
        }
        return launchedPos;
    }

    /**
     * Returns the text to speak for a selection, using currentPosition when passed null. The text
     * is looked up by the data index [1] but only when the section index [2] is 0 or more, and
     * only a CharSequence first item counts; "#" is replaced by the localized special-symbols
     * string. In every other case the result is empty.
     */
    private CharSequence getSelectedText(int[] position) {
        if(position == null){
            position = currentPosition;
        }
        int listPos = -1; //数据集合中位置
        int realPos = -1; //显示内容集合中位置
        CharSequence content = "";
        if (position != null && position.length > 2 ) {
            listPos = position[1];//此处目前为listPos
            realPos = position[2];
        }
        if (realPos >= 0) {
            Object object = data.getItemInfo(listPos)[0];
            if (object != null && object instanceof CharSequence) {
                content = (CharSequence) object;
                if ("#".equals(content)) {
                    content = ColorResUtils.getString(context, R.string.torviria_vindex_selected_special_symbols);
                }
            }
        }
        return content;
    }

    /**
     * SystemProperties.get method found once by reflection and shared by all instances.
     */
    private static Method systemPropertiesGetter;

    /**
     * Reads a system property through the hidden android.os.SystemProperties class; any failure,
     * such as the class or method being absent, returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            if (systemPropertiesGetter == null) {
                final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                systemPropertiesGetter = systemPropertiesClass.getMethod("get", String.class, String.class);
            }
            return (String) systemPropertiesGetter.invoke(null, key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * followColor defaults to VThemeIconUtils.isDefaultFollowColor when the attribute is absent,
     * and autoSwitchHeight defaults to 0, which getAutoSwitchHeight reads as the 1000 dp default.
     */
    private void initAttributes(TypedArray typedArray, float density) {
        data.applyAttributes(context, typedArray, density);
        followColor = typedArray.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowColor, VThemeIconUtils.isDefaultFollowColor());
        autoSwitchHeightAttr = (int) typedArray.getDimension(R.styleable.VThumbSelector_autoSwitchHeight, 0f);
    }

    /**
     * isHovering is updated even when the row is unchanged, but a redraw is requested only for a
     * new row; -1 clears the hover.
     */
    private void setHoverPosition(int position) {
        isHovering = -1 != position; //是否处于悬停状态
        if (this.hoverPosition == position) return;
        this.hoverPosition = position;
        invalidate();
    }

    /**
     * 选择位置
     *
     * @param position size为3。0：激活文字位置。1：指针文字对应指针数据源集合中位置。2：指针文字对应实际集合中位置。
     */
    private boolean selectPosition(int[] position) {
        // A new triple counts as a change when its view row is valid and differs, or failing that
        // when its data index is valid and differs. The second case covers simple mode, where two
        // contents under one placeholder share a row: {3,5,4} to {3,6,5} is a change though the
        // indicator stays put. A triple with both [0] and [1] negative is never stored.
        boolean changed = false;
        if (position != null && position.length > 1) {
            if (position[0] >= 0 && this.currentPosition[0] != position[0]) { //外部持续滑动列表位置
                changed = true;
            } else if (position[1] >= 0 && this.currentPosition[1] != position[1]) { //原集合能定位到位置，且非外部持续滑动
                changed = true;
            }
        }
        if (changed) {
            this.currentPosition = position;
            invalidate(); // 主要用于滑块的重置绘制
        }
        return changed;
    }

    /**
     * Full change path for drags and accessibility scrolls: store and redraw, announce through
     * TalkBack unless the view is excluded from accessibility, vibrate, then report the data
     * index. All of it is skipped when selectPosition sees no change, and the reported index can
     * be -1 when only the row changed, as on an empty placeholder.
     */
    private void notifySelection(int[] position) {
        if (selectPosition(position)) {
            if (View.IMPORTANT_FOR_ACCESSIBILITY_NO != getImportantForAccessibility() && isTalkBackEnabled()) {
                announceSelected(getSelectedText(position));
            }
            vibrate();
            if (slideListener != null) {
                slideListener.onSlideChanged(this, position[1]);
            }
        }
    }

    /**
     * 执行震动
     */
    private void vibrate() {
        // Calls a vibratorPro method declared on the vibrator's own class by reflection with fixed
        // arguments; if it is not declared there, the exception is only logged and no vibration
        // happens.
        if (!canVibrate()) {
            return;
        }
        Class vibratorClass = vibrator.getClass();
        try {
            Method method = vibratorClass.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
            if (null != method) {
                method.invoke(vibrator, 112, -1, -1);
            }
        } catch (Exception e) {
            if (LogUtils2.isDebug) {
                LogUtils2.error(LOG_TAG, "vibrate exception = " + e.getMessage());
            }
        }
    }

    /**
     * Top of the first row. Gravity 0 starts at the top padding, 2 puts the list against the
     * bottom padding, and any other value centers the list in the measured height, e.g. 800px with
     * a 600px list gives 100. A list taller than the view would give a negative start, which is
     * clamped to 0.
     */
    protected float calculateStartY() {
        float startY = 0f;
        switch (gravity) {
            case 0:
                startY = getPaddingTop();
                if (LogUtils2.isDebug) {
                    LogUtils2.debug(LOG_TAG, "calculateStartY GRAVITY_TOP startY=" + startY);
                }
                break;
            case 2:
                startY = getMeasuredHeight() - getPaddingBottom() - data.getVisibleListHeight(isSimpledMode);
                break;
            default:
                startY = (getMeasuredHeight() - data.getVisibleListHeight(isSimpledMode)) / 2f;
                //计算除去填充部分后，内容空间能容纳的情况下起始偏移位置
                break;
        }
        return Math.max(0, startY);
    }

    /**
     * TalkBack开启时将hover事件交给系统自带的无障碍服务处理
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // 判断是否为talkback
        if (isTalkBackEnabled()) {
            if (LogUtils2.isDebug) {
                LogUtils2.debug(LOG_TAG, "In talkback mode, custom hover events are not executed");
            }
            return super.dispatchHoverEvent(event);
        }
        // Without TalkBack, mouse or stylus hover moves a hover highlight: outside the list or
        // with no rows it is cleared, inside it follows the row under the pointer until
        // HOVER_EXIT. Every event still goes to super so normal hover handling runs.
        float alphabetStartPos = calculateStartY();
        boolean isTouchInArea = !(event.getY() < alphabetStartPos || event.getY() > alphabetStartPos + data.getVisibleListHeight(isSimpledMode));
        if (!isTouchInArea) {
            setHoverPosition(-1);
            return super.dispatchHoverEvent(event);
        }
        float currentItemHeight = data.getResolvedItemHeight(isSimpledMode);
        if (currentItemHeight <= 0 || data.getTotalCount() <= 0) {
            setHoverPosition(-1);
            return super.dispatchHoverEvent(event);
        }
        int actualPosition = calculateTouchIndex(event.getY(), alphabetStartPos, currentItemHeight);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                setHoverPosition(actualPosition);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                setHoverPosition(-1);
                break;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * On ACTION_DOWN the parent is asked not to intercept, so a scrolling container cannot take
     * over a drag along the bar; ACTION_UP lets it intercept again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int touchAction = event.getAction();
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 获取当前指示器激活颜色。
     *
     * @return int 指示器激活颜色
     */
    public int getActiveColor() {
        // These getters report -1, 0 or null when data is null; data is assigned at construction
        // and never cleared in this class.
        return data == null ? -1 : data.getResolvedActiveColor();
    }

    /**
     * 获取当前指示器高度。
     *
     * @return float 指示器内容高度
     */
    public float getActiveHeight() {
        return data == null ? -1 : data.getActiveHeight();
    }

    /**
     * 获取当前指示器圆角半径角度。
     *
     * @return float 指示器圆角半径
     */
    public float getActiveRadius() {
        return data == null ? -1 : data.getActiveRadius();
    }

    /**
     * 获取当前指示器显示内容的宽度。
     *
     * @return float 指示器显示内容的宽度
     */
    public float getActiveWidth() {
        return data == null ? -1 : data.getActiveWidth();
    }

    /**
     * 获取指示器中的展示文字
     *
     * @return 返回指示器中的展示文字
     */
    @Deprecated
    public List<VIndexBarContent> getAlphabet() {
        return getShowAlphabetList();
    }

    @Deprecated
    public List<VIndexBarContent> getAlphabetBackup() {
        return getOriginAlphabetList();
    }

    /**
     * Returns the auto-switch threshold in pixels, computed once: the attribute value if non-zero,
     * otherwise 1000 dp times density, e.g. 3000px at density 3.
     */
    public int getAutoSwitchHeight() {
        if (cachedAutoSwitchHeight == 0) {
            if (autoSwitchHeightAttr == 0) {
                // 默认切换高度为1000dp
                int defaultSwitchHeightDp = 1000;
                cachedAutoSwitchHeight = (int) (defaultSwitchHeightDp * density);
            } else {
                cachedAutoSwitchHeight = autoSwitchHeightAttr;
            }
        }
        return cachedAutoSwitchHeight;
    }

    /**
     * 获取当前选中项的Position，该位置为当前显示的列表Position，非数据Position
     *
     * @return int position
     */
    public int getCurrentActiveViewPosition() {
        // Returns the view row, not the data index; -1 before anything is selected.
        return currentPosition == null ? -1 : currentPosition[0];
    }

    /**
     * Starts from the resource density. Unless system scaling is followed or ResponsiveUtils grid
     * delegation is on, it switches to the initial display density when that can be read, so a
     * user display-size change from 3.0 to 3.5 still yields 3.0.
     */
    public float getCurrentDensity() {
        float density = context.getResources().getDisplayMetrics().density;
        if (!followSystemScaling && !ResponsiveUtils.isGridDelegateEnabled()) {
            float defaultDisplayDensity = getDefaultDisplayDensity();
            if (defaultDisplayDensity > 0) {
                density = defaultDisplayDensity;
            }
            if (LogUtils2.isDebug) {
                LogUtils2.debug(LOG_TAG, "default density = " + defaultDisplayDensity);
            }
        }
        return density;
    }

    /**
     * 获取自定义控件高度。
     *
     * @return float 高度
     */
    public float getCustomHeight() {
        // Returns the configured item height from data, unlike getItemHeight, which returns the
        // resolved height for the current mode.
        return data != null ? data.getItemHeight() : 0;
    }

    /**
     * Height the content needs: padding plus the visible list height for the current mode, the
     * same value onMeasure wraps to before clamping.
     */
    public float getDrawHeight() {
        return getPaddingTop() + getPaddingBottom() + (data == null ? 0 : data.getVisibleListHeight(isSimpledMode));
    }

    public List<Bitmap> getFooter() {
        return null;
    }

    /**
     * 获取当前底部图标列表。
     *
     * @return List<VIndexBarHeaderFooterIcon> 当前底部图标列表
     */
    public List<VIndexBarHeaderFooterIcon> getFooterList() {
        return data == null ? null : data.getFooterIcons();
    }

    /**
     * 获取头部和尾部图标高度。
     *
     * @return float 头部和尾部图标高度
     */
    public float getHFIconHeight() {
        return data == null ? -1 : data.getResolvedIconHeight();
    }

    /**
     * 获取头部和尾部图标宽度。
     *
     * @return float 头部和尾部图标宽度
     */
    public float getHFIconWidth() {
        return data == null ? -1 : data.getResolvedIconWidth();
    }

    /**
     * @deprecated 已不再支持，始终返回null。
     *
     * @return null
     */
    @Deprecated
    public List<Bitmap> getHeader() {
        return null;
    }

    /**
     * 获取当前头部图标列表。
     *
     * @return List<VIndexBarHeaderFooterIcon> 当前头部图标列表
     */
    public List<VIndexBarHeaderFooterIcon> getHeaderList() {
        return data == null ? null : data.getHeaderIcons();
    }

    /**
     * 获取指示器指示器悬停时的提示色。
     *
     * @return int 悬停时的提示色
     */
    public int getHoverColor() {
        return data == null ? -1 : data.getHoverColor();
    }

    public float getItemHeight() {
        return data == null ? -1 : data.getResolvedItemHeight(isSimpledMode);
    }

    /**
     * 获取指示器集合原始内容信息
     *
     * @return 获取指示器集合原始内容信息
     */
    public List<VIndexBarContent> getOriginAlphabetList() {
        return data == null ? null : data.getContents();
    }

    /**
     * 获取原始传入指示器集合长度
     *
     * @return 原始传入指示器集合长度
     */
    public int getOriginDataListCount() {
        return data == null ? 0 : data.getContentCount();
    }

    /**
     * 获取指示器中的真实内容
     *
     * @return 返回指示器中的真实内容
     */
    public List<VIndexBarContent> getShowAlphabetList() {
        return data == null ? null : data.getAlphabetList();
    }

    /**
     * 获取当前指示器文字颜色。
     *
     * @return int 指示器文字颜色
     */
    public int getTextColor() {
        return data == null ? -1 : data.getResolvedTextColor();
    }

    /**
     * 获取文字大小。
     *
     * @return float textSize  指示器文字的大小
     */
    public float getTextSize() {
        return data == null ? -1 : data.getResolvedTextSize();
    }

    /**
     * 获取当前指示器字体。
     *
     * @return Typeface 返回当前指示器字体Typeface
     */
    public Typeface getTypeFace() {
        return data == null ? null : data.getResolvedTypeface();
    }

    /**
     * 更新当前主题色
     */
    protected void updateThemeColor() {
        // Hands each theme color case from VThemeIconUtils.setSystemColor to this view's hook
        // methods; which hooks run is decided there, with followColor passed in.
        VThemeIconUtils.setSystemColor(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float alpha) {
                setThumbSystemColorRom13AndLess(alpha);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] color) {
                setThumbSystemColorByDayModeRom14(color);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] color) {
                setThumbSystemColorNightModeRom14(color);
            }

            @Override
            public void setMyDynamicColor() {
                setMyDynamicColor2();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                setMyDynamicColorNightMode2();
            }

            @Override
            public void setViewDefaultColor() {
                setViewDefaultColor2();
            }
        });
    }

    /**
     * 判断是否开启了TalkBack触摸浏览
     *
     * @return true 已开启
     */
    public boolean isTalkBackEnabled() {
        // Needs touch exploration on as well, not just any enabled accessibility service.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Theme colors are resolved again each time the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateThemeColor();
    }

    /**
     * Colors are always refreshed; the cached bitmap and layout are rebuilt only when the
     * orientation or the large-screen state changes.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateThemeColor();
        boolean isLargeScreenChange = ScreenTypeUtils.isLargeScreen(context);
        if (orientation != newConfig.orientation || isLargeScreen != isLargeScreenChange) {
            orientation = newConfig.orientation;
            isLargeScreen = isLargeScreenChange;
            needsBitmapRedraw = true;
            requestLayout();
        }
    }

    /**
     * super draws any ImageView drawable first, and the index bar is painted over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        FoldableUtils.setCanvasMode(canvas, 0);
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * The node is reported as a SeekBar with scroll actions, so TalkBack treats the bar as
     * adjustable: swipes arrive as ACTION_SCROLL_FORWARD or BACKWARD in
     * performAccessibilityAction, and the content description is the current selection text.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // 播放数据
        info.setContentDescription(getSelectedText(null));
        // The role description travels in the node extras under the roleDescription key; an empty
        // custom value falls back to the default string.
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", TextUtils.isEmpty(roleDescription) ? getResources().getString(R.string.torviria_vindex_role_description_rom13_5) : roleDescription);
        // 设置可滚动
        info.setScrollable(true);
        // 设置类名
        info.setClassName(SeekBar.class.getName());
        // 支持交互动作
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
    }

    /**
     * Measures in two passes: super.onMeasure first yields the offered size, then the mode and
     * size are decided and super.onMeasure runs again with EXACTLY specs so ImageView records
     * them. A zero size on the first pass keeps that first result.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        float measuredWidth = getMeasuredWidth();
        float measuredHeight = getMeasuredHeight();
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        if (textPaint == null || data == null) {
            return;
        }
        // 计算集合中选项个数，若超过阈值，切换为简洁模式
        data.applyPaint(textPaint);
        // Paint and row heights are refreshed for the current mode before the decision, because
        // getFullListHeight below depends on them.
        data.updateItemHeights(textPaint, isSimpledMode);
        if (LogUtils2.isDebug) {
            LogUtils2.debug(LOG_TAG, "onMeasure isForceSimpledMode=" + forceSimpledMode + ",enableAutoSwitch=" + enableAutoSwitch + ",autoSwitchHeight=" + getAutoSwitchHeight() + ",heightSize=" + measuredHeight + ",内容高度=" + (data.getFullListHeight() + getPaddingTop() + getPaddingBottom()));
        }
        // Simple mode is used when forced, or when auto switch is on with a positive threshold and
        // the view is shorter than that threshold or than the full list plus padding. At density 3
        // the default threshold is 3000px, so a 2000px view switches even if the full list would
        // fit.
        changeSimpledMode(forceSimpledMode || (enableAutoSwitch && getAutoSwitchHeight() > 0 && (measuredHeight < getAutoSwitchHeight() || measuredHeight < data.getFullListHeight() + getPaddingTop() + getPaddingBottom())), measuredHeight);
        // Unless the width is exact, it grows to at least the widest content plus horizontal
        // padding.
        if (widthModel != MeasureSpec.EXACTLY) {
            measuredWidth = Math.max(measuredWidth, data.measureMaxWidth(textPaint) + getPaddingLeft() + getPaddingRight());
        }
        if (heightModel != MeasureSpec.EXACTLY) {
            // 适配简洁模式
            measuredHeight = getPaddingTop() + getPaddingBottom() + data.getVisibleListHeight(isSimpledMode);
            if (measuredHeight > getMaxHeight()) {
                measuredHeight = getMaxHeight();
            } else if (measuredHeight < getMinimumHeight()) {
                measuredHeight = getMinimumHeight();
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) measuredWidth, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec((int) measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture must begin inside the list, between alphabetStartPos and the end of the
        // visible list; once isTouching is set, moves outside are still handled and clamp to the
        // nearest end row.
        float alphabetStartPos = calculateStartY();
        boolean isTouchInArea = !(event.getY() < alphabetStartPos || event.getY() > alphabetStartPos + data.getVisibleListHeight(isSimpledMode));
        if (LogUtils2.isDebug) {
            LogUtils2.debug(LOG_TAG, "onTouchEvent mIsTouching=" + isTouching + ",isTouchInArea=" + isTouchInArea);
        }
        if (!isTouching && !isTouchInArea) { // 非点击操作或非可点击区域
            return false; // 不消费事件
        }
        // 设置选中辅助功能焦点
        if (!isAccessibilityFocused()) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        float currentItemHeight = data.getResolvedItemHeight(isSimpledMode);
        // With no rows or a zero row height the event is not consumed, which also keeps
        // calculateTouchIndex from dividing by zero.
        if (currentItemHeight <= 0 || data.getTotalCount() <= 0) {
            return false;
        }
        int[] position = calculateTouchPositions(event.getY(), alphabetStartPos, currentItemHeight);
        // Vertical center of the touched row for onTouchCallback, e.g. start 30, row 2 and 14px
        // rows give 30 + 28 + 7 = 65.
        float centerY = alphabetStartPos + position[0] * currentItemHeight + currentItemHeight / 2f;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (LogUtils2.isDebug) {
                    LogUtils2.debug(LOG_TAG, "onTouchEvent DOWN click.pos：" + position[0] + ",data.list.pos：" + position[1] + ",real.pos：" + position[2]);
                }
                // DOWN selects the row under the finger; vibration and onSlideStart happen only if
                // that changes the selection, so pressing the row already selected starts
                // silently.
                isTouching = true;
                if (selectPosition(position)) {
                    // 滑动导致指示器变化震动反馈
                    vibrate();
                    // 触发滑动监听
                    if (slideListener != null) {
                        slideListener.onSlideStart(this, position[1]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (LogUtils2.isDebug) {
                    LogUtils2.debug(LOG_TAG, "onTouchEvent UP|CANCEL");
                }
                isTouching = false;
                // The lift position updates the selection, and onSlideEnd always fires.
                selectPosition(position);
                // 触发滑动监听
                if (slideListener != null) {
                    slideListener.onSlideEnd(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (LogUtils2.isDebug) {
                    LogUtils2.debug(LOG_TAG, "onTouchEvent MOVE click.pos：" + position[0] + ",data.list.pos：" + position[1] + ",real.pos：" + position[2]);
                }
                // MOVE takes the full notifySelection path and returns early, so onTouchCallback
                // runs once per move rather than twice.
                isTouching = true;
                notifySelection(position);
                onTouchCallback(event, isTouchInArea, position[0], position[1], position[2], centerY);
                return true;
            default:
                break;
        }
        // DOWN, UP, CANCEL and other actions share this one onTouchCallback, and every event
        // handled this far is consumed.
        onTouchCallback(event, isTouchInArea, position[0], position[1], position[2], centerY);
        return true; // 消费事件
    }

    /**
     * Subclass hook called for each handled touch with the in-area flag, the triple and the row
     * center; the base does nothing.
     */
    protected void onTouchCallback(MotionEvent event, boolean isTouchInArea, int listPosition, int dataListPosition, int realDataListPosition, float centerY) {
        // 触摸回调，子类可重写处理

    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (!isEnabled())
            return false;
        // Scroll forward and backward step currentPosition[0] by one, clamp it to the first and
        // last row, rebuild the triple with buildPositions and go through notifySelection so
        // TalkBack announces and the listener hears of it. With nothing selected, either direction
        // gives index 0. The action is always passed on to super.
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                // 实现无障碍服务的选项的上下滑动操作
                int[] position = buildPositions(Math.min(Math.max(currentPosition[0] + (AccessibilityNodeInfo.ACTION_SCROLL_FORWARD == action ? 1 : -1), 0), data.getTotalCount() - 1));
                notifySelection(position);
                break;
            }
            default:
                break;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * 设置当前指示器激活颜色。
     *
     * @param color 指示器激活颜色
     */
    public void setActiveColor(int color) {
        // Each setter acts on the data setter's boolean result: appearance-only values invalidate,
        // while values that change sizes or contents call requestLayout so onMeasure runs again.
        if (data != null && data.setActiveColor(color)) {
            invalidate();
        }
    }

    /**
     * 设置指示器显示内容的高度。
     *
     * @param height 指示器显示内容的高度
     */
    public void setActiveHeight(float height) {
        if (data != null && data.setActiveHeight(height)) {
            invalidate();
        }
    }

    /**
     * 设置指示器显示内容的高度
     *
     * @param density 当前屏幕分辨率下，指示器显示内容的高度
     */
    public void setActiveHeightDensity(float density) {
        if (data != null && data.setActiveHeightDip(density)) {
            invalidate();
        }
    }

    /**
     * 设置当前指示点位置。
     *
     * @param position 指示点位置
     */
    public void setActivePosition(int position) {
        if (LogUtils2.isDebug) {
            LogUtils2.debug(LOG_TAG, "setActivePosition=" + position + ", mIsTouching=" + isTouching);
        }
        // External positions are data-list indices turned into a triple by buildPositions; they
        // are ignored while a finger is down, so a scrolling list cannot pull the indicator away
        // from the drag, and negative values are ignored. No listener call or vibration follows.
        if (!isTouching && position >= 0) {
            selectPosition(buildPositions(position));
        }
    }

    /**
     * 设置当前指示点位置。
     *
     * @param position 指示点位置
     * @deprecated 建议使用 {@link #setActivePosition(int)}
     */
    @Deprecated
    public void setActivePostion(int position) {
        setActivePosition(position);
    }

    public void setActiveRadius(float radius) {
        if (data != null && data.setActiveRadius(radius)) {
            invalidate();
        }
    }

    /**
     * 设置指示器圆角半径角度。
     *
     * @param density 指示器圆角半径角度
     */
    public void setActiveRadiusDensity(float density) {
        if (data != null && data.setActiveRadiusDip(density)) {
            invalidate();
        }
    }

    /**
     * 设置指示器显示内容的宽度。
     *
     * @param width 指示器显示内容的宽度
     */
    public void setActiveWidth(float width) {
        if (data != null && data.setActiveWidth(width)) {
            requestLayout();
        }
    }

    /**
     * 设置指示器显示内容的宽度。
     *
     * @param density 当前屏幕分辨率下，指示器显示内容的宽度
     */
    public void setActiveWidthDensity(float density) {
        if (data != null && data.setActiveWidthDip(density)) {
            requestLayout();
        }
    }

    /**
     * 设置当前指示器字符列表。
     *
     * @param alphabet 当前指示器字符列表。
     */
    public void setAlphabet(List<String> alphabet) {
        // New contents request layout so onMeasure recomputes row heights, the full or simple
        // choice and the alphabet list.
        if (data != null && data.setContentStrings(alphabet)) {
            requestLayout();
        }
    }

    /**
     * 设置当前指示器字符列表。
     * 
     * @param alphabetContents 当前指示器字符列表。
     */
    public void setAlphabetContent(List<VIndexBarContent> alphabetContents) {
        // Same as setAlphabet, but with ready-made VIndexBarContent items.
        if (data != null && data.setContents(alphabetContents)) {
            requestLayout();
        }
    }

    /**
     * 设置自动切换简洁模式的触发高度。<br/>
     * 当高度为0或未设置时，默认自动触发简洁模式的限制高度为{@link #density} * 1000；<br/>
     *
     * @param height 自动切换的高度阈值。
     */
    public void setAutoSwitchHeight(int height) {
        // Stores the pixel threshold as both attribute and cache; 0 resets the cache so
        // getAutoSwitchHeight falls back to 1000 dp. Layout runs again only when the cached value
        // changes.
        autoSwitchHeightAttr = height;
        if (cachedAutoSwitchHeight != height) {
            cachedAutoSwitchHeight = height;
            requestLayout();
        }
    }

    /**
     * 配置TalkBack中查找集合中具体文字前的提示语
     *
     * @param cusRolDes TalkBack中查看集合中具体文字前的提示语
     */
    public void setCusRolDes(String cusRolDes) {
        roleDescription = cusRolDes;
    }

    /**
     * 设置是否根据控件高度自动切换简洁模式。
     *
     * @param enable true 根据控件高度自动切换简洁模式，false 禁止根据控件高度自动切换简洁模式
     */
    public void setEnableAutoSwitchMode(boolean enable) {
        // Relayouts only on a real change, since onMeasure is where the rule is applied.
        if (enableAutoSwitch != enable) {
            enableAutoSwitch = enable;
            requestLayout();
        }
    }

    /**
     * 设置指示器是否跟随系统动态色。
     *
     * @param followColor true 跟随动态色, false 不跟随动态色
     */
    public void setFollowColor(boolean followColor) {
        // Theme colors are resolved again only when the flag actually changes.
        if (this.followColor != followColor) {
            this.followColor = followColor;
            updateThemeColor();
        }
    }

    /**
     * 设置是否跟随系统缩放。<br/>
     * 1、当希望指示器组件文字不缩放时，应该设置为false<br/>
     * 2、当希望指示器组件文字跟随系统缩放时，应该设置为true<br/>
     *
     * @param followSystemScaling true 跟随系统缩放, false 不跟随系统缩放
     */
    public void setFollowSystemScaling(boolean followSystemScaling) {
        // Recomputes density under the new flag and clears the cached threshold so a default
        // threshold follows the new density; layout runs again only if data reports a scale
        // change. The flag is stored even when data is null.
        this.followSystemScaling = followSystemScaling;
        if(data != null){
            float currentDensity = getCurrentDensity();
            density = currentDensity;
            cachedAutoSwitchHeight = 0;
            if (data.updateScale(currentDensity)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置强制模式切换。
     * 1、传true，强制绘制简洁模式<br/>
     * 2、传false，不强制，由自动切换规则决定</br>
     *
     * @param forceSimpledMode true 强制绘制简洁模式 ,false 不强制
     */
    public void setForceSimpledMode(boolean forceSimpledMode) {
        if (this.forceSimpledMode != forceSimpledMode) {
            this.forceSimpledMode = forceSimpledMode;
            // Layout is requested only if the forced value differs from the current mode; forcing
            // true while the auto rule already chose simple mode needs no relayout.
            if (forceSimpledMode != isSimpledMode) {
                //强制模式和当前模式不一致时，重新请求布局绘制
                requestLayout();
            }
        }
    }

    /**
     * 设置内容重心。<br/>
     * 注意：当前属性，控件高度需大于内容高度生效
     *
     * @param gravity 重心
     */
    public void setGravity(int gravity) {
        // Gravity is read by calculateStartY at touch and draw time, so only a redraw is
        // requested.
        if (this.gravity != gravity) {
            this.gravity = gravity;
            invalidate();
        }
    }

    /**
     * 设置头部和尾部图标的高度。
     *
     * @param iconHeight 头部和尾部图标的高度
     */
    public void setHFIconHeight(float iconHeight) {
        if (data != null && data.setIconHeight(iconHeight)) {
            invalidate();
        }
    }

    /**
     * 设置头部和尾部图标的高度<br/>
     *
     * @param density 当前屏幕下，头部和尾部图标的高度
     */
    public void setHFIconHeightDensity(float density) {
        if (data != null && data.setIconHeightDip(density)) {
            invalidate();
        }
    }

    /**
     * 设置头部和尾部图标的宽度。
     *
     * @param iconWidth 头部和尾部图标的宽度
     */
    public void setHFIconWidth(float iconWidth) {
        if (data != null && data.setIconWidth(iconWidth)) {
            invalidate();
        }
    }

    /**
     * 设置头部和尾部图标的宽度<br/>
     *
     * @param density 当前屏幕下，头部和尾部图标的宽度
     */
    public void setHFIconWidthDensity(float density) {
        if (data != null && data.setIconWidthDip(density)) {
            invalidate();
        }
    }
    /**
     * 空实现，不再生效
     *
     * @param icHeight 图标尺寸
     */
    public void setHeaderFooterIconH(float icHeight) {

    }
    /**
     * 空实现，不再生效
     *
     * @param icWidth 图标尺寸
     */
    @Deprecated
    public void setHeaderFooterIconW(float icWidth) {

    }


    /**
     * 设置指示器指示器悬停时的提示色。
     *
     * @param color 指示器悬停时的提示色
     */
    public void setHoverColor(int color) {
        if (data != null && data.setHoverColor(color)) {
            invalidate();
        }
    }

    /**
     * 设置每项指示器文字所占的高度（包括padding）。
     *
     * @param itemHeight 每项指示器文字高度指定值
     */
    public void setItemHeight(float itemHeight) {
        if (data != null && data.setItemHeight(itemHeight)) {
            requestLayout();
        }
    }

    /**
     * 设置每项指示器文字所占的高度（包括padding）。
     *
     * @param itemHeight 每项指示器文字高度指定值
     */
    public void setItemHeightDensity(float itemHeight) {
        if (data != null && data.setItemHeightDip(itemHeight)) {
            requestLayout();
        }
    }

    @Deprecated
    public void setNeedUpdate(boolean needUpdate) {
        // Only forces a relayout; false does nothing.
        if (needUpdate) {
            requestLayout();
        }
    }

    public void setOnSimpleChangedListener(OnSimpleChangedListener listener) {

    }

    /**
     * 已废弃，等同于 {@link #setForceSimpledMode(boolean)}
     *
     * @param enable true 强制绘制简洁模式
     */
    @Deprecated
    public void setSimpledMode(boolean enable) {
        setForceSimpledMode(enable);
    }

    /**
     * 设置指示器滑动监听
     *
     * @param listener 滑动监听
     */
    public void setSlideListener(OnSlideListener listener) {
        // Replaces any previous listener; its callbacks receive data-list indices, which can be
        // -1, and null stops them.
        this.slideListener = listener;
    }

    /**
     * 设置当前指示器文字颜色。
     *
     * @param color 指示器文字颜色
     */
    public void setTextColor(int color) {
        if (data != null && data.setTextColor(color)) {
            invalidate();
        }
    }

    /**
     * 设置当前指示器文字大小。
     *
     * @param fontSize 指示器文字大小
     */
    public void setTextSize(float fontSize) {
        // Text size and typeface request layout so onMeasure applies the paint again and
        // remeasures rows and width.
        if (data != null && data.setTextSize(fontSize)) {
            requestLayout();
        }
    }

    public void setTextSizeDensity(float fontSize) {
        if (data != null && data.setTextSizeDip(fontSize)) {
            requestLayout();
        }
    }

    /**
     * The three Rom color hooks are empty here; subclasses override them to react to system
     * colors.
     */
    protected void setThumbSystemColorByDayModeRom14(int[] systemColors) {

    }

    protected void setThumbSystemColorNightModeRom14(int[] systemColors) {

    }

    protected void setThumbSystemColorRom13AndLess(float intensity) {

    }

    /**
     * 设置当前指示器字体。
     *
     * @param typeface 字体
     */
    public void setTypeface(Typeface typeface) {
        if (data != null && data.setTypeface(typeface)) {
            requestLayout();
        }
    }

    /**
     * 动态色-黑白高亮换色
     */
    protected void setMyDynamicColor2() {
        // Takes text and highlight colors from the system color group; the view is redrawn only if
        // it has been drawn before and at least one color changed, since a first draw uses the new
        // colors anyway.
        if (data == null)
            return;
        int textColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_TEXT);
        int activeColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_HIGHLIGHT);
        boolean isChangeTextColor = data.setResolvedTextColor(textColor);
        boolean isChangeActiveColor = data.setResolvedActiveColor(activeColor);
        if (hasDrawn && (isChangeTextColor || isChangeActiveColor)) {
            invalidate();
        }
    }

    /**
     * 动态色-黑白高亮换色暗黑模式
     */
    protected void setMyDynamicColorNightMode2() {
        // Same as setMyDynamicColor2, but with the night highlight color.
        if (data == null)
            return;
        int textColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_TEXT);
        int activeColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_HIGHLIGHT_NIGHT);
        boolean isChangeTextColor = data.setResolvedTextColor(textColor);
        boolean isChangeActiveColor = data.setResolvedActiveColor(activeColor);
        if (hasDrawn && (isChangeTextColor || isChangeActiveColor)) {
            invalidate();
        }
    }

    /**
     * 设置默认色。 字体和指示器颜色重置
     */
    protected void setViewDefaultColor2() {
        // Restores the default colors and redraws only after a first draw.
        if (data != null) {
            data.resetColors();
            if (hasDrawn) {
                invalidate();
            }
        }
    }

    /**
     * 集合选择器选项监听
     */
    public interface OnSlideListener {

        /**
         * 当指针拖动到某个选项时触发
         *
         * @param vThumbSelector 集合选择器
         * @param position 当前选中集合选项位置
         */
        void onSlideChanged(View vThumbSelector, int position);

        /**
         * 当指针开始拖动时触发
         *
         * @param vThumbSelector 集合选择器
         * @param position 指针拖动时的初始位置
         */
        void onSlideStart(View vThumbSelector, int position);

        /**
         * 当指针结束拖动时触发
         *
         * @param vThumbSelector 集合选择器
         */
        void onSlideEnd(View vThumbSelector);
    }
    public interface OnSimpleChangedListener{

    }
}
