// Stand-in for the host platform: marks a picture field.
package kd.bos.mservice.svc.picture;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IPictureProp extends IDataEntityProperty {
}
