package com.evmerel.calendar.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The voice icon of the cover screen: an image that accessibility services announce as a button.
 */
public class VoiceImageView extends ImageView {
    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }
}
