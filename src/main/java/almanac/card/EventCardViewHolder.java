/*
 * Shows a single "today in history" event with a picture, a title, a date and an optional first
 * content line. The constructor finds the views, caches dimension sizes and records today's day
 * code. It then forces the main layout through onDetach and schedules a one-off date scaling pass.
 * bind fills the texts, loads the first picture with Glide or falls back to a bundled icon, rounds
 * the card outline and reports an exposure. onDetach restores the layout visibilities and
 * typefaces that the card starts with.
 */
package almanac.card;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryPicInfo;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import analytics.VcdAssistant;

import app.util.CardBackgroundUtils;
import app.util.TextPaintUtil;

import com.bumptech.glide.load.MultiTransformation;

import java.util.ArrayList;

/**
 * 历史上的今天卡（带图卡片）
 */
public class EventCardViewHolder extends CardViewHolder {
    private Context context;
    private RequestOptions requestOptions;
    private ScaleAbleTextView mainTitleText;
    private TextView titleText2;
    private TextView contentText;
    private TextView dateText;
    private ScaleAbleTextView mainDateText;
    private ScaleAbleTextView yearText;
    private ImageView todayIcon;
    private ImageView iconLine;
    private ViewGroup cardLayout;
    /**
     * A value of -1 marks that no scale has been applied yet; scaleDateText stores the last factor
     * here to skip redundant resizing.
     */
    private float lastScale = -1;
    private int dateCode;

    /**
     * These statics are rewritten by every constructor and shared by all instances.
     */
    private static float dateTextSize;
    private static float yearTextSize;
    private static float yearMarginStart;
    private static float cardPadding;
    private static float spacing;

    public EventCardViewHolder(View itemView, int cardType) {
        super(itemView, cardType);
        context = itemView.getContext();
        titleText2 = getItemView().findViewById(R.id.tv_event_title);
        contentText = getItemView().findViewById(R.id.tv_event_content);
        mainTitleText = getItemView().findViewById(R.id.tv_event_content_main);
        dateText = getItemView().findViewById(R.id.tv_event_date);
        mainDateText = getItemView().findViewById(R.id.tv_event_date_main);
        yearText = getItemView().findViewById(R.id.tv_event_date_year);
        todayIcon = getItemView().findViewById(R.id.today_icon);
        iconLine = getItemView().findViewById(R.id.icon_line);
        cardLayout = getItemView().findViewById(R.id.subjects_card_layout);
        titleDivider.setVisibility(View.GONE);
        Resources res = context.getResources();
        dateTextSize = res.getDimensionPixelSize(R.dimen.discover_today_date_main_size);
        yearTextSize = res.getDimensionPixelSize(R.dimen.discover_today_year_main_size);
        yearMarginStart = res.getDimensionPixelSize(R.dimen.dp_4);
        cardPadding = res.getDimensionPixelSize(R.dimen.discover_main_card_padding);
        spacing = res.getDimensionPixelSize(R.dimen.dp_10);
        ScreenUtils.setViewNightMode(mainTitleText, 0);
        ScreenUtils.setViewNightMode(iconLine, 0);
        CalendarTime calendar = new CalendarTime();
        // Computed once here and reused by every exposure report from this holder.
        dateCode = CalendarTime.julianDayOffset(calendar.getMillisTruncated(), calendar.getGmtOffset());
        // Runs the detach reset once, so the card starts in the same visibility state it returns
        // to after each detach.
        onDetach();
        consNameText.setVisibility(View.GONE);
        scaleDateText();
    }

