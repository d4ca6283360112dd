/*
 * Installs itself as the process-wide handler for uncaught exceptions. It keeps the handler that
 * was in place before and passes each crash on to it. It also holds a thread class that writes a
 * throwable's stack trace, with its causes, to a timestamped file in the error log folder on
 * external storage.
 */
package com.prilanex.meigua.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
  
  private Thread.UncaughtExceptionHandler defaultHandler;
  
  private static final CrashHandler INSTANCE = new CrashHandler();
  @SuppressLint("SimpleDateFormat")
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  private Context context;

  private CrashHandler(){ }
  
  public static CrashHandler getInstance(){
      return INSTANCE;
  }
  
  /**
   * Must run before any crash, since uncaughtException calls the saved handler. Calling it a
   * second time would save this object as its own previous handler.
   */
  public void init(Context context){
      this.context = context;
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
  }
  
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    defaultHandler.uncaughtException(thread, ex);
  }
  
  /**
   * A thread that writes one throwable's log in the background; any exception during the write is
   * swallowed.
   */
  private class CrashLogWriter extends Thread{
    
    private Throwable throwable;
    
    public CrashLogWriter(Throwable thr){
      this.throwable = thr;
    }

    @Override
    public void run() {
        try {
          writeLogFile(throwable);
        }catch (Exception e){
          
        }
    }
    
    /**
     * Returns the file name, or null if writing threw. The name is error-<epoch millis>.log, and
     * the file starts with the formatted time and a CRLF, followed by the trace text.
     * printStackTrace already includes the Caused by chain, and the loop adds a full trace for
     * each cause after it. Nothing is written when external storage is not mounted, but the name
     * is still returned.
     */
    private String writeLogFile(Throwable ex){
      StringBuffer sb = new StringBuffer();
      StringWriter writer = new StringWriter();
      PrintWriter pw = new PrintWriter(writer);
      ex.printStackTrace(pw);
      Throwable cause = ex.getCause();
      // 循环着把所有的异常信息写入writer中
      while (cause != null) {
          cause.printStackTrace(pw);
          cause = cause.getCause();
      }
      pw.close();// 记得关闭
      String result = writer.toString();
      sb.append(result);
      String fileName;
      try { 
          String time = DATE_FORMAT.format(new Date());
          fileName = "error-" + new Date().getTime() + ".log";
          if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // The folder is the external storage path joined directly with the two LogConfig
            // parts, and the file name is appended with nothing in between.
            String currentLogPath =  android.os.Environment.getExternalStorageDirectory().getAbsolutePath().concat(LogConfig.LOG_ROOT_PATH.concat(LogConfig.ERROR_DIR_NAME));
            File file = new File(currentLogPath);
            if(!file.exists()){
              file.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(currentLogPath.concat(fileName));
            fos.write(time.concat("\r\n").getBytes());
            fos.write(sb.toString().getBytes());
            fos.close();
          }
      } catch (Exception e) { 
          fileName = null;
      } 
      return fileName;
    }
  }
}
