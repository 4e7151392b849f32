/*
 * Lists the events from an imported ICS file and starts straight in multi-select mode with every
 * event selected. onCreateView fills the adapter from activity.eventList, connects the
 * ListAnimatorManager, sizes the list to its rows and then calls setupEditMode. Selection is held
 * in two places that selectItem and deselectItem keep in step: the ListView's checked positions,
 * offset by the header count, and activity.selectedEvents, keyed by adapter position.
 * refreshTitleAndButtons derives the title count, the select-all label and whether the action
 * button is enabled from that state. Each selection change and the right title button report a
 * click code through the application reporter.
 */
package com.evmerel.calendar.ics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.VivoCalendarBaseFragment;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.common.animation.IListEditControl;
import com.vivo.common.animation.ListAnimatorManager;
import com.vivo.common.animation.ListEditControl;
import com.vivo.connect.R;

import java.util.ArrayList;

import eventdata.CalendarEventItem;

public class IcsListEventFragment extends VivoCalendarBaseFragment {
    private IcsEventInfoAdapter adapter;
    private IcsEventInfoActivity activity;
    private boolean isEditMode = false;
    private ListAnimatorManager animatorManager;
    private IcsEventInfoListview listView;
    private long pendingEventId = -1;
    private View rootView;
    private Resources resources = null;
    /**
     * Code of the last selection operation, sent with the click report: "1" select one, "2"
     * deselect one, "3" select all, "5" unselect all.
     */
    private String operationType;

    /**
     * Gives the list a fixed height equal to its content by measuring each row with unspecified
     * specs and adding one divider between each pair of rows; for example, three 100px rows with
     * 2px dividers give 300 + 2 × 2 = 304px.
     */
    private void adjustListHeight(IcsEventInfoListview list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int count =adapter.getCount();
            for (int i = 0; i < count; i++) {
                View listItem = adapter.getView(i, null, list);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = (list.getDividerHeight() * (adapter.getCount() - 1)) + totalHeight;
            list.setLayoutParams(params);
        }
    }

