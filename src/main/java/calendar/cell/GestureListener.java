/*
 * Contract for attaching and detaching AccessibilityListener instances and reporting activity.
 */
package calendar.cell;

public interface GestureListener {
     void attach(AccessibilityListener listener);
     void detach(AccessibilityListener listener);
     boolean isActive();
}
