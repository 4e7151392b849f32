/*
 * Adapts a list of options into radio-button rows for a list view, in either a one-line style
 * (label only) or a two-line style (label plus summary). The host builds it with the items, a
 * style constant and a page key, then sets the starting position, compact mode and a selection
 * listener. getView binds each row's checked state and accessibility text, and stores the row's
 * radio button on its item. A tap on a row unchecks the radio stored on the previously selected
 * item, checks the tapped one and calls applySelection. applySelection writes the value to the
 * setting chosen by the page key, refreshes, then passes the value to the listener as a String.
 */
package app.calendar.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.selection.VRadioButton;

import app.accessibility.AccessibilityDelegateUtils;
import app.calendar.firstdayofweek.FirstDayOfWeekManager;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.SettingsUtils;
import radio.LabeledOption;
import radio.Option;

import java.util.List;

/**
 * 单选适配器（支持单列和双列样式）
 */
public class SingleChoiceAdapter extends BaseAdapter {
    /**
     * Compared against viewTypeSingle and viewTypeDouble in getView; any other value makes getView
     * return convertView unchanged.
     */
    private int viewType;// 视图类型
    public final int viewTypeSingle = 0;  // 单列类型
    public final int viewTypeDouble = 1; // 双列类型
    /**
     * Decides which setting applySelection writes: the first-day-of-week key, the
     * default-month-view key, or, for any other string, the value read through
     * SettingsUtils.getStoredValue.
     */
    private String fragmentKey;  // 页面标识
    /**
     * Starts at 0. It changes only through setSelectedPosition, which ignores negatives, or
     * through a row tap, so position 0 is treated as selected until one of those runs.
     */
    private int selectedPosition; // 当前选中位置
    /**
     * Holds Option items for the single-column style and LabeledOption items for the two-column
     * style. applySelection casts every item to Option, so two-column items must be both.
     */
    private List items;// 数据列表（Option 或 LabeledOption）
    private LayoutInflater inflater; // 布局载入器
    private Context context; // 上下文
    private FirstDayOfWeekManager settings;// 每周起始日设置管理类
    private boolean useNewStyle; // 是否使用新样式（卡片式）
    /**
     * Static, so every adapter instance shares it, and each constructor rewrites it from the
     * resources of the context it is given.
     */
    private static int itemPaddingPx; // item 内边距（像素）

    private OnItemSelectedListener itemSelectedListener; // 当前item选中回调（外部调用）
    /**
     * When true, rows keep the plain press-feedback background even in card style and skip the
     * card padding and divider inset.
     */
    private boolean compactMode; // 是否为紧凑模式

    /**
     * 条目选中事件回调接口
     */
    public interface OnItemSelectedListener {
        void onSelected(Object value);// 选中的回调
    }

    /**
     * The item types must match viewType: Option items for the one-line style, and items that are
     * both LabeledOption and Option for the two-line style. Card style is read once here, so it
     * stays fixed for this adapter's lifetime.
     */
    public SingleChoiceAdapter(Context context, List items, int viewType, String fragmentKey) {
        this.viewType = viewType;
        this.fragmentKey = fragmentKey;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.settings = FirstDayOfWeekManager.getInstance(context);
        this.useNewStyle = CommonUtils.isCardStyleEnabled();
        itemPaddingPx = this.context.getResources().getDimensionPixelSize(R.dimen.calendar_full_shadow_padding_permission);
    }

    /**
     * 设置当前选中的位置
     */
    public void setSelectedPosition(int pos) {
        // A negative position is ignored and the previous selection kept. For example, -1 leaves
        // position 0 checked.
        if (pos >= 0) {
            this.selectedPosition = pos;
            notifyDataSetChanged();
        }
    }

