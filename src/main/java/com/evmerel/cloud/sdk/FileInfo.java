/*
 * Describes one file in a backup or restore and passes it between processes as a Parcelable.
 * During backup the module sets the name and path, and the service checks the file and then fills
 * in its size and MD5. During restore the service copies the incoming data to the restore path.
 * The fields carry no checks of their own.
 */
package com.evmerel.cloud.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 子模块备份的文件信息
 */
public class FileInfo implements Parcelable {
    private String mFileId; // 文件ID
    private String mFileName; // 文件名
    private long mFileSize; // 文件大小
    private String mFileMD5; // 文件MD5
    private String mFilePath; // 手机存储文件路径，备份时必填
    private String mFileCloudPath; // 云存储文件路径
    private String mRestorePath; // 本地保存路径，恢复时使用

    private int mBindUid; // 绑定uid

    public FileInfo() {
    }

    /**
     * Delegates to readFromParcel so that both share one read order.
     */
    protected FileInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {

        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public int getBindUid() {
        return mBindUid;
    }

    public String getFileCloudPath() {
        return mFileCloudPath;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getRestorePath() {
        return mRestorePath;
    }

    /**
     * Reads the eight fields in the order writeToParcel writes them; a change to one must be
     * mirrored in the other, or the later fields shift.
     */
    public void readFromParcel(Parcel source) {
        mFileId = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
        mFileMD5 = source.readString();
        mFilePath = source.readString();
        mFileCloudPath = source.readString();
        mRestorePath = source.readString();
        mBindUid = source.readInt();
    }

    public void setBindUid(int bindUid) {
        mBindUid = bindUid;
    }

    public void setFileCloudPath(String fileCloudPath) {
        mFileCloudPath = fileCloudPath;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    /**
     * The service's backup check sets this from FileUtil2.getFileMD5 of the file at the file path.
     */
    public void setFileMD5(String fileMD5) {
        mFileMD5 = fileMD5;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * The service's backup check sets this to the file's length in bytes, replacing any value set
     * earlier.
     */
    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    /**
     * Target of a restore; FileOutputStream creates the file there or truncates an existing one
     * before the copy.
     */
    public void setRestorePath(String restorePath) {
        mRestorePath = restorePath;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "mFileId='" + mFileId + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mFileSize=" + mFileSize +
                ", mFileMD5='" + mFileMD5 + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mFileCloudPath='" + mFileCloudPath + '\'' +
                ", mRestorePath='" + mRestorePath + '\'' +
                ", mBindUid='" + mBindUid + '\'' +
                '}';
    }

    /**
     * The write order here defines the Parcel layout that readFromParcel expects.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileId);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeString(mFileMD5);
        dest.writeString(mFilePath);
        dest.writeString(mFileCloudPath);
        dest.writeString(mRestorePath);
        dest.writeInt(mBindUid);
    }
}
