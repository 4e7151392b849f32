// Stand-in for the web-view SDK's view (com.vivo.ic.webview.CommonWebView) over Android's WebView.
package com.vivo.ic.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebView extends WebView implements IBridge {
    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Goes back by the given number of steps when the history allows it, and says whether it did. */
    public boolean goBackToCorrectPage(int steps) {
        if (canGoBackOrForward(steps)) {
            goBackOrForward(steps);
            return true;
        }
        return false;
    }
}
