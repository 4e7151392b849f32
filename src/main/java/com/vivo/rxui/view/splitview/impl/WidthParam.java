/*
 * Stores a split layout's total width, gap and pane ratio. From these it derives one pane width
 * and the rest of the width, and it can recompute a ratio from a given pane width.
 */
package com.vivo.rxui.view.splitview.impl;

import app.util.CalLog;

public class WidthParam {

    private int mWidth; //分窗宽度

    private int mRemainWidth; //填充、scrollview

    private int mPadding; //窗口间间距

    private int mItemWidth; //窗口宽度

    private float mRatio; //item比例

    public WidthParam(int width, int padding, float ratio){
        mWidth = width;
        mPadding = padding;
        mRatio = ratio;
        // The width left after the gap is divided by 1 + ratio and truncated; for example, width
        // 1000, padding 40 and ratio 2 give 960/3 = 320 and a remain width of 640.
        mItemWidth = (int)((width - padding) / (1 + ratio));
        mRemainWidth = width - padding - mItemWidth;
    }

    /**
     * Returns (width - padding - sum)/sum with sum = index + delta, converted through decimal
     * strings. For example, width 1000, padding 40, index 320 and delta 0 give 640/320 = 2.0. If
     * the conversion throws, the stored ratio is returned.
     */
    public float calculateWidth(int index, float delta){
        float sum = index + delta;
        try{
            double top = Double.valueOf(Float.toString(mWidth - mPadding - sum)).doubleValue();
            double bottom = Double.valueOf(Float.toString(sum)).doubleValue();
            return Float.valueOf(Double.valueOf(top / bottom).toString());
        } catch (Throwable ex){
            CalLog.error("WidthParam", ex.getMessage());
        }
        return mRatio;
    }

    public int getRemainWidth() {
        return mRemainWidth;
    }

    public int getPadding() {
        return mPadding;
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public float getRatio(){
        return mRatio;
    }

    public int getWidth(){
        return mWidth;
    }

    @Override
    public String toString() {
        return "{" +
                "w=" + mWidth +
                ", p=" + mRatio +
                ", l=" + mPadding +
                ", m=" + mItemWidth +
                ", c=" + mRemainWidth +
                '}';
    }
}
