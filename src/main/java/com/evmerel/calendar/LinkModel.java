package com.evmerel.calendar;

import com.vivo.vsync.sdk.data.IParcelData;

/**
 * The calendar view a linked device hands off: the time it shows and its view type.
 */
public class LinkModel implements IParcelData {
    public long time;
    public int viewType;

    @Override
    public String getObjectName() {
        // The receiving side loads the payload class by this name.
        return getClass().getName();
    }
}
