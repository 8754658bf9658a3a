/*
 * Launches the app from its launcher intent and follows SplashActivity through each branch by
 * moving the main looper clock in whole seconds. After the splash delay, a consent dialog shows
 * unless ads are removed, there is no network, or consent is already stored. Each dialog button is
 * checked for its dismissal, toast, AppPrefs flags, ConsentInformation status, and whether
 * StartActivity opens. AppPrefs and ConsentInformation carry over between launches within one
 * test, which the later branch tests rely on. The helpers at the end fix the timing: 5 s for the
 * dialog and 3 s for the home screen.
 */
package com.king.voicemap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.android.billingclient.api.SplashPaidStore;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.shared.prefs.store.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** App start, the splash and ad consent, with the splash's branches. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    /**
     * The test application is the FireBaseInitializeApp class, so app-level methods such as
     * StringADMobCode can be called directly.
     */
    private final FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric's device has no id until one is given, so each test sets it before
        // launching.
        TestSupport.giveDeviceId();
    }

    @Test
    public void appStartFillsPrefsAndAdFields() {
        assertFalse(AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
        // StringADMobCode joins eight fields with "::" in the same order as these statics, so one
        // split checks both count and order. String.split drops trailing empty strings, so an
        // empty last field would give seven parts.
        String[] parts = app.StringADMobCode().split("::");
        assertEquals(8, parts.length);
        assertArrayEquals(parts, new String[]{VoiceMapApplication.consentPublisherId,
                VoiceMapApplication.privacyPolicyUrl, VoiceMapApplication.shareText, VoiceMapApplication.appVersion,
                VoiceMapApplication.userId, VoiceMapApplication.iconUrl, VoiceMapApplication.adUnitId,
                VoiceMapApplication.lastError});

        // Setting the Play Store as installer and running onCreate again flips
        // GOOGLE_PLAY_STORE_USERS_ONLY from false to true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.onCreate();
        assertTrue(AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false));
    }

    @Test
    public void continueStoresPersonalisedConsentAndOpensHome() throws Exception {
        Activity splash = launch();
        // No dialog at 4 s; consentDialog then idles 5 s more, so the dialog is expected to appear
        // between 4 and 9 s after launch.
        idle(4);
        assertNull(ShadowDialog.getLatestDialog());
        Dialog dialog = consentDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("Yes, continue to see relevant ads"));

        dialog.findViewById(R.id.eudialog_rel_continue).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Thank you for continue to see personalize ads!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertFalse(AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertHomeOpens(splash);
    }

    @Test
    public void nonPersonalisedChoiceIsStoredAndOpensHome() throws Exception {
        Activity splash = launch();
        consentDialog().findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertTrue(AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertHomeOpens(splash);
    }

    @Test
    public void payChoiceEndsUnpaidAndOnlyAPaidAnswerRemovesAds() throws Exception {
        Activity splash = launch();
        Dialog dialog = consentDialog();
        dialog.findViewById(R.id.eudialog_rel_removeads).performClick();
        // After the pay choice and 10 s, the dialog is gone, but ads stay on and nothing is
        // started; the splash waits for a purchase answer.
        idle(10);
        assertFalse(dialog.isShowing());
        assertFalse(AppPrefs.getInstance().getBoolean("REMOVE_ADS", false));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((SplashActivity) splash).onPurchasesUpdated(SplashPaidStore.ok(),
                SplashPaidStore.bought(VoiceMapApplication.removeAdsProductId));
        // Only an OK purchase of the remove-ads product sets REMOVE_ADS, after which home opens.
        assertTrue(AppPrefs.getInstance().getBoolean("REMOVE_ADS", false));
        assertHomeOpens(splash);
    }

    @Test
    public void exitChoiceClosesTheApp() throws Exception {
        Activity splash = launch();
        Dialog dialog = consentDialog();
        // System.exit would end the test JVM, so a security manager turns the exit into an
        // exception carrying its status. Its permission checks do nothing, so other checks pass,
        // and the old manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.eudialog_rel_exit).performClick();
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the splash also finishes itself and kills its own process, which the
        // shadow records.
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void privacyLinkOpensThePolicyPage() throws Exception {
        Activity splash = launch();
        Dialog dialog = consentDialog();
        dialog.findViewById(R.id.eudialog_lbl_learnmore).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The learn-more link opens the privacy policy page and leaves the dialog showing.
        assertEquals(Uri.parse("http://policies.example/app/privacy_policy.html"), page.getData());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void adsRemovedOrNoNetworkGoHomeWithoutConsent() throws Exception {
        // Removed ads skip the dialog; the second launch instead turns ads back on and drops the
        // network.
        AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
        assertHomeOpensWithoutDialog(launch());

        AppPrefs.getInstance().putBoolean("REMOVE_ADS", false);
        // A null active network reads as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertHomeOpensWithoutDialog(launch());
        // Going home while offline stores no consent.
        assertFalse(AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false));
    }

    @Test
    public void consentSetOrStoredGoesHomeOnceAfterTheInterstitial() throws Exception {
        AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
        Activity splash = launch();
        assertHomeOpensWithoutDialog(splash);
        // Once home has opened, another 20 s, which is enough for the interstitial, must start
        // nothing more.
        idle(20);
        assertNull("home opened twice", shadowOf(splash).getNextStartedActivity());

        AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", false);
        // Consent is known only to ConsentInformation here; the splash goes home without a dialog
        // and copies the non-personalised choice into AppPrefs.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertHomeOpensWithoutDialog(launch());
        assertTrue(AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }

    private Activity launch() throws Exception {
        return TestSupport.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Moves the main looper's clock forward by whole seconds, running whatever becomes due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits out the splash delay; the consent dialog must then show. */
    private static Dialog consentDialog() {
        idle(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void assertHomeOpens(Activity splash) {
        // Gives the splash 3 s to start StartActivity and finish itself after a choice is made.
        idle(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void assertHomeOpensWithoutDialog(Activity splash) {
        // Waits 5 s, then 3 more inside assertHomeOpens, and only then checks that no dialog is
        // showing.
        idle(5);
        assertHomeOpens(splash);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
