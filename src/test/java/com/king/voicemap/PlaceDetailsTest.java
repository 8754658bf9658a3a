/*
 * Robolectric tests for the place details screen that opens from a row of the nearby-places list,
 * and for the place map it can open. Each test taps a row in the cafe list and builds the details
 * activity from the intent that the tap started. It then waits for the loading view to go away
 * before it checks the text, the map markers and the action rows. The main test has to run its
 * steps in order: call, website, favourite toggle, then the place map, because each step reads the
 * intent or toast left by the one before.
 */
package com.king.voicemap;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.zalneren.FavouritesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place details opened from a nearby row (the hand-over), place map; the details parse. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the nearby-places setup so that openCafes below finds the same served places and
        // device location.
        new NearbyPlacesTest().setUp();
        // These fields are static on the application class and outlive a single test in the same
        // process, so clearing them keeps values left by earlier tests from leaking into these
        // ones.
        VoiceMapApplication.voiceCommand = "";
        VoiceMapApplication.travelMode = "";
    }

    /** Taps the list row at this position and opens the details screen it starts, once the details have arrived. */
    static PlaceDetailsActivity openDetails(int row) throws Exception {
        NearByPlacesAdsActivity list = NearbyPlacesTest.openCafes();
        ((RecyclerView) list.findViewById(R.id.nearbyplace_recyclerview)).getChildAt(row).performClick();
        // getNextStartedActivity returns the intent that the row click started, and
        // TestSupport.open builds the details activity from it.
        PlaceDetailsActivity details = (PlaceDetailsActivity) TestSupport.open(shadowOf(list).getNextStartedActivity());
        // The details arrive asynchronously, and av_loading turning GONE marks them as bound.
        // Asserting before that point would read empty views.
        TestSupport.idleUntil(() -> details.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        return details;
    }

    /**
     * Casts without checking, so an id that is not a TextView fails with ClassCastException.
     */
    static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowShowsItsDetailsAndItsActionsWork() throws Exception {
        // Row 0 is the place with every optional part present, so this test can check all of the
        // rows and actions.
        PlaceDetailsActivity details = openDetails(0);
        assertEquals("Near Cafe", text(details, R.id.toolbar_title));
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.placedetail_place_rating)).getRating(), 0.01);
        assertEquals("Closed", text(details, R.id.placedetail_txt_opennow));
        assertEquals("1 Near Road", text(details, R.id.placedetail_txt_address));
        assertEquals("+44 1632 960111", text(details, R.id.placedetail_txt_calldetail));
        assertEquals("https://near.example.com", text(details, R.id.placedetail_txt_webdetail));
        ListView reviews = details.findViewById(R.id.placedetail_reviews_list);
        assertEquals(View.VISIBLE, reviews.getVisibility());
        assertTrue(TestSupport.texts(reviews.getAdapter().getView(0, null, reviews)).containsAll(Arrays.asList("Ann Lee", "Good tea.")));
        // The details screen has its own map, which should hold exactly one marker titled "name -
        // address".
        assertEquals(Arrays.asList("Near Cafe - 1 Near Road"), NearbyPlacesTest.titles(NearbyPlacesTest.map(details, R.id.placedetail_map)));

        details.findViewById(R.id.placedetail_rel_place_call).performClick();
        // A tap on the call row only opens a confirmation dialog. The dial intent is started only
        // after the yes button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+44 1632 960111"), dial.getData());

        details.findViewById(R.id.placedetail_rel_place_website).performClick();
        // Nothing is started until the dialog is confirmed, so a null here shows the website tap
        // alone does not open a browser.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://near.example.com"), browser.getData());

        // A second store opened on the same context must see the favourite that the activity
        // saves, keyed by the place id "near".
        FavouritesStore store = new FavouritesStore(details).open();
        assertFalse(store.isFavourite("near"));
        details.findViewById(R.id.placedetail_rel_place_favourite).performClick();
        assertTrue(store.isFavourite("near"));
        assertEquals("Near Cafe", ((com.king.voicemap.route.FavouritePlace) store.getFavourites().get(0)).placeName);
        // A second tap is a duplicate: the list stays at one entry and a toast reports it instead
        // of adding again.
        details.findViewById(R.id.placedetail_rel_place_favourite).performClick();
        assertEquals(1, store.getFavourites().size());
        assertEquals("Place is already in your favourite list...", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.placedetail_rel_place_map).performClick();
        // The place map activity is built from the intent started by the map row.
        AppCompatActivity placeMap = (AppCompatActivity) TestSupport.open(shadowOf(details).getNextStartedActivity());
        assertTrue(placeMap instanceof PlaceMapActivity);
        assertEquals("Near Cafe", text(placeMap, R.id.toolbar_title));
        GoogleMap map = NearbyPlacesTest.map(placeMap, R.id.placemap_map);
        assertEquals(Arrays.asList("Near Cafe - 1 Near Road"), NearbyPlacesTest.titles(map));
        // The marker must sit at the place's own latitude, 52.0045, checked to within 1e-9.
        assertEquals(52.0045, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    /** Details that arrive before the map are drawn on it once it is ready. */
    @Test
    public void detailsBeforeTheMapAreDrawnWhenItIsReady() throws Exception {
        NearByPlacesAdsActivity list = NearbyPlacesTest.openCafes();
        ((RecyclerView) list.findViewById(R.id.nearbyplace_recyclerview)).getChildAt(0).performClick();
        // The activity is built by hand instead of through the helper, so that only create runs
        // before the map field is changed.
        ActivityController<PlaceDetailsActivity> controller = Robolectric.buildActivity(PlaceDetailsActivity.class).create();
        PlaceDetailsActivity details = controller.get();
        GoogleMap map = details.googleMap;
        // Keeps the map that create produced and clears the field, so the details arrive while the
        // activity has no map to draw on.
        details.googleMap = null;
        controller.start().postCreate(null).resume().visible();
        TestSupport.idleUntil(() -> details.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        // Handing the saved map back through onMapReady must draw the marker from the details that
        // are already loaded.
        details.onMapReady(map);
        assertEquals(Arrays.asList("Near Cafe - 1 Near Road"), NearbyPlacesTest.titles(map));
    }

    /** A place without phone, website, reviews or opening hours: details still shown, those rows hidden. */
    @Test
    public void detailsWithoutOptionalPartsHideTheirRows() throws Exception {
        // Row 1 has no phone, website, reviews or opening hours.
        PlaceDetailsActivity details = openDetails(1);
        // A GONE no-data view shows the details still loaded even with those parts missing.
        assertEquals(View.GONE, details.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals("Mid Cafe", text(details, R.id.toolbar_title));
        assertEquals("2 Mid Road", text(details, R.id.placedetail_txt_address));
        assertEquals("Closed", text(details, R.id.placedetail_txt_opennow));
        for (int id : new int[]{R.id.placedetail_rel_map_calldetail, R.id.placedetail_rel_place_call,
                R.id.placedetail_rel_map_webdetail, R.id.placedetail_rel_place_website,
                R.id.placedetail_reviews_list, R.id.placedetail_rel_map_distance}) {
            // The resource entry name is the failure message, so a failing loop pass names the row
            // that stayed visible.
            assertEquals(details.getResources().getResourceEntryName(id), View.GONE, details.findViewById(id).getVisibility());
        }
        details.findViewById(R.id.placedetail_rel_place_call).performClick();
        // performClick still reaches the hidden call row, but with no number it must open no
        // dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
