/*
 * Builds a settings page with two switches backed by separate preference stores. The ads switch's
 * "on" value is stored only after a policy check and a request both succeed, while the discover
 * switch's value is stored at once. onCreate opens both stores before onCreateView builds the
 * toolbar and rows, so the init methods can read saved states. Each switch feeds one handler
 * through both its own change listener and an accessibility delegate. If the launching intent
 * names one of the two preference keys, that row is highlighted once laid out.
 */
package com.evmerel.calendar;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.accessibility.AccessibilityDelegateUtils;
import app.listener.SwitchListener;
import app.controller.BasePermissionFragment;
import highlight.HighlightHelper;
import search.IntentExtras;
import app.callback2.AccountItemListener;
import app.callback2.PolicyPermissionHandler;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.MMKVUtils;

import com.evmerel.calendar.view.CalendarFastScrollView;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;

public class CalendarSettingsFragment extends BasePermissionFragment {

    /**
     * This is the ads store, opened in onCreate under its own name. It holds
     * "preferences_ads_enabled", read with a default of false.
     */
    private SharedPreferences adsPrefs;
    /**
     * This is the store from CalendarSettingsFragment2.getPreferences. It holds
     * "preferences_discover", read with a default of true.
     */
    private SharedPreferences discoverPrefs;

    private CalendarFastScrollView fastScrollView;

    private VListContent adsItem;
    private VLoadingMoveBoolButton adsSwitch;

    private VListContent discoverItem;
    private VLoadingMoveBoolButton discoverSwitch;

    /**
     * Receives the outcome of the request started with code 9 in onAdsSwitchChanged; other codes
     * are ignored. Success stores true. Cancel stores false and turns the switch back off, so the
     * row matches the stored value.
     */
    private final AccountItemListener adsListener = new AccountItemListener() {
        @Override
        public void onAccountItemClick(int requestCode, Object object) {
            if (requestCode == 9) {
                adsPrefs.edit().putBoolean("preferences_ads_enabled", true).apply();
            }
        }

        @Override
        public void onAccountItemCancel(int requestCode, Object object) {
            if (requestCode == 9) {
                adsPrefs.edit().putBoolean("preferences_ads_enabled", false).apply();
                adsSwitch.setChecked(false);
            }
        }
    };

