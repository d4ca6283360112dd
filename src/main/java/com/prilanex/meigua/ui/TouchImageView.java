/*
 * Keeps the picture transform as two matrices: baseMatrix fits the drawable into the view, and
 * suppMatrix holds the user's zoom and pan on top of that; applyMatrix pushes their product to the
 * ImageView. Touches feed a scale detector for pinches and a gesture detector for taps, double
 * taps and drags. Every zoom and every drag ends in center, which pulls the picture back so no gap
 * shows at an edge it could fill. A new drawable or a size change resets both matrices to the
 * fitted state, and subclasses learn of each change through the empty on* hooks.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can then be zoomed (pinch, double tap) up to
 * setMaxZoom and panned; a single tap is a click. The scale is relative to the fitted picture.
 * Subclasses (CropImageView) follow the matrix through the on* hooks and use the view bounds
 * viewLeft/viewTop/viewRight/viewBottom.
 */
public class TouchImageView extends ImageView {

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch buffer for reading suppMatrix in getScale, reused so that no array is allocated per
	 * call.
	 */
	private final float[] values = new float[9];
	private float maxZoom = 3f;

	/**
	 * Set on each layout to the view's own size; left and top are always 0.
	 */
	protected int viewLeft, viewTop, viewRight, viewBottom;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// getScaleFactor is the change since the previous scale event, so it multiplies
				// the current zoom, and zoomTo clamps the product.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A zoomed picture animates back to 1; an unzoomed one animates to 2, or to
				// maxZoom if that is lower, around the tapped point.
				zoomTo(getScale() > 1f ? 1f : Math.min(2f, maxZoom), e.getX(), e.getY(), 200f);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags only pan a zoomed picture, so at scale 1 the fitted picture stays put. dx
				// and dy are scroll distances, which run opposite to the finger, hence the
				// negation.
				if (getScale() > 1f) {
					panBy(-dx, -dy);
					center(true, true);
				}
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/** The zoom over the fitted picture: 1 when not zoomed. */
	public float getScale() {
		suppMatrix.getValues(values);
		// Only the x scale is read: suppMatrix only ever gets uniform scales and translations, so
		// its x and y scales stay equal.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewLeft = 0;
		viewTop = 0;
		viewRight = right - left;
		viewBottom = bottom - top;
		// Only a real size change resets, so an ordinary relayout keeps the user's zoom and pan.
		if (changed) {
			resetMatrix();
		}
	}

	private void resetMatrix() {
		// suppMatrix is null while the ImageView constructor sets an android:src.
		if (suppMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			// CENTER fits the whole drawable inside the view and keeps its aspect ratio; with no
			// drawable or no size yet, baseMatrix stays identity.
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
		onMatrixReset();
	}

	private void applyMatrix() {
		// Order matters here: base fits the picture first, then suppMatrix acts in view
		// coordinates, so focus points and pans are in view pixels.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		// The target is clamped to [1, maxZoom], and delta is relative to the current zoom; from
		// 1.5 to 3, suppMatrix is scaled by 2 around the focus point.
		scale = Math.max(1f, Math.min(scale, maxZoom));
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		applyMatrix();
		// onZoomChanged receives the clamped scale, after centering has been applied.
		center(true, true);
		onZoomChanged(scale, centerX, centerY);
	}

	/** Zooms to scale around (centerX, centerY) in steps over durationMs. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float from = getScale();
		final long start = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				// Progress is linear in elapsed time: with 200 ms set and 100 ms gone, t is 0.5
				// and the zoom is halfway between from and scale. Frames are posted 16 ms apart
				// until t reaches 1, so the last frame lands exactly on scale.
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs);
				zoomTo(from + (scale - from) * t, centerX, centerY);
				if (t < 1f) {
					postDelayed(this, 16);
				}
			}
		});
	}

	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
		// Pans are not limited here. Callers that need the picture kept in view call center
		// afterwards, as onScroll does.
		onPanned(dx, dy);
	}

	/** Moves the picture back so it fills (or is centred in) the view horizontally/vertically. */
	public void center(boolean horizontal, boolean vertical) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Mapping the drawable's bounds through displayMatrix gives where the picture is drawn
		// now, in view pixels.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		displayMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		if (horizontal) {
			// A picture narrower than the view is centred: width 800 in a 1000 view at left 50
			// moves by 100 - 50 = 50. A wider one only has a gap at its left or right edge closed;
			// left 20 moves by -20.
			if (rect.width() < getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
		}
		if (vertical) {
			if (rect.height() < getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
		}
		// onMatrixChanged fires only when a correction was actually applied.
		if (dx != 0 || dy != 0) {
			suppMatrix.postTranslate(dx, dy);
			applyMatrix();
			onMatrixChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		return true;
	}

	/**
	 * Hooks for subclasses, each called after the new matrix is applied. In a drag, onPanned comes
	 * before the centering that follows it.
	 */
	protected void onZoomChanged(float zoom, float x, float y) {
	}

	protected void onMatrixReset() {
	}

	protected void onMatrixChanged() {
	}

	protected void onPanned(float dx, float dy) {
	}
}
