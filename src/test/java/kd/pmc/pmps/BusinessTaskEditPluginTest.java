/*
 * Exercises the task bill with a new task open for ZHANG at SALES and two stored tasks, 800 on
 * AUDITED and 801 on DRAFT. The parent task, stage and responsible person F7s each refuse with a
 * tip until a business is picked, then narrow their lists to that business.
 */
package kd.pmc.pmps;

import static kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle;
import static kd.pmc.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.pmc.Records;

class BusinessTaskEditPluginTest {
    private FormView view;

    @BeforeEach
    void openNewTask() {
        Records.store();
        RequestContext.login(ZHANG, SALES);
        Store.put("pmps_businesstask", "id", 800L, "business", loadSingle(AUDITED, "pmps_bismanage"));
        Store.put("pmps_businesstask", "id", 801L, "business", loadSingle(DRAFT, "pmps_bismanage"));
        view = open("pmps_businesstask", null);
    }

    @Test
    void parentTaskF7NeedsABusinessAndListsItsTasks() {
        // A refused F7 returns null, and the tip names the field that needs the business.
        assertNull(view.openF7("uptaskid"));
        assertEquals(List.of("请先选择商机号，再选择上级任务。"), view.getTips());
        view.pickF7("business", -1, AUDITED);
        assertEquals(List.of(800L), ids(view.openF7("uptaskid")));
    }

    @Test
    void stageF7ListsTheStagesOfTheBusinesssStrategy() {
        assertNull(view.openF7("busistage"));
        assertEquals(List.of("请先选择商机号，再选择商机阶段。"), view.getTips());
        view.pickF7("business", -1, AUDITED);
        // AUDITED's strategy holds STAGE1 twice and it is listed once. DRAFT has no strategy, so
        // all stages show.
        assertEquals(List.of(STAGE1), ids(view.openF7("busistage")));
        view.pickF7("business", -1, DRAFT);
        assertEquals(List.of(STAGE1, STAGE2), ids(view.openF7("busistage")));
    }

    @Test
    void responsiblePersonF7NeedsABusinessAndListsItsTeam() {
        assertNull(view.openF7("responsperson"));
        assertEquals(List.of("请先选择商机号，再选择责任人。"), view.getTips());
        view.pickF7("business", -1, AUDITED);
        // AUDITED's team is LI alone. Its manager, ZHANG, is not listed.
        assertEquals(List.of(LI), ids(view.openF7("responsperson")));
    }

    @Test
    void businessLinkOpensTheOpportunityInANewTab() {
        view.pickF7("business", -1, AUDITED);
        view.openDetail("business", -1);
        assertShowsOpportunityInNewTab(view, AUDITED);
    }

    @Test
    void responsiblePersonBringsTheDepartmentOfTheirFirstRow() {
        view.edit("responsperson", -1, ZHANG);
        // ZHANG's first row is MARKET, although his full-time job is in SALES.
        assertEquals(MARKET, view.getModel().getDataEntity().getLong("responsdepartment.id"));
        // WANG has no job rows and null clears the person, yet the department keeps MARKET.
        view.edit("responsperson", -1, WANG);
        view.edit("responsperson", -1, null);
        assertEquals(MARKET, view.getModel().getDataEntity().getLong("responsdepartment.id"));
    }
}
