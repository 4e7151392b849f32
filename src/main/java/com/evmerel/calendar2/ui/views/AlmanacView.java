/*
 * A scrolling almanac panel that inflates almanac_infos_layout into itself and fills its text
 * views for one date. bindAlmanac fills each field from an AlmanacInfo, or a placeholder when
 * there is none, then calls bindDetails. bindDetails splits the time-slot string over twelve views
 * and recolors them, highlighting the current two-hour slot when the date is today. A tap on the
 * go-to-today layout calls resetToToday on the owning AlmanacInfosActivity, so the view must be
 * built with that activity.
 */
package com.evmerel.calendar2.ui.views;

import com.evmerel.calendar.Utils;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.R;
import com.evmerel.calendar2.net.models.responsebean.AlmanacInfo;
import com.evmerel.calendar2.ui.AlmanacInfosActivity;

public class AlmanacView extends ScrollView {
    private Context context;
    private AlmanacInfosActivity activity;
    private TextView lunaDateView;
    private TextView almanacDateView;
    private TextView yiView;
    private TextView jiView;
    private TextView zhuShenDirectionView;
    private TextView wuxingView;
    private TextView chongshaView;
    private TextView zhishenView;
    private TextView jianchuView;
    private TextView pengzuView;
    private TextView jishenView;
    private TextView taishenView;
    private TextView xiongshenView;
    private TextView[] jixiongViews;
    private TextView xingxiuView;
    private TextView yearMonthView;

    /**
     * Formats the header as a date that includes the year.
     */
    private final int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;

    private RelativeLayout gotoTodayLayout;

    public AlmanacView(AlmanacInfosActivity activity) {
        this(activity, null);
    }

