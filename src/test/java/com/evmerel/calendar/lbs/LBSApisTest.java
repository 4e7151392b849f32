/*
 * Robolectric tests of the location module's store of recently picked places. Each test takes the
 * module from LBSApisManager and initialises it with the application context. It then saves places
 * with saveLatestLocation and polls the provider behind LatestLocationColumn until the rows show,
 * and only then searches. The first test searches through searchLatestLocation, whose observer
 * result the search helper turns into a blocking return; the second queries the provider's
 * search_by_text path directly.
 */
package com.evmerel.calendar.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rx.ErrorObserver;
import provider.LatestLocationColumn;

@RunWith(RobolectricTestRunner.class)
public class LBSApisTest {

    @Test
    public void aPickedPlaceIsOfferedAgainOnceWhenItsNameIsTyped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ILBSApis apis = LBSApisManager.getLBSApis();
        apis.initLbsModule(context);
        LBSLocationInfo library = place("Riverside Library", "1 Quay Street", 2.35, 48.85);
        apis.saveLatestLocation(library);
        // The same place is saved twice. The search for its name below expects one hit, and
        // waitForRows expects two rows in all, so a repeated save must not add a row.
        apis.saveLatestLocation(library);
        apis.saveLatestLocation(place("Harbour Cafe", "9 Dock Road", 2.30, 48.80));
        waitForRows(context, 2);

        List<LBSLocationInfo> found = search(apis, "Library");
        assertEquals(1, found.size());
        assertEquals("1 Quay Street", found.get(0).getFormatAddress());
        assertEquals(48.85, found.get(0).getLatitude(), 1e-9);
        // An empty keyword lists every saved place, here the library and the cafe.
        assertEquals(2, search(apis, "").size());
    }

    @Test
    public void theProvidersSearchByTextListsThePlacesWhoseNameOrAddressHasIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ILBSApis apis = LBSApisManager.getLBSApis();
        apis.initLbsModule(context);
        apis.saveLatestLocation(place("Riverside Library", "1 Quay Street", 2.35, 48.85));
        apis.saveLatestLocation(place("Harbour Cafe", "9 Dock Road", 2.30, 48.80));
        waitForRows(context, 2);

        // The keyword travels as the last path segment after search_by_text; "Dock" occurs only in
        // the cafe's address and in no name.
        try (android.database.Cursor c = context.getContentResolver().query(Uri.withAppendedPath(LatestLocationColumn.CONTENT_URI,
                "search_by_text/Dock"), new String[] {"name"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Harbour Cafe", c.getString(0));
        }
    }

    private static LBSLocationInfo place(String name, String address, double longitude, double latitude) {
        LBSLocationInfo info = new LBSLocationInfo();
        info.setName(name);
        info.setFormatAddress(address);
        info.setLongitude(longitude);
        info.setLatitude(latitude);
        return info;
    }

    private static void waitForRows(Context context, int rows) throws InterruptedException {
        // Runs up to 200 rounds, each draining the main looper and then sleeping 10 ms, so about
        // two seconds. If the count is never reached it returns without failing, and the caller's
        // assertions report the shortfall.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (android.database.Cursor c = context.getContentResolver().query(LatestLocationColumn.CONTENT_URI,
                    null, null, null, null)) {
                if (c != null && c.getCount() >= rows) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<LBSLocationInfo> search(ILBSApis apis, String keyword) throws InterruptedException {
        // A one-slot array lets the anonymous observer hand its value out of the callback.
        final Object[] result = new Object[1];
        apis.searchLatestLocation(keyword, new ErrorObserver() {
            @Override
            public void onNext(Object o) {
                result[0] = o;
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        // Stops as soon as onNext has stored a value. Since onError is empty, a failed search ends
        // the loop only after 200 rounds, and the method returns null.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (List<LBSLocationInfo>) result[0];
    }
}
