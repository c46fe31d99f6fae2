/*
 * Pages a ViewPager through mixed content, with one fragment per entry. contents and types are
 * parallel lists, and the type string at each index picks the fragment that shows the content at
 * the same index.
 */
package com.valtebex.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valtebex.fragments.ImageFragment;
import com.valtebex.fragments.TextFragment;
import com.valtebex.fragments.VideoFragment;

import java.util.ArrayList;

public class SlidingFragmentAdapter extends FragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    public ArrayList<String> contents;
    public ArrayList<String> types;

    public SlidingFragmentAdapter(FragmentManager fm, Context context, ArrayList<String> contents, ArrayList<String> types) {
        super(fm);
        this.context = context;
        this.contents = contents;
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null or empty contents list gives zero pages. The count follows contents alone, so
        // types needs at least as many entries, or getItem throws IndexOutOfBoundsException.
        return contents != null && contents.size() > 0 ? contents.size(): 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Matching is exact and case-sensitive: only "image", "video" and "text" produce a
        // fragment, and any other type returns null.
        if (types.get(position).equals("image")) {
            return ImageFragment.newInstance(contents.get(position), context);
        } else if (types.get(position).equals("video")) {
                return VideoFragment.newInstance(contents.get(position), context, 0);
        } else if (types.get(position).equals("text")) {
                return TextFragment.newInstance(contents.get(position), context);
        } else {
            return null;
        }
    }
}
