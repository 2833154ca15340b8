/*
 * Exercises the follow-up bill: which records its two F7 fields offer, the link from its
 * opportunity field, and filling its rows from a chosen template. Each test reseeds Records, signs
 * in ZHANG at SALES and opens a new follow-up bill.
 */
package kd.pmc.pmps;

import static kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle;
import static kd.pmc.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.pmc.Records;

class BusinessFollowFormPluginTest {
    @BeforeEach
    void store() {
        Records.store();
        RequestContext.login(ZHANG, SALES);
    }

    @Test
    void businessNoF7ListsAuditedActiveOpportunities() {
        // This third opportunity is audited but has selfstatus 1, so the getBusinessNoData filter
        // must leave it out. DRAFT is left out for its billstatus A.
        Store.put("pmps_bismanage", "id", 202L, "billstatus", "C", "selfstatus", "1");
        FormView view = open("pmps_bisfollowup", null);
        assertEquals(List.of(AUDITED), ids(view.openF7("businessno")));
        // The person F7 has no filter and lists all four stored users in store order.
        assertEquals(List.of(ZHANG, LI, WANG, ADMIN), ids(view.openF7("accordingperson")));
    }

    @Test
    void businessNoLinkOpensTheOpportunityInANewTab() {
        FormView view = open("pmps_bisfollowup", null);
        // Row -1 edits a header field rather than an entry row.
        view.edit("businessno", -1, AUDITED);
        view.openDetail("businessno", -1);
        assertShowsOpportunityInNewTab(view, AUDITED);
    }

    @Test
    void templateChosenInTheTemplateListReplacesTheRows() {
        // A template with one row: STAGE1, a content text and LI as the follower.
        DynamicObject template = Store.put("pmps_businessfollow", "id", 700L);
        Store.row(template, "entryentity", "businessstage", loadSingle(STAGE1, "pmps_businessstage"),
                "followupcontent", "拜访客户", "followuser", loadSingle(LI, "bos_user"));
        FormView view = open("pmps_bisfollowup", null);
        // Two blank rows come first, so the test can see them kept on cancel and replaced on a
        // choice.
        view.getModel().batchCreateNewEntryRow("entryentity", 2);
        view.click("bar_template");
        FormView templates = view.getShown().get(0);
        FormShowParameter parameter = templates.getParameter();
        OpenStyle style = parameter.getOpenStyle();
        assertEquals(List.of("pmps_bisfollow_f7_list", ShowType.Modal, "880", "480", OperationStatus.VIEW),
                List.of(parameter.getFormId(), style.getShowType(), style.getInlineStyleCss().getWidth(),
                        style.getInlineStyleCss().getHeight(), parameter.getStatus()));
        assertEquals(List.of(700L), ids(templates.<BillList>getControl("billlistap").getRows()));

        // Closing with null acts as a cancel and leaves the two rows. Closing with the template id
        // as a string replaces them with the template's one row.
        templates.close(null);
        assertEquals(2, view.getModel().getEntryEntity("entryentity").size());
        templates.close("700");
        List<DynamicObject> rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(1, rows.size());
        // Field names differ between the template and the bill: businessstage becomes businessjd,
        // followupcontent becomes accordingcontent and followuser becomes accordingperson.
        assertEquals(List.of(STAGE1, "拜访客户", LI), List.of(rows.get(0).get("businessjd.id"),
                rows.get(0).get("accordingcontent"), rows.get(0).get("accordingperson.id")));
    }
}
