/*
 * Robolectric tests of YoutubeWebActivity: each test starts it through play with a VIDEO_ID extra,
 * then checks the URL that the shadow WebView last loaded and whether the activity is finishing.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YoutubeWebActivityTest {

    private static YoutubeWebActivity play(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeWebActivity.class).putExtra("VIDEO_ID", videoId);
        // setup() runs the activity through create, start and resume, so any load or finish done
        // in those steps has already happened when the test asserts.
        return Robolectric.buildActivity(YoutubeWebActivity.class, intent).setup().get();
    }

    /** The embed page of VIDEO_ID plays in the WebView; the close button closes the screen. */
    @Test
    public void playsAndCloses() {
        YoutubeWebActivity video = play("arCtggX0MZg");
        // The shadow records the URL passed to loadUrl; the expected value is the embed path with
        // the extra's id appended.
        assertEquals("https://www.youtube.com/embed/arCtggX0MZg", shadowOf((WebView) video.findViewById(R.id.youtube_view)).getLastLoadedUrl());
        assertFalse(video.isFinishing());
        video.findViewById(R.id.close_btn).performClick();
        assertTrue(video.isFinishing());
    }

    /** An empty VIDEO_ID is refused: the screen closes without loading anything. */
    @Test
    public void emptyVideoIdIsRefused() {
        YoutubeWebActivity video = play("");
        assertTrue(video.isFinishing());
        // A null here means loadUrl was never called.
        assertNull(shadowOf((WebView) video.findViewById(R.id.youtube_view)).getLastLoadedUrl());
    }
}
