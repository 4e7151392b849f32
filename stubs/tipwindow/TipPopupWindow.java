package tipwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// Stand-in for the outside UI toolkit's tip bubble (tipwindow.TipPopupWindow, also named ua.d_2 and guide.TipPopup),
// which no registry serves: only the members callers use. It shows its text (J) in a bubble beside an anchor, on the
// side that G gives (a Gravity); M makes it take focus or let touches through, I makes a tap on it close it.
public class TipPopupWindow extends BasePopupWindow {
    private final TextView textView;
    private int gravity;
    private boolean closeOnTap = true;

    public TipPopupWindow(Context context) {
        super(context);
        textView = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xFF3478F6);
        bubble.setCornerRadius(padding);
        textView.setBackground(bubble);
        textView.setOnClickListener(v -> {
            if (closeOnTap) {
                dismissWindow();
            }
        });
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
    }

    public void J(String text) {
        textView.setText(text);
    }

    public void G(int gravity) {
        this.gravity = gravity;
    }

    public void M(boolean focusable) {
        setFocusable(focusable);
    }

    public void I(boolean closeOnTap) {
        this.closeOnTap = closeOnTap;
    }

    public void showAt(View anchor, int x, int y) {
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(anchor, x, y, gravity);
    }
}
