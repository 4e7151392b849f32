/*
 * Extends VFastListView with touch handling. onTouchEvent drops move events while either of two
 * switches holds scrolling, and turns a release on no row into a close of the attached search. The
 * remaining methods set those switches or pass padding, card style and visibility through.
 */
package com.evmerel.calendar.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.scrollbar.VFastListView;

/**
 * The search result list. Its scrolling can be switched off or locked, and while it is set to,
 * a tap on it outside any row closes the search.
 */
public class LKListView extends VFastListView {
    private SearchControl2 searchControl;
    private boolean clickWillBack;
    private boolean scrollEnabled = true;
    private boolean scrollLocked;

    public LKListView(Context context) {
        super(context);
    }

    public LKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LKListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSearchControl(SearchControl2 searchControl) {
        this.searchControl = searchControl;
    }

    public void setClickWillBack(boolean clickWillBack) {
        this.clickWillBack = clickWillBack;
    }

    public void setCardMode(boolean cardMode) {
        setCardStyle(cardMode);
    }

    /**
     * setScrollEnabled and the lock are separate switches: scrolling resumes only when it is
     * enabled and unlocked.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void lockScroll() {
        scrollLocked = true;
    }

    public void unLockScroll() {
        scrollLocked = false;
    }

    public void updateListPadding(int top, int bottom) {
        // Left and right padding stay; only top and bottom change.
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void showSearchResult(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only moves are swallowed, so down and up still reach the superclass.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && (!scrollEnabled || scrollLocked)) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && clickWillBack && searchControl != null
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            searchControl.closeSearch();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
