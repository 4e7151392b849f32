package app.ringtone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FtBuild;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.CalendarBaseFragment;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VIndexBarContent;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.common.utils.HanziToPinyin;

import org.greenrobot.eventbus.EventBus;
import app.util.AppUtils;
import app.util.CommonUtils;
import util.LogUtils2;
import app.util.PreviewUtils;
import app.util.SystemServices;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 自定义铃声选择界面
 */
public class RingtoneSettingCustomFragment extends CalendarBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "RingtoneSettingCustomFragment";

    private final static String[] projection = new String[]{
            Media._ID, Media.TITLE, Media.DATA, Media.DURATION, Media.TITLE_KEY, Media.ARTIST
    };

    private View scanningView = null;
    private Cursor musicCursor = null;
    private Cursor recordCursor = null;
    private RingtoneAdapter musicAdapter = null;
    private RingtoneAdapter recordAdapter = null;
    private ArrayList<RingtoneItem> musicItems = new ArrayList<>();
    private ArrayList<RingtoneItem> recordItems = new ArrayList<>();
    private Uri selectedUri = null;
    private Ringtone previewRingtone = null;
    private int ringtoneType = -1;
    private Uri currentUri = null;
    private final static String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Record" + File.separator;
    private final static String recordingsDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Recordings" + File.separator;

    private Toast toast = null;
    private AudioManager audioManager;
    private RingtoneManager ringtoneManager;
    private int indexThreshold = 10;
    private boolean showIndexBar = false;
    private boolean musicTabSelected = true;
    private boolean resumed = false;
    private int requestCode;

    private VBlurLinearLayout blurLayout7;
    private ViewGroup headerContainer;
    private int headerItemCount;
    private VFastListView listView;
    private VProgressBar progressBar;
    private VTabLayout tabLayout;
    private VBlankView blankView;
    private VToastThumb indexThumb;
    private String[] tabTitles;
    private List alphabet, tabTitleList;
    private int selectedTab;

    private int vibrationMode = 1;
    private boolean fromDefaultRingtone = false;

    private static final String audioUriString = Media.EXTERNAL_CONTENT_URI.toString();
    private static final String EXTRA_VIBRATION_MODE = "vibration_mode";
    private static final String EXTRA_FROM_DEFAULT_RINGTONE = "from_default_ringtone";
    private VBlankView.Builder blankHelper;

    private void showToast(int message) {
        if (toast == null) {
            toast = Toast.makeText(hostActivity, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


    /**
     * 启动固定时长的振动
     *
     * @param vibrator    系统振动器对象
     * @param index       振动效果索引
     * @param vibrateMode 波形重复的起始下标，-1 表示不重复
     */
    private void startFixedVibration(Vibrator vibrator, int index, int vibrateMode) {
        try {
            long[] times;
            int[] amplitudes;
            if (FtBuild.getRomVersion() >= 11.0f &&
                    AppUtils.getAppBooleanMetaData(this.hostActivity.getApplicationContext(), "com.android.settings", "com.vivo.settings.FIXED_VIBRATION_MODE")) {
                Class<?> vibrationClz = Class.forName("com.vivo.common.utils.VibrationUtils");
                Method getDurationList = vibrationClz.getMethod("getVibrationTime", int.class);
                Method getAmplitude = vibrationClz.getMethod("getVibrationAmplitude", int.class);
                times = (long[]) getDurationList.invoke(vibrationClz, index);
                amplitudes = (int[]) getAmplitude.invoke(vibrationClz, index);
            } else {
                times = PreviewUtils.getVibrationTimes(index);
                amplitudes = PreviewUtils.getVibrationAmplitudes(index);
            }
            vibrator.vibrate(VibrationEffect.createWaveform(times, amplitudes, vibrateMode));
            LogUtils2.debug(TAG, "startOtherFixedVibration = vibrationId:" + index);
        } catch (Exception e) {
            LogUtils2.error(TAG, "startOtherFixedVibration = e:" + e);
        }
    }

    private void refreshRingtoneList() {
        final RingtoneAdapter adapter = musicTabSelected ? musicAdapter : recordAdapter;
        int position = findPosition(selectedUri != null ? selectedUri : currentUri);
        LogUtils2.debug(TAG, "updateRingtoneAdapter = position:" + position);
        showIndexBar = adapter.getCount() > indexThreshold;
        adapter.setSelectedPosition(position);
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getSelectedPosition());
        if (CommonUtils.isFeatureForOs6()) {
            if (musicTabSelected) {
                blankHelper.setIconResource(R.drawable.os6_icon_nomusic).setBlankText2(getString(R.string.calendar_custom_ringtone_blank_music)).build();
            } else {
                blankHelper.setIconResource(R.drawable.os6_icon_norecordings).setBlankText2(getString(R.string.calendar_custom_ringtone_blank_record)).build();
            }
        } else if (musicTabSelected) {
            blankHelper.setIconResource(R.drawable.v_no_musicfile_new).setBlankText2(getString(R.string.calendar_custom_ringtone_blank_music)).build();
        } else {
            blankHelper.setIconResource(R.drawable.v_no_recording_new).setBlankText2(getString(R.string.calendar_custom_ringtone_blank_record)).build();
        }
        if (adapter.isEmpty()) {
            blankView.showWithAnimation();
        } else {
            blankView.dismiss();
        }
        if (showIndexBar) {
            indexThumb.setSlideListener(new VThumbSelector.OnSlideListener() {
                @Override
                public void onSlideEnd(View v) {
                }

                @Override
                public void onSlideChanged(View v, int position) {
                    List<VIndexBarContent> alphabets = indexThumb.getAlphabet();
                    if (position < alphabets.size() && position >= 0) {
                        VIndexBarContent target = alphabets.get(position);
                        scrollToLetter(target.getContent());
                    }
                }

                @Override
                public void onSlideStart(View v, int position) {
                    List<VIndexBarContent> alphabets = indexThumb.getAlphabet();
                    if (position < alphabets.size() && position >= 0) {
                        VIndexBarContent target = alphabets.get(position);
                        scrollToLetter(target.getContent());
                    }
                }
            });
            indexThumb.setVisibility(View.VISIBLE);
        }
        listView.setSelection(adapter.getSelectedPosition());
    }

    private void updateIndexVisibility() {
        LogUtils2.debug(TAG, "withCountChange");
        RingtoneAdapter adapter = musicTabSelected ? musicAdapter : recordAdapter;
        if (adapter != null) {
            int count = adapter.getCount();
            showIndexBar = count > indexThreshold;
            try {
                Method count2 = AbsListView.class.getDeclaredMethod("getIsHoldingMode");
                count2.setAccessible(true);
                Object result = count2.invoke(listView);
                LogUtils2.debug(TAG, "result =" + ((Boolean) result).toString());
                String visible = ((Boolean) result).toString();
                if (!TextUtils.isEmpty(visible) && visible.equals("false")) {
                    indexThumb.setVisibility(count > indexThreshold ? View.VISIBLE : View.GONE);
                }
            } catch (Exception exception) {
                indexThumb.setVisibility(count > indexThreshold ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void vibrateDefault() {
        SystemServices.getInstance(hostActivity).getVibrator().vibrate(new long[]{500, 500}, -1);
    }

    private void loadItems(Cursor cursor, ArrayList<RingtoneItem> items) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID));
                    final String title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
                    String key = toSortKey(title);
                    if (title != null && key != null) {
                        RingtoneItem item = new RingtoneItem(id, title, key);
                        items.add(item);
                    }

                } while (cursor.moveToNext());
            } catch (Exception exception) {
                LogUtils2.error(TAG, "get list data exception:" + exception.toString());
            }
        }
        Collections.sort(items, new Comparator<RingtoneItem>() {
            @Override
            public int compare(RingtoneItem item1, RingtoneItem item2) {
                return item1.getSortKey().compareTo(item2.getSortKey());
            }
        });
    }

    private int findPosition(Uri uri) {
        if (uri == null) {
            return -1;
        }
        ArrayList<RingtoneItem> items;
        if (musicTabSelected) {
            items = musicItems;
        } else {
            items = recordItems;
        }
        if (items == null || items.size() == 0) {
            return -1;
        } else {
            Uri withAppendedId = null;
            String uriString = null;
            for (int i = 0; i < items.size(); i++) {
                String str = audioUriString;
                if (!(withAppendedId != null && str.equals(uriString))) {
                    uriString = str;
                    withAppendedId = Uri.parse(str);
                }
                if (items.get(i) != null && uri.equals(ContentUris.withAppendedId(withAppendedId, items.get(i).getId()))) {
                    return i;
                }
            }
            return -1;
        }
    }

    private Uri getUriForPosition(int position) {
        ArrayList<RingtoneItem> items;
        if (musicTabSelected) {
            items = musicItems;
        } else {
            items = recordItems;
        }
        if (items == null || items.get(position) == null) {
            return null;
        } else {
            return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, items.get(position).getId());
        }
    }

    public static String toSortKey(String name) {
        if (!"zh".equals(Locale.getDefault().getLanguage())) {
            return name;
        }
        if (name == null) {
            return "";
        }
        if (name.equals(MediaStore.UNKNOWN_STRING)) {
            return "\u0001";
        }

        boolean abnormal = false;
        if (name.startsWith("\u0001")) {
            abnormal = true;
        }
        String key = name.replaceAll("[\\[\\]\\(\\)\"'.,?!]", "").trim();
        if (key.length() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0, length = key.length(); i < length; i++) {
                builder.append(key.charAt(i));
                builder.append('.');
            }
            key = HanziToPinyin.getFullPinyinNoSpace(builder.toString().trim().
                    toUpperCase(Locale.getDefault()));
            if (abnormal) {
                key = "\u0001" + key;
            }
            if (!TextUtils.isEmpty(key) && key.equals("ZHONG.QING..ZHONG.GUO.")) {
                key = "CHONG.QING..ZHONG.GUO.";
            }
            if (!TextUtils.isEmpty(key) && key.equals("ZHANG.SHA..ZHONG.GUO.")) {
                key = "CHANG.SHA..ZHONG.GUO.";
            }
            if (!TextUtils.isEmpty(key) && key.equals("ZHANG.CHUN..ZHONG.GUO.")) {
                key = "CHANG.CHUN..ZHONG.GUO.";
            }
            return key;
        } else {
            return "";
        }
    }

    private void setupTabs() {
        for (String title : tabTitles) {
            tabLayout.addTab(title, false);
        }
        tabLayout.setTabMode(1);
        tabLayout.setSelectTab(selectedTab);
        tabLayout.updateCollapseProgress(0, true);
        tabLayout.s4(0, 0);
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                String title = tab.getText().toString();
                selectedTab = tab.getPosition();
                musicTabSelected = title.equals(tabTitles[0]);
                stopPreview();
                updateIndexVisibility();
                refreshRingtoneList();
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
            }

            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {
            }
        });
        if (CommonUtils.isFeatureForOs6()) {
            int topBottomPadding = getResources().getDimensionPixelOffset(R.dimen.tabLayoutPaddingTop);
            tabLayout.setPaddingRelative(
                    tabLayout.getPaddingStart(),
                    topBottomPadding,
                    tabLayout.getPaddingEnd(),
                    topBottomPadding
            );
        }
    }

    private void applyHeaderMargin(int top, int bottom) {
        if (headerContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
            params.topMargin = top;
            params.bottomMargin = bottom;
            headerContainer.setLayoutParams(params);
        }
        if (blurLayout7 != null && listView != null) {
            View child = listView.getChildAt(0);
            if (child != null) {
                headerItemCount = blurLayout7.getHeight() / child.getHeight() + 1;
            }
        }
    }

    private void updateActiveIndex(int firstVisibleItem) {
        if (firstVisibleItem == 0) {
            indexThumb.setActivePostion(0);
            return;
        } else {
            ArrayList<RingtoneItem> items;
            if (musicTabSelected) {
                items = musicItems;
            } else {
                items = recordItems;
            }
            if (items != null && !items.isEmpty()) {
                RingtoneItem item = items.get(firstVisibleItem);
                int index = 0;
                if (!TextUtils.isEmpty(item.getSortKey())) {
                    String firstLetter = String.valueOf(item.getSortKey().charAt(0));
                    index = alphabet.indexOf(firstLetter);
                }
                indexThumb.setActivePostion(index);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("custom_ring_tone", selectedTab);
        outState.putBoolean("custom_ring_tone_flag", musicTabSelected);
        outState.putParcelable("custom_ring_tone_uri", selectedUri);
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(hostActivity, this.contentView);
            listView.setGridIndent(!isDialogMode);
            listView.setGridIndent(!isDialogMode);
            listView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(listView);
            }
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(listView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.custom_ring_tone, null);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("custom_ring_tone")) {
                selectedTab = savedInstanceState.getInt("custom_ring_tone", 0);
            }
            if (savedInstanceState.containsKey("custom_ring_tone_flag")) {
                musicTabSelected = savedInstanceState.getBoolean("custom_ring_tone_flag", true);
            }
            if (savedInstanceState.containsKey("custom_ring_tone_uri")) {
                selectedUri = savedInstanceState.getParcelable("custom_ring_tone_uri");
            }
        }
        navBarView = contentView.findViewById(R.id.nav_bar_fake_view);
        listView = contentView.findViewById(android.R.id.list);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        tabTitleList = new ArrayList();
        tabTitleList.add(getResources().getString(R.string.calendar_music_ringtone));
        tabTitleList.add(getResources().getString(R.string.calendar_record_ringtone));
        tabTitles = (String[]) tabTitleList.toArray(new String[0]);
        tabLayout = (VTabLayout) contentView.findViewById(R.id.supertabs);
        tabLayout.setMoveType(1);
        tabLayout.setAnimationType(1);
        tabLayout.N0();
        tabLayout.setBlurEnable(false);
        tabLayout.setBackground(null);
        setupTabs();
        blankView = (VBlankView) contentView.findViewById(R.id.blankView);
        blankHelper = new VBlankView.Builder(blankView);
        indexThumb = contentView.findViewById(R.id.indexThumb);
        alphabet = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
        indexThumb.setAlphabet(alphabet);
        indexThumb.setEnableAutoSwitchMode(true);
        indexThumb.setToastFixed(false);
        indexThumb.setNewAnimation(true);
        scanningView = contentView.findViewById(R.id.scanning_layout);
        progressBar = contentView.findViewById(R.id.scanning_circle);
        ringtoneManager = new RingtoneManager(hostActivity);
        audioManager = SystemServices.getInstance(hostActivity).getAudioManager();
        indexThreshold = getResources().getInteger(R.integer.calen_index_threshold);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.calen_ringtone_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.toolbar_back_content_desc));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCustomRingtone = recordAdapter.getSelectedPosition() < 0 ? true :
                        musicAdapter.getSelectedPosition() < 0 ? false : musicTabSelected;
                String ringtoneGroup = isCustomRingtone ? "1" : "2";
                ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportRingType(ringtoneGroup);
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listView != null) {
                    CommonUtils.scrollToTop(listView);
                }
            }
        });
        headerContainer = contentView.findViewById(R.id.header_container);
        blurLayout7 = contentView.findViewById(R.id.blur_layout_7);
        setBlurLayout(blurLayout7);
        if (CommonUtils.isCardStyleEnabled()) {
            listView.setPadding(listView.getPaddingStart(), getResources().getDimensionPixelSize(R.dimen.blank_view_leftright_padding),
                    listView.getPaddingEnd() + getResources().getDimensionPixelSize(R.dimen.calendar_item_padding_right),
                    getResources().getDimensionPixelSize(R.dimen.blank_view_topbottom_padding));
        }
        setupPaddingWithListener(listView, 0,null, (top, bottom) -> applyHeaderMargin(top, bottom), blurLayout7);
        if (selectedUri != null) {
            currentUri = selectedUri;
        }
        if (!RingtoneHelper.isMediaAudioUri(currentUri)) {
            LogUtils2.debug(TAG, "mCurrentUri:" + currentUri + " is not a regular uri, change to null");
            currentUri = null;
        }
        ringtoneManager.setType(ringtoneType);
        if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            hostActivity.setVolumeControlStream(AudioManager.STREAM_ALARM);
        }

        if (RingtoneHelper.hasStoragePermission(this.hostActivity)) {
            String where = Media.TITLE + " != ''";
            String recordWhere = where + " AND (" + Media.DATA + " like '" + recordDir + "%' OR " + Media.DATA + " like '" + recordingsDir + "%')";
            where += " AND ( NOT " + " (" + Media.DATA + " like '" + recordDir + "%' OR " + Media.DATA + " like '" + recordingsDir + "%'))";
            musicCursor = hostActivity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                    projection, where, null, Media.TITLE_KEY);
            recordCursor = hostActivity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                    projection, recordWhere, null, Media.TITLE_KEY);
            if (musicCursor == null) {
                LogUtils2.error(TAG, "maybe database is not opened yet, check log above");
                showToast(R.string.no_ringtones);
                musicCursor = RingtoneHelper.getRingtoneCursor(hostActivity, ringtoneType);
                hostActivity.onBackPressed();
            } else {
                LogUtils2.debug(TAG, "music cursor count = " + musicCursor.getCount());
            }
            if (recordCursor == null) {
                LogUtils2.error(TAG, "maybe database is not opened yet, check log above");
                showToast(R.string.no_ringtones);
                recordCursor = RingtoneHelper.getRingtoneCursor(hostActivity, ringtoneType);
                hostActivity.onBackPressed();
            } else {
                LogUtils2.debug(TAG, "record cursor count = " + recordCursor.getCount());
            }
            if (!RingtoneHelper.isMediaAudioUri(currentUri)) {
                LogUtils2.debug(TAG, "mCurrentUri:" + currentUri + " is not a regular uri, change to null");
                currentUri = null;
            }
        } else {
            LogUtils2.debug(TAG, "read media audio permission is false ");
            hostActivity.onBackPressed();
            return null;
        }
        loadItems(musicCursor, musicItems);
        loadItems(recordCursor, recordItems);
        musicAdapter = new RingtoneAdapter(hostActivity, musicItems);
        recordAdapter = new RingtoneAdapter(hostActivity, recordItems);
        listView.setOnScrollListener(this.scrollListener);
        listView.setOnScrollChangeListener(this);
        if (RingtoneHelper.isMediaScannerScanning(hostActivity.getContentResolver())) {
            scanningView.setVisibility(View.VISIBLE);
            blankHelper.setBlankText2(getString(R.string.indexer_running)).setIconResource(0).build().showWithAnimation();
        }
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        mediaFilter.addDataScheme("file");
        hostActivity.registerReceiver(mediaReceiver, mediaFilter, Context.RECEIVER_EXPORTED);
        LogUtils2.debug(TAG, "onResume registerReceiver mReceiver = " + mediaReceiver);
        refreshRingtoneList();
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.savedArgs == null) {
            hostActivity.onBackPressed();
            return;
        }
        requestCode = this.savedArgs.getInt("requestCode", 0);
        currentUri = this.savedArgs.getParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);

        if (PreviewUtils.isVibrationPreviewEnabled()) {
            vibrationMode = this.savedArgs.getInt(EXTRA_VIBRATION_MODE, 1);
            fromDefaultRingtone = this.savedArgs.getBoolean(EXTRA_FROM_DEFAULT_RINGTONE, false);
        }
        ringtoneType = this.savedArgs.getInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.debug(TAG, "onDestroy");
        Intent intent = new Intent();
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, selectedUri);
        EventBus.getDefault().post(new ActivityResultHolder(requestCode, Activity.RESULT_OK, intent));
        if (musicCursor != null) {
            musicCursor.close();
        }
        if (recordCursor != null) {
            recordCursor.close();
        }
        if (this.audioManager != null) {
            this.audioManager = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils2.debug(TAG, "onListItemClick : " + position);
        if (this.resumed) {
            RingtoneAdapter adapter = musicTabSelected ? musicAdapter : recordAdapter;
            if (adapter.getItem(position) == null) {
                return;
            }
            playPreview(position);
            adapter.setSelectedPosition(position);
            selectedUri = getUriForPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.debug(TAG, "onPause");
        resumed = false;
        stopPreview();
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug(TAG, "onResume");
        if (!RingtoneHelper.hasStoragePermission(hostActivity)) {
            hostActivity.onBackPressed();
        }
        resumed = true;
        updateIndexVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mediaReceiver != null) {
                hostActivity.unregisterReceiver(mediaReceiver);
                LogUtils2.debug(TAG, "onDestroy unregisterReceiver mReceiver = " + mediaReceiver);
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, "unregisterReceiver exception:" + e);
        }
    }

    private void stopPreview() {
        if (previewRingtone != null) {
            previewRingtone.stop();
            previewRingtone = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private void playPreview(int position) {
        if (previewRingtone != null) {
            previewRingtone.stop();
            previewRingtone = null;
        }
        Uri uri = getUriForPosition(position);
        if (uri == null) {
            return;
        }
        previewRingtone = RingtoneManager.getRingtone(hostActivity, uri);
        if (previewRingtone == null) {
            return;
        }
        int audioFocus = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (audioFocus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            previewRingtone.setStreamType(AudioManager.STREAM_RING);
        } else if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            previewRingtone.setStreamType(AudioManager.STREAM_ALARM);
        } else {
            previewRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
        }
        previewRingtone.play();

        if (PreviewUtils.isVibrationPreviewEnabled()) {
            if (fromDefaultRingtone) {
                vibrateDefault();
            } else {
                switch (vibrationMode) {
                    case 0:
                        // 不振动
                        break;
                    case 1:
                    case 2:
                        vibrateDefault();
                        break;
                    default:
                        Vibrator vibrator = SystemServices.getInstance(hostActivity).getVibrator();
                        if (vibrationMode >= 10) {
                            startFixedVibration(vibrator, vibrationMode, -1);
                        }
                        break;
                }
            }
        }

    }

    protected void scrollToLetter(String letter) {
        if (!TextUtils.isEmpty(letter) && letter.equals("#")) {
            listView.setSelection(0);
        } else {
            ArrayList<RingtoneItem> items;
            if (musicTabSelected) {
                items = musicItems;
            } else {
                items = recordItems;
            }
            if (items == null || items.size() == 0) {
                return;
            }
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && items.get(i).getSortKey() != null && items.get(i).getSortKey().startsWith(letter)) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    private void setIndexVisible(boolean visible) {
        if (showIndexBar && indexThumb != null) {
            indexThumb.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String str = intent.getAction();
            if (str == null) {
                return;
            }
            LogUtils2.debug(TAG, "onReceive = action:" + str);
            if (str.equals(Intent.ACTION_MEDIA_EJECT) || str.equals(Intent.ACTION_MEDIA_SHARED)) {
                hostActivity.onBackPressed();
            } else if (str.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                scanningView.setVisibility(View.GONE);
                if (blankView != null) {
                    if (!musicTabSelected) {
                        blankView.setBlankText(RingtoneSettingCustomFragment.this.getString(R.string.calendar_custom_ringtone_blank_record));
                    } else {
                        blankView.setBlankText(RingtoneSettingCustomFragment.this.getString(R.string.calendar_custom_ringtone_blank_music));
                    }
                }
            } else if (str.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                scanningView.setVisibility(View.VISIBLE);
                if (blankView != null) {
                    blankView.setBlankText(RingtoneSettingCustomFragment.this.getString(R.string.indexer_running));
                }
            } else if ("intent.action.super_power_save".equals(str)) {
                hostActivity.onBackPressed();
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int type) {
            if (type == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                    || type == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || type == AudioManager.AUDIOFOCUS_LOSS) {
                LogUtils2.debug(TAG, "onAudioFocusChange = focusChange:" + type);
                if (previewRingtone != null) {
                    previewRingtone.stop();
                    previewRingtone = null;
                }
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(focusListener);
                }
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            RingtoneSettingCustomFragment.super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            View child = absListView.getChildAt(0);
            boolean visible = child != null && child.getTop() >= blurLayout7.getBottom();
            int activeIndex = visible ? firstVisibleItem : firstVisibleItem + headerItemCount;
            updateActiveIndex(activeIndex);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            RingtoneSettingCustomFragment.super.onScrollStateChanged(view, scrollState);
            try {
                Method count3 = AbsListView.class.getDeclaredMethod("getIsHoldingMode");
                count3.setAccessible(true);
                Object result = count3.invoke(listView);
                LogUtils2.debug(TAG, "onScrollStateChanged = result:" + ((Boolean) result).toString());
                if (!TextUtils.isEmpty(((Boolean) result).toString()) && ((Boolean) result).toString().equals("true")) {
                    setIndexVisible(false);
                } else {
                    setIndexVisible(true);
                }
            } catch (Exception exception) {
                setIndexVisible(true);
            }
        }
    };
}
