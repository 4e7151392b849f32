/*
 * Drives the blur alpha of a layout's top and bottom bars from scroll progress. bindTargets stores
 * the scrolling view and anchors and hands them, with the bars read from the coordinator, to a
 * BlurMergeScroll helper. It passes itself as the receiver of onTopAlphaChanged and
 * onBottomAlphaChanged, and registers itself as the recycler's scroll-top-expand listener. Each
 * callback stores the percent, tags it on the scrolling view, and applies it to the bar in the way
 * that bar's widget type supports. The coordinator supplies the bars and gates every update
 * through its blur flags.
 */
package app.blur.scroll;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.ColorResUtils;
import scroll.BlurHelper;
import app.commonlayout.utils.CommonLayoutUtils;
import debug.DebugFlags;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

public class BlurScrollLogic implements BlurHelper, com.torviria.widget.recyclerview.ScrollTopExpandListener {
   private VCommonLayoutCoordinator coordinator;
   /**
    * Tracks padding and scroll state for the bound targets; addListener forwards padding listeners
    * to it.
    */
   private BlurMergeScroll blurHelper = new BlurMergeScroll();
   /**
    * Scrolling view set by bindTargets; the latest top and bottom percents are stored on it as
    * view tags.
    */
   private View recyclerView;
   private View topTargetView;
   /**
    * Last percent from each callback, stored even when the coordinator then blocks the update.
    */
   private float topPercent = 0;
   private float bottomPercent = 0;
   /**
    * Bars and the top anchor are read from the coordinator by bindTopBarViews and re-read on every
    * bindTargets and bindContext, so a replaced bar is picked up.
    */
   private View topBarView;
   private View topBarAnchorView;
   private View bottomBarView;
   private View bottomAnchorView;
   /**
    * Used only to resolve the debug tag id in onTopAlphaChanged; set by bindContext.
    */
   private Context context;

   public BlurScrollLogic(VCommonLayoutCoordinator coordinator) {
      this.coordinator = coordinator;
   }

   /**
    * Applies blur padding without binding anything, using the coordinator passed in rather than
    * the stored one; does nothing if either view is null.
    */
   public void attachViews(VCommonLayoutCoordinator coordinator, View topTargetView, View recyclerView) {
      if (topTargetView == null || recyclerView == null) {
         return;
      }
      blurHelper.applyBlurPadding(coordinator, topTargetView, recyclerView);
   }

   /**
    * Registers only on a VRecyclerView that has no listener yet, so an existing listener is never
    * replaced and repeated binds do not register twice.
    */
   private void attachScrollTopListener() {
      if (recyclerView instanceof VRecyclerView) {
         VRecyclerView recyclerView1 = (VRecyclerView) recyclerView;
         if (recyclerView1.getScrollTopExpandListener() == null) {
            recyclerView1.setScrollTopExpandListener(this);
         }
      }
   }

   /**
    * The bottom anchor is not read here; it comes only from bindTargets.
    */
   private void bindTopBarViews() {
      topBarView = coordinator.getTargetTopBarView();
      topBarAnchorView = coordinator.getTargetTopBarAnchorBottomView();
      bottomBarView = coordinator.getTargetBottomBarView();
   }

