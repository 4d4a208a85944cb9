/*
 * Visitor over entity properties that returns R, given the parent's name and an immutable map of
 * extra parameters.
 */
package kd.bos.nocode.restapi.common.visitor;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 属性访问者
 * 
 * @param <R>
 *            返回值类型
 */
public interface DataEntityPropertyVisitor<R> {

	R visit(IDataEntityProperty property, String parentName, ImmutableMap<String, Object> exParam);
}
