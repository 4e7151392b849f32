/*
 * Screen for editing an event's attendees: a list of current attendees plus an address input with
 * autocomplete chips. The adapter is built from an attendee map in the saved arguments, or else
 * loaded by event id. Its listener records each removed attendee and updates the tip text. The
 * Done button validates the typed addresses and posts an ActivityResultHolder on the default
 * EventBus, carrying the request code, new attendees under "add" and removals under "remove", then
 * closes. A locale-change receiver is registered when the view is created and unregistered when it
 * is destroyed. On the first resume, the keyboard is shown after a delay once the policy listener
 * reports back.
 */
package com.evmerel.calendar.event;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.chips.AddressAdapter;
import com.evmerel.calendar.chips.AddressBaseAdapter;
import com.evmerel.calendar.chips.AddressInputFilter;
import com.evmerel.calendar.chips.AddressToken;
import com.evmerel.calendar.chips.AddressValidator;
import com.evmerel.calendar.chips.ChipsAddressTextView;
import com.evmerel.calendar.chips.RecipientEditTextView;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.calendar.R;

import app.accessibility.AccessibilityDelegateUtils;
import app.callback2.ActionCallback;
import app.controller.BasePermissionFragment;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.SystemServices;

import java.util.ArrayList;
import java.util.HashMap;

public class EditAttendeesFragment extends BasePermissionFragment {

    private static final String TAG = "EditAttendeesFragment";

    private VFastListView attendeeListView;
    private AttendeeListAdapter2 attendeeAdapter;
    /**
     * Kept so cancelAnimation can stop the exit animation made in onCreateAnimator.
     */
    private Animator animator;
    /**
     * Only its presence matters here: when set, onCreateAnimator returns an exit animator, and
     * onDestroy clears it.
     */
    public MonthFragment eventModel;
    private TextView tipView;

