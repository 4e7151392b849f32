/*
 * Binds one channel-removal notice string to a card row. The header and top divider show only on
 * the first row, and the bottom divider with the full bottom margin only on the last. The last row
 * is found through itemCount, which setItemCount must supply before bind; while itemCount is 0, no
 * index matches itemCount - 1.
 */
package calendar.discover.channelremove;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.discover.R;

import cards.ItemViewHolder;
import app.util.CalLog;

public class ChannelRemoveViewHolder extends ItemViewHolder {

    private TextView detailView;
    private LinearLayout headerView;
    private View subjectsDividerTop;
    private View dividerLine;
    private int halfMargin;
    private int fullMargin;
    private int itemCount;

    public ChannelRemoveViewHolder(Context context, View view) {
        super(view);
        detailView = getItemView().findViewById(R.id.channel_remove_detail);
        headerView = getItemView().findViewById(R.id.header);
        subjectsDividerTop = getItemView().findViewById(R.id.subjects_divider_top);
        dividerLine = getItemView().findViewById(R.id.divider_line);
        halfMargin = context.getResources().getDimensionPixelSize(R.dimen.channel_remove_card_half_margin);
        fullMargin = context.getResources().getDimensionPixelSize(R.dimen.channel_remove_card_full_margin);

    }

    @Override
    public void bind(Object obj, int index, int lineNumber) {
        // Non-string data is logged, and the row keeps whatever it showed before.
        if (!(obj instanceof String)) {
            CalLog.error("ChannelRemoveViewHolder", "bindView almanac data is invalid!");
            return;
        }
        if (index != 0) {
            headerView.setVisibility(View.GONE);
            subjectsDividerTop.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            subjectsDividerTop.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailView.getLayoutParams();
        // Both branches set the margin and the divider, so a recycled holder never keeps the last
        // row's layout.
        if (index != itemCount - 1) {
            layoutParams.bottomMargin = 0;
            dividerLine.setVisibility(View.GONE);
        } else {
            layoutParams.bottomMargin = fullMargin;
            dividerLine.setVisibility(View.VISIBLE);
        }
        detailView.setText((String) obj);
        // The changed params are set back so the new bottom margin takes effect.
        detailView.setLayoutParams(layoutParams);
    }

    public void setItemCount(int count) {
        itemCount = count;
    }
}
