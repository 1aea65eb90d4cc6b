// Stand-in for the kankan wheel picker widget (not served by a registry): written for this project from its callers.
package kankan.wheel.widget;

/** Told when a row of a wheel is tapped, with the index of the item shown there. */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
