/*
 * Cancel clears the text and leaves the search unless inner processing is turned off, and
 * setOnButtonClickLinster replaces that handler entirely. Focus starts a search only from the
 * normal state. The scroll lock and the animator duration are stored but never read, and the
 * divider is never added to the layout, so showDivider has no visible effect.
 */
package com.vivo.common.animation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Stand-in for the phone maker's search bar (com.vivo.common.animation), which no registry serves: only the members
// callers use. A find mark, a text field with its hint, a clear mark and a button (cancel) in a row; a text change
// goes to the search listener, and tapping the field starts the search.
public class SearchView extends LinearLayout {
    public interface SearchLinstener {
        void processSearch(String text);
    }

    public interface IScrollLock {
        void lockScroll(boolean lock);
    }

    private final ImageView findMark;
    private final EditText editText;
    private final ImageView clearMark;
    private final TextView button;
    private final View divider;
    private final SearchControl searchControl = new SearchControl();
    private SearchLinstener searchListener;
    private IScrollLock scrollLock;
    private boolean innerButtonClickProcess = true;
    private int animatorDuration;

    public SearchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout field = new LinearLayout(context);
        field.setGravity(Gravity.CENTER_VERTICAL);
        findMark = new ImageView(context);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setBackground(null);
        clearMark = new ImageView(context);
        clearMark.setVisibility(GONE);
        clearMark.setOnClickListener(v -> editText.setText(""));
        field.addView(findMark);
        field.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        field.addView(clearMark);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setText(android.R.string.cancel);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        button.setPadding(pad, 0, pad, 0);
        button.setOnClickListener(v -> {
            if (innerButtonClickProcess) {
                editText.setText("");
                searchControl.switchState(false);
            }
        });
        addView(button);
        divider = new View(context);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearMark.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (searchListener != null) {
                    searchListener.processSearch(s.toString());
                }
            }
        });
        editText.setOnFocusChangeListener((v, focused) -> {
            if (focused && searchControl.getSearchState() == SearchControl.STATE_NORMAL) {
                searchControl.switchState(true);
            }
        });
    }

    public SearchControl getSearchControl() {
        return searchControl;
    }

    public void setSearchLinstener(SearchLinstener listener) {
        searchListener = listener;
    }

    public void setScrollLockImp(IScrollLock lock) {
        scrollLock = lock;
    }

    public String getSearchText() {
        return editText.getText().toString();
    }

    public void setQuery(CharSequence text) {
        editText.setText(text);
    }

    public void setSearchHint(String hint) {
        editText.setHint(hint);
    }

    public void setSearchHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setSoftInputType(int type) {
        editText.setInputType(type);
    }

    public void setFindMarkImage(Drawable drawable) {
        findMark.setImageDrawable(drawable);
    }

    public void setClearMarkImage(Drawable drawable) {
        clearMark.setImageDrawable(drawable);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonTextColor(int color) {
        button.setTextColor(color);
    }

    public void setButtonTextColor(ColorStateList colors) {
        button.setTextColor(colors);
    }

    public void setButtonBackground(Drawable drawable) {
        button.setBackground(drawable);
    }

    public void setOnButtonClickLinster(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setEnableInnerButtonClickProcess(boolean enable) {
        innerButtonClickProcess = enable;
    }

    public void setSearchContentBackground(Drawable drawable) {
        ((View) editText.getParent()).setBackground(drawable);
    }

    public void setSearchResoultBackground(Drawable drawable) {
        setBackground(drawable);
    }

    public void setSearchMarginLeft(int margin) {
        setPaddingRelative(margin, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setSearchMarginRight(int margin) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), margin, getPaddingBottom());
    }

    public void setAnimatorDuration(int duration) {
        animatorDuration = duration;
    }

    public void showDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDisableShadow(Drawable drawable) {
        setForeground(drawable);
    }

    public void setDisableShadowProgess(float progress) {
        if (getForeground() != null) {
            getForeground().setAlpha(Math.round(progress * 255));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
