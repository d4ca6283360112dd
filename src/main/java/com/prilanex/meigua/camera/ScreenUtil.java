/*
 * Fills a Point with the default display's size as the window manager reports it, width in x and
 * height in y.
 */
package com.prilanex.meigua.camera;

import android.app.Activity;
import android.graphics.Point;

/**
 * Screen size in pixels (CameraActivity sizes its preview with it, CameraVideoThumbActivity its picture).
 */
public class ScreenUtil {

  public static Point getScreenSize(Activity activity) {
    Point size = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(size);
    return size;
  }
}
