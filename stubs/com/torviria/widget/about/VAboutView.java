package com.torviria.widget.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.widget.toolbar.VToolbar;

// Stand-in for the outside UI toolkit's about page (com.torviria.widget.about), which no registry serves: only the
// members callers use. A title bar over a scrolling column: the app icon, name and version, the views the layout puts
// inside this one, then the agreement and open-source texts (their links work), the record number (opens its page)
// and the copyright.
public class VAboutView extends LinearLayout {
    private final VToolbar titleBar;
    private final ScrollView scrollView;
    private final LinearLayout content;
    private final ImageView appIcon;
    private final TextView appName;
    private final TextView appVersion;
    private final LinearLayout inner;
    private final TextView agreementPolicy;
    private final TextView openSourceStatement;
    private final TextView recordNumber;
    private final TextView copyRight;
    private boolean notImmersion;
    private boolean dialogMode;
    private boolean gridIndent;
    private boolean blurEnabled;

    public VAboutView(Context context) {
        this(context, null);
    }

    public VAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new VToolbar(context);
        titleBar.setNavigationIcon(0);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView = new ScrollView(context);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        appIcon = new ImageView(context);
        content.addView(appIcon);
        appName = text(context, 20);
        appVersion = text(context, 14);
        inner = new LinearLayout(context);
        inner.setOrientation(VERTICAL);
        content.addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        agreementPolicy = text(context, 12);
        openSourceStatement = text(context, 12);
        recordNumber = text(context, 12);
        copyRight = text(context, 12);
        agreementPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        openSourceStatement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private TextView text(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setVisibility(GONE);
        content.addView(view);
        return view;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    // The views the layout declares inside this one go into the column.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            inner.addView(child);
        }
    }

    public VToolbar getTitleBar() {
        return titleBar;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public void setTitleBarText(CharSequence text) {
        titleBar.setTitle(text);
    }

    public void setNavigationContentDescription(CharSequence description) {
        titleBar.setNavigationContentDescription(description);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        titleBar.setNavigationOnClickListener(listener);
    }

    public ImageView getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable icon) {
        appIcon.setImageDrawable(icon);
        appIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setAppName(CharSequence name) {
        show(appName, name);
    }

    public void setAppVersion(CharSequence version) {
        show(appVersion, version);
    }

    public void setAgreementPolicy(CharSequence text) {
        show(agreementPolicy, text);
    }

    public void setOpenSourceStatement(CharSequence text) {
        show(openSourceStatement, text);
    }

    // The record number; a tap opens its page.
    public void R(CharSequence text, String url) {
        show(recordNumber, text);
        recordNumber.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    public void setCopyRight(CharSequence text) {
        show(copyRight, text);
    }

    public void setNotImmersion(boolean notImmersion) {
        this.notImmersion = notImmersion;
    }

    // Shows or hides the views the layout put inside.
    public void T(boolean show) {
        inner.setVisibility(show ? VISIBLE : GONE);
    }

    // Whether the title bar shows its line under it.
    public void O(boolean showDivider) {
        titleBar.setTitleDividerAlpha(showDivider ? 1f : 0f);
    }

    public void J(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    public void setGridIndent(boolean gridIndent) {
        this.gridIndent = gridIndent;
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }
}
