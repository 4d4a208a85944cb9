/*
 * Gates no-code application access for the current request user: verify methods turn a failed
 * boolean check into a RestApiException, check methods answer true or false, and query methods
 * fill a caller-supplied map. Most checks read the user from RequestContext and ask
 * NoCodePermissionServiceHelper for the user's manageable apps, usable apps, granted function
 * items, data-rule filter or hidden fields. The user and admin-org forms, and forms whose id
 * StringUtils.isNumeric rejects, are treated as outside no-code rules, and the PassTemp variants
 * let template apps through. Share links are checked against the share record's expiry and its
 * JSON context. The role helpers create or extend an app's system administrator role, or delete
 * all of the app's roles.
 */
package kd.bos.nocode.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.nocode.restapi.common.exception.RestApiException;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.model.AppManageTypeEnum;
import kd.bos.permission.nocode.model.AppUseTypeEnum;
import kd.bos.permission.nocode.model.Role;
import kd.bos.permission.nocode.model.RolePerm;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.permission.nocode.NoCodePermissionServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.StringUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>
 *     表单级权限代理工具类
 * </p>
 *
 */
public class NoCodePermHelper {

	/**
	 * Regex form of the separator, because split takes a regular expression: a bare $ matches only
	 * the end of input, so getRoleName would get the whole name back.
	 */
	private static final String ROLE_NAME_SPLIT_REG = "\\$";
	/**
	 * Literal separator used by setRoleName, e.g. setRoleName("Sales","42") gives "Sales$42", and
	 * getRoleName of that gives "Sales" again.
	 */
	private static final String ROLE_NAME_SPLIT = "$";
	private static final String ID = "id";

	/**
	 * 查询任务默认线程池
	 */
	protected static ExecutorService pool = ThreadPools.newCachedExecutorService(
			"NoCode-Perm-Query-Thread", 3, 6);
    /**
     * 零代码实体单据编号
     */
    private static final String BOS_DEVPN_FORMMETA = "bos_devpn_formmeta";
    /**
     * 应用ID字段
     */
    private static final String BIZ_APPID = "bizappid";

    private static final Log logger = LogFactory.getLog(NoCodePermHelper.class);

	/**
	 * Static utility only; the constructor throws, so no instance can be made even through
	 * reflection.
	 */
	private NoCodePermHelper(){
		throw new IllegalStateException("NoCodePermHelper class");
	}

    /**
	 * 校验当前用户管理权限,不通过抛异常
	 * @param appid 应用id
	 */
	public static void verifyManage(String appid){
		verifyManage(RequestContext.get().getCurrUserId(),appid);
	}


	/**
	 * 校验用户管理权限,不通过抛异常
	 * @param user
	 * @param appid
	 */
	public static void verifyManage(Long user,String appid){
		boolean check = checkUserAppManageInNoCode(user, appid);
		if(!check){
			throw new RestApiException("权限不足");
		}
	}

	/**
	 * 校验当前用户应用使用权，模板应用放行，不通过抛异常
	 * @param appid 应用id
	 */
	public static void verifyUsePermPassTemp(String appid){
		// Template app ids are checked first, so a template app passes even for a user who holds
		// no role in it.
		if(NcEntityTypeUtil.queryTemplateAppIds().contains(appid)){
			return;
		}
		verifyUsePerm(appid);
	}

    /**
     * 校验当前用户应用使用权，不通过抛异常
     * @param appid 应用id
     */
    public static void verifyUsePerm(String appid){
        verifyUsePerm(RequestContext.get().getCurrUserId(),appid);
    }

	/**
	 * 校验用户应用使用权，不通过抛异常
	 * @param user
	 * @param appid
	 */
	public static void verifyUsePerm(Long user,String appid){
		boolean check = checkUserAppUseInNoCode(user, appid);
		if(!check){
			throw new RestApiException("权限不足");
		}
	}

