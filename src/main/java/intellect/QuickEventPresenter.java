/*
 * Drives the quick-create input box. It watches an EditText, enables the confirm button for
 * non-empty trimmed text and fixes the scroll container at three lines' height once the text
 * reaches three lines. It also debounces input by 300 ms before sending it to GptKitModel or
 * NetManagerModel. A request is sent only when onInitResult has reported success and
 * setTextWatchEnabled(true) was called. onResults copies the first result into the presenter's own
 * IntellectModel and posts a date range to titleView. onFailed clears the loaded flag and fires,
 * once, the ReleaseCallback given to show.
 */
package intellect;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CommonUtils;
import calendar.util.CalendarHelper;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.QuickCreateEventActivity;
import com.evmerel.calendar.event.intellectevent.IntellectModel;

import intellect2.AnalysisCallback;
import intellect2.AnalysisModel;
import intellect2.GptKitModel;
import intellect2.NetManagerModel;

import java.util.List;

public class QuickEventPresenter implements AnalysisCallback {
    private Context context;
    private AnalysisModel dataPresenter;
    private String inputText;
    private LinearLayout.LayoutParams scrollParams;
    private View confirmButton;
    private TextView titleView;
    private Handler handler;
    private int padding;
    private View scrollView;
    /**
     * Kept for the presenter's lifetime; each result is copied into it field by field rather than
     * replacing it.
     */
    private IntellectModel model;
    /**
     * Set by show and cleared after one call in clearCallback.
     */
    private ReleaseCallback callback;
    /**
     * Set by onInitResult; no request is scheduled while it is false.
     */
    private boolean visible = false;
    private boolean dataLoaded = false;
    private boolean textWatchEnabled = false;
    /**
     * Becomes true 150 ms after bindInput; until then adjustHeight is not called.
     */
    private boolean layoutReady = false;
    /**
     * Flips only when the line count crosses 3, so layout params are set once per crossing.
     */
    private boolean collapsed = true;// true:缩短标记




