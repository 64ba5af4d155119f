package cast.remote;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holds the label and radio button of a list row.
 */
public final class TrackRowHolder {
	public final TextView label;
	public final RadioButton radioButton;

	/**
	 * Both views are fixed at construction and never looked up again.
	 */
	public TrackRowHolder(TextView label, RadioButton radioButton) {
		this.label = label;
		this.radioButton = radioButton;
	}
}
