/*
 * Describes a fixed card for the card list that holds no data: it lays out with card_disturb_item,
 * reports the name "DisturbCard" and type 998, and returns an empty string from getItem for any
 * position.
 */
package disturb;

import app.calendar.cards.base.BaseCard2;

import com.evmerel.calendar.R;

public class DisturbCardItem extends BaseCard2 {
    @Override // BaseCard2
    public Object getItem(int v) {
        return "";
    }

    @Override // BaseCard2
    public int getItemViewType(int v) {
        return R.layout.card_disturb_item;
    }

    @Override // BaseCard2
    public String getCardName() {
        return "DisturbCard";
    }

    @Override // BaseCard2
    public int getCardType() {
        return 998;
    }

    @Override // BaseCard2
    public int getSpanSize(int columnNum) {
        // Each item takes one of the three columns from getSpanCount, whatever columnNum is passed
        // in.
        return 1;
    }

    @Override // BaseCard2
    public int getSpanCount() {
        return 3;
    }
}
