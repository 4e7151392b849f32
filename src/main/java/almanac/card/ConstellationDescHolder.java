/*
 * Binds a ConstellationData item to a card that shows the constellation name, three star ratings
 * and a strip of five background images, and fits the card to narrow widths. The constructor looks
 * up views, caches dimension sizes in static fields, resets view state through onRecycle and posts
 * updateLayout. bind fills the text and ratings, then picks the image strip around the index
 * stored under "discover_cons_select" in the "http_request_time" preferences, and sends an
 * exposure report. updateLayout runs after layout and scales fonts, margins and the image strip by
 * width over cardWidth. It remembers the last scale, so repeated calls with the same width change
 * nothing.
 */
package almanac.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.ui.cards.subscribe.item.ConstellationsView;
import com.evmerel.calendar.discover.ui.views.TextConsRatingView;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.CalendarTime;

import analytics.VcdAssistant;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.TextPaintUtil;

public class ConstellationDescHolder extends CardViewHolder {
    private TextView consNameView;
    private TextView consInfoView;
    private ConstellationsView consView;
    private TextConsRatingView allRatingView;
    private TextConsRatingView moneyRatingView;
    private TextConsRatingView healthRatingView;
    private ImageView nightModeMask;
    private LinearLayout bottomLayout;
    private LinearLayout consDetailLayout;
    private RelativeLayout cardInfoContent;
    private RelativeLayout cardLayout;
    /**
     * Static like the margin and title sizes below: each constructor reloads them from resources,
     * and all instances share the values loaded last.
     */
    private static int constellationsHeightPx;
    /**
     * Scale last applied by updateLayout: -1 means none applied yet and 1 means the default sizes
     * are in place, so later posts with an unchanged width return early.
     */
    private float lastScale = -1;
    private static int cardMarginStartPx;
    private static int cardMarginEndPx;
    private static int titleTextSizePx;

    /**
     * Picks the last exposure-report argument: "3" when this is 1, otherwise "1".
     */
    private int viewType;
    // The moment of the last exposure report.
    private final CalendarTime time = new CalendarTime();
    /**
     * Twelve backgrounds in a fixed order; the stored selection indexes into this array, and
     * buildConsImages takes a window of five around it.
     */
    private final int[] bgResIds = {
            R.drawable.bg_baiyang, R.drawable.bg_jinniu,
            R.drawable.bg_shuangzi, R.drawable.bg_juxie,
            R.drawable.bg_shizi, R.drawable.bg_chunv,
            R.drawable.bg_tianping, R.drawable.bg_tianxie,
            R.drawable.bg_sheshou, R.drawable.bg_mojie,
            R.drawable.bg_shuiping, R.drawable.bg_shuangyu
    };
    /**
     * Selection index that consImages was built for; buildConsImages sets it so bind can tell when
     * the stored selection has changed.
     */
    private int selectedIndex;
    /**
     * Cached five-image strip, null until the first bind and rebuilt only when the stored
     * selection differs from selectedIndex.
     */
    private int[] consImages;

    public ConstellationDescHolder(View itemView, int viewType) {
        super(itemView, viewType);
        this.viewType = viewType;
        titleDivider.setVisibility(View.VISIBLE);
        cardLayout = getItemView().findViewById(R.id.subjects_card_layout);
        nightModeMask = getItemView().findViewById(R.id.night_mode_mask);
        consNameView = getItemView().findViewById(R.id.cons_name);
        consInfoView = getItemView().findViewById(R.id.text_cons_info);
        consView = getItemView().findViewById(R.id.cons_view);
        allRatingView = getItemView().findViewById(R.id.today_all_index);
        healthRatingView = getItemView().findViewById(R.id.today_health_index);
        moneyRatingView = getItemView().findViewById(R.id.today_money_index);
        bottomLayout = getItemView().findViewById(R.id.bottom_layout);
        cardInfoContent = getItemView().findViewById(R.id.card_info_content);
        consDetailLayout = getItemView().findViewById(R.id.cons_detail_layout);
        // Base pixel sizes are cached so updateLayout always scales from unscaled values and
        // repeated scaling does not compound.
        cardMarginStartPx = getItemView().getContext().getResources().getDimensionPixelSize(R.dimen.dp_24);
        cardMarginEndPx = getItemView().getContext().getResources().getDimensionPixelSize(R.dimen.dp_20);
        titleTextSizePx = getItemView().getContext().getResources()
                .getDimensionPixelSize(R.dimen.discover_subject_desc_title_size);

        constellationsHeightPx = getItemView().getContext().getResources()
                .getDimensionPixelSize(R.dimen.discover_cons_disc_holder_constellations_View_height);

        // onRecycle runs before the first bind so a fresh holder starts in the same visibility and
        // typeface state as a recycled one. updateLayout then scales the card once it is laid
        // out.
        onRecycle();
        updateLayout();
    }

