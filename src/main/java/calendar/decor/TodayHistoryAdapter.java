/*
 * Shows a list of HistoryItem rows in a RecyclerView, each row putting the item's text in the year
 * view and fading three line views by the item's alphas. Every row view receives the same click
 * listener when it is created, so the listener is given the row view and must work out the item
 * from it.
 */
package calendar.decor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.discover.R;

import app.util.TextPaintUtil;

import java.util.List;

public class TodayHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements must all be HistoryItem, because bindItem casts each one.
     */
    private List items;

    private View.OnClickListener clickListener;

    public TodayHistoryAdapter(List items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items == null ? 0 : items.size();
    }

    public void bindItem(HistoryViewHolder historyItem, int i) {
        final HistoryItem item = (HistoryItem)items.get(i);
        float[] alpha = item.getAlphas();
        // Alphas apply only when exactly three are given; otherwise all lines reset to opaque, so
        // a recycled row doesn't keep the previous item's fading.
        if (alpha != null && alpha.length == 3) {
            historyItem.line1.setAlpha(alpha[0]);
            historyItem.line2.setAlpha(alpha[1]);
            historyItem.line3.setAlpha(alpha[2]);
        } else {
            historyItem.line1.setAlpha(1f);
            historyItem.line2.setAlpha(1f);
            historyItem.line3.setAlpha(1f);
        }
        historyItem.yearText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        historyItem.yearUnitText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        historyItem.yearText.setText(item.getText());
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_today_history_item, viewGroup, false);
        // Attached once per created view, not per bind, so recycled views keep the listener.
        view.setOnClickListener(clickListener);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((HistoryViewHolder) holder, i);
    }

    /**
     * Caches the row's views so that binding doesn't repeat the findViewById lookups.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView yearText;
        TextView yearUnitText;
        View line1;
        View line2;
        View line3;
        HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            yearText = itemView.findViewById(R.id.tv_year);
            yearUnitText = itemView.findViewById(R.id.tv_year_unit);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            line3 = itemView.findViewById(R.id.line3);
        }
    }

}
