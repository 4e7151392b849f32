/*
 * Receives messages for this app from the handoff service and routes them by message type. Type
 * 202 goes to a handler chosen by the HandoffMsg's own type. Type 200 goes to the small-data IO
 * control registered for the sending device. Type 205 is read as a dock status reply and forwarded
 * to the SDK, and raw bytes take the 200 path. Each routing method repeats its own type check, so
 * it does nothing when called with another type.
 */
package com.vivo.handoff.appsdk.callbacks;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.handoff.IMsgRecvListener;
import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.device.io.IDataIoControl;
import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.handler.MsgHandler;
import com.vivo.handoff.appsdk.io.SmallDataIoControl;
import com.vivo.handoff.appsdk.tools.ClassTools;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.handoff.util.GsonUtil;
import app.util.CalLog;
import logutil.FormattedLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceMsgReceiverListener extends IMsgRecvListener.Stub {
    public final String TAG = "ServiceMsgReceiverListener";
    public static final String CODE_200 = "200";
    public static final String CODE_605 = "605";
    /**
     * Keyed by each handler's getMsgType(), which is matched against HandoffMsg.type, not against
     * the outer message type.
     */
    public final Map<Integer, MsgHandler<?>> handlersByType = new ConcurrentHashMap<>();

    public ServiceMsgReceiverListener() {
        registerHandlers();
    }

    public final void registerHandlers() {
        List<Class<? extends MsgHandler>> classes = new ArrayList<>();
        // Each class needs a public no-arg constructor. One that fails to build is printed and
        // skipped, and a later handler with the same type replaces an earlier one.
        for (Class<? extends MsgHandler> clazz : classes) {
            try {
                MsgHandler handler = clazz.newInstance();
                handlersByType.put(handler.getMsgType(), handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void dispatchTypedMessage(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg) {
        if (msgType != 202 || handoffMsg == null) {
            return;
        }
        try {
            MsgHandler<Object> handler = (MsgHandler<Object>) handlersByType.get(handoffMsg.type);
            if (handler == null) {
                return;
            }
            // The class returned here is used as the Gson target type when msgStr is parsed.
            final Class clazz = ClassTools.getInterfaceT(handler, 0);
            ReadResult readResult = new ReadResult(deviceId, appId, 0);
            final String msgStr = handoffMsg.msgStr;
            // An empty or null msgStr is not parsed; the handler gets null data but still receives
            // the full HandoffMsg.
            if (!TextUtils.isEmpty(msgStr)) {
                Object data = GsonUtil.gson.fromJson(msgStr, (Type) clazz);
                handler.handle(readResult, data, handoffMsg);
            } else {
                handler.handle(readResult, null, handoffMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onDockMessage(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg) {
        if (msgType != 205 || !HandOffAppManager.isInited() || handoffMsg == null) {
            return;
        }
        try {
            int type = handoffMsg.type;
            String s = handoffMsg.msgStr;
            // code stays null when msgStr is not a JSON object or has no code member. The
            // exception this raises is only logged, and the default 30107 is sent.
            String code = null;
            try {
                JsonParser parser = new JsonParser();
                JsonObject root = parser.parse(s).getAsJsonObject();
                JsonElement codeJson = root.get("code");
                code = codeJson.getAsString();
            } catch (Exception e) {
                CalLog.logError(TAG, "onDockStatusListener exception:", e);
            }
            int result = 30107;
            if (!TextUtils.isEmpty(code)) {
                // For example, {"code":"605"} gives 30106, and {"code":200} reads as the string
                // "200" and gives 30100. Any other code, such as "404", gives 30107.
                switch (code) {
                    case CODE_200:
                        result = 30100;
                        break;
                    case CODE_605:
                        result = 30106;
                        break;
                    default:
                        result = 30107;
                        break;
                }
            }
            HandOffAppSdk appSdk = HandOffAppSdk.getInstance();
            // The raw msgStr and the HandoffMsg type are sent along with the mapped result code,
            // whatever that code was.
            appSdk.dispatchDockStatus(deviceId, type, result, s);
        } catch (Exception e) {
            CalLog.logError(TAG, "onDockFeedbackMsg exception:", e);
        }
    }

    public final void onDataMessage(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg, byte[] msgBytes) {
        if (msgType != 200 || !HandOffAppManager.isInited()) {
            return;
        }
        try {
            IDataIoControl iDataIoControl = HandOffAppManager.getInstance().getHandOffAppIoControlByDeviceId(deviceId);
            // Messages for a device with no IO control, or with one of another implementation, are
            // dropped without a log.
            if (iDataIoControl == null || !(iDataIoControl instanceof SmallDataIoControl)) {
                return;
            }
            ((SmallDataIoControl) iDataIoControl).onDataMessage(appId, deviceId, msgType, msg, handoffMsg, msgBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBytesReceive(String appId, String deviceId, byte[] msgBytes) {
        log("IOCONTRL HandOffAppSdk onBytesReceive appId:%s dd:%s msgBytes:%s", appId, deviceId, msgBytes == null ? "null" : msgBytes.length);
        // Bytes carry no message type of their own, so they go down the 200 path with null text
        // and a null HandoffMsg.
        onDataMessage(appId, deviceId, 200, null, null, msgBytes);
    }

    @Override
    public void onMsgReceive(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg) {
        log("IOCONTRL HandOffAppSdk onMsgReceive appId:%s dd:%s msgType:%s msg:%s handoffMsg:%s", appId, deviceId, msgType, msg, handoffMsg);
        // A 200 message is routed even with a null HandoffMsg, while 202 and 205 require one. Any
        // other type is ignored after the log.
        if (msgType == 202 && handoffMsg != null) {
            dispatchTypedMessage(appId, deviceId, msgType, msg, handoffMsg);
        } else if (msgType == 200) {
            onDataMessage(appId, deviceId, msgType, msg, handoffMsg, null);
        } else if (msgType == 205 && handoffMsg != null) {
            onDockMessage(appId, deviceId, msgType, msg, handoffMsg);
        }
    }

    public final void log(String formatter, Object... objects) {
        FormattedLog.logInfo(TAG, String.format(formatter, objects));
    }
}
