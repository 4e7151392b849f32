/*
 * Sends commands over IPC to remove cards tied to calendar events, and reports failures under code
 * "10009_10_2". deleteJoviCards walks a list of CalendarEventModel and calls deleteJovi for each
 * one with a positive mJoviCardId. deleteJovi wraps command 106000, the card id and the card type
 * in a payload with retcode 200, then sends it through IpcSender with "biz_calendar". A false send
 * result or a JSON error triggers the report. isAssistantVersionSupported checks an installed
 * package's version code against two ranges.
 */
package com.evmerel.calendar;

import android.content.Context;

import app.analytics.FfpmReporter;
import ipc.IpcSender;
import app.util.AppUtils;
import app.util.CalLog;

import com.vivo.vipc.livedata.LiveData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteJoviHelper {
    void deleteJovi(Context context, CalendarEventModel eventModel) {
        try {
            JSONObject data = new JSONObject();
            data.put("cmd_type", 106000);
            data.put("card_id", eventModel.mJoviCardId);
            data.put("card_type", eventModel.mJoviCardType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retcode", 200);
            jsonObject.put("data", data);
            LiveData liveData = LiveData.obtain();
            liveData.setData(jsonObject);
            // The same command number 106000 appears both in the payload and as the send call's
            // argument.
            boolean result = IpcSender.getInstance(context).send("biz_calendar", 106000, liveData);
            CalLog.info("DeleteJoviHelper", "deleteJovi result: " + result);
            if (!result) {
                // A failed send reports an empty message, while a JSON failure below reports the
                // exception message.
                FfpmReporter.fromContext(context).reportDelete("10009_10_2", "");
            }
        } catch (JSONException e) {
            CalLog.error("DeleteJoviHelper", "fail to delete jovi, exception is ", e);
            FfpmReporter.fromContext(context).reportDelete("10009_10_2", e.getMessage());
        }
    }

    void deleteJoviCards(Context context, ArrayList eventModels) {
        for (int i = 0; i < eventModels.size(); i++) {
            CalendarEventModel eventModel = (CalendarEventModel) eventModels.get(i);
            // Events whose card id is 0 or negative are skipped.
            if (eventModel.mJoviCardId > 0) {
                deleteJovi(context, eventModel);
            }
        }
    }

    /**
     * 判断助手版本是否可用
     *
     * @return true 代表支持，false 代表不支持
     */
    public boolean isAssistantVersionSupported(Context context) {
        int version = AppUtils.getVersionCode(context, "com.vivo.assistant");
        // Accepted: 42600 to 49999, or 51100 and up; for example 50500 and 42599 are both
        // rejected.
        return version >= 51100 || (version >= 42600 && version < 50000);
    }
}
