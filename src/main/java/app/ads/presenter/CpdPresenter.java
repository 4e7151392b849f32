/*
 * Fetches one CPD ad card for a view and handles the user closing it. requestCpdAdInfo checks on a
 * background scheduler whether the last close period has expired. If it has, it builds a request
 * of device and app identifiers and calls fetchCpdInfo. On the main thread it then shows or
 * removes the card and reports any code other than success. closeCpdCard offers a list of dislike
 * reasons; picking one removes the card, starts a new close period and sends a signed, encoded
 * feedback GET. The close period saved here is what the next requestCpdAdInfo reads, which ties
 * the two paths together.
 */
package app.ads.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmerel.calendar.ads.R;
import com.evmerel.calendar.ads.http.bean.request.CpdAdRequest;
import com.evmerel.calendar.ads.http.bean.response.CpdAdObj;
import com.evmerel.calendar.ads.http.bean.response.CpdAdResponse;
import com.evmerel.calendar.ads.http.bean.response.CpdDislikeInfo;
import com.evmerel.calendar.ads.mvp.compact.ICpdCompact;
import com.evmerel.calendar.ads.mvp.model.AdStyle;
import com.evmerel.calendar.ads.ui.CpdCloseAssistant;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.vivo.security.Wave;

import util.LogUtils2;
import app.util.NetworkUtils;

