/*
 * Maps task error codes to user-facing Chinese messages: codes 1 through 11 and -1 each have a
 * fixed text, and any other code falls to the default branch.
 */
package com.evmerel.cloud.sdk.util;

/**
 * 错误码对应信息
 */
public class ErrorMessages {

    public static String getErrorMessage(int errorCode) {
        String message;
        // Code 0 has no case, so it gets the default text like any unmapped code.
        switch (errorCode) {
            case 1:
                message = "云服务进程挂掉";
                break;
            case 2:
                message = "数据读取失败";
                break;
            case 3:
                message = "数据恢复失败";
                break;
            case 4:
                message = "网络错误";
                break;
            case 5:
                message = "不能连接云服务";
                break;
            case 6:
                message = "云端备份记录获取失败";
                break;
            case 7:
                message = "任务正在进行";
                break;
            case 8:
                message = "云服务版本不支持";
                break;
            case 9:
                message = "恢复模式不合法";
                break;
            case 10:
                message = "恢复设备不合法";
                break;
            case 11:
                message = "当前存在任务，请等待";
                break;
            case -1:
                message = "未知错误";
                break;
            default:
                // For example, code 12 yields "unknow errorcode:12", so an unmapped code still
                // shows its number.
                message = "unknow errorcode:" + errorCode;
        }
        return message;
    }
}
