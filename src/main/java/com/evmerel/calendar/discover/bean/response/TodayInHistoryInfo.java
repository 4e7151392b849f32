/*
 * Models one historical event and derives display text from its raw eventDate string.
 * getDisplayDate, and the no-argument getDisplayYear when eventDate starts with a minus, write
 * their result back into eventDate. Later calls therefore see the rewritten value, and call order
 * changes what each method returns. getDisplayYear(Context) works on a local copy instead.
 * Parcelable support writes and reads eId, eventDate, title, content, type, picNo and isTop in one
 * fixed order.
 */
package com.evmerel.calendar.discover.bean.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evmerel.calendar.discover.R;

import java.util.ArrayList;

public class TodayInHistoryInfo implements Parcelable {

    /**
     * GREAT and ALL share the value 3, so a type of 3 matches both constants.
     */
    public interface EventType {
        int BIRTH = 1;
        int DEATH = 2;
        int GREAT = 3;
        int ALL = 3;
    }

    private String content;

    private String eventDate;

    private int eId;

    private ArrayList<TodayInHistoryPicInfo> picUrl;

    /**
     * Stored separately from picUrl; nothing here keeps it equal to picUrl's size.
     */
    private int picNo;

    //某一年的大事件中，最重要的为1
    private int isTop;

    private String title;

    private int type;

    //查询日期中的年份
    private String mYearStr = "";

    /**
     * Reads in exactly the order writeToParcel writes. Changing one order without the other shifts
     * every later value.
     */
    protected TodayInHistoryInfo(Parcel in) {
        eId = in.readInt();
        eventDate = in.readString();
        title = in.readString();
        content = in.readString();
        type = in.readInt();
        picNo = in.readInt();
        isTop = in.readInt();
    }

    public static final Creator<TodayInHistoryInfo> CREATOR =
            new Creator<TodayInHistoryInfo>() {
                @Override
                public TodayInHistoryInfo createFromParcel(Parcel in) {
                    return new TodayInHistoryInfo(in);
                }

                @Override
                public TodayInHistoryInfo[] newArray(int size) {
                    return new TodayInHistoryInfo[size];
                }
            };

    public String getContent() {
        return content;
    }

    /**
     * Removes one trailing \r\n\r\n: "Text\r\n\r\n" gives "Text", because lastIndexOf finds the
     * final pair at the end. Null or empty content is returned as is.
     */
    public String getDisplayContent() {
        if (!TextUtils.isEmpty(content)) {
            if (content.endsWith("\r\n\r\n")) {
                int i = content.lastIndexOf("\r\n\r\n");
                return content.substring(0, i);
            }
        }
        return content;
    }

    /**
     * 设置显示的年份用于显示
     */
    public String getDisplayYear() {
        // Example: "-500-03-01" first becomes "前500-03-01", then splits on dashes, so mYearStr and
        // the result are "前500". "1990-05-01" gives "1990".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(eventDate)) {
            if (eventDate.startsWith("-")) {
                // Writes back to the field, so the 前 form persists for getDisplayDate,
                // getDisplayYear(Context) and writeToParcel.
                eventDate = eventDate.replaceFirst("-", "前");
            }

            if (eventDate.contains("-")) {
                String[] strings = eventDate.split("-");
                if (strings.length > 0) {
                    mYearStr = strings[0];
                }
            }
            sb.append(mYearStr);
        }
        return sb.toString();
    }

    /**
     * 设置显示的年份用于显示
     */
    public String getDisplayYear(Context context) {
        // Example: "-500-03-01" becomes "前500-03-01" locally; the first dash is at index 4, so the
        // result is "前500". The field itself is left unchanged.
        if (TextUtils.isEmpty(eventDate)) {
            return "";
        }

        String tmpEventDate = eventDate;
        if (eventDate.startsWith("-")) {
            tmpEventDate = eventDate.replaceFirst("-", "前");
        }

        String year = context.getString(R.string.discover_year);

        // With no dash, the method looks for the year resource text. If it sits at index 0 and the
        // month resource text comes later, the characters from index 1 up to the month text are
        // kept. If it sits further in, the text before it is kept. If it is absent, i stays -1 and
        // the text is returned whole.
        int i = tmpEventDate.indexOf('-');
        if (i == -1) {
            i = tmpEventDate.indexOf(year);
            if (i == 0) {
                int indexM = tmpEventDate.indexOf(context.getString(R.string.month_notranslate));
                if (indexM > 0) {
                    tmpEventDate = tmpEventDate.substring(1, tmpEventDate.indexOf(context.getString(R.string.month_notranslate)));
                }
            }
        }

        if (i > 0) {
            tmpEventDate = tmpEventDate.substring(0, i);
        }
        return tmpEventDate;
    }

    /**
     * 设置显示的日期用于显示
     */
    public String getDisplayDate() {
        // Example: "1990-05-01" splits into "1990", "05", "01". Only the first "0" is stripped, so
        // "05" becomes "5" and "00" becomes "0". The suffixes 年, 月, 日 go on parts one to three,
        // giving "1990年5月1日"; a fourth part gets no suffix.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(eventDate)) {
            // Suffixes are assigned by position. With a leading minus, the first part is empty and
            // every suffix shifts one place. After getDisplayYear() has turned the minus into 前,
            // "前500-03-01" gives "前500年3月1日".
            if (eventDate.contains("-")) {
                String[] strings = eventDate.split("-");
                int i = 0;
                for (String s : strings) {
                    if (s.startsWith("0")) {
                        sb.append(s.replaceFirst("0", ""));
                    } else {
                        sb.append(s);
                    }
                    if (i == 0) {
                        sb.append("年");
                    } else if (i == 1) {
                        sb.append("月");
                    } else if (i == 2) {
                        sb.append("日");
                    }
                    i++;
                }
                // Stores the result in eventDate, so a second call finds no dash and returns the
                // stored text unchanged.
                return eventDate = sb.toString();
            }
            return eventDate;
        }
        return eventDate;
    }

    public String getDisplayTitle() {
        return title;
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getEventDate() {
        return eventDate;
    }

    public int getPicNo() {
        return picNo;
    }

    public ArrayList<TodayInHistoryPicInfo> getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int geteId() {
        return eId;
    }

    /**
     * Only a value of exactly 1 counts as top; 0 or any other number gives false.
     */
    public boolean isTop() {
        return isTop == 1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setPicNo(int picNo) {
        this.picNo = picNo;
    }

    public void setPicUrl(ArrayList<TodayInHistoryPicInfo> picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void seteId(int eId) {
        this.eId = eId;
    }

    @Override
    public String toString() {
        return "TodayInHistoryInfo{" +
                "eId=" + eId +
                ", eventDate='" + eventDate + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", isTop=" + isTop +
                ", picNo=" + picNo +
                ", picUrl=" + picUrl +
                '}';
    }

    /**
     * Must mirror the Parcel constructor's order. picUrl and mYearStr are not written, so a
     * recreated instance has null picUrl and mYearStr back at its initial empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eId);
        dest.writeString(eventDate);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeInt(picNo);
        dest.writeInt(isTop);
    }
}