   /**
    * The never-refresh flag stops all work. Otherwise the percent is applied only when a bottom
    * bar exists and the coordinator allows refreshing, and it is passed unchanged to each widget
    * type.
    */
   @Override
   public void onBottomAlphaChanged(float percent) {
      this.bottomPercent = percent;
      if (CoreLog.DEBUG) {
         CoreLog.d("VCommonBlurLogic", "onScrollBottomCalculated：bottomPercent " + percent);
      }
      if (coordinator.isNeverRefreshBottomViewBlur()) {
         return;
      }
      if (bottomBarView != null && coordinator.isRefreshBottomViewBlurAlpha()) {
         // Stored under the bottom tag id before the bar type is checked, so it is recorded even
         // when no branch below matches.
         ViewHelper.setTag(recyclerView, R.id.orginui_vcommonlayout_bottomtargetview_blur_byrecyclerview, percent);
         boolean showLine = coordinator.isBottomTargetViewDividerVisible();
         if (bottomBarView instanceof VBlurLinearLayout) {
            VBlurLinearLayout vPreferenceBlurLayout = (VBlurLinearLayout) bottomBarView;
            if (vPreferenceBlurLayout.o()) {
               vPreferenceBlurLayout.setBlurAlphaAndMaterialAlpha(percent);
            } else {
               vPreferenceBlurLayout.setDividerAlpha(percent);
            }
            vPreferenceBlurLayout.v(showLine);
            vPreferenceBlurLayout.setDividerBottom(false);
         } else if (bottomBarView instanceof VLinearMenuView) {
            VLinearMenuView vPreferenceBlurLayout = (VLinearMenuView) bottomBarView;
            if (vPreferenceBlurLayout.isBlurSuccess()) {
               vPreferenceBlurLayout.setVLinearMenuViewBlureAlpha(percent);
            } else if (vPreferenceBlurLayout.getLinearMenuType() == 1) {
               vPreferenceBlurLayout.setBlurAndAlpha(percent, 1.0f);
            }
            // With the divider hidden, the menu background alpha is forced to 0 after the blur
            // alpha is set.
            if (!showLine) {
               vPreferenceBlurLayout.setBackgroundAlpha(0f);
            }
         } else if (bottomBarView instanceof VBottomNavigationView) {
            VBottomNavigationView vPreferenceBlurLayout = (VBottomNavigationView) bottomBarView;
            // Divider alpha follows the percent whether or not blur succeeded; only the blurred
            // case also calls BlurMaterialUtils.setBlurAlpha.
            if (vPreferenceBlurLayout.isBlurSuccess()) {
               BlurMaterialUtils.setBlurAlpha(vPreferenceBlurLayout, percent);
               vPreferenceBlurLayout.setDividerLineAlpha(percent);
            } else {
               vPreferenceBlurLayout.setDividerLineAlpha(percent);
            }
            vPreferenceBlurLayout.setDividerLineVisibility(showLine);
         } else if (bottomBarView instanceof VBlurRelativeLayout) {
            VBlurRelativeLayout vPreferenceBlurLayout = (VBlurRelativeLayout) bottomBarView;
            //设置模糊效果的背景透明度
            vPreferenceBlurLayout.setBlurAlpha(percent);
         } else if (bottomBarView instanceof BlurHelper) {
            ((BlurHelper) bottomBarView).onBottomAlphaChanged(percent);
         }
      }
   }

