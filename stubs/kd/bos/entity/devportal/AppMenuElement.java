// Stand-in for the host platform: one menu of an app (a folder, or a leaf that opens a form).
package kd.bos.entity.devportal;

public class AppMenuElement {

	private String id;

	private String parentId;

	private String formId;

	private String formNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormNumber() {
		return formNumber;
	}

	public void setFormNumber(String formNumber) {
		this.formNumber = formNumber;
	}
}
