/*
 * Pages through images by building one PageOneFragment per position from the image string and the
 * time string at the same index of two parallel lists.
 */
package com.valtebex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valtebex.views.PageOneFragment;

import java.util.List;

/**
 * View pager adapter showing one page per image with its time
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> images;
    private List<String> imagesTime;

    public ViewPagerAdapter(FragmentManager mFragmentManager, List<String> images, List<String> imageTime) {
        super(mFragmentManager);
        this.images = images;
        imagesTime = imageTime;
    }

    @Override
    public Fragment getItem(int pos) {
        return PageOneFragment.getInstance(images.get(pos),imagesTime.get(pos));
    }

    @Override
    public int getCount() {
        // The count comes from images alone, so imagesTime must hold at least as many entries or
        // getItem fails with an index error.
        return images.size();
    }
}
