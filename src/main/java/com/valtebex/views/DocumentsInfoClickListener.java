/*
 * Click listener that sends each click on to DocumentsInfo.onClick with the clicked view. The
 * switch has only a default branch, so any kind value takes that same path.
 */
package com.valtebex.views;

import android.view.View;

public final class DocumentsInfoClickListener implements View.OnClickListener {
    public final int kind;

    public final DocumentsInfo documentsInfo;

    /**
     * The target is stored as given. A null target only fails when a click arrives.
     */
    public DocumentsInfoClickListener(final DocumentsInfo documentsInfo, final int kind) {
        this.kind         = kind;
        this.documentsInfo = documentsInfo;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            default: {
                this.documentsInfo.onClick(view);
                return;
            }
        }
    }
}
