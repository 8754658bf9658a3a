package com.torrotro;

/**
 * Value listener of TorroTroView: told the value before and after each tap, and the tapped area.
 */
public interface TorroTroListener {
	void onValueChange(float lastValue, float currentValue, ClickArea clickArea);
}
