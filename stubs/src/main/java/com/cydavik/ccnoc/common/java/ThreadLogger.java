/*
 * Writes through java.util.logging, putting the top of the calling thread's prefix stack in
 * brackets before each message. pushPrefix and popPrefix change that stack, and popping an empty
 * one does nothing. The static block sets a one-line formatter pattern only when none is already
 * set.
 */
package com.cydavik.ccnoc.common.java;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the host's ThreadLogger: a logger over java.util.logging (to stderr) whose lines
 * carry the prefix on top of the calling thread's prefix stack.
 */
public class ThreadLogger {
	private static final ThreadLocal<Deque<String>> s_prefixes = ThreadLocal.withInitial(ArrayDeque::new);

	static {
		// one line a message unless the host's logging configuration says otherwise
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
			System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
		}
	}

	private final Logger m_logger;

	private ThreadLogger(Logger logger) {
		m_logger = logger;
	}

	public static void pushPrefix(String prefix) {
		s_prefixes.get().push(prefix);
	}

	public static void popPrefix() {
		s_prefixes.get().poll();
	}

	public static ThreadLogger getLogger(Class<?> clazz) {
		return new ThreadLogger(Logger.getLogger(clazz.getName()));
	}

	public boolean isTraceEnabled() {
		return m_logger.isLoggable(Level.FINER);
	}

	public boolean isDebugEnabled() {
		return m_logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return m_logger.isLoggable(Level.INFO);
	}

	public void trace(String msg) { log(Level.FINER, msg, null); }
	public void trace(String msg, Throwable t) { log(Level.FINER, msg, t); }
	public void trace(String pattern, Object[] args) { log(Level.FINER, MessageFormat.format(pattern, args), null); }
	public void debug(String msg) { log(Level.FINE, msg, null); }
	public void debug(String pattern, Object[] args) { log(Level.FINE, MessageFormat.format(pattern, args), null); }
	public void info(String msg) { log(Level.INFO, msg, null); }
	public void info(String msg, Throwable t) { log(Level.INFO, msg, t); }
	public void info(String pattern, Object[] args) { log(Level.INFO, MessageFormat.format(pattern, args), null); }
	public void warn(String msg) { log(Level.WARNING, msg, null); }
	public void warn(String msg, Throwable t) { log(Level.WARNING, msg, t); }
	public void warn(String pattern, Object[] args) { log(Level.WARNING, MessageFormat.format(pattern, args), null); }
	public void error(String msg) { log(Level.SEVERE, msg, null); }
	public void error(String msg, Throwable t) { log(Level.SEVERE, msg, t); }
	public void error(String pattern, Object[] args) { log(Level.SEVERE, MessageFormat.format(pattern, args), null); }
	public void fatal(String msg) { log(Level.SEVERE, msg, null); }

	private void log(Level level, String msg, Throwable t) {
		if (m_logger.isLoggable(level)) {
			String prefix = s_prefixes.get().peek();
			m_logger.log(level, prefix == null ? msg : "[" + prefix + "] " + msg, t);
		}
	}
}
