package web;

import android.view.View;
import android.webkit.WebView;

import scroll.ScrollHelper;

// Stand-in for the outside UI toolkit's web view scroll measure (web), which no registry serves: only the members
// callers use. The bar alphas of a web view, from its scroll and its content height.
public class WebViewCalculator extends ScrollHelper {
    @Override
    protected int hidden(View scrollView, int scrolled) {
        if (scrollView instanceof WebView) {
            WebView webView = (WebView) scrollView;
            float density = webView.getResources().getDisplayMetrics().density;
            return Math.round(webView.getContentHeight() * density) - webView.getHeight() - scrolled;
        }
        return super.hidden(scrollView, scrolled);
    }
}
