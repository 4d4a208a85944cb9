// Stand-in for the host platform: the entities the current run mode leaves out, as the host sets them.
package kd.bos.servicehelper.runmode;

import java.util.HashMap;
import java.util.Map;

public class RunModeServiceHelper {

	private static volatile Map<String, String> entityBlacklist = new HashMap<>();

	private RunModeServiceHelper() {
	}

	public static void setEntityBlacklist(Map<String, String> blacklist) {
		entityBlacklist = blacklist;
	}

	/** Entity numbers left out, by entity id. */
	public static Map<String, String> getAllEntityBlacklist() {
		return new HashMap<>(entityBlacklist);
	}
}
