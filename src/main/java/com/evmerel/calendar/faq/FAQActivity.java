package com.evmerel.calendar.faq;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import app.faq.FaqFragment;
import app.listener.TouchSlopChecker;

import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

/**
 * Activity that displays the in-app FAQ entry point.
 */
public class FAQActivity extends CalendarBasicThemeCardActivity {
    /**
     * Set only when this activity adds the fragment itself. If the container already holds one,
     * this stays null and results are not forwarded.
     */
    private FaqFragment faqFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (faqFragment != null) {
            faqFragment.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only when legacyMode is off.
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(getPageCount()),
                (view, insets) -> applyBottomInsetPadding(view, insets));
        // A fragment already found for getPageCount() is kept. A new FaqFragment is placed there
        // only when the lookup returns null.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            faqFragment = new FaqFragment();
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), faqFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(getPageCount());
            // For a TouchSlopChecker fragment, super is skipped for the back key. The fragment's
            // result alone decides whether the key counts as handled.
            if (fragment instanceof TouchSlopChecker) {
                return ((TouchSlopChecker) fragment).isTouchSlopExceeded();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Padding is systemBarInsets.bottom minus keyboardInsets.bottom, applied only when positive. For
     * example, 96 - 0 sets 96, while 96 - 700 leaves the earlier padding unchanged. A zero
     * systemBarInsets.bottom clears the padding. The insets are returned as received.
     */
    private static WindowInsetsCompat applyBottomInsetPadding(View view, WindowInsetsCompat windowInsets) {
        Insets systemBarInsets = windowInsets
                .getInsets(WindowInsetsCompat.Type.systemBars());
        Insets keyboardInsets = windowInsets
                .getInsets(WindowInsetsCompat.Type.ime());
        if (systemBarInsets.bottom > 0) {
            int bottomPadding = systemBarInsets.bottom - keyboardInsets.bottom;
            if (bottomPadding > 0) {
                view.setPadding(0, 0, 0, bottomPadding);
            }
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        return windowInsets;
    }
}
