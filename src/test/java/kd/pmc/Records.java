/*
 * Seeds the shared store with a fixed set of orgs, users, stages, types, a strategy and two
 * opportunities, and offers helpers that open bills or lists and compare results by primary key.
 * store clears everything first, so each test's setup starts from the same records. Tests then
 * sign in through RequestContext.login before opening any form. The constants are the primary keys
 * used both in the seed data and in the assertions.
 */
package kd.pmc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;

/** The records the tests are tried on, and the host calls they share. */
public final class Records {
    /**
     * These are the orgs tests sign in to. FINANCE holds no user's job row, which lets a test sign
     * in outside every managed org.
     */
    public static final long SALES = 10L, MARKET = 11L, FINANCE = 12L;
    /**
     * ZHANG and LI each hold jobs in MARKET and SALES. WANG has no job rows and no openid. ADMIN
     * is the only user with a perm_admin row.
     */
    public static final long ZHANG = 1L, LI = 2L, WANG = 3L, ADMIN = 9L;
    public static final long STAGE1 = 100L, STAGE2 = 101L, TYPE1 = 110L, TYPE2 = 111L, STRATEGY = 120L;
    public static final long AUDITED = 200L, DRAFT = 201L;

    private Records() {
    }

    public static void store() {
        Store.clear();
        DynamicObject sales = Store.put("bos_org", "id", SALES, "name", "销售部");
        DynamicObject market = Store.put("bos_org", "id", MARKET, "name", "市场部");
        Store.put("bos_org", "id", FINANCE, "name", "财务部");
        DynamicObject zhang = Store.put("bos_user", "id", ZHANG, "name", "张三", "openid", "oz");
        // Row order matters. ZHANG's first row is the part-time MARKET job and his full-time SALES
        // job comes second, so tests can tell the first row from the first full-time job.
        Store.row(zhang, "entryentity", "dpt", market, "position", "顾问", "ispartjob", true);
        Store.row(zhang, "entryentity", "dpt", sales, "position", "经理", "ispartjob", false);
        DynamicObject li = Store.put("bos_user", "id", LI, "name", "李四", "openid", "ol");
        // LI is the reverse of ZHANG: part-time SALES first, then full-time MARKET.
        Store.row(li, "entryentity", "dpt", sales, "position", "顾问", "ispartjob", true);
        Store.row(li, "entryentity", "dpt", market, "position", "主管", "ispartjob", false);
        Store.put("bos_user", "id", WANG, "name", "王五");
        Store.put("bos_user", "id", ADMIN, "name", "管理员", "phone", "13800000000");
        // checkFunctionSuperPermission finds this row by user_id.
        Store.put("perm_admin", "id", 1L, "user_id", ADMIN, "admintype", 1L, "type", "10");
        DynamicObject stage1 = Store.put("pmps_businessstage", "id", STAGE1, "number", "S1");
        Store.put("pmps_businessstage", "id", STAGE2, "number", "S2");
        DynamicObject type1 = Store.put("pmps_businesstype", "id", TYPE1, "number", "T1");
        Store.put("pmps_businesstype", "id", TYPE2, "number", "T2");
        DynamicObject strategy = Store.put("pmps_businessstrategy", "id", STRATEGY);
        // stage1 goes into the strategy twice, so stage lists built from it must fold repeats. The
        // tests expect STAGE1 only once.
        Store.row(strategy, "businessstageentryentity", "stagename", stage1);
        Store.row(strategy, "businessstageentryentity", "stagename", stage1);
        Store.row(strategy, "businesstypeentryentity", "businesstypenumber", type1);
        // AUDITED has billstatus C and selfstatus 0, is managed by ZHANG, has LI on its team and
        // carries the strategy. DRAFT is status A, is managed by LI and has no strategy.
        DynamicObject audited = Store.put("pmps_bismanage", "id", AUDITED, "billno", "B001", "billstatus", "C",
                "selfstatus", "0", "businessmid", zhang, "businessstrategyid", strategy);
        Store.row(audited, "boteam", "memberid", li);
        Store.put("pmps_bismanage", "id", DRAFT, "billno", "B002", "billstatus", "A", "selfstatus", "0", "businessmid", li);
    }

    /** Opens a bill: the stored one of this primary key, or a new one for null. */
    public static FormView open(String formId, Object pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        return FormView.open(parameter);
    }

    public static FormView openList(String formId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter);
    }

    /**
     * Maps records to their primary keys in order, so assertions compare plain ids.
     */
    public static List<Object> ids(List<DynamicObject> records) {
        return records.stream().map(DynamicObject::getPkValue).toList();
    }

    /** The view showed only the opportunity of this primary key, in a new main tab, and it opened. */
    public static void assertShowsOpportunityInNewTab(FormView view, long pk) {
        // Exactly one form must be shown. A second shown form fails here even when the first one
        // is right.
        assertEquals(1, view.getShown().size());
        FormView shown = view.getShown().get(0);
        OpenStyle style = shown.getParameter().getOpenStyle();
        assertEquals(List.of("pmps_bismanage", ShowType.MainNewTabPage, "tabap"),
                List.of(shown.getParameter().getFormId(), style.getShowType(), style.getTargetKey()));
        assertEquals(pk, shown.getModel().getDataEntity().getPkValue());
    }
}
