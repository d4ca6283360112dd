/*
 * Draws a fixed outer ring and, inside it, a progress arc that sweeps clockwise from the top.
 * setDuration starts or stops a background AnimationThread, which grows endAngle step by step and
 * posts an empty message to mHandler after each step. onDraw then draws the arc from endAngle.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.prilanex.meigua.R;

import java.math.BigDecimal;

public class CircleView extends View {

	private Paint exteriorPaint, circlePaint;
	private float endAngle;
	private RectF circleRectF;
	private int viewHalfWidth, exteriorRadius;
	private double unitAngle;
	/** 是否进行动画 */
	private volatile boolean isAnimation;
	private volatile Thread mThread;

	private Handler mHandler = new CircleViewHandler(this);

	/**
	 * These are not constants: the constructor multiplies both by spacing. A dimen of 9 px gives
	 * spacing 9*8/9 = 8, so the widths become 24 and 48; a dimen below 2 px gives spacing 0.
	 */
	private int CIRCLE_WIDTH_EXTERIOR = 3;
	private int CIRCLE_WIDTH = 6;
	private static final int CIRCLE_COLOR = 0xfffecec0;
	private static final int CIRCLE_COLOR_EXTERIOR = 0xfff66b44;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int spacing = context.getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing)
				* 8 / 9;
		CIRCLE_WIDTH_EXTERIOR *= spacing;
		CIRCLE_WIDTH *= spacing;
		initPaint();
	}

	private void initPaint() {
		// 进度条圆环
		circlePaint = new Paint();
		circlePaint.setColor(CIRCLE_COLOR);
		circlePaint.setStrokeWidth(CIRCLE_WIDTH);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		// 最外层的红色圆环
		exteriorPaint = new Paint();
		exteriorPaint.setColor(CIRCLE_COLOR_EXTERIOR);
		exteriorPaint.setAntiAlias(true);
		exteriorPaint.setStyle(Paint.Style.STROKE);
		exteriorPaint.setStrokeWidth(CIRCLE_WIDTH_EXTERIOR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewHalfWidth == 0) {
			viewHalfWidth = getWidth() / 2;
			// The arc is inset by half the outer stroke plus a full progress stroke, once only.
			// With widths 24 and 48 in a 400 px square view, the arc's stroke spans radius 116 to
			// 164 and the outer ring's spans 164 to 188, so the two meet.
			circleRectF = new RectF(CIRCLE_WIDTH_EXTERIOR / 2 + CIRCLE_WIDTH,
					CIRCLE_WIDTH_EXTERIOR / 2 + CIRCLE_WIDTH, getWidth()
							- CIRCLE_WIDTH_EXTERIOR / 2 - CIRCLE_WIDTH,
					getHeight() - CIRCLE_WIDTH_EXTERIOR / 2 - CIRCLE_WIDTH);
			exteriorRadius = getHeight() / 2 - CIRCLE_WIDTH_EXTERIOR;
		}
		// 画最外层的红色圆环
		canvas.drawCircle(viewHalfWidth, viewHalfWidth, exteriorRadius,
				exteriorPaint);
		// 画进度条圆环
		canvas.drawArc(circleRectF, -90, endAngle, false, circlePaint);
	}

	/**
	 * A call while animating only stops the run. Each 19 ms step adds 7200/duration degrees, so
	 * the arc reaches 360 after duration/20 steps.
	 */
	public void setDuration(int duration) {
		if (isAnimation) {
			isAnimation = false;
		} else {
			unitAngle = new BigDecimal("7200").divide(new BigDecimal(
					String.valueOf(duration)), 4, BigDecimal.ROUND_HALF_DOWN)
					.doubleValue();
			isAnimation = true;
			mThread = new AnimationThread();
			mThread.start();
		}
	}

	public void restore() {
		endAngle = 0;
		isAnimation=false;

        // Blocks the calling thread for 20 ms, one more than the worker's step, so a sleeping
        // worker usually wakes, sees the cleared flag and exits before the last redraw is posted.
        SystemClock.sleep(20);
		mHandler.sendEmptyMessage(0);
	}
	
	private class AnimationThread extends Thread {
		@Override
		public void run() {
			endAngle = 0;
			// A thread that a later setDuration replaced stops at its next step.
			while (endAngle < 360 && isAnimation && mThread == this) {
				endAngle += unitAngle;
				mHandler.sendEmptyMessage(0);
				SystemClock.sleep(19);
			}
			// Only a run that reached the end sets the arc to exactly 360 and drops any
			// overshoot; a stopped or replaced one leaves the arc as it is.
			if (isAnimation && mThread == this) {
				endAngle = 360;
				SystemClock.sleep(19);
				mHandler.sendEmptyMessage(0);

				isAnimation = false;
			}
		}
	}
}
