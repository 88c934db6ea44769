/*
 * Keeps the zoom and pan state of one image view as a scale plus a translation, and turns them
 * into the transform matrix the view draws with. Touch events go through onTouchEvent: pinches
 * reach zoomTo through the ScaleGestureDetector callbacks, and one-finger moves change the
 * translation directly. Every change ends in applyTransform, which clamps the translation,
 * rebuilds the matrix and imageBounds, and notifies the listener. setViewBounds must run before
 * clamping means anything, because with zero view bounds the translation is always forced to 0.
 */
package com.jalmetra.facebook.samples.zoomable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom and one-finger pan, clamped so the zoomed image always covers the view (zoom 1 to
 * MAX_SCALE), plus an animated zoom to a point for double taps.
 */
public class AnimatedZoomableController implements ZoomableController, ScaleGestureDetector.OnScaleGestureListener {

    public static final float MAX_SCALE = 4f;
    public static final long ZOOM_DURATION_MS = 300;

    public ZoomableListener listener;
    /**
     * The view's own rectangle, from (0,0) to its size.
     */
    public final RectF viewBounds = new RectF();
    /**
     * The part of the zoomed image the view shows, measured from the zoomed image's top-left
     * corner: its left and top are how far the image is moved out of the view.
     */
    public final RectF imageBounds = new RectF();

    public final Matrix transform = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    /**
     * Always between 1 and MAX_SCALE, because zoomTo clamps it. That is why zoomTo can safely
     * divide by it.
     */
    public float scale = 1f;
    public float translateX;
    public float translateY;
    /**
     * Previous averaged touch point and pointer count; onTouchEvent pans by the difference from
     * these.
     */
    public float lastX;
    public float lastY;
    public int lastPointerCount;
    public ValueAnimator animator;

    public AnimatedZoomableController(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public float getScaleFactor() {
        return scale;
    }

    @Override
    public void setViewBounds(int width, int height) {
        viewBounds.set(0, 0, width, height);
        applyTransform();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first, so pinches are seen even though this
        // method also handles panning.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Panning follows the average of all pointers, so a two-finger drag also moves the image.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running double-tap zoom so the finger takes over at once.
            if (animator != null) animator.cancel();
            if (listener != null) listener.onTransformBegin();
        } else if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount && scale > 1f) {
            translateX += x - lastX;
            translateY += y - lastY;
            applyTransform();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) listener.onTransformEnd();
        }
        lastX = x;
        lastY = y;
        // During ACTION_POINTER_UP the lifting pointer is still counted, so it is subtracted here.
        // This makes the next move event compare against the pointers that really remain.
        lastPointerCount = action == MotionEvent.ACTION_POINTER_UP ? count - 1 : count;
        return true;
    }

    /**
     * Zooms to the given scale keeping the view point (focusX, focusY) in place.
     */
    public void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // Keeps the image point under the focus fixed. Example: focusX 100, translateX 0, scale 1
        // to 2 gives 100 - 100*2/1 = -100. The image point under the focus is (100-0)/1 = 100
        // before and (100+100)/2 = 100 after.
        translateX = focusX - (focusX - translateX) * newScale / scale;
        translateY = focusY - (focusY - translateY) * newScale / scale;
        scale = newScale;
        applyTransform();
    }

    /**
     * Animates zoomTo from the current scale to newScale.
     */
    public void animateZoomTo(final float newScale, final float focusX, final float focusY) {
        if (animator != null) animator.cancel();
        // Each frame calls zoomTo with the animated scale. zoomTo works relative to the current
        // scale, so the frames compose into one zoom around the same focus.
        animator = ValueAnimator.ofFloat(scale, newScale);
        animator.setDuration(ZOOM_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), focusX, focusY);
            }
        });
        animator.start();
    }

    public void applyTransform() {
        float width = viewBounds.width();
        float height = viewBounds.height();
        // The zoomed image must keep covering the view.
        translateX = Math.min(0f, Math.max(width - width * scale, translateX));
        translateY = Math.min(0f, Math.max(height - height * scale, translateY));
        transform.setScale(scale, scale);
        transform.postTranslate(translateX, translateY);
        // Example: translateX -100 with width 400 gives imageBounds left 100, right 500.
        imageBounds.set(-translateX, -translateY, -translateX + width, -translateY + height);
        if (listener != null) listener.onTransformChanged(transform);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is relative to its previous event, so it multiplies the current
        // scale.
        zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true is needed for the detector to send onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
