package com.torviria.widget.listitem;

// Stand-in for the outside UI toolkit (com.torviria.widget.listitem), which no registry serves: only the members callers use.
public class VListContent extends VListBase {
    public VListContent(android.content.Context context) {
        super(context);
    }

    public VListContent(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void k(int a0) {
    }

    public void m(int a0) {
    }

    public void a(boolean a0, boolean a1) {
    }

    public void setTitle(Object a0) {
    }

    public Object getWidgetType() {
        return null;
    }

    public CharSequence getTitleView() {
        return null;
    }

    public CharSequence getSubtitleView() {
        return null;
    }

    public void setSummary(CharSequence a0) {
    }

    public void applyListStyle() {
    }

    public void h() {
    }

    public void setIcon(android.graphics.drawable.Drawable a0) {
    }

    public void setSubtitle(String a0) {
    }

    public Object getSummaryView() {
        return null;
    }

    public void setMarginStartAndEnd(int a0) {
    }

    public void setSummaryColorResId(int a0) {
    }

    public void setMarginEnd(int a0) {
    }

    public android.view.View getIconView() {
        return null;
    }

    public void setTitleViewEllipsize(android.text.TextUtils.TruncateAt a0) {
    }

    public void setWidgetType(int a0) {
    }

    public Object getSwitchView() {
        return null;
    }

    public Object getCustomWidget() {
        return null;
    }

    public float getWidgetMaxWidth() {
        return 0;
    }

    public void setRowStyle(boolean a0, boolean a1) {
    }

    public void applyDefaultStyle() {
    }

    public void setDividerLines(boolean a0, boolean a1) {
    }

    public void clearCardMargin() {
    }

    public android.widget.ImageView getArrowView() {
        return null;
    }

    public void setCustomWidgetView(com.torviria.widget.selection.VRadioButton a0) {
    }
}
