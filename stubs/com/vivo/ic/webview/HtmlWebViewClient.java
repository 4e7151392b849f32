// Stand-in for the web-view SDK's page client (com.vivo.ic.webview) over Android's WebViewClient: it
// gives the page the app's script interface, and answers the page's account and device questions
// with nothing until the app overrides them.
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebViewClient;
import java.util.HashMap;

public class HtmlWebViewClient extends WebViewClient {
    protected final Context context;
    protected final IBridge bridge;
    protected final CommonWebView webView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(buildJsInterface(), "AppWebClient");
        }
    }

    protected CommonJsBridge buildJsInterface() {
        return new CommonJsBridge();
    }

    public String getAaid() {
        return null;
    }

    public String getElapsedtime() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public String getVaid() {
        return null;
    }

    public String getOpenId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUfsid() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getValueForCookies(HashMap hashMap) {
        return null;
    }

    public boolean isLogin() {
        return false;
    }
}
