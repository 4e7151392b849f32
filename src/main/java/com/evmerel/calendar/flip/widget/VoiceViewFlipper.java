/*
 * Flips between a voice page (child 0), a waveform page (child 1) and an event-created page (child
 * 2). bindViews caches views from child 0 on every measure and on demand, and reset and
 * showDefaultView toggle two containers inside that page. showCreateView fills child 2 from a
 * result Bundle, fades the waveform out and the result in, then stops the waveform when the
 * fade-out ends. Static helpers build an event URI and open the event detail activity. The
 * back-to-app button hands a relaunch intent to an activity in another package.
 */
package com.evmerel.calendar.flip.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.flip.infos.EventInfoActivityFlip;
import com.evmerel.calendar.flip.voice.model.EventInfo;
import com.evmerel.calendar.flip.voice.model.VoiceEventModel;
import com.vivo.security.utils.SLog;

import app.analytics.VcdTracker;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

public class VoiceViewFlipper extends BaseViewFlipper implements View.OnClickListener {
    private View defaultContainer;
    private View successContainer;
    private VoiceEventModel eventModel;
    private View currentChild;

    /**
     * Holds child 0's main_tip; showCreateView uses a local of the same name for child 2's title.
     */
    private ScaleAbleTextView titleView;

    public VoiceViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Uri buildEventUri(long eventId) {
        Uri uri;
        String builder = CalendarContract.Events.CONTENT_URI + "";
        if (eventId != -1) {
            uri = Uri.parse(builder + "/" + eventId);
        } else {
            uri = Uri.parse(builder);
        }
        return uri;
    }

    public static void openEventDetail(Context context,
        Uri uri, EventInfo event, CalendarTime viewTime) {
        // The custom action and data are carried along, but setClass below makes the target
        // explicit.
        Intent intent = new Intent("com.vivo.action.calendar.EVENTINFO_VIEW");
        intent.setData(uri);
        // With a null event no range extras are added, as when the success card is tapped.
        if (event != null) {
            // For one specific owner account with a viewed date, the range begins at that date set
            // in UTC and ends 86,400,000 ms (24 h) after the event start. Every other event passes
            // its own start and end.
            if ("Vivo Days Matter".equals(event.ownerAccount) && viewTime != null) {
                CalendarTime dayTime = new CalendarTime(CalendarTime.UTC_ID);
                dayTime.setDate(viewTime.getDayOfMonth(), viewTime.getMonth(), viewTime.getYear());
                intent.putExtra("beginTime", dayTime.getMillisChecked(true));
                intent.putExtra("endTime", event.start + 1000 * 60 * 60 * 24);
            } else if ("Birthday".equals(event.ownerAccount)) {
                intent.putExtra("beginTime", event.start);
                intent.putExtra("endTime", event.end);
            } else {
                intent.putExtra("beginTime", event.start);
                intent.putExtra("endTime", event.end);
            }
        }

        intent.setClass(context, EventInfoActivityFlip.class);
        intent.putExtra("clickToback", true);
        // NEW_TASK allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void bindViews() {
        // Assumes child 0 exists and contains these ids.
        currentChild = getChildAt(0);
        titleView = currentChild.findViewById(R.id.main_tip);
        defaultContainer = currentChild.findViewById(R.id.voice_container);
        successContainer = currentChild.findViewById(R.id.create_success_container);
        titleView.setTypeface(TextPaintUtil.getWeightTypeface(65));
    }

    private void launchFlipApp() {
        // Inner intent for MainActivity in flip mode, clearing its task. It is not started here
        // but parcelled into the bundle for the other activity.
        final Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        intent.putExtra("app_type", "flip");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle sourceBundle = new Bundle();
        sourceBundle.putParcelable("flip_source_intent", intent);
        sourceBundle.putBoolean("flip_dismiss_keyguard", true);

        final Intent intent2 = new Intent();
        // Activity in another package, told through the extra below which package to continue to.
        intent2.setClassName("com.vivo.fliplauncher",
                "com.vivo.fliplauncher.FlipToContinue");
        intent2.putExtra("vivo_flip_source_bundle", sourceBundle);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("vivo_flip_target_packagename", "com.evmerel.calendar");
        mContext.startActivity(intent2);
    }

    @Override
    public void reset(boolean flag) {
        super.reset(flag);
        // Views are bound here if no measure pass has bound them yet.
        if (defaultContainer == null || successContainer == null) {
            bindViews();
        }
        // Both containers live in child 0; reset shows the success one, and showDefaultView does
        // the opposite.
        defaultContainer.setVisibility(View.GONE);
        successContainer.setVisibility(View.VISIBLE);
    }

