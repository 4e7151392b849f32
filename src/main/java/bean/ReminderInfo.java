/*
 * Plain mutable holder for one reminder: a title, a URL, a visibility flag and five long
 * timestamps, read and written through getters and setters that do no checks and keep no rule
 * between the fields.
 */
package bean;

public class ReminderInfo {
    private String title = null;
    /**
     * Each time field starts at -1, the mark of a time no setter has filled in; nothing here keeps
     * startTime before endTime or expireTime after either of them.
     */
    private long startTime = -1;
    private long endTime = -1;
    private long updateTime = -1;
    private long createTime = -1;
    private String url = null;
    /**
     * A new reminder is hidden until setVisible(true) is called.
     */
    private boolean visible = false;
    private long expireTime = -1;

    public long getCreateTime() {
        return this.createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    public void setCreateTime(long v) {
        this.createTime = v;
    }

    public void setUpdateTime(long v) {
        this.updateTime = v;
    }

    public void setExpireTime(long v) {
        this.expireTime = v;
    }

    public void setEndTime(long v) {
        this.endTime = v;
    }

    public void setStartTime(long v) {
        this.startTime = v;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
