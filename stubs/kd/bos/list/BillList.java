// Stand-in for the kd.bos platform: the grid of a list form; its rows come from the stand-in store.
package kd.bos.list;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillList extends Control {
    private String entity;
    private QFilter[] filters;
    private List<DynamicObject> rows;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    /** The host shows the records of the entity that meet the filters. */
    public void show(String entity, List<QFilter> filters) {
        this.entity = entity;
        this.filters = filters.toArray(new QFilter[0]);
        refresh();
    }

    public void refresh() {
        rows = Arrays.asList(BusinessDataServiceHelper.load(entity, "id", filters));
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    /** The user selects the rows of these primary keys. */
    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }
}
