/*
 * Shows the privacy policy page in a WebView and covers each page load with a loading dialog. The
 * dialog appears when a page starts and is dismissed when it finishes. Links followed inside the
 * page load in the same WebView. Back closes the screen directly instead of stepping back through
 * the page history.
 */
package com.king.voicemap;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity
{
	protected WebView webView;

	/**
	 * One static dialog reference is shared. Each page start dismisses the previous dialog before
	 * replacing it, and the screen's destroy dismisses and drops the last one.
	 */
	private static Dialog loadingDialog;
	private static TextView loadingMessage;
	String loadingText = "Fetching Privacy & Policy";
	
	private class PolicyWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            hideLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            showLoading(loadingText);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {            
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView rather than handing it to another app.
            view.loadUrl(url);                   	
            return true;
        }
    }
	
	// Close Dialog 
	static void hideLoadingDialog()
	{
		dismissLoadingDialog();
	}	
		
	// Show loading dialog
	private void showLoading(String message) 
	{
		showLoadingDialog(message);
	}
	
	// Dismiss loading dialog
	private static void dismissLoadingDialog() 
	{
		 if(loadingDialog != null)
		 {
			 loadingDialog.dismiss();			 
		 }
	}
	
	void finishPage()
	{
		finish();
	}

    @SuppressWarnings("deprecation") 
    public void showLoadingDialog(String baseMessage)
	{
		 // Dismisses any dialog left from an earlier page start before the static reference is
		 // overwritten, so it cannot stay on screen unreachable.
		 dismissLoadingDialog();
		 loadingDialog = new Dialog(PrivacyPolicyActivity.this,R.style.TransparentBackground);			// Create custom dialog object
		 loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     loadingDialog.setContentView(R.layout.dialog_loading);
	     
	     loadingMessage                  = loadingDialog.findViewById(R.id.dialog_loading_txt_message);
	     
	     Typeface typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
	     loadingMessage.setTypeface(typeface);
	     loadingMessage.setText(baseMessage);
	     
	     loadingDialog.show();						    // Display dialog 	
	}
	
	@Override
	public void onBackPressed()
	{
		finishPage();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy_policy);

		webView = findViewById(R.id.webView);
		webView.setWebViewClient(new PolicyWebViewClient());
	    // A wide viewport with overview mode fits the page width to the screen, and the zoom
	    // settings let the user enlarge it.
	    webView.getSettings().setUseWideViewPort(true);
	    webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);  // Zoom control on web
		webView.getSettings().setBuiltInZoomControls(true);

		webView.loadUrl("http://policies.example/app/privacy_policy.html");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		dismissLoadingDialog();
		// Dropping the static references lets this activity's dialog and views be released once
		// the screen is gone.
		loadingDialog = null;
		loadingMessage = null;
	}
}
