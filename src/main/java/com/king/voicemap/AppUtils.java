package com.king.voicemap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.toast.view.StyledToast;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.shared.prefs.store.AppPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for consent, dialogs, sharing, network checks and toasts. The static fields are
 * shared by every caller, so the last call decides their value.
 */
public class AppUtils {

	public static Typeface font;
	/**
	 * Holds the result of the last isNetworkAvailable call; it stays false until that method has
	 * run.
	 */
	public static boolean connected;
	private static String logTag = "EUGeneralClass : ";

	static String getLogTag() {
		return logTag;

	}

	/**
	 * Check EU User Consent Status and show the consent dialog when the status is unknown.
	 * 
	 * @param context
	 *            application context
	 * @param activity
	 *            activity closed when the user exits from the consent dialog
	 */
	public static void checkConsentAndShow(final Context context, final Activity activity) {

		// ANDROID_ID may be null on some devices. String.valueOf hands md5 "null" then, so
		// s.getBytes() there can't throw a NullPointerException.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The hash is upper-cased into a 32-character hex string, but deviceId is not used later
		// in this method.
		final String deviceId = md5(String.valueOf(androidId)).toUpperCase();

		// EU User Consent Check
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		// The listener runs later, after the request completes, so this method returns before any
		// dialog is shown.
		consentInformation.requestConsentInfoUpdate(new String[]{VoiceMapApplication.consentPublisherId}, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {

				// User's consent status successfully updated.

				// Save status in sharedpref

				ConsentInformation consentInformation = ConsentInformation.getInstance(context);

				// True both for EEA users and when the location can't be determined, so unknown
				// locations are handled like EEA ones.
				if (consentInformation.isRequestLocationInEeaOrUnknown()) {
					Log.e(AppUtils.getLogTag(), "User is from EEA!");

					if (consentStatus == ConsentStatus.PERSONALIZED) {
						Log.e(AppUtils.getLogTag(), "User approve PERSONALIZED Ads!");
						ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
						AppPrefs.getInstance().putBoolean("REMOVE_ADS", false); // Don't Remove Ads
						AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
					} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
						Log.e(AppUtils.getLogTag(), "User approve NON_PERSONALIZED Ads!");
						ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
						AppPrefs.getInstance().putBoolean("REMOVE_ADS", false); // Don't Remove Ads
						AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);
					} else {
						// Only UNKNOWN shows the dialog. Any other status returns without writing
						// a preference, and ADS_CONSENT_SET is skipped for both.
						if (consentStatus == ConsentStatus.UNKNOWN) {
							Log.e(AppUtils.getLogTag(), "User has neither granted nor declined consent!");
							// false makes the dialog non-cancelable, so the user has to pick one
							// of its options.
							showConsentDialog(context, activity, false);
						}
						// Returning here keeps ADS_CONSENT_SET unset until the user answers in the
						// dialog.
						return;
					}

					// Mark consent as set
					AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
				} else
					Log.e(AppUtils.getLogTag(), "User is not from EEA!");
			}

