/*
 * A non-selectable androidx Preference with its own layout, which shows the preference summary in
 * a dedicated summary_top text view on every bind.
 */
package com.evmerel.calendar.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evmerel.calendar.R;

public class CalTopSummaryPreference extends Preference {
    private String summary;

    /**
     * The other constructors chain here, filling attrs with null and defStyleAttr and defStyleRes
     * with 0.
     */
    public CalTopSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_top_summary_upgrade);
        setSelectable(false);
    }

    public CalTopSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CalTopSummaryPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalTopSummaryPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView summaryTop = (TextView) holder.itemView.findViewById(R.id.summary_top);
        CharSequence currentSummary = getSummary();
        // A null summary stays null and clears the view's text; the string copy is stored in the
        // field again on each bind.
        summary = currentSummary == null ? null : currentSummary.toString();
        summaryTop.setText(summary);
    }
}
