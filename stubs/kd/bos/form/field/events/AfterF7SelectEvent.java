// Stand-in for the kd.bos platform: a record was picked in a basedata F7.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;

public class AfterF7SelectEvent extends EventObject {
    private final ListSelectedRow listSelectedRow;

    public AfterF7SelectEvent(Object source, ListSelectedRow listSelectedRow) {
        super(source);
        this.listSelectedRow = listSelectedRow;
    }

    public ListSelectedRow getListSelectedRow() {
        return listSelectedRow;
    }
}
