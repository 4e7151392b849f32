/*
 * Builds the repeat choices that fit an event running from a start time to an end time, and
 * renders each choice as a checkable row. The constructor fills two parallel lists through
 * buildOptions: labels for display and valueList for repeat type codes, kept at matching indexes.
 * selectValue stores the checked code, and getView checks the row whose code matches it. Row
 * clicks report the list position rather than the code, so a listener maps the position back
 * through getValueAt.
 */
package calendar.repeat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.uicomponent.CheckItem;

import restday.RestDayManager;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RepeatOptionAdapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private boolean isChinese;
    private ArrayList labels;
    private RepeatSelectListener listener;
    private int selectedValue;
    public boolean useLongFormat;
    private ArrayList valueList;

    static class ViewHolder {

        CheckItem checkItem;
    }

    public interface RepeatSelectListener {

        void onRepeatSelected(int i);

    }

    public RepeatOptionAdapter(Context context, CalendarTime startTime, CalendarTime endTime) {
        isChinese = false;
        selectedValue = 0;
        labels = new ArrayList(0);
        valueList = new ArrayList(0);
        useLongFormat = false;
        // Only a default locale string starting with "zh_" enables repeat type 8 in buildOptions.
        isChinese = Locale.getDefault().toString().startsWith("zh_");
        context.getString(R.string.does_not_repeat);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        buildOptions(startTime, endTime);
    }


    /**
     * Returns true when the time's day of week is not among the rest days; buildOptions uses it to
     * drop repeat type 2 for rest-day starts.
     */
    public static boolean isSelectable(CalendarTime time) {
        return !RestDayManager.getInstance().getRestDays().contains(
                Integer.valueOf(time.getDayOfWeek()));
    }

    private void buildOptions(CalendarTime startTime, CalendarTime endTime) {
        // i counts days inclusively: whatever daysBetween returns, one more day is added for the
        // end day itself.
        int i = Utils.daysBetween(startTime, endTime) + 1;
        // Spans over 365 days offer only the first one-day type, and only when its description is
        // non-empty, so the list may end up empty.
        if (i > 365) {
            useLongFormat = true;
            String s = RepeatTextUtils.getRepeatDescription(context, EventOperationBuilder.ONE_DAY_REPEAT_TYPES[0],
                    startTime, true, useLongFormat);
            if (!TextUtils.isEmpty(s)) {
                labels.add(s);
                valueList.add(EventOperationBuilder.ONE_DAY_REPEAT_TYPES[0]);
            }
        } else {
            List list;
            // The order of the checks matters. For example, a 5-day span that crosses into a later
            // month number gets the long types, because the month test runs before the week test.
            // An 8-to-31-day span within one month gets the month types. A span of 1 day, or less,
            // gets the one-day types in short format.
            if (i > 31) {
                useLongFormat = true;
                list = Arrays.asList(EventOperationBuilder.LONG_REPEAT_TYPES);
            } else if (endTime.getMonth() - startTime.getMonth() > 0) {
                useLongFormat = true;
                list = Arrays.asList(EventOperationBuilder.LONG_REPEAT_TYPES);
            } else if (1 < i && i <= 7) {
                useLongFormat = true;
                list = Arrays.asList(EventOperationBuilder.WEEK_REPEAT_TYPES);
            } else if (7 < i) {
                useLongFormat = true;
                list = Arrays.asList(EventOperationBuilder.MONTH_REPEAT_TYPES);
            } else {
                useLongFormat = false;
                list = Arrays.asList(EventOperationBuilder.ONE_DAY_REPEAT_TYPES);
            }
            Integer integer;
            String s1;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                integer = (Integer) iterator.next();
                // Type 2 is kept only when the start day is selectable, and type 8 only for the
                // Chinese locale.
                if (2 != integer.intValue() || isSelectable(startTime)) {
                    if (8 != integer.intValue() || isChinese) {
                        s1 = RepeatTextUtils
                                .getRepeatDescription(context, integer.intValue(),
                                        startTime, true,
                                        useLongFormat);

                        // Labels and codes are added together or not at all, which keeps index N
                        // in labels matching index N in valueList.
                        if (!TextUtils.isEmpty(s1)) {
                            labels.add(s1);
                            valueList.add(integer);
                        }
                    }
                }
            }

        }
    }


    /**
     * Out-of-range positions are logged and return 0 instead of throwing.
     */
    public int getValueAt(int i) {
        if (i < 0 || i >= valueList.size()) {
            CalLog.error((new StringBuilder())
                    .append("invalid position :")
                    .append(i).toString());
            return 0;
        } else {

            return ((Integer) valueList.get(i)).intValue();
        }
    }

    public void setOnRepeatSelectedListener(RepeatSelectListener repeatselectlistener) {
        listener = repeatselectlistener;
    }


    /**
     * Stores the code and refreshes the rows even when the code is absent. The return value only
     * says whether some row carries it: with valueList [0, 1, 3], selectValue(2) returns false and
     * leaves no row checked.
     */
    public boolean selectValue(int i) {
        boolean flag = true;
        selectedValue = i;
        notifyDataSetChanged();
        int j = 0;
        do {
            if (j >= valueList.size()) {
                flag = false;
                break;
            } else if (((Integer) valueList.get(j)).intValue() == i) {
                break;
            } else {
                j++;
            }
        } while (true);
        return flag;
    }


    @Override
    public int getCount() {
        return labels.size();
    }


    @Override
    public Object getItem(int i) {
        return labels.get(i);
    }


    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {

        String s;
        ViewHolder viewHolder;
        if (convertView == null) {
            // The layout root is cast directly to CheckItem below, so item_repeat_option must have
            // a CheckItem as its root.
            convertView = inflater.inflate(R.layout.item_repeat_option, null);
            viewHolder = new ViewHolder();
            viewHolder.checkItem = (CheckItem) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The size guard keeps a row unchecked, rather than failing, if labels ever outgrows
        // valueList.
        boolean flag = index < valueList.size() && ((Integer) valueList.get(index))
                .intValue() == selectedValue;
        s = (String) labels.get(index);
        viewHolder.checkItem.setCheckState(flag);
        CheckItem checkitem = viewHolder.checkItem;
        checkitem.setAccessibilityInfo(checkitem, flag, s);
        viewHolder.checkItem.setLabel(s);
        // Position flags for card backgrounds. With one row, firstItem, lastItem and onlyItem are
        // all true. With two rows, index 0 is first and index 1 is last, and neither counts as a
        // middle cardItem.
        if (CommonUtils.isCardStyleEnabled()) {

            ViewHolder viewholder3 = viewHolder;
            boolean firstItem = index == 0;
            boolean cardItem = index > 0 && index < getCount() - 1;
            boolean lastItem = index == getCount() - 1;
            boolean onlyItem = getCount() == 1;
            CardBackgroundUtils.applyCardListItem(viewholder3.checkItem, firstItem, cardItem,
                    lastItem, onlyItem, true);

        }

        // The listener is reset on every bind so a recycled row reports its current index, not the
        // one it was first created for.
        convertView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRepeatSelected(index);
                }
            }
        });
        return convertView;

    }

}
