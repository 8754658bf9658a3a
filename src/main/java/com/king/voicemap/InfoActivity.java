package com.king.voicemap;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Info screen: privacy policy, rate app and share app.
 */
public class InfoActivity extends AppCompatActivity {

    Typeface typeface;
    TextView titleView, privacyView, rateView, shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        setUpToolbar();

        privacyView = (TextView) findViewById(R.id.info_txt_privacy);
        rateView = (TextView) findViewById(R.id.info_txt_rate);
        shareView = (TextView) findViewById(R.id.info_txt_share);
        privacyView.setTypeface(typeface);
        rateView.setTypeface(typeface);
        shareView.setTypeface(typeface);

        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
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

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        titleView.setText("Info");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
