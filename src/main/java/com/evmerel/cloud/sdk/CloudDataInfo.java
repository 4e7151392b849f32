/*
 * Holds one module's backup payload, made up of ids and version, a string map of key-value pairs,
 * a list of FileInfo entries and three free extra strings, and passes it between processes as a
 * Parcelable. The map can also be read or replaced as one string, in which each pair is
 * key@::@value and pairs are joined with @BB@. In a Parcel the map travels entry by entry, not in
 * that joined form.
 */
package com.evmerel.cloud.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备份文件封装类
 */
public class CloudDataInfo implements Parcelable {
    /**
     * Separators of the joined string form; split treats them as regular expressions, and neither
     * contains a special character.
     */
    private static final String DATA_SPlIT_CHAR = "@BB@";
    private static final String KEY_VALUE_SPLIT = "@::@";
    private String mDataId;
    private String mModuleName;
    private int mVersion;
    private String mVersionName;
    /**
     * Values are always stored as strings, because put converts them with toString.
     */
    private Map<String, String> mKeyValues = new HashMap<>();
    private List<FileInfo> mFileInfos = new ArrayList<>();
    private String mExtra1;
    private String mExtra2;
    private String mExtra3;

    public CloudDataInfo() {
    }

    private String getMapKeyValues(Map<String, String> keyValues) {
        String mapKeyValue = "";
        if (keyValues != null && keyValues.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                sb.append(entry.getKey());
                sb.append(KEY_VALUE_SPLIT);
                sb.append(entry.getValue());
                sb.append(DATA_SPlIT_CHAR);
            }
            if (sb.length() > 0) {
                // Drops the pair separator appended after the last entry.
                mapKeyValue = sb.substring(0, sb.length() - DATA_SPlIT_CHAR.length());
            }

        }

        return mapKeyValue;
    }

    private void setMapKeyValues(String keyValueData) {
        mKeyValues.clear();
        if (TextUtils.isEmpty(keyValueData)) {
            return;
        }
        String[] keyValues = keyValueData.split(DATA_SPlIT_CHAR);
        if (keyValues != null && keyValues.length > 0) {
            for (String s : keyValues) {
                if (s.contains(KEY_VALUE_SPLIT)) {
                    String[] key_values = s.split(KEY_VALUE_SPLIT);
                    if (key_values != null && key_values.length > 1) {
                        String key = key_values[0];
                        String value = key_values[1];
                        mKeyValues.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * Null entries are ignored, so this method never adds null to the list.
     */
    public void addFileInfo(FileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }

        mFileInfos.add(fileInfo);

    }

    public static final Creator<CloudDataInfo> CREATOR = new Creator<CloudDataInfo>() {

        public CloudDataInfo createFromParcel(Parcel in) {
            return new CloudDataInfo(in);
        }

        public CloudDataInfo[] newArray(int size) {
            return new CloudDataInfo[size];
        }
    };

    /**
     * The order of reads must match writeToParcel exactly.
     */
    protected CloudDataInfo(Parcel in) {
        mDataId = in.readString();
        mModuleName = in.readString();
        mVersion = in.readInt();
        mVersionName = in.readString();

        int size = in.readInt();
        // The map is rebuilt from the count written first, replacing the empty map created by the
        // field initializer.
        mKeyValues = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            mKeyValues.put(in.readString(), in.readString());
        }

        mFileInfos = in.createTypedArrayList(FileInfo.CREATOR);

        mExtra1 = in.readString();
        mExtra2 = in.readString();
        mExtra3 = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored string, or null if the key is absent.
     */
    public Object get(String key) {
        return mKeyValues.get(key);
    }

    public String getDataId() {
        return mDataId;
    }

    public String getExtra1() {
        return mExtra1;
    }

    public String getExtra2() {
        return mExtra2;
    }

    public String getExtra3() {
        return mExtra3;
    }

    /**
     * Returns the live list, so callers can add entries or change them in place, as the service's
     * backup check does when it fills in sizes and MD5.
     */
    public List<FileInfo> getFileInfos() {
        return mFileInfos;
    }

    /**
     * Builds the joined string anew on each call; an empty map gives an empty string.
     */
    public String getKeyValueData() {
        return getMapKeyValues(mKeyValues);
    }

    public String getModuleName() {
        return mModuleName;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * value must not be null, because toString is called on it.
     */
    public void put(String key, Object value) {
        mKeyValues.put(key, value.toString());
    }

    public void setDataId(String dataId) {
        mDataId = dataId;
    }

    public void setExtra1(String extra1) {
        mExtra1 = extra1;
    }

    public void setExtra2(String extra2) {
        mExtra2 = extra2;
    }

    public void setExtra3(String extra3) {
        mExtra3 = extra3;
    }

    public void setKeyValueData(String keyValueData) {
        setMapKeyValues(keyValueData);
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDataId);
        dest.writeString(mModuleName);
        dest.writeInt(mVersion);
        dest.writeString(mVersionName);
        // The entry count is written before the pairs so that the reading constructor knows how
        // many pairs to read.
        dest.writeInt(mKeyValues.size());
        for (Map.Entry<String, String> entry : mKeyValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeTypedList(mFileInfos);
        dest.writeString(mExtra1);
        dest.writeString(mExtra2);
        dest.writeString(mExtra3);
    }

    @Override
    public String toString() {
        return "CloudDataInfo{" +
                "mDataId='" + mDataId + '\'' +
                ", mModuleName='" + mModuleName + '\'' +
                ", mVersion=" + mVersion +
                ", mVersionName='" + mVersionName + '\'' +
                ", mKeyValues=" + mKeyValues +
                ", mFileInfos=" + mFileInfos +
                ", mExtra1='" + mExtra1 + '\'' +
                ", mExtra2='" + mExtra2 + '\'' +
                ", mExtra3='" + mExtra3 + '\'' +
                '}';
    }
}
