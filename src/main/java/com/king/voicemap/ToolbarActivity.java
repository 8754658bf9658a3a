package com.king.voicemap;

import android.graphics.Typeface;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar of the added screens: the title in the app font, and the home arrow, like back,
 * leaves with the slide animation.
 */
public abstract class ToolbarActivity extends AppCompatActivity {

    Typeface typeface;
    TextView titleView;

    /**
     * Loads the app font and sets up the toolbar with the given title; runs after setContentView.
     */
    void setUpToolbar(String title) {
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        titleView.setText(title);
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
