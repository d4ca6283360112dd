/*
 * Draws a translucent black disc under a white ring and sweeps an orange arc clockwise from the
 * top over them. setDuration starts a background AnimationThread or stops the running one. The
 * thread grows endAngle step by step and posts an empty message to mHandler after each step, and
 * onDraw draws the arc from endAngle. restore clears the flag, resets the arc and posts one more
 * message.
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

import java.math.BigDecimal;

public class CircleSoundView extends View {

	private Paint blackPaint,whiteCirclePaint,orangeCirclePaint;

	private float endAngle;
	private RectF circleRectF;
	private int viewHalfWidth;
	/**
	 * Degrees added per 19 ms step, 7200/duration: duration 4000 gives 1.8, so 360 is reached
	 * after 200 steps, about 3.8 s of sleeping.
	 */
	private double unitAngle;
	/**是否进行动画*/
	private volatile boolean isAnimation;
	/**
	 * Holds the current worker. A thread that finds this no longer equal to itself stops and
	 * leaves isAnimation alone.
	 */
	private volatile Thread mThread;
	
	private Handler mHandler=new CircleSoundViewHandler(this);

	private static final int CIRCLE_WIDTH = 5;
	private static final int BLACK_CIRCLE_COLOR = 0x66000000;
	private static final int WHITE_CIRCLE_COLOR = 0xffffffff;
	private static final int ORANGE_CIRCLE_COLOR = 0xffff6600;

	public CircleSoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		//白色圆片
		whiteCirclePaint=new Paint();
		whiteCirclePaint.setColor(WHITE_CIRCLE_COLOR);
		whiteCirclePaint.setStrokeWidth(CIRCLE_WIDTH);
		whiteCirclePaint.setAntiAlias(true);
		whiteCirclePaint.setStyle(Paint.Style.STROKE);
		//橙色圆片
		orangeCirclePaint=new Paint();
		orangeCirclePaint.setColor(ORANGE_CIRCLE_COLOR);
		orangeCirclePaint.setStrokeWidth(CIRCLE_WIDTH);
		orangeCirclePaint.setAntiAlias(true);
		orangeCirclePaint.setStyle(Paint.Style.STROKE);
		//黑色背景
		blackPaint=new Paint();
		blackPaint.setColor(BLACK_CIRCLE_COLOR);
		blackPaint.setAntiAlias(true);
		blackPaint.setStrokeWidth(CIRCLE_WIDTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry is computed on the first draw only, so a later size change keeps the old
		// circle. The disc is centred at (half width, half width), which lines up with the ring
		// only in a square view.
		if (viewHalfWidth==0) {
			viewHalfWidth = getWidth()/2;
			circleRectF=new RectF(CIRCLE_WIDTH,CIRCLE_WIDTH,getWidth()-CIRCLE_WIDTH,getHeight()-CIRCLE_WIDTH);
		}
		//画背景实心圆
		canvas.drawCircle(viewHalfWidth, viewHalfWidth, viewHalfWidth-CIRCLE_WIDTH, blackPaint);
		//画白色圆环
		canvas.drawArc(circleRectF, 0, 360, false, whiteCirclePaint);
		//画橙色圆环
		canvas.drawArc(circleRectF, -90, endAngle, false, orangeCirclePaint);
	}	
	
	/**
	 * Acts as a toggle: a call while animating only stops the run, so restarting takes a second
	 * call. A duration of 0 makes the BigDecimal division throw ArithmeticException.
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
	
	public void restore(){
		isAnimation = false;
		endAngle = 0;
		mHandler.sendEmptyMessage(0);
	}
	
	private class AnimationThread extends Thread{
		@Override
		public void run() {
			endAngle = 0;
			// Ends when the arc reaches 360, the flag is cleared or a later setDuration replaced
			// this thread. The last step can overshoot 360 by up to unitAngle.
			while (endAngle < 360 && isAnimation && mThread == this) {
				endAngle += unitAngle;
				mHandler.sendEmptyMessage(0);
				SystemClock.sleep(19);
			}
			if (mThread == this) {
				isAnimation = false;
			}
		}
	}
	
}
