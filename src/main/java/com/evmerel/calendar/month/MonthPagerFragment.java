package com.evmerel.calendar.month;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.MainContentFragment;

/**
 * The month view of view types 0 and 4 (the "view_type" argument): the month grid list of
 * MonthTypeCFragment, turned one whole month at a time.
 */
public class MonthPagerFragment extends MonthTypeCFragment {

    public MonthPagerFragment() {
        super();
    }

    public MonthPagerFragment(long time, boolean flag, MainContentFragment host) {
        super(time, flag, host);
    }

    public MonthPagerFragment(CalendarTime time, boolean flag, MainContentFragment host) {
        this(time.toMillis(), flag, host);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        viewType = args != null ? args.getInt("view_type", 0) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        if (monthList != null && monthList.getOnFlingListener() == null) {
            new PagerSnapHelper() {
                // A month lands with its top at the list's top (months are as tall as their rows,
                // so centring one left its neighbour's edge above it); one taller than the list
                // rests wherever it covers the list.
                @Override
                public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager manager, View target) {
                    return new int[] {0, Math.max(target.getTop(), Math.min(0, target.getBottom() - monthList.getHeight()))};
                }
            }.attachToRecyclerView(monthList);
        }
        return view;
    }
}
