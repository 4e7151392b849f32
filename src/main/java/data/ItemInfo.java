package data;

/**
 * Plain holder for a title, empty by default, and its ContentInfo card.
 */
public class ItemInfo {
    public String title = "";
    public ContentInfo card;
}
