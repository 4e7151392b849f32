/*
 * A RecyclerView item animator that fades and scales added and removed rows (alpha 0 to 1 and
 * scale 0.9 to 1, or the reverse, over 350 ms) and slides moved rows back from their old offset,
 * while change animations finish at once. RecyclerView calls animateAdd, animateRemove and
 * animateMove, which either finish the holder immediately or queue it in a pending list.
 * runPendingAnimations then starts removals, moves and additions in that order within one call.
 * Started work is tracked in the m*Animations lists and in mRunningSets, and each end listener
 * calls dispatchFinishedWhenDone, so the overall finished callback fires once isRunning turns
 * false. Animations stay off until setAnimationEnabled(true), and finishing an add or remove reads
 * the RecyclerView given to setRecyclerView.
 */
package com.evmerel.calendar.event.intellectevent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntellectItemAnimator extends SimpleItemAnimator {
    /**
     * Log tag used by the debug messages in endAnimation.
     */
    private static final String TAG = "a";
    /**
     * Used only for the alpha fades; scale and move timing use the shared sInterpolator instead.
     */
    private final PathInterpolator mAlphaInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private RecyclerView recyclerView;

    /**
     * Static and created lazily in resetAnimation, so it is shared by all instances.
     * animateAddImpl and animateRemoveImpl read it and rely on animateAdd or animateRemove having
     * already called resetAnimation.
     */
    private static TimeInterpolator sInterpolator;

    /**
     * Holders accepted by an animate* call but not yet started. runPendingAnimations, endAnimation
     * and endAnimations empty these lists.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList();
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList();
    /**
     * Snapshots of pending moves and additions taken when they are started. The runnables run
     * synchronously, so each batch is added and removed again inside the same runPendingAnimations
     * call.
     */
    ArrayList<ArrayList<RecyclerView.ViewHolder>> mAdditionsBatches = new ArrayList();
    ArrayList<ArrayList<MoveInfo>> mMovesBatches = new ArrayList();
    /**
     * Holders whose animation has started and not yet ended. The end listeners remove them, which
     * lets isRunning become false.
     */
    protected ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList();
    protected ArrayList<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList();
    protected ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList();
    /**
     * The AnimatorSet of each add or remove, kept so endAnimation and cancelAll can cancel it.
     * Moves use the view's ViewPropertyAnimator and never appear here.
     */
    private final HashMap<RecyclerView.ViewHolder, Animator> mRunningSets = new HashMap<>();
    /**
     * -1 means no filter. Any other value animates only the add at that adapter position and
     * finishes every move and removal immediately; runPendingAnimations resets it to -1 after a
     * pass that had work.
     */
    private int mAnimatePosition = -1;

    private boolean mAnimationEnabled = false;

    /**
     * 一旦remove和add的过程动画结束，需要及时修改下一个view item中的divider的显隐
     */
    private void updateNextDivider(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The tag is the adapter position written by IntellectAdapter.bindItem. For example, a
        // finished row tagged 2 updates the holder found at adapter position 3; a view without an
        // Integer tag is skipped.
        Object obj = viewHolder.itemView.getTag();
        if (obj instanceof Integer) {
            int position = (int) obj + 1;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof IntellectAdapter.IntellectViewHolder) {
                ((IntellectAdapter.IntellectViewHolder) holder).divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * 重置动画
     */
    private void resetAnimation(RecyclerView.ViewHolder holder) {
        // The view animator's interpolator is set before endAnimation clears any running or queued
        // work for the holder, so each new request starts from a settled view.
        if (sInterpolator == null) {
            sInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        }
        holder.itemView.animate().setInterpolator(sInterpolator);
        endAnimation(holder);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
        // The reset comes before the enabled check, so even an add that is not animated cancels
        // whatever was still running on a recycled holder.
        resetAnimation(viewHolder);
        if (!mAnimationEnabled) {
            dispatchAddFinished(viewHolder);
            // Returning false after the add has been dispatched as finished tells RecyclerView
            // that nothing is pending for this holder.
            return false;
        } else if (mAnimatePosition != -1 && viewHolder.getAdapterPosition() != mAnimatePosition) {
            dispatchAddFinished(viewHolder);
            return false;
        } else {
            // These values match the start values in animateAddImpl, so the row does not flash at
            // full size before runPendingAnimations starts it.
            viewHolder.itemView.setAlpha(0);
            viewHolder.itemView.setScaleX(0.9f);
            viewHolder.itemView.setScaleY(0.9f);
            pendingAdditions.add(viewHolder);
            return true;
        }
    }

    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        mAddAnimations.add(holder);
        // The "alpha" property name is resolved to View.setAlpha by reflection.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimator.setDuration(350);
        alphaAnimator.setInterpolator(mAlphaInterpolator);
        // Driving the scale through one ValueAnimator keeps X and Y equal on every frame.
        final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.9f, 1f);
        scaleAnimator.setDuration(350);
        scaleAnimator.setInterpolator(sInterpolator);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curScale = (float) animation.getAnimatedValue();
                view.setScaleX(curScale);
                view.setScaleY(curScale);
            }
        });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancel snaps the view to its fully visible state. The AnimatorSet then still
                // calls onAnimationEnd, which does the bookkeeping.
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listeners are removed so that the finished set and the scale animator no
                // longer call back into this view.
                animatorSet.removeAllListeners();
                scaleAnimator.removeAllUpdateListeners();
                // dispatchAddFinished reaches onAddFinished below, which updates the next divider.
                // The holder then leaves both tracking collections before dispatchFinishedWhenDone
                // checks isRunning.
                dispatchAddFinished(holder);
                mRunningSets.remove(holder);
                mAddAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dispatchAddStarting(holder);
            }
        });
        animatorSet.playTogether(alphaAnimator, scaleAnimator);
        mRunningSets.put(holder, animatorSet);
        animatorSet.start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // Changes are not animated: the old and new holders are both finished at once. When they
        // are the same holder it is dispatched only once.
        dispatchChangeFinished(viewHolder, true);
        if (newHolder != viewHolder) {
            dispatchChangeFinished(newHolder, true);
        }
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        if (!mAnimationEnabled) {
            dispatchMoveFinished(viewHolder);
            return false;
        } else if (mAnimatePosition != -1) {
            dispatchMoveFinished(viewHolder);
            return false;
        }
        View view = viewHolder.itemView;
        // Adding the current translation makes the start point the place where the view is
        // actually drawn if an earlier move was interrupted; for example, fromY 100 with
        // translationY -20 gives 80. This must happen before resetAnimation, because that call
        // zeroes the translation of any queued move.
        fromX += (int) viewHolder.itemView.getTranslationX();
        fromY += (int) viewHolder.itemView.getTranslationY();
        resetAnimation(viewHolder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // A move with no vertical change is not animated, even when deltaX is non-zero.
        if (deltaY == 0) {
            dispatchMoveFinished(viewHolder);
            return false;
        } else {
            if (deltaX != 0) {
                // Offsets the view back to its old spot. For example, moving from y 80 to y 200
                // gives deltaY 120 and translationY -120, which animateMoveImpl then animates to
                // 0.
                view.setTranslationX(-deltaX);
            }
            if (deltaY != 0) {
                view.setTranslationY(-deltaY);
            }
            pendingMoves.add(new MoveInfo(viewHolder, fromX, fromY, toX, toY));
            return true;
        }
    }

    protected void animateMoveImpl(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        // The translationX and translationY calls configure the same ViewPropertyAnimator that is
        // started below, so both axes move in one animation.
        if (deltaX != 0) {
            view.animate().translationX(0);
        }
        if (deltaY != 0) {
            view.animate().translationY(0);
        }
        final ViewPropertyAnimator animation = view.animate();
        mMoveAnimations.add(holder);
        // setListener replaces any listener left on this view's animator, and onAnimationEnd
        // clears it so a later animate() on a recycled view does not fire these callbacks.
        animation.setDuration(350).setListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                dispatchMoveStarting(holder);
            }

            public void onAnimationCancel(Animator animator) {
                // A cancel zeroes the offset, and onAnimationEnd then follows to finish the holder
                // and update the tracking list.
                if (deltaX != 0) {
                    view.setTranslationX(0.0F);
                }

                if (deltaY != 0) {
                    view.setTranslationY(0.0F);
                }

            }

            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                dispatchMoveFinished(holder);
                mMoveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        resetAnimation(viewHolder);
        if (!mAnimationEnabled) {
            dispatchRemoveFinished(viewHolder);
            return false;
        } else if (mAnimatePosition != -1) {
            dispatchRemoveFinished(viewHolder);
            return false;
        } else {
            // A removal always starts from the fully visible state that animateRemoveImpl fades
            // from.
            viewHolder.itemView.setAlpha(1.0f);
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            pendingRemovals.add(viewHolder);
            return true;
        }
    }

    protected void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        final View view = viewHolder.itemView;
        mRemoveAnimations.add(viewHolder);
        // The View.ALPHA property sets the alpha without reflection.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        alphaAnimator.setDuration(350);
        alphaAnimator.setInterpolator(mAlphaInterpolator);
        final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.9f);
        scaleAnimator.setDuration(350);
        scaleAnimator.setInterpolator(sInterpolator);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curScale = (float) animation.getAnimatedValue();
                view.setScaleX(curScale);
                view.setScaleY(curScale);
            }
        });
        final AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                set.removeAllListeners();
                scaleAnimator.removeAllUpdateListeners();
                // The view is restored after the fade because its holder can be recycled for
                // another row; without this, a reused row would stay invisible at scale 0.9.
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
                // dispatchRemoveFinished reaches onRemoveFinished below, which updates the divider
                // of the row after the removed one.
                dispatchRemoveFinished(viewHolder);
                mRunningSets.remove(viewHolder);
                mRemoveAnimations.remove(viewHolder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dispatchRemoveStarting(viewHolder);
            }
        });
        set.playTogether(alphaAnimator, scaleAnimator);
        mRunningSets.put(viewHolder, set);
        set.start();
    }

    public void setAnimationEnabled(boolean isEanbaled) {
        mAnimationEnabled = isEanbaled;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // Non-empty payloads let RecyclerView keep the same holder for a change, so animateChange
        // receives one holder as both old and new.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        // The loop runs backwards because each cancel fires an end listener that removes the
        // holder from this same list; walking from the end keeps the indices still to be visited
        // valid.
        for (int i = viewHolders.size() - 1; i >= 0; --i) {
            RecyclerView.ViewHolder holder = viewHolders.get(i);
            // Both kinds of animation are cancelled, because a list can hold moves, which use
            // ViewPropertyAnimator, and adds or removes, which use an AnimatorSet.
            holder.itemView.animate().cancel();
            Animator runningSet = mRunningSets.get(holder);
            if (runningSet != null) {
                runningSet.cancel();
            }
        }
    }

    /**
     * Notifies the listeners once no animation is pending or running any more.
     */
    public void dispatchFinishedWhenDone() {
        if (!this.isRunning()) {
            dispatchAnimationsFinished();
        }

    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
        // Cancelling first lets the end listeners finish any running animation. The loops below
        // then finish any queued or batched entry for this holder and restore its transform.
        View view = viewHolder.itemView;
        view.animate().cancel();
        Animator runningSet = mRunningSets.get(viewHolder);
        if (runningSet != null) {
            runningSet.cancel();
        }

        // The loop runs backwards so that removing an entry does not skip the next one.
        for (int i = pendingMoves.size() - 1; i >= 0; --i) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == viewHolder) {
                view.setTranslationY(0.0F);
                view.setTranslationX(0.0F);
                dispatchMoveFinished(viewHolder);
                pendingMoves.remove(i);
            }
        }
        if (pendingRemovals.remove(viewHolder)) {
            view.setAlpha(1.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            dispatchRemoveFinished(viewHolder);
        }
        if (pendingAdditions.remove(viewHolder)) {
            view.setAlpha(1.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            dispatchAddFinished(viewHolder);
        }
        int batchIndex;
        ArrayList moveHolderList;
        for (batchIndex = mMovesBatches.size() - 1; batchIndex >= 0; --batchIndex) {
            moveHolderList = mMovesBatches.get(batchIndex);
            // The search stops at the first match in each batch and drops the batch once it is
            // empty.
            for (int i = moveHolderList.size() - 1; i >= 0; --i) {
                MoveInfo moveInfo = (MoveInfo) moveHolderList.get(i);
                if (moveInfo.holder == viewHolder) {
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    dispatchMoveFinished(viewHolder);
                    moveHolderList.remove(i);
                    if (moveHolderList.isEmpty()) {
                        mMovesBatches.remove(batchIndex);
                    }
                    break;
                }
            }
        }
        for (batchIndex = mAdditionsBatches.size() - 1; batchIndex >= 0; --batchIndex) {
            moveHolderList = mAdditionsBatches.get(batchIndex);
            if (moveHolderList.remove(viewHolder)) {
                view.setAlpha(1.0F);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                dispatchAddFinished(viewHolder);
                if (moveHolderList.isEmpty()) {
                    mAdditionsBatches.remove(batchIndex);
                }
            }
        }
        // After a cancel, the end listeners should already have removed the holder. Any leftover
        // entry is removed and logged so that isRunning cannot stay true.
        if (mRemoveAnimations.remove(viewHolder)) {
            LogUtils2.debug(TAG, "after animation is cancelled, item should not be in mRemoveAnimations list");
        }
        if (mAddAnimations.remove(viewHolder)) {
            LogUtils2.debug(TAG, "after animation is cancelled, item should not be in mAddAnimations list");
        }
        if (mMoveAnimations.remove(viewHolder)) {
            LogUtils2.debug(TAG, "after animation is cancelled, item should not be in mMoveAnimations list");
        }
        // This may fire the overall finished callback if this holder was the last one outstanding.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Pending moves, removals and additions are finished first. The batches and running
        // animations are handled only if work still remains after that.
        int moveCount = this.pendingMoves.size();

        int holderListIndex;
        MoveInfo moveInfo;
        View view;
        RecyclerView.ViewHolder holder;
        List moveList;
        for (holderListIndex = moveCount - 1; holderListIndex >= 0; --holderListIndex) {
            moveInfo = this.pendingMoves.get(holderListIndex);
            view = moveInfo.holder.itemView;
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            this.dispatchMoveFinished(moveInfo.holder);
            this.pendingMoves.remove(holderListIndex);
        }

        for (holderListIndex = this.pendingRemovals.size() - 1; holderListIndex >= 0; --holderListIndex) {
            holder = this.pendingRemovals.get(holderListIndex);
            // A pending removal still has the alpha 1 and scale 1 that animateRemove set, so only
            // the dispatch is needed.
            this.dispatchRemoveFinished(holder);
            this.pendingRemovals.remove(holderListIndex);
        }

        for (holderListIndex = this.pendingAdditions.size() - 1; holderListIndex >= 0; --holderListIndex) {
            holder = this.pendingAdditions.get(holderListIndex);
            holder.itemView.setAlpha(1.0F);
            holder.itemView.setScaleX(1.0F);
            holder.itemView.setScaleY(1.0F);
            this.dispatchAddFinished(holder);
            this.pendingAdditions.remove(holderListIndex);
        }

        // dispatchAnimationsFinished is sent here only when work remained after the pending lists
        // were emptied.
        if (this.isRunning()) {
            for (holderListIndex = this.mMovesBatches.size() - 1; holderListIndex >= 0; --holderListIndex) {
                moveList = (List) this.mMovesBatches.get(holderListIndex);

                for (int i = moveList.size() - 1; i >= 0; --i) {
                    moveInfo = (MoveInfo) moveList.get(i);
                    view = moveInfo.holder.itemView;
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    dispatchMoveFinished(moveInfo.holder);
                    moveList.remove(i);
                    if (moveList.isEmpty()) {
                        mMovesBatches.remove(moveList);
                    }
                }
            }

            for (holderListIndex = this.mAdditionsBatches.size() - 1; holderListIndex >= 0; --holderListIndex) {
                moveList = (List) this.mAdditionsBatches.get(holderListIndex);

                for (int i = moveList.size() - 1; i >= 0; --i) {
                    holder = (RecyclerView.ViewHolder) moveList.get(i);
                    view = holder.itemView;
                    view.setAlpha(1.0F);
                    view.setScaleX(1.0F);
                    view.setScaleY(1.0F);
                    dispatchAddFinished(holder);
                    moveList.remove(i);
                    if (moveList.isEmpty()) {
                        mAdditionsBatches.remove(moveList);
                    }
                }
            }

            // Each cancel fires the end listeners, which dispatch the finished callback for the
            // holder and remove it from its list.
            cancelAll(mRemoveAnimations);
            cancelAll(mMoveAnimations);
            cancelAll(mAddAnimations);
            dispatchAnimationsFinished();
        }

    }

    @Override
    public boolean isRunning() {
        // True while any holder is pending, batched or animating; dispatchFinishedWhenDone depends
        // on this to detect the end.
        return !pendingAdditions.isEmpty() || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty() ||
                !mMoveAnimations.isEmpty() || !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty() ||
                !mMovesBatches.isEmpty() || !mAdditionsBatches.isEmpty();
    }

    @Override
    public void onAddFinished(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onAddFinished(viewHolder);
        updateNextDivider(viewHolder);
    }

    @Override
    public void onRemoveFinished(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onRemoveFinished(viewHolder);
        updateNextDivider(viewHolder);
    }

    @Override
    public void runPendingAnimations() {
        // Emptiness is recorded before the removal list is cleared, and these flags decide which
        // of the later phases run.
        boolean isPendingRemovalsEmpty = this.pendingRemovals.isEmpty();
        boolean isPendingMovesEmpty = this.pendingMoves.isEmpty();
        boolean isPendingAdditionsEmpty = this.pendingAdditions.isEmpty();
        if (!isPendingRemovalsEmpty || !isPendingMovesEmpty || !isPendingAdditionsEmpty) {
            // The runnables below are run directly rather than posted, so removals, moves and
            // additions all start in this call and play at the same time.
            for (int i = 0; i < this.pendingRemovals.size(); i++) {
                RecyclerView.ViewHolder viewHolder = this.pendingRemovals.get(i);
                this.animateRemoveImpl(viewHolder);
            }

            this.pendingRemovals.clear();

            // 以下为动画分发执行代码
            // animateMoveImpl
            if (!isPendingMovesEmpty) {
                // The pending moves are copied so the pending list can be cleared and refilled by
                // new animate* calls while this batch is running.
                ArrayList<MoveInfo> moveList = new ArrayList();
                moveList.addAll(this.pendingMoves);
                this.mMovesBatches.add(moveList);
                this.pendingMoves.clear();
                Runnable moverRunner = new Runnable() {
                    public void run() {
                        for (int i = 0; i < moveList.size(); i++) {
                            MoveInfo moveInfo = moveList.get(i);
                            animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
                        }

                        moveList.clear();
                        mMovesBatches.remove(moveList);
                    }
                };
                moverRunner.run();
            }
            // animateAddImpl
            if (!isPendingAdditionsEmpty) {
                ArrayList<RecyclerView.ViewHolder> additionList = new ArrayList();
                additionList.addAll(this.pendingAdditions);
                this.mAdditionsBatches.add(additionList);
                this.pendingAdditions.clear();
                Runnable adder = new Runnable() {
                    public void run() {
                        for (int i = 0; i < additionList.size(); ++i) {
                            RecyclerView.ViewHolder holder = additionList.get(i);
                            animateAddImpl(holder);
                        }

                        additionList.clear();
                        mAdditionsBatches.remove(additionList);
                    }
                };
                adder.run();
            }
            // The position filter applies to a single pass only.
            mAnimatePosition = -1;
        }
    }

    /**
     * Holds a holder with its pre-layout (from) and post-layout (to) coordinates. The from values
     * already include any translation left by an interrupted move.
     */
    private static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }
}
