/*
 * Turns no-code form metadata into column descriptors, type codes, captions and reference-bill
 * pickers. getMainEntityType first maps a form id or number to a BillEntityType, resolving the
 * user and org shortcuts and checking that the form exists. The getShowColumns family then walks
 * either a configured display list or all fields through parseColumnInfo and parseColumnInfoPer,
 * which classify each property through the class-keyed tables filled once in the static block. The
 * reference-bill builders query form metadata with the filters from getQFilters (app, menu
 * permission, industry templates, enabled) and shape the rows into trees or JSON lists.
 * checkRecordCount keeps per-form row counts in a shared distributed cache region.
 */
package kd.bos.nocode.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SingleOrgContextHelper;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.GeoPointProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.NameVersionEntryProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UserProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.entity.qing.AnalysisField;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.entity.businessfield.BillNoField;
import kd.bos.mservice.svc.attach.IAttachmentProp;
import kd.bos.mservice.svc.picture.IPictureProp;
import kd.bos.nocode.constant.WfConsts;
import kd.bos.nocode.property.INoCodeGraphicDisplayProp;
import kd.bos.nocode.property.INoCodeRefBillProp;
import kd.bos.nocode.property.INoCodeRichTextProp;
import kd.bos.nocode.property.INoCodeUserProp;
import kd.bos.nocode.restapi.common.exception.RestApiException;
import kd.bos.orm.query.QFilter;
import kd.bos.product.ProductSettingService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.bos.servicehelper.permission.nocode.NoCodePermissionServiceHelper;
import kd.bos.servicehelper.runmode.RunModeServiceHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Only static helpers live here; the constructor throws if it is ever reached, so callers use the
 * class without an instance.
 */
public abstract class NcEntityTypeUtil {

	public static final String NUMBER = "number";
	/**
	 * Shared logger; getBillCaption and convertPKValueType log caught exceptions here and then
	 * return null.
	 */
	private static Log log=LogFactory.getLog(NcEntityTypeUtil.class);

	/**
	 * getRealBillEntityId substitutes this id for the "bos_user" number, and
	 * getRealBillEntityNumber and getRefBillProp map it back, so either spelling is treated as the
	 * user form.
	 */
	public static final String BOS_USER_ID = "68bde9ca00000eac";
	public static final String BOS_USER_NUMBER = "bos_user";
	/**
	 * Registered in MAPPING_DICT_DISP_PROP under the user form number, so column building and
	 * select-property building use this list instead of walking every field.
	 */
	public static final String BOS_USER_PROPS_DISPLAY = "name,number,gender,phone,email";
	public static final String BOS_USER_NAME = "人员";
	/**
	 * Plays the same role for the org form as BOS_USER_ID does for users: getRealBillEntityId and
	 * the reverse lookups switch between it and the org number.
	 */
	public static final String BOS_ADMIN_ORG_ID = "PKJP6FA0=V1";
	public static final String BOS_ADMIN_ORG_NUMBER = "bos_adminorg";
	/**
	 * Registered under the org form number in MAPPING_DICT_DISP_PROP, which limits org columns and
	 * selects to these three names.
	 */
	public static final String BOS_ADMIN_ORG_PROPS_DISPLAY = "name,number,parent";
	public static final String BOS_ADMIN_ORG_NANE = "组织";

	/**
	 * Parameter key read by buildRefBillData to choose between the current-app list and the
	 * other-app tree.
	 */
	private static final String TAB = "tab";
	private static final String TAB_CURRENT_APP = "currentApp";
	private static final String TAB_OTHER_APP = "otherApp";
	/**
	 * Tab value that makes buildRefBillData decide the tab from the app that owns the selected
	 * form, instead of from the request.
	 */
	private static final String TAB_PARSE_BY_DATA = "parseByData";
	private static final String BIZ_APPID = "bizappid";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	private static final String LABEL = "label";
	private static final String CHILDREN = "children";
	private static final String BOS_DEVPN_FORMMETA = "bos_devpn_formmeta";
	private static final String BOS_FORMMETA = "bos_formmeta";

	/**
	 * Passed as the second argument of NoCodeTreeNode.getTreeNode whenever an app node is looked
	 * up under the root.
	 */
	public static final int NUMBER_OF_MAP = 10;
	public static final int MAX_FORM_NUMBER_LENGTH = 25;
	public static final int LIMIT_2 =2;
	public static final String OPTION_REQUIRED = "required";
	public static final String OPTION_ISMULTI = "isMulti";
	public static final String OPTION_DISPLAYPROP = "displayProp";
	public static final String OPTION_CHILDREN = "children";
	private static final String ITEMS = "Items";
	private static final String ENTITY_META = "entitymeta";

	/**
	 * getQFilters excludes forms whose bizappid equals this app id from every reference-bill
	 * query.
	 */
	private static final String NOCODE_SYS_APP_ID = "2HGKTA7HH43C";

	/**
	 * Joins the parts of a combo type code as "combo-<entity>-<field>"; getSelectItems(String)
	 * splits on it to get the entity and field back.
	 */
	private static final String DATA_TYPE_SEPARATOR_CHARS = "-";
	private static final String ROOT_ID = "root_id";
	private static final String SQL_RECORD_COUNT = "SELECT count(*) FROM %s";
	/**
	 * checkRecordCount refuses entry once existing rows plus pending rows reach this cap.
	 */
	private static final int MAX_RECORD_COUNT = 100000;
	/**
	 * Prefixed to the form id to build the cache key that holds that form's row count as a string.
	 */
	private static final String CACHE_KEY_PREFIX_MAX_RECORD_COUNT = "NoCode-Max-record-";
	/**
	 * Passed as the timeout when a freshly counted row total is written to the cache.
	 */
	private static final int CACHE_KEY_RECORD_TIMEOUT = 180;
	private static final String REGION_KEY = "nocode-NcEntityTypeUtil";
	/**
	 * One distributed cache region is shared by all callers, so a count cached by one request is
	 * reused by the next until it expires.
	 */
	private static final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(REGION_KEY, new DistributeCacheHAPolicy());

	private NcEntityTypeUtil() {
		throw new IllegalStateException("NcEntityTypeUtil class");
	}

	/**
	 * Resolves a dotted key by splitting off only the first segment and looking it up in dt. A
	 * remaining path is followed into an entry's row type, a basedata entity's type or a reference
	 * bill's own lookup. Examples: "entry.qty" recurses into the entry row type with "qty".
	 * "mb.fbasedataid.name" finds "name" in the multi-basedata target. For any other head property
	 * the remainder is ignored and the head is returned, and a missing head gives null.
	 */
	public static IDataEntityProperty findProperty(DynamicObjectType dt, String key) {

		String[] keys = key.split("\\.", 2);
		IDataEntityProperty prop = dt.getProperties().get(keys[0]);
		if (keys.length > 1) {
			if (prop instanceof EntryProp) {
				 return findProperty(((EntryProp) prop).getDynamicCollectionItemPropertyType(), keys[1]);
			} else if (prop instanceof BasedataProp) {
				String basedataName = ((BasedataProp) prop).getComplexType().getName();
				MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(basedataName);
				return findProperty(dataEntityType, keys[1]);
			}else if(prop instanceof MulBasedataProp){
				// Splits the remainder again: only the form "fbasedataid.<x>" descends into the
				// target entity, and every other shape falls through and returns the
				// multi-basedata property itself.
				keys = keys[1].split("\\.",2);
				if("fbasedataid".equalsIgnoreCase(keys[0]) && keys.length>1){
					String basedataName = ((MulBasedataProp) prop).getComplexType().getName();
					MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(basedataName);
					return findProperty(dataEntityType, keys[1]);
				}
			} else if (prop instanceof INoCodeRefBillProp) {
				return ((INoCodeRefBillProp) prop).findProperty(keys[1]);
			}
		}
		return prop;
	}

	/**
	 * True whenever findProperty yields a property. Because of the fall-through rules in
	 * findProperty, a dotted key can count as existing when only its first segment resolves.
	 */
	public static boolean existProperty(DynamicObjectType dt, String key) {
		IDataEntityProperty property = findProperty(dt, key);
		return Objects.nonNull(property);
	}

