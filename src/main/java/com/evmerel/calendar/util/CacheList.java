package com.evmerel.calendar.util;

import java.util.AbstractList;

/**
 * The list a scroll number picker shows, read position by position from an adapter that builds
 * (and caches) each label, so long ranges such as every day from 1901 are never held as strings.
 */
public class CacheList<T> extends AbstractList<T> {

    /** Builds the label at a position; its size is the list's length. */
    public interface CacheAdapter {
        int size();

        String getItem(int index);
    }

    private final CacheAdapter adapter;

    public CacheList(CacheAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) adapter.getItem(index);
    }

    @Override
    public int size() {
        return adapter.size();
    }
}
