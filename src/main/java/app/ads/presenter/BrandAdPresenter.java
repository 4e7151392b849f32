/*
 * Fetches brand ads from the network, keeps the local ad store in step and hands the view the
 * first stored "big day" ad. The stored md5 for "ad/getAdInfo" is read first and sent with the
 * request. Depending on the response, the store is replaced, cleared or left alone, and on every
 * successful path the big-day list is read back from the store. loadCachedBrandAd reads the same
 * store synchronously without any request. Failures reach the view as numeric codes.
 */
package app.ads.presenter;

import android.content.Context;
import android.text.TextUtils;

import ads.TaskExecutor;
import app.ads.AdsDbLoader;
import app.subscribe.SubscribeClient;
import app.util.CalLog;
import com.evmerel.calendar2.net.models.responsebean.AdListData;
import com.evmerel.calendar.ads.http.bean.response.AdListResponse;
import com.evmerel.calendar.ads.mvp.compact.IBrandAdCompact;
import com.evmerel.calendar.ads.mvp.model.AdBigDay;
import com.evmerel.calendar.ads.util.Exceptions;
import com.evmerel.calendar.CalendarTime;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import presenter.base.BasePresenter;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class BrandAdPresenter
        extends BasePresenter
        implements IBrandAdCompact.IBrandAdPresenter {

    public BrandAdPresenter(IBrandAdCompact.IBrandAdView view) {
        super(view);
    }

    /**
     * Runs on the caller's thread. It returns null when there is no view or context, or no stored
     * big day, and otherwise the first stored one.
     */
    @Override
    public AdBigDay loadCachedBrandAd() {
        IBrandAdCompact.IBrandAdView view = (IBrandAdCompact.IBrandAdView) getView();
        Context context = view == null ? null : view.getContext();
        if (context == null) {
            return null;
        }
        ArrayList bigDays = AdsDbLoader.loadBigDays(context);
        if (bigDays == null || bigDays.isEmpty()) {
            return null;
        }
        return (AdBigDay) bigDays.get(0);
    }

    @Override
    public void loadBrandAd() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                IBrandAdCompact.IBrandAdView adView = (IBrandAdCompact.IBrandAdView) getView();
                Context context = adView == null ? null : adView.getContext();
                if (context == null) {
                    // Without a context the stream completes with nothing emitted. No request is
                    // made, and the view gets neither showBigDay nor a failure code.
                    emitter.onComplete();
                    return;
                }
                // The md5 stored for this method is passed on to requestAdInfo.
                emitter.onNext(AdsDbLoader.getMethodMd5(context, "ad/getAdInfo"));
                emitter.onComplete();
            }
        })
                .subscribeOn(TaskExecutor.getInstance().getScheduler())
                .observeOn(Schedulers.io())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        return requestAdInfo((String) o);
                    }

                    private ObservableSource requestAdInfo(String md5) {
                        IBrandAdCompact.IBrandAdView view = (IBrandAdCompact.IBrandAdView) getView();
                        Context context = view == null ? null : view.getContext();
                        if (context != null) {
                            return SubscribeClient.getInstance(context).getHttpClient().requestAdInfo(md5);
                        }
                        return null;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return handleAdResponse((AdListResponse) o);
                    }

                    private ArrayList handleAdResponse(AdListResponse response) throws Exception {
                        Context context;
                        CalendarTime time = new CalendarTime();
                        time.setMillis(System.currentTimeMillis());
                        // A null response counts as code -1. Any non-zero code is thrown as a
                        // plain Exception with the code as its message, so onError reports it as
                        // 999.
                        int code = response == null ? -1 : response.getCode();
                        if (code != 0) {
                            CalLog.debug("BrandAdPresenter", "loadAdsSync onHttpResponse result error!");
                            throw new Exception(String.valueOf(code));
                        } else {
                            IBrandAdCompact.IBrandAdView brandView = (IBrandAdCompact.IBrandAdView) getView();
                            context = brandView == null ? null : brandView.getContext();
                            if (context == null) {
                                return null;
                            }
                            AdListData data = response.getData();
                            if (data != null) {
                                // Four cases: both lists null with a non-empty md5 deletes all
                                // stored ads using that md5; both null with an empty md5 leaves
                                // the store alone; either list present saves the data; null data
                                // leaves the store alone.
                                if (data.getBigdays() == null && data.getBanners() == null) {
                                    if (!TextUtils.isEmpty(data.getMd5())) {
                                        CalLog.debug("BrandAdPresenter", "loadAdsSync onHttpResponse has no data!");
                                        AdsDbLoader.deleteAllAds(context, data.getMd5());
                                    } else {
                                        CalLog.debug("BrandAdPresenter", "loadAdsSync onHttpResponse has no update!");
                                    }
                                } else {
                                    CalLog.debug("BrandAdPresenter", "loadAdsSync onHttpResponse has data!");
                                    AdsDbLoader.saveAds(context, data);
                                }
                            } else {
                                CalLog.debug("BrandAdPresenter", "loadAdsSync onHttpResponse has no update!");
                            }
                            // The view is given what the store now holds, not the raw response, so
                            // the no-update paths still show the previously saved big days.
                            return AdsDbLoader.loadBigDays(context);
                        }
                    }
                })
                .subscribeOn(TaskExecutor.getInstance().getScheduler())
                .subscribeWith(new DisposableObserver() {

                    @Override
                    public void onNext(Object o) {
                        // No observeOn to the main thread follows the io steps, so showBigDay and
                        // onError call the view on an io thread.
                        showBigDay((ArrayList) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // SystemException maps to 10000, ParameterException to 20000 and any other
                        // error to 999. Nothing is reported once the view is gone.
                        IBrandAdCompact.IBrandAdView view = (IBrandAdCompact.IBrandAdView) BrandAdPresenter.this.getView();
                        if (view != null) {
                            if (e instanceof Exceptions.SystemException) {
                                view.onBrandAdReqFailed(10000);
                            } else if (e instanceof Exceptions.ParameterException) {
                                view.onBrandAdReqFailed(20000);
                            } else {
                                view.onBrandAdReqFailed(999);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Passes null when the list is null or empty, so the view is told there is
                    // nothing to show, not left waiting.
                    private void showBigDay(ArrayList bigDayList) {
                        IBrandAdCompact.IBrandAdView brandAdView = (IBrandAdCompact.IBrandAdView) BrandAdPresenter.this.getView();
                        if (brandAdView != null) {
                            AdBigDay bigDay = null;
                            if (bigDayList != null && !bigDayList.isEmpty()) {
                                bigDay = (AdBigDay) bigDayList.get(0);
                            }
                            brandAdView.showBigDay(bigDay);
                        }
                    }
                });
    }
}
