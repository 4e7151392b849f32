/*
 * Hosts an app widget view and finds the descendant views that AnimWidgetReflect recognizes as
 * animated widget bases. Through that helper it passes activation, inactivation, widget-id remaps
 * and deep shortcut queries on to those views. updateAppWidget applies RemoteViews through the
 * superclass and then rescans the tree with initAnimViews, which also delivers any pending old/new
 * widget id bundle and then clears it. A frozen flag suppresses drawing, layout requests,
 * descendant invalidation and updates, and clearing the flag invalidates the view. Once an active
 * call with motion 0 finds base views, children added directly to this host are activated through
 * the hierarchy listener.
 */
package launcher.widget.host.view;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;


import app.widget.compat.AnimWidgetReflect;
import app.LauncherApp;
import app.util.CalLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AnimAppWidgetHostView
  extends AppWidgetHostView
{
  public ArrayList animViews = new ArrayList();
  /**
   * Set only by markAnimReady, which setAnimWidgetActive reaches after an active call with motion
   * 0; nothing in this class resets it to false.
   */
  public boolean animReady = false;
  /**
   * While true, draw, requestLayout, onDescendantInvalidated and updateAppWidget return early;
   * enableFrozen is the method meant to toggle it.
   */
  public boolean frozen = false;
  /**
   * Lets updateAppWidget ignore the very first null RemoteViews; any update that gets past the
   * null checks also sets it.
   */
  public boolean initialized = false;
  /**
   * Only additions matter: once animReady is set, each newly added direct child and its whole
   * subtree get onActive with motion 0 and direction -1 via setAnimViewsInit.
   */
  public ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener()
  {
    @Override
    public void onChildViewAdded(View parent, View child)
    {
      CalLog.debug("VivoAppWidgetHostView", "onChildViewAdded " + child + "; " + AnimAppWidgetHostView.this.animReady);
      if (AnimAppWidgetHostView.this.animReady) {
        AnimAppWidgetHostView.this.setAnimViewsInit(child);
      }
    }
    
    @Override
    public void onChildViewRemoved(View parent, View child) {}
  };
  /**
   * Pending bundle with old_widget_id and new_widget_id; set through setOldNewWidgetIdMap and
   * consumed and nulled by the next initAnimViews.
   */
  public Bundle oldNewWidgetIdMap = null;
  /**
   * Base views found by the last scan, in post-order, so nested bases come before their ancestors.
   */
  public ArrayList<View> oldAnimViews = new ArrayList();
  /**
   * When true, updateAppWidget ignores one null RemoteViews after initialization and then resets
   * this flag.
   */
  public boolean viewProvidedChanged = false;
  public int widgetId;
  
  /**
   * Child and padding clipping are turned off so children may draw outside their bounds, and the
   * listener is registered on this view, so it sees only direct children.
   */
  public AnimAppWidgetHostView(Context context, int widgetId, AppWidgetProviderInfo info)
  {
    super(context);
    setClipChildren(false);
    setClipToPadding(false);
    setOnHierarchyChangeListener(this.hierarchyChangeListener);
    this.widgetId = widgetId;
  }
  
  /**
   * Depth-first walk that visits children before the view itself; only views passing
   * isAnimWidgetBase are added to oldAnimViewList, and animViewList is only read here for its size
   * in the log.
   */
  private void collectAnimViews(View view, List animViewList, List<View> oldAnimViewList)
  {
    if ((view instanceof ViewGroup))
    {
      ViewGroup group = (ViewGroup)view;
      int j = group.getChildCount();
      int i = 0;
      while (i < j)
      {
        collectAnimViews(group.getChildAt(i), animViewList, oldAnimViewList);
        i += 1;
      }
    }
    if (AnimWidgetReflect.getInstance().isAnimWidgetBase(view)) {
      oldAnimViewList.add(view);
    }
    Log.d("VivoAppWidgetHostView", "getAnimViews " + animViewList.size() + "; " + oldAnimViewList.size() + "; " + view);
  }
  
  /**
   * Rebuilds both lists from the whole subtree, then sends a pending remap bundle to each base
   * view via setOldNewWidgetMap. The bundle is nulled afterwards even when no base view was found,
   * so a remap is delivered at most once.
   */
  private void initAnimViews()
  {
    this.animViews.clear();
    this.oldAnimViews.clear();
    collectAnimViews(this, this.animViews, this.oldAnimViews);
    Iterator iterator = this.animViews.iterator();
    if (iterator.hasNext()) {
      // any entry in animViews ends in a NullPointerException
      throw null;
    }
    for (View view : this.oldAnimViews) {
      if (this.oldNewWidgetIdMap != null) {
        setOldNewWidgetMap(view);
      }
    }
    this.oldNewWidgetIdMap = null;
    CalLog.debug("VivoAppWidgetHostView", "initAnimViews: " + getAppWidgetInfo() + ";widgetId = " + getAppWidgetId() + ";anim view size " + this.animViews.size() + ";old anim view size " + this.oldAnimViews.size());
  }
  
  /**
   * Same post-order walk as collectAnimViews, but each base view is activated at once with motion
   * 0 and direction -1 instead of being recorded.
   */
  private void setAnimViewsInit(View view)
  {
    if ((view instanceof ViewGroup))
    {
      ViewGroup group = (ViewGroup)view;
      int j = group.getChildCount();
      int i = 0;
      while (i < j)
      {
        setAnimViewsInit(group.getChildAt(i));
        i += 1;
      }
    }
    if (AnimWidgetReflect.getInstance().isAnimWidgetBase(view))
    {
      System.currentTimeMillis();
      AnimWidgetReflect.getInstance().onActive(view, 0, -1);
      System.currentTimeMillis();
    }
  }
  
  /**
   * Copies only the two ids into a fresh bundle before sending command 4, so the receiver never
   * gets the stored bundle object; a missing key is sent as 0 by Bundle.getInt. The caller must
   * ensure oldNewWidgetIdMap is non-null, as initAnimViews does.
   */
  private void setOldNewWidgetMap(View view)
  {
    if (AnimWidgetReflect.getInstance().isAnimWidgetBase(view))
    {
      System.currentTimeMillis();
      Bundle bundle = new Bundle();
      bundle.putInt("old_widget_id", this.oldNewWidgetIdMap.getInt("old_widget_id"));
      bundle.putInt("new_widget_id", this.oldNewWidgetIdMap.getInt("new_widget_id"));
      AnimWidgetReflect.getInstance().onCommandLauncherToWidget(view, 4, bundle);
      System.currentTimeMillis();
    }
  }
  
  public void clearInitState() {}
  
  @Override
  public void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
  }
  
  /**
   * Empty override: window focus changes are not passed on to child views.
   */
  @Override
  public void dispatchWindowFocusChanged(boolean hasFocus) {}
  
  /**
   * While frozen the whole draw pass, including background and children, is skipped.
   */
  @Override
  public void draw(Canvas canvas)
  {
    CalLog.debug("VivoAppWidgetHostView", "frozen draw:  " + this.frozen);
    if (this.frozen) {
      return;
    }
    super.draw(canvas);
  }
  
  /**
   * Invalidates only on a true-to-false change so the content skipped while frozen is drawn again;
   * freezing, or setting the same state again, triggers nothing.
   */
  public void enableFrozen(boolean enable)
  {
    CalLog.debug("VivoAppWidgetHostView", "enableFrozen " + enable + ";old frozen state " + this.frozen);
    boolean changed = enable != this.frozen;
    this.frozen = enable;
    if (!enable && changed) {
      invalidate();
    }
  }
  
  @Override
  public View getDefaultView()
  {
    CalLog.error("VivoAppWidgetHostView", "getDefaultView " + getAppWidgetInfo());
    return super.getDefaultView();
  }
  
  /**
   * Asks each base view in oldAnimViews for its string in scan order; null answers are dropped, so
   * the list may be shorter than oldAnimViews or empty.
   */
  public List<String> getDeepShortcutData()
  {
    List<String> result = new ArrayList<>();
    CalLog.debug("VivoAppWidgetHostView", "getDeepShortcutData mAnimViews " + this.animViews.size() + ";mOldAnimWidgets " + this.oldAnimViews.size());
    if (this.animViews != null)
    {
      Iterator iterator = this.animViews.iterator();
      if (iterator.hasNext()) {
        throw null;
      }
    }
    if (this.oldAnimViews != null)
    {
      for (View view : this.oldAnimViews)
      {
        String data = AnimWidgetReflect.getInstance().getWidgetDeepShortcutsData(view);
        if (data != null) {
          result.add(data);
        }
      }
    }
    return result;
  }
  
  @Override
  public View getErrorView()
  {
    CalLog.error("VivoAppWidgetHostView", "getErrorView " + getAppWidgetInfo());
    return super.getErrorView();
  }
  
  public Bundle getOldNewWidgetIdMap()
  {
    return this.oldNewWidgetIdMap;
  }
  
  /**
   * Inactive calls are always allowed; an active call with motion 0 returns true at once, and
   * motion 4 is refused only while the keyguard is locked. Example: active=true, motion=4, locked
   * gives false, while active=false, motion=4 gives true.
   */
  public boolean isMotionAllowed(boolean active, int motion)
  {
    boolean allowed = true;
    if (active)
    {
      if (motion == 0) {
        return true;
      }
      if (motion == 4 && LauncherApp.getInstance().getKeyguardManager().isKeyguardLocked())
      {
        CalLog.info("VivoAppWidgetHostView", "motion_window_resume, keyGuard locked, disallow");
        allowed = false;
      }
    }
    return allowed;
  }
  
  public void markAnimReady()
  {
    this.animReady = true;
  }
  
  public void onAnimEnd() {}
  
  public void onAnimEvent(int type, Bundle bundle)
  {
    if (this.animViews != null)
    {
      Iterator iterator = this.animViews.iterator();
      if (iterator.hasNext()) {
        throw null;
      }
    }
  }
  
  public void onAnimStart() {}
  
  /**
   * Stops invalidations from children travelling up the hierarchy while frozen.
   */
  @Override
  public void onDescendantInvalidated(View child, View target)
  {
    if (this.frozen) {
      return;
    }
    super.onDescendantInvalidated(child, target);
  }
  
  public void onPrepare() {}
  
  public void onRelease() {}
  
  public void onResume() {}
  
  public void onWidgetColorChange(String color, Bundle bundle)
  {
    CalLog.debug("VivoAppWidgetHostView", "onWidgetColorChange mAnimViews " + this.animViews.size());
    if (this.animViews != null)
    {
      Iterator iterator = this.animViews.iterator();
      if (iterator.hasNext())
      {
        Bundle extras = bundle;
        if (bundle == null) {
          extras = new Bundle();
        }
        extras.putString("color_suggested", color);
        throw null;
      }
    }
  }
  
  /**
   * While frozen, layout requests are dropped here rather than queued.
   */
  @Override
  public void requestLayout()
  {
    if (this.frozen) {
      return;
    }
    super.requestLayout();
  }
  
  /**
   * Checks isMotionAllowed first and returns if both lists are empty; otherwise each base view
   * gets onActive with motion and direction, or onInactive with motion only. markAnimReady is
   * reached only when at least one base view was found by the last scan.
   */
  public void setAnimWidgetActive(boolean active, int motion, int direction)
  {
    CalLog.debug("VivoAppWidgetHostView", "setAnimWidgetActive:" + active + " ,motion=" + AnimWidgetReflect.getInstance().getMotionName(motion) + " ,direction=" + direction + " ,widget is " + getAppWidgetInfo());
    if (!isMotionAllowed(active, motion))
    {
      CalLog.debug("VivoAppWidgetHostView", "disallow");
      return;
    }
    if ((this.animViews.size() <= 0) && (this.oldAnimViews.size() <= 0))
    {
      CalLog.debug("VivoAppWidgetHostView", "setAnimWidgetActive anim size = 0, so return");
      return;
    }
    for (View view : this.oldAnimViews)
    {
      System.currentTimeMillis();
      AnimWidgetReflect reflect = AnimWidgetReflect.getInstance();
      if (active) {
        reflect.onActive(view, motion, direction);
      } else {
        reflect.onInactive(view, motion);
      }
      System.currentTimeMillis();
    }
    Bundle bundle = new Bundle();
    bundle.putInt("direction", direction);
    bundle.putInt("motion", motion);
    Iterator iterator = this.animViews.iterator();
    if (iterator.hasNext())
    {
      System.currentTimeMillis();
      throw null;
    }
    if (active && motion == 0) {
      markAnimReady();
    }
  }
  
  public void setOldNewWidgetIdMap(Bundle map)
  {
    this.oldNewWidgetIdMap = map;
  }
  
  public void setViewProvidedChanged(boolean changed)
  {
    this.viewProvidedChanged = changed;
  }
  
  /**
   * A null RemoteViews is ignored once as the first update and once after
   * setViewProvidedChanged(true). Any other update marks the host initialized and, unless frozen,
   * is applied and followed by a rescan; a frozen update is not stored.
   */
  @Override
  public void updateAppWidget(RemoteViews remoteViews)
  {
    Log.d("VivoAppWidgetHostView", "updateAppWidget, remoteViews " + remoteViews + ";frozen " + this.frozen + ";init " + this.initialized + ";provided changed " + this.viewProvidedChanged);
    if (remoteViews == null)
    {
      if (!this.initialized)
      {
        this.initialized = true;
        return;
      }
      if (this.viewProvidedChanged)
      {
        this.viewProvidedChanged = false;
        return;
      }
    }
    this.initialized = true;
    if (this.frozen) {
      return;
    }
    // Exceptions from applying the views or from the rescan are logged and not rethrown.
    try
    {
      super.updateAppWidget(remoteViews);
      initAnimViews();
    }
    catch (Exception e)
    {
      CalLog.error("VivoAppWidgetHostView", "updateAppWidget exception : " + e);
    }
  }
}
