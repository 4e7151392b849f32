/*
 * Binds an AccountInfo item to a daily sub-card. Glide loads the image at getMessage into the
 * icon, the first line of getUserName becomes the text, and an exposure report is sent with a day
 * offset fixed when the holder was built.
 */
package almanac.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.CalendarTime;

import app.util.CardBackgroundUtils;
import app.util.TextPaintUtil;

import caldav.model.AccountInfo;

import analytics.VcdAssistant;

import cards.ItemViewHolder;

/**
 * 每日文字子卡片
 */
public class DailyContentHolder extends ItemViewHolder {

    private TextView contentText;
    private ImageView dailyIcon;
    private Context context;
    private int accentColor;

    public DailyContentHolder(View itemView, boolean isDarkMode) {
        super(itemView);
        this.context = itemView.getContext();
        contentText = getItemView().findViewById(R.id.daily_content);
        dailyIcon = getItemView().findViewById(R.id.daily_icon);
        TextView dailyTitleText = getItemView().findViewById(R.id.daily_title);
        dailyTitleText.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(60));
        CalendarTime currentTime = new CalendarTime();
        // Computed once here, so every bind of this holder reports the day of construction, not
        // the day of the bind.
        accentColor = CalendarTime.julianDayOffset(currentTime.getMillisTruncated(), currentTime.getGmtOffset());
        CardBackgroundUtils.setOutlineRadius(dailyIcon, context.getResources().getDimensionPixelOffset(R.dimen.bg_daily_text_image_radius));
        if (ScreenUtils.refreshNightModeSupported(context)) {
            // The icon is dimmed slightly when night mode is supported.
            dailyIcon.setAlpha(0.9f);
        }
    }

    @Override
    public void bind(Object item, int position, int extra) {
        if (!(item instanceof AccountInfo)) {
            return;
        }
        if (null == context) {
            return;
        }
        AccountInfo info = (AccountInfo) item;
        CalendarTime timeInstance = new CalendarTime();
        timeInstance.setJulianDay(info.getCode());
        com.bumptech.glide.Glide.with(context).load(info.getMessage()).into(dailyIcon);
        String textContent = info.getUserName();
        // Empty text leaves whatever the view already shows. Otherwise only the part before the
        // first "\r\n" is shown, e.g. "Good day\r\nMore" → "Good day"; a break at index 0 keeps
        // the whole string.
        if (!TextUtils.isEmpty(textContent)) {
            String textContentAdapted;
            int br = textContent.indexOf("\r\n");
            if (br > 0) {
                textContentAdapted = textContent.substring(0, br);
            } else {
                textContentAdapted = textContent;
            }
            contentText.setText(textContentAdapted);
        }

        VcdAssistant.getInstance(context).reportCardListExposure(
                position, "16",
                "", "", accentColor, "1");

    }
}
