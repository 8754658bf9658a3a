/*
 * Control runs from the hint tap to startSpeechRecognition, then onActivityResult, then
 * openRouteFor. A device with no recogniser, and a place the Geocoder cannot find, each end in a
 * warning toast. A cancelled or empty recognition does nothing.
 */
package com.king.voicemap;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks the system speech recogniser for a destination, looks the best match up with the Geocoder
 * and opens the single route screen for it.
 */
public class VoiceRecognitionActivity extends ToolbarActivity {

    public static int SPEECH_REQUEST_CODE = 102;
    TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recognition);
        setUpToolbar("Voice Search");

        hintView = findViewById(R.id.voice_txt_hint);
        hintView.setTypeface(typeface);
        hintView.setText(VoiceMapApplication.navigationHint);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechRecognition();
            }
        });
    }

    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say your destination");
        try {
            // When no activity handles ACTION_RECOGNIZE_SPEECH, this throws
            // ActivityNotFoundException, which the catch turns into a toast.
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            AppUtils.showWarningToast(this, "Speech recognition is not available on this device!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled recogniser or a null intent each leave the screen as
        // it is.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                // EXTRA_RESULTS lists candidates from most to least confident, so index 0 is the
                // best guess.
                openRouteFor(matches.get(0));
            }
        }
    }

    /**
     * The spoken text is looked up with the Geocoder; its first address is the destination.
     */
    private void openRouteFor(String spokenText) {
        List<Address> addresses = null;
        try {
            // maxResults 1 asks for at most one address. The call blocks the main thread and can
            // throw IOException; any exception leaves addresses null, which the check below treats
            // like no match.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(spokenText, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            AppUtils.showWarningToast(this, "No place found for \"" + spokenText + "\"");
            return;
        }
        Intent intent = new Intent(this, SingleRouteNavigationActivity.class);
        // LatLng is Parcelable, so it can travel as an extra; a best address at 48.85, 2.35
        // arrives as that LatLng under DescLatlng.
        intent.putExtra("DescLatlng", new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()));
        // This carries the raw spoken text, not the geocoded address line.
        intent.putExtra("Descplace", spokenText);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
