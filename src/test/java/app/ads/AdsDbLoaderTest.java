package app.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.event.CalendarEvent;
import com.evmerel.calendar2.net.models.responsebean.AdListData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsDbLoaderTest {
    @Test
    public void savedBannersAreReadBackAndAClosedOneIsLeftOut() {
        Context context = RuntimeEnvironment.getApplication();
        AdListData data = new Gson().fromJson("{\"md5\":\"m\",\"banners\":["
                + "{\"uuid\":\"a\",\"adId\":1,\"adStatus\":1,\"adJumpUrl\":\"https://x/a\",\"clickUrls\":[\"https://x/c\"]},"
                + "{\"uuid\":\"b\",\"adId\":2,\"adStatus\":1,\"adJumpUrl\":\"https://x/b\"}]}", AdListData.class);

        AdsDbLoader.saveAds(context, data);
        ArrayList banners = AdsDbLoader.loadBannerAds(context);

        assertEquals(2, banners.size());
        assertEquals("a", ((CalendarEvent) banners.get(0)).getLabel());
        assertEquals("b", ((CalendarEvent) banners.get(1)).getLabel());
        assertEquals("b", AdsDbLoader.markAdClosed(context, "b"));
        assertEquals(1, AdsDbLoader.loadBannerAds(context).size());
    }
}
