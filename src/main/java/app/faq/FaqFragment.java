/*
 * Shows a help page in a web view inside a page of the host activity, or a network error screen
 * with retry and settings buttons when offline. onCreateView reads three device identifiers into
 * static fields. It then either sets up the web view and loads the page, or inflates the error
 * layout; retry repeats the web view setup once the network is back. The nested web view client
 * passes those identifiers and a JavaScript bridge to the page, toggles the activity's loading
 * view, and hides the web view when loading fails. Lifecycle overrides resume, pause and destroy
 * the web view.
 */
package app.faq;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.controller.NetBaseActivity;
import app.listener.NavigationCallback;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.NetworkUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.identifier.IdentifierManager;

import java.util.HashMap;

public class FaqFragment extends NetBaseActivity implements TouchSlopChecker {
    /**
     * Static, so the values read by the most recent onCreateView are shared with every
     * FaqWebViewClient, whose getters query the identifier manager again when a cached value is
     * null or empty.
     */
    private static String oaid;
    private static String aaid;
    private static String vaid;
    private VBlankView.Builder blankViewBuilder;
    private VBlankView blankView;
    private VProgressBar progressBar;
    private RelativeLayout errorLayout;
    private CommonWebView webView;
    private VToolbar toolbar3;
    /**
     * Set only by loadFaqUrl; loadUrl does nothing while it is null or empty.
     */
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When removeContentView returns true, the earlier content view is returned as is, with no
        // identifier reads, inflation or page load.
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.activity_enhance_price, null);
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.navigation_bar_view);
        // Read before the online/offline branch, so the bridge getters usually find cached values
        // even if the page loads only after a retry.
        oaid = IdentifierManager.getOAID(hostActivity.getApplicationContext());
        aaid = IdentifierManager.getAAID(hostActivity.getApplicationContext());
        vaid = IdentifierManager.getVAID(hostActivity.getApplicationContext());
        // The network is checked only here and in the retry button; onNetworkChanged is empty, so
        // regaining connectivity alone does not load the page.
        if (NetworkUtils.isNetworkAvailable(hostActivity)) {
            initWebView();
            loadFaqUrl();
        } else {
            initErrorView();
        }
        return contentView;
    }

    private void loadFaqUrl() {
        // Picks the night-skin variant of the page when night mode is supported, so the page
        // matches the app theme.
        if (ScreenUtils.refreshNightModeSupported(hostActivity)) {
            url = "https://faq.example/faqstatic/index.html?appCode=calendar&skin=night&commonImmersive=1";
        } else {
            url = "https://faq.example/faqstatic/index.html?appCode=calendar&commonImmersive=1";
        }
        loadUrl();
    }

    /**
     * Runs from onCreateView and again from the retry button, each time installing a new
     * FaqWebViewClient and a new chrome client on the same web view.
     */
    private void initWebView() {
        webView = (CommonWebView) contentView.findViewById(R.id.web_view);
        progressBar = (VProgressBar) contentView.findViewById(R.id.progress_bar);
        ScreenUtils.setViewNightMode(webView, 0);
        CommonUtils.setCardBackground(hostActivity, webView);
        if (!CommonUtils.isCardStyleEnabled()) {
            webView.setBackgroundColor(hostActivity.getResources().getColor(R.color.page_background_color));
        }
        webView.setWebViewClient(new FaqWebViewClient(hostActivity, webView, webView));
        webView.setWebChromeClient(new HtmlWebChromeClient(hostActivity));
        // These three settings block file URLs, so the page cannot read local files or use them to
        // reach other origins.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // When fitting the system bars, dialog mode pulls the web view up by the status bar
        // height: a 24 px status bar gives topMargin -24. Otherwise the margin is reset to 0.
        if (fitSystemBars) {
            int topHeight = 0;
            if (isDialogMode) {
                topHeight = ScreenUtils.getStatusBarHeight();
            }
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            lp.topMargin = -topHeight;
            webView.setLayoutParams(lp);
        }

        setupContentPadding(webView);
        setFitCard(false);
    }

    /**
     * The first call inflates the ViewStub and wires the toolbar and blank view. Later calls only
     * show those views again, because a ViewStub can be inflated only once.
     */
    private void initErrorView() {
        if (errorLayout == null) {
            ((ViewStub) contentView.findViewById(R.id.network_error_layout_vs)).inflate();
            errorLayout = (RelativeLayout) contentView.findViewById(R.id.network_error_layout);
            ScreenUtils.setViewNightMode(errorLayout, 0);
            blankView = (VBlankView) contentView.findViewById(R.id.vBlankView);
            errorLayout.setVisibility(View.VISIBLE);
            toolbar3 = (VToolbar) contentView.findViewById(R.id.toolbar3);
            toolbar3.setVisibility(View.VISIBLE);
            pageTag = getString(R.string.faq_title_content_description);
            toolbar3.setTitle(pageTag);
            toolbar3.setNavigationIcon(3859);
            toolbar3.setNavigationContentDescription(getResources().getString(R.string.cancel_button_description));
            toolbar3.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hostActivity.onBackPressed();
                }
            });
            if (blankViewBuilder == null) {
                // Built once and kept. Retry hides the error views and loads the page only if the
                // network is available at tap time; otherwise the tap does nothing. The second
                // button opens the system network settings.
                blankViewBuilder = new VBlankView.Builder(blankView).setCenterButtons(getString(R.string.retry), getString(R.string.system_networking_title), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(hostActivity)) {
                            errorLayout.setVisibility(View.GONE);
                            toolbar3.setVisibility(View.GONE);
                            blankView.dismiss();
                            initWebView();
                            loadFaqUrl();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.openNetworkSettings(hostActivity);
                    }
                });
            }
            if (CommonUtils.isFeatureForOs6()) {
                blankViewBuilder.setIconResource(R.drawable.ic_calendar_network_error);
            }
            blankViewBuilder.build().showWithAnimation();
            // Runs after the error layout exists, so the override below can copy the content
            // background colour onto it.
            applyBackgroundTheme();
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        blankView.showWithAnimation();
        toolbar3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkChanged(boolean isNetWorkEnabled) {
    }

    /**
     * Passes results of activities started from the page on to the web view; ignored if the web
     * view was never set up.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void applyToolbarFit() {
        // toolbar3 exists only after the error view was inflated; it fits itself to the system
        // bars except in dialog mode.
        if (fitSystemBars && toolbar3 != null) {
            toolbar3.setVToolbarFitSystemBarHeight(!isDialogMode);
            toolbar3.setFitSystemHeightByWindowInsets(!isDialogMode);
        }
    }

    protected void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            CalLog.d("FAQActivity", "url=" + url);
            // Both callers run initWebView first, so webView is set by the time this runs.
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean initData() {
        return false;
    }

    /**
     * Static nested class, so it reaches the fragment only through the activity's fragment
     * manager.
     */
    private static class FaqWebViewClient extends HtmlWebViewClient {
        private FragmentActivity activity;
        private View loadingView;

        FaqWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
            super(context, bridge, webView);
            // The context must be a FragmentActivity. The loading view is looked up in the
            // activity's layout and may be null, which the page callbacks check.
            activity = (FragmentActivity) context;
            loadingView = activity.findViewById(R.id.loading_view);
        }

        @Override
        protected CommonJsBridge buildJsInterface() {
            // share and login do nothing, exit acts like Back, and webViewFull calls fullScreen
            // with false.
            return new CommonJsBridge() {
                @Override
                public void share(String url, String title) {
                }

                @Override
                public void exit(String url, String jsonhref) {
                    activity.onBackPressed();
                }

                @Override
                public void webViewFull(String url, String extras) {
                    if (activity != null) {
                        HtmlWebChromeClient.fullScreen(activity, false, null);
                    }
                }

                @Override
                public void login(String url, String extras) {
                }
            };
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            CalLog.d("FAQActivity", "---onReceivedError---");
            try {
                webView.stopLoading();
            } catch (Exception e) {
                CalLog.e("FAQActivity", e.toString());
            }
            // Hide the web view of the FAQ fragment currently shown in the host container.
            if (activity != null) {
                // Requires the activity to implement NavigationCallback; the value of getPageCount
                // is used as the container id for the lookup.
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(((NavigationCallback) activity).getPageCount());
                if (fragment instanceof FaqFragment) {
                    ((FaqFragment) fragment).webView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public String getImei() {
            // The IMEI is given to the page only when night mode is off; otherwise the page gets
            // null.
            if (!Utils.isNightModeEnabled()) {
                return NetworkUtils.getImei2(activity);
            }
            return null;
        }

        @Override
        public String getOaid() {
            if (TextUtils.isEmpty(oaid)) {
                return IdentifierManager.getOAID(activity.getApplicationContext());
            }
            return oaid;
        }

        @Override
        public String getAaid() {
            if (TextUtils.isEmpty(aaid)) {
                return IdentifierManager.getAAID(activity.getApplicationContext());
            }
            return aaid;
        }

        @Override
        public String getElapsedtime() {
            // Time since boot, including deep sleep, in milliseconds, as a decimal string.
            return String.valueOf(SystemClock.elapsedRealtime());
        }

        @Override
        public String getVaid() {
            if (TextUtils.isEmpty(vaid)) {
                return IdentifierManager.getVAID(activity.getApplicationContext());
            }
            return vaid;
        }

        /**
         * This getter and the remaining account-related getters report no signed-in user and no
         * token or cookies.
         */
        @Override
        public String getOpenId() {
            return null;
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getUfsid() {
            return null;
        }

        @Override
        public String getValueForCookies(HashMap hashMap) {
            return null;
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public String getUserName() {
            return null;
        }
    }

    @Override
    protected void applyBackgroundTheme() {
        super.applyBackgroundTheme();
        // Copies the content view's background colour onto the error layout; the background must
        // be a ColorDrawable for this cast to succeed.
        if (!(errorLayout == null || contentView == null)) {
            errorLayout.setBackgroundColor(((ColorDrawable) contentView.getBackground()).getColor());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Repeats the margin rule from initWebView after a configuration change, so the status bar
        // height is read again.
        if (fitSystemBars && webView != null) {
            int topHeight = 0;
            if (isDialogMode) {
                topHeight = ScreenUtils.getStatusBarHeight();
            }
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            lp.topMargin = -topHeight;
            webView.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageDuration();
        if (progressBar != null) {
            // The progress bar is set only by initWebView, so it stays null on the offline path.
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers restarts JavaScript timers, which apply to every web view in the
            // process, not just this one.
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public boolean isTouchSlopExceeded() {
        // Returns false when no web view exists; otherwise returns the web view's
        // goBackToCorrectPage result for a step of -1.
        return webView != null && webView.goBackToCorrectPage(-1);
    }
}
