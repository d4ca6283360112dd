/*
 * Wraps the legacy android.hardware.Camera API as one shared instance. It opens a camera,
 * configures and runs its preview on a SurfaceHolder, controls flash and focus, and triggers still
 * captures. The usual order is setActivity, then openCamera or openBackCamera, then startPreview,
 * then takePicture and resumePreview, and finally releaseCamera. The camera handle, its
 * CameraInfo, the preview flag and the flash choice are fields that all these calls share, so a
 * flash choice made before a camera opens is applied at the next startPreview. It also holds a
 * static NV21-to-ARGB pixel converter.
 */
package com.prilanex.meigua.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraInterface {
  /** Instance of Camera object. */
  Camera camera;
  /**
   * Filled by the open methods with the info of the camera that was opened; startPreview reads its
   * facing and orientation.
   */
  CameraInfo cameraInfo;
  /** Instance of Camera parameters. */
  private Parameters parameters;
  /**
   * Index of the open camera. It starts at 0, which openCamera treats as the current camera, so
   * the first openCamera call opens index 1 when that camera exists.
   */
  private int cameraId;
  /**
   * Set true once startPreview has configured and started the preview; takePicture does nothing
   * while it is false.
   */
  boolean previewing = false;
  public static Bitmap capturedBitmap = null;
  /**
   * The rate passed to the last configuring startPreview; -1 means no preview has run since the
   * last release.
   */
  float previewRatio = -1f;
  CameraCallback callback;
  private Activity activity;
  private String outputPath;
  private static CameraInterface INSTANCE;
  /**
   * Degrees set by updateDisplayRotation; it stays -1 until that method first runs.
   */
  private int displayRotation = -1;
  /**
   * The remembered flash choice, which startPreview reapplies to freshly read parameters.
   */
  private boolean flashOn = false;
  boolean isFrontCamera = false;

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public String getOutputPath() {
    return outputPath;
  }

  public void setOutputPath(String path) {
    this.outputPath = path;
  }

  public interface CameraCallback {
    public void onCameraReady();

    public void onCameraStopped();
  }

  private CameraInterface() {

  }

  /**
   * Synchronized so that two threads calling it for the first time at once cannot create two
   * instances.
   */
  public synchronized static CameraInterface getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new CameraInterface();
    }
    return INSTANCE;
  }

  /**
   * Records the choice even when no camera is open. With a camera open, it switches to
   * FLASH_MODE_ON only when the device lists that mode and it is not already set; a null
   * supported-modes list means the device has no flash control.
   */
  public void turnOnFlash() {
    flashOn = true;
    if(camera != null){
      Camera.Parameters params = camera.getParameters();
      if(params != null){
        List<String> flashModes = params.getSupportedFlashModes();
        if(flashModes != null && !Parameters.FLASH_MODE_ON.equals(params.getFlashMode())){// Turn on flash
          if (flashModes.contains(Parameters.FLASH_MODE_ON)) {
            params.setFlashMode(Parameters.FLASH_MODE_ON);
            camera.setParameters(params);
          }
        }
      }
    }
  }
  
  /**
   * Mirrors turnOnFlash for FLASH_MODE_OFF; if the device lacks that mode, the camera is left
   * unchanged and an error is logged.
   */
  public void turnOffFlash() {
    flashOn = false;
    if(camera != null){
      Camera.Parameters params = camera.getParameters();
      if(params != null){
        List<String> flashModes = params.getSupportedFlashModes();
        String flashMode = params.getFlashMode();
        if(flashModes != null && !Parameters.FLASH_MODE_OFF.equals(flashMode)){// Turn off flash
          if(flashModes.contains(Parameters.FLASH_MODE_OFF)) {
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
          }else{
            Log.e("CAMERA_INTER", "FLASH_MODE_OFF not supported");
          }
        }
      }
    }
  }

  /**
   * Opens the first camera whose index differs from cameraId, so with two cameras repeated calls
   * alternate: cameraId 0 opens index 1, then cameraId 1 opens index 0. The loop breaks right
   * after opening, so cameraInfo holds that camera's info. With a single camera at index 0 and
   * cameraId 0, nothing opens, and if no camera is held the result is false. The callback is told
   * before it is stored, and any exception gives false.
   */
  public boolean openCamera(CameraCallback callback) {
    try {
      // 判断手机的摄像头数量
      int numberOfCameras = Camera.getNumberOfCameras();
      cameraInfo = new CameraInfo();
      for (int i = 0; i < numberOfCameras; i++) {
        Camera.getCameraInfo(i, cameraInfo);
        if (cameraId != i) {
          camera = Camera.open(i); // 打开与当前编号不同的第一个摄像头
          cameraId = i;
          break;
        }
      }
      if (camera == null) {
        return false;
      }
      updateDisplayRotation();
      callback.onCameraReady();
      this.callback = callback;
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Opens the first back-facing camera, records its index, and follows the same rotation, callback
   * and error steps as openCamera.
   */
  public boolean openBackCamera(CameraCallback callback) {
    try {
      int numberOfCameras = Camera.getNumberOfCameras();//判断手机的摄像头数量
      cameraInfo = new CameraInfo();
      for (int i = 0; i < numberOfCameras; i++) {
          Camera.getCameraInfo(i, cameraInfo);
          if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
            camera = Camera.open(i);//打开第一个后置摄像头
            cameraId = i;
            break;
          }
      }
      if (camera == null) {
        return false;
      }
      updateDisplayRotation();
      callback.onCameraReady();
      this.callback = callback;
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  /**
   * Starts a single focus pass with no completion callback; does nothing when no camera is open.
   */
  public void autoFocus() {
    if (camera != null) {
      camera.autoFocus(null);
    }
  }
  
  /**
   * Turns the activity's display rotation constant into degrees for the orientation maths in
   * startPreview; setActivity must have been called first.
   */
  public void updateDisplayRotation() {
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    switch (rotation) {
    case Surface.ROTATION_0:
      displayRotation = 0;
      break;
    case Surface.ROTATION_90:
      displayRotation = 90;
      break;
    case Surface.ROTATION_180:
      displayRotation = 180;
      break;
    case Surface.ROTATION_270:
      displayRotation = 270;
      break;
    }
  }
  
  /**
   * Configures and starts the preview only when none is running; when one is running, this call
   * just stops it and leaves previewing true.
   */
  public void startPreview(SurfaceHolder holder, float previewRate) {
    if (camera != null) {
      if (previewing) {
        camera.stopPreview();
      } else if (camera != null) {
        // Parameters are read fresh each time, so every setting the preview needs, including the
        // flash choice, is set again below.
        parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        // Picture and preview sizes are chosen by CameraSizeSelector from the device's supported
        // lists, given previewRate and the numbers 1200 and 800.
        Size pictureSize =
            CameraSizeSelector.getInstance().pickPictureSize(
                parameters.getSupportedPictureSizes(), previewRate, 1200);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Size previewSize =
            CameraSizeSelector.getInstance().pickPreviewSize(
                parameters.getSupportedPreviewSizes(), previewRate, 800);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // Rotates the preview to match the screen. For a front camera the sum is subtracted from
        // 360 to undo its mirroring: orientation 270 with rotation 0 gives 90. For a back camera,
        // orientation 90 with rotation 90 gives 0. The final % 360 keeps the result between 0 and
        // 359.
        int degrees = 0;
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
          degrees = (360 - (cameraInfo.orientation + displayRotation) % 360) % 360;
          isFrontCamera = true;
        } else {
          degrees = (cameraInfo.orientation - displayRotation + 360) % 360;
          isFrontCamera = false;
        }
        camera.setDisplayOrientation(degrees);
        if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO)) {
          parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        }
        // Applies the remembered flash choice with the same checks that turnOnFlash and
        // turnOffFlash use.
        List<String> flashModes = parameters.getSupportedFlashModes();
        if(flashModes != null){
          String flashMode = parameters.getFlashMode();
          if(flashOn){
            if(!Parameters.FLASH_MODE_ON.equals(flashMode)){// Turn on flash
              if (flashModes.contains(Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_ON);
              }
            }
          }else{
            if(!Parameters.FLASH_MODE_OFF.equals(flashMode)){// Turn off flash
              if(flashModes.contains(Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
              }
            }
          }
        }
        // All parameter changes are committed before the display is attached and the preview
        // starts.
        camera.setParameters(parameters);
        camera.setPreviewCallback(previewCallback);
        try {
          camera.setPreviewDisplay(holder);
          camera.startPreview();
          // autoFocus comes after startPreview because the platform accepts it only while a
          // preview is running.
          camera.autoFocus(null);
        } catch (IOException e) {
          e.printStackTrace();
        }
        previewing = true;
        previewRatio = previewRate;
      }
    }
  }

  /**
   * Stops the preview and detaches the frame callback before releasing the camera, then nulls the
   * handle so later calls skip the camera until it is opened again; does nothing if no camera is
   * open.
   */
  public void releaseCamera() {
    if (camera != null) {
      camera.stopPreview();
      camera.setPreviewCallback(null);
      previewing = false;
      previewRatio = -1f;
      camera.release();
      camera = null;
    }
  }
  
  /**
   * Restarts the preview, which the platform stops while a picture is being taken.
   */
  public void resumePreview() {
    if(camera != null) {
      camera.startPreview();
    }
    previewing = true;
  }
  
  /**
   * Captures only while previewing, sending the shutter event to shutterCallback and the JPEG
   * bytes to jpegCallback; no raw-data callback is passed.
   */
  public void takePicture() {
    if (previewing && camera != null) {
      camera.takePicture(shutterCallback, null, jpegCallback);
    }
  }
  
  /**
   * These listeners are built during construction with this instance as their owner; because the
   * class is a singleton, each listener exists once.
   */
  private Camera.PreviewCallback previewCallback = new PreviewFrameListener(this) ;
  Camera.ShutterCallback shutterCallback = new ShutterListener(this);
  Camera.PictureCallback pictureCallback = new PictureListener(this);
  Camera.PictureCallback jpegCallback = new JpegListener(this);
  
 /**
  * Converts NV21 to opaque ARGB. The input holds width*height Y bytes, then V,U pairs at half
  * resolution. argb needs width*height ints and nv21 needs width*height*3/2 bytes, with width even.
  */
 public static void nv21ToArgb(int argb[],byte nv21[], int width, int height) { 
     int yp = 0;
     for (int j = 0; j < height; j++) {
        // Offset of the V,U row for luma row j. Each chroma row serves two luma rows, so rows 0
        // and 1 both start at width*height.
        int up = width * height + (j >> 1) * width;

        int u = 0;
        int v = 0;
        for (int i = 0; i < width; i++) {
           // Luma is offset by 16 and clamped at 0.
           int y = (0xff & nv21[yp]) - 16;
           if (y < 0)
              y = 0;
           // One V,U pair covers two neighbouring pixels, so it is read on even columns and reused
           // on odd ones; in NV21, V comes first.
           if ((i & 1) == 0) {
              v = (0xff & nv21[up++]) - 128;
              u = (0xff & nv21[up++]) - 128;
           }

           // Fixed-point products, clamped below to the range 0 to 262143, which is 18 bits.
           int y1192 = 1192 * y;
           int r = (y1192 + 1634 * v);
           int g = (y1192 - 833 * v - 400 * u);
           int b = (y1192 + 2066 * u);

           if (r < 0)
              r = 0;
           else if (r > 262143)
              r = 262143;
           if (g < 0)
              g = 0;
           else if (g > 262143)
              g = 262143;
           if (b < 0)
              b = 0;
           else if (b > 262143)
              b = 262143;

           // Each shift keeps bits 10 to 17 of the 18-bit value, which is the value divided by
           // 1024, as an 8-bit channel under full alpha. Example: Y byte 235 with V and U at 128
           // gives y = 219 and r = g = b = 261048, so each channel is 254 and the pixel is
           // 0xFFFEFEFE.
           argb[yp] = 0xff000000 | ((r << 6) & 0xff0000)
                 | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
           yp++;
        }
     }
  }
}
