/*
 * Builds a sheet dialog whose title area is an inflated custom header holding a title, a subtitle
 * and a close button. The constructor styles the header and passes it to the base sheet through
 * setTitleView. After that, setSheetTitle and setSubtitle write straight into the header's own
 * text views.
 */
package com.evmerel.calendar.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.TextStyleUtils;
import com.torviria.widget.sheet.SheetDialog;
import com.torviria.widget.sheet.VHotspotButton;

import app.util.DrawableUtils;
import app.util.TextPaintUtil;

public class ActionSheetDialog extends SheetDialog {
    private TextView titleView;
    private TextView subtitleView;

    public ActionSheetDialog(Context context) {
        super(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.view_vigour_title, null, false);
        VHotspotButton close = customView.findViewById(R.id.actionBarClose);
        titleView = customView.findViewById(R.id.actionBarTitle);
        TextStyleUtils.applyTitleStyle(titleView);
        FoldableUtils.applyDisplayMode(titleView, 0);
        ScreenUtils.applyButtonStyle(close, 0);
        Drawable drawable = DrawableUtils.createBackground(context, 1060978,
                R.drawable.calendar_action_sheet_close, true, true,
                20, 350, 5, false,
                false, com.torviria.widget.sheet.R.color.torviria_sheet_view_divider_color_rom13_5);
        close.setBackgroundDrawable(drawable);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a showing sheet is cancelled, so a late tap on the close button does
                // nothing once the sheet is gone.
                if (isShowing()) {
                    cancel();
                }
            }
        });
        // Gives the drawable-backed close button a spoken label for accessibility services.
        close.setContentDescription(getContext().getString(R.string.cancel));
        subtitleView = customView.findViewById(R.id.actionBarSubtitle);
        subtitleView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        FoldableUtils.applyDisplayMode(subtitleView, 0);
        // Hands the finished header to the base sheet; titleView and subtitleView stay referenced
        // so later setter calls update it.
        setTitleView(customView);
    }

    @Override
    public void setSheetTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(CharSequence title) {
        subtitleView.setText(title);
    }
}
