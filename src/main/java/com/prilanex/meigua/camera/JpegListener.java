/*
 * Runs when the camera delivers the JPEG bytes. The bytes are decoded, then turned, and mirrored
 * for the front camera, with one matrix. A full-quality JPEG named by the current time is written,
 * after which the path is recorded and the owner told preview has stopped.
 */
package com.prilanex.meigua.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.prilanex.meigua.prefs.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the shot upright under the camera folder (turned by the sensor orientation, mirrored for the
 * front camera), records its path as the owner's output path and tells the callback the camera has
 * stopped.
 */
class JpegListener implements Camera.PictureCallback {

  final CameraInterface owner;

  JpegListener(CameraInterface cameraInterface) {
    owner = cameraInterface;
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera) {
    File file = new File(StoragePaths.getCameraDir(), System.currentTimeMillis() + ".jpg");
    FileOutputStream fos = null;
    try {
      file.createNewFile();
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      Matrix matrix = new Matrix();
      matrix.postRotate(owner.cameraInfo.orientation);
      if (owner.isFrontCamera) {
        // The mirror is applied after the rotation, so it flips the upright picture left to right.
        matrix.postScale(-1, 1);
      }
      Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      fos = new FileOutputStream(file);
      upright.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      // Both bitmaps are recycled once written, releasing their pixel memory.
      bitmap.recycle();
      upright.recycle();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
        }
      }
    }
    // These run even if the save above failed, in which case the recorded file can be empty.
    owner.setOutputPath(file.getAbsolutePath());
    owner.previewing = false;
    owner.callback.onCameraStopped();
  }
}
