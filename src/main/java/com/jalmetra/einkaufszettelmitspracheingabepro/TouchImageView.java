/*
 * Image view that owns its matrix: fitImage resets it whenever the bitmap or the view size
 * changes, the scale detector multiplies in pinch zoom, and one-finger moves add translations.
 * After every change keepInside corrects the matrix before it is applied. zoom mirrors the
 * matrix's scale relative to the fitted picture, so the two must always change together.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo view of Rezept_img_Activity: shows the picture fitted into the view, zooms it with two
 * fingers (1x to 5x) and moves the zoomed picture with one finger.
 */
public class TouchImageView extends AppCompatImageView {
    public static final float MAX_ZOOM = 5f;

    public Matrix imageMatrix = new Matrix();
    /**
     * Zoom relative to the fitted picture, kept between 1 and MAX_ZOOM.
     */
    public float zoom = 1f;
    /**
     * Last pointer position, used to turn moves into translation deltas.
     */
    public float lastX, lastY;
    public ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // For example zoom 4.5 and a detector factor of 1.5 would give 6.75, which is
                // clamped to 5, so the factor applied becomes 5 / 4.5, about 1.11.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling about the focus point keeps the spot between the fingers in place.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Within this class only setImageBitmap refits the picture; other ways of setting a
        // drawable do not.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it; the zoom starts again at 1x.
     */
    public void fitImage() {
        Drawable d = getDrawable();
        zoom = 1f;
        imageMatrix.reset();
        // Before layout, or without intrinsic bounds, the matrix stays identity; onSizeChanged
        // fits the picture again once the view has a size.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch can start on any event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a pinch is in progress and whenever more than one
                // finger is down.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                // The last position is updated even when no pan happens, so the next move does not
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays down continues the move from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events coming after ACTION_DOWN.
        return true;
    }

    /**
     * Moves the picture back so that it covers the view where it is larger than the view and is
     * centred where it is smaller.
     */
    public void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            setImageMatrix(imageMatrix);
            return;
        }
        // Maps the drawable's bounds through the matrix into view coordinates.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        float dx = 0, dy = 0;
        if (r.width() <= getWidth()) {
            // For example a picture 300 wide with left 100 in a view 1000 wide gives dx = 350 -
            // 100 = 250, which centres it.
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            // A larger picture with a gap on its left moves left by that gap; the right, top and
            // bottom edges are handled the same way.
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
