/*
 * Lets the user create a new local calendar, or rename, recolor or delete an existing one, through
 * a name field and a four-column grid of palette colors. onCreateView reads the arguments and
 * builds the palette, then creates the query handler whose callbacks drive the rest. The
 * permission check starts queryColors, which either fetches the account's palette directly or
 * first collects colors already used by local calendars and then fetches the palette. The palette
 * cursor is bound to the grid adapter. Saving hides the keyboard before SaveColorTask queues an
 * update or a batch insert, and deleting goes through a confirmation dialog whose completion
 * callback can chain a second delete.
 */
package com.evmerel.calendar.color;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import app.analytics.VcdTracker;
import app.controller.BasePermissionFragment;
import com.evmerel.calendar.R;
import widget.ClickListenerWrapper;
import calendar.permission.PermissionProxy;
import calendar.provider.CalendarUris;
import app.util.AccountUriBuilder;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.SystemServices;

import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class EditCalendarColorFragment extends BasePermissionFragment implements ColorSelectAdapter.OnColorSelectListener {
    /**
     * Accounts whose calendars never get the delete menu item in edit mode.
     */
    private static final ArrayList SPECIAL_ACCOUNT_NAMES;
    /**
     * Column order matters: onQueryComplete reads column 1 as the palette index and column 2 as
     * the color value.
     */
    private static final String[] COLOR_PROJECTION;
    /**
     * Selection arguments for the palette lookup in SaveColorTask, in the order account type, then
     * account name.
     */
    private static final String[] LOCAL_ACCOUNT_ARGS;
    /**
     * A single column, so onQueryComplete reads each used color with getInt(0).
     */
    public static final String[] CALENDAR_COLOR_PROJECTION;
    private static final String[] COUNT_PROJECTION;
    private static final Boolean TRUE_VALUE;
    /**
     * Query tokens tell onQueryComplete which request a cursor answers; -1 means no such query has
     * been started. They are static, so every instance of this fragment shares them.
     */
    private static int calendarQueryToken;
    private static int colorQueryToken;
    private static int accountQueryToken;
    /**
     * Run synchronously from saveAndClose, on the caller's thread.
     */
    private final SaveColorTask saveTask = new SaveColorTask();
    /**
     * Kept parallel to colorValues: loadColorPalette inserts an extra name at the same index where
     * it inserts an extra color.
     */
    private ArrayList colorNames;
    private int[] colorValues;
    /**
     * One-based palette index written to calendar_color_index; the adapter position is this value
     * minus one, and 0 means no palette entry is selected.
     */
    private int selectedColorIndex = 1;
    private VRecyclerView colorGrid;
    private ColorSelectAdapter colorAdapter;
    private EditTextWithClear nameEdit;
    private VLinearMenuView menuView;
    private String accountName;
    /**
     * True while a delayed save is queued, so further save taps are ignored; onResume clears it.
     */
    private boolean pendingHide = false;
    private boolean isEditMode = false;
    private boolean canEditName = false;
    /**
     * Colors already taken by local calendars, filled from the calendar query; only consulted when
     * creating a new calendar.
     */
    private ArrayList existingColors = new ArrayList();
    private String accountType;
    private String calendarName;
    /**
     * Holds the "_id" argument, used as the calendar row id in Calendars URIs and as calendar_id
     * when deleting events.
     */
    private long accountId = 1L;
    /**
     * Original color and index from the arguments; SaveColorTask writes the index only when the
     * selection differs from it.
     */
    private int originalColor;
    private int originalColorIndex = 1;
    /**
     * Decides what delete does: a local calendar row is removed, while a non-local calendar only
     * loses its events.
     */
    private boolean isLocal = true;
    private VFastNestedScrollView scrollView;
    private String originalName;
    private InputMethodManager inputMethodManager;
    private CompatDialog deleteDialog;
    private CalendarQueryHandler queryHandler;
    /**
     * Runs the delayed save and the delayed keyboard request; onPause removes every callback it
     * holds.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Enables or disables the save button as the name changes.
     */
    private TextWatcher nameWatcher = new EditCalendarColorFragment.ColorNameWatcher(this);

    /**
     * Saves at once when there is no input method manager, it is not active, or nothing has focus.
     * Otherwise it hides the soft keyboard and saves 300 ms later, with pendingHide blocking
     * repeat calls meanwhile. Because onPause removes all mainHandler callbacks, a pause inside
     * that window drops the queued save.
     */
    private void hideKeyboardThenSave() {
        if (this.isPendingHide()) {
            return;
        }
        View currentFocus = this.hostActivity.getCurrentFocus();
        if (this.inputMethodManager == null || !this.inputMethodManager.isActive() || currentFocus == null) {
            this.saveAndClose();
            return;
        }

        this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        this.setPendingHide(true);
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditCalendarColorFragment.this.saveAndClose();
            }
        }, 300L);
    }

    /**
     * Non-null savedArgs means an existing calendar is being edited. It counts as local when its
     * account type is "LOCAL" or its access level is 0; for example, a non-LOCAL type with level
     * 700 is not local. Without arguments the defaults stand, accountId 1 and originalColorIndex
     * 1, and the name is editable.
     */
    private void readArguments() {
        if (this.savedArgs != null) {
            this.isEditMode = true;
            this.accountId = this.savedArgs.getLong("_id");
            this.originalColorIndex = this.savedArgs.getInt("calendar_color_index");
            this.accountName = this.savedArgs.getString("account_name");
            String displayName = this.savedArgs.getString("calendar_displayName");
            // The shown and compared name comes from getAccountLabel, not the raw display name,
            // and calendarName starts equal to it so an untouched name is not written back.
            this.originalName = AccountTypeUtils.getAccountLabel(this.hostActivity, this.accountName, displayName);
            this.calendarName = this.originalName;
            this.accountType = this.savedArgs.getString("account_type");
            this.originalColor = this.savedArgs.getInt("calendar_color");
            int accessLevel = this.savedArgs.getInt("calendar_access_level");
            boolean local;
            if (!"LOCAL".equals(this.accountType) && accessLevel != 0) {
                local = false;
            } else {
                local = true;
            }

            this.isLocal = local;
            // A non-local calendar with index 0 has no palette entry, so the first color is
            // preselected instead; a local one keeps 0.
            if (this.originalColorIndex == 0 && !local) {
                this.selectedColorIndex = 1;
            } else {
                this.selectedColorIndex = this.originalColorIndex;
            }

            // Renaming needs an access level of at least 500 other than 501, and a selectable
            // account. For example, 700 passes, while 501 and 400 fail.
            this.canEditName = accessLevel >= 500 && accessLevel != 501
                    && AccountTypeUtils.isSelectableAccount(this.accountName, displayName, this.accountType);
        } else {
            this.isLocal = true;
            this.isEditMode = false;
            this.canEditName = true;
        }
    }

    /**
     * Builds a fresh adapter over the palette cursor each time and replaces the grid's adapter.
     * The selection is shifted to a zero-based position. For example, index 3 selects position 2
     * and tints the name cursor with colorValues[2], while index 0 gives -1 and selects nothing.
     */
    private void bindColorCursor(Cursor cursor) {
        ColorSelectAdapter adapter = new ColorSelectAdapter(this.hostActivity, cursor, this.accountName, this.isEditMode, colorNames);
        this.colorAdapter = adapter;
        int position = this.selectedColorIndex - 1;
        if (position >= 0) {
            this.colorAdapter.setSelectedPosition(position, false);
            // The adapter's cursor may hold more rows than colorValues, so the tint is only read
            // within bounds.
            if (position < this.colorValues.length) {
                this.nameEdit.setTextCursor(this.colorValues[position]);
            }
        }

        this.colorAdapter.setOnColorSelectListener(this);
        this.colorGrid.setAdapter(this.colorAdapter);
    }

    /**
     * Builds eight colors in resource order first to seventh, then ninth, and the names from the
     * string array. The course account gets nine, with the course color and the grey label
     * prepended at index 0. The assistant account gets nine, with the eighth color and the purple
     * label inserted at index 7, which shifts the ninth color to index 8. This order also fixes
     * the color_index values that SaveColorTask inserts.
     */
    private void loadColorPalette() {
        Resources resources = this.getResources();
        this.colorNames = DrawableUtils.getStringList(resources, R.array.calendar_color_names);
        int color1 = resources.getColor(R.color.calendar_color_select_first, null);
        int color2 = resources.getColor(R.color.calendar_color_select_second, null);
        int color3 = resources.getColor(R.color.calendar_color_select_third, null);
        int color4 = resources.getColor(R.color.calendar_color_select_fourth, null);
        int color5 = resources.getColor(R.color.calendar_color_select_fifth, null);
        int color6 = resources.getColor(R.color.calendar_color_select_sixth, null);
        int color7 = resources.getColor(R.color.calendar_color_select_seventh, null);
        // Despite its name, this variable holds the ninth resource color, so it always comes last.
        int color8 = resources.getColor(R.color.calendar_color_select_ninth, null);
        if ("Course account".equals(this.accountName)) {
            int[] values = new int[9];
            values[0] = resources.getColor(R.color.calendar_color_select_course, null);
            String courseColorName = resources.getString(R.string.type_label_grey);
            values[1] = color1;
            values[2] = color2;
            values[3] = color3;
            values[4] = color4;
            values[5] = color5;
            values[6] = color6;
            values[7] = color7;
            values[8] = color8;
            this.colorValues = values;
            this.colorNames.add(0, courseColorName);
        } else if ("Assistant".equals(this.accountName)) {
            int assistantColor = resources.getColor(R.color.calendar_color_select_eighth, null);
            String assistantColorName = resources.getString(R.string.type_label_purple);
            this.colorValues = new int[]{color1, color2, color3, color4, color5, color6, color7, assistantColor, color8};
            this.colorNames.add(7, assistantColorName);
        } else {
            this.colorValues = new int[]{color1, color2, color3, color4, color5, color6, color7, color8};
        }

    }

    /**
     * For a local calendar it deletes the calendar row, passing accountId as the cookie so
     * onDeleteComplete chains a second delete and closes the screen. For a non-local calendar it
     * deletes only that calendar's events, with a null cookie, so nothing is chained and the
     * screen stays open. The dialog is dismissed by hand because auto-dismiss is off.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        CalLog.debug("EditCalendarColorFragment", "showDeleteConfirmDialog,mIsLocal = " + this.isLocal + ",mAccountId = " + this.accountId);
        if (this.isLocal) {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, this.accountId);
            CalendarQueryHandler handler = this.queryHandler;
            // accountId is autoboxed to a Long cookie, which onDeleteComplete tests with
            // instanceof.
            handler.startDelete(handler.nextToken(), this.accountId, uri, (String)null, (String[])null, 0L);
            dialog.dismiss();
        } else {
            String[] args = new String[]{String.valueOf(this.accountId)};
            CalendarQueryHandler handler = this.queryHandler;
            // The "_id>0" clause together with calendar_id limits the delete to events of this one
            // calendar.
            handler.startDelete(handler.nextToken(), (Object)null, CalendarContract.Events.CONTENT_URI, "_id>0 AND (calendar_id=?)", args, 0L);
            dialog.dismiss();
        }

        VcdTracker.getInstance(this.hostActivity).reportItemExposure60();
    }

    /**
     * Needed because the dialog is built with auto-dismiss off, so the cancel button must close it
     * itself.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Does nothing without basic calendar permission, and onPermissionCheck calls it again later.
     * In edit mode it fetches the account's palette directly. When creating, it first fetches the
     * colors used by local calendars, and onQueryComplete then chains the palette query.
     */
    private void queryColors() {
        if (!PermissionProxy.checkBasicPermission(this.hostActivity)) {
            return;
        }
        if (this.isEditMode) {
            // Color type 0 is CalendarContract.Colors.TYPE_CALENDAR, so event colors are excluded.
            String[] args = new String[]{"0", this.accountName};
            colorQueryToken = this.queryHandler.nextToken();
            queryHandler.startQuery(colorQueryToken, null, CalendarContract.Colors.CONTENT_URI, COLOR_PROJECTION, "color_type=? AND account_name=?", args, null);
        } else {
            calendarQueryToken = this.queryHandler.nextToken();
            // The selection closes the provider's WHERE parentheses to group local calendars by color index
            queryHandler.startQuery(calendarQueryToken, null, CalendarContract.Calendars.CONTENT_URI, CALENDAR_COLOR_PROJECTION, "account_type = 'LOCAL') group by (calendar_color_index", null, null);
        }

    }

    private void setupToolbar() {
        // Save starts disabled and is enabled by the name watcher or by picking a color while a
        // name is present.
        this.toolbar.setRightButtonEnable(false);
        this.toolbar.setLeftButtonText(this.getString(R.string.discard_label));
        this.toolbar.setRightButtonText(this.getString(R.string.save_label));
        this.menuView = (VLinearMenuView)this.contentView.findViewById(R.id.delete);
        // In both modes save goes through hideKeyboardThenSave and discard goes back. Only edit
        // mode can show the delete item, and its label depends on isLocal.
        if (this.isEditMode) {
            this.toolbar.setCenterTitleText(this.getString(R.string.edit_calendar_color));
            this.toolbar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditCalendarColorFragment.this.hideKeyboardThenSave();
                    VcdTracker.getInstance(EditCalendarColorFragment.this.hostActivity).reportBtmClick53_6("1");
                }
            });
            this.toolbar.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VcdTracker.getInstance(EditCalendarColorFragment.this.hostActivity).reportBtmClick53_6("2");
                    EditCalendarColorFragment.this.hostActivity.onBackPressed();
                }
            });
            if (!SPECIAL_ACCOUNT_NAMES.contains(this.accountName)) {
                this.menuView.setVisibility(View.VISIBLE);
                Drawable icon = DrawableUtils.getIconDrawable(this.hostActivity, 1060956, R.drawable.ic_menu_delete, false, true, 16, 400);
                LinearMenuItem deleteItem = new LinearMenuItem(icon, this.getResources().getString(this.isLocal ? R.string.delete_color_label : R.string.delete_all_agenda), 0);
                this.menuView.setShowPopItemIcon(true);
                this.menuView.addMenuItem(deleteItem);
                this.menuView.setLinearMenuType(0);
                this.menuView.setMenuListener(new VLinearMenuView.MenuItemListener() {
                    @Override
                    public void onItemOrderChanged(int position) {
                        // The only item added is the delete entry at position 0.
                        if (position == 0) {
                            EditCalendarColorFragment.this.showDeleteDialog();
                        }

                    }
                });
                this.menuView.setMode(3);
                this.menuView.setSeletedState(false);
                this.menuView.rebuildMenus();
                this.menuView.setMaxItems(3);
            }
        } else {
            this.toolbar.setCenterTitleText(this.getString(R.string.create_calendar_color));
            this.toolbar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VcdTracker.getInstance(EditCalendarColorFragment.this.hostActivity).reportBtmClick53_5("1");
                    EditCalendarColorFragment.this.hideKeyboardThenSave();
                }
            });
            this.toolbar.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VcdTracker.getInstance(EditCalendarColorFragment.this.hostActivity).reportBtmClick53_6("2");
                    EditCalendarColorFragment.this.hostActivity.onBackPressed();
                }
            });
            this.menuView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing unless card style is enabled. Every "isDialogMode ^ true" is the negation of
     * isDialogMode, so grid indent and card style apply only outside dialog mode, and dialog mode
     * gets horizontal padding instead.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (!CommonUtils.isCardStyleEnabled()) {
            return;
        }

        CommonUtils.setCardBackground(this.getActivity(), this.contentView);
        this.scrollView.I(this.isDialogMode ^ true);
        this.scrollView.setGridIndent(this.isDialogMode ^ true);
        this.scrollView.setCardStyle(this.isDialogMode ^ true);
        if (this.isDialogMode) {
            this.setHorizontalPadding(this.scrollView);
        }

        this.scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        super.applyFullColumn(this.scrollView);
        View nameCard = this.contentView.findViewById(R.id.name_card);
        int cardPadding = this.getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end);
        CardBackgroundUtils.applyCardBackgroundSimple(nameCard, true, true, false);
        VListHeading heading = (VListHeading)this.contentView.findViewById(R.id.heading);
        // The heading's bottom margin is cleared and its top margin reset so the cards sit
        // directly under it.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)heading.getLayoutParams();
        mp.bottomMargin = 0;
        mp.topMargin = this.getResources().getDimensionPixelOffset(R.dimen.reminder_base_top_margin_2);
        heading.setLayoutParams(mp);
        heading.setMarginStartAndEnd(this.getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end));
        CardBackgroundUtils.applyCardBackgroundSimple(this.colorGrid, true, true, false);
        this.colorGrid.setPadding(0, cardPadding, 0, cardPadding);
        // The name field loses its divider because the card background already frames it.
        this.nameEdit.getDivider().setVisibility(View.GONE);
        this.nameEdit.resetPadding();
    }

    /**
     * Queries start only after the base class has checked permissions, so the palette loads once
     * access exists.
     */
    @Override
    public void onPermissionCheck() {
        super.onPermissionCheck();
        this.queryColors();
    }

    public boolean isPendingHide() {
        return this.pendingHide;
    }

    /**
     * The task itself only queues provider work through queryHandler, apart from the palette
     * lookup it runs on this thread when creating. The screen then closes without waiting for the
     * result, and any remaining focus is cleared and its keyboard hidden.
     */
    public void saveAndClose() {
        saveTask.run();
        CalLog.info("EditCalendarColorFragment", "saveColor!");
        this.hostActivity.onBackPressed();
        View currentFocus = this.hostActivity.getCurrentFocus();
        if (currentFocus != null) {
            this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            currentFocus.clearFocus();
        }

    }

    public void setPendingHide(boolean pendingHide) {
        this.pendingHide = pendingHide;
    }

    /**
     * Builds the dialog once and reuses it afterwards. A local calendar gets an extra message and
     * the delete-type title, while a non-local one gets the delete-all-events title. A failure in
     * show() is logged and the call returns.
     */
    public void showDeleteDialog() {
        if (this.deleteDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.hostActivity, -3);
            if (this.isLocal) {
                builder.setMessage(R.string.delete_message_local);
            }

            int messageId;
            if (this.isLocal) {
                messageId = R.string.sure_delete_this_type;
            } else {
                messageId = R.string.sure_delete_all_agenda;
            }

            builder.setTitle(messageId).setPositiveButton(R.string.delete_label, new ClickListenerWrapper((dialog, which) -> onDeleteConfirmed(dialog, which))).setNegativeButton(R.string.dialog_btn_cancel, new ClickListenerWrapper((dialog, which) -> onDeleteCancelled(dialog, which)));
            this.deleteDialog = builder.create();
            // With auto-dismiss off, only onDeleteConfirmed and onDeleteCancelled close the
            // dialog; taps outside do not.
            this.deleteDialog.setCanceledOnTouchOutside(false);
            this.deleteDialog.setAutoDismiss(false);
        }

        try {
            this.deleteDialog.show();
        } catch (Exception e) {
            CalLog.error("EditCalendarColorFragment", "fail to show delete confirm dialog, exception is ", e);
            return;
        }

    }

    /**
     * The adapter reports a zero-based position, stored one-based: tapping position 4 sets index 5
     * and tints the name cursor with colorValues[4]. Save is enabled only when the field holds
     * text and is never disabled here.
     */
    @Override
    public void onColorSelected(ColorSelectAdapter adapter, int position) {
        this.selectedColorIndex = position + 1;
        this.colorAdapter.setSelectedPosition(position, true);
        String name = this.nameEdit.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            this.toolbar.setRightButtonEnable(true);
        }

        // Bounds are checked because the adapter may report positions beyond the palette built in
        // loadColorPalette.
        if (position >= 0) {
            int[] values = this.colorValues;
            if (position < values.length) {
                int color = values[position];
                this.nameEdit.setTextCursor(color);
                EditTextWithClear edit = this.nameEdit;
                if (edit != null) {
                    CommonUtils.setTextCursorTint(this.colorValues[position], edit.getEditText());
                }
            }
        }
    }

    /**
     * When removeContentView reports true, the existing view is returned as it is. Otherwise
     * readArguments must run before loadColorPalette, because the palette depends on accountName,
     * and queryHandler must exist before queryColors uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!super.removeContentView()) {
            this.contentView = inflater.inflate(R.layout.fragment_edit_calendar_color, null);
            this.navBarView = (NavigationBarFakeView)this.contentView.findViewById(R.id.fake_nav_bar);
            this.toolbar = (VToolbar)this.contentView.findViewById(R.id.title_layout);
            this.toolbar.setEditMode(true);
            this.scrollView = (VFastNestedScrollView)this.contentView.findViewById(R.id.scroll_view);
            this.scrollView.setOnScrollChangeListener(this);
            this.nestedScrollLayout = (NestedScrollLayout)this.contentView.findViewById(R.id.nested_scroll_layout);
            this.nestedScrollLayout.setNestedListener(this);
            this.readArguments();
            this.loadColorPalette();
            this.queryHandler = new CalendarQueryHandler(this.hostActivity) {
                @Override
                protected void onDeleteComplete(int token, Object cookie, int result) {
                    super.onDeleteComplete(token, cookie, result);
                    // Token -1 marks the chained delete itself, so returning here stops a second
                    // chain, sound and toast.
                    if (token == -1) {
                        return;
                    }
                    // A Long cookie only comes from local-calendar deletes, which then also remove
                    // the rows matching that calendar_id.
                    if (cookie instanceof Long) {
                        String[] args = new String[]{String.valueOf(cookie)};
                        EditCalendarColorFragment.this.queryHandler.startDelete(-1, null, CalendarUris.calendarsUri, "calendar_id=?", args, 0L);
                    }

                    Utils.playDeleteSound(EditCalendarColorFragment.this.hostActivity.getApplicationContext());
                    Toast toast = Toast.makeText(EditCalendarColorFragment.this.hostActivity.getApplicationContext(), EditCalendarColorFragment.this.getString(R.string.delete_success), Toast.LENGTH_SHORT);
                    toast.show();
                    // Only a local delete leaves the screen; after deleting a non-local calendar's
                    // events the user stays here.
                    if (EditCalendarColorFragment.this.isLocal) {
                        EditCalendarColorFragment.this.hostActivity.onBackPressed();
                    }
                }

                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    // A null or already closed cursor is ignored.
                    if (cursor != null && !cursor.isClosed()) {
                        // When isDetached() is true the result is dropped and its cursor closed.
                        if (EditCalendarColorFragment.this.isDetached()) {
                            cursor.close();
                            return;
                        }

                        // Used-color rows are collected and the cursor is closed in finally, even
                        // if starting the palette query throws.
                        if (token == EditCalendarColorFragment.calendarQueryToken) {
                            try {
                                while (cursor.moveToNext()) {
                                    int usedColor = cursor.getInt(0);
                                    EditCalendarColorFragment.this.existingColors.add(usedColor);
                                }

                                // The default local calendar color always counts as taken
                                if (!EditCalendarColorFragment.this.existingColors.contains(-1137948)) {
                                    EditCalendarColorFragment.this.existingColors.add(-1137948);
                                }

                                // Fetches the palette of the local account that new calendars are
                                // created under, the same name SaveColorTask inserts.
                                String[] args = new String[]{"0", "Vivo custom"};
                                EditCalendarColorFragment.colorQueryToken = EditCalendarColorFragment.this.queryHandler.nextToken();
                                EditCalendarColorFragment.this.queryHandler.startQuery(EditCalendarColorFragment.colorQueryToken, null, CalendarContract.Colors.CONTENT_URI, EditCalendarColorFragment.COLOR_PROJECTION, "color_type=? AND account_name=?", args, null);
                            } finally {
                                cursor.close();
                            }
                        } else if (token == EditCalendarColorFragment.colorQueryToken) {
                            // The cursor stays open here because the adapter keeps using it
                            try {
                                if (EditCalendarColorFragment.this.isLocal) {
                                    // A new calendar preselects the first palette color not used by another local calendar
                                    if (!EditCalendarColorFragment.this.isEditMode && EditCalendarColorFragment.this.existingColors.size() > 0) {
                                        while (cursor.moveToNext()) {
                                            // Walks the palette in provider order and keeps the
                                            // first index whose color is unused. For example, if
                                            // the colors at indexes 1 and 2 are taken, index 3 is
                                            // chosen. If every color is taken, the earlier value,
                                            // 1 by default, stays.
                                            int colorIndex = cursor.getInt(1);
                                            int color = cursor.getInt(2);
                                            if (!EditCalendarColorFragment.this.existingColors.contains(color)) {
                                                EditCalendarColorFragment.this.selectedColorIndex = colorIndex;
                                                break;
                                            }
                                        }
                                    }

                                    EditCalendarColorFragment.this.bindColorCursor(cursor);
                                    // An edited local calendar with an empty palette gets index 0,
                                    // and the adapter shows its original color at position 0.
                                    if (EditCalendarColorFragment.this.isEditMode && cursor.getCount() == 0) {
                                        EditCalendarColorFragment.this.selectedColorIndex = 0;
                                        EditCalendarColorFragment.this.colorAdapter.setSelectedColor(EditCalendarColorFragment.this.originalColor);
                                        EditCalendarColorFragment.this.colorAdapter.setSelectedPosition(0, true);
                                    }
                                } else {
                                    // For non-local calendars the selection from readArguments
                                    // stands; with an empty palette the adapter is only given the
                                    // original color.
                                    EditCalendarColorFragment.this.bindColorCursor(cursor);
                                    if (cursor.getCount() == 0) {
                                        EditCalendarColorFragment.this.colorAdapter.setSelectedColor(EditCalendarColorFragment.this.originalColor);
                                    }
                                }
                            } catch (Exception e) {
                                CalLog.error("EditCalendarColorFragment", "Query color token occur an error:", e);
                            }
                        } else if (token == EditCalendarColorFragment.accountQueryToken) {
                            try {
                                // A count of zero deletes the calendar at once and leaves; any
                                // other count asks for confirmation first, unless isDetached() is true.
                                if (cursor.moveToNext()) {
                                    int count = cursor.getInt(0);
                                    // A count of zero or less deletes the calendar row, passing
                                    // accountId as the cookie so the chained delete runs.
                                    if (count <= 0) {
                                        Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, EditCalendarColorFragment.this.accountId);
                                        CalLog.debug("EditCalendarColorFragment", "onQueryComplete,mAccountId = " + EditCalendarColorFragment.this.accountId);
                                        EditCalendarColorFragment.this.queryHandler.startDelete(EditCalendarColorFragment.this.queryHandler.nextToken(), EditCalendarColorFragment.this.accountId, uri, null, null, 0L);
                                        VcdTracker.getInstance(EditCalendarColorFragment.this.hostActivity).reportItemExposure60();
                                        EditCalendarColorFragment.this.hostActivity.onBackPressed();
                                    } else if (!EditCalendarColorFragment.this.isDetached()) {
                                        EditCalendarColorFragment.this.showDeleteDialog();
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }
                }
            };
            this.inputMethodManager = SystemServices.getInstance(this.hostActivity).getInputMethodManager();
            this.colorGrid = (VRecyclerView)this.contentView.findViewById(R.id.color_grid);
            // Four palette swatches per row.
            GridLayoutManager layoutManager = new GridLayoutManager(this.hostActivity, 4);
            this.colorGrid.setLayoutManager(layoutManager);
            this.nameEdit = (EditTextWithClear)this.contentView.findViewById(R.id.name_edit);
            // The 30-character limit is applied when creating, or when the existing name fits. A
            // longer existing name is left unfiltered, because filters also apply to setText and
            // would cut it; for example, a 35-character name stays whole.
            if (!this.isEditMode || this.calendarName != null && this.calendarName.length() <= 30) {
                InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(30)};
                this.nameEdit.getEditText().setFilters(filters);
            }

            // Added before setText, so filling in an editable name runs afterTextChanged and
            // enables save straight away.
            this.nameEdit.addTextWatcher(this.nameWatcher);
            if (!TextUtils.isEmpty(this.calendarName)) {
                this.nameEdit.setText(this.calendarName);
                if (this.canEditName) {
                    this.nameEdit.setEnabled(true);
                    this.nameEdit.getEditText().setSelection(this.calendarName.length());
                } else {
                    // A name that cannot be edited is shown disabled, greyed and unfocusable.
                    this.nameEdit.setEnabled(false);
                    this.nameEdit.getEditText().setTextColor(this.getResources().getColor(R.color.calendar_name_modify_disable_color, null));
                    this.nameEdit.setFocusable(false);
                }
            }

            this.setupToolbar();
            // Only a new calendar auto-focuses the name field, and it asks for the keyboard after
            // 300 ms; onPause cancels that request.
            if (!this.isEditMode && this.canEditName) {
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View editText = EditCalendarColorFragment.this.nameEdit.getEditText();
                        editText.requestFocus();
                        EditCalendarColorFragment.this.inputMethodManager.showSoftInput(editText, 0);
                    }
                }, 300L);
            }

            this.toolbar.setCenterTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.scrollToTop(EditCalendarColorFragment.this.scrollView);
                }
            });
            if (!CommonUtils.isCardStyleEnabled()) {
                this.setupContentPadding(this.scrollView);
            } else {
                // In card style the vertical padding is cleared before the shared content padding
                // is applied.
                this.scrollView.setPadding(this.scrollView.getPaddingLeft(), 0, this.scrollView.getPaddingRight(), 0);
                this.setupContentPadding(this.scrollView);
            }

            return this.contentView;
        } else {
            return this.contentView;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing a showing dialog before destruction keeps its window from outliving the
        // activity; a dialog that is not showing stays referenced.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every queued runnable, including a pending save and the keyboard request.
        this.mainHandler.removeCallbacksAndMessages((Object)null);
        if (this.inputMethodManager != null) {
            View currentFocus = this.hostActivity.getCurrentFocus();
            if (currentFocus != null) {
                this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears pendingHide so save works again after onPause dropped a queued save.
        this.pendingHide = false;
        VcdTracker.getInstance(this.hostActivity).reportExposure53_7();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, hostActivity is null; ColorNameWatcher checks isActivityAlive before using
        // it.
        this.hostActivity = null;
    }

    static {
        // The tokens start at -1, so no token matches before its query has been started.
        SPECIAL_ACCOUNT_NAMES = new ArrayList(Arrays.asList("Birthday", "Vivo Anniversary", "Vivo Days Matter", "bbknotes", "Assistant", "Local account", "Course account"));
        COLOR_PROJECTION = new String[]{"account_name", "color_index", "color"};
        LOCAL_ACCOUNT_ARGS = new String[]{"LOCAL", "Vivo custom"};
        CALENDAR_COLOR_PROJECTION = new String[]{"calendar_color"};
        COUNT_PROJECTION = new String[]{"COUNT(*) AS _count"};
        TRUE_VALUE = true;
        calendarQueryToken = -1;
        colorQueryToken = -1;
        accountQueryToken = -1;
    }

    /**
     * Holds the fragment weakly so the watcher attached to the field does not keep it alive.
     */
    private static class ColorNameWatcher implements TextWatcher {
        WeakReference fragmentRef;

        ColorNameWatcher(EditCalendarColorFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Nothing happens once the fragment is gone or its activity is no longer alive, and
            // read-only names are ignored in edit mode.
            EditCalendarColorFragment fragment = (EditCalendarColorFragment)this.fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.hostActivity)) {
                if (fragment.isEditMode && !fragment.canEditName) {
                    return;
                }

                // The trimmed text is stored, so " Work " becomes "Work". Blank text only disables
                // save and leaves calendarName at its previous value.
                String name = editable.toString().trim();
                if (!name.isEmpty()) {
                    fragment.calendarName = name;
                    fragment.toolbar.setRightButtonEnable(true);
                } else {
                    fragment.toolbar.setRightButtonEnable(false);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    }

    /**
     * Without WRITE_CALENDAR it returns silently, and saveAndClose still closes the screen. Edits
     * send only the changed columns as one update. Creation inserts the local palette if it is
     * missing, then the calendar, in one batch.
     */
    class SaveColorTask implements Runnable {

        @Override
        public void run() {
            if (EditCalendarColorFragment.this.hostActivity.checkSelfPermission("android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (EditCalendarColorFragment.this.isEditMode) {
                ContentValues values = new ContentValues();
                // A rename also sets cal_sync9 to 1 and stores the new class name in
                // CourseSettings for this calendar id.
                if (!TextUtils.equals(EditCalendarColorFragment.this.originalName, EditCalendarColorFragment.this.calendarName)) {
                    values.put("calendar_displayName", EditCalendarColorFragment.this.calendarName);
                    values.put("cal_sync9", 1);
                    CourseSettings courseSettings = new CourseSettings(EditCalendarColorFragment.this.hostActivity, EditCalendarColorFragment.this.accountId);
                    courseSettings.setClassName(EditCalendarColorFragment.this.calendarName);
                }

                if (EditCalendarColorFragment.this.originalColorIndex != EditCalendarColorFragment.this.selectedColorIndex) {
                    values.put("calendar_color_index", EditCalendarColorFragment.this.selectedColorIndex);
                }

                // The cal_sync10 timestamp is added only when a name or index changed, so an
                // untouched edit writes nothing.
                if (values.size() > 0) {
                    values.put("cal_sync10", System.currentTimeMillis());
                    Uri uri = CalendarContract.Calendars.CONTENT_URI;
                    uri = ContentUris.withAppendedId(uri, EditCalendarColorFragment.this.accountId);
                    // The local account parameters are added to the URI by AccountUriBuilder.
                    uri = AccountUriBuilder.appendLocalAccount(uri.buildUpon()).build();

                    try {
                        EditCalendarColorFragment.this.queryHandler.startUpdate(EditCalendarColorFragment.this.queryHandler.nextToken(), null, uri, values, null, null, 0L);
                    } catch (Exception e) {
                        CalLog.error("EditCalendarColorFragment", "fail to color done, exception is ", e);
                    }

                }
            } else {
                Cursor cursor = null;
                ArrayList operations = new ArrayList();

                try {
                    ContentResolver resolver = EditCalendarColorFragment.this.hostActivity.getContentResolver();
                    Uri colorsUri = CalendarContract.Colors.CONTENT_URI;
                    cursor = resolver.query(colorsUri, (String[])null, "account_type=? AND account_name=?", EditCalendarColorFragment.LOCAL_ACCOUNT_ARGS, (String)null);
                    // The local account has no palette yet, so insert it before the calendar
                    if (cursor != null && cursor.getCount() == 0) {
                        Uri syncColorsUri = colorsUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "Vivo custom").appendQueryParameter("account_type", "LOCAL").build();

                        for (int i = 0; i < EditCalendarColorFragment.this.colorValues.length; ++i) {
                            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(syncColorsUri);
                            builder = builder.withValue("color_type", 0);
                            // Indexes are one-based to match selectedColorIndex: a palette of
                            // eight colors gets indexes 1 to 8.
                            int colorIndex = i + 1;
                            builder = builder.withValue("color_index", "" + colorIndex).withValue("color", EditCalendarColorFragment.this.colorValues[i]);
                            operations.add(builder.build());
                        }
                    }

                    ContentValues values = new ContentValues();
                    values.put("account_name", "Vivo custom");
                    values.put("account_type", "LOCAL");
                    values.put("calendar_displayName", EditCalendarColorFragment.this.calendarName);
                    // 700 is CalendarContract.Calendars.CAL_ACCESS_OWNER, which also passes the
                    // rename check in readArguments.
                    values.put("calendar_access_level", "700");
                    values.put("sync_events", "1");
                    values.put("maxReminders", "5");
                    values.put("ownerAccount", "Local account");
                    values.put("calendar_color_index", EditCalendarColorFragment.this.selectedColorIndex);
                    values.put("cal_sync10", System.currentTimeMillis());
                    // Newly created calendars get cal_sync9 set to 0, unlike a rename, which sets
                    // 1.
                    values.put("cal_sync9", 0);
                    ContentProviderOperation.Builder calendarInsert = ContentProviderOperation.newInsert(CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "Vivo custom").appendQueryParameter("account_type", "LOCAL").build());
                    calendarInsert.withValues(values);
                    operations.add(calendarInsert.build());
                    // Palette inserts come first in the list, so the colors exist before the
                    // calendar row that refers to an index; the authority is
                    // CalendarContract.AUTHORITY.
                    EditCalendarColorFragment.this.queryHandler.startBatch(EditCalendarColorFragment.this.queryHandler.nextToken(), null, "com.android.calendar", operations, 0L);
                } catch (Exception e) {
                    CalLog.error("EditCalendarColorFragment", "fail to color done, exception is ", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }
}
