// Stand-in for the host platform: app metadata, built from the app's records and its menu records (bos_devp_appmenumeta).
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AppMetaServiceHelper {

	private AppMetaServiceHelper() {
	}

	/** The app record gives the id; the bos_devp_metadataunit records become its units. */
	public static AppMetadata convertDynamicObjectsToAppMetadata(DynamicObject[] objects) {
		AppMetadata appMetadata = null;
		for (DynamicObject obj : objects) {
			if (!"bos_devp_metadataunit".equals(obj.getEntityName())) {
				appMetadata = new AppMetadata(obj.getString("id"));
			}
		}
		for (DynamicObject obj : objects) {
			if ("bos_devp_metadataunit".equals(obj.getEntityName())) {
				appMetadata.getUnits().add(obj);
			}
		}
		return appMetadata;
	}

	/** The menus are the bos_devp_appmenumeta records whose bizappid is the app. */
	public static AppMetadata loadAppMetadataById(String appId) {
		AppMetadata appMetadata = new AppMetadata(appId);
		for (DynamicObject row : BusinessDataServiceHelper.load("bos_devp_appmenumeta", "id",
				new QFilter("bizappid", "=", appId).toArray())) {
			AppMenuElement menu = new AppMenuElement();
			menu.setId(row.getString("id"));
			menu.setParentId(row.getString("parentid"));
			menu.setFormId(row.getString("formid"));
			menu.setFormNumber(row.getString("formnumber"));
			appMetadata.getAppMenus().add(menu);
		}
		return appMetadata;
	}
}
