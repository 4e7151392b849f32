// Stand-in for the cross-device sync SDK's wire record (com.vivo.vsync.sdk.channel).
package com.vivo.vsync.sdk.channel;

public class ProcessData {
    public String action;
    public int code;
    public int type;
    public int version;
    public String target;
    public String origin;
    public String dataParams;
    public String objType;
    public byte[] subData;
    public String seqId;
}
