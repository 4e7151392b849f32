/*
 * Shows the imported events in a multi-select list and keeps three things in step:
 * CardHost.selectedRows, the list's check states and the edit toolbar. onAttach takes the parent
 * CardHost. onCreateView builds the list, adapter and ListEditModeManager, loads
 * CardHost.eventRows, switches to multi-select and, 370 ms later, selects every row. Row taps
 * arrive through the selection listener; the toolbar's left button selects or clears all rows and
 * the right button reports and goes back. Each change refreshes the title count, the left button
 * text and the first bottom menu item.
 */
package com.evmerel.calendar.ics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.vsideslip.EditControl;
import com.evmerel.calendar.vsideslip.ListEditModeManager;
import com.evmerel.calendar.vsideslip.MultiSelectionUtil;
import com.torviria.widget.toolbar.VToolbar;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import icsimport.CardHost;

public class IcsEventInfoFragment extends Fragment {

    private View rootView;

    private Context context;

    private ListEditModeManager slipManager;

    private VToolbar toolbar;

    private CardHost hostFragment;

    private IcsEventInfoListview eventListView;

    private IcsEventInfoAdapter adapter;

    /**
     * Last click code sent through reportIcsEventClick; a handler that finds nothing to change
     * leaves the previous value in place.
     */
    private String reportCode;

    /**
     * Reads the left button's current text: select-all text checks every row and reports 3,
     * select-none text clears them and reports 5, and any other text changes nothing but still
     * refreshes and reports the previous code.
     */
    private View.OnClickListener toolbarLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (toolbar == null) {
                return;
            }

