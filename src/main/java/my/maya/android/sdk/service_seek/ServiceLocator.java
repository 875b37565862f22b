package my.maya.android.sdk.service_seek;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Finds the one implementation of a service interface (a class marked @ServiceImpl, listed under
 * META-INF/services) and keeps it, so every caller gets the same instance.
 */
public class ServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    /** Returns the implementation of service, or null when none is registered. */
    public static synchronized <T> T getService(Class<T> service) {
        Object impl = SERVICES.get(service);
        if (impl == null) {
            Iterator<T> found = ServiceLoader.load(service, ServiceLocator.class.getClassLoader()).iterator();
            if (!found.hasNext()) {
                return null;
            }
            impl = found.next();
            SERVICES.put(service, impl);
        }
        return service.cast(impl);
    }

    /** Same as getService. */
    public static <T> T get(Class<T> service) {
        return getService(service);
    }
}
