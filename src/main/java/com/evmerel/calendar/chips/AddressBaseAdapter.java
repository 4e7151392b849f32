/*
 * Holds the suggestion list behind the recipients dropdown and fills it through an Android Filter.
 * performFiltering calls the subclass's findEntries off the main thread. publishResults then swaps
 * the result into entries on the main thread, redraws the list and tells the DropDownListener
 * whether anything shows. Picking a suggestion puts only its address into the field.
 */
package com.evmerel.calendar.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions under the recipients field, each an AddressToken. Subclasses find them for the
 * typed text; the listener hears when the list shows or empties.
 */
public abstract class AddressBaseAdapter extends BaseAdapter implements Filterable {
    protected final Context context;
    /**
     * Only publishResults changes this list, replacing its whole contents each time, so getCount,
     * getItem and getView see one stable list between filter runs.
     */
    private final List<AddressToken> entries = new ArrayList<>();
    private DropDownListener dropDownListener;

    public AddressBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Runs on the filter's worker thread.
     */
    protected abstract List<AddressToken> findEntries(CharSequence constraint);

    public void setDropDownListener(DropDownListener listener) {
        this.dropDownListener = listener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public AddressToken getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only a fresh row is inflated from the platform's
        // two-line layout, with the name in text1 and the address in text2.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        AddressToken entry = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry.getAddress());
        return view;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, but every one of them writes into the same entries list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint skips the lookup and publishes an empty list, so the listener
                // hears false.
                List<AddressToken> found = constraint == null ? new ArrayList<>() : findEntries(constraint);
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first means a result with null values leaves the list empty instead of
                // stale.
                entries.clear();
                if (results.values != null) {
                    entries.addAll((List<AddressToken>) results.values);
                }
                notifyDataSetChanged();
                if (dropDownListener != null) {
                    // isShow is true exactly when at least one suggestion was published.
                    dropDownListener.onDropDownChanged(!entries.isEmpty());
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                AddressToken entry = (AddressToken) resultValue;
                // The completed text is the bare address, not the "Name <address>" form.
                return entry.getAddress();
            }
        };
    }

    public interface DropDownListener {
        void onDropDownChanged(boolean isShow);
    }
}
