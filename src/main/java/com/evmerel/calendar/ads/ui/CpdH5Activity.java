/*
 * Shows a CPD ad's web page in a WebView and gives the page a JavaScript bridge named
 * downloadAdScript. Through it the page can decode ad data, build ad request URLs, check installed
 * app versions, open apps, deep links and store pages, and go back or refresh. onCreate reads the
 * page URL and a parcelled ad from the launching intent, loads the page and wires a native action
 * button that opens the ad's app in the store. Page load times, the action button and the bridge's
 * streamDownloadApp are reported through CpdMonitorAssistant, and the WebView is torn down in
 * onDestroy.
 */
package com.evmerel.calendar.ads.ui;

import ads.CommonUtils;
import ads.CpdUtil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmerel.calendar.ads.R;
import com.evmerel.calendar.ads.http.bean.response.CpdAdObj;
import com.evmerel.calendar.ads.http.bean.response.CpdAppInfo;
import com.evmerel.calendar.ads.http.bean.response.CpdDeepLinkInfo;
import com.evmerel.calendar.view.CalendarDragWebView;
import com.google.gson.Gson;
import com.vivo.app.SavePowerActivity;

import app.util.CalLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ads2.CpdMonitorAssistant;

public class CpdH5Activity extends SavePowerActivity {
    private static final String TAG = "CpdH5Activity";
    private CalendarDragWebView mH5WebView;
    private String mH5Url;
    private String mH5AdInfoJson;
    /**
     * Set in onPageStarted and read in onPageFinished to give the page's load time.
     */
    private long mLoadStartMillis;
    /**
     * The ad parcelled into the launching intent under "ad_info"; it may be null, which the action
     * button and streamDownloadApp check.
     */
    private CpdAdObj mAdInfo;
    /**
     * One bridge object is kept so it can be added and removed by name as pages change.
     */
    private final CpdJSInterface mJsInterface = new CpdJSInterface();

