/*
 * Defines a view and presenter pair for a brand big-day ad: the presenter loads the ad or returns
 * a cached AdBigDay, and the view shows it or receives an int failure reason.
 */
package com.evmerel.calendar.ads.mvp.compact;

import android.content.Context;

import com.evmerel.calendar.ads.mvp.model.AdBigDay;

import app.mvp.presenter.MvpView;

public interface IBrandAdCompact {
    interface IBrandAdView extends MvpView {
        void showLoading();
        void dismissLoading();

        void showBigDay(AdBigDay model);
        Context getContext();

        void onBrandAdReqFailed(int reason);
    }


    interface IBrandAdPresenter {
        void loadBrandAd();
        AdBigDay loadCachedBrandAd();
    }
}
