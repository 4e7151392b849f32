/*
 * Binds a ConstellationData item to the main constellation card: the name in two text views, a
 * summary, one overall star rating and an icon chosen by the item's selected index. The
 * constructor looks up views, applies the fixed styling through onDetach and posts
 * updateRatingWidth so the stars fit the measured width. bind also rounds the card corners and
 * sends an exposure report carrying the day of the bind.
 */
package almanac.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.ui.views.ConsRatingView;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.evmerel.calendar.CalendarTime;

import analytics.VcdAssistant;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

/**
 * 主星座
 */
public class ConstellationMainHolder extends CardViewHolder {
    private TextView consNameView;
    private TextView consSummaryView;
    private ConsRatingView allRatingView;
    private ScaleAbleTextView consNameLargeView;
    private ImageView consIconView;

    /**
     * Picks the last exposure-report argument: "3" when this is 1, otherwise "1".
     */
    private int viewType;
    // The moment of the last exposure report.
    private final CalendarTime time = new CalendarTime();

    // 星座 Drawable 资源 ID 数组（按星座顺序排序）
    private final int[] iconResIds = {
            R.drawable.ic_baiyang_cons_card,
            R.drawable.ic_jinniu_cons_card,
            R.drawable.ic_shuangzi_cons_card,
            R.drawable.ic_juxie_cons_card,
            R.drawable.ic_shizi_cons_card,
            R.drawable.ic_chunv_cons_card,
            R.drawable.ic_tianping_cons_card,
            R.drawable.ic_tianxie_cons_card,
            R.drawable.ic_sheshou_cons_card,
            R.drawable.ic_mojie_cons_card,
            R.drawable.ic_shuiping_cons_card,
            R.drawable.ic_shuangyu_cons_card
    };

    // 上一次设置的图标索引（用于避免重复设置相同图片）
    private int lastIndex = -1;

    public ConstellationMainHolder(View itemView, int viewType) {
        super(itemView, viewType);
        this.viewType = viewType;

        // onDetach, called just below, hides the divider again, so the card ends up without it.
        titleDivider.setVisibility(View.VISIBLE);
        consNameView = getItemView().findViewById(R.id.cons_name);
        consSummaryView = getItemView().findViewById(R.id.cons_content);
        allRatingView = getItemView().findViewById(R.id.today_main_all_index);
        consNameLargeView = getItemView().findViewById(R.id.tv_constellation_name);
        consIconView = getItemView().findViewById(R.id.image_right);
        onDetach();
        updateRatingWidth();
    }

    /**
     * For example, -3 clamps to 0 and 15 clamps to 11. Because lastIndex starts at -1, the first
     * call always sets an image.
     */
    private void setConsIcon(int index) {
        // 1. 确保索引在有效范围内（防止数组越界）
        index = Math.max(index, 0);
        index = Math.min(index, iconResIds.length - 1);

        // 2. 避免重复设置相同图标（优化性能）
        if (lastIndex != index) {
            consIconView.setImageResource(iconResIds[index]);
        }

        // 3. 更新上一次索引
        lastIndex = index;
    }

    @Override
    public void bind(Object item, int virtualPos, int sysCalendarSetting) {
        if (!(item instanceof ConstellationData)) {
            CalLog.warn("ConsMainHolder", "bindView cons data is invalid!");
            return;
        }
        Context context = getItemView().getContext();
        ConstellationData data = (ConstellationData) item;
        String consName = data.getName();
        titleText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        titleText.setText(R.string.cons_card_label);
        consNameView.setTypeface(TextPaintUtil.getWeightTypeface(70));
        consNameView.setText(consName);
        consNameLargeView.setTypeface(TextPaintUtil.getWeightTypeface(70));
        consNameLargeView.setText(consName);
        // The icon follows getSelCons, clamped in setConsIcon, and not the name text.
        setConsIcon(data.getSelCons());
        consIconView.setVisibility(View.VISIBLE);
        consSummaryView.setText(data.getSummary());
        try {
            // The star level is the parsed value times 5, e.g. 0.8 → 4. A parse failure is logged
            // and the rating keeps its previous value.
            float allLevel = CommonUtils.parsePercent(data.getAll()) * 5;
            allRatingView.setRating(allLevel);
        } catch (Exception e) {
            CalLog.error("ConsMainHolder", "fail to bind view, exception is ", e);
        }
        // Bind time; its Julian day offset goes into the exposure report.
        time.set(System.currentTimeMillis());
        // 设置卡片圆角
        CardBackgroundUtils.setOutlineRadius(getItemView(),
                CardBackgroundUtils.getCardRadius(context));

        // 上报卡片曝光
        VcdAssistant.getInstance(context).reportCardListExposure(
                virtualPos, "12", "5",
                "", CalendarTime.julianDayOffset(time.toMillis(true), time.getGmtOffset()),
                viewType == 1 ? "3" : "1");
    }

    @Override
    public void onDetach() {
        // Shows item_layout, hides the divider and the small name text, colors the summary and
        // limits it to one line, and sets the large name to weight 65; the constructor runs this
        // once before any bind.
        super.onDetach();
        View rootView = getItemView();
        rootView.findViewById(R.id.item_layout).setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.GONE);
        consNameText.setVisibility(View.GONE);
        consSummaryView.setTextColor(getItemView().getContext().getColor(R.color.subject_item_content_color_main));
        consSummaryView.setMaxLines(1);
        consNameLargeView.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(65));
    }

    public void updateRatingWidth() {
        if (allRatingView == null) {
            return;
        }
        // Posted so the width has been measured; at width 0 the stars stay unscaled and no retry
        // is made.
        allRatingView.post(new Runnable() {
            @Override
            public void run() {
                int width = allRatingView.getWidth();
                if (width != 0) {
                    allRatingView.scaleStars(width);
                }
            }
        });
    }

    @Override
    public View getItemView() {
        return super.getItemView();
    }
}