	/**
	 * The cast requires a MainEntityType. Each field that implements IFieldHandle and is not
	 * hidden by the single-org context adds all of its analysis fields, in the order getAllFields
	 * returns them.
	 */
	public static List<AnalysisField> getAnalysisField(IDataEntityType dataEntityType) {
		List<AnalysisField> filterFields = new ArrayList<>();
		MainEntityType mainType = (MainEntityType)dataEntityType;
		for (IDataEntityProperty fieldProp : mainType.getAllFields().values()) {
			if (fieldProp instanceof IFieldHandle && !SingleOrgContextHelper.isFieldNeedHide(fieldProp)) {
				List<AnalysisField> list = ((IFieldHandle)fieldProp).createAnalysisFields(mainType);
				filterFields.addAll(list);
			}
		}
		return filterFields;
	}

	/**
	 * Returns null for a blank id or a form that isFormExist rejects. A non-numeric value at this
	 * point is treated as a metadata id and turned into a form number before the metadata cache
	 * lookup. A numeric string is used as the number directly. The result is cast to
	 * BillEntityType, so the form must be a bill-type entity.
	 */
	public static BillEntityType getMainEntityType(String formId) {
		if (StringUtils.isBlank(formId)) {
			return null;
		}

		String formNumber = getRealBillEntityId(formId);
		if(!isFormExist(formNumber)){
			return null;
		}
		boolean isNum = StringUtils.isNumeric(formNumber);
		if(!isNum){
			formNumber = MetadataDao.getNumberById(formNumber);
		}
		return (BillEntityType) EntityMetadataCache.getDataEntityType(formNumber);
	}


	/**
	 * Passes the caller's display list on; a blank one lets getShowColumns fall back to the
	 * configured list for user and org forms, or to all fields.
	 */
	public static List<ShowColumnInfo> getShowColumns(String formId, String displayProperty) {
		BillEntityType dt = getMainEntityType(formId);
		if (dt == null) {
			return Collections.emptyList();
		}
		return getShowColumns(dt, displayProperty, null, null, null);
	}

	/**
	 *
	 * @param formId 表单标识
	 * @param predicate 过滤方法 null时 默认过滤掉{@link #defaultIgnoreProp(IDataEntityProperty)} true:保留
	 * @param optionCustom 自定义 option属性，默认为 {@link #defaultOptionCustom(IDataEntityProperty)}
	 */
	public static List<ShowColumnInfo> getShowColumnsWithCustomOption(String formId, Predicate<IDataEntityProperty> predicate, Function<IDataEntityProperty,Map<String,Object>> optionCustom) {
		// No null check is needed here, because the BillEntityType overload returns an empty list
		// for a missing form.
		BillEntityType dt = getMainEntityType(formId);
		return getShowColumnsWithCustomOption(dt, predicate, optionCustom);
	}

	/**
	 *
	 * @param formId 表单标识
	 * @param predicate 过滤方法 null时 默认过滤掉{@link #defaultIgnoreProp(IDataEntityProperty)} true:保留
	 * @param optionCustom 自定义 option属性，默认为 {@link #defaultOptionCustom(IDataEntityProperty)}
	 * @param infoCustom 自定义额外的字段属性 optionCustom 之后执行
	 */
	public static List<ShowColumnInfo> getShowColumnsWithCustom(String formId, Predicate<IDataEntityProperty> predicate,
																Function<IDataEntityProperty,Map<String,Object>> optionCustom, BiConsumer<IDataEntityProperty, ShowColumnInfo> infoCustom) {
		BillEntityType dt = getMainEntityType(formId);
		return getShowColumnsWithCustom(dt, predicate, optionCustom, infoCustom);
	}

	/**
	 * Passes a null display list so that only the form's configured list or its full field set is
	 * used, filtered by predicate, with optionCustom replacing the default options.
	 */
	public static List<ShowColumnInfo> getShowColumnsWithCustomOption(BillEntityType dt, Predicate<IDataEntityProperty> predicate, Function<IDataEntityProperty,Map<String,Object>> optionCustom) {
		if (dt == null) {
			return Collections.emptyList();
		}
		return getShowColumns(dt, null, predicate, optionCustom, null);
	}
	/**
	 * Same as getShowColumnsWithCustomOption, but infoCustom runs after the options are merged, so
	 * it sees and can overwrite the finished column.
	 */
	public static List<ShowColumnInfo> getShowColumnsWithCustom(BillEntityType dt, Predicate<IDataEntityProperty> predicate, Function<IDataEntityProperty,Map<String,Object>> optionCustom,BiConsumer<IDataEntityProperty, ShowColumnInfo>  infoCustom) {
		if (dt == null) {
			return Collections.emptyList();
		}
		return getShowColumns(dt, null, predicate, optionCustom, infoCustom);
	}

	/**
	 * Builds the default option map for a column. A mandatory FieldProp gets required=true. A
	 * reference bill adds its target, multi-select flag and display props and returns at once. A
	 * basedata field adds its base entity id and display prop. Any other property yields an empty
	 * map, which callers skip.
	 */
	public static Map<String,Object> defaultOptionCustom(IDataEntityProperty property){
		Map<String, Object> option = new HashMap<String, Object>();
		if (property instanceof FieldProp && ((FieldProp) property).isMustInput()){
			option.put(OPTION_REQUIRED, true);
		}
		if (property instanceof INoCodeRefBillProp) {
			INoCodeRefBillProp refBillProp = (INoCodeRefBillProp) property;
			option.put("billEntityId", refBillProp.getBillEntityId());
			option.put(OPTION_ISMULTI, refBillProp.isMultiSelect());
			option.put(OPTION_DISPLAYPROP, refBillProp.getPropsDisplay());
			return option;
		}else if(property instanceof BasedataProp) {
			BasedataProp basedataProp = (BasedataProp) property;
			option.put("billEntityId", basedataProp.getBaseEntityId());
			option.put(OPTION_DISPLAYPROP, basedataProp.getDisplayProp());
		}
		return option;
	}

	/**
	 * Resolves the form and returns an empty list when it is missing; otherwise it adds the
	 * primary-key column as the BillEntityType overload does.
	 */
	public static List<ShowColumnInfo> getShowColumnsIncludePk(String formId,Predicate<IDataEntityProperty> predicate) {
		BillEntityType dt = getMainEntityType(formId);
		if (dt == null) {
			return Collections.emptyList();
		}
		return getShowColumnsIncludePk(dt, predicate);
	}

	/**
	 * Same as the predicate variant, but it keeps the caller's display list, so column order and
	 * selection follow that list.
	 */
	public static List<ShowColumnInfo> getShowColumnsIncludePk(String formId, String displayProperty) {
		BillEntityType dt = getMainEntityType(formId);
		if (dt == null) {
			return Collections.emptyList();
		}
		return getShowColumnsIncludePk(dt, displayProperty);
	}

	/**
	 * A blank display list is replaced by the configured list for the entity name. In
	 * MAPPING_DICT_DISP_PROP only the user and org forms have one, so every other form goes to the
	 * all-fields path.
	 */
	private static List<ShowColumnInfo> getShowColumns(BillEntityType dt, String displayProperty, Predicate<IDataEntityProperty> predicate, Function<IDataEntityProperty,Map<String,Object>> optionCustom,BiConsumer<IDataEntityProperty, ShowColumnInfo> infoCustom) {
		if (StringUtils.isBlank(displayProperty)){
			String formNumber = dt.getName();
			displayProperty = getDisplayProperties(formNumber);
		}
		if (displayProperty != null && StringUtils.isNotBlank(displayProperty)) { //有设置指定的字段列表(如人员，组织字段)
			return getShowColumnsWithDisplayProperty(dt, displayProperty, predicate,optionCustom,infoCustom);
		}
		return getShowColumnsWithoutDisplayProperty(dt, predicate,optionCustom,infoCustom);
	}

	/**
	 * Keeps the order of the comma list. Each entry may be dotted and collapses into one column,
	 * and a column whose id is still blank (property missing or filtered out) is dropped.
	 */
	private static List<ShowColumnInfo> getShowColumnsWithDisplayProperty(BillEntityType dt, String displayProperty, Predicate<IDataEntityProperty> predicate, Function<IDataEntityProperty,Map<String,Object>> optionCustom,BiConsumer<IDataEntityProperty, ShowColumnInfo> infoCustom) {
		List<ShowColumnInfo> showColumns = new ArrayList<>();
		for (String key : displayProperty.split(",")) {
			ShowColumnInfo info = new ShowColumnInfo();

			parseColumnInfo(key, info, dt.getProperties(),predicate,optionCustom,infoCustom);
			//键值为空不添加
			if (StringUtils.isNotBlank(info.getId())) {
				showColumns.add(info);
			}
		}
		return showColumns;
	}

