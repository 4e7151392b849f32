/*
 * Abstract base for cards shown in a RecyclerView feed: subclasses load data for a CalendarTime
 * and supply size, view types and binding, while this class keeps the shared data list, offset,
 * type and status listener. Identity comes only from getCardPosition(): hashCode returns it,
 * equals compares it and compareTo subtracts it, so two cards with the same card position are
 * equal and sort as equal. The separate position field set through setPosition plays no part in
 * equality or ordering.
 */
package com.evmerel.calendar.ads.ui.cards;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarTime;

import java.util.ArrayList;

public abstract class BaseCard implements Comparable {
    /** 信息流卡片 */
    public static final int CARD_INFO = 0;
    /** 预览卡片 */
    public static final int CARD_PREVIEW = 1;

    private int position;
    /** 子卡片的偏移量 */
    private int mOffSet;
    /** 卡片状态回调 */
    protected CardStatusListener mCSListener;
    /** 父类型 */
    private int mCardType = CARD_INFO;
    /** 子类型 */
    protected int mSubPos;
    /**
     * setCardData stores the caller's list reference itself, so clear() empties that same list for
     * every holder of it.
     */
    protected ArrayList mData;

    public BaseCard(){
    }

    public BaseCard(int cardType) {
        this.mCardType = cardType;
    }

    /**
     * 加载卡片数据
     */
    public abstract void loadCardData(CalendarTime date);

    /**
     * 删除
     */
    public void clear(){
        // Does nothing when no data has been set.
        if (mData != null){
            mData.clear();
        }
    }

    /**
     * 通知卡片数据改变
     */
    public abstract void notifyCardDataChanged();

    /**
     * 该方法应与该类的 equals 方法一致.
     */
    @Override
    public int hashCode() {
        return getCardPosition();
    }

    /**
     * 判断对象是否相等，可根据自身特点复写该方法
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseCard && getCardPosition() == ((BaseCard) o).getCardPosition()) {
            return true;
        }
        return false;
    }

    /**
     * 用于排序功能, 该方法应与该类的 equals 方法一致，即：
     * 在 equals 方法中 return true 的两个元素，在该方法中 return 0.
     */
    @Override
    public int compareTo(Object o) {
        // Example: card positions 3 and 7 give -4, so the card at 3 sorts first; an argument that
        // isn't a BaseCard throws ClassCastException.
        return getCardPosition() - ((BaseCard) o).getCardPosition();
    }

    /**
     * 获取指定位置的数据
     */
    public abstract Object getCardDataByPosition(int position);

    /**
     * 获取卡片名称
     */
    public abstract String getCardName();

    /**
     * 获取卡片位置
     */
    public abstract int getCardPosition();

    /**
     * 获取卡片数据
     */
    public ArrayList<?> getCardData() {
        return mData;
    }

    /**
     * 设置卡片数据
     */
    public void setCardData(ArrayList<?> list) {
        this.mData = list;
    }

    /**
     * 获取卡片类型
     */
    public int getCardType() {
        return mCardType;
    }

    /**
     * 获取子卡片类型
     */
    public abstract int getCardItemViewType(int position);

    /**
     * 获取模板类型数量
     */
    public abstract int getCardItemViewTypeCount();

    /**
     * 绑定viewHolder
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * 获取卡片的数据数量
     */
    public abstract int getCardSize();

    /**
     * 释放资源
     */
    public abstract void onDestroy();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCardOffset() {
        return mOffSet;
    }

    public void setCardOffset(int offSet) {
        this.mOffSet = offSet;
    }

    public CardStatusListener getCardStatusListener() {
        return mCSListener;
    }

    public void setCardStatusListener(CardStatusListener listener) {
        mCSListener = listener;
    }

}
