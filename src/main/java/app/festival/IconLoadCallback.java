/*
 * Carries the adapter, description view and festival from bindIcon into a DataLoader request. Both
 * outcomes are posted to the main looper because setDescription changes views. Results go to
 * OnIconLoadedRunnable and errors to OnIconFailedRunnable. The status code is not used.
 */
package app.festival;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.evmerel.calendar.calendars.Festival;

import java.util.ArrayList;

import app.analytics.DataLoader;

class IconLoadCallback implements DataLoader.LoadCallback {
    final FestivalCardAdapter adapter;
    final TextView view;
    final Festival festival;

    IconLoadCallback(final FestivalCardAdapter adapter, final TextView description, final Festival festival) {
        this.adapter = adapter;
        this.view = description;
        this.festival = festival;
    }

    @Override
    public void onResult(int statusCode, ArrayList responseData) {
        new Handler(Looper.getMainLooper()).post(new OnIconLoadedRunnable(this, responseData));
    }

    @Override
    public void onError() {
        new Handler(Looper.getMainLooper()).post(new OnIconFailedRunnable(this));
    }
}
