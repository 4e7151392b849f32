/*
 * Base holder for discover cards: the constructor looks up the shared header views unless cardType
 * is -10, and bind and updateLayout are empty hooks that subclasses override.
 */
package almanac.card;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.torviria.widget.button.VButton;

import cards.ItemViewHolder;

/**
 * 卡片View holder基类
 *
 */
public class CardViewHolder extends ItemViewHolder {
    public TextView titleText;
    public View titleDivider;
    public TextView consNameText;
    public VButton subscribeButton;
    private int cardType;
    /**
     * This field is static, so every construction overwrites it and all holders, subclasses
     * included, read the last value; HistoryCardViewHolder scales against it.
     */
    protected static float cardWidth;
    protected CalendarTime calendarUtil = new CalendarTime();
    public CardViewHolder(final View itemView, int cardType) {
        super(itemView);
        // With -10 the header fields stay null and cardType keeps its field default of 0, so later
        // access to those views must tolerate null.
        if (cardType != -10) {
            this.cardType = cardType;
            titleText = itemView.findViewById(R.id.tv_title);
            titleDivider = itemView.findViewById(R.id.title_divider);
            consNameText = itemView.findViewById(R.id.cons_name);
            subscribeButton = itemView.findViewById(R.id.btn_subscribe);

            if (cardType == 0) {
                subscribeButton.setVisibility(View.GONE);
            }
        }

        final Resources res = itemView.getContext().getResources();
        cardWidth = res.getDimensionPixelSize(R.dimen.discover_card_width);
    }

    @Override
    public void bind(Object entity, int position, int cardType) {
        //子类需覆写该方法
    }

    public void updateLayout() {}

    public int getCardType() {
        return cardType;
    }
}
