/*
 * Loads the first banner ad from the local ad store on a background scheduler and caches it in
 * memory. It tells the view to show the banner only when its priority is 1 and the queried day
 * falls in its range. Later queries reuse the cached banner without reading the store again.
 * Closing a banner marks it closed in the store, removes it from the view and lowers the cached
 * copy's priority to 2, so later queries hide it. Clicks are matched against the cached banner,
 * choose a link, fallback link and package name by tap area, and are reported through
 * BrandVcdAssistant.
 */
package app.ads.presenter;

import android.content.Context;
import android.text.TextUtils;

import ads.CommonUtils;
import discover.SchedulerHolder;
import ads2.BrandVcdAssistant;
import app.ads.AdsDbLoader;
import app.event.CalendarEvent;
import app.util.CalLog;
import com.evmerel.calendar.ads.mvp.compact.IBannerCompact;
import com.evmerel.calendar.CalendarTime;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.mvp.presenter.BasePresenter;

public class BannerPresenter
        extends BasePresenter
        implements IBannerCompact.IBannerPresenter {

    /**
     * Null until a query finds a banner. While null, queryBanner reads the store and
     * performBannerClick ignores every click.
     */
    private CalendarEvent currentBanner;

    public BannerPresenter(IBannerCompact.IBannerView view) {
        super(view);
    }

    @Override
    public void queryBanner(final CalendarTime time) {
        // Cached path: decides on the caller's thread by the same priority-and-range rule that
        // handleQueriedBanner applies after a load.
        if (currentBanner != null) {
            IBannerCompact.IBannerView view = (IBannerCompact.IBannerView) getView();
            if (view != null) {
                // The day number comes from the truncated millis and the GMT offset of the
                // requested time. isInRange compares it with the banner's range.
                int day = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
                if (currentBanner.getPriority() == 1 &&
                        currentBanner.isInRange(day)) {
                    view.showBanner(currentBanner);
                } else {
                    // Called with null here, while the close path passes the closed banner's id.
                    view.removeBanner(null);
                }
            }
            return;
        }
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                IBannerCompact.IBannerView bannerView = (IBannerCompact.IBannerView) getView();
                Context context = bannerView == null ? null : bannerView.getContext();
                if (context == null) {
                    // With no view there is no context to read the store. The error only reaches
                    // onError, which logs it and leaves currentBanner null.
                    emitter.onError(new Exception("context is null"));
                    return;
                }
                ArrayList banners = AdsDbLoader.loadBannerAds(context);
                // Only the first stored banner is used. A null or empty list completes with
                // nothing emitted, so currentBanner stays null and the next query tries the store
                // again.
                if (banners == null || banners.isEmpty()) {
                    emitter.onComplete();
                } else {
                    emitter.onNext((CalendarEvent) banners.get(0));
                }
            }
        })
                .subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleQueriedBanner((CalendarEvent) o);
                    }

                    @Override
                    public void onComplete() {
                        CalLog.debug("BannerPresenter", "queryBanner onComplete no banner");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CalLog.error("BannerPresenter", "queryBanner onError: " + e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    private void handleQueriedBanner(CalendarEvent banner) {
                        // Cached before the view check, so a banner loaded after the view is gone
                        // is still reused by the next query.
                        currentBanner = banner;
                        IBannerCompact.IBannerView view = (IBannerCompact.IBannerView) getView();
                        if (view != null) {
                            // Uses the time passed to queryBanner, not the time the load finished.
                            int day = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
                            if (banner.getPriority() == 1 && banner.isInRange(day)) {
                                view.showBanner(banner);
                            } else {
                                view.removeBanner(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void closeBanner(String bannerId) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                IBannerCompact.IBannerView bannerView = (IBannerCompact.IBannerView) getView();
                Context context = bannerView == null ? null : bannerView.getContext();
                if (context == null) {
                    emitter.onError(new Exception("context is null"));
                    return;
                }
                // Emits whatever markAdClosed returns. handleClosedBanner casts it to String and
                // uses it as the id to remove.
                emitter.onNext(AdsDbLoader.markAdClosed(context, bannerId));
            }
        })
                .subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleClosedBanner((String) o);
                    }

                    @Override
                    public void onComplete() {
                        CalLog.debug("BannerPresenter", "queryBanner onComplete no banner");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CalLog.error("BannerPresenter", "queryBanner onError: " + e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    // This bannerId parameter is the emitted value, not the argument of
                    // closeBanner. The priority change below happens only while a view is
                    // attached.
                    private void handleClosedBanner(String bannerId) {
                        IBannerCompact.IBannerView view = (IBannerCompact.IBannerView) getView();
                        if (view != null) {
                            view.removeBanner(bannerId);
                            if (currentBanner != null &&
                                    TextUtils.equals(currentBanner.getLabel(), bannerId)) {
                                // Priority 2 fails the priority == 1 test in queryBanner's cached
                                // path, so the closed banner is removed instead of shown, without
                                // reloading.
                                currentBanner.setPriority(2);
                            }
                        }
                    }
                });
    }

    @Override
    public void performBannerClick(Context context, String bannerId, int area) {
        // Clicks for any id other than the cached banner's label are dropped.
        if (currentBanner == null || !TextUtils.equals(bannerId, currentBanner.getLabel())) {
            return;
        }
        String link = null;
        String installLink = null;
        String packageName = null;
        String zone = null;
        // Each area reads different banner fields. For example, area 202 uses getColor as the
        // link, getCategory as the install link and getTag as the package, with zone "2". Any
        // other area leaves all four null and goes straight to the install-link branch.
        switch (area) {
            case 201:
                link = currentBanner.getDescription();
                installLink = currentBanner.getTitle();
                zone = "1";
                break;
            case 202:
                link = currentBanner.getColor();
                installLink = currentBanner.getCategory();
                packageName = currentBanner.getTag();
                zone = "2";
                break;
            case 203:
                link = currentBanner.getSource();
                installLink = currentBanner.getNote();
                packageName = currentBanner.getUrl();
                zone = "3";
                break;
            default:
                break;
        }
        // jumpResult is "1" when the direct jump works, "2" when it falls back to the app store
        // detail page and "3" when it falls back to the install link.
        String jumpResult = "1";
        if (!TextUtils.isEmpty(link)) {
            // When jumpToThird returns false, a non-empty detail value opens the app store page
            // with a JSON of label and zone. Otherwise the install link is opened with an empty
            // second argument.
            if (!CommonUtils.jumpToThird(context, link, currentBanner.getDetail())) {
                if (!TextUtils.isEmpty(currentBanner.getDetail())) {
                    jumpResult = "2";
                    String jsonStr = buildBannerJson(currentBanner.getLabel(), zone);
                    CommonUtils.jumpToAppStoreDetail(context, currentBanner.getDetail(), jsonStr);
                } else {
                    jumpResult = "3";
                    CommonUtils.jumpToThird(context, installLink, "");
                }
                // The first argument is the numeric area as text, for example "203", not the zone
                // string "3". A failed direct jump is reported with error code "1". A successful
                // one passes null, which becomes result "1".
                reportBannerResult(area + "", packageName, "1");
            } else {
                reportBannerResult(area + "", packageName, null);
            }
        } else {
            // With no link there is no jump attempt and no reportBannerResult call, only the
            // install-link jump.
            jumpResult = "3";
            CommonUtils.jumpToThird(context, installLink, "");
        }
        // Every click that passes the label check ends here, whichever branch ran, with the
        // constant string passed as given.
        BrandVcdAssistant.getInstance().reportAdClicked(context,
                "05cae0535f70476bbe13dc516d012d56",
                currentBanner.getLabel(), zone, jumpResult, currentBanner.getReminders());
    }

    /**
     * Builds the event map. For example, errCode "1" with content "pkg" gives ad_id, zone, content
     * "pkg", result "2" and err_code "1". A null content leaves the key out, and a null or empty
     * errCode gives result "1" with no err_code.
     */
    private void reportBannerResult(String zone, String content, String errCode) {
        Map parameters = new HashMap();
        parameters.put("ad_id", currentBanner.getLabel());
        parameters.put("zone", zone);
        if (content != null) {
            parameters.put("content", content);
        }
        if (TextUtils.isEmpty(errCode)) {
            parameters.put("result", "1");
        } else {
            parameters.put("result", "2");
            parameters.put("err_code", errCode);
        }
        BrandVcdAssistant.getInstance().reportEvent(parameters);
    }

    /**
     * Produces a JSON object with "uuid" set to the banner label and "zone" set to the zone
     * string, for example {"uuid":"a","zone":"1"}.
     */
    private String buildBannerJson(String id, String zone) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", id);
        json.addProperty("zone", zone);
        return json.toString();
    }
}
