// Stand-in for the kd.bos platform: the data of an opened form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    int createNewEntryRow(String entry);

    int[] batchCreateNewEntryRow(String entry, int count);

    DynamicObjectCollection getEntryEntity(String entry);

    void deleteEntryData(String entry);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntries);

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    void updateCache();
}
