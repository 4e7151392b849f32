package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

// Stand-in for the outside UI toolkit's switch with a waiting state (com.torviria.widget.components.switches),
// which no registry serves: only the members callers use. It holds a VMoveBoolButton. While a wait listener is
// set and the switch is not told to skip waiting, a toggle by the user leaves the state as it is and calls the
// wait listener instead, which decides (setChecked) later.
public class VLoadingMoveBoolButton extends FrameLayout {
    // The listener of state changes.
    public interface c_2 {
        void V(VLoadingMoveBoolButton button, boolean checked);
    }

    public interface OnCompatCheckedChangeListener extends c_2 {
        void onCheckedChanged(VLoadingMoveBoolButton button, boolean checked);

        @Override
        default void V(VLoadingMoveBoolButton button, boolean checked) {
            onCheckedChanged(button, checked);
        }
    }

    public interface OnWaitListener {
        void onWait(View view);
    }

    private final VMoveBoolButton moveBoolButton;
    private c_2 compatListener;
    private OnWaitListener waitListener;
    private boolean notWait;
    private int callbackType;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        moveBoolButton = new VMoveBoolButton(context);
        addView(moveBoolButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        moveBoolButton.setToggleGate(() -> {
            if (waitListener != null && !notWait) {
                waitListener.onWait(this);
                return true;
            }
            return false;
        });
        moveBoolButton.setOnCheckedChangeListener((view, checked) -> {
            if (compatListener != null) {
                compatListener.V(this, checked);
            }
        });
    }

    public VMoveBoolButton getMoveBoolButton() {
        return moveBoolButton;
    }

    public boolean isChecked() {
        return moveBoolButton.isChecked();
    }

    public void setChecked(boolean checked) {
        moveBoolButton.setChecked(checked);
    }

    // Sets the state without telling the listener.
    public void setCheckedDirectly(boolean checked) {
        c_2 listener = compatListener;
        compatListener = null;
        moveBoolButton.setChecked(checked);
        compatListener = listener;
    }

    public void setCompatCheckedChangedListener(c_2 listener) {
        compatListener = listener;
    }

    public void setOnBBKCheckedChangeListener(VMoveBoolButton.n_2 listener) {
        moveBoolButton.setOnBBKCheckedChangeListener(listener);
        moveBoolButton.setOnCheckedChangeListener((view, checked) -> {
            if (listener != null) {
                listener.b(moveBoolButton, checked);
            }
            if (compatListener != null) {
                compatListener.V(this, checked);
            }
        });
    }

    public void setOnWaitListener(OnWaitListener listener) {
        waitListener = listener;
    }

    public void setNotWait(boolean notWait) {
        this.notWait = notWait;
    }

    public void setCallbackType(int type) {
        callbackType = type;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        moveBoolButton.setEnabled(enabled);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return moveBoolButton.performClick();
    }
}