			@Override
			public void onFailedToUpdateConsentInfo(String string) {
				// User's consent status failed to update.
				Log.e(AppUtils.getLogTag(), "Consent Status Failed :" + string);

			}
		});
	}

	/**
	 * Check EU User Consent Status and always show the cancelable consent dialog for EEA users.
	 * 
	 * @param context
	 *            application context
	 * @param activity
	 *            activity closed when the user exits from the consent dialog
	 */
	public static void checkConsent(final Context context, final Activity activity) {

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String deviceId = md5(String.valueOf(androidId)).toUpperCase();

		// EU User Consent Check
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		// Unlike checkConsentAndShow, this shows the dialog again for EEA users even when they
		// have already consented, so they can change their choice.
		consentInformation.requestConsentInfoUpdate(new String[]{VoiceMapApplication.consentPublisherId}, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {

				// User's consent status successfully updated.

				// Save status in sharedpref

				ConsentInformation consentInformation = ConsentInformation.getInstance(context);

				if (consentInformation.isRequestLocationInEeaOrUnknown()) {
					Log.e(AppUtils.getLogTag(), "User is from EEA!");

					if (consentStatus == ConsentStatus.PERSONALIZED) {
						Log.e(AppUtils.getLogTag(), "User approve PERSONALIZED Ads!");
						ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
						AppPrefs.getInstance().putBoolean("REMOVE_ADS", false); // Don't Remove Ads
						AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
						// Written before the dialog opens, so the flag stays true even if the user
						// then cancels the dialog.
						AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
					} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
						Log.e(AppUtils.getLogTag(), "User approve NON_PERSONALIZED Ads!");
						ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
						AppPrefs.getInstance().putBoolean("REMOVE_ADS", false); // Don't Remove Ads
						AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);
						AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
					} else if (consentStatus == ConsentStatus.UNKNOWN) {
						Log.e(AppUtils.getLogTag(), "User has neither granted nor declined consent!");
					} else {
						// A status outside the three known values leaves everything unchanged and
						// shows no dialog.
						return;
					}

					// true makes the dialog cancelable here, because a choice may already be
					// stored.
					showConsentDialog(context, activity, true);
				} else
					Log.e(AppUtils.getLogTag(), "User is not from EEA!");
			}

			@Override
			public void onFailedToUpdateConsentInfo(String string) {
				// User's consent status failed to update.
				Log.e(AppUtils.getLogTag(), "Consent Status Failed :" + string);

			}
		});
	}

	/**
	 * calculate Md5 code
	 * 
	 * @param s
	 * @return
	 */
	public static final String md5(final String s) {
		// Returns 32 lowercase hex characters, or an empty string if MD5 is unavailable.
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on platforms with other defaults.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// The mask stops negative bytes from sign-extending. Without it, byte -1 would
				// become "ffffffff" instead of "ff".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// Pads single digits, so byte 0x0a gives "0a" and every byte adds exactly two
				// characters.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Finish passed activity
	 *
	 * @param v
	 */
	public static void finishActivity(Activity v) {
		v.finish();
	}

	/**
	 * For Rate App
	 *
	 * @param context
	 */
	public static void rateApp(Context context) {

		try {
			// A local, so the context isn't kept alive after this call.
			Context appContext = context;

			String storeUrl = VoiceMapApplication.storeUrlPrefix + (appContext).getPackageName();

			showRateDialog(appContext, storeUrl, "Rate App", "Are you sure you want to rate my app?\nThanks for support!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * share app using other apps
	 *
	 * @param context
	 */
	public static void shareApp(Context context) {

		try {
			Context appContext = context;

			String appName = appContext.getResources().getString(R.string.app_name) + " :";
			String storeUrl = VoiceMapApplication.storeUrlPrefix + (appContext).getPackageName();

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			// Add data to the intent, the receiving app will decide what to do
			// with it.
			share.putExtra(android.content.Intent.EXTRA_TEXT,
					appName + "\n" + storeUrl);
			// When the context is not an Activity, starting the chooser may throw because the
			// intent has no NEW_TASK flag. The catch below only logs that.
			appContext.startActivity(Intent.createChooser(share, "Share via"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Check that the user has an active network connection.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		connected = false;
		// A null activeNetworkInfo means there is no default network, so the result stays false.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
			// Queries the active network again instead of reusing activeNetworkInfo, so a network
			// change in between can give a different answer.
			connected = connectivityManager.getActiveNetworkInfo().isAvailable()
					&& connectivityManager.getActiveNetworkInfo().isConnected();
		}
		return connected;
	}

	/**
	 * For Display ConfirmDialog
	 *
	 * @param context
	 * @param url
	 * @param title
	 * @param message
	 */
	public static void showRateDialog(final Context context, final String url, String title, String message) {

		// The context has to be able to show windows, such as an Activity. An application context
		// fails on show().
		final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rate);
		Button rateNow = dialog.findViewById(R.id.dialog_conform_btn_yes);
		Button cancel = dialog.findViewById(R.id.dialog_conform_btn_no);
		TextView headerTextView = dialog.findViewById(R.id.dialog_conform_txt_header);
		TextView messageTextView = (TextView) dialog
				.findViewById(R.id.dialog_conform_txt_message);

		// The font is reloaded from assets on every call and stored in the shared static field.
		font = Typeface.createFromAsset(context.getAssets(), VoiceMapApplication.fontFileName);
		rateNow.setTypeface(font);
		cancel.setTypeface(font);
		headerTextView.setTypeface(font);
		messageTextView.setTypeface(font);

		headerTextView.setText(title);
		messageTextView.setText(message);
		rateNow.setText("Rate now");
		cancel.setText("Cancel");

		rateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					// Only ActivityNotFoundException is caught. The dialog is dismissed either
					// way.
					context.startActivity(launchBrowser);

				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * For Display ConfirmDialog
	 *
	 * @param context
	 * @param activity
	 */
	public static void showExitDialog(final Context context, final Activity activity) {

		final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the rate dialog layout, and the button texts are replaced below.
		dialog.setContentView(R.layout.dialog_rate);
		Button exitNow = dialog.findViewById(R.id.dialog_conform_btn_yes);
		Button cancel = dialog.findViewById(R.id.dialog_conform_btn_no);

		TextView headerTextView = dialog.findViewById(R.id.dialog_conform_txt_header);
		TextView messageTextView = (TextView) dialog
				.findViewById(R.id.dialog_conform_txt_message);

		font = Typeface.createFromAsset(context.getAssets(), VoiceMapApplication.fontFileName);
		exitNow.setTypeface(font);
		cancel.setTypeface(font);
		headerTextView.setTypeface(font);
		messageTextView.setTypeface(font);

		headerTextView.setText("Exit");
		messageTextView.setText("Are you sure you want to exit from app?");
		exitNow.setText("Exit");
		cancel.setText("Cancel");

		exitNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();
				// Only the given activity is finished. The process is not killed, unlike exitApp.
				finishActivity(activity);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Display the custom EU consent dialog.
	 *
	 * @param context
	 * @param activity
	 * @param hideNonConsent whether the dialog can be cancelled
	 */
	public static void showConsentDialog(final Context context, final Activity activity, boolean hideNonConsent) {

		final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.eu_consent_custom);
		// When false, the back key and outside taps can't close the dialog, so the user has to
		// choose Continue, Irrelevant or Exit.
		dialog.setCancelable(hideNonConsent);

		TextView lblHeader = dialog.findViewById(R.id.eudialog_txt_appname);
		TextView lblCare = dialog.findViewById(R.id.eudialog_txt_care);
		TextView lblAskContinue = dialog.findViewById(R.id.eudialog_txt_askcontinue);
		TextView lblDesc = dialog.findViewById(R.id.eudialog_txt_desc);
		TextView lblLearnMore = dialog.findViewById(R.id.eudialog_lbl_learnmore);
		TextView lblContinue = dialog.findViewById(R.id.eudialog_lbl_continue);
		TextView lblIrrelevant = dialog.findViewById(R.id.eudialog_lbl_irrelevant);
		TextView lblRemoveAds = dialog.findViewById(R.id.eudialog_lbl_removeads);
		TextView lblExit = dialog.findViewById(R.id.eudialog_lbl_exit);

		// Apply Font To All Labels
		Typeface font = Typeface.createFromAsset(context.getAssets(), VoiceMapApplication.fontFileName);
		lblHeader.setTypeface(font);
		lblCare.setTypeface(font);
		lblAskContinue.setTypeface(font);
		lblDesc.setTypeface(font);
		lblLearnMore.setTypeface(font);
		lblContinue.setTypeface(font);
		lblIrrelevant.setTypeface(font);
		lblRemoveAds.setTypeface(font);
		lblExit.setTypeface(font);

		RelativeLayout btnContinue = dialog.findViewById(R.id.eudialog_rel_continue);
		RelativeLayout btnIrrelevant = dialog.findViewById(R.id.eudialog_rel_irrelevant);
		RelativeLayout btnRemoveAds = dialog.findViewById(R.id.eudialog_rel_removeads);
		RelativeLayout btnExit = dialog.findViewById(R.id.eudialog_rel_exit);

		// Hide the remove-ads option, always offer exit
		btnRemoveAds.setVisibility(View.GONE);
		btnExit.setVisibility(View.VISIBLE);

		// Dialog EC Consent Labels
		String appName = context.getResources().getString(R.string.app_name);
		String desc = "You can change your choice anytime for " + appName
				+ " in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.";

		lblHeader.setText(appName);
		lblCare.setText("We care about your privacy & data security.We keep this app free by showing ads.");
		lblAskContinue.setText("Can we continue to use yor data to tailor ads for you?");
		lblDesc.setText(desc);
		lblLearnMore.setText("Privacy & Policy\nHow App & our partners uses your data!");

		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// when user select Continue With Personalized Ads
				dialog.cancel();
				AppUtils.showLongToast(context, "Thank you for continue to see personalize ads!");

				// Don't Remove Ads
				AppPrefs.getInstance().putBoolean("REMOVE_ADS", false);
				AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);

				// Mark consent as set
				AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);

				// Set Consent Information
				ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
			}
		});

		btnIrrelevant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// when user select Continue With Non-Personalized Ads
				dialog.cancel();
				AppUtils.showLongToast(context, "Thank you for continue to see non-personalize ads!");

				// Don't Remove Ads
				AppPrefs.getInstance().putBoolean("REMOVE_ADS", false);
				AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);

				// Mark consent as set
				AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);

				// Set Consent Information
				ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// when user select Exit App means not agree Consent
				dialog.cancel();
				// Declining consent ends the whole process, not just this activity.
				exitApp(activity);
			}
		});

		lblLearnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Open Privacy Policy Page
			    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/apps/privacy_policy.html"));
				// An ActivityNotFoundException is not caught here, so a device without a browser
				// would crash.
				context.startActivity(intent);
			}
		});

		// Display Dialog on Screen
		dialog.show();

	}

	/**
	 * Show Short Time duration toast with customize font.
	 *
	 * @param context
	 * @param message
	 */
	public static void showShortToast(Context context, String message) {
		StyledToast.makeText(context, message, StyledToast.STYLE_DEFAULT, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Show Long Time duration toast with customize font.
	 *
	 * @param context
	 * @param message
	 */
	public static void showLongToast(Context context, String message) {
		StyledToast.makeText(context, message, StyledToast.STYLE_DEFAULT, Toast.LENGTH_LONG).show();
	}

	/**
	 * Show Warning Toast.
	 *
	 * @param context
	 * @param message
	 */
	public static void showWarningToast(Context context, String message) {
		// 3 is passed as the duration instead of LENGTH_SHORT or LENGTH_LONG.
		StyledToast.makeText(context, message, StyledToast.STYLE_WARNING, 3).show();
	}

	/***
	 * Close Application. Means remove all activities.
	 *
	 * @param activity As Activity who closed the application.
	 */
	@SuppressLint("NewApi")
	public static void exitApp(Activity activity) {

		// finishAndRemoveTask needs API 21; the lint warning is suppressed, not guarded.
		activity.finishAndRemoveTask();
		// Kills the process right after finishing, so code after exitApp never runs.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}
}
