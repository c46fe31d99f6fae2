/*
 * Checks HelpActivity's onboarding pager. It has five pages and five dot views. Skip leaves for
 * MainActivity at once, and each Next click moves one page and colours that page's dot from
 * array_dot_active. On the last page the button reads Start, and one more click opens
 * MainActivity.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** Five pages with their dots; Next moves on; Skip, and Next on the last page, open MainActivity. */
    @Test
    public void nextSkipAndStart() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.help_view_pager);
        LinearLayout dots = help.findViewById(R.id.layoutDots);
        Button next = help.findViewById(R.id.next_btn);
        // Expected colour of the active dot for each page, indexed by page number.
        int[] active = help.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());

        // getNextStartedActivity takes the intent off the queue, so the check after the loop sees
        // only the one started by the final Next.
        help.findViewById(R.id.skip_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // Starts at 1 because page 0 is current before any click; four clicks reach the last page,
        // index 4.
        for (int page = 1; page < 5; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(active[page], ((TextView) dots.getChildAt(page)).getCurrentTextColor());
        }
        // Only on the last page does the button read Start, and the click after it leaves the
        // pager.
        assertEquals(help.getString(R.string.start), next.getText().toString());
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
