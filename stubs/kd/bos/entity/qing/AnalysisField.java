// Stand-in for the host platform: a field offered to data analysis.
package kd.bos.entity.qing;

import kd.bos.dataentity.entity.LocaleString;

public class AnalysisField {

	private final String fieldName;

	private final LocaleString caption;

	public AnalysisField(String fieldName, LocaleString caption) {
		this.fieldName = fieldName;
		this.caption = caption;
	}

	public String getFieldName() {
		return fieldName;
	}

	public LocaleString getCaption() {
		return caption;
	}
}