	/**
	 * Iterates getAllFields but resolves each key against dt.getProperties(); a key not found
	 * there leaves the id blank, and the column is dropped like a filtered one.
	 */
	private static List<ShowColumnInfo> getShowColumnsWithoutDisplayProperty(BillEntityType dt, Predicate<IDataEntityProperty> predicate, Function<IDataEntityProperty,Map<String,Object>> optionCustom,BiConsumer<IDataEntityProperty, ShowColumnInfo> infoCustom) {
		List<ShowColumnInfo> showColumns = new ArrayList<>();
		Map<String, IDataEntityProperty> allFields = dt.getAllFields();
		for (String key : allFields.keySet()) {
			//过滤字段
			if(WfConsts.WfLockStatusEnum.LOCK_STATUS_KEY.equalsIgnoreCase(key)){ //过滤掉流程锁定字段
				continue;
			}
			ShowColumnInfo info = new ShowColumnInfo();
			parseColumnInfo(key, info, dt.getProperties(),predicate,optionCustom,infoCustom);
			//键值为空不添加
			if (StringUtils.isNotBlank(info.getId())) {
				showColumns.add(info);
			}
		}
		return showColumns;
	}

	/**
	 * Appends a primary-key column only when no column already has the key's name (compared
	 * case-insensitively). Every column kept by getShowColumns has a non-blank id, so getId() is
	 * safe to compare here.
	 */
	public static List<ShowColumnInfo> getShowColumnsIncludePk(BillEntityType dt,Predicate<IDataEntityProperty> predicate) {
		List<ShowColumnInfo> showColumns = getShowColumns(dt, null,predicate,null,null);
		ISimpleProperty primaryKey = dt.getPrimaryKey();
		if (primaryKey !=null && !showColumns.stream().anyMatch(c->c.getId().equalsIgnoreCase(primaryKey.getName()))){
			String dataType = getDataType(primaryKey);
			String dataTypeCaption = getDataTypeCaption(primaryKey);
			ShowColumnInfo pkColumn = new ShowColumnInfo(primaryKey.getName(),primaryKey.getName(),false,dataType,dataTypeCaption);
			showColumns.add(pkColumn);
		}
		return showColumns;
	}

	/**
	 * Same primary-key rule as the predicate overload, applied after building columns from the
	 * given display list.
	 */
	public static List<ShowColumnInfo> getShowColumnsIncludePk(BillEntityType dt, String displayProperty) {
		List<ShowColumnInfo> showColumns = getShowColumns(dt, displayProperty,null,null,null);
		ISimpleProperty primaryKey = dt.getPrimaryKey();
		if (primaryKey !=null && !showColumns.stream().anyMatch(c->c.getId().equalsIgnoreCase(primaryKey.getName()))){
			String dataType = getDataType(primaryKey);
			String dataTypeCaption = getDataTypeCaption(primaryKey);
			ShowColumnInfo pkColumn = new ShowColumnInfo(primaryKey.getName(),primaryKey.getName(),false,dataType,dataTypeCaption);
			showColumns.add(pkColumn);
		}
		return showColumns;
	}




	/**
	 * A dotted key such as "creator.name" fills one ShowColumnInfo segment by segment. "creator"
	 * sets id "creator". When that property is basedata, "name" is looked up in the basedata's own
	 * properties, giving id "creator.name" and a caption that joins both display names. A segment
	 * that is not basedata leaves the lookup collection unchanged for the next segment. Each
	 * segment is passed back as a single key, so it takes the else branch.
	 */
	private static void parseColumnInfo(String propKey, ShowColumnInfo info, DataEntityPropertyCollection properties, Predicate<IDataEntityProperty> predicate,Function<IDataEntityProperty,Map<String,Object>> optionCustom,BiConsumer<IDataEntityProperty, ShowColumnInfo> infoCustom) {
		String[] split = propKey.split("\\.");
		if(split.length>1){ //处理 A.B 形式的键值,保留A外建，显示B字段
			DataEntityPropertyCollection lastProperties = properties;
			for (String key : split){
				IDataEntityProperty theProp = lastProperties.get(key);
				parseColumnInfo(key, info, lastProperties,predicate,optionCustom,infoCustom);
				if(theProp instanceof BasedataProp){
					 lastProperties = ((BasedataProp) theProp).getComplexType().getProperties();
				}
			}
		}else{
			parseColumnInfoPer(propKey, info, properties,predicate,optionCustom,infoCustom);
		}
	}

	/**
	 * Leaves info untouched when the key is missing or filtered out. A supplied predicate must
	 * return true to keep a property; without one, defaultIgnoreProp decides. Captions and ids are
	 * joined with dots across segments, while type and type caption are overwritten, so the last
	 * segment's type wins. Options build up over segments: combo items, then the reference-bill
	 * target, then the custom or default map, whose putAll replaces equal keys. infoCustom runs
	 * last.
	 */
	private static void parseColumnInfoPer(String propKey, ShowColumnInfo info, DataEntityPropertyCollection properties, Predicate<IDataEntityProperty> predicate,Function<IDataEntityProperty,Map<String,Object>> optionCustom,BiConsumer<IDataEntityProperty, ShowColumnInfo> infoCustom) {

		IDataEntityProperty prop = properties.get(propKey);
		if (prop != null) {
			if (predicate != null && !predicate.test(prop)) {
				return;
			}
			if (predicate == null && defaultIgnoreProp(prop)) {
				return;
			}

			String caption = prop.getDisplayName().toString();
			String dataType = getDataType(prop);
			String dataTypeCaption = getDataTypeCaption(prop);

			if (StringUtils.isBlank(info.getCaption())) {//第1次赋值
				info.setCaption(caption);
			}else { //多级字段，用显示字段拼接，如父级.子级嵌套
				info.setCaption(info.getCaption()+"."+caption);
			}
			if (StringUtils.isBlank(info.getId())) {//第1次进行赋值(多级字段时，最外层复制)
				info.setId(propKey);
			}else {//多级字段，id值为 外层(如父级).内层(如子级)
				info.setId(info.getId()+"."+propKey);
			}
			info.setType(dataType);
			info.setTypeCaption(dataTypeCaption);
			info.setVisible(true);
			if (prop instanceof ComboProp) {
				ComboProp comboProp = (ComboProp) prop;
				info.getOption().put("valueItems", comboProp.getComboItems());
			}
			if (prop instanceof INoCodeRefBillProp) {
				INoCodeRefBillProp refBillProp = (INoCodeRefBillProp) prop;
				info.getOption().put("billEntityId", refBillProp.getBillEntityId());
			}
			if(optionCustom!=null){
				Map<String, Object> customOption = optionCustom.apply(prop);
				if(customOption!=null && !customOption.isEmpty()){
					info.getOption().putAll(customOption);
				}
			}else{
				Map<String, Object> customOption = defaultOptionCustom(prop);
				if(customOption!=null && !customOption.isEmpty()){
					info.getOption().putAll(customOption);
				}
			}
			if (infoCustom!=null){
				infoCustom.accept(prop, info);
			}
		}
	}

	/**
	 * Applied only when the caller gives no predicate; a caller with its own predicate must repeat
	 * these exclusions itself, as buildRefBillPropsData does.
	 */
	private static boolean defaultIgnoreProp(IDataEntityProperty fieldProp) {
		return fieldProp instanceof GeoPointProp  //地图
				|| fieldProp.getParent() instanceof EntryType  //分录子表（一般都含有父级，处理较麻烦，跳过）
				|| fieldProp instanceof INoCodeRichTextProp  //文本编辑器
				|| fieldProp instanceof NameVersionEntryProp  //新版分录
				|| fieldProp instanceof INoCodeGraphicDisplayProp; //流程图
	}

