package com.dravera.pas.platform.core.utils;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes exceptions to the platform's log.
 */
public class ExceptionLogger {

	/**
	 * Logs the exception with its stack as an error status of this plug-in.
	 * @param e - the exception
	 */
	public static void logException(Exception e) {
		// ILog.of attributes the entry to the bundle that loaded this class.
		ILog log = ILog.of(ExceptionLogger.class);
		// A null message becomes the text "null". The stack travels with e.
		log.log(Status.error(String.valueOf(e.getMessage()), e));
	}
}
