// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served here). The app's
// player screen plays videos in a WebView and uses only what android.app.Activity gives.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
