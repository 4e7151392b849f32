/*
 * Read-only content provider that serves work days and free days from a holiday string kept in
 * device-protected preferences. onCreate, and later reload, parse that string into three lists:
 * years, work-day entries and free-day entries, each entry holding a four-digit year and, after
 * one more character, a day of the year. query maps the URI to one of six path codes and fills a
 * MatrixCursor with rows of year, date, work flag, free flag and version. insert, update, delete
 * and getType change nothing.
 */
package com.evmerel.calendar.workfreeday;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evmerel.calendar.CalendarTime;

import app.util.CalLog;
import app.util.MMKVUtils;
import app.util.StorageContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class TorteTorProvider extends ContentProvider
{
  private static final String TAG = "TorteTorProvider";
  /**
   * -1 is the value match returns for a URI no pattern fits, which query's default branch rejects.
   */
  private static UriMatcher uriMatcher = new UriMatcher(-1);
  private String version;
  /**
   * Entries such as year then separator then day-of-year; parsed anew on every query.
   */
  private ArrayList workDates;
  private ArrayList freeDates;
  /**
   * Year strings from the holiday data; isYearSupported checks against these.
   */
  private ArrayList yearList;

  static
  {
    // The codes 0 to 5 are the case labels in query; "*" segments carry a year, a julian day, or a
    // begin and end julian day.
    uriMatcher.addURI("com.vivo.calendar.TorteTorProvider", "all", 0);
    uriMatcher.addURI("com.vivo.calendar.TorteTorProvider", "year/*", 1);
    uriMatcher.addURI("com.vivo.calendar.TorteTorProvider", "work", 2);
    uriMatcher.addURI("com.vivo.calendar.TorteTorProvider", "free", 3);
    uriMatcher.addURI("com.vivo.calendar.TorteTorProvider", "yearday/*", 4);
    uriMatcher.addURI("com.vivo.calendar.TorteTorProvider", "whenbyday/*/*", 5);
  }

  /**
   * Work rows come first, then free rows, with no year filter.
   */
  private void addAllRows(MatrixCursor cursor)
  {
    addWorkRowsForYear(cursor, -1);
    addFreeRowsForYear(cursor, -1);
  }

  // julianDay == -1 adds every day in [beginJulian, endJulian]; otherwise only the matching day is added
  private void addDayRange(MatrixCursor cursor, int julianDay, int beginJulian, int endJulian)
  {
    // Each entry is turned into a calendar date by setting YEAR and DAY_OF_YEAR and reading month
    // and day back: year 2024 with day 60 gives month index 1, so month 2, day 29, and then
    // julianDay(2024, 2, 29).
    Calendar calendar = Calendar.getInstance();
    try
    {
      for (int j = 0; j < this.workDates.size(); ++j) {
        String str = (String)this.workDates.get(j);
        int year = Integer.parseInt(str.substring(0, 4));
        // substring(5) skips the character at index 4, which separates the year from the day
        // number.
        int date = Integer.parseInt(str.substring(5));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_YEAR, date);
        int day = CalendarTime.julianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // Range mode (julianDay -1) keeps scanning and adds every entry whose day falls in the
        // closed range.
        if ((julianDay == -1) && (beginJulian <= day) && (endJulian >= day)) {
          Object[] row = new Object[cursor.getColumnCount()];
          row[cursor.getColumnIndex("year")] = Integer.valueOf(year);
          row[cursor.getColumnIndex("date")] = Integer.valueOf(date);
          row[cursor.getColumnIndex("work")] = Integer.valueOf(1);
          row[cursor.getColumnIndex("free")] = Integer.valueOf(0);
          int n = cursor.getColumnIndex("version");
          if (n >= 0) row[n] = this.version;
          cursor.addRow(row);
        }
        else if ((julianDay != -1) && (julianDay == day)) {
          Object[] row = new Object[cursor.getColumnCount()];
          row[cursor.getColumnIndex("year")] = Integer.valueOf(year);
          row[cursor.getColumnIndex("date")] = Integer.valueOf(date);
          row[cursor.getColumnIndex("work")] = Integer.valueOf(1);
          row[cursor.getColumnIndex("free")] = Integer.valueOf(0);
          int n = cursor.getColumnIndex("version");
          if (n >= 0) row[n] = this.version;
          cursor.addRow(row);
          // Single-day mode returns on the first hit, so a day found among work dates is never
          // also reported as free.
          return;
        }
      }
      for (int k = 0; k < this.freeDates.size(); ++k) {
        String str = (String)this.freeDates.get(k);
        int year = Integer.parseInt(str.substring(0, 4));
        int date = Integer.parseInt(str.substring(5));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_YEAR, date);
        int day = CalendarTime.julianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if ((julianDay == -1) && (beginJulian <= day) && (endJulian >= day)) {
          Object[] row = new Object[cursor.getColumnCount()];
          row[cursor.getColumnIndex("year")] = Integer.valueOf(year);
          row[cursor.getColumnIndex("date")] = Integer.valueOf(date);
          row[cursor.getColumnIndex("work")] = Integer.valueOf(0);
          row[cursor.getColumnIndex("free")] = Integer.valueOf(1);
          int n = cursor.getColumnIndex("version");
          if (n >= 0) row[n] = this.version;
          cursor.addRow(row);
        }
        else if ((julianDay != -1) && (julianDay == day)) {
          Object[] row = new Object[cursor.getColumnCount()];
          row[cursor.getColumnIndex("year")] = Integer.valueOf(year);
          row[cursor.getColumnIndex("date")] = Integer.valueOf(date);
          row[cursor.getColumnIndex("work")] = Integer.valueOf(0);
          row[cursor.getColumnIndex("free")] = Integer.valueOf(1);
          int n = cursor.getColumnIndex("version");
          if (n >= 0) row[n] = this.version;
          cursor.addRow(row);
          return;
        }
      }
    } catch (Exception e) {
      // Any parse or index failure stops the scan; rows added before it stay in the cursor.
      CalLog.error("TorteTorProvider", new StringBuilder().append("addDay,exception = ").append(e.getMessage()).toString());
    }
  }

  private void addFreeRows(MatrixCursor cursor)
  {
    addFreeRowsForYear(cursor, -1);
  }

  /**
   * filterYear -1 means every year; otherwise only entries with that year are added.
   */
  private void addFreeRowsForYear(MatrixCursor cursor, int filterYear)
  {
    int date;
    try
    {
      for (int j = 0; j < this.freeDates.size(); ++j) {
        String str = (String)this.freeDates.get(j);
        int year = Integer.parseInt(str.substring(0, 4));
        date = Integer.parseInt(str.substring(5));
        if ((filterYear != -1) && (filterYear != year))
          continue;
        // The projection must contain year, date, work and free: getColumnIndex returns -1 for a
        // missing column, the array store then throws, and the catch below ends the scan. Version
        // is optional.
        Object[] row = new Object[cursor.getColumnCount()];
        row[cursor.getColumnIndex("year")] = Integer.valueOf(year);
        row[cursor.getColumnIndex("date")] = Integer.valueOf(date);
        row[cursor.getColumnIndex("work")] = Integer.valueOf(0);
        row[cursor.getColumnIndex("free")] = Integer.valueOf(1);
        int n = cursor.getColumnIndex("version");
        if (n >= 0) row[n] = this.version;
        cursor.addRow(row);
      } } catch (Exception e) {
      CalLog.error(TAG, new StringBuilder().append("addFreeDay,exception = ").append(e.getMessage()).toString()); }
  }

  private void addRangeRows(MatrixCursor cursor, int beginJulian, int endJulian)
  {
    // An inverted range yields an empty cursor.
    if (beginJulian > endJulian) {
      return;
    }
    addDayRange(cursor, -1, beginJulian, endJulian);
  }

  private void addYearRows(MatrixCursor cursor, int year) {
    addWorkRowsForYear(cursor, year);
    addFreeRowsForYear(cursor, year);
  }

  private void addDayRows(MatrixCursor cursor, int julianDay) {
    // The -1 bounds are ignored in single-day mode, which only compares against julianDay.
    addDayRange(cursor, julianDay, -1, -1);
  }

  private void addWorkRows(MatrixCursor cursor) {
    addWorkRowsForYear(cursor, -1);
  }

  private void addWorkRowsForYear(MatrixCursor cursor, int filterYear)
  {
    try
    {
      int date;
      for (int j = 0; j < this.workDates.size(); ++j) {
        String str = (String)this.workDates.get(j);
        int year = Integer.parseInt(str.substring(0, 4));
        date = Integer.parseInt(str.substring(5));
        if ((filterYear != -1) && (filterYear != year))
          continue;
        Object[] row = new Object[cursor.getColumnCount()];
        row[cursor.getColumnIndex("year")] = Integer.valueOf(year);
        row[cursor.getColumnIndex("date")] = Integer.valueOf(date);
        row[cursor.getColumnIndex("work")] = Integer.valueOf(1);
        row[cursor.getColumnIndex("free")] = Integer.valueOf(0);
        int n = cursor.getColumnIndex("version");
        if (n >= 0) row[n] = this.version;
        cursor.addRow(row);
      } } catch (Exception e) {
      CalLog.error(TAG, new StringBuilder().append("addWorkDay,exception = ").append(e.getMessage()).toString()); }
  }

  private String readHolidayData(Context context)
  {
    // Returns an empty string when nothing is stored, and parsing then finds no year block.
    return MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(), "holiday", 2).getString("holiday", "");
  }

  private String readFileVersion(Context context)
  {
    return MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(), "holiday", 2).getString("fileversion", "");
  }

  // Collects the year, the work-day list and the free-day list of every "year:" block
  private boolean parseHolidayJson(String data)
  {
    // For each "year:" marker the year runs from the marker plus 5 to the next comma, the work
    // list from 10 characters after that comma to the next "}", and the free list from 11
    // characters after that brace to the following "}"; the search then resumes there. It returns
    // true only when all three lists end up non-empty.
    boolean bool = false;
    int i = data.indexOf("year:", 0);
    int j;
    int k;
    while (i > 0) {
      j = data.indexOf(",", i);
      String str1 = data.substring(1 + i + 4, j);
      this.yearList.add(str1);
      k = data.indexOf("}", j);
      String str2 = data.substring(1 + j + 9, k);
      this.workDates.addAll(Arrays.asList(str2.split(",")));
      j = data.indexOf("}", k + 1);
      String str3 = data.substring(1 + k + 10, j);
      this.freeDates.addAll(Arrays.asList(str3.split(",")));
      i = data.indexOf("year:", j); }
    if ((this.workDates.size() == 0) || (this.freeDates.size() == 0) || (this.yearList.size() == 0)) return bool;
    bool = true;
    return bool;
  }

  private boolean isYearSupported(int year) {
    // The years are stored as strings, so the int is converted before the lookup.
    return (this.yearList != null) && (this.yearList.contains(String.valueOf(year)));
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  @Override
  public String getType(Uri uri)
  {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }

  /**
   * Clears all three lists before re-parsing so entries are not duplicated; version keeps the
   * value read in onCreate and the parse result is ignored.
   */
  public void reload() {
    this.freeDates.clear();
    this.workDates.clear();
    this.yearList.clear();
    parseHolidayJson(readHolidayData(getContext()));
  }

  @Override
  public boolean onCreate() {
    this.yearList = new ArrayList();
    this.workDates = new ArrayList();
    this.freeDates = new ArrayList();
    String str = readHolidayData(getContext());
    this.version = readFileVersion(getContext());
    // Creation reports false when parsing leaves any of the three lists empty.
    return parseHolidayJson(str);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    // Cursor columns are the caller's projection, or every column when it is null, and the row
    // builders look columns up by name.
    MatrixCursor cursor = new MatrixCursor(projection != null ? projection
        : new String[] { "year", "date", "work", "free", "version" });
    // For a URI such as year/2024 the path segments are [year, 2024], so get(1) holds the
    // argument.
    int match = uriMatcher.match(uri);
    switch (match)
    {
    case 0:
      addAllRows(cursor);
      break;
    case 1:
      int j;
      try {
        j = Integer.parseInt(uri.getPathSegments().get(1)); } catch (NumberFormatException e) {
        throw new IllegalArgumentException(new StringBuilder().append("Cannot parse year ").append(uri.getPathSegments().get(1)).toString());
      }
      // A year absent from the data yields an empty cursor rather than an error.
      if (isYearSupported(j))
        addYearRows(cursor, j);
      break;
    case 2:
      addWorkRows(cursor);
      break;
    case 3:
      addFreeRows(cursor);
      break;
    case 4:
      int k;
      try {
        k = Integer.parseInt(uri.getPathSegments().get(1)); } catch (NumberFormatException e) {
        throw new IllegalArgumentException(new StringBuilder().append("Cannot parse julianDay ").append(uri.getPathSegments().get(1)).toString());
      }
      // Matches a single julian day against work dates first, then free dates.
      addDayRows(cursor, k);
      break;
    case 5:
      int m;
      int n;
      try { m = Integer.parseInt(uri.getPathSegments().get(1)); } catch (NumberFormatException e) {
        throw new IllegalArgumentException(new StringBuilder().append("Cannot parse beginJulian ").append(uri.getPathSegments().get(1)).toString()); }
      try {
        n = Integer.parseInt(uri.getPathSegments().get(2)); } catch (NumberFormatException e) {
        throw new IllegalArgumentException(new StringBuilder().append("Cannot parse endJulian ").append(uri.getPathSegments().get(2)).toString()); }
      // Segment 1 is the begin day and segment 2 the end day, both inclusive.
      addRangeRows(cursor, m, n);
      break;
    default:
      // Any URI outside the six patterns throws instead of returning an empty cursor.
      throw new IllegalArgumentException(new StringBuilder().append("Unknown Uri:").append(uri.toString()).toString());
    }
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
