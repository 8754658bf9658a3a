package com.king.voicemap.route;

/**
 * One user review of a place.
 */
public class Review {
	public String authorName = "";
	public String rating = "";
	public String relativeTime = "";
	public String text = "";
	public String time = "";
	public String profilePhotoUrl = "";
}
