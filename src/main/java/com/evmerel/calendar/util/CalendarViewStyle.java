/*
 * Holds the calendar's shared drawing style. initResources reads colors, pixel sizes, strings and
 * drawables into public static fields, choosing among resource variants by density bucket, window
 * mode (small window, split screen or full screen), font scale level and digit locale, and then
 * fills the box-view and week-grid values through initBoxResources and initGridLayout. Views read
 * those statics directly and ask an instance for Paint, TextPaint, Drawable and label configs,
 * most of them built from the statics on first request and cached. setThemeColor is the reset
 * path: it reruns initResources and drops the cached paints, so the next getter call rebuilds them
 * from the new values. The values are static, so the instance that ran initResources last sets
 * them for every reader, and a paint built before a reload keeps the values it was built with.
 */
package com.evmerel.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.evmerel.calendar.Constants;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseview.RtlAdaptedView;

import java.util.HashMap;

import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.ResourceHolder;
import app.util.TextPaintUtil;
import display.DensityUtil;

/**
 * Static fields hold pixel sizes, color ints and strings shared by every instance. Instance fields
 * hold the cached paints, label configs and drawables, so each instance owns its paint objects
 * while reading the same static values.
 */
public class CalendarViewStyle extends ResourceHolder {
   public static int titleTextColor;
   public static int headerTitleSize;
   public static int monthGridHeight;
   public static int weekRowMargin;
   public static int bgColor;
   public static int scrollBarWidth;
   public static int eventIconSize;
   public static int chipHeight;
   /**
    * An integer resource chosen by font scale level, with the large variant at level 5 or above.
    * It is assigned at the very end of initResources and passed as an argument when the bold label
    * configs are built.
    */
   public static int monthTitleOffset;
   public static int weekNumberWidth;
   /**
    * In the large density bucket this comes from the split view top margin dimen, otherwise from
    * the bottom bar height dimen. getTopBarHeight and both extent sums in initResources add it.
    */
   public static int bottomBarHeight;
   /**
    * Starts as the week number height dimen and is raised by initResources when the bold label's
    * line height would not fit. The label configs read it only when they are built, to compute
    * their top padding.
    */
   public static int weekNumberHeight;
   public static int eventColorA;
   public static int weekHeaderMargin;
   public static int bottomBarPadding;
   public static int dayGapTop;
   public static int eventColorB;
   public static int weekHeaderSpan;
   public static int toolbarHeight;
   public static int eventOffsetY;
   public static int dividerColor;
   public static int weekHeaderTop;
   public static int eventListPadding;
   public static int spareWidth;
   public static int secondaryColorB;
   public static int weekHeaderBottom;
   public static int dividerHeight;
   public static int spareHeight;
   public static int rangeColor;
   public static int weekDayHeight;
   /**
    * Taken from a different dimen in each density branch. getTopBarHeight subtracts it, and the
    * small-branch header extent and compactExtent add it.
    */
   public static int bottomBarOffset;
   public static int dayNumberGap;
   public static int highlightColor;
   public static int weekBarHeight;
   public static int agendaTitleGap;
   public static int dayLabelMargin;
   /**
    * Under system color mode this is the theme primary color, otherwise the red theme color. Only
    * getBorderPaint reads it here.
    */
   public static int tintColor;
   public static int yearTitleHeight;
   public static int agendaTitleOffset;
   /**
    * Read with getDimension rather than getDimensionPixelSize, so it keeps fractional pixels,
    * unlike the int sizes around it. The second dimen applies only when the locale has both Latin
    * digits and the Myanmar language.
    */
   public static float dayNumberTextSize;
   /**
    * Private static. It defaults to the work color and is replaced by the button background color
    * when system color mode is on and the theme primary color resolves to the int -1. Only
    * getTodayTextPaint reads it.
    */
   private static int statusTextColor;
   public static int yearTitleTop;
   public static int agendaIconMarginStart;
   public static int weekLabelPadding;
   /**
    * Private static loaded from the past-work color and read only by getLunarTextPaint.
    */
   private static int lunarColor;
   public static int yearTitleBottom;
   public static int agendaIconMarginEnd;
   /**
    * headerLabel1 through headerLabel13 are localized strings loaded on each initResources run, so
    * they follow the resource configuration in force at the last reload.
    */
   public static String headerLabel1;
   public static int monthHeight;
   public static int yearMonthTop;
   public static int agendaIconTop;
   public static String headerLabel2;
   public static int cellPaddingLeft;
   public static int yearMonthBottom;
   public static int agendaIconBottom;
   public static String headerLabel3;
   public static int cellPaddingRight;
   public static int weekRowHeight;
   public static int agendaIconSpan;
   public static String headerLabel4;
   public static int cellPaddingBottom;
   public static int agendaSidePadding;
   public static int agendaItemHeight;
   public static String headerLabel5;
   public static int cellHeightLarge;
   public static int dayLabelWidth;
   public static int agendaItemPadding;
   public static String headerLabel6;
   public static int headerMargin;
   public static int dayLabelHeight;
   public static int agendaRowTop;
   public static String headerLabel7;
   public static int cellPaddingTop;
   public static int weekHeaderPadding;
   public static int agendaRowBottom;
   public static String headerLabel8;
   public static int rowPadding;
   public static int weekBarPadding;
   public static int agendaRowSpan;
   public static String headerLabel9;
   public static int cellTextGap;
   public static int weekCellSpan;
   public static int agendaTimeMarginStart;
   public static String headerLabel10;
   public static int dayHeaderGap;
   public static int weekCellTop;
   public static int agendaTimeMarginEnd;
   public static String headerLabel11;
   public static int weekdayRowHeight;
   public static int weekCellBottom;
   public static int agendaTimeWidth;
   public static String headerLabel12;
   public static int weekdayRowHeightAlt;
   public static int weekCellHeight;
   public static int agendaTimeHeight;
   public static String headerLabel13;
   public static int eventBarMargin;
   public static int weekRowInset;
   public static int agendaBadgeTop;
   public static int todayBgColor;
   public static int eventBadgeGap;
   public static int cardMarginStart;
   public static int agendaBadgeBottom;
   public static int markColor;
   public static int monthPaddingTop;
   public static int calendarMarginTop;
   public static int agendaBadgeSpan;
   public static int animationDurationSmall;
   public static int monthPaddingBottom;
   public static int innerPaddingExtra;
   public static int agendaDotSize;
   public static int shadowColor;
   public static int weekRowPadding;
   public static int monthGap;
   public static int agendaDotMargin;
   /**
    * The same integer resource is read in both density branches, so its value does not depend on
    * the bucket.
    */
   public static int gridConfigValue;
   public static int headerPaddingTop;
   public static int lunarLabelWidth;
   public static int agendaHeaderTop;
   /**
    * dayTextSize, largeTextSize, titleScaledTextSize and the other float sizes are font-scaled at
    * the end of initResources from int dimens loaded earlier. Paints built from them keep the size
    * in force when they were built.
    */
   public static float dayTextSize;
   public static int nightTintColor;
   public static int innerPaddingLeft;
   public static int lunarLabelTop;
   public static int agendaHeaderBottom;
   public static float largeTextSize;
   public static int secondaryColor;
   public static int innerGapLeft;
   public static int lunarLabelBottom;
   public static int agendaHeaderHeight;
   public static float titleScaledTextSize;
   public static int lightTextColor;
   public static int innerGapTop;
   public static int agendaBottomMargin;
   public static int agendaDividerHeight;
   public static float bottomTextSize;
   public static int iconColor;
   public static int iconSpacing;
   public static int bottomTextDimen;
   public static int agendaMarginTop;
   public static float captionTextSize;
   public static int altColor;
   public static int headerBottomGap;
   public static int monthTextSize;
   public static int agendaLineWidth;
   public static float headerTextSizeSmall;
   public static int outlineColor;
   public static int toolbarPadding;
   public static int yearTextSize;
   public static int agendaLineHeight;
   public static float eventTextSizeLarge;
   public static int dimTextColor;
   public static int sidebarWidth;
   public static int yearCellWidth;
   public static int eventOffsetTop;
   public static float eventChipTextSize;
   public static int iconColorAlt;
   public static int lunarWidth;
   public static int yearCellHeight;
   public static int eventSubtitleOffset;
   public static float lineSpacingSize;
   public static int strongTextColor;
   public static int lineSpacingBase;
   public static int yearCellGap;
   public static int eventSubtitleMargin;
   /**
    * lunarTextSize is the raw header padding dimen cast to float, with no font scaling. Many
    * lunar, note and caption paints in this class use it as their text size.
    */
   public static float lunarTextSize;
   public static int defaultColor;
   public static int titleTextSize;
   public static int yearMarginTop;
   public static int eventSubtitleWidth;
   public static float lunarSmallTextSize;
   public static int baseColor;
   public static int secondaryTitleSize;
   public static int yearMonthLabelTop;
   public static int cardMargin;
   public static int yearGridTop;
   public static int cardBgColor;
   public static int numberTextSize;
   public static int yearMonthLabelBottom;
   public static int cardMarginEnd;
   public static int yearGridBottom;
   public static int cardTextColor;
   public static int monthCellPadding;
   public static int yearMonthLabelHeight;
   public static int yearBarHeight;
   public static int yearMonthSpan;
   public static int themeColor;
   public static int subtitleTextSize;
   public static int contentTopMargin;
   public static int weekBarTop;
   public static int gridWidth;
   public static int cardStrokeColor;
   public static int headerHeight;
   public static int extraTopOffset;
   public static int weekBarBottom;
   public static float selectedTextSize;
   public static int topOffset;
   public static int chipTextSize;
   /**
    * Outside the large density bucket this equals contentOffset, since both sums then add the same
    * four terms. The two differ only when the large branch adds the third header extent dimen
    * instead of bottomBarOffset.
    */
   public static int compactContentOffset;
   public static int yearBarPadding;
   public static int tagWidth;
   public static int gridLineColor;
   public static int eventRangeGap;
   /**
    * contentExtent minus toolbarExtent; for example 450 − 280 = 170.
    */
   public static int contentOffset;
   public static int bottomPanelPadding;
   public static float weekLabelSize;
   public static int headerTextColor;
   public static int yearGridSpan;
   public static int yearViewPadding;
   public static int bottomPanelHeight;
   public static int lunarSmallSize;
   public static int weekdayTextColor;
   public static int tagMarginStart;
   public static int eventTextDimen;
   public static int agendaEmptyTop;
   public static float smallLabelSize;
   public static int dayTextColor;
   public static int tagMarginEnd;
   public static int monthCellInset;
   public static int agendaContentTop;
   public static boolean layoutFlag;
   public static int todayColor;
   public static int tagGap;
   public static int monthRowHeight;
   public static int monthGridMargin;
   public static int selectedColor;
   public static int captionSize;
   public static int eventSubtitleSpan;
   public static int dayNumberTopPadding;
   /**
    * Caches for the lazy getters. Every Paint, TextPaint and label-config field in this group is
    * set back to null by setThemeColor, while the four Drawable fields are reassigned by
    * initResources instead.
    */
   private Paint spareCenterPaint;
   private Paint whitePaint;
   private Paint spareDatePaint;
   private Paint titleBoldPaint;
   private Paint secondaryPaint;
   private Paint dateNumberPaint;
   private Paint lunarHeaderPaint;
   private Paint spareDigitPaint;
   private Paint goldPaint;
   private Paint eventTextPaint;
   private Paint iconPaint;
   private Paint eventPaint;
   private Paint weekdayPaint;
   private Paint dividerPaint;
   private Paint dayNumberPaint;
   private Paint yearPaint;
   private Paint dimDayPaint;
   private Paint spareHeaderPaint;
   private Paint lightPaint;
   private Paint eventDigitPaint;
   private Paint centerPaint;
   private Paint digitPaint;
   private Paint holidayPaint;
   private Paint largeDigitPaint;
   private Paint footerPaint;
   private Paint selectedDigitPaint;
   private Paint smallDayPaint;
   private Paint borderPaint;
   private Paint mediumDayPaint;
   private Paint rangePaint;
   private Paint mediumNumberPaint;
   private Paint strokePaint;
   private Paint weekPaint;
   private Paint largeDayPaint;
   private TextLayoutUtils.TextPaintConfig boldLabel;
   private Paint spareMarkPaint;
   private TextLayoutUtils.TextPaintConfig rightAlignedLabel;
   private Paint spareTodayPaint;
   private TextLayoutUtils.TextPaintConfig centeredBoldLabel;
   private Paint highlightPaint;
   /**
    * initResources assigns the four drawables directly on every run, so the null checks in their
    * getters matter only before the first run.
    */
   private Drawable todayDrawable;
   private Paint monthPaint;
   private Drawable highlightDrawable;
   private Paint smallTextPaint;
   private Drawable selectedDrawable;
   private Paint spareWhitePaint;
   private Drawable markerDrawable;
   private Paint todayBgPaint;
   private TextPaint headerTextPaint;
   private TextPaint weekdayTextPaint;
   private TextPaint subTextPaint;
   private TextPaint spareTitleTextPaint;
   private TextPaint dayTextPaint;
   private TextPaint titleTextPaint;
   private TextPaint boldTextPaint;
   private TextPaint spareCaptionTextPaint;
   private Paint lunarPaint;
   private Paint todayTextPaint;
   private Paint lunarTextPaint;
   private Paint circleFillPaint;
   private Paint outlinePaint;
   private Paint dimmedPaint;
   private Paint spareYearPaint;
   private Paint spareAccentPaint;
   private Paint captionPaint;
   private Paint hintPaint;
   private Paint numberPaint;
   private Paint subtitlePaint;
   private Paint spareLunarPaint;
   private Paint eventLabelPaint;
   private Paint accentPaint;
   private Paint spareIconPaint;
   private Paint markerPaint;
   /**
    * Window and font-scale flags set by initResources. They are instance fields, but the sizes
    * they select are written to statics that every instance shares.
    */
   private boolean compactLayout = false;
   private boolean useSplitLayout = false;
   private boolean isFullScreen = false;
   private boolean isSplitScreen = false;
   private boolean isSmallWindow = false;

   /**
    * Calls initResources nowhere in its own body. The statics hold their previous values, or Java
    * defaults, until initResources runs.
    */
   public CalendarViewStyle(Context context) {
      super(context);
   }

