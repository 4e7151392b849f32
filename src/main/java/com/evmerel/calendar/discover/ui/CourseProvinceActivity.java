/*
 * Shows a list of provinces that a CoursePresenter supplies, plus a search overlay and screens for
 * network failures. The presenter calls onImportResult, which fills ProvinceAdapter. Tapping a
 * province opens CourseSchoolActivity, and tapping a School search hit opens
 * CourseDetailsActivity, both for result. A RESULT_OK coming back is passed up and this screen
 * closes. Search state lives in searchActive and searchText, which the search callbacks, onResume
 * and startSearch share. The error layouts are inflated from ViewStubs on the first failure and
 * reused after that.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.SystemServices;
import com.evmerel.calendar.util.DeviceUtils;

import bean.Province;
import bean.School;

import com.evmerel.calendar.SearchParam;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.base.activity.CalendarBaseMvpActivity;
import com.evmerel.calendar.discover.ui.search.LKListView;
import com.evmerel.calendar.discover.ui.search.SearchAdapter;
import com.evmerel.calendar.discover.ui.search.SearchControl;
import com.evmerel.calendar.discover.ui.search.SearchView;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;

import contract.CourseView;

import presenter.CoursePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements CourseView to receive presenter callbacks, and ScrollLockImp and SearchListener so
 * the search view can report entering, leaving and typing.
 */
