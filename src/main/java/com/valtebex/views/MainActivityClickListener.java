/*
 * Click listener that sends each click on to MainActivity.onClick with the clicked view. The
 * switch has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int kind;

    public final MainActivity mainActivity;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public MainActivityClickListener(final MainActivity mainActivity, final int kind) {
        this.kind         = kind;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.mainActivity.onClick(view);
                return;
            }
        }
    }
}
