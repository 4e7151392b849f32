/*
 * Parcelable result of a cloud backup or restore call, holding a status code, a message and an
 * optional CloudDataInfo body. The binder contract rebuilds it through CREATOR on the receiving
 * side.
 */
package com.evmerel.cloud.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BBKCloudResult implements Parcelable {

    public static final Creator<BBKCloudResult> CREATOR = new Creator<BBKCloudResult>() {
        @Override
        public BBKCloudResult createFromParcel(Parcel in) {
            return new BBKCloudResult(in);
        }

        @Override
        public BBKCloudResult[] newArray(int size) {
            return new BBKCloudResult[size];
        }
    };
    //处理结果,0是成功，其他是失败
    private int mResult = 0;
    //消息
    private String mMsg;
    //body
    private CloudDataInfo mBody;

    public BBKCloudResult() {
    }

    /**
     * Fields are read as int, string, parcelable, the exact order writeToParcel writes them;
     * changing one side alone corrupts every result that crosses the binder.
     */
    protected BBKCloudResult(Parcel in) {
        mResult = in.readInt();
        mMsg = in.readString();
        mBody = in.readParcelable(CloudDataInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResult);
        dest.writeString(mMsg);
        dest.writeParcelable(mBody, flags);
    }

    public CloudDataInfo getBody() {
        return mBody;
    }

    public void setBody(CloudDataInfo mBody) {
        this.mBody = mBody;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    /**
     * Only a status of 0 counts as success; since the field starts at 0, a result is successful
     * until setResult stores another value.
     */
    public boolean isSuccess() {
        return mResult == 0;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }
}
