/*
 * Holds one activity result as a request code, a result code and an Intent. All three are set once
 * in the constructor and are only read through getters afterwards. The Intent reference is kept
 * exactly as it was passed in.
 */
package com.evmerel.calendar.event;

import android.content.Intent;

public class ActivityResultHolder {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public ActivityResultHolder(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public Intent getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

}
