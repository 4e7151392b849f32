/*
 * A Paint that can be created with a PorterDuff transfer mode already set. It clamps any alpha to
 * 0–255 and ignores requests to change text locales.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.math.MathUtils;

/**
 * 功能:Paint
 */
public class XfermodePaint extends Paint {
    public XfermodePaint() {
        super();
    }

    public XfermodePaint(int flags) {
        super(flags);
    }

    public XfermodePaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public XfermodePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a) {
        // Below API level 30, alpha is written directly into the colour's top byte. For example, a
        // = 300 clamps to 255, and colour 0x12345678 becomes 0xFF345678.
        if (Build.VERSION.SDK_INT < 30) {
            int c = getColor();
            int alpha = MathUtils.clamp(a, 0, 255);
            c &= 0x00FFFFFF;
            c |= alpha << 24;
            setColor(c);
        } else
            super.setAlpha(MathUtils.clamp(a, 0, 255));
    }

    /**
     * 不设置文字区域，保持默认
     */
    @Override
    public void setTextLocales(LocaleList locales) {
    }
}
