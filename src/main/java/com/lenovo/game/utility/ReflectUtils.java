package com.lenovo.game.utility;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Calls a static method. Null is returned for a missing class or method, for any exception,
     * and when the method itself returns null.
     */
    public static Object invokeClass(String className, String methodName, Class<?>[] pareTyple, Object... pareVaules) {
        try {
            Class<?> c = Class.forName(className);

            // hasMethod looks only at methods declared on the class itself. An inherited public
            // method therefore gives null even though getMethod would find it.
            if (!hasMethod(c, methodName)) {
                return null;
            }

            Method method = c.getMethod(methodName, pareTyple);
            // The Class object is passed as the receiver, which invoke ignores for static methods.
            return method.invoke(c, pareVaules);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invoke(Object obj, String methodName, Class<?>[] pareTyple, Object... pareVaules) {
        try {
            if (!hasMethod(obj.getClass(), methodName)) {
                return null;
            }

            Method method = obj.getClass().getMethod(methodName, pareTyple);
            return method.invoke(obj, pareVaules);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String methodName) {
        try {

            Method[] system = clazz.getDeclaredMethods();

            for (Method s : system) {
                if (methodName.equals(s.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

}
