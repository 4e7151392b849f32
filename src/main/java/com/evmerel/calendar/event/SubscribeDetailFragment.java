package com.evmerel.calendar.event;

import androidx.fragment.app.Fragment;

/**
 * A page the month screen shows in its nested fragment container; leaving it pops it off the
 * container's back stack, as EventDetailFragment.exitDetail does.
 */
public class SubscribeDetailFragment extends Fragment {
    public void exitSubscribe() {
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }
}
