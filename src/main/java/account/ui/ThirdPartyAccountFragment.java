/*
 * Shows a settings page listing four account entries under three headings, and opens a help web
 * page for whichever entry is tapped. onCreateView inflates the layout and runs initToolbar then
 * initViews, which fill the view fields that onFitModeChanged later restyles in card style. A tap
 * maps the view id to an action code (13 mail, 14 ding talk, 15 lark, 16 icloud) and hands it to
 * startRequest with accountItemListener. When that listener's onAccountItemClick receives the
 * code, it builds a Bundle from getAccountWebUrl and a title string, opens AccountWebFragment
 * through hostCallback and reports the click.
 */
package account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastNestedScrollView;

import app.analytics.VcdTracker;
import app.callback2.AccountItemListener;
import app.controller.BasePermissionFragment;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.ProductUtils;

/**
 * 第三方账号
 */
public class ThirdPartyAccountFragment extends BasePermissionFragment implements View.OnClickListener {
    /**
     * Item views looked up in initViews; they stay null until onCreateView has run, so
     * onFitModeChanged relies on the view being created first.
     */
    private VListContent mailItem;
    private VListContent dingTalkItem;
    private VListContent larkItem;
    private VListContent icloudItem;
    /**
     * Scroll container for the list; it is restyled in card mode and scrolled to the top when the
     * toolbar title is tapped.
     */
    private VFastNestedScrollView scrollView;

