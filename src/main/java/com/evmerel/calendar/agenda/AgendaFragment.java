package com.evmerel.calendar.agenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.torviria.widget.blank.VBlankView;

import app.util.TimeZoneUtils;

/**
 * The agenda view of the main screen (view type 9): every visible calendar's events, day by day,
 * opened at the "beginTime" argument and at the event given as "_id" when there is one.
 */
public class AgendaFragment extends Fragment implements CalendarController.CalendarListener {
    private AgendaListView listView;
    private AgendaAdapter2 adapter;
    private CalendarController controller;
    private long beginTime = -1L;
    private long eventId = -1L;
    private int handlerId;
    private boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = CalendarController.getInstance(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            beginTime = args.getLong("beginTime", -1L);
            eventId = args.getLong("_id", -1L);
            controller.setTimeMillis(args.getLong("ControllerTime", controller.getTimeMillis()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_fragment, container, false);
        listView = (AgendaListView) view.findViewById(R.id.agenda_events_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AgendaAdapter2(getActivity(), listView, (VBlankView) view.findViewById(R.id.agenda_empty_view));
        listView.setAdapter(adapter);
        listView.setFragment(this);
        goTo(beginTime != -1L ? beginTime : controller.getTimeMillis(), eventId);
        return view;
    }

    private void goTo(long millis, long id) {
        CalendarTime time = new CalendarTime(TimeZoneUtils.getTimeZoneId(getActivity(), null));
        time.setMillis(millis);
        listView.goToTime(time, 0, id, false);
    }

    public void jumpToEvent(long begin, long end, long id) {
        if (listView != null) {
            goTo(begin, id);
        }
    }

    public RecyclerView.Adapter getAgendaAdapter() {
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        handlerId = hashCode();
        controller.registerHandler(handlerId, this);
        // Back from another page, as the month page does: events changed there (a calendar hidden) show.
        if (paused) {
            adapter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        controller.unregisterHandler(handlerId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again by a view switch: the controller holds the time to show.
        if (!hidden && listView != null) {
            goTo(controller.getTimeMillis(), -1L);
        }
    }

    @Override
    public long getSupportedEventTypes() {
        return 16384L | 128L | 33554432L;
    }

    @Override
    public void handleEvent(CalendarController.CalendarChangeEvent event) {
        if (listView == null) {
            return;
        }
        if (event.eventType == 16384L) {
            // Flag 8 goes to today, otherwise to the selected time.
            long millis = (event.extraLong & 8L) != 0L || event.selectedTime == null
                    ? System.currentTimeMillis() : event.selectedTime.toMillis();
            goTo(millis, event.id);
        } else if (event.eventType == 128L) {
            adapter.refresh();
        } else if (event.eventType == 33554432L && !isHidden() && event.startTime != null && event.endTime != null
                && !(getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isSplitShowing())) {
            // A tapped row opens its event; beside a shown split pane the row opened it there.
            controller.viewEvent(event.id, event.startTime.toMillis(), event.endTime.toMillis(), 0, false);
        }
    }
}
