/*
 * Supplies the transaction tab pages for a ViewPager by building a new fragment for each tab
 * position. The page count comes from the constructor, not from the switch.
 */
package com.valtebex.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valtebex.views.FailedTxnFragment;
import com.valtebex.views.PendingTxnFragment;
import com.valtebex.views.SuccessTxnFragment;
import com.valtebex.views.TxnHistoryFragment;

public class TxnViewAdapter extends FragmentPagerAdapter {

    private Context context;
    private int totalTabs;

    public TxnViewAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        this.context = context;
        this.totalTabs = totalTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position order fixes the tab order: history, pending, success, failed. Positions from 4
        // upward fall to the default branch and get null.
        switch (position) {
            case 0:
                return new TxnHistoryFragment();
            case 1:
                return new PendingTxnFragment();
            case 2:
                return new SuccessTxnFragment();
            case 3:
                return new FailedTxnFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
