/*
 * Collects the changes RecyclerView reports into four pending lists, then runPendingAnimations
 * starts them in one pass and empties the lists. Each holder moves from a pending list into
 * running when its animator starts and leaves running when that animator ends. The end listener
 * reports the finish to RecyclerView, and whichever animator ends last, leaving nothing pending or
 * running, also reports that all animations finished. endAnimation settles a holder early: it
 * cancels its animator and undoes the prepared look of a holder still waiting. This base class
 * sets no start delays, so the four kinds start in the same pass.
 */
package com.evmerel.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

/**
 * Runs each item change as one ViewPropertyAnimator; subclasses say how an item looks before it
 * is added or removed, how it is reset, and what the animator does for an add, move, removal or
 * change. Removals run first, then moves and changes, then additions.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {
    /**
     * The pending lists are filled by the animate methods and emptied by runPendingAnimations. A
     * holder sits in at most one, because each animate method first calls endAnimation.
     */
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingChanges = new ArrayList<>();
    /**
     * Holders whose animator has started and not yet ended.
     */
    private final ArrayList<RecyclerView.ViewHolder> running = new ArrayList<>();

    /**
     * Called before the holder is queued; it sets the look the add animates from, such as a zero
     * alpha.
     */
    public abstract void prepareAddAnimation(RecyclerView.ViewHolder holder);

    public abstract void prepareRemoveAnimation(RecyclerView.ViewHolder holder);

    /**
     * Undoes prepareAddAnimation when an add is cancelled or ended before it ran.
     */
    public abstract void resetAddState(RecyclerView.ViewHolder holder);

    public abstract void resetRemoveState(RecyclerView.ViewHolder holder);

    /**
     * Runs after a removal animation ends and before RecyclerView is told, so the view can be
     * restored before it is reused.
     */
    public abstract void onRemoveFinished(RecyclerView.ViewHolder holder);

    /**
     * The duration is already set on the animator. The start method sets the listener and starts
     * the animator afterwards, so a listener set here is replaced.
     */
    public abstract void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator);

    /**
     * Translation back to zero is already queued on the animator.
     */
    public abstract void animateMoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator);

    public abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator);

    public abstract void animateChangeImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimator animator);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Settles any earlier animation of this holder, so it never animates twice or sits in two
        // lists.
        endAnimation(holder);
        prepareRemoveAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        prepareAddAnimation(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        endAnimation(holder);
        View view = holder.itemView;
        // Offset of where the view shows now from its new position. For example, fromY 100,
        // translationY 20 and toY 300 give deltaY -180, so the view laid out at 300 still shows at
        // 120 and then slides to 0.
        int deltaX = fromX + (int) view.getTranslationX() - toX;
        int deltaY = fromY + (int) view.getTranslationY() - toY;
        // With no visible shift, the move is reported done at once, and false tells RecyclerView
        // nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(deltaX);
        view.setTranslationY(deltaY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Only the old holder animates; the position arguments are not used.
        endAnimation(oldHolder);
        pendingChanges.add(oldHolder);
        // When the change animates in place the two holders are the same. A distinct new holder
        // gets no animation and is reported finished at once.
        if (newHolder != null && newHolder != oldHolder) {
            endAnimation(newHolder);
            dispatchChangeFinished(newHolder, false);
        }
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The lists can be iterated directly, since start does not touch them; they are cleared
        // only after all are started.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            start(holder, 0);
        }
        for (RecyclerView.ViewHolder holder : pendingMoves) {
            start(holder, 1);
        }
        for (RecyclerView.ViewHolder holder : pendingChanges) {
            start(holder, 2);
        }
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            start(holder, 3);
        }
        pendingRemovals.clear();
        pendingMoves.clear();
        pendingChanges.clear();
        pendingAdditions.clear();
    }

    // kind: 0 remove, 1 move, 2 change, 3 add
    private void start(final RecyclerView.ViewHolder holder, final int kind) {
        // The view keeps a single ViewPropertyAnimator, so itemView.animate().cancel() in
        // endAnimation reaches this same animator.
        final ViewPropertyAnimator animator = holder.itemView.animate();
        // Added before starting, so isRunning stays true for the whole animation.
        running.add(holder);
        if (kind == 0) {
            animator.setDuration(getRemoveDuration());
            animateRemoveImpl(holder, animator);
        } else if (kind == 1) {
            // Returns the view from the offset that animateMove set.
            animator.setDuration(getMoveDuration()).translationX(0).translationY(0);
            animateMoveImpl(holder, animator);
        } else if (kind == 2) {
            animator.setDuration(getChangeDuration());
            animateChangeImpl(holder, animator);
        } else {
            animator.setDuration(getAddDuration());
            animateAddImpl(holder, animator);
        }
        // Set after the Impl call, so this listener replaces any the subclass set.
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel only restores the view. ViewPropertyAnimator still calls onAnimationEnd
                // after it, so the finish is still reported there.
                if (kind == 0) {
                    resetRemoveState(holder);
                } else if (kind == 3) {
                    resetAddState(holder);
                } else {
                    holder.itemView.setTranslationX(0);
                    holder.itemView.setTranslationY(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's animator is reused by the next animate() call, so this holder's
                // callbacks are detached first.
                animator.setListener(null);
                running.remove(holder);
                if (kind == 0) {
                    onRemoveFinished(holder);
                    dispatchRemoveFinished(holder);
                } else if (kind == 1) {
                    dispatchMoveFinished(holder);
                } else if (kind == 2) {
                    dispatchChangeFinished(holder, true);
                } else {
                    onAddFinished(holder);
                    dispatchAddFinished(holder);
                }
                // Only the animator that ends last, with nothing pending, reports all animations
                // finished.
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        }).start();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        // A running animator reports its own finish through its end listener. A holder still
        // pending is settled by whichever list holds it below.
        holder.itemView.animate().cancel();
        if (pendingRemovals.remove(holder)) {
            resetRemoveState(holder);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            resetAddState(holder);
            dispatchAddFinished(holder);
        }
        if (pendingMoves.remove(holder)) {
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
            dispatchMoveFinished(holder);
        }
        if (pendingChanges.remove(holder)) {
            dispatchChangeFinished(holder, true);
        }
    }

    @Override
    public void endAnimations() {
        // Copied because each cancel runs the end listener, which removes the holder from running
        // during the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            holder.itemView.animate().cancel();
        }
        // Copied because endAnimation removes the holder from the list being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingMoves)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingChanges)) {
            endAnimation(holder);
        }
        // Reported even when nothing was pending or running.
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        // True from the first queued change until the last animator ends.
        return !running.isEmpty() || !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty()
                || !pendingMoves.isEmpty() || !pendingChanges.isEmpty();
    }
}
