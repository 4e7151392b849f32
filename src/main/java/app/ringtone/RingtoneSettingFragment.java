/*
 * Shows the reminder ringtone settings: one row each for notification and alarm ringtones, with
 * the current ringtone name as its summary. Summaries read the stored URIs only after
 * onPermissionCheck has set resumed, and they are refreshed on start and when the page is shown
 * again. Tapping a row opens RingtoneSelectFragment with the ringtone type and the URI last read,
 * and marks the launch as coming from system settings when the referrer says so. A highlight key
 * in the launching intent can flash one of the two rows.
 */
package app.ringtone;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.widget.scrollbar.VFastScrollView;

import app.controller.BasePermissionFragment;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import highlight.HighlightHelper;
import search.IntentExtras;

import app.analytics.VcdTracker;

public class RingtoneSettingFragment extends BasePermissionFragment implements View.OnClickListener {
    private final String TAG = "RingtoneSettingActivity";

    private CalendarListContent statusBarItem, alarmItem;

    private VFastScrollView scrollView;
    private Uri ringtoneUri = null, alarmUri = null;
    private boolean resumed;
    private long resumeTimeMillis = 0;
    /**
     * Picks the row and highlight style from the intent's highlight key; any other key does
     * nothing. Styles 2 and 3 are for card layout and 4 for list layout. The highlight is posted
     * so it runs after the row is laid out.
     */
    private void highlightReminderItem() {
        final String intent = IntentExtras.getHighlightKey(hostActivity.getIntent());
        View anchor;
        int style;
        if ("remind_ringtone_setting_status_bar_notify".equals(intent)) {
            anchor = statusBarItem;
            style = 2;
            if (!CommonUtils.isCardStyleEnabled()) {
                style = 4;
            }
        } else if ("remind_ringtone_setting_alarm_notify".equals(intent)) {
            anchor = alarmItem;
            style = 3;
            if (!CommonUtils.isCardStyleEnabled()) {
                style = 4;
            }
        } else {
            return;
        }

        final int highlightStyle = style;
        anchor.post(new Runnable() {
            @Override
            public void run() {
                new HighlightHelper(hostActivity).highlight(anchor, highlightStyle);
            }
        });
    }

    private void setupViews() {
        navBarView = contentView.findViewById(R.id.navigation_bar);
        toolbar = contentView.findViewById(R.id.toolbar_container);
        pageTag = getString(R.string.remind_ringtone_setting);
        toolbar.setTitle(pageTag);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.onBackPressed();
            }
        });
        statusBarItem = (CalendarListContent) contentView.findViewById(R.id.status_bar_content);
        statusBarItem.setOnClickListener(this);
        alarmItem = (CalendarListContent) contentView.findViewById(R.id.alarm_content);
        alarmItem.setOnClickListener(this);
        highlightReminderItem();
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.scrollToTop(scrollView);
            }
        });
    }

    /**
     * Until resumed is set, both summaries show the no-ringtone text and the stored URIs stay as
     * they were. After that, the alarm URI is resolved from a default alias to the concrete sound
     * before its name is looked up.
     */
    private void updateSummaries() {
        String notificationRingtoneName = getString(R.string.no_ringtone);
        String alarmRingtoneName = getString(R.string.no_ringtone);
        if (resumed) {
            ringtoneUri = RingtoneHelper.getRingtoneUri(hostActivity, RingtoneManager.TYPE_NOTIFICATION);
            notificationRingtoneName = RingtoneHelper.getSongName(hostActivity, ringtoneUri, RingtoneManager.TYPE_NOTIFICATION);

            alarmUri = RingtoneHelper.getRingtoneUri(hostActivity, RingtoneManager.TYPE_ALARM);
            if (RingtoneManager.isDefault(alarmUri)) {
                alarmUri = RingtoneManager.getActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_ALARM);
            }
            alarmRingtoneName = RingtoneHelper.getSongName(hostActivity, alarmUri, RingtoneManager.TYPE_ALARM);
        }
        statusBarItem.setSummary(notificationRingtoneName);
        // The accessibility text joins the row label, the ringtone name and the double-tap button
        // hint.
        statusBarItem.setContentDescription(getString(R.string.message_ringtone) + "," + notificationRingtoneName + "," + getString(R.string.button, getString(R.string.double_tap)));
        alarmItem.setSummary(alarmRingtoneName);
        alarmItem.setContentDescription(getString(R.string.alarm_ringtone_label) + "," + alarmRingtoneName + "," + getString(R.string.button, getString(R.string.double_tap)));
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Card backgrounds are applied only in card style. The status bar row is styled as the
        // first card item and the alarm row as the last.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            super.applyFullColumn(scrollView);
            CardBackgroundUtils.applyCardListItem(statusBarItem, true, false, false, false, true);
            CardBackgroundUtils.applyCardListItem(alarmItem, false, false, true, false, true);
        }
    }

    @Override
    public void onPermissionCheck() {
        super.onPermissionCheck();
        // The permission check sets the flag that lets updateSummaries read the stored ringtones.
        resumed = true;
        updateSummaries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (super.removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.activity_ringtone_setting, null);
        scrollView = contentView.findViewById(R.id.ringtone_setting_scroller);
        setupViews();
        setupContentPadding(scrollView);
        scrollView.setOnScrollChangeListener(this);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        String referrer = Utils.reflectGetReferrer(hostActivity);
        // The selection page gets fromSetting only when the launcher was the system settings app.
        boolean fromSetting = TextUtils.equals(referrer, "com.android.settings");
        Bundle args = new Bundle();
        switch (view.getId()) {
            case R.id.status_bar_content:
                args.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                // This URI comes from the last updateSummaries run and is null if none has read it
                // yet.
                args.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
                if (fromSetting) {
                    args.putBoolean("fromSetting", true);
                }
                hostCallback.startPage(args, RingtoneSelectFragment.class);
                // Reports the row label, the summary shown at tap time and the page title.
                VcdTracker.getInstance(hostActivity).reportRingtoneSwitch(getString(R.string.message_ringtone), statusBarItem.getSummaryView().getText().toString(), getString(R.string.remind_ringtone_setting));
                break;
            case R.id.alarm_content:
                args.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                args.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmUri);
                if (fromSetting) {
                    args.putBoolean("fromSetting", true);
                }
                hostCallback.startPage(args, RingtoneSelectFragment.class);
                VcdTracker.getInstance(hostActivity).reportRingtoneSwitch(getString(R.string.alarm_ringtone_label), alarmItem.getSummaryView().getText().toString(), getString(R.string.remind_ringtone_setting));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageDuration();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateSummaries();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hostActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refreshes summaries when the page is shown again, because a ringtone may have changed on
        // the selection page.
        if (!hidden) {
            updateSummaries();
        }
    }
}
