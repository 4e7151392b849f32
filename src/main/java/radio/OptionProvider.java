/*
 * Supplies three fixed LabeledOption entries, each label and summary read from string resources,
 * with values 0, 1 and 2.
 */
package radio;

import android.content.Context;

import com.evmerel.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class OptionProvider {

	private Context context;
	private List options;

	public OptionProvider(Context context) {
		this.context = context;
		options = new ArrayList();
	}

	private void fillOptions() {
		// Cleared first so repeated calls yield three entries rather than a growing list.
		options.clear();

		options.add(new LabeledOption(context.getString(R.string.vigour_radio_type_1), context.getString(R.string.vigour_radio_summary_1), 0));
		options.add(new LabeledOption(context.getString(R.string.vigour_radio_type_2), context.getString(R.string.vigour_radio_summary_2), 1));
		options.add(new LabeledOption(context.getString(R.string.vigour_radio_type_3), context.getString(R.string.vigour_radio_summary_3), 2));
	}

	public List getOptions(String categary) {
		// Rebuilds the entries on each call and returns the same list instance every time.
		fillOptions();

		return options;
	}
}
