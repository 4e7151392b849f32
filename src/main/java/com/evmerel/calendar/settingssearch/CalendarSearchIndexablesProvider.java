/*
 * Serves the settings search index with calendar rows. queryRawData pulls raw entries from
 * IntentExtras.indexProvider, copies each one into a MatrixCursor row laid out by
 * SearchIndexColumns.COLUMNS, and schedules the process to exit one second later. The other two
 * queries return null, so only raw data reaches the index. The first column of each row is a
 * constant chosen from the ROM version, once at class load and again on each query.
 */
package com.evmerel.calendar.settingssearch;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.FtBuild;
import android.os.Handler;
import android.provider.SearchIndexablesProvider;
import android.util.ArraySet;

import util.LogUtils2;

import java.util.Collection;
import java.util.List;

import search.IntentExtras;
import search.PayloadConverter;
import search.RawSearchData;
import search.SearchIndexColumns;

public class CalendarSearchIndexablesProvider extends SearchIndexablesProvider {
    /**
     * Set once at class load: -4160 when FtBuild reports ROM version 5.0 or newer, else -4600.
     * queryRawData uses it only below ROM 9.2.
     */
    private static final int romFlag;
    private static final Collection nonIndexableKeys = new ArraySet();
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * created the provider, and the delayed exit runs on that thread.
     */
    private Handler handler = new Handler();

    static {
        boolean greaterThan12 = FtBuild.getRomVersion() >= 5.0f;
        romFlag = greaterThan12 ? -4160 : -4600;
        nonIndexableKeys.add(null);
        nonIndexableKeys.add("");
    }

    @Override
    public boolean onCreate() {
        LogUtils2.info("CalendarSearchIndexablesProvider", "onCreate");
        return true;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] strArr) {
        LogUtils2.info("CalendarSearchIndexablesProvider", "queryNonIndexableKeys");
        return null;
    }

    @Override
    public Cursor queryRawData(String[] strArr) {
        MatrixCursor matrixCursor = new MatrixCursor(SearchIndexColumns.COLUMNS);
        LogUtils2.info("CalendarSearchIndexablesProvider", "queryRawData");
        List<RawSearchData> list = IntentExtras.indexProvider.getRawDataToIndex(getContext(), true);
        // A null list still returns a cursor that has the column names but no rows.
        if (list == null) {
            return matrixCursor;
        }
        // Read again on each query. At ROM 9.2 or newer every row gets -7100 in column 0 instead
        // of romFlag.
        boolean greaterThan12 = FtBuild.getRomVersion() >= 9.2f;
        for (RawSearchData rawSearchData : list) {
            // Indexes 0 to 15 must follow the order of SearchIndexColumns.COLUMNS, since addRow
            // places values by position. Column 14 is always 0.
            Object[] objArr = new Object[SearchIndexColumns.COLUMNS.length];
            objArr[0] = greaterThan12 ? -7100 : romFlag;
            objArr[1] = rawSearchData.title;
            objArr[2] = rawSearchData.summaryOn;
            objArr[3] = rawSearchData.summaryOff;
            objArr[4] = rawSearchData.entries;
            objArr[5] = rawSearchData.keywords;
            objArr[6] = rawSearchData.screenTitle;
            objArr[7] = rawSearchData.className;
            objArr[8] = rawSearchData.iconResId;
            objArr[9] = rawSearchData.intentAction;
            objArr[10] = rawSearchData.intentTargetPackage;
            objArr[11] = rawSearchData.intentTargetClass;
            objArr[12] = rawSearchData.key;
            objArr[13] = rawSearchData.userId;
            objArr[14] = 0;
            objArr[15] = PayloadConverter.convert(rawSearchData.payload);
            matrixCursor.addRow(objArr);
        }
        //延迟一秒后结束当前进程
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // System.exit ends the provider's own process (the manifest runs it apart), not
                    // the app's.
                    System.exit(0);
                } catch (Exception e) {
                    LogUtils2.error("CalendarSearchIndexablesProvider", "fail to post delayed, exception is ", e);
                }
            }
        }, 1000);
        // The cursor is returned at once, and the posted exit fires about 1000 ms later, so the
        // caller has roughly that long to read it.
        return matrixCursor;
    }

    @Override
    public Cursor queryXmlResources(String[] strArr) {
        LogUtils2.info("CalendarSearchIndexablesProvider", "queryXmlResources");
        return null;
    }
}