    /**
     * Leaves the screen on a locale change. It must stay paired with registerReceiver in
     * onCreateView and unregisterReceiver in onDestroyView.
     */
    private final BroadcastReceiver mLocaleChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                hostActivity.onBackPressed();
            }
        }
    };
    /**
     * Created with the looper of the thread that constructs the fragment; it runs the delayed
     * keyboard request.
     */
    private Handler mH = new Handler();
    private long eventId = -1;
    private Toast toast;
    private Resources res = null;
    private boolean fromEdit = false;
    /**
     * Keys are the map's size at insert time, so removals get consecutive keys 0, 1, 2 and so on.
     * It is sent whole as the "remove" extra, and while non-empty the Done button stays enabled.
     */
    private SerializableSparseArray<CalendarEventModel.Attendee> removedAttendees = new SerializableSparseArray<CalendarEventModel.Attendee>();
    /**
     * Sent back inside the ActivityResultHolder so the receiver can match the result to its
     * request; a value in the saved arguments overrides the default 3.
     */
    private int requestCode = 3;
    private AddressAdapter chipsAdapter;
    private ChipsAddressTextView recipientInput;
    private View headerView3;
    /**
     * Saved and restored under "key_check_policy", so the policy listener is registered at most
     * once, even after the fragment is recreated.
     */
    private boolean policyChecked;
    private boolean showTip = false;

    /**
     * onEmptyStateChanged allows the tip only while the list has entries. onAttendeeRemoved
     * records the attendee, hides the tip when the adapter reports onlyOne, and re-evaluates the
     * Done button.
     */
    AttendeeListAdapter2.AttendeeListener attendeeListener = new AttendeeListAdapter2.AttendeeListener() {
        @Override
        public void onEmptyStateChanged(boolean empty) {
            showTip = !empty;
            updateTipVisibility(!empty);
        }

        @Override
        public void onAttendeeRemoved(int pos, CalendarEventModel.Attendee attendee, boolean onlyOne) {
            removedAttendees.put(removedAttendees.size(), attendee);
            if (onlyOne) {
                showTip = false;
                updateTipVisibility(false);
            }
            updateRightButton();
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (CommonUtils.isCardStyleEnabled()) {
                recipientInput.setDropDownVerticalOffset((headerView3.getHeight() - recipientInput.getHeight()) / 2 + getResources().getDimensionPixelOffset(com.vivo.calendar.R.dimen.card_bottom_padding));
            } else {
                recipientInput.setDropDownVerticalOffset((headerView3.getHeight() - recipientInput.getHeight()) / 2);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRightButton();
        }
    };

    /**
     * The tip shows only when the caller passes true and showTip is also true. Either flag being
     * false hides it, and nothing happens before the header view exists.
     */
    private void updateTipVisibility(boolean isShow) {
        if (tipView == null) {
            return;
        }

        if (isShow && showTip) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 400 ms, then requests focus before showSoftInput, because the input method shows the
     * keyboard only for a focused view.
     */
    private void showKeyboardDelayed() {
        mH.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = SystemServices.getInstance(hostActivity).getInputMethodManager();
                recipientInput.requestFocus();
                mgr.showSoftInput(recipientInput, 0);
            }
        }, 400);
    }

    /**
     * Cancels any toast still showing so repeated errors do not queue up.
     */
    private void showToast(int resId, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(hostActivity.getApplicationContext(), resId, duration);
        toast.show();
    }

    /**
     * Done is enabled when the input has text or at least one removal is pending. For example,
     * clearing the text after removing one attendee keeps it enabled.
     */
    private void updateRightButton() {
        if (!TextUtils.isEmpty(recipientInput.getText())) {
            toolbar.setRightButtonEnable(true);
        } else if (removedAttendees.size() > 0) {
            toolbar.setRightButtonEnable(true);
        } else {
            toolbar.setRightButtonEnable(false);
        }
    }


    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Hides the keyboard of the focused view before going back, so it does not stay open over the
     * previous screen.
     */
    private void closeFragment() {
        InputMethodManager inputMethodManager = SystemServices.getInstance(hostActivity).getInputMethodManager();
        if (inputMethodManager.isActive() && hostActivity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(hostActivity.getCurrentFocus().getWindowToken(), 0);
        }
        hostActivity.onBackPressed();
    }

    /**
     * The text is trimmed before parsing. The caller treats a null result as no new attendees.
     */
    private static AddressToken[] parseRecipients(TextView view) {
        final String str = view.getText().toString().trim();
        return AddressToken.parse(str, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_check_policy", policyChecked);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            policyChecked = savedInstanceState.getBoolean("key_check_policy", false);
        }
    }

    /**
     * Only in card style: applies the card background, indent and full-column layout to the list,
     * hides the header's del view, and pads and sizes the header and tip for cards.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            final int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.common_margin_card_horizontal);
            attendeeListView.setGridIndent(!isDialogMode);
            attendeeListView.setGridIndent(!isDialogMode);
            attendeeListView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(attendeeListView);
            }
            super.applyFullColumn(attendeeListView);
            attendeeListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            headerView3.findViewById(R.id.del).setVisibility(View.GONE);
            headerView3.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            headerView3.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.card_item_height));
            CardBackgroundUtils.applyCardBackgroundSimple(headerView3, true, true, false);

            tipView.setPadding(getResources().getDimensionPixelSize(R.dimen.card_title_start_margin), getResources().getDimensionPixelSize(R.dimen.card_tabtop_padding), 0, 0);
            tipView.setGravity(Gravity.CENTER_VERTICAL);
            tipView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.card_item_midsub_height));
        }
    }

    /**
     * When eventModel is set and the fragment is leaving, this returns an 800 ms animator with no
     * target whose value goes from 1.0 to 1.0. Otherwise it returns null.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        super.onCreateAnimator(transit, enter, nextAnim);
        animator = null;
        // 从monthfragment打开时的动画
        if (null != eventModel && !enter) {
            animator = ObjectAnimator.ofFloat(null, "eventinfo", 1.0f, 1.0f).setDuration(800);
        }
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the toolbar and navigation bar fields belong to the base class
        // and are assigned before use.
        contentView = inflater.inflate(R.layout.edit_atteendee, null);
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.edit_fake_navigation_bar_view);
        toolbar = (VToolbar) contentView.findViewById(R.id.toolbar);
        res = hostActivity.getResources();

        attendeeListView = contentView.findViewById(R.id.attendees_listview);

        View headerView = LayoutInflater.from(hostActivity).inflate(R.layout.day_view_header_layout, null);
        AccessibilityDelegateUtils.disableAccessibilityAction(headerView);
        tipView = headerView.findViewById(R.id.vivo_day_screen_eventtext);

        // A HashMap under "attendeesListTemp" supplies the attendees directly. Without it, the
        // adapter is created from eventId.
        if (savedArgs != null) {
            eventId = savedArgs.getLong("eventId", -1);
            final Object temp = savedArgs.get("attendeesListTemp");
            if (temp instanceof HashMap) {
                attendeeAdapter = new AttendeeListAdapter2(hostActivity, ((HashMap) temp).values(), attendeeListener);
            }

            if (attendeeAdapter == null) {
                attendeeAdapter = new AttendeeListAdapter2(hostActivity,eventId , attendeeListener);
            }

            requestCode = savedArgs.getInt("requestCode", 3);
            fromEdit = savedArgs.getBoolean("fromEdit", false);
        }

        toolbar.setEditMode(true);
        toolbar.setCenterTitleText(res.getString(R.string.event_guests));
        toolbar.setRightButtonText(res.getString(R.string.vivo_schedule_done));
        toolbar.setLeftButtonText(res.getString(R.string.accept_cancel));
        toolbar.setRightButtonEnable(false);
        toolbar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New attendees are valid only if the trimmed input passes isValidInput; otherwise
                // a toast asks for a correct address and the screen stays open.
                if (RecipientEditTextView.isValidInput(recipientInput.getText().toString().trim())) {

                    Intent intent = new Intent();
                    // 1. 处理新增的参会人（输入框内容）
                    AddressToken[] rs = parseRecipients(recipientInput);
                    // "add" is set only when parsing returns tokens, while "remove" is always set,
                    // even when empty.
                    if (null != rs) {
                        ArrayList<CalendarEventModel.Attendee> attendees = new ArrayList<>();
                        for (AddressToken r : rs) {
                            attendees.add(new CalendarEventModel.Attendee(r.getName(), r.getAddress()));
                        }
                        intent.putExtra("add", attendees);
                    }

                    // 2. 处理删除的参会人
                    intent.putExtra("remove", removedAttendees);

                    // 3. 回调结果
                    ActivityResultHolder holder = new ActivityResultHolder(requestCode, Activity.RESULT_OK, intent);
                    // The result goes out on the default EventBus before the fragment closes, so a
                    // subscriber receives it while this screen is still attached.
                    org.greenrobot.eventbus.EventBus.getDefault().post(holder);
                    closeFragment();
                } else {
                    showToast(R.string.toast_use_right_email, Toast.LENGTH_SHORT);
                }
            }
        });
        toolbar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

        // Added before the adapter is set and before the tip header, so the input row sits first
        // in the list.
        headerView3 = LayoutInflater.from(getContext()).inflate(R.layout.editattendee_header, null, false);
        attendeeListView.addHeaderView(headerView3);

        recipientInput = (ChipsAddressTextView) contentView.findViewById(R.id.recipient_input_view);

        recipientInput.addTextChangedListener(textWatcher);

        // Inside MainActivity the toolbar does not blur and does not add system bar height.
        if (hostActivity instanceof MainActivity) {
            toolbar.setViewBlurEnabled(false);
            toolbar.setVToolbarFitSystemBarHeight(false);
        }

        attendeeListView.setOnScrollListener(this);
        attendeeListView.setOnScrollChangeListener(this);

        // The address filter, comma tokenizer and validator together let several addresses be
        // typed in one field, separated by commas.
        final InputFilter[] filters = new InputFilter[1];
        filters[0] = AddressInputFilter.INSTANCE;
        AddressValidator validator = new AddressValidator();
        recipientInput.setFilters(filters);
        recipientInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        recipientInput.setValidator(validator);
        chipsAdapter = new AddressAdapter(hostActivity, recipientInput);
        recipientInput.setAdapter(chipsAdapter);
        // Tip visibility follows the dropdown's shown state, and dismissing the dropdown passes
        // true.
        chipsAdapter.setDropDownListener(new AddressBaseAdapter.DropDownListener() {
            @Override
            public void onDropDownChanged(boolean isShow) {
                updateTipVisibility(isShow);
            }
        });
        recipientInput.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateTipVisibility(true);
            }
        });

        if (savedArgs != null) {
            eventId = savedArgs.getLong("eventId", -1);
            final Object temp = savedArgs.get("attendeesListTemp");
            if (temp instanceof HashMap) {
                attendeeAdapter = new AttendeeListAdapter2(hostActivity, ((HashMap) temp).values(), attendeeListener);
            }

            if (attendeeAdapter == null) {
                attendeeAdapter = new AttendeeListAdapter2(hostActivity,eventId , attendeeListener);
            }

            requestCode = savedArgs.getInt("requestCode", 3);
            fromEdit = savedArgs.getBoolean("fromEdit", false);
        }

        // After setAdapter, the tip header is added below the input header.
        attendeeListView.setAdapter(attendeeAdapter);
        attendeeListView.addHeaderView(headerView);

        if(CommonUtils.isCardStyleEnabled()){
            // Extra bottom padding, the mid-sub item height plus the card bottom padding, so the
            // last row is not covered in card style.
            attendeeListView.setPadding(attendeeListView.getPaddingLeft(),
                    attendeeListView.getPaddingTop(), attendeeListView.getPaddingRight(),
                    getResources().getDimensionPixelOffset(R.dimen.card_item_midsub_height) + getResources().getDimensionPixelSize(R.dimen.card_bottom_padding));
        }
        setupGroup(attendeeListView, null, toolbar);

        //注册监听语言变化广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // The exported flag is given explicitly to registerReceiver; onDestroyView must unregister
        // this same receiver.
        hostActivity.registerReceiver(mLocaleChanged, filter, Context.RECEIVER_EXPORTED);
        CalLog.debug(TAG, "onCreateView registerReceiver mLocaleChanged = " + mLocaleChanged);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventModel = null;
    }

    @Override
    public void onResume() {
        // Registered before super.onResume on the first resume only. Both confirm and cancel show
        // the keyboard after a delay.
        if (!policyChecked) {
            registerPermissionListener(policyListener);
            policyChecked = true;
        }
        super.onResume();
    }

    private final ActionCallback policyListener = new ActionCallback() {

        @Override
        public void onConfirm() {
            showKeyboardDelayed();
        }

        @Override
        public void onCancel() {
            showKeyboardDelayed();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (attendeeAdapter != null) {
            // Calls quitWorker on the adapter before the view goes away.
            attendeeAdapter.quitWorker();
        }
        cancelToast();
        hostActivity.unregisterReceiver(mLocaleChanged);
        CalLog.debug(TAG, "onDestroyView unregisterReceiver mLocaleChanged = " + mLocaleChanged);
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Must be set before the fragment leaves for onCreateAnimator to return the exit animator.
     */
    public void setEventModel(MonthFragment eventModel) {
        this.eventModel = eventModel;
    }
}
