/*
 * Holds one package's search payload: a list of SearchItem entries, named float weights, two sets
 * of pinyin strings, a source label and an optional token list. The collections start empty,
 * except tokenList, which stays null until it is set. The getters return the live collections, so
 * callers that change them change this object. SearchDataJson converts instances to and from JSON.
 */
package app.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SearchData {

    private String packageName;

    /**
     * Defaults to 1000 when the one-argument constructor is used.
     */
    private int type;

    private String source;

    private ArrayList items;

    /**
     * Null means no token list; toJson writes it only when it is non-null and non-empty.
     */
    private ArrayList tokenList;

    /**
     * Maps String keys to Float values.
     */
    private HashMap weights;

    /**
     * A HashSet removes duplicate strings and keeps no order.
     */
    private HashSet simplePinyin;

    private HashSet fullPinyin;

    public SearchData(String packageName) {
        this.items = new ArrayList();
        this.tokenList = null;
        this.weights = new HashMap();
        this.simplePinyin = new HashSet();
        this.fullPinyin = new HashSet();

        if (packageName == null) {
            throw new NullPointerException("SearchData: package is null!");
        }
        this.type = 1000;
        this.packageName = packageName;
    }

    public SearchData(String packageName, int type) {
        this.items = new ArrayList();
        this.tokenList = null;
        this.weights = new HashMap();
        this.simplePinyin = new HashSet();
        this.fullPinyin = new HashSet();

        // The type is checked before the package, so (null, -1) throws RuntimeException rather
        // than NullPointerException.
        if (type < 0) {
            throw new RuntimeException("Type not right");
        }
        if (packageName == null) {
            throw new NullPointerException("SearchData: package is null!");
        }
        this.type = type;
        this.packageName = packageName;
    }

    public void addItem(SearchItem item) {
        this.items.add(item);
    }

    public void addFullPinyin(String pinyin) {
        this.fullPinyin.add(pinyin);
    }

    public void addSimplePinyin(String pinyin) {
        this.simplePinyin.add(pinyin);
    }


    public void putWeight(String weightStr, float weightValue) {
        // Putting an existing key replaces its earlier value.
        this.weights.put(weightStr, Float.valueOf(weightValue));
    }

    public HashSet getFullPinyin() {
        return this.fullPinyin;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public HashSet getSimplePinyin() {
        return this.simplePinyin;
    }

    public String getSource() {
        return this.source;
    }

    public ArrayList getTokenList() {
        return this.tokenList;
    }

    public int getType() {
        return this.type;
    }

    public HashMap getWeights() {
        return this.weights;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTokenList(ArrayList listToken) {
        this.tokenList = listToken;
    }

    /**
     * Each item's toString ends with a newline, so the output has one item per line after the
     * header.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Package: ").append(this.packageName).append(", Type: ")
                .append(this.type).append(": \n ");
        for (SearchItem item : (ArrayList<SearchItem>) this.items) {
            sb.append(item.toString());
        }
        return sb.toString();
    }
}
