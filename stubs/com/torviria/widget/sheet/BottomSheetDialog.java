package com.torviria.widget.sheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

// Stand-in for the outside UI toolkit's bottom sheet dialog (com.torviria.widget.sheet), which no registry serves: only
// the members callers use. A dialog at the bottom of the window: a title over the content (setContentView, getContent).
// Its behaviour hears when it shows and when it is gone.
public class BottomSheetDialog extends Dialog {
    private final LinearLayout root;
    private final TextView titleView;
    private final Content content;
    private final VBottomSheetBehavior behavior = new VBottomSheetBehavior();
    private boolean fullScreen;

    public BottomSheetDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        content = new Content(context);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(root);
        setOnDismissListener(null);
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(dialog -> {
            behavior.dispatchState(root, VBottomSheetBehavior.STATE_HIDDEN);
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        behavior.dispatchState(root, VBottomSheetBehavior.STATE_EXPANDED);
    }

    // The title.
    public void setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    // Puts a custom title view in place of the title.
    void replaceTitle(View view) {
        root.removeViewAt(0);
        root.addView(view, 0);
    }

    public View getTitleView() {
        return root.getChildAt(0);
    }

    public Content getContent() {
        return content;
    }

    public VBottomSheetBehavior getBehavior() {
        return behavior;
    }

    // Lets a tap outside close the sheet.
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    // Full screen, for immersive screens.
    public void setFullScreen() {
        fullScreen = true;
    }

    // The window's soft input mode.
    public void setSoftInputMode(int softInputMode) {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(softInputMode);
        }
    }

    // Whether the sheet's content fits below the system bars.
    public void Q(boolean fitSystemWindows) {
        content.setFitsSystemWindows(fitSystemWindows);
    }

    // Opens the sheet expanded: it always opens so here, as it does not drag.
    public void E() {
    }

    // The configuration changed: the sheet lays itself out again.
    public void onConfigurationChanged(Configuration config) {
        root.requestLayout();
    }

    /**
     * The sheet's content panel: its corner radius is the system's; no blur is available here, so
     * custom blur parameters change nothing.
     */
    public static class Content extends FrameLayout {
        public Content(Context context) {
            super(context);
        }

        public int getSystemRadius() {
            return com.torviria.core.utils.VThemeIconUtils.getSystemRadius(getContext(), 0, true);
        }

        public void setUseCustomBlurParams(blur.BlurParamsBuilder params) {
        }
    }
}
