package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;

/**
 * Consumes every long click so that it is not handled any further.
 */
public final class ConsumeLongClickListener implements View.OnLongClickListener {
    /**
     * Returning true marks the long click as handled, so no context menu follows.
     */
    public boolean onLongClick(View v) {
        return true;
    }
}
