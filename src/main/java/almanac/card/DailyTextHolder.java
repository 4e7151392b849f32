/*
 * Binds an AccountInfo item to the daily card: the first line of getUserName is shown, and the
 * image at getMessage is loaded with Glide. Once the card is laid out, that image is drawn into a
 * bitmap, and the color Palette picks from it tints a gradient over the card. Each bind first
 * clears the previous Glide target, so a late result from an earlier item cannot reach this card.
 * updateLayout, posted from the constructor, scales paddings, margins and text sizes by width over
 * cardWidth and remembers the last scale. Each bind ends with an exposure report carrying a day
 * offset fixed at construction.
 */
package almanac.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.CalendarTime;

import app.util.CalLog;
import app.util.TextPaintUtil;

import caldav.model.AccountInfo;

import analytics.VcdAssistant;

/**
 * 每日文字卡片
 */
public class DailyTextHolder extends CardViewHolder {
    /**
     * Static values that each constructor reloads from resources; every instance shares the values
     * loaded last.
     */
    private static int dailyStartColor;
    private static int dailyEndColor;
    private ViewGroup cardLayout;
    private TextView contentText;
    private ImageView contentBgView;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private Context context;
    /**
     * -1 until updateLayout first applies sizes, and 1 once the defaults are in place.
     */
    private float lastScale = -1;
    /**
     * Base pixel sizes that updateLayout multiplies by the scale; they stay unscaled so repeated
     * scaling does not compound.
     */
    private static int selectionSize;
    private static int contentPaddingStart;
    private static int contentPaddingBottom;
    private static int titleMarginTop;
    private static int contentTextSize;
    private static int titleMarginEnd;
    private View contentBgColorView;

    private LinearLayout dailyLayout;
    /**
     * Julian day offset taken at construction and sent with every exposure report.
     */
    private int accentColor;
    /**
     * Current Glide target, kept so the next bind can clear its pending load.
     */
    private com.bumptech.glide.request.target.SimpleTarget bgTarget;

