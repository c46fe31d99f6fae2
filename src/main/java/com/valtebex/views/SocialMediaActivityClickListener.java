/*
 * Click listener that sends each click on to SocialMediaActivity.onClick with the clicked view.
 * The switch has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class SocialMediaActivityClickListener implements View.OnClickListener {
    public final int kind;

    public final SocialMediaActivity socialMediaActivity;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public SocialMediaActivityClickListener(final SocialMediaActivity socialMediaActivity, final int kind) {
        this.kind         = kind;
        this.socialMediaActivity = socialMediaActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.socialMediaActivity.onClick(view);
                return;
            }
        }
    }
}
