package com.torrotro;

/**
 * Number click listener
 */
public interface OnNumberClickListener {
	/**
	 * Called when the number picker view is pressed
	 *
	 * @param x    pressed X
	 * @param y    pressed Y
	 * @param area the pressed area
	 */
	void onPressed(float x, float y, ClickArea area);
}
