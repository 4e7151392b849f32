/*
 * Runs the calendar search screen. Typed text drives a local event query through SearchAdapter,
 * while a separate AI search goes out through DataManager; its asynchronous replies are posted to
 * SearchHandler, checked against the latest requestId and text, and turned by handleAiSearchData
 * into a streaming summary card, a guide or tips card, or an error card. Up to 20 recent keywords
 * are kept newest first in historyList and saved as a JSON array in shared preferences after every
 * change. onCreate creates searchHandler, loads history and connects DataManager, whose connect
 * callback asks whether AI search is supported; onCreateView then builds the views and registers
 * content observers, and onDestroyView, onDestroy and onDetach undo those steps. Events routed
 * from CalendarController reach handleEvent, which dispatches on single-bit event types, and a
 * chain of inner listener classes animates the tips card away before the AI search is retried.
 */
package app.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.connect.ConnectCallback;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.disturb.activity.DisturbManagerActivity;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.search.AiEvent;
import com.evmerel.calendar.search.AiEventResult;
import com.evmerel.calendar.search.AiSearchEventData;
import com.evmerel.calendar.search.AiSourceList;
import com.evmerel.calendar.search.LKListView;
import com.evmerel.calendar.search.ReferenceSourceActivity;
import com.evmerel.calendar.search.SearchAdapter;
import com.evmerel.calendar.search.SearchControl2;
import com.evmerel.calendar.search.SearchView;
import com.evmerel.calendar.selectcalendars.AddAccountDetailActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.TextViewSnippet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.NavigationBarHeightUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.search.FakeView;
import com.torviria.widget.searchcard.VSearchCard;
import com.torviria.widget.searchcard.VSearchGuideCard;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.torviria.widget.tipscard.TipsCard;
import com.vivo.connect.R;
import com.vivo.dcs.sdk.DataManager;
import com.vivo.dcs.sdk.model.DataResponse;

import app.analytics.VcdTracker;
import app.attachment.AppNameCache;
import app.callback.DataResponseCallback;
import app.callback.RequestCallback;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.EventShareUtil;
import app.util.SystemServices;
import app.util.SystemSettings;
import app.util.TextPaintUtil;
import app.util.TimeRangeUtil;
import app.util.TimeZoneUtils;
import calendar.permission.PermissionProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面的Fragment，负责处理搜索逻辑、界面更新以及与服务端的交互。
 */
