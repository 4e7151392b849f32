/*
 * Sets up the inherited dot-wave animation with the animator colour, a dot radius from resources
 * and 12 dots. It exposes start, finish, stop and reset as animation-flag changes to 1, 2 and 0.
 */
package com.evmerel.calendar.flip.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evmerel.calendar.R;
import com.evmerel.widget.ui.animation.VoiceWavingAnimation;

public class VoiceAnimationView extends VoiceWavingAnimation {

    /**
     * Set by startWaveform so that repeated starts are ignored; finishWaveform leaves it set, so
     * only reset or stopWaveform allow a new start.
     */
    private boolean active = false;

    private final Context context;

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        this.paint.setColor(context.getResources().getColor(R.color.animator_color, null));
        setCircleDotRadius(this.context.getResources().getDimension(R.dimen.voice_animation_view_circle_dot_radius));
        setDotCount(12);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.paint.setColor(this.context.getResources().getColor(R.color.animator_color, null));
    }

    public void reset() {
        setAnimationFlag(0);
        active = false;
    }

    public void startWaveform() {
        if (active) {
            return;
        }
        setAnimationFlag(1);
        active = true;
    }

    public void finishWaveform() {
        setAnimationFlag(2);

    }

    public void stopWaveform() {
        setAnimationFlag(0);
        active = false;
    }
}
