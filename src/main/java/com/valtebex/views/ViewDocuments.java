/*
 * Shows a set of document addresses passed in the intent, one per page in a ViewPager, with a row
 * of thumbnails beneath it. Addresses ending in .pdf get an "Open File" link to an online viewer
 * instead of an image preview. Tapping a thumbnail jumps to its page, and the prev and next
 * buttons move one page without going past either end.
 */
package com.valtebex.views;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valtebex.adapters.ViewPagerAdapter;
import com.valtebex.utils.Utils;

import java.util.ArrayList;

public class ViewDocuments extends AppCompatActivity {

	private View btnPrev, btnNext;
	private LinearLayout thumbnailsContainer;
	private ViewPager viewPager;
	private ArrayList<String> images;
	private ArrayList<String> imagesTime;
	private FragmentStatePagerAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_documents);
		Bundle extra = getIntent().getExtras();

		if(extra != null){
			images = extra.getStringArrayList("IMAGES_LIST");
			imagesTime = extra.getStringArrayList("IMAGES_TIME");

			// With no list or an empty one, the activity keeps its layout but leaves the pager and
			// buttons unset.
			if(images == null || (images != null && images.size() <= 0))
				return;

			viewPager = (ViewPager) findViewById(R.id.view_pager);
			thumbnailsContainer = (LinearLayout) findViewById(R.id.container);

			btnNext = findViewById(R.id.next);
			btnPrev = findViewById(R.id.prev);

			btnPrev.setOnClickListener(onClickListener(0));
			btnNext.setOnClickListener(onClickListener(1));

			// imagesTime is passed as received and may be null.
			adapter = new ViewPagerAdapter(getSupportFragmentManager(), images, imagesTime);
			viewPager.setAdapter(adapter);

			inflateThumbnails();
		}
	}

	/**
	 * Adds one thumbnail per address in list order, so thumbnail i opens pager page i.
	 */
	private void inflateThumbnails() {
		try{
			for (int i = 0; i < images.size(); i++) {

				View v = getLayoutInflater().inflate(R.layout.item_image, null);
				ImageView imgThumbnail = (ImageView) v.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.homeprogress);
				TextView file_link = (TextView) v.findViewById(R.id.fileLink);
				
				String filename = images.get(i);
				// The extension runs from the last dot and is compared ignoring case, so
				// "scan.PDF" gives ".PDF" and matches. An address without a dot is compared whole.
				filename = filename.substring(Math.max(filename.lastIndexOf("."), 0));
				
				if(filename.equalsIgnoreCase(".pdf")) {
					// The document address is URL-encoded and passed as the viewer's url
					// parameter.
					file_link.setText(Html.fromHtml("<a href='https://docs.google.com/viewerng/viewer?url="+Uri.encode(images.get(i))+"'> Open File </a>"));
					file_link.setVisibility(View.VISIBLE);
				}else {
					Utils.loadImage(images.get(i), imgThumbnail, this);
					imgThumbnail.setVisibility(View.VISIBLE);
				}

				// The spinner is hidden at once, not when the image finishes loading.
				progressBar.setVisibility(View.GONE);
				v.setOnClickListener(onChagePageClickListener(i));	
				thumbnailsContainer.addView(v);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener onChagePageClickListener(final int position) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(position);
			}
		};
	}

	/**
	 * A type above 0 moves forward and any other value moves back; with 3 pages, next does nothing
	 * on page 2 and prev does nothing on page 0.
	 */
	private View.OnClickListener onClickListener(final int type) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(type > 0){
					if(viewPager.getCurrentItem() >= viewPager.getAdapter().getCount() - 1)
						return;
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				} else {
					if(viewPager.getCurrentItem() <= 0)
						return;
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}

			}
		};
	}

}
