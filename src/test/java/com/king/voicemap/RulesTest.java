/*
 * Checks small rules the screens rely on, each test standing alone under Robolectric.
 * DistanceUtils gives distances in metres and formats them in km or miles. AppPrefs keeps values
 * across re-initialisation and writes them to the app's default preferences file. PrefsHelper has
 * fixed defaults, and PlaceMenuRowAdapter clears a recycled row's icon.
 */
package com.king.voicemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.king.voicemap.adapter.PlaceMenuRowAdapter;
import com.king.voicemap.route.BitmapItem;
import com.shared.prefs.store.AppPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the jobs rest on: distances and their text, the preference store and helpers,
 * and a recycled place-type row.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void distanceAndItsTextInBothUnits() {
        // One degree of latitude is about 111.19 km; Cambridge to Oxford about 107 km.
        assertEquals(111195, DistanceUtils.calculateDistance(0, 0, 1, 0), 1);
        // At the equator a degree of longitude spans the same 111195 m as a degree of latitude,
        // within 1 m.
        assertEquals(111195, DistanceUtils.calculateDistance(0, 10, 0, 11), 1);
        // The tolerance here is 500 m, wide enough for the rounded expected value.
        assertEquals(106600, DistanceUtils.calculateDistance(52.2053, 0.1218, 51.7520, -1.2577), 500);

        // 1609.344 m is exactly one mile: true formats kilometres as "1.61 km", false formats
        // miles as "1.00 miles", both with two decimals.
        assertEquals("1.61 km", DistanceUtils.formatDistance(true, 1609.344f));
        assertEquals("1.00 miles", DistanceUtils.formatDistance(false, 1609.344f));
    }

    @Test
    public void preferenceStoreKeepsValuesAcrossRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.init(app);
        // Reading with both defaults shows nothing is stored yet: an unset key returns whichever
        // default is passed.
        assertFalse(AppPrefs.getInstance().getBoolean("REMOVE_ADS", false));
        assertTrue(AppPrefs.getInstance().getBoolean("REMOVE_ADS", true));
        AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
        AppPrefs.getInstance().putString("fire_base_token", "token-1");

        // Initialising again must read back the value written before, not start empty.
        AppPrefs.init(app);
        assertTrue(AppPrefs.getInstance().getBoolean("REMOVE_ADS", false));
        // Kept on disk in the app's preferences, so a new process reads them too.
        File stored = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        String xml = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<boolean name=\"REMOVE_ADS\" value=\"true\" />"));
        assertTrue(xml, xml.contains("<string name=\"fire_base_token\">token-1</string>"));
    }

    @Test
    public void preferenceHelpersDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing stored, the search radius reads as 50 and the distance unit as false.
        assertEquals(50, PrefsHelper.getIntPreference("RADIUS_SEARCH", app));
        assertFalse(PrefsHelper.getBooleanPreference("DISTANCE_UNIT", app));
    }

    /** A place type without an icon, shown in a recycled row, shows no icon rather than the previous type's. */
    @Test
    public void recycledPlaceTypeRowDropsThePreviousIcon() {
        BitmapItem bank = new BitmapItem();
        bank.description = "Bank";
        bank.image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapItem noIcon = new BitmapItem();
        noIcon.description = "Zoo";
        PlaceMenuRowAdapter adapter = new PlaceMenuRowAdapter(RuntimeEnvironment.getApplication(),
                R.layout.place_menu_row_layout, new ArrayList<>(Arrays.asList(bank, noIcon)));
        // With no row to reuse, the adapter inflates one, and the bank's bitmap gives the thumb a
        // drawable.
        View row = adapter.getView(0, null, null);
        ImageView thumb = row.findViewById(R.id.placemenu_row_img_thumb);
        assertNotNull(thumb.getDrawable());

        // The same row is passed back for reuse, so the thumb is the same view; its drawable must
        // become null for the icon-less "Zoo" instead of keeping the bank's.
        adapter.getView(1, row, null);
        assertEquals("Zoo", TestSupport.texts(row).get(0));
        assertNull(thumb.getDrawable());
    }
}
