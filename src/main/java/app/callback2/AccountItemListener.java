package app.callback2;

/**
 * Result of a permission request made for one item: the item type and its data come back with the
 * click (granted) or the cancel (denied).
 */
public interface AccountItemListener {

    void onAccountItemClick(int type, Object data);

    void onAccountItemCancel(int type, Object data);
}
