/*
 * Shows the list variant of the "today in history" card: a title, one content line and a
 * RecyclerView decorated by TimelineDecoration. Taps on the content area, the history block and
 * any list row all go to one listener as a tap on the whole card view. The constructor caches base
 * dimensions and calls updateLayout. After layout, updateLayout scales paddings, margins and text
 * sizes down when the card is narrower than the shared base card width. bind rebuilds the list
 * adapter, applies night mode styling, sets the content line and reports an exposure.
 */
package almanac.card;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.util.ScreenUtils;

import analytics.VcdAssistant;

import app.util.TextPaintUtil;

import calendar.decor.HistoryItem;
import calendar.decor.TimelineDecoration;
import calendar.decor.TodayHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史上的今天卡
 */
public class HistoryCardViewHolder extends CardViewHolder {
    private Context context;
    private View subjectsCardLayout;
    private TextView cardTitleText;
    private RecyclerView subjectList;
    private RelativeLayout contentLayout;
    private LinearLayout historyLayout;
    private TextView eventContentText;
    private ImageView nightModeMask;
    /**
     * May be null, in which case onCardClick ignores taps.
     */
    private View.OnClickListener clickListener;
    /**
     * A value of -1 means no scaling has been applied yet; 1 means full size.
     */
    private float lastScale = -1;
    private int dateCode;

    /**
     * Static base sizes, rewritten by each construction; updateLayout scales from these, not from
     * the current view values.
     */
    private static int titleTextSize;
    private static int paddingStart;
    private static int paddingEnd;
    private static int paddingBottom;
    private static int titleTopMargin;
    private static int contentTextSize;
    private static int contentMarginEnd;

    public HistoryCardViewHolder(View itemView, int cardType, View.OnClickListener listener) {
        super(itemView, cardType);
        clickListener = listener;
        context = itemView.getContext();
        subjectsCardLayout = getItemView().findViewById(R.id.subjects_card_layout);
        cardTitleText = getItemView().findViewById(R.id.tv_card_title);
        subjectList = getItemView().findViewById(R.id.list);
        contentLayout = getItemView().findViewById(R.id.today_history_content_layout);
        historyLayout = getItemView().findViewById(R.id.tv_history_layout);

        // A vertical LinearLayoutManager is set once here; bind only swaps the adapter.
        subjectList.setLayoutManager(new LinearLayoutManager(context));

        eventContentText = getItemView().findViewById(R.id.tv_event_content);
        nightModeMask = getItemView().findViewById(R.id.night_mode_mask);
        CalendarTime calendar = new CalendarTime();
        dateCode = CalendarTime.julianDayOffset(calendar.getMillisTruncated(), calendar.getGmtOffset());
        initViews();
        Resources res = context.getResources();
        titleTextSize = res.getDimensionPixelSize(R.dimen.discover_daily_selection_size);
        paddingStart = res.getDimensionPixelSize(R.dimen.dp_22);
        paddingEnd = res.getDimensionPixelSize(R.dimen.card_item_start_end_padding);
        paddingBottom = res.getDimensionPixelSize(R.dimen.discover_today_history_padding_bottom);
        titleTopMargin = res.getDimensionPixelSize(R.dimen.dp_10);
        contentTextSize = res.getDimensionPixelSize(R.dimen.discover_subject_content_text_size);
        contentMarginEnd = res.getDimensionPixelSize(R.dimen.dp_14);

        // Called last so the base sizes above are set before the posted pass reads them.
        updateLayout();
    }

    /**
     * Taps on the event text and on the history rows open the card like a tap on the card.
     */
    private void initViews() {
        contentLayout.setOnClickListener(view -> onCardClick(view));
        historyLayout.setOnClickListener(view -> onCardClick(view));
    }

    private void onCardClick(View view) {
        if (clickListener != null) {
            // Passes the item view rather than the tapped child, so the listener sees the same
            // view for every source.
            clickListener.onClick(getItemView());
        }
    }

