/*
 * Wires a title edit text to an analysis model and shows its results in an AnalysisOptionView. It
 * uses GptKitModel when card style is supported and NetManagerModel otherwise, and it is
 * registered as that model's callback. Text changes and refocus go through scheduleSearch, which
 * restarts a 300 ms timer; when the timer finishes, lastSearchText is sent. Searches are scheduled
 * only after the model reports success through onInitResult, and that needs startIfEnabled to call
 * init. Results and failures are posted to the view, and release stops the model, timer and
 * handler.
 */
package intellect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.util.CalLog;
import app.util.CommonUtils;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.event.EditEventFragment2;
import com.evmerel.calendar.event.intellectevent.AnalysisOptionView;
import com.torviria.widget.edittext.VEditText;

import intellect2.AnalysisCallback;
import intellect2.AnalysisModel;
import intellect2.GptKitModel;
import intellect2.NetManagerModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class AnalysisOptionPresenter implements AnalysisCallback {
    private Context context;
    private AnalysisOptionView optionView;
    private AnalysisModel dataPresenter;
    private Handler handler;
    public boolean searchPending = false;
    private String lastSearchText;
    /**
     * Set only by onInitResult; scheduleSearch schedules nothing while it is false.
     */
    private boolean loading = false;
    /**
     * One-shot switch: when false, the next text change is skipped and the flag resets to true.
     */
    private boolean autoSearch = true;
    /**
     * Restarted on each scheduled search, so only the text present 300 ms after the last change is
     * sent.
     */
    private CountDownTimer debounceTimer = new SearchTimer(this, 300, 300);

    public AnalysisOptionPresenter(Context context, AnalysisOptionView optionView) {
        this.context = context;
        this.optionView = optionView;
        this.handler = new Handler();
        if (CommonUtils.isSupportCardStyle()) {
            this.dataPresenter = new GptKitModel(context);
        } else {
            this.dataPresenter = new NetManagerModel(context);
        }
        this.dataPresenter.setCallback(this);
    }

    /**
     * lastSearchText is updated even when the search is skipped, so a later refocus searches the
     * newest text.
     */
    private void scheduleSearch(String text) {
        lastSearchText = text;
        if (!autoSearch) {
            autoSearch = true;
            return;
        }
        // Needs both init success and the static EditEventFragment2.analysisEnabled flag; after
        // release the null timer check makes this a no-op.
        if (loading && EditEventFragment2.analysisEnabled) {
            if (debounceTimer != null) {
                // Cancel then start restarts the countdown: typing three characters within 300 ms
                // sends a single request with the final text.
                debounceTimer.cancel();
                debounceTimer.start();
            }
        }
    }

    @Override
    public void onFailed() {
        // Posted so moveToPrevious runs on the view's thread.
        optionView.post(new Runnable() {
            @Override
            public void run() {
                optionView.moveToPrevious();
            }
        });
    }

    @Override
    public void onResults(final List list) {
        optionView.post(new Runnable() {
            @Override
            public void run() {
                optionView.setData(list);
            }
        });
    }

    @Override
    public void onInitResult(boolean b) {
        loading = b;
    }

    public void release() {
        if (dataPresenter != null) {
            dataPresenter.destroy();
        }
        if (debounceTimer != null) {
            debounceTimer.cancel();
            debounceTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void startIfEnabled(Context context) {
        // The policy flag is read through the argument context with default false, and the
        // intellect flag through the stored context with default true; both must be true before
        // init is called.
        SharedPreferences pref = CalendarSettingsFragment2.getPreferences(context);
        boolean sp_key_calendar_policy = pref.getBoolean("sp_key_calendar_policy", false);
        if (CalendarSettingsFragment2.getPreferences(this.context)
                .getBoolean("preferences_intellect", true) && sp_key_calendar_policy) {
            dataPresenter.init();
        }
    }

    public void bindEditText(VEditText titleEdit) {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips scheduling when the text equals the last searched text.
                if (!TextUtils.equals(s.toString(), lastSearchText)) {
                    scheduleSearch(s.toString());
                }
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                CalLog.info("AnalysisOptionViewCompat", "onFocusChange: " + hasFocus);
                // Regaining focus repeats the last non-empty search.
                if (hasFocus && !TextUtils.isEmpty(lastSearchText)) {
                    scheduleSearch(lastSearchText);
                }
            }
        });
    }

    public void setAutoSearch(boolean b) {
        autoSearch = b;
    }


    /**
     * Static, with a WeakReference to the presenter, so a pending countdown does not keep the
     * presenter reachable.
     */
    private static class SearchTimer extends CountDownTimer {
        WeakReference owner;

        /**
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        SearchTimer(AnalysisOptionPresenter presenter, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            owner = new WeakReference(presenter);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            AnalysisOptionPresenter outer = (AnalysisOptionPresenter) owner.get();
            // Does nothing if the presenter has been collected or its context is null.
            if (outer == null || outer.context == null) {
                return;
            }
            outer.dataPresenter.sendRequest(outer.lastSearchText);
        }
    }

}
