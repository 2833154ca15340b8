// Stand-in for the kd.bos platform: loads records from the stand-in store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entity) {
        return first(Store.find(entity, List.of(new QFilter("id", QCP.equals, pk))));
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return first(Store.find(entity, Arrays.asList(filters)));
    }

    /** The whole records are loaded, whatever properties are named. */
    public static DynamicObject[] load(String entity, String properties, QFilter[] filters) {
        return Store.find(entity, Arrays.asList(filters)).toArray(new DynamicObject[0]);
    }

    private static DynamicObject first(List<DynamicObject> found) {
        return found.isEmpty() ? null : found.get(0);
    }
}
