package com.evmerel.calendar.settingssearch;

import android.content.Context;

import java.util.List;

import annotation.NonNull2;

import search.RawSearchData;

public interface Indexable$SearchIndexProvider {
    @NonNull2
    List<String> getNonIndexableKeys(Context context);

    @NonNull2
    List<RawSearchData> getRawDataToIndex(Context context, boolean enabled);

    @NonNull2
    List<Object> getXmlResourcesToIndex(Context context, boolean enabled);
}
