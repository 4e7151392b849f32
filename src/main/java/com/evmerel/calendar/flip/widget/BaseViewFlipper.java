/*
 * Drives a ViewFlipper between child 0 (the view reset returns to), child 1 (which holds the
 * agenda title, invalid-notice and action text views plus a waveform) and child 3 (the
 * network-error view). Callers switch views with reset, showCreateView, showAgenda,
 * showInvalidAgendaView and showNetWorkError. Each one picks the in and out animations before
 * calling setDisplayedChild, because the flipper uses whatever animations are set at that moment.
 * The three text views of child 1 are looked up lazily by setCreateView or showAgenda and cached
 * in fields, so showInvalidAgendaView relies on one of those having run first. The mode flags are
 * cleared again by reset and restoreState.
 */
package com.evmerel.calendar.flip.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.calendar.R;
import com.vivo.security.utils.SLog;

import app.util.TextPaintUtil;

public abstract class BaseViewFlipper extends ViewFlipper{
    protected TextView mActionView;
    protected TextView mAgendaTextView;
    protected Context mContext;
    /**
     * Set through setCreateFlag; reset and restoreState clear it.
     */
    protected boolean mCreateFlag;
    protected TextView mInvalidView;
    /**
     * True once startWaiting has run, until reset or restoreState clears it.
     */
    protected  boolean mIsFlipping;
    /**
     * Progress value from 0 to 1 over 350 ms, created once in initAnimations.
     */
    protected ValueAnimator mProgressAnimator;
    protected Resources mResources;
    protected boolean mHasSchedule;
    /**
     * True after showNetWorkError, and false again once showCreateView is called.
     */
    protected boolean mIsNetErrorShow;
    /**
     * Set by restoreState and cleared by reset.
     */
    protected boolean mRestoring;
    /**
     * Played on the child that becomes visible when an animated switch is requested.
     */
    protected AnimationSet mInAnimationSet;
    /**
     * Played on the child that is leaving during an animated switch.
     */
    protected AnimationSet mOutAnimationSet;
    protected PathInterpolator mFadeInterpolator;
    /**
     * Both fades last 167 ms on mFadeInterpolator and cross-fade the invalid notice and the agenda
     * title inside child 1 without flipping.
     */
    protected AlphaAnimation mFadeInAnimation;
    protected AlphaAnimation mFadeOutAnimation;

    public BaseViewFlipper(Context context, AttributeSet attr) {
        super(context, attr);
        initAnimations(context);
    }

