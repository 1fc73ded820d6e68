/*
 * Stand-in for the kankan wheel widget's change listener, which no registry serves.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/**
	 * Called when the wheel's current item changes.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
