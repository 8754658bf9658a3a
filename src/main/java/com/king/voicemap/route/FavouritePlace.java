package com.king.voicemap.route;

/**
 * One stored favourite, as FavouritesStore reads it from its table.
 */
public class FavouritePlace {
	public int rowId;
	public String placeId = "";
	public String placeType = "";
	public String placeName = "";
	public String placeAddress = "";
	public String placeArrayData = "";
}
