/*
 * Builds the tips card from the plain horizontal layout and writes every setting straight onto its
 * views. The constructor inflates the layout into the card and keeps the wrap, title, content,
 * close and container views, and each setter then changes one of them, mostly with a single
 * platform call. The left icon and the two buttons are made only on first use. The icon goes in
 * front of the card's other children, while the buttons are appended to the container, which
 * becomes visible whenever a button is bound.
 */
package com.torviria.widget.tipscard;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

/**
 * The tips card on systems that TipsCard.isVersionSupported refuses: the same views in the plain
 * layout, set directly, with no theme, grid or token handling.
 */
class LegacyDelegate {
    private final Context context;
    private final TipsCard card;
    private final View wrapLayout;
    private final TextView titleView;
    private final TextView contentView;
    private final ImageView closeView;
    private final LinearLayout containerView;
    /**
     * These three stay null until first needed, so getMainButton and getSecondaryButton return
     * null before their text setters run.
     */
    private ImageView leftIconView;
    private VButton mainButton;
    private VButton secondaryButton;

    LegacyDelegate(Context context, AttributeSet attributeSet, int defStyleAttr, TipsCard card) {
        this.context = context;
        this.card = card;
        // Inflating with the card as root attaches the layout to it and returns the card, so the
        // lookups below search the whole card.
        View inflate = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal, card);
        wrapLayout = inflate.findViewById(R.id.rl_wrap);
        titleView = inflate.findViewById(R.id.tv_title);
        contentView = inflate.findViewById(R.id.tv_content);
        closeView = inflate.findViewById(R.id.iv_close);
        containerView = inflate.findViewById(R.id.ll_container);
    }

    void animateDismiss(View targetView, Animator.AnimatorListener listener) {
        // Fades the whole card's alpha to 0 over 150 ms, and the listener receives the animation's
        // start and end callbacks.
        card.animate().alpha(0f).setDuration(150).setListener(listener).start();
    }

    void onConfigurationChanged(Configuration newConfig) {
        card.requestLayout();
    }

    void onVisibilityChanged(View changedView, int visibility) {
    }

    TextView getContentView() {
        return contentView;
    }

    ImageView getLeftIconView() {
        // Created once and cached. Index 0 puts it before the inflated layout in the card's child
        // order, and setLeftIcon also goes through here.
        if (leftIconView == null) {
            leftIconView = new ImageView(context);
            card.addView(leftIconView, 0);
        }
        return leftIconView;
    }

    LinearLayout getContainerView() {
        return containerView;
    }

    ImageView getCloseView() {
        return closeView;
    }

    TextView getTitleView() {
        return titleView;
    }

    VButton getMainButton() {
        return mainButton;
    }

    VButton getSecondaryButton() {
        return secondaryButton;
    }

    void setBottomButtonVisible(boolean isVisible) {
        // GONE also frees the container's space, unlike INVISIBLE.
        containerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    void setLeftIcon(int resId) {
        getLeftIconView().setImageResource(resId);
    }

    void setCardBackgroundRes(int drawableResId) {
        wrapLayout.setBackgroundResource(drawableResId);
    }

    void setCardBackgroundDrawable(Drawable drawable) {
        wrapLayout.setBackground(drawable);
    }

    void setCardType(boolean isSecondLevel) {
    }

    void setCloseButton(int drawableResId) {
        closeView.setImageResource(drawableResId);
    }

    void setCloseButtonDrawable(Drawable drawable) {
        closeView.setImageDrawable(drawable);
    }

    void setCloseButtonClick(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    void setContentTextSize(float size) {
        contentView.setTextSize(size);
    }

    void setContentTextSizeWithUnit(int unit, float size) {
        contentView.setTextSize(unit, size);
    }

    void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    void setContentText(int resId) {
        contentView.setText(resId);
    }

    void setContentText(String text) {
        contentView.setText(text);
    }

    void setFollowSystemColor(boolean follow) {
    }

    void setMainButton(int color) {
        // A colour set before setMainButtonText has created the button is not kept.
        if (mainButton != null) {
            mainButton.setTextColor(color);
        }
    }

    void setMainButtonText(String text, View.OnClickListener listener) {
        // The first call creates the button, and later calls reuse it and replace its text and
        // listener.
        mainButton = bindButton(mainButton, text, listener);
    }

    void setSecondaryButton(int color) {
        if (secondaryButton != null) {
            secondaryButton.setTextColor(color);
        }
    }

    void setSecondaryButtonText(String text, View.OnClickListener listener) {
        secondaryButton = bindButton(secondaryButton, text, listener);
    }

    void setOrientation(int orientation) {
        containerView.setOrientation(orientation);
    }

    void setPaddingRelative(int start, int top, int end, int bottom) {
        wrapLayout.setPaddingRelative(start, top, end, bottom);
    }

    void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the view so that it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    void setTitleText(int resId) {
        setTitleText(context.getString(resId));
    }

    void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    void setTitleTextSizeWithUnit(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    private VButton bindButton(VButton button, String text, View.OnClickListener listener) {
        // Buttons are appended in the order their text setters first run, so that order fixes
        // their place in the container.
        if (button == null) {
            button = new VButton(context);
            containerView.addView(button);
        }
        // Binding always shows the container, even after setBottomButtonVisible(false).
        containerView.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
