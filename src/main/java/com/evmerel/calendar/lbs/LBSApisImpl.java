/*
 * Serves the app's location features: a reverse-geocoded current place from the system's last
 * known fix, home or office places from the AI SDK's awareness service, place suggestions, static
 * map data, a geocoder web page and a local history of chosen places kept in a content provider.
 * initLbsModule must run first, since every method but launchWebMap reads the stored context, and
 * it starts the SDK whose callback later fills awarenessFrame. Network lookups share one RxJava
 * shape: produce an input on the shared worker scheduler, flatMap it into a map API call, map the
 * response to LBSLocationInfo data, and deliver to the caller's observer on the main thread.
 */
package com.evmerel.calendar.lbs;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.lbs.http.bean.response.PoiInfo;
import com.evmerel.calendar.lbs.http.bean.response.ReverseGeoData;
import com.evmerel.calendar.lbs.http.bean.response.ReverseGeoResponse;
import com.evmerel.calendar.lbs.http.bean.response.StaticMapResponse;
import com.evmerel.calendar.lbs.http.bean.response.SuggestionData;
import com.evmerel.calendar.lbs.http.bean.response.SuggestionResponse;
import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.awareness.AwarenessFrame;
import com.vivo.aisdk.awareness.api.ResponseResult;
import com.vivo.aisdk.model.ApiStat;

import app.rx.ErrorObserver;
import app.rx.EventObserver;
import app.rx.ProgressObserver;
import app.rx.ResultObserver;

import app.task.SharedClientHolder;
import app.util.SystemServices;
import util.LogUtils2;

import calendar.net.ApiClient;

import provider.LatestLocationColumn;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real implementation of the ILBSApis.
 */
class LBSApisImpl implements ILBSApis {

    /**
     * Column order matters, because searchLatestLocation reads the cursor by index: 0 name, 1
     * address, 2 longitude, 3 latitude.
     */
    private static final String[] LOCATION_PROJECTION = new String[]{
            "name",
            "address",
            "longitude",
            "latitude"
    };
    /**
     * Set by initLbsModule and read by the request methods and the save task; null until that
     * call.
     */
    private Context context;
    /**
     * Filled only from an SDK init callback that reports 200; while null, getSceneLocation takes
     * its re-init path and searchHomeOrOffice fails.
     */
    private AwarenessFrame awarenessFrame;
    private AISdkManager.Builder sdkBuilder;

    @Override
    public void initLbsModule(Context context) {
        this.context = context;
        // 准备初始化AiSdk
        if (null == sdkBuilder || awarenessFrame == null) {
            // A builder is made only when none exists or no awareness frame has arrived yet, so a
            // call after a successful init just replaces the context.
            sdkBuilder = new AISdkManager.Builder()
                    .context(context)
                    .userId("com.evmerel.calendar")
                    .appId("YOUR_APP_ID")
                    .application((Application) this.context.getApplicationContext())
                    .callback(new AISdkApiCallback() {
                        @Override
                        public void onAiResult(int resultCode, String msg, int methodType,
                                               ApiStat apiStat, Object... tags) {
                            // The result arrives in this callback rather than from init(), so
                            // awarenessFrame stays null until a 200 comes in; any other code is
                            // only logged.
                            if (resultCode == 200) {
                                LogUtils2.debug("LBSApisImpl", "SDK init success!!!");
                                awarenessFrame = (AwarenessFrame) AISdkManager.useAwareness();
                            } else {
                                LogUtils2.debug("LBSApisImpl", "SDK init failed, resultCode:" + resultCode);
                            }
                        }
                    })
                    // 禁止上报API统计
                    .apiStatEnable(false);
            sdkBuilder.init();
        }
    }

