/*
 * Rotates through a matrix into a new, filtered bitmap; at 90 or 270 degrees the sides swap, e.g.
 * 640 x 480 becomes 480 x 640.
 */
package com.prilanex.meigua.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap by the given degrees (clockwise when positive) into a new bitmap.
 */
public class BitmapRotator {

  public static Bitmap rotate(Bitmap source, float degrees) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }
}
