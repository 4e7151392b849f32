/*
 * Runs the screen for creating or editing a timetable course: title, location and description
 * fields, one to three session-time rows, a week picker and a colour picker. onCreate takes saved
 * state in preference to the fragment arguments. onCreateView then builds the views, and
 * loadArguments picks the page type: 2 for manual creation, 1 or 3 when type 0 is passed (3 when a
 * course id is given), and any other passed type as it is. It also starts a CourseCreateTask that
 * reports the weeks to offer. One CalendarQueryHandler serves two asynchronous CalendarContract
 * queries: the course colour list, and, while the title is typed, existing events with a matching
 * title that a banner offers to copy. Saving either checks slot conflicts in the shared
 * CourseUtils bit registry and posts an ActivityResultHolder over EventBus before going back, or
 * runs a CourseEditTask or CourseSaveTask on the serial executor and finishes the activity.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import calendar.sync.CourseSyncInterface;
import calendar.sync.SyncLock;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.DeleteEventHelper;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.uicomponent.WeekCheck;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.AddSubtractView;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.widget.button.VButton;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.connect.R;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.controller.BasePermissionFragment;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.ProductUtils;
import app.util.SystemServices;
import app.util.TextPaintUtil;
import app.util.CalLog;
import calendar.permission.PermissionProxy;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Listens to its own widgets: WeekCheck reports the count of ticked weeks, clicks arrive on the
 * colour row, banner and week row, CourseColorAdapter reports the picked colour, and
 * AddSubtractView reports changes to the number of session rows.
 */
