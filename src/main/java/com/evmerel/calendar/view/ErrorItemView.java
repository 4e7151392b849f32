/*
 * Plain View whose constructor tags it with the string "error".
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.view.View;

public class ErrorItemView extends View {
    public ErrorItemView(Context context) {
        super(context);
        setTag("error");
    }
}
