/*
 * Drives the edit form of a business task by narrowing the three dropdown (F7) pickers, for parent
 * task, business stage and responsible person, to data tied to the business already chosen on the
 * form. All three pickers feed one `beforeF7Select` handler, which routes by the list form id it
 * is opening. Each branch first reads the form model's `business` value. If it is empty, the
 * branch shows a tip and cancels the picker, so the business must be filled before any of these
 * fields. Opening the business field's detail shows the business bill in a new main tab. Choosing
 * a responsible person also fills the responsible department.
 */
package kd.pmc.pmps.formplugin.businesstask;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ShowType;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @desc: 商机执行计划编辑界面
 */
public class BusinessTaskEditPlugin extends AbstractFormPlugin implements IBillPlugin, BeforeF7SelectListener {

    private final static String KEY_UPTASKID = "uptaskid";


    private final static String KEY_PMPS_BUSINESSTASK_F7 = "pmps_businesstask_f7";

    private static final String KEY_BUSINESS = "business";
    private static final String KEY_PMPS_BUSINESSSTAGE = "pmps_businessstage";

    private static final String KEY_PMPS_BUSINESSMANAGE = "pmps_bismanage" ;
    private static final String KEY_BOS_USER = "bos_user";

    @Override
    public void registerListener(EventObject e) {

        super.registerListener(e);
        BasedataEdit upTaskName = this.getView().getControl(KEY_UPTASKID);
        BasedataEdit busistage = this.getView().getControl("busistage");
        BasedataEdit bosUser = this.getView().getControl("responsperson");
        // The three controls share this plugin as listener, so `beforeF7Select` tells them apart
        // by the list form id rather than by control key.
        upTaskName.addBeforeF7SelectListener(this);
        busistage.addBeforeF7SelectListener(this);
        bosUser.addBeforeF7SelectListener(this);
        BasedataEdit bisno = this.getControl("business");
        // The default detail view of the business field is cancelled, and `showDetailForm` opens
        // the full business bill instead, using the primary key carried by the event.
        bisno.addBeforeF7ViewDetailListener(new Consumer<BeforeF7ViewDetailEvent>() {
            @Override
            public void accept(BeforeF7ViewDetailEvent e) {
                e.setCancel(true);
                showDetailForm(e.getPkId());
            }
        });

    }

    /**
     * @param e 下拉事件
     * @apiNote 编辑界面下拉框设置
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        String billFormId = showParameter.getBillFormId();
        // Only these three list form ids get a filter; a picker opening any other form id passes
        // through unchanged.
        switch (billFormId) {
            case KEY_PMPS_BUSINESSTASK_F7:
                beforePmpsBusinesstaskF7(e);
                break;
            case KEY_PMPS_BUSINESSSTAGE:
                beforePmpsBusinessStageF7(e);
                break;

            case KEY_BOS_USER:
                beforeBosUserF7(e);
                break;

        }
    }

    /**
     * 查看商机详情
     *
     * @param id
     */
    public void showDetailForm(Object id) {
        BillShowParameter param = new BillShowParameter();
        param.setPkId(id);
        param.setFormId("pmps_bismanage");
        // The bill opens as a new tab of the main page, placed in the container with key `tabap`.
        param.getOpenStyle().setTargetKey("tabap");
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(param);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String fieldKey = e.getProperty().getName();
        // Only a change of the responsible person is handled; every other field change just runs
        // the base behaviour.
        if (StringUtils.equals("responsperson", fieldKey)) {
            DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("responsperson");
            if (dynamicObject == null) {
                return;
            }
            // The department is taken from the first row of the user's `entryentity`. For a user
            // with rows for departments A and B, A is set. With no rows, the department field
            // keeps its previous value.
            DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
            if (entryentity != null && entryentity.size() > 0) {
                DynamicObject org = entryentity.get(0).getDynamicObject("dpt");
                this.getModel().setValue("responsdepartment", org.getPkValue());
            }
        }
    }

    private void beforeBosUserF7(BeforeF7SelectEvent e) {
        // 商机号
        DynamicObject task = this.getModel().getDataEntity();
        // The business is read straight from the form's data entity, so this works only with what
        // the model already holds for that reference.
        DynamicObject business = task.getDynamicObject(KEY_BUSINESS);
        if (business == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择商机号，再选择责任人。", "BusinessTaskEditPlugin_0", "mmc-pmpd-formplugin"));
            e.setCancel(true);
            return;
        }
        // 获取商机团队
        DynamicObjectCollection boteam = business.getDynamicObjectCollection("boteam");
        // The list holds the primary key of each team member of the business, and the user list is
        // restricted to those ids. A team of users 11 and 12 allows only users 11 and 12.
        List<Object> members = new ArrayList<>();
        for (DynamicObject bo : boteam) {
            DynamicObject member = bo.getDynamicObject("memberid");
            members.add(member.getPkValue());
        }
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        // `setFilter` sets the list's filter to this single condition, in contrast to the
        // `setQFilters` list used by the other two pickers.
        QFilter qfilter = new QFilter("id", "in", members);
        showParameter.getListFilterParameter().setFilter(qfilter);

    }

    /**
     * @param e 上级任务 下拉
     */
    private void beforePmpsBusinesstaskF7(BeforeF7SelectEvent e) {
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        DynamicObject value = (DynamicObject) this.getModel().getValue(KEY_BUSINESS);
        if (value == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择商机号，再选择上级任务。", "BusinessTaskEditPlugin_1", "mmc-pmpd-formplugin"));
            e.setCancel(true);
            return;
        }
        // Parent task choices are limited to tasks whose business has the same primary key, so a
        // task can only hang under a task of its own business.
        QFilter qFilter = new QFilter(KEY_BUSINESS, "=", value.getPkValue());
        List<QFilter> filters = new ArrayList<>();
        filters.add(qFilter);
        showParameter.getListFilterParameter().setQFilters(filters);
    }

    /**
     * @param e 商机阶段 下拉
     * @apiNote 商机阶段 下拉 根据商机号 过滤
     */
    private void beforePmpsBusinessStageF7(BeforeF7SelectEvent e) {
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        DynamicObject value = (DynamicObject) this.getModel().getValue(KEY_BUSINESS);
        if (value == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择商机号，再选择商机阶段。", "BusinessTaskEditPlugin_2", "mmc-pmpd-formplugin"));
            e.setCancel(true);
            return;
        }

        // The business is loaded in full from pmps_bismanage by primary key to reach its
        // strategy's stage entries.
        DynamicObject business = BusinessDataServiceHelper.loadSingle(value.getPkValue(), KEY_PMPS_BUSINESSMANAGE);
        // Without a business strategy no filter is set, so the stage list opens unfiltered.
        DynamicObject businessStrategy = business.getDynamicObject("businessstrategyid");
        if (businessStrategy != null) {
            DynamicObjectCollection busistageList = businessStrategy.getDynamicObjectCollection("businessstageentryentity");
            ArrayList<Long> list = new ArrayList<>();
            for (DynamicObject object : busistageList) {
                // Each stage entry's `stagename` key is read as a `Long` and kept once. Entries
                // naming stages 5, 7 and 5 give the list [5, 7] for the `id in` filter.
                Long stage = (Long) object.getDynamicObject("stagename").getPkValue();
                if (!list.contains(stage)) {
                    list.add(stage);
                }
            }
            QFilter qFilter = new QFilter("id", "in", list);
            List<QFilter> filters = new ArrayList<>();
            filters.add(qFilter);
            showParameter.getListFilterParameter().setQFilters(filters);
        }
    }


}
