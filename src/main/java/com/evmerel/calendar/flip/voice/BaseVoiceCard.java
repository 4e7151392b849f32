/*
 * Adds to the event loader the shared pieces a voice card needs to render: preferences, a fallback
 * text for an empty agenda, the current model, and helpers that show or hide text in RemoteViews
 * or a TextView. Subclasses implement updateView. findDisplayBucket tells them whether the model's
 * first day bucket has anything to draw.
 */
package com.evmerel.calendar.flip.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.flip.voice.model.BaseAppModel;

public abstract class BaseVoiceCard extends BaseEventLoader {
    protected SharedPreferences preferences;
    protected String defaultText;
    protected abstract void updateView();
    /**
     * Read by findDisplayBucket; it stays null until a model is assigned.
     */
    protected BaseAppModel currentModel;

    public BaseVoiceCard(Context context) {
        super(context);
        preferences = PreferenceHelper.getPreferences(this.context);
        defaultText = this.context.getString(R.string.no_arrangement);
    }

    protected int getColorValue(int colorId) {
        return context.getResources().getColor(colorId);
    }

    // only the first bucket is displayed; -1 when it is missing or empty
    protected int findDisplayBucket() {
        if(currentModel == null || currentModel.mBuckets == null || 0 == currentModel.mBuckets.size()) {
            return -1;
        }

        // n becomes 1 for an empty first bucket, which gives -1; otherwise 0 is returned, so the
        // result is always 0 or -1.
        int n = 0;
        if (currentModel.mBuckets.get(0).size()== 0) {
            ++n;
        }
        if (n < 1) {
            return n;
        }
        return -1;
    }

    protected String formatDate(int i) {
        // Offsets the current time by i whole days, so i = 2 adds 172800000 ms, and passes i on to
        // the label lookup as well.
        long l = i*86400000L + System.currentTimeMillis();
        return Utils.getDayLabel(this.context, l, i);
    }

    protected String defaultIfEmpty(String date) {
        // Null or empty text falls back to the no_arrangement string loaded in the constructor.
        return TextUtils.isEmpty(date) ? defaultText : date;
    }

    protected void setRemoteTextVisible(
                         RemoteViews remoteViews, int resId, int visible, String val) {
        remoteViews.setViewVisibility(resId, visible);
        // Text is written only when the view is visible; a hidden view keeps whatever text it had
        // before.
        if (visible == View.VISIBLE) {
            remoteViews.setTextViewText(resId, val);
        }
    }

    protected void setRemoteTextColored(RemoteViews remoteViews,
                                        int resId, int visible, String val, boolean isGreen) {
        remoteViews.setViewVisibility(resId, visible);
        if (visible == View.VISIBLE) {
            remoteViews.setTextViewText(resId, val);
            if (isGreen) {
                // Colour is set only for visible text, so a hidden view keeps its earlier colour.
                remoteViews.setTextColor(resId,getColorValue(R.color.flip_gree_color));
            } else {
                remoteViews.setTextColor(resId, getColorValue(R.color.flip_white_color));
            }
        }
    }

    protected void setTextViewVisible(TextView mText, int visibility, String val) {
        mText.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mText.setText(val);
        }
    }
}
