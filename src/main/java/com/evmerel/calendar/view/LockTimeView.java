/*
 * Builds a lock-screen clock by inflating one of two layouts into this FrameLayout and then
 * setting margins on the child with id clock_view. A folded device always gets the folded layout.
 * Otherwise the system setting lock_screen_theme_id decides: 15 also selects the folded layout,
 * and any other value selects the standard one.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evmerel.calendar.R;
import flip.FlipStateManager;
import app.util.CalLog;
import app.util.SystemSettings;

public class LockTimeView extends FrameLayout {
    private static final String TAG = LockTimeView.class.getSimpleName();
    public LockTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (FlipStateManager.getInstance().isFolded()) {
            // Inflated with no parent and then added, so the layout root's own layout attributes
            // are dropped and FrameLayout's default params apply.
            View root = View.inflate(context, R.layout.lock_time_view_folded, null);
            addView(root);
            DigitalClockSimple clockView = findViewById(R.id.clock_view);
            // The cast requires clock_view to sit directly inside a FrameLayout in the inflated
            // layout.
            FrameLayout.LayoutParams params = (LayoutParams) clockView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.lock_time_view_top_margin_3);
            clockView.setLayoutParams(params);
            // Returning early here means the system setting is never read on a folded device.
            return;
        }
        // 15 is both the setting's default and the fallback when the read throws, so a failed read
        // selects the folded layout.
        int lockType = 15;
        try {
            lockType = SystemSettings.getSystemInt(context.getContentResolver(), "lock_screen_theme_id", 15);
            CalLog.d(TAG, "initView = lockScreenThemeId: " + lockType);
        } catch (Exception e) {
            CalLog.e(TAG, "initView ", e);
        }
        // Only the standard layout also gets a start margin. The other two paths set just a top
        // margin, each from its own dimension.
        if (lockType != 15) {
            View root = View.inflate(context, R.layout.lock_time_view, null);
            addView(root);
            LinearLayout linearLayout = findViewById(R.id.clock_view);
            FrameLayout.LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.lock_time_view_top_margin);
            params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.lock_time_view_margin_start));
            linearLayout.setLayoutParams(params);
        } else {
            View root = View.inflate(context, R.layout.lock_time_view_folded, null);
            addView(root);
            LinearLayout linearLayout = findViewById(R.id.clock_view);
            FrameLayout.LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.lock_time_view_top_margin_2);
            linearLayout.setLayoutParams(params);
        }
    }
}
