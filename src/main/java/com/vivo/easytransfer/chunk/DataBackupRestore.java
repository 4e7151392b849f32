package com.vivo.easytransfer.chunk;

/**
 * The base a module's chunk handler extends: the encrypted overloads report progress the same way
 * as the plain ones; the finish, close and cancel steps have nothing of their own to do, and no
 * info is taken.
 */
public abstract class DataBackupRestore extends AbstractDataBackupRestore {
    @Override
    public void onReadFinish(int code) {
    }

    @Override
    public void onWriteFinish(int code) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean onBackup(ProgressCallBackWithEncrypt progressCallBack, int chunkVersion) throws Exception {
        return onBackup(progressCallBack);
    }

    @Override
    public boolean onRestore(ProgressCallBackWithEncrypt progressCallBack, int chunkVersion) throws Exception {
        return onRestore(progressCallBack);
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean setInfo(int type, String info) {
        return false;
    }
}
