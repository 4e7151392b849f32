package highlight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Points the user at one row or view (a setting reached from search, a new control): a mask in
 * the highlight colour fades in and out over the view twice. Style 4 is a plain row with square
 * corners; any other style keeps the rounded corners of a card item.
 */
public class HighlightHelper {
    private static final int PLAIN_STYLE = 4;
    private final Context context;
    private int maskColor = Color.argb(0x33, 0x45, 0x7A, 0xF3);
    private int textColor = Color.BLACK;

    public HighlightHelper(Context context) {
        this.context = context;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    /**
     * The colour of text shown on the mask; this helper shows the mask alone.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void highlight(View view, int style) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        final GradientDrawable mask = new GradientDrawable();
        mask.setColor(maskColor);
        mask.setCornerRadius(style == PLAIN_STYLE ? 0 : 12 * context.getResources().getDisplayMetrics().density);
        mask.setBounds(0, 0, view.getWidth(), view.getHeight());
        mask.setAlpha(0);
        view.getOverlay().add(mask);
        ObjectAnimator animator = ObjectAnimator.ofInt(mask, "alpha", 0, 255, 0, 255, 0);
        animator.setDuration(1600);
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.getOverlay().remove(mask);
            }
        });
        animator.start();
    }

    /**
     * A card item (true) or a plain row (false).
     */
    public void highlight(View view, boolean cardStyle) {
        highlight(view, cardStyle ? 0 : PLAIN_STYLE);
    }
}
