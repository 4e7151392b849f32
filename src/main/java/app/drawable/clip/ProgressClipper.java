/*
 * Animates a drawable and a text paint by a progress value, where -1 means no animation. The
 * drawable is either clipped horizontally or faded, and the text size is interpolated between two
 * sp values.
 */
package app.drawable.clip;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.evmerel.calendar.box.BoxPainter;

import app.util.CommonUtils;

public abstract class ProgressClipper extends BoxPainter {
    private Paint textPaint2;
    protected float progress = -1f;


    public Drawable clipDrawable(Drawable drawable,Rect initialDrawableRect,int hAlign,int vAlign){
        Drawable finalDrawable = drawable;
        Rect finalDrawableRect = initialDrawableRect;
        if (progress == -1f) {
            finalDrawable.setBounds(finalDrawableRect);
            // vAlign is used as an alpha multiplier here, so 1 gives full opacity and 0 hides the
            // drawable.
            finalDrawable.setAlpha(vAlign * 255);
            return finalDrawable;
        }

        if (hAlign == 0) {
            // Clips the right edge by progress: left 10, right 110 and progress 0.5 give a right
            // edge of 60.
            int actualRight = ((int) (finalDrawableRect.left + (finalDrawableRect.right - finalDrawableRect.left) * progress));
            finalDrawable.setAlpha(255);
            finalDrawable.setBounds(finalDrawableRect.left, finalDrawableRect.top, actualRight, finalDrawableRect.bottom);

        } else {
            finalDrawable.setBounds(finalDrawableRect.left, finalDrawableRect.top, finalDrawableRect.right, finalDrawableRect.bottom);
            // Fades out as progress rises: 0.25 gives alpha 191.
            int actualAlpha = (int) ((1-progress) * 255);
            finalDrawable.setAlpha(actualAlpha);

        }

        return finalDrawable;
    }

    public Paint interpolateTextSize(Paint paint, float spfrom, float spto){
        if (progress == -1f) return paint;
        if (textPaint2 == null){
            textPaint2 = new Paint();
        }
        // The same reused Paint is returned on each call, so a caller holding an earlier result
        // sees it change.
        textPaint2.set(paint);
        // E.g. from 12 to 16 at progress 0.5 gives 14 before font scaling.
        float actualSpSize = spfrom+(spto-spfrom)*(progress);
        actualSpSize = CommonUtils.scaleFontSize(getEnvironment().dimens.getContext(), 4, actualSpSize);
        float actualPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, actualSpSize,getEnvironment().dimens.getContext().getResources().getDisplayMetrics());
        textPaint2.setTextSize(actualPixels);

        return textPaint2;
    }
}
