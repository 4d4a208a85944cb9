/*
 * Two no-code function permissions, each pairing a platform permission-item id with its code.
 */
package kd.bos.nocode.utils;

/**
 * 零代码功能权限项
 */
public enum FuncPermItemEnum {
	view("nc_perm_view", "view"),
	edit("nc_perm_edit", "edit");

	/**
	 * 平台权限项id
	 */
	private final String id;
	/**
	 * 权限项编码
	 */
	private final String number;

	FuncPermItemEnum(String id, String number) {
		this.id = id;
		this.number = number;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * 按权限项id查找，未知时返回null
	 */
	public static FuncPermItemEnum getById(String id) {
		// Linear scan over both items; a null or unknown id returns null, since equals(null) is
		// false.
		for (FuncPermItemEnum item : values()) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}
}