    /**
     * 应用用户选择
     */
    public void applySelection(int position) {
        // Reached from a row tap after selectedPosition and the check marks are already updated.
        // The listener at the end runs even when none of the branches below saved a change.
        int value = ((Option) items.get(position)).getValue();
        if ("preferences_first_day_of_week".equals(fragmentKey)) {
            // The second argument tells the manager whether the host is the settings activity.
            settings.applyFirstDayOfWeek(value, context instanceof com.evmerel.calendar.CalendarSettingsActivity);
        } else if ("preference_default_month_view".equals(fragmentKey)) {
            // Writes only when the value differs from the current month view type. Both preference
            // keys get the same value so they stay equal.
            if (value != PreferenceHelper.getMonthViewType(context)) {
                PreferenceHelper.getPreferences(context).edit().putInt("preference_calendar_view_type", value).apply();
                PreferenceHelper.getPreferences(context).edit().putInt("preference_month_view_type", value).apply();
                if (context instanceof com.evmerel.calendar.CalendarSettingsActivity) {
                    SettingsUtils.refreshAfterChange(context);
                } else {
                    SettingsUtils.refreshAfterChangeOther(context);
                }
            }
        } else {
            String oldValue = SettingsUtils.getStoredValue(context);
            String newValue = String.valueOf(value);
            // Saves only when the stored string differs and SettingsUtils allows the new value.
            // The context must be an Activity here because of the cast on the next line.
            if (!oldValue.equals(newValue) && SettingsUtils.canApplyValue(context, newValue)) {
                PreferenceHelper.syncMonthViewDefault((Activity) context, oldValue, newValue + "");
                if (context instanceof com.evmerel.calendar.CalendarSettingsActivity) {
                    SettingsUtils.refreshAfterChange(context);
                } else {
                    SettingsUtils.refreshAfterChangeOther(context);
                }
            }
        }
        if (itemSelectedListener != null) {
            itemSelectedListener.onSelected(String.valueOf(value));
        }
    }

    /**
     * 设置选中回调
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * 设置紧凑模式（弹窗场景使用）
     */
    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 处理单列类型
        if (viewType == viewTypeSingle) {
            // One-line style: rows are recycled through the ViewHolder kept in the view's tag, so
            // every field below is reset on each bind rather than only on inflation.
            ViewHolder holder;
            final String itemText = ((Option) items.get(position)).getLabel();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_single_choice, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.radio = (VRadioButton) convertView.findViewById(R.id.check_mark);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                holder.divider = (VDivider) convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Option item = (Option) items.get(position);
            holder.title.setText(itemText);

            // The checked state comes only from selectedPosition, so a recycled row cannot carry
            // over another position's check.
            boolean isSelected = (position == selectedPosition);

            String description = context.getString(
                    isSelected ? R.string.calendar_is_selection : R.string.is_not_selection
            );
            ViewCompat.setStateDescription(holder.container, description);
            AccessibilityDelegateUtils.setRadioButtonAccessibility(context, holder.container, isSelected, itemText);
            VRadioButton rb = holder.radio;
            // The radio is hidden from accessibility so the container, which carries the state
            // description and the radio semantics, is the only focus target for the row.
            ViewCompat.setImportantForAccessibility(rb, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            rb.setChecked(isSelected);
            // The item keeps a reference to the bound radio so a later tap can uncheck it directly
            // without rebinding the list.
            item.setRadioButton(rb);
            boolean first = (position == 0);
            boolean last = (position == getCount() - 1);

            // Without card style, or in compact mode, rows get a press-feedback background.
            // Otherwise they get a minimum height, side padding, an inset divider and a card
            // background chosen by edge. For example, with 3 items, position 0 is first, position
            // 2 is last, and position 1 is neither.
            if (!useNewStyle || compactMode) {
                holder.container.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
            } else {
                holder.container.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.calendar_full_shadow_padding));
                holder.title.setPadding(itemPaddingPx, 0, 0, 0);
                holder.radio.setPadding(0, 0, itemPaddingPx, 0);
                ViewGroup.MarginLayoutParams dividerLp = (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();
                dividerLp.leftMargin = itemPaddingPx;
                holder.divider.setLayoutParams(dividerLp);
                CardBackgroundUtils.applyPadCardBackground(holder.container, first, last, true, first || last);
            }
            // Hides the divider under the last row only in card style. Outside card style the
            // divider's visibility is left as it is.
            if (useNewStyle) {
                holder.divider.setVisibility(last ? View.GONE : View.VISIBLE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads selectedPosition when the tap happens, not when the row was bound, so
                    // the radio unchecked is the one for the current selection.
                    VRadioButton rb = ((Option) items.get(selectedPosition)).getRadioButton();
                    if (rb != null) {
                        rb.setChecked(false);
                    }
                    if (position >= 0) {
                        selectedPosition = position;
                    }
                    rb = ((Option) items.get(position)).getRadioButton();
                    if (rb != null) {
                        rb.setChecked(true);
                    }
                    applySelection(position);
                }
            });
            rb = holder.radio;
            ViewCompat.setImportantForAccessibility(rb, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else if (viewType == viewTypeDouble) {
            // Two-line style: the same flow as above, with a summary line, and the summary is
            // added to the accessibility label after a comma.
            SubtitleViewHolder holder;
            final LabeledOption item = (LabeledOption) items.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_double_choice, null);
                holder = new SubtitleViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.summary = convertView.findViewById(R.id.summary);
                holder.radio = convertView.findViewById(R.id.check_mark);
                holder.container = convertView.findViewById(R.id.container);
                holder.dividerLine = convertView.findViewById(R.id.divider);
                holder.contentLayout = convertView.findViewById(R.id.setting_layout_add_content);
                convertView.setTag(holder);
            } else {
                holder = (SubtitleViewHolder) convertView.getTag();
            }
            String titleText = item.getLabel();
            String summaryText = item.getSummary();
            holder.title.setText(titleText);
            holder.summary.setText(summaryText);

