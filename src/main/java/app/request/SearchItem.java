package app.request;

import java.util.ArrayList;

/**
 * One search result entry: a required string id and an ordered list of SearchField elements.
 */
public class SearchItem {

    private String itemId;

    private ArrayList elements;

    public SearchItem(String id) {
        this.itemId = null;
        this.elements = new ArrayList();
        // A null id throws; fromJson builds an item only when "_id" is present.
        if (id == null) {
            throw new NullPointerException("SearchItem need a non-null ID !");
        }
        this.itemId = id;
    }

    public void addElement(SearchField element) {
        this.elements.add(element);
    }


    /**
     * Returns the live list, so additions through it change this item.
     */
    public ArrayList getElements() {
        return this.elements;
    }

    public String getItemId() {
        return this.itemId;
    }

    /**
     * An item with id 7 and one field prints as "id: 7 {name:[a,]; }" followed by a newline.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id: ").append(this.itemId).append(" {");
        for (SearchField element : (ArrayList<SearchField>) this.elements) {
            sb.append(element.toString()).append("; ");
        }
        sb.append("}\n");
        return sb.toString();
    }
}
