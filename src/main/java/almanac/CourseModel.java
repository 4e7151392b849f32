/*
 * Uploads a bitmap as a Base64 JPEG string to the course submission API and emits the returned
 * course data as a raw ArrayList. Encoding, the request and the mapping each run on the shared
 * scheduler, and any failure is logged in onErrorReturn.
 */
package almanac;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.evmerel.calendar.discover.bean.response.CourseResponse;

import app.util.CalLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import calendar.network.NetworkClient;

import app.func.ThrowingFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import discover.SchedulerHolder;

public class CourseModel {

    /**
     * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes. A null bitmap
     * gives null.
     */
    private String encodeBitmapToBase64(Bitmap bitmap) {
        String stringBase64 = null;
        if (bitmap != null) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                byte[] byteArray = bos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, so the string sent contains
                // newlines.
                stringBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            } catch (IOException e) {
                CalLog.error("CourseMode", "Import Course error:" + e.getMessage());
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        CalLog.error("CourseMode", "Import Course error:" + e.getMessage());
                    }
                }
            }
        }
        return stringBase64;
    }

    /**
     * Sends the image as Base64 and returns the course list. A null response gives an empty list,
     * and any error in the chain reaches the subscriber's onError.
     */
    public Observable<ArrayList> getCourses(final Context context, final Bitmap bitmap) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // A null from encodeBitmapToBase64 makes RxJava 2 signal an error here, so a
                // missing bitmap skips the request and goes straight to onErrorReturn.
                emitter.onNext(encodeBitmapToBase64(bitmap));
            }
        }).subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .observeOn(SchedulerHolder.getInstance().getScheduler())
                .flatMap(new ThrowingFunction<String, ObservableSource<CourseResponse>>() {
                    @Override
                    public ObservableSource<CourseResponse> apply(String base64) {
                       // Each encoded string starts one request, and flatMap passes that request's
                       // responses on.
                       return NetworkClient.getInstance(context).getApi().submitCourse(base64);

                    }
                }).observeOn(SchedulerHolder.getInstance().getScheduler()).map(new ThrowingFunction<CourseResponse, ArrayList>() {
                    @Override
                    public ArrayList apply(CourseResponse courseResponse) {
                        // A new untyped list is made for each response. It stays empty for a null
                        // response or null data, and otherwise holds every element of getData().
                        final ArrayList courseInfos = new ArrayList<>();
                        if (courseResponse == null) {
                            CalLog.error("CourseMode", "getSchoolInfo onResponse unknown error: response data is null");
                        } else {
                            courseResponse.getCode();

                            if (courseResponse.getData() != null) {
                                courseInfos.addAll(courseResponse.getData());
                            }
                        }
                        return courseInfos;
                    }
                }).observeOn(SchedulerHolder.getInstance().getScheduler()).onErrorReturn(new ThrowingFunction<Throwable, ArrayList>() {
                    @Override
                    public ArrayList apply(Throwable throwable) {
                        CalLog.error("CourseMode", "getCourses onErrorReturn:" + throwable.getMessage());
                        // RxJava 2 allows no null value, so this null passes the error on to
                        // the subscriber's onError.
                        return null;
                    }
                })
                ;
    }


}
