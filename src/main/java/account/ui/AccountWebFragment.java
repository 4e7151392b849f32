/*
 * Displays a web page whose address, title and data type come from the fragment arguments, or a
 * no-network blank view if no connection is available when the view is created. onCreateView picks
 * the path. When online, it wires the toolbar and the CommonWebView, and loadArguments then
 * schedules loadUrl 300 ms later on the handler. When offline, initPermissionView inflates a stub
 * whose reconnect button reruns that same setup once the network is back. A static nested web view
 * client shows and hides the loading view as pages start and finish, hides the web view on errors,
 * supplies device identifiers to the bridge and reports no logged-in user. It reaches the fragment
 * only through a weak reference that onDestroy clears.
 */
package account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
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
import com.vivo.identifier.IdentifierManager;

import app.analytics.VcdTracker;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.NetworkUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Shows an account web page passed in the arguments, or a no-network view when offline.
 */
public class AccountWebFragment extends CalendarBaseFragment {
    private static final String TAG = "AccountWebFragment";
    /**
     * Created in onCreateView before loadArguments posts to it. onDestroyView empties it, so a
     * pending page load cannot run after the web view is destroyed.
     */
    private Handler handler;
    private CalendarFastScrollView scrollView;
    private CommonWebView webView;
    /**
     * url, title and dataType are set only by loadArguments. A null or empty url makes loadUrl do
     * nothing, and a dataType of "CALDAV" triggers a report in each onResume.
     */
    private String url;
    private String title;
    private String dataType;
    /**
     * Made visible by the client's onPageStarted and hidden by its onPageFinished.
     */
    private View loadingView;
    private AccountWebViewClient webViewClient;
    /**
     * Stays null until the permission stub is first inflated. initPermissionView uses that null to
     * choose between inflating and re-showing, so onDestroyView resets it along with the other
     * stub views.
     */
    private RelativeLayout permissionLayout;
    private VToolbar permissionToolbar;
    private VBlankView blankView;
    private VBlankView.Builder blankBuilder;
    private VProgressBar progressBar;

