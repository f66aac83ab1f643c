package kankan.wheel.widget;

/**
 * Part of the stand-in for the kankan wheel widget, which no package registry serves: told when a
 * WheelView's current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
