/*
 * Calls methods by name through reflection and returns null whenever the class, the method or the
 * call fails. Both invoke paths first ask hasMethod, which matches only the name among methods
 * declared on the class itself. They then resolve the exact public method by its parameter types.
 */
package com.lenovo.game.utility;

import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object invokeClass(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> c = Class.forName(className);

            if (!hasMethod(c, methodName)) {
                return null;
            }

            Method method = c.getMethod(methodName, parameterTypes);
            // For a static method the receiver passed to invoke is ignored, so passing the Class
            // object works. Void methods also return null.
            return method.invoke(c, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            if (!hasMethod(target.getClass(), methodName)) {
                return null;
            }

            Method method = target.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String methodName) {
        try {

            Method[] methods = clazz.getDeclaredMethods();

            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

}
