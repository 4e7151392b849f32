/*
 * Shows either the privacy policy or the user service agreement as HTML rendered into a TextView,
 * and in policy mode lets the user accept or withdraw consent. onCreateView parses the arguments,
 * reads the stored consent flag and creates the countdown handler before initViews and
 * updateContent build the page, so onClick depends on it having run. Accepting writes the consent
 * preferences, posts a PolicyAcceptedEvent and closes the page. Withdrawing goes through a
 * confirmation dialog; on older ROMs that dialog keeps its disagree button disabled through a
 * five-second countdown.
 */
package app.callback2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.connect.R;

import app.util.AppUtils;
import app.util.AssetFileUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.TextPaintUtil;

import widget.ClickListenerWrapper;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;

public class DomesticPolicyFragment extends CalendarBaseFragment implements View.OnClickListener {
    // 00:00 2025/5/26:
    private final long POLICY_UPDATE_TIME = 1748188800000L;

    private boolean policyMode = false; // true:隐私政策, false:用户服务协议
    /**
     * Read from "sp_key_calendar_policy" in onCreateView; it decides the toggle label and whether
     * a toggle tap accepts consent or starts withdrawal.
     */
    private boolean policyAccepted = false;
    /**
     * Set when the "app_type" query parameter contains "flip"; onDetach then starts MainActivity.
     */
    private boolean needFlip = false;
    private TextView contentText;
    private TextView headerText; // 顶部标题 隐私政策/用户服务协议
    private TextView toggleButton; // 底部按钮 不同意/同意并使用
    private ImageView logoView;
    private TextView titleText; // 标题1
    private TextView subtitleText; // 标题2

    private VFastScrollView scrollView;

    private LayoutInflater layoutInflater;
    /**
     * Created lazily by whichever click path first needs it, then reused.
     */
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences prefs;
    private SharedPreferences adsPrefs;
    /**
     * Built once and reused; the ROM version check in onClick decides whether showDisagreeDialog
     * or the countdown variant creates it.
     */
    private com.torviria.widget.dialog.CompatDialog dialog;
    /**
     * Inflated once in initViews and used as the body of the older-ROM dialog; it holds the cancel
     * and countdown buttons.
     */
    private View dialogView;
    private CountdownHandler timerHandler;
    private TextView cancelButton;
    private TextView countdownButton;

    /**
     * Any dismissal of the dialog, including cancelling it, stops the countdown so no tick fires
     * after the dialog is gone.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (timerHandler != null) {
                timerHandler.removeMessages(0); // 结束倒计时任务
            }
        }
    };

    private static class CountdownHandler extends Handler {
        /**
         * Weak, so queued countdown messages do not keep a detached fragment reachable.
         */
        WeakReference fragmentRef; // 弱引用

