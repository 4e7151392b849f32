/*
 * Shows a searchable list of cities with their current UTC offsets and hands the chosen time-zone
 * id back to the caller. onCreate reads the request code, and onCreateView builds the search view
 * and list and loads two parallel arrays of city names and zone ids. These come either from the
 * framework's TZManager, when that class can be loaded, or from bundled string arrays. Typing in
 * the search box narrows the adapter's data. A row click posts an ActivityResultHolder carrying
 * the request code and the id, then leaves the screen.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.util.CommonUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ReflectUtils;
import app.util.SystemServices;


import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarListContent;
import com.evmerel.calendar.view.ErrorItemView;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.search.ExtendedSearchViewCallback;
import com.torviria.widget.search.VSearchView;
import com.vivo.framework.timezone.City;
import com.vivo.framework.timezone.CountryTimezones;
import com.vivo.framework.timezone.TZManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The two arrays cityNames and timezoneIds always hold the full, unfiltered list and must stay
 * index-aligned; the adapter only ever holds them or filtered copies of them.
 */
public class TimeZoneSetFragment extends CalendarBaseFragment {
    private static final String TAG = "TimeZoneSetFragment";
    private InputMethodManager inputMethodManager;
    private VSearchView searchView3;
    private VFastListView listView;
    private TimeZoneAdapter adapter;
    private String[] cityNames;
    private int requestCode;
    private String[] timezoneIds;
    private VBlurLinearLayout blurLayout3;
    private CalendarTime timeConfig;
    private VProgressBar progressBar;
    private View emptyView;
    private VBlankView.Builder blankHelper;

