/*
 * Holds the attribute sets for one responsive view: the native attributes, the view's own
 * responsive attributes, optional alternatives loaded from an RxuiStyle, and the currently active
 * set. Callers pick a set for a DeviceInfo with matchAttrs and store it with setActiveAttrs.
 * getHeight then prefers the active height over the native one, but only while enabled. loadStyle
 * must run before the style fallback in matchAttrs and isResponsive can apply, and the hover state
 * stays null until initState is called.
 */
package rxui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.hover.HoverModeAttrs;
import com.vivo.libresponsive.R$styleable;
import com.vivo.responsivecore.DeviceInfo;

/**
 * 屏幕适配属性集合类，负责初始化和存放所有属性
 */
public class RxuiAttrs {
    private HoverModeAttrs state;
    private ResponseAttrs androidAttrs; // 原生属性
    private ResponseAttrs responseAttrs; // 主要的响应式属性
    private RxuiStyle rxuiStyle; // 样式文件
    private boolean enabled;
    private ResponseAttrs activeAttrs; //匹配到的当前活动的属性，会切换


    public RxuiAttrs(AttributeSet attrs, boolean enabled, Context context) {
        this.enabled = enabled;
        this.androidAttrs = AttrsFactory.createAndroidAttrs(attrs, context);
        this.responseAttrs = AttrsFactory.createResponseAttrs(attrs, context);
        // The view's own responsive attributes stay active until setActiveAttrs replaces them.
        this.activeAttrs = responseAttrs;
    }

    public ResponseAttrs getAndroidAttrs() {
        return androidAttrs;
    }

    public int getHeight() {
        // Example: native height 100 and active height 0 give 100; enabled with active height 200
        // gives 200; disabled gives 100 regardless of the active height.
        int height = getAndroidAttrs().getHeight();
        if (isEnabled() && getActiveAttrs().getHeight() > 0) {
            height = getActiveAttrs().getHeight();
        }
        return height;
    }

    public HoverModeAttrs getState() {
        return state;
    }


    public ResponseAttrs getActiveAttrs() {
        return activeAttrs;
    }

    public ResponseAttrs getResponseAttrs() {
        return responseAttrs;
    }

    public RxuiStyle getRxuiStyle() {
        return rxuiStyle;
    }




    public ResponseAttrs matchAttrs(DeviceInfo deviceInfo){
        ResponseAttrs result = null;
        // The view's own attributes take priority, and style entries are searched only when they
        // don't match. The result is null when nothing matches or no style was loaded.
        if (responseAttrs.matches(deviceInfo)) {
            result = responseAttrs;
        }else if (rxuiStyle != null){
            result = rxuiStyle.findAttrs(deviceInfo);
        }

        return result;
    }

    public void initState(){
        state = new HoverModeAttrs();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isResponsive(){
        if (responseAttrs.isResponsive()
                || (rxuiStyle != null && rxuiStyle.hasActiveResponse())) {
            return true;
        }
        return false;
    }

    public void loadStyle(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R$styleable.RxuiStyle, 0, 0);

        if (typedArray != null) {
            // A style object is created only when the theme resolved at least one RxuiStyle
            // attribute, and the TypedArray is recycled either way.
            if (typedArray.getIndexCount() > 0) {
                this.rxuiStyle = new RxuiStyle(context, typedArray);
            }

            typedArray.recycle();
        }
    }

    public void setActiveAttrs(ResponseAttrs activeAttrs) {
        this.activeAttrs = activeAttrs;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RxuiAttrs{");

        sb.append(" androidAttrs = ");
        sb.append(androidAttrs);

        // androidAttrs is appended even when null, while the other two parts are omitted when
        // absent.
        if (responseAttrs != null) {
            sb.append(", responseAttrs = ");
            sb.append(responseAttrs);
        }

        if (rxuiStyle != null) {
            sb.append(", rxuiStyle = ");
            sb.append(rxuiStyle.toString());
        }

        sb.append('}');

        String result = sb.toString();
        sb.setLength(0);
        return result;
    }
}
