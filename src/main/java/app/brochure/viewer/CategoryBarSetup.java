/*
 * Runnable that puts the category bar on the main activity's screen: it hides the loading view if
 * showing, adds the given layout and scroll view to the root layout, then sets the scroll view's
 * bottom margin and hides its horizontal scroll bar.
 */
package app.brochure.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.offerista.OfferistaMainActivity;

public final class CategoryBarSetup implements Runnable {

    public final OfferistaMainActivity activity;
    public final ConstraintLayout layout;
    public final HorizontalScrollView scrollView;

    @Override
    public final void run() {
        if (this.activity.loadingView.getVisibility() == View.VISIBLE)
            this.activity.loadingView.setVisibility(View.INVISIBLE);
        this.activity.rootLayout.addView(this.layout);
        this.activity.rootLayout.addView(this.scrollView);

        // Read after addView so these are the params the scroll view holds inside the root; the
        // cast requires margin-capable params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView.getLayoutParams();
        params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.prospekte_category_top_margin);
        this.scrollView.setLayoutParams(params);

        this.scrollView.setHorizontalScrollBarEnabled(false);
    }

    public CategoryBarSetup(OfferistaMainActivity activity, ConstraintLayout layout, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.layout = layout;
        this.scrollView = scrollView;
    }
}
