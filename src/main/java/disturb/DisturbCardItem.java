package disturb;

import card.BaseCard2;

import com.evmerel.calendar.R;

/**
 * Fixed card with no data: getItem always returns an empty string, and the card takes one span of
 * a three-span row.
 */
public class DisturbCardItem extends BaseCard2 {
    @Override // card.BaseCard2
    public Object getItem(int v) {
        return "";
    }

    @Override // card.BaseCard2
    public int getLayoutId(int v) {
        return R.layout.card_disturb_item;
    }

    @Override // card.BaseCard2
    public String getCardName() {
        return "DisturbCard";
    }

    @Override // card.BaseCard2
    public int getViewType() {
        return 998;
    }

    @Override // card.BaseCard2
    public int getSpanSize() {
        return 1;
    }

    @Override // card.BaseCard2
    public int getSpanCount(int v) {
        return 3;
    }
}
