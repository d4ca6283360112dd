/*
 * One shared, lazily made instance serves both picks, which use the same rule. Among sizes at
 * least minWidth wide the smallest aspect gap to rate wins, otherwise the widest size.
 */
package com.prilanex.meigua.camera;

import android.hardware.Camera.Size;

import java.util.List;

/**
 * Picks the picture and preview sizes for CameraInterface: the size at least minWidth wide whose
 * long side over short side is closest to rate (the screen's height over width, e.g. 1.78); when
 * none is that wide, the widest size.
 */
public class CameraSizeSelector {
  private static CameraSizeSelector instance;

  public static synchronized CameraSizeSelector getInstance() {
    if (instance == null) {
      instance = new CameraSizeSelector();
    }
    return instance;
  }

  public Size pickPictureSize(List<Size> sizes, float rate, int minWidth) {
    return pick(sizes, rate, minWidth);
  }

  public Size pickPreviewSize(List<Size> sizes, float rate, int minWidth) {
    return pick(sizes, rate, minWidth);
  }

  private Size pick(List<Size> sizes, float rate, int minWidth) {
    Size best = null;
    for (Size s : sizes) {
      // The strict < keeps the first of equally close sizes. With rate 1.78, 1280 x 720 and 1920 x
      // 1080 tie near 1.778, so whichever is listed first is kept.
      if (s.width >= minWidth && (best == null || ratioGap(s, rate) < ratioGap(best, rate))) {
        best = s;
      }
    }
    if (best == null) {
      for (Size s : sizes) {
        if (best == null || s.width > best.width) {
          best = s;
        }
      }
    }
    // An empty list gives null.
    return best;
  }

  private static float ratioGap(Size s, float rate) {
    // Taking long side over short side makes 720 x 1280 and 1280 x 720 score the same.
    return Math.abs((float) Math.max(s.width, s.height) / Math.min(s.width, s.height) - rate);
  }
}
