// Stand-in for the host platform: in single-org mode the org fields are hidden.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.OrgProp;

public class SingleOrgContextHelper {

	private static volatile boolean singleOrg;

	private SingleOrgContextHelper() {
	}

	public static void setSingleOrg(boolean singleOrg) {
		SingleOrgContextHelper.singleOrg = singleOrg;
	}

	public static boolean isFieldNeedHide(IDataEntityProperty property) {
		return singleOrg && property instanceof OrgProp;
	}
}
