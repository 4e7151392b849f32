/*
 * Shows one day of almanac data as a card inside a scroll view: text fields are filled from an
 * EventInfo2 and a CalendarTime, and a twelve-cell hourly row highlights the current cell when the
 * date is today. The constructor reads dimensions into static fields, inflates the layout and
 * schedules a width-based rescale of text, margins and padding. setData fills the texts and posts
 * refreshLayout, which arms a one-shot layout listener and binds the hourly row. That listener
 * only attaches after bindScrollListeners has created the ScrollHelper and BlurHelper, and after
 * its posted measureToolbar has stored the toolbar and visible divider through
 * updateContentPadding. Scroll changes then drive toolbar and divider alpha.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.res.ColorStateList;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.util.LunarImageUtil;
import com.evmerel.calendar.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.framework.themeicon.ThemeIconManager;

import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.Utils;
import discover.ViewPagerBlurHelper;

import app.ui.fragment.CalendarBasicThemeFragment;

import app.calendar.model.EventInfo2;

import scroll.ScrollHelper;
import scroll.BlurHelper;

import almanac.ui.AlmanacInfosFragment;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

/**
 * The inflated almanac layout is attached as a child of this RelativeLayout, and scrolling happens
 * in the VFastScrollView inside it.
 */
public class AlmanacView extends RelativeLayout {

    private Context context;
    private RelativeLayout infosContainerLayout;
    private VFastScrollView scrollContent;
    private LinearLayout infosLayout;
    private View infosContainer;
    private TextView lunaDate;
    private TextView almanacDate;
    private LinearLayout xingxiuLayout;
    private LinearLayout shichenJixiongLayout;
    private LinearLayout jianchuLayout;
    private LinearLayout jiXiongShenLayout;
    private LinearLayout yiJiLayout;
    private ImageView yiIcon;
    private ImageView jiIcon;
    private TextView yi;
    private TextView ji;
    private TextView zhushenFangwei;
    private TextView wuxing;
    private TextView chongsha;
    private TextView zhishen;
    private TextView jianchuText;
    private TextView pengzu;
    private LinearLayout pengzuLayout;
    private TextView jishen;
    private TextView taishen;
    private TextView xiongshen;
    private TextView xingxiu;
   
    /**
     * Compared against 360 and passed through DensityUtils.dp2Px, so it is handled as a dp value;
     * zero makes applyScaleLayout do nothing.
     */
    private int viewWidth;
    /**
     * Set once in initViews from BlurMaterialUtils.e; when true, updateBackground and
     * updateToolbarBackground leave colors untouched.
     */
    private boolean themeDark = false;
    /**
     * These are static, so each new instance rewrites them from resources and all instances share
     * the latest values.
     */
    private static int gapDp8Size, infosTextSize, infosTextMinWidth, tvJiMarginStart, dp28Size,dp12Size, layoutPaddingHorizontal, dp8Size, dp4Size, yiJiIconPaddingStart;
    private ImageView dataSourceIcon;
    private TextView dataSourceText;
    private TextView jishenTitle;
    private LinearLayout topDescLayout;
    /**
     * Last height stored by measureToolbar; updateContentPadding uses this field, not its
     * parameter, for the scroll bar top inset.
     */
    private int toolbarHeight;
    private View dividerView;
    /**
     * Latest top alpha delivered by scrollCallback; contentAlpha holds the matching bottom alpha.
     */
    public float  titleAlpha = 0;
    public float  contentAlpha=0;
    
    /**
     * Set at the end of setData; addLayoutListener returns early until it is true.
     */
    private boolean dataLoaded = false; 
    private VToolbar toolbar;
    private ScrollHelper scrollHelper;
    /**
     * Created once on first use and reused; it removes itself after each layout pass, so each
     * addLayoutListener call arms it for one pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private BlurHelper scrollCallback;
    

    /**
     * Both shorter constructors forward viewWidth unchanged to the four-argument constructor.
     */
    public AlmanacView(Context context, int viewWidth) {
        this(context, (AttributeSet)null, viewWidth );
    }

    public AlmanacView(Context context, AttributeSet attrs, int viewWidth) {
        this(context, attrs, 0, viewWidth);
    }

