/*
 * Hands a JSON payload to another party as a ParcelFileDescriptor, either through a file written
 * by FileUtil or through a shared MemoryFile of MEMORY_FILE_SIZE bytes. The constructor picks the
 * mode once: file mode needs both external storage permissions and more free space than that size,
 * and otherwise a MemoryFile is allocated. getParcelFileDescriptorByJsonObject then writes the
 * payload in the chosen mode and returns a descriptor. close should follow, to release the memory
 * file and delete the named file.
 */
package com.evmerel.cloud.syncsdk.client;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.util.FileUtil;
import com.evmerel.calendar.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * <pre>
 * function: file descriptor util.
 * </pre>
 */
public class FileDescriptorUtil {

    private static final String TAG = "FileDescriptorUtil";
    public static final String MEMORY_FILE_NAME = "cloudSyncSdkMemory";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, used both as the memory file capacity and as the
     * free-space threshold for file mode.
     */
    public static final int MEMORY_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * Non-null only in memory mode while open; null when file mode was chosen, when allocation
     * failed, or after close.
     */
    private MemoryFile mMemoryFile;
    /**
     * Set on each getParcelFileDescriptorByJsonObject call and used by close to pick the file to
     * delete.
     */
    private String mFileName;
    /**
     * Computed once in the constructor, so later permission changes are not seen by this instance.
     */
    private boolean mIsGranted;
    public FileDescriptorUtil() {
        mIsGranted = checkReadAndWritePermission();
        boolean isAdequateSpace = isAdequateSpace();
        LogUtil.d(TAG, "adequateSpace = " + isAdequateSpace);
        if (mIsGranted && isAdequateSpace) {
            LogUtil.d(TAG, "use file descriptor");
        } else {
            // Fall back to a shared memory file when external storage cannot be used
            LogUtil.d(TAG, "use memory file ");
            try {
                // Any failure, errors included, is caught so construction still succeeds;
                // mMemoryFile then stays null and the payload method takes the branches described
                // there.
                mMemoryFile = new MemoryFile(MEMORY_FILE_NAME, MEMORY_FILE_SIZE);
            } catch (Throwable e) {
                LogUtil.e(TAG, "create memory file exception", e);
            }
        }
    }

    private boolean checkReadAndWritePermission() {
        // True only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted to the
        // SDK's context.
        boolean granted = ContextCompat.checkSelfPermission(SyncSdk.getInstance().getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(SyncSdk.getInstance().getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    private boolean isAdequateSpace() {
        boolean adequateSpace = false;
        File file = Environment.getExternalStorageDirectory();
        String path = file.getPath();
        StatFs statFs = new StatFs(path);
        long usableSpace = statFs.getAvailableBytes();
        // The comparison is strict, so exactly 10,485,760 available bytes on external storage
        // still counts as too little.
        if (usableSpace > MEMORY_FILE_SIZE) {
            adequateSpace = true;
        }
        return adequateSpace;
    }

    /**
     * close.
     */
    public void close() {
        // Deletion runs whenever permission was granted, in either mode, using the last name
        // passed in; since mMemoryFile is null afterwards, a later payload call with permission
        // granted takes the file path.
        if (mMemoryFile != null) {
            LogUtil.d(TAG, "mMemoryFile close");
            mMemoryFile.close();
        }
        mMemoryFile = null;
        if (mIsGranted) {
            LogUtil.d(TAG, "delete file name = " + mFileName);
            FileUtil.deleteSyncSdkDirFile(mFileName);
        }
    }

    /**
     * get parcelFileDescriptor
     */
    public ParcelFileDescriptor getParcelFileDescriptor() {
        ParcelFileDescriptor mParcelFileDescriptor = null;
        try {
            if (mMemoryFile != null) {
                // MemoryFile exposes its descriptor only through reflection on getFileDescriptor;
                // dup gives the caller its own descriptor that stays open after the memory file
                // closes, and any reflective failure is logged and yields null.
                Method method = mMemoryFile.getClass().getDeclaredMethod("getFileDescriptor");
                if (method != null) {
                    FileDescriptor descriptor = (FileDescriptor)method.invoke(mMemoryFile);
                    mParcelFileDescriptor = ParcelFileDescriptor.dup(descriptor);
                }
            }
        } catch (Throwable e) {
            LogUtil.d(TAG, "getParcelFileDescriptor exception", e);
        }
        return mParcelFileDescriptor;
    }

    /**
     * get getParcelFileDescriptorByJsonObject
     */
    public ParcelFileDescriptor getParcelFileDescriptorByJsonObject(String fileName, JSONObject jsonObject)
            throws Exception {
        mFileName = fileName;
        // File mode is used when permission is held and the constructor allocated no shared
        // memory file.
        if (mIsGranted && mMemoryFile == null) {
            return FileUtil.getParcelFileDescriptorByJsonObject(fileName, jsonObject);
        } else {
            // Reached when permission is missing or space is short, or when permission is held but
            // allocation failed; returns null if no memory file exists or the payload is null or
            // empty.
            if (mMemoryFile == null || jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
                return null;
            }
            int dataSize = jsonObject.toString().getBytes(StandardCharsets.UTF_8).length;
            LogUtil.d(TAG, "write data size = " + dataSize);
            // For example, a payload of 10,485,760 UTF-8 bytes is rejected; the memory file is
            // closed before the exception, so this instance cannot accept further memory-mode
            // writes.
            if (dataSize >= MEMORY_FILE_SIZE) {
                close();
                throw new Exception("the file size exceeds the shared file size");
            }
            try {
                byte[] bytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                // Bytes are written from the start of the memory file; a write failure is logged
                // and returns null instead of throwing.
                mMemoryFile.writeBytes(bytes, 0, 0, bytes.length);
                return getParcelFileDescriptor();
            } catch (Throwable e) {
                LogUtil.e(TAG, "writeData exception", e);
                return null;
            }
        }
    }
}
