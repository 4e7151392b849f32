/*
 * Queries calendar instances around a given day through one CursorLoader and hands each result to
 * the onLoadComplete callback that subclasses implement. The loader is built once during
 * construction, and only when basic calendar permission is granted. After that, loadEvents swaps
 * the URI and starts or forces a load, reloadTask forces a requery, and release tears the loader
 * down. Each of these checks cursorLoader for null, so they do nothing without permission or after
 * release.
 */
package com.evmerel.calendar.flip.voice;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import app.named.BaseAsyncLoader;
import calendar.permission.PermissionProxy;
import com.evmerel.calendar.Utils;
import com.vivo.security.utils.SLog;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseEventLoader extends BaseAsyncLoader implements Loader.OnLoadCompleteListener{
    protected Context context;
    protected CursorLoader cursorLoader;

    public static String[] PROJECTION = new String[]{
            "allDay",
            "begin",
            "end",
            "title",
            "eventLocation",
            "event_id",
            "startDay",
            "endDay",
            "calendar_color",
            "selfAttendeeStatus",
            "ownerAccount",
            "dtstart",
            "calendar_displayName",
            "createTime",
            "BirthdayState",
            "hasAlarm",
            String.format("(select value from ExtendedProperties ex where %s = ex.event_id and ex.name = 'reminder_alert_type') as value", "Events._id"),
            "ownerAccount=='Birthday' AS isBirthday",
            "ownerAccount=='Vivo Anniversary' AS isAnniversary",
            "ownerAccount=='Vivo Days Matter' AS isDaysMatter",
            "ownerAccount=='Vivo Others' AS isOther",
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name =\"vivo_meeting_status\") as vivo_meeting_status", "Events._id"),
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'birthday_special_year') as birthday_special_year", "Events._id")
    };

    static {
        // Runs once at class load, before any constructor reads PROJECTION, and appends
        // instance_status only when the provider version check passes.
        if (Utils.isCalendarProviderVersionAtLeast41320(null)) {
            ArrayList<String> projectionList = new ArrayList<>(Arrays.asList(PROJECTION));
            projectionList.add("instance_status");
            PROJECTION = projectionList.toArray(new String[0]);
        }
    }

    public BaseEventLoader(Context context) {
        super("AgendaState", Looper.getMainLooper());
        this.context = context;
        initLoader();
    }

    protected String getSelection() {
        return "visible<>0 AND Bir_privacy <>2";
    }

    protected Uri buildInstancesUri(long startDay) {
        // Builds an Instances window from one day before to two days after startDay. For startDay
        // = T the path is (T - 86400000)/(T + 172800000), a three-day span.
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, (startDay - DateUtils.DAY_IN_MILLIS) + "/"
                + (startDay + DateUtils.DAY_IN_MILLIS * 2));
    }

    public void initLoader() {
        // Without basic permission cursorLoader stays null, which turns loadEvents and reloadTask
        // into no-ops.
        if (!PermissionProxy.checkBasicPermission(context)) {
            return;
        }

        cursorLoader = new CursorLoader(context);
        Uri uri = buildInstancesUri(System.currentTimeMillis());
        // Rows come sorted by day with all-day events first, then by the account-type flags
        // computed in the projection, then by start, with later ends first, then by creation time.
        cursorLoader = new CursorLoader(context, uri, PROJECTION, getSelection(), null,
                "startDay ASC, allDay DESC, isOther ASC, isDaysMatter ASC, isAnniversary ASC, isBirthday ASC, begin ASC, end DESC, createTime ASC");
        // Content changes are delivered at most once every 500 ms.
        cursorLoader.setUpdateThrottle(500);
        cursorLoader.registerListener(0, this);
    }

    public void loadEvents(long startDay) {
        if (cursorLoader == null) {
            return;
        }

        // Only the URI changes, so the projection, selection and sort order from initLoader are
        // kept.
        cursorLoader.setUri(buildInstancesUri(startDay));
        SLog.d("BaseEventLoader", "start loading event");
        // A started loader must be forced to requery the new URI; a stopped one is started
        // instead, which loads and then keeps watching for changes.
        if (cursorLoader.isStarted()) {
            cursorLoader.forceLoad();
        } else {
            cursorLoader.startLoading();
        }
    }

    /**
     * Stops the loader and drops this listener; after it loadEvents does nothing.
     */
    public void release() {
        if (cursorLoader != null) {
            cursorLoader.unregisterListener(this);
            cursorLoader.reset();
            cursorLoader = null;
        }
    }

    /**
     * Passed as a callback to the time zone helper in VoiceManager; it requeries only while the
     * loader still exists.
     */
    protected final Runnable reloadTask = new Runnable() {
        public void run() {
            if (cursorLoader != null) {
                cursorLoader.forceLoad();
            }
        }
    };
}
