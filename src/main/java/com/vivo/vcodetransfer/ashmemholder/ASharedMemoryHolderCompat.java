/*
 * Wraps an IASharedMemoryHolder so it can travel in a Parcel without copying its bytes into this
 * object. Senders make the memory with createAshMem, wrap it with createAshMemCompat and write it;
 * writing tags it as SharedMemory and delegates to the holder. Receivers get a new holder, picked
 * by the leading tag, which reads itself from the Parcel. getAshMemData and release both go
 * through that holder, and finalize calls release.
 */
package com.vivo.vcodetransfer.ashmemholder;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vcodetransfer.utils.LogUtil;

import androidx.annotation.NonNull;

/**
 * 持有IASharedMemoryHolder共享内存的Parcelable包装，写入时统一采用SharedMemory方式
 */
@NonNull
public class ASharedMemoryHolderCompat implements Parcelable {
    private static final String TAG = "VCode/AsmHolder";

    /**
     * 0: 采用MemoryFile方式
     */
    private static final int TYPE_FILE_DESCRIPTOR = 0;
    /**
     * 1: 采用SharedMemory方式
     */
    private static final int TYPE_SHARED_MEMORY = 1;

    private IASharedMemoryHolder mAshMem;

    private ASharedMemoryHolderCompat(Parcel in) {
        int type = in.readInt();
        LogUtil.d(TAG, "create:" + in + "[type=" + type + "]");
        // Tag 0 selects MemoryFileHolderType and 1 selects SharedMemoryHolderType; an unknown tag
        // returns with mAshMem null, so release does nothing.
        switch (type) {
            case TYPE_FILE_DESCRIPTOR:
                mAshMem = new MemoryFileHolderType();
                break;
            case TYPE_SHARED_MEMORY:
                mAshMem = new SharedMemoryHolderType();
                break;
            default:
                LogUtil.e(TAG, "ASharedMemoryCompat invalid type");
                return;
        }
        mAshMem.read(in);
    }

    public static final Creator<ASharedMemoryHolderCompat> CREATOR = new Creator<ASharedMemoryHolderCompat>() {
        @Override
        public ASharedMemoryHolderCompat createFromParcel(Parcel in) {
            return new ASharedMemoryHolderCompat(in);
        }

        @Override
        public ASharedMemoryHolderCompat[] newArray(int size) {
            return new ASharedMemoryHolderCompat[size];
        }
    };

    private ASharedMemoryHolderCompat() {
    }

    public static IASharedMemoryHolder createAshMem() {
        return SharedMemoryHolderType.createHoldSharedMemoryType();
    }

    /**
     * Stores the given holder as is, so this wrapper and the caller share one object and release
     * here calls release on that same holder.
     */
    public static ASharedMemoryHolderCompat createAshMemCompat(IASharedMemoryHolder holder) {
        ASharedMemoryHolderCompat ash = new ASharedMemoryHolderCompat();
        ash.mAshMem = holder;
        return ash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
        LogUtil.d(TAG, "finalize");
    }

    /**
     * Requires mAshMem to be set, either by createAshMemCompat or by unparcelling a known tag.
     */
    public byte[] getAshMemData() {
        return mAshMem.getAshMemData();
    }

    public void release() {
        if (mAshMem != null) {
            mAshMem.release();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_SHARED_MEMORY);
        mAshMem.write(dest, flags);
    }
}