    /**
     * Resources are read before initViews because applyScaleLayout, called at the end of
     * initViews, needs these sizes.
     */
    public AlmanacView(Context context, AttributeSet attrs, int defStyleAttr, int viewWidth) {
        super(context, attrs, defStyleAttr);
        this.context = context;
         this.viewWidth = viewWidth;
        gapDp8Size = this.context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        infosTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.almanac_infos_text_size);
        infosTextMinWidth = this.context.getResources().getDimensionPixelSize(R.dimen.discover_almanac_infos_text_min_width);
        tvJiMarginStart = this.context.getResources().getDimensionPixelSize(R.dimen.discover_almanac_tv_ji_margin_start);
        dp28Size  = this.context.getResources().getDimensionPixelSize(R.dimen.dp_28);
        dp12Size = this.context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutPaddingHorizontal = this.context.getResources().getDimensionPixelSize(R.dimen.discover_almanac_layout_padding_horizontal);
        dp8Size = this.context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        dp4Size = this.context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        yiJiIconPaddingStart = this.context.getResources().getDimensionPixelSize(R.dimen.discover_almanac_yi_ji_icon_padding_start);
        initViews();
    }

    /**
     * Twelve hourly cells in the order of ids tv_jixiong0 to tv_jixiong11; the index matches
     * getShichenIndex.
     */
    private TextView[] jixiongViews;

    /**
     * Every path clears the row or fills it from the event code, then recolors it for the given
     * time.
     */
    private void bindJixiong(EventInfo2 event, CalendarTime vivoTime) {
        if (event != null) {
            String code = event.getCode();

            // The first and last characters are dropped and the rest split on commas, so "[a,b]"
            // gives spans "a" and "b". Each span fills the cell of the same index after cleanText,
            // and cells without a span keep the no-data text set by clearJixiong.
            if (code != null && code.length() > 0) {
                code = code.substring(1, code.length() - 1);
                String[] spans = code.split(",");
                clearJixiong();
                for (int i = 0; i < spans.length; i++) {
                    String span = spans[i];
                    jixiongViews[i].setText(cleanText(span));
                }
            } else {
                clearJixiong();
            }
        } else {
            clearJixiong();
        }
        // Runs even when there is no event, so the highlight still tracks the current hour on
        // today's date.
        updateShichenColors(vivoTime);
    }

    /**
     * Requires the hourly row, the description block and a nonzero width. The scale factor and
     * available width are computed now, and the layout changes wait for the posted run.
     */
    private void applyScaleLayout() {
        if (jixiongViews[0] == null || topDescLayout == null || viewWidth == 0) {
            return ;
        }
        // Widths under 360 scale linearly. For example, viewWidth 300 gives scale 300/360 ≈ 0.833,
        // and the side term becomes (int)(14 × 0.833) = 11 per side, so DensityUtils.dp2Px receives 300 − 60 −
        // 22 = 218.
        final float scale = viewWidth < 360 ? (1.0f * viewWidth / 360) : 1.0f;
        final float availableWidth = DensityUtils.dp2Px(viewWidth - 60 - (int)(14 * scale) * 2);
        // Posted so the first cell has been laid out and has a real width; if it is still 0, the
        // whole rescale is skipped.
        jixiongViews[0].post(new Runnable() {
            @Override
            public void run() {
                if (jixiongViews[0].getWidth() == 0) {
                    return ;
                }
                // Estimates the row as twelve cells of the first cell's width plus one gap. For
                // example, 60 px cells and a 16 px gap give 736, and an available width of 600
                // gives textScale ≈ 0.815; every cell's text size becomes infosTextSize × 0.815.
                float currentWidth = 12 * jixiongViews[0].getWidth() + gapDp8Size;
                 final float textScale = availableWidth < currentWidth ? (availableWidth / currentWidth) : 1.0f;
                 for (int i = 0; i < jixiongViews.length; i++) {
                    jixiongViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, infosTextSize * textScale);
                 }
                 // At full size, the description block goes back to wrap_content with the minimum
                 // width. Otherwise it is pinned to 60% of (viewWidth − 60). For example, a
                 // viewWidth of 300 gives 144.0 before DensityUtils.dp2Px.
                 if (textScale == 1.0f) {
                    LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    topDescLayout.setMinimumWidth(infosTextMinWidth);
                    topDescLayout.setLayoutParams(descLayoutParams);
                 } else {
                    int descLayoutWidth = DensityUtils.dp2Px((float)((viewWidth - 60) * 0.6));
                    ((LinearLayout.LayoutParams)topDescLayout.getLayoutParams()).width = descLayoutWidth;
                    topDescLayout.setMinimumWidth(descLayoutWidth);
                 }
                // 赋值刷新布局数据
                MarginLayoutParams lunaDateParams = (MarginLayoutParams)lunaDate.getLayoutParams();
                MarginLayoutParams jianchuParams = (MarginLayoutParams)jianchuLayout.getLayoutParams();
                MarginLayoutParams xingxiuParams = (MarginLayoutParams)xingxiuLayout.getLayoutParams();
                MarginLayoutParams pengzuParams = (MarginLayoutParams)pengzuLayout.getLayoutParams();
                MarginLayoutParams tvyiParams = (RelativeLayout.LayoutParams)yi.getLayoutParams();
                MarginLayoutParams tvjiParams = (RelativeLayout.LayoutParams)ji.getLayoutParams();
                // Only the part of the margin beyond dp28Size is scaled, so at scale 1 this equals
                // tvJiMarginStart.
                int scaleTvJiMarginStart = (int) ((tvJiMarginStart - dp28Size) * scale + dp28Size);
                int scaleTopMarginPadding = (int) (dp12Size * scale);

                lunaDateParams.topMargin = scaleTopMarginPadding;
                lunaDateParams.bottomMargin = scaleTopMarginPadding;
                // These side margins are zero at scale 1 and grow as the view narrows. For
                // example, scale 0.833 with a dp8Size of 16 px gives (int)(0.167 × 16 × 2.5) = 6
                // px.
                jianchuParams.setMarginStart((int)((1 - scale) * dp8Size * 2.5f));
                xingxiuParams.setMarginEnd((int)((1 - scale) * dp8Size * 2.5f));
                pengzuParams.setMarginStart((int)((1 - scale) * dp4Size * 2.5f));
                pengzuParams.setMarginEnd((int)((1 - scale) * dp4Size * 2.5f));
                // Horizontal padding of the hourly row, the god sections and the yi/ji block
                // shrinks in proportion to scale; existing vertical padding is kept where it is
                // read back.
                shichenJixiongLayout.setPaddingRelative((int) (layoutPaddingHorizontal * scale), 0, (int) (layoutPaddingHorizontal * scale), 0);
                jiXiongShenLayout.setPaddingRelative((int) (layoutPaddingHorizontal * scale), jiXiongShenLayout.getPaddingTop(), (int) (layoutPaddingHorizontal * scale), jiXiongShenLayout.getPaddingBottom());
                yiJiLayout.setPaddingRelative(0, yiJiLayout.getPaddingTop(), (int) (layoutPaddingHorizontal * scale), yiJiLayout.getPaddingBottom());
                yiIcon.setPaddingRelative((int) (yiJiIconPaddingStart * scale), 0, 0, 0);
                jiIcon.setPaddingRelative((int) (yiJiIconPaddingStart * scale), 0, 0, 0);
                tvyiParams.setMarginStart(scaleTvJiMarginStart);
                tvjiParams.setMarginStart(scaleTvJiMarginStart);

                // 设置布局
                lunaDate.setLayoutParams(lunaDateParams);
                jianchuLayout.setLayoutParams(jianchuParams);
                xingxiuLayout.setLayoutParams(xingxiuParams);
                yi.setLayoutParams(tvyiParams);
                ji.setLayoutParams(tvjiParams);
                pengzuLayout.setLayoutParams(pengzuParams);
            }
        });

    }

    /**
     * A regex character class; cleanText removes every character that matches it.
     */
    private static final String REG_SPECIAL = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\"\u3002\uff0c\u3001\uff1f|-]";

    private String cleanText(String input){
        // A lone "-" goes straight to the no-data fallback. Otherwise every character in the
        // REG_SPECIAL class is removed, and the result then goes through the no-data fallback.
        if (!"-".equals(input)) {
            input = input.replaceAll(REG_SPECIAL, "");
        }
        return textOrDefault(context, input);
    }

    /**
     * Gives the outer card's outline radius. The default is dp_18, and when
     * CommonUtils.isFuntouchOs() is true, the system fillet level 0 to 3 picks dp_12, dp_18, dp_24
     * or dp_32.
     */
    private int getFilletRadius(Context context) {
        int defaultFilletRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_18);
        if (CommonUtils.isFuntouchOs()) {
            int currentFilletLevel = ThemeIconManager.getInstance().getSystemFilletLevel();
            int [] filletLevel = new int[]{context.getResources().getDimensionPixelSize(R.dimen.dp_12),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_18),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_24),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_32)};;
            // Levels outside 0 to 3 keep the dp_18 default.
            if (currentFilletLevel >= 0 && currentFilletLevel < 4) {
                defaultFilletRadius = filletLevel[currentFilletLevel];
            }
        }
        return defaultFilletRadius;
    }

    /**
     * 获取时辰对应索引，以算作今天的23:00为 0 点
     */
    private int getShichenIndex(CalendarTime whatTime) {
        // Hour 23 counts as the first slot of the next day: (23 + 1) / 2 = 12 and 12 % 12 = 0;
        // hour 0 gives 0, hours 1 and 2 give 1, and hour 13 gives 7.
        int hour = whatTime.getHourOfDay();
        int offset = 1;

        int res = (hour + offset) / 2;

        return res % 12;
    }

    /**
     * Puts the no-data string in all twelve cells.
     */
    private void clearJixiong() {
        for (int i = 0; i < jixiongViews.length; i++) {
            jixiongViews[i].setText(textOrDefault(context, null));
        }
    }

    /**
     * Both null and "-" mean no data and become the almanac_without_data string; an empty string
     * is returned as is.
     */
    public static String textOrDefault(Context context, String data) {
        if (data == null || data.equals("-")) {
            return context.getResources().getString(R.string.almanac_without_data);
        }
        return data;
    }

    /**
     * Same no-data rule as textOrDefault, but every space in real data becomes a newline, so "a b"
     * shows on two lines.
     */
    public static String textWithLineBreaks(Context context, String data) {
        if (data == null || data.equals("-")) {
            return context.getResources().getString(R.string.almanac_without_data);
        }
        return data.replace(" ", "\n");
    }

    /**
     * Inner card corner radius: dp_8 by default, or dp_2, dp_8, dp_14 or dp_22 for system fillet
     * levels 0 to 3 under the same check as getFilletRadius.
     */
    private int getCardRadius(Context context) {
        int defaultFilletRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        if (CommonUtils.isFuntouchOs()) {
            int currentFilletLevel = ThemeIconManager.getInstance().getSystemFilletLevel();
            int [] filletLevel = new int[]{context.getResources().getDimensionPixelSize(R.dimen.dp_2),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_8),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_14),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_22)};;
            if (currentFilletLevel >= 0 && currentFilletLevel < 4) {
                defaultFilletRadius = filletLevel[currentFilletLevel];
            }
        }
        return defaultFilletRadius;
    }

    /**
     * Inflates into this view, looks up every child used elsewhere, styles the card and ends by
     * scheduling the width rescale.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.almanac_infos_layout, this);
        scrollContent = (VFastScrollView) findViewById(R.id.almanac_scroll_content);
        infosContainer = findViewById(R.id.infos_container);
        infosContainerLayout = findViewById(R.id.almanac_infos_container);
        infosLayout = (LinearLayout) findViewById(R.id.almanac_infos);
        scrollContent.setScrollBarEnabled(true);
        int lineColor = ResourcesCompat.getColor(context.getResources(), R.color.almanac_line_color, null);
        // The inner info block gets a tinted card drawable with a 1 dp stroke in
        // almanac_line_color and the radius from getCardRadius.
        infosLayout.setBackground(CardBackgroundUtils.createTintedCardDrawableWithType(0, ColorStateList.valueOf(lineColor), DensityUtils.dp2Px(1), getCardRadius(context), 1));
        CardBackgroundUtils.setOutlineRadius(infosContainer, getFilletRadius(this.getContext()));
        // With night mode supported the outer card gets a flat dark color; otherwise it uses the
        // bg_almanac_card drawable.
        if (ScreenUtils.isNightModeSupported()){
            infosContainer.setBackgroundColor(getResources().getColor(R.color.discover_today_history_card_bg_dark_color));
        }else {
            infosContainer.setBackgroundResource(R.drawable.bg_almanac_card);
        }
        lunaDate = findViewById(R.id.tv_luna_date);
        almanacDate = findViewById(R.id.tv_almanac_date);
        shichenJixiongLayout = findViewById(R.id.almanac_shichen_jixiong_layout);
        xingxiuLayout = findViewById(R.id.almanac_xingxiu_layout);
        jianchuLayout = findViewById(R.id.almanac_jianchu_layout);
        jiXiongShenLayout = findViewById(R.id.almanac_ji_xiong_shen_layout);
        yiJiLayout = findViewById(R.id.almanac_yi_ji_layout);
        yiIcon = findViewById(R.id.almanac_yi_icon);
        jiIcon = findViewById(R.id.almanac_ji_icon);
        almanacDate.setFontFeatureSettings("ss12");
        yi = findViewById(R.id.tv_yi);
        ji = findViewById(R.id.tv_ji);
        zhushenFangwei = findViewById(R.id.tv_zhushenfangwei);
        wuxing = findViewById(R.id.tv_wuxing);
        chongsha = findViewById(R.id.tv_chongsha);
        zhishen = findViewById(R.id.tv_zhishen);
        jianchuText = findViewById(R.id.tx_jianchu);
        pengzu = findViewById(R.id.tv_pengzu);
        pengzuLayout = findViewById(R.id.almanac_pengzu_layout);
        jishen = findViewById(R.id.tv_jishen);
        taishen = findViewById(R.id.tv_taishen);
        xiongshen = findViewById(R.id.tv_xiongshen);
        xingxiu = findViewById(R.id.tv_xingxiu);
        topDescLayout = findViewById(R.id.top_desc_layout);
        jishenTitle = findViewById(R.id.tv_jishen_title);
        // The array has exactly twelve slots, one per two-hour period.
        jixiongViews = new TextView[12];
        jixiongViews[0] = findViewById(R.id.tv_jixiong0);
        jixiongViews[1] = findViewById(R.id.tv_jixiong1);
        jixiongViews[2] = findViewById(R.id.tv_jixiong2);
        jixiongViews[3] = findViewById(R.id.tv_jixiong3);
        jixiongViews[4] = findViewById(R.id.tv_jixiong4);
        jixiongViews[5] = findViewById(R.id.tv_jixiong5);
        jixiongViews[6] = findViewById(R.id.tv_jixiong6);
        jixiongViews[7] = findViewById(R.id.tv_jixiong7);
        jixiongViews[8] = findViewById(R.id.tv_jixiong8);
        jixiongViews[9] = findViewById(R.id.tv_jixiong9);
        jixiongViews[10] = findViewById(R.id.tv_jixiong10);
        jixiongViews[11] = findViewById(R.id.tv_jixiong11);
        dateYearMonth = (TextView) findViewById(R.id.tv_date_year_month);
        dateYearMonth.setTypeface(TextPaintUtil.getWeightTypeface(70));
        
        dataSourceIcon = (ImageView) findViewById(R.id.third_data_source_icon);
        dataSourceText = (TextView) findViewById(R.id.third_data_source_text);
        // In card style the scroll view handles indentation itself; otherwise the container gets
        // equal left and right margins from almanac_view_margin_start.
        if (CommonUtils.isCardStyleEnabled()) {
            scrollContent.setGridIndent(true);
            scrollContent.setGridIndent(true);
            scrollContent.setCardStyle(true);
        } else {
            MarginLayoutParams layoutParams = (MarginLayoutParams) infosContainerLayout.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.almanac_view_margin_start);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.almanac_view_margin_start);
            infosContainerLayout.setLayoutParams(layoutParams);
        }

        themeDark = BlurMaterialUtils.e(context);
        // Called last because its posted runnable touches most of the views found above.
        applyScaleLayout();
    }

    /**
     * Runs from the post in setData. The layout listener uses the toolbar and divider fields
     * stored by updateContentPadding, so it stays unarmed until measureToolbar has run.
     */
    private void refreshLayout(EventInfo2 event, CalendarTime vivoTime) {
        addLayoutListener(toolbar, dividerView);
        bindJixiong(event, vivoTime);
    }

    /**
     * Runs posted from bindScrollListeners so the toolbar has a measured height; a null toolbar
     * counts as height 0.
     */
    private void measureToolbar(VToolbar toolbar, View divider) {
        int toolbarHeight = toolbar != null ? toolbar.getMeasuredHeight() : 0;
        this.toolbarHeight = toolbarHeight;
        updateContentPadding(toolbar, divider, toolbarHeight);
    }

    /**
     * The divider turns main_title_background once content has scrolled under it (alpha above 0)
     * and transparent at alpha 0; nothing changes under themeDark.
     */
    private void updateBackground(AlmanacInfosFragment baseFragment, View divider, float i) {
        if (context != null && !themeDark) {

            if (i > 0) {
                int color = ContextCompat.getColor(context, R.color.main_title_background);
                divider.setBackgroundColor(color);
                
            } else {
                int color = ContextCompat.getColor(context, R.color.torviria_dialog_transparent);
                divider.setBackgroundColor(color);
                
            }
        }
    }

    /**
     * Same rule as updateBackground, applied to the toolbar background through a new
     * ColorDrawable.
     */
    private void updateToolbarBackground(AlmanacInfosFragment baseFragment, VToolbar toolbar, float i) {
        if (context != null && !themeDark) {
            if (i > 0) {
                int color = ContextCompat.getColor(context, R.color.main_title_background);
                toolbar.setCustomVToolBarBackground(new ColorDrawable(color));
            } else {
                int color = ContextCompat.getColor(context, R.color.torviria_dialog_transparent);
                toolbar.setCustomVToolBarBackground(new ColorDrawable(color));
            }
        }
    }

    /**
     * Only on today's date does one cell get the title color; every other cell, and every cell on
     * other dates, gets the detail color.
     */
    private void updateShichenColors(CalendarTime eventTime) {
        boolean isknow = Utils.isToday(eventTime);
        if (isknow) {
            // This moves the caller's CalendarTime to the current time, so the highlighted cell
            // follows the present hour rather than the event's hour. The caller sees this change
            // as well.
            eventTime.setNow();
        }
        for (int i = 0; i < jixiongViews.length; i++) {
            if (isknow && i == getShichenIndex(eventTime)) {
                jixiongViews[i].setTextColor(context.getResources().getColor(R.color.almanac_title_text_color));
            } else {
                jixiongViews[i].setTextColor(context.getResources().getColor(R.color.almanac_detail_text_color));
            }
        }
    }

    /**
     * 给子视图添加padding
     */
    protected void addPadding(View child,int top, int bottom) {
        if (child == null) {
            return;
        }
        // Adds to the child's current padding, so each call stacks another toolbarHeight on top.
        int paddingTop = child.getPaddingTop() + top;
        int paddingBottom = child.getPaddingBottom() + bottom;
        setPaddingVertical(child, paddingTop, paddingBottom);
    }

    private TextView dateYearMonth;
    /**
     * Returns early when the context is an Activity that is no longer alive. Each field goes
     * through the no-data rule, so a null or "-" value shows the placeholder.
     */
    public void setData(EventInfo2 event, CalendarTime vivoTime) {
        if (context instanceof Activity && !Utils.isActivityAlive(((Activity) context))) {
            return;
        }
        if (event != null) {
            // The lunar date is drawn through LunarImageUtil in red when there is an event;
            // without one it is plain text.
            LunarImageUtil.setLunarText(context,
                    CalendarUtils.getLunarDateText(context, vivoTime, false).toString(),
                    lunaDate,
                    LunarImageUtil.LunarColor.RED,
                    true);
            almanacDate.setText(event.getSummary());
            yi.setText(textOrDefault(context, event.getTitle()));
            ji.setText(textOrDefault(context, event.getLocation()));
            zhushenFangwei.setText(textOrDefault(context, event.getLocalizedText(vivoTime.getHourOfDay())));
            wuxing.setText(textOrDefault(context, event.getUrl()));
            chongsha.setText(textOrDefault(context, event.getOrganizer()));
            zhishen.setText(textOrDefault(context, event.getCategory()));
            jianchuText.setText(textOrDefault(context, event.getReminder()));
            // The pengzu text uses textWithLineBreaks, so each space starts a new line.
            pengzu.setText(textWithLineBreaks(context, event.getNote()));
            jishen.setText(textOrDefault(context, event.getLink()));
            taishen.setText(textOrDefault(context, event.getTag()));
            xiongshen.setText(textOrDefault(context, event.getStatus()));
            xingxiu.setText(textOrDefault(context, event.getAccount()));

            // Start and end are the same instant, so the header shows a single date.
            dateYearMonth.setText(TimeZoneUtils.formatDateRange(context, vivoTime.getMillisChecked(true), vivoTime.getMillisChecked(true),
                    20));

            // The data source text and icon change only when the event supplies them; otherwise
            // the previous values stay.
            if (!TextUtils.isEmpty(event.getExtra())) {
                dataSourceText.setText(event.getExtra());
            }
            if (!TextUtils.isEmpty(event.getSubject())) {
                Glide.with(this).load(event.getSubject()).into(dataSourceIcon);
            }

        } else {
            lunaDate.setText(CalendarUtils.getLunarDateText(context, vivoTime, false));
            almanacDate.setText(textOrDefault(context, null));
            yi.setText(textOrDefault(context, null));
            ji.setText(textOrDefault(context, null));
            zhushenFangwei.setText(textOrDefault(context, null));
            wuxing.setText(textOrDefault(context, null));
            chongsha.setText(textOrDefault(context, null));
            zhishen.setText(textOrDefault(context, null));
            jianchuText.setText(textOrDefault(context, null));
            pengzu.setText(textOrDefault(context, null));
            jishen.setText(textOrDefault(context, null));
            taishen.setText(textOrDefault(context, null));
            xiongshen.setText(textOrDefault(context, null));
            xingxiu.setText(textOrDefault(context, null));
            dateYearMonth.setText(TimeZoneUtils.formatDateRange(context, vivoTime.getMillisChecked(true), vivoTime.getMillisChecked(true),
                    20));
        }
        // dataLoaded is set before the posted refreshLayout runs, so its addLayoutListener call
        // passes the dataLoaded check.
        toolbar.post(() -> refreshLayout(event, vivoTime));
        dataLoaded = true;
    }

    /**
     * Delegates to CommonUtils.scrollToTop on the inner scroll view.
     */
    public void refreshScroll() {
        CommonUtils.scrollToTop(scrollContent);
    }

    /**
     * Keeps the child's start and end padding and replaces only top and bottom.
     */
    protected void setPaddingVertical(View child, int paddingTop, int paddingBottom) {
        child.setPaddingRelative(child.getPaddingStart(),
                paddingTop,
                child.getPaddingEnd(),
                paddingBottom);
    }


    /**
     * Stores the toolbar, and the divider only when it is visible. The scroll content's first
     * child then gets toolbar height added on top and the divider height as bottom padding, so
     * nothing is hidden behind either bar.
     */
    public void updateContentPadding(VToolbar toolbar, View divider, int toolbarHeight) {
        int visibleDividerHeight = 0;
        if (divider != null && divider.getVisibility() == View.VISIBLE) {
            visibleDividerHeight = divider.getMeasuredHeight();
            dividerView = divider;
        }
        this.toolbar = toolbar;
        ViewGroup scrollContent = this.scrollContent;
        if (scrollContent != null) {
            View child = scrollContent.getChildAt(0);
            if (child == null) {
                return;
            }
            // With no toolbar height, the top padding is kept and only the bottom is set to the
            // divider height.
            if (toolbarHeight == 0) {
                setPaddingVertical(child, child.getPaddingTop(), visibleDividerHeight);
            } else {
                addPadding(child,toolbarHeight, visibleDividerHeight);
            }

            // The scroll bar insets use the stored toolbarHeight field, and then a layout listener
            // is armed to recompute alpha.
            this.scrollContent.setScrollBarInsets(this.toolbarHeight, visibleDividerHeight);
            addLayoutListener(toolbar, divider);
        }
    }

    /**
     * Does nothing until setData has run, there is a toolbar, and bindScrollListeners has created
     * scrollHelper and scrollCallback; a null divider also skips it.
     */
    public void addLayoutListener(VToolbar toolbar, View divider) {
        if (!dataLoaded) {
            return;
        }
        if (toolbar == null) {
            return;
        }
        if (scrollContent != null && divider != null && scrollHelper != null && scrollCallback != null) {
            if (globalLayoutListener == null) {
                globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener unregisters itself before updating, so it fires once per
                        // arming and does not repeat on every layout.
                        scrollContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scrollHelper.updateScroll(scrollContent, CalendarBasicThemeFragment.defaultPadding, CalendarBasicThemeFragment.defaultPadding, toolbar, divider, scrollCallback);
                    }
                };
            }
          scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }


    /**
     * Call this before setData for the layout listener to attach. A scroll listener is wired here,
     * and measureToolbar is posted.
     */
    public void bindScrollListeners(AlmanacInfosFragment baseFragment, VToolbar toolbar, View divider) {
        scrollHelper = new ScrollHelper();
        ViewPager viewPager = baseFragment.getPager();
        ViewPagerBlurHelper sharePresenter = baseFragment.getSharePresenter();
        scrollCallback = new BlurHelper() {
            @Override
            public void onTopAlphaChanged(float v) {
                // The top alpha goes to the pager's share presenter for the current item. Blur,
                // divider alpha and background apply to the toolbar only when the fragment's
                // current page is 0.
                titleAlpha = v;
                int currentItem = viewPager.getCurrentItem();
                sharePresenter.setLeftAlpha(currentItem, v);
                if (baseFragment.getCurrentPage() == 0) {
                    BlurMaterialUtils.setBlurAlpha(toolbar, v);
                    toolbar.setTitleDividerAlpha(v);
                    updateToolbarBackground(baseFragment, toolbar, v);
                }
                // The toolbar title divider shows whenever alpha is above 0, whatever page is
                // current.
                ScreenUtils.setToolbarTitleDivider(toolbar,v > 0 );
            }

            @Override
            public void onBottomAlphaChanged(float v) {
                // The bottom edge works the same way, driving the bottom divider and the
                // presenter's right alpha.
                contentAlpha = v;
                int currentItem = viewPager.getCurrentItem();
                sharePresenter.setRightAlpha(currentItem, v);
                if (baseFragment.getCurrentPage() == 0) {
                    BlurMaterialUtils.setBlurAlpha(divider, v);
                    if (divider instanceof VBlurLinearLayout) {
                        ((VBlurLinearLayout)divider).setDividerAlpha(v);
                    }
                    updateBackground(baseFragment, divider, v);
                }
            }
        };

        // Each scroll change recomputes both alphas with the shared default padding from
        // CalendarBasicThemeFragment.
        scrollContent.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
                scrollHelper.updateScroll(scrollContent, CalendarBasicThemeFragment.defaultPadding, CalendarBasicThemeFragment.defaultPadding, toolbar, divider, scrollCallback);
            }
        });
        // Posted so the toolbar is measured before its height is read.
        post(() -> measureToolbar(toolbar, divider));
    }

    /**
     * Returns the inner info block, not this view.
     */
    public LinearLayout getView() {
        return infosLayout;
    }

    @Override
    public void scrollTo(int x, int y) {
        // The scroll is also forwarded to the inner scroll view, which holds the content.
        super.scrollTo(x, y);
        scrollContent.scrollTo(x, y);
    }
}
