/*
 * Abstract BaseAdapter with no members of its own; subclasses supply everything.
 */
package radio;

import android.widget.BaseAdapter;

public abstract class OptionAdapter extends BaseAdapter {

}
