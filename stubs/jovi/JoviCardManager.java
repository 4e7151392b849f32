// Stand-in for the voice assistant's card SDK (package jovi), which no registry serves: there is no
// assistant on this device, so setting the SDK up has nothing to connect to.
package jovi;

import android.content.Context;

public class JoviCardManager {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
