package com.prilanex.meigua.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilanex.meigua.R;
import com.prilanex.meigua.util.Logger;

import java.math.BigDecimal;

/**
 * Two-thumb range bar. mOffsetLow and mOffsetHigh are the thumbs' left edges in pixels, in the bar's
 * own coordinates (0 .. mDistance). onDraw converts them to percentages for the listener.
 */
public class SeekBarPressure extends View {

	private static final int[] STATE_NORMAL = {};
	/**
	 * The pressed look needs both the pressed and the window-focused state.
	 */
	private static final int[] STATE_PRESSED = {
			android.R.attr.state_pressed, android.R.attr.state_window_focused
	};

	// 未移动的区域
	private Drawable notScrollBarBg;
	// 滑动层的背景资源
	private Drawable hasScrollBarBg;

	// 小的滑动块资源
	private Drawable mThumbLow;
	// 大的滑动块资源
	private Drawable mThumbHigh;

	
	private double mOffsetLow = 0;
	private double mOffsetHigh = 0;
	// 滑动条的高度和宽度
	private int mScollBarWidth;
	private int mScollBarHeight;

	// 小滑块的高度和宽度
	private int mThumbWidth;
	private int mThumbHeight;
	// 滑块可滑动的距离
	private int mDistance = 0;

	// 滑块marginTop
	private int mThumbMarginTop = 0;
	private SeekBarListener mBarChangeListener;

	private int maxPix;// 两个滑块的最大间距
	private int persistPix;// 两个滑块的最小间距

	/****
	 * 点击的不同区域标志 分别是 点击到小滑块区域 大滑块区域 小滑块滑动区域 大滑块大滑块区域 无效区域
	 ****/
	private static final int CLICK_ON_LOW = 1;
	private static final int CLICK_ON_HIGH = 2;
	private static final int CLICK_IN_LOW_AREA = 3;
	private static final int CLICK_IN_HIGH_AREA = 4;
	private static final int CLICK_OUT_AREA = 5;
	private static final int CLICK_INVAILD = 0;

	private int mClickArea = CLICK_INVAILD;

	double difference;
	
	public int getMaxPix() {
		return maxPix;
	}

	public void setMaxPix(int maxPix) {
		this.maxPix = maxPix;
		if (mOffsetHigh>maxPix) {
			mOffsetHigh=maxPix;
		}
	}

	public void setPersistPix(int persistPix) {
		this.persistPix = persistPix;
	}

	/** 控制滑块左边的进度条拖动位置 **/
	private double defaultScreenLow = 0;
	/** 控制滑块右边的进度条拖动位置 **/
	private double defaultScreenHigh = 100;

	/**传入进度后不回调监听*/
	private boolean listenerMuted=false;

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources r = getResources();

		notScrollBarBg = r.getDrawable(R.drawable.progress_entity_bg);
		hasScrollBarBg = r.getDrawable(R.drawable.progress_empty_bg);
		mThumbLow = r.getDrawable(R.drawable.sbp_left);
		mThumbHigh = r.getDrawable(R.drawable.sbp_right);

		mThumbLow.setState(STATE_NORMAL);
		mThumbHigh.setState(STATE_NORMAL);

