/*
 * Drives the business-opportunity edit form. The stage and type pickers are narrowed to the
 * entries of the chosen strategy. After a strategy is picked, any stage or type it does not
 * contain is cleared. Edits on entry rows fill dependent cells: a team member's main department
 * and position, a material's base unit, and a line amount. On creation the current user becomes
 * the first team row. After binding, defaults are filled, the toolbar is locked for anyone but the
 * business manager, and follow-up rows from a matching tracking bill are appended before the model
 * is marked unchanged.
 */
package kd.pmc.pmps.formplugin.businessmanage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 描述：商务管理编辑插件 。 <br/>
 */
public class BusinessManageFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener,
        AfterF7SelectListener {
    /**
     * 主操作栏
     */
    private static final String KEY_MAINBAR = "tbmain";
    /**
     * Form ids compared with the picker list's bill form id in beforeF7Select; BOS_USER is also
     * the entity loaded for the current user in afterCreateNewData.
     */
    private static final String PMPS_BUSINESSSTAGE = "pmps_businessstage";
    private static final String PMPS_BUSINESSTYPE = "pmps_businesstype";
    private static final String BOS_USER = "bos_user";

    /**
     * Field used as the key when filtering pickers and when checking a selected value against a
     * strategy.
     */
    private static final String NUMBER = "number";

    /**
     * 描述：注册监听 <br/>
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        addItemClickListeners(KEY_MAINBAR);
        // Type and stage pickers get a before-select filter, while the strategy picker gets an
        // after-select check that clears values the new strategy no longer allows.
        BasedataEdit kind = this.getView().getControl("businesskind");
        kind.addBeforeF7SelectListener(this);
        BasedataEdit stageid = this.getView().getControl("businessstageid");
        stageid.addBeforeF7SelectListener(this);
        BasedataEdit strategyid = this.getView().getControl("businessstrategyid");
        strategyid.addAfterF7SelectListener(this);
        // 所属项目
        BasedataEdit registerpid = this.getView().getControl("registerpid");
        // The project picker shares beforeF7Select; any bill form id other than stage or type
        // falls to the default branch, so its list is left unfiltered.
        registerpid.addBeforeF7SelectListener(this);

    }

    /**
     * 界面属性值变更
     */
    @Override
    public void propertyChanged(PropertyChangedArgs event) {
        super.propertyChanged(event);
        if (event == null) {
            return;
        }
        super.propertyChanged(event);
        IDataEntityProperty dataEntityProperty = event.getProperty();
        // A property without a name is ignored, so the per-row handler can call equals on the name
        // without a null check.
        String propertyName = dataEntityProperty == null ? null : dataEntityProperty.getName();
        if (StringUtils.isBlank(propertyName)) {
            return;
        }
        ChangeData[] changeDatas = event.getChangeSet();
        // A change set may carry several rows in one event, so each row is handled with its own
        // row index.
        for (ChangeData changeData : changeDatas) {
            this.propertyChanged(changeData, propertyName);
        }

    }

    /**
     * 界面属性值变更
     *
     * @param changeData
     * @param propertyName
     */
    private void propertyChanged(ChangeData changeData, String propertyName) {
        // 属性值变更
        // 新值
        Object newObject = changeData.getNewValue();
        // 行号
        int index = changeData.getRowIndex();
        // 业务团队成员
        if (propertyName.equals("memberid")) {
            // 所属部门 岗位
            DynamicObject obj = (DynamicObject) newObject;
            // Clearing the member leaves the row's department and position as they were.
            if (obj == null) {
                return;
            }
            DynamicObjectCollection enCol = (DynamicObjectCollection) obj
                    .get("entryentity");
            // The first job entry not flagged part-time wins. With entries [part-time, main A,
            // main B], department and position come from main A. If every entry is part-time,
            // nothing is set.
            for (DynamicObject tmp : enCol) {
                if (!tmp.getBoolean("ispartjob")) {
                    getModel().setValue("dptid", tmp.get("dpt.id"), index);
                    getModel().setValue("position", tmp.get("position"), index);
                    break;
                }
            }
        }
        // 预计采购清单
        else if (propertyName.equals("infoentitymaterial")) {
            DynamicObject material = (DynamicObject) getModel().getValue("infoentitymaterial", index);
            if (material != null) {
                // Any material change, including clearing it, empties the quantity so it is
                // re-entered against the new base unit.
                getModel().setValue("infoentityqty", null, index);
                getModel().setValue("infoentitybaseunit", material.getDynamicObject("baseunit").getPkValue(), index);
            } else {
                getModel().setValue("infoentityqty", null, index);
                getModel().setValue("infoentitybaseunit", null, index);
            }
        }
        else if (propertyName.equals("infoentityprice") || propertyName.equals("infoentityqty")) {
            BigDecimal bdQty = (BigDecimal) getModel().getValue("infoentityqty", index);
            BigDecimal bdPrice = (BigDecimal) getModel().getValue("infoentityprice", index);
            // Amount is quantity times price on the same row, e.g. 3 × 12.50 = 37.50, recomputed
            // whenever either side changes.
            getModel().setValue("infoentityamount", bdQty.multiply(bdPrice), index);
        }

    }

    @Override
    public void afterBindData(EventObject e) {
        // 商机名称默认取编号
        if (this.getModel().getValue("name") == null) {
            // A missing name takes the bill number. A missing manager takes the current user id.
            getModel().setValue("name", this.getModel().getValue("billno"));
        }
        // 默认商务经理
        if (this.getModel().getValue("businessmid") == null) {
            getModel().setValue("businessmid", RequestContext.get().getUserId());
        }

        // 商务经理现用户控制
        Object businessmid = this.getModel().getValue("businessmid");
        if (businessmid != null) {
            DynamicObject businessManager = (DynamicObject) businessmid;
            // The manager's id is compared as a string with the current user id. On a mismatch the
            // whole main toolbar is disabled first and then only the close button is re-enabled,
            // so the order of these two calls matters.
            if (!businessManager.getString("id").equals(RequestContext.get().getUserId())) {
                this.getView().setEnable(Boolean.FALSE, KEY_MAINBAR);
                this.getView().setEnable(Boolean.TRUE, "bar_close");
            }
        }

        // 从商机跟踪表获取行
        String billno = getModel().getDataEntity().getString("billno");
        // 获取商机跟踪单据编码为商机管理编码的商机跟踪单
        QFilter filter = new QFilter("businessno.billno", QCP.equals, billno);
        // Only a tracking bill whose own bill status is 'C' and whose business number equals this
        // bill's number is used.
        filter.and(new QFilter("billstatus", QCP.equals, 'C'));
        QFilter[] filters = new QFilter[] { filter };
        DynamicObject bisfollowup = BusinessDataServiceHelper.loadSingleFromCache("pmps_bisfollowup", filters);
        if (bisfollowup != null) {
            DynamicObjectCollection colls = bisfollowup.getDynamicObjectCollection("entryentity");
            // Each tracking entry is copied field by field into a new row of the local follow-up
            // grid. Rows are added directly to the data entity rather than through setValue.
            for (int n = 0; n < colls.size(); n++) {
                DynamicObject entryrow = getModel().getDataEntity().getDynamicObjectCollection("entrybisfollowup")
                        .addNew();
                entryrow.set("businessjd", colls.get(n).getDynamicObject("businessjd"));
                entryrow.set("plandate", colls.get(n).getDate("plandate"));
                entryrow.set("actualdate", colls.get(n).getDate("actualdate"));
                entryrow.set("accordingcontent", colls.get(n).getString("accordingcontent"));
                entryrow.set("accordingperson", colls.get(n).getDynamicObject("accordingperson"));
                entryrow.set("remark", colls.get(n).getString("remark"));
            }
            // Rows were added behind the model's back, so the grid is refreshed explicitly to show
            // them.
            this.getView().updateView("entrybisfollowup");
        }
        // The defaults and copied rows are marked as not changed, so opening the form alone does
        // not count as an unsaved edit.
        getModel().setDataChanged(false);
    }

    /**
     * 描述：F7马上显示前事件。 <br/>
     *
     * @param event
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        // The picker's show parameter is treated as a list parameter, whose bill form id picks
        // which strategy entry to filter by.
        ListShowParameter showParameter = (ListShowParameter) event
                .getFormShowParameter();
        String billFormId = showParameter.getBillFormId();
        switch (billFormId) {
            case PMPS_BUSINESSSTAGE:
                // 商机阶段
                filterSelectData(showParameter, "businessstageentryentity", "stagename");
                break;
            case PMPS_BUSINESSTYPE:
                // 商机类型
                filterSelectData(showParameter, "businesstypeentryentity", "businesstypenumber");
                break;
            case BOS_USER:
            default:
                break;
        }
    }

    /**
     * 描述：创建新数据后事件。 <br/>
     *
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // 自动添加业务团队成员
        DynamicObject businessmid = BusinessDataServiceHelper.loadSingle(
                RequestContext.get().getCurrUserId(), BOS_USER);
        // A fresh bill has no team rows yet, so the row created here is row 0. Row 0 is the index
        // that the member, department and position are written to below.
        this.getModel().createNewEntryRow("boteam");
        this.getModel().setValue("memberid", businessmid, 0);

        // 所属部门
        DynamicObjectCollection enCol = (DynamicObjectCollection) businessmid
                .get("entryentity");
        // Same rule as the member change handler: the first non-part-time job supplies department
        // and position.
        for (DynamicObject tmp : enCol) {
            if (!tmp.getBoolean("ispartjob")) {
                getModel().setValue("dptid", tmp.get("dpt.id"), 0);
                getModel().setValue("position", tmp.get("position"), 0);
                break;
            }
        }
    }

    /**
     * 过滤可选择的数据
     *
     * @param showParameter ListShowParameter
     * @param entityName    实体名
     * @param baseDataName  基础资料
     */
    private void filterSelectData(ListShowParameter showParameter, String entityName,
                                  String baseDataName) {
        // Without a strategy the filter stays null and the picker list is unrestricted.
        DynamicObject obj = getModel().getDataEntity().getDynamicObject("businessstrategyid");
        QFilter qfilter = null;
        if (obj != null) {
            Object id = obj.get("id");
            // The strategy is loaded in full because the reference on the form does not carry its
            // entry rows.
            DynamicObject strategy = BusinessDataServiceHelper.loadSingle(id, "pmps_businessstrategy");
            DynamicObjectCollection collection = strategy.getDynamicObjectCollection(entityName);
            List<String> numberList = new ArrayList<>();
            for (DynamicObject dynamicObject : collection) {
                DynamicObject dyobject = dynamicObject.getDynamicObject(baseDataName);
                if (dyobject != null) {
                    numberList.add(dyobject.getString(NUMBER));
                }
            }
            // The picker is limited to records whose number is in the strategy's entry list. For
            // example, strategy stages numbered S1 and S3 leave only S1 and S3 selectable.
            qfilter = new QFilter(NUMBER, QCP.in, numberList);
        }
        showParameter.getListFilterParameter().setFilter(qfilter);
    }

    public void afterF7Select(AfterF7SelectEvent event) {
        BasedataEdit basedataEdit = (BasedataEdit) event.getSource();
        // 选择商机策略的事件
        if (StringUtils.equals(basedataEdit.getKey(), "businessstrategyid")) {
            // A null selected row means nothing was picked, so existing type and stage are left
            // alone.
            ListSelectedRow selectedRow = event.getListSelectedRow();
            if (selectedRow != null) {
                DynamicObject strategy = BusinessDataServiceHelper.loadSingle(selectedRow.getPrimaryKeyValue(),
                        "pmps_businessstrategy");
                judgeIfSelect(strategy, "businesstypeentryentity", "businesstypenumber", "businesskind");
                judgeIfSelect(strategy, "businessstageentryentity", "stagename", "businessstageid");
            }
        }
    }

    /**
     * Clears fieldName when its current value's number matches no entry of the strategy's
     * collection. For example, a type numbered T2 against strategy types T1 and T3 is cleared,
     * while T3 would be kept. An empty field is not touched.
     */
    private void judgeIfSelect(DynamicObject strategy, String entityName, String baseDataName, String fieldName) {
        DynamicObject obj = getModel().getDataEntity().getDynamicObject(fieldName);
        if (obj != null) {
            DynamicObjectCollection collection = strategy.getDynamicObjectCollection(entityName);
            boolean found = false;
            for (DynamicObject dynamicObject : collection) {
                DynamicObject baseDataObj = dynamicObject.getDynamicObject(baseDataName);
                if (baseDataObj != null) {
                    if (StringUtils.equals(baseDataObj.getString(NUMBER), obj.getString(NUMBER))) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                getModel().setValue(fieldName, null);
            }
        }

    }

}
