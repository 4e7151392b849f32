/*
 * Exposes the items a calendar view draws as touch-exploration virtual views, so a screen reader
 * can announce and click them. Callers feed an items map through updateItems, and the inner
 * TouchHelper reads it whenever the framework asks for visible views, node details, events or a
 * click. Virtual ids come from one of two sources, set by the useVirtualIds flag: the map key
 * itself, or each item's getId(). A click goes through performItemClick to the subclass's
 * onItemClickAt. The helper exists only while accessibility is on, and most entry points check for
 * it.
 */
package com.evmerel.calendar.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import calendar.cell.AccessibilityListener;
import calendar.cell.CellDetails;
import calendar.cell.GestureListener;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AccessibilityView extends RtlAdaptedView implements AccessibilityListener {
    /**
     * Maps Integer keys to AccessibilityItem values; the key is the index passed to onItemClickAt.
     */
    protected HashMap items;
    private boolean accessibilityEnabled;
    private Context context;
    private TouchHelper touchHelper;
    private GestureListener accessibilityListener;
    /**
     * When true, virtual ids are AccessibilityItem.getId() values and must be mapped back to keys
     * by linear search; when false, the key is the virtual id.
     */
    private boolean useVirtualIds;
    /**
     * Start of the half-open key window [rangeStart, rangeStart + rangeLength) reported as
     * visible; for example, 7 and 7 keep keys 7 to 13.
     */
    private int rangeStart;
    private int rangeLength;
    private boolean restrictToRange;

    public AccessibilityView(Context context) {
        this(context, null, 0, 0);
    }

    public AccessibilityView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    /**
     * Accessibility starts on only when touch exploration is already enabled; otherwise no
     * delegate is set until enableAccessibility or updateItems installs one.
     */
    public AccessibilityView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.items = new HashMap();
        this.useVirtualIds = false;
        this.restrictToRange = true;
        this.accessibilityEnabled = false;
        this.context = context;
        if (Utils.isTouchExplorationEnabled(context)) {
            this.accessibilityEnabled = true;
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            this.touchHelper = new TouchHelper(this);
            ViewCompat.setAccessibilityDelegate(this, this.touchHelper);
        }
    }

    @Override
    public void enableAccessibility() {
        if (this.touchHelper == null) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            this.touchHelper = new TouchHelper(this);
            ViewCompat.setAccessibilityDelegate(this, this.touchHelper);
        }
    }

    /**
     * The helper gets the hover event first; the normal view handling runs only when there is no
     * helper or the helper does not consume it.
     */
    public boolean dispatchHoverEvent(MotionEvent motionEvent) {
        return (this.touchHelper == null || !this.touchHelper.dispatchHoverEvent(motionEvent)) ? super.dispatchHoverEvent(motionEvent) : true;
    }

    public abstract int getVirtualViewAt(float f, float f2);

    public abstract int getmonth();

    public abstract void onItemClickAt(int i, int i2, int i3);

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.accessibilityListener != null) {
            this.accessibilityListener.attach(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.accessibilityListener != null) {
            this.accessibilityListener.detach(this);
        }
    }

    /**
     * A null map is ignored and leaves all state unchanged. Otherwise the map and flags are
     * replaced, and a fresh helper is installed or removed depending on whether the listener
     * reports accessibility active.
     */
    public void updateItems(HashMap hashMap, boolean z, int i, int i2, boolean z2, boolean z3) {
        if (hashMap != null) {
            this.rangeStart = i;
            this.rangeLength = i2;
            this.items = hashMap;
            this.restrictToRange = z2;
            this.useVirtualIds = z3;
            if (updateAccessibilityState()) {
                this.touchHelper = new TouchHelper(this);
                ViewCompat.setAccessibilityDelegate(this, this.touchHelper);
                return;
            }
            this.touchHelper = null;
            ViewCompat.setAccessibilityDelegate(this, null);
        }
    }

    /**
     * Takes its answer from the listener's isActive(); with no listener it counts as inactive and
     * tears the helper down.
     */
    protected boolean updateAccessibilityState() {
        boolean z = false;
        if (this.accessibilityListener != null) {
            z = this.accessibilityListener.isActive();
        }
        // Drops the delegate only on an active-to-inactive change, which is tracked through
        // accessibilityEnabled.
        if (!z && this.accessibilityEnabled) {
            this.touchHelper = null;
            ViewCompat.setAccessibilityDelegate(this, null);
        }
        this.accessibilityEnabled = z;
        if (this.accessibilityEnabled && this.touchHelper == null) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            this.touchHelper = new TouchHelper(this);
            ViewCompat.setAccessibilityDelegate(this, this.touchHelper);
        }
        return z;
    }

    public void setAccessibilityListener(GestureListener gestureListener) {
        this.accessibilityListener = gestureListener;
    }

    public void setClickableForAccessibility(boolean z) {
        if (z) {
            setFocusable(true);
            setClickable(true);
            return;
        }
        setFocusable(false);
        setClickable(false);
    }

    /**
     * An entry in items: getId() supplies the virtual id in virtual-id mode, and getInfo()
     * supplies summary, bounds, position and enabled state.
     */
    public interface AccessibilityItem {
        int getId();

        CellDetails getInfo();
    }

    protected class TouchHelper extends ExploreByTouchHelper {
        public TouchHelper(View view) {
            super(view);
        }

        /**
         * Handles only action 16, ACTION_CLICK. Every other action returns false, so the framework
         * treats it as unhandled.
         */
        protected boolean onPerformActionForVirtualView(int i, int i2, Bundle bundle) {
            Integer num;
            boolean z = true;
            if (i2 != 16) {
                return false;
            }
            // Resolves the virtual id to its map key. If no item has that id, z becomes false and
            // the click is rejected.
            if (AccessibilityView.this.useVirtualIds) {
                boolean z2 = false;
                Iterator it2 = AccessibilityView.this.items.entrySet().iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        z = z2;
                        num = 0;
                        break;
                    }
                    Map.Entry entry = (Map.Entry) it2.next();
                    AccessibilityItem accessibilityItem = (AccessibilityItem) entry.getValue();
                    if (accessibilityItem != null && accessibilityItem.getId() == i) {
                        num = (Integer) entry.getKey();
                        break;
                    }
                }
                if (!z) {
                    return false;
                }
                AccessibilityView.this.performItemClick(num.intValue());
                return true;
            } else if (!AccessibilityView.this.items.containsKey(Integer.valueOf(i))) {
                return false;
            } else {
                AccessibilityView.this.performItemClick(i);
                return true;
            }
        }

        protected int getVirtualViewAt(float f, float f2) {
            return AccessibilityView.this.getVirtualViewAt(f, f2);
        }

        /**
         * Reports the virtual ids inside the key window. When restrictToRange is false, every
         * entry counts.
         */
        protected void getVisibleVirtualViews(List list) {
            int i = 0;
            for (Map.Entry entry : (Set<Map.Entry>) AccessibilityView.this.items.entrySet()) {
                i = ((Integer) entry.getKey()).intValue();
                if (!AccessibilityView.this.restrictToRange || (i >= AccessibilityView.this.rangeStart && i < AccessibilityView.this.rangeStart + AccessibilityView.this.rangeLength)) {
                    if (AccessibilityView.this.useVirtualIds) {
                        if (entry.getValue() != null) {
                            list.add(Integer.valueOf(((AccessibilityItem) entry.getValue()).getId()));
                        }
                    } else {
                        list.add((Integer) entry.getKey());
                    }
                }
            }
            // HashMap iteration order is unspecified, so the ids are sorted to give a stable
            // traversal order. In key mode they are left in map order.
            if (AccessibilityView.this.useVirtualIds) {
                Collections.sort(list);
            }
        }

        /**
         * Sets the event's spoken text to the item's summary. Unknown ids, and items with no
         * details in virtual-id mode, leave the event untouched.
         */
        protected void onPopulateEventForVirtualView(int i, AccessibilityEvent accessibilityEvent) {
            CellDetails cellDetails = null;
            if (AccessibilityView.this.useVirtualIds) {
                boolean z = false;
                Iterator it = AccessibilityView.this.items.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AccessibilityItem accessibilityItem = (AccessibilityItem) ((Map.Entry) it.next()).getValue();
                    if (accessibilityItem != null && accessibilityItem.getId() == i) {
                        z = true;
                        cellDetails = accessibilityItem.getInfo();
                        break;
                    }
                }
                if (z && cellDetails != null) {
                    accessibilityEvent.setContentDescription(cellDetails.getSummary());
                    return;
                }
                return;
            }
            if (AccessibilityView.this.items.containsKey(Integer.valueOf(i))) {
                accessibilityEvent.setContentDescription(((AccessibilityItem) AccessibilityView.this.items.get(Integer.valueOf(i))).getInfo().getSummary());
            }
        }

        /**
         * Fills the node for one virtual view with description, click action and bounds. In key
         * mode a known key is expected to have non-null info.
         */
        protected void onPopulateNodeForVirtualView(int i, AccessibilityNodeInfoCompat node) {
            Rect rect;
            if (AccessibilityView.this.useVirtualIds) {
                boolean z = false;
                CellDetails info = null;
                Iterator it = AccessibilityView.this.items.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    AccessibilityItem accessibilityItem = (AccessibilityItem) entry.getValue();
                    if (accessibilityItem != null && accessibilityItem.getId() == i) {
                        z = true;
                        info = ((AccessibilityItem) entry.getValue()).getInfo();
                        break;
                    }
                }
                if (z && info != null) {
                    // An enabled item is marked selected and has its click action removed, so only
                    // unselected items offer a click.
                    boolean e = info.isEnabled();
                    node.setSelected(e);
                    if (e) {
                        node.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    } else {
                        node.addAction(16);
                    }
                    node.setContentDescription(info.getSummary());
                    rect = info.getBounds();
                } else {
                    node.setContentDescription("");
                    rect = null;
                }
            } else {
                if (AccessibilityView.this.items.containsKey(Integer.valueOf(i))) {
                    String d = ((AccessibilityItem) AccessibilityView.this.items.get(Integer.valueOf(i))).getInfo().getSummary();
                    // The month-title tag gets an extra announcement built from string resources.
                    // The flip tag is described but given no click. Every other tag is clickable.
                    if ("year_month_speak_tag".equals(((AccessibilityItem) AccessibilityView.this.items.get(Integer.valueOf(i))).getInfo().tag)) {
                        node.setContentDescription(d + "," + AccessibilityView.this.context.getString(R.string.toolbar_speak_title_new, new Object[]{AccessibilityView.this.context.getString(R.string.calendar_selected)}));
                    } else if ("flip_calendar_view".equals(((AccessibilityItem) AccessibilityView.this.items.get(Integer.valueOf(i))).getInfo().tag)) {
                        node.setContentDescription(d);
                    } else {
                        node.setContentDescription(d);
                        node.addAction(16);
                    }
                    rect = ((AccessibilityItem) AccessibilityView.this.items.get(Integer.valueOf(i))).getInfo().getBounds();
                } else {
                    node.setContentDescription("");
                    rect = null;
                }
            }
            // ExploreByTouchHelper needs parent bounds on each node, so missing or empty bounds
            // fall back to a 1x1 rectangle at the origin.
            if (rect == null || rect.isEmpty()) {
                rect = new Rect(0, 0, 1, 1);
            }
            node.setBoundsInParent(rect);
        }
    }

    /**
     * Runs only while a helper exists. It plays the standard click sound, refreshes the clicked
     * virtual view, then reports the key with the item's x and y position. It expects i to be a
     * key in items.
     */
    protected void performItemClick(int i) {
        if (this.touchHelper != null) {
            super.playSoundEffect(0);
            // In virtual-id mode the key is converted back to the item's id, because the helper
            // tracks views by id.
            this.touchHelper.invalidateVirtualView(this.useVirtualIds ? ((AccessibilityItem) this.items.get(Integer.valueOf(i))).getId() : i);
            onItemClickAt(i, ((AccessibilityItem) this.items.get(Integer.valueOf(i))).getInfo().getPositionX(), ((AccessibilityItem) this.items.get(Integer.valueOf(i))).getInfo().getPositionY());
        }
    }
}
