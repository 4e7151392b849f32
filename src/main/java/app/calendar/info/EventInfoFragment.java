/*
 * Shows one calendar event inside a host EventDetailFragment: a status badge, time and repeat
 * text, description, location with a static map and weather strip, calendar color row, attendee
 * summary, reply chooser, and buttons to join a meeting, open a custom app or manage
 * do-not-disturb. onCreateView builds the views once and reads the detail fragment's cursors
 * through onEventCursorsLoaded and onReminderCursorLoaded, which also write derived values back
 * into that fragment. Location and map callbacks drive the map card, and MapWebViewClient, the
 * pulse animator and the weather callbacks coordinate through mapAnimState, weatherState and
 * mapFadeAnimator. Together these stop the overlay pulse only once both the page outcome and the
 * weather outcome are known. Results from pages opened here return through an EventBus subscriber
 * keyed by request code.
 */
package app.calendar.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.color.ColorRoundView;
import com.evmerel.calendar.disturb.activity.DisturbManagerActivity;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.AttendeesInfoActivity;
import com.evmerel.calendar.event.AttendeesInfoFragment;
import com.evmerel.calendar.event.color.EventColorActivity;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.location.LocationCallback;
import com.evmerel.calendar.location.LocationHelper;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.uicomponent.PreferenceLinearLayout;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.view.CalendarDragWebView;
import com.evmerel.calendar.view.ClickableAndLongClickableTextView;
import com.evmerel.calendar2.net.models.responsebean.WeatherInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.vivo.connect.R;

