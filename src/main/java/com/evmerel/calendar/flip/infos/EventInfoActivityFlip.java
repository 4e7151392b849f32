/*
 * Gives the flip-screen event info screen an EventInfoContainerFragment as its presenter instead
 * of the fragment passed in.
 */
package com.evmerel.calendar.flip.infos;

import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.EventInfoActivity;
import eventinfo.EventInfoContainerFragment;

public class EventInfoActivityFlip extends EventInfoActivity {
    @Override
    protected EventDetailFragment createPresenter(EventDetailFragment agentFragment) {

        return new EventInfoContainerFragment();
    }
}