public class CourseProvinceActivity extends CalendarBaseMvpActivity<CoursePresenter> implements CourseView,
    SearchView.ScrollLockImp, SearchView.SearchListener {

  private SearchView searchView;
  private LKListView searchListView;
  private SearchAdapter searchAdapter;
  /**
   * Stays null until initSearchView finds and inflates the search stub, so onBackPressed checks it
   * before use.
   */
  private SearchControl searchControl = null;
  /**
   * True from lockScroll until unLockScroll. onSearchTextChanged ignores input while it is false,
   * and onResume re-runs a search only while it is true.
   */
  private boolean searchActive = false;
  /**
   * Last query typed while searching. Entering and leaving search both reset it to empty, so
   * onResume does not repeat an old query.
   */
  private String searchText = "";

  private VToolbar toolbar;

  private VRecyclerView provinceList;

  private ProvinceAdapter provinceAdapter;

  private View loadingLayout;
  private VProgressBar progressBar;

  /**
   * Both layouts and their blank views stay null until the matching ViewStub is first inflated, so
   * setAutoRefresh null-checks the layouts.
   */
  private RelativeLayout netNotConnectLayout;
  private RelativeLayout netErrorLayout;
  private VBlankView netNotConnectView;
  private VBlankView netErrorView;

  @Override
  protected CoursePresenter createPresenter() {
    return new CoursePresenter(this);
  }

  /**
   * Both child screens use request code 0, so the code is not checked. Any RESULT_OK is forwarded
   * with its data unchanged and the screen finishes, which passes a choice made deeper in the flow
   * back to whoever opened this screen. Other result codes leave it open.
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
    setContentView(R.layout.activity_course_province_list);

    provinceList = findViewById(R.id.listview_provinces);
    provinceAdapter = new ProvinceAdapter(this);
    provinceList.setLayoutManager(new LinearLayoutManager(this));
    provinceList.setAdapter(provinceAdapter);

    loadingLayout = findViewById(R.id.loading_layout);
    progressBar = findViewById(R.id.progress_bar);
    initToolbar();
    initSearchView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (searchActive) {
      hideKeyboard();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (progressBar != null) {
      progressBar.m0();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Coming back to the screen mid-search, for example after backing out of course details, runs
    // the current query again so the results are fresh.
    if (searchActive && !TextUtils.isEmpty(searchText)) {
      startSearch();
    }
  }


  @Override
  public void onBackPressed() {
    // While searching, back leaves the search instead of closing the screen
    if (searchControl != null && searchControl.getState() == 4097) {
      searchControl.exitSearch();
    } else {
      super.onBackPressed();
    }
  }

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
   * Replaces the whole province list rather than appending to it.
   */
  @Override
  public void onImportResult(ArrayList provinces) {
    provinceAdapter.setProvinces(provinces);
  }

  @Override
  public void onImportFail() {
    showNetNotConnectView();
  }

  @Override
  public void onImportError() {
    // onImportFail shows the "not connected" layout and onImportError shows the general error
    // layout. Each is built on first use.
    showNetErrorView();
  }

  @Override
  public void showSchools(ArrayList schools) {

  }

  /**
   * Does nothing while the activity is finishing. It needs a focused view because the window token
   * comes from that view; with no focus the keyboard is left alone.
   */
  private void hideKeyboard() {
    if (isFinishing()) {
      return;
    }
    View curFocusView = getCurrentFocus();
    if (null != curFocusView) {
      InputMethodManager ipManager = SystemServices.getInstance(this).getInputMethodManager();
      if (null != ipManager) {
        ipManager.hideSoftInputFromWindow(curFocusView.getWindowToken(), 0);
      }
    }
  }

  @Override
  public void setAutoRefresh(boolean isAutoRefresh) {
    // When true, it asks for a reload and hides whichever error layouts have been inflated. When
    // false, it does nothing.
    if (isAutoRefresh) {
      requestData();
      if (netNotConnectLayout != null) {
        netNotConnectLayout.setVisibility(View.GONE);
        netNotConnectView.dismiss();
      }
      if (netErrorLayout != null) {
        netErrorLayout.setVisibility(View.GONE);
        netErrorView.dismiss();
      }
    }
  }

  @Override
  public boolean isCancelable() {
    // Starts a province reload as a side effect and always returns false.
    requestData();
    return false;
  }

  @Override
  public void lockScroll() {
    // Entering search shows an empty result list with no adapter and scrolling locked, and clears
    // any earlier query.
    searchText = "";
    searchListView.setHasData(false);
    searchListView.setVisibility(View.VISIBLE);
    searchListView.setAdapter(null);
    searchListView.lockScroll();
    searchActive = true;
  }

  @Override
  public void unLockScroll() {
    // Leaving search empties the results, detaches the adapter and hides the list. searchActive
    // always ends up false, whatever resetSearchFlag did.
    resetSearchFlag();
    searchAdapter.clear();
    searchListView.setAdapter(null);
    searchListView.setVisibility(View.GONE);
    searchActive = false;
    searchText = "";
  }

  @Override
  public void onSearchTextChanged(String text) {

    if (!searchActive) {
      return;
    }

    searchText = text;
    searchAdapter.setKeyword(text);

    // Clearing the text drops results, and a tap on the empty list is set to go back. Non-empty
    // text attaches the adapter, starts a search and unlocks scrolling.
    if (TextUtils.isEmpty(text)) {
      searchAdapter.clear();
      searchListView.setAdapter(null);
      searchListView.setHasData(false);
      searchListView.setClickWillBack(true);
      searchListView.lockScroll();
    } else {
      searchListView.setAdapter(searchAdapter);
      searchListView.setClickWillBack(false);
      startSearch();
      searchListView.unLockScroll();
    }
  }

  @Override
  public boolean processSearchClick() {
    return true;
  }

  private void resetSearchFlag() {
    // Clears searchActive only when the search view exists and is VISIBLE.
    if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
      searchActive = false;
    }
  }

  private void initSearchView() {
    // findViewById returns null after the stub has been inflated once or if the layout lacks it.
    // In either case the method returns early, and the search fields keep their earlier values or
    // stay null.
    ViewStub s = findViewById(R.id.viewstub_search);
    if (s == null) {
      return;
    }
    s.inflate();

    searchView = findViewById(R.id.search_view);
    searchListView = findViewById(R.id.search_list);

    searchView.getSearchDeleteButton()
        .setContentDescription(getResources().getString(R.string.talk_back_clear_text));
    searchView.setSearchHint(getResources().getString(R.string.search_school));
    searchListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    searchListView.setItemsCanFocus(true);
    searchListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // A drag on the results hides the keyboard. Returning false lets the list still handle the
        // scroll and item clicks.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
          hideKeyboard();
        }

        return false;
      }
    });

    searchAdapter = new SearchAdapter(this, searchListView);
    searchControl = searchView.getSearchControl();
    searchControl.setShadowAlpha(
        getResources().getInteger(R.integer.search_view_shadow_alpha));
    searchControl.setMode(1);
    searchControl.setListView(searchListView);
    // The same note_title view serves as both the title view and the anchor view for the search
    // control.
    View parentView = findViewById(R.id.note_title);
    searchControl.setTitleView(parentView);
    searchControl.setAnchorView(parentView);

    searchView.setScrollLockImp(this);
    searchView.setSearchLinstener(this);

    searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only School items respond. Any other item type is ignored, and the school's course URL
        // is the only extra passed on.
        Object item = searchAdapter.getItem(position);
        if (item instanceof School) {
          School school = (School) item;
          Intent intent = new Intent();
          intent.setClass(CourseProvinceActivity.this, CourseDetailsActivity.class);
          intent.putExtra("school_course_url", school.getCourseUrl());
          startActivityForResult(intent, 0);
        }
      }
    });
  }

  private void initToolbar() {
    toolbar = (VToolbar) findViewById(R.id.title_layout);
    final int titleBgId = R.color.main_title_background;
    toolbar.setBackgroundResource(titleBgId);
    toolbar.setTitle(getString(R.string.title_course_province));
    toolbar.setNavigationIcon(3859);
    toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
    toolbar.setNavigationOnClickListener(backClickListener);
    toolbar.startAddMenu();
    toolbar.addMenuItem(3873, 0);
    toolbar.endAddMenu();
    toolbar.setMenuItemContentDescription(0, getString(R.string.talk_back_search_school));
    // Item id 0 is the single item added above. It reveals the search view and then simulates a
    // tap on its edit field. Every menu click is reported as handled.
    toolbar.setMenuItemClickListener(new VToolbarInternal.d_2() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == 0) {
          showSearchView();
          searchView.getSearchEditTextView().callOnClick();
        }
        return true;
      }
    });
  }

  /**
   * Each call builds a new SearchParam and prepares it before the adapter runs it. It is called
   * from onResume and from each non-empty text change.
   */
  private void startSearch() {
    SearchParam param = new SearchParam();
    param.prepare();
    searchAdapter.search(param);
  }

  private void showSearchView() {
    // Changes visibility only from GONE. An INVISIBLE view is left as it is.
    if (searchView != null && searchView.getVisibility() == View.GONE) {
      searchView.setVisibility(View.VISIBLE);
    }
  }

  private void requestData() {
    CoursePresenter presenter = this.presenter;
    // The presenter comes from the base class and may not exist yet, so the call is skipped in
    // that case. loadProvinces is always called with true.
    if (presenter != null) {
      presenter.loadProvinces(true);
    }
  }

  private void showNetErrorView() {
    // The first call inflates the stub and builds the blank view with a retry button and a
    // network-settings button. Later calls find no stub and simply show the existing layout again.
    ViewStub viewStub = findViewById(R.id.viewstub_net_error);
    if (viewStub != null) {
      viewStub.inflate();
      netErrorLayout = findViewById(R.id.layout_net_error);
      netErrorLayout.setVisibility(View.VISIBLE);
      netErrorView = findViewById(R.id.net_error_view);
      new VBlankView.Builder(netErrorView)
          .setCenterButtons(getString(R.string.retry),
              getString(R.string.dialog_btn_setnet),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Retry hides the error and reloads only when the device reports a connection.
                  // Otherwise the tap has no effect and the error stays visible.
                  if (DeviceUtils.isNetworkConnected(getContext())) {
                    netErrorLayout.setVisibility(View.GONE);
                    netErrorView.dismiss();
                    requestData();
                  }
                }
              },
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openNetworkSettings();
                }
              }).build().showWithAnimation();
    } else if (netErrorLayout != null) {
      netErrorLayout.setVisibility(View.VISIBLE);
      netErrorView.showWithAnimation();
    }
  }

  private void showNetNotConnectView() {
    // Same lazy inflate-then-reuse pattern as showNetErrorView, for the not-connected layout.
    ViewStub viewStub = findViewById(R.id.viewstub_net_not_connect);
    if (viewStub != null) {
      viewStub.inflate();
      netNotConnectLayout = findViewById(R.id.layout_net_not_connect);
      netNotConnectView = findViewById(R.id.net_not_connect_view);
      netNotConnectLayout.setVisibility(View.VISIBLE);
      new VBlankView.Builder(netNotConnectView)
          .setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (DeviceUtils.isNetworkConnected(getContext())) {
                    netNotConnectLayout.setVisibility(View.GONE);
                    netNotConnectView.dismiss();
                    requestData();
                  }
                }
              }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openNetworkSettings();
                }
              }).build().showWithAnimation();
    } else if (netNotConnectLayout != null) {
      netNotConnectLayout.setVisibility(View.VISIBLE);
      netNotConnectView.showWithAnimation();
    }
  }

  /**
   * A field initializer, so it is assigned during construction, before onCreate passes it to the
   * toolbar.
   */
  private final View.OnClickListener backClickListener = new FinishClickListener(this);

  /**
   * Holds the activity only weakly, so the toolbar listener does not keep it alive. If the
   * activity has been collected, the click is ignored.
   */
  private static class FinishClickListener implements View.OnClickListener {

    WeakReference activityRef;

    FinishClickListener(Activity activity) {
      this.activityRef = new WeakReference(activity);
    }

    @Override
    public void onClick(View v) {
      Activity activity = (Activity) activityRef.get();
      if (activity == null) {
        return;
      }
      activity.finish();
    }
  }

  /**
   * Keeps its own list, filled by setProvinces, and reaches the activity through a weak reference
   * for inflating rows and starting screens.
   */
  private static final class ProvinceAdapter extends RecyclerView.Adapter {

    private WeakReference activityRef;
    private ArrayList provinces = new ArrayList();

    private ProvinceAdapter(CourseProvinceActivity activity) {
      this.activityRef = new WeakReference(activity);
    }

    @Override
    public int getItemCount() {
      // Reports 0 when the list is null. As written the list is never null, since it is created at
      // construction.
      return provinces != null ? provinces.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ProvinceViewHolder) holder, position);
    }

    public void bindItem(ProvinceViewHolder holder, int position) {
      Province province = (Province) provinces.get(position);
      // Tags the row with its Province so the single shared click listener can tell which province
      // was tapped.
      holder.itemView.setTag(province);
      holder.nameView.setText(province.getName());
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      CourseProvinceActivity activity = (CourseProvinceActivity) activityRef.get();
      if (!CommonUtils.isActivityAlive(activity)) {
        return null;
      }
      View view = LayoutInflater.from(activity).inflate(R.layout.province_list_item, parent, false);
      view.setOnClickListener(itemClickListener);
      return new ProvinceViewHolder(view);
    }

    /**
     * One listener is shared by all rows. It reads the province from the view's tag and bails out
     * if the activity is gone.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CourseProvinceActivity activity = (CourseProvinceActivity) activityRef.get();
        if (!CommonUtils.isActivityAlive(activity)) {
          return;
        }

        if (v.getTag() instanceof Province) {
          Province province = (Province) v.getTag();

          Intent intent = new Intent();
          intent.setClass(activity, CourseSchoolActivity.class);
          // Only the province id is passed. The result comes back through the activity's
          // onActivityResult with request code 0.
          intent.putExtra("school_province_id", province.getId());
          activity.startActivityForResult(intent, 0);

        }
      }
    };

    protected void setProvinces(ArrayList list) {
      // Clears the list, then copies the given elements into it, so later changes to the caller's
      // list do not affect the adapter. A null argument makes addAll throw NullPointerException.
      provinces.clear();
      provinces.addAll(list);
      notifyDataSetChanged();
    }

    /**
     * Caches the name TextView so bindItem does not look it up on every bind.
     */
    static class ProvinceViewHolder extends RecyclerView.ViewHolder {

      public TextView nameView;

      ProvinceViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.province_name);
      }
    }
  }
}