	/**
	 * The root's children are added in this order: user, org, current app, one node per other app,
	 * then the form node. The form node is added only when ignoreCosmicForm is null or exactly
	 * "false"; any other string, such as "true" or "False", leaves it out. With a parentId, the
	 * node found under that id gets its children replaced by the entity list from
	 * getCosmicRefBillTreeData.
	 */
	public static NoCodeTreeNode buildRefBillTreeData(String currentAppId, String parentId,String ignoreCosmicForm) {
		NoCodeTreeNode root = new NoCodeTreeNode("全部", ROOT_ID, "",null);
		NoCodeTreeNode userNode =new NoCodeTreeNode("人员",BOS_USER_NUMBER,ROOT_ID,null);
		NoCodeTreeNode orgNode =new NoCodeTreeNode("组织",BOS_ADMIN_ORG_NUMBER,ROOT_ID,null);
		root.addChild(userNode);
		root.addChild(orgNode);
		NoCodeTreeNode currentAppNode = getCurrentAppBill(currentAppId);
		root.addChild(currentAppNode);
		getOtherAppBill(currentAppId, root);
		if (ignoreCosmicForm == null || "false".equals(ignoreCosmicForm)){
			NoCodeTreeNode cosmicNode =new NoCodeTreeNode("苍穹表单","cosmic_form",ROOT_ID,null);
			root.addChild(cosmicNode);
			NoCodeAppUtils.getCloudTree(null, null, null, true, true, true, cosmicNode);
			if(StringUtils.isNotBlank(parentId)){
				//获取苍穹下某个节点的子树信息
				List<NoCodeTreeNode> nodes = getCosmicRefBillTreeData(parentId);
				NoCodeTreeNode appNode = root.getTreeNode(parentId, NUMBER_OF_MAP);
				appNode.setChildren(nodes);
			}
		}
		return root;
	}

	/**
	 * Loads entity objects limited to basedata and bill form models that have a dentityid and are
	 * not blacklisted, and optionally narrows them to one app. Each node uses dentityid as its
	 * value, the name as its label and appId as its parent, in the order the loaded map iterates.
	 */
	public static List<NoCodeTreeNode> getCosmicRefBillTreeData(String appId) {

		List<QFilter> filters = new ArrayList<QFilter>(10);
		//只取基础资料和单据模型
		JSONArray modelFilterContent = new JSONArray();
		modelFilterContent.add("BaseFormModel");
		modelFilterContent.add("BillFormModel");
		QFilter modelTypeFilter = new QFilter("modeltype","in",modelFilterContent);
		filters.add(modelTypeFilter);
		//黑名单
		List<String> blackList = getEntityIdBlacklist();
		if(!blackList.isEmpty()){
			filters.add(new QFilter("number","not in",blackList));
		}
		if(StringUtils.isNotBlank(appId)) {
			filters.add(new QFilter(BIZ_APPID, "=", appId));
		}
		filters.add(new QFilter("dentityid", "is not null", ""));
		String selectFileds = "dentityid,name";
		Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("bos_entityobject", selectFileds, filters.toArray(new QFilter[filters.size()]));

		List<NoCodeTreeNode> nodes =new ArrayList<NoCodeTreeNode>(map.size());
		for (DynamicObject obj : map.values()) {
			String label = obj.get(NAME) == null ? null : obj.get(NAME).toString();
			String value = obj.get("dentityid") == null ? null : obj.get("dentityid").toString();
			NoCodeTreeNode row =new NoCodeTreeNode(label, value, appId,null);
			nodes.add(row);
		}
		return nodes;
	}

	/**
	 * Combines the product setting's form blacklist with the values of the run-mode entity
	 * blacklist; the result feeds a "not in" filter on form number.
	 */
	private static List<String> getEntityIdBlacklist(){
		ProductSettingService service = (ProductSettingService) ServiceFactory.getService(ProductSettingService.class);
		List<String> blackEntities = service.getFormBlackList();

		Map<String,String> entityMap = RunModeServiceHelper.getAllEntityBlacklist();
		if(entityMap!=null && !entityMap.isEmpty()){
			blackEntities.addAll(entityMap.values());
		}
		return blackEntities;
	}


	/**
	 * Builds the current-app node from the forms that pass the currentApp filters, including the
	 * menu check, sorted by app name, app id and then form name.
	 */
	private static NoCodeTreeNode getCurrentAppBill(String currentAppId) {

		List<QFilter> filters = getQFilters(currentAppId,TAB_CURRENT_APP);

		DynamicObjectCollection bills = QueryServiceHelper.query(BOS_DEVPN_FORMMETA, "id, name", filters.toArray(new QFilter[0]), "bizappid.name asc, bizappid asc, name asc");

		NoCodeTreeNode currentAppNode = new NoCodeTreeNode("当前应用",currentAppId,ROOT_ID,null);
		for (DynamicObject obj : bills) {
			NoCodeTreeNode child = buildTreeNode(obj, currentAppId);
			currentAppNode.addChild(child);
		}
		return currentAppNode;
	}

	private static NoCodeTreeNode buildTreeNode(DynamicObject obj, String appId) {
		NoCodeTreeNode treeNode = new NoCodeTreeNode();
		treeNode.setLabel(obj.get(NAME) == null ? null : obj.get(NAME).toString());
		treeNode.setValue(obj.get(ID) == null ? null : obj.get(ID).toString());
		treeNode.setChildren(null);
		treeNode.setParentId(appId);
		return treeNode;
	}

	/**
	 * One app node is added to the root the first time its bizappid appears in the rows. Each row
	 * is then attached to the node found by getTreeNode, and a row without an id adds no child.
	 * The sort by app name and app id keeps each app's rows together, so its forms stay in name
	 * order.
	 */
	private static void getOtherAppBill(String currentAppId,NoCodeTreeNode root) {

		List<QFilter> filters = getQFilters(currentAppId,TAB_OTHER_APP);

		DynamicObjectCollection bills = QueryServiceHelper.query(BOS_DEVPN_FORMMETA, "id, name, bizappid, bizappid.name", filters.toArray(new QFilter[0]), "bizappid.name asc, bizappid asc, name asc");
		List<String> appIds =new ArrayList<String>();
		for (DynamicObject obj : bills) {
			String appId = obj.getString(BIZ_APPID);
			String appName = obj.get("bizappid.name") == null ?null:obj.get("bizappid.name").toString();
			//非当前应用起始节点
			if(!appIds.contains(appId)){
				NoCodeTreeNode appNode =new NoCodeTreeNode(appName,appId,ROOT_ID,null);
				root.addChild(appNode);
				appIds.add(appId);
			}
			NoCodeTreeNode appNode = root.getTreeNode(appId, NUMBER_OF_MAP);
			if(appNode!=null){
				if(obj.get(ID)!=null) {
					NoCodeTreeNode child = buildTreeNode(obj,appId);
					appNode.addChild(child);
				}
			}
		}
	}

	/**
	 * Every tab shares these filters: not a template, no-code model, not the system app, not an
	 * industry-template app, and enabled. currentApp (matched case-insensitively) limits the query
	 * to the app's own forms that are reachable from its menus. Any other tab value selects forms
	 * of other apps whose ids appear in the applied-app permission set for bizappId, and a missing
	 * permission entry gives an empty set.
	 */
	private static List<QFilter> getQFilters(String bizappId, String tab) {
		List<QFilter> filters = new ArrayList<QFilter>(10);
		QFilter istemplateFilter = new QFilter("istemplate", "=", false);
		filters.add(istemplateFilter);
		QFilter modeltypeFilter = new QFilter("modeltype", "=", "NoCodeModel").and(new QFilter(BIZ_APPID, "!=", NOCODE_SYS_APP_ID));
		filters.add(modeltypeFilter);
		if(TAB_CURRENT_APP.equalsIgnoreCase(tab)){
			QFilter bizappFilter = new QFilter(BIZ_APPID, "=", bizappId);
			filters.add(bizappFilter);
			//过滤掉没有菜单权限的表单
			Set<String> formIdsByAppId = getFormIdsByAppId(bizappId);
			QFilter formFilter = new QFilter(ID, "in", formIdsByAppId);
			filters.add(formFilter);
		}else{
			QFilter bizappFilter = new QFilter(BIZ_APPID, "!=", bizappId);
			filters.add(bizappFilter);
			//根据appid 获取有权限的菜单节点表单
			Map<String, Set<String>> appliedAppPerm = NoCodePermissionServiceHelper.getAppliedAppPerm(Collections.singletonList(bizappId));
			Set<String> formids = appliedAppPerm.getOrDefault(bizappId, Collections.emptySet());
			QFilter formFilter = new QFilter(ID, "in", formids);
			filters.add(formFilter);
		}
		//过滤掉行业模板的表单
		QFilter templateFilter = new QFilter(BIZ_APPID, "not in", queryTemplateAppIds());
		filters.add(templateFilter);
		QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
		filters.add(enableFilter);
		return filters;
	}

