package com.king.voicemap.route;

import android.graphics.Bitmap;

/**
 * A custom place type: its row id (type), code (title), display name (subtitle) and icon.
 */
public class IconItem {
	public int type;
	public String title = "";
	public String subtitle = "";
	public Bitmap icon;
}
