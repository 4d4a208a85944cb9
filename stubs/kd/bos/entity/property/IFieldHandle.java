// Stand-in for the host platform: a field that offers itself to data analysis.
package kd.bos.entity.property;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.qing.AnalysisField;

public interface IFieldHandle extends IDataEntityProperty {

	/** One analysis field named and captioned as this field. */
	default List<AnalysisField> createAnalysisFields(MainEntityType mainType) {
		return Collections.singletonList(new AnalysisField(getName(), getDisplayName()));
	}
}
