/*
 * Shows one Fresco image and lets the user zoom and pan it. Every touch event goes to two
 * handlers: a GestureDetector that forwards taps and long presses to the replaceable tapListener,
 * and an AnimatedZoomableController for pinch and pan. When the controller's transform changes,
 * the view invalidates itself, and onDraw applies the controller's matrix to the canvas before
 * Drawee draws the image. The view size reaches the controller through onSizeChanged.
 */
package com.jalmetra.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * A Drawee view whose image can be zoomed with two fingers, moved with one while zoomed, and
 * zoomed by the tap listener. The image is drawn through the controller's transform.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    public final AnimatedZoomableController zoomableController;
    public final GestureDetector gestureDetector;
    /**
     * The default listener handles nothing and returns false, so taps do nothing until
     * setTapListener is called.
     */
    public GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener();
    public boolean allowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The hierarchy is built here so the view works when created from code as well as from
        // XML.
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        zoomableController = new AnimatedZoomableController(context);
        // Only transform changes matter to this view; begin and end are ignored.
        zoomableController.listener = new ZoomableController.ZoomableListener() {
            @Override
            public void onTransformBegin() {
            }

            @Override
            public void onTransformChanged(Matrix transform) {
                updateTransform(transform);
            }

            @Override
            public void onTransformEnd() {
            }
        };
        // The wrapper reads the tapListener field on each event, so a later setTapListener takes
        // effect without rebuilding the detector.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return tapListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                tapListener.onLongPress(e);
            }
        });
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * With true, a parent such as a ViewPager may take over the gesture even while the image is
     * zoomed; with false it may only while the image is not zoomed.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    /** Redraws the image with the new transform. */
    public void updateTransform(Matrix transform) {
        // The matrix argument is not used; onDraw reads the controller's current transform itself.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the controller's clamping bounds equal to the view size, including after rotation.
        zoomableController.setViewBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the zoom matrix from affecting whatever draws after this view
        // on the same canvas.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both handlers see every event, so a double tap and a pinch can be recognised from the
        // same stream.
        gestureDetector.onTouchEvent(event);
        zoomableController.onTouchEvent(event);
        // Only while zoomed, and only when the flag is false, is the parent stopped from taking
        // the gesture, so a pan is not stolen by, for example, a pager swipe.
        if (!allowTouchInterceptionWhileZoomed && zoomableController.getScaleFactor() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always claiming the event keeps later events of the gesture coming to this view.
        return true;
    }
}
