/*
 * Shows one day's entry as a scrolling panel: it fills date, weekday and two text fields from an
 * AccountInfo, loads the entry's background image with Glide, and takes a main color from that
 * image with Palette to paint the gradient and solid backgrounds around the content. It also ties
 * the inner scroll view to a toolbar and a bottom anchor view. Their alpha and background follow
 * the scroll position through ScrollHelper and BlurHelper. bindScroll posts a measure pass that
 * pads the content by the toolbar height, and that pass refreshes the scroll state only once bind
 * has set bound. Image callbacks read the fragment set by setFragment, so setFragment is expected
 * before an image finishes loading.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.ui.DailyTextActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;

import com.bumptech.glide.request.transition.Transition;
import app.ui.fragment.CalendarBasicThemeFragment;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import almanac.ui.DailyTextFragment;

import caldav.model.AccountInfo;

import discover.ViewPagerBlurHelper;

import display.DensityUtil;

import androidx.palette.graphics.Palette;

import scroll.BlurHelper;
import scroll.ScrollHelper;

import com.bumptech.glide.request.target.CustomTarget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Description: 每日伴读面板</p>
 */
public class DailyTextView extends RelativeLayout {
    private Context context;
    private TextView week;
    private TextView dateLarge;
    private TextView date;
    private TextView content;
    private TextView author;

    /**
     * Reused by onImageLoaded, which resets it to the current time on each call; bind works on its
     * own local CalendarTime instead.
     */
    private CalendarTime today = new CalendarTime();
    /**
     * Indexed by CalendarTime.getWeekdayIndex() in bind, so the array must have an entry for every
     * index that method returns.
     */
    private String[] weekNames;
    private SimpleDateFormat dateFormat;
    private String pickerPattern;
    private View dateLayout;
    private ImageView bgImage;
    /**
     * The Glide target of the most recent bind; applyDrawable compares against it so that a result
     * from an earlier, replaced request is dropped.
     */
    private CustomTarget bgTarget;
    private LinearLayout colorLayout;
    private VFastScrollView scrollLayout;
    /**
     * When true, applyViewBackground and applyToolbarBackground leave the toolbar and anchor
     * backgrounds unchanged.
     */
    private boolean isLargeScreen = false;
    private View contentTopColor;
    private View contentTopBgColor;
    private View dateBgColor;
    private View contentBgColor;

    /**
     * Toolbar height measured in measureAndLayout and reused as the top scrollbar inset in
     * applyPadding.
     */
    private int toolbarHeight;

    public DailyTextView(Context context) {
        this(context, null);
    }

    public DailyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 取色结果，默认白色
     */
    private int paletteColor = Color.WHITE;

