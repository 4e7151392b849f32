/*
 * Shows a school course web page in a configured WebView and imports its timetable by rendering
 * the whole page into a bitmap for the presenter. onCreate checks connectivity first. When online
 * it wires the views and loads the URL from the intent extra; when offline it inflates a retry
 * panel that repeats that same setup once the network returns. The screenshot button is made
 * unclickable while an import runs and is made clickable again by each of the three import
 * callbacks. A successful import returns the received list to the caller as the activity result
 * and closes the page.
 */
package com.evmerel.calendar.discover.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.CommonUtils;
import com.evmerel.calendar.util.DeviceUtils;
import app.util.CalLog;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.base.activity.CalendarBaseMvpActivity;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.identifier.IdentifierManager;

import contract.CourseImportView;
import presenter.CourseDetailsPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * @description:Course details page
 **/
public class CourseDetailsActivity extends CalendarBaseMvpActivity<CourseDetailsPresenter>
        implements CourseImportView {
    /**
     * Stays null until initViews runs, which only happens while online; onActivityResult,
     * onResume, onDestroy and onKeyDown all check for that null before using it.
     */
    private CommonWebView webView;
    /**
     * Its clickable state works as an import-in-progress flag: onScreenshot clears it and
     * onImportResult, onImportError and onImportFail restore it.
     */
    private ImageButton screenshotButton;
    private View loadingLayout;
    private RelativeLayout courseTipLayout;
    private ImageButton closeTipButton;
    /**
     * Filled from the "school_course_url" intent extra; it stays null when the extra is absent,
     * and then nothing is loaded.
     */
    private String courseUrl;
    private VToolbar titleToolbar;
    /**
     * Null until the offline ViewStub is inflated for the first time; showNetNotConnect relies on
     * this null to inflate the stub only once.
     */
    private RelativeLayout netNotConnectLayout;
    private VBlankView netNotConnectView;
    private final View.OnClickListener backClickListener = new BackClickListener(this);

    /**
     * Holds the activity weakly so that a listener kept by the toolbar does not keep the activity
     * strongly reachable; a cleared reference turns the click into a no-op.
     */
    private static class BackClickListener implements View.OnClickListener {
        WeakReference activityRef;

        BackClickListener(CourseDetailsActivity activity) {
            activityRef = new WeakReference<CourseDetailsActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            CourseDetailsActivity activity = (CourseDetailsActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    }

    @Override
    protected CourseDetailsPresenter createPresenter() {
        return new CourseDetailsPresenter(this);
    }

    @Override
    protected void onScreenshot() {
        super.onScreenshot();
        // Ignores further taps until an import callback re-enables the button, so a second capture
        // cannot start while one is pending.
        screenshotButton.setClickable(false);
        takeScreenshot(webView);
    }

    /**
     * Captures the full page rather than only the visible area. Measuring with UNSPECIFIED specs
     * lets the WebView report its whole content size, and laying it out at that size lets draw
     * paint everything into a bitmap of the same dimensions.
     */
    private void takeScreenshot(WebView webView) {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        webView.measure(widthSpec, heightSpec);

        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        //开启DrawingCache缓存
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        // ARGB_8888 takes four bytes per pixel, so a page measuring 1080 by 10000 pixels needs
        // 1080 × 10000 × 4 = 43,200,000 bytes, about 43 MB.
        Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(),
                webView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int heightBitmap = webView.getMeasuredHeight();

        canvas.drawBitmap(bitmap, 0, heightBitmap, paint);

        // Paints the page into the bitmap through the canvas and then hands the bitmap to the
        // presenter.
        webView.draw(canvas);
        presenter.importCourseFromScreenshot(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Runs the base handling first, then passes every result on to the web view; this is
        // skipped when the page was never set up because the device was offline.
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers acts on all WebViews in the process, not just this one, and onResume
        // resumes this page.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the base teardown; when the page was never set up there is
        // nothing to release.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When goBackToCorrectPage(-1) returns true, the back key is consumed. Otherwise, or when
        // the page was never set up, the default handling runs and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null
                && webView.goBackToCorrectPage(-1)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An exception while reading the extras is logged and leaves courseUrl as it was. Loading is
     * attempted either way, and loadCourseUrl skips an empty value.
     */
    private void readCourseUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                courseUrl = intent.getStringExtra("school_course_url");
            } catch (Exception e) {
                CalLog.logException("FAQActivity", "Error getting bundle from intent", e);
            }
        }
        loadCourseUrl();
    }

    /**
     * Does nothing for a null or empty URL, so a missing extra leaves a blank page. It requires
     * initViews to have run, because webView is dereferenced without a check.
     */
    protected void loadCourseUrl() {
        if (!TextUtils.isEmpty(courseUrl)) {
            webView.loadUrl(courseUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whole-document drawing has to be enabled before any WebView is created; otherwise draw
        // in takeScreenshot would only paint the part of the page on screen.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_course_details);
        // Views are wired only when online; when offline, the retry button later runs these same
        // two steps.
        if (DeviceUtils.isNetworkConnected(this)) {
            initViews();
            readCourseUrl();
        } else {
            showNetNotConnect();
        }
    }

    /**
     * Can run a second time from the retry button, which looks the views up again and replaces
     * their client and listeners.
     */
    private void initViews() {
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new CourseWebViewClient(this, webView, webView));
        // Replaces the whole user agent with the literal string PC instead of appending to the
        // default one.
        webView.getSettings().setUserAgentString("PC");
        // All three kinds of file URL access are turned off, while JavaScript is turned on below.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // A wide viewport combined with overview mode lays the page out at its full width and
        // starts it zoomed out to fit the screen; zoom gestures work but no on-screen zoom buttons
        // appear.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        screenshotButton = findViewById(R.id.screenshort_bt);
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScreenshot();
            }
        });

        loadingLayout = findViewById(R.id.loading_layout);
        courseTipLayout = findViewById(R.id.course_tip);
        closeTipButton = findViewById(R.id.close_tip_bt);
        closeTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseTipLayout.setVisibility(View.GONE);
            }
        });
        titleToolbar = findViewById(R.id.title_layout);
        titleToolbar.setBackgroundResource(R.color.main_title_background);
        titleToolbar.setTitle(getContext().getString(R.string.title_course_web));
        // toolbar's built-in back icon
        titleToolbar.setNavigationIcon(3859);
        titleToolbar.setNavigationContentDescription(getContext().getResources().getString(R.string.talk_back_back));
        titleToolbar.setNavigationOnClickListener(backClickListener);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Only a null list is treated as failure. Any non-null list, even an empty one, goes back to
     * the caller under "course_intent_data" with RESULT_OK, and the page closes.
     */
    @Override
    public void onImportResult(ArrayList calendarAndRemindBeanList) {
        if (calendarAndRemindBeanList == null) {
            Toast.makeText(this, getContext().getString(R.string.course_import_fail), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("course_intent_data", calendarAndRemindBeanList);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Runs in both branches, so after a failure the user can capture again.
        screenshotButton.setClickable(true);
    }

    /**
     * Shows the same failure toast as a null result and makes the button usable again.
     */
    @Override
    public void onImportError() {
        Toast.makeText(this, getContext().getString(R.string.course_import_fail), Toast.LENGTH_SHORT).show();
        screenshotButton.setClickable(true);
    }

    /**
     * Behaves exactly like onImportError.
     */
    @Override
    public void onImportFail() {
        Toast.makeText(this, getContext().getString(R.string.course_import_fail), Toast.LENGTH_SHORT).show();
        screenshotButton.setClickable(true);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {

    }

    /**
     * resolveActivity guards the launch, so a device with no settings screen does not throw
     * ActivityNotFoundException. NEW_TASK together with CLEAR_TASK opens settings in its own
     * cleared task.
     */
    @Override
    public void openNetworkSettings() {

        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Supplies the page bridge and the values the web layer asks for. Every account getter returns
     * null or false, so the page always sees a user who is not logged in. Device identifiers are
     * returned only while the activity is alive.
     */
    private static class CourseWebViewClient extends HtmlWebViewClient {
        WeakReference activityRef;

        /**
         * The context is cast to CourseDetailsActivity, so passing any other Context throws
         * ClassCastException at construction.
         */
        CourseWebViewClient(Context context, IBridge webview, CommonWebView loadView) {
            super(context, webview, loadView);
            activityRef = new WeakReference<CourseDetailsActivity>((CourseDetailsActivity) context);
        }

        @Override
        protected CommonJsBridge buildJsInterface() {
            CommonJsBridge bridge = new CommonJsBridge() {
                @Override
                public void share(String params, String callback) {

                }

                @Override
                public void login(String params, String callback) {

                }

                // Ignores the request once the activity is no longer alive; otherwise it calls
                // fullScreen on the live activity with false and null.
                @Override
                public void webViewFull(String params, String callback) {
                    CourseDetailsActivity activity = (CourseDetailsActivity) activityRef.get();
                    if (!CommonUtils.isActivityAlive(activity)) {
                        return;
                    }
                    if (activity != null) {
                        HtmlWebChromeClient.fullScreen(activity, false, null);
                    }
                }
            };
            return bridge;
        }

        /**
         * Returns the milliseconds since boot, including deep sleep, as a decimal string; for
         * example, "5234000" after about 87 minutes.
         */
        @Override
        public String getElapsedtime() {
            return String.valueOf(SystemClock.elapsedRealtime());
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getOpenId() {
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
        public boolean isLogin() {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        /**
         * Returns null when CommonUtils.isImeiRestricted reports a restriction or when the
         * activity is gone; otherwise it reads the value through DeviceUtils.
         */
        @Override
        public String getImei() {
            if (!CommonUtils.isImeiRestricted()) {
                CourseDetailsActivity activity = (CourseDetailsActivity) activityRef.get();
                if (!CommonUtils.isActivityAlive(activity)) {
                    return null;
                }
                return DeviceUtils.getImei(activity);
            } else {
                return null;
            }
        }

        /**
         * Like getVaid and getAaid, returns null once the activity is no longer alive and
         * otherwise asks IdentifierManager, passing the application context.
         */
        @Override
        public String getOaid() {
            CourseDetailsActivity activity = (CourseDetailsActivity) activityRef.get();
            if (!CommonUtils.isActivityAlive(activity)) {
                return null;
            }
            return IdentifierManager.getOAID(activity.getApplicationContext());
        }

        @Override
        public String getVaid() {
            CourseDetailsActivity activity = (CourseDetailsActivity) activityRef.get();
            if (!CommonUtils.isActivityAlive(activity)) {
                return null;
            }
            return IdentifierManager.getVAID(activity.getApplicationContext());
        }

        @Override
        public String getAaid() {
            CourseDetailsActivity activity = (CourseDetailsActivity) activityRef.get();
            if (!CommonUtils.isActivityAlive(activity)) {
                return null;
            }
            return IdentifierManager.getAAID(activity.getApplicationContext());
        }

        @Override
        public String getValueForCookies(HashMap mTmpCookies) {
            return null;
        }

        /**
         * A failing stopLoading is only logged, so the web view is still hidden afterwards.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            CalLog.logInfo("FAQActivity", "---onReceivedError---");
            try {
                view.stopLoading();
            } catch (Exception e) {
                CalLog.logError("FAQActivity", e.toString());
            }
            CourseDetailsActivity activity = (CourseDetailsActivity) activityRef.get();
            if (!CommonUtils.isActivityAlive(activity)) {
                return;
            }
            // No code in this class makes the web view visible again, so after a load error the
            // page stays hidden for the rest of this activity's life.
            activity.webView.setVisibility(View.GONE);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check on netNotConnectLayout chooses
     * between inflating with button setup the first time and simply showing the existing panel
     * again on later calls.
     */
    private void showNetNotConnect() {
        if (netNotConnectLayout == null) {
            ViewStub staffTipsViewStub = findViewById(R.id.viewstub_net_not_connect);
            staffTipsViewStub.inflate();
            netNotConnectLayout = findViewById(R.id.layout_net_not_connect);
            netNotConnectView = findViewById(R.id.net_not_connect_view);
            netNotConnectLayout.setVisibility(View.VISIBLE);

            VBlankView.Builder tipView = new VBlankView.Builder(netNotConnectView);
            // The first button is retry and the second opens settings, in the same order as their
            // listeners below.
            tipView.setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry does nothing while the device is still offline; once
                            // connected, it hides the panel and runs the setup onCreate would have
                            // run.
                            if (DeviceUtils.isNetworkConnected(CourseDetailsActivity.this)) {
                                netNotConnectLayout.setVisibility(View.GONE);
                                netNotConnectView.dismiss();
                                initViews();
                                readCourseUrl();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only opens the settings screen; the user still has to tap retry
                            // after reconnecting.
                            openNetworkSettings();
                        }
                    }).build().showWithAnimation();
        } else {
            netNotConnectLayout.setVisibility(View.VISIBLE);
            netNotConnectView.showWithAnimation();
        }
    }
}
