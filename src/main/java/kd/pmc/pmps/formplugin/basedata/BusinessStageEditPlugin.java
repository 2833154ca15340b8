/*
 * Drives a business stage edit form. The related-events dropdown is rebuilt before binding and
 * after every property change, hiding each event that any stage row already holds. The business
 * type selection list is filtered to exclude type numbers already entered in the type entry. After
 * the "newentry" operation, the level sub entry is filled with the ids of qualifying business
 * level records.
 */
package kd.pmc.pmps.formplugin.basedata;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.pmc.pmps.enums.RelatedEventsEnum;

public class BusinessStageEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {


    /**
     * Keys for the form's entry entities, their fields, the base data forms opened or queried, and
     * the toolbar operation that triggers level filling.
     */
    private static final String KEY_BUSINESSSTAGEENTRYENTITY = "businessstageentryentity";
    private static final String KEY_BUSINESSTYPEENTRYENTITY = "businesstypeentryentity";
    private static final String KEY_STAGENAME = "stagename";
    private static final String KEY_BUSINESSLEVEL = "businesslevel";
    private static final String KEY_EVENTSRELATED = "eventsrelated";
    private static final String KEY_BUSINESSTYPENUMBER = "businesstypenumber";
    private static final String KEY_PMPS_BUSINESSTYPE = "pmps_businesstype";
    private static final String KEY_PMPS_BUSINESSLEVEL = "pmps_businesslevel";
    private static final String KEY_SUBENTRYENTITY = "subentryentity";
    private static final String KEY_NUMBER = "number";
    private static final String BAR_NEWENTRY = "newentry";


    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Items are set before data binding, so the dropdown shows the filtered list from the
        // first display onward.
        initRelatedEvents();
    }


    /**
     * Loads the ids of business level records whose enable is "1" and whose status is "C", in the
     * order the query returns them.
     */
    private void init() {
        QFilter qFilterEnable = new QFilter("enable","=", "1");
        QFilter qFilterStatus = new QFilter("status","=", "C");
        DynamicObjectCollection objs = QueryServiceHelper.query(KEY_PMPS_BUSINESSLEVEL, "id", new QFilter[]{qFilterEnable, qFilterStatus});
        // Writes the levels from row 0 on, adding a row for each level after the first. With 3
        // levels it adds 2 rows and writes rows 0, 1 and 2. With no level nothing changes.
        if(objs.size() > 0){
            this.getModel().batchCreateNewEntryRow(KEY_SUBENTRYENTITY, objs.size() -1);
            for (int i = 0; i < objs.size(); i++) {
                // getLong(0) reads the first selected column, which is "id", into row i of the
                // level column.
                this.getModel().setValue(KEY_BUSINESSLEVEL, objs.get(i).getLong(0), i);
            }
        }
    }


    /**
     * 监听数据变更
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Any field change rebuilds the list. Choosing an event in one stage row therefore hides
        // it for every row, including the row that holds it.
        initRelatedEvents();
    }


    /**
     * 注册监听器
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        BasedataEdit stageNameEdit = this.getView().getControl(KEY_STAGENAME);
        // Both selection fields report to beforeF7Select, but only the business type list gets a
        // filter there; the stage name list opens unfiltered.
        stageNameEdit.addBeforeF7SelectListener(this);

        BasedataEdit businessTypeNumEdit = this.getView().getControl(KEY_BUSINESSTYPENUMBER);
        businessTypeNumEdit.addBeforeF7SelectListener(this);
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Other operation keys leave the level sub entry untouched.
        if (StringUtils.equals(BAR_NEWENTRY, afterDoOperationEventArgs.getOperateKey())) {
            this.init();
        }
    }


    /**
     * 初始化相关事件下拉框数据源
     */
    private void initRelatedEvents() {
        // Each call replaces the whole item list with all six items and only their visibility
        // differs.
        ComboEdit comboEdit = this.getView().getControl(KEY_EVENTSRELATED);
        List<ComboItem> comboItems = getRelatedEventsComboItems();
        comboEdit.setComboItems(comboItems);
    }


    /**
     * 获取指定属性的DynamicObject列表
     */
    private ArrayList<DynamicObject> getEntryEntityPropertyDynamicObjectList(String propertyName, String entryEntityName) {
        ArrayList<DynamicObject> values = new ArrayList<DynamicObject>();
        DynamicObjectCollection rows = getModel().getEntryEntity(entryEntityName);
        if (rows != null) {
            for (int i = 0; i < rows.getRowCount(); i++) {
                values.add(rows.get(i).getDynamicObject(propertyName));
            }
        }
        return values;
    }


    /**
     * Same as the DynamicObject version but reads each row's value as a string, so unset rows give
     * null.
     */
    private ArrayList<String> getEntryEntityPropertyStringList(String propertyName, String entryEntityName) {
        ArrayList<String> values = new ArrayList<String>();
        DynamicObjectCollection rows = getModel().getEntryEntity(entryEntityName);
        if (rows != null) {
            for (int i = 0; i < rows.getRowCount(); i++) {
                values.add(rows.get(i).getString(propertyName));
            }
        }
        return values;
    }


    /**
     * 相关事件单据体中选择的事件，不需要再出现在后面的相关事件选择中
     */
    private List<ComboItem> getRelatedEventsComboItems() {
        List<ComboItem> comboItems = new ArrayList<>();
        // contains uses string equality, so null values from empty rows match no event.
        ArrayList<String> entryEntityPropertyList = this.getEntryEntityPropertyStringList(KEY_EVENTSRELATED, KEY_BUSINESSSTAGEENTRYENTITY);
        if (entryEntityPropertyList.contains(RelatedEventsEnum.RELATEDEVENT_ONE.getVal())) {
            ComboItem relatedEventOne = createComboItem(RelatedEventsEnum.RELATEDEVENT_ONE, false);
            comboItems.add(relatedEventOne);
        } else {
            ComboItem relatedEventOne = createComboItem(RelatedEventsEnum.RELATEDEVENT_ONE, true);
            comboItems.add(relatedEventOne);
        }
        if (entryEntityPropertyList.contains(RelatedEventsEnum.RELATEDEVENT_TWO.getVal())) {
            ComboItem relatedEventTwo = createComboItem(RelatedEventsEnum.RELATEDEVENT_TWO, false);
            comboItems.add(relatedEventTwo);
        } else {
            ComboItem relatedEventTwo = createComboItem(RelatedEventsEnum.RELATEDEVENT_TWO, true);
            comboItems.add(relatedEventTwo);
        }
        if (entryEntityPropertyList.contains(RelatedEventsEnum.RELATEDEVENT_THREE.getVal())) {
            ComboItem relatedEventThree = createComboItem(RelatedEventsEnum.RELATEDEVENT_THREE, false);
            comboItems.add(relatedEventThree);
        } else {
            ComboItem relatedEventThree = createComboItem(RelatedEventsEnum.RELATEDEVENT_THREE, true);
            comboItems.add(relatedEventThree);
        }
        if (entryEntityPropertyList.contains(RelatedEventsEnum.RELATEDEVENT_FOUR.getVal())) {
            ComboItem relatedEventFour = createComboItem(RelatedEventsEnum.RELATEDEVENT_FOUR, false);
            comboItems.add(relatedEventFour);
        } else {
            ComboItem relatedEventFour = createComboItem(RelatedEventsEnum.RELATEDEVENT_FOUR, true);
            comboItems.add(relatedEventFour);
        }
        if (entryEntityPropertyList.contains(RelatedEventsEnum.RELATEDEVENT_FIVE.getVal())) {
            ComboItem relatedEventFive = createComboItem(RelatedEventsEnum.RELATEDEVENT_FIVE, false);
            comboItems.add(relatedEventFive);
        } else {
            ComboItem relatedEventFive = createComboItem(RelatedEventsEnum.RELATEDEVENT_FIVE, true);
            comboItems.add(relatedEventFive);
        }
        if (entryEntityPropertyList.contains(RelatedEventsEnum.RELATEDEVENT_SIX.getVal())) {
            ComboItem relatedEventSix = createComboItem(RelatedEventsEnum.RELATEDEVENT_SIX, false);
            comboItems.add(relatedEventSix);
        } else {
            ComboItem relatedEventSix = createComboItem(RelatedEventsEnum.RELATEDEVENT_SIX, true);
            comboItems.add(relatedEventSix);
        }
        return comboItems;
    }


    /**
     * When visible is false the item is hidden. Id and value are both the enum's value.
     */
    private ComboItem createComboItem(RelatedEventsEnum relatedEvent, Boolean visible) {
        ComboItem comboItem = new ComboItem();
        comboItem.setId(relatedEvent.getVal());
        comboItem.setCaption(new LocaleString(relatedEvent.getName()));
        comboItem.setValue(relatedEvent.getVal());
        comboItem.setItemVisible(visible);
        return comboItem;
    }


    /**
     * 设置not in过滤
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        ListShowParameter showParameter = (ListShowParameter)event.getFormShowParameter();
        // The bill form id of the list being opened tells which selection field fired.
        String billFormId = showParameter.getBillFormId();
        if (KEY_PMPS_BUSINESSTYPE.equals(billFormId)) {
            // Collects the number of each business type already chosen in the type entry and skips
            // empty rows.
            ArrayList<DynamicObject> typeList = this.getEntryEntityPropertyDynamicObjectList(KEY_BUSINESSTYPENUMBER, KEY_BUSINESSTYPEENTRYENTITY);
            List<String> numberList = new ArrayList<>();
            for (DynamicObject obj : typeList) {
                if (obj != null) {
                    numberList.add(obj.getString(KEY_NUMBER));
                }
            }
            // Excludes from the list every business type whose number is already used, so the same
            // type cannot be picked twice.
            QFilter qFilter = new QFilter(KEY_NUMBER, "not in", numberList);
            List<QFilter> filters = new ArrayList<>();
            filters.add(qFilter);
            // setQFilters replaces the list's filters with this single filter.
            showParameter.getListFilterParameter().setQFilters(filters);
        }
    }
}
