/*
 * Moves the rows of a RecyclerView between a normal mode and an edit mode in which each row shows
 * a check mark. attachEditControl registers rows that implement EditControlProvider. Each
 * transition then pushes two fractions to every registered control, progress as its slide offset
 * and secondaryProgress as its alpha, either at once or through two animators. state takes the
 * values 0x1000, 0x1001, 0x1002 and 0x1003 for normal, entering edit, edit and leaving edit, and
 * each transition method returns early unless state holds its starting value. setRecyclerView must
 * be called before rows are attached or multi-selection is used, because it creates the
 * MultiSelectionUtil that selection, dragging and hasMultiSelectHelper rely on.
 */
package com.evmerel.calendar.vsideslip;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.l_2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.core.utils.w_2;
import com.torviria.core.utils.RomVersionHelper;
import com.torviria.widget.selection.VCheckBox;

import java.util.ArrayList;
import java.util.Locale;

public class ListEditModeManager {

    private Context context;
    /**
     * Holds EditControlProvider rows. removeInvalidItems also casts each entry to View, and only
     * views that provide an edit control are ever added.
     */
    private ArrayList editControls = new ArrayList();
    /**
     * Starts at 4096, which equals 0x1000, the normal state that the transition guards test.
     */
    private int state = 4096;
    private RecyclerView recyclerView;

    /**
     * Slide fraction, 0 in normal mode and 1 in edit mode. It is applied as each control's offset
     * and reapplied to rows attached later.
     */
    private float progress = 0;
    /**
     * Alpha fraction on the same 0 to 1 scale, driven by its own animator.
     */
    private float secondaryProgress = 0;

