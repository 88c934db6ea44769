/*
 * Double-tap handler for the zoomable brochure page: it reads the current scale from the view's
 * controller and animates towards 1x or 2x around the tap point.
 */
package app.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalmetra.facebook.samples.zoomable.AnimatedZoomableController;
import com.jalmetra.facebook.samples.zoomable.ZoomableDraweeView;

/**
 * Double tap on a brochure page: zooms in to twice the size at the tapped point, or back out to
 * the whole page when it is already zoomed.
 */
public class TapListener extends GestureDetector.SimpleOnGestureListener {

    public static final float DOUBLE_TAP_SCALE = 2f;

    public final ZoomableDraweeView view;

    public TapListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The cast requires the view to use an animated controller; any other controller type
        // throws ClassCastException.
        AnimatedZoomableController controller = (AnimatedZoomableController) view.getZoomableController();
        if (controller.getScaleFactor() > 1f) {
            controller.animateZoomTo(1f, e.getX(), e.getY());
        } else {
            controller.animateZoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
        }
        // Returning true marks the double tap as consumed.
        return true;
    }
}
