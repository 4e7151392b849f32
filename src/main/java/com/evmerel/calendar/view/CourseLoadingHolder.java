package com.evmerel.calendar.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row a card list shows while its content is still loading.
 */
public class CourseLoadingHolder extends RecyclerView.ViewHolder {

    public CourseLoadingHolder(View itemView) {
        super(itemView);
    }
}
