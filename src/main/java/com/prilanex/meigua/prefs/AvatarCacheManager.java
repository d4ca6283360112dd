/*
 * Loads avatar images into ImageViews through Universal Image Loader and writes avatar bitmaps as
 * JPEG files under the avatar folder from StoragePaths. All the work is done in static methods,
 * and the singleton instance holds no state.
 */
package com.prilanex.meigua.prefs;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.prilanex.meigua.R;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarCacheManager {
  private static final String TAG = "AvatarCacheManager";
  private static boolean useDisplayOptions;
  private static AvatarCacheManager INSTANCE;
  
  static {
    useDisplayOptions = true;
    INSTANCE = new AvatarCacheManager();
  }
  
  private AvatarCacheManager() {
    
  }
  
  public static AvatarCacheManager getInstance() {
    return INSTANCE;
  }
  
  /**
   * Options are rebuilt on every call: memory and disk caching, integer-factor downsampling, and
   * RGB_565 at two bytes per pixel. The app icon shows while loading, and the default head shows
   * for an empty URL or a failure.
   */
  public static void loadAvatar(String url, ImageView target) {
    if (useDisplayOptions) {
      DisplayImageOptions dopt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
          .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .showImageOnLoading(R.drawable.icon)
          .showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).build();
      ImageLoader.getInstance().displayImage(url, target, dopt);
    } else {
      ImageLoader.getInstance().displayImage(url, target);
    }
  }
  
  /**
   * Builds avatarDir/name.jpg, creating the folder if needed, and returns that path whether or not
   * the write succeeded.
   */
  public static String saveAvatar(Bitmap avatar, String avatarFileName) {
    String savePath = StoragePaths.getAvatarDir() + "/" + avatarFileName + ".jpg";
    saveBitmap(avatar, savePath);
    return savePath;
  }
  
  /**
   * Writes the bitmap as JPEG at quality 100, replacing any file at that path. An IOException is
   * logged and swallowed, so callers get no signal of failure.
   */
  public static void saveBitmap(Bitmap b, String filePath) {
    try {
      FileOutputStream fout = new FileOutputStream(filePath);
      BufferedOutputStream bos = new BufferedOutputStream(fout);
      b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
      bos.flush();
      bos.close();
    } catch (IOException e) {
      e.printStackTrace();
      Log.d(TAG, "Save bitmap failed " + filePath);
    }
  }
}
