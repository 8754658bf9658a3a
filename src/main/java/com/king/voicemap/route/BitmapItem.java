package com.king.voicemap.route;

import android.graphics.Bitmap;

/**
 * A built-in place type: its number, code (title), display name (description) and icon.
 */
public class BitmapItem {
	public int code;
	public String title = "";
	public String description = "";
	public Bitmap image;
}