    @Override
    public void getCurrentLocation(EventObserver eventObserver) {
        // Emits the first cached fix found, or ends the chain with onError when no enabled
        // provider has one.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                Location bestLocation = findLastLocation(context);
                if (bestLocation != null) {
                    emitter.onNext(bestLocation);
                } else {
                    emitter.onError(new Throwable("getLastKnownLocation failed!"));
                }
            }
            // 耗时操作在工作线程执行
        }).subscribeOn(SharedClientHolder.getInstance().getClient())
                .observeOn(SharedClientHolder.getInstance().getClient())
                .flatMap(new Function() {
                    public Observable buildReverseGeoRequest(Location location) {
                        // Android reports WGS84 degrees, hence wgs84ll; latitude 1.5 and longitude
                        // 2.5 give the query "1.5,2.5".
                        String coord = location.getLatitude() + "," + location.getLongitude();
                        return ApiClient.getInstance(context).getMapApi().reverseGeocode(coord, "1", "wgs84ll");
                    }

                    @Override
                    public Object apply(Object o) {
                        return buildReverseGeoRequest((Location) o);
                    }
                })
                // 切换回工作线程
                .observeOn(SharedClientHolder.getInstance().getClient())
                .map(new Function() {
                    public LBSLocationInfo toLocationInfo(ReverseGeoResponse response)  {
                        LBSLocationInfo locationInfo = null;
                        // Only code 0 builds an object; otherwise null is returned, which RxJava 2
                        // rejects from map and turns into onError for the observer.
                        if (null != response && response.getCode() == 0) {
                            ReverseGeoData data = response.getData();
                            locationInfo = new LBSLocationInfo();
                            if (null != data.getLocation()) {
                                locationInfo.setFormatAddress(data.getFormattedAddress());
                                locationInfo.setLongitude(data.getLocation().getLng());
                                locationInfo.setLatitude(data.getLocation().getLat());
                            }
                            if (data.getPois() != null && !data.getPois().isEmpty()) {
                                // When POIs exist, the first one supplies the name and replaces
                                // the formatted address, while the coordinates stay those of the
                                // geocoded point.
                                PoiInfo poiInfo = data.getPois().get(0);
                                locationInfo.setName(poiInfo.getName());
                                locationInfo.setFormatAddress(poiInfo.getAddr());
                            }
                        }
                        return locationInfo;
                    }

                    @Override
                    public Object apply(Object o) {
                        return toLocationInfo((ReverseGeoResponse) o);
                    }
                })
                // 切换回主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 订阅
                .subscribe(eventObserver);
    }

    @Override
    public void getSceneLocation(String type, WeakReference observer) {
        // With no awareness frame a new SDK init is started and the lookup waits for its callback;
        // with one, the lookup starts at once. The caller gets results only through the observer.
        if (null == awarenessFrame) {
            sdkBuilder = new AISdkManager.Builder()
                    .context(context)
                    .userId("com.evmerel.calendar")
                    .appId("YOUR_APP_ID")
                    .application((Application) this.context.getApplicationContext())
                    .callback(new AISdkApiCallback() {
                        @Override
                        public void onAiResult(int resultCode, String msg, int methodType,
                                               ApiStat apiStat, Object... tags) {
                            if (resultCode == 200) {
                                LogUtils2.debug("LBSApisImpl", "SDK init success!!!");
                                awarenessFrame = (AwarenessFrame) AISdkManager.useAwareness();
                                if (null != observer) {
                                    // The observer is held weakly, so if it was collected before
                                    // init finishes the result is dropped; a failed init never
                                    // reaches the observer either.
                                    ResultObserver eventObserver = (ResultObserver) observer.get();
                                    if (null != eventObserver) {
                                        searchHomeOrOffice(type, eventObserver);
                                    }
                                }

                            } else {
                                LogUtils2.debug("LBSApisImpl", "SDK init failed, resultCode:" + resultCode);
                            }
                        }
                    })
                    // 禁止上报API统计
                    .apiStatEnable(false);
            sdkBuilder.init();
            return;
        } else {
            if (null != observer) {
                ResultObserver eventObserver = (ResultObserver) observer.get();
                if (null != eventObserver) {
                    searchHomeOrOffice(type, eventObserver);
                }
            }
            return;
        }
    }

    @Override
    public void getStaticMapImage(String location, int width, int height, int zoom, ProgressObserver eventObserver) {
        // The request and the mapping run on the io scheduler; only the response's data string
        // reaches the observer, on the main thread.
        ApiClient.getInstance(context).getMapApi().getStaticMap(location, width, height, zoom)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function() {
                    public String toMapUrl(StaticMapResponse response)  {
                        return response.getData();
                    }

                    @Override
                    public Object apply(Object o) {
                        return toMapUrl((StaticMapResponse) o);
                    }
                })
                // 切换回主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 订阅
                .subscribe(eventObserver);
    }

    @Override
    public void launchWebMap(Context context, String address) {
        // Works from the context passed in, not the stored one, and does nothing when it is null.
        if (context == null)
            return;
        String urlFormat = "https://api.map.baidu.com/geocoder?address=%s&output=html&src=com.evmerel.calendar";
        // Uri.encode percent-encodes the address before it fills the %s, so an address containing
        // a space carries %20 in the query.
        String url = String.format(urlFormat, Uri.encode(address));
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the view intent the failure is only logged; the caller gets no
            // signal.
            LogUtils2.warn("LBSApisImpl", "Actvity was not found for intent, " + intent.toString());
        }
    }

    @Override
    public void saveLatestLocation(LBSLocationInfo info) {
        // The insert happens in the task's doInBackground, off the calling thread, and its outcome
        // is only logged.
        new SaveLatestLocationTask().execute(info);
    }

    @Override
    public void searchLatestLocation(final String keyword, ErrorObserver eventObserver) {
        Observable.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(ObservableEmitter emitter) {
                final List<LBSLocationInfo> locationInfos = new ArrayList<>();
                String selection;
                String[] selectionArgs = null;
                // A keyword matches as a substring of name or address, so "park" becomes "%park%"
                // in both arguments.
                if (!TextUtils.isEmpty(keyword)) {
                    // GROUP BY rides on the selection text so each name and address pair comes
                    // back once; the keywordless branch uses the always-true 0=0 to keep that
                    // clause valid.
                    selection = "name like ? or address like ? GROUP BY name,address";
                    selectionArgs = new String[]{"%" + keyword + "%", "%" + keyword + "%"};
                } else {
                    selection = "0=0 GROUP BY name,address";
                }
                Cursor c = null;
                try {
                    // The sort text also carries the limit, so at most 20 rows return, highest _id
                    // first.
                    c = context.getContentResolver().query(LatestLocationColumn.CONTENT_URI,
                            LOCATION_PROJECTION, selection, selectionArgs, "_id DESC limit 20");
                    if (c != null && c.moveToFirst()) {
                        do {
                            LBSLocationInfo temp = new LBSLocationInfo();
                            temp.setName(c.getString(0));
                            temp.setFormatAddress(c.getString(1));
                            // Coordinates are parsed from the column text; a value that is not a
                            // number throws, and the catch below keeps the rows already read.
                            temp.setLongitude(Double.valueOf(c.getString(2)));
                            temp.setLatitude(Double.valueOf(c.getString(3)));
                            locationInfos.add(temp);
                        } while (c.moveToNext());
                    }
                } catch (Exception e) {
                    LogUtils2.error("LBSApisImpl", "fail to search latest location, exception is ", e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                // Emitted even after a failure, so a query error reaches the observer as an empty
                // or partial list, not as onError.
                emitter.onNext(locationInfos);
            }
        }).subscribeOn(SharedClientHolder.getInstance().getClient())
                // 切换回主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 订阅
                .subscribe(eventObserver);
    }

    @Override
    public void searchMoreLocations(final String keyword, ErrorObserver eventObserver) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                Location bestLocation = findLastLocation(context);
                // The location may be null; a placeholder is emitted and buildSuggestionRequest then
                // uses an empty coordinate.
                emitter.onNext(bestLocation != null ? bestLocation : new Object());
            }
            // 耗时操作在工作线程执行
        }).subscribeOn(SharedClientHolder.getInstance().getClient())
                .observeOn(SharedClientHolder.getInstance().getClient())
                .flatMap(new Function() {
                    public Observable buildSuggestionRequest(Location location) {
                        String coord;
                        if (location == null) {
                            coord = "";
                        } else {
                            coord = location.getLatitude() + "," + location.getLongitude();
                        }
                        // The region comes from a string resource and the last argument is fixed
                        // at 1; a present location is sent latitude first.
                        return ApiClient.getInstance(context).getMapApi().getSuggestion(
                                keyword,
                                context.getString(R.string.lbs_region_china),
                                coord,
                                1);
                    }

                    @Override
                    public Object apply(Object o) {
                        return buildSuggestionRequest(o instanceof Location ? (Location) o : null);
                    }
                })
                // 切换回工作线程
                .observeOn(SharedClientHolder.getInstance().getClient())
                .map(new Function() {
                    public ArrayList<LBSLocationInfo> toLocations(SuggestionResponse response)  {
                        ArrayList<LBSLocationInfo> list = null;
                        // A nonzero code returns null, which map turns into an error. Entries
                        // without a uid are skipped, and kept entries lacking a location are added
                        // without coordinates being set.
                        if (null != response && response.getCode() == 0) {
                            ArrayList<SuggestionData> resultList = response.getData();
                            list = new ArrayList<>();
                            for (int i = 0; i < resultList.size(); i++) {
                                SuggestionData data = resultList.get(i);
                                if (!TextUtils.isEmpty(data.getUid())) {
                                    LBSLocationInfo locationInfo = new LBSLocationInfo();
                                    locationInfo.setName(data.getName());
                                    locationInfo.setFormatAddress(data.getAddress());
                                    com.evmerel.calendar.lbs.http.bean.response.Location location = data.getLocation();
                                    if (null != location) {
                                        locationInfo.setLatitude(location.getLat());
                                        locationInfo.setLongitude(location.getLng());
                                    }
                                    list.add(locationInfo);
                                }
                            }
                        }
                        return list;
                    }

                    @Override
                    public Object apply(Object o) {
                        return toLocations((SuggestionResponse) o);
                    }
                })
                // 切换回主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 订阅
                .subscribe(eventObserver);
    }


    /**
     * Asks the awareness service for the stored home or office place, reverse-geocodes its
     * coordinates and delivers one LBSLocationInfo on the main thread. It checks awarenessFrame
     * again and ends with onError if it is null.
     */
    private void searchHomeOrOffice(final String type, ResultObserver eventObserver) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws JSONException {
                if (null != awarenessFrame) {
                    //调用syncRequest方法传入对应的场景id，获取具体类容
                    JSONObject inPut = new JSONObject();
                    //修改要获取的场景类型
                    inPut.put("abilityId", "home".equals(type) ? "0010-1_2_1" : "0010-1_2_2");
                    // syncRequest blocks, which is why this runs on the worker scheduler; a type
                    // of "home" selects the first ability id and any other value, null included,
                    // selects the second.
                    ResponseResult responseResult = awarenessFrame.syncRequest(inPut.toString());
                    // Success needs code 200, a nonempty data string and a params object in it;
                    // every other outcome ends with onError. Data that is not JSON throws
                    // JSONException, which Observable.create also sends to onError.
                    if (responseResult != null && responseResult.getCode() == 200) {
                        String resultStr = responseResult.getData();
                        //判断返回值是否为空
                        if (!TextUtils.isEmpty(resultStr)) {
                            //获取信息内容
                            JSONObject result = new JSONObject(resultStr);
                            JSONObject params = result.optJSONObject("params");
                            if (null != params) {
                                emitter.onNext(params);
                            } else {
                                emitter.onError(new Throwable("getHomeInfo or getOfficeInfo -- syncRequest ok, but no params"));
                            }
                        } else {
                            emitter.onError(new Throwable("getHomeInfo or getOfficeInfo -- syncRequest failed " + responseResult));
                        }
                    } else {
                        emitter.onError(new Throwable("getHomeInfo or getOfficeInfo -- syncRequest failed " + responseResult));
                    }
                } else {
                    emitter.onError(new Throwable("getHomeInfo or getOfficeInfo -- AiSdk init failed!"));
                }
            }
            // 耗时操作在工作线程执行
        }).subscribeOn(SharedClientHolder.getInstance().getClient())
                .observeOn(SharedClientHolder.getInstance().getClient())
                .flatMap(new Function() {
                    public Observable buildReverseGeoRequest(JSONObject params)  {
                        String lat = params.optString("lat");
                        String lng = params.optString("lng");
                        // A missing or zero coordinate value selects bd09ll and any other number
                        // wgs84ll; lat "1.5", lng "2.5" and coordinate 1 give "1.5,2.5" with
                        // wgs84ll. Missing lat or lng become empty strings.
                        int wgs84 = params.optInt("coordinate");
                        String location = lat + "," + lng;
                        // 根据 coordinate 选择坐标系类型
                        String coordinateType = wgs84 != 0 ? "wgs84ll" : "bd09ll";
                        return ApiClient.getInstance(context).getMapApi().reverseGeocode(location, "1", coordinateType);
                    }

                    @Override
                    public Object apply(Object o) {
                        return buildReverseGeoRequest((JSONObject) o);
                    }
                })
                // 切换回工作线程
                .observeOn(SharedClientHolder.getInstance().getClient())
                .map(new Function() {
                    public LBSLocationInfo toLocationInfo(ReverseGeoResponse response)  {
                        LBSLocationInfo locationInfo = null;
                        if (null != response && response.getCode() == 0 ) {
                            ReverseGeoData data = response.getData();
                            // A first POI gives name and address; without POIs, a location with a
                            // formatted address is used and the name set to "". When neither
                            // holds, null is returned and the observer gets an error.
                            if (null != data.getPois() && !data.getPois().isEmpty()) {
                                locationInfo = new LBSLocationInfo();
                                PoiInfo info = data.getPois().get(0);
                                locationInfo.setName(info.getName());
                                locationInfo.setFormatAddress(info.getAddr());
                                locationInfo.setLongitude(data.getLocation().getLng());
                                locationInfo.setLatitude(data.getLocation().getLat());
                            } else if (null != data.getLocation() && !TextUtils.isEmpty(data.getFormattedAddress())) {
                                locationInfo = new LBSLocationInfo();
                                locationInfo.setFormatAddress(data.getFormattedAddress());
                                locationInfo.setLongitude(data.getLocation().getLng());
                                locationInfo.setLatitude(data.getLocation().getLat());
                                locationInfo.setName("");
                            }
                        }
                        return locationInfo;
                    }

                    @Override
                    public Object apply(Object o) {
                        return toLocationInfo((ReverseGeoResponse) o);
                    }
                })
                // 切换回主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 订阅
                .subscribe(eventObserver);
    }


    /**
     * 保存最近搜索的地址
     */
    private class SaveLatestLocationTask extends AsyncTask<LBSLocationInfo, Void, Uri> {
        private SaveLatestLocationTask() {
        }

        @Override
        protected Uri doInBackground(LBSLocationInfo... params) {
            return insertLocation(params);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // uri is the new row's URI, or null when insertLocation skipped the write or the
            // provider returned none.
            logResult(uri);
        }

        private Uri insertLocation(LBSLocationInfo[] params) {
            final Context context = LBSApisImpl.this.context;
            // With no info, or before initLbsModule has set the context, nothing is written.
            if (params == null || params.length == 0 || context == null)
                return null;
            final LBSLocationInfo info = params[0];
            ContentValues values = new ContentValues();
            values.put("name", info.getName());
            values.put("address", info.getFormatAddress());
            values.put("longitude", info.getLongitude());
            values.put("latitude", info.getLatitude());
            // The pair is stored latitude first, e.g. "1.5,2.5", next to the separate longitude
            // and latitude columns.
            values.put("coord", info.getLatitude() + "," + info.getLongitude());
            return context.getContentResolver().insert(LatestLocationColumn.CONTENT_URI, values);
        }

        private void logResult(Uri uri) {
            LogUtils2.debug("LBSApisImpl", "SaveLatestLocationTask result: " + uri);
        }
    }

    /**
     * 查找最新的位置
     */
    private Location findLastLocation(Context context) {
        LocationManager locationManager = SystemServices.getInstance(context).getLocationManager();
        Location bestLocation = null;
        if (null != locationManager) {
            // getProviders(true) lists only enabled providers; the first in that list with a
            // cached fix wins, with no comparison of age or accuracy.
            List<String> providers = locationManager.getProviders(true);
            for (String locationProvider : providers) {
                LogUtils2.debug("LBSApisImpl", "locationProvider: " + locationProvider);
                if (TextUtils.isEmpty(locationProvider)) {
                    continue;
                }

                // Reads the cached fix without requesting new updates; the annotation only
                // silences the permission lint check.
                @SuppressLint("MissingPermission")
                final Location location = locationManager.getLastKnownLocation(locationProvider);
                if (null != location) {
                    bestLocation = location;
                    break;
                }
            }
        }

        // Null when there is no location manager or no enabled provider has a fix.
        return bestLocation;
    }
}
