package com.evmerel.calendar.event;

import android.widget.AdapterView;
import androidx.fragment.app.Fragment;

/**
 * A page the month screen shows in its nested fragment container; leaving it pops it off the
 * container's back stack, as EventDetailFragment.exitDetail does.
 */
public class EventListFragment extends Fragment {
    protected AdapterView eventListView;

    public AdapterView getEventListView() {
        return eventListView;
    }

    public void exitList() {
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }
}
