/*
 * Fills a compact almanac card from an EventInfo2: the card label, yi and ji from the event's
 * title and location, and two lunar parts rendered through LunarImageUtil. The constructor finds
 * the views and calls onDetach to set the starting visibility and typefaces. bind then fills the
 * texts, applies the color gradient to the container outside night mode, sets the card background
 * and reports exposure.
 */
package almanac.card;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.ui.views.AlmanacView;
import com.evmerel.calendar.discover.util.LunarImageUtil;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.TextPaintUtil;

import app.calendar.model.EventInfo2;

import analytics.VcdAssistant;

import lunar.LunarFormatter;

public class AlmanacMainHolder extends CardViewHolder {
    private TextView monthDateMainText;
    private TextView monthUnitText;
    private TextView yiDetailsText;
    private TextView jiDetailsText;
    private TextView yearMonthDateText;
    private ImageView almanacIcon;
    private TextView yearMonthDateMainText;
    private View containerView;

    public AlmanacMainHolder(View view, int cardType) {
        super(view, cardType);
        containerView = getItemView().findViewById(R.id.container);
        // titleDivider is inherited, and it is hidden for this card type.
        titleDivider.setVisibility(View.GONE);
        monthDateMainText = (TextView) getItemView().findViewById(R.id.tv_month_date_main);
        monthUnitText = (TextView) getItemView().findViewById(R.id.tv_month_unit);
        yiDetailsText = (TextView) getItemView().findViewById(R.id.tv_yi_details);
        jiDetailsText = (TextView) getItemView().findViewById(R.id.tv_ji_details);
        yearMonthDateText = (TextView) getItemView().findViewById(R.id.tv_almanac_year_month_date);
        yearMonthDateText.setFontFeatureSettings("ss12");
        almanacIcon = (ImageView) getItemView().findViewById(R.id.alamanac_icon);
        yearMonthDateMainText = (TextView) getItemView().findViewById(R.id.tv_almanac_year_month_date_main);
        yearMonthDateMainText.setFontFeatureSettings("ss12");
        ScreenUtils.setNightMode(almanacIcon, 0);
        // onDetach runs here so that a fresh holder starts in the same state as a detached one. It
        // uses the views found above, so it must follow the lookups.
        onDetach();
        // In dark mode the icon is drawn at 90% opacity; otherwise its alpha is left as it was.
        if (ScreenUtils.isDarkMode(getItemView().getContext())) {
            almanacIcon.setAlpha(0.9f);
        }
    }

    /**
     * Paints a top-to-bottom gradient from the start color to the end color; a null view is
     * ignored.
     */
    private void applyGradientBackground(View view) {
        if (view != null) {
            int startColor = view.getResources().getColor(R.color.discover_almanac_card_color_start);
            int endColor = view.getResources().getColor(R.color.discover_almanac_card_color_end);
            int[] colors = {startColor, endColor};
            GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            view.setBackground(gradientDrawable);
        }
    }

    /**
     * Non-EventInfo2 input, null included, is logged and ignored. createTime is read as a Julian
     * day, cast to int, and drives the lunar text and the exposure report.
     */
    @Override
    public void bind(Object object, int position, int totalItem) {
        if (!(object instanceof EventInfo2)) {
            CalLog.w("AlmanacMainHolder", "bindView almanac data is invalid!");
            return;
        }

        Context context = getItemView().getContext();
        EventInfo2 eventInfo = (EventInfo2) object;
        CalendarTime vivoTime = new CalendarTime();
        vivoTime.setJulianDay((int) eventInfo.getCreateTime());
        String label = context.getString(R.string.almanac_card_label);
        SpannableString convertedLunar = LunarFormatter.formatLunarDate(context, vivoTime);
        String[] split = convertedLunar.toString().split("---");
        titleText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        titleText.setText(label);
        String yi = AlmanacView.textOrDefault(context, eventInfo.getTitle());
        String ji = AlmanacView.textOrDefault(context, eventInfo.getLocation());
        yiDetailsText.setText(yi);
        jiDetailsText.setText(ji);
        yiDetailsText.setContentDescription(context.getString(R.string.talk_back_card_yi, yi));
        jiDetailsText.setContentDescription(context.getString(R.string.talk_back_card_ji, ji));
        LunarImageUtil.LunarColor lunarColor = LunarImageUtil.LunarColor.BLACK;
        if (ScreenUtils.isNightMode()) {
            lunarColor = LunarImageUtil.LunarColor.WHITE;
        }
        // monthUnitText keeps its current text and is only re-rendered in the chosen color.
        LunarImageUtil.setLunarText(context,
                monthUnitText.getText().toString(), monthUnitText, lunarColor, false);
        // A split like A---B puts A in monthDateMainText and B in yearMonthDateMainText, each
        // re-rendered as lunar images; any other shape clears both.
        if (split != null && split.length == 2) {
            String lunar = split[0];
            monthDateMainText.setText(lunar);
            LunarImageUtil.setLunarText(context,
                    this.monthDateMainText.getText().toString(), this.monthDateMainText, lunarColor, false);

            String year = split[1];
            yearMonthDateMainText.setText(year);
            LunarImageUtil.setLunarText(context,
                    year, this.yearMonthDateMainText, lunarColor, false);
        } else {
            monthDateMainText.setText("");
            yearMonthDateMainText.setText("");
        }
        // The container gradient is applied only outside night mode; in night mode the container
        // keeps whatever background it already has.
        if (!ScreenUtils.isNightMode()) {
            applyGradientBackground(containerView);
        }
        // The item view background is rebuilt on every bind from the current card color and
        // radius.
        getItemView().setBackground(CardBackgroundUtils.createCardDrawable(CardBackgroundUtils.getCardBackgroundColor(context), CardBackgroundUtils.getCardRadius(context)));
        VcdAssistant.getInstance(context).reportCardListExposure(position, "3",
                "1", "", (int) eventInfo.getCreateTime(), getCardType() == 1 ? "3" : "1");
    }

    /**
     * Sets the shared layout to this card's state: item_layout and the main recommendation content
     * are shown, the other content is hidden, the lunar texts are bold, and the year part uses the
     * subject_name color.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getItemView().findViewById(R.id.item_layout).setVisibility(View.VISIBLE);
        getItemView().findViewById(R.id.daily_recommend_content_main).setVisibility(View.VISIBLE);
        getItemView().findViewById(R.id.daily_recommend_content).setVisibility(View.GONE);
        monthDateMainText.setTypeface(Typeface.DEFAULT_BOLD);
        monthUnitText.setTypeface(Typeface.DEFAULT_BOLD);
        yearMonthDateMainText.setTextColor(getItemView().getContext().getColor(R.color.subject_name));
    }
}
