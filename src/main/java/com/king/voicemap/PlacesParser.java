/*
 * Turns a JSON array of place results into a list of string maps and, alongside it, NearbyPlace
 * objects carrying a photo and a formatted distance. parsePlaces resets the lists and reads the
 * unit preference, then calls parsePlace once per element. Each call fills a map, builds
 * currentPlace, may download that place's photo and publishes the parser's lists into
 * VoiceMapApplication's static fields. The photo download runs on the calling thread, so parsing
 * waits on each photo in turn.
 */
package com.king.voicemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.king.voicemap.route.NearbyPlace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse the response given by the Google Places API and provides usable Place
 * data.
 */
public class PlacesParser {
	/**
	 * Last place built by parsePlace; replaced on every call.
	 */
	NearbyPlace currentPlace;
	Context context;
	/**
	 * Set by parsePlaces before any place is parsed; picks the unit flag passed to formatDistance.
	 */
	boolean useMetricUnits = false;
	/**
	 * Both lists hold the same NearbyPlace objects and are handed to VoiceMapApplication as they
	 * are, so later changes here show there too.
	 */
	ArrayList<NearbyPlace> places = new ArrayList<NearbyPlace>();
	ArrayList<Object> placeObjects = new ArrayList<Object>();

	/**
	 * Decodes the whole response stream into a Bitmap; returns null when any step throws or the
	 * data cannot be decoded, and the caller then falls back to a drawable.
	 */
	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Parse the given PlaceJSON object.
	 * 
	 * @param place
	 *            JSON data received from Google.
	 * @return HashMap with place data.
	 */
	private HashMap<String, String> parsePlace(JSONObject place) {
		HashMap<String, String> placeMap = new HashMap<String, String>();

		// Defaults kept when a key is absent or JSON null: -NA- for text shown to the user, empty
		// strings for coordinates, ids and rating.
		String placeName = "-NA-";
		String vicinity = "-NA-";
		String latitude = "";
		String longitude = "";
		String reference = "";
		String icon = "-NA-";
		String rating = "";
		String place_id = "";
		String photoreference = "";
		boolean isOpenNow = false;

		try {
			if (!place.isNull("name")) {
				placeName = place.getString("name");
			}
			if (!place.isNull("vicinity")) {
				vicinity = place.getString("vicinity");
			}
			// Read after vicinity, so formatted_address wins when both are present.
			if (!place.isNull("formatted_address")) {
				vicinity = place.getString("formatted_address");
			}
			if (!place.isNull("icon")) {
				icon = place.getString("icon");
			}
			if (!place.isNull("rating")) {
				rating = place.getString("rating");
			}

			if (!place.isNull("geometry")) {
				JSONObject geoMetry = place.getJSONObject("geometry");
				if (!geoMetry.isNull("location")) {
					JSONObject location = geoMetry.getJSONObject("location");
					if (!location.isNull("lat")) {
						latitude = location.getString("lat");
					}
					if (!location.isNull("lng")) {
						longitude = location.getString("lng");
					}
				}
			}
			if (!place.isNull("reference")) {
				reference = place.getString("reference");
			}
			if (!place.isNull("place_id")) {
				place_id = place.getString("place_id");
			}
			if (!place.isNull("opening_hours")) {
				// A missing open_now key reads as closed.
				isOpenNow = place.getJSONObject("opening_hours").optBoolean(
						"open_now");
			}
			// Keeps the last photo's reference only; an element without photo_reference keeps the
			// one before it.
			if (!place.isNull("photos")) {
				JSONArray photos = place.getJSONArray("photos");
				if (photos.length() > 0) {
					for (int i = 0; i < photos.length(); i++) {
						JSONObject photo = photos.getJSONObject(i);
						photoreference = photo.optString("photo_reference", photoreference);
					}
				}
			}
			placeMap.put("place_name", placeName);
			placeMap.put("vicinity", vicinity);
			placeMap.put("icon", icon);
			placeMap.put("rating", String.valueOf(rating));
			placeMap.put("lat", latitude);
			placeMap.put("lng", longitude);
			placeMap.put("reference", reference);
			placeMap.put("place_id", place_id);
			// Stored as the text "true" or "false".
			placeMap.put("open_now", String.valueOf(isOpenNow));

			currentPlace = new NearbyPlace();
			currentPlace.name = placeName.trim();
			currentPlace.vicinity = vicinity.trim();
			currentPlace.icon = icon.trim();
			currentPlace.rating = String.valueOf(rating).trim();
			currentPlace.latitude = latitude.trim();
			currentPlace.longitude = longitude.trim();
			currentPlace.reference = reference.trim();
			currentPlace.placeId = place_id.trim();
			currentPlace.openNowText = String.valueOf(isOpenNow).trim();
			currentPlace.openNow = isOpenNow;
			String maxwidth = "maxwidth=" + 200;
			String maxheight = "maxheight=" + 200;
			String photoreferenceUrl = "photoreference=" + photoreference;
			// Photo request with fixed 200 by 200 bounds; the photo reference is added only when
			// one was found.
			String url = VoiceMapApplication.mapsApiUrl + "/maps/api/place/photo?key="
					+ "YOUR_API_KEY"
					+ "&"
					+ maxwidth
					+ "&"
					+ maxheight + "";
			// Only places with a photo reference get photoUrl and photo set here; the fallback
			// drawable needs context, which parsePlaces sets first.
			if (photoreference.length() > 0) {
				url = url + "&" + photoreferenceUrl;
				currentPlace.photoUrl = url;
				Bitmap photo = null;
				photo = downloadBitmap(url);
				if(photo != null) {
					currentPlace.photo = photo;
				} else {
					photo = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.icon_menu_nearby);
					currentPlace.photo = photo;
				}
			}

			// An empty lat or lng makes parseDouble throw; the catch below then leaves this place
			// out of the lists, but the map filled above is still returned.
			double place_lat = Double.parseDouble(currentPlace.latitude);
			double place_lng = Double.parseDouble(currentPlace.longitude);
			String loc = VoiceMapApplication.currentLatitude + "," + VoiceMapApplication.currentLongitude;
			String placeLoc = place_lat + "," + place_lng;
			// Measured from the position stored in VoiceMapApplication; while that is still 0.0,
			// 0.0 the distance is from that point.
			float distance = DistanceUtils.calculateDistance(
					VoiceMapApplication.currentLatitude, VoiceMapApplication.currentLongitude, place_lat, place_lng);
			if (this.useMetricUnits) {
				currentPlace.distance = DistanceUtils.formatDistance(true, distance);
			} else {
				currentPlace.distance = DistanceUtils.formatDistance(false, distance);
			}
			places.add(currentPlace);
			placeObjects.add(currentPlace);
			
			// The parser's own lists are assigned, not copied, so after the first place
			// nearbyPlaces and this.places are one list.
			VoiceMapApplication.nearbyPlaces = places;
			VoiceMapApplication.placeObjects = placeObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return placeMap;
	}

