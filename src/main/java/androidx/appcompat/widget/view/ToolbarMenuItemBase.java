/*
 * Declares an empty abstract type with no fields or methods.
 */
package androidx.appcompat.widget.view;

public abstract class ToolbarMenuItemBase {// NOSONAR
}
