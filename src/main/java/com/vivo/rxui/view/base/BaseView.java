package com.vivo.rxui.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.responsivecore.DeviceInfo;
import com.vivo.responsivecore.DisplayListener;

/**
 * Base of the responsive views: it keeps the current device info and hears of display changes
 * through configuration changes. Subclasses build their holder and stack in init, which the
 * constructors call.
 */
public class BaseView extends FrameLayout implements DisplayListener {
    protected Context context;
    protected Object viewHolder;
    protected DeviceInfo deviceInfo;
    protected Object splitStack;

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    public void onDisplayChanged(DeviceInfo info) {
        deviceInfo = info;
        updateDisplay();
    }

    public void updateDisplay() {
        requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onDisplayChanged(createDeviceInfo(getContext()));
    }
}
