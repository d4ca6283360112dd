/*
 * Keeps one crop rectangle in picture coordinates together with its on-screen copy, and turns
 * touches into moves or resizes that stay inside the picture. CropImage creates it with the image
 * view's matrix. A touch handler asks getHit, sets the drag mode and feeds drag deltas to
 * handleMotion, and draw paints the result. Every change to cropRect or matrix must be followed by
 * invalidate so that drawRect agrees.
 */
package com.prilanex.meigua.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One crop rectangle over the picture of a CropImageView. cropRect is in picture pixels; matrix
 * maps it onto the view (drawRect). getHit tells what a touch grabs: MISS, an edge (LEFT | RIGHT |
 * TOP | BOTTOM flags, which grow the box) or MOVE (inside).
 */
class CropBox {
	enum DragMode {
		None, Move, Grow
	}

	/**
	 * These are bit flags, and edge hits can combine: LEFT | TOP is a corner. MISS and MOVE are
	 * never combined with anything.
	 */
	static final int MISS = 1, LEFT = 2, RIGHT = 4, TOP = 8, BOTTOM = 16, MOVE = 32;
	/**
	 * Distance in view pixels within which a touch counts as being on an edge.
	 */
	private static final float HIT_SLOP = 20f;

	private final View view;
	private final RectF imageRect;
	private final boolean keepAspect;
	Matrix matrix;
	boolean focused;
	private boolean hidden;
	Rect drawRect;
	RectF cropRect;
	private DragMode mode = DragMode.None;
	private final Paint outline = new Paint();
	private final Paint shade = new Paint();

	CropBox(View view, Matrix matrix, RectF imageRect, RectF cropRect, boolean keepAspect) {
		this.view = view;
		// The matrix is copied, so later changes to the view's matrix do not reach this box.
		this.matrix = new Matrix(matrix);
		this.imageRect = imageRect;
		this.cropRect = cropRect;
		this.keepAspect = keepAspect;
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3f);
		outline.setAntiAlias(true);
		shade.setColor(0x99000000);
		invalidate();
	}

	/** Recomputes drawRect from cropRect and matrix. */
	void invalidate() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		// Rounded to whole view pixels, which are used for drawing and hit tests.
		drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	void setFocus(boolean f) {
		focused = f;
	}

	boolean hasFocus() {
		return focused;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	void setMode(DragMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * With drawRect (100,100,300,300): (105,200) is within 20 of the left edge and inside the
	 * vertical band, giving LEFT. (200,200) touches no edge but lies inside, giving MOVE. (50,200)
	 * gives MISS.
	 */
	int getHit(float x, float y) {
		Rect r = drawRect;
		boolean vertical = y >= r.top - HIT_SLOP && y < r.bottom + HIT_SLOP;
		boolean horizontal = x >= r.left - HIT_SLOP && x < r.right + HIT_SLOP;
		int edges = 0;
		if (Math.abs(r.left - x) < HIT_SLOP && vertical) {
			edges |= LEFT;
		}
		if (Math.abs(r.right - x) < HIT_SLOP && vertical) {
			edges |= RIGHT;
		}
		if (Math.abs(r.top - y) < HIT_SLOP && horizontal) {
			edges |= TOP;
		}
		if (Math.abs(r.bottom - y) < HIT_SLOP && horizontal) {
			edges |= BOTTOM;
		}
		// MOVE is chosen only when no edge was grabbed, so edges win near the border.
		if (edges == 0 && r.contains((int) x, (int) y)) {
			edges = MOVE;
		}
		return edges == 0 ? MISS : edges;
	}

	/** Applies a drag of (dx, dy) view pixels to what getHit returned. */
	void handleMotion(int edge, float dx, float dy) {
		if (edge == MISS || drawRect.width() == 0 || drawRect.height() == 0) {
			return;
		}
		// Picture pixels per view pixel: an 800-wide crop drawn 400 wide gives 2, so a 10 px drag
		// moves the box 20 picture px.
		float xScale = cropRect.width() / drawRect.width();
		float yScale = cropRect.height() / drawRect.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		// Zeroes the axis that the grabbed edges do not control, so a side edge changes only the
		// width.
		if ((edge & (LEFT | RIGHT)) == 0) {
			dx = 0;
		}
		if ((edge & (TOP | BOTTOM)) == 0) {
			dy = 0;
		}
		// Dragging the left or top edge outward gives a negative delta, so the sign is flipped to
		// mean growth.
		growBy(((edge & LEFT) != 0 ? -1 : 1) * dx * xScale, ((edge & TOP) != 0 ? -1 : 1) * dy * yScale);
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// Pushes the box back inside the picture, first at left and top, then at right and bottom.
		// A left edge at -15 shifts the box by +15.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		invalidate();
		view.invalidate();
	}

	/** Grows (or shrinks) the box on both sides by dx and dy picture pixels, inside the picture. */
	private void growBy(float dx, float dy) {
		if (keepAspect) {
			// With a fixed ratio the other axis follows: a 400x200 box with dx 10 gets dy 5.
			float ratio = cropRect.width() / cropRect.height();
			if (dx != 0) {
				dy = dx / ratio;
			} else {
				dx = dy * ratio;
			}
		}
		RectF r = new RectF(cropRect);
		// A negative inset widens both sides, so the size changes by twice the delta: 400x200
		// becomes 420x210.
		r.inset(-dx, -dy);
		float min = 25f;
		// The whole step is rejected if the box would be under 25 picture pixels or larger than
		// the picture, and the box stays as it was.
		if (r.width() < min || r.height() < min) {
			return;
		}
		if (r.width() > imageRect.width() || r.height() > imageRect.height()) {
			return;
		}
		// Growing near an edge shifts the box back inside instead of cutting it.
		r.offset(Math.max(0, imageRect.left - r.left), Math.max(0, imageRect.top - r.top));
		r.offset(Math.min(0, imageRect.right - r.right), Math.min(0, imageRect.bottom - r.bottom));
		cropRect.set(r);
		invalidate();
		view.invalidate();
	}

	void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		if (focused) {
			Path outside = new Path();
			// The outer rectangle runs clockwise and the inner one counter-clockwise, which cuts a
			// hole under the default winding fill. Only the area outside the box is shaded.
			outside.addRect(0, 0, view.getWidth(), view.getHeight(), Path.Direction.CW);
			outside.addRect(new RectF(drawRect), Path.Direction.CCW);
			canvas.drawPath(outside, shade);
		}
		// The outline changes colour while a drag mode is active.
		outline.setColor(mode == DragMode.None ? Color.WHITE : 0xFFFF8A00);
		canvas.drawRect(drawRect, outline);
	}
}
