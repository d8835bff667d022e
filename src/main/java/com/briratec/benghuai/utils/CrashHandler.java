/*
 * One shared instance becomes the process-wide default handler once init runs. Each uncaught
 * exception is written, with the thread name, to a timestamped file in the crash directory. The
 * exception is then passed to the handler that was installed before, so the normal crash behaviour
 * still follows.
 */
package com.briratec.benghuai.utils;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常写入应用目录 crash/ 下的日志文件, 然后交给原来的默认处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		// Skips when this handler is already installed, so a second init cannot store it as its
		// own predecessor and delegate to itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			File file = new File(FileUtil.getDir(mContext, FileUtil.CRASH_DIR), "crash-" + time + ".log");
			PrintWriter pw = new PrintWriter(file, "UTF-8");
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
