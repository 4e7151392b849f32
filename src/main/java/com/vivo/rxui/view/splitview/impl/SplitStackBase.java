package com.vivo.rxui.view.splitview.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vivo.rxui.view.base.BaseView;

import focus.FocusChangeCallback;
import split.SplitStack;

/**
 * The fragment stack of a split view's two sides. It records which side shows when the view is not
 * split (showType: 0 none yet, 1 main, 2 content) and moves the focus through the view's holder;
 * subclasses keep the fragments.
 */
public abstract class SplitStackBase implements SplitStack {
    protected BaseView mSplitView;
    protected SplitViewHolder mSplitViewHolder;
    protected boolean mSplitState;
    protected int mShowType;
    /**
     * 1 while the main side shows alone (multi-window mode), 2 while both sides show (double mode).
     */
    protected int mSplitMode = 1;
    protected Object mCurrentContent;
    protected final Object mLock = new Object();
    /**
     * Fragment tags whose change waits for the running one to finish.
     */
    protected final List<String> mPendingList = new ArrayList<>();

    /**
     * A stack over the given fragment manager, or over the hosting activity's one; null when
     * neither exists.
     */
    public static SplitStackBase create(Context context, Object fragmentManager, BaseView splitView, boolean splitState) {
        FragmentManager manager = fragmentManager instanceof FragmentManager ? (FragmentManager) fragmentManager
                : context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
        return manager == null ? null : new SupportSplitStack(manager, splitView, splitState);
    }

    protected void init(BaseView splitView, boolean splitState) {
        mSplitView = splitView;
        mSplitViewHolder = splitView instanceof SplitView ? ((SplitView) splitView).getSplitViewHolder() : null;
        mSplitState = splitState;
    }

    /**
     * Moves the focus to a side (1 main, 2 content); the callback hears when it has moved.
     */
    protected void dispatchFocusType(int focusType, FocusChangeCallback callback) {
        mShowType = focusType;
        if (mSplitViewHolder != null) {
            mSplitViewHolder.showFocusMain(focusType == 1, callback);
        } else if (callback != null) {
            callback.onFocusChanged();
        }
    }

    public int getShowType() {
        return mShowType;
    }

    public void onSplitShow() {
        mSplitState = true;
    }

    public void onSplitHide() {
        mSplitState = false;
    }

    public boolean isBackStackEmpty() {
        return true;
    }

    public void onPopBackStack() {
    }

    public void setContentFragment(Object content, boolean addToBackStack, boolean resume) {
        mCurrentContent = content;
        mShowType = 2;
    }

    public Object getCurrentContent() {
        return mCurrentContent;
    }

    protected void resetTag(String tag) {
        synchronized (mLock) {
            mPendingList.remove(tag);
        }
    }

    public void setSplitMode(int splitMode) {
        mSplitMode = splitMode;
    }

    /**
     * Back to the mode the view's split state gives, as a pop leaves the pushed content.
     */
    protected void resetSplitState() {
        mSplitMode = mSplitState ? 2 : 1;
    }

    /**
     * The content side shows its fragment instead of the empty page.
     */
    protected void showSplitContent() {
        if (mSplitViewHolder != null) {
            mSplitViewHolder.hideEmptyContainer();
        }
    }

    protected void hideSplitContent() {
        if (mSplitViewHolder != null) {
            mSplitViewHolder.showEmptyContainer();
        }
    }

    public void addMainFragment(Object content) {
        if (mShowType == 0) {
            mShowType = 1;
        }
    }

    public Object getRootFragment() {
        return null;
    }

    public void backToMain(FocusChangeCallback callback) {
        mCurrentContent = null;
        mShowType = 1;
    }

    public void backToMainShow() {
        backToMain(null);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public boolean isAtRoot() {
        return isBackStackEmpty();
    }

    @Override
    public void popBackStack() {
        onPopBackStack();
    }

    @Override
    public void navigateTo(int focusType, boolean animate) {
        dispatchFocusType(focusType, null);
    }
}
