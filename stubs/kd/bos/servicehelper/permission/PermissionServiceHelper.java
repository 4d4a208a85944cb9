// Stand-in for the host platform: the platform's function permissions, as the host grants them.
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionServiceHelper {

	private static final Set<String> GRANTS = ConcurrentHashMap.newKeySet();

	private PermissionServiceHelper() {
	}

	private static String key(long userId, String formId, String permItemId) {
		return userId + "/" + formId + "/" + permItemId;
	}

	public static void grant(long userId, String formId, String permItemId) {
		GRANTS.add(key(userId, formId, permItemId));
	}

	/** Whether the user holds the permission item on the form; this host has one org. */
	public static boolean checkPermission(long userId, Long orgId, String formId, String permItemId) {
		return GRANTS.contains(key(userId, formId, permItemId));
	}
}
