package calendar.cell;

/**
 * A view that can give its cells to accessibility services; told when touch exploration turns on.
 */
public interface AccessibilityListener {

    void enableAccessibility();
}
