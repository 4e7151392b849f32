/*
 * Shows one CPD ad as a card in a RecyclerView list and handles taps on it. loadCardData asks
 * CpdPresenter for an ad only when the card is new or its lifecycle has reached ON_STOP since the
 * last request. The presenter answers through showCpdCard or removeCpdCard, which swap the
 * one-item data list and tell the card-state listener to refresh. bindViewHolder fills the title,
 * summary and rounded icon from the ad's materials. One shared click listener sends the close
 * button to the presenter and a card tap to the installed app, a web link or the app store,
 * reporting each outcome through CpdMonitorAssistant.
 */
package com.evmerel.calendar.ads.ui;

import ads.CommonUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.ads.R;
import com.evmerel.calendar.ads.http.bean.response.CpdAdObj;
import com.evmerel.calendar.ads.http.bean.response.CpdAppInfo;
import com.evmerel.calendar.ads.http.bean.response.CpdMaterialInfo;
import com.evmerel.calendar.ads.mvp.compact.ICpdCompact;
import com.evmerel.calendar.ads.mvp.model.AdStyle;
import com.evmerel.calendar.ads.ui.cards.BaseCard;
import com.evmerel.calendar.CalendarTime;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.util.CalLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ads2.CpdMonitorAssistant;

import com.bumptech.glide.request.target.Target;

import app.ads.presenter.CpdPresenter;

import com.bumptech.glide.load.MultiTransformation;

public class CpdCard extends BaseCard implements ICpdCompact.ICpdView, LifecycleEventObserver {