    /**
     * Turning the switch on stores nothing yet: the policy check runs first, and only its
     * onConfirm starts request 9, whose result adsListener records. Turning it off stores false at
     * once, with no check.
     */
    private void onAdsSwitchChanged(boolean isChecked) {
        if (isChecked) {
            runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
                @Override
                public void onConfirm() {
                    startRequest(adsListener, 9, null);
                }

                @Override
                public void onCancel() {
                    adsPrefs.edit().putBoolean("preferences_ads_enabled", false).apply();
                    adsSwitch.setChecked(false);
                }
            });
        } else {
            adsPrefs.edit().putBoolean("preferences_ads_enabled", false).apply();
        }
    }

    private void onDiscoverSwitchChanged(boolean isChecked) {
        // The value is stored without any check. apply() updates the in-memory values at once and
        // writes to disk in the background.
        discoverPrefs.edit()
                .putBoolean("preferences_discover", isChecked)
                .apply();
    }

    private void scrollToTargetItem() {
        // Only the two preference keys select a row. Any other key, or none, leaves the page
        // unhighlighted.
        String targetKey = IntentExtras.getHighlightKey(hostActivity.getIntent());
        View target;
        if ("preferences_ads_enabled".equals(targetKey)) {
            target = adsItem;
        } else if ("preferences_discover".equals(targetKey)) {
            target = discoverItem;
        } else {
            return;
        }
        // Posting to the target delays the highlight until the view runs its queued work, after it
        // is attached.
        target.post(new Runnable() {
            @Override
            public void run() {
                HighlightHelper helper = new HighlightHelper(hostActivity);
                // Highlight style: a card item (1) in card style, a plain row (4) otherwise.
                int style = CommonUtils.isCardStyleEnabled() ? 1 : 4;
                helper.highlight(target, style);
            }
        });
    }

    private void initAdsItem() {
        adsItem = (VListContent) contentView.findViewById(R.id.ads_setting);
        adsSwitch = Utils.getLoadingMoveBoolButton(adsItem);
        adsItem.setTitle(getString(R.string.optimize));
        Resources resources = getResources();
        adsItem.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.calendar_settings_item_min_height));

        // The switch shows the stored state, false when nothing is stored. Setting it before the
        // listener is installed keeps this from calling onAdsSwitchChanged.
        boolean isChecked = adsPrefs.getBoolean("preferences_ads_enabled", false);
        adsSwitch.setChecked(isChecked);

        // The row's content description reuses the title text just set, so accessibility reads the
        // same words.
        final String switchDesc = adsItem.getTitleView().getText().toString();
        adsItem.setContentDescription(switchDesc);

        adsSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {
            @Override
            public void V(VLoadingMoveBoolButton view, boolean isChecked) {
                onAdsSwitchChanged(isChecked);
            }
        });

        // The delegate's onCheckedChanged goes to the same handler as the switch listener;
        // onCheckedChanging does nothing.
        AccessibilityDelegateUtils.setupSwitchAccessibility(hostActivity, adsItem, adsSwitch, new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean isChecked) {
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                onAdsSwitchChanged(isChecked);
            }
        });

    }

    private void initDiscoverItem() {
        discoverItem = (VListContent) contentView.findViewById(R.id.discover_setting);
        discoverSwitch = Utils.getLoadingMoveBoolButton(discoverItem);
        discoverItem.setTitle(getString(R.string.discover_title));
        discoverItem.setSubtitle(getString(R.string.calendar_about_discover));

        // Discover defaults to on when nothing is stored. As with ads, the saved state is applied
        // before the listener is set.
        boolean isChecked = discoverPrefs.getBoolean("preferences_discover", true);
        discoverSwitch.setChecked(isChecked);
        discoverSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {
            @Override
            public void V(VLoadingMoveBoolButton view, boolean isChecked) {
                onDiscoverSwitchChanged(isChecked);
            }
        });

        AccessibilityDelegateUtils.setupSwitchAccessibility(hostActivity, discoverItem, discoverSwitch, new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean isChecked) {

            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                onDiscoverSwitchChanged(isChecked);
            }
        });
    }

    private void initToolbar() {
        toolbar = (VToolbar) contentView.findViewById(R.id.calendar_toolbar);
        pageTag = getString(R.string.settings);
        toolbar.setTitle(pageTag);
        // 添加返回按钮
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        // The scroll view is found here because the title click below scrolls it to the top;
        // onCreateView's padding steps also rely on it.
        fastScrollView = (CalendarFastScrollView) contentView.findViewById(R.id.settings_fast_scroll_view);
        fastScrollView.setOnScrollChangeListener(this);
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(fastScrollView);
            }
        });
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (!CommonUtils.isCardStyleEnabled()) return;
        // In dialog mode, the grid indent and card look are turned off and horizontal padding is
        // added instead.
        fastScrollView.setGridIndent(!isDialogMode);
        fastScrollView.setGridIndent(!isDialogMode);
        fastScrollView.setCardStyle(!isDialogMode);
        if (isDialogMode) {
            setHorizontalPadding(fastScrollView);
        }
        applyFullColumn(fastScrollView);

        CardBackgroundUtils.applyCardListItem(adsItem,false,false,false,true,false);

        // The discover row gets the card list top margin, and then both rows are styled as card
        // items with the same flags.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) discoverItem.getLayoutParams();
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.card_list_margin_top);
        discoverItem.setLayoutParams(lp);
        CardBackgroundUtils.applyCardListItem(discoverItem,false,false,false,true,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collapsibleExpandableListView, Bundle bundle) {
        if (removeContentView()) return contentView;
        contentView = inflater.inflate(R.layout.calendar_settings, collapsibleExpandableListView, false);
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.fake_nav_bar);

        // Order matters: initToolbar sets fastScrollView, which the padding code below needs, and
        // both rows must exist before scrollToTargetItem picks one.
        initToolbar();
        initAdsItem();
        initDiscoverItem();
        scrollToTargetItem();

        if (CommonUtils.isCardStyleEnabled()) {
            fastScrollView.setPadding(fastScrollView.getPaddingLeft(), 0, fastScrollView.getPaddingRight(), 0);
        }
        setupContentPadding(fastScrollView);

        return contentView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both stores are opened here, before onCreateView, because initAdsItem and
        // initDiscoverItem read from them.
        discoverPrefs = CalendarSettingsFragment2.getPreferences(hostActivity);
        adsPrefs = MMKVUtils.getSharedPreferences2(hostActivity, "com.evmerel.calendar_preferences_ads");
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageDuration();
    }

}
