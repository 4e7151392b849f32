/*
 * Hosts calendar pages as fragments inside a modal card activity, handling fragment navigation,
 * device hand-off requests, resync when the network returns, and how long each visit lasted.
 * Navigation calls such as startPage and changeScene all end in launchWithExtras, which stacks
 * fragments in the single content container. Opening activities through startActivity or
 * replacePage carries the from_main flag forward, and fromMain together with the parent's
 * large-screen check decides the tablet layout and the bar-icon colours. onResume and onSceneHide
 * share the static resume time to report visit length. EventBus delivery of ACTION_INIT_SUCCESS
 * and onSceneShow can both send a hand-off, and onSceneHide cancels it.
 */
package com.evmerel.calendar.baseactivity.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import calendar.sync.CourseSyncInterface;
import calendar.sync.EventSyncInterface;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.LinkHolder;
import com.evmerel.calendar.R;
import com.evmerel.calendar.SceneHost;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.modalmenu.VModalActivity;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ClientImp;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.core.MultiShadowHelper;

import app.threading.ThreadPoolUtil;

import app.util.ProductUtils;
import util.LogUtils2;

import app.listener.NavigationCallback;

import app.controller.BasePermissionFragment;

import calendar.util.CalendarHelper;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarBasicThemeCardActivity extends VModalActivity implements NavigationCallback, SceneHost.SceneHostCallback, Window.Callback
{
    /**
     * Static, so all instances of this activity share one start time. onResume sets it only while
     * it is -1, and onSceneHide resets it to -1, so each reported duration runs from the first
     * resume after the previous hide.
     */
    private static long resumeTimeMillis = -1;

    private String entrySource = "";

    private String entryDetail = "";

    private boolean fromMain;

    protected boolean legacyMode;

    private String pageTag = "";

    private String extraTag = "";

    private boolean isTabletLayout;

    /**
     * Starts as true, so the first broadcast received while online counts as no change and
     * triggers no resync.
     */
    private boolean isNetworkConnected = true;

    private boolean isNetReceiverRegistered = false;

    /**
     * Built when the activity is constructed, so it posts to that thread's looper; setDuration
     * uses it to schedule the delayed key-up.
     */
    private Handler handler = new Handler();

    /**
     * Time of the last accepted fragment change. The starting value of -1 lets the first change
     * through the 400 ms debounce in launchWithExtras.
     */
    private long lastSceneChangeTime = -1;

    /**
     * Shared down time for both halves of the injected back press. setDuration sets it before
     * either injection, so the down and up events match.
     */
    private long keyDownTime;

    InputManager inputManager;

    private boolean isResumed = false;

    private boolean isVisible = false;

    /**
     * When set, it can veto the finish that a tap outside the modal container would otherwise
     * cause.
     */
    private DismissInterceptor dismissInterceptor;

    private BroadcastReceiver netReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            // Only a change from offline to online triggers a sync, so the current state is
            // compared with the previously stored flag before that flag is overwritten at the end.
            boolean connected = Utils.isNetworkConnected( CalendarBasicThemeCardActivity.this );
            LogUtils2.debug( "CONNECTIVITY_ACTION: " + connected );
            long currentTime = System.currentTimeMillis();
            // Resync when the network comes back, at most once every two minutes per source
            if ( !isNetworkConnected && connected )
            {
                // Example: if the last event sync was 100000 ms ago, it is skipped; at 130000 ms
                // it restarts and the timestamp is updated first. Event and course sync are
                // throttled independently.
                if ( currentTime - EventSyncInterface.getInstance().lastSyncTime > 120000 )
                {
                    EventSyncInterface.getInstance().lastSyncTime = currentTime;
                    EventSyncInterface.getInstance().startSync();
                }
                if ( currentTime - CourseSyncInterface.getInstance().lastSyncTime > 120000 )
                {
                    CourseSyncInterface.getInstance().lastSyncTime = currentTime;
                    CourseSyncInterface.getInstance().startSync();
                }
            }
            isNetworkConnected = connected;
        }
    };

    private void cancelHandOff()
    {
        LogUtils2.debug( "disconnectDevice" );
        // callSync is a blocking call, so the request runs on the shared thread pool rather than
        // the UI thread.
        ThreadPoolUtil.getInstance().execute( new Runnable()
        {
            @Override
            public void run()
            {
                Request request = new Request.Builder().action( "ACTION_DEVICE_CANCEL_HANDLE_OFF" ).build();
                ClientImp.getInstance().callSync( request );
            }
        } );
    }

    private boolean injectKeyEvent( int keyCode, int action, int flags, long when, InputManager inputManager )
    {
        // The repeat count is 1 only when the long-press flag is passed. Every event is marked as
        // system-originated and as coming from the virtual keyboard device, with the keyboard
        // source.
        KeyEvent keyEvent = new KeyEvent( keyDownTime, when, action, keyCode, ( flags & KeyEvent.FLAG_LONG_PRESS ) != 0 ? 1 : 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags | KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD );

        try
        {
            // injectInputEvent is hidden API, so it is reached through reflection
            Method method = InputManager.class.getMethod( "injectInputEvent", new Class[] { InputEvent.class, int.class } );
            Object result = method.invoke( inputManager, new Object[] { keyEvent, 0 } );

            // Any non-Boolean result, or any exception from lookup or invocation, counts as
            // failure, so callers can fall back to onBackPressed.
            return result instanceof Boolean ? (Boolean) result : false;
        }
        catch ( Exception e )
        {
            LogUtils2.error( "CalendarBasicThemeCardActivity", "injectInputEvent error: " + e.getMessage() );
        }
        return false;
    }

    private void sendHandOff()
    {
        LogUtils2.debug( "sendHandOffRequest" );
        ThreadPoolUtil.getInstance().execute( new Runnable()
        {
            @Override
            public void run()
            {
                // The request is addressed to whatever device the link manager currently reports,
                // and carries a JSON body with the activity id. A failed put is only logged, so
                // the request is still sent with an empty object.
                RemoteInfo remoteInfo = new RemoteInfo();
                String remoteDeviceId = DeviceLinkManager.getInstance().getNowDeviceId();
                remoteInfo.setDeviceId( remoteDeviceId );
                remoteInfo.setServiceId( "com.evmerel.calendar.HANDOFFS" );
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put( "KEY_ACTIVITY_ID", 25 );
                }
                catch ( JSONException e )
                {
                    LogUtils2.error( "fail to put JSONObject:" + e.getMessage() );
                }
                String jsonStr = jsonObject.toString();
                Request request = new Request.Builder().action( "ACTION_DEVICE_SEND_HANDLE_OFF" ).remoteInfo( remoteInfo ).dataParams( jsonStr ).build();
                ClientImp.getInstance().callSync( request );
                LogUtils2.debug( "sendHandOffRequest callSync" );
            }
        } );
    }

    public void setPageTag2( String pageTag )
    {
        this.pageTag = pageTag;
    }

    protected void setDismissInterceptor( DismissInterceptor interceptor )
    {
        this.dismissInterceptor = interceptor;
    }

    public void setExtraTag( String extraTag )
    {
        this.extraTag = extraTag;
    }

    @Override
    public HoverEventHelper Y()
    {
        return new MultiShadowHelper( getApplicationContext() );
    }

    @Override
    public void launchWithExtras( Bundle data, Class destType, String destTag, boolean smooth )
    {
        try
        {
            long currentTime = System.currentTimeMillis();
            // Debounces rapid navigation. Example: a change accepted at t=1000 ms blocks a call at
            // 1300 ms without updating the timestamp, so a call at 1450 ms still goes through.
            if ( Math.abs( currentTime - lastSceneChangeTime ) < 400 )
            {
                return;
            }
            lastSceneChangeTime = currentTime;

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The destination class needs an accessible no-arg constructor. If it has none, the
            // catch below logs the error and backs out with onBackPressed.
            Fragment fragment = (Fragment) destType.newInstance();
            fragment.setArguments( data );
            // Tablet layout takes priority over the smooth flag. Only the smooth phone path also
            // paints the container background with the window colour.
            if ( isTabletLayout )
            {
                ft.setCustomAnimations( R.anim.fragment_open_enter_pad, R.anim.fragment_open_exit_pad, R.anim.fragment_close_enter_pad, R.anim.fragment_close_exit_pad );
            }
            else if ( smooth )
            {
                ft.setCustomAnimations( R.anim.fragment_open_enter_smooth, R.anim.fragment_open_exit_smooth, R.anim.fragment_close_enter_smooth, R.anim.fragment_close_exit_smooth );
                findViewById( getPageCount() ).setBackgroundColor( androidx.core.content.ContextCompat.getColor( this, R.color.window_activity_bg_color ) );
            }
            else
            {
                ft.setCustomAnimations( R.anim.fragment_open_enter_phone, R.anim.fragment_open_exit_phone, R.anim.fragment_close_enter_phone, R.anim.fragment_close_exit_phone );
            }
            // The current fragment is hidden rather than replaced, so it keeps its state. Adding
            // to the back stack lets back restore it.
            Fragment oldFragment = fm.findFragmentById( getPageCount() );
            if ( oldFragment != null )
            {
                ft.hide( oldFragment );
            }
            ft.setTransition( 4097 );
            ft.add( getPageCount(), fragment, destTag );
            ft.show( fragment );
            ft.addToBackStack( null );
            ft.commit();
        }
        catch ( IllegalAccessException | InstantiationException e )
        {
            LogUtils2.error( "CalendarBasicThemeCardActivity", "changeScene, create fragment error", e );
            onBackPressed();
        }
    }

    @Override
    public void startPage( Bundle bundle, Class target )
    {
        // Always uses the non-smooth animations and no fragment tag.
        changeScene( bundle, target, null );
    }

    // Simulates a back key held down for the given time; falls back to onBackPressed if injection fails
    @Override
    public void setDuration( final long duration )
    {
        // keyDownTime is stamped before the down event so that the later up event carries the same
        // down time.
        keyDownTime = System.currentTimeMillis();
        if ( inputManager == null )
        {
            Context context = getApplicationContext();
            inputManager = (InputManager) context.getSystemService( android.content.Context.INPUT_SERVICE );
        }

        boolean down = injectKeyEvent( KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN, 0, keyDownTime, inputManager );
        // If the down event cannot be injected, no up event is scheduled and the page simply goes
        // back.
        if ( !down )
        {
            onBackPressed();
            return;
        }

        handler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                // After duration ms the matching key-up is injected. Its failure also falls back
                // to onBackPressed, even though the down event already went through.
                boolean up = injectKeyEvent( KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP, 0, System.currentTimeMillis(), inputManager );
                if ( !up )
                {
                    onBackPressed();
                }
            }
        }, duration );
    }

    @Override
    protected AnimationSet createEnterAnimation()
    {
        return new AnimationSet( false );
    }

    @Override
    protected AnimationSet createExitAnimation()
    {
        return new AnimationSet( false );
    }

    @Override
    public String getPageTitle()
    {
        return pageTag;
    }

    @Override
    public void onSceneShow()
    {
        isVisible = true;
        // The hand-off is sent only when the application has finished initialising. Otherwise
        // onEvent sends it later on ACTION_INIT_SUCCESS while this page is visible.
        if ( ( (CalendarApplication) getApplicationContext() ).isInitSuccess() )
        {
            sendHandOff();
        }

        EventSyncInterface.getInstance().startSync();
        CourseSyncInterface.getInstance().startSync();
    }

    @Override
    public void onSceneHide()
    {
        isVisible = false;

        // Maps the entry source to a report code. The three known sources (a push notification,
        // the agenda widget and the calendar widget) get 1, 5 and 4. Any other non-empty source
        // gets 2, and an empty source gets 3.
        String source;
        if ( "vivo.push.notification".equals( entrySource ) )
        {
            source = "1";
        }
        else if ( "widget_agenda".equals( entrySource ) )
        {
            source = "5";
        }
        else if ( "widget_calendar".equals( entrySource ) )
        {
            source = "4";
        }
        else if ( !TextUtils.isEmpty( entrySource ) )
        {
            source = "2";
        }
        else
        {
            source = "3";
        }
        ( (CalendarApplication) getApplicationContext() ).getLazyHelper().getVcdTracker().reportSourceDuration( source, entrySource, entryDetail, "" + ( System.currentTimeMillis() - resumeTimeMillis ) );
        resumeTimeMillis = -1;
        // Cancelling also requires device-link support, a check that sending does not make.
        if ( ( (CalendarApplication) getApplicationContext() ).isInitSuccess() && Utils.isDeviceLinkSupported() )
        {
            cancelHandOff();
        }
    }

    public boolean isDialogStyle()
    {
        return isTabletLayout;
    }

    public boolean isCardStyle()
    {
        return isTabletLayout;
    }

    @Override
    public boolean isLargeScreen()
    {
        // This method also updates isTabletLayout: the tablet layout needs both a large screen and
        // an entry from the main page.
        isTabletLayout = super.isLargeScreen() && fromMain;
        return isTabletLayout;
    }

    @Override
    public void setPageTitle( String pageTitle )
    {
        this.entryDetail = pageTitle;
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        // The old layout is captured before super runs, so that bar icons are redrawn only when
        // the large-screen result actually flips.
        boolean wasTabletLayout = isTabletLayout;

        super.onConfigurationChanged( newConfig );

        boolean isLarge = isLargeScreen();
        isTabletLayout = isLarge;
        if ( wasTabletLayout != isLarge )
        {
            if ( isLarge )
            {
                ScreenUtils.setStatusBarLightIcons( this, false );
                ScreenUtils.setNavigationBarIconsDark( this, false );
            }
            else
            {
                ScreenUtils.setStatusBarLightIcons( this, !ScreenUtils.refreshNightModeSupported( this ) );
                ScreenUtils.setNavigationBarIconsDark( this, !ScreenUtils.refreshNightModeSupported( this ) );
            }
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        ScreenUtils.setStatusBarTransparent( this );
        ScreenUtils.setEdgeToEdgeLayout( this );

        // Both flags are read before super.onCreate, so they are already set for anything that
        // runs during it; isLargeScreen depends on fromMain.
        fromMain = getIntent().getBooleanExtra( "from_main", false );
        legacyMode = ProductUtils.isTabletDevice();

        super.onCreate( savedInstanceState );

        // In this class, isTabletLayout is assigned only by isLargeScreen and
        // onConfigurationChanged. If neither has run by now it stays false, and the phone icon
        // colours are applied.
        if ( isTabletLayout )
        {
            ScreenUtils.setStatusBarLightIcons( this, false );
            ScreenUtils.setNavigationBarIconsDark( this, false );
        }
        else
        {
            ScreenUtils.setStatusBarLightIcons( this, !ScreenUtils.refreshNightModeSupported( this ) );
            ScreenUtils.setNavigationBarIconsDark( this, !ScreenUtils.refreshNightModeSupported( this ) );
        }

        View contentView = LayoutInflater.from( this ).inflate( R.layout.activity_basic_theme_card, null );
        setContentView( contentView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

        // When night-mode refresh is not supported, the night bits are cleared and forced to "not
        // night" so that day resources are used.
        if ( !ScreenUtils.refreshNightModeSupported( this ) )
        {
            Configuration config = getResources().getConfiguration();
            config.uiMode = ( config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK ) | Configuration.UI_MODE_NIGHT_NO;
            getResources().updateConfiguration( config, getResources().getDisplayMetrics() );
        }

        rootLayout.setOnClickListener( null );
        rootLayout.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // Only a finger-up outside the container's bounds closes the activity, and only if
                // no interceptor blocks it. Returning false lets the touch continue to other
                // handlers.
                if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                    float x = event.getX();
                    float y = event.getY();
                    if ( ( x < modalContainer.getLeft() || x > modalContainer.getRight() || y < modalContainer.getTop() || y > modalContainer.getBottom() ) && ( dismissInterceptor == null || !dismissInterceptor.shouldBlockDismiss() ) )
                    {
                        finish();
                    }
                }
                return false;
            }
        } );

        modalContainer.setBlurEnable( false );

        // Legacy mode never registers, so onDestroy checks registration before unregistering.
        if ( !legacyMode )
        {
            org.greenrobot.eventbus.EventBus.getDefault().register( this );
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if ( !legacyMode && org.greenrobot.eventbus.EventBus.getDefault().isRegistered( this ) )
        {
            org.greenrobot.eventbus.EventBus.getDefault().unregister( this );
        }
    }

    @org.greenrobot.eventbus.Subscribe( threadMode = ThreadMode.MAIN )
    public void onEvent( LinkHolder linkHolder )
    {
        if ( legacyMode )
        {
            return;
        }

        String url = linkHolder.getUrl();
        LogUtils2.debug( "TAG", "onEvent : " + url );
        // Only ACTION_INIT_SUCCESS has an effect here: it sends the hand-off that onSceneShow
        // skipped, provided the scene is still visible.
        switch ( url )
        {
            case "ACTION_INIT_SUCCESS":
                if ( isVisible )
                {
                    sendHandOff();
                }
                break;
            case "ACTION_DEVICE_BUSINESS_DATA":
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );
        // New intents are forwarded only when the fragment currently in the content container is a
        // BasePermissionFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById( getPageCount() );
        if ( fragment instanceof BasePermissionFragment )
        {
            ( (BasePermissionFragment) fragment ).handleIntent( intent );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isResumed = false;
        // The flag is paired with onResume so that a receiver that was never registered is not
        // unregistered, which would throw IllegalArgumentException.
        if ( isNetReceiverRegistered )
        {
            isNetReceiverRegistered = false;
            unregisterReceiver( netReceiver );
            LogUtils2.debug( "CalendarBasicThemeCardActivity", "onPause unregisterReceiver mNetReceiver = " + netReceiver );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Permission results are passed on only to a BasePermissionFragment that currently
        // occupies the content container.
        Fragment fragment = getSupportFragmentManager().findFragmentById( getPageCount() );
        if ( fragment instanceof BasePermissionFragment )
        {
            ( (BasePermissionFragment) fragment ).onPermissionResult( requestCode, permissions, grantResults );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isResumed = true;
        if ( resumeTimeMillis == -1 )
        {
            resumeTimeMillis = System.currentTimeMillis();
        }

        // The network receiver is registered only when settings are enabled and the policy
        // preference has been accepted. Otherwise no resync on reconnect happens while this page
        // is in the foreground.
        if ( CalendarHelper.isSettingsEnabled() && CalendarSettingsFragment2.getPreferences( this ).getBoolean( "sp_key_calendar_policy", false ) )
        {
            IntentFilter intentFilter = new IntentFilter( "android.intent.action.CLOSE_SYSTEM_DIALOGS" );
            intentFilter.addAction( "android.net.conn.CONNECTIVITY_CHANGE" );

            registerReceiver( netReceiver, intentFilter, Context.RECEIVER_EXPORTED );
            LogUtils2.debug( "CalendarBasicThemeCardActivity", "onResume registerReceiver mNetReceiver = " + netReceiver );
            isNetReceiverRegistered = true;
        }
    }

    @Override
    public void setPageTag( String entrySource )
    {
        this.entrySource = entrySource;
    }

    @Override
    public void startActivity( Intent intent )
    {
        // Every activity started from here inherits the from_main flag, so it makes the same
        // tablet-layout decision.
        intent.putExtra( "from_main", fromMain );
        super.startActivity( intent );
    }

    @Override
    public void replacePage( Bundle data, Class targetPageClass )
    {
        Intent intent = new Intent( this, targetPageClass );
        // An int under "flag" in the bundle becomes the intent flags. The whole bundle is also
        // attached under "data" for the target activity.
        if ( data != null && data.containsKey( "flag" ) )
        {
            intent.setFlags( data.getInt( "flag" ) );
        }
        intent.putExtra( "from_main", fromMain );
        intent.putExtra( "data", data );
        startActivity( intent );
    }

    @Override
    public int getPageCount()
    {
        // Returns the id of the content container. Fragment lookup and insertion throughout this
        // class use it as the container id.
        return R.id.content_container;
    }

    @Override
    public String getPageName()
    {
        return entrySource;
    }

    @Override
    public String getPageId()
    {
        return entryDetail;
    }

    /**
     * Same as launchWithExtras with the phone or tablet animations, never the smooth ones.
     */
    public void changeScene( Bundle data, Class<?> destType, String destTag )
    {
        launchWithExtras( data, destType, destTag, false );
    }

    /**
     * Implemented by pages that need to keep the card open when the user taps outside it.
     */
    public interface DismissInterceptor
    {
        boolean shouldBlockDismiss();
    }
}
