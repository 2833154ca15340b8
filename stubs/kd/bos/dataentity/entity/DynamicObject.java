// Stand-in for the kd.bos platform: one record, its values by property name. A reference holds the
// referenced record, an entry holds a DynamicObjectCollection, the id is the primary key.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** A dotted name such as dpt.id reads through references. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        Object reference = values.get(name.substring(0, dot));
        return reference instanceof DynamicObject ? ((DynamicObject) reference).get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    /** By position: 0 is the first property, the id. */
    public long getLong(int index) {
        return Long.parseLong(new ArrayList<>(values.values()).get(index).toString());
    }

    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(String.valueOf(get(name)));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** An entry that holds no rows yet is created empty. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
    }

    public Object getPkValue() {
        return values.get("id");
    }
}