	/**
	 * 判断分享是否有效
	 * @param appid
	 * @param formId
	 * @param shareId
	 * @return
	 */
	public static boolean isShare(String appid, String formId, String shareId) {
		// The part before the first underscore is the share key passed to loadSingle, e.g. "123_x"
		// loads "123"; an empty share id or an unknown record yields false.
		if(StringUtils.isNotEmpty(shareId)) {
			String shareNo = shareId.split("_")[0];
			DynamicObject shareObj = BusinessDataServiceHelper.loadSingle(shareNo, "bos_svc_share");
			if(shareObj != null) {
				Date expiretime = shareObj.getDate("expiretime");
				// An expired share is rejected before its context is parsed.
				if (System.currentTimeMillis()>expiretime.getTime()) {
					return false;
				}
				String context = shareObj.getString("sharecontext_tag");
				if(StringUtils.isEmpty(context)) {
					return false;
				}
				JSONObject json = JSONObject.parseObject(context);
				// appId and formId only restrict the match when the argument is non-empty and the
				// key is present; a context holding only appId accepts any formId.
				if(StringUtils.isNotEmpty(appid)&& json.containsKey("appId") && !appid.equals(json.getString("appId"))) {
					return false;
				}
				if (StringUtils.isNotEmpty(formId) && json.containsKey("formId") && !formId.equals(json.getString("formId"))) {
					return false;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * 查看类的分享,用于查询验证
	 * @param shareId
	 * @return
	 */
	public static boolean isViewShare(String shareId) {
		if(StringUtils.isNotEmpty(shareId)) {
			String shareNo = shareId.split("_")[0];
			DynamicObject shareObj = BusinessDataServiceHelper.loadSingle(shareNo, "bos_svc_share");
			if(shareObj != null) {
				String context = shareObj.getString("sharecontext_tag");
				if(StringUtils.isEmpty(context)) {
					return false;
				}
				// Everything from the first ? onward is dropped, so only the leading part of the
				// stored context must be valid JSON.
				if (context.contains("?")) {
					context = context.substring(0, context.indexOf('?'));
				}
				JSONObject json = JSONObject.parseObject(context);
				// Passes only when type is exactly "view"; unlike isShare, no expiry, app or form
				// check is made here.
				return json.containsKey("type") && json.getString("type").equals("view");
			}
		}
		return false;
	}
	/**
	 * 增加数据的分享,用于新增
	 * @param shareId
	 * @return
	 */
	public static boolean isAddShare(String shareId) {
		if(StringUtils.isNotEmpty(shareId)) {
			String shareNo = shareId.split("_")[0];
			DynamicObject shareObj = BusinessDataServiceHelper.loadSingle(shareNo, "bos_svc_share");
			if(shareObj != null) {
				String context = shareObj.getString("sharecontext_tag");
				if(StringUtils.isEmpty(context)) {
					return false;
				}
				if (context.contains("?")) {
					context = context.substring(0, context.indexOf('?'));
				}
				JSONObject json = JSONObject.parseObject(context);
				// Same parsing as isViewShare, but only type "addNew" passes.
				return json.containsKey("type") && json.getString("type").equals("addNew");
			}
		}
		return false;
	}

	/**
	 * 校验数据权限
	 * @param appId 应用id
	 * @param formId 实体id
	 * @param pkId 单据id
	 */
	public static boolean checkDataPermInNoCode(String appId, String formId, Object pkId) {
		// A null key is denied outright, while forms outside no-code rules are allowed without any
		// rule lookup.
		if (pkId == null) return false;
		if (!isNoCodeForm(formId)) return true;
		final long uid = RequestContext.get().getCurrUserId();
		QFilter filter = NoCodePermissionServiceHelper.getDataRuleFilter(uid, appId, formId);
		// No data rule for this user means access is unrestricted.
		if (filter == null) return true;
		// The record is loaded under both the id filter and the rule filter, so finding it proves
		// the rule admits it; pkId must print as a long, or parseLong throws
		// NumberFormatException.
		QFilter idFilter = new QFilter("id", "=", Long.parseLong(pkId.toString()));
		final DynamicObject[] ids = BusinessDataServiceHelper.load(formId, "id", new QFilter[]{idFilter, filter});
		return ids.length > 0;
	}

	/**
	 * 获取当前用户无查看权限的字段
	 * @param appId 应用id
	 * @param formId 单据id
	 * @return 字段编码集合
	 */
	public static Set<String> getNoViewFieldPermSet(String appId,String formId){
		final long uid = RequestContext.get().getCurrUserId();
		final Map<String, Set<String>> fieldPermMap = NoCodePermissionServiceHelper.getNoPermProperties(uid, appId, formId);
		// The map is keyed by function item id; with no view entry, a new empty set is returned,
		// meaning no field is hidden.
		return  fieldPermMap.getOrDefault(FuncPermItemEnum.view.getId(),new HashSet<>());
	}
	/**
	 * 获取当前用户无编辑权限的字段
	 * @param appId 应用id
	 * @param formId 单据id
	 * @return 字段编码集合
	 */
	public static Set<String> getNoEditFieldPermSet(String appId,String formId){
		final long uid = RequestContext.get().getCurrUserId();
		final Map<String, Set<String>> fieldPermMap = NoCodePermissionServiceHelper.getNoPermProperties(uid, appId, formId);
		// Same lookup as getNoViewFieldPermSet but for the edit item.
		return  fieldPermMap.getOrDefault(FuncPermItemEnum.edit.getId(),new HashSet<>());
	}


	/**
	 * 校验功能权限
	 * @param item 功能权限项
	 * @param appid 应用id
	 * @param formid 单据id
	 */
	public static boolean checkFuncPermInNoCode(FuncPermItemEnum item, String appid, String formid){
		// Unlike checkFuncPerm, forms outside no-code rules are allowed here without a lookup.
		if (!isNoCodeForm(formid)) return true;
		return checkFuncPerm(item, appid, formid);
	}

	/**
	 * 校验功能权限
	 * @param item 功能权限项
	 * @param appid 应用id
	 * @param formid 单据id
	 */
	public static boolean checkFuncPerm(FuncPermItemEnum item,String appid, String formid){
		return checkFuncPerm(item,appid,formid, RequestContext.get().getCurrUserId());
	}

	/**
	 * 校验功能权限
	 * @param item 功能权限项
	 * @param appid 应用id
	 * @param formid 单据id
	 * @param uid 用户id
	 */
	public static boolean checkFuncPerm(FuncPermItemEnum item,String appid, String formid, long uid) {
		// Granted when the item's id is among the item ids returned for this user, app and form.
		return NoCodePermissionServiceHelper.getPermItems(uid, appid, formid).contains(item.getId());
	}


	private static boolean isNoCodeForm(String formid){
		// The user and admin-org forms are excluded by name; any other form counts as no-code only
		// when StringUtils.isNumeric accepts its id.
		if ("bos_user".equals(formid) || "bos_adminorg".equals(formid)) return false;
		return StringUtils.isNumeric(formid);
	}


	/**
	 * 校验功能权限，模板应用放行,不通过抛异常
	 * @param item 功能权限项
	 * @param appid 应用id
	 * @param formid 单据id
	 */
	public static void verifyFuncPermPassTemp(FuncPermItemEnum item,String appid, String formid){
		if (!isNoCodeForm(formid)){
			// Forms outside no-code rules go through PermissionServiceHelper with the item id, and
			// the template-app bypass does not apply to them.
			boolean check = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), null, formid, item.getId());
			if(!check){
				throw new RestApiException("权限不足");
			}
			return;
		}
		// Only no-code forms reach the template-app bypass.
		if(NcEntityTypeUtil.queryTemplateAppIds().contains(appid)){
			return;
		}
		verifyFuncPerm(RequestContext.get().getCurrUserId(),item,appid, formid);
	}

	/**
	 * 校验功能权限,不通过抛异常
	 * @param item 功能权限项
	 * @param appid 应用id
	 * @param formid 单据id
	 */
	public static void verifyFuncPerm(FuncPermItemEnum item,String appid, String formid){
		verifyFuncPerm(RequestContext.get().getCurrUserId(),item,appid,formid);
	}

	/**
	 * 校验功能权限,不通过抛异常
	 * @param user 用户id
	 * @param item 功能权限项
	 * @param appid 应用id
	 * @param formid 单据id
	 */
	public static void verifyFuncPerm(Long user,FuncPermItemEnum item,String appid, String formid){
		boolean check = checkFuncPerm(item, appid, formid, user);
		if(!check){
			throw new RestApiException("权限不足");
		}
	}

	/**
	 * 获取数据权限过滤器（校验权限）
	 * @param appid
	 * @param formId
	 * @return 权限过滤器
	 */
	public static List<QFilter> getDataPermFilters(String appid, String formId) {
		final List<QFilter> filters = new ArrayList<>();
		// Forms outside no-code rules get an empty list, meaning no extra restriction; otherwise
		// the list holds the one rule filter returned for the user.
		if (!isNoCodeForm(formId)) return filters;
		Long userId=RequestContext.get().getCurrUserId();
		filters.add(NoCodePermissionServiceHelper.getDataRuleFilter(userId,appid,formId));
		return filters;
	}

	/**
	 * 查询用户对目标应用管理使用权限
	 * @param appId 应用id
	 * @param ret 返回结果
	 */
	public static void queryManagePerm(String appId,HashMap<String, Object> ret) {
		// The user id is read once, before the tasks start, so both pool tasks check the same
		// user.
		final long uid = RequestContext.get().getCurrUserId();
		// 管理权限线程
		CompletableFuture<Boolean> manage = CompletableFuture.supplyAsync(
				() -> checkUserAppManageInNoCode(uid, appId), pool);
		// 使用权限线程
		CompletableFuture<Boolean> use = CompletableFuture.supplyAsync(
				() -> checkUserAppUseInNoCode(uid, appId), pool);
		// 等待线程执行完成
		CompletableFuture.allOf(manage, use).join();
		// After join, both futures are complete, so get does not block; a failed check already
		// throws from join, and the catch wraps get's checked exceptions in a RestApiException.
		try {
			ret.put("manage",manage.get());
			ret.put("use",use.get());
		} catch (Exception e) {
			throw new RestApiException(e);
		}
	}
	/**
	 * 校验用户对目标应用管理权限
	 * @param uid 用户id
	 * @param appId 应用id
	 * @return 布尔值
	 */
	public static boolean checkUserAppManageInNoCode(Long uid, String appId) {
		// Manage rights hold only when appId is among the app ids returned for the user.
		return NoCodePermissionServiceHelper.getManageAppIds(uid).contains(appId);
	}

	/**
	 * 校验用户对目标应用可使用权限
	 * @param uid   用户id
	 * @param appId 应用id
	 * @return 布尔值
	 */
	public static boolean checkUserAppUseInNoCode(Long uid, String appId) {
		return NoCodePermissionServiceHelper.getUsableAppIds(uid).contains(appId);
	}

	/**
	 * 获取功能权限项目值
	 * @param formId
	 * @param appId
	 * @param ret
	 */
	public static void queryFuncPermItems(String formId, String appId, HashMap<String, Object> ret) {
		final long uid = RequestContext.get().getCurrUserId();
		// Each granted item id that matches a FuncPermItemEnum constant is stored under that
		// constant's number as true, and unmatched ids are skipped. Then every constant whose
		// number is not yet in ret is set to false, so ret ends with one key per constant; keys
		// already in ret are not overwritten.
		NoCodePermissionServiceHelper.getPermItems(uid, appId, formId).stream()
				.filter(e -> FuncPermItemEnum.getById(e) != null)
				.forEach(entry -> ret.put(FuncPermItemEnum.getById(entry).getNumber(),true));
		Arrays.stream(FuncPermItemEnum.values()).filter(i -> ! ret.containsKey(i.getNumber()))
				.forEach(i -> ret.put(i.getNumber(),false));
	}

	/**
	 * 生成管理员默认角色
	 * @param appid
	 */
	public static void genAdminRole(String appid){
		List<Role> roles = NoCodePermissionServiceHelper.getRoleByAppId(appid);
		// The system flag marks the default administrator role; only the first such role is used.
		Optional<Role> admin = roles.stream().filter(Role::isSystem).findFirst();

		long uid = RequestContext.get().getCurrUserId();

		if (!admin.isPresent()){
			// 如果没有默认管理角色，就新建
			genAdminRole(uid,appid);
		}else {
			// 更新角色授权中的管理员
			Role role = admin.get();
			RolePerm rolePerm = NoCodePermissionServiceHelper.getRolePerm(role.getId());
			// add returns false when the user is already assigned, so the role is saved only when
			// the assignee set changes.
			if(rolePerm.getAssignUserIds().add(uid)) {
				NoCodePermissionServiceHelper.saveRolePerm(rolePerm);
			}
		}
	}

	/**
	 * 生成管理员默认角色
	 * @param uid
	 * @param appid
	 */
	public static void genAdminRole(Long uid,String appid){
		// Builds a system role named 管理员 with full use and manage types and uid as its only
		// assignee; genAdminRole(String) finds it later by its system flag.
		RolePerm role = new RolePerm();
		role.setAppId(appid);
		role.setSortCode(0);  // 排序为0，为第一
		role.setSystem(true);
		role.setAppUseType(AppUseTypeEnum.ALL);
		role.setAppManageType(AppManageTypeEnum.ALL);
		role.setName("管理员");
		role.setAssignUserIds(Collections.singleton(uid));
		NoCodePermissionServiceHelper.saveRolePerm(role);
	}


	/**
	 * 删除应用下所有角色
	 * @param appId 应用ID
	 */
	public static void delAppRoles(String appId) {
		// Each role of the app is deleted with its own call.
		NoCodePermissionServiceHelper.getRoleByAppId(appId).forEach(NoCodePermissionServiceHelper::deleteRole);
	}

	/**
	 * 获取角色显示名称
	 * @param origin
	 * @return roleName
	 */
	public static String getRoleName(String origin) {
		// Text before the first $ is the display name; a name with no $ comes back whole.
		return origin.split(ROLE_NAME_SPLIT_REG)[0];
	}

	/**
	 * 设置角色显示名称
	 * @param origin
	 * @param id
	 * @return
	 */
	public static String setRoleName(String origin,String id) {
		return origin + ROLE_NAME_SPLIT + id;
	}
	/**
	 * @title 校验应用下表单是否能发布到企业版
	 * @param appId
	 * @param formId
	 * @return boolean
	 */
    public static boolean checkPublishEnt(String appId, String formId) {
		// A form that belongs to this app, or has no meta record, may always be published; a
		// cross-app form must be listed under this app in the applied permissions.
		if (!isCrossApp(appId, formId)) {
			return true;
		}
        final Map<String, Set<String>> appliedAppPerm = NoCodePermissionServiceHelper.getAppliedAppPerm(Collections.singletonList(appId));
		// An app with no applied-permission entry gets an empty set, so none of its cross-app
		// forms pass.
		final Set<String> formids = appliedAppPerm.getOrDefault(appId, Collections.emptySet());
		return formids.contains(formId);
	}

    /**
     *判断是否是跨应用
     */
    private static boolean isCrossApp(String appId, String formId) {
		final QFilter idFilter = new QFilter(ID, "=", formId);
        final DynamicObject dynamicObject
                = QueryServiceHelper.queryOne(BOS_DEVPN_FORMMETA, BIZ_APPID, new QFilter[]{idFilter});
        // Cross-app means the form meta exists and its app id differs from appId, ignoring case;
        // appId must not be null when the meta exists.
        return Objects.nonNull(dynamicObject) && !appId.equalsIgnoreCase(dynamicObject.getString(BIZ_APPID));
    }

    /**
     * 组装权限过滤器
     *
     * @param appId
     * @param formId
     * @param filters
     * @return newFilter
     */
    public static QFilter[] combinePermFilter(String appId,String formId,QFilter[] filters) {
        QFilter[] newFilter= filters;
        try{
            // For template apps, and when no permission filter comes back, the caller's array is
            // returned as it is.
            if(!NcEntityTypeUtil.queryTemplateAppIds().contains(appId)){
                final List<QFilter> permFilters = NoCodePermHelper.getDataPermFilters(appId, formId);
                if(CollectionUtils.isNotEmpty(permFilters)){
                    // ArrayUtils.addAll returns a new array with the permission filters after the
                    // caller's, e.g. two caller filters and one rule filter give three elements.
                    newFilter = ArrayUtils.addAll(filters,permFilters.toArray(new QFilter[0]));
                    logger.info("权限过滤器filter={}",Arrays.toString(permFilters.toArray()));
                }
            }
        }catch (Exception e){
            // Any failure in the block is logged and rethrown as a RestApiException.
            logger.info("combine perm filter error: {}",e.getMessage(),e);
            throw new RestApiException(e);
        }
        return newFilter;
    }
}
