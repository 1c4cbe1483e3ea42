package com.draberen.appstore.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectUtil {

    /**
     * find no argument method.
     * 
     * @param className specified target class.
     * @param methodName method name.
     * @return the Method contained in given class.
     */
    public static Method findMethod(String className, String methodName) {
        Method method = null;
        try {
            method = Class.forName(className).getDeclaredMethod(methodName, new Class<?>[] {});
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (ClassNotFoundException e) {
        }
        return method;
    }

    /**
     * find method with params.
     * 
     * @param className specified target class.
     * @param methodName method name.
     * @param paramsClassArray param classes
     * @return the Method contained in given class.
     */
    public static Method findMethodWithParams(String className, String methodName,
            Class<?>[] paramsClassArray) {
        Method method = null;
        try {
            method = Class.forName(className).getMethod(methodName, paramsClassArray);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (ClassNotFoundException e) {
        }
        return method;
    }

    /**
     * find field.
     * 
     * @param className specified target class
     * @param fieldName the name of field you want to found.
     * @return the field contained in the given class.
     */
    public static Field findField(String className, String fieldName) {
        Field field = null;
        try {
            field = Class.forName(className).getDeclaredField(fieldName);
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (ClassNotFoundException e) {
        }
        return field;
    }

}
