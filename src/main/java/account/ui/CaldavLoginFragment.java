/*
 * Builds a screen where the user enters an account name, password and server URL to add a CalDAV
 * account, then acts on the login result. All three fields share one text watcher, which enables
 * the login button only when every field holds text. Pressing the button copies the fields into a
 * reused CaldavAccount and hands it to the presenter, which was created with this fragment as its
 * callback. A loading dialog, built once, has a cancel button that sets a flag so the next result
 * is ignored. On success the account is added or updated through AccountManager, an event is
 * posted and the host activity finishes; on failure a message is shown and a field gets focus.
 */
package account.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.job.JobInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;
import com.torviria.core.utils.DensityUtils;
import responsive.GridRule;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.account.AccountWebActivity;
import com.evmerel.calendar.caldav.util.CaldavSyncHelper;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.uicomponent.EditTextWithBt;
import com.evmerel.calendar.view.CalendarFastScrollView;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.toolbar.VToolbar;

import app.analytics.FfpmReporter;
import app.analytics.VcdTracker;
import app.base.BaseMvpFragment;
import app.caldav.CaldavLoginPresenter;
import widget.ClickListenerWrapper;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.SystemServices;
import caldav.account.CaldavLoginCallback;
import caldav.model.CaldavAccount;
import org.greenrobot.eventbus.EventBus;

/**
 * The fragment passes itself to CaldavLoginPresenter in createPresenter, so the
 * CaldavLoginCallback methods below drive the loading dialog and the handling of results.
 */
public class CaldavLoginFragment extends BaseMvpFragment<CaldavLoginPresenter> implements CaldavLoginCallback, View.OnClickListener {

    private static final String TAG = "CaldavLoginFragment";

    private CalendarFastScrollView scrollView;

    private LinearLayout linearLayout;

    private VButton loginButton;

    private EditTextWithBt accountField;
    private EditTextWithBt passwordField;
    private EditTextWithBt urlField;

    /**
     * Handler bound to the thread that creates the fragment; it runs the delayed keyboard request,
     * and onDestroyView clears its queue.
     */
    protected Handler handler = new Handler();

    /**
     * Created the first time toggleLoadingDialog runs with a live activity, then reused for every
     * later show and hide.
     */
    private CompatDialog loadingDialog;

    /**
     * One instance is reused across attempts; attemptLogin overwrites its credentials each time,
     * and createAccount later reads those same values.
     */
    private CaldavAccount loginParams = new CaldavAccount();

    /**
     * Set by the dialog's cancel button and consumed by the next onLoginResult call, which clears
     * it and drops that result.
     */
    private boolean cancalLogin = false;