            CharSequence selectAllText = toolbar.getLeftButtonText();
            if (TextUtils.equals(selectAllText, getString(R.string.selecte_all))) {
                reportCode = "3";
                setAllChecked(true);
            } else if (TextUtils.equals(selectAllText, getString(R.string.selecte_non))) {
                reportCode = "5";
                setAllChecked(false);
            }
            refreshToolbarState();
            ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker().reportIcsEventClick("1", reportCode);
        }
    };

    /**
     * Reports code 6, then leaves through the activity's back handling; context must be the
     * Activity received in onAttach.
     */
    private View.OnClickListener toolbarRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker().reportIcsEventClick("1", "6");
            ((Activity) context).onBackPressed();
        }
    };

    /**
     * Runs after rows are loaded: it switches the list to multi-select first, then puts CardHost's
     * toolbar into edit mode with the current count, a select-none button and a discard button;
     * the delayed select-all later settles the left text through refreshToolbarState.
     */
    private void initEditToolbar() {
        enterMultiSelectMode();
        if (hostFragment != null) {
            int checkedCount = hostFragment.selectedRows.size();
            toolbar = hostFragment.getToolbar();
            if (toolbar != null) {
                toolbar.setEditMode(true);
                toolbar.setCenterTitleText(getResources().getQuantityString(R.plurals.selected_items_title, checkedCount, checkedCount));
                toolbar.setLeftButtonText(getText(R.string.selecte_non));
                toolbar.setLeftButtonClickListener(toolbarLeftClickListener);
                toolbar.setRightButtonClickListener(toolbarRightClickListener);
                toolbar.setRightButtonText(getResources().getString(R.string.discard_label));
            }
        }
    }

    /**
     * Keys each row by its adapter index, so select-all entries match the positions the selection
     * listener uses; the list's check states are then set to the same value. hostFragment must be
     * non-null.
     */
    private void setAllChecked(boolean checked) {
        if (checked) {
            ArrayList rows = adapter.getRows();
            for (int i = 0; i < rows.size(); i++) {
                hostFragment.selectedRows.put(i, (icsmodel.EventRow) rows.get(i));
            }
            eventListView.setListAllChecked(true);
        } else {
            hostFragment.selectedRows.clear();
            eventListView.setListAllChecked(false);
        }
    }

    /**
     * Acts only while getState() returns 4096; switching to CHOICE_MODE_MULTIPLE is what makes the
     * list allocate its check-state table.
     */
    private void enterMultiSelectMode() {
        if (slipManager.getState() == 4096) {
            eventListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            slipManager.cancelAnimation();
            slipManager.animateToEditMode();
        }
    }

    /**
     * With 5 rows focusPosition is 5, so 5 checked shows select-none and 3 checked shows
     * select-all; bottom menu item 0 is enabled once one or more rows are checked.
     */
    private void refreshToolbarState() {
        if (hostFragment != null) {
            int checkedCount = hostFragment.selectedRows.size();
            if (toolbar != null) {
                toolbar.setCenterTitleText(getResources().getQuantityString(R.plurals.selected_items_title, checkedCount, checkedCount));
                if (checkedCount == adapter.getFocusPosition()) {
                    toolbar.setLeftButtonText(getText(R.string.selecte_non));
                } else {
                    toolbar.setLeftButtonText(getText(R.string.selecte_all));
                }
            }
            hostFragment.bottomMenu.setItemEnabled(0, checkedCount >= 1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a CardHost; its selectedRows, eventRows, highlightIndex, toolbar and
        // bottomMenu are used throughout.
        hostFragment = (CardHost) getParentFragment();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ics_event_info, null);
        eventListView = (IcsEventInfoListview) rootView.findViewById(R.id.event_list);
        adapter = new IcsEventInfoAdapter(context);
        eventListView.setIcsEventInfoAdapter(adapter);
        // Starts in CHOICE_MODE_NONE, which also zeroes the list's checked count, until
        // initEditToolbar switches modes.
        eventListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        eventListView.setLayoutManager(new LinearLayoutManager(context));
        slipManager = new ListEditModeManager(context);
        adapter.setSlipHelper(slipManager);
        eventListView.setListAnimatorManager(slipManager);
        // Outside card style the slide manager takes a fixed item height and menu width from
        // dimension resources.
        if (!CommonUtils.isCardStyleEnabled()) {
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.ics_event_info_item_height);
            int menuWidth = context.getResources().getDimensionPixelSize(R.dimen.ics_event_info_menu_width);
            slipManager.setItemHeight(itemHeight);
            slipManager.setMenuWidth(menuWidth);
        }
        slipManager.setEditModeListener(new ListEditModeManager.EditModeListener() {
            @Override
            public void onBindEditControl(EditControl slipHelper, View view) {
                // Registers each row's sliding_menu_bar as the control shown in edit mode.
                slipHelper.addView(view.findViewById(R.id.sliding_menu_bar));
                slipHelper.setEditControlVisible(0);
            }

            @Override
            public void onAmProgress(float arg0, boolean arg1) {

            }

            @Override
            public void onAnimationEnd(boolean arg0) {
                eventListView.setEnabled(true);
            }

            // The list is disabled from animation start to animation end, so taps cannot land
            // mid-animation.
            @Override
            public void onAnimationStart(boolean arg0) {
                eventListView.setEnabled(false);
            }
        });

        slipManager.setMultiSelectEnable(true);
        // Positions are indexes into the adapter rows; a position is added only when absent and
        // removed only when present, setting code 1 or 2. The toolbar refresh and tracker report
        // run once per position, so an unchanged position repeats the previous code.
        slipManager.setSelectionListener(new MultiSelectionUtil.SelectionListener() {
            @Override
            public void onSelectedPosition(List selPositions, boolean isChecked) {
                ArrayList allRows = adapter.getRows();
                for (int i = 0; i < selPositions.size(); i++) {
                    int position = (Integer) selPositions.get(i);
                    if (isChecked) {
                        if (hostFragment.selectedRows.get(position) == null) {
                            hostFragment.selectedRows.put(position, (icsmodel.EventRow) allRows.get(position));
                            reportCode = "1";
                        }
                    } else {
                        if (hostFragment.selectedRows.get(position) != null) {
                            hostFragment.selectedRows.remove(position);
                            reportCode = "2";
                        }
                    }
                    refreshToolbarState();
                    ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker().reportIcsEventClick("1", reportCode);
                }
            }
        });
        ArrayList eventRows = hostFragment.eventRows;
        if (eventRows != null) {
            // The row count doubles as focusPosition, the value refreshToolbarState treats as all
            // selected.
            adapter.setRowInfos(eventRows, eventRows.size(), hostFragment.highlightIndex);
        }
        initEditToolbar();
        // Every row is selected 370 ms after the view is created, so the screen opens with all
        // events checked. A page left before then is detached and selects nothing.
        eventListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                setAllChecked(true);
                refreshToolbarState();
            }
        }, 370);
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), rootView);
            ScreenUtils.applyViewMode(rootView, 0);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Reports an exposure on every resume, not only the first.
        super.onResume();
        ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker().reportIcsEventExposure("1");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the delayed select-all checks isAdded first, so it does not run
        // against a missing host.
        hostFragment = null;
    }
}
