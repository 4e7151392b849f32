package com.torviria.widget.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Stand-in for the outside UI toolkit's pull-to-refresh header (com.torviria.widget.smartrefresh), which no registry
// serves: only the members callers use. An arrow (l) beside a title (i) that says what the pull will do (setTextPulling,
// setTextRelease) and, told each state (onStateChanged), what is happening. The texts are
// shared by every header: W on release, a0 and b0 while pulling, c0 while refreshing, d0 and e0 for the last update.
public class VClassicsHeader extends LinearLayout implements ka.RefreshHeader {
    public static String W = "Release to refresh";
    public static String a0 = "Pull to refresh";
    public static String b0 = "Pull to refresh";
    public static String c0 = "Refreshing";
    public static String d0 = "Updated just now";
    public static String e0 = "Updated just now";

    protected final TextView i;
    protected final ImageView l;
    private String textPulling = a0;
    private String textRelease = W;
    private String textFinish = d0;

    public VClassicsHeader(Context context) {
        this(context, null);
    }

    public VClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        l = new ImageView(context);
        i = new TextView(context);
        addView(l);
        addView(i);
        i.setText(textPulling);
    }

    public void setTextPulling(String text) {
        textPulling = text;
    }

    public void setTextRelease(String text) {
        textRelease = text;
    }

    public void setTextFinish(String text) {
        textFinish = text;
    }

    @Override
    public void onStateChanged(refresh.RefreshLayout refreshLayout, com.torviria.widget.smartrefresh.constant.RefreshState oldState,
            com.torviria.widget.smartrefresh.constant.RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                i.setText(textRelease);
                break;
            case Refreshing:
                i.setText(c0);
                break;
            case RefreshFinish:
                i.setText(textFinish);
                break;
            default:
                i.setText(textPulling);
                break;
        }
    }
}
