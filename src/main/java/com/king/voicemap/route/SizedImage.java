package com.king.voicemap.route;

/**
 * A photo of a place: its size and its label (the photo reference).
 */
public class SizedImage {
	public int width;
	public int height;
	public String label = "";
}
