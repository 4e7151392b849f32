package tortetor;

/**
 * The holiday text and its version, as read from a holiday XML file.
 */
public class HolidayData {
    private String holiday;
    private int version;

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
