package presenter;

import android.content.Context;

import cards.SubscribeCardsAssistant;
import contract.SubscribeView;

import com.evmerel.calendar.CalendarTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the subscribed cards through SubscribeCardsAssistant and hands them to the card list. The
 * list is held weakly; the list itself loads each card's data for the selected day.
 */
public class CardPresenter implements ui.SubscribeView {
    private final WeakReference<SubscribeView> viewRef;

    public CardPresenter(SubscribeView view) {
        viewRef = new WeakReference<>(view);
    }

    public void loadCards(Context context, CalendarTime selection) {
        SubscribeCardsAssistant.getInstance().loadCards(context, this);
    }

    @Override
    public void showLoading() {
        SubscribeView view = viewRef.get();
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        SubscribeView view = viewRef.get();
        if (view != null) {
            view.dismissLoading();
        }
    }

    @Override
    public void showCards(ArrayList cards) {
        SubscribeView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (cards == null || cards.isEmpty()) {
            view.onNoContent();
        } else {
            view.onCardsLoaded(cards);
            view.onLoadFinished();
        }
    }

    @Override
    public String getTaskKey() {
        return "CardPresenter@" + System.identityHashCode(this);
    }
}
