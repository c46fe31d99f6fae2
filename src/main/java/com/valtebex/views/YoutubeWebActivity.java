/*
 * Activity that plays a YouTube video by loading its embed page in a WebView, using the id from
 * the VIDEO_ID extra. It finishes at once when the intent has no extras or the id is null or
 * empty, before the WebView is set up. JavaScript is switched on for the embedded player.
 */
package com.valtebex.views;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.youtube.player.YouTubeBaseActivity;

public class YoutubeWebActivity extends YouTubeBaseActivity {

    private WebView youTubeView;
    private String vidId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web);
        youTubeView = findViewById(R.id.youtube_view);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            vidId = extras.getString("VIDEO_ID");
            if (vidId == null || vidId.isEmpty()){
                finish();
                return;
            }
        }else {
            finish();
            return;
        }
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        youTubeView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return false;
            }
        });

        WebSettings webSettings = youTubeView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // The id is appended to the embed path exactly as received, with no encoding.
        youTubeView.loadUrl("https://www.youtube.com/embed/"+vidId);
    }

    public void btnClosePopup(View view) {
        finish();
    }

}
