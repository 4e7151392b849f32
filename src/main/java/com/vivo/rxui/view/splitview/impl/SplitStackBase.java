package com.vivo.rxui.view.splitview.impl;

import android.content.Context;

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
        mShowType = 2;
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
