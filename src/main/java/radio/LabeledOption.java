/*
 * Option that also carries a summary string next to its label and value.
 */
package radio;

public class LabeledOption extends Option {
	private String summary;

	public LabeledOption(String label, String summary, int value) {
		super(label, value);
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}
}
