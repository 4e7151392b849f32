/*
 * Callback through which a card reports that its data has changed.
 */
package com.evmerel.calendar.ads.ui.cards;

public interface CardStatusListener {

    void onCardDataChanged(BaseCard card);

}
