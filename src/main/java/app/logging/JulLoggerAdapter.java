/*
 * Adapts BaseLogger onto a java.util.logging Logger. handleLog maps the five LogLevel ordinals to
 * JUL levels and builds a LogRecord named after the wrapped logger. It then sets the record's
 * source class and method from the first stack frame outside the logging classes. The is*Enabled
 * checks ask the wrapped Logger about the same JUL level that handleLog would use, so a level test
 * agrees with the record it guards.
 */
package app.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import levels.LogLevel;
import logger.BaseLogger;
import logger.LogFrameFilter;
import logger.LogMarker;
import logger.LogRecordFactory;

public final class JulLoggerAdapter extends BaseLogger {
	private static final long serialVersionUID = -8053026990503422791L;

	public static String helperClassName = LogMarker.class.getName();

	public static String baseClassName = BaseLogger.class.getName();

	public static String log = JulLoggerAdapter.class.getName();

	/**
	 * These are the class names skipped when searching for the caller frame. isIgnoredClass reads
	 * exactly the first four entries, so the array must keep at least four.
	 */
	public static String[] ignoredClassNames = new String[] { helperClassName, baseClassName, log, LogFrameFilter.class.getName() };

	/**
	 * Transient, so serialization skips it; the constructor copies its name into the inherited
	 * name field, which is set as the logger name on every record.
	 */
	public final transient Logger logger;
 
	public JulLoggerAdapter(final Logger logger) {
		this.logger = logger;
		this.name = logger.getName();
	}

	/**
	 * Returns true when className is this adapter or any of the four listed names. The first test
	 * is only a shortcut, since log is also in the array.
	 */
	public final boolean isIgnoredClass(String className) {
		if (className.equals(log)) {
			return true;
		}
		String[] ignoredClassNames = JulLoggerAdapter.ignoredClassNames;
		for (int i = 0; i < 4; ++i)
			if (ignoredClassNames[i].equals(className))
				return true;
		return false;
	}

	@Override
	public final void handleLog(LogLevel logLevel, String message, Throwable throwable) {
		Level level = null;
		// Maps by ordinal position, so reordering the LogLevel constants changes the mapping. For
		// example, ordinal 2 becomes INFO, and any ordinal above 4 throws.
		switch (logLevel.ordinal()) {
		case 0:
			level = Level.SEVERE;
			break;
		case 1:
			level = Level.WARNING;
			break;
		case 2:
			level = Level.INFO;
			break;
		case 3:
			level = Level.FINE;
			break;
		case 4:
			level = Level.FINEST;
			break;
		default:
			throw new IllegalStateException("Level " + logLevel + " is not recognized.");
		}
		// A null message is handed to LogRecordFactory as null; the record text is whatever the
		// factory's message field holds.
		String msg = ((message == null) ? new LogRecordFactory(null, null, null) : new LogRecordFactory(message, null, null)).message;
		LogRecord logRecord = new LogRecord(level, msg);
		logRecord.setLoggerName(this.name);
		logRecord.setThrown(throwable);
		// The caller is the first frame after the logging classes.
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		// First pass finds the first frame whose class is ignored. If there is none, j stays -1
		// and the second pass starts from index 0.
		int i = 0;
		int j = -1;
		int k = stackTraceElements.length;
		while (i < k)
			if (isIgnoredClass(stackTraceElements[i].getClassName())) {
				j = i;
				break;
			}
			else
				++i;
		// Second pass takes the first non-ignored frame after that point as the caller. For
		// example, frames [JulLoggerAdapter, BaseLogger, App] give j = 0 and then j = 2, so App's
		// class and method are recorded. If every remaining frame is ignored, the source stays
		// unset.
		i = j + 1;
		j = -1;
		for (; i < k; i++) {
			if (!isIgnoredClass(stackTraceElements[i].getClassName())) {
				j = i;
				break;
			}
		}
		if (j != -1) {
			StackTraceElement element = stackTraceElements[j];
			logRecord.setSourceClassName(element.getClassName());
			logRecord.setSourceMethodName(element.getMethodName());
		}
		this.logger.log(logRecord);
	}

	@Override
	public final boolean isErrorEnabled() {
		return this.logger.isLoggable(Level.SEVERE);
	}

	@Override
	public final boolean isWarningEnabled() {
		return this.logger.isLoggable(Level.WARNING);
	}

	@Override
	public final boolean isInfoEnabled() {
		return this.logger.isLoggable(Level.INFO);
	}

	@Override
	public final boolean isDebugEnabled() {
		return this.logger.isLoggable(Level.FINE);
	}

	@Override
	public final boolean isTraceEnabled() {
		return this.logger.isLoggable(Level.FINEST);
	}
}
