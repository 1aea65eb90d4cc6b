// Stand-in for the kankan wheel picker widget (not served by a registry): written for this project from its callers.
package kankan.wheel.widget;

/** Told when a drag on a wheel starts and when it ends. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
