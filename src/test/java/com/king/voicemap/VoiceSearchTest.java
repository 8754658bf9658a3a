/*
 * Checks the voice screen from the hint tap to its result. say opens VoiceRecognitionActivity,
 * taps the hint, and answers the speech recogniser request it starts with the given words plus a
 * second candidate. The geocoder knows only Ely Cathedral, so a known phrase starts the single
 * route with its coordinates and the spoken text, and an unknown one shows a warning toast and
 * starts nothing.
 */
package com.king.voicemap;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Voice search asks the speech recogniser, looks the words up and opens the single route. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Before
    public void knownPlaces() {
        // The static list is cleared so that addresses added by other tests can't match; only Ely
        // Cathedral is known.
        TestGeocoder.addresses.clear();
        TestGeocoder.addresses.add(TestGeocoder.address("Ely Cathedral", 52.3986, 0.2636));
    }

    /** Taps the hint, answers the recogniser's request with the spoken words; returns the voice screen. */
    private Activity say(String words) {
        Activity voice = Robolectric.setupActivity(VoiceRecognitionActivity.class);
        voice.findViewById(R.id.voice_txt_hint).performClick();
        Intent ask = shadowOf(voice).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        // Two candidates come back; the spoken words are first, and the route test expects exactly
        // them passed on, not "other words".
        shadowOf(voice).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words, "other words"))));
        return voice;
    }

    @Test
    public void spokenPlaceOpensItsRoute() {
        Activity voice = say("ely cathedral");

        Intent route = shadowOf(voice).getNextStartedActivity();
        assertEquals(SingleRouteNavigationActivity.class.getName(), route.getComponent().getClassName());
        // The destination is the geocoder's coordinates for the match, and the place name is the
        // spoken text as said.
        assertEquals(new LatLng(52.3986, 0.2636), route.getParcelableExtra("DescLatlng"));
        assertEquals("ely cathedral", route.getStringExtra("Descplace"));
    }

    @Test
    public void unknownPlaceWarnsAndStays() {
        Activity voice = say("atlantis");

        // With no match, nothing is started, and the toast quotes the spoken words.
        assertNull(shadowOf(voice).getNextStartedActivity());
        assertEquals("Warning: No place found for \"atlantis\"", ShadowToast.getTextOfLatestToast());
    }
}
