/*
 * Shows a float value as centred text and changes it by step on each touch-down: down on the left
 * half, up on the right half, held within minValue and maxValue. After each tap the text is
 * redrawn. Then the click listener gets the touch point and the tapped area, and the value
 * listener gets the old and new values.
 */
package com.torrotro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Locale;

/**
 * Number picker: a tap on the left half steps the value down, on the right half up, within
 * minValue and maxValue. The value is shown as text formatted with NumberFormatter.
 */
public class TorroTroView extends TextView {

	private float minValue = 1;
	private float maxValue = 50;
	private float step = 1;
	private int precision = 0;
	/**
	 * value is declared after minValue, so it starts at 1.
	 */
	private float value = minValue;
	private OnNumberClickListener numberClickListener;
	private TorroTroListener torroTroListener;

	public TorroTroView(Context context) {
		this(context, null);
	}

	public TorroTroView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TorroTroView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setGravity(Gravity.CENTER);
		// The value is drawn once here, so the text is never blank before the first tap.
		showValue();
	}

	public void setPickerValue(float pickerValue) {
		value = pickerValue;
		showValue();
	}

	public void setTorroTroListener(TorroTroListener listener) {
		torroTroListener = listener;
	}

	public void setOnNumberClickListener(OnNumberClickListener listener) {
		numberClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a touch-down changes the value. Returning true for every other action keeps the
		// rest of the gesture coming to this view.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		// Example: a width of 200 puts the split at 100, so a tap at x 10 is LEFT and takes 50 to
		// 49.
		ClickArea area = event.getX() < getWidth() / 2f ? ClickArea.LEFT : ClickArea.RIGHT;
		float lastValue = value;
		if (area == ClickArea.LEFT) {
			// At minValue a left tap leaves the value as it is, yet both listeners are still
			// called, with equal old and new values.
			value = Math.max(minValue, value - step);
		} else {
			value = Math.min(maxValue, value + step);
		}
		showValue();
		if (numberClickListener != null) {
			numberClickListener.onPressed(event.getX(), event.getY(), area);
		}
		if (torroTroListener != null) {
			torroTroListener.onValueChange(lastValue, value, area);
		}
		return true;
	}

	private void showValue() {
		// Locale.US keeps the decimal separator a point whatever the device locale is.
		setText(String.format(Locale.US, NumberFormatter.buildFormat(precision), value));
	}
}
