/*
 * Deletes and copies no-code form rules stored in bos_nocode_rule, matched by their formid field.
 * cloneRules loads all rules of the source forms, skips rules whose expression mentions
 * relationFormId, and saves copies moved to the mapped new form ids, with the current user as
 * creator and modifier.
 */
package kd.bos.nocode.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class RuleServiceHelper{
	private static final Log log = LogFactory.getLog(RuleServiceHelper.class);
	public static void delRules(String... formIds){
		delRules(Arrays.asList(formIds));
	}
	public static void delRules(Collection<String> formIds){
		// All given form ids go into a single in-filter, so one delete call removes all their
		// rules.
		QFilter filter = new QFilter("formid","in",formIds);
		DeleteServiceHelper.delete("bos_nocode_rule",new QFilter[]{filter});
	}
	public static void cloneRules(String oid,String nid){
		HashMap<String,String> map = new HashMap<>();
		map.put(oid,nid);
		cloneRules(map);
	}
	public static void cloneRules(Map<String,String> formIdRefMap){
		// An empty map does nothing and issues no query.
		if(!formIdRefMap.isEmpty()){
			QFilter filter = new QFilter("formid","in", formIdRefMap.keySet());
			String selectFields="id,name,formid,expression,depfldkeys,trueaction,affectfldkeys,creater,modifier,createdate,modifydate,ruletype";
			DynamicObject[] collections = BusinessDataServiceHelper.load("bos_nocode_rule",selectFields,new QFilter[]{filter});
			List<DynamicObject> list = new ArrayList<>();
			for (DynamicObject collection : collections) {
				String expression=collection.getString("expression");
				// 引用其他表单的规则不复制
				if(StringUtils.isNotEmpty(expression)&&expression.contains("relationFormId")){
					continue;
				}
				// Each copy's formid is replaced by the mapped new id, e.g. the map {A:B} turns a
				// rule of form A into a rule of form B; only createdate is reset, and modifydate
				// keeps the loaded value.
				DynamicObject clone = (DynamicObject) OrmUtils.clone(collection, false, true);
				clone.set("formid",formIdRefMap.get(clone.getString("formid")));
				clone.set("creater", RequestContext.get().getCurrUserId());
				clone.set("modifier",RequestContext.get().getCurrUserId());
				clone.set("createdate",new Date());

				list.add(clone);
			}
			// All copies are saved in one batch, and nothing is saved when every rule was skipped.
			if(!list.isEmpty()){
				SaveServiceHelper.save(list.toArray(new DynamicObject[0]));
			}
		}
	}
}
