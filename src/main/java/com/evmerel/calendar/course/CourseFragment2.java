/*
 * Shows the user's course calendars in a list, opens one on tap, offers add actions from a toolbar
 * popup, and supports multi-select deletion in an edit mode. loadCourses queues a CourseQueryTask
 * on the serial executor. deleteCourses takes a course list, marks the current course and prepends
 * a header row before handing it to CourseListAdapter. The current course id is kept in
 * SharedPreferences under one key, which item clicks, the fallback in deleteCourses and
 * onCalendarDeleted all write. A ContentObserver on the calendars table reloads the list after
 * external changes. It skips that reload while deletingCourse is set; the delete dialog sets the
 * flag and onCalendarDeleted clears it. Edit mode is driven by ListEditModeManager states 4096 and
 * 4098, and the toolbar, bottom menu and adapter selection mode are switched together.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.VcdTracker;
import com.evmerel.calendar.event.intellectevent.IntellectItemAnimator;
import app.anim.MultiSelectAnimHelper;
import app.controller.BasePermissionFragment;
import widget.ClickListenerWrapper;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.DrawableUtils;

import calendar.importer.CourseScanner;
import calendar.permission.PermissionProxy;

import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarLinearMenuView;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.popup.VListPopupWindow;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.evmerel.calendar.vsideslip.SlipRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view callbacks for the course tasks and as a touch-slop checker. isTouchSlopExceeded
 * uses that role to leave edit mode when the user scrolls.
 */
public class CourseFragment2 extends BasePermissionFragment implements CourseViewCallbacks, TouchSlopChecker {

   private static final String TAG = "CourseMngFragment";
   private CalendarLinearMenuView linearMenuView;
   private CourseScanner addCourseHelper;
   /**
    * Tasks recorded through the callback methods; onDestroyView cancels each task still held here.
    */
   private final ArrayList<AsyncTask> runningTasks = new ArrayList<AsyncTask>();
   private int screenWidth;
   private SlipRecyclerView courseRecyclerView;
   private CourseListAdapter courseAdapter;
   private LinearLayoutManager layoutManager;
   /**
    * Set from the launching intent, a new intent or a result event, and consumed the next time
    * deleteCourses fills the list. It scrolls the list to the current course and is then reset.
    */
   private boolean highlightCreateCourse = false;
   private com.torviria.widget.dialog.CompatDialog deleteDialog;
   /**
    * True from the moment deletion is confirmed until onCalendarDeleted runs; the calendar
    * observer suppresses reloads while it is set.
    */
   private boolean deletingCourse = false;
   /**
    * Records whether the observer was actually registered in onAttach, so onDetach unregisters
    * only in that case.
    */
   private boolean observerRegistered;
   private SharedPreferences preferences;
   private VListPopupWindow popupWindow;
   private com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper2;
   private com.evmerel.calendar.vsideslip.ListEditModeManager sideslipHelper;
   private LinearMenuItem addMenuItem;
   /**
    * Shared debounce timestamp for the toolbar menu and the bottom delete menu, so a tap on either
    * blocks the other for 400 ms.
    */
   private long lastClickTime = 0L;

