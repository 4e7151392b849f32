/*
 * Shows one subject's detail: its name, icon, description, a follow button and a live preview card
 * built from the subject. The subject comes from a parcelable extra or from a subjectId URI query.
 * onLoadData asks the SubscribePresenter for the details, and onSubjectDetailLoaded fills the
 * views and builds a SubjectPreviewCard, whose ready callback adds its view through
 * addPreviewCard. A failed detail load triggers one reload of all subjects, and success there
 * requests the detail again. Follow taps disable the button until onSubscribeResult. Time changes,
 * reconnection and a returning request 0 reload the card for the current time.
 */
package com.evmerel.calendar2.ui;

import com.evmerel.calendar.Utils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.CalendarNetBaseActivity;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar2.CardActionHandler;
import com.evmerel.calendar2.PreviewCardTracker;
import com.evmerel.calendar2.presenter.refresh.RefreshContract;
import com.evmerel.calendar2.presenter.refresh.RefreshPresenter;
import com.evmerel.calendar2.presenter.subscribe.SubscribeContract;
import com.evmerel.calendar2.presenter.subscribe.SubscribePresenter;
import com.evmerel.calendar2.ui.card.CardClickListener;
import com.evmerel.calendar2.ui.card.CardManager;
import com.evmerel.calendar2.ui.card.CardView;
import com.evmerel.calendar2.ui.card.PreviewCard;
import com.evmerel.calendar2.ui.card.subject.SubjectPreviewCard;
import com.vivo.common.BbkTitleView;

import java.util.ArrayList;

public class SubscribeDetailActivity extends CalendarNetBaseActivity implements RefreshContract.RefreshView, SubscribeContract.SubscribeView {
    /**
     * Stays -1 when no subject can be found, which makes onCreate finish the activity.
     */
    private int subjectId = -1;

    private ImageView iconView;
    private TextView nameView;
    private TextView subscribeButton;
    private TextView contentView;
    private RelativeLayout previewCard;

    private BroadcastReceiver receiver;
    private SubscribePresenter presenter;
    /**
     * Refreshes the cards after an unfollow; it is created in onCreate together with presenter.
     */
    private RefreshPresenter focusPresenter;
    /**
     * Built in showSubjectPreview after a detail load, and null until then.
     */
    private PreviewCard cardAdapter;
    private CardView cardView;
    private Subject subject;
    /**
     * Limits the fallback reload in onSubjectDetailLoaded to one attempt per activity instance.
     */
    private boolean detailReloaded = false;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.btn_subscribe_opt:
                    // Without a subject the tap is dropped and the button stays enabled. Otherwise
                    // the button is disabled until onSubscribeResult enables it again, so repeated
                    // taps send one request.
                    if (subject == null) {
                        break;
                    }
                    // 防止重复点击
                    v.setEnabled(false);
                    toggleSubscribe();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When night mode is unsupported, the night bits are cleared and day mode is forced in the
        // resource configuration before setContentView, so the layout inflates with day resources.
        if (!ScreenUtils.isNightModeSupported(this)) {
            Configuration newConfig = getResources().getConfiguration();
            newConfig.uiMode &= ~Configuration.UI_MODE_NIGHT_YES;
            newConfig.uiMode |= Configuration.UI_MODE_NIGHT_NO;
            getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.subject_detail_activity);

