/*
 * Binds course color entries to swatch rows. Each row tints its circle with the entry's color,
 * shows its check mark at full or zero alpha according to the entry's selected flag, and takes an
 * accessibility label from a string array by position. A tap clears every entry's flag, sets the
 * tapped one's, cross-fades the new check mark in and the previous one out over 200 ms, and
 * reports the entry to the listener once the fade ends. lastCheckedIcon links binding and tapping:
 * binding records the check view of a selected row so that a later tap knows what to fade out.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;

import java.util.ArrayList;

public class CourseColorAdapter extends RecyclerView.Adapter{
    /**
     * Raw list whose elements are cast to CourseItem on bind and on click; null yields an empty
     * adapter.
     */
    private ArrayList items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Accessibility labels indexed by adapter position, not by each item's index.
     */
    private String[] descriptions;
    /**
     * Check view of the last selected row bound; a tap fades it out. It is set only in bindItem,
     * so it changes only after a rebind.
     */
    private ImageView lastCheckedIcon;

    public CourseColorAdapter(Context context, ArrayList list) {
        this.context = context;
        this.items = list;
        this.inflater = LayoutInflater.from(context);
        descriptions = context.getResources().getStringArray(R.array.course_color_list_desc);
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ColorViewHolder)holder, position);
    }

    public void bindItem(ColorViewHolder holder, int position) {
        // Guards the cast and lookup below; with a null or empty list the holder is left as it
        // was.
        if (this.items != null && !this.items.isEmpty()) {
            // Saved so the click handler can find this row's item later.
            holder.setPosition(position);
            final CourseItem item = (CourseItem)this.items.get(position);
            holder.colorView.getDrawable().setTint(item.getColor());
            boolean selected = item.isSelected();
            if (selected) {
                lastCheckedIcon = holder.checkView;
                holder.checkView.setImageAlpha(255);
            } else {
                holder.checkView.setImageAlpha(0);
            }

            // If the array is shorter than the list, rows past its end get no new label.
            if (position < descriptions.length && position >= 0) {
                holder.itemView.setContentDescription(descriptions[position]);
            }

            ViewCompat.setStateDescription(holder.itemView, context.getString(selected?R.string.has_selected:R.string.no_select));
        }

    }

    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.course_color_item, null);
        return new ColorViewHolder(view);
    }

    /**
     * Matches by each item's own index rather than list position: selectItem(3) selects the item
     * whose getIndex() is 3 and clears the rest, or clears all if none has that index. The full
     * rebind then redraws check marks and resets lastCheckedIcon.
     */
    public void selectItem(int position) {
        for(int i = 0; i < this.items.size(); ++i) {
            CourseItem item = (CourseItem)this.items.get(i);
            item.setSelected(item.getIndex() == position);
        }
        this.notifyDataSetChanged();
    }

    private OnColorSelectedListener selectionListener;
    public static interface OnColorSelectedListener {
        void onColorSelected(CourseItem item);
    }

    public void setSelectionListener(OnColorSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adapter position from the latest bind; the click handler reads it.
         */
        private int position;
        private ImageView colorView;
        private ImageView checkView;

        public ColorViewHolder(View view) {
            super(view);
            this.colorView = view.findViewById(R.id.circle);
            this.checkView = view.findViewById(R.id.checkview);
            ScreenUtils.setViewNightMode(this.checkView, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag first leaves only the tapped item selected in the data;
                    // rows are not rebound, so the fade below is what updates the screen.
                    for(int i = 0; i < CourseColorAdapter.this.items.size(); ++i) {
                        ((CourseItem) CourseColorAdapter.this.items.get(i)).setSelected(false);
                    }
                    final CourseItem item = (CourseItem)CourseColorAdapter.this.items.get(ColorViewHolder.this.position);
                    item.setSelected(true);
                    final ImageView checkIcon = (ImageView) view.findViewById(R.id.checkview);
                    ValueAnimator animator = ValueAnimator.ofInt(0, 255);
                    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            checkIcon.setImageAlpha(value);
                            // Fades the old check out as the new one fades in; when the same row
                            // is tapped again they are the same view, so only the fade-in runs,
                            // starting from 0.
                            if (lastCheckedIcon != null && lastCheckedIcon != checkIcon) {
                                lastCheckedIcon.setImageAlpha(255 - value);
                            }
                        }
                    };
                    animator.addUpdateListener(updateListener);
                    animator.setDuration(200L);
                    animator.setInterpolator(new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F));
                    // The listener hears of the choice only after the fade, with the item captured
                    // at tap time.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (selectionListener != null) {
                                selectionListener.onColorSelected(item);
                            }
                        }
                    });
                    animator.start();
                }
            });
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
