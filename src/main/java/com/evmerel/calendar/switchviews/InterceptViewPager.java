/*
 * A ViewPager that takes every touch from its children and, in RTL layouts, maps page indexes so
 * they run in reverse. While the external animating flag is set, touches are swallowed. Otherwise
 * a gesture detector turns single taps into performClick, and every other gesture goes to normal
 * paging. setCurrentItem and getCurrentViewType apply the same count − index − 1 mapping in
 * opposite directions.
 */
package com.evmerel.calendar.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmerel.calendar.util.DeviceUtils;
import com.evmerel.calendar.util.LogUtil;

public class InterceptViewPager extends ViewPager {
	private boolean mIsAnimating;
	/**
	 * Read once at construction, so a later layout-direction change is not picked up.
	 */
	private boolean mIsRTL = DeviceUtils.isRtl();
	private GestureDetector mGd;

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false on down lets the DOWN event reach ViewPager's own handling, so
			// dragging can still start.
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The only handler returning the click result, so only a tap is consumed by the
			// detector.
			return performClick();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	}

	public InterceptViewPager(Context context) {
		super(context);
		mGd = new GestureDetector(context, new GestureListener());
	}

	public InterceptViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mGd = new GestureDetector(context, new GestureListener());
	}

	@Override
	public void setCurrentItem(int item) {
		// Pages run in reverse order in RTL layouts
		if (mIsRTL) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				// With 3 pages, item 0 becomes 2 and item 2 becomes 0; a null or empty adapter
				// leaves item as given.
				item = adapter.getCount() - item - 1;
			}
		}
		super.setCurrentItem(item);
	}

	public int getCurrentViewType() {
		int item = super.getCurrentItem();
		if (mIsRTL) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null) {
				// Undoes the mapping done in setCurrentItem, giving the logical index.
				return adapter.getCount() - item - 1;
			}
		}
		return item;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Super is still called so ViewPager tracks the gesture, but returning true sends every
		// event to this pager's onTouchEvent instead of to child pages.
		super.onInterceptTouchEvent(event);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While animating, events are consumed and dropped so no tap or drag interrupts the
		// transition.
		if (isAnimating()) {
			LogUtil.log("InterceptViewPager", (Object) ("onTouchEvent mIsAnimating: " + this.mIsAnimating));
			return true;
		} else if (this.mGd.onTouchEvent(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public boolean isAnimating() {
		return this.mIsAnimating;
	}

	public void setIsAnimating(boolean isAnimating) {
		// Set from outside, around the animations it guards.
		this.mIsAnimating = isAnimating;
	}
}
