/*
 * Keeps the checked state of each RecyclerView adapter position in a SparseBooleanArray and copies
 * it onto the SlipCheckableListItem views of those rows. Touch events fed to handleTouch run a
 * drag selection: a down inside the horizontal range flips the touched row, each later move onto
 * another row sets that row to the same new state, and up or cancel ends the drag. Dragging only
 * works after both setMultiSelectionEnabled(true) and setEditMode(true); until setRange is called
 * the range is 0 to 0. Each flip is reported to the SelectionListener as a one-element list. When
 * a row's view is not found through the layout manager, callers may pass a set of control
 * providers to search instead.
 */
package com.evmerel.calendar.vsideslip;

import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.torviria.core.utils.CoreLog;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectionUtil {
    private final static String TAG = "MultiSelectionUtil";
    private RecyclerView recyclerView;
    private int rangeFrom;
    private int rangeTo;
    private boolean editMode;
    /**
     * Holds the last row touched in the current drag. It never has more than one entry, so moving
     * within the same row does not flip it again.
     */
    private List selectedPositions = new ArrayList();
    private boolean multiSelectedState;
    private boolean multiSelectionEnabled;
    private SparseBooleanArray checkedStates;
    private boolean startChecked;
    /**
     * The state the row under the down event had before it was flipped. Every row crossed in the
     * same drag is set to the opposite of this value.
     */
    private boolean pointChecked;
    private int slipDistance;
    private SelectionListener selectionListener;


    public MultiSelectionUtil(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.requestDisallowInterceptTouchEvent(true);
        // Converts 170 dp to pixels; for example, a density of 2.0 gives 340.
        this.slipDistance = (int) (170 * recyclerView.getResources().getDisplayMetrics().density);
        checkedStates = new SparseBooleanArray(0);
    }


    /**
     * A startstate of 0 (the down event) captures the row's current state, and any other value
     * reuses the captured state. Example: a down on checked row 3 sets pointChecked to true and
     * unchecks row 3, and a move onto checked or unchecked row 4 also unchecks row 4.
     */
    private void selectItem(int position, int startstate) {
        if (startstate == 0) {
            pointChecked = isItemChecked(position);
        }
        setItemChecked(position, !pointChecked, null);
        notifySelected(position, !pointChecked);
    }

    /**
     * Checks the row at the position if it is unchecked, unchecks it otherwise, and tells the
     * selection listener.
     */
    public void toggleItem(int position, ArrayList<EditControlProvider> controlSet) {
        boolean checked = !isItemChecked(position);
        setItemChecked(position, checked, controlSet);
        notifySelected(position, checked);
    }

    private void notifySelected(int position, boolean checked) {
        if (selectionListener != null) {
            // The listener gets a fresh list holding only this position.
            List positions = new ArrayList();
            positions.add(position);
            selectionListener.onSelectedPosition(positions, checked);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Told of the rows that a drag or a toggle checked or unchecked.
     */
    public interface SelectionListener {
        void onSelectedPosition(List positions, boolean checked);
    }

    /**
     * 设置item多选状态
     *
     * @param position             索引号
     * @param multiSelectionStatus 多选状态
     */
    private void setItemMultiStatus(int position, int multiSelectionStatus, ArrayList<EditControlProvider> controlSet) {
        // Looks for the checkable item as the first child of the row's card_check_view container.
        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        SlipCheckableListItem checkedListItem = null;
        if (child instanceof ViewGroup) {
            checkedListItem = (SlipCheckableListItem) ((ViewGroup) child.findViewById(R.id.card_check_view)).getChildAt(0);
        }
        // Fallback: search the providers for one whose grandparent view sits at the wanted adapter
        // position.
        if (checkedListItem == null && controlSet != null) {
            int size = controlSet.size();
            for (EditControlProvider editControlProvider : controlSet
            ) {
                if (editControlProvider instanceof SlipCheckableListItem) {
                    SlipCheckableListItem newCheckedListItem = (SlipCheckableListItem) editControlProvider;
                    View parent = (View) newCheckedListItem.getParent().getParent();
                    int p = recyclerView.getChildAdapterPosition(parent);
                    if (p == position) {
                        checkedListItem = newCheckedListItem;
                        break;
                    }
                }
            }
        }

        // The instanceof test also skips the null case when no view was found.
        if (checkedListItem instanceof SlipCheckableListItem) {
            if (checkedListItem.getEditControl().getCheckBox() != null) {
                checkedListItem.getEditControl().getCheckBox().setCheckMultiStatus(multiSelectionStatus);
                checkedListItem.invalidate();
            }
        }
    }

    public void clearCheckedStates() {
        if (checkedStates != null) {
            checkedStates.clear();
        }
    }

    public boolean isMultiSelectActive() {
        return multiSelectionEnabled && editMode;
    }

    public boolean isItemChecked(int position) {
        // Positions that were never set read as false.
        return checkedStates.get(position);
    }

    /**
     * Returns true when the event belongs to the drag selection and false to let it pass on.
     * Nothing happens unless multi-selection and edit mode are both on.
     */
    public boolean handleTouch(View view, MotionEvent ev) {
        if (!multiSelectionEnabled || !editMode) {
            return false;
        }
        recyclerView.setScrollContainer(false);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        View pointView = recyclerView.findChildViewUnder(x, y);
        int itemPosition = recyclerView.getChildAdapterPosition(pointView);
        boolean isEnabledVisible = pointView != null && pointView.isEnabled();
        // Checkable rows must also report a checkable state before they can take part.
        if (pointView instanceof SlipCheckableListItem) {
            CheckableRelativeLayout box = (SlipCheckableListItem) pointView;
            isEnabledVisible = isEnabledVisible && box.isCheckableState();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (CoreLog.DEBUG) {
                    CoreLog.d(TAG, "onTouch action , " + ev.getAction() + " isEnabledVisible : " + isEnabledVisible + " , isMultiSelectedState : " + multiSelectedState);
                }
                if (!multiSelectedState) {
                    return false;
                }
                // Moves over disabled rows or empty space are still consumed, so the drag keeps
                // going.
                if (!isEnabledVisible) {
                    return true;
                }
                // A row is flipped only when the finger enters a row other than the last one.
                // Example: moves over rows 2, 2 and then 3 flip row 2 once and row 3 once.
                if (itemPosition >= 0 && (!selectedPositions.contains(itemPosition))) {
                    selectedPositions.clear();
                    selectItem(itemPosition, 1);
                    selectedPositions.add(itemPosition);
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                // The down x must lie within rangeFrom to rangeTo, both ends included. With a
                // range of 0 to 120, x = 100 starts a drag and x = 130 does not.
                if (!(ev.getX() > rangeTo) && ev.getX() >= rangeFrom && itemPosition >= 0 && isEnabledVisible) {
                    multiSelectedState = true;
                    selectedPositions.clear();
                    selectItem(itemPosition, 0);
                    // Records the row's state after the flip.
                    startChecked = isItemChecked(itemPosition);
                    selectedPositions.add(itemPosition);
                } else {
                    boolean isEnable = false;
                    if (pointView != null) {
                        isEnable = pointView.isEnabled();
                    }
                    if (CoreLog.DEBUG) {
                        CoreLog.d(TAG, "onTouch return , isEnabledVisible : "
                                + isEnabledVisible + " , enable : " + isEnable + " , x : " + ev.getX() + " , mFrom : " + rangeFrom + " , mTo : "
                                + rangeTo + " , itemPosition : " + itemPosition + " , pointView : " + pointView);
                    }
                    // Clearing the flag makes later moves of this gesture return false.
                    multiSelectedState = false;
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (CoreLog.DEBUG) {
                    CoreLog.d(TAG, "onTouch action , " + ev.getAction() + " isEnabledVisible : " + isEnabledVisible + " , isMultiSelectedState : " + multiSelectedState);
                }
                if (!multiSelectedState) {
                    return false;
                }
                // Ends the drag so the next gesture needs a new down inside the range.
                multiSelectedState = false;
                return true;
        }
        // Any other action is consumed.
        return true;
    }

    public void setEditMode(boolean editMode) {
        CoreLog.d("setEditMode from : " + this.editMode + " , to :  " + editMode);
        this.editMode = editMode;
    }

    public void setItemChecked(int position, boolean value, ArrayList<EditControlProvider> controlSet) {
        // The stored state is updated first, even if no view is found, so syncItemChecked can
        // apply it when the row is bound later.
        checkedStates.put(position, value);

        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        int size = 0;
        // This fallback compares the adapter position of the provider itself, unlike
        // setItemMultiStatus, which uses the provider's grandparent.
        if (child == null && controlSet != null) {
            size = controlSet.size();
            for (EditControlProvider editControlProvider : controlSet
            ) {
                if (editControlProvider instanceof SlipCheckableListItem) {
                    SlipCheckableListItem newCheckedListItem = (SlipCheckableListItem) editControlProvider;
                    int p = recyclerView.getChildAdapterPosition(newCheckedListItem);
                    if (p == position) {
                        child = newCheckedListItem;
                        break;
                    }
                }
            }

        }

        CoreLog.d(TAG, "setItemChecked position: " + position + " , " + value + " , count : "
                + recyclerView.getLayoutManager().getChildCount() + " , mControlSet : " + (size) + " , " + child);
        if (child instanceof SlipCheckableListItem) {
            CheckableRelativeLayout box = (SlipCheckableListItem) child;
            // The view is only changed when its state differs from the new value.
            if (box.isChecked() != value) {
                box.setChecked(value);
            }
        }
    }

    public void setMultiSelectionEnabled(boolean enabled) {
        CoreLog.d("setMultiSelectionEnable from : " + multiSelectionEnabled + " , to :  " + enabled);
        this.multiSelectionEnabled = enabled;

    }

    /**
     * 设置滑动触发多选的范围 左右两边
     *
     * @param from 起始区域
     * @param to   结束区域
     */
    public void setRange(int from, int to) {
        // Bounds are x coordinates in pixels, in the touch event's coordinate space.
        rangeFrom = from;
        rangeTo = to;
    }

    /**
     * 设置多选状态
     */
    public void setMultiStatus(int position, int multiStatus, ArrayList<EditControlProvider> controlSet) {
        setItemMultiStatus(position, multiStatus, controlSet);
    }

    public void checkItem(int position, boolean value, ArrayList<EditControlProvider> controlSet) {
        setItemChecked(position, value, controlSet);
    }

    /**
     * 将复用view的CheckBox的状态与SparseBooleanArray中的同步
     *
     * @param view     旧的视图
     * @param position 当前的索引号
     */
    public void syncItemChecked(View view, int position) {
        // Call this when a recycled view is bound to a position, so it shows the stored state and
        // not the state of its previous row.
        if (view instanceof SlipCheckableListItem) {
            CheckableRelativeLayout box = (SlipCheckableListItem) view;
            final boolean value = isItemChecked(position);
            if (box.isChecked() != value) {
                box.setChecked(value);
            }
        }
    }
}