    /**
     * The date format, pattern and time zone are built before initViews. Colors and the screen
     * flag are read after it, and none of the views need them during inflation.
     */
    public DailyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        weekNames = context.getResources().getStringArray(R.array.vivo_week_name);
        pickerPattern = context.getResources().getString(R.string.daily_text_picker_string);
        dateFormat = new SimpleDateFormat(pickerPattern, Locale.getDefault());
        // Formats the displayed date in the zone given by TimeZoneUtils rather than the device
        // default, so the text matches the Julian day decoded in bind.
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        initViews();
        colorStart = context.getResources().getColor(R.color.discover_daily_date_layout_start_color);
        colorEnd = context.getResources().getColor(R.color.discover_daily_date_layout_end_color);
        colorWhitish = context.getResources().getColor(R.color.discover_daily_bg_Whitish_color);
        isLargeScreen = ViewUtils.isLargeScreen(context);
    }

    public void clearState() {

    }

    private ScrollHelper scrollHelper;
    private BlurHelper scrollListener;

    /**
     * Set by bind, even for a null account; until then applyScrollOffset does nothing.
     */
    private boolean bound = false;

    /**
     * Static, so all instances share them, and every constructor overwrites them from resources;
     * applyGradients reads them.
     */
    private static int colorStart;
    private static int colorEnd;
    private static int colorWhitish;

    private DailyTextFragment fragment;
    /**
     * 按照滚动比例渐变显示toolbar
     */
    public void bindScroll(final DailyTextFragment fragment, final VToolbar toolbar, final View anchor) {
        scrollHelper = new ScrollHelper();
        ViewPager2 pager = fragment.getPager();
        ViewPagerBlurHelper blurHelper = fragment.getThemeHelper();
        // The top alpha drives the toolbar and the bottom alpha drives the anchor. The pager's
        // blur helper is updated for the current item on every change, but the views themselves
        // change only while the fragment shows page 0.
        scrollListener = new BlurHelper() {

            @Override
            public void onTopAlphaChanged(float alpha) {
                int currentItem = pager.getCurrentItem();
                blurHelper.setLeftAlpha(currentItem, alpha);
                if (fragment.getCurrentPage() == 0) {
                    ViewUtils.applyAlpha(toolbar, alpha);
                    toolbar.setTitleDividerAlpha(alpha);
                    applyToolbarBackground(fragment,toolbar, alpha);
                }
                // Runs on every page: the title divider is shown whenever any part of the top is
                // faded in.
                ScreenUtils.setToolbarTitleDivider(toolbar, alpha > 0);
            }

            @Override
            public void onBottomAlphaChanged(float alpha) {
                int currentItem = pager.getCurrentItem();
                blurHelper.setRightAlpha(currentItem, alpha);
                if (fragment.getCurrentPage() == 0) {
                    ViewUtils.applyAlpha(anchor, alpha);
                    if(anchor instanceof VBlurLinearLayout){
                        ((VBlurLinearLayout) anchor).setDividerAlpha(alpha);
                    }
                    applyViewBackground(fragment,anchor, alpha);
                }

            }
        };
        // Every scroll change recomputes both alphas from the scroll position, with the same
        // default padding at top and bottom.
        scrollLayout.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollHelper.updateScroll(scrollLayout, CalendarBasicThemeFragment.defaultPadding,CalendarBasicThemeFragment.defaultPadding, toolbar, anchor, scrollListener);
            }
        });
        // Posted so that the toolbar has been measured before its height is read for padding.
        post(() -> {
            measureAndLayout(toolbar, anchor);
        });
    }

    private void applyViewBackground(DailyTextFragment fragment, View anchor, float alpha){
        // Skipped on large screens or when the fragment is detached, because getContext() then
        // returns null and no color can be resolved.
        if (fragment.getContext() != null&&!isLargeScreen) {
            // Binary switch: any alpha above 0 gives the opaque title background, and exactly 0
            // gives the transparent one.
            if(alpha > 0){
                anchor.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.main_title_background));
            }else {
                anchor.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.torviria_dialog_transparent));
            }

        }
    }

    private void applyToolbarBackground(DailyTextFragment fragment, VToolbar toolbar, float alpha){
        if (fragment.getContext() != null&&!isLargeScreen) {
            if(alpha > 0){
                int color = ContextCompat.getColor(fragment.getContext(), R.color.main_title_background);
                toolbar.setCustomVToolBarBackground(new ColorDrawable(color));
            }else {
                int color = ContextCompat.getColor(fragment.getContext(), R.color.torviria_dialog_transparent);
                toolbar.setCustomVToolBarBackground(new ColorDrawable(color));
            }
        }
    }

    protected void setVerticalPadding(View v, int paddingTop, int paddingBottom) {
        v.setPaddingRelative(v.getPaddingStart(), paddingTop, v.getPaddingEnd(), paddingBottom);
    }

    public void applyPadding(final VToolbar toolbar, View titleDivider, int paddingTop) {
        // The divider adds bottom padding only while it is visible and measured; a gone or null
        // divider counts as 0.
        int divider = titleDivider != null && titleDivider.getVisibility() == View.VISIBLE ? titleDivider.getMeasuredHeight() : 0;
        ViewGroup layout = scrollLayout;
        if (layout != null) {
            View child = layout.getChildAt(0);
            if (child != null) {
                // With no toolbar height, the top padding is kept and only the bottom is set to
                // the divider height. Otherwise both values are added to the current padding, so
                // each call with a nonzero top pads again (for example 16 + 56 = 72).
                if (paddingTop == 0) {
                    setVerticalPadding(child, child.getPaddingTop(), divider);
                } else {
                    addVerticalPadding(child, paddingTop, divider);
                }
                // Keeps the scrollbar track clear of the toolbar at the top and of the divider at
                // the bottom.
                scrollLayout.setScrollBarInsets(toolbarHeight, divider);
                applyScrollOffset(toolbar, titleDivider);
            }
        }
    }

    /**
     * 记录 toolbar 高度并据此设置内边距
     */
    private void measureAndLayout(final VToolbar toolbar,View titleDivider) {
        // A null toolbar gives 0, which makes applyPadding take the keep-top branch.
        int paddingTop = toolbar != null ? toolbar.getMeasuredHeight() : 0;
        toolbarHeight = paddingTop;
        applyPadding(toolbar,titleDivider, paddingTop);
    }


    protected void addVerticalPadding(View v, int paddingTop, int paddingBottom) {
        if (v == null) {
            return;
        }
        final int top = v.getPaddingTop() + paddingTop;
        final int bottom = v.getPaddingBottom() + paddingBottom;
        setVerticalPadding(v, top, bottom);
    }

    /**
     * 绑定完成后, 在下一帧按当前滚动位置刷新 toolbar 与底部视图
     */
    public void applyScrollOffset(final VToolbar toolbar, View titleDivider) {
        // Each guard returns silently, so the scroll state is refreshed only after bind and
        // bindScroll have both run with non-null views.
        if (!bound) {
            return;
        }
        if (toolbar == null) {
            return;
        }
        if (scrollLayout == null || titleDivider == null || scrollHelper == null || scrollListener == null) {
            return;
        }
        // Posted so that the update sees the layout after the padding change from applyPadding.
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollHelper.updateScroll(scrollLayout, CalendarBasicThemeFragment.defaultPadding,CalendarBasicThemeFragment.defaultPadding, toolbar, titleDivider, scrollListener);
            }
        });
    }

    public void setFragment(DailyTextFragment fragment) {
        this.fragment = fragment;
        // At DensityUtil screen level 4 or higher, the dimension
        // discover_daily_text_fold_margin_horizontal becomes both side margins of the scroll
        // layout; the cast assumes the parent gives margin layout params.
        if(DensityUtil.getScreenLevel(context)>=4){
            int margin=context.getResources().getDimensionPixelSize(R.dimen.discover_daily_text_fold_margin_horizontal);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollLayout.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;

            scrollLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.daily_text_infos_layout, this);
        content = findViewById(R.id.daiy_text_content);
        dateLarge = findViewById(R.id.daily_text_date_large);
        dateLarge.setTypeface(TextPaintUtil.getWeightTypeface(80));
        date = findViewById(R.id.daily_text_date);
        week = findViewById(R.id.daily_text_week);
        author = findViewById(R.id.daiy_text_author);
        dateLayout = findViewById(R.id.daily_text_date_layout);
        bgImage = findViewById(R.id.daily_bg);
        FestivalShadowLayout festivalLayout = findViewById(R.id.festival_Relative_layout);
        // The shadow layout gets the medium card radius, while the background image is clipped to
        // the regular card radius through its outline.
        festivalLayout.setCornerRadius(CardBackgroundUtils.getCardMediumRadius(context));
        CardBackgroundUtils.setOutlineRadius(bgImage, CardBackgroundUtils.getCardRadius(context));
        dateBgColor = findViewById(R.id.daily_text_dat_bg_color);
        colorLayout = findViewById(R.id.color_linear_layout);
        contentBgColor = findViewById(R.id.daily_content_bg_color);
        contentTopColor = findViewById(R.id.daily_content_top_color);
        contentTopBgColor = findViewById(R.id.daily_content_top_bg_color);
        // scrollLayout must be found here, because bindScroll, applyPadding and setFragment use it
        // without inflating anything.
        scrollLayout = findViewById(R.id.daily_content_layout);
    }

    /**
     * Uses HSV: a color counts as light only if its value is at least brightnessThreshold and its
     * saturation is at most saturationThreshold. With 0.7 and 0.2, white (s 0, v 1) is light,
     * while pure red (s 1) is not.
     */
    public static boolean isLightColor(int color, float brightnessThreshold, float saturationThreshold) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float saturation = hsv[1];
        float lightness = hsv[2];

        boolean isLight = (lightness >= brightnessThreshold) && (saturation <= saturationThreshold);
        return isLight;
    }

    /**
     * 在 UI 线程设置文本
     */
    private void bindText(String weekName, CalendarTime today, Date currentDate, AccountInfo account) {
        // Called through week.post from bind so that the views change on the UI thread; the email
        // goes to the author view and the user name to the content view.
        week.setText(weekName);
        dateLarge.setText("" + today.getDayOfMonth());
        date.setText(dateFormat.format(currentDate));
        author.setText(account.getEmail());
        content.setText(account.getUserName());
    }

    /**
     * 从 Bitmap 提取 Palette 并应用颜色
     */
    private void applyPalette(Bitmap bitmap, Palette p) {
        // 0 serves as the "no swatch" default in each Palette getter. The first non-zero swatch
        // wins in the order light vibrant, light muted, dark vibrant, with white last. A null
        // palette leaves mainColor at 0.
        int mainColor = 0;

        if (p != null) {
            if (p.getLightVibrantColor(0) != 0) {
                mainColor = p.getLightVibrantColor(0);
            } else if (p.getLightMutedColor(0) != 0) {
                mainColor = p.getLightMutedColor(0);
            } else if (p.getDarkVibrantColor(0) != 0) {
                mainColor = p.getDarkVibrantColor(0);
            } else {
                mainColor = Color.WHITE;
            }
        }

        // Uses a value of 0.7 and a saturation of 0.2 as limits; near-white main colors switch the
        // neighbouring gradients to the whitish start color.
        boolean isWhitish = isLightColor(mainColor, 0.7f, 0.2f);
        paletteColor = mainColor;
        // The start color 0 is Color.TRANSPARENT, so the gradients fade between the main color and
        // nothing.
        applyGradients(0, mainColor, isWhitish);

        // The bitmap is the capture made in captureAndBlur or blurFallback and is not used after
        // Palette finishes, so it is freed here.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 应用渐变色到 View
     */
    private void applyGradients(int startColor, int endColor, boolean isWhitish) {
        // Whitish main colors swap colorStart for colorWhitish in every layer that uses
        // contentTopColorStart.
        int contentTopColorStart = colorStart;
        if (isWhitish) {
            contentTopColorStart = colorWhitish;
        }
        int corner = CardBackgroundUtils.getCardRadius(context);
        GradientDrawable topGradientDrawable = new GradientDrawable();
        topGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        topGradientDrawable.setColors(new int[]{startColor, endColor}, new float[]{0f, 1f});
        contentTopColor.setBackground(topGradientDrawable);
        GradientDrawable topBgGradientDrawable = new GradientDrawable();
        topBgGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        topBgGradientDrawable.setColors(new int[]{colorEnd, contentTopColorStart}, new float[]{0f, 1f});
        contentTopBgColor.setBackground(topBgGradientDrawable);
        // GradientDrawable corner radii come as x/y pairs for top-left, top-right, bottom-right
        // and bottom-left, so this shape is square on top and rounded at the bottom.
        float[] corners = new float[]{0, -0f, 0, -0f, corner, corner, corner, corner};
        GradientDrawable contentDrawable = new GradientDrawable();
        contentDrawable.setColor(endColor);
        contentDrawable.setCornerRadii(corners);//设置圆角
        contentBgColor.setBackground(contentDrawable);


        GradientDrawable colorLayoutBg = new GradientDrawable();
        colorLayoutBg.setCornerRadii(corners);//设置圆角
        colorLayoutBg.setColor(contentTopColorStart);
        colorLayout.setBackground(colorLayoutBg);
        // The mirror shape, rounded on top and square at the bottom, is used for the two date-area
        // layers below.
        float[] bottomCorners = new float[]{corner, corner, corner, corner, 0, -0f, 0, -0f};
        GradientDrawable bottomGradientDrawable = new GradientDrawable();
        bottomGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Reverses the top gradient: it runs from the main color down to the start color, so the
        // date area fades out where the content area faded in.
        bottomGradientDrawable.setColors(new int[]{endColor, startColor}, new float[]{0f, 1f});
        bottomGradientDrawable.setCornerRadii(bottomCorners);
        dateBgColor.setBackground(bottomGradientDrawable);
        GradientDrawable bottomBgGradientDrawable = new GradientDrawable();
        bottomBgGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        bottomBgGradientDrawable.setColors(new int[]{contentTopColorStart, colorEnd}, new float[]{0f, 1f});
        bottomBgGradientDrawable.setCornerRadii(bottomCorners);
        dateLayout.setBackground(bottomBgGradientDrawable);

    }

    /**
     * account.getCode() is taken as a Julian day, from which the date, the weekday name and the
     * accessibility text are derived. A null account skips everything except setting bound.
     */
    public void bind(final AccountInfo account) {

        if (account != null) {
            final CalendarTime today = new CalendarTime();
            today.setJulianDay(account.getCode());
            final Date currentDate = new Date();
            currentDate.setTime(today.getMillisChecked(true));
// 字符串显示星期X
            final String huangli = weekNames[today.getWeekdayIndex()];
            // Posted to the week view so the text is set on the UI thread.
            week.post(() -> bindText(huangli, today, currentDate, account));
            // 加载背景图
            Glide.with(context).clear(bgImage);
            // The old request on the image view and the old target are both cleared before a new
            // one starts, so a slow earlier load cannot replace the new image.
            if (bgTarget != null) {
                Glide.with(context).clear(bgTarget);
            }
            // The decode size comes from getImageWidth and getImageHeight, which give estimates
            // before the view is laid out.
            bgTarget = Glide.with(context)
                    .load(account.getMessage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(getImageWidth(), getImageHeight())
                    .into(new CustomTarget() {

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            showResource((Drawable) resource, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // Clears the image only when Glide gives no placeholder.
                            if (placeholder == null) {
                                bgImage.setImageDrawable(null);
                            }
                        }

                        // The pager is shown after 200 ms whether or not applyDrawable drops this
                        // result as stale.
                        public void showResource(Drawable resource, Transition transition) {
                            // 确保在主线程设置图片
                            bgImage.post(() -> applyDrawable(resource, account));
                            // 限定时间后显示
                            bgImage.postDelayed(() -> showPager(), 200);
                        }

                        private void showPager() {
                            fragment.getPager().setVisibility(VISIBLE);
                        }

                        private void applyDrawable(Drawable resource, AccountInfo code) {
                            // bgTarget is replaced on every bind, so a result that arrives for an
                            // older target is ignored here.
                            if (bgTarget != this) {
                                return;
                            }
                            bgImage.setImageDrawable(resource);
                            onImageLoaded(code);
                        }
                    });
            dateLayout.setContentDescription(context.getString(R.string.talk_back_daily_text_date,
                    today.getYear(), today.getMonth() + 1, today.getDayOfMonth(), huangli));
        }

        bound = true;
    }

    private void onImageLoaded(AccountInfo account) {
        // Works only once the image view has a size. When the shown entry's Julian day equals
        // today's, computed from the current time and GMT offset, the fragment is asked to refresh
        // its pending blur.
        if (bgImage.getWidth() > 0 && bgImage.getHeight() > 0) {
            // 是否为今天
            if (fragment != null) {
                today.setNow();
                final int julianDay = CalendarTime.julianDayOffset(this.today.getMillis(true), this.today.getGmtOffset());
                if (account.getCode() == julianDay) {
                    // 重新刷新页面
                    fragment.refreshBlurIfPending();
                }
            }
            // 截取背景并取色
            captureAndBlur();
        }
    }

    /**
     * 截取背景 Drawable 并进行模糊处理
     */
    private void captureAndBlur() {
        // Called after the drawable is set. It retries every 50 ms until the view has a size, then
        // draws a copy of the drawable at view size.
        Drawable drawable = bgImage.getDrawable();
        if (drawable == null) {
            return;
        }
        int width = bgImage.getWidth();
        int height = bgImage.getHeight();
        if (width <= 0 || height <= 0) {
            bgImage.postDelayed(() -> captureAndBlur(), 50); // 延迟 50ms 再尝试
            return;
        }
        try {
            // The constant-state copy is mutated and given its own bounds, so resizing it for the
            // capture does not affect the drawable shown in bgImage.
            Drawable backgroundCopy = drawable.getConstantState().newDrawable().mutate();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            backgroundCopy.setBounds(0, 0, width, height);
            backgroundCopy.draw(canvas);
            blurBitmap(bitmap);

        } catch (OutOfMemoryError e) {
            // When a full-size ARGB_8888 capture does not fit in memory, a 1x1 bitmap goes through
            // the same Palette path so that the gradients are still set.
            blurFallback();
        }
    }

    /**
     * 使用 Palette 生成主色调，并更新 View 的背景颜色
     */
    private void blurBitmap(final Bitmap bitmap) {
        try {
            // Palette.generate with a listener runs asynchronously, and applyPalette (which
            // recycles the bitmap) runs in its callback; any throwable raised while starting it is
            // only logged.
            Palette.from(bitmap).generate(p -> applyPalette(bitmap, p));
        } catch (Exception ex) {
            CalLog.error("DailyTextView","blurBitmap exception = " + ex);
        } catch (Error error) {
            CalLog.error("DailyTextView","blurBitmap error = " + error);
        }
    }

    private void blurFallback() {
        int color = Color.parseColor("#00000000");
        int width = 1;
        int height = 1;
        try {
            // Any exception while building the 1x1 bitmap is swallowed, leaving the backgrounds as
            // they were.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            blurBitmap(bitmap);
        } catch (Exception exception) {
        }
    }

    /**
     * 获取图片高度
     *
     * @return
     */
    private int getImageHeight() {
        // Before layout, the height is estimated as twice the width, for example 2 × 1080 = 2160.
        int height = bgImage.getHeight();
        if (height <= 0) {
            return getImageWidth() * 2;
        } else {
            return height;
        }
    }

    /**
     * 获取图片宽度
     *
     * @return
     */
    private int getImageWidth() {
        // For an unlaid view, the width is worked out from layout params. MATCH_PARENT gives the
        // screen width, WRAP_CONTENT gives at most 400, a positive value is used as is, and
        // anything else or no params gives the screen width. For example, WRAP_CONTENT on a 1080
        // screen gives 400.
        int imageWidth = bgImage.getWidth();
        if (imageWidth <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            imageWidth = metrics.widthPixels;
            ViewGroup.LayoutParams params = bgImage.getLayoutParams();
            if (params != null) {
                imageWidth = (params.width);
                if (imageWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return metrics.widthPixels;
                }
                if (imageWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    return Math.min(metrics.widthPixels, 400);
                } else if (imageWidth > 0) {
                    return imageWidth;
                } else {
                    return imageWidth = metrics.widthPixels;
                }
            }
        }
        return imageWidth;
    }

    public ImageView getImageView() {
        return bgImage;
    }

    /**
     * Stays white until a Palette result has been applied.
     */
    public int getPaletteColor() {
        return paletteColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only inside DailyTextActivity: the fragment in its container gets the first chance at
        // the event through its gesture detector, and the normal view handling runs only when the
        // detector does not consume it.
        if (context instanceof DailyTextActivity) {
            DailyTextActivity activity = (DailyTextActivity) this.context;
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(activity.getFragmentContainerId());
            if (fragment instanceof DailyTextFragment) {
                DailyTextFragment f = (DailyTextFragment) fragment;
                if (f.getGestureDetector().onTouchEvent(ev)) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
