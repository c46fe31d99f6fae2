/*
 * Click listener that sends each click on to TransferInfo.onClick with the clicked view. The
 * switch has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class TransferInfoClickListener implements View.OnClickListener {
    public final int kind;

    public final TransferInfo transferInfo;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public TransferInfoClickListener(final TransferInfo transferInfo, final int kind) {
        this.kind         = kind;
        this.transferInfo = transferInfo;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.transferInfo.onClick(view);
                return;
            }
        }
    }
}
