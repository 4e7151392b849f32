/*
 * Shows a list of calendars as selectable rows, each with a tinted color swatch and an account
 * label, and keeps one row marked as the current choice through each model's visible flag.
 * setColorList supplies the list and the starting choice, bindViewHolder draws each row from its
 * model, and a click in ColorViewHolder moves the flag from the old choice to the tapped row,
 * rebinds all rows and tells the listener. The visible flags and selectedIndex are state shared by
 * the setter and the click handler, and one debounce flag covers every row.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.ColorUtils;
import app.util.TextPaintUtil;

import com.evmerel.calendar.R;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.ScreenUtils;

import java.util.ArrayList;

public class CalendarColorAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private Context context;
    /**
     * Raw list whose entries are cast to SortCalendarModel; setColorList stores the caller's list
     * reference, so the visible flags are changed on the caller's objects.
     */
    private ArrayList colors = new ArrayList<>();

    /**
     * Index of the current choice; setColorList can store a value outside the list, which is why
     * the click handler checks its bounds before using it.
     */
    private int selectedIndex;

    private CalendarColorAdapter.OnColorSelectedListener listener;

    /**
     * Held by the adapter rather than by each holder, so one accepted click blocks clicks on every
     * row until the delay ends.
     */
    private boolean clickEnabled = true;
    private final int debounceMillis = 400;

    public CalendarColorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows; bindViewHolder makes the same check.
        if (colors == null || colors.isEmpty()) {
            return 0;
        }
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ColorViewHolder) holder, position); //实时更新如标签名称颜色等
    }

    public void bindViewHolder(ColorViewHolder holder, int position) {
        if (colors == null || colors.isEmpty()) {
            return;
        }
        // Saves the bound index in the holder, because the click listener created in the holder's
        // constructor reads it later.
        holder.setPosition(position);
        SortCalendarModel color = (SortCalendarModel) colors.get(position);
        // The model's color is resolved first and then used to tint the swatch drawable.
        int resolveColor = ColorUtils.resolveColor(color.getColor());
        holder.colorView.getDrawable().setTint(resolveColor);
        String accountName = AccountTypeUtils.getAccountLabel(context, color.getAccountName(),color.getDisplayName());
        holder.nameView.setText(accountName);
        holder.nameView.setTypeface(TextPaintUtil.getWeightTypeface(65));
        boolean visible = color.isVisible();
        // The selected state on the swatch follows the model's visible flag, so the chosen row
        // shows as selected.
        holder.colorView.setSelected(visible);
        // The state description names the action a tap offers: unselect for the chosen row, select
        // for the others.
        ViewCompat.setStateDescription(holder.itemLayout, context.getString(visible ? R.string.unselect_btn : R.string.select_btn));
        AccessibilityDelegateUtils.setRadioButtonAccessibility(context,holder.itemLayout,visible,accountName);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.color_calendar_list_item, null);
        return new ColorViewHolder(convertView);
    }

    public void setColorList(ArrayList list, int initIndex) {
        colors = list;
        selectedIndex = initIndex;
        // With an index outside the list, the list and index are still stored but no flag is reset
        // and no change is notified.
        if (initIndex < 0 || initIndex >= colors.size()) {
            return;
        }
        // Clears every flag first so that after this loop only the entry at initIndex is visible.
        for (int i = 0; i < colors.size(); i++) {
            SortCalendarModel color = (SortCalendarModel) colors.get(i);
            color.setVisible(false);
        }
        SortCalendarModel selectCalendar = (SortCalendarModel) colors.get(initIndex);
        selectCalendar.setVisible(true);
        notifyDataSetChanged();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    interface OnColorSelectedListener {
        void onColorSelected(int index);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView colorView;
        private TextView nameView;
        private int position = 0;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            colorView = itemView.findViewById(R.id.calendar_color);
            nameView = itemView.findViewById(R.id.calendar_name);
            ScreenUtils.setViewNightMode(colorView, 0);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防抖，短时间内忽略重复点击
                    if (clickEnabled) {
                        clickEnabled = false;
                        // The previous choice is cleared only when its index lies inside the list;
                        // for example, -1 from setColorList skips this step.
                        if (selectedIndex < colors.size() && selectedIndex >= 0) {
                            SortCalendarModel origin = (SortCalendarModel) colors.get(selectedIndex);
                            origin.setVisible(false);
                        }
                        // Uses the position saved at the last bind, not one looked up at click
                        // time.
                        selectedIndex = position;
                        SortCalendarModel target = (SortCalendarModel) colors.get(position);
                        target.setVisible(true);
                        // Rebinds all rows so that both the old and the new choice redraw their
                        // selected state.
                        notifyItemRangeChanged(0, colors.size());
                        if (listener != null) {
                            listener.onColorSelected(position);
                        }
                    }
                    // A re-enable is posted on every click, ignored ones included; with taps at 0
                    // ms and 100 ms, the second is ignored and clicks open again at 400 ms.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, debounceMillis);
                }
            });
        }

        public void setPosition(int index) {
            position = index;
        }
    }

}