	/**
	 * Parse the given PlacesJSON data into a collection of PlaceJSON objects.
	 * 
	 * @param jPlaces
	 *            JSON data received from Google.
	 * @return List of places with various data.
	 */
	public List<HashMap<String, String>> parsePlaces(JSONArray jPlaces, Context cont) {
		// AppSettingActivity stores DISTANCE_UNIT true for miles, so false (the default) selects km.
		this.context = cont;
		this.useMetricUnits = !PrefsHelper.getBooleanPreference(
				"DISTANCE_UNIT", context);
		int placesCount = jPlaces.length();
		List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
		// Clears both so a repeated call on the same parser does not keep places from an earlier
		// response.
		this.places.clear();
		VoiceMapApplication.nearbyPlaces.clear();
		HashMap<String, String> placeMap = null;
		// A failure inside parsePlace still adds its map, which may be empty; only a failing get
		// skips the element.
		for (int i = 0; i < placesCount; i++) {
			try {
				placeMap = parsePlace((JSONObject) jPlaces.get(i));
				placesList.add(placeMap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(this.places.size() > 0) {
			// nearbyPlaces may already be this very list after parsing
			if (VoiceMapApplication.nearbyPlaces != this.places) {
				VoiceMapApplication.nearbyPlaces.addAll(this.places);
			}
			Log.e("Places Data Count ::", "Places Count :: " + String.valueOf(this.places.size()));
		}
		// One map per element read, in array order, including places left out of the NearbyPlace
		// lists.
		return placesList;
	}
}
