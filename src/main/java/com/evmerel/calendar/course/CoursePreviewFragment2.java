/*
 * Shows a screen for naming a course timetable, either new or already stored, and then saving it
 * or moving on to its settings. onCreate reads the arguments (scanning flag, course id, serialized
 * event list) and builds two CourseSettings: editModel collects the edits and originModel is the
 * baseline compared on exit. onCreateView builds the toolbar first and then the content, which
 * embeds CourseSettingItemsFragment and starts a background query for the other course calendar
 * names. Each edit validates the trimmed name, enables or disables the toolbar's right button and
 * animates the error line. In scanning mode the right button runs saveCourse; otherwise it opens
 * CoursePreviewFragment with the id.
 */
package com.evmerel.calendar.course;

import calendar.permission.PermissionProxy;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics.VcdTracker;
import app.listener.TouchSlopChecker;
import app.threading.ThreadPoolUtil;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.ProductUtils;
import app.util.TextPaintUtil;
import calendar.cell.Refreshable;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.ListUtils;
import com.torviria.core.utils.InterpolatorUtils;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastNestedScrollView;

import widget.ClickListenerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * As a TouchSlopChecker it answers a leave gesture through confirmExit, reporting true when the
 * exit was held back by the dialog. As a Refreshable it replays a scroll change at the top.
 */
public class CoursePreviewFragment2 extends CalendarBaseFragment implements Refreshable, TouchSlopChecker {
    private TextView errorText;
    private ImageButton clearButton;

    /**
     * Baseline for confirmExit's change check and the source that the exit dialog copies back into
     * editModel. saveCourse also compares its semester start day and week count with editModel.
     */
    private CourseSettings originModel;
    private CourseSettings editModel;

    private VEditText nameEdit;
    private VFastNestedScrollView scrollView;

    /**
     * Error state last animated. It starts false, so the first validation that finds no error
     * returns early without animating, and the first one that finds an error animates the line in.
     */
    private  boolean hasError = false;
    /**
     * Filled by loadExistingNames on a pool thread and iterated by isDuplicateName on the UI
     * thread. A copy-on-write list lets that iteration run while rows are still being added.
     */
    private  List existingNames = new CopyOnWriteArrayList();

    // 复用单个动画对象避免多次创建
    private ValueAnimator fadeAnimator;

