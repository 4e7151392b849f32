/*
 * Carries a byte array across a Parcel by way of shared memory, with an int tag written first that
 * picks the backing reader. Unparcelling reads the tag, builds the matching IASharedMemory and
 * lets it read the bytes into mData. Writing always tags SharedMemory and hands mData to a new
 * SharedMemoryType. Callers fill it with setData before sending and read it with getData after
 * receiving, then call release, which finalize also calls.
 */
package com.vivo.vcodetransfer.ashmem;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vcodetransfer.utils.LogUtil;

import androidx.annotation.NonNull;

@NonNull
public class ASharedMemoryCompat implements Parcelable {
    private static final String TAG = "VCode/Asm";

    /**
     * 0: 采用MemoryFile方式
     */
    private static final int TYPE_FILE_DESCRIPTOR = 0;
    /**
     * 1: 采用SharedMemory方式
     */
    private static final int TYPE_SHARED_MEMORY = 1;

    private byte[] mData;
    private IASharedMemory mAshMem;

    private ASharedMemoryCompat(Parcel in) {
        int type = in.readInt();
        LogUtil.d(TAG, "create:" + in + "[type=" + type + "]");
        // Tag 0 selects MemoryFileType and 1 selects SharedMemoryType; any other tag returns
        // early, leaving mAshMem and mData null, so getData yields null and release only clears
        // data.
        switch (type) {
            case TYPE_FILE_DESCRIPTOR:
                mAshMem = new MemoryFileType();
                break;
            case TYPE_SHARED_MEMORY:
                mAshMem = new SharedMemoryType();
                break;
            default:
                LogUtil.e(TAG, "ASharedMemoryCompat invalid type");
                return;
        }
        mData = mAshMem.read(in);
    }

    public static final Creator<ASharedMemoryCompat> CREATOR = new Creator<ASharedMemoryCompat>() {
        @Override
        public ASharedMemoryCompat createFromParcel(Parcel in) {
            return new ASharedMemoryCompat(in);
        }

        @Override
        public ASharedMemoryCompat[] newArray(int size) {
            return new ASharedMemoryCompat[size];
        }
    };

    public ASharedMemoryCompat() {
    }

    public void setData(byte[] data) {
        if (data != null) {
            mData = data.clone();
        }
    }

    public byte[] getData() {
        return null != mData ? mData.clone() : null;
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

    public void release() {
        if (mAshMem != null) {
            mAshMem.release();
        }
        mData = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_SHARED_MEMORY);
        // Each write replaces mAshMem, so a later release frees the memory made by the latest
        // write.
        mAshMem = new SharedMemoryType();
        mAshMem.write(mData, dest, flags);
    }
}
