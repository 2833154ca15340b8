// Stand-in host for the kd.bos platform: the in-memory data store, records by entity.
package kd.bos.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, List<DynamicObject>> RECORDS = new HashMap<>();

    private Store() {
    }

    /** Stores a record of the entity with the given names and values, the id first. */
    public static DynamicObject put(String entity, Object... namesAndValues) {
        DynamicObject record = fill(new DynamicObject(), namesAndValues);
        RECORDS.computeIfAbsent(entity, key -> new ArrayList<>()).add(record);
        return record;
    }

    /** Adds a row to an entry of a record. */
    public static DynamicObject row(DynamicObject record, String entry, Object... namesAndValues) {
        return fill(record.getDynamicObjectCollection(entry).addNew(), namesAndValues);
    }

    public static List<DynamicObject> find(String entity, List<QFilter> filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : RECORDS.getOrDefault(entity, List.of())) {
            if (filters.stream().allMatch(filter -> filter.test(record))) {
                found.add(record);
            }
        }
        return found;
    }

    public static void clear() {
        RECORDS.clear();
    }

    private static DynamicObject fill(DynamicObject record, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }
}
