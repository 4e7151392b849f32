/*
 * Supplies the fade behaviour for BaseItemAnimator's hooks. Added items start transparent and
 * animate to full alpha, removed and changed items animate to transparent, and moved items animate
 * to full alpha. The prepare, reset and finished hooks set alpha directly on the holder's
 * itemView.
 */
package com.evmerel.calendar.view;

import android.view.ViewPropertyAnimator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FadeItemAnimator extends BaseItemAnimator {
    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void prepareAddAnimation(RecyclerView.ViewHolder v) {
        // Pairs with animateAddImpl, which animates from this 0 up to 1.
        ViewCompat.setAlpha(v.itemView, 0.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void prepareRemoveAnimation(RecyclerView.ViewHolder v) {
        ViewCompat.setAlpha(v.itemView, 1.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void resetAddState(RecyclerView.ViewHolder v) {
        ViewCompat.setAlpha(v.itemView, 1.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void resetRemoveState(RecyclerView.ViewHolder v) {
        // Resetting a removal leaves the view at the fade-out's end value of 0.
        ViewCompat.setAlpha(v.itemView, 0.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void onAddFinished(RecyclerView.ViewHolder v) {
        ViewCompat.setAlpha(v.itemView, 1.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void onRemoveFinished(RecyclerView.ViewHolder v) {
        // Finished hooks restore alpha 1 even after a fade-out, so a view that RecyclerView reuses
        // for another item is not left invisible.
        ViewCompat.setAlpha(v.itemView, 1.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void onChangeFinished(RecyclerView.ViewHolder v, boolean oldItem) {
        ViewCompat.setAlpha(v.itemView, 1.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator) {
        animator.alpha(1.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void animateMoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator) {
        animator.alpha(1.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator) {
        animator.alpha(0.0f);
    }

    @Override // com.evmerel.calendar.view.BaseItemAnimator
    public void animateChangeImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator) {
        animator.alpha(0.0f);
    }
}
