/*
 * Holds the details of one place as plain public fields, plus three lists that are set only
 * through setters, and only reviews can be read back through a getter.
 */
package com.king.voicemap.route;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The details of one place, with its opening periods, reviews and photos.
 */
public class LocationItem {
	/**
	 * Each String field starts as an empty string, so a field that is never filled reads as ""
	 * rather than null.
	 */
	public String placeId = "";
	public String name = "";
	public String address = "";
	public String reference = "";
	public String icon = "";
	public String ratingText = "";
	public String phoneNumber = "";
	public String internationalPhoneNumber = "";
	public String website = "";
	public String latitude = "";
	public String longitude = "";
	public boolean openNow;
	public String openNowText = "";
	/**
	 * weekdayText and the three lists start as null and stay null until they are set. The setters
	 * keep the caller's list itself.
	 */
	public JSONArray weekdayText;
	public String distanceText = "";
	public String durationText = "";
	ArrayList<LabelItem> periods;
	ArrayList<Review> reviews;
	ArrayList<SizedImage> photos;

	public void setPeriods(ArrayList<LabelItem> periods) {
		this.periods = periods;
	}

	public ArrayList<Review> getReviews() {
		return reviews;
	}

	public void setReviews(ArrayList<Review> reviews) {
		this.reviews = reviews;
	}

	public void setPhotos(ArrayList<SizedImage> photos) {
		this.photos = photos;
	}
}
