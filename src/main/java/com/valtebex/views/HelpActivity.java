/*
 * Shows an onboarding carousel of five help images in a ViewPager, with a row of bullet dots that
 * marks the current page and Skip, Previous and Next buttons. onCreate builds the views, draws the
 * dots for page 0, attaches HelpViewAdapter and pageChangeListener, and wires the buttons. Each
 * page change redraws the dots and toggles button text and visibility. Skip, or Next on the last
 * page, opens MainActivity in a new task that replaces this one.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valtebex.adapters.HelpViewAdapter;

public class HelpActivity extends AppCompatActivity {

    private ViewPager helpViewPager;
    private HelpViewAdapter helpViewAdapter;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt by addBottomDots on each page change, one TextView per image.
     */
    private TextView[] dots;
    /**
     * Image resources, one per page; its length is the page count that the buttons and dots use.
     */
    private int[] images;
    private Button btnSkip, btnPrev, btnNext;
    //  viewpager change listener
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Redraws every dot so the highlight moves to the selected page.
            addBottomDots(position);

            // update the navigation buttons for the selected page
            if (position == images.length - 1) {
                // last page: show the start text and hide skip
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else if (position == 0) {
                // first page: no previous page
                btnPrev.setVisibility(View.GONE);
                btnSkip.setVisibility(View.VISIBLE);
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                btnPrev.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar, which changeStatusBarColor then makes
        // transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_help);
        helpViewPager = (ViewPager) findViewById(R.id.help_view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnNext = (Button) findViewById(R.id.next_btn);
        btnSkip = (Button) findViewById(R.id.skip_btn);
        btnPrev = (Button) findViewById(R.id.prev_btn);

        changeStatusBarColor();

        images = new int[]{
                R.mipmap.help_1,
                R.mipmap.help_2,
                R.mipmap.help_3,
                R.mipmap.help_4,
                R.mipmap.help_5,
        };

        // Draws the dots for page 0 before any page change has fired the listener.
        addBottomDots(0);

        helpViewAdapter = new HelpViewAdapter(this, images);
        helpViewPager.setAdapter(helpViewAdapter);
        helpViewPager.addOnPageChangeListener(pageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goes to the previous help page
                int current_item = getItem(-1);
                if (current_item < images.length) {
                    //move to the previous help page
                    helpViewPager.setCurrentItem(current_item);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goes to the next screen
                int current_item = getItem(+1);
                if (current_item < images.length) {
                    //move to the next help page
                    helpViewPager.setCurrentItem(current_item);
                } else {
                    // got the last page, back to home screen now
                    launchHomeScreen();
                }
            }
        });

    }
    /**
     * Clears the dot row and rebuilds it; both color arrays are indexed by currentPage, so they
     * need an entry for every page index.
     */
    private void addBottomDots(int currentPage){

        dots = new TextView[images.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for(int i=0;i<dots.length;i++){
            dots[i]=new TextView(this);
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Every dot first gets the inactive color for the current page; the selected dot is
            // recolored after the loop.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);

        }

        if (dots.length>0){
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }

    }

    private int getItem(int i) {
        return helpViewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen(){
        // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task and removes this activity,
        // so Back does not return to the help pages.
        startActivity(new Intent(HelpActivity.this,MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /*
    * Making notification bar transparent
    */

    private void changeStatusBarColor(){
        Window window =HelpActivity.this.getWindow();
        // Setting the status bar color takes effect only while the window draws the system bar
        // backgrounds, so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
