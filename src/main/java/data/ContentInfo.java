package data;

/**
 * Plain holder pairing a content string, empty by default, with an optional TextInfo.
 */
public class ContentInfo {
    public String content = "";
    public TextInfo subject;

}
