package com.king.voicemap.route;

import android.graphics.Bitmap;

/**
 * One result of a nearby search, as PlacesParser fills it for the place list.
 */
public class NearbyPlace {
	public String name = "";
	public String vicinity = "";
	public String icon = "";
	public String rating = "";
	public String latitude = "";
	public String longitude = "";
	public String reference = "";
	public String placeId = "";
	public String openNowText = "";
	public boolean openNow;
	public String photoUrl = "";
	public Bitmap photo;
	public String distance = "";
}
