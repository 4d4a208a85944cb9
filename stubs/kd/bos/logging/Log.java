// Stand-in for the host platform: a logger printing through java.util.logging, with {} filled in.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	private final Logger logger;

	Log(String name) {
		this.logger = Logger.getLogger(name);
	}

	/** The arguments fill the {} in order; a last argument that is a Throwable is logged with the message. */
	public void info(String format, Object... args) {
		log(Level.INFO, format, args);
	}

	public void debug(String format, Object... args) {
		log(Level.FINE, format, args);
	}

	public void error(Throwable e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	}

	private void log(Level level, String format, Object... args) {
		if (!logger.isLoggable(level)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int i = 0;
		for (int at = format.indexOf("{}"); at >= 0 && i < args.length; at = format.indexOf("{}", from)) {
			sb.append(format, from, at).append(args[i++]);
			from = at + 2;
		}
		sb.append(format.substring(from));
		Object last = args.length > 0 ? args[args.length - 1] : null;
		logger.log(level, sb.toString(), last instanceof Throwable ? (Throwable) last : null);
	}
}
