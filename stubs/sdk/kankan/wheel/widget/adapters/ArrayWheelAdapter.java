// Stand-in for the kankan wheel picker widget (not served by a registry): written for this project from its callers.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Shows the toString() of each element of an array. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}
}
