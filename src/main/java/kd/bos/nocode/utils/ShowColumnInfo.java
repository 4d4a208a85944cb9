/*
 * Plain holder for one display column of a form: the field path as id, its caption, its
 * visibility, a data type code with its caption, and a map of extra settings.
 */
package kd.bos.nocode.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单显示列信息
 */
public class ShowColumnInfo {

	private String id;

	private String caption;

	private boolean visible;

	private String type;

	private String typeCaption;

	/**
	 * The map is final and starts empty, so getOption hands out the live map, never null, which
	 * builders fill in place with keys such as required, valueItems, billEntityId, isMulti or
	 * displayProp.
	 */
	private final Map<String, Object> option = new HashMap<>();

	public ShowColumnInfo() {
	}

	public ShowColumnInfo(String id, String caption, boolean visible, String type, String typeCaption) {
		this.id = id;
		this.caption = caption;
		this.visible = visible;
		this.type = type;
		this.typeCaption = typeCaption;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeCaption() {
		return typeCaption;
	}

	public void setTypeCaption(String typeCaption) {
		this.typeCaption = typeCaption;
	}

	public Map<String, Object> getOption() {
		return option;
	}
}
