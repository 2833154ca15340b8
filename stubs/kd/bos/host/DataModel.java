// Stand-in host for the kd.bos platform: the data of an opened form. A basedata field given a
// primary key takes the stored record; an empty decimal field reads as zero.
package kd.bos.host;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {
    private final FormView view;
    private final DynamicObject data;
    private boolean dataChanged;

    DataModel(FormView view, DynamicObject data) {
        this.view = view;
        this.data = data;
    }

    /** The record that holds the field: the bill, or the row of the field's entry. */
    DynamicObject target(String key, int row) {
        String entry = view.entry(key);
        return entry == null ? data : getEntryEntity(entry).get(row);
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, 0);
    }

    @Override
    public Object getValue(String key, int row) {
        Object value = target(key, row).get(key);
        return value == null && "decimal".equals(view.field(key)[2]) ? BigDecimal.ZERO : value;
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String[] field = view.field(key);
        if (value != null && !(value instanceof DynamicObject) && "basedata".equals(field[2])) {
            value = BusinessDataServiceHelper.loadSingle(value, field[3]);
        }
        // Unlike the kd.bos platform, where a setValue from plug-in code also raises
        // propertyChanged for the form's plug-ins, this stub only stores the value and marks the
        // data changed; only FormView.edit fires propertyChanged.
        target(key, row).set(key, value);
        dataChanged = true;
    }

    @Override
    public int createNewEntryRow(String entry) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        rows.addNew();
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entry, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entry);
        }
        return rows;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entry) {
        return data.getDynamicObjectCollection(entry);
    }

    @Override
    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return data;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /** The stand-in keeps no cache beside the data. */
    @Override
    public void updateCache() {
    }
}
