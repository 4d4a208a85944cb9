// Stand-in for the host platform: the no-code permission service. Saved roles are kept in memory
// (each save and read copies); per-user form permissions are kept as the host sets them.
package kd.bos.servicehelper.permission.nocode;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.model.AppManageTypeEnum;
import kd.bos.permission.nocode.model.AppUseTypeEnum;
import kd.bos.permission.nocode.model.Role;
import kd.bos.permission.nocode.model.RolePerm;

public class NoCodePermissionServiceHelper {

	private static final Map<String, RolePerm> ROLES = new ConcurrentHashMap<>();

	private static final Map<String, Set<String>> PERM_ITEMS = new ConcurrentHashMap<>();

	private static final Map<String, Map<String, Set<String>>> NO_PERM_PROPERTIES = new ConcurrentHashMap<>();

	private static final Map<String, QFilter> DATA_RULES = new ConcurrentHashMap<>();

	private static final Map<String, Set<String>> APPLIED_APP_PERM = new ConcurrentHashMap<>();

	private NoCodePermissionServiceHelper() {
	}

	private static String key(long uid, String formId) {
		return uid + "/" + formId;
	}

	/** Saves a copy; a role without an id gets a new one. */
	public static void saveRolePerm(RolePerm rolePerm) {
		if (rolePerm.getId() == null) {
			rolePerm.setId(String.valueOf(ID.genLongId()));
		}
		ROLES.put(rolePerm.getId(), rolePerm.copy());
	}

	public static RolePerm getRolePerm(String roleId) {
		RolePerm rolePerm = ROLES.get(roleId);
		return rolePerm == null ? null : rolePerm.copy();
	}

	/** The roles of the app, by sort code. */
	public static List<Role> getRoleByAppId(String appId) {
		return ROLES.values().stream().filter(r -> appId.equals(r.getAppId()))
				.sorted(Comparator.comparingInt(Role::getSortCode)).map(RolePerm::copy).collect(Collectors.toList());
	}

	public static void deleteRole(Role role) {
		ROLES.remove(role.getId());
	}

	private static Set<String> appIdsOf(long uid, Predicate<RolePerm> grants) {
		return ROLES.values().stream().filter(r -> r.getAssignUserIds().contains(uid) && grants.test(r))
				.map(Role::getAppId).collect(Collectors.toSet());
	}

	/** The apps of the roles the user is assigned to that manage their app. */
	public static Set<String> getManageAppIds(long uid) {
		return appIdsOf(uid, r -> r.getAppManageType() == AppManageTypeEnum.ALL);
	}

	/** The apps of the roles the user is assigned to that may use their app. */
	public static Set<String> getUsableAppIds(long uid) {
		return appIdsOf(uid, r -> r.getAppUseType() == AppUseTypeEnum.ALL);
	}

	public static Set<String> getPermItems(long uid, String appId, String formId) {
		return new HashSet<>(PERM_ITEMS.getOrDefault(key(uid, formId), Collections.emptySet()));
	}

	public static void setPermItems(long uid, String formId, Set<String> permItemIds) {
		PERM_ITEMS.put(key(uid, formId), permItemIds);
	}

	/** Field names the user may not use, by permission item id. */
	public static Map<String, Set<String>> getNoPermProperties(long uid, String appId, String formId) {
		return new HashMap<>(NO_PERM_PROPERTIES.getOrDefault(key(uid, formId), Collections.emptyMap()));
	}

	public static void setNoPermProperties(long uid, String formId, Map<String, Set<String>> fields) {
		NO_PERM_PROPERTIES.put(key(uid, formId), fields);
	}

	/** The data rule of the user on the form; null when none applies. */
	public static QFilter getDataRuleFilter(long uid, String appId, String formId) {
		return DATA_RULES.get(key(uid, formId));
	}

	public static void setDataRuleFilter(long uid, String formId, QFilter filter) {
		DATA_RULES.put(key(uid, formId), filter);
	}

	/** The forms of other apps granted to each of the apps. */
	public static Map<String, Set<String>> getAppliedAppPerm(List<String> appIds) {
		Map<String, Set<String>> applied = new HashMap<>();
		appIds.stream().filter(APPLIED_APP_PERM::containsKey).forEach(a -> applied.put(a, APPLIED_APP_PERM.get(a)));
		return applied;
	}

	public static void setAppliedAppPerm(String appId, Set<String> formIds) {
		APPLIED_APP_PERM.put(appId, formIds);
	}
}
