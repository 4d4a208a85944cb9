// Stand-in for the host platform: the metadata of an app, its menus and its units.
package kd.bos.metadata.devportal;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.devportal.AppMenuElement;

public class AppMetadata {

	private final String id;

	private final List<AppMenuElement> appMenus = new ArrayList<>();

	private final List<DynamicObject> units = new ArrayList<>();

	public AppMetadata(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<AppMenuElement> getAppMenus() {
		return appMenus;
	}

	public List<DynamicObject> getUnits() {
		return units;
	}
}
