/*
 * Lists the schools of one province, whose id comes from the launching intent, and opens a
 * school's course details when a row or a search result is tapped. onCreate rejects a missing or
 * non-positive id, then builds the school list, the toolbar and the search overlay. Every onResume
 * asks the presenter for that province's schools, and the presenter's view callbacks fill the list
 * and toggle the loading layout. The search overlay runs as a session: lockScroll opens it,
 * onSearchTextChanged queries only while it is open, and unLockScroll closes it. Both lists start
 * CourseDetailsActivity for a result, and a RESULT_OK from it is passed back to this screen's
 * caller.
 */
package com.evmerel.calendar.discover.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import utils.SystemServiceHelper;
import app.util.CalLog;

import com.evmerel.calendar.discover.R$color;
import com.evmerel.calendar.discover.R$id;
import com.evmerel.calendar.discover.R$integer;
import com.evmerel.calendar.discover.R$layout;
import com.evmerel.calendar.discover.R$string;
import com.evmerel.calendar.discover.base.activity.CalendarBaseMvpActivity;
import com.evmerel.calendar.discover.ui.search.LKListView;
import com.evmerel.calendar.discover.ui.search.SearchControl;
import com.evmerel.calendar.discover.ui.search.SearchResultAdapter;
import com.evmerel.calendar.discover.ui.search.SearchView;
import com.evmerel.calendar.SearchFilter;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;

import contract.CourseImportView;

import model.School;

