/*
 * Click listener that sends each click on to RegisterFragment.onClick with the clicked view. The
 * switch has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class RegisterFragmentClickListener implements View.OnClickListener {
    public final int kind;

    public final RegisterFragment registerFragment;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public RegisterFragmentClickListener(final RegisterFragment registerFragment, final int kind) {
        this.kind         = kind;
        this.registerFragment = registerFragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.registerFragment.onClick(view);
                return;
            }
        }
    }
}
