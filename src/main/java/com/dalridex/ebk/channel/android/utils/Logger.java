/*
 * Wraps android.util.Log so each logger prefixes messages with its class's full name and writes
 * under its tag. Messages below a level named by AppUtils are dropped. That level is a single
 * static value, set again by each getLogger call and shared by every instance.
 */
package com.dalridex.ebk.channel.android.utils;

import android.util.Log;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 개발용 로거
 *
 */
public final class Logger {

	/**
	 * Maps level names to Log priorities; OFF is 9, above ASSERT's 7, so every isX check is false
	 * and nothing is written.
	 */
	private static Map<String, Integer> arrLogLevel = new HashMap<String, Integer>();
	private static int logLevel;

	static {
		arrLogLevel.put("VERBOSE",	Log.VERBOSE);	// 2
		arrLogLevel.put("DEBUG",	Log.DEBUG);		// 3
		arrLogLevel.put("INFO",		Log.INFO);		// 4
		arrLogLevel.put("WARN",		Log.WARN);		// 5
		arrLogLevel.put("ERROR",	Log.ERROR);		// 6
		arrLogLevel.put("ASSERT",	Log.ASSERT);	// 7
		arrLogLevel.put("OFF",		9);
	}

	private Class<?> loggingClass;
	private String loggingTag;

	private Logger() {
		// An unknown level name gives null here, and unboxing it throws NullPointerException.
		logLevel = arrLogLevel.get(AppUtils.getLogLevel());
	}

	public boolean isVerbose() {
		return logLevel <= Log.VERBOSE;
	}

	public boolean isDebug() {
		return logLevel <= Log.DEBUG;
	}

	public boolean isInfo() {
		return logLevel <= Log.INFO;
	}

	public boolean isWarn() {
		return logLevel <= Log.WARN;
	}

	public boolean isError() {
		return logLevel <= Log.ERROR;
	}

	public boolean isAssert() {
		return logLevel <= Log.ASSERT;
	}

	private void logging(int logType, String msg, Throwable tr) {
		// With level INFO (4), debug (3) is dropped and warn (5) is written.
		if (logLevel <= logType) {
			StringBuffer output = new StringBuffer();
			output.append(loggingClass.getName()).append(" > ").append(msg);

			switch (logType) {
				case Log.VERBOSE:{
					Log.v(loggingTag, output.toString());
					break;
				}

				case Log.DEBUG:{
					Log.d(loggingTag, output.toString());
					break;
				}

				case Log.INFO:{
					Log.i(loggingTag, output.toString());
					break;
				}

				case Log.WARN:{
					Log.w(loggingTag, output.toString());
					break;
				}

				case Log.ERROR:{
					// Only this branch passes the throwable; any other type falls to default and
					// is written as an error without it.
					Log.e(loggingTag, output.toString(), tr);
					break;
				}

				default:{
					Log.e(loggingTag, output.toString());
					break;
				}
			}
		}
	}

	public void verbose(String msg) {
		logging(Log.VERBOSE, msg, null);
	}

	public void debug(String msg) {
		logging(Log.DEBUG, msg, null);
	}

	public void info(String msg) {
		logging(Log.INFO, msg, null);
	}

	public void warn(String msg) {
		logging(Log.WARN, msg, null);
	}

	public void error(String msg) {
		logging(Log.ERROR, msg, null);
	}

	public void error(String msg, Throwable tr) {
		logging(Log.ERROR, msg, tr);
	}

	public static Logger getLogger(Class<?> clazz, String tag) {
		Logger result = new Logger();
		result.setLoggingClass(clazz);
		result.setLoggingTag(tag);
		return result;
	}

	public static Logger getLogger(Class<?> clazz) {
		// For class a.b.Foo the tag is Foo, while the message prefix stays a.b.Foo.
		return getLogger(clazz, clazz.getSimpleName());
	}

	public Class<?> getLoggingClass() {
		return loggingClass;
	}

	public void setLoggingClass(Class<?> loggingClass) {
		this.loggingClass = loggingClass;
	}

	public String getLoggingTag() {
		return loggingTag;
	}

	public void setLoggingTag(String loggingTag) {
		this.loggingTag = loggingTag;
	}

}
