/*
 * Displays a license page in a web view, or a no-network blank view with retry and settings
 * buttons when the network is down at creation or the page fails to load. onCreateView checks the
 * network and calls initWebView or showErrorView. The nested client reaches the fragment through a
 * weak reference: page start and finish toggle the loading view, and a load error switches to the
 * error view. Links the page tries to follow are handed to CommonUtils.openUrl instead of loading
 * in place.
 */
package com.evmerel.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.NetworkUtils;

import com.evmerel.calendar.view.CalendarFastScrollView;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WebPageFragment extends CalendarBaseFragment {

    private View loadingView;
    private RelativeLayout errorLayout;

    private CommonWebView webView;

    private String url;

    private VProgressBar progressBar;

    private VBlankView blankView;
    private VBlankView.Builder blankHelper;

    private WebPageClient webClient;

    private CalendarFastScrollView fastScrollView;

    /**
     * The click does nothing when Utils.isActivityAlive reports false for the host.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isActivityAlive(hostActivity)) {
                hostActivity.onBackPressed();
            }
        }
    };

    private void initToolbar(View rootView) {
        toolbar = (VToolbar) rootView.findViewById(R.id.calendar_toolbar);
        // 添加返回按钮
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(backClickListener);
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fastScrollView is set only by initWebView, so on the error path the title click
                // is ignored.
                if (isAdded() && fastScrollView != null) {
                    CommonUtils.scrollToTop(fastScrollView);
                }
            }
        });
    }

    private void initWebView(View rootView) {
        // This runs from onCreateView and again from the retry button. Each time it looks up the
        // views, builds a new client and loads the URL.
        fastScrollView = rootView.findViewById(R.id.fast_scroll_view);
        setupContentPadding(fastScrollView);
        fastScrollView.setOnScrollChangeListener(this);
        webView = (CommonWebView) rootView.findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        loadingView = rootView.findViewById(R.id.progress_layout);
        // The progress bar is looked up in contentView, not rootView; both are the same view on
        // every shown call path.
        progressBar = (VProgressBar) contentView.findViewById(R.id.progress);
        url = CommonUtils.buildLicenseUrl(hostActivity);
        // Color 0 is fully transparent, so the layout behind the web view shows through.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webClient = new WebPageClient(hostActivity, this, webView, webView);
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);
        webView.setWebViewClient(webClient);
        webView.loadUrl(url);
    }

    private void showErrorView(View rootView) {
        // The stub is inflated only the first time. Afterwards errorLayout is non-null and the
        // existing blank view is shown again. onDestroyView nulls these fields, so a new view
        // inflates its own stub.
        if (errorLayout == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.layout_no_network);
            viewStub.inflate();
            errorLayout = rootView.findViewById(R.id.error_layout);
            blankView = rootView.findViewById(R.id.error_view);
            errorLayout.setVisibility(View.VISIBLE);
            if (blankHelper == null) {
                blankHelper = new VBlankView.Builder(blankView)
                        .setCenterButtons(getString(R.string.no_connection_title),
                                getString(R.string.no_connection_button), 
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry does nothing while the network is still
                                        // unavailable. Once it is back, the error view is hidden
                                        // and the web view is set up again.
                                        if(NetworkUtils.isNetworkAvailable(getContext())) {
                                            errorLayout.setVisibility(View.GONE);
                                            blankView.dismiss();
                                            initWebView(rootView);
                                        }
                                    }
                                }, 
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NetworkUtils.openNetworkSettings(hostActivity);
                                    }
                                }
                        );
            }
            // When CommonUtils.isFeatureForOs6() is true, the builder gets a different icon before
            // it is built.
            if (CommonUtils.isFeatureForOs6()) {
                blankHelper.setIconResource(R.drawable.torviria_empty_no_data_lottie_os6);
            }
            blankHelper.build().showWithAnimation();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            blankView.showWithAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collapsibleExpandableListView, Bundle bundle) {
        // There is no removeContentView() check here, so each call inflates a new layout.
        contentView = inflater.inflate(R.layout.webview_fragment, null);
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.fake_nav_bar);
        initToolbar(contentView);
        if(NetworkUtils.isNetworkAvailable(getContext())) {
            initWebView(contentView);
        } else {
            showErrorView(contentView);
        }
        return contentView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // progressBar is null when the page opened on the error view, since only initWebView sets
        // it.
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed with the view hierarchy. The error fields are cleared so that
        // showErrorView inflates again for the next view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        errorLayout = null;
        blankView = null;
        blankHelper = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The client is released on detach, which clears its weak reference so any later callbacks
        // return early.
        if (webClient != null) {
            webClient.release();
            webClient = null;
        }
    }

    private static class WebPageClient extends HtmlWebViewClient {

        /**
         * The reference is weak so the client does not keep the fragment alive. Each callback
         * re-reads it and returns if it is cleared, released or its activity is no longer alive.
         */
        private WeakReference activityRef;

        WebPageClient(Context context, WebPageFragment webPageFragment
                , IBridge bridge, CommonWebView webView) {
            super(context, bridge, webView);
            activityRef = new WeakReference(webPageFragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            CommonUtils.openUrl(context, uri);
            return true;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            CalLog.debug("OpenSoftwareFragment", "---onReceivedError---  errorCode: " + errorCode + ",description: " + description);
            if (activityRef == null) {
                return;
            }
            WebPageFragment WebPageFragment = (WebPageFragment) activityRef.get();
            if (WebPageFragment == null || !Utils.isActivityAlive(WebPageFragment.hostActivity)) {
                return;
            }
            try {
                // A failure in stopLoading is only logged, so the switch to the error view still
                // happens.
                view.stopLoading();
            } catch (Exception e) {
                CalLog.error("OpenSoftwareFragment", e.toString());
            }
            // The web view is hidden and the no-network view is shown, reusing the stub if it was
            // inflated before.
            WebPageFragment.webView.setVisibility(View.GONE);
            WebPageFragment.showErrorView(WebPageFragment.contentView);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (activityRef == null) {
                return;
            }
            WebPageFragment WebPageFragment = (WebPageFragment) activityRef.get();
            if (WebPageFragment == null || !Utils.isActivityAlive(WebPageFragment.hostActivity)) {
                return;
            }
            // This hides the loading view that onPageStarted made visible.
            WebPageFragment.loadingView.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (activityRef == null) {
                return;
            }
            WebPageFragment WebPageFragment = (WebPageFragment) activityRef.get();
            if (WebPageFragment == null || !Utils.isActivityAlive(WebPageFragment.hostActivity)) {
                return;
            }
            WebPageFragment.loadingView.setVisibility(View.VISIBLE);
        }

        public void release() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }

        /**
         * The bridge getters report no signed-in user: token, open id, user name and ufsid are
         * null, and isLogin is false.
         */
        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getOpenId() {
            return null;
        }

        @Override
        public String getElapsedtime() {
            // This is the time since boot in milliseconds, as a decimal string.
            return String.valueOf(SystemClock.elapsedRealtime());
        }

        @Override
        public String getUserName() {
            return null;
        }

        @Override
        public String getUfsid() {
            return null;
        }

        @Override
        public String getImei() {
            // Returns null whenever Utils.isNightModeEnabled() is true; otherwise it returns the
            // value from NetworkUtils.getImei2.
            if (!Utils.isNightModeEnabled()) {
                return NetworkUtils.getImei2(context);
            } else {
                return null;
            }
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        protected CommonJsBridge buildJsInterface() {
            // Only webViewFull does anything; login and share accept their arguments and return.
            return new CommonJsBridge() {
                @Override
                public void webViewFull(String params, final String callBack) {
                    if (activityRef == null) {
                        return;
                    }
                    WebPageFragment WebPageFragment = (WebPageFragment) activityRef.get();
                    if (WebPageFragment == null || !Utils.isActivityAlive(WebPageFragment.hostActivity)) {
                        return;
                    }
                    // Neither params nor callBack is read.
                    HtmlWebChromeClient.fullScreen(WebPageFragment.hostActivity, false, null);//不管全屏/半屏都关闭
                }

                @Override
                public void login(String params, final String callBack) {

                }

                @Override
                public void share(String params, final String callBack) {

                }

            };
        }

        /**
         * The cookie map is ignored and null is returned.
         */
        public String getValueForCookies(HashMap cookies) {
            return null;
        }
    }

}
