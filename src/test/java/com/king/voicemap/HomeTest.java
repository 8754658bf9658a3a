/*
 * Robolectric tests of the start path from launcher through splash to home, the home tiles,
 * location fixes written into the VoiceMapApplication statics, the address lookup thread, the
 * stored messaging token, the two daily reminder alarms and their notifications, the remove-ads
 * purchase, back handling, and the info and privacy screens. setUp grants both location
 * permissions and records ads consent, so openHome can pass through the splash without stopping.
 * Most tests start from openHome and advance the main looper with idle.
 */
package com.king.voicemap;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.firebase.iid.FirebaseInstanceId;
import com.king.voicemap.firebase.EveningReceiver;
import com.king.voicemap.firebase.MorningReceiver;
import com.shared.prefs.store.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, info and the daily reminders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ADS_CONSENT_SET is true, so the splash goes on to home without asking for consent.
        TestSupport.giveDeviceId();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        Activity home = openHome();
        // tiles and screens are index-aligned: tile i must start screen i.
        int[] tiles = {R.id.home_rel_voice_search, R.id.home_rel_near_by, R.id.home_rel_my_location, R.id.home_rel_routefinder};
        Class<?>[] screens = {VoiceRecognitionActivity.class, NearByHomeActivity.class, MyLocationActivity.class, SelectLocationActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads the
            // intent from its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void locationFixesFillTheCurrentPosition() throws Exception {
        // The position is reset to 0 so the asserts pass only if a fix writes it. The geocoder
        // gets one address so that lookups find something.
        VoiceMapApplication.currentLatitude = 0.0;
        VoiceMapApplication.currentLongitude = 0.0;
        TestGeocoder.addresses.clear();
        TestGeocoder.addresses.add(TestGeocoder.address("Trafalgar Square", 51.5080, -0.1281));
        Activity home = openHome();
        LocationManager locationManager = home.getSystemService(LocationManager.class);
        // now is reused below with five seconds added, so the second fix is plainly newer than the
        // first and must replace it.
        long now = SystemClock.elapsedRealtimeNanos();
        shadowOf(locationManager).simulateLocation(fix(51.5074, -0.1278, now));
        // idle(0) runs the main-looper tasks that are due now without moving the clock.
        idle(0);
        assertEquals(51.5074, VoiceMapApplication.currentLatitude, 1e-9);
        shadowOf(locationManager).simulateLocation(fix(48.8566, 2.3522, now + Duration.ofSeconds(5).toNanos()));
        idle(0);
        assertEquals(48.8566, VoiceMapApplication.currentLatitude, 1e-9);
        assertEquals(2.3522, VoiceMapApplication.currentLongitude, 1e-9);
        TestGeocoder.addresses.clear();
    }

    /** The address of a fix is looked up off the main thread, as the lookup can wait on the network. */
    @Test
    public void addressLookupRunsOffTheMainThread() throws Exception {
        CountDownLatch lookedUp = new CountDownLatch(1);
        boolean[] onMain = {true};
        TestGeocoder.addresses.clear();
        // This address records whether getAddressLine runs on the main looper and releases the
        // latch when it is read.
        TestGeocoder.addresses.add(new Address(Locale.getDefault()) {
            @Override
            public String getAddressLine(int index) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                lookedUp.countDown();
                return "Trafalgar Square";
            }
        });
        Activity home = openHome();
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix(51.5074, -0.1278, SystemClock.elapsedRealtimeNanos()));
        idle(0);
        // The lookup runs on another thread that idle does not drive, so the test waits up to five
        // seconds on the latch.
        assertTrue(lookedUp.await(5, TimeUnit.SECONDS));
        assertFalse(onMain[0]);
        TestGeocoder.addresses.clear();
    }

    @Test
    public void homeStopsLocationUpdatesWhenClosed() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle(0);
        // After destroy, the home screen must no longer listen for fixes: the latitude is reset to
        // 0 and must stay 0 after a new fix.
        controller.pause().stop().destroy();
        VoiceMapApplication.currentLatitude = 0.0;
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(51.5074, -0.1278, SystemClock.elapsedRealtimeNanos()));
        idle(0);
        assertEquals(0.0, VoiceMapApplication.currentLatitude, 1e-9);
    }

    @Test
    public void tokenIsStoredAndDailyAlarmsAreSet() throws Exception {
        Activity home = openHome();
        String[] token = new String[1];
        // The token comes back through a listener that idle runs. The same value must be in the
        // default preferences under "fire_base_token".
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token[0] = result.getToken());
        idle(0);
        assertEquals(token[0], PreferenceManager.getDefaultSharedPreferences(home).getString("fire_base_token", null));

        // Each receiver class maps to the hour of day its alarm must fire: morning at 10, evening
        // at 20.
        Map<String, Integer> hours = Map.of(MorningReceiver.class.getName(), 10, EveningReceiver.class.getName(), 20);
        List<ScheduledAlarm> alarms = shadowOf(home.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            assertEquals(hours.get(receiver).intValue(), at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // The first trigger must fall within the next 24 hours. Example: at 11:00 the morning
            // alarm is set for 10:00 the next day (23 hours ahead) and the evening alarm for 20:00
            // the same day.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        }
    }

    @Test
    public void dailyAlarmsPostRemindersThatOpenTheApp() throws Exception {
        Activity home = openHome();
        ShadowAlarmManager alarmManager = shadowOf(home.getSystemService(AlarmManager.class));
        NotificationManager notificationManager = home.getSystemService(NotificationManager.class);
        for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // morning decides which greeting the notification text must start with.
            boolean morning = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(MorningReceiver.class.getName());
            // Firing the alarm delivers its broadcast to the receiver, and idle lets the receiver
            // post its notification.
            alarmManager.fireAlarm(alarm);
            idle(0);
            Notification reminder = shadowOf(notificationManager).getAllNotifications().get(0);
            assertEquals(app.getString(R.string.app_name), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                    .startsWith(morning ? "Good morning!" : "Good evening!"));
            // Tapping the reminder must open the app through SplashActivity.
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void removeAdsIconsPurchaseEndsUnpaid() throws Exception {
        // With this flag set, the remove-ads icon shows on home.
        AppPrefs.getInstance().putBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        Activity home = openHome();
        View icon = home.findViewById(R.id.img_remove_ads);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("Confirm Your In-App Purchase"));
        Button buy = dialog.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("Buy", buy.getText().toString());
        buy.performClick();
        // The purchase ends unpaid here, so the dialog closes, REMOVE_ADS stays false and the icon
        // stays visible.
        idle(1);
        assertFalse(dialog.isShowing());
        assertFalse(AppPrefs.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void backClosesTheAppByExitAdOrExitDialog() throws Exception {
        Activity home = openHome();
        // With ads on, back finishes home through the exit ad without asking.
        home.onBackPressed();
        assertTrue("exit ad closes home", home.isFinishing());

        // With REMOVE_ADS true, back shows a confirm dialog instead, and only its yes button
        // finishes the screen.
        AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
        Activity adFree = openHome();
        adFree.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("Are you sure you want to exit from app?"));
        assertFalse(adFree.isFinishing());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(adFree.isFinishing());
    }

    @Test
    public void infoOpensPolicyRateAndShare() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.img_info).performClick();
        Activity info = TestSupport.open(shadowOf(home).getNextStartedActivity());
        assertTrue(info instanceof InfoActivity);

        info.findViewById(R.id.info_txt_privacy).performClick();
        PrivacyPolicyActivity policy = (PrivacyPolicyActivity) TestSupport.open(shadowOf(info).getNextStartedActivity());
        assertEquals("http://policies.example/app/privacy_policy.html", shadowOf(policy.webView).getLastLoadedUrl());

        // The rate dialog and the share text both use this store URL, built as prefix plus package
        // name.
        String storeUrl = VoiceMapApplication.storeUrlPrefix + app.getPackageName();
        info.findViewById(R.id.info_txt_rate).performClick();
        Button rateNow = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("Rate now", rateNow.getText().toString());
        rateNow.performClick();
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storeUrl, store.getDataString());

        info.findViewById(R.id.info_txt_share).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT, and its text must end with the
        // store URL.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storeUrl));
    }

    /** A second page start (a redirect or a followed link) replaces the loading dialog instead of stacking it. */
    @Test
    public void policyPageStartsLeaveOneLoadingDialog() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebViewClient client = shadowOf(policy.webView).getWebViewClient();
        // Two page starts are fed to the client by hand. The first dialog must be gone and only
        // the latest one showing.
        client.onPageStarted(policy.webView, "http://policies.example/app/privacy_policy.html", null);
        Dialog first = ShadowDialog.getLatestDialog();
        client.onPageStarted(policy.webView, "http://policies.example/app/privacy_policy_full.html", null);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the launcher through the splash (consent given before) to home. */
    private Activity openHome() throws Exception {
        Activity splash = TestSupport.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Eight seconds of main-looper time is enough for the splash to start home.
        idle(8);
        Activity home = TestSupport.open(shadowOf(splash).getNextStartedActivity());
        idle(0);
        return home;
    }

    private static Location fix(double latitude, double longitude, long elapsedNanos) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both wall-clock and elapsed times are filled. The caller passes the elapsed time so a
        // test can make one fix newer than another.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(elapsedNanos);
        return location;
    }

    private static void idle(int seconds) {
        // idleFor runs every main-looper task due within the span and moves the clock forward by
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
