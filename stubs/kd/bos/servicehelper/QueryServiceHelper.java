// Stand-in for the kd.bos platform: queries the stand-in store for rows of the selected fields.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /** Each row holds the selected fields, in the order given. */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : Store.find(entity, Arrays.asList(filters))) {
            DynamicObject row = rows.addNew();
            for (String field : fields.split(",")) {
                // Each field is read by its exact name, whereas the platform's query also resolves
                // dotted paths and as aliases.
                row.set(field.trim(), record.get(field.trim()));
            }
        }
        return rows;
    }
}
