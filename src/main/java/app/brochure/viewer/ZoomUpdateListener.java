/*
 * Keeps a page's clickout markers over the same image spots while it is zoomed and panned:
 * PageBinding installs it on the image's controller, and each transform change first passes the
 * matrix to the image view, then recomputes every marker of that page from the "y;x" fractions in
 * its tag. Markers pushed above or left of the layout edge are hidden.
 */
package app.brochure.viewer;

import android.graphics.Matrix;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalmetra.facebook.samples.zoomable.AnimatedZoomableController;
import com.jalmetra.facebook.samples.zoomable.ZoomableController;

public final class ZoomUpdateListener implements ZoomableController.ZoomableListener {

    public final BrochurePagerAdapter.PageBinding holder;

    @Override
    public final void onTransformChanged(Matrix matrix) {
        holder.imageView.updateTransform(matrix);

        // The controller must be an AnimatedZoomableController, or this cast throws.
        AnimatedZoomableController zoomableController = (AnimatedZoomableController) holder.imageView.getZoomableController();
        float scale = zoomableController.getScaleFactor();

        // Offsets are how far the transformed image bounds start from the view bounds.
        int offsetLeft = (int) (zoomableController.imageBounds.left - zoomableController.viewBounds.left);
        int offsetTop = (int) (zoomableController.imageBounds.top - zoomableController.viewBounds.top);

        // Move the clickout markers of this page along with the zoomed and panned image
        for (int i = 0; i < holder.adapter.pageViews.size(); i++) {
            SimpleDraweeView view = holder.adapter.pageViews.get(i);
            // pageViews holds markers of every live page; only this page's are moved.
            if (view.getParent() != holder.constraintLayout) continue;
            String yPos = view.getTag().toString().split(";")[0];
            String xPos = view.getTag().toString().split(";")[1];

            float yPosFloat = Float.parseFloat(yPos);
            float xPosFloat = Float.parseFloat(xPos);

            // Unzoomed position times scale minus offset, e.g. x 0.3 in a 1000 px tall layout is
            // 300, which at scale 2 with offsetTop 100 gives 500.
            int topResult = Math.round(holder.adapter.scaleToPixels(xPosFloat, holder.constraintLayout.getHeight()) * scale - offsetTop);
            int leftResult = Math.round(holder.adapter.scaleToPixels(yPosFloat, holder.constraintLayout.getWidth()) * scale - offsetLeft);

            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(holder.constraintLayout);

            constraints.connect(view.getId(), ConstraintSet.TOP, holder.constraintLayout.getId(), ConstraintSet.TOP, topResult);
            constraints.connect(view.getId(), ConstraintSet.LEFT, holder.constraintLayout.getId(), ConstraintSet.LEFT, leftResult);
            constraints.applyTo(holder.constraintLayout);

            // Only a negative result on either axis hides the marker.
            if (leftResult >= 0 && topResult >= 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public final void onTransformBegin() {

    }

    @Override
    public final void onTransformEnd() {

    }

    public ZoomUpdateListener(BrochurePagerAdapter.PageBinding pageBinding) {
        this.holder = pageBinding;
    }
}
