/*
 * A daily text card that inflates its layout into itself and, through bindData, shows an item's
 * text, author, image and date. The date is split into a large day-of-month view and a small view
 * holding the weekday and a formatted date. Week names and the date pattern come from resources
 * once, in the constructor.
 */
package com.evmerel.calendar2.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.mvp.presenter.dailytext.model.DailyTextItem;
import com.evmerel.calendar.util.ScreenUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyTextView extends RelativeLayout {
  private TextView contentView;
  private TextView dateLargeView;
  private TextView dateSmallView;
  private TextView authorView;
  private ImageView imageView;
  private Context context;
  private String[] weekNames;
  private String pickerFormat;
  private SimpleDateFormat dateFormat;

  public DailyTextView(Context context) {
    this(context, null);
  }

  public DailyTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DailyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    weekNames = context.getResources().getStringArray(R.array.vivo_week_name);
    pickerFormat = context.getResources().getString(R.string.daily_text_picker_string);
    // Built from a pattern in a string resource and kept for every later bindData call.
    dateFormat = new SimpleDateFormat(pickerFormat);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(context).inflate(R.layout.daily_text_infos_layout, this);
    contentView = findViewById(R.id.daiy_text_content);
    imageView = findViewById(R.id.daiy_text_image);
    dateLargeView = (TextView) findViewById(R.id.daiy_text_date_large);
    dateLargeView.setTypeface(ScreenUtils.getDateTypeface(getContext()));
    dateSmallView = (TextView) findViewById(R.id.daiy_text_date_small);
    authorView = (TextView) findViewById(R.id.daiy_text_author);
  }

  public void bindData(DailyTextItem item) {
    // A null item leaves every view as it was.
    if (item != null) {
      contentView.setText(item.getContent());
      CalendarTime lunarDate = new CalendarTime();
      // The item's date string is read as an integer Julian day; a string that is not a number
      // makes Integer.valueOf throw NumberFormatException.
      lunarDate.setJulianDay((int) Integer.valueOf(item.getDate()));
      Date date = new Date();
      date.setTime(lunarDate.toMillis(true));
      // getWeekDay indexes the week name array, and a newline puts the weekday above the formatted
      // date in the small view.
      StringBuilder builder = new StringBuilder(weekNames[lunarDate.getWeekDay()]).append("\n")
          .append(dateFormat.format(date));
      dateLargeView.setText(lunarDate.getMonthDay() + "");
      dateSmallView.setText(builder.toString());
      authorView.setText(item.getAuthor());
      // Glide loads the image from the item's URL into imageView, tied to the view's context.
      Glide.with(context).load(item.getImageUrl()).into(imageView);
    }
  }
}
