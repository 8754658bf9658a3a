/*
 * Binds the three text rows of activity_info to click actions: the privacy row starts
 * PrivacyPolicyActivity with the forward slide, and the rate and share rows pass this activity to
 * AppUtils.
 */
package com.king.voicemap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Info screen: privacy policy, rate app and share app.
 */
public class InfoActivity extends ToolbarActivity {

    TextView privacyView, rateView, shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setUpToolbar("Info");

        privacyView = findViewById(R.id.info_txt_privacy);
        rateView = findViewById(R.id.info_txt_rate);
        shareView = findViewById(R.id.info_txt_share);
        // The inherited typeface field is set only in setUpToolbar, so these calls rely on that
        // call having run first.
        privacyView.setTypeface(typeface);
        rateView.setTypeface(typeface);
        shareView.setTypeface(typeface);

        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
                // Pairs with the slide_in_left and slide_out_right that
                // ToolbarActivity.onBackPressed plays on the way back.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.rateApp(InfoActivity.this);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareApp(InfoActivity.this);
            }
        });
    }
}
