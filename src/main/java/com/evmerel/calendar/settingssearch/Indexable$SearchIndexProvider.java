/*
 * Declares what a settings-search source supplies for a context: keys to leave out, raw rows to
 * index and XML resources to index, each declared non-null.
 */
package com.evmerel.calendar.settingssearch;

import android.content.Context;

import java.util.List;

import androidx.annotation.NonNull;

import search.RawSearchData;

public interface Indexable$SearchIndexProvider {
    @NonNull
    List<String> getNonIndexableKeys(Context context);

    @NonNull
    List<RawSearchData> getRawDataToIndex(Context context, boolean enabled);

    @NonNull
    List<Object> getXmlResourcesToIndex(Context context, boolean enabled);
}