    /**
     * Shared by all three fields, so a change in any of them re-checks the other two as well.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // A missing EditText or a null text counts as empty, so the button stays disabled until a
        // field is fully set up.
        boolean isFieldEmpty(EditText editText) {
            if (editText == null) {
                return true;
            }
            CharSequence charSequence = editText.getText();
            if (charSequence == null) {
                return true;
            }

            return charSequence.length() == 0;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads all three field references, so it needs initInputViews to have assigned them
            // before the watcher is attached; for example, account and URL filled but password
            // blank leads to the disable branch.
            if (!isFieldEmpty(accountField.getEditText()) && !isFieldEmpty(passwordField.getEditText()) && !isFieldEmpty(urlField.getEditText())) {
                if (loginButton != null) {
                    loginButton.setEnabled(true);
                }
            } else {
                if (loginButton != null) {
                    loginButton.setEnabled(false);
                }
            }
        }
    };

    /**
     * Stores the login that just succeeded under the account type "com.android.calendar", using
     * the username as the account name and the password as the stored credential.
     */
    private void createAccount(Context context) {
        String account = loginParams.getUsername();
        String password = loginParams.getPassword();
        String serverUrl = loginParams.getServerUrl();
        AccountManager accountManager = AccountManager.get(context);
        // true when an account with this name already exists
        boolean result = false;
        // Matching is by exact name through TextUtils.equals, so a name that differs only in
        // letter case counts as a different account.
        Account[] existingAccounts = accountManager.getAccountsByType("com.android.calendar");
        for (Account existingAccount : existingAccounts) {
            if (!TextUtils.equals(existingAccount.name, account)) continue;
            result = true;
            break;
        }
        CalLog.debug("CaldavLoginFragment", "createAccount : " + account + "  " + result);
        // When a same-named account already exists, addAccountExplicitly normally returns false
        // and the existing account's password and URL are updated. If it does succeed, only the URL is stored, and the syncable,
        // auto-sync and periodic-sync setup below is not applied.
        if (result) {
            Account caldavAccount = new Account(account, "com.android.calendar");
            boolean added = accountManager.addAccountExplicitly(caldavAccount, password, null);
            if (added) {
                CalLog.verbose("CaldavLoginFragment", "new account created");
                accountManager.setUserData(caldavAccount, "USER_DATA_URL_KEY", serverUrl);
            } else {
                CalLog.verbose("CaldavLoginFragment", "no new account created");
                accountManager.setPassword(caldavAccount, password);
                accountManager.setUserData(caldavAccount, "USER_DATA_URL_KEY", serverUrl);
            }
        } else {
            // Only a newly created account gets the URL, username and version user data and is
            // made syncable with automatic sync for the calendar authority. If creation fails,
            // nothing is stored.
            Account caldavAccount = new Account(account, "com.android.calendar");
            boolean created = accountManager.addAccountExplicitly(caldavAccount, password, null);
            if (created) {
                CalLog.verbose("CaldavLoginFragment", "new account created");
                accountManager.setUserData(caldavAccount, "USER_DATA_URL_KEY", serverUrl);
                accountManager.setUserData(caldavAccount, "USER_DATA_USERNAME", account);
                accountManager.setUserData(caldavAccount, "USER_DATA_VERSION", "1");
                ContentResolver.setIsSyncable(caldavAccount, "com.android.calendar", 1);
                // JobInfo.getMinPeriodMillis is in milliseconds but addPeriodicSync takes seconds,
                // so the value is divided by 1000; a minimum of 900000 ms gives a period of 900
                // seconds.
                long system = JobInfo.getMinPeriodMillis()/1000L;
                ContentResolver.setSyncAutomatically(caldavAccount, "com.android.calendar", true);
                ContentResolver.addPeriodicSync(caldavAccount, "com.android.calendar", new Bundle(), system);
            } else {
                CalLog.verbose("CaldavLoginFragment", "no new account created");
            }
        }
    }