    private int leftMargin = 0;
    private int rightMargin = 0;
    /**
     * Read with a default of -1 and passed to the controls as their top offset, where -1 means
     * centred.
     */
    private int checkGravity = -1;
    private int checkOffset = 0;
    /**
     * Width in pixels of the strip along the start edge that is handed to the selection helper as
     * its touch range.
     */
    private int rangeWidth = 0;
    private boolean useAnimatedCheck = true;
    private int styleRes = -1;
    private boolean applyGlobalTheme = false;
    private boolean useSystemCheckBox = true;
    /**
     * Curve for the slide animator; the fade animator uses editInterpolator.
     */
    private PathInterpolator normalInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
    private PathInterpolator editInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1f);
    private boolean multiSelectFlag = false;


    /**
     * Despite its name, this animator drives progress in both directions and carries the listener
     * that settles state.
     */
    private ValueAnimator normalToEditAnimator;
    /**
     * Drives secondaryProgress, the alpha, in both directions; it has no listener that changes
     * state.
     */
    private ValueAnimator editToNormalAnimator;

    private EditModeListener listener;
    private boolean compatCheckBox;
    private int checkDrawableRes;
    private boolean checkAnimated = true;
    private int checkBackgroundColor = 0;
    private int checkFrameColor = 0;
    private int checkTickColor =0;
    private boolean multiSelectEnabled;
    /**
     * Touch events from a SlipRecyclerView go to the selection helper first; with no helper they
     * are reported as not consumed.
     */
    private SlipTouchListener touchFilter = new SlipTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return multiSelectHelper != null?multiSelectHelper.handleTouch(v,event):false;
        }
    };
    private SideSlipListener sideSlipListener;
    private MultiSelectionUtil multiSelectHelper;
    private MultiSelectionUtil.SelectionListener selectionListener;

    public ListEditModeManager(Context context) {
        this(context, R.style.VSideSlip_EditorMode);
    }

    public ListEditModeManager(Context context, int editorStyleRes) {
        this.styleRes = editorStyleRes;
        this.context = context;
        applyGlobalTheme = GlobalThemeUtils.isGlobalThemeApplied(this.context);
        this.compatCheckBox = l_2.r();
        // Style attributes are read by index from the given style, and the TypedArray is recycled
        // only after every read.
        TypedArray editorTa = context.obtainStyledAttributes(styleRes, com.torviria.widget.sideslip.R.styleable.VSideSlipEditorMode);
        leftMargin = editorTa.getDimensionPixelSize(2, 0);
        rightMargin = editorTa.getDimensionPixelSize(4, 0);
        checkGravity = editorTa.getDimensionPixelSize(5, -1);
        useAnimatedCheck = editorTa.getBoolean(3, true);
        this.checkDrawableRes = GlobalThemeUtils.getIdentifier(this.context, "vigour_btn_check_light", "drawable", "vivo");
        checkOffset = context.getResources().getDimensionPixelSize(R.dimen.list_edit_mode_manager_check_offset);
        rangeWidth = context.getResources().getDimensionPixelSize(R.dimen.list_edit_mode_manager_range_width);
        CoreLog.d("ListAnimatorManager mLeft : " + this.leftMargin + " , mRight : " + this.rightMargin + " , range : " + rangeWidth + " , isApplyGlobalTheme : " + applyGlobalTheme);
        editorTa.recycle();
        useSystemCheckBox = !w_2.u();
    }


    private void applyEditAlpha(float p) {
        int size = this.editControls.size();

        for(int i = 0; i < size; ++i) {
            ((EditControlProvider)this.editControls.get(i)).getEditControl().setAlpha(p);
        }

    }

    // Drops views that are no longer bound to an adapter position.
    private void removeInvalidItems(View view) {
        int size = this.editControls.size();

        for(int i = 0; i < size; ++i) {
            View control = (View)this.editControls.get(i);
            // The view being attached is never removed. Entries whose layout params are not
            // RecyclerView ones are also kept, because only RecyclerView children can be asked for
            // an adapter position.
            if (!control.equals(view) && control.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                if (this.recyclerView.getChildAdapterPosition(control) == RecyclerView.NO_POSITION) {
                    --size;
                    if (CoreLog.DEBUG) {
                        CoreLog.d("updateListValidItem skipView : " + view + " , remove : " + this.editControls.get(i));
                    }

                    // Removing at i shifts the later entries down, so size and i are both
                    // decremented. E.g. in [A, B, C] with B detached, B is removed at i 1 and C is
                    // then checked at i 1.
                    this.editControls.remove(i);
                    --i;
                }
            }
        }

    }


    /**
     * Pushes a 0 to 1 slide fraction to every registered control, which translates its views and
     * invalidates its parent.
     */
    private void applyEditOffset(float p) {
        int size = this.editControls.size();

        for (int i = 0; i < size; ++i) {
            ((EditControlProvider) this.editControls.get(i)).getEditControl().setOffset(p);
        }
    }

    /**
     * Duplicates are found with equals over the whole list, so attaching a recycled row again does
     * not register it twice.
     */
    private void addEditControl(EditControlProvider control) {
        int size = this.editControls.size();

        for (int i = 0; i < size; i++) {
            EditControlProvider c = (EditControlProvider) this.editControls.get(i);
            if (c.equals(control)) {
                return;
            }
        }

        if (CoreLog.DEBUG) {
            CoreLog.d("addListEditControl control : " + control + " , size : " + size);
        }
        editControls.add(control);
    }


    /**
     * Clears the helper's records and unchecks each registered control; locked controls ignore the
     * uncheck.
     */
    private void clearSelection() {
        if (multiSelectHelper != null) {
            multiSelectHelper.clearCheckedStates();
        }
        int size = this.editControls.size();
        for(int i = 0; i < size; ++i) {
            ((EditControlProvider)this.editControls.get(i)).getEditControl().setChecked(false);
        }

    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Each call builds a new selection helper and gives it any listener stored earlier by
        // setSelectionListener, so the two calls work in either order.
        multiSelectHelper = new MultiSelectionUtil(recyclerView);
        multiSelectHelper.setSelectionListener(selectionListener);
        // A finger on the check marks goes to the selection helper first.
        if (recyclerView instanceof SlipRecyclerView) {
            ((SlipRecyclerView) recyclerView).setOnMultiSelectionListener(touchFilter);
        }
        sideSlipListener = new SideSlipListener(recyclerView);
        // The slip listener's direction follows the default locale, while the check marks follow
        // the RecyclerView's own layout direction.
        sideSlipListener.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        CoreLog.d("setRecyclerView mRecyclerView : " +recyclerView + " , mMultiSelectionUtil : " + multiSelectHelper + " , mSideSlipListViewListener : " + sideSlipListener);
    }

    public void animateToEditMode() {
        // Allowed only from normal; any other state, including a running transition, makes the
        // call a no-op.
        if (state != 0x1000) {
            return;
        }
        if (sideSlipListener != null && multiSelectFlag) {
            sideSlipListener.setSlipEnabled(true);
            sideSlipListener.setTouchLocked(false);
        }
        if (multiSelectEnabled) {
            // The helper enters edit mode at the start; the end listener sets it again.
            multiSelectHelper.setEditMode(true);
        }
        // Both animators run from 0 to 1 over 400 ms with different curves, so the slide and the
        // fade keep separate easing.
        normalToEditAnimator = ValueAnimator.ofFloat(0, 1f);
        normalToEditAnimator.setInterpolator(normalInterpolator);
        normalToEditAnimator.setDuration(400);
        normalToEditAnimator.addListener(normalToEditListener);
        normalToEditAnimator.addUpdateListener(progressUpdateListener);
        normalToEditAnimator.start();
        editToNormalAnimator = ValueAnimator.ofFloat(0, 1f);
        editToNormalAnimator.setInterpolator(editInterpolator);
        editToNormalAnimator.setDuration(400);
        editToNormalAnimator.addUpdateListener(secondaryUpdateListener);
        editToNormalAnimator.start();
        // Set after both animators start; while state is 0x1001, progress updates report isEdit as
        // true.
        this.state = 0x1001;
    }

    public void switchToEditModeDirectly() {
        if (state != 0x1000) {
            return;
        }
        if (sideSlipListener != null && multiSelectFlag) {
            sideSlipListener.setSlipEnabled(true);
            sideSlipListener.setTouchLocked(false);
        }
        if (multiSelectEnabled) {
            multiSelectHelper.setEditMode(true);
            // No animation start callback runs on this path, so the touch range is set here. E.g.
            // padding 0, left margin 48 and range 120 give 48 to 168; in RTL, width 1080 gives 960
            // to 1080.
            int width = recyclerView.getWidth();
            int paddingLeft = recyclerView.getPaddingLeft();
            int paddingRight = recyclerView.getPaddingRight();
            if (recyclerView.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                multiSelectHelper.setRange(paddingLeft + leftMargin, paddingLeft + leftMargin + rangeWidth);
            } else {
                multiSelectHelper.setRange(width - rangeWidth - paddingRight, width - paddingRight);
            }
        }
        // Both fractions jump to 1 and are pushed to every control. The listener gets a single
        // progress call instead of animation start and end calls.
        progress = 1;
        secondaryProgress = 1;
        applyEditOffset(1);
        applyEditAlpha(1);
        if (listener != null) {
            listener.onAmProgress(1, true);
        }

        CoreLog.d("switchToEditModelDirectly mState : " + this.state + " , this : " + this);
        this.state = 0x1002;
    }

    public void switchToNormalDirectly() {
        if (this.state != 0x1002) {
            return;
        }
        if (sideSlipListener != null && multiSelectFlag) {
            // Inside this branch multiSelectFlag is true, so touch is locked.
            sideSlipListener.setTouchLocked(multiSelectFlag);
        }
        progress = 0;
        secondaryProgress = 0;
        applyEditOffset(0);
        applyEditAlpha(0);
        if (listener != null) {
            listener.onAmProgress(0, false);
        }
        // Selection is cleared before state returns to normal, as at the end of the animated path.
        clearSelection();
        CoreLog.d("switchToNormalDirectly mState : " + state + " , this : " + this);
        state = 0x1000;
        if (multiSelectEnabled) {
            multiSelectHelper.setEditMode(false);
        }
    }


    public void animateToNormalMode() {
        if (state != 0x1002) {
            return;
        }
        if (sideSlipListener != null && multiSelectFlag) {
            sideSlipListener.setTouchLocked(multiSelectFlag);
        }
        // Runs from 1 to 0. The alpha animator lasts 150 ms against 400 ms for the slide, so the
        // marks fade out before the rows finish sliding back.
        normalToEditAnimator = ValueAnimator.ofFloat(1, 0);
        normalToEditAnimator.setInterpolator(normalInterpolator);
        normalToEditAnimator.setDuration(400);
        normalToEditAnimator.addListener(editToNormalListener);
        normalToEditAnimator.addUpdateListener(progressUpdateListener);
        normalToEditAnimator.start();
        editToNormalAnimator = ValueAnimator.ofFloat(1, 0);
        editToNormalAnimator.setInterpolator(editInterpolator);
        editToNormalAnimator.setDuration(150);
        editToNormalAnimator.addUpdateListener(secondaryUpdateListener);
        editToNormalAnimator.start();

        CoreLog.d("swtichToNormal mState : " + state + " , this : " + this);
        // With 0x1003, progress updates report isEdit as false until the end listener sets 0x1000.
        state = 0x1003;
    }


    public void onMultiSelectScrolled(int first, int last) {
        // These delegate only while the helper reports multi-selection as active, and they pass
        // the registered controls along.
        if (hasMultiSelectHelper()) {
            multiSelectHelper.setMultiStatus(first, last, editControls);
        }
    }

    public void onMultiSelectItemChanged(int position, boolean checked) {
        if (hasMultiSelectHelper()) {
            multiSelectHelper.checkItem(position, checked, editControls);
        }
    }



    public void attachEditControl(View  view, int index) {
        if(view instanceof EditControlProvider) {
            EditControlProvider editControlProvider = (EditControlProvider)view;
            // The row is registered first, so later transitions reach it even when its drawable is
            // reused.
            addEditControl(editControlProvider);
            // Clears the control's translated views; the setOffset call below moves only views
            // added again since then, such as in onBindEditControl.
            editControlProvider.getEditControl().resetViews();
            if(!editControlProvider.getEditControl().refreshCheckDrawable()) {
                // Uses a plain drawable when the global theme applies, or when the system check
                // box, the RomVersionHelper.getRomVersion threshold and compat mode all hold. Otherwise a VCheckBox is
                // built.
                if (applyGlobalTheme || (useSystemCheckBox && RomVersionHelper.getRomVersion(context)<14f && compatCheckBox)) {
                    // mutate() keeps state changes on this row's drawable from reaching other rows
                    // that share the resource. useAnimatedCheck is passed as the control's forward
                    // flag, which picks the side and sign of the slide.
                    editControlProvider.getEditControl().setCheckDrawable(context.getDrawable(checkDrawableRes).mutate(), leftMargin, checkGravity, rightMargin, useAnimatedCheck);
                } else {
                    // A new check box is built for each control, with its compat level chosen by
                    // compatCheckBox.
                    VCheckBox mCheckBox = new VCheckBox(context, 0, compatCheckBox ? VCheckBox.COMPAT_UNKNOWN : VCheckBox.COMPAT_LATEST);
                    int leftMargin = this.leftMargin;
                    int rightMargin = this.rightMargin;
                    // When the check box does not show the system style, both margins grow by
                    // checkOffset.
                    if (!mCheckBox.isShowSysCheckBox()) {
                        leftMargin += checkOffset;
                        rightMargin += checkOffset;
                    }
                    // A colour of 0 means none was set, so the check box keeps its default.
                    if (checkBackgroundColor != 0) {
                        mCheckBox.setCheckBackgroundColor(checkBackgroundColor);
                    }
                    if (checkFrameColor != 0) {
                        mCheckBox.setCheckFrameColor(checkFrameColor);
                    }
                    if (checkTickColor != 0) {
                        mCheckBox.setCheckTickColor(checkTickColor);
                    }
                    // checkAnimated picks the drawable variant, while useAnimatedCheck again
                    // becomes the forward flag.
                    editControlProvider.getEditControl().setCheckBox(checkAnimated, mCheckBox, leftMargin, checkGravity, rightMargin, useAnimatedCheck);
                }
            }
            if (listener != null) {
                // The listener sees the control before direction, offset and alpha are applied.
                listener.onBindEditControl(editControlProvider.getEditControl(), view);
            }
            // Direction and the current fractions are applied so that a row bound mid-transition
            // or in edit mode lines up with the rows already shown.
            editControlProvider.getEditControl().setReverse(recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            editControlProvider.getEditControl().setOffset(progress);
            editControlProvider.getEditControl().setAlpha(secondaryProgress);
            // Pruning happens after registration, so the list drops rows the RecyclerView has
            // detached while the current view is kept.
            removeInvalidItems(view);
            if(hasMultiSelectHelper()) {
                multiSelectHelper.syncItemChecked(view, index);
            }
        }
    }

    /**
     * end() jumps to the final value and fires the end listener, so state settles at 0x1002 or
     * 0x1000. The alpha animator is ended too, so it cannot outlast a following transition.
     */
    public void cancelAnimation() {
        if (normalToEditAnimator != null && normalToEditAnimator.isRunning()) {
            normalToEditAnimator.end();
        }
        if (editToNormalAnimator != null && editToNormalAnimator.isRunning()) {
            editToNormalAnimator.end();
        }
    }

    public int getState() {
        return state;
    }

    public SideSlipListener getSideSlipListener() {
        return sideSlipListener;
    }


    /**
     * Unlike attachEditControl, this does not register the row, so later transitions never update
     * it.
     */
    public void initEditControl(View view) {
        if(view instanceof EditControlProvider) {
            EditControlProvider editControlProvider = (EditControlProvider)view;
            editControlProvider.getEditControl().resetViews();
            if (!editControlProvider.getEditControl().refreshCheckDrawable()) {
                if (applyGlobalTheme || (useSystemCheckBox && RomVersionHelper.getRomVersion(context)<14f && compatCheckBox)) {
                    editControlProvider.getEditControl().setCheckDrawable(context.getDrawable(checkDrawableRes).mutate(), leftMargin, checkGravity, rightMargin, useAnimatedCheck);
                } else {
                    VCheckBox mCheckBox = new VCheckBox(context, 0, compatCheckBox ? VCheckBox.COMPAT_UNKNOWN : VCheckBox.COMPAT_LATEST);
                    int leftMargin = this.leftMargin;
                    int rightMargin = this.rightMargin;
                    if (!mCheckBox.isShowSysCheckBox()) {
                        leftMargin += checkOffset;
                        rightMargin += checkOffset;
                    }
                    if (checkBackgroundColor != 0) {
                        mCheckBox.setCheckBackgroundColor(checkBackgroundColor);
                    }
                    if (checkFrameColor != 0) {
                        mCheckBox.setCheckFrameColor(checkFrameColor);
                    }
                    if (checkTickColor != 0) {
                        mCheckBox.setCheckTickColor(checkTickColor);
                    }
                    editControlProvider.getEditControl().setCheckBox(checkAnimated, mCheckBox, leftMargin, checkGravity, rightMargin, useAnimatedCheck);
                }
            }
            // The row's anchor_view becomes the only view the control slides.
            View anchorView = view.findViewById(R.id.anchor_view);
            editControlProvider.getEditControl().addView(anchorView);
            // 0 equals View.VISIBLE.
            editControlProvider.getEditControl().setEditControlVisible(0);
            // Locking after the drawable is installed leaves its unchecked state in place. From
            // here on setChecked is ignored and draw takes its drawable from the check box.
            editControlProvider.getEditControl().setLocked(true);
            editControlProvider.getEditControl().setReverse(recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            editControlProvider.getEditControl().setOffset(progress);
            editControlProvider.getEditControl().setAlpha(secondaryProgress);
        }
    }

    /**
     * Returns whether the helper's multi-selection is active, not whether a helper exists. It
     * dereferences the helper, so setRecyclerView must come first.
     */
    public boolean hasMultiSelectHelper() {
        return multiSelectHelper.isMultiSelectActive();
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    public boolean isMultiSelectFlag() {
        return multiSelectFlag;
    }

    /**
     * Forgets all registered rows and checked records but leaves state and the two fractions
     * unchanged.
     */
    public void reset() {
        if (multiSelectHelper != null) {
            multiSelectHelper.clearCheckedStates();
        }
        editControls.clear();
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.listener = editModeListener;
    }

    /**
     * Told of the rows that a drag over the check marks or toggleItemChecked checks or unchecks.
     */
    public void setSelectionListener(MultiSelectionUtil.SelectionListener listener) {
        selectionListener = listener;
        if (multiSelectHelper != null) {
            multiSelectHelper.setSelectionListener(listener);
        }
    }

    /**
     * Flips the checked state of the row at the position. Needs setRecyclerView first.
     */
    public void toggleItemChecked(int position) {
        multiSelectHelper.toggleItem(position, editControls);
    }

    /**
     * Whether the check boxes built from now on animate their check.
     */
    public void setAnimationEnabled(boolean animated) {
        checkAnimated = animated;
    }

    /**
     * The height of a row with a slide-out menu. No row here has such a menu.
     */
    public void setItemHeight(int itemHeight) {
    }

    /**
     * The width of a row's slide-out menu. No row here has such a menu.
     */
    public void setMenuWidth(int menuWidth) {
    }

    public void setMultiSelectEnable(boolean enabled) {
        CoreLog.d("setMultiSelectionEnable : " + enabled);
        // Needs setRecyclerView first. The stored flag decides whether transitions switch the
        // helper's edit mode and set its touch range.
        multiSelectHelper.setMultiSelectionEnabled(enabled);
        multiSelectEnabled = enabled;
    }

    /**
     * onAmProgress gets the slide fraction and whether the list is entering or in edit mode.
     * onBindEditControl runs for each attached row before its offset is applied.
     */
    public interface EditModeListener {
        void onAmProgress(float progress, boolean isEdit);

        void onAnimationEnd(boolean isEdit);

        void onAnimationStart(boolean isEdit);

        void onBindEditControl(EditControl editControl, View view);
    }

    private Animator.AnimatorListener normalToEditListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Also reached when cancelAnimation calls end(), so an interrupted entry still settles
            // at edit.
            state = 0x1002;
            if (multiSelectEnabled) {
                multiSelectHelper.setEditMode(true);
            }
            if (listener != null) {
                listener.onAnimationEnd(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The touch range is set when the slide starts, from the padding and direction at that
            // moment.
            if (multiSelectEnabled) {
                int width = recyclerView.getWidth();
                int paddingLeft = recyclerView.getPaddingLeft();
                int paddingRight = recyclerView.getPaddingRight();
                if (recyclerView.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                    multiSelectHelper.setRange(paddingLeft + leftMargin, paddingLeft + leftMargin + rangeWidth);
                } else {
                    multiSelectHelper.setRange(width - rangeWidth - paddingRight, width - paddingRight);
                }
            }
            if (listener != null) {
                listener.onAnimationStart(true);
            }
        }
    };
    private Animator.AnimatorListener editToNormalListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // State returns to normal before the selection is cleared and the listener is told.
            state = 0x1000;
            clearSelection();
            if (multiSelectEnabled) {
                multiSelectHelper.setEditMode(false);
            }
            if (listener != null) {
                listener.onAnimationEnd(false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {

            if (listener != null) {
                listener.onAnimationStart(false);
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Only this update listener notifies the EditModeListener; the alpha updates below do
            // not.
            float progressToSet = (float) animation.getAnimatedValue();
            progress = progressToSet;
            applyEditOffset(progressToSet);
            if (listener != null) {
                // isEdit is false only while leaving edit mode.
                listener.onAmProgress(progressToSet, state != 0x1003);
            }
        }
    };
    private ValueAnimator.AnimatorUpdateListener secondaryUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progressToSet = (float) animation.getAnimatedValue();
            secondaryProgress = progressToSet;
            applyEditAlpha(secondaryProgress);
        }
    };


}