    @Override
    public void bind(Object item, int virtualPos, int sysCalendarSetting) {
        if (!(item instanceof ConstellationData)) {
            CalLog.warn("ConsDescHolder", "bindView cons data is invalid!");
            return;
        }
        Context context = getItemView().getContext();
        ConstellationData data = (ConstellationData) item;
        String consName = data.getName();
        // Each bind resets the card to night-mode handling and a white background; the mask is
        // shown only when night mode is supported and is otherwise left as it was.
        ScreenUtils.setViewNightMode(cardLayout, View.VISIBLE);
        cardLayout.setBackgroundColor(context.getColor(R.color.white));
        if (ScreenUtils.isNightModeSupported()) {
            nightModeMask.setVisibility(View.VISIBLE);
        }
        titleText.setText(R.string.cons_card_label);
        consNameView.setText(consName);
        consInfoView.setTypeface(TextPaintUtil.getWeightTypeface(70));
        consInfoView.setText(context.getString(R.string.cons_card_label));
        try {
            // Each rating is the parsed value times 5, e.g. a parsed 0.6 gives 3 stars. Ratings
            // are set in order, so if one parse throws, the ones after it keep the values from the
            // previous bind.
            float allLevel = CommonUtils.parsePercent(data.getAll()) * 5;
            allRatingView.setRating(allLevel);
            float healthLevel = CommonUtils.parsePercent(data.getHealth()) * 5;
            healthRatingView.setRating(healthLevel);
            float moneyLevel = CommonUtils.parsePercent(data.getMoney()) * 5;
            moneyRatingView.setRating(moneyLevel);

        } catch (Exception e) {
            CalLog.error("ConsDescHolder", "fail to bind view, exception is ", e);
        }
        // Records the bind moment; its Julian day offset goes into the exposure report below.
        time.set(System.currentTimeMillis());
        SharedPreferences sp = MMKVUtils.getSharedPreferences2(context, "http_request_time");
        // Index 0 is used when nothing is stored.
        int selectedConsBgIndex = sp.getInt("discover_cons_select" ,0);
        // Rebuilding only on a change keeps rebinds cheap while the selection stays the same.
        if (consImages == null || selectedIndex != selectedConsBgIndex) {
            consImages = buildConsImages(selectedConsBgIndex);
        }
        applyConsImages(consImages);

        // 上报卡片曝光
        VcdAssistant.getInstance(context).reportCardListExposure(
                virtualPos, "12", "5",
                "", CalendarTime.julianDayOffset(time.toMillis(true), time.getGmtOffset()),
                viewType == 1 ? "3" : "1");
    }

    /**
     * Returns the five background ids centered on selectedConsIndex, wrapping past either end of
     * bgResIds, and records the index. For index 0 the positions are (0-2)%12 = -2 → 10, then 11,
     * 0, 1, 2.
     */
    private int[] buildConsImages(int selectedConsIndex) {
        selectedIndex = selectedConsIndex;
        int size = bgResIds.length;
        int[] order = new int[5];
        for (int i = 0; i < 5; i++) {
            // Java's remainder keeps the sign of the left operand and stays below size in
            // magnitude, so one += size brings any negative result into 0..11.
            int idx = (selectedConsIndex - 2 + i) % size;
            // 处理负数取模
            if (idx < 0) idx += size;
            order[i] = idx;
        }

        int[] bg = new int[5];
        for (int i = 0; i < 5; i++) {
            bg[i] = bgResIds[order[i]];
        }
        return bg;
    }
    private void applyConsImages(int[] bg) {
        // The strip view is given exactly five ids; any other array is ignored and the previous
        // images stay.
        if (bg == null || bg.length != 5) return;
        consView.setConsImages(bg);
    }

