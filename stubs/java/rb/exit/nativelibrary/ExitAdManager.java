// Stand-in for rb.exit.nativelibrary.ExitAdManager, the exit-ad popup library. There is never an
// exit ad to show, so showExitAd goes straight on to what closing the popup does: it finishes the
// activity given to init.
package rb.exit.nativelibrary;

import android.app.Activity;

public class ExitAdManager {
    private static Activity activity;

    public static void init(Activity activity) {
        ExitAdManager.activity = activity;
    }

    public static void showExitAd(boolean removeAds, boolean promptEeaUser, boolean isConsentSet,
                                  boolean showNonPersonalizeAds, String appId) {
        if (activity != null) {
            activity.finish();
        }
    }
}
