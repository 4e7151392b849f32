/*
 * Shows a list of subjects the user can follow under a fixed header, and lets the user follow or
 * unfollow each subject or open its detail screen. The SubjectsPresenter returned by
 * createPresenter loads the subjects and calls back showSubjects, which hands the list to the
 * inner SubjectAdapter. onLoadData, onNetworkChanged, onActivityResult and onSubscribeResult each
 * start that load again. Follow taps go through the SubscribePresenter, whose onSubscribeResult
 * shows a toast on a follow and starts a RefreshPresenter on an unfollow. When the network is
 * lost, the screen shows an empty label or an inflated no-network panel with a link to the
 * settings.
 */
package com.evmerel.calendar2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.CalendarBaseMvpActivity;
import com.evmerel.calendar.discover.base.DiscoverBasePresenter;
import com.evmerel.calendar.discover.mvp.contract.SubjectsContract;
import com.evmerel.calendar.discover.mvp.presenter.subjects.SubjectsPresenter;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.search.LKListView;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar2.presenter.refresh.RefreshContract;
import com.evmerel.calendar2.presenter.refresh.RefreshPresenter;
import com.evmerel.calendar2.presenter.subscribe.SubscribeContract;
import com.evmerel.calendar2.presenter.subscribe.SubscribePresenter;
import com.vivo.common.BbkTitleView;

import java.util.ArrayList;

public class SubjectsActivity extends CalendarBaseMvpActivity implements SubjectsContract.SubjectsView, RefreshContract.RefreshView, SubscribeContract.SubscribeView {
    private BbkTitleView titleView;
    private TextView emptyView;
    private LKListView subjectsListView;
    private SubjectAdapter adapter;
    private RelativeLayout netNotConnectView;

    private TextView gotoSettingsView;
    private RelativeLayout netErrorView;

    private SubscribePresenter presenter;
    /**
     * Created anew in onSubscribeResult for each unfollow, and null until the first one.
     */
    private RefreshPresenter subscribePresenter;
    private Toast toast;
    /**
     * The button labels for followed and unfollowed rows are read once in onCreate, so getView
     * does not look up strings for every row.
     */
    private String focusedText;
    private String focusText;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected DiscoverBasePresenter createPresenter() {
        return createSubjectsPresenter();
    }

    /**
     * A separate hook lets a subclass supply a different SubjectsPresenter; the casts of
     * mvpPresenter elsewhere in this class assume the presenter is one.
     */
    protected SubjectsPresenter createSubjectsPresenter() {
        return new SubjectsPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscibe_list);

        focusedText = getString(R.string.have_focused_string);
        focusText = getString(R.string.focus);

