/*
 * A surface view that shows the camera preview. It registers itself for surface callbacks and
 * exposes its holder so the shared CameraInterface can start a preview on it. It starts a focus
 * pass on each touch-down and releases the camera when the surface is destroyed.
 */
package com.prilanex.meigua.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
  boolean meteringAreaSupported;
  SurfaceHolder mSurfaceHolder;
  Context mContext;
  CameraInterface mCameraInterface; 
  
  public CameraSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;  
    mSurfaceHolder = this.getHolder();
    mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    mSurfaceHolder.addCallback(this);
  }
  
  /**
   * Only ACTION_DOWN triggers focus. Returning false means this view does not claim the gesture,
   * so it gets no later move or up events.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      CameraInterface.getInstance().autoFocus();
      break;
    }
    return false;
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    
  }
  
  /**
   * Releasing here stops the camera from drawing into a surface that no longer exists.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    CameraInterface.getInstance().releaseCamera();
  }
  
  public SurfaceHolder getSurfaceHolder() {
    return mSurfaceHolder;
  }
  
}
