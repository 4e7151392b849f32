/*
 * Checks that ImageRecognitionPresenter does not try recognition without a network: the screen
 * must receive only showNetworkError, with no loading, courses or recognize error. The anonymous
 * screen logs each call by name so the exact sequence can be compared.
 */
package app.recognize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import app.course.CourseLoadCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageRecognitionPresenterTest {

    @Test
    public void offlineThePhotoIsNotSentAndTheScreenSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the connectivity manager report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final List<String> calls = new ArrayList<>();
        CourseLoadCallback screen = new CourseLoadCallback() {
            public void showCourses(ArrayList courses) { calls.add("courses"); }
            public void showNetworkError() { calls.add("network error"); }
            public void showRecognizeError() { calls.add("recognize error"); }
            public void showLoading() { calls.add("loading"); }
            public void dismissLoading() { calls.add("dismiss"); }
            public Context getContext() { return context; }
        };

        // A 4 by 4 bitmap is enough, since the photo is never sent.
        new ImageRecognitionPresenter(screen).recognize(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // The list must hold just this one entry, so even a loading indicator shown and dismissed
        // would fail the test.
        assertEquals(List.of("network error"), calls);
    }
}