	/**
	 * Returns {"data": rows, "tab": resolvedTab}. A blank tab means currentApp. With parseByData,
	 * the form named by value is looked up: an owning app different from bizappId switches to
	 * otherApp, while no row or the same app stays on currentApp. The current tab gives a flat
	 * list, and the other tab gives an app-grouped tree.
	 */
	public static JSONObject buildRefBillData(Map<String,Object> param, String bizappId) {
		String tab = (String)param.get(TAB);
		String value = (String)param.get(VALUE);
		// A value like "a,b" keeps only "b"; a value starting with a comma is left unsplit.
		if(StringUtils.isNotBlank(value) && value.indexOf(',')>0) {
			value = value.split(",")[1];
		}
		if(StringUtils.isBlank(tab)){
			tab = TAB_CURRENT_APP;
		}
		//根据值的appid，重新定位账页
		boolean needParse = TAB_PARSE_BY_DATA.equalsIgnoreCase(tab);
		if(needParse){
			tab = TAB_CURRENT_APP;
			QFilter idFilter = new QFilter(ID,"=",value);
			DynamicObjectCollection bills = QueryServiceHelper.query(BOS_DEVPN_FORMMETA, BIZ_APPID, new QFilter[]{idFilter});
			if(!bills.isEmpty()){
				String appIdByValue = (String) bills.get(0).get(BIZ_APPID);
				if(!StringUtils.equalsIgnoreCase(appIdByValue,bizappId)){
					tab = TAB_OTHER_APP;
				}
			}
		}

		List<QFilter> filters = getQFilters(bizappId, tab);

		DynamicObjectCollection bills = QueryServiceHelper.query(BOS_DEVPN_FORMMETA, "id, name, bizappid, bizappid.name", filters.toArray(new QFilter[0]), "bizappid.name asc, bizappid asc, name asc");

		JSONObject data = new JSONObject();
		JSONArray dataRows = new JSONArray();
		if(TAB_CURRENT_APP.equalsIgnoreCase(tab)){
			buildCurrentAppBillList(bills, dataRows);
		}else{
			buildOtherAppBillTree(bills, dataRows, null,null);
		}
		data.put("data", dataRows);
		data.put("tab", tab);
		return data;
	}

	/**
	 * Shorthand for the current-app tab with no selected value, so no form lookup happens.
	 */
	public static JSONObject buildRefBillData(String bizappId) {
		Map<String,Object> param = new HashMap<String,Object>();
		param.put(TAB,TAB_CURRENT_APP);
		return buildRefBillData(param,bizappId);
	}

	/**
	 * 获取appid菜单下的表单id(已去重)
	 */
	public static Set<String> getFormIdsByAppId(String appId) {
		Set<String> formIds = new HashSet<>();
		AppMetadata appMetadata = AppMetaServiceHelper.loadAppMetadataById(appId);
		List<AppMenuElement> topMenus = appMetadata.getAppMenus().stream()
				.filter(m -> appMetadata.getId().equalsIgnoreCase(m.getParentId())).collect(Collectors.toList());
		for (AppMenuElement topMenu : topMenus) {
			recursiveMenus(formIds, topMenu, appMetadata);
		}
		return formIds;
	}

	/**
	 * The "bas_appstarted" menu and everything below it is skipped. A menu with a form id adds
	 * that id and its children are not visited. A menu without one acts as a folder, and its
	 * children are found by scanning every app menu for a matching parent id.
	 */
	private static void recursiveMenus(Set<String> formIds,AppMenuElement menuElement,AppMetadata appMetadata){
		if ("bas_appstarted".equalsIgnoreCase(menuElement.getFormNumber())){
			return;
		}
		String formId = menuElement.getFormId();
		if (StringUtils.isNotEmpty(formId)) {
			formIds.add(formId);
		} else {
			List<AppMenuElement> childs = appMetadata.getAppMenus().stream()
					.filter(m -> menuElement.getId().equalsIgnoreCase(m.getParentId())).collect(Collectors.toList());
			for (AppMenuElement childMenuElement : childs) {
				recursiveMenus(formIds, childMenuElement, appMetadata);
			}
		}
	}

	/**
	 * The user and org rows always come first, then each queried form as a value/label pair in
	 * query order.
	 */
	private static void buildCurrentAppBillList(DynamicObjectCollection bills, JSONArray dataRows) {
		JSONObject rowPerson = new JSONObject();
		rowPerson.put(VALUE,BOS_USER_NUMBER);
		rowPerson.put(LABEL,BOS_USER_NAME);
		dataRows.add(rowPerson);

		JSONObject rowAdminorg = new JSONObject();
		rowAdminorg.put(VALUE,BOS_ADMIN_ORG_NUMBER);
		rowAdminorg.put(LABEL,BOS_ADMIN_ORG_NANE);
		dataRows.add(rowAdminorg);

		for (DynamicObject bill : bills) {
			JSONObject row = new JSONObject();
			row.put(VALUE,bill.get(ID));
			row.put(LABEL,bill.get(NAME));
			dataRows.add(row);
		}
	}

	/**
	 * With appId null, this walks the sorted rows and starts a group whenever bizappid changes
	 * from the previous row. For each group it calls itself with that app id to gather all
	 * matching rows into the group's children, then appends the app row. Example: rows A1, A2, B1
	 * give [A{A1, A2}, B{B1}]. Contiguous groups depend on the query ordering by app name and then
	 * bizappid.
	 */
	private static void buildOtherAppBillTree(DynamicObjectCollection bills, JSONArray dataRows, String appId, JSONArray billRows) {
		if(appId==null){
			//one app -> multi bills
			String lastAppId = null;
			for (DynamicObject bill : bills) {
				String theAppId = (String)bill.get(BIZ_APPID);
				if (StringUtils.equalsIgnoreCase(theAppId, lastAppId)){
					continue;
				}
				lastAppId = theAppId;
				JSONObject appRowData = new JSONObject();
				appRowData.put(VALUE,bill.get("bizappid"));
				appRowData.put(LABEL,bill.get("bizappid.name"));
				billRows = new JSONArray();
				appRowData.put(CHILDREN,billRows);
				buildOtherAppBillTree(bills,dataRows,theAppId,billRows);
				dataRows.add(appRowData);
			}
		}else{
			//app-bills map
			for (DynamicObject bill : bills) {
				String theAppId = (String)bill.get(BIZ_APPID);
				if (!StringUtils.equalsIgnoreCase(theAppId, appId)){
					continue;
				}
				JSONObject row = new JSONObject();
				row.put(VALUE,bill.get(ID));
				row.put(LABEL,bill.get(NAME));
				billRows.add(row);
			}
		}
	}

	/**
	 * Collects the appid of every template config row of type "1"; getQFilters excludes these apps
	 * from reference-bill queries.
	 */
	public static Set<String> queryTemplateAppIds(){
		HashSet<String> ret = new HashSet<>();
		//找到所有行业模板
		QFilter filter1 = new QFilter("type", "=", "1");//行业为1
		DynamicObjectCollection dys = QueryServiceHelper.query("bos_nocode_templateconfig", "appid", new QFilter[] {filter1});
		for (DynamicObject dy : dys) {
			ret.add(dy.getString("appid"));
		}
		return ret;
	}


	/**
	 * 此方法已过时，推荐直接使用bos_user、bos_adminorg
	 * 获取真实的表单 id
	 * @param billEntityId 表单 id
	 */
	@Deprecated
	public static String getRealBillEntityId(String billEntityId){
		String id = billEntityId;
		if (BOS_USER_NUMBER.equalsIgnoreCase(id)){
			id=BOS_USER_ID;
		}else if (BOS_ADMIN_ORG_NUMBER.equalsIgnoreCase(id)){
			id = BOS_ADMIN_ORG_ID;
		}
		return id;
	}

	/**
	 * 此方法已过时，推荐直接使用bos_user、bos_adminorg
	 * 获取真实的表单 编码
	 * @param billEntityId 表单 id
	 */
	@Deprecated
	public static String getRealBillEntityNumber(String billEntityId){
		String id = getRealBillEntityId(billEntityId);
		if (BOS_USER_ID.equalsIgnoreCase(id)){
			return BOS_USER_NUMBER;
		} else if (BOS_ADMIN_ORG_ID.equalsIgnoreCase(id)){
			return BOS_ADMIN_ORG_NUMBER;
		}
		if(!StringUtils.isNumeric(id)){
			String number = MetadataDao.getNumberById(id);
			if(StringUtils.isEmpty(number)){
				return id;
			}else{
				return number;
			}
		}
		return id;
	}


