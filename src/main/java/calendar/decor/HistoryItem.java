/*
 * Holds one history row: the text to show and optional per-line alphas, which stay null when only
 * text is given.
 */
package calendar.decor;

public class HistoryItem {

    private String text;
    private float[] alphas;

    public HistoryItem(String text) {
        this.text = text;
    }

    public HistoryItem(String text, float[] alpha) {
        this.text = text;
        this.alphas = alpha;
    }

    public float[] getAlphas() {
        return this.alphas;
    }

    public String getText() {
        return this.text;
    }
}
