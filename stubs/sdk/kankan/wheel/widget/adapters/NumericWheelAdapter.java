// Stand-in for the kankan wheel picker widget (not served by a registry): written for this project from its callers.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Shows the whole numbers from minValue to maxValue, optionally through a String.format pattern. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context) {
		this(context, 0, 9);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
