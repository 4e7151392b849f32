/*
 * Shows the course-table settings screen: a name row that opens a rename dialog, with the
 * remaining options in a child CourseSettingItemsFragment. onCreate loads the settings for
 * courseId and keeps a second CourseSettings as a snapshot. onDestroy compares the two and,
 * depending on what changed, runs a CourseEditTask or only starts a sync. A background query reads
 * the calendar display names; it fills the list used to reject duplicate names and refreshes the
 * shown name. Registration with EventBus spans onAttach to onDetach. When opened with the
 * "coursemng" tag, a sync lock keyed by the host activity's class name is held from onCreateView
 * until onDestroyView.
 */
package com.evmerel.calendar.course;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import app.analytics.VcdTracker;
import widget.ClickListenerWrapper;
import app.controller.BasePermissionFragment;
import app.threading.ThreadPoolUtil;
import app.util.AccountUriBuilder;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import calendar.cell.Refreshable;
import calendar.sync.CourseSyncInterface;
import calendar.sync.SyncLock;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.torviria.core.utils.ViewHelper;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Course table settings fragment
 */
public class CourseSettingFragment extends BasePermissionFragment
        implements Refreshable
{
    private static final String TAG = "CourseSettingFragment";
    private VFastNestedScrollView scrollView;
    private CourseSettingItemsFragment itemsFragment;
    private CourseSettings courseModel;
    /**
     * Snapshot taken in onCreate; onDestroy compares courseModel with it to decide whether
     * anything needs saving or syncing.
     */
    private CourseSettings originalCourseModel;
    private long courseId;
    private VListContent summaryItem;
    private com.torviria.widget.dialog.CompatDialog renameDialog;
    private VEditText nameEdit;
    private ImageButton clearButton;
    private TextView lengthCounter;
    private ValueAnimator alphaAnimator;
    private final Interpolator animInterpolator = com.torviria.core.utils.InterpolatorUtils.createBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    private String fromTag;
    /**
     * Remembers the last validation outcome, so the hint fade only runs when the name flips
     * between valid and invalid.
     */
    private boolean nameInvalid = false;
    /**
     * Filled on a pool thread and read on the UI thread; every access locks on the list itself.
     */
    private List existingNames = new ArrayList();

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void refresh()
    {
        // Runs the scroll-change handler again at offset zero so that scroll-dependent UI is
        // recomputed without real movement.
        onScrollChange(scrollView, 0, 0, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.cal_course_setting, null);
        navBarView = contentView.findViewById(R.id.navigation_view);
        setupToolbar(contentView);
        setupContent(contentView);
        // fromTag is read in onCreate, which runs before this method; the matching unlock in
        // onDestroyView uses the same activity class name as key.
        if (TextUtils.equals(fromTag, "coursemng")) {
            SyncLock.getInstance().lock(hostActivity.getLocalClassName());
        }

        return contentView;
    }

    private void setupToolbar(View root)
    {
        toolbar = (VToolbar) root.findViewById(R.id.y_calendar_layoutMain);
        toolbar.setEditMode(false);
        toolbar.setTitle(getString(R.string.course_table_settings));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talkback_back));
        toolbar.setNavigationOnClickListener(backClickListener);
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(scrollView != null) {
                    scrollView.fullScroll(33);
                }
            }
        });
    }

    /**
     * Forwards the toolbar's back arrow to the activity's own back handling, and does nothing once
     * the fragment is no longer attached.
     */
    private android.view.View.OnClickListener backClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            Activity activity = getActivity();
            if(activity == null) {
                return;
            } else {
                activity.onBackPressed();
                return;
            }
        }
    };

    private void setupContent(View root) {
        setupSummaryItem(root);
        itemsFragment = new CourseSettingItemsFragment();

        // The child fragment receives the course id under "_id" and the tag under "from_tag".
        Bundle args = new Bundle();
        args.putLong("_id", courseId);
        args.putString("from_tag", fromTag);
        itemsFragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.content_container, itemsFragment).commit();
        scrollView = root.findViewById(R.id.scrollview);
        scrollView.setOnScrollChangeListener(this);
        scrollView.setScrollBarEnabled(true);
        nestedScrollLayout = (NestedScrollLayout) root.findViewById(R.id.nested_scroll_layout);
        nestedScrollLayout.setNestedListener(this);
        // Posted so the scroll bar is shown only after the view has been attached and laid out.
        scrollView.post(new Runnable(){

            @Override
            public void run() {
                CourseSettingFragment.this.scrollView.setScrollBarShow(true);
            }
        });
        if(CommonUtils.isCardStyleEnabled()) {
            root.findViewById(R.id.content).setPadding(0, this.getActivity().getResources().getDimensionPixelOffset(R.dimen.cal_card_margin), 0, 0);
        }
        setupPaddingWithListener(scrollView, 0, null, (x,y) -> { scrollContentTo(x,y); }, toolbar);
    }

    /**
     * Matching is exact and case-sensitive against names of the other course calendars; the name
     * being edited is never in the list, so keeping it unchanged is allowed.
     */
    private boolean isNameTaken(String name) {
        synchronized (existingNames) {
            for(String existingName : (List<String>) existingNames){
                if(existingName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the name is invalid and writes the matching hint; the length check comes
     * first, so an over-long duplicate shows the length hint.
     */
    private boolean validateName(TextView counter, String name) {
        // The input filter caps text at 51 characters, so this fires only when the cap is reached;
        // names of 50 characters or fewer pass.
        if(name.length() >= 51) {
            counter.setText(getString(R.string.course_name_length_hint));
            return true;
        }
        if(isNameTaken(name)) {
            counter.setText(getString(R.string.expand_duplicate));
            return true;
        }
        return false;
    }

    private void scrollContentTo(int x, int y) {
        scrollView.O(x, y);
    }

    private void setupNameInput(View root) {
        nameEdit = root.findViewById(R.id.key);
        // The text is set before the watcher is added, so this first fill does not trigger
        // validation while renameDialog is still null.
        nameEdit.setText(summaryItem.getSummaryView().getText().toString());
        nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(51)});
        clearButton = root.findViewById(R.id.clear_button);
        lengthCounter = root.findViewById(R.id.hint);

        nameEdit.addTextChangedListener( new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the raw text, while validation uses the trimmed text; a
                // name of only spaces shows the button but still disables OK.
                boolean empty = s.toString().isEmpty();
                clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                updateNameValidation(nameEdit, lengthCounter, s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        clearButton.setOnClickListener(v -> nameEdit.setText(""));
    }

    private void loadCourseNameFromCalendar() {
        // Runs the provider query off the UI thread; only the summary update is posted back to the
        // view.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isActivityAlive(hostActivity)) {
                    return;
                }

                ContentResolver resolver = hostActivity.getContentResolver();
                Uri uri = CalendarContract.Calendars.CONTENT_URI;
                String[] projection = {CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars._ID};
                Cursor cursor = null;
                try {
                    // Only calendars under the course account are read; a display name equal to
                    // the account name is replaced with the localized arrangement label.
                    cursor = resolver.query(uri, projection, CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{"Course account"}, null);
                    while (cursor != null && cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        if (TextUtils.equals(name, "Course account")) {
                            name = hostActivity.getString(R.string.course_course_arrangement);
                        }
                        final String courseName = name;
                        long _id = cursor.getLong(1);
                        // Every other course calendar adds its name to the duplicate list; the row
                        // for this course instead sets the model name and the shown summary.
                        if(_id != courseId) {
                            if(existingNames != null) {
                                synchronized (existingNames) {
                                    existingNames.add(name);
                                }
                            }
                            continue;
                        }
                        if (courseModel != null) {
                            courseModel.setClassName(name);
                        }
                        if (summaryItem != null) {
                            summaryItem.post(new Runnable() {
                                @Override
                                public void run() {
                                    summaryItem.setSummary(courseName);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    CalLog.error(TAG, "query course name error", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Writes to the provider on a pool thread. A null or empty name only stores the edit time in
     * CAL_SYNC10, as onPause relies on; a real name also sets the display name and CAL_SYNC9 to
     * "1".
     */
    public static void updateCalendarName(final ContentResolver resolver, final String courseName, final long preferenceEditTime, final long id) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(courseName)) {
                    values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, courseName);
                    values.put(CalendarContract.Calendars.CAL_SYNC9, "1");
                }
                values.put(CalendarContract.Calendars.CAL_SYNC10, preferenceEditTime);
                Uri studentListCalendarUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
                // The per-calendar URI is passed through AccountUriBuilder.appendLocalAccount
                // before the update.
                studentListCalendarUri = AccountUriBuilder.appendLocalAccount(studentListCalendarUri.buildUpon()).build();
                resolver.update(studentListCalendarUri, values, null, null);
            }
        });
    }

    private void setupSummaryItem(View root) {
        summaryItem = (VListContent) root.findViewById(R.id.summary);
        // The cached model name is shown at once; the async calendar query may replace it moments
        // later.
        String summary = courseModel.getClassName();
        summaryItem.setSummary(summary);
        loadCourseNameFromCalendar();

        summaryItem.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                showRenameDialog();
                VcdTracker.getInstance(CourseSettingFragment.this.hostActivity).reportBtClick98("1");
            }
        });
    }

    private void showRenameDialog() {
        // The dialog is built once and reused; later opens only reset its text.
        if (renameDialog == null) {
            com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(getContext(), -2);
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.rename_calendar_content_layout, null);
            setupNameInput(dialogView);
            builder.setView(dialogView);
            builder.setTitle(R.string.course_table_name);
            builder.setPositiveButton(androidx.appcompat.R.string.appcompat_ok,
                    new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A trimmed empty name is ignored, but the dialog is still dismissed.
                            String newName = nameEdit.getText().toString().trim();
                            if (!TextUtils.isEmpty(newName)) {
                                courseModel.setClassName(newName);
                                summaryItem.setSummary(newName);
                                // The current time is stored as the edit time next to the new
                                // display name.
                                updateCalendarName(hostActivity.getContentResolver(), newName, System.currentTimeMillis(), courseId);
                            }
                            dialog.dismiss();
                        }
                    }));
            builder.setNegativeButton(androidx.appcompat.R.string.appcompat_cancel,
                    new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }));
            renameDialog = builder.create();
            // Outside touches do not close the dialog, and the soft keyboard is forced visible
            // without resizing the window.
            renameDialog.setCanceledOnTouchOutside(false);
            renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        renameDialog.show();
        if (nameEdit != null) {
            nameEdit.clearFocus();
            // Setting the text fires the watcher, which rechecks the name and sets the OK button
            // state for this opening.
            nameEdit.setText(summaryItem.getSummaryView().getText().toString());
            nameEdit.requestFocus();
        }
    }

    private void updateNameValidation(VEditText key, TextView lengthCounter, String name) {
        // OK is enabled only for a non-empty name not used by another course calendar.
        if(renameDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                    !isNameTaken(name) && !name.isEmpty()
            );
        }

        // An empty name counts as valid here, so the hint fades out while OK stays disabled.
        boolean isInvalid = validateName(lengthCounter, name);
        if (nameInvalid == isInvalid) {
            return;
        } else {
            nameInvalid = isInvalid;
            // Going to invalid fades the hint from 0 to 1; going back to valid swaps the pair to
            // fade from 1 to 0.
            Float[] floatsAlpha =  new Float[]{0.0f, 1.0f};

            // fade the hint out instead of in once the name is valid again
            if(!nameInvalid) {
                com.torviria.core.utils.ListUtils.swap(floatsAlpha, 0, 1);
            }

            if(alphaAnimator == null) {
                alphaAnimator = new ValueAnimator();
                alphaAnimator.setDuration(250L);
                alphaAnimator.setInterpolator(animInterpolator);
            }
            // Old listeners are removed first, so only the ones capturing the current alpha pair
            // react, including the cancel below.
            alphaAnimator.removeAllListeners();
            alphaAnimator.removeAllUpdateListeners();
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float)animation.getAnimatedValue("alpha");
                    ViewHelper.setAlpha(lengthCounter, alpha);
                }
            });

            alphaAnimator.addListener(new android.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    ViewHelper.setAlpha(lengthCounter, floatsAlpha[0]);
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    ViewHelper.setAlpha(lengthCounter, floatsAlpha[1]);
                }

                @Override
                public void onAnimationRepeat(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    ViewHelper.setAlpha(lengthCounter, floatsAlpha[0]);
                }
            });

            // Cancelling a running fade fires the new cancel listener, which snaps to the new
            // start alpha before the reversed fade begins.
            if (alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            PropertyValuesHolder[] alphaHolders = { PropertyValuesHolder.ofFloat("alpha", floatsAlpha[0].floatValue(), floatsAlpha[1].floatValue())};
            alphaAnimator.setValues(alphaHolders);
            alphaAnimator.start();
            key.setState(nameInvalid ? 2 : 0, true);
        }
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Card layout applies only with card style enabled; dialog mode turns off the card and
        // grid styling and adds horizontal padding instead.
        if(CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            scrollView.I(!this.isDialogMode);
            scrollView.setGridIndent(!this.isDialogMode);
            scrollView.setCardStyle(!this.isDialogMode);
            if(isDialogMode) {
                setHorizontalPadding(scrollView);
            }
            super.applyFullColumn(scrollView);
            CardBackgroundUtils.applyCardListItem(summaryItem, true, false, false, false, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedArgs is provided by the base fragment; when it is absent, courseId stays 0 and
        // fromTag stays null.
        if (savedArgs != null) {
            this.courseId = savedArgs.getLong("_id", 0L);
            String string = savedArgs.getString("course_from_tag");
            this.fromTag = string;
        }
        this.courseModel = new CourseSettings(this.hostActivity, this.courseId);
        // The snapshot starts on the default calendar id and then receives courseModel's values
        // through copyTo, so later edits to courseModel do not reach it.
        this.originalCourseModel = new CourseSettings(this.hostActivity, CourseSettings.DEFAULT_CALENDAR_ID);
        this.courseModel.copyTo(this.hostActivity, this.originalCourseModel);
    }

    @Override
    public void onDestroy()
    {
        // The dialog is dismissed before the settings are compared and saved.
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        Context context = getContext();
        if (context != null) {
            // Nothing is saved or synced unless settings or name differ from the snapshot; the
            // analytics report below is sent either way.
            if (!courseModel.isSameSettingsAndName(originalCourseModel)) {
                CalLog.info(TAG, "Course setting changed .");
                if (!courseModel.isSameAllSettings(originalCourseModel)) {
                    int lastSyncTime = -1;
                    // Only a changed semester start day passes the old start day to the task;
                    // otherwise the task gets -1.
                    if (originalCourseModel.getSemesterStartDay() != courseModel.getSemesterStartDay()) {
                        lastSyncTime = originalCourseModel.getSemesterStartDay();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(37, Activity.RESULT_OK, null));
                    }
                    // Runs on the serial executor; events 32 and 33 are posted before and after
                    // the save, and a sync starts once it completes.
                    new CourseEditTask(context, 3,
                            courseModel.getSemesterStartDay(), courseId, new CourseSaveTask.SaveCallback() {
                        @Override
                        public void onStart() {
                            CalLog.info(TAG, "onDestroy,onPreExecute");
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(32, Activity.RESULT_OK, null));
                        }

                        @Override
                        public void onSaved(boolean success) {
                            CalLog.info(TAG, "onDestroy,onPostExecute success = " + success);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(33, Activity.RESULT_OK, null));
                            CourseSyncInterface.getInstance().startSync();
                        }
                    }).executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, lastSyncTime);
                } else if (courseModel.hasWeekendCourse() != originalCourseModel.hasWeekendCourse() ||
                        courseModel.showNonWeekCourse() != originalCourseModel.showNonWeekCourse() ||
                        !TextUtils.equals(courseModel.getClassName(), this.originalCourseModel.getClassName())) {
                    CourseSyncInterface.getInstance().startSync();
                }
            }
            VcdTracker.getInstance(context).reportFrom68b(CourseUtils.buildCourseSettingsMap(context, courseModel));
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ActivityResultHolder resultHolder) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemsFragment != null) {
            CalLog.debug(TAG, "onPause: mItemsFragment.mNeedUpdateCalSync10 = " + this.itemsFragment.needsRefresh);
            // Edits flagged by the child fragment store only its last edit time, because the null
            // name skips the display-name columns.
            if (itemsFragment.needsRefresh) {
                updateCalendarName(getContext().getContentResolver(), null, itemsFragment.lastEditTime, courseId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VcdTracker.getInstance(hostActivity).reportExposure98();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the lock taken in onCreateView; hostActivity is still set here because it is
        // only cleared in onDetach.
        if (TextUtils.equals(this.fromTag, "coursemng")) {
            SyncLock.getInstance().unlock(this.hostActivity.getLocalClassName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing hostActivity makes the background query's isActivityAlive check stop work
        // started after detach; unregistering pairs with onAttach.
        this.hostActivity = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

}
