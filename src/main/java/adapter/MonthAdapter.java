package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters that bind the month pages of a month fragment. MonthFragment's
 * getCurrentAdapter returns the one that is on screen. Marking it as updating rebinds the
 * bound pages, so each page reloads its event flags (the disturb states change them).
 */
public abstract class MonthAdapter extends RecyclerView.Adapter {
    protected boolean updating = false;

    public void setUpdating(boolean updating) {
        this.updating = updating;
        if (updating) {
            notifyDataSetChanged();
        }
    }

    public boolean isUpdating() {
        return updating;
    }
}
