/*
 * Holds the views of one banner list item, found once by id in the constructor so that BannerCard
 * can bind them without repeated lookups.
 */
package com.evmerel.calendar.ads.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.ads.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView mAdImg;
    public ImageView mCloseImg;
    public TextView mTipView;
    public View mBtLayout;
    public TextView mLeftBt;
    public TextView mRightBt;
    public View mBtDivider;

    public BannerViewHolder(View itemView) {
        super(itemView);
        // The casts assume the layout declares the image ids as ImageView and the tip and button
        // ids as TextView; a mismatch throws ClassCastException here.
        mAdImg = (ImageView) itemView.findViewById(R.id.img_banner);
        mCloseImg = (ImageView) itemView.findViewById(R.id.img_close);
        mTipView = (TextView) itemView.findViewById(R.id.tv_ads_tip);
        mBtLayout = itemView.findViewById(R.id.bt_layout);
        mLeftBt = (TextView) itemView.findViewById(R.id.left_bt);
        mRightBt = (TextView) itemView.findViewById(R.id.right_bt);
        mBtDivider = itemView.findViewById(R.id.divider_line);
    }
}
