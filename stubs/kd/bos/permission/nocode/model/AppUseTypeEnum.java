// Stand-in for the host platform: how far a role may use its app.
package kd.bos.permission.nocode.model;

public enum AppUseTypeEnum {
	ALL
}
