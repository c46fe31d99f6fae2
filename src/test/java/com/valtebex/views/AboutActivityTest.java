/*
 * Builds AboutActivity on its own and checks the end of its text and the start its video button
 * makes. It doesn't extend AppTest, so no BackendServer is started and nothing here needs one.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** The About text ends without a stray quote; its video button opens YoutubeWebActivity with the video's id. */
    @Test
    public void textAndVideo() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String text = ((TextView) about.findViewById(R.id.about_txt)).getText().toString();
        assertTrue(text.endsWith("register today!!"));

        // performClick runs the listener at once; getNextStartedActivity then removes the started
        // intent from the shadow's queue.
        about.findViewById(R.id.about_link_btn).performClick();
        Intent video = shadowOf(about).getNextStartedActivity();
        assertEquals(YoutubeWebActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("arCtggX0MZg", video.getStringExtra("VIDEO_ID"));
    }
}
