/*
 * Holds the device and app identifiers sent when connecting and turns them into a protobuf
 * ConnectMessagePayload, copied into a ByteBuf. getPayloadByteBuf flattens the fields into one
 * string map: some keys are always added and optional ones only when non-empty. Extra entries from
 * the caller's map are added last. ConnectMessage calls this method while encoding.
 */
package com.vivo.voiceassistant.broker.vrct.message.connect;

import android.text.TextUtils;

import com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

/**
 * @see ConnectVariableHeader
 * @see ConnectMessage
 */
public class ConnectPayload {
    private static final String TAG = "ConnectPayload";
    private String clientId;
    private String imei;
    private String model;
    private String sysVer;
    private String appVer;
    private String emmcId;
    private String netType;
    private String product;

    /**
     * Additional parameters; entries with non-empty values are added to the payload.
     */
    private Map<String, String> param;

    private String vaid;
    private String aaid;
    private String oaid;

    public ConnectPayload(String clientId, String imei, String model, String sysVer,
                          String appVer, String emmcId, String netType, String product,
                          String vaid, String aaid, String oaid, Map<String, String> param) {

        this.clientId = clientId;
        this.imei = imei;
        this.model = model;
        this.sysVer = sysVer;
        this.appVer = appVer;
        this.emmcId = emmcId;
        this.netType = netType;
        this.product = product;
        this.vaid = vaid;
        this.aaid = aaid;
        this.oaid = oaid;
        this.param = param;
    }

    /**
     * encode the payload with protobuf. encode raw {@link ConnectPayload} class data to net stream.
     *
     * @return {@link ConnectMessagePayloadPb} in form of {@link ByteBuf}.
     */
    public ByteBuf getPayloadByteBuf() {
        ConnectMessagePayloadPb.ConnectMessagePayload.Builder builder = ConnectMessagePayloadPb.ConnectMessagePayload.newBuilder();
        // A fresh local map is built on each call and hides the field of the same name, so the
        // payload reflects the field values at encode time.
        Map<String, String> param = new HashMap<>();
        // These keys are added even when the value is null or empty. imei, vaid, aaid and oaid are
        // added only when non-empty.
        param.put("clientId", clientId);
        if (!TextUtils.isEmpty(imei)) {
            param.put("imei", imei);
        }
        param.put("model", model);
        param.put("sysVer", sysVer);
        param.put("appVer", appVer);
        param.put("emmcId", emmcId);
        param.put("netType", netType);
        param.put("product", product);

        if (!TextUtils.isEmpty(vaid)) {
            param.put("vaid", vaid);
        }
        if (!TextUtils.isEmpty(aaid)) {
            param.put("aaid", aaid);
        }
        if (!TextUtils.isEmpty(oaid)) {
            param.put("oaid", oaid);
        }
        // Extra entries are put after the built-in keys, so a key with the same name replaces a
        // built-in value. For example, {"netType": "wifi"} replaces netType. Null or empty extra
        // values are skipped, so they never clear a built-in key.
        if (this.param != null) {
            for (String key : this.param.keySet()
            ) {
                if (!TextUtils.isEmpty(this.param.get(key))) {
                    param.put(key, this.param.get(key));
                }
            }
        }
        builder.putAllPayload(param);
        // The serialized protobuf bytes are copied into a new heap buffer owned by the caller.
        return Unpooled.copiedBuffer(builder.build().toByteArray());
    }
}
