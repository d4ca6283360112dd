/*
 * The shutter callback that CameraInterface.takePicture passes; onShutter does nothing.
 */
package com.prilanex.meigua.camera;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {

  final CameraInterface owner;

  ShutterListener(CameraInterface cameraInterface) {
    owner = cameraInterface;
  }
  
  @Override
  public void onShutter() {
  }
}
