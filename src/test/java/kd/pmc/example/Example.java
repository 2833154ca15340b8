/*
 * Unlike the tests, it never calls Store.clear. It signs in user 1 at org 10 before opening,
 * because the new opportunity takes its first team row from the current user.
 */
package kd.pmc.example;

import java.math.BigDecimal;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.host.FormView;
import kd.bos.host.Store;

/**
 * The README's example, playing the host's part: with a few stored records it opens a new
 * opportunity as a stored user, enters a quantity and a price on a purchase row, and prints the
 * team row and the amount.
 */
public class Example {
    public static void main(String[] args) {
        DynamicObject org = Store.put("bos_org", "id", 10L, "name", "销售部");
        DynamicObject user = Store.put("bos_user", "id", 1L, "name", "张三");
        Store.row(user, "entryentity", "dpt", org, "position", "经理", "ispartjob", false);
        // Sign-in must come before FormView.open, since the team row is filled while the new bill
        // opens.
        RequestContext.login(1L, 10L);

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("pmps_bismanage");
        FormView view = FormView.open(parameter);
        // The new row's index is used by both edits and by the last print.
        int row = view.getModel().createNewEntryRow("infoentity");
        view.edit("infoentityqty", row, new BigDecimal("3"));
        // With 3 and 2.50 the amount printed is 7.50, as in the purchase-row test.
        view.edit("infoentityprice", row, new BigDecimal("2.50"));

        DynamicObject member = view.getModel().getEntryEntity("boteam").get(0);
        System.out.println("team row 0: " + member.getString("memberid.name") + ", "
                + member.getString("dptid.name") + ", " + member.getString("position"));
        System.out.println("purchase row " + row + " amount: " + view.getModel().getValue("infoentityamount", row));
    }
}