    /**
     * Delegates the toolbar back arrow to the activity's back handling, and does nothing once the
     * fragment is detached.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onBackPressed();
        }
    };

    /**
     * Precondition: initToolbar and initWebView have already run and the handler exists, because
     * toolbar, handler and webView are used without null checks. With no arguments, neither the
     * title nor a page load happens.
     */
    private void loadArguments() {
        BaseBundle args = getArguments();
        if (args == null) {
            return;
        }

        url = args.getString("account_web_url");
        title = args.getString("account_web_title");
        dataType = args.getString("data_type");
        toolbar.setTitle(title);

        // Defers the load by 300 ms. The posted runnable keeps the fragment reachable until it
        // runs or onDestroyView removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountWebFragment.this.loadUrl();
            }
        }, 300);
    }

    private void initToolbar(View rootView) {
        // Assigns the inherited toolbar field that loadArguments later titles.
        toolbar = rootView.findViewById(R.id.account_toolbar);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.rom_delay_return));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(backClickListener);
        // Tapping the title scrolls the content back to the top. isAdded guards against a tap
        // arriving after detach, and the null check covers a scroll view that was never
        // initialized.
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() && scrollView != null) {
                    CommonUtils.scrollToTop(scrollView);
                }
            }
        });
    }

    /**
     * Must run before loadArguments, since loadUrl dereferences webView. Both callers pass
     * contentView, so rootView and contentView are the same view here.
     */
    private void initWebView(View rootView) {
        scrollView = rootView.findViewById(R.id.account_Scrollview);
        scrollView.setOnScrollChangeListener(this);
        webView = rootView.findViewById(R.id.account_webview);
        loadingView = rootView.findViewById(R.id.loading);
        progressBar = contentView.findViewById(R.id.progress);
        // The web view is passed both as the IBridge and as the CommonWebView it serves.
        webViewClient = new AccountWebViewClient(this.getContext(), this, webView, webView);
        webView.setWebViewClient(webViewClient);
        // Blocks file access, including from file URLs, so the page works only with what it loads
        // over the network.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        setupContentPadding(scrollView);
    }

    /**
     * The first call inflates the ViewStub and builds the blank view. Later calls only re-show the
     * existing layout, because a ViewStub can be inflated just once.
     */
    private void initPermissionView(final View rootView) {
        if (permissionLayout == null) {
            ViewStub permissionStub = rootView.findViewById(R.id.permission_stub);
            permissionStub.inflate();
            permissionLayout = rootView.findViewById(R.id.permission);
            blankView = rootView.findViewById(R.id.blank_view);
            permissionLayout.setVisibility(View.VISIBLE);
            permissionToolbar = (VToolbar) permissionLayout.findViewById(R.id.toolbar);
            permissionToolbar.setVisibility(View.VISIBLE);
            permissionToolbar.setNavigationIcon(3859);
            permissionToolbar.setNavigationContentDescription(getResources().getString(R.string.rom_delay_return));
            permissionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountWebFragment.this.hostActivity.onBackPressed();
                }
            });
            // Built at most once per view hierarchy; onDestroyView nulls it so a new view gets a
            // new builder.
            if (blankBuilder == null) {
                blankBuilder = new VBlankView.Builder(blankView).setCenterButtons(getString(R.string.no_network), getString(R.string.reConnect),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reconnect button ignores taps while still offline. Otherwise
                                // it hides the blank layer and runs the online setup from
                                // onCreateView, adding applyToolbarFit for the toolbar that was
                                // just found.
                                if (!NetworkUtils.isNetworkAvailable(AccountWebFragment.this.getContext())) {
                                    return;
                                }
                                permissionLayout.setVisibility(View.GONE);
                                blankView.dismiss();
                                initToolbar(rootView);
                                applyToolbarFit();
                                initWebView(rootView);
                                loadArguments();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The second button sends the user to the system network settings
                                // instead of retrying.
                                NetworkUtils.openNetworkSettings(AccountWebFragment.this.getActivity());
                            }
                        });
            }
            // The no-Wi-Fi icon is replaced only when this OS check passes; otherwise the
            // builder's default is kept.
            if (CommonUtils.isFuntouchOs()) {
                blankBuilder.setIconResource(R.drawable.torviria_blank_icon_no_wifi_light_rom13_0);
            }
            blankBuilder.build().showWithAnimation();
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
            blankView.showWithAnimation();
        }
    }

    /**
     * Skipped when scrollView is null, which is the case on the offline path, or when card style
     * is off. Grid indent and card style are on only outside dialog mode.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (scrollView != null && CommonUtils.isCardStyleEnabled()) {
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            CommonUtils.setCardBackground(hostActivity, webView);
            // Extra horizontal padding is applied only in night mode.
            if (isNightMode) {
                setHorizontalPadding(scrollView);
            }
            super.applyFullColumn(scrollView);
        }
    }

    /**
     * permissionToolbar exists only after the offline path has run. It fits to the system bar
     * height only outside dialog mode.
     */
    @Override
    protected void applyToolbarFit() {
        super.applyToolbarFit();
        if (fitSystemBars && permissionToolbar != null) {
            permissionToolbar.setVToolbarFitSystemBarHeight(!isDialogMode);
            permissionToolbar.setFitSystemHeightByWindowInsets(!isDialogMode);
        }
    }

    /**
     * Invoked by the delayed runnable from loadArguments. A null or empty url is skipped without
     * logging.
     */
    protected void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            CalLog.c(TAG, "url=" + url);
            webView.loadUrl(url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // contentView is inflated with no parent. initWebView later reads the progress bar from
        // it.
        contentView = inflater.inflate(R.layout.layout_account_h5, null);
        handler = new Handler();
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.nav_fake_view);
        // Connectivity is checked only here, at view creation. Recovery afterwards goes through
        // the reconnect button.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            initToolbar(contentView);
            initWebView(contentView);
            loadArguments();
        } else {
            initPermissionView(contentView);
        }

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // progressBar is null on the offline path until the reconnect setup runs, hence the check.
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The constant-first comparison also tolerates a null dataType when no arguments were
        // given.
        if ("CALDAV".equals(dataType)) {
            VcdTracker.getInstance(getActivity()).reportFromClick73("3");
        }
    }

    /**
     * Pending posts are cancelled before the web view is destroyed, so the delayed loadUrl cannot
     * reach a destroyed view. Nulling the stub references makes the next view creation inflate
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.destroy();
        }
        permissionLayout = null;
        permissionToolbar = null;
        blankView = null;
        blankBuilder = null;
    }

    /**
     * Clearing the client's weak reference makes any later client callback return early instead of
     * touching the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewClient != null) {
            webViewClient.release();
            webViewClient = null;
        }
    }

    /**
     * A static nested class, so it holds no implicit reference to the fragment. Each callback that
     * touches the fragment first checks the weak reference, the referent and whether the host
     * activity is alive.
     */
    private static class AccountWebViewClient extends HtmlWebViewClient {
        private WeakReference fragmentRef;
        /**
         * The fragment's context at construction time. The identifier getters convert it to the
         * application context.
         */
        private Context context;

        /**
         * Clears and drops the reference. Callbacks test fragmentRef for null before calling get,
         * so they become no-ops afterwards.
         */
        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        AccountWebViewClient(Context context, AccountWebFragment accountWebFragment, IBridge iBridge, CommonWebView commonWebView) {
            super(context, iBridge, commonWebView);
            this.context = context;
            fragmentRef = new WeakReference(accountWebFragment);
        }


        @Override
        public String getAaid() {
            return IdentifierManager.getAAID(context.getApplicationContext());
        }

        @Override
        public String getElapsedtime() {
            return String.valueOf(SystemClock.elapsedRealtime());
        }

        @Override
        public String getImei() {
            // Returns null when IMEI access is restricted, and otherwise reads it through
            // NetworkUtils.
            if (!Utils.isImeiRestricted()) {
                return NetworkUtils.getImei2(context);
            }
            return null;
        }

        @Override
        public String getOaid() {
            return IdentifierManager.getOAID(context.getApplicationContext());
        }

        /**
         * getOpenId, getToken, getUfsid, getUserName and getValueForCookies all return null, and
         * isLogin returns false, so the page receives no account data through the bridge.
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
        public String getUserName() {
            return null;
        }

        @Override
        public String getVaid() {
            return IdentifierManager.getVAID(context.getApplicationContext());
        }

        @Override
        public String getValueForCookies(HashMap hashMap) {
            return null;
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        /**
         * The page's login and share calls are accepted but ignored. Only webViewFull acts,
         * through HtmlWebChromeClient.fullScreen with false and null.
         */
        @Override
        protected CommonJsBridge buildJsInterface() {
            return new CommonJsBridge() {
                @Override
                public void login(String value, String extra) {
                }

                @Override
                public void share(String value, String extra) {
                }

                @Override
                public void webViewFull(String value, String extra) {
                    if (fragmentRef == null) {
                        return;
                    }
                    AccountWebFragment fragment = (AccountWebFragment) fragmentRef.get();
                    // Stops when the fragment is gone or its host activity is no longer alive,
                    // before any view work.
                    if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)) {
                        return;
                    }
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        HtmlWebChromeClient.fullScreen(activity, false, null);
                    }
                }
            };
        }

        /**
         * Hides the loading view once the base class has handled the finished page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (fragmentRef == null) {
                return;
            }
            AccountWebFragment fragment = (AccountWebFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)) {
                return;
            }
            fragment.loadingView.setVisibility(View.GONE);
        }

        /**
         * Shows the loading view each time a page starts, redirects included.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (fragmentRef == null) {
                return;
            }
            AccountWebFragment fragment = (AccountWebFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)) {
                return;
            }
            fragment.loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Stops loading, logging any exception rather than letting it escape, and then hides the
         * web view. The loading view is left as onPageStarted set it unless onPageFinished later
         * hides it.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            CalLog.c(TAG, "---onReceivedError---");
            if (fragmentRef == null) {
                return;
            }
            AccountWebFragment fragment = (AccountWebFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)) {
                return;
            }
            try {
                view.stopLoading();
            } catch (Exception e) {
                CalLog.e(TAG, e.toString());
            }
            fragment.webView.setVisibility(View.GONE);
        }
    }
}
