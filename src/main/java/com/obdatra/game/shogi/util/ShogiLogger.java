/*
 * Wraps a named java.util.logging Logger. Messages are built with String.format and then logged at
 * INFO, WARNING or SEVERE. A shared instance named SLogger is created without parent handlers, and
 * getSeverity reports the logger's level as a number from 0 to 3.
 */
package com.obdatra.game.shogi.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Wrapper class for {@link java.util.logging.Logger}
 * <br>
 * default level is {@link Level#OFF}.
 * 
 * @see Logger
 * @see Level
 */
public class ShogiLogger {
	public final static ShogiLogger instance = new ShogiLogger("SLogger", false);
	private Logger logger = null;
		
	public ShogiLogger(String name, boolean useParentHandlers) {
		// Logger.getLogger returns the same logger for the same name, so ShogiLoggers built with
		// one name share their level and settings.
		logger = Logger.getLogger(name);
		logger.setUseParentHandlers(useParentHandlers);
		logger.setLevel(Level.OFF);
	}
	
	/**
	 * Maps SEVERE to 3, WARNING to 2, INFO or CONFIG to 1 and FINE, FINER or FINEST to 0. Any
	 * other level, including the OFF set in the constructor, ALL or null, falls to the default of
	 * 1.
	 */
	public int getSeverity() {
		int severity = 1;
		Level level = logger.getLevel();
		if (level == Level.SEVERE)
			severity = 3;
		else if (level == Level.WARNING)
			severity = 2;
		else if (level == Level.INFO || level == Level.CONFIG)
			severity = 1;
		else if (level == Level.FINE)
			severity = 0;
		else if (level == Level.FINER)
			severity = 0;
		else if (level == Level.FINEST)
			severity = 0;

		return severity;
	}

	public void info(String format, Object... args) {
		// The message is formatted even when the level is OFF, and a bad format string throws here
		// before any logging check.
		logger.log(Level.INFO, String.format(format, args));
	}
	public void warn(String format, Object... args) {
		logger.log(Level.WARNING, String.format(format, args));
	}
	public void error(String format, Object... args) {
		logger.log(Level.SEVERE, String.format(format, args));
	}
}
