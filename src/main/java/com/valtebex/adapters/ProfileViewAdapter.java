/*
 * Feeds a tabbed ViewPager with profile fragments in a fixed order: personal, transfer, documents
 * and additional info. The tab count comes from the caller and is not derived from the switch
 * below.
 */
package com.valtebex.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valtebex.views.AdditionalInfo;
import com.valtebex.views.DocumentsInfo;
import com.valtebex.views.PersonalInfo;
import com.valtebex.views.TransferInfo;

public class ProfileViewAdapter extends FragmentPagerAdapter {

    private Context context;
    private int totalTabs;

    public ProfileViewAdapter(Context context, FragmentManager fm, int totalTabs) {

        super(fm);
        this.context = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public int getCount() {

        return totalTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // Each call creates a new fragment. FragmentPagerAdapter calls getItem only for a position
        // whose fragment is not already in the FragmentManager. Positions outside 0 to 3 fall to
        // the default branch.
        switch (position) {

            case 0:

                return new PersonalInfo();
            case 1:

                return new TransferInfo();
            case 2:

                return new DocumentsInfo();
            case 3:

                return new AdditionalInfo();
            default:

                return null;
        }
    }
}
