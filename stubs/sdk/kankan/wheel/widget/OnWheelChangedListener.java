// Stand-in for the kankan wheel picker widget (not served by a registry): written for this project from its callers.
package kankan.wheel.widget;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