    public DailyTextHolder(View itemView, int viewType) {
        super(itemView, viewType);
        this.context = itemView.getContext();
        cardLayout = getItemView().findViewById(R.id.subjects_card_layout);
        contentText = getItemView().findViewById(R.id.tv_daily_content);
        contentBgView = getItemView().findViewById(R.id.daily_content_bg);
        contentLayout = getItemView().findViewById(R.id.daily_content_layout);
        contentBgColorView = getItemView().findViewById(R.id.daily_content_bg_color);
        titleView = getItemView().findViewById(R.id.tv_title);
        dailyLayout = getItemView().findViewById(R.id.tv_daily_layout);
        CalendarTime currentTime = new CalendarTime();
        accentColor = CalendarTime.julianDayOffset(currentTime.getMillisTruncated(), currentTime.getGmtOffset());
        titleText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        dailyStartColor = this.context.getResources().getColor(R.color.discover_subject_daily_start_color);
        dailyEndColor = this.context.getResources().getColor(R.color.discover_subject_daily_end_color);
        selectionSize = this.context.getResources().getDimensionPixelSize(R.dimen.discover_daily_selection_size);
        contentPaddingStart = this.context.getResources().getDimensionPixelSize(R.dimen.discover_daily_content_layout_padding_start);
        contentPaddingBottom = this.context.getResources().getDimensionPixelSize(R.dimen.discover_daily_content_layout_padding_bottom);
        titleMarginTop = this.context.getResources().getDimensionPixelSize(R.dimen.discover_tv_daily_layout_margin_top);
        contentTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.discover_subject_content_text_size);
        titleMarginEnd = this.context.getResources().getDimensionPixelSize(R.dimen.discover_tv_daily_layout_margin_end);
        updateLayout();
        ScreenUtils.setViewNightMode(getItemView().findViewById(R.id.content_layout_bg), View.VISIBLE);
    }

    /**
     * Palette works asynchronously and passes its result to applyBlurredColors. An Exception or
     * Error thrown while starting it is logged, and the background stays unchanged.
     */
    private void blurBackground(Bitmap bitmap) {
        try {
            Palette.from(bitmap).generate(palette ->
                    applyBlurredColors(bitmap, palette));
        } catch (Exception e) {
            CalLog.error("DailyTextView", "blurBitmap exception = " + e);
        } catch (Error error) {
            CalLog.error("DailyTextView", "blurBitmap error = " + error);
        }
    }

    /**
     * Both gradients run top to bottom, the default orientation, reach their second color at 35%
     * of the height and hold it below. The content layout always gets the fixed daily colors; only
     * the overlay uses the picked pair.
     */
    private void setGradientBackground(int topColor, int bottomColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{topColor, bottomColor}, new float[]{0.0f, 0.35f});
        contentBgColorView.setBackground(gradientDrawable);
        GradientDrawable contentBgDrawable = new GradientDrawable();
        contentBgDrawable.setColors(new int[]{dailyStartColor, dailyEndColor}, new float[]{0.0f, 0.35f});
        contentLayout.setBackground(contentBgDrawable);
    }

    /**
     * The first non-zero of the vibrant, muted and dominant colors becomes the gradient color, falling back to opaque
     * white. When palette is null, mainColor stays 0, so both ends are transparent.
     */
    private void applyBlurredColors(Bitmap bitmap, Palette palette) {
        int mainColor = 0;
        if (palette != null) {
            if (palette.getVibrantColor(0)!= 0) {
                mainColor = palette.getVibrantColor(0);
            } else if (palette.getMutedColor(0) != 0) {
                mainColor = palette.getMutedColor(0);
            } else if (palette.getDominantColor(0) != 0) {
                mainColor = palette.getDominantColor(0);
            } else {
                mainColor = 0xFFFFFFFF;
            }
        }
        // The overlay fades from transparent at the top into the picked color. The bitmap exists
        // only for color extraction, so it is recycled once the colors are read.
        setGradientBackground(Color.TRANSPARENT, mainColor);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    @Override
    public void bind(Object item, int virtualPos, int sysCalendarSetting) {
        if (!(item instanceof AccountInfo)) {
            return;
        }
        if (context == null) {
            return;
        }
        AccountInfo info = (AccountInfo) item;
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setJulianDay(info.getCode());
        // Cancels the earlier item's load so its image and colors cannot arrive after this bind.
        if (bgTarget != null) {
            com.bumptech.glide.Glide.with(context).clear(bgTarget);
        }
        bgTarget = com.bumptech.glide.Glide.with(context).load(info.getMessage()).into(new com.bumptech.glide.request.target.SimpleTarget() {
            // A failed load does nothing, so the background from the previous bind stays.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition glideAnimation) {
                onDrawableReady((Drawable) resource, glideAnimation);
            }
            // Shows the image, then waits for layout before drawing a copy into a bitmap of the
            // view's size for color extraction.
            public void onDrawableReady(Drawable resource, com.bumptech.glide.request.transition.Transition transition) {
                contentBgView.setImageDrawable(resource);
                contentBgView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calling mutate on a fresh copy lets setBounds below resize this drawable
                        // without changing the one on screen.
                        Drawable sourceDrawable = contentBgView.getDrawable().getConstantState().newDrawable().mutate();
                        int width = contentBgView.getWidth();
                        int height = contentBgView.getHeight();
                        // A side that is not yet measured becomes 1, so createBitmap never gets a
                        // zero size; in that case Palette sees a 1×1 image.
                        Bitmap bitmap = Bitmap.createBitmap(
                                width > 0 ? width : 1,  // 防止宽度为0
                                height > 0 ? height : 1, // 防止高度为0
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        sourceDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        sourceDrawable.draw(canvas);
                        // 在UI线程中调用模糊绘制
                        blurBackground(bitmap);
                    }
                });
            }
        });

        String description = info.getUserName();
        // Empty text leaves the previous text. Otherwise only the part before the first "\r\n" is
        // shown, and a break at index 0 keeps the whole string.
        if (!TextUtils.isEmpty(description)) {
            String subDescription;
            int cc = description.indexOf("\r\n");
            if (cc > 0) {
                subDescription = description.substring(0, cc);
            } else {
                subDescription = description;
            }
            contentText.setText(subDescription);
        }
        VcdAssistant.getInstance(context).reportCardListExposure(
                virtualPos, "16",
                "", "", accentColor, "3");
    }

    @Override
    public void updateLayout() {
        if (cardLayout == null) return;
        // Posted so the width has been measured; at width 0 the run returns with no retry.
        cardLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = cardLayout.getWidth();
                if(width == 0) return;
                MarginLayoutParams layoutParams = (
                        MarginLayoutParams) dailyLayout.getLayoutParams();
                MarginLayoutParams contentLayoutParams = (
                        MarginLayoutParams) contentText.getLayoutParams();
                if (width < cardWidth) {
                    // The float cast keeps the fraction, e.g. width 900 over cardWidth 1000 gives
                    // 0.9, so a base padding of 40 becomes 36.
                    float scale = (float)width / cardWidth;
                    if (lastScale != -1 && lastScale == scale) return;
                    contentLayout.setPaddingRelative((int)(contentPaddingStart * scale), 0,
                            (int)(contentPaddingStart * scale),
                            (int)(contentPaddingBottom * scale));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectionSize * scale);
                    layoutParams.topMargin = (int)(titleMarginTop * scale);
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * scale);
                    contentLayoutParams.setMarginEnd((int)(titleMarginEnd * scale));
                    // The button font limit is clamped to at least 1: scale 0.9 gives (int)(9 - 6)
                    // = 3, and scale 0.6 gives 0, which is raised to 1; full width uses 4.
                    int textSize = (int) (10 * scale - 6);
                    textSize = Math.max(1, textSize);
                    subscribeButton.setLimitFontSize(textSize);
                    lastScale = scale;
                } else {
                    // At full width the defaults are restored once, and later posts return while
                    // lastScale is 1.
                    if (lastScale == 1) return;
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectionSize);
                    contentLayout.setPaddingRelative(contentPaddingStart, 0, contentPaddingStart, contentPaddingBottom);
                    layoutParams.topMargin = titleMarginTop;
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
                    contentLayoutParams.setMarginEnd(titleMarginEnd);
                    subscribeButton.setLimitFontSize(4);
                    lastScale = 1;
                }
                // Margins changed above take effect only through setLayoutParams. The early
                // returns skip these calls because nothing changed.
                dailyLayout.setLayoutParams(layoutParams);
                contentText.setLayoutParams(contentLayoutParams);
            }
        });
    }
}
