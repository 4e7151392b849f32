/*
 * Shows the attendees of one calendar event, lets the user select and delete them, and applies add
 * and remove results that come back from EditAttendeesFragment. Every read and write of the
 * attendees provider runs on a background HandlerThread through AttendeesHandler, keyed by message
 * code: 0 reloads the list, 1 deletes a set of attendees, 3 inserts new ones, and 4 leaves edit
 * mode and reloads. Results reach the adapter on the UI thread through runOnUiThread. Edit mode
 * follows the sideslip manager's state, and enterEditMode, exitEditMode and updateToolbar keep the
 * toolbar, the bottom delete menu and selectedAttendees in step. The worker thread starts in
 * onCreateView, its queue is cleared in onDestroyView, and it is quit in onDetach, alongside the
 * EventBus registration made in onAttach.
 */
package com.evmerel.calendar.event;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.view.CalendarLinearMenuView;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.DrawableUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendeesInfoFragment extends CalendarBaseFragment {
    private AttendeesInfoListview attendeesListView;

    /**
     * Built on the first delete request and reused after that; onDestroyView dismisses and drops
     * it only when it is showing.
     */
    private com.torviria.widget.dialog.CompatDialog deleteDialog;

    private LinearMenuItem linearMenuItem;
    private CalendarLinearMenuView linearMenuView;

    private Resources resources = null;
    private AttendeeListAdapter attendeesAdapter;
    private AttendeesHandler workerHandler;
    private HandlerThread handlerThread;

    /**
     * True when the list is shown for viewing with its add button; false for viewers who are
     * attendees and while editing. It is handed to the adapter with each data load.
     */
    private boolean normalMode = false;
    /**
     * Stays -1 until read from the arguments; every query, delete and insert below filters on or
     * writes this id.
     */
    private long eventId = -1;
    private boolean viewerIsAttendee = false;
    /**
     * Selected attendees keyed by adapter position. The same instance is handed to the worker
     * thread for deletion, and it is cleared by exitEditMode and by the select-none button.
     */
    private SparseArray selectedAttendees = new SparseArray();
    /**
     * An attendee whose email matches this is never inserted by message 3.
     */
    private String organizerEmail = null;
    private Toast toast;
    /**
     * One-shot flag: set when this fragment is replaced by a nested EditAttendeesFragment, and
     * consumed by the next exit animation request.
     */
    private boolean skipNextAnimation = false;
    /**
     * Read from savedArgs together with mainSplitRightShow; the two decide whether the edit page
     * opens nested in the parent or through the host callback.
     */
    private boolean isFold = false;
    public boolean mainSplitRightShow;
    private com.evmerel.calendar.vsideslip.ListEditModeManager sideslipHelper;
    public MonthFragment parentFragment;
    private View.OnClickListener navBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AttendeesInfoFragment.this.hostActivity.onBackPressed();
        }
    };
    /**
     * Picks the action by comparing the button's current text with the two strings; any other text
     * does nothing. Select-none also empties selectedAttendees, while select-all here only checks
     * the list and the items.
     */
    private View.OnClickListener leftButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CharSequence leftText = AttendeesInfoFragment.this.toolbar.getLeftButtonText();
            if (TextUtils.equals(leftText, AttendeesInfoFragment.this.getString(R.string.selecte_all))) {
                AttendeesInfoFragment.this.setAllChecked(true);
            } else if (TextUtils.equals(leftText, AttendeesInfoFragment.this.getString(R.string.selecte_non))) {
                AttendeesInfoFragment.this.setAllChecked(false);
                AttendeesInfoFragment.this.selectedAttendees.clear();
            }
        }
    };
    private View.OnClickListener rightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AttendeesInfoFragment.this.exitEditMode();
        }
    };
    private Animator animator;

    private void cancelToast() {
        Toast toast2 = this.toast;
        if (toast2 != null) {
            toast2.cancel();
        }
    }

    /**
     * Runs on the worker looper and holds the fragment weakly, so queued messages do not keep a
     * finished fragment alive.
     */
    private static class AttendeesHandler extends Handler {
        WeakReference activityRef;

        AttendeesHandler(Looper looper, AttendeesInfoFragment attendeesInfoFragment) {
            super(looper);
            this.activityRef = new WeakReference(attendeesInfoFragment);
        }

        @Override
        public void handleMessage(Message message) {
            AttendeesInfoFragment fragment = (AttendeesInfoFragment) this.activityRef.get();
            // A message is dropped when the fragment has been collected or its activity is no
            // longer alive.
            if (fragment != null && CommonUtils.isActivityAlive(fragment.hostActivity)) {
                int i = message.what;
                if (i == 0) {
                    Cursor cur = null;
                    try {
                        // Selects rows for this event that have a non-null email and a
                        // relationship other than 2 (RELATIONSHIP_ORGANIZER in CalendarContract),
                        // ordered by name and then by email.
                        cur = fragment.hostActivity.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI, EventOperationBuilder.ATTENDEE_PROJECTION, "event_id=? AND attendeeEmail IS NOT NULL AND attendeeRelationship!=2", new String[]{Long.toString(fragment.eventId)}, "attendeeName ASC, attendeeEmail ASC");
                        if (cur != null) {
                            ArrayList<CalendarEventModel.Attendee> guestsList = new ArrayList<>();
                            ArrayList<CalendarEventModel.Attendee> necGuestsList = new ArrayList<>();
                            ArrayList<CalendarEventModel.Attendee> onpdGuestsList = new ArrayList<>();
                            ArrayList<CalendarEventModel.Attendee> expectGuestsList = new ArrayList<>();
                            if (cur.moveToFirst()) {
                                do {
                                    // Columns are read by position from ATTENDEE_PROJECTION: index
                                    // 1 as the name, 2 as the email and 4 as the relationship, so
                                    // this depends on that projection's column order.
                                    int relationShip = cur.getInt(4);
                                    String attendName = cur.getString(1);
                                    String attendEmail = cur.getString(2);
                                    // Rows are bucketed by relationship: 1 and 2 keep their value,
                                    // 4 goes to its own list, and every other value goes to the
                                    // expect list rewritten as 0. For example, a row with
                                    // relationship 3 becomes an attendee with relationship 0.
                                    if (relationShip == 1) {
                                        guestsList.add(new CalendarEventModel.Attendee(attendName, attendEmail, 1, null, null));
                                    } else if (relationShip == 2) {
                                        necGuestsList.add(new CalendarEventModel.Attendee(attendName, attendEmail, 2, null, null));
                                    } else if (relationShip != 4) {
                                        expectGuestsList.add(new CalendarEventModel.Attendee(attendName, attendEmail, 0, null, null));
                                    } else {
                                        onpdGuestsList.add(new CalendarEventModel.Attendee(attendName, attendEmail, 4, null, null));
                                    }
                                } while (cur.moveToNext());
                            }
                            // The attendee count is summed from the four lists and passed
                            // separately from the item list built by the adapter.
                            final int size = guestsList.size() + necGuestsList.size() + onpdGuestsList.size() + expectGuestsList.size();
                            // Items are built on the worker thread; only setData and the notify
                            // call run on the UI thread, so the adapter's data is swapped on the
                            // thread that draws it.
                            final ArrayList list = fragment.attendeesAdapter.buildItems(guestsList, necGuestsList, onpdGuestsList, expectGuestsList);
                            fragment.hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.attendeesAdapter.setData(list, size, fragment.normalMode);
                                    fragment.attendeesAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (Exception e) {
                        CalLog.e("AttendeesInfoActivity", "fail to worker handler, exception is ", e);
                    } finally {
                        // The cursor is closed on every path, including after a failed query.
                        if (cur != null) {
                            cur.close();
                        }
                    }
                } else if (i == 1) {
                    Object object = message.obj;
                    if (object instanceof SparseArray) {
                        SparseArray deleteSparseArray = (SparseArray) object;
                        List<String> deleteStringLi = new ArrayList<>();
                        deleteStringLi.add(Long.toString(fragment.eventId));
                        // The selection gets one placeholder per attendee. With two selected
                        // attendees it becomes "event_id=? AND attendeeEmail IN (?,?)" with the
                        // arguments [eventId, email1, email2].
                        StringBuilder deleteWhere = new StringBuilder("event_id=? AND attendeeEmail IN (");
                        for (int i2 = 0; i2 < deleteSparseArray.size(); i2++) {
                            Object object2 = deleteSparseArray.valueAt(i2);
                            if (object2 instanceof CalendarEventModel.Attendee) {
                                CalendarEventModel.Attendee attendee = (CalendarEventModel.Attendee) object2;
                                // The argument list starts with the event id, so a size above 1
                                // means a placeholder has already been written and a comma must go
                                // before the next one.
                                if (deleteStringLi.size() > 1) {
                                    deleteWhere.append(",");
                                }
                                deleteWhere.append("?");
                                deleteStringLi.add(attendee.mEmail);
                            }
                        }
                        deleteWhere.append(")");
                        // When no attendee was found the delete is skipped, so an empty "IN ()"
                        // clause never reaches the provider.
                        if (deleteStringLi.size() > 1) {
                            try {
                                fragment.hostActivity.getContentResolver().delete(CalendarContract.Attendees.CONTENT_URI, deleteWhere.toString(), deleteStringLi.toArray(new String[deleteStringLi.size()]));
                            } catch (Exception e2) {
                                CalLog.e("AttendeesInfoActivity", "fail to worker handler, exception is ", e2);
                            }
                        }
                        // Only the confirm dialog sets arg1 to 2. Deletions that come from the
                        // edit page get no UI follow-up here and rely on message 4 instead.
                        if (2 == message.arg1) {
                            fragment.hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs only after the delete above has finished reading
                                    // selectedAttendees, so clearing it in exitEditMode cannot
                                    // empty the set while the worker still reads it.
                                    fragment.exitEditMode();
                                    // The reload is queued on the worker after the delete has
                                    // completed, so the list shows the rows that remain.
                                    AttendeesHandler.this.sendEmptyMessage(0);
                                    Utils.notifyEventsChanged(fragment.hostActivity.getApplicationContext());
                                    fragment.showToast(R.string.delete_success, 0);
                                }
                            });
                        }
                    }
                } else if (i == 3) {
                    // Message 3 expects an ArrayList of attendees in obj; an empty list or any
                    // other object does nothing.
                    Object addObject = message.obj;
                    if (addObject instanceof ArrayList) {
                        ArrayList arrayList = (ArrayList) addObject;
                        if (!arrayList.isEmpty()) {
                            // Maps each email already on the event to its name. If the query
                            // fails, the map holds whatever was read before the failure and the
                            // inserts still proceed.
                            Map<String, String> emailsMap = new LinkedHashMap<>();
                            Cursor cur = null;
                            try {
                                cur = fragment.hostActivity.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI, EventOperationBuilder.ATTENDEE_PROJECTION, "event_id=? AND attendeeEmail IS NOT NULL AND attendeeRelationship!=2", new String[]{Long.toString(fragment.eventId)}, "attendeeName ASC, attendeeEmail ASC");
                                if (cur != null && cur.moveToFirst()) {
                                    do {
                                        String attendeeName = cur.getString(1);
                                        emailsMap.put(cur.getString(2), attendeeName);
                                    } while (cur.moveToNext());
                                }
                            } catch (Exception e3) {
                                CalLog.e("AttendeesInfoActivity", "fail to worker handler, exception is ", e3);
                            } finally {
                                if (cur != null) {
                                    cur.close();
                                }
                            }
                            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                            ContentValues cv = new ContentValues();
                            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                                Object object3 = arrayList.get(i3);
                                if (object3 instanceof CalendarEventModel.Attendee) {
                                    CalendarEventModel.Attendee attendee3 = (CalendarEventModel.Attendee) object3;
                                    // An attendee is skipped when its email is already on the
                                    // event or equals the organizer's email. Adding each inserted
                                    // email to the map also drops repeats within the same list:
                                    // [a, a, organizer] with a new yields one insert.
                                    if (!emailsMap.containsKey(attendee3.mEmail) && (fragment.organizerEmail == null || !fragment.organizerEmail.equals(attendee3.mEmail))) {
                                        emailsMap.put(attendee3.mEmail, attendee3.mName);
                                        // The shared values object is cleared for each attendee so
                                        // no field from the previous row carries over.
                                        cv.clear();
                                        cv.put("event_id", Long.valueOf(fragment.eventId));
                                        cv.put("attendeeName", attendee3.mName);
                                        cv.put("attendeeEmail", attendee3.mEmail);
                                        // New rows use relationship 1, type 1 and status 0, which
                                        // CalendarContract defines as RELATIONSHIP_ATTENDEE,
                                        // TYPE_REQUIRED and ATTENDEE_STATUS_NONE.
                                        cv.put("attendeeRelationship", 1);
                                        cv.put("attendeeType", 1);
                                        cv.put("attendeeStatus", 0);
                                        ops.add(ContentProviderOperation.newInsert(CalendarContract.Attendees.CONTENT_URI).withValues(cv).build());
                                    }
                                }
                            }
                            try {
                                // All inserts go in one batch under the calendar provider's
                                // authority. A failure is only logged, and the reload triggered by
                                // message 4 then shows whatever was stored.
                                fragment.hostActivity.getContentResolver().applyBatch("com.android.calendar", ops);
                            } catch (RemoteException e4) {
                                CalLog.e("AttendeesInfoActivity", "fail to worker handler, exception is ", e4);
                            } catch (OperationApplicationException e5) {
                                CalLog.e("AttendeesInfoActivity", "fail to worker handler, exception is ", e5);
                            }
                        }
                    }
                } else if (i == 4) {
                    // Message 4 only posts UI work. Because the single looper handles messages in
                    // order, it runs after any message 1 and 3 sent before it, so the reload sees
                    // both writes.
                    fragment.hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.exitEditMode();
                            AttendeesHandler.this.sendEmptyMessage(0);
                            fragment.showToast(R.string.saving_event, 0);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Layout changes apply only on large screens. Grid indent and card style are used outside
        // dialog mode; in dialog mode the list gets horizontal padding instead.
        if (CommonUtils.isLargeScreen()) {
            CommonUtils.adjustContentView(getActivity(), this.contentView);
            this.attendeesListView.setGridIndent(true ^ this.isDialogMode);
            this.attendeesListView.setCardStyle(true ^ this.isDialogMode);
            if (this.isDialogMode) {
                setHorizontalPadding(this.attendeesListView);
            }
            this.attendeesListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(this.attendeesListView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration spans the whole attachment; onDetach unregisters, so
        // onReceiveAddAttendeesResult can fire only while the fragment is attached.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        super.onCreateAnimator(transit, enter, nextAnim);
        this.animator = null;
        if (this.parentFragment != null && !enter) {
            if (this.skipNextAnimation) {
                this.skipNextAnimation = false;
                this.animator = null;
                return this.animator;
            }
            this.animator = ObjectAnimator.ofFloat(null, "eventinfo", 1.0f, 1.0f).setDuration(800L);
        }
        return this.animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = inflater.inflate(R.layout.fragment_attendees_info, null);
        // savedArgs from the base class carries the fold and split flags, while the event data
        // below comes from getArguments().
        Bundle bundle2 = this.savedArgs;
        if (bundle2 != null) {
            this.isFold = bundle2.getBoolean("is_fold", false);
            this.mainSplitRightShow = this.savedArgs.getBoolean("main_split_right_show", false);
        }
        this.navBarView = (NavigationBarFakeView) this.contentView.findViewById(R.id.fake_nav_bar);
        this.toolbar = (VToolbar) this.contentView.findViewById(R.id.attendees_info_toolbar);
        this.resources = getResources();
        this.attendeesListView = (AttendeesInfoListview) this.contentView.findViewById(R.id.list);
        this.linearMenuView = (CalendarLinearMenuView) this.contentView.findViewById(R.id.linear_menu_view);

        // The delete item starts disabled; updateToolbar enables it once the selection is
        // non-empty.
        Drawable deleteDrawable = DrawableUtils.getDrawable(this.hostActivity, 1060956, R.drawable.ic_menu_delete, false, false, 16, 400);
        this.linearMenuItem = new LinearMenuItem(deleteDrawable, getResources().getString(R.string.delete_label), 0);
        this.linearMenuItem.setEnabled(false);
        this.linearMenuView.setShowPopItemIcon(true);
        this.linearMenuView.addMenuItem(this.linearMenuItem);
        this.linearMenuView.setLinearMenuType(0);

        this.linearMenuView.setMenuListener(new VLinearMenuView.MenuItemListener() {
            @Override
            public void onItemClick2(LinearMenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Id 0 is the delete item added above, the only item in this menu.
                if (itemId == 0) {
                    AttendeesInfoFragment.this.showDeleteConfirmDialog();
                }
            }
        });

        this.linearMenuView.setMode(3);
        this.linearMenuView.setSeletedState(false);
        this.linearMenuView.rebuildMenus();
        this.linearMenuView.setMaxItems(3);

        // This installs the title, the back navigation and, through setupMenu(true), the Edit
        // item. The viewerIsAttendee branch below runs afterwards and clears that menu, so this
        // order is what hides Edit from attendees.
        updateToolbar(false);
        this.toolbar.setAccessibilityTraversalBefore(R.id.attendees_info_traversal_target);
        if (CommonUtils.isLargeScreen()) {
            AttendeesInfoListview attendeesInfoListview = this.attendeesListView;
            // On large screens the bottom padding is set to the sum of two dimension resources,
            // keeping the left, top and right padding.
            attendeesInfoListview.setPadding(attendeesInfoListview.getPaddingLeft(), this.attendeesListView.getPaddingTop(), this.attendeesListView.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.caldav_login_padding_bottom) + getResources().getDimensionPixelSize(R.dimen.event_info_top_margin));
        }
        this.nestedScrollLayout = (NestedScrollLayout) this.contentView.findViewById(R.id.scroll_view);
        this.nestedScrollLayout.setNestedListener(this);
        Bundle extras = getArguments();
        if (extras != null) {
            this.eventId = extras.getLong("eventId", -1);
            this.viewerIsAttendee = extras.getBoolean("viewerIsAttendee", false);
            this.organizerEmail = extras.getString("eventOrganizerEmail");
        }
        if (this.viewerIsAttendee) {
            setupMenu(false);
            this.normalMode = false;
        } else {
            this.normalMode = true;
        }
        this.attendeesAdapter = new AttendeeListAdapter(this.hostActivity);
        this.attendeesAdapter.setListener(new AttendeeListAdapter.OnAttendeeActionListener() {
            @Override
            public void onActionClick() {
                Bundle bundle = new Bundle();
                bundle.putLong("eventId", AttendeesInfoFragment.this.eventId);
                // Request code 15 is the only code onReceiveAddAttendeesResult acts on, which is
                // how the edit page's result returns here.
                bundle.putInt("requestCode", 15);
                // Opens the edit page nested in the parent's container only when folded, the split
                // right pane is not shown, and the parent exists and is added; otherwise the host
                // callback starts it as a page.
                if (AttendeesInfoFragment.this.isFold && !AttendeesInfoFragment.this.mainSplitRightShow && AttendeesInfoFragment.this.parentFragment != null && AttendeesInfoFragment.this.parentFragment.isAdded()) {
                    // This fragment is replaced without a transition, so its next exit animation
                    // is skipped.
                    AttendeesInfoFragment.this.skipNextAnimation = true;
                    EditAttendeesFragment fragment = new EditAttendeesFragment();
                    fragment.setArguments(bundle);
                    fragment.setEventModel(AttendeesInfoFragment.this.parentFragment);
                    FragmentTransaction transition = AttendeesInfoFragment.this.parentFragment.getChildFragmentManager().beginTransaction();
                    transition.setTransition(0);
                    transition.replace(R.id.nested_fragment_container, fragment);
                    // Added to the back stack so going back restores this list.
                    transition.addToBackStack(null);
                    transition.commit();
                    return;
                }
                AttendeesInfoFragment.this.hostCallback.startPage(bundle, EditAttendeesFragment.class);
            }
        });
        this.attendeesListView.setLayoutManager(new LinearLayoutManager(this.hostActivity));
        this.attendeesListView.setAttendeesInfoAdaptor(this.attendeesAdapter);
        // Choice mode stays 0 until enterEditMode switches it to 2.
        this.attendeesListView.setChoiceMode(0);
        this.attendeesListView.addOnScrollListener(new CalendarScrollListener(this));
        this.sideslipHelper = new com.evmerel.calendar.vsideslip.ListEditModeManager(this.hostActivity);
        this.attendeesAdapter.setSideslipHelper(this.sideslipHelper);
        this.attendeesListView.setListAnimatorManager(this.sideslipHelper);
        this.sideslipHelper.setEditModeListener(new com.evmerel.calendar.vsideslip.ListEditModeManager.EditModeListener() {
            @Override
            public void onBindEditControl(com.evmerel.calendar.vsideslip.EditControl slideItem, View itemView) {
                // Moves each row's slide content into the edit control, which is the part the
                // sideslip animation moves.
                slideItem.addView(itemView.findViewById(R.id.slide_content_view));
                slideItem.setEditControlVisible(0);
                if (!CommonUtils.isLargeScreen()) {
                    slideItem.setMarginStart(com.torviria.core.utils.DensityUtils.dp2Px(24.0f));
                }
            }

            @Override
            public void onAmProgress(float progress, boolean isOpenProcess) {
            }

            @Override
            public void onAnimationStart(boolean isOpenCompleted) {
                // The list is disabled for the length of the sideslip animation and re-enabled
                // when it ends.
                AttendeesInfoFragment.this.attendeesListView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(boolean isOpenCompleted) {
                AttendeesInfoFragment.this.attendeesListView.setEnabled(true);
            }
        });
        this.sideslipHelper.setMultiSelectEnable(true);
        this.sideslipHelper.setSelectionListener(new com.evmerel.calendar.vsideslip.MultiSelectionUtil.SelectionListener() {
            @Override
            public void onSelectedPosition(List positionsList, boolean isSelected) {
                // Positions index straight into the adapter's items. Items of type 0 are ignored,
                // a position already selected is not stored twice, and the toolbar is refreshed
                // after each selectable position is handled.
                ArrayList attendeeList = AttendeesInfoFragment.this.attendeesAdapter.getItems();
                for (int i = 0; i < positionsList.size(); i++) {
                    int pos = ((Integer) positionsList.get(i)).intValue();
                    if (((AttendeeListAdapter.AttendeeListItem) attendeeList.get(pos)).type != 0) {
                        if (isSelected) {
                            if (AttendeesInfoFragment.this.selectedAttendees.get(pos) == null) {
                                AttendeesInfoFragment.this.selectedAttendees.put(pos, ((AttendeeListAdapter.AttendeeListItem) attendeeList.get(pos)).attendee);
                            }
                        } else if (AttendeesInfoFragment.this.selectedAttendees.get(pos) != null) {
                            AttendeesInfoFragment.this.selectedAttendees.remove(pos);
                        }
                        AttendeesInfoFragment.this.updateToolbar(true);
                    }
                }
            }
        });
        // All provider access in AttendeesHandler runs on this thread. A view made again while the
        // fragment stays attached keeps the thread; onDetach quits it.
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread("AttendeesInfoActivity", Process.THREAD_PRIORITY_BACKGROUND);
            this.handlerThread.start();
            this.workerHandler = new AttendeesHandler(this.handlerThread.getLooper(), this);
        }
        // A fresh load is queued every time the view is made, even when the worker thread is kept
        // from before.
        this.workerHandler.sendEmptyMessage(0);
        setupGroup(this.attendeesListView, null, this.toolbar);
        return this.contentView;
    }

    public void cancelAnimator() {
        // Cancels the animator last returned by onCreateAnimator, if there is one.
        Animator animator2 = this.animator;
        if (animator2 != null) {
            animator2.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the parent reference stops onCreateAnimator, onResume and the nested edit path
        // from using it after destruction.
        this.parentFragment = null;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onReceiveAddAttendeesResult(ActivityResultHolder activityResultHolder) {
        int requestCode = activityResultHolder.getRequestCode();
        Intent data = activityResultHolder.getData();
        if (requestCode == 15 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && this.workerHandler != null) {
                // The two extras are passed as they are; the handler's instanceof checks ignore
                // anything that is not a SparseArray or an ArrayList.
                Object removeObject = bundle.get("remove");
                Message removeMsg = this.workerHandler.obtainMessage(1, removeObject);
                this.workerHandler.sendMessage(removeMsg);
                Object addObject = bundle.get("add");
                Message addMsg = this.workerHandler.obtainMessage(3, addObject);
                this.workerHandler.sendMessage(addMsg);
                this.workerHandler.sendEmptyMessage(4);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the parent fragment, when set, to dismiss its current fragment.
        MonthFragment monthFragment = this.parentFragment;
        if (monthFragment != null) {
            monthFragment.dismissCurrentFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a showing dialog is dismissed and dropped; one that is not showing is kept for
        // reuse.
        com.torviria.widget.dialog.CompatDialog dialog = this.deleteDialog;
        if (dialog != null && dialog.isShowing()) {
            this.deleteDialog.dismiss();
            this.deleteDialog = null;
        }
        super.onDestroy();
        AttendeesHandler attendeesHandler = this.workerHandler;
        if (attendeesHandler != null) {
            // Removes queued messages only; a message already running checks for a live fragment
            // and activity itself.
            attendeesHandler.removeCallbacksAndMessages(null);
        }
        cancelToast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Quitting and nulling the thread makes the next onCreateView start a new one.
        HandlerThread handlerThread2 = this.handlerThread;
        if (handlerThread2 != null) {
            handlerThread2.quit();
            this.handlerThread = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private void showDeleteConfirmDialog() {
        // The count is taken at show time. The first show sets it into the title of a new dialog;
        // later shows reuse the dialog and update its message instead.
        int deleteNum = this.selectedAttendees.size();
        if (this.deleteDialog == null) {
            com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(this.hostActivity, -1);
            builder.setTitle(this.resources.getQuantityString(R.plurals.delete_attendees_message, deleteNum, new Object[]{Integer.valueOf(deleteNum)})).setCancelable(true).setPositiveButton(R.string.delete_all_events_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the live selectedAttendees with arg1 2, so the worker deletes them and
                    // then posts exit, reload, change notification and the success toast.
                    Message delMsg = AttendeesInfoFragment.this.workerHandler.obtainMessage(1, AttendeesInfoFragment.this.selectedAttendees);
                    delMsg.arg1 = 2;
                    AttendeesInfoFragment.this.workerHandler.sendMessage(delMsg);
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            this.deleteDialog = builder.create();
        } else {
            this.deleteDialog.setMessage(this.resources.getQuantityString(R.plurals.delete_attendees_message, deleteNum, new Object[]{Integer.valueOf(deleteNum)}));
        }
        // A failure to show the dialog is logged rather than thrown.
        try {
            this.deleteDialog.show();
            CommonUtils.applyDialogDefaults(this.hostActivity, this.deleteDialog);
        } catch (Exception e) {
            CalLog.e("AttendeesInfoActivity", "fail to show delete confirm dialog, exception is ", e);
        }
    }

    /**
     * Checks or unchecks the list and sets the check flag on each attendee item; null items and
     * items that are not attendees are skipped.
     */
    private void setAllChecked(boolean checked) {
        this.attendeesListView.setListChecked(checked);
        ArrayList items = this.attendeesAdapter.getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                AttendeeListAdapter.AttendeeListItem item = (AttendeeListAdapter.AttendeeListItem) items.get(i);
                if (item != null && item.isAttendee()) {
                    item.attendee.setCheck(checked);
                }
            }
        }
    }

    /**
     * Always clears the toolbar menu first, so passing false leaves it empty; true adds one Edit
     * text item with id 0 that enters edit mode.
     */
    private void setupMenu(boolean showEditMenu) {
        this.toolbar.clearMenu();
        if (showEditMenu) {
            this.toolbar.startAddMenu();
            this.toolbar.addMenuTextItem(this.hostActivity.getResources().getString(R.string.edit_label), 0);
            this.toolbar.endAddMenu();
            this.toolbar.setMenuItemContentDescription(0, this.hostActivity.getResources().getString(R.string.edit_label));
            this.toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == 0) {
                        AttendeesInfoFragment.this.enterEditMode();
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Cancels the previous toast so messages replace each other instead of queueing, and builds
     * the new one on the application context.
     */
    private void showToast(int stringId, int duration) {
        Toast toast2 = this.toast;
        if (toast2 != null) {
            toast2.cancel();
        }
        this.toast = Toast.makeText(getActivity().getApplicationContext(), stringId, duration);
        this.toast.show();
    }

    /**
     * Acts only when the sideslip state is 4096; any other state leaves the screen unchanged.
     */
    private void enterEditMode() {
        if (this.sideslipHelper.getState() == 4096) {
            AttendeesInfoListview attendeesInfoListview = this.attendeesListView;
            attendeesInfoListview.setChoiceMode(2);
            this.normalMode = false;
            this.attendeesAdapter.setAddButtonVisible(false);
            // The list's top padding becomes the toolbar's measured height, and the list is
            // scrolled by the negative of that height.
            int height = this.toolbar.getMeasuredHeight();
            setContentPaddingRelative(this.attendeesListView, height, this.attendeesListView.getPaddingBottom());
            this.attendeesListView.scrollBy(0, -height);
            // A running sideslip animation is cancelled before the one toward edit mode starts.
            this.sideslipHelper.cancelAnimation();
            this.sideslipHelper.animateToEditMode();
            updateToolbar(true);
            updateLinearMenuMode(true);
        }
    }

    private void exitEditMode() {
        // Acts only when the sideslip state is 4098. For viewers who are attendees, normal mode,
        // the add button and the padding stay as they were.
        if (this.sideslipHelper.getState() == 4098) {
            this.attendeesListView.setChoiceMode(0);
            if (!this.viewerIsAttendee) {
                this.normalMode = true;
                this.attendeesAdapter.setAddButtonVisible(true);
                int height = this.toolbar.getMeasuredHeight();
                // On large screens the padding also includes the reminder base top margin.
                if (CommonUtils.isLargeScreen()) {
                    height += getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
                }
                setContentPaddingRelative(this.attendeesListView, height, this.attendeesListView.getPaddingBottom());
                this.attendeesListView.scrollBy(0, -height);
            }
            // The selection is cleared before updateToolbar runs, so the delete item ends up
            // disabled.
            this.selectedAttendees.clear();
            this.sideslipHelper.cancelAnimation();
            this.sideslipHelper.animateToNormalMode();
            updateToolbar(false);
            updateLinearMenuMode(false);
        }
    }

    private void updateLinearMenuMode(boolean isEditMode) {
        if (isEditMode) {
            this.linearMenuView.showMenu();
        } else {
            this.linearMenuView.hideMenu();
        }
    }

    private void updateToolbar(boolean isEditMode) {
        if (isEditMode) {
            // The title shows the selected count through a plural resource; for example, with 0
            // selected the delete item is disabled below.
            int size = this.selectedAttendees.size();
            this.toolbar.setEditMode(true);
            this.toolbar.setCenterTitleText(this.hostActivity.getResources().getQuantityString(R.plurals.selected_items_title, size, new Object[]{Integer.valueOf(size)}));
            // When the selected count equals the value from getHeaderType, the left button offers
            // select-none; otherwise it offers select-all.
            if (this.selectedAttendees.size() == this.attendeesAdapter.getHeaderType()) {
                this.toolbar.setLeftButtonText(getText(R.string.selecte_non));
                this.toolbar.setLeftButtonContentDescription(getString(R.string.selecte_non));
            } else {
                this.toolbar.setLeftButtonText(getText(R.string.selecte_all));
                this.toolbar.setLeftButtonContentDescription(getString(R.string.selecte_all));
            }
            this.toolbar.setRightButtonText(this.hostActivity.getResources().getString(R.string.discard_label));
            this.toolbar.setLeftButtonClickListener(this.leftButtonListener);
            this.toolbar.setRightButtonClickListener(this.rightButtonListener);
            this.toolbar.setRightButtonContentDescription(getResources().getString(R.string.discard_label));
            this.linearMenuItem.setEnabled(size > 0);
            return;
        }
        // Outside edit mode the toolbar shows the attendees title and back navigation, and
        // setupMenu(true) adds the Edit item again.
        this.toolbar.setEditMode(false);
        this.toolbar.setTitle(this.hostActivity.getResources().getString(R.string.attendees_label));
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        this.toolbar.setNavigationOnClickListener(this.navBackListener);
        setupMenu(true);
    }

    /**
     * Returns true only when the state was 4098 and edit mode was left, so the caller can tell
     * whether the call handled the action.
     */
    public boolean exitEditModeIfNeeded() {
        if (this.sideslipHelper.getState() != 4098) {
            return false;
        }
        exitEditMode();
        return true;
    }
}
