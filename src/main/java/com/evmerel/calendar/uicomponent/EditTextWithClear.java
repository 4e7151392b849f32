/*
 * Wraps an EditText in a RelativeLayout with a clear button at the end and an optional divider
 * under the field. The clear button appears only while the field is enabled, focused and
 * non-empty. Text changes, focus changes and setEnabled all recompute that state, and tapping the
 * button empties the field, which hides it again. The XML attributes configure the inner EditText,
 * and its XML id moves to the wrapper. Padding comes either from setExtraPaddingBottom, which
 * builds on the field's original padding, or from resetPadding, which replaces it with fixed
 * dimensions and hides the divider.
 */
package com.evmerel.calendar.uicomponent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.TextPaintUtil;

public class EditTextWithClear extends RelativeLayout {
    private final ClearEditText editText;
    /**
     * Holds the field's XML padding, captured before any extra bottom padding is added, so
     * setExtraPaddingBottom can recompute from it without stacking.
     */
    private final Rect paddingRect = new Rect();
    private final ImageView clearButton;
    private final int dividerHeight;
    private View divider;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        // The attributes go to the inner field instead of this layout; only the EditTextWithClear
        // styleable is read here, by index, with the divider shown by default.
        super(context, null);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextWithClear);
        setBackground(typedArray.getDrawable(0));
        int extraPaddingBottom = typedArray.getDimensionPixelSize(1, 0);
        boolean showDivider = typedArray.getBoolean(2, true);
        typedArray.recycle();
        // The same inset is used for the clear button's side margins and for the divider's side
        // margins.
        int clearPadding = getResources().getDimensionPixelSize(R.dimen.reminder_base_margin_start_and_end);
        // 51118085 (0x030c0005) is a dimen of the phone's own framework, which stock Android lacks.
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.system_divider_height);
        editText = new ClearEditText(context, attrs);
        setId(editText.getId());
        editText.setId(View.generateViewId());
        editText.setBackground(null);
        // A non-focusable field still processes touches but reports them as unconsumed to this
        // layout.
        editText.setTouchEnabled(editText.isFocusable());
        editText.setTypeface(TextPaintUtil.getWeightTypeface(55));
        editText.setTextSize(16f);
        editText.setHintTextColor(getResources().getColor(R.color.edit_text_hint_color));
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Uses the field's live focus, since a text change carries no focus flag.
                        setClearVisibility(editText.hasFocus());
                    }
                });
        editText.setOnFocusChangeListener(
                new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        setClearVisibility(b);
                    }
                });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Requires the view's context to be an Activity; any other context makes this
                    // cast throw ClassCastException.
                    Activity activity = (Activity) v.getContext();
                    Utils.hideKeyboard(activity);
                    // Consuming DONE stops the default editor action from also running.
                    return true;
                }
                return false;
            }
        });
        paddingRect.set(
                editText.getPaddingStart(),
                editText.getPaddingTop(),
                editText.getPaddingEnd(),
                editText.getPaddingBottom());
        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.btn_clear_input);
        // Emptying the text fires afterTextChanged, which hides the button again.
        clearButton.setOnClickListener(view -> editText.setText(""));
        clearButton.setId(View.generateViewId());
        clearButton.setContentDescription(getResources().getString(R.string.talk_back_clear_text));
        // Sets the starting state after the button exists; XML text was applied earlier, before
        // the watcher was attached.
        setClearVisibility(editText.hasFocus());
        ScreenUtils.setViewNightMode(clearButton, 0);
        setLayoutParams(
                new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams linearLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The field stops at the clear button, which stays INVISIBLE rather than GONE, so the
        // field's width stays fixed.
        linearLayoutParams.addRule(RelativeLayout.START_OF, clearButton.getId());
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutParams checkBoxLayoutParams =
                new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxLayoutParams.rightMargin = clearPadding;
        checkBoxLayoutParams.leftMargin = clearPadding;
        checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        checkBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(editText, linearLayoutParams);
        addView(clearButton, checkBoxLayoutParams);
        if (showDivider) {
            divider = new View(context);
            LayoutParams providerParam =
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
            providerParam.rightMargin = clearPadding;
            providerParam.leftMargin = clearPadding;
            // Only the bottom is aligned to the field, so the divider's position depends on its
            // bottomMargin from setExtraPaddingBottom.
            providerParam.addRule(RelativeLayout.ALIGN_BOTTOM, editText.getId());
            divider.setBackgroundColor(getResources().getColor(R.color.login_edit_divider_color, null));
            addView(divider, providerParam);
            ScreenUtils.setViewNightMode(divider, 0);
        }
        // Runs after the divider exists so its height is included.
        setExtraPaddingBottom(extraPaddingBottom);
    }

    private static final class ClearEditText extends EditText {
        private boolean touchEnabled = true;

        private ClearEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setTouchEnabled(boolean enabled) {
            touchEnabled = enabled;
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
            // When text is already present, the saved state is skipped, keeping the current text
            // rather than the restored one.
            if (!TextUtils.isEmpty(getText())) {
                super.onRestoreInstanceState(null);
            } else {
                super.onRestoreInstanceState(state);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event) && touchEnabled;
        }
    }

    private void setClearVisibility(boolean focused) {
        // For example, a focused, enabled field holding "a" shows the button, while the same field
        // losing focus hides it.
        boolean visible = editText.isEnabled() && focused && !TextUtils.isEmpty(editText.getText());
        clearButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Unlike a single-slot setter, any number of watchers can be attached; each runs alongside the
     * internal visibility watcher.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public void removeTextWatcher(TextWatcher textWatcher) {
        editText.removeTextChangedListener(textWatcher);
    }

    /**
     * Replaces the field padding with fixed values instead of paddingRect, so a later
     * setExtraPaddingBottom call would bring the XML padding back.
     */
    public void resetPadding() {
        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.reminder_base_horizontal_margin);
        int paddingVertical = getResources().getDimensionPixelOffset(R.dimen.calendar_settings_margin_start_and_end);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        editText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.edit_text_with_clear_padding_top), 0,
                getResources().getDimensionPixelSize(R.dimen.edit_text_with_clear_padding_top));
        // A GONE divider is no longer counted by setExtraPaddingBottom.
        if (divider != null)
            divider.setVisibility(View.GONE);
        // The left margin becomes the horizontal padding and the right margin drops to 0, because
        // this layout's end padding now provides that inset.
        MarginLayoutParams layoutParams = (MarginLayoutParams) clearButton.getLayoutParams();
        layoutParams.leftMargin = paddingHorizontal;
        layoutParams.rightMargin = 0;
        clearButton.setLayoutParams(layoutParams);
    }

    public View getDivider() {
        return divider;
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        // Uses current focus, since enabling an unfocused field must still keep the button hidden.
        setClearVisibility(editText.hasFocus());
    }

    /**
     * Worked example: paddingRect.bottom 12, argument 6 and a visible 1 px divider give a bottom
     * padding of 19, with the divider 6 px above the field's bottom.
     */
    public void setExtraPaddingBottom(int paddingBottom) {
        int dividerTotalHeight = 0;
        if (divider != null && divider.getVisibility() == VISIBLE) {
            dividerTotalHeight = dividerHeight;
        }
        // 计算总底部填充值
        int totalPaddingBottom = paddingBottom + dividerTotalHeight;
        // 设置填充值
        editText.setPaddingRelative(paddingRect.left, paddingRect.top, paddingRect.right,
                paddingRect.bottom + totalPaddingBottom);
        if (divider != null) {
            LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
            layoutParams.bottomMargin = paddingBottom;
            divider.setLayoutParams(layoutParams);
        }
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Tints the cursor drawable in place; when the field has no cursor drawable, nothing changes.
     */
    public void setTextCursor(int color) {
        Drawable drawable = editText.getTextCursorDrawable();
        if (drawable != null) {
            drawable.setTint(color);
        }
    }

    /**
     * Sets text while keeping the cursor position, unlike setText.
     */
    public void setTextKeepState(CharSequence text) {
        editText.setTextKeepState(text);
    }
}