        CountdownHandler(DomesticPolicyFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Called from onDetach; after that handleMessage returns at once, so a message still
         * queued does nothing.
         */
        public void clearRef() { // 必须主动释放引用
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) {
                return;
            }
            DomesticPolicyFragment fragment = (DomesticPolicyFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.updateCountdown(msg.arg1); // 更新倒计时
                // Each tick shows arg1 and then schedules arg1 - 1 one second later, until it
                // reaches 0. Starting at 5 shows 5, 4, 3, 2 and 1, then 0 about five seconds in,
                // which enables the button. A new Message is needed because the one being handled
                // is recycled after dispatch.
                if (msg.arg1 != 0) {
                    Message next = Message.obtain();
                    next.what = 0;
                    next.arg1 = --msg.arg1;
                    sendMessageDelayed(next, 1000);
                }
            }
        }
    }

    /**
     * Dialog used on ROM 13 and later. Its positive button withdraws consent the same way as the
     * countdown button in onClick: it clears three preference flags, records state 3 through
     * DefaultHost and closes the page.
     */
    private void showDisagreeDialog() {
        if (dialog == null) {
            dialog = new com.torviria.widget.dialog.AlertDialogBuilder(hostActivity, -3)
                .setTitle(R.string.cancel_privacy_policy_label).setMessage(R.string.cancel_privacy_policy_desc).setNegativeButton(
                R.string.dialog_btn_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })).setPositiveButton(R.string.cancel_operation, new ClickListenerWrapper(
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface darg, int which) {
                            if (prefEditor == null) {
                                prefEditor = CalendarSettingsFragment2.getPreferences(
                                    hostActivity.getApplicationContext()).edit();
                            }
                            prefEditor.putBoolean("sp_key_calendar_policy", false).apply();
                            prefEditor.putBoolean("sp_internet_permissioned", false).apply();
                            prefEditor.putBoolean("sp_key_calendar_update", false).apply();
                            DefaultHost.setPolicyState
                                (hostActivity, false, 3);
                            hostActivity.onBackPressed(); // 返回上一级页面
                        }
                    })).create();
        }

        dialog.show();
    }

    /**
     * Hides the dialog if it is showing and cancels pending ticks; timerHandler must be non-null
     * here, which holds from onCreateView until onDetach.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        timerHandler.removeMessages(0);
    }

    /**
     * Needs layoutInflater and contentView to be set first; onCreateView assigns both before
     * calling this.
     */
    private void initViews() {
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.fake_nav_bar);

        contentText = (TextView) contentView.findViewById(R.id.content);
        contentText.setLinkTextColor(CommonUtils.getPickerTextColor(hostActivity));

        logoView = contentView.findViewById(R.id.logo_view);

        titleText = contentView.findViewById(R.id.domestic_policy_title_text);
        subtitleText = contentView.findViewById(R.id.domestic_policy_subtitle_text);
        headerText = contentView.findViewById(R.id.domestic_policy_header_text);

        scrollView = contentView.findViewById(R.id.domestic_policy_scroll_view);
        scrollView.setOnScrollChangeListener(this);

        dialogView = layoutInflater.inflate(R.layout.dialog_domestic_policy, null);
        cancelButton = dialogView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        countdownButton = dialogView.findViewById(R.id.countdown_button);
        countdownButton.setOnClickListener(this);
        // Starts disabled; only updateCountdown(0) enables it, at the end of a countdown.
        countdownButton.setEnabled(false);

        toggleButton = contentView.findViewById(R.id.toggle_button);

        // With the default system font, the header and body get weighted typefaces and the titles
        // try a specific system font file. createFromFile throws a RuntimeException when the file
        // is missing, which leaves the titles on their current typeface.
        if (Utils.isDefaultFontType(hostActivity)) {
            Typeface typeface = null;
            headerText.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(75));

            try { // 未加载指定字体会出现crash
                typeface = Typeface.createFromFile("/system/fonts/DroidSansFallbackMonster.ttf");
            } catch (RuntimeException e) {
                CalLog.error("DomesticPolicyActivity", "Default font asset not found ");
            }

            if (typeface != null) {
                titleText.setTypeface(typeface);
                subtitleText.setTypeface(typeface);
            }

            contentText.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(50));
        }

        toolbar = contentView.findViewById(R.id.title_layout);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(scrollView);
            }
        });
    }

    /**
     * Handed to setupListenerLayout in onCreateView; forwards the two values to the scroll view's
     * scroll-bar insets.
     */
    private void syncScroll(int scrollX, int scrollY) {
        if (scrollView != null) {
            scrollView.setScrollBarInsets(scrollX, scrollY);
        }
    }

    private void showScrollBar() {
        // Posted from onCreateView so it runs on a later main-thread pass, after the current setup
        // has finished.
        scrollView.setScrollBarShow(true);
    }

    /**
     * Fills the header, date lines, logo and body for the current mode. Every branch builds the
     * same two date lines; the branches differ only in the header and in whether the toggle is
     * shown and clickable.
     */
    private void updateContent() {
        String logoTitle;
        String toggleText;

        DateFormat df = DateFormat.getDateInstance();
        if (policyMode) {
            // The toggle is usable only in policy mode and only when this check passes; its label
            // follows the stored consent.
            if (Utils.isPolicyToggleEnabled()) {
                toggleButton.setOnClickListener(this);
                toggleButton.setEnabled(true);
                if (policyAccepted) {
                    toggleButton.setText(R.string.cancel_privacy_policy);
                } else {
                    toggleButton.setText(R.string.agree_privacy_policy);
                }

                logoTitle = getString(R.string.update_time) + df.format(new Date(POLICY_UPDATE_TIME));
                toggleText = getString(R.string.effect_time, df.format(new Date(POLICY_UPDATE_TIME)));
            } else {
                logoTitle = getString(R.string.update_time) + df.format(new Date(POLICY_UPDATE_TIME));
                toggleText = getString(R.string.effect_time, df.format(new Date(POLICY_UPDATE_TIME)));
                toggleButton.setVisibility(View.GONE);
            }
            headerText.setText(getString(R.string.calendar_policy_desc)); // 隐私政策
        } else { // 用户服务协议
            logoTitle = getString(R.string.update_time) + df.format(new Date(POLICY_UPDATE_TIME));
            toggleText = getString(R.string.effect_time, df.format(new Date(POLICY_UPDATE_TIME)));

            toggleButton.setVisibility(View.GONE); // 用户服务协议界面 隐藏toggle按钮

            headerText.setText(getString(R.string.calendar_service_agreement_desc)); // 用户服务协议
        }

        titleText.setText(logoTitle);
        subtitleText.setText(toggleText);

        updateLogo();

        String htmlPath = policyMode ? AssetFileUtils.getPrivacyPolicyPath(hostActivity)
            : AssetFileUtils.getUserAgreementPath(hostActivity);

        if (Utils.isDefaultFontType(hostActivity)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromFile("/system/fonts/DroidSansFallbackMonster.ttf");
            } catch (RuntimeException e) {
                CalLog.error("DomesticPolicyActivity", "Default font asset not found ");
            }

            if (typeface != null) {
                contentText.setTypeface(typeface);
            }
        }

        // Without a context the body stays empty, although the header and date lines above are
        // already set.
        Context context = getContext();
        if (context == null) {
            return;
        }

        String html = AssetFileUtils.readAssetString(context, htmlPath);
        Spanned spanned = Html.fromHtml(html);

        // Every URLSpan from the HTML gets a ClickableSpan over the same start and end; the
        // checklist link's URLSpan is replaced by it.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        int length = builder.length();
        URLSpan[] urlSpans = builder.getSpans(0, length, URLSpan.class);

        // 为超链接添加可点击的ClickableSpan
        for (URLSpan urlSpan : urlSpans) {
            // Bounds are read before any span is removed, since getSpanStart returns -1 for a span
            // that is no longer attached.
            final int start = builder.getSpanStart(urlSpan);
            final int end = builder.getSpanEnd(urlSpan);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The URL is read at click time from the captured span, which still works
                    // after that span is detached from the builder.
                    String url = urlSpan.getURL();
                    // Only the checklist URL does anything here, and only while the host activity
                    // is alive. It opens DomesticChecklistFragment with a uri whose path "/2" puts
                    // that page in its sharing checklist mode.
                    if (Utils.isActivityAlive(getActivity())
                        && TextUtils.equals(url, "https://www.vivocalendar.com")) {
                        // 跳转到checklist页面
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "com.vivo.action.calendar.CHECK_LIST");
                        bundle.putParcelable("uri", Uri.parse(
                            "calendar_info_checklist://com.evmerel.calendar/2?"));
                        hostCallback.startPage(bundle, DomesticChecklistFragment.class);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    Context context = getContext();
                    if (context != null) {
                        // The link colour matches the picker text colour set on contentText in
                        // initViews, and underlines are removed.
                        ds.setColor(CommonUtils.getPickerTextColor(context));
                    }
                    ds.setUnderlineText(false);
                }
            };

            // The checklist link loses its URLSpan, which would be found first and open a browser.
            if (TextUtils.equals(urlSpan.getURL(), "https://www.vivocalendar.com")) {
                builder.removeSpan(urlSpan);
            }
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String replace = "%notes_app_name%";
        String searchString = "%jovi_app_name%";
        // Placeholder names are only substituted in agreement mode; in policy mode any
        // placeholders stay as written.
        if (!policyMode) {
            String notesAppName = AppUtils.getAppName(hostActivity, "com.android.notes");

            // An empty name from AppUtils falls back to the bundled string resource.
            if (TextUtils.isEmpty(notesAppName)) {
                notesAppName = context.getResources().getString(R.string.notes_app_name);
            }

            String joviAppName = AppUtils.getAppName(hostActivity, "com.vivo.assistant");
            if (TextUtils.isEmpty(joviAppName)) {
                joviAppName = context.getResources().getString(R.string.assistant_app_name);
            }

            int index = 0;
            // Replaces every occurrence, and SpannableStringBuilder.replace shifts the link spans
            // to follow the new text. The search resumes after the inserted name, so a name that
            // itself contains the placeholder cannot loop. Example: "a %notes_app_name% b" with
            // the name "Notes" matches at 2 and becomes "a Notes b"; the next search starts at 7
            // and finds nothing.
            while (index < builder.length()) {
                index = builder.toString().indexOf(replace, index);
                if (index == -1) { // string not found
                    break;
                }
                //replace a word
                builder.replace(index, index + replace.length(), notesAppName);
                index += notesAppName.length();
            }
            index = 0;
            // Same loop for the assistant placeholder, run on the text already updated by the
            // notes pass.
            while (index < builder.length()) {
                index = builder.toString().indexOf(searchString, index);
                if (index == -1) { // string not found
                    break;
                }
                //replace a word
                builder.replace(index, index + searchString.length(), joviAppName);
                index += joviAppName.length();
            }
        }

        contentText.setText(builder);
    }

    public void updateLogo() {
        if (policyMode) {
            logoView.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.ic_policy));
        } else {
            logoView.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.ic_agreement));
        }
    }

    /**
     * Example: second = 3 sets the label to the cancel text plus "(3s)", in the pressed colour,
     * and disables the button. second = 0 shows the bare label with the clickable colour state
     * list and enables the button.
     */
    public void updateCountdown(int second) {
        if (countdownButton != null) {
            StringBuilder builder = new StringBuilder(getString(R.string.cancel_operation));

            if (second != 0) {
                builder.append("(").append(second).append("s").append(")");
                countdownButton.setTextColor(hostActivity.getColor(R.color.picker_text_color_pressed));
            } else {
                countdownButton.setTextColor(hostActivity.getColorStateList(R.color.click_text_color));
            }

            countdownButton.setText(builder.toString());
            countdownButton.setEnabled(second == 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A "uri" path of "/1" selects the privacy policy and any other path the agreement;
        // without a uri the "key_is_policy" boolean decides. Failed reads are logged and keep the
        // agreement.
        Uri uri = null;
        try {
            uri = savedArgs.getParcelable("uri");
        } catch (Exception e) {
            CalLog.error("DomesticPolicyActivity", "error.");
        }
        if (null != uri) {
            policyMode = "/1".equals(uri.getPath());
            String att = uri.getQueryParameter("app_type");
            if (!TextUtils.isEmpty(att) && att.contains("flip")) {
                needFlip = true;
            }
        } else {
            try {
                policyMode = savedArgs.getBoolean("key_is_policy", false);
            } catch (Exception e) {
                CalLog.error("DomesticPolicyActivity", "error.");
            }
        }

        // Runs on every call, before the reuse check, so the consent flag and the handler are
        // fresh even when the old view is returned.
        prefs = CalendarSettingsFragment2.getPreferences(hostActivity);
        policyAccepted = prefs.getBoolean("sp_key_calendar_policy", false);

        // Kept so that initViews can inflate the dialog layout.
        layoutInflater = inflater; // 方便后续的dialog复用
        timerHandler = new CountdownHandler(this);
        timerHandler.removeMessages(0);

        // Returning the existing view skips initViews and updateContent, so the page text is not
        // rebuilt.
        if (removeContentView()) { //如果已添加
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_domestic_policy, null);
        initViews();
        setupListenerLayout(scrollView, null, this::syncScroll, toolbar);

        updateContent();
        scrollView.setScrollBarEnabled(true);
        scrollView.post(this::showScrollBar);

        CommonUtils.setCardBackground(hostActivity, contentView);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The toggle only has this listener in policy mode with the toggle enabled; the branch
        // follows the consent flag read in onCreateView.
        if (id == R.id.toggle_button) { // toggle按钮
            if (policyAccepted) {
                // ROM 13 and later get the plain confirmation dialog; older ROMs get the custom
                // view whose disagree button unlocks after a countdown from 5.
                if (FtBuild.getRomVersion() >= 13f) {
                    showDisagreeDialog();
                } else {
                    if (dialog == null) {
                        dialog = new com.torviria.widget.dialog.AlertDialogBuilder(hostActivity, -1)
                            .setTitle(R.string.cancel_privacy_policy_label).setView(dialogView).setCancelable(true).create();
                        dialog.setOnDismissListener(dismissListener);
                    }
                    dialog.show();

                    // The countdown restarts at 5 on every show, since the earlier dismissal
                    // removed any pending ticks.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = 5;
                    timerHandler.sendMessage(msg);
                }
            } else {
                if (prefEditor == null) {
                    prefEditor = CalendarSettingsFragment2.getPreferences(hostActivity).edit();
                }
                // Only when internet access was granted earlier are "preferences_intellect" and,
                // in a separate preferences store, "preferences_ads_enabled" switched on.
                if (prefs.getBoolean("sp_internet_permissioned", false)) {
                    adsPrefs = MMKVUtils.getSharedPreferences2
                        (hostActivity, "com.evmerel.calendar_preferences_ads");
                    // 用户同意过广告项互联网请求授权 优化广告功能
                    prefEditor.putBoolean("preferences_intellect", true).apply();
                    adsPrefs.edit().putBoolean("preferences_ads_enabled", true).apply();
                }

                // apply() updates the in-memory preferences at once, so these flags are already
                // set when the event is posted below.
                prefEditor.putBoolean("sp_key_calendar_policy", true).apply();
                prefEditor.putBoolean("sp_key_calendar_update", true).apply();

                // A PolicyAcceptedEvent goes to EventBus.getDefault().post before state 1 is recorded and the
                // page closes.
                PolicyAcceptedEvent event = new PolicyAcceptedEvent();
                org.greenrobot.eventbus.EventBus.getDefault().post(event);

                DefaultHost.setPolicyState(hostActivity, true, 1);
                hostActivity.onBackPressed(); // 返回上一级页面
            }
        } else if (id == R.id.cancel_button) { // cancel button
            // Leaves consent unchanged; it only hides the dialog and stops the countdown.
            dismissDialog();
            timerHandler.removeMessages(0);
        } else if (id == R.id.countdown_button) { // disagree button
            // The countdown keeps this button disabled until it reaches 0; it then withdraws
            // consent the same way as the positive button in showDisagreeDialog.
            if (prefEditor == null) {
                prefEditor = CalendarSettingsFragment2.getPreferences(hostActivity).edit();
            }

            prefEditor.putBoolean("sp_key_calendar_policy", false).apply();
            prefEditor.putBoolean("sp_internet_permissioned", false).apply();
            prefEditor.putBoolean("sp_key_calendar_update", false).apply();

            DefaultHost.setPolicyState(hostActivity, false, 3);
            hostActivity.onBackPressed(); // 返回上一级页面
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the page closes the dialog and stops the countdown; the dialog is not reopened on
        // resume.
        dismissDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timerHandler != null) {
            // Clearing the reference turns any tick still queued into a no-op; the handler is then
            // dropped, and onCreateView creates a new one.
            timerHandler.clearRef();
            timerHandler = null;
        }
        // Leaving a page that was opened with a flip app type returns to MainActivity, and
        // CLEAR_TOP removes activities above it if it is already in the task.
        if (needFlip) { // 前往主页
            Intent intent = new Intent(hostActivity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
