/*
 * Builds and shows a one-button guide dialog whose image fades in and slides up into place. The
 * image and message depend on whether the subscription is a ticket one. The animation is started
 * before the dialog is shown and is cancelled on dismiss.
 */
package discover;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmerel.calendar.discover.R;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.dialog.CompatDialog;

import app.util.CommonUtils;
import widget.ClickListenerWrapper;

public abstract class SubjectGuideDialog {
    private static final String[] CHANNEL_COLUMNS = new String[]{"channelId", "channelName", "subState"};
    private static final String[] SUB_STATE_VALUES = new String[]{String.valueOf(9), String.valueOf(1)};

    public static CompatDialog showSubjectGuideDialog(Activity activity, boolean isTicketSub) {
        // Returns null for a missing or finishing activity, so callers must handle a null dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View inflatedLayout = LayoutInflater.from(activity).inflate(R.layout.subject_guide_dialog, null);

        final Resources resources = activity.getResources();
        final float translationY = resources.getDimension(R.dimen.subject_guide_animator_translate);
        final ImageView iv = inflatedLayout.findViewById(R.id.image_second_guide);
        if (isTicketSub) {
            iv.setImageDrawable(resources.getDrawable(R.drawable.bg_second_subject_guide_ticket, null));
        } else {
            iv.setImageDrawable(resources.getDrawable(R.drawable.bg_second_subject_guide, null));
        }
        // The image starts shifted down by the full animation distance and stays off position
        // until the slide below brings it back to zero.
        iv.setTranslationY(translationY);

        CompatDialog guideDialog = new AlertDialogBuilder(activity, -1)
                .setView(inflatedLayout)
                .setMessage(isTicketSub ? R.string.ticket_subject_guide_message : R.string.normal_subject_guide_message)
                .setPositiveButton(R.string.i_know, new ClickListenerWrapper(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button dismisses the dialog itself because auto dismiss is
                                // turned off below.
                                dialog.dismiss();
                            }
                        }
                ))
                .setCancelable(true)
                .create();
        Animator alphaAnim = ObjectAnimator.ofFloat(iv, "alpha", 0f, 1f);
        alphaAnim.setInterpolator(CommonUtils.createEaseOutInterpolator());
        Animator translationAnim = ObjectAnimator.ofFloat(iv, "translationY", translationY, 0f);
        translationAnim.setInterpolator(CommonUtils.createEaseInOutInterpolator());
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, translationAnim);
        // The 500 ms delay lets the dialog appear before the 300 ms fade and slide run together.
        animatorSet.setStartDelay(500l);
        animatorSet.setDuration(300);
        // Outside touches do not close the dialog, while setCancelable(true) above still lets the
        // back key cancel it.
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.setAutoDismiss(false);
        // 监听dismiss动作，取消动画效果
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling stops the animator from running on after the dialog is gone.
                animatorSet.cancel();
            }
        });
        // The animator is started before show; its start delay gives the dialog time to appear
        // first.
        animatorSet.start();
        guideDialog.show();
        // Sizing is applied after show, with MATCH_PARENT passed as the requested size.
        CommonUtils.applyDialogSize(activity, guideDialog, ViewGroup.LayoutParams.MATCH_PARENT);

        return guideDialog;
    }

}