    @Override
    protected void applyToolbarFit() {
        // Only a dialog that also fits system bars gets the dedicated dimension; every other
        // combination falls back to the shared screen margin.
        int padding = (fitSystemBars && isDialogMode)
                ? getResources().getDimensionPixelSize(R.dimen.time_zone_set_padding)
                : screenMargin;
        setContentPaddingRelative(blurLayout3, padding, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In card style the list gets horizontal and top insets so the cards float inside the
        // background; otherwise only bottom padding is kept so the last row can scroll clear of
        // the screen edge.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            listView.setPadding(getResources().getDimensionPixelSize(R.dimen.add_info_horizontal_padding),
                    getResources().getDimensionPixelSize(R.dimen.event_info_top_margin),
                    getResources().getDimensionPixelSize(R.dimen.add_info_horizontal_padding),
                    getResources().getDimensionPixelOffset(R.dimen.caldav_login_padding_bottom));
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            listView.setSelector(R.color.fill_transparent_color);
        } else {
            listView.setPadding(0, 0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.caldav_login_padding_bottom));
        }
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Grid indent and card styling are turned on only outside dialog mode; a dialog instead
        // gets plain horizontal padding before the full-column layout is applied.
        if (CommonUtils.isCardStyleEnabled()) {
            listView.setGridIndent(!isDialogMode);
            listView.setGridIndent(!isDialogMode);
            listView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(listView);
            }
            applyFullColumn(listView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class reports it can reuse an existing content view, that view is returned
        // as is and none of the setup below runs again.
        if (removeContentView()) {
            return contentView;
        }
        View view = inflater.inflate(R.layout.fragment_time_zone_set, null);
        contentView = view;
        navBarView = view.findViewById(R.id.app_bar);
        searchView3 = view.findViewById(R.id.customized_search_view);
        listView = view.findViewById(android.R.id.list);
        // The search view is linked to the list and opened straight into search mode by
        // switchToSearch below, so the screen starts with the input active. Each text change
        // re-filters the list, and the right button discards the search by going back.
        searchView3.setSearchList(listView);
        searchView3.setSearchResultShadowAlpha(0);
        searchView3.setRightButtonText(getResources().getString(R.string.discard_label));
        searchView3.setSearchHint(getResources().getString(R.string.search_city));
        int paddingStart = searchView3.getPaddingStart();
        int paddingEnd = searchView3.getPaddingEnd();
        int paddingTopBottom = hostActivity.getResources().getDimensionPixelOffset(R.dimen.search_padding_vertical);
        searchView3.setPaddingRelative(paddingStart, paddingTopBottom, paddingEnd, paddingTopBottom);
        searchView3.setBackgroundColorResId(0);
        searchView3.setSwitchWithAnimator(false);
        searchView3.setSearchListener(new ExtendedSearchViewCallback.SearchEventListener() {
            @Override
            public void onSearchFocusChanged(boolean b) {

            }

            @Override
            public void onSearchExpandChanged(boolean b) {

            }

            @Override
            public void onSearchTextChanged(String s) {
                filterCities(s);
            }

            @Override
            public boolean processSearchClick() {
                return false;
            }
        });
        searchView3.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.onBackPressed();
            }
        });
        CommonUtils.setTextCursorTint(CommonUtils.getThemeTextColor(hostActivity), searchView3.getSearchEdit());
        searchView3.setSearchTintList(ColorStateList.valueOf(CommonUtils.getThemeTextColor(hostActivity)), PorterDuff.Mode.SRC_IN);
        searchView3.switchToSearch();

        // The blur layout and search view are registered with the base class, which uses them for
        // scroll-driven effects and for the padding set in applyToolbarFit.
        blurLayout3 = view.findViewById(R.id.content_blur_layout);
        setSearchViews(blurLayout3, searchView3);
        listView.setOnScrollChangeListener(this);
        listView.setOnScrollListener(this);
        setupGroup(listView, null, blurLayout3);
        listView.setDividerHeight(0);

        // The arrays must be loaded before the adapter below receives them.
        initTimezoneData(hostActivity);

        listView.setScrollBarEnabled(true);
        listView.setScrollBarShow(false);
        // The scroll bar is enabled but hidden at first; posting showScrollBar makes it appear
        // only after the list has been laid out.
        listView.post(this::showScrollBar);

        // The adapter reuses this one CalendarTime for every row's offset calculation, so it must
        // exist before the adapter can draw.
        timeConfig = new CalendarTime();
        adapter = new TimeZoneAdapter(this, hostActivity);
        adapter.setData(cityNames, timezoneIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setSelector(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(hostActivity));

        // Kept for onPause, which hides the soft keyboard.
        inputMethodManager = SystemServices.getInstance(hostActivity).getInputMethodManager();

        return contentView;
    }

    @Override
    protected void applyBackgroundTheme() {
        super.applyBackgroundTheme();
        if (isDialogMode) {
            searchView3.setBlurEnable(false);
        }
    }

    /**
     * Shows or hides a "no results" footer. The footer view is inflated and sized only once. Its
     * top padding places it a third of the way down the free space. For example, with a 2000px
     * fragment, the list starting at 200px and a 500px empty view, (2000 - 200 - 500) / 3 gives
     * 433px.
     */
    private void setEmptyViewVisible(boolean isShowEmpty) {
        if (isShowEmpty) {
            if (null == emptyView) {
                emptyView = LayoutInflater.from(hostActivity).inflate(R.layout.time_zone_empty_view, null);
                // Zero is the unspecified measure spec, so the view reports its natural height,
                // which the padding sum needs.
                emptyView.measure(0, 0);
                int listViewHeight = listView.getTop();
                int targetViewHeight = emptyView.getMeasuredHeight();
                int padding = (getView().getHeight() - listViewHeight - targetViewHeight) / 3;
                emptyView.setPadding(0, padding, 0, 0);
                final VBlankView vBlankView = emptyView.findViewById(R.id.blank_view);
                vBlankView.setBlankText(getString(R.string.search_null));
                if (CommonUtils.isFeatureForOs6()) {
                    if (blankHelper == null) {
                        blankHelper = new VBlankView.Builder(vBlankView);
                    }
                    blankHelper.setIconResource(R.drawable.icon_empty_data_os6);
                }
                vBlankView.showWithAnimation();
                final View progressLayout = emptyView.findViewById(R.id.progress_layout);
                progressBar = contentView.findViewById(R.id.tip_loading);
                int mode = 0;
                ScreenUtils.setViewNightMode(emptyView, mode);
                progressLayout.setVisibility(View.GONE);
            }
            // The check keeps repeated calls from stacking several copies of the footer.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(emptyView);
            }

        } else {
            listView.removeFooterView(emptyView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no request code to answer, so the screen closes at once.
        if (savedArgs == null) {
            hostActivity.onBackPressed();
            return;
        }
        requestCode = savedArgs.getInt("requestCode", 4);
    }

    private void showScrollBar() {
        listView.setScrollBarShow(true);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String timezoneId = (String) adapter.getItem(position);
            if (timezoneId == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("timezone_id", timezoneId);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(requestCode, Activity.RESULT_OK, intent));
            hostActivity.onBackPressed();
        }
    };

    /**
     * Loading the TZManager class by reflection decides the data source. Any exception counts as
     * the class being absent, so the bundled arrays are used instead.
     */
    private void initTimezoneData(Context context) {
        boolean hasTzManager;
        try {
            hasTzManager = ReflectUtils.loadClassOrNull("com.vivo.framework.timezone.TZManager") != null;
        } catch (Exception e) {
            CalLog.e(TAG, "e: ", e);
            hasTzManager = false;
        }
        if (hasTzManager) {
            loadTimezones(context);
        } else {
            // The "TW" customization reads a separate name array, but both variants pair with the
            // same timezone_ids array by index.
            if (TextUtils.equals("TW", Utils.getBbkCustomization())) {
                cityNames = getResources().getStringArray(R.array.timezone_city_names_tw);
            } else {
                cityNames = getResources().getStringArray(R.array.timezone_city_names);
            }
            timezoneIds = getResources().getStringArray(R.array.timezone_ids);
        }
    }

    /**
     * Flattens the combined list into one row per city. The zone id is appended once per city, so
     * a zone with three cities yields three rows sharing that id, and the two lists stay the same
     * length.
     */
    private void loadTimezones(Context context) {

        List<CountryTimezones> timezoneList = TZManager.getInstance().getCombinedTimezoneList(context);
        Map<String, String> tempTimezoneMap = new HashMap<>();
        List<String> temptimezoneIdList = new ArrayList<>();
        ArrayList<String> cityNamesList = new ArrayList<>();
        ArrayList<String> timezoneIdList = new ArrayList<>();
        boolean isTW = TextUtils.equals("TW", Utils.getBbkCustomization());
        for (int j = 0; j < timezoneList.size(); j++) {
            CountryTimezones countryTimezones = timezoneList.get(j);
            String country = countryTimezones.getCountry();
            Map<String, List<City>> timezoneMap = countryTimezones.getIDCityMap();
            Set<Map.Entry<String, List<City>>> idCityMapEntries = timezoneMap.entrySet();
            for (Map.Entry<String, List<City>> cityEntry : idCityMapEntries) {
                List<City> cityList = cityEntry.getValue();
                //get city list
                for (int i = 0; i < cityList.size(); i++) {
                    timezoneIdList.add(cityEntry.getKey());
                    // A city "Paris" in a zone whose country is "France" becomes "Paris, France".
                    // Under the TW customization, or when the country is empty, the bare city name
                    // is used.
                    if (!isTW && !"".equals(country)) {
                        cityNamesList.add(cityList.get(i).getCity() + ", " + country);
                    } else {
                        cityNamesList.add(cityList.get(i).getCity());
                    }
                }
            }
        }
        timezoneIds = timezoneIdList.toArray(new String[timezoneIdList.size()]);
        cityNames = cityNamesList.toArray(new String[cityNamesList.size()]);
    }

    /**
     * Holds the fragment only weakly, so rows drawn after the fragment is gone fall back to
     * placeholders instead of touching it.
     */
    private static class TimeZoneAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] titles;
        private String[] ids;
        WeakReference fragmentRef;

        static class ViewHolder {
            private VListContent content;
        }

        TimeZoneAdapter(TimeZoneSetFragment fragment, Context context) {
            this.fragmentRef = new WeakReference(fragment);
            this.inflater = LayoutInflater.from(context);
        }

        void setData(String[] titles, String[] ids) {
            this.titles = titles;
            this.ids = ids;
        }

        /**
         * A null array or mismatched lengths yields zero rows. Each call also shows or hides the
         * empty footer as a side effect, so every notifyDataSetChanged and every getCount made
         * from getView updates it.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (titles != null && ids != null && titles.length == ids.length) {
                count = titles.length;
            }
            TimeZoneSetFragment fragment = (TimeZoneSetFragment) fragmentRef.get();
            if (fragment != null && CommonUtils.isActivityAlive(fragment.hostActivity)) {
                if (count <= 0) {
                    fragment.setEmptyViewVisible(true);
                } else {
                    fragment.setEmptyViewVisible(false);
                }
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            // Positions at or beyond the id array return null, so a click there is ignored.
            if (ids != null && ids.length > i) {
                return ids[i];
            }
            return null;
        }

        /**
         * Every row reports id 0, so clicks rely on position and getItem, not on this id.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TimeZoneSetFragment fragment = (TimeZoneSetFragment) fragmentRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.hostActivity)) {
                // fragment gone or activity not alive: return a placeholder row
                return inflater.inflate(R.layout.list_placeholder_item, viewGroup, false);
            } else {
                ViewHolder holder;
                // The view-holder pattern is used here. A recycled view whose tag is not a
                // ViewHolder, such as a placeholder row, is not reused, and an ErrorItemView is
                // returned instead.
                if (view == null) {
                    view = new CalendarListContent(fragment.getLayoutInflater().getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder = new ViewHolder();
                    holder.content = (VListContent) view;
                    view.setTag(holder);
                } else if (view.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    return new ErrorItemView(viewGroup.getContext());
                }
                holder.content.setTitle(titles[i]);
                // The offset is computed for the current moment, so it reflects daylight saving in
                // effect now. TimeZone.getTimeZone falls back to GMT for an id it does not
                // recognise.
                TimeZone timeZone = TimeZone.getTimeZone(ids[i]);
                fragment.timeConfig.setTimeZoneById(timeZone.getID());
                fragment.timeConfig.setMillis(System.currentTimeMillis());
                String displayOffset = Utils.formatUtcOffset(fragment.timeConfig.getGmtOffset(), false);
                holder.content.setSummary(displayOffset);
                if (CommonUtils.isCardStyleEnabled()) {
                    CalendarListContent vContentItem = (CalendarListContent) view;
                    vContentItem.setMarginStartAndEnd(fragment.getResources().getDimensionPixelOffset(R.dimen.reminder_base_horizontal_margin));
                    // Card shape depends on position. With three rows, row 0 is the top card, row
                    // 1 is a middle card and row 2 is the bottom card. A single row is drawn as a
                    // standalone card.
                    boolean isSingle = getCount() == 1;
                    boolean isTopTheFirst = !isSingle && i == 0;
                    boolean isMiddle = !isSingle && i > 0 && i < getCount() - 1;
                    boolean isBottomTheLast = !isSingle && i == getCount() - 1;
                    CardBackgroundUtils.applyCardListItem(vContentItem, isTopTheFirst, isMiddle, isBottomTheLast, isSingle, true);
                }
                return view;
            }
        }


    }

    /**
     * Matching is a case-insensitive substring test under the default locale, so "par" matches
     * "Paris, France". Filtered names and ids are collected together so their indexes stay
     * aligned. An empty query restores the full arrays. The final notify makes getCount run again,
     * which shows the empty footer when nothing matched.
     */
    private void filterCities(String query) {
        listView.setBackgroundColor(0);
        if (!TextUtils.isEmpty(query)) {
            ArrayList<String> filterNames = new ArrayList<>();
            ArrayList<String> filterIds = new ArrayList<>();
            for (int i = 0; i < cityNames.length; i++) {
                String name = cityNames[i];
                if (name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                    filterNames.add(name);
                    filterIds.add(timezoneIds[i]);
                }
            }
            String[] cities = new String[filterNames.size()];
            filterNames.toArray(cities);
            String[] ids = new String[filterIds.size()];
            filterIds.toArray(ids);
            adapter.setData(cities, ids);
        } else {
            adapter.setData(cityNames, timezoneIds);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard and drops focus from the search field before the screen leaves
        // the foreground. Any loading animation found by setEmptyViewVisible is also stopped.
        Activity activity = hostActivity;
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            this.inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    0);
            focusView.clearFocus();
        }
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

}
