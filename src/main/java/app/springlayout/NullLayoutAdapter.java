/*
 * Adapter that always returns null from computeLayout and keeps the no-op attachContext.
 */
package app.springlayout;

import column.ColumnStyle;
import calendar.responsive.GridLayoutInfo;

public class NullLayoutAdapter implements LayoutAdapter {
	
	@Override
	public GridLayoutInfo computeLayout(int windowWidth, ColumnStyle columnStyle) {
		return null;
	}
	
}
