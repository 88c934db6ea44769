/*
 * Runnable that hides the main activity's progress view, keeping its space in the layout since it
 * uses INVISIBLE rather than GONE.
 */
package app.brochure.viewer;

import android.view.View;

import com.jalmetra.offerista.OfferistaMainActivity;

public final class ProgressHider implements Runnable {
    public final OfferistaMainActivity activity;

    @Override
    public final void run() {
        activity.progressView.setVisibility(View.INVISIBLE);
    }

    public ProgressHider(OfferistaMainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
