/*
 * Reads each bitmap into an int array of ARGB pixels, row by row (index y * width + x), and
 * changes the colour channels while keeping each pixel's alpha. A new ARGB_8888 bitmap is then
 * built from the array.
 */
package com.prilanex.meigua.camera;

import android.graphics.Bitmap;

/**
 * The picture effects of the camera flow. Each returns a new bitmap and leaves its input as it is;
 * EffectsAdapter shows them on thumbnails and CameraEffectFilterThread applies the chosen one to
 * the picture.
 */
public class ImageFilters {

  public static Bitmap resize(Bitmap source, int width, int height) {
    // Passing true applies bilinear filtering while scaling.
    return Bitmap.createScaledBitmap(source, width, height, true);
  }

  /** 模糊: 3 x 3 Gaussian blur (weights 1 2 1 / 2 4 2 / 1 2 1). */
  public static Bitmap blur(Bitmap source) {
    int w = source.getWidth(), h = source.getHeight();
    int[] in = pixels(source), out = new int[w * h];
    int[] weights = {1, 2, 1, 2, 4, 2, 1, 2, 1};
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int r = 0, g = 0, b = 0, k = 0;
        for (int dy = -1; dy <= 1; dy++) {
          for (int dx = -1; dx <= 1; dx++, k++) {
            // Neighbours past an edge are clamped to the nearest edge pixel, so border pixels
            // reuse their own row or column.
            int c = in[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))];
            r += ((c >> 16) & 0xff) * weights[k];
            g += ((c >> 8) & 0xff) * weights[k];
            b += (c & 0xff) * weights[k];
          }
        }
        // The weights sum to 16, so dividing by 16 keeps brightness: a flat area of 100 stays 100.
        // Alpha comes from the centre pixel.
        out[y * w + x] = argb(in[y * w + x], r / 16, g / 16, b / 16);
      }
    }
    return bitmap(out, w, h);
  }

  /** 怀旧: sepia tone. */
  public static Bitmap nostalgia(Bitmap source) {
    int[] p = pixels(source);
    for (int i = 0; i < p.length; i++) {
      int r = (p[i] >> 16) & 0xff, g = (p[i] >> 8) & 0xff, b = p[i] & 0xff;
      // Sums can pass 255 and are clamped: white gives 344, 306 and 238 before clamping, so the
      // result is 255, 255, 238.
      p[i] = argb(p[i], (int) (0.393 * r + 0.769 * g + 0.189 * b), (int) (0.349 * r + 0.686 * g + 0.168 * b),
          (int) (0.272 * r + 0.534 * g + 0.131 * b));
    }
    return bitmap(p, source.getWidth(), source.getHeight());
  }

  /**
   * 光照: a light at (centerX, centerY) brightens the disc of radius min(width, height) / 2 by up to
   * strength, fading to nothing at its edge.
   */
  public static Bitmap lighting(Bitmap source, int centerX, int centerY, float strength) {
    int w = source.getWidth(), h = source.getHeight();
    int[] p = pixels(source);
    float radius = Math.min(w, h) / 2f;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        double d = Math.hypot(x - centerX, y - centerY);
        if (d < radius) {
          // The boost falls off linearly with distance. With strength 80 it is 80 at the centre
          // and 40 halfway out, and it stops at the radius. The centre may lie outside the bitmap.
          int add = (int) (strength * (1 - d / radius));
          int c = p[y * w + x];
          p[y * w + x] = argb(c, ((c >> 16) & 0xff) + add, ((c >> 8) & 0xff) + add, (c & 0xff) + add);
        }
      }
    }
    return bitmap(p, w, h);
  }

  /** 光晕: the middle disc (radius min(width, height) / 2) stays sharp, the rest is blurred. */
  public static Bitmap halo(Bitmap source) {
    int w = source.getWidth(), h = source.getHeight();
    // The whole image is blurred first; then pixels inside the centred disc are copied back from
    // the sharp copy.
    int[] sharp = pixels(source), p = pixels(blur(source));
    float radius = Math.min(w, h) / 2f;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        if (Math.hypot(x - w / 2f, y - h / 2f) < radius) {
          p[y * w + x] = sharp[y * w + x];
        }
      }
    }
    return bitmap(p, w, h);
  }

  /** 高亮: every channel a fifth brighter. */
  public static Bitmap highlight(Bitmap source) {
    int[] p = pixels(source);
    for (int i = 0; i < p.length; i++) {
      // Multiplying before dividing keeps precision: 200 becomes 240, and 250 becomes 300, clamped
      // to 255.
      p[i] = argb(p[i], ((p[i] >> 16) & 0xff) * 6 / 5, ((p[i] >> 8) & 0xff) * 6 / 5, (p[i] & 0xff) * 6 / 5);
    }
    return bitmap(p, source.getWidth(), source.getHeight());
  }

  /** 底片: the negative. */
  public static Bitmap negative(Bitmap source) {
    int[] p = pixels(source);
    for (int i = 0; i < p.length; i++) {
      // Only the colour bits are flipped, e.g. 0xFF102030 becomes 0xFFEFDFCF.
      p[i] = (p[i] & 0xff000000) | (~p[i] & 0x00ffffff);
    }
    return bitmap(p, source.getWidth(), source.getHeight());
  }

  private static int[] pixels(Bitmap source) {
    int[] p = new int[source.getWidth() * source.getHeight()];
    // Stride equals width, so the array has no gap between rows.
    source.getPixels(p, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
    return p;
  }

  private static Bitmap bitmap(int[] p, int w, int h) {
    return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
  }

  /** Keeps the alpha of c and clamps each channel to 0..255. */
  private static int argb(int c, int r, int g, int b) {
    return (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
  }

  private static int clamp(int v) {
    // E.g. -5 becomes 0 and 300 becomes 255.
    return v < 0 ? 0 : v > 255 ? 255 : v;
  }
}
