/*
 * Exercises the opportunity bill's edit plug-in with ZHANG signed in at SALES. It covers team
 * defaults on new bills, defaults and locking when a stored bill opens, the purchase rows' unit,
 * quantity and amount, and F7 lists narrowed by the chosen strategy. assertTeamRow reads only team
 * row 0, the row filled for the signed-in user.
 */
package kd.pmc.pmps;

import static kd.pmc.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.DataModel;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.pmc.Records;

class BusinessManageFormPluginTest {
    @BeforeEach
    void store() {
        Records.store();
        RequestContext.login(ZHANG, SALES);
    }

    private static void assertTeamRow(FormView view, long dpt, String position) {
        DynamicObject member = view.getModel().getEntryEntity("boteam").get(0);
        assertEquals(List.of(dpt, position), List.of(member.getLong("dptid.id"), member.get("position")));
    }

    @Test
    void newBillPutsTheUserOnTheTeamWithTheFirstFullTimeJob() {
        FormView view = open("pmps_bismanage", null);
        assertEquals(ZHANG, view.getModel().getEntryEntity("boteam").get(0).getLong("memberid.id"));
        // ZHANG's row 0 is part-time MARKET, so seeing SALES 经理 shows that part-time rows are
        // skipped and that row 0 is not simply taken.
        assertTeamRow(view, SALES, "经理");
    }

    @Test
    void changedMemberBringsTheirFullTimeJob() {
        FormView view = open("pmps_bismanage", null);
        // LI's full-time job is his second row, MARKET 主管.
        view.edit("memberid", 0, LI);
        assertTeamRow(view, MARKET, "主管");
    }

    @Test
    void openingFillsDefaultsCopiesAuditedFollowUpsAndLocksOthersBills() {
        // 202 has a billno but no name and no manager, so opening it must fill both.
        DynamicObject bill = Store.put("pmps_bismanage", "id", 202L, "billno", "B003");
        // Two follow-ups point at 202, and only the one with billstatus C is expected in
        // entrybisfollowup.
        Store.row(Store.put("pmps_bisfollowup", "businessno", bill, "billstatus", "A"), "entryentity", "accordingcontent", "草稿");
        Store.row(Store.put("pmps_bisfollowup", "businessno", bill, "billstatus", "C"), "entryentity", "accordingcontent", "拜访");
        FormView own = open("pmps_bismanage", 202L);
        DataModel model = own.getModel();
        assertEquals("B003", model.getValue("name"));
        assertEquals(ZHANG, ((DynamicObject) model.getValue("businessmid")).getPkValue());
        // The opened bill now has ZHANG as its manager, so nothing sets tbmain's enabled state for
        // him.
        assertNull(own.getEnable("tbmain"));
        assertEquals(List.of("拜访"), model.getEntryEntity("entrybisfollowup").stream().map(r -> r.get("accordingcontent")).toList());
        // Defaults and copied rows are set without marking the bill changed.
        assertFalse(model.getDataChanged());

        // DRAFT is managed by LI, so for ZHANG the main toolbar is disabled while the close button
        // stays enabled.
        FormView others = open("pmps_bismanage", DRAFT);
        assertEquals(List.of(false, true), List.of(others.getEnable("tbmain"), others.getEnable("bar_close")));
    }

    @Test
    void purchaseRowTakesTheUnitClearsTheQuantityAndComputesTheAmount() {
        DynamicObject unit = Store.put("bd_measureunits", "id", 400L);
        Store.put("bd_material", "id", 401L, "baseunit", unit);
        FormView view = open("pmps_bismanage", null);
        DataModel model = view.getModel();
        model.createNewEntryRow("infoentity");
        // The quantity is entered before the material, so the test can see the material change
        // reset it to zero while the base unit comes from bd_material.
        view.edit("infoentityqty", 0, new BigDecimal("5"));
        view.edit("infoentitymaterial", 0, 401L);
        assertEquals(List.of(BigDecimal.ZERO, unit), List.of(model.getValue("infoentityqty", 0), model.getValue("infoentitybaseunit", 0)));
        view.edit("infoentityqty", 0, new BigDecimal("3"));
        view.edit("infoentityprice", 0, new BigDecimal("2.50"));
        // 3 × 2.50 = 7.50. The scale of 2 matters because BigDecimal.equals compares scale too.
        assertEquals(new BigDecimal("7.50"), model.getValue("infoentityamount", 0));
        // Clearing the material also resets the quantity and empties the unit.
        view.edit("infoentitymaterial", 0, null);
        assertEquals(BigDecimal.ZERO, model.getValue("infoentityqty", 0));
        assertNull(model.getValue("infoentitybaseunit", 0));
    }

    @Test
    void stageAndTypeF7ListOnlyWhatTheStrategyHolds() {
        // One project record, which registerpid lists whatever strategy is picked.
        Store.put("bd_project", "id", 500L);
        FormView view = open("pmps_bismanage", null);
        // With no strategy picked, the stage F7 lists both stages.
        assertEquals(List.of(STAGE1, STAGE2), ids(view.openF7("businessstageid")));
        view.pickF7("businessstrategyid", -1, STRATEGY);
        // STAGE1 is listed once, though the strategy holds it in two rows.
        assertEquals(List.of(STAGE1), ids(view.openF7("businessstageid")));
        assertEquals(List.of(TYPE1), ids(view.openF7("businesskind")));
        assertEquals(List.of(500L), ids(view.openF7("registerpid")));
    }

    @Test
    void pickedStrategyClearsTheKindOrStageItDoesNotHold() {
        FormView view = open("pmps_bismanage", null);
        // TYPE2 is not in the strategy's type rows, so picking the strategy clears it. STAGE1 is
        // in the strategy, so it stays. Picking the same strategy again leaves the kind empty.
        view.edit("businesskind", -1, TYPE2);
        view.edit("businessstageid", -1, STAGE1);
        view.pickF7("businessstrategyid", -1, STRATEGY);
        assertNull(view.getModel().getValue("businesskind"));
        assertEquals(STAGE1, ((DynamicObject) view.getModel().getValue("businessstageid")).getPkValue());
        view.pickF7("businessstrategyid", -1, STRATEGY);
        assertNull(view.getModel().getValue("businesskind"));
    }
}
