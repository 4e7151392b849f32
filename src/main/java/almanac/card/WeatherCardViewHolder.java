/*
 * Fills the weather card from a CalendarWeatherInfo: city, condition, temperature or high/low
 * range, a status icon and a background chosen by index. bind picks one of three states: no data,
 * live weather, or forecast summary. Day or night is decided from the sunrise and sunset strings
 * only for icon ids 0 and 1, which have night variants. Night mode is read once at construction;
 * while it is on, backgrounds are not replaced and the icon is slightly transparent. The text
 * layout depends on whether the language is Chinese and is set once in the constructor. Each bind
 * ends with an exposure report for the current day.
 */
package almanac.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.CalendarWeatherInfo;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.vivo.weathersdk.bean.info.DetailBean;

import analytics.VcdAssistant;

import app.util.CardBackgroundUtils;
import app.util.LocaleUtils;
import util.LogUtils2;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import cards.ItemViewHolder;

/**
 * 天气卡视图处理类，处理天气卡数据
 *
 */
public class WeatherCardViewHolder extends ItemViewHolder {
    private Context context;
    private View rootView;
    private ScaleAbleTextView celsiusText;//摄氏度
    /**
     * Indexed by the icon id from the live or forecast data; ids 0 and 1 swap to night drawables
     * after dark.
     */
    private int[] weatherIconIds = new int[] {
            R.drawable.discover_icon_weather_sun,
            R.drawable.discover_icon_weather_cloudy,
            R.drawable.discover_icon_weather_shade,
            R.drawable.discover_icon_weather_thundershower,
            R.drawable.discover_icon_weather_hail,
            R.drawable.discover_icon_weather_rain_small,
            R.drawable.discover_icon_weather_rain_big,
            R.drawable.discover_icon_weather_snow_small,
            R.drawable.discover_icon_weather_snow_big,
            R.drawable.discover_icon_weather_sleet,
            R.drawable.discover_icon_weather_frezzing_rain,
            R.drawable.discover_icon_weather_snow_ice,
            R.drawable.discover_icon_weather_fog,
            R.drawable.discover_icon_weather_sandstorm,
            R.drawable.discover_icon_weather_flyash,
            R.drawable.discover_icon_weather_cold,
            R.drawable.discover_icon_weather_heat,
            R.drawable.discover_icon_weather_wind,
            R.drawable.discover_icon_weather_rain_middle,
            R.drawable.discover_icon_weather_snow_middle
    };

    /**
     * Indexed by the background id from the data; index 1 is also used when there is no weather.
     * Some entries repeat, so several ids share a drawable.
     */
    private int[] weatherBgIds = new int[] {
            R.drawable.discover_bg_weather_sun,
            R.drawable.discover_bg_weather_cloudy,
            R.drawable.discover_bg_weather_shade_fog,
            R.drawable.discover_bg_weather_shade_fog,
            R.drawable.discover_bg_weather_sandstorm,
            R.drawable.discover_bg_weather_rain,
            R.drawable.discover_bg_weather_rain,
            R.drawable.discover_bg_weather_snow,
            R.drawable.discover_bg_weather_sandstorm,
    };

    private ImageView statusIcon;
    private ScaleAbleTextView temperatureText;
    private ScaleAbleTextView statusText;
    private ScaleAbleTextView locationText;
    private ScaleAbleTextView noWeatherText;
    private RelativeLayout noWeatherLayout;
    private View fillView;
    private SimpleDateFormat dateFormat;
    /**
     * Reusable instances that isDayTime fills on each call, rather than allocating new ones per
     * bind.
     */
    private CalendarTime sunrise = new CalendarTime();
    private CalendarTime sunset = new CalendarTime();
    private CalendarTime now = new CalendarTime();
    protected CalendarTime calendarUtil = new CalendarTime();
    /**
     * Read once in the constructor; a later change of mode is not picked up by this holder.
     */
    private boolean isNightMode = false;

    public WeatherCardViewHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;

        context = itemView.getContext();
        temperatureText = itemView.findViewById(R.id.weather_temperature);
        statusText = itemView.findViewById(R.id.weather_status);
        locationText =  itemView.findViewById(R.id.weather_location);
        noWeatherText =  itemView.findViewById(R.id.weather_without_text);
        noWeatherLayout = itemView.findViewById(R.id.weather_without_info);
        celsiusText = itemView.findViewById(R.id.weather_celsius);
        statusIcon = itemView.findViewById(R.id.weather_status_icon);
        fillView = itemView.findViewById(R.id.weather_fill_view);

        noWeatherText.setTypeface(TextPaintUtil.getWeightTypeface(50));

