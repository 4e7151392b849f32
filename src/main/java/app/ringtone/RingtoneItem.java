package app.ringtone;

/**
 * One audio file in the custom ringtone lists: its media id, title and the key the lists are
 * sorted and indexed by.
 */
public class RingtoneItem {
    private final long id;
    private final String title;
    private final String sortKey;

    public RingtoneItem(long id, String title, String sortKey) {
        this.id = id;
        this.title = title;
        this.sortKey = sortKey;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSortKey() {
        return sortKey;
    }
}
