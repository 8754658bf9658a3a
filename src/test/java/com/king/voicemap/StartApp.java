package com.king.voicemap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import webservice.MapsApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the web-service stand-in, launches the app from its launcher
 * under Robolectric, waits out the splash delay and prints the screen it reaches with its texts.
 * Not a test of its own (surefire runs it only when named with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MapsApiServer server = MapsApiServer.start(new File("stubs/data/sample_places.json"));
        VoiceMapApplication.mapsApiUrl = server.url();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Launched: " + splash.getClass().getSimpleName()
                    + " (application " + splash.getApplication().getClass().getSimpleName() + ")");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

            Intent next = shadowOf(splash).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null) {
                Activity reached = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Screen reached: " + reached.getClass().getSimpleName());
                printTexts(reached.getWindow().getDecorView());
            } else if (dialog != null && dialog.isShowing()) {
                System.out.println("Screen reached: " + splash.getClass().getSimpleName() + ", showing a dialog");
                printTexts(dialog.getWindow().getDecorView());
            } else {
                System.out.println("Screen reached: " + splash.getClass().getSimpleName());
                printTexts(splash.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
