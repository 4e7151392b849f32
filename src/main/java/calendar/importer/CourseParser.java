/*
 * Turns a JSON course export into calendar event models and posts them on the event bus for
 * preview before saving. importCourses parses the JSON with Gson and stops unless the result code
 * is 0. It then writes session length, break length and per-group session times into the shared
 * CourseSettings, grows its week count, and fills in missing weeks. Next it settles clashes
 * pairwise through resolveOverlap, which uses intersectWeeks to find shared weeks and edits the
 * ClassData objects in place. Each remaining class becomes a CalendarEventModel with a color
 * chosen by name and a recurrence rule, and the split models are posted in an
 * ActivityResultHolder.
 */
package calendar.importer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.course.CourseUtils;
import com.evmerel.calendar.course.scanning.bean.ClassData;
import com.evmerel.calendar.course.scanning.bean.ClassTime;
import com.evmerel.calendar.course.scanning.bean.CourseData;
import com.evmerel.calendar.course.scanning.bean.TimeSetting;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.google.gson.Gson;

import app.util.CalLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Parses imported course data and posts the result for preview before saving.
 */
public abstract class CourseParser {

    /**
     * Get the intersection of two ordered non-decreasing integer arrays
     *
     * @param arr1 array 1
     * @param arr2 array 2
     * @return Intersection, or null if the arrays are empty or their ranges do not overlap
     */
    public static List intersectWeeks(int[] arr1, int[] arr2) {
        // Disjoint value ranges are rejected before any scan, so {1,2,3} and {5,6} give null
        // rather than an empty list; callers must treat both null and empty as no shared weeks.
        if (arr1 == null || arr2 == null || arr1.length == 0 || arr2.length == 0
                || arr1[0] > arr2[arr2.length - 1] || arr1[arr1.length - 1] < arr2[0]) {
            return null;
        }
        List<Integer> intersectWeeks = new ArrayList<>();
        int i = 0;
        int j = 0;
        // Two-pointer merge that relies on both arrays being sorted: the side holding the smaller
        // value advances, and equal values are recorded once per matching pair. Example {1,3,5,7}
        // and {3,4,5}: 1<3 moves i, 3==3 adds 3, 5>4 moves j, 5==5 adds 5, giving [3,5].
        while (i < arr1.length && j < arr2.length) {
            if (arr1[i] < arr2[j]) {
                i++;
            } else if (arr1[i] > arr2[j]) {
                j++;
            } else {
                intersectWeeks.add(arr1[i]);
                i++;
                j++;
            }
        }
        return intersectWeeks;
    }