        TextView title = itemView.findViewById(R.id.weather_title);
        title.setTypeface(TextPaintUtil.getWeightTypeface(60));
        temperatureText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        statusText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        celsiusText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        locationText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        // When night mode is on, backgrounds are left as they are and the icon gets 0.9 alpha.
        isNightMode = ScreenUtils.refreshNightModeSupported(context);
        if (isNightMode) {
            statusIcon.setAlpha(0.9f);
        }
        // Matches the sunrise and sunset strings; its time zone is set again on each isDayTime
        // call.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        updateTextLayout();
    }

    private void updateTextLayout() {
        // Chinese text keeps status and location on one line at their natural widths, with the
        // filler view taking the gap. Other languages split the row equally by weight and allow
        // two ellipsized lines, with the filler hidden.
        if (LocaleUtils.isChineseLanguage()) {
            // One params object is shared by both views, since they need identical values.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusText.setLayoutParams(layoutParams);
            statusText.setMaxLines(1);

            locationText.setLayoutParams(layoutParams);
            locationText.setMaxLines(1);
            fillView.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            statusText.setLayoutParams(layoutParams);
            locationText.setLayoutParams(layoutParams);
            statusText.setMaxLines(2);
            statusText.setEllipsize(TextUtils.TruncateAt.END);
            locationText.setMaxLines(2);
            locationText.setEllipsize(TextUtils.TruncateAt.END);

            fillView.setVisibility(View.GONE);
        }
    }

    /**
     * 当前时间是否在日出与日落之间（白天），无详情或解析失败时返回true
     */
    private boolean isDayTime(CalendarWeatherInfo weatherCardBean) {
        // Defaults to day, so missing detail or a parse failure yields the day icon.
        boolean isDayTime = true;
        DetailBean entry = weatherCardBean.getInfo().getDetailBean();
        if (entry == null) {
            return isDayTime;
        }
        String sunRise = entry.getSunRise();
        String sunSet = entry.getSunSet();

        try {
            // The strings are interpreted in the zone returned by TimeZoneUtils.
            dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
            sunrise.setFromDate(dateFormat.parse(sunRise));
            sunset.setFromDate(dateFormat.parse(sunSet));
            now.setNow();
            // Day means sunrise is not after now and sunset is not before now, so the edges count
            // as day: sunrise 06:10, sunset 18:40 and now 20:00 give night.
            isDayTime = !(CalendarTime.compareTime(sunrise , now)>0 || CalendarTime.compareTime(sunset , now)<0);
        } catch (ParseException e) {
            LogUtils2.error("WeatherItemViewHolder", "parseDateError" , e);
        }

        return isDayTime;
    }

    @Override
    public void bind(Object dataObject, int position, int cardType) {
        if (!(dataObject instanceof CalendarWeatherInfo)) {
            return;
        }
        CalendarWeatherInfo data = (CalendarWeatherInfo) dataObject;
        ScreenUtils.setViewNightMode(statusIcon, 0);

        // No city or no forecast list shows the empty state: all weather texts are hidden and
        // background index 1 is used. The status icon is not touched, so it keeps whatever image
        // it had.
        if (null == data.getCity() || null == data.getFutureEntryList()) {
            noWeatherLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            temperatureText.setVisibility(View.GONE);
            celsiusText.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
            if (!isNightMode) {
                rootView.setBackgroundResource(weatherBgIds[1]);
            }
            CardBackgroundUtils.setOutlineRadius(rootView, CardBackgroundUtils.getCardRadius(context));
        } else {
            noWeatherLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            int weatherIconId;
            locationText.setText(data.getCity());
            String temp = data.getWeatherCurWhitOutTemp();
            // The live state needs both a live entry and a non-empty current temperature;
            // otherwise the forecast state is used.
            if (null != data.getLiveEntry() && !TextUtils.isEmpty(temp)) {
                temperatureText.setVisibility(View.VISIBLE);
                celsiusText.setVisibility(View.VISIBLE);
                celsiusText.setText("℃");
                temperatureText.setText(temp);
                statusText.setText(data.getLiveEntry().getCondition());
                weatherIconId = data.getLiveEntry().getLiveNewIcon();
                // The background id from the live entry indexes weatherBgIds directly.
                int bgId = data.getLiveEntry().getNew_bg();
                if (!isNightMode) {
                    rootView.setBackgroundResource(weatherBgIds[bgId]);
                }
                CardBackgroundUtils.setOutlineRadius(rootView, CardBackgroundUtils.getCardRadius(context));
            } else {
                if (!isNightMode) {
                    rootView.setBackgroundResource(weatherBgIds[data.getWeatherBgId()]);
                }
                CardBackgroundUtils.setOutlineRadius(rootView, CardBackgroundUtils.getCardRadius(context));
                // The forecast state hides the current temperature and reuses the unit view for
                // the high/low text, which is hidden when that text is empty.
                temperatureText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getHLTemp())) {
                    celsiusText.setVisibility(View.VISIBLE);
                    celsiusText.setText(data.getHLTempOnMain());
                } else {
                    celsiusText.setVisibility(View.GONE);
                }
                statusText.setText(data.getWeatherCondition());
                weatherIconId = data.getWeatherIconId();
            }

            // An id of -1, or one at or past the array end, leaves the icon unchanged from the
            // previous binding.
            if (weatherIconId != -1 && weatherIconIds.length > weatherIconId) {
                // Ids 0 and 1 check the time of day; all other ids use the table entry directly.
                if (0 == weatherIconId) {
                    if (isDayTime(data)) {
                        statusIcon.setImageResource(weatherIconIds[weatherIconId]);
                    } else {
                        statusIcon.setImageResource(R.drawable.discover_icon_weather_sun_night);
                    }
                } else if (1 == weatherIconId) {
                    if (isDayTime(data)) {
                        statusIcon.setImageResource(weatherIconIds[weatherIconId]);
                    } else {
                        statusIcon.setImageResource(R.drawable.discover_icon_weather_cloudy_night);
                    }
                } else {
                    statusIcon.setImageResource(weatherIconIds[weatherIconId]);
                }
            }
        }
        // The day is recomputed from the clock on each bind, unlike the card holders that fix it
        // at construction.
        calendarUtil.setMillis(System.currentTimeMillis());

        int julianDay = CalendarTime.julianDayOffset(calendarUtil.getMillisChecked(true), calendarUtil.getGmtOffset());
        // Reported with card code "4" and fixed extra values; the exposure is sent even when the
        // empty state is shown.
        VcdAssistant.getInstance(context).reportCardListExposure(position, "4", "2", "", julianDay, "1");
    }
}
