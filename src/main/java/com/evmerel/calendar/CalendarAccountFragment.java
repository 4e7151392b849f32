/*
 * Shows a read-only account detail page: the account name from the fragment's saved arguments goes
 * into one list row, and a piece cut out of the sync string goes into a second row. onCreateView
 * reads the arguments, builds or reuses the view and fills both rows. onFitModeChanged restyles
 * the scroll view and the two rows as cards when card style is enabled.
 */
package com.evmerel.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import com.evmerel.calendar.view.CalendarFastScrollView;
import com.evmerel.calendar.view.CalendarListContent;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.toolbar.VToolbar;

public class CalendarAccountFragment extends CalendarBaseFragment {

    private CalendarListContent accountListContent;
    private String accountName;
    private CalendarListContent syncListContent;
    private String syncInfo;

    private CalendarFastScrollView fastScrollView;

    private void initToolbar(){
        toolbar = (VToolbar) contentView.findViewById(R.id.calendar_toolbar);
        toolbar.setTitle(getString(R.string.info_acc));
        // 添加返回按钮
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Everything below applies only in card style; without it, the fit-mode change is left to
        // the base class.
        if (!CommonUtils.isCardStyleEnabled()) return;
        CommonUtils.setCardBackground(getActivity(), contentView);

        fastScrollView.setGridIndent(!isDialogMode);
        fastScrollView.setGridIndent(!isDialogMode);
        fastScrollView.setCardStyle(!isDialogMode);
        if (isDialogMode) {
            setHorizontalPadding(fastScrollView);
        }
        fastScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        applyFullColumn(fastScrollView);

        CardBackgroundUtils.applyCardListItem(accountListContent,true,false,false,false,true);
        CardBackgroundUtils.applyCardListItem(syncListContent,false,false,true,false,true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collapsibleExpandableListView, Bundle bundle) {
        // Both values come from savedArgs. If it is null, the host is asked to go back and both
        // fields stay null, so the sync row gets no summary.
        if (savedArgs != null) {
            accountName = savedArgs.getString("account_name");
            syncInfo = savedArgs.getString("cal_sync2");
        } else {
            // 防止杀死后进入的时候savedArgs为null
            hostActivity.onBackPressed();
        }
        // When removeContentView() reports true, the view built earlier is returned as is and none
        // of the lookups below run again.
        if (removeContentView()) return contentView;

        contentView = inflater.inflate(R.layout.calendar_account, null);
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.fake_nav_bar);

        initToolbar();

        accountListContent = (CalendarListContent) contentView.findViewById(R.id.account);
        syncListContent = (CalendarListContent) contentView.findViewById(R.id.sync_account);
        accountListContent.setSummary(accountName);
        if (!TextUtils.isEmpty(syncInfo) && syncInfo.contains("//")) {
            String sync = syncInfo.split("//", -1)[1];
            if (TextUtils.isEmpty(sync)) {
                syncListContent.setSummary(syncInfo);
            } else if (sync.contains("/") && !TextUtils.isEmpty(sync.split("/", -1)[0])) {
                // A part that starts with "/" yields an empty first piece, so it falls through to
                // the last branch and is shown whole.
                syncListContent.setSummary(sync.split("/")[0]);
            } else {
                syncListContent.setSummary(sync);
            }
        }
        fastScrollView = contentView.findViewById(R.id.fast_scroll_view);
        fastScrollView.setOnScrollChangeListener(this);
        // In card style outside dialog mode, the top and bottom padding is cleared before
        // setupContentPadding applies the shared content padding.
        if (CommonUtils.isCardStyleEnabled() && !isDialogMode) {
            fastScrollView.setPadding(fastScrollView.getPaddingLeft(),0,fastScrollView.getPaddingRight(),0);
        }
        setupContentPadding(fastScrollView);
        return contentView;
    }
}
