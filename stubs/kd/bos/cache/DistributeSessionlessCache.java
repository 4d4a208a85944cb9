// Stand-in for the host platform: a cache region whose entries live until their timeout passes.
package kd.bos.cache;

import java.time.Clock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {

	/** The host's clock; a test may move it on to let entries expire. */
	public static volatile Clock clock = Clock.systemUTC();

	private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

	/** The value, or null when there is none or it has expired. */
	public String get(String key) {
		Object[] entry = entries.get(key);
		if (entry == null || clock.millis() >= (Long) entry[1]) {
			return null;
		}
		return (String) entry[0];
	}

	public void put(String key, String value, int timeoutSeconds) {
		entries.put(key, new Object[] {value, clock.millis() + timeoutSeconds * 1000L});
	}
}
