package com.king.voicemap.route;

/**
 * Two numbers and two texts; an opening period keeps its open day and time in id and name, its
 * close day and time in count and text.
 */
public class LabelItem {
	public int id;
	public String name = "";
	public int count;
	public String text = "";
}
