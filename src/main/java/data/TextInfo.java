package data;

/**
 * Plain holder for a title and a summary, both starting as empty strings.
 */
public class TextInfo {
    public String title = "";
    public String summary = "";
}
