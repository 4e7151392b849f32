/*
 * Connects callers to the location API layer and to Android's LocationManager, and turns API
 * results into LocationInfo objects. The constructor stores the callback weakly and obtains the
 * ILBSApis instance. init must run before startLocationUpdates because init sets the context, the
 * location manager and the provider criteria. Each request passes an observer to lbsApis, and that
 * observer's onNext casts the delivered object and forwards a converted result to the callback, if
 * the callback still exists. release drops the callback and unregisters the listener, so later
 * results are discarded.
 */
package com.evmerel.calendar.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.lbs.ILBSApis;
import com.evmerel.calendar.lbs.LBSApisManager;
import com.evmerel.calendar.lbs.LBSLocationInfo;

import app.rx.ErrorObserver;
import app.rx.EventObserver;
import app.rx.ProgressObserver;
import app.rx.ResultObserver;

import app.util.AppUtils;
import util.LogUtils2;
import app.util.SystemServices;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocationHelper {

    private ILBSApis lbsApis;

    /**
     * Held weakly, so the helper does not keep the receiver alive. Once the receiver is collected
     * or release runs, results are dropped without notice.
     */
    private Reference callback;

    private Criteria criteria;
    private Context context;

    private LocationManager locationManager;

    /**
     * The delivered Location is not read. Any fix only starts a fresh lookup through lbsApis,
     * using the context saved by init.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            requestCurrentLocation(context);
        }
    };

    /**
     * The caller must keep its own strong reference to the callback, because this helper only
     * keeps a weak one.
     */
    public LocationHelper(LocationCallback callback) {
        setCallback(callback);
        lbsApis = LBSApisManager.getLBSApis();
    }


    public void setCallback(LocationCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    /**
     * After release, startLocationUpdates throws NullPointerException until init runs again,
     * because locationManager is null.
     */
    public void release() {
        if (callback != null) {
            callback.clear();
            callback = null;
        }

        if (locationManager != null) {
            // 注销Location监听回调
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /**
     * Needs init first, for locationManager and criteria. It picks the best enabled provider that
     * meets the criteria. If that provider has a cached fix, a lookup starts at once. Otherwise
     * the listener is registered for updates at least 60,000 ms and 200 m apart. Only
     * SecurityException is caught, and the method returns true on every path that completes,
     * including when no provider is found.
     */
    public boolean startLocationUpdates(Context context) {
        try {
            String providerName = locationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(providerName)) {
                Location lastLocation = locationManager.getLastKnownLocation(providerName);

                if (lastLocation != null) {
                    // The cached Location only shows that a fix exists; the coordinates reported
                    // to the callback come from lbsApis.
                    requestCurrentLocation(context);
                } else {
                    //注册Location监听回调
                    locationManager.requestLocationUpdates(providerName, 1000*60, 200, locationListener);

                    LogUtils2.debug("CalendarLBS", "Turn on location services for the first time");
                }
            } else {
                LogUtils2.debug("CalendarLBS", "No suitable providers found.");
            }
        }catch (SecurityException e){
            LogUtils2.error("CalendarLBS", "Failed to obtain location due to security exception.",e);
        }
        return true;
    }


    public void requestCurrentLocation(final Context context){
        // onNext casts each item to LBSLocationInfo. The display name is always the localized
        // locate-location string, while name, address and coordinates come from the service.
        // Success is reported with code 0, and errors are reported as -1 with null.
        lbsApis.getCurrentLocation(new EventObserver() {
            public void handleLocation(LBSLocationInfo locationInfo) {
                LocationCallback callback = getCallback();
                if (callback != null) {
                    LocationInfo tempLocationInfo = new LocationInfo();
                    tempLocationInfo.setDisplayName(context.getString(R.string.locate_location));
                    tempLocationInfo.setName(locationInfo.getName());
                    tempLocationInfo.setFormatAddress(locationInfo.getFormatAddress());
                    tempLocationInfo.setLongitude(locationInfo.getLongitude());
                    tempLocationInfo.setLatitude(locationInfo.getLatitude());
                    callback.onCurrentLocationResult(0, tempLocationInfo);
                }
            }

           
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                LogUtils2.error("CalendarLBS", "getCurrentLocation onError: " + t.getMessage());
                LocationCallback callback = getCallback();
                if (callback != null) {
                    callback.onCurrentLocationResult(-1, null);
                }
            }

            @Override
            public void onNext(Object objects) {
                handleLocation((LBSLocationInfo)objects);
            }
        });
    }

    public void requestSceneLocation(final Context context, final String scene) {
        // Here the observer is passed wrapped in a WeakReference, unlike the other request
        // methods.
        lbsApis.getSceneLocation(scene, new WeakReference<ResultObserver>(new ResultObserver() {
            public void handleLocation(LBSLocationInfo locationInfo) {
                LogUtils2.debug("CalendarLBS", "getSceneLocation onNext: ");
                LocationCallback callback = getCallback();
                if (callback != null) {
                    String displayName = null;
                    // Only the exact string "home" gets the home label; any other scene, including
                    // null, is labelled as the company location.
                    if ("home".equals(scene)) {
                        displayName = context.getString(R.string.home);
                    } else {
                        displayName = context.getString(R.string.company_location);
                    }

                    LocationInfo tempLocationInfo = new LocationInfo();
                    tempLocationInfo.setDisplayName(displayName);
                    tempLocationInfo.setName(locationInfo.getName());
                    tempLocationInfo.setFormatAddress(locationInfo.getFormatAddress());
                    tempLocationInfo.setLongitude(locationInfo.getLongitude());
                    tempLocationInfo.setLatitude(locationInfo.getLatitude());
                    callback.onSceneLocationResult(0, scene, tempLocationInfo);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                LogUtils2.error("CalendarLBS", "getSceneLocation onError: " + t.getMessage());
                LocationCallback callback = getCallback();
                if (callback != null) {
                    callback.onSceneLocationResult(0, scene, null);
                }
            }

            @Override
            public void onNext(Object objects) {
                handleLocation((LBSLocationInfo)objects);
            }
        }));
    }

    public void requestStaticMap(LocationInfo location, int width, int height,
                                 final int locationIcon){
        // Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
        String locationCoord = location.getLongitude() + "," + location.getLatitude();
        lbsApis.getStaticMapImage(locationCoord, width, height,locationIcon, new ProgressObserver() {
            public void handleStaticMap(String imagePath) {
                LocationCallback callback = getCallback();
                if (callback != null) {
                    callback.onStaticMapResult(0, imagePath);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                LocationCallback callback = getCallback();
                if (callback != null) {
                    callback.onStaticMapResult(-1, null);
                }

            }

            @Override
            public void onNext(Object objects) {
            // The service delivers the static map as a String path, which is passed on unchanged
            // with code 0.
            handleStaticMap((String)objects);
            }

        });
    }

    /**
     * Returns null after release or once the weakly held callback has been collected; every
     * delivery path checks for this.
     */
    public LocationCallback getCallback() {
        if (callback == null) {
            return null;
        }
        return (LocationCallback) callback.get();
    }
    /**
     * The LBS module receives the application context, while the field keeps the given context for
     * the listener. Criteria is built only once, so a repeated init keeps the first settings:
     * coarse accuracy, low power, bearing required, cost allowed.
     */
    public void init(Context context) {
        this.context = context;
        lbsApis.initLbsModule(context.getApplicationContext());
        locationManager = SystemServices.getInstance(context).getLocationManager();
        if (criteria == null) {
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(true);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);
        }
    }

    public boolean isLocationEnabled(Context context) {
        try {
            // Any mode other than LOCATION_MODE_OFF counts as enabled; if the setting is missing,
            // the result is false.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            LogUtils2.error("CalendarLBS", "fail to is location enabled, exception is ", e);
            return false;
        }
    }

    public void openMap(Context context, TextView textView) {
        final String locationName = textView.getText().toString();
        // The place text is URL-encoded into a geo query: "Central Park" becomes
        // "geo:0,0?q=Central%20Park". If no installed app can handle it, the web map is opened
        // instead.
        String nativeUrl = "geo:0,0?q=" + Uri.encode(locationName);
        if (AppUtils.canHandleUrl(context, nativeUrl)) {
            AppUtils.launchUrl(context, nativeUrl);
        } else {
            lbsApis.launchWebMap(context, locationName);
        }
    }

    /**
     * A null input is ignored. Display name and card type are not carried over, only name, address
     * and coordinates.
     */
    public void saveLatestLocation(LocationInfo locationInfo) {
        if (locationInfo != null) {
            LBSLocationInfo lbsLocationInfo = new LBSLocationInfo();
            lbsLocationInfo.setName(locationInfo.getName());
            lbsLocationInfo.setFormatAddress(locationInfo.getFormatAddress());
            lbsLocationInfo.setLongitude(locationInfo.getLongitude());
            lbsLocationInfo.setLatitude(locationInfo.getLatitude());
            lbsApis.saveLatestLocation(lbsLocationInfo);
        }
    }

    public void searchLatestLocation(final Context context, String locationName) {
        lbsApis.searchLatestLocation(locationName, new ErrorObserver() {
            // Items are cast to LBSLocationInfo. Display name is left unset, so getDisplayName
            // falls back to name. An empty list is still reported as code 0 with an empty list.
            public void handleSearchResults(ArrayList searchLatestLocations) {
                LocationCallback callback = getCallback();
                if (callback != null) {
                    ArrayList<LocationInfo> list = new ArrayList<>();
                    for (int i = 0; i < searchLatestLocations.size(); i++) {
                        LBSLocationInfo info = (LBSLocationInfo) searchLatestLocations.get(i);
                        LocationInfo newLocationInfo = new LocationInfo();
                        newLocationInfo.setName(info.getName());
                        newLocationInfo.setFormatAddress(info.getFormatAddress());
                        newLocationInfo.setLatitude(info.getLatitude());
                        newLocationInfo.setLongitude(info.getLongitude());
                        list.add(newLocationInfo);
                    }
                    callback.onSearchResult(0, list);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
                LocationCallback callback = getCallback();
                if (callback != null) {
                    callback.onSearchResult(-1, null);
                }
            }

            @Override
            public void onNext(Object objects) {
            handleSearchResults((ArrayList)objects);
            }
        });
    }

    public void searchMoreLocations(String locationName) {
        // A null or empty name is answered with -1 right away, and the service is never called.
        if (TextUtils.isEmpty(locationName)) {
            LocationCallback callback = getCallback();
            if (callback != null) {
                callback.onMoreLocationsResult(-1, null);
            }
            return;
        }
        lbsApis.searchMoreLocations(locationName, new ErrorObserver() {
            public void handleSearchResults(ArrayList searchLocations) {
                LocationCallback callback = getCallback();
                // A null or empty result counts as failure (-1 with null), not as an empty
                // success.
                if (searchLocations == null || searchLocations.isEmpty()) {
                    if (callback != null) {
                        callback.onMoreLocationsResult(-1, null);
                    }
                } else {
                    ArrayList<LocationInfo> list = new ArrayList<>();
                    for (int i = 0; i < searchLocations.size(); i++) {
                        LBSLocationInfo info = (LBSLocationInfo) searchLocations.get(i);
                        LocationInfo newLocationInfo = new LocationInfo();
                        newLocationInfo.setName(info.getName());
                        // Display name is copied from name, so search rows show the place name.
                        newLocationInfo.setDisplayName(info.getName());
                        newLocationInfo.setFormatAddress(info.getFormatAddress());
                        newLocationInfo.setLatitude(info.getLatitude());
                        newLocationInfo.setLongitude(info.getLongitude());
                        list.add(newLocationInfo);
                    }
                    if (callback != null) {
                        callback.onMoreLocationsResult(0, list);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            // Errors here report -1 with a null result.
            @Override
            public void onError(Throwable t) {
                LocationCallback callback = getCallback();
                if (callback != null) {
                    callback.onMoreLocationsResult(-1, null);
                }
            }

            @Override
            public void onNext(Object objects) {
            handleSearchResults((ArrayList)objects);
            }
        });
    }

}
