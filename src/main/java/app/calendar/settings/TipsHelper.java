/*
 * Manages one-time tip popups keyed by preference names. initTipsState seeds three tip flags once.
 * showTipWithOptions checks the flag for the requested state, builds a TipPopupWindow whose text
 * depends on the display style, shows it at the anchor and clears the flag so the tip does not
 * repeat. The context must be a CalendarBasicThemeActivity, because it is cast before any other
 * check.
 */
package app.calendar.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;
import app.util.SettingsUtils;

import tipwindow.TipPopupWindow;

public abstract class TipsHelper {

    /**
     * Runs only while preference_showtip_viewsetting has never been written. If
     * preference_default_month_view exists, all three flags become 0 when fold devices are
     * supported and the saved month view is 2, and 1 otherwise; if it is absent, all three become
     * 0. For example, a device without fold support that has a saved month view gets all three set
     * to 1.
     */
    public static void initTipsState(Context context) {
        SharedPreferences preferences = PreferenceHelper.getPreferences(context);
        boolean contains = preferences.contains("preference_default_month_view");
        if (!preferences.contains("preference_showtip_viewsetting")) {
            SharedPreferences.Editor edit = preferences.edit();
            if (contains) {
                if (Utils.isFoldDeviceSupported() && 2 == preferences.getInt("preference_default_month_view", 0) && Utils.isFoldDeviceSupported()) {
                    edit.putInt("preference_showtip_viewsetting", 0);
                    edit.putInt("preference_showtip_viewsetting_red", 0);
                    edit.putInt("preference_showtip_calendar_addinfo", 0);
                    CalLog.debug("FeatureTipsAssistant", "initTipsState, put no.");
                } else {
                    edit.putInt("preference_showtip_viewsetting", 1);
                    edit.putInt("preference_showtip_viewsetting_red", 1);
                    edit.putInt("preference_showtip_calendar_addinfo", 1);
                    CalLog.debug("FeatureTipsAssistant", "initTipsState, put yes");
                }
            } else {
                edit.putInt("preference_showtip_viewsetting", 0);
                edit.putInt("preference_showtip_viewsetting_red", 0);
                edit.putInt("preference_showtip_calendar_addinfo", 0);
                CalLog.debug("FeatureTipsAssistant", "initTipsState, put no");
            }
            // commit is synchronous, so the seeded flags are written before this method returns
            // and showTip reads them.
            edit.commit();
        }
    }

    /**
     * The same as showTipWithOptions with forceShow false.
     */
    public static TipPopupWindow showTip(Context context, String state, View anchorView, int position, DismissCallback dismissCallback) {
        return showTipWithOptions(context, state, anchorView, position, false, dismissCallback);
    }

    public static TipPopupWindow showTipWithOptions(final Context context, String state, View anchorView, int position, boolean forceShow, final DismissCallback dismissCallback) {
        // Any other context type throws ClassCastException here; a dead activity returns null
        // without touching preferences.
        final CalendarBasicThemeActivity activity = (CalendarBasicThemeActivity) context;
        if (!Utils.isActivityAlive(activity)) {
            return null;
        }
        final SharedPreferences preferences = PreferenceHelper.getPreferences(context);
        TipPopupWindow tipPopup = null;
        // Skipped when its flag is 0 unless forceShow is set. The text follows the display style:
        // "2" gives the lunar text, "3" the Islamic text, and anything else the generic text. The
        // flag is cleared as soon as the tip is shown, not on dismiss.
        if ("preference_showtip_viewsetting".equals(state)) {
            if (preferences.getInt("preference_showtip_viewsetting", 0) == 0 && !forceShow) {
                return null;
            }
            String shapeState = SettingsUtils.getDisplayStyle(context);
            String tipContent = "2".equals(shapeState) ? context.getString(R.string.tip_for_view_setting_lunar) : "3".equals(shapeState) ? context.getString(R.string.tip_for_view_setting_islam) : context.getString(R.string.tip_for_view_setting_none);
            tipPopup = new TipPopupWindow(context);
            tipPopup.J(tipContent);
            tipPopup.setOutsideTouchable(false);
            tipPopup.G(position);
            tipPopup.showAt(anchorView, 0, 0);
            preferences.edit().putInt("preference_showtip_viewsetting", 0).commit();
            return tipPopup;
        }
        // Follows the same rules as the view-setting tip, including clearing its flag right after
        // showing; the flag and forceShow are logged first.
        if ("preference_showtip_calendar_addinfo".equals(state)) {
            int addTipState = preferences.getInt("preference_showtip_calendar_addinfo", 0);
            CalLog.debug("FeatureTipsAssistant", "showTip, PREFERENCE_SHOWTIP_CALENDAR_ADDINFO:" + addTipState + ", showForce:" + forceShow);
            if (addTipState == 0 && !forceShow) {
                return null;
            }
            String shapeState = SettingsUtils.getDisplayStyle(context);
            String tipContent = "2".equals(shapeState) ? context.getString(R.string.tip_for_calendar_addinfo_lunar) : "3".equals(shapeState) ? context.getString(R.string.tip_for_calendar_addinfo_islam) : context.getString(R.string.tip_for_calendar_addinfo_none);
            tipPopup = new TipPopupWindow(context);
            tipPopup.J(tipContent);
            tipPopup.G(position);
            tipPopup.setOutsideTouchable(false);
            tipPopup.showAt(anchorView, 0, 0);
            preferences.edit().putInt("preference_showtip_calendar_addinfo", 0).commit();
            return tipPopup;
        }
        // The holiday tip counts as pending when its key is missing (default 1) and does not look
        // at forceShow. Touches outside the popup are allowed. Its flag is cleared only on
        // dismiss, which then calls the optional callback.
        if ("preference_showtip_holiday_manage".equals(state)) {
            int holidayTipState = preferences.getInt("preference_showtip_holiday_manage", 1);
            if (holidayTipState == 0) {
                return null;
            }
            String tipContent = context.getString(R.string.tip_for_holiday_manage);
            tipPopup = new TipPopupWindow(context);
            tipPopup.J(tipContent);
            tipPopup.G(position);
            tipPopup.setOutsideTouchable(true);
            tipPopup.M(false);
            tipPopup.showAt(anchorView, 0, 0);
            tipPopup.I(false);
            tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    preferences.edit().putInt("preference_showtip_holiday_manage", 0).commit();
                    if (dismissCallback != null) {
                        dismissCallback.dismiss();
                    }
                }
            });
        }
        // Gives the holiday popup, or null for any state other than the three handled above.
        return tipPopup;
    }

    /**
     * Called after the holiday tip's dismiss handler has cleared its flag; it may be passed as
     * null.
     */
    public interface DismissCallback {
        void dismiss();
    }
}
