package kd.bos.nocode.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 标记接口：人员属性
 */
public interface INoCodeUserProp extends IDataEntityProperty {
}
