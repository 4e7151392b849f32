/*
 * Backs a single-choice list of ringtone entries, where each row is a CheckItem showing a
 * RingtoneItem title. A row is checked, and announced to accessibility as selected, only when its
 * position equals selectedPosition. setSelectedPosition only changes the field and does not
 * refresh the list, so rows show the new choice only when they are bound again. Rows are reused
 * through a ViewHolder kept as the view tag, and card backgrounds depend on where the row sits in
 * the list.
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
import com.torviria.widget.dividerline.VDivider;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

public class RingtoneAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Starts at 0, so the first row shows as checked until setSelectedPosition is called. There is
     * no range check: a value outside 0..count-1 leaves every row unchecked.
     */
    private int selectedPosition = 0;
    /**
     * Raw list whose elements are cast to RingtoneItem when read, so any other element type throws
     * ClassCastException in getItem or bindItem.
     */
    private ArrayList items = null;

    public RingtoneAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = arrayList;
    }

    public class ViewHolder {
        CheckItem checkItem;
        VDivider divider;
    }

    public int getViewTypeCount() {
        return 6;
    }

    private void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the title and the spoken selected state on the row view itself, not on the CheckItem.
     * When the entry at position is null, it binds nothing.
     */
    private void bindItem(View convertView, CheckItem checkItem, int position) {
        boolean isCurrentItem = (position == selectedPosition);
        if (checkItem != null && items != null && items.get(position) != null) {
            String title = ((RingtoneItem) items.get(position)).getTitle();
            checkItem.setTitle(title);
            ViewCompat.setStateDescription(convertView, context.getString(isCurrentItem ? R.string.accessibility_select_current : R.string.accessibility_select_no));
            AccessibilityDelegateUtils.setRadioButtonAccessibility(context, convertView, isCurrentItem, title);
        }
    }

    /**
     * Makes the check control non-clickable so it does not take taps itself. The checked state
     * follows only selectedPosition.
     */
    private void bindCheckState(int position, View convertView) {
        CheckItem checkItem = convertView.findViewById(R.id.check_item);
        if (checkItem != null) {
            checkItem.setClickable(false);
        } else {
            return;
        }
        checkItem.setCheckState(position == selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null for a negative or too-large position, or when there is no list, instead of
     * throwing.
     */
    public RingtoneItem getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return (RingtoneItem) items.get(position);
        }
        return null;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ringtone_list_item, parent, false);
            holder = new ViewHolder();
            holder.checkItem = convertView.findViewById(R.id.check_item);
            holder.divider = convertView.findViewById(R.id.bottom_divider);
            convertView.setTag(holder);
            // Hides the inner check button from accessibility, so the row is announced once, with
            // the state set in bindItem.
            CompoundButton odeCompoundButton = holder.checkItem.getIconCheck();
            if (odeCompoundButton != null) {
                ViewCompat.setImportantForAccessibility(odeCompoundButton, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Worked cases: with 3 rows, positions 0, 1 and 2 are first, middle and bottom. With 2
        // rows there is no middle row. With 1 row, only isTop stays true.
        boolean isFirstPosition = position == 0;
        boolean isBottomPosition = position == getCount() - 1;
        boolean isMiddlePosition = !isFirstPosition && !isBottomPosition;
        boolean isTop = getCount() == 1;
        if (isTop) {
            isMiddlePosition = false;
            isFirstPosition = false;
            isBottomPosition = false;
        }
        if (CommonUtils.isCardStyleEnabled()) {
            CardBackgroundUtils.applyCardListItem(holder.checkItem, isFirstPosition, isMiddlePosition, isBottomPosition,
                    isTop, true);
        }
        bindItem(convertView, holder.checkItem, position);
        bindCheckState(position, convertView);
        // The bottom divider is hidden on every row.
        setViewVisible(holder.divider, false);

        return convertView;
    }
}