import ads.CommonUtils;
import ads.CpdUtil;
import discover.SchedulerHolder;
import ads2.CpdMonitorAssistant;
import app.subscribe.SubscribeClient;
import app.mvp.presenter.BasePresenter;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CpdPresenter extends BasePresenter implements ICpdCompact.ICpdPresenter {
    private static final String TAG = "CpdPresenter";
    /**
     * Holds the dialog only while it is in use, so a repeated close while it shows does not stack
     * a second dialog.
     */
    private CompatDialog dislikeDialog;

    public CpdPresenter(ICpdCompact.ICpdView iCpdView) {
        super(iCpdView);
    }

    @Override
    public void requestCpdAdInfo() {
        // getView can return null, so each entry point bails out before touching a context.
        ICpdCompact.ICpdView iCpdView = (ICpdCompact.ICpdView) getView();
        if (iCpdView == null) {
            return;
        }
        final Context context = iCpdView.getContext();
        // Set lazily on the first request and then reused; the flatMap lambda reads this field, so
        // it must be set before the chain subscribes.
        if (cpdAdManager == null) {
            cpdAdManager = SubscribeClient.getInstance(context);
        }
        // The expiry check and the network call run on the shared scheduler; only the observer's
        // callbacks are switched to the main thread, where the view is used.
        DisposableObserver<CpdAdResponse> observer = Observable.create((ObservableOnSubscribe<Boolean>)
                (emitter) -> {
                    boolean isExpired = CpdCloseAssistant.getInstance().isCloseExpired(context);
                    LogUtils2.debug(TAG, "getCpdAdInfo isCloseExpired: " + isExpired);
                    emitter.onNext(isExpired);
                })
                .subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .observeOn(SchedulerHolder.getInstance().getScheduler())
                .flatMap((isExpired) -> {
                    // Throwing here ends the chain in onError with "Close effecting". That message
                    // matches none of the mapped codes, so an active close period is only logged
                    // and never reported.
                    if (!isExpired) {
                        throw new Exception("Close effecting");
                    }

                    LogUtils2.debug(TAG, "requestCpdAdInfo");
                    CpdAdRequest cpdAdRequest = new CpdAdRequest();
                    cpdAdRequest.setAn(Build.VERSION.RELEASE);
                    cpdAdRequest.setAndroidId(NetworkUtils.getAndroidId(context));
                    cpdAdRequest.setAppstoreVersion(CommonUtils.getAppStoreVersionCode(context));
                    String packageName = CommonUtils.getPackageName(context);
                    cpdAdRequest.setClientPackage(packageName);
                    cpdAdRequest.setClientVersion(CommonUtils.getVersionCode(context, packageName));
                    cpdAdRequest.setNetType(CommonUtils.getNetworkType(context));
                    cpdAdRequest.setScreensize(CommonUtils.getScreenSize(context));
                    // Media and position ids are constant strings sent with every request.
                    cpdAdRequest.setMediaId("YOUR_MEDIA_ID");
                    cpdAdRequest.setPositionId("YOUR_POSITION_ID");
                    cpdAdRequest.setOaid(CommonUtils.getOaid(context));
                    cpdAdRequest.setVaid(CommonUtils.getVaid(context));
                    cpdAdRequest.setoStatus(CommonUtils.getOaidStatus(context));
                    // getParamsMapV2 flattens the request bean into the parameter map, and each
                    // response fetchCpdInfo emits reaches onNext below.
                    return cpdAdManager.getSubscribeApi().fetchCpdInfo(cpdAdRequest.getParamsMapV2());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CpdAdResponse>() {
                    @Override
                    public void onNext(CpdAdResponse response) {
                        // Only the first ad object is used. Its monitor params are set before
                        // reportErrorCode runs, so any report follows initMonitorParams.
                        if (response.getObject() != null && response.getObject().size() > 0) {
                            CpdAdObj adObj = response.getObject().get(0);
                            CpdMonitorAssistant.getInstance().initMonitorParams(adObj);
                            int resultCode = adObj.getSubcode();
                            if (resultCode != 1) { // 没有获得广告的情况下
                                reportErrorCode(resultCode);
                            }
                            ICpdCompact.ICpdView iCpdView = (ICpdCompact.ICpdView) getView();
                            if (iCpdView != null) {
                                // A card needs both subcode 1 and a matching style. For example,
                                // subcode 1 with an unmatched style removes the card without a
                                // report, while subcode 3 reports err_code 3 and removes the card.
                                if (resultCode == 1 && AdStyle.match(adObj.getAdStyle())) {
                                    iCpdView.showCpdCard(adObj);
                                } else {
                                    iCpdView.removeCpdCard();
                                }
                            }
                        } else {
                            // With a null or empty object list, the top-level code is reported and
                            // the view is left as it is.
                            int code = response.getCode();
                            reportErrorCode(code);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.warn(TAG, "requestCpdAdInfo onError: " + e.getMessage());
                        // Only these three exact messages map to codes 10000, 20000 and 999. Any
                        // other error, such as a network failure, is only logged.
                        if ("Server-side system exception!".equals(e.getMessage())) {
                            reportErrorCode(10000);
                        } else if ("Parametric exception!".equals(e.getMessage())) {
                            reportErrorCode(20000);
                        } else if("Unknown error!".equals(e.getMessage())) {
                            reportErrorCode(999);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Clearing disposes any earlier request still in flight, so only the latest one can update
        // the view.
        getDisposables().clear();
        getDisposables().add(observer);
    }

    /**
     * Every failure is sent under the same event id with result "2" and the code as err_code.
     */
    private void reportErrorCode(int errorCode){
        Map<String, String> map = new HashMap<>();
        map.put("result", "2");
        map.put("err_code", String.valueOf(errorCode));
        CpdMonitorAssistant.getInstance().reportAd("041|004|02|026", map);
    }

    @Override
    public void closeCpdCard(CpdAdObj adObj) {
        ICpdCompact.ICpdView view = (ICpdCompact.ICpdView) getView();
        if (view == null) {
            return;
        }
        // The card is not removed here; sendDislikeFeedback removes it once a reason is picked, or
        // at once when the ad has no dislike list.
        showDislikeDialog(view.getContext(), adObj);
    }

    private void showDislikeDialog(Context context, CpdAdObj adObj) {
        ArrayList<CpdDislikeInfo> dislikes = adObj.getDislikes();
        // With no list, the card closes without a dialog, and feedback is skipped because
        // dislikeInfo is null. A non-null empty list still opens a dialog with no items.
        if (dislikes == null) {
            sendDislikeFeedback(adObj, null);
            return;
        }
        String[] dislikeArray = new String[dislikes.size()];
        for (int i = 0; i < dislikes.size(); i++) {
            dislikeArray[i] = dislikes.get(i).getName();
        }
        // The dialog is built only when none is showing. Both buttons dismiss it and clear the field,
        // so the next close builds a new one bound to that ad's list.
        if (dislikeDialog != null && !dislikeDialog.isShowing()) {
            dislikeDialog = null;
        }
        if (dislikeDialog == null) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context, -4);
            dialogBuilder.setTitle(context.getString(R.string.ads_dislikes_dialog_title));
            dialogBuilder.setItems(dislikeArray,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Auto-dismiss is off, so each handler dismisses the dialog itself and
                            // clears the field.
                            if (dislikeDialog != null) {
                                dislikeDialog.dismiss();
                                dislikeDialog = null;
                            }
                            Toast.makeText(context, context.getString(R.string.ads_dislikes_toast), Toast.LENGTH_SHORT).show();
                            // which indexes dislikeArray, which was filled in the same order as
                            // dislikes, so it picks the matching reason.
                            sendDislikeFeedback(adObj, dislikes.get(which));
                        }
                    });
            dialogBuilder.setNegativeButton(context.getString(R.string.ads_cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dislikeDialog != null) {
                        dislikeDialog.dismiss();
                        dislikeDialog = null;
                    }
                }
            });
            dislikeDialog = dialogBuilder.create();
            // Touches outside do not cancel. A back press does and leaves the field set, which the
            // isShowing check above clears on the next close.
            dislikeDialog.setCanceledOnTouchOutside(false);
            dislikeDialog.setAutoDismiss(false);
        }
        // show can throw when the context can no longer host a window; the failure is logged and
        // the card stays.
        try {
            if (!dislikeDialog.isShowing()) {
                dislikeDialog.show();
            }
        } catch (Exception e) {
            LogUtils2.errorWithException(TAG, "fail to popup dislikes, exception is ", e);
        }
    }

    private void sendDislikeFeedback(final CpdAdObj adObj, CpdDislikeInfo dislikeInfo) {
        ICpdCompact.ICpdView view = (ICpdCompact.ICpdView) getView();
        // adObj can be null, so it is checked here before its duration and URL are read.
        if (view == null || adObj == null) {
            return;
        }

        //remove information flow card
        view.removeCpdCard();
        Context context = view.getContext();
        // The ad's duration sets the close period that isCloseExpired checks, which blocks new
        // requests until it passes.
        CpdCloseAssistant.getInstance().updateCloseExpireDay(context, adObj.getDuration());

        //feedback information of dislikes if any
        String url = adObj.getDislikeUrl();
        // Feedback is sent only when the ad has a dislike URL and a reason was chosen.
        if (!TextUtils.isEmpty(url) && dislikeInfo != null) {
            url = buildDislikeUrl(context, url, dislikeInfo);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            SubscribeClient client = SubscribeClient.getInstance(context);
            // The call runs asynchronously and its callbacks only log. The response is closed so
            // the connection is released.
            client.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils2.error(TAG, "feedback onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String result = response.message();
                    LogUtils2.error(TAG, "feedback onResponse: " + result);
                    response.close();
                }
            });
        } else {
            LogUtils2.info(TAG, "closeCpd has nothing to feedback");
        }
    }

    private String buildDislikeUrl(Context context, String url, CpdDislikeInfo dislike) {
        // Placeholders are filled first. For example, a reason with id 12 and type 3 turns
        // "__DISLIKE__" into "12:3", and "__TS__" becomes the current epoch millis.
        String ts = String.valueOf(System.currentTimeMillis());
        String dislikeField = dislike.getId() + ":" + dislike.getType();
        url = url.replace("__TS__", ts);
        url = url.replace("__DISLIKE__", dislikeField);

        StringBuilder stringBuilder = new StringBuilder();
        // The signature is computed over the filled-in URL and then appended to it as the "s"
        // parameter.
        String signWave = Wave.getValueForGetRequest(context, url);
        LogUtils2.verbose(TAG, "onClick: sign = " + signWave);
        stringBuilder.append(url);
        stringBuilder.append("&s=");
        stringBuilder.append(signWave);
        LogUtils2.verbose(TAG, "onClick: reportUrl = " + stringBuilder.toString());
        try {
            // If encoding throws, the method returns the filled-in URL without the appended
            // signature, because url was not reassigned from the builder.
            url = CpdUtil.getSecurityCipher(context).encodeUrl(stringBuilder.toString());
        } catch (Exception e) {
            LogUtils2.error(TAG, e.getMessage());
        }
        return url;
    }

    /**
     * Only requestCpdAdInfo assigns this field; sendDislikeFeedback gets its client through
     * SubscribeClient.getInstance instead.
     */
    private SubscribeClient cpdAdManager;
}
