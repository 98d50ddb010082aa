// Stand-in for the host platform: saves copies of rows into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    public static void save(DynamicObject... rows) {
        for (DynamicObject row : rows) {
            BusinessDataServiceHelper.rows(row.getEntityName()).put(row.getPkValue(), row.copy());
        }
    }
}
