/*
 * Receives callbacks from the vivo push SDK's BasePushMessageReceiver and mostly just logs their
 * arguments through LogUtil under TAG. Two notification callbacks do more. When a notification
 * arrives whose skip content equals the world cup subscription key, it is reported to the app's
 * tracker. When a notification is clicked, its skip content is opened as a URI if AppUtils accepts
 * it, and the click is then tracked. Both tracker calls cast the application context to
 * CalendarApplication, so they need the app to run with that Application class.
 */
package com.evmerel.calendar2.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evmerel.calendar.CalendarApplication;
import app.util.AppUtils;
import com.evmerel.calendar.util.LogUtil;
import com.vivo.push.core.proto.MqttPublishPayload;
import com.vivo.push.sdk.service.BasePushMessageReceiver;

import java.util.List;

public class PushMessageReceiverImpl extends BasePushMessageReceiver {
    public static final String TAG = "PushMessageReceiverImpl";

    @Override
    public boolean isAllowNet(Context context) {
        // Adds no behaviour of its own and returns whatever the base receiver decides.
        return super.isAllowNet(context);
    }

    @Override
    public void onBind(Context context, int state, String msg, String token) {
        // The base class handles the bind first; here msg and token are only logged, labelled as
        // app id and client id.
        super.onBind(context, state, msg, token);
        LogUtil.info(TAG, "onBind statusCode=" + state + " appId=" + msg + " clientId=" + token);
    }

    @Override
    public void onUnBind(Context context, int state, String appId, String clientId) {
        super.onUnBind(context, state, appId, clientId);
        LogUtil.info(TAG, "onUnBind statusCode=" + state + " appId=" + appId + " clientId=" + clientId);
    }

    @Override
    public void onMessage(Context context, String content, MqttPublishPayload.MessageInfo.TargetType targetType, String extra) {
        LogUtil.info(TAG, "onMessage:" + content);
    }

    @Override
    public boolean onNotificationArrived(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo,
                                         MqttPublishPayload.MessageInfo.TargetType targetType, String extra) {
        LogUtil.info(TAG, "onNotificationArrived:" + msgId);

        // Both the info and its skip content are null-checked before reading. Any other content,
        // or none at all, leaves the tracker untouched.
        if (notificationInfo != null && notificationInfo.getSkipContent() != null) {
            String skipContentString = notificationInfo.getSkipContent().getContent();
            if ("subscribe_detail_world_cup".equals(skipContentString)) {
                ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker().onWorldCupPushArrived();
            }
        }
        // Returns false in every case, whether or not the world cup arrival was tracked.
        return false;
    }

    @Override
    public void onNotificationClicked(Context context, long msgId,
                                      MqttPublishPayload.NotificationInfo notificationInfo) {
        LogUtil.info(TAG, "onNotificationClicked:" + msgId);
        // Without notification info or skip content, a click is only logged and nothing opens.
        if (notificationInfo != null && notificationInfo.getSkipContent() != null) {
            String skipContentString = notificationInfo.getSkipContent().getContent();
            LogUtil.info(TAG, "skipContentString: " + skipContentString);
            // Only content that AppUtils.canHandleUrl accepts is opened; anything else is logged
            // as a warning and is neither opened nor tracked.
            if (AppUtils.canHandleUrl(context, skipContentString)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity run from a non-Activity context such as a
                // receiver's. CLEAR_TOP finishes any activities above an existing instance of the
                // target.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(skipContentString));
                // Adds a fixed app_package extra that names the push notification as the source of
                // the launch.
                intent.putExtra("app_package", "vivo.push.notification");
                // The click is tracked only after startActivity returns, so a launch that throws
                // is not counted.
                context.startActivity(intent);
                ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker().onPushNotificationClicked();
            } else {
                LogUtil.warn(TAG, "onNotificationClicked invalid uri");
            }
        }
    }

    /**
     * The alias, tag, list and publish results are only logged. No state is kept, and nothing is
     * retried on a failing status code.
     */
    @Override
    public void onSetAlias(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
        LogUtil.info(TAG, "onSetAlias errorCode=" + statusCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);

    }

    @Override
    public void onDelAlias(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
        LogUtil.info(TAG, "onSetAlias errorCode=" + statusCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);
    }

    @Override
    public void onSetTags(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
        LogUtil.info(TAG, "onSetTags errorCode=" + statusCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);
    }

    @Override
    public void onDelTags(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
        LogUtil.info(TAG, "onDelTags errorCode=" + statusCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);
    }

    @Override
    public void onListTags(Context context, int statusCode, List<String> tags, String requestId) {
        LogUtil.info(TAG, "onListTags errorCode=" + statusCode + " tags=" + tags
                + " requestId=" + requestId);
    }

    @Override
    public void onPublish(Context context, int statusCode, String requestId) {
        LogUtil.info(TAG, "arg0=" + statusCode + " arg2=" + requestId);
    }

    @Override
    public void onLog(Context context, String logContent, int logLevel, boolean isWrittenSDCard) {
        // The base class gets the SDK log line first; it is then copied into the app log whatever
        // its level or SD-card flag.
        super.onLog(context, logContent, logLevel, isWrittenSDCard);
        LogUtil.info(TAG, "onLog:" + logContent);
    }

}