import presenters.CourseSchoolPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CourseSchoolActivity extends CalendarBaseMvpActivity<CourseSchoolPresenter> implements CourseImportView, SearchView.SearchListener, SearchView.ScrollLockImp {
    private SearchResultAdapter searchAdapter;
    private SchoolListAdapter schoolAdapter;
    private VRecyclerView schoolRecyclerView;
    private LKListView searchListView;
    /**
     * Province to list schools for, read from the "school_province_id" extra. It must be positive
     * or the screen closes, and it is sent to the presenter on every resume.
     */
    private int provinceId;
    private SearchView searchView;
    /**
     * Holds the activity only weakly, so the toolbar's navigation listener does not keep it alive
     * by itself.
     */
    private final View.OnClickListener backClickListener = new BackClickListener(this);
    private View loadingLayout;
    /**
     * Stays null until initSearch inflates the search stub.
     */
    private SearchControl searchControl = null;
    /**
     * Search session flag: lockScroll sets it, unLockScroll clears it, and onSearchTextChanged
     * does nothing while it is false.
     */
    private boolean searchActive = false;
    /**
     * Last query text seen during a session; reset to empty whenever a session starts or ends.
     */
    private String searchText = "";
    private VProgressBar progressBar;
    private VToolbar toolbar;

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onImportFail() {
    }

    @Override
    public void onImportError() {
    }

    /**
     * Returns the activity itself, so the presenter can reach a Context through the view
     * interface.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole list contents rather than appending.
     */
    @Override
    public void showSchools(ArrayList schools) {
        schoolAdapter.setSchools(schools);
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
    }

    @Override
    public void onImportResult(ArrayList result) {
    }

    /**
     * The request code is ignored, so any RESULT_OK from the details screen is forwarded with its
     * data and this screen closes. Other result codes leave the list open, and onResume reloads
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // On failure provinceId keeps its default 0, so the check below closes the screen.
        try {
            provinceId = intent.getIntExtra("school_province_id", 0);
        } catch (Exception ex) {
            CalLog.error("CourseSchoolActivity", "Error getting bundle from intent", ex);
        }
        // A missing extra reads as 0. Finishing inside onCreate skips onStart and onResume, so
        // loadSchools never runs with an invalid id; the return skips layout and listener setup.
        if (provinceId <= 0) {
            finish();
            return;
        }
        setContentView(R$layout.activity_course_school_list);
        schoolRecyclerView = (VRecyclerView) findViewById(R$id.listview_schools);
        schoolAdapter = new SchoolListAdapter(this);
        schoolRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        schoolRecyclerView.setAdapter(schoolAdapter);
        loadingLayout = (View) findViewById(R$id.loading_layout);
        progressBar = (VProgressBar) findViewById(R$id.progress_bar);
        initToolbar();
        initSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressBar != null) {
            progressBar.m0();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including after coming back from the details
        // screen without a result.
        loadSchools();
    }

    private void hideKeyboard() {
        // No keyboard work while the activity is closing.
        if (isFinishing()) {
            return;
        }
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = SystemServiceHelper.getInstance(this).getInputMethodManager();
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * searchActive is cleared here only while the search view is visible.
     * unLockScroll clears it again anyway.
     */
    private void resetSearchState() {
        View view = this.searchView;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.searchActive = false;
        }
    }

    private void initSearch() {
        ViewStub viewStub = (ViewStub) findViewById(R$id.viewstub_search);
        // inflate() swaps the stub out of the hierarchy, so this block can only run once per
        // layout.
        if (viewStub != null) {
            viewStub.inflate();
            this.searchView = (SearchView) findViewById(R$id.search_view);
            this.searchListView = (LKListView) findViewById(R$id.search_list);
            this.searchView.getSearchDeleteButton().setContentDescription(getResources().getString(R$string.talk_back_clear_text));
            this.searchView.setSearchHint(getResources().getString(R$string.search_school));
            this.searchListView.setChoiceMode(1);
            this.searchListView.setItemsCanFocus(true);
            // Dragging the result list hides the soft keyboard
            this.searchListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        hideKeyboard();
                    }
                    // Returning false leaves the touch unconsumed, so the list still scrolls and
                    // receives item clicks.
                    return false;
                }
            });
            this.searchAdapter = new SearchResultAdapter(this, this.searchListView);
            this.searchControl = this.searchView.getSearchControl();
            this.searchControl.setShadowAlpha(getResources().getInteger(R$integer.search_view_shadow_alpha));
            this.searchControl.setSearchMode(1);
            this.searchControl.setListView(this.searchListView);
            // The same note_title view serves as both the anchor view and the title view of the
            // search control.
            View findViewById = findViewById(R$id.note_title);
            this.searchControl.setAnchorView(findViewById);
            this.searchControl.setTitleView(findViewById);
            this.searchView.setScrollLockImp(this);
            this.searchView.setSearchLinstener(this);
            this.searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    Object obj = searchAdapter.getItem(position);
                    // Only School items open details; any other adapter item is ignored.
                    if (obj instanceof School) {
                        School school = (School) obj;
                        Intent intent = new Intent();
                        intent.setClass(CourseSchoolActivity.this, CourseDetailsActivity.class);
                        intent.putExtra("school_course_url", school.getCourseUrl());
                        // Request code 0 is not checked in onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
    }

    private void initToolbar() {
        toolbar = (VToolbar) findViewById(R$id.title_layout);
        toolbar.setBackgroundResource(R$color.main_title_background);
        toolbar.setTitle(getContext().getString(R$string.title_course_school));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R$string.talk_back_back));
        toolbar.setNavigationOnClickListener(this.backClickListener);
        toolbar.startAddMenu();
        // The click listener below reacts only to item id 0, and the content description is also
        // set for 0.
        toolbar.addMenuItem(3873, 0);
        toolbar.endAddMenu();
        toolbar.setMenuItemContentDescription(0, getContext().getString(R$string.talk_back_search_school));
        toolbar.setMenuItemClickListener(new VToolbarInternal.d_2() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 0) {
                    // The search view is made visible before the simulated tap on its text field,
                    // so the tap reaches a shown view.
                    showSearchView();
                    searchView.getSearchEditTextView().callOnClick();
                }
                // Every menu click is reported as handled, including ids other than 0.
                return true;
            }
        });
    }

    @Override
    protected CourseSchoolPresenter createPresenter() {
        return new CourseSchoolPresenter(this);
    }

    private void showSearchView() {
        View view = searchView;
        // Only a GONE view is shown; a view that is already visible or INVISIBLE is left
        // unchanged.
        if (view != null && view.getVisibility() == View.GONE) {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean processSearchClick() {
        return true;
    }

    @Override
    public void lockScroll() {
        // Starts a session with a blank list: no adapter and no empty view, but the list is
        // visible and not scrollable until text arrives.
        searchText = "";
        searchListView.setEmptyViewVisible(false);
        searchListView.setVisibility(View.VISIBLE);
        searchListView.setAdapter(null);
        searchListView.lockScroll();
        searchActive = true;
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Text changes outside a session are dropped, so clearing the field after unLockScroll
        // does not trigger a query.
        if (!searchActive) {
            return;
        }
        searchText = text;
        searchAdapter.setQueryText(text);
        // Empty text, for example after deleting the last character, clears the results and
        // detaches the adapter. It also hides the empty view, sets the click-will-back flag and
        // locks scrolling again.
        if (TextUtils.isEmpty(text)) {
            searchAdapter.clear();
            searchListView.setAdapter(null);
            searchListView.setEmptyViewVisible(false);
            searchListView.setClickWillBack(true);
            searchListView.lockScroll();
        } else {
            // The adapter is attached before the query starts, so its results show up in the list.
            searchListView.setAdapter(searchAdapter);
            searchListView.setClickWillBack(false);
            requestSearch();
            searchListView.unLockScroll();
        }
    }

    private void requestSearch() {
        // The filter carries only defaults. The query text reaches the adapter through
        // setQueryText, which onSearchTextChanged calls before this method.
        SearchFilter filterArgs = new SearchFilter();
        filterArgs.setDefaults();
        searchAdapter.startQuery(filterArgs);
    }

    @Override
    public void unLockScroll() {
        // resetSearchState clears the flag only while the search view is visible; the explicit
        // assignment below clears it in every case.
        resetSearchState();
        searchAdapter.clear();
        searchListView.setAdapter(null);
        searchListView.setVisibility(View.GONE);
        searchActive = false;
        searchText = "";
    }

    private void loadSchools() {
        CourseSchoolPresenter presenter = (CourseSchoolPresenter) this.presenter;
        // If no presenter exists, nothing is requested and the list stays as it is.
        if (presenter != null) {
            presenter.requestSchools(provinceId);
        }
    }

    /**
     * A static nested class keeps no implicit outer reference. A click after the activity has been
     * collected does nothing.
     */
    private static class BackClickListener implements View.OnClickListener {
        WeakReference activityRef;

        BackClickListener(CourseSchoolActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onClick(View v) {
            CourseSchoolActivity activity = (CourseSchoolActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    }

    private static final class SchoolListAdapter extends RecyclerView.Adapter {

        /**
         * Never null. setSchools refills this same list in place, so newSchools must not be null.
         */
        private ArrayList schools = new ArrayList();
        private WeakReference activityRef;
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseSchoolActivity activity = (CourseSchoolActivity) activityRef.get();
                // Clicks are ignored once CommonUtils.isActivityAlive reports false for the weakly
                // held activity.
                if (!CommonUtils.isActivityAlive(activity)) {
                    return;
                }
                // The tag is the School that bindSchool stored on the row, which lets one listener
                // serve every row.
                Object obj = v.getTag();
                if (obj instanceof School) {
                    School school = (School) obj;
                    Intent intent = new Intent();
                    intent.setClass(activity, CourseDetailsActivity.class);
                    intent.putExtra("school_course_url", school.getCourseUrl());
                    activity.startActivityForResult(intent, 0);
                }
            }
        };

        private SchoolListAdapter(CourseSchoolActivity activity) {
            activityRef = new WeakReference(activity);
        }

        public void bindSchool(SchoolViewHolder holder, int position) {
            School school = (School) schools.get(position);
            // Storing the School as the row's tag lets the shared click listener find it without a
            // position lookup.
            holder.itemView.setTag(school);
            holder.schoolNameView.setText(school.getName());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindSchool((SchoolViewHolder) viewHolder, i);
        }

        @Override
        public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CourseSchoolActivity activity = (CourseSchoolActivity) activityRef.get();
            if (!CommonUtils.isActivityAlive(activity)) {
                // Returns null when the activity is not alive, so no row view is inflated.
                return null;
            }
            View v = LayoutInflater.from(activity).inflate(R$layout.school_list_item, parent, false);
            v.setOnClickListener(itemClickListener);
            return new SchoolViewHolder(v);
        }

        protected void setSchools(ArrayList newSchools) {
            schools.clear();
            schools.addAll(newSchools);
            // The whole list is redrawn, since old and new contents are not compared.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // schools is never null here, so the guard always falls through to size().
            return schools != null ? schools.size() : 0;
        }

        static class SchoolViewHolder extends RecyclerView.ViewHolder {
            TextView schoolNameView;

            SchoolViewHolder(View itemView) {
                super(itemView);
                schoolNameView = (TextView) itemView.findViewById(R$id.school_name);
            }
        }
    }

}
