/*
 * Exercises the strategy bill's edit plug-in. It covers related-event choices hidden once any
 * stage row uses them, level rows filled on newentry from enabled and audited levels, and the type
 * F7 leaving out types already chosen. hiddenEvents also checks that all six combo items are still
 * present, so hiding must never remove an item.
 */
package kd.pmc.pmps;

import static kd.pmc.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.pmc.Records;

class BusinessStageEditPluginTest {
    @BeforeEach
    void store() {
        Records.store();
    }

    private static List<String> hiddenEvents(FormView view) {
        List<ComboItem> items = view.<ComboEdit>getControl("eventsrelated").getComboItems();
        assertEquals(List.of("1", "2", "3", "4", "5", "6"), items.stream().map(ComboItem::getValue).toList());
        return items.stream().filter(item -> !item.isItemVisible()).map(ComboItem::getValue).toList();
    }

    private static List<Object> levels(FormView view) {
        // A row with no level maps to null instead of failing, so an empty row still shows in the
        // list.
        return view.getModel().getEntryEntity("subentryentity").stream()
                .map(row -> row.get("businesslevel") == null ? null : row.getDynamicObject("businesslevel").getPkValue()).toList();
    }

    @Test
    void relatedEventsChosenInAnyStageRowAreHidden() {
        DynamicObject strategy = Store.put("pmps_businessstrategy", "id", 121L);
        // One row uses event 5 and the second row has none. Editing row 1 to 2 then adds a second
        // hidden event.
        Store.row(strategy, "businessstageentryentity", "eventsrelated", "5");
        Store.row(strategy, "businessstageentryentity");
        FormView view = open("pmps_businessstrategy", 121L);
        assertEquals(List.of("5"), hiddenEvents(view));
        view.edit("eventsrelated", 1, "2");
        assertEquals(List.of("2", "5"), hiddenEvents(view));
    }

    @Test
    void newentryFillsTheEnabledAuditedLevels() {
        // 600 is enabled and audited. 601 is audited but disabled and is skipped.
        Store.put("pmps_businesslevel", "id", 600L, "enable", "1", "status", "C");
        Store.put("pmps_businesslevel", "id", 601L, "enable", "0", "status", "C");
        FormView one = open("pmps_businessstrategy", null);
        one.operate("newentry");
        assertEquals(List.of(600L), levels(one));

        // 603 is enabled but has status A, so only 602 joins. Each newentry adds one row per
        // qualifying level, in store order.
        Store.put("pmps_businesslevel", "id", 602L, "enable", "1", "status", "C");
        Store.put("pmps_businesslevel", "id", 603L, "enable", "1", "status", "A");
        FormView two = open("pmps_businessstrategy", null);
        two.operate("newentry");
        assertEquals(List.of(600L, 602L), levels(two));
    }

    @Test
    void typeF7ListsTheTypesNotYetChosen() {
        FormView view = open("pmps_businessstrategy", STRATEGY);
        // A new blank type row, so the F7 opens while TYPE1 is already chosen in the existing row.
        view.getModel().createNewEntryRow("businesstypeentryentity");
        assertEquals(List.of(TYPE2), ids(view.openF7("businesstypenumber")));
        // Stages are not filtered by what is already chosen, so both show although STAGE1 fills
        // two rows.
        assertEquals(List.of(STAGE1, STAGE2), ids(view.openF7("stagename")));
    }
}
