/*
 * Plain holder for an item view; adds nothing to RecyclerView.ViewHolder.
 */
package com.evmerel.calendar.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
