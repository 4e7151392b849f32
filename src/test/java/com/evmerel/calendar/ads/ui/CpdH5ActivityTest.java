/*
 * Starts the ad web page activity with an h5_url extra and uses Robolectric's ShadowWebView to
 * watch the JavaScript interface registered as downloadAdScript. Link taps are simulated by
 * handing hand-built WebResourceRequest objects to the activity's own WebViewClient, so no page is
 * actually loaded. The checks run in order. The interface is present after setup, gone after a
 * link to another host, and back after a link to the ad URL's host.
 */
package com.evmerel.calendar.ads.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evmerel.calendar.ads.R;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CpdH5ActivityTest {
    /** The ad page follows a link to another site: that page gets no bridge; a page of the ad's site gets it again. */
    @Test
    public void onlyPagesOfTheAdPagesSiteGetTheBridge() {
        // The host of this URL is the one the second link shares and the first link does not.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpdH5Activity.class)
                .putExtra("h5_url", "https://ads.example.com/offer");
        Activity activity = Robolectric.buildActivity(CpdH5Activity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.cpd_h5_webview);
        ShadowWebView shadow = Shadows.shadowOf(page);
        // getJavascriptInterface returns null when nothing is registered under that name, so this
        // checks that the bridge is added during setup.
        assertNotNull(shadow.getJavascriptInterface("downloadAdScript"));

        // The returned boolean is ignored; only the change to the registered interfaces is
        // checked.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, link("https://shop.example.net/sale"));
        assertNull(shadow.getJavascriptInterface("downloadAdScript"));
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, link("https://ads.example.com/details"));
        assertNotNull(shadow.getJavascriptInterface("downloadAdScript"));
    }

    /** A link the user taps in the page's main frame. */
    private static WebResourceRequest link(String url) {
        // An anonymous class builds a fresh request around each URL. Its method is GET, it has no
        // headers, it is a main-frame request with a gesture and not a redirect, so the URL is the
        // only thing that differs between calls.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
