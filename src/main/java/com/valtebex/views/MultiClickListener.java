/*
 * Shared click listener that picks its target class by kind. It casts the stored Fragment to that
 * class and forwards the clicked view to its onClick.
 */
package com.valtebex.views;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;

    public final Fragment fragment;

    /**
     * Callers must pair kind with a matching fragment. Kind 0 needs an AdditionalInfo and any
     * other value needs a UserCheckFragment; otherwise the cast in onClick throws
     * ClassCastException.
     */
    public MultiClickListener(final int kind, final Fragment fragment) {
        this.kind     = kind;
        this.fragment = fragment;
    }

    // kind 0 forwards to AdditionalInfo, any other kind to UserCheckFragment
    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((AdditionalInfo) this.fragment).onClick(view);
                return;
            }
            default: {
                ((UserCheckFragment) this.fragment).onClick(view);
                return;
            }
        }
    }
}