    /**
     * Handle conflict
     *
     * @param course1 course 1
     * @param course2 course 2
     */
    public static void resolveOverlap(ClassData course1, ClassData course2) {
        // Acts only on the same weekday with inclusively overlapping session ranges, and only when
        // no start or end is 0, because 0 marks a course already dropped. Example: sessions 1–2
        // and 2–3 overlap at session 2.
        if (course1.getDayOfWeek() == course2.getDayOfWeek()
                && course1.getEnd() >= course2.getStart() && course1.getStart() <= course2.getEnd()
                && course1.getStart() != 0 && course1.getEnd() != 0 && course2.getStart() != 0
                && course2.getEnd() != 0) {
            List<Integer> intersectWeeks = intersectWeeks(course1.getWeeks(), course2.getWeeks());
            // Same weekday and sessions but no common week means the two courses never actually
            // meet.
            if (intersectWeeks == null || intersectWeeks.isEmpty()) {
                return;
            }
            // Course 1 is dropped when every one of its weeks is shared and course 2 covers all
            // its sessions; zeroing start and end makes importCourses skip it later. Because this
            // is tested first, course 1 is the one dropped when the two courses are identical.
            if (intersectWeeks.size() >= course1.getWeeks().length && course2.getStart() <= course1.getStart() && course2.getEnd() >= course1.getEnd()) {
                course1.setStart(0);
                course1.setEnd(0);
            } else if (intersectWeeks.size() >= course2.getWeeks().length && course1.getStart() <= course2.getStart() && course1.getEnd() >= course2.getEnd()) {
                course2.setStart(0);
                course2.setEnd(0);
            } else if (intersectWeeks.size() == course1.getWeeks().length && intersectWeeks.size() <= course2.getWeeks().length && course1.getStart() <= course2.getStart() && course1.getEnd() >= course2.getStart() && course1.getEnd() <= course2.getEnd()) {
                // Course 1 runs into the start of course 2: end course 1 before course 2 starts
                course1.setEnd(course2.getStart() - 1);
            } else if (intersectWeeks.size() <= course1.getWeeks().length && intersectWeeks.size() == course2.getWeeks().length && course2.getStart() <= course1.getStart() && course2.getEnd() >= course1.getStart() && course2.getEnd() <= course1.getEnd()) {
                // Course 2 runs into the start of course 1: end course 2 before course 1 starts
                course2.setEnd(course1.getStart() - 1);
            } else if (intersectWeeks.size() <= course1.getWeeks().length && intersectWeeks.size() <= course2.getWeeks().length && course1.getStart() <= course2.getStart() && course1.getEnd() >= course2.getStart()) {
                // Remove the shared weeks from course 1
                List<Integer> weeks = new ArrayList<>();
                // Keeps course 1's unshared weeks in their order. Example: weeks 1–8 against 5–12
                // leaves course 1 with weeks 1–4, so both courses keep their session range.
                for (int value : course1.getWeeks()) {
                    if (!intersectWeeks.contains(value)) {
                        weeks.add(value);
                    }
                }
                // Copied into an int array because ClassData stores weeks as int[]. If every week
                // was shared the array is empty, and importCourses later skips the course for
                // having no weeks.
                int[] arr = new int[weeks.size()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = weeks.get(i);
                }
                course1.setWeeks(arr);
            } else if (intersectWeeks.size() <= course2.getWeeks().length && intersectWeeks.size() <= course1.getWeeks().length && course2.getStart() <= course1.getStart() && course2.getEnd() >= course1.getStart()) {
                // Remove the shared weeks from course 2
                List<Integer> weeks = new ArrayList<>();
                // Mirror of the branch above, removing the shared weeks from course 2 when course
                // 2 starts first.
                for (int value : course2.getWeeks()) {
                    if (!intersectWeeks.contains(value)) {
                        weeks.add(value);
                    }
                }
                int[] arr = new int[weeks.size()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = weeks.get(i);
                }
                course2.setWeeks(arr);
            }
        }
    }