    private void initWebView() {
        mH5WebView = findViewById(R.id.cpd_h5_webview);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Milliseconds since the matching onPageStarted, reported with result "1".
                long loadTime = System.currentTimeMillis() - mLoadStartMillis;
                Map<String, String> params = new HashMap<>();
                params.put("load_time", String.valueOf(loadTime));
                params.put("result", "1");
                CpdMonitorAssistant.getInstance().reportAd("042|001|02|026", params);
                CalLog.debug(TAG, "onPageFinished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadStartMillis = System.currentTimeMillis();
                CalLog.debug(TAG, "onPageStarted: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The bridge is offered only to pages of the ad page's own site (scheme, host and
                // port); a page of any other site gets none.
                if (request.isForMainFrame()) {
                    Uri h5Uri = Uri.parse(mH5Url);
                    Uri uri = request.getUrl();
                    // Uri.getPort gives -1 when no port is written, so a URL with an explicit :443
                    // counts as a different site from the same URL without it.
                    if (TextUtils.equals(h5Uri.getScheme(), uri.getScheme())
                            && TextUtils.equals(h5Uri.getHost(), uri.getHost()) && h5Uri.getPort() == uri.getPort()) {
                        view.addJavascriptInterface(mJsInterface, "downloadAdScript");
                    } else {
                        view.removeJavascriptInterface("downloadAdScript");
                    }
                }
                // The default implementation returns false, so the WebView goes on to load the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
        WebSettings webSettings = mH5WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // File access, including from file URLs, is turned off, and mixed content is never
        // allowed, which blocks HTTP resources on an HTTPS page.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // The bridge is added before the first load, so the starting page, mH5Url itself, has it;
        // later main-frame navigations are checked in shouldOverrideUrlLoading.
        mH5WebView.addJavascriptInterface(mJsInterface,"downloadAdScript");
        mH5WebView.setInitialScale(100);
        mH5WebView.loadUrl(mH5Url);
        mH5WebView.setWebViewClient(webViewClient);
    }

    private class CpdJSInterface {
        private ArrayList<String> mLastLoadedAdUuidList = new ArrayList<>();
        private ArrayList<String> mLastExposedAdUuidList = new ArrayList<>();
        private ArrayList<String> mLastClickedAdUuidList = new ArrayList<>();

        @JavascriptInterface
        public String decodeAdData(String source) {
            CalLog.verbose(TAG, "decodeAdData start");
            if (source != null) {
                final String afterResponse =
                    CpdUtil.decodeAdResponse(CpdH5Activity.this, source);
                CalLog.verbose(TAG, "decodeAdData *******afterResponse = " + afterResponse);
                return afterResponse;
            } else {
                CalLog.verbose(TAG, "decodeAdData err,return null");
                return null;
            }
        }

        @JavascriptInterface
        public void doGotoAppStoreDetail(String jsonData, boolean showWindow) {
            if (!TextUtils.isEmpty(jsonData)) {
                // showWindow is passed as jumpToAppStore's third argument, the same flag CpdCard
                // passes as isDirectDownload.
                final CpdAppInfo appInfo = new Gson().fromJson(jsonData, CpdAppInfo.class);
                CommonUtils.jumpToAppStore(CpdH5Activity.this, appInfo, showWindow);
            }
        }

        @JavascriptInterface
        public String getAdRequestUrl(String positionId) {
            CalLog.verbose(TAG, "getAdRequestUrl ***** positionId = " + positionId);
            // An empty or null position id yields null.
            if (!TextUtils.isEmpty(positionId)) {
                final String url = CpdUtil.composeAdRequestUrl(CpdH5Activity.this, positionId);
                CalLog.verbose(TAG, "getAdRequestUrl ***** url = " + url);
                return url;
            } else {
                return null;
            }
        }

        @JavascriptInterface
        public int getPackageVersion(String packageName) {
            CalLog.verbose(TAG, "getPackageVersion packageName = " + packageName);
            // -1 is returned when the lookup throws.
            int version = -1;
            try {
                version = CommonUtils.getVersionCode(CpdH5Activity.this, packageName);
                CalLog.verbose(TAG, "getPackageVersion version = " + version);
            } catch (Exception e) {
                CalLog.verbose(TAG, "getPackageVersion err," + e.getMessage());
            }
            return version;
        }

        @JavascriptInterface
        public void initH5Params(String jsonData) {
            CalLog.verbose(TAG, "initH5Params start, appInfoStr:" + jsonData);
            // An empty value leaves the JSON stored earlier in place.
            if (TextUtils.isEmpty(jsonData)) {
                CalLog.verbose(TAG, "initH5Params but appInfoStr is empty,return");
                return;
            }
            mH5AdInfoJson = jsonData;
        }

        @JavascriptInterface
        public void onBackPage() {
            finish();
        }

        @JavascriptInterface
        public void onRefresh() {
            // WebView must be used from the UI thread, so the cache clear and reload are posted
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mH5WebView != null) {
                        mH5WebView.clearCache(true);
                        mH5WebView.reload();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onResetNetting() {
            Intent intent = new Intent("android.settings.NETWORK_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The settings screen is opened as a new task; if no activity handles the action, the
            // error is logged.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CalLog.error(TAG, "fail to on reset netting, exception is ", e);
            }
        }

        @JavascriptInterface
        public void openApp(String pkgName) {
            CalLog.verbose(TAG, "openApp appPackage:" + pkgName);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and then nothing is opened.
            final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
            if (launchIntent != null) {
                launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            }
        }

        @JavascriptInterface
        public void openDeeplink(String originalData, String fallbackUrl) {
            CalLog.verbose(TAG, "openDeeplink start, ad = " + originalData
                + ", defaultUrl= " + fallbackUrl);
            // Gson returns null for empty JSON, which ends the call; an ad without a deep-link URL
            // also does nothing.
            final CpdAdObj adObj = new Gson().fromJson(originalData, CpdAdObj.class);
            if (adObj == null) {
                CalLog.verbose(TAG, "adObj is null and ad = " + originalData);
                return;
            }
            CpdDeepLinkInfo deepLinkObj = adObj.getDeepLink();
            if (deepLinkObj != null && !TextUtils.isEmpty(deepLinkObj.getUrl())) {
                CalLog.verbose(TAG, "deeplink = " + deepLinkObj
                    + ", deepUrl = " + deepLinkObj.getUrl());
                final CpdAppInfo appInfo = adObj.getAppInfo();
                final String appPkg =  (appInfo == null) ? "" : appInfo.getAppPackage();
                // The deep link is tried with the ad's package, or with an empty one when there is
                // no app info; if that fails, fallbackUrl is tried with no package.
                if (!CommonUtils.jumpToThird(CpdH5Activity.this, deepLinkObj.getUrl(), appPkg)) {
                    CommonUtils.jumpToThird(CpdH5Activity.this, fallbackUrl, "");
                }
            }
        }

        @JavascriptInterface
        public void reportAdEvent(String jsonData, int zone, String content) {

        }

        @JavascriptInterface
        public void reportTimeOutRequest(String positionId, long consumeTime) {
            // The timeout is only logged, not reported.
            CalLog.verbose(TAG, "reportTimeOutRequest positionId = " + positionId
                + ",duration = " + consumeTime);
        }

        @JavascriptInterface
        public void streamDownloadApp() {
            CalLog.verbose(TAG, "streamDownloadApp start..");
            // Uses the ad from the launching intent, not anything the page passes.
            final CpdAppInfo appInfo = (mAdInfo == null) ? null : mAdInfo.getAppInfo();
            if (appInfo == null) {
                CalLog.verbose(TAG, "appInfo is null, ruturn");
                return;
            }
            CalLog.verbose(TAG, "streamDownloadApp appInfo:" + appInfo);
            CommonUtils.jumpToAppStore(CpdH5Activity.this, appInfo, true);
            Map<String, String> params = new HashMap<>();
            // Zone "102" marks this bridge path; the action button reports the same event with
            // zone "101".
            params.put("zone", "102");
            params.put("type", "3");
            params.put("is_install", "2");
            CpdMonitorAssistant.getInstance().reportAd("042|001|01|026", params);
        }
    }

    //点击操作按钮，打开应用商店
    private View.OnClickListener mActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAdInfo == null) {
                CalLog.error(TAG, "onClick mAdInfo is null");
                return;
            }
            // The clicked view is cast to TextView, so action_btn must be a TextView or a
            // subclass; its text is sent as content.
            CommonUtils.jumpToAppStore(CpdH5Activity.this, mAdInfo.getAppInfo(), true);
            Map<String, String> params = new HashMap<>();
            params.put("zone", "101");
            params.put("content", ((TextView) view).getText().toString());
            params.put("type", "3");
            params.put("is_install", "2");
            CpdMonitorAssistant.getInstance().reportAd("042|001|01|026", params);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_cpd_h5_activity);
        // mH5Url must be read before initWebView, which loads it and compares later navigations
        // against it.
        mH5Url = getIntent().getStringExtra("h5_url");
        mAdInfo = getIntent().getParcelableExtra("ad_info");
        initWebView();
        findViewById(R.id.action_btn).setOnClickListener(mActionClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache and history are cleared before the WebView is destroyed.
        if (mH5WebView != null) {
            mH5WebView.clearCache(true);
            mH5WebView.clearHistory();
            mH5WebView.destroy();
        }
    }
}
