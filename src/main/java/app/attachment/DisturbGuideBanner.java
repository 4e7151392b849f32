/*
 * Drives the guide banner for suspect events. The constructor binds views, icons and click
 * handlers. showBanner decides from the stored "count#timestamp" preference whether to show, then
 * pushes the content view down by the banner's measured height. The close button marks the shown
 * events as checked through DisturbAgendaJudgeUtil, resets its result and plays a hide animation.
 * When that animation ends or is cancelled, hideBanner records the close, which stops the banner
 * after two closes or within 7 days of the stored timestamp. The link text opens the suspect-event
 * list page.
 */
package app.attachment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.calendar.EventInfoActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.disturb.activity.DisturbAgendaListActivity;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;

import accountui.DisturbAgendaListFragment;

import app.analytics.VcdTracker;

import discover.CommonUtils;

import app.listener.NavigationCallback;

import app.util.DrawableUtils;
import app.util.CalLog;
import app.util.TextPaintUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DisturbGuideBanner {
    private View rootView;
    private TextView messageView;
    private ImageView closeButton;
    private ImageView leftIcon;
    private ClickableSpanTextView linkView;
    private ObjectAnimator fadeAnimator;
    /**
     * When true, showBanner resets alpha to 1, so a banner faded out by animateHide becomes
     * visible again.
     */
    private boolean showAlpha = true;
    /**
     * Set for 400 ms after a show, during which repeated showBanner calls skip the tracking
     * report.
     */
    private boolean animating = false;
    private AnimatorSet animatorSet;
    private String packageName;
    private DisturbAgendaJudgeUtil judge;
    private View contentView;
    private ArrayList disturbIds;
    private boolean withPackage = false;
    /**
     * The same params object is changed and reapplied to move the content below the banner.
     */
    private ViewGroup.MarginLayoutParams contentParams;
    private Context context;
    private PathInterpolator interpolator;

    public DisturbGuideBanner(Context context, View guideBannerView, View contentView,
                              String packageName, DisturbAgendaJudgeUtil judge, ArrayList ids) {
        this.rootView = guideBannerView;
        this.context = context;
        this.contentView = contentView;
        this.contentParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        this.packageName = packageName;
        //可能存在多个APP，优先取第一个
        if (!TextUtils.isEmpty(packageName) && this.packageName.contains(",")) {
            this.packageName = packageName.split(",")[0];
        }
        this.judge = judge;
        this.disturbIds = ids;
        initAnimators();
        messageView = rootView.findViewById(R.id.tv_title);
        closeButton = rootView.findViewById(R.id.frag_inner_iv);
        leftIcon = rootView.findViewById(R.id.frag_outter_iv);
        linkView = rootView.findViewById(R.id.tv_hint);
        //绑定点击事件
        linkView.setText(createLinkSpan(this.context, this.context.getString(R.string.disturbgudieline_content)));
        linkView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the shown ids as checked and clears the shared result before the 150 ms
                // hide. The hide's end or cancel then records the close.
                if (DisturbGuideBanner.this.judge != null) {
                    DisturbGuideBanner.this.judge.dismissDisturb(disturbIds, packageName);
                    DisturbGuideBanner.this.judge.resetResult();
                }
                animateHide(150L);
                VcdTracker.getInstance(DisturbGuideBanner.this.context).reportTypeBtClick86(TextUtils.isEmpty(packageName) ? "1" : "2", "2");
            }
        });
        linkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle data = new Bundle();
                if (!DisturbGuideBanner.this.withPackage) {
                    data.putString("app_package_name", DisturbGuideBanner.this.packageName);
                }
                data.putInt("requestCode", 1004);
                if (DisturbGuideBanner.this.context instanceof EventInfoActivity) {
                    data.putString("from_tag", EventInfoActivity.class.getSimpleName());
                }
                ((NavigationCallback) DisturbGuideBanner.this.context).startPage(data, DisturbAgendaListFragment.class);
                VcdTracker.getInstance(DisturbGuideBanner.this.context).reportTypeBtClick86(TextUtils.isEmpty(DisturbGuideBanner.this.packageName) ? "1" : "2", "1");
            }
        });

        Drawable dis = DrawableUtils.getIconDrawable(context, 1060968, R.drawable.calendar_disturb_disturb, true, true, 20, 400);
        Drawable colse = DrawableUtils.getTintedIconDrawable(context, 1060978, R.drawable.button_close, true, true, 18, 400, R.color.guide_banner_close);
        leftIcon.setImageDrawable(dis);
        closeButton.setImageDrawable(colse);
        // The left icon is sized to 20 dp and the close button to 16 dp, converted to pixels.
        int size = DensityUtils.dp2px(context, 20f);
        int size2 = DensityUtils.dp2px(context, 16f);
        ViewCompatUtils.setViewSize(leftIcon, size, size, 5);
        ViewCompatUtils.setViewSize(closeButton, size2, size2, 5);
    }

    private void animateHide(long duration) {
        // Listeners are removed before cancel, so cancelling an earlier run does not call
        // hideBanner a second time.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        // Read once, so the margin shrinks from the height measured when the hide starts.
        final int height = this.rootView.getMeasuredHeight();
        // Translating from 0 to 0 only serves as a timer. The update listener shrinks the
        // content's top margin from the height to 0. Example: height 120 px at fraction 0.25 gives
        // margin 90.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, new float[]{0f, 0f});
        objectAnimator.setInterpolator(this.interpolator);
        objectAnimator.setDuration(duration);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = animation.getAnimatedFraction();
                int realHeight = (int) ((1 - cur) * height);
                if (contentView != null) {
                    contentParams.topMargin = realHeight;
                    contentView.setLayoutParams(contentParams);
                }
            }
        });
        // Both end and cancel hide the banner and count a close.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideBanner(Boolean.valueOf(true));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideBanner(Boolean.valueOf(true));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The fade and the margin change run in parallel; the fade always lasts 150 ms.
        animatorSet.playTogether(new Animator[]{fadeAnimator, objectAnimator});
        animatorSet.start();
    }

    private void initAnimators() {
        interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        animatorSet = new AnimatorSet();
        fadeAnimator = ObjectAnimator.ofFloat(rootView, View.ALPHA, new float[]{1f, 0f});
        fadeAnimator.setInterpolator(new PathInterpolator(0.15f, 0.22f, 0.57f, 1.0f));
        fadeAnimator.setDuration(150L);
    }

    /**
     * Hides the banner and resets the content margin. With isClosed, it raises the close count and
     * keeps the stored timestamp, or starts "1#now" when none is stored. Example: "1#T" becomes
     * "2#T", after which neither this class nor shouldShowBanner shows the banner again. A parse
     * error saves the old value back unchanged.
     */
    public void hideBanner(boolean isClosed) {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
            if (contentView != null) {
                contentParams.topMargin = 0;
                contentView.setLayoutParams(contentParams);
            }
            if (this.judge != null && isClosed) {
                String spValue = judge.getDisturbPref(packageName);
                if (!TextUtils.isEmpty(spValue) && spValue.contains("#")) {
                    try {
                        String[] values = spValue.split("#");
                        long millis = Long.parseLong(values[1]);
                        int count = Integer.parseInt(values[0]);
                        spValue = count + 1 + "#" + millis;
                    } catch (Exception e) {
                        CalLog.debug("DisturbGuideBanner", "when it is closed, the exception is " + e.getMessage());
                    }
                } else {
                    spValue = "1" + "#" + System.currentTimeMillis();
                }
                judge.saveDisturbKey(spValue, packageName);
            } else {
                CalLog.debug("DisturbGuideBanner", "The mDisturbAgenda object is empty");
            }
        }
    }

    /**
     * @param context 上下文
     * @param message 文案
     * @return 创建一个带点击项的SpannaleString
     */
    public SpannableString createLinkSpan(final Context context, String message) {
        // The span covers the whole message and opens DisturbAgendaListActivity with requestCode
        // 1004 in a "data" bundle. The context must be an Activity, or the cast throws
        // ClassCastException.
        SpannableString spannableString = new SpannableString(message);
        int length = message.length();

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, DisturbAgendaListActivity.class);
                Bundle args = new Bundle();

                args.putInt("requestCode", 1004);
                intent.putExtra("data", args);
                ((Activity) context).startActivity(intent);
                //埋点
                VcdTracker.getInstance(context).reportTypeBtClick86("1", "1");
            }

            public void updateDrawState(TextPaint ds) {
                // Primary text color with no underline, so the link looks like plain text.
                ds.setColor(CommonUtils.getPrimaryTextColor(context));
                ds.setUnderlineText(false);
            }
        }, 0, length, 0);
        return spannableString;
    }

    /**
     * @param message 为Banner MessageView设置文案
     */
    public void setMessage(String message) {
        this.messageView.setText(message);
        messageView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        if (Utils.isTouchExplorationEnabled(context)) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 展示Banner
     */
    public void showBanner() {
        // Applies the same rule as shouldShowBanner. Early returns call hideBanner(false), so the
        // view is hidden without counting a close. Parse errors fall through and show the banner.
        if (judge == null) {
            return;
        }
        String spValue = judge.getDisturbPref(packageName);
        if (!TextUtils.isEmpty(spValue) && spValue.contains("#")) {
            String[] values = spValue.split("#");
            try {
                int count = Integer.parseInt(values[0]);
                //关闭次数达到2次不再展示
                if (count >= 2) {
                    hideBanner(false);
                    return;
                }
                long millis = Long.parseLong(values[1]);
                long now = System.currentTimeMillis();
                long intervalMillis = Math.abs(now - millis);
                long day = TimeUnit.DAYS.convert(intervalMillis, TimeUnit.MILLISECONDS);
                //当前如果跟上次少于7天不展示
                if (now < millis || day < 7) {
                    hideBanner(false);
                    return;
                }
            } catch (Exception e) {
                CalLog.debug("DisturbGuideBanner", "when it is displayed, the exception is " + e.getMessage());
            }
        }

        if (this.rootView != null) {
            if (this.showAlpha) {
                this.rootView.setAlpha(1f);
                this.rootView.setVisibility(View.VISIBLE);
            }

            // Waits for layout so the measured height is known, then offsets the content by it.
            // The listener removes itself, so it runs once per show.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int allInHeight = rootView.getMeasuredHeight();
                    CalLog.debug("DisturbGuideBanner", "Head height is " + allInHeight);
                    contentParams.topMargin = allInHeight;
                    contentView.setLayoutParams(contentParams);
                }
            });
            // Repeat calls within 400 ms still set visibility and the margin, and skip only the
            // tracking report.
            if (animating) {
                return;
            }
            animating = true;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, 400L);
            VcdTracker.getInstance(context).reportTypeClick86(TextUtils.isEmpty(packageName) ? "1" : "2");
        }
    }
}
