package com.torrotro;

/**
 * Tap areas
 */
public enum ClickArea {
	 /**
	  * NONE is the value that names neither the left nor the right area.
	  */
	 NONE,
	 LEFT,
	 RIGHT
}
