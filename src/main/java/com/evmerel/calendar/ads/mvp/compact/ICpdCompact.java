/*
 * Defines a view and presenter pair for a CPD ad card: the presenter requests the ad, and the view
 * shows or removes a card built from a CpdAdObj; closing passes that model back.
 */
package com.evmerel.calendar.ads.mvp.compact;

import android.content.Context;

import com.evmerel.calendar.ads.http.bean.response.CpdAdObj;

import app.mvp.presenter.MvpView;

public interface ICpdCompact {
    interface ICpdView extends MvpView {
        void showCpdCard(CpdAdObj model);
        void removeCpdCard();

        void showLoading();
        void dismissLoading();

        Context getContext();
    }

    interface ICpdPresenter {
        void requestCpdAdInfo();
        void closeCpdCard(CpdAdObj model);
    }
}