		// The measured size is still 0 during construction. onMeasure sets the real width.
		mScollBarWidth = getMeasuredHeight();
		mScollBarHeight = getMeasuredHeight();
		mThumbWidth = mThumbLow.getIntrinsicWidth();
		mThumbHeight = getResources().getDimensionPixelOffset(R.dimen.unit_size)*42;
		
	}
	
	public void setThumbHeight(int height){
		mThumbHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);

		mScollBarWidth = width;
		// This is the thumb travel length: a width of 600 with a 40 px thumb gives 560.
		mDistance = mScollBarWidth - mThumbWidth-0;
		
		// Offsets are seeded only on the first measure where getRight() is nonzero, unless a progress
		// was set before it. Later measures leave them untouched.
		if (!offsetsSet) {
			mOffsetHigh = getRight() ;
			if(mOffsetHigh != 0){
				offsetsSet=true;
				mOffsetLow = 0;
				mOffsetHigh = mDistance;
			}
		}

		// The height always comes from mThumbHeight and ignores the height spec, so setThumbHeight
		// takes effect only at the next measure.
		setMeasuredDimension(width, mThumbHeight );
	}
	
	
	boolean offsetsSet ;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Converts pixels to percent, the inverse of setProgressLow. An offset of 280 with
		// mDistance 560 gives 280*100/560 = 50.0. If mDistance is 0 the value is not finite and
		// formatDouble throws.
		double offsetLow = formatDouble(mOffsetLow * 100
				/ mDistance);
		double offsetHigh = formatDouble(mOffsetHigh * 100
				/ mDistance);
		// The background outside the two thumbs is drawn first, then the span between them. The
		// thumbs are drawn last so they stay on top.
		notScrollBarBg.setBounds(0, 0, (int) mOffsetLow, mThumbHeight);
		notScrollBarBg.draw(canvas);
		notScrollBarBg.setBounds((int) mOffsetHigh, 0, mScollBarWidth,
				mThumbHeight);
		notScrollBarBg.draw(canvas);
		hasScrollBarBg.setBounds((int) mOffsetLow, mThumbMarginTop,
				(int) mOffsetHigh, mThumbMarginTop+mThumbHeight);
		hasScrollBarBg.draw(canvas);
		mThumbLow.setBounds((int) mOffsetLow, 0, (int) (mOffsetLow)
				+ mThumbWidth, mThumbHeight);
		mThumbLow.draw(canvas);
		mThumbHigh.setBounds((int) mOffsetHigh, 0, (int) (mOffsetHigh)
				+ mThumbWidth, mThumbHeight);
		mThumbHigh.draw(canvas);
		// Fires on every redraw, not only on touch. listenerMuted mutes it after setProgressLow/High
		// until an ACTION_DOWN arrives while a listener is set.
		if (mBarChangeListener != null && !listenerMuted) {
			mBarChangeListener.onProgressChanged(this, offsetLow, offsetHigh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (mBarChangeListener != null) {
				mBarChangeListener.onStartTrackingTouch();
				listenerMuted=false;
			}
			mClickArea = getAreaFlag(event);

			if (mClickArea == CLICK_ON_LOW) {
				mThumbLow.setState(STATE_PRESSED);
			} else if (mClickArea == CLICK_ON_HIGH) {
				mThumbHigh.setState(STATE_PRESSED);
			} else if (mClickArea == CLICK_IN_LOW_AREA) {
				mThumbLow.setState(STATE_PRESSED);
				
				// A tap in the gap moves the low thumb only if the new gap stays strictly between
				// persistPix and maxPix. Otherwise the event is consumed with no redraw.
				difference = mOffsetHigh - event.getX();
				if (difference <= persistPix || difference >= maxPix)
					return true;
				
				// Clamps the low thumb to the range 0 .. mDistance.
				if (event.getX() <= 0) {
					mOffsetLow = 0;
				} else if (event.getX() > mDistance) {
					mOffsetLow = mDistance;
				} else {
					mOffsetLow = formatDouble(event.getX());
				}
			} else if (mClickArea == CLICK_IN_HIGH_AREA) {
				
				difference = event.getX() - mOffsetLow;
				if (difference <= persistPix || difference >= maxPix)
					return true;
				
				mThumbHigh.setState(STATE_PRESSED);
				if (event.getX() >= mDistance) {
					mOffsetHigh = mDistance;
				} else {
					mOffsetHigh = formatDouble(event.getX());
				}
			}
			refresh();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Only a drag that started on a thumb moves anything. Other areas ignore ACTION_MOVE.
			if (mClickArea == CLICK_ON_LOW) {

				// Keeps the gap to the high thumb within persistPix..maxPix while the low thumb is
				// dragged.
				difference = mOffsetHigh - event.getX();
				if(event.getX() <= 0)
				{
					if(difference > maxPix)
						mOffsetLow = mOffsetHigh-maxPix;
					else
						mOffsetLow = 0;
				}
				else if(difference < persistPix){
					mOffsetLow = mOffsetHigh- persistPix;
				}else if(difference > maxPix){
					mOffsetLow = mOffsetHigh - maxPix;
				}else{
					mOffsetLow = event.getX();
				}
			} else if (mClickArea == CLICK_ON_HIGH)
			{
				// The gap is measured at the stored offset, one thumb width left of the finger (see below).
				difference = event.getX() - mThumbWidth - mOffsetLow;

				if(difference > mScollBarWidth)
				{
					if(difference > maxPix)
						mOffsetHigh = mOffsetLow + maxPix + mThumbWidth;
					else
						mOffsetHigh = mScollBarWidth;
				}
				else if(difference > maxPix){
					mOffsetHigh = mOffsetLow + maxPix + mThumbWidth;
				}else if(difference < persistPix){
					mOffsetHigh = mOffsetLow + persistPix + mThumbWidth;
				}else{
					mOffsetHigh = event.getX();
					if (mOffsetHigh>mScollBarWidth) {
						mOffsetHigh=mScollBarWidth;
					}
				}
				// On every move, the stored high offset is the finger x minus one thumb width. A
				// finger at 300 with a 40 px thumb leaves it at 260.
				mOffsetHigh -= mThumbWidth;
				Logger.logInfo("进度大 ："+mOffsetHigh);
			}
			refresh();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			mThumbLow.setState(STATE_NORMAL);
			mThumbHigh.setState(STATE_NORMAL);
			if (mBarChangeListener != null) {
				mBarChangeListener.onStopTrackingTouch();
			}
		}
		// Always consumes the event, so this view receives the rest of the gesture.
		return true;
	}
	
	/**
	 * 判断点击的区域
	 */
	public int getAreaFlag(MotionEvent event) {
		int top = mThumbMarginTop;
		int bottom = mThumbMarginTop + mThumbHeight;

		// The order of checks matters. Thumb hit boxes (offset .. offset + mThumbWidth, where each
		// thumb is drawn) win over the gaps.
		// The gap is split at the midpoint between the thumbs, and the left half belongs to the
		// low thumb.
		if (event.getY() >= top
				&& event.getY() <= bottom
				&& event.getX() >= mOffsetLow
				&& event.getX() <= mOffsetLow + mThumbWidth) {
			return CLICK_ON_LOW;
		} else if (event.getY() >= top
				&& event.getY() <= bottom
				&& event.getX() >= mOffsetHigh
				&& event.getX() <= mOffsetHigh + mThumbWidth) {
			return (CLICK_ON_HIGH);
		} else if (event.getY() >= top
				&& event.getY() <= bottom
				&& ((event.getX() >= 0 && event.getX() < mOffsetLow) || (event.getX() > mOffsetLow
						+ mThumbWidth && event.getX() <= (mOffsetHigh + mOffsetLow) / 2))) {
			return CLICK_IN_LOW_AREA;
		} else if (event.getY() >= top
				&& event.getY() <= bottom
				&& ((event.getX() > (mOffsetHigh + mOffsetLow) / 2 && event
						.getX() < mOffsetHigh) || (event
						.getX() > mOffsetHigh + mThumbWidth && event.getX() <= mScollBarWidth))) {
			return CLICK_IN_HIGH_AREA;
		} else if (event.getX() >= 0 && event.getX() <= mScollBarWidth
				&& event.getY() >= top && event.getY() <= bottom) {
			// A touch inside the band that matches nothing above is invalid; one outside the band
			// or the width is out of area. Neither moves a thumb.
			return CLICK_INVAILD;
		} else {
			return CLICK_OUT_AREA;
		}
	}

	private void refresh() {
		invalidate();
	}

	// 设置小滑块的滑动位置0-100之间
	public void setProgressLow(double progressLow) {
		defaultScreenLow = progressLow;
		// Converts percent to pixels: progress 50 with mDistance 560 gives 280. Before the first
		// measure mDistance is 0, so any progress lands at 0.
		mOffsetLow = formatDouble((defaultScreenLow / 100) * mDistance);
		offsetsSet = true;
		listenerMuted=true;
		refresh();
	}

	// 设置大滑块的滑动位置0-100之间
	public void setProgressHigh(double progressHigh) {
		defaultScreenHigh = progressHigh;
		mOffsetHigh = formatDouble((defaultScreenHigh / 100) * mDistance);
		offsetsSet = true;
		listenerMuted=true;
		refresh();
	}

	public void setOnSeekBarChangeListener(SeekBarListener mListener) {
		this.mBarChangeListener = mListener;
	}

	/**
	 * 滑块拖动的回调
	 */
	public static interface SeekBarListener {
		void onStartTrackingTouch();

		void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow,
				double progressHigh);

		void onStopTrackingTouch();

	}

	public static double formatDouble(double d) {

		// Rounds the exact binary value of d to 2 places, half up. 2.675 is stored just below
		// itself, so it becomes 2.67. NaN or infinite input throws NumberFormatException.
		return (new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP))
				.doubleValue();

	}

}
