package com.vivo.common.widget;

// Stand-in for an outside view library (com.vivo.common.widget), which no registry serves: only the members callers use.
public class BlurRenderView extends android.view.View {
    public BlurRenderView(android.content.Context context) {
        super(context);
    }

    public BlurRenderView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static class OnRenderListener {
    }

    public void setRenderListener(Object a0) {
    }

    public void create() {
    }

    public void setBright(float a0, int a1) {
    }

    public void setRenderScript(android.renderscript.RenderScript a0, android.renderscript.ScriptIntrinsicBlur a1) {
    }

    public void setRenderSource(android.graphics.Bitmap a0, int a1, int a2, float a3) {
    }

    public void onResume() {
    }

    public void release() {
    }

    public void onPause() {
    }

    public void setBlurRadius(int a0) {
    }
}
