/*
 * Drives a business follow-up form. The "businessno" selection list is restricted by a shared
 * filter, and viewing its detail opens the business bill in a new main tab instead of the default
 * view. The "bar_template" toolbar button opens a modal template list. The id it returns loads a
 * stored follow-up record, and that record's entry rows replace this form's entry rows, with their
 * fields mapped across.
 */
package kd.pmc.pmps.formplugin.businessfollow;

import java.util.EventObject;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmc.pmps.business.common.CommonUtils;

public class BusinessFollowFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final String KEY_MAINBAR = "tbmain";

    @Override
    public void registerListener(EventObject e) {
        // Routes clicks on the main toolbar to itemClick.
        addItemClickListeners(KEY_MAINBAR);
        BasedataEdit businessno = this.getView().getControl("businessno");
        businessno.addBeforeF7SelectListener(this);
        businessno.addBeforeF7ViewDetailListener(new Consumer<BeforeF7ViewDetailEvent>() {
            @Override
            public void accept(BeforeF7ViewDetailEvent e) {
                // Cancelling the default detail view leaves showDetailForm's tab as the only
                // window opened.
                e.setCancel(true);
                showDetailForm(e.getPkId());
            }
        });
        BasedataEdit accordingperson = this.getView().getControl("accordingperson");
        // This field's selection also reaches beforeF7Select, where no case matches it, so its
        // list keeps its default filter.
        accordingperson.addBeforeF7SelectListener(this);
    }

    /**
     * Opens the "pmps_bismanage" bill for the given primary key as a new tab in the main page,
     * targeting the "tabap" container.
     */
    public void showDetailForm(Object id) {
        BillShowParameter param = new BillShowParameter();
        param.setPkId(id);
        param.setFormId("pmps_bismanage");
        param.getOpenStyle().setTargetKey("tabap");
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        getView().showForm(param);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        if (evt.getItemKey().equals("bar_template")) {
            FormShowParameter listShowParameter = new FormShowParameter();
            listShowParameter.setFormId("pmps_bisfollow_f7_list");
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            // The template list opens read-only as an 880 by 480 modal.
            listShowParameter.setStatus(OperationStatus.VIEW);
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("880");
            styleCss.setHeight("480");
            listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
            // The action id "bar_template" lets closedCallBack tell this window's return apart
            // from others.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, "bar_template"));
            getView().showForm(listShowParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "bar_template")) {
            // Closing without a selection returns null and changes nothing.
            if (null != closedCallBackEvent.getReturnData()) {
                // The cast expects the returned data to be the selected record's id as a String;
                // any other type throws ClassCastException.
                String id = (String) closedCallBackEvent.getReturnData();
                DynamicObject obj = BusinessDataServiceHelper.loadSingle(id, "pmps_businessfollow");
                updateEntryRow(obj.getDynamicObjectCollection("entryentity"));
            }
        }
    }

    /**
     * Replaces all entry rows with one row per source row: businessstage goes to businessjd,
     * followupcontent to accordingcontent and followuser to accordingperson. A template with 3
     * rows leaves exactly 3 rows, whatever the count before. A null source leaves the entry
     * untouched.
     */
    private void updateEntryRow(DynamicObjectCollection srcobjs) {
        if (srcobjs != null) {
            DynamicObjectCollection dynamicObjectCollection = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            getModel().deleteEntryData("entryentity");
            for (int i = 0; i < srcobjs.size(); i++) {
                // Rows are added straight to the data entity's collection instead of through the
                // model.
                DynamicObject addNew = dynamicObjectCollection.addNew();
                DynamicObject obj = srcobjs.get(i);
                addNew.set("businessjd", obj.get("businessstage"));
                addNew.set("accordingcontent", obj.get("followupcontent"));
                addNew.set("accordingperson", obj.getDynamicObject("followuser"));
            }
            // Refreshing the cache and the entry control makes the rows added directly to the data
            // entity appear on the form.
            getModel().updateCache();
            getView().updateView("entryentity");
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        QFilter qfilter = null;
        // The switch is keyed on the name of the field whose list is opening.
        String sourceID = event.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
        switch (sourceID) {
            case "businessno":
                // Only "businessno" gets a filter; it comes from CommonUtils.getBusinessNoData.
                qfilter = CommonUtils.getBusinessNoData();
                break;
            default:
                break;
        }
        if (qfilter != null) {
            // setFilter is applied only when a case produced a filter, so the other fields' lists
            // keep their defaults.
            showParameter.getListFilterParameter().setFilter(qfilter);
        }
    }
}
