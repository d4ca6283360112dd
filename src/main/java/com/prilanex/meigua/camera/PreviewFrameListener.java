/*
 * The preview-frame callback that CameraInterface.startPreview installs; each frame is received
 * and dropped at once.
 */
package com.prilanex.meigua.camera;

import android.hardware.Camera;

class PreviewFrameListener implements Camera.PreviewCallback {

  final CameraInterface owner;

  PreviewFrameListener(CameraInterface cameraInterface) {
    owner = cameraInterface;
  }
  
  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    return;
  }
}
