/*
 * An image view whose measurement ignores the height spec and derives the height from the width
 * and the drawable's intrinsic ratio.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as wide as its parent gives it, with the height that keeps the picture's aspect
 * ratio (square while no picture is set).
 */
public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// The width is the spec size, whatever its mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Drawables without an intrinsic size report 0 or less and fall back to a square.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// Integer arithmetic: a width of 1080 with an 800x600 picture gives 1080*600/800 =
			// 810.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			setMeasuredDimension(width, width);
		}
	}
}
