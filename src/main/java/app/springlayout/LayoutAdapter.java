/*
 * Maps a window width and column style to grid layout info; attachContext is optional and does
 * nothing by default.
 */
package app.springlayout;

import android.content.Context;

import column.ColumnStyle;
import calendar.responsive.GridLayoutInfo;

public interface LayoutAdapter {

    GridLayoutInfo computeLayout(int windowWidth, ColumnStyle columnStyle);

    default void attachContext(Context context) {}
}
