// Stand-in for the host platform: a role with what it grants and the users assigned to it.
package kd.bos.permission.nocode.model;

import java.util.HashSet;
import java.util.Set;

public class RolePerm extends Role {

	private AppUseTypeEnum appUseType;

	private AppManageTypeEnum appManageType;

	private Set<Long> assignUserIds = new HashSet<>();

	/** A copy whose user set can grow. */
	public RolePerm copy() {
		RolePerm copy = new RolePerm();
		copy.setId(getId());
		copy.setAppId(getAppId());
		copy.setName(getName());
		copy.setSortCode(getSortCode());
		copy.setSystem(isSystem());
		copy.setAppUseType(appUseType);
		copy.setAppManageType(appManageType);
		copy.setAssignUserIds(new HashSet<>(assignUserIds));
		return copy;
	}

	public AppUseTypeEnum getAppUseType() {
		return appUseType;
	}

	public void setAppUseType(AppUseTypeEnum appUseType) {
		this.appUseType = appUseType;
	}

	public AppManageTypeEnum getAppManageType() {
		return appManageType;
	}

	public void setAppManageType(AppManageTypeEnum appManageType) {
		this.appManageType = appManageType;
	}

	public Set<Long> getAssignUserIds() {
		return assignUserIds;
	}

	public void setAssignUserIds(Set<Long> assignUserIds) {
		this.assignUserIds = assignUserIds;
	}
}