            boolean isSelected = (position == selectedPosition);
            String description = context.getString(
                    isSelected ? R.string.calendar_is_selection : R.string.is_not_selection
            );
            ViewCompat.setStateDescription(holder.container, description);
            AccessibilityDelegateUtils.setRadioButtonAccessibility(context, holder.container, isSelected, titleText + "," + summaryText);
            VRadioButton rb = holder.radio;
            rb.setChecked(isSelected);
            item.setRadioButton(rb);
            ViewCompat.setImportantForAccessibility(rb, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            boolean first = (position == 0);
            // last is true only when the list is non-empty and this is its final position. For
            // example, with 4 items, position 3 is last.
            boolean last = (getCount() > 0 && position == getCount() - 1);
            if (!useNewStyle || compactMode) {
                holder.container.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
            } else {
                // Only the start padding changes. Top, end and bottom padding are kept from the
                // layout.
                holder.contentLayout.setPaddingRelative(itemPaddingPx,
                        holder.contentLayout.getPaddingTop(),
                        holder.contentLayout.getPaddingEnd(),
                        holder.contentLayout.getPaddingBottom());
                ViewGroup.MarginLayoutParams dividerLp = (ViewGroup.MarginLayoutParams) holder.dividerLine.getLayoutParams();
                dividerLp.leftMargin = itemPaddingPx;
                holder.dividerLine.setLayoutParams(dividerLp);
                CardBackgroundUtils.applyPadCardBackground(convertView, first, last, true, first || last);
            }
            // Outside card style the divider is hidden on every two-line row. In card style it is
            // hidden only on the last row.
            if (useNewStyle) {
                holder.dividerLine.setVisibility(last ? View.GONE : View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VRadioButton rb = ((LabeledOption) items.get(selectedPosition)).getRadioButton();
                    if (rb != null) {
                        rb.setChecked(false);
                    }
                    if (position >= 0) {
                        selectedPosition = position;
                    }
                    rb = ((LabeledOption) items.get(position)).getRadioButton();
                    if (rb != null) {
                        rb.setChecked(true);
                    }
                    applySelection(position);
                }
            });
            rb = holder.radio;
            ViewCompat.setImportantForAccessibility(rb, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // Returns the recycled or newly inflated row.
        return convertView;
    }

    /**
     * 单列视图持有者
     */
    static class ViewHolder {
        TextView title;
        VRadioButton radio;
        RelativeLayout container;
        VDivider divider;
    }

    /**
     * 双列视图持有者
     */
    static class SubtitleViewHolder extends ViewHolder {
        TextView summary;
        VDivider dividerLine;
        LinearLayout contentLayout;
    }
}
