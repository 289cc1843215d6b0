/*
 * Process-wide handler for uncaught exceptions, kept as one shared instance. Calling install
 * registers it as the default handler for every thread. When a crash happens, it renders the stack
 * trace to text. If AppLog.fileLogEnabled is set, it appends the trace and a timestamped separator
 * to errorlog.txt in the storage directory. It then ends the process.
 */
package app.util2;

import android.content.Context;

import com.alsania.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	
	private CrashHandler() {
	}
	
	/**
	 * The context argument is never read; the first call creates the instance and every later call
	 * returns that same object.
	 */
	public static CrashHandler getInstance(Context context) {
		if(instance != null)
			return instance;
		instance = new CrashHandler();
		return instance;
	}
	
	public void install() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Closing the PrintWriter flushes the trace into the byte buffer, which is needed
			// before os.toString() reads it.
			PrintWriter pw = new PrintWriter(os);
			throwable.printStackTrace(pw);
			pw.close();

			// 如果未开启文件日志，不将错误信息写入errorlog.txt中
			if (AppLog.fileLogEnabled) {
				StringBuilder sb = new StringBuilder(os.toString());
				sb.append("===========================");
				FileWriter file = null;
				try {
					Date date = new Date();  
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					sb.append(format.format(date)).append("============================").append("\n\n");
					File errFile = new File(Utils.getStorageDir(), "errorlog.txt");
					// Opened in append mode, so each crash adds an entry after the earlier ones
					// instead of replacing the file.
					file = new FileWriter(errFile, true);
					file.write(sb.toString());
					file.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			os.close();
			// Exiting with status 0 ends the process right after logging; the exception is not
			// passed on to any earlier default handler.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
