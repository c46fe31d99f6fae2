/*
 * A Robolectric test that opens SocialMediaActivity without signing in and clicks each of its four
 * link buttons in turn. It checks that every click starts an ACTION_VIEW intent for the matching
 * page, with buttons and page names paired by index in two parallel arrays.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaActivityTest {

    /** Each link opens its own page. */
    @Test
    public void eachLinkOpensItsPage() {
        SocialMediaActivity social = Robolectric.buildActivity(SocialMediaActivity.class).setup().get();
        int[] buttons = {R.id.facebook_btn, R.id.instagram_btn, R.id.twitter_btn, R.id.youtube_btn};
        String[] pages = {"facebook", "instagram", "twitter", "youtube"};
        for (int i = 0; i < buttons.length; i++) {
            social.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent opened = shadowOf(social).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://www.example.com/" + pages[i], opened.getDataString());
        }
    }
}