   private View.OnClickListener backClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         Activity activity = getActivity();
         if (activity == null) {
            return;
         }
         activity.finish();
      }
   };

   /**
    * The left toolbar button's text decides the action: the "select all" label selects every
    * course and the "cancel select" label clears them all. setEditModeUi keeps that label in step
    * with the selection.
    */
   private View.OnClickListener editLeftClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         if (toolbar == null) {
            return;
         }
         CharSequence sequence = toolbar.getLeftButtonText();
         if (TextUtils.equals(sequence, getString(R.string.reminder_select_all))) {
            selectAllCourses(true);
         } else if (TextUtils.equals(sequence, getString(R.string.cancel_select_text))) {
            selectAllCourses(false);
         }

      }
   };
   private View.OnClickListener editRightClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         exitEditMode();
      }
   };

   private final CalendarObserver calendarObserver = new CalendarObserver(new Handler(), this);

   /**
    * Static nested class holding only a weak reference, so a pending notification does not keep a
    * destroyed fragment reachable.
    */
   private static class CalendarObserver extends ContentObserver {
      private WeakReference activityRef;

      CalendarObserver(Handler handler, CourseFragment2 mngFragment) {
         super(handler);
         activityRef = new WeakReference(mngFragment);
      }

      @Override
      public boolean deliverSelfNotifications() {
         // Changes written through this app's own resolver also trigger a reload.
         return true;
      }

      @Override
      public void onChange(boolean selfChange) {
         CourseFragment2 courseMngFragment = (CourseFragment2) activityRef.get();
         // Ignored once the fragment has been collected or its activity is no longer alive.
         if (courseMngFragment != null && Utils.isActivityAlive(courseMngFragment.hostActivity)) {
            if (courseMngFragment.deletingCourse) {
               CalLog.verbose("CourseMngFragment", "course delete...");
               return;
            }
            courseMngFragment.loadCourses(courseMngFragment.hostActivity);
         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The layout is inflated without a parent, so its root layout params are not taken from the
      // container.
      paddingAdjust = false;
      contentView = inflater.inflate(R.layout.course_mng_layout, null);
      if (isNightMode) {
         contentView.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.calender_color_1C1C1E));
      }
      initViews(contentView);
      loadCourses(hostActivity);
      return contentView;
   }

   private void initLinearMenu(View linearMenuLayout) {
      linearMenuView = linearMenuLayout.findViewById(R.id.linear_menu);
      // The drawn icon is labelled with the delete string, and item id 0 is what the click
      // listener below treats as delete.
      Drawable drawableAdd = DrawableUtils.getIconDrawable(hostActivity, 1060956, R.drawable.aiday_appadd_background, false, false, 16, 400);
      addMenuItem = new LinearMenuItem(drawableAdd, hostActivity.getResources().getString(R.string.str_delete_txt), 0);
      addMenuItem.setEnabled(false);
      linearMenuView.addMenuItem(addMenuItem);
      linearMenuView.setMenuListener(new VLinearMenuView.MenuItemListener() {

         @Override
         public void onItemClick2(LinearMenuItem lm) {
            long currentClickTime = System.currentTimeMillis();
            // Debounce example: with lastClickTime at 1000 ms, a tap at 1300 gives a difference of
            // 300, which is under 400, so it is dropped. A tap at 1500 gives 500 and is handled.
            // Math.abs also lets a tap through if the clock moved backwards by more than 400 ms.
            if (Math.abs(currentClickTime - lastClickTime) < 400L) {
               return;
            }
            lastClickTime = currentClickTime;
            // The checked items are passed as a SparseArray; showDeleteConfirm returns at once
            // when it is empty.
            if (lm.getItemId() == 0) {
               showDeleteConfirm(courseAdapter.getCheckedItems());
               VcdTracker.getInstance(hostActivity).reportBtClick93("5");
            }
         }
      });
      linearMenuView.setLinearMenuType(0);
      linearMenuView.rebuildMenus();
   }

   private void initToolbar(View parent) {
      toolbar = parent.findViewById(R.id.toolbar);
      toolbar.setNavigationIcon(3859);
      toolbar.setNavigationContentDescription(getResources().getString(R.string.talkback_back_button));
      toolbar.setTitle(hostActivity.getResources().getString(R.string.course_mng));
      toolbar.setNavigationOnClickListener(backClickListener);
      // Menu id 0 is the edit action and id 1 is the add action, matching the content descriptions
      // set just below and the ids checked in the click listener.
      toolbar.addMenuItem(3878, 0);
      toolbar.addMenuItem(3874, 1);
      toolbar.setMenuItemContentDescription(0, getString(R.string.str_edit));
      toolbar.setMenuItemContentDescription(1, getString(R.string.str_add));
      toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem menuItem) {
            long currentClickTime = System.currentTimeMillis();
            if (Math.abs(currentClickTime - lastClickTime) < 400L) {
               // Returning false for a debounced tap reports the click as not handled.
               return false;
            }
            lastClickTime = currentClickTime;
            int itemId = menuItem.getItemId();
            if (itemId == 1) {
               // The popup is anchored to the add button's own view, so it opens beneath that
               // icon.
               View menuItemView = toolbar.getMenuItemView(1);
               showAddPopup(menuItemView);
               VcdTracker.getInstance(hostActivity).reportBtClick93("1");
            } else if (itemId == 0) {
               enterEditMode();
               VcdTracker.getInstance(hostActivity).reportBtClick93("4");
            }
            return true;
         }
      });
      toolbar.setCenterTitleClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (courseRecyclerView != null) {
               courseRecyclerView.P(false);
            }
         }
      });
      toolbar.setOnTitleClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (courseRecyclerView != null) {
               courseRecyclerView.P(false);
            }
         }
      });
   }


   /**
    * Order matters here: the bottom menu and toolbar must exist before the list listeners and the
    * accessibility traversal setup refer to them.
    */
   private void initViews(View parent) {
      navBarView = (NavigationBarFakeView) parent.findViewById(R.id.fake_nav_bar);
      initLinearMenu(parent);
      initToolbar(parent);
      courseRecyclerView = parent.findViewById(R.id.course_mng);
      layoutManager = new LinearLayoutManager(hostActivity);
      courseRecyclerView.setLayoutManager(layoutManager);
      CourseItemDecoration itemDecoration = new CourseItemDecoration(hostActivity.getResources().getDimensionPixelSize(R.dimen.course_mng_item_margin_bottom));
      courseRecyclerView.addItemDecoration(itemDecoration);
      sideslipHelper = new com.evmerel.calendar.vsideslip.ListEditModeManager(hostActivity);
      courseAdapter = new CourseListAdapter(hostActivity);
      // Selection mode 0 is the normal browsing mode; enterEditMode switches the adapter to 2 and
      // exitEditMode back to 0.
      courseAdapter.setSelectionMode(0);
      courseRecyclerView.setListAnimatorManager(sideslipHelper);
      courseAdapter.setSlideListener(sideslipHelper);
      // Item height and menu width are given to the edit helper only in the non-card style; the
      // card style leaves its own values.
      if (!CommonUtils.isCardStyleEnabled()) {
         sideslipHelper.setItemHeight(hostActivity.getResources().getDimensionPixelSize(R.dimen.ics_event_info_item_height));
         sideslipHelper.setMenuWidth(hostActivity.getResources().getDimensionPixelSize(R.dimen.ics_event_info_menu_width));
      }
      courseAdapter.setListener(new CourseListAdapter.CourseActionListener() {

         // A long press enters edit mode first and then checks the pressed row. enterEditMode does
         // nothing unless the helper is in state 4096, so a press already in edit mode just
         // toggles that row.
         @Override
         public void onItemLongPress(int position) {
            enterEditMode();
            sideslipHelper.toggleItemChecked(position);
         }

         @Override
         public void onItemClick(long cId) {
            // Opening a course broadcasts result code OK with request code 35 and the calendar id,
            // and stores the id as the current course. It then queues a CourseEditTask for that id
            // on the serial executor and finishes the activity.
            Intent intent = new Intent();
            intent.putExtra("calendarId", cId);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(35, Activity.RESULT_OK, intent));
            preferences.edit().putLong("preference_current_course_tab_calendar_id", cId).apply();
            new CourseEditTask(hostActivity, 5, 0, -1L, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, cId);
            hostActivity.finish();
            VcdTracker.getInstance(hostActivity).reportBtClick93("6");
         }

         @Override
         public void onCheckClick(long calendarId) {
            // The per-row check button opens CourseSettingActivity for that calendar through the
            // host callback, tagged as coming from this list.
            Bundle bundle = new Bundle();
            bundle.putLong("_id", calendarId);
            bundle.putString("course_from_tag", "coursemng");
            hostCallback.replacePage(bundle, CourseSettingActivity.class);
            VcdTracker.getInstance(hostActivity).reportBtClick93("7");
         }
      });
      sideslipHelper.setEditModeListener(new com.evmerel.calendar.vsideslip.ListEditModeManager.EditModeListener() {
         final MultiSelectAnimHelper itemHelper = new MultiSelectAnimHelper();

         @Override
         public void onAmProgress(float am, boolean isMenu) {
         }

         @Override
         public void onAnimationStart(boolean isMenuShow) {
            // The list is disabled while the mode-switch animation runs and re-enabled in
            // onAnimationEnd.
            courseRecyclerView.setEnabled(false);
            if (isMenuShow) {
               // Ownership labels registered in onBindEditControl fade out as edit controls
               // appear, and fade back in on the way out.
               itemHelper.animateOut();
            } else {
               itemHelper.setVisibility(View.VISIBLE);
               itemHelper.animateIn();
            }
         }

         @Override
         public void onAnimationEnd(boolean isMenuShow) {
            courseRecyclerView.setEnabled(true);
            if (isMenuShow) {
               // The adapter enters selection mode 2 only when the animation into edit mode
               // finishes; enterEditMode has already set the same mode before starting it.
               courseAdapter.setSelectionMode(2);
               itemHelper.setVisibility(View.GONE);
            } else {
               itemHelper.setVisibility(View.VISIBLE);
            }

            // Only rows currently attached as children are updated; rows bound later are not
            // reached by this loop.
            for (int i = 0; i < courseRecyclerView.getChildCount(); i++) {
               View childView = courseRecyclerView.getChildAt(i);
               if (childView != null && childView instanceof SlipCheckableListItem) {
                  SlipCheckableListItem vivoListItem = (SlipCheckableListItem) childView;
                  courseAdapter.setupAccessibility(vivoListItem, isMenuShow);
               }
            }
         }

         @Override
         public void onBindEditControl(com.evmerel.calendar.vsideslip.EditControl item, View view) {
            item.addView(view.findViewById(R.id.course_item_main));
            item.setEditControlVisible(0);
            View owner = view.findViewById(R.id.ownership);
            if (owner != null) {
               // Only rows that contain an ownership view take part in the fade.
               itemHelper.addTarget(owner);
            }
         }
      });
      sideslipHelper.setMultiSelectEnable(true);
      sideslipHelper.setSelectionListener(new com.evmerel.calendar.vsideslip.MultiSelectionUtil.SelectionListener() {
         @Override
         public void onSelectedPosition(List list, boolean isMenuShow) {
            for (int i = 0; i < list.size(); i++) {
               int position = (Integer) list.get(i);
               // Position 0 is the header row that deleteCourses inserts, so it is never checked.
               if (position >= 1) {
                  courseAdapter.setItemChecked(position, isMenuShow);
                  // The title, select-all label and delete button are refreshed for every selected
                  // position in the list.
                  setEditModeUi(true);
                  courseRecyclerView.announceForAccessibility(getString(isMenuShow ? R.string.selected_item : R.string.cancle_selected_item));
               }
            }
         }
      });
      nestedScrollLayout = (NestedScrollLayout) contentView.findViewById(R.id.course_scroll_layout);
      nestedScrollLayout.setNestedListener(this);
      scrollbarHelper2 = createScrollbar(courseRecyclerView);
      scrollbarHelper2.j0(true);
      // Posting defers the call until the current main-thread work, including setup of the list,
      // has run.
      courseRecyclerView.post(new Runnable() {
         @Override
         public void run() {
            scrollbarHelper2.k0(true);
         }
      });
      courseRecyclerView.addOnScrollListener(new CalendarScrollListener(this) {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scroll deltas are forwarded so the fast-scroll bar tracks the list.
            scrollbarHelper2.onScrolled(dx, dy);
         }
      });
      courseRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
         @Override
         public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            scrollbarHelper2.L();
         }
      });
      setupScrollbarLayout(courseRecyclerView, null, toolbar, scrollbarHelper2);
      IntellectItemAnimator itemAnimator = new IntellectItemAnimator();
      itemAnimator.setAnimationEnabled(true);
      // The item animator is attached from a posted runnable instead of immediately, so it is set
      // only after the current setup has finished.
      courseRecyclerView.post(new Runnable() {
         @Override
         public void run() {
            courseRecyclerView.setItemAnimator(itemAnimator);
         }
      });
      courseRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
      toolbar.setAccessibilityTraversalBefore(R.id.recycler_view);
      linearMenuView.setAccessibilityTraversalAfter(R.id.course_mng);
      if (CommonUtils.isCardStyleEnabled()) {
         courseRecyclerView.setCardStyle(true);
         courseRecyclerView.setGridIndent(true);
         courseRecyclerView.setFullColumn(true);
      }
   }


   void loadCourses(Context context) {
      // Without the basic calendar permission nothing is queried; onPermissionCheck calls this
      // again once the check has run.
      if (!PermissionProxy.checkBasicPermission(context)) {
         return;
      }
      // The serial executor makes this query run after any CourseEditTask or delete task queued
      // earlier.
      new CourseQueryTask(this, null, -1, -1L, null, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
   }

   private void openCoursePreview() {
      if (hostActivity == null) {
         return;
      }
      Intent intent = new Intent();
      intent.setClass(hostActivity, CourseSettingPreviewActivity.class);
      startActivity(intent);
   }

   private void showAddPopup(View anchor) {
      int[] resids;
      // The scan entry appears only when CourseScanner reports vision support; the create entry is
      // always present.
      if (CourseScanner.isVisionSupported(hostActivity)) {
         resids = new int[2];
         resids[0] = R.string.course_purpose_detect_course_vtouch;
         resids[1] = R.string.str_create_course;
      } else {
         resids = new int[1];
         resids[0] = R.string.str_create_course;
      }
      List<com.torviria.widget.popup.ListItem> popItems = new ArrayList<>();
      for (int i = 0; i < resids.length; i++) {
         popItems.add(new com.torviria.widget.popup.ListItem(getString(resids[i])));
      }
      // A popup that is already open is closed first and then shown again with the fresh item
      // list, which is how onResume and onConfigurationChanged reposition it.
      if (popupWindow != null && popupWindow.isShowing()) {
         popupWindow.dismiss();
      }
      if (popupWindow == null) {
         popupWindow = new VListPopupWindow(hostActivity);
         popupWindow.setAnchorView(anchor);
         popupWindow.setUseDefaultVerOffset(true);
         // The offset is 5 dp, for example 15 px at density 3.0.
         int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
         popupWindow.setVerticalOffsetPlus(offset);
         popupWindow.setAnimationDirection(0);
      }
      popupWindow.setItemInfoList(popItems);
      popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
            // The choice is matched by title rather than position, because the scan entry may be
            // missing and shift the positions.
            String text = ((com.torviria.widget.popup.ListItem) popupWindow.copyItemList().get(position)).getTitle();
            if (getString(R.string.course_purpose_detect_course_vtouch).equals(text)) {
               // Both add paths are refused with a toast once the adapter holds 20 entries, a
               // count that includes the header row. A missing adapter or item list counts as
               // under the limit.
               if (courseAdapter == null || courseAdapter.getItems() == null || courseAdapter.getItems().size() < 20) {
                  if (addCourseHelper == null) {
                     addCourseHelper = new CourseScanner();
                  }
                  addCourseHelper.openVtouchLauncher(hostActivity, false);
               } else {
                  Toast.makeText(hostActivity, R.string.course_limit_20, Toast.LENGTH_SHORT).show();
               }
               VcdTracker.getInstance(hostActivity).reportBtClick93("2");
            } else if (getString(R.string.str_create_course).equals(text)) {
               if (courseAdapter == null || courseAdapter.getItems() == null || courseAdapter.getItems().size() < 20) {
                  openCoursePreview();
               } else {
                  Toast.makeText(hostActivity, R.string.course_limit_20, Toast.LENGTH_SHORT).show();
               }
               VcdTracker.getInstance(hostActivity).reportBtClick93("3");
            }
         }
      });

      if (popupWindow != null && !popupWindow.isShowing()) {
         popupWindow.show();
      }
   }

   @Override
   public void updateCourses(ArrayList courses) {
   }

   @Override
   public void showCourses(ArrayList courses, String tag, int index) {
   }

   @Override
   public void setLoading(boolean loading) {
   }

   @Override
   public void deleteCourses(ArrayList courses) {
      // Despite its name, this builds the displayed list from the courses it is given. An empty or
      // null list, or a list view not yet built, finishes the activity.
      ArrayList<CourseInfo> calendars = courses;
      if (calendars == null || calendars.size() == 0 || courseRecyclerView == null || courseAdapter == null) {
         hostActivity.finish();
         return;
      }
      int pos = 0;
      long currentId = -1;
      // The loop marks the course whose id equals the stored current id. If ids repeat, the last
      // match wins for both currentId and pos.
      for (int c = 0; c < calendars.size(); c++) {
         if (calendars.get(c).getId() == getCurrentCalendarId()) {
            currentId = calendars.get(c).getId();
            calendars.get(c).setFound(true);
            pos = c;
         }
      }

      // With no stored id, or a stored id not in the list, the first course becomes current: it is
      // saved to preferences and a CourseEditTask is queued for it. pos then stays 0.
      if (currentId == -1) {
         currentId = calendars.get(0).getId();
         calendars.get(0).setFound(true);
         preferences.edit().putLong("preference_current_course_tab_calendar_id", currentId).apply();
         new CourseEditTask(hostActivity, 5, 0, -1L, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, currentId);
      }

      // header entry placed before the course list
      CourseInfo blank = new CourseInfo(null, null, null);
      blank.setId(-1);
      blank.setTitle(hostActivity.getString(R.string.calendar_choose_manager));
      // Inserting the header shifts every course down by one, which is why selection code starts
      // from position 1 and highlighting uses pos + 1.
      calendars.add(0, blank);

      // The first load sets the adapter directly; later loads diff the old items against the new
      // list and dispatch only the changes. For example, courses [A(7), B(9)] with current id 9
      // give pos 1 and the list [header, A, B], and a pending highlight goes to position 2, which
      // is B.
      if (courseRecyclerView.getAdapter() == null) {
         courseAdapter.setData(currentId, calendars);
         courseRecyclerView.setAdapter(courseAdapter);
      } else {
         // The diff is computed against the adapter's old items before setData replaces them, and
         // only then dispatched.
         DiffUtil.DiffResult result = DiffUtil.calculateDiff(new CourseDiffCallback(courseAdapter.getItems(), calendars), true);
         courseAdapter.setData(currentId, calendars);
         result.dispatchUpdatesTo(courseAdapter);
      }
      if (highlightCreateCourse) {
         courseRecyclerView.H(pos + 1);
         highlightCreateCourse = false;
      }
   }

   @Override
   public void showToast(Context context, String info) {
   }

   @Override
   public long getCurrentCalendarId() {
      // Returns -1 when no current course has been stored.
      return preferences.getLong(
              "preference_current_course_tab_calendar_id", -1);
   }

   @Override
   public Activity getHostActivity() {
      return hostActivity;
   }

   @Override
   public boolean isAnimating() {
      return false;
   }

   @Override
   public void handleIntent(Intent intent) {
      super.handleIntent(intent);
      if (intent == null) {
         return;
      }
      // A new intent can turn the highlight flag on or off for the next list load.
      highlightCreateCourse = intent.getBooleanExtra("createCourseHighlight", false);
   }

   private void setLinearMenuEditState(boolean editState) {
      if (editState) {
         linearMenuView.showMenu();
      } else {
         linearMenuView.hideMenu();
      }
   }

   /**
    * In edit mode the title shows either a prompt to select or the plural "n selected". The left
    * button reads "cancel select" only when every course is checked, that is the checked count
    * equals the item count minus the header. For example, 4 entries with 3 checked shows "cancel
    * select". The delete menu item is enabled only when at least one course is checked.
    */
   private void setEditModeUi(boolean editMode) {
      if (editMode) {
         toolbar.setEditMode(true);

         int count = courseAdapter.getCheckedItems().size();
         if (count <= 0) {
            toolbar.setCenterTitleText(getResources().getString(R.string.course_please_checked));
         } else {
            toolbar.setCenterTitleText(getResources().getQuantityString(R.plurals.title_n_selected, count, count));
         }

         if (courseAdapter.getItems() != null && courseAdapter.getCheckedItems().size() == courseAdapter.getItems().size() - 1) {
            toolbar.setLeftButtonText(getText(R.string.cancel_select_text));
            toolbar.setLeftButtonContentDescription(getString(R.string.cancel_select_text));
         } else {
            toolbar.setLeftButtonText(getText(R.string.reminder_select_all));
            toolbar.setLeftButtonContentDescription(getString(R.string.reminder_select_all));
         }
         toolbar.setRightButtonText(hostActivity.getResources().getString(R.string.complete));
         toolbar.setLeftButtonClickListener(editLeftClickListener);
         toolbar.setRightButtonClickListener(editRightClickListener);
         toolbar.setRightButtonContentDescription(getResources().getString(R.string.complete));

         boolean isDeleteEnable = courseAdapter.getCheckedItems().size() > 0;
         addMenuItem.setEnabled(isDeleteEnable);
      } else {
         toolbar.setEditMode(false);
      }
   }

   private void exitEditMode() {
      // Runs only from helper state 4098, the state enterEditMode's animation leads to, so
      // repeated calls are harmless.
      if (sideslipHelper.getState() != 4098) {
         return;
      }
      courseAdapter.setSelectionMode(0);
      // Any running mode animation is cancelled before the reverse one starts, so the two cannot
      // overlap.
      sideslipHelper.cancelAnimation();
      sideslipHelper.animateToNormalMode();
      View itemView = courseRecyclerView;
      // Edit mode and normal mode use different bottom paddings, one from each dimension resource,
      // to make room for the bottom menu.
      itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingTop(), itemView.getPaddingEnd(), hostActivity.getResources().getDimensionPixelSize(R.dimen.course_manager_edit_mode_padding_bottom));
      setEditModeUi(false);
      setLinearMenuEditState(false);

   }

   private void enterEditMode() {
      // Runs only from helper state 4096; from any other state the request is ignored.
      if (sideslipHelper.getState() != 4096) {
         return;
      }
      // The adapter switches to mode 2 here, before the animation, and the edit-mode listener sets
      // it to 2 again when the animation ends.
      courseAdapter.setSelectionMode(2);
      sideslipHelper.cancelAnimation();
      sideslipHelper.animateToEditMode();
      setEditModeUi(true);
      setLinearMenuEditState(true);

      View itemView = courseRecyclerView;
      itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingTop(), itemView.getPaddingEnd(), hostActivity.getResources().getDimensionPixelSize(R.dimen.course_exit_edit_mode_padding_bottom));
   }

   @Override
   public long getCurrentTime() {
      return 0;
   }

   @Override
   public void addCourse(CourseEvent courseEvent) {

   }

   @Override
   public void onTimeSelected(int hr, int min, int sec) {

   }

   @Override
   public void onPermissionCheck() {
      // After the base permission handling the list is queried again; loadCourses still returns
      // early if permission is missing.
      super.onPermissionCheck();
      loadCourses(hostActivity);
   }

   @Override
   public boolean isScrolling() {
      return false;
   }

   @Override
   public DragView getDragView() {
      return null;
   }

   @Override
   public void cancelTask(AsyncTask asyncTask) {
      runningTasks.add(asyncTask);
   }

   @Override
   public void executeTask(AsyncTask asyncTask) {
      runningTasks.remove(asyncTask);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The observer is registered only when permission is already granted. Otherwise
      // observerRegistered stays false and a later grant does not register it here.
      if (PermissionProxy.checkBasicPermission(hostActivity)) {
         context.getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, calendarObserver);
         observerRegistered = true;
      }
      // This registration lets onEvent receive result events; onDetach undoes it.
      org.greenrobot.eventbus.EventBus.getDefault().register(this);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // All rows are rebound so they pick up resources for the new configuration.
      courseAdapter.notifyDataSetChanged();
      if (popupWindow != null && popupWindow.isShowing()) {
         VToolbar vToolbar = toolbar;
         if (vToolbar != null) {
            View menuItemView = vToolbar.getMenuItemView(1);
            if (menuItemView != null) {
               // The popup is re-shown from a posted runnable so the add button has been laid out
               // again before it becomes the anchor.
               menuItemView.post(new Runnable() {
                  @Override
                  public void run() {
                     showAddPopup(menuItemView);
                  }
               });
            }
         }
      }
   }

   public void selectAllCourses(boolean selected) {
      // Works only in edit-mode state 4098. Starting at 1 skips the header. Only rows whose
      // checked state differs are toggled, so selection callbacks fire just for changed rows.
      if (sideslipHelper.getState() != 4098) {
         return;
      }
      if (courseRecyclerView != null && courseAdapter.getItems() != null) {
         for (int i = 1; i < courseAdapter.getItemCount(); i++) {
            boolean isSelected = courseAdapter.isItemChecked(i);
            if (isSelected != selected) {
               sideslipHelper.toggleItemChecked(i);
            }
         }
      }
   }

   public void showDeleteConfirm(SparseArray<CourseInfo> checkedArray) {
      // Nothing happens when nothing is checked.
      if (checkedArray == null || checkedArray.size() < 1) {
         return;
      }
      String alertRemoveMsg = "";
      // A single course is named by its title; several are described by their count.
      if (checkedArray.size() == 1) {
         alertRemoveMsg = String.format(hostActivity.getResources().getString(R.string.courses_delete_1),
                 checkedArray.valueAt(0).getTitle());
      } else {
         alertRemoveMsg = String.format(hostActivity.getResources().getString(R.string.courses_delete_more),
                 String.valueOf(checkedArray.size()));
      }

      // The ids to delete are collected, and the dialog also notes whether the current course is
      // among them, so the delete task can be told to clear it.
      long[] uriUpdateSelection = new long[checkedArray.size()];
      boolean containsCurrent = false;
      for (int i = 0; i < checkedArray.size(); i++) {
         uriUpdateSelection[i] = checkedArray.valueAt(i).getId();
         if (uriUpdateSelection[i] == getCurrentCalendarId()) {
            containsCurrent = true;
         }
      }

      com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(hostActivity, -3);
      final boolean containsCurrentFinal = containsCurrent;
      builder.setTitle(alertRemoveMsg).setPositiveButton(R.string.str_delete_txt,
                      new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {
                            // The flag is set before the task starts, so observer notifications
                            // raised by the deletion do not trigger an overlapping reload.
                            deletingCourse = true;
                            new CourseQueryTask2(CourseFragment2.this, uriUpdateSelection, containsCurrentFinal).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            dialog.dismiss();
                            // The deleted ids are also dropped from the no-reminder list in course
                            // settings.
                            CourseSettings.removeIdsFromNoReminderList(hostActivity, uriUpdateSelection);
                         }
                      }))
              .setNegativeButton(R.string.add_base_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                 }
              }));
      deleteDialog = builder.create();
      deleteDialog.setCanceledOnTouchOutside(false);
      // With auto-dismiss off, each button dismisses the dialog itself, as both listeners do.
      deleteDialog.setAutoDismiss(false);
      // A failure to show the dialog is logged, not thrown.
      try {
         if (!deleteDialog.isShowing()) {
            deleteDialog.show();
         }
      } catch (Exception e) {
         CalLog.error(TAG, "fail to show delete confirm dialog, exception is ", e);
      }
   }


   @Override
   public void showDialog(CourseEvent addedMeeting, DialogInterface.OnDismissListener dismissListener) {

   }

   public void onCalendarDeleted(boolean isCurrentDeleted) {
      // Clears the flag set at confirmation, so observer reloads resume.
      deletingCourse = false;
      Utils.playDeleteSound(hostActivity.getApplicationContext());
      Toast.makeText(hostActivity.getApplicationContext(), getString(R.string.calandar_update), Toast.LENGTH_SHORT).show();
      if (isCurrentDeleted) {
         // If the current course was deleted, its stored id is removed. The next list load then
         // picks the first course and makes it current.
         preferences.edit().remove("preference_current_course_tab_calendar_id").apply();
      }
      // When the checked count equals every course (item count minus the header), the whole list
      // was deleted.
      if (courseAdapter.getCheckedItems().size() == courseAdapter.getItemCount() - 1) {
         //全选,关闭页面
         hostActivity.finish();
      } else {
         // Otherwise the list is reloaded and edit mode is left, which resets the bottom padding
         // and the toolbar.
         loadCourses(hostActivity);
         exitEditMode();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (hostActivity.getIntent() != null) {
         // The flag is read once and then cleared in the activity's intent, so a later read of the
         // same intent does not highlight again.
         highlightCreateCourse = hostActivity.getIntent().getBooleanExtra("createCourseHighlight", false);
         hostActivity.getIntent().putExtra("createCourseHighlight", false);
      }
      screenWidth = ScreenUtils.getActivityWindowState(hostActivity);
      // The preferences must be loaded here, before any list load or click reads the current
      // course id.
      preferences = CalendarSettingsFragment2.getPreferences(hostActivity);
   }

   @org.greenrobot.eventbus.Subscribe
   public void onEvent(ActivityResultHolder message) {
      final int resultCode = message.getResultCode();
      // Only results with code OK are handled. Code 30 arms the highlight for the next list load
      // and code 37 reloads the list.
      if (resultCode != Activity.RESULT_OK) {
         return;
      }
      final int requestCode = message.getRequestCode();
      if (requestCode == 30) {
         highlightCreateCourse = true;
      } else if (requestCode == 37) {
         loadCourses(hostActivity);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // A popup that was open when the page paused is shown again at the add button.
      if (popupWindow != null && popupWindow.isShowing()) {
         View menuItemView = toolbar.getMenuItemView(1);
         showAddPopup(menuItemView);
      }
      VcdTracker.getInstance(this.hostActivity).reportExposure93();
   }


   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Each task still held is removed and cancelled with interruption allowed, so none outlives
      // the view.
      while (runningTasks.size() > 0) {
         AsyncTask task = runningTasks.remove(0);
         task.cancel(true);
      }
      // The popup and dialog are dismissed only while the activity is alive; the dialog reference
      // is dropped after dismissal.
      if (Utils.isActivityAlive(hostActivity) && popupWindow != null && popupWindow.isShowing()) {
         popupWindow.dismiss();
      }
      if (Utils.isActivityAlive(hostActivity) && deleteDialog != null && deleteDialog.isShowing()) {
         deleteDialog.dismiss();
         deleteDialog = null;
      }
   }


   @Override
   public void onDetach() {
      super.onDetach();
      // Unregisters only what onAttach registered, then removes the event bus subscription.
      if (observerRegistered) {
         hostActivity.getContentResolver().unregisterContentObserver(calendarObserver);
         observerRegistered = false;
      }
      org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
   }

   @Override
   public boolean isTouchSlopExceeded() {
      // In edit mode a scroll beyond touch slop leaves edit mode and reports true. In any other
      // state, or before the helper exists, it reports false.
      if (sideslipHelper != null && sideslipHelper.getState() == 4098) {
         exitEditMode();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

   }

   /**
    * Spaces the course rows; the header row gets no extra offset.
    */
   public static class CourseItemDecoration extends RecyclerView.ItemDecoration {
      private int spacing;

      public CourseItemDecoration(int spacing) {
         this.spacing = spacing;
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         // The position comes from the adapter, so position 0 is the header row inserted by
         // deleteCourses.
         int pos = parent.getChildAdapterPosition(view);
         outRect.left = 0;
         outRect.right = 0;
         if(pos == 0) { // 顶部ITEM
            return;
         }
         outRect.top = 0;
         // Bottom spacing is added below each course only in the card style; otherwise rows sit
         // with no gap.
         outRect.bottom = CommonUtils.isCardStyleEnabled() ? spacing : 0;
      }
   }
}
