// Stand-in for the host platform: an "=" filter on one property; as in SQL, null equals nothing.
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        return value != null && value.equals(row.get(property));
    }
}
