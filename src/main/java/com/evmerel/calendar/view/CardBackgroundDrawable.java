package com.evmerel.calendar.view;

import android.content.Context;
import android.content.res.ColorStateList;

import com.evmerel.calendar.R;
import com.torviria.widget.vclickdrawable.PressFeedbackDrawable;

/**
 * A card's press-feedback background for its position in a group. With a custom background it
 * takes the calendar's own card colour instead of the toolkit's.
 */
public class CardBackgroundDrawable extends PressFeedbackDrawable {
    private final Context context;

    public CardBackgroundDrawable(Context context, int cardPosition, boolean applyShadow) {
        super(context);
        this.context = context;
        setCardPosition(cardPosition);
    }

    public void setCustomBackground(boolean custom) {
        if (custom) {
            setBackgroundColorList(ColorStateList.valueOf(context.getColor(R.color.calendar_card_background_color)));
        }
    }
}
