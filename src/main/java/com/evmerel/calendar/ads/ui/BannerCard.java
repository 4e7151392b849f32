/*
 * Shows one banner ad event as a card in a RecyclerView list, and reports its exposure and clicks.
 * loadCardData records the day as a Julian day and asks BannerPresenter to query it. The presenter
 * answers through showBanner, which keeps an in-range event with a themed image path and refreshes
 * the card, or through removeBanner, which clears it. notifyCardDataChanged tells the card
 * listener and reports exposure, after which bindViewHolder lays out the buttons and image from
 * that event.
 */
package com.evmerel.calendar.ads.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.ads.R;
import com.evmerel.calendar.ads.mvp.compact.IBannerCompact;
import com.evmerel.calendar.ads.ui.cards.BaseCard;
import com.evmerel.calendar.CalendarTime;
import com.bumptech.glide.Glide;

import ads2.AdMonitor;
import ads2.BrandVcdAssistant;

import app.ads.presenter.BannerPresenter;
import app.event.CalendarEvent;
import app.util.CalLog;
import com.bumptech.glide.signature.ObjectKey;
import theme.ThemeManager;

import java.io.File;
import java.util.ArrayList;

public class BannerCard extends BaseCard implements IBannerCompact.IBannerView {

    private static final String TAG = "AdsCard";
    private Context mContext;
    private BannerPresenter mPresenter;
    /**
     * Julian day of the last day passed to loadCardData. showBanner only accepts events in range
     * of it, so loadCardData must run first.
     */
    private int mBannerDay;

    /**
     * Glide signature built from the banner file's last-modified time, so a replaced file at the
     * same path is reloaded rather than served from cache.
     */
    private ObjectKey mBannerSign;