public class SearchFragment extends CalendarBaseFragment
    implements SearchView.ScrollLockListener,
    SearchView.OnSearchListener,
    SearchAdapter.SearchResultListener,
    TouchSlopChecker,
    CalendarController.CalendarListener {
    private static final String TAG = "SearchFragment";
    /**
     * Message "what" codes for SearchHandler: 0 starts a debounced AI search, 1 delivers an AI
     * reply from the DataManager callback, and 2 checks whether a searching card has timed out.
     */
    private static final int MSG_AI_SEARCH = 0;
    private static final int MSG_SEARCH_RESULT = 1;
    private static final int MSG_CARD_TIMEOUT = 2;
    /**
     * showEventPopupMenu adds icons to the menu items only when FtBuild.getRomVersion() is below
     * this value.
     */
    private static final long FTBUILD_VERSION_12 = 12L;
    /**
     * Item ids set in showEventPopupMenu and dispatched in onEventMenuItem; read
     * showEventPopupMenu for the label each id carries and onEventMenuItem for the action it runs.
     */
    private static final int POPUP_MENU_MOVE = 2;
    private static final int POPUP_MENU_COPY = 1;
    private static final int POPUP_MENU_DELET = 0;
    private static final int POPUP_MENU_DISABLE_NOTIFY = 3;
    /**
     * Tags put on the guide card by showDownloadGuide and showLogonGuide; startAiSearch reads the
     * tag back to pick the permissionType sent with the request.
     */
    private static final String GUIDE_DOWNLOAD = "guide_download";
    private static final String GUIDE_LOGON = "guide_logon";
    /**
     * Sender value for menu-action reports: SENDER_ASSISTANT when the event's package equals the
     * one checked in onEventMenuItem, SENDER_UNKNOWN otherwise.
     */
    private static final int SENDER_ASSISTANT = 1;
    private static final int SENDER_UNKNOWN = 2;
    /**
     * Sent as an int in the support query's aiIntentTypes and as the string "12" in every AI
     * request's customParams.intent.
     */
    private static final int SHOW_OFFLINE_SEARCH_INTENT_TYPE = 12;
    private SearchControl2 searchAnimHelper;
    private VBlankView blankView;
    /**
     * Package-private, like several fields below, because SearchScrollListener and the header
     * runnables read and change it directly.
     */
    LKListView resultList;
    private View listHolder;
    TextView countText;
    /**
     * First visible row seen by the previous onScroll callback; -1 means no callback has run yet,
     * so the first one reports no scroll direction.
     */
    int lastFirstVisibleItem = -1;
    LinearLayout headerLayout;
    SearchAdapter searchAdapter;
    private SearchView searchView2;
    VBlurLinearLayout blurLayout2;
    private LinearLayout searchListContainer;
    private View contentView2;
    /**
     * Measured height of searchListContainer, taken once after the first layout pass and 0 before
     * it. blurLayout2 is set to this height while the year header is hidden, and to this plus the
     * text offset while the header is shown.
     */
    int headerHeight;
    /**
     * Reused on every scroll to turn the adapter's first visible time into the year shown in
     * countText.
     */
    CalendarTime scrollTracker = new CalendarTime();
    /**
     * Keywords newest first, at most 20; filled from preferences in onCreate and saved by
     * saveHistory after each change.
     */
    private ArrayList historyList = new ArrayList<>();
    private MainActivity activity;
    private VListPopupWindow popupWindow;
    private CalendarController eventManager;
    private EventShareUtil eventDeleter;
    private ContentResolver contentResolver;
    private String calendarViewType;
    private int monthViewType;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so onChange for
     * both observers is delivered on that thread; each observer holds the fragment only weakly.
     */
    private EventsObserver eventsObserver = new EventsObserver(new Handler(), this);
    /**
     * Lets onDestroyView unregister the events observer only when onCreateView registered it,
     * which happens only when the basic permission check passes.
     */
    private boolean observerRegistered = false;
    private InputMethodObserver inputMethodObserver = new InputMethodObserver(new Handler(), this);
    private SharedPreferences preferences;
    private SearchHandler searchHandler;
    /**
     * Current query. While it is empty, refreshOnEventsChanged, commitSearchText and
     * handleAiSearchData do nothing, and startAiSearch only clears the adapter.
     */
    String searchText = "";
    /**
     * Replaced with an empty object by each startAiSearch call, filled by the SORT step of the
     * reply and extended with the source list by the AI_SUMMARY step; click reports and
     * handleEvent read it.
     */
    private AiSearchEventData aiSearchData = null;
    /**
     * Written only by the support-query callback; while false, startAiSearch clears the adapter
     * instead of sending a request.
     */
    private boolean aiSupported = false;
    /**
     * Latest local result count from onQueryResult, sent along with result-click reports.
     */
    private int eventCount;
    /**
     * Set by each text change so that the next onQueryResult sends exactly one query-result report
     * and then clears it.
     */
    private boolean pendingQueryReport;
    private ConnectCallback dataConnectListener;
    /**
     * Id of the request sent with the offline retry type; a 200 reply carrying this id makes
     * handleAiSearchData start a fresh normal search.
     */
    private String offlineRequestId = "";
    /**
     * Created anew by each animateCardsIn run; cancelled and cleared in onDestroyView while
     * running.
     */
    private AnimatorSet animatorSet = null;
    /**
     * Becomes true once a referenced event card has been attached to the search card for the
     * current request, so at most one is added per request; startAiSearch resets it.
     */
    private boolean guideShown = false;
    /**
     * Debounce delay used by scheduleSearch: a request starts 400 ms after the last scheduling
     * call.
     */
    private long searchDelayMs = 400;
    /**
     * After 2000 ms, a card still in state 1 and still carrying the same tag is moved to state 7
     * by SearchHandler.
     */
    private long searchTimeoutMs = 2000;
    /**
     * Time the AI card was last shown; load reports measure the time to the first summary from it.
     */
    long cardShowTime;
    /**
     * Time the first non-empty summary chunk arrived for the current request, 0 until then.
     */
    private long summaryStartTime = 0;
    /**
     * Time the current request was sent; exposure reports measure from it.
     */
    private long searchStartTime;
    /**
     * Account type value treated as the local account by the popup menu logic.
     */
    private String localAccountType = "LOCAL";
    /**
     * Set by the first non-empty text, so reportSearchStart fires once per fragment; it is also
     * sent with the cancel report.
     */
    private boolean hasSearched = false;
    private final Interpolator easeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private final PathInterpolator easeInInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private final PathInterpolator easeOutInterpolator = new PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f);
    /**
     * Id of the latest AI request; handleAiSearchData ignores replies that carry any other id.
     */
    private String requestId = "";
    private ConstraintLayout historyLayout;
    private VSearchHistoryView historyView;
    private ConstraintLayout emptyLayout;
    private VBlankView emptyView;

    /**
     * 发起 AI 智能搜索请求。
     *
     * 校验参数和支持状态后构建请求参数，并通过数据管理器异步调用 AI 搜索服务，
     * 返回的数据经 searchHandler 交给 handleAiSearchData 处理。
     *
     * @param searchText 用户输入的搜索关键词，为空时不发起请求。
     * @param eventType  触发搜索的事件类型（如登录引导、离线搜索），0 表示普通搜索。
     */
    final void startAiSearch(String searchText, long eventType) {
        CalLog.debug(TAG, "aiSearch : " + searchText + "  " + eventType);
        // The guards run in this order; the unsupported and empty-text cases also clear the
        // adapter so a card from an earlier query does not stay on screen.
        if (searchAdapter == null) {
            CalLog.warn(TAG, "aiSearch searchAdapter is null!");
            return;
        }
        if (!aiSupported) {
            CalLog.warn(TAG, "aiSearch not support!");
            searchAdapter.clear();
            return;
        }
        if (TextUtils.isEmpty(searchText)) {
            CalLog.warn(TAG, "aiSearch searchText is null!");
            searchAdapter.clear();
            return;
        }
        // Lets the summary step of this new request attach its own referenced event card.
        guideShown = false;
        // Drops a reply to the previous request that is already queued but not yet handled.
        searchHandler.removeMessages(MSG_SEARCH_RESULT);
        aiSearchData = new AiSearchEventData();
        // A fresh id per call, stored in this.requestId before the request is sent, so any reply
        // carrying an older id is ignored.
        String requestId = UUID.randomUUID().toString();
        VSearchGuideCard searchGuideCard = null;
        boolean notify = false;
        // Timeout sent in customParams: 30 000 ms by default, raised to 3 600 000 ms when the
        // logon guide button triggered this search.
        int checkModelTimeOut = 30 * 1000;
        String query = null;
        try {
            // Body sent: keyword, requestId, searchPath ["AISum","Local"], typesInfo
            // [{"type":12}], customParams {timeout, intent ["12"]}, the package name, and a
            // permissionType only for the two special event types.
            JSONObject jsonObject = new JSONObject();
            JSONArray typesInfo = new JSONArray();
            JSONObject typeObject = new JSONObject();
            typeObject.put("type", 12);
            typesInfo.put(typeObject);
            JSONArray path = new JSONArray();
            path.put("AISum");
            path.put("Local");
            jsonObject.put("keyword", searchText);
            // 2147483648L is 1L << 31, the guide card button event from handleEvent. The
            // permissionType depends on which tag the visible guide card was given.
            if (eventType == 2147483648L) {
                // The permissionType follows the tag set when the guide card was shown: 2 with the
                // hour-long timeout for the logon guide, or 4 for the download guide, whose card
                // is hidden after sending. With neither tag no permissionType is added.
                VcdTracker.getInstance(activity.getApplicationContext()).reportGuideClick("4");
                if (searchAdapter != null) {
                    View searchLayout = searchAdapter.getSearchLayout();
                    if (searchLayout != null) {
                        View searchGuideView = searchLayout.findViewById(R.id.search_guide_card);
                        if (searchGuideView instanceof VSearchGuideCard) {
                            searchGuideCard = (VSearchGuideCard) searchGuideView;
                            if (TextUtils.equals((String) searchGuideCard.getTag(), GUIDE_LOGON)) {
                                jsonObject.put("permissionType", 2);
                                checkModelTimeOut = 60 * 60 * 1000;
                            } else if (TextUtils.equals((String) searchGuideCard.getTag(), GUIDE_DOWNLOAD)) {
                                jsonObject.put("permissionType", 4);
                                notify = true;
                            }
                        }
                    }
                }
            } else if (eventType == 4294967296L) {
                // 4294967296L is 1L << 32. It reaches here from HeightAnimationEndListener after
                // the tips card has been dismissed with retry set; its id is kept in
                // offlineRequestId so the 200 reply can trigger a normal search.
                VcdTracker.getInstance(activity.getApplicationContext()).reportGuideClick("2");
                offlineRequestId = requestId;
                jsonObject.put("permissionType", 3);
            }
            JSONObject customParams = new JSONObject();
            customParams.put("timeout", checkModelTimeOut);
            JSONArray intentArray = new JSONArray();
            intentArray.put(String.valueOf(SHOW_OFFLINE_SEARCH_INTENT_TYPE));
            customParams.put("intent", intentArray);
            jsonObject.put("requestId", requestId);
            jsonObject.put("searchPath", path);
            jsonObject.put("typesInfo", typesInfo);
            jsonObject.put("customParams", customParams);
            jsonObject.put("packageName", "com.evmerel.calendar");
            query = jsonObject.toString();
        } catch (Exception e) {
            CalLog.error(TAG, "query exception = " + e.getMessage(), e);
        }
        // The timing fields are reset per request so exposure and load reports measure from this
        // send.
        searchStartTime = System.currentTimeMillis();
        summaryStartTime = 0;
        this.requestId = requestId;
        // The reply arrives asynchronously; the callback only parses it with Gson and posts it, so
        // handleAiSearchData runs on the thread of searchHandler, the one that ran onCreate.
        DataManager.getInstance().getSystemDataOperInter().request(1001001, "com.evmerel.calendar", requestId,
            query,
            new DataResponseCallback() {
                @Override
                public void onResponse(DataResponse response) {
                    CalLog.debug(TAG, "onResult getData : " + response.getData());
                    // A null or empty response string makes Gson return null, which
                    // handleAiSearchData handles by hiding all cards.
                    AiSearchEventData data =
                        new Gson().fromJson(response.getData(), AiSearchEventData.class);
                    Message msg = searchHandler.obtainMessage();
                    msg.what = MSG_SEARCH_RESULT;
                    msg.obj = data;
                    searchHandler.sendMessage(msg);
                }
            });
        // The download guide card is hidden only after the request has been sent; the logon guide
        // card stays visible.
        if (notify && searchGuideCard != null) {
            searchGuideCard.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定并展示一条日程事件到给定的 AI 卡片视图中。
     *
     * 该方法负责将AI搜索结果中的日程数据渲染到 AI 卡片上，包括标题、时间、颜色标签等，
     * 并配置点击事件，使用户可以查看日程详情。
     *
     * @param contentView 用于展示事件内容的视图
     * @param event       AI智能体返回的日程对象，包含主要信息
     * @param contentType 卡片背景使用的参数，由搜索卡片提供
     */
    private void bindAiEventCard(View contentView, AiEvent event, int contentType) {
        // Expects the search_ai_event_card layout inflated in handleAiSearchData, which holds
        // every view looked up here.
        RelativeLayout parentLayout = contentView.findViewById(R.id.parent_layout);
        ViewGroup contentLayout = contentView.findViewById(R.id.search_content_layout);
        // The rounded card background goes on the inner content layout instead of the root, using
        // contentType from searchCard.getCardPadding(true), and both horizontal paddings are set
        // to search_padding_left.
        contentView.setBackground(null);
        CardBackgroundUtils.applyCardBackgroundWithRadius(contentLayout, true,
            true, ResourcesCompat.getColor(activity.getResources(), R.color.search_card_item_bg,
                activity.getTheme()), true,
            true, contentType);
        contentLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.search_padding_left),
            contentLayout.getPaddingTop(),
            getResources().getDimensionPixelSize(R.dimen.search_padding_left),
            contentLayout.getPaddingBottom());
        // A tap saves the query to history, opens the event at its own begin and end times, then
        // reports click type "2" for the current AI data.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitSearchText();
                Utils.launchViewEvent(activity, event.getEventId(), event.getBeginTime(),
                    event.getEndTime(),
                    0, false);
                reportAiCardClick(aiSearchData, "2");
            }
        });
        TextViewSnippet textViewSnippet = contentView.findViewById(R.id.title);
        TextView startTimeText = contentView.findViewById(R.id.start_time_text);
        TextView endTimeText = contentView.findViewById(R.id.end_time_text);
        View colorSpot = contentView.findViewById(R.id.color_spot);
        View timeSeparator = contentView.findViewById(R.id.time_separator);
        ImageView iconView = contentView.findViewById(R.id.icon_view);
        ScreenUtils.adjustView(colorSpot, 0);
        String eventName = event.getTitle();
        String searchName = null;
        // For the birthday calendar, the shown title becomes the formatted birthday string, while
        // the raw name is passed to setSearchRange as searchName.
        if ("Birthday".equals(event.getCalendarDisplayName())) {
            searchName = eventName;
            eventName = activity.getString(R.string.format_birthday_with_name, eventName);
        }
        // A null or empty title becomes the no-title label, so the else branch below runs only if
        // that label itself is empty.
        if (eventName == null || eventName.isEmpty()) {
            eventName = activity.getResources().getString(R.string.no_title_label);
        }
        if (!TextUtils.isEmpty(eventName)) {
            textViewSnippet.setSearchRange(
                eventName,
                searchName,
                searchText);
        } else {
            textViewSnippet.setText("");
        }
        boolean isAllDay = event.getIsAllDay() != 0;
        long startTime = event.getBeginTime();
        long endTime = event.getEndTime();
        String startText = "";
        String endText = "";
        // All-day events show only the all-day label; equal begin and end show one formatted time;
        // otherwise begin and end are formatted separately, and the separator and end text appear
        // only when the end text is not empty.
        if (isAllDay) {
            startText = activity.getResources().getString(R.string.edit_event_all_day_label);
            endText = "";
        } else if (startTime == endTime) {
            startText =
                TimeZoneUtils.formatRange(activity, startTime, startTime, 1);
            endText = "";
        } else {
            startText =
                TimeZoneUtils.formatRange(activity, startTime, startTime, 1);
            endText = TimeZoneUtils.formatRange(activity, endTime, endTime, 1);
        }
        startTimeText.setText(startText);
        if (!TextUtils.isEmpty(endText)) {
            timeSeparator.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            endTimeText.setText(endText);
        } else {
            timeSeparator.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
        }
        // The colour spot's background must be a GradientDrawable, since the cast below fails on
        // any other drawable.
        int color = ColorUtils.getDisplayColor(event.getCalendarColor());
        GradientDrawable drawable = (GradientDrawable) colorSpot.getBackground();
        drawable.setColor(color);

    }

    /**
     * 处理空历史记录场景，将搜索结果视图切换为“无历史”状态，
     * 并延迟展示空视图，同时保存当前历史数据。
     */
    private void showEmptyHistory() {
        // The tags and the searchAnimHelper target switch at once, but historyLayout is swapped
        // for emptyLayout 350 ms later on searchHandler; onDestroyView removes that runnable if
        // the view is destroyed first.
        historyList.clear();
        historyView.setTags(null);
        searchAnimHelper.setResultViews(listHolder, emptyLayout);
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyView.showWithAnimation();
            }
        }, 350);
        // Persists the emptied list, which is stored as "[]".
        saveHistory(historyList);
    }

    /**
     * 查询当前系统是否支持 AI 搜索功能。
     *
     * 向数据管理器发起异步请求，检查 AI 相关能力是否可用，
     * 并根据结果更新 {@code aiSupported} 标志，同时通知适配器刷新 UI 支持状态。
     */
    private void queryAiSupport() {
        // Asks for three capability keys and the intent type list; only support_ai_search is read
        // from the reply.
        JsonObject sendObject = new JsonObject();
        JsonArray queryInfo = new JsonArray();
        queryInfo.add("dcs_support");
        queryInfo.add("support_ai_search");
        queryInfo.add("ai_search_ready");
        sendObject.add("queryInfo", queryInfo);
        sendObject.addProperty("pkgName", "com.evmerel.calendar");
        JsonObject customParams = new JsonObject();
        JsonArray intentArray = new JsonArray();
        intentArray.add(SHOW_OFFLINE_SEARCH_INTENT_TYPE);
        customParams.add("aiIntentTypes", intentArray);
        sendObject.add("customParams", customParams);

        DataManager.getInstance().getSupportInfo(sendObject.toString(), new RequestCallback() {
            @Override
            public void onFailure(int code, String msg) {
                CalLog.debug(TAG, "getSupportInfo onFailure : " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                CalLog.debug(TAG, "getSupportInfo onSuccess : " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // optBoolean yields false when the key is missing or not a boolean, so such a
                    // reply turns AI search off.
                    boolean aiSearchSupport = jsonObject.optBoolean("support_ai_search");
                    if (aiSearchSupport) {
                        aiSupported = true;
                    } else {
                        aiSupported = false;
                    }
                    // When the reply comes before initView has created the adapter, only the field
                    // is updated.
                    if (searchAdapter != null) {
                        searchAdapter.setAiSupported(aiSupported);
                    }

                } catch (JSONException e) {
                    CalLog.error(TAG, "getAiSupportInfo error, e = " + e.getMessage());
                }

            }
        });
    }

    /**
     * 获取列表顶部的偏移量。
     *
     * @return 列表顶部偏移量，单位为像素
     */
    private int getListTopOffset() {
        int paddingTop = activity.getResources().getDimensionPixelSize(R.dimen.search_padding_top);
        int paddingBottom = activity.getResources().getDimensionPixelSize(R.dimen.search_padding_bottom);
        int textHeight = getTextLineHeight();
        // Padding top plus padding bottom plus one text line of countText; for example 12 + 8 + 26
        // gives 40 px. Because it reads countText, it can only run after initView has found that
        // view.
        int offset = paddingTop + paddingBottom + textHeight;
        return offset;
    }

    /**
     * 将当前月视图的显示类型转换为埋点上报用的字符串。
     *
     * @return "1"、"2" 或 "3"
     */
    private String getMonthViewType() {
        String type;
        // Stored values 0, 4, 5 and any unknown value map to "1"; 1 maps to "2"; 2 maps to "3".
        switch (monthViewType) {
            case 4:
            case 0:
            case 5:
                type = "1";
                break;
            case 1:
                type = "2";
                break;
            case 2:
                type = "3";
                break;
            default:
                type = "1";
                break;
        }
        return type;
    }

    /**
     * 计算当前 countText 控件的文字行高。
     *
     * @return 文本行高（像素）
     */
    private int getTextLineHeight() {
        // A fresh Paint carrying only countText's text size, so the metrics are those of the
        // default typeface at that size.
        Paint paint = new Paint();
        paint.setTextSize(countText.getTextSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Bottom minus top spans the full glyph box and is truncated to int; for example top -21.1
        // and bottom 5.4 give 26.
        return (int) (fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * 处理AI搜索回调的返回的数据。
     *
     * @param data 从系统接收的AI搜索事件
     */
    private void handleAiSearchData(AiSearchEventData data) {
        // A reply arriving after the query was cleared, the activity died or the fragment was
        // hidden is dropped without touching any view.
        if (TextUtils.isEmpty(searchText)) {
            CalLog.warn(TAG, "SearchText isEmpty!");
            return;
        }
        if (!Utils.isActivityAlive(activity)) {
            CalLog.warn(TAG, "isActivityAvailable!");
            return;
        }
        if (isHidden()) {
            CalLog.warn(TAG, "isHidden!");
            return;
        }
        // All five views come from the adapter's search layout; if any is missing the reply is
        // ignored, so the helpers below can use them without null checks.
        VSearchCard searchCard = null;
        VSearchGuideCard guideCard = null;
        TipsCard tipsCard = null;
        TextView searchTitle = null;
        View searchCardLayout = null;
        if (searchAdapter != null) {
            View searchLayout = searchAdapter.getSearchLayout();
            if (searchLayout != null) {
                searchCardLayout = searchLayout.findViewById(R.id.search_card_layout);
                View searchCardView = searchLayout.findViewById(R.id.search_card);
                if (searchCardView instanceof VSearchCard) {
                    searchCard = (VSearchCard) searchCardView;
                }
                View searchGuideCard = searchLayout.findViewById(R.id.search_guide_card);
                if (searchGuideCard instanceof VSearchGuideCard) {
                    guideCard = (VSearchGuideCard) searchGuideCard;
                }

                View searchTipsCard = searchLayout.findViewById(R.id.tips_card);
                if (searchTipsCard instanceof TipsCard) {
                    tipsCard = (TipsCard) searchTipsCard;
                }

                View searchView = searchLayout.findViewById(R.id.search_search_view);
                if (searchView instanceof TextView) {
                    searchTitle = (TextView) searchView;
                }

            } else {
                CalLog.warn(TAG, "searchLayout is null!");
            }
        }
        if (searchCardLayout == null) {
            CalLog.warn(TAG, "searchCardLayout is null!");
            return;
        }
        if (searchCard == null) {
            CalLog.warn(TAG, "VSearchCard is null!");
            return;
        }
        if (guideCard == null) {
            CalLog.warn(TAG, "VSearchGuideCard is null!");
            return;
        }
        if (tipsCard == null) {
            CalLog.warn(TAG, "TipsCard is null!");
            return;
        }
        if (searchTitle == null) {
            CalLog.warn(TAG, "SearchTitle is null!");
            return;
        }

        CalLog.debug(TAG, "handleAiSearchData!");
        // Null data, for example from an unparseable reply, hides every card.
        if (data == null) {
            CalLog.warn(TAG, "AiSearchEventData is null!");
            hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
            return;
        }
        // A reply to an older request is ignored and leaves the cards as they are.
        if (!TextUtils.equals(this.requestId, data.getRequestId())) {
            CalLog.warn(TAG, "RequestId is not equals!");
            return;
        }
        String resultKeyword = "";
        if (data.getResult() != null) {
            resultKeyword = data.getResult().getQuery();
        }
        // The current text must match either the reply's keyword or its result query; if neither
        // matches, the cards are hidden.
        if (!TextUtils.equals(searchText, data.getKeyword()) && !TextUtils.equals(searchText,
            resultKeyword)) {
            CalLog.warn(TAG, "SearchText is not equals!");
            hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
            return;
        }
        // A 200 reply to the offline-path request starts a normal search with type 0; that search
        // gets a new requestId, so later replies to the offline request are ignored.
        if (data.getCode() == 200 && TextUtils.equals(offlineRequestId, data.getRequestId())) {
            CalLog.debug(TAG, "offline ai search!");
            startAiSearch(searchText, 0);
            return;
        }
        // Only AISum-path replies change the UI; replies with any other searchPath have no effect.
        if (TextUtils.equals(data.getSearchPath(), "AISum")) {
            int errorCode = data.getCode();
            CalLog.debug(TAG, "handleAiSearchData code : " + errorCode + "  " + searchCard.getState()
                + "  " + searchCard.isCardShowing());
            // -1 hides everything. 200 and 1000 act only at the SORT step, where hasPlaceholder
            // chooses between hiding and a searching card tagged with the requestId, and then
            // continue to the step handling below; other listed codes end in the switch, and
            // unlisted codes also fall through to the step handling.
            if (errorCode == -1) {
                hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
                return;
            }
            if (errorCode == 200 || errorCode == 1000) {
                if (TextUtils.equals(data.getStep(), "SORT")) {
                    if (!data.isHasPlaceholder()) {
                        hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
                    } else {
                        showSearchingCard(data, searchCard, guideCard, tipsCard, searchTitle,
                            searchCardLayout, data.getRequestId());
                    }
                }
            } else {
                // Mapping: 3001, 5010, 2000, 2001, 3005 and 3015 hide the cards; 6000, 7011, 7021,
                // 7001, 7002 and 7031 show error 7031; 7032, 3006, 3007 and 3008 show their own
                // error; 3004 and 3009 show the logon and download guides; 3014 shows the offline
                // tips card.
                switch (errorCode) {
                    case 3001:
                    case 5010:
                        hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
                        return;
                    case 6000:
                    case 7011:
                    case 7021:
                        showAiError(data, searchCard, guideCard, tipsCard, searchTitle, searchCardLayout,
                            7031);
                        return;
                    case 2000:
                    case 2001:
                        hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
                        return;
                    case 7001:
                    case 7002:
                    case 7031:
                        showAiError(data, searchCard, guideCard, tipsCard, searchTitle, searchCardLayout,
                            7031);
                        return;
                    case 7032:
                        showAiError(data, searchCard, guideCard, tipsCard, searchTitle, searchCardLayout,
                            7032);
                        return;
                    case 3004:
                        showLogonGuide(searchCard, guideCard, tipsCard, searchTitle, searchCardLayout);
                        return;
                    case 3005:
                        hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
                        return;
                    case 3006:
                        showAiError(data, searchCard, guideCard, tipsCard, searchTitle, searchCardLayout,
                            3006);
                        return;
                    case 3007:
                        showAiError(data, searchCard, guideCard, tipsCard, searchTitle, searchCardLayout,
                            3007);
                        return;
                    case 3008:
                        showAiError(data, searchCard, guideCard, tipsCard, searchTitle, searchCardLayout,
                            3008);
                        return;
                    case 3009:
                        showDownloadGuide(searchCard, guideCard, tipsCard, searchTitle, searchCardLayout);
                        return;
                    // The searching card gets an empty tag here, so no timeout check is scheduled,
                    // and a new request is sent at once whose id replaces requestId.
                    case 3013:
                        showSearchingCard(data, searchCard, guideCard, tipsCard, searchTitle,
                            searchCardLayout,
                            "");
                        startAiSearch(searchText, 0);
                        return;
                    case 3014:
                        showOfflineGuide(searchCard, guideCard, tipsCard, searchTitle, searchCardLayout);
                        return;
                    case 3015:
                        hideAllCards(searchCard, guideCard, tipsCard, searchTitle);
                        return;
                    default:
                        break;
                }
            }
            // The SORT result is kept only when its schedule is non-empty; otherwise aiSearchData
            // stays the empty object created by startAiSearch. The disclaimer is set in both
            // cases.
            if (TextUtils.equals(data.getStep(), "SORT")) {
                AiEventResult eventResult = data.getResult();
                if (eventResult == null
                    || eventResult.getSchedule() == null || eventResult.getSchedule().isEmpty()) {
                    CalLog.error(TAG, "AiEventResult is null!");
                } else {
                    aiSearchData.setRequestId(data.getRequestId());
                    aiSearchData.setModelType(data.getModelType());
                    aiSearchData.setResult(eventResult);
                }
                searchCard.setDisclaimerIcon(
                    com.torviria.core.utils.ColorResUtils.getDrawable(activity, R.drawable.ic_logo_jovi));
                searchCard.setDisclaimerTitle(activity.getString(R.string.search_card_tip));
            } else if (TextUtils.equals(data.getStep(), "AI_SUMMARY")) {
                AiEventResult eventResult = data.getResult();
                if (eventResult == null) {
                    CalLog.error(TAG, "AI_SUMMARY result is null!");
                    return;
                }
                ArrayList<AiSourceList> sourceList = eventResult.getSourceList();
                // The source list counts only when its first entry is "schedule" with at least one
                // id. Otherwise, while still streaming, the reference area is hidden; when it
                // counts, it is copied into the stored SORT result so click handling sees it, or
                // the adapter is cleared if no SORT result was stored.
                if (sourceList == null
                    || sourceList.isEmpty() ||
                    !(TextUtils.equals("schedule", sourceList.get(0).getVerticalId())
                        && sourceList.get(0).getIdList().length > 0)) {
                    if (TextUtils.equals("streaming", eventResult.getStreamStatus())) {
                        CalLog.debug(TAG, "hide ReferenceInfo!");
                        searchCard.hideReferenceLayout();
                    }
                } else {
                    AiEventResult searchResult = aiSearchData.getResult();
                    if (searchResult != null) {
                        searchResult.setSourceList(sourceList);
                    } else {
                        CalLog.warn(TAG, "AI_SUMMARY AiEventResult is null!");
                        if (searchAdapter != null) {
                            searchAdapter.clear();
                        }
                    }
                }
                // Adds one referenced event card per request, only in card states 1, 4 or 7 while
                // streaming. The schedule event whose id equals the first source id is inflated
                // and bound; for example with ids ["42","7"] event 42 is shown and
                // setReferenceMoreOption gets true and 2.
                if (!guideShown
                    && (searchCard.getState() == 1
                    || searchCard.getState() == 4
                    || searchCard.getState() == 7)
                    && TextUtils.equals(eventResult.getStreamStatus(), "streaming")) {
                    AiEventResult searchResult = aiSearchData.getResult();
                    if (searchResult != null) {
                        ArrayList<AiSourceList> listArrayList = searchResult.getSourceList();
                        ArrayList<AiEvent> events = searchResult.getSchedule();
                        if (events != null && !events.isEmpty() && listArrayList != null
                            && !listArrayList.isEmpty()) {
                            Iterator<AiEvent> iterator = events.iterator();
                            List list = Arrays.asList(listArrayList.get(0).getIdList());
                            if (!list.isEmpty()) {
                                String id = (String) list.get(0);
                                while (iterator.hasNext()) {
                                    AiEvent event = iterator.next();
                                    if (TextUtils.equals(id, String.valueOf(event.getId()))) {
                                        LayoutInflater mInflater = SystemServices.getInstance(
                                                activity)
                                            .getLayoutInflater();
                                        // Inflated without a parent, so the layout params are
                                        // handed to the search card explicitly.
                                        View item = mInflater.inflate(R.layout.search_ai_event_card, null);
                                        FrameLayout.LayoutParams params =
                                            new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        searchCard.setReferenceInfosWithParams(item, params);
                                        bindAiEventCard(item, event,
                                            searchCard.getCardPadding(true));
                                        guideShown = true;
                                        searchCard.setReferenceMoreOption(list.size() > 1,
                                            list.size());
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }

                // With taskCode 1, state 4 is set only while streaming with a non-empty summary;
                // otherwise streaming sets state 4 when there is no source list and state 6 when
                // there is one, even one that failed the schedule check above.
                if (eventResult.getTaskCode() == 1) {
                    if (TextUtils.equals(eventResult.getStreamStatus(), "streaming")
                        && !TextUtils.isEmpty(eventResult.getSummary())) {
                        searchCard.setState(4);
                    }
                } else {
                    if (TextUtils.equals(eventResult.getStreamStatus(), "streaming")) {
                        if (sourceList == null || sourceList.isEmpty()) {
                            searchCard.setState(4);
                        } else {
                            searchCard.setState(6);
                        }
                    }
                }

                // Each reply carries a new summary chunk that is appended; only the first
                // non-empty chunk sets summaryStartTime.
                if (!TextUtils.isEmpty(eventResult.getSummary())) {
                    if (summaryStartTime == 0) {
                        summaryStartTime = System.currentTimeMillis();
                    }
                    searchCard.appendSearchResult(eventResult.getSummary());
                }

                // On end the card goes to state 2 and one load report is sent. With a summary it
                // carries time to first summary and summary duration, so card shown at 1000, first
                // chunk at 1600 and end at 3100 give 600 and 1500; without one it sends "0" and
                // zero times.
                if (TextUtils.equals(eventResult.getStreamStatus(), "end")) {
                    searchCard.setState(2);
                    int totalSourceCount = 0;
                    if (sourceList != null && !sourceList.isEmpty()) {
                        AiSourceList aiSourceList = sourceList.get(0);
                        if (aiSourceList != null && aiSourceList.getIdList() != null) {
                            totalSourceCount = aiSourceList.getIdList().length;
                        }
                    }

                    if (!TextUtils.isEmpty(eventResult.getSummary())) {
                        VcdTracker.getInstance(activity.getApplicationContext())
                            .reportModelLoad104(data.getRequestId(),
                                String.valueOf(data.getModelType()), String.valueOf(1),
                                summaryStartTime - cardShowTime,
                                System.currentTimeMillis() - summaryStartTime, false, "",
                                String.valueOf(totalSourceCount), "schedule");
                    } else {
                        VcdTracker.getInstance(activity.getApplicationContext())
                            .reportModelLoad104(data.getRequestId(),
                                String.valueOf(data.getModelType()), "0", 0,
                                0, false, "", String.valueOf(totalSourceCount), "schedule");
                    }
                }
            }
        }

    }

    /**
     * 为提示卡片执行收起动画，并在动画结束后重新发起 AI 搜索。
     *
     * @param retrySearch 为 true 时以离线搜索的事件类型重新发起搜索，否则以普通搜索发起。
     */
    private void animateTipsCard(boolean retrySearch) {
        // Nothing happens unless both the tips card and the search card exist with the expected
        // types.
        TipsCard tipsCard = null;
        View searchCard = null;
        if (searchAdapter != null) {
            View searchLayout = searchAdapter.getSearchLayout();
            if (searchLayout != null) {
                View tipsCardView = searchLayout.findViewById(R.id.tips_card);
                View searchCardView = searchLayout.findViewById(R.id.search_card);
                if (!(tipsCardView instanceof TipsCard) || !(searchCardView instanceof VSearchCard)) {
                    return;
                }
                tipsCard = (TipsCard) tipsCardView;
                // These are the tips card's own params, changed frame by frame by
                // HeightUpdateListener starting from the tips card's current height.
                ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) tipsCard.getLayoutParams();
                int startHeight = tipsCard.getHeight();
                // When the dismiss animation starts, CardAnimationListener shows the search card
                // and posts the height animation; when that ends, the tips card is hidden and the
                // AI search restarts with the offline retry type or with type 0.
                tipsCard.animateDismiss(null, new CardAnimationListener(
                    (VSearchCard) searchCardView, searchCardView,
                    startHeight, params, tipsCard, tipsCardView, retrySearch));
                searchCard = searchCardView;
                // Made visible in the same call, ahead of the posted HeightAnimationStarter that
                // reads this card's height.
                searchCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏所有 AI 搜索相关的 UI 卡片，并清空 AI 搜索结果。
     */
    private void hideAllCards(VSearchCard searchCard,
        VSearchGuideCard searchGuideCard,
        TipsCard tipsCard,
        TextView searchTitle) {
        CalLog.debug(TAG, "hideAllCard!");
        // Used for replies that end AI output: title, guide and tips card are hidden, the search
        // card collapses only when showing, and the adapter is cleared.
        searchTitle.setVisibility(View.GONE);
        searchGuideCard.setVisibility(View.GONE);
        tipsCard.setVisibility(View.GONE);
        if (searchCard.isCardShowing()) {
            searchCard.showSearchCard(false);
        }
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
    }

    /**
     * 隐藏当前显示的软键盘（输入法），如果存在焦点控件。
     */
    private void hideKeyboard() {
        final MainActivity act = activity;
        // Each missing piece, a dead activity, no focused view or no input method manager, ends
        // the call silently; the keyboard is hidden through the focused view's window token.
        if (!Utils.isActivityAlive(act)) {
            return;
        }

        View currentFocus = act.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        InputMethodManager imm = SystemServices.getInstance(act).getInputMethodManager();
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * 初始化数据管理器，并注册连接监听器，
     * 连接成功后查询 AI 搜索支持状态。
     */
    private void initDataManager() {
        // The listener holds the fragment weakly; onDestroy unregisters it and releases
        // DataManager. AI support is queried only when a connection succeeds while the activity is
        // alive.
        DataManager.getInstance().init(activity);
        dataConnectListener = new DataConnectListener(SearchFragment.this);
        DataManager.getInstance().registerConnectListener(dataConnectListener);
    }

    /**
     * 初始化搜索相关的视图组件和交互逻辑。
     *
     * 该方法负责初始化所有与搜索功能相关的UI组件，包括搜索输入框、搜索历史、
     * 结果列表等，并设置它们的布局参数、监听器和动画效果。
     */
    private void initView() {
        // Requires contentView to be inflated and activity to be set, which onCreateView and
        // onAttach provide before this runs.
        contentView2 = contentView.findViewById(R.id.content_view2);
        blurLayout2 = contentView.findViewById(R.id.blur_layout2);
        blurLayout2.v(true);
        blurLayout2.setDividerAlpha(0.0f);
        searchListContainer = contentView.findViewById(R.id.search_list_container);

        CommonUtils.setCardBackground(activity, blurLayout2);
        blurLayout2.setBlurEnabled(false);

        searchView2 = contentView.findViewById(R.id.search_view);
        searchView2.setBlurEnable(false);
        searchView2.setRightButtonText(getResources().getString(R.string.discard_label));
        searchView2.setBackgroundColorResId(0);
        // The keyboard's search action saves the query to history and hides the keyboard,
        // consuming the event; any other action returns false for default handling.
        searchView2.getSearchEditTextView().setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        commitSearchText();
                        hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });

        historyLayout = contentView.findViewById(R.id.history_layout);
        historyView = contentView.findViewById(R.id.history_view);
        historyView.setSupportExpand(false);
        emptyLayout = contentView.findViewById(R.id.search_empty_layout);
        emptyView = contentView.findViewById(R.id.search_empty_view_2);
        // Whether the history tags or the empty view serve as list mask depends on the history
        // loaded in onCreate.
        if (!historyList.isEmpty()) {
            historyView.setTags(historyList);
            searchView2.setSearchListMask(historyLayout);
        } else {
            historyLayout.setVisibility(View.GONE);
            emptyView.showWithAnimation();
            searchView2.setSearchListMask(emptyLayout);
        }

        // onTagDeleted outside delete-all mode acts as a tag tap: the tag text goes into the
        // search box with the cursor at its end. Only in delete-all mode is the tag removed from
        // history.
        historyView.setListener(new VSearchHistoryView.SearchHistoryListener() {
            @Override
            public void onTagDeleted(int position, String title, boolean isDeleteAllMode) {
                VSearchHistoryView.SearchHistoryListener.super.onTagDeleted(position,
                    title, isDeleteAllMode);
                if (!isDeleteAllMode) {
                    EditText searchEditText = searchView2.getSearchEditTextView();
                    searchEditText.setText(title);
                    if (!TextUtils.isEmpty(searchEditText.getText())) {
                        CalLog.debug(TAG, "onItemClick,title.length = " + title.length() + ","
                            + searchEditText.getText().length());
                        searchEditText.setSelection(searchEditText.getText().length());
                    }
                } else {
                    removeHistoryItem(title);
                }
            }

            @Override
            public void onTagDeleteAt(int position) {

            }

            // The first confirmation only enters delete-all mode; a second one clears the whole
            // history through showEmptyHistory.
            @Override
            public void onDeleteAllConfirmed() {
                if (!historyView.isDeleteAllMode()) {
                    historyView.setDeleteAllModes(true);

                } else {
                    showEmptyHistory();
                }

            }

            @Override
            public void onDeleteAllCancelled() {
            }

            @Override
            public void onHistoryCleared() {

            }
        });
        // A tap on the history area outside the tags leaves delete-all mode.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyView.isDeleteAllMode()) {
                    historyView.setDeleteAllModes(false);

                }
            }
        });
        headerLayout = contentView.findViewById(R.id.search_header_layout);
        countText = contentView.findViewById(R.id.search_count_text);
        resultList = contentView.findViewById(R.id.search_list);

        blankView = contentView.findViewById(R.id.search_blank_view);
        listHolder = contentView.findViewById(R.id.list_holder);

        if (CommonUtils.isCardStyleEnabled()) {
            resultList.setCardMode(true);
            resultList.setGridIndent(true);
            resultList.setCardStyle(true);
        }

        searchView2.setSearchList(listHolder);
        searchView2.setSearchResultShadowAlpha(0);
        searchView2.setSearchHint(getResources().getString(R.string.search_events));
        countText.setTypeface(TextPaintUtil.getWeightTypeface(75));
        searchView2.setOnButtonClickLinster(new SearchView.OnSearchButtonClickListener() {

            // The right button, labelled with the discard text, reports a cancel with the calendar
            // view type, month view type and whether anything was searched; onShowOrHide is empty
            // in this class.
            @Override
            public void onClick2() {
                onShowOrHide(false);
                String currentViewType = getMonthViewType();
                VcdTracker.getInstance(activity).reportSearchCancel(calendarViewType, currentViewType,
                    hasSearched ? "1" : "0");
            }
        });

        // Keeps activity.searchShowing in step with the search view and restores the main view
        // when the search hides.
        searchView2.setOnShowAndHideListener(new SearchView.OnShowHideListener() {
            @Override
            public void onShowOrHide(boolean z) {
                if (Utils.isActivityAlive(activity)) {
                    activity.searchShowing = z;
                    if (!z) {
                        activity.restoreMainView(true);
                    }
                }
            }
        });

        resultList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        resultList.setItemsCanFocus(true);
        // Any drag on the list hides the keyboard; returning false leaves scrolling to the list
        // itself.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideKeyboard();
                }
                return false;
            }
        });

        // Computed here, after countText has been found, because getTextLineHeight reads its text
        // size.
        int listTopOffset = getListTopOffset();
        ViewTreeObserver vto1 = resultList.getViewTreeObserver();
        // headerHeight stays 0 until this first layout; the listener removes itself, so later size
        // changes of the container are not picked up.
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 视图树布局完成后回调，记录搜索列表容器的高度
            public void onGlobalLayout() {
                //防止多次监听
                ViewTreeObserver vto = resultList.getViewTreeObserver();
                vto.removeOnGlobalLayoutListener(this);
                headerHeight = searchListContainer.getMeasuredHeight();
            }
        });
        // This params object is shared with SearchScrollListener and the header runnables, which
        // change its height and reapply it.
        final RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) blurLayout2.getLayoutParams();

        resultList.setOnScrollChangeListener(this);
        resultList.setScrollBarEnabled(true);
        resultList.post(new Runnable() {
            @Override
            public void run() {
                resultList.setScrollBarShow(true);
            }
        });
        // SearchScrollListener forwards each scroll to this fragment's onScroll before updating
        // the year header.
        resultList.setOnScrollListener(new SearchScrollListener(SearchFragment.this, params,
            listTopOffset));

        // The adapter is created after the scroll listener is attached; the listener checks it for
        // null.
        searchAdapter = new SearchAdapter(activity, resultList, searchListContainer, blankView);
        searchAdapter.setGridMode(CommonUtils.isCardStyleEnabled());
        searchAdapter.setSearchResultListener(SearchFragment.this);

        searchAnimHelper = searchView2.getSearchHelper(blurLayout2);

        searchAnimHelper.setThreshold(getResources().getInteger(R.integer.search_anim_threshold));
        searchAnimHelper.setSearchMode(1);
        searchAnimHelper.setListView2(resultList);

        View PageView = contentView.findViewById(R.id.note_title);
        searchAnimHelper.setNormalView(contentView);
        searchAnimHelper.setSearchContainer(PageView);

        FakeView mFakeView = new FakeView(activity);
        mFakeView.setFakedView(PageView);
        searchAnimHelper.setTopView(mFakeView);

        // The status bar colour is set true when an animation starts with false; when one ends
        // with true, the colour is set false and the fragment removes itself, with
        // commitAllowingStateLoss so removal does not throw after the state is saved.
        searchAnimHelper.setAnimationListener(new SearchControl2.OnSearchAnimationListener() {
            @Override
            public void onAnimationStart(boolean search) {
                if (!search) {
                    activity.setStatusBarColor(true);
                }
            }

            @Override
            public void onAnimationEnd(boolean search) {
                if (Utils.isActivityAlive(activity)) {
                    if (search) {
                        activity.setStatusBarColor(false);
                        activity.getSupportFragmentManager().beginTransaction().remove(SearchFragment.this).commitAllowingStateLoss();
                    }
                }
            }
        });
        // The result view follows the same history rule as the list mask above.
        searchAnimHelper.setResultViews(listHolder,
            historyList.isEmpty() ? emptyLayout : historyLayout);
        searchView2.setScrollLockImp(SearchFragment.this);

        searchView2.setSearchLinstener(SearchFragment.this);
        int paddingStart = searchView2.getPaddingStart();
        int paddingEnd = searchView2.getPaddingEnd();
        int paddingVertical =
            activity.getResources().getDimensionPixelOffset(R.dimen.search_padding_vertical);
        searchView2.setPaddingRelative(paddingStart, paddingVertical,
            paddingEnd, paddingVertical);

        searchView2.setListView(resultList);
        searchView2.setSwitchWithAnimator(false);
        searchView2.prepareSearch();

        ensureSearchViewVisible();
        searchView2.handleSearchClick();

        CalLog.debug(TAG, "initView ");
    }

    /**
     * 处理事件弹出菜单项的点击操作。
     *
     * 根据用户选择的菜单项执行删除、复制、移动事件或打开免打扰设置等操作。
     */
    private void onEventMenuItem(CalendarController.CalendarChangeEvent eventInfo, int itemId) {
        if (eventInfo == null) {
            return;
        }
        // A null begin or end time becomes -1 and aborts the action just like an event id of -1.
        final long eventId = eventInfo.id;
        final long startMillis =
            eventInfo.startTime == null ? -1 : eventInfo.startTime.getMillisTruncated();
        final long endMillis =
            eventInfo.endTime == null ? -1 : eventInfo.endTime.getMillisTruncated();
        int sender = SENDER_UNKNOWN;
        String packageName = eventInfo.packageName;
        // The sender sent with menu reports depends only on the event's package name.
        if (!TextUtils.isEmpty(packageName) && packageName.equals("com.vivo.assistant")) {
            sender = SENDER_ASSISTANT;
        }
        if (-1 == eventId || -1 == startMillis || -1 == endMillis) {
            return;
        }
        switch (itemId) {
            // The item with this id carries the share label; deleteEvent opens the share dialog
            // for the event.
            case POPUP_MENU_DELET:
                deleteEvent(eventId);
                break;
            case POPUP_MENU_COPY:
                // The item with this id carries the delete label and starts the delete flow for
                // this instance's begin and end times; the report passes the adapter's item count
                // as a string, or null without an adapter.
                new com.evmerel.calendar.DeleteEventHelper(activity, activity, false).prepareDelete(startMillis, endMillis, eventId, -1, null, false);
                String deviceId = null;
                if (searchAdapter != null) {
                    deviceId = searchAdapter.getCount() + "";
                }

                VcdTracker.getInstance(activity).reportEventMenuAction("1", "2", "2",
                    "1", deviceId, String.valueOf(sender));
                break;
            case POPUP_MENU_MOVE:
                // The item with this id carries the edit label and opens the editor for this
                // instance.
                eventManager.editEvent(eventId, startMillis, endMillis, 1);
                VcdTracker.getInstance(activity).reportEventMenuAction("1", "1", "",
                    "", "", String.valueOf(sender));
                break;
            case POPUP_MENU_DISABLE_NOTIFY:
                // Third-party and other events from a non-local account open the account detail
                // page; third-party events from the local account open the app event manager for
                // their package; other local events do nothing, and the menu never offers the item
                // for them.
                if (Utils.isThirdPartyPackage(eventInfo.packageName)) {
                    if (!localAccountType.equals(eventInfo.accountType)) {
                        openAccountDetail(eventInfo);
                    } else {
                        Intent intent = new Intent(activity, DisturbManagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("app_name", eventInfo.packageName);
                        bundle.putString("from_tag", "2");
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                        String appName = AppNameCache.getAppName(activity, eventInfo.packageName);

                        VcdTracker.getInstance(activity).reportAppFrom77("2", appName);
                    }
                } else {
                    if (!localAccountType.equals(eventInfo.accountType)) {
                        openAccountDetail(eventInfo);
                    }
                }
                break;
            default:
                // ignore
                break;
        }

    }

    /**
     * 显示事件的弹出菜单列表，支持删除、复制、移动事件等操作。
     *
     * 通过弹出列表来展示可选的操作项，并根据用户的选择执行对应的逻辑。
     */
    private void showEventPopupMenu(final CalendarController.CalendarChangeEvent eventInfo) {
        if (activity == null) {
            return;
        }
        // flags[0] adds the delete-labelled item and flags[1] the edit-labelled item; the
        // share-labelled item is always first, and the list order is the click index order.
        final boolean[] flags =
            EventOperationBuilder.getEventPermissions(activity, eventInfo.id);
        final ArrayList<com.torviria.widget.popup.ListItem> items = new ArrayList<>();
        com.torviria.widget.popup.ListItem deleteItem =
            new com.torviria.widget.popup.ListItem(activity.getString(R.string.share));
        deleteItem.setId(POPUP_MENU_DELET);
        items.add(deleteItem);
        com.torviria.widget.popup.ListItem moveItem = null;
        if (flags[0]) {
            moveItem = new com.torviria.widget.popup.ListItem(activity.getString(R.string.delete_label));
            moveItem.setId(POPUP_MENU_COPY);
            items.add(moveItem);
        }
        com.torviria.widget.popup.ListItem copyItem = null;
        if (flags[1]) {
            copyItem = new com.torviria.widget.popup.ListItem(activity.getString(R.string.edit_label));
            copyItem.setId(POPUP_MENU_MOVE);
            items.add(copyItem);
        }
        // Third-party events with an account type get the app event manager entry for the local
        // account and the account agenda entry otherwise; other events get the account agenda
        // entry only when their account is not local.
        if (Utils.isThirdPartyPackage(eventInfo.packageName)
            && !TextUtils.isEmpty(eventInfo.accountType)) {
            com.torviria.widget.popup.ListItem disNotificationItem;
            if (!localAccountType.equals(eventInfo.accountType)) {
                disNotificationItem =
                    new com.torviria.widget.popup.ListItem(activity.getString(R.string.account_agenda_manage));
            } else {
                disNotificationItem =
                    new com.torviria.widget.popup.ListItem(activity.getString(R.string.app_event_manager));
            }
            disNotificationItem.setId(POPUP_MENU_DISABLE_NOTIFY);
            items.add(disNotificationItem);
        } else {
            if (!localAccountType.equals(eventInfo.accountType)) {
                com.torviria.widget.popup.ListItem disNotificationItem =
                    new com.torviria.widget.popup.ListItem(activity.getString(R.string.account_agenda_manage));
                disNotificationItem.setId(POPUP_MENU_DISABLE_NOTIFY);
                items.add(disNotificationItem);
            }
        }

        // Icons are set only below FTBUILD_VERSION_12; newer versions show text only.
        if (FtBuild.getRomVersion() < FTBUILD_VERSION_12) {
            deleteItem.setIcon(activity.getDrawable(R.drawable.menu_share));
            if (moveItem != null) {
                moveItem.setIcon(activity.getDrawable(R.drawable.menu_delete));
            }
            if (copyItem != null) {
                copyItem.setIcon(activity.getDrawable(R.drawable.menu_edit));
            }
        }
        // The popup is created once and reused; items, anchor and listeners are reset on every
        // call.
        if (popupWindow == null) {
            popupWindow = new VListPopupWindow(activity);
            popupWindow.setAnimationDirection(0);
            popupWindow.resetDefaultMargins();
        }
        popupWindow.setItemInfoList(items);

        CalendarController.AnchorInfo anchorInfo = eventInfo.anchor;
        // Without an anchor the menu is not shown, although its items were already replaced.
        if (anchorInfo == null) {
            return;
        }
        popupWindow.setAnchorView(anchorInfo.anchorView);
        popupWindow.setFollowFingerPosition(anchorInfo.x, anchorInfo.y);
        popupWindow.setAutoOffsetAdjust(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                long arg3) {
                // The clicked index selects the ListItem in the order it was added, and its id
                // picks the action.
                final int id = (Integer) items.get(index).getId();
                onEventMenuItem(eventInfo, id);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

        });
        // Listeners from earlier calls are cleared so only one dismiss listener is attached.
        popupWindow.clearOnDismissListeners();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The keyboard is hidden before the menu opens.
        hideKeyboard();
        popupWindow.show();
    }

    /**
     * 从搜索历史记录中移除指定的关键词条目。
     *
     * 根据当前历史是否为空更新UI视图状态，同时保存更新后的搜索历史记录。
     *
     * @param deleteKey 需要从搜索历史中删除的关键词。
     */
    private void removeHistoryItem(String deleteKey) {
        // An unknown key returns without saving. When the last entry goes, the view switches to
        // the empty state after 350 ms as in showEmptyHistory; otherwise the history layout stays
        // the result view, and the list is saved either way.
        if (!historyList.contains(deleteKey)) {
            return;
        }
        historyList.remove(deleteKey);
        if (historyList.isEmpty()) {
            historyView.setTags(null);
            searchAnimHelper.setResultViews(listHolder, emptyLayout);
            searchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    historyLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyView.showWithAnimation();
                }
            }, 350);
        } else {
            searchAnimHelper.setResultViews(listHolder, historyLayout);
        }
        saveHistory(historyList);
    }

    /**
     * 上报 AI 搜索卡片的点击行为。
     *
     * @param eventData 当前的 AI 搜索数据。
     * @param type      点击类型标识。
     */
    private void reportAiCardClick(AiSearchEventData eventData, String type) {
        // eventData must not be null, since getResult is called on it first. The summary flag and
        // source id count come from the first source list; type is "1", "2", "3", "5" or "6"
        // depending on the caller.
        AiEventResult searchResult = eventData.getResult();
        int hasSummary = 0;
        int sourceIdCount = 0;
        if (searchResult != null) {
            hasSummary = TextUtils.isEmpty(searchResult.getSummary()) ? 0 : 1;
            ArrayList<AiSourceList> listArrayList = searchResult.getSourceList();
            if (listArrayList != null && !listArrayList.isEmpty()) {
                AiSourceList aiSourceList = listArrayList.get(0);
                if (aiSourceList != null && aiSourceList.getIdList() != null) {
                    sourceIdCount = aiSourceList.getIdList().length;
                }
            }
        }
        VcdTracker.getInstance(activity.getApplicationContext())
            .reportModelClick104(eventData.getRequestId(),
                String.valueOf(eventData.getModelType()), type,
                hasSummary == 1 ? "1" : "0", String.valueOf(sourceIdCount), "schedule");

    }

    /**
     * 将指定关键词添加到搜索历史记录中，并更新UI视图和持久化存储。
     *
     * 如果关键词已存在并且不在第一位，则将其移到最前面；
     * 如果关键词不存在，则插入到历史记录最前面，最多保留 20 条。
     *
     * @param keyword 要添加或更新的搜索关键词。
     */
    private void addHistoryItem(String keyword) {
        // An existing keyword moves to the front; a new one is inserted there after dropping the
        // oldest at 20 entries. For example ["a","b","c"] plus "c" gives ["c","a","b"], while plus
        // "a" changes nothing and saves nothing.
        if (historyList.contains(keyword)) {
            if (historyList.indexOf(keyword) > 0) {
                historyList.remove(keyword);
                historyList.add(0, keyword);
            } else {
                return;
            }
        } else {
            if (historyList.size() >= 20) {
                historyList.remove(historyList.size() - 1);
            }
            historyList.add(0, keyword);
        }
        historyView.setTags(historyList);
        searchAnimHelper.setResultViews(listHolder, historyList.isEmpty() ? emptyLayout :
            historyLayout);
        saveHistory(historyList);

    }

    /**
     * 安排一次 AI 搜索任务的延迟执行。
     *
     * @param action 触发搜索的事件类型。
     */
    private void scheduleSearch(long action) {
        // Each call cancels the pending message, so of several calls within 400 ms only the last
        // starts a search; for calls at 0 and 200 ms the search starts at 600 ms and reads
        // searchText at that moment. The action is boxed into a Long in msg.obj.
        searchHandler.removeMessages(MSG_AI_SEARCH);
        Message msg = searchHandler.obtainMessage();
        msg.obj = action;
        msg.what = MSG_AI_SEARCH;
        searchHandler.sendMessageDelayed(msg, searchDelayMs);
    }

    /**
     * 安排一个定时任务来检查特定标签的搜索卡片。
     *
     * 如果在指定时间后该卡片仍处于搜索中状态，则更新其状态。
     *
     * @param tag 要检查的搜索卡片的标识。
     */
    private void scheduleCardTimeout(String tag) {
        // Only one check is pending at a time. When it fires, SearchHandler compares the card's
        // current tag with this one, so a newer request's card is left alone.
        searchHandler.removeMessages(MSG_CARD_TIMEOUT);
        Message msg = searchHandler.obtainMessage();
        msg.obj = tag;
        msg.what = MSG_CARD_TIMEOUT;
        searchHandler.sendMessageDelayed(msg, searchTimeoutMs);
    }

    /**
     * 根据当前主题更新界面的背景颜色。
     */
    private void updateBackgroundColor() {
        // headerLayout is null until initView, so calls before the view exists return. With system
        // blur on both views become transparent; otherwise they get the card background.
        if (!Utils.isActivityAlive(activity) || headerLayout == null) {
            return;
        }
        if (BlurMaterialUtils.isSystemBlurOn(activity)) {
            searchListContainer.setBackgroundColor(
                ContextCompat.getColor(activity, R.color.fill_transparent_color));
            headerLayout.setBackgroundColor(
                ContextCompat.getColor(activity, R.color.fill_transparent_color));
        } else {
            CommonUtils.setCardBackground(activity, searchListContainer);
            CommonUtils.setCardBackground(activity, headerLayout);
        }
    }

    /**
     * 刷新搜索结果列表。
     *
     * 分别加载当前日期之前和之后范围内的日程事件。
     *
     * @param forceRefresh 是否强制刷新数据。
     */
    private void refreshSearchResults(boolean forceRefresh) {
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setNow();
        // The range is split at today: past days from the minimum to yesterday with last argument
        // 3, then today to the maximum with 4. If today is Julian day 2460000 the first query ends
        // at 2459999, and it always passes calendarTime.
        int minJulian = TimeRangeUtil.getMinJulianDay();
        // Today's Julian day comes from the truncated current millis and the GMT offset, so it
        // follows the local date.
        int nowJulian =
            CalendarTime.julianDayOffset(calendarTime.getMillisTruncated(),
                calendarTime.getGmtOffset());
        searchAdapter.startQuery(minJulian, nowJulian - 1, calendarTime, 3);
        int maxJulian = TimeRangeUtil.getMaxJulianDay();
        // Without forceRefresh the list keeps its place instead of opening at today.
        searchAdapter.startQuery(nowJulian, maxJulian,
            forceRefresh ? calendarTime : null, 4);
    }

    /**
     * 显示下载引导卡片，并清空搜索结果列表。
     */
    private void showDownloadGuide(VSearchCard searchCard,
        VSearchGuideCard searchGuideCard,
        TipsCard tipsCard,
        TextView searchTitle,
        View searchCardLayout) {
        tipsCard.setVisibility(View.GONE);
        if (searchCard.isCardShowing()) {
            searchCard.showSearchCard(false);
        }
        // The tag makes startAiSearch send permissionType 4 when the guide button is pressed; the
        // search card is collapsed and the adapter cleared.
        searchGuideCard.setTag(GUIDE_DOWNLOAD);
        searchGuideCard.setGuideText(activity.getResources().getString(R.string.search_card_guide_download_des));
        searchGuideCard.setOperationBtn(activity.getResources().getString(R.string.search_card_guide_download));
        animateCardsIn(searchTitle, searchGuideCard, searchCardLayout);
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        VcdTracker.getInstance(activity.getApplicationContext()).reportGuideShow("4");
    }

    /**
     * 显示登录引导卡片，并清空搜索结果列表。
     */
    private void showLogonGuide(VSearchCard searchCard,
        VSearchGuideCard searchGuideCard,
        TipsCard tipsCard,
        TextView searchTitle,
        View searchCardLayout) {
        tipsCard.setVisibility(View.GONE);
        if (searchCard.isCardShowing()) {
            searchCard.showSearchCard(false);
        }
        // The tag makes startAiSearch send permissionType 2 with a one-hour timeout when the guide
        // button is pressed.
        searchGuideCard.setTag(GUIDE_LOGON);
        searchGuideCard.setGuideText(activity.getResources().getString(R.string.search_card_guide_logon_content));
        searchGuideCard.setOperationBtn(activity.getResources().getString(R.string.search_card_guide_logon));
        animateCardsIn(searchTitle, searchGuideCard, searchCardLayout);
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        VcdTracker.getInstance(activity.getApplicationContext()).reportGuideShow("2");
    }

    /**
     * 显示离线提示卡片，隐藏引导卡片，并清空搜索结果列表。
     */
    private void showOfflineGuide(VSearchCard searchCard,
        VSearchGuideCard searchGuideCard,
        TipsCard tipsCard,
        TextView searchTitle,
        View searchCardLayout) {
        searchGuideCard.setVisibility(View.GONE);
        if (searchCard.isCardShowing()) {
            searchCard.showSearchCard(false);
        }
        // The tips card is shown in place of the guide and search cards, and the adapter is
        // cleared.
        tipsCard.setTag("guide_offinle");
        animateCardsIn(searchTitle, tipsCard, searchCardLayout);
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        VcdTracker.getInstance(activity.getApplicationContext()).reportGuideShow("6");
    }

    /**
     * 执行卡片和标题相关视图的显示动画。
     *
     * 通过透明度、缩放和高度动画将卡片和搜索结果标题从隐藏状态逐渐显示出来。
     */
    private void animateCardsIn(TextView searchTitle, View cardView, View searchCardLayout) {
        // Cards other than the search card start transparent so the fade below shows them; the
        // search card keeps its alpha.
        if (cardView != null) {
            cardView.setVisibility(View.VISIBLE);
            if (!(cardView instanceof VSearchCard)) {
                cardView.setAlpha(0f);
            }
        }

        // The animation runs only when the title was hidden, so only the first card for a query
        // animates; later calls just make the card visible. With a null cardView the title appears
        // without animation.
        if (searchTitle.getVisibility() != View.VISIBLE) {
            searchTitle.setVisibility(View.VISIBLE);

            if (cardView != null) {
                searchTitle.setAlpha(0f);
                // Posted so that the title and card have been measured before their heights are
                // read.
                cardView.post(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator titleFadeIn =
                            ObjectAnimator.ofFloat(searchTitle, View.ALPHA, 0f, 1f);
                        titleFadeIn.setDuration(300);
                        titleFadeIn.setStartDelay(70);
                        titleFadeIn.setInterpolator(easeOutInterpolator);
                        int startHeight = getResources().getDimensionPixelSize(R.dimen.search_start_height);
                        // searchCardLayout grows from the fixed start height to title plus card
                        // plus two spacing dimensions over 350 ms.
                        int endHeight =
                            searchTitle.getHeight() + cardView.getHeight()
                                + getResources().getDimensionPixelSize(R.dimen.search_end_height)
                                + getResources().getDimensionPixelSize(R.dimen.search_end_height_2);

                        ValueAnimator heightAnimator =
                            ValueAnimator.ofInt(startHeight, endHeight);
                        heightAnimator.setDuration(350);
                        heightAnimator.setInterpolator(easeInterpolator);
                        heightAnimator.addUpdateListener(
                            new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int height = (int) animation.getAnimatedValue();
                                    com.torviria.core.utils.ViewHelper.setHeight(searchCardLayout, height);

                                }
                            });
                        heightAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Afterwards the fixed height is replaced by list-row params with
                                // wrap-content height, so the layout follows later size changes of
                                // its content.
                                searchCardLayout.setLayoutParams(
                                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        });
                        // A new set per call, so only this call's animators are played.
                        animatorSet = new AnimatorSet();

                        // Other cards also scale from 0.9 to 1 over 350 ms and fade in over 150 ms
                        // after a 200 ms delay, so fade and height end together at 350 ms; the
                        // title fades in from 70 ms to 370 ms.
                        if (!(cardView instanceof VSearchCard)) {
                            ObjectAnimator scaleX =
                                ObjectAnimator.ofFloat(cardView, "scaleX", 0.9f, 1f);
                            scaleX.setDuration(350);
                            scaleX.setInterpolator(easeInterpolator);

                            ObjectAnimator scaleY =
                                ObjectAnimator.ofFloat(cardView, "scaleY", 0.9f, 1f);
                            scaleY.setDuration(350);
                            scaleY.setInterpolator(easeInterpolator);

                            ObjectAnimator fade =
                                ObjectAnimator.ofFloat(cardView, View.ALPHA, 0f, 1f);
                            fade.setDuration(150);
                            fade.setStartDelay(200);
                            fade.setInterpolator(easeInInterpolator);
                            animatorSet.playTogether(heightAnimator, titleFadeIn, scaleX, scaleY,
                                fade);
                        } else {
                            animatorSet.playTogether(heightAnimator, titleFadeIn);
                        }
                        animatorSet.start();
                    }
                });
            }
        }
    }

    /**
     * 展示AI搜索进行中的状态卡片。
     *
     * 切换搜索卡片到搜索中状态，并在标签非空时设置卡片标签和超时检查。
     */
    private void showSearchingCard(AiSearchEventData data, VSearchCard searchCard,
        VSearchGuideCard searchGuideCard,
        TipsCard tipsCard, TextView searchTitle,
        View searchCardLayout, String retryTag) {
        searchGuideCard.setVisibility(View.GONE);
        tipsCard.setVisibility(View.GONE);
        animateCardsIn(searchTitle, searchCard, searchCardLayout);
        // The first show records cardShowTime and reports exposure as the time since the request
        // was sent; a card already showing is put back into state 1.
        if (!searchCard.isCardShowing()) {
            searchCard.showSearchCard(true);
            cardShowTime = System.currentTimeMillis();
            VcdTracker.getInstance(activity.getApplicationContext()).reportModelExposure104(data.getRequestId(),
                String.valueOf(data.getModelType()), cardShowTime - searchStartTime);
        } else {
            if (searchCard.getState() != 1) {
                searchCard.setState(1);
            }
        }
        // Tag and timeout check are set only for a non-empty tag; the 3013 path passes "".
        if (!TextUtils.isEmpty(retryTag)) {
            searchCard.setTag(retryTag);
            scheduleCardTimeout(retryTag);
        }
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
    }

    /**
     * 显示AI搜索过程中出现的错误卡片。
     *
     * 根据错误码展示相应的错误提示，并根据卡片是否正在生成内容决定展示方式，
     * 同时上报搜索结果。
     */
    private void showAiError(AiSearchEventData data, VSearchCard searchCard,
        VSearchGuideCard searchGuideCard,
        TipsCard tipsCard, TextView searchTitle,
        View searchCardLayout, int errorCode) {
        searchGuideCard.setVisibility(View.GONE);
        tipsCard.setVisibility(View.GONE);
        // Whether the card is in state 4 decides where the prompt goes: on the result while
        // generating, on the card otherwise.
        boolean generating = searchCard.getState() == 4;
        CalLog.debug(TAG, "showSearchCardError isGenerating : " + generating);
        // Report code: "3" for 3006 and 3007, "4" for 7032, "2" for 3008 and every other code.
        String reportError = "3";
        switch (errorCode) {
            case 3006: {
                if (!generating) {
                    searchCard.setSearchErrorPrompt(
                        activity.getString(R.string.search_card_net_error));
                } else {
                    searchCard.setSearchResultErrorPrompt(
                        activity.getString(R.string.search_card_net_error));
                }
                break;
            }
            case 3007: {
                if (!generating) {
                    searchCard.setSearchErrorPrompt(
                        activity.getString(R.string.network_error));
                } else {
                    searchCard.setSearchResultErrorPrompt(
                        activity.getString(R.string.network_error));
                }

                break;
            }

            case 3008: {
                if (!generating) {
                    searchCard.setSearchErrorPrompt(
                        activity.getString(R.string.search_card_server_error));
                } else {
                    searchCard.setSearchResultErrorPrompt(
                        activity.getString(R.string.search_card_server_error));
                }
                reportError = "2";
                break;
            }

            case 7032: {
                // While generating, 7032 keeps the partial summary in state 3 and shows the
                // reply's message as a retry prompt; otherwise it uses state 8 with any summary.
                if (generating) {
                    searchCard.setState(3);
                    AiEventResult eventResult = data.getResult();
                    if (eventResult != null && !TextUtils.isEmpty(eventResult.getSummary())) {
                        searchCard.appendSearchResult(eventResult.getSummary());
                    }
                    if (!TextUtils.isEmpty(data.getMessage())) {
                        searchCard.setRetryPrompt(data.getMessage(), false);
                    }
                } else {
                    searchCard.setState(8);
                    AiEventResult eventResult = data.getResult();
                    if (eventResult != null && !TextUtils.isEmpty(eventResult.getSummary())) {
                        searchCard.appendSearchResult(eventResult.getSummary());
                    }
                }
                reportError = "4";
                break;
            }
            default: {
                if (!generating) {
                    searchCard.setSearchErrorPrompt(
                        activity.getString(R.string.search_card_result_error));
                } else {
                    searchCard.setSearchResultErrorPrompt(
                        activity.getString(R.string.search_card_result_error));
                }
                reportError = "2";
                break;
            }
        }

        // All other codes end in state 3 while generating and state 0 otherwise.
        if (errorCode != 7032) {
            if (generating) {
                searchCard.setState(3);
            } else {
                searchCard.setState(0);
            }
        }

        // Exposure is reported only when the card was hidden and not in state 4.
        if (!searchCard.isCardShowing()) {
            searchCard.showSearchCard(true);
            cardShowTime = System.currentTimeMillis();
            if (!generating) {
                VcdTracker.getInstance(activity.getApplicationContext())
                    .reportModelExposure104(data.getRequestId(),
                        String.valueOf(data.getModelType()),
                        System.currentTimeMillis() - searchStartTime);
            }
        }

        // Passing null when the card is already visible leaves only the title to be shown.
        animateCardsIn(searchTitle, searchCard.getVisibility() == View.VISIBLE ? null : searchCard,
            searchCardLayout);

        // Load report with the error flag set; timing values are sent only when a summary exists,
        // zeros otherwise.
        int sourceIdCount = 0;
        AiEventResult eventResult = data.getResult();
        if (eventResult != null) {
            ArrayList<AiSourceList> listArrayList = eventResult.getSourceList();
            if (listArrayList != null && !listArrayList.isEmpty()) {
                AiSourceList aiSourceList = listArrayList.get(0);
                if (aiSourceList != null && aiSourceList.getIdList() != null) {
                    sourceIdCount = aiSourceList.getIdList().length;
                }
            }
            if (!TextUtils.isEmpty(eventResult.getSummary())) {
                VcdTracker.getInstance(activity.getApplicationContext())
                    .reportModelLoad104(data.getRequestId(),
                        String.valueOf(data.getModelType()), String.valueOf(1),
                        summaryStartTime - cardShowTime,
                        System.currentTimeMillis() - summaryStartTime, true, reportError,
                        String.valueOf(sourceIdCount), "schedule");
            } else {
                VcdTracker.getInstance(activity.getApplicationContext())
                    .reportModelLoad104(data.getRequestId(),
                        String.valueOf(data.getModelType()), "0", 0,
                        0, true, reportError, String.valueOf(sourceIdCount), "schedule");
            }
        } else {
            VcdTracker.getInstance(activity.getApplicationContext())
                .reportModelLoad104(data.getRequestId(),
                    String.valueOf(data.getModelType()), "0", 0,
                    0, true, reportError, String.valueOf(sourceIdCount), "schedule");
        }

        if (searchAdapter != null) {
            searchAdapter.clear();
        }
    }

    /**
     * 确保搜索视图处于可见状态。
     */
    private void ensureSearchViewVisible() {
        // Only GONE is changed; an INVISIBLE search view stays as it is.
        if (searchView2 != null && searchView2.getVisibility() == View.GONE) {
            searchView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开参考来源页面，展示AI事件的参考信息。
     *
     * 启动 {@link ReferenceSourceActivity}，将相关事件列表和搜索文本传递过去。
     */
    private void openReferenceSource(ArrayList events) {
        // Receives the AiEvent list already filtered and sorted by handleEvent, along with the
        // current query.
        Intent intent = new Intent(activity, ReferenceSourceActivity.class);
        intent.putParcelableArrayListExtra("ai_event_list", events);
        intent.putExtra("ai_event_search_text", searchText);
        activity.startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * 当日历事件数据发生变化时刷新搜索结果。
     */
    public void refreshOnEventsChanged() {
        // Reruns both range queries without forceRefresh so the list keeps its place when calendar
        // data changes.
        if (!TextUtils.isEmpty(searchText)) {
            CalLog.debug(TAG, "eventsChanged!");
            refreshSearchResults(false);
        }
    }

    /**
     * 将日历视图类型转换为统计上报用的字符串标识。
     */
    public String toCalendarViewTypeKey(int viewType) {
        // 6 gives "1", 7 gives "3", 8 gives "4", 9 gives "5", and anything else, such as the
        // stored default 0, gives "2".
        switch (viewType) {
            case 6:
                return "1";
            case 7:
                return "3";
            case 8:
                return "4";
            case 9:
                return "5";
            default:
                return "2";
        }
    }

    /**
     * 打开账户详情页进行账户管理。
     *
     * 传入账户名、类型和同步信息，跳转到 {@link AddAccountDetailActivity}。
     */
    public void openAccountDetail(CalendarController.CalendarChangeEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("account_name", event.accountName);
        bundle.putString("account_type", event.accountType);
        bundle.putString("cal_sync2", event.calSyncValue);
        // Opens the page through hostCallback with the event's account name, type and sync value.
        hostCallback.replacePage(bundle, AddAccountDetailActivity.class);
    }

    /**
     * 返回该页面需要接收的事件类型位掩码。
     */
    @Override
    public long getSupportedEventTypes() {
        // Bits 26 to 38 inclusive: 2^39 - 2^26 = 549688705024. These are the thirteen event types
        // handled in handleEvent.
        return 549688705024L;
    }

    /**
     * 从持久化存储中加载搜索历史记录。
     * @return 返回包含历史搜索词的 ArrayList；如果无历史记录则返回 null
     */
    public ArrayList loadHistory() {
        // An absent or empty stored value gives null. On malformed JSON the entries read before
        // the error are kept and returned.
        String json = preferences.getString("history_search_list", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList set = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                set.add(str);
            }
        } catch (JSONException e) {
            CalLog.error(TAG, "loadOrderedSet error, e = " + e.getMessage());
        }

        return set;
    }

    /**
     * 删除指定的日历事件。
     */
    public void deleteEvent(long id) {
        // Opens the share dialog for this one id with the argument "1"; the EventShareUtil is
        // created on first use and reused afterwards.
        if (eventDeleter == null) {
            eventDeleter = new EventShareUtil();
        }
        long[] eventIds = new long[1];
        eventIds[0] = id;
        eventDeleter.showShareDialog(activity, eventIds, "1");
    }

    /**
     * 处理 CalendarController 分发的事件。
     */
    @Override
    public void handleEvent(CalendarController.CalendarChangeEvent event) {
        CalLog.debug(TAG, "handleEvent : " + event.eventType);
        // Each value is one bit of getSupportedEventTypes, tested by equality: 1<<26 opens the
        // menu, 1<<27 reports a result click and saves the query, 1<<29 opens the reference list.
        if (event.eventType == 67108864L) {
            showEventPopupMenu(event);
        } else if (event.eventType == 134217728L) {
            String currentViewType = getMonthViewType();
            VcdTracker.getInstance(activity)
                .reportSearchResultClick(calendarViewType, currentViewType, String.valueOf(eventCount),
                    event.id + "");
            commitSearchText();
        } else if (event.eventType == 536870912L) {
            // Reports click type "3", then keeps only schedule events whose id is in the first
            // source list, sorts them with AiEvent.EVENT_COMPARATOR and opens them; without a
            // source list all events are sorted and opened.
            reportAiCardClick(aiSearchData, "3");
            if (aiSearchData != null) {
                AiEventResult eventResult = aiSearchData.getResult();
                if (eventResult != null) {
                    ArrayList<AiSourceList> listArrayList = eventResult.getSourceList();
                    ArrayList<AiEvent> events = eventResult.getSchedule();
                    if (events != null && !events.isEmpty()) {
                        if (listArrayList != null && !listArrayList.isEmpty()) {
                            Iterator<AiEvent> iterator = events.iterator();
                            List list = Arrays.asList(listArrayList.get(0).getIdList());
                            while (iterator.hasNext()) {
                                AiEvent aiEvent = iterator.next();
                                // Ids are compared as strings; the removal edits the stored
                                // schedule list itself, so later reads of aiSearchData see the
                                // filtered list.
                                if (!list.contains(aiEvent.getId() + "")) {
                                    iterator.remove();
                                }
                            }
                            events.sort(AiEvent.EVENT_COMPARATOR);
                        } else {
                            events.sort(AiEvent.EVENT_COMPARATOR);
                        }
                        openReferenceSource(events);
                    }
                }
            }
        } else if (event.eventType == 1073741824L
            || event.eventType == 2147483648L) {
            // 1<<30 and 1<<31 start a search at once; 1<<31 is the guide button case handled in
            // startAiSearch.
            startAiSearch(searchText, event.eventType);
        } else if (event.eventType == 268435456L) {
            // 1<<28 starts the debounced search; the type passed through matches no special branch
            // in startAiSearch.
            scheduleSearch(event.eventType);
        } else if (event.eventType == 4294967296L) {
            // 1<<32 dismisses the tips card and retries with the offline type; 1<<33 and 1<<34
            // dismiss it and run a normal search.
            VcdTracker.getInstance(activity.getApplicationContext()).reportGuideClick("6");
            animateTipsCard(true);
        } else if (event.eventType == 8589934592L) {
            VcdTracker.getInstance(activity.getApplicationContext()).reportGuideClick("6");
            animateTipsCard(false);
        } else if (event.eventType == 17179869184L) {
            VcdTracker.getInstance(activity.getApplicationContext()).reportGuideClick("6");
            animateTipsCard(false);
        } else if (event.eventType == 34359738368L) {
            // 1<<35 starts a search at once with no permissionType; 1<<36, 1<<37 and 1<<38 only
            // report click types "1", "5" and "6".
            startAiSearch(searchText, event.eventType);
        } else if (event.eventType == 137438953472L) {
            reportAiCardClick(aiSearchData, "5");
        } else if (event.eventType == 274877906944L) {
            reportAiCardClick(aiSearchData, "6");
        } else if (event.eventType == 68719476736L) {
            reportAiCardClick(aiSearchData, "1");
        }
    }

    /**
     * 处理搜索结果的数量回调。
     */
    @Override
    public void onQueryResult(int count) {
        eventCount = count;
        CalLog.info(TAG, "Query event " + (count > 0) + ", count = " + count);
        // One query-result report per text change; later counts only update eventCount.
        if (pendingQueryReport && activity != null) {
            pendingQueryReport = false;
            String currentViewType = getMonthViewType();
            VcdTracker.getInstance(activity).reportQueryResult(
                calendarViewType, currentViewType,
                eventCount > 0 ? "1" : "0");
        }
    }

    /**
     * 提交当前搜索文本到历史记录。
     */
    public void commitSearchText() {
        // Called from the keyboard search action, result clicks, AI card taps and the input method
        // observer.
        if (!TextUtils.isEmpty(searchText)) {
            addHistoryItem(searchText);
        }
    }

    /**
     * 保存搜索历史记录到持久化存储。
     */
    public void saveHistory(List set) {
        // Stored as a JSON array of strings, for example ["b","a"], written asynchronously by
        // apply.
        String json = new JSONArray(set).toString();
        preferences.edit().putString("history_search_list", json).apply();
    }

    /**
     * Fragment绑定到宿主Activity。
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise the cast fails; activity stays set until
        // onDetach.
        activity = (MainActivity) getActivity();
    }

    /**
     * 锁定搜索时的滚动行为。
     */
    @Override
    public void lockScroll() {
        // Clears the query, shows the list holder with no adapter and locks scrolling. With
        // accessibility enabled, the edit text gets a hover-enter event 100 ms later and the
        // activity's accessibility focus is disabled until unLockScroll enables it.
        searchText = "";
        resultList.setScrollEnabled(false);
        listHolder.setVisibility(View.VISIBLE);
        resultList.setAdapter(null);
        resultList.lockScroll();
        onShowOrHide(false);
        MainActivity act = activity;
        if (act != null && act.isAccessibilityEnabled()) {
            searchView2.getSearchEditTextView()
                .postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            searchView2.getSearchEditTextView()
                                .sendAccessibilityEvent(AccessibilityEvent
                                    .TYPE_VIEW_HOVER_ENTER);
                        }
                    },
                100L);
            act.disableAccessibilityFocus();
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 创建并初始化搜索界面的视图。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initView must follow, since it looks every view up in
        // contentView.
        contentView =
            inflater.inflate(R.layout.fragment_search, null);
        eventManager = CalendarController.getInstance(activity);

        contentResolver = activity.getContentResolver();
        initView();
        setSearchViews(blurLayout2, null);
        // Padding changes are forwarded to the result list's own padding update.
        setupPaddingWithListener(resultList, 0, null,
            new PaddingListener() {
                @Override
                public void onPaddingChanged(final int top, final int bottom) {
                    if (resultList != null) {
                        resultList.updateListPadding(top, bottom);
                    }
                }
            }, blurLayout2);
        Uri searchEventsUri = Uri.parse("content://com.android.calendar/instances/vivo_searchbyday");
        // The observer is registered only when the basic permission check passes, and the flag
        // prevents a second registration.
        if (PermissionProxy.checkBasicPermission(activity) && !observerRegistered) {
            contentResolver.registerContentObserver(searchEventsUri, true, eventsObserver);
            observerRegistered = true;
        }
        // Both view types are read once here for the search reports; later changes are not seen by
        // this fragment instance.
        monthViewType = CalendarSettingsFragment2.getPreferences(activity).getInt(
            "preference_month_view_type", 0);
        calendarViewType = toCalendarViewTypeKey(CalendarSettingsFragment2.getPreferences(
            activity).getInt("preference_calendar_view_type", 0));
        // The input method observer is registered only when Utils.isAndroid11() holds;
        // onDestroyView unregisters it under the same check.
        if (Utils.isAndroid11()) {
            activity.getContentResolver().registerContentObserver(
                SystemSettings.getSystemUriFor("input_method_state"), true,
                inputMethodObserver);
        }
        return contentView;
    }

    /**
     * 设置搜索头部是否可见，当前为空实现。
     */
    @Override
    public void onShowOrHide(boolean visible) {
    }

    /**
     * 应用主题背景，设置背景颜色。
     */
    @Override
    protected void applyBackgroundTheme() {
        updateBackgroundColor();
    }

    /**
     * 处理配置变化，横屏时为导航栏留出右侧内边距。
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateBackgroundColor();

        if (contentView2 != null && activity != null) {
            ScreenUtils.updateScreenConfig(activity, true);
            int paddingRight = 0;
            // In landscape with a navigation bar, the right padding equals the bar height; in
            // every other case it is reset to 0.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (NavigationBarHeightUtils.hasNavigationBar(activity)) {
                    paddingRight = NavigationBarHeightUtils.getNavigationBarHeight(activity);
                }
            }
            contentView2.setPadding(0, 0, paddingRight, 0);
        }
    }

    /**
     * 初始化Fragment，包括处理器、偏好设置、搜索历史加载。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchHandler must exist before any message or delayed runnable, and preferences before
        // loadHistory reads them; activity comes from onAttach, which runs first.
        searchHandler = new SearchHandler(SearchFragment.this);
        preferences = CalendarSettingsFragment2.getPreferences(activity);
        ArrayList loaded = loadHistory();
        // A null or empty load leaves the list unchanged.
        if (loaded != null && !loaded.isEmpty()) {
            historyList.clear();
            historyList.addAll(loaded);
        }
        initDataManager();
    }

    /**
     * Fragment销毁时清理资源。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and releases the DataManager connection set up in onCreate.
        DataManager.getInstance().unRegisterConnectListener(dataConnectListener);
        dataConnectListener = null;
        DataManager.getInstance().release();
    }

    /**
     * Fragment暂停时移除事件监听。
     */
    @Override
    public void onPause() {
        super.onPause();
        // The registration under key 2 is held only between onResume and onPause.
        eventManager.unregisterHandler(2);
    }

    /**
     * Fragment恢复时添加事件监听。
     */
    @Override
    public void onResume() {
        super.onResume();
        eventManager.registerHandler(2, this);
    }

    /**
     * 搜索文本变化时的回调。
     */
    @Override
    public void onSearchTextChanged(String text) {
        // Stored first, so a reply handled later compares against this text.
        searchText = text;
        searchAdapter.setSearchText(text);
        boolean isEmpty = TextUtils.isEmpty(text);
        // Empty text leaves delete-all mode, hides the year header, resets blurLayout2 to
        // headerHeight, detaches the adapter and locks the list.
        if (isEmpty) {
            historyView.exitDeleteAllMode();
            headerLayout.setVisibility(View.GONE);
            blurLayout2.setDividerAlpha(0.0f);
            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) blurLayout2.getLayoutParams();
            params.height = headerHeight;
            blurLayout2.setLayoutParams(params);
            searchAdapter.clear();
            resultList.setAdapter(null);
            resultList.setScrollEnabled(false);
            resultList.setClickWillBack(true);
            onShowOrHide(false);
            resultList.lockScroll();
        } else {
            VSearchGuideCard searchGuideCard = null;
            TipsCard tipsCard = null;
            if (searchAdapter != null) {
                View searchLayout = searchAdapter.getSearchLayout();
                if (searchLayout != null) {
                    View searchGuideCardView = searchLayout.findViewById(R.id.search_guide_card);
                    if (searchGuideCardView instanceof VSearchGuideCard) {
                        searchGuideCard = (VSearchGuideCard) searchGuideCardView;
                    }
                    View searchTipsCardView = searchLayout.findViewById(R.id.tips_card);
                    if (searchTipsCardView instanceof TipsCard) {
                        tipsCard = (TipsCard) searchTipsCardView;
                    }
                } else {
                    CalLog.warn(TAG, "aiSearch searchLayout is null!");
                }
            }

            // While a guide or tips card is visible, a non-empty change does not requery; this
            // return also skips the query and search-start reports below.
            if ((searchGuideCard != null && searchGuideCard.getVisibility() == View.VISIBLE) ||
                (tipsCard != null && tipsCard.getVisibility() == View.VISIBLE)) {
                CalLog.warn(TAG, "aiSearch guide return!");
                return;
            }

            // Otherwise the adapter is attached and both range queries run, opening at today.
            resultList.setAdapter(searchAdapter);
            resultList.setClickWillBack(false);
            refreshSearchResults(true);
            resultList.unLockScroll();
        }
        pendingQueryReport = true;
        // reportSearchStart fires for the first non-empty text only.
        if (!hasSearched && !TextUtils.isEmpty(text)) {
            hasSearched = true;
            String currentViewType = getMonthViewType();
            VcdTracker.getInstance(activity).reportSearchStart(calendarViewType, currentViewType);
        }

    }

    /**
     * Fragment视图销毁时清理资源。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (observerRegistered) {
            contentResolver.unregisterContentObserver(eventsObserver);
            observerRegistered = false;
        }

        if (searchAdapter != null) {
            searchAdapter.releaseResources();
        }

        // Removes pending search starts, queued replies, card timeouts and the 350 ms history
        // runnables posted on searchHandler.
        searchHandler.removeCallbacksAndMessages(null);
        if (Utils.isAndroid11()) {
            activity.getContentResolver().unregisterContentObserver(inputMethodObserver);
        }
        // Only a running set is cancelled; a finished one stays referenced.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        CalLog.debug(TAG, "onDestroyView  " + resultList);

    }

    /**
     * 处理搜索按钮点击事件。
     */
    @Override
    public boolean processSearchClick() {
        String text = searchView2.getSearchText();
        // Requeries only when the box text differs from searchText; the method returns true in
        // both cases.
        if (!TextUtils.equals(text, searchText)) {
            searchText = text;
            searchAdapter.setSearchText(text);
            resultList.setAdapter(searchAdapter);
            refreshSearchResults(true);
            resultList.unLockScroll();
        }
        return true;
    }

    /**
     * Fragment分离时清理引用。
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the observers' weak references makes any late onChange return at once.
        if (eventsObserver != null) {
            eventsObserver.release3();
            eventsObserver = null;
        }
        activity = null;
        if (inputMethodObserver != null) {
            inputMethodObserver.release2();
            inputMethodObserver = null;
        }
    }

    /**
     * 处于搜索输入模式时清空结果并关闭搜索，返回 true；否则返回 false。
     */
    @Override
    public boolean isTouchSlopExceeded() {
        // Acts only when the helper reports state 4097: the adapter is cleared and detached and
        // the search is closed.
        if (searchAnimHelper != null
            && searchAnimHelper.getState() == 4097) {
            searchAdapter.clear();
            resultList.setAdapter(null);
            searchAnimHelper.closeSearch();
            onShowOrHide(false);
            return true;
        }
        return false;
    }

    /**
     * 解锁搜索时的滚动行为。
     */
    @Override
    public void unLockScroll() {
        // Reverses lockScroll: clears the adapter and query, hides the list holder and content
        // view, and re-enables accessibility focus.
        searchAdapter.clear();
        resultList.setAdapter(null);
        listHolder.setVisibility(View.GONE);
        searchText = "";
        onShowOrHide(false);
        MainActivity act = activity;
        if (act != null) {
            act.enableAccessibilityFocus();
        }
        contentView.setVisibility(View.GONE);
        CalLog.debug(TAG, "The height of mSearchListView is  " + resultList.getHeight());

    }

    /**
     * 搜索数据连接监听器。
     */
    private static class DataConnectListener implements ConnectCallback {
        /**
         * Weak, so the DataManager registration does not keep the fragment alive.
         */
        private final WeakReference fragmentRef;

        DataConnectListener(SearchFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConnected(boolean result) {
            CalLog.debug(TAG, "DataManager onConnected : " + result);
            if (fragmentRef == null) {
                return;
            }
            SearchFragment fragment = (SearchFragment) fragmentRef.get();
            // Support is queried only for a successful connection while the activity is alive.
            if (fragment != null && Utils.isActivityAlive(fragment.activity) && result) {
                fragment.queryAiSupport();
            }
        }

    }

    /**
     * 输入法观察者，监听输入法状态变化。
     */
    private static class InputMethodObserver extends ContentObserver {
        private WeakReference fragmentRef;

        InputMethodObserver(Handler handler, SearchFragment fragment) {
            super(handler);
            fragmentRef = new WeakReference<>(fragment);
        }

        public void release2() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }


        @Override
        public boolean deliverSelfNotifications() {
            // Changes made by this observer itself are not reported.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (fragmentRef == null) {
                return;
            }
            SearchFragment fragment = (SearchFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                return;
            }
            int inputMethodState =
                SystemSettings.getSystemInt(fragment.activity.getContentResolver(),
                    "input_method_state", 0);
            // When the system value reads 0, the current query is saved to history.
            if (inputMethodState == 0) {
                fragment.commitSearchText();
            }
        }
    }

    /**
     * 事件观察者，监听日历事件变化。
     */
    private static class EventsObserver extends ContentObserver {

        private WeakReference fragmentRef;

        EventsObserver(Handler handler, SearchFragment fragment) {
            super(handler);
            fragmentRef = new WeakReference(fragment);
        }

        public void release3() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            if (fragmentRef == null) {
                return;
            }
            SearchFragment fragment = (SearchFragment) fragmentRef.get();
            // Reruns the local queries on calendar changes while the fragment and its activity are
            // alive.
            if (fragment != null && Utils.isActivityAlive(fragment.activity)) {
                fragment.refreshOnEventsChanged();
            }
        }
    }

    /**
     * 搜索消息处理器。
     */
    protected static class SearchHandler extends Handler {
        private WeakReference fragmentRef;

        SearchHandler(SearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchFragment fragment = (SearchFragment) fragmentRef.get();
            // Messages for a collected fragment or a dead activity are dropped.
            if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                return;
            }
            switch (msg.what) {
                case MSG_AI_SEARCH:
                    // obj is the boxed Long from scheduleSearch, and the text used is the one
                    // current when the message fires.
                    fragment.startAiSearch(fragment.searchText, (Long) msg.obj);
                    break;
                case MSG_SEARCH_RESULT:
                    AiSearchEventData msgData = (AiSearchEventData) msg.obj;
                    fragment.handleAiSearchData(msgData);
                    break;
                case MSG_CARD_TIMEOUT:
                    String retryTag = (String) msg.obj;
                    VSearchCard searchCard = null;
                    if (fragment.searchAdapter != null) {
                        View searchLayout = fragment.searchAdapter.getSearchLayout();
                        if (searchLayout != null) {
                            View searchCardView = searchLayout.findViewById(R.id.search_card);
                            if (searchCardView instanceof VSearchCard) {
                                searchCard = (VSearchCard) searchCardView;
                            }
                        }
                    }
                    if (searchCard == null) {
                        return;
                    }
                    // The timeout acts only if the card still carries this request's tag and is
                    // still in state 1.
                    String nowRetryTag = (String) searchCard.getTag();
                    if (!TextUtils.equals(nowRetryTag, retryTag)) {
                        return;
                    }
                    if (searchCard.getState() == 1) {
                        searchCard.setState(7);
                    }
                    break;
            }
        }
    }

    /**
     * 卡片动画监听器。
     */
    private class CardAnimationListener implements Animator.AnimatorListener {

        /**
         * Captures everything the height animation needs; cardView is the search card as a View
         * and tipsView the tips card.
         */
        final VSearchCard searchCard;
        final View cardView;
        final int startHeight;
        final ViewGroup.MarginLayoutParams params;
        final TipsCard tipsCard;
        final View tipsView;
        final boolean retrySearch;

        CardAnimationListener(VSearchCard searchCard, View cardView,
            int startHeight, ViewGroup.MarginLayoutParams params,
            TipsCard tipsCard, View tipsView, boolean retrySearch) {
            this.searchCard = searchCard;
            this.cardView = cardView;
            this.startHeight = startHeight;
            this.params = params;
            this.tipsCard = tipsCard;
            this.tipsView = tipsView;
            this.retrySearch = retrySearch;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationStart(Animator animator) {
            // At dismissal start the search card is shown, resetting cardShowTime, and the height
            // animation is posted to run after the next layout.
            if (!searchCard.isCardShowing()) {
                searchCard.showSearchCard(true);
                cardShowTime = System.currentTimeMillis();
            }
            searchCard.post(new HeightAnimationStarter(CardAnimationListener.this));
        }
    }

    /**
     * 高度动画启动器。
     */
    private class HeightAnimationStarter implements Runnable {

        final CardAnimationListener listener;

        HeightAnimationStarter(CardAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Animates the tips card's height from its starting height to the search card's
            // current height over 350 ms, with the same curve as easeInterpolator.
            int endHeight = listener.cardView.getHeight();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(listener.startHeight, endHeight);
            valueAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
            valueAnimator.setDuration(350);
            valueAnimator.addUpdateListener(new HeightUpdateListener(HeightAnimationStarter.this));
            valueAnimator.addListener(new HeightAnimationEndListener(HeightAnimationStarter.this));
            valueAnimator.start();
        }
    }

    /**
     * 高度更新监听器。
     */
    private class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        final HeightAnimationStarter starter;

        HeightUpdateListener(HeightAnimationStarter starter) {
            this.starter = starter;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int height = (int) animation.getAnimatedValue();
            // Writes each frame's height into the tips card's captured params and reapplies them.
            starter.listener.params.height = height;
            starter.listener.tipsCard.setLayoutParams(starter.listener.params);

        }
    }

    /**
     * 高度动画结束监听器。
     */
    private class HeightAnimationEndListener implements Animator.AnimatorListener {

        final HeightAnimationStarter starter;

        HeightAnimationEndListener(HeightAnimationStarter starter) {
            this.starter = starter;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The tips card is hidden, then a new request is sent: with the offline retry type
            // when retrySearch is set, so startAiSearch records offlineRequestId and sends
            // permissionType 3, otherwise as a normal search.
            starter.listener.tipsView.setVisibility(View.GONE);
            SearchFragment outer = SearchFragment.this;
            if (starter.listener.retrySearch) {
                outer.startAiSearch(outer.searchText, 4294967296L);
            } else {
                outer.startAiSearch(outer.searchText, 0);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

}
