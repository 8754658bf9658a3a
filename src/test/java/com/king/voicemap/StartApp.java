/*
 * Starts the app the way the README describes and prints where it ends up. It serves the sample
 * places, gives the device an id, opens the launcher activity, and runs 10 s of main-looper time
 * for the splash. It then prints the screen reached, whether a started activity, a dialog over the
 * splash, or the splash itself, and lists that screen's visible texts.
 */
package com.king.voicemap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the web-service stand-in, launches the app from its launcher
 * under Robolectric, waits out the splash delay and prints the screen it reaches with its texts.
 * Surefire runs it only when it is named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts before the launch, so the app's maps requests go to it from the first
        // screen on.
        TestSupport.serve(TestSupport.SAMPLE_PLACES);
        TestSupport.giveDeviceId();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = TestSupport.open(launch);
        System.out.println("Launched: " + splash.getClass().getSimpleName()
                + " (application " + splash.getApplication().getClass().getSimpleName() + ")");
        // Ten seconds of looper time covers the splash's delay, so a dialog or the next screen has
        // had time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen;
        // A started activity wins over a showing dialog, and a dialog wins over the bare splash;
        // only the first match is opened and printed.
        if (next != null) {
            Activity reached = TestSupport.open(next);
            System.out.println("Screen reached: " + reached.getClass().getSimpleName());
            screen = reached.getWindow().getDecorView();
        } else if (dialog != null && dialog.isShowing()) {
            System.out.println("Screen reached: " + splash.getClass().getSimpleName() + ", showing a dialog");
            screen = dialog.getWindow().getDecorView();
        } else {
            System.out.println("Screen reached: " + splash.getClass().getSimpleName());
            screen = splash.getWindow().getDecorView();
        }
        for (String text : TestSupport.texts(screen)) {
            // Newlines become " / " so that each text stays on one printed line.
            System.out.println("  " + text.replace("\n", " / "));
        }
    }
}
