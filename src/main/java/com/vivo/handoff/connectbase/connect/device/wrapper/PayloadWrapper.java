/*
 * Pairs a transfer payload with the connect client, device id and service id needed to cancel it,
 * so a holder of this object alone can abort that payload's transmission. cancelSend asks the
 * client to cancel by device, service and payload id, and reports the outcome only through log
 * lines from listeners. The payload id is also exposed directly and shown in toString. All four
 * references are fixed at construction.
 */
package com.vivo.handoff.connectbase.connect.device.wrapper;

import com.vivo.connect.ConnectClient;
import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.connect.transfer.Payload;

import logutil.FormattedLog;

/**
 * Wrapper PayloadWrapper
 */
public class PayloadWrapper {
    private final ConnectClient connectClient;
    /**
     * Dereferenced by cancelSend, getPayloadId and toString, so it must not be null.
     */
    private final Payload payload;
    private final String serviceId;
    private final String deviceId;

    /**
     * The argument order is payload, client, deviceId, serviceId, which differs from the order the
     * fields are declared and the order cancelSend passes the ids.
     */
    public PayloadWrapper(Payload payload, ConnectClient connectClient, String deviceId, String serviceId) {
        this.payload = payload;
        this.connectClient = connectClient;
        this.serviceId = serviceId;
        this.deviceId = deviceId;
    }

    private void log(String format, Object... args) {
        FormattedLog.logInfo("PayloadWrapper_IoControl", String.format(format, args));
    }

    /**
     * The request is logged even when there is no client; with a null client nothing else happens
     * and no error reaches the caller.
     */
    public void cancelSend() {
        log("cancelSend-> ConnectClient.cancelTransmit connectClient:%s dd:%s serviceId:%s payloadId:%s",
            connectClient, deviceId, serviceId, payload.getId());
        if (connectClient != null) {
            // The returned task runs the listeners later; both only log, so the caller never
            // learns whether the cancel succeeded.
            connectClient.cancelTransmit(deviceId, serviceId, payload.getId())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        log("cancelSend-> ConnectClient.cancelTransmit connectClient:%s dd:%s serviceId:%s "
                                + "payloadId:%s success",
                            connectClient, deviceId, serviceId, payload.getId());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        log("cancelSend-> ConnectClient.cancelTransmit connectClient:%s dd:%s serviceId:%s "
                                + "payloadId:%s failed e:%s",
                            connectClient, deviceId, serviceId, payload.getId(), e.getMessage());
                    }
                });
        }
    }

    public long getPayloadId() {
        return payload.getId();
    }

    @Override
    public String toString() {
        return "PayloadWrapper{"
               + "mPayload.getId=" + payload.getId()
               + '}';
    }
}
