/*
 * Installs itself as the default uncaught-exception handler when first requested, keeping the
 * handler it replaced. On a crash it formats the stack trace, sends it through the account manager
 * once an AppContext has been set, pauses briefly and then passes the crash to the kept handler.
 */
package com.pridaria.appshare;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 * 
 */
public final class CrashHandler implements UncaughtExceptionHandler {

	private static CrashHandler instance;

	private UncaughtExceptionHandler defaultHandler;
	private AppContext appContext;

	private CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 */
	public final void setAppContext(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// With no earlier handler kept, a crash is neither reported nor passed on.
		if (defaultHandler != null) {
			String stackTrace = formatStackTrace(ex);
			try {
				if (appContext != null)
					appContext.getAccountManager().sendCrashReport(stackTrace);
				// The 200 ms pause runs before delegation whether or not a report was sent; errors
				// from sending are swallowed.
				Thread.sleep(200);
			} catch (InterruptedException exError) {
			} catch (Exception exError) {
			}
			defaultHandler.uncaughtException(thread, ex);

		}

	}

	/**
	 * 格式化堆栈信息
	 */

	private static final String formatStackTrace(Throwable ex) {
		if (ex != null) {
			StackTraceElement[] trace = ex.getStackTrace();
			StringBuilder sb = new StringBuilder();
			sb.append(ex.getMessage()).append("\n");
			for (int i = 0; i < trace.length; i++) {
				sb.append(trace[i].toString()).append("\n");
			}

			// Only the first cause is appended, so deeper causes in the chain are left out.
			Throwable cause = ex.getCause();
			if (cause != null) {
				StackTraceElement[] causeTrace = cause.getStackTrace();
				sb.append(cause.getMessage()).append("\n");
				for (int i = 0; i < causeTrace.length; i++) {
					sb.append(causeTrace[i].toString()).append("\n");
				}
			}

			return sb.toString();

		}
		return null;
	}

}
