/*
 * Converts between the typed messages (Request, Response, Notification) and the flat ProcessData
 * record, in both directions. Outbound, each message gets a type code (Request 0, Response 1,
 * Notification 2), its target, this side's origin from DeviceLinkManager, and any sub-data packed
 * into bytes with its class name in objType. Inbound, target and origin are parsed back into
 * RemoteInfo, and sub-data is rebuilt by loading the class named in objType and unpacking the
 * bytes. The responseData and responseError helpers build a reply by copying action and seqId and
 * addressing it to the sender's origin.
 */
package com.vivo.vsync.sdk.util;

import android.text.TextUtils;

import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import app.util.CalLog;
import com.vivo.vsync.sdk.channel.ProcessData;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.channel.task.PackUtil;
import com.vivo.vsync.sdk.channel.task.UnpackUtil;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

/**
 * Message转换工具类
 */
public class MessageUtil {
    private static final String TAG = "MessageUtil";

    /**
     * Success reply that carries dataParams. It is addressed to request.getOriginInfo() so it
     * returns to the sender, and it keeps action and seqId so the sender can match it;
     * modelVersion is fixed at 0 and there is no sub-data.
     */
    public static Response responseData(Request request, String dataParams) {
        return new Response.Builder()
                .action(request.getAction())
                .code(ErrorCode.SUCCESS.getCode())
                .remoteInfo(request.getOriginInfo())
                .seqId(request.getSeqId())
                .dataParams(dataParams)
                .subData(null)
                .modelVersion(0)
                .build();
    }

    /**
     * 根据不同响应的消息类型调用不同的数据格式转换封装工具
     * @param message 消息的数据类型
     * @return 返回消息封装类型对象-> ProcessData ;message null 返回null
     */
    public static ProcessData transferToProcessData(Message message) {
        // Dispatches on the runtime type, and each cast makes Java pick the type-specific
        // overload. A null message, or a Message that is none of the three subtypes, yields null.
        if (message instanceof Request) {
            return transferToProcessData((Request) message);
        } else if (message instanceof Response) {
            return transferToProcessData((Response)  message);
        } else if (message instanceof Notification) {
            return transferToProcessData((Notification) message);
        } else {
            return null;
        }
    }

    /**
     * Fills only action, version and seqId, with code and type set to 0; target, origin and
     * dataParams stay unset. subData is kept only when objName is non-empty, so bytes without a
     * name are dropped.
     */
    public static ProcessData transferToProcessData(Message message, String objName, byte[] subData) {
        ProcessData data = new ProcessData();
        data.action = message.getAction();
        data.code = 0;
        data.type = 0;
        data.version = message.getModelVersion();
        if (!TextUtils.isEmpty(objName)) {
            data.objType = objName;
            data.subData = subData;
        }
        data.seqId = message.getSeqId();
        return data;
    }

    /**
     * Error reply with no dataParams or sub-data; its addressing and matching work as in the
     * success variant.
     */
    public static Response responseData(Request request, ErrorCode errorCode) {
        return new Response.Builder()
                .action(request.getAction())
                .code(errorCode.getCode())
                .remoteInfo(request.getOriginInfo())
                .seqId(request.getSeqId())
                .modelVersion(0)
                .build();
    }

    /**
     * Request 数据格式转换封装工具
     * @param data request对象
     * @return ProcessData数据
     */
    public static ProcessData transferToProcessData(Request data) {
        ProcessData processData = new ProcessData();
        processData.action = data.getAction();
        processData.code = 0;
        processData.type = 0;
        processData.version = data.getModelVersion();
        // getRemoteInfo() must be non-null here, because its string form is read directly.
        processData.target = data.getRemoteInfo().getRemoteInfoString();
        processData.origin = DeviceLinkManager.getInstance().getOriginRemoteInfo().getRemoteInfoString();
        processData.dataParams = data.getDataParams();
        if (data.getSubData() != null) {
            processData.objType = data.getSubData().getObjectName();
            processData.subData = toBytes(data, data.getSubData());
        }
        processData.seqId = data.getSeqId();
        return processData;
    }

    /**
     * Takes any Message, so it can answer a Notification or a plain Message as well as a Request.
     */
    public static Response responseData(Message message, ErrorCode errorCode) {
        return new Response.Builder()
                .action(message.getAction())
                .code(errorCode.getCode())
                .remoteInfo(message.getOriginInfo())
                .seqId(message.getSeqId())
                .modelVersion(0)
                .build();
    }

    /**
     * Notification 数据格式转换封装工具
     * @return ProcessData 数据
     */
    public static ProcessData transferToProcessData(Notification data) {
        ProcessData processData = new ProcessData();
        processData.action = data.getAction();
        processData.code = 0;
        // Type 2 marks a notification; every other field is filled the same way as for a request.
        processData.type = 2;
        processData.version = data.getModelVersion();
        processData.dataParams = data.getDataParams();
        processData.target = data.getRemoteInfo().getRemoteInfoString();
        processData.origin = DeviceLinkManager.getInstance().getOriginRemoteInfo().getRemoteInfoString();
        if (data.getSubData() != null) {
            processData.objType = data.getSubData().getObjectName();
            processData.subData = toBytes(data, data.getSubData());
        }
        processData.seqId = data.getSeqId();
        return processData;
    }

