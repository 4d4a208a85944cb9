package kd.bos.nocode.restapi.common.visitor;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 抽象访问者，按照类型进行访问内部属性项
 * 
 * @param <R>
 *            返回值类型
 */
public abstract class AbstractDataEntityPropertyVisitor<R> implements DataEntityPropertyVisitor<R> {

	private static final Log LOG = LogFactory.getLog(AbstractDataEntityPropertyVisitor.class);

	/**
	 * Final so subclasses cannot change the dispatch order. ISimpleProperty is tested first, so a
	 * property implementing both interfaces is treated as simple. Any other type is logged at info
	 * level and routed to defaultValue instead of failing. The property must not be null: it fails
	 * both checks and getClass() then throws NullPointerException.
	 */
	@Override
	public final R visit(IDataEntityProperty property, String parentName, ImmutableMap<String, Object> exParam) {
		final R result;
		if (property instanceof ISimpleProperty) {
			result = visitSimpleProperty((ISimpleProperty)property, parentName, exParam);
		} else if (property instanceof IComplexProperty) {
			result = visitComplexProperty((IComplexProperty)property, parentName, exParam);
		} else {
			LOG.info("不支持模糊匹配的属性类型：{}", property.getClass().getName());
			result = defaultValue(property, parentName, exParam);
		}
		return result;
	}

	/**
	 * 访问者模式，遍历处理简单属性项
	 * 
	 * @param property
	 *            简单单据属性
	 * @param parentName
	 *            属性名
	 * @param exParam
	 *            参數
	 * @return 当前处理结果
	 */
	protected abstract R visitSimpleProperty(ISimpleProperty property, String parentName, //
			ImmutableMap<String, Object> exParam);

	/**
	 * 访问者模式，遍历处理复杂属性项
	 * 
	 * @param property
	 *            复杂单据属性
	 * @param parentName
	 *            属性名
	 * @param exParam
	 *            参數
	 * @return 当前处理结果
	 */
	protected abstract R visitComplexProperty(IComplexProperty property, String parentName, //
			ImmutableMap<String, Object> exParam);

	/**
	 * 不支持的属性类型默认返回值
	 * 
	 * @param property
	 *            不支持的属性类型
	 * @param parentName
	 *            属性名
	 * @param exParam
	 *            参數
	 * @return 当前处理结果
	 */
	protected abstract R defaultValue(IDataEntityProperty property, String parentName, //
			ImmutableMap<String, Object> exParam);

}
