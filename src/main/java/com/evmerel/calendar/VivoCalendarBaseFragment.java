/*
 * An empty abstract base for the calendar's fragments; it adds nothing to the platform Fragment.
 */
package com.evmerel.calendar;

import android.app.Fragment;

public abstract class VivoCalendarBaseFragment extends Fragment {
}
