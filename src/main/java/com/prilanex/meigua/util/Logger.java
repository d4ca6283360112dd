/*
 * Static log methods with empty bodies, so each call costs only the building of its arguments.
 */
package com.prilanex.meigua.util;

/**
 * 日志输出已关闭，各方法均为空实现。
 */
public class Logger {
  
  public static void logInfo(String msg){
  }
  public static void logInfo(String s,String msg){
	  }
  
  public static void logError(String msg){
  }
  public static void logError(String s,String msg){
  }
}
