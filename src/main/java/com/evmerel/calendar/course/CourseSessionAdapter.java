/*
 * Lists one numbered cell per week, getWeekSum of them, for picking a week. Adapter positions are
 * 0-based, while selectedPosition and currentPosition hold 1-based week numbers, so every
 * comparison uses position + 1. Binding paints the current week and the selected week in the
 * primary color, and the current week shows the "now" label under a Chinese locale. A tap on a new
 * week records it at once, runs that cell's border animation, and tells the listener when the
 * animation ends or is cancelled. selectedView follows the cell that holds the selection.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.TextPaintUtil;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.BorderAnimTextView;

public class CourseSessionAdapter extends RecyclerView.Adapter {
    OnSessionSelectedListener sessionListener;
    Context context;
    private CourseSettings config;
    /**
     * Cell last known to hold the selection; set on bind and again when a tap's animation ends.
     */
    BorderAnimTextView selectedView;
    /**
     * Both start at -1 and hold 1-based week numbers; -1 matches no cell.
     */
    int selectedPosition = -1;
    int currentPosition = -1;

    /**
     * Static, so each new adapter overwrites the label for every instance.
     */
    private static String label;
    private LayoutInflater inflater;

    public CourseSessionAdapter(Context context, int selectedPosition, int currentPosition, CourseSettings config) {
        this.context = context;
        this.config = config;
        inflater = LayoutInflater.from(this.context);
        this.selectedPosition = selectedPosition;
        this.currentPosition = currentPosition;
        label = this.context.getString(R.string.now);
    }

    @Override
    public int getItemCount() {
        return this.config.getWeekSum();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SessionViewHolder holder = (SessionViewHolder) viewHolder;
        // currentPosition 3, for example, marks the cell at position 2.
        if (currentPosition == position + 1) {
            if (LocaleUtils.isChineseLanguage()) {
                holder.textView.setText(label);
                holder.textView.setContentDescription(label);
            } else {
                holder.textView.setText(String.valueOf(position + 1));
                holder.textView.setContentDescription(context.getResources().getString(R.string.widget_calendar_select_date_desc, String.valueOf(position + 1)));
            }

            if (CommonUtils.isSystemColorModeEnabled()) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.design_default_color_on_primary));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.manager_color_primary));
            }
        } else {
            holder.textView.setText(String.valueOf(position + 1));
            holder.textView.setContentDescription(context.getResources().getString(R.string.widget_calendar_select_date_desc, String.valueOf(position + 1)));
            // A recycled holder may still carry the primary color, so the colors saved when the
            // holder was created are restored.
            holder.textView.setTextColor(holder.defaultTextColors);
        }

        boolean selected = selectedPosition == position + 1;
        if(selected){
            selectedView = holder.textView;
            // Recorded so a later tap can call setNormalAnim on this cell.
            selectedView.refreshBorderColor();
            if (CommonUtils.isSystemColorModeEnabled()) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.design_default_color_on_primary));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.manager_color_primary));
            }
        }
        // Only the selected cell gets a state description; the others get an empty one, which
        // clears any left over from recycling.
        ViewCompat.setStateDescription(holder.textView, selected?context.getString(R.string.talk_back_double_tap_select):"");
        ScreenUtils.setViewNightMode(holder.textView, 0);
        holder.textView.setTypeface(TextPaintUtil.getWeightTypeface(70));

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already selected week notifies at once and stops there. Another week
                // is notified when its border animation ends or is cancelled.
                if (selectedPosition == position + 1) {
                    if(sessionListener != null) {
                        sessionListener.onSessionSelected(CourseSessionAdapter.this, position);
                    }
                    return;
                }
                if (view instanceof BorderAnimTextView) {
                    // Tells the border animation whether the tapped week differs from the current
                    // week.
                    boolean mark = currentPosition != position + 1;
                    ((BorderAnimTextView) view).animateBorder(new Animator.AnimatorListener() {
                        private boolean cancelled;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Animation started
                        }


                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Animation ended
                            if (sessionListener != null && !cancelled) {
                                sessionListener.onSessionSelected(CourseSessionAdapter.this, position);
                            }
                            // Set even after a cancel, so the tapped cell becomes selectedView
                            // either way.
                            selectedView = (BorderAnimTextView) view;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Animation cancelled
                            cancelled = true;
                            if (sessionListener != null) {
                                sessionListener.onSessionSelected(CourseSessionAdapter.this, position);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // Animation repeats
                        }
                    }, mark);
                }

                if (selectedView != null) {
                    // Runs before selectedPosition changes, so it compares the current week with
                    // the old selection.
                    selectedView.setNormalAnim(currentPosition != selectedPosition);
                }
                // Updated at once while the animation runs, so a second tap on this cell takes the
                // early-return path.
                selectedPosition = position + 1;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item the parent's layout
        // params.
        View itemView = inflater.inflate(R.layout.course_session_item, parent, false);
        return new SessionViewHolder(itemView);
    }

    public void setSessionListener(OnSessionSelectedListener listener) {
        sessionListener = listener;
    }


    interface OnSessionSelectedListener {
        void onSessionSelected(CourseSessionAdapter adapter, int position);
    }

    class SessionViewHolder extends RecyclerView.ViewHolder {
        BorderAnimTextView textView;
        ColorStateList defaultTextColors;

        SessionViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.course_session);
            // Saved once per holder so a rebind can restore the layout's own colors.
            defaultTextColors = textView.getTextColors();
        }
    }

}
