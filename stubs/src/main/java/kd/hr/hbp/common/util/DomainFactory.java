// Stand-in for the host platform: creates a domain service through its no-argument constructor.
package kd.hr.hbp.common.util;

public class DomainFactory {
    public static <T> T getInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
