package com.evmerel.calendar.ads.mvp.compact;

import android.content.Context;

import com.evmerel.calendar.ads.mvp.model.AdBigDay;

import presenter.base.BaseView2;

/**
 * Contract for the brand big-day ad; loadCachedBrandAd returns a model directly, while loadBrandAd
 * returns nothing.
 */
public interface IBrandAdCompact {
    interface IBrandAdView extends BaseView2 {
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
