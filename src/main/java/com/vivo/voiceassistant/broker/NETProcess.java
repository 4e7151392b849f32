/*
 * Receives NLU and directive payloads and turns them into results for the listener held by the
 * NETManager singleton. Each callback hands its work to LocalThreadPool, so conversion and
 * listener calls run on a pool thread rather than the caller's. NLU payloads become a
 * VerticalsPayload with converted scene items. Directive payloads are dispatched on their action:
 * "error" is forwarded as a status only while recent, and "point" is flattened into a string map.
 */
package com.vivo.voiceassistant.broker;

import com.google.protobuf.Any;
import com.vivo.voiceassistant.broker.payload.impl.PointPayload;
import com.vivo.voiceassistant.broker.payload.impl.SceneItem;
import com.vivo.voiceassistant.broker.payload.impl.VerticalsPayload;
import com.vivo.voiceassistant.broker.serialization.BytesTypePb;
import com.vivo.voiceassistant.broker.serialization.IntegerTypePb;
import com.vivo.voiceassistant.broker.serialization.LongTypePb;
import com.vivo.voiceassistant.broker.serialization.StringTypePb;
import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.vrct.IDirectCallback;
import com.vivo.voiceassistant.broker.vrct.INLUCallback;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NETProcess implements INLUCallback, IDirectCallback {

    private static final String TAG = "NETProcess";
    private static final long TIME_OUT = 5000; // 5s超时

    /**
     * Copies the message id, session id and every scene field into the listener's types and marks
     * the result as not local. Long.valueOf throws if the message id is not a decimal number, and
     * nothing in this task catches that.
     */
    @Override
    public void onResponse(final NLUDirectPayload payload) {
        LocalThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                VerticalsPayload verticalsPayload = new VerticalsPayload();
                verticalsPayload.setMsgId(Long.valueOf(payload.getMsgId()));
                verticalsPayload.setLocal(false);
                verticalsPayload.setSessionId(payload.getSessionId());
                ArrayList<SceneItem> sceneList = new ArrayList<>();
                // Fields are passed in the SceneItem constructor's order, so a new scene field has
                // to be added both here and in that constructor.
                for (com.vivo.voiceassistant.broker.vrct.message.nlu.SceneItem item : payload.getSceneList()) {
                    SceneItem sceneItem = new SceneItem(
                            item.getAction(),
                            item.getExecutable(),
                            item.getScreenLock(),
                            item.getOrder(),
                            item.getRecommendQuery(),
                            item.getDisplay(),
                            item.getNlg(),
                            item.getSlot(),
                            item.getExtraInfo());
                    sceneList.add(sceneItem);
                }
                verticalsPayload.setSceneList(sceneList);
                // Requires init to have run and connectServer to have stored a listener; if
                // getInstance or getASRListener returns null this call throws inside the pool
                // task.
                NETManager.getInstance().getASRListener().onNluResult(verticalsPayload);
            }
        });

    }

    /**
     * Actions other than "error" and "point" are ignored. Both handled cases catch every exception
     * and only log it, so a malformed payload produces no listener call.
     */
    @Override
    public void onResponse(final DirectPayload payload) {
        LocalThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                switch (payload.getAction()) {
                    case "error":
                        try {
                            // msgIdtime holds a decimal millisecond timestamp in a string wrapper,
                            // and errors older than TIME_OUT are dropped. Example: sent at 1000
                            // and handled at 4000 gives 3000, so errorCode is forwarded; handled
                            // at 7000 gives 6000, so it is only logged.
                            String msgIdtime =
                                    payload.getPayload().get("msgIdtime").unpack(StringTypePb.StringType.class)
                                            .getValue();
                            long timeDiff = System.currentTimeMillis() - Long.valueOf(msgIdtime);
                            if (timeDiff < TIME_OUT) {
                                int errorCode = payload.getPayload().get("errorCode")
                                        .unpack(IntegerTypePb.IntegerType.class).getValue();
                                LogUtil.d(TAG, "errorCode: " + errorCode);
                                NETManager.getInstance().getASRListener().onStatus(errorCode);
                            } else {
                                LogUtil.d(TAG, "error返回超过5秒");
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onResponse error", e);
                        }
                        break;
                    case "point":
                        try {
                            Map<String, String> result = new HashMap<>();
                            Map<String, Any> payloadMap = payload.getPayload();
                            // Each entry is converted by its wrapped type: integer, long and
                            // string values through String.valueOf, bytes decoded as UTF-8;
                            // entries of any other type are left out of the result.
                            for (String itemString : payloadMap.keySet()) {
                                Any any = payloadMap.get(itemString);
                                if (any.is(IntegerTypePb.IntegerType.class)) {
                                    result.put(itemString,
                                            String.valueOf(any.unpack(IntegerTypePb.IntegerType.class).getValue()));
                                } else if (any.is(LongTypePb.LongType.class)) {
                                    result.put(itemString,
                                            String.valueOf(any.unpack(LongTypePb.LongType.class).getValue()));
                                } else if (any.is(StringTypePb.StringType.class)) {
                                    result.put(itemString,
                                            String.valueOf(any.unpack(StringTypePb.StringType.class).getValue()));
                                } else if (any.is(BytesTypePb.BytesType.class)) {
                                    result.put(itemString,
                                            any.unpack(BytesTypePb.BytesType.class).getValue().toStringUtf8());
                                }
                            }
                            NETManager.getInstance().getASRListener().onPointResult(new PointPayload(result));
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onResponse point", e);
                        }
                        break;
                }
            }
        });

    }
}