    public BannerCard(Context context) {
        mContext = context;
        // The presenter gets this card as its view, so its replies arrive through showBanner and
        // removeBanner.
        mPresenter = new BannerPresenter(this);
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ads_card_item_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BannerViewHolder)) {
            return;
        }

        CalendarEvent event = (CalendarEvent) getCardDataByPosition(position);
        if (event == null) {
            return;
        }

        BannerViewHolder bannerVH = (BannerViewHolder) holder;

        // The button bar has three layouts. With both tag and url set it shows left and right
        // buttons with a divider; with only a tag it shows one button with its own rounded
        // background; with neither it hides the bar. The tip label switches to its rounded
        // background when the bar is hidden.
        if (!TextUtils.isEmpty(event.getTag()) && !TextUtils.isEmpty(event.getUrl())) {
            bannerVH.mBtLayout.setVisibility(View.VISIBLE);
            bannerVH.mLeftBt.setVisibility(View.VISIBLE);
            bannerVH.mLeftBt.setText(event.getTag());
            bannerVH.mLeftBt.setBackgroundResource(R.drawable.ads_bg_banner_left_bt_corners);
            bannerVH.mLeftBt.setOnClickListener(mClkListener);
            bannerVH.mRightBt.setVisibility(View.VISIBLE);
            bannerVH.mRightBt.setText(event.getUrl());
            bannerVH.mRightBt.setBackgroundResource(R.drawable.ads_bg_banner_right_bt_corners);
            bannerVH.mRightBt.setOnClickListener(mClkListener);
            bannerVH.mBtDivider.setVisibility(View.VISIBLE);
            bannerVH.mTipView.setBackgroundResource(R.drawable.ads_bg_ad_tag);
        } else if (!TextUtils.isEmpty(event.getTag())) {
            bannerVH.mBtLayout.setVisibility(View.VISIBLE);
            bannerVH.mLeftBt.setVisibility(View.VISIBLE);
            bannerVH.mLeftBt.setText(event.getTag());
            bannerVH.mLeftBt.setBackgroundResource(R.drawable.ads_bg_banner_one_bt_corners);
            bannerVH.mLeftBt.setOnClickListener(mClkListener);
            bannerVH.mRightBt.setVisibility(View.GONE);
            bannerVH.mBtDivider.setVisibility(View.GONE);
            bannerVH.mTipView.setBackgroundResource(R.drawable.ads_bg_ad_tag);
        } else {
            bannerVH.mTipView.setBackgroundResource(R.drawable.ads_bg_ad_tag_corners);
            bannerVH.mBtLayout.setVisibility(View.GONE);
            bannerVH.mBtDivider.setVisibility(View.GONE);
        }

        // The rule field carries the local image path set in showBanner, not the event's own rule.
        if (!TextUtils.isEmpty(event.getRule())) {
            Glide.with(bannerVH.mAdImg.getContext())
                    .load(event.getRule())
                    .signature(mBannerSign)
                    .into(bannerVH.mAdImg);
        }

        // The image becomes clickable only when the event has a title, while the close icon is
        // always wired.
        if (!TextUtils.isEmpty(event.getTitle())) {
            bannerVH.mAdImg.setOnClickListener(mClkListener);
        }
        bannerVH.mCloseImg.setOnClickListener(mClkListener);
    }

    private View.OnClickListener mClkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter == null) {
                return;
            }

            // Always acts on the first stored event, the single one that showBanner stores.
            CalendarEvent event = (CalendarEvent) mData.get(0);
            int id = v.getId();
            // click type codes: 202 left button, 203 right button, 201 banner image
            if (id == R.id.left_bt) {
                mPresenter.performBannerClick(mContext, event.getLabel(), 202);
            } else if (id == R.id.right_bt) {
                mPresenter.performBannerClick(mContext, event.getLabel(), 203);
            } else if (id == R.id.img_banner) {
                mPresenter.performBannerClick(mContext, event.getLabel(), 201);
            } else if (id == R.id.img_close) {
                mPresenter.closeBanner(event.getLabel());
            }
        }
    };

    @Override
    public void dismissLoading() {

    }

    @Override
    public Object getCardDataByPosition(int position) {
        // Converts the adapter position to an index into mData. With a card offset of 3, position
        // 3 maps to index 0; positions past the data return null.
        int offset = position - getCardOffset();
        if (mData != null && mData.size() > offset) {
            return mData.get(offset);
        }

        return null;
    }

    @Override
    public int getCardItemViewType(int position) {
        return R.layout.ads_card_item_banner;
    }

    @Override
    public int getCardItemViewTypeCount() {
        return 1;
    }

    @Override
    public String getCardName() {
        return TAG;
    }

    @Override
    public int getCardPosition() {
        return 0;
    }

    @Override
    public int getCardSize() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void loadCardData(CalendarTime day) {
        // Truncates the day to its start and converts it with its GMT offset to a Julian day
        // number before querying.
        mBannerDay = CalendarTime.julianDayOffset(day.getMillisTruncated(), day.getGmtOffset());
        mPresenter.queryBanner(day);
    }

    @Override
    public void notifyCardDataChanged() {
        // Nothing happens without a listener. Exposure is reported only while an event is held, so
        // the refresh after removeBanner reports none.
        if (mCSListener != null) {
            CalLog.debug(TAG, "notifyCardDataChanged: " + this);
            mCSListener.onCardDataChanged(this);

            CalendarEvent event = getCardSize() <= 0 ? null : (CalendarEvent) mData.get(0);
            if (event != null) {
                CalLog.debug(TAG, "Banner reportAdExposure");
                AdMonitor.getInstance(mContext).setBannerMonitor(true, event);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void removeBanner(String channel) {
        // Reports a close only when the held event's label equals the given channel, but clears
        // the data and refreshes whenever any event is held.
        if (mData != null && !mData.isEmpty()) {
            CalendarEvent event = (CalendarEvent) mData.get(0);
            if (event != null && event.getLabel().equals(channel)) {
                BrandVcdAssistant.getInstance().reportBannerClosed(channel);
            }
            mData.clear();
            notifyCardDataChanged();
        }
    }

    @Override
    public void showBanner(CalendarEvent event) {
        // Events outside the day's range are ignored. If the theme has no ad_banner drawable, the
        // current data is left unchanged.
        if (event != null && event.isInRange(mBannerDay)) {
            ThemeManager tm = ThemeManager.getInstance();
            String path = tm.findDrawable("ad_banner");
            if (path != null) {
                long lastModify = new File(path).lastModified();
                mBannerSign = new ObjectKey(lastModify);
                CalLog.debug(TAG, "load ad image success==" + lastModify);

                // Stores the image path in the event's rule field and replaces mData with a new
                // one-item list.
                event.setRule(path);
                mData = new ArrayList<>();
                mData.add(event);

                notifyCardDataChanged();
            } else {
                CalLog.error(TAG, "load ad image failed");
            }
        }
    }

    @Override
    public void showLoading() {

    }
}
