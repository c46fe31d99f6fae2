/*
 * Click listener that sends each click on to PersonalInfo.onClick with the clicked view. The
 * switch has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class PersonalInfoClickListener implements View.OnClickListener {
    public final int kind;

    public final PersonalInfo personalInfo;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public PersonalInfoClickListener(final PersonalInfo personalInfo, final int kind) {
        this.kind         = kind;
        this.personalInfo = personalInfo;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.personalInfo.onClick(view);
                return;
            }
        }
    }
}
