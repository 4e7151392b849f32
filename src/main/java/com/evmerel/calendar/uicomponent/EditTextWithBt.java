/*
 * Wraps an EditText in a RelativeLayout with three extra parts: an action button that
 * updateButtonVisibility shows only while the field is enabled and holds text, an optional fixed
 * button at the end, and an optional bottom divider. The XML attributes configure the inner
 * EditText, and the wrapper takes over its XML id. Text and focus changes both refresh the button
 * before a single user TextWatcher gets each callback. After construction, setExtraPaddingBottom,
 * applyPadding and setEnabled adjust the views already built.
 */
package com.evmerel.calendar.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.components.divider.VDivider;

public class EditTextWithBt extends RelativeLayout {
    private final TouchToggleEditText editText;
    /**
     * Holds the EditText padding as it came from XML, captured once; setExtraPaddingBottom always
     * starts from it, so repeated calls replace the extra bottom padding instead of stacking it.
     */
    private final Rect paddingRect = new Rect();
    private final ImageView button;
    private final ImageView fixedButton;
    private final int dividerHeight;
    private View divider;
    /**
     * Only one outside watcher is kept: setting another replaces it, and null stops forwarding.
     */
    private TextWatcher userTextWatcher;

    public EditTextWithBt(Context context, AttributeSet attrs) {
        // The attributes are not given to this layout but to the inner EditText below, so XML
        // padding, text and id describe the field itself.
        super(context, null);
        // Values are read by index within the EditTextWithBt styleable; an absent drawable comes
        // back null and the divider flag defaults to true.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextWithBt);
        setBackground(typedArray.getDrawable(0));
        Drawable btImaSrc = typedArray.getDrawable(1);
        Drawable fixedBtImaSrc = typedArray.getDrawable(3);
        int btBottomMargin = typedArray.getDimensionPixelSize(5, 0);
        boolean showDivider = typedArray.getBoolean(6, true);

        String btContentDescription = typedArray.getString(2);
        String fixedBtContentDescription = typedArray.getString(4);
        typedArray.recycle();
        // Turning clipping off lets the divider draw past this layout's padding when applyPadding
        // gives it a negative end margin.
        setClipToPadding(false);
        setClipChildren(false);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.edit_text_with_bt_divider_height);
        editText = new TouchToggleEditText(context, attrs);
        editText.setTypeface(Typeface.DEFAULT);
        // The XML id moves to the wrapper so lookups by that id find this layout, and the field
        // gets a fresh id that the relative layout rules below can point at.
        setId(editText.getId());
        editText.setId(View.generateViewId());
        editText.setBackground(null);
        // A non-focusable field still runs EditText's touch handling but reports each touch as
        // unconsumed, so the touch can reach this layout.
        editText.setTouchEnabled(editText.isFocusable());
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence charSequence, int i, int i1, int i2) {
                        if (userTextWatcher != null)
                            userTextWatcher.beforeTextChanged(charSequence, i, i1, i2);
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (userTextWatcher != null)
                            userTextWatcher.onTextChanged(charSequence, i, i1, i2);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Visibility is refreshed before forwarding, so the user watcher already
                        // sees the button in its new state.
                        updateButtonVisibility();
                        if (userTextWatcher != null) userTextWatcher.afterTextChanged(editable);
                    }
                });
        editText.setOnFocusChangeListener(
                new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        updateButtonVisibility();
                    }
                });
        // Must be captured before setExtraPaddingBottom first adds to the bottom padding.
        paddingRect.set(
                editText.getPaddingStart(),
                editText.getPaddingTop(),
                editText.getPaddingEnd(),
                editText.getPaddingBottom());
        button = new ImageView(context);
        button.setImageDrawable(btImaSrc);
        button.setId(View.generateViewId());
        button.setContentDescription(btContentDescription);
        // Without the fixed-button drawable no fixed button exists, and getFixedButton returns
        // null.
        if (fixedBtImaSrc != null) {
            fixedButton = new ImageView(context);
            fixedButton.setImageDrawable(fixedBtImaSrc);
            fixedButton.setId(View.generateViewId());
            fixedButton.setContentDescription(fixedBtContentDescription);
            if (ScreenUtils.refreshNightModeSupported(context)) {
                fixedButton.setAlpha(0.9f);
            }
        } else {
            fixedButton = null;
        }
        // Sets the starting state, since XML text was applied before the watcher was attached.
        updateButtonVisibility();
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 配置内容区域参数
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The field ends where the button starts; because a hidden button is INVISIBLE rather than
        // GONE, the field's width does not jump when text appears.
        contentParams.addRule(RelativeLayout.START_OF, button.getId());
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // 配置固定按钮位置（如果存在）
        if (fixedButton != null) {
            LayoutParams fixedParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fixedParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            fixedParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(fixedButton, fixedParams);
        }
        LayoutParams btParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // 配置按钮的右边距
        if (fixedButton != null) {
            // With a fixed button, the action button sits just before it, separated by the
            // right-margin dimension.
            btParams.addRule(RelativeLayout.START_OF, fixedButton.getId());
            int rightMargin = getResources().getDimensionPixelSize(R.dimen.edit_text_with_bt_right_margin);
            btParams.setMarginEnd(rightMargin);
        } else {
            btParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        addView(editText, contentParams);
        addView(button, btParams);
        if (showDivider) {
            divider = new VDivider(context);
            LayoutParams providerParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
            providerParam.addRule(RelativeLayout.ALIGN_BOTTOM, editText.getId());
            providerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The call to setExtraPaddingBottom at the end of the constructor replaces this margin
            // with the bottom-margin attribute value.
            providerParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.edit_text_with_bt_bottom_margin);
            addView(divider, providerParam);
            ScreenUtils.setViewNightMode(divider, 0);
        }
        // Runs last because the divider must already exist for its height to be counted.
        setExtraPaddingBottom(btBottomMargin);
    }
    private static final class TouchToggleEditText extends EditText {
        private boolean touchEnabled = true;

        private TouchToggleEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setTouchEnabled(boolean enabled) {
            touchEnabled = enabled;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The parent handling always runs first; touchEnabled only masks whether the event
            // counts as consumed.
            return super.onTouchEvent(event) && touchEnabled;
        }
    }

    private void updateButtonVisibility() {
        boolean visible = editText.isEnabled() && !TextUtils.isEmpty(editText.getText());
        button.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setUserTextWatcher(TextWatcher textWatcher) {
        userTextWatcher = textWatcher;
    }

    /**
     * Horizontal padding is always applied, while vertical padding is applied per edge only when
     * asked; for example, (true, false, true) gives top 0 and a bottom equal to the vertical
     * dimension.
     */
    public void applyPadding(boolean showDivider, boolean appendPaddingTop, boolean appendPaddingBottom) {
        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.reminder_base_horizontal_margin);
        int paddingVertical = getResources().getDimensionPixelOffset(R.dimen.calendar_settings_margin_start_and_end);
        int paddingTop = appendPaddingTop ? paddingVertical : 0;
        int paddingBottom = appendPaddingBottom ? paddingVertical : 0;
        setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        if (divider != null) {
            MarginLayoutParams dividerParams = (MarginLayoutParams) divider.getLayoutParams();
            // The negative end margin cancels this layout's end padding, so the divider reaches
            // the far edge.
            dividerParams.setMarginEnd(-paddingHorizontal);
            divider.setLayoutParams(dividerParams);
            // Hiding uses INVISIBLE, and setExtraPaddingBottom only counts a VISIBLE divider, so
            // the field's bottom padding changes only when that method is called again.
            divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ImageView getButton() {
        return button;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getFixedButton() {
        return fixedButton;
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * A null listener is ignored, so this cannot remove an existing listener.
     */
    public void setBtClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
        }
    }

    /**
     * Only the inner field changes state; this layout's own enabled flag is left as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        updateButtonVisibility();
    }

    /**
     * Worked example: paddingRect.bottom 10, argument 8 and a visible 2 px divider give the field
     * a bottom padding of 20, and the divider sits 8 px above the field's bottom, inside that
     * padding.
     */
    public void setExtraPaddingBottom(int paddingBottom) {
        // 获取分割线实际可视高度
        int dividerTotalHeight = 0;
        if (divider != null && divider.getVisibility() == VISIBLE) {
            dividerTotalHeight = dividerHeight;
        }
        // 计算总底部填充值（原始填充值 + 分割线总高度）
        int totalPaddingBottom = paddingBottom + dividerTotalHeight;
        // 设置填充值
        editText.setPaddingRelative(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom + totalPaddingBottom);
        // Copies the field's vertical padding so the button centres on the same band as the text.
        button.setPaddingRelative(0, editText.getPaddingTop(), 0, editText.getPaddingBottom());
        // 调整分割线位置
        if (divider != null) {
            LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
            layoutParams.bottomMargin = paddingBottom;
            divider.setLayoutParams(layoutParams);
        }
    }

    /**
     * Requires the fixed-button drawable attribute; otherwise fixedButton is null and a non-null
     * listener throws NullPointerException.
     */
    public void setFixedBtClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            fixedButton.setOnClickListener(onClickListener);
        }
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Unlike setText, keeps the current cursor position in the field.
     */
    public void setTextKeepState(CharSequence text) {
        editText.setTextKeepState(text);
    }
}
