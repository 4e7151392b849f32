package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

// Stand-in for the outside UI toolkit's switch (com.torviria.widget.components.switches), which no registry
// serves: only the members callers use. A plain Android switch that shows its state and reports changes.
public class VMoveBoolButton extends Switch {
    // The listener of state changes.
    public interface n_2 {
        void b(VMoveBoolButton button, boolean checked);
    }

    // Asked before a toggle by the user; true keeps the state as it is.
    interface ToggleGate {
        boolean holds();
    }

    private ToggleGate gate;

    public VMoveBoolButton(Context context) {
        super(context);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBBKCheckedChangeListener(n_2 listener) {
        setOnCheckedChangeListener(listener == null ? null : (view, checked) -> listener.b(this, checked));
    }

    void setToggleGate(ToggleGate gate) {
        this.gate = gate;
    }

    @Override
    public void toggle() {
        if (gate == null || !gate.holds()) {
            super.toggle();
        }
    }
}
