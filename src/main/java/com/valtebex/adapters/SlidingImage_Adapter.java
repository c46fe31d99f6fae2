/*
 * Pages a ViewPager through images loaded from a list of URLs, with one page per URL. Each page is
 * inflated from pop_pdt_image, has its image loaded through Utils.loadImage, and is returned as
 * the key used by isViewFromObject and destroyItem.
 */
package com.valtebex.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.valtebex.utils.Utils;
import com.valtebex.views.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the URL list size. A null list throws here.
        return IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so equality finds its page.
        return view.equals(object);
    }


    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The page reuses the product popup layout and looks up the image view by the id from
        // com.hbb20's R class.
        View imageLayout = inflater.inflate(R.layout.pop_pdt_image, view, false);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(com.hbb20.R.id.image);


        final ProgressBar progressBar=(ProgressBar)imageLayout.findViewById(R.id.homeprogress);
        progressBar.setVisibility(View.VISIBLE);
        Utils.loadImage(IMAGES.get(position), imageView, context);
        progressBar.setVisibility(View.GONE);

        // The page is inserted at child index 0 of the pager.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    /**
     * No adapter state is saved, and restoreState ignores whatever it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
