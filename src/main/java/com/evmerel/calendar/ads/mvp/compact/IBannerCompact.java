/*
 * Pairs a banner view contract with its presenter contract: the presenter queries a day's banner
 * and handles clicks and closes, answering through showBanner or removeBanner, which are keyed by
 * channel.
 */
package com.evmerel.calendar.ads.mvp.compact;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;

import app.mvp.presenter.MvpView;

import app.event.CalendarEvent;

public interface IBannerCompact {
    interface IBannerView extends MvpView {
        Context getContext();

        void showLoading();
        void dismissLoading();

        void showBanner(CalendarEvent event);
        void removeBanner(String channel);
    }

    interface IBannerPresenter {
        void queryBanner(CalendarTime day);

        void performBannerClick(Context context, String channel, int type);
        void closeBanner(String channel);
    }
}