    @Override
    public void bind(Object data, int position, int cardType) {
        if (!(data instanceof TodayInHistoryInfo)) {
            return;
        }

        List<HistoryItem> items = new ArrayList<HistoryItem>();
        items.add(new HistoryItem("1886"));
        items.add(new HistoryItem("1998", new float[] {1.0f, 0.6f, 0.4f}));
        // Row taps in the adapter go through the same forwarding as the card areas.
        TodayHistoryAdapter adapter = new TodayHistoryAdapter(items, view-> onCardClick(view));
        nightModeMask.setVisibility(ScreenUtils.isNightModeSupported() ? View.VISIBLE : View.GONE);
        ScreenUtils.setViewNightMode(subjectsCardLayout, 0);
        cardTitleText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        subjectList.setAdapter(adapter);
        // The holder is rebound many times but the decoration must be added only once; without
        // this check, each bind would stack another timeline.
        if (subjectList.getItemDecorationCount() == 0) {
            subjectList.addItemDecoration(new TimelineDecoration(context, R.id.tv_year));
        }

        // Uses the same first-line rule as the event card: the text up to the first "\r\n" when
        // that index is past 0.
        String content = ((TodayInHistoryInfo) data).getTitle();
        if (!TextUtils.isEmpty(content)) {
            eventContentText.setVisibility(View.VISIBLE);
            int line1 = content.indexOf("\r\n");
            eventContentText.setText(line1 > 0 ? content.substring(0, line1) : content);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift when
            // there is no title.
            eventContentText.setVisibility(View.INVISIBLE);
        }
        VcdAssistant.getInstance(context).reportCardListExposure(position,
                "14", "", "", dateCode, getCardType() == 1 ? "3" : "1");
    }

    @Override
    public void updateLayout() {
        if (subjectsCardLayout == null) {
            return;
        }
        // Posted so the width is measured first; a zero width skips the pass without a retry.
        subjectsCardLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = subjectsCardLayout.getWidth();
                if (width == 0) {
                    return;
                }
                ViewGroup.MarginLayoutParams historyLp = (ViewGroup.MarginLayoutParams) historyLayout.getLayoutParams();
                ViewGroup.MarginLayoutParams contentLp =
                        (ViewGroup.MarginLayoutParams) eventContentText.getLayoutParams();

                if (width < cardWidth) {
                    // Example: a base width of 400 and an actual width of 300 give 0.75, so a 66
                    // px start padding becomes 49 px.
                    float scale = width / cardWidth;
                    if (lastScale != -1 && lastScale == scale) {
                        return;
                    }
                    contentLayout.setPaddingRelative((int) (paddingStart * scale), 0,
                            (int) (paddingEnd * scale), (int) (paddingBottom * scale));
                    cardTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
                    historyLp.topMargin = (int) (titleTopMargin * scale);
                    eventContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * scale);
                    contentLp.setMarginEnd((int) (contentMarginEnd * scale));
                    // The limit is (int)(10*scale - 6), floored at 1: 0.9 gives 3, and 0.75 gives
                    // 1 (1.5 truncated); full size uses 4.
                    subscribeButton.setLimitFontSize(Math.max(1, (int) (10 * scale - 6)));
                    lastScale = scale;
                } else {
                    // Already at full size, so there is nothing to restore.
                    if (lastScale == 1) {
                        return;
                    }
                    cardTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    contentLayout.setPaddingRelative(paddingStart, 0, paddingEnd, paddingBottom);
                    historyLp.topMargin = titleTopMargin;
                    eventContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
                    contentLp.setMarginEnd(contentMarginEnd);
                    subscribeButton.setLimitFontSize(4);
                    lastScale = 1;
                }
                // Reached only when the sizes changed; the margin edits take effect only once the
                // params are set back.
                historyLayout.setLayoutParams(historyLp);
                eventContentText.setLayoutParams(contentLp);
            }
        });
    }
}
