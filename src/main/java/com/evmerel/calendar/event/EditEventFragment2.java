/*
 * Builds the edit page in code and hosts the event editor as a child fragment. onCreate turns the
 * launch arguments into a CalendarChangeEvent and settles update, duplicate or new mode.
 * onCreateView builds the bar, the colour strip, the title field with its analysis presenter, and
 * the scroll container, then commits the editor at once so the suggestion handler can be wired to
 * it. The other public methods are the page's surface for other code: the save and back listeners,
 * save enablement, pending-save flags, calendar colour, insets and permission callbacks.
 */
package com.evmerel.calendar.event;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.event.intellectevent.AnalysisOptionView;

import app.callback2.ActionCallback;
import app.callback2.PolicyPermissionHandler;
import app.listener.TouchSlopChecker;
import calendar.permission.PermissionProxy;
import intellect.AnalysisOptionPresenter;

/**
 * The event edit page ("edit_fragment"): a bar with back and save, the title field with its
 * suggested events, and below them, in a scroll view, the editor (EditEventFragment). The page
 * opens on the "intent_data" intent that started it: ACTION_EDIT on an event's uri edits that
 * event, anything else creates one, with the begin and end time extras.
 */
public class EditEventFragment2 extends Fragment implements TouchSlopChecker {
    private static final String EDITOR_TAG = "event_editor";

    /** Title suggestions are on: the analysis presenter searches the typed title while this holds. */
    public static boolean analysisEnabled = true;

    /**
     * What the page keeps between the editor's rebuilds: the alert type chosen on it (-1 none).
     */
    public static class EditState {
        public int alertType = -1;
    }

