package radio;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an array of labels into a list of Option objects, taking each value from a parallel array
 * when one was given and from the label's position otherwise.
 */
public class OptionListBuilder {

	private Context context;
	private List options;
	private String[] labels;
	private int[] values;

	public OptionListBuilder(Context context, String[] labels) {
		this.context = context;
		options = new ArrayList();

		this.labels = labels;
	}

	public OptionListBuilder(Context context, String[] labels, int []values) {
		this.context = context;
		options = new ArrayList();

		this.labels = labels;
		this.values = values;
	}


	public List buildOptions() {
		// The same list is cleared and refilled on each call, so a list returned earlier changes
		// too.
		options.clear();
		if (values != null) {
			// values must be at least as long as labels, or this throws
			// ArrayIndexOutOfBoundsException.
			for(int i = 0; i < labels.length; i ++) {
				Option option = new Option(labels[i], values[i]);
				options.add(option);
			}
		} else {
			for(int i = 0; i < labels.length; i ++) {
				// Without values, labels {"A","B"} get values 0 and 1.
				Option option = new Option(labels[i], i);
				options.add(option);
			}
		}

		return options;
	}
}
