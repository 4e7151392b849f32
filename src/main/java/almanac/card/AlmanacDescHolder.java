/*
 * Fills an almanac card from an EventInfo2: the card label, a lunar date line, the day of month,
 * yi and ji texts from the event's title and location, and a line image whose lower part is
 * clipped, with two narrow fading strips at its sides. The constructor finds the views, loads base
 * pixel sizes into static fields, resets visibility through onRecycle and schedules updateLayout.
 * bind sets the texts and calls setupLineBackground, which posts updateClipBounds; that clips the
 * image and calls addGradientViews, which first drops the old strips through removeGradientViews.
 * updateLayout shrinks sizes when the card is narrower than the inherited cardWidth, using
 * scaleFactor to skip repeat work.
 */
package almanac.card;

import android.content.res.ColorStateList;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.ui.views.AlmanacView;
import com.evmerel.calendar.discover.util.LunarImageUtil;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.DensityUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import app.calendar.model.EventInfo2;

import analytics.VcdAssistant;

import lunar.LunarFormatter;

public class AlmanacDescHolder extends CardViewHolder {
    /**
     * These sizes are static, so all holders share one copy and each constructor reloads it from
     * resources. updateLayout multiplies them by its ratio or writes them back unchanged, so they
     * must keep the unscaled values; scaled results go only into views and layout params.
     */
    private static int gradientPaddingStart;
    private static int gradientPaddingEnd;
    private static int gradientPaddingTop;
    private static int bottomViewPadding;
    private static int titleTextSize;
    private static int contentTextSize;
    private static int yiJiDetailsSize;
    private static int descLayoutMarginTop;
    private static int descLayoutPaddingStart;
    private static int descLayoutPaddingBottom;
    private static int eventContentMarginEnd;
    private static int yearMonthDateSize;
    private static int iconSize;
    private static int lunarLayoutPadding;
    private static int layoutMarginStart;
    private static int layoutMarginTopLarge;
    private static int layoutMarginTopSmall;

    private TextView eventContentText;
    private LinearLayout almanacDescLayout;
    private RelativeLayout bottomGradientLayout;
    private TextView yearMonthDateText;
    private TextView monthDateText;
    private TextView yiDetailsText;
    private TextView jiDetailsText;
    private ImageView yiIcon;
    private ImageView jiIcon;
    private RelativeLayout yiLayout;
    private RelativeLayout jiLayout;
    private TextView lunarDateText;
    private ImageView lineImage;
    private TextView cardTitleText;
    private View bottomView;
    private ImageView nightModeMask;
    private View cardLayout;
    private View topGradientView;
    private View bottomGradientView;
    /**
     * -1 means no scale has been applied yet. Otherwise it holds the last ratio updateLayout
     * applied, so a repeat call with the same ratio does nothing.
     */
    private float scaleFactor;

