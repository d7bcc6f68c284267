/*
 * Caching helpers for reflection. Each one returns the value passed in when it is non-null, and
 * otherwise looks it up by name, so a caller can keep the result and pass it back on every call.
 */
package app.device2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ReflectUtils {


    public static Class<?> resolveClass(Class<?> clazz, String name) throws ClassNotFoundException {
        return clazz == null ? Class.forName(name) : clazz;
    }

    public static Class<?> resolveFieldType(Class<?> type, Field field) {
        return type == null ? field.getType() : type;
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses. The found field is
     * made accessible so that private fields can be used.
     */
    public static Field resolveField(Field field, Class<?> clazz, String name) throws NoSuchFieldException {
        if (field == null) {
            field = clazz.getDeclaredField(name);
            field.setAccessible(true);
        }
        return field;
    }

    public static Method resolveMethod(Method method, Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        if (method == null) {
            method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
        }
        return method;
    }
}
