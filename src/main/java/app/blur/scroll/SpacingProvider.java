/*
 * Adds a top gap above the first line of a RecyclerView and a bottom gap below the last line, for
 * linear, grid and staggered layouts. Implementers keep the two offsets. applyOffsets uses
 * isFirstInLine and isLastInLine to place an item and adds the positive offsets to outRect,
 * swapping sides when the layout is reversed.
 */
package app.blur.scroll;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.commonlayout.utils.CommonLayoutUtils;

public interface SpacingProvider {
   int getTopOffset();

   void setTopOffset(int offset);

   void setBottomOffset(int offset);

   int getBottomOffset();

   /**
    * Empty lists and views with no position count as first. Grid checks the span group index from
    * CommonLayoutUtils, staggered treats the first spanCount positions as first (with 3 spans,
    * positions 0 to 2), and any other manager only position 0.
    */
   default boolean isFirstInLine(RecyclerView.LayoutManager layoutManager, int adapterPosition) {
      int itemCount = layoutManager.getItemCount();
      if (itemCount == 0 || adapterPosition == RecyclerView.NO_POSITION) {
         return true;
      }
      //列数
      int spanCount = CommonLayoutUtils.getSpanCount2(layoutManager);
      boolean isFirst;
      if (layoutManager instanceof GridLayoutManager) {
         int spanGroupIndex = CommonLayoutUtils.getSpanGroupIndex(layoutManager, adapterPosition);
         isFirst = spanGroupIndex == 0;
      } else if (layoutManager instanceof StaggeredGridLayoutManager) {
         isFirst = adapterPosition + 1 <= spanCount;
      } else {
         isFirst = adapterPosition + 1 <= 1;
      }
      return isFirst;
   }

   /**
    * Grid compares the item's span group with the last item's. Staggered takes the last spanCount
    * positions: with 10 items and 3 spans, positions 7 to 9 qualify, since 9 minus 7 is 2, below
    * 3. Others match only the final position.
    */
   default boolean isLastInLine(RecyclerView.LayoutManager layoutManager, int adapterPosition) {
      int itemCount = layoutManager.getItemCount();
      if (itemCount == 0 || adapterPosition == RecyclerView.NO_POSITION) {
         return true;
      }
      //列数
      int spanCount = CommonLayoutUtils.getSpanCount2(layoutManager);
      boolean isLast;
      if (layoutManager instanceof GridLayoutManager) {
         int spanGroupIndex = CommonLayoutUtils.getSpanGroupIndex(layoutManager, adapterPosition);
         int spanGroupIndex2 = CommonLayoutUtils.getSpanGroupIndex(layoutManager, itemCount - 1);
         isLast = spanGroupIndex == spanGroupIndex2;
      } else if (layoutManager instanceof StaggeredGridLayoutManager) {
         isLast = (itemCount - 1 - adapterPosition) < spanCount;
      } else {
         isLast = adapterPosition == itemCount - 1;
      }
      return isLast;
   }

   /**
    * Offsets are added to whatever outRect already holds, and zero or negative offsets are
    * skipped. An item can be both first and last, such as the only item, and then gets both gaps.
    */
   default void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
      if (layoutManager == null) {
         return;
      }

      int itemCount = layoutManager.getItemCount();
      int adapterPosition = parent.getChildAdapterPosition(view);

      if (adapterPosition < 0) {
         // Do nothing on view changed state.
         return;
      }
      boolean reverseLayout = CommonLayoutUtils.isReverseLayout(parent);
      boolean firstInLine = isFirstInLine(layoutManager, adapterPosition);
      boolean lastInLine = isLastInLine(layoutManager, adapterPosition);
      // In a reversed layout the first line sits at the far end, so the top offset goes below it.
      // The bottom offset goes above the items of the last line.
      if (reverseLayout) {
         if (firstInLine) {
            //在当前分隔符下方做对应偏移
            int topOffset = getTopOffset();
            if (topOffset > 0) {
               outRect.bottom += topOffset;
            }
         }
         if (lastInLine) {
            //在当前分隔符上方做对应偏移
            int bottomOffset = getBottomOffset();
            if (bottomOffset > 0) {
               outRect.top += bottomOffset;
            }
         }
      } else {
         if (firstInLine) {
            //在当前分隔符上方做对应偏移
            int topOffset = getTopOffset();
            if (topOffset > 0) {
               outRect.top += topOffset;
            }
         }
         if (lastInLine) {
            //在当前分隔符下方做对应偏移
            int bottomOffset = getBottomOffset();
            if (bottomOffset > 0) {
               outRect.bottom += bottomOffset;
            }
         }
      }
   }
}
