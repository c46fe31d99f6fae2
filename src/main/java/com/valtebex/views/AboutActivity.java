/*
 * Shows a fixed description of the rewards program and a button that opens a video inside the app,
 * with the toolbar's up arrow acting as back. Tapping the button takes the video id out of a fixed
 * link and passes it to YoutubeWebActivity as the "VIDEO_ID" extra.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtebex.utils.Utils;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView aboutTxt, aboutLinkBtn;

    @Override
    @SuppressLint("MissingInflatedId")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);

        // The toolbar must become the support action bar first, or the getSupportActionBar() calls
        // below have no bar to configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle(getResources().getString(R.string.about_title_txt));

        aboutTxt = findViewById(R.id.about_txt);
        aboutLinkBtn = findViewById(R.id.about_link_btn);
        aboutTxt.setText("Be a part of Brightline Rewards Club, an electrician loyalty program and earn rewards on purchasing Brightline Products.\n\n" +
                " \n\n" +
                "To avail the benefit follow three simple steps\n" +
                "\n" +
                "1) Share your details\n" +
                "\n" +
                "2) Scan the QR code\n" +
                "\n" +
                "3) Redeem the cash collected.\n" +
                "\n" +
                " \n\n" +
                "Watch the video to get more information and register today!!");
        aboutLinkBtn.setText(getResources().getText(R.string.about_youtube_link));
        aboutLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutube();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is treated exactly like the back key, and returning true marks it as
        // handled.
        onBackPressed();
        return true;
    }

    private void openYoutube(){
        try {
            String youTubeVideoId = Utils.verifyLinkAndGetYoutubeVideoId("https://www.youtube.com/watch?v=arCtggX0MZg");

            // An empty id starts no activity, so the tap does nothing. Any exception while
            // extracting the id or starting the activity is only printed.
            if (!youTubeVideoId.equalsIgnoreCase("")) {
                Intent in = new Intent(AboutActivity.this, YoutubeWebActivity.class);
                in.putExtra("VIDEO_ID", youTubeVideoId);
                startActivity(in);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
