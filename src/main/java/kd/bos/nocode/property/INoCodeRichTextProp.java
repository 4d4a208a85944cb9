package kd.bos.nocode.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 标记接口：文本编辑器属性
 */
public interface INoCodeRichTextProp extends IDataEntityProperty {
}