    private CountDownTimer debounceTimer = new CountDownTimer(300, 300) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Sends inputText as it is when the countdown ends, so the latest text is sent.
            dataPresenter.sendRequest(inputText);
        }
    };

    public QuickEventPresenter(Context context, EditText title, View confirmButton, TextView titleView, View scrollView) {
        this.context = context;
        model = new IntellectModel();
        handler = new Handler();
        this.confirmButton = confirmButton;
        this.titleView = titleView;
        this.scrollView = scrollView;
        this.padding = this.context.getResources().getDimensionPixelSize(R.dimen.quick_event_presenter_padding);
        // The scroll view's layout params must be LinearLayout.LayoutParams or this cast throws.
        this.scrollParams = (LinearLayout.LayoutParams) this.scrollView.getLayoutParams();
        if (CommonUtils.isSupportCardStyle()) {
            dataPresenter = new GptKitModel(context);
        } else {
            dataPresenter = new NetManagerModel(context);
        }
        dataPresenter.setCallback(this);
    }

    /**
     * Runs the release callback at most once per show call.
     */
    private void clearCallback() {
        if (callback != null) {
            this.callback.onRelease();
            callback = null;
        }
    }

    @Override
    public void onFailed() {
        dataLoaded = false;
        clearCallback();
    }

    @Override
    public void onResults(final List list) {
        // Only the first result is used; an empty list throws here.
        IntellectModel m = (IntellectModel) list.get(0);
        dataLoaded = true;
        // 把智能识别的结果复制给真的model
        model.setTitleStrirng(m.getTitleStrirng());
        long mStartMillis = m.getStartMillis();
        model.setStartMillis(mStartMillis);
        long mEndMillis = m.getEndMillis();
        model.setEndMillis(mEndMillis);
        boolean isAllDay = m.isAllDay();
        model.setAllDay(m.isAllDay());
        model.setLunar(m.isLunar());
        model.setReminderMethod(m.getReminderMethod());
        model.setReminderMinutes(m.getReminderMinutes());
        model.setRrule(m.getRrule());
        model.setEventLocation(m.getEventLocation());
        model.setDescription(m.getDescription());
        // A fallback end one hour after the start, 3,600,000 ms later, used when the result's end
        // time formats to "".
        long endTime = mStartMillis + 1000 * 60 * 60;
        // These flag-16 strings are used only to compare the start with a possible end.
        String startTime = Utils.formatDateTime(context, mStartMillis, 16);
        String endTimeStr = Utils.formatDateTime(context, endTime, 16);
        String startDate = IntellectUtils.formatDate(context, mStartMillis, isAllDay);
        String endTimeDate = IntellectUtils.formatDate(context, mEndMillis, isAllDay);
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // An end of -1 makes endTimeDate "", so the label uses the one-hour fallback end,
                // in short form when its flag-16 text equals the start's.
                if (TextUtils.isEmpty(endTimeDate)) {
                    if (startTime.equals(endTimeStr)) {
                        titleView.setText(String.format("%s-%s", startDate, Utils.formatDateTime(context, endTime, 1)));
                    } else {
                        titleView.setText(String.format("%s-%s", startDate, IntellectUtils.formatDate(context, endTime, isAllDay)));
                    }
                } else {
                    // When start and end match in flag-16 form, the label is just the start date
                    // if both dates match, or the start with the end in flag-1 form otherwise; a
                    // differing end shows both date strings.
                    if (startTime.equals(Utils.formatDateTime(context, mEndMillis, 16))) {
                        if (endTimeDate.equals(startDate)) {
                            titleView.setText(startDate);
                        } else {
                            titleView.setText(String.format("%s-%s", startDate, Utils.formatDateTime(context, mEndMillis, 1)));
                        }
                    } else {
                        titleView.setText(String.format("%s-%s", startDate, endTimeDate));
                    }
                }

            }
        });

    }

    @Override
    public void onInitResult(boolean b) {
        visible = b;
    }

    public void destroy() {
        // The timer is cancelled before the model is nulled, so a pending countdown cannot call
        // sendRequest on null.
        if (debounceTimer != null) {
            debounceTimer.cancel();
            debounceTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dataPresenter != null) {
            dataPresenter.destroy();
            dataPresenter = null;
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public IntellectModel getModel() {
        return model;
    }

    public void startIntellectIfEnabled(Context context) {
        // Needs the intellect preference (default true) and CalendarHelper.isEventEnabled before
        // init starts the model.
        if (CalendarSettingsFragment2.getPreferences(context)
                .getBoolean("preferences_intellect", true) && CalendarHelper.isEventEnabled()) {
            dataPresenter.init();
        }

    }

    public void setDataLoaded(boolean loaded) {
        dataLoaded = loaded;
    }

    public void bindInput(final EditText editText, final int lineHeight) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The line count is read after each edit so the container grows or shrinks with
                // the text.
                int lineCount = editText.getLineCount();
                if (layoutReady) {
                    adjustHeight(lineCount, lineHeight);
                }
                // 获输入内容
                inputText = s.toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    confirmButton.setEnabled(false);
                    if (context instanceof QuickCreateEventActivity) {
                        ((QuickCreateEventActivity) context).onInputCleared();
                    }
                } else {
                    confirmButton.setEnabled(true);
                }

                // Every edit restarts the 300 ms countdown, provided init succeeded and watching
                // is enabled.
                if (visible && textWatchEnabled && debounceTimer != null) {
                    debounceTimer.cancel();
                    debounceTimer.start();
                }

            }
        });

        if (handler != null) {
            // After destroy the handler is null, so layoutReady stays false and heights stay as
            // they are.
            handler.postDelayed(readyRunnable, 150);
        }
    }

    /**
     * 设置true才会在输入后发起智能识别请求
     */
    public void setTextWatchEnabled(boolean enabled) {
        textWatchEnabled = enabled;
    }

    private Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            layoutReady = true;
        }
    };


    /**
     * At 3 or more lines the height is fixed, e.g. lineHeight 40 and padding 12 give 3*40 + 2*12 =
     * 144 px; below 3 it returns to WRAP_CONTENT.
     */
    public void adjustHeight(int currentLine, int lineHeight) {
        if (currentLine >= 3) {    //当EditView实际行数达到3行时，固定为3行高度
            if (collapsed) {
                collapsed = false;
                scrollParams.height = 3 * lineHeight + 2 * padding;
                scrollView.setLayoutParams(scrollParams);
            }
        } else {
            if (!collapsed) {   //当EditView实际行数少于3行时，取EditView高度设为WRAP_CONTENT
                collapsed = true;
                scrollParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                scrollView.setLayoutParams(scrollParams);
            }
        }
    }

    /**
     * Sets the text directly without the watcher, so the request uses s even if the EditText holds
     * something else.
     */
    public void show(String s, ReleaseCallback callback) {
        this.callback = callback;
        this.inputText = s;
        if (visible && textWatchEnabled) {
            if (debounceTimer != null) {
                debounceTimer.cancel();
                debounceTimer.start();
            }
        }
    }

    public interface ReleaseCallback {
        void onRelease();
    }
}
