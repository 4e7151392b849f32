package com.torviria.widget.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import vallevia.HitRectProvider;

/**
 * The search bar: a text field with a hint, and a right button that shows while searching.
 * A tap on the field switches to search (unless the listener's processSearchClick refuses): the
 * result list given by setSearchList shows, the anchor given by setSearchLayoutViews hides, the
 * field takes the focus and the keyboard. The right button switches back: the text is cleared,
 * the list hidden, the keyboard closed. The switch is immediate; the listener hears its start,
 * its progress (once, at 1) and its end, the expand and focus changes, and every text change.
 * The field takes the focus only in search, so its focus shows the right button too: a subclass
 * that opens the search itself (the main search page's SearchView) focuses it when it opens.
 * Blur, shadow, card and divider styles have no drawing of their own here.
 */
public class VSearchView extends LinearLayout {
    private final VSearchEditText searchEdit;
    private final Button rightButton;
    private ExtendedSearchViewCallback.SearchEventListener searchListener;
    private View searchList;
    private View searchListMask;
    private View toolbarView;
    private boolean inSearch;

    public VSearchView(Context context) {
        this(context, null);
    }

    public VSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchEdit = new VSearchEditText(context);
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inSearch && (searchListener == null || searchListener.processSearchClick())) {
                    switchToSearch();
                }
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rightButton.setVisibility(VISIBLE);
                }
                if (searchListener != null) {
                    searchListener.onSearchFocusChanged(hasFocus);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) {
                    searchListener.onSearchTextChanged(s.toString());
                }
            }
        });
        addView(searchEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rightButton = new Button(context);
        rightButton.setText(android.R.string.cancel);
        rightButton.setVisibility(GONE);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNormal();
            }
        });
        addView(rightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void switchToSearch() {
        if (inSearch) {
            return;
        }
        inSearch = true;
        if (searchListener != null) {
            searchListener.onSwitchStart(true);
        }
        setVisible(toolbarView, false);
        setVisible(searchList, true);
        if (searchList != null) {
            searchList.setAlpha(1f);
        }
        rightButton.setVisibility(VISIBLE);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        if (searchListener != null) {
            searchListener.onSearchExpandChanged(true);
            searchListener.onSwitchingToSearch(1f);
        }
        searchEdit.requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(searchEdit, 0);
        }
        if (searchListener != null) {
            searchListener.onSwitchEnd(true);
        }
    }

    public void switchToNormal() {
        if (!inSearch) {
            return;
        }
        inSearch = false;
        if (searchListener != null) {
            searchListener.onSwitchStart(false);
        }
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        searchEdit.setText("");
        searchEdit.clearFocus();
        searchEdit.setFocusable(false);
        rightButton.setVisibility(GONE);
        setVisible(searchList, false);
        setVisible(toolbarView, true);
        if (searchList != null) {
            // Faded out at progress 1: listeners fade the page back in from the list's alpha.
            searchList.setAlpha(0f);
        }
        if (searchListener != null) {
            searchListener.onSearchExpandChanged(false);
            searchListener.onSwitchingToNormal(1f);
            searchListener.onSwitchEnd(false);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * In search, with the result list on screen.
     */
    public boolean isShowingSearchResult() {
        return inSearch && searchList != null && searchList.isShown();
    }

    public boolean isInSearch() {
        return inSearch;
    }

    /**
     * In search, or on the way there; the switch is immediate here, so the same as isInSearch.
     */
    public boolean isSearchActive() {
        return inSearch;
    }

    /**
     * Whether a switch between normal and search is under way: never, as switches are immediate.
     */
    public boolean isSwitching() {
        return false;
    }

    public void setSearchListener(ExtendedSearchViewCallback.SearchEventListener listener) {
        searchListener = listener;
    }

    /**
     * The list of results: shown while searching, hidden otherwise.
     */
    public void setSearchList(View view) {
        searchList = view;
        setVisible(searchList, inSearch);
    }

    public View getSearchList() {
        return searchList;
    }

    /**
     * The views that the search switch moves: the anchor (the toolbar, hidden while searching),
     * the views of the result and the content, the top layout, and the window background colour;
     * the switch here moves only the anchor.
     */
    public void setSearchLayoutViews(View anchorView, View resultView, View contentView, View topLayout, int windowBackgroundColorResId) {
        toolbarView = anchorView;
    }

    /**
     * The view that lies under the result list (a history list, say): hidden until the search
     * shows it.
     */
    public void setSearchListMask(View view) {
        searchListMask = view;
        setVisible(searchListMask, false);
    }

    public View getSearchListMask() {
        return searchListMask;
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public void setSearchText(CharSequence text) {
        searchEdit.setText(text);
        searchEdit.setSelection(searchEdit.length());
    }

    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    public void setSearchHint(String hint) {
        searchEdit.setHint(hint);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setShowSearchView(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackgroundColorResId(int colorResId) {
        if (colorResId == 0) {
            setBackground(null);
        } else {
            setBackgroundColor(getContext().getColor(colorResId));
        }
    }

    public void setSearchTintList(ColorStateList tint, PorterDuff.Mode mode) {
        searchEdit.setCompoundDrawableTintList(tint);
        searchEdit.setCompoundDrawableTintMode(mode);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        searchEdit.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }

    public void s(boolean enabled) {
    }

    public void setSearchResultShadowAlpha(int alpha) {
    }

    public void setCardStyle(boolean cardStyle) {
    }

    public void setBlurEnable(boolean blurEnable) {
    }

    public void setSwitchWithAnimator(boolean withAnimator) {
    }

    public void setCollapseDistance(int distance) {
    }

    public void setDividerAlpha(float alpha) {
    }

    public void setTopBlurViewContainerBackgroundAlpha(float alpha) {
    }

    public void setVSearchViewScreenListener(HitRectProvider provider) {
    }
}
