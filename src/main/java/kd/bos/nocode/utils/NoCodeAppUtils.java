/*
 * Builds a two-level cloud-to-app tree under a given node from two kinds of query: one for
 * business clouds, then one per cloud for its apps. Clouds and apps both come back in number
 * order, and app names are filtered in memory after the query. The flags decide whether app nodes
 * are attached and whether clouds left without apps are dropped.
 */
package kd.bos.nocode.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.nocode.restapi.common.constant.RestApiConstant;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 应用相关工具类
 */
public class NoCodeAppUtils {

	private NoCodeAppUtils() {
	}

	/**
	 * 在parentNode下构建 云 -> 应用 的树
	 * @param cloudId 只取该云，null为全部
	 * @param appId 只取该应用，null为全部
	 * @param appName 应用名称包含的文本，null为全部
	 * @param withApp 是否挂应用节点
	 * @param ignoreNoCodeCloud 是否去掉零代码云
	 * @param ignoreEmptyCloud 是否去掉没有应用的云
	 * @param parentNode 父节点
	 */
	public static void getCloudTree(String cloudId, String appId, String appName, boolean withApp,
			boolean ignoreNoCodeCloud, boolean ignoreEmptyCloud, NoCodeTreeNode parentNode) {
		List<QFilter> cloudFilters = new ArrayList<>();
		// A blank cloudId, whether null, empty or spaces, adds no cloud filter.
		if (StringUtils.isNotBlank(cloudId)) {
			cloudFilters.add(new QFilter("id", "=", cloudId));
		}
		if (ignoreNoCodeCloud) {
			cloudFilters.add(new QFilter("number", "!=", RestApiConstant.NO_CODE_CLOUD));
		}
		// With no filters, the empty array queries all clouds.
		DynamicObjectCollection clouds = QueryServiceHelper.query(RestApiConstant.BOS_DEVPORTAL_BIZCLOUD, "id,name",
				cloudFilters.toArray(new QFilter[0]), "number asc");
		for (DynamicObject cloud : clouds) {
			String cloudValue = cloud.getString("id");
			QFilter appFilter = new QFilter("bizcloud", "=", cloudValue);
			// The appId filter narrows every cloud's apps, so with ignoreEmptyCloud only the cloud
			// holding that app survives.
			if (StringUtils.isNotBlank(appId)) {
				appFilter = appFilter.and(new QFilter("id", "=", appId));
			}
			DynamicObjectCollection apps = QueryServiceHelper.query(RestApiConstant.BOS_DEVPORTAL_BIZAPP, "id,name",
					appFilter.toArray(), "number asc");
			if (StringUtils.isNotBlank(appName)) {
				// Name matching runs on the fetched rows, not in the query.
				apps.removeIf(app -> !StringUtils.contains(app.getString("name"), appName));
			}
			// Emptiness is checked after name filtering, so a cloud whose apps all fail the name
			// match is dropped as well.
			if (ignoreEmptyCloud && apps.isEmpty()) {
				continue;
			}
			// Cloud nodes take the given parent's value as their parent id, and app nodes take the
			// cloud id.
			NoCodeTreeNode cloudNode = new NoCodeTreeNode(cloud.getString("name"), cloudValue, parentNode.getValue(), null);
			if (withApp) {
				for (DynamicObject app : apps) {
					cloudNode.addChild(new NoCodeTreeNode(app.getString("name"), app.getString("id"), cloudValue, null));
				}
			}
			// The cloud node is attached even when withApp is false, so the tree then holds clouds
			// only.
			parentNode.addChild(cloudNode);
		}
	}
}