   /**
    * Uses the same gating as the bottom callback, plus handling for the coordinator's search view.
    */
   @Override
   public void onTopAlphaChanged(float percent) {
      this.topPercent = percent;
      if (CoreLog.DEBUG) {
         CoreLog.d("VCommonBlurLogic", "onScrollTopCalculated：topPercent " + percent);
      }
      if (coordinator.isNeverRefreshTopViewBlur()) {
         return;
      }
      if (topBarView != null && coordinator.isRefreshTopViewBlurAlpha()) {
         View searchView = coordinator.getSearchView();
         boolean searchActive = coordinator.isSearchViewInSearchMode();
         // Debug-only trace of the cached percent, the new one, a test tag on the scrolling view
         // and the search state; the cached value is read before it is overwritten below.
         if (DebugFlags.DEBUG) {
            Object lastCachePercent = ViewHelper.getTag(recyclerView, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview);
            int toTargetScrollViewIdTagId = ColorResUtils.getIdentifier(context, "view_cache_test_tag", "id");
            String toTargetScrollView = "" + ViewHelper.getTag(recyclerView, toTargetScrollViewIdTagId);
            StringBuffer buffer = new StringBuffer();
            buffer.append("lastCachePercent  = " + lastCachePercent + ";");
            buffer.append("toPercent  = " + percent + ";");
            buffer.append("toTargetScrollView  = 【" + toTargetScrollView + "】;");
            buffer.append("isSearchActive  = " + searchActive + ";");
            // When the test tag reads List_3 and the percent is 0, the log also includes the
            // calling stack frame.
            if ("List_3".equals(toTargetScrollView) && percent == 0) {
               CoreLog.d("VCommonBlurLogic", "onScrollTopCalculated: sb = " + buffer + " ; " + new Exception().getStackTrace()[1]);
            } else {
               CoreLog.d("VCommonBlurLogic", "onScrollTopCalculated: sb = " + buffer);
            }
         }
         // Recorded before the search checks, so the tag holds the newest percent even when an
         // early return below leaves the bar unchanged.
         ViewHelper.setTag(recyclerView, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, percent);
         boolean isVSearchView = searchView instanceof VSearchView;
         // While this search view is switching, the top bar keeps its current alpha.
         if (isVSearchView && ((VSearchView) searchView).isSwitching()) {
            return;
         }
         // In search mode only a VSearchView is handled: its blur container gets the percent and
         // the top bar is then updated as well; any other search view ends the update.
         if (searchActive) {
            if (!isVSearchView) {
               return;
            }
            ((VSearchView) searchView).setTopBlurViewContainerBackgroundAlpha(percent);
         }
         // VBlurLinearLayout is updated through CommonLayoutUtils with the coordinator; the other
         // types take the percent directly.
         if (topBarView instanceof VBlurLinearLayout) {
            CommonLayoutUtils.updateBlurAlpha(coordinator, topBarView, percent);
         } else if (topBarView instanceof VBlurRelativeLayout) {
            VBlurRelativeLayout vPreferenceBlurLayout = (VBlurRelativeLayout) topBarView;
            //设置模糊效果的背景透明度
            vPreferenceBlurLayout.setBlurAlpha(percent);
         } else if (topBarView instanceof BlurHelper) {
            ((BlurHelper) topBarView).onTopAlphaChanged(percent);
         }
      }
   }

   /**
    * A scroll-top expand from the recycler makes the coordinator refresh its blur.
    */
   @Override
   public void onScrollTopExpand() {
      coordinator.refreshBlur();
   }

   public void addListener(BlurMergeScroll.BlurPaddingListener listener) {
      blurHelper.addBlurListener(listener);
   }

   /**
    * Comes from the helper's overscroll offset, with 0 when there is no helper.
    */
   public float getLastPercent() {
      if (blurHelper == null) {
         return 0;
      }
      return blurHelper.getOverscrollOffset();
   }


   /**
    * The debug tag lookup in onTopAlphaChanged uses this context; binding also re-reads the bars
    * from the coordinator.
    */
   public void bindContext(Context context) {
      this.context = context;
      bindTopBarViews();
   }

   /**
    * Asks the helper to refresh blur; the bound targets stay as they are.
    */
   public void reset() {
      if (blurHelper == null) {
         return;
      }
      blurHelper.refreshBlur();
   }

   /**
    * Returns true only when targets were rebound. Animations on the current bars are cancelled
    * first, even when blur is disabled and false is returned.
    */
   public boolean bindTargets(View topTargetView, View recyclerView, View topAnchorView, View bottomAnchorView, boolean force) {
      ViewHelper.cancelAnimation(topBarView);
      ViewHelper.cancelAnimation(bottomBarView);
      if (!coordinator.isBlurEnabled()) {
         return false;
      }
      // With force set and both the scrolling view and top target unchanged, nothing is rebound.
      if (force && this.recyclerView == recyclerView && this.topTargetView == topTargetView) {
         return false;
      }
      // Bars are re-read before the helper receives them, so it sees the coordinator's current
      // views.
      bindTopBarViews();
      this.topTargetView = topTargetView;
      this.recyclerView = recyclerView;
      this.topBarAnchorView = topAnchorView;
      this.bottomAnchorView = bottomAnchorView;
      blurHelper.setBlurTarget(coordinator, this, topBarView, bottomBarView, topAnchorView, bottomAnchorView, topTargetView, recyclerView, force);
      // Runs after the new scrolling view is stored, because attachScrollTopListener reads that
      // field.
      attachScrollTopListener();
      return true;
   }
}
