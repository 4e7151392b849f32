/*
 * Keeps the local table of discover channels ("subjects") in step with the server and turns its
 * rows into Subject objects for the UI. requestSubjects and requestChannelList decide from a
 * stored timestamp whether to call the network, send the stored md5 of the last channel list, and
 * on a good response rewrite the channel table in one batch through saveChannelsToDb before
 * reading it back. Channel 10 is a local festival channel that is added on every save, and its
 * card is filled from the nearest upcoming holiday. The public update methods return Observables
 * that write single display flags, such as red dot, subscription, shown state or removed-card
 * counters, into the channel-info table. The removed-card counters written by
 * updateRemovedShowTime are later read by filterExpiredSubjects.
 */
package almanac;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import calendar.uri.CalendarUris;

import discover.DisLog;
import discover.SchedulerHolder;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar2.net.models.responsebean.ChannelListData;
import com.evmerel.calendar2.net.models.responsebean.ChannelListResponse;
import com.evmerel.calendar.discover.bean.response.SubscribeChannel;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.smart.util.Exceptions$NetworkException;

import util.LogUtils2;
import app.util.MMKVUtils;
import app.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import calendar.network.NetworkClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubjectsModel {
    /**
     * Column order is fixed: every cursor built from this projection is read by index, so the
     * numbered hints (0, 5, 10) must match the getInt/getString indexes in the load methods.
     * Inserting or reordering a column breaks every reader at once.
     */
    private static final String[] PROJECTION = new String[] {
                                               "channelId",// 0
                                               "channelName",
                                               "redDot",
                                               "subState",
                                               "redDot_old",
                                               "showOrder",// 5
                                               "summary",
                                               "follow",
                                               "undercarriageTime",
                                               "tipsContent",
                                               "isArriveTime", //10
                                               "hasShowOnMonthView",
                                               "hasShowOnSubjectsFragment",
                                               "removedShowTimeStamp",
                                               "removedShowNum",
                                               };

    /**
     * Read by index in loadHolidayInfo: 0 becomes the name, 2 the icon name, 3 the type, 4 the
     * Julian day, 5 the description and 6 the note. Index 1 is not read.
     */
    private static String[] HOLIDAY_PROJECTION = new String[] {
                                                 "nameLong",
                                                 "priority",
                                                 "nameExt",
                                                 "holidayCategory",
                                                 "startJulianDay",
                                                 "slogan",
                                                 "iconUrl",
                                                 };
    /**
     * Queues, rather than runs, an update of the stored md5 for one request method, so it commits
     * in the same batch as the channel rows. Being an update, it only changes a row that already
     * has this methodName.
     */
    private void addMethodMd5Update(ArrayList<ContentProviderOperation> ops, String method, String md5) {
        ops.add(ContentProviderOperation.newUpdate(CalendarUris.netMethodList)
                .withSelection("methodName=?",
                        new String[]{method})
                .withValue("methodName", method)
                .withValue("md5", md5)
                .build());
    }

    /**
     * Stamps the current wall-clock time under the method key. needRequest compares against this
     * stamp, so the request is throttled only after this call.
     */
    private void saveRequestTime(Context context, String method) {
        SharedPreferences sharedPreferences = MMKVUtils
                .getSharedPreferences2(context, "http_request_time");
        SharedPreferences.Editor spEditor = sharedPreferences.edit();
        spEditor.putLong(method, System.currentTimeMillis());
        spEditor.apply();
    }

    // State 1 means not checked yet; afterwards 3 if channel 9 is present, otherwise 2.
    private void updateNoDailyTextState(Context context) {
        SharedPreferences sharedPreferences = MMKVUtils
                .getSharedPreferences2(context, "http_request_time");
        int currentState = sharedPreferences.getInt("sp_no_daily_text_channel", 1);
        if (currentState != 1) {
            return;
        }
        // A failed query leaves channelExist false, so the state is still written as 2 and the
        // check is not repeated on later calls.
        Cursor c = null;
        boolean channelExist = false;
        try {
            c = context.getContentResolver().query(
                    CalendarUris.channelListWithStatus, PROJECTION,
                    "status=1 and isArriveTime=0",
                    null, "showOrder asc");
            // Only active rows (status=1, isArriveTime=0) are scanned, and the loop stops at the
            // first row whose channelId is 9.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    int subjectId = c.getInt(0);
                    if (subjectId == 9) {
                        channelExist = true;
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            LogUtils2.error("SubjectsModel", "fail to load subjects from DB, " + "exception is ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Written once only: after this, currentState is 2 or 3 and the early return above skips
        // all later calls.
        SharedPreferences.Editor spEditor = sharedPreferences.edit();
        if (channelExist) {
            spEditor.putInt("sp_no_daily_text_channel", 3);
        } else {
            spEditor.putInt("sp_no_daily_text_channel", 2);
        }
        spEditor.apply();
    }

    /**
     * Reports whether channel 10 is among the active channels, scanning the same filtered query
     * used by loadSubjects. A query failure reports false, which makes callers treat the festival
     * channel as missing.
     */
    private boolean hasFestivalChannel(Context context) {
        Cursor c = null;
        boolean hasChannel = false;
        try {
            c = context.getContentResolver().query(
                    CalendarUris.channelListWithStatus, PROJECTION,
                    "status=1 and isArriveTime=0",
                    null, "showOrder asc");
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    int subjectId = c.getInt(0);
                    if (subjectId == 10) {
                        hasChannel = true;
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            LogUtils2.error("SubjectsModel", "fail to load subjects from DB, " + "exception is ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogUtils2.debug("SubjectsModel", "checkFestivalChannel,hasChannel = " + hasChannel);
        return hasChannel;
    }

    /**
     * Stores the flag as the string "1". The other writers of hasShowOnMonthView put the integer
     * 1, and loadSubscribedSubjects filters on hasShowOnMonthView=0.
     */
    private void markShownOnMonthView(Context context, int channelId) {
        ContentValues values = new ContentValues();
        values.put("hasShowOnMonthView", "1");
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.update(CalendarUris.channelInfo,
                values, "channelId=?",
                new String[]{String.valueOf(channelId)});
    }

    /**
     * Drops, in place, cards the user has closed twice, as counted by updateRemovedShowTime, once
     * the day of the second close has passed, and marks them shown on the month view so
     * loadSubscribedSubjects excludes them next time. Example: removedShowNum 2 with a stamp from
     * yesterday means daysBetween is not 0, so the row is marked and removed; the same stamp from
     * today keeps the card.
     */
    private void filterExpiredSubjects(Context context, ArrayList<Subject> subjects) {
        Iterator<Subject> iterator = subjects.iterator();
        while (iterator.hasNext()) {
            Subject data = iterator.next();
            // Only removed subjects that have a close time are checked; all others stay in the
            // list.
            if (!data.isRemoved() || TextUtils.isEmpty(data.getRemovedShowTimeStamp())) {
                continue;
            }

            int removedShowNum = data.getRemovedShowNum();
            long currentTimeMillis = System.currentTimeMillis();
            try {
                // A stamp that is not a number throws NumberFormatException, which is logged, and
                // that subject stays in the list.
                long showTimeStamp = TextUtils.isEmpty(data.getRemovedShowTimeStamp()) ? 0l :
                        Long.parseLong(data.getRemovedShowTimeStamp());
                if (removedShowNum == 2
                        && CalendarTime.daysBetween(showTimeStamp, currentTimeMillis) != 0) {
                    markShownOnMonthView(context, data.getChannelId());
                    iterator.remove();
                }
            } catch (NumberFormatException exception) {
                LogUtils2.error("SubjectsModel", "filterSubjects exception: ", exception);
            }
        }
    }

    /**
     * Builds the local festival entry that the server list does not carry: id 10, show order 9,
     * active, with a red dot. Only the name comes from resources, and the other fields keep the
     * defaults of SubscribeChannel.
     */
    private SubscribeChannel buildFestivalChannel(Context context) {
        SubscribeChannel festivalChannel = new SubscribeChannel();
        festivalChannel.setName(context.getResources()
                .getString(R.string.discover_festival_and_solar_term));
        festivalChannel.setChannelId(10);
        festivalChannel.setShowOrder(9);
        festivalChannel.setStatus(1);
        festivalChannel.setRedDot(1);
        return festivalChannel;

    }

    /**
     * Reports whether any channelList row has this id. The id is concatenated into the where
     * clause instead of being bound, which works because getChannelId is compared as a number
     * here. A query failure reports false.
     */
    private boolean isChannelExists(Context context, SubscribeChannel channel) {
        String where = "channelId = " +
                channel.getChannelId();
        Cursor cursor = null;
        boolean channelExist = false;
        try {
            cursor = context.getContentResolver().query(CalendarUris.channelList, null,
                    where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                channelExist = true;
            }
        } catch (Exception e) {
            LogUtils2.error("SubjectsModel", "queryChannelIsExistError", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DisLog.logDebug("SubjectsModel", "isChannelExits, exit = " + channelExist);
        return channelExist;
    }

    /**
     * Adds only the festival channel, without clearing other rows. requestSubjects uses it when
     * the server sends no list and channel 10 is not active.
     */
    private void saveFestivalChannel(Context context) {
        ArrayList<ContentProviderOperation> channelListOps = new ArrayList<>();
        SubscribeChannel festivalChannel = buildFestivalChannel(context);
        channelListOps.add(ContentProviderOperation.newInsert(CalendarUris.channelList)
                .withValue("channelId", festivalChannel.getChannelId())
                .withValue("channelName", festivalChannel.getName())
                .withValue("status", festivalChannel.getStatus())
                .withValue("redDot", festivalChannel.getRedDot())
                .withValue("showOrder", festivalChannel.getShowOrder())
                .withYieldAllowed(true)
                .build());

        // An update, not an insert: it fills the channel-info row only if one already exists for
        // id 10, and sets subState to 1 so the festival starts out subscribed.
        channelListOps.add(ContentProviderOperation.newUpdate(CalendarUris.channelInfo)
                .withSelection("channelId=?",
                        new String[]{String.valueOf(festivalChannel.getChannelId())})
                .withValue("channelId", festivalChannel.getChannelId())
                .withValue("description", festivalChannel.getDesccription())
                .withValue("summary", festivalChannel.getSummary())
                .withValue("isArriveTime", festivalChannel.isArriveTime() ? 1 : 0)
                .withValue("tipsContent", festivalChannel.getTipsContent())
                .withValue("undercarriageTime", festivalChannel.getUndercarriageTime())
                .withValue("subState", 1)
                .withYieldAllowed(true)
                .build());
        // Both operations go in one applyBatch call to the calendar provider authority, and
        // failures are only logged. The caller goes on to read whatever the table then holds.
        try {
            context.getContentResolver().applyBatch("com.evmerel.calendar", channelListOps);
        } catch (RemoteException exception) {
            LogUtils2.error("SubjectsModel", "fail to save subjects to db, RemoteException is ", exception);
        } catch (OperationApplicationException exception) {
            LogUtils2.error("SubjectsModel", "fail to save subjects to db, OperationApplicationException is ", exception);
        }
    }
    /**
     * 将获取到的订阅信息存入数据库
     */
    private void saveChannelsToDb(Context context, ChannelListData channelListData) {
        // Checked before the batch deletes and rewrites the table. It is true only when channel 10
        // was not active before this save, and it is used below to subscribe the festival once.
        boolean needAddFestival = !hasFestivalChannel(context);
        ArrayList<ContentProviderOperation> channelListOps = new ArrayList<>();
        // The first operation deletes every channelList row, so the inserts below replace the
        // table instead of merging with it. All operations run in one batch.
        channelListOps.add(ContentProviderOperation.newDelete(CalendarUris.channelList)
                .build());
        List<SubscribeChannel> newChannelList = channelListData.getChannelInfo();
        // Adds to the list held by channelListData, so the festival channel is always inserted
        // alongside the server channels.
        newChannelList.add(buildFestivalChannel(context));
        for (SubscribeChannel channel : newChannelList) {
            DisLog.logDebug("SubjectsModel", "saveSubjectsToDB, subjects = " + channel.getName() + "," +
                    "getUndercarriageTime = " + channel.getUndercarriageTime());
            // A channel with an undercarriage time is kept only if it was already stored.
            // isChannelExists reads the table before the delete in this batch runs, so a new
            // channel that already has an undercarriage time is never added.
            if (!TextUtils.isEmpty(channel.getUndercarriageTime()) && !isChannelExists(context, channel)) {
                continue;
            }
            channelListOps.add(ContentProviderOperation.newInsert(CalendarUris.channelList)
                    .withValue("channelId", channel.getChannelId())
                    .withValue("channelName", channel.getName())
                    .withValue("status", channel.getStatus())
                    .withValue("redDot", channel.getRedDot())
                    .withValue("showOrder", channel.getShowOrder())
                    .withYieldAllowed(true)
                    .build());
            
            // The two branches differ only in subState. Setting it to 1 here subscribes the
            // festival channel the first time it appears; in every other case the user's existing
            // subscription state is left alone.
            if (needAddFestival && channel.getChannelId() == 10) {
                channelListOps.add(ContentProviderOperation.newUpdate(CalendarUris.channelInfo)
                        .withSelection("channelId=?",
                                new String[]{String.valueOf(channel.getChannelId())})
                        .withValue("channelId", channel.getChannelId())
                        .withValue("description", channel.getDesccription())
                        .withValue("summary", channel.getSummary())
                        .withValue("isArriveTime", channel.isArriveTime() ? 1 : 0)
                        .withValue("tipsContent", channel.getTipsContent())
                        .withValue("undercarriageTime", channel.getUndercarriageTime())
                        .withValue("subState", 1)
                        .withYieldAllowed(true)
                        .build());
            } else {
                channelListOps.add(ContentProviderOperation.newUpdate(CalendarUris.channelInfo)
                        .withSelection("channelId=?",
                                new String[]{String.valueOf(channel.getChannelId())})
                        .withValue("channelId", channel.getChannelId())
                        .withValue("description", channel.getDesccription())
                        .withValue("summary", channel.getSummary())
                        .withValue("isArriveTime", channel.isArriveTime() ? 1 : 0)
                        .withValue("tipsContent", channel.getTipsContent())
                        .withValue("undercarriageTime", channel.getUndercarriageTime())
                        .withYieldAllowed(true)
                        .build());

            }
        }

        // Queued last so the new md5 commits only with the channel rows. The next getMethodMd5
        // call then sends it to the server.
        addMethodMd5Update(channelListOps, "channel/getChannels",
                channelListData.getMd5());
        // The results are only logged. RemoteException and OperationApplicationException are
        // caught and logged, so the callers cannot tell whether the save succeeded.
        try {
            final ContentProviderResult[] retResults = context.getContentResolver()
                    .applyBatch("com.evmerel.calendar", channelListOps);
            for (int i = 0; i < retResults.length; i++) {
                LogUtils2.debug("SubjectsModel", "saveSubjectsToDB results == " + i + "==" + retResults[i].toString());
            }
        } catch (RemoteException exception) {
            LogUtils2.error("SubjectsModel", "fail to save subjects to db, exception is ", exception);
        } catch (OperationApplicationException exception) {
            LogUtils2.error("SubjectsModel", "fail to save subjects to db, exception is ", exception);
        }
    }

    /**
     * Builds the list shown on the subjects screen from active channels in show order. The
     * festival row either gets the nearest upcoming holiday from loadHolidayInfo or is left out
     * when removeFestival is true. Returns an empty list when the query fails or finds nothing.
     */
    private ArrayList<Subject> loadSubjects(Context context, boolean removeFestival) {
        Cursor c = null;
        Festival currentFestival = null;
        // The holiday lookup runs once, before the cursor loop, and only when the festival card
        // will be kept.
        if (!removeFestival) {
            currentFestival = loadHolidayInfo(context);
        }
        ArrayList<Subject> subjects = new ArrayList<>();
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            c = context.getContentResolver().query(CalendarUris.channelListWithStatus, PROJECTION,
                    "status=1 and isArriveTime=0", null
                    , "showOrder asc");
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                LogUtils2.debug("SubjectsModel", "loadSubjectsFromDB cursor : " + c.getCount());
                do {
                    // The row is skipped when CalendarTime.daysBetween from now to its
                    // undercarriage time is zero or more. A value that does not parse throws out
                    // of the loop into the catch below, and the subjects gathered before it are
                    // returned.
                    String unCarriageTime = c.getString(8);
                    if (!TextUtils.isEmpty(unCarriageTime) && CalendarTime.daysBetween(currentTimeMillis,
                            Long.parseLong(unCarriageTime)) >= 0) {
                        continue;
                    }

                    Subject subjectData = new Subject();
                    int id = c.getInt(0);
                    subjectData.setChannelId(id);
                    String name = c.getString(1);
                    subjectData.setChannelName(name);
                    // currentFestival is non-null here because the removeFestival=false branch
                    // loaded it. With no holiday rows it is an empty Festival, so its getters give
                    // that object's defaults.
                    if (subjectData.getChannelId() == 10) {
                        if (removeFestival) {
                            continue;
                        } else {
                            subjectData.calendarInfo.setName(currentFestival.getName());
                            subjectData.calendarInfo.setIconName(currentFestival.getIconName());
                            subjectData.calendarInfo.setType(currentFestival.getType());
                            subjectData.calendarInfo.setSolarDate(currentFestival.getSolarDate());
                            subjectData.calendarInfo.setDescription(currentFestival.getDescription());
                            subjectData.calendarInfo.setNote(currentFestival.getNote());
                        }
                    }
                    int redDot = c.getInt(2);
                    subjectData.setRedDot(redDot);
                    subjectData.setSubscribed(c.getInt(3) == 1);
                    // The red dot counts as changed when the current value differs from the stored
                    // redDot_old column. For example, 2 against an old value of 1 gives true.
                    subjectData.setRedDotChanged(redDot != c.getInt(4));
                    int showOrder = c.getInt(5);
                    subjectData.setShowOrder(showOrder);
                    subjectData.setSummary(c.getString(6));
                    subjectData.setUndercarriageTime(unCarriageTime);
                    subjectData.setTipsContent(c.getString(9));
                    subjectData.setArriveTime(c.getInt(10) != 0);
                    subjectData.setShownOnMonthView(c.getInt(11) != 0);
                    subjectData.setShownOnSubjectsFragment(c.getInt(12) != 0);
                    subjectData.setRemovedShowTimeStamp(c.getString(13));
                    subjectData.setRemovedShowNum(c.getInt(14));
                    LogUtils2.debug("SubjectsModel", "add subject : " + subjectData.getChannelName());
                    subjects.add(subjectData);
                } while (c.moveToNext());
            }
            LogUtils2.debug("SubjectsModel", "subject size : " + subjects.size());
        } catch (Exception e) {
            LogUtils2.error("SubjectsModel", "fail to load subjects from DB, exception is ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return subjects;
    }

    /**
     * Reads a single active channel by id with the same column mapping as loadSubjects, but
     * without the festival details.
     */
    private Subject loadSubjectById(Context context, int channelId) {
        Cursor c = null;
        final long currentTimeMillis = System.currentTimeMillis();
        Subject subjectData = new Subject();
        try {
            c = context.getContentResolver().query(CalendarUris.channelListWithStatus, PROJECTION,
                    "status=1 and isArriveTime=0 and channelId =?",
                    new String[] {channelId + ""} , "showOrder asc");

            // No matching row, or a failed query, returns the new empty Subject made above instead
            // of null. Callers must tell the two cases apart by its fields.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                String unCarriageTime = c.getString(8);
                if (!TextUtils.isEmpty(unCarriageTime) && CalendarTime.daysBetween(currentTimeMillis,
                        Long.parseLong(unCarriageTime)) >= 0) {
                    // Returns null only for a channel that is past its undercarriage day under the
                    // same daysBetween test as loadSubjects.
                    return null;
                }

                int id = c.getInt(0);
                subjectData.setChannelId(id);
                String name = c.getString(1);
                subjectData.setChannelName(name);
                int redDot = c.getInt(2);
                subjectData.setRedDot(redDot);
                subjectData.setSubscribed(c.getInt(3) == 1);
                subjectData.setRedDotChanged(redDot != c.getInt(4));
                int showOrder = c.getInt(5);
                subjectData.setShowOrder(showOrder);
                subjectData.setSummary(c.getString(6));
                subjectData.setUndercarriageTime(unCarriageTime);
                subjectData.setTipsContent(c.getString(9));
                subjectData.setArriveTime(c.getInt(10) != 0);
                subjectData.setShownOnMonthView(c.getInt(11) != 0);
                subjectData.setShownOnSubjectsFragment(c.getInt(12) != 0);
                subjectData.setRemovedShowTimeStamp(c.getString(13));
                subjectData.setRemovedShowNum(c.getInt(14));
            }

        } catch (Exception e) {
            LogUtils2.error("SubjectsModel", "fail to load subjects from DB, exception is ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Emitted as is by loadSubject. Because RxJava 2 does not accept a null onNext value, the
        // null return above reaches the subscriber as an error.
        return subjectData;
    }

    /**
     * Selects subscribed channels that have an undercarriage time and have not yet been shown on
     * the month view, ordered earliest undercarriage time first and then by show order. Unlike
     * loadSubjects, it does not filter on isArriveTime, and it also reads the follow column.
     */
    private ArrayList<Subject> loadSubscribedSubjects(Context context) {
        Cursor c = null;
        ArrayList<Subject> subjects = new ArrayList<>();
        try {
            // The isArriveTime=0 filter is left out here, so channels that have arrived are
            // included.
            c = context.getContentResolver().query(CalendarUris.channelListWithStatus, PROJECTION,
                    "status=1 and subState=1 and hasShowOnMonthView=0 and undercarriageTime is not null",null
                    , "undercarriageTime asc , showOrder asc");

            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    Subject subjectData = new Subject();
                    int id = c.getInt(0);
                    subjectData.setChannelId(id);
                    String name = c.getString(1);
                    subjectData.setChannelName(name);
                    int redDot = c.getInt(2);
                    subjectData.setRedDot(redDot);
                    subjectData.setSubscribed(c.getInt(3) == 1);
                    subjectData.setRedDotChanged(redDot != c.getInt(4));
                    int showOrder = c.getInt(5);
                    subjectData.setShowOrder(showOrder);
                    subjectData.setSummary(c.getString(6));
                    subjectData.setFollow(c.getInt(7));
                    subjectData.setUndercarriageTime(c.getString(8));
                    subjectData.setTipsContent(c.getString(9));
                    subjectData.setArriveTime(c.getInt(10) != 0);
                    subjectData.setShownOnMonthView(c.getInt(11) != 0);
                    subjectData.setShownOnSubjectsFragment(c.getInt(12) != 0);
                    subjectData.setRemovedShowTimeStamp(c.getString(13));
                    subjectData.setRemovedShowNum(c.getInt(14));
                    subjects.add(subjectData);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            LogUtils2.error("SubjectsModel", "fail to load subjects from DB, exception is ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return subjects;
    }

    /**
     * Marks the channel as shown on both the subjects screen and the month view. It emits the
     * number of rows updated, or -1 when the update throws.
     */
    public Observable<Integer> updateSubjectsShowState(Context context, int channelId) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                int updateResult = -1;
                try {
                    ContentValues values = new ContentValues();
                    values.put("hasShowOnSubjectsFragment", 1);
                    values.put("hasShowOnMonthView", 1);
                    ContentResolver contentResolver = context.getContentResolver();
                    updateResult = contentResolver.update(CalendarUris.channelInfo,
                            values, "channelId=?",
                            new String[]{String.valueOf(channelId)});
                } catch (Exception e) {
                    LogUtils2.error("SubjectsModel", "fail to update show state task, exception is ", e);
                    emitter.onNext(-1);
                    return;
                }
                emitter.onNext(updateResult);
                LogUtils2.info("SubjectsModel", "update show state result: "
                        + updateResult);
            }
        }).subscribeOn(SchedulerHolder.getInstance().getScheduler());
    }

    /**
     * Same pattern as updateSubjectsShowState but sets only hasShowOnMonthView. Zero rows updated
     * means no channel-info row exists for the id.
     */
    public Observable<Integer> updateMonthViewShowState(Context context, int channelId) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                int updateResult = -1;
                try {
                    ContentValues values = new ContentValues();
                    values.put("hasShowOnMonthView", 1);
                    ContentResolver contentResolver = context.getContentResolver();
                    updateResult = contentResolver.update(CalendarUris.channelInfo, values,
                            "channelId=?",
                            new String[] {String.valueOf(channelId)});
                } catch (Exception e) {
                    LogUtils2.error("SubjectsModel", "fail to update month view show state task, exception is ", e);
                    emitter.onNext(-1);
                    return;
                }
                emitter.onNext(updateResult);
                LogUtils2.info("SubjectsModel", "update month view show state result: "
                        + updateResult);
            }
        }).subscribeOn(SchedulerHolder.getInstance().getScheduler());
    }

    /**
     * Copies the current redDot of channelList into channel-info for the id. Unlike the other
     * update methods it has no subscribeOn, so the query and update run on the thread that
     * subscribes.
     */
    public Observable<Integer> updateNewLabel(Context context, int channelId) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                int updateResult = -1;
                ContentValues values = new ContentValues();
                ContentResolver contentResolver = context.getContentResolver();
                String selection = "channelId=?";
                String[] selectionArgs = {String.valueOf(channelId)};
                String[] projection = new String[] {"redDot"};
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(CalendarUris.channelList, projection, selection,
                            selectionArgs, null);
                    // Falls back to 0 when channelList has no row for the id, which clears the red
                    // dot in channel-info.
                    int targetRedDot = 0;
                    if (cursor != null && cursor.moveToFirst()) {
                        targetRedDot = cursor.getInt(0);
                    }
                    values.put("channelId", channelId);
                    values.put("redDot", targetRedDot);
                    updateResult = contentResolver.update(CalendarUris.channelInfo,
                            values, "channelId=?",
                            new String[]{String.valueOf(channelId)});
                } catch (Exception e) {
                    LogUtils2.error("SubjectsModel", "fail to update new lable task, exception is ", e);
                    emitter.onNext(-1);
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                emitter.onNext(updateResult);
                LogUtils2.debug("SubjectsModel", "updateNewLable result: " + updateResult);
            }
        });
    }

    /**
     * 更新卡片关闭的时间戳
     */
    public Observable<Integer> updateRemovedShowTime(Context context, Subject subject) {
        // Counts card closes: the first close stores the time and a count of 1. A later close on a
        // different day stores the time again and a count of 2, which filterExpiredSubjects acts
        // on.
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                int updateResult = -1;
                try {
                    ContentValues values = new ContentValues();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The count comes from the Subject passed in, not from the database, so a
                    // stale object can send the first branch to a channel already at count 1.
                    if (subject.getRemovedShowNum() == 0) {
                        values.put("removedShowTimeStamp",
                                String.valueOf(currentTimeMillis));
                        values.put("removedShowNum", 1);
                        ContentResolver contentResolver = context.getContentResolver();
                        updateResult = contentResolver.update(CalendarUris.channelInfo,
                                values, "channelId=?",
                                new String[]{String.valueOf(subject.getChannelId())});
                    } else {
                        // A close on the same day as the stored one changes nothing and emits -1.
                        // An empty stamp is read as 0, so for a count above 0 with no stamp the
                        // day test passes and the count goes to 2.
                        if (CalendarTime.daysBetween(
                                TextUtils.isEmpty(subject.getRemovedShowTimeStamp()) ? 0l
                                        : Long.parseLong(subject.getRemovedShowTimeStamp()),
                                currentTimeMillis) != 0) {
                            values.put("removedShowTimeStamp",
                                    String.valueOf(currentTimeMillis));
                            values.put("removedShowNum", 2);
                            ContentResolver contentResolver = context.getContentResolver();
                            updateResult = contentResolver.update(CalendarUris.channelInfo,
                                    values, "channelId=?",
                                    new String[]{String.valueOf(subject.getChannelId())});
                        }
                    }
                } catch (Exception e) {
                    LogUtils2.error("SubjectsModel", "fail to update removed card show time, exception is ", e);
                    emitter.onNext(-1);
                    return;
                }
                emitter.onNext(updateResult);
                LogUtils2.info("SubjectsModel", "update removed card show time result: "
                        + updateResult);
            }
        }).subscribeOn(SchedulerHolder.getInstance().getScheduler());
    }

    /**
     * Finds the holiday nearest to today within the next year from the holiday provider and copies
     * it into a Festival. On no rows or any failure the Festival stays empty, which loadSubjects
     * then shows for channel 10.
     */
    public static Festival loadHolidayInfo(Context context) {
        Festival currentFestival = new Festival();
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setNow();
        long now = calendarTime.getMillis(true);
        // Today is turned into a Julian day number using the local GMT offset, so the range and
        // the holiday rows are compared in the same day units.
        int todayJulianDay = CalendarTime.julianDayOffset(now, calendarTime.getGmtOffset());
        // 6 selects the day-of-year field
        int lastDayOfYear = calendarTime.getActualMaximum(6);
        // Queried window end: for example, today 2460000 plus a maximum of 366 days gives 2460366.
        int showJulianDay = todayJulianDay + lastDayOfYear;
        int daysBetween = 0;
        // Starting the minimum at the year length means only a holiday strictly closer than a
        // whole year can be chosen.
        int daysBetweenMin = lastDayOfYear;
        Cursor holidayCursor = null;
        try {
            Uri uri = Uri.parse("content://com.vivo.calendar.holiday/holiday_instances");
            holidayCursor = context.getContentResolver().query(uri,
                    HOLIDAY_PROJECTION, null,
                    new String[] {String.valueOf(todayJulianDay), String.valueOf(showJulianDay)}, "");
            if (holidayCursor != null && holidayCursor.getCount() > 0) {
                // Rows are scanned in provider order. A strict less-than keeps the first row among
                // holidays on the same day, and a negative offset would win over any later one.
                while (holidayCursor.moveToNext()) {
                    int julianDay = holidayCursor.getInt(4);
                    daysBetween = julianDay - todayJulianDay;
                    // Example: rows at offsets 10 and 3 from today. The first lowers the minimum
                    // to 10, then the second lowers it to 3 and overwrites every Festival field.
                    if (daysBetween < daysBetweenMin) {
                        daysBetweenMin = daysBetween;
                        String nameLong = holidayCursor.getString(0);
                        String iconName = holidayCursor.getString(2);
                        int type = holidayCursor.getInt(3);
                        calendarTime.setJulianDay(julianDay);
                        currentFestival.setName(nameLong);
                        currentFestival.setIconName(iconName);
                        currentFestival.setType(type);
                        currentFestival.setSolarDate(calendarTime);
                        currentFestival.setDescription(holidayCursor.getString(5));
                        currentFestival.setNote(holidayCursor.getString(6));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.error("SubjectsModel",
                    "queryHolidaysEx error " + e.getMessage());
        } finally {
            if (holidayCursor != null) {
                holidayCursor.close();
            }
        }
        return currentFestival;
    }

    /**
     * Writes subState (1 for subscribe, 0 for unsubscribe) and copies the redDot of channelList
     * into channel-info in a single update. It emits the requested state, not the row count, and
     * -1 if the query or update throws. Like updateNewLabel it has no subscribeOn.
     */
    public Observable<Integer> updateSubState(Context context, int channelId, boolean isSubscribe) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                int result = 0;
                if (isSubscribe) {
                    result = 1;
                }
                final int state = result;
                ContentValues values = new ContentValues();
                values.put("subState", state);
                // Shadows the parameter with the same value, derived from state.
                boolean isSubscribe = 1 == state;
                // 订阅
                if (isSubscribe) {
                    values.put("stateChangeTime",
                            "" + System.currentTimeMillis());
                }
                ContentResolver contentResolver = context.getContentResolver();
                String selection = "channelId=?";
                String[] selectionArgs = {String.valueOf(channelId)};
                String[] projection = new String[] {"redDot"};
                Cursor cursor = null;
                int r = 0;
                int updateResult = 0;
                try {
                    cursor = contentResolver.query(CalendarUris.channelList, projection, selection,
                            selectionArgs, null);
                    int targetRedDot = 0;
                    if (cursor != null && cursor.moveToFirst()) {
                        targetRedDot = cursor.getInt(0);
                    }
                    values.put("channelId", channelId);
                    values.put("redDot", targetRedDot);
                    updateResult = contentResolver.update(CalendarUris.channelInfo, values,
                            "channelId=?",
                            new String[] {String.valueOf(channelId)});
                } catch (Exception e) {
                    LogUtils2.error("SubjectsModel", "fail to update sub state task, exception is ", e);
                    emitter.onNext(-1);
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                LogUtils2.debug("SubjectsModel", "UpdateSubStateTask UpdateRedotState result: " + r);
                LogUtils2.debug("SubjectsModel", "UpdateSubStateTask result: " + updateResult);
                // Emitted even when zero rows were updated, so the subscriber sees the requested
                // state whether or not a row changed.
                emitter.onNext(state);
            }
        });
    }

    /**
     * Returns the md5 stored for the method, or "" when there is no row or the query fails. That
     * value is what the channel request sends.
     */
    public String getMethodMd5(Context context, String method) {
        Cursor c = null;
        String md5 = "";
        try {
            c = context.getContentResolver().query(CalendarUris.netMethodList,
                    null, "methodName=?",
                    new String[]{method}, null);
            if (c != null && c.moveToFirst()) {
                md5 = c.getString(c.getColumnIndex("md5"));
            }
        } catch (Exception e) {
            LogUtils2.error("SubjectsModel", "get md5 error:", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return md5;
    }

    /**
     * Throttles a request to once per period, 43200000 ms (12 hours) unless "req_pediod" is
     * stored. Example: last request 13 hours ago gives 46800000 ≥ 43200000, so true. Math.abs also
     * counts a last time in the future as elapsed, and a missing stamp reads as 0, which always
     * requests.
     */
    private boolean needRequest(Context context, String method) {
        SharedPreferences sp = MMKVUtils
                .getSharedPreferences2(context, "http_request_time");
        long lastRequestTime = sp.getLong(method, 0L);
        long period = sp.getLong("req_pediod", 43200000L);
        long duration = Math.abs(System.currentTimeMillis() - lastRequestTime);
        boolean needRequest = (duration >= period);
        LogUtils2.info("SubjectsModel", "need to request http: " + method
                + "--" + needRequest);
        return needRequest;
    }

    /**
     * Returns the month-view list from loadSubscribedSubjects with expired cards filtered out.
     * When a request is due, it first fetches the channel list with the stored md5 and saves it.
     * Network errors, failures and an offline device all end in onErrorReturn, which returns the
     * stored list, so subscribers get a list in every case.
     */
    public Observable<ArrayList> requestChannelList(Context context, boolean forceRequest) {
        if (forceRequest
                || needRequest(context, "req_sublist")) {
            return Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {
                    // Being offline raises an error instead of returning early without one, so
                    // onErrorReturn below still delivers the stored list.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        emitter.onError(new Exceptions$NetworkException());
                        return;
                    }
                    String method = "channel/getChannels";
                    // Emits the md5 of the last saved list. It is "" on first use, and
                    // saveChannelsToDb updates it after a successful save.
                    String md5 = getMethodMd5(context, method);
                    emitter.onNext(md5);
                }
            }).subscribeOn(SchedulerHolder.getInstance().getScheduler())
                    .observeOn(SchedulerHolder.getInstance().getScheduler())
                    .flatMap(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object o) {
                            LogUtils2.debug("SubjectsModel", "HttpMethods loadChannelList!");
                            String md5 = (String) o;
                            // The API Observable is flattened in. Its failures travel downstream
                            // to onErrorReturn instead of ending the chain.
                            return NetworkClient.getInstance(context).getApi()
                                    .getChannelList(md5);
                        }
                    }).observeOn(SchedulerHolder.getInstance().getScheduler())
                    .map(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object o) {
                            ChannelListResponse channelListResponse = (ChannelListResponse) o;
                            ChannelListData channelListData = null;
                            int returnCode = -1;
                            if (channelListResponse == null) {
                                LogUtils2.error("SubjectsModel",
                                        "requestChannelList onResponse unknown error: "
                                                + "response data is null");
                            } else {
                                channelListData = channelListResponse.getData();
                                returnCode = channelListResponse.getCode();
                            }
                            // Only a code of 0 restarts the throttle period, so a failed or null
                            // response is retried on the next call.
                            if (returnCode == 0) {
                                saveRequestTime(context,
                                        "req_sublist");
                            }
                            // A null or empty channel list leaves the table as it is, so the
                            // stored channels are read back unchanged.
                            if (channelListData != null &&
                                    channelListData.getChannelInfo() != null &&
                                    !channelListData.getChannelInfo().isEmpty()) {
                                saveChannelsToDb(context, channelListData);
                            }
                            ArrayList<Subject> subjects = loadSubscribedSubjects(context);
                            filterExpiredSubjects(context, subjects);
                            return subjects;
                        }
                    }).observeOn(SchedulerHolder.getInstance().getScheduler())
                    .onErrorReturn(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object throwable) {
                            // The error is only logged. The same local read as the normal path is
                            // returned, so errors do not reach the subscriber.
                            LogUtils2.error("SubjectsModel", "requestChannelList onErrorReturn:"
                                    + ((Throwable) throwable).getMessage());
                            ArrayList<Subject> subjects = loadSubscribedSubjects(context);
                            filterExpiredSubjects(context, subjects);
                            return subjects;
                        }
                    });
        } else {
            // Within the throttle period no network is used: the stored list is read on the
            // scheduler and emitted once.
            return Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {
                    ArrayList<Subject> subjects = loadSubscribedSubjects(context);
                    filterExpiredSubjects(context, subjects);
                    emitter.onNext(subjects);
                }
            }).subscribeOn(SchedulerHolder.getInstance().getScheduler());
        }
    }

    /**
     * Emits loadSubjectById on the scheduler. That result is null for a channel past its
     * undercarriage day, which RxJava 2 turns into an error.
     */
    public Observable<Subject> loadSubject(Context context, int channelId) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                Subject subjectData = loadSubjectById(context, channelId);
                emitter.onNext(subjectData);
            }
        }).subscribeOn(SchedulerHolder.getInstance().getScheduler());
    }

    /**
     * Returns the subjects-screen list from loadSubjects, refreshing from the server first when
     * forced or when the throttle period has passed. Unlike requestChannelList it does no network
     * check, and its error path does not fall back to local data.
     */
    public Observable<ArrayList> requestSubjects(Context context, boolean forceRequest, boolean removeFestival) {
        if (forceRequest
                || needRequest(context, "req_sublist")) {
            return Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {
                    // Runs the one-time channel-9 check before any network work, on both branches.
                    updateNoDailyTextState(context);
                    String method = "channel/getChannels";
                    String md5 = getMethodMd5(context, method);
                    emitter.onNext(md5);
                }
            }).subscribeOn(SchedulerHolder.getInstance().getScheduler())
                    .observeOn(SchedulerHolder.getInstance().getScheduler())
                    .flatMap(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object o) {
                            LogUtils2.debug("SubjectsModel", "HttpMethods loadChannelList!");
                            String md5 = (String) o;
                            return NetworkClient.getInstance(context).getApi()
                                    .getChannelList(md5);
                        }
                    }).observeOn(SchedulerHolder.getInstance().getScheduler())
                    .map(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object o) {
                            ChannelListResponse channelListResponse = (ChannelListResponse) o;
                            ChannelListData channelListData = null;
                            int returnCode = -1;
                            if (channelListResponse == null) {
                                LogUtils2.error("SubjectsModel",
                                        "requestChannelList onResponse unknown error: "
                                                + "response data is null");
                            } else {
                                channelListData = channelListResponse.getData();
                                returnCode = channelListResponse.getCode();
                            }
                            if (returnCode == 0) {
                                saveRequestTime(context,
                                        "req_sublist");
                            }
                            if (channelListData != null &&
                                    channelListData.getChannelInfo() != null &&
                                    !channelListData.getChannelInfo().isEmpty()) {
                                saveChannelsToDb(context, channelListData);
                            } else {
                                // With no list to save, the festival channel is still added if it
                                // is not active, so channel 10 exists even when the server returns
                                // no list.
                                if (!hasFestivalChannel(context)) {
                                    saveFestivalChannel(context);
                                }
                            }
                            // removeFestival decides only whether channel 10 appears in the
                            // result; the stored row stays either way.
                            return loadSubjects(context, removeFestival);
                        }
                    }).observeOn(SchedulerHolder.getInstance().getScheduler())
                    .onErrorReturn(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object throwable) {
                            // Unlike requestChannelList, which falls back to the stored subjects,
                            // this error path returns null, which RxJava 2 passes on as an
                            // error to the subscriber's onError.
                            LogUtils2.error("SubjectsModel", "requestChannelList onErrorReturn:"
                                    + ((Throwable) throwable).getMessage());
                            return null;
                        }
                    });
        } else {
            // Within the throttle period the stored rows are read directly, after the same
            // one-time channel-9 check.
            return Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {
                    updateNoDailyTextState(context);
                    emitter.onNext(loadSubjects(context, removeFestival));
                }
            }).subscribeOn(SchedulerHolder.getInstance().getScheduler());
        }
    }
}
