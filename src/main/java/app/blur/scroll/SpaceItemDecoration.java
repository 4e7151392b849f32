/*
 * A RecyclerView item decoration that holds a top and a bottom offset, both 0 by default, and adds
 * them through applyOffsets. The setters only store the values, which take effect the next time
 * RecyclerView asks for item offsets.
 */
package app.blur.scroll;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration implements SpacingProvider {

  //上偏移
  private int topOffset = 0;
  //下偏移
  private int bottomOffset = 0;

  @Override
  public void setBottomOffset(int offset) {
    this.bottomOffset = offset;
  }

  @Override
  public int getBottomOffset() {
    return bottomOffset;
  }

  @Override
  public int getTopOffset() {
    return topOffset;
  }

  @Override
  public void setTopOffset(int offset) {
    this.topOffset = offset;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Runs after super, so the offsets are added on top of the default outRect.
    applyOffsets(outRect, view, parent, state);
  }
}
