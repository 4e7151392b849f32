// Stand-in for the push SDK's message receiver (com.vivo.push.sdk.service). The push server can't be
// reached, so no message, notification or binding ever arrives; the callbacks the app overrides do
// nothing by default.
package com.vivo.push.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.core.proto.MqttPublishPayload;
import java.util.List;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {
    /**
     * In this stub, onReceive drops every broadcast, so none of the callbacks below is ever run
     * from an intent. The SDK's receiver instead reads each intent and passes it on to the
     * matching callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public boolean isAllowNet(Context context) {
        return false;
    }

    public void onBind(Context context, int state, String appId, String clientId) {
    }

    public void onUnBind(Context context, int state, String appId, String clientId) {
    }

    public abstract void onMessage(Context context, String content, MqttPublishPayload.MessageInfo.TargetType targetType, String extra);

    public boolean onNotificationArrived(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo,
                                         MqttPublishPayload.MessageInfo.TargetType targetType, String extra) {
        return false;
    }

    public void onNotificationClicked(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
    }

    public void onSetAlias(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    public void onDelAlias(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    public void onSetTags(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    public void onDelTags(Context context, int statusCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    public void onListTags(Context context, int statusCode, List<String> tags, String requestId) {
    }

    public void onPublish(Context context, int statusCode, String requestId) {
    }

    public void onLog(Context context, String logContent, int logLevel, boolean isWrittenSDCard) {
    }
}