    /**
     * 转换 Response 消息
     * @return ProcessData 数据
     */
    public static ProcessData transferToProcessData(Response response) {
        ProcessData processData = null;
        // Unlike the request and notification versions, failures are caught here, and the
        // ProcessData is returned partly filled. For example, if getRemoteInfo() returns null, the
        // result has action, code, type 1 and version but no target, origin or sub-data.
        try {
            processData = new ProcessData();
            processData.action = response.getAction();
            processData.code = response.getCode();
            processData.type = 1;
            processData.version = response.getModelVersion();
            processData.target = response.getRemoteInfo().getRemoteInfoString();
            processData.origin = DeviceLinkManager.getInstance().getOriginRemoteInfo().getRemoteInfoString();
            processData.dataParams = response.getDataParams();
            if (response.getSubData() != null) {
                processData.objType = response.getSubData().getObjectName();
                processData.subData = toBytes(response, response.getSubData());
            }
            processData.seqId = response.getSeqId();
        } catch (Exception e) {
            CalLog.e(TAG, "transferToProcessData response:" + response);
            CalLog.e(TAG, "transferToProcessData", e);
        }
        return processData;
    }

    /**
     * 根据获取的数据设置解包后的数据类型
     * @return 返回 IParcelData 包装的数据类型
     */
    private static IParcelData getIParcelData(ProcessData data) {
        String objName = data.objType;
        if (TextUtils.isEmpty(objName)) {
            return null;
        }
        try {
            // With initialize=false the class is loaded without running its static initializer.
            // The assignability check then rejects any named class that is not IParcelData before
            // unpacking. Every failure path returns null, so the rebuilt message simply has no
            // sub-data.
            Class c = Class.forName(objName, false, MessageUtil.class.getClassLoader());
            if (!IParcelData.class.isAssignableFrom(c)) {
                CalLog.w(TAG, "getIParcelData unsupported type:" + objName);
                return null;
            }
            UnpackUtil unpackUtil = new UnpackUtil();
            return (IParcelData) unpackUtil.unPack(data.subData, c);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            CalLog.w(TAG, "getIParcelData exception:", e);
        }
        return null;
    }

    public static Response responseError(Request request, ErrorCode code) {
        return new Response.Builder()
                .action(request.getAction())
                .code(code.getCode())
                .remoteInfo(request.getOriginInfo())
                .seqId(request.getSeqId())
                .modelVersion(0)
                .build();
    }

    /**
     * The PackUtil is bound to the enclosing message as well as given the payload; the bytes it
     * returns are what getIParcelData later unpacks by class name.
     */
    private static byte[] toBytes(Message message, IParcelData innerData) {
        PackUtil packUtil = new PackUtil(message);
        packUtil.packData(innerData);
        return packUtil.getData();
    }

    /**
     * 获取 Message 消息对象
     * @return Message 对象
     */
    public static Message transferToMessage(ProcessData data) {
        // This generic form also copies data.type so callers can tell request, response and
        // notification apart; it does not copy code.
        Message message = new Message();
        message.setAction(data.action);
        message.setType(data.type);
        message.setSubData(getIParcelData(data));
        message.setRemoteInfo(RemoteInfo.createRemoteInfo(data.target));
        message.setOriginInfo(RemoteInfo.createRemoteInfo(data.origin));
        message.setModelVersion(data.version);
        message.setSeqId(data.seqId);
        message.setDataParams(data.dataParams);
        return message;
    }

    /**
     * 返回 notification 对象
     * @return notification 对象
     */
    public static Notification transferToNotification(ProcessData data) {
        // Rebuilt notifications and requests carry no code; only transferToResponse restores it.
        return new Notification.Builder()
                .action(data.action)
                .subData(getIParcelData(data))
                .remoteInfo(RemoteInfo.createRemoteInfo(data.target))
                .originRemoteInfo(RemoteInfo.createRemoteInfo(data.origin))
                .modelVersion(data.version)
                .seqId(data.seqId)
                .dataParams(data.dataParams)
                .build();
    }

    /**
     * 返回 request 对象
     * @return request 对象
     */
    public static Request transferToRequest(ProcessData data) {
        return new Request.Builder()
                .action(data.action)
                .subData(getIParcelData(data))
                .remoteInfo(RemoteInfo.createRemoteInfo(data.target))
                .originRemoteInfo(RemoteInfo.createRemoteInfo(data.origin))
                .modelVersion(data.version)
                .seqId(data.seqId)
                .dataParams(data.dataParams)
                .build();
    }

    /**
     * 返回 response 对象
     * @return response 对象
     */
    public static Response transferToResponse(ProcessData processData) {
        return new Response.Builder()
                .action(processData.action)
                .modelVersion(processData.version)
                .seqId(processData.seqId)
                .code(processData.code)
                .remoteInfo(RemoteInfo.createRemoteInfo(processData.target))
                .originRemoteInfo(RemoteInfo.createRemoteInfo(processData.origin))
                .dataParams(processData.dataParams)
                .subData(getIParcelData(processData))
                .build();
    }
}
