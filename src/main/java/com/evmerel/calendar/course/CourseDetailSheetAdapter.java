/*
 * Binds one row per course occurrence in a course detail sheet: the course itself when it falls in
 * the current week, then its child courses. The constructor builds three week bit masks from the
 * semester length. Each bind turns the course's recurrence into a week list and compares that
 * list's bit set with the masks. The result picks the label: a full range with an even/odd hint, a
 * contiguous range, or the raw list. Row taps and the action button both pass the bound course to
 * the listener given to setClickListener, and nothing happens while that listener is null.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.button.VButton;

import java.util.ArrayList;

public class CourseDetailSheetAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList items;
    private String[] weekNames;
    private LayoutInflater inflater;
    /**
     * One builder is shared by all rows for the time line and is cleared at the start of each bind
     * instead of being allocated again.
     */
    private SpannableStringBuilder detailText;
    /**
     * Bit i-1 stands for week i; with a 4-week semester the all mask is 0b1111 (15), the even mask
     * 0b1010 (10) and the odd mask 0b0101 (5).
     */
    private int allWeekMask = 0;
    private int evenWeekMask = 0;
    private int oddWeekMask = 0;
    int totalWeeks;
    private CourseSettings courseModel;
    private CourseClickListener clickListener;

    /**
     * courseModel must not be null, because getWeekSum is read on it below; a null omCourse just
     * leaves the item list empty.
     */
    public CourseDetailSheetAdapter(Context context, CourseEvent omCourse, CourseSettings courseModel) {
        this.context = context;
        this.courseModel = courseModel;
        inflater = LayoutInflater.from(context);
        items = new ArrayList();
        // The parent course gets a row only when isInWeek is true, while its children are added
        // either way, so the list can hold children without their parent.
        if (omCourse != null && omCourse.isInWeek()) {
            items.add(omCourse);
        }
        if (omCourse != null && omCourse.getChildren() != null && !omCourse.getChildren().isEmpty()) {
            items.addAll(omCourse.getChildren());
        }
        weekNames = this.context.getResources().getStringArray(R.array.week_names);
        detailText = new SpannableStringBuilder();

        totalWeeks = courseModel.getWeekSum();
        for (int i = 1; i <= totalWeeks; ++i) {
            // Each week sets its bit in the all mask and in exactly one of the even or odd masks,
            // depending on whether the week number is divisible by 2.
            int mask = 1 << (i-1);
            allWeekMask |= mask;
            if (i % 2 == 0) {
                evenWeekMask |= mask;
            } else {
                oddWeekMask |= mask;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every visibility and text is set again on each bind because holders are recycled and
        // would otherwise keep values from the previous course.
        CourseViewHolder viewHolder = (CourseViewHolder) holder;
        CourseEvent item = (CourseEvent) items.get(position);
        viewHolder.titleText.setText(item.getEvent().title);

        // 时间
        detailText.clear();
        String startTime = TimeZoneUtils.formatDateRange(context, item.getEvent().getStartMillis(), item.getEvent().getStartMillis(), 1);
        String endTime = TimeZoneUtils.formatDateRange(context, item.getEvent().getEndMillis(), item.getEvent().getEndMillis(), 1);
        // A course whose start and end week match uses the single-week string; (weekDay - 1) % 7
        // maps weekday 1 to index 0 and wraps weekday 8 back to 0.
        if (item.getStartWeek() == item.getEndWeek()) {
            detailText.append(String.format(context.getString(R.string.course_edit_detail_single_week_hint), weekNames[(item.getWeekDay() - 1) % 7], String.valueOf(item.getStartWeek())));
        } else {
            detailText.append(String.format(context.getString(R.string.course_edit_detail_week_hint), weekNames[(item.getWeekDay() - 1) % 7], String.valueOf(item.getStartWeek()), String.valueOf(item.getEndWeek())));
        }
        detailText.append("(").append(startTime).append(" - ").append(endTime).append(")");
        viewHolder.timeText.setText(detailText);

        // 周数
        String usescount = CourseUtils.parseCourseRruleByStart(context, item.getEvent().rrule, item.getEvent().startMillis, item.getTzName(), courseModel);
        // Week numbers are read from index 1 onward, so the first comma field is skipped; when the
        // raw list is shown, the first two characters are likewise cut off.
        String[] weeks = usescount.split(",");
        try {
            boolean isCon = true;
            int weekStartNum = Integer.parseInt(weeks[1]);
            int weekEndNum = Integer.parseInt(weeks[1]);
            int allWeeks = 0;
            // For fields 3,4,5 the bits 2 to 4 are set and weekEndNum advances to 5, so isCon
            // stays true and the label reads 3-5; for 3,5 the gap clears isCon.
            for (int i = 1; i < weeks.length; i++) {
                int weekNum = Integer.parseInt(weeks[i]);
                allWeeks |= 1 << (weekNum-1);
                if (i > 1) {
                    if (weekNum - weekEndNum == 1) {
                        weekEndNum = weekNum;
                    } else {
                        isCon = false;
                    }
                }
            }
            // A single listed week is not treated as a range, so it falls through to the raw-list
            // label.
            if (weeks.length == 2) {
                isCon = false;
            }
            // When the bit set equals one of the masks, the label shows the whole span 1-N, and
            // roomText is reused to show the even or odd hint.
            if ((allWeeks == this.allWeekMask) || (allWeeks == this.evenWeekMask) || (allWeeks == this.oddWeekMask)) {
                viewHolder.weekText.setText(this.context.getString(R.string.course_details_weeks, "1-" + totalWeeks));
                if (allWeeks == evenWeekMask) {
                    viewHolder.roomText.setVisibility(View.VISIBLE);
                    viewHolder.roomText.setText(this.context.getString(R.string.course_week_hint_even));
                } else if (allWeeks == oddWeekMask) {
                    viewHolder.roomText.setVisibility(View.VISIBLE);
                    viewHolder.roomText.setText(this.context.getString(R.string.course_week_hint_odd));
                } else {
                    viewHolder.roomText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.roomText.setVisibility(View.GONE);
                if (isCon) {
                    viewHolder.weekText.setText(this.context.getString(R.string.course_details_weeks, weekStartNum + "-" + weekEndNum));
                } else {
                    viewHolder.weekText.setText(this.context.getString(R.string.course_details_weeks, usescount.substring(2, usescount.length())));
                }
            }
        } catch (NumberFormatException e) {
            CalLog.error("CourseDetailSheetAdapter", e.toString());
        }

        // 老师
        if (!TextUtils.isEmpty(item.getTeacher())) {
            viewHolder.teacherText.setVisibility(View.VISIBLE);
            viewHolder.teacherText.setText(context.getString(R.string.course_detail_teacher, item.getTeacher().toString()));
        } else  {
            viewHolder.teacherText.setVisibility(View.GONE);
        }

        // 备注
        if (!TextUtils.isEmpty(item.getEvent().description)) {
            viewHolder.remarkText.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText(context.getString(R.string.cal_course_remarks_hint, item.getEvent().description.toString()));
        } else {
            viewHolder.remarkText.setVisibility(View.GONE);
        }

        // Both listeners are attached again on every bind so that the captured item matches the
        // course now shown in the row.
        holder.itemView.findViewById(R.id.item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCourseClick(CourseDetailSheetAdapter.this, item);
                }
            }
        });
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCourseClick(CourseDetailSheetAdapter.this, item);
                }
            }
        });
        // mutate gives this row its own drawable state, so the tint does not spread to other views
        // that share the same icon resource.
        viewHolder.iconView.getDrawable().mutate().setTint(item.getColor());
        Typeface typeface = TextPaintUtil.getWeightTypeface(60);
        viewHolder.titleText.setTypeface(typeface);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View container = inflater.inflate(R.layout.course_detail_view_holder, parent, false);
        CourseViewHolder courseViewHolder = new CourseViewHolder(container);
        // Without card style the row gets a flat background colour; all four corners are still
        // clipped to the card radius below.
        if (!CommonUtils.isCardStyleEnabled()){
            courseViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.common_bg));
        }
        com.torviria.core.utils.RoundCornerUtils.clipRoundCorners(container, CardBackgroundUtils.getCardRadius(context), true, true, true, true);
        courseViewHolder.itemView.findViewById(R.id.item_content).setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
        return courseViewHolder;
    }

    interface CourseClickListener {
        void onCourseClick(CourseDetailSheetAdapter adapter, CourseEvent event);
    }

    public void setClickListener(CourseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView remarkText;
        TextView titleText;
        ImageView iconView;
        TextView timeText;
        TextView weekText;
        TextView roomText;
        TextView teacherText;
        VButton actionButton;
        RelativeLayout container;

        /**
         * Each child view is looked up once per holder, and night mode is set on both the room
         * line and the whole row.
         */
        CourseViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_name);
            iconView = itemView.findViewById(R.id.class_icon);
            timeText = itemView.findViewById(R.id.text_time);
            weekText = itemView.findViewById(R.id.text_usescount);
            roomText = itemView.findViewById(R.id.text_room);
            teacherText = itemView.findViewById(R.id.text_teacher);
            remarkText = itemView.findViewById(R.id.text_remark);
            actionButton = itemView.findViewById(R.id.action_text);
            container = itemView.findViewById(R.id.container);
            ScreenUtils.setViewNightMode(roomText, 0);
            ScreenUtils.setViewNightMode(itemView, 0);
        }
    }
}
