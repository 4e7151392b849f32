package tokens;

import android.content.Context;
import android.graphics.Color;

// Stand-in for the outside UI toolkit's colour tokens (package tokens), which no registry serves.
public final class ColorTokens {
    private ColorTokens() {
    }

    /** A card fill derived from its text colour: the text colour at 10% opacity. */
    public static int getBackgroundColor(Context context, int textColor) {
        return Color.argb(26, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
    }
}
