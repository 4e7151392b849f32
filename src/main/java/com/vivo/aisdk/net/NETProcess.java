/*
 * Turns network callbacks into listener events. Each onResponse overload only submits a task to
 * the local thread pool and returns, so the conversion and the NETManager ASR listener call run on
 * a pool thread. The NLU overload copies the scene list into local SceneItem objects and reports
 * them through onNluResult. The directive overload forwards a recent "error" code to onStatus, and
 * turns a "point" payload into a string map for onPointResult.
 */
package com.vivo.aisdk.net;

import com.google.protobuf.Any;
import com.vivo.aisdk.net.payload.impl.PointPayload;
import com.vivo.aisdk.net.payload.impl.SceneItem;
import com.vivo.aisdk.net.payload.impl.VerticalsPayload;
import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.vrct.IDirectCallback;
import com.vivo.aisdk.net.vrct.INLUCallback;
import com.vivo.aisdk.net.vrct.message.directive.DirectPayload;
import com.vivo.aisdk.net.vrct.message.nlu.NLUDirectPayload;
import com.vivo.voiceassistant.broker.serialization.BytesTypePb;
import com.vivo.voiceassistant.broker.serialization.IntegerTypePb;
import com.vivo.voiceassistant.broker.serialization.LongTypePb;
import com.vivo.voiceassistant.broker.serialization.StringTypePb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NETProcess implements IDirectCallback, INLUCallback {

    private final static String TAG = "NETProcess";
    /**
     * Age limit in milliseconds for "error" directives, checked against the "msgIdtime" timestamp
     * carried in the payload.
     */
    private final static long TIME_OUT = 5000L;


    @Override
    public void onResponse(final NLUDirectPayload payload) {
        LocalThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                VerticalsPayload payload1 = new VerticalsPayload();
                payload1.setMsgId(payload.getMsgId());
                // Results built here are always flagged non-local; msgId and sessionId are carried
                // over unchanged.
                payload1.setLocal(false);
                payload1.setSessionId(payload.getSessionId());

                List<SceneItem> list = new ArrayList<>();

                // Each network scene item becomes a local SceneItem with the same nine fields, and
                // the list keeps the incoming order.
                for (com.vivo.aisdk.net.vrct.message.nlu.SceneItem item : payload.getSceneList()) {
                    SceneItem sceneItem = new SceneItem(item.getAction(), item.getExecutable(), item.getScreenLock(), item.getOrder(),
                            item.getRecommendQuery(), item.getDisplay(), item.getNlg(), item.getSlot(), item.getExtraInfo());

                    list.add(sceneItem);
                }

                payload1.setSceneList(list);

                NETManager.getInstance().getASRListener().onNluResult(payload1);
            }
        });
    }


    // error and point
    @Override
    public void onResponse(final DirectPayload payload) {
        LocalThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Only "error" and "point" have cases; any other action string matches nothing and
                // produces no callback.
                switch (payload.getAction()) {

                    case "error":

                        try {

                            // A missing "msgIdtime" or "errorCode" entry, a value of another type
                            // or a non-numeric time string throws inside the try and is only
                            // logged, so no status is reported.
                            String timeStr = payload.getPayload().get("msgIdtime").unpack(StringTypePb.StringType.class).getValue();
                            long time = Long.valueOf(timeStr);

                            // The error is forwarded only while it is under five seconds old.
                            // Example: a timestamp of 1,000 passes when the clock reads 5,999
                            // (difference 4,999) and is dropped at 6,000 (difference 5,000).
                            if (System.currentTimeMillis() - time < TIME_OUT) {

                                int errorCode = payload.getPayload().get("errorCode").unpack(IntegerTypePb.IntegerType.class).getValue();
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

                            Map<String, String> map = new HashMap<>();
                            Map<String, Any> map1 = payload.getPayload();

                            // Integers and longs are turned into text with String.valueOf, strings
                            // are kept as they are and bytes are decoded as UTF-8; entries of any
                            // other type are left out of the map.
                            for (String key : map1.keySet()) {

                                Any any = map1.get(key);

                                if (any.is(IntegerTypePb.IntegerType.class)) {
                                    map.put(key, String.valueOf(any.unpack(IntegerTypePb.IntegerType.class).getValue()));
                                } else if (any.is(LongTypePb.LongType.class)) {
                                    map.put(key, String.valueOf(any.unpack(LongTypePb.LongType.class).getValue()));
                                } else if (any.is(StringTypePb.StringType.class)) {
                                    map.put(key, any.unpack(StringTypePb.StringType.class).getValue());
                                } else if (any.is(BytesTypePb.BytesType.class)) {
                                    map.put(key, any.unpack(BytesTypePb.BytesType.class).getValue().toStringUtf8());
                                }
                            }

                            // Reached only if every entry unpacked; a failure in any one jumps to
                            // the catch, so no partial map is reported.
                            PointPayload basePayload = new PointPayload(map);

                            NETManager.getInstance().getASRListener().onPointResult(basePayload);

                        } catch (Exception e) {
                            LogUtil.e(TAG, "onResponse point", e);
                        }

                        break;
                }
            }
        });
    }
}
