package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of the stand-in for the kankan wheel widget, which no package registry serves: gives a
 * WheelView one TextView per item, showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {

	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;

	protected Context context;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Reuses cachedView when it is a TextView. Subclasses restyle the row in configureTextView.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// There is no range check here, so any index gets a row. The kankan adapter returns null
		// for an index outside its items.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
	}
}
