/*
 * Declares the hooks a backup and restore module implements: setup with a context and chunk
 * version, backup and restore driven by a progress callback (a plain one, or one with encryption
 * that also takes a chunk version), reads into and writes from byte buffers, each ending with a
 * finish code, plus cancel, close, and string info read and written by type.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class AbstractDataBackupRestore {
    public abstract boolean onBackup(ProgressCallBack progressCallBack) throws Exception;

    public abstract boolean onBackup(ProgressCallBackWithEncrypt progressCallBack, int chunkVersion) throws Exception;

    public abstract void onClose() throws Exception;

    public abstract boolean onInit(Context context, int chunkVersion) throws Exception;

    public abstract int onRead(byte[] buffer) throws Exception;

    public abstract void onReadFinish(int code) throws Exception;

    public abstract boolean onRestore(ProgressCallBack progressCallBack) throws Exception;

    public abstract boolean onRestore(ProgressCallBackWithEncrypt progressCallBack, int chunkVersion) throws Exception;

    /**
     * Receives length bytes of buffer starting at offset.
     */
    public abstract void onWrite(byte[] buffer, int offset, int length) throws Exception;

    public abstract void onWriteFinish(int code) throws Exception;

    public abstract void cancel() throws Exception;

    public abstract String getInfo(int type) throws Exception;

    public abstract boolean setInfo(int type, String info) throws Exception;
}
