/*
 * Runs the business-opportunity list. Unless the user passes a super-permission check, rows are
 * limited to bills where they are the manager or a team member. The org filter drop-down is
 * trimmed to the orgs the user manages, and its defaults are dropped when none of them remain.
 * Toolbar buttons flagged "0" need exactly one selected bill that is active with status C, and
 * then open a modal form named from the button key. The list reloads after every operation.
 */
package kd.pmc.pmps.formplugin.businessmanage;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmc.pmps.business.common.ProjectOrgManageTplHelper;
import kd.pmc.pmps.consts.BusinessManageButtonConst;
import kd.pmc.pmps.util.ClueManagerOrgUtils;

/**
 * 描述：商务管理序时簿插件 。 <br/>
 */
public class BusinessManageListPlugin extends AbstractListPlugin {
    /**
     * 组织 name字段
     */
    public static final String KEY_ORG = "org";

    /**
     * Joined with KEY_ORG into "org.name", the filter field whose drop-down is trimmed.
     */
    public static final String KEY_NAME = "name";

    /**
     * 描述：注册监听 <br/>
     * 
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        addItemClickListeners("toolbarap");
    }

 // 序时簿过滤数据
    @Override
    public void setFilter(SetFilterEvent e) {
        // The base filter runs first, so the user restriction below is added on top of the
        // standard list filters.
        super.setFilter(e);
        // 判断当前用户是否有查看所有单据的权限
        if (!ClueManagerOrgUtils.checkFunctionSuperPermission(RequestContext.get().getCurrUserId())) {
            // 当前用户为单据的商务经理,或是当前用户处于单据的业务团队中
            QFilter qfilter = new QFilter("businessmid.id", QCP.equals, RequestContext.get().getCurrUserId());
            // The OR lets a bill show when the user is its manager or appears in any team row.
            qfilter.or("boteam.memberid.id", QCP.equals, RequestContext.get().getCurrUserId());
            e.addCustomQFilter(qfilter);
        }
    }

    /**
     * 调整过滤面板的数据
     * 
     * @param args
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 组织下拉集合中当前登录者拥有的组织
        List<Long> orgIds = ProjectOrgManageTplHelper.getAllManageOrg();
        // 过滤|裁剪 非本人拥有的组织
        Set<Long> orgIdSet = new HashSet<>(orgIds);
        List<FilterColumn> filterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        String orgFldName = String.format("%s.%s", KEY_ORG, KEY_NAME);
        for (int i = filterColumnList.size() - 1; i >= 0; i--) {
            // Each common filter column is cast without a type check, so only CommonFilterColumn
            // entries are expected here.
            CommonFilterColumn col = (CommonFilterColumn)filterColumnList.get(i);
            if (StringUtils.equalsIgnoreCase(orgFldName, col.getFieldName())) {
                // 获取到组织维度字段下拉项
                List<ComboItem> items = col.getComboItems();
                // 下拉项中不在组织集合中的,从下拉项中移除
                for (int j = items.size() - 1; j >= 0; j--) {
                    ComboItem item = items.get(j);
                    Object itemVal = item.getValue();
                    // Item values are org ids held as text. With items "100" and "200" and managed
                    // orgs {100}, item "200" is removed.
                    if (!orgIdSet.contains(Long.valueOf(itemVal.toString()))) {
                        items.remove(item);
                    }
                }
                // 修正字段下拉项
                col.setComboItems(items);
                // 检验是否有默认组织
                if (!haveDefOrg(orgIds, col)) {
                    col.setDefaultValues(new ArrayList<>());
                }
            }
        }
    }

    /**
     * 检查是否有默认组织
     * 
     * @return 默认组织是否有效
     */
    private boolean haveDefOrg(List<Long> orgIds, CommonFilterColumn col) {
        // Defaults are parsed as Long, like the item values. An empty default list returns false.
        List<Object> defVals = col.getDefaultValues();
        boolean haveDefOrg = false;
        // 对比值,只要有效就 短路返回
        for (Object defVal : defVals) {
            if (orgIds.contains(Long.valueOf(defVal.toString()))) {
                haveDefOrg = true;
                break;
            }
        }
        return haveDefOrg;
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        // 点击执行按钮
        if (StringUtils.equals(BusinessManageButtonConst.getButtonflaggroup().get(key), "0")) {
            BillList list = this.getView().getControl("billlistap");
            Object[] pks = list.getSelectedRows().getPrimaryKeyValues();
            // 请选择要执行的数据。
            if (pks.length == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
                        "BusinessManageListPlugin_0", "mmc-pmpd-formplugin"));
                return;
            }
            if (pks.length > 1) {
                // 请勿选择多行操作。
                this.getView().showTipNotification(ResManager.loadKDString("请勿选择多行操作。",
                        "BusinessManageListPlugin_1", "mmc-pmpd-formplugin"));
                return;
            }
            // 单据标识
            DynamicObject obj = BusinessDataServiceHelper.loadSingle(pks[0], "pmps_bismanage");
            judgeIsOpt(obj, key, pks);

        }

        super.itemClick(evt);
    }

    /**
     * Only a bill with self status "0" and bill status "C" proceeds. Otherwise a tip names the
     * button's display text from the button group.
     */
    private void judgeIsOpt(DynamicObject obj, String key, Object[] pks) {
        // 活动状态且已审核
        if (obj.getString("selfstatus").equals("0")
                && obj.getString("billstatus").equals("C")) {
            // 单据标识 去掉按钮标识前三位
            String k = key.substring(3, key.length());
            showForm(pks[0], obj.get(k), "pmps_" + k, obj);
        } else {
            // 只有已审核和活动状态的商机才能进行%s操作。
            this.getView().showTipNotification(String.format(
                    ResManager.loadKDString("只有已审核和活动状态的商机才能进行%s操作",
                            "BusinessManageListPlugin_2", "mmc-pmpd-formplugin"),
                    BusinessManageButtonConst.getButtongroup().get(key)) + "。");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // The list reloads after any operation so status changes show at once.
        BillList list = this.getView().getControl("billlistap");
        list.refresh();
    }

    /**
     * 描述：跳转执行界面 。 <br/>
     * 
     * @param pkId       主档id
     * @param obj        单据标识值
     * @param entityName 表单标识
     * @param object     当前单据
     */
    private void showForm(Object pkId, Object obj, String entityName, DynamicObject object) {
        FormShowParameter showParameter = new FormShowParameter();
        // 表单标识
        showParameter.setFormId(entityName);
        // 商机管理id
        showParameter.setCustomParam("pkId", pkId);
        // 当前单据商务经理id
        showParameter.setCustomParam("businessmid", object.getDynamicObject("businessmid").getLong(0));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The target opens as a modal new-entry form with a fixed 880 by 480 size, receiving this
        // bill's id, manager and field value as custom parameters.
        showParameter.setStatus(OperationStatus.ADDNEW);
        // 单据标识id
        showParameter.setCustomParam("obj", obj);
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("880");
        styleCss.setHeight("480");
        showParameter.getOpenStyle().setInlineStyleCss(styleCss);
        this.getView().showForm(showParameter);
    }

}
