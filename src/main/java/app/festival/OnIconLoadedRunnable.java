/*
 * Runs on the main thread after a successful lookup and passes only the first FestivalData of the
 * response to setDescription, with the view and festival the callback carries.
 */
package app.festival;

import com.evmerel.calendar2.net.models.responsebean.FestivalData;

import java.util.ArrayList;

class OnIconLoadedRunnable implements Runnable {
    final IconLoadCallback callback;
    final ArrayList festivals;

    OnIconLoadedRunnable(IconLoadCallback callback, ArrayList festivals) {
        this.callback = callback;
        this.festivals = festivals;
    }

    @Override
    public void run() {
        FestivalData data = (FestivalData) festivals.get(0);
        this.callback.adapter.setDescription(data, this.callback.view, this.callback.festival);
    }
}
