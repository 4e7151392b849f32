package app.calendar.cards.base;

import android.content.Context;

/**
 * The list adapter that shows cards; a card tells it when its rows change.
 */
public interface CardAdapter {
    void onCardDataChanged(BaseCard2 card);

    Context getContext();
}