    /*
     * show create event success view
     */
    @Override
    public void showCreateView(Bundle bundle) {
        SLog.d("VoiceViewFlipper", "showCreateSuccessView called");
        super.showCreateView(bundle);
        // The base showCreateView has already run even when the bundle is null.
        if (bundle == null) {
            SLog.e("VoiceViewFlipper", "showCreateSuccessView, bundle is null");
            return;
        }

        final String title = bundle.getString("INFO_TITLE");
        String day = bundle.getString("INFO_WHEN");
        String date = bundle.getString("INFO_DAY");
        final long id = bundle.getLong("INFO_ID");
        // The INFO_COLOR flag decides below whether the time line is shown and included in the
        // spoken text.
        final boolean isDaysMatter = bundle.getBoolean("INFO_COLOR");

        // These locals shadow the fields: here the success page is child 2, not the container
        // inside child 0.
        View successContainer = this.getChildAt(2);
        View animationContainer = this.getChildAt(1);

        View boardCard = successContainer.findViewById(R.id.create_success_card_container);
        // Card style stretches the card to full width with side margins, padding and a card
        // background.
        if (CommonUtils.isCardStyleEnabled()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)boardCard.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.voice_view_flipper_left_margin);
            layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.voice_view_flipper_left_margin);
            boardCard.setPadding(
                this.mContext.getResources().getDimensionPixelSize(R.dimen.search_padding_left),
                this.mContext.getResources().getDimensionPixelSize(R.dimen.voice_view_flipper_padding_top),
                this.mContext.getResources().getDimensionPixelSize(R.dimen.search_padding_left),
                this.mContext.getResources().getDimensionPixelSize(R.dimen.voice_view_flipper_padding_top)
            );
            CardBackgroundUtils.applyCardBackgroundSimple(boardCard, true, true, false);
        }

        View titleContainer = successContainer.findViewById(R.id.create_success_title_container);
        final TextView titleView = successContainer.findViewById(R.id.create_success_title);
        TextView dateView = successContainer.findViewById(R.id.create_success_date);
        TextView timeView = successContainer.findViewById(R.id.create_success_time);
        TextView actionView = successContainer.findViewById(R.id.back_to_app);

        final VoiceAnimationView animationView = animationContainer.findViewById(R.id.animation_view);

        // set styles
        actionView.setTypeface(TextPaintUtil.getWeightTypeface(65));
        actionView.setOnClickListener(this);
        titleView.setTypeface(TextPaintUtil.getWeightTypeface(75));

        titleView.setText(title);
        dateView.setText(date);
        // Tapping the card opens the event by id with no event or time, so no begin or end extras
        // are sent.
        boardCard.setOnClickListener(view ->
                openEventDetail(this.mContext, buildEventUri(id), null, null));
        if (isDaysMatter) {
            if (timeView.getVisibility() != VISIBLE) {
                timeView.setVisibility(VISIBLE);
            }
            timeView.setText(day);
        } else {
            if (timeView.getVisibility() != GONE) {
                timeView.setVisibility(GONE);
            }
        }

        // The spoken text joins the success string, title and date with commas, adding the day
        // text only when the flag is set.
        actionView.setContentDescription(mContext.getString(R.string.create_success)
                + "," + title + ","  + date + (isDaysMatter ? ("," + day) : ""));

        // One fade-in instance is shared by the button, card and title container, so they appear
        // together.
        mFadeInAnimation.setDuration(400);
        mFadeInAnimation.setInterpolator(new PathInterpolator(0.3f, 0, 0.6f, 0.2f));
        animationContainer.setAnimation(mFadeOutAnimation);
        actionView.setAnimation(mFadeInAnimation);
        boardCard.setAnimation(mFadeInAnimation);
        titleContainer.setAnimation(mFadeInAnimation);

        // Replaces any earlier listener; the waveform is stopped only after the fade-out ends, so
        // it is hidden first.
        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationView != null) {
                    animationView.stopWaveform();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFadeOutAnimation.start();
        mFadeInAnimation.start();

        // Clearing the flip animations makes the switch to child 2 instant, leaving only the fades
        // above.
        this.setInAnimation(null);
        this.setOutAnimation(null);
        this.setDisplayedChild(2);
    }

    public void showDefaultView(boolean needAnimation) {
        if (defaultContainer == null || successContainer == null) {
            bindViews();
        }
        // needAnimation chooses between the base class's in and out sets and an instant switch.
        if (needAnimation) {
            this.setInAnimation(mInAnimationSet);
            this.setOutAnimation(mOutAnimationSet);
        } else {
            this.setInAnimation(null);
            this.setOutAnimation(null);
        }
        this.setDisplayedChild(0);
        defaultContainer.setVisibility(View.VISIBLE);
        successContainer.setVisibility(View.GONE);
    }

    public void stopSuccessAnimation() {
        // Looks in child 1, where showCreateView also finds the waveform.
        VoiceAnimationView animationView = this.getChildAt(1).findViewById(R.id.animation_view);
        if (animationView != null) {
            animationView.stopWaveform();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_to_app) {
            VcdTracker.getInstance(mContext)
                    .reportBtClick74("1");
            launchFlipApp();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebinding after every measure keeps the cached views pointing at child 0's current ones.
        bindViews();
    }

    /**
     * @param bundle obtain event model
     */
    public void setEvents(Bundle bundle) {
        SLog.d("VoiceViewFlipper", "setEvent called");
        try {
            // The class loader lets the Bundle unparcel VoiceEventModel. Any failure, including a
            // null bundle, is logged and leaves eventModel unchanged.
            bundle.setClassLoader(VoiceEventModel.class.getClassLoader());
            eventModel = bundle.getParcelable("event_view_model");
        } catch (Exception e) {
            SLog.e("VoiceViewFlipper", e.getMessage(), e);
        }
    }
}