    /**
     * Every view is found by id under the item view, and the casts require the layout to use the
     * matching widget types. lunarDateText, cardTitleText and yearMonthDateText are used at once,
     * so a layout without those ids fails here rather than in bind.
     */
    public AlmanacDescHolder(View view, int cardType) {
        super(view, cardType);
        topGradientView = null;
        bottomGradientView = null;
        scaleFactor = -1;
        monthDateText = (TextView) getItemView().findViewById(R.id.tv_month_date);
        yiDetailsText = (TextView) getItemView().findViewById(R.id.tv_yi_details);
        jiDetailsText = (TextView) getItemView().findViewById(R.id.tv_ji_details);
        yiIcon = (ImageView) getItemView().findViewById(R.id.icon_yi);
        jiIcon = (ImageView) getItemView().findViewById(R.id.icon_ji);
        yiLayout = (RelativeLayout) getItemView().findViewById(R.id.tv_yi_layout);
        jiLayout = (RelativeLayout) getItemView().findViewById(R.id.tv_ji_layout);
        lunarDateText = (TextView) getItemView().findViewById(R.id.tv_almanac_lunar_date);
        lunarDateText.setFontFeatureSettings("ss12");
        yearMonthDateText = (TextView) getItemView().findViewById(R.id.tv_almanac_year_month_date_main);
        cardLayout = getItemView().findViewById(R.id.subjects_card_layout);
        nightModeMask = (ImageView) getItemView().findViewById(R.id.night_mode_mask);
        lineImage = (ImageView) getItemView().findViewById(R.id.image_line);
        cardTitleText = (TextView) getItemView().findViewById(R.id.tv_card_title);
        cardTitleText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        bottomView = getItemView().findViewById(R.id.bottom_view);
        bottomGradientLayout = (RelativeLayout) getItemView().findViewById(R.id.bottom_gradien_view);
        eventContentText = (TextView) getItemView().findViewById(R.id.tv_event_content);
        almanacDescLayout = (LinearLayout) getItemView().findViewById(R.id.almanac_desc_layout);
        yearMonthDateText.setTypeface(TextPaintUtil.getClockSerifTypeface(80));
        Context context = getItemView().getContext();
        titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.discover_subject_desc_title_size);
        gradientPaddingStart = context.getResources().getDimensionPixelSize(R.dimen.card_item_start_end_padding);
        gradientPaddingEnd = context.getResources().getDimensionPixelSize(R.dimen.card_item_start_end_padding);
        gradientPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.almanac_card_item_padding_top);
        bottomViewPadding = context.getResources().getDimensionPixelSize(R.dimen.card_item_start_end_padding);
        contentTextSize = context.getResources().getDimensionPixelSize(R.dimen.discover_subject_content_text_size);
        eventContentMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        descLayoutMarginTop = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        descLayoutPaddingStart = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        descLayoutPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.discover_almanac_desc_layout_padding_bottom);
        yearMonthDateSize = context.getResources().getDimensionPixelSize(R.dimen.discover_almanac_year_month_date_main_size);
        yiJiDetailsSize = context.getResources().getDimensionPixelSize(R.dimen.discover_almanac_yi_ji_details_size);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.dp_18);
        lunarLayoutPadding = context.getResources().getDimensionPixelSize(R.dimen.card_item_start_end_padding);
        layoutMarginStart = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutMarginTopLarge = context.getResources().getDimensionPixelSize(R.dimen.dp_22);
        layoutMarginTopSmall = context.getResources().getDimensionPixelSize(R.dimen.dp_8);

        // onRecycle reads monthDateText, and updateLayout reads the sizes loaded above. Both must
        // stay after the lookups.
        onRecycle();
        updateLayout();
    }

    /**
     * Must run after lineImage is laid out, which is why setupLineBackground posts it; before
     * that, width and height are 0. With a 500 px tall image at density 2, 80 dp is 160 px, so
     * only the top 340 px are drawn and 340 becomes the strips' lower edge.
     */
    private void updateClipBounds() {
        // Cut off the bottom part of the line image
        int originalHeight = lineImage.getHeight();
        int reduceHeight = DensityUtils.dp2Px(80);
        int clipHeight = originalHeight - reduceHeight;

        Rect clipBounds = new Rect(0, 0, lineImage.getWidth(), clipHeight);
        lineImage.setClipBounds(clipBounds);

        // Fade out both side edges where the image was cut
        addGradientViews(clipHeight);
    }

    /**
     * Places two views, 3 dp wide and 60 dp tall, in lineImage's parent: topGradientView at the
     * left edge of the line background and bottomGradientView at its right edge, each ending at
     * clipHeight.
     */
    private void addGradientViews(int clipHeight) {
        // Always recreate so the views match the current background
        removeGradientViews();

        int offset = DensityUtils.dp2Px(60);
        int widgetWidth = DensityUtils.dp2Px(3);
        int startX = 0;
        // Without usable background bounds, the strips go at x 0 and at the view width minus the
        // strip width, so the right strip stays inside the image.
        int endX = lineImage.getWidth() - widgetWidth;
        int endY = clipHeight;

        Drawable background = lineImage.getBackground();
        if (background != null) {
            Rect bounds = new Rect();
            background.copyBounds(bounds);
            // A drawable that was never given bounds reports an empty rectangle, so the width
            // check keeps the fallback; otherwise the strips follow the background's own left and
            // right edges.
            if (bounds.width() > 0) {
                startX = bounds.left;
                endX = bounds.right - widgetWidth;
            }
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // With BOTTOM_TOP, the first color is drawn at the bottom, so each strip is strongest at
        // the clip line and fades upward to the second color, whose alpha is 0.
        int[] colors = {0x99FFFFFF, 0x00FFFFFF};
        gradientDrawable.setColors(colors);
        topGradientView = new View(lineImage.getContext());
        topGradientView.setBackground(gradientDrawable);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(widgetWidth, offset);
        bottomGradientView = new View(lineImage.getContext());
        bottomGradientView.setBackground(gradientDrawable);
        ViewGroup.LayoutParams layoutParams1 =
                new ViewGroup.LayoutParams(widgetWidth, offset);

        ViewGroup parent = (ViewGroup) lineImage.getParent();
        // Adding at the mask's index shifts the mask up. The left strip takes that index and the
        // right strip the next one, so both are drawn beneath nightModeMask.
        int index = parent.indexOfChild(nightModeMask);
        // Insert below the night mode mask
        parent.addView(topGradientView, index, layoutParams);
        parent.addView(bottomGradientView, index + 1, layoutParams1);
        // Position relative to the parent container
        int[] lineLocation = new int[2];
        // setX and setY are relative to the parent, so the line's window position minus the
        // parent's window position gives the image's offset inside the parent.
        lineImage.getLocationInWindow(lineLocation);
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        int finalStartX = lineLocation[0] - parentLocation[0] + startX;
        // The strip's top is clipHeight minus its own height, so its bottom meets the clip line.
        // At density 2 with clipHeight 340, the 120 px strip spans 220 to 340 below the image's
        // top.
        int finalStartY = lineLocation[1] - parentLocation[1] + endY - offset;

        topGradientView.setX(finalStartX);
        topGradientView.setY(finalStartY);
        bottomGradientView.setX(lineLocation[0] - parentLocation[0] + endX);
        bottomGradientView.setY(finalStartY);
    }

    /**
     * Gives the line image a tinted background built from the line color, the same 3 dp value
     * addGradientViews uses as strip width, and the system corner radius, then defers clipping
     * until layout. A null context or lineImage leaves the image untouched.
     */
    private void setupLineBackground(Context context) {
        if (context == null || lineImage == null) {
            return;
        }
        int colorBase = ResourcesCompat.getColor(context.getResources(), R.color.almanac_card_line_color,
                null);
        lineImage.setBackground(CardBackgroundUtils.createTintedCardDrawableWithType(0,
                ColorStateList.valueOf(colorBase), DensityUtils.dp2Px(3), getFilletRadius(context),
                2));
        // The post runs after the current layout pass, so updateClipBounds sees real sizes; each
        // bind posts again and rebuilds the strips.
        lineImage.post(() -> updateClipBounds());
    }

    /**
     * Starts from 12 dp and, only when CommonUtils reports the matching system, picks the radius
     * for the system fillet level from a four-entry table.
     */
    private int getFilletRadius(Context context) {
        //[4dp, 12dp, 18dp, 30dp]
        int filletSize = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        if (CommonUtils.isFuntouchOs()) {
            int level = ThemeIconManager.getInstance().getSystemFilletLevel();
            int[] radii = {
                    context.getResources().getDimensionPixelSize(R.dimen.dp_4),    // level 0
                    context.getResources().getDimensionPixelSize(R.dimen.dp_12),   // level 1
                    context.getResources().getDimensionPixelSize(R.dimen.dp_18),   // level 2
                    context.getResources().getDimensionPixelSize(R.dimen.dp_30)    // level 3
            };
            // A level outside 0 to 3, such as -1 or 4, keeps the 12 dp default instead of indexing
            // past the table.
            if (level >= 0 && level < radii.length) {
                filletSize = radii[level];
            }
        }
        return filletSize;
    }

    /**
     * Detaches each strip from whatever parent holds it and clears the field, so the next
     * addGradientViews starts with no strips; with both fields null it does nothing.
     */
    private void removeGradientViews() {
        if (topGradientView != null) {
            ViewGroup parent = (ViewGroup) topGradientView.getParent();
            if (parent != null) {
                parent.removeView(topGradientView);
            }
            topGradientView = null;
        }
        if (bottomGradientView != null) {
            ViewGroup parent = (ViewGroup) bottomGradientView.getParent();
            if (parent != null) {
                parent.removeView(bottomGradientView);
            }
            bottomGradientView = null;
        }
    }
    /**
     * Any object that is not an EventInfo2, null included, is logged and ignored, which leaves the
     * previous content on screen. For a valid event, createTime is read as a Julian day (cast to
     * int), and the texts, line background and exposure report derive from it and from the event's
     * title and location.
     */
    @Override
    public void bind(Object object, int position, int totalItem) {
        if (!(object instanceof EventInfo2)) {
            CalLog.w("AlmanacDescHolder", "bindView almanac data is invalid!");
            return;
        }

        Context context = getItemView().getContext();
        EventInfo2 eventInfo = (EventInfo2) object;
        CalendarTime vivoTime = new CalendarTime();
        vivoTime.setJulianDay((int) eventInfo.getCreateTime());

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams();
        params.rightMargin = 0;
        params.leftMargin = 0;
        SpannableString convertedLunar = LunarFormatter.formatLunarDate(context, vivoTime);
        // The formatted lunar text is split on "---". buildLunarText uses the pieces only when
        // there are exactly two, while monthDateText still shows the full unsplit text.
        String[] split = convertedLunar.toString().split("---");
        String label = context.getString(R.string.almanac_card_label);
        ScreenUtils.setNightMode(cardLayout, 0);
        cardLayout.setBackgroundColor(context.getColor(R.color.white));
        // The mask is shown only in night mode, after the card has been painted white.
        if (ScreenUtils.isNightMode()) {
            nightModeMask.setVisibility(View.VISIBLE);
        } else {
            nightModeMask.setVisibility(View.GONE);
        }
        cardTitleText.setText(label);
        monthDateText.setText(convertedLunar);
        LunarImageUtil.LunarColor lunarColor = LunarImageUtil.LunarColor.BLACK;
        // Lunar text is rendered black by default and white in night mode, following the same
        // check as the mask.
        if (ScreenUtils.isNightMode()){
            lunarColor = LunarImageUtil.LunarColor.WHITE;
        }
        LunarImageUtil.setLunarText(context, buildLunarText(context, split), lunarDateText,
                lunarColor, false);
        // Yi comes from the event title and ji from its location; textOrDefault supplies the shown
        // text, and the same strings fill the accessibility descriptions.
        String yi = AlmanacView.textOrDefault(context, eventInfo.getTitle());
        String ji = AlmanacView.textOrDefault(context, eventInfo.getLocation());
        yiDetailsText.setText(yi);
        jiDetailsText.setText(ji);
        yiDetailsText.setContentDescription(context.getString(R.string.talk_back_card_yi, yi));
        jiDetailsText.setContentDescription(context.getString(R.string.talk_back_card_ji, ji));

        // Appending "" makes a String. Passing the int day straight to setText would pick the
        // resource-id overload instead of showing, for example, 7.
        yearMonthDateText.setText(vivoTime.getMonthDay() + "");

        setupLineBackground(context);

        // Exposure is reported with the list position and the Julian day; the last argument is "3"
        // for card type 1 and "1" for any other type.
        VcdAssistant.getInstance(context).reportCardListExposure(position, "3",
                "1", "", (int) eventInfo.getCreateTime(), getCardType() == 1 ? "3" : "1");
    }

    /**
     * Builds the lunar line from a two-part split: parts A and B give LunarWord + A +
     * almanac_month + B. A null array or any other length returns an empty string, which is passed
     * to LunarImageUtil as is.
     */
    private String buildLunarText(Context context, String[] split) {
        String separator = "";
        if (split != null && split.length == 2) {
            separator = context.getString(R.string.LunarWord)
                    + split[0]
                    + context.getString(R.string.almanac_month)
                    + split[1];
        }
        return separator;
    }

    /**
     * Sets the shared item layout to this card's state: the main recommendation content and both
     * yi and ji texts are shown, the other recommendation content and card_colour are hidden, and
     * monthDateText's paint gets weight 65. Each call sets the same states, so repeated calls
     * change nothing further.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        getItemView().findViewById(R.id.daily_recommend_content_main).setVisibility(View.VISIBLE);
        getItemView().findViewById(R.id.daily_recommend_content).setVisibility(View.GONE);
        getItemView().findViewById(R.id.tv_yi_details).setVisibility(View.VISIBLE);
        getItemView().findViewById(R.id.tv_ji_details).setVisibility(View.VISIBLE);
        getItemView().findViewById(R.id.card_colour).setVisibility(View.GONE);
        TextPaint paint = monthDateText.getPaint();
        paint.setTypeface(TextPaintUtil.getWeightTypeface(65));
    }

    /**
     * Work is posted to cardLayout so it runs after layout, when getWidth returns a real value. A
     * width of 0 returns with no changes and without touching scaleFactor, so the sizes stay as
     * they were until a later call finds a width.
     */
    @Override
    public void updateLayout() {
        if (cardLayout == null) {
            return;
        }
        cardLayout.post(new Runnable() {
            @Override
            public void run() {
                int cardViewWidth = cardLayout.getWidth();
                if (cardViewWidth == 0) {
                    return;
                }
                ViewGroup.MarginLayoutParams descLayoutLayoutParams =
                        (ViewGroup.MarginLayoutParams) almanacDescLayout.getLayoutParams();
                ViewGroup.MarginLayoutParams contentParams =
                        (ViewGroup.MarginLayoutParams) eventContentText.getLayoutParams();
                ViewGroup.LayoutParams yiIconLayoutParams = yiIcon.getLayoutParams();
                ViewGroup.LayoutParams jiIconLayoutParams = jiIcon.getLayoutParams();
                ViewGroup.MarginLayoutParams yiLayoutLayoutParams =
                        (ViewGroup.MarginLayoutParams) yiLayout.getLayoutParams();
                ViewGroup.MarginLayoutParams jiLayoutLayoutParams =
                        (ViewGroup.MarginLayoutParams) jiLayout.getLayoutParams();

                float scaleRatio = 1f;
                // Only a card narrower than cardWidth is scaled; an equal or wider card takes the
                // base sizes. For cardViewWidth 720 and cardWidth 960 the ratio is 0.75, so a 40
                // px title becomes 30 px and each pixel offset is truncated, for example 22 px to
                // 16.
                if (cardViewWidth < cardWidth) {
                    // Scale all sizes down proportionally to the narrower card
                    scaleRatio = (float) cardViewWidth / cardWidth;
                    // Skips the whole pass when the same ratio was applied last time. -1 never
                    // matches here, because the ratio is always positive in this branch.
                    if (scaleFactor != -1 && scaleFactor == scaleRatio) {
                        return;
                    }
                    bottomGradientLayout.setPaddingRelative(
                            (int) (gradientPaddingStart * scaleRatio),
                            (int) (gradientPaddingTop * scaleRatio),
                            (int) (gradientPaddingEnd * scaleRatio),
                            0);
                    cardTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scaleRatio);
                    bottomView.setPaddingRelative((int) (bottomViewPadding * scaleRatio),
                            0, (int) (bottomViewPadding * scaleRatio), 0);
                    descLayoutLayoutParams.topMargin = (int) (descLayoutMarginTop * scaleRatio);
                    almanacDescLayout.setPaddingRelative(
                            (int) (descLayoutPaddingStart * scaleRatio),
                            0, 0, (int) (descLayoutPaddingBottom * scaleRatio));
                    eventContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * scaleRatio);
                    contentParams.setMarginEnd((int) (eventContentMarginEnd * scaleRatio));
                    yiDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, yiJiDetailsSize * scaleRatio);
                    jiDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, yiJiDetailsSize * scaleRatio);
                    yiIconLayoutParams.height = (int) (iconSize * scaleRatio);
                    yiIconLayoutParams.width = (int) (iconSize * scaleRatio);
                    jiIconLayoutParams.height = (int) (iconSize * scaleRatio);
                    jiIconLayoutParams.width = (int) (iconSize * scaleRatio);
                    yiLayout.setPaddingRelative((int) (lunarLayoutPadding * scaleRatio),
                            0, (int) (lunarLayoutPadding * scaleRatio), 0);
                    jiLayout.setPaddingRelative((int) (lunarLayoutPadding * scaleRatio),
                            0, (int) (lunarLayoutPadding * scaleRatio), 0);
                    yiLayoutLayoutParams.setMarginStart((int) (layoutMarginStart * scaleRatio));
                    yiLayoutLayoutParams.topMargin = (int) (layoutMarginTopLarge * scaleRatio);
                    jiLayoutLayoutParams.setMarginStart((int) (layoutMarginStart * scaleRatio));
                    jiLayoutLayoutParams.topMargin = (int) (layoutMarginTopSmall * scaleRatio);
                    // Limit the subscribe button's font size level
                    int stepCount = Math.max(1, (int)(10 * scaleRatio - 6));
                    subscribeButton.setLimitFontSize(stepCount);
                    // Recorded only after all scaled values are set, so the check above compares
                    // against what is on screen.
                    scaleFactor = scaleRatio;
                } else {
                    // At full width the base values are written back once; after that, scaleFactor
                    // 1 makes later full-width passes return at once.
                    if (scaleFactor == 1) {
                        return;
                    }
                    cardTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    bottomGradientLayout.setPaddingRelative(gradientPaddingStart,
                            gradientPaddingTop, gradientPaddingEnd, 0);
                    descLayoutLayoutParams.topMargin = descLayoutMarginTop;
                    eventContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
                    contentParams.setMarginEnd(eventContentMarginEnd);
                    almanacDescLayout.setPaddingRelative(descLayoutPaddingStart,
                            0, 0, descLayoutPaddingBottom);
                    yiDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, yiJiDetailsSize);
                    jiDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, yiJiDetailsSize);
                    yiIconLayoutParams.height = iconSize;
                    yiIconLayoutParams.width = iconSize;
                    jiIconLayoutParams.height = iconSize;
                    jiIconLayoutParams.width = iconSize;
                    yiLayout.setPaddingRelative(lunarLayoutPadding, 0, lunarLayoutPadding, 0);
                    jiLayout.setPaddingRelative(lunarLayoutPadding, 0, lunarLayoutPadding, 0);
                    yiLayoutLayoutParams.setMarginStart(layoutMarginStart);
                    yiLayoutLayoutParams.topMargin = layoutMarginTopLarge;
                    jiLayoutLayoutParams.setMarginStart(layoutMarginStart);
                    jiLayoutLayoutParams.topMargin = layoutMarginTopSmall;
                    // Limit the subscribe button's font size level
                    subscribeButton.setLimitFontSize(4);
                    scaleFactor = 1;
                }
                // The params objects were edited in place. Setting them back makes each view
                // request a new layout, so the new margins and sizes take effect; the early
                // returns skip this.
                almanacDescLayout.setLayoutParams(descLayoutLayoutParams);
                eventContentText.setLayoutParams(contentParams);
                yiIcon.setLayoutParams(yiIconLayoutParams);
                jiIcon.setLayoutParams(jiIconLayoutParams);
                yiLayout.setLayoutParams(yiLayoutLayoutParams);
                jiLayout.setLayoutParams(jiLayoutLayoutParams);
            }
        });
    }
}