    @Override
    public void onRecycle() {
        // Restores the default visibility, typeface weight and title size from base values, so
        // nothing from a previous bind carries over; the constructor runs this once before any
        // bind.
        super.onRecycle();
        View rootView = getItemView();
        rootView.findViewById(R.id.item_layout).setVisibility(View.GONE);
        consDetailLayout.setVisibility(View.VISIBLE);
        cardInfoContent.setVisibility(View.VISIBLE);
        titleText.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(60));
        consNameView.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(60));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            CommonUtils.scaleFontSize(getItemView().getContext(), 5,
            getItemView().getContext().getResources().getDimensionPixelSize(
            R.dimen.discover_subject_item_title_size)));
    }

    /**
     * 适配不同卡片宽度，卡片宽度小于标准宽度时按比例缩小边距、字体及星级
     */
    @Override
    public void updateLayout() {
        if (cardLayout == null) return;
        // Posted so the width is read after layout; a width of 0 means not yet measured, and the
        // run returns without retrying.
        cardLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = cardLayout.getWidth();
                if (width == 0) return;
                // On a card narrower than cardWidth, each size becomes its base value times width
                // / cardWidth, unless that scale equals the one already applied.
                if (width < cardWidth) {
                    float scale = width / cardWidth;
                    if (lastScale != -1 && lastScale == scale) {
                        return;
                    }
                    consInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizePx * scale);
                    allRatingView.applyScale(scale);
                    healthRatingView.applyScale(scale);
                    moneyRatingView.applyScale(scale);
                    MarginLayoutParams margin = (MarginLayoutParams) subscribeButton.getLayoutParams();
                    margin.setMarginEnd((int) (cardMarginEndPx * scale));
                    subscribeButton.setLayoutParams(margin);
                    // The button font limit falls with the scale and is clamped to at least 1:
                    // scale 0.9 gives (int)(9 - 6) = 3, and scale 0.6 gives 0, which is raised to
                    // 1. Full width uses 4.
                    int textSize = (int) (10 * scale - 6);
                    textSize = Math.max(1, textSize);
                    subscribeButton.setLimitFontSize(textSize);

                    MarginLayoutParams layoutParams =
                            (MarginLayoutParams) consDetailLayout.getLayoutParams();
                    layoutParams.setMarginStart((int) (cardMarginStartPx * scale));
                    consDetailLayout.setLayoutParams(layoutParams);
                    lastScale = scale;

                    // The strip images take 60% of the card width, and the strip height becomes
                    // 1.2 times its scaled base, e.g. scale 0.8 gives 0.96 of the base height.
                    consView.setImageWidth((int)(width * 0.6f));
                    consView.getLayoutParams().height = (int)(
                            constellationsHeightPx * scale * 1.2);
                } else if (lastScale != 1) {
                    consInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizePx);
                    allRatingView.applyScale(1.0f);
                    healthRatingView.applyScale(1.0f);
                    moneyRatingView.applyScale(1.0f);
                    MarginLayoutParams margin = (MarginLayoutParams) subscribeButton.getLayoutParams();
                    margin.setMarginEnd(cardMarginEndPx);
                    subscribeButton.setLayoutParams(margin);
                    subscribeButton.setLimitFontSize(4);

                    MarginLayoutParams layoutParams =
                            (MarginLayoutParams) consDetailLayout.getLayoutParams();
                    layoutParams.setMarginStart(cardMarginStartPx);
                    consDetailLayout.setLayoutParams(layoutParams);
                    lastScale = 1f;

                    // Image width 0 is passed at full width, in place of the 60% width used on
                    // narrow cards.
                    consView.setImageWidth(0);
                    consView.getLayoutParams().height = constellationsHeightPx;
                }
            }
        });
    }

    @Override
    public View getItemView() {
        return super.getItemView();
    }
}