    public AlmanacView(AlmanacInfosActivity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    /**
     * The activity is kept twice: as the Context used for inflating and resources, and as the
     * target of the go-to-today callback.
     */
    public AlmanacView(AlmanacInfosActivity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.context = activity;
        this.activity = activity;
        initViews();
    }

    /**
     * Maps null or "-" to the almanac_without_data string and returns any other value as it is, so
     * every field shows the same placeholder when data is missing.
     */
    public static String getDisplayText(Context context, String s) {
        if (s == null || s.equals("-")) {
            return context.getResources().getString(R.string.almanac_without_data);
        } else {
            return s;
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.almanac_infos_layout, this);
        lunaDateView = findViewById(R.id.tv_luna_date);
        almanacDateView = findViewById(R.id.tv_almanac_date);
        yiView = findViewById(R.id.tv_yi);
        jiView = findViewById(R.id.tv_ji);
        zhuShenDirectionView = findViewById(R.id.tv_zhushenfangwei);
        wuxingView = findViewById(R.id.tv_wuxing);
        chongshaView = findViewById(R.id.tv_chongsha);
        zhishenView = findViewById(R.id.tv_zhishen);
        jianchuView = findViewById(R.id.tx_jianchu);
        pengzuView = findViewById(R.id.tv_pengzu);
        jishenView = findViewById(R.id.tv_jishen);
        taishenView = findViewById(R.id.tv_taishen);
        xiongshenView = findViewById(R.id.tv_xiongshen);
        xingxiuView = findViewById(R.id.tv_xingxiu);
        // Twelve slots, one per two-hour period, in the order getZodiacIndex counts them from 0 to
        // 11.
        jixiongViews = new TextView[12];
        jixiongViews[0] = findViewById(R.id.tv_jixiong0);
        jixiongViews[1] = findViewById(R.id.tv_jixiong1);
        jixiongViews[2] = findViewById(R.id.tv_jixiong2);
        jixiongViews[3] = findViewById(R.id.tv_jixiong3);
        jixiongViews[4] = findViewById(R.id.tv_jixiong4);
        jixiongViews[5] = findViewById(R.id.tv_jixiong5);
        jixiongViews[6] = findViewById(R.id.tv_jixiong6);
        jixiongViews[7] = findViewById(R.id.tv_jixiong7);
        jixiongViews[8] = findViewById(R.id.tv_jixiong8);
        jixiongViews[9] = findViewById(R.id.tv_jixiong9);
        jixiongViews[10] = findViewById(R.id.tv_jixiong10);
        jixiongViews[11] = findViewById(R.id.tv_jixiong11);
        gotoTodayLayout = findViewById(R.id.layout_goto_today);
        yearMonthView = findViewById(R.id.tv_date_year_month);

        gotoTodayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.resetToToday();
            }
        });
    }

    /**
     * The lunar date and year-month header come from date and are always set; only the almanac
     * fields depend on almanacInfo. date must not be null.
     */
    public void bindAlmanac(AlmanacInfo almanacInfo, CalendarTime date) {
        if (almanacInfo != null) {
            lunaDateView.setText(CalendarUtils.getLunarDateText(context, date, false));
            almanacDateView.setText(almanacInfo.getTianGanDiZhi());
            yiView.setText(getDisplayText(context, almanacInfo.getYi()));
            jiView.setText(getDisplayText(context, almanacInfo.getJi()));
            zhuShenDirectionView.setText(getDisplayText(context, almanacInfo.getZhuShenFangWei()));
            wuxingView.setText(getDisplayText(context, almanacInfo.getWuXing()));
            chongshaView.setText(getDisplayText(context, almanacInfo.getChongSha()));
            zhishenView.setText(getDisplayText(context, almanacInfo.getZhiShen()));
            jianchuView.setText(getDisplayText(context, almanacInfo.getJianChuShiErShen()));
            pengzuView.setText(getDisplayText(context, almanacInfo.getPengZuBaiJi()));
            jishenView.setText(getDisplayText(context, almanacInfo.getJiShenQuShi()));
            taishenView.setText(getDisplayText(context, almanacInfo.getTaiShen()));
            xiongshenView.setText(getDisplayText(context, almanacInfo.getXiongShenQuShi()));
            xingxiuView.setText(getDisplayText(context, almanacInfo.getErBaXingXiu()));
            // The year-month header is set for the bound date in both branches.
            yearMonthView.setText(DateUtils.formatDateTime(context, date.toMillis(true), dateFlags));
        } else {
            lunaDateView.setText(CalendarUtils.getLunarDateText(context, date, false));
            almanacDateView.setText(getDisplayText(context, null));
            yiView.setText(getDisplayText(context, null));
            jiView.setText(getDisplayText(context, null));
            zhuShenDirectionView.setText(getDisplayText(context, null));
            wuxingView.setText(getDisplayText(context, null));
            chongshaView.setText(getDisplayText(context, null));
            zhishenView.setText(getDisplayText(context, null));
            jianchuView.setText(getDisplayText(context, null));
            pengzuView.setText(getDisplayText(context, null));
            jishenView.setText(getDisplayText(context, null));
            taishenView.setText(getDisplayText(context, null));
            xiongshenView.setText(getDisplayText(context, null));
            xingxiuView.setText(getDisplayText(context, null));
            yearMonthView.setText(DateUtils.formatDateTime(context, date.toMillis(true), dateFlags));
        }

        bindDetails(almanacInfo, date);
    }

    private void bindDetails(AlmanacInfo info, CalendarTime date) {
        if (info != null) {
            String jixiong = info.getShiChenYiJi();
            if (jixiong != null && jixiong.length() > 0) {
                // Drops the first and last character, then splits on commas, so "[a,b]" gives
                // ["a", "b"]. Entry i fills slot i.
                String[] infos = jixiong.substring(1, jixiong.length() - 1).split(",");
                // Clears every slot first, so slots after the last entry show the placeholder
                // instead of text from an earlier date.
                clearJixiong();
                for (int i = 0; i < infos.length; i++) {
                    jixiongViews[i].setText(formatJixiong(infos[i]));
                }
            } else {
                clearJixiong();
            }
        } else {
            clearJixiong();
        }
        // Colors are updated for every date, including the cases with no data.
        updateJixiongColor(date);
    }

    private void clearJixiong() {
        for (int i = 0; i < jixiongViews.length; i++) {
            jixiongViews[i].setText(getDisplayText(context, null));
        }
    }

    private void updateJixiongColor(CalendarTime date) {
        //如果是当天，则设定当前生肖的时辰的高亮效果
        boolean thisDate = Utils.isToday(date);
        if (thisDate) {
            // setToNow changes the caller's date object in place, so the highlighted slot follows
            // the current hour rather than the bound date's hour.
            date.setToNow();
        }
        for (int i = 0; i < jixiongViews.length; i++) {
            if (thisDate) {
                int index = getZodiacIndex(date);
                // Only the slot for the current period gets the title color; all other slots, and
                // every slot on any other date, get the detail color.
                if (i == index) {
                    jixiongViews[i].setTextColor(
                        context.getResources().getColor(R.color.almanac_title_text_color));
                    continue;
                }
            }

            jixiongViews[i]
                .setTextColor(
                    context.getResources().getColor(R.color.almanac_detail_text_color));
        }
    }

    // Index of the two-hour period that contains the date's hour
    private int getZodiacIndex(CalendarTime date) {
        // Hours 23 and 0 both give 0, hours 1 and 2 give 1, and hour 12 gives 6, because (hour +
        // 1) / 2 uses integer division and % 12 wraps 24 / 2 = 12 back to 0.
        return (date.getHour() + 1) / 2 % 12;
    }

    private String formatJixiong(String s) {
        // Removes every character listed in the class, covering ASCII and full-width punctuation
        // and spaces, then applies getDisplayText to the remainder.
        String reg = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’\"。，、？|-]";
        String src = s.replaceAll(reg, "");
        return getDisplayText(context, src);
    }
}
