/*
 * Binds a festival card: bindCalendar stores the Festival and fills in the date and weekday, then
 * bind hands the festival's note to Glide as an image source or falls back to a bundled drawable
 * chosen by festival type. Once an image is shown, a posted task draws a copy into a bitmap,
 * samples two pixels and builds the gradients that blend the date column and content area into the
 * image. updateLayout runs after layout and scales text sizes, paddings and margins down when the
 * card is narrower than cardWidth. The gradient colors, the public-festival flag and the stored
 * festival are instance state shared across these steps, and bind reads the festival stored by
 * bindCalendar, so bindCalendar must come first.
 */
package calendar.decor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import almanac.card.CardViewHolder;

import com.bumptech.glide.request.transition.Transition;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.SolarData;
import com.evmerel.calendar.util.ScreenUtils;
import com.bumptech.glide.Glide;

import app.util.CommonUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import com.bumptech.glide.request.target.SimpleTarget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FestivalCardHolder extends CardViewHolder {
    private TextView titleText3;
    private TextView festivalContent;
    private ImageView festivalBackground;

    // colorsSampled stays false until the first colors have been sampled
    private int topColor = -1;
    private boolean colorsSampled = false;
    /**
     * Together with topColor, holds the last colors applied by applyGradients so
     * updateContentLayout can rebuild the content gradient when the card is resized; the -1 values
     * are placeholders until colorsSampled is set.
     */
    private int bottomColor = -1;
    /**
     * The festival most recently passed to bindCalendar; Glide callbacks compare against it to
     * drop results that arrive after the holder has been rebound.
     */
    private Festival calendarItem;
    private LinearLayout festivalLayout;
    private TextView festivalName;
    private TextView festivalDesc;
    private View dateLayoutBg;
    private View contentLayoutBg;
    private TextView dateText;
    private TextView weekText;
    /**
     * Built per holder from a string resource pattern, with the default locale and the zone from
     * TimeZoneUtils, and used only by bindCalendar.
     */
    private SimpleDateFormat dateFormat;
    private Context context;
    private ImageView festivalIcon;
    private String dateFormatPattern;
    /**
     * Indexed by CalendarTime.getWeekdayIndex in bindCalendar, so it must hold an entry for every
     * index that method returns.
     */
    private String[] weekNames;
    /**
     * These statics are reassigned by every constructor, so all holders share the latest values.
     */
    private static int festivalDescTopMargin;
    private static int lunarDescTopMargin;
    private static int festivalDescBottomMargin;
    private static int lunarDescBottomMargin;
    private static int festivalDescMarginStart;
    private RelativeLayout cardLayout;
    /**
     * Set to true only by resolveBackground for festival types 1 and 4, and cleared by bind before
     * each background is chosen; applyGradients and updateContentLayout read it later, when the
     * posted sampling and layout tasks run.
     */
    private boolean isPublicFestival = false;
    private static int publicBgColor;
    /**
     * Base height of the content gradient view, which updateContentLayout adjusts by half the
     * difference between imageWidth and the measured image width.
     */
    private static int imageBgHeight;
    /**
     * Width threshold for the background image: a wider view center-crops the image, a narrower
     * one fits it inside.
     */
    private static float imageWidth;

    private View contentLayoutOverlay;
    private RelativeLayout dailyContentLayout;
    private static int dailyStartColor;
    private static int dailyEndColor;

    private static int titleTextSize;
    private static int contentPaddingBottom;
    private static int contentPaddingStart;
    private static int contentPaddingSide;
    private static int contentTextSize;
    private static int dp14Margin;
    /**
     * Unlike the other sizes this is per holder, because applyFestivalStyle replaces it with the
     * title size of the current style.
     */
    private int festivalNameSize;
    private static int festivalDescSize;
    private static int dateTextSize;
    private static int weekTextSize;

    /**
     * -1 means no scaling has been applied yet, and 1.0 means the full-size values are applied.
     * updateLayout skips work when the scale is unchanged.
     */
    private float lastScale = -1.0f;


    /**
     * Looks up the views, sets typefaces, reads dimensions and colors into the shared statics, and
     * ends with updateLayout so the first sizing pass runs once the view has been measured.
     */
    public FestivalCardHolder(View view, int i) {
        super(view, i);
        context = view.getContext();
        cardLayout = (RelativeLayout) getItemView().findViewById(R.id.subjects_card_layout);

        festivalContent = (TextView) getItemView().findViewById(R.id.tv_festival_content);
        festivalBackground = (ImageView) getItemView().findViewById(R.id.tv_festival_background);
        festivalName = (TextView) getItemView().findViewById(R.id.icon_festival_name);
        festivalDesc = (TextView) getItemView().findViewById(R.id.icon_festival_desc);
        festivalIcon = (ImageView) getItemView().findViewById(R.id.festival_icon);
        dateText = (TextView) getItemView().findViewById(R.id.daily_text_date);
        weekText = (TextView) getItemView().findViewById(R.id.daily_text_week);
        dateLayoutBg = getItemView().findViewById(R.id.daily_text_date_layout_bg);
        contentLayoutBg = getItemView().findViewById(R.id.daily_text_content_layout_bg);
        contentLayoutOverlay = getItemView().findViewById(R.id.daily_text_content_layout_overlay);
        dailyContentLayout = (RelativeLayout) getItemView().findViewById(R.id.daily_text_content_layout);
        festivalLayout = (LinearLayout)getItemView().findViewById(R.id.tv_festival_layout);

         ScreenUtils.configureView(contentLayoutBg,0);
         ScreenUtils.configureView(festivalBackground, 0);
         ScreenUtils.configureView(dateLayoutBg,0);
         ScreenUtils.configureView(festivalDesc,0);
         ScreenUtils.configureView(festivalName,0);
         ScreenUtils.configureView(festivalDesc,0);

         ScreenUtils.configureView(getItemView().findViewById(R.id.content_layout_bg),0);

         ScreenUtils.configureView(contentLayoutOverlay,0);

        titleText3 = (TextView) getItemView().findViewById(R.id.tv_title);
        titleText3.setTypeface(TextPaintUtil.getWeightTypeface(70));
        festivalContent.setTypeface(TextPaintUtil.getWeightTypeface(50));
        dateText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        weekText.setTypeface(TextPaintUtil.getWeightTypeface(60));

        dateFormatPattern = context.getResources().getString(R.string.discover_festival_text_string);
        dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        weekNames = context.getResources().getStringArray(R.array.vivo_week_name);
        festivalDescTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.festival_desc_top_margin);
        festivalDescBottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.festival_desc_bottom_margin);
        lunarDescTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.lunar_festival_desc_top_margin);
        lunarDescBottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.lunar_festival_desc_bottom_margin);
        festivalDescMarginStart = context.getResources().getDimensionPixelOffset(R.dimen.festival_desc_top_margin_start);
        imageBgHeight = context.getResources().getDimensionPixelOffset(R.dimen.festival_image_bg_height);
        imageWidth = context.getResources().getDimension(R.dimen.festival_image_width);
        publicBgColor = context.getResources().getColor(R.color.discover_festival_public_bg_color);

        dailyStartColor = context.getResources().getColor(R.color.discover_daily_text_content_layout_start_color);
        dailyEndColor = context.getResources().getColor(R.color.discover_daily_text_content_layout_end_color);

        titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.discover_subject_desc_title_size);
        contentPaddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.discover_daily_content_layout_padding_bottom);
        contentPaddingStart = context.getResources().getDimensionPixelOffset(R.dimen.discover_daily_content_layout_padding_start);
        contentPaddingSide = context.getResources().getDimensionPixelOffset(R.dimen.discover_daily_content_layout_padding_start);
        contentTextSize = context.getResources().getDimensionPixelSize(R.dimen.discover_subject_content_text_size);
        dp14Margin = context.getResources().getDimensionPixelOffset(R.dimen.dp_14);
        festivalNameSize = context.getResources().getDimensionPixelSize(R.dimen.discover_icon_festival_name_size);
        festivalDescSize = context.getResources().getDimensionPixelSize(R.dimen.discover_icon_festival_desc_size);
        dateTextSize = context.getResources().getDimensionPixelSize(R.dimen.discover_daily_text_date_size);
        weekTextSize = context.getResources().getDimensionPixelSize(R.dimen.discover_daily_text_week_size);

        updateLayout();
    }
    // Samples the bottom and top pixel of the middle column and uses them as gradient colors
    private void sampleColors(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                int centerX = width / 2;
                // Both samples come from column width / 2; a 200×100 bitmap, for example, is
                // sampled at (100, 99) and (100, 0).
                int bottomY = height - 1;
                if (centerX >= width) {
                    centerX = width - 1;
                }
                // The last-row pixel is passed as the first argument, topColor, and the row-0
                // pixel as bottomColor.
                applyGradients(bitmap.getPixel(centerX, bottomY), bitmap.getPixel(centerX, 0));
                // The bitmap comes from setBackgroundImage and has no other use, so it is freed
                // here once both pixels are read.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
    /**
     * Builds three backgrounds: the date column fades out from bottomColor, the content area
     * blends in topColor, and the overlay uses the fixed daily colors. For a public festival both
     * arguments are replaced, so the sampled pixels have no effect.
     */
    private void applyGradients(int topColor, int bottomColor) {
        if(isPublicFestival) {
            bottomColor = publicBgColor;
            // 0 is a fully transparent color, so the upper part of the public content gradient
            // lets the image show through.
            topColor = 0;
        }
        GradientDrawable leftGradient = new GradientDrawable();
        leftGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Solid bottomColor down to 56% of the height, then fading to the same color at zero alpha
        // by 96%.
        leftGradient.setColors(new int[]{bottomColor, withAlpha(0, bottomColor)}, new float[]{0.56f, 0.96f});

        dateLayoutBg.setBackground(leftGradient);


        // Stored after the public override, so updateContentLayout later rebuilds exactly this
        // gradient.
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.colorsSampled = true;
        GradientDrawable rightGradient = new GradientDrawable();
        rightGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        if(isPublicFestival) {
            // The repeated stops at 0.2 make a hard edge, with topColor above 20% of the height
            // and bottomColor below it, and no blending.
            rightGradient.setColors(new int[]{topColor, topColor, bottomColor, bottomColor}, new float[]{0.0f, 0.2f,0.2f, 1f});
        } else {
            // Fades from transparent to topColor over the top 15%, then stays solid.
            rightGradient.setColors(new int[]{withAlpha(0, topColor), topColor}, new float[]{0.00f, 0.15f});
        }
        contentLayoutBg.setBackground(rightGradient);

        GradientDrawable contentGradient = new GradientDrawable();
        contentGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        contentGradient.setColors(new int[] {dailyStartColor, dailyEndColor}, new float[]{0f, 1f});
        contentLayoutOverlay.setBackground(contentGradient);
    }
    /**
     * Returns a drawable resource for the bundled background and applies the matching text style
     * as a side effect. A result other than -1 from CommonUtils.getNoopInt takes precedence and
     * hides the text; otherwise types 1 and 4 get style 1 and every other type gets style 2.
     */
    private int resolveBackground(Festival item) {
        int noopInt = CommonUtils.getNoopInt(context, item.getName(), item.getIconName());
        if (noopInt != -1) {
            applyFestivalStyle(item, false, -1);
            return noopInt;
        }
        if (item.getType() == 1 || item.getType() == 4) {
            applyFestivalStyle(item, true, 1);
            // Set after applyFestivalStyle; this is the only place the flag becomes true, and
            // callers clear it beforehand.
            isPublicFestival = true;
            return com.evmerel.calendar.common.R.drawable.public_festivals_bg;
        }
        applyFestivalStyle(item, true, 2);
        return com.evmerel.calendar.common.R.drawable.traditional_festivals_bg;
    }

    /**
     * Resizes the content gradient view to follow the measured image width and rebuilds its
     * gradient from the stored colors, matching the one applyGradients built.
     */
    private void updateContentLayout(int extraWidth) {
        // Before the first sampling the stored colors are placeholders, so nothing is rebuilt and
        // the height is also left unchanged until the next call.
        if (!colorsSampled) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentLayoutBg.getLayoutParams();
        // extraWidth is imageWidth minus the measured width, so it is negative for wider views;
        // with imageWidth 1000, a measured 900 px adds 50 px and a measured 1100 px removes 50.
        layoutParams.height = imageBgHeight + extraWidth / 2;
        contentLayoutBg.setLayoutParams(layoutParams);
        GradientDrawable rightGradient = new GradientDrawable();
        rightGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        if(isPublicFestival) {
            rightGradient.setColors(new int[]{topColor, topColor, bottomColor, bottomColor}, new float[]{0.0f, 0.2f,0.2f, 1f});
        } else {
            rightGradient.setColors(new int[]{withAlpha(0, topColor), topColor}, new float[]{0.00f, 0.15f});
        }
        contentLayoutBg.setBackground(rightGradient);
    }

    /**
     * Shows or hides the name and description and, for style 1 or 2, sets their text, margins,
     * alignment, typefaces, colors and title size from the public or lunar resources. Style -1
     * only hides the icon and leaves the text as it was; any other value sets the text without
     * restyling.
     */
    private void applyFestivalStyle(Festival item, boolean visible, int style) {
        if (festivalName == null || festivalDesc == null) {
            return;
        }
        // 8 and 0 are the values of View.GONE and View.VISIBLE.
        int visibility = 8;
        festivalName.setVisibility(visible ? View.VISIBLE : View.GONE);
        TextView textView = festivalDesc;
        if (visible) {
            visibility = 0;
        }
        textView.setVisibility(visibility);
        if (style == -1) {
            festivalIcon.setVisibility(View.GONE);
            return;
        }
        festivalName.setText(item.getName());
        festivalDesc.setText(item.getDescription());
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) festivalName.getLayoutParams();
        RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) festivalDesc.getLayoutParams();
        if (style == 1) {
            descParams.rightMargin = festivalDescMarginStart;
            descParams.leftMargin = festivalDescMarginStart;
            nameParams.rightMargin = festivalDescMarginStart;
            nameParams.leftMargin = festivalDescMarginStart;
            nameParams.bottomMargin = festivalDescTopMargin;
            descParams.bottomMargin = festivalDescBottomMargin;

            festivalName.setTypeface(TextPaintUtil.getWeightTypeface(70));
            festivalDesc.setTypeface(TextPaintUtil.getWeightTypeface(50));

            // Without the centering rule the text is positioned by its side margins.
            nameParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            descParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);

            festivalName.setTextColor(context.getResources().getColor(R.color.discover_festival_public_title_color));
            festivalDesc.setTextColor(context.getResources().getColor(R.color.discover_festival_public_desc_color));
            // lastScale is -1 until updateLayout has scaled anything, so the unscaled size is used
            // then; afterwards the current scale is kept.
            festivalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.discover_festival_public_title_size) * (lastScale > 0 ? lastScale : 1f));

            // Overwrites this holder's base size, so updateLayout scales from the title size of the
            // current style.
            festivalNameSize = context.getResources().getDimensionPixelSize(R.dimen.discover_festival_public_title_size);
            festivalIcon.setVisibility(View.GONE);

        } else if (style == 2) {
            descParams.rightMargin = 0;
            descParams.leftMargin = 0;
            nameParams.rightMargin = 0;
            nameParams.leftMargin = 0;
            nameParams.bottomMargin = lunarDescTopMargin;
            descParams.bottomMargin = lunarDescBottomMargin;

            // Style 2 resets every property that style 1 sets, so a recycled holder that switches
            // styles carries nothing over.
            nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            festivalName.setTypeface(TextPaintUtil.getWeightTypeface(70));
            festivalDesc.setTypeface(TextPaintUtil.getWeightTypeface(40));

            festivalName.setTextColor(context.getResources().getColor(R.color.discover_festival_lunar_title_color));
            festivalDesc.setTextColor(context.getResources().getColor(R.color.discover_festival_lunar_desc_color));
            festivalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.discover_festival_lunar_title_size) * (lastScale > 0 ? lastScale : 1f));

            festivalNameSize = context.getResources().getDimensionPixelSize(R.dimen.discover_festival_lunar_title_size);
            festivalIcon.setVisibility(View.VISIBLE);
        }
        // Reassigning the params makes the new margins and rules take effect.
        festivalName.setLayoutParams(nameParams);
        festivalDesc.setLayoutParams(descParams);
    }


    /**
     * Shows the drawable, then, in a posted task, samples it for the gradient colors.
     */
    private void setBackgroundImage(Drawable drawable) {
        festivalBackground.setImageDrawable(drawable);
        // Posted so the size is read later from the view's queue, usually after layout; a size
        // still at 0 is raised to 1 because Bitmap.createBitmap rejects zero dimensions.
        festivalBackground.post(new Runnable() {
            @Override
            public void run() {
                Drawable.ConstantState constantState = festivalBackground.getDrawable().getConstantState();
                // Drawing a separate instance keeps setBounds below from changing the drawable
                // shown in the ImageView.
                Drawable copy = constantState.newDrawable().mutate();
                int width = festivalBackground.getWidth();
                int height = festivalBackground.getHeight();
                if (width <= 0) {
                    width = 1;
                }
                if (height <= 0) {
                    height = 1;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                ScreenUtils.configureCanvas(canvas, 0);
                // The copy is stretched over the whole bitmap, ignoring the ImageView's scale
                // type, so the sampled rows are the drawable's own top and bottom edges.
                copy.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                copy.draw(canvas);
                sampleColors(bitmap);
            }
        });
    }

    /**
     * Replaces the alpha byte of an ARGB color: alpha from 0 to 1 is scaled to 0–255 and clamped,
     * then combined with the low 24 RGB bits. For example, withAlpha(0.5f, 0xFF336699) gives
     * 0x7F336699, and withAlpha(0, c) gives c fully transparent.
     */
    public int withAlpha(float alpha, int color) {
        return (Math.min(255, Math.max(0, (int) (alpha * 255.0f))) << 24) + (color & 16777215);
    }

    /**
     * Stores the festival for bind and its Glide callbacks, and fills the date and weekday text
     * from its solar date.
     */
    public void bindCalendar(Festival calendarItem) {
        this.calendarItem = calendarItem;
        // With no solar date the item is still stored, but the date and week text keep what they
        // showed before.
        if (calendarItem.getSolarDate() == null) {
            return;
        }
        CalendarTime vivoTime = new CalendarTime();
        vivoTime.setMillisExact(calendarItem.getSolarDate().getMillisTruncated());
        Date date = new Date();
        date.setTime(vivoTime.getMillisChecked(true));
        String weekName = this.weekNames[vivoTime.getWeekdayIndex()];
        this.dateText.setText(this.dateFormat.format(date));
        this.weekText.setText(weekName);
    }

    /**
     * Chooses the card background: the festival's note goes to Glide as the image source when
     * present, otherwise resolveBackground picks a bundled drawable. Also fills the summary text
     * from the SolarData abstracts.
     */
    @Override
    public void bind(Object obj, int i, int j) {
        if (!(obj instanceof SolarData)) {
            return;
        }
        if (context == null) {
            return;
        }
        SolarData solarData = (SolarData) obj;
        // Captured for the callbacks, which compare it with calendarItem so that an image
        // requested for an earlier festival is discarded after a rebind.
        Festival festival = this.calendarItem;
        String note = festival != null ? festival.getNote() : null;
        String abstracts = solarData.getAbstracts();
        if (!TextUtils.isEmpty(note)) {
            Glide.with(context).load(note).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition transition) {
                    if (festival != calendarItem)
                        return;
                    // A loaded image always uses colors sampled from itself, never the
                    // public-festival palette. It carries its own text, so the name, description
                    // and icon are hidden.
                    isPublicFestival = false;
                    applyFestivalStyle(calendarItem, false, -1);
                    setBackgroundImage(drawable);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    if (festival != calendarItem)
                        return;
                    if(calendarItem == null)
                        return;
                     // Cleared before resolveBackground, which sets it again only for public
                     // types, so a previous public binding doesn't carry over to the fallback.
                     isPublicFestival = false;
                    setBackgroundImage(context.getResources().getDrawable(resolveBackground(calendarItem)));
                }
            });
        } else if(calendarItem != null){
            // No note: the bundled background is used directly. When no festival is stored at all,
            // this branch is skipped and the current image stays.
            isPublicFestival = false;
            setBackgroundImage(context.getResources().getDrawable(resolveBackground(calendarItem)));
        }
        // Empty abstracts leave the previous summary text in place.
        if (!TextUtils.isEmpty(abstracts)) {
            festivalContent.setText(abstracts);
        }
    }

    /**
     * Posted so it runs after measurement: sizes the image to a fixed aspect ratio, then scales
     * text and spacing to the card width, redoing the scaling only when the scale differs from
     * lastScale.
     */
    @Override
    public void updateLayout() {
        if (festivalBackground == null)
            return;

        festivalBackground.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = festivalBackground.getLayoutParams();
                // Height is width / 2.105; a 1000 px wide image, for example, gets 475 px.
                layoutParams.height = (int) (festivalBackground.getMeasuredWidth() / 2.105);
                if(festivalBackground.getMeasuredWidth() > imageWidth) {
                    festivalBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    festivalBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                // Runs before the early returns below, so the content gradient follows the image
                // width on every pass.
                updateContentLayout((int) (imageWidth - festivalBackground.getMeasuredWidth()));
                festivalBackground.setLayoutParams(layoutParams);
                int currentW = cardLayout.getWidth();
                // A width of 0 means the card has not been laid out, so there is nothing to scale
                // against yet.
                if(currentW == 0) {
                    return;
                }
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams)festivalContent.getLayoutParams();
                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams)titleText3.getLayoutParams();

                if (currentW < cardWidth) {
                    // Every size below is its base size times this scale, truncated to int for
                    // paddings and margins.
                    float scale = currentW / cardWidth;
                    if(lastScale == -1.0f || lastScale != scale) {
                        dailyContentLayout.setPaddingRelative(0, 0, 0, (int)(contentPaddingBottom * scale));
                        titleText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
                        layoutParams2.setMarginStart((int)(contentPaddingStart * scale));
                        festivalLayout.setPaddingRelative((int)(contentPaddingSide * scale), 0, (int)(contentPaddingSide * scale), 0);
                        festivalContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * scale);
                        layoutParams1.setMarginEnd((int)(dp14Margin * scale));
                        festivalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, festivalNameSize * scale);
                        festivalDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, festivalDescSize * scale);
                        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize * scale);
                        weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize * scale);
                        // The limit falls with the scale: 0.95 gives 3, and any scale under 0.7 is
                        // clamped to 1; full size uses 4.
                        int fontLimitSize = (int)(scale * 10 - 6);
                        if(fontLimitSize < 1) {
                            fontLimitSize = 1;
                        }
                        subscribeButton.setLimitFontSize(fontLimitSize);
                        lastScale = scale;
                    } else {
                        // Same scale as last time, so the sizes are already applied and the layout
                        // params are not reassigned.
                        return;
                    }

                } else {
                    // Already at full size; on the first pass lastScale is -1, so this branch
                    // applies the base values.
                    if(lastScale == 1.0f) {
                        return;
                    } else {
                        dailyContentLayout.setPaddingRelative(0, 0, 0, contentPaddingBottom);
                        titleText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                        layoutParams2.setMarginStart(contentPaddingStart);
                        festivalLayout.setPaddingRelative(contentPaddingSide, 0, contentPaddingSide, 0);
                        festivalContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
                        festivalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, festivalNameSize);
                        festivalDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, festivalDescSize);
                        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
                        weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize);
                        layoutParams1.setMarginEnd(dp14Margin);
                        subscribeButton.setLimitFontSize(4);
                        lastScale = 1.0f;
                    }
                }

                // Reached only after sizes have changed, so the updated margins take effect here.
                festivalContent.setLayoutParams(layoutParams1);
                titleText3.setLayoutParams(layoutParams2);

            }
        });

    }
}