        BbkTitleView titleView = (BbkTitleView) findViewById(R.id.detail_title);
        try {
            titleView.showDivider(false);
        } catch (NoSuchMethodError e) {
            LogUtil.debug("SubscribeDetailActivity", "mBbkTitleView.showDivider error: " + e.getMessage());
        }
        titleView.showLeftButton();
        titleView.setCenterText(getString(R.string.detail_string));
        titleView.hideRightButton();
        titleView.setLeftButtonIcon(R.drawable.vigour_btn_title_back_light);
        titleView.setLeftButtonClickListener(backClickListener);
        ((View) titleView.getLeftButton().getParent()).setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.title_back_margin_start), 0, 0, 0);

        iconView = (ImageView) findViewById(R.id.subject_icon);
        nameView = (TextView) findViewById(R.id.subject_name);
        subscribeButton = (TextView) findViewById(R.id.btn_subscribe_opt);
        contentView = (TextView) findViewById(R.id.tv_subscribe_content);
        previewCard = (RelativeLayout) findViewById(R.id.preview_card);

        subscribeButton.setOnClickListener(clickListener);
        // A parcelable subject fills the name and button at once; otherwise the id is read from
        // the launch URI.
        subject = getIntent().getParcelableExtra("subject");
        appPackage = getIntent().getStringExtra("app_package");
        appVersion = getIntent().getStringExtra("app_version");

        if (subject == null) {
            LogUtil.error("SubscribeDetailActivity", "intent extra subject is null");
            Uri uri = getIntent().getData();
            try {
                String subId = "";
                if (uri != null) {
                    subId = uri.getQueryParameter("subjectId");
                }
                // For example, a subjectId query of 3 gives id 3. A non-numeric value makes
                // Integer.valueOf throw; the catch logs it and the id stays -1.
                if (!TextUtils.isEmpty(subId)) {
                    subjectId = Integer.valueOf(subId);
                }
                LogUtil.debug("SubscribeDetailActivity", "uri parameter subjectId: " + subjectId);
            } catch (Exception e) {
                LogUtil.error("SubscribeDetailActivity", "intent extra uri is invalid");
            }
        } else {
            subjectId = subject.getId();
            nameView.setText(subject.getName());
            updateSubscribeButton(subject.isSubscribed());
        }
        // Any negative id, including the default, finishes the activity; the presenters and the
        // time receiver are then never created.
        if (subjectId < 0) {
            LogUtil.error("SubscribeDetailActivity", "unknown subject, finish");
            finish();
            return;
        }

        presenter = new SubscribePresenter(this);
        focusPresenter = new RefreshPresenter(this);

        // On a time-change broadcast, the preview card, once built, reloads its data for the
        // current time.
        receiver = Utils.registerTimeChangeReceiver(this, new Runnable() {
            @Override
            public void run() {
                if (cardAdapter != null) {
                    CalendarTime day = new CalendarTime();
                    day.setToNow();
                    cardAdapter.loadData(day);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared preview card tracker is closed every time the activity stops.
        PreviewCardTracker.getInstance(this).close();
    }

    @Override
    protected void onResume() {
        // On resume, the card is attached only when permission is granted; addPreviewCard itself
        // returns early until the card adapter exists.
        if (isPermissionGranted()) {
            LogUtil.debug("SubscribeDetailActivity", "onResume isPermissionGranted addPreViewCard");
            addPreviewCard();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CardManager.getInstance().dismissMenu();
        if(cardView != null) {
            // If the card view reports that it is not shown when the activity pauses, the
            // presenter is told this subject's card was hidden.
            if(!cardView.isCardShown()) {
                presenter.onCardHidden(subjectId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown undoes onCreate and showSubjectPreview: the time receiver, both presenters and
        // the card adapter are released, then the controller instance for this activity is
        // removed.
        if (receiver != null) {
            Utils.unregisterTimeChangeReceiver(this, receiver);
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (focusPresenter != null) {
            focusPresenter.release();
            focusPresenter = null;
        }
        if (cardAdapter != null) {
            cardAdapter.release();
        }
        CalendarController.removeInstance(this);
    }

    public boolean useVivoCommonTitle() {
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSubjectsLoaded(int result, ArrayList<Subject> subjects) {
        // Reached through the single retry; only a successful, non-empty subject list requests the
        // detail again.
        if (result == 0 && subjects != null && subjects.size() > 0) {
            presenter.loadSubjectDetail(subjectId);
        } else {
            LogUtil.error("SubscribeDetailActivity", "onSubjectsLoaded failed");
        }
    }

    @Override
    public void onSubjectDetailLoaded(int result, int type, Object object) {
        // Any result that is not a Subject counts as a failure and triggers the reload once.
        if (object instanceof Subject) {
            // 加载成功后更新内容
            subject = (Subject) object;
            // A successful detail load updates the text and follow state, then assigns a new card
            // adapter through showSubjectPreview.
            nameView.setText(subject.getName());
            contentView.setText(subject.getContent());
            onSubjectFocusChanged(subjectId, subject.isSubscribed());
            showSubjectPreview(subject);
        } else {
            LogUtil.info("SubscribeDetailActivity", "load subject detail failed for " + subjectId + ", try to reload all subjects");
            if (!detailReloaded) {
                detailReloaded = true;
                presenter.loadSubjects();// 重试
            }
        }
    }

    /**
     * Refreshes the button label and reports the follow state. It reads the subject's name, and
     * here it is called only after subject is set.
     */
    public void onSubjectFocusChanged(int result, boolean focus) {
        // 更新订阅状态
        updateSubscribeButton(focus);
        ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportSubscribeState(subject.getName(), focus ? "0" : "1");
    }

    @Override
    public void onSubscribeResult(int result, boolean focus) {
        // Enables the button again after the click listener disabled it. An unfollow refreshes
        // this subject's card, and a follow shows a toast with the name currently on screen.
        subscribeButton.setEnabled(true);
        updateSubscribeButton(focus);
        if (!focus) {
            // 取消关注时刷新卡片
            focusPresenter.refresh(subjectId);
        } else {
            String prefix = nameView.getText().toString();
            Toast.makeText(this, String.format(getString(R.string.focusing_tips_detail), prefix), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetworkError() {
        showNetworkErrorView();
    }

    /**
     * Attaches and binds the single card at position 0. The view is created and added to the
     * container once, and each later call only rebinds the latest data.
     */
    private void addPreviewCard() {
        // These guards cover calls that arrive too early or too late: presenter is null after
        // onDestroy, and cardAdapter is null until a detail load has built it.
        if(presenter == null) {
            LogUtil.warn("SubscribeDetailActivity", "addPreViewCard mPresenter was released in onDestory, return");
            return;
        }
        if(cardAdapter == null) {
            LogUtil.debug("SubscribeDetailActivity", "the card has not be initialized");
            return;
        }
        /**添加获取到的卡，并刷新*/
        final int position = 0;
        cardAdapter.prepareCard(position);
        if(cardView == null) {
            cardView = cardAdapter.createCardView(this, position, null);
            if(cardView != null) {
                View v = cardView.getView();
                if (v != null) {
                    previewCard.addView(v, RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Tapping the card passes the card data for position 0 to the shared action
                    // handler.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CardActionHandler.getInstance().handleCardClick(SubscribeDetailActivity.this, cardAdapter.getCardData(position));
                        }
                    });
                }
            }
        }
        if(cardView != null) {
            // Rebinding on every call keeps the card current after reloads and resumes.
            cardView.bind(cardAdapter.getCardData(position), 3);
        }
    }

    private void toggleSubscribe() {
        // The current follow state is read from the button text. The focus label means unfollowed
        // and any other text means followed, so updateSubscribeButton must keep the text in step.
        String button = subscribeButton.getText().toString();
        if (getString(R.string.focus).equals(button)) {
            // 当前状态为未关注，点击为关注
            presenter.setSubscribed(subjectId, true);
            ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportSubscribeClick(subject.getName(), "0", "1");
        } else {
            // 当前状态为已关注，点击为取消关注
            presenter.setSubscribed(subjectId, false);
            ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportSubscribeClick(subject.getName(), "1", "1");
        }
    }

    private void updateSubscribeButton(boolean focus) {
        if (focus) {
            // The label text doubles as the follow state that toggleSubscribe reads.
            subscribeButton.setText(R.string.have_focused_string);
        } else {
            subscribeButton.setText(R.string.focus);
        }
    }

    private void showSubjectPreview(Subject subject) {
        // Ids 1 to 5 choose a fixed icon; other ids leave the icon view unset.
        switch(subject.getId()) {
            case 1:
                iconView.setImageResource(R.drawable.ic_train);
                break;
            case 2:
                iconView.setImageResource(R.drawable.ic_soccer_card);
                break;
            case 3:
                iconView.setImageResource(R.drawable.ic_almanac);
                break;
            case 4:
                iconView.setImageResource(R.drawable.ic_weather);
                break;
            case 5:
                iconView.setImageResource(R.drawable.ic_constellation);
                break;
            default:
                break;
        }
        // The card adapter is built around a one-item list holding this subject. Its ready
        // callback adds the view, and loadData starts filling it.
        cardAdapter = new SubjectPreviewCard(this, 1);
        ArrayList<Subject> subjects = new ArrayList<Subject>();
        subjects.add(subject);
        ((SubjectPreviewCard) cardAdapter).setSubjects(subjects);
        cardAdapter.setCardClickListener(new CardClickListener() {
            @Override
            public void onCardReady(PreviewCard adapter) {
                addPreviewCard();
            }
        });
        cardAdapter.loadData(new CalendarTime());
    }

    @Override
    public boolean onLoadData() {
        // Only ids 1 to 5 load details, report the launch source and return true; any other id
        // returns false and loads nothing.
        if(subjectId == 1 || subjectId == 2
                || subjectId == 3 || subjectId == 4
                || subjectId == 5) {
            if (presenter != null) {
                presenter.loadSubjectDetail(subjectId);
            }
            if ("vivo.push.notification".equals(appPackage)) {
                ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportLaunchSource("1", null, null);
            } else if (!TextUtils.isEmpty(appPackage)) {
                ((CalendarApplication) getApplicationContext()).getStatistics().getSubjectReporter().reportLaunchSource("2", appPackage, appVersion);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onNetworkChanged(boolean result) {
        if(result) {
            // Reconnection reloads the card for today only for ids 1 to 5, and only once a card
            // adapter exists.
            if((subjectId == 1 || subjectId == 2
                    || subjectId == 3 || subjectId == 4
                    || subjectId == 5) && cardAdapter != null) {
                CalendarTime day = new CalendarTime();
                day.setToNow();
                cardAdapter.loadData(day);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 0 reloads the card for the current time; other codes
        // are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if(cardAdapter != null){
                    CalendarTime day = new CalendarTime();
                    day.setToNow();
                    cardAdapter.loadData(day);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
