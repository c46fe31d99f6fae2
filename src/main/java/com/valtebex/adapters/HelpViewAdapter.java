/*
 * Supplies a ViewPager with one page per drawable resource id, each page inflated from
 * help_images_layout with its ImageView set to that id. The pager calls instantiateItem to build
 * and attach a page, then uses the returned view as the page's key in isViewFromObject and
 * destroyItem.
 */
package com.valtebex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.valtebex.views.R;

import java.util.Objects;

public class HelpViewAdapter extends PagerAdapter {

    public int[] imageResIds;
    public LayoutInflater inflater;

    public HelpViewAdapter(Context context, int[] imageResIds) {

        this.imageResIds = imageResIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The page count is the array length, so an empty array shows no pages.
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        // instantiateItem returns the inflated view itself as the key, so an identity check
        // matches it; the cast needs that view to be a ConstraintLayout, as destroyItem also does.
        return view == ((ConstraintLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // attachToRoot is false so that the view is added to the container exactly once, by the
        // addView call below.
        View contentView = inflater.inflate(R.layout.help_images_layout, container, false);
        ImageView imageView = contentView.findViewById(R.id.imageView);

        imageView.setImageResource(imageResIds[position]);

        Objects.requireNonNull(container).addView(contentView);

        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((ConstraintLayout) object);
    }
}
