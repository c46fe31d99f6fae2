/*
 * Click listener that sends each click on to RedeemActivity.onClick with the clicked view. The
 * switch has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class RedeemActivityClickListener implements View.OnClickListener {
    public final int kind;

    public final RedeemActivity redeemActivity;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public RedeemActivityClickListener(final RedeemActivity redeemActivity, final int kind) {
        this.kind         = kind;
        this.redeemActivity = redeemActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.redeemActivity.onClick(view);
                return;
            }
        }
    }
}
