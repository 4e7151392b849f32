/*
 * Shows one league's match timetable as a list grouped by stage, with a floating stage index bar
 * above it, and polls for score changes while the screen is open. reportAndReload and
 * onNetworkStateChanged ask WorldCupPresenter for games. onSoccerGamesResult fills dataList with
 * header rows and games, picks where to scroll, and hands this activity as a Runnable to
 * CardManager with 60 * 1000 ms. Each run() posts message 0 to a main-thread Handler, which sends
 * the games still in play today to the presenter. onSoccerGamesUpdate then refreshes the adapter.
 * dataList is the same list the adapter holds, and refreshTask is cancelled on pause and on
 * destroy.
 */
package com.evmerel.calendar2.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.CalendarNetBaseActivity;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar2.presenter.worldcup.WorldCupPresenter;
import com.evmerel.calendar2.presenter.worldcup.bean.GameItem;
import com.evmerel.calendar2.presenter.worldcup.bean.LeagueInfo;
import com.evmerel.calendar2.presenter.worldcup.contract.WorldCupView;
import com.evmerel.calendar2.ui.adapter.TimetableAdapter;
import com.evmerel.calendar2.ui.manager.CardManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class WorldCupTimeTableActivity extends CalendarNetBaseActivity implements WorldCupView,
    Runnable {
  /**
   * Static, so the values read in onCreate are shared by every instance of this activity.
   */
  private static int indexTopMargin;
  private static int indexHeight;
  private RecyclerView timetableList;
  private TimetableAdapter adapter;
  private ArrayList<GameItem> dataList = new ArrayList<>();
  private Resources resources;
  private WorldCupPresenter presenter;
  private int sourceCardType;
  private long cardTime;
  private View indexView;
  private Locale originalLocale;
  private String leagueId;
  private TextView indexText;
  private LinearLayoutManager layoutManager;
  public Drawable groupIndexBackground;
  public Drawable eighthFinalBackground;
  public Drawable quarterFinalBackground;
  public Drawable semiFinalBackground;
  public Drawable finalBackground;
  private java.util.concurrent.ScheduledFuture refreshTask;
  /**
   * Bound to the main looper so that run(), which the scheduler may call off the UI thread,
   * reaches dataList and the presenter only on the main thread.
   */
  private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Only message 0 is handled, and run() is its only sender.
      if (msg.what == 0) {
        ArrayList<GameItem> upcomingGames = filterUpcomingGames(dataList);
        // With nothing left to follow, polling stops until the next onSoccerGamesResult schedules
        // a new task.
        if (upcomingGames == null || upcomingGames.size() == 0) {
          LogUtil.warn("WorldCupTimeTableActivity", "mData is null, cancel refresh task");
          CardManager.getInstance().cancelTask(refreshTask);
        } else {
          /**
           * if game over or update game score, get associate game status
           * data
           * **/
          LogUtil.info("WorldCupTimeTableActivity", (Object) "update soccer games score!");
          // The update request carries only the filtered games, not the whole grouped list with
          // its header rows.
          LeagueInfo mLeagueInfo = new LeagueInfo();
          mLeagueInfo.setLeagueId(leagueId);
          mLeagueInfo.setGames(upcomingGames);
          presenter.updateGameScores(mLeagueInfo);
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_timetable_world_cup);
    originalLocale = Locale.getDefault();
    resources = getResources();
    // All launch parameters come from intent extras, and app_package and app_version are used once
    // by reportAndReload.
    leagueId = getIntent().getStringExtra("leagueId");
    appPackage = getIntent().getStringExtra("app_package");
    appVersion = getIntent().getStringExtra("app_version");
    sourceCardType = getIntent().getIntExtra("sourceCardType", 0);
    // Builds today's midnight as the default cardTime, so at 15:42 the default is today at
    // 00:00:00 and the list scrolls to the first game starting today or later.
    CalendarTime calendarDate = new CalendarTime();
    calendarDate.setToNow();
    calendarDate.setHour(0);
    calendarDate.setMinute(0);
    calendarDate.setSecond(0);
    cardTime = getIntent().getLongExtra("cardTime", calendarDate.toMillis(true));
    groupIndexBackground = resources.getDrawable(R.drawable.bg_group_match_index, null);
    eighthFinalBackground = resources.getDrawable(R.drawable.bg_eighth_final_index, null);
    quarterFinalBackground = resources.getDrawable(R.drawable.bg_quarterfinal_index, null);
    semiFinalBackground = resources.getDrawable(R.drawable.bg_semifinall_index, null);
    finalBackground = resources.getDrawable(R.drawable.bg_final_index, null);
    // Raw resource id of the index top margin
    indexTopMargin = resources.getDimensionPixelSize(51118080);
    // Used as the offset in scrollToPositionWithOffset, so the target row lands below the index
    // bar instead of under it.
    indexHeight = resources.getDimensionPixelSize(R.dimen.world_cup_index_height);
    ImageButton backBtn = findViewById(R.id.back_btn);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // initIndexViews attaches its scroll listener to timetableList, so initRecyclerView must run
    // first.
    initRecyclerView();
    initIndexViews();
    presenter = new WorldCupPresenter(this);
  }

  private void initRecyclerView() {
    timetableList = (RecyclerView) findViewById(R.id.world_cup_timetable_list);
    layoutManager = new LinearLayoutManager(this);
    timetableList.setLayoutManager(layoutManager);
    // sourceCardType 0, which is also the value when the extra is missing, maps to "1"; any other
    // value maps to "2".
    String recordsource = sourceCardType == 0 ? "1" : "2";
    // The adapter gets the dataList instance itself, so the clear and addAll calls in
    // onSoccerGamesResult change what the list shows.
    adapter = new TimetableAdapter(this, dataList, recordsource);
    timetableList.setAdapter(adapter);
  }

  private void initIndexViews() {
    indexView = findViewById(R.id.world_cup_index);
    indexText = findViewById(R.id.tv_index);
    timetableList.addOnScrollListener(new ScrollListener());
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The default locale is switched while the screen is in front and restored in onPause from the
    // value saved in onCreate.
    Locale.setDefault(Locale.CHINESE);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Locale.setDefault(originalLocale);
    // Polling stops while the screen is paused and starts again only when onSoccerGamesResult
    // schedules a new task.
    CardManager.getInstance().cancelTask(refreshTask);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    CardManager.getInstance().cancelTask(refreshTask);
    // Drops any message 0 still queued, so handleMessage cannot reach the presenter after it is
    // destroyed.
    refreshHandler.removeCallbacksAndMessages(null);
    if (presenter != null) {
      presenter.destroy();
    }
  }

  /**
   * Groups games by stage type in the order each type first appears, with type 9 merged into 4,
   * and puts a header item before each group. For types [1, 1, 6, 9, 4] the result is [H1, 1, 1,
   * H6, 6, H4, 9, 4]; the merged item keeps its own stage type 9.
   */
  public List<GameItem> groupWithHeaders(List<GameItem> list) {
    LinkedHashMap<Integer, List<GameItem>> itemMap = new LinkedHashMap<>();
    for (GameItem item : list) {
      int adapterType = item.getStageType();
      if(adapterType == 9){
        adapterType = 4;
      }
      if (itemMap.containsKey(adapterType)) {
        itemMap.get(adapterType).add(item);
      } else {
        List<GameItem> itemList = new ArrayList<>();
        itemList.add(item);
        itemMap.put(adapterType, itemList);
      }
    }
    Object[] adapterTypes = itemMap.keySet().toArray();
    List<GameItem> itemList = new ArrayList<>();
    int index = 0;
    // index advances in step with the loop, so adapterTypes[index] is always the same key as at.
    for (Object at : adapterTypes) {
      itemList.add(createHeaderItem((int) at));
      itemList.addAll(itemMap.get(adapterTypes[index++]));
    }
    return itemList;
  }

  private GameItem createHeaderItem(int adapterType) {
    GameItem headerItem = new GameItem();
    headerItem.setStageType(adapterType);
    headerItem.setHeader(true);
    return headerItem;
  }

  @Override
  public void onSoccerGamesResult(String league, ArrayList<LeagueInfo> leagueInfos) {
    if (leagueInfos != null && leagueInfos.size() > 0) {
      LogUtil.info("WorldCupTimeTableActivity",
          (Object) ("onSoccerGamesResult leagueInfos size : " + leagueInfos.size()));
      for (LeagueInfo leagueInfo : leagueInfos) {
        ArrayList<GameItem> games = leagueInfo.getGames();
        if (games != null && games.size() > 0) {
          dataList.clear();
          for (GameItem item : games) {
            dataList.add(item);
          }
          List<GameItem> groupItems = groupWithHeaders(dataList);
          dataList.clear();
          dataList.addAll(groupItems);
          // scrollPosition is the first non-header row starting at or after cardTime. With
          // cardTime at today's midnight and games yesterday at 20:00 and today at 18:00, it is
          // the index of today's game; it stays -1 when no game qualifies.
          int scrollPosition = -1;
          if (cardTime != -1) {
            for (GameItem item : groupItems) {
              if (!item.isHeader() && item.getStartTime() >= cardTime) {
                scrollPosition = groupItems.indexOf(item);
                break;
              }
            }
          }

          if (dataList.size() > 0) {
            // The first row is always a header, so the bar starts with that stage's name from the
            // adapter's stage name map and the group background; the scroll listener changes both
            // later.
            indexText.setText((CharSequence) adapter.getStageNames().get(dataList.get(0).getStageType()));
            indexView.setBackground(groupIndexBackground);
            indexView.setVisibility(View.VISIBLE);
          }
          // The old task is cancelled before a new one is scheduled, so repeated results keep a
          // single polling task.
          CardManager.getInstance().cancelTask(refreshTask);
          refreshTask = CardManager.getInstance().scheduleTask(this, 60 * 1000);
          adapter.c();
          // Scrolls only when a target was found, then applies the indexHeight offset so the row
          // sits below the index bar.
          if (cardTime != -1 && scrollPosition != -1) {
            timetableList.scrollToPosition(scrollPosition);
            ((LinearLayoutManager) timetableList.getLayoutManager())
                .scrollToPositionWithOffset(scrollPosition, indexHeight);
          }
        } else {
          LogUtil.info("WorldCupTimeTableActivity", (Object) "has no games!");
        }
      }
    }
  }

  @Override
  public void onSoccerGamesUpdate(int result) {
    LogUtil.info("WorldCupTimeTableActivity", (Object) ("onSoccerGamesUpdate result : " + result));
    // Only result 0 leads to adapter.c(); any other value is only logged.
    if (result == 0) {
      adapter.c();
    }
  }

  @Override
  public void onRefresh() {
    showLoadFailure();
  }

  @Override
  public void run() {
    // Only posts to the main-thread handler, which does the filtering and the request.
    refreshHandler.sendEmptyMessage(0);
  }

  @Override
  public Context getHostContext() {
    return getApplicationContext();
  }

  /**
   * Keeps non-header games with status 5 or 32 at any time, and games with status 0, 1 or 2 only
   * if they start by 23:59:59 today. At 10:00, a status 0 game at 20:00 today is kept and one at
   * 01:00 tomorrow is dropped. The result can be empty but never null.
   */
  private ArrayList<GameItem> filterUpcomingGames(ArrayList<GameItem> games) {
    ArrayList<GameItem> items = new ArrayList<>();
    CalendarTime calendarDate = new CalendarTime();
    calendarDate.setMillis(System.currentTimeMillis());
    calendarDate.setHour(23);
    calendarDate.setMinute(59);
    calendarDate.setSecond(59);
    long endTime = calendarDate.toMillis(true);
    for (GameItem item : games) {
      if (item.isHeader()) {
        continue;
      }
      if (item.getStatus() == 5 || item.getStatus() == 32) {
        items.add(item);
      } else if (item.getStatus() == 0 || item.getStatus() == 1 || item.getStatus() == 2){
        if(item.getStartTime() <= endTime) {
          items.add(item);
        }
      }
    }
    return items;
  }

  /**
   * Moves and relabels the floating index bar as the list scrolls. headerHeight is read only when
   * the scroll state changes, so it is 0 until the first such change.
   */
  private class ScrollListener extends RecyclerView.OnScrollListener {
    private int lastVisiblePosition = -1;
    private int headerHeight;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      headerHeight = indexView.getMeasuredHeight();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
      // Looks at the row just below the first visible one, since that is the next section header
      // that would push the bar out.
      final View firstVisibleItem = layoutManager.findViewByPosition(firstVisiblePosition + 1);
      if (firstVisibleItem != null) {
        // When that row is a header and its top has reached the bar's height, the bar moves up by
        // the overlap: with headerHeight 100, top 40 and margin 20, y = 40 - 100 + 20 = -40.
        // Otherwise the bar goes back to indexTopMargin.
        if (firstVisibleItem.getTop() <= headerHeight && isSectionHeader(
            firstVisiblePosition + 1)) {
          indexView.setY(
              firstVisibleItem.getTop() - headerHeight + indexTopMargin);
        } else {
          indexView.setY(indexTopMargin);
        }
      }

      // Text and background change only when the first visible position changes, not on every
      // pixel of scroll.
      if (lastVisiblePosition != firstVisiblePosition) {
        lastVisiblePosition = firstVisiblePosition;
        // Adapter positions are used directly as dataList indexes, which holds because the adapter
        // is backed by the same list.
        int dataIndex = dataList.get(firstVisiblePosition).getStageType();
        indexText.setText((CharSequence) adapter.getStageNames().get(dataIndex));
        // Stage types without a case, including 9 on game rows, leave the previous background in
        // place.
        switch (dataIndex) {
          case 1:
            indexView.setBackground(groupIndexBackground);
            break;
          case 6:
            indexView.setBackground(eighthFinalBackground);
            break;
          case 2:
            indexView.setBackground(quarterFinalBackground);
            break;
          case 3:
            indexView.setBackground(semiFinalBackground);
            break;
          case 4:
            indexView.setBackground(finalBackground);
            break;
          default:
            break;
        }
      }
    }

    private boolean isSectionHeader(int position) {
      // A position counts as a section header when the adapter's a() yields 0 for it.
      return adapter.a(position) == 0;
    }
  }

  @Override
  public boolean reportAndReload() {
    presenter.requestGames(leagueId, null);
    if ("vivo.push.notification".equals(appPackage)) {
      ((CalendarApplication) getApplicationContext()).getManagerFactory().getReportManager()
          .reportTimetableEntry("1", null, null);
    } else if (!TextUtils.isEmpty(appPackage)) {
      ((CalendarApplication) getApplicationContext()).getManagerFactory().getReportManager()
          .reportTimetableEntry("2", appPackage, appVersion);
    }
    // Clear so the entry is reported only once
    appPackage = null;
    appVersion = null;
    return false;
  }

  @Override
  public void onNetworkStateChanged(boolean isConnected) {
    if(isConnected){
      // Games are requested again only when the network comes back, not when it is lost.
      presenter.requestGames(leagueId, null);
    }
  }

  public boolean useVivoCommonTitle() {
    return false;
  }
}
