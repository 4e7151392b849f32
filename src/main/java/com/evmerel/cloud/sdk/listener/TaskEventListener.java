/*
 * Each event carries the task id so one implementation can serve many tasks; failure also passes a
 * package name.
 */
package com.evmerel.cloud.sdk.listener;

/**
 * 备份/恢复任务事件监听
 */
public interface TaskEventListener {

    void onStart(int taskId);

    void onSuccess(int taskId);

    void onProgress(int taskId, int progress);

    void onFailure(int taskId, int errorCode, String packageName);
}
