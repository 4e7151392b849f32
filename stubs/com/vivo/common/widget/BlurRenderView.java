package com.vivo.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

// Stand-in for the phone maker's blurred background view (com.vivo.common.widget), which no registry serves: only the
// members callers use. It draws its source picture over the view, darkened by the brightness, with no blur; its
// listener hears when it is ready and when the first frame is drawn.
public class BlurRenderView extends View {
    public interface OnRenderListener {
        void onRenderReady();

        void onFirstFrameFinished();

        void onBlurRadiusChanged(int radius);
    }

    private OnRenderListener listener;
    private Bitmap source;
    private float bright = 1f;
    private boolean firstFrameDrawn;
    private int blurRadius;

    public BlurRenderView(Context context) {
        super(context);
    }

    public BlurRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderListener(OnRenderListener listener) {
        this.listener = listener;
    }

    public void create() {
        if (listener != null) {
            listener.onRenderReady();
        }
    }

    public void setRenderScript(RenderScript renderScript, ScriptIntrinsicBlur script) {
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        if (listener != null) {
            listener.onBlurRadiusChanged(radius);
        }
    }

    // The brightness of the picture, 0 (black) to 1.
    public void setBright(float bright, int unused) {
        this.bright = bright;
        invalidate();
    }

    public void setRenderSource(Bitmap bitmap, int width, int height, float scale) {
        source = bitmap;
        firstFrameDrawn = false;
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void release() {
        source = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || source.isRecycled()) {
            return;
        }
        canvas.drawBitmap(source, null, new Rect(0, 0, getWidth(), getHeight()), null);
        canvas.drawColor(Color.argb(Math.round((1 - bright) * 255), 0, 0, 0));
        if (!firstFrameDrawn) {
            firstFrameDrawn = true;
            if (listener != null) {
                post(listener::onFirstFrameFinished);
            }
        }
    }
}
