/*
 * Click listener that sends each click on to OtpFragment.onClick with the clicked view. The switch
 * has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class OtpFragmentClickListener implements View.OnClickListener {
    public final int kind;

    public final OtpFragment otpFragment;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public OtpFragmentClickListener(final OtpFragment otpFragment, final int kind) {
        this.kind         = kind;
        this.otpFragment = otpFragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.otpFragment.onClick(view);
                return;
            }
        }
    }
}
