/*
 * Forwards each frame of a ValueAnimator to HolidayCategoryAdapter's static collapse-frame
 * routine. It passes along the views and numbers captured when the listener was built. Every
 * captured value is final, so one instance drives one animation with fixed targets.
 */
package com.evmerel.calendar.holiday;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dividerline.VDivider;

public final class HolidayAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   public final HolidayCategoryAdapter adapter;
   public final RecyclerView recyclerView;
   public final View header;
   public final View footer;
   public final int offset;
   public final VDivider divider;
   public final View shadow;
   public final int extent;
   public final View anchor;

   public HolidayAnimatorListener(HolidayCategoryAdapter adapter, RecyclerView recyclerView, View header, View footer, int offset, VDivider divider, View shadow, int extent, View anchor) {
      this.adapter = adapter;
      this.recyclerView = recyclerView;
      this.header = header;
      this.footer = footer;
      this.offset = offset;
      this.divider = divider;
      this.shadow = shadow;
      this.extent = extent;
      this.anchor = anchor;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      // Only the animator differs between frames. Everything else is the fixed state from the
      // constructor, and the routine reads the current frame from the animator.
      HolidayCategoryAdapter.animateCollapseFrameStatic(this.adapter, this.recyclerView, this.header, this.footer, this.offset, this.divider, this.shadow, this.extent, this.anchor, animator);
   }
}
