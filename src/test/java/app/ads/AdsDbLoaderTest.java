/*
 * Saves parsed ad lists with AdsDbLoader and reads them back from the app's storage under
 * Robolectric. Banners come back as CalendarEvents in the order they were saved, labelled with
 * their uuid. Closing one with markAdClosed removes it from the next load. A big day's tags hold
 * only its exposure URLs.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.event.CalendarEvent;
import com.evmerel.calendar.ads.mvp.model.AdBigDay;
import com.evmerel.calendar2.net.models.responsebean.AdListData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsDbLoaderTest {
    @Test
    public void savedBannersAreReadBackAndAClosedOneIsLeftOut() {
        Context context = RuntimeEnvironment.getApplication();
        // Both banners are active; only "a" carries a click URL, so a banner without click URLs
        // must still load.
        AdListData data = new Gson().fromJson("{\"md5\":\"m\",\"banners\":["
                + "{\"uuid\":\"a\",\"adId\":1,\"adStatus\":1,\"adJumpUrl\":\"https://x/a\",\"clickUrls\":[\"https://x/c\"]},"
                + "{\"uuid\":\"b\",\"adId\":2,\"adStatus\":1,\"adJumpUrl\":\"https://x/b\"}]}", AdListData.class);

        AdsDbLoader.saveAds(context, data);
        ArrayList banners = AdsDbLoader.loadBannerAds(context);

        assertEquals(2, banners.size());
        assertEquals("a", ((CalendarEvent) banners.get(0)).getLabel());
        assertEquals("b", ((CalendarEvent) banners.get(1)).getLabel());
        // markAdClosed returns the uuid it closed.
        assertEquals("b", AdsDbLoader.markAdClosed(context, "b"));
        assertEquals(1, AdsDbLoader.loadBannerAds(context).size());
    }

    @Test
    public void aBigDaysExposureUrlsLeaveItsClickUrlsOut() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // The window spans one minute either side of the current time, so the big day is current
        // whatever day the test runs.
        AdListData data = new Gson().fromJson("{\"md5\":\"m\",\"bigdays\":[{\"uuid\":\"d\",\"adId\":3,\"adStatus\":1,\"beginTime\":" + (now - 60000)
                + ",\"endTime\":" + (now + 60000) + ",\"exposureUrls\":[\"https://x/e\"],\"clickUrls\":[\"https://x/c\"]}]}", AdListData.class);

        AdsDbLoader.saveAds(context, data);

        // Only the exposure URL comes back as a tag; the click URL is left out.
        assertEquals(Arrays.asList("https://x/e"), ((AdBigDay) AdsDbLoader.loadBigDays(context).get(0)).getTags());
    }
}
