package com.king.voicemap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import webservice.MapsApiServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the web-service stand-in, the device's id, waiting, and reading a screen. */
public final class TestSupport {

    public static final File SAMPLE_PLACES = new File("stubs/data/sample_places.json");
    private static MapsApiServer server;

    private TestSupport() {
    }

    /** Starts the web-service stand-in on the given places file and points the app at it. */
    public static MapsApiServer serve(File places) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = MapsApiServer.start(places);
        VoiceMapApplication.mapsApiUrl = server.url();
        return server;
    }

    /** Every device has an id; Robolectric's has none until it is given one. */
    public static void giveDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Runs the main looper until the condition holds (web answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity that an intent names, as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
