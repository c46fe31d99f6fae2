/*
 * Shows a toolbar with an up arrow and four buttons, each opening a social page URL held as a
 * string resource in whichever app handles ACTION_VIEW. Each button gets its own listener index,
 * onClick maps the button id to its URL resource, and openLink starts the view intent.
 */
package com.valtebex.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Follow us: each button opens one of the app's social pages as a link.
 */
public class SocialMediaActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's bar here because setSupportActionBar has just
        // been called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle(getResources().getString(R.string.social_title));

        // Indexes 0 to 3 follow the order of the cases in onClick.
        findViewById(R.id.facebook_btn).setOnClickListener(new SocialMediaActivityClickListener(this, 0));
        findViewById(R.id.instagram_btn).setOnClickListener(new SocialMediaActivityClickListener(this, 1));
        findViewById(R.id.twitter_btn).setOnClickListener(new SocialMediaActivityClickListener(this, 2));
        findViewById(R.id.youtube_btn).setOnClickListener(new SocialMediaActivityClickListener(this, 3));
    }

    private void openLink(int urlRes) {
        try {
            // When no app can open the URL, startActivity throws ActivityNotFoundException. The
            // catch turns that into a tap that does nothing instead of a crash.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        // Ids other than the four buttons are ignored.
        switch (view.getId()) {
            case R.id.facebook_btn:
                openLink(R.string.social_facebook_url);
                break;
            case R.id.instagram_btn:
                openLink(R.string.social_instagram_url);
                break;
            case R.id.twitter_btn:
                openLink(R.string.social_twitter_url);
                break;
            case R.id.youtube_btn:
                openLink(R.string.social_youtube_url);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