    /**
     * Sets up the title bar, its help menu item and title-tap scrolling, and looks up the scroll
     * view and container that later methods rely on.
     */
    private void initToolbar(View contentView) {
        toolbar = (VToolbar) contentView.findViewById(R.id.title_layout);
        pageTag = getStringRes(R.string.add_account);
        toolbar.setTitle(pageTag);
        toolbar.setNavigationContentDescription(getResourcesSafe().getString(R.string.talk_back_back));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back navigation finishes the whole host activity, not only this fragment.
                getHostActivity().finish();
            }
        });
        toolbar.startAddMenu();
        // The help entry is added with item id 0, which is the id the click listener below checks
        // for.
        toolbar.addMenuTextItem(getStringRes(R.string.using_help), 0);
        toolbar.endAddMenu();
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == 0) {
                    Context context = getContext();
                    // If the fragment is detached there is no context to build the page, so the
                    // click is still reported as handled but nothing opens.
                    if (context == null) {
                        return true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("account_web_url", ThirdPartyAccountFragment.getAccountWebUrl(15));
                    bundle.putString("account_web_title", context.getResources().getString(R.string.account_help_web_title_feishu));
                    bundle.putString("data_type", "CALDAV");
                    // The help page opens in AccountWebActivity through the host callback; the
                    // bundle carries its URL, title and data type.
                    hostCallback.replacePage(bundle, AccountWebActivity.class);
                    VcdTracker.getInstance(getHostActivity()).reportExposure72_5();
                }
                return true;
            }
        });
        scrollView = (CalendarFastScrollView) contentView.findViewById(R.id.scroll_view);
        // The fragment registers itself as the scroll listener; scrollView must be assigned here
        // before onCreateView calls setupContentPadding and before configureGridLayout uses it.
        scrollView.setOnScrollChangeListener(this);

        linearLayout = (LinearLayout) contentView.findViewById(R.id.caldav_login_container);

        this.toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(scrollView);
            }
        });

    }

    /**
     * Binds the three input fields, their clear buttons, the password visibility toggle, the login
     * button with its width rules, and the shared watcher.
     */
    private void initInputViews(View contentView) {
        accountField = (EditTextWithBt) contentView.findViewById(R.id.account_field);
        passwordField = (EditTextWithBt) contentView.findViewById(R.id.password_field);
        urlField = (EditTextWithBt) contentView.findViewById(R.id.url_field);

        // The password field's fixed button is the visibility toggle; its image starts with the
        // same drawable used for the masked state.
        ImageView imageView = passwordField.getFixedButton();

        Drawable drawable = DrawableUtils.createDrawable(getHostActivity(), 1061434, R.drawable.ic_password_hide, true,true, 20, 350);

        accountField.setBtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = accountField.getEditText();
                if (textView != null) {
                    textView.setText("");
                }
            }
        });
        Drawable drawable3 = DrawableUtils.createDrawable(getHostActivity(), 1060936, R.drawable.ic_password_show, true,true, 20, 350);

        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }

        passwordField.setBtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = passwordField.getEditText();
                if (textView != null) {
                    textView.setText("");
                }
            }
        });

        // HideReturnsTransformationMethod means the text is currently visible, so that branch
        // masks it again and shows the "show password" icon and description, while the other
        // branch reveals it. Both branches move the cursor to the end so the insertion point does
        // not shift when the display changes.
        passwordField.setFixedBtClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText editText = passwordField.getEditText();
                if (editText != null) {
                    if (editText.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        editText.setSelection(editText.getText().length());
                        if (imageView != null) {
                            imageView.setImageDrawable(drawable);
                            imageView.setContentDescription(getStringRes(R.string.talk_back_show_password));
                        }
                    } else {
                        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        editText.setSelection(editText.getText().length());
                        if (imageView != null) {
                            imageView.setImageDrawable(drawable3);
                            imageView.setContentDescription(getStringRes(R.string.talk_back_hide_password));
                        }
                    }
                }
            }
        });

        urlField.setBtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = urlField.getEditText();
                if (textView != null) {
                    textView.setText("");
                }
            }
        });
        loginButton = (VButton) contentView.findViewById(R.id.login_button);
        // Starts disabled; only the text watcher enables it once all three fields have text.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the fields at click time rather than reusing any earlier copy.
                attemptLogin();
            }
        });

        // The button's grid widths are 264, 310 and 388, each passed through DensityUtils.dp2Px with the
        // current context.
        loginButton.bindGridRule(new GridRule.GridRuleBuilder()
                .setCompactWidth(DensityUtils.dp2Px(getContext(), 264.0F))
                .setMediumWidth(DensityUtils.dp2Px(this.getContext(), 310.0F))
                .setExpandedWidth(DensityUtils.dp2Px(this.getContext(), 388.0F))
                .setUseComponentWidths(true)
                .build());
        loginButton.getGridRule().addBreakPointListener(new BreakPointListener() {
            @Override
            public void onBreakPointChange(BreakPoint breakPoint) {
                // Only in column levels up to 2 is the width compared. For example, a 1000 px
                // screen with 60 px padding on each side leaves 880 px, and at a density where 264
                // dp is 792 px the button keeps its grid width; below 792 px it stretches to match
                // its parent.
                if (breakPoint.getColumnStyle().getLevel() <= 2
                        && (breakPoint.getScreenWidth() - scrollView.getPaddingStart() - scrollView.getPaddingEnd() < DensityUtils.dp2Px(getContext(), 264.0F))
                ) {
                    ViewGroup.LayoutParams layoutParams = loginButton.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    loginButton.setLayoutParams(layoutParams);
                }
            }
        });
        // Attached after loginButton is assigned, because the watcher's callback reads it.
        accountField.setUserTextWatcher(textWatcher);
        passwordField.setUserTextWatcher(textWatcher);
        urlField.setUserTextWatcher(textWatcher);

        CommonUtils.setTextCursorTint(CommonUtils.getThemeTextColor(contentView.getContext()), accountField.getEditText(), passwordField.getEditText(), urlField.getEditText());

    }

    /**
     * A single helper both writes and reads the three field texts under the keys "account",
     * "password" and "url". A null bundle, as on first creation, does nothing, and a missing key
     * restores an empty string.
     */
    private void saveOrRestoreInputs(Bundle outState, boolean isSave) {
        if ((outState == null)) {
            return;
        }
        if (isSave) {
            outState.putString("account", accountField.getText().toString());
            outState.putString("password", passwordField.getText().toString());
            outState.putString("url", urlField.getText().toString());
        } else {
            this.accountField.setText(outState.getString("account", ""));
            this.passwordField.setText(outState.getString("password", ""));
            this.urlField.setText(outState.getString("url", ""));
        }
    }

    /**
     * Shows or hides the shared loading dialog, doing nothing when the activity is gone or
     * finishing, so no dialog is attached to a dying window.
     */
    private void toggleLoadingDialog(Activity activity, boolean show) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            Resources res = activity.getResources();
            // The only button is labelled as cancel and is wrapped in ClickListenerWrapper.
            loadingDialog = new AlertDialogBuilder(activity, -1)
                    .setMessage(res.getString(R.string.caldav_login_loading))
                    .setPositiveButton(R.string.dialog_btn_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CalLog.debug(TAG, "cancel login");
                            // The dialog has auto-dismiss turned off, so it is closed here
                            // explicitly before the flag is raised for onLoginResult.
                            dialog.dismiss();
                            cancalLogin = true;
                        }
                    }))
                    .setCancelable(false)
                    .create();

            loadingDialog.setAutoDismiss(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (show) {
            loadingDialog.show();
            // The theme is applied after show, once the dialog's window exists.
            CommonUtils.applyDialogTheme(activity, loadingDialog, -1);
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Waits 300 ms before focusing the account field and opening the soft keyboard, so the request
     * runs after the view is laid out.
     */
    private void showKeyboardDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView textView = accountField.getEditText();
                if (textView != null) {
                    textView.requestFocus();
                    InputMethodManager inputMethodManager = SystemServices.getInstance(getHostActivity()).getInputMethodManager();
                    inputMethodManager.showSoftInput(textView, 0);
                }

            }
        }, 300);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current field texts into the saved state that onCreateView later passes back
        // to saveOrRestoreInputs.
        saveOrRestoreInputs(outState, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so layout parameters from the container are not applied to
        // the root view.
        contentView = inflater.inflate(R.layout.fragment_caldav_login, null);
        this.navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.fake_nav_bar);
        initToolbar(contentView);
        initInputViews(contentView);
        // Restore runs after initInputViews because it writes into the fields bound there.
        saveOrRestoreInputs(savedInstanceState, false);
        showKeyboardDelayed();

        Resources resources = getResourcesSafe();

        // Card style puts vertical padding on the container, while the plain style uses equal
        // start and end insets and no top padding.
        if (CommonUtils.isCardStyleEnabled()) {
            linearLayout.setPadding(0, resources.getDimensionPixelSize(R.dimen.event_info_top_margin),
                    0, resources.getDimensionPixelSize(R.dimen.caldav_login_padding_bottom));
        } else {
            int start = resources.getDimensionPixelSize(R.dimen.caldav_login_start);
            linearLayout.setPadding(start, 0, start, resources.getDimensionPixelSize(R.dimen.caldav_login_padding_bottom));
        }

        // Called last, after scrollView and the container padding are set.
        setupContentPadding(scrollView);
        return contentView;
    }

    /**
     * Adds card-style appearance on top of the base grid layout: the card background color, grid
     * indent and card mode on the scroll view, then re-applies the grid rule to it.
     */
    @Override
    protected void configureGridLayout() {
        super.configureGridLayout();
        if (CommonUtils.isCardStyleEnabled()) {
            int backgroundColor = ContextCompat.getColor(hostActivity, R.color.card_item_background);
            contentView.setBackgroundColor(backgroundColor);
            scrollView.setGridIndent(true);
            scrollView.setGridIndent(true);
            scrollView.setCardStyle(true);
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            super.reApplyGridRule(scrollView);

            // Each field gets its own flag pattern: the account field has the first flag set, the
            // URL field the second, and the password field none. Matching padding flags are
            // applied to each field below.
            CardBackgroundUtils.applyCardBackgroundSimple(accountField, true, false, false);
            CardBackgroundUtils.applyCardBackgroundSimple(passwordField, false, false, false);
            CardBackgroundUtils.applyCardBackgroundSimple(urlField, false, true, false);

            accountField.applyPadding(true, true, false);
            passwordField.applyPadding(true, false, false);
            urlField.applyPadding(false, false, true);
        }
    }

    @Override
    protected CaldavLoginPresenter createPresenter() {
        return new CaldavLoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Starts a login only for a view with id btn_caldav_login; the login button itself calls
        // attemptLogin through its own listener.
        if (v.getId() == R.id.btn_caldav_login) {
            attemptLogin();
        }
    }

    /**
     * Copies the three fields into loginParams and calls the presenter only when username,
     * password and URL are all non-empty; otherwise it disables the button and starts no request.
     */
    public void attemptLogin() {
        loginParams.setCredentials(accountField.getText().toString(), passwordField.getText().toString(), urlField.getText().toString());
        boolean hasEmptyField = TextUtils.isEmpty(this.loginParams.getPassword());
        if (TextUtils.isEmpty(this.loginParams.getUsername())) {
            hasEmptyField = true;
        }
        if (TextUtils.isEmpty(this.loginParams.getServerUrl()) || hasEmptyField) {
            loginButton.setEnabled(false);
        } else {
            ((CaldavLoginPresenter)this.presenter).attemptLogin(this.loginParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearTransientState();
    }

    @Override
    public boolean isAutoRetry() {
        // Tells the callback's caller that failed logins are not retried automatically.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VcdTracker.getInstance(getHostActivity()).reportExposure72_3();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops the pending keyboard runnable so it cannot touch views that no longer exist.
            handler.removeCallbacksAndMessages(null);
        }
        // Closes the dialog if it is still showing when the view is torn down, but keeps the
        // instance for reuse.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStateChanged(boolean b) {
    }

    @Override
    public void onLoginStart() {
        showLoginProgress();
    }

    @Override
    public void showLoading() {
        toggleLoadingDialog(getHostActivity(), true);
    }

    @Override
    public void dismissLoading() {
        toggleLoadingDialog(getHostActivity(), false);
    }

    /**
     * When the user cancelled, this result is dropped and the flag is cleared, so only one result
     * is ever swallowed per cancel. Without a context nothing is shown or stored.
     */
    @Override
    public void onLoginResult(CaldavSyncHelper.LoginResult result) {
        if (cancalLogin) {
            cancalLogin = false;
            CalLog.debug("CaldavLoginFragment", "cancel login return!");
            return;
        }
        Context context = getContext();
        if (context == null) return;
        CalLog.debug("CaldavLoginFragment", "onCaldavLogin result : " + result);
        switch (result) {
            case Success_Calendar:
                // The account is written before the success toast and finishLogin, so it is stored
                // before the host activity finishes.
                createAccount(context);
                Toast.makeText(context.getApplicationContext(), R.string.success_add_account, Toast.LENGTH_SHORT).show();
                VcdTracker.getInstance(getHostActivity()).reportResult72("1");
                finishLogin();
                return;
            // Each failure shows its own message, reports result "0" with its own subtype code,
            // and focuses the field to correct, which is the URL field in every case but wrong
            // credentials.
            case MalformedURLException:
                Toast.makeText(context.getApplicationContext(), R.string.error_incorrect_url_format, Toast.LENGTH_SHORT).show();
                VcdTracker.getInstance(getHostActivity()).reportResult72("0");
                FfpmReporter.fromContext(getHostActivity()).reportSubType("10009_21_1");
                urlField.requestFocus();
                return;
            case InvalidResponse:
                Toast.makeText(context.getApplicationContext(), R.string.error_invalid_server_answer, Toast.LENGTH_SHORT).show();
                VcdTracker.getInstance(getHostActivity()).reportResult72("0");
                FfpmReporter.fromContext(getHostActivity()).reportSubType("10009_21_2");
                urlField.requestFocus();
                return;
            case WrongUrl:
                Toast.makeText(context.getApplicationContext(), R.string.error_wrong_url, Toast.LENGTH_SHORT).show();
                VcdTracker.getInstance(getHostActivity()).reportResult72("0");
                FfpmReporter.fromContext(getHostActivity()).reportSubType("10009_21_3");
                urlField.requestFocus();
                return;
            case WrongCredentials:
                Toast.makeText(context.getApplicationContext(), R.string.error_incorrect_password, Toast.LENGTH_SHORT).show();
                VcdTracker.getInstance(getHostActivity()).reportResult72("0");
                FfpmReporter.fromContext(getHostActivity()).reportSubType("10009_21_4");
                // Wrong credentials is the only case that sends focus to the password field.
                passwordField.requestFocus();
                return;
            case ConnectionRefused:
                Toast.makeText(context.getApplicationContext(), R.string.error_connection_refused, Toast.LENGTH_SHORT).show();
                VcdTracker.getInstance(getHostActivity()).reportResult72("0");
                FfpmReporter.fromContext(getHostActivity()).reportSubType("10009_21_5");
                urlField.requestFocus();
                return;
            // Any other result value, including ones added to LoginResult later, falls here with
            // the generic error message.
            default:
                Toast.makeText(context.getApplicationContext(), R.string.error_unkown_error, Toast.LENGTH_SHORT).show();
                VcdTracker.getInstance(getHostActivity()).reportResult72("0");
                FfpmReporter.fromContext(getHostActivity()).reportSubType("10009_21_6");
                urlField.requestFocus();
                return;
        }
    }

    @Override
    public void onLoginFailed() {
    }

    /**
     * Posts a success result through the default EventBus and then finishes the host activity;
     * with no activity, neither step happens.
     */
    public void finishLogin() {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        // The request code is 1002.
        EventBus.getDefault().post(new ActivityResultHolder(1002, Activity.RESULT_OK, null));
        activity.finish();
    }

}
