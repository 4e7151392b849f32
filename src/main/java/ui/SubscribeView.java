package ui;

import java.util.ArrayList;

/**
 * What SubscribeCardsAssistant reports the subscribed cards to. getTaskKey names the caller, so a
 * new load replaces the caller's earlier one.
 */
public interface SubscribeView {

    void showLoading();

    void dismissLoading();

    /**
     * The cards, or null when nothing is subscribed.
     */
    void showCards(ArrayList cards);

    String getTaskKey();
}
