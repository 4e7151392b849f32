/*
 * Makes a single-line search field whose action key is search, and fans focus changes out to a
 * list of listeners kept beside the view's one OnFocusChangeListener.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-line text field of a search bar; the keyboard's action key reads "search". Besides
 * the view's own focus listener, any number of focus listeners can be added.
 */
public class VSearchEditText extends EditText {
    private final List<OnFocusChangeListener> focusListeners = new ArrayList<>();

    public VSearchEditText(Context context) {
        this(context, null);
    }

    public VSearchEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the default EditText look when created from code.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void addFocusListener(OnFocusChangeListener listener) {
        // A listener equal to one already added is skipped, so it is called once per focus change.
        if (!focusListeners.contains(listener)) {
            focusListeners.add(listener);
        }
    }

    public void removeFocusListener(OnFocusChangeListener listener) {
        focusListeners.remove(listener);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Iterates over a copy, so a listener may add or remove listeners during the callback.
        for (OnFocusChangeListener listener : new ArrayList<>(focusListeners)) {
            listener.onFocusChange(this, focused);
        }
    }
}
