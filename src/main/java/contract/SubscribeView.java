package contract;

import app.mvp.presenter.MvpView;

import java.util.ArrayList;

/**
 * The subscribed cards' list as CardPresenter reports to it.
 */
public interface SubscribeView extends MvpView {

    void onCardsLoaded(ArrayList cards);

    void onCardRefreshed(int pos, boolean animation);

    void onCardRemoved(int pos);

    void onNoContent();

    void onLoadFinished();
}