        titleView = (BbkTitleView) findViewById(R.id.calendar_title);
        // If the title view class has no showDivider method at run time, the NoSuchMethodError is
        // logged and title setup carries on.
        try {
            titleView.showDivider(false);
        } catch (NoSuchMethodError e) {
            LogUtil.debug("SubjectsActivity", "mBbkTitleView.showDivider error: " + e.getMessage());
        }
        titleView.showLeftButton();
        titleView.setCenterText(getString(R.string.guide_tips_title_discovery));
        titleView.hideRightButton();
        titleView.setLeftButtonIcon(R.drawable.vigour_btn_title_back_light);
        titleView.setLeftButtonClickListener(backClickListener);
        ((View) titleView.getLeftButton().getParent()).setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.title_back_margin_start), 0, 0, 0);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        subjectsListView = (LKListView) findViewById(R.id.listview_subjects);
        // The header takes list position 0, so each adapter position is one less than its list
        // position.
        View header = LayoutInflater.from(this).inflate(R.layout.header_listview_subjects, null);
        subjectsListView.addHeaderView(header);
        adapter = new SubjectAdapter(this);
        subjectsListView.setAdapter(adapter);
        subjectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on the header do nothing; for a subject row, list position 3 maps to
                // adapter item 2.
                if (position == 0) {
                    return;
                }
                Object object = adapter.getItem(position - 1);
                if (!(object instanceof Subject)) {
                    return;
                }
                Subject subject = (Subject) object;
                LogUtil.debug("SubjectsActivity", "setOnItemClickListener subject: " + subject.getName());
                Intent detailIntent = new Intent();
                detailIntent.setClass(SubjectsActivity.this, SubscribeDetailActivity.class);
                detailIntent.putExtra("subject", subject);
                // Request code 2001 is the one onActivityResult checks to reload the subjects when
                // the detail screen returns, whatever its result code.
                startActivityForResult(detailIntent, 2001);
                ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportSubjectClick(subject.getName());

            }
        });

        // This presenter handles follow changes from the row buttons, while loading the list goes
        // through mvpPresenter.
        presenter = new SubscribePresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The calling package and version are kept for the launch-source report in onLoadData,
            // which clears them afterwards.
            appPackage = intent.getStringExtra("app_package");
            appVersion = intent.getStringExtra("app_version");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
         ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportSubjectsPageShown();
    }

    public boolean useVivoCommonTitle() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscribe presenter, then cancels any toast still on screen.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        dismissToast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloading on return picks up any follow change made on the detail screen.
        if (requestCode == 2001 && mvpPresenter != null) {
            ((SubjectsPresenter) mvpPresenter).loadSubjects();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public boolean onLoadData() {
        // Hides the empty label before a new load; showSubjects shows it again if the result has
        // no rows.
        emptyView.setVisibility(View.GONE);
        ((SubjectsPresenter) mvpPresenter).loadSubjects();
        // A push-notification package is reported as source "1" with no package. Any other
        // non-empty package is reported as "2" with its package and version. A null or empty
        // package reports nothing.
        if ("vivo.push.notification".equals(appPackage)) {
            ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportLaunchSource("1", null, null);
        } else if (!TextUtils.isEmpty(appPackage)) {
            ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportLaunchSource("2", appPackage, appVersion);
        }
        // Cleared so the launch source is reported only once, even if onLoadData runs again.
        appPackage = null;
        appVersion = null;
        return false;
    }

    @Override
    public void onNetworkChanged(boolean result) {
        // On reconnect, every error view is hidden and the subjects reload. On loss, the empty
        // label shows only when no rows are displayed, so an existing list stays visible.
        if (result) {
            emptyView.setVisibility(View.GONE);
            // The no-network panel exists only after showNetNotConnectView has inflated its stub.
            if (netNotConnectView != null) {
                netNotConnectView.setVisibility(View.GONE);
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
            ((SubjectsPresenter) mvpPresenter).loadSubjects();
        } else if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSubjectDetailLoaded(int result, int type, Object object) {

    }

    @Override
    public void onSubjectsLoaded(int result, ArrayList<Subject> subjects) {

    }

    @Override
    public void showSubjects(int result, ArrayList<Subject> subjects) {
        // A failed or null result is only logged. The adapter still receives the list, so a null
        // list clears the rows and shows the empty label.
        if (result != 0 || subjects == null) {
            LogUtil.warn("SubjectsActivity", "onSubjectsLoaded has no subjects");
        }
        LogUtil.debug("SubjectsActivity", "showSubjects result : " + result);

        adapter.setSubjects(subjects);
        // Zero rows, including a null list, show the empty label and send an empty-list statistics
        // event.
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            ((CalendarApplication) getApplication()).getStatistics().getEventReporter().reportEvent("10009_4_2");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubscribeResult(int result, boolean focus) {
        // The result value is looked up as a subject id in the adapter; if no row matches, the
        // name is empty and no toast is shown.
        if (focus) {
            // 添加关注的时候显示提示
            String subjectName = adapter.getSubjectName(result);
            if (!TextUtils.isEmpty(subjectName)) {
                showToast(String.format(getString(R.string.focusing_tips_detail), subjectName));
            }
        }
        // Every result, follow or unfollow, reloads the list so the button labels match the new
        // state.
        if (mvpPresenter != null) {
            ((SubjectsPresenter) mvpPresenter).loadSubjects();
        }
        if (!focus) {
            // 取消关注时刷新卡片
            subscribePresenter = new RefreshPresenter(this);
            subscribePresenter.refresh(result);
        }
    }

    @Override
    public void onNetworkError() {

        // 联网失败统计
        ((CalendarApplication) getApplication()).getStatistics().getEventReporter().reportEvent("10009_4_1");
        showNetNotConnectView();
    }

    private void showToast(String text) {
        // Cancelling the previous toast keeps quick repeated follows from queueing up a line of
        // toasts.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private void showNetNotConnectView() {
        // After the first inflate, the stub is replaced in the view hierarchy and this lookup
        // returns null, so later calls reuse the saved panel instead of inflating again.
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_net_not_connect);
        if (viewStub != null) {
            viewStub.inflate();
            netNotConnectView = (RelativeLayout) findViewById(R.id.layout_net_not_connect);
            netNotConnectView.setVisibility(View.VISIBLE);
            gotoSettingsView = (TextView) findViewById(R.id.tv_net_not_connect_goto_settings);
            gotoSettingsView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openNetworkSettings();
                }
            });
        } else if (netNotConnectView != null) {
            netNotConnectView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * Binds the subject list to card-style rows, each with a follow button; setSubjects replaces
     * the list reference as a whole.
     */
    private class SubjectAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Subject> subjects;
        /**
         * Every row's follow button shares this listener. The button tag holds the row position
         * set in getView, which picks the subject, and the presenter is asked for the opposite of
         * that subject's current follow state.
         */
        private View.OnClickListener subClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Integer) {
                    int position = (int) v.getTag();
                    Object object = getItem(position);
                    // A stale tag at or past the current list size gives null, and the click is
                    // ignored.
                    if (object == null) {
                        LogUtil.error("SubjectsActivity", "subClickListener subject is null");
                        return;
                    }
                    Subject subject = (Subject) object;
                    presenter.setSubscribed(subject.getId(), !subject.isSubscribed()); // 变更当前的关注状态
                    ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter()
                            .reportSubscribeClick(subject.getName(), subject.isSubscribed() ? "1" : "0", "2");
                }
            }
        };

        public SubjectAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Searches the list by id one subject at a time; returns an empty string when the list is
         * null or no subject has that id.
         */
        public String getSubjectName(int id) {
            if (subjects != null) {
                for (Subject subject : subjects) {
                    if (id == subject.getId()) {
                        return subject.getName();
                    }
                }
            }
            return "";
        }

        /**
         * Keeps the caller's list rather than a copy, and redraws all rows.
         */
        public void setSubjects(ArrayList<Subject> list) {
            subjects = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return subjects == null ? 0 : subjects.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the list size, or a null list, return null; getItemId turns
            // that into 0.
            return subjects != null && subjects.size() > position ? subjects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            Subject subject = (Subject) getItem(position);
            return subject == null ? 0 : subject.getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once and then reused; the ViewHolder stored in its tag
            // avoids repeated findViewById calls on recycled rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_subjects_list, null);

                holder = new ViewHolder();
                holder.contentView = convertView.findViewById(R.id.subject_content);
                holder.newIcon = (ImageView) convertView.findViewById(R.id.icon_new);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_subject_name);
                holder.subscribeButton = (TextView) convertView.findViewById(R.id.btn_subscribe);
                holder.dividerView = convertView.findViewById(R.id.subjects_divider);
                // The divider's night-mode setting is applied once, when the row is first
                // inflated.
                ScreenUtils.setNightMode(holder.dividerView, 0);
                holder.subjectIcon = (ImageView) convertView.findViewById(R.id.iv_subject_icon);
                holder.summaryView = (TextView) convertView.findViewById(R.id.tv_subject_summary);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 此处重置divider的visibility
            holder.dividerView.setVisibility(View.VISIBLE);
            Subject subject = (Subject) getItem(position);
            if (subject != null) {
                holder.newIcon.setVisibility(subject.isNew() ? View.VISIBLE : View.GONE);
                holder.nameView.setText(subject.getName());
                if (TextUtils.isEmpty(subject.getSummary())) {
                    holder.summaryView.setVisibility(View.GONE);
                } else {
                    holder.summaryView.setText(subject.getSummary());
                    holder.summaryView.setVisibility(View.VISIBLE);
                }
                // 订阅按钮
                if (subject.isSubscribed()) {
                    holder.subscribeButton.setText(focusedText);
                    holder.subscribeButton.setTextColor(getColorStateList(R.color.click_sublist_text_color_subscribed));
                    holder.subscribeButton.setBackgroundResource(R.drawable.btn_selector_subscribed);
                } else {
                    holder.subscribeButton.setText(focusText);
                    holder.subscribeButton.setTextColor(getColorStateList(R.color.click_sublist_text_color_subscribe));
                    holder.subscribeButton.setBackgroundResource(R.drawable.btn_selector_subscribe);
                }
                // The position tag is rewritten on each bind, so a recycled button points at its
                // current row.
                holder.subscribeButton.setTag(Integer.valueOf(position));
                holder.subscribeButton.setOnClickListener(subClickListener);

                // Subject ids 1 to 5 choose a fixed drawable; other ids set no image here.
                switch (subject.getId()) {
                    case 1:
                        holder.subjectIcon.setImageResource(R.drawable.ic_train);
                        break;
                    case 2:
                        holder.subjectIcon.setImageResource(R.drawable.ic_soccer_alert);
                        break;
                    case 3:
                        holder.subjectIcon.setImageResource(R.drawable.ic_almanac);
                        break;
                    case 4:
                        holder.subjectIcon.setImageResource(R.drawable.ic_weather);
                        break;
                    case 5:
                        holder.subjectIcon.setImageResource(R.drawable.ic_constellation);
                        break;
                    default:
                        break;
                }
            }
            // Rows get first, middle or last card corners, and the last row hides its divider.
            // With one subject, position 0 takes the first-row background and keeps its divider.
            if (position == 0) {
                holder.contentView.setBackgroundResource(R.drawable.bg_events_first_cards_corners);
            } else if (position == getCount() - 1) {
                holder.contentView.setBackgroundResource(R.drawable.bg_events_last_cards_corners);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.contentView.setBackgroundResource(R.drawable.bg_events_center_cards_corners);
            }
            return convertView;
        }

        /**
         * Holds the looked-up child views of one row and is stored as that row's tag.
         */
        class ViewHolder {
            View contentView;
            ImageView newIcon;
            ImageView subjectIcon;
            TextView nameView;
            TextView subscribeButton;
            TextView summaryView;
            View dividerView;
        }
    }
}