    /**
     * Easing curve for fadeAnimator.
     */
    private final Interpolator interpolator
            = InterpolatorUtils.createBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f);


    /**
     * Built lazily on the first confirmExit that finds changes, reused after that, and dismissed
     * in onDestroy.
     */
    private CompatDialog confirmDialog;
    /**
     * Taken from the "course_scanning" argument. It selects save versus next-step toolbar buttons,
     * tracking codes, toast text and the save task's skip-delete flag. It also keeps onCreate from
     * initializing the models.
     */
    private boolean scanning = false;
    /**
     * Zero or less means a new course. In that case the right button starts disabled and the save
     * task is not forced to update.
     */
    private long courseId = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first saveCourse call so that repeated taps do not start a second save task from
     * this fragment.
     */
    private boolean saving = false;
    /**
     * Holds CalendarEventModel elements (saveCourse casts them). It is replaced by the
     * "course_list" argument when one is given.
     */
    private ArrayList courseEvents = new ArrayList();
    private VListHeading titleHeading;

    /**
     * When isNightMode is set, switches the scroll view to the card and grid style and removes
     * side margins from the name field. The bottom margin subtracts the error text's current
     * height, so that the field plus the error line keeps the base spacing.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (isNightMode) {
            scrollView.I(true);
            scrollView.setCardStyle(true);
            scrollView.setGridIndent(true);
            super.applyFullColumn(scrollView);
            titleHeading.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.calendars_sort_margin_start_and_end));
            CardBackgroundUtils.applyCardBackgroundSimple(nameEdit, true, true, false);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) nameEdit.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end);
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin) - errorText.getHeight();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate: when it is present, the models are not re-initialized after the
        // activity is recreated.
        outState.putBoolean("activity_recreate",true);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for ActivityResultHolder events. The matching unregister is in onDetach.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops focus from the name field so it does not keep focus while the fragment is paused.
        nameEdit.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports "1" in scanning mode and "2" otherwise.
        VcdTracker.getInstance(hostActivity).reportFromClick95(scanning ? "1" : "2");
    }

    @Override
    public void refresh() {
        // Replays a scroll change at offset zero so that scroll-dependent UI is recomputed as if
        // the view sits at the top.
        onScrollChange(scrollView, 0, 0, 0, 0);
    }

    @Override
    public void onOverScroll(float colorProgress) {
        // When the focused name field has scrolled under the toolbar, focus is cleared so the
        // hidden field stops taking input.
        super.onOverScroll(colorProgress);
        if (nameEdit != null && nameEdit.hasFocus()) {
            if (isOverlapping(nameEdit, toolbar)) {
                nameEdit.clearFocus();
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onNestedScroll(target, scrollX, scrollY, oldScrollX, oldScrollY);
        // Same check as onOverScroll, on each nested scroll step.
        if (nameEdit != null && nameEdit.hasFocus()) {
            if (isOverlapping(nameEdit, toolbar)) {
                nameEdit.clearFocus();
            }
        }
    }
    /**
     * Hands the tap to the activity's back handling and does nothing once the fragment is
     * detached.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onBackPressed();
        }
    };
    /**
     * Validates the name, updates the toolbar, and animates the error line in or out only when the
     * error state flips.
     */
    private void updateNameHint(VEditText nameEdit, TextView nameErrorText, String nameString) {

        boolean showError = checkName(nameErrorText, nameString);
        // Save/next is enabled exactly when checkName reports no error for the trimmed name.
        // This is re-evaluated on every edit, even when the error state is unchanged.
        toolbar.setRightButtonEnable(!showError);
        // 避免重复设置相同状态
        if (hasError == showError) return;
        hasError = showError;

        // 定义动画状态，隐藏时交换起止值
        final Float[] alpha = new Float[]{0f, 1f};
        // Shown direction runs alpha 0→1 and offset 0→10dp. When hiding, the swaps reverse both,
        // giving alpha 1→0 and 10dp→0.
        final Integer[] marginBottom = new Integer[]{0, DensityUtils.dp2Px(10)};

        if (!showError) {
            ListUtils.swap(alpha, 0, 1);
            ListUtils.swap(marginBottom, 0, 1);
        }

        // 复用动画器
        if (fadeAnimator == null) {
            fadeAnimator = new ValueAnimator();
            fadeAnimator.setDuration(250);
            fadeAnimator.setInterpolator(interpolator);

        }

        // The animator is reused, so listeners from the previous call must be dropped. Otherwise
        // they would pile up and keep applying the old captured arrays.
        fadeAnimator.removeAllListeners();
        fadeAnimator.removeAllUpdateListeners();

        // 统一更新逻辑
        fadeAnimator.addUpdateListener(animation -> {
            float currentAlpha = (float) animation.getAnimatedValue("alpha");
            int currentMargin = (int) animation.getAnimatedValue("marginBottom");

            ViewHelper.setAlpha(nameErrorText, currentAlpha);
            ViewHelper.setPaddingTop(nameErrorText, currentMargin);
        });

        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 提前设置初始状态
                ViewHelper.setAlpha(nameErrorText, alpha[0]);
                ViewHelper.setMarginBottom(nameErrorText, marginBottom[0]);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 强制设置最终状态
                ViewHelper.setAlpha(nameErrorText, alpha[1]);
                ViewHelper.setMarginBottom(nameErrorText, marginBottom[1]);
            }

            // The listeners were replaced before the cancel below, so a running animation that is
            // canceled snaps to the start values of the new direction.
            @Override
            public void onAnimationCancel(Animator animation) {
                // 取消时恢复状态
                ViewHelper.setAlpha(nameErrorText, alpha[0]);
                ViewHelper.setMarginBottom(nameErrorText, marginBottom[0]);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        // 启动动画前取消进行中的动画
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        // 设置新值并启动
        PropertyValuesHolder alphaHolder =
                PropertyValuesHolder.ofFloat("alpha", alpha[0], alpha[1]);
        PropertyValuesHolder marginHolder =
                PropertyValuesHolder.ofInt("marginBottom", marginBottom[0], marginBottom[1]);
        fadeAnimator.setValues(alphaHolder, marginHolder);
        fadeAnimator.start();
    }

    private void initNameInput() {
        nameEdit = contentView.findViewById(R.id.eventNameEditText);
        nameEdit.setBackground(CardBackgroundUtils.createCardDrawable(androidx.core.content.ContextCompat.getColor(hostActivity, R.color.edit_text_bg_solid_color), CardBackgroundUtils.getCardRadius(hostActivity)));
        // The filter allows 51 characters so that checkName's limit can be reached. A 51-character
        // name shows the length error, and typing beyond that is blocked.
        InputFilter filter = new InputFilter.LengthFilter(51);
        nameEdit.setFilters(new InputFilter[]{filter});
        clearButton = contentView.findViewById(R.id.eventNameClearButton);
        errorText = contentView.findViewById(R.id.eventNameError);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the trimmed text, so input of only spaces hides the clear button.
                if (!s.toString().trim().isEmpty()) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Validation sees the trimmed name: " Math " is checked as "Math".
                updateNameHint(nameEdit, errorText,s.toString().trim());
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear button and
                // shows the empty-name error.
                nameEdit.setText("");
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nameEdit.setHintTextColor(hostActivity.getResources().getColor(hasFocus ? R.color.edit_text_hint_color_edit :R.color.edit_text_hint_color, null));
            }
        });
        // Runs last, once nameEdit and its watcher exist. The name posted for the current course
        // then goes through the same validation as typed text.
        loadExistingNames();
    }


    /******************************************初始化界面*****************************************/
    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setEditMode(true);
        toolbar.setCenterTitleText(getString(R.string.new_course));
        if (scanning) {
            toolbar.setLeftButtonText(getString(com.evmerel.calendar.R.string.cancel));
            toolbar.setLeftButtonContentDescription(getString(R.string.cancel));
            toolbar.setRightButtonText(getString(R.string.store));
            toolbar.setRightButtonContentDescription(getString(R.string.store));

            toolbar.setLeftButtonClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    confirmExit();
                    VcdTracker.getInstance(hostActivity).reportPageFromBtClick("1", "4");
                }
            });
            toolbar.setRightButtonClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (nameEdit != null) {
                        // Stores the trimmed name in editModel before saveCourse reads the model.
                        editModel.setClassName(nameEdit.getText().toString().trim());
                    }
                    saveCourse(true);
                    VcdTracker.getInstance(hostActivity).reportPageFromBtClick("1", "2");
                }});
        } else {
            toolbar.setLeftButtonText(getString(com.evmerel.calendar.R.string.back));
            toolbar.setLeftButtonContentDescription(getString(R.string.back));
            toolbar.setLeftButtonClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            confirmExit();
                            VcdTracker.getInstance(hostActivity).reportPageFromBtClick("2", "1");
                        }
                    }
            );
            toolbar.setRightButtonText(getString(R.string.course_next_step));
            toolbar.setRightButtonContentDescription(getString(R.string.course_next_step));
            toolbar.setRightButtonClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                if (nameEdit != null) {
                                    editModel.setClassName(nameEdit.getText().toString().trim());
                                }
                                // Only the course id is passed on. The name stays in editModel.
                                Bundle data = new Bundle();
                                data.putLong("_id", courseId);
                                hostCallback.startPage(data, CoursePreviewFragment.class);
                                VcdTracker.getInstance(hostActivity).reportPageFromBtClick("2", "3");
                            }});
        }
        // A new course starts with the button disabled until a valid name is typed. An existing
        // course starts with it enabled.
        toolbar.setRightButtonEnable(courseId <= 0?false:true);
        toolbar.setCenterTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView != null) {
                    // Tapping the title scrolls back to the top.
                    scrollView.smoothScrollTo(0,0);
                }
            }
        });
    }
    private void initContent(View view) {
        // The navigation bar placeholder view is kept in the base class field.
        navBarView = view.findViewById(R.id.nav_bar_fackview); //natbar布局
        titleHeading = view.findViewById(R.id.course_setting_title);
        titleHeading.getTitleView().setTypeface(TextPaintUtil.getWeightTypeface(60));
        titleHeading.getTitleView().setTextColor(hostActivity.getResources().getColor(R.color.course_mng_title_color));
        initNameInput();
        // The embedded settings list gets the same course id and is flagged as part of creating a
        // course.
        Fragment fragment = new CourseSettingItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("_id", courseId);
        bundle.putBoolean("is_create_course_class", true);
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.items_container, fragment).commit();
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch. Returning false leaves the scrolling to the
                // view.
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });
        nestedScrollLayout = view.findViewById(R.id.nested_scroll_layout);
        nestedScrollLayout.setNestedListener(this);
        scrollView.setScrollBarEnabled(true);
        // Posted so the scroll bar is shown after the first layout pass.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollBarShow(true);
            }
        });
        paddingAdjust = false;
    }

    /**
     * Exact, case-sensitive match. The current course's own name never enters existingNames, so
     * keeping it is not flagged.
     */
    private boolean isDuplicateName(String name) {
        // 检查当前输入的名称是否与现有的重复
        for (String existingName : (List<String>)existingNames) {
            if (existingName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true and sets the error text when the name is rejected. Checks run in order: length,
     * then duplicate, then empty. An empty name passes the length check and shows the empty error
     * unless the list contains an empty name.
     */
    private boolean checkName(TextView nameError, String name) {
        if (name.length() >= 51) {
            nameError.setText( getString(R.string.eventname_length_max_error));
            return true;
        } else if (isDuplicateName(name)) {
            nameError.setText(getString(R.string.eventname_dupName_error));
            return true;
        } else if (TextUtils.isEmpty(name)) {
            nameError.setText(getString(R.string.new_course_cannot_be_empty));
            return true;
        }else {
            return false;
        }
    }


    /**
     * Handed to setupPaddingWithListener as a callback and forwards both values unchanged.
     */
    private void scrollToPosition(int top, int top2) {
        scrollView.O(top, top2);
    }


    /**
     * On a pool thread, reads the display names and ids of calendars whose account_name is "Course
     * account". Without calendar permission it returns at once, leaving the list empty so that no
     * name counts as a duplicate.
     */
    private void loadExistingNames() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!PermissionProxy.hasCalendarPermission(hostActivity)) {
                    return;
                }
                ContentResolver resolver = hostActivity.getContentResolver();
                String[] projection = new String[] {CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars._ID};
                Cursor cursor = null;
                try {
                    cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection, "account_name=?", new String[] {
                            "Course account" }, null);
                    while (cursor != null && cursor.moveToNext()) {
                        String className = cursor.getString(0);
                        // A calendar still named after the account is shown and compared under the
                        // localized course label.
                        if (TextUtils.equals(className, "Course account")) {
                            className = hostActivity.getString(R.string.course);
                        }
                        long classId = cursor.getLong(1);
                        // The row for this course sets the model name and posts the text to the
                        // field's UI thread. The other rows become duplicate candidates.
                        if (classId == courseId) {
                            if (editModel != null) {
                                editModel.setClassName(className);
                            }
                            if (nameEdit != null) {
                                String displayName = className;
                                // The view may only be changed on the UI thread. The resulting
                                // text change also runs validation and the clear-button update.
                                nameEdit.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nameEdit.setText(displayName);
                                    }
                                });
                            }
                        } else if (existingNames != null) {
                            existingNames.add(className);
                        }
                    }
                } catch (Exception e) {
                    // Query failures are only logged. Names collected before the failure stay in
                    // the list.
                    CalLog.error("CourseSettingPreviewFragment", "query course name error", (Throwable)e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                }
                }
            }
        });
    }



    /**
     * Applies pending week changes to courseEvents and saves them with CourseSaveTask. The only
     * caller passes true, which also realigns recurrence rules when the semester start day
     * changed.
     */
    private void saveCourse(final boolean reminder) {
        CalLog.debug("CourseSettingPreviewFragment", "saving event : " + saving);
        if (saving) {
            return;
        }
        saving = true;
        if (reminder) {
            CourseSettings original = originModel;
            if (original.getSemesterStartDay() != editModel.getSemesterStartDay()) {
                int originSemesterStartDay = original.getSemesterStartDay();
                CourseUtils.resetRruleByWeekNumber(hostActivity, courseEvents, -1, editModel, originSemesterStartDay);
            }
        }
        // onStart and onSaved post ActivityResultHolder events with fixed request codes. One of
        // them is posted only when a course was created, and one is posted on every save. A
        // finished save opens the course manager and then finishes the activity.
        final CourseSaveTask eventSaveTask = new CourseSaveTask(hostActivity, courseId, new CourseSaveTask.SaveCallback() {
            @Override
            public void onStart() {
                EventBus.getDefault().post(new ActivityResultHolder(32, Activity.RESULT_OK, null));
            }

            @Override
            public void onSaved(boolean create) {
                CalLog.info("CourseSettingPreviewFragment", "Create Course Class : " + create);
                if (create) {
                    if (scanning) {
                        Toast.makeText(hostActivity.getApplicationContext(), R.string.course_identification_completed, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(hostActivity.getApplicationContext(), R.string.course_created, Toast.LENGTH_LONG).show();
                    }
                    EventBus.getDefault().post(new ActivityResultHolder(34, Activity.RESULT_OK, null));
                }
                EventBus.getDefault().post(new ActivityResultHolder(30, Activity.RESULT_OK, null));
                openCourseManager();
                Activity activity = getActivity();
                if (CommonUtils.isActivityAlive(activity)) {
                    activity.finish();
            }
            }
        });
        // Existing courses force an update. Scanning mode skips deletion.
        eventSaveTask.setForceUpdate(courseId > 0);
        eventSaveTask.setSkipDelete(scanning ? true : false);

        int newWeekCount = editModel.getWeekSum();
        int originWeekCount = originModel.getWeekSum();
        if (originWeekCount != newWeekCount) {
            // Walks backwards because events can be removed during the loop. The rule string gives
            // the start first and then the week numbers, e.g. "3,1,2,5" is start 3 with weeks 1,
            // 2, 5.
            for (int i = courseEvents.size() - 1; i >= 0; i--) {
                try {
                    CalendarEventModel event = (CalendarEventModel) courseEvents.get(i);
                    String rrule = CourseUtils.parseCourseRruleByStart(getContext(), event.mRrule, event.mStart, event.mTimezone, editModel);
                    if (rrule != null) {
                        String[] parts = rrule.split(",");
                        int start = Integer.parseInt(parts[0]);
                        // An event that spanned every original week follows the new total: old 16,
                        // new 18, weeks 1..16 become 1..18.
                        if (parts.length - 1 == originWeekCount) {
                            int[] weeks = IntStream.rangeClosed(1, newWeekCount).toArray();
                            CourseUtils.buildCourseRrule(getContext(), event, weeks, start, editModel);
                        } else if (newWeekCount < originWeekCount) {
                            ArrayList<Integer> weekList = new ArrayList<>();
                            for (int j = 1; j < parts.length; j++) {
                                int week = Integer.parseInt(parts[j]);
                                if (week > newWeekCount) {
                                    break;
                                }
                                weekList.add(week);
                            }
                            if (weekList.isEmpty()) {
                                courseEvents.remove(event);
                            } else {
                                int[] weeks = new int[weekList.size()];
                                for (int k = 0; k < weekList.size(); k++) {
                                    weeks[k] = weekList.get(k);
                                }
                                CourseUtils.buildCourseRrule(getContext(), event, weeks, start, editModel);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    CalLog.error("CourseSettingPreviewFragment", "saveEvent: " + e);
                }
            }
        }
        CalLog.debug("CourseSettingPreviewFragment", "saveEvent: course size = " + courseEvents.size());
        // Runs on the serial executor, so saves from the app run one after another.
        eventSaveTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Object[]{courseEvents, true});
    }

    @Override
    public boolean isTouchSlopExceeded() {
        if (scanning) {
            VcdTracker.getInstance(hostActivity).reportPageFromBtClick("1", "3");
        } else {
            VcdTracker.getInstance(hostActivity).reportPageFromBtClick("2", "1");
        }
        return confirmExit();
    }

    /**
     * The typed name is copied into editModel first, so renaming alone counts as a change. With no
     * change, it goes back at once and returns false.
     */
    private boolean confirmExit() {
        editModel.setClassName(nameEdit.getText().toString().trim());
        if (originModel.isSameSettingsAndName(editModel)) {
            hostActivity.onBackPressed();
            return false;
        }
        if (confirmDialog == null) {
            confirmDialog = new AlertDialogBuilder(hostActivity, -3).setTitle(getString(R.string.exit_edit_dialog_title)).setPositiveButton(R.string.exit_edit_dialog_confirm, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Discards the edits by restoring editModel from originModel before leaving.
                    originModel.copyTo(getContext(), editModel);
                    hostActivity.onBackPressed();
                }
            })).setNegativeButton(R.string.exit_edit_dialog_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            })).create();
            confirmDialog.setCanceledOnTouchOutside(false);
            // Auto-dismiss is off, so the negative button dismisses the dialog itself.
            confirmDialog.setAutoDismiss(false);
        }
        confirmDialog.show();
        return true;
    }


    /**
     * On phones the manager is opened only when CourseOverviewFragment.sPendingFlag is false;
     * tablets always open it. The activity finishes in every case.
     */
    private void openCourseManager() {
        Activity activity = getActivity();
        if (CommonUtils.isActivityAlive(activity)) {
            if (!CourseOverviewFragment.sPendingFlag || ProductUtils.isTabletDevice()) {
                Intent intent = new Intent(activity, CourseMngActivity.class);
                // Asks the manager screen to highlight the newly created course.
                intent.putExtra("createCourseHighlight", true);
                activity.startActivity(intent);
            }
            activity.finish();
    }
    }

    @Subscribe
    public void onEvent(ActivityResultHolder holder) {
        // Only successful results pass. The request code is read and not used further.
        if (holder.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        holder.getRequestCode();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // savedArgs comes from the base fragment. Missing arguments leave a new, non-scanning
        // course with an empty event list.
        if (savedArgs != null) {
            scanning = savedArgs.getBoolean("course_scanning", false);
            courseId = savedArgs.getLong("_id", 0);
            ArrayList courseList = (ArrayList) savedArgs.getSerializable("course_list");
            if (courseList != null) {
            courseEvents = courseList;
        }
            CalLog.debug("CourseSettingPreviewFragment", "original course size = " + courseEvents.size());
        }
        // editModel is bound to the course id and originModel to no course.
        editModel = new CourseSettings(hostActivity, courseId);
        originModel = new CourseSettings(hostActivity, CourseSettings.NO_COURSE_ID);
        // Models are initialized only on a fresh start and never in scanning mode. A new course
        // gets default settings in both models, and an existing one copies editModel into
        // originModel, the same receiver-to-argument direction the exit dialog uses.
        if (bundle == null || !bundle.getBoolean("activity_recreate", false)) {
            // 导入课程无需来这里
            if (!scanning) {
            if (courseId <= 0) {
                editModel.initSettings(true, 0);
                originModel.initSettings(true, 0);
            } else {
                editModel.copyTo(hostActivity, originModel);
            }
        }
    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The toolbar is set up before the content, which is where
        // nameEdit is created.
        contentView = inflater.inflate(R.layout.course_class_preview_layout, null);
        initToolbar(contentView);
        initContent(contentView);
        // With isNightMode set, padding is added above and below the name text. Otherwise the
        // older text-field background replaces the card drawable.
        if (isNightMode) {
            nameEdit.setPaddingRelative(nameEdit.getPaddingStart(), nameEdit.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end), nameEdit.getPaddingEnd(), nameEdit.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end));
        } else {
            nameEdit.setBackgroundResource(R.drawable.edit_text_bg_os_old);
        }
        setupPaddingWithListener(scrollView, 0,null,this::scrollToPosition,toolbar);
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The dialog does not dismiss itself on confirm, so it is closed here before the fragment
        // goes away.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.onDestroy();
    }
}
