package com.bc.common.util;

import java.lang.reflect.Method;

/**
 * Calls a (possibly hidden) method by name through reflection. Written from its caller,
 * BundleBinderUtils, which reaches Bundle's binder accessors on old releases this way; a failed
 * lookup or call gives null.
 */
public class ReflectionUtils {

    public static Object invokeMethod(Object target, Class<?> clazz, String methodName,
                                      Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