    private static final String TAG = "CpdCard";
    /**
     * Starts true so the first loadCardData makes a request; it is cleared on each request and set
     * again on ON_STOP, so the first load after the screen stops also asks for a new ad.
     */
    private boolean mCpdStateChanged = true;
    private CpdPresenter mCpdPresenter;
    private Context mContext;
    /**
     * Glide options for the icon, built on the first bind and reused for every later bind.
     */
    private RequestOptions mOptions;

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
                                                           int viewType) {
        // viewType is the layout resource id returned by getCardItemViewType, so it can be
        // inflated directly.
        View view = inflater.inflate(viewType, parent, false);
        return new CpdViewHolder(view);
    }

    public CpdCard(Context context) {
        mContext = context;
        // The presenter holds this card as its view and calls back showCpdCard, removeCpdCard and
        // the loading hooks.
        mCpdPresenter = new CpdPresenter(this);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CpdViewHolder)) {
            return;
        }
        // mContext is null after onDestroy, and Glide refuses to start a load for a destroyed
        // Activity, so binding stops in both cases.
        if (mContext == null
                || ((mContext instanceof Activity)
                    && ((Activity) mContext).isDestroyed())) {
            return;
        }
        CpdAdObj adDataSource = (CpdAdObj) getCardDataByPosition(position);
        CpdMaterialInfo adMaterials = adDataSource == null ? null : adDataSource.getMaterials();
        CpdViewHolder cpdViewHolder = (CpdViewHolder) holder;
        if (adMaterials != null) {
            // The corner radius comes from a dimension resource read through mContext, and the
            // transformation is built once here.
            if (mOptions == null) {
                mOptions = new RequestOptions().transform(
                    new MultiTransformation(new RoundedCorners(mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ads_app_icon_radius))));
            }
            cpdViewHolder.name.setText(adMaterials.getTitle());
            cpdViewHolder.summary.setText(adMaterials.getSummary());
            CalLog.debug(TAG, "getIconUrl: " + adMaterials.getFileUrl());
            String iconUrl = adMaterials.getFileUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                // The URL field may hold a comma-separated list and only the first entry is
                // loaded; for example "a.png,b.png" loads "a.png", and a value with no comma loads
                // as it is.
                String[] iconUrlArray = iconUrl.split(",");
                Glide.with(mContext)
                        .load(iconUrlArray[0])
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into the
                                // target as usual.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the default logo is set directly; returning false
                                // leaves Glide's own failure handling in place as well.
                                cpdViewHolder.icon.setImageResource(R.drawable.ads_ic_default_logo);
                                return false;
                            }
                        })
                        .apply(mOptions)
                        .placeholder(R.drawable.ads_ic_default_logo)
                        .into(cpdViewHolder.icon);
            }
            // Both views share one listener, which tells them apart by view id.
            cpdViewHolder.closeBtn.setOnClickListener(mBtnClickListener);
            cpdViewHolder.cardView.setOnClickListener(mBtnClickListener);
        }
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public Object getCardDataByPosition(int position) {
        // The card's rows start at getCardOffset, so with an offset of 3, position 3 maps to the
        // first data item.
        int dataIndex = position - getCardOffset();
        if (mData != null && mData.size() > dataIndex) {
            return mData.get(dataIndex);
        }
        return null;
    }

    @Override
    public int getCardItemViewType(int position) {
        // The layout id doubles as the view type, which createViewHolder inflates.
        return R.layout.ads_layout_card_sspbanner;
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
        // A null list, as after removeCpdCard, gives the card zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void loadCardData(CalendarTime time) {
        if (!mCpdStateChanged) {
            // no stop since the last request: only refresh the card with the current data
            notifyCardDataChanged();
            return;
        }
        // Cleared before the request, so repeated loads before the next ON_STOP only refresh the
        // card.
        mCpdStateChanged = false;
        mCpdPresenter.requestCpdAdInfo();
    }

    @Override
    public void notifyCardDataChanged() {
        // With no listener set, the change is not passed on.
        if (mCSListener != null) {
            mCSListener.onCardDataChanged(this);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the context makes later binds return early; the click listener checks the
        // presenter for null for the same reason.
        mContext = null;
        mCpdPresenter.detachView();
        mCpdPresenter = null;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_STOP matters here: it marks the data as stale so the next loadCardData asks for
        // a new ad.
        if (event == Lifecycle.Event.ON_STOP) {
            mCpdStateChanged = true;
        }
    }

    @Override
    public void removeCpdCard() {
        // Setting mData to null drops the card to zero rows before the listener is told.
        if (mData != null) {
            mData.clear();
            mData = null;
            notifyCardDataChanged();
        }
    }

    @Override
    public void showCpdCard(CpdAdObj cpdInfo) {
        // The old list is kept so it can be emptied only after the listener has been told about
        // the new one.
        ArrayList<Object> lastData = mData;
        if (cpdInfo != null) {
            // A fresh one-item list replaces mData instead of the old list being changed in place.
            ArrayList<Object> data = new ArrayList<>();
            data.add(cpdInfo);
            mData = data;
        }
        notifyCardDataChanged();
        if (lastData != null) {
            lastData.clear();
        }
    }

    @Override
    public void showLoading() {

    }

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mData == null) {
                return;
            }
            // showCpdCard stores the ad as the only item of mData, at index 0.
            CpdAdObj contentData = (CpdAdObj) mData.get(0);
            if (contentData == null) {
                return;
            }
            CpdAppInfo appInfo = contentData.getAppInfo();
            Context context = view.getContext();
            int viewId = view.getId();
            // The close button hands the ad to the presenter, if there still is one, and reports
            // the close event in either case.
            if (viewId == R.id.btn_close) {
                // close ads card
                if (mCpdPresenter != null) {
                    mCpdPresenter.closeCpdCard(contentData);
                }
                CpdMonitorAssistant.getInstance().reportAd("041|003|01|026", null);
                return;
            }
            // Clicks from any view other than the close button and the card itself are ignored.
            if (viewId != R.id.cpd_card) {
                return;
            }
            String packageName = appInfo == null ? null : appInfo.getAppPackage();
            // A launch intent exists only when the package is installed and has a launcher
            // activity, so its presence selects the installed-app path.
            Intent openAppIntent = packageName == null ? null
                    : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (openAppIntent != null) {
                jumpToInstalled(context, openAppIntent, packageName, null, contentData);
                return;
            }

            // Without an installed app, the ad's web link is opened when its style allows links
            // and the link is non-empty; otherwise the store page is opened, and with no app info
            // nothing happens.
            if (AdStyle.supportLinkUrl(contentData.getAdStyle())
                    && !TextUtils.isEmpty(contentData.getLinkUrl())) {
                jumpToH5(context, contentData);
            } else if (appInfo != null) {
                jumpToStore(context, appInfo, false, null);
            }
        }
    };

    /**
     * Opens the ad's link in whichever activity handles ACTION_VIEW, started in a new, cleared
     * task.
     */
    private void jumpToH5(Context context, CpdAdObj adObj) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(adObj.getLinkUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The click is reported only after startActivity returns; if no activity handles the link,
        // the failure is logged and nothing is reported.
        try {
            context.startActivity(intent);
            Map<String, String> params = new HashMap<>();
            params.put("zone", "1");
            params.put("type", "1");
            params.put("is_install", "2");
            CpdMonitorAssistant.getInstance().reportClickUrls(context, params);
        } catch (ActivityNotFoundException e) {
            CalLog.error(TAG, "jumpToH5, " + e.getMessage());
        }
    }

    /**
     * Opens an installed app, trying the ad's deep link first; third is the package passed to
     * jumpToThird, and zone is "1" when content is null, as from the card click, and "2"
     * otherwise.
     */
    private void jumpToInstalled(Context context, Intent openAppIntent, String third,
                                 String content, CpdAdObj adObj) {
        Map<String, String> params = new HashMap<>();
        String targetZone = content == null ? "1" : "2";
        params.put("zone", targetZone);
        if (content != null) {
            params.put("content", content);
        }
        params.put("is_install", "1");
        if (adObj.getDeepLink() != null) {
            // The deep-link attempt gets its own report, with result "1" on success and "2" on
            // failure, apart from the click report below.
            boolean hasSuccess = CommonUtils.jumpToThird(context, adObj.getDeepLink().getUrl(), third);
            Map<String, String> deepLinkParams = new HashMap<>();
            deepLinkParams.put("zone", targetZone);
            if (content != null) {
                deepLinkParams.put("content", content);
            }
            deepLinkParams.put("result", hasSuccess ? "1" : "2");
            CpdMonitorAssistant.getInstance().reportEventUnsigned("00010|026", deepLinkParams);
            // A deep link that opened sets type "5"; if it failed, the app's launch intent is
            // started instead and type becomes "6".
            if (hasSuccess) {
                params.put("type", "5");
            } else {
                openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(openAppIntent);
                params.put("type", "6");
            }
        } else {
            // With no deep link, the app is launched directly and type is "6".
            openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(openAppIntent);
            params.put("type", "6");
        }
        // Every path ends with one click report marked is_install "1".
        CpdMonitorAssistant.getInstance().reportClickUrls(context, params);
    }

    /**
     * Opens the store page for the app, then reports the click: type "3" for a direct download and
     * "2" otherwise, zone "2" only when content is given. The card click passes false and null,
     * giving type "2" and zone "1".
     */
    private void jumpToStore(Context context, CpdAppInfo appInfo, boolean isDirectDownload,
                             String content) {
        CommonUtils.jumpToAppStore(context, appInfo, isDirectDownload);
        Map<String, String> params = new HashMap<>();
        if (content != null) {
            params.put("content", content);
            params.put("zone", "2");
        } else {
            params.put("zone", "1");
        }
        params.put("type", isDirectDownload ? "3" : "2");
        params.put("is_install", "2");
        CpdMonitorAssistant.getInstance().reportClickUrls(context, params);
    }
}
