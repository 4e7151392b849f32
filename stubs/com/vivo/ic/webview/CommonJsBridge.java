// Stand-in for the web-view SDK's script interface (com.vivo.ic.webview): the calls a page makes,
// each empty until the app overrides it.
package com.vivo.ic.webview;

import android.webkit.JavascriptInterface;

public class CommonJsBridge {
    @JavascriptInterface
    public void login(String params, String callback) {
    }

    @JavascriptInterface
    public void share(String params, String callback) {
    }

    @JavascriptInterface
    public void webViewFull(String params, String callback) {
    }

    @JavascriptInterface
    public void exit(String params, String callback) {
    }
}
