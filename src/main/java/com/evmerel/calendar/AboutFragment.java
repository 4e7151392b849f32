package com.evmerel.calendar;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.calendar.settings.AddInfoFragment;
import app.callback2.DomesticPolicyFragment;
import app.util.AppUtils;
import app.util.CalendarIconCache;
import app.util.CommonUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.about.VAboutView;

public class AboutFragment extends CalendarBaseFragment {

    private VAboutView aboutView;
    /**
     * Calendar settings preferences, assigned in onCreateView; the open-source span reads the
     * "preferences_intellect" flag from it at click time.
     */
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // When removeContentView() returns true, the contentView built earlier is returned as is
        // and none of the setup below runs again.
        if (removeContentView()) {
            return contentView;
        }
        preferences = CalendarSettingsFragment2.getPreferences(hostActivity);
        // Inflated with a null parent, so no layout params from container are applied at this
        // point.
        contentView = inflater.inflate(R.layout.layout_about_h, null);
        navBarView = contentView.findViewById(R.id.fragment_nav_view);
        aboutView = contentView.findViewById(R.id.about_view);

        aboutView.setNotImmersion(true);

        // pageTag keeps the page title, and the same string is shown in the title bar.
        pageTag = getString(R.string.about_calendar);
        aboutView.setTitleBarText(pageTag);
        aboutView.setNavigationContentDescription(getString(R.string.backUp));
        aboutView.setNavigationOnClickListener(item -> {
            hostActivity.onBackPressed();
        });
        // Tapping the title bar scrolls the about content back to the top.
        aboutView.getTitleBar().setOnTitleClickListener(view -> {
            CommonUtils.scrollToTop(aboutView.getScrollView());
        });

        ImageView appIcon = aboutView.getAppIcon();
        // The cached calendar icon bitmap is preferred; when the cache returns null, the bundled
        // default drawable is used instead.
        Bitmap icon = CalendarIconCache.getInstance(hostActivity).getPlainCalendarIcon();
        if (icon != null) {
            appIcon.setImageBitmap(icon);
            appIcon.setVisibility(View.VISIBLE);
        } else {
            aboutView.setAppIcon(ContextCompat.getDrawable(hostActivity, R.drawable.about_default_icon));
        }

        aboutView.setAppName(getString(R.string.calendar_name));
        aboutView.setAppVersion(getString(R.string.app_version_introduction,
                AppUtils.getCurrentVersionName(hostActivity.getApplicationContext())));
        aboutView.setAgreementPolicy(buildAgreementText());
        aboutView.setOpenSourceStatement(buildIntellectText());
        aboutView.R(getString(R.string.beian_content, getString(R.string.vivo_build_version)),
                "https://beian.miit.gov.cn/");
        aboutView.setCopyRight(getString(R.string.vivo_build_right));

        // toolbar refers to the same title bar object, and applyBackgroundTheme and
        // onConfigurationChanged reach it through this field.
        toolbar = aboutView.getTitleBar();
        setupGroup(aboutView, null, null);

        AddInfoFragment addInfoFragment = new AddInfoFragment();
        addInfoFragment.setCardStyle(isDialogMode);
        // commitNow runs the replace synchronously, so the child fragment is in R.id.add_intro
        // before onCreateView returns.
        getChildFragmentManager().beginTransaction().replace(R.id.add_intro, addInfoFragment).commitNow();

        aboutView.T(true);

        ScreenUtils.I(aboutView, 0);
        aboutView.O(false);

        aboutView.getTitleBar().setVToolbarFitSystemBarHeight(true);
        // A new ColorDrawable with the content view's current background color makes the title bar
        // match the page; the cast requires that background to be a ColorDrawable.
        aboutView.getTitleBar().setCustomVToolBarBackground(
                new ColorDrawable(((ColorDrawable) contentView.getBackground()).getColor()));
        // In dialog mode the grid indent and system-bar height fitting are turned off;
        // onConfigurationChanged repeats these three calls.
        aboutView.J(isDialogMode);
        aboutView.setGridIndent(!isDialogMode);
        toolbar.setVToolbarFitSystemBarHeight(!isDialogMode);

        return contentView;
    }

    /**
     * The whole open-source statement becomes one clickable span, so a 12-character string gets a
     * span from 0 to 12.
     */
    private CharSequence buildIntellectText() {
        String intellect = getString(R.string.intellect_about_text);
        SpannableString strIntellect = new SpannableString(intellect);
        strIntellect.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The handler stops unless Utils.isActivityAlive accepts hostActivity, which
                // onDetach sets to null.
                if (!Utils.isActivityAlive(hostActivity)) {
                    return;
                }
                // If "preferences_intellect" is false, which is also the value when it is unset,
                // the license URL is opened directly; if it is true, WebPageFragment is started
                // with an empty bundle.
                if (!preferences.getBoolean("preferences_intellect", false)) {
                    String url = CommonUtils.buildLicenseUrl(hostActivity);
                    Uri uri = Uri.parse(url);
                    CommonUtils.openUrl(hostActivity, uri);
                } else {
                    Bundle bundle = new Bundle();
                    hostCallback.startPage(bundle, WebPageFragment.class);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link styling from super but turns off the underline; all three spans
                // override this the same way.
                ds.setUnderlineText(false);
            }
        }, 0, intellect.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strIntellect;
    }

    /**
     * Formats the agreement_text template with both titles, then finds each title with indexOf and
     * makes that range clickable. For "Read A and B" with titles "A" and "B", the spans are 5 to 6
     * and 11 to 12.
     */
    private CharSequence buildAgreementText() {
        String userAgreement = getString(R.string.title_license);
        String policy = getString(R.string.privacy_calendar);
        String agreementText = getString(R.string.agreement_text, userAgreement, policy);

        // User agreement.
        int startIndex = agreementText.indexOf(userAgreement);
        int endIndex = startIndex + userAgreement.length();
        SpannableString str = new SpannableString(agreementText);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Both spans open DomesticPolicyFragment; "key_is_policy" is false for the
                // user-agreement span and true for the privacy-policy span.
                bundle.putBoolean("key_is_policy", false);
                hostCallback.startPage(bundle, DomesticPolicyFragment.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Privacy policy.
        startIndex = agreementText.indexOf(policy);
        endIndex = startIndex + policy.length();
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_is_policy", true);
                hostCallback.startPage(bundle, DomesticPolicyFragment.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    @Override
    protected void applyBackgroundTheme() {
        super.applyBackgroundTheme();
        // Blur is on only outside dialog mode and only when blurEnabled is set; the background
        // color is then copied to both the toolbar and the about view.
        aboutView.setBlurEnabled(!isDialogMode && blurEnabled);
        int color = ((ColorDrawable) contentView.getBackground()).getColor();
        toolbar.setCustomVToolBarBackground(new ColorDrawable(color));
        aboutView.setBackgroundColor(color);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets again the dialog-mode layout flags first set in onCreateView, so they follow the
        // current isDialogMode value.
        toolbar.setVToolbarFitSystemBarHeight(!isDialogMode);
        aboutView.J(isDialogMode);
        aboutView.setGridIndent(!isDialogMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports time spent on the page each time the fragment pauses.
        reportPageDuration();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference after detach; the open-source span checks the activity
        // before it uses it.
        hostActivity = null;
    }
}
