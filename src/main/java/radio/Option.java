/*
 * Holds the label and integer value of one choice, plus the VRadioButton tied to it, which stays
 * null until setRadioButton is called.
 */
package radio;

import com.torviria.widget.selection.VRadioButton;

public class Option {
	protected VRadioButton radioButton;
	private String label;
	private int value;

	public Option(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public VRadioButton getRadioButton() {
		return radioButton;
	}

	public String getLabel() {
		return label;
	}

	public int getValue() {
		return value;
	}

	public void setRadioButton(VRadioButton radioButton) {
		this.radioButton = radioButton;
	}
}
