/*
 * Backs a single-choice list of strings: each row shows one string, the row at selectedIndex is
 * checked, and row 0 can be shown disabled and unchecked. getView reuses row views through an
 * ItemHolder stored as the view tag. On every bind it resets the enabled, checked and
 * accessibility state, because a reused view keeps the values of the row it showed before.
 */
package app.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.core.view.ViewCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.uicomponent.CheckItem;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

public class SingleChoiceAdapter extends BaseAdapter {
	private String[] items;
	private int selectedIndex;
	private boolean firstItemDisabled;

	public SingleChoiceAdapter(Context context, boolean firstItemDisabled,
			int selectedIndex, String[] items) {
		this.items = items;
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.firstItemDisabled = firstItemDisabled;
	}

	private Context context;
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public boolean isFirstItemDisabled() {
		return firstItemDisabled;
	}
	

	/**
	 * Does not refresh any rows; the caller must call notifyDataSetChanged for the check mark to
	 * move.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selector_single_check_item, null);
			holder = new ItemHolder();
			holder.checkItem = (CheckItem) convertView
					.findViewById(R.id.single_choice_text);
			// Not clickable, so taps are handled by the list row.
			holder.checkItem.setClickable(false);
			CompoundButton compoundButton = holder.checkItem.getIconCheck();
			if (compoundButton != null) {
				// Hidden from accessibility so that the row's own state description and
				// radio-button role are read instead.
				ViewCompat.setImportantForAccessibility(compoundButton, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final String item = this.items[position];
		holder.checkItem.setTitle(item);
		// A disabled row 0 is always unchecked and gets no accessibility description. selectedIndex
		// therefore has no visible effect on it. Every other row is enabled again, as views are reused.
		if (firstItemDisabled && position == 0) {
			holder.checkItem.setEnabled(false);
			convertView.setEnabled(false);
			holder.checkItem.setCheckState(false);
		} else {
			holder.checkItem.setEnabled(true);
			convertView.setEnabled(true);
			final boolean isSelected = position == selectedIndex;
			ViewCompat.setStateDescription(convertView, context.getString(isSelected ?
					R.string.talk_back_checked : R.string.talk_back_not_checked));
			AccessibilityDelegateUtils.setRadioButtonAccessibility(context, convertView, isSelected, item);
			holder.checkItem.setCheckState(isSelected);
		}
		View dialog_split_h = convertView.findViewById(R.id.dialog_split_h);
		// The divider is hidden but keeps its space; card style removes it entirely.
		dialog_split_h.setVisibility(View.INVISIBLE);
		if(CommonUtils.isCardStyleEnabled()){
			dialog_split_h.setVisibility(View.GONE);
			// Example with three rows: row 0 is first, row 2 is last, and only row 1 draws a line.
			// A single row is both first and last and draws none.
			boolean isFirst = position == 0;
			boolean isLast = position == getCount()-1;
			boolean isNeedDrawLine = !isFirst && !isLast;
			CardBackgroundUtils.applyCardListItem(holder.checkItem,
					isFirst, isNeedDrawLine, isLast,
					false, true);
		}
		return convertView;
	}

	static class ItemHolder {
		CheckItem checkItem;
	}
}
