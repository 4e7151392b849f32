package com.vivo.easytransfer.chunk;

/**
 * Progress of one backup or restore of a module's chunk: a start, counts and sizes done of the
 * total, then a finish, each with the step's code.
 */
public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long done, long total);

    void onProgressSize(long done, long total);

    void onFinish(int code);
}
