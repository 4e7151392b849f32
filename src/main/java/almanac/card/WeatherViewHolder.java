/*
 * Binds a weather card: bind turns a CalendarWeatherInfo into a live-conditions view, a forecast
 * view or a no-data placeholder, picks a status icon and a background, and reports an exposure for
 * the card's list position. updateLayout is an override that the constructor also calls. It posts
 * a pass that scales text sizes, margins and icon sizes by the ratio of the measured layout width
 * to cardWidth, or restores the unscaled values when the layout is at least that wide. Each
 * constructor loads dimensions and gradient colors into static fields, which that posted pass and
 * applyGradientBackground then read. isDaytime is consulted only for the sun and cloudy icons; it
 * parses sunrise and sunset strings with one shared formatter and reuses three CalendarTime
 * fields.
 */
package almanac.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.vivo.weathersdk.bean.info.AirBean;
import com.vivo.weathersdk.bean.info.DetailBean;

import analytics.VcdAssistant;

import app.util.CalLog;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherViewHolder extends CardViewHolder {
    private Context context;
    // The moment of the last exposure report.
    private final CalendarTime time = new CalendarTime();
    private ScaleAbleTextView temperatureView;
    private ScaleAbleTextView statusView;
    private ScaleAbleTextView highLowView;
    private ScaleAbleTextView locationView;
    private TextView noInfoView;
    private RelativeLayout noInfoLayout;
    private SimpleDateFormat dateFormat;
    /**
     * Scratch values that each isDaytime call overwrites; they carry nothing from one bind to the
     * next.
     */
    private CalendarTime sunRiseTime = new CalendarTime();
    private CalendarTime sunSetTime = new CalendarTime();
    private CalendarTime nowTime = new CalendarTime();
    private ImageView statusIconView;
    private TextView airStatusView;
    private TextView celsiusView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout colorLayout;
    private ViewGroup subjectsLayout;
    private ImageView weatherIconView;
    private View overlayBgView;
    /**
     * Scale applied by the last updateLayout pass: -1 before any pass, 1 after the full-width
     * branch, otherwise the below-1 ratio of the last scaled pass. A pass whose scale matches it
     * returns without touching any view.
     */
    private float lastScale = -1;
    // 天气status图标，按图标id索引
    private int[] weatherIconIds = new int[]{
            R.drawable.discover_icon_weather_sun,//0
            R.drawable.discover_icon_weather_cloudy,
            R.drawable.discover_icon_weather_shade,
            R.drawable.discover_icon_weather_thundershower,
            R.drawable.discover_icon_weather_hail,
            R.drawable.discover_icon_weather_rain_small,
            R.drawable.discover_icon_weather_rain_big,
            R.drawable.discover_icon_weather_snow_small,
            R.drawable.discover_icon_weather_snow_big,// 8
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
     * Backgrounds indexed directly by the live entry's new_bg value, so that value must lie in 0
     * to 8. Several indices share one drawable, such as 2 and 3 for shade/fog and 5 and 6 for
     * rain.
     */
    private int[] bigBgIds = new int[]{
            R.drawable.discover_big_bg_weather_sun,//0
            R.drawable.discover_big_bg_weather_cloudy,
            R.drawable.discover_big_bg_weather_shade_fog,
            R.drawable.discover_big_bg_weather_shade_fog,
            R.drawable.discover_big_bg_weather_sandstorm,
            R.drawable.discover_big_bg_weather_rain,
            R.drawable.discover_big_bg_weather_rain,
            R.drawable.discover_big_bg_weather_snow,
            R.drawable.discover_big_bg_weather_sandstorm,// 8
    } ;

    /**
     * These sizes and colors are static, so every new holder overwrites them for all holders.
     * updateLayout reads whatever the most recently constructed holder loaded.
     */
    private static int gradientStartColor;
    private static int gradientEndColor;

    /**
     * Sizes read with getDimensionPixelSize arrive rounded to whole pixels, while statusSize,
     * celsiusSize, airStatusSize and locationSize come from getDimension and keep their fraction.
     */
    private static float temperatureSize;
    private static float bottomMarginStart;
    private static float bottomTitleSize;
    private static float bottomDescSize;
    private static float iconWidth;
    private static float iconMarginEnd;
    private static float temStart;
    private static float temTop;
    /**
     * Also serves as the text size of the high/low temperature view, in both the scaled and the
     * full-width pass.
     */
    private static float statusSize;
    private static float statusMarginStart;
    private static float celsiusSize;
    private static float airStatusSize;
    private static float locationSize;

    private static float locationMargin;
    private static float statusIconMarginTop;
    private static float statusIconMarginEnd;
    private static float statusIconWidth;
    private static float airStatusMarginTop;
    private static float airStatusMarginStart;

    public WeatherViewHolder(View itemView, int cardType) {
        super(itemView, cardType);
        // Kept for the string lookup of the air-quality line and for the exposure report in bind.
        context = itemView.getContext();
        temperatureView = itemView.findViewById(R.id.iv_weather_temperature);
        statusView = itemView.findViewById(R.id.iv_weather_status);
        highLowView = itemView.findViewById(R.id.iv_weather_hight_low_tem);
        locationView = itemView.findViewById(R.id.iv_weather_location);
        noInfoView = itemView.findViewById(R.id.iv_without_info);
        noInfoLayout = itemView.findViewById(R.id.weather_without_info);
        statusIconView = itemView.findViewById(R.id.iv_weather_status_icon);
        airStatusView = itemView.findViewById(R.id.tv_air_status);
        celsiusView = itemView.findViewById(R.id.weather_celsius);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_desc);
        colorLayout = itemView.findViewById(R.id.color_linear_layout);
        subjectsLayout = itemView.findViewById(R.id.subjects_card_layout);
        weatherIconView = itemView.findViewById(R.id.weather_icon);
        overlayBgView = itemView.findViewById(R.id.daily_overlay_bg);
        ImageView noInfoIv = itemView.findViewById(R.id.iv_weather_without);
        ScreenUtils.setNightMode(noInfoIv, 0);
        ScreenUtils.setNightMode(itemView.findViewById(R.id.content_layout_bg), 0);
        // In night mode both icon views are drawn at 90% opacity; this is set once here, and bind
        // does not change alpha.
        if (ScreenUtils.isNightMode(context)) {
            statusIconView.setAlpha(0.9f);
            weatherIconView.setAlpha(0.9f);
        }
        noInfoView.setTypeface(TextPaintUtil.getFontTypeface(60));
        titleView.setTypeface(TextPaintUtil.getFontTypeface(60));
        locationView.setTypeface(TextPaintUtil.getFontTypeface(70));
        temperatureView.setTypeface(TextPaintUtil.getFontTypeface(70));
        statusView.setTypeface(TextPaintUtil.getFontTypeface(70));
        highLowView.setTypeface(TextPaintUtil.getFontTypeface(70));
        airStatusView.setTypeface(TextPaintUtil.getFontTypeface(70));
        celsiusView.setTypeface(TextPaintUtil.getFontTypeface(70));

        // Parses the sunrise and sunset strings in isDaytime; its time zone is assigned there on
        // each call, not here.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Every construction overwrites all the statics below with values from this holder's
        // resources before updateLayout queues its first pass.
        gradientStartColor = context.getResources().getColor(R.color.discover_weather_layout_start_color);
        gradientEndColor = context.getResources().getColor(R.color.discover_weather_layout_end_color);
        bottomMarginStart = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_bottom_margin_start);

        temperatureSize = context.getResources().getDimensionPixelSize(R.dimen.discover_iv_weather_temperature_size);

        bottomTitleSize = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_bottom_title_size);
        bottomDescSize = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_bottom_desc_size);
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_icon_width);
        iconMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_icon_margin_end);

        temStart = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_tem_start);
        temTop = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_tem_top);

        statusSize = context.getResources().getDimension(R.dimen.discover_weather_status_size);
        statusMarginStart = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_status_margin_start);

        celsiusSize = context.getResources().getDimension(R.dimen.discover_weather_celsius_size);
        airStatusSize = context.getResources().getDimension(R.dimen.discover_weather_air_status_size);
        locationSize = context.getResources().getDimension(R.dimen.discover_weather_location_size);
        locationMargin = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_location_margin);
        statusIconMarginTop = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_status_icon_margin_top);
        statusIconMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_status_icon_margin_end);
        statusIconWidth = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_status_icon_width);
        airStatusMarginTop = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_air_status_margin_top);
        airStatusMarginStart = context.getResources().getDimensionPixelSize(R.dimen.discover_weather_air_status_margin_start);
        // The work is posted, so it runs only after construction returns and the view can have a
        // width.
        updateLayout();
    }

    /**
     * A new two-stop GradientDrawable is built from the static colors on every bind; with
     * GradientDrawable's default orientation it runs top to bottom over the overlay view.
     */
    private void applyGradientBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor},
                new float[]{0f, 1f});
        overlayBgView.setBackground(gradientDrawable);
    }

    /**
     * @return true白天，false夜晚
     */
    private boolean isDaytime(CalendarWeatherInfo weatherBean) {
        // Missing detail data counts as daytime, so the sun and cloudy icons keep their day
        // drawables.
        DetailBean detailBean = weatherBean.getInfo().getDetailBean();
        if (detailBean == null)
            return true;
        String rise = detailBean.getSunRise();
        String set = detailBean.getSunSet();
        try {
            // The formatter's zone is reset on every call from TimeZoneUtils, so the strings are
            // read in whatever zone that helper reports at that moment.
            dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
            sunRiseTime.setFromDate(dateFormat.parse(rise));
            sunSetTime.setFromDate(dateFormat.parse(set));
            nowTime.setNow();
            // Night is reported when sunrise compares greater than now or sunset compares less
            // than now. Every other case, including now comparing equal to either edge, falls
            // through to true.
            if (CalendarTime.compareTime(sunRiseTime, nowTime) > 0 || CalendarTime.compareTime(sunSetTime, nowTime) < 0) {
                return false;
            }
        } catch (ParseException e) {
            CalLog.error("WeatherItemViewHolder", "parseDateError", e);
        }
        return true;
    }

    @Override
    public void bind(Object itemData, int position, int extra) {
        // Any other item type returns at once, leaving the views exactly as the previous bind left
        // them.
        if (!(itemData instanceof CalendarWeatherInfo))
            return;
        // -1 means no icon id was obtained. The icon is then hidden.
        int statusIcon = -1;
        int new_bg;
        CalendarWeatherInfo bean = (CalendarWeatherInfo) itemData;
        ScreenUtils.setNightMode(statusIconView, 0);
        // Data is shown only when both a city and a forecast list are present; the forecast list
        // is checked here only for null, and every other case goes to the placeholder branch.
        if (bean.getCity() != null && bean.getFutureEntryList() != null) {
            noInfoLayout.setVisibility(View.GONE);
            locationView.setText(bean.getCity());
            locationView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            // The live branch needs both this non-empty text and a live entry; if either is
            // missing, the forecast branch runs instead.
            String statusText = bean.getWeatherCurWhitOutTemp();
            if (bean.getLiveEntry() != null && !TextUtils.isEmpty(statusText)) {
                // 实况天气
                temperatureView.setVisibility(View.VISIBLE);
                temperatureView.setText(statusText);

                statusView.setText(bean.getLiveEntry().getCondition());
                celsiusView.setVisibility(View.VISIBLE);
                celsiusView.setText("℃");
                statusIcon = bean.getLiveEntry().getLiveNewIcon();
                // new_bg is used as an index into bigBgIds without a range check in this method.
                new_bg = bean.getLiveEntry().getNew_bg();
                itemView.setBackgroundResource(bigBgIds[new_bg]);
            } else {
                // 预测天气
                temperatureView.setVisibility(View.GONE);
                celsiusView.setVisibility(View.GONE);
                statusView.setText(bean.getWeatherCondition());
                statusIcon = bean.getWeatherIconId();
                // Forecast data always gets the cloudy background, whatever its icon id.
                itemView.setBackgroundResource(R.drawable.discover_big_bg_weather_cloudy);
            }
            if (TextUtils.isEmpty(bean.getHLTemp())) {
                highLowView.setVisibility(View.GONE);
            } else {
                highLowView.setVisibility(View.VISIBLE);
                // Card type 1 shows getHLTemp and every other card type shows getHLTempOnMain, yet
                // the emptiness test above looks only at getHLTemp.
                if (getCardType() == 1)
                    highLowView.setText(bean.getHLTemp());
                else
                    highLowView.setText(bean.getHLTempOnMain());
            }
            // Ids outside 0 to 19, the twenty slots of weatherIconIds, hide the icon, and so does
            // a negative id. For example, id 6 shows rain_big directly, while ids 0 and 1 consult
            // isDaytime and may switch to their night drawables.
            if (statusIcon >= 0 && statusIcon < weatherIconIds.length) {
                if (statusIcon == 0) {
                    // day-sun1 night-sun2
                    if (isDaytime(bean))
                        statusIconView.setImageResource(weatherIconIds[statusIcon]); //day
                    else
                        statusIconView.setImageResource(R.drawable.discover_icon_weather_sun_night); // night
                } else if (statusIcon == 1) {
                    // day-cloudy1 night-cloudy2
                    if (isDaytime(bean))
                        statusIconView.setImageResource(weatherIconIds[statusIcon]); //day
                    else
                        statusIconView.setImageResource(R.drawable.discover_icon_weather_cloudy_night); // night
                } else
                    statusIconView.setImageResource(weatherIconIds[statusIcon]);

                statusIconView.setVisibility(View.VISIBLE);
            } else {
                statusIconView.setVisibility(View.GONE);
            }
            // The air-quality line appears only when a level string is non-empty; the level is
            // formatted into the discover_weather_status string.
            AirBean mAirBean = bean.getAirBean();
            if (mAirBean != null && !TextUtils.isEmpty(mAirBean.getAirLevel())) {
                airStatusView.setVisibility(View.VISIBLE);
                airStatusView.setText(context.getString(R.string.discover_weather_status, mAirBean.getAirLevel()));
            } else
                airStatusView.setVisibility(View.GONE);
        } else {
            // Placeholder branch: every weather view is hidden and the background falls back to
            // bigBgIds[0]. The status icon's image is reset to cloudy even though the view is
            // hidden two lines later; the next data bind replaces or hides it.
            noInfoLayout.setVisibility(View.VISIBLE);
            statusIconView.setImageResource(R.drawable.discover_icon_weather_cloudy);
            statusView.setVisibility(View.GONE);
            temperatureView.setVisibility(View.GONE);
            celsiusView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);
            airStatusView.setVisibility(View.GONE);
            highLowView.setVisibility(View.GONE);
            statusIconView.setVisibility(View.GONE);
            itemView.setBackgroundResource(bigBgIds[0]);
        }
        // Runs after either branch, so the overlay background is rebuilt on every bind that gets
        // past the type check.
        applyGradientBackground();
        // Stamps the exposure with the current time. The list position and the value
        // julianDayOffset derives from these millis and their GMT offset are passed to the report.
        time.set(System.currentTimeMillis());
        VcdAssistant.getInstance(context).reportCardListExposure(position,  "4",  "2", "",CalendarTime.julianDayOffset(time.toMillis(true), time.getGmtOffset()),"3");
    }

    @Override
    public void updateLayout() {
        // Both containers come from findViewById; if either is absent, no pass is posted and the
        // views keep their XML sizes.
        if (subjectsLayout == null || colorLayout == null) {
            return;
        }
        // Posting defers the pass to the view's message queue, so getWidth is read after the view
        // can be measured rather than inside the constructor; before its first layout a view
        // reports a width of 0.
        subjectsLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams colorLayoutParams = (ViewGroup.MarginLayoutParams) colorLayout.getLayoutParams();
                ViewGroup.MarginLayoutParams weatherIconParams = (ViewGroup.MarginLayoutParams) weatherIconView.getLayoutParams();
                ViewGroup.MarginLayoutParams ivTemParams = (ViewGroup.MarginLayoutParams) temperatureView.getLayoutParams();
                ViewGroup.MarginLayoutParams ivStatusParams = (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
                ViewGroup.MarginLayoutParams celsiusParams = (ViewGroup.MarginLayoutParams) celsiusView.getLayoutParams();
                ViewGroup.MarginLayoutParams highLowParams = (ViewGroup.MarginLayoutParams) highLowView.getLayoutParams();
                ViewGroup.MarginLayoutParams locationParams = (ViewGroup.MarginLayoutParams) locationView.getLayoutParams();
                ViewGroup.MarginLayoutParams statusIconParams = (ViewGroup.MarginLayoutParams) statusIconView.getLayoutParams();
                ViewGroup.MarginLayoutParams airStatusParams = (ViewGroup.MarginLayoutParams) airStatusView.getLayoutParams();
                // cardWidth is inherited. A layout narrower than it is shrunk proportionally, and
                // one as wide or wider gets the unscaled sizes.
                float width = subjectsLayout.getWidth();
                if (width < cardWidth) {
                    // 按卡片宽度比例缩放
                    float scale = width / cardWidth;
                    // A pass with the same scale as the last one returns before the
                    // setLayoutParams calls at the end, leaving every view untouched.
                    if (lastScale == -1 || lastScale != scale) {
                        // color
                        colorLayoutParams.setMarginStart((int) (bottomMarginStart * scale));
                        colorLayoutParams.setMarginEnd((int) (bottomMarginStart * scale));
                        // weather temperature tem.
                        ivTemParams.setMarginStart((int) (temStart * scale));
                        ivTemParams.topMargin = (int) (temTop * scale);
                        // bottomtext
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (bottomTitleSize * scale));
                        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (bottomDescSize * scale));
                        // tem text
                        temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, temperatureSize * scale);
                        // status
                        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize * scale);
                        celsiusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, celsiusSize * scale);
                        highLowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize * scale);
                        locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, locationSize * scale);
                        airStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, airStatusSize * scale);

                        // The weather icon stays square: both sides take the scaled iconWidth.
                        weatherIconParams.height = (int) (iconWidth * scale);
                        weatherIconParams.width = (int) (iconWidth * scale);
                        weatherIconParams.setMarginEnd((int) (iconMarginEnd * scale));
                        // status margin start
                        ivStatusParams.setMarginStart((int) (statusMarginStart * scale));
                        celsiusParams.setMarginStart((int) (statusMarginStart * scale));
                        highLowParams.setMarginStart((int) (temStart * scale));
                        // location params
                        locationParams.setMarginEnd((int) (locationMargin * scale));
                        locationParams.topMargin = (int) (locationMargin * scale);
                        // status icon params
                        statusIconParams.setMarginEnd((int) (statusIconMarginEnd * scale));
                        statusIconParams.topMargin = (int) (statusIconMarginTop * scale);
                        statusIconParams.height = (int) (statusIconWidth * scale);
                        statusIconParams.width = (int) (statusIconWidth * scale);

                        airStatusParams.topMargin = (int) (airStatusMarginTop * scale);
                        airStatusParams.setMarginStart((int) (airStatusMarginStart * scale));

                        // The button's font limit follows 10 × scale − 6, truncated and kept at
                        // least 1. Scale 0.9 gives 3, 0.75 gives 1 (from 1.5), and 0.5 gives -1,
                        // which is raised to 1. At scale 1 the formula would give 4, the value the
                        // full-width branch sets.
                        int fontSize = (int) (10.0f * scale - 6);
                        fontSize = Math.max(1, fontSize);
                        subscribeButton.setLimitFontSize(fontSize);
                        lastScale = scale;
                    } else {
                        return;
                    }
                } else {
                    // The full-width pass runs once per stretch at full width. The scaled branch
                    // never stores 1, because its scale is always below 1, so this sentinel can't
                    // be confused with a scaled state.
                    if (lastScale == 1)
                        return;
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTitleSize);
                    descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomDescSize);
                    temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, temperatureSize);
                    statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize);
                    celsiusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, celsiusSize);
                    highLowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize);
                    locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, locationSize);
                    airStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, airStatusSize);

                    colorLayoutParams.setMarginStart((int) bottomMarginStart);
                    colorLayoutParams.setMarginEnd((int) bottomMarginStart);
                    // weather temperature tem.
                    ivTemParams.setMarginStart((int) (temStart));
                    ivTemParams.topMargin = (int) (temTop);
                    // status margin start
                    ivStatusParams.setMarginStart((int) statusMarginStart);
                    celsiusParams.setMarginStart((int) statusMarginStart);
                    highLowParams.setMarginStart((int) (temStart));
                    // location params
                    locationParams.setMarginEnd((int) locationMargin);
                    locationParams.topMargin = (int) locationMargin;
                    // status icon params
                    statusIconParams.setMarginEnd((int) statusIconMarginEnd);
                    statusIconParams.topMargin = (int) statusIconMarginTop;
                    // At full width both icon views drop their fixed size for WRAP_CONTENT, so
                    // they take their drawable's own size instead of iconWidth or statusIconWidth.
                    statusIconParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    statusIconParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    weatherIconParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    weatherIconParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    weatherIconParams.setMarginEnd((int) iconMarginEnd);

                    airStatusParams.topMargin = (int) airStatusMarginTop;
                    airStatusParams.setMarginStart((int) airStatusMarginStart);
                    subscribeButton.setLimitFontSize(4);
                    lastScale = 1;
                }
                // Reassigning the mutated params makes each view request a new layout. The early
                // returns above skip this step because nothing was changed.
                colorLayout.setLayoutParams(colorLayoutParams);
                weatherIconView.setLayoutParams(weatherIconParams);
                temperatureView.setLayoutParams(ivTemParams);
                statusView.setLayoutParams(ivStatusParams);
                celsiusView.setLayoutParams(celsiusParams);
                highLowView.setLayoutParams(highLowParams);
                locationView.setLayoutParams(locationParams);
                statusIconView.setLayoutParams(statusIconParams);
                airStatusView.setLayoutParams(airStatusParams);
            }
        });
    }
}
