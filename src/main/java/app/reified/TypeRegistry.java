/*
 * Stores one instance per Class under the registry's lock; a second put replaces the first, and
 * get returns null for a type never put.
 */
package app.reified;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per type, for ClassLookup's resolve&lt;T&gt;.
 */
public class TypeRegistry {

    private final Map<Class<?>, Object> instances = new HashMap<>();

    public synchronized <T> void put(Class<T> type, T instance) {
        instances.put(type, instance);
    }

    public synchronized <T> T get(Class<T> type) {
        return type.cast(instances.get(type));
    }
}
