/*
 * Compile-time logging switches and folder name parts, read as constants by classes such as
 * CrashHandler.
 */
package com.prilanex.meigua.util;

/**
 * 日志开关定义。
 * 
 */
public interface LogConfig {
  /**
   * 是否开启日志打印。
   */
  public static final boolean DEBUG_ENABLED = false;
  
  public static final String LOG_ROOT_PATH = "\\meigua";
  
  public static final String LOG_DIR_NAME  = "meigua_log";
  
  public static final String ERROR_DIR_NAME  = "\\error";
  
  
}
