package app.calendar.footcard;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;

import java.util.ArrayList;

import app.calendar.cards.base.BaseCard2;

/**
 * The one-row card at the foot of a day's cards.
 */
public class FootCard extends BaseCard2 {
    private CalendarTime day;

    public FootCard(CalendarTime day) {
        this.day = day;
    }

    /**
     * Shows the foot row for the given day and tells the adapter.
     */
    public void loadData(CalendarTime day) {
        this.day = day;
        ArrayList list = new ArrayList();
        list.add(day);
        setItems(list);
        if (adapter != null) {
            adapter.onCardDataChanged(this);
        }
    }

    @Override
    public int getCardType() {
        return 1000;
    }

    @Override
    public String getCardName() {
        return "FootCard";
    }

    @Override
    public Object getItem(int position) {
        return day;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.foot_holder;
    }
}
