/*
 * Holds one meeting app's name, icon, package name and download link, and orders apps by a
 * priority derived from the package name.
 */
package app.calendar.meeting;

import android.graphics.Bitmap;

public class MeetingApp implements Comparable {
    private int priority;
    private Bitmap icon;
    private String name;
    private String packageName;
    private String downloadLink;

    public MeetingApp(String name, Bitmap icon, String packageName, String downloadLink) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.downloadLink = downloadLink;

        // Four known package names get priorities 0 to 3; any other package keeps the field
        // default of 0 and so ties with the first.
        switch (packageName) {
            case "com.tencent.wemeet.app":
                priority = 0;
                break;
            case "com.systec.umeeting":
                priority = 1;
                break;
            case "com.alibaba.android.rimet":
                priority = 2;
                break;
            case "com.ss.android.lark":
                priority = 3;
                break;
            default:
        }
    }


    /**
     * Equal priorities compare as 0, and a lower priority value sorts first.
     */
    public int comparePriority(MeetingApp a) {
        return Integer.compare(this.priority, a.getPriority());
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Lets a sort order apps by ascending priority; the argument must be a MeetingApp or the cast
     * throws.
     */
    public int compareTo(Object object) {
        return this.comparePriority((MeetingApp) object);
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }
}
