// Stand-in for the host platform: an in-memory store of rows by entity name and pk that hands out copies.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static Map<Object, DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new ConcurrentHashMap<>());
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject row = rows(entityName).get(pk);
        return row == null ? null : row.copy();
    }

    public static DynamicObject loadSingle(String entityName, QFilter filter) {
        return rows(entityName).values().stream().filter(filter::test).findFirst().map(DynamicObject::copy).orElse(null);
    }
}
