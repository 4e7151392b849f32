/*
 * Finds calendar events created in the last 30 days that look like clutter from watched apps, and
 * decides whether a warning banner for them may appear. checkDisturbAgenda filters on permissions,
 * the stored watch list and the close-count/time preference, then runs JudgeTask on a thread pool.
 * The task queries events by key and groups suspect ones into disturbBeans. It then copies the
 * largest group into the shared DisturbResult on the main thread. dismissDisturb marks suspect
 * events as checked through a batched provider write, so later queries leave them out. Checks
 * depend on the activity given through setActivity, and release clears it.
 */
package app.attachment;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.disturb.bean.DisturbAgendaBean;

import app.threading.ThreadPoolUtil;

import app.util.AccountUriBuilder;
import app.util.CalLog;

import calendar.permission.PermissionProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class DisturbAgendaJudgeUtil {
    /**
     * Preference key of the string set of app keys to watch, read by the constructor and by
     * loadDisturbList.
     */
    private static final String DISTURB_LIST_KEY = "disturb_list_online";
    //日程分页查询列名集合
    private static final String[] EVENT_PROJECTION = new String[]{
            Events._ID,                                  // 0
            Events.TITLE,                                // 1
            Events.RRULE,                                // 2
            Events.DTSTART,                              // 3
            Events.DTEND,                                // 4
            "vivo_insert",                               // 5
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'disturb_checked') as disturb_checked", "view_events._id"), // 6
            Events.STATUS                          // 7
    };
    /**
     * Created lazily by getInstance and then reused.
     */
    public static volatile DisturbAgendaJudgeUtil instance = null;
    /**
     * Runs the operation batches built by markEventsChecked; BatchHandler only logs when a batch
     * completes.
     */
    private CalendarQueryHandler batchHandler;
    private Activity activity;
    private SharedPreferences prefs;
    //需要检测干扰项的key集合
    private ArrayList disturbList = new ArrayList();
    //疑似干扰项集合 key=vivo_insert value=DisturbAgendaBean
    private HashMap disturbBeans = new HashMap();
    //疑似干扰项的key集合
    public ArrayList disturbKeys = new ArrayList();
    //记录当前干扰项的key，默认未null
    private String currentKey;
    public boolean queryRunning = false;
    /**
     * Shared result that JudgeTask.onPostExecute overwrites in place and resetResult clears;
     * callers read it through getResult.
     */
    private DisturbResult result;
    private JudgeTask judgeTask;
    public boolean enabled = false;
    public int eventCount;

    /**
     * The batch handler uses the application context; the saved watch list is loaded here, so
     * checks can run without first calling loadDisturbList.
     */
    private DisturbAgendaJudgeUtil() {
        batchHandler = new BatchHandler(CalendarApplication.instance);
        result = new DisturbResult();
        prefs = CalendarSettingsFragment2.getPreferences(activity);
        Set<String> options = prefs.getStringSet(DISTURB_LIST_KEY, null);
        if (options != null && options.size() > 0) {
            disturbList.clear();
            disturbList.addAll(options);
        }
    }

    public static DisturbAgendaJudgeUtil getInstance() {
        if (instance == null) {
            instance = new DisturbAgendaJudgeUtil();
        }
        return instance;
    }

    /**
     * Groups rows by the key in column 5 and moves a group into disturbBeans and disturbKeys once
     * it becomes suspect. A row whose RRULE is non-empty and not yearly makes its group suspect at
     * once. Any other group becomes suspect when it reaches 6 rows. Example: five one-off events
     * for key A stay in cacheBeans and are dropped at the end; a sixth moves A into disturbBeans
     * with count 6.
     */
    private void buildEventsFromCursor(Cursor cursor) {
        if (cursor == null) {
            CalLog.error("DisturbAgendaJudgeUtil", "buildEventsFromCursor: null cursor or null events list!");
            return;
        }

        final int count = cursor.getCount();
        CalLog.debug("DisturbAgendaJudgeUtil", "buildEventsFromCursor cursor count=" + count);
        // An empty result is closed and changes nothing.
        if (count == 0) {
            cursor.close();
            return;
        }

        // Resets the position so the moveToNext loop starts at the first row.
        cursor.moveToPosition(-1);
        try {
            HashMap cacheBeans = new HashMap();//缓存未满6条的对象集合 key=vivo_insert value=DisturbAgendaBean
            DisturbAgendaBean curBean = null;
            while (cursor.moveToNext()) {
                int status = cursor.getInt(7);//日程状态，2：已取消
                if (status == 2) {
                    continue;
                }
                String key = cursor.getString(5);
                String rule = cursor.getString(2);
                String id = cursor.getString(0);
                // A key already judged suspect only collects more ids.
                curBean = (DisturbAgendaBean) disturbBeans.get(key);
                if (curBean != null) {
                    curBean.addId(id);
                } else {
                    //非年循环的重复日程直接记为疑似干扰
                    if (!TextUtils.isEmpty(rule) && !rule.contains("FREQ=YEARLY")) {
                        curBean = new DisturbAgendaBean();
                        disturbBeans.put(key, curBean);
                        disturbKeys.add(key);
                    } else {
                        //其余日程累计到6条才记为疑似干扰
                        curBean = (DisturbAgendaBean) cacheBeans.get(key);
                        if (curBean == null) {
                            curBean = new DisturbAgendaBean();
                            cacheBeans.put(key, curBean);
                        }
                    }
                    curBean.addId(id);
                    // Only cached groups can reach 6 here. A directly suspect bean is at count 1
                    // at this point, and its later rows are added in the first branch. So the move
                    // runs once per key.
                    if (curBean.getCount() == 6) {
                        cacheBeans.remove(key);
                        disturbBeans.put(key, curBean);
                        disturbKeys.add(key);
                    }
                }
            }
        } catch (Exception e) {
            CalLog.error("DisturbAgendaJudgeUtil", "buildEventsFromCursor error:" + e.getMessage());
        } finally {
            cursor.close();
        }
    }

    /**
     * 查询分页日程
     *
     * @param resolver         ContentResolver
     * @param projection       String[]
     * @param utcEnd           utc截止时间
     * @param utcStart         utc开始时间
     * @param parentColumn     附加的查询条件
     * @param parentColumnData 查询参数
     * @return cursor
     */
    private Cursor queryEvents(ContentResolver resolver, String[] projection, long utcEnd,
                               long utcStart, String parentColumn, String[] parentColumnData) {
        // Drops rows that are deleted, invisible or have Bir_privacy 2. Keeps events whose
        // createTime lies in the inclusive range [utcStart, utcEnd]. Leaves out events whose
        // disturb_checked subquery column from the projection is '1'. parentColumn adds the IN
        // clause, whose placeholders are bound from parentColumnData.
        String selection = Events.DELETED
                + "<>1 AND " + Events.VISIBLE + " <>0 AND " + "Bir_privacy" +
                " <>2  AND " + utcStart + " <= " + "createTime"
                + " AND " + "createTime" + " <= " + utcEnd
                + " AND (disturb_checked != '1' or disturb_checked is null) AND " + parentColumn;
        return resolver.query(Events.CONTENT_URI, projection, selection, parentColumnData, null);
    }

    /**
     * 通过vivo_insert查询日程集合
     *
     * @param utcEnd           utc截止时间
     * @param utcStart         utc开始时间
     * @param parentColumnData vivo_insert值集合
     */
    private void loadEventsWithCursor(long utcEnd, long utcStart, List parentColumnData) {
        // The activity's resolver is used, so a dead activity ends the load.
        if (!Utils.isActivityAlive(activity)) {
            return;
        }

        // Queries at most 100 keys per call; the recursive call in finally handles the rest.
        // Example: 250 keys run as 100, then 100, then 50.
        int endIndex = parentColumnData.size();
        endIndex = endIndex > 100 ? 100 : endIndex;
        final ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null;
        try {
            // One placeholder per key, so three keys give in(?,?,?).
            StringBuilder parentColumn = new StringBuilder("vivo_insert in(");
            //拼接查询vivo_insert的条件
            for (int index = 0; index < endIndex; index++) {
                parentColumn.append("?");
                if (index == endIndex - 1) {
                    parentColumn.append(")");
                } else {
                    parentColumn.append(",");
                }
            }
            String[] selectionArgs = new String[endIndex];
            //截取部分数据
            selectionArgs = (String[]) (parentColumnData.size() > endIndex ? parentColumnData.subList(0, endIndex).toArray(selectionArgs) : parentColumnData.toArray(selectionArgs));
            cursor = queryEvents(resolver, EVENT_PROJECTION, utcEnd, utcStart, parentColumn.toString(), selectionArgs);
            buildEventsFromCursor(cursor);
        } catch (Exception e) {
            CalLog.error("DisturbAgendaJudgeUtil", "loadEventsWithCursor error:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            // The next page runs after this page's cursor is closed, and adds to the same
            // disturbBeans.
            if (endIndex < parentColumnData.size()) {
                loadEventsWithCursor(utcEnd, utcStart, parentColumnData.subList(endIndex, parentColumnData.size()));
            }
        }
    }

    /**
     * 判断是否需要展示Banner
     */
    private boolean shouldShowBanner(String packageName) {
        String disturbPref = getDisturbPref(packageName);
        // The preference holds "closeCount#timestamp". A missing value, or one without '#', means
        // the banner was never closed, so it shows. Parse errors are logged and also end in true.
        if (TextUtils.isEmpty(disturbPref) || !disturbPref.contains("#")) {
            return true;
        }
        //格式为 关闭次数#时间戳
        String[] values = disturbPref.split("#");
        try {
            int disturbCount = Integer.parseInt(values[0]);
            if (disturbCount >= 2) {//关闭次数达到2次直接不显示
                return false;
            }
            long millis = Long.parseLong(values[1]);
            long currentTimeMillis = System.currentTimeMillis();
            long subTimeMillis = Math.abs(currentTimeMillis - millis);
            // DAYS.convert truncates, so 6 days and 23 hours counts as 6. Example: "1#T" shows at
            // T + 8 days and hides at T + 6 days; a timestamp in the future also hides.
            long day = TimeUnit.DAYS.convert(subTimeMillis, TimeUnit.MILLISECONDS);
            if (currentTimeMillis < millis || day < 7) {
                return false;
            }
        } catch (Exception e) {
            CalLog.debug("DisturbAgendaJudgeUtil", "when it is displayed, the exception is " + e.getMessage());
        }
        return true;
    }

    /**
     * 将疑似干扰事件标记为已检查，每批最多100条
     *
     * @param ids 日程id集合
     */
    private void markEventsChecked(List ids) {
        // Writes at most 100 ids per batch and recurses on the rest. For each id it inserts a
        // disturb_checked = 1 extended property and stamps SYNC_DATA8 with the current time on the
        // event. A delete of the existing disturb_checked rows for those ids goes first, so
        // repeated marking does not pile up rows. Example: 3 ids give 7 operations: the delete,
        // then three insert/update pairs.
        int size = ids == null ? 0 : ids.size();
        if (size == 0) {
            return;
        }
        size = size > 100 ? 100 : size;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(size);
        Uri epUri = AccountUriBuilder.appendLocalAccount(ExtendedProperties.CONTENT_URI.buildUpon()).build();
        Uri evUri = AccountUriBuilder.appendLocalAccount(Events.CONTENT_URI.buildUpon()).build();
        long now = System.currentTimeMillis();
        StringBuilder idBuffer = new StringBuilder("name=? AND event_id in(");
        // values[0] binds "name=?" and the rest bind the id placeholders, hence size + 1 entries.
        String[] values = new String[size + 1];
        values[0] = "disturb_checked";
        for (int index = 0; index < size; index++) {
            String eventId = (String) ids.get(index);
            idBuffer.append("?");
            if (index == size - 1) {
                idBuffer.append(")");
            } else {
                idBuffer.append(",");
            }

            values[index + 1] = eventId;
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(epUri)
                    .withValue(ExtendedProperties.EVENT_ID, eventId).withValue(ExtendedProperties.NAME, "disturb_checked")

                    .withValue(ExtendedProperties.VALUE, 1);
            ContentProviderOperation.Builder builder1 = ContentProviderOperation
                    .newUpdate(evUri).withValue(Events.SYNC_DATA8, now)
                    .withSelection("_id = ?", new String[]{eventId});
            ops.add(builder.build());
            ops.add(builder1.build());
        }
        ContentProviderOperation delBulder = ContentProviderOperation.newDelete(epUri)
                .withSelection(idBuffer.toString(), values).build();
        // Put at index 0 so that, in list order, old rows are removed before the new ones are
        // inserted.
        ops.add(0, delBulder);
        batchHandler.startBatch(0, null, ExtendedProperties.CONTENT_URI.getAuthority(), ops, 0);
        if (size < ids.size()) {
            markEventsChecked(ids.subList(size, ids.size()));
        }
    }

    /**
     * An empty packageName (home page) marks every group from the last judge run. Otherwise only
     * the given ids are marked. The lock keeps this from reading disturbBeans while JudgeTask
     * clears and rebuilds it.
     */
    public void dismissDisturb(ArrayList ids, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            synchronized (disturbBeans) {
                if (disturbBeans != null && disturbBeans.size() > 0) {
                    for (Map.Entry<String, DisturbAgendaBean> entry : (Set<Map.Entry<String, DisturbAgendaBean>>) disturbBeans.entrySet()) {
                        DisturbAgendaBean disturbAgenda = entry.getValue();
                        markEventsChecked(disturbAgenda.getListId());
                    }
                }
            }
        } else {
            markEventsChecked(ids);
        }
    }

    public DisturbResult getResult() {
        return result;
    }

    /**
     * The home page (empty packageName) and the detail page keep separate "count#timestamp"
     * values, so closing one banner does not affect the other.
     */
    public String getDisturbPref(String packageName) {
        String disturbPref;
        if (TextUtils.isEmpty(packageName)) {
            disturbPref = prefs.getString("sp_show_home_page_disturb", null);
        } else {
            disturbPref = prefs.getString("sp_show_detail_pagedisturb", null);
        }
        return disturbPref;
    }

    /**
     * 判断日程包名集合中是否有疑似干扰事件,并标记
     *
     * @param callback 结果回调
     */
    public void checkDisturbAgenda(DisturbCallback callback, String packageName) {
        if (!Utils.isActivityAlive(activity)) {
            return;
        }

        currentKey = AppNameCache.getPrimaryName(packageName);
        if (!PermissionProxy.checkBasicPermission(activity) || !Utils.isCalendarProviderSupported(activity)) {
            return;
        }
        if (disturbList == null || disturbList.size() == 0) {
            CalLog.error("DisturbAgendaJudgeUtil", "isDisturbAgenda error:mDisturbForNetWork is null or empty");
            return;
        }
        //仅查询需要展示Banner的应用，其他不展示;

        // 判断当前页面是否在集合中
        if (!TextUtils.isEmpty(currentKey) && !disturbList.contains(currentKey)) {
            return;
        }
        // A suppressed banner reports false to the callback at once. The earlier returns (dead
        // activity, missing permission or provider, empty list, unwatched key) never call the
        // callback.
        if (!shouldShowBanner(packageName)) {
            CalLog.debug("DisturbAgendaJudgeUtil", "isDisturbAgenda do not show banner for=" + packageName);
            callback.onResult(false);
            return;
        }
        List tasks;
        // An empty key checks every watched key; otherwise only the current one.
        if (TextUtils.isEmpty(currentKey)) {
            tasks = disturbList;
        } else {
            tasks = new ArrayList();
            tasks.add(currentKey);
        }
        // Each call starts a new task, which publishes into the shared result when done.
        judgeTask = new JudgeTask(this, tasks, callback);
        judgeTask.executeOnExecutor(ThreadPoolUtil.getInstance().getThreadPoolExecutor());
    }

    /**
     * Drops the activity reference so the singleton does not keep it.
     */
    public void release() {
        currentKey = null;
        activity = null;
    }

    /**
     * 发送Banner状态改变的广播
     *
     * @param showStatus Banner是否显示
     */
    public void sendStatusChangeBroadcast(boolean showStatus) {
        // The DisturbBar flag is updated even when no broadcast can be sent.
        disturb.DisturbBar.INSTANCE.showing = showStatus;
        if (Utils.isActivityAlive(activity)) {
            Intent intent = new Intent("DISTURB_SHOW_STATUS_CHANGE_ACTION");
            intent.putExtra("DISTURB_SHOW_STATUS_CHANGE_KEY", showStatus);
            // setPackage limits delivery to receivers in this app.
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the shared result so getResult no longer points at a dismissed group.
     */
    public void resetResult() {
        result.setKey(null);
        result.setMultiple(false);
        result.setIds(null);
    }

    public void saveDisturbKey(String disturbValue, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // apply() writes to disk in the background; in-process reads see the new value at
            // once.
            prefs.edit().putString("sp_show_home_page_disturb", disturbValue).apply();
        } else {
            prefs.edit().putString("sp_show_detail_pagedisturb", disturbValue).apply();
        }
    }

    /**
     * 筛选出日程最多的应用标记
     *
     * @param result 疑似干扰事件对象
     * @param icons  疑似干扰事件集合
     */
    public void pickTopDisturb(DisturbResult result, HashMap icons) {
        // Sorts entries by bean count in descending order and copies the first entry's key and ids
        // into result. multiple is true when more than one group was suspect. Example: A=8 and B=3
        // give key A with multiple true. Collections.sort is stable, so equal counts keep HashMap
        // iteration order.
        if (icons == null || icons.isEmpty()) {
            return;
        }

        ArrayList<Map.Entry<String, DisturbAgendaBean>> list = new ArrayList<Map.Entry<String, DisturbAgendaBean>>(icons.entrySet());
        //通过疑似干扰事件数量排序取最多的一个
        Collections.sort(list, new Comparator<Map.Entry<String, DisturbAgendaBean>>() {
            public int compare(Map.Entry<String, DisturbAgendaBean> entry1, Map.Entry<String, DisturbAgendaBean> entry2) {
                return entry2.getValue().getCount() - entry1.getValue().getCount();
            }
        });
        // 取最多日程关联的第一个包名
        if (list.size() > 0) {
            result.setMultiple(list.size() > 1);
            for (Map.Entry<String, DisturbAgendaBean> entry : list) {
                result.setKey(entry.getKey());
                result.setIds(entry.getValue().getListId());
                break;
            }
        }
    }

    /**
     * 加载可能产生疑似干扰的APP包名
     */
    public void loadDisturbList() {
        // A missing or empty stored set leaves the current list unchanged rather than clearing it.
        Set options = prefs.getStringSet(DISTURB_LIST_KEY, null);
        if (options != null && options.size() > 0) {
            disturbList.clear();
            disturbList.addAll(options);
        }
    }

    /**
     * 回调接口，是否标记干扰事件
     */
    public interface DisturbCallback {
        void onResult(boolean disturb);
    }

    /**
     * Banner结果
     */
    public static class DisturbResult {
        /**
         * Key of the group with the most suspect events, or null when none was found.
         */
        private String key;
        private boolean multiple;
        private ArrayList ids;

        public ArrayList getIds() {
            return ids;
        }

        public String getKey() {
            return key;
        }

        public boolean isMultiple() {
            return multiple;
        }

        public void setIds(ArrayList ids) {
            this.ids = ids;
        }

        public void setMultiple(boolean multiple) {
            this.multiple = multiple;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Only batch completion is handled; the query callback is left empty.
     */
    private static class BatchHandler extends CalendarQueryHandler {
        BatchHandler(Context context) {
            super(context);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        }

        @Override
        protected void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
            CalLog.debug("DisturbAgendaJudgeUtil", "onBatchComplete results=" + (results == null ? "0" : results.length));
        }
    }

    /**
     * Holds the util only weakly and fills its own DisturbResult in the background. That result
     * reaches the shared one only in onPostExecute, on the main thread.
     */
    private static class JudgeTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference activityRef;
        private final DisturbResult result = new DisturbResult();
        private final DisturbCallback callback;
        private final List ids;

        JudgeTask(DisturbAgendaJudgeUtil activity, List ids, DisturbCallback callback) {
            activityRef = new WeakReference<DisturbAgendaJudgeUtil>(activity);
            this.ids = ids;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DisturbAgendaJudgeUtil judge = (DisturbAgendaJudgeUtil) activityRef.get();
            if (judge != null) {
                CalendarTime calendarTime = new CalendarTime();
                calendarTime.setNow();
                // createTime must fall in the 30 days up to this truncated current time.
                long endTimer = calendarTime.getMillisTruncated();
                long startTimer = endTimer - 1000L * 60 * 60 * 24 * 30;//当前日程开始时间往前推算30天日程
                // The lock stops dismissDisturb from iterating the map while it is cleared and
                // rebuilt.
                synchronized (judge.disturbBeans) {
                    judge.disturbBeans.clear();
                    judge.disturbKeys.clear();
                    //近30天内创建的日程
                    judge.loadEventsWithCursor(endTimer, startTimer, ids);
                    judge.pickTopDisturb(result, judge.disturbBeans);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            DisturbAgendaJudgeUtil judge = (DisturbAgendaJudgeUtil) activityRef.get();
            if (judge != null) {
                DisturbResult res = judge.getResult();
                if (res != null) {
                    // Copies fields into the shared result instead of replacing it, so anyone
                    // holding getResult sees the new values. The callback gets true only when a
                    // key was picked.
                    res.setKey(result.key);
                    res.setMultiple(result.multiple);
                    res.setIds(result.ids);
                }
                if (callback != null) {
                    callback.onResult(!TextUtils.isEmpty(result.getKey()));
                }
            }
        }
    }
}
