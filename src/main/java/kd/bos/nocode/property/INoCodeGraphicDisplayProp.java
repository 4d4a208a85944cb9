package kd.bos.nocode.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 标记接口：流程图属性
 */
public interface INoCodeGraphicDisplayProp extends IDataEntityProperty {
}
