/*
 * Resolves the app's folders on external storage and creates them on demand. The root, camera and
 * avatar paths are computed once and cached in static fields, where the empty string means not yet
 * resolved. The camera and avatar getters build on getRootDir, which creates the root first so
 * their single-level mkdir has a parent. migrateLegacyDirs moves photos out of the older root and
 * then removes it.
 */
package com.prilanex.meigua.prefs;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
  private static final String ROOT_DIR_NAME   = "Meigua";
  /*老版本根目录*/
  private static final String LEGACY_ROOT_DIR = "Likes";
  
  private static final String CAMERA_DIR_NAME = "Camera";
  private static final String AVATAR_DIR_NAME = "Avatars";
  
  public static final String AVATAR_SUBDIR = ROOT_DIR_NAME + "/" + AVATAR_DIR_NAME;
  private static final String APK_FILE_NAME = "InterMeigua.apk";
  
  /**
   * Read once when the class loads, so later changes to the storage location are not seen.
   */
  private static final File   EXTERNAL_STORAGE_DIR = Environment
                                                       .getExternalStorageDirectory();
  private static String rootDir   = "";
  private static String avatarDir = "";
  private static String cameraDir = "";
  
  /*根目录*/
  public static String getRootDir() {
    // mkdir creates only one level and its result is ignored, so the path is returned even if
    // creation fails.
    if (rootDir.equals("")) {
      rootDir = EXTERNAL_STORAGE_DIR.getAbsolutePath() + "/" + ROOT_DIR_NAME;
      File f = new File(rootDir);
      if (!f.exists()) {
        f.mkdir();
      }
    }
    return rootDir;
  }
  
  public static String getApkPath() {
    String apkPath = StoragePaths.getRootDir() + "/" + APK_FILE_NAME;
    return apkPath;
  }
  
  /**
   * Acts only when the legacy Camera folder exists. Its files are moved into the new Camera
   * folder, then the emptied folder is removed. Legacy avatars are deleted rather than moved, and
   * the legacy root is removed last; File.delete removes a folder only when it is empty.
   */
  public static void migrateLegacyDirs() {
    File cameraDirOld = new File(EXTERNAL_STORAGE_DIR.getAbsolutePath()+"/"+LEGACY_ROOT_DIR+"/"+CAMERA_DIR_NAME);
    if(cameraDirOld.exists()){
        String cameraDirNew = EXTERNAL_STORAGE_DIR.getAbsolutePath()+"/"+ROOT_DIR_NAME+"/"+CAMERA_DIR_NAME;
        File cameraDirNewFile = new File(cameraDirNew);
        if(!cameraDirNewFile.exists()){
          cameraDirNewFile.mkdir();
        }
        File[] cameraFiles = cameraDirOld.listFiles();
        for (int i = 0; i < cameraFiles.length; i++) {
          String imageName = cameraFiles[i].getName();
          // A failed rename leaves the file in place, and the folder then cannot be deleted below
          // because it is not empty.
          cameraFiles[i].renameTo(new File(cameraDirNew+"/"+imageName));
        }
        cameraDirOld.delete();
        
        File avatarDirOld = new File(EXTERNAL_STORAGE_DIR.getAbsolutePath()+"/"+LEGACY_ROOT_DIR+"/"+AVATAR_DIR_NAME);
        if(avatarDirOld.exists()){
          File[] allAvatar = avatarDirOld.listFiles();
          for (int i = 0; i < allAvatar.length; i++) {
              allAvatar[i].delete();
          }
          avatarDirOld.delete();
        }
        File rootDirOld = new File(EXTERNAL_STORAGE_DIR.getAbsolutePath()+"/"+LEGACY_ROOT_DIR);
        if(rootDirOld.exists()){
          rootDirOld.delete();
        }
    }
  }
  
  public static String getCameraDir() {
    if (cameraDir.equals("")) {
      cameraDir = getRootDir() + "/" + CAMERA_DIR_NAME;
      File f = new File(cameraDir);
      if (!f.exists()) {
        f.mkdir();
      }
    }
    return cameraDir;
  }
  
  /** Cover frames of a trimmed video (CameraVideoThumbActivity); made on first use. */
  public static String getThumbDir() {
    // Unlike the cached getters, this recomputes the path and calls mkdirs on every call, creating
    // any missing parents.
    File f = new File(getRootDir(), "Thumb");
    f.mkdirs();
    return f.getAbsolutePath();
  }

  /** Where the resumable video upload keeps its progress (UpLoadService makes it). */
  public static String getUploadCacheDir() {
    // Only builds the path; nothing is created here.
    return getRootDir() + "/UploadCache";
  }

  public static String getAvatarDir() {
    if (avatarDir.equals("")) {
      avatarDir = getRootDir() + "/" + AVATAR_DIR_NAME;
      File f = new File(avatarDir);
      if (!f.exists()) {
        f.mkdir();
      }
    }
    return avatarDir;
  }
}
