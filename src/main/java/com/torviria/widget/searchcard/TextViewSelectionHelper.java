/*
 * Hides or shows the floating selection toolbar and the selection handles of one TextView, based
 * on a vertical position the caller reports. The constructor installs an ActionMode callback that
 * records the live mode and, when a mode is created, reads the handle views from the view's
 * private editor by reflection. Each updateSelectionVisibility call tests the position against the
 * selected lines, hides or restores the UI, and while hidden re-runs itself every 20 ms.
 */
package com.torviria.widget.searchcard;

import android.text.Layout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.FoldableUtils;

import java.lang.reflect.Field;

public class TextViewSelectionHelper {
    private TextView textView;
    private Object editor;
    private Object selectionController;
    private ActionMode actionMode;
    private View startHandle;
    private View endHandle;
    /**
     * Re-checks with the last reported position. It is removed at the start of every update and
     * posted only while hidden, so at most one is queued.
     */
    private Runnable pendingUpdate = new Runnable() {
        @Override
        public void run() {
            updateSelectionVisibility(lastOffset);
        }
    };

    private int lastOffset;
    private int horizontalOffset = 0;
    private int verticalOffset = 0;

    public TextViewSelectionHelper(TextView textView){
        this.textView = textView;
        attachCallback();
        findEditor();
    }

    private ActionMode getActionMode(){
        if(actionMode != null){
            return actionMode;
        }
        return null;
    }

    private void attachCallback() {
        textView.setCustomSelectionActionModeCallback(selectionCallback);
    }

    private void findEditor(){
        // If the field is missing or unreadable, editor stays null and no handles are ever found,
        // so only the toolbar is hidden and shown.
        Field f = FoldableUtils.getField(textView.getClass(), "mEditor");
        if(f != null){
            f.setAccessible(true);
            try {
                editor = f.get(textView);
            } catch (Exception ignored) {
            }
        }
    }

    private void bindHandles(){
        if(editor == null) return;
        // Runs when an action mode is created; values that are not Views are skipped.
        selectionController = FoldableUtils.getFieldValue(editor, "mSelectionModifierCursorController");
        if(selectionController != null){
            Object s = FoldableUtils.getFieldValue(selectionController, "mStartHandle");
            Object e = FoldableUtils.getFieldValue(selectionController, "mEndHandle");
            if(s instanceof View){
                startHandle = (View) s;
            }
            if(e instanceof View){
                endHandle = (View) e;
            }
        }
    }

    private boolean isOutsideSelection(int posY){
        if(textView.getLayout() == null) return false;
        int localOffset = textView.getTop() + verticalOffset;
        if(posY < localOffset){
            return true;
        }
        posY -= localOffset;
        int line = textView.getLayout().getLineForVertical(posY);
        int startLine = textView.getLayout().getLineForOffset(textView.getSelectionStart());
        int endLine = textView.getLayout().getLineForOffset(textView.getSelectionEnd());
        if(startLine == -1 || endLine == -1) return true;
        int lastLine = textView.getLayout().getLineCount() - 1;
        int bottomY = textView.getLayout().getLineBottom(lastLine);
        if(endLine == lastLine){
            return bottomY > posY;
        }
        return line <= endLine;
    }

    private void clearHandles(){
        startHandle = null;
        endHandle = null;
    }

    private void hideSelectionUi(ActionMode actionMode, boolean hide){
        if(actionMode != null){
            if(hide){
                // The 200 ms hide outlasts the 20 ms re-check, so repeated calls keep the toolbar
                // hidden. hide(0) cancels any pending hide and shows it again.
                actionMode.hide(200);
            } else {
                actionMode.hide(0);
            }
        }
        if(startHandle != null){
            startHandle.setAlpha(hide ? 0f : 1f);
        }
        if(endHandle != null){
            endHandle.setAlpha(hide ? 0f : 1f);
        }
    }

    public void setVerticalOffset(int offset){
        verticalOffset = offset;
    }

    public void setHorizontalOffset(int offset){
        horizontalOffset = offset;
    }

    public void updateSelectionVisibility(int posY){
        textView.removeCallbacks(pendingUpdate);
        lastOffset = posY;
        // Without a live action mode nothing is hidden; the call restores full visibility and ends
        // the re-check loop.
        boolean show = getActionMode() != null;
        boolean hide = show && !isOutsideSelection(posY);
        hideSelectionUi(getActionMode(), hide);
        if(hide){
            textView.postDelayed(pendingUpdate, 20);
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * attachCallback installs it.
     */
    ActionMode.Callback selectionCallback = new ActionMode.Callback(){

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            bindHandles();
            return handleActionMode("Selection onCreateActionMode", mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return handleActionMode("Selection onPrepareActionMode", mode, menu);
        }

        private boolean handleActionMode(String tag, ActionMode mode, Menu menu){
            actionMode = mode;
            // Returning true lets the mode be created and shown.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            actionMode = mode;
            // Returning false leaves the clicked item to default handling; the mode is only
            // recorded.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            clearHandles();
        }
    };
}
