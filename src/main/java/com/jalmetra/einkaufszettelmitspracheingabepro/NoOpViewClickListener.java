/*
 * View click handler that does nothing with the clicked view.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;

public final class NoOpViewClickListener implements View.OnClickListener {
    /** @noinspection EmptyMethod*/
    public void onClick(View v) {}
}
