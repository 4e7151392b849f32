/*
 * Shows a bundled HTML checklist page in a WebView inside a scrolling card, choosing one of two
 * asset pages from the "uri" argument read in onCreate. onCreateView inflates once; initViews then
 * wires the WebView, toolbar and scroll view, and loadContent sets the header and loads the asset.
 * The theme colour is kept as a hex string and injected into the page by script each time a load
 * finishes. refresh re-reads that colour and reloads the page. The pause, resume and destroy
 * callbacks are forwarded to the WebView.
 */
package app.callback2;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarDragWebView;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.vivo.connect.R;

import app.util.AssetFileUtils;
import app.util.CalLog;
import app.util.CommonUtils;

public class DomesticChecklistFragment extends CalendarBaseFragment  {
    /**
     * Hex colour injected into the page; initViews replaces this default with the theme's primary
     * colour before the first load, and refresh replaces it again.
     */
    private String accentColor = "#579CF8";
    /**
     * True only when the "uri" argument's path is exactly "/2"; it selects the sharing checklist
     * header and asset instead of the personal-info ones.
     */
    private boolean checklistMode = false;

    private TextView statusText;

    private CalendarDragWebView webView;

    private ScrollView scrollView;

    private ImageView iconView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A true result from removeContentView() reuses the view already built, so inflation,
        // setup and the page load run only the first time.
        if (removeContentView()) {
            return contentView;
        } else {
            //inflate层级
            contentView = inflater.inflate(R.layout.fragment_domestic_checklist, null);
            initViews();
            CommonUtils.setCardBackground(hostActivity, contentView);
            setupContentPadding(scrollView);
            // Runs after initViews because it writes to statusText and webView, which are only
            // looked up there.
            loadContent();
            return contentView;
        }
    }

    private void initViews() {
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.fake_nav_bar);

        iconView = contentView.findViewById(R.id.logo_view);

        webView = contentView.findViewById(R.id.content);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setNestedScrollingEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        ScreenUtils.setForceDarkMode(webView, 0);

        WebSettings webSettings = webView.getSettings();
        // Script must be enabled for the colour injection in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);

        // Drops the alpha, so the theme colour becomes a "#RRGGBB" string for the injected style.
        accentColor = colorToHex(hostActivity.getColor(R.color.theme_primary_color));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Styling is applied after the load because the elements with ids mySpan and
                // myPrivate only exist once the page is parsed; both get the same colour.
                if (!TextUtils.isEmpty(accentColor)) {
                    // 页面加载完成后，注入JavaScript
                    String js = "document.getElementById('mySpan').style.color = '" + accentColor + "';";
                    view.evaluateJavascript(js, null);
                    js = "document.getElementById('myPrivate').style.color = '" + accentColor + "';";
                    view.evaluateJavascript(js, null);
                }
                CalLog.debug("DomesticChecklistFragment", "onPageFinished: " + url + "," + accentColor);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 获取请求的URL
                Uri url = request.getUrl();
                // 使用隐式意图打开外部浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every link the page tries to open is handed to an external activity when one can
                // handle it. Returning true keeps the WebView on the asset page, and links no
                // activity resolves fall back to the default handling.
                if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
                    hostActivity.startActivity(intent);
                    return true; // 表示拦截了点击事件
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });

        statusText = contentView.findViewById(R.id.domestic_policy_header_text);

        scrollView = contentView.findViewById(R.id.domestic_policy_scroll_view);
        scrollView.setOnScrollChangeListener(this);

        toolbar = contentView.findViewById(R.id.title_layout);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(scrollView);
            }
        });
    }

    private void loadContent() {
        if (checklistMode) {
            statusText.setText(getString(R.string.about_personal_info_share_checklist));
        } else {
            statusText.setText(getString(R.string.about_personal_info_checklist));
        }
        String path = checklistMode ? AssetFileUtils.getSharingPolicyPath(hostActivity)
            : AssetFileUtils.getPersonInfoPath(hostActivity);
        webView.loadUrl("file:///android_asset/" + path);
    }

    /**
     * Reloading retriggers onPageFinished, which re-injects the freshly read colour; iconView must
     * already be set, so onCreateView has to have run first.
     */
    public void refresh() {
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_checklist));
        accentColor = colorToHex(hostActivity.getColor(R.color.theme_primary_color));
        if (webView != null) {
            webView.reload();
        }
    }

    public String colorToHex(int color) {
        // Example: 0xFF579CF8 gives 0x57, 0x9C and 0xF8, so the result is "#579CF8"; the alpha
        // byte is ignored.
        return String.format("#%02X%02X%02X", (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so loadContent sees the mode. A missing or unreadable argument
        // is logged and leaves checklistMode false, and so does any path other than "/2". The
        // checklist link in DomesticPolicyFragment passes "/2".
        Uri uri = null;
        try {
            uri = savedArgs.getParcelable("uri");
        } catch (Exception e) {
            CalLog.error("DomesticChecklistFragment", "error.");
        }
        if (null != uri) {
            checklistMode = "/2".equals(uri.getPath());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Cache and history are cleared before destroy(), since the WebView cannot be used
            // after it.
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Lets the WebView pause work such as animations while the fragment is hidden;
            // onResume undoes this.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
