/*
 * Exercises the opportunity list: which rows each user sees, the org filter built from the user's
 * jobs, the two execution buttons, reloading after an operation, and the licence refusal of the
 * meeting list. Setup only reseeds the store. Each test signs in for itself, since rows and
 * filters depend on the user and the org.
 */
package kd.pmc.pmps;

import static kd.pmc.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.field.ComboItem;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.bos.license.api.LicenseService;
import kd.bos.list.BillList;
import kd.pmc.Records;
import kd.pmc.pmps.formplugin.businessfollow.BusinessFollowFormPlugin;
import kd.pmc.pmps.formplugin.businesstask.BusinessTaskEditPlugin;

class BusinessManageListPluginTest {
    @BeforeEach
    void store() {
        Records.store();
    }

    private static List<Object> rows(FormView view) {
        return ids(view.<BillList>getControl("billlistap").getRows());
    }

    @Test
    void rowsAreTheBillsTheUserManagesOrIsOnTheTeamOfUnlessAdministrator() {
        RequestContext.login(LI, MARKET);
        // LI manages DRAFT and is on AUDITED's team, so both show. WANG has neither and sees
        // nothing. ADMIN sees everything through his perm_admin row.
        assertEquals(List.of(AUDITED, DRAFT), rows(openList("pmps_bismanage_list")));
        RequestContext.login(WANG, MARKET);
        assertEquals(List.of(), rows(openList("pmps_bismanage_list")));
        RequestContext.login(ADMIN, MARKET);
        assertEquals(List.of(AUDITED, DRAFT), rows(openList("pmps_bismanage_list")));
    }

    @Test
    void orgFilterKeepsTheUsersOrgsAndClearsADefaultOutsideThem() {
        // FINANCE holds none of ZHANG's jobs, so the filter offers only his SALES and MARKET and
        // drops the default org.
        RequestContext.login(ZHANG, FINANCE);
        CommonFilterColumn column = (CommonFilterColumn) openList("pmps_bismanage_list").getFilterColumns().get(0);
        assertEquals(List.of("10", "11"), column.getComboItems().stream().map(ComboItem::getValue).toList());
        assertEquals(List.of(), column.getDefaultValues());
        RequestContext.login(ZHANG, SALES);
        column = (CommonFilterColumn) openList("pmps_bismanage_list").getFilterColumns().get(0);
        // SALES is one of his orgs, so it is kept as the default.
        assertEquals(List.of(SALES), column.getDefaultValues());
    }

    @Test
    void executionButtonsOpenTheirFormForOneAuditedActiveBill() {
        RequestContext.login(ADMIN, SALES);
        FormView view = openList("pmps_bismanage_list");
        BillList list = view.getControl("billlistap");
        // There are three refusals in turn: nothing selected, two rows selected, and one row that
        // is not audited. Each one leaves a tip and opens nothing.
        view.click("tblbisfollowup");
        list.select(AUDITED, DRAFT);
        view.click("tblbisfollowup");
        list.select(DRAFT);
        view.click("tblbusinesstask");
        assertEquals(List.of("请选择要执行的数据。", "请勿选择多行操作。"), view.getTips().subList(0, 2));
        assertEquals("只有已审核和活动状态的商机才能进行执行计划操作。", view.getTips().get(2));
        assertEquals(List.of(), view.getShown());

        list.select(AUDITED);
        view.click("tblbisfollowup");
        view.click("tblbusinesstask");
        FormShowParameter followUp = view.getShown().get(0).getParameter();
        // The follow-up opens as a new modal bill that carries the opportunity's key and its
        // manager, ZHANG, as custom parameters.
        assertEquals(List.of("pmps_bisfollowup", ShowType.Modal, OperationStatus.ADDNEW, AUDITED, ZHANG),
                List.of(followUp.getFormId(), followUp.getOpenStyle().getShowType(), followUp.getStatus(),
                        followUp.getCustomParam("pkId"), followUp.getCustomParam("businessmid")));
        assertInstanceOf(BusinessFollowFormPlugin.class, view.getShown().get(0).getPlugins().get(0));
        assertInstanceOf(BusinessTaskEditPlugin.class, view.getShown().get(1).getPlugins().get(0));
    }

    @Test
    void listReloadsAfterAnOperation() {
        RequestContext.login(ADMIN, SALES);
        FormView view = openList("pmps_bismanage_list");
        // 202 is stored after the list opened, so it shows only if the audit operation reloads the
        // rows.
        Store.put("pmps_bismanage", "id", 202L);
        view.operate("audit");
        assertEquals(List.of(AUDITED, DRAFT, 202L), rows(view));
    }

    @Test
    void meetingListIsRefusedByTheLicenceService() {
        FormView view = openList("pmpd_projectmeeting_list");
        assertFalse(view.isOpened());
        // The expected tip is taken from LicenseService itself rather than written out as fixed
        // text.
        assertEquals(List.of(LicenseService.check("pmpd", "pmpd_projectmeeting").getMsg()), view.getTips());
    }
}