	/**
	 * 此方法已过时，推荐直接使用bos_user、bos_adminorg
	 * 获取真实的表单 id
	 * @param billEntityNumber 表单 编码
	 */
	@Deprecated
	public static String getRealBillEntityIdByNumber(String billEntityNumber){
		String id = billEntityNumber;
		if (BOS_USER_NUMBER.equalsIgnoreCase(id)){
			return BOS_USER_ID;
		} if (BOS_ADMIN_ORG_NUMBER.equalsIgnoreCase(id)){
			return BOS_ADMIN_ORG_ID;
		}
		if(!StringUtils.isNumeric(id)){
			return  MetadataDao.getIdByNumber(id,MetaCategory.Entity);
		}
		return id;
	}
	/**
	 * 通过 表单编码获取表单名称
	 * @param billEntityId 表单 id
	 */
	public static String getFormCaption(String billEntityId){
		String realBillEntityNumber = getRealBillEntityNumber(billEntityId);
		QFilter[] filters = new QFilter[] {new QFilter("number", "=",realBillEntityNumber)};
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(BOS_FORMMETA, "name", filters);
		if (dynamicObject == null) {
			return "";
		}
		return dynamicObject.get("name").toString();
	}


	/**
	 * Resolves the form, then chooses the display field: the caller's dispPropName, otherwise
	 * getBillDisplayPropertyName. It loads the record by pk under the normalized form number and
	 * reads that field. A missing form, missing field, missing record or KDException each give
	 * null; a KDException is also logged.
	 */
	public static String getBillCaption(String billEntityId, Object pk, String dispPropName) {
		BillEntityType dt = getMainEntityType(billEntityId);
		if (dt == null) {
			return null;
		}

		String nameProperty = dispPropName;
		if (StringUtils.isBlank(nameProperty)) {
			nameProperty = getBillDisplayPropertyName(dt);
		}

		if (StringUtils.isBlank(nameProperty)){
			return null;
		}
		try {
			String realBillEntityNumber = getRealBillEntityNumber(billEntityId);
			DynamicObject obj = BusinessDataServiceHelper.loadSingle(pk, realBillEntityNumber);
			if (obj == null) {
				return null;
			}
			return obj.getString(nameProperty);
		} catch (KDException ex) {
			log.error(ex);
		}
		return null;
	}

	/**
	 * Basedata uses its name property and bills use their bill-number property. When that is
	 * blank, it takes the first non-primary-key TextProp in declared order, and it returns null if
	 * there is none.
	 */
	public static String getBillDisplayPropertyName(IDataEntityType dt) {
		String nameProperty = null;
		if (dt instanceof BasedataEntityType) {
			nameProperty = ((BasedataEntityType) dt).getNameProperty();
		} else if (dt instanceof BillEntityType) {
			nameProperty = ((BillEntityType) dt).getBillNo();
		}
		if (StringUtils.isBlank(nameProperty)) {//如果billno为空，则找第1个非主键的文本字段
			for (IDataEntityProperty property : dt.getProperties()) {
				if (property == dt.getPrimaryKey()) {
					continue;
				}
				if (property instanceof TextProp) {
					nameProperty = property.getName();
					break;
				}
			}
		}
		return nameProperty;
	}

	/**
	 * Keyed by the normalized class from getBasePropClass, never by a property's own runtime
	 * class; getDataType, getFieldType and the caption lookups all depend on that normalization.
	 */
	private static final Map<Class<?>, String> MAPPING_DICT_DATA_TYPE = new HashMap<>();
	private static final Map<Class<?>, String> MAPPING_DICT_DATA_TYPE_CAP = new HashMap<>();
	/**
	 * Keyed by plain type code, so full combo codes such as "combo-e-f" have no entry here.
	 */
	private static final Map<String, Object> MAPPING_DICT_DATA_TYPE_MOCK_DATA = new HashMap<>();

	public static final String DATA_TYPE_PK = "pk";
	public static final String DATA_TYPE_PK_CAP = "内码";
	public static final String DATA_TYPE_TEXT = "text";
	public static final String DATA_TYPE_TEXT_CAP = "文本";
	public static final String DATA_TYPE_NUMBER = "number";
	public static final String DATA_TYPE_NUMBER_CAP = "数字";
	public static final String DATA_TYPE_DATE = "date";
	public static final String DATA_TYPE_DATE_CAP = "日期";
	public static final String DATA_TYPE_REFBILL = "refbill";
	public static final String DATA_TYPE_REFBILL_CAP = "关联表单";
	public static final String DATA_TYPE_COMBO = "combo";
	public static final String DATA_TYPE_COMBO_PREFIX = DATA_TYPE_COMBO + "-";
	public static final String DATA_TYPE_COMBO_CAP = "选项";
	public static final String DATA_TYPE_IMAGE = "image";
	public static final String DATA_TYPE_IMAGE_CAP = "图片";
	public static final String DATA_TYPE_ATTACHMENT = "attachment";
	public static final String DATA_TYPE_ATTACHMENT_CAP = "附件";
	public static final String DATA_TYPE_BOOL = "bool";
	public static final String DATA_TYPE_BOOL_CAP = "逻辑";
	public static final String DATA_TYPE_USER = "user";
	public static final String DATA_TYPE_USER_CAP = "人员";
	public static final String DATA_TYPE_ORG = "org";
	public static final String DATA_TYPE_ORG_CAP = "组织";
	public static final String DATA_TYPE_UNKNOWN = "unknown";
	public static final String DATA_TYPE_UNKNOWN_CAP = "未知";

	/**
	 * Maps a form number to its fixed comma-separated display list; only the user and org numbers
	 * are registered, by exact key.
	 */
	private static final Map<String, String> MAPPING_DICT_DISP_PROP = new HashMap<>();

	private static final int MOCK_DATA_100000 = 100000;
	/**
	 * Sample primary key that getMockDataByType returns for the refbill type code.
	 */
	private static final long MOCK_DATA_REFBILL = 1657103146553574400L;

	static {
		MAPPING_DICT_DATA_TYPE.put(PKFieldProp.class, DATA_TYPE_PK);
		MAPPING_DICT_DATA_TYPE_CAP.put(PKFieldProp.class, DATA_TYPE_PK_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_PK, 0);

		MAPPING_DICT_DATA_TYPE.put(TextProp.class, DATA_TYPE_TEXT);
		MAPPING_DICT_DATA_TYPE_CAP.put(TextProp.class, DATA_TYPE_TEXT_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_TEXT, "\"test\"");

		MAPPING_DICT_DATA_TYPE.put(DecimalProp.class, DATA_TYPE_NUMBER);
		MAPPING_DICT_DATA_TYPE_CAP.put(DecimalProp.class, DATA_TYPE_NUMBER_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_NUMBER, 1);

		MAPPING_DICT_DATA_TYPE.put(DateTimeProp.class, DATA_TYPE_DATE);
		MAPPING_DICT_DATA_TYPE_CAP.put(DateTimeProp.class, DATA_TYPE_DATE_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_DATE, "2020-01-01");

		MAPPING_DICT_DATA_TYPE.put(INoCodeRefBillProp.class, DATA_TYPE_REFBILL);
		MAPPING_DICT_DATA_TYPE_CAP.put(INoCodeRefBillProp.class, DATA_TYPE_REFBILL_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_REFBILL, MOCK_DATA_REFBILL);

		MAPPING_DICT_DATA_TYPE.put(ComboProp.class, DATA_TYPE_COMBO);
		MAPPING_DICT_DATA_TYPE_CAP.put(ComboProp.class, DATA_TYPE_COMBO_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_COMBO, "1");

		MAPPING_DICT_DATA_TYPE.put(IPictureProp.class, DATA_TYPE_IMAGE);
		MAPPING_DICT_DATA_TYPE_CAP.put(IPictureProp.class, DATA_TYPE_IMAGE_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_IMAGE, "");

		MAPPING_DICT_DATA_TYPE.put(IAttachmentProp.class, DATA_TYPE_ATTACHMENT);
		MAPPING_DICT_DATA_TYPE_CAP.put(IAttachmentProp.class, DATA_TYPE_ATTACHMENT_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_ATTACHMENT, "");

		MAPPING_DICT_DATA_TYPE.put(BooleanProp.class, DATA_TYPE_BOOL);
		MAPPING_DICT_DATA_TYPE_CAP.put(BooleanProp.class, DATA_TYPE_BOOL_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_BOOL, true);

		MAPPING_DICT_DATA_TYPE.put(UserProp.class, DATA_TYPE_USER);
		MAPPING_DICT_DATA_TYPE_CAP.put(UserProp.class, DATA_TYPE_USER_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_USER, MOCK_DATA_100000);

		MAPPING_DICT_DATA_TYPE.put(OrgProp.class, DATA_TYPE_ORG);
		MAPPING_DICT_DATA_TYPE_CAP.put(OrgProp.class, DATA_TYPE_ORG_CAP);
		MAPPING_DICT_DATA_TYPE_MOCK_DATA.put(DATA_TYPE_ORG, MOCK_DATA_100000);

		MAPPING_DICT_DISP_PROP.put(BOS_USER_NUMBER, BOS_USER_PROPS_DISPLAY);
		MAPPING_DICT_DISP_PROP.put(BOS_ADMIN_ORG_NUMBER, BOS_ADMIN_ORG_PROPS_DISPLAY);
	}