    /**
     * Import original course data
     *
     * @param context context
     * @param jSon    original course data
     * @param t       settings
     */
    public static void importCourses(Context context, String jSon, CourseSettings t) {
        // Any exception, such as malformed JSON, a null parse result or a null class list, is
        // logged by the catch below, and no result is posted.
        try {
            Gson gson = new Gson();
            CourseData courseData = gson.fromJson(jSon, CourseData.class);
            // A non-zero result code ends the import silently, leaving the settings untouched.
            if (courseData.getResult() != 0) {
                return;
            }
            TimeSetting timeSetting = courseData.getTimeSetting();
            CalLog.debug("CourseParser", timeSetting);
            // 180 minutes caps the session length, the break length and the break derived from
            // gaps between sessions.
            final int MAX_BREAK_MINUTES = 180;
            int breakMinutes = 10;
            int sessionMinutes = 45;
            if (timeSetting != null) {
                sessionMinutes = timeSetting.getDuration();
                // Values outside 5..180 fall back to 45 for the calculations below but are not
                // saved, so the settings keep their earlier value.
                if (sessionMinutes < 5 || sessionMinutes > 180) {
                    sessionMinutes = 45;
                } else {
                    t.setSessionDuration(sessionMinutes);
                }

                breakMinutes = timeSetting.getBreaks();
                if (breakMinutes < 5 || breakMinutes > 180) {
                    breakMinutes = 10;
                } else {
                    t.setBreakTime(breakMinutes);
                }

                // Entries are handled in input order; begin and end are minutes from midnight, as
                // the /60 and %60 split and the 24*60 bound show.
                ClassTime[] crawledClassTimes = timeSetting.getTimes();
                if (crawledClassTimes != null && crawledClassTimes.length > 0) {
                    int m = 0, a = 0, n = 0;
                    ClassTime parentClassTime;
                    ClassTime reference;
                    // Starts one above the cap, so if no usable gap is found the value stays above
                    // 180 and the derived break is never saved.
                    int breakBetweenSessions = MAX_BREAK_MINUTES + 1;
                    for (int i = 0; i < crawledClassTimes.length; i++) {
                        reference = crawledClassTimes[i];
                        if (i > 0) {
                            parentClassTime = crawledClassTimes[i - 1];
                        } else {
                            parentClassTime = null;
                        }

                        int timeSlot = reference.getTimeSlot();
                        reference.getSelection();

                        int begin = reference.getBeginTime();
                        int end = reference.getEndTime();
                        // Clamps a negative begin to 0 and forces the end at least one minute
                        // after the begin.
                        begin = Math.max(begin, 0);
                        end = Math.max(end, begin + 1);
                        if (parentClassTime != null) {
                            // An entry that starts before the previous one ends, or at or after
                            // midnight, is moved to the previous end plus the break, and a bad end
                            // becomes begin plus session length. Example: previous end 600
                            // (10:00), begin 590, break 10 gives begin 610, and an end of 600
                            // becomes 655.
                            if (parentClassTime.getEndTime() > begin || begin >= 24 * 60) {
                                begin = parentClassTime.getEndTime() + breakMinutes;
                            }
                            if (end <= begin || end >= 24 * 60) {
                                end = begin + sessionMinutes;
                            }

                            // The gap uses the raw begin time; gaps under 5 minutes are ignored
                            // and the smallest remaining one is kept. Gaps of 10, 20 and 3 yield
                            // 10.
                            int outBreak = (reference.getBeginTime() - parentClassTime.getEndTime());
                            if (outBreak >= 5) {
                                breakBetweenSessions = Math.min(breakBetweenSessions, outBreak);
                            }
                        }
                        // Entries that still end at or after midnight are dropped and use up no
                        // session index.
                        if (begin >= 0 && end > begin && end < (24 * 60)) {
                            // Splits minutes into hour and minute, e.g. 490 becomes 8:10.
                            int startHour = begin / 60;
                            int startMinute = begin % 60;
                            int endHour = end / 60;
                            int endMinute = end % 60;
                            // Slot 1, slot 2 and every other value fill three separate numbered
                            // lists, each counted from 1 in input order.
                            if (timeSlot == 1) {
                                m++;
                                t.setSessionTime("course_session_start_sw_h", m, startHour);
                                t.setSessionTime("course_session_start_sw_m", m, startMinute);
                                t.setSessionTime("course_session_end_sw_h", m, endHour);
                                t.setSessionTime("course_session_end_sw_m", m, endMinute);
                            } else if (timeSlot == 2) {
                                a++;
                                t.setSessionTime("course_session_start_xw_h", a, startHour);
                                t.setSessionTime("course_session_start_xw_m", a, startMinute);
                                t.setSessionTime("course_session_end_xw_h", a, endHour);
                                t.setSessionTime("course_session_end_xw_m", a, endMinute);
                            } else {
                                n++;
                                t.setSessionTime("course_session_start_ws_h", n, startHour);
                                t.setSessionTime("course_session_start_ws_m", n, startMinute);
                                t.setSessionTime("course_session_end_ws_h", n, endHour);
                                t.setSessionTime("course_session_end_ws_m", n, endMinute);
                            }
                        }
                    }
                    // The derived break is saved only when the source gave no positive break of
                    // its own.
                    if (timeSetting.getBreaks() <= 0 && breakBetweenSessions <= MAX_BREAK_MINUTES) {
                        t.setBreakTime(breakBetweenSessions);
                    }
                    // Each count is clamped to 1..10, so a group with no entries still counts one
                    // session, whose stored times are whatever the settings already held.
                    int morningNum = Math.min(10, Math.max(1, m));
                    int afternoonNum = Math.min(10, Math.max(1, a));
                    int eveningNum = Math.min(10, Math.max(1, n));
                    t.setSessionCount("course_session_num_shangwu", morningNum);
                    t.setSessionCount("course_session_num_xiawu", afternoonNum);
                    t.setSessionCount("course_session_num_wanshang", eveningNum);

                    // With no afternoon entries, the kept afternoon start is checked against the
                    // last morning start plus session length. Example: a morning start of 11:20
                    // with 45 minutes ends at 12:05, so an afternoon start of 12:00 is moved to
                    // 12:15 when the break is 10.
                    if (a == 0) {
                        int calH = t.getSessionTime("course_session_start_sw_h", morningNum) + (t.getSessionTime("course_session_start_sw_m", morningNum) + sessionMinutes) / 60;
                        int calM = (t.getSessionTime("course_session_start_sw_m", morningNum) + sessionMinutes) % 60;
                        int pmH = t.getSessionTime("course_session_start_xw_h", 1);
                        int pmM = t.getSessionTime("course_session_start_xw_m", 1);
                        // First afternoon session starts before the last morning session ends
                        if (pmH < calH || (pmH == calH && pmM < calM)) {
                            calH += (calM + breakMinutes) / 60;
                            calM = (calM + breakMinutes) % 60;
                            t.setSessionTime("course_session_start_xw_h", 1, calH);
                            t.setSessionTime("course_session_start_xw_m", 1, calM);
                        }
                    }

                    // Same repair between the last afternoon session and the first evening session
                    // when no evening entries were given.
                    if (n == 0) {
                        int calH = t.getSessionTime("course_session_start_xw_h", afternoonNum) + (t.getSessionTime("course_session_start_xw_m", afternoonNum) + sessionMinutes) / 60;
                        int calM = (t.getSessionTime("course_session_start_xw_m", afternoonNum) + sessionMinutes) % 60;
                        int pmH = t.getSessionTime("course_session_start_ws_h", 1);
                        int pmM = t.getSessionTime("course_session_start_ws_m", 1);
                        // First evening session starts before the last afternoon session ends
                        if (pmH < calH || (pmH == calH && pmM < calM)) {
                            calH += (calM + breakMinutes) / 60;
                            calM = (calM + breakMinutes) % 60;
                            t.setSessionTime("course_session_start_ws_h", 1, calH);
                            t.setSessionTime("course_session_start_ws_m", 1, calM);
                        }
                    }
                }
            }

            // The stored week count is the floor; the loop below only raises it.
            int numberOfClasses = t.getWeekSum();
            ArrayList<CalendarEventModel> dataList = new ArrayList<>();
            List<ClassData> classDataList = courseData.getClasses();
            int listSize = classDataList.size();

            // Extend the week count to the latest week used, up to 30.
            for (int i = 0; i < listSize; i++) {
                ClassData temp = classDataList.get(i);
                int[] weeks = temp.getWeeks();
                // Only the last entry of each week array is read, so the arrays are taken as
                // ascending; a last week above 30, or not above the current count, leaves the
                // count unchanged.
                if (weeks == null || weeks.length <= 0 || weeks[weeks.length - 1] > 30 || weeks[weeks.length - 1] <= numberOfClasses) {
                    continue;
                }
                numberOfClasses = weeks[weeks.length - 1];
            }
            t.setWeekSum(numberOfClasses);

            // Fill in missing or out-of-range weeks
            for (int i = 0; i < listSize; i++) {
                ClassData temp = classDataList.get(i);
                CalLog.debug("CourseParser", "original course : " + temp);
                int[] weeks = temp.getWeeks();
                // A week list that is missing, starts below 1 or ends past the count is replaced
                // by every week. Example: a count of 18 turns [0,1,2] into 1..18.
                if (weeks == null || weeks.length == 0 || weeks[0] < 1 || weeks[weeks.length - 1] > numberOfClasses) {
                    // Auto-update weeks
                    temp.setWeeks(IntStream.rangeClosed(1, numberOfClasses).toArray());
                }
            }

            // Resolve overlapping courses
            for (int i = 0; i < listSize; i++) {
                ClassData course1 = classDataList.get(i);
                // Skips courses already dropped. The inner check is repeated because
                // resolveOverlap may zero course 1 partway through the inner loop.
                if (course1.getStart() == 0 || course1.getEnd() == 0) {
                    continue;
                }
                for (int j = i + 1; j < listSize; j++) {
                    ClassData course2 = classDataList.get(j);
                    if (course1.getStart() != 0 && course1.getEnd() != 0 && course2.getStart() != 0 && course2.getEnd() != 0) {
                        resolveOverlap(course1, course2);
                    }
                }
            }

            Map<String, Integer> colorMap = new HashMap<>();
            // itemCount is the total number of sessions across the three groups; m and a are the
            // morning and afternoon counts, used to work out how many evening sessions a course
            // needs.
            int itemCount = t.getSessionTotal();
            int m = t.getSessionCount("course_session_num_shangwu");
            int a = t.getSessionCount("course_session_num_xiawu");
            for (int i = 0; i < listSize; i++) {
                ClassData temp = classDataList.get(i);
                CalLog.debug("CourseParser", temp.toString());
                int dayOfWeek = temp.getDayOfWeek();
                int start = temp.getStart();
                int end = temp.getEnd();
                // Weekdays from 0 to 7 and session numbers from 1 to 30 are accepted; a zero start
                // or end marks a course dropped during overlap handling.
                if (dayOfWeek > 7 || dayOfWeek < 0 || start == 0 || end == 0) {
                    continue;
                }
                if (start > 30 || end > 30) {
                    continue;
                }

                int weeks[] = temp.getWeeks();
                if (weeks == null || weeks.length == 0) {
                    continue;
                }
                // A course ending past the last known session extends the evening group. Example:
                // m=4, a=4, n=2 and end 12 give 4 evening sessions needed, so sessions 3 and 4 are
                // added.
                if (end > itemCount) {
                    // Add evening sessions so that the course's last session exists
                    int tempItemCount = end - m - a;
                    tempItemCount = Math.min(10, Math.max(1, tempItemCount));

                    int n = t.getSessionCount("course_session_num_wanshang");
                    int calH = t.getSessionTime("course_session_end_ws_h", n);
                    int calM = t.getSessionTime("course_session_end_ws_m", n);
                    int breakMin = t.getBreakTime();
                    int sessionMin = t.getSessionDuration();
                    int addItemCount = 0;
                    // Each added session starts one break after the previous end and lasts one
                    // session length, e.g. an end of 20:30 with 10 and 45 minutes gives
                    // 20:40–21:25. The loop stops at the first session ending at hour 24 or later,
                    // so the total can stay below the course end.
                    for (int k = 1; k <= tempItemCount - n; k++) {
                        int m1 = (calM + breakMin);
                        int h1 = calH + m1 / 60;
                        m1 = m1 % 60;
                        int m2 = m1 + sessionMin;
                        calH = h1 + m2 / 60;
                        calM = m2 % 60;
                        if (calH >= 24) {
                            break;
                        } else {
                            addItemCount++;
                            t.setSessionTime("course_session_start_ws_h", n + k, h1);
                            t.setSessionTime("course_session_start_ws_m", n + k, m1);
                            t.setSessionTime("course_session_end_ws_h", n + k, calH);
                            t.setSessionTime("course_session_end_ws_m", n + k, calM);
                        }
                    }
                    n += addItemCount;
                    t.setSessionCount("course_session_num_wanshang", n);
                    // Updating the total lets later classes compare against the extended evening
                    // group.
                    itemCount = m + a + n;
                }
                CalendarEventModel model = new CalendarEventModel();
                String name = temp.getClassName();
                model.mAccountType = "LOCAL";
                model.mTitle = name;
                model.mLocation = temp.getRoom();
                String teacher = temp.getTeacher();
                model.mDescription = teacher;
                model.mLessonStart = start;
                model.mLessonEnd = end;

                // Colors are assigned by name in first-seen order, cycling through 1..12, so equal
                // names share a color and the 13th name reuses 1.
                if (!colorMap.containsKey(name)) {
                    colorMap.put(name, colorMap.size() % 12 + 1);
                }
                model.mEventColorIndex = colorMap.get(name);
                // A course not starting in week 1 turns on showing non-week courses.
                // numberOfClasses now shrinks toward the earliest first week of any imported
                // course, which sets the preview position below.
                if (weeks.length > 0) {
                    if (weeks[0] > 1) {
                        t.setShowNonWeekCourse(true);
                    }
                    numberOfClasses = Math.min(numberOfClasses, weeks[0]);
                }

                // Day 6 or 7 marks the schedule as having weekend courses.
                if (dayOfWeek > 5) {
                    t.setHaveWeekend(true);
                }
                CalLog.debug("CourseParser", "modify overlapped course : " + temp);
                // CourseUtils builds the recurrence rule for this model from its weeks and
                // weekday, using the settings.
                CourseUtils.buildCourseRrule(context, model, weeks, dayOfWeek, t);
                dataList.add(model);
                String colorIndexStr = String.valueOf(model.mEventColorIndex);
                // The color index is added to the saved color set, which is written back only when
                // the index is new.
                Set<String> coverColors = t.getColorSet();
                if (!coverColors.contains(colorIndexStr)) {
                    coverColors.add(colorIndexStr);
                    t.saveColorSet(coverColors);
                }
            }

            ArrayList<CalendarEventModel> courseModels = new ArrayList<>();
            // splitCourseModels fills courseModels from dataList, and only courseModels is sent
            // for preview.
            CourseUtils.splitCourseModels(context, dataList, courseModels, t);
            Intent intent = new Intent();
            intent.putExtra("course_edit_preview_event", courseModels);
            intent.putExtra("current_position", numberOfClasses - 1); // Preview starts at the earliest course week
            // Posted on the default EventBus as a result holder with code 25 and RESULT_OK, for
            // whichever subscriber handles that code.
            EventBus.getDefault().post(new ActivityResultHolder(25, Activity.RESULT_OK, intent));
        } catch (Exception e) {
            CalLog.error("CourseParser", "parse course json exception ", e);
        }
    }
}