    /**
     * Enters edit mode and selects every non-null event, then sets up the title bar: a
     * selected-count title, an "unselect all" left button (everything is now selected) and a
     * delete-labelled right button wired to doneClickListener.
     */
    private void setupEditMode() {
        ensureEditModel();
        ArrayList<CalendarEventItem> items = this.adapter.getEvents();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                CalendarEventItem item = items.get(i);
                if (item != null) {
                    selectItem(i, item);
                }
            }
        }
        // The count comes from selectedEvents, so null items skipped above are not counted.
        int count = this.activity.selectedEvents.size();
        ((CalendarBasicThemeActivity)this.activity).setTitle(getResources().getQuantityString(R.plurals.multi_events_selected_title, count, Integer.valueOf(count)));
        ((CalendarBasicThemeActivity)this.activity).setTitleLeftButtonText(getText(R.string.unselect_all));
        ((CalendarBasicThemeActivity)this.activity).setTitleRightButtonText(getResources().getString(R.string.delete));
        ((CalendarBasicThemeActivity)this.activity).setTitleLeftButtonClickListener(this.selectAllClickListener);
        ((CalendarBasicThemeActivity)this.activity).setTitleRightButtonClickListener(this.doneClickListener);
        ((View)((CalendarBasicThemeActivity)this.activity).getTitleLeftButton().getParent()).setPaddingRelative(0, 0, 0, 0);
        ((CalendarBasicThemeActivity)this.activity).getTitleLeftButton().setTextColor(getResources().getColorStateList(R.color.common_toolbar_text_color_lollipop, null));
        ((CalendarBasicThemeActivity)this.activity).getTitleRightButton().setTextColor(getResources().getColorStateList(R.color.common_toolbar_text_color_lollipop, null));
        ScreenUtils.adjustFontLevel(((CalendarBasicThemeActivity)this.activity).getTitleLeftButton(), 1);
        ScreenUtils.adjustFontLevel(((CalendarBasicThemeActivity)this.activity).getTitleRightButton(), 1);
    }

    /**
     * Takes an adapter index; the ListView's positions include header views, so with one header,
     * event 0 is checked at list position 1.
     */
    private void selectItem(int position, CalendarEventItem item) {
        this.listView.setItemChecked(position + this.listView.getHeaderViewsCount(), true);
        this.activity.selectedEvents.put(position, item);
    }

    /**
     * The unselect-all loop passes false and clears the map afterwards, because removing entries
     * while walking it by keyAt index would shift later keys and skip some of them.
     */
    private void deselectItem(int position, boolean shouldRemove) {
        this.listView.setItemChecked(position + this.listView.getHeaderViewsCount(), false);
        if (shouldRemove) {
            this.activity.selectedEvents.remove(position);
        }
    }

    /**
     * Switches only from the normal state, so repeated calls are no-ops; choice mode 2 is
     * ListView.CHOICE_MODE_MULTIPLE, which setItemChecked needs in order to track several rows.
     */
    private void ensureEditModel() {
        if (this.animatorManager.getListState() == ListAnimatorManager.STATE_IN_NORMAL) {
            this.listView.setChoiceMode(2);
            this.animatorManager.endCurrentAnimate();
            this.animatorManager.switchToEditModel();
        }
    }

    /**
     * Shows "unselect all" only when the checked count equals the adapter's event count, otherwise
     * "select all"; the action button is enabled only when at least one event is selected.
     */
    private void refreshTitleAndButtons() {
        int count = this.activity.selectedEvents.size();
        ((CalendarBasicThemeActivity)this.activity).setTitle(getResources().getQuantityString(R.plurals.multi_events_selected_title, count, Integer.valueOf(count)));
        if (this.listView.getCheckedItemCount() == this.adapter.getEventCount()) {
            ((CalendarBasicThemeActivity)this.activity).setTitleLeftButtonText(getText(R.string.unselect_all));
        } else {
            ((CalendarBasicThemeActivity)this.activity).setTitleLeftButtonText(getText(R.string.select_all));
        }
        if (count < 1) {
            this.activity.actionButton.setEnabled(false);
        } else {
            this.activity.actionButton.setEnabled(true);
        }
    }

    /**
     * Chooses select-all or unselect-all by comparing the left button's current text with the
     * string resources, so the label itself acts as the toggle state.
     */
    private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int size = 0;
            CharSequence s = ((CalendarBasicThemeActivity)activity).getTitleLeftButton().getText();
            if (TextUtils.equals(s, getString(R.string.select_all))) {
                ((CalendarBasicThemeActivity)activity).setTitleLeftButtonText(getText(R.string.unselect_all));
                ArrayList<CalendarEventItem> items = adapter.getEvents();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        CalendarEventItem item = items.get(i);
                        if (item != null) {
                            selectItem(i, item);
                        }
                    }
                }
                operationType = "3";
            } else if (TextUtils.equals(s, getString(R.string.unselect_all))) {
                ((CalendarBasicThemeActivity)activity).setTitleLeftButtonText(getText(R.string.select_all));
                size = activity.selectedEvents.size();
                for (int j = 0; j < size; j++) {
                    deselectItem(activity.selectedEvents.keyAt(j), false);
                }
                activity.selectedEvents.clear();
                operationType = "5";
            }
            refreshTitleAndButtons();
            ((CalendarApplication)activity.getApplicationContext()).getDataHelper().getReporter()
            .reportClick("1", operationType);
        }
    };

    /**
     * Reports click code "6" and closes the host activity.
     */
    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CalendarApplication)activity.getApplicationContext()).getDataHelper().getReporter()
            .reportClick("1", "6");
            activity.finish();
        }
    };

    @Override
    public void onActivityCreated(Bundle aSavedState) {
        super.onActivityCreated(aSavedState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Uses getActivity() rather than the context argument; any other host type throws a
        // ClassCastException.
        this.activity = (IcsEventInfoActivity)getActivity();
    }

    @Override
    public void onCreate(Bundle aBundle) {
        super.onCreate(aBundle);
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aBundle) {
        this.rootView = aInflater.inflate(R.layout.vivo_icsevent_list_fragment, null);
        this.listView = (IcsEventInfoListview)this.rootView.findViewById(R.id.event_reminder_list);
        this.adapter = new IcsEventInfoAdapter(this.activity);
        this.listView.setIcsEventInfoAdapter(this.adapter);
        // Starts with no choice mode (CHOICE_MODE_NONE); ensureEditModel switches it to multiple.
        this.listView.setChoiceMode(0);
        this.animatorManager = new ListAnimatorManager(this.activity);
        this.adapter.setAnimatorManager(this.animatorManager);
        // A tap toggles the row: if the position is not yet in selectedEvents it is selected,
        // otherwise it is deselected and removed.
        this.adapter.setOnItemCheckListener(new IcsEventInfoAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(int position, CalendarEventItem item) {
                if (activity.selectedEvents.get(position) == null) {
                    selectItem(position, item);
                    operationType = "1";
                } else {
                    deselectItem(position, true);
                    operationType = "2";
                }
                refreshTitleAndButtons();
                ((CalendarApplication)activity.getApplicationContext()).getDataHelper().getReporter()
                .reportClick("1", operationType);
            }
        });
        this.animatorManager.setListView(this.listView);
        this.animatorManager.setCheckTopPadding(0);
        // Disables the list while edit-mode animations run and enables it again when they end, so
        // taps cannot land mid-transition.
        this.animatorManager.setListControlHook(new ListAnimatorManager.IListControlHook() {
            public void onAnimationEnd(boolean zoon) {
                listView.setEnabled(true);
            }
            public void onAnimationStart(boolean zoon) {
                listView.setEnabled(false);
            }
            public void onAmProgress(float progress, boolean zoon) {
            }
            // Only rows implementing IListEditControl get their item layout registered as the
            // animated child.
            public void onInitalListEditControl(ListEditControl editControl, View itemView) {
                if (itemView instanceof IListEditControl) {
                    editControl.addAnimateChildView(itemView.findViewById(R.id.event_reminder_list_item_layout));
                    editControl.setVisible(0);
                }
            }
        });
        ((CalendarBasicThemeActivity)this.activity).showTitleLeftButton();
        ((CalendarBasicThemeActivity)this.activity).showTitleRightButton();
        // Loads the activity's events, their count and the calendar colour into the adapter.
        this.adapter.setEvents(this.activity.eventList, this.activity.eventList.size(), this.activity.calendarColor);
        this.adapter.notifyDataSetChanged();
        // The footer is added before adjustListHeight so the height pass works on the list as it
        // will be shown.
        View view = aInflater.inflate(R.layout.vivo_calendar_event_list_footer, null);
        this.listView.addFooterView(view);
        adjustListHeight(this.listView);
        // Runs last because it reads the populated adapter, the list view and the animator manager
        // set up above.
        setupEditMode();
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports page "1" on each resume; the activity reference is only valid between onAttach
        // and onDetach.
        super.onResume();
        ((CalendarApplication)this.activity.getApplicationContext())
        .getDataHelper().getReporter().reportPageShown("1");
    }
}
