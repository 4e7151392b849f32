package app.request;

import java.util.ArrayList;

/**
 * One named field of a search item: a non-null key, a list of token strings and an integer score.
 * SearchDataJson writes it as [tokens, score] under the key.
 */
public class SearchField {

    private String key;

    private ArrayList tokens;

    private int score;


    public SearchField(String key, String token, int score) {
        this.tokens = new ArrayList();
        this.score = 0;
        if (key == null) {
            throw new NullPointerException("Element filed is null!");
        }
        this.key = key;
        // The single token is added even when it is null, giving a one-element list.
        this.tokens.add(token);
        this.score = score;
    }

    public SearchField(String key, ArrayList tokens, int score) {
        this.tokens = new ArrayList();
        this.score = 0;
        if (key == null) {
            throw new NullPointerException("Element filed is null!");
        }
        this.key = key;
        // The tokens are copied into a new list, so later changes to the caller's list do not
        // affect this field; null gives an empty list.
        if (tokens != null) {
            this.tokens.addAll(tokens);
        }
        this.score = score;
    }

    public String getKey() {
        return this.key;
    }

    public int getScore() {
        return this.score;
    }


    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList getTokens() {
        return this.tokens;
    }

    /**
     * Every token is followed by a comma, so key "name" with tokens a, b prints as "name:[a,b,]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.key).append(":[");
        for (String s : (ArrayList<String>) tokens)
            sb.append(s).append(",");
        sb.append("]");
        return sb.toString();
    }
}
