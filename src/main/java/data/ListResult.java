package data;

import java.util.ArrayList;

/**
 * Holds an untyped list of items that starts out empty.
 */
public class ListResult {
    public ArrayList items = new ArrayList();

}