import accountui.DisturbManagerFragment;
import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.attachment.DisturbAgendaJudgeUtil;
import app.attachment.DisturbGuideBanner;
import app.calendar.MeetingLinkUtils;
import app.calendar.meeting.MeetingIntentHandler;
import app.calendar.meeting.MeetingLinkifyFactory;
import app.callback2.ActionCallback;
import app.listener.NavigationCallback;
import app.util.AccountUriBuilder;
import app.util.CalLog;
import app.util.CalendarAccountUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.PlaceholderSpan;
import app.util.ReportHelper;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;
import app.util.AppUtils;
import app.util.ColorUtils;
import com.bumptech.glide.load.MultiTransformation;
import eventcolor.EventColorFragment;
import symbol.SymbolIconHelper;
import weather.MapLoader;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EventInfoFragment extends ReminderBaseFragment implements LocationCallback, MapLoader.Callback {
    /**
     * Used both as the log tag and as the page name passed to the analytics tracker in onResume
     * and reportReminderEvent.
     */
    private final static String TAG = "EventInfoFragment";
    /**
     * These paddings are static, so every instance shares the values last read in onCreate;
     * onAlertTypeChanged applies them to the reply button.
     */
    private static int leftPaddingPx;
    private static int rightPaddingPx;
    private static int bottomPaddingPx;
    /**
     * Labels of the reply chooser in display order; needsTwPolicyCheck maps index 0, 1 and 2 to
     * alert types 1, 2 and 4, and onAlertTypeChanged maps those types back to the same index for
     * the button label.
     */
    private static final int[] reminderTextIds = {
            R.string.response_yes,
            R.string.response_no,
            R.string.response_maybe
    };
    /**
     * Shows the event description, prefixed with a label and given meeting-number links by its
     * spannable factory; the location string goes to locationLinkView instead.
     */
    private ClickableAndLongClickableTextView locationView;
    /**
     * Shows the location as one clickable span; it is also the view handed to
     * LocationHelper.openMap and the source of the map click area's content description.
     */
    private ClickableAndLongClickableTextView locationLinkView;
    private ClickableAndLongClickableTextView titleView;
    /**
     * Visibility, text and colors are set only by setEventTitle from primaryStatus and
     * secondaryStatus.
     */
    private TextView statusBadgeView;
    private LinearLayout locationContainer;
    private TextView disturbLabel;
    private TextView appNameView;
    private TextView descriptionView;
    private TextView extraInfoView;
    /**
     * Shown only for third-party-package events on a LOCAL account; onResume reports an exposure
     * whenever it is visible.
     */
    private View syncHintRow;
    /**
     * Its tag holds a Boolean from CalendarAccountUtils.isUserLocalAccount; the click listener
     * opens the color page only when the tag is true.
     */
    private View colorRow;
    private ColorRoundView colorDotView;
    private TextView colorNameView;
    private TextView colorAccountView;
    private View notesRow;
    private ImageView notesIconView;
    private View cardView;
    private LinearLayout contentBlockLayout;
    /**
     * First entry of the comma-separated package list in cursor column 34, or null when the cursor
     * has 35 or fewer columns; it drives the app row, the disturb check and the disturb page.
     */
    private String appPackageName;
    private String appLabel;
    /**
     * Cursor column 32; when not empty it replaces eventSource after all other fallbacks.
     */
    private String remoteTitle;
    private String accountName;
    /**
     * Starts as calendar cursor column 5 and is replaced by the account type returned from the
     * color page; compared with "LOCAL" for the sync hint and the color row.
     */
    private String accountType3;
    /**
     * Meeting source text: cursor column 29, else a fallback from title or description, else
     * remoteTitle; a non-empty value shows the join button and feeds analytics report types.
     */
    private String eventSource;
    /**
     * Join button; visible only with a non-empty eventSource and disabled once secondaryStatus is
     * 2.
     */
    private VButton actionButton;
    /**
     * Reply button; its label and background come from onAlertTypeChanged and its click opens the
     * reply chooser.
     */
    private VButton reminderButton;
    /**
     * Hidden, together with its label, whenever sourceTag is not empty; otherwise it opens the
     * disturb manager with request code 1005.
     */
    private VButton disturbButton;
    private LinearLayout locationRow;

    private ImageView locationIconView;
    
    private ViewStub mapStubView;
    
    /**
     * Attendee section; hidden when the attendee total is zero or less and again by
     * onSettingsReady.
     */
    private ViewGroup reminderSection;
    private TextView reminderSummaryView;
    private PreferenceLinearLayout organizerRow;
    private PreferenceLinearLayout attendeesRow;
    private ImageView appIconView;
    /**
     * Set only when onReminderCursorLoaded finds an external app package, so requestAttachments
     * does nothing for other events.
     */
    private DisturbAgendaJudgeUtil attachmentManager;
    /**
     * Created in onCreate with this fragment as its callback and cleared in onDetach.
     */
    private MapLoader mapLoader;

    // 天气组件
    private View weatherView;
    private ImageView weatherIconView;
    private TextView temperatureView;
    private TextView dateView;

    // 地图组件
    private FrameLayout mapContainer;
    private View mapImageView;
    private CalendarDragWebView staticMapWebView;
    private View mapOverlayView;
    private View mapClickView;

    /**
     * Created in onCreate; init is called only after the policy preference is accepted.
     */
    private LocationHelper locationHelper = null;

    /**
     * True only after LocationHelper.init; loadStaticMapOnLayout skips the map request while it is
     * false.
     */
    private boolean locationEnabled = false;

    /**
     * Last alert type shown (1, 2 or 4), or -1 before any; choosing the same reply again only
     * re-enables the button instead of calling setAlertType.
     */
    private int reminderState = -1;

    /**
     * Last non-null location; reused by onConfigurationChanged and by MapWebViewClient after each
     * page finishes.
     */
    private LocationInfo locationInfo = null;
    /**
     * True from onCreateView until the next onResume, so the first resume does not repeat the
     * requestAttachments call onCreateView already made.
     */
    private boolean viewCreated = false;

    // 上次记录的横屏状态
    private boolean lastLandscape;

    /**
     * Weather outcome: WEATHER_INITIAL while pending, WEATHER_FAILED after onWeatherCleared,
     * WEATHER_READY after onWeatherLoaded.
     */
    private static final int WEATHER_INITIAL = 0;
    private static final int WEATHER_FAILED = -1;
    private static final int WEATHER_READY = 1;

    // 地图动画状态常量
    private static final int MAP_IDLE = 0;
    /**
     * Map page state: MAP_IDLE until the page commits, MAP_LOADED after a commit without error,
     * MAP_FAILED (declared further down) after a load error.
     */
    private static final int MAP_LOADED = 1;

    /**
     * Written by MapWebViewClient and reset by inflateMapStub and onConfigurationChanged; the
     * weather callbacks read it to decide whether to end the pulse.
     */
    private int mapAnimState = MAP_IDLE; // 地图加载动画状态

    /**
     * Cursor column 35 when present, else -1; the value 100 selects the conflict badge ahead of
     * every other status.
     */
    private int primaryStatus = -1;
    /**
     * Cursor column 30; 1 selects the change badge, and 2 selects the cancel badge, disables the
     * join button and switches the title to the expired color.
     */
    private int secondaryStatus = 0;
    /**
     * The running pulse, or null. Calling cancel() on it is the signal that starts crossfadeToMap,
     * and its own listener then clears this field.
     */
    private ObjectAnimator mapFadeAnimator;
    /**
     * Created lazily by startPulseAnimation and cleared whenever the pulse is stopped.
     */
    private PathInterpolator mapInterpolator;

    /**
     * A single weak callback is reused for every organizer-row click, so the detail fragment never
     * holds this fragment strongly.
     */
    private final WeakActionCallback attendeeCallback = new WeakActionCallback(EventInfoFragment.this);

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public EventInfoFragment() {
    }

    /**
     * Most methods read and write fields of this detail fragment, so it must stay set until
     * onDetach clears it.
     */
    public EventInfoFragment(EventDetailFragment eventDetailFragment) {
        this.eventFragment = eventDetailFragment;
    }

    /**
     * Calls MapLoader only when the location reports hasLbsInfo(), passing the event start time;
     * MapLoader answers through the callback methods of this class because onCreate registered it.
     */
    private void requestStaticMap(LocationInfo locationInfo) {
        if (locationInfo != null && locationInfo.hasLbsInfo()) {
            mapLoader.loadMap(locationInfo, eventFragment.startMillis);
        }
    }

    /**
     * Inflates the map card, wires its click area, fixes the sizes, configures the WebView, starts
     * the overlay pulse and resets both state fields to pending. onStaticMapResult and
     * onWeatherLoaded call it only while mapContainer is still null; onLocationChanged calls it
     * without that check.
     */
    private void inflateMapStub() {
        mapStubView = rootView.findViewById(R.id.map_preview_stub);
        if (mapStubView != null) {
            View mapView = mapStubView.inflate();

            // 绑定核心地图组件
            mapImageView = mapView.findViewById(R.id.map_preview_image_view);
            // The map image gets the same corner radius as the card so it lines up with the card's
            // rounded outline.
            CardBackgroundUtils.setOutlineRadius(mapImageView, CardBackgroundUtils.getCardRadius(hostActivity2));
            mapClickView = mapView.findViewById(R.id.map_click_area);
            // Tapping the map does the same as tapping the location text: LocationHelper opens a
            // map for the location link view.
            mapClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locationHelper != null) {
                        locationHelper.openMap(getActivity(), locationLinkView);
                    }
                }
            });
            staticMapWebView = mapView.findViewById(R.id.static_map_webview);
            mapContainer = mapView.findViewById(R.id.map_preview_layout);

            // The WebView is hidden from accessibility services; the click area carries the
            // location text as its description instead.
            ViewCompat.setImportantForAccessibility(staticMapWebView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (locationLinkView != null && !TextUtils.isEmpty(locationLinkView.getText().toString())) {
                mapClickView.setContentDescription(locationLinkView.getText().toString());
            }

            // The stub, container and WebView fill the width, and the WebView and click area share
            // the same fixed height so the click area covers the whole map.
            LinearLayout.LayoutParams mapStubParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.event_info_web_view_height)
            );
            FrameLayout.LayoutParams clickViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.event_info_web_view_height)
            );
            mapStubView.setLayoutParams(mapStubParams);
            mapContainer.setLayoutParams(layoutParams);
            staticMapWebView.setLayoutParams(webViewParams);
            mapClickView.setLayoutParams(clickViewParams);

            // 配置 WebView 设置
            WebSettings webSettings = staticMapWebView.getSettings();
            // Script, file access and zoom are off, and the page is laid out with a wide viewport
            // at 100 percent scale without scrollbars.
            webSettings.setJavaScriptEnabled(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setSupportZoom(false);
            webSettings.setUseWideViewPort(true);
            staticMapWebView.setInitialScale(100);
            staticMapWebView.setVerticalScrollBarEnabled(false);
            staticMapWebView.setHorizontalScrollBarEnabled(false);

            // 初始化虚化层
            mapOverlayView = mapView.findViewById(R.id.map_overlay_layout);
            // The overlay starts visible at alpha 0.2, inside the 0.15 to 0.25 band, so the first
            // pulse leg runs from 0.2 up to 1.0.
            mapOverlayView.setVisibility(View.VISIBLE);
            mapOverlayView.setAlpha(0.2f);
            CardBackgroundUtils.setOutlineRadius(mapOverlayView, CardBackgroundUtils.getCardRadius(hostActivity2));
            ScreenUtils.setViewNightMode(mapOverlayView, 0);

            // 初始化天气视图
            weatherView = mapView.findViewById(R.id.map_weather_layout);
            // The weather strip is focusable so its single content description, set in
            // onWeatherLoaded, is read as one item.
            weatherView.setFocusable(true);
            weatherIconView = mapView.findViewById(R.id.weather_icon_2d);
            temperatureView = mapView.findViewById(R.id.temperature);
            temperatureView.setTypeface(TextPaintUtil.getWeightTypeface(60));
            dateView = mapView.findViewById(R.id.weather_date);
            dateView.setTypeface(TextPaintUtil.getWeightTypeface(60));

            // 重置状态
            mapAnimState = MAP_IDLE;
            // A freshly inflated card starts with both page and weather pending, so whichever
            // callback arrives second decides when the pulse ends.
            weatherState = WEATHER_INITIAL;

            // 启动动画
            startPulseAnimation();
            // Card style only adds a top margin to the container; the plain style adds side and
            // top margins from resources instead.
            if (CommonUtils.isCardStyleEnabled()) {
                ViewGroup.MarginLayoutParams webViewParamsWeather = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
                webViewParamsWeather.topMargin = hostActivity2.getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
                mapContainer.setLayoutParams(webViewParamsWeather);

            } else {
                int margin50 = hostActivity2.getResources().getDimensionPixelSize(R.dimen.event_info_margin50);
                int topMargin9dp = hostActivity2.getResources().getDimensionPixelSize(R.dimen.event_info_top_margin9dp);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
                params.leftMargin = margin50;
                params.topMargin = topMargin9dp;
                params.rightMargin = margin50;
                mapContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Does nothing until showTwzaDialog has looked up the reply button.
     */
    public void setReminderVisibility(int visibility) {
        if (reminderButton != null) {
            reminderButton.setVisibility(visibility);
        }
    }

    /**
     * Wraps the whole string in one span whose click opens the map through LocationHelper, and
     * clears the underline so the text keeps its normal look. The inclusive flags let the span
     * grow over text inserted at either end.
     */
    private SpannableString buildClickableLocation(String location2) {
        SpannableString spannableString = new SpannableString(location2);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (locationHelper != null) {
                    locationHelper.openMap(getActivity(), locationLinkView);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 取消下划线
            }
        }, 0, location2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Ignored once the activity is missing, finishing or destroyed. A location inflates the map
     * card and schedules the map request for after layout, passing the parameter directly since
     * the field is assigned only afterwards; null clears the stored location and hides any
     * existing card.
     */
    @Override
    public void onLocationChanged(LocationInfo locationInfo) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            CalLog.error(TAG, "activity is not valuable,return");
            return;
        }

        if (null != locationInfo) {
            inflateMapStub();
            loadStaticMapOnLayout(locationInfo);
            this.locationInfo = locationInfo;
        } else {
            this.locationInfo = null;
            if (mapContainer != null) mapContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the reply chooser to re-enable the button when the user picks the reply that is
     * already set.
     */
    public void setReminderClickable(boolean clickable) {
        if (reminderButton != null) {
            reminderButton.setClickable(clickable);
        }
    }

    /**
     * Offers to make a hidden calendar visible after it was picked on the color page. Enable
     * writes visible=1 and the current time into cal_sync10 for that calendar row, then asks
     * eventFragment to apply the color; cancel only dismisses. Each button reports which one was
     * tapped, 1 for cancel and 2 for enable.
     */
    private void showVisibilityDialog(final long calendarID, final String calOwner) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), -1);
        builder.setMessage(getString(R.string.enable_calendar_new_content));
        builder.setTitle(getString(R.string.enable_calendar_account));
        builder.setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() != null) {
                    VcdTracker.getInstance(getActivity()).reportBtNameClick012("1");
                }
            }
        });
        builder.setPositiveButton(getString(R.string.enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CalendarQueryHandler handle = new CalendarQueryHandler(
                        getActivity());
                // The row id is appended to the calendars URI and the local-account parameters are
                // added, so the update carries no selection and touches only that calendar.
                Uri calendarsUri = ContentUris.withAppendedId(
                        CalendarContract.Calendars.CONTENT_URI, calendarID);
                Uri newCalendarsUri = AccountUriBuilder.appendLocalAccount(calendarsUri.buildUpon()).build();
                ContentValues calendarsValues = new ContentValues();
                calendarsValues.put("visible", Integer.valueOf(1));
                calendarsValues.put("cal_sync10", Long.valueOf(System.currentTimeMillis()));
                handle.startUpdate(0, null, newCalendarsUri,
                        calendarsValues, null, null, 0L);
                if (getActivity() != null) {
                    EventDetailFragment eventDetailFragment = eventFragment;
                    if (eventDetailFragment != null) {
                        eventDetailFragment.applyEventColor(calendarID, calOwner);
                    }
                    dialog.dismiss();
                    VcdTracker.getInstance(getActivity()).reportBtNameClick012("2");
                }
            }
        });
        // The dialog is shown first and then styled through applyDialogDefaults, and the exposure
        // is reported once per dialog.
        com.torviria.widget.dialog.CompatDialog tempDlg = builder.create();
        tempDlg.show();
        CommonUtils.applyDialogDefaults(hostActivity2, tempDlg);
        VcdTracker.getInstance(getActivity()).reportEvent012();
    }

    /**
     * Holds the fragment weakly because it is handed to the detail fragment. onConfirm opens the
     * organizer's contact card only while the fragment, its activity and eventFragment exist and
     * isVisible() is true.
     */
    private static class WeakActionCallback implements ActionCallback {
        /**
         * Raw WeakReference, so each read casts back to EventInfoFragment.
         */
        private WeakReference fragmentRef;

        WeakActionCallback(EventInfoFragment frag) {
            super();
            fragmentRef = new WeakReference(frag);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            EventInfoFragment eventInfoFragment = ((EventInfoFragment) fragmentRef.get());
            if (eventInfoFragment != null && Utils.isActivityAlive(eventInfoFragment.getActivity()) && eventInfoFragment.eventFragment != null && eventInfoFragment.isVisible()) {
                FragmentActivity host = eventInfoFragment.getActivity();
                EventDetailFragment fragment = eventInfoFragment.eventFragment;
                Utils.openContactCard(host, fragment.organizerName, fragment.organizerEmail);
            }
        }
    }

    /**
     * Target of the reply chooser's cancel button.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Looks up the attendee section, organizer row, attendee row and reply button and sets their
     * click handlers; it shows no dialog itself. onEventUpdated and onAlertTypeChanged dereference
     * these fields without null checks, so this must run first, which onCreateView does.
     */
    private void showTwzaDialog() {
        reminderSection = rootView.findViewById(R.id.attendees_layout);
        reminderSummaryView = rootView.findViewById(R.id.reminder_summary);
        organizerRow = rootView.findViewById(R.id.organizer_row);
        reminderButton = rootView.findViewById(R.id.reminder_manager_textview);
        organizerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventFragment != null) {
                    // The detail fragment receives the weak callback; its onConfirm then opens the
                    // organizer's contact card if this fragment is still visible.
                    eventFragment.registerPermissionListener(attendeeCallback);
                }
            }
        });

        attendeesRow = rootView.findViewById(R.id.attendees_row);
        attendeesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is left empty when eventFragment is gone. The host must implement
                // NavigationCallback; MainActivity replaces its page with the activity class, any
                // other host pushes the fragment class.
                final Bundle bundle = new Bundle();
                if (eventFragment != null) {
                    bundle.putLong("eventId", eventFragment.eventId);
                    bundle.putBoolean("viewerIsAttendee", eventFragment.viewerIsAttendee);
                    bundle.putString("eventOrganizerEmail",eventFragment.organizerEmail);
                    bundle.putBoolean("is_fold", eventFragment.isFold);
                    bundle.putBoolean("main_split_right_show", eventFragment.mainSplitRightShow);
                }
                if (hostActivity2 instanceof MainActivity) {
                    ((NavigationCallback) hostActivity2).replacePage(bundle, AttendeesInfoActivity.class);
                } else {
                    ((NavigationCallback) hostActivity2).startPage(bundle, AttendeesInfoFragment.class);
                }
            }
        });

        reminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsTwPolicyCheck();
            }
        });
    }

    /**
     * Builds the reply chooser from reminderTextIds. The preselected index is the one whose text
     * equals the button's current label, and stays 0 when none match, for example while the button
     * still shows the reply prompt. Returns early when the fragment has no context or activity.
     */
    private void needsTwPolicyCheck() {
        final Context context = getContext();
        if (context == null || getActivity() == null) {
            CalLog.warn(TAG, "context is null!");
            return;
        }
        String[] items = new String[reminderTextIds.length];
        int chosenIndex = 0;
        for (int k = 0; k < reminderTextIds.length; k++) {
            items[k] = context.getString(reminderTextIds[k]);
            CharSequence altText = reminderButton.getButtonTextView().getText();
            if (TextUtils.equals(altText, items[k])) {
                chosenIndex = k;
            }
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -4);
        builder.setTitle(getString(R.string.agenda_attendees_reply));
        builder.setSingleChoiceItems(items, chosenIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Index 0, 1 and 2 map to alert types 1, 2 and 4, the same values
                // onAlertTypeChanged turns back into labels; picking index 2 while reminderState
                // is already 4 only calls setReminderClickable(true).
                switch (which) {
                    case 0://On time
                        if (reminderState != 1) {
                            EventDetailFragment eventDetailFragment = eventFragment;
                            if (eventDetailFragment != null) {
                                eventDetailFragment.setAlertType(1);
                            }
                        } else {
                            setReminderClickable(true);
                        }
                        break;
                    case 1://5 min
                        if (reminderState != 2) {
                            EventDetailFragment eventDetailFragment = eventFragment;
                            if (eventDetailFragment != null) {
                                eventDetailFragment.setAlertType(2);
                            }
                        } else {
                            setReminderClickable(true);
                        }
                        break;
                    case 2://15 min
                        if (reminderState != 4) {
                            EventDetailFragment eventDetailFragment = eventFragment;
                            if (eventDetailFragment != null) {
                                eventDetailFragment.setAlertType(4);
                            }
                        } else {
                            setReminderClickable(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Cancel only closes the dialog; the current reply stays unchanged.
        builder.setNegativeButton(getString(R.string.dialog_btn_cancel), (di, i4) -> dismissDialog(di, i4));
        com.torviria.widget.dialog.CompatDialog dlg = builder.create();
        dlg.show();
        // The theme is applied after show(), on the created dialog instance.
        CommonUtils.applyDialogTheme(hostActivity2, dlg, -2);
    }

    /**
     * Only the status badge changes here. primaryStatus 100 shows the conflict badge; otherwise a
     * 1 in either status shows the change badge, then a 2 in either shows the cancel badge;
     * anything else hides it. For example primaryStatus 2 with secondaryStatus 1 shows change,
     * since the 1 is tested first. Edit mode resolves colors through the host activity, otherwise
     * through eventFragment.
     */
    private void setEventTitle() {
        Context context;
        if (isEditMode) {
            context = hostActivity2;
        }else {
            context = eventFragment.getContext();
        }
        if (context == null) {
            CalLog.error(TAG, "setEventTitle context is null");
            return;
        }
        if (primaryStatus == 100) {
            statusBadgeView.setVisibility(View.VISIBLE);
            statusBadgeView.setText(getString(R.string.meeting_conflict));
            statusBadgeView.setTextColor(ContextCompat.getColor(context, R.color.meeting_status_conflict_text_color));
            statusBadgeView.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_conflict_background)
                    , getResources().getDimension(R.dimen.event_info_status_badge_radius)));
            statusBadgeView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else if (primaryStatus == 1 || secondaryStatus == 1) {
            statusBadgeView.setVisibility(View.VISIBLE);
            statusBadgeView.setText(getString(R.string.meeting_change));
            statusBadgeView.setTextColor(ContextCompat.getColor(context, R.color.meeting_status_change_text_color));
            statusBadgeView.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_change_background)
                    , getResources().getDimension(R.dimen.event_info_status_badge_radius)));
            statusBadgeView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else if (primaryStatus == 2 || secondaryStatus == 2) {
            statusBadgeView.setVisibility(View.VISIBLE);
            statusBadgeView.setText(getString(R.string.meeting_cancel));
            statusBadgeView.setTextColor(ContextCompat.getColor(context, R.color.meeting_status_cancel_text_color));
            statusBadgeView.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_cancel_background)
                    , getResources().getDimension(R.dimen.event_info_status_badge_radius)));
            statusBadgeView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else {
            statusBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Waits for the next global layout so the container has a measured width, then asks
     * LocationHelper for a map at that width and at the WebView height plus an extra height
     * resource. The listener removes itself on its first run with a live host, and nothing is
     * requested while locationEnabled is false.
     */
    private void loadStaticMapOnLayout(LocationInfo locationInfo) {
        mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!Utils.isActivityAlive(hostActivity2)) return;

                        // 移除监听器，避免重复触发
                        mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // 获取实际尺寸
                        int width = mapContainer.getMeasuredWidth();
                        // The height is fixed by resources; only the width follows the layout.
                        int height = hostActivity2.getResources().getDimensionPixelSize(R.dimen.event_info_web_view_height)
                                +hostActivity2.getResources().getDimensionPixelSize(R.dimen.event_info_height);

                        // 最大尺寸限制
                        int maxWidth = 1024;
                        // Wider maps are capped at 1024 px with the same aspect ratio: width 1440
                        // and height 600 become 1024 and 426, since 600 * 1024 / 1440 is 426.67
                        // and integer division truncates.
                        if (width > maxWidth) {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }

                        int density = hostActivity2.getResources().getInteger(R.integer.event_info_static_map_density);
                        // 请求地图数据

                        if (locationHelper != null && locationEnabled) {
                            // The density integer comes from resources and is passed through
                            // unchanged.
                            locationHelper.requestStaticMap(locationInfo, width, height, density);
                        }
                    }
                });
    }

    /**
     * Follows one map page load and updates the fragment's shared map state, holding the fragment
     * weakly. onStaticMapResult installs a new instance for each URL, so loadFailed starts false
     * for every load and stays true for the rest of a load once an error is seen.
     */
    private static class MapWebViewClient extends WebViewClient {

        private boolean loadFailed;

        private WeakReference fragmentRef;

        MapWebViewClient(EventInfoFragment frag) {
            super();
            fragmentRef = new WeakReference(frag);
        }

        /**
         * On the first visible frame of a load without errors: if the weather is already settled,
         * the pulse is cancelled (which starts the cross-fade) or, with no pulse running, the map
         * image is shown at once. If the weather is still pending, only MAP_LOADED is recorded and
         * the weather callback finishes the job.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view,url);
            EventInfoFragment eventInfoFragment = (EventInfoFragment) fragmentRef.get();
            if (eventInfoFragment == null || !Utils.isActivityAlive(eventInfoFragment.hostActivity2)) {
                CalLog.debug(TAG, "onPageCommitVisible onResponse eventInfoFragment is invalid");
                return;
            }
            if(!loadFailed) {
                // 地图加载完成，开始动画序列
                if (eventInfoFragment.weatherState != WEATHER_INITIAL) {
                    if (eventInfoFragment.mapFadeAnimator != null) {
                        eventInfoFragment.mapFadeAnimator.cancel();
                    } else {
                        eventInfoFragment.mapImageView.setAlpha(1.0f);
                    }
                }
                eventInfoFragment.mapAnimState = MAP_LOADED;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // requestStaticMap runs after every finish, failed or not, so MapLoader is asked for
            // the location only once the page load has ended.
            EventInfoFragment eventInfoFragment = (EventInfoFragment) fragmentRef.get();
            if (eventInfoFragment == null || !Utils.isActivityAlive(eventInfoFragment.hostActivity2)) {
                CalLog.debug(TAG, "onPageFinished onResponse eventInfoFragment is invalid");
                return;
            }
            if(!loadFailed) {
                // The map image is reset to transparent and the WebView, click area and container
                // are shown; the cross-fade later brings the image from 0 to 1.
                eventInfoFragment.mapImageView.setAlpha(0.0f);
                eventInfoFragment.mapContainer.setVisibility(View.VISIBLE);
                eventInfoFragment.staticMapWebView.setVisibility(View.VISIBLE);
                eventInfoFragment.mapClickView.setVisibility(View.VISIBLE);
            }
            eventInfoFragment.requestStaticMap(eventInfoFragment.locationInfo);
        }

        /**
         * loadFailed is set before the fragment check, so later commit and finish callbacks of
         * this load skip their show steps even if the fragment is gone. This overload is reported
         * for any resource of the page, not only the main document.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            loadFailed = true;
            EventInfoFragment eventInfoFragment = (EventInfoFragment) fragmentRef.get();
            if (eventInfoFragment == null || !Utils.isActivityAlive(eventInfoFragment.hostActivity2)) {
                CalLog.debug(TAG, "onReceivedError onResponse eventInfoFragment is invalid");
                return;
            }
            // 地图加载失败，隐藏地图和虚化层
            eventInfoFragment.staticMapWebView.setVisibility(View.GONE);
            // The WebView, click area and overlay hide at once; the whole container animates away
            // only if the weather has already failed. Otherwise onWeatherCleared does it later on
            // seeing MAP_FAILED, or onWeatherLoaded keeps the card for the weather strip.
            eventInfoFragment.mapClickView.setVisibility(View.GONE);
            eventInfoFragment.mapOverlayView.setVisibility(View.GONE);


            // 隐藏容器
            if (eventInfoFragment.weatherState == WEATHER_FAILED) {
                eventInfoFragment.hideMapView();
            }
            eventInfoFragment.mapAnimState = MAP_FAILED;

        }
    }

    /**
     * Read by MapWebViewClient and reset whenever the map card is rebuilt.
     */
    private int weatherState = WEATHER_INITIAL;
    private static final int MAP_FAILED = -1;

    /**
     * Loops the overlay alpha between 0.2 and 1.0 in 1.5 s legs. An overlay in the 0.15 to 0.25
     * band rises to 1.0, anything else falls to 0.2, and onAnimationEnd starts the next leg, so
     * the legs alternate 0.2 to 1.0, then 1.0 to 0.2. A second call while a leg runs is ignored.
     */
    private void startPulseAnimation() {
        if (mapOverlayView == null) return;
        if ((mapFadeAnimator != null && mapFadeAnimator.isRunning())) return; // 避免重复启动动画

        // crossfadeToMap fades the click area out as the map fades in, so each pulse start
        // restores it to full opacity.
        mapClickView.setAlpha(1.0f);
        float fromAlpha = 0.2f;
        float toAlpha = 1.0f;
        if (!(mapOverlayView.getAlpha() >= 0.15f && mapOverlayView.getAlpha() <= 0.25f)) {
            fromAlpha = 1.0f; // 当前透明度不在0.15到0.25之间时，从不透明渐变到0.2
            toAlpha = 0.2f;
        }
        mapFadeAnimator = ObjectAnimator.ofFloat(mapOverlayView, View.ALPHA, fromAlpha, toAlpha);
        if (mapInterpolator == null) {
            mapInterpolator = new PathInterpolator(0.33f, 0f, 0.4f, 1f);
        }
        mapFadeAnimator.setInterpolator(mapInterpolator);
        mapFadeAnimator.setDuration(1500);
        mapFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (mapFadeAnimator != null) {
                    mapFadeAnimator.removeAllListeners();
                    mapFadeAnimator = null;
                }
                mapInterpolator = null;
                crossfadeToMap();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mapFadeAnimator != null) {
                    mapFadeAnimator.removeAllListeners();
                    mapFadeAnimator = null;
                }
                startPulseAnimation();
            }
        });
        mapFadeAnimator.start();
    }

    /**
     * Fades the card to alpha 0 in 150 ms while shrinking it to 90 percent over 350 ms, then sets
     * it GONE. At start it stops the pulse by pausing it and removing its listeners rather than
     * cancelling, so no cross-fade runs.
     */
    private void hideMapView() {
        if (mapContainer == null) return;

        // 组合动画：透明度 + 缩放
        final AnimatorSet animSet = new AnimatorSet();

        // 透明度动画
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(
                mapContainer, View.ALPHA, 1f, 0f);
        alpha.setInterpolator(new PathInterpolator(0.15f, 0.22f, 0.57f, 1f));
        alpha.setDuration(150);

        // 缩放动画（同时缩放X轴和Y轴）
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                mapContainer, View.SCALE_X, 1f, 0.9f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                mapContainer, View.SCALE_Y, 1f, 0.9f);


        // 独立配置缩放动画的插值器和时长
        final PathInterpolator scaleInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        scaleX.setInterpolator(scaleInterpolator);
        scaleY.setInterpolator(scaleInterpolator);

        scaleX.setDuration(350);
        scaleY.setDuration(350);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mapContainer.setVisibility(View.GONE);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mapFadeAnimator != null) {
                    mapFadeAnimator.pause();
                    mapFadeAnimator.removeAllListeners();
                    mapFadeAnimator = null;
                }
                mapInterpolator = null;
            }
        });

        animSet.playTogether(alpha, scaleX, scaleY);
        animSet.start();
    }

    @Override
    public void onWeatherCleared() {
        // 清除天气视图
        if (weatherView != null) {
            // The weather strip hides and WEATHER_FAILED is recorded regardless of page state.
            weatherView.setVisibility(View.GONE);
        }
        // 地图加载失败时隐藏地图容器
        if (mapAnimState == MAP_FAILED) {
            // A failed page plus failed weather leaves nothing to show, so the whole card animates
            // away; a loaded page ends the pulse so the map cross-fades in; while the page is
            // still pending, MapWebViewClient acts later on seeing WEATHER_FAILED.
            hideMapView();
        } else if (mapAnimState == MAP_LOADED) {
            if (mapFadeAnimator != null) {
                mapFadeAnimator.cancel(); // 这里会触发crossfadeToMap
            } else {
                mapImageView.setAlpha(1.0f);
            }
        }
        weatherState = WEATHER_FAILED;
    }

    /**
     * Over 250 ms the overlay fades from its current alpha to 0 while the map image goes from 0 to
     * 1; at the end the overlay is set GONE. Returns early when the card was never inflated.
     */
    private void crossfadeToMap() {
        if (mapOverlayView == null || mapImageView == null) return;
        final AnimatorSet crossfadeSet = new AnimatorSet();
        // 虚化层淡出
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(
                mapOverlayView, View.ALPHA, mapOverlayView.getAlpha(), 0f);
        final PathInterpolator fadeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        fadeOut.setInterpolator(fadeInterpolator);
        fadeOut.setDuration(250);
        // 地图图片淡入
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(
                mapImageView, View.ALPHA, 0f, 1f);
        fadeIn.setInterpolator(fadeInterpolator); // 使用相同的插值器
        fadeIn.setDuration(250);
        crossfadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mapOverlayView.setVisibility(View.GONE);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mapImageView.setAlpha(0f);
                mapImageView.setVisibility(View.VISIBLE);
            }
        });
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The click area alpha is kept at one minus the map image's alpha, for example 0.3
                // when the image is at 0.7, because both read the same interpolated fraction.
                mapClickView.setAlpha(1f - animation.getAnimatedFraction());
            }
        });
        crossfadeSet.playTogether(fadeOut, fadeIn);
        crossfadeSet.start();
    }

    @Override
    public void onSearchResult(int resultCode, ArrayList<LocationInfo> cityList) {
        // 禁止EventInfoFragment 的地址查询
    }

    @Override
    public void onMoreLocationsResult(int resultCode, ArrayList resultList) {
    }

    /**
     * Only the URL decides; resultCode is not read. An empty URL hides the card and falls back to
     * requestStaticMap, the same call onPageFinished makes after a page load. A URL inflates the
     * card when needed and loads the page with a fresh MapWebViewClient; both paths call
     * setLoadingState(true) on eventFragment.
     */
    @Override
    public void onStaticMapResult(int resultCode, String mapUrl) {
        CalLog.debug(TAG,"onStaticMap: " + mapUrl);
        if (TextUtils.isEmpty(mapUrl)) {
            requestStaticMap(locationInfo);
            // 初始隐藏容器
            if (mapContainer != null) {
                mapContainer.setVisibility(View.GONE);
            }
            if (eventFragment != null) {
                eventFragment.setLoadingState(true);
            }
        } else {
            if (mapContainer == null) {
                inflateMapStub();
            }
            if (eventFragment != null) {
                eventFragment.setLoadingState(true);
            }
            staticMapWebView.setWebViewClient(new MapWebViewClient(EventInfoFragment.this));
            // 立即加载地图
            staticMapWebView.loadUrl(mapUrl);

        }
    }

    @Override
    public void onCurrentLocationResult(int resultCode, LocationInfo cityInfo) {
        // 禁止EventInfoFragment 的逆地址解析
    }

    @Override
    public void onSceneLocationResult(int resultCode, String address, LocationInfo info) {
    }

    /**
     * Shows the weather strip on the map card. If the map page already committed or failed, it
     * also ends the pulse. Ignored when the host is gone or isAdded() returns false.
     */
    @Override
    public void onWeatherLoaded(WeatherInfo weatherInfo) {
        if (!Utils.isActivityAlive(hostActivity2) || !isAdded()) {
            return;
        }

        if (mapContainer == null) {
            inflateMapStub();
        }
        if (eventFragment != null) {
            eventFragment.setLoadingState(true);
        }


        //深浅色模式，默认浅色
        if (!CommonUtils.isCardStyleEnabled()) {
            // In the plain style the background and image radius depend on whether the map WebView
            // is already visible, and the image gets equal margins on all four sides.
            if (staticMapWebView.getVisibility() == View.VISIBLE) {
                mapContainer.setBackground(hostActivity2.getResources().getDrawable(R.drawable.bg_events_cards_corners));
                CardBackgroundUtils.setOutlineRadius(mapImageView, hostActivity2.getResources().getDimensionPixelSize(R.dimen.event_info_outline_radius));
            } else {
                mapContainer.setBackground(hostActivity2.getResources().getDrawable(R.drawable.bg_events_cards_weather_corners));
                CardBackgroundUtils.setOutlineRadius(mapImageView, hostActivity2.getResources().getDimensionPixelSize(R.dimen.event_info_outline_radius_2));
            }
            int margin8 = hostActivity2.getResources().getDimensionPixelSize(R.dimen.event_info_margin8);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mapImageView.getLayoutParams();
            layoutParams.setMargins(margin8, margin8, margin8, margin8);
        }
        else {
            mapContainer.setBackground(null);
            mapImageView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The map image stays transparent until the cross-fade or one of the direct reveals brings
        // it to full opacity.
        mapImageView.setAlpha(0.0f);
        // 加载天气信息
        int imgRes = WeatherInfo.sIconArray[weatherInfo.getIcon()];

        mapContainer.setVisibility(View.VISIBLE);
        weatherView.setVisibility(View.VISIBLE);
        // The icon resource comes from indexing WeatherInfo.sIconArray with getIcon().
        weatherIconView.setImageResource(imgRes);
        // Builds the condition, a "#" and the range, for example "Sunny#18℃-25℃", and covers only
        // the "#" character with a 12 dp PlaceholderSpan.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        String tempTxt = weatherInfo.getConditionDay();
        spannableBuilder.append(tempTxt)
                .append("#")
                .append(String.format("%s℃-%s℃", weatherInfo.getMinTemp(), weatherInfo.getMaxTemp()));
        spannableBuilder.setSpan(new PlaceholderSpan(DensityUtils.dp2Px(12)),
                tempTxt.length(), tempTxt.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureView.setText(spannableBuilder);
        dateView.setText(weatherInfo.getDate());
        // 单个talkback描述
        String talkBack = weatherInfo.getDate() + "," + tempTxt + "," + String.format("%s℃-%s℃", weatherInfo.getMinTemp(), weatherInfo.getMaxTemp());
        // Screen readers get date, condition and range joined by commas, without the placeholder
        // character.
        weatherView.setContentDescription(talkBack);

        // 地图已加载完成，淡出虚化层
        if (mapAnimState != MAP_IDLE) {
            // A running pulse is cancelled so the cross-fade runs; without one the image is shown
            // directly.
            if (mapFadeAnimator != null) {
                mapFadeAnimator.cancel(); // 这里会触发crossfadeToMap
            } else {
                mapImageView.setAlpha(1.0f);
            }
        }


        weatherState = WEATHER_READY;
    }

    /**
     * Create a view that shows event information
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once per fragment instance. A later call ends any pending transition
        // of the cached root, clears its old parent's children and returns it with all views and
        // listeners intact.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeAllViews();
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_event_info, null);
        notesRow = rootView.findViewById(R.id.notes_row);
        notesIconView = rootView.findViewById(R.id.notes_icon);

        // 初始化地点组件
        locationLinkView = rootView.findViewById(R.id.event_location_link);
        // The location link view is made link-clickable so the span from buildClickableLocation
        // receives taps.
        locationLinkView.setLinkClickable(true);
        locationIconView = rootView.findViewById(R.id.location_icon);
        // An animated icon is used when the symbol helper reports support and a version above 1;
        // otherwise a static icon is tinted with the link view's system color.
        if (SymbolIconHelper.isSupported() && SymbolIconHelper.getVersion() > 1) {
            DrawableUtils.applyAnimatedIconWithColor(hostActivity2, locationIconView, 1061057,
                    R.drawable.ic_location, 16, 400, -1, true,
                    locationLinkView.getSystemColor());
        } else {
            locationIconView.setImageResource(R.drawable.ic_location);
            locationIconView.setImageTintList(ColorStateList.valueOf(locationLinkView.getSystemColor()));
        }
        ScreenUtils.setViewNightMode(locationIconView, 0);
        locationRow = rootView.findViewById(R.id.location_row);
        contentBlockLayout = rootView.findViewById(R.id.content_block_layout);
        titleView = rootView.findViewById(R.id.title);
        if (CommonUtils.isFeatureForOs4()) {
            titleView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else {
            titleView.setTypeface(TextPaintUtil.getWeightTypeface(65));
        }
        statusBadgeView = rootView.findViewById(R.id.event_status);

        ScreenUtils.setViewNightMode(statusBadgeView, 0);

        locationContainer = rootView.findViewById(R.id.location_container);
        locationView = rootView.findViewById(R.id.event_location);

        // eventSource may not be known yet; onReminderCursorLoaded installs the factory again once
        // it has computed eventSource.
        locationView.setSpannableFactory(MeetingLinkifyFactory.withMeetingNumber(eventSource));
        ScreenUtils.setViewNightMode(titleView, 0);

        colorRow = rootView.findViewById(R.id.event_color_row);
        colorDotView = rootView.findViewById(R.id.event_color_view);
        colorNameView = rootView.findViewById(R.id.event_account_name);
        colorAccountView = rootView.findViewById(R.id.vivo_event_calendar_account_name);
        Utils.applyClickBackground(getActivity(), colorRow);
        final ImageView colorChevronView = colorRow.findViewById(R.id.event_color_chevron);
        DrawableUtils.applyAnimatedIcon(hostActivity2, colorChevronView, 1074472,
                R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom16_0, 13, 500, -1, true, R.color.torviria_vlistitem_arrow_color_rom16_0);
        // Opens the color page only when the row's tag is Boolean true; a missing or non-Boolean
        // tag counts as false. Request code 16 is what onReceiveEditEventResult matches on return.
        colorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tagObj = v.getTag();
                boolean islocal = false;
                if (tagObj instanceof Boolean) {
                    islocal = (Boolean) tagObj;
                }
                if(islocal) {
                   
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("create_event", false);
                    bundle.putInt("requestCode", 16);
                    if (eventFragment != null) {
                        bundle.putLong("color_id", eventFragment.colorId);
                        bundle.putBoolean("is_fold", eventFragment.isFold);
                        bundle.putBoolean("main_split_right_show", eventFragment.mainSplitRightShow);
                    }
                    if (hostActivity2 instanceof MainActivity) {
                        ((NavigationCallback) hostActivity2).replacePage(bundle, EventColorActivity.class);
                    } else {
                        ((NavigationCallback) hostActivity2).startPage(bundle, EventColorFragment.class);
                    }
                }
            }
        });
        actionButton = rootView.findViewById(R.id.master_action_button);
        // The custom stroke color is set only when the system color mode is off.
        if(!CommonUtils.isSystemColorModeEnabled()){
            actionButton.setStrokeColor(CommonUtils.getPickerTextColor(getActivity()));
        }
        // 会议加入按钮点击事件
        actionButton.setOnClickListener(this::onActionButtonClick);
        // Visibility is set in onReminderCursorLoaded and checked in onResume.
        syncHintRow = rootView.findViewById(R.id.vivo_sync_hint_view);
        //   免打扰按钮
        disturbButton = rootView.findViewById(R.id.vivo_disturb_button);
        // 免打扰提示
        disturbLabel = rootView.findViewById(R.id.vivo_summary_to_disturbance);
        //APP图标
        appIconView = rootView.findViewById(R.id.app_icon);
        //APP名称
        appNameView = rootView.findViewById(R.id.event_app_name);
        // The app name line is focusable so screen readers stop on it.
        appNameView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        appNameView.setFocusable(true);
        disturbLabel.setFocusable(true);
        // A non-empty sourceTag hides both the disturb button and its label, and no click listener
        // is set.
        if (!TextUtils.isEmpty(sourceTag)) {
            disturbButton.setVisibility(View.GONE);
            disturbLabel.setVisibility(View.GONE);
        } else {
            disturbLabel.setVisibility(View.VISIBLE);
            disturbButton.setVisibility(View.VISIBLE);
            disturbButton.getButtonTextView().setTypeface(TextPaintUtil.getWeightTypeface(60));
            // Opens the disturb manager for appPackageName with request code 1005; a successful
            // return makes onReceiveEditEventResult leave the page.
            disturbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("app_name", appPackageName);
                    bundle.putInt("requestCode", 1005);
                    if (hostActivity2 instanceof MainActivity) {
                        ((NavigationCallback) hostActivity2).replacePage(bundle, DisturbManagerActivity.class);
                    } else {
                        ((NavigationCallback) hostActivity2).startPage(bundle, DisturbManagerFragment.class);
                    }
                    reportReminderEvent("5");
                    VcdTracker.getInstance(hostActivity2).reportEvent24_9();
                }
            });
        }
        // The detail fragment's eventCursor feeds the first parameter of onEventCursorsLoaded and
        // its reminderCursor feeds both the second parameter and onReminderCursorLoaded. Both run
        // before showTwzaDialog, so the attendee views are still unset at this point.
        if (eventFragment != null) {
            onEventCursorsLoaded(eventFragment.eventCursor, eventFragment.reminderCursor);
            onReminderCursorLoaded(eventFragment.reminderCursor);
        }
        showTwzaDialog();

        ScreenUtils.setViewNightMode(rootView.findViewById(R.id.custom_app_round_image), 0);
        cardView = rootView.findViewById(R.id.card_layout);
        // Edit mode places the disturb button beside the content block; the other branch stacks it
        // below the content block.
        if (isEditMode) {
            Resources resources = hostActivity2.getResources();
            if (!CommonUtils.isCardStyleEnabled()) {
                cardView.setPadding(resources.getDimensionPixelOffset(R.dimen.reminder_base_padding_left_2),
                        resources.getDimensionPixelOffset(R.dimen.event_info_padding_top),
                        resources.getDimensionPixelOffset(R.dimen.reminder_base_padding_left_2),
                        resources.getDimensionPixelOffset(R.dimen.event_info_padding_top));
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                linearLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_padding_left_2);
                linearLayoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_top_margin_3);
                linearLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_left_margin_2);
                linearLayoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_left_margin_2);
            }
            // The content block ends where the disturb button starts and is tied to the parent's
            // top and bottom; the button starts at the content's end.
            ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) contentBlockLayout.getLayoutParams();
            llp.endToStart = R.id.vivo_disturb_button;
            llp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            llp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            llp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            contentBlockLayout.setLayoutParams(llp);
            llp = (ConstraintLayout.LayoutParams) disturbButton.getLayoutParams();
            llp.startToEnd = R.id.content_block_layout;
            llp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // The button's top margin is cleared and a start gap applied only while it is visible.
            if (disturbButton.getVisibility() == View.VISIBLE) {

                llp.topMargin = 0;
                llp.leftMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_left_margin);
            }
            disturbButton.setLayoutParams(llp);
        } else {
            // Outside edit mode resources are read through eventFragment's activity, so
            // eventFragment must be set here.
            Resources resources = eventFragment.getActivity().getResources();
            if (!CommonUtils.isCardStyleEnabled()) {
                cardView.setPadding(resources.getDimensionPixelOffset(R.dimen.reminder_base_padding_left_2),
                        resources.getDimensionPixelOffset(R.dimen.event_info_padding_top),
                        resources.getDimensionPixelOffset(R.dimen.reminder_base_padding_left_2),
                        resources.getDimensionPixelOffset(R.dimen.event_info_padding_top));
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                linearLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_left_margin_2);
                linearLayoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_left_margin_2);
                linearLayoutParams.topMargin = 0;
                linearLayoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_top_margin_3);
            }
            // The content block spans the parent width with its bottom tied to the button's top.
            // Chain style 2 is ConstraintLayout's packed chain, so the two stack together; UNSET
            // clears the side-by-side constraints so only the stacked ones remain.
            ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) contentBlockLayout.getLayoutParams();
            llp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            llp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            llp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            llp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            llp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            llp.bottomToTop = R.id.vivo_disturb_button;
            llp.verticalChainStyle = 2;
            contentBlockLayout.setLayoutParams(llp);
            ConstraintLayout.LayoutParams buttonLp = (ConstraintLayout.LayoutParams) disturbButton.getLayoutParams();
            buttonLp.startToStart = R.id.content_block_layout;
            buttonLp.topToBottom = R.id.content_block_layout;
            buttonLp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            buttonLp.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            buttonLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            buttonLp.topToTop = ConstraintLayout.LayoutParams.UNSET;
            llp.verticalChainStyle = 2;
            // When visible, the button is separated from the content above by a top margin and
            // keeps no start margin.
            if (disturbButton.getVisibility() == View.VISIBLE) {
                buttonLp.topMargin = resources.getDimensionPixelOffset(R.dimen.reminder_base_left_margin);
                buttonLp.leftMargin = 0;
            }
            disturbButton.setLayoutParams(buttonLp);
        }
        descriptionView = rootView.findViewById(R.id.description_text_view);
        extraInfoView = rootView.findViewById(R.id.extra_info);
        // The extra info divider line hides in edit mode.
        rootView.findViewById(R.id.extra_info_line).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // Marks the view as fresh so onResume skips its own requestAttachments call the first
        // time.
        viewCreated = true;
        requestAttachments();
        return rootView;
    }

    /**
     * Card style only: the card, color row and custom app row get card backgrounds and the
     * horizontal padding moves inside the card. With horizontal padding p, both dividers get right
     * margin -p so they still reach the card's end edge.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (CommonUtils.isCardStyleEnabled()) {
            CardBackgroundUtils.applyCardBackgroundSimple(cardView, true, true, false);
            int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin);
            View card = cardView;
            card.setPaddingRelative(horizontalPadding, card.getPaddingTop(), horizontalPadding,
                    cardView.getPaddingBottom());
            ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            cardParams.rightMargin = 0;
            cardParams.leftMargin = 0;
            cardParams.topMargin = 0;
            cardView.setLayoutParams(cardParams);
            VDivider firstDivider = rootView.findViewById(R.id.divider);
            ViewGroup.MarginLayoutParams firstDividerParams = (ViewGroup.MarginLayoutParams) firstDivider.getLayoutParams();
            int dividerMargin = firstDividerParams.rightMargin = -horizontalPadding;
            firstDivider.setLayoutParams(firstDividerParams);
            VDivider secondDivider = rootView.findViewById(R.id.second_divider);
            ViewGroup.MarginLayoutParams secondDividerParams = (ViewGroup.MarginLayoutParams) secondDivider.getLayoutParams();
            secondDividerParams.rightMargin = dividerMargin;
            secondDivider.setLayoutParams(secondDividerParams);
            CardBackgroundUtils.applyCardBackgroundSimple(colorRow, true, true, true);
            colorRow.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0);
            colorRow.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.reminder_base_minimum_height_2));
            rootView.findViewById(R.id.event_info_color_divider).setVisibility(View.GONE);
            VButton customAppBtn = rootView.findViewById(R.id.custom_app_button);
            LinearLayout customAppLayout = rootView.findViewById(R.id.custom_app_btn);
            ViewGroup.MarginLayoutParams customAppParams = (ViewGroup.MarginLayoutParams) customAppLayout.getLayoutParams();
            customAppParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
            customAppLayout.setLayoutParams(customAppParams);
            // The custom app button becomes a plain, non-clickable row inside its card;
            // updateCustomAppButton then puts the click listener on the surrounding layout in this
            // style.
            customAppBtn.setEnableAnim(false);
            customAppBtn.setBackground(null);
            customAppBtn.setDrawType(1);
            customAppBtn.setClickable(false);
            CardBackgroundUtils.applyCardBackgroundSimple(customAppLayout, true, true, true);
            customAppBtn.setMinimumHeight(hostActivity2.getResources().getDimensionPixelSize(R.dimen.reminder_base_minimum_height_2));
            customAppBtn.setPadding(horizontalPadding, getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end),
                    horizontalPadding, getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end));
            customAppBtn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Acts only in edit mode. A rotation, or any change while landscape in split screen, re-runs
     * the disturb check. With a known location the map card restarts: both states go back to
     * pending, the map is requested again at the new width after layout, the weather and WebView
     * hide, and the overlay pulse restarts from 0.2.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isEditMode) {
            boolean landscape = CommonUtils.isLandscape(hostActivity2);
            if (lastLandscape != landscape
                    || landscape && ScreenUtils.getScreenStyle(hostActivity2) == ScreenUtils.ScreenStyle.SplitScreen) {
                CalLog.debug(TAG, "Horizontal and portrait switching has been performed ");
                requestAttachments();
            }
            LocationInfo info = locationInfo;
            if (info != null) {
                // 重新加载地图，恢复虚化层动画
                mapAnimState = MAP_IDLE;
                weatherState = WEATHER_INITIAL;
                loadStaticMapOnLayout(info);
                weatherView.setVisibility(View.GONE);
                mapClickView.setVisibility(View.INVISIBLE);
                staticMapWebView.setVisibility(View.INVISIBLE);
                mapOverlayView.setVisibility(View.VISIBLE);
                mapOverlayView.setAlpha(0.2f);
                startPulseAnimation();
            }
            lastLandscape = landscape;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location service is set up only after the policy preference is accepted, and
        // locationEnabled then also gates static map requests. The map loader is created either
        // way.
        boolean policyAgreed = CalendarSettingsFragment2.getPreferences(getActivity())
                .getBoolean("sp_key_calendar_policy", false);
        // The map loader is created and registered whatever the policy answer.
        locationHelper = new LocationHelper(this);
        (mapLoader = new MapLoader(getActivity())).setCallback(this);
        if (policyAgreed) {
            locationHelper.init(getActivity());
            locationEnabled = true;
        }
        // Stored in the static padding fields that onAlertTypeChanged reads.
        bottomPaddingPx = getResources().getDimensionPixelSize(R.dimen.event_info_bottom_padding_px);
        leftPaddingPx = getResources().getDimensionPixelSize(R.dimen.event_info_left_padding_px);
        rightPaddingPx = getResources().getDimensionPixelSize(R.dimen.event_info_right_padding_px);
        // Baseline for the rotation check in onConfigurationChanged.
        lastLandscape = CommonUtils.isLandscape(hostActivity2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map WebView is destroyed with the fragment; nothing uses it afterwards.
        WebView webView = staticMapWebView;
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder result) {
        // Code 16 comes from the color row and 1005 from the disturb
        // button; any other code goes to the superclass.
        int resultCode = result.getResultCode();
        // Each request code matches the bundle built by the click handler that opened the page.
        int requestCode = result.getRequestCode();
        Intent intent = result.getData();
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // Missing extras fall back to color id 1, account not visible and color value -1.
                long colorId = intent.getLongExtra("color_id", 1L);
                boolean accountVisible = intent.getBooleanExtra("account_visible", false);
                String ownerAccount = intent.getStringExtra("owner_account");
                String newAccountType = intent.getStringExtra("account_type");
                String newAccountName = intent.getStringExtra("account_name");
                int colorValue = intent.getIntExtra("color_value", -1);
                String calendarDisplay = intent.getStringExtra("calendar_display");
                // The row's tag is updated from the returned account first, so the next click
                // reflects the newly chosen calendar.
                if (colorRow != null) {
                    colorRow.setTag(CalendarAccountUtils.isUserLocalAccount(newAccountType, newAccountName));
                }
                // The row text and dot change only when the result carries both a color and a
                // display name; accountType3 switches to the new account type only then.
                if (colorValue != -1 && !TextUtils.isEmpty(calendarDisplay)) {
                    accountType3 = newAccountType;
                    updateColorRow(colorValue, newAccountName, calendarDisplay);
                }
                // A visible calendar gets the color applied directly; a hidden one first goes
                // through showVisibilityDialog.
                if (accountVisible) {
                    if (eventFragment != null) {
                        eventFragment.setCalendarVisible(true);
                        eventFragment.applyEventColor(colorId, ownerAccount);
                    }
                } else {
                    showVisibilityDialog(colorId, ownerAccount);
                }
            }
        } else if (requestCode == 1005) {
            // A successful return from the disturb manager leaves the details page through the
            // host's back handling.
            if (resultCode == Activity.RESULT_OK && Utils.isActivityAlive(hostActivity2)) {
                hostActivity2.onBackPressed();
            }
        } else {
            super.onReceiveEditEventResult(result);
        }
    }

    /**
     * The first resume after onCreateView skips requestAttachments; later resumes re-run it. Each
     * resume reports a view with source "1" when the event's source equals the local account name,
     * else "2", and reports a sync hint exposure while the hint is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!viewCreated) {
            CalLog.debug(TAG, "The onResume method is executed ");
            requestAttachments();
        }
        viewCreated = false;
        String source = eventFragment == null ? "" : eventFragment.source;
        String fromSource = AccountTypeUtils.getLocalAccountName(getActivity()).equals(source) ? "1" : "2";
        ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker()
                .reportScheduleClick024(TAG, fromSource, viewStyle, ReportHelper.getReportType(eventSource), "2");
        if (syncHintRow.getVisibility() == View.VISIBLE) {
            if (isEditMode) {
                VcdTracker.getInstance(hostActivity2).reportSyncHintExposure();
            } else {
                VcdTracker.getInstance(eventFragment.getActivity()).reportSyncHintExposure();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancelling so the cancel does not start crossfadeToMap on
        // views that are being torn down.
        super.onDestroyView();
        if (mapFadeAnimator != null) {
            mapFadeAnimator.removeAllListeners();
            if (mapFadeAnimator.isRunning()) {
                mapFadeAnimator.cancel();
            }
            mapFadeAnimator = null;
        }
    }

    @Override
    public void onDetach() {
        // Drops the detail fragment, host and map loader and releases the location helper; methods
        // that use eventFragment or mapLoader without a null check must not run after this.
        super.onDetach();
        eventFragment = null;
        hostActivity2 = null;
        mapLoader = null;
        if (locationHelper != null) {
            locationHelper.release();
        }
    }

    /**
     * Hands eventSource to MeetingIntentHandler and reports action "6".
     */
    private void onActionButtonClick(View view) {
        MeetingIntentHandler.dispatch(getActivity(), eventSource);
        reportReminderEvent("6");
        VcdTracker.getInstance(getActivity()).reportOnPage75("2");
    }

    /**
     * Does nothing until onReminderCursorLoaded has set attachmentManager for an external app; the
     * check's answer goes to refreshAttachments.
     */
    public void requestAttachments() {
        if (attachmentManager != null) {
            attachmentManager.checkDisturbAgenda(new DisturbAgendaJudgeUtil.DisturbCallback() {
                @Override
                public void onResult(boolean bShow) {
                    refreshAttachments(bShow);
                }
            }, appPackageName);
        }
    }

    /**
     * Only edit mode shows the banner, and only when the check says show, a result exists with a
     * non-empty package key, and the host is alive. The banner names that package's app. Once the
     * anchor has a positive measured height, event_load_layout takes that height and the listener
     * removes itself.
     */
    public void refreshAttachments(boolean bShow) {
        if(isEditMode){
            final DisturbAgendaJudgeUtil.DisturbResult judgeResult = attachmentManager.getResult();
            if (judgeResult == null && bShow) {
                return;
            }
            if (!bShow || judgeResult == null || TextUtils.isEmpty(judgeResult.getKey()) || !Utils.isActivityAlive(hostActivity2)) {
                return;
            }
            final View anchor = eventFragment.getAnchorView();
            final String pkgName = judgeResult.getKey();
            final String appName = AppNameCache.getAppName(hostActivity2, pkgName);
            final ArrayList<String> calendarIds = judgeResult.getIds();
            final LinearLayout guideLayout = rootView.findViewById(R.id.guide_layout);
            final DisturbGuideBanner banner = new DisturbGuideBanner(hostActivity2, anchor, guideLayout, pkgName, attachmentManager, calendarIds);
            String message = getResources().getString(R.string.disturb_notification_content_one, appName);
            banner.setMessage(message);
            banner.showBanner();
            // In card style the banner pushes the card down by a top margin and removes its side
            // margins.
            if (CommonUtils.isCardStyleEnabled()) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.event_info_top_margin);
                cardView.setLayoutParams(layoutParams);
            }
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = anchor.getMeasuredHeight();
                    if (height > 0 ) {
                        View view = rootView.findViewById(R.id.event_load_layout);
                        view.getLayoutParams().height = height;
                        view.requestLayout();
                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Reads the first row of the first cursor at fixed columns: 0 color id, 1 calendar name, 2
     * account type, 4 account name, 5 accountType3, 6 color. From the second cursor it reads 10
     * access level, 13 organizer email and 27 note id. The results go into eventFragment, the
     * notes row and the color row; with either cursor null only the color row layout hides.
     */
    @Override
    public void onEventCursorsLoaded(Cursor calendarCursor, Cursor eventCursor) {
        // accountType is reset to empty first, so it is empty whenever a cursor is missing.
        eventFragment.accountType = "";
        if (calendarCursor != null && eventCursor != null) {
            calendarCursor.moveToFirst();
            accountName = calendarCursor.getString(4);
            accountType3 = calendarCursor.getString(5);
            String accountType = calendarCursor.getString(2);
            String calendarName = calendarCursor.getString(1);
            int color = ColorUtils.getColorValue(calendarCursor.getInt(6));
            eventFragment.colorId = calendarCursor.getLong(0);
            eventFragment.accountType = (accountType != null) ? accountType : "";
            eventFragment.organizerEmail = eventCursor.getString(13);
            eventFragment.isSelfOrganizer = eventFragment.accountType.equalsIgnoreCase(eventFragment.organizerEmail);
            int accessLevel = eventCursor.getInt(10);
            // isReadOnly is false only for a non-zero access level below 500 or exactly 501: 0
            // gives true, 300 gives false, 501 gives false, 700 gives true. editable then needs
            // isReadOnly and isSelfOrganizer true and an account type other than the three listed.
            eventFragment.isReadOnly = !(accessLevel != 0 && (accessLevel < 500 || accessLevel == 501));
            eventFragment.editable = eventFragment.isReadOnly && eventFragment.isSelfOrganizer
                    && !TextUtils.equals(eventFragment.accountType, "Birthday")
                    && !TextUtils.equals(eventFragment.accountType, "Course account")
                    && !TextUtils.equals(eventFragment.accountType, "bbknotes");
            // 便签日程显示跳转便签的入口
            if (!TextUtils.equals(accountType, "bbknotes")) {
                // Only the notes account type can show the notes row, and only with a positive
                // numeric note id; text that fails to parse is logged and leaves id 0, which hides
                // the row.
                notesRow.setVisibility(View.GONE);
            } else {
                String strNoteId = eventCursor.getString(27);
                long noteId = 0;
                if (!TextUtils.isEmpty(strNoteId)) {
                    try {
                        noteId = Long.valueOf(strNoteId);
                    } catch (Exception e) {
                        CalLog.error(TAG, "Long valueOf error : "+strNoteId);
                    }
                }
                final long finalNoteId = noteId;
                if (finalNoteId > 0) {
                    // The row label embeds the notes app's display name.
                    setTextViewText(R.id.notes_content, String.format(getResources().getString(R.string.event_info_check_link), AppUtils.getAppName(getActivity(), "com.android.notes")));
                    notesRow.setVisibility(View.VISIBLE);
                    notesRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the notes package's edit screen for this note id in a new,
                            // cleared task; a failure to start is only logged.
                            Intent intentNote = new Intent();
                            intentNote.setClassName("com.android.notes", "com.android.notes.EditWidget");

                            Bundle bundle = new Bundle();
                            bundle.putLong("id", finalNoteId);

                            intentNote.setAction("WIDGET_VIEW_NOTE");
                            intentNote.putExtras(bundle);
                            intentNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentNote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            try {
                                startActivity(intentNote);
                            } catch (Exception e) {
                                CalLog.error(TAG, "start notes.EditWidget failed");
                                CalLog.error(TAG, "fail to update calendar, exception is ", e);
                            }
                        }
                    });

                    // The arrow icon follows the system color mode.
                    if (CommonUtils.isSystemColorModeEnabled()) {
                        notesIconView.setImageResource(R.drawable.ic_note_arrow_theme);
                    } else {
                        notesIconView.setImageResource(R.drawable.ic_note_arrow);
                    }
                } else {
                    notesRow.setVisibility(View.GONE);
                }
            }
            // The color row shows the calendar color, the account name and the calendar name read
            // above.
            updateColorRow(color, accountName, calendarName);
            AccessibilityDelegateUtils.setClickActionLabel(colorRow, getString(R.string.change_speak));
        } else {
            setViewVisibility(R.id.color_row_layout, View.GONE);
        }
    }

    /**
     * 追加一行文本到 StringBuilder
     * @param parts 目标 StringBuilder
     * @param line 要追加的文本
     */
    private void appendLine(StringBuilder parts, String line) {
        // 判断 parts 是否为空，决定是否添加换行符
        if (parts.length() > 0) parts.append("\n");
        // 追加内容
        parts.append(line);
    }

    /**
     * The total is the sum of the four counts: 2, 0, 1, 0 give 3 attendees and a two-line summary
     * of the non-zero counts. Zero or less hides the section. The Reminders row is disabled when
     * the viewer is an attendee or, as setupViews leaves it, when the event is not editable.
     */
    @Override
    public void onEventUpdated(String clickedPackageTag, int attendeeCount,int tentativeCount,
                               int acceptedCount, int deleteCount) {
        // Uses the four counts as given; the total drives both the section visibility and the
        // attendee row summary.
        int num = attendeeCount + tentativeCount + acceptedCount +
                deleteCount;
        // 只有当参与者数量大于0时才显示参与者信息区域
        if (num <= 0 ) {
            reminderSection.setVisibility(View.GONE);
        } else {
            reminderSection.setVisibility(View.VISIBLE);

            // 更新主办方信息
            if (!TextUtils.isEmpty(clickedPackageTag)) {
                // The organizer row is updated only for a non-empty tag; otherwise it keeps
                // whatever it showed before.
                organizerRow.setSummary(clickedPackageTag);
                organizerRow.setContainerText(getString(R.string.organizer) + "," + clickedPackageTag+ "," + getString(R.string.accessibility_click_string));
            }
            // 更新参与者数量
            attendeesRow.setSummary(String.valueOf(num));
            // The row's spoken text joins label, count and click hint with commas.
            attendeesRow.setContainerText(getString(R.string.attendees_label) + "," + String.valueOf(num) + "," + getString(R.string.accessibility_click_string));
            // 构建参与者状态简写信息
            StringBuilder parts = new StringBuilder();
            // Only non-zero counts add a line, each through a plural resource, and appendLine puts
            // a new line between them.
            Resources resources = getActivity().getResources();
            // 逐项输出非零的状态
            if (attendeeCount > 0) {
                appendLine(parts, resources.getQuantityString(R.plurals.attendees_invited_count,
                        attendeeCount, attendeeCount));
            }
            if (tentativeCount > 0) {
                appendLine(parts, resources.getQuantityString(R.plurals.attendees_tentative_count,
                        tentativeCount, tentativeCount));
            }
            if (acceptedCount > 0) {
                appendLine(parts, resources.getQuantityString(R.plurals.attendees_accepted_count,
                        acceptedCount, acceptedCount));
            }
            if (deleteCount > 0) {
                appendLine(parts, resources.getQuantityString(R.plurals.attendees_declined_count,
                        deleteCount, deleteCount));
            }
            // The plain style shows the summary in its own view; card style hides that view and
            // moves the same text into the attendee row.
            reminderSummaryView.setText(parts);
            if(CommonUtils.isCardStyleEnabled()) {
                CardBackgroundUtils.applyCardListItem(organizerRow, true, false, false, false, true);
                organizerRow.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.reminder_base_minimum_height));
                CardBackgroundUtils.applyCardListItem(attendeesRow, false, false, true, false, true);
                attendeesRow.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.event_info_minimum_height));
                reminderSummaryView.setVisibility(View.GONE);
                attendeesRow.setSummaryEx(parts.toString());
                attendeesRow.setDividerVisible(false);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)colorRow.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
                colorRow.setLayoutParams(layoutParams);
            }
        }
        if (eventFragment != null && (eventFragment.viewerIsAttendee || !eventFragment.editable)) {
            reminderRow.setEnabled(false);
        } else {
            reminderRow.setEnabled(true);
        }
    }

    /**
     * Types 1, 2 and 4 record reminderState and show the matching reminderTextIds label with the
     * drop-down background and side padding. Any other type shows the reply prompt with the reply
     * background and bottom padding only, and leaves reminderState as it was.
     */
    @Override
    public void onAlertTypeChanged(int alertType) {
        switch (alertType) {
            case 1://onTime
                reminderState = 1;
                reminderButton.setText(getString(reminderTextIds[0]));
                reminderButton.setBackgroundResource(R.drawable.ic_attendees_drop_down);
                reminderButton.setPadding(leftPaddingPx, 0, rightPaddingPx, 0);
                break;
            case 2://5min
                reminderState = 2;
                reminderButton.setText(getString(reminderTextIds[1]));
                reminderButton.setBackgroundResource(R.drawable.ic_attendees_drop_down);
                reminderButton.setPadding(leftPaddingPx, 0, rightPaddingPx, 0);
                break;
            case 4://15min
                reminderState = 4;
                reminderButton.setText(getString(reminderTextIds[2]));
                reminderButton.setBackgroundResource(R.drawable.ic_attendees_drop_down);
                reminderButton.setPadding(leftPaddingPx, 0, rightPaddingPx, 0);
                break;
            default://addReminder
                reminderButton.setText(getString(R.string.agenda_attendees_reply));
                reminderButton.setBackgroundResource(R.drawable.bg_attendees_reply_bt);
                reminderButton.setPadding(0, 0, 0, bottomPaddingPx);
                break;
        }
    }

    /**
     * Clears focus from the first of title, location link and description view that holds it and
     * returns true; returns false when none holds focus or the views are not built yet. At most
     * one view is cleared per call.
     */
    public boolean clearTextFocus() {
        if (titleView != null && locationLinkView != null && locationView != null) {
            if (titleView.hasFocus()) {
                titleView.clearFocus();
                return true;
            } else if (locationLinkView.hasFocus()) {
                locationLinkView.clearFocus();
                return true;
            } else if (locationView.hasFocus()) {
                locationView.clearFocus();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the event row at fixed columns and fills title, time and repeat text, location,
     * description, app row, sync hint, custom app button, join button and status badge. It also
     * writes allDay, calendarTimeZone, rrule, timeText and repeatText into eventFragment, plus
     * fromAssistant when a package is present. Returns at once when the cursor is null or the host
     * is gone.
     */
    @Override
    public void onReminderCursorLoaded(Cursor eventCursor) {
        if (eventCursor == null || hostActivity2 == null || !Utils.isActivityAlive(hostActivity2)) {
            return;
        }
        eventCursor.getLong(0);
        String location = null;
        String description = null;
        // An empty or null title falls back to the no-title label.
        String calDescription = eventCursor.getString(1);
        if (calDescription == null || calDescription.length() == 0) {
            calDescription = getString(R.string.no_title_label);
        }
        try {
            // A failed read is logged and leaves allDay at its previous value.
            eventFragment.allDay = eventCursor.getInt(3) != 0;
        } catch (Exception e) {
            CalLog.error(TAG, "read index all_day error", e);
        }
        eventFragment.calendarTimeZone = eventCursor.getString(6);
        String tempLocation = eventCursor.getString(9);

        appPackageName = eventCursor.getColumnCount() > 34 ? eventCursor.getString(34) : null;
        // 多个包名时只取第一个
        if (!TextUtils.isEmpty(appPackageName) && appPackageName.contains(",")) {
            // Only the first of several comma-separated packages is kept: "a.b,c.d" becomes "a.b".
            appPackageName = appPackageName.split(",")[0];
        }
        String tempDescription = eventCursor.getString(8);
        //APP名称
        appLabel = AppNameCache.getAppName(getActivity(), appPackageName);
        //APP图标
        appIconView.setImageDrawable(new AppIconLoader().getIcon(hostActivity2, appPackageName));
        // The singleton disturb helper is bound only for external app packages, which is what
        // later makes requestAttachments do any work.
        if (hostActivity2 != null && !TextUtils.isEmpty(appPackageName) && CommonUtils.isExternalApp(hostActivity2, appPackageName)) {
            attachmentManager = DisturbAgendaJudgeUtil.getInstance();
            attachmentManager.setActivity(hostActivity2);
        }
        String disturbInfoTxt = getActivity().getString(R.string.agenda_source, appLabel);
        appNameView.setText(disturbInfoTxt);
        // The row names the app that added the event; a local event has none, so the row hides.
        int fromApp = TextUtils.isEmpty(appPackageName) ? View.GONE : View.VISIBLE;
        // The app icon and name share this visibility.
        appIconView.setVisibility(fromApp);
        appNameView.setVisibility(fromApp);
        eventFragment.rrule = eventCursor.getString(2);
        if (!TextUtils.isEmpty(appPackageName)) {
            eventFragment.fromAssistant = appPackageName.equals("com.vivo.assistant");
        }
        String eventTimezone = eventCursor.getString(7);
        String eventEndTimezone = eventCursor.getString(26);
        // The repeat flag is column 22 equal to 2 and the no-alarm flag is column 28 equal to -1;
        // both feed the text formatting below.
        boolean isRepeatEvent = eventCursor.getInt(22) == 2;
        boolean noAlarm = (eventCursor.getInt(28) == -1);
        int allDayTitleFlag = eventCursor.getInt(23);

        String customPackage = eventCursor.getString(17);
        String customUri = eventCursor.getString(18);
        eventSource = eventCursor.getString(29);
        remoteTitle = eventCursor.getString(32);
        try {
            // secondaryStatus is set first, so an exception while reading column 35 still leaves
            // it updated.
            int tempStatus = eventCursor.getInt(30);
            secondaryStatus = tempStatus;
            primaryStatus = eventCursor.getColumnCount()
                    > 35 ?
                    eventCursor.getInt(35) : -1;
        } catch (NumberFormatException e) {
            CalLog.error(TAG, e.toString());
        }

        // A non-zero flag in column 23 appends a space and the birthday label to the title.
        if (allDayTitleFlag != 0) {
            String allDayString = getString(R.string.BirthDay);
            String base = getString(R.string.unKnow);
            if (!TextUtils.isEmpty(calDescription)) {
                calDescription = calDescription + " " + allDayString;
            } else {
                calDescription = base + " " + allDayString;
            }
        }
        titleView.setText(calDescription);
        AccessibilityDelegateUtils.setContentDescriptionForEvent(titleView,calDescription, getString(R.string.talk_back_operation_text));
        titleView.refreshSpanColor();
        // The time text uses the event's start and end time zones and the home time zone,
        // formatted relative to the current time.
        eventFragment.timeText = Utils.formatEventTime(eventFragment.startMillis, eventFragment.endMillis, System.currentTimeMillis(),
                eventTimezone, eventEndTimezone,
                TimeZoneUtils.getHomeTimeZone(eventFragment.getActivity(), null),
                eventFragment.allDay, eventFragment.getActivity(), noAlarm);

        eventFragment.repeatText = RepeatTextUtils.getEventRepeatText(
                eventFragment.getActivity(), eventFragment.rrule, eventFragment.startMillis, eventFragment.endMillis, eventTimezone, isRepeatEvent);
        // Text is appended to eventFragment.detailBuilder rather than replacing it: time first,
        // then a new line with the repeat label, a full-width colon and the repeat text.
        if (!TextUtils.isEmpty(eventFragment.timeText)) {
            eventFragment.detailBuilder.append(eventFragment.timeText);
        }
        if (!TextUtils.isEmpty(eventFragment.repeatText)) {
            eventFragment.detailBuilder.append("\n").append(getString(R.string.repeats_label)).append("：").append(eventFragment.repeatText);
        }
        setTextViewText(R.id.description_text_view, eventFragment.detailBuilder);
        location = tempLocation;
        updateLocationText(location);
        description = tempDescription;
        // An empty description hides the description container; otherwise it shows a label plus
        // the display form of the text with meeting links.
        if (description == null || description.isEmpty()) {
            locationContainer.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);
        } else {
            String displayedDescription = TextLayoutUtils.toDisplayText(description);
            locationView.setText(getString(R.string.share_event_description_label) + displayedDescription, TextView.BufferType.SPANNABLE);
            AccessibilityDelegateUtils.setContentDescriptionForEvent(locationView,getString(R.string.share_event_description_label) + displayedDescription, getString(R.string.talk_back_operation_text));
            locationView.refreshSpanColor();
            locationContainer.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.VISIBLE);
        }

        // The sync hint needs a non-empty third-party package and the LOCAL account type.
        if (!TextUtils.isEmpty(appPackageName) && Utils.isThirdPartyPackage(appPackageName) && TextUtils.equals(accountType3, "LOCAL")) {
            syncHintRow.setVisibility(View.VISIBLE);
        } else {
            syncHintRow.setVisibility(View.GONE);
        }

        updateCustomAppButton(customPackage, customUri);

        // Without a stored source and with a non-email account name, the first non-empty of title
        // and description becomes the source; remoteTitle, when set, overrides the result either
        // way.
        if (TextUtils.isEmpty(eventSource) && !AccountTypeUtils.isValidEmail(accountName)) {
            eventSource = MeetingLinkUtils.firstNonEmptyText(calDescription, description);
        }
        eventSource = !TextUtils.isEmpty(remoteTitle)? remoteTitle : eventSource;
        if (!TextUtils.isEmpty(eventSource)) {
            locationView.setSpannableFactory(MeetingLinkifyFactory.withMeetingNumber(eventSource));
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // A status of 2 disables the join button and switches the title to the expired color;
        // other values only set the normal title color.
        if (secondaryStatus == 2) {
            actionButton.setEnabled(false);
            titleView.setTextColor(getResources().getColor(R.color.event_expired_main));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.agenda_info_title_text));
        }
        // Runs last so the badge sees both statuses read above.
        setEventTitle();

        CalLog.info(TAG, "event load success .");
    }

    /**
     * A null, empty or whitespace-only location hides the location row and any map WebView;
     * otherwise the link view gets a clickable span and spoken text, and the map click area gets
     * the location as its description.
     */
    private void updateLocationText(String notesString) {
        if (notesString == null || notesString.trim().length() == 0) {
            locationRow.setVisibility(View.GONE);
            if (staticMapWebView != null) {
                staticMapWebView.setVisibility(View.GONE);
            }
        } else {
            locationRow.setVisibility(View.VISIBLE);
            ClickableAndLongClickableTextView l = locationLinkView;
            if (mapClickView != null) {
                mapClickView.setContentDescription(notesString);
            }

            if (l != null) {
                l.setText(buildClickableLocation(notesString));
                AccessibilityDelegateUtils.setContentDescriptionForEvent(l,notesString, getString(R.string.talk_back_operation_text));
                l.refreshSpanColor();
            }
        }
    }

    /**
     * The tag from isUserLocalAccount decides whether a click opens the color page. The account
     * line hides for a LOCAL account or when display name equals account name, except for course
     * accounts, which show a fixed course label; otherwise it shows the display name from
     * AccountTypeUtils. The row's minimum height switches with the account line.
     */
    private void updateColorRow(int calendarColor, String accountName2, String calendarDisplayName) {
        colorRow.setVisibility(View.VISIBLE);
        boolean shouldChangeColor = CalendarAccountUtils.isUserLocalAccount(accountType3, accountName2);
        colorRow.setTag(shouldChangeColor);
        colorDotView.setCircleColor(calendarColor);

        if (TextUtils.equals(accountType3, "LOCAL") || TextUtils.equals(calendarDisplayName, accountName2)) {
            if (TextUtils.equals(eventFragment.accountType ,"Course account")) {
                colorAccountView.setText(hostActivity2.getString(R.string.calendar_display_name_coures));
                colorAccountView.setVisibility(View.VISIBLE);
                colorRow.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.event_info_minimum_height));
            } else {
                colorAccountView.setVisibility(View.GONE);
                colorRow.setMinimumHeight(getResources().getDimensionPixelSize(CommonUtils.isCardStyleEnabled() ? R.dimen.reminder_base_minimum_height_2 : R.dimen.event_info_minimum_height_2));
            }
        } else {
            colorAccountView.setText(AccountTypeUtils.getAccountDisplayName(getActivity(),
                            accountName2, accountType3, eventFragment.ownerAccount));
            colorAccountView.setVisibility(View.VISIBLE);
            colorRow.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.event_info_minimum_height));
        }

        colorNameView.setText(AccountTypeUtils.getAccountLabel(getActivity(), accountName2, calendarDisplayName));
    }

    /**
     * Shows the custom app row only when package and URI are both given, the package is installed
     * and one of its activities resolves the custom-event intent for this event; any failed check
     * returns and leaves the row as it was.
     */
    private void updateCustomAppButton(String packageName, String customAppUri) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(customAppUri)) {
            return;
        }

        VButton customAppBtn = rootView.findViewById(R.id.custom_app_button);
        if (customAppBtn == null) {
            return;
        }

        PackageManager pm = getActivity().getPackageManager();
        if (pm == null) {
            CalLog.warn(TAG, "updateCustomAppButton getPackageManager return null");
            return;
        }

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            if (appInfo == null) {
                CalLog.warn(TAG, "updateCustomAppButton getApplicationInfo return null");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalLog.warn(TAG, "updateCustomAppButton getApplicationInfo not found");
            return;
        }

        // The intent carries the event URI, the custom URI and the start time and is limited to
        // that package.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventFragment.eventId);
        final Intent intent = new Intent("android.provider.calendar.action.HANDLE_CUSTOM_EVENT", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        intent.putExtra("customAppUri", customAppUri);
        intent.putExtra("beginTime", eventFragment.startMillis);
        if (pm.resolveActivity(intent, 0) == null) {
            CalLog.warn(TAG, "updateCustomAppButton getApplicationInfo has no taker for the intent");
            return;
        }

        customAppBtn.getButtonTextView().setTypeface(TextPaintUtil.getWeightTypeface(80));
        View view = customAppBtn;

        // In card style the button itself is not clickable (see onViewCreated), so the listener
        // goes on the surrounding layout.
        if (CommonUtils.isCardStyleEnabled()) {
            // 适配卡片样式
            view = rootView.findViewById(R.id.custom_app_btn);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A missing activity or a security error only shows a short toast.
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException | SecurityException e) {
                    Toast.makeText(getActivity(), R.string.open_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setViewVisibility(R.id.custom_app_btn, View.VISIBLE);
        
        try {
            // The optional image URL is the calendar_imgUrl query parameter of the custom URI;
            // Glide loads it with rounded corners and center-inside fitting. Any exception while
            // parsing or loading hides the image.
            String imgUrl = Uri.parse(customAppUri).getQueryParameter("calendar_imgUrl");
            CalLog.debug(TAG, "calendar_imgUrl: " + imgUrl);
            ImageView roundImageView = rootView.findViewById(R.id.custom_app_round_image);
            if (!TextUtils.isEmpty(imgUrl)) {
                roundImageView.setVisibility(View.VISIBLE);
                int radius = getResources().getDimensionPixelSize(R.dimen.event_info_radius);
                RequestOptions options = new RequestOptions().transform(
                        new MultiTransformation(new RoundedCorners(radius), new CenterInside()));
                Glide.with(getActivity())
                        .load(imgUrl)
                        .apply(options)
                        .into(roundImageView);
            } else {
                roundImageView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            rootView.findViewById(R.id.custom_app_round_image).setVisibility(View.GONE);
            CalLog.error(TAG, "fail to update custom app button, exception is ", e);
        }
    }

    // 上报日历提醒事件
    @Override
    public void reportReminderEvent(String actionType) {
        // Reports only while the activity is alive. The source code is "4" for the local account,
        // "1" for the "Assistant" source and "2" otherwise, which differs from the codes onResume
        // sends.
        FragmentActivity activity = getActivity();
        if (Utils.isActivityAlive(activity)) {
            String source = eventFragment == null ? "" : eventFragment.source;
            String fromSource = AccountTypeUtils.getLocalAccountName(getActivity()).equals(source) ?
                    "4" : "Assistant".equals(source) ? "1" : "2";
            ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportPageButtonClick024(TAG, actionType, fromSource, ReportHelper.getReportType(eventSource), "2");
        }
    }

    /**
     * Hides the attendee section if it is showing.
     */
    @Override
    public void onSettingsReady() {
        EventInfoFragment eventInfoFragment = this;
        View reminderSection2 = eventInfoFragment.reminderSection;
        if (reminderSection2 != null && reminderSection2.getVisibility() == View.VISIBLE) {
            eventInfoFragment.reminderSection.setVisibility(View.GONE);
        }
    }
}
