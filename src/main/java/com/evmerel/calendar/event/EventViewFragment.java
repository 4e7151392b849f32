package com.evmerel.calendar.event;

import androidx.fragment.app.Fragment;

/**
 * A page the month screen shows in its nested fragment container; leaving it pops it off the
 * container's back stack, as EventDetailFragment.exitDetail does.
 */
public class EventViewFragment extends Fragment {
    public void exitEventView() {
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }
}
