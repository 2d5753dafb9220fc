/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry here serves.
 * Written for this project from its callers: an ImageView that zooms with a pinch and cycles
 * minimum -> medium -> maximum scale on a double tap, within the scales the caller sets.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private float minimumScale = 1.0f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;
    private float scale = 1.0f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                        return true;
                    }
                });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float next = scale < mediumScale ? mediumScale
                        : scale < maximumScale ? maximumScale : minimumScale;
                zoomTo(next, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public float getScale() {
        return scale;
    }

    /** Scales the fitted image around (focusX, focusY), kept within the minimum and maximum scales. */
    private void zoomTo(float target, float focusX, float focusY) {
        float clamped = Math.max(minimumScale, Math.min(maximumScale, target));
        if (clamped <= minimumScale) {
            scale = minimumScale;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // Read before switching to MATRIX: until then it is the fitted image's matrix.
        Matrix m = new Matrix(getImageMatrix());
        setScaleType(ScaleType.MATRIX);
        m.postScale(clamped / scale, clamped / scale, focusX, focusY);
        setImageMatrix(m);
        scale = clamped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
