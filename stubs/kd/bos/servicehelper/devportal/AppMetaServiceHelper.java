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

	/** The first record is the app, which gives the id; the others are its units. */
	public static AppMetadata convertDynamicObjectsToAppMetadata(DynamicObject[] objects) {
		AppMetadata appMetadata = new AppMetadata(objects[0].getString("id"));
		for (int i = 1; i < objects.length; i++) {
			appMetadata.getUnits().add(objects[i]);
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
