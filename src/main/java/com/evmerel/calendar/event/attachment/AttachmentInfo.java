/*
 * Holds one attachment's name, size text, integer type and URI string as a serializable value
 * object. Equality and hashing both use all four fields, so two instances filled with the same
 * values match as keys in sets and maps.
 */
package com.evmerel.calendar.event.attachment;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class AttachmentInfo implements Serializable {
    private String mName;
    private String mSize;
    private int mType;
    private String mUriStr;

    public AttachmentInfo() {
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AttachmentInfo)) {
            // Object.equals is an identity check, so null or any object of another type compares
            // unequal.
            return super.equals(object);
        }
        return TextUtils.equals(this.mUriStr, ((AttachmentInfo) object).mUriStr) && TextUtils.equals(this.mName, ((AttachmentInfo) object).mName) && TextUtils.equals(this.mSize, ((AttachmentInfo) object).mSize) && this.mType == ((AttachmentInfo) object).mType;
    }

    public String getName() {
        return this.mName;
    }

    public String getSize() {
        return this.mSize;
    }

    public int getType() {
        return this.mType;
    }

    public String getUriStr() {
        return this.mUriStr;
    }

    @Override
    public int hashCode() {
        // Weights the field hashes so the fields land in different positions, and int overflow
        // simply wraps; Objects.hashCode gives 0 for null, so with all three strings null and type
        // 3 the result is 3.
        return ((Objects.hashCode(this.mUriStr) * 1000) + (Objects.hashCode(this.mName) * 100) + (Objects.hashCode(this.mSize) * 10)) + this.mType;
    }

    public void setName(String str) {
        this.mName = str;
    }

    public void setSize(String str) {
        this.mSize = str;
    }

    public void setType(int mtype) {
        this.mType = mtype;
    }

    public void setUriStr(String str) {
        this.mUriStr = str;
    }
}
