/*
 * Builds grid layout info from a column style and a window width converted by DensityUtils, using
 * the attached context when there is one.
 */
package app.springlayout;

import android.content.Context;

import column.ColumnStyle;
import calendar.responsive.GridLayoutInfo;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.LogUtils2;

public class SpringLayoutAdapter implements LayoutAdapter {
	
	/**
	 * Stays null until attachContext is called, which changes how the width is converted.
	 */
	private Context context;
	
	@Override
	public void attachContext(Context ctx) {
		context = ctx;
	}
	
	@Override
	public GridLayoutInfo computeLayout(int windowWidth, ColumnStyle columnStyle) {
		final int actualWidth = (context != null) 
				? DensityUtils.convertForContext(context, windowWidth) 
				: DensityUtils.convert(windowWidth);
		
		// The log labels the raw input as value and the converted width as windowWidth.
		if (LogUtils2.logEnabled) {
			LogUtils2.log("SpringLayoutAdapter",
					"value=" + windowWidth 
					+ ",windowWidth" + actualWidth 
					+ ",level=" + columnStyle.getLevel()
					+ ",maxWindowWidth=" + columnStyle.getMaxWindowWidth()
					+ ",column=" + columnStyle.getColumn()
					+ ",gutter=" + columnStyle.getGutter()
					+ ",margin=" + columnStyle.getMargin()
					+ ",cardMargin" + columnStyle.getCardMargin());
		}
		
		// Only the width comes from the conversion; every other argument is copied straight from
		// the column style.
		return new GridLayoutInfo(
				actualWidth,
				columnStyle.getLevel(),
				columnStyle.getMaxWindowWidth(),
				columnStyle.getColumn(),
				columnStyle.getGutter(),
				columnStyle.getMargin(),
				columnStyle.getCardMargin()
		);
	}
	
}
