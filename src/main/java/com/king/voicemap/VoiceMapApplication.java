/*
 * Holds app-wide state as static fields that screens and helpers read and write directly, with no
 * locking or change notice. PlacesParser replaces nearbyPlaces and placeObjects and reads the
 * current position, while AppUtils reads the font, store and consent settings. Values live only as
 * long as the process and start from the defaults below.
 */
package com.king.voicemap;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.king.voicemap.route.BitmapItem;
import com.king.voicemap.route.LocationItem;
import com.king.voicemap.route.NearbyPlace;
import com.king.voicemap.route.Region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Application class holding state shared across the app.
 */
public class VoiceMapApplication extends Application  
{
	public static String lastSearch = "";
	public static String destination = "";
	public static String origin = "";
	public static String language = "";
	public static String apiKey = "";
	public static String countryCode = "";
	public static boolean showIntro = true;
	public static String selectedPlaceType = "";
	public static String selectedPlaceName = "";
	/**
	 * The place tapped in the nearby list (or the favourite opened), read by the details, favourite
	 * and map screens.
	 */
	public static String selectedPlaceId = "";
	public static String selectedVicinity = "";
	public static String selectedLatitude = "";
	public static String selectedLongitude = "";
	public static String selectedIcon = "";
	public static String selectedReference = "";
	public static String selectedRating = "";
	public static boolean selectedOpenNow = false;
	/**
	 * The place type chosen in PlaceTypesSearchActivity: its code is the search keyword, its name
	 * the title.
	 */
	public static String searchKeyword = "";
	public static String searchTitle = "";
	public static Bitmap placeBitmap;
	public static String voiceCommand = "";
	public static String travelMode = "";
	public static String mapStyle = "";
	public static List<HashMap<String, String>> searchResults;
	/**
	 * Loaded with Typeface.createFromAsset by the AppUtils dialogs, so this name must exist in the
	 * app's assets or the dialog fails to build.
	 */
	public static String fontFileName = "app_font.ttc";
	public static String boldFontFileName = "app_font.ttc";
	public static String italicFontFileName = "app_font.ttc";
	public static String symbolFontFileName = "app_font.ttc";
	/**
	 * AppUtils appends the package name to this to form the store link used for rating and
	 * sharing.
	 */
	public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
	public static String developerPageUrl = "https://play.google.com/store/apps/developer?id=Sample+Apps+Studio";
	/**
	 * PlacesParser prefixes this to the place photo path.
	 */
	public static String mapsApiUrl = "https://maps.googleapis.com";
	/**
	 * Sent as the only publisher id in each consent info request made by AppUtils.
	 */
	public static String consentPublisherId = "";
	public static String privacyPolicyUrl = "";
	public static String shareText = "";
	public static String appVersion = "";
	public static String userId = "";
	public static String adUnitId = "";
	public static String iconUrl = "";
	public static String removeAdsProductId = "ad.free_remove.ads";
	public static  String lastError = "";
	public static String placesHint = "Click here to view all places like Hospitals, Restaurants, Hotels etc around you.";
	public static String navigationHint = "Click here to find navigation route with help of speech command.";
	public static boolean isNavigating = false;
	public static int searchRadius = 10;
	public static boolean voiceEnabled = true;
	public static String startAddress = "";
	public static String endAddress = "";
	/**
	 * Stay 0.0 until a location is stored; PlacesParser measures every nearby distance from these
	 * values.
	 */
	public static double currentLatitude = 0.0;
	public static double currentLongitude = 0.0;
	public static String currentCity = "";
	public static String currentCountry = "";
	/**
	 * Starts as its own empty list, but PlacesParser replaces it with the parser's list, so
	 * holding an old reference can leave a caller with a stale list.
	 */
	public static ArrayList<NearbyPlace> nearbyPlaces = new ArrayList<NearbyPlace>();
	public static ArrayList<Object> placeObjects = new ArrayList<Object>();
	public static ArrayList<BitmapItem> primaryRoutes = new ArrayList<BitmapItem>();
	public static ArrayList<BitmapItem> alternateRoutes = new ArrayList<BitmapItem>();
	public static ArrayList<LocationItem> locations = new ArrayList<LocationItem>();
	public static ArrayList<LocationItem> routeLocationItems = new ArrayList<LocationItem>();
	public static ArrayList<Region> routeInfos = new ArrayList<Region>();
	public static ArrayList<LatLng> pathPoints = new ArrayList<LatLng>();

}
