/*
 * Looks up form and app metadata for the no-code layer and caps the number of form menus. App ids
 * are read from the form-metadata entity by form id or number, throwing RestApiException when no
 * form matches. checkMenuCount reads a menu count from a shared distributed cache and, on a miss,
 * counts rows in the meta database and caches the figure for ten minutes.
 */
package kd.bos.nocode.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.nocode.restapi.common.exception.RestApiException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;

public class FormMetaUtil {

	private static final String BOS_DEVP_METADATAUNIT = "bos_devp_metadataunit";

	private static final String PROP_NUMBER = "number";
	private static final String PROP_NAME = "name";
	private static final String BIZAPP = "bizapp";
	private static final String REGION_KEY = "nocode-formmetautil";

	private FormMetaUtil() {
	}

	/**
	 * Shared by every caller using this region, so a cached count is seen by all of them until it
	 * expires.
	 */
	private static final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory()
			.getDistributeSessionlessCache(REGION_KEY, new DistributeCacheHAPolicy());

	/**
	 * Counts runtime menus bound to a form within apps of one fixed business cloud; menus without
	 * a form id are excluded.
	 */
	private static final String SQL_MENU_COUNT_IN_NOCODE_CLOUND =
			" SELECT count(M.FID) FROM t_meta_menuruntime M INNER JOIN t_meta_bizapp A ON M.fappid = A.fid \n"
			+ " WHERE A.FBIZCLOUDID='2HGKCE94QELW' AND M.fformid is not null";
	private static final int MAX_MENU_COUNT = 1000;
	private static final String CACHE_KEY_MENUS_COUNT = "NoCode-Menus-Count";

	private static final int CACHE_KEY_MENUS_TIMEOUT = 10 * 60; // 菜单数量的缓存超时时间


	public static String getAppIdByFormId(String formId) {
		DynamicObject formMeta = BusinessDataServiceHelper.loadSingle("bos_formmeta", "id,bizappid",
				new QFilter("id", "=", formId).toArray());
		if (Objects.isNull(formMeta)) {
			throw new RestApiException("表单已不存在");
		}
		return formMeta.getString("bizappid");
	}


	/**
	 * Despite the parameter name, the value is matched against the form number.
	 */
	public static String getAppIdByFormNumber(String formId) {
		DynamicObject formMeta = BusinessDataServiceHelper.loadSingle("bos_formmeta", "id,bizappid",
				new QFilter(PROP_NUMBER, "=", formId).toArray());
		if (Objects.isNull(formMeta)) {
			throw new RestApiException("表单已不存在");
		}
		return formMeta.getString("bizappid");
	}

	public static String getFormNumberById(String formId) {
		return MetadataDao.getNumberById(formId);
	}

	public static String getFormIdByNumber(String formNumber) {
		return MetadataDao.getIdByNumber(formNumber, MetaCategory.Form);
	}

	/**
	 * Decimal text of a generated long id, made only of digits and at most a minus sign, so it
	 * needs no escaping in a URL.
	 */
	public static String genIdUrlFriendly() {
		return Long.toString(ID.genLongId());
	}

	/**
	 * Builds the app's root unit, number MainPage with a three-language name and seq 1,
	 * blank-space parent fields and type "1", then converts the app and unit together into
	 * AppMetadata.
	 */
	public static AppMetadata createNewAppMeta(DynamicObject appObject) {
		Map<String, String> nameLocals = new HashMap<>();
		nameLocals.put(Lang.zh_CN.name(), "首页");
		nameLocals.put(Lang.zh_TW.name(), "首頁");
		nameLocals.put(Lang.en_US.name(), "Home");
		LocaleString name = LocaleString.fromMap(nameLocals);
		DynamicObject unitObject = BusinessDataServiceHelper.newDynamicObject(BOS_DEVP_METADATAUNIT);
		unitObject.set("seq", 1);
		unitObject.set(PROP_NUMBER, "MainPage");
		unitObject.set(PROP_NAME, name);
		unitObject.set("isleaf", 0);
		unitObject.set(BIZAPP, appObject.get("id"));
		unitObject.set("parentunit", " ");
		unitObject.set("parentunitid", " ");
		unitObject.set("type", "1");
		DynamicObject[] objects = new DynamicObject[] { appObject, unitObject };
		return AppMetaServiceHelper.convertDynamicObjectsToAppMetadata(objects);
	}


	public static String checkMenuCount() {
		// The count is cached as a string; a blank entry means a miss and triggers the database
		// count.
		String sMenusCount = (String) cache.get(CACHE_KEY_MENUS_COUNT);
		int menuCountInNoCodeCloud = 0;
		if (StringUtils.isNotBlank(sMenusCount)) {
			menuCountInNoCodeCloud = Integer.parseInt(sMenusCount);
		} else {
			menuCountInNoCodeCloud = getMenuCountInNoCodeCloud();
			cache.put(CACHE_KEY_MENUS_COUNT, String.valueOf(menuCountInNoCodeCloud), CACHE_KEY_MENUS_TIMEOUT);
		}
		// For example, a cached "1000" returns the limit message while "999" returns null; the
		// cached figure isn't refreshed here, so new menus are counted only after it expires.
		if (menuCountInNoCodeCloud >= MAX_MENU_COUNT) {
			return "表单数量已达到上限，无法创建";
		} else {
			return null;
		}
	}

	/**
	 * 获取低代码中菜单的数量
	 */
	private static int getMenuCountInNoCodeCloud() {
		try (EntityTraceSpan span = EntityTracer.create("span-nocode", "getMenuCountInNoCodeCloud")) {
			return DB.query(DBRoute.meta, SQL_MENU_COUNT_IN_NOCODE_CLOUND, null, resultSet -> {
				if (resultSet.next()) {
					return resultSet.getInt(1);
				}
				// An empty result set counts as zero menus.
				return 0;
			});
		}
	}
}
