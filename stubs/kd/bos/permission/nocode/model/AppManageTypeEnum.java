// Stand-in for the host platform: how far a role may manage its app.
package kd.bos.permission.nocode.model;

public enum AppManageTypeEnum {
	ALL
}
