/*
 * Single-method contract for objects that can be asked to refresh.
 */
package calendar.cell;

public interface Refreshable {
    void refresh();
}