public class CourseEditFragment extends BasePermissionFragment
        implements WeekCheck.OnCheckCountListener, View.OnClickListener,
        CourseColorAdapter.OnColorSelectedListener,
        AddSubtractView.OnAddSubtractClickListener, AddSubtractView.OnNumberChangeListener {
    /**
     * Both are static, are set from dimensions in onCreate and are read by calcColumnCount to size
     * the colour grid.
     */
    public static int columnSpacing;
    public static int columnMinWidth;
    private final String logTag = "CourseEditFragment";

    /**
     * Read from the arguments only when eventId <= 0; it makes registerCourseSlots derive week
     * strings from each event's rrule when the event has none of its own.
     */
    private boolean isScanning;
    /**
     * Columns are looked up by name in onQueryComplete, so their order here does not matter.
     */
    private static final String[] colorProjection = {
            CalendarContract.Colors.ACCOUNT_NAME,
            CalendarContract.Colors.COLOR_KEY,
            CalendarContract.Colors.COLOR
    };
    private static final String[] eventColorProjection = {
            CalendarContract.Events._ID,// _id
            CalendarContract.Events.EVENT_COLOR_KEY,// eventColor_index
    };

    /**
     * The last four columns are read by position in onQueryComplete: lesson_start at 7, lesson_end
     * at 8, description at 9 and location at 10. Inserting or reordering entries shifts those
     * reads. Both subqueries take the value of the ExtendedProperties row whose event_id matches
     * view_events._id and whose name is lesson_start or lesson_end.
     */
    private static final String[] eventProjection = new String[] {
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.EVENT_COLOR,
            CalendarContract.Events.EVENT_COLOR_KEY,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.EVENT_TIMEZONE,
            // 通过子查询读取扩展属性中的起止节次
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_start') as lesson_start",
                    "view_events._id"),
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_end') as lesson_end",
                    "view_events._id"),
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
    };


    // Query Handle
    private CalendarQueryHandler queryHandler;
    /**
     * The two tokens must differ, because onQueryComplete uses them to tell the color query from
     * the event query.
     */
    private int eventQueryToken = -3;
    /**
     * Passed as the token to startQuery in queryColors, and compared against the token in
     * onQueryComplete.
     */
    private int colorQueryToken = -1;
    // 课程动画控制实例
    private CourseHeaderAnimator titleBanner;

    /**
     * Used as the animator's duration and also handed to each row in onExpandUpdate, so the rows
     * compute their progress against the same total.
     */
    private final long animationDuration = 400;
    /**
     * One shared 0→1 animator drives expanding and collapsing of every session row;
     * startExpandAnimation refuses to start it again while it runs.
     */
    private final ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * The row whose click started the current animation; the start listener and onExpandUpdate
     * treat it differently from every other row.
     */
    private View currentRowView;
    private com.torviria.widget.dialog.AlertDialogBuilder deleteDialogBuilder;
    private com.torviria.widget.dialog.CompatDialog deleteDialog;
    /**
     * Elapsed-realtime stamp of the last tap on the delete menu item, used to drop taps that come
     * less than 500 ms apart.
     */
    private long lastDeleteClickTime;
    /**
     * Number of session rows, kept between 1 and 3 by the number selector and saved in instance
     * state so the selector comes back at the same value.
     */
    private int sessionNumber = 1;
    /**
     * Colour index and colour value travel together: both come from a CourseItem, a matched event
     * or the arguments. colorValue starts as the default course colour set in onCreate.
     */
    private int colorIndex = 1;
    private int colorValue;
    /**
     * 1 or 2 for the create pages and 3 for editing an existing course; other values passed in as
     * the page type are kept as given. It picks analytics labels, toolbar title, delete menu, sync
     * locking and how the CourseCreateTask callback is applied.
     */
    private int pageType;
    /**
     * Either the saved instance state or the fragment arguments; loadArguments reads both through
     * the same keys.
     */
    private Bundle savedArgs2;

    /**
     * True while the week picker has no week ticked, so onCheckCountChanged re-enables the buttons
     * only on the change from none to some.
     */
    private boolean countWasEmpty = false;
    private Handler mainHandler2 = new Handler(Looper.getMainLooper());
    private VEditText titleInput;
    private LinearLayout inputContainer;
    private RelativeLayout locationContainer;
    private RelativeLayout descriptionContainer;
    private TextView titleLabel;
    private TextView locationLabel;
    private TextView descriptionLabel;
    private EditText locationInput;
    private EditText descriptionInput;
    private VListContent weekListItem;
    private AddSubtractView numberSelector;
    private LinearLayout courseRowContainer;
    private CalendarListContent sessionSummaryView;
    private LinearLayout weekSelectRow;
    private ImageView colorIcon;
    /**
     * Filled by the colour query and sorted by index; the colour adapter and matchEventByTitle
     * read the same list.
     */
    private ArrayList colorItems = new ArrayList();
    private TextView summaryLabel;
    private ImageView iconView;
    private long eventId;
    /**
     * Events found for the typed title, either from the provider query or from existingEvents; the
     * banner click copies the details of its last element.
     */
    private ArrayList matchedEvents = new ArrayList<>();
    /**
     * Height of one title line, measured once in initViews and passed with the line count to the
     * banner so it can adjust its scroll height.
     */
    private int textLineHeight;
    private VFastNestedScrollView scrollView;
    private int screenWidthDp;


    /**
     * Limits an edit field to a length that starts at 5000 characters. After each edit it removes
     * the characters past the limit just before the cursor and shows a reminder toast.
     */
    public static class MaxLengthTextWatcher implements TextWatcher {
        private int maxLength = 5000;
        /**
         * Held weakly so the watcher does not keep the TextView alive; afterTextChanged does
         * nothing once it has been collected.
         */
        WeakReference viewRef;
        private int selectionPos;
        private CharSequence beforeText;
        public MaxLengthTextWatcher(TextView text){
            viewRef = new WeakReference(text);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 无需处理
        }

        @Override
        public void afterTextChanged(Editable s) {
            TextView text = (TextView)viewRef.get();
            if (text == null) {
                return;
            }
            // Starting from an empty field raises the limit to the current length when that
            // exceeds 5000. For example, pasting 6000 characters into an empty field sets the
            // limit to 6000 and keeps them all.
            if(beforeText.length() == 0){
                // 输入前为空时，以当前长度与5000中的较大值作为上限
                maxLength = Math.max(text.length(), 5000);
            }
            // Worked case: a length of 5003 with a limit of 5000 and the cursor at 5003 deletes
            // the range [5003 − 5003 + 5000, 5003), that is the three characters before the
            // cursor. getSelectionStart returns −1 when there is no cursor, and that case is
            // skipped.
            if(beforeText.length() > maxLength) {
                selectionPos = text.getSelectionStart();
                if (selectionPos >= 0) {
                    s.delete(selectionPos - beforeText.length() + maxLength, selectionPos);
                    // setTextKeepState puts the trimmed text back while keeping the view's state,
                    // such as the cursor position.
                    text.setTextKeepState(s);
                    Toast.makeText(text.getContext().getApplicationContext(), text.getContext().getResources().getString(R.string.limit_reminder), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 更新输入框文字提示的焦点变化回调
     * <br/><br/>
     * 当编辑框获得焦点时，修改对应提示文字颜色并灯塔打点
     * <br/><br/>
     * 提示文字颜色规则：获得焦点的输入框使用高亮提示色，其余两个使用普通提示色
     */
    private View.OnFocusChangeListener hintFocusListener = new View.OnFocusChangeListener() {
        // Any view other than the title or location field is treated as the description field and
        // keeps the default index "7". Analytics are sent only for page types 1 and 2.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // focusEditIndex 焦点编辑框索引，默认为 7
                String focusEditIndex = "7";
                if (v == titleInput) {
                    focusEditIndex = "1";
                    titleInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color_edit));
                    locationInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color));
                    descriptionInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color));
                } else if (v == locationInput) {
                    focusEditIndex = "2";
                    titleInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color));
                    locationInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color_edit));
                    descriptionInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color));
                } else {
                    titleInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color));
                    locationInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color));
                    descriptionInput.setHintTextColor(hostActivity.getResources().getColor(R.color.edit_text_hint_color_edit));
                }
                if (pageType == 2) {
                    VcdTracker.getInstance(hostActivity).reportBtFromClick97(focusEditIndex, "2");
                } else if (pageType == 1) {
                    VcdTracker.getInstance(hostActivity).reportBtFromClick97(focusEditIndex, "1");
                }
            }
        }
    };
    /**
     * Per-course settings store, built in loadArguments for the current eventId. It supplies the
     * week count, the session total, the set of used colour keys and the data for rrule parsing.
     */
    private CourseSettings courseDataStore;
    /**
     * The ticked weeks as 1-based numbers. They default to every week and are replaced by the
     * arguments, by the rrule parse, by the CourseCreateTask callback or by the week sheet's Done
     * button.
     */
    private int[] selectedWeeks = null;
    private int sessionCount;
    /**
     * Bit i−1 stands for week i. Set in loadArguments and compared in formatWeekSummary to
     * recognise the whole-term, even-week and odd-week patterns.
     */
    private int allWeeksMask = 0;
    private int evenWeeksMask = 0;
    private int oddWeeksMask = 0;
    /**
     * Comma list from parseCourseRruleByStart, set only on the edit path of loadArguments;
     * saveEditedCourse uses it to clear the original slot.
     */
    private String weekNumbers;
    private int sessionStart;
    private int sessionEnd;
    private String recurrenceRule;
    private String timezone;
    private long startMillis;
    private boolean needsInitialFocus = false;
    private VLinearMenuView deleteMenu;
    private boolean shouldApplyDefaultColor = true;
    /**
     * Weeks handed to WeekCheck.setCheckEnable. They come from the arguments or the
     * CourseCreateTask callback and are saved in instance state.
     */
    private int[] disabledWeeks = null;
    private long endMillis;
    /**
     * List of events not yet saved, passed in when there is no stored eventId. When it is set, the
     * session loading modes switch to the list-based ones, and registerCourseSlots marks its
     * slots.
     */
    private ArrayList existingEvents;
    /**
     * Parallel to the children of courseRowContainer. addCourseRow and onDecrease keep the two in
     * step, and onNumberChanged indexes into it.
     */
    private final List courseRows = new ArrayList();
    /**
     * Set after a successful edit save or delete; on a page of type 3 it makes onDestroyView start
     * a course sync.
     */
    private boolean hasChanged = false;
    private com.torviria.widget.sheet.BottomSheetDialog weekSheet;
    private WeekCheck weekCheck;
    private VButton weekConfirmButton;
    private GridLayoutManager colorLayoutManager;
    private com.torviria.widget.sheet.BottomSheetDialog colorSheet;
    private VRecyclerView colorRecyclerView;
    private CourseColorAdapter colorAdapter;
    private long courseId;
    private int dayOfWeek;
    private RelativeLayout addCourseLayout;
    /**
     * Position tag passed in the arguments. It is sent back with delete results and used as the
     * exclusion id when existingEvents drives the session loading.
     */
    private int editTag;

    /**
     * Looks for events by title only when calendar permission is granted; the result arrives in
     * onQueryComplete under eventQueryToken.
     */
    private void queryEventsByTitle(String calendarIds, String title) {
        if (!PermissionProxy.hasCalendarPermission(hostActivity)) {
            return;
        }
        // Rows marked deleted are excluded. The first argument binds to calendar_id as given.
        String where = "calendar_id = ? and deleted <> 1 and title like ? ";
        // The title is wrapped in % so LIKE matches it anywhere in the stored title; any % or _
        // typed by the user also act as wildcards.
        String[] whereArgs = new String[]{calendarIds, "%" + title + "%"};
        queryHandler.startQuery(eventQueryToken, null, CalendarContract.Events.CONTENT_URI, eventProjection, where, whereArgs,
                null);
    }

    /**
     * A click during an animation is ignored, so currentRowView cannot change mid-run and the
     * listeners always see the row that started it.
     */
    private void startExpandAnimation(View v) {
        if (expandAnimator.isRunning()) {
            return;
        }
        currentRowView = v;
        expandAnimator.start();
    }
    /**
     * Adds a course time row
     */
    private void addCourseRow(int sessionStart, int sessionEnd, int position) {
        // Builds one session row for the given sessions and the current day, adds it to both
        // courseRows and the container, and labels it with its 1-based position.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CourseNumberInputWithWeek row = new CourseNumberInputWithWeek(getContext(), null);
        row.init(getContext(), courseDataStore);
        row.setRange(courseDataStore.getSessionTotal(), dayOfWeek, sessionStart, sessionEnd);
        row.setDisplayRowClickListener((View view) -> onRowClicked(row, view));
        // Only the first row reacts to a changed weekday. When the day and both sessions parse to
        // non-zero values, it reloads the free weeks with showSheet true, in the list mode when
        // existingEvents is present and the course-id mode otherwise.
        if (position == 1) {
            row.setListener(new CourseNumberInputWithWeek.OnWeekSelectedListener() {
                @Override
                public void onWeekSelected(int onWeekDay, String sessionStart, String sessionEnd) {
                    try {
                        int startRange = !TextUtils.isEmpty(sessionStart) ? Integer.parseInt(sessionStart) : 0;
                        int endRange = !TextUtils.isEmpty(sessionEnd) ? Integer.parseInt(sessionEnd) : 0;
                        if (onWeekDay != 0 && startRange != 0 && endRange != 0) {
                            loadWeekSessions(existingEvents == null ? CourseCreateTask.MODE_COURSE_ID : CourseCreateTask.MODE_EVENT_LIST, eventId, onWeekDay, startRange, endRange, existingEvents == null ? courseId : editTag, true);

                        }
                    } catch (NumberFormatException e) {
                        CalLog.e(logTag, e.toString());
                    }
                }
            });
        }
        // The position becomes part of the label; for example row 2 reads as the course time
        // setting text followed by "2".
        row.setLabelText(getResources().getString(R.string.course_time_setting) + position);
        courseRows.add(row);
        courseRowContainer.addView(row, rowParams);
    }

    /**
     * Only the field that has focus is checked, and its focus is dropped only when isOverlapping
     * reports it overlaps the toolbar. It is called on scroll and on over-scroll.
     */
    private void clearEditFocus() {
        if (titleInput.hasFocus()) {
            if (isOverlapping(titleInput, toolbar)) {
                titleInput.clearFocus();
            }
        } else if (locationInput.hasFocus()) {
            if (isOverlapping(locationInput, toolbar)) {
                locationInput.clearFocus();
            }
        } else if (descriptionInput.hasFocus()) {
            if (isOverlapping(descriptionInput, toolbar)) {
                descriptionInput.clearFocus();
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The grid width is the converted screen width minus spacing on both sides, divided by the
     * minimum column width and capped at 4 columns. For example, 1000 px − 2 × 40 = 920, and 920 /
     * 200 gives 4 columns.
     */
    private int calcColumnCount() {
        int colorGridWidth = DensityUtils.dp2Px(
                hostActivity.getResources().getConfiguration().screenWidthDp) - columnSpacing * 2;
        return Math.min(colorGridWidth / columnMinWidth, 4);
    }

    /**
     * Builds one CalendarEventModel per session row in container order. All of them share the
     * current title, location, description and colour, and each gets the lesson range and weekday
     * of its row plus an rrule built from the selected weeks. selectedWeeks must already be set.
     */
    private ArrayList buildEventModels() {
        ArrayList models = new ArrayList();
        for (int i2 = 0; i2 < courseRowContainer.getChildCount(); i2++) {
            CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) this.courseRowContainer.getChildAt(i2);
            CalendarEventModel model = new CalendarEventModel();
            int onWeekDay = CourseUtils.weekdayToCalendarDay(row.getWeek());
            String weekNumbers = joinWeekDays(onWeekDay, this.selectedWeeks);
            model.mTitle = getTrimmedText(titleInput);
            model.mLocation = getTrimmedText(locationInput);
            model.mDescription = getTrimmedText(descriptionInput);
            model.mLessonStart = row.getNumber1();
            model.mLessonEnd = row.getNumber2();
            model.mEventColorIndex = colorIndex;
            model.mCalendarColor = colorValue;
            model.mWeekDayString = weekNumbers;
            model.mAccountType = "LOCAL";

            // The helper receives a copy, so whatever it does to the array leaves selectedWeeks
            // unchanged for the next row.
            int[] enabledWeeksCopy = Arrays.copyOf(selectedWeeks, selectedWeeks.length);
            CourseUtils.buildCourseRrule(getContext(), model, enabledWeeksCopy, onWeekDay, courseDataStore);
            models.add(model);
        }
        return models;
    }

    // 计算初始高度
    private int measureTextHeight() {
        // The height is bottom minus top of the font metrics at the title's text size, truncated
        // to int; initViews stores it as the one-line height.
        Paint textPaint = new Paint();
        textPaint.setTextSize(titleInput.getTextSize());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (int) (fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Returns null when the field has no Editable; otherwise the text with leading and trailing
     * whitespace removed.
     */
    private String getTrimmedText(EditText textView) {
        Editable text = textView.getText();
        if (text == null) {
            return null;
        }
        return text.toString().trim();
    }

    private String joinWeekDays(int onWeekDay, int[] enabledWeeks) {
        // Puts the weekday first, then every enabled week. For example, day 2 with weeks [1,3,5]
        // gives "2,1,3,5".
        StringBuilder builder = new StringBuilder();
        builder.append(onWeekDay);
        for (int i = 0; i < enabledWeeks.length; i++) {
            builder.append(",");
            builder.append(enabledWeeks[i]);
        }
        return builder.toString();
    }

    /**
     * Skips the first element and parses the rest as week numbers, so "2,1,3,5" split on commas
     * yields [1,3,5]. A part that fails to parse is logged and left as 0. The result is also
     * stored in selectedWeeks.
     */
    private int[] parseWeekArray(String[] weekParts) {
        int[] weekArray = new int[weekParts.length - 1];
        for (int i1 = 1; i1 < weekParts.length; i1++) {
            String part = weekParts[i1];
            try {
                weekArray[i1 - 1] = Integer.parseInt(part);
            } catch (Exception e) {
                CalLog.e(logTag, e.toString());
            }
        }
        selectedWeeks = weekArray;
        return weekArray;
    }

    private String formatWeekRange(int from, int to) {
        return from + "-" + to;
    }

    /**
     * Must run once before any row click: it configures the shared animator and attaches the
     * listeners that know about every row in the container.
     */
    private void initExpandAnimator() {
        expandAnimator.setDuration(animationDuration);
        expandAnimator.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f));
        expandAnimator.addUpdateListener(animation -> onExpandUpdate(animation));

        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start, the clicked row records whether it currently has a hidden height,
                // and any other row that is expanded is switched to the collapsed style.
                for (int i1 = 0; i1 < courseRowContainer.getChildCount(); i1++) {
                    CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) courseRowContainer.getChildAt(i1);
                    if (row == currentRowView) {
                        row.setExpandStatus(row.getCurrentHideHeight() != 0);
                    } else if (row.isExpanded()) {
                        row.updateExpandStyle(false);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end every row toggles its expand state, so each row's state flips once
                // per animation.
                for (int i1 = 0; i1 < courseRowContainer.getChildCount(); i1++) {
                    CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) courseRowContainer.getChildAt(i1);
                    row.toggleExpand();
                }
            }
        });
    }

    /**
     * The selector allows 1 to 3 session rows and starts at sessionNumber, so the value restored
     * from state is shown.
     */
    private void initNumberSelector(View rootView) {
        weekListItem = rootView.findViewById(R.id.edit_week_another);
        numberSelector = (AddSubtractView) weekListItem.getCustomWidget();
        numberSelector.setOnAddSubtractClickListener(this);
        numberSelector.setNumberChangeListener(this);
        numberSelector.setMinNumber(1);
        numberSelector.setMaxNumber(3);
        numberSelector.setNumber(sessionNumber);
        // The maximum width is only known after layout; the listener removes itself so it runs
        // once.
        weekListItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                weekListItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                numberSelector.setMaxWidth(weekListItem.getWidgetMaxWidth());
            }
        });
    }

    /**
     * Creates the handler shared by the colour and event queries and then issues the colour query.
     * It must run after initViews, because the callback reads pageType, shouldApplyDefaultColor,
     * colorIcon and titleBanner.
     */
    private void initQueryHandler() {
        queryHandler = new CalendarQueryHandler(
                hostActivity) {
            // 查询完成回调，按 token 区分颜色查询和事件查询
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // The branches below are chosen by comparing the token with the two token fields.
                super.onQueryComplete(token, cookie, cursor);
                if (token == colorQueryToken) {
                    final Cursor c = cursor;
                    // A null or empty cursor skips the rebuild, leaving colorItems as it was, and
                    // goes to closeCursor below.
                    boolean availble = cursor != null && cursor.moveToFirst();
                    if (availble) {
                        colorItems.clear();// 先清除已添加的数据
                        final int accountIndex = c.getColumnIndexOrThrow(CalendarContract.Colors.ACCOUNT_NAME);
                        final int indexIndex = c.getColumnIndexOrThrow(CalendarContract.Colors.COLOR_KEY);
                        final int colorIndex = c.getColumnIndexOrThrow(CalendarContract.Colors.COLOR);
                        do {
                            CourseItem data = new CourseItem();
                            String accountName = c.getString(accountIndex);
                            int indexValue = c.getInt(indexIndex);
                            int colorValue = c.getInt(colorIndex);
                            data.setTitle(accountName);
                            data.setIndex(indexValue);
                            data.setColor(colorValue);
                            colorItems.add(data);
                        } while (c.moveToNext());
                        // 按index排序
                        Collections.sort(colorItems, new Comparator<CourseItem>() {
                            // Ascending by colour index, so the grid and the search for the first
                            // unused index follow index order.
                            @Override
                            public int compare(CourseItem e1, CourseItem e2) {
                                return e1.getIndex() - e2.getIndex();
                            }
                        });
                        c.close();
                        // Only the create pages pick a default colour. When
                        // shouldApplyDefaultColor is false, the colour from the arguments or saved
                        // state stays in place.
                        if (pageType == 2 || pageType == 1) {
                            if (!shouldApplyDefaultColor) {
                                CalLog.i(logTag, "After switching to dark mode, do not get the default color here. ");
                                return; // 当前页面不需要设置颜色
                            }
                            Set courseSet = courseDataStore.getColorSet();
                            if (!courseSet.isEmpty()) {
                                // Walks the sorted colours and takes the first index that is not
                                // in the stored set of used colour keys. For example, with used
                                // {"1","2"} and indexes 1, 2, 3, index 3 is chosen. If every index
                                // is used, nothing changes and the icon is not re-tinted.
                                for (int i = 0; i < colorItems.size(); i++) {
                                    CourseItem data = (CourseItem) colorItems.get(i);
                                    int index = data.getIndex();
                                    // 已使用过的颜色角标跳过，取第一个未使用的
                                    if (!courseSet.contains(String.valueOf(index))) {
                                        CourseEditFragment.this.colorIndex = index;
                                        CourseEditFragment.this.colorValue = data.getColor();
                                        colorIcon.getDrawable().setTint(colorValue);
                                        return;
                                    }
                                }
                            } else {
                                // With no colour used yet, the current colorValue, which is the
                                // default course colour unless changed, is only applied to the
                                // icon.
                                colorIcon.getDrawable().setTint(colorValue);
                            }
                        }
                    } else {
                        closeCursor(cursor);
                    }
                } else if (token == eventQueryToken) {
                    // titleBanner is null after onDestroyView, so a result arriving late only
                    // closes its cursor.
                    if (titleBanner == null) {
                        closeCursor(cursor);
                        return;
                    }
                    matchedEvents.clear();
                    if (null != cursor && cursor.moveToFirst()) {
                        String title;
                        int colorIndex;
                        int colorValue;
                        long eventId;
                        long start;
                        String rrule;
                        String timezone;
                        int lessonStart;
                        int lessonEnd;
                        String description;
                        String location;
                        int titleIndex = cursor.getColumnIndexOrThrow(CalendarContract.Events.TITLE);
                        int colorKeyIndex = cursor.getColumnIndexOrThrow(CalendarContract.Events.EVENT_COLOR_KEY);
                        int colorColumnIndex = cursor.getColumnIndexOrThrow(CalendarContract.Events.EVENT_COLOR);
                        int idIndex = cursor.getColumnIndexOrThrow(CalendarContract.Events._ID);
                        int StartIndex = cursor.getColumnIndexOrThrow(CalendarContract.Events.DTSTART);
                        int rruleColumnIndex = cursor.getColumnIndexOrThrow(CalendarContract.Events.RRULE);
                        int timezoneColumnIndex = cursor.getColumnIndexOrThrow(CalendarContract.Events.EVENT_TIMEZONE);


                        // Every matching row becomes a LOCAL CalendarEventModel in matchedEvents,
                        // carrying the fields the banner click copies into the form.
                        do {
                            CalendarEventModel event = new CalendarEventModel();
                            eventId = cursor.getLong(idIndex);
                            colorIndex = cursor.getInt(colorKeyIndex);
                            colorValue = cursor.getInt(colorColumnIndex);
                            // 查询数据
                            title = cursor.getString(titleIndex);
                            start = cursor.getLong(StartIndex);
                            rrule = cursor.getString(rruleColumnIndex);
                            timezone = cursor.getString(timezoneColumnIndex);
                            // Read by position because these four columns come from the subqueries
                            // and plain column names at the end of eventProjection.
                            lessonStart = cursor.getInt(7);
                            lessonEnd = cursor.getInt(8);
                            description = cursor.getString(9);
                            location = cursor.getString(10);
                            event.mId = eventId;
                            event.mEventColorIndex = colorIndex;
                            event.mTitle = title;
                            event.mCalendarColor = colorValue;
                            event.mStart = start;
                            event.mRrule = rrule;
                            event.mTimezone = timezone;
                            event.mLessonStart = lessonStart;
                            event.mLessonEnd = lessonEnd;
                            event.mDescription = description;
                            event.mLocation = location;
                            event.mAccountType = "LOCAL";
                            matchedEvents.add(event);
                        } while (cursor.moveToNext());
                        // The banner shows the last row read, and onClick copies the same last
                        // element. A row with an empty title fills matchedEvents but leaves the
                        // banner as it was.
                        int index = matchedEvents.size() - 1;
                        CalendarEventModel event = (CalendarEventModel) matchedEvents.get(index);
                        String selectTitle = event.mTitle;
                        int firstColorKeyIndex = event.mCalendarColor;
                        if (!TextUtils.isEmpty(selectTitle)) {
                            // 展示标题
                            titleBanner.setTitle(selectTitle);
                            titleBanner.setIconTint(firstColorKeyIndex);
                            titleBanner.setVisibilityAnimated(View.VISIBLE, true);
                        }
                    }  else {
                        // No matching event hides the banner.
                        titleBanner.hide();
                    }
                    closeCursor(cursor);
                }
            }
        };
        queryColors();
    }

    /**
     * Only pages that apply the default colour start with one row at the loaded sessions. The
     * other pages build their rows in loadArguments from the saved list.
     */
    private void addFirstCourseRow() {
        if (shouldApplyDefaultColor) {
            addCourseRow(sessionStart, sessionEnd, 1);
            courseRowContainer.setVisibility(View.VISIBLE);
        }
    }

    // 初始化 navigation bar, include Cancel button, title and Done button
    private void initToolbar(View rootView) {
        // Must run before initViews, because loadArguments and updateSaveButton already use
        // toolbar.
        toolbar = rootView.findViewById(R.id.v_toolbar);
        // 配置行为
        toolbar.setEditMode(true);
        toolbar.setLeftButtonText(getString(R.string.discard_label));
        toolbar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding closes the activity without saving anything.
                closeEditor();
                if (pageType == 2) {
                    VcdTracker.getInstance(hostActivity).reportBtFromClick97("8", "2");
                } else if (pageType == 1) {
                    VcdTracker.getInstance(hostActivity).reportBtFromClick97("8", "1");
                }
            }
        });
        toolbar.setRightButtonText(getString(R.string.save_label));
        toolbar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveCourse returns false only when there is no context; in that case the editor
                // is closed. Otherwise the save path decides whether the screen stays open, such
                // as on a conflict toast.
                if (!saveCourse()) {
                    closeEditor();
                }
                if (pageType == 2) {
                    VcdTracker.getInstance(hostActivity).reportBtFromClick97("9", "2");
                } else if (pageType == 1) {
                    VcdTracker.getInstance(hostActivity).reportBtFromClick97("9", "1");
                }
            }
        });
        toolbar.setCenterTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the centre title hides the keyboard and scrolls the form back to the
                // top.
                Utils.hideKeyboard(hostActivity);
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Wires every view of the form. The order matters: loadArguments fills the fields and state
     * before the first row, the number selector and the banner are built. The title watcher that
     * drives the banner is attached only after the prefilled text is set, so loading arguments
     * does not start a title search.
     */
    private void initViews(Context context, final View rootView) {
        final Activity hostActivity = (Activity) context;
        final View bottomPaddingView = rootView.findViewById(R.id.bottom_padding_view);
        final int deleteButtonBottomMargin = hostActivity.getResources().getDimensionPixelOffset(R.dimen.course_edit_delete_button_bottom_margin);
        navBarView = rootView.findViewById(R.id.navigation_bar_fake_view);
        inputContainer = rootView.findViewById(R.id.input_container);
        locationContainer = rootView.findViewById(R.id.location_container);
        descriptionContainer = rootView.findViewById(R.id.description_container);

        titleInput = rootView.findViewById(R.id.title);
        titleInput.addTextChangedListener(new MaxLengthTextWatcher(titleInput));
        titleLabel = rootView.findViewById(R.id.label_title);
        titleLabel.setTypeface(TextPaintUtil.getWeightTypeface(60));
        ScreenUtils.applyEditTextStyle(titleInput, 0);
        // 自动弹出输入框内容
        needsInitialFocus = true;
        courseRowContainer = rootView.findViewById(R.id.time_container);
        locationInput = rootView.findViewById(R.id.location);
        locationInput.addTextChangedListener(new MaxLengthTextWatcher(locationInput));
        locationLabel = rootView.findViewById(R.id.label_location);
        locationLabel.setTypeface(TextPaintUtil.getWeightTypeface(60));
        descriptionInput = rootView.findViewById(R.id.description);
        descriptionInput.addTextChangedListener(new MaxLengthTextWatcher(descriptionInput));
        descriptionLabel = rootView.findViewById(R.id.label_description);
        descriptionLabel.setTypeface(TextPaintUtil.getWeightTypeface(60));
        updateTitleMaxWidth();

        weekSelectRow = rootView.findViewById(R.id.week_select_block);
        colorIcon = rootView.findViewById(R.id.color_icon);
        summaryLabel = rootView.findViewById(R.id.week_select_line);
        iconView = rootView.findViewById(R.id.icon);
        sessionSummaryView = rootView.findViewById(R.id.time_edit);
        sessionSummaryView.setTitle(hostActivity.getString(R.string.course_week));
        sessionSummaryView.setOnClickListener(this);
        weekSelectRow.setOnClickListener(this);

        deleteMenu = rootView.findViewById(R.id.course_zuofei_menu);
        Drawable icon = DrawableUtils.createDrawable(hostActivity, 1062184, R.drawable.icon_arrow_right, true, false, 16, 400, R.color.bg_arrow_color);

        iconView.setImageDrawable(icon);

        int iconCorner = DensityUtils.dp2Px(hostActivity, 10.0F);
        int iconSize = DensityUtils.dp2Px(hostActivity, 16.0F);
        ViewHelper.R1(iconView, iconCorner, iconSize, 5);

        // Sets eventId, courseDataStore, the page type, weeks, colour and prefilled text, and
        // starts the free-week task; everything below relies on those values.
        loadArguments(rootView);

        addFirstCourseRow();
        initNumberSelector(rootView);

        ScreenUtils.applyEditTextStyle(locationInput, 0);
        ScreenUtils.applyEditTextStyle(descriptionInput, 0);
        summaryLabel.setTypeface(TextPaintUtil.getWeightTypeface(60));
        Drawable deleteIcon = DrawableUtils.createIconDrawable(hostActivity, 1060956, R.drawable.ic_menu_delete, false, false, 16, 350);
        LinearMenuItem item = new LinearMenuItem(deleteIcon,
                hostActivity.getResources().getString(R.string.course_delete_moment), 0);
        deleteMenu.addMenuItem(item);
        deleteMenu.setLinearMenuType(0);
        deleteMenu.rebuildMenus();

        scrollView = rootView.findViewById(R.id.scrollView);
        // In night mode the scroll content gets a top padding.
        if (isNightMode) {
            View contentChild = scrollView.getChildAt(0);
            int contentPadding = getResources().getDimensionPixelSize(R.dimen.event_info_top_margin);
            contentChild.setPadding(0, contentPadding, 0, 0);
        }
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 处理触摸事件的逻辑
                Utils.hideKeyboard(hostActivity);
                // 返回 false，以允许事件继续传递
                return false;
            }
        });
        // Measured after the title's text style has been applied, so the height matches what is
        // drawn.
        textLineHeight = measureTextHeight();
        addCourseLayout = rootView.findViewById(R.id.add_course_layout);
        titleBanner = new CourseHeaderAnimator(hostActivity, rootView, addCourseLayout);
        addCourseLayout.setOnClickListener(this);
        nestedScrollLayout = rootView.findViewById(R.id.nestedscrolllayout);
        nestedScrollLayout.setNestedListener(this);
        scrollView.setOnScrollChangeListener(this);
        scrollView.setScrollBarEnabled(true);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // 设置滚动条始终可见
                scrollView.setScrollBarShow(true);
            }
        });
        // Hands onScrollTo to setupListenerLayout together with the scroll view and the toolbar.
        setupListenerLayout(scrollView, null, (x, y) -> onScrollTo(x, y), toolbar);
        CommonUtils.setTextCursorTint(CommonUtils.getThemeTextColor(context), titleInput, locationInput, descriptionInput);
        // Starts as "no weeks ticked", so the first positive count from the week picker
        // re-evaluates the save button.
        countWasEmpty = true;
       // 监听标题输入框
        titleInput.addTextChangedListener(new TextWatcher() {
            // Runs on every title change. It resizes the banner area and updates the save button.
            // With an empty title it clears and hides the banner; otherwise it looks for a match
            // in existingEvents when eventId <= 0, or in the provider for the stored id.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String selectTitle = s.toString().trim();
                int currentLines = titleInput.getLineCount();
                titleBanner.updateScrollHeight(currentLines, textLineHeight);
                updateSaveButton(selectTitle);
                if (TextUtils.isEmpty(selectTitle)) {
                    titleBanner.setTitle("");
                    titleBanner.hide();
                    return;
                } else if (eventId <= 0) {
                    matchEventByTitle(selectTitle);
                } else {
                    queryEventsByTitle(String.valueOf(eventId), selectTitle);
                }
            }
        });
        // 设置焦点变化的监听器
        titleInput.setOnFocusChangeListener(hintFocusListener);
        // All three fields share one listener, which highlights the hint of whichever field gains
        // focus.
        locationInput.setOnFocusChangeListener(hintFocusListener);
        descriptionInput.setOnFocusChangeListener(hintFocusListener);

        deleteMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除全局布局监听器，避免多次触发
                deleteMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 获取menu的高度
                int menuHeight = deleteMenu.getMeasuredHeight();
                // The bottom spacer becomes the menu height plus twice the bottom margin, for
                // example 56 + 2 × 16 = 88 px, so the last fields can scroll clear of the delete
                // menu.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomPaddingView.getLayoutParams();
                layoutParams.height = menuHeight + deleteButtonBottomMargin * 2;
                bottomPaddingView.setLayoutParams(layoutParams);
                int currentLines = titleInput.getLineCount();
                titleBanner.updateScrollHeight(currentLines, textLineHeight);
            }
        });
        // Fixes the order in which accessibility services visit the fields, the week selector, the
        // rows and the delete menu.
        setAccessibilityOrder();
    }

    /**
     * A row click starts the shared animation for that row, hides the keyboard and reports the
     * edit action.
     */
    private void onRowClicked(CourseNumberInputWithWeek row, View v) {
        startExpandAnimation(row);
        Utils.hideKeyboard(hostActivity);
        trackEditAction();
    }

    /**
     * Every row receives the same fraction and play time on each frame. A row that is not expanded
     * gets removeAnimation true, and any row other than the clicked one gets reverse true.
     */
    private void onExpandUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        long playTime = animation.getCurrentPlayTime();
        for (int i1 = 0; i1 < courseRowContainer.getChildCount(); i1++) {
            CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) courseRowContainer.getChildAt(i1);
            boolean removeAnimation = !row.isExpanded();
            boolean reverse = currentRowView != row;
            row.applyHideProgress(fraction, animationDuration, playTime, removeAnimation, reverse);
        }
    }

    /**
     * Forwards the position to the scroll view when it exists; it is installed as a callback by
     * setupListenerLayout in initViews.
     */
    private void onScrollTo(int x, int y) {
        if (scrollView != null) {
            scrollView.O(x, y);
        }
    }

    /**
     * Reads savedArgs2 into the fragment's state, decides the page type and the toolbar, prefills
     * the form and starts the free-week task. Saved instance state goes through the same keys, and
     * since it carries no extra_key_from, a restored page always takes the argument branch below.
     */
    private void loadArguments(View rootView) {
        int type;
        if (savedArgs2 != null) {
            eventId = savedArgs2.getLong("_id",0);
        }
        courseDataStore = new CourseSettings(hostActivity, eventId);
        sessionCount = courseDataStore.getWeekSum();
        // Worked example: with 4 weeks, allWeeksMask = 0b1111 = 15, evenWeeksMask covers weeks 2
        // and 4, giving 0b1010 = 10, and oddWeeksMask covers weeks 1 and 3, giving 0b0101 = 5.
        for (int i1 = 1; i1 <= sessionCount; i1++) {
            allWeeksMask |= (1 << (i1 - 1));
            if (i1 % 2 == 0) {
                evenWeeksMask |= (1 << (i1 - 1));
            } else {
                oddWeeksMask |= (1 << (i1 - 1));
            }
        }
        // By default every week from 1 to the week count is selected.
        selectedWeeks = new int[sessionCount];
        for (int i = 0; i < sessionCount; i++) {
            selectedWeeks[i] = i + 1;
        }
        // The pending list and the scanning flag belong only to the flow without a stored eventId;
        // onSaveInstanceState writes them under the same condition.
        if (eventId <= 0) {
            if(savedArgs2 != null) {
                existingEvents = (ArrayList) savedArgs2.getSerializable("extra_key_list");
                isScanning = savedArgs2.getBoolean("extra_key_scanning", false);
            }
        }
        // One week or fewer shows the single-week text for week 1. Otherwise it shows the full
        // range, for example "1-16" for 16 weeks.
        String title = sessionCount <= 1
                ? hostActivity.getString(R.string.course_single_week, 1, 1)
                : hostActivity.getString(R.string.show_weeks_num, formatWeekRange(1, sessionCount));

        String sourcePage = "";
        if (savedArgs2 != null) {
            sourcePage = savedArgs2.getString("extra_key_from");
            sessionNumber = savedArgs2.getInt("key_session_number", 1);
        }
        // No arguments or a manual source means creating from scratch: today's weekday, session 1
        // to 1, no course id, page type 2 and the default colour.
        if (savedArgs2 == null || TextUtils.equals(sourcePage, "course_from_manual")) {
            CalendarTime time = new CalendarTime();
            dayOfWeek = time.getDayOfWeek();
            sessionStart = 1;
            sessionEnd = 1;
            courseId = -1;
            pageType = 2;
            sessionSummaryView.setSummary(title);
            // 每次打开添加页面，都使用默认颜色
            shouldApplyDefaultColor = true;
        } else {
            // Values arrive as extras from the caller or from onSaveInstanceState; missing session
            // numbers default to 1.
            CharSequence week = savedArgs2.getCharSequence("extra_key_week");
            CharSequence location = savedArgs2.getCharSequence("extra_key_location");
            CharSequence description = savedArgs2.getCharSequence("extra_key_description");
            courseId = savedArgs2.getLong("extra_key_id");
            dayOfWeek = savedArgs2.getInt("extra_key_day_of_week");
            sessionStart = savedArgs2.getInt("extra_key_session_start", 1);
            sessionEnd = savedArgs2.getInt("extra_key_session_end", 1);
            recurrenceRule = savedArgs2.getString("extra_key_rule");
            timezone = savedArgs2.getString("extra_key_timezone");
            startMillis = savedArgs2.getLong("extra_key_start_mill");
            endMillis = savedArgs2.getLong("extra_key_end_mill");
            editTag = savedArgs2.getInt("extra_edit_tag", -1);
            // A non-empty week array from the caller replaces the default weeks and the summary.
            int[] enabledWeeksFromIntent = savedArgs2.getIntArray("extra_key_course_enable_weeks");
            if (enabledWeeksFromIntent != null && enabledWeeksFromIntent.length > 0) {
                selectedWeeks = enabledWeeksFromIntent;
                title = formatWeekSummary(selectedWeeks);
            }
            // 获取编辑页面类型,用于点击事件区分归属不同页面
            type = savedArgs2.getInt("extra_key_page_type", 0);
            pageType = type;
            // Type 0 chooses between editing a stored course (page 3, when a course id is present)
            // and creating from arguments (page 1).
            if (type == 0) {
                shouldApplyDefaultColor = true;

                // For an edit, the weeks are recovered from the stored rrule and start time. The
                // colour comes from the extras, and the summary is rebuilt from those weeks.
                if (courseId != -1) {
                    pageType = 3;
                    weekNumbers = CourseUtils.parseCourseRruleByStart(getContext(), recurrenceRule, startMillis, timezone, courseDataStore);
                    if (!TextUtils.isEmpty(weekNumbers)) {
                        selectedWeeks = parseWeekArray(weekNumbers.split(","));
                    }
                    colorValue = savedArgs2.getInt("extra_key_color");
                    colorIndex = savedArgs2.getInt("extra_key_color_index");
                    title = formatWeekSummary(selectedWeeks);
                    colorIcon.getDrawable().setTint(colorValue);
                } else {
                    this.pageType = 1;
                }
            } else {
                // Any other type, including a value restored from state, keeps the passed colour
                // and does not pick a default. The rows are rebuilt from extra_key_add_other_time,
                // numbered 1, 2, … in list order.
                shouldApplyDefaultColor = false;
                enabledWeeksFromIntent = savedArgs2.getIntArray("extra_key_array");
                selectedWeeks = enabledWeeksFromIntent;
                if (selectedWeeks != null && selectedWeeks.length > 0) {
                    title = formatWeekSummary(selectedWeeks);
                }
                // When this list is missing or empty, no row is created here, and
                // addFirstCourseRow also adds none because shouldApplyDefaultColor is false.
                ArrayList events = (ArrayList) savedArgs2.getSerializable("extra_key_add_other_time");
                if (events != null && !events.isEmpty()) {
                    int rowIndex = 0;
                    for (int i1 = 0; i1 < events.size(); i1++) {
                        CalendarEventModel event = (CalendarEventModel) events.get(i1);
                        rowIndex++;
                        addCourseRow(event.mLessonStart, event.mLessonEnd, rowIndex);
                    }
                }
                colorValue = savedArgs2.getInt("extra_key_color");
                colorIndex = savedArgs2.getInt("extra_key_color_index");
                colorIcon.getDrawable().setTint(colorValue);
                disabledWeeks = savedArgs2.getIntArray("extra_key_gray_array");
            }
            sessionSummaryView.setSummary(title);
            // Prefilled text puts the cursor at its end. An empty value leaves the field
            // untouched.
            if (!TextUtils.isEmpty(week)) {
                titleInput.setText(week);
                titleInput.setSelection(week.length());
            }

            if (!TextUtils.isEmpty(location)) {
                locationInput.setText(location);
                locationInput.setSelection(location.length());
            }

            if (!TextUtils.isEmpty(description)) {
                descriptionInput.setText(description);
                descriptionInput.setSelection(description.length());
            }
        }
        // Enables save only when both a title and at least one week are present.
        updateSaveButton(titleInput.getText().toString());
        resetToolbarBackground();
        // Create-from-scratch uses the free-slot mode, or the grouped mode when a pending list
        // exists. Other pages use the course-id mode, or the list mode with a pending list. The id
        // to exclude follows the same rule: courseId without a list, editTag with one.
        int loadMode;
        if (pageType == 2) {
            loadMode = existingEvents == null ? CourseCreateTask.MODE_FREE_SLOTS : CourseCreateTask.MODE_GROUPED;
        } else {
            loadMode = existingEvents == null ? CourseCreateTask.MODE_COURSE_ID : CourseCreateTask.MODE_EVENT_LIST;
        }
        long courseFilterId = existingEvents == null ? courseId : editTag;
        loadWeekSessions(loadMode, eventId, dayOfWeek, sessionStart, sessionEnd, courseFilterId, false);
        // Only pages other than 1 and 2 get the edit title and a working delete menu; the create
        // pages hide the menu.
        if (pageType != 1 && pageType != 2) {
            toolbar.setCenterTitleText(getString(R.string.edit_course));
            deleteMenu.setMenuListener(new VLinearMenuView.MenuItemListener() {
                @Override
                public void onItemOrderChanged(int order) {
                    if (order == 0) {
                        long currentClickTime = SystemClock.elapsedRealtime();
                        // A tap within 500 ms of the previous one is dropped, and the stamp is
                        // still updated, so a stream of quick taps keeps being ignored.
                        if (currentClickTime - lastDeleteClickTime < 500L) {
                            CalLog.debug(logTag, "fast delete, abandon!");
                            lastDeleteClickTime = currentClickTime;
                            return;
                        }
                        lastDeleteClickTime = currentClickTime;
                        // Without a stored eventId, deleting only asks for confirmation. It then
                        // posts result code 28 with editTag over EventBus and goes back, leaving
                        // removal of the pending entry to the receiver.
                        if (eventId <= 0) {
                            if (deleteDialogBuilder == null) {
                                deleteDialogBuilder = new com.torviria.widget.dialog.AlertDialogBuilder(hostActivity, -3);
                            }
                            deleteDialogBuilder.setTitle(hostActivity.getString(R.string.course_event_delete_confirm));
                            deleteDialogBuilder.setPositiveButton(R.string.delete_label, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("course_delete_event", editTag);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(28, Activity.RESULT_OK, intent));
                                    hostActivity.onBackPressed();
                                }
                            });
                            deleteDialogBuilder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            deleteDialog = deleteDialogBuilder.create();
                            if (deleteDialog != null && !deleteDialog.isShowing()) {
                                deleteDialog.setCanceledOnTouchOutside(false);
                                deleteDialog.setAutoDismiss(false);
                                deleteDialog.show();
                            }
                        } else {
                            // 删除该课程事件
                            DeleteEventHelper deleteHelper = new DeleteEventHelper(getContext(), getActivity(), true);
                            // With a stored eventId, the course event is deleted through
                            // DeleteEventHelper. Its callback marks the data as changed, so
                            // onDestroyView starts a sync for page type 3, and closes the editor.
                            deleteHelper.loadEventWithCallback(startMillis, endMillis, courseId, 2, new Runnable() {
                                @Override
                                public void run() {
                                    hasChanged = true;
                                    closeEditor();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            toolbar.setCenterTitleText(getString(R.string.create_course));
            deleteMenu.setVisibility(View.GONE);
        }
        // Fills the shared slot registry from the pending list so that later saves can detect
        // overlapping sessions.
        if (eventId <= 0) {
            registerCourseSlots(existingEvents);
        }
    }

    /**
     * Starts a CourseCreateTask that reports the weeks for a weekday and session range; nothing
     * happens without calendar permission. showSheet is passed through to the callback.
     */
    private void loadWeekSessions(int mode, long eventId, int onWeekDay, int startNo, int endNo, long excludeId, boolean showSheet) {
        if (!PermissionProxy.hasCalendarPermission(hostActivity)) {
            return;
        }
        CourseCreateTask task = new CourseCreateTask(hostActivity, courseDataStore, showSheet);
        task.execute(mode, eventId, onWeekDay, startNo, endNo, excludeId, existingEvents);
        task.setListener(new CourseCreateTask.CreateCallback() {
            @Override
            public void onIndexesReady(int[] indexes, boolean showSheet, int day, int number) {
                // The reported weeks are always stored as disabledWeeks, whatever happens next.
                disabledWeeks = indexes;
                // On the edit page the initial load (showSheet false) keeps the weeks parsed from
                // the rrule; only a load started by a weekday change replaces them.
                if (pageType == 3 && !showSheet) {
                    return;
                }
                // On the manual create page the task may suggest a slot. For example, day 3 and
                // number 5 move the first row to day 3, session 5 to 5. A value of −1 for either
                // leaves the row alone.
                if (pageType == 2 && day != -1 && number != -1) {
                    dayOfWeek = day;
                    sessionEnd = number;
                    sessionStart = number;
                    CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) courseRowContainer.getChildAt(0);
                    if (row != null) {
                        row.setRange(
                                courseDataStore.getSessionTotal(),
                                dayOfWeek,
                                sessionStart,
                                sessionEnd
                        );
                    }
                }
                // Every other case adopts the reported weeks as the selection and rewrites the
                // summary from them.
                selectedWeeks = indexes;
                String msg = formatWeekSummary(selectedWeeks);
                sessionSummaryView.setSummary(msg);
            }
        });
    }

    /**
     * Reports the edit action only for the create pages, labelled by page type.
     */
    private void trackEditAction() {
        if (pageType == 2) {
            VcdTracker.getInstance(hostActivity).reportBtFromClick97("3", "2");
        } else if (pageType == 1) {
            VcdTracker.getInstance(hostActivity).reportBtFromClick97("3", "1");
        }
    }

    /**
     * Saves an existing course. The baseline event carries the original time, rrule, timezone and
     * sessions together with the current texts and colour, and a preview model is built for each
     * row. Returns true in every branch, so the toolbar never closes the editor directly from
     * here.
     */
    private boolean saveEditedCourse(Context context) {
        CalendarEventModel baseEvent = new CalendarEventModel();
        baseEvent.mId = courseId;
        baseEvent.mStart = startMillis;
        baseEvent.mEnd = endMillis;
        baseEvent.mRrule = recurrenceRule;
        baseEvent.mTimezone = timezone;

        baseEvent.mLessonStart = sessionStart;
        baseEvent.mLessonEnd = sessionEnd;
        baseEvent.mTitle = getTrimmedText(titleInput);
        baseEvent.mDescription = getTrimmedText(descriptionInput);
        baseEvent.mLocation = getTrimmedText(locationInput);
        baseEvent.mEventColorIndex = colorIndex;
        baseEvent.mCalendarColor = colorValue;
        baseEvent.mAccountType = "LOCAL";
        ArrayList previewEvents = buildEventModels();
        // Without a stored eventId, the original slot's bits are cleared first and each row is
        // then tested against the registry. The first overlap shows a toast and keeps the screen
        // open.
        if (eventId <= 0) {
            CourseUtils.cleanCourseIndexBits(weekNumbers, sessionStart, sessionEnd);
            for (int sessionIndex = 0; sessionIndex < previewEvents.size(); sessionIndex++) {
                CalendarEventModel event = (CalendarEventModel) previewEvents.get(sessionIndex);
                if (CourseUtils.hasCourseIndexBits(event.mWeekDayString, event.mLessonStart, event.mLessonEnd)) {
                    Toast.makeText(context, context.getString(R.string.course_conflict_prompt), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            // Marks the colour key as used, then sends the previews, the selected weeks and the
            // baseline (tagged with editTag when it is 0 or more) as result code 25 before going
            // back.
            saveColorIndex(String.valueOf(colorIndex));
            Intent intent = new Intent();
            intent.putExtra("course_edit_preview_event", previewEvents);
            if (editTag >= 0) {
                baseEvent.mIndexTag = editTag;
            }
            intent.putExtra("course_event_position", selectedWeeks);
            intent.putExtra("course_edit_origin_event", (Serializable) baseEvent);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(25, Activity.RESULT_OK, intent));
            hostActivity.onBackPressed();
        } else {
            // With a stored eventId the update runs as a CourseEditTask on the serial executor.
            // onStart disables save. Success marks the data as changed, records the colour, posts
            // result 29 with the weeks when there are any, and closes; failure re-enables save.
            new CourseEditTask(context, 2, 0, eventId, new CourseSaveTask.SaveCallback() {
                @Override
                public void onSaved(boolean result) {
                    if (result) {
                        hasChanged = true;
                        saveColorIndex(String.valueOf(colorIndex));
                        if (selectedWeeks != null && selectedWeeks.length > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("course_event_position", selectedWeeks);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(29, Activity.RESULT_OK, intent));
                        }
                        closeEditor();
                    } else {
                        toolbar.setRightButtonEnable(true);
                    }
                }

                @Override
                public void onStart() {
                    toolbar.setRightButtonEnable(false);
                }
            }
            ).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, baseEvent, previewEvents);
        }
        return true;
    }

    /**
     * Sets the accessibility traversal order so readers go from label to title and visit the week
     * selector before the rows and the colour row before the delete menu.
     */
    private void setAccessibilityOrder() {
        titleInput.setAccessibilityTraversalAfter(R.id.label_title);
        descriptionInput.setAccessibilityTraversalBefore(R.id.edit_week_another);
        courseRowContainer.setAccessibilityTraversalAfter(R.id.edit_week_another);
        deleteMenu.setAccessibilityTraversalAfter(R.id.week_select_block);
    }

    /**
     * Adds the colour key to the store's set of used keys only if it is missing, so choosing the
     * same colour twice writes nothing.
     */
    private void saveColorIndex(String colorKey) {
        Set colors = courseDataStore.getColorSet();
        if (!colors.contains(colorKey)) {
            colors.add(colorKey);
            courseDataStore.saveColorSet(colors);
        }
    }

    /**
     * Save needs a non-empty title and a non-empty selectedWeeks; otherwise it is disabled.
     */
    private void updateSaveButton(CharSequence title) {
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasWeeks = selectedWeeks != null && selectedWeeks.length > 0;
        if (hasTitle && hasWeeks) {
            toolbar.setRightButtonEnable(true);
        } else {
            toolbar.setRightButtonEnable(false);
        }
    }

    /**
     * Clears the shared registry, then marks the weeks and lesson range of every pending event. A
     * null or empty list leaves the registry empty.
     */
    private void registerCourseSlots(ArrayList events) {
        CourseUtils.resetCourseBits(0);
        if (events != null && !events.isEmpty()) {
            for (int i1 = 0; i1 < events.size(); i1++) {
                CalendarEventModel event = (CalendarEventModel) events.get(i1);
                boolean missingWeekString = TextUtils.isEmpty(event.mWeekDayString);
                // While scanning, an event without a week string has its weeks derived from its
                // rrule and start time before marking.
                if (isScanning && missingWeekString) {
                    String weekString = CourseUtils.parseCourseRruleByStart(hostActivity, event.mRrule, event.mStart, event.mTimezone, courseDataStore);
                    CourseUtils.setCourseIndexBits(weekString, event.mLessonStart, event.mLessonEnd);
                } else {
                    CourseUtils.setCourseIndexBits(event.mWeekDayString, event.mLessonStart, event.mLessonEnd);
                }
            }
        }
    }

    // 在待保存的课程列表中按标题查找匹配的课程并显示提示
    private void matchEventByTitle(String title) {
        // The previous matches are dropped first; with no pending list, the banner is hidden and
        // nothing is kept.
        matchedEvents.clear();
        if (existingEvents == null || existingEvents.isEmpty()) {
            titleBanner.hide();
            return;
        }
        // 从后往前遍历，找到第一个标题匹配的课程即结束
        for (int i2 = existingEvents.size() - 1; i2 >= 0; i2--) {
            // Searched from the end, and the first event whose title contains the typed text wins.
            // For example, with "Math", "Physics" and "Math II" and the input "Mat", "Math II"
            // matches.
            CalendarEventModel event = (CalendarEventModel) existingEvents.get(i2);
            String eventTitle = event.mTitle;
            if (!TextUtils.isEmpty(eventTitle)) {
                if (eventTitle.contains(title)) {
                    matchedEvents.add(event);
                    // The banner is shown only when the matched event's colour index exists in
                    // colorItems. Otherwise the match stays in matchedEvents for the banner click
                    // but no banner appears. Either way the search stops at the first match.
                    int eventColorIndex = event.mEventColorIndex;
                    for (int e = 0; e < colorItems.size(); e++) {
                        CourseItem data = (CourseItem) colorItems.get(e);
                        int index = data.getIndex();
                        int selectedColor = data.getColor();
                        if (eventColorIndex == index) {
                            titleBanner.setTitle(eventTitle);
                            titleBanner.setIconTint(selectedColor);
                            titleBanner.setVisibilityAnimated(View.VISIBLE, true);
                            return;
                        }
                    }
                    return;
                }
            }
        }
        // No title matched, so the banner is hidden.
        titleBanner.hide();
    }


    // 根据传递的周数组格式化展示文字
    private String formatWeekSummary(int[] weekNumbers) {
        // Turns a sorted week list into summary text: a whole-term, even-week or odd-week pattern
        // gets its own string, a run gets a range, and anything else is listed.
        String title = "";
        // No free week leaves the summary empty.
        if (!Utils.isActivityAlive(hostActivity) || weekNumbers.length == 0)
            return title;
        try {
            // previousWeek moves forward only while each week is one more than the one before, and
            // once a gap is seen consecutive stays false. Each week also sets bit week − 1 of the
            // mask.
            boolean consecutive = true;
            int mask = 0;
            int currentWeek = weekNumbers[0];
            int previousWeek = currentWeek;
            for (int i = 0; i < weekNumbers.length; i++) {
                currentWeek = weekNumbers[i];
                mask |= 1 << (currentWeek - 1);
                if (i > 0) {
                    if (currentWeek - previousWeek == 1) {
                        previousWeek = currentWeek;
                    } else {
                        consecutive = false;
                    }
                }
            }
            // A single week never counts as a run, so it falls through to the listed form.
            consecutive = weekNumbers.length > 1 ? consecutive : false;
            // Worked example with 4 weeks: [2,4] gives mask 10, which equals evenWeeksMask and
            // selects the even-week text for 1 to 4. [1,2,3,4] gives mask 15, the whole term,
            // shown as "1-4".
            if (mask == allWeeksMask || mask == evenWeeksMask || mask == oddWeeksMask) {
                if (mask == evenWeeksMask) {
                    title = hostActivity.getString(R.string.course_double_week, 1, sessionCount);
                } else if (mask == oddWeeksMask) {
                    title = hostActivity.getString(R.string.course_single_week, 1, sessionCount);
                } else {
                    title = hostActivity.getString(R.string.show_weeks_num,
                            formatWeekRange(1, sessionCount));
                }
                return title;
            }
            // A run that is not a whole pattern shows as a range; for example [3,4,5] becomes
            // "3-5".
            if (consecutive) {
                title = hostActivity.getString(R.string.show_weeks_num,
                        formatWeekRange(weekNumbers[0], previousWeek));
            } else {
                // Anything else lists the weeks by stripping the brackets from Arrays.toString;
                // for example [1,3,6] becomes "1, 3, 6".
                title = hostActivity.getString(R.string.show_weeks_num,
                        Arrays.toString(weekNumbers).substring(1,
                                Arrays.toString(weekNumbers).length() - 1));
            }
        } catch (NumberFormatException e) {
            CalLog.e(logTag, e.toString());
        }
        return title;
    }

    // 标题栏背景设为透明
    private void resetToolbarBackground() {
        // Fully transparent background for the toolbar.
        toolbar.setBackgroundColor(0x00000000);
    }

    // 更新各输入项标签的最大宽度
    private void updateTitleMaxWidth() {
        // Each label may take at most half of the screen width minus the edit margin. For example,
        // (1080 − 48) / 2 = 516 px. It is recomputed on configuration changes.
        int screenWidth = ScreenUtils.getScreenWidth(hostActivity);
        int margin = hostActivity.getResources().getDimensionPixelOffset(R.dimen.course_edit_margin);
        int maxWidth = (screenWidth - margin) / 2;
        titleLabel.setMaxWidth(maxWidth);
        locationLabel.setMaxWidth(maxWidth);
        descriptionLabel.setMaxWidth(maxWidth);
    }

    // 颜色选择器
    private void showColorSheet() {
        // The sheet, its view and the title tap handler are built once and reused until
        // onDestroyView clears them.
        if (colorSheet == null) {
            colorSheet = new com.torviria.widget.sheet.BottomSheetDialog(hostActivity);
            View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.course_edit_color_item, null);
            colorSheet.setContentView(itemView);
            colorSheet.setTitleText(hostActivity.getString(R.string.course_background_color));
            colorSheet.setCancelable(true);
            colorSheet.setCancelOnTouchOutside(true);
            colorSheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ScreenUtils.adjustDialogForScreen(colorSheet, hostActivity);
                }
            });
            colorSheet.E();
            colorRecyclerView = itemView.findViewById(R.id.color_items);
            colorSheet.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorRecyclerView.P(false);
                }
            });
            AccessibilityDelegateUtils.disableAccessibilityAction(colorSheet.getTitleView());
        }
        // A new grid manager is made on each show, so the column count follows the current screen
        // width.
        colorLayoutManager = new GridLayoutManager(hostActivity, calcColumnCount());
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        // The adapter is made once over the shared colorItems list. The current colorIndex is
        // marked as selected each time the sheet opens.
        if (colorAdapter == null) {
            colorAdapter = new CourseColorAdapter(hostActivity, colorItems);
        }
        colorAdapter.setSelectionListener(this);
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.selectItem(colorIndex);
        if (!colorSheet.isShowing()) {
            colorSheet.show();
        }
    }

    /**
     * The sheet object is reused, but its content is inflated fresh on every open. The ticks
     * therefore always start from selectedWeeks and the disabled weeks from disabledWeeks, and not
     * from the previous sheet's state.
     */
    private void showWeekSheet() {
        if (weekSheet == null) {
            weekSheet = new com.torviria.widget.sheet.BottomSheetDialog(hostActivity);
        }
        View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.course_edit_week_item, null);
        weekSheet.setContentView(itemView);
        weekSheet.setTitleText(hostActivity.getString(R.string.course_week));
        weekSheet.setCancelable(true);
        weekSheet.setCancelOnTouchOutside(true);
        weekSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ScreenUtils.adjustDialogForScreen(weekSheet, hostActivity);
            }
        });
        weekSheet.E();
        NestedScrollView scrollView = itemView.findViewById(R.id.scrollview);
        weekSheet.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });
        AccessibilityDelegateUtils.disableAccessibilityAction(weekSheet.getTitleView());
        weekCheck = itemView.findViewById(R.id.week_check);
        weekCheck.setCourseSettingData(courseDataStore);
        weekConfirmButton = itemView.findViewById(R.id.done_button);
        if (!weekSheet.isShowing()) {
            weekSheet.show();
        }
        // Tick count changes from the picker go to onCheckCountChanged, which enables or disables
        // Done and save.
        weekCheck.setListener(this);
        weekConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done takes the ticked weeks, sorts them in ascending order as formatWeekSummary
                // needs, updates the summary and closes the sheet.
                selectedWeeks = weekCheck.getWeekNo();
                Arrays.sort(selectedWeeks);
                String weeks = formatWeekSummary(selectedWeeks);
                sessionSummaryView.setSummary(weeks);
                weekSheet.cancel();
            }
        });
        // disabledWeeks is boxed into a List for setCheckEnable; when it is null this step is
        // skipped.
        if (disabledWeeks != null) {
            List disabled = Arrays.stream(disabledWeeks).boxed().collect(Collectors.toList());
            weekCheck.setCheckEnable(disabled);
        }
        weekCheck.setAllCheck(selectedWeeks);
    }
    // 查询是否有色值记录
    private void queryColors() {
        // Without calendar permission no query runs, so colorItems stays empty and no default
        // colour is chosen.
        if (!PermissionProxy.hasCalendarPermission(hostActivity)) {
            return;
        }
        // Only event-type colours of the account named "Course account" are requested; the result
        // arrives under colorQueryToken.
        String where = CalendarContract.Colors.COLOR_TYPE + "=? AND "
                + CalendarContract.Colors.ACCOUNT_NAME + "=?";
        String[] whereArgs = new String[]{
                String.valueOf(CalendarContract.Colors.TYPE_EVENT),
                "Course account"
        };
        queryHandler.startQuery(
                colorQueryToken, null, CalendarContract.Colors.CONTENT_URI, colorProjection, where, whereArgs,
                null);
    }

    /**
     * Saves the state under the same keys loadArguments reads, so a restored fragment is rebuilt
     * through the argument path. The week and disabled arrays, the sessions, the colour and the
     * page type are stored directly.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_key_id", courseId);
        outState.putInt("extra_key_day_of_week", dayOfWeek);
        outState.putString("extra_key_timezone", timezone);
        outState.putLong("extra_key_start_mill", startMillis);
        outState.putLong("extra_key_end_mill", endMillis);
        outState.putInt("extra_key_page_type", pageType);
        outState.putInt("extra_key_color_index", colorIndex);
        outState.putInt("extra_key_color", colorValue);
        outState.putIntArray("extra_key_array", selectedWeeks);
        outState.putLong("_id", eventId);
        // 保存禁用项
        outState.putIntArray("extra_key_gray_array", disabledWeeks);
        outState.putInt("key_session_number", sessionNumber);
        outState.putInt("extra_key_session_start", sessionStart);
        outState.putInt("extra_key_session_end", sessionEnd);
        // The pending list and the scanning flag are stored only without an eventId, matching how
        // loadArguments reads them.
        if (eventId <= 0) {
            outState.putSerializable("extra_key_list", existingEvents);
            outState.putBoolean("extra_key_scanning", isScanning);
        }
        // Texts and rrule are taken from the first preview model, and the whole list is stored so
        // each session row can be rebuilt with its own lesson range.
        ArrayList previewEvents = buildEventModels();
        if (previewEvents != null && !previewEvents.isEmpty()) {
            CalendarEventModel event = (CalendarEventModel) previewEvents.get(0);
            outState.putCharSequence("extra_key_week", event.mTitle);
            outState.putCharSequence("extra_key_location", event.mLocation);
            outState.putCharSequence("extra_key_description", event.mDescription);
            outState.putString("extra_key_rule", event.mRrule);
            outState.putSerializable("extra_key_add_other_time", previewEvents);
        }
    }

    @Override
    protected void onFitModeChanged() {
        // Card style puts the fields, the week selector, the rows and the colour row on card
        // backgrounds with card padding and hides the two time dividers. Dialog mode turns off the
        // scroll view's card settings and adds horizontal padding.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            scrollView.I(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(scrollView);
            }
            super.applyFullColumn(scrollView);
            // 适配卡片样式
            int verticalPadding = getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end);
            inputContainer.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin), verticalPadding,
                    0, verticalPadding
            );
            CardBackgroundUtils.applyCardBackgroundSimple(inputContainer, true, true, false);
            locationContainer.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin), verticalPadding,
                    0, verticalPadding
            );
            CardBackgroundUtils.applyCardBackgroundSimple(locationContainer, true, true, false);
            descriptionContainer.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin), verticalPadding,
                    0, verticalPadding
            );
            CardBackgroundUtils.applyCardBackgroundSimple(descriptionContainer, true, true, false);

            ViewGroup.MarginLayoutParams weekParams = (ViewGroup.MarginLayoutParams) weekListItem.getLayoutParams();
            weekParams.topMargin = getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
            weekListItem.setLayoutParams(weekParams);
            CardBackgroundUtils.applyCardListItem(weekListItem, true, false, false, false, false);

            CardBackgroundUtils.applyCardBackgroundSimple(courseRowContainer, false, false, false);
            CardBackgroundUtils.setCardOutline(courseRowContainer, CardBackgroundUtils.getCardRadius(hostActivity), 3);
            CardBackgroundUtils.applyCardListItem(sessionSummaryView, true, false, false, false, true);
            contentView.findViewById(R.id.v_time_divider1).setVisibility(View.GONE);
            contentView.findViewById(R.id.v_time_divider2).setVisibility(View.GONE);

            weekSelectRow.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin), 0,
                    getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin), 0
            );
            CardBackgroundUtils.applyCardBackgroundSimple(weekSelectRow, false, true, true);
        } else {
            // Without card style, the fields get plain side padding and the top margins of
            // location, description and the week summary are reset to 0.
            sessionSummaryView.applyDefaultStyle();
            weekSelectRow.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(hostActivity));
            inputContainer.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), 0,
                    getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), 0
            );
            locationContainer.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), 0,
                    getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), 0
            );
            descriptionContainer.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), 0,
                    getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), 0
            );
            ViewGroup.MarginLayoutParams locationParams = (ViewGroup.MarginLayoutParams) locationContainer.getLayoutParams();
            ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) descriptionContainer.getLayoutParams();

            ViewGroup.MarginLayoutParams timeParams = (ViewGroup.MarginLayoutParams) sessionSummaryView.getLayoutParams();
            locationParams.topMargin = 0;
            descriptionParams.topMargin = 0;
            timeParams.topMargin = 0;
        }
    }

    /**
     * Applies the picked colour's value and index, tints the icon, closes the sheet and moves
     * focus to the colour row.
     */
    @Override
    public void onColorSelected(CourseItem colorData) {
        colorValue = colorData.getColor();
        colorIcon.getDrawable().setTint(colorValue);
        colorIndex = colorData.getIndex();
        if (colorSheet != null) {
            colorSheet.cancel();
        }
        weekSelectRow.requestFocus();
    }

    /**
     * Finishes the host activity. On tablets with a focused view the soft keyboard is hidden
     * first. Without an attached activity, nothing happens.
     */
    public void closeEditor() {
        Activity host = getActivity();
        if (host == null)
            return;
        InputMethodManager imm = SystemServices.getInstance(host).getInputMethodManager();
        View focused = host.getCurrentFocus();
        if (focused != null && ProductUtils.isTabletDevice()) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            host.finish();
        } else {
            host.finish();
        }
    }

    /**
     * number is the new count. For example, going from 3 to 2 removes the last entry of courseRows
     * and the child at index 2, the third row, so the list and the container stay parallel.
     */
    @Override
    public void onDecrease(View v, int number) {
        courseRows.remove(courseRowContainer.getChildCount() - 1);
        courseRowContainer.removeView(courseRowContainer.getChildAt(number));
        sessionNumber = number;
    }

    /**
     * number is the new count, so the added row is labelled with it. Only row 1 carries the
     * weekday listener, so added rows never reload the weeks.
     */
    @Override
    public void onIncrease(View v, int number) {
        Utils.hideKeyboard(hostActivity);
        addCourseRow(sessionStart, sessionEnd, number);
        sessionNumber = number;
        if (pageType == 2) {
            VcdTracker.getInstance(hostActivity).reportBtFromClick97("4", "2");
        } else if (pageType == 1) {
            VcdTracker.getInstance(hostActivity).reportBtFromClick97("4", "1");
        }
    }

    /**
     * Zero ticked weeks disables both save and Done and records the empty state.
     */
    @Override
    public void onCheckCountChanged(int total) {
        if (total <= 0) {
            toolbar.setRightButtonEnable(false);
            countWasEmpty = true;
            if (weekConfirmButton != null) {
                weekConfirmButton.setEnabled(false);
            }
            return;
        }
        // Only the change from none ticked to some re-checks save through updateSaveButton, which
        // still uses the title and selectedWeeks; Done is enabled again at the same time.
        if (countWasEmpty) {
            countWasEmpty = false;
            String title = titleInput.getText().toString();
            updateSaveButton(title);
            if (weekConfirmButton != null) {
                weekConfirmButton.setEnabled(true);
            }

        }
    }

    // 保存课程
    boolean saveCourse() {
        // Returns false only when there is no context. Every other path returns true, including
        // conflicts and saves that are still running.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // A known course id goes through saveEditedCourse; otherwise a new course is saved.
        if (courseId != -1) {
            saveEditedCourse(context);
        } else {
            ArrayList previewEvents = buildEventModels();
            // Without a stored eventId each row is checked in turn. Rows that do not conflict are
            // marked in the registry at once, so a later row in the same save can collide with an
            // earlier one.
            if (eventId <= 0) {
                ArrayList slotEvents = new ArrayList();
                for (int i1 = 0; i1 < previewEvents.size(); i1++) {
                    CalendarEventModel event = (CalendarEventModel) previewEvents.get(i1);
                    String weekString = CourseUtils.parseCourseRruleByStart(
                            context, event.mRrule, event.mStart, event.mTimezone, courseDataStore
                    );
                    // The conflict test uses the row's own week string, while marking uses the
                    // week string parsed from its rrule.
                    if (!CourseUtils.hasCourseIndexBits(event.mWeekDayString, event.mLessonStart, event.mLessonEnd)) {
                        slotEvents.add(event);
                        CourseUtils.setCourseIndexBits(weekString, event.mLessonStart, event.mLessonEnd);
                        continue;
                    }
                    // On a conflict, the bits already marked for earlier rows of this save are
                    // cleared before the toast, so an aborted save leaves the registry as it found
                    // it.
                    for (int j = 0; j < slotEvents.size(); j++) {
                        CalendarEventModel conflictEvent = (CalendarEventModel) slotEvents.get(j);
                        String conflictWeekString = CourseUtils.parseCourseRruleByStart(
                                context, conflictEvent.mRrule, conflictEvent.mStart, conflictEvent.mTimezone, courseDataStore
                        );
                        CourseUtils.cleanCourseIndexBits(
                                conflictWeekString,
                                conflictEvent.mLessonStart,
                                conflictEvent.mLessonEnd
                        );
                    }
                    Toast.makeText(context, context.getString(R.string.course_conflict_prompt), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // With no conflicts the colour key is recorded and the previews and weeks are
                // posted as result code 25, then the screen goes back.
                saveColorIndex(String.valueOf(colorIndex));
                Intent intent = new Intent();
                intent.putExtra("course_event_position", selectedWeeks);
                intent.putExtra("course_edit_preview_event", previewEvents);
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(25, Activity.RESULT_OK, intent));
                hostActivity.onBackPressed();
            } else {
                // With a stored eventId the rows are saved by a CourseSaveTask on the serial
                // executor. Save is disabled while it runs and re-enabled on failure; success
                // posts result 29 with the weeks and closes.
                new CourseSaveTask(getContext(), eventId, new CourseSaveTask.SaveCallback() {
                    @Override
                    public void onSaved(boolean result) {
                        if (result) {
                            saveColorIndex(String.valueOf(colorIndex));
                            if (selectedWeeks != null && selectedWeeks.length > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("course_event_position", selectedWeeks);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(29, Activity.RESULT_OK, intent));
                            }
                            closeEditor();
                        } else {
                            toolbar.setRightButtonEnable(true);
                        }
                        CalLog.i(logTag, "Save Course Success : " + result);
                    }

                    @Override
                    public void onStart() {
                        toolbar.setRightButtonEnable(false);
                    }
                }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, previewEvents, true);
            }
        }
        // Joins the selected weeks for analytics, for example [1,3,5] into "1,3,5", with the
        // trailing comma removed. The reported count is the number of rows minus one.
        StringBuilder builder = new StringBuilder();
        for (int i : selectedWeeks) {
            builder.append(i).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        VcdTracker.getInstance(getContext()).reportClassWeek(pageType == 1 ? "2" : "1", builder.toString(),
                String.valueOf(courseRowContainer.getChildCount() - 1));
        return true;
    }

    @Override
    public void onNumberChanged(View v, int number) {
        // In card style, rows 0 to number − 1 get card margins. All but the last show a divider
        // and style 4, and the last uses style 3. For example, number 3 styles rows 0 and 1 as 4
        // and row 2 as 3.
        if (CommonUtils.isCardStyleEnabled()) {
            for (int i1 = 0; i1 <= number - 1; i1++) {
                CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) courseRows.get(i1);
                row.setDisplayRowMarginStartAndEnd(hostActivity.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin));
                row.getDisplayRow().setRowStyle(false, false);
                row.setDivider1Visible(i1 != number - 1);
                row.applyCardStyle(i1 == number - 1 ? 3 : 4);
            }
        }
    }

    /**
     * The build order matters: the toolbar first because loadArguments uses it, then the views and
     * state, then the animator listeners over the rows, then the query handler, whose callbacks
     * read those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_course_edit, null);
        initToolbar(contentView);
        initViews(getContext(), contentView);
        initExpandAnimator();
        initQueryHandler();
        // A page of type 3 takes the sync lock under the activity's class name; onDestroyView
        // releases it under the same name.
        if (pageType == 3) {
            SyncLock.getInstance().lock(hostActivity.getLocalClassName());
        }
        return contentView;
    }

    /**
     * The colour row opens the colour sheet, the banner copies a match into the form, and the week
     * summary opens the week sheet; each one except the banner reports to analytics for the create
     * pages.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.week_select_block) {
            showColorSheet();
            if (pageType == 2) {
                VcdTracker.getInstance(hostActivity).reportBtFromClick97("6", "2");
            } else if (pageType == 1) {
                VcdTracker.getInstance(hostActivity).reportBtFromClick97("6", "1");
            }
        } else if (id == R.id.add_course_layout) {
            // The banner is hidden and the last matched event's colour and texts are copied in;
            // its empty fields leave the current inputs alone. Setting the title fires the title
            // watcher again.
            titleBanner.setVisibilityAnimated(View.GONE, true);
            if (!matchedEvents.isEmpty()) {
                int index = matchedEvents.size() - 1;
                CalendarEventModel selectedDate = (CalendarEventModel) matchedEvents.get(index);
                colorIndex = selectedDate.mEventColorIndex;
                colorValue = selectedDate.mCalendarColor;
                colorIcon.getDrawable().setTint(colorValue);
                String calendarTitle = selectedDate.mTitle;
                if (!TextUtils.isEmpty(calendarTitle)) {
                    titleInput.setText(calendarTitle);
                    titleInput.setSelection(calendarTitle.length());
                }
                String location = selectedDate.mLocation;
                if (!TextUtils.isEmpty(location)) {
                    locationInput.setText(location);
                }
                String description = selectedDate.mDescription;
                if (!TextUtils.isEmpty(description)) {
                    descriptionInput.setText(description);
                }

            }
            Utils.hideKeyboard(hostActivity);
        } else if (id == R.id.time_edit) {
            showWeekSheet();
            if (pageType == 2) {
                VcdTracker.getInstance(hostActivity).reportBtFromClick97("5", "2");
            } else if (pageType == 1) {
                VcdTracker.getInstance(hostActivity).reportBtFromClick97("5", "1");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The screen width in dp is recorded before super is called; onResume hands it to
        // ScreenUtils on tablets.
        screenWidthDp = ScreenUtils.getScreenWidthDp(hostActivity);
        super.onConfigurationChanged(newConfig);
        updateTitleMaxWidth();
        if (weekSheet != null && weekSheet.isShowing()) {
            weekSheet.onConfigurationChanged(newConfig);
        }
        if (colorSheet != null && colorSheet.isShowing()) {
            // An open colour sheet recomputes its column count for the new width.
            if (colorLayoutManager != null) {
                colorLayoutManager.setSpanCount(calcColumnCount());
            }
            colorSheet.onConfigurationChanged(newConfig);
        }
        // The picker re-applies the disabled weeks and its own current ticks after the
        // configuration change.
        if (weekCheck != null) {
            if (disabledWeeks != null) {
                List disabled = Arrays.stream(disabledWeeks).boxed().collect(Collectors.toList());
                weekCheck.setCheckEnable(disabled);
            }
            weekCheck.setAllCheck(weekCheck.getWeekNo());
        }
        // The selector width is re-capped after the next layout, once the new widget width is
        // known.
        weekListItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除全局布局监听器，避免多次触发
                weekListItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                numberSelector.setMaxWidth(weekListItem.getWidgetMaxWidth());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen width in dp is recorded before super is called, as in onConfigurationChanged.
        screenWidthDp = ScreenUtils.getScreenWidthDp(hostActivity);
        super.onCreate(savedInstanceState);
        // 课程默认颜色
        colorValue = hostActivity.getResources().getColor(R.color.calendar_color_course_first);
        // Saved state takes precedence over the arguments. With neither, the host activity is
        // finished.
        if (savedInstanceState != null) {
            savedArgs2 = savedInstanceState;
        } else {
            savedArgs2 = getArguments();
            if (savedArgs2 == null) {
                hostActivity.finish();
            }
        }
        // These static sizes feed calcColumnCount and must be set before any colour sheet is
        // shown.
        columnSpacing = hostActivity.getResources().getDimensionPixelSize(R.dimen.caldav_login_start);
        columnMinWidth = hostActivity.getResources().getDimensionPixelSize(R.dimen.course_edit_column_min_width);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending messages on the main handler are dropped and the banner's animation is cleared
        // while the fragment is paused.
        mainHandler2.removeCallbacksAndMessages(null);
        if (titleBanner != null) {
            titleBanner.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On tablets the width recorded in onCreate or onConfigurationChanged is handed back to
        // ScreenUtils.
        if (ProductUtils.isTabletDevice()) {
            ScreenUtils.restoreScreenWidthDp(screenWidthDp);
        }
        if (pageType == 2) {
            VcdTracker.getInstance(hostActivity).reportFromClick97("2");
        } else if (pageType == 1) {
            VcdTracker.getInstance(hostActivity).reportFromClick97("1");
        }
    }

    /**
     * Over-scrolling runs the same focus check as normal scrolling.
     */
    @Override
    public void onOverScroll(float slideOffset) {
        super.onOverScroll(slideOffset);
        clearEditFocus();
    }

    /**
     * Releases everything tied to the view: the page-3 sync lock (with a sync when something
     * changed), the two sheets, the banner and the delete dialog. Clearing titleBanner makes late
     * event-query results close their cursor and return.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageType == 3) {
            SyncLock.getInstance().unlock(hostActivity.getLocalClassName());
            if (hasChanged) {
                CourseSyncInterface.getInstance().startSync();
            }
        }
        if (colorSheet != null) {
            colorSheet.dismiss();
            colorSheet = null;
        }
        if (weekSheet != null) {
            weekSheet.dismiss();
            weekSheet = null;
        }
        if (titleBanner != null) {
            titleBanner.cancelAnimators();
            titleBanner = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hostActivity is cleared here, after the view has been torn down.
        hostActivity = null;
    }

    /**
     * Every scroll step checks whether the focused field has slid under the toolbar.
     */
    @Override
    public void onScrollChange(View scrollView, int x, int y, int oldx, int oldy) {
        clearEditFocus();
    }

    /**
     * The flag is set in initViews. On pages other than 3, the first call focuses the title, shows
     * the keyboard and clears the flag. On page 3 nothing happens and the flag stays set.
     */
    public void focusTitleIfNeeded() {
        if (!needsInitialFocus) {
            return;
        }
        if (pageType != 3) {
            needsInitialFocus = false;
            titleInput.requestFocus();
            Utils.showKeyboard(hostActivity, titleInput);
        }
    }
}
