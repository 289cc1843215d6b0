/*
 * Static logging helpers. debug and error forward to Android's Log only when their switch is on
 * and the message is non-null. logFile and writeToFile append timestamped lines to a size-capped
 * file under the app storage path when fileLogEnabled is set. The three switches are shared static
 * state that callers set; as plain booleans they start false, so nothing is logged until they are
 * turned on.
 */
package app.util2;

import android.util.Log;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AppLog {

    /**
     * Each switch is read on every call, so toggling it takes effect from the next message.
     */
    public static boolean debugEnabled;
    public static boolean errorEnabled;
    public static boolean fileLogEnabled;

    public static void debug(final String tag, final String message)  {
        if (debugEnabled && message != null) {

            Log.d(tag, message);
        }

    }

    public static void error(final String tag, final String message)  {

        // Log error message
        if (errorEnabled && message != null) {
            Log.e(tag, message);
        }
    }

    public static void warning(final String tag, final String message, final Throwable throwable) {
  }

  public static void logException(final String tag, final String message, Throwable ex) {
  }

  public static void print(final String message){
  }


  public static void logToConsole(final String tag, final String message) {
  }

  /**
   * 写文件日志
   */
  public static void logFile(final String message) {
    // A null tag makes writeToFile skip the logToConsole echo and go straight to the file.
    writeToFile(null,message);
  }

  public static void writeToFile(final String tag, final String message) {

    if (fileLogEnabled && message != null) {
        if(tag != null) logToConsole(tag,message);
      FileWriter writer = null;
      try {
          File file = new File(Utils.getStoragePath() + "/ShowSelf.log");
          if (!file.exists()) {
              file.createNewFile();
          } else {
              // Once the file passes 10 * 1024 = 10240 bytes it is deleted and recreated empty, so
              // older lines are dropped rather than rotated; the check runs before writing, so the
              // file can end up past the cap by one message.
              if(file.length() > 1024 * 10){
                    file.delete();
                  file.createNewFile();
              }
          }
        // Append mode keeps earlier lines; each entry is the current time, " : ", the message and
        // a CRLF line ending.
        writer = new FileWriter(file, true);
        writer.write(PkConfig.getCurrentTime() + " : " + message + "\r\n");
      } catch (Exception e) {
        // Any failure, such as createNewFile failing because the directory is absent, goes to
        // logToConsole instead of reaching the caller.
        logToConsole("", "书写日志发生错误："+e);
      } finally {
        // Close errors are swallowed so the finally block never throws.
        try {
          if (writer != null) {
            writer.close();
          }
        } catch (IOException e) {
        }
      }
    }
  }

}
