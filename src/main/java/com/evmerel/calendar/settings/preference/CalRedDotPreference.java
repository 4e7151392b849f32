/*
 * A preference row that may append a red dot to its title. When the calendar policy is enabled,
 * the constructor asks UpgradeChecker for upgrade progress and hands it a DotRunnable bound to
 * this row. When that runs, showRedDot compares the installed version code with the runnable's
 * minCount and, if it is lower, adds the dot as an image span after the title.
 */
package com.evmerel.calendar.settings.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.UpgradeChecker;
import cards.CenteredImageSpan;

import app.util.AppUtils;
import util.LogUtils2;

public class CalRedDotPreference extends CalPreference {
    /**
     * Static, so one value is shared by all instances; each constructor reloads it from the
     * dimension resource.
     */
    private static int dotWidth;
    private boolean dotShown = false;

    public CalRedDotPreference(Context context, PreferenceStore preferences) {
        super(context, preferences);
        dotWidth = context.getResources().getDimensionPixelSize(R.dimen.preference_dot_width);
        // The flag is set before the query is made, so at most one query is started per row.
        if (!dotShown && Utils.isCalendarPolicyEnabled(context)) {
            this.dotShown = true;
            UpgradeChecker.getInstance(context).queryUpgradeProgress(new DotRunnable(this));
        }
    }

    // Appends a red dot after the title when the installed version is older than the given one
    private void showRedDot(View view, int versionCode) {
        Context context = getContext();
        if (context == null) {
            LogUtils2.error("CalRedDotPreference", "showRedDot context is null, do nothing");
            return;
        }
        // The title view is found through the framework's "title" id from system resources, not an
        // app id; if that view is missing, nothing changes.
        if (AppUtils.getCurrentVersionCode(context) < versionCode) {
            Resources resources = Resources.getSystem();
            int titleId = resources.getIdentifier("title", "id", "android");
            TextView titleView = (TextView) view.findViewById(titleId);
            if (titleView != null) {
                Drawable redDrawable = context.getResources().getDrawable(R.drawable.red_dot);
                // Bounds start at dotWidth rather than 0, which shifts the dot right by that many
                // pixels and leaves a gap after the text.
                redDrawable.setBounds(dotWidth, 0, redDrawable.getMinimumWidth() + dotWidth, redDrawable.getMinimumHeight());
                CenteredImageSpan dotSpan = new CenteredImageSpan(redDrawable);
                String title = titleView.getText().toString();
                // A trailing space is added as the character the span draws over: the title
                // "Alerts" (6 chars) becomes "Alerts " and the dot spans index 6 to 7.
                SpannableString spannable = new SpannableString(title + " ");
                spannable.setSpan(dotSpan, spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannable);
            }
        }
    }

    public class DotRunnable implements Runnable {
        /**
         * Version threshold passed to showRedDot; it is 0 unless setMinCount is called before run.
         */
        private int minCount = 0;
        private View anchorView;

        public DotRunnable(View itemView) {
            anchorView = itemView;
        }

        public void setMinCount(int count) {
            minCount = count;
        }

        @Override
        public void run() {
            showRedDot(anchorView, minCount);
        }
    }
}
