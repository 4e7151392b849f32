#!/usr/bin/env python3
"""Writes src/main/assets/islamic_calendar.db, the Islamic calendar that CalendarDbHelper copies
and IslamicCalendarUtil reads: one row per Islamic month, holding the Gregorian date of its last
day (calendar) and that day as an Islamic date (islamic_calendar), both as year*10000+month*100+day.
The dates are those of the tabular Islamic calendar, for the years the calendar shows (1901-2099)."""
import datetime
import os
import sqlite3

EPOCH = 227015  # 1 Muharram 1 AH (16 July 622, Julian), as a proleptic Gregorian ordinal
FIRST, LAST = datetime.date(1901, 1, 1), datetime.date(2099, 12, 31)


def first_day(year, month):
    return EPOCH - 1 + (year - 1) * 354 + (3 + 11 * year) // 30 + 29 * (month - 1) + month // 2 + 1


def ymd(date):
    return "%04d%02d%02d" % (date.year, date.month, date.day)


path = os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets", "islamic_calendar.db")
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute("PRAGMA page_size = 1024")
# The schema of IslamicCalendarDBOpenHelper, at its version 1.
db.execute("CREATE TABLE islamic_calendar (_id INTEGER PRIMARY KEY,calendar TEXT ,islamic_calendar TEXT)")
db.execute("CREATE INDEX calendar_index ON islamic_calendar(calendar)")
db.execute("PRAGMA user_version = 1")
rows = []
year = (FIRST.toordinal() - EPOCH) * 30 // 10631
while True:
    for month in range(1, 13):
        year2, month2 = (year + 1, 1) if month == 12 else (year, month + 1)
        last = datetime.date.fromordinal(first_day(year2, month2) - 1)
        length = last.toordinal() - first_day(year, month) + 1
        if last >= FIRST:
            rows.append((ymd(last), "%04d%02d%02d" % (year, month, length)))
        if last > LAST:
            break
    else:
        year += 1
        continue
    break
db.executemany("INSERT INTO islamic_calendar(calendar,islamic_calendar) VALUES (?,?)", rows)
db.commit()
db.execute("VACUUM")
db.close()
