// Stand-in for the host platform: marks an attachment field.
package kd.bos.mservice.svc.attach;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IAttachmentProp extends IDataEntityProperty {
}