	/**
	 * The first matching check wins, so a property implementing several of these types takes the
	 * earliest one. Reference bills are split further by getRefBillProp. When nothing matches, the
	 * property's runtime class is returned; it cannot equal any table key, so the type becomes
	 * unknown.
	 */
	private static Class<?> getBasePropClass(IDataEntityProperty property) {
		if (property instanceof PKFieldProp) {
			return PKFieldProp.class;
		}
		if (property instanceof ComboProp) {
			return ComboProp.class;
		}
		if (property instanceof DecimalProp) {
			return DecimalProp.class;
		}
		if (property instanceof TextProp) {
			return TextProp.class;
		}

		if (property instanceof IAttachmentProp) {
			return IAttachmentProp.class;
		}
		if (property instanceof INoCodeRefBillProp) {
			return getRefBillProp(property);
		}
		if (property instanceof IPictureProp) {
			return IPictureProp.class;
		}
		if (property instanceof DateTimeProp) {
			return DateTimeProp.class;
		}
		if (property instanceof BooleanProp) {
			return BooleanProp.class;
		}
		if (property instanceof UserProp) {
			return UserProp.class;
		}
		if (property instanceof OrgProp) {
			return OrgProp.class;
		}
		return property.getClass();
	}

	@NotNull
	private static Class<?> getRefBillProp(IDataEntityProperty property) {
		String billEntityId = ((INoCodeRefBillProp) property).getBillEntityId();
		if (BOS_USER_ID.equalsIgnoreCase(billEntityId) || BOS_USER_NUMBER.equalsIgnoreCase(billEntityId)){
			return UserProp.class;
		} else if (property instanceof INoCodeUserProp) {
			return UserProp.class;
		}else if (BOS_ADMIN_ORG_ID.equalsIgnoreCase(billEntityId) || BOS_ADMIN_ORG_NUMBER.equalsIgnoreCase(billEntityId)){
			return OrgProp.class;
		}
		return INoCodeRefBillProp.class;
	}
	/**
	 * 获取映射的属性类型，未映射时返回 unknown
	 */
	public static String getDataType(IDataEntityProperty property) {
		Class<?> cls = getBasePropClass(property);
		if (MAPPING_DICT_DATA_TYPE.containsKey(cls)) {
			String dataType = MAPPING_DICT_DATA_TYPE.get(cls);
			//下拉框
			if (DATA_TYPE_COMBO.equalsIgnoreCase(dataType)) {
				IDataEntityType parent = (IDataEntityType) property.getParent();
				if (parent != null) {
					return dataType + DATA_TYPE_SEPARATOR_CHARS + parent.getName() + DATA_TYPE_SEPARATOR_CHARS + property.getName();
				}
			}
			return dataType;
		}
		return DATA_TYPE_UNKNOWN;
	}


	/**
	 * Computes exactly what getDataType computes, by the same normalization and combo suffix rule.
	 */
	public static String getFieldType(IDataEntityProperty property) {
		Class<?> cls = getBasePropClass(property);
		if (MAPPING_DICT_DATA_TYPE.containsKey(cls)) {
			String dataType = MAPPING_DICT_DATA_TYPE.get(cls);
			//下拉框
			if (DATA_TYPE_COMBO.equalsIgnoreCase(dataType)) {
				IDataEntityType parent = (IDataEntityType) property.getParent();
				if (parent != null) {
					return dataType + DATA_TYPE_SEPARATOR_CHARS + parent.getName() + DATA_TYPE_SEPARATOR_CHARS + property.getName();
				}
			}
			return dataType;
		}
		return DATA_TYPE_UNKNOWN;
	}

	/**
	 * 获取映射属性的类型名称
	 */
	public static String getDataTypeCaption(IDataEntityProperty property) {
		Class<?> cls = getBasePropClass(property);
		if (MAPPING_DICT_DATA_TYPE_CAP.containsKey(cls)) {
			return MAPPING_DICT_DATA_TYPE_CAP.get(cls);
		}
		return DATA_TYPE_UNKNOWN_CAP + cls.getSimpleName();
	}

	/**
	 * Maps a type code back to its caption. Blank input gives the unknown caption, and any
	 * "combo-" prefixed code gives the combo caption. Other codes must match a table value exactly
	 * for containsValue to pass, so "TEXT" falls through to the unknown caption even though the
	 * later filter ignores case.
	 */
	public static String getDataTypeCaption(String type) {
		if (StringUtils.isBlank(type)) {
			return DATA_TYPE_UNKNOWN_CAP;
		}
		if (type.startsWith(DATA_TYPE_COMBO_PREFIX)) {
			return DATA_TYPE_COMBO_CAP;
		}
		if (MAPPING_DICT_DATA_TYPE.containsValue(type)) {
			Optional<Map.Entry<Class<?>, String>> first = MAPPING_DICT_DATA_TYPE.entrySet().stream().filter(s -> s.getValue().equalsIgnoreCase(type)).findFirst();
			if (first.isPresent()) {
				Class<?> key = first.get().getKey();
				return MAPPING_DICT_DATA_TYPE_CAP.get(key);
			}
		}
		return DATA_TYPE_UNKNOWN_CAP;
	}

	/**
	 * Returns the sample value for a plain code; an unknown code or a suffixed combo code gives
	 * null.
	 */
	public static Object getMockDataByType(String type){
		if(MAPPING_DICT_DATA_TYPE_MOCK_DATA.containsKey(type)){
			return MAPPING_DICT_DATA_TYPE_MOCK_DATA.get(type);
		}
		return null;
	}

	/**
	 * 映射到单据上查询后需要获取的属性
	 */
	public static String getDisplayProperties(String formNumber) {
		if (MAPPING_DICT_DISP_PROP.containsKey(formNumber)) {
			return MAPPING_DICT_DISP_PROP.get(formNumber);
		}
		return null;
	}

