/*
 * Image view that draws resizable crop boxes over the picture and keeps them aligned with it.
 * Every zoom, matrix reset, matrix change and layout copies the image matrix into each box; a pan
 * shifts each box by the same delta. Touches go through the owning CropImage's state. While it is
 * busy, touches are not consumed. While it is waiting to pick, touches focus a box, and lifting
 * the finger makes that box the owner's crop. Otherwise, dragging moves or grows the box that was
 * hit.
 */
package com.prilanex.meigua.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

@SuppressLint("Instantiatable")
class CropImageView extends TouchImageView
{
	/**
	 * Last touch position, so each move event passes only the distance since the previous event.
	 */
	float touchX, touchY;
	/**
	 * Hit code that getHit returned on ACTION_DOWN; it decides whether later moves drag or resize.
	 */
	int activeHandle;
	private Context context;
	
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Boxes are drawn and hit-tested in list order, so where boxes overlap the lowest index wins a
	 * touch.
	 */
	ArrayList<CropBox> cropBoxes = new ArrayList<CropBox>();

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		if (CropManager.getBitmap() != null)
		{
			for(CropBox box : cropBoxes)
			{
				box.matrix.set(getImageMatrix());
				box.invalidate();
				if(box.focused)
				{
					// After layout the scale may change, so the focused box is zoomed to again to
					// keep it framed.
					zoomToBox(box);
				}
			}
		}
	}
	
	@Override
	protected void onZoomChanged(float zoomValue, float x, float y) {
		super.onZoomChanged(zoomValue, x, y);
		for(CropBox box : cropBoxes)
		{
			box.matrix.set(getImageMatrix());
			box.invalidate();
		}
	}
	
	@Override
	protected void onMatrixReset() {
		super.onMatrixReset();
		for(CropBox box : cropBoxes)
		{
			box.matrix.set(getImageMatrix());
			box.invalidate();
		}
	}
	
	@Override
	protected void onMatrixChanged() {
		super.onMatrixChanged();
		for(CropBox box : cropBoxes)
		{
			box.matrix.set(getImageMatrix());
			box.invalidate();
		}
	}
	
	@Override
	protected void onPanned(float deltaX, float deltaY)
	{
		super.onPanned(deltaX, deltaY);
		for(int i = 0 ; i < cropBoxes.size() ; ++i){
			CropBox box = cropBoxes.get(i);
			// onPanned gives only a delta, so the box matrices are shifted rather than copied from
			// the image matrix.
			box.matrix.postTranslate(deltaX, deltaY);
			box.invalidate();
		}
	}

	// Clears all focus, then focuses the first box hit by the touch point.
	private void selectBoxAt(MotionEvent event)
	{
		for(int i = 0 ; i < cropBoxes.size() ; ++i)
		{
			CropBox box = cropBoxes.get(i); 
			box.setFocus(false);
			box.invalidate();
		}
		
		// Stops at the first box hit, so at most one box ends up focused.
		for(int i = 0 ; i < cropBoxes.size() ; ++i)
		{
			CropBox box = cropBoxes.get(i);
			int result = box.getHit(event.getX(), event.getY());
			if(result != CropBox.MISS){

				if(!box.hasFocus()){
					box.setFocus(true);
					box.invalidate();
				}
				break;
			}
		}		
		invalidate();
	}
	
	@Override  
	public boolean onTouchEvent(MotionEvent event)
	{
		// The context must be a CropImage, or this cast throws.
		CropImage owner = (CropImage)context;
		if( !owner.busy ){
			
			switch( event.getAction()  )
			{
			case MotionEvent.ACTION_DOWN:
				
				if(owner.waitingToPick){
					selectBoxAt(event);
				}else{
					// A MOVE hit drags the whole box; any other non-MISS code resizes it.
					for(int i = 0 ; i < cropBoxes.size() ; ++i)
					{
						CropBox box = cropBoxes.get(i);
						int result = box.getHit(event.getX(), event.getY());
						if(result != CropBox.MISS)
						{
							activeHandle = result;
							selectedBox = box;
							touchX = event.getX();
							touchY = event.getY();
							selectedBox.setMode(activeHandle == CropBox.MOVE ? CropBox.DragMode.Move : CropBox.DragMode.Grow);
							break;
						}
					}				
				}
				break;
				
			case MotionEvent.ACTION_UP:
				
				// If no box has focus, nothing is picked and the code falls through to clear
				// selectedBox and recenter.
				if(owner.waitingToPick){
					
					for(int i = 0 ; i < cropBoxes.size() ; ++i)
					{
						CropBox box = cropBoxes.get(i); 
						if(box.hasFocus()){
							
							owner.crop = box;
							
							for(int j = 0 ;j < cropBoxes.size() ; ++j)
							{
								if(j != i){
									CropBox b = cropBoxes.get(j);
									b.setHidden(true);
								}
							}
							zoomToBox(box);
							
							owner.waitingToPick = false;
							// Returning here skips the recentering in the second switch.
							return true;
						}
					}					
				}else{
					if(selectedBox!=null){
						
						zoomToBox(selectedBox);
						selectedBox.setMode(CropBox.DragMode.None);
					}
				}
				
				selectedBox = null;

				break;
				
			case MotionEvent.ACTION_MOVE:
				if(owner.waitingToPick){
					selectBoxAt(event);
				}else{
					if(selectedBox!=null){
						// Deltas are incremental: touching down at x=100 and moving to 105 gives
						// 5, then moving to 108 gives 3.
						selectedBox.handleMotion(activeHandle, event.getX() - touchX, event.getY() - touchY);
						touchX = event.getX();
						touchY = event.getY();
						keepBoxInView(selectedBox);
					}					
				}
				
				break;
			}
			
			// Recenters after a move only at scale 1.0, and after every lift that did not return
			// early.
			switch (event.getAction())
			{
			    case MotionEvent.ACTION_MOVE:
		            if (getScale() == 1.0f) {
		               
		                center(true, true);
		            }
		            break;
			    case MotionEvent.ACTION_UP:
		            center(true, true);
		            break;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Pans the view so the box's drawn rect lies within the view bounds. The left edge takes
	 * priority. With viewLeft 0 and rect.left -20, left is 20 and the view pans right by 20. With
	 * rect.left 10, rect.right 330 and viewRight 320, left is 0, so right (-10) is used.
	 */
	private void keepBoxInView(CropBox box)
	{
		Rect gridCenterRect = box.drawRect;
	
		int left = Math.max(0, viewLeft - gridCenterRect.left);
		int right = Math.min(0, viewRight - gridCenterRect.right);
		int top = Math.max(0, viewTop - gridCenterRect.top);
		int bottom = Math.min(0, viewBottom - gridCenterRect.bottom);
	
		if (left == 0)
			left = right;
		if (top == 0)
			top = bottom;
	
	
		if (left != 0 || top != 0)
			panBy(left, top);
	}

	CropBox selectedBox = null;

	/**
	 * The target is 0.6 of the tighter fit times the current scale, but never below 1. For a
	 * 600x800 view, a 200x200 box and scale 1: min(1.8, 2.4) is 1.8, which differs by 44 percent,
	 * over the 10 percent threshold. The view then animates a zoom around the box centre mapped to
	 * screen coordinates.
	 */
	private void zoomToBox(CropBox box) {
		Rect r = box.drawRect;
		float w = r.width();
		float h = r.height();
		float zoom = Math.max(1F, Math.min((getWidth() / w) * .6F, (getHeight() / h) * .6F)
				* getScale());
		if (Math.abs(zoom - getScale()) / zoom > .1) {
			float[] coord = new float[] { box.cropRect.centerX(), box.cropRect.centerY() };
			getImageMatrix().mapPoints(coord);
			zoomTo(zoom, coord[0], coord[1], 300F);
		}
		keepBoxInView(box);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Boxes are painted after the image so they appear on top of it.
		for(int i = 0 ; i < cropBoxes.size() ; ++i)
		{
			cropBoxes.get(i).draw(canvas);
		}
	}
	
	public void addCropBox(CropBox cb) {
		cropBoxes.add(cb);
		invalidate();
	}

}
