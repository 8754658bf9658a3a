/*
 * Robolectric tests of the favourites list and details screens and of FavouritesStore. Before each
 * test the sample places are served, the database file is deleted and a fresh store is opened, so
 * each test starts with no favourites. The screen tests write rows straight into the store, then
 * drive the activities and read the statics of VoiceMapApplication. The store tests check
 * duplicates, removal and that every read closes its cursor.
 */
package com.king.voicemap;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.king.voicemap.route.FavouritePlace;
import com.shared.prefs.store.AppPrefs;
import com.zalneren.FavouritesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (list, row to details hand-over, remove) and the favourites store. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Opened on an emptied database before each test, and shared with the screens, which read the
     * same database file.
     */
    FavouritesStore store;

    @Before
    public void emptyStore() throws Exception {
        TestSupport.serve(TestSupport.SAMPLE_PLACES);
        // Deleting the file first keeps rows from an earlier test out of this one.
        RuntimeEnvironment.getApplication().deleteDatabase("place_favourites.db");
        store = new FavouritesStore(RuntimeEnvironment.getApplication()).open();
    }

    private void add(String placeId, String name) {
        // Only the id and name vary, so tests tell rows apart by "id name". Type, address and
        // coordinates stay fixed, and the last field is empty.
        store.insertFavourite(placeId, "restaurant", name, "4 Steeple Row, Ely", "52.4002", "0.2599", "");
    }

    private static List<String> names(List<FavouritePlace> places) {
        List<String> names = new ArrayList<>();
        for (FavouritePlace place : places) {
            names.add(place.placeId + " " + place.placeName);
        }
        return names;
    }

    @Test
    public void favouriteRowOpensItsDetailsWhichRemoveIt() throws Exception {
        // setup() runs the activity through to resumed. With no favourites, the no-data text shows
        // and the list is hidden.
        ActivityController<FavouritePlacesActivity> controller = Robolectric.buildActivity(FavouritePlacesActivity.class).setup();
        Activity favourites = controller.get();
        ListView list = favourites.findViewById(R.id.favourite_places_list);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        add("sample_place_01", "The Cathedral Kitchen");
        // The row shows only after pause().resume(), so the screen loads the store when it resumes
        // and does not watch it for changes.
        controller.pause().resume();
        assertEquals(View.GONE, favourites.findViewById(R.id.txt_nodata).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // A row shows its texts in the order name, address, type.
        assertEquals(Arrays.asList("The Cathedral Kitchen", "4 Steeple Row, Ely", "restaurant"), TestSupport.texts(row));

        // These are preset to another place and an empty name, so the asserts below prove that the
        // row click sets what the details screen opens.
        VoiceMapApplication.selectedPlaceId = "sample_place_02";
        VoiceMapApplication.selectedPlaceName = "";
        list.performItemClick(row, 0, 0);
        Activity details = TestSupport.open(shadowOf(favourites).getNextStartedActivity());
        assertEquals(FavouritePlaceDetailsActivity.class, details.getClass());
        assertEquals("The Cathedral Kitchen", ((TextView) details.findViewById(R.id.toolbar_title)).getText().toString());
        TextView address = details.findViewById(R.id.placedetail_txt_address);
        // The full address arrives after a lookup, so the test waits for non-empty text before
        // comparing it.
        TestSupport.idleUntil(() -> address.getText().length() > 0);
        assertEquals("4 Steeple Row, Ely, Cambridgeshire, United Kingdom", address.getText().toString());

        // On a place that is already a favourite, the favourite toggle asks for confirmation. Yes
        // removes the row and shows a toast.
        details.findViewById(R.id.placedetail_rel_place_favourite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(store.isFavourite("sample_place_01"));
        assertEquals("Place remove from your favourite one successfully!", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txt_nodata).getVisibility());
    }

    /** Coming back to the favourites list shows one banner, not one more per return. */
    @Test
    public void favouritesKeepOneBannerOverResumes() {
        // With this flag set the screen adds a banner to ad_layout. After two more resume rounds
        // there must still be exactly one child.
        AppPrefs.getInstance().putBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ActivityController<FavouritePlacesActivity> controller = Robolectric.buildActivity(FavouritePlacesActivity.class).setup();
        controller.pause().resume().pause().resume();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
    }

    /** Details that arrive before the map are drawn on it once it is ready. */
    @Test
    public void favouriteDetailsBeforeTheMapAreDrawnWhenItIsReady() throws Exception {
        VoiceMapApplication.selectedPlaceId = "sample_place_01";
        // create() alone lets the test take googleMap and clear it before start and resume, so the
        // details load while no map is set.
        ActivityController<FavouritePlaceDetailsActivity> controller = Robolectric.buildActivity(FavouritePlaceDetailsActivity.class).create();
        FavouritePlaceDetailsActivity details = controller.get();
        GoogleMap map = details.googleMap;
        details.googleMap = null;
        controller.start().postCreate(null).resume().visible();
        TestSupport.idleUntil(() -> details.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        // Loading has ended, so the details are in. Handing the saved map over now must draw its
        // one marker.
        details.onMapReady(map);
        assertEquals(1, map.getMarkers().size());
    }

    /** A favourite whose place the service no longer knows (NOT_FOUND) ends loading with no details shown. */
    @Test
    public void unknownFavouritePlaceShowsNoDetails() throws Exception {
        VoiceMapApplication.selectedPlaceId = "gone_place";
        VoiceMapApplication.selectedPlaceName = "Gone";
        Activity details = Robolectric.buildActivity(FavouritePlaceDetailsActivity.class).setup().get();
        View loading = details.findViewById(R.id.av_loading);
        TestSupport.idleUntil(() -> loading.getVisibility() == View.GONE);
        // After the NOT_FOUND answer, loading ends and the address stays empty.
        assertEquals("", ((TextView) details.findViewById(R.id.placedetail_txt_address)).getText().toString());
    }

    /** The store keeps what it is given, tells stored ids apart, and removal takes every row of that id. */
    @Test
    public void storeAddsListsFindsAndRemovesFavourites() {
        add("place_a", "Alpha");
        add("place_b", "Beta");
        // A second insert with the same id adds a second row rather than replacing the first.
        // getFavourites lists rows in insert order.
        add("place_a", "Alpha again");
        assertEquals(Arrays.asList("place_a Alpha", "place_b Beta", "place_a Alpha again"), names(store.getFavourites()));
        assertTrue(store.isFavourite("place_a"));
        assertFalse(store.isFavourite("place_c"));

        // Removing by id deletes both place_a rows, and only the Beta row is left.
        store.removeFavourite("place_a");
        assertEquals(Arrays.asList("place_b Beta"), names(store.getFavourites()));
        assertFalse(store.isFavourite("place_a"));
        FavouritePlace kept = (FavouritePlace) store.getFavourites().get(0);
        // The type and address come back as they were inserted.
        assertEquals(Arrays.asList("restaurant", "4 Steeple Row, Ely"), Arrays.asList(kept.placeType, kept.placeAddress));
    }

    /** Checking, listing favourites and listing custom types each close the cursor they read. */
    @Test
    public void storeClosesTheCursorsItReads() throws Exception {
        add("place_a", "Alpha");
        // One favourite and one custom type, so each of the three reads below finds a row.
        store.addCustomPlaceType("zoo", "Zoo");
        List<Cursor> cursors = new ArrayList<>();
        // counted is built but never opened here, so the open params set below take effect when
        // its helper first opens the database.
        FavouritesStore counted = new FavouritesStore(RuntimeEnvironment.getApplication());
        // The helper is a private field, reached by reflection to install a cursor factory that
        // records every cursor its queries create.
        Field helper = FavouritesStore.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(counted)).setOpenParams(new SQLiteDatabase.OpenParams.Builder()
                .setCursorFactory((db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }).build());

        assertTrue(counted.isFavourite("place_a"));
        assertEquals(1, counted.getFavourites().size());
        assertEquals(1, counted.getCustomPlaceTypes().size());
        // Three cursors for three calls means each call runs exactly one query.
        assertEquals(3, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