   /**
    * Reads the static bottomBarHeight and bottomBarOffset, so initResources must have run first.
    * For example, a header extent of 200, a bar height of 120 and an offset of 20 give 200 + 120 −
    * 20 = 300 px.
    */
   public static int getTopBarHeight(Context context) {
      return context.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_header_extent) + bottomBarHeight - bottomBarOffset;
   }

   /**
    * Builds a fresh, uncached bold label without top padding, which initResources measures to size
    * the week number row. The int cast truncates, so a scaled 41.7 becomes 41. monthTitleOffset is
    * assigned later in initResources, so during that call it still holds the value from the
    * previous run, or 0 on the first.
    */
   private TextLayoutUtils.TextPaintConfig createBoldLabel() {
      int color = this.resources.getColor(R.color.agenda_info_desc_text);
      DisplayMetrics displayMetrics = this.resources.getDisplayMetrics();
      int scaledFontSize = (int) CommonUtils.scaleFontSize(this.context, 4, this.context.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_scaled_font_size));
      TextLayoutUtils.TextPaintConfig config = new TextLayoutUtils.TextPaintConfig(displayMetrics, color, scaledFontSize, 0, monthTitleOffset, 0, true);
      config.setTypeface(Typeface.DEFAULT_BOLD);
      return config;
   }

   /**
    * The context must be an Activity, because the cast throws ClassCastException otherwise.
    * Example: a real height of 2400 minus a status bar of 100, a navigation bar of 130 and a top
    * bar of 300 gives 1870.
    */
   public static int getContentHeight(Context context) {
      Activity activity = (Activity) context;
      return ScreenUtils.getRealScreenHeightFromManager(activity.getWindowManager()) - ScreenUtils.getStatusBarHeight() - ScreenUtils.getNavigationBarHeight(context, false) - getTopBarHeight(context);
   }

   /**
    * The same subtraction without getTopBarHeight, so the result exceeds getContentHeight by
    * exactly that amount. It reads no static of this class, so it works before initResources has
    * run.
    */
   public static int getContentHeightWithoutBar(Context context) {
      Activity activity = (Activity) context;
      return ScreenUtils.getRealScreenHeightFromManager(activity.getWindowManager()) - ScreenUtils.getStatusBarHeight() - ScreenUtils.getNavigationBarHeight(context, false);
   }

   /**
    * A centered, normal-weight paint in themeColor at largeTextSize. The instance is shared, so a
    * caller that changes its color changes it for every later caller until setThemeColor drops it.
    */
   public Paint getDayNumberPaint() {
      if(this.dayNumberPaint == null) {
         this.dayNumberPaint = new Paint();
         this.dayNumberPaint.setStyle(Paint.Style.FILL);
         this.dayNumberPaint.setAntiAlias(true);
         this.dayNumberPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.dayNumberPaint.setTextAlign(Paint.Align.CENTER);
         this.dayNumberPaint.setColor(themeColor);
         this.dayNumberPaint.setTextSize(largeTextSize);
      }

      return this.dayNumberPaint;
   }

   // Reloads all resources and drops the cached paints when the mode changes (or -1 forces a reload).
   public void setThemeColor(int mode) {
      if(mode == -1 || mode != Constants.alertChannelType) {
         // The new mode, including -1, is stored before reloading. A second call with the same
         // mode then returns early: after mode 2, calling again with 2 does nothing, while -1
         // always reloads.
         Constants.alertChannelType = mode;
         // The statics are reloaded before the caches are cleared, so every paint rebuilt
         // afterwards reads the new colors and sizes.
         this.initResources();
         super.releaseCache();
         // Only the fields nulled below are rebuilt on their next access.
         this.secondaryPaint = null;
         this.lunarHeaderPaint = null;
         this.goldPaint = null;
         this.iconPaint = null;
         this.weekdayPaint = null;
         this.dayNumberPaint = null;
         this.holidayPaint = null;
         this.footerPaint = null;
         this.smallDayPaint = null;
         this.mediumDayPaint = null;
         this.spareMarkPaint = null;
         this.weekPaint = null;
         this.mediumNumberPaint = null;
         this.spareTodayPaint = null;
         this.highlightPaint = null;
         this.monthPaint = null;
         this.smallTextPaint = null;
         this.spareWhitePaint = null;
         this.headerTextPaint = null;
         this.weekdayTextPaint = null;
         this.subTextPaint = null;
         this.spareTitleTextPaint = null;
         this.dayTextPaint = null;
         this.titleTextPaint = null;
         this.spareCaptionTextPaint = null;
         this.lunarPaint = null;
         this.spareYearPaint = null;
         this.spareAccentPaint = null;
         this.captionPaint = null;
         this.hintPaint = null;
         this.numberPaint = null;
         this.subtitlePaint = null;
         this.spareLunarPaint = null;
         this.eventLabelPaint = null;
         this.accentPaint = null;
         this.spareIconPaint = null;
         this.markerPaint = null;
         this.spareCenterPaint = null;
         this.whitePaint = null;
         this.spareDatePaint = null;
         this.titleBoldPaint = null;
         this.dateNumberPaint = null;
         this.spareDigitPaint = null;
         this.eventTextPaint = null;
         this.eventPaint = null;
         this.dividerPaint = null;
         this.yearPaint = null;
         this.spareHeaderPaint = null;
         this.eventDigitPaint = null;
         this.digitPaint = null;
         this.selectedDigitPaint = null;
         this.largeDigitPaint = null;
         this.dimDayPaint = null;
         this.lightPaint = null;
         this.centerPaint = null;
         this.rangePaint = null;
         this.todayBgPaint = null;
         this.outlinePaint = null;
         this.circleFillPaint = null;
         this.strokePaint = null;
         this.borderPaint = null;
         this.largeDayPaint = null;
         this.dimmedPaint = null;
         this.lunarTextPaint = null;
         this.todayTextPaint = null;
         this.boldTextPaint = null;
         this.gridLinePaint = null;
         this.boldLabel = null;
         this.rightAlignedLabel = null;
         this.centeredBoldLabel = null;
         // Box paints are cached by name in this map. Clearing it makes each boxPaint call build a
         // fresh paint from the reloaded colors.
         this.boxPaints.clear();
      }

   }

   /**
    * No color is set, so the paint draws in Paint's default black unless a caller sets one. The
    * size is dayTextSize, the font-scaled lunarWidth.
    */
   public Paint getTitleBoldPaint() {
      if(this.titleBoldPaint == null) {
         this.titleBoldPaint = new Paint();
         this.titleBoldPaint.setStyle(Paint.Style.FILL);
         this.titleBoldPaint.setAntiAlias(true);
         this.titleBoldPaint.setTypeface(Typeface.DEFAULT_BOLD);
         this.titleBoldPaint.setTextAlign(Paint.Align.CENTER);
         this.titleBoldPaint.setTextSize(dayTextSize);
      }

      return this.titleBoldPaint;
   }

   /**
    * The same settings as getDayNumberPaint except that no color is set, which leaves Paint's
    * default black until a caller changes it.
    */
   public Paint getDateNumberPaint() {
      if(this.dateNumberPaint == null) {
         this.dateNumberPaint = new Paint();
         this.dateNumberPaint.setStyle(Paint.Style.FILL);
         this.dateNumberPaint.setAntiAlias(true);
         this.dateNumberPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.dateNumberPaint.setTextAlign(Paint.Align.CENTER);
         this.dateNumberPaint.setTextSize(largeTextSize);
      }

      return this.dateNumberPaint;
   }

   /**
    * Only a color is set, so the paint has no anti-aliasing and keeps the default FILL style.
    */
   public Paint getDividerPaint() {
      if(this.dividerPaint == null) {
         this.dividerPaint = new Paint();
         this.dividerPaint.setColor(dividerColor);
      }

      return this.dividerPaint;
   }

   /**
    * Uses secondaryColorB, loaded from the event box background color, with every other setting
    * left at Paint's defaults.
    */
   public Paint getRangePaint() {
      if(this.rangePaint == null) {
         this.rangePaint = new Paint();
         this.rangePaint.setColor(secondaryColorB);
      }

      return this.rangePaint;
   }

   /**
    * mutate() gives this drawable its own state, apart from highlightDrawable, which loads the
    * same resource. Tinting or resizing one therefore does not change the other.
    */
   public Drawable getSelectedDrawable() {
      if(this.selectedDrawable == null) {
         this.selectedDrawable = this.resources.getDrawable(R.drawable.month_type_underline_unselected);
         this.selectedDrawable.mutate();
      }

      return this.selectedDrawable;
   }

   /**
    * Centered themeColor text at dayTextSize with the typeface from
    * TextPaintUtil.getWeightTypeface(70). getGoldPaint and getAccentPaint build identical
    * configurations as separate instances.
    */
   public Paint getLunarHeaderPaint() {
      if(this.lunarHeaderPaint == null) {
         this.lunarHeaderPaint = new Paint();
         this.lunarHeaderPaint.setStyle(Paint.Style.FILL);
         this.lunarHeaderPaint.setAntiAlias(true);
         this.lunarHeaderPaint.setTextAlign(Paint.Align.CENTER);
         this.lunarHeaderPaint.setColor(themeColor);
         this.lunarHeaderPaint.setTextSize(dayTextSize);
         this.lunarHeaderPaint.setTypeface(TextPaintUtil.getWeightTypeface(70));
      }

      return this.lunarHeaderPaint;
   }

   /**
    * The typeface depends on CommonUtils.isFeatureForOs4(), checked only when the paint is built:
    * a condensed typeface when it is true, a variable typeface otherwise. The color is
    * iconColorAlt and the size is largeTextSize.
    */
   public Paint getWeekdayPaint() {
      if(this.weekdayPaint == null) {
         this.weekdayPaint = new Paint();
         this.weekdayPaint.setStyle(Paint.Style.FILL);
         this.weekdayPaint.setAntiAlias(true);
         if(CommonUtils.isFeatureForOs4()) {
            this.weekdayPaint.setTypeface(TextPaintUtil.getCondensedTypeface(40));
         } else {
            this.weekdayPaint.setTypeface(TextPaintUtil.getVariableTypeface(55, 0));
         }

         this.weekdayPaint.setTextAlign(Paint.Align.CENTER);
         this.weekdayPaint.setColor(iconColorAlt);
         this.weekdayPaint.setTextSize(largeTextSize);
      }

      return this.weekdayPaint;
   }

   /**
    * Loads the event icon only when initResources has not already assigned it.
    */
   public Drawable getTodayDrawable() {
      if(this.todayDrawable == null) {
         this.todayDrawable = this.resources.getDrawable(R.drawable.month_event_icon);
      }

      return this.todayDrawable;
   }

   /**
    * headerTextColor at captionTextSize. getSubTextPaint builds an identical configuration as a
    * separate instance, so changing one leaves the other alone.
    */
   public TextPaint getHeaderTextPaint() {
      if(this.headerTextPaint == null) {
         this.headerTextPaint = new TextPaint();
         this.headerTextPaint.setColor(headerTextColor);
         this.headerTextPaint.setTextSize(captionTextSize);
         this.headerTextPaint.setAntiAlias(true);
         this.headerTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
      }

      return this.headerTextPaint;
   }

   /**
    * A right-aligned label in the card detail color, built from the second scaled font dimen. It
    * passes 0 for every offset, where the bold labels pass monthTitleOffset.
    */
   public TextLayoutUtils.TextPaintConfig getRightAlignedLabel() {
      if(this.rightAlignedLabel == null) {
         int color = this.resources.getColor(R.color.card_detail_color);
         DisplayMetrics displayMetrics = this.resources.getDisplayMetrics();
         int scaledFontSize = (int)CommonUtils.scaleFontSize(this.context, 4, this.context.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_scaled_font_size_2));
         this.rightAlignedLabel = new TextLayoutUtils.TextPaintConfig(displayMetrics, color, scaledFontSize, 0, 0, 0, true);
         // RIGHT is set as it is, without RtlAdaptedView.mirrorAlign, unlike the start-aligned
         // paints in this class.
         this.rightAlignedLabel.setTextAlign(Paint.Align.RIGHT);
         // Centers the line in the week number row, for example (63 - 41) / 2 = 11. The padding
         // uses weekNumberHeight as it stood when this field was last built.
         this.rightAlignedLabel.setTopPadding(((float)weekNumberHeight - this.rightAlignedLabel.getLineHeight(true, true)) / 2.0F);
      }

      return this.rightAlignedLabel;
   }

   /**
    * A bold label in the title text color. Its top padding centers the line in weekNumberHeight in
    * the same way as the right-aligned label.
    */
   public TextLayoutUtils.TextPaintConfig getCenteredBoldLabel() {
      if(this.centeredBoldLabel == null) {
         int localColor = this.resources.getColor(R.color.title_text_color);
         DisplayMetrics displayMetrics = this.resources.getDisplayMetrics();
         int scaledFontSize = (int)CommonUtils.scaleFontSize(this.context, 4, this.context.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_scaled_font_size));
         this.centeredBoldLabel = new TextLayoutUtils.TextPaintConfig(displayMetrics, localColor, scaledFontSize, 0, monthTitleOffset, 0, true);
         this.centeredBoldLabel.setTopPadding(((float)weekNumberHeight - this.centeredBoldLabel.getLineHeight(true, true)) / 2.0F);
         this.centeredBoldLabel.setTypeface(Typeface.DEFAULT_BOLD);
      }

      return this.centeredBoldLabel;
   }

   /**
    * The cached counterpart of createBoldLabel, with the same color, font dimen, offset and bold
    * typeface, plus the centering top padding.
    */
   public TextLayoutUtils.TextPaintConfig getBoldLabel() {
      if(this.boldLabel == null) {
         int localColor = this.resources.getColor(R.color.agenda_info_desc_text);
         DisplayMetrics displayMetrics = this.resources.getDisplayMetrics();
         int scaledFontSize = (int)CommonUtils.scaleFontSize(this.context, 4, this.context.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_scaled_font_size));
         this.boldLabel = new TextLayoutUtils.TextPaintConfig(displayMetrics, localColor, scaledFontSize, 0, monthTitleOffset, 0, true);
         // Example: a weekNumberHeight of 63 and a line height of 46 give (63 − 46) / 2 = 8.5 px
         // of top padding.
         this.boldLabel.setTopPadding(((float)weekNumberHeight - this.boldLabel.getLineHeight(true, true)) / 2.0F);
         this.boldLabel.setTypeface(Typeface.DEFAULT_BOLD);
      }

      return this.boldLabel;
   }

   /**
    * Picks its typeface the same way as getLightPaint, condensed 60 or variable 70 depending on
    * isFeatureForOs4, but draws in dimTextColor.
    */
   public Paint getDimDayPaint() {
      if(this.dimDayPaint == null) {
         this.dimDayPaint = new Paint();
         this.dimDayPaint.setStyle(Paint.Style.FILL);
         this.dimDayPaint.setAntiAlias(true);
         if(CommonUtils.isFeatureForOs4()) {
            this.dimDayPaint.setTypeface(TextPaintUtil.getCondensedTypeface(60));
         } else {
            this.dimDayPaint.setTypeface(TextPaintUtil.getVariableTypeface(70, 0));
         }

         this.dimDayPaint.setTextAlign(Paint.Align.CENTER);
         this.dimDayPaint.setColor(dimTextColor);
         this.dimDayPaint.setTextSize(largeTextSize);
      }

      return this.dimDayPaint;
   }

   /**
    * eventColorB at eventChipTextSize, which is subtitleTextSize scaled with argument 2.
    * getEventTextPaint is the same paint in eventColorA.
    */
   public Paint getEventPaint() {
      if(this.eventPaint == null) {
         this.eventPaint = new Paint();
         this.eventPaint.setStyle(Paint.Style.FILL);
         this.eventPaint.setAntiAlias(true);
         this.eventPaint.setTextAlign(Paint.Align.CENTER);
         this.eventPaint.setColor(eventColorB);
         this.eventPaint.setTextSize(eventChipTextSize);
      }

      return this.eventPaint;
   }

   /**
    * baseColor at lunarTextSize, start-aligned. getLunarTextPaint, getTodayTextPaint and
    * getDimmedPaint share this setup and differ in color, and in alpha for the dimmed one.
    */
   public Paint getLunarPaint() {
      if(this.lunarPaint == null) {
         this.lunarPaint = new Paint();
         this.lunarPaint.setStyle(Paint.Style.FILL);
         this.lunarPaint.setAntiAlias(true);
         this.lunarPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.lunarPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
         this.lunarPaint.setColor(baseColor);
         this.lunarPaint.setTextSize(lunarTextSize);
      }

      return this.lunarPaint;
   }

   /**
    * secondaryColor at dayTextSize with weight typeface 70. getEventLabelPaint builds an identical
    * configuration.
    */
   public Paint getSecondaryPaint() {
      if(this.secondaryPaint == null) {
         this.secondaryPaint = new Paint();
         this.secondaryPaint.setStyle(Paint.Style.FILL);
         this.secondaryPaint.setAntiAlias(true);
         this.secondaryPaint.setTextAlign(Paint.Align.CENTER);
         this.secondaryPaint.setColor(secondaryColor);
         this.secondaryPaint.setTextSize(dayTextSize);
         this.secondaryPaint.setTypeface(TextPaintUtil.getWeightTypeface(70));
      }

      return this.secondaryPaint;
   }

   /**
    * The same typeface choice as getWeekdayPaint, but in iconColor.
    */
   public Paint getIconPaint() {
      if(this.iconPaint == null) {
         this.iconPaint = new Paint();
         this.iconPaint.setStyle(Paint.Style.FILL);
         this.iconPaint.setAntiAlias(true);
         if(CommonUtils.isFeatureForOs4()) {
            this.iconPaint.setTypeface(TextPaintUtil.getCondensedTypeface(40));
         } else {
            this.iconPaint.setTypeface(TextPaintUtil.getVariableTypeface(55, 0));
         }

         this.iconPaint.setTextAlign(Paint.Align.CENTER);
         this.iconPaint.setColor(iconColor);
         this.iconPaint.setTextSize(largeTextSize);
      }

      return this.iconPaint;
   }

   /**
    * A filled, anti-aliased paint in todayBgColor, which is loaded from the event view divider
    * color.
    */
   public Paint getTodayBgPaint() {
      if(this.todayBgPaint == null) {
         this.todayBgPaint = new Paint();
         this.todayBgPaint.setStyle(Paint.Style.FILL);
         this.todayBgPaint.setColor(todayBgColor);
         this.todayBgPaint.setAntiAlias(true);
      }

      return this.todayBgPaint;
   }

   /**
    * Bold text in titleTextColor at headerTextSizeSmall. getBoldTextPaint differs only in using
    * bgColor, the agenda description text color.
    */
   public TextPaint getTitleTextPaint() {
      if(this.titleTextPaint == null) {
         this.titleTextPaint = new TextPaint();
         this.titleTextPaint.setColor(titleTextColor);
         this.titleTextPaint.setTextSize(headerTextSizeSmall);
         this.titleTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
         this.titleTextPaint.setAntiAlias(true);
         this.titleTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
      }

      return this.titleTextPaint;
   }

   /**
    * Condensed 60 or variable 70 typeface depending on isFeatureForOs4, in lightTextColor at
    * largeTextSize.
    */
   public Paint getLightPaint() {
      if(this.lightPaint == null) {
         this.lightPaint = new Paint();
         this.lightPaint.setStyle(Paint.Style.FILL);
         this.lightPaint.setAntiAlias(true);
         if(CommonUtils.isFeatureForOs4()) {
            this.lightPaint.setTypeface(TextPaintUtil.getCondensedTypeface(60));
         } else {
            this.lightPaint.setTypeface(TextPaintUtil.getVariableTypeface(70, 0));
         }

         this.lightPaint.setTextAlign(Paint.Align.CENTER);
         this.lightPaint.setColor(lightTextColor);
         this.lightPaint.setTextSize(largeTextSize);
      }

      return this.lightPaint;
   }

   /**
    * Centered normal-weight text at largeTextSize, with no color set, so it keeps Paint's default
    * black.
    */
   public Paint getCenterPaint() {
      if(this.centerPaint == null) {
         this.centerPaint = new Paint();
         this.centerPaint.setStyle(Paint.Style.FILL);
         this.centerPaint.setAntiAlias(true);
         this.centerPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.centerPaint.setTextAlign(Paint.Align.CENTER);
         this.centerPaint.setTextSize(largeTextSize);
      }

      return this.centerPaint;
   }

   /**
    * dayTextColor loads the same color resource as cardBgColor.
    */
   public TextPaint getDayTextPaint() {
      if(this.dayTextPaint == null) {
         this.dayTextPaint = new TextPaint();
         this.dayTextPaint.setColor(dayTextColor);
         this.dayTextPaint.setTextSize(captionTextSize);
         this.dayTextPaint.setAntiAlias(true);
         this.dayTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
      }

      return this.dayTextPaint;
   }

   /**
    * weekdayTextColor loads the same color resource as themeColor.
    */
   public TextPaint getWeekdayTextPaint() {
      if(this.weekdayTextPaint == null) {
         this.weekdayTextPaint = new TextPaint();
         this.weekdayTextPaint.setColor(weekdayTextColor);
         this.weekdayTextPaint.setTextSize(captionTextSize);
         this.weekdayTextPaint.setAntiAlias(true);
         this.weekdayTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
      }

      return this.weekdayTextPaint;
   }

   /**
    * bgColor is assigned late in initResources from the agenda description text color, well after
    * the other colors.
    */
   public TextPaint getBoldTextPaint() {
      if(this.boldTextPaint == null) {
         this.boldTextPaint = new TextPaint();
         this.boldTextPaint.setColor(bgColor);
         this.boldTextPaint.setTextSize(headerTextSizeSmall);
         this.boldTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
         this.boldTextPaint.setAntiAlias(true);
         this.boldTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
      }

      return this.boldTextPaint;
   }

   /**
    * defaultColor, reduced in alpha, at the raw lunarTextSize.
    */
   public Paint getDimmedPaint() {
      if(this.dimmedPaint == null) {
         this.dimmedPaint = new Paint();
         this.dimmedPaint.setStyle(Paint.Style.FILL);
         this.dimmedPaint.setAntiAlias(true);
         this.dimmedPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.dimmedPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
         this.dimmedPaint.setColor(defaultColor);
         // setAlpha must come after setColor, because setColor replaces the alpha as well. The
         // alpha of 135 out of 255, about 53 percent, holds only in this order.
         this.dimmedPaint.setAlpha(135);
         this.dimmedPaint.setTextSize(lunarTextSize);
      }

      return this.dimmedPaint;
   }

   /**
    * System color mode is checked only when the paint is built, so switching modes needs
    * setThemeColor before the change shows.
    */
   public Paint getOutlinePaint() {
      if(this.outlinePaint == null) {
         this.outlinePaint = new Paint();
         this.outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
         this.outlinePaint.setAntiAlias(true);
         if(CommonUtils.isSystemColorModeEnabled()) {
            this.outlinePaint.setColor(nightTintColor);
            // 102 out of 255 is 40 percent opacity. It is set after setColor for the same reason
            // as in getDimmedPaint.
            this.outlinePaint.setAlpha(102);
         } else {
            this.outlinePaint.setColor(outlineColor);
         }
      }

      return this.outlinePaint;
   }

   /**
    * Uses the private static lunarColor, which only this paint reads.
    */
   public Paint getLunarTextPaint() {
      if(this.lunarTextPaint == null) {
         this.lunarTextPaint = new Paint();
         this.lunarTextPaint.setStyle(Paint.Style.FILL);
         this.lunarTextPaint.setAntiAlias(true);
         this.lunarTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.lunarTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
         this.lunarTextPaint.setColor(lunarColor);
         this.lunarTextPaint.setTextSize(lunarTextSize);
      }

      return this.lunarTextPaint;
   }

   /**
    * titleTextSize is the raw int dimen chosen by digit locale, not the font-scaled
    * titleScaledTextSize that getWeekPaint uses.
    */
   public Paint getLargeDayPaint() {
      if(this.largeDayPaint == null) {
         this.largeDayPaint = new Paint();
         this.largeDayPaint.setStyle(Paint.Style.FILL);
         this.largeDayPaint.setAntiAlias(true);
         this.largeDayPaint.setTextAlign(Paint.Align.CENTER);
         this.largeDayPaint.setColor(themeColor);
         this.largeDayPaint.setTextSize(titleTextSize);
         this.largeDayPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
      }

      return this.largeDayPaint;
   }

   /**
    * secondaryColor at titleTextSize, with weight typeface 85 when isFeatureForOs4 is true and 75
    * otherwise. getSmallDayPaint is identical but in strongTextColor.
    */
   public Paint getMediumDayPaint() {
      if(this.mediumDayPaint == null) {
         this.mediumDayPaint = new Paint();
         this.mediumDayPaint.setStyle(Paint.Style.FILL);
         this.mediumDayPaint.setAntiAlias(true);
         this.mediumDayPaint.setTextAlign(Paint.Align.CENTER);
         this.mediumDayPaint.setColor(secondaryColor);
         this.mediumDayPaint.setTextSize(titleTextSize);
         if(CommonUtils.isFeatureForOs4()) {
            this.mediumDayPaint.setTypeface(TextPaintUtil.getWeightTypeface(85));
         } else {
            this.mediumDayPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
         }
      }

      return this.mediumDayPaint;
   }

   /**
    * The width is a fixed 4 px, not converted from dp, so it stays 4 px at every density. The
    * round cap gives line ends a rounded shape.
    */
   public Paint getStrokePaint() {
      if(this.strokePaint == null) {
         this.strokePaint = new Paint();
         this.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
         this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
         this.strokePaint.setAntiAlias(true);
         this.strokePaint.setStrokeWidth(4.0F);
         this.strokePaint.setColor(secondaryColor);
      }

      return this.strokePaint;
   }

   /**
    * The typeface comes from ScreenUtils.getQiHeiTypefaceSmall, which needs this.context. The size
    * is lunarSmallTextSize, the font-scaled monthHeight.
    */
   public Paint getCaptionPaint() {
      if(this.captionPaint == null) {
         this.captionPaint = new Paint();
         this.captionPaint.setStyle(Paint.Style.FILL);
         this.captionPaint.setAntiAlias(true);
         this.captionPaint.setTypeface(ScreenUtils.getQiHeiTypefaceSmall(this.context));
         this.captionPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
         this.captionPaint.setColor(secondaryColor);
         this.captionPaint.setTextSize(lunarSmallTextSize);
      }

      return this.captionPaint;
   }

   /**
    * The size is the raw lunarWidth dimen, while dayTextSize is the font-scaled form of the same
    * value.
    */
   public Paint getHolidayPaint() {
      if(this.holidayPaint == null) {
         this.holidayPaint = new Paint();
         this.holidayPaint.setStyle(Paint.Style.FILL);
         this.holidayPaint.setAntiAlias(true);
         this.holidayPaint.setTextAlign(Paint.Align.CENTER);
         this.holidayPaint.setColor(defaultColor);
         this.holidayPaint.setTextSize(lunarWidth);
         this.holidayPaint.setTypeface(TextPaintUtil.getWeightTypeface(70));
      }

      return this.holidayPaint;
   }

   /**
    * The size is the raw numberTextSize dimen, while largeTextSize is its font-scaled form.
    */
   public Paint getFooterPaint() {
      if(this.footerPaint == null) {
         this.footerPaint = new Paint();
         this.footerPaint.setStyle(Paint.Style.FILL);
         this.footerPaint.setAntiAlias(true);
         this.footerPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.footerPaint.setTextAlign(Paint.Align.CENTER);
         this.footerPaint.setColor(defaultColor);
         this.footerPaint.setTextSize(numberTextSize);
      }

      return this.footerPaint;
   }

   /**
    * Recomputes every static value from the current resources and window state, in dependency
    * order: window and locale flags first, then colors and dimens, then the font-scaled sizes that
    * read those dimens, then the box and grid values. It does not clear the paint caches;
    * setThemeColor does that after calling it.
    */
   @Override
   public void initResources() {
      // The base class loads its own values first. The rest of this method reads the inherited
      // resources and context fields.
      super.initResources();
      // A bucket of 8 or more also passes the test for 4, so extraLargeBucket implies largeBucket.
      boolean largeBucket = DensityUtil.getDensityBucket(this.context) >= 4;
      boolean extraLargeBucket = DensityUtil.getDensityBucket(this.context) >= 8;
      boolean dockedAtSide;
      // Without an Activity, the three window flags and useSplitLayout keep their previous values,
      // which are false on a new instance, and dockedAtSide is false.
      if(this.context instanceof Activity) {
         Activity activity = (Activity) this.context;
         ScreenUtils.ScreenStyle style = ScreenUtils.getScreenStyle(activity);
         // Settings.Global.getInt returns the default -1 when the setting is absent. Only the
         // values 2 and 4 count as docked at the side.
         int dockSide = Settings.Global.getInt(activity.getContentResolver(), "multiwindow_dock_side", -1);
         dockedAtSide = dockSide == 2 || dockSide == 4;
         // Exactly one of the three window flags ends up true in this chain.
         if(style == ScreenUtils.ScreenStyle.SmallWindow) {
            this.isFullScreen = false;
            this.isSmallWindow = true;
            this.isSplitScreen = false;
         } else if(style == ScreenUtils.ScreenStyle.SplitScreen) {
            this.isFullScreen = false;
            this.isSmallWindow = false;
            this.isSplitScreen = true;
         } else {
            this.isFullScreen = true;
            this.isSmallWindow = false;
            this.isSplitScreen = false;
         }

         // Split layout needs both the large density bucket and split screen. Later it chooses the
         // toolbar padding together with dockedAtSide.
         this.useSplitLayout = largeBucket && this.isSplitScreen;
      } else {
         dockedAtSide = false;
      }

      int scaleLevel = CommonUtils.getFontScaleLevel(this.context);
      // compactLayout is read only for bottomPanelPadding, where, together with largeBucket, it
      // sets the padding to 0.
      this.compactLayout = scaleLevel >= 6;
      boolean isLatinDigits = LocaleUtils.isLatinDigitLocale();
      boolean isMyanmar = LocaleUtils.isMyanmarLanguage();
      // The default for the private status color; the system color branch below may replace it.
      statusTextColor = this.resources.getColor(R.color.work_color);
      int color;
      // Under system color mode, the today color and tint both come from the theme primary color.
      // Otherwise today uses the month view today color and the tint uses the red theme color.
      if(CommonUtils.isSystemColorModeEnabled()) {
         color = this.resources.getColor(R.color.theme_primary_color);
         tintColor = this.resources.getColor(R.color.theme_primary_color);
         // When the primary color resolves to the int -1, the status text takes the button
         // background color instead.
         if(color == -1) {
            statusTextColor = this.resources.getColor(R.color.bg_button_color);
         }
      } else {
         color = this.resources.getColor(R.color.month_view_today);
         tintColor = this.resources.getColor(R.color.theme_mode_red);
      }

      // baseColor and defaultColor start out equal, both set to the today color chosen above.
      baseColor = color;
      defaultColor = color;
      altColor = this.resources.getColor(R.color.theme_mode_red);
      outlineColor = this.resources.getColor(R.color.theme_mode_expired_red);
      nightTintColor = this.resources.getColor(R.color.theme_primary_color);
      secondaryColor = this.resources.getColor(R.color.month_view_light_day);
      themeColor = this.resources.getColor(R.color.month_view_dark_day);
      lightTextColor = this.resources.getColor(R.color.month_view_festival_color_light);
      dimTextColor = this.resources.getColor(R.color.month_view_festival_color_dark);
      iconColor = this.resources.getColor(R.color.month_view_lunar_color_light);
      iconColorAlt = this.resources.getColor(R.color.month_view_lunar_color_dark);
      strongTextColor = this.resources.getColor(R.color.month_view_today_sel);
      cardBgColor = this.resources.getColor(R.color.grid_other_month_day);
      cardStrokeColor = this.resources.getColor(R.color.week_num_color);
      cardTextColor = this.resources.getColor(R.color.grid_month_day_weekend);
      gridLineColor = this.resources.getColor(R.color.calendar_grid_line_horizontal_color);
      headerTextColor = this.resources.getColor(R.color.title_text_color);
      dayTextColor = this.resources.getColor(R.color.grid_other_month_day);
      weekdayTextColor = this.resources.getColor(R.color.month_view_dark_day);
      todayColor = this.resources.getColor(R.color.year_this_month_text_color);
      selectedColor = this.resources.getColor(R.color.year_month_text_color);
      titleTextColor = this.resources.getColor(R.color.grid_event_count_color);
      eventColorA = this.resources.getColor(R.color.weather_month_text_color);
      eventColorB = this.resources.getColor(R.color.weather_month_highest_text_color);
      dividerColor = this.resources.getColor(R.color.month_list_background);
      highlightColor = this.resources.getColor(R.color.year_view_day);
      shadowColor = this.resources.getColor(R.color.select_date_color);
      lunarColor = this.resources.getColor(R.color.work_past_color);
      // getDimensionPixelOffset truncates toward zero. The getDimensionPixelSize calls around it
      // round instead and turn any non-zero value into at least 1 px.
      topOffset = this.resources.getDimensionPixelOffset(R.dimen.calendar_view_style_top_offset);
      monthHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_height);
      // 51118085 (0x030c0005) is a dimen of the phone's own framework, which stock Android lacks.
      headerHeight = this.resources.getDimensionPixelSize(R.dimen.system_divider_height);
      chipTextSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_chip_text_size);
      tagMarginStart = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_tag_margin_start);
      tagMarginEnd = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_tag_margin_end);
      tagGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_tag_gap);
      headerPaddingTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_padding_top);
      gridWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_grid_width);
      tagWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_tag_width);
      lunarSmallSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_lunar_small_size);
      dayNumberTopPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_number_top_padding);
      weekRowMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_margin);
      chipHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_chip_height);
      weekNumberHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_number_height);
      // Grow the week number row when the bold label does not fit.
      float labelHeight = this.createBoldLabel().getLineHeight(true, true);
      // The available height is the row height minus a reserved dimen. Example: a row of 60 with
      // 16 reserved leaves 44; a line height of 46.3 exceeds that, so weekNumberHeight becomes
      // ceil(46.3) + 16 = 63.
      float availableHeight = (float)weekNumberHeight - (float)this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_available_height);
      if(labelHeight > availableHeight) {
         weekNumberHeight = (int) Math.ceil(labelHeight) + this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_available_height);
      }

      dayGapTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_gap_top);
      dayNumberGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_number_gap);
      eventOffsetY = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_offset_y);
      cellPaddingLeft = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_left);
      cellPaddingBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_bottom);
      // Examples: large bucket in split screen at scale level 4 or above takes row_padding_5;
      // large bucket outside split screen at level 2 takes row_padding_2; any small-bucket window
      // takes row_padding at every scale level.
      if(largeBucket) {
         if(this.isSplitScreen) {
            if(scaleLevel >= 4) {
               rowPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_row_padding_5);
            } else {
               rowPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_row_padding_4);
            }
         } else if(scaleLevel >= 4) {
            rowPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_row_padding_3);
         } else {
            rowPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_row_padding_2);
         }
      } else {
         rowPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_row_padding);
      }

      cellHeightLarge = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_height_large);
      cellTextGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_text_gap);
      dayHeaderGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_header_gap);
      // The chained assignment gives weekdayRowHeight and weekdayRowHeightAlt the same value.
      weekdayRowHeight = weekdayRowHeightAlt = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_weekday_row_height_alt);
      // This reuses the week row margin dimen, so eventBarMargin always equals weekRowMargin.
      eventBarMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_margin);
      eventBadgeGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_badge_gap);
      monthPaddingTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_padding_top);
      monthPaddingBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_padding_bottom);
      weekRowPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_padding);
      innerPaddingLeft = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_inner_padding_left);
      innerGapLeft = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_inner_gap_left);
      // innerGapTop reuses the chip height dimen, so it always equals chipHeight.
      innerGapTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_chip_height);
      // The dimen is chosen by digit locale: Latin digits with Myanmar take the _3 variant, Latin
      // digits otherwise take _2, and any other digit locale takes the base dimen. titleTextSize
      // on the next line follows the same pattern.
      lunarWidth = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_lunar_width_3:R.dimen.calendar_view_style_lunar_width_2):R.dimen.calendar_view_style_lunar_width);
      titleTextSize = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_title_text_size_3:R.dimen.calendar_view_style_title_text_size_2):R.dimen.calendar_view_style_title_text_size);
      numberTextSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_number_text_size);
      subtitleTextSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_subtitle_text_size);
      dayNumberTextSize = this.resources.getDimension(isLatinDigits&&isMyanmar?R.dimen.calendar_view_style_day_number_text_size_2:R.dimen.calendar_view_style_day_number_text_size);
      scrollBarWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_scroll_bar_width);
      weekNumberWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_number_width);
      weekHeaderPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_header_padding);
      iconSpacing = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_icon_spacing);
      sidebarWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_sidebar_width);
      eventRangeGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_range_gap);
      eventOffsetTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_offset_top);
      eventSubtitleMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_subtitle_margin);
      eventSubtitleWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_subtitle_width);
      agendaTitleGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_title_gap);
      agendaTitleOffset = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_title_offset);
      agendaIconMarginStart = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_icon_margin_start);
      agendaIconMarginEnd = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_icon_margin_end);
      agendaItemPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_item_padding);
      // level is the same font scale level already held in scaleLevel. Below 3 it takes the base
      // height, at exactly 3 the second and above 3 the third; outside the large bucket the base
      // height applies at every level.
      if(largeBucket) {
         int level = CommonUtils.getFontScaleLevel(this.context);
         if(level < 3) {
            agendaItemHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_item_height);
         } else if(level == 3) {
            agendaItemHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_item_height_2);
         } else {
            agendaItemHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_item_height_3);
         }
      } else {
         agendaItemHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_item_height);
      }

      agendaTimeMarginStart = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_time_margin_start);
      agendaTimeMarginEnd = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_time_margin_end);
      agendaTimeWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_time_width);
      agendaTimeHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_time_height);
      agendaDotSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_dot_size);
      agendaDotMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_dot_margin);
      agendaHeaderTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_header_top);
      agendaHeaderBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_header_bottom);
      agendaHeaderHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_header_height);
      agendaDividerHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_divider_height);
      agendaMarginTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_margin_top);
      agendaLineWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_line_width);
      agendaLineHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_line_height);
      // For Myanmar the bar height is the difference of the two week bar dimens, for example 40 −
      // 8 = 32. Otherwise it is the _2 dimen alone.
      if(isMyanmar) {
         weekBarHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_bar_height_2) - this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_bar_height);
      } else {
         weekBarHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_bar_height_2);
      }

      weekBarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_bar_padding);
      eventListPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_list_padding);
      int headerExtent;
      int barExtent;
      // The two branches set mostly the same fields from different dimens. The week cell, year
      // month, agenda row, badge and icon bounds, the year title and year grid bounds, the week
      // header bounds, the top and right cell padding and the spans derived from them are written
      // only in the large branch. On a small-bucket run they keep their earlier values, 0 until a
      // large-bucket run has happened.
      if(largeBucket) {
         monthCellPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_cell_padding);
         weekCellTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_cell_top);
         weekCellBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_cell_bottom);
         yearMonthTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_month_top);
         yearMonthBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_month_bottom);
         agendaRowTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_row_top);
         agendaRowBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_row_bottom);
         agendaBadgeTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_badge_top);
         agendaBadgeBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_badge_bottom);
         agendaIconTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_icon_top);
         agendaIconBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_icon_bottom);
         yearGridTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_grid_top);
         yearGridBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_grid_bottom);
         weekHeaderTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_header_top);
         weekHeaderBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_header_bottom);
         monthGridMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_grid_margin_2);
         // listSpacing is a static of ResourceHolder, written here from the bucket-specific dimen.
         ResourceHolder.listSpacing = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_list_spacing_2);
         yearTitleTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_title_top);
         yearTitleBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_title_bottom);
         if(scaleLevel >= 4) {
            dayLabelWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_width_2);
         } else {
            dayLabelWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_width_3);
         }

         // The second toolbar padding applies only in split layout while not docked at the side.
         // Every other large-bucket window gets the third.
         if(this.useSplitLayout && !dockedAtSide) {
            toolbarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_padding_2);
         } else {
            toolbarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_padding_3);
         }

         weekHeaderMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_header_margin);
         // This branch reads the month row height with getDimensionPixelOffset and the small
         // branch reads it with getDimensionPixelSize, so a fractional value truncates here and
         // rounds there.
         monthRowHeight = this.resources.getDimensionPixelOffset(R.dimen.calendar_view_style_month_row_height);
         // For example, a bottom of 60 and a top of 12 give 48.
         yearTitleHeight = yearTitleBottom - yearTitleTop;
         bottomBarOffset = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_bar_offset_2);
         weekDayHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_day_height_2);
         weekCellHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_cell_height_2);
         weekRowHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_height_2);
         calendarMarginTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_calendar_margin_top_2);
         cardMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_card_margin_2);
         cardMarginStart = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_card_margin_2);
         cardMarginEnd = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_card_margin_2);
         bottomBarHeight = this.resources.getDimensionPixelSize(R.dimen.month_split_view_top_margin);
         cellPaddingTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_top);
         cellPaddingRight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_right);
         // In the large bucket only, a small window gets its own bottom bar padding.
         if(this.isSmallWindow) {
            bottomBarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_bar_padding_3);
         } else {
            bottomBarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_bar_padding_2);
         }

         // Each span subtracts values loaded above in this branch, so these lines must stay after
         // those loads.
         weekCellSpan = weekCellBottom - weekCellTop;
         dayLabelMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_margin);
         eventSubtitleSpan = eventSubtitleMargin - eventSubtitleWidth;
         yearMonthSpan = yearMonthBottom - yearMonthTop;
         eventSubtitleOffset = eventSubtitleMargin - eventSubtitleWidth;
         agendaRowSpan = agendaRowBottom - agendaRowTop;
         agendaBadgeSpan = agendaBadgeTop - agendaBadgeBottom;
         agendaIconSpan = agendaIconTop - agendaIconBottom;
         weekHeaderSpan = weekHeaderBottom - weekHeaderTop;
         yearGridSpan = yearGridBottom - yearGridTop;
         if(scaleLevel >= 4) {
            dayLabelHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_height_4);
         } else {
            dayLabelHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_height_3);
         }

         gridConfigValue = this.resources.getInteger(R.integer.calendar_grid_config);
         // The large bucket bases captions on the second scaled font dimen and the small bucket on
         // the first; captionTextSize later font-scales whichever was chosen.
         captionSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_scaled_font_size_2);
         lineSpacingBase = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_line_spacing_base_3:R.dimen.calendar_view_style_line_spacing_base_2):R.dimen.calendar_view_style_line_spacing_base);
         secondaryTitleSize = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_secondary_title_size_3:R.dimen.calendar_view_style_secondary_title_size_2):R.dimen.calendar_view_style_secondary_title_size);
         // Three header extent dimens; the small branch replaces the _2 extent with
         // bottomBarOffset.
         headerExtent = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent) + this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent_3)
               + this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent_2);
         barExtent = bottomBarHeight;
      } else {
         // This reuses the number text size dimen, so monthCellPadding equals numberTextSize in
         // the small bucket.
         monthCellPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_number_text_size);
         monthRowHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_row_height);
         toolbarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_padding);
         weekHeaderMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_header_margin);
         bottomBarOffset = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_bar_offset);
         weekDayHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_day_height);
         weekCellHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_cell_height);
         weekRowHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_height);
         calendarMarginTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_calendar_margin_top);
         cardMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_card_margin);
         cardMarginStart = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_card_margin);
         cardMarginEnd = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_card_margin);
         bottomBarHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_bar_height);
         bottomBarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_bar_padding);
         monthGridMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_grid_margin);
         ResourceHolder.listSpacing = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_list_spacing);
         dayLabelMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_margin);
         if(scaleLevel >= 4) {
            dayLabelHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_height_2);
            dayLabelWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_width_2);
         } else {
            dayLabelHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_height);
            dayLabelWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_day_label_width);
         }

         gridConfigValue = this.resources.getInteger(R.integer.calendar_grid_config);
         captionSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_scaled_font_size);
         lineSpacingBase = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_lunar_width_3:R.dimen.calendar_view_style_lunar_width_2):R.dimen.calendar_view_style_lunar_width);
         secondaryTitleSize = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_title_text_size_3:R.dimen.calendar_view_style_title_text_size_2):R.dimen.calendar_view_style_title_text_size);
         headerExtent = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent) + this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent_3) + bottomBarOffset;
         barExtent = bottomBarHeight;
      }

      // contentExtent is the header extent plus the bar extent. It becomes contentOffset once
      // toolbarExtent is subtracted.
      int contentExtent = headerExtent + barExtent;
      // headerMargin takes the first dimen when DensityUtil.layoutDirection is 3 and the second
      // for any other value.
      if(DensityUtil.layoutDirection == 3) {
         headerMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_margin);
      } else {
         headerMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_margin_2);
      }

      // The same four terms as the small-branch contentExtent, whichever bucket is in use.
      int compactExtent = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent) + this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent_3) + bottomBarOffset + bottomBarHeight;
      agendaSidePadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_side_padding);
      // Scale level 5 or above takes inset _3, exactly 4 takes _2, and lower levels take the base
      // inset.
      if(scaleLevel >= 5) {
         weekRowInset = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_inset_3);
      } else if(scaleLevel == 4) {
         weekRowInset = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_inset_2);
      } else {
         weekRowInset = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_row_inset);
      }

      // innerGapTop holds the chip height, so this is the inner left padding minus the chip
      // height. It is negative when the chip is taller.
      innerPaddingExtra = innerPaddingLeft - innerGapTop;
      monthGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_gap);
      if(scaleLevel >= 5) {
         lunarLabelWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_lunar_label_width_2);
      } else {
         lunarLabelWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_lunar_label_width);
      }

      lunarLabelTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_lunar_label_top);
      lunarLabelBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_lunar_label_bottom);
      agendaBottomMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_bottom_margin);
      bottomTextDimen = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_text_dimen);
      // Reset to 0 on every run; nothing in this method adds to it.
      extraTopOffset = 0;
      contentTopMargin = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_content_top_margin);
      // The extra-large bucket picks between the _4 and _5 dimens. The other buckets use the
      // three-way digit-locale choice, with Myanmar plus Latin digits taking the base dimen.
      if(extraLargeBucket) {
         yearTextSize = this.resources.getDimensionPixelSize(isLatinDigits && !isMyanmar ? R.dimen.calendar_view_style_year_text_size_4 : R.dimen.calendar_view_style_year_text_size_5);
         monthTextSize = this.resources.getDimensionPixelSize(isLatinDigits && !isMyanmar ? R.dimen.calendar_view_style_month_text_size_4 : R.dimen.calendar_view_style_year_text_size_5);
      } else {
         yearTextSize = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_year_text_size:R.dimen.calendar_view_style_year_text_size_3):R.dimen.calendar_view_style_year_text_size_2);
         monthTextSize = this.resources.getDimensionPixelSize(isLatinDigits?(isMyanmar?R.dimen.calendar_view_style_month_text_size:R.dimen.calendar_view_style_month_text_size_3):R.dimen.calendar_view_style_month_text_size_2);
      }

      yearCellWidth = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_cell_width);
      yearCellHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_cell_height);
      yearCellGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_cell_gap);
      yearMarginTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_margin_top);
      yearMonthLabelTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_month_label_top);
      yearMonthLabelBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_month_label_bottom);
      yearMonthLabelHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_month_label_height);
      // The header extent plus two toolbar extents; both offsets below subtract it.
      int toolbarExtent = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_extent) + this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_extent)
            + this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_extent_2);
      // Example: a compactExtent of 400 and a toolbarExtent of 280 give 120.
      compactContentOffset = compactExtent - toolbarExtent;
      contentOffset = contentExtent - toolbarExtent;
      monthCellInset = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_month_cell_inset);
      yearViewPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_view_padding);
      headerTitleSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_title_size);
      // The month grid is six rows tall, so a monthRowHeight of 96 gives 576.
      monthGridHeight = monthRowHeight * 6;
      eventIconSize = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_icon_size);
      weekLabelPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_label_padding);
      toolbarHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_height);
      dividerHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_divider_height);
      eventTextDimen = this.resources.getDimensionPixelSize(isLatinDigits&&isMyanmar?R.dimen.calendar_view_style_event_text_dimen:R.dimen.calendar_view_style_event_text_dimen_2);
      // At scale level 4 or above the _2 gap is used.
      if(scaleLevel >= 4) {
         agendaTitleGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_title_gap_2);
      } else {
         agendaTitleGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_title_gap);
      }

      yearBarHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_bar_height);
      weekBarTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_bar_top);
      weekBarBottom = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_week_bar_bottom);
      yearBarPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_year_bar_padding);
      agendaEmptyTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_empty_top);
      agendaContentTop = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_agenda_content_top);
      // The padding drops to 0 only at font scale level 6 or above in the large bucket.
      if(this.compactLayout && largeBucket) {
         bottomPanelPadding = 0;
      } else {
         bottomPanelPadding = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_panel_padding);
      }

      bottomPanelHeight = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_bottom_panel_height);
      // The drawables are replaced on every run, not only when they are null. The two underline
      // drawables are mutated so that each has its own state.
      this.todayDrawable = this.resources.getDrawable(R.drawable.month_event_icon);
      this.highlightDrawable = this.resources.getDrawable(R.drawable.month_type_underline_unselected);
      this.highlightDrawable.mutate();
      this.selectedDrawable = this.resources.getDrawable(R.drawable.month_type_underline_unselected);
      this.selectedDrawable.mutate();
      this.markerDrawable = this.resources.getDrawable(R.drawable.ic_weather_line);
      // headerLabel1 and headerLabel2 load the same strings that initBoxResources later stores in
      // workDayLabel and restDayLabel.
      headerLabel1 = this.resources.getString(R.string.work);
      headerLabel2 = this.resources.getString(R.string.leave);
      headerLabel3 = this.resources.getString(R.string.work_day);
      headerLabel4 = this.resources.getString(R.string.leave_day);
      headerLabel5 = this.resources.getString(R.string.has_event_text);
      headerLabel6 = this.resources.getString(R.string.monthview_no_agenda_string);
      headerLabel7 = this.resources.getString(R.string.day_select_text);
      headerLabel8 = this.resources.getString(R.string.talk_back_unselected);
      headerLabel9 = this.resources.getString(R.string.chang);
      headerLabel10 = this.resources.getString(R.string.event_has);
      headerLabel11 = this.resources.getString(R.string.weather_status);
      headerLabel12 = this.resources.getString(R.string.celsius_degree);
      headerLabel13 = this.resources.getString(R.string.talk_back_fold_event);
      // These colors load before initBoxResources, which copies rangeColor into separatorColor.
      // secondaryColorB and bgColor feed getRangePaint and getBoldTextPaint.
      todayBgColor = this.resources.getColor(R.color.event_view_divider_color);
      secondaryColorB = this.resources.getColor(R.color.event_view_box_bg_color);
      rangeColor = this.resources.getColor(R.color.split_line_color);
      bgColor = this.resources.getColor(R.color.agenda_info_desc_text);
      markColor = this.resources.getColor(R.color.text_line_color);
      // Loaded as a pixel dimension with getDimensionPixelSize.
      animationDurationSmall = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_animation_offset_small);
      headerBottomGap = this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_header_bottom_gap);
      // This must follow the eventTextDimen assignment above and precede eventTextSizeLarge below,
      // which scales the reduced value. The reduction is skipped only when the locale has both
      // Latin digits and the Myanmar language.
      if(this.isSmallWindow) {
         if(!isLatinDigits || !isMyanmar) {
            eventTextDimen -= this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_event_text_dimen_3);
         }

         contentTopMargin += this.resources.getDimensionPixelSize(R.dimen.calendar_view_style_content_top_margin_2);
      }

      // In pixels, applyDimension returns its input unchanged and
      // all scaling comes from CommonUtils.scaleFontSize. These lines must stay after lunarWidth,
      // numberTextSize, titleTextSize and the other dimensions they read.
      dayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 4, lunarWidth), this.context.getResources().getDisplayMetrics());
      largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 4, numberTextSize), this.context.getResources().getDisplayMetrics());
      titleScaledTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 4, titleTextSize), this.context.getResources().getDisplayMetrics());
      bottomTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 5, bottomTextDimen), this.context.getResources().getDisplayMetrics());
      captionTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 5, captionSize), this.context.getResources().getDisplayMetrics());
      headerTextSizeSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 5, headerTitleSize), this.context.getResources().getDisplayMetrics());
      eventTextSizeLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 5, eventTextDimen), this.context.getResources().getDisplayMetrics());
      // Only eventChipTextSize passes 2 as the scale argument; the other sizes pass 4 or 5.
      eventChipTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 2, subtitleTextSize), this.context.getResources().getDisplayMetrics());
      lineSpacingSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 5, lineSpacingBase), this.context.getResources().getDisplayMetrics());
      lunarTextSize = (float)headerPaddingTop;
      selectedTextSize = (float)gridWidth;
      weekLabelSize = (float)tagWidth;
      smallLabelSize = (float)lunarSmallSize;
      // The scaled form of monthHeight, which getNumberPaint uses raw.
      lunarSmallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(this.context, 5, monthHeight), this.context.getResources().getDisplayMetrics());
      // At font scale level 5 or above the large month title offset is used.
      if(scaleLevel >= 5) {
         monthTitleOffset = this.resources.getInteger(R.integer.month_title_offset_large);
      } else {
         monthTitleOffset = this.resources.getInteger(R.integer.month_title_offset);
      }

      // The box values come next because they copy selectedColor and rangeColor and read the
      // display metrics. The grid layout loads last and reads only resources.
      this.initBoxResources();
      this.initGridLayout();
   }

   // The week grid (BaseWeekGridAniView), list and fragment layout values: plain dimensions, read
   // after the rest of initResources.
   public static int N1, P1, Q1, U1, X1, Y1;
   public static int D2, H2, I2, O2, Q2, R2, T2, X2, Y2, Z2, l2, m2, n2, o2;
   public static int I3, J3, M3, N3, P3, Q3, R3, S3, U3, Y3, Z3, d3, d4, e4, r4, s4;
   public static int LABEL_GAP, CIRCLE_RADIUS, CIRCLE_OFFSET_X, CIRCLE_OFFSET_Y;
   public static int ROW_GAP, COLUMN_GAP, TOP_PADDING, headerGap, footerGap;
   public static int monthListTopOffset, largeCollapsedRowHeight, largeExpandedRowHeight;
   public static int topBarMargin, normalWeekBase, normalWeekExtra, largeWeekBase, largeWeekExtra, weekCountBase;
   public static int startInset, endInset, landscapeStartInset, landscapeEndInset, gridSideMargin, gridInnerMargin;
   public static int monthViewTopMargin, monthViewBottomMargin, titleOffsetY, yearTextOffsetX, yearTextOffsetY;
   public static int cellPadding, weatherTopLarge, weatherTopSmall, holidayMarginTop, solarTextTop, lunarTextTop, holidayTextSize, markerSize;
   /**
    * Declared with the grid values, but setThemeColor clears gridLinePaint along with the other
    * paints; slashPaint is never cleared.
    */
   private Paint gridLinePaint;
   private Paint slashPaint;

   /**
    * Reads each dimen id in order into v and then hands the values out by position. The ids list
    * and the assignment chain must keep the same order and length, 67 entries, or every field
    * after a mismatch takes a neighbour's value; an ids array shorter than the chain throws
    * ArrayIndexOutOfBoundsException.
    */
   private void initGridLayout() {
      int[] ids = {R.dimen.week_grid_left, R.dimen.week_grid_right, R.dimen.week_grid_left_active, R.dimen.week_grid_right_active,
            R.dimen.week_grid_top, R.dimen.week_grid_top_collapsed, R.dimen.week_grid_solar_top, R.dimen.week_grid_solar_top_collapsed,
            R.dimen.week_grid_day_top, R.dimen.week_grid_day_top_collapsed, R.dimen.week_grid_label_top, R.dimen.week_grid_label_top_collapsed,
            R.dimen.week_grid_selection_top, R.dimen.week_grid_selection_top_collapsed, R.dimen.week_grid_selection_size, R.dimen.week_grid_row_shift,
            R.dimen.week_grid_day_text_size_collapsed, R.dimen.week_grid_day_text_size, R.dimen.week_grid_selected_text_size_collapsed,
            R.dimen.week_grid_selected_text_size, R.dimen.week_grid_weather_text_gap, R.dimen.week_grid_weather_bottom,
            R.dimen.week_grid_weather_bottom_small, R.dimen.week_grid_weather_top, R.dimen.week_grid_weather_shift_small,
            R.dimen.week_grid_weather_shift, R.dimen.week_grid_weather_shift_split_from, R.dimen.week_grid_weather_shift_split,
            R.dimen.week_grid_weather_left, R.dimen.week_grid_weather_left_small, R.dimen.week_grid_weather_left_split,
            R.dimen.week_grid_month_number_gap, R.dimen.week_grid_weather_icon_small, R.dimen.week_grid_weather_icon,
            R.dimen.week_grid_today_extra_top, R.dimen.week_grid_today_extra_side, R.dimen.week_grid_mark_gap,
            R.dimen.week_grid_leave_radius, R.dimen.week_grid_leave_offset_x, R.dimen.week_grid_leave_offset_y,
            R.dimen.month_list_row_gap, R.dimen.month_list_column_gap, R.dimen.month_list_top_padding,
            R.dimen.event_layout_header_gap, R.dimen.event_layout_footer_gap, R.dimen.month_list_top_offset,
            R.dimen.month_row_height_large_collapsed, R.dimen.month_row_height_large_expanded, R.dimen.month_top_bar_margin,
            R.dimen.month_week_row_base, R.dimen.month_week_row_extra, R.dimen.month_week_row_base_large,
            R.dimen.month_week_row_extra_large, R.dimen.month_grid_start_inset, R.dimen.month_grid_end_inset,
            R.dimen.month_grid_start_inset_landscape, R.dimen.month_grid_end_inset_landscape, R.dimen.month_grid_side_margin,
            R.dimen.month_grid_inner_margin, R.dimen.month_view_top_margin, R.dimen.month_view_bottom_margin,
            R.dimen.week_view_title_offset_y, R.dimen.year_text_offset_x, R.dimen.year_text_offset_y, R.dimen.month_cell_padding,
            R.dimen.month_weather_top_large, R.dimen.month_weather_top_small};
      int[] v = new int[ids.length];
      for(int i = 0; i < ids.length; i++) {
         v[i] = this.resources.getDimensionPixelSize(ids[i]);
      }
      // i moves through v in step with the assignments. The final read uses v[i] without an
      // increment, so i stops at the last index, 66.
      int i = 0;
      N1 = v[i++]; P1 = v[i++]; Q1 = v[i++]; U1 = v[i++]; X1 = v[i++]; Y1 = v[i++];
      D2 = v[i++]; H2 = v[i++]; I2 = v[i++]; O2 = v[i++]; Q2 = v[i++]; R2 = v[i++]; T2 = v[i++]; X2 = v[i++]; Y2 = v[i++]; Z2 = v[i++];
      l2 = v[i++]; m2 = v[i++]; n2 = v[i++]; o2 = v[i++];
      I3 = v[i++]; J3 = v[i++]; M3 = v[i++]; N3 = v[i++]; P3 = v[i++]; Q3 = v[i++]; R3 = v[i++]; S3 = v[i++]; U3 = v[i++]; Y3 = v[i++]; Z3 = v[i++];
      d3 = v[i++]; d4 = v[i++]; e4 = v[i++]; r4 = v[i++]; s4 = v[i++];
      LABEL_GAP = v[i++]; CIRCLE_RADIUS = v[i++]; CIRCLE_OFFSET_X = v[i++]; CIRCLE_OFFSET_Y = v[i++];
      ROW_GAP = v[i++]; COLUMN_GAP = v[i++]; TOP_PADDING = v[i++]; headerGap = v[i++]; footerGap = v[i++];
      monthListTopOffset = v[i++]; largeCollapsedRowHeight = v[i++]; largeExpandedRowHeight = v[i++];
      topBarMargin = v[i++]; normalWeekBase = v[i++]; normalWeekExtra = v[i++]; largeWeekBase = v[i++]; largeWeekExtra = v[i++];
      startInset = v[i++]; endInset = v[i++]; landscapeStartInset = v[i++]; landscapeEndInset = v[i++];
      gridSideMargin = v[i++]; gridInnerMargin = v[i++]; monthViewTopMargin = v[i++]; monthViewBottomMargin = v[i++];
      titleOffsetY = v[i++]; yearTextOffsetX = v[i++]; yearTextOffsetY = v[i++];
      cellPadding = v[i++]; weatherTopLarge = v[i++]; weatherTopSmall = v[i];
      // These five values sit outside the positional list: one integer resource and four dimens
      // read by name.
      weekCountBase = this.resources.getInteger(R.integer.month_week_count);
      holidayMarginTop = this.resources.getDimensionPixelSize(R.dimen.month_holiday_top);
      solarTextTop = this.resources.getDimensionPixelSize(R.dimen.month_solar_txt_top);
      lunarTextTop = this.resources.getDimensionPixelSize(R.dimen.month_top_padding);
      holidayTextSize = this.resources.getDimensionPixelSize(R.dimen.month_alt_text_size_week);
   }

   /**
    * An anti-aliased fill in gridLineColor, the horizontal grid line color.
    */
   public Paint getGridLinePaint() {
      if(this.gridLinePaint == null) {
         this.gridLinePaint = new Paint();
         this.gridLinePaint.setAntiAlias(true);
         this.gridLinePaint.setColor(gridLineColor);
      }

      return this.gridLinePaint;
   }

   // The week grid copies the day number paint into this one before drawing the month slash.
   public Paint getSlashPaint() {
      if(this.slashPaint == null) {
         this.slashPaint = new Paint();
         // Only anti-aliasing is set here; color, size and typeface come from whatever the caller
         // copies in.
         this.slashPaint.setAntiAlias(true);
      }

      return this.slashPaint;
   }

   /**
    * strongTextColor at the raw titleTextSize, with weight 85 or 75 depending on isFeatureForOs4.
    */
   public Paint getSmallDayPaint() {
      if(this.smallDayPaint == null) {
         this.smallDayPaint = new Paint();
         this.smallDayPaint.setStyle(Paint.Style.FILL);
         this.smallDayPaint.setAntiAlias(true);
         this.smallDayPaint.setTextAlign(Paint.Align.CENTER);
         this.smallDayPaint.setColor(strongTextColor);
         this.smallDayPaint.setTextSize(titleTextSize);
         if(CommonUtils.isFeatureForOs4()) {
            this.smallDayPaint.setTypeface(TextPaintUtil.getWeightTypeface(85));
         } else {
            this.smallDayPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
         }
      }

      return this.smallDayPaint;
   }

   /**
    * The size is the raw monthHeight, while getCaptionPaint and getSubtitlePaint use its scaled
    * form, lunarSmallTextSize.
    */
   public Paint getNumberPaint() {
      if(this.numberPaint == null) {
         this.numberPaint = new Paint();
         this.numberPaint.setStyle(Paint.Style.FILL);
         this.numberPaint.setAntiAlias(true);
         this.numberPaint.setTypeface(ScreenUtils.getQiHeiTypefaceSmall(this.context));
         this.numberPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
         this.numberPaint.setColor(defaultColor);
         this.numberPaint.setTextSize(monthHeight);
      }

      return this.numberPaint;
   }

   /**
    * Loads the same resource as getSelectedDrawable, mutated separately so the two never share
    * state.
    */
   public Drawable getHighlightDrawable() {
      if(this.highlightDrawable == null) {
         this.highlightDrawable = this.resources.getDrawable(R.drawable.month_type_underline_unselected);
         this.highlightDrawable.mutate();
      }

      return this.highlightDrawable;
   }

   /**
    * defaultColor at bottomTextSize, the bottom text dimen scaled with argument 5. getMonthPaint
    * is the same in cardStrokeColor.
    */
   public Paint getSmallTextPaint() {
      if(this.smallTextPaint == null) {
         this.smallTextPaint = new Paint();
         this.smallTextPaint.setStyle(Paint.Style.FILL);
         this.smallTextPaint.setAntiAlias(true);
         this.smallTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.smallTextPaint.setTextAlign(Paint.Align.CENTER);
         this.smallTextPaint.setColor(defaultColor);
         this.smallTextPaint.setTextSize(bottomTextSize);
      }

      return this.smallTextPaint;
   }

   /**
    * Identical to getGoldPaint and getLunarHeaderPaint, but a separate instance.
    */
   public Paint getAccentPaint() {
      if(this.accentPaint == null) {
         this.accentPaint = new Paint();
         this.accentPaint.setStyle(Paint.Style.FILL);
         this.accentPaint.setAntiAlias(true);
         this.accentPaint.setTextAlign(Paint.Align.CENTER);
         this.accentPaint.setColor(themeColor);
         this.accentPaint.setTextSize(dayTextSize);
         this.accentPaint.setTypeface(TextPaintUtil.getWeightTypeface(70));
      }

      return this.accentPaint;
   }

   /**
    * Loads the weather line icon only when initResources has not already assigned it.
    */
   public Drawable getMarkerDrawable() {
      if(this.markerDrawable == null) {
         this.markerDrawable = this.resources.getDrawable(R.drawable.ic_weather_line);
      }

      return this.markerDrawable;
   }

   /**
    * The same configuration as getDayNumberPaint, held as a separate instance.
    */
   public Paint getMarkerPaint() {
      if(this.markerPaint == null) {
         this.markerPaint = new Paint();
         this.markerPaint.setStyle(Paint.Style.FILL);
         this.markerPaint.setAntiAlias(true);
         this.markerPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.markerPaint.setTextAlign(Paint.Align.CENTER);
         this.markerPaint.setColor(themeColor);
         this.markerPaint.setTextSize(largeTextSize);
      }

      return this.markerPaint;
   }

   /**
    * eventColorA at eventChipTextSize; the text is centered.
    */
   public Paint getEventTextPaint() {
      if(this.eventTextPaint == null) {
         this.eventTextPaint = new Paint();
         this.eventTextPaint.setStyle(Paint.Style.FILL);
         this.eventTextPaint.setAntiAlias(true);
         this.eventTextPaint.setTextAlign(Paint.Align.CENTER);
         this.eventTextPaint.setColor(eventColorA);
         this.eventTextPaint.setTextSize(eventChipTextSize);
      }

      return this.eventTextPaint;
   }

   /**
    * A separate instance with the same configuration as getHeaderTextPaint.
    */
   public TextPaint getSubTextPaint() {
      if(this.subTextPaint == null) {
         this.subTextPaint = new TextPaint();
         this.subTextPaint.setColor(headerTextColor);
         this.subTextPaint.setTextSize(captionTextSize);
         this.subTextPaint.setAntiAlias(true);
         this.subTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
      }

      return this.subTextPaint;
   }

   /**
    * cardStrokeColor is loaded from the week number color.
    */
   public Paint getMonthPaint() {
      if(this.monthPaint == null) {
         this.monthPaint = new Paint();
         this.monthPaint.setStyle(Paint.Style.FILL);
         this.monthPaint.setAntiAlias(true);
         this.monthPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.monthPaint.setTextAlign(Paint.Align.CENTER);
         this.monthPaint.setColor(cardStrokeColor);
         this.monthPaint.setTextSize(bottomTextSize);
      }

      return this.monthPaint;
   }

   /**
    * The same configuration as getSecondaryPaint, held as a separate instance.
    */
   public Paint getEventLabelPaint() {
      if(this.eventLabelPaint == null) {
         this.eventLabelPaint = new Paint();
         this.eventLabelPaint.setStyle(Paint.Style.FILL);
         this.eventLabelPaint.setAntiAlias(true);
         this.eventLabelPaint.setTextAlign(Paint.Align.CENTER);
         this.eventLabelPaint.setColor(secondaryColor);
         this.eventLabelPaint.setTextSize(dayTextSize);
         this.eventLabelPaint.setTypeface(TextPaintUtil.getWeightTypeface(70));
      }

      return this.eventLabelPaint;
   }

   /**
    * Uses altColor, the red theme color, when system color mode is off. When it is on, it uses
    * nightTintColor at full alpha, unlike getOutlinePaint, which lowers the alpha.
    */
   public Paint getCircleFillPaint() {
      if(this.circleFillPaint == null) {
         this.circleFillPaint = new Paint();
         this.circleFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
         this.circleFillPaint.setAntiAlias(true);
         // The color mode is checked only when this paint is built.
         if(CommonUtils.isSystemColorModeEnabled()) {
            this.circleFillPaint.setColor(nightTintColor);
         } else {
            this.circleFillPaint.setColor(altColor);
         }
      }

      return this.circleFillPaint;
   }

   /**
    * themeColor at the font-scaled titleScaledTextSize, with weight typeface 75.
    */
   public Paint getWeekPaint() {
      if(this.weekPaint == null) {
         this.weekPaint = new Paint();
         this.weekPaint.setStyle(Paint.Style.FILL);
         this.weekPaint.setAntiAlias(true);
         this.weekPaint.setTextAlign(Paint.Align.CENTER);
         this.weekPaint.setColor(themeColor);
         this.weekPaint.setTextSize(titleScaledTextSize);
         this.weekPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
      }

      return this.weekPaint;
   }

   /**
    * Uses the private statusTextColor, which depends on system color mode and the primary color.
    */
   public Paint getTodayTextPaint() {
      if(this.todayTextPaint == null) {
         this.todayTextPaint = new Paint();
         this.todayTextPaint.setStyle(Paint.Style.FILL);
         this.todayTextPaint.setAntiAlias(true);
         this.todayTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
         this.todayTextPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
         this.todayTextPaint.setColor(statusTextColor);
         this.todayTextPaint.setTextSize(lunarTextSize);
      }

      return this.todayTextPaint;
   }

   /**
    * secondaryColor at titleScaledTextSize, with weight 85 or 75 depending on isFeatureForOs4.
    */
   public Paint getMediumNumberPaint() {
      if(this.mediumNumberPaint == null) {
         this.mediumNumberPaint = new Paint();
         this.mediumNumberPaint.setStyle(Paint.Style.FILL);
         this.mediumNumberPaint.setAntiAlias(true);
         this.mediumNumberPaint.setTextAlign(Paint.Align.CENTER);
         this.mediumNumberPaint.setColor(secondaryColor);
         this.mediumNumberPaint.setTextSize(titleScaledTextSize);
         if(CommonUtils.isFeatureForOs4()) {
            this.mediumNumberPaint.setTypeface(TextPaintUtil.getWeightTypeface(85));
         } else {
            this.mediumNumberPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
         }
      }

      return this.mediumNumberPaint;
   }

   /**
    * Bold themeColor at monthTextSize. getYearPaint uses the same size in defaultColor.
    */
   public Paint getDigitPaint() {
      if(this.digitPaint == null) {
         this.digitPaint = new Paint();
         this.digitPaint.setStyle(Paint.Style.FILL);
         this.digitPaint.setAntiAlias(true);
         this.digitPaint.setTypeface(Typeface.DEFAULT_BOLD);
         this.digitPaint.setTextAlign(Paint.Align.CENTER);
         this.digitPaint.setTextSize(monthTextSize);
         this.digitPaint.setColor(themeColor);
      }

      return this.digitPaint;
   }

   /**
    * No text align is set, so it keeps Paint's default LEFT, which mirrorAlign does not adjust.
    * getSubtitlePaint is the same in defaultColor.
    */
   public Paint getHintPaint() {
      if(this.hintPaint == null) {
         this.hintPaint = new Paint();
         this.hintPaint.setStyle(Paint.Style.FILL);
         this.hintPaint.setAntiAlias(true);
         this.hintPaint.setTypeface(ScreenUtils.getQiHeiTypefaceSmall(this.context));
         this.hintPaint.setColor(secondaryColor);
         this.hintPaint.setTextSize(lunarSmallTextSize);
      }

      return this.hintPaint;
   }

   /**
    * monthTextSize with weight typeface 65, in highlightColor.
    */
   public Paint getEventDigitPaint() {
      if(this.eventDigitPaint == null) {
         this.eventDigitPaint = new Paint();
         this.eventDigitPaint.setStyle(Paint.Style.FILL);
         this.eventDigitPaint.setAntiAlias(true);
         this.eventDigitPaint.setTypeface(TextPaintUtil.getWeightTypeface(65));
         this.eventDigitPaint.setTextAlign(Paint.Align.CENTER);
         this.eventDigitPaint.setTextSize(monthTextSize);
         this.eventDigitPaint.setColor(highlightColor);
      }

      return this.eventDigitPaint;
   }

   /**
    * defaultColor at dayTextSize with weight typeface 70.
    */
   public Paint getWhitePaint() {
      if(this.whitePaint == null) {
         this.whitePaint = new Paint();
         this.whitePaint.setStyle(Paint.Style.FILL);
         this.whitePaint.setAntiAlias(true);
         this.whitePaint.setTextAlign(Paint.Align.CENTER);
         this.whitePaint.setColor(defaultColor);
         this.whitePaint.setTextSize(dayTextSize);
         this.whitePaint.setTypeface(TextPaintUtil.getWeightTypeface(70));
      }

      return this.whitePaint;
   }

   /**
    * Bold themeColor at yearTextSize. getSelectedDigitPaint is the same in highlightColor.
    */
   public Paint getLargeDigitPaint() {
      if(this.largeDigitPaint == null) {
         this.largeDigitPaint = new Paint();
         this.largeDigitPaint.setStyle(Paint.Style.FILL);
         this.largeDigitPaint.setAntiAlias(true);
         this.largeDigitPaint.setTypeface(Typeface.DEFAULT_BOLD);
         this.largeDigitPaint.setTextAlign(Paint.Align.CENTER);
         this.largeDigitPaint.setTextSize(yearTextSize);
         this.largeDigitPaint.setColor(themeColor);
      }

      return this.largeDigitPaint;
   }

   /**
    * strongTextColor at dayTextSize. The typeface it ends with is weight 85 when isFeatureForOs4
    * is true and 75 otherwise.
    */
   public Paint getHighlightPaint() {
      if(this.highlightPaint == null) {
         this.highlightPaint = new Paint();
         this.highlightPaint.setStyle(Paint.Style.FILL);
         this.highlightPaint.setAntiAlias(true);
         this.highlightPaint.setTextAlign(Paint.Align.CENTER);
         this.highlightPaint.setColor(strongTextColor);
         this.highlightPaint.setTextSize(dayTextSize);
         this.highlightPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
         if(CommonUtils.isFeatureForOs4()) {
            this.highlightPaint.setTypeface(TextPaintUtil.getWeightTypeface(85));
         } else {
            this.highlightPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
         }
      }

      return this.highlightPaint;
   }

   /**
    * Bold highlightColor at yearTextSize.
    */
   public Paint getSelectedDigitPaint() {
      if(this.selectedDigitPaint == null) {
         this.selectedDigitPaint = new Paint();
         this.selectedDigitPaint.setStyle(Paint.Style.FILL);
         this.selectedDigitPaint.setAntiAlias(true);
         this.selectedDigitPaint.setTypeface(Typeface.DEFAULT_BOLD);
         this.selectedDigitPaint.setTextAlign(Paint.Align.CENTER);
         this.selectedDigitPaint.setTextSize(yearTextSize);
         this.selectedDigitPaint.setColor(highlightColor);
      }

      return this.selectedDigitPaint;
   }

   /**
    * defaultColor at lunarSmallTextSize, with the small QiHei typeface and default alignment.
    */
   public Paint getSubtitlePaint() {
      if(this.subtitlePaint == null) {
         this.subtitlePaint = new Paint();
         this.subtitlePaint.setStyle(Paint.Style.FILL);
         this.subtitlePaint.setAntiAlias(true);
         this.subtitlePaint.setTypeface(ScreenUtils.getQiHeiTypefaceSmall(this.context));
         this.subtitlePaint.setColor(defaultColor);
         this.subtitlePaint.setTextSize(lunarSmallTextSize);
      }

      return this.subtitlePaint;
   }

   /**
    * Bold defaultColor at monthTextSize.
    */
   public Paint getYearPaint() {
      if(this.yearPaint == null) {
         this.yearPaint = new Paint();
         this.yearPaint.setStyle(Paint.Style.FILL);
         this.yearPaint.setAntiAlias(true);
         this.yearPaint.setTypeface(Typeface.DEFAULT_BOLD);
         this.yearPaint.setTextAlign(Paint.Align.CENTER);
         this.yearPaint.setTextSize(monthTextSize);
         this.yearPaint.setColor(defaultColor);
      }

      return this.yearPaint;
   }

   /**
    * themeColor at dayTextSize with weight typeface 70.
    */
   public Paint getGoldPaint() {
      if(this.goldPaint == null) {
         this.goldPaint = new Paint();
         this.goldPaint.setStyle(Paint.Style.FILL);
         this.goldPaint.setAntiAlias(true);
         this.goldPaint.setTextAlign(Paint.Align.CENTER);
         this.goldPaint.setColor(themeColor);
         this.goldPaint.setTextSize(dayTextSize);
         this.goldPaint.setTypeface(TextPaintUtil.getWeightTypeface(70));
      }

      return this.goldPaint;
   }

   /**
    * Sets only anti-aliasing and tintColor, keeping the default FILL style.
    */
   public Paint getBorderPaint() {
      if(this.borderPaint == null) {
         this.borderPaint = new Paint();
         this.borderPaint.setAntiAlias(true);
         this.borderPaint.setColor(tintColor);
      }

      return this.borderPaint;
   }

   // ---- Box month views (BoxMonthView, BoxMultiMonthsView, BoxWeekView, BoxEventView, box painters) ----
   public static int BADGE_OFFSET_X, BADGE_OFFSET_Y, DOT_RADIUS, DOT_SHIFT_X, DOT_SHIFT_Y, ICON_RADIUS, TITLE_GAP, alphaIndexC;
   public static int badgeOffsetX, badgeOffsetY, badgeRadius, baseRowSpace, baseX, baseY, baseYDefault, baseYMax;
   public static int baseYMin, bottomInset, bottomPadding, cellHeightCompact, cellHeightDefault, cellHeightDelta, cellHeightFull, cellHeightSplit;
   public static int cellHeightWeather, centerInset, centerPadding, collapsedR, collapsedRowSpace, collapsedS, collapsedTop, collapsedX;
   public static int collapsedY, compactCellHeight, compactTopOffset, contentWidth, dateTop, dateTopSmallWindow, dateTopSmallWindowCompact, dayBaseX;
   public static int dayBaseXExpand, dayRowHeight, dayStepX, dayTextSizeDefault, dayTextSizeDelta, dayTextSizeFull, dayTextSizeSplit, dayTextTopDefault;
   public static int dayTextTopDelta, dayTextTopFull, dayTextTopSplit, dayTextYCollapse, dayTextYDefault, dayTextYExpand, dayTextYStep, dayTopOffset;
   public static int defaultCellHeight, defaultR, defaultS, defaultTop, defaultX, defaultY, dotHalfSize, dotHeight;
   public static int dotOffset, dotOffsetX, dotOffsetY, dotRadius, dotShiftX, dotShiftY, dotStartX, endPadding;
   public static int endPaddingWeekNum, eventAreaTop, eventBarGap, eventBarHeight, eventBaseOffset, eventDotRadius, eventDotSize, eventGap;
   public static int eventHeight, eventInnerPadding, eventLineSpacing, eventMarginEnd, eventMarginStart, eventRadius, eventTextPadding, eventTextSize;
   public static int eventTitleHeight, eventTop, expandedR, expandedRowSpace, expandedS, expandedTop, expandedX, expandedY;
   public static int festivalUnderlineWidth, fullRowSpace, gridBottomPad, gridEndX, gridEndXAlt, gridGap, gridPadding, gridRightPadding;
   public static int gridRightPaddingLunar, gridStartX, gridTop, gridTopInset, headerOffsetBase, headerOffsetExpand, headerStep, headerTop;
   public static int holidayRectHorizontalShift, holidayRectTopShift, iconBaseX, iconBaseY, iconYCollapse, iconYExpand, iconYStep, indicatorWidth;
   public static int labelPaddingStart, largeCellHeight, leftInsetNarrow, leftInsetWide, lunarTop, lunarTopSmallWindow, lunarTopSmallWindowCompact, markOffsetDefault;
   public static int markOffsetDelta, markOffsetFull, markOffsetNarrow, markOffsetSplit, markTopDefault, markTopDelta, markTopFull, markTopSplit;
   public static int markWidthFull, markWidthSmall, markWidthSplit, minRowHeight, monthSplitStyle, monthTitleSize, rightInsetNarrow, rightInsetWide;
   public static int rowContentTop, rowHeight, rowHeightBase, rowHeightNoNote, rowHeightSimple, rowHeightStep, rowOffsetDefault, rowSpaceDelta;
   public static int rowSpaceFull, rowSpaceSplit, rowSpaceStep, rowTop, secondLineTopDefault, secondLineTopFull, secondLineTopSplit, selectRadius;
   public static int selectRectOffset, selectRectOffsetCompact, selectRectOffsetSmallWindow, selectRectTop, selectRectWidth, selectRectWidthSmall, selectStrokeWidth, separatorColor;
   public static int shapeExpandedRadius, shapeExpandedX, shapeExpandedY, shapeNormalRadius, shapeNormalX, shapeNormalY, shapePaddingX, shapePaddingY;
   public static int shapeStartX, shapeStartY, sideGap, sideMargin, smallCellHeight, smallContentWidth, smallWindowHeight, smallX;
   public static int solarGap, solarTextPadding, splitExtraHeight, startPadding, startPaddingWeekNum, startPaddingWide, startYOffset, strokeWidthThick;
   public static int strokeWidthThin, todayExtraSide, todayExtraTop, todayRadius, weatherUnderlineWidth, weekFragmentOffset, weekNumPadding, weekNumTextSize;
   public static int weekdayBaseY;
   /**
    * Holds the selectedColor int, copied in initBoxResources.
    */
   public static int alphaIndexD;
   /**
    * The same strings as headerLabel1 and headerLabel2.
    */
   public static String workDayLabel, restDayLabel;
   // How far MonthDayView's pulsing day highlight grows at its peak (twice the growth per side).
   public static int highlightRadius;
   /**
    * A cache for boxPaint, keyed by name. Once a key exists, the color and size passed on later
    * calls are ignored.
    */
   private final HashMap<String, TextPaint> boxPaints = new HashMap<>();
   /**
    * Loaded and mutated on first use. Neither setThemeColor nor initResources resets them.
    */
   private Drawable boxSelectDrawable, boxCellDrawable, boxBadgeDrawable, boxWeatherIconDrawable;

   /**
    * Loads the box views' sizes, in dp, and their labels. Each delta is the distance between the two
    * values its animation runs between.
    */
   private void initBoxResources() {
      // boxDp(2) at density 3 gives 6 px.
      BADGE_OFFSET_X = boxDp(2);
      BADGE_OFFSET_Y = boxDp(2);
      DOT_RADIUS = boxDp(2);
      DOT_SHIFT_X = boxDp(1);
      DOT_SHIFT_Y = boxDp(1);
      // Each value is rounded to whole pixels on its own: at density 2.625, 7 dp is 18.375 and
      // rounds to 18.
      ICON_RADIUS = boxDp(7);
      TITLE_GAP = boxDp(2);
      alphaIndexC = boxDp(2);
      badgeOffsetX = boxDp(1);
      badgeOffsetY = boxDp(1);
      badgeRadius = boxDp(2);
      baseRowSpace = boxDp(8);
      baseX = boxDp(12);
      baseY = boxDp(4);
      baseYDefault = boxDp(44);
      baseYMax = boxDp(48);
      baseYMin = boxDp(44);
      bottomInset = boxDp(8);
      bottomPadding = boxDp(8);
      cellHeightCompact = boxDp(28);
      cellHeightDefault = boxDp(56);
      cellHeightFull = boxDp(36);
      cellHeightSplit = boxDp(64);
      cellHeightWeather = boxDp(72);
      centerInset = boxDp(0);
      centerPadding = boxDp(0);
      collapsedR = boxDp(16);
      collapsedRowSpace = boxDp(4);
      collapsedS = boxDp(44);
      collapsedTop = boxDp(6);
      collapsedX = boxDp(0);
      collapsedY = boxDp(22);
      compactCellHeight = boxDp(48);
      compactTopOffset = boxDp(0);
      contentWidth = boxDp(36);
      dateTop = boxDp(22);
      dateTopSmallWindow = boxDp(20);
      dateTopSmallWindowCompact = boxDp(18);
      dayBaseX = boxDp(0);
      dayBaseXExpand = boxDp(0);
      dayRowHeight = boxDp(40);
      dayTextSizeDefault = boxDp(17);
      dayTextSizeFull = boxDp(18);
      dayTextSizeSplit = boxDp(16);
      dayTextTopDefault = boxDp(22);
      dayTextTopFull = boxDp(22);
      dayTextTopSplit = boxDp(24);
      dayTextYCollapse = boxDp(24);
      dayTextYDefault = boxDp(22);
      dayTextYExpand = boxDp(22);
      dayTopOffset = boxDp(0);
      defaultCellHeight = boxDp(56);
      defaultR = boxDp(17);
      defaultS = boxDp(44);
      defaultTop = boxDp(6);
      defaultX = boxDp(0);
      defaultY = boxDp(22);
      dotHalfSize = boxDp(2);
      dotHeight = boxDp(50);
      dotOffset = boxDp(6);
      dotOffsetX = boxDp(1);
      dotOffsetY = boxDp(1);
      dotRadius = boxDp(2);
      dotShiftX = boxDp(1);
      dotShiftY = boxDp(1);
      dotStartX = boxDp(0);
      endPadding = boxDp(12);
      endPaddingWeekNum = boxDp(12);
      eventAreaTop = boxDp(44);
      eventBarGap = boxDp(2);
      eventBarHeight = boxDp(16);
      eventBaseOffset = boxDp(44);
      eventDotRadius = boxDp(2);
      eventDotSize = boxDp(4);
      eventGap = boxDp(2);
      eventHeight = boxDp(16);
      eventInnerPadding = boxDp(2);
      eventLineSpacing = boxDp(4);
      eventMarginEnd = boxDp(2);
      eventMarginStart = boxDp(2);
      eventRadius = boxDp(4);
      eventTextPadding = boxDp(3);
      eventTextSize = boxDp(10);
      eventTitleHeight = boxDp(2);
      eventTop = boxDp(50);
      expandedR = boxDp(18);
      expandedRowSpace = boxDp(16);
      expandedS = boxDp(48);
      expandedTop = boxDp(8);
      expandedX = boxDp(0);
      expandedY = boxDp(24);
      festivalUnderlineWidth = boxDp(1);
      fullRowSpace = boxDp(16);
      gridBottomPad = boxDp(8);
      // Converted like the rest, so at density 3 this is 1116 px.
      gridEndX = boxDp(372);
      gridEndXAlt = boxDp(12);
      gridGap = boxDp(2);
      gridPadding = boxDp(12);
      gridRightPadding = boxDp(12);
      gridRightPaddingLunar = boxDp(16);
      gridStartX = boxDp(12);
      gridTop = boxDp(40);
      gridTopInset = boxDp(4);
      headerOffsetBase = boxDp(4);
      headerOffsetExpand = boxDp(8);
      headerTop = boxDp(12);
      holidayRectHorizontalShift = boxDp(2);
      holidayRectTopShift = boxDp(2);
      iconBaseX = boxDp(4);
      iconBaseY = boxDp(4);
      iconYCollapse = boxDp(6);
      iconYExpand = boxDp(4);
      indicatorWidth = boxDp(16);
      labelPaddingStart = boxDp(2);
      largeCellHeight = boxDp(80);
      leftInsetNarrow = boxDp(12);
      leftInsetWide = boxDp(40);
      lunarTop = boxDp(44);
      lunarTopSmallWindow = boxDp(40);
      lunarTopSmallWindowCompact = boxDp(38);
      markOffsetDefault = boxDp(0);
      markOffsetFull = boxDp(0);
      markOffsetNarrow = boxDp(0);
      markOffsetSplit = boxDp(2);
      markTopDefault = boxDp(4);
      markTopFull = boxDp(4);
      markTopSplit = boxDp(6);
      markWidthFull = boxDp(32);
      markWidthSmall = boxDp(28);
      markWidthSplit = boxDp(36);
      minRowHeight = boxDp(40);
      monthTitleSize = boxDp(14);
      rightInsetNarrow = boxDp(12);
      rightInsetWide = boxDp(12);
      rowContentTop = boxDp(44);
      rowHeight = boxDp(48);
      rowHeightBase = boxDp(48);
      rowHeightNoNote = boxDp(56);
      rowHeightSimple = boxDp(48);
      rowHeightStep = boxDp(16);
      rowOffsetDefault = boxDp(4);
      rowSpaceFull = boxDp(16);
      rowSpaceSplit = boxDp(8);
      rowTop = boxDp(4);
      secondLineTopDefault = boxDp(44);
      secondLineTopFull = boxDp(44);
      secondLineTopSplit = boxDp(48);
      selectRadius = boxDp(8);
      selectRectOffset = boxDp(0);
      selectRectOffsetCompact = boxDp(0);
      selectRectOffsetSmallWindow = boxDp(0);
      selectRectTop = boxDp(4);
      selectRectWidth = boxDp(40);
      selectRectWidthSmall = boxDp(36);
      selectStrokeWidth = boxDp(1);
      shapeExpandedRadius = boxDp(12);
      shapeExpandedX = boxDp(4);
      shapeExpandedY = boxDp(4);
      shapeNormalRadius = boxDp(8);
      shapeNormalX = boxDp(2);
      shapeNormalY = boxDp(2);
      shapePaddingX = boxDp(2);
      shapePaddingY = boxDp(2);
      shapeStartX = boxDp(0);
      shapeStartY = boxDp(0);
      sideGap = boxDp(2);
      sideMargin = boxDp(40);
      smallCellHeight = boxDp(56);
      smallContentWidth = boxDp(32);
      smallWindowHeight = boxDp(30);
      smallX = boxDp(0);
      solarGap = boxDp(2);
      solarTextPadding = boxDp(2);
      splitExtraHeight = boxDp(24);
      startPadding = boxDp(12);
      startPaddingWeekNum = boxDp(40);
      startPaddingWide = boxDp(24);
      startYOffset = boxDp(4);
      strokeWidthThick = boxDp(2);
      strokeWidthThin = boxDp(1);
      todayExtraSide = boxDp(2);
      todayExtraTop = boxDp(2);
      todayRadius = boxDp(14);
      weatherUnderlineWidth = boxDp(1);
      weekFragmentOffset = boxDp(4);
      weekNumPadding = boxDp(40);
      weekNumTextSize = boxDp(10);
      weekdayBaseY = boxDp(14);
      // The deltas subtract pixels that are already rounded. At density 1.33125, 80 dp and 64 dp
      // round to 107 and 85, so cellHeightDelta is 22 px, while 16 dp converted directly would
      // round to 21.
      cellHeightDelta = largeCellHeight - cellHeightSplit;
      dayTextSizeDelta = dayTextSizeFull - dayTextSizeSplit;
      dayTextTopDelta = dayTextTopSplit - dayTextTopFull;
      // markOffsetFull is 0 dp and markOffsetSplit is 2 dp, so this delta comes out negative.
      markOffsetDelta = markOffsetFull - markOffsetSplit;
      markTopDelta = markTopSplit - markTopFull;
      rowSpaceDelta = expandedRowSpace - collapsedRowSpace;
      rowSpaceStep = fullRowSpace - baseRowSpace;
      headerStep = headerOffsetExpand - headerOffsetBase;
      iconYStep = iconYCollapse - iconYExpand;
      dayStepX = dayBaseXExpand - dayBaseX;
      dayTextYStep = dayTextYCollapse - dayTextYExpand;
      // These copy colors loaded in initResources, so this method must run after them.
      alphaIndexD = selectedColor;
      // Reset to 0 on every run.
      monthSplitStyle = 0;
      separatorColor = rangeColor;
      workDayLabel = this.resources.getString(R.string.work);
      restDayLabel = this.resources.getString(R.string.leave);
      highlightRadius = boxDp(8);
   }

   /**
    * COMPLEX_UNIT_DIP multiplies by DisplayMetrics.density. Math.round then picks the nearest int,
    * with halves rounding up, so 5.5 becomes 6.
    */
   private int boxDp(float dp) {
      return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.getDisplayMetrics()));
   }

   /**
    * Box paints are built on first use and cached by name until setThemeColor drops them. A size
    * of 0 and a null align give a plain fill paint.
    */
   private TextPaint boxPaint(String key, int color, float size, Paint.Align align) {
      TextPaint paint = this.boxPaints.get(key);
      if(paint == null) {
         paint = new TextPaint();
         paint.setAntiAlias(true);
         paint.setStyle(Paint.Style.FILL);
         paint.setColor(color);
         // Without an align, neither alignment nor size is set, so the paint keeps TextPaint's
         // default left alignment and text size, and the size argument is ignored.
         if(align != null) {
            paint.setTextAlign(align);
            paint.setTextSize(size);
         }
         this.boxPaints.put(key, paint);
      }
      return paint;
   }

   /**
    * Switches the cached paint to STROKE and sets its width on every call, so strokeWidthThin is
    * read again each time. A fill paint cached under the same key would be turned into a stroke.
    */
   private TextPaint boxStrokePaint(String key, int color) {
      TextPaint paint = this.boxPaint(key, color, 0, null);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidthThin);
      return paint;
   }

   // A new paint on every call, for measuring the day numbers.
   public TextPaint createTextPaint() {
      // TextPaint's copy constructor copies the cached normal text paint's settings (baseColor,
      // largeTextSize, center alignment) into a separate object, and that cached paint is built
      // first if needed.
      TextPaint paint = new TextPaint(this.getNormalTextPaint());
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
      return paint;
   }

   /**
    * Also returned by getCellDrawable for selected cells, so both callers share one mutated
    * instance.
    */
   public Drawable getSelectDrawable() {
      if(this.boxSelectDrawable == null) {
         this.boxSelectDrawable = this.resources.getDrawable(R.drawable.bg_month_day_selected).mutate();
      }
      return this.boxSelectDrawable;
   }

   // The selected cell takes the selection background, any other the today background.
   public Drawable getCellDrawable(boolean selected) {
      if(selected) {
         return this.getSelectDrawable();
      }
      if(this.boxCellDrawable == null) {
         this.boxCellDrawable = this.resources.getDrawable(R.drawable.bg_month_today).mutate();
      }
      return this.boxCellDrawable;
   }

   /**
    * Mutated once and shared by getDefaultBadgeDrawable and the unselected, unpressed branches
    * below.
    */
   public Drawable getBadgeDrawable() {
      if(this.boxBadgeDrawable == null) {
         this.boxBadgeDrawable = this.resources.getDrawable(R.drawable.bg_month_big_table_point).mutate();
      }
      return this.boxBadgeDrawable;
   }

   /**
    * Returns the same cached instance as getBadgeDrawable.
    */
   public Drawable getDefaultBadgeDrawable() {
      return this.getBadgeDrawable();
   }

   /**
    * Loads a new drawable on every call; it is neither cached nor mutated.
    */
   public Drawable getAltBadgeDrawable() {
      return this.resources.getDrawable(R.drawable.bg_month_today_event);
   }

   // A selected or pressed badge sits on the selection background, so it takes the alternate one.
   public Drawable getSelectedBadgeDrawable(boolean selected) {
      return selected ? this.getAltBadgeDrawable() : this.getBadgeDrawable();
   }

   /**
    * Makes the same choice as getSelectedBadgeDrawable, keyed on the pressed state.
    */
   public Drawable getPressedBadgeDrawable(boolean pressed) {
      return pressed ? this.getAltBadgeDrawable() : this.getBadgeDrawable();
   }

   /**
    * Loaded once and mutated, so changes to it stay on this instance.
    */
   public Drawable getWeatherIconDrawable() {
      if(this.boxWeatherIconDrawable == null) {
         this.boxWeatherIconDrawable = this.resources.getDrawable(R.drawable.discover_icon_weather_cloudy).mutate();
      }
      return this.boxWeatherIconDrawable;
   }

   /**
    * secondaryColor at lunarTextSize, centered. getWeekendSubPaint has the same settings under
    * another key.
    */
   public TextPaint getAltTextPaint() {
      return boxPaint("AltTextPaint", secondaryColor, lunarTextSize, Paint.Align.CENTER);
   }

   /**
    * dimTextColor at captionTextSize, centered.
    */
   public TextPaint getAltWeekPaint() {
      return boxPaint("AltWeekPaint", dimTextColor, captionTextSize, Paint.Align.CENTER);
   }

   /**
    * baseColor at eventChipTextSize, aligned through mirrorAlign(LEFT). getLightTextPaint and
    * getOutsideEventPaint differ only in color.
    */
   public TextPaint getBasicTextPaint() {
      return boxPaint("BasicTextPaint", baseColor, eventChipTextSize, RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
   }

   public TextPaint getLightTextPaint() {
      return boxPaint("LightTextPaint", lightTextColor, eventChipTextSize, RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
   }

   /**
    * weekdayTextColor, which matches themeColor, at captionTextSize.
    */
   public TextPaint getWeekTextPaint() {
      return boxPaint("WeekTextPaint", weekdayTextColor, captionTextSize, Paint.Align.CENTER);
   }

   /**
    * A stroke in dividerColor. getLightStrokePaint and getLinePaint are configured the same way
    * under their own keys, so they are separate objects.
    */
   public TextPaint getBoundaryPaint() {
      return boxStrokePaint("BoundaryPaint", dividerColor);
   }

   /**
    * A plain fill in secondaryColorB.
    */
   public TextPaint getCellPaintAlt() {
      return boxPaint("CellPaintAlt", secondaryColorB, 0, null);
   }

   /**
    * A plain fill in themeColor.
    */
   public TextPaint getDotPaint() {
      return boxPaint("DotPaint", themeColor, 0, null);
   }

   public TextPaint getEventBorderPaint() {
      // A chip's underlay: the page's own colour (the theme's background), under its bar and body.
      TypedValue page = new TypedValue();
      // The theme is resolved on every call, but the color is used only when the cached paint is
      // first built. With resolveRefs true, a reference is followed to its final value before data
      // is read.
      this.context.getTheme().resolveAttribute(android.R.attr.colorBackground, page, true);
      return boxPaint("EventBorderPaint", page.data, 0, null);
   }

   /**
    * A plain themeColor fill.
    */
   public TextPaint getEventFillPaint() {
      return boxPaint("EventFillPaint", themeColor, 0, null);
   }

   /**
    * A fill paint: it goes through boxPaint rather than boxStrokePaint, so it matches
    * EventFillPaint in everything but its key.
    */
   public TextPaint getEventStrokePaint() {
      return boxPaint("EventStrokePaint", themeColor, 0, null);
   }

   /**
    * themeColor at largeTextSize; getPastPaint and getOtherMonthPaint use dimTextColor at the same
    * size.
    */
   public TextPaint getFuturePaint() {
      return boxPaint("FuturePaint", themeColor, largeTextSize, Paint.Align.CENTER);
   }

   public TextPaint getPastPaint() {
      return boxPaint("PastPaint", dimTextColor, largeTextSize, Paint.Align.CENTER);
   }

   /**
    * getNormalPaint, getNormalTextPaint and getPrimaryPaint have the same settings under three
    * keys, so they are three separate objects.
    */
   public TextPaint getNormalPaint() {
      return boxPaint("NormalPaint", baseColor, largeTextSize, Paint.Align.CENTER);
   }

   /**
    * todayColor at largeTextSize.
    */
   public TextPaint getTodayPaint() {
      return boxPaint("TodayPaint", todayColor, largeTextSize, Paint.Align.CENTER);
   }

   public TextPaint getWeekendPaint() {
      return boxPaint("WeekendPaint", secondaryColor, largeTextSize, Paint.Align.CENTER);
   }

   /**
    * getMeasurePaint has the same settings under another key.
    */
   public TextPaint getHeaderPaint() {
      return boxPaint("HeaderPaint", headerTextColor, captionTextSize, Paint.Align.CENTER);
   }

   /**
    * highlightColor at lunarTextSize; getNegativeSubPaint matches it.
    */
   public TextPaint getHolidaySubPaint() {
      return boxPaint("HolidaySubPaint", highlightColor, lunarTextSize, Paint.Align.CENTER);
   }

   /**
    * themeColor at lunarSmallTextSize; the negative variant uses highlightColor.
    */
   public TextPaint getPositiveTextPaint() {
      return boxPaint("PositiveTextPaint", themeColor, lunarSmallTextSize, Paint.Align.CENTER);
   }

   public TextPaint getNegativeTextPaint() {
      return boxPaint("NegativeTextPaint", highlightColor, lunarSmallTextSize, Paint.Align.CENTER);
   }

   /**
    * A stroke in themeColor, configured the same as UnderlinePaint.
    */
   public TextPaint getPositiveLinePaint() {
      return boxStrokePaint("PositiveLinePaint", themeColor);
   }

   /**
    * A stroke in highlightColor.
    */
   public TextPaint getNegativeLinePaint() {
      return boxStrokePaint("NegativeLinePaint", highlightColor);
   }

   public TextPaint getNegativeSubPaint() {
      return boxPaint("NegativeSubPaint", highlightColor, lunarTextSize, Paint.Align.CENTER);
   }

   /**
    * A plain fill in highlightColor, with LabelPaint drawing strongTextColor text.
    */
   public TextPaint getLabelBackgroundPaint() {
      return boxPaint("LabelBackgroundPaint", highlightColor, 0, null);
   }

   public TextPaint getLabelPaint() {
      return boxPaint("LabelPaint", strongTextColor, lunarSmallTextSize, Paint.Align.CENTER);
   }

   /**
    * The past-day pair: a dimTextColor fill with lightTextColor text.
    */
   public TextPaint getPastLabelBackgroundPaint() {
      return boxPaint("PastLabelBackgroundPaint", dimTextColor, 0, null);
   }

   public TextPaint getPastLabelPaint() {
      return boxPaint("PastLabelPaint", lightTextColor, lunarSmallTextSize, Paint.Align.CENTER);
   }

   /**
    * dimTextColor at lunarTextSize, matching getOtherMonthLunarPaint, getOutsideLunarPaint and
    * getQuaternaryPaint.
    */
   public TextPaint getPastSubtitlePaint() {
      return boxPaint("PastSubtitlePaint", dimTextColor, lunarTextSize, Paint.Align.CENTER);
   }

   public TextPaint getLightStrokePaint() {
      return boxStrokePaint("LightStrokePaint", dividerColor);
   }

   public TextPaint getLinePaint() {
      return boxStrokePaint("LinePaint", dividerColor);
   }

   /**
    * A todayColor fill; getRingPaint is the stroke version of the same color.
    */
   public TextPaint getMarkPaint() {
      return boxPaint("MarkPaint", todayColor, 0, null);
   }

   public TextPaint getMeasurePaint() {
      return boxPaint("MeasurePaint", headerTextColor, captionTextSize, Paint.Align.CENTER);
   }

   public TextPaint getNormalTextPaint() {
      return boxPaint("NormalTextPaint", baseColor, largeTextSize, Paint.Align.CENTER);
   }

   public TextPaint getOtherMonthPaint() {
      return boxPaint("OtherMonthPaint", dimTextColor, largeTextSize, Paint.Align.CENTER);
   }

   public TextPaint getOtherMonthLunarPaint() {
      return boxPaint("OtherMonthLunarPaint", dimTextColor, lunarTextSize, Paint.Align.CENTER);
   }

   public TextPaint getOutsideEventPaint() {
      return boxPaint("OutsideEventPaint", dimTextColor, eventChipTextSize, RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
   }

   public TextPaint getOutsideLunarPaint() {
      return boxPaint("OutsideLunarPaint", dimTextColor, lunarTextSize, Paint.Align.CENTER);
   }

   /**
    * secondaryColor at eventChipTextSize, centered rather than start-aligned.
    */
   public TextPaint getNoteTextPaint() {
      return boxPaint("NoteTextPaint", secondaryColor, eventChipTextSize, Paint.Align.CENTER);
   }

   public TextPaint getPrimaryPaint() {
      return boxPaint("PrimaryPaint", baseColor, largeTextSize, Paint.Align.CENTER);
   }

   /**
    * lightTextColor at lunarTextSize.
    */
   public TextPaint getTertiaryPaint() {
      return boxPaint("TertiaryPaint", lightTextColor, lunarTextSize, Paint.Align.CENTER);
   }

   public TextPaint getQuaternaryPaint() {
      return boxPaint("QuaternaryPaint", dimTextColor, lunarTextSize, Paint.Align.CENTER);
   }

   public TextPaint getRingPaint() {
      return boxStrokePaint("RingPaint", todayColor);
   }

   /**
    * A stroke in selectedColor, at strokeWidthThin like every box stroke.
    */
   public TextPaint getSelectionPaint() {
      return boxStrokePaint("SelectionPaint", selectedColor);
   }

   /**
    * baseColor at lunarTextSize.
    */
   public TextPaint getSolarPaint() {
      return boxPaint("SolarPaint", baseColor, lunarTextSize, Paint.Align.CENTER);
   }

   /**
    * secondaryColor at lunarSmallTextSize.
    */
   public TextPaint getSubtitleTextPaint() {
      return boxPaint("SubtitleTextPaint", secondaryColor, lunarSmallTextSize, Paint.Align.CENTER);
   }

   /**
    * A stroke in themeColor, the same settings as PositiveLinePaint.
    */
   public TextPaint getUnderlinePaint() {
      return boxStrokePaint("UnderlinePaint", themeColor);
   }

   /**
    * The same settings as AltTextPaint under another key.
    */
   public TextPaint getWeekendSubPaint() {
      return boxPaint("WeekendSubPaint", secondaryColor, lunarTextSize, Paint.Align.CENTER);
   }
   // ---- end of the box month views ----
}