	/**
	 * 根据表单编码，获取 需要查询的属性，以英文逗号分割 appendName,appendId,甲方.name,tab2.select1,微表单.name
	 */
	public static String getSelectProperties(String formNumber) {

		String displayProperties = getDisplayProperties(formNumber);
		if (displayProperties != null && StringUtils.isNotBlank(displayProperties)) { //有设置指定的字段列表(如人员，组织字段)
			return displayProperties;
		}

		BillEntityType dt = getMainEntityType(formNumber);
		if (dt == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		ISimpleProperty primaryKey = dt.getPrimaryKey();
		for (IDataEntityProperty property : dt.getProperties()) {
			if (property == primaryKey) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(property.getName());
		}
		return sb.toString();
	}


	/**
	 * 根据表单编码，获取 需要查询的属性(含主键id)，以英文逗号分割 appendName,appendId,甲方.name,tab2.select1,微表单.name
	 */
	public static String getSelectPropertiesIncludePkId(String formNumber) {

		String displayProperties = getDisplayProperties(formNumber);
		if (displayProperties != null && StringUtils.isNotBlank(displayProperties)) { //有设置指定的字段列表(如人员，组织字段)
			String[] split = displayProperties.split(",");
			boolean hasId = false;
			for (String s : split) {
				if ("id".equalsIgnoreCase(s)) {
					hasId = true;
					break;
				}
			}
			if (!hasId) {
				displayProperties = "id," + displayProperties;
			}
			return displayProperties;
		}

		BillEntityType dt = getMainEntityType(formNumber);
		if (dt == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (IDataEntityProperty property : dt.getProperties()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(property.getName());
			if (property instanceof INoCodeRefBillProp) {
				//补充关联表单主键
				sb.append(",").append(property.getName()).append(".id");
			}
		}
		return sb.toString();
	}

	/**
	 * Configured names are resolved with findProperty, and names that do not resolve are dropped.
	 * Forms without a configured list return all of the entity's properties.
	 */
	public static List<IDataEntityProperty> getDisplayProperties(MainEntityType dt) {
		String formNumber = dt.getName();
		String displayProperties = getDisplayProperties(formNumber);
		if (StringUtils.isNotBlank(displayProperties)) {
			String[] split = StringUtils.split(displayProperties, ",");
			List<IDataEntityProperty> properties = new ArrayList<>(split.length);
			for (String prop : split) {
				IDataEntityProperty property = dt.findProperty(prop);
				if (property != null) {
					properties.add(property);
				}
			}
			return properties;
		}
		return dt.getProperties();
	}

	/**
	 * Converts a key value to match the referenced type's primary key. A String for a Long key
	 * becomes a long, blank becomes 0L, and an unparseable string is logged and gives null ("42"
	 * becomes 42L, "abc" gives null). An Integer for a Long key is widened. A non-String for a
	 * Varchar key is stringified. The checks compare exact classes, so a Short for a Long key is
	 * passed through unchanged.
	 */
	public static Object convertPKValueType(DynamicObjectType refType, Object pkValue){
		if (pkValue ==null) {
			return null;
		}

		Object pkValue2=null;

		if (pkValue.getClass()==String.class && refType.getPrimaryKey() instanceof LongProp) {
			try {
				pkValue2= StringUtils.isBlank(pkValue)? 0L: Long.parseLong((String)pkValue);
			} catch (NumberFormatException ne) {
				log.error(ne);
				return null;
			}
		}else if (pkValue.getClass()==Integer.class && refType.getPrimaryKey() instanceof LongProp){
			pkValue2 = Long.parseLong(String.valueOf(pkValue));
		}else if (pkValue.getClass()!=String.class && refType.getPrimaryKey() instanceof VarcharProp){
			pkValue2 = pkValue.toString();
		}else{
			pkValue2 = pkValue;
		}
		return pkValue2;
	}

	/**
	 * Resolves the user entity through its id, converts userPk to that entity's key type, and
	 * reads "name" from the cached record; a null key, missing type or missing record gives null.
	 */
	public static String getUserName(Object userPk) {
		if (userPk == null) {
			return null;
		}
		BillEntityType dt = getMainEntityType(NcEntityTypeUtil.BOS_USER_ID);
		if (dt == null) {
			return null;
		}
		Object pk = convertPKValueType(dt,userPk);
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(pk, "bos_user");
		if (dynamicObject == null){
			return null;
		}
		return dynamicObject.get("name").toString();
	}

	/**
	 * Normalizes the id to a form number before the metadata cache lookup; any failure there
	 * surfaces as a RestApiException carrying a fixed message.
	 */
	public static MainEntityType getDataEntityType(String formId) {
		formId = NcEntityTypeUtil.getRealBillEntityId(formId);
		try {
			return EntityMetadataCache.getDataEntityType(NcEntityTypeUtil.getRealBillEntityNumber(formId));
		}catch (Exception e){
			throw new RestApiException("表单不存在，可能已经被删除");
		}
	}

	/**
	 * Normalizes the id or shortcut to a form number, then asks metadata whether that number is
	 * registered.
	 */
	public static boolean isFormExist(String formId){
		String formNumber = getRealBillEntityNumber(formId);
		return MetadataDao.checkNumber(formNumber);
	}

	/**
	 * 获取表单指定字段的选项值
	 */
	public static List<ValueMapItem> getSelectItems(String formId, String fieldId) {
		BillEntityType dt = getMainEntityType(formId);
		if (dt == null) {
			return Collections.emptyList();
		}
		IDataEntityProperty property = dt.findProperty(fieldId);
		if(property!=null) {
			if (property instanceof ComboProp) {
				return ((ComboProp) property).getComboItems();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * 获取选项
	 */
	public static List<ValueMapItem> getSelectItems(String fullDataType) {
		String[] split = StringUtils.split(fullDataType, DATA_TYPE_SEPARATOR_CHARS);
		if (split.length == 3) {
			//格式 combo-billnumber-props.name
			String formId = split[1];
			String fieldId = split[2];
			return getSelectItems(formId,fieldId);
		}
		return Collections.emptyList();
	}

	/**
	 * 组合字段类型
	 */
	public static String getFullDateType(IDataEntityProperty property) {
		String dataType = NcEntityTypeUtil.getDataType(property);
		if (NcEntityTypeUtil.DATA_TYPE_UNKNOWN.equalsIgnoreCase(dataType)) {
			return DATA_TYPE_UNKNOWN;
		}
		IDataEntityType parent = (IDataEntityType) property.getParent();
		if (parent != null) {
			return dataType + DATA_TYPE_SEPARATOR_CHARS + parent.getName() + DATA_TYPE_SEPARATOR_CHARS + property.getName();
		}
		return dataType;
	}

	/**
	 * Returns null when the insert may proceed, otherwise a message. The count comes from the
	 * cache when present, or is counted and cached for the timeout. Inserts made after caching are
	 * not reflected until the entry expires. Example: a count of 99990 plus 10 pending reaches
	 * 100000 and is refused; plus 9 is allowed.
	 */
	public static String checkRecordCount(String formId, int currentRecordToInsert) {

		//表单记录数加上待插入数达到上限时，返回提示信息
		String cacheKey = CACHE_KEY_PREFIX_MAX_RECORD_COUNT + formId;
		String sCacheRecordCount = (String) cache.get(cacheKey);
		int recordCount = 0;
		if (StringUtils.isNotBlank(sCacheRecordCount)) {
			recordCount = Integer.parseInt(sCacheRecordCount);
		} else {
			recordCount = getRecordCount(formId);
			cache.put(cacheKey, String.valueOf(recordCount), CACHE_KEY_RECORD_TIMEOUT);
		}
		if (recordCount + currentRecordToInsert >= MAX_RECORD_COUNT) {
			return "此表单的记录数量已达到上线，无法录入";
		}
		return null;
	}


	/**
	 * A blank form id or an entity without a table alias counts as 0. getDataEntityType may throw
	 * for a deleted form. The count runs on the entity's table through its own DB route inside a
	 * trace span, and an empty result set reads as 0.
	 */
	private static int getRecordCount(String formId) {
		if(StringUtils.isBlank(formId)){
			return 0;
		}
		MainEntityType dt = getDataEntityType(formId);
		if (dt == null || StringUtils.isBlank(dt.getAlias())) {
			return 0;
		}
		try (EntityTraceSpan span = EntityTracer.create("span-nocode", "checkRecordCount")) {
			String sql = String.format(SQL_RECORD_COUNT, dt.getAlias());
			return DB.query(new DBRoute(dt.getDBRouteKey()), sql, null, resultSet -> {
				if (resultSet.next()) {
					return resultSet.getInt(1);
				}
				return 0;
			});

		}
	}

	/**
	 * 获取关联表单可显示的字段
	 */
	public static List<ShowColumnInfo> buildRefBillPropsData(String billEntityId) {
		return NcEntityTypeUtil.getShowColumnsWithCustomOption(billEntityId,
				//过滤
				property -> !((property instanceof BillNoField) //编号
						|| property instanceof IAttachmentProp //附件
						|| property instanceof IPictureProp //图片
						|| property instanceof GeoPointProp //地图
						|| property.getParent() instanceof EntryType  //分录子表（一般都含有父级，处理较麻烦，跳过）
						|| property instanceof INoCodeRichTextProp  //文本编辑器
						|| property instanceof NameVersionEntryProp  //新版分录
						|| property instanceof INoCodeGraphicDisplayProp) ,//流程图

				//option的值,默认为： {@link #defaultOptionCustom(IDataEntityProperty)}
				NcEntityTypeUtil::defaultOptionCustom
		);
	}

}