    @Override
    public void bind(Object data, int position, int cardType) {
        Context context = getItemView().getContext();
        // Non-event data or a missing context leaves the previous content untouched.
        if (!(data instanceof TodayInHistoryInfo) || context == null) {
            return;
        }

        titleText.setText(R.string.today_history_title_string);
        titleText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        TodayInHistoryInfo todayEvent = (TodayInHistoryInfo)data;
        titleText2.setText(todayEvent.getDisplayTitle());
        mainTitleText.setText(todayEvent.getDisplayTitle());
        dateText.setText(todayEvent.getDisplayDate());
        mainDateText.setText(todayEvent.getDisplayYear(this.context));

        String content = todayEvent.getContent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleText2.getLayoutParams();
        if (!TextUtils.isEmpty(content)) {
            // Only the first line is shown: "Born\r\nMore" becomes "Born". If the text starts with
            // "\r\n", the index is 0 and the full text is kept.
            int line1 = content.indexOf("\r\n");
            contentText.setText(line1 > 0 ? content.substring(0, line1) : content);
            contentText.setVisibility(View.VISIBLE);
            // With a content line, the title is limited to one line and is no longer centred;
            // without one, it may use two lines and is centred vertically. The changed params are
            // reapplied below.
            titleText2.setMaxLines(1);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            contentText.setVisibility(View.GONE);
            titleText2.setMaxLines(2);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        titleText2.setLayoutParams(layoutParams);
        ArrayList<TodayInHistoryPicInfo> picUrl = todayEvent.getPicUrl();
        // Only the first picture is used. A null or empty list falls back to the bundled icon,
        // which also replaces any image left from an earlier binding.
        if (picUrl != null && !picUrl.isEmpty()) {
            TodayInHistoryPicInfo pic = picUrl.get(0);
            // Built lazily on first use and reused for later bindings: centre crop first, then
            // corners rounded by the subscribe radius dimension.
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
                requestOptions.transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(this.context.getResources().getDimensionPixelSize(R.dimen.subscribe_glide_radius))));
            }
            Glide.with(this.context)
                    .load(pic.getUrl())
                    .apply(requestOptions)
                    .into(todayIcon);
        } else {
            todayIcon.setImageResource(R.drawable.ic_today_history);
        }

        CardBackgroundUtils.setOutlineRadius(getItemView(), CardBackgroundUtils.getCardRadius(context));
        // The exposure is tagged "3" when cardType is 1 and "1" otherwise, with the date code
        // fixed at construction.
        VcdAssistant.getInstance(this.context)
                .reportCardListExposure(position, "14", "", "", dateCode,
                        getCardType() == 1 ? "3" : "1");
    }

    @Override
    public void onDetach() {
        // Shows the main history layout and the date, and hides the alternate layout, the colour
        // view and the content line; bind re-shows the content line when there is text.
        super.onDetach();
        getItemView().findViewById(R.id.item_layout).setVisibility(View.VISIBLE);
        getItemView().findViewById(R.id.today_history_layout_main).setVisibility(View.VISIBLE);
        getItemView().findViewById(R.id.today_history_layout).setVisibility(View.GONE);
        getItemView().findViewById(R.id.card_colour).setVisibility(View.GONE);
        getItemView().findViewById(R.id.tv_event_content).setVisibility(View.GONE);
        getItemView().findViewById(R.id.tv_event_date).setVisibility(View.VISIBLE);

        mainDateText.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(70));
        yearText.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(70));
    }

    public void scaleDateText() {
        if (mainDateText == null || yearText == null || cardLayout == null) {
            return;
        }
        // Posted so it runs after layout; if the card still has zero width, the pass is skipped
        // and not retried.
        cardLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = cardLayout.getWidth();
                if (width == 0) {
                    return;
                }
                // The required width is both date texts plus twice the year margin.
                int mainDateWidth = (int) (mainDateText.getWidth() + yearText.getWidth() + yearMarginStart * 2);
                // The scale fits that width into the card width minus padding and never exceeds 1:
                // a width of 300, padding of 20 and required width of 325 give 260/325 = 0.8.
                float scale = (width - cardPadding * 2 < mainDateWidth)
                        ? (width - cardPadding * 2) / mainDateWidth
                        : 1;
                // The same factor as the last pass means the sizes are already applied.
                if (lastScale != -1 && lastScale == scale) {
                    return;
                }
                // Sizes derive from the cached base values, not the current sizes, so repeated
                // passes don't compound.
                mainDateText.setTextSize(dateTextSize * scale);
                yearText.setTextSize(yearTextSize * scale);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) yearText.getLayoutParams();
                lp.setMarginStart((int) (yearMarginStart * scale));
                yearText.setLayoutParams(lp);
                lastScale = scale;
            }
        });
    }
}