    public SharedPreferences preferences;
    private final EditState editState = new EditState();
    private CalendarController.CalendarChangeEvent eventInfo;
    private Intent launchIntent;
    private boolean updateMode;
    private boolean duplicate;
    private AnalysisOptionView analysisView;
    private AnalysisOptionPresenter analysisPresenter;
    private NestedScrollView scrollView;
    private View colorBar;
    private Button saveButton;
    private Button backButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener backListener;
    private boolean pendingSave;
    private boolean saveClicked;
    private boolean changed;
    private boolean layoutAdjusted;
    private boolean touchSlopExceeded;
    private float downX;
    private float downY;
    private String accountType;
    private PolicyPermissionHandler policyHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = CalendarSettingsFragment2.getPreferences(requireContext());
        // Missing arguments are treated as an empty bundle, which leads to a new-event intent
        // below.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        launchIntent = args.getParcelable("intent_data");
        if (launchIntent == null) {
            // Without an "intent_data" intent the page creates an event. The whole argument bundle
            // is copied into the extras of the built ACTION_INSERT intent, so begin and end times
            // passed as arguments still take effect.
            launchIntent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).putExtras(args);
        }
        long id = -1L;
        Uri uri = launchIntent.getData();
        if (Intent.ACTION_EDIT.equals(launchIntent.getAction()) && uri != null) {
            try {
                // A URI whose last segment is not a number throws here and is treated as having no
                // id, which means create mode.
                id = ContentUris.parseId(uri);
            } catch (RuntimeException e) {
                id = -1L;
            }
        }
        // Update mode needs both ACTION_EDIT and a parsed id. For example, ACTION_EDIT on
        // .../events/42 edits event 42, while ACTION_VIEW on the same URI creates a new event.
        updateMode = id != -1L;
        // The editor's type follows the edited event's calendar owner ("Birthday", ...), which the model takes from the intent.
        if (updateMode) {
            try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[] { CalendarContract.Events.OWNER_ACCOUNT,
                    CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND }, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    launchIntent.putExtra(CalendarContract.Events.OWNER_ACCOUNT, cursor.getString(0));
                    // An edit sent without its times opens on the event's own.
                    if (!launchIntent.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME)) {
                        launchIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cursor.getLong(1)).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cursor.getLong(2));
                    }
                }
            }
        }
        // A new event copied from an existing one ("copyEventId") is a duplicate: the editor loads that event.
        duplicate = !updateMode && launchIntent.getLongExtra("copyEventId", -1L) != -1L;
        long now = System.currentTimeMillis();
        long begin = launchIntent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, now);
        // Without an end extra the event lasts one hour (3600000 ms) from its begin. With neither
        // extra, it runs from now to an hour later.
        long end = launchIntent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin + 3600000L);
        // The first argument is 1 for update and 0 for create. The id is the copied event's for a
        // duplicate, otherwise the edited event's, or -1 for a plain new event.
        eventInfo = new CalendarController.CalendarChangeEvent(updateMode ? 1L : 0L,
                duplicate ? launchIntent.getLongExtra("copyEventId", -1L) : id, begin, end);
        if (launchIntent.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)) {
            // extraLong is set to 16 only when the intent asks for an all-day event; otherwise it
            // keeps what the constructor gave it.
            eventInfo.extraLong = 16L;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(requireContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        backButton = new Button(requireContext());
        backButton.setText(R.string.cancel);
        // Back defers to a listener set through setBackListener, and falls back to the activity's
        // own back handling when none is set.
        backButton.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onClick(v);
            } else {
                requireActivity().onBackPressed();
            }
        });
        TextView title = new TextView(requireContext());
        title.setText(updateMode ? R.string.edit_event_label : R.string.create_event);
        saveButton = new Button(requireContext());
        saveButton.setText(R.string.save_label);
        // Save does nothing until setConfirmListener supplies a listener.
        saveButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        bar.addView(backButton);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(saveButton);
        page.addView(bar);

        colorBar = new View(requireContext());
        // The strip is densityDpi / 80 pixels high in integer division: 6 px at 480 dpi, 2 px at
        // 160 dpi.
        page.addView(colorBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().densityDpi / 80));

        analysisView = new AnalysisOptionView(requireContext(), null);
        page.addView(analysisView);
        analysisPresenter = new AnalysisOptionPresenter(requireContext(), analysisView);
        analysisPresenter.bindEditText(analysisView.getTitleEdit());
        // The presenter is bound to the title field before it starts. Each view creation makes a
        // new presenter, released in onDestroyView.
        analysisPresenter.startIfEnabled(requireContext());

        scrollView = new NestedScrollView(requireContext());
        FrameLayout editorContainer = new FrameLayout(requireContext());
        Fragment restoredEditor = getChildFragmentManager().findFragmentByTag(EDITOR_TAG);
        // Reusing a restored editor's container id lets the replace below put that editor back
        // into a container with the id it had. Otherwise a fresh id is generated.
        editorContainer.setId(restoredEditor != null && restoredEditor.getId() != 0 ? restoredEditor.getId() : View.generateViewId());
        scrollView.addView(editorContainer);
        page.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Fragment editor = getChildFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor == null) {
            // A restored editor is kept as it is, so the intent and mode computed in onCreate only
            // reach a freshly built editor.
            editor = new EditEventFragment(eventInfo, !updateMode, launchIntent);
        }
        // commitNow attaches the editor before this method returns, so it is in place when the
        // suggestion handler is wired to it below.
        getChildFragmentManager().beginTransaction().replace(editorContainer.getId(), editor, EDITOR_TAG).commitNow();
        // The cast requires that whatever holds the editor tag is an EditEventFragment.
        final EditEventFragment eventEditor = (EditEventFragment) editor;
        analysisView.setOnItemClickListener(eventEditor::applyIntellectModel);
        page.setOnTouchListener((v, event) -> {
            trackTouchSlop(event);
            // Returning false leaves the event unconsumed; the listener only records whether the
            // finger moved past the touch slop.
            return false;
        });
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (analysisPresenter != null) {
            // Released and cleared so a later view starts a new presenter and the old one is not
            // released twice.
            analysisPresenter.release();
            analysisPresenter = null;
        }
    }

    private void trackTouchSlop(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Each ACTION_DOWN resets the flag, so it describes the current gesture only.
            touchSlopExceeded = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.get(requireContext()).getScaledTouchSlop();
            // Within a gesture the flag only turns on. Once the straight-line distance from the
            // down point tops the slop (3 px across and 4 px down is 5 px), moving back does not
            // clear it.
            touchSlopExceeded |= Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
        }
    }

    @Override
    public boolean isTouchSlopExceeded() {
        return touchSlopExceeded;
    }

    /**
     * Touches are held off while a save is on its way.
     */
    public boolean isTouchBlocked() {
        return pendingSave;
    }

    public boolean isClickBlocked() {
        // Clicks are blocked from the moment save is clicked, even before the save is pending,
        // until setPendingSave(false) clears both flags.
        return pendingSave || saveClicked;
    }

    public void setPendingSave(boolean pendingSave) {
        this.pendingSave = pendingSave;
        if (!pendingSave) {
            // Ending a pending save also clears the click flag, so this one call reopens clicks.
            saveClicked = false;
        }
    }

    public void setSaveClicked(boolean saveClicked) {
        this.saveClicked = saveClicked;
    }

    public void setSaveEnabled(boolean enabled) {
        if (saveButton != null) {
            saveButton.setEnabled(enabled);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setBackListener(View.OnClickListener listener) {
        backListener = listener;
    }

    public void setCalendarColor(int color) {
        if (colorBar != null) {
            colorBar.setBackgroundColor(color);
        }
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void markChanged(boolean changed) {
        this.changed = changed;
        // Save is enabled exactly while the form reports a change.
        setSaveEnabled(changed);
    }

    public boolean isAlertTypeAllowed() {
        // Every alert type is allowed on this page.
        return true;
    }

    public EditState getEditState() {
        return editState;
    }

    /**
     * The reminder question before saving is asked on a new event only.
     */
    public boolean shouldCheckReminder() {
        return !updateMode;
    }

    public boolean isUpdateMode() {
        return updateMode;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public CalendarController.CalendarChangeEvent getEventInfo() {
        return eventInfo;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public EditText getTitleEdit() {
        return analysisView == null ? null : analysisView.getTitleEdit();
    }

    public EditText getTitleView() {
        // getTitleView and getTitleEdit return the same field, and getEditView and
        // getEventEditView both return the same analysis view. Either name of a pair can be used.
        return getTitleEdit();
    }

    public AnalysisOptionView getEditView() {
        return analysisView;
    }

    public AnalysisOptionView getEventEditView() {
        return analysisView;
    }

    public boolean isLayoutAdjusted() {
        return layoutAdjusted;
    }

    /**
     * Scrolls an edited event's form back to its top once it is laid out.
     */
    public void adjustLayout() {
        // The flag is set even when the view is gone, so the adjustment counts as done either way.
        layoutAdjusted = true;
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Tells once that a new event opens in this window.
     */
    public void showEventWindowTip() {
        // This method does not check the flag itself, so every call still shows the toast. Writing
        // false is what records that the tip was given.
        preferences.edit().putBoolean("sp_event_window_out", false).apply();
        Toast.makeText(requireContext(), R.string.create_event, Toast.LENGTH_SHORT).show();
    }

    /**
     * The edited event is gone: the page closes.
     */
    public void onEventMissing() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onWindowInsetsApplied(WindowInsets insets, int level) {
        View view = getView();
        if (view != null) {
            // Only the bottom inset is applied, as padding, so the form's end stays clear of the
            // keyboard or navigation bar.
            view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        }
    }

    /**
     * The open panel keeps the page as it is; the suggestions show again as the title changes.
     */
    public void onDialogExpanded() {
    }

    public void onDialogCollapsed() {
        if (analysisView != null) {
            // Collapsing the panel hides the suggestion list with its animation.
            analysisView.setAnsViewVisibilityWithAnim(View.GONE);
        }
    }

    private PolicyPermissionHandler getPolicyHandler() {
        if (policyHandler == null) {
            // The handler is created on first need and then kept, so the contact callback and the
            // permission results reach the same handler.
            policyHandler = new PolicyPermissionHandler(requireActivity());
        }
        return policyHandler;
    }

    /**
     * The callback runs once the privacy policy is agreed (at once when it already is).
     */
    public void runAfterCheck(PolicyPermissionHandler.PolicyCallback callback) {
        getPolicyHandler().checkPrivacyPolicy(callback);
    }

    /**
     * The listener hears of the contacts permission: at once when it is held, otherwise after the
     * answer to the request (code 2, as the permission flow numbers it).
     */
    public void registerPermissionListener(ActionCallback listener) {
        getPolicyHandler().setContactCallback(listener);
        if (PermissionProxy.hasContactsPermission(requireContext())) {
            // policyHandler is non-null here because getPolicyHandler created it on the line
            // above.
            policyHandler.notifyContactPermissionGranted();
        } else {
            // All three permissions are requested together, and the answer comes back through
            // onRequestPermissionsResult below.
            requestPermissions(new String[] {"android.permission.READ_CONTACTS",
                    "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the policy handler, which holds the contact callback registered
        // in registerPermissionListener.
        getPolicyHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