    /**
     * Builds every animation once, so each switch reuses the same objects; listeners later set on
     * the fade animations stay attached until they are replaced or removed.
     */
    private void initAnimations(Context context) {
        mContext = context;
        mResources = getResources();
        mProgressAnimator = ValueAnimator.ofFloat(0f, 1f);
        mProgressAnimator.setDuration(350);
        mProgressAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1f));

        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        PathInterpolator alphaInterpolator = new PathInterpolator(0.33f, 0.0f, 0.38f, 1f);

        // The incoming child shrinks from 125% to its full size around its own centre over 433 ms.
        Animation inScaleAnimation = new ScaleAnimation(1.25f, 1.0f, 1.25f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        inScaleAnimation.setDuration(433);
        inScaleAnimation.setInterpolator(interpolator);
        inScaleAnimation.setFillAfter(true);
        Animation inAlphaAnimation = new AlphaAnimation(0, 1);
        inAlphaAnimation.setDuration(267);
        // Alpha waits 167 ms and then fades in over 267 ms, so the set ends at 434 ms, one
        // millisecond after the scale.
        inAlphaAnimation.setStartOffset(166 + 1);
        inAlphaAnimation.setFillAfter(true);
        inAlphaAnimation.setInterpolator(alphaInterpolator);
        // Passing false lets each animation keep its own interpolator instead of one shared by the
        // set.
        mInAnimationSet = new AnimationSet(false);
        mInAnimationSet.addAnimation(inScaleAnimation);
        mInAnimationSet.addAnimation(inAlphaAnimation);

        // The outgoing child shrinks to 80% over 583 ms while its alpha drops to zero over the
        // first 267 ms, so it is invisible well before the scale ends.
        Animation outScaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        outScaleAnimation.setDuration(583);
        outScaleAnimation.setInterpolator(interpolator);
        outScaleAnimation.setFillAfter(true);
        Animation outAlphaAnimation = new AlphaAnimation(1, 0);
        outAlphaAnimation.setDuration(267);
        outAlphaAnimation.setFillAfter(true);
        outAlphaAnimation.setInterpolator(alphaInterpolator);
        mOutAnimationSet = new AnimationSet(false);
        mOutAnimationSet.addAnimation(outScaleAnimation);
        mOutAnimationSet.addAnimation(outAlphaAnimation);

        mFadeInterpolator =  new PathInterpolator(0.33f, 0.0f, 0.67f, 1f);
        mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFadeInAnimation.setDuration(167);
        mFadeOutAnimation.setDuration(167);
        mFadeInAnimation.setInterpolator(mFadeInterpolator);
        mFadeOutAnimation.setInterpolator(mFadeInterpolator);
    }

    /**
     * Fills child 1 for the create prompt: it hides the agenda title, shows the notice with the
     * bundle's title text and puts an OK label on the action view, which is left non-clickable.
     */
    private void setCreateView(Bundle state) {
        View createView  = getChildAt(1);
        String title = state.getString("SUGGEST_AGENDA_TO_CREATE");
        state.getString("TRY_SAY_SOMETHING");
        // If any one of the views is missing, all three are looked up from child 1, so the cached
        // views come from the same child.
        if (mInvalidView == null || mAgendaTextView == null || mActionView == null) {
            mInvalidView = (TextView) createView.findViewById(R.id.invalid_notice);
            mAgendaTextView = (TextView) createView.findViewById(R.id.title);
            mActionView = (TextView) createView.findViewById(R.id.confirmation);
        }

        if (mAgendaTextView.getVisibility() != View.GONE) {
            mAgendaTextView.setVisibility(View.GONE);
        }
        if (mInvalidView.getVisibility() != View.VISIBLE) {
            mInvalidView.setVisibility(View.VISIBLE);
        }
        if (mActionView.getVisibility() != View.VISIBLE) {
            mActionView.setVisibility(View.VISIBLE);
        }
        mActionView.setTypeface(TextPaintUtil.getWeightTypeface(65));
        mInvalidView.setTypeface(TextPaintUtil.getWeightTypeface(65));
        mInvalidView.setText(title);
        mActionView.setText(mResources.getString(R.string.common_ok));
        mActionView.setClickable(false);
    }

    /**
     * Returns to child 0 after clearing the mode flags; animated selects the shared in and out
     * sets, otherwise the animations are cleared and the switch is instant.
     */
    public void reset(boolean animated) {
        if (mCreateFlag) {
            mCreateFlag = false;
        }
        if (mIsFlipping) {
            mIsFlipping = false;
        }
        if (mRestoring) {
            mRestoring = false;
        }
        // The animations must be set before setDisplayedChild, which reads them at the moment it
        // switches.
        if (animated) {
            setInAnimation(mInAnimationSet);
            setOutAnimation(mOutAnimationSet);
        }else {
            setInAnimation(null);
            setOutAnimation(null);
        }
        setDisplayedChild(0);
    }

    /**
     * Marks a restore in progress and clears the create and waiting flags; the displayed child is
     * left as it is.
     */
    public void restoreState(Bundle state) {
        mRestoring = true;
        if (mCreateFlag) {
            mCreateFlag = false;
        }
        if (mIsFlipping) {
            mIsFlipping = false;
        }
    }

    /**
     * With a null bundle it logs and returns, leaving the current child shown while
     * mIsNetErrorShow has already been cleared.
     */
    public void showCreateView(Bundle state) {
        SLog.d("BaseViewFlipper", "showCreateView called");
        mIsNetErrorShow = false;
        if (state == null) {
            SLog.e("BaseViewFlipper", "showCreateView no data");
            return;
        }
        // Child 1's text is filled in before the flip, so the incoming animation already shows the
        // final content.
        setCreateView(state);
        setInAnimation(mInAnimationSet);
        setOutAnimation(mOutAnimationSet);
        setDisplayedChild(1);
    }

    /**
     * Switches child 1 to the invalid-notice state without flipper animations: the notice fades in
     * over 167 ms while the agenda title fades out, and the title becomes GONE when the fade-in
     * ends.
     */
    public void showInvalidAgendaView(String confirmText) {
        SLog.d("BaseViewFlipper", "showInvalidAgendaView called");
        mInvalidView.setText(confirmText);
        mInvalidView.announceForAccessibility(confirmText);
        mAgendaTextView.setText("");
        mActionView.setText(mResources.getString(R.string.common_ok));
        mActionView.setVisibility(View.VISIBLE);
        // A new listener replaces the one from any earlier call, so only the latest call's end
        // handler runs.
        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mInvalidView.getVisibility() != View.VISIBLE) {
                    SLog.d("BaseViewFlipper", "mInvalidView setVisibility VISIBLE");
                    mInvalidView.setVisibility(View.VISIBLE);
                }
                mInvalidView.setAlpha(0f);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mInvalidView.setAlpha(1f);
                mAgendaTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFadeInAnimation.setDuration(167);
        mFadeInAnimation.setInterpolator(mFadeInterpolator);
        mInvalidView.startAnimation(mFadeInAnimation);
        mAgendaTextView.startAnimation(mFadeOutAnimation);
        // With the flipper animations cleared, the switch to child 1 is immediate and only the
        // inner fades are seen.
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(1);
    }

    /**
     * The state bundle must not be null, because its KEY_SHOW_ANI flag is read directly; that flag
     * chooses between an animated and an instant switch to child 3.
     */
    public void showNetWorkError(Bundle state) {
        SLog.d("BaseViewFlipper", "showNetWorkError called");
        boolean needAni = state.getBoolean("KEY_SHOW_ANI");
        getChildAt(3);
        mIsNetErrorShow = true;
        if (needAni) {
            setInAnimation(mInAnimationSet);
            setOutAnimation(mOutAnimationSet);
        } else {
            setInAnimation(null);
            setOutAnimation(null);
        }
        setDisplayedChild(3);
    }

    /**
     * Shows agendaText in child 1's title view, placed at the parent's start edge with margins and
     * width from dimension resources, and fades out the invalid notice if it is showing.
     */
    public void showAgenda(String agendaText) {
        View voiceView  = getChildAt(1);
        if (mInvalidView == null || mAgendaTextView == null || mActionView == null) {
            mAgendaTextView = (TextView) voiceView.findViewById(R.id.title);
            mInvalidView = (TextView) voiceView.findViewById(R.id.invalid_notice);
            mActionView = (TextView) voiceView.findViewById(R.id.confirmation);
        }
        mAgendaTextView.setTypeface(TextPaintUtil.getWeightTypeface(65));
        // The dimension is in pixels, so it is used without further scaling.
        mAgendaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.agenda_widget_title_text_size));
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mAgendaTextView.getLayoutParams();
        param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        // With the end constraint unset, the fixed width from agenda_widget_title_width applies
        // instead of the view stretching between both edges.
        param.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        param.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.agenda_widget_title_left_margin);
        param.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.agenda_widget_title_top_margin);
        param.width = mContext.getResources().getDimensionPixelSize(R.dimen.agenda_widget_title_width);
        mAgendaTextView.setLayoutParams(param);
        if (mAgendaTextView.getVisibility() != View.VISIBLE) {
            mAgendaTextView.setVisibility(View.VISIBLE);
        }
        if (mInvalidView.getVisibility() != View.GONE) {
            // The listener hides the notice, restores its alpha to 1 for the next use and removes
            // itself, so a later run of mFadeOutAnimation, such as in showInvalidAgendaView, does
            // not hide the notice again.
            mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mInvalidView.setVisibility(View.GONE);
                    mInvalidView.setAlpha(1f);
                    mFadeOutAnimation.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mInvalidView.startAnimation(mFadeOutAnimation);
        }

        mAgendaTextView.setText(agendaText);
        // The line count is only known after layout, so trimming waits for the next global layout
        // pass.
        mAgendaTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes it run once; otherwise the setText
                        // below would trigger another layout and trim the text again.
                        mAgendaTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Text longer than two lines keeps only its tail, prefixed with "..."
                        if (mAgendaTextView.getLineCount() > 2) {
                            // The tail kept is lineVisibleEnd minus 3 characters, so with the
                            // "..." added the result has as many characters as the first two lines
                            // held. For example, 100 characters with lineVisibleEnd(1) = 40 gives
                            // substring(63, 100), which is 37 characters, and 40 in total.
                            int currentAgendaLength = mAgendaTextView.getText().length();
                            int lineVisibleEnd = mAgendaTextView.getLayout().getLineVisibleEnd(1);
                            StringBuilder sb = new StringBuilder();
                            sb.append("...");
                            String last = mAgendaTextView.getText().toString()
                                    .substring(currentAgendaLength - lineVisibleEnd + 3, currentAgendaLength);
                            sb.append(last);
                            mAgendaTextView.setText(sb.toString());
                        }
                    }
                });
    }

    /**
     * Marks the flipper as waiting and tells the waveform in child 1 to finish; the cast requires
     * that view to be a VoiceAnimationView.
     */
    public void startWaiting() {
        SLog.d("BaseViewFlipper", "startWaiting called");
        mIsFlipping = true;
        View voiceView  = getChildAt(1);
        VoiceAnimationView view = (VoiceAnimationView) voiceView.findViewById(R.id.recognition_waveform);
        view.finishWaveform();
    }

    public void setCreateFlag(boolean createFlag) {
        mCreateFlag = createFlag;
    }

    /**
     * The value is only stored here.
     */
    public void setHasSchedule(boolean hasSchedule) {
        mHasSchedule = hasSchedule;
    }
}