    /**
     * Has an effect only in card style. Grid indent and card style are switched on outside dialog
     * mode, and horizontal padding is added only in dialog mode, so a change of mode flips the
     * list between the two layouts.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(hostActivity, contentView);
            scrollView.I(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(scrollView);
            }
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            applyFullColumn(scrollView);
            // All three headings get the same internal start and end margin, and the two later
            // section headings also get top padding to separate the sections.
            VListHeading heading = contentView.findViewById(R.id.description_address_settings);
            heading.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.torviria_vlist_internal_margin_start_end_rom13_5));

            VListHeading systemHeading1 = contentView.findViewById(R.id.latitude_manager);
            VListHeading systemHeading2 = contentView.findViewById(R.id.route_manager);
            systemHeading1.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.torviria_vlist_internal_margin_start_end_rom13_5));
            systemHeading2.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.torviria_vlist_internal_margin_start_end_rom13_5));
            systemHeading1.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.torviria_vlist_margin_top_rom13_0));
            systemHeading2.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.torviria_vlist_margin_top_rom13_0));

            // The spacer views before the first and last sections are hidden in card style.
            contentView.findViewById(R.id.description_start_space).setVisibility(View.GONE);
            contentView.findViewById(R.id.route_manager_start_space).setVisibility(View.GONE);
            // The flags differ per item: mailItem and dingTalkItem share one pattern, while
            // larkItem and icloudItem get their own. In the traversal order set in initViews,
            // larkItem precedes icloudItem under the route_manager heading.
            CardBackgroundUtils.applyCardListItem(mailItem, false, false, false, true, true);
            CardBackgroundUtils.applyCardListItem(dingTalkItem, false, false, false, true, true);
            CardBackgroundUtils.applyCardListItem(larkItem, true, false, false, false, true);
            CardBackgroundUtils.applyCardListItem(icloudItem, false, false, true, false, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the layout_* attributes of the layout's root are not
        // applied against a container; the view is kept in contentView for later lookups.
        contentView = layoutInflater.inflate(R.layout.third_party_account, null);
        initToolbar(contentView);
        initViews(contentView);
        return contentView;
    }

    /**
     * Toolbar back action; once the fragment is detached hostActivity can be null, and the tap is
     * then ignored.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = hostActivity;
            if (activity == null) {
                return;
            }
            activity.onBackPressed();
        }
    };

    /**
     * Converts a tapped item into the action code that accountItemListener and getAccountWebUrl
     * switch on; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lark_item:
                //飞书
                dispatchAccountAction(15, null);
                break;
            case R.id.icloud_item:
                dispatchAccountAction(16, null);
                break;
            case R.id.mail_item:
                dispatchAccountAction(13, null);
                break;
            case R.id.ding_talk_item:
                dispatchAccountAction(14, null);
                break;
            default:
                break;
        }
    }

    /**
     * The title click listener reads scrollView only when tapped, so it is fine that scrollView is
     * assigned later in initViews.
     */
    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.title_bar);
        toolbar.setTitle(getString(R.string.third_party_settings));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talkback_return));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(backClickListener);
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(scrollView);
            }
        });
    }

    /**
     * Looks up every view the page works with, wires click and scroll listeners, and sets
     * screen-reader order and descriptions.
     */
    private void initViews(View view) {
        navBarView = view.findViewById(R.id.navigationBarView);
        mailItem = view.findViewById(R.id.mail_item);
        dingTalkItem = view.findViewById(R.id.ding_talk_item);
        larkItem = view.findViewById(R.id.lark_item);
        icloudItem = view.findViewById(R.id.icloud_item);
        scrollView = view.findViewById(R.id.express_settings_detail_scrollview);
        // 卡片样式下去掉scrollview顶部和底部的间距
        if (CommonUtils.isCardStyleEnabled()) {
            scrollView.setPadding(scrollView.getPaddingLeft(), 0,
                    scrollView.getPaddingRight(), 0);
        }
        // Runs after the card-style top and bottom padding has been cleared, so any padding it
        // adds is not removed again.
        setupContentPadding(scrollView);
        scrollView.setOnScrollChangeListener(this);

        nestedScrollLayout = contentView.findViewById(R.id.nested_scrollview);
        nestedScrollLayout.setNestedListener(this);
        mailItem.setOnClickListener(this);
        dingTalkItem.setOnClickListener(this);
        larkItem.setOnClickListener(this);
        icloudItem.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(this);

        // Builds one screen-reader traversal chain: title bar, first heading, mailItem, second
        // heading, dingTalkItem, third heading, larkItem, then icloudItem.
        VListHeading internetHearder = view.findViewById(R.id.description_address_settings);
        internetHearder.setAccessibilityTraversalAfter(R.id.title_bar);
        mailItem.setAccessibilityTraversalAfter(R.id.description_address_settings);
        VListHeading routeHeader = view.findViewById(R.id.latitude_manager);
        routeHeader.setAccessibilityTraversalAfter(R.id.mail_item);
        dingTalkItem.setAccessibilityTraversalAfter(R.id.latitude_manager);

        VListHeading routeHeader1 = view.findViewById(R.id.route_manager);
        routeHeader1.setAccessibilityTraversalAfter(R.id.ding_talk_item);
        larkItem.setAccessibilityTraversalAfter(R.id.route_manager);
        icloudItem.setAccessibilityTraversalAfter(R.id.lark_item);

        // Outside card style the items get the plain list style here; in card style
        // onFitModeChanged styles them instead.
        if (!CommonUtils.isCardStyleEnabled()) {
            mailItem.applyListStyle();
            dingTalkItem.applyListStyle();
            larkItem.applyListStyle();
            icloudItem.applyListStyle();
        }

        // Each description joins the item name and a shared hint with a comma, so a screen reader
        // announces both.
        mailItem.setContentDescription(getString(R.string.mail_text) + "," + getString(R.string.click_search_enter_third_party_account_setting));
        dingTalkItem.setContentDescription(getString(R.string.ding_talk) + "," + getString(R.string.click_search_enter_third_party_account_setting));
        larkItem.setContentDescription(getString(R.string.lark_text) + "," + getString(R.string.click_search_enter_third_party_account_setting));
        icloudItem.setContentDescription(getString(R.string.icloud) + "," + getString(R.string.click_search_enter_third_party_account_setting));
    }

    /**
     * Called from onClick, which always passes null as params.
     */
    private void dispatchAccountAction(int action, Object params) {
        startRequest(accountItemListener, action, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, including a return from the web page opened by an item.
        VcdTracker.getInstance(hostActivity).reportFromClick73("1");
    }

    /**
     * For codes 13, 14 and 15 it picks that service's page; any other code, 16 and unknown values
     * included, falls to the icloud page. Tablets get the night variant when night mode is
     * supported and the pad variant otherwise; phones always get the single phone page. For
     * example, code 14 on a phone yields the phone page ending in the dingTalk route.
     */
    public static String getAccountWebUrl(int action) {
        String url;
        switch (action) {
            case 13:
                if (ProductUtils.isTabletDevice()) {
                    url = ScreenUtils.isNightModeSupported() ?
                            "https://web.calendar.example/rom/calendar-pad-night/index.html#/mail" : "https://web.calendar.example/rom/calendar-pad/index.html#/mail";
                } else {
                    url = "https://web.calendar.example/rom/calendar/index.html#/mail";
                }
                break;
            case 14:
                if (ProductUtils.isTabletDevice()) {
                    url = ScreenUtils.isNightModeSupported() ?
                            "https://web.calendar.example/rom/calendar-pad-night/index.html#/dingTalk" : "https://web.calendar.example/rom/calendar-pad/index.html#/dingTalk";
                } else {
                    url = "https://web.calendar.example/rom/calendar/index.html#/dingTalk";
                }
                break;
            case 15:
                if (ProductUtils.isTabletDevice()) {
                    url = ScreenUtils.isNightModeSupported() ?
                            "https://web.calendar.example/rom/calendar-pad-night/index.html#/lark" : "https://web.calendar.example/rom/calendar-pad/index.html#/lark";
                } else {
                    url = "https://web.calendar.example/rom/calendar/index.html#/lark";
                }
                break;
            default:
                if (ProductUtils.isTabletDevice()) {
                    url = ScreenUtils.isNightModeSupported() ?
                            "https://web.calendar.example/rom/calendar-pad-night/index.html#/icloud" : "https://web.calendar.example/rom/calendar-pad/index.html#/icloud";
                } else {
                    url = "https://web.calendar.example/rom/calendar/index.html#/icloud";
                }
                break;
        }
        return url;
    }

    /**
     * Receives the result of startRequest; a cancel is ignored.
     */
    private final AccountItemListener accountItemListener = new AccountItemListener() {

        @Override
        public void onAccountItemCancel(final int type, Object data) {
            // do nothing
        }

        // For each code it sets the URL and title under the keys "account_web_url" and
        // "account_web_title", then opens AccountWebFragment. The reported click value differs per
        // code: 13 gives "1", 14 gives "6", 15 gives "4" and 16 gives "5". Unknown codes, or a
        // null hostActivity, leave the page unchanged.
        @Override
        public void onAccountItemClick(final int type, Object data) {
            Activity activity = hostActivity;
            if (activity == null) {
                return;
            }
            Bundle bundle = new Bundle();
            switch (type) {
                case 13:
                    bundle.putString("account_web_url", getAccountWebUrl(13));
                    bundle.putString("account_web_title", getResources().getString(R.string.account_help_web_title_exchange));
                    hostCallback.startPage(bundle, AccountWebFragment.class);
                    VcdTracker.getInstance(hostActivity).reportBtmClick73("1");
                    break;
                case 14:
                    bundle.putString("account_web_url", getAccountWebUrl(14));
                    bundle.putString("account_web_title", getResources().getString(R.string.account_help_web_title_dingding));
                    hostCallback.startPage(bundle, AccountWebFragment.class);
                    VcdTracker.getInstance(hostActivity).reportBtmClick73("6");
                    break;
                case 15:
                    bundle.putString("account_web_url", getAccountWebUrl(15));
                    bundle.putString("account_web_title", getResources().getString(R.string.account_help_web_title_feishu));
                    hostCallback.startPage(bundle, AccountWebFragment.class);
                    VcdTracker.getInstance(hostActivity).reportBtmClick73("4");
                    break;
                case 16:
                    bundle.putString("account_web_url", getAccountWebUrl(16));
                    bundle.putString("account_web_title", getResources().getString(R.string.account_help_web_title_icloud));
                    hostCallback.startPage(bundle, AccountWebFragment.class);
                    VcdTracker.getInstance(hostActivity).reportBtmClick73("5");
                    break;
                default:
                    break;
            }
        }
    };
}
