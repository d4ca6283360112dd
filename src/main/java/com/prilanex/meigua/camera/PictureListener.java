/*
 * A still-picture callback tied to its CameraInterface owner; onPictureTaken ignores the data it
 * receives.
 */
package com.prilanex.meigua.camera;

import android.hardware.Camera;

class PictureListener implements Camera.PictureCallback {

  final CameraInterface owner;

  PictureListener(CameraInterface cameraInterface) {
    owner = cameraInterface;
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera) {
  }
}
