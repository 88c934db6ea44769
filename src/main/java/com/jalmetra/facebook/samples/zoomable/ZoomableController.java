/*
 * Contract between a zoomable view and its gesture handling. The view feeds touch events and its
 * size in, draws through getTransform, and is told of transform changes through ZoomableListener.
 */
package com.jalmetra.facebook.samples.zoomable;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Zoom and pan state of a ZoomableDraweeView: it turns touch events into a transform matrix and
 * tells its listener when that transform changes.
 */
public interface ZoomableController {

    /** Notified when a touch gesture starts, changes the transform, and ends. */
    interface ZoomableListener {
        void onTransformBegin();

        void onTransformChanged(Matrix transform);

        void onTransformEnd();
    }

    /** The current transform from the unzoomed view to the screen. */
    Matrix getTransform();

    /** Current zoom, 1 when not zoomed. */
    float getScaleFactor();

    /** Sets the size of the view the image fills when not zoomed. */
    void setViewBounds(int width, int height);

    /**
     * Returns whether the event was consumed; AnimatedZoomableController always returns true so it
     * keeps getting the rest of the gesture.
     */
    boolean onTouchEvent(MotionEvent event);
}
