/*
 * Shows two buttons whose clicks both go through choose with a two-letter code; the toolbar's up
 * arrow just goes back and leaves the setting as it was. Only the title follows the current
 * language.
 */
package com.evsaro.pos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Saves the chosen language as "lan" and starts the app again from SplashActivity, so that every
 * screen the user sees next, and the shared messages, follow the choice.
 */
public class LanguageActivity extends AppCompatActivity {

    Button btnArabic;
    Button btnEnglish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s;
        // Only "ar" gives the Arabic title; any other or unset value gives English.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {
            s = new SpannableString("اللغة");
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString(getResources().getString(R.string.language));
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        getSupportActionBar().setTitle(s);

        btnArabic = (Button) findViewById(R.id.btnArabic);
        btnEnglish = (Button) findViewById(R.id.btnEnglish);
        // Each button keeps its own language's font whatever the current language is, matching the
        // font that language's screens use.
        btnArabic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Cairo-Regular.ttf"));
        btnEnglish.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AccordAlt_Regular.otf"));

        btnArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("ar");
            }
        });
        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("en");
            }
        });
    }

    private void choose(String language) {
        SharedPreferences.Editor edit = getSharedPreferences("pos", MODE_PRIVATE).edit();
        // apply updates the in-memory preferences at once, so SplashActivity, started next, reads
        // the new code even before it reaches disk.
        edit.putString("lan", language);
        edit.apply();

        Intent intent = new Intent(LanguageActivity.this, SplashActivity.class);
        // Clearing the task closes every screen built in the old language, this one included, so
        // back cannot reach any of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, leaving "lan" unchanged.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
